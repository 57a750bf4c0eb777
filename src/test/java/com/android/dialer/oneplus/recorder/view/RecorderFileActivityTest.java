/*
 * One Robolectric test walks the call recordings screen from listing through rename, share and
 * delete. It grants storage permissions, registers the recordings provider, resets the file
 * manager singleton and creates two empty files in the recordings folder. The list then holds a
 * header and one row, since notes.mp3 is not listed and the .aac file is shown without its
 * extension. Each menu action is fired by id on a popup built for the row, and waitFor polls for
 * the background file work while advancing the main looper's clock.
 */
package com.android.dialer.oneplus.recorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import a.c.f.incall.InCallAppInitializer;
import app.dialog.EditTextDialog;
import app.recorder.adapter.RecordItem;
import app.recorder.audio.RecorderFileManager;
import app.recorder.model.Record;
import app.recorder.ui.RecorderPopupMenu;
import com.ixlalor.communication.RecordingsProvider;
import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecorderFileActivityTest {
    @Test
    public void listsTheRecordingFilesUnderATodayHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(RecordingsProvider.class, "com.ixlalor.communication.data");
        InCallAppInitializer.appContext = app; // set by the in-call service that records the calls
        // Clearing the singleton makes the next access create it anew, after the context above is
        // set.
        RecorderFileManager.instance = null;
        File folder = RecordingsProvider.folder();
        folder.mkdirs();
        // Both files are created empty; only their names matter here.
        new FileOutputStream(new File(folder, "Alice@123_20240101.aac")).close();
        new FileOutputStream(new File(folder, "notes.mp3")).close();

        RecorderFileActivity activity = Robolectric.buildActivity(RecorderFileActivity.class).setup().get();
        // The list loads off the main thread, so the test waits for items.
        waitFor(() -> activity.adapter.getItemCount() > 0);

        assertEquals(2, activity.adapter.getItemCount());
        // Position 0 is a header rather than a file.
        Record header = activity.adapter.recorderFiles.get(0);
        assertFalse(header.isFile());
        assertEquals("Today", header.headerText);
        assertEquals("Alice@123_20240101", activity.adapter.recorderFiles.get(1).fileName);

        // The row's menu: rename twice, share, delete (confirmed); the manifest asks for the storage that these need.
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Measuring and laying out the list creates the holders that
        // findViewHolderForAdapterPosition returns.
        RecyclerView list = activity.findViewById(R.id.recorder_recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the file row under the header.
        RecordItem row = (RecordItem) list.findViewHolderForAdapterPosition(1);
        // The new name keeps the .aac extension on disk.
        rename(row, "Bob", new File(folder, "Bob.aac"));
        // Asked before the list has reloaded: the row's id still names the file.
        rename(row, "Carol", new File(folder, "Carol.aac"));
        // Waits for the row's record to pick up the second rename.
        waitFor(() -> "Carol".equals(row.record.fileName));
        menu(row, R.id.op_recorder_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share starts a chooser; the file's URI is the stream extra of the intent wrapped
        // inside it.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared as a content URI under the files authority with the path record/ plus the file
        // name.
        assertEquals("content://com.ixlalor.dialer.files/record/Carol.aac", shared.toString());
        app.getContentResolver().openInputStream(shared).close(); // as the app it is shared with reads it
        // Delete asks first; the next line confirms on the latest dialog, and the file is then
        // removed in the background.
        menu(row, R.id.op_recorder_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !new File(folder, "Carol.aac").exists());
        assertFalse(new File(folder, "Carol.aac").exists());
    }

    /**
     * Builds the row's popup, shows it and fires the item by id, without tapping a view.
     */
    private static void menu(RecordItem row, int item) {
        RecorderPopupMenu popup = new RecorderPopupMenu(row.itemView.getContext(), row);
        popup.show2(row.itemView, false, false);
        popup.menu.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Idling after the menu action lets the rename dialog show; the helper then types the name,
     * confirms, and waits until the renamed file exists.
     */
    private static void rename(RecordItem row, String name, File renamed) throws Exception {
        menu(row, R.id.op_recorder_rename);
        shadowOf(Looper.getMainLooper()).idle();
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(renamed::exists);
        assertTrue(renamed.exists());
    }

    /**
     * Up to 100 rounds of a 50 ms sleep, each also advancing the looper clock by 50 ms so delayed
     * posts run; about 5 s in all.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
