/*
 * Looks up caller details for a phone number in the background and applies them to a notification
 * builder through the owning notifier. A result can arrive two ways: through the query's success
 * callback, which is posted to the UI thread, or as the query's return value handed to onResult.
 * Both paths drop the result if requestId no longer equals the owner's currentRequestId, so only
 * the newest lookup updates the notification.
 */
package app.voicemail.markread;

import a.c.f.incall.SimpleTask;
import app.dialer.common.concurrent.ThreadUtils;

import android.app.Notification;

import com.ixlalor.superyellowpage.IOPNumCallback;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

public class NumberLookupTask extends SimpleTask<Object> {

  /** The owner. */
  public final CallerInfoNotifier owner;

  /** The number. */
  public final String number;

  /** The request ID. */
  public final long requestId;

  /** The notification builder. */
  public final Notification.Builder builder;

  /**
   * Constructor.
   *
   */
  public NumberLookupTask(CallerInfoNotifier owner, String number,
      long requestId, Notification.Builder builder) {
    super();
    this.owner = owner;
    this.number = number;
    this.requestId = requestId;
    this.builder = builder;
  }

  @Override
  public Object runInBackground() {
    // The value returned here becomes the result passed to onResult, separate from anything the
    // callback reports.
    return OPYuloreUtil.queryNumberInfoFromIncommingCall(number, new IOPNumCallback() {

      @Override
      public void onSuccess(RecognitionTelephone recognition) {
        ThreadUtils.postOnUiThread(new Runnable() {

          @Override
          public void run() {
            // Ignore results for an outdated request.
            if (requestId != owner.currentRequestId) {
              return;
            }
            // A null recognition still refreshes the notification, passing null in place of caller
            // details.
            if (recognition != null) {
              owner.updateNotification(number, builder, recognition, true);
              // Only a non-null recognition is reported to the owner as recognized.
              owner.onNumberRecognized(requestId, number, builder, recognition);
            } else {
              owner.updateNotification(number, builder, null, true);
            }
          }

        });
      }

      // On failure nothing is posted, so the notification keeps its current state.
      @Override
      public void onFail() {
        // No-op.
      }

    });
  }

  @Override
  public void onResult(Object result) {
    // Ignore results for an outdated request.
    if (requestId != owner.currentRequestId) {
      return;
    }
    // Any result that is not a RecognitionTelephone, including null, is handled like an
    // unrecognized number.
    if (result != null && result instanceof RecognitionTelephone) {
      owner.updateNotification(number, builder, (RecognitionTelephone) result, true);
      owner.onNumberRecognized(requestId, number, builder, (RecognitionTelephone) result);
    } else {
      owner.updateNotification(number, builder, null, true);
    }
  }

}
