/*
 * Clickable text span that opens the privacy policy screen by starting an implicit intent with a
 * custom action through the activity.
 */
package app.dialer.listener;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Clickable span for showing privacy policy
 */
public class PrivacyPolicySpan extends ClickableSpan {
    public final OPDialtactsActivity activity;

    public PrivacyPolicySpan(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // No component is set, so an activity must declare this action. If none matches,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent("com.ixlalor.dialer.action.OP_RECOGNIZE_PRIVACY_POLICY"));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps ClickableSpan's default link color and underline.
        super.updateDrawState(ds);
    }
}
