/*
 * Takes the Boolean result of the background greeting sync and hands it to the fragment's handler,
 * which closes the progress dialog and shows a toast.
 */
package voicemail.greeting.settings;

import app.core.dialer.common.concurrent.Futures;

public final class SyncCallback implements Futures.OnSuccessListener {
  private final VoicemailGreetingFragment fragment;

  @Override
  public final void onSuccess(Object result) {
    VoicemailGreetingFragment.GreetingHandler.sendSyncResult(fragment.handler, ((Boolean) result).booleanValue());
  }

  public SyncCallback(VoicemailGreetingFragment fragment) {
    this.fragment = fragment;
  }
}
