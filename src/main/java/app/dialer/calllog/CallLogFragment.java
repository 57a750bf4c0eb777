package app.dialer.calllog;

import app.calllog.menu.CallLogItemInfo;
import app.calllog.menu.ItemPopupMenu;
import app.calllog.tips.CallUtils;
import app.calllog.tips.PhoneRecordManager;
import app.common.dialer.contacts.ContactNameResolver;
import app.core.dialer.calllog.CallLogUriHelper;
import app.core.dialer.duo.tag.TagProviderImpl;
import app.core.dialer.permission.PermissionUtils;
import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.record.CallRecordSource;
import app.core.dialer.util.IntentLauncher;
import app.dialer.cache.LayoutCache;
import app.dialer.callintent.CallRecordData;
import app.dialer.core.calllog.LogEntry;
import app.dialer.core.contact.ContactInfo;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.precall.CallStarter;
import app.intercept.ui.InterceptedCallsFragment;
import app.intercept.util.BlacklistDatabaseHelper;
import app.recorder.audio.RecorderFileManager;
import app.telecom.duo.ServiceLocator;
import app.voicemail.markread.CallActionHandler;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.dialer.calldetails.CallDetailsActivity;
import com.android.dialer.oneplus.recorder.view.RecorderFileActivity;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYellowPageFlag;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

import yellowpage.info.cache.YellowpageInfoCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen's Calls tab: the CallLog provider's calls, newest first, in the call history's rows
 * (CallLogAdapter). A tapped row calls its number; a long-pressed row opens its menu (ItemPopupMenu),
 * whose actions this tab carries out. While digits are typed, the T9 search shows over the list.
 */
public class CallLogFragment extends Fragment implements CallActionHandler, ItemPopupMenu.MenuActionListener {
    /** The columns CallLogAdapter binds. */
    private static final String[] PROJECTION = {"_id", "number", "type", "features", "date", "duration",
            "data_usage", "subscription_component_name", "subscription_id", "transcript_count", "oneplus_yellow_page"};
    /** The dialpad's search, shown in search_container over the list. */
    public Fragment searchFragment;
    public ListView listView;
    public CallLogAdapter adapter;
    public ItemPopupMenu popupMenu;
    public PhoneRecordManager recordings;
    /** What the yellow page knows of the strangers' numbers; it keeps each call's oneplus_yellow_page up to date. */
    public YellowpageInfoCache yellowPages;
    /** The yellow page's entry that the shown menu read, for its number info and correction. */
    private RecognitionTelephone menuYellowPage;
    /** A number marked (or its mark or name corrected) is asked again, so its rows and menu follow. */
    private final BroadcastReceiver markReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            yellowPages.invalidate();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutCache.obtainView(getActivity(), R.layout.oneplus_call_log_fragment, null);
        Context context = getActivity();
        // The calls are read in onResume, once the call log may be read.
        adapter = new CallLogAdapter(context, null, null) {
            @Override
            public void bindView(View row, Context context, Cursor call) {
                super.bindView(row, context, call);
                // A saved number shows its contact's name, a stranger's the yellow page's name or mark.
                String name = TextUtils.isEmpty(call.getString(1)) ? null : recognize(context, call).name;
                if (name != null) {
                    ((ViewHolder) row.getTag()).callTypeText.setText(name);
                }
            }
        };
        listView = view.findViewById(R.id.call_log_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Cursor call = (Cursor) adapter.getItem(position);
            if (!TextUtils.isEmpty(call.getString(1))) {
                placeCall(call.getString(1), CallLogUriHelper.getPhoneAccountHandle(call.getString(7), call.getString(8)), false);
            }
        });
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            popupMenu.showMenu(itemInfo((Cursor) adapter.getItem(position)));
            popupMenu.popupWindow.setAnchorView(row);
            popupMenu.popupWindow.setHorizontalOffset(popupMenu.popupOffsetX);
            popupMenu.popupWindow.show();
            return true;
        });
        popupMenu = new ItemPopupMenu(context);
        popupMenu.listener = this;
        // The recordings load now, so that the first row menu knows the call's recordings.
        RecorderFileManager.getInstance();
        recordings = new PhoneRecordManager(context);
        yellowPages = new YellowpageInfoCache(context, () -> adapter.notifyDataSetChanged());
        context.registerReceiver(markReceiver, new IntentFilter(OPYuloreUtil.ACTION_MARK_NUMBER_CHANGED), Context.RECEIVER_EXPORTED);
        return view;
    }

    /** The calls show once the call log may be read: also when that was granted after the tab was made. */
    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        // The adapter requeries by itself whenever the call log changes.
        if (adapter.getCursor() == null && PermissionUtils.hasCallLogPermission(context)) {
            adapter.changeCursor(context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null, "date DESC"));
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(markReceiver);
        yellowPages.stop();
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (searchFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.search_container, searchFragment).commit();
        }
    }

    /** Typed digits show the search over the list; with none the list shows again. */
    public void showSearch(boolean show) {
        if (getView() != null) {
            getView().findViewById(R.id.search_container).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** What the menu offers for the row's call. */
    private CallLogItemInfo itemInfo(Cursor call) {
        Context context = getActivity();
        String number = call.getString(1);
        boolean hasNumber = !TextUtils.isEmpty(number);
        boolean isContact = hasNumber && !TextUtils.isEmpty(contact(context, number).lookupKey);
        CallLogItemInfo info = new CallLogItemInfo();
        info.callId = call.getInt(0);
        info.isVoicemail = call.getInt(2) == CallLog.Calls.VOICEMAIL_TYPE;
        // A call without a number (private) can only be looked at and deleted.
        info.restrictedCall = !hasNumber;
        info.canViewContactInfo = isContact;
        info.canAddToContact = hasNumber && !isContact;
        info.canMarkNumber = hasNumber && !isContact && OPYuloreUtil.isSupportFlag();
        // The yellow page's entry that the row shows: a known business (its number info, and a correction of it) or a mark.
        RecognitionTelephone yellowPage = hasNumber ? recognize(context, call).recognitionTelephone : null;
        menuYellowPage = yellowPage;
        boolean business = yellowPage != null && yellowPage.isYulore();
        info.canViewNumberInfo = business && OPYuloreUtil.isSuportShopDetail();
        info.canCorrectIdentification = business && OPYuloreUtil.isSuportStatement();
        info.isNumberMarked = yellowPage != null && (yellowPage.isMark() || yellowPage.isCustomMark());
        info.canBlock = hasNumber;
        info.isBlocked = BlacklistDatabaseHelper.isNumberBlocked(context, number);
        info.hasCallRecords = hasNumber && recordings.hasRecordingsAt(number, new long[] {call.getLong(4)});
        info.rttCall = (call.getInt(3) & CallLog.Calls.FEATURES_RTT) != 0;
        info.multiSim = CallUtils.isBothSlotsProvisioned();
        info.videoCallAvailable = hasNumber && IntentLauncher.isVideoCallingAvailable(context);
        // A number that Duo can call gets the Duo video button, as the search's rows get its badge.
        TagProviderImpl duo = (TagProviderImpl) ServiceLocator.getInstance(context).getComponent();
        info.duoAvailable = hasNumber && duo.isAvailable(context) && duo.hasTag(context, number);
        info.canSendMessage = hasNumber;
        return info;
    }

    /**
     * The number's contact; for a stranger, what the yellow page knows of it (from the call's
     * oneplus_yellow_page while the yellow page is asked again in the background), as the car call log does.
     */
    private ContactInfo recognize(Context context, Cursor call) {
        LogEntry row = new LogEntry(call.getString(1), CallLog.Calls.PRESENTATION_ALLOWED, null);
        row.callTypes = new int[] {call.getInt(2)};
        row.date = call.getLong(4);
        row.yellowPage = call.getString(10);
        return yellowPages.applyRecognition(contact(context, call.getString(1)), row);
    }

    /** The yellow-page uri of a known business's entry, as YellowpageInfoCache builds it. */
    private static Uri yellowPageUri(RecognitionTelephone item) {
        return OPYuloreUtil.getYuloreLookupUri(item.getId(), item.getNumber(), item.getName(), item.getLogo());
    }

    /** The number's contact, as the car call log finds it (no name or lookup key for a stranger, or without permission). */
    private static ContactInfo contact(Context context, String number) {
        try {
            return new ContactNameResolver(context, PhoneNumberUtil.getCountryIso(context)).lookup(number, null);
        } catch (SecurityException e) {
            return new ContactInfo();
        }
    }

    private void placeCall(String number, PhoneAccountHandle account, boolean video) {
        CallRecordData call = new CallRecordData(number, CallRecordSource.CALL_LOG);
        call.phoneAccountHandle = account;
        call.isVideoCall = video;
        CallStarter.start(getActivity(), call);
    }

    /** Carries out the menu's action on the call with this id. */
    @Override
    public void onMenuAction(int action, Integer callId) {
        Context context = getActivity();
        Uri uri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, callId);
        String number;
        PhoneAccountHandle account;
        long date;
        try (Cursor call = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (call == null || !call.moveToFirst()) {
                return;
            }
            number = call.getString(1);
            account = CallLogUriHelper.getPhoneAccountHandle(call.getString(7), call.getString(8));
            date = call.getLong(4);
        }
        switch (action) {
            case R.id.context_menu_dial_sim:
                placeCall(number, account, false);
                break;
            case R.id.context_menu_dial_sim1:
            case R.id.context_menu_dial_sim2:
                placeCall(number, PhoneNumberUtil.getSimHandle(context,
                        action == R.id.context_menu_dial_sim1 ? 0 : 1), false);
                break;
            case R.id.context_menu_video_call:
                placeCall(number, account, true);
                break;
            case R.id.context_menu_duo_video_call:
                ThreadUtils.launchDuo(getActivity(), ServiceLocator.getInstance(context).getComponent(), number);
                break;
            case R.id.context_menu_send_message:
                CallUtils.placeCall(context, Logger.newSmsIntent(number));
                break;
            case R.id.context_menu_call_detail:
                startActivity(new Intent(context, CallDetailsActivity.class)
                        .putExtra(CallDetailsActivity.EXTRA_NUMBER, number)
                        .putExtra(CallDetailsActivity.EXTRA_CALL_IDS, new long[] {callId}));
                break;
            case R.id.context_menu_view_number_info:
                OPYuloreUtil.startShopDetailActivity(context, yellowPageUri(menuYellowPage));
                break;
            case R.id.context_menu_identification_correction:
                OPYuloreUtil.startStatement(context, yellowPageUri(menuYellowPage));
                break;
            case R.id.context_menu_view_contact_info:
                ContactsContract.QuickContact.showQuickContact(context, listView, contact(context, number).uri,
                        ContactsContract.QuickContact.MODE_LARGE, null);
                break;
            case R.id.context_menu_add_to_contact:
                CallUtils.placeCall(context, Logger.newAddContactIntent(number));
                break;
            case R.id.context_menu_copy_to_clipboard:
                context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, number));
                break;
            case R.id.context_menu_delete:
            case R.id.context_menu_delete_voicemail:
                context.getContentResolver().delete(uri, null, null);
                break;
            case R.id.context_menu_block:
                BlacklistDatabaseHelper.addBlockedNumber(context, number);
                break;
            case R.id.context_menu_unblock:
                BlacklistDatabaseHelper.removeBlockedNumber(context, number);
                break;
            case R.id.context_menu_mark_yulore_number:
            case R.id.context_menu_unmark_yulore_number:
                showMarkDialog(number);
                break;
            case R.id.context_menu_view_call_records:
                ArrayList<String> numbers = new ArrayList<>();
                numbers.add(number);
                // The call's own recording is the one stamped with the call's time.
                ArrayList<String> stamps = new ArrayList<>();
                stamps.add(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(date)));
                startActivity(new Intent(context, RecorderFileActivity.class).putStringArrayListExtra("target_numbers", numbers)
                        .putExtra("target_name", contact(context, number).name).putStringArrayListExtra("target_highlight", stamps));
                break;
            default:
                break;
        }
    }

    /** The yellow page's marks to pick from, in the intercepted calls' mark dialog. */
    private void showMarkDialog(String number) {
        List<OPYellowPageFlag> flags = OPYuloreUtil.getUsedAllFlags(getActivity());
        if (flags != null && !flags.isEmpty()) {
            InterceptedCallsFragment.showMarkDialog(getActivity(), number, flags);
        }
    }
}
