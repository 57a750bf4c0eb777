/*
 * Draws a single row of small icons: one filled circle per call type added, in the order added,
 * followed by one square per enabled feature flag. Every mutator requests both a new layout and a
 * redraw, because the number of icons decides the measured width. Each icon is size pixels square,
 * with a gap of a third of size between icons.
 */
package com.android.dialer.calllogutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dot per call type added (incoming green, outgoing blue, missed red, voicemail purple,
 * rejected orange, blocked grey), then a square for each feature shown (video, HD, RTT, assisted
 * dialing).
 */
public class CallTypeIconsView extends View {
    private final List<Integer> callTypes = new ArrayList<>();
    /**
     * Flag indexes: 0 video, 1 HD, 2 RTT, 3 assisted dialing. onDraw reads featureColors in the
     * same order.
     */
    private final boolean[] features = new boolean[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon edge is 12dp in pixels; for example, a density of 3.0 gives 36.
        size = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only the call types are reset; the feature flags keep their values.
     */
    public void clear() {
        callTypes.clear();
        requestLayout();
        invalidate();
    }

    public void add(int callType) {
        callTypes.add(callType);
        requestLayout();
        invalidate();
    }

    public void setShowVideo(boolean show) {
        setFeature(0, show);
    }

    public void setShowHd(boolean show) {
        setFeature(1, show);
    }

    public void setShowRtt(boolean show) {
        setFeature(2, show);
    }

    public void setShowAssistedDialed(boolean show) {
        setFeature(3, show);
    }

    private void setFeature(int index, boolean show) {
        features[index] = show;
        requestLayout();
        invalidate();
    }

    private int iconCount() {
        int count = callTypes.size();
        for (boolean feature : features) {
            count += feature ? 1 : 0;
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = iconCount();
        // The width is count icons plus count minus one gaps, and the height is always one icon,
        // whatever the measure specs ask. With size 36 and three icons: 3*36 + 2*36/3 = 108 + 24 =
        // 132. With no icons the width is 0.
        setMeasuredDimension(count == 0 ? 0 : count * size + (count - 1) * size / 3, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        // Each circle has radius size/2 and its centre r from the top, so it fills the row's
        // height.
        float r = size / 2f;
        for (int type : callTypes) {
            paint.setColor(colorOf(type));
            canvas.drawCircle(left + r, r, r, paint);
            // Moves one icon plus one gap to the right; the squares continue from where the last
            // circle ended.
            left += size + size / 3;
        }
        int[] featureColors = {Color.rgb(0, 137, 123), Color.rgb(84, 110, 122), Color.rgb(121, 85, 72), Color.rgb(255, 179, 0)};
        for (int i = 0; i < features.length; i++) {
            if (features[i]) {
                paint.setColor(featureColors[i]);
                canvas.drawRect(left, 0, left + size, size, paint);
                left += size + size / 3;
            }
        }
    }

    private static int colorOf(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
            // A call answered on another device gets the incoming colour.
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
                return Color.rgb(67, 160, 71);
            case CallLog.Calls.OUTGOING_TYPE:
                return Color.rgb(30, 136, 229);
            case CallLog.Calls.MISSED_TYPE:
                return Color.rgb(229, 57, 53);
            case CallLog.Calls.VOICEMAIL_TYPE:
                return Color.rgb(142, 36, 170);
            case CallLog.Calls.REJECTED_TYPE:
                return Color.rgb(251, 140, 0);
            // Every other type, blocked calls included, is drawn grey.
            default:
                return Color.GRAY;
        }
    }
}
