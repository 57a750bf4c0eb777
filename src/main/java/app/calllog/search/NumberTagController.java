/*
 * Answers whether a phone number has a tag from TagProviderImpl, either directly for a badge or
 * through Handler messages handled on the thread whose Looper built it. A request message (what 0)
 * converts the number to E.164 using DialerDataCache.countryIso and records it in pendingNumbers.
 * On a positive tag it moves the number into tagResults and tells the listener through
 * setDuoCallable. The constructor registers this object as the ReachabilityHelper's listener when
 * one exists.
 */
package app.calllog.search;

import app.dialer.cache.DialerDataCache;
import app.telecom.duo.ReachabilityHelper;
import app.telecom.duo.ServiceLocator;
import app.telecom.duo.Token;
import app.core.dialer.duo.tag.TagProviderImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

public class NumberTagController implements ReachabilityHelper.ResultListener, Handler.Callback {

    private static final int HANDLER_CALLBACK_MSG_REQUEST_TAG = 0;
    private static final int HANDLER_CALLBACK_MSG_TAG_READY = 1;

    public Context context;
    public Handler handler;
    public Token tagProvider;
    /**
     * Read once in the constructor; when false, updateBadgeVisibility hides every badge without
     * asking the provider.
     */
    public boolean available;
    public boolean enabled = false;
    public boolean isScrolling;
    /**
     * Maps the E.164 form to the number as given; an entry stays only while its lookup came back
     * negative.
     */
    public HashMap<String, String> pendingNumbers;
    public HashMap<String, Boolean> tagResults;
    public TagListener listener;

    public NumberTagController(Context context) {
        this.context = context;
        handler = new Handler(this);
        tagProvider = ServiceLocator.getInstance(this.context).getComponent();
        available = ((TagProviderImpl) tagProvider).isAvailable(this.context);
        ReachabilityHelper reachabilityHelper = ((TagProviderImpl) tagProvider).reachabilityHelper;
        if (reachabilityHelper != null) {
            reachabilityHelper.listener = this;
        }
        pendingNumbers = new HashMap<String, String>();
        tagResults = new HashMap<String, Boolean>();
    }

    public void updateBadgeVisibility(ImageView badge, String number) {
        boolean hasTag = available && ((TagProviderImpl) tagProvider).hasTag(context, number);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        badge.setVisibility(hasTag ? View.VISIBLE : View.INVISIBLE);
    }

    /* (non-Java doc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_CALLBACK_MSG_TAG_READY:
                if (listener != null) {
                    // msg.obj must be a Boolean here, and the listener must be a
                    // ContactListFragment.
                    boolean hasTag = (Boolean) msg.obj;
                    ((ContactListFragment) listener).setDuoCallable(hasTag);
                }
                break;
            case HANDLER_CALLBACK_MSG_REQUEST_TAG:
                String number = (String) msg.obj;
                String numberWithCountryCode = PhoneNumberUtils.formatNumberToE164(number, DialerDataCache.countryIso);
                // formatNumberToE164 returns null for numbers it cannot convert, so those are
                // dropped without any reply.
                if (!TextUtils.isEmpty(numberWithCountryCode)) {
                    pendingNumbers.put(numberWithCountryCode, number);
                    boolean hasTag = ((TagProviderImpl) tagProvider).hasTag(context, numberWithCountryCode);
                    if (hasTag) {
                        pendingNumbers.remove(numberWithCountryCode);
                        tagResults.put(number, hasTag);
                        if (listener != null) {
                            ((ContactListFragment) listener).setDuoCallable(hasTag);
                        }
                    }
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a Handler built this way.
        return false;
    }

    public static interface TagListener {
    }
}
