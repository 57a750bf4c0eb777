/*
 * Runs as a background worker that takes an image URI. Two separate streams are opened on the URI
 * because reading consumes a stream: the first is read for EXIF orientation and the second is
 * decoded into a bitmap. mimeType is instance state: each call overwrites it with the resolver's
 * type, passes it to createImageFile and returns it. Concurrent calls on one instance therefore
 * share that field.
 */
package app.call.compose;

import app.core.dialer.common.Preconditions;
import app.core.dialer.common.concurrent.Futures.BackgroundWorker;
import app.dialer.common.concurrent.ThreadUtils;
import app.core.dialer.util.IntentLauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.garvivan.services.rcs.utils.LogHelper;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes an image URI and applies its EXIF rotation. It then re-encodes a JPEG until the file is
 * at most 80 KB or quality reaches 0 and returns the file with the resolver's MIME type.
 */
public class ImageCompressor implements BackgroundWorker<Uri, Pair<File, String>> {
    public final Context context;
    /**
     * This default holds only until doInBackground replaces it. getType can return null, which is
     * then passed to createImageFile and returned.
     */
    public String mimeType = "image/jpeg";

    public ImageCompressor(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    @Override
    public Pair<File, String> doInBackground(Uri uri) throws IOException {
        int rotation = 0;
        int attributeInt = 0;
        // Any failure while reading EXIF leaves the orientation at 0, which means no rotation.
        try (InputStream exifStream = this.context.getContentResolver().openInputStream(uri)) {
            attributeInt = new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
        } catch (Exception unused) {
        }
        try (InputStream openInputStream = this.context.getContentResolver().openInputStream(uri)) {
            mimeType = this.context.getContentResolver().getType(uri);
            Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream);
            // EXIF orientation 3 gives 180 degrees, 6 gives 90 and 8 gives 270. Any other value,
            // including 1 and the fallback 0, leaves the rotation at 0.
            if (attributeInt == 3) {
                rotation = 180;
            } else if (attributeInt == 6) {
                rotation = 90;
            } else if (attributeInt == 8) {
                rotation = 270;
            }
            Bitmap rotateBitmap = ThreadUtils.rotateBitmap(decodeStream, rotation);
            File createImageFile = IntentLauncher.createImageFile(this.context, this.mimeType);
            try (OutputStream fileOutputStream = new FileOutputStream(createImageFile)) {
                // The start quality scales with the bitmap's byte count over 81920. For example,
                // 40960 bytes gives 50, and anything above 81920 bytes exceeds 100 and is set to
                // 80. Counts up to 819 bytes give 0.
                int quality = (int) ((((double) rotateBitmap.getByteCount()) * 100.0d) / 81920.0d);
                if (quality > 100) {
                    quality = 80;
                }
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                fileOutputStream.flush();
                // Lower the quality until the file is at most 80 KB or quality reaches 0.
                while (createImageFile.length() > 81920) {
                    // Deleting and recreating the file makes each attempt write into an empty
                    // file. Quality drops by 5 per pass, for example 80, 75, 70.
                    createImageFile.delete();
                    createImageFile.createNewFile();
                    quality -= 5;
                    if (quality < 0) {
                        LogHelper.d("compress fail, can resize to 80k, current quality is " + quality);
                        // Clamping to 0 allows one last attempt at quality 0. The check below then
                        // ends the loop even if the file is still over 80 KB.
                        quality = 0;
                    }
                    try (OutputStream fileOutputStream2 = new FileOutputStream(createImageFile)) {
                        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream2);
                        fileOutputStream2.flush();
                    }
                    if (quality == 0) {
                        break;
                    }
                }
                return new Pair<>(createImageFile, this.mimeType);
            }
        }
    }
}
