/*
 * Builds the RemoteViews for an incoming-call notification. It picks a layout from three flags
 * (verification status, third line, enriched call info), then clears and fills the text, photo,
 * verification and enriched slots. It also wires the decline, message, voice-answer and
 * video-answer buttons to broadcasts for NotificationBroadcastReceiver. buildNotificationViews
 * also writes the static isEnriched flag, so the flag keeps the enriched decision of the most
 * recent build. buildActionIntent supplies the immutable broadcast intent behind each button.
 */
package app.incall;

import app.feature.FeatureFlags;
import app.core.feature.reflect.MethodInvoker;
import app.dialer.cache.DialerDataCache;
import app.dialer.listener.DialerSettingsFragment;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.dialer.common.concurrent.ThreadUtils;
import app.store.Record;
import app.rcs.enrichedcall.CallComposerSession;
import app.dialer.incall.call.Call2;
import a.c.f.incall.PhoneUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.incallui.NotificationBroadcastReceiver;
import com.ixlalor.dialer.R;

import java.util.Objects;

public class CallNotificationBuilder {
    /**
     * Static and rewritten on every build, so concurrent or interleaved builds share one value.
     */
    public static boolean isEnriched;

    /**
     * Incoming video while CDMA dialing is never verifiable; otherwise only a call whose state
     * equals 3 is.
     */
    public static boolean isCallVerifiable(Call2 call) {
        if (PhoneUtils.isIncomingVideo(call) && PhoneUtils.isCdmaDialing()) {
            return false;
        }
        return call.getState() == 3;
    }

    public static RemoteViews buildNotificationViews(Context context, boolean isShowDeclineAndMessage, Bitmap bitmap, String line1, String line2, int line2SimcardIcon, int answerIcon, String line3, boolean videoCall, boolean isCdmaDialing, int verificationStatus, Record enrichCallInfo, boolean isRttCall) {
        // Enriched content needs a non-null record; when not CDMA dialing it also needs the
        // stranger enriched-info setting, which is ignored while CDMA dialing.
        isEnriched = enrichCallInfo != null;
        boolean isStrangerEnrichedInfoEnabled = DialerSettingsFragment.isStrangerEnrichedInfoEnabled(context);
        if (!isCdmaDialing) {
            isEnriched = isEnriched && isStrangerEnrichedInfoEnabled;
        }
        boolean hasVerificationStatus = Call2.isVerificationSupported(verificationStatus);
        boolean showThirdLine = true;
        // Only CDMA dialing with an empty third line drops the third line; every other case uses a
        // stranger layout with a third line.
        if (isCdmaDialing && TextUtils.isEmpty(line3)) {
            showThirdLine = false;
        }
        // Falls back to the contacts base layout when there is no verification status, no third
        // line and no enriched info. Example: supported verification, CDMA dialing with empty
        // line3 and no enriched info gives the contacts-with-verification layout.
        int layoutResource = R.layout.op_notification_template_material_contacts_base;
        if (hasVerificationStatus) {
            if (showThirdLine) {
                layoutResource = !isEnriched ? R.layout.op_notification_template_material_stranger_with_verification_status : R.layout.op_notification_template_material_stranger_with_verification_status_ec;
            } else {
                layoutResource = !isEnriched ? R.layout.op_notification_template_material_contacts_with_verification_status : R.layout.op_notification_template_material_contacts_with_verification_ec;
            }
        } else if (showThirdLine) {
            if (isEnriched) {
                layoutResource = R.layout.op_notification_template_material_stranger_base_ec;
            } else {
                layoutResource = R.layout.op_notification_template_material_stranger_base;
            }
        } else if (isEnriched) {
            layoutResource = R.layout.op_notification_template_material_contacts_base_ec;
        }
        // The views first reset the right icon, SIM icon and the three text lines; later steps in
        // this method overwrite these actions because RemoteViews applies them in order.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutResource);
        views.setViewVisibility(R.id.op_right_icon, View.GONE);
        views.setInt(R.id.op_right_icon, "setBackgroundResource", 0);
        views.setImageViewResource(R.id.op_right_icon, 0);
        views.setImageViewResource(R.id.op_line2_simcard_icon, 0);
        views.setInt(R.id.op_line2_simcard_icon, "setBackgroundResource", 0);
        views.setTextViewText(R.id.op_line1_text, null);
        views.setTextViewText(R.id.op_line2_text, null);
        views.setTextViewText(R.id.op_line3_text, null);
        // Verification and enriched views are only touched under the same flags that chose a
        // layout containing them.
        if (Call2.isVerificationSupported(verificationStatus)) {
            views.setImageViewResource(R.id.op_line_verification_status_icon, 0);
            views.setTextViewText(R.id.op_line_verification_text, null);
        }
        if (isEnriched) {
            views.setTextViewText(R.id.tv_ec_important, null);
            views.setTextViewText(R.id.tv_ec_subject, null);
            views.setTextViewText(R.id.tv_ec_location, null);
        }
        // Without a bitmap the photo slot is collapsed, so the text can take its space.
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.op_right_icon, bitmap);
            views.setViewVisibility(R.id.op_right_icon, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.op_right_icon, View.GONE);
        }
        views.setTextViewText(R.id.op_line1_text, line1);
        // The SIM card icon stays hidden whatever arguments are passed.
        views.setViewVisibility(R.id.op_line2_simcard_icon, View.GONE);
        views.setTextViewText(R.id.op_line2_text, line2);
        // An empty or null third line is cleared and collapsed; the RTT step below can show it
        // again.
        if (!TextUtils.isEmpty(line3)) {
            views.setTextViewText(R.id.op_line3_text, line3);
            views.setViewVisibility(R.id.op_line3_text, View.VISIBLE);
        } else {
            views.setTextViewText(R.id.op_line3_text, null);
            views.setViewVisibility(R.id.op_line3_text, View.GONE);
        }
        // Decline is always wired to the first action slot.
        PendingIntent pendingIntent = buildActionIntent(context, "com.android.incallui.ACTION_DECLINE_INCOMING_CALL");
        views.setImageViewResource(com.karumi.dexter.R.id.action0, R.drawable.op_ic_statusbar_decline_normal);
        views.setOnClickPendingIntent(com.karumi.dexter.R.id.action0, pendingIntent);
        // The message button appears only when decline-and-message is requested; otherwise its
        // slot is collapsed and gets no intent.
        views.setViewVisibility(R.id.action1, isShowDeclineAndMessage ? View.VISIBLE : View.GONE);
        if (isShowDeclineAndMessage) {
            pendingIntent = buildActionIntent(context, "com.android.incallui.ACTION_DECLINE_INCOMING_CALL_BY_MESSAGE");
            // The message button icon depends on the PTCRB check.
            int messageIcon = PhoneUtils.isPtcrbEnabled() ? R.drawable.op_notification_end_and_accept : R.drawable.op_ic_statusbar_message_normal;
            views.setImageViewResource(R.id.action1, messageIcon);
            views.setOnClickPendingIntent(R.id.action1, pendingIntent);
        }
        // Voice answer is always present and uses the caller's answer icon.
        pendingIntent = buildActionIntent(context, "com.android.incallui.ACTION_ANSWER_VOICE_INCOMING_CALL");
        views.setImageViewResource(R.id.action2, answerIcon);
        views.setOnClickPendingIntent(R.id.action2, pendingIntent);
        if (videoCall) {
            pendingIntent = buildActionIntent(context, "com.android.incallui.ACTION_ANSWER_VIDEO_INCOMING_CALL");
            views.setImageViewResource(R.id.action3, R.drawable.op_ic_statusbar_answer_videocall);
            views.setOnClickPendingIntent(R.id.action3, pendingIntent);
        } else {
            views.setViewVisibility(R.id.action3, View.GONE);
        }
        // Only status 1 fills the verification icon and text; any other supported status leaves
        // them cleared.
        if (verificationStatus == 1) {
            views.setImageViewResource(R.id.op_line_verification_status_icon, R.drawable.op_ic_notification_call_verification_status_pass);
            views.setTextViewText(R.id.op_line_verification_text, context.getString(R.string.op_call_verification_status_pass));
        }
        if (isEnriched) {
            // Assumes the record is a CallComposerSession whose multimedia data is a
            // MediaInfoImpl; any other type throws ClassCastException.
            MediaInfoImpl ecInfo = (MediaInfoImpl) ((CallComposerSession) enrichCallInfo).multimediaData;
            if (TextUtils.isEmpty(ecInfo.subject)) {
                // Visibility 4 is View.INVISIBLE, so an absent subject keeps its space and the
                // enriched layout keeps its shape.
                views.setViewVisibility(R.id.tv_ec_subject, 4);
            } else {
                views.setViewVisibility(R.id.tv_ec_subject, View.VISIBLE);
                views.setTextViewText(R.id.tv_ec_subject, ecInfo.subject);
            }
            Location location = ecInfo.location;
            if (location == null) {
                views.setViewVisibility(R.id.tv_ec_location, 4);
            } else {
                // Location extras win, showing the location_name string; without extras the text
                // is "latitude,longitude", for example "37.42,-122.08".
                Bundle extras = location.getExtras();
                views.setViewVisibility(R.id.tv_ec_location, View.VISIBLE);
                if (extras != null) {
                    views.setTextViewText(R.id.tv_ec_location, extras.getString("location_name"));
                } else {
                    views.setTextViewText(R.id.tv_ec_location, location.getLatitude() + "," + location.getLongitude());
                }
            }
            if (ecInfo.important) {
                views.setViewVisibility(R.id.tv_ec_important, View.VISIBLE);
                views.setTextViewText(R.id.tv_ec_important, context.getString(R.string.enriched_call_important));
            } else {
                views.setViewVisibility(R.id.tv_ec_important, 4);
            }
            Uri imageUri = ecInfo.image;
            if (imageUri == null) {
                views.setViewVisibility(R.id.iv_ec, 4);
            } else {
                views.setViewVisibility(R.id.iv_ec, View.VISIBLE);
                // Only content URIs are decoded; any other scheme gets the placeholder photo and
                // background.
                if (Objects.equals(imageUri.getScheme(), "content")) {
                    try {
                        // Loads the bitmap on the calling thread, then scales it using the
                        // incoming-notification image size and the r12 radius dimension.
                        views.setImageViewBitmap(R.id.iv_ec, ThreadUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri), context.getResources().getDimensionPixelOffset(R.dimen.image_incoming_notification), context.getResources().getDimensionPixelOffset(R.dimen.op_control_radius_r12)));
                    } catch (Exception e) {
                        views.setInt(R.id.iv_ec, "setBackgroundResource", R.drawable.ec_notification_photo_bg);
                        views.setImageViewResource(R.id.iv_ec, R.drawable.oneplus_ec_transfer_photo);
                        Log.e("GetBitMapFromURI", e.getMessage(), e);
                    }
                } else {
                    views.setInt(R.id.iv_ec, "setBackgroundResource", R.drawable.ec_notification_photo_bg);
                    views.setImageViewResource(R.id.iv_ec, R.drawable.oneplus_ec_transfer_photo);
                }
            }
        }
        // Looks up setDrawableTint by name and parameter types and invokes it by reflection, to
        // tint the SIM icon's drawable with the default SIM icon color in SRC_ATOP mode.
        MethodInvoker.invoke(MethodInvoker.getMethod(RemoteViews.class, "setDrawableTint", Integer.TYPE, Boolean.TYPE, Integer.TYPE, PorterDuff.Mode.class), views, Integer.valueOf(R.id.op_line2_simcard_icon), Boolean.valueOf(false), Integer.valueOf(context.getColor(R.color.op_notification_simcard_icon_color_default)), PorterDuff.Mode.SRC_ATOP);
        if (verificationStatus == 1) {
            // Status 1 also colors the verification text with the pass color.
            views.setTextColor(R.id.op_line_verification_text, context.getColor(R.color.op_verification_pass_color));
        }
        if (DialerDataCache.isUsvMode) {
            Resources res = context.getResources();
            views.setTextViewTextSize(R.id.op_line1_text, 0, res.getDimension(R.dimen.op_notification_primary_text_size_verizon));
            views.setTextViewTextSize(R.id.op_line2_text, 0, res.getDimension(R.dimen.op_notification_primary_text_size));
            views.setTextViewTextSize(R.id.op_line3_text, 0, res.getDimension(R.dimen.op_notification_primary_text_size));
            if (Call2.isVerificationSupported(verificationStatus)) {
                views.setTextViewTextSize(R.id.op_line_verification_text, 0, res.getDimension(R.dimen.op_notification_primary_text_size));
            }
        }
        // The photo style only recolors the first line.
        if (FeatureFlags.isPhotoStyle()) {
            views.setTextColor(R.id.op_line1_text, context.getColor(R.color.op_photo_primary_color));
        }
        // Runs last, so for RTT calls line3 is shown even when empty and its RTT text size
        // overrides any size set above.
        if (isRttCall) {
            views.setTextViewText(R.id.op_line3_text, line3);
            views.setViewVisibility(R.id.op_line3_text, View.VISIBLE);
            views.setTextViewTextSize(R.id.op_line3_text, 0, context.getResources().getDimension(R.dimen.op_notification_call_rtt_text_size));
        }
        return views;
    }

    public static PendingIntent buildActionIntent(Context context, String action) {
        // An explicit intent to the receiver, with the action string telling the receiver which
        // button was pressed.
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        // Every button uses request code 0, yet the intents stay distinct because their actions
        // differ and actions count in intent matching.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
