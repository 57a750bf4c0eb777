/*
 * Inflates the recording layout into this view and shows an elapsed time, given in milliseconds,
 * as text. formatTime turns the milliseconds into a clock string. setTime splits that string on
 * ":" into the two text views and can end the timer animation and set the timer's alpha.
 */
package com.android.dialer.voicemail.settings.gretting.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class RecordView extends RelativeLayout {
    public View rootView = null;
    public LinearLayout timerView;
    public ObjectAnimator timerAnimator;
    public String timeText = "";
    public TextView minuteView;
    public TextView secondView;

    public RecordView(Context context) {
        super(context);
        initViews(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    /**
     * View.inflate with this as root attaches the layout to this view and returns this view, so
     * rootView is the RecordView itself and the lookups search the inflated children.
     */
    public void initViews(Context context) {
        this.rootView = View.inflate(context, R.layout.layout_record_view, this);
        this.timerView = (LinearLayout)this.rootView.findViewById(R.id.id_timerView1);
        this.minuteView = (TextView)this.rootView.findViewById(R.id.op_record_page_minView);
        this.secondView = (TextView)this.rootView.findViewById(R.id.op_record_page_secView);
    }

    /**
     * Worked example: 3723450 ms gives hs 1, mins 2, ss 3 and tenths 4, so the result is
     * "01:02:03.4", or "01:02:03" when ms is false; 123000 ms gives "02:03".
     */
    public String formatTime(long time, boolean ms) {
        long seconds;
        long mins;
        long ss;
        // Keeps only the tenths digit of the leftover milliseconds, so 450 ms becomes 4.
        long ms_ = time % 1000L / 100L;
        time /= 1000L;
        long hs = time / 3600L;
        seconds = time % 3600L;
        mins = seconds / 60L;
        ss = seconds % 60L;
        if(hs > 0L) {
            return ms ? String.format("%02d:%02d:%02d.%d", new Object[]{Long.valueOf(hs), Long.valueOf(mins), Long.valueOf(ss), Long.valueOf(ms_)}) : String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hs), Long.valueOf(mins), Long.valueOf(ss)});
        } else {
            return ms ? String.format("%02d:%02d.%d", new Object[]{Long.valueOf(mins), Long.valueOf(ss), Long.valueOf(ms_)}) : String.format("%02d:%02d", new Object[]{Long.valueOf(mins), Long.valueOf(ss)});
        }
    }

    public void setTime(long time, boolean updateView) {
        this.timeText = this.formatTime(time, false);
        // Under an hour the string is "mm:ss", so "02:03" splits into "02" for the minute view and
        // "03" for the second view.
        String[] values = this.timeText.split(":");
        if(this.minuteView != null) {
            this.minuteView.setText(values[0]);
        }

        if(this.secondView != null) {
            this.secondView.setText(values[1]);
        }

        // A running animator is ended before the alpha is set, so it does not keep changing the
        // alpha afterwards.
        if(this.timerView != null && updateView) {
            if(this.timerAnimator != null && this.timerAnimator.isRunning()) {
                this.timerAnimator.end();
            }

            this.timerView.setAlpha(0.87F);
        }

    }
}
