/*
 * A Button that keeps a checked flag, shows it through the state_checked drawable state and
 * switches its content description between two texts read from attributes. When a listener is set,
 * a click goes to toggle. toggle treats the listener as an RttOverflowPopup, finds which of that
 * popup's buttons this is, calls the matching call action and dismisses the popup. The flag
 * changes only in updateChecked, which setChecked and state restore reach, and CheckableSavedState
 * carries it across view state saves.
 */
package com.android.incallui.rtt.impl;

import app.core.ui.Styleables;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.incall.screen.protocol.CallActionsPresenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.rtt.chat.RttOverflowPopup;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.Toast;

import com.ixlalor.dialer.R;

public class RttCheckableButton extends Button implements Checkable {
    /**
     * Merged into the drawable state by onCreateDrawableState whenever the button is checked.
     */
    public static final int[] checkedStateSet = {android.R.attr.state_checked};
    /**
     * True only while toggle is dispatching, so a toggle started again during that dispatch does
     * nothing.
     */
    public boolean isToggling;
    public boolean checked;
    public OnCheckedChangeListener checkedChangeListener;
    public CharSequence checkedDescription;
    public CharSequence uncheckedDescription;

    /**
     * Has no methods; toggle casts whatever is stored as this type to RttOverflowPopup.
     */
    public interface OnCheckedChangeListener {
    }

    public RttCheckableButton(Context context) {
        this(context, null);
    }

    public RttCheckableButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public RttCheckableButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public RttCheckableButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RttCheckableButton);
        // Attribute indexes follow Styleables.RttCheckableButton: 0 is checked, 1 and 2 are the
        // descriptions. setChecked runs before the descriptions are read, so the content
        // description is set again below.
        setChecked(a.getBoolean(0, false));
        this.checkedDescription = a.getText(1);
        this.uncheckedDescription = a.getText(2);
        a.recycle();
        updateContentDescription();
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Does nothing when the value is unchanged, so repeated calls neither announce again nor
     * redraw; otherwise refreshDrawableState leads to onCreateDrawableState adding or dropping
     * state_checked.
     */
    public final void updateChecked(boolean checked) {
        if (isChecked() != checked) {
            this.checked = checked;
            CharSequence description = updateContentDescription();
            announceForAccessibility(description);
            refreshDrawableState();
        }
    }

    public final CharSequence updateContentDescription() {
        CharSequence description;
        if (this.checked) {
            description = this.checkedDescription;
        } else {
            description = this.uncheckedDescription;
        }
        setContentDescription(description);
        return description;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws the button, so a change in the checked drawable state becomes visible at once.
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        updateChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // newChecked is always the opposite of isChecked, so only isToggling can stop the
        // dispatch; toggle never writes checked itself, and the shown state changes only when
        // something calls setChecked.
        boolean newChecked = !isChecked();
        if (isChecked() != newChecked && !this.isToggling) {
            this.isToggling = true;
            if (this.checkedChangeListener != null) {
                // Precondition: the listener must be an RttOverflowPopup, or this cast throws
                // ClassCastException.
                RttOverflowPopup rttOverflowPopup = (RttOverflowPopup) this.checkedChangeListener;
                if (this == rttOverflowPopup.muteButton) {
                    rttOverflowPopup.buttonDelegate.setMute(newChecked, true);
                } else if (this == rttOverflowPopup.dialpadButton) {
                    rttOverflowPopup.buttonDelegate.showDialpad(newChecked);
                } else if (this == rttOverflowPopup.speakerButton) {
                    // Speaker, add call, swap and merge ignore newChecked; only mute, dialpad and
                    // hold pass it on.
                    rttOverflowPopup.buttonDelegate.toggleSpeakerphone();
                } else if (this == rttOverflowPopup.addCallButton) {
                    rttOverflowPopup.buttonDelegate.onAddCallClicked();
                } else if (this == rttOverflowPopup.holdButton) {
                    rttOverflowPopup.buttonDelegate.onHoldClicked(newChecked);
                } else if (this == rttOverflowPopup.switchToVoiceButton) {
                    CallActionsPresenter rttPresenter = rttOverflowPopup.callActionsPresenter;
                    if (rttPresenter != null) {
                        rttPresenter.switchToVoiceCall();
                    }
                } else if (this == rttOverflowPopup.swapButton) {
                    rttOverflowPopup.buttonDelegate.onSwapClicked();
                } else if (this == rttOverflowPopup.mergeButton) {
                    rttOverflowPopup.buttonDelegate.onMergeClicked();
                } else if (this == rttOverflowPopup.addContactButton) {
                    // Uses the first call's number; with no call nothing is launched. A
                    // SecurityException from the launch shows a toast instead of propagating.
                    Call2 call = CallManager.instance.getFirstCall();
                    if (call != null) {
                        Intent intent = Logger.createAddContactIntent(call.getNumber());
                        try {
                            IntentLauncher.launch(rttOverflowPopup.context, intent, R.string.add_contact_not_available);
                        } catch (SecurityException ex) {
                            Toast.makeText(rttOverflowPopup.context, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The popup is dismissed after any of its buttons, and even when this button
                // matches none of them.
                rttOverflowPopup.dismiss();
            }
            this.isToggling = false;
        }
    }

    @Override
    public boolean performClick() {
        // The condition is true only when no listener is set; the click then keeps plain Button
        // behaviour and toggle is not run.
        if ((this.checkedChangeListener != null ? 1 : null) == null) {
            return super.performClick();
        }
        toggle();
        // super.performClick plays the click sound only when it handled the click, so the sound is
        // played here otherwise.
        boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(0);
        }
        return handled;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that state_checked can be merged into the array without
        // growing it.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            Button.mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Precondition: the state must come from onSaveInstanceState of this class, or the cast
        // throws.
        CheckableSavedState savedState = (CheckableSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        updateChecked(savedState.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new CheckableSavedState(isChecked(), super.onSaveInstanceState());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public static class CheckableSavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<CheckableSavedState> CREATOR =
                new Parcelable.Creator<CheckableSavedState>() {
                    @Override
                    public CheckableSavedState createFromParcel(Parcel parcel) {
                        return new CheckableSavedState(parcel);
                    }

                    @Override
                    public CheckableSavedState[] newArray(int size) {
                        return new CheckableSavedState[size];
                    }
                };
        public final boolean checked;

        public CheckableSavedState(boolean checked, Parcelable superState) {
            super(superState);
            this.checked = checked;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            // The flag is written as one byte after the superclass state, and the Parcel
            // constructor reads it back in that same order.
            parcel.writeByte((byte) (checked ? 1 : 0));
        }

        public CheckableSavedState(Parcel parcel) {
            super(parcel);
            checked = parcel.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
