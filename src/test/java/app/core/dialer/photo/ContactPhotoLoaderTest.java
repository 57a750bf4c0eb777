/*
 * Checks what the contact photo loader puts into an ImageView. When no photo id or URI is given,
 * it puts a letter tile built from the request's name. When a file URI is given, it puts the
 * decoded photo, and holds it back while the list is scrolling. The second test relies on the
 * shared instance being a ScrollingPhotoLoader, whose isScrolling flag and resume call decide when
 * a finished load reaches the view. The settle helper sleeps and then idles the main looper so
 * that posted results are applied.
 */
package app.core.dialer.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.contacts.avatar.LetterTileDrawable;
import app.contacts.filter.AccountFilterManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactPhotoLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contactWithoutPhotoShowsTheLetterTileOfItsName() {
        ContactPhotoLoader loader = ContactPhotoLoader.getInstance(context);
        ImageView view = new ImageView(context);
        ContactPhotoLoader.ContactPhotoRequest request =
                new ContactPhotoLoader.ContactPhotoRequest("wang fang", "42", true);
        request.phonebookLabel = "W";
        // Photo id 0 with no URI leaves nothing to decode, so the tile is in the view as soon as
        // the call returns and can be read without settling.
        loader.loadPhoto(view, 0L, false, true, request);
        LetterTileDrawable tile = (LetterTileDrawable) view.getDrawable();
        // With the default order, "wang fang" gives F then W; the reload after the order is set to
        // 2 gives W then F.
        assertEquals("FW", tile.letter);
        assertTrue(tile.circular);
        // The family name first (display order 2) turns the letters round.
        AccountFilterManager.getInstance(context).preferences.edit().putInt(AccountFilterManager.KEY_DISPLAY_ORDER, 2).commit();
        loader.loadPhoto(view, 0L, false, true, request);
        assertEquals("WF", ((LetterTileDrawable) view.getDrawable()).letter);
        AccountFilterManager.getInstance(context).preferences.edit().remove(AccountFilterManager.KEY_DISPLAY_ORDER).commit();

        // This request uses the same key "42" as the first one, so "Ann" gets the same fill colour
        // as "wang fang". The colour follows the key, not the name.
        loader.loadPhoto(view, 0L, false, true, new ContactPhotoLoader.ContactPhotoRequest("Ann", "42", true));
        assertEquals("A", ((LetterTileDrawable) view.getDrawable()).letter);
        assertEquals(tile.fillColor, ((LetterTileDrawable) view.getDrawable()).fillColor);
        // A name that is a phone number gets a tile with no letter.
        loader.loadPhoto(view, 0L, false, true, new ContactPhotoLoader.ContactPhotoRequest("+1 555", "7", true));
        assertNull(((LetterTileDrawable) view.getDrawable()).letter);
    }

    @Test
    public void photoLoadedWhileFlingingWaitsForResume() throws Exception {
        // Writes a real 8 by 8 PNG to the cache directory, so the loader has a file URI it can
        // decode.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScrollingPhotoLoader loader = (ScrollingPhotoLoader) ContactPhotoLoader.getInstance(context);
        ImageView view = new ImageView(context);
        // While isScrolling is set, the decoded photo is not applied, and the view keeps its
        // letter tile.
        loader.isScrolling = true;
        loader.loadPhoto(view, Uri.fromFile(file), 0, false, true,
                new ContactPhotoLoader.ContactPhotoRequest("Ann", "1", true));
        settle();
        assertTrue(view.getDrawable() instanceof LetterTileDrawable);

        // After resume, the loop allows up to 200 rounds of a 10 ms sleep and a looper idle for
        // the held photo to reach the view.
        loader.resume();
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            settle();
        }
        // The decoded photo shows up as a RoundedBitmapDrawable.
        assertTrue(view.getDrawable() instanceof RoundedBitmapDrawable);
    }

    /**
     * Gives background work 10 ms, then runs whatever it has posted to the main looper.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
