/*
 * RecyclerView adapter over recorderFiles. Records whose isFile is true become RecordItem rows
 * (view type 1); all others become date header TextViews (type 0). togglePlayback opens the
 * record's file and passes its descriptor to the shared RecorderPlayer. The player calls back
 * through this class's player callback methods. playingRecord tracks what is playing: it is set
 * before play, and cleared on stop or error. notifyDataSetChanged then rebinds every row, and the
 * screen is told through RecordCallback.
 */
package app.core.dialer.feature.recorder.playback;

import app.recorder.adapter.RecordItem;
import app.recorder.audio.RecorderPlayer;
import app.recorder.model.Record;
import app.recorder.model.RecordCallback;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The recordings list: date headers and recording rows. A tapped row plays through RecorderPlayer,
 * which reports back here; in select mode taps toggle the selection.
 */
public class PlayerCallback extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements app.recorder.player.PlayerCallback {
    public final Context context;
    public final RecordCallback callback;
    /**
     * getItemCount treats a null list as empty.
     */
    public ArrayList<Record> recorderFiles = new ArrayList<>();
    public final ArrayList<Record> selectedFiles = new ArrayList<>();
    public long highlightMediaId = -1;
    public boolean selectMode;
    /**
     * Null when nothing is playing; togglePlayback compares it by identity.
     */
    public Record playingRecord;

    public PlayerCallback(Context context, RecordCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return recorderFiles == null ? 0 : recorderFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type numbers must match the viewType test in onCreateViewHolder.
        return recorderFiles.get(position).isFile() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecordItem(inflater.inflate(R.layout.op_recorder_list_item, parent, false), this);
        }
        // Anonymous subclass because ViewHolder is abstract; the header layout's root must be a
        // TextView, since onBindViewHolder casts itemView to TextView.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.op_recorder_list_header, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Record record = recorderFiles.get(position);
        // Headers show headerText when set; otherwise they show record.calendar in the locale's
        // medium date format.
        if (holder instanceof RecordItem) {
            ((RecordItem) holder).bind(record);
        } else {
            ((TextView) holder.itemView).setText(record.headerText != null ? record.headerText
                    : android.text.format.DateFormat.getMediumDateFormat(context).format(record.calendar.getTime()));
        }
    }

    public void resetSelection() {
        // Clears selection state without notifying the adapter, so the caller must refresh the
        // rows.
        selectMode = false;
        selectedFiles.clear();
    }

    /** Stops what is playing (the screen calls this when it hides or swaps its list). */
    public void clearSelectedFiles() {
        // Stops playback only when something is playing; playingRecord itself is not cleared here.
        if (playingRecord != null) {
            RecorderPlayer.getInstance().stopPlayback(false);
        }
    }

    /** Plays the record, or stops it when it is the one playing. */
    public void togglePlayback(Record record) {
        // Taken before clearSelectedFiles, because stopping playback may change what counts as
        // playing.
        boolean wasPlaying = record == playingRecord;
        // Stops the current recording first, so at most one plays; tapping the playing record only
        // stops it.
        clearSelectedFiles();
        if (wasPlaying) {
            return;
        }
        // The descriptor is closed when the try block ends, right after play returns; a failure to
        // open the file, such as a missing file, goes to onPlayError.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(record.filePath), ParcelFileDescriptor.MODE_READ_ONLY)) {
            // Set before play, so callbacks raised during play already see the new record.
            playingRecord = record;
            RecorderPlayer.getInstance().play(this, fd.getFileDescriptor());
        } catch (java.io.IOException e) {
            onPlayError();
        }
        // Rebinds all rows so they show the new playing state; this also runs after an error.
        notifyDataSetChanged();
    }

    @Override
    public void onPrepared() {
        if (RecorderPlayer.getInstance().mediaPlayer != null) {
            RecorderPlayer.getInstance().mediaPlayer.start();
            // callback.onComplete is called when playback starts, not when it ends.
            callback.onComplete();
        }
    }

    @Override
    public void onPaused() {
        notifyDataSetChanged();
    }

    @Override
    public void onStopped(boolean fromUser) {
        // Clears the playing state and reports through callback.onError, as onPlayError does.
        playingRecord = null;
        callback.onError();
        notifyDataSetChanged();
    }

    @Override
    public void onPlayCompleted() {
        // Completion goes through stopPlayback, so it takes the same path as a stop.
        RecorderPlayer.getInstance().stopPlayback(false);
    }

    @Override
    public void onPlayError() {
        playingRecord = null;
        callback.onError();
        notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        // Losing focus pauses without clearing playingRecord, so tapping the paused row stops it
        // instead of restarting it.
        if (!hasFocus) {
            RecorderPlayer.getInstance().pause();
        }
    }
}
