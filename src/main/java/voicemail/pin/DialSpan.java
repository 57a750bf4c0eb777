package voicemail.pin;

import app.dialer.util.text.StringUtils2;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.android.dialer.voicemail.settings.pin.OPVoicemailChangePinActivity;

/**
 * 点击号码时进行拨号
 */
public class DialSpan extends ClickableSpan {

    public final OPVoicemailChangePinActivity activity;
    public final String phoneNumber;

    /**
     * Creates a new span that dials to the given number.
     *
     * @param activity The parent activity.
     * @param phoneNumber The phone number to call.
     */
    public DialSpan(OPVoicemailChangePinActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View widget) {
        Log.d("OPVoicemailChangePinActivity", "onClick");
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(
                Uri.parse(StringUtils2.startBuilder("tel:").append(Uri.encode(phoneNumber)).toString()));
        // With no dialer app the click does nothing, so startActivity cannot throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
