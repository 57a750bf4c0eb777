/*
 * Checks the contact photo cache's default picture for a number. The first lookup picks a drawable
 * resource from the number, and a second lookup returns the same object even without a context. An
 * empty number gets no picture. After the cache is cleared, a context-free lookup for the same
 * number returns null.
 */
package a.c.f.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller without a photo gets a default picture that stays the same for the number. */
@RunWith(RobolectricTestRunner.class)
public class ContactPhotoCacheTest {

    @Test
    public void numberPicksItsDefaultPictureOnceAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ContactPhotoCache cache = new ContactPhotoCache();

        // "10".hashCode() is 1567; 1567 % 6 picks the second picture.
        Drawable first = cache.getDefaultPhoto(context, "10");
        assertEquals(R.drawable.op_ic_icon_default_contact_deep_purple_photo_mask,
                shadowOf(first).getCreatedFromResId());
        // A null context here shows that the result comes from the cache, not from loading the
        // resource again.
        assertSame(first, cache.getDefaultPhoto(null, "10"));
        assertNull(cache.getDefaultPhoto(context, ""));

        cache.clearCache();
        // With the entry cleared and no context to load from, the lookup for the same number
        // yields nothing.
        assertNull(cache.getDefaultPhoto(null, "10"));
    }
}
