package com.android.dialer.oneplus.activity;

import app.dialer.listener.DialogCheckboxListener;
import app.dialer.listener.DialtactsCheckThread;
import app.dialer.listener.DialtactsStartupThread;
import app.dialer.listener.DismissAndEnableListener;
import app.dialer.listener.DismissAndResetListener;
import app.dialer.listener.EmptyPositionLayoutListener;
import app.dialer.listener.PrivacyPolicySpan;
import app.dialer.listener.VideoCallCheckedChangeListener;
import app.mdm.report.MdmReportThread;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.google.android.material.appbar.CollapsingAppbarLayout;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer's main screen, started by the launcher: it hosts the dialer's tabs in
 * dialtacts_container and asks, once, about caller recognition and video calling.
 */
public class OPDialtactsActivity extends AppCompatActivity {
    private static final String PREFS = "dialtacts";
    private static final String KEY_RECOGNITION_ASKED = "recognition_asked";
    private static final String KEY_VIDEO_CALL_REMEMBERED = "video_call_remembered";
    private static final String KEY_VIDEO_CALL_ENABLED = "video_call_enabled";
    private static final String RTT_CALLING_MODE = "rtt_calling_mode";

    public View floatingActionButton;
    public int floatingActionButtonBottom;
    public final PagerAdapter pagerAdapter = new PagerAdapter();
    public int interceptType = -1;
    public CheckBox recognizeCheckBox;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_dialtacts_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        floatingActionButton = findViewById(R.id.floating_action_button);
        floatingActionButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(new EmptyPositionLayoutListener(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dialtacts_container, new OPDialerDialpadFragment()).commit();
        }
        new DialtactsStartupThread(this).start();
        new DialtactsCheckThread(this).start();
        new MdmReportThread(getApplicationContext()).start();
    }

    /** The fragments shown as tabs in dialtacts_container, in tab order. */
    public static class PagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public int getFragmentCount() {
            return fragments.size();
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    public boolean isContactsTabSelected() {
        return selectedTab == 2;
    }

    /** The app bar above the tabs; the shown list tells it when to collapse or expand. */
    public CollapsingAppbarLayout getAppbarLayout() {
        return findViewById(R.id.app_bar);
    }

    /** Handed to the window-insets helper: a change of the cutout insets reaches this screen's tabs. */
    public static class CutoutCallback {
        public final OPDialtactsActivity this$0;

        public CutoutCallback(OPDialtactsActivity activity) {
            this.this$0 = activity;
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

    /** True while the recognition question has not been asked; with update it counts as asked. */
    public static boolean checkOrUpdate(OPDialtactsActivity activity, boolean update) {
        SharedPreferences prefs = prefs(activity);
        boolean asked = prefs.getBoolean(KEY_RECOGNITION_ASKED, false);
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

    /** Offers video calling, with a box that keeps the answer. */
    public static void onVideoCallReady(OPDialtactsActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        CheckBox videoCall = new CheckBox(activity);
        videoCall.setText(R.string.op_video_call_title);
        videoCall.setChecked(prefs(activity).getBoolean(KEY_VIDEO_CALL_ENABLED, false));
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

    public static void setVideoCallEnabled(OPDialtactsActivity activity, boolean enabled) {
        prefs(activity).edit().putBoolean(KEY_VIDEO_CALL_ENABLED, enabled).apply();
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
}
