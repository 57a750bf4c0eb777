/*
 * Robolectric tests of ImageCompressor.doInBackground, run with native graphics so that Bitmap
 * encoding writes real bytes, and called directly on the test thread with a file Uri. Each test
 * writes a PNG of seeded random noise, which compresses poorly, then checks the size of the file
 * in the returned pair's first element against 81920 bytes (80 × 1024). A 600-pixel square must
 * come out within that limit with an IMG_ name, while a 3000-pixel square still yields a file even
 * though it stays over the limit.
 */
package app.call.compose;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {
    @Test
    public void pictureIsReencodedUntilItFitsIn80Kilobytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the noise, and so the file sizes, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                // The alpha byte is forced to 0xFF so every pixel is opaque, and nextInt(0xFFFFFF)
                // supplies the colour bits.
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File source = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Precondition: the source must start above the limit, or the test would pass with no
        // reencoding at all.
        assertTrue(source.length() > 81920);

        Pair<File, String> result = new ImageCompressor(context).doInBackground(Uri.fromFile(source));

        assertTrue(result.first.getName().startsWith("IMG_"));
        assertTrue(result.first.length() > 0);
        assertTrue(result.first.length() <= 81920);
    }

    @Test
    public void pictureThatCannotFitIn80KilobytesStillGivesAFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int size = 3000;
        int[] pixels = new int[size * size];
        Random random = new Random(2);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        // Built from one pixel array rather than by setPixel, since 3000 × 3000 is 9,000,000
        // pixels.
        Bitmap noise = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        File source = new File(context.getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Pair<File, String> result = new ImageCompressor(context).doInBackground(Uri.fromFile(source));

        // Even after reencoding, the result stays above 81920 bytes, yet a file is still returned.
        assertTrue(result.first.length() > 81920);
    }
}
