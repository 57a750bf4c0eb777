/*
 * Builds the popup action list for one call log entry. showMenu stores the entry, fills the
 * parallel menuTitles and menuActions lists from its flags through addItem, then measures every
 * adapter row to size the ListPopupWindow and compute a right-aligned x offset. MenuAdapter shows
 * those titles, preceded by a row of call, SIM, video and message buttons unless the entry is
 * restricted. Button taps and row clicks both end in notifyAction, which passes the action id and
 * call id to the listener and dismisses the popup 150 ms later. The adapter and click handler read
 * itemInfo and the lists, so showMenu must run before the list is queried.
 */
package app.calllog.menu;

import app.dialer.cache.DialerDataCache;
import app.core.dialer.util.IntentLauncher;
import app.voicemail.markread.CallActionHandler;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ItemPopupMenu implements AdapterView.OnItemClickListener {
    public ListPopupWindow popupWindow;
    public Context context;
    /**
     * Main-looper handler used only to post the delayed dismissal in notifyAction.
     */
    public final Handler handler;
    /**
     * Label for each menu id; both delete ids map to the same string. addItem looks titles up
     * here, and every id showMenu passes has an entry.
     */
    public Map<Integer, String> titleByMenuId;

    public CallLogItemInfo itemInfo;
    public MenuAdapter adapter;
    public MenuActionListener listener;

    /**
     * Minimum content width; showMenu never sets a narrower width even when every row measures
     * smaller.
     */
    public int popupWidth;
    public int marginRight;
    public int marginLeft;
    public int screenWidth;
    /**
     * Set by showMenu to screenWidth - marginRight - contentWidth, the x at which a popup of that
     * width ends marginRight from the right edge.
     */
    public int popupOffsetX;
    public int popupMarginRight;
    public int marginRight2;

    /**
     * Parallel to menuActions: index i holds the title of the action at the same index. Both are
     * null until the first showMenu, then cleared and refilled on each call.
     */
    public ArrayList<String> menuTitles;
    public ArrayList<Integer> menuActions;

    public ItemPopupMenu(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
        titleByMenuId = new HashMap<>();
        final Resources res = context.getResources();
        titleByMenuId.put(R.id.context_menu_call_detail, res.getString(R.string.call_log_action_details));
        titleByMenuId.put(R.id.context_menu_add_to_contact, res.getString(R.string.search_shortcut_add_to_contact));
        titleByMenuId.put(R.id.context_menu_copy_to_clipboard, res.getString(R.string.action_copy_number_text));
        titleByMenuId.put(R.id.context_menu_share_voicemail, res.getString(R.string.oneplus_voice_mail_forward));
        titleByMenuId.put(R.id.context_menu_delete_voicemail, res.getString(R.string.delete));
        titleByMenuId.put(R.id.context_menu_delete, res.getString(R.string.delete));
        titleByMenuId.put(R.id.context_menu_view_call_records, res.getString(R.string.op_record_switch_title));
        titleByMenuId.put(R.id.context_menu_mark_yulore_number, res.getString(R.string.action_mark_your_number));
        titleByMenuId.put(R.id.context_menu_unmark_yulore_number, res.getString(R.string.action_change_mark_your_number));
        titleByMenuId.put(R.id.context_menu_identification_correction, res.getString(R.string.callerID_number_recognition_statement));
        titleByMenuId.put(R.id.context_menu_block, res.getString(R.string.call_log_action_block_number));
        titleByMenuId.put(R.id.context_menu_unblock, res.getString(R.string.call_log_action_unblock_number));
        titleByMenuId.put(R.id.context_menu_view_contact_info, res.getString(R.string.contact_details));
        titleByMenuId.put(R.id.context_menu_view_number_info, res.getString(R.string.number_details));

        popupWindow = new ListPopupWindow(context, null, androidx.appcompat.R.attr.listPopupWindowStyle);
        popupWindow.setModal(true);
        final Resources resource = context.getResources();
        popupWidth = resource.getDimensionPixelOffset(R.dimen.list_pop_window_width);
        marginRight = resource.getDimensionPixelOffset(
            R.dimen.op_control_margin_screen_right3);
        marginLeft = resource.getDimensionPixelOffset(
            R.dimen.op_control_margin_screen_left2);
        marginRight2 = resource.getDimensionPixelOffset(
            R.dimen.op_control_margin_screen_right2);
        resource.getDimensionPixelOffset(R.dimen.menu_icon_button_size);
        resource.getDimensionPixelOffset(R.dimen.op_control_margin_space3);
        // Read once here; later showMenu calls reuse this value.
        screenWidth = resource.getDisplayMetrics().widthPixels;

        adapter = new MenuAdapter();
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(this);
    }

    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for the buttons when the entry is not restricted. Example: 5 titles
            // give 6 rows, row 0 the buttons and row 3 title index 2.
            return menuTitles.size() + (isRestricted() ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            // 0 marks the button row, 1 a text row; a restricted menu has only text rows.
            return isRestrictedMenu(ItemPopupMenu.this) || position != 0 ? 1 : 0;
        }

        @Override
        public String getItem(int position) {
            if (isRestrictedMenu(ItemPopupMenu.this) || position != 0) {
                return menuTitles.get(position - (isRestricted() ? 0 : 1));
            }
            // The button row has no title.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (type == 0) {
                IconItemHolder tag = null;
                // A recycled view is reused only when its tag is the holder for this row type;
                // otherwise a new row is inflated, so a button row never receives text binding or
                // the reverse.
                if (convertView != null && convertView.getTag() instanceof IconItemHolder) {
                    tag = (IconItemHolder) convertView.getTag();
                } else {
                    final View view = LayoutInflater.from(context).inflate(
                            R.layout.menu_icons_item, parent, /*attachToRoot*/false);
                    tag = new IconItemHolder(view);
                    view.setTag(tag);

                    convertView = view;
                }
                // Rebinds on every call, since which buttons show depends on the current entry.
                tag.bindState(itemInfo);

            } else if (type == 1) {
                TextItemHolder tag = null;
                if (convertView != null && convertView.getTag() instanceof TextItemHolder) {
                    tag = (TextItemHolder) convertView.getTag();
                } else {
                    final View view = LayoutInflater.from(context).inflate(
                            R.layout.menu_text_item, parent, /*attachToRoot*/false);
                    tag = new TextItemHolder(view);
                    view.setTag(tag);

                    convertView = view;
                }
                final String title = getItem(position);
                tag.titleView.setText(title);
            } else {
                convertView = null;
            }
            return convertView;
        }

        public class IconItemHolder implements View.OnClickListener {
            public ImageView simButton;
            public ImageView sim1Button;
            public ImageView sim2Button;
            public ImageView videoButton;
            public ImageView messageButton;

            public IconItemHolder(View view) {
                simButton = (ImageView) view.findViewById(R.id.dial_sim);
                sim1Button = (ImageView) view.findViewById(R.id.dial_sim1);
                sim2Button = (ImageView) view.findViewById(R.id.dial_sim2);
                videoButton = (ImageView) view.findViewById(R.id.video_button);
                messageButton = (ImageView) view.findViewById(R.id.message_button);

                simButton.setOnClickListener(this);
                sim1Button.setOnClickListener(this);
                sim2Button.setOnClickListener(this);
                videoButton.setOnClickListener(this);
                messageButton.setOnClickListener(this);
            }

            public void bindState(CallLogItemInfo info) {
                // Multi-SIM entries show the two SIM buttons in place of the single call button,
                // except RTT calls, which keep the single button.
                final boolean simSelectionRequired = !info.rttCall && info.multiSim;
                final boolean videoVisible = info.duoAvailable || info.videoCallAvailable;
                if (!simSelectionRequired) {
                    simButton.setImageResource(
                            info.rttCall ? R.drawable.oneplus_rtt_call_dialer
                                    : R.drawable.oneplus_ic_call_white);
                    // When both cached flags are set, the icon is chosen again, replacing the one
                    // just set, RTT included, according to CarrierUtils.isValdeNixEnabled().
                    if (DialerDataCache.isSprint && DialerDataCache.endCallButtonShowWifiIcon) {
                        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
                        if (CarrierUtils.isValdeNixEnabled()) {
                            simButton.setImageResource(R.drawable.oneplus_ic_call_wifi_uss);
                        } else {
                            simButton.setImageResource(R.drawable.oneplus_ic_call_white);
                        }
                    }
                }
                simButton.setVisibility(simSelectionRequired ? View.GONE : View.VISIBLE);
                sim1Button.setVisibility(simSelectionRequired ? View.VISIBLE : View.GONE);
                sim2Button.setVisibility(simSelectionRequired ? View.VISIBLE : View.GONE);
                videoButton.setVisibility(videoVisible ? View.VISIBLE : View.GONE);
                if (videoVisible) {
                    // Duo takes precedence over an ordinary video call; the invite icon is used
                    // when info.duoInvite is set.
                    videoButton.setImageResource(info.duoAvailable
                            ? info.duoInvite ? R.drawable.oneplus_ic_duo_invite
                                    : R.drawable.oneplus_ic_duo
                            : R.drawable.oneplus_calllog_pop_ic_videocam);
                    if (DialerDataCache.isUsvMode) {
                        if (!IntentLauncher.isVideoCallingAvailable(context)) {
                            // mutate gives this view its own drawable state, so the grey SRC_IN
                            // tint does not reach other users of the same drawable resource.
                            videoButton.getDrawable().mutate().setColorFilter(
                                    context.getResources().getColor(android.R.color.darker_gray),
                                    PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                messageButton.setVisibility(info.canSendMessage ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View view) {
                // Each button maps to a context menu id and ends in notifyAction, which also
                // dismisses the popup; the video button picks the Duo or ordinary video action
                // from the current entry.
                switch (view.getId()) {
                    case R.id.dial_sim:
                        runAction(ItemPopupMenu.this, R.id.context_menu_dial_sim);
                        break;
                    case R.id.dial_sim1:
                        runAction(ItemPopupMenu.this, R.id.context_menu_dial_sim1);
                        break;
                    case R.id.dial_sim2:
                        runAction(ItemPopupMenu.this, R.id.context_menu_dial_sim2);
                        break;
                    case R.id.video_button:
                        notifyAction(itemInfo.duoAvailable
                                ? R.id.context_menu_duo_video_call
                                : R.id.context_menu_video_call);
                        break;
                    case R.id.message_button:
                        runAction(ItemPopupMenu.this, R.id.context_menu_send_message);
                }
            }
        }

        public class TextItemHolder {
            public TextView titleView;

            public TextItemHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.operate_name);
                view.findViewById(R.id.blank_top);
            }
        }
    }

    /**
     * Static helpers that only delegate to the instance methods; the adapter's inner classes call
     * them with ItemPopupMenu.this.
     */
    public static void runAction(ItemPopupMenu menu, int menuId) {
        menu.notifyAction(menuId);
    }

    public static boolean isRestrictedMenu(ItemPopupMenu menu) {
        return menu.isRestricted();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 of an unrestricted menu is the button row, whose buttons handle their own clicks;
        // text rows shift down by one, so position 2 maps to menuActions index 1.
        if (!isRestricted()) {
            if (position == 0) {
                // For icons menu.
                return;
            }
        }
        notifyAction(menuActions.get(position - (isRestricted() ? 0 : 1)));
    }

    public void showMenu(CallLogItemInfo itemInfo) {
        if (itemInfo != null) {
            Log.d("ItemPopWindow", itemInfo.toString());
        }
        // A null entry leaves the previous entry and lists untouched.
        if (itemInfo == null) {
            return;
        }
        this.itemInfo = itemInfo;
        // The lists are created on first use and cleared afterwards, so the same list objects
        // persist across calls.
        if (menuTitles == null) {
            menuTitles = new ArrayList<>();
            menuActions = new ArrayList<>();
        } else {
            menuTitles.clear();
            menuActions.clear();
        }

        // Rows are added in a fixed order; voicemail entries get no call detail row, and the last
        // row uses the voicemail delete id instead of the ordinary one.
        if (!itemInfo.isVoicemail) {
            addItem(itemInfo, R.id.context_menu_call_detail);
        }

        if (itemInfo.canViewContactInfo) {
            addItem(itemInfo, R.id.context_menu_view_contact_info);
        }
        if (itemInfo.canViewNumberInfo) {
            addItem(itemInfo, R.id.context_menu_view_number_info);
        }
        if (itemInfo.canAddToContact) {
            addItem(itemInfo, R.id.context_menu_add_to_contact);
        }
        // Copy to clipboard is offered for every entry unless addItem drops it for a restricted
        // one.
        addItem(itemInfo, R.id.context_menu_copy_to_clipboard);

        if (itemInfo.canShareVoicemail) {
            addItem(itemInfo, R.id.context_menu_share_voicemail);
        }

        if (itemInfo.hasCallRecords && !itemInfo.isVoicemail) {
            addItem(itemInfo, R.id.context_menu_view_call_records);
        }

        // Mark and unmark, like block and unblock below, are exclusive: the state flag picks one
        // of the pair.
        if (itemInfo.canMarkNumber) {
            if (itemInfo.isNumberMarked) {
                addItem(itemInfo, R.id.context_menu_unmark_yulore_number);
            } else {
                addItem(itemInfo, R.id.context_menu_mark_yulore_number);
            }
        }
        if (itemInfo.canCorrectIdentification) {
            addItem(itemInfo, R.id.context_menu_identification_correction);
        }

        if (itemInfo.canBlock) {
            if (itemInfo.isBlocked) {
                addItem(itemInfo, R.id.context_menu_unblock);
            } else {
                addItem(itemInfo, R.id.context_menu_block);
            }
        }

        if (!itemInfo.isVoicemail) {
            addItem(itemInfo, R.id.context_menu_delete);
        } else {
            addItem(itemInfo, R.id.context_menu_delete_voicemail);
        }

        BaseAdapter adapter = this.adapter;
        Context context = this.context;
        // Measure the widest item, capped at the available screen width.
        int widthSize = screenWidth - marginLeft - marginRight2;
        int childWidthMeasureSpec = 0;
        int childHeightMeasureSpec;
        // Mode 0 is MeasureSpec.UNSPECIFIED, so each row is measured at its natural size with no
        // limit.
        childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int childViewType = 0;
        int maxWidth = 0;
        View childView = null;
        ViewGroup mMeasureParent = null;
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A row view is reused only across positions of the same type; a change of type drops
            // it so getView inflates the matching layout.
            if (positionType != childViewType) {
                childViewType = positionType;
                childView = null;
            }
            // A FrameLayout serves only as parent so inflated rows get layout params for
            // measuring; it is never attached to a window.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }
            childView = adapter.getView(i, childView, mMeasureParent);
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            final int itemWidth = childView.getMeasuredWidth();
            // Once a row reaches the cap, the width is fixed at the cap and the remaining rows are
            // not measured.
            if (itemWidth >= widthSize) {
                maxWidth = widthSize;
                break;
            }
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        int contentWidth = maxWidth;
        // popupWidth is a floor and wins even over the cap. Example: rows of 300 and 420 with a
        // cap of 900 and popupWidth 480 give 480.
        contentWidth = Math.max(popupWidth, contentWidth);
        popupWindow.setContentWidth(contentWidth);
        popupMarginRight = marginRight;
        // Example: a 1080 px screen, marginRight 48 and content 480 give an offset of 552.
        popupOffsetX = screenWidth - popupMarginRight - contentWidth;
    }

    public final void addItem(CallLogItemInfo item, int menuId) {
        // If both restriction flags are set, no id passes both checks, so the menu gets no text
        // rows and, being restricted, no button row either.
        if (item.restrictedVoicemail) {
            // Only voicemail delete and share are allowed.
            if (menuId != R.id.context_menu_delete_voicemail
                    && menuId != R.id.context_menu_share_voicemail) {
                return;
            }
        }
        if (item.restrictedCall) {
            // Only call details and delete are allowed.
            if (menuId != R.id.context_menu_call_detail
                    && menuId != R.id.context_menu_delete) {
                return;
            }
        }

        // Action and title are appended together so the two lists stay aligned by index.
        menuActions.add(menuId);
        menuTitles.add(titleByMenuId.get(menuId));
    }

    public final boolean isRestricted() {
        // Dereferences itemInfo, so it must only run after showMenu has stored a non-null entry.
        return itemInfo.restrictedCall || itemInfo.restrictedVoicemail;
    }

    public final void notifyAction(int action) {
        // Without a listener nothing happens, and the popup is not dismissed either.
        if (listener != null) {
            // The listener must also implement CallActionHandler, since it is cast to that type;
            // callId is null if no entry has been shown.
            final Integer callId = itemInfo != null ? itemInfo.callId : null;
            ((CallActionHandler) listener).onMenuAction(action, callId);

            // Dismissal is posted 150 ms later on the main looper, after the listener has already
            // handled the action.
            handler.postDelayed(() -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }, 150 /*delayMillis*/);
        }
    }

    /**
     * Declares no methods; notifyAction requires the object stored in listener to also be a
     * CallActionHandler.
     */
    public interface MenuActionListener {
    }
}
