package app.calllog.search;

import app.dialer.cache.DialerDataCache;
import app.calllog.ui.keypad.SmartMatcher;
import app.calllog.tips.DebugLog;
import app.calllog.tips.NumberHighlighter;
import app.dialer.common.concurrent.ThreadUtils;
import app.telecom.duo.ServiceLocator;
import app.core.dialer.photo.ContactPhotoLoader;
import app.common.dialer.telephony.PhoneNumberUtil;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.mdm.report.MdmUtils;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * CursorAdapter over T9 search results that inserts a block of shortcut rows at shortcutStart.
 */
public class T9SearchAdapter extends CursorAdapter {
    public ContactPhotoLoader photoLoader;
    public boolean isRestricted;
    public NumberTagController shortcutHelper;
    // positions of the query letters matched in one contact's pinyin (multi-prefix match)
    public List<MatchPosition> matchPositions = new LinkedList<MatchPosition>();
    public String query = null;

    /**
     * Indexed by the SHORTCUT_* constants, so its length must equal their count of 6.
     */
    public final boolean[] shortcutFlags = new boolean[6];
    /**
     * When true, names and numbers are shown as stored, without query highlighting or number
     * formatting.
     */
    public boolean numberOnlyMode = false;

    /**
     * Positions below shortcutStart are cursor rows as they are, and the next shortcutCount
     * positions are shortcuts. Later positions are cursor row position - shortcutCount. Example:
     * shortcutStart 2 and shortcutCount 3 make positions 2 to 4 shortcuts and position 5 cursor
     * row 2.
     */
    public int shortcutStart = 0;
    public int shortcutCount = 0;

    public T9Converter t9Mapper = new T9Converter();

    public TextAppearanceSpan matchTextAppearance;
    public Context appContext;
    public int highlightColor;
    public NumberHighlighter highlighter;
    public String countryIso;

    private static final int SHORTCUT_NEW_CONTACT = 0;
    private static final int SHORTCUT_ADD_TO_CONTACT = 1;
    private static final int SHORTCUT_SEND_SMS_MESSAGE = 2;
    private static final int SHORTCUT_GOOGLE_DUO = 3;
    private static final int SHORTCUT_MAKE_VIDEO_CALL = 4;
    private static final int SHORTCUT_SHOW_ALL_CALL_LOG = 5;

    private static final int TYPE_KEYPAD_ENTRY = 0;
    private static final int TYPE_KEYPAD_TITLE = 1;
    private static final int TYPE_KEYPAD_SHORTCUT = 2;

    public T9SearchAdapter(Context context, Cursor c) {
        super(context, c);
        int call_log_text_size = context.getResources().getDimensionPixelOffset(R.dimen.widget_text_size_snippet);
        ColorStateList call_log_text_color = context.getResources()
                .getColorStateList(R.color.oneplus_call_log_secondary_text_color);
        // Style for the tag name appended after a name.
        matchTextAppearance = new TextAppearanceSpan(null, Typeface.NORMAL, call_log_text_size, call_log_text_color, null);
        appContext = context;
        highlightColor = context.getResources().getColor(R.color.oneplus_dialer_main_theme_color, null);
        highlighter = new NumberHighlighter(new ForegroundColorSpan(highlightColor), "");
        // Read once here, so number formatting uses this country for the adapter's whole life.
        countryIso = PhoneNumberUtil.getCountryIso(appContext);
        Log.d("SearchT9Adapter", "init mCountryIso = " + countryIso);
    }

    // Given a position in the list, find out whether the position holds a shortcut or a cursor item,
    // and if the former, return the type of shortcut held by the specified position.
    // This call may have to iterate through the list of shortcuts to compute the answer.
    public int shortcutIndexAt(int position) {
        // Returns the SHORTCUT_* index of the n-th set flag, n being position - shortcutStart, or
        // -1 outside the shortcut block. Example: with flags set at 0, 2 and 5, position
        // shortcutStart + 1 gives 2. It throws only when shortcutCount exceeds the number of set
        // flags.
        int shortcutPosition = position - shortcutStart;
        if (shortcutPosition >= shortcutCount) {
            return -1;
        }
        if (shortcutPosition < 0) {
            return -1;
        }

        for (int shortcutIndex = 0; shortcutPosition >= 0 && shortcutIndex < shortcutFlags.length; shortcutIndex++) {
            if (shortcutFlags[shortcutIndex]) {
                --shortcutPosition;
                if (shortcutPosition < 0) {
                    return shortcutIndex;
                }
            }
        }
        throw new IllegalArgumentException("Invalid position - greater than cursor count " +
                " but not a shortcut.");
    }

    /**
     * Computes how many of the shortcuts types are active for the given query.
     */
    public int countActiveShortcuts() {
        int count = 0;
        for (int shortcutIndex = 0; shortcutIndex < shortcutFlags.length; shortcutIndex++) {
            if (shortcutFlags[shortcutIndex]) {
                count++;
            }
        }
        return count;
    }

    public boolean consumeShortcutChange(int shortcutType, boolean showShortcut) {
        // True only when the flag actually changes.
        boolean changed = shortcutFlags[shortcutType] != showShortcut;
        shortcutFlags[shortcutType] = showShortcut;
        return changed;
    }

    /**
     * Updates the flags for each shortcut to indicate which shortcuts should be shown,
     * recounts the shortcuts and notifies subscribers through notifyDataSetChanged.
     */
    public void setQuery(final String query, int shortcutStart) {
        this.query = query;
        this.shortcutStart = shortcutStart;
        boolean hasQuery = !TextUtils.isEmpty(this.query);
        boolean videoEnabled = Logger.isEnabled(appContext);

        boolean duoReachable = false;
        if (hasQuery) {
            // shortcutHelper is read without a null check here, so it must be set before a
            // non-empty query arrives.
            NumberTagController helper = shortcutHelper;
            if (helper.enabled && !TextUtils.isEmpty(query)) {
                if (helper.reachabilityCache.containsKey(query)) {
                    duoReachable = helper.reachabilityCache.get(query).booleanValue();
                } else {
                    // not known yet: schedule a delayed lookup, replacing any pending one
                    if (helper.handler.hasMessages(0)) {
                        helper.handler.removeMessages(0);
                    }
                    Message message = helper.handler.obtainMessage(0, query);
                    // Every keystroke cancels the previous message, so a lookup runs only once the
                    // query has stayed the same for a second. Until then the cache has no entry,
                    // and duoReachable stays false.
                    helper.handler.sendMessageDelayed(message, 1000L);
                }
            }
        }

        boolean showVideoCall = hasQuery && videoEnabled;

        // The order of these calls does not matter; shortcut rows appear in SHORTCUT_* index
        // order.
        consumeShortcutChange(SHORTCUT_NEW_CONTACT, hasQuery);
        consumeShortcutChange(SHORTCUT_ADD_TO_CONTACT, false);
        consumeShortcutChange(SHORTCUT_SEND_SMS_MESSAGE, hasQuery);
        // Given showVideoCall, MAKE_VIDEO_CALL and SHOW_ALL_CALL_LOG never show together: the
        // first covers the restricted or unreachable case, the second the rest. GOOGLE_DUO depends
        // only on cached reachability.
        consumeShortcutChange(SHORTCUT_MAKE_VIDEO_CALL, (isRestricted || !duoReachable) && showVideoCall);
        consumeShortcutChange(SHORTCUT_GOOGLE_DUO, duoReachable);
        consumeShortcutChange(SHORTCUT_SHOW_ALL_CALL_LOG,
                !isRestricted && duoReachable && showVideoCall);

        // Recount only after all flags are set, since shortcutIndexAt relies on shortcutCount
        // matching them.
        shortcutCount = countActiveShortcuts();
        notifyDataSetChanged();
    }

    public final void setFormattedNumber(TextView numberTextView, String number) {
        String formattedNumber = PhoneNumberUtils.formatNumber(number, countryIso);
        // if formattedNumber is empty, use original number.
        if (TextUtils.isEmpty(formattedNumber)) {
            formattedNumber = number;
        }
        numberTextView.setText(formattedNumber);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        boolean flag = false;
        // Column 22 selects the row kind: 1 a contact matched by T9 name data, 3 a call log entry,
        // 4 a yellow page entry, 5 a section title. Column meanings differ by kind; for example,
        // column 3 is the number on contact rows but the name on call log rows.
        final int type = cursor.getInt(22);
        CallTypeIconsView callTypeIconView = (CallTypeIconsView) view.findViewById(R.id.call_type_icon);
        switch (type) {
            case 1: {
                // contact matched by its T9 name data
                callTypeIconView.setVisibility(View.GONE);
                // The name is highlighted from its T9 data only when column 25 is positive.
                // Otherwise the row is bound like kind 2.
                if (cursor.getInt(25) > 0) {
                    boolean showHeaderforList = false;
                    int cursorPostion = cursor.getPosition();
                    // Column 5 is the grouping key: consecutive rows with the same value belong to
                    // one contact, and only the first row of a run shows badge and name. The
                    // cursor is moved back because the reads below use the bound row.
                    long curDate = cursor.getLong(5);
                    if (!cursor.moveToPrevious() || cursor.isBeforeFirst()
                            || curDate != cursor.getLong(5)) {
                        showHeaderforList = true;
                    }
                    cursor.moveToPosition(cursorPostion);
                    TextView nameView = (TextView) view.findViewById(R.id.name);
                    TextView numberView = (TextView) view.findViewById(R.id.number);
                    QuickContactBadge jv = (QuickContactBadge) view.findViewById(R.id.quick_contact_photo);
                    final String number = cursor.getString(3);
                    final String tagDuoId = cursor.getString(4);
                    if (showHeaderforList) {
                        jv.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                        String Name = cursor.getString(1);
                        String tagName = cursor.getString(18);
                        String lookupKey = cursor.getString(6);
                        long contactID = cursor.getLong(2);
                        String accountName = cursor.getString(8);
                        String accountType = cursor.getString(7);
                        final Uri lookupUri = Uri.parse("content://com.android.contacts/contacts/lookup/"
                                + lookupKey);
                        if (numberOnlyMode) {
                            nameView.setText(Name);
                            numberView.setText(number);
                        } else {
                            String t9Jian = cursor.getString(12);
                            String t9Part = cursor.getString(13);
                            String contactT9AllJian = cursor.getString(16);
                            String contactT9AllPart = cursor.getString(17);
                            // Without initials or part data no highlight can be placed, so the
                            // plain name is shown and the row's data logged.
                            if (t9Jian == null || t9Part == null) {
                                nameView.setText(Name);
                                StringBuilder sb = new StringBuilder();
                                sb.append("t9Jian = ").append(t9Jian)
                                        .append(";t9Part = ")
                                        .append(t9Part)
                                        .append(";contactT9AllJian = ")
                                        .append(contactT9AllJian)
                                        .append(";contactT9AllPart = ")
                                        .append(contactT9AllPart)
                                        .append(";name = ")
                                        .append(Name)
                                        .append(";raw_name = ")
                                        .append(cursor.getString(10));
                                DebugLog.debug("SearchT9Adapter", sb.toString());
                            } else if (t9Jian.equals(contactT9AllJian) && t9Part.equals(contactT9AllPart)) {
                                int index = t9Jian.indexOf(query);
                                if (index < 0) {
                                    bindMatchedName(nameView, Name, t9Part, null);
                                } else if (t9Jian.contains(";")) {
                                    String[] t9Jians = t9Jian.split(";");
                                    for (String t9JianChild : t9Jians) {
                                        int childIndex = t9JianChild.indexOf(query);
                                        if (childIndex >= 0) {
                                            highlightMatch(nameView, null, Name, childIndex);
                                            break;
                                        }
                                    }
                                } else {
                                    highlightMatch(nameView, null, Name, index);
                                }
                            } else {
                                // match the telephone data first
                                String matchData = cursor.getString(14);
                                int index;
                                if (matchData == null) {
                                    index = -1;
                                } else {
                                    index = matchData.indexOf(query);
                                }
                                if (index >= 0) {
                                    highlightSplitMatch(nameView, null, Name, matchData, index);
                                } else {
                                    // match name jian
                                    int jianIndex = contactT9AllJian.indexOf(query);
                                    if (jianIndex >= 0) {
                                        // widen the match to the whole ';'-separated token containing it
                                        int headIndexBeyond = jianIndex;
                                        int tailIndexBeyond = jianIndex;
                                        while (headIndexBeyond > 0) {
                                            headIndexBeyond--;
                                            if (contactT9AllJian.charAt(headIndexBeyond) == ';') {
                                                headIndexBeyond++;
                                                break;
                                            }
                                        }
                                        while (tailIndexBeyond < contactT9AllJian.length() - 1) {
                                            tailIndexBeyond++;
                                            if (contactT9AllJian.charAt(tailIndexBeyond) == ';') {
                                                tailIndexBeyond--;
                                                break;
                                            }
                                        }
                                        tailIndexBeyond++;
                                        // Example: contactT9AllJian "zs;ls;ww" and query "l" at
                                        // index 3. Head stops just after the ';' at 2, tail stops
                                        // just before the ';' at 5, and the substring is "ls". A
                                        // token at either end of the string runs to index 0 or to
                                        // its last character.
                                        String substring = contactT9AllJian.substring(
                                                headIndexBeyond, tailIndexBeyond);
                                        if (!containsToken(t9Jian, substring)) {
                                            // look for the matching row among the following rows of this contact
                                            int minePosition = cursor.getPosition();
                                            while (cursor.moveToNext()) {
                                                // Leaving the group means no later row of this
                                                // contact holds the token, so the plain name is
                                                // shown.
                                                if (curDate != cursor.getLong(5)) {
                                                    nameView.setText(Name);
                                                    break;
                                                }
                                                String matchExsitJian = cursor.getString(12);
                                                // The later row's raw name from column 10 is shown
                                                // in parentheses after Name, with the query coloured
                                                // there.
                                                if (containsToken(matchExsitJian, substring)) {
                                                    highlightSplitMatch(nameView, Name,
                                                            cursor.getString(10), matchExsitJian,
                                                            matchExsitJian.indexOf(query));
                                                    break;
                                                }
                                            }
                                            cursor.moveToPosition(minePosition);
                                        } else {
                                            // normal match
                                            highlightSplitMatch(nameView, Name,
                                                    cursor.getString(10), t9Jian, t9Jian.indexOf(query));
                                        }
                                    } else {
                                        // match name part : cc bb dd
                                        String matchPart = null;
                                        // Initials did not match, so each spelling of the full
                                        // name is tried. The loop stops on the first success,
                                        // leaving matchPositions with that spelling's offsets for
                                        // the bindNameWithHighlight calls below.
                                        for (String contactT9AllPartChild : contactT9AllPart.split(";")) {
                                            if (!TextUtils.isEmpty(contactT9AllPartChild)
                                                    && matchPinyinPrefix(contactT9AllPartChild, matchPositions)) {
                                                matchPart = contactT9AllPartChild;
                                                break;
                                            }
                                        }
                                        if (!TextUtils.isEmpty(matchPart)) {
                                            String matchDataAll = cursor.getString(15);
                                            if (containsToken(matchDataAll, matchPart)) {
                                                if (matchDataAll.contains(";")) {
                                                    String[] matchPartAlls = matchDataAll.split(";");
                                                    for (int j = 0; j < matchPartAlls.length; j++) {
                                                        if (matchPart.equals(matchPartAlls[j])) {
                                                            bindNameWithHighlight(nameView, null,
                                                                    Name, matchPartAlls[j], null);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    bindNameWithHighlight(nameView, null, Name,
                                                            matchDataAll, null);
                                                }
                                            } else if (!containsToken(t9Part, matchPart)) {
                                                // look for the matching row among the following rows of this contact
                                                int minePosition = cursor.getPosition();
                                                while (cursor.moveToNext()) {
                                                    if (curDate != cursor.getLong(5)) {
                                                        nameView.setText(Name);
                                                        break;
                                                    }
                                                    // Column 13 of the later row holds its part data,
                                                    // and its raw name from column 10 goes in
                                                    // parentheses after Name.
                                                    String matchDataExist = cursor.getString(13);
                                                    if (containsToken(matchDataExist, matchPart)) {
                                                        String nameAllExist = cursor.getString(10);
                                                        String[] matchPartAlls = matchDataExist.split(";");
                                                        for (int j = 0; j < matchPartAlls.length; j++) {
                                                            if (matchPart.equals(matchPartAlls[j])) {
                                                                bindNameWithHighlight(
                                                                        nameView,
                                                                        Name,
                                                                        nameAllExist,
                                                                        matchPartAlls[j],
                                                                        null);
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                cursor.moveToPosition(minePosition);
                                            } else {
                                                // normal match
                                                String nameAllExist = cursor.getString(10);
                                                if (t9Part.contains(";")) {
                                                    String[] matchPartAlls = t9Part.split(";");
                                                    for (int j = 0; j < matchPartAlls.length; j++) {
                                                        if (matchPart.equals(matchPartAlls[j])) {
                                                            bindNameWithHighlight(nameView,
                                                                    Name, nameAllExist,
                                                                    matchPartAlls[j],
                                                                    null);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    bindNameWithHighlight(nameView, Name,
                                                            nameAllExist, t9Part,
                                                            null);
                                                }
                                            }
                                        } else {
                                            nameView.setText(Name);
                                        }
                                    }
                                }
                            }
                            setFormattedNumber(numberView, number);
                        }

                        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                            new Account(accountName, accountType);
                        }
                        bindContactBadge(jv, contactID, lookupUri, Name, String.valueOf(curDate),
                                1, tagName);
                    } else {
                        jv.setVisibility(View.INVISIBLE);
                        nameView.setVisibility(View.GONE);
                        if (numberOnlyMode) {
                            numberView.setText(number);
                        } else {
                            setFormattedNumber(numberView, number);
                        }
                    }
                    // The badge handles its own click. Its tag is cleared because yellow page rows
                    // store their lookup URI there, and list views are reused across rows.
                    jv.setTag(null);
                    jv.setOnClickListener(jv);
                    bindDuoEntry(view, tagDuoId);
                } else {
                    bindNameAndNumber(view, cursor);
                }
                break;
            }
            case 2:
                callTypeIconView.setVisibility(View.GONE);
                bindNameAndNumber(view, cursor);
                break;
            case 3: {
                // call log entry
                callTypeIconView.a();
                callTypeIconView.setVisibility(View.VISIBLE);

                TextView nameView = (TextView) view.findViewById(R.id.name);
                TextView numberView = (TextView) view.findViewById(R.id.number);
                QuickContactBadge jv = (QuickContactBadge) view.findViewById(R.id.quick_contact_photo);
                jv.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                CallTypeIconsView ctiv = (CallTypeIconsView) view.findViewById(R.id.call_type_icon);
                // Call log rows use their own columns: 21 call type, 20 call time, 3 name, 8
                // number, 6 data URI, 4 the id passed to bindDuoEntry.
                int callType = cursor.getInt(21);
                long callTime = cursor.getLong(20);
                String strName = cursor.getString(3);
                String callNumber = cursor.getString(8);
                ctiv.a(callType);
                nameView.setText(strName);
                // The second line shows the call time relative to now, at minute resolution and
                // abbreviated.
                numberView.setText(DateUtils.getRelativeTimeSpanString(callTime,
                        System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE));
                Uri dataUri = null;
                String dataUriStr = cursor.getString(6);
                if (dataUriStr != null) {
                    dataUri = Uri.parse(dataUriStr);
                }
                bindContactBadge(jv, 0L, dataUri, null, null, 1, null);
                // The emergency marker row gets a fixed title and a fixed icon instead of a loaded
                // photo. The stored name moves to the second line, with the literal query
                // occurrence coloured.
                if (!numberOnlyMode && "oneplus_emergency".equals(callNumber)) {
                    // Emergency assistance
                    nameView.setText(R.string.oneplus_emergency_call);
                    if (strName != null && query != null) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(strName);
                        int index = strName.indexOf(query);
                        if (index < 0) {
                            numberView.setText(strName);
                        } else {
                            // end is exclusive: a two-character query found at 3 colours
                            // characters 3 and 4.
                            int end = index + query.length();
                            sb.setSpan(new ForegroundColorSpan(highlightColor),
                                    index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            numberView.setText(sb);
                        }
                    }

                    photoLoader.removePhoto(jv);
                    jv.setImageResource(R.drawable.oneplus_emergency_for_calllog);
                }
                jv.setTag(null);
                jv.setOnClickListener(jv);
                bindDuoEntry(view, cursor.getString(4));
                break;
            }
            case 4: {
                // yellow page entry
                callTypeIconView.setVisibility(View.GONE);
                String Name = cursor.getString(1);
                String strLookupKey = cursor.getString(cursor.getColumnIndex("_id"));
                final String number = cursor.getString(3);
                String phoneNumberLabel = cursor.getString(2);
                cursor.getString(12);
                String tagName = cursor.getString(10);
                String t9Part = cursor.getString(13);
                String photoKey = cursor.getString(5);
                final Uri lookupUri = OPYuloreUtil.getYuloreLookupUri(strLookupKey, number, Name,
                        phoneNumberLabel);
                TextView nameView = (TextView) view.findViewById(R.id.name);
                TextView numberView = (TextView) view.findViewById(R.id.number);
                QuickContactBadge jv = (QuickContactBadge) view.findViewById(R.id.quick_contact_photo);
                jv.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                if (numberOnlyMode) {
                    if (Name != null) {
                        if (!TextUtils.isEmpty(tagName) && !Name.equals(tagName)) {
                            SpannableStringBuilder sbName = new SpannableStringBuilder(Name);
                            sbName.append("  ");
                            SpannableStringBuilder sbTagName = new SpannableStringBuilder(tagName);
                            sbTagName.setSpan(matchTextAppearance, 0, tagName.length(),
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            sbName.append(sbTagName);
                            nameView.setText(sbName);
                        } else {
                            nameView.setText(Name);
                        }
                    } else {
                        nameView.setText(Name);
                    }
                    numberView.setText(number);
                } else {
                    boolean isSetFormat = bindMatchedName(nameView, Name, t9Part, tagName);
                    // if the name was not matched, highlight the number instead
                    if (isSetFormat) {
                        setFormattedNumber(numberView, number);
                    } else {
                        highlightQuery(numberView, number);
                    }
                }

                // The tag carries the lookup URI that mLookupClickListener opens when the badge is
                // tapped.
                jv.setTag(lookupUri);
                jv.setOnClickListener(mLookupClickListener);
                jv.assignContactUri(lookupUri);
                jv.setOverlay(null);

                ContactPhotoLoader.ContactPhotoRequest contactPhotoRequest =
                        new ContactPhotoLoader.ContactPhotoRequest(Name, phoneNumberLabel, 1, true);
                final int px = appContext.getResources()
                        .getDimensionPixelOffset(R.dimen.contact_browser_list_item_photo_size);
                Uri overrideUri = null;
                // A photo URI is built only when the label is non-empty; otherwise loadPhoto gets
                // null.
                if (!TextUtils.isEmpty(phoneNumberLabel)) {
                    overrideUri = OPYuloreUtil.getYulorePhotoUri(photoKey, number, phoneNumberLabel);
                }
                photoLoader.loadPhoto(jv, overrideUri,
                        px, false, true, contactPhotoRequest);
                // Only yellow page rows set flag, and it becomes the view's Boolean tag at the end
                // of bindView.
                flag = true;
                break;
            }
            case 5: {
                // section title
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                View divider = view.findViewById(R.id.divider);
                // The divider is hidden only above a title on the cursor's first row.
                if (cursor.getPosition() == 0) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // Column 1 holds a string resource id, so setText(int) resolves it.
                textView.setText(cursor.getInt(1));
                break;
            }
            default:
                break;
        }
        view.setTag(flag);
    }

    @Override
    public int getCount() {
        // Shortcut rows are added on top of the cursor rows and never come from the cursor.
        return super.getCount() + shortcutCount;
    }

    @Override
    public Object getItem(int position) {
        if (position > shortcutStart && position < shortcutStart + shortcutCount) {
            return null;
        }
        // Positions after the shortcut block map back to the cursor by subtracting shortcutCount.
        int cursorPosition = position;
        if (position > shortcutStart) {
            cursorPosition = cursorPosition - shortcutCount;
        }
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(cursorPosition);
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type per TYPE_KEYPAD_* value, so the list reuses shortcut, entry and title views
        // only for their own kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the cursor to the mapped row as a side effect.
        if (position >= shortcutStart) {
            if (position < shortcutStart + shortcutCount) {
                return TYPE_KEYPAD_SHORTCUT;
            } else {
                getCursor().moveToPosition(position - shortcutCount);
            }
        } else {
            getCursor().moveToPosition(position);
        }
        if (getCursor().getInt(22) != 5) {
            return TYPE_KEYPAD_ENTRY;
        } else {
            return TYPE_KEYPAD_TITLE;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Cursor cursor = getCursor();
        // Shortcut rows are built here rather than through newView and bindView, because they have
        // no cursor row.
        if (position >= shortcutStart && position < shortcutStart + shortcutCount) {
            if (view == null) {
                view = LayoutInflater.from(appContext).inflate(R.layout.oneplus_dialer_search_shortcut, null);
            }

            int index = shortcutIndexAt(position);
            ImageView icon = (ImageView) view.findViewById(R.id.shortcut_icon);
            TextView text = (TextView) view.findViewById(R.id.shortcut_text);
            // NEW_CONTACT keeps this default title and differs from ADD_TO_CONTACT only in its
            // icon.
            int title = R.string.search_shortcut_add_to_contact;
            int drawable;
            switch (index) {
                case SHORTCUT_NEW_CONTACT:
                    drawable = R.drawable.oneplus_ic_person_add;
                    break;
                case SHORTCUT_ADD_TO_CONTACT:
                    drawable = R.drawable.oneplus_ic_person;
                    break;
                case SHORTCUT_SEND_SMS_MESSAGE:
                    title = R.string.search_shortcut_send_sms_message;
                    drawable = R.drawable.oneplus_ic_message;
                    break;
                case SHORTCUT_GOOGLE_DUO:
                    title = R.string.oneplus_google_duo;
                    drawable = R.drawable.oneplus_t9_search_ic_duo;
                    break;
                case SHORTCUT_MAKE_VIDEO_CALL:
                    title = R.string.search_shortcut_make_video_call;
                    drawable = R.drawable.oneplus_ic_videocam;
                    break;
                case SHORTCUT_SHOW_ALL_CALL_LOG:
                    title = R.string.call_log_all_title;
                    drawable = R.drawable.oneplus_t9_arrow_down_black_24dp;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid shortcut type");
            }
            icon.setImageResource(drawable);
            text.setText(title);

            // grey out the video call shortcut when it cannot be used
            if (SHORTCUT_MAKE_VIDEO_CALL == index && DialerDataCache.isUsvMode
                    && !IntentLauncher.isAvailable(appContext)) {
                // mutate() keeps the grey filter on this view's drawable, so other drawables
                // loaded from the same resource stay unaffected.
                icon.getDrawable().mutate()
                        .setColorFilter(appContext.getResources().getColor(android.R.color.darker_gray),
                                PorterDuff.Mode.SRC_IN);
                text.setTextColor(appContext.getResources().getColor(android.R.color.darker_gray));
            } else {
                // The colour is reset every time because a reused view may have been greyed
                // before.
                text.setTextColor(appContext.getResources().getColor(R.color.op_control_text_color_primary_default));
            }
        } else {
            // A position equal to shortcutStart reaches here only when shortcutCount is 0, where
            // both mappings agree.
            if (position > shortcutStart) {
                if (!cursor.moveToPosition(position - shortcutCount)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
            } else {
                if (!cursor.moveToPosition(position)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
            }

            if (view == null) {
                // newView reads the row kind from getCursor(), so the cursor must already be on
                // this row.
                view = newView(appContext, cursor, parent);
            }
            bindView(view, appContext, cursor);
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Reads from getCursor() rather than the argument. Titles of kind 5 get the title layout,
        // and all other kinds the entry layout.
        int type = getCursor().getInt(22);
        if (type != 5) {
            View view = LayoutInflater.from(appContext)
                    .inflate(R.layout.oneplus_dialer_search_list_calllog_item, null);
            return view;
        } else {
            View view = LayoutInflater.from(appContext)
                    .inflate(R.layout.oneplus_dialer_search_list_title_item, null);
            return view;
        }

    }

    public final void bindNameAndNumber(View view, Cursor c) {

        // Binds kind 2 rows and kind 1 rows without T9 highlighting: the name is plain and the
        // number highlighted by the query. Rows are grouped by column 5 as in bindView.
        boolean showHeaderforList = false;
        int cursorPostion = c.getPosition();
        long curDate = c.getLong(5);
        if (!c.moveToPrevious() || c.isBeforeFirst() || curDate != c.getLong(5)) {
            showHeaderforList = true;
        }
        c.moveToPosition(cursorPostion);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView numberView = (TextView) view.findViewById(R.id.number);
        QuickContactBadge jv = (QuickContactBadge) view.findViewById(R.id.quick_contact_photo);
        final String number = c.getString(3);
        if (showHeaderforList) {
            String Name = c.getString(1);
            String tagName = c.getString(18);

            String accountName = c.getString(8);
            String accountType = c.getString(7);
            String lookupKey = c.getString(6);

            long contactId = c.getLong(2);

            final Uri lookupUri = Uri.parse("content://com.android.contacts/contacts/lookup/"
                    + lookupKey);
            jv.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(Name);
            if (numberOnlyMode) {
                numberView.setText(number);
            } else {
                highlightQuery(numberView, number);
            }

            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                new Account(accountName, accountType);
            }

            bindContactBadge(jv, contactId, lookupUri, Name, String.valueOf(curDate),
                    1, tagName);
        } else {
            jv.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.GONE);
            if (numberOnlyMode) {
                numberView.setText(number);
            } else {
                highlightQuery(numberView, number);
            }
        }
        jv.setTag(null);
        jv.setOnClickListener(jv);
        bindDuoEntry(view, c.getString(4));
    }

    public final void bindDuoEntry(View view, String tagDuoId) {
        ImageView duoEntry = (ImageView) view.findViewById(R.id.duo_entry_point);
        // The id is kept in the tag so the listener reads the id of the row the view currently
        // shows.
        duoEntry.setTag(tagDuoId);
        duoEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MdmUtils.sendImmediately("phone.duo", "entry", "3");
                String newPhoneId = (String) v.getTag();
                Context context = appContext;
                // appContext must be an Activity here, or the cast fails.
                ThreadUtils.launchDuo((Activity) context, ServiceLocator.getInstance(context).getComponent(), newPhoneId);
            }
        });
        NumberTagController helper = shortcutHelper;
        // A missing helper is tolerated here, unlike in setQuery.
        if (helper != null) {
            helper.updateDuoEntry(duoEntry, tagDuoId);
        }
    }

    public final void bindContactBadge(QuickContactBadge jv, long contactId,
            final Uri lookupUri, String name, String number, int contactType, String extraInfo) {
        jv.assignContactUri(lookupUri);
        jv.setOverlay(null);
        ContactPhotoLoader.ContactPhotoRequest contactPhotoRequest =
                new ContactPhotoLoader.ContactPhotoRequest(name, number, contactType, true);
        // extraInfo is set only when non-empty, otherwise the request keeps its own value.
        if (!TextUtils.isEmpty(extraInfo)) {
            contactPhotoRequest.extraInfo = extraInfo;
        }
        photoLoader.loadPhoto(jv, contactId, false, true,
                contactPhotoRequest);
    }

    /**
     * Checks whether target is one of the ';'-separated tokens of src,
     * e.g. src "a;b;c;n q" and target "a" gives true.
     */
    public final boolean containsToken(String src, String target) {
        // Empty src or target gives false, and only whole tokens count, so "a" is not found in
        // "ab;c".
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(target)) {
            String[] srcs = src.split(";");
            for (String srcEach : srcs) {
                if (target.equals(srcEach)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void highlightSplitMatch(TextView nameView, String matchHead, String nameAll,
            String matchData, int index) {

        // With ';'-separated tokens the passed index is ignored and recomputed inside the first
        // token that contains the query. An index into the joined string would also count the
        // other tokens and the separators. Example: matchData "ab;cd" with query "c" uses index 0
        // within "cd", not 3.
        if (matchData.contains(";")) {
            String[] matchPartAlls = matchData.split(";");
            for (String matchPartAllChild : matchPartAlls) {
                index = matchPartAllChild.indexOf(query);
                if (index < 0) {
                    continue;
                } else {
                    highlightMatch(nameView, matchHead, nameAll, index);
                    break;
                }
            }
        } else {
            highlightMatch(nameView, matchHead, nameAll, index);
        }
    }

    public final void highlightMatch(TextView nameView, String matchHead, String nameAll,
            int index) {
        // Colours query.length() consecutive units starting at unit number index. Each CJK
        // character is one unit, and each run of ASCII letters and digits is one unit with only
        // its first character coloured. Other characters are skipped without counting. Example:
        // nameAll "Zhang San Feng", index 1 and a two-character query colour "S" and "F". With
        // matchHead the text reads "matchHead(nameAll)".
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(nameAll);
        char[] nameAllChars = nameAll.toCharArray();
        int charIndex = 0;
        // end is fixed from the starting index, while index advances as units are coloured.
        int end = index + query.length();
        for (int i = 0; i < nameAllChars.length; i++) {
            if (charIndex >= end) {
                break;
            }
            char charChild = nameAllChars[i];
            if (charChild >= '\u4e00' && charChild <= '\u9fa5') {
                if (charIndex == index) {
                    try {
                        spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                                i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index++;
                }
                // a Chinese character stands alone
                charIndex++;
            } else if ((charChild >= '0' && charChild <= '9') ||
                    (charChild >= 'a' && charChild <= 'z') ||
                    (charChild >= 'A' && charChild <= 'Z')) {
                if (charIndex == index) {
                    try {
                        spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                                i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    charIndex++;
                    index++;
                    // skip the rest of this word
                    while (i < nameAllChars.length - 1) {
                        i++;
                        char charChild1 = nameAllChars[i];
                        if ((charChild1 >= '0' && charChild1 <= '9') ||
                                (charChild1 >= 'a' && charChild1 <= 'z') ||
                                (charChild1 >= 'A' && charChild1 <= 'Z')) {
                        } else {
                            break;
                        }
                    }
                    i--;
                } else {
                    charIndex++;
                    while (i < nameAllChars.length - 1) {
                        i++;
                        char charChild1 = nameAllChars[i];
                        if ((charChild1 >= '0' && charChild1 <= '9') ||
                                (charChild1 >= 'a' && charChild1 <= 'z') ||
                                (charChild1 >= 'A' && charChild1 <= 'Z')) {
                        } else {
                            break;
                        }
                    }
                    i--;
                }
            }
        }
        if (TextUtils.isEmpty(matchHead)) {
            nameView.setText(spanBuilder);
        } else {
            SpannableStringBuilder spanBuilderWithHead = new SpannableStringBuilder(matchHead);
            spanBuilderWithHead.append("(").append(spanBuilder).append(")");
            nameView.setText(spanBuilderWithHead);
        }
    }

    /**
     * Finds the first pinyin variant of the name that matches the query and shows the name highlighted.
     */
    public final boolean bindMatchedName(TextView nameView, String name, String nameAllTotal,
            String tagName) {
        // nameAllTotal holds ';'-separated spellings, and the first non-empty one that
        // matchPinyinPrefix accepts is used, leaving its offsets in matchPositions. If none
        // matches, nameAll is the last token and the list is empty, so the name is shown plain.
        // Returns true only when a highlight was placed. nameAllTotal must not be null.
        String matchData = null;
        String nameAll;
        if (nameAllTotal.contains(";")) {
            String[] matchPartAlls = nameAllTotal.split(";");
            for (int i = 0; i < matchPartAlls.length; i++) {
                matchData = matchPartAlls[i];
                if (!TextUtils.isEmpty(matchPartAlls[i])) {
                    if (matchPinyinPrefix(matchPartAlls[i], matchPositions)) {
                        break;
                    }
                }
            }
            nameAll = matchData;
        } else if (TextUtils.isEmpty(nameAllTotal)) {
            nameAll = null;
        } else {
            // The single spelling is used even when it does not match. An empty matchPositions
            // then makes bindNameWithHighlight show the plain name.
            matchPinyinPrefix(nameAllTotal, matchPositions);
            nameAll = nameAllTotal;
        }
        return bindNameWithHighlight(nameView, null, name, nameAll, tagName);
    }

    public final boolean bindNameWithHighlight(TextView nameView, String matchHead, String name,
            String nameAll, String tagName) {
        // This method consumes matchPositions: each highlighted letter's entry is removed from the
        // head. matchPinyinPrefix must therefore fill the list for this nameAll just before the
        // call, and the list is empty or partly emptied afterwards. A null nameAll or an empty
        // list means no match. The name is then shown plain, with tagName after two spaces or as
        // "matchHead(name)", and false is returned.
        if (nameAll == null || matchPositions.size() <= 0) {
            if (TextUtils.isEmpty(matchHead)) {
                if (!TextUtils.isEmpty(tagName)) {
                    SpannableStringBuilder sbName = new SpannableStringBuilder(name);
                    sbName.append("  ");
                    SpannableStringBuilder sbTagName = new SpannableStringBuilder(tagName);
                    sbTagName.setSpan(matchTextAppearance, 0, tagName.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    sbName.append(sbTagName);
                    nameView.setText(sbName);
                } else {
                    nameView.setText(name);
                }
            } else {
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(matchHead);
                spanBuilder.append("(").append(name).append(")");
                nameView.setText(spanBuilder);
            }
            return false;
        }
        if (SmartMatcher.containsChinese(name)) {
            SpannableStringBuilder spanBuilder;
            if (TextUtils.isEmpty(name)) {
                spanBuilder = new SpannableStringBuilder();
            } else {
                spanBuilder = new SpannableStringBuilder(name);
                // Offsets count letters without spaces, while j walks nameAll including spaces.
                // counterForListRemove counts the spaces passed, so j - counterForListRemove is
                // the letter offset. Example: a two-character name with nameAll "zhang san" and
                // offsets 0 and 5. The first character matches at j 0, and the inner loop runs j
                // to the space at 5. j then becomes 6 with one space counted, and 6 - 1 = 5
                // highlights the second character.
                int counterForListRemove = 0;
                char[] nameAllChars = nameAll.toCharArray();
                char[] nameChars = name.toCharArray();
                int j = 0;
                for (int i = 0; i < nameChars.length; i++) {
                    if (matchPositions.size() > 0) {
                        // Each CJK character in the range 4E00 to 9FA5 maps to one
                        // space-terminated pinyin word. It is coloured when that word's first
                        // letter was matched.
                        if (nameChars[i] >= '\u4e00' && nameChars[i] <= '\u9fa5') {
                            if (matchPositions.get(0).offset == j - counterForListRemove) {
                                spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                matchPositions.remove(0);
                            }
                            // drop the matched positions that fall inside this character's pinyin
                            while (true) {
                                j++;
                                if (j >= nameAllChars.length) {
                                    break;
                                } else {
                                    if (matchPositions.size() > 0) {
                                        if (nameAllChars[j] != ' ') {
                                            if (matchPositions.get(0).offset == j - counterForListRemove) {
                                                matchPositions.remove(0);
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                            j++;
                            counterForListRemove++;
                        } else if ((nameChars[i] >= '0' && nameChars[i] <= '9') ||
                                (nameChars[i] >= 'a' && nameChars[i] <= 'z') ||
                                (nameChars[i] >= 'A' && nameChars[i] <= 'Z')) {
                            // A letter or digit in the name maps to one letter of nameAll. A space
                            // that follows it in nameAll is stepped over and counted.
                            if (matchPositions.get(0).offset == j - counterForListRemove) {
                                spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                matchPositions.remove(0);
                            }
                            j++;
                            if (j < nameAllChars.length && nameAllChars[j] == ' ') {
                                j++;
                                counterForListRemove++;
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(matchHead)) {
                if (!TextUtils.isEmpty(tagName)) {
                    SpannableStringBuilder sbTagName = new SpannableStringBuilder(tagName);
                    sbTagName.setSpan(matchTextAppearance, 0, tagName.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanBuilder.append("  ");
                    spanBuilder.append(sbTagName);
                }
                nameView.setText(spanBuilder);
            } else {
                SpannableStringBuilder spanBuilderWithHead = new SpannableStringBuilder(matchHead);
                spanBuilderWithHead.append("(").append(spanBuilder).append(")");
                nameView.setText(spanBuilderWithHead);
            }
        } else {
            SpannableStringBuilder spanBuilder;
            if (TextUtils.isEmpty(name)) {
                spanBuilder = new SpannableStringBuilder();
            } else {
                spanBuilder = new SpannableStringBuilder(name);
                char[] nameChars = name.toCharArray();
                int pattenIndex = 0;
                // For names without Chinese, offsets are compared with a running count of name
                // characters whose t9Mapper.convert result is a letter or digit. Other characters
                // are never coloured and not counted.
                for (int i = 0; i < nameChars.length && matchPositions.size() > 0; i++) {
                    char c = t9Mapper.convert(nameChars[i]);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        if (pattenIndex == matchPositions.get(0).offset) {
                            spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                                    i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            matchPositions.remove(0);
                        }
                        pattenIndex++;
                    }
                }
            }
            if (TextUtils.isEmpty(matchHead)) {
                if (!TextUtils.isEmpty(tagName)) {
                    SpannableStringBuilder sbTagNameeng = new SpannableStringBuilder(tagName);
                    sbTagNameeng.setSpan(matchTextAppearance, 0, tagName.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanBuilder.append("  ");
                    spanBuilder.append(sbTagNameeng);
                }
                nameView.setText(spanBuilder);
            } else {
                SpannableStringBuilder spanBuilderWithHead = new SpannableStringBuilder(matchHead);
                spanBuilderWithHead.append("(").append(spanBuilder).append(")");
                nameView.setText(spanBuilderWithHead);
            }
        }
        return true;
    }

    /**
     * Matches the query against the space-separated pinyin words of a name, starting at each word
     * in turn; the rest of the query may continue into the following words.
     * The offsets of the matched letters are stored in zhmsResult.
     */
    public final boolean matchPinyinPrefix(final String name, List<MatchPosition> zhmsResult) {
        // Worked example: name "zhang san feng" and query "zsf". "zhang" neither starts with nor
        // is a prefix of the query, so offset 0 is recorded and "sf" goes to matchRemaining from
        // word 1. It adds 5 for the initial of "san" and 8 for "feng", giving offsets 0, 5, 8.
        // Offsets count letters only, so the space before "san" does not make it 6. The list is
        // cleared first and written only on success, so a false result leaves it empty.
        zhmsResult.clear();

        // number of letters in the name, spaces not counted
        int letterCount = 0;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) != ' ') {
                letterCount++;
            }
        }

        // The query must be non-empty and words separated by single spaces, because charAt(0) is
        // read on the query and on every word, and a doubled space yields an empty word.
        String strQuery = new String(query);
        String with_space_pinyin[] = name.split(" ");
        int offset = 0;
        // Stop once the letters from this word onward are fewer than the query's, since no match
        // could fit in them.
        for (int i = 0; i < with_space_pinyin.length && letterCount >= strQuery.length(); ++i) {
            int pinyin_size = with_space_pinyin[i].length();
            if (strQuery.charAt(0) == with_space_pinyin[i].charAt(0)) {
                if (with_space_pinyin[i].startsWith(strQuery)) {
                    for (int j = 0; j < strQuery.length(); j++) {
                        zhmsResult.add(new MatchPosition(offset + j));
                    }
                    return true;
                }
                // This word is a proper prefix of the query. First try consuming the whole word
                // and matching the rest from the next word on. Working on a copy leaves zhmsResult
                // untouched if that path fails.
                if (strQuery.startsWith(with_space_pinyin[i])) {
                    List<MatchPosition> mSaveList = copyPositions(zhmsResult);
                    for (int j = 0; j < with_space_pinyin[i].length(); j++) {
                        mSaveList.add(new MatchPosition(offset + j));
                    }
                    String saveStrQuery = strQuery.substring(pinyin_size);
                    if (matchRemaining(saveStrQuery, with_space_pinyin, i + 1,
                            letterCount, offset + pinyin_size, mSaveList)) {
                        zhmsResult.clear();
                        zhmsResult.addAll(mSaveList);
                        return true;
                    }
                    // retry with only the first letter of this word
                    mSaveList.clear();
                    mSaveList.add(new MatchPosition(offset));
                    if (matchRemaining(strQuery.substring(1), with_space_pinyin, i + 1,
                            letterCount, offset + pinyin_size, mSaveList)) {
                        zhmsResult.clear();
                        zhmsResult.addAll(mSaveList);
                        return true;
                    }
                } else {
                    // Only this word's initial agrees, so it takes one query letter and the rest
                    // must come from the following words.
                    List<MatchPosition> saveList = copyPositions(zhmsResult);
                    saveList.add(new MatchPosition(offset));
                    if (matchRemaining(strQuery.substring(1), with_space_pinyin, i + 1,
                            letterCount, offset + pinyin_size, saveList)) {
                        zhmsResult.clear();
                        zhmsResult.addAll(saveList);
                        return true;
                    }
                }
            }
            // No match started at this word, so drop its letters from the remaining count and move
            // the offset past it.
            letterCount -= pinyin_size;
            offset += pinyin_size;
        }
        return false;
    }

    /**
     * Returns a new list with new entries, so adding to it during a trial match leaves the source
     * list unchanged.
     */
    public final List<MatchPosition> copyPositions(List<MatchPosition> matchPositions) {
        List<MatchPosition> mSaveList = new LinkedList<MatchPosition>();
        for (MatchPosition p : matchPositions) {
            mSaveList.add(new MatchPosition(p.offset));
        }
        return mSaveList;
    }

    public final boolean matchRemaining(String strQuery,
            String with_space_pinyin_all[], int outterloophead, int retain_pinyin,
            int offset, List<MatchPosition> matchPositions) {
        // Matches strQuery against the words from index outterloophead on. Offset is that word's
        // letter offset, and retain_pinyin bounds the letters still available. Each word gives its
        // whole text, a prefix that ends the query, or just its initial. On false, matchPositions
        // may already hold entries added before the failure, so the calls in matchPinyinPrefix
        // pass a copy and keep it only on true.
        if (outterloophead < with_space_pinyin_all.length &&
                retain_pinyin >= strQuery.length()) {
            String with_space_pinyin = with_space_pinyin_all[outterloophead];
            int pinyin_size = with_space_pinyin.length();
            // Same length: an exact word ends the query. Otherwise only its initial can be used,
            // and the rest continues in the next word.
            if (pinyin_size == strQuery.length()) {
                if (with_space_pinyin.equals(strQuery)) {
                    for (int j = 0; j < strQuery.length(); j++) {
                        matchPositions.add(new MatchPosition(offset + j));
                    }
                    return true;
                } else if (strQuery.charAt(0) == with_space_pinyin.charAt(0)) {
                    matchPositions.add(new MatchPosition(offset));
                    return matchRemaining(strQuery.substring(1),
                            with_space_pinyin_all,
                            outterloophead + 1,
                            retain_pinyin - pinyin_size, offset + pinyin_size,
                            matchPositions);
                } else {
                    return false;
                }
            } else if (pinyin_size > strQuery.length()) {
                if (with_space_pinyin.startsWith(strQuery)) {
                    for (int j = 0; j < strQuery.length(); j++) {
                        matchPositions.add(new MatchPosition(offset + j));
                    }
                    return true;
                } else if (strQuery.length() == 1) {
                    if (strQuery.charAt(0) == with_space_pinyin.charAt(0)) {
                        matchPositions.add(new MatchPosition(offset));
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (strQuery.charAt(0) == with_space_pinyin.charAt(0)) {
                        matchPositions.add(new MatchPosition(offset));
                        return matchRemaining(strQuery.substring(1),
                                with_space_pinyin_all,
                                outterloophead + 1,
                                retain_pinyin - pinyin_size, offset + pinyin_size,
                                matchPositions);

                    } else {
                        return false;
                    }
                }

            } else {
                // Word shorter than the rest of the query: first try taking all of it, then fall
                // back to its initial alone. A first-letter mismatch falls through to false.
                if (strQuery.charAt(0) == with_space_pinyin.charAt(0)) {
                    if (strQuery.startsWith(with_space_pinyin)) {
                        // Work on a copy so a failed whole-word attempt leaves matchPositions as
                        // it was for the initial-only fallback.
                        List<MatchPosition> tmpmatchPositions = copyPositions(matchPositions);
                        for (int j = 0; j < pinyin_size; j++) {
                            tmpmatchPositions.add(new MatchPosition(offset + j));
                        }
                        String remainingStrQuery = strQuery.substring(pinyin_size);

                        boolean match_result = matchRemaining(remainingStrQuery, with_space_pinyin_all,
                                outterloophead + 1, retain_pinyin - pinyin_size, offset + pinyin_size, tmpmatchPositions);
                        if (match_result) {
                            matchPositions.clear();
                            matchPositions.addAll(tmpmatchPositions);
                            return true;
                        }

                        matchPositions.add(new MatchPosition(offset));
                        return matchRemaining(strQuery.substring(1), with_space_pinyin_all, outterloophead + 1,
                                retain_pinyin - pinyin_size, offset + pinyin_size, matchPositions);
                    } else {
                        matchPositions.add(new MatchPosition(offset));
                        return matchRemaining(strQuery.substring(1), with_space_pinyin_all, outterloophead + 1,
                                retain_pinyin - pinyin_size, offset + pinyin_size, matchPositions);
                    }
                }
            }
        }

        return false;
    }

    public final void highlightQuery(TextView numberView, String number) {
        CharSequence normCall = highlighter.highlightNumber(number, query);
        // An empty result clears the view, so a reused row does not keep its old number.
        if (!TextUtils.isEmpty(normCall)) {
            numberView.setText(normCall);
        } else {
            numberView.setText("");
        }

    }

    /**
     * One matched letter, as its offset among the name's pinyin letters with spaces not counted.
     */
    public class MatchPosition {
        public int offset;

        public MatchPosition(int offset) {
            this.offset = offset;
        }
    }

    public View.OnClickListener mLookupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the URI that bindView stores in the badge tag for yellow page rows.
            final Uri uri = (Uri) view.getTag();
            IntentLauncher.launch(appContext, uri);
        }
    };
}
