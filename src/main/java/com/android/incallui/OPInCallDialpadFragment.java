/*
 * Turns presses on an in-call twelve-key dialpad into DTMF tones sent through an
 * InCallDialpadPresenter, and shows the typed digits. onCreateView inflates the layout, registers
 * this fragment on each key button and the back button, attaches a DtmfKeyListener to the digits
 * field, and enlarges the dialpad and a spacer when on-screen navigation keys are enabled. The
 * press, touch and hardware-key handlers each look up the key's view id in keyCharMap, call
 * startDtmf with that character on the way down and stopDtmf on release. onResume restyles the
 * keys and picks the dialpad background from CallManager. When the sliding container settles, the
 * hosting InCallActivity is asked to hide the dialpad.
 */
package com.android.incallui;

import app.core.dialer.metrics.LoggingBindings;
import app.dialer.core.log.DebugLog;
import app.dialer.common.log.Logger;
import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;
import app.dialer.incall.call.CallManager;
import app.incall.DtmfKeyListener;
import app.incall.InCallDialpadPresenter;
import app.core.incall.baseui.InCallDialpadView;
import app.core.incall.baseui.InCallFragment;
import app.core.incall.baseui.Presenter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;
import com.android.phone.common.dialpad.DialpadKeyButton;
import com.android.phone.common.dialpad.DialpadView;
import com.ixlalor.dialer.R;

import java.util.Map;

/**
 * One instance serves as the dialpad UI and as the click, key, touch and press listener, so every
 * handler below shares the same presenter and key map.
 */
public class OPInCallDialpadFragment extends InCallFragment implements InCallDialpadPresenter.DialpadUi, View.OnKeyListener, View.OnClickListener, DialpadKeyButton.OnPressedListener, View.OnTouchListener {
    // Maps dialpad key view ids to the DTMF characters they send.
    public static final Map<Integer, Character> keyCharMap = new ArrayMap();
    /**
     * Set in onCreateView and stays null if the layout has no digits view; setDigits does nothing
     * while it is null.
     */
    public EditText digits;
    /**
     * Created in onCreateView from the presenter and dropped in onDestroyView.
     */
    public DtmfKeyListener dtmfKeyListener;
    public DialpadView dialpadView;
    /**
     * Key ids walked in order by onCreateView and onResume; each one has a character in
     * keyCharMap.
     */
    public final int[] dialpadButtonIds = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound};
    /**
     * Its settle callback is what closes the dialpad after a slide.
     */
    public DialpadSlidingView slidingContainer;
    /**
     * Spacer below the keys whose height is raised when navigation keys are shown on screen.
     */
    public View spaceView;
    static {
        OPInCallDialpadFragment.keyCharMap.put(R.id.one, Character.valueOf('1'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.two, Character.valueOf('2'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.three, Character.valueOf('3'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.four, Character.valueOf('4'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.five, Character.valueOf('5'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.six, Character.valueOf('6'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.seven, Character.valueOf('7'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.eight, Character.valueOf('8'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.nine, Character.valueOf('9'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.zero, Character.valueOf('0'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.pound, Character.valueOf('#'));
        OPInCallDialpadFragment.keyCharMap.put(R.id.star, Character.valueOf('*'));
        new Handler(Looper.getMainLooper());
    }

    @Override
    public Presenter createPresenter() {
        // The handlers cast this.presenter to InCallDialpadPresenter, so that cast relies on the
        // presenter being created here.
        return new InCallDialpadPresenter();
    }

    /**
     * Replaces the whole text; before the view exists the value is discarded rather than kept.
     */
    public void setDigits(String phone_number) {
        if(digits != null) {
            digits.setText(phone_number);
        }
    }

    @Override
    public void appendDigitsToField(char digit) {
        // Adds one character to the visible text only; the tone itself is started by the press
        // handlers.
        digits.append(String.valueOf(digit));
    }

    @Override
    public void onClick(View view) {
        Logger.debug(this, "onClick");
        // Key buttons also send clicks here, but only the back button acts; key tones come from
        // onPressed instead.
        if(view.getId() != R.id.dialpad_back) {
            return;
        }

        EventLogger eventLogger = LoggingBindings.get(getContext());
        ButtonEvent buttonEvent = ButtonEvent.IN_CALL_DIALPAD_CLOSE_BUTTON_PRESSED;
        eventLogger.log(buttonEvent);
        // After logging the close press, closing is left to the activity's back handling.
        this.getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment framework adds the returned view to the
        // container.
        View view = layoutInflater.inflate(R.layout.op_dtmf_twelve_key_dialer_view, container, false);
        this.spaceView = view.findViewById(R.id.op_space_view);
        view.findViewById(R.id.dialpad_back).setOnClickListener(this);
        slidingContainer = (DialpadSlidingView)view.findViewById(R.id.sliding_container);
        slidingContainer.setOnDialpadSlidingListener(new DialpadSlidingView.OnDialpadSlidingListener() {
            @Override
            public void onSlidingSettled() {
                Logger.info(this, "onHideDialpad");
                // A settled slide hides the dialpad through InCallActivity only; with no activity
                // or another host, nothing happens.
                if(OPInCallDialpadFragment.this.getActivity() != null && OPInCallDialpadFragment.this.getActivity() instanceof InCallActivity) {
                    ((InCallActivity)OPInCallDialpadFragment.this.getActivity()).hideDialpad(false);
                }
            }
        });
        dialpadView = (DialpadView)view.findViewById(R.id.dialpad_view);
        if(dialpadView != null) {
            // Digits are shown read-only in the dialpad view; tones are started by the key
            // handlers.
            dialpadView.setCanDigitsBeEdited(false);
            int i;
            // Each key gets both listeners; a button missing from the layout is skipped rather
            // than failing.
            for(i = 0; i < dialpadButtonIds.length; ++i) {
                DialpadKeyButton button = (DialpadKeyButton)dialpadView.findViewById(dialpadButtonIds[i]);
                if(button != null) {
                    button.setOnPressedListener(this);
                    button.setOnClickListener(this);
                }
            }
        }

        this.digits = (EditText)view.findViewById(R.id.digits);
        if(this.digits != null) {
            DebugLog.log("OPDialpadFragment.onCreateView", "creating dtmfKeyListener");
            // Characters typed into the digits field go through this listener to the same
            // presenter the buttons use.
            this.dtmfKeyListener = new DtmfKeyListener(((InCallDialpadPresenter)this.presenter));
            this.digits.setKeyListener(this.dtmfKeyListener);
            // Long click is turned off for the digits field.
            this.digits.setLongClickable(false);
            this.digits.setElegantTextHeight(false);
        }

        if(this.getActivity() != null) {
            // A missing setting reads as 0, meaning nav keys off; any nonzero value counts as on.
            boolean showNavKeys = Settings.System.getInt(this.getActivity().getContentResolver(), "buttons_show_on_screen_navkeys", 0) != 0;

            // The real display size is only logged; it does not affect the layout below.
            Point screenSize = new Point();
            if(this.getActivity() != null) {
                this.getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);
            }

            Logger.debug(this, "screenSize: " + screenSize);
            if(showNavKeys && this.dialpadView != null) {
                // The dimension is read in pixels and truncated by the int cast, e.g. 312.7
                // becomes 312.
                int dialpadHeight = (int)(((InCallActivity)this.getActivity()).getResources().getDimension(R.dimen.op_incall_dialpad_more_big_screen_with_nav_height));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.dialpadView.getLayoutParams();
                // Only the height changes; the existing margins in the same params are kept.
                layoutParams.height = dialpadHeight;
                this.dialpadView.setLayoutParams(layoutParams);
            }

            if(showNavKeys && this.spaceView != null) {
                int spaceHeight = (int)(((InCallActivity)this.getActivity()).getResources().getDimension(R.dimen.op_incall_dialpad_bottom_key_more_big_screen_with_nav_height));
                ViewGroup.MarginLayoutParams spaceLayoutParams = (ViewGroup.MarginLayoutParams)this.spaceView.getLayoutParams();
                spaceLayoutParams.height = spaceHeight;
                this.spaceView.setLayoutParams(spaceLayoutParams);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Released with the view so the fragment no longer holds a listener for a view that is
        // gone.
        this.dtmfKeyListener = null;
        super.onDestroyView();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Logger.debug(this, "onKey:  keyCode " + keyCode + ", view " + view);
        switch(keyCode) {
            // A focused dialpad key pressed from hardware sends its tone like a touch.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                int id = view.getId();
                if(OPInCallDialpadFragment.keyCharMap.containsKey(Integer.valueOf(id))) {
                    switch(event.getAction()) {
                        case KeyEvent.ACTION_DOWN: {
                            // Auto-repeat events are ignored, so a held key starts one tone that
                            // lasts until ACTION_UP.
                            if(event.getRepeatCount() == 0) {
                                ((InCallDialpadPresenter)this.presenter).startDtmf(OPInCallDialpadFragment.keyCharMap.get(Integer.valueOf(id)).charValue());
                            }

                            break;
                        }
                        case KeyEvent.ACTION_UP: {
                            ((InCallDialpadPresenter)this.presenter).stopDtmf();
                        }
                    }
                }

                break;
            }
        }

        // Returning false leaves the event to the view's normal key handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception while restyling, e.g. a null dialpadView or a missing key view, is only
        // logged, so the background update below still runs.
        try {
            if(this.getContext() != null) {
                int primaryColor = this.getContext().getResources().getColor(R.color.oneplus_incallui_dialpad_color_primary);
                int secondaryColor = this.getContext().getResources().getColor(R.color.oneplus_incallui_dialpad_color_secondary);
                int i;
                for(i = 0; i < this.dialpadButtonIds.length; ++i) {
                    // Each key gets a new background drawable and the two dialpad colours,
                    // reapplied on every resume.
                    DialpadKeyButton button = (DialpadKeyButton)this.dialpadView.findViewById(this.dialpadButtonIds[i]);
                    button.setBackground(this.getContext().getResources().getDrawable(R.drawable.op_incall_btn_dialpad_key));
                    ((TextView)button.findViewById(R.id.dialpad_key_number)).setTextColor(primaryColor);
                    // Keys without a letters view keep only their number coloured.
                    if(button.findViewById(R.id.dialpad_key_letters) != null) {
                        ((TextView)button.findViewById(R.id.dialpad_key_letters)).setTextColor(secondaryColor);
                    }
                }
            }

        }
        catch(Exception e) {
            Logger.debug(this, "e" + e);
        }

        // -1 means no custom background; any other value is used as a drawable resource id.
        int defaultBgPhoto = CallManager.instance.defaultBgPhoto;
        Logger.debug(this, "updateViewBg defaultBgPhoto: " + defaultBgPhoto);
        if(this.dialpadView != null && this.getActivity() != null) {
            if(defaultBgPhoto != -1) {
                // Returning here keeps the default rounded background from overwriting the custom
                // one.
                this.dialpadView.setBackground(this.getActivity().getResources().getDrawable(defaultBgPhoto));
                return;
            }

            this.dialpadView.setBackground(this.getContext().getDrawable(R.drawable.op_incall_dialpad_with_corner_bg));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.debug(this, "onTouch Action: " + event.getAction());
        int id = view.getId();
        // Views whose ids are not in the key map are ignored, and other actions such as MOVE
        // change nothing.
        if(OPInCallDialpadFragment.keyCharMap.containsKey(Integer.valueOf(id))) {
            switch(event.getAction()) {
                // UP and CANCEL both stop the tone, so a finger sliding off a key does not leave it
                // sounding.
                case MotionEvent.ACTION_DOWN: {
                    ((InCallDialpadPresenter)this.presenter).startDtmf(OPInCallDialpadFragment.keyCharMap.get(Integer.valueOf(id)).charValue());
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    ((InCallDialpadPresenter)this.presenter).stopDtmf();
                }
            }
        }

        // Returning false lets the view keep its own touch and press handling.
        return false;
    }

    public void onPressed(View view, boolean pressed) {
        Logger.debug(this, "onPressed: " + pressed);
        // For a mapped key, a press logs a number-button event, starts its tone and gives
        // virtual-key haptic feedback (constant 1).
        if(pressed) {
            if(OPInCallDialpadFragment.keyCharMap.containsKey(Integer.valueOf(view.getId()))) {
                EventLogger eventLogger = LoggingBindings.get(this.getContext());
                ButtonEvent buttonEvent = ButtonEvent.IN_CALL_DIALPAD_NUMBER_BUTTON_PRESSED;
                eventLogger.log(buttonEvent);
                Logger.debug(this, "onPressed: " + pressed + " " + OPInCallDialpadFragment.keyCharMap.get(Integer.valueOf(view.getId())));
                ((InCallDialpadPresenter)this.presenter).startDtmf(OPInCallDialpadFragment.keyCharMap.get(Integer.valueOf(view.getId())).charValue());
                view.performHapticFeedback(1);
            }
        }

        // Release stops the tone for any view, mapped or not, so no tone outlives the press.
        if(!pressed) {
            ((InCallDialpadPresenter)this.presenter).stopDtmf();
        }
    }

    @Override
    public InCallDialpadView getUi() {
        // The fragment is its own dialpad UI for the presenter.
        return this;
    }

    /**
     * LinearLayout that reports every hover event as handled without running the default hover
     * handling.
     */
    public static class HoverIgnoringLinearLayout extends LinearLayout {
        public HoverIgnoringLinearLayout(Context context) {
            super(context);
        }

        public HoverIgnoringLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HoverIgnoringLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onHoverEvent(MotionEvent event) {
            // Returning true marks the hover event as consumed.
            return true;
        }
    }
}
