/*
 * Finds raw contacts that probably belong together and decides whether to show a tip about merging
 * them. startQuery launches four worker threads, each querying one provider view per account and
 * skipping accounts of type com.android.sim; they group raw contacts that share a name, a phone
 * number, an email or an existing contact id, and each posts one QueryResult to a ResultHandler on
 * a HandlerThread of its own. As results arrive, that handler folds groups from different
 * strategies that share raw contacts into Duplicate groups. After the fourth result it builds
 * SuggestionGroups sorted by contact id and posts them, with their total size, to TipsHandler.
 * TipsHandler compares the total with a threshold of 10 and keeps the show state in
 * SharedPreferences. stopQuery drops a round and can run at any time; startQuery runs it first.
 */
package app.contacts;

import app.dialer.core.log.DebugLog;
import app.contacts.account.AccountInfo;
import app.contacts.data.DataSource;
import app.mdm.report.MdmUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*--------------- oem merge contact ---------------*/
public class MergeContactTipsHelper {
    private static final String TAG = "DialerMergeContactTipsHelper";
    /*package*/ static final int STATE_NEW_OR_UPDATE = 1;
    /*package*/ static final int STATE_UPGRADE = 2;
    public int tipsState = 0;
    /**
     * Worker threads of the current round. stopQuery raises their stopped flags and clears these
     * references, so a null field means no thread of that kind is tracked.
     */
    public NameQueryThread nameThread = null;
    public PhoneQueryThread phoneThread = null;
    public EmailQueryThread emailThread = null;
    public MergeQueryThread mergeThread = null;
    /**
     * ResultHandler of the current round, bound to a looper of its own. Each thread keeps its own
     * reference to the handler it was given, so a result from a stopped round can only reach that
     * round's handler, never a newer one.
     */
    public Handler queryHandler = null;
    public Context context;
    /**
     * Private preferences file shared by this class and TipsHandler. It holds the guide view
     * count, the last merged size, the two not-show times and the show time.
     */
    public SharedPreferences preferences;
    /**
     * Total number of raw contacts in the suggestions of the last round that showed the tip. It is
     * 0 before that and after clearTips.
     */
    public int contactCount = 0;
    /**
     * Each finished round overwrites it with that round's decision, clearTips resets it, and
     * restoreState reads it back from a saved Bundle.
     */
    public boolean hasShownTips = false;
    /**
     * Only MergeTipsListener instances work here, because clearTips and TipsHandler cast the field
     * to that type before use.
     */
    public TipsListener listener;
    public TipsHandler tipsHandler;

    /**
     * TipsHandler is built with the no-argument Handler constructor, so its messages run on the
     * looper of the thread that calls this constructor, and that thread must already have a
     * looper.
     */
    public MergeContactTipsHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("merge_contact_tips", Context.MODE_PRIVATE);
        tipsHandler = new TipsHandler(this);
    }
    
    /**
     * A null bundle leaves hasShownTips unchanged. A bundle without the has_show_tips key yields
     * false, the Bundle default for booleans.
     */
    public void restoreState(Bundle state) {
        if (state != null) {
            this.hasShownTips = state.getBoolean("has_show_tips");
        }
    }

    /**
     * Reads 0 until the first write. TipsHandler adds one each time the tip is shown, and
     * resetGuideViewCount writes 0 again.
     */
    public final long getGuideViewCount() {
        return preferences.getLong("guide_view_count", 0);
    }

    /**
     * This is the baseline that TipsHandler subtracts in STATE_NEW_OR_UPDATE, and a missing key
     * reads as 0. Showing the tip stores 0 under this key.
     */
    public final int getLastMergeContactSize() {
        return preferences.getInt("last_merge_contact_size", 0);
    }

    /**
     * Acts only while a tip is shown. It clears the flag and the count, then calls
     * notifyDataSetChanged on the adapter reached through the listener, so its views are bound
     * again with the new values.
     */
    public void clearTips() {
        if (hasShownTips) {
            hasShownTips = false;
            contactCount = 0;
            if (listener != null) {
                ((MergeTipsListener) listener).fragment.contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the current time in milliseconds. TipsHandler calls this at the start of every
     * STATE_NEW_OR_UPDATE check and writes 0 under the same key if the tip is then shown.
     */
    public final void recordNotShowTime() {
        preferences.edit().putLong("not_show_three_time", System.currentTimeMillis()).apply();
    }

    /**
     * Ends the current round. Safe to call when no round exists, because every step checks for
     * null first.
     */
    public void stopQuery() {
        DebugLog.debug(TAG, "stopQuery");
        if (queryHandler != null) {
            // Quitting the looper ends the result HandlerThread. Messages sent to its handler
            // afterwards are not delivered, which is how a round stopped midway is discarded.
            queryHandler.getLooper().quit();
            queryHandler = null;
        }
        if (phoneThread != null) {
            // Each thread reads the flag only inside its row loop. A thread that is waiting on a
            // query, or has passed its last row, runs on and sends a message that the quit looper
            // no longer delivers.
            phoneThread.stopped = true;
            phoneThread = null;
        }
        if (emailThread != null) {
            emailThread.stopped = true;
            emailThread = null;
        }
        if (nameThread != null) {
            nameThread.stopped = true;
            nameThread = null;
        }
        if (mergeThread != null) {
            mergeThread.stopped = true;
            mergeThread = null;
        }
    }
    
    /**
     * Starts a round, dropping any earlier one: the four query threads report to a result handler
     * on its own looper, which hands the suggestions and their count to tipsHandler.
     */
    public void startQuery() {
        // Stopping first makes the fields refer to one round only, and the new handler's counter
        // sees only the four threads created below.
        stopQuery();
        // A fresh HandlerThread for every round. Its single looper handles the four results one at
        // a time, so ResultHandler's maps and counter need no locking. The thread lives until a
        // later stopQuery quits it, even after the round has finished.
        HandlerThread resultThread = new HandlerThread("MergeResultThread");
        resultThread.start();
        queryHandler = new ResultHandler(tipsHandler, resultThread.getLooper());
        // Every thread gets this round's handler. Its message code (1 name, 2 phone, 3 email, 4
        // merge) tells ResultHandler which MatchType the result belongs to.
        nameThread = new NameQueryThread(queryHandler, context);
        phoneThread = new PhoneQueryThread(queryHandler, context);
        emailThread = new EmailQueryThread(queryHandler, context);
        mergeThread = new MergeQueryThread(queryHandler, context);
        // The start order does not fix the arrival order; ResultHandler accepts the results in any
        // order.
        nameThread.start();
        phoneThread.start();
        emailThread.start();
        mergeThread.start();
    }

    public final void resetGuideViewCount() {
        preferences.edit().putLong("guide_view_count", 0L).apply();
    }

    /**
     * Marker type for the listener field; the code here always casts it to MergeTipsListener
     * before calling anything.
     */
    public interface TipsListener {
    }

    /**
     * Receives one round's output: what 0 carries the suggestion list and what 1 the total number
     * of raw contacts in it. It holds the helper weakly, so a queued message does not keep a
     * discarded helper alive. Once the helper is collected, its messages are ignored.
     */
    public static class TipsHandler extends Handler {
        public final WeakReference<MergeContactTipsHelper> owner;

        public TipsHandler(MergeContactTipsHelper helper) {
            owner = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            MergeContactTipsHelper helper = owner.get();
            switch (msg.what) {
                case 0:
                    if (helper != null) {
                        @SuppressWarnings("unchecked")
                        List<SuggestionGroup<RawContactInfo>> list = (List<SuggestionGroup<RawContactInfo>>) msg.obj;
                        helper.onSuggestionsReady();
                    }
                    break;
                // Decides whether to show the tip. Example: in STATE_NEW_OR_UPDATE, a total of 25
                // with a stored last size of 12 gives 13, which is at least 10, so the tip shows.
                // In the other states a total of 9 does not show and 10 does.
                case 1:
                    if (helper != null) {
                        Integer suggestionsCount = ((Integer) msg.obj);
                        int size = suggestionsCount.intValue();
                        boolean canShow = false;
                        if (helper.tipsState == STATE_NEW_OR_UPDATE) {
                            // Written before the decision, so every check in this state records a
                            // time. If the tip is shown, the put of 0 below comes later on the
                            // same preferences object and overrides it.
                            helper.recordNotShowTime();
                            canShow = size - helper.getLastMergeContactSize() >= 10;
                        } else if (helper.tipsState == STATE_UPGRADE) {
                            canShow = size >= 10;
                        } else {
                            canShow = size >= 10;
                        }
                        DebugLog.debug(TAG, "queryDataSizeFinished:" + size + " canShow:" + canShow + " getLastMergeContactSize:" + helper.getLastMergeContactSize());
                        // The previous flag is always replaced. A round below the threshold clears
                        // an earlier shown state but leaves contactCount as it was.
                        helper.hasShownTips = canShow;
                        if (helper.hasShownTips) {
                            helper.contactCount = size;
                            // Showing clears both not-show times and the last size. The next
                            // STATE_NEW_OR_UPDATE check therefore starts from a baseline of 0
                            // unless a size is stored again.
                            helper.preferences.edit().putLong("not_show_three_time", 0L).putLong("not_show_thirty_time", 0L).putInt("last_merge_contact_size", 0).apply();
                            helper.preferences.edit().putLong("show_time", System.currentTimeMillis()).apply();
                            if (helper.listener != null) {
                                ((MergeTipsListener) helper.listener).showTips();
                            }
                            // Counts this showing in the preferences and passes a view event to
                            // MdmUtils.sendImmediately.
                            long viewCount = helper.getGuideViewCount() + 1L;
                            helper.preferences.edit().putLong("guide_view_count", viewCount).apply();
                            MdmUtils.sendImmediately("phone.merge_guide", "view", "1");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Debug check of one strategy's groups. The raw ids are copied on the calling thread before
     * the logging thread starts. Later merging of the same ContactGroup objects on the result
     * looper therefore cannot change what is logged. The logger reports each group with fewer than
     * two ids and each id found in more than one group, then prints a summary line for each kind
     * of error found.
     */
    public final void logRawContactIds(final String tag, Set<ContactGroup> rawGroups) {
        // Returns at once unless DebugLog.DEBUG is set, so without it nothing is copied and no
        // thread is started.
        if (!DebugLog.DEBUG) return;
        final List<List<Long>> rawIdLists = new ArrayList<>(rawGroups.size());
        for (ContactGroup rawGroup : rawGroups) {
            List<Long> rawIdList = new ArrayList<>(rawGroup.rawContacts.size());
            for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                rawIdList.add(rawContactInfo.rawContactId);
            }
            rawIdLists.add(rawIdList);
        }
        new Thread(tag + "_logs") {
            @Override
            public void run() {
                Set<Long> rawIdSets = new HashSet<>();
                boolean hasSame = false;
                boolean onlyOne = false;
                // Example: the groups [3,4] and [4,9] log "ids = 3,4," and "ids = 4,9,", an error
                // for 4 while the second group is read, and finally the shared-id summary. A pause
                // of 10 ms follows each error line and each id line.
                for (List<Long> rawIdList : rawIdLists) {
                    if (rawIdList.size() < 2) {
                        Log.e(tag, "there is only one rawcontactId  " + rawIdList);
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        onlyOne = true;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (Long rawId : rawIdList) {
                        sb.append(rawId).append(",");
                        // rawIdSets spans all groups. Ids within one group are already distinct,
                        // because RawContactInfo equality is by raw id, so a hit here means the id
                        // sits in two groups.
                        if (rawIdSets.contains(rawId)) {
                            Log.e(tag, "must only one rawcontactId = " + rawId);
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            hasSame = true;
                        }
                        rawIdSets.add(rawId);
                    }
                    DebugLog.debug(tag, "ids = " + sb);
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (hasSame) {
                    Log.e(tag, "there is same rawContactId in different set");
                }
                if (onlyOne) {
                    Log.e(tag, "there is only one rawContactId in set");
                }
            }
        }.start();
    }

    public final void onSuggestionsReady() {
    }

    /**
     * The first four values name the query strategies, tied to message codes 1 to 4 by
     * ResultHandler. Duplicate is never produced by a thread; it holds only the groups that
     * mergeAccountGroups combined across strategies.
     */
    public enum MatchType {Name, Phone, Email, Merge, Duplicate}

    /**
     * One raw contact built from a cursor row. Which fields are set depends on the thread: only
     * the phone thread sets phoneNumber and only the email thread sets email.
     */
    public static final class RawContactInfo {
        public long contactId;
        public String contactName;
        public long contactPhotoId;
        public Long rawContactId;
        public long photoId;
        public String displayName;
        public String phoneNumber;
        public String email;
        public String nickname;
        public String phonebookLabel;

        /**
         * Equality and hash use only rawContactId. A HashSet of these therefore holds one entry
         * per raw contact, and folding two groups that share a member keeps a single copy.
         * rawContactId must be set before an instance goes into a set, or equals and hashCode fail
         * on null.
         */
        @Override
        public boolean equals(Object o) {
            RawContactInfo dest = (RawContactInfo) o;
            return rawContactId.equals(dest.rawContactId);
        }

        @Override
        public int hashCode() {
            return rawContactId.hashCode();
        }

        @Override
        public String toString() {
            return "SuggestedRawContact: "
                + " contactId: " + contactId
                + " contactName: " + contactName
                + " contactPhonebookLabel: " + phonebookLabel
                + " contactPhotoId: " + contactPhotoId
                + " rawContactId: " + rawContactId
                + " photoId: " + photoId
                + " name: " + displayName
                + " phone: " + phoneNumber
                + " email: " + email
                + " nickname: " + nickname;
        }

    }

    /**
     * One suggestion: raw contacts in contact-id order, plus the strategy that found them, or
     * Duplicate for groups combined across strategies.
     */
    public static final class SuggestionGroup<T> {
        public List<T> items;
        public MatchType matchType;
        public boolean mergeable = false;

        public SuggestionGroup(List<T> items, MatchType matchType) {
            this.items = items;
            this.matchType = matchType;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Strategy:");
            sb.append(matchType.toString());
            sb.append(";");
            sb.append("isMergable:");
            sb.append(mergeable);
            sb.append(";");
            for (T obj : items) {
                sb.append(obj.toString());
                sb.append(",");
            }
            return sb.toString();
        }
    }

    /**
     * Output of one query thread. mergeMaps maps each AccountKey to a map from raw contact id to
     * the ContactGroup holding that id; accountGroups maps the same keys to the set of those
     * groups. Each thread puts an account into both maps together, and only accounts whose query
     * returned rows appear.
     */
    public static final class QueryResult {
        public Map mergeMaps;
        public Map<AccountKey, Set<ContactGroup>> accountGroups;

        public QueryResult(Map mergeMaps, Map<AccountKey, Set<ContactGroup>> accountGroups) {
            this.mergeMaps = mergeMaps;
            this.accountGroups = accountGroups;
        }
    }

    /**
     * Mutable pointer from a value to its group. When groups are joined, every ref to a joined
     * group is moved to the survivor, so the map from values to refs itself never has to be
     * rewritten.
     */
    public static final class GroupRef {
        public ContactGroup group;
    }

    /**
     * Keeps Object identity for equals and hashCode. A group therefore stays findable in HashSets
     * and as a map value while its rawContacts set grows.
     */
    public static final class ContactGroup {
        public Set<RawContactInfo> rawContacts = new HashSet<>();

        @Override
        public String toString() {
            return rawContacts.toString();
        }
    }

    /**
     * Runs on the round's HandlerThread and is the only code that touches the strategies' maps
     * once their threads have posted them. mergedGroups keeps each strategy's per-account raw-id
     * maps and sameValueGroups its per-account group sets, both keyed by MatchType.
     * mergeAccountGroups adds the Duplicate entries.
     */
    public class ResultHandler extends Handler {
        public final Handler target;
        public final Map<MatchType, Map> mergedGroups = new EnumMap<>(MatchType.class);
        public final Map<MatchType, Map> sameValueGroups = new EnumMap<>(MatchType.class);
        /**
         * Results received in this round. It is reset to 0, along with both maps, when it reaches
         * 4.
         */
        public int resultCount = 0;

        public ResultHandler(Handler target, Looper looper) {
            super(looper);
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 4 match the codes the threads pass to obtainMessage; any other code is
            // ignored.
            switch (msg.what) {
                case 1:
                    onQueryResult(MatchType.Name, (QueryResult) msg.obj);
                    break;
                case 2:
                    onQueryResult(MatchType.Phone, (QueryResult) msg.obj);
                    break;
                case 3:
                    onQueryResult(MatchType.Email, (QueryResult) msg.obj);
                    break;
                case 4:
                    onQueryResult(MatchType.Merge, (QueryResult) msg.obj);
                    break;
                default:
                    break;
            }
        }

        // Combines the results of the query threads; once all four arrived, the suggestions are sent to the target.
        public final void onQueryResult(MatchType type, QueryResult data) {
            // Stored before joining, so strategies that arrive later find this one's maps.
            // mergeAccountGroups edits these same map objects in place.
            mergedGroups.put(type, data.mergeMaps);
            sameValueGroups.put(type, data.accountGroups);
            DebugLog.debug(TAG, "checkResult start " + type);
            // Each pair of strategies is joined exactly once, when the later of the two arrives.
            // Example: the order Phone, Name, Email, Merge joins Name with Phone, then Email with
            // Name and Phone, then Merge with the other three, six pairs in all. The first arrival
            // has nothing to join with.
            if (++resultCount >= 2) {
                if (type != MatchType.Name) {
                    Map nameMap = mergedGroups.get(MatchType.Name);
                    if (nameMap != null) {
                        DebugLog.debug(TAG, "checkResult start " + type + " Name");
                        mergeAccountGroups(data.mergeMaps, nameMap, type, MatchType.Name, sameValueGroups);
                    }
                }
                if (type != MatchType.Phone) {
                    Map phoneMap = mergedGroups.get(MatchType.Phone);
                    if (phoneMap != null) {
                        DebugLog.debug(TAG, "checkResult start " + type + " Phone");
                        mergeAccountGroups(data.mergeMaps, phoneMap, type, MatchType.Phone, sameValueGroups);
                    }
                }
                if (type != MatchType.Email) {
                    Map emailMap = mergedGroups.get(MatchType.Email);
                    if (emailMap != null) {
                        DebugLog.debug(TAG, "checkResult start " + type + " Email");
                        mergeAccountGroups(data.mergeMaps, emailMap, type, MatchType.Email, sameValueGroups);
                    }
                }
                if (type != MatchType.Merge) {
                    Map mergeMap = mergedGroups.get(MatchType.Merge);
                    if (mergeMap != null) {
                        DebugLog.debug(TAG, "checkResult start " + type + " Merge");
                        mergeAccountGroups(data.mergeMaps, mergeMap, type, MatchType.Merge, sameValueGroups);
                    }
                }
            }
            // All four results are in. The remaining group sets, including Duplicate, become
            // SuggestionGroups in the fixed order Name, Phone, Email, Merge, Duplicate.
            if (resultCount == 4) {
                Map<MatchType, Map> sameAccountsGroups = sameValueGroups;
                List<SuggestionGroup<RawContactInfo>> strategyResults = new Vector<>();
                Map<AccountKey, Set<ContactGroup>> nameMap = sameAccountsGroups.get(MatchType.Name);
                if (nameMap != null) {
                    createSameSuggestionData(MatchType.Name, nameMap, strategyResults);
                }
                DebugLog.debug(TAG, "getSameValueSuggestions Name size = " + strategyResults.size());
                Map<AccountKey, Set<ContactGroup>> phoneMap = sameAccountsGroups.get(MatchType.Phone);
                if (phoneMap != null) {
                    createSameSuggestionData(MatchType.Phone, phoneMap, strategyResults);
                }
                DebugLog.debug(TAG, "getSameValueSuggestions Phone size = " + strategyResults.size());
                Map<AccountKey, Set<ContactGroup>> emailMap = sameAccountsGroups.get(MatchType.Email);
                if (emailMap != null) {
                    createSameSuggestionData(MatchType.Email, emailMap, strategyResults);
                }
                DebugLog.debug(TAG, "getSameValueSuggestions Email size = " + strategyResults.size());
                Map<AccountKey, Set<ContactGroup>> mergeMap = sameAccountsGroups.get(MatchType.Merge);
                if (mergeMap != null) {
                    createSameSuggestionData(MatchType.Merge, mergeMap, strategyResults);
                }
                DebugLog.debug(TAG, "getSameValueSuggestions Merge size = " + strategyResults.size());
                // From the second arrival on, mergeAccountGroups has created the Duplicate
                // entries, so they exist here, though they may hold no groups.
                Map<AccountKey, Set<ContactGroup>> duplicateMap = sameAccountsGroups.get(MatchType.Duplicate);
                if (duplicateMap != null) {
                    createSameSuggestionData(MatchType.Duplicate, duplicateMap, strategyResults);
                }
                DebugLog.debug(TAG, "getSameValueSuggestions Duplicate size = " + strategyResults.size());
                // The list is sent before the count, and both go to the same handler, so
                // TipsHandler handles what 0 of a round before its what 1.
                Message message = target.obtainMessage(0, strategyResults);
                target.sendMessage(message);
                // Counts raw contacts, not groups: groups of sizes 2, 3 and 2 give 7.
                int totalCount = 0;
                for (int i = 0; i < strategyResults.size(); i++) {
                    totalCount += strategyResults.get(i).items.size();
                }
                target.obtainMessage(1, Integer.valueOf(totalCount)).sendToTarget();
                // Clearing lets the handler count four further results from scratch. The list
                // already sent holds its own SuggestionGroups and lists, so it is not affected.
                mergedGroups.clear();
                sameValueGroups.clear();
                resultCount = 0;
            }
        }

        // Joins groups of one strategy with groups of another strategy that share raw contacts into the Duplicate groups.
        public final void mergeAccountGroups(Map mergeMaps, Map sameMergeMaps, MatchType type, MatchType anothertype, Map<MatchType, Map> sameAccountsGroups) {
            // Group sets of the arriving strategy and of the earlier one. Threads store an
            // account's map and set together, so each set exists wherever its map has that
            // account.
            Map<AccountKey, Set<ContactGroup>> sameValus = sameAccountsGroups.get(type);
            Map<AccountKey, Set<ContactGroup>> sameAnotherValus = sameAccountsGroups.get(anothertype);
            // Duplicate data, created on first use. duplicateMerges maps an account to a map from
            // raw id to combined group; duplicateSames maps an account to its set of combined
            // groups. Both live in the fields, and sameAccountsGroups is the same map as
            // sameValueGroups.
            Map duplicateMerges = mergedGroups.get(MatchType.Duplicate);
            if (duplicateMerges == null) {
                duplicateMerges = new HashMap();
                mergedGroups.put(MatchType.Duplicate, duplicateMerges);
            }
            Map<AccountKey, Set<ContactGroup>> duplicateSames = sameValueGroups.get(MatchType.Duplicate);
            if (duplicateSames == null) {
                duplicateSames = new HashMap<>();
                sameValueGroups.put(MatchType.Duplicate, duplicateSames);
            }
            // Walks the accounts of the arriving strategy. The earlier strategy's groups only
            // matter for accounts that both strategies have; otherwise arriving groups can only
            // join combined groups already made for that account.
            for (AccountKey contactAccount : (Set<AccountKey>) mergeMaps.keySet()) {
                Set<ContactGroup> contactGroups = duplicateSames.get(contactAccount);
                if (contactGroups == null) {
                    contactGroups = new HashSet<>();
                    duplicateSames.put(contactAccount, contactGroups);
                }
                if (sameMergeMaps.containsKey(contactAccount)) {
                    Map sameDuplicateMerges;
                    if (duplicateMerges.containsKey(contactAccount)) {
                        sameDuplicateMerges = (Map) duplicateMerges.get(contactAccount);
                    } else {
                        sameDuplicateMerges = new HashMap();
                        duplicateMerges.put(contactAccount, sameDuplicateMerges);
                    }
                    Map mergedMerges = (Map) mergeMaps.get(contactAccount);
                    Map sameContactGroups = (Map) sameMergeMaps.get(contactAccount);
                    Set<ContactGroup> sameValuesSets = sameValus.get(contactAccount);
                    Set<ContactGroup> sameAnotherValuesSets = sameAnotherValus.get(contactAccount);
                    // Each raw id of the arriving strategy comes up once. sameRawIds holds ids
                    // whose group was already moved into a combined group through another member;
                    // they are removed from this strategy's map when reached. ignoreRawIds holds
                    // ids whose group already proved to overlap nothing; they are skipped and
                    // kept.
                    Iterator<Long> rawIdItr1 = mergedMerges.keySet().iterator();
                    Set<Long> sameRawIds = new HashSet<>(mergedMerges.size());
                    // ignore contact ids that contains same values in other strategy.
                    Set<Long> ignoreRawIds = new HashSet<>(mergedMerges.size());
                    while (rawIdItr1.hasNext()) {
                        long rawContactId1 = rawIdItr1.next();
                        if (sameRawIds.contains(rawContactId1)) {
                            sameRawIds.remove(rawContactId1);
                            rawIdItr1.remove();
                            continue;
                        }
                        if (ignoreRawIds.contains(rawContactId1)) {
                            ignoreRawIds.remove(rawContactId1);
                            continue;
                        }
                        ContactGroup rawGroup = (ContactGroup) mergedMerges.get(rawContactId1);
                        // withAnotherGroups gathers the earlier strategy's groups that share at
                        // least one raw contact with rawGroup; withOtherGroups gathers the
                        // combined groups that do.
                        Set<ContactGroup> withAnotherGroups = new HashSet<>(rawGroup.rawContacts.size());
                        Set<ContactGroup> withOtherGroups = new HashSet<>(rawGroup.rawContacts.size());
                        for (RawContactInfo rawContact : rawGroup.rawContacts) {
                            ContactGroup withAnotherGroup = (ContactGroup) sameContactGroups.get(rawContact.rawContactId);
                            if (withAnotherGroup != null) {
                                withAnotherGroups.add(withAnotherGroup);
                            }
                            ContactGroup withOtherGroup = (ContactGroup) sameDuplicateMerges.get(rawContact.rawContactId);
                            if (withOtherGroup != null) {
                                withOtherGroups.add(withOtherGroup);
                            }
                        }
                        // rawGroup overlaps the earlier strategy. It, each overlapping group of
                        // that strategy and each overlapping combined group are folded into one
                        // combined group. Each folded group leaves its own strategy's set and id
                        // map, so it is suggested only under Duplicate.
                        if (withAnotherGroups.size() > 0) {
                            Iterator<ContactGroup> itr1 = withOtherGroups.iterator();
                            Iterator<ContactGroup> itr2 = withAnotherGroups.iterator();
                            ContactGroup newGroup = null;
                            // An existing combined group is reused as the target. Any further
                            // combined groups reached are folded into it and removed from the
                            // account's Duplicate set.
                            if (itr1.hasNext()) {
                                newGroup = itr1.next();
                                while (itr1.hasNext()) {
                                    ContactGroup mergedGroup = itr1.next();
                                    contactGroups.remove(mergedGroup);
                                    newGroup.rawContacts.addAll(mergedGroup.rawContacts);
                                    for (RawContactInfo rawContactInfo : mergedGroup.rawContacts) {
                                        sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                    }
                                }
                                while (itr2.hasNext()) {
                                    ContactGroup groupAnother = itr2.next();
                                    sameAnotherValuesSets.remove(groupAnother);
                                    newGroup.rawContacts.addAll(groupAnother.rawContacts);
                                    for (RawContactInfo rawContactInfo : groupAnother.rawContacts) {
                                        sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                        sameContactGroups.remove(rawContactInfo.rawContactId);
                                    }
                                }
                                newGroup.rawContacts.addAll(rawGroup.rawContacts);
                                sameValuesSets.remove(rawGroup);
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    // rawContactId1 is a primitive long, so the boxed id is
                                    // unboxed and compared by value. The current id is left out
                                    // because rawIdItr1.remove() below already drops it.
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        sameRawIds.add(rawContactInfo.rawContactId);
                                    }
                                    sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                }
                            } else {
                                newGroup = itr2.next();
                                sameAnotherValuesSets.remove(newGroup);
                                for (RawContactInfo rawContactInfo : newGroup.rawContacts) {
                                    sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                    sameContactGroups.remove(rawContactInfo.rawContactId);
                                }
                                contactGroups.add(newGroup);
                                while (itr2.hasNext()) {
                                    ContactGroup mergedGroup = itr2.next();
                                    sameAnotherValuesSets.remove(mergedGroup);
                                    newGroup.rawContacts.addAll(mergedGroup.rawContacts);
                                    for (RawContactInfo rawContactInfo : mergedGroup.rawContacts) {
                                        sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                        sameContactGroups.remove(rawContactInfo.rawContactId);
                                    }
                                }
                                newGroup.rawContacts.addAll(rawGroup.rawContacts);
                                sameValuesSets.remove(rawGroup);
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        sameRawIds.add(rawContactInfo.rawContactId);
                                    }
                                    sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                }
                            }
                            // Dropping the current id from this strategy's map stops later
                            // pairings from matching it here; they reach it through the Duplicate
                            // map instead.
                            rawIdItr1.remove();
                        } else {
                            // No overlap with the earlier strategy, but rawGroup may still share
                            // members with combined groups made by earlier pairings, and then it
                            // is folded into them.
                            Iterator<ContactGroup> itr = withOtherGroups.iterator();
                            if (itr.hasNext()) {
                                ContactGroup newGroup = itr.next();
                                while (itr.hasNext()) {
                                    ContactGroup groupAnother = itr.next();
                                    contactGroups.remove(groupAnother);
                                    newGroup.rawContacts.addAll(groupAnother.rawContacts);
                                    for (RawContactInfo rawContactInfo : groupAnother.rawContacts) {
                                        sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                    }
                                }
                                newGroup.rawContacts.addAll(rawGroup.rawContacts);
                                sameValuesSets.remove(rawGroup);
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        sameRawIds.add(rawContactInfo.rawContactId);
                                    }
                                    sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                }
                                rawIdItr1.remove();
                            } else {
                                // rawGroup overlaps nothing and stays in its strategy. Its other
                                // members are marked so the group is not examined again.
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        ignoreRawIds.add(rawContactInfo.rawContactId);
                                    }
                                }
                            }
                        }
                    }
                } else if (duplicateMerges.containsKey(contactAccount)) {
                    // The earlier strategy has no data for this account. Only combined groups
                    // already made for the account can take in the arriving groups, using the same
                    // folding as the withOtherGroups part above.
                    Map sameDuplicateMerges = (Map) duplicateMerges.get(contactAccount);
                    // An empty map means the account has no combined group yet, so there is
                    // nothing to join.
                    if (sameDuplicateMerges.size() > 0) {
                        Map mergedMerges = (Map) mergeMaps.get(contactAccount);
                        Set<ContactGroup> sameValuesSets = sameValus.get(contactAccount);
                        Iterator<Long> rawIdItr1 = mergedMerges.keySet().iterator();
                        Set<Long> sameRawIds = new HashSet<>(mergedMerges.size());
                        // ignore contact ids that contains same values in other strategy.
                        Set<Long> ignoreRawIds = new HashSet<>(mergedMerges.size());
                        while (rawIdItr1.hasNext()) {
                            long rawContactId1 = rawIdItr1.next();
                            if (sameRawIds.contains(rawContactId1)) {
                                sameRawIds.remove(rawContactId1);
                                rawIdItr1.remove();
                                continue;
                            }
                            if (ignoreRawIds.contains(rawContactId1)) {
                                ignoreRawIds.remove(rawContactId1);
                                continue;
                            }
                            ContactGroup rawGroup = (ContactGroup) mergedMerges.get(rawContactId1);
                            Set<ContactGroup> withOtherGroups = new HashSet<>(rawGroup.rawContacts.size());
                            for (RawContactInfo rawContact : rawGroup.rawContacts) {
                                ContactGroup withOtherGroup = (ContactGroup) sameDuplicateMerges.get(rawContact.rawContactId);
                                if (withOtherGroup != null) {
                                    withOtherGroups.add(withOtherGroup);
                                }
                            }
                            Iterator<ContactGroup> itr = withOtherGroups.iterator();
                            if (itr.hasNext()) {
                                ContactGroup newGroup = itr.next();
                                while (itr.hasNext()) {
                                    ContactGroup groupAnother = itr.next();
                                    contactGroups.remove(groupAnother);
                                    newGroup.rawContacts.addAll(groupAnother.rawContacts);
                                    for (RawContactInfo rawContactInfo : groupAnother.rawContacts) {
                                        sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                    }
                                }
                                newGroup.rawContacts.addAll(rawGroup.rawContacts);
                                sameValuesSets.remove(rawGroup);
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        sameRawIds.add(rawContactInfo.rawContactId);
                                    }
                                    sameDuplicateMerges.put(rawContactInfo.rawContactId, newGroup);
                                }
                                rawIdItr1.remove();
                            } else {
                                for (RawContactInfo rawContactInfo : rawGroup.rawContacts) {
                                    if (rawContactInfo.rawContactId != rawContactId1) {
                                        ignoreRawIds.add(rawContactInfo.rawContactId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Turns each group of each account into one SuggestionGroup of the given type, with its
         * raw contacts copied into a new list. Accounts come in HashMap order, so the order of
         * groups across accounts is not fixed.
         */
        public final void createSameSuggestionData(MatchType matchType, Map map, List<SuggestionGroup<RawContactInfo>> result) {
            for (AccountKey key : (Set<AccountKey>) map.keySet()) {
                Set<ContactGroup> data = (Set<ContactGroup>) map.get(key);
                DebugLog.debug(TAG, "createSameSuggestionData " + matchType + ";account = " + key + ";size = " + data.size());
                for (ContactGroup values : data) {
                    Set<RawContactInfo> items = values.rawContacts;
                    List<RawContactInfo> rawcontacts = new ArrayList<>(items);
                    // Ascending contactId, compared directly rather than by subtraction, which
                    // would overflow when the long difference is cast to int. Collections.sort is
                    // stable, so equal ids keep the set's iteration order. Example: contact ids
                    // 12, 4, 12 become 4, 12, 12.
                    Collections.sort(rawcontacts, new Comparator() {
                        @Override
                        public int compare(Object left, Object right) {
                            RawContactInfo lhs = (RawContactInfo) left;
                            RawContactInfo rhs = (RawContactInfo) right;
                            long lhsContactId = lhs.contactId;
                            long rhsContactId = rhs.contactId;
                            return lhsContactId == rhsContactId ? 0 : (lhsContactId > rhsContactId ? 1 : -1);
                        }
                    });
                    SuggestionGroup<RawContactInfo> group = new SuggestionGroup<>(rawcontacts, matchType);
                    result.add(group);
                }
            }
        }
    }

    /**
     * Groups raw contacts of each account that share a value of the normalized_number column.
     * Posts one QueryResult with code 2 unless it is stopped first.
     */
    public class PhoneQueryThread extends Thread {
        public Handler handler;
        public Context context;
        /**
         * Set by stopQuery from another thread and read once per row. A true value ends run
         * without posting.
         */
        public boolean stopped = false;

        public PhoneQueryThread(Handler handler, Context context) {
            super("PhoneThread");
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            AccountKey contactAccount;
            DebugLog.debug(TAG, "PhoneQueryTask3:run...");
            long startTime = System.currentTimeMillis();
            Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_merge_phone");
            ContentResolver resolver = context.getContentResolver();
            // getEntries(true) supplies the accounts. Each account is queried on its own, so a
            // group never mixes accounts.
            List<AccountInfo> accountinfoes = DataSource.getInstance(context).getEntries(true);
            String[] projection = {
                "data_onepus_raw_contact_id",
                "normalized_number",
                "raw_contacts_onepus_display_name",
                "raw_contacts_onepus_contact_id",
                "data_onepus_data1",
                "photo_id",
                "lookup",
                "account_name",
                "account_type",
                "data_set",
                "raw_contacts_onepus_phonebook_label",
                "name_raw_contact_onepus_display_name",
                "photo_data_onepus__id"
            };
            //Map contactAccount - Map rawContactId - ContactGroup
            Map mergeMaps = new HashMap(accountinfoes.size());
            //Map contactAccount - Set<ContactGroup>
            Map<AccountKey, Set<ContactGroup>> accountGroups = new HashMap<>(accountinfoes.size());
            // One cursor variable serves all accounts. The finally block closes each account's
            // cursor before the next query is made.
            Cursor cursor = null;
            String lastPhoneNumber;
            Set<String> rawPhoneNumber;
            for (AccountInfo account : accountinfoes) {
                if ("com.android.sim".equals(account.accountType)) {
                    continue;
                }
                // Selection for this account. Single quotes are doubled so the value stays inside
                // the SQL literal: a name a'b becomes 'a''b'. A null name or type becomes the text
                // null through String.valueOf.
                StringBuilder sb = new StringBuilder("(").append("account_name").append("='");
                sb.append(String.valueOf(account.accountName).replace("'", "''")).append("'").append(" AND ").append("account_type");
                sb.append("='").append(String.valueOf(account.accountType).replace("'", "''")).append("')");
                try {
                    // Ordered by raw contact id so that all rows of one raw contact are
                    // consecutive. The loop collects values until the id changes, so rows out of
                    // that order would split one raw contact into several.
                    cursor = resolver.query(uri, projection, "raw_contacts.deleted=0 AND " + sb.toString(), null, "data.raw_contact_id");
                    // Reads the first row. An account whose query returns no rows is left out of
                    // both result maps.
                    if (cursor != null && cursor.moveToNext()) {
                        DebugLog.debug(TAG, "PhoneQueryTask3--> query count = " + cursor.getCount());
                        long curRawContactId = cursor.getLong(0);
                        lastPhoneNumber = cursor.getString(1);
                        RawContactInfo currentRawContact = createRawContact(curRawContactId, cursor);
                        contactAccount = new AccountKey(account.accountName, account.accountType);
                        HashMap<Long, ContactGroup> sameMergeMaps = new HashMap<>();
                        Set<ContactGroup> sameValuesSets = new HashSet<>();
                        rawPhoneNumber = new HashSet<>();
                        rawPhoneNumber.add(lastPhoneNumber);
                        HashMap<String, GroupRef> phoneRefs = new HashMap<>();
                        while (cursor.moveToNext()) {
                            if (stopped) {
                                // the cursor is closed by the finally block; no result is sent
                                return;
                            }
                            long rawContactId = cursor.getLong(0);
                            String phoneNumber = cursor.getString(1);
                            // Another number of the same raw contact: it is collected now and
                            // handled with the others when the id changes.
                            if (curRawContactId == rawContactId) {
                                rawPhoneNumber.add(phoneNumber);
                                continue;
                            }
                            // The previous raw contact is complete, so it is joined with the
                            // groups its numbers already point to. Each of its numbers then points
                            // at the returned ref, so a later raw contact with any of them joins
                            // the same group.
                            GroupRef groupRef = mergeIntoGroup(rawPhoneNumber, sameMergeMaps, sameValuesSets, currentRawContact, phoneRefs);
                            for (String value : rawPhoneNumber) {
                                phoneRefs.put(value, groupRef);
                            }
                            currentRawContact = createRawContact(rawContactId, cursor);
                            rawPhoneNumber.clear();
                            rawPhoneNumber.add(phoneNumber);
                            curRawContactId = rawContactId;
                        }
                        // The last raw contact has no following row to trigger it, so it is joined
                        // here; its returned ref is not needed.
                        mergeIntoGroup(rawPhoneNumber, sameMergeMaps, sameValuesSets, currentRawContact, phoneRefs);
                        mergeMaps.put(contactAccount, sameMergeMaps);
                        accountGroups.put(contactAccount, sameValuesSets);
                        DebugLog.debug(TAG, "PhoneQueryTask3--> " + "contactAccount = " + contactAccount.accountName + ";" + contactAccount.accountType + "; sameMergeMaps size = " + sameMergeMaps.size() + "; sameValus size = " + sameValuesSets.size());
                        logRawContactIds("PhoneQueryTask", sameValuesSets);
                    }
                } catch (Exception e2) {
                    // An exception ends only this account's work and is logged. The loop goes on
                    // with the next account, and the QueryResult is still posted.
                    Log.e(TAG, "phone e = " + e2.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            DebugLog.debug(TAG, new StringBuilder("PhoneQueryTask3:COST-->").append(System.currentTimeMillis() - startTime).append("ms").toString());
            // Posted even when every account failed or had no rows, so ResultHandler still counts
            // this thread among its four.
            Message message = handler.obtainMessage(2, new QueryResult(mergeMaps, accountGroups));
            handler.sendMessage(message);
        }

        /**
         * Reads columns by their place in this thread's projection, so reordering the projection
         * must be mirrored here. Grouping used column 1, while phoneNumber keeps the data column
         * at index 4.
         */
        public final RawContactInfo createRawContact(long rawContactId, Cursor cursor) {
            RawContactInfo info = new RawContactInfo();
            info.rawContactId = rawContactId;
            String accountName = cursor.getString(7);
            String accountType = cursor.getString(8);
            String dataSet = cursor.getString(9);
            info.contactId = cursor.getLong(3);
            info.displayName = cursor.getString(2);
            String contactLookup = cursor.getString(6);
            info.contactPhotoId = cursor.getLong(5);
            info.phonebookLabel = cursor.getString(10);
            info.phoneNumber = cursor.getString(4);
            info.contactName = cursor.getString(11);
            info.photoId = cursor.getLong(12);
            return info;
        }

        // Joins the groups already found for any of the values and adds the current raw contact to the result.
        public final GroupRef mergeIntoGroup(Set<String> values, HashMap<Long, ContactGroup> sameMergeMaps, Set<ContactGroup> sameValuesSets, RawContactInfo currentRawContact, HashMap<String, GroupRef> refs) {
            GroupRef groupRef = new GroupRef();
            // Distinct groups that any of the current values already belongs to, found through
            // refs, which maps each value seen so far to a GroupRef.
            HashSet<ContactGroup> foundGroups = new HashSet<>(values.size());
            for (String value : values) {
                GroupRef info = refs.get(value);
                if (info != null) {
                    foundGroups.add(info.group);
                }
            }
            Iterator<ContactGroup> itr1 = foundGroups.iterator();
            // Example: raw 5 with {A} gets a new one-member group. Raw 7 with {A,B} finds that
            // group, records 5 and 7 in sameMergeMaps and adds the group to sameValuesSets. Raw 9
            // with {B} finds the group, now of two members, so only 9 is added and mapped.
            if (itr1.hasNext()) {
                ContactGroup firstGroup = itr1.next();
                boolean needInsert = false;
                // A one-member group is in neither result yet. Once it grows, its member is
                // recorded here, and needInsert adds the group to the set below.
                if (firstGroup.rawContacts.size() == 1) {
                    long rawContactId = firstGroup.rawContacts.iterator().next().rawContactId;
                    sameMergeMaps.put(rawContactId, firstGroup);
                    needInsert = true;
                }
                // Further found groups fold into the first. A group with several members was
                // already in sameValuesSets, so it leaves that set, and all its ids are remapped
                // to the survivor.
                while (itr1.hasNext()) {
                    ContactGroup group = itr1.next();
                    if (group.rawContacts.size() == 1) {
                        sameMergeMaps.put(group.rawContacts.iterator().next().rawContactId, firstGroup);
                    } else {
                        for (RawContactInfo rawContactInfo : group.rawContacts) {
                            sameMergeMaps.put(rawContactInfo.rawContactId, firstGroup);
                        }
                        sameValuesSets.remove(group);
                    }
                    firstGroup.rawContacts.addAll(group.rawContacts);
                }
                firstGroup.rawContacts.add(currentRawContact);
                sameMergeMaps.put(currentRawContact.rawContactId, firstGroup);
                if (needInsert) {
                    sameValuesSets.add(firstGroup);
                }
                groupRef.group = firstGroup;
                // Each GroupRef that points at one of the joined groups is repointed, so later
                // lookups of any of their values reach the survivor.
                for (GroupRef info : refs.values()) {
                    if (foundGroups.contains(info.group)) {
                        info.group = firstGroup;
                    }
                }
            } else {
                // No value was seen before, so a one-member group is made. It stays out of both
                // results until another raw contact shares one of its values.
                ContactGroup groupsSet = new ContactGroup();
                groupsSet.rawContacts.add(currentRawContact);
                groupRef.group = groupsSet;
            }
            return groupRef;
        }
    }

    /**
     * Runs the phone thread's grouping on email values from column 1 and posts code 3. Its steps
     * match PhoneQueryThread line for line, apart from the column positions.
     */
    public class EmailQueryThread extends Thread {
        public Handler handler;
        public Context context;
        public boolean stopped = false;

        public EmailQueryThread(Handler handler, Context context) {
            super("EmailThread");
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            DebugLog.debug(TAG, "EmailQueryTask3:run...");
            long startTime = System.currentTimeMillis();
            ContentResolver resolver = context.getContentResolver();
            List<AccountInfo> accountinfoes = DataSource.getInstance(context).getEntries(true);
            String[] projection = {
                "data_onepus_raw_contact_id",
                "data_onepus_data1",
                "raw_contacts_onepus_display_name",
                "raw_contacts_onepus_contact_id",
                "photo_id",
                "lookup",
                "account_name",
                "account_type",
                "data_set",
                "raw_contacts_onepus_phonebook_label",
                "name_raw_contact_onepus_display_name",
                "photo_data_onepus__id"
            };
            Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_merge_email");
            Map mergeMaps = new HashMap(accountinfoes.size());
            Map<AccountKey, Set<ContactGroup>> accountGroups = new HashMap<>(accountinfoes.size());
            Cursor cursor = null;
            String lastEmail;
            Set<String> rawEmail;
            for (AccountInfo account : accountinfoes) {
                if ("com.android.sim".equals(account.accountType)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder("(").append("account_name").append("='");
                sb.append(String.valueOf(account.accountName).replace("'", "''")).append("'").append(" AND ").append("account_type");
                sb.append("='").append(String.valueOf(account.accountType).replace("'", "''")).append("')");
                try {
                    cursor = resolver.query(uri, projection, "raw_contacts.deleted=0 AND " + sb.toString(), null, "data.raw_contact_id");
                    if (cursor != null && cursor.moveToNext()) {
                        DebugLog.debug(TAG, "EmailQueryTask3--> query count = " + cursor.getCount());
                        long curRawContactId = cursor.getLong(0);
                        lastEmail = cursor.getString(1);
                        // The email of the first row is passed in and kept in
                        // RawContactInfo.email.
                        RawContactInfo currentRawContact = createRawContact(curRawContactId, lastEmail, cursor);
                        AccountKey contactAccount = new AccountKey(account.accountName, account.accountType);
                        HashMap<Long, ContactGroup> sameMergeMaps = new HashMap<>();
                        Set<ContactGroup> sameValuesSets = new HashSet<>();
                        rawEmail = new HashSet<>();
                        rawEmail.add(lastEmail);
                        HashMap<String, GroupRef> emailrefs = new HashMap<>();
                        while (cursor.moveToNext()) {
                            // Read once per row, as in the phone thread; stopping skips posting.
                            if (stopped) {
                                // the cursor is closed by the finally block; no result is sent
                                return;
                            }
                            long rawContactId = cursor.getLong(0);
                            String email = cursor.getString(1);
                            // Rows of the same raw contact only add their email. Any other id
                            // first closes the previous raw contact and then starts a new one from
                            // this row.
                            if (curRawContactId == rawContactId) {
                                rawEmail.add(email);
                            } else {
                                GroupRef groupRef = mergeIntoGroup(rawEmail, sameMergeMaps, sameValuesSets, currentRawContact, emailrefs);
                                for (String value : rawEmail) {
                                    emailrefs.put(value, groupRef);
                                }
                                currentRawContact = createRawContact(rawContactId, email, cursor);
                                rawEmail.clear();
                                rawEmail.add(email);
                                curRawContactId = rawContactId;
                            }
                        }
                        // Joins the last raw contact, which no following row triggers.
                        mergeIntoGroup(rawEmail, sameMergeMaps, sameValuesSets, currentRawContact, emailrefs);
                        mergeMaps.put(contactAccount, sameMergeMaps);
                        accountGroups.put(contactAccount, sameValuesSets);
                        DebugLog.debug(TAG, "EmailQueryTask3--> " + "contactAccount = " + contactAccount.accountName + ";" + contactAccount.accountType + "; sameMergeMaps size = " + sameMergeMaps.size() + "; sameValus size = " + sameValuesSets.size());
                        logRawContactIds("EmailQueryTask", sameValuesSets);
                    }
                } catch (Exception e2) {
                    Log.e(TAG, "email e = " + e2.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            DebugLog.debug(TAG, new StringBuilder("EmailQueryTask3:COST-->").append(System.currentTimeMillis() - startTime).append("ms").toString());
            // Code 3 tells ResultHandler that this is the Email result. It is posted even if all
            // accounts failed.
            Message message = handler.obtainMessage(3, new QueryResult(mergeMaps, accountGroups));
            handler.sendMessage(message);
        }

        /**
         * Columns follow this thread's projection, where the data value sits at index 1 and the
         * contact id at index 3.
         */
        public final RawContactInfo createRawContact(long rawContactId, String email, Cursor cursor) {
            RawContactInfo info = new RawContactInfo();
            info.rawContactId = rawContactId;
            String accountName = cursor.getString(6);
            String accountType = cursor.getString(7);
            String dataSet = cursor.getString(8);
            info.contactId = cursor.getLong(3);
            info.displayName = cursor.getString(2);
            String contactLookup = cursor.getString(5);
            info.contactPhotoId = cursor.getLong(4);
            info.phonebookLabel = cursor.getString(9);
            info.contactName = cursor.getString(10);
            info.photoId = cursor.getLong(11);
            info.email = email;
            return info;
        }

        // Joins the groups already found for any of the values and adds the current raw contact to the result.
        public final GroupRef mergeIntoGroup(Set<String> values, HashMap<Long, ContactGroup> sameMergeMaps, Set<ContactGroup> sameValuesSets, RawContactInfo currentRawContact, HashMap<String, GroupRef> refs) {
            GroupRef groupRef = new GroupRef();
            HashSet<ContactGroup> foundGroups = new HashSet<>(values.size());
            for (String value : values) {
                GroupRef info = refs.get(value);
                if (info != null) {
                    foundGroups.add(info.group);
                }
            }
            Iterator<ContactGroup> itr1 = foundGroups.iterator();
            if (itr1.hasNext()) {
                ContactGroup firstGroup = itr1.next();
                boolean needInsert = false;
                // A one-member group is in neither sameMergeMaps nor sameValuesSets until it grows
                // here.
                if (firstGroup.rawContacts.size() == 1) {
                    long rawContactId = firstGroup.rawContacts.iterator().next().rawContactId;
                    sameMergeMaps.put(rawContactId, firstGroup);
                    needInsert = true;
                }
                while (itr1.hasNext()) {
                    ContactGroup group = itr1.next();
                    if (group.rawContacts.size() == 1) {
                        sameMergeMaps.put(group.rawContacts.iterator().next().rawContactId, firstGroup);
                    } else {
                        for (RawContactInfo rawContactInfo : group.rawContacts) {
                            sameMergeMaps.put(rawContactInfo.rawContactId, firstGroup);
                        }
                        sameValuesSets.remove(group);
                    }
                    firstGroup.rawContacts.addAll(group.rawContacts);
                }
                firstGroup.rawContacts.add(currentRawContact);
                sameMergeMaps.put(currentRawContact.rawContactId, firstGroup);
                if (needInsert) {
                    sameValuesSets.add(firstGroup);
                }
                groupRef.group = firstGroup;
                // Moves every ref of a joined group to the survivor, so later emails reach one
                // group.
                for (GroupRef info : refs.values()) {
                    if (foundGroups.contains(info.group)) {
                        info.group = firstGroup;
                    }
                }
            } else {
                ContactGroup groupsSet = new ContactGroup();
                groupsSet.rawContacts.add(currentRawContact);
                groupRef.group = groupsSet;
            }
            return groupRef;
        }
    }

    /**
     * Groups raw contacts of each account that share a normalized_name value, limited to name rows
     * whose name_type is 0 or 1, and posts code 1. It uses the same row walk and mergeIntoGroup as
     * the phone thread.
     */
    public class NameQueryThread extends Thread {
        public Handler handler;
        public Context context;
        public boolean stopped = false;

        public NameQueryThread(Handler handler, Context context) {
            super("NameThread");
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            AccountKey contactAccount;
            DebugLog.debug(TAG, "NameQueryTask3:run...");
            long startTime = System.currentTimeMillis();
            Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_merge_name");
            ContentResolver resolver = context.getContentResolver();
            List<AccountInfo> accountinfoes = DataSource.getInstance(context).getEntries(true);
            String[] projection = {
                "data_onepus_raw_contact_id",
                "normalized_name",
                "name_raw_contact_onepus_display_name",
                "raw_contacts_onepus_contact_id",
                "raw_contacts_onepus_display_name",
                "photo_id",
                "lookup",
                "account_name",
                "account_type",
                "data_set",
                "raw_contacts_onepus_phonebook_label",
                "photo_data_onepus__id"
            };
            Map mergeMaps = new HashMap(accountinfoes.size());
            Map<AccountKey, Set<ContactGroup>> accountGroups = new HashMap<>(accountinfoes.size());
            HashMap<String, GroupRef> nameRefs;
            long curRawContactId;
            String lastName;
            RawContactInfo currentRawContact;
            Set<String> rawNames;
            Cursor cursor = null;
            for (AccountInfo account : accountinfoes) {
                if ("com.android.sim".equals(account.accountType)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder("(").append("account_name").append("='");
                sb.append(String.valueOf(account.accountName).replace("'", "''")).append("'").append(" AND ").append("account_type");
                sb.append("='").append(String.valueOf(account.accountType).replace("'", "''")).append("')");
                try {
                    // Adds the name_type filter to the account selection and, like the other value
                    // threads, sorts by raw contact id.
                    cursor = resolver.query(uri, projection, "raw_contacts.deleted=0 AND " + sb.toString() + " AND (name_type = 0 OR name_type = 1)", null, "data.raw_contact_id");
                    if (cursor != null && cursor.moveToNext()) {
                        DebugLog.debug(TAG, "NameQueryTask3--> query count = " + cursor.getCount());
                        curRawContactId = cursor.getLong(0);
                        lastName = cursor.getString(1);
                        currentRawContact = createRawContact(curRawContactId, cursor);
                        contactAccount = new AccountKey(account.accountName, account.accountType);
                        nameRefs = new HashMap<>();
                        Set<ContactGroup> sameValuesSets = new HashSet<>();
                        rawNames = new HashSet<>();
                        rawNames.add(lastName);
                        HashMap<Long, ContactGroup> sameMergeMaps = new HashMap<>();
                        while (cursor.moveToNext()) {
                            if (stopped) {
                                // the cursor is closed by the finally block; no result is sent
                                return;
                            }
                            long rawContactId = cursor.getLong(0);
                            String name = cursor.getString(1);
                            // Extra names of the same raw contact are collected until the id
                            // changes.
                            if (curRawContactId == rawContactId) {
                                rawNames.add(name);
                                continue;
                            }
                            // Joins the finished raw contact and points each of its names at the
                            // returned ref.
                            GroupRef groupRef = mergeIntoGroup(rawNames, sameMergeMaps, sameValuesSets, currentRawContact, nameRefs);
                            for (String value : rawNames) {
                                nameRefs.put(value, groupRef);
                            }
                            currentRawContact = createRawContact(rawContactId, cursor);
                            rawNames.clear();
                            rawNames.add(name);
                            curRawContactId = rawContactId;

                        }
                        // The last raw contact is joined after the loop, since no later row
                        // triggers it.
                        mergeIntoGroup(rawNames, sameMergeMaps, sameValuesSets, currentRawContact, nameRefs);
                        mergeMaps.put(contactAccount, sameMergeMaps);
                        accountGroups.put(contactAccount, sameValuesSets);
                        DebugLog.debug(TAG, "NameQueryTask3--> " + "contactAccount = " + contactAccount.accountName + ";" + contactAccount.accountType + "; sameMergeMaps size = " + sameMergeMaps.size() + "; sameValus size = " + sameValuesSets.size());
                        logRawContactIds("NameQueryTask", sameValuesSets);
                    }
                } catch (Exception e2) {
                    Log.e(TAG, "name e = " + e2.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            DebugLog.debug(TAG, new StringBuilder("NameQueryTask3:COST-->").append(System.currentTimeMillis() - startTime).append("ms").toString());
            // Code 1 marks the Name result for ResultHandler.
            Message message = handler.obtainMessage(1, new QueryResult(mergeMaps, accountGroups));
            handler.sendMessage(message);
        }

        /**
         * Positions follow this thread's projection, which places the two display-name columns at
         * 2 and 4, unlike the other threads. contactPhotoId is set twice from the same column 5.
         */
        public final RawContactInfo createRawContact(long rawContactId, Cursor cursor) {
            RawContactInfo info = new RawContactInfo();
            info.rawContactId = rawContactId;
            info.displayName = cursor.getString(4);
            info.contactPhotoId = cursor.getLong(5);

            String accountName = cursor.getString(7);
            String accountType = cursor.getString(8);
            String dataSet = cursor.getString(9);
            info.contactId = cursor.getLong(3);
            info.contactName = cursor.getString(2);

            String contactLookup = cursor.getString(6);
            info.contactPhotoId = cursor.getLong(5);
            info.phonebookLabel = cursor.getString(10);
            info.photoId = cursor.getLong(11);
            return info;
        }

        // Joins the groups already found for any of the values and adds the current raw contact to the result.
        public final GroupRef mergeIntoGroup(Set<String> values, HashMap<Long, ContactGroup> sameMergeMaps, Set<ContactGroup> sameValuesSets, RawContactInfo currentRawContact, HashMap<String, GroupRef> refs) {
            GroupRef groupRef = new GroupRef();
            HashSet<ContactGroup> foundGroups = new HashSet<>(values.size());
            for (String value : values) {
                GroupRef info = refs.get(value);
                if (info != null) {
                    foundGroups.add(info.group);
                }
            }
            Iterator<ContactGroup> itr1 = foundGroups.iterator();
            if (itr1.hasNext()) {
                ContactGroup firstGroup = itr1.next();
                boolean needInsert = false;
                // A growing one-member group is recorded now and added to sameValuesSets at the
                // end.
                if (firstGroup.rawContacts.size() == 1) {
                    long rawContactId = firstGroup.rawContacts.iterator().next().rawContactId;
                    sameMergeMaps.put(rawContactId, firstGroup);
                    needInsert = true;
                }
                while (itr1.hasNext()) {
                    ContactGroup group = itr1.next();
                    if (group.rawContacts.size() == 1) {
                        sameMergeMaps.put(group.rawContacts.iterator().next().rawContactId, firstGroup);
                    } else {
                        for (RawContactInfo rawContactInfo : group.rawContacts) {
                            sameMergeMaps.put(rawContactInfo.rawContactId, firstGroup);
                        }
                        sameValuesSets.remove(group);
                    }
                    firstGroup.rawContacts.addAll(group.rawContacts);
                }
                firstGroup.rawContacts.add(currentRawContact);
                sameMergeMaps.put(currentRawContact.rawContactId, firstGroup);
                if (needInsert) {
                    sameValuesSets.add(firstGroup);
                }
                groupRef.group = firstGroup;
                // Moves every ref of a joined group to the survivor, as in the phone thread.
                for (GroupRef info : refs.values()) {
                    if (foundGroups.contains(info.group)) {
                        info.group = firstGroup;
                    }
                }
            } else {
                ContactGroup groupsSet = new ContactGroup();
                groupsSet.rawContacts.add(currentRawContact);
                groupRef.group = groupsSet;
            }
            return groupRef;
        }
    }

    /**
     * Groups raw contacts that already share a contact id. Rows ordered by contact id are cut into
     * runs, and each run of two or more raw contacts becomes a group. It needs no value refs,
     * because runs cannot overlap, and it posts code 4.
     */
    public class MergeQueryThread extends Thread {
        public Handler handler;
        public Context context;
        public boolean stopped = false;

        public MergeQueryThread(Handler handler, Context context) {
            super("MergeThread");
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            AccountKey contactAccount;
            DebugLog.debug(TAG, "MergeQueryTask3:run...");
            long startTime = System.currentTimeMillis();
            ContentResolver resolver = context.getContentResolver();
            List<AccountInfo> accountinfoes = DataSource.getInstance(context).getEntries(true);
            Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_merge_raw_contacts");
            String[] projection = {
                "raw_contacts_onepus__id",
                "raw_contacts_onepus_contact_id",
                "raw_contacts_onepus_display_name",
                "photo_id",
                "lookup",
                "account_name",
                "account_type",
                "data_set",
                "raw_contacts_onepus_phonebook_label",
                "name_raw_contact_onepus_display_name",
                "photo_data_onepus__id"
            };
            Map mergeMaps = new HashMap(accountinfoes.size());
            Map<AccountKey, Set<ContactGroup>> accountGroups = new HashMap<>(accountinfoes.size());
            Cursor cursor = null;
            for (AccountInfo account : accountinfoes) {
                if ("com.android.sim".equals(account.accountType)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder("(").append("account_name").append("='");
                sb.append(String.valueOf(account.accountName).replace("'", "''")).append("'").append(" AND ").append("account_type");
                sb.append("='").append(String.valueOf(account.accountType).replace("'", "''")).append("')");
                try {
                    // Ordered by contact id so that each contact's raw contacts come out
                    // consecutively.
                    cursor = resolver.query(uri, projection, "raw_contacts.deleted=0 AND " + sb.toString(), null, "raw_contacts.contact_id");
                    if (cursor != null && cursor.moveToNext()) {
                        DebugLog.debug(TAG, "MergeQueryTask3--> query count = " + cursor.getCount());
                        long curRawId = cursor.getLong(0);
                        long lastContactId = cursor.getLong(1);
                        ContactGroup curContactGroup = new ContactGroup();
                        curContactGroup.rawContacts.add(createRawContact(curRawId, lastContactId, cursor));
                        contactAccount = new AccountKey(account.accountName, account.accountType);
                        HashMap sameMergeMaps = new HashMap();
                        Set<ContactGroup> sameValuesSets = new HashSet<>();
                        while (cursor.moveToNext()) {
                            if (stopped) {
                                // the cursor is closed by the finally block; no result is sent
                                return;
                            }
                            long rawContactId = cursor.getLong(0);
                            long contactId = cursor.getLong(1);
                            // Same contact as the previous row, so the run is extended. Example:
                            // rows (raw 3, contact 10), (raw 4, contact 10), (raw 8, contact 11)
                            // give the group {3,4}, while {8} alone is dropped.
                            if (lastContactId == contactId) {
                                curContactGroup.rawContacts.add(createRawContact(rawContactId, contactId, cursor));
                            } else {
                                // A run with a single raw contact is stored nowhere, matching the
                                // other threads, which keep only groups with two or more members.
                                if (curContactGroup.rawContacts.size() > 1) {
                                    sameValuesSets.add(curContactGroup);
                                    for (RawContactInfo rawContactInfo : curContactGroup.rawContacts) {
                                        sameMergeMaps.put(rawContactInfo.rawContactId, curContactGroup);
                                    }
                                }
                                curContactGroup = new ContactGroup();
                                curContactGroup.rawContacts.add(createRawContact(rawContactId, contactId, cursor));
                                lastContactId = contactId;
                            }
                        }
                        // Closes the last run, which no later row ends.
                        if (curContactGroup.rawContacts.size() > 1) {
                            sameValuesSets.add(curContactGroup);
                            for (RawContactInfo rawContactInfo : curContactGroup.rawContacts) {
                                sameMergeMaps.put(rawContactInfo.rawContactId, curContactGroup);
                            }
                        }
                        mergeMaps.put(contactAccount, sameMergeMaps);
                        accountGroups.put(contactAccount, sameValuesSets);
                        DebugLog.debug(TAG, "MergeQueryTask3--> " + "contactAccount = " + contactAccount.accountName + ";" + contactAccount.accountType + "; sameMergeMaps size = " + sameMergeMaps.size() + "; sameValus size = " + sameValuesSets.size());
                        logRawContactIds("MergeQueryTask", sameValuesSets);
                    }
                } catch (Exception e3) {
                    Log.e(TAG, "merge e = " + e3.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            DebugLog.debug(TAG, new StringBuilder("MergeQueryTask3:COST-->").append(System.currentTimeMillis() - startTime).append("ms").toString());
            // Code 4 marks the Merge result. It is posted even when every account failed.
            Message message = handler.obtainMessage(4, new QueryResult(mergeMaps, accountGroups));
            handler.sendMessage(message);
        }

        /**
         * contactId comes from the caller, which has already read it from column 1; the other
         * columns follow this thread's projection.
         */
        public final RawContactInfo createRawContact(long rawContactId, long contactId, Cursor cursor) {
            RawContactInfo info = new RawContactInfo();
            info.rawContactId = rawContactId;
            info.contactPhotoId = cursor.getLong(3);
            String accountName = cursor.getString(5);
            String accountType = cursor.getString(6);
            String dataSet = cursor.getString(7);
            info.contactId = contactId;
            info.displayName = cursor.getString(2);
            String contactLookup = cursor.getString(4);
            info.contactPhotoId = cursor.getLong(3);
            info.phonebookLabel = cursor.getString(8);
            info.contactName = cursor.getString(9);
            info.photoId = cursor.getLong(10);
            return info;
        }
    }

    /**
     * Key for the per-account maps, built from the account's name and type.
     */
    public final class AccountKey {
        public final String accountName;
        public final String accountType;

        public AccountKey(String accountName, String accountType) {
            this.accountName = accountName;
            this.accountType = accountType;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null
                || !(obj instanceof AccountKey)) {
                return false;
            }
            AccountKey otherKey = (AccountKey) obj;
            return TextUtils.equals(this.accountName, otherKey.accountName)
                   && TextUtils.equals(this.accountType, otherKey.accountType);
        }

        @Override
        public int hashCode() {
            // XOR of the two field hashes, with null counting as 0, so equal keys get equal
            // hashes. Swapping name and type gives the same hash, but equals still tells such keys
            // apart.
            int result = this.accountName == null ? 0 : this.accountName.hashCode();
            result ^= this.accountType == null ? 0 : this.accountType.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return new StringBuilder("[").append(accountName).append(",").append(accountType).append("]").toString();
        }
    }
}
