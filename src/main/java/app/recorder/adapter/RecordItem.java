/*
 * Binds one recording row and routes its taps through the shared PlayerCallback adapter. Every row
 * reads and changes the adapter's selectMode, selectedFiles and playingRecord. bind must run
 * before any tap, since all the listeners act on the record field it sets. A selection change
 * calls notifyDataSetChanged so that every row redraws its checkbox and highlight.
 */
package app.recorder.adapter;

import app.core.dialer.feature.recorder.playback.PlayerCallback;
import app.recorder.model.Record;
import app.recorder.ui.RecorderPopupMenu;
import app.recorder.util.RecorderUtils;

import android.util.ArraySet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

/** One recording row: a tap plays it (or toggles it in select mode), a long press starts selecting. */
public class RecordItem extends RecyclerView.ViewHolder {
    public final PlayerCallback adapter;
    public Record record;
    public final TextView name;
    public final TextView duration;
    public final CheckBox checkBox;

    public RecordItem(View view, PlayerCallback adapter) {
        super(view);
        this.adapter = adapter;
        name = view.findViewById(R.id.recorder_name);
        duration = view.findViewById(R.id.recorder_duration);
        checkBox = view.findViewById(R.id.recorder_checkbox);
        view.setOnClickListener(v -> {
            if (adapter.selectMode) {
                // remove returns false when the record was not selected, so one call both tests
                // and deselects, and the record is added only in that case. For example, tapping a
                // selected row unselects it, and a second tap selects it again.
                if (!adapter.selectedFiles.remove(record)) {
                    adapter.selectedFiles.add(record);
                }
                adapter.notifyDataSetChanged();
                adapter.callback.onRecordUpdated(record, false);
            } else {
                adapter.togglePlayback(record);
            }
        });
        view.setOnLongClickListener(v -> {
            if (!adapter.selectMode) {
                // Any earlier selection is cleared before select mode starts, so the pressed row
                // is the only one selected.
                adapter.clearSelectedFiles();
                adapter.selectMode = true;
                adapter.selectedFiles.add(record);
                adapter.callback.onStart2();
                adapter.notifyDataSetChanged();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        view.findViewById(R.id.recorder_more).setOnClickListener(v -> new RecorderPopupMenu(v.getContext(), this).show2(v, false, false));
    }

    public void bind(Record record) {
        this.record = record;
        name.setText(record.fileName);
        duration.setText(RecorderUtils.formatDuration(itemView.getContext(), record.duration));
        checkBox.setVisibility(adapter.selectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(adapter.selectedFiles.contains(record));
        // A row is lit when its media id matches the adapter's highlighted id, or when it is the
        // very object that is now playing; the check uses ==, not equals.
        itemView.setActivated(record.mediaId == adapter.highlightMediaId || record == adapter.playingRecord);
    }

    public void delete() {
        // onRecordsChanged takes a set, so the single record is wrapped in one.
        ArraySet<Record> records = new ArraySet<>();
        records.add(record);
        adapter.callback.onRecordsChanged(records);
    }
}
