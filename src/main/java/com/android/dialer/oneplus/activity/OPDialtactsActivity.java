package com.android.dialer.oneplus.activity;

import app.core.dialer.duo.tag.TagProviderImpl;
import app.telecom.duo.ReachabilityHelper;
import app.telecom.duo.ServiceLocator;
import app.calllog.search.ContactListFragment;
import app.calllog.selection.ItemCallback;
import app.calllog.tips.SecretCodeDispatcher;
import app.calllog.tips.WindowInsetsHelper;
import app.dialer.cache.LayoutCache;
import app.contacts.ContactsFragment;
import app.core.dialer.list.callback.ScrollCallback;
import app.dialer.listener.DialogCheckboxListener;
import app.dialer.listener.DialtactsCheckThread;
import app.dialer.listener.DialtactsStartupThread;
import app.dialer.listener.DismissAndEnableListener;
import app.dialer.listener.DismissAndResetListener;
import app.dialer.listener.EmptyPositionLayoutListener;
import app.dialer.listener.PrivacyPolicySpan;
import app.dialer.listener.VideoCallCheckedChangeListener;
import app.mdm.report.MdmReportThread;
import app.voicemail.dialtacts.DialtactsFragment;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.android.ims.ImsManager;
import com.google.android.material.appbar.CollapsingAppbarLayout;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer's main screen, started by the launcher: it hosts the dialer's tabs in
 * dialtacts_container and asks, once, about caller recognition and video calling.
 */
public class OPDialtactsActivity extends AppCompatActivity
        implements ItemCallback, ContactsFragment.ContactImageLoader, ContactListFragment.SearchListener,
        ScrollCallback, OPDialerDialpadFragment.OnDialpadQueryChangedListener, OPDialerDialpadFragment.DialpadSlidingHost {
    private static final String PREFS = "dialtacts";
    private static final String KEY_RECOGNITION_ASKED = "recognition_asked";
    private static final String KEY_VIDEO_CALL_REMEMBERED = "video_call_remembered";
    private static final String RTT_CALLING_MODE = "rtt_calling_mode";

    public View floatingActionButton;
    public int floatingActionButtonBottom;
    public final PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
    public int interceptType = -1;
    public CheckBox recognizeCheckBox;
    /** The shown tab's id: the speed dial is tab 0, the calls and T9 search tab 1, the contacts list tab 2. */
    public static final int TAB_SPEED_DIAL = 0;
    public static final int TAB_CALL_LOG = 1;
    public static final int TAB_CONTACTS = 2;
    public int selectedTab;
    public DialtactsFragment dialtactsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the first-run guide is completed (its start button sets the flag), it comes first.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_have_check_permission_for_R", false)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(LayoutCache.obtainView(this, R.layout.op_dialtacts_activity, null));
        // The search's and call log's Duo tags ask this screen's reachability helper.
        ((TagProviderImpl) ServiceLocator.getInstance(this).getComponent()).reachabilityHelper = new ReachabilityHelper(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        WindowInsetsHelper.applyInsetsWithCallback(this, R.id.dialtacts_container, false, new CutoutCallback(this));
        floatingActionButton = findViewById(R.id.floating_action_button);
        floatingActionButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(new EmptyPositionLayoutListener(this));
        floatingActionButton.setOnClickListener(v -> getSupportFragmentManager().beginTransaction().show(dialpad()).commit());
        if (savedInstanceState == null) {
            dialtactsFragment = new DialtactsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dialtacts_container, dialtactsFragment, "dialtacts")
                    .add(R.id.dialpad_container, new OPDialerDialpadFragment(), "dialpad").commit();
        } else {
            dialtactsFragment = (DialtactsFragment) getSupportFragmentManager().findFragmentByTag("dialtacts");
        }
        new DialtactsStartupThread(this).start();
        new DialtactsCheckThread(this).start();
        new MdmReportThread(getApplicationContext()).start();
    }

    /** The options menu opens the contacts search and the dialer's settings. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oneplus_dialtacts_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, OPDialerSettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.menu_search_contacts) {
            startActivity(new Intent(this, OPContactsSearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The fragments shown as tabs in dialtacts_container, in tab order, each with its tab's id and title. */
    public static class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<Integer> tabIds = new ArrayList<>();
        private final List<CharSequence> titles = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addTab(int tabId, CharSequence title, Fragment fragment) {
            tabIds.add(tabId);
            titles.add(title);
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        public int getFragmentCount() {
            return fragments.size();
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        public int getTabId(int position) {
            return tabIds.get(position);
        }

        public int getPosition(int tabId) {
            return tabIds.indexOf(tabId);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /** A tapped contact opens in the contacts app. */
    @Override
    public void loadImage(ImageView imageView, Uri lookupUri, long contactId) {
        ContactsContract.QuickContact.showQuickContact(this, imageView, lookupUri,
                ContactsContract.QuickContact.MODE_LARGE, null);
    }

    /** The contacts tab shows its own selection bar; the tabs stay as they are. */
    @Override
    public void onItemRemoved(int count) {
    }

    @Override
    public void onSelectionChanged(int state) {
    }

    public boolean isContactsTabSelected() {
        return selectedTab == TAB_CONTACTS;
    }

    /** The app bar above the tabs; the shown list tells it when to collapse or expand. */
    public CollapsingAppbarLayout getAppbarLayout() {
        return findViewById(R.id.app_bar);
    }

    /** Handed to the window-insets helper: a change of the cutout insets reaches this screen's tabs. */
    public static class CutoutCallback implements WindowInsetsHelper.InsetsCallback {
        public final OPDialtactsActivity activity;

        public CutoutCallback(OPDialtactsActivity activity) {
            this.activity = activity;
        }
    }

    public int getBottomBarHeight() {
        return floatingActionButtonBottom;
    }

    /** A tab tells whether its list is empty; the shown tab's empty state hides the button. */
    public static void updateEmptyState(Activity activity, boolean isEmpty, int tab) {
        if (activity instanceof OPDialtactsActivity
                && ((OPDialtactsActivity) activity).selectedTab == tab) {
            ((OPDialtactsActivity) activity).floatingActionButton
                    .setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    public void onListScrollIdle(Fragment fragment) {
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True while the recognition question has not been asked and caller recognition has no answer
     * yet (the first-run guide's caller ID switch gives one); with update it counts as asked.
     */
    public static boolean checkOrUpdate(OPDialtactsActivity activity, boolean update) {
        SharedPreferences prefs = prefs(activity);
        boolean asked = prefs.getBoolean(KEY_RECOGNITION_ASKED, false)
                || Settings.System.getString(activity.getContentResolver(), OPYuloreUtil.OP_STRANGER_RECOGNIZE_ON) != null;
        if (!asked && update) {
            prefs.edit().putBoolean(KEY_RECOGNITION_ASKED, true).apply();
        }
        return !asked;
    }

    /** Asks whether unknown numbers may be recognised, with a link to the privacy policy. */
    public static void onRecognizeReady(OPDialtactsActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        SpannableString policy = new SpannableString(activity.getString(R.string.privacy_policy));
        policy.setSpan(new PrivacyPolicySpan(activity), 0, policy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView policyView = new TextView(activity);
        policyView.setText(policy);
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        activity.recognizeCheckBox = new CheckBox(activity);
        activity.recognizeCheckBox.setText(R.string.op_stranger_recognize_title);
        activity.recognizeCheckBox.setChecked(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(policyView);
        content.addView(activity.recognizeCheckBox);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.op_caller_recognition_title)
                .setMessage(R.string.op_caller_recognition_message)
                .setView(content)
                .setPositiveButton(R.string.agree_and_start, new DismissAndEnableListener(activity))
                .setNegativeButton(android.R.string.cancel, new DismissAndResetListener(activity))
                .setCancelable(false)
                .show();
    }

    /** The answer is being saved: the box keeps the state that was confirmed. */
    public static void prepareRecognition(OPDialtactsActivity activity) {
        activity.recognizeCheckBox.setEnabled(false);
    }

    /** Tells the screens that read the recognition settings that they changed. */
    public static void refreshPrivacyState(OPDialtactsActivity activity) {
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    }

    /** True until the video calling answer is kept ("do not ask again"). */
    public static boolean checkVideoCallState(OPDialtactsActivity activity, boolean update) {
        return !prefs(activity).getBoolean(KEY_VIDEO_CALL_REMEMBERED, false);
    }

    /** Offers video calling, starting from the IMS setting, with a box that keeps the answer. */
    public static void onVideoCallReady(OPDialtactsActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        CheckBox videoCall = new CheckBox(activity);
        videoCall.setText(R.string.op_video_call_title);
        videoCall.setChecked(ImsManager.isVtEnabledByUser(activity));
        videoCall.setOnCheckedChangeListener(new VideoCallCheckedChangeListener(activity));
        CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.op_do_not_ask_again);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(videoCall);
        content.addView(remember);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.op_video_call_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogCheckboxListener(activity, remember))
                .show();
    }

    /** The answer is the platform's IMS video calling (VT) setting, which decides whether the SIM offers video calls. */
    public static void setVideoCallEnabled(OPDialtactsActivity activity, boolean enabled) {
        ImsManager.setVtSetting(activity, enabled);
    }

    public static void saveDialogCheckboxState(OPDialtactsActivity activity, boolean checked) {
        prefs(activity).edit().putBoolean(KEY_VIDEO_CALL_REMEMBERED, checked).apply();
    }

    /** Turns real-time text calling on or off (the platform's RTT setting). */
    public static void applyCheckState(OPDialtactsActivity activity, boolean checked) {
        Settings.Secure.putInt(activity.getContentResolver(), RTT_CALLING_MODE, checked ? 1 : 0);
    }

    /** After the confirmation the recognition question follows, unless it was asked already. */
    public static void proceedAfterConfirm(OPDialtactsActivity activity) {
        if (checkOrUpdate(activity, false)) {
            activity.runOnUiThread(() -> onRecognizeReady(activity));
        }
    }

    private OPDialerDialpadFragment dialpad() {
        return (OPDialerDialpadFragment) getSupportFragmentManager().findFragmentByTag("dialpad");
    }

    /** The dialpad's digits are the T9 search's query: its tab shows what they match; a secret code opens its screen. */
    @Override
    public void onDialpadQueryChanged(String query) {
        SecretCodeDispatcher.getInstance(getApplicationContext()).triggerSecretCode(query);
        if (!query.isEmpty() && selectedTab != TAB_CALL_LOG) {
            dialtactsFragment.showTab(TAB_CALL_LOG);
        }
        dialtactsFragment.contactListFragment.setQueryText(query);
        dialtactsFragment.callLogFragment.showSearch(!query.isEmpty());
    }

    /** The dialpad slid away: it hides until the dialpad button brings it back. */
    @Override
    public void onDialpadSlidingSettled() {
        getSupportFragmentManager().beginTransaction().hide(dialpad()).commit();
    }

    /** A number picked in the search is called like one dialed on the dialpad. */
    @Override
    public void onCallRequested(String number, PhoneAccountHandle accountHandle, boolean isSim) {
        dialpad().placeCall(number, accountHandle, null);
    }

    @Override
    public void onEditNumber(String number, boolean fromSearch) {
        dialpad().digitsField.setText(number);
    }

    @Override
    public boolean isSearchInProgress() {
        OPDialerDialpadFragment dialpad = dialpad();
        return dialpad != null && dialpad.digitsField != null && dialpad.digitsField.length() > 0;
    }

    @Override
    public int getSlideDistance() {
        return findViewById(R.id.dialpad_container).getHeight();
    }

    @Override
    public boolean isStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    /** The search's list moves under the dialpad by itself; the screen keeps its bars. */
    @Override
    public void onSlideChanged(boolean hiding) {
    }

    @Override
    public void onContactsCount(int count) {
    }

    @Override
    public void onT9Enabled() {
    }

    @Override
    public void onScrollState(int scrollState) {
    }
}
