/*
 * Handles the profile row's dismiss button. It hides the merge tips, stores in the merge guide
 * helper's preferences the dismissal times and the current contact count, and clears the helper's
 * shown flag and count. It then reports a ClickLater event and the guide view count through
 * MdmUtils before zeroing the stored count.
 */
package app.contacts;

import app.mdm.report.MdmUtils;

import android.content.SharedPreferences;
import android.view.View;

public class DismissClickListener implements android.view.View.OnClickListener {
    public final ProfileViewHolder holder;

    public DismissClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.mergeTips.setVisibility(View.GONE);
        ContactsFragment.ContactsActionHandler handler = (ContactsFragment.ContactsActionHandler)this.holder.listener;
        MergeContactTipsHelper helper = handler.fragment.mergeGuide;

        SharedPreferences preferences = helper.preferences;
        preferences.edit().putLong("not_show_three_time", System.currentTimeMillis()).apply();
        preferences = helper.preferences;
        preferences.edit().putLong("not_show_thirty_time", System.currentTimeMillis()).apply();
        preferences = helper.preferences;
        // The count is saved before it is reset to 0 below, so this order must be kept.
        preferences.edit().putInt("last_merge_contact_size", helper.contactCount).apply();

        helper.hasShownTips = false;
        helper.contactCount = 0;
        MdmUtils.sendImmediately("phone.merge_guide", "ClickLater", "1");

        // The view count is read before it is zeroed, so the report carries the value accumulated
        // until now.
        long guideViewCount = helper.getGuideViewCount();
        MdmUtils.sendImmediately("phone.merge_guide", "LaterCounts", String.valueOf(guideViewCount));
        helper.preferences.edit().putLong("guide_view_count", 0L).apply();
    }
}
