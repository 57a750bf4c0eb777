/*
 * Draws a vertical index bar of icon and letter rows, turns a touch on it into an index entry,
 * shows a preview bubble with the touched label and asks the owning contacts list to scroll there.
 * onMeasure runs updateLayoutSize, which counts entries, sizes the bar and, past 80% of the
 * display height, sets ellipsisNum so runs of letters collapse into dot rows. onDraw lays the rows
 * out and fills ellipsisPositionInfo with the entries each row covers. handleTouch reuses the same
 * row height and that table, so a draw must come before touches on collapsed letters. The selected
 * row is currentSelectPosition, matched against onDraw's row counter.
 */
package com.ixlalor.contacts.widget;

import app.contacts.ContactsAdapter;
import app.contacts.ContactsFragment;
import app.contacts.QuickIndexListener;
import app.feature.FeatureFlags;
import com.ixlalor.dialer.R;
import app.feature.OPFeatures;
import compat.oneplus.VibratorCompat;
import widget.indexer.IndexIndicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OPQuickIndexBar extends View {
    /**
     * Read once when the class loads; when false no vibrator is fetched and performFeedback does
     * nothing.
     */
    public static boolean sVibrationSupported = OPFeatures.xVibrateEnabled;
    /**
     * Width of the bar column alone: the widest icon or first-letter bounds plus start and end
     * padding; onDraw uses it as the cell width.
     */
    public int contentWidth;
    public String currentIndicatorName;
    /**
     * Draw row of the selected entry, -1 for none; once letters are collapsed this is a row
     * number, not an entry index.
     */
    public int currentSelectPosition;
    /**
     * Set once onMeasure gets an exact height spec; from then on row layout uses measuredHeight
     * and the content is centred in the larger view.
     */
    public boolean exactHeight;
    /**
     * One packed int per draw row, written in onDraw and read in handleTouch; null until the first
     * collapsed draw and set back to null when layout is recomputed.
     */
    public int[] ellipsisPositionInfo;
    /**
     * Number of letters hidden behind each dot row; 0 means every letter gets its own row.
     */
    public int ellipsisNum;
    /**
     * Vertical space between rows, 0.7% of the display height.
     */
    public int gapHeight;
    /**
     * Origin of the first row in view coordinates, recomputed on every onDraw and read by
     * handleTouch and the touch range checks.
     */
    public int indicatorLeft;
    public int indicatorTop;
    public List<IndexIndicator> indicators;
    public boolean indicatorVisible;
    /**
     * Index into the three-entry intensity table in performFeedback, so only 0 to 2 are usable.
     */
    public int intensityIndex;
    public boolean isRtl;
    public boolean isTouchIdle;
    /**
     * Entry index last resolved by handleTouch; together with currentSelectPosition it skips
     * repeat work while the finger stays on one entry.
     */
    public int lastTouchedPosition;
    /**
     * Label that last produced a vibration, so sliding over the same label does not vibrate again.
     */
    public String lastIndicatorName;
    /**
     * Preview-paint width of the longest label, used to size the preview area.
     */
    public int letterWidth;
    public OnIndicatorSelectListener listener;
    /**
     * 80% of the display height; a taller bar collapses letters.
     */
    public int maxHeight;
    /**
     * Number of drawn rows, which divides the content height in onDraw and handleTouch; equals
     * totalIndicatorCount unless letters are collapsed.
     */
    public int maxIndicatorPositionCount;
    /**
     * Height computed by updateLayoutSize, handed to setMeasuredDimension unless the height spec
     * is exact.
     */
    public int measuredHeight;
    public int measuredWidth;
    /**
     * Lower bound for the height of one row.
     */
    public int miniHeight;
    public PreviewPopup preview;
    /**
     * Divisor of previewMinHeight giving the extra top padding added when the preview is shown;
     * default 5.
     */
    public float previewTopPaddingRatio;
    public int previewWidth;
    /**
     * Row counter advanced while onDraw draws; isSelectedIndicator and recordEllipsisPosition read
     * it during drawing.
     */
    public int currentDrawPosition;
    /**
     * Entry count over all indicators, the upper bound for touched entry indexes.
     */
    public int totalIndicatorCount;
    /**
     * Running vibration thread, or null; read and written only under feedbackLock.
     */
    public Thread feedbackThread;
    public Paint textPaint;
    public Paint previewPaint;
    /**
     * Display override per label, keyed by position in the letter list, holding only the digit run
     * when it differs from the label.
     */
    public SparseArray<String> displayTexts;
    public boolean feedbackEnabled;
    public Object feedbackLock;
    /**
     * When false no row is drawn or reported as selected.
     */
    public boolean selectable;
    public Vibrator vibrator;
    public int paddingStart;
    public int paddingTop;
    public int paddingEnd;
    public int paddingBottom;
    public int textSize;
    public int textColor;
    public int selectColor;
    public int previewMinWidth;
    public int previewMinHeight;
    public int previewMarginEnd;
    public int previewTextSize;
    public int previewTextColor;
    public int previewTextMargin;
    public boolean showPreview;
    public int previewTriangleLength;
    public int disabledTextColor;
    /**
     * Upward shift applied to the centred content when the height is exact.
     */
    public int verticalOffset;

    public OPQuickIndexBar(Context context){
        this(context, null);
    }

    public OPQuickIndexBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OPQuickIndexBar(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        // Values set before the attributes are read act as fallbacks; previewMinWidth and the
        // other preview sizes fall back to their field values, still 0 at this point.
        previewTopPaddingRatio = 5f;
        selectable = true;
        indicatorVisible = true;
        lastTouchedPosition = -1;
        currentSelectPosition = -1;
        isTouchIdle = true;
        feedbackEnabled = false;
        intensityIndex = 0;
        lastIndicatorName = null;
        feedbackThread = null;
        feedbackLock = new Object();
        Resources resources = context.getResources();
        // Attributes from XML or the default style win over the resource defaults passed as second
        // arguments.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.OneplusQuickIndexBar, n, 0);
        this.miniHeight = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_miniHeight,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_indicator_mini_height));
        this.paddingStart = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingStart,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_padding_start));
        this.paddingTop = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingTop,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_padding_top));
        this.paddingEnd = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingEnd,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_padding_end));
        this.paddingBottom = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingBottom,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_padding_bottom));
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_textSize,
                resources.getDimensionPixelSize(R.dimen.quick_index_bar_text_size));
        this.textColor = typedArray.getColor(R.styleable.OneplusQuickIndexBar_textColor,
                resources.getColor(R.color.quick_index_bar_text_color));
        this.selectColor = typedArray.getColor(R.styleable.OneplusQuickIndexBar_selectColor,
                resources.getColor(R.color.quick_index_bar_select_color));
        this.previewMinWidth = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMinWidth, this.previewMinWidth);
        this.previewMinHeight = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMinHeight, this.previewMinHeight);
        this.previewMarginEnd = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMarginEnd, this.previewMarginEnd);
        this.previewTextSize = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewTextSize, this.previewTextSize);
        this.previewTextColor = typedArray.getColor(R.styleable.OneplusQuickIndexBar_previewTextColor,
                resources.getColor(R.color.quick_index_bar_preview_text_color));
        this.previewTextMargin = typedArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewTextMargin, this.previewTextMargin);
        this.showPreview = typedArray.getBoolean(R.styleable.OneplusQuickIndexBar_showPreview, false);
        this.previewTopPaddingRatio = typedArray.getFloat(R.styleable.OneplusQuickIndexBar_previewHeightTopPaddingRatio, this.previewTopPaddingRatio);
        // The typed array must not be read after it is recycled.
        typedArray.recycle();
        context.getColor(R.color.quick_index_bar_bg_color);
        context.getResources().getDimensionPixelOffset(R.dimen.quick_index_bar_bg_width);
        this.previewTriangleLength = context.getResources().getDimensionPixelOffset(R.dimen.preview_bg_triangle_horizontal_length);
        this.disabledTextColor = context.getColor(R.color.op_control_text_color_disable_default);
        // Left and right choices in this class follow isRtl, read from the locale below.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        this.isRtl = this.isLocaleRtl();
        // Example: a 2400 px tall display gives maxHeight 1920 and gapHeight 16, since 16.8 is
        // truncated.
        float f = context.getResources().getDisplayMetrics().heightPixels;
        this.maxHeight = (int) (f * 0.8f);
        this.gapHeight = (int) (f * 0.007f);
        FeatureFlags.log("OPQuickIndexBar", "displayHeight ==" + f + " mGapHeight==" + this.gapHeight + "  mMaxHeight==" + this.maxHeight);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.previewPaint = new Paint();
        this.previewPaint.setAntiAlias(true);
        this.previewPaint.setColor(this.previewTextColor);
        this.previewPaint.setTextSize((float) this.previewTextSize);
        this.previewPaint.setTextAlign(Paint.Align.CENTER);
        // Must come after isRtl is set, because the popup picks its left or right pointing
        // background from it.
        this.preview = new PreviewPopup(context);
        this.displayTexts = new SparseArray<>();
        // With a preview, the top padding grows by previewMinHeight / previewTopPaddingRatio, e.g.
        // 100 / 5 = 20 px.
        if (this.showPreview) {
            n = this.paddingTop + (int) ((float) this.previewMinHeight / this.previewTopPaddingRatio);
        } else {
            n = this.paddingTop;
        }
        this.paddingTop = n;
        // Clears the will-not-draw flag so onDraw is called for this view.
        this.setWillNotDraw(false);
        // The vibrator is only fetched when supported; performFeedback checks the same flag before
        // using it.
        if (OPQuickIndexBar.sVibrationSupported) {
            this.vibrator = Vibrator.class.cast(context.getSystemService(Context.VIBRATOR_SERVICE));
        }
    }

    /**
     * Maps an entry index to its draw row when letters are collapsed: each group of ellipsisNum +
     * 1 entries takes two rows, one letter and one dot. With ellipsisNum 2, entries 0 to 5 map to
     * rows 0, 1, 1, 2, 3, 3, so a hidden entry selects its dot row. Negative input gives 0, and
     * with no collapsing the index comes back unchanged.
     */
    public final int getAdjustedPosition(int n) {
        int n2 = 0;
        if (n < 0) {
            return 0;
        }
        if (this.ellipsisNum <= 0) {
            return n;
        }
        n = n + 1;
        int n3 = n / (this.ellipsisNum + 1);
        n %= this.ellipsisNum + 1;
        if (n > 1) {
            n2 = 2;
        } else if (n == 1) {
            n2 = 1;
        }
        return n3 * 2 + -1 + n2;
    }

    /**
     * Colour for the row being drawn: a label absent from the original lists gets the disabled
     * colour, a present one gets the select colour only when it sits on the selected row.
     */
    public final int getIndicatorColor(boolean contained) {
        if (contained) {
            int color;
            if (this.isSelectedIndicator()) {
                color = this.selectColor;
            } else {
                color = this.textColor;
            }
            return color;
        }
        return this.disabledTextColor;
    }

    /**
     * Measured height plus extra room chosen by the application name, a bottom margin for a name
     * containing "contacts" or a FAB size for "dialer"; updateLayoutSize compares this with
     * maxHeight.
     */
    private int getVisualHeight() {
        String string;
        int n = this.measuredHeight;
        String appName = getContext().getApplicationInfo().name;
        if (appName.contains("contacts")) {
            n += this.getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_bottom1);
        } else if (appName.contains("dialer")){
            n += this.getResources().getDimensionPixelSize(R.dimen.op_control_fab_size_standard);
        }
        string = "visualHeight ="+n;
        FeatureFlags.log("OPQuickIndexBar", string);
        return n;
    }

    /**
     * The same extra room added to both paddings; it is subtracted from maxHeight when working out
     * how many rows fit.
     */
    private int getVisualPadding() {
        String string;
        int n = this.paddingTop + this.paddingBottom;
        String appName = getContext().getApplicationInfo().name;
        if (appName.contains("contacts")) {
            n += this.getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_bottom1);
        } else if (appName.contains("dialer")){
            n += this.getResources().getDimensionPixelSize(R.dimen.op_control_fab_size_standard);
        }
        string = "visualPadding ="+n;
        FeatureFlags.log("OPQuickIndexBar", string);
        return n;
    }

    public final boolean hasEllipsis() {
        boolean bl = false;
        if (this.ellipsisNum > 0) {
            bl = true;
        }
        return bl;
    }

    /**
     * Compares the selected row with the row onDraw is drawing, so the answer only has meaning
     * during drawing.
     */
    public final boolean isSelectedIndicator() {
        if (!this.selectable) {
            return false;
        }
        FeatureFlags.log("OPQuickIndexBar", "isSelectedIndicator mCurrentSelectPosition==" + this.currentSelectPosition
                + "  mCurrentDrawPosition==" + this.currentDrawPosition);
        return this.currentSelectPosition == this.currentDrawPosition;
    }

    // Stores for each draw position the first covered index (upper bits) and the number of covered indexes (low 8 bits)
    public final void recordEllipsisPosition(int startPosition, int offset, int count) {
        if (!this.hasEllipsis()) {
            return;
        }

        StringBuilder localStringBuilder;
        // Allocated lazily at the current row count; updateLayoutSize nulls it so a changed count
        // gets a new array.
        if (this.ellipsisPositionInfo == null) {
            this.ellipsisPositionInfo = new int[this.maxIndicatorPositionCount];
        }
        // startPosition is the row where this indicator began; adding the letter offset gives the
        // entry index stored.
        startPosition += offset;

        localStringBuilder = new StringBuilder();
        localStringBuilder.append("mEllipsisPositionInfo.length==").append(this.ellipsisPositionInfo.length)
        .append("  mMaxIndicatorPositionCount==").append(this.maxIndicatorPositionCount)
        .append("  mCurrentDrawPosition==").append(this.currentDrawPosition);
        FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());

        // Clamping keeps the write inside the array even if more rows are drawn than were counted.
        if (this.currentDrawPosition < 0) {
            this.currentDrawPosition = 0;
        } else if (this.currentDrawPosition >= this.maxIndicatorPositionCount) {
            this.currentDrawPosition = this.maxIndicatorPositionCount - 1;
        }
        // Example: entry 4 covering 2 entries stores 4 << 8 | 2 = 1026; the count only has the low
        // 8 bits, so at most 255.
        this.ellipsisPositionInfo[this.currentDrawPosition] = startPosition << 8 | count;
    }

    /**
     * Returns a value in [min, limit - 1]. If limit <= min the result is limit - 1, which can fall
     * below min; e.g. clampIndex(5, 0, 0) gives -1.
     */
    public final int clampIndex(int index, int min, int limit) {
        if (index < min) {
            index = min;
        }
        if (index >= limit) {
            index = limit - 1;
        }
        return index;
    }

    // True if any indicator's original list contains the name or an entry starting with it
    public final boolean containsIndicatorName(String string) {
        if (!this.hasIndicators()) {
            return false;
        }

        // Scanning stops at the first hit, and indicators without an original list are skipped.
        boolean contains = false;
        for (IndexIndicator localIndexIndicator : this.indicators) {
            if (contains) break;
            if (localIndexIndicator.originalIndicators == null) continue;
            if (localIndexIndicator.originalIndicators.contains(string)) {
                contains = true;
            } else {
                // The prefix match lets a shortened label count as present, e.g. "A" matches "Ab";
                // entries that are not Strings never match here.
                for (Object localObject : localIndexIndicator.originalIndicators) {
                    if ((localObject instanceof String) && ((String) localObject).startsWith(string)) {
                        contains = true;
                        break;
                    }
                }
            }
        }
        return contains;
    }

    /**
     * Vibrates once per call off the UI thread, only when supported and enabled through
     * setFeedBackEnabled; a call made while a vibration thread is still running is dropped.
     */
    public final void performFeedback() {
        if (OPQuickIndexBar.sVibrationSupported && this.feedbackEnabled) {
            synchronized (this.feedbackLock) {
                // The null check and the assignment happen under feedbackLock, so two quick
                // touches cannot start two threads.
                if (this.feedbackThread == null) {
                    this.feedbackThread = new Thread() {

                        @Override
                        public void run() {
                            // intensityIndex picks the first pattern element; a value outside 0 to
                            // 2 throws inside the thread.
                            final int[] intensities = new int[]{-1, -2, -3};
                            final long[] pattern = new long[]{intensities[OPQuickIndexBar.this.intensityIndex], 0L, (long) (OPQuickIndexBar.this.vibrator != null ? VibratorCompat.setVibratorEffect(OPQuickIndexBar.this.vibrator, 1007) : 0)};
                            // A repeat index of -1 plays the pattern once.
                            OPQuickIndexBar.this.vibrator.vibrate(pattern, -1);
                            // Clearing the field under the same lock lets the next performFeedback
                            // call start a new thread.
                            synchronized (OPQuickIndexBar.this.feedbackLock) {
                                OPQuickIndexBar.this.feedbackThread = null;
                                return;
                            }
                        }
                    };
                    this.feedbackThread.start();
                }
                return;
            }
        }
    }

    public boolean hasIndicators() {
        boolean bl = false;
        List<IndexIndicator> list = this.indicators;
        if (list != null && list.size() > 0) {
            bl = true;
        }
        return bl;
    }

    /**
     * Resolves a touch y into a draw row and an entry index, then on a change updates the preview,
     * vibrates on a new label and scrolls the owner's list; action is the MotionEvent action,
     * where 0 is ACTION_DOWN.
     */
    public final void handleTouch(float y, int action) {
        // Row height matches onDraw: content height over row count. Example: 1000 px with padding
        // 40 + 40 and 20 rows gives 46 px.
        int indicatorHeight = ((this.exactHeight ? this.measuredHeight : this.getMeasuredHeight()) - this.paddingTop - this.paddingBottom) / maxIndicatorPositionCount;
        // Example: y 300 with indicatorTop 40 gives 260 / 46 = row 5, then clamped into the entry
        // range.
        int indicatorIndex = this.clampIndex((int) (y - (float) this.indicatorTop) / indicatorHeight, 0, this.totalIndicatorCount);
        int drawPosition;
        // With collapsed letters the row is looked up in the table onDraw filled, and the offset
        // inside a dot row picks one of the entries it covers.
        if (this.hasEllipsis() && this.ellipsisPositionInfo != null) {
            drawPosition = this.clampIndex(indicatorIndex, 0, this.maxIndicatorPositionCount);
            int offsetInHeight = Math.round((y - (float) this.indicatorTop) % (float) indicatorHeight);
            int info = this.ellipsisPositionInfo[drawPosition];
            int startIndex = info >> 8;
            int coveredCount = info & 0xFF;
            // Example: a 46 px row covering 2 entries from entry 5, touched at offset 30, gives 30
            // / 23 + 5 = entry 6; a letter row stores count 0 and yields its start entry.
            indicatorIndex = coveredCount > 0 ? offsetInHeight / (indicatorHeight / coveredCount) + startIndex : startIndex;
        } else {
            drawPosition = indicatorIndex;
        }
        int touchedIndex = this.clampIndex(indicatorIndex, 0, this.totalIndicatorCount);
        // anchorY follows every call, so the bubble tracks the finger even when the entry is
        // unchanged.
        this.preview.anchorY = (int) y;
        // The work below runs only when the row or the entry changed.
        if (drawPosition != this.currentSelectPosition || touchedIndex != this.lastTouchedPosition) {
            this.lastTouchedPosition = touchedIndex;
            this.currentSelectPosition = drawPosition;
            String indicator = null;
            TouchTarget targetIndicator = null;
            if (this.hasIndicators()) {
                int n8 = 0;
                // Walks the indicators with a running entry total until reaching the one that
                // holds touchedIndex; icon indicators give a mark string, letter indicators give a
                // label and its list position from drawPosMap, or -1 when there is none.
                for (IndexIndicator indexIndicator : this.indicators) {
                    int n9 = indexIndicator.drawableIndicators.size() + n8;
                    if (n9 > touchedIndex) {
                        if (1 == indexIndicator.type) {
                            final String[] drawableMarks = indexIndicator.getDrawableMarks();
                            final int n10 = touchedIndex - n8;
                            targetIndicator = new TouchTarget(drawableMarks[n10], -1);
                            break;
                        }
                        if (indexIndicator.type == 0) {
                            final int offset = touchedIndex - n8;
                            final String s2 = (String) indexIndicator.drawableIndicators.get(offset);
                            final HashMap<Integer, Integer> drawPosMap = indexIndicator.drawPosMap;
                            final Integer n11;
                            if (drawPosMap != null) {
                                n11 = drawPosMap.get(offset);
                            } else {
                                n11 = null;
                            }
                            final int intValue;
                            if (n11 != null) {
                                intValue = n11;
                            } else {
                                intValue = -1;
                            }
                            targetIndicator = new TouchTarget(s2, intValue);
                            break;
                        }
                    }
                    n8 = n9;
                }
            }
            if (targetIndicator != null) {
                indicator = targetIndicator.text;
            }
            // Preview, vibration and scrolling happen only for a label found in the original
            // lists.
            if (this.containsIndicatorName(indicator)) {
                int originalPosition = -1;
                final PreviewPopup preview = this.preview;
                preview.text = indicator;
                preview.visible = true;
                // Vibrates only when the label differs from the last one that vibrated.
                if (indicator != null && !indicator.equals(this.lastIndicatorName)) {
                    this.lastIndicatorName = indicator;
                    this.performFeedback();
                }
                if (this.listener != null) {
                    if (targetIndicator != null) {
                        originalPosition = targetIndicator.originalPosition;
                    }
                    FeatureFlags.log("OPQuickIndexBar",
                            "notifyIndicatorTouched()--> indicatorPos==" + touchedIndex + "  indicator==" + indicator + " originalPos == " + originalPosition);
                    // A negative original position, as an icon target always has, does not scroll.
                    // The listener is cast to QuickIndexListener, so any other implementation
                    // throws here.
                    if (originalPosition >= 0) {
                        QuickIndexListener indexListener = (QuickIndexListener) this.listener;
                        // Position 0 is passed on unchanged; any other position is converted
                        // through the adapter's getCursorPosition.
                        if (originalPosition != 0) {
                            originalPosition = indexListener.owner.contactsAdapter.getCursorPosition(originalPosition);
                        }
                        if (indexListener.owner.layoutManager != null) {
                            ContactsFragment fragment = indexListener.owner;
                            // The fragment flag is set before scrolling; the position is clamped
                            // to the adapter's contact range and scrolled to the top with offset
                            // 0.
                            fragment.indexBarSuppressed = true;
                            LinearLayoutManager layoutManager = fragment.layoutManager;
                            ContactsFragment owner = indexListener.owner;
                            layoutManager.scrollToPositionWithOffset(owner.clamp(0, owner.contactsAdapter.getContactCount() - 1,
                                    originalPosition), 0);
                        }
                        ContactsAdapter contactsAdapter = indexListener.owner.contactsAdapter;
                        if (contactsAdapter != null) {
                            contactsAdapter.updateSectionHeaders();
                        }
                    }
                }
            } else if (action == 0) {
                // Only an ACTION_DOWN on a missing label hides the bubble; a move over one leaves
                // the last bubble showing.
                this.preview.visible = false;
            }
        }
        // Without a preview, handleTouch itself schedules no redraw.
        if (this.showPreview && this.preview.text != null) {
            this.invalidate();
        }
    }

    /**
     * Recomputes counts, widths and height from the indicators and is called from onMeasure; it
     * may collapse letters and, after the indicators adjust themselves, run again.
     */
    public final void updateLayoutSize() {
        // With no indicators the size is zero, and the counts from the last run are left as they
        // were.
        if (!this.hasIndicators()) {
            this.measuredWidth = 0;
            this.measuredHeight = 0;
            return;
        }
        int iconCount = 0;
        int letterIndicatorCount = 0;
        int iconWidth = 0;
        int textWidth = 0;
        int maxIconWidth = 0;
        int iconHeight = 0;
        int textHeight = 0;
        for(IndexIndicator indexIndicator : this.indicators) {
            // Icon sizes come from the first drawable of an icon indicator, and the last icon
            // indicator seen decides them.
            if (1 == indexIndicator.type ) {
                iconCount += indexIndicator.drawableIndicators.size();
                Drawable indicatorDrawable = (Drawable) indexIndicator.drawableIndicators.get(0);
                iconWidth = indicatorDrawable.getIntrinsicWidth();
                iconHeight = indicatorDrawable.getIntrinsicHeight();
                maxIconWidth = Math.max(maxIconWidth, iconWidth);
            } else if(indexIndicator.type == 0) {
                letterIndicatorCount += indexIndicator.drawableIndicators.size();
                // Cleared for each letter indicator, so the overrides kept are those of the last
                // one.
                this.displayTexts.clear();
                final Rect bounds = new Rect();
                String maxLabel = "A";
                int index = 0;
                int maxLength = 0;
                String displayMax ="A";
                for(Object item : indexIndicator.drawableIndicators) {
                    if (!(item == null) && (item instanceof String) ) {
                        final String strItem = (String) item;
                        if (!TextUtils.isEmpty(strItem)) {
                            final String adjustedItem;
                            if (TextUtils.isEmpty(strItem)) {
                                adjustedItem = " ";
                            } else {
                                // Display only the first run of digits of an index that contains digits
                                Matcher matcher = Pattern.compile("\\d{1,}").matcher(strItem);
                                if (matcher.find()) {
                                    adjustedItem = matcher.group();
                                } else {
                                    adjustedItem = strItem;
                                }
                            }
                            // Only changed labels are stored; e.g. "A12" stores "12" while "B"
                            // stores nothing.
                            if (!strItem.equals(adjustedItem)) {
                                this.displayTexts.put(index, adjustedItem);
                            }
                            int newLength = strItem.length();
                            // The longest raw label decides the preview width, and its displayed
                            // form gives the bar text size.
                            if (newLength > maxLength) {
                                maxLabel = strItem;
                                displayMax = adjustedItem;
                                maxLength = newLength;
                            }
                        }
                    }
                    // index advances for every entry, including skipped ones, so displayTexts keys
                    // match the list positions onDraw looks up.
                    ++index;
                }
                // Measured with the preview paint because it sizes the bubble.
                this.letterWidth = (int) this.previewPaint.measureText(maxLabel);
                // Bounds of the first character only, at the bar's text size.
                this.textPaint.getTextBounds(displayMax, 0, 1, bounds);
                textWidth = bounds.width();
                textHeight = bounds.height();
            }
        }
        this.totalIndicatorCount = iconCount + letterIndicatorCount;
        Log.println(Log.INFO, "fyt","mTotalIndicatorCount = "+this.totalIndicatorCount+"=------------, iconCount = "+
                iconCount+", letterCount = "+letterIndicatorCount);
        // Starts as one row per entry; only the collapsing branch lowers it.
        this.maxIndicatorPositionCount = this.totalIndicatorCount;
        // Example: icon width 24, text width 20 and padding 8 + 8 give contentWidth 40.
        this.contentWidth = Math.max(iconWidth, textWidth) + this.paddingStart + this.paddingEnd;
        this.previewWidth = Math.max(this.previewMinWidth, this.previewTextMargin * 2 + this.letterWidth);
        this.measuredWidth = this.contentWidth + (this.showPreview ? this.previewWidth + this.previewMarginEnd : 0);
        int indicatorHeight;
        // Row height is the largest of icon height, text height and miniHeight.
        indicatorHeight = Math.max(Math.max(iconHeight, textHeight), this.miniHeight);
        this.measuredHeight = Math.max(this.calculateHeight(indicatorHeight), this.showPreview ? this.previewMinHeight : 0);
        // Reset on each run so a bar that fits again draws every letter.
        this.ellipsisNum = 0;
        FeatureFlags.log("OPQuickIndexBar",
                "original mHeight==" + this.measuredHeight + "  mMaxHeight==" + this.maxHeight + "  indicatorHeight==" + indicatorHeight + "  mGapHeight==" + this.gapHeight);
        // Collapsing starts when the height plus the app-specific room exceeds maxHeight.
        boolean isOutOfHeightLimit = this.getVisualHeight() > this.maxHeight;
        if (isOutOfHeightLimit) {
            // Inverts calculateHeight: n rows need n * h + (n - 1) * gap + padding, so n =
            // (maxHeight - padding + gap) / (h + gap). Example: 1920, 200, 16 and 48 give 1736 /
            // 64 = 27 rows.
            int maxIndicatorCount = (this.maxHeight - this.getVisualPadding()+ this.gapHeight)/ (this.gapHeight + indicatorHeight);
            FeatureFlags.log("OPQuickIndexBar", "isOutOfHeightLimit = "+isOutOfHeightLimit+", maxCount ="+maxIndicatorCount);
            // Rows left for letters once each icon has taken one.
            int letterMaxPos = maxIndicatorCount - iconCount;
            FeatureFlags.log("OPQuickIndexBar", "original letterMaxPos==" + letterMaxPos + "  reallyCount==" + letterIndicatorCount);
            int reallyCount = letterIndicatorCount;
            // Starts at 1 and is raised before each try, so the first value tried is 2; if the
            // letters already fit, the loop does not run and 1 is kept.
            int ellipsisNum = 1;
            // Tries ellipsisNum 2, 3 and upward until the collapsed letter rows drop below
            // letterMaxPos or to one row. Two letters are kept out of the grouping and added back
            // as the + 2 below; the rest uses the same grouping as getAdjustedPosition. E.g. 28
            // letters with ellipsisNum 2: 27 / 3 = 9 with remainder 0, so 17 rows plus 2.
            while(reallyCount >= letterMaxPos && reallyCount > 1) {
                ellipsisNum++;
                int maxLetterCount =  letterIndicatorCount - 2;
                int divisor = ellipsisNum + 1;
                int quotient  = (maxLetterCount+1)/ divisor;
                int remainder = (maxLetterCount+1) % divisor;
                int extra = 0;
                if (remainder > 1) {
                    extra = 2;
                } else if (remainder == 1) {
                    extra = 1;
                }
                reallyCount = quotient * 2 + -1+extra;
                FeatureFlags.log("OPQuickIndexBar", "while ellipsisNum==" + ellipsisNum + "  middleLength==" +
                        maxLetterCount + "  quotient==" + quotient + "  remainder==" + remainder + "  reallyCount==" + reallyCount);
            }
            this.ellipsisNum = ellipsisNum;
            // Collapsed letter rows plus the two kept letters plus one row per icon, e.g. 2 icons
            // with 17 + 2 gives 21.
            this.maxIndicatorPositionCount = iconCount + reallyCount + 2;
            FeatureFlags.log("OPQuickIndexBar", "mMaxIndicatorPositionCount==" + this.maxIndicatorPositionCount);
            if (this.ellipsisNum > 0) {
                boolean adjusted =false;
                // adjustIndicators is called on every indicator, even after one has reported a
                // change, because the call comes first in the condition.
                for (IndexIndicator indexIndicator : this.indicators) {
                    FeatureFlags.log("OPQuickIndexBar", "Adjust index due to the index list is to be abbreviated.");
                    if (!indexIndicator.adjustIndicators() && !adjusted) {
                        continue;
                    }
                    adjusted = true;
                }
                // When any indicator changed its lists, layout is redone from the start; that run
                // resets ellipsisNum and repeats the height check.
                if (adjusted) {
                    this.updateLayoutSize();
                    return;
                }
            }
            // Otherwise the height follows the new row count, capped at maxHeight, and the old row
            // table is dropped so the next draw allocates one of the new size.
            this.measuredHeight = Math.min(this.calculateHeight(indicatorHeight), this.maxHeight);
            this.ellipsisPositionInfo = null;
        }
    }

    /**
     * Replaces the current indicator with this one; null or empty input only triggers an optional
     * invalidate.
     */
    public void addIndicator(IndexIndicator indexIndicator, boolean invalidate) {
        if (indexIndicator == null || indexIndicator.drawableIndicators == null
                || indexIndicator.drawableIndicators.size() <= 0) {
            if (invalidate) {
                this.invalidate();
            }
            return;
        }

        // The list is cleared before adding, so after a successful call it holds exactly this
        // indicator; the selection resets when the new toString differs from the old one.
        if (this.indicators != null && this.indicators.size()> 0) {
            if (!indexIndicator.toString().equals(this.indicators.get(0).toString())) {
                this.currentSelectPosition = -1;
            }
            this.indicators.clear();
        }

        if (this.indicators == null) {
            this.indicators = new ArrayList<>();
        }
        // The list is empty at this point, so every branch puts the indicator at position 0.
        if (indexIndicator.order >= this.indicators.size()) {
            this.indicators.add(indexIndicator);
        } else if (indexIndicator.order <= 0) {
            this.indicators.add(0, indexIndicator);
        } else {
            this.indicators.add(indexIndicator.order, indexIndicator);
        }
        // Clearing the name lets the next setCurrentIndexIndicator run even for the same label.
        this.currentIndicatorName = null;
        if (invalidate) {
            // requestLayout rather than only invalidate, so onMeasure reruns updateLayoutSize for
            // the new entries.
            this.requestLayout();
        }
        FeatureFlags.log("OPQuickIndexBar",
                "setIndicators()-->indicator==" + indexIndicator.toString() + "  invalidate==" + invalidate + " mIndicators.size()==" + this.indicators.size());
    }

    /**
     * Returns the live list held by this view.
     */
    public List<IndexIndicator> getIndicators() {
        return this.indicators;
    }

    public boolean isLocaleRtl() {
        Locale locale = this.getResources().getConfiguration().locale;
        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws icon rows, then letter rows with dots for collapsed runs, then the preview bubble; it
     * also sets indicatorLeft, indicatorTop and the row table that handleTouch depends on.
     */
    @Override
    public void onDraw(Canvas canvas) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("onDraw()-->mTotalIndicatorCount==").append(this.maxIndicatorPositionCount);
        FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());
        if (this.indicatorVisible && this.hasIndicators() && this.maxIndicatorPositionCount > 0) {
            int letterIndex = 0;
            // Reset on each draw so row numbers start at 0 for both drawing and selection checks.
            currentDrawPosition = 0;
            // In left-to-right layout with a preview, the bar sits to the right of the bubble
            // area; otherwise it starts at x 0.
            this.indicatorLeft = this.isRtl || !this.showPreview ? 0 : this.previewWidth + this.previewMarginEnd;
            // With an exact height the content block is centred and shifted up by verticalOffset;
            // e.g. a 1200 px view with 1000 px of content and offset 0 moves it down 100 px.
            int n = this.exactHeight ? (this.getMeasuredHeight() - this.measuredHeight) / 2 - this.verticalOffset : 0;
            this.indicatorTop = this.paddingTop + n;
            n = this.contentWidth;
            // Row height must match the handleTouch formula, or touches land on the wrong row.
            int n2 = ((this.exactHeight ? this.measuredHeight : this.getMeasuredHeight()) - this.paddingTop - this.paddingBottom) / this.maxIndicatorPositionCount;
            for (IndexIndicator indexIndicator : this.indicators) {
                if (1 == indexIndicator.type) {
                    for (Object item : indexIndicator.drawableIndicators) {
                        if (item instanceof Drawable) {
                            Drawable localDrawable = (Drawable) item;
                            int startPadding = this.indicatorLeft;
                            int startTop = this.indicatorTop + currentDrawPosition * n2;
                            int endLeft = startPadding + n;
                            // Each icon fills its row cell across contentWidth, minus gapHeight at
                            // the bottom.
                            int endTop = this.indicatorTop + (currentDrawPosition + 1) * n2 - this.gapHeight;
                            // The selected icon is tinted with selectColor; the others lose any
                            // earlier tint, since the same drawable is drawn again on each pass.
                            if (this.isSelectedIndicator()) {
                                localDrawable.setColorFilter(this.selectColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                localDrawable.clearColorFilter();
                            }
                            localDrawable.setBounds(startPadding, startTop, endLeft, endTop);
                            localDrawable.draw(canvas);
                            currentDrawPosition += 1;
                        }
                    }
                } else if (indexIndicator.type == 0) {
                    ArrayList<Object> letters = indexIndicator.drawableIndicators;
                    // Row where this indicator starts, passed to recordEllipsisPosition as the
                    // base of the stored entry index.
                    int startPosition = this.currentDrawPosition;
                    int size = letters.size();
                    boolean isSelectedIndicator = false;
                    // skipNum is the next entry drawn as a letter; entries before it are hidden in
                    // the current dot row.
                    int skipNum = 0;
                    for (; letterIndex < size; ++letterIndex) {
                        String letter = this.displayTexts.get(letterIndex);
                        if (TextUtils.isEmpty(letter)) {
                            letter = (String) letters.get(letterIndex);
                        }
                        boolean contained = this.containsIndicatorName(letter);
                        // Trace with ellipsisNum 2 and 10 letters: rows are letter 0, dot for 1 to
                        // 2, letter 3, dot for 4 to 5, letter 6, dot for 7 to 8, letter 9; the
                        // last letter is always drawn.
                        if (this.hasEllipsis()) {
                            if (letterIndex < skipNum && letterIndex != size - 1) {
                                int ellipsisIndex = skipNum - this.ellipsisNum;
                                // Flags the group once a hidden entry is present, so its dot is
                                // not greyed.
                                if (!(!isSelectedIndicator && !contained)) {
                                    isSelectedIndicator = true;
                                } else {
                                    isSelectedIndicator = false;
                                }
                                // The dot is drawn at the first hidden entry of the group, and its
                                // record covers ellipsisNum entries from there.
                                if (letterIndex == ellipsisIndex) {
                                    int color = this.getIndicatorColor(isSelectedIndicator);
                                    float pointStartPadding = (float) (this.indicatorLeft + (this.isRtl ? this.paddingEnd : this.paddingStart));
                                    float pointCenterX = pointStartPadding + (n - this.paddingStart - this.paddingEnd) / 2.0F;
                                    float pointCenterY = (float) (this.indicatorTop + this.currentDrawPosition * n2) + (n2 - this.gapHeight) / 2.0F;
                                    this.textPaint.setColor(color);
                                    // The dot radius is a fixed 8 px.
                                    canvas.drawCircle(pointCenterX, pointCenterY, 8.0F, this.textPaint);
                                    this.recordEllipsisPosition(startPosition, letterIndex, this.ellipsisNum);
                                    this.currentDrawPosition += 1;
                                    isSelectedIndicator = false;
                                }
                                continue;
                            }
                            // Drawing this letter moves the next letter position ellipsisNum + 1
                            // entries further.
                            skipNum += this.ellipsisNum + 1;
                        }
                        int color = this.getIndicatorColor(contained);
                        float pointStartPadding = (float) (this.indicatorLeft + (this.isRtl ? this.paddingEnd : this.paddingStart));
                        float pointCenterX = pointStartPadding + (n - this.paddingStart - this.paddingEnd) / 2.0F;
                        int startTop = this.indicatorTop + this.currentDrawPosition * n2;
                        // The text baseline sits at the middle of the row below the gap.
                        float pointCenterY = (float) (startTop + this.gapHeight) + (n2 - this.gapHeight) / 2.0F;
                        this.textPaint.setColor(color);
                        canvas.drawText(letter, pointCenterX, pointCenterY, this.textPaint);
                        // Count 0 marks a row that holds one entry.
                        this.recordEllipsisPosition(startPosition, letterIndex, 0);
                        this.currentDrawPosition += 1;
                    }
                }
                // Letter positions restart for the next indicator.
                letterIndex = 0;
            }
            PreviewPopup popup = this.preview;
            // The bubble is drawn only when previews are on and a touch has made it visible.
            if (this.showPreview && popup != null && PreviewPopup.isVisible(popup)) {
                String text = (String) popup.text;
                Rect localRect = new Rect();
                this.previewPaint.getTextBounds(text, 0, text.length(), localRect);
                int textWidth = localRect.width();
                int textHeight = localRect.height();
                // The bubble width follows the actual text, unlike previewWidth, which used the
                // longest label.
                int backgroundWidth = Math.max(this.previewMinWidth, this.previewTextMargin * 2 + textWidth);
                int anchorY = popup.anchorY;
                int left;
                // In right-to-left layout the bubble starts after the bar and margin; otherwise it
                // is right-aligned in the preview area to the left of the bar.
                if (this.isRtl) {
                    left = this.contentWidth + this.previewMarginEnd;
                } else {
                    left = this.previewWidth - backgroundWidth;
                }
                // Centred on the finger, but top is clamped at 0 and bottom kept at least
                // previewMinHeight, so near the top the bubble keeps its full height; e.g. anchorY
                // 20 with min 100 gives 0 to 100.
                int top = Math.max(anchorY - this.previewMinHeight / 2, 0);
                int right = left + backgroundWidth;
                int bottom = Math.max(this.previewMinHeight / 2 + anchorY, this.previewMinHeight);
                // The text centre moves half the triangle length away from the pointer side.
                float pointCenterX = (float) ((backgroundWidth + (this.isRtl ? this.previewTriangleLength : -this.previewTriangleLength)) / 2 + left);
                // The baseline sits half the text height below the bubble's middle, which centres
                // the glyphs.
                float pointCenterY = (float) (textHeight / 2 + (this.previewMinHeight / 2 + top));
                Drawable localDrawable = popup.background;
                localDrawable.setBounds(left, top, right, bottom);
                localDrawable.draw(canvas);
                canvas.drawText((String) popup.text, pointCenterX, pointCenterY, this.previewPaint);
                // After the finger lifts, this frame shows the bubble once more, then hides it and
                // redraws 100 ms later without it.
                if (this.isTouchIdle && PreviewPopup.isVisible(popup)) {
                    popup.visible = false;
                    this.postInvalidateDelayed(100L);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("onLayout (left, top) == (").append(left).append(", ").append(top).append(") (right, bottom) == (").append(right).append(", ").append(bottom).append(")");
        FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int layoutUpdated;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // updateLayoutSize runs exactly once on either path, so the counts used by onDraw and
        // handleTouch are current.
        if (MeasureSpec.EXACTLY == widthMode) {
            // An exact width is taken as given; otherwise the computed width is used.
            width = MeasureSpec.getSize(widthMeasureSpec);
            layoutUpdated = 0;
        } else {
            this.updateLayoutSize();
            layoutUpdated = 1;
            width = this.measuredWidth;
        }
        if (layoutUpdated == 0) {
            this.updateLayoutSize();
        }
        int height = this.measuredHeight;
        // An exact height spec overrides the computed height and sets exactHeight, so rows keep
        // their computed size and are centred.
        if (MeasureSpec.EXACTLY == heightMode) {
            this.exactHeight = true;
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        this.setMeasuredDimension(width, height);
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("onMeasure()-->measuredWidth==").append(width).append("  measuredHeight==").append(height).append("  mTotalIndicatorCount==").append(this.maxIndicatorPositionCount);
        FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());
    }

    /**
     * Handles touches only while shown and enabled; accepted DOWN and in-range MOVE events are
     * consumed, everything else goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.indicatorVisible) {
            return super.onTouchEvent(motionEvent);
        }
        if (!this.isEnabled()) {
            return super.onTouchEvent(motionEvent);
        }
        int actionMode = motionEvent.getAction();
        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        boolean touchEnabled = true;
        switch (actionMode) {
            case MotionEvent.ACTION_UP:
                // Marks the touch finished so the next onDraw hides the bubble, and the 150 ms
                // delay schedules that pass; the listener is cast to QuickIndexListener to report
                // the release.
                this.isTouchIdle = true;
                if (this.showPreview) {
                    this.postInvalidateDelayed(150L);
                }
                if (this.listener != null) {
                    ((QuickIndexListener) this.listener).onIndicatorReleased();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the content range fall through without changing the selection.
                if (!this.isTouchInRange(touchY)) {
                    break;
                }
                this.handleTouch(touchY, actionMode);

                return true;
            case MotionEvent.ACTION_DOWN:
                // Touches over the preview area are ignored
                if (this.showPreview) {
                    if (this.isRtl) {
                        touchEnabled = touchX < (float) this.contentWidth;
                    } else {
                        touchEnabled = touchX > (float) (this.previewWidth + this.previewMarginEnd);
                    }
                }

                boolean inRange = false;
                // Same range as isTouchInRange.
                if(touchY > (indicatorTop - paddingTop) &&touchY < (indicatorTop + measuredHeight - paddingTop -paddingBottom)){
                    inRange = true;
                }

                if(touchEnabled && inRange){
                    isTouchIdle = false;
                    handleTouch(touchY,actionMode);
                    // A touch taken by the bar also hides the soft keyboard for this window.
                    InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getWindowToken(),0);
                    return true;
                }
                break;
            default:
                // Any other action, such as cancel, hides the bubble and redraws 150 ms later.
                this.isTouchIdle = true;
                this.preview.visible = false;
                if (this.showPreview) {
                    this.postInvalidateDelayed(150L);
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Redraws only when indicators are set and the caller asks for it.
     */
    public void requestRedrawIfNeeded(boolean bl) {
        List<IndexIndicator> list = this.indicators;
        if (list != null && bl) {
            this.invalidate();
        }
    }

    public void clearSelection() {
        // Acts only while shown and while a row is selected, so it does not redraw for nothing.
        if (this.indicatorVisible && -1 != this.currentSelectPosition) {
            this.currentSelectPosition = -1;
            this.invalidate();
        }
    }

    /**
     * Selects the row for a label; a repeat of the current name is skipped.
     */
    public void setCurrentIndexIndicator(String indicator) {
        if (this.currentIndicatorName != null && this.currentIndicatorName.equals(indicator)) {
            return;
        }

        this.currentIndicatorName = indicator;
        final boolean indicatorFlag = TextUtils.isEmpty(indicator);
        // An empty or unmatched label leaves entry 0, which maps to row 0.
        int indicatorIndex = 0;
        if (!indicatorFlag && this.hasIndicators()) {
            int i =0;
            // The entry index is the running total of earlier indicators' sizes plus the match
            // position in this one.
            for (IndexIndicator indexIndicator : this.indicators) {
                int index = -1;
                if (1 == indexIndicator.type) {
                    final String[] drawableMarks = indexIndicator.getDrawableMarks();
                    int count = 0;
                    for (final String s : drawableMarks) {
                        if (indicator.equals(s)) {
                            index = count;
                            break;
                        }
                        ++count;
                    }
                } else if (indexIndicator.type == 0) {
                    int count = 0;
                    for (final Object s : indexIndicator.drawableIndicators) {
                        // Matches by equals against the raw labels, not the digit-only display
                        // text.
                        if (indicator.equals(s)) {
                            index = count;
                            break;
                        }
                        ++count;
                    }
                }
                if (index < 0) {
                    i += indexIndicator.drawableIndicators.size();
                    continue;
                }
                indicatorIndex = i + index;
                break;
            }
        }
        // Converts the entry index to its draw row, so a hidden letter selects its dot.
        this.currentSelectPosition = this.getAdjustedPosition(indicatorIndex);
        this.invalidate();
        FeatureFlags.log("OPQuickIndexBar", "setCurrentIndex()-->indicatorName==" + indicator);
    }

    /**
     * Same mapping for a caller that already has an entry index; an unchanged row is skipped, and
     * a redraw happens only while visible.
     */
    public void setCurrentIndexPosition(int position) {
        int curPos =this.getAdjustedPosition(position);
        if (curPos == this.currentSelectPosition) {
            return;
        }
        this.currentSelectPosition = curPos;
        if (this.indicatorVisible) {
            this.invalidate();
        }
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("setCurrentTopIndexPosition()-->  position==").append(position).append("  mCurrentSelectPosition==").append(this.currentSelectPosition);
        FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the bubble so it does not stay on screen once touches stop reaching the
        // bar.
        if (!enabled) {
            this.preview.visible = false;
        }
        super.setEnabled(enabled);
    }

    public void setFeedBackEnabled(boolean enable) {
        this.feedbackEnabled = enable;
    }

    public void setIndicatorVisibility(boolean visible) {
        if (visible != this.indicatorVisible) {
            this.indicatorVisible = visible;
            this.invalidate();
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("setIndicatorVisibility mIsVisible==").append(this.indicatorVisible);
            FeatureFlags.log("OPQuickIndexBar", localStringBuilder.toString());
        }
    }

    /**
     * Must be 0 to 2; see performFeedback.
     */
    public void setIntensityIndex(int index) {
        this.intensityIndex = index;
    }

    public void setOnIndicatorSelectListener(OnIndicatorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rows times row height, plus a gap between each pair of rows, plus both paddings; e.g. 26
     * rows of 48 px, gap 16 and padding 40 + 40 give 1248 + 400 + 80 = 1728.
     */
    public final int calculateHeight(int indicatorHeight) {
        int height = this.maxIndicatorPositionCount * indicatorHeight + this.paddingTop
                + (this.maxIndicatorPositionCount - 1) * this.gapHeight + this.paddingBottom;
        FeatureFlags.log("OPQuickIndexBar", "calculateHeight result = " + height + ", mPaddingTop =" + this.paddingTop
                + ", mMaxIndicator = " + this.maxIndicatorPositionCount + ", indicatorHeight = " + indicatorHeight
                + ", mGapHeight = " + this.gapHeight + ", mPaddingBottom = " + this.paddingBottom);
        return height;
    }

    /**
     * Accepts y strictly between indicatorTop - paddingTop and indicatorTop + measuredHeight -
     * paddingTop - paddingBottom; e.g. top 140, padding 40 + 40 and height 1000 give 100 to 1060.
     */
    public final boolean isTouchInRange(float pocessY) {
        if (pocessY > (float) this.indicatorTop - (float) this.paddingTop && pocessY < (float) (this.indicatorTop + this.measuredHeight - this.paddingTop - this.paddingBottom)) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * Empty marker type; handleTouch and onTouchEvent cast any listener set here to
     * QuickIndexListener.
     */
    public static interface OnIndicatorSelectListener {
    }

    /**
     * Preview bubble state shared by handleTouch, onTouchEvent and onDraw: the text shown, the
     * finger y and whether it is showing.
     */
    public class PreviewPopup {

        Drawable background;
        int anchorY;
        boolean visible;
        /**
         * Stored as Object but cast to String in onDraw.
         */
        Object text;

        /**
         * Reads the outer isRtl, so it must be created after that field is set; the pointer
         * direction stays fixed for the popup's life.
         */
        PreviewPopup(Context context) {
            int icon;
            if (isRtl) {
                icon = R.drawable.oneplus_fastscroll_label_left_material;
            } else {
                icon = R.drawable.oneplus_fastscroll_label_right_material;
            }
            Drawable background = context.getDrawable(icon);
            this.background = background;
        }

        static boolean isVisible(PreviewPopup preview) {
            return preview.visible;
        }
    }

    /**
     * Label and list position found for a touch; originalPosition is -1 when none is known.
     */
    public class TouchTarget {
        String text;
        int originalPosition;

        TouchTarget(String text, int originalPosition) {
            this.text = text;
            this.originalPosition = originalPosition;
        }
    }
}
