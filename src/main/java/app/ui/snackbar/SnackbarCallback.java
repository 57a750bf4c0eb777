package app.ui.snackbar;

import app.calllog.tips.CallNumbers;

import com.google.android.material.snackbar.Snackbar;

import ui.bottombar.TransientBar;

/**
 * Only works for Snackbar instances; any other bar passed in throws ClassCastException.
 */
public final class SnackbarCallback extends TransientBar.Callback {

  @Override
  public void onDismissed(Object transientBottomBar, int event) {
    TransientBar bar = (Snackbar) transientBottomBar;
    super.onDismissed(bar, event);
    // Runs after the superclass callback has handled the dismissal.
    CallNumbers.onDismissed(bar.getView());
  }
}
