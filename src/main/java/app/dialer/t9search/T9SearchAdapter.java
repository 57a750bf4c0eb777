/*
 * Binds the rows of a search-result cursor into list item views. The integer in cursor column 22
 * picks both the layout and the binding logic, and the characters of a name that the typed query
 * matched are drawn in a highlight color. The public fields query, nameFirst and photoManager are
 * set from outside and read while rows are bound, so they must be in place before the list draws.
 * Highlighting a name takes two steps that share the matchPositions list: matchT9Query fills it
 * with match offsets, then applyHighlight consumes those offsets as it walks the display name.
 * Several binders move the shared cursor to neighbouring rows of the same contact and must put it
 * back on the bound row afterwards.
 */
package app.dialer.t9search;

import app.calllog.search.T9Converter;
import app.calllog.ui.keypad.SmartMatcher;
import app.dialer.core.log.DebugLog;
import app.calllog.tips.NumberHighlighter;
import app.core.dialer.util.IntentLauncher;
import app.core.dialer.photo.ContactPhotoLoader;

import android.accounts.Account;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.LinkedList;
import java.util.List;

public class T9SearchAdapter extends CursorAdapter {
    /**
     * Fixed column positions in the bound cursor, read with getString; the query that builds the
     * cursor must keep its projection in this order or these reads land on the wrong data.
     */
    private static final int COLUMN_T9_JIANPIN = 12;
    private static final int COLUMN_T9_QUANPIN = 13;
    private static final int COLUMN_T9_ALL_JIANPIN = 16;
    private static final int COLUMN_T9_ALL_QUANPIN = 17;
    private static final int COLUMN_T9_SINGLE_QUANPIN = 14;
    private static final int COLUMN_T9_ALL_NAME_JIANPIN = 15;
    private static final int COLUMN_T9_ALL_NAME_QUANPIN = 10;
    /**
     * Photo type passed with every photo request this adapter makes.
     */
    private static final int PHOTO_TYPE_CONTACT = 1;

    /**
     * Must be assigned before the first bind, because row types 1 to 4 all call it to load or
     * replace a photo.
     */
    public ContactPhotoLoader photoManager;
    /**
     * Scratch list of offsets into a space-free token string, kept in ascending order.
     * matchT9Query clears and refills it, and applyHighlight removes entries as it consumes them,
     * so the fill must directly precede the consume for the same token string.
     */
    public List<T9SearchAdapter.MatchPosition> matchPositions = new LinkedList<MatchPosition>();
    /**
     * Read by most highlight paths without a null check (indexOf, length), so it must be non-null
     * before rows are bound with nameFirst false; only the emergency branch of type 3 tests it for
     * null.
     */
    public String query = null;
    /**
     * When true, names and numbers are bound as plain text and the query highlighting paths are
     * skipped.
     */
    public boolean nameFirst = false;
    public T9Converter t9Converter;
    public TextAppearanceSpan highlightSpan;
    public Context context;
    public int highlightColor;
    public NumberHighlighter highlightFormatter;

    @Override
    public int getViewTypeCount() {
        // getItemViewType only ever returns 0 or 1, so the third declared type is never produced.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor as a side effect; a row whose column 22 holds 5 gets view type 1
        // (title), every other value gets 0.
        getCursor().moveToPosition(position);
        int type = getCursor().getInt(22);
        switch (type) {
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    public T9SearchAdapter(Context context, Cursor c) {
        super(context, c);
        t9Converter = new T9Converter();
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = (Uri) view.getTag();
                IntentLauncher.launch(T9SearchAdapter.this.context, uri);
            }
        };
        // highlightSpan sizes and colors the secondary suffix that is appended after a display
        // name, for example a quick name or nickname.
        int size = context.getResources().getDimensionPixelOffset(
                R.dimen.widget_text_size_snippet);
        ColorStateList textColor = context.getResources().getColorStateList(
                R.color.oneplus_call_log_secondary_text_color);
        highlightSpan = new TextAppearanceSpan(null /* family */, 0 /* style */,
                size, textColor, null /* linkTextColor */);
        this.context = context;

        // This color is used by every ForegroundColorSpan the adapter creates, and also by the
        // number formatter built on the next line.
        highlightColor = context.getResources().getColor(R.color.oneplus_dialer_main_theme_color, null);
        highlightFormatter = new NumberHighlighter(new ForegroundColorSpan(highlightColor), "");
    }

    @Override
    public Object getItem(int position) {
        // Returns the cursor itself moved to the position, so the caller must read from it before
        // anything else moves it.
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Cursor cursor = getCursor();
        // The cursor is positioned here because newView reads getCursor() rather than its
        // argument, and bindView reads the current row; a position outside the cursor throws
        // instead of binding stale data.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View v;
        // A recycled view is reused as is; this relies on the list handing back only views of the
        // type that getItemViewType reported for this position.
        if (convertView == null) {
            v = newView(context, cursor, parent);
        } else {
            v = convertView;
        }
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without a parent, so the list applies its own layout params later; a column 22
        // value of 5 gets the title layout, anything else the content layout.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (getCursor().getInt(22) == 5) {
            return inflater.inflate(R.layout.op_car_search_title, null);
        } else {
            return inflater.inflate(R.layout.op_car_search_content, null);
        }
    }

    private void loadContactPhoto(QuickContactBadge photoView, long contactId,
                                  String displayName, String lookupKey, int photoType, String plusThumbnail) {
        // The overlay is cleared on each bind, since badges are recycled. The thumbnail override
        // is used only when it is non-empty, otherwise the request carries just the name and
        // lookup key.
        photoView.setOverlay(null);
        ContactPhotoLoader.ContactPhotoRequest photoRequest = new ContactPhotoLoader.ContactPhotoRequest(
                displayName, lookupKey, photoType, true);
        if (!TextUtils.isEmpty(plusThumbnail)) {
            photoRequest.thumbnailUri = plusThumbnail;
        }
        photoManager.loadPhoto(photoView, contactId, false /* dark */, true /* circular */, photoRequest);
    }

    /**
     * Binds a contact row; only the first row of a contact shows its name and photo.
     */
    private void bindContactItem(View view, Cursor cursor) {
        // A contact can span several consecutive rows that share the value in column 5. Only the
        // first of them shows the name and photo; for example, if rows 3 and 4 both hold 42 there,
        // row 4 binds as a follow-up.
        final int position = cursor.getPosition();
        final long currentQuickId = cursor.getLong(5);
        boolean isFirstEntry = true;

        // At row 0 moveToPrevious returns false and leaves the cursor before the first row, so row
        // 0 always counts as a first entry.
        boolean hasPrevious = cursor.moveToPrevious() && !cursor.isBeforeFirst();
        if (hasPrevious) {
            final long previousQuickId = cursor.getLong(5);
            if (currentQuickId == previousQuickId) {
                isFirstEntry = false;
            }
        }
        // Restoring the position is required because every read below must come from the row being
        // bound, not from its neighbour.
        cursor.moveToPosition(position);

        TextView name = ((TextView) view.findViewById(R.id.name));
        TextView number = ((TextView) view.findViewById(R.id.number));
        final QuickContactBadge photoView = (QuickContactBadge) view
                .findViewById(R.id.quick_contact_photo);

        // The column 3 value is shown in the number view, highlighted against the query unless
        // nameFirst is set.
        final String tempName = cursor.getString(3);

        if (isFirstEntry) {
            final String displayName = cursor.getString(1);
            final String plusThumbnail = cursor.getString(18);
            final String accountName = cursor.getString(8);
            final String accountType = cursor.getString(7);
            final String lookupKey = cursor.getString(6);
            long contactId = cursor.getLong(2);

            Uri lookupUri = Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/"
                    + lookupKey);

            // Both views are made visible again because a recycled view may have been bound as a
            // follow-up row, which hides them.
            photoView.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            name.setText(displayName);
            if (nameFirst) {
                number.setText(tempName);
            } else {
                setHighlightedText(number, tempName);
            }

            final Account account;
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
                account = null;
            } else {
                account = new Account(accountName, accountType);
            }

            loadContactPhoto(photoView, contactId, displayName, lookupKey, PHOTO_TYPE_CONTACT,
                    plusThumbnail);
        } else {
            // INVISIBLE keeps the photo's space so follow-up rows stay aligned under the first
            // row, while GONE collapses the name line entirely.
            photoView.setVisibility(View.INVISIBLE);
            name.setVisibility(View.GONE);
            if (nameFirst) {
                number.setText(tempName);
            } else {
                setHighlightedText(number, tempName);
            }
        }
        // Contact rows leave the badge untagged and not clickable; only type 4 rows tag it with a
        // lookup URI.
        photoView.setTag(null);
        photoView.setClickable(false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        boolean normalItem = false;
        int type = cursor.getInt(22);
        switch (type) {
            case 1:
                // The same first-entry test as bindContactItem, done inline so the highlighting
                // below can reuse currentQuickId and the saved position.
                if (cursor.getInt(25) > 0) {
                    final int position = cursor.getPosition();
                    final long currentQuickId = cursor.getLong(5);
                    boolean isFirstEntry = true;

                    boolean hasPrevious = cursor.moveToPrevious() && !cursor.isBeforeFirst();
                    if (hasPrevious) {
                        final long previousQuickId = cursor.getLong(5);
                        if (currentQuickId == previousQuickId) {
                            isFirstEntry = false;
                        }
                    }
                    cursor.moveToPosition(position);

                    TextView name = ((TextView) view.findViewById(R.id.name));
                    TextView number = ((TextView) view.findViewById(R.id.number));
                    final QuickContactBadge photoView = (QuickContactBadge) view
                            .findViewById(R.id.quick_contact_photo);

                    final String tempName = cursor.getString(3);

                    if (isFirstEntry) {
                        photoView.setVisibility(View.VISIBLE);
                        name.setVisibility(View.VISIBLE);

                        final String displayName = cursor.getString(1);
                        final String plusThumbnail = cursor.getString(18);
                        final String lookupKey = cursor.getString(6);
                        long contactId = cursor.getLong(2);

                        Uri lookupUri = Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/"
                                + lookupKey);

                        // With nameFirst set, the name and number are shown plainly and none of
                        // the token matching below runs.
                        if (nameFirst) {
                            name.setText(displayName);
                            number.setText(tempName);
                        } else {
                            // The first two values belong to this row; the last two are ';'-joined
                            // strings covering all names of the same contact. Matching tries the
                            // contact-wide strings first whenever they differ from this row's
                            // values.
                            String single_jianpin = cursor.getString(COLUMN_T9_JIANPIN);
                            String single_quanpin = cursor.getString(COLUMN_T9_QUANPIN);
                            String all_jianpin = cursor.getString(COLUMN_T9_ALL_JIANPIN);
                            String all_quanpin = cursor.getString(COLUMN_T9_ALL_QUANPIN);

                            // With either row token missing, no offsets can be computed, so the
                            // name is shown plainly and the row's token values are logged.
                            if (single_jianpin != null && single_quanpin != null) {
                                // When this row's tokens differ from the contact-wide ones, the
                                // query may have matched one of the contact's other names, so the
                                // search widens to the contact-wide strings.
                                if (!single_jianpin.equals(all_jianpin)
                                        || !single_quanpin.equals(all_quanpin)) {
                                    // The first attempt is a literal substring search for the
                                    // query in the column 14 string; a hit highlights directly
                                    // through highlightTokenMatch.
                                    String all_single_quanpin = cursor.getString(COLUMN_T9_SINGLE_QUANPIN);
                                    int index_single = -1;
                                    if (all_single_quanpin != null) {
                                        index_single = all_single_quanpin.indexOf(query);
                                    }
                                    if (index_single >= 0) {
                                        highlightTokenMatch(name, null, displayName,
                                                all_single_quanpin, index_single);
                                    } else {
                                        int index = all_jianpin.indexOf(query);
                                        if (index >= 0) {
                                            // The hit is widened to the whole ';'-delimited token
                                            // around it. For example, with all_jianpin "zs;lsf"
                                            // and query "ls", index is 3; startIndex walks back to
                                            // the ';' at 2 and returns to 3, endIndex runs to the
                                            // end, and the substring is "lsf".
                                            int startIndex = index;
                                            int endIndex = index;
                                            while (startIndex > 0) {
                                                startIndex -= 1;
                                                if (all_jianpin.charAt(startIndex) == ';') {//扩大的起始位置到达上一个;为止，退回一个空格
                                                    startIndex += 1;
                                                    break;
                                                }
                                            }
                                            while ((endIndex < all_jianpin.length() - 1)) {//扩大的结束位置到达下一个;为止，退回一个空格
                                                endIndex += 1;
                                                if (all_jianpin.charAt(endIndex) == ';') {
                                                    endIndex -= 1;
                                                    break;
                                                }
                                            }
                                            // This makes endIndex exclusive for substring; when no
                                            // ';' follows, the forward loop stops at length - 1,
                                            // so the token runs to the end of the string.
                                            endIndex += 1;
                                            String highlightString = all_jianpin.substring(
                                                    startIndex, endIndex);
                                            // If the widened token is not one of this row's own
                                            // tokens, the name it belongs to is looked for in the
                                            // following rows of the same contact.
                                            if (!containsToken(single_jianpin, highlightString)) {

                                                // The scan moves the shared cursor, so the bound
                                                // row's position is saved and restored after the
                                                // loop.
                                                int orgIndex = cursor.getPosition();

                                                // Rows of one contact are assumed to be contiguous,
                                                // so the scan stops at the first row whose column 5
                                                // differs.
                                                while (cursor.moveToNext()) {
                                                    long tempQuickId = cursor.getLong(5);
                                                    //查询只到该联系人结束
                                                    if (currentQuickId == tempQuickId) {
                                                        String tempJianpin = cursor.getString(COLUMN_T9_JIANPIN);
                                                        if (containsToken(tempJianpin, highlightString)) {
                                                            int tempIndex = tempJianpin.indexOf(query);
                                                            // The display name is shown after the column 10
                                                            // value of the row where the token was found, as
                                                            // "value(name)", with the matched units highlighted.
                                                            highlightTokenMatch(name, displayName,
                                                                    cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN),
                                                                    tempJianpin, tempIndex);
                                                            break;
                                                        }
                                                    } else {//已经到达该联系人的尾部，未找到则直接用原name
                                                        name.setText(displayName);
                                                        break;
                                                    }
                                                }

                                                cursor.moveToPosition(orgIndex);
                                            } else {
                                                // The token belongs to this row, so the query's
                                                // position inside this row's jianpin string drives
                                                // the highlight.
                                                int index_quanpin = single_jianpin.indexOf(query);
                                                highlightTokenMatch(name, displayName,
                                                        cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN),
                                                        single_jianpin, index_quanpin);
                                            }
                                        } else {
                                            // No literal hit, so each contact-wide quanpin token
                                            // is tried with the fuzzy matcher. The first token
                                            // that matches wins and leaves its offsets in
                                            // matchPositions for the applyHighlight calls below.
                                            String highlightName = null;
                                            String [] highligthNames = all_quanpin.split(";");
                                            for(String temp : highligthNames) {
                                                if(!TextUtils.isEmpty(temp)) {
                                                    if(matchT9Query(temp, matchPositions)) {
                                                        highlightName = temp;
                                                        break;
                                                    }
                                                }
                                            }
                                            // No token matched, so the name is shown without any
                                            // highlight.
                                            if(TextUtils.isEmpty(highlightName)) {
                                                name.setText(displayName);
                                            } else {
                                                String tempQuanpin = cursor.getString(COLUMN_T9_ALL_NAME_JIANPIN);
                                                if (containsToken(tempQuanpin, highlightName)) {
                                                    // With several names joined by ';', the exact equal
                                                    // token is passed on, because applyHighlight walks
                                                    // that spaced string and the offsets refer to it
                                                    // alone.
                                                    if(tempQuanpin.contains(";")) {//同一个联系人多条名称
                                                        String [] quanpins = tempQuanpin.split(";");
                                                        for(int j = 0; j < quanpins.length; j++) {
                                                            if(highlightName.equals(quanpins[j])) {
                                                                applyHighlight(name, null, displayName, quanpins[j], null);
                                                                break;
                                                            }
                                                        }
                                                    } else {//单个名称
                                                        applyHighlight(name, null, displayName, tempQuanpin, null);
                                                    }
                                                } else {
                                                    // The token belongs neither to column 15 nor to this
                                                    // row's quanpin, so it is looked for in column 13 of
                                                    // the following rows of the same contact.
                                                    if (!containsToken(single_quanpin, highlightName)) {
                                                        int orgIndex = cursor.getPosition();

                                                        while (cursor.moveToNext()) {
                                                            long tempQuickId = cursor.getLong(5);
                                                            //查询只到该联系人结束
                                                            if (currentQuickId == tempQuickId) {
                                                                String tempQuanpin2 = cursor.getString(COLUMN_T9_QUANPIN);
                                                                if (containsToken(tempQuanpin2, highlightName)) {
                                                                    String quanpin = cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN);
                                                                    String [] quanpins = tempQuanpin2.split(";");
                                                                    for(int j = 0; j < quanpins.length; j++) {
                                                                        if(highlightName.equals(quanpins[j])) {
                                                                            applyHighlight(name, displayName, quanpin, quanpins[j], null);
                                                                            break;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                            } else {//已经到达该联系人的尾部，未找到则直接用原name
                                                                name.setText(displayName);
                                                                break;
                                                            }
                                                        }

                                                        cursor.moveToPosition(orgIndex);
                                                    } else {
                                                        // The token is in this row's own quanpin; the column
                                                        // 10 value becomes the prefix, shown as
                                                        // "value(name)".
                                                        String tempQuanpin2 = cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN);
                                                        if(single_quanpin.contains(";")) {//同一个联系人多条名称
                                                            String [] quanpins = single_quanpin.split(";");
                                                            for(int j = 0; j < quanpins.length; j++) {
                                                                if(highlightName.equals(quanpins[j])) {
                                                                    applyHighlight(name, displayName, tempQuanpin2, quanpins[j], null);
                                                                    break;
                                                                }
                                                            }
                                                        } else {//单个名称
                                                            applyHighlight(name, displayName, tempQuanpin2, single_quanpin, null);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Row tokens equal the contact-wide ones: a literal hit in the
                                    // jianpin string is tried first, and the fuzzy quanpin match
                                    // is the fallback.
                                    int index_quanpin = single_jianpin.indexOf(query);
                                    if (index_quanpin >= 0) {
                                        highlightTokenMatch(name, null, displayName,
                                                single_jianpin, index_quanpin);
                                    } else {
                                        // When no quanpin token matches, matchPositions ends up
                                        // empty and applyHighlight shows the plain name.
                                        setHighlightedText(name, displayName, single_quanpin, null);
                                    }
                                }
                            } else {
                                name.setText(displayName);
                                DebugLog.log("OnePlusT9Adapter", "t9Jian = " + single_jianpin
                                        + ";t9Part = " + single_quanpin + ";contactT9AllJian = "
                                        + all_jianpin + ";contactT9AllPart = " + all_quanpin
                                        + ";name = " + displayName + ";raw_name = "
                                        + cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN));
                            }

                            setNumberText(number, tempName);
                        }

                        final Account account;
                        final String accountName = cursor.getString(8);
                        final String accountType = cursor.getString(7);
                        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
                            account = null;
                        } else {
                            account = new Account(accountName, accountType);
                        }

                        loadContactPhoto(photoView, contactId, displayName,
                                String.valueOf(currentQuickId), PHOTO_TYPE_CONTACT,
                                plusThumbnail);
                    } else {
                        // Follow-up rows of a contact show only the secondary text in the number
                        // view.
                        photoView.setVisibility(View.INVISIBLE);
                        name.setVisibility(View.GONE);
                        if (nameFirst) {
                            number.setText(tempName);
                        } else {
                            setNumberText(number, tempName);
                        }
                    }
                    photoView.setTag(null);
                    photoView.setClickable(false);
                } else {
                    // Without a positive column 25 value, a type 1 row binds exactly like a type 2
                    // row.
                    bindContactItem(view, cursor);
                }
                break;
            case 2:
                bindContactItem(view, cursor);
                break;
            case 3:
                TextView historyName = ((TextView) view.findViewById(R.id.name));
                TextView historyNumber = ((TextView) view.findViewById(R.id.number));
                final QuickContactBadge historyIcon = (QuickContactBadge) view
                        .findViewById(R.id.quick_contact_photo);
                historyIcon.setVisibility(View.VISIBLE);
                historyName.setVisibility(View.VISIBLE);

                // These rows read the name from column 3 and an alias from column 8; the number
                // line starts empty and is filled only in the alias branch below.
                final String historyRealName = cursor.getString(3);
                final String data_aliases = cursor.getString(8);
                historyName.setText(historyRealName);
                historyNumber.setText("");

                final String thumbnail = cursor.getString(6);
                Uri displayPhotoUri = null;
                if (thumbnail != null) {
                    displayPhotoUri = Uri.parse(thumbnail);
                }
                // The photo is requested with contact id 0 and no name, lookup key or thumbnail.
                loadContactPhoto(historyIcon, 0, null, null, PHOTO_TYPE_CONTACT, null);

                // For the emergency alias, the name line shows a fixed string resource and the
                // real name moves to the number line, with the first literal occurrence of the
                // query colored. For example, a name "abc" with query "bc" gives index 1, and
                // characters 1 to 2 are colored.
                if (!nameFirst && "oneplus_emergency".equals(data_aliases)) {
                    historyName.setText(R.string.oneplus_emergency_call);
                    if (historyRealName != null && query != null) {
                        SpannableStringBuilder spannable = new SpannableStringBuilder(historyRealName);
                        int index = historyRealName.indexOf(query);
                        if (index < 0) {
                            historyNumber.setText(historyRealName);
                        } else {
                            int en = index + query.length();
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor);
                            spannable.setSpan(foregroundColorSpan, index, en, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            historyNumber.setText(spannable);
                        }
                    }
                    // This runs after the loader call, so the fixed emergency drawable is the last
                    // image set on the badge.
                    photoManager.removePhoto(historyIcon);
                    historyIcon.setImageResource(R.drawable.oneplus_emergency_for_calllog);
                }
                historyIcon.setTag(null);
                historyIcon.setOnClickListener(historyIcon);
                break;
            case 4:
                // Type 4 rows read the display name, lookup key and data from columns 1, 2 and 3,
                // the id column by name, and further values from columns 10, 13 and 5 for the name
                // suffix and the photo URI.
                final String displayName = cursor.getString(1);
                final String plusThumbnail = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.RawContacts._ID));
                final String tempData = cursor.getString(3);
                final String lookupKey = cursor.getString(2);

                cursor.getString(12);
                final String plusNumber = cursor.getString(COLUMN_T9_ALL_NAME_QUANPIN);
                final String quickName = cursor.getString(13);
                final String plusContactId = cursor.getString(5);

                final Uri lookupUri = OPYuloreUtil.getYuloreLookupUri(plusThumbnail,
                        tempData, displayName, lookupKey);

                TextView plusName = ((TextView) view.findViewById(R.id.name));
                TextView plusNumber0 = ((TextView) view.findViewById(R.id.number));
                final QuickContactBadge plusPhotoView = (QuickContactBadge) view
                        .findViewById(R.id.quick_contact_photo);
                plusPhotoView.setVisibility(View.VISIBLE);
                plusName.setVisibility(View.VISIBLE);

                if (!nameFirst) {
                    // The name is highlighted from the quickName token string. When that works,
                    // the number is shown plainly; otherwise the number is highlighted against the
                    // query instead.
                    if (setHighlightedText(plusName, displayName, quickName, plusNumber)) {
                        setNumberText(plusNumber0, tempData);
                    } else {
                        setHighlightedText(plusNumber0, tempData);
                    }
                } else {
                    if (displayName != null) {
                        // With nameFirst set, the column 10 value is appended after two spaces in
                        // the secondary style only when it is non-empty and differs from the
                        // display name.
                        if (!TextUtils.isEmpty(plusNumber) && !displayName.equals(plusNumber)) {
                            SpannableStringBuilder builder = new SpannableStringBuilder(displayName);
                            builder.append("  ");
                            SpannableStringBuilder nick = new SpannableStringBuilder(plusNumber);
                            nick.setSpan(highlightSpan, 0, plusNumber.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(nick);
                            plusName.setText(builder);
                        } else {
                            plusName.setText(displayName);
                        }
                    } else {
                        plusName.setText(displayName);
                    }

                    plusNumber0.setText(tempData);
                }

                // Type 4 is the only row kind whose badge is tagged, here with the lookup URI
                // built by the helper.
                plusPhotoView.setTag(lookupUri);
                plusPhotoView.setOverlay(null);
                ContactPhotoLoader.ContactPhotoRequest request = new ContactPhotoLoader.ContactPhotoRequest(
                        displayName, lookupKey, PHOTO_TYPE_CONTACT, true);
                int size = this.context.getResources().getDimensionPixelOffset(
                        R.dimen.contact_browser_list_item_photo_size);

                // A photo URI is built only when the lookup key is non-empty; otherwise null is
                // passed and the request alone describes the photo.
                Uri yuloreThumbnailUri = !TextUtils.isEmpty(lookupKey)
                        ? OPYuloreUtil.getYulorePhotoUri(plusContactId, tempData, lookupKey)
                        : null;
                photoManager.loadPhoto(plusPhotoView, yuloreThumbnailUri, size, false, true, request);
                plusPhotoView.setClickable(false);
                normalItem = true;
                break;
            case 5:
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                // Column 1 holds an int that setText(int) treats as a string resource id for the
                // section title.
                title.setText(cursor.getInt(1));
                break;
        }
        // Every bound view is tagged with a Boolean that is TRUE only for type 4 rows.
        view.setTag(Boolean.valueOf(normalItem));
    }

    /**
     * Exact match against one ';'-separated token, so "ab;cd" contains "cd" but not "c". Both
     * arguments must be non-null, since split and equals are called on them.
     */
    private boolean containsToken(String tokenBundle, String token) {
        String[] tokens = tokenBundle.split(";");
        for (String t : tokens) {
            if (token.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the bundle holds several ';'-separated tokens, the passed index is ignored and the
     * query's position in the first token that contains it is used instead; a bundle with one
     * token uses the index as given.
     */
    private void highlightTokenMatch(TextView textView, String number, String displayName,
                                     String single_quanpin, int index) {
        if (single_quanpin.contains(";")) {
            String [] quanpins = single_quanpin.split(";");
            for(int i = 0; i < quanpins.length; i++) {
                int index_quanpin = quanpins[i].indexOf(query);
                if(index_quanpin >= 0) {
                    highlightAt(textView, number, displayName, index_quanpin);
                    break;
                }
            }
        } else {
            highlightAt(textView, number, displayName, index);
        }
    }

    /**
     * Counts display units instead of characters: each CJK ideograph is one unit, each run of
     * ASCII letters or digits is one unit, and anything else is skipped. The units from index up
     * to index + query length - 1 get their first character colored. For example, "张三丰" with index
     * 1 and a query of length 2 colors 三 and 丰.
     */
    private void highlightAt(TextView textView, String number, String displayName, int index) {
        SpannableStringBuilder tempBuilder = new SpannableStringBuilder(displayName);
        char[] tempChars = displayName.toCharArray();
        int en = index + query.length();
        int charIndex = 0;
        for (int j = 0; j < tempChars.length && charIndex < en; j++) {
            char c = tempChars[j];
            if (c >= '\u4E00' && c <= '\u9FA5') {
                // index moves forward after each colored unit, so consecutive units are colored
                // until charIndex reaches en.
                if (charIndex == index) {
                    try {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                highlightColor);
                        tempBuilder.setSpan(foregroundColorSpan, j, j + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index += 1;
                }
                charIndex += 1;
            } else if ((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                if (charIndex == index) {
                    try {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                highlightColor);
                        tempBuilder.setSpan(foregroundColorSpan, j, j + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index += 1;
                    // skip the rest of this word
                    while (j < tempChars.length - 1) {
                        j += 1;
                        char next = tempChars[j];
                        if ((next < '0' || next > '9') && (next < 'a' || next > 'z')
                                && (next < 'A' || next > 'Z')) {
                            break;
                        }
                    }
                    j -= 1;
                    charIndex += 1;
                } else {
                    while (j < tempChars.length - 1) {
                        j += 1;
                        char next = tempChars[j];
                        if ((next < '0' || next > '9') && (next < 'a' || next > 'z')
                                && (next < 'A' || next > 'Z')) {
                            break;
                        }
                    }
                    j -= 1;
                    charIndex += 1;
                }
            }
        }
        // With a number, the text becomes "number(name)"; without one, only the colored name is
        // shown.
        if (TextUtils.isEmpty(number)) {
            textView.setText(tempBuilder);
        } else {
            SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(number);
            quickNumberBuilder.append("(").append(tempBuilder).append(")");
            textView.setText(quickNumberBuilder);
        }
    }

    private void setNumberText(TextView view, String number) {
        String highlighted = null;
        view.setText(TextUtils.isEmpty(highlighted) ? number : highlighted);
    }

    private void setHighlightedText(TextView view, String number) {
        // An empty formatter result clears the view instead of leaving text from a recycled row.
        CharSequence result = highlightFormatter.highlightNumber(number, query);
        if (!TextUtils.isEmpty(result)) {
            view.setText(result);
        } else {
            view.setText("");
        }
    }

    /**
     * Picks the first ';'-separated token that the fuzzy matcher accepts, then lets applyHighlight
     * color the name. It returns true only when coloring happened. If no token matches,
     * matchPositions is left empty and the name is set plainly, with quickName appended as a
     * styled suffix when present.
     */
    private boolean setHighlightedText(TextView nameView, String displayName, String quanpin,
                                       String quickName) {
        boolean containsSeparator = quanpin.contains(";");
        String token = null;
        String highlightName;
        if (containsSeparator) {
            String[] tokens = quanpin.split(";");
            for (int i = 0; i < tokens.length; i++) {
                token = tokens[i];
                if (!TextUtils.isEmpty(tokens[i]) && matchT9Query(tokens[i], matchPositions)) {
                    break;
                }
            }
            highlightName = token;
        } else if (TextUtils.isEmpty(quanpin)) {
            highlightName = null;
        } else {
            matchT9Query(quanpin, matchPositions);
            highlightName = quanpin;
        }
        return applyHighlight(nameView, null, displayName, highlightName, quickName);
    }

    private boolean applyHighlight(TextView nameView, String number, String displayName,
                                   String plusNumber, String quickName) {
        // Without a token or any offsets, no coloring is possible: the name is shown plainly, as
        // "number(name)" when a number is given, or with the quickName suffix after two spaces.
        // false tells callers nothing was colored.
        if (plusNumber == null || matchPositions.size() <= 0) {
            if (TextUtils.isEmpty(number)) {
                if (!TextUtils.isEmpty(quickName)) {
                    SpannableStringBuilder searchBuilder = new SpannableStringBuilder(displayName);
                    searchBuilder.append("  ");
                    SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(
                            quickName);
                    quickNumberBuilder.setSpan(
                            highlightSpan,
                            0,
                            quickName.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    searchBuilder.append(quickNumberBuilder);
                    nameView.setText(searchBuilder);
                } else {
                    nameView.setText(displayName);
                }
            } else {
                SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(number);
                quickNumberBuilder.append("(").append(displayName).append(")");
                nameView.setText(quickNumberBuilder);
            }
            return false;
        }
        // Names with Chinese characters are walked per ideograph against the spaced token string,
        // where each ideograph covers one space-separated syllable; other names are walked
        // character by character.
        if (SmartMatcher.containsChinese(displayName)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (TextUtils.isEmpty(displayName)) {
                builder = new SpannableStringBuilder();
            } else {
                builder = new SpannableStringBuilder(displayName);
                char[] highlightChars = plusNumber.toCharArray();
                char[] originChars = displayName.toCharArray();
                boolean hasSpace = false;
                // j indexes the spaced token string, and trashIndex counts the spaces passed, so j
                // - trashIndex is the space-free offset that MatchPosition uses. For example, with
                // "张三", token "zhang san" and offsets [0,5], 张 matches 0 and 三 matches 5.
                int j = 0, trashIndex = 0;
                for (int i = 0; i < originChars.length; i++) {
                    if (matchPositions.size() <= 0) {
                        break;
                    }
                    if (originChars[i] >= '\u4E00' && originChars[i] <= '\u9FA5') {
                        // An ideograph is colored when the head offset falls on the first letter
                        // of its syllable.
                        if (matchPositions.get(0).index == (j - trashIndex)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                    highlightColor);
                            builder.setSpan(foregroundColorSpan, i, i + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            matchPositions.remove(0);
                        }
                        // The rest of the syllable is skipped, and any offsets that fall inside it
                        // are dropped, since the ideograph already stands for the whole syllable.
                        j++;
                        while (j < highlightChars.length) {
                            if (matchPositions.size() > 0) {
                                if (highlightChars[j] == ' ') {
                                    hasSpace = true;
                                    break;
                                } else if (matchPositions.get(0).index == (j - trashIndex)) {
                                    matchPositions.remove(0);
                                }
                            }
                            j++;
                        }
                    } else if ((originChars[i] >= '0' && originChars[i] <= '9')
                            || (originChars[i] >= 'a' && originChars[i] <= 'z')
                            || (originChars[i] >= 'A' && originChars[i] <= 'Z')) {
                        // The break at the top of the loop keeps the list non-empty here; an ASCII
                        // letter or digit maps to exactly one token character.
                        if (matchPositions.get(0).index == (j - trashIndex)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                    highlightColor);
                            builder.setSpan(foregroundColorSpan, i, i + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            matchPositions.remove(0);
                        }
                        j++;
                        if (j < highlightChars.length && highlightChars[j] == ' ') {
                            hasSpace = true;
                        } else {
                            // When no space follows, the next character starts right away and the
                            // space handling below is skipped.
                            continue;
                        }
                    }
                    // Stepping over the space and counting it in trashIndex keeps j - trashIndex
                    // aligned with the space-free offsets.
                    if (hasSpace) {
                        hasSpace = false;
                        trashIndex++;
                        j++;
                    }
                }
            }
            if (TextUtils.isEmpty(number)) {
                if (!TextUtils.isEmpty(quickName)) {
                    SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(
                            quickName);
                    quickNumberBuilder.setSpan(
                            highlightSpan,
                            0,
                            quickName.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append("  ");
                    builder.append(quickNumberBuilder);
                }
                nameView.setText(builder);
            } else {
                SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(number);
                quickNumberBuilder.append("(").append(builder).append(")");
                nameView.setText(quickNumberBuilder);
            }

        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (TextUtils.isEmpty(displayName)) {
                builder = new SpannableStringBuilder();
            } else {
                builder = new SpannableStringBuilder(displayName);
                char[] originChars = displayName.toCharArray();
                int j = 0;
                for (int i = 0; (i < originChars.length) && (matchPositions.size() > 0); i++) {
                    // Each character is first passed through the converter, and only characters
                    // whose converted form is an ASCII letter or digit advance j. A character is
                    // colored when j equals the head offset, which is then removed.
                    char lower = t9Converter.convert(originChars[i]);
                    if ((lower >= '0' && lower <= '9')
                            || (lower >= 'a' && lower <= 'z')
                            || (lower >= 'A' && lower <= 'Z')) {
                        if (j == matchPositions.get(0).index) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                    highlightColor);
                            builder.setSpan(foregroundColorSpan, i, i + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            matchPositions.remove(0);
                        }
                        j++;
                    }
                }
            }
            if (TextUtils.isEmpty(number)) {
                if (!TextUtils.isEmpty(quickName)) {
                    SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(
                            quickName);
                    quickNumberBuilder.setSpan(
                            highlightSpan,
                            0,
                            quickName.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append("  ");
                    builder.append(quickNumberBuilder);
                }
                nameView.setText(builder);
            } else {
                SpannableStringBuilder quickNumberBuilder = new SpannableStringBuilder(number);
                quickNumberBuilder.append("(").append(builder).append(")");
                nameView.setText(quickNumberBuilder);
            }

        }
        return true;
    }

    /**
     * Fuzzy match of the query against a space-separated syllable string, where a syllable may be
     * matched whole, by a prefix, or by its first letter only. On success the offsets, counted
     * without spaces, are stored in matchPositions and true is returned. For example, "ab cd" with
     * query "ac" yields [0,2]. Both the query and every syllable must be non-empty, since
     * charAt(0) is read on each.
     */
    private boolean matchT9Query(String item, List<MatchPosition> matchPositions) {
        matchPositions.clear();

        int len = 0;
        for (int i = 0; i < item.length(); i++) {
            if (item.charAt(i) != ' ') {
                len++;
            }
        }
        // len counts the characters left from the current syllable onward, so a query longer than
        // that can never match; it is shrunk as syllables are skipped.
        if (len < query.length()) {
            return false;
        }
        String temp = new String(query);
        String[] subitems = item.split(" ");
        int startIndex = 0;
        for (int i = 0; i < subitems.length; i++) {
            if (len < temp.length()) {
                break;
            }

            // A syllable whose first letter differs cannot start the match, so it is skipped.
            if (temp.charAt(0) != subitems[i].charAt(0)) {
                len -= subitems[i].length();
                startIndex += subitems[i].length();
                continue;
            } else {
                // The whole query fits inside this syllable, so consecutive offsets from its start
                // are recorded.
                if (subitems[i].startsWith(temp)) {//直接按自然顺序去匹配高亮
                    for (int j = 0, index = startIndex; j < temp.length(); j++, index++) {
                        matchPositions.add(new MatchPosition(index));
                    }
                    return true;
                } else if (temp.startsWith(subitems[i])) {
                    // The query starts with the whole syllable. The greedy path consumes the
                    // entire syllable on a copy of the list; if the remaining syllables then fail,
                    // only the first letter is consumed and the rest is tried again.
                    List<MatchPosition> tempPositions = copyMatchPositions(matchPositions);
                    for (int j = 0, index = startIndex; j < subitems[i].length(); j++, index++) {
                        tempPositions.add(new MatchPosition(index));
                    }
                    String tempQuery = temp.substring(subitems[i].length());
                    if (matchRecursive(tempQuery, subitems, i + 1,
                            len, startIndex + subitems[i].length(), tempPositions)) {
                        matchPositions.clear();
                        matchPositions.addAll(tempPositions);
                        return true;
                    } else {//遇到跳空格后也能匹配的情况跳空格后未能匹配中，则仍然按顺序一个一个匹配数字
                        tempPositions.clear();
                        tempPositions.add(new MatchPosition(startIndex));
                        tempQuery = temp.substring(1);
                        if (matchRecursive(tempQuery, subitems, i + 1,
                                len, startIndex + subitems[i].length(), tempPositions)) {
                            matchPositions.clear();
                            matchPositions.addAll(tempPositions);
                            return true;
                        }
                    }
                } else {
                    // Only the first letter matches, so it is consumed and the rest of the query
                    // must match from the following syllables.
                    List<MatchPosition> tempPositions = copyMatchPositions(matchPositions);
                    tempPositions.add(new MatchPosition(startIndex));
                    String tempQuery = temp.substring(1);
                    if (matchRecursive(tempQuery, subitems, i + 1, len,
                            startIndex + subitems[i].length(), tempPositions)) {
                        matchPositions.clear();
                        matchPositions.addAll(tempPositions);
                        return true;
                    }
                }
            }
            // Matching from this syllable failed, so the start moves to the next syllable and both
            // counters shrink by this syllable's length.
            len -= subitems[i].length();
            startIndex += subitems[i].length();
        }
        return false;
    }

    /**
     * Copies each offset into a new list, so a failed branch of the search leaves the caller's
     * list unchanged.
     */
    private List<MatchPosition> copyMatchPositions(List<MatchPosition> positions) {
        List<MatchPosition> copyPositions = new LinkedList<MatchPosition>();
        for(MatchPosition m : positions) {
            copyPositions.add(new MatchPosition(m.index));
        }
        return copyPositions;
    }

    /**
     * Matches the rest of the query starting at syllable startIndex, where pos is that syllable's
     * space-free offset. The cases split on whether the syllable is as long as, longer than, or
     * shorter than the remaining query. Each successful case appends its offsets to the given
     * list.
     */
    private boolean matchRecursive(String tempQuery, String[] subitems, int startIndex, int len,
                                   int pos, List<MatchPosition> matchPositions) {
        if (startIndex >= subitems.length || len < tempQuery.length()) {
            return false;
        }
        // With equal length, the syllable either matches whole, or gives its first letter and
        // hands the rest to the next syllable.
        if (subitems[startIndex].length() == tempQuery.length()) {
            if (subitems[startIndex].equals(tempQuery)) {
                for (int j = 0, index = pos; j < tempQuery.length(); j++, index++) {
                    matchPositions.add(new MatchPosition(index));
                }
                return true;
            } else if (tempQuery.charAt(0) == subitems[startIndex].charAt(0)) {
                matchPositions.add(new MatchPosition(pos));
                String temp = tempQuery.substring(1);
                if (matchRecursive(temp, subitems, startIndex + 1,
                        len - subitems[startIndex].length(),
                        pos + subitems[startIndex].length(), matchPositions)) {
                    return true;
                }
                return false;
            } else {//第一个字符都不同说明未匹配
                return false;
            }
        } else if (subitems[startIndex].length() > tempQuery.length()) {
            // A longer syllable matches when it starts with the whole remainder; otherwise only
            // its first letter may be used, and any further query characters must come from the
            // following syllables.
            if (subitems[startIndex].startsWith(tempQuery)) {
                for (int j = 0, index = pos; j < tempQuery.length(); j++, index++) {
                    matchPositions.add(new MatchPosition(index));
                }
                return true;
            } else if (tempQuery.length() == 1) {
                if (tempQuery.charAt(0) == subitems[startIndex].charAt(0)) {
                    matchPositions.add(new MatchPosition(pos));
                    return true;
                } else {
                    return false;
                }
            } else {
                if (tempQuery.charAt(0) == subitems[startIndex].charAt(0)) {
                    matchPositions.add(new MatchPosition(pos));
                    String temp = tempQuery.substring(1);
                    if (matchRecursive(temp, subitems, startIndex + 1,
                            len - subitems[startIndex].length(),
                            pos + subitems[startIndex].length(), matchPositions)) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        } else {
            if (tempQuery.charAt(0) == subitems[startIndex].charAt(0)) {
                // A shorter syllable is first consumed whole on a copy of the list. Only if that
                // path fails does the code fall back to consuming its first letter.
                if (tempQuery.startsWith(subitems[startIndex])) {
                    List<MatchPosition> tempPositions = copyMatchPositions(matchPositions);
                    for (int j = 0, index = pos; j < subitems[startIndex].length(); j++, index++) {
                        tempPositions.add(new MatchPosition(index));
                    }
                    String temp = tempQuery.substring(subitems[startIndex].length());
                    if (matchRecursive(temp, subitems, startIndex + 1,
                            len - subitems[startIndex].length(),
                            pos + subitems[startIndex].length(), tempPositions)) {
                        matchPositions.clear();
                        matchPositions.addAll(tempPositions);
                        return true;
                    }
                }
                matchPositions.add(new MatchPosition(pos));
                String temp = tempQuery.substring(1);
                if (matchRecursive(temp, subitems, startIndex + 1,
                        len - subitems[startIndex].length(),
                        pos + subitems[startIndex].length(), matchPositions)) {
                    return true;
                }
                return false;
            } else {//第一个字符都不同说明未匹配
                return false;
            }
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the adapter; index is one
     * offset into a space-free token string.
     */
    public class MatchPosition {
        public int index;

        public MatchPosition(int index) {
            this.index = index;
        }
    }
}
