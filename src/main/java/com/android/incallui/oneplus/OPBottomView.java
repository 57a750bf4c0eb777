/*
 * Draws a filled circle that grows from the bottom-left or bottom-right corner as a reveal effect.
 * Callers set revealRadius and alignLeft, and the change shows on the next draw. The radius is
 * capped at the screen diagonal, which is enough to cover the whole display.
 */
package com.android.incallui.oneplus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ixlalor.dialer.R;

public class OPBottomView extends View {
    public Paint paint;
    public float centerX, centerY;
    public float revealRadius;
    public Context mContext;
    public boolean alignLeft;
    public float maxRadius;
    public float buttonDiameter;

    public OPBottomView(Context context) {
        this(context, null);
    }

    public OPBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initialize();
    }

    private float getMaxCircleSize() {
        WindowManager wm =
                (WindowManager) mContext.getSystemService(
                        Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // The cap is the display diagonal; for example, 1080 × 2400 gives about 2632 px.
        return (float) Math.hypot(display.getWidth(), display.getHeight());
    }

    public final void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff2479d5);
        paint.setStyle(Paint.Style.FILL);
        maxRadius = getMaxCircleSize();
        buttonDiameter = mContext.getResources().getDimension(R.dimen.op_ignore_button_diameter);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A radius of zero or less draws no circle.
        if (revealRadius > 0f) {
            if (alignLeft) {
                // The centre sits half a button diameter in from the side and from the bottom, so
                // the circle grows from the centre of a button placed in that corner.
                centerX = buttonDiameter / 2;
                centerY = getHeight() - (buttonDiameter / 2);
            } else {
                centerX = getWidth() - (buttonDiameter / 2);
                centerY = getHeight() - (buttonDiameter / 2);
            }
            canvas.drawCircle(
                    centerX,
                    centerY,
                    (revealRadius > maxRadius ? maxRadius : revealRadius),
                    paint);
        }
        super.onDraw(canvas);
    }

}
