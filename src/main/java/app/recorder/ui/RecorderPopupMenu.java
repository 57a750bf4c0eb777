/*
 * Shows the popup menu for one recording and carries out its actions on the RecordItem given at
 * construction: delete after a confirmation dialog, rename through an EditTextDialog, and share
 * the file through a chooser. Delete and rename first check storage read and write permission and
 * do nothing without it. The rename dialog uses RenameShowListener to fill in the suggested name
 * and RenameClickListener to check the new name and apply it through the content provider. show2
 * dismisses any earlier menu, so only one is open at a time.
 */
package app.recorder.ui;

import app.dialer.core.log.DebugLog;
import app.recorder.adapter.RecordItem;
import app.recorder.audio.RecorderFileManager;
import app.recorder.model.Record;
import app.recorder.util.RecorderUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.ixlalor.dialer.R;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import app.dialog.EditTextDialog;

import java.util.ArrayList;

public class RecorderPopupMenu {
    public final Context context;
    public PopupMenu menu;
    public final RecordItem recordItem;
    /**
     * Screen width in pixels, read once at construction.
     */
    public final int screenWidth;

    public RecorderPopupMenu(Context context, RecordItem recordItem) {
        this.context = context;
        this.recordItem = recordItem;
        Resources resources = this.context.getResources();
        resources.getDimensionPixelOffset(R.dimen.op_control_margin_screen_left2);
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        Math.max(this.screenWidth / 2, resources.getDimensionPixelSize(R.dimen.op_abc_config_prefDialogWidth));
    }

    /**
     * flag1 and flag2 are only logged. Each call builds a fresh menu from the menu resource, and
     * the listener reads recordItem at click time, so it acts on whatever record the item holds at
     * that moment.
     */
    public void show2(View view, boolean flag1, boolean flag2) {
        DebugLog.info("RecorderPopupMenu", "show " + flag1 + " " + flag2);
        // A menu still open from an earlier call is dismissed first so two popups never stack.
        PopupMenu oldMenu = this.menu;
        if (oldMenu != null) {
            oldMenu.dismiss();
            this.menu = null;
        }
        this.menu = new PopupMenu(this.context, view, 0);
        this.menu.inflate(R.menu.op_recorder_popup_menu);
        this.menu.setOnMenuItemClickListener(item -> {
            DebugLog.info("RecorderPopupMenu", "onMenuItemClick " + String.valueOf(item));
            switch (item.getItemId()) {
                case R.id.op_recorder_delete: {
                    if (!RecorderUtils.hasRecorderPermission(this.context)) {
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setTitle(R.string.op_recorder_whether_delete);
                    // Deletion happens only from the positive button; the negative button has no
                    // listener of its own.
                    builder.setPositiveButton(R.string.delete, (dialog, which) -> this.recordItem.delete());
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.create().show();
                    break;
                }
                case R.id.op_recorder_open_recorder: {
                    // Sends the record's media id, path and duration as extras to a fixed
                    // component in another package. A failure to start it, such as the activity
                    // being absent, is caught and only printed.
                    Record record = this.recordItem.record;
                    long mediaId = record.mediaId;
                    String filePath = record.filePath;
                    long duration = record.duration;
                    Intent intent = new Intent();
                    intent.putExtra("recordId", mediaId);
                    intent.putExtra("filename", filePath);
                    intent.putExtra("duration", duration);
                    intent.setComponent(new ComponentName("com.ixlalor.soundrecorder",
                            "com.ixlalor.soundrecorder.SoundPlayActivity"));
                    try {
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.op_recorder_rename: {
                    if (!RecorderUtils.hasRecorderPermission(this.context)) {
                        break;
                    }
                    // The suggested name comes from the file path, not from record.fileName, which
                    // RenameClickListener compares against.
                    String fileName = RecorderFileManager.getFileNameWithoutExtension(this.recordItem.record.filePath);
                    // the suggested name is cut to 64 characters
                    String defaultName = fileName.length() > 64 ? fileName.substring(0, 64) : fileName;
                    EditTextDialog dialog = new EditTextDialog(this.context);
                    dialog.setTitle(R.string.menu_rename);
                    dialog.setCancelable(true);
                    // -1 and -2 are the positive and negative button ids of DialogInterface.
                    dialog.setButton(-1, this.context.getResources().getText(R.string.save), new RenameClickListener(this, dialog));
                    dialog.setButton(-2, this.context.getResources().getText(R.string.btn_cancel), new CancelClickListener(this));
                    dialog.setOnShowListener(new RenameShowListener(this, dialog, defaultName));
                    // 4 is the soft input state that shows the keyboard when the window gets
                    // focus.
                    dialog.getWindow().setSoftInputMode(4);
                    dialog.show();
                    break;
                }
                case R.id.op_recorder_share: {
                    // With one URI in the list, the code takes the single-file SEND branch;
                    // SEND_MULTIPLE is built only when the list holds more than one.
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(RecorderUtils.getFileUri(this.context, this.recordItem.record.filePath));
                    int size = uris.size();
                    String mimeType = "audio/*";
                    if (size > 1) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        intent.setType("audio/*");
                        this.context.startActivity(Intent.createChooser(intent,
                                this.context.getResources().getString(R.string.menu_share)));
                        break;
                    }
                    if (uris.size() == 1) {
                        String path = uris.get(0).getPath();
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // the retriever is released whether or not reading the metadata failed
                        metadata: {
                            if (path != null) {
                                try {
                                    retriever.setDataSource(path);
                                    // 12: mime type
                                    mimeType = retriever.extractMetadata(12);
                                } catch (RuntimeException e) {
                                    try {
                                        retriever.release();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    // Leaving the labelled block skips the second release below,
                                    // so the retriever is released exactly once on either path.
                                    break metadata;
                                }
                            }
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", uris.get(0));
                        intent.setType(mimeType);
                        this.context.startActivity(Intent.createChooser(intent,
                                this.context.getResources().getString(R.string.menu_share)));
                    }
                    break;
                }
                default:
                    break;
            }
            // Every item counts as handled, including unknown ids and actions skipped for missing
            // permission.
            return true;
        });
        // The open-recorder item is removed before the menu is shown, so that action is never
        // offered from this menu.
        this.menu.getMenu().removeItem(R.id.op_recorder_open_recorder);
        this.menu.show();
    }
}
