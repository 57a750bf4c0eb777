/*
 * On snackbar dismissal runs the base handling, then passes the bar's view to CallNumbers; the bar
 * must be a Snackbar or the cast throws.
 */
package app.ui.snackbar;

import app.calllog.tips.CallNumbers;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarCallback extends BaseTransientBottomBar.BaseCallback {

  @Override
  public void onDismissed(Object transientBottomBar, int event) {
    BaseTransientBottomBar bar = (Snackbar) transientBottomBar;
    super.onDismissed(bar, event);
    CallNumbers.onDismissed(bar.getView());
  }
}
