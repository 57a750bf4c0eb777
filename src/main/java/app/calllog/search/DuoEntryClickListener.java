/*
 * Handles a click on an entry view: it reports an event through MdmUtils, then passes the clicked
 * view's tag, as a lookup key, to ThreadUtils.launchDuo with the adapter's context.
 */
package app.calllog.search;

import app.mdm.report.MdmUtils;
import app.telecom.duo.ServiceLocator;
import app.dialer.common.concurrent.ThreadUtils;

import android.app.Activity;
import android.view.View;

public class DuoEntryClickListener implements View.OnClickListener {

    public final SearchCallLogAdapter selectionController;

    public DuoEntryClickListener(SearchCallLogAdapter c) {
        this.selectionController = c;
    }

    @Override
    public void onClick(View v) {
        MdmUtils.sendImmediately("phone.duo", "entry", "3");
        // The tag must be a String or null, and mContext must be an Activity, or a cast throws.
        String lookupKey = (String) v.getTag();
        ThreadUtils.launchDuo((Activity) selectionController.mContext,
            ServiceLocator.getInstance(selectionController.mContext).getComponent(), lookupKey);
    }
}
