/*
 * An ImageView that rounds its corners by drawing itself into an offscreen ARGB bitmap and cutting
 * each corner away with a DST_OUT paint. The finished bitmap is then drawn onto the real canvas.
 * The radius comes from a dimension resource, and the first styleable attribute overrides it when
 * set. onMeasure passes the width spec for both axes, so the view is measured as a square.
 */
package com.android.rcsuce.photo;

import app.core.dialer.Styleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlalor.dialer.R;

public class EnrichedCallRoundImageView extends ImageView {
    public Paint bitmapPaint;
    public Paint cornerPaint;
    /**
     * Both radii are in pixels and start equal; they stay equal because both read the same
     * attribute.
     */
    public int radiusX;
    public int radiusY;

    public EnrichedCallRoundImageView(Context context) {
        this(context, null);
    }

    public EnrichedCallRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrichedCallRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public EnrichedCallRoundImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.radiusX = getContext().getResources().getDimensionPixelSize(R.dimen.op_control_radius_r12);
        this.radiusY = this.radiusX;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.RoundRectImageView);
            // Both radii read index 0, so one attribute sets both; for example, 8dp yields the
            // same pixel value for radiusX and radiusY.
            this.radiusX = ta.getDimensionPixelSize(0, this.radiusX);
            this.radiusY = ta.getDimensionPixelSize(0, this.radiusY);
            ta.recycle();
        }
        this.cornerPaint = new Paint();
        // -1 is opaque white; under DST_OUT only its alpha counts, so the painted corner areas
        // become fully transparent.
        this.cornerPaint.setColor(-1);
        this.cornerPaint.setAntiAlias(true);
        this.cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.bitmapPaint = new Paint();
        // A null xfermode gives normal source-over drawing of the finished bitmap.
        this.bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is allocated on every draw; Bitmap.createBitmap throws when width or height
        // is zero, so this needs a laid-out view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Drawing into the offscreen bitmap first lets DST_OUT erase only this view's own pixels,
        // not whatever lies beneath it.
        super.draw(bitmapCanvas);
        // Each corner path encloses the region between the corner point and a quarter arc. With
        // radius 12, the top-left path goes (0,12) to (0,0) to (12,0), then arcs in the oval 0..24
        // from -90° sweeping -90° back to (0,12).
        Path pathLeftTop = new Path();
        pathLeftTop.moveTo(0.0f, (float) this.radiusY);
        pathLeftTop.lineTo(0.0f, 0.0f);
        pathLeftTop.lineTo((float) this.radiusX, 0.0f);
        pathLeftTop.arcTo(new RectF(0.0f, 0.0f, (float) (this.radiusX * 2), (float) (this.radiusY * 2)), -90.0f, -90.0f);
        pathLeftTop.close();
        bitmapCanvas.drawPath(pathLeftTop, this.cornerPaint);
        Path pathLeftBottom = new Path();
        pathLeftBottom.moveTo(0.0f, (float) (getHeight() - this.radiusY));
        pathLeftBottom.lineTo(0.0f, (float) getHeight());
        pathLeftBottom.lineTo((float) this.radiusX, (float) getHeight());
        // This arc starts at 90°, the bottom point (radiusX, height), and sweeps to 180°, ending
        // at (0, height - radiusY).
        pathLeftBottom.arcTo(new RectF(0.0f, (float) (getHeight() - (this.radiusY * 2)), (float) (this.radiusX * 2), (float) getHeight()), 90.0f, 90.0f);
        pathLeftBottom.close();
        bitmapCanvas.drawPath(pathLeftBottom, this.cornerPaint);
        Path pathRightTop = new Path();
        pathRightTop.moveTo((float) getWidth(), (float) this.radiusY);
        pathRightTop.lineTo((float) getWidth(), 0.0f);
        pathRightTop.lineTo((float) (getWidth() - this.radiusX), 0.0f);
        // This arc starts at -90°, the top point (width - radiusX, 0), and sweeps clockwise to 0°,
        // ending at (width, radiusY).
        pathRightTop.arcTo(new RectF((float) (getWidth() - (this.radiusX * 2)), 0.0f, (float) getWidth(), (float) (0 + (this.radiusY * 2))), -90.0f, 90.0f);
        pathRightTop.close();
        bitmapCanvas.drawPath(pathRightTop, this.cornerPaint);
        Path pathRightBottom = new Path();
        pathRightBottom.moveTo((float) (getWidth() - this.radiusX), (float) getHeight());
        pathRightBottom.lineTo((float) getWidth(), (float) getHeight());
        pathRightBottom.lineTo((float) getWidth(), (float) (getHeight() - this.radiusY));
        // This arc starts at 0°, (width, height - radiusY), and sweeps to 90°, closing at (width -
        // radiusX, height).
        pathRightBottom.arcTo(new RectF((float) (getWidth() - (this.radiusX * 2)), (float) (getHeight() - (this.radiusY * 2)), (float) getWidth(), (float) getHeight()), 0.0f, 90.0f);
        pathRightBottom.close();
        bitmapCanvas.drawPath(pathRightBottom, this.cornerPaint);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
        // The bitmap is freed at once because a fresh one is made on the next draw.
        bitmap.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
