package app.dialer.common.storage.provider.recording;

import android.net.Uri;

/** Where call recordings are written: CONTENT_URI/folder/file, served by the sound recorder's provider. */
public final class RecordingContract {
    public static final String AUTHORITY = "com.ixlalor.soundrecorder.phonerecord";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private RecordingContract() {}
}
