/*
 * Takes the Boolean result of a background greeting activation and hands it to the fragment's
 * handler, which closes the progress dialog and shows a toast.
 */
package voicemail.greeting.settings;

import app.core.dialer.common.concurrent.Futures;

public final class ActivateCallback implements Futures.OnSuccessListener {
  private final VoicemailGreetingFragment fragment;

  @Override
  public final void onSuccess(Object result) {
    VoicemailGreetingFragment.GreetingHandler.sendActiveResult(fragment.handler, ((Boolean) result).booleanValue());
  }

  public ActivateCallback(VoicemailGreetingFragment fragment) {
    this.fragment = fragment;
  }
}
