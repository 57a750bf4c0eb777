/*
 * Takes the Boolean result of a background greeting deactivation and reports it through the same
 * handler message as activation, so both show one toast.
 */
package voicemail.greeting.settings;

import app.core.dialer.common.concurrent.Futures;

public final class DeactivateCallback implements Futures.OnSuccessListener {
  private final VoicemailGreetingFragment fragment;

  @Override
  public final void onSuccess(Object result) {
    VoicemailGreetingFragment.GreetingHandler.sendActiveResult(fragment.handler, ((Boolean) result).booleanValue());
  }

  public DeactivateCallback(VoicemailGreetingFragment fragment) {
    this.fragment = fragment;
  }
}
