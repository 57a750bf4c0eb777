/*
 * Draws a contact avatar as a filled circle or rectangle, with one or two initials on it, or with
 * a centered icon when no letter is set. bindContact reads the contact's label, the displayName
 * field and the contact's name to choose the letter and its size ratio. It also hashes the bind
 * key to pick a texture and a palette fill color. draw then reads those fields together with
 * scale, verticalOffset, circular and contactType. toBitmap renders the same output into a new
 * bitmap.
 */
package app.contacts.avatar;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.feature.SurnameList;
import com.ixlalor.dialer.R;

import java.util.Locale;

public class LetterTileDrawable extends Drawable {

    /** Reusable components to avoid new allocations */
    public final Paint paint = new Paint();
    public Drawable textureDrawable;
    public final Rect textBounds = new Rect();
    /**
     * Uses the same hash index as colorArray, so only indices below ten get a texture and a
     * palette color.
     */
    public static final int[] TEXTURE_IDS = {
            R.drawable.circle_texture_left_bottom_arc,
            R.drawable.circle_texture_left_top_arc,
            R.drawable.circle_texture_right_bottom_arc,
            R.drawable.circle_texture_right_top_arc,
            R.drawable.circle_texture_left_bottom_triangle_small,
            R.drawable.circle_texture_left_bottom_triangle_big,
            R.drawable.circle_texture_left_top_triangle,
            R.drawable.circle_texture_right_bottom_triangle,
            R.drawable.circle_texture_left_rectangle,
            R.drawable.circle_texture_top_rectangle };

    public final Resources resources;
    public NameSplitter nameSplitter;
    /**
     * Palette of fill colors; its length is the modulus applied to the bind-key hash.
     */
    public final TypedArray colorArray;
    /**
     * Background behind letters and behind the group icon; each bindContact call recomputes it.
     */
    public int fillColor;
    public final int defaultBgColor;
    public final int letterColor;
    public final int grayBgColor;
    public final float oneLetterRatio;
    public final float defaultLetterRatio;
    public final float twoHanZiRatio;
    public final float twoEnglishRatio;
    /**
     * Text-size ratio for letters of two or more characters; single characters use
     * defaultLetterRatio instead.
     */
    public float letterRatio;
    public final Drawable defaultDrawable;
    public final Drawable typeTwoDrawable;
    public final Drawable typeThreeDrawable;
    public final Drawable typeFiveDrawable;
    public final Drawable typeSixDrawable;
    public final Drawable groupDrawable;

    /**
     * Type 2, 3, 5 and 6 draw a smaller icon, 7 draws the group icon and keeps fillColor without a
     * letter, 5 forces a gray fill, and 2 and 3 force the default fill.
     */
    public int contactType = 1;

    /**
     * Text drawn on the tile; null makes draw show an icon instead.
     */
    public String letter;

    /**
     * The display name used to generate an letter tile.
     */
    public String displayName;

    /**
     * The scale of the drawn letter tile (as a percentage of the default scale);
     */
    public float scale = 1.0f;

    /**
     * Offset of the center of the drawn letter tile from the center of the drawable, in percentage
     * of the drawable size away from the center (positive y is towards the bottom of the drawable)
     */
    public float verticalOffset = 0.0f;

    /**
     * Creates the drawable, loading its colors, letter ratios and default icons from the given
     * resources.
     *
     * @param resources application resources
     */
    public LetterTileDrawable(Resources resources) {
        this.resources = resources;
        // Built from the name prefixes, suffixes and conjunctions in resources plus the default
        // locale; bindContact uses it to get first and last name parts.
        nameSplitter = new NameSplitter(resources.getString(R.string.common_name_prefixes),
                resources.getString(R.string.common_last_name_prefixes),
                resources.getString(R.string.common_name_suffixes),
                resources.getString(R.string.common_name_conjunctions),
                Locale.getDefault());
        colorArray = resources.obtainTypedArray(
                R.array.oneplus_texture_bg_color_array);

        grayBgColor = resources.getColor(R.color.avatar_bg_gray, null);
        defaultBgColor = resources.getColor(R.color.contacts_default_avatar_bg_color, null);
        letterColor = resources.getColor(R.color.avatar_texture_letter, null);
        defaultLetterRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_one, 1, 1);
        twoHanZiRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_two_han_zi, 1, 1);
        twoEnglishRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_two_english_letter, 1,
                1);
        // bindContact may switch this to twoEnglishRatio, and resets it at the start of each bind.
        letterRatio = twoHanZiRatio;
        oneLetterRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_one, 1, 1);
        resources.getDimensionPixelSize(R.dimen.one_letter_size);
        resources.getDimensionPixelSize(R.dimen.two_letter_size);
        defaultDrawable = resources.getDrawable(R.drawable.circle_texture_default, null);
        // Types 2, 3, 5 and 6 share the default icon, so in draw they differ from it only by the
        // 0.7 icon scale.
        typeSixDrawable = typeFiveDrawable = typeThreeDrawable = typeTwoDrawable = defaultDrawable;
        groupDrawable = resources.getDrawable(R.drawable.circle_texture_group_default_avatar, null);
        // draw switches the shared paint to plain sans-serif whenever it draws a letter, replacing
        // this typeface from then on.
        paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Until bindContact runs, letters draw on the default background.
        fillColor = defaultBgColor;
    }

    /**
     * Renders this drawable into a new bitmap of the given size.
     */
    public Bitmap toBitmap(int width, int height) {
        // ARGB_8888 keeps the corners outside a circular tile transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable keeps these bounds after the call returns.
        setBounds(0, 0, width, height);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Invisible or zero-size bounds draw nothing.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }

        // Draw background color.
        if (TextUtils.isEmpty(letter) && contactType != 7) {
            paint.setColor(defaultBgColor);
        } else {
            paint.setColor(fillColor);
        }
        final Rect bounds1 = getBounds();
        // Circle and text size follow the shorter side; 120x80 bounds give a radius of 80/2 = 40.
        final int minDimension = Math.min(bounds1.width(), bounds1.height());
        if (circular) {
            canvas.drawCircle(bounds1.centerX(), bounds1.centerY(), minDimension / 2, paint);
        } else {
            canvas.drawRect(bounds1, paint);
        }

        // Draw the letters if there are any
        if (letter != null) {
            // letterRatio is twoEnglishRatio after a two-initial Latin bind and twoHanZiRatio
            // otherwise.
            float ratio = letter.length() >= 2 ? letterRatio : defaultLetterRatio;
            // Scale text by canvas bounds and user selected scaling factor
            float fontsize = scale * ratio * minDimension;
            paint.setTextSize(fontsize);
            // Only the first character is measured, and its vertical center drives the baseline
            // for the whole string.
            paint.getTextBounds(letter, 0, 1, textBounds);
            paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            paint.setColor(letterColor);
            // Subtracting exactCenterY, which is negative for glyphs above the baseline, centers
            // the glyph; a center of 50 and exactCenterY of -15 give a baseline of 65 before
            // verticalOffset shifts it by a fraction of the height.
            canvas.drawText(letter, bounds1.centerX(),
                    bounds1.centerY() + verticalOffset * bounds1.height() - textBounds.exactCenterY(), paint);
        } else {
            // Draw default icon for null-name contact.
            Drawable iconDrawable;
            float iconScale = scale;
            switch (contactType) {
                case 2:
                    // The scale set here applies to this icon draw only.
                    iconScale = 0.7f;
                    iconDrawable = typeTwoDrawable;
                    break;
                case 7:
                    iconDrawable = groupDrawable;
                    break;
                case 3:
                    iconDrawable = typeThreeDrawable;
                    iconScale = 0.7f;
                    break;
                case 5:
                    iconDrawable = typeFiveDrawable;
                    iconScale = 0.7f;
                    break;
                case 6:
                    iconDrawable = typeSixDrawable;
                    iconScale = 0.7f;
                    break;
                default:
                    iconDrawable = defaultDrawable;
                    break;
            }
            // Reached only if the chosen icon field is null, since every case assigns one.
            if (iconDrawable == null) {
                throw new IllegalStateException("Unable to find drawable for contact type "
                        + contactType);
            }
            final Rect destRect = copyBounds();
            // With oneLetterRatio 0.5, iconScale 0.7 and 100x100 bounds, the radius is
            // (int)(0.35*100/2) = 17, giving a 34-pixel square around the center.
            final float ratio = oneLetterRatio * iconScale;
            final int radius = (int) (ratio * Math.min(destRect.width(), destRect.height()) / 2f);
            // Both vertical edges move by verticalOffset times the height, and each is cast to int
            // separately.
            destRect.set(destRect.centerX() - radius, (int) (destRect.centerY() - radius + verticalOffset * destRect.height()),
                    destRect.centerX() + radius, (int) (destRect.centerY() + radius + verticalOffset * destRect.height()));
            iconDrawable.setBounds(destRect);
            iconDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public boolean circular = false;

    @Override
    public void getOutline(Outline outline) {
        if (circular) {
            // Matches the shape draw fills, so view clipping and shadows follow the circle or
            // rectangle.
            outline.setOval(getBounds());
        } else {
            outline.setRect(getBounds());
        }
        outline.setAlpha(1);
    }

    /**
     * Sets letter, letterRatio, textureDrawable and fillColor, then returns this for chaining.
     * displayName must already be set, because an empty displayName or a null contactInfo leaves
     * letter null, and so does a label that is empty, "#" or "…".
     */
    public final LetterTileDrawable bindContact(ContactInfo contactInfo, String bindKey) {
        // Reset first so a ratio from an earlier two-initial bind does not carry into this one.
        letterRatio = twoHanZiRatio;
        String testContactName = !TextUtils.isEmpty(displayName) ? contactInfo != null ? contactInfo.getLabel() : null : null;

        if (!TextUtils.isEmpty(testContactName)
                && !"#".equals(testContactName) && !"…".equals(testContactName)) {

            // The script is judged from displayName's first character, while the surname lookup
            // and the name split use contactInfo.name.
            char name = displayName.charAt(0);
            // U+4E00 to U+9FA5 is the common CJK unified ideograph block.
            if (name >= '一' && name <= '龥') {
                String result = null;
                // Single-character names skip the surname lookup; a non-empty result from it
                // becomes the letter.
                if (contactInfo.name.length() >= 2) {
                    result = SurnameList.findSurnamePrefix(contactInfo.name);
                }
                if (!TextUtils.isEmpty(result)) {
                    testContactName = result;
                } else {
                    // Take the first character only.
                    testContactName = String.valueOf(name);
                }
            } else if (isEnglishLetter(name)) {
                final NameSplitter.NameParts nameParts = new NameSplitter.NameParts();
                nameSplitter.split(nameParts, contactInfo.name);
                String first = nameParts.first;
                String last = nameParts.last;
                if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
                    // Without both name parts, use the first character of the display name as the letter
                    testContactName = String.valueOf(Character.toUpperCase(name));
                } else {
                    char firstChar = first.charAt(0);
                    char lastChar = last.charAt(0);
                    boolean isFirstEng = isEnglishLetter(firstChar);
                    boolean isLastEng = isEnglishLetter(lastChar);
                    // If either part starts with a non-ASCII character, only the displayName
                    // initial is used and the ratio stays twoHanZiRatio.
                    if (isFirstEng && isLastEng) {
                        //for two english letter high-light some letter size.
                        letterRatio = twoEnglishRatio;
                        // First "ann" and last "lee" give "AL" when nameOrder is 2 and "LA" for
                        // any other order.
                        if (2 == contactInfo.nameOrder) {
                            testContactName = String.valueOf(Character.toUpperCase(firstChar))
                                    + String.valueOf(Character.toUpperCase(lastChar));
                        } else {
                            testContactName = String.valueOf(Character.toUpperCase(lastChar))
                                    + String.valueOf(Character.toUpperCase(firstChar));
                        }
                    } else {
                        testContactName = String.valueOf(Character.toUpperCase(name));
                    }
                }
            } else {
                // Other scripts show the label itself whatever its length, so a label of two or
                // more characters uses letterRatio.
                testContactName = contactInfo.getLabel();
                // Set testContactName to null to use default drawable if it is empty or a placeholder
                if (TextUtils.isEmpty(testContactName) || "#".equals(testContactName)
                        || "…".equals(testContactName)) {
                    testContactName = null;
                }
            }
        } else {
            testContactName = null;
        }
        letter = testContactName;

        int textureIndex = -1;
        // An empty bindKey leaves the index at -1, which gives no texture and the default fill.
        if (!TextUtils.isEmpty(bindKey)) {
            // With 10 palette colors, a hash of -23 gives 23 % 10 = 3. Math.abs(Integer.MIN_VALUE)
            // stays negative, and isOutOfRange catches that as well.
            textureIndex = Math.abs(bindKey.hashCode())
                    % colorArray.length();
        }
        this.textureDrawable = !isOutOfRange(textureIndex)
                ? resources.getDrawable(TEXTURE_IDS[textureIndex], null) : null;
        // Type 5 is always gray; types 2 and 3 or an unusable index get the default color;
        // otherwise the palette color at the index is used, with the default as fallback.
        fillColor = contactType == 5
                ? grayBgColor
                : (contactType == 3 ||
                contactType == 2 || isOutOfRange(textureIndex))
                ? defaultBgColor : colorArray.getColor(textureIndex, defaultBgColor);
        return this;
    }

    /**
     * Only ASCII A-Z and a-z count, so accented Latin letters return false.
     */
    public static boolean isEnglishLetter(char firstChar) {
        return ('A' <= firstChar && firstChar <= 'Z') || ('a' <= firstChar && firstChar <= 'z');
    }

    /**
     * Checked against TEXTURE_IDS rather than colorArray, so indices past ten get no texture and
     * the default fill even when the palette is longer.
     */
    public final boolean isOutOfRange(int textureIndex) {
        return textureIndex < 0 || textureIndex >= TEXTURE_IDS.length;
    }
}
