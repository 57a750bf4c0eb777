/*
 * Receives region results under message code 1 and shows the region under the digits field, or
 * blanks it when the region is null.
 */
package dialer.dialpad.helpers;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/**
 * Handler which shows the looked up region when it still belongs to the typed number
 */
public class SearchTextHandler extends Handler {

    public final OPDialerDialpadFragment fragment;

    public SearchTextHandler(OPDialerDialpadFragment fragment) {
        // The no-argument constructor binds to the creating thread's looper, so results are
        // handled on that thread.
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            OPDialerDialpadFragment.RegionalResult result = (OPDialerDialpadFragment.RegionalResult) msg.obj;
            EditText digitsField = fragment.digitsField;
            // A result for any number other than the current text is dropped, so a slow lookup
            // cannot label newer digits.
            if (digitsField != null && result.number.equals(digitsField.getText().toString())) {
                if (result.regional != null)
                    fragment.regionalText.setText(result.regional);
                else
                    fragment.regionalText.setText("");
            }
        }
    }

}
