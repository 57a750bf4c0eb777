package app.contacts;

/**
 * Redraws the contacts list when the merge tips on the profile row are to be shown or hidden.
 */
public class MergeTipsListener implements MergeContactTipsHelper.TipsListener {
    public final ContactsFragment fragment;

    public MergeTipsListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void showTips() {
        if (fragment.contactsAdapter != null) {
            fragment.contactsAdapter.notifyDataSetChanged();
        }
    }
}
