/*
 * Runs a region lookup on the looper it is given. A message with code 1 carries a typed number,
 * which is normalized, resolved to a region, and sent as code 1 to the target handler. Other codes
 * are ignored.
 */
package dialer.dialpad.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.ixlalor.superyellowpage.OPYuloreUtil;

/**
 * Handler which looks up the region of a number and sends the result to another handler
 **/
public class NumberLookupHandler extends Handler {

    public final OPDialerDialpadFragment.RegionalResult result;
    public final Handler handler;

    public NumberLookupHandler(OPDialerDialpadFragment fragment, Looper looper, Handler handler, OPDialerDialpadFragment.RegionalResult result) {
        super(looper);
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String inputNumber = (String) msg.obj;
            String normalizeNumber = PhoneNumberUtils.normalizeNumber(inputNumber);
            String regional = OPYuloreUtil.getRegional(normalizeNumber);
            Message msg2 = handler.obtainMessage(1);
            // The same result object is filled and sent for every lookup, so a receiver reading it
            // later sees the values of the latest lookup.
            result.number = inputNumber;
            result.regional = regional;
            msg2.obj = result;
            handler.sendMessage(msg2);
        }
    }
}
