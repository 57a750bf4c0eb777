/*
 * Watches an activity's window for the soft keyboard appearing or going away and restyles a
 * dialog's window to match. It judges the keyboard from the visible display frame: when the
 * frame's bottom rises above the display height the keyboard counts as shown, and when it returns
 * to the full height, as hidden. keyboardShown keeps the last state so each change acts once; a
 * set listener must be an AlertDialog2.DialogKeyboardListener, since both branches cast to it.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.app.SoftKeyboardDetachCallback;
import androidx.lifecycle.LifecycleOwner;

import app.ids.DrawableRes;
import app.StyleRes;

public class SoftKeyboardDetector {

    public interface SoftKeyboardCallback {

    }

    public View decorView;
    public int screenHeight;
    public boolean keyboardShown=false;

    public SoftKeyboardCallback listener;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SoftKeyboardDetector(Activity activity) {
        int mode = activity.getWindow().getAttributes().softInputMode;
        // The low four bits of softInputMode hold the state part; visible or always-visible states
        // start as shown, so the first layout does not count as a change.
        mode&=0xf;
        if (mode==WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE||mode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            // keyboard show or visible
            keyboardShown=true;
        }

        decorView=activity.getWindow().getDecorView();
        screenHeight=activity.getWindowManager().getDefaultDisplay().getHeight();

        layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect dispRect=new Rect();
                    decorView.getWindowVisibleDisplayFrame(dispRect);
                    // Example: display height 2400 and frame bottom 1500 means the keyboard covers
                    // the lower part, so the dialog switches to its bottom-edited animation and
                    // background.
                    if (!keyboardShown&&screenHeight>dispRect.bottom) {
                        keyboardShown=true;
                        if (listener!=null) {
                            AlertDialog2.DialogKeyboardListener dialogKeyboardListener = (AlertDialog2.DialogKeyboardListener) listener;
                            // The dialog's own flag guards the swap so window attributes are set
                            // only when the style actually changes.
                            if (!AlertDialog2.isBottomEdited(dialogKeyboardListener.dialog)) {
                                AlertDialog2.setBottomEdited(dialogKeyboardListener.dialog, true);
                                dialogKeyboardListener.dialog.getWindow().setWindowAnimations(StyleRes.Oneplus_popup_bottom_edit_animation);
                                dialogKeyboardListener.dialog.getWindow().setBackgroundDrawableResource(DrawableRes.op_dialog_material_background_bottom_edited);
                            }
                        }
                    } else if (keyboardShown&&dispRect.bottom>=screenHeight) {
                        keyboardShown=false;
                        if (listener!=null) {
                            AlertDialog2.DialogKeyboardListener dialogKeyboardListener = (AlertDialog2.DialogKeyboardListener) listener;
                            if (AlertDialog2.isBottomEdited(dialogKeyboardListener.dialog)) {
                                AlertDialog2.setBottomEdited(dialogKeyboardListener.dialog, false);
                                dialogKeyboardListener.dialog.getWindow().setWindowAnimations(StyleRes.Oneplus_popup_bottom_edittext_animation);
                                dialogKeyboardListener.dialog.getWindow().setBackgroundDrawableResource(DrawableRes.op_dialog_material_background_bottom);
                            }
                        }
                    }
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Only lifecycle-aware activities get a detach callback; for others the global layout
        // listener stays on the decor view.
        if (activity instanceof LifecycleOwner) ((LifecycleOwner)activity).getLifecycle().addObserver(new SoftKeyboardDetachCallback(this));
    }
}
