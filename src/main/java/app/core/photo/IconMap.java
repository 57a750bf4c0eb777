/*
 * Picks one of six default contact pictures for an identity string by hashing it, and builds a
 * letter-tile drawable from an IconDetail.
 */
package app.core.photo;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.contacts.avatar.LetterTileDrawable;
import com.ixlalor.dialer.R;

/** The default contact pictures, one picked per identity, and letter tiles for a contact. */
public class IconMap {
    /**
     * The array order fixes which identity gets which colour. Reordering or resizing it changes
     * the picture that every existing identity maps to.
     */
    public final int[] icons = {
            R.drawable.op_ic_icon_default_contact_pink_photo_mask,
            R.drawable.op_ic_icon_default_contact_deep_purple_photo_mask,
            R.drawable.op_ic_icon_default_contact_bule_photo_mask,
            R.drawable.op_ic_icon_default_contact_cyan_photo_mask,
            R.drawable.op_ic_icon_default_contact_teal_photo_mask,
            R.drawable.op_ic_icon_default_contact_green_photo_mask};
    public final Resources resources;

    public IconMap(Resources resources) {
        this.resources = resources;
    }

    /** The same identity always gets the same picture. */
    public int toIndex(String identity) {
        // A null identity maps to index 0. Otherwise the hash is reduced modulo the array length
        // before the absolute value is taken, so a hash of -7 gives -7 % 6 = -1 and index 1, and
        // the result always stays within 0..5.
        return identity == null ? 0 : Math.abs(identity.hashCode() % icons.length);
    }

    public Drawable createDrawable(IconDetail detail) {
        // A new tile is made on every call, so details set on one contact's tile never carry over
        // to another's.
        LetterTileDrawable drawable = new LetterTileDrawable(resources);
        drawable.displayName = detail.displayName;
        drawable.contactType = detail.contactType;
        // The name and contact type are set before bindContact runs, and the drawable that
        // bindContact returns is what callers get.
        return drawable.bindContact(detail.contactInfo, detail.bindKey);
    }
}
