/*
 * Checks how a letter tile picks its initials and background colour from a contact's name, name
 * order, phonebook label and contact type. Each case goes through the tile helper, which binds a
 * ContactInfo with the fixed key "lookup-key". The test then reads the tile's letter and fill
 * colour.
 */
package app.contacts.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LetterTileDrawableTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /**
     * Sets the display name and contact type on the drawable before bindContact, so that the bind
     * can use them when it chooses the letter and colour. It returns whatever bindContact returns.
     */
    private LetterTileDrawable tile(String name, int nameOrder, String label, int contactType) {
        LetterTileDrawable drawable = new LetterTileDrawable(resources);
        drawable.displayName = name;
        drawable.contactType = contactType;
        ContactInfo info = new ContactInfo(name, nameOrder);
        info.label = label;
        return drawable.bindContact(info, "lookup-key");
    }

    @Test
    public void englishNameGetsBothInitialsInDisplayOrderAndAColourFromItsKey() {
        LetterTileDrawable drawable = tile("Dr Mia van Ford", 1, "M", 1);
        // Name order 1 gives "VM" for "Dr Mia van Ford", while order 2 gives "MF" for "Mia Ford",
        // so the order setting changes which initials appear and in what sequence.
        assertEquals("VM", drawable.letter);
        assertEquals("MF", tile("Mia Ford", 2, "M", 1).letter);
        // The expected colour is the entry of the texture colour array at the key's hash, made
        // positive and taken modulo the array length, so one key always maps to one colour
        // whatever the name.
        int index = Math.abs("lookup-key".hashCode()) % resources.obtainTypedArray(R.array.oneplus_texture_bg_color_array).length();
        assertEquals(resources.obtainTypedArray(R.array.oneplus_texture_bg_color_array).getColor(index, 0), drawable.fillColor);
        // The tile renders into a bitmap of the requested 48 by 48 size.
        Bitmap bitmap = drawable.toBitmap(48, 48);
        assertEquals(48, bitmap.getWidth());
    }

    @Test
    public void singleWordPlaceholderAndOtherScriptLabels() {
        assertEquals("M", tile("mia", 1, "M", 1).letter);
        // A "#" label yields a null letter, even though the name itself has letters.
        assertNull(tile("Mia Ford", 1, "#", 1).letter);
        // A Cyrillic name whose label is its first letter keeps that single letter.
        assertEquals("Я", tile("Яна", 1, "Я", 1).letter);
        // Contact type 5 gives the gray background and type 2 the default avatar colour, in place
        // of the colour derived from the key.
        assertEquals(resources.getColor(R.color.avatar_bg_gray, null), tile("Mia Ford", 1, "M", 5).fillColor);
        assertEquals(resources.getColor(R.color.contacts_default_avatar_bg_color, null), tile("Mia Ford", 1, "M", 2).fillColor);
    }
}
