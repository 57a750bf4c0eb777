// Stand-in for the call-recordings providers (content://com.ixlalor.communication.data lists, renames, deletes and opens (phone_record_file/folder/file) the recordings folder's files; content://com.ixlalor.soundrecorder.phonerecord/folder/file opens one for writing).
package com.ixlalor.communication;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordingsProvider extends ContentProvider {
    public static final Uri URI = Uri.parse("content://com.ixlalor.communication.data");

    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Record/PhoneRecord");
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    private static List<File> files() {
        List<File> out = new ArrayList<>();
        collect(folder(), out);
        out.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return out;
    }

    /** A renamed file keeps its row's id, as the host's media rows do. */
    private static final java.util.Map<String, Long> renamedIds = new java.util.HashMap<>();

    private static long id(File f) {
        Long kept = renamedIds.get(f.getAbsolutePath());
        return kept != null ? kept : f.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static long duration(File f) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = id(f); break;
                    case "_data": row[i] = f.getAbsolutePath(); break;
                    case "duration": row[i] = duration(f); break;
                    case "date_modified": row[i] = f.lastModified(); break;
                    default: break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // selection is "_id IN(a,b,...)"
        List<String> ids = Arrays.asList(selection.substring(selection.indexOf('(') + 1, selection.lastIndexOf(')')).split(","));
        int count = 0;
        for (File f : files()) {
            if (ids.contains(String.valueOf(id(f))) && f.delete()) {
                count++;
            }
        }
        getContext().getContentResolver().notifyChange(URI, null);
        return count;
    }

    /** phone_record_rename/<id> with "name": renames the file, keeping its extension. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String id = uri.getLastPathSegment();
        for (File f : files()) {
            if (String.valueOf(id(f)).equals(id)) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                File target = new File(f.getParentFile(), values.getAsString("name") + (dot == -1 ? "" : name.substring(dot)));
                if (target.exists()) {
                    throw new IllegalArgumentException("update newFile exists");
                }
                int renamed = f.renameTo(target) ? 1 : 0;
                renamedIds.put(target.getAbsolutePath(), Long.valueOf(id));
                getContext().getContentResolver().notifyChange(URI, null);
                return renamed;
            }
        }
        return 0;
    }

    /** START_SCAN and START_WRITE_DONE: the folder is read on each query, so observers are told to query again. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        getContext().getContentResolver().notifyChange(URI, null);
        return null;
    }

    /** folder/file (the recorder's, created for writing) or phone_record_file/folder/file under the recordings folder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(folder(), URI.getAuthority().equals(uri.getAuthority())
                ? uri.getPath().substring("/phone_record_file".length()) : uri.getPath());
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
