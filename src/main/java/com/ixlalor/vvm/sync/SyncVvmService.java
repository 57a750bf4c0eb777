/*
 * Synchronises voicemail between a network message store and the local voicemail provider. doSync
 * is the entry point: it checks that a network can be acquired through ConnectionHelper, then runs
 * syncAll or syncDelta, and on success refreshes the inbox quota in VvmStatus. Both sync paths get
 * message metadata from fetchAllVoicemails and key it by resourceUrl with buildMap. They then
 * reconcile read state against rows from VoicemailSourceResolver and fetch audio with
 * downloadVoicePayloadPart when auto-download is on or the network type is WIFI. The time of the
 * last successful search is saved in per-MSISDN SharedPreferences and becomes the date filter of
 * the next delta sync. addNetworkStatusChecker separately links default-network changes to a sync
 * broadcast and to the VvmStatus state.
 */
package com.ixlalor.vvm.sync;

import app.dialer.common.log.Logger;
import app.dialer.core.log.DebugLog;
import app.dialer.common.concurrent.ThreadUtils;
import app.base.vvm.impl.ConnectionHelper;
import app.base.vvm.impl.MessageViewHolder;
import app.base.vvm.impl.VoicemailEntry;
import app.core.voicemail.impl.VvmPreferences;
import app.base.vvm.impl.VvmStatus;
import app.base.vvm.impl.sync.MergedContactSource;
import app.base.vvm.impl.sync.RttMessage;
import app.base.vvm.impl.sync.VoicemailSourceResolver;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.android.voicemail.impl.scheduling.BaseTask;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.gba.TelephonyUtils;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.common.model.VvmHttpUrl;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.Flags;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.PayloadPart;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObject;
import com.ixlalor.vvm.mstore.retrieveobject.service.RetrieveObjectServiceImpl;
import com.ixlalor.vvm.mstore.searchobject.bean.SearchObjectResponse;
import com.ixlalor.vvm.mstore.searchobject.bean.json.Criterion;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchCriteria;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchCriterionWrap;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchScope;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SelectionCriteria;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SortCriteria;
import com.ixlalor.vvm.mstore.searchobject.service.ObjectSearchServiceImpl;
import com.ixlalor.vvm.mstore.storecontentpayload.bean.PayloadPartContent;
import com.ixlalor.vvm.mstore.storecontentpayload.service.RetrieveContentPayloadServiceImpl;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VvmFolderResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;
import com.ixlalor.vvm.utils.JsonUtils;
import com.ixlalor.vvm.utils.StringUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import ext.widget.toast.StyledToast;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SyncVvmService {
    public static final String TAG = "SyncVvmService";

    /**
     * Date pattern used both to write the stored sync time and to parse each server "date"
     * attribute; the trailing Z is a literal, so callers must set the formatter's zone to UTC, as
     * both uses here do.
     */
    public static final String UTC_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Folder path appended after the URL-encoded box id to form the search scope in
     * fetchAllVoicemails.
     */
    public static final String VOICEMAIL_FOLDER_ID = "/folders/27a29814-dd8f-43ee-b768-19af98bf1d07";

    /**
     * SharedPreferences key under which putLastSyncTime stores, and getLastSyncTime reads, the
     * formatted UTC time.
     */
    public static final String LAST_SYNC_TIME = "last_sync_time";

    /**
     * Same text as the store name literal passed to HttpBuildHelper.creatHttpBaseUrl in
     * fetchAllVoicemails.
     */
    public static final String SEARCH_STORE_NAME = "ums/";

    public ObjectSearchServiceImpl mObjectSearchServiceImpl;

    public RetrieveObjectServiceImpl mRetrieveObjectRestServiceImpl;

    public RetrieveContentPayloadServiceImpl mRetrieveContentPayloadServiceImpl;

    public VvmServiceProfileServiceImpl mVvmServiceProfileRestService;

    public ContentResolver mContentResolver;

    public static final String ACTION_FULL_SYNC = "com.ixlalor.dialer.vvm.full_sync";

    public static final String ACTION_DELTA_SYNC = "com.ixlalor.dialer.vvm.delta_sync";

    public final Context mContext;

    /**
     * Reads and updates the local voicemail rows; its baseUri and resolver are also used directly
     * in syncAll.
     */
    public final VoicemailSourceResolver queryHelper;

    /**
     * Per-MSISDN preferences opened in initServiceImpl; they hold only the last sync time here.
     */
    public SharedPreferences mSharedPreferences;

    public String lastSyncTime;

    /**
     * Creates the query helper first, then runs initServiceImpl, so every service client and the
     * content resolver exist before any sync method is called.
     */
    public SyncVvmService(Context mContext) {
        this.mContext = mContext;
        this.queryHelper = new VoicemailSourceResolver(mContext);
        initServiceImpl();
    }

    /**
     * Keys entries by resourceUrl, so a later entry with the same URL replaces an earlier one;
     * ArrayMap accepts a null key, so three entries without an audio part collapse to the last of
     * them under null.
     */
    private Map<String, VoicemailEntry> buildMap(List<VoicemailEntry> usbList) {
        Map<String, VoicemailEntry> map = new ArrayMap<>();
        Iterator<VoicemailEntry> it = usbList.iterator();
        while (it.hasNext()) {
            VoicemailEntry voicemailEntry = it.next();
            map.put(voicemailEntry.resourceUrl, voicemailEntry);
        }
        return map;
    }

    /**
     * Registers a default-network callback; only onLost and onAvailable add behaviour, and the
     * other overrides just defer to the superclass.
     */
    public void addNetworkStatusChecker(final Context context, final VvmStatus status) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                // Losing the default network sets state 1 on the given VvmStatus and applies it.
                super.onLost(network);
                DebugLog.info(SyncVvmService.TAG, "onLost: " + network);
                VvmStatus vvmStatus = status;
                vvmStatus.setState(1);
                vvmStatus.apply();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }

            @Override
            public void onAvailable(Network network) {
                // A new default network triggers a SYNC_VOICEMAIL broadcast restricted to this
                // app's package, then sets state 0 on the status and applies it.
                super.onAvailable(network);
                DebugLog.info(SyncVvmService.TAG, "onAvailable: " + network);
                Intent intent = new Intent("android.provider.action.SYNC_VOICEMAIL");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                VvmStatus vvmStatus = status;
                vvmStatus.setState(0);
                vvmStatus.apply();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
            }
        });
    }

    /**
     * Accepts null and swallows IOException on close, so it can sit in a finally block without
     * hiding the exception that is already propagating.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Fetches the whole payload behind the transcription href and returns the text of the last
     * text/plain part, decoded with the platform default charset. The text is kept only when
     * transcriptionState is 3. Otherwise, or when the payload has no parts list, the result is
     * null.
     */
    private String downloadTranscriptionPayload(String payloadUrl, int transcriptionState) {
        List<PayloadPartContent> list = mRetrieveContentPayloadServiceImpl.retrieveEntirePayload(payloadUrl, "retrieveEntirePayload").getPayloadPartContents();
        if (list == null) {
            return null;
        }
        Iterator<PayloadPartContent> it = list.iterator();
        String transcription = null;
        while (it.hasNext()) {
            PayloadPartContent payloadPartContent = it.next();
            String mediaType = payloadPartContent.getMediaType();
            if ("text/plain".equals(mediaType) && transcriptionState == 3) {
                transcription = new String(payloadPartContent.getBytes());
            }
        }
        return transcription;
    }

    /**
     * Null when no sync has been recorded yet; syncDelta then passes null on, and
     * fetchAllVoicemails searches without a date filter.
     */
    private String getLastSyncTime() {
        return this.mSharedPreferences.getString(LAST_SYNC_TIME, null);
    }

    /**
     * Records the current instant in UTC using UTC_TIME_FORMAT; fetchAllVoicemails calls it only
     * after a search with HTTP 200 or 204, so failed searches leave the previous time in place.
     */
    private void putLastSyncTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(UTC_TIME_FORMAT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = simpleDateFormat.format(date);
        Logger.debug(TAG, "putLastSyncTime:" + utcTime);
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putString(LAST_SYNC_TIME, utcTime);
        // commit writes synchronously, so the next getLastSyncTime sees the new value even if the
        // process ends soon after.
        edit.commit();
    }

    /**
     * Delta sync gets only server messages newer than lastSync. It marks local copies read where
     * the server says they are read, then fetches audio for server messages that no local row
     * matched. It returns false without changes when either query yields null.
     */
    private boolean syncDelta(String lastSync, boolean showToast, PhoneAccountHandle phoneAccountHandle) {
        Logger.info(TAG, "syncDelta");
        List<VoicemailEntry> serverVoicemails = fetchAllVoicemails(lastSync, phoneAccountHandle);
        // The local side of the delta comparison comes from queryDeleted with no selection.
        List<VoicemailEntry> localVoicemails = this.queryHelper.queryDeleted(null);
        if (localVoicemails == null || serverVoicemails == null) {
            Logger.error(TAG, "syncDelta: query failed");
            return false;
        }
        Logger.info(TAG, String.format("syncDelta: server.size is %s", Integer.valueOf(serverVoicemails.size())));
        Map<String, VoicemailEntry> buildMap = buildMap(serverVoicemails);
        for (int i = 0; i < localVoicemails.size(); i++) {
            VoicemailEntry voicemailEntry = localVoicemails.get(i);
            // Removing while matching leaves only server entries with no local counterpart in the
            // map for the download loop below.
            VoicemailEntry remove = buildMap.remove(voicemailEntry.resourceUrl);
            if (remove != null) {
                // Read state flows only from server to local here: a local row that is read while
                // the server copy is unread is left alone.
                if (remove.isRead()) {
                    if (!voicemailEntry.isRead()) {
                        this.queryHelper.update(voicemailEntry);
                    }
                }
            }
        }
        Iterator<VoicemailEntry> it = buildMap.values().iterator();
        while (it.hasNext()) {
            VoicemailEntry next = it.next();
            Uri voicemailUri = Logger.voicemailUri(this.mContext, next);
            boolean autoDownload = new VvmPreferences(this.mContext, phoneAccountHandle).getBoolean("com.android.phone.settings.voicemail.autodownload", false);
            Logger.debug(TAG, "autoDownload:" + autoDownload);
            // Audio is fetched when the account's auto-download preference is on, or regardless of
            // it when ThreadUtils reports the network type as WIFI.
            if (autoDownload || "WIFI".equals(ThreadUtils.getNetworkType(this.mContext))) {
                Logger.debug(TAG, "NetworkType:" + ThreadUtils.getNetworkType(this.mContext));
                // The download URL is derived from the comma-joined resourceUrl built in
                // fetchAllVoicemails; a null result means the server entry had no audio part to
                // download.
                String resourceOrPayloadUrl = StringUtils.getResourceOrPayloadUrl(1, next.resourceUrl);
                if (resourceOrPayloadUrl == null) {
                    VvmLogUtils.e(TAG, "no payload url found");
                } else {
                    downloadVoicePayloadPart(voicemailUri, resourceOrPayloadUrl);
                }
            }
        }
        if (showToast) {
            // The toast is posted to the main looper so it can be shown whatever thread runs the
            // sync.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    StyledToast.makeText(SyncVvmService.this.mContext, R.string.voicemail_list_updated, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }

    /**
     * Full sync first links local rows that have no server reference (and fetches their audio),
     * then reconciles read state, then downloads audio for server-only messages. deletedVoicemails
     * is only logged.
     */
    private boolean syncAll(String lastSync, PhoneAccountHandle phoneAccountHandle) {
        Logger.info(TAG, "syncAll");
        // lastSync is passed through unchanged; doSync calls this with null, so a full sync asks
        // the server for every message, up to the search limit.
        List<VoicemailEntry> serverVoicemails = fetchAllVoicemails(lastSync, phoneAccountHandle);
        List<VoicemailEntry> localVoicemails = this.queryHelper.query(null);
        // Used only for the size in the log line; a null result counts as zero there instead of
        // failing the sync.
        List<VoicemailEntry> deletedVoicemails = this.queryHelper.queryDeleted("deleted=1");
        if (localVoicemails == null || serverVoicemails == null) {
            Logger.error(TAG, "syncAll: query failed");
            return false;
        }
        Logger.info(TAG, String.format("syncAll: server.size is %s, local.size is %s, deleted.size is %s", Integer.valueOf(serverVoicemails.size()), Integer.valueOf(localVoicemails.size()), Integer.valueOf(deletedVoicemails != null ? deletedVoicemails.size() : 0)));
        Map<String, VoicemailEntry> buildMap = buildMap(serverVoicemails);
        List<VoicemailEntry> readOnlyLocally = new ArrayList<>();
        for (int i = 0; i < localVoicemails.size(); i++) {
            VoicemailEntry voicemailEntry = localVoicemails.get(i);
            if (voicemailEntry.resourceUrl == null) {
                // Local entries without a server reference take over the data of server entries with the same date and number
                Iterator<VoicemailEntry> it = serverVoicemails.iterator();
                while (it.hasNext()) {
                    VoicemailEntry next = it.next();
                    // Matching needs both an equal date in milliseconds and an equal number. For
                    // example, a local row dated 1000 from "123" matches a server entry dated 1000
                    // from "123". If several server entries match, each updates the same row in
                    // turn, so the last one's values stay.
                    if (Long.valueOf(voicemailEntry.getDate()).equals(next.getDate()) && voicemailEntry.number.equals(next.number)) {
                        VoicemailSourceResolver voicemailSourceResolver = this.queryHelper;
                        // The row is addressed by its id under the resolver's base URI, so this
                        // update touches only that single local row.
                        Uri uri = ContentUris.withAppendedId(voicemailSourceResolver.baseUri, voicemailEntry.getId());
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("date", String.valueOf(next.getDate()));
                        contentValues.put("number", next.number);
                        contentValues.put("duration", String.valueOf(next.duration.longValue()));
                        contentValues.put("source_package", next.sourcePackage);
                        // source_data receives the server resourceUrl, which links the row to the
                        // server message for later passes.
                        contentValues.put("source_data", next.resourceUrl);
                        contentValues.put("is_read", Integer.valueOf(next.isRead() ? 1 : 0));
                        contentValues.put("is_omtp_voicemail", 1);
                        String transcription = next.transcription;
                        if (transcription != null) {
                            contentValues.put("transcription", transcription);
                        }
                        contentValues.put("transcription_state", Integer.valueOf(next.transcriptionState));
                        voicemailSourceResolver.resolver.update(uri, contentValues, null, null);
                        String payloadUrl = StringUtils.getResourceOrPayloadUrl(1, next.resourceUrl);
                        // Audio for the newly linked row follows the same auto-download or WIFI
                        // rule as the other download loops.
                        if (payloadUrl != null && (new VvmPreferences(this.mContext, phoneAccountHandle).getBoolean("com.android.phone.settings.voicemail.autodownload", false)
                                || "WIFI".equals(ThreadUtils.getNetworkType(this.mContext)))) {
                            downloadVoicePayloadPart(uri, payloadUrl);
                        }
                    }
                }
            }
        }
        // Rows are queried again so this pass sees the values written by the first loop rather
        // than the list read before the updates.
        List<VoicemailEntry> updatedLocalVoicemails = this.queryHelper.query(null);
        for (int j = 0; j < updatedLocalVoicemails.size(); j++) {
            VoicemailEntry localEntry = updatedLocalVoicemails.get(j);
            // Each match is removed from the map, so after this loop the map holds only server
            // messages that no local row refers to.
            VoicemailEntry remove = buildMap.remove(localEntry.resourceUrl);
            if (remove == null) {
                // The store no longer holds it: the local row stays as it is.
                continue;
            } else if (remove.isRead() && !localEntry.isRead()) {
                // As in syncDelta, a server read flag is copied to an unread local row through
                // queryHelper.update.
                this.queryHelper.update(localEntry);
            } else if (localEntry.isRead() && !remove.isRead()) {
                readOnlyLocally.add(localEntry);
            }
        }
        // Server-only messages get their audio downloaded to the URI returned by
        // Logger.voicemailUri, subject to the auto-download or WIFI rule.
        for (VoicemailEntry entry : buildMap.values()) {
            Uri voicemailUri = Logger.voicemailUri(this.mContext, entry);
            boolean autoDownload = new VvmPreferences(this.mContext, phoneAccountHandle).getBoolean("com.android.phone.settings.voicemail.autodownload", false);
            Logger.debug(TAG, "autoDownload:" + autoDownload);
            if (!autoDownload && !"WIFI".equals(ThreadUtils.getNetworkType(this.mContext))) {
                continue;
            }
            Logger.debug(TAG, "NetworkType:" + ThreadUtils.getNetworkType(this.mContext));
            String resourceOrPayloadUrl = StringUtils.getResourceOrPayloadUrl(1, entry.resourceUrl);
            if (resourceOrPayloadUrl == null) {
                VvmLogUtils.e(TAG, "no payload url found");
                continue;
            }
            downloadVoicePayloadPart(voicemailUri, resourceOrPayloadUrl);
        }
        return true;
    }

    /**
     * Searches the voicemail folder of the subscriber's box, sorted by ascending date and capped
     * at 100 entries. Each returned object becomes a VoicemailEntry. The result is null when the
     * box id is empty or the HTTP code is neither 200 nor 204. It is an empty list when the
     * response carries no object list.
     */
    public List<VoicemailEntry> fetchAllVoicemails(String lastSync, PhoneAccountHandle phoneAccountHandle) {
        List<VoicemailEntry> voicemails = new ArrayList<>();
        SearchCriterionWrap searchCriterionWrap = new SearchCriterionWrap();
        SelectionCriteria selectionCriteria = new SelectionCriteria();
        selectionCriteria.setMaxEntries(100);
        // With a previous sync time the search adds a Date criterion "minDate=" plus that time, so
        // only newer messages come back.
        if (lastSync != null) {
            Criterion criterion = new Criterion();
            criterion.setType("Date");
            criterion.setValue("minDate=" + lastSync);
            List<Criterion> dateCriteria = new ArrayList<>();
            dateCriteria.add(criterion);
            SearchCriteria searchCriteria = new SearchCriteria();
            searchCriteria.setCriterion(dateCriteria);
            selectionCriteria.setSearchCriteria(searchCriteria);
        }
        SearchScope searchScope = new SearchScope();
        String boxId = TelephonyUtils.getBoxId(this.mContext);
        VvmHttpUrl creatHttpBaseUrl = HttpBuildHelper.creatHttpBaseUrl(this.mContext, "ums/");
        if (TextUtils.isEmpty(boxId)) {
            return null;
        }
        // The scope is the server root, then the URL-encoded box id, then the fixed voicemail
        // folder path.
        searchScope.setResourceURL(creatHttpBaseUrl.getServerRoot() + URLEncoder.encode(boxId) + VOICEMAIL_FOLDER_ID);
        selectionCriteria.setSearchScope(searchScope);
        SortCriteria sortCriteria = new SortCriteria();
        Criterion sortCriterion = new Criterion();
        sortCriterion.setOrder("Ascending");
        sortCriterion.setType("Date");
        List<Criterion> sortCriteriaList = new ArrayList<>();
        sortCriteriaList.add(sortCriterion);
        sortCriteria.setCriterion(sortCriteriaList);
        selectionCriteria.setSortCriteria(sortCriteria);
        searchCriterionWrap.setSelectionCriteria(selectionCriteria);
        SearchObjectResponse searchObject = this.mObjectSearchServiceImpl.searchObject(searchCriterionWrap, "getSearchObject");
        VvmLogUtils.d(TAG, JsonUtils.getJsonFromStruct(searchObject));
        // 204 counts as success, so a no-content reply still reaches putLastSyncTime and advances
        // the stored time.
        if (searchObject.getHttpCode() != 200 && searchObject.getHttpCode() != 204) {
            return null;
        }
        if (searchObject.getVoicemailObjectListWrap() != null) {
            List<VoicemailObject> object = searchObject.getVoicemailObjectListWrap().getObjectList().getObject();
            if (object != null && object.size() > 0) {
                for (VoicemailObject voicemailObject : object) {
                    Attributes attributes = voicemailObject.getAttributes();
                    Attribute attributeByName = attributes.getAttributeByName("date");
                    // Objects without a date attribute are skipped entirely; a date that fails to
                    // parse leaves date null, and the later null check drops that object too.
                    if (attributeByName != null && attributeByName.getValue() != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(UTC_TIME_FORMAT);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date;
                        try {
                            date = simpleDateFormat.parse(attributeByName.getValue()[0]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = null;
                        }
                        long longValue = Long.valueOf(attributes.getAttributeByName("content-duration").getValue()[0]).longValue();
                        String from = attributes.getAttributeByName("from").getValue()[0];
                        boolean read = false;
                        Flags flags = voicemailObject.getFlags();
                        if (flags != null) {
                            // The message counts as read if any of its flags equals \Seen.
                            for (String flag : flags.getFlag()) {
                                if ("\\Seen".equals(flag)) {
                                    read = true;
                                }
                            }
                        }
                        String resourceUrl = null;
                        String transcription = null;
                        // Payload parts are examined only when the object has a non-empty payload
                        // URL; otherwise the entry has neither transcription nor resourceUrl.
                        if (!TextUtils.isEmpty(voicemailObject.getPayloadURL())) {
                            for (PayloadPart payloadPart : voicemailObject.getPayloadPart()) {
                                if ("text/plain".equals(payloadPart.getContentType())) {
                                    // Each text/plain part triggers its own payload download
                                    // during the search, so transcriptions are fetched before any
                                    // audio.
                                    transcription = downloadTranscriptionPayload(payloadPart.getHref(), attributes.getTranscriptionState());
                                }
                                if ("audio/amr".equals(payloadPart.getContentType())) {
                                    // resourceUrl joins the object's resource URL and the audio
                                    // part's href with a comma; if several audio/amr parts exist,
                                    // the last one wins.
                                    resourceUrl = voicemailObject.getResourceURL() + "," + payloadPart.getHref();
                                }
                            }
                        }
                        // Entries need a parsed date, a sender and an object id; the number is the
                        // text before the first '@' of the from value.
                        if (date != null && from != null && voicemailObject.getObjectId() != null) {
                            String[] split = from.split("@");
                            VoicemailEntry.Builder builder = VoicemailEntry.builder(date.getTime(), split[0]);
                            builder.phoneAccountHandle = phoneAccountHandle;
                            builder.resourceUrl = resourceUrl;
                            builder.setDuration(longValue);
                            builder.sourcePackage = this.mContext.getPackageName();
                            builder.setRead(read);
                            builder.transcription = transcription;
                            builder.transcriptionState = attributes.getTranscriptionState();
                            Logger.debug(TAG, "setTranscriptionState:" + attributes.getTranscriptionState());
                            voicemails.add(builder.build());
                        }
                    }
                }
            }
        }
        // Saved only on this success path, after every object has been converted.
        putLastSyncTime();
        return voicemails;
    }

    /**
     * Fetches the payload at the given URL and writes the bytes of its first audio/amr part into
     * the content URI. It then sets mime_type and has_content on that row. It returns false when
     * there is no parts list, no audio part, or an I/O error while opening or writing.
     */
    public boolean downloadVoicePayloadPart(Uri uri, String attributePayloadUrl) {
        List<PayloadPartContent> list = mRetrieveContentPayloadServiceImpl.retrieveEntirePayload(attributePayloadUrl, "retrieveAudioPayload").getPayloadPartContents();
        if (list == null) {
            return false;
        }
        for (PayloadPartContent payloadPartContent : list) {
            String mediaType = payloadPartContent.getMediaType();
            if ("audio/amr".equals(mediaType)) {
                // Only the first audio part is stored
                OutputStream outputStream = null;
                try {
                    // The stream is opened before the bytes are checked, so the row's content is
                    // opened even when the part has no bytes.
                    outputStream = mContentResolver.openOutputStream(uri);
                    byte[] bytes = payloadPartContent.getBytes();
                    if (bytes != null) {
                        outputStream.write(bytes);
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mime_type", mediaType);
                    contentValues.put("has_content", true);
                    this.mContentResolver.update(uri, contentValues, null, null);
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    closeQuietly(outputStream);
                }
            }
        }
        return false;
    }

    /**
     * Fails the task without syncing if no network session can be acquired or if connecting throws
     * RttMessage; in the second case the failure is reported as DATA_NO_CONNECTION on the account
     * status. Otherwise it runs the selected sync and updates the quota only after success.
     */
    public void doSync(final BaseTask baseTask, boolean fullSync, boolean showToast, PhoneAccountHandle phoneAccountHandle) {
        ConnectionHelper connectionHelper = new ConnectionHelper(this.mContext, phoneAccountHandle);
        try {
            MergedContactSource session = Logger.connect(connectionHelper, phoneAccountHandle, Logger.status(this.mContext, phoneAccountHandle));
            if (session == null) {
                Logger.error(TAG, "unable to acquire network");
                baseTask.fail();
                return;
            }
            // The acquired network is released again before the sync starts
            session.session.close();
        } catch (RttMessage unused) {
            connectionHelper.reportFailure(Logger.status(this.mContext, phoneAccountHandle), MessageViewHolder.DATA_NO_CONNECTION);
            baseTask.fail();
            return;
        }
        boolean success;
        if (fullSync) {
            // Full sync ignores the stored time and passes null, so the search has no date filter.
            success = syncAll(null, phoneAccountHandle);
        } else {
            // Delta sync passes the time from the last successful search, which may be null on the
            // first run.
            success = syncDelta(getLastSyncTime(), showToast, phoneAccountHandle);
        }
        Logger.info(TAG, "doSync: success = " + success);
        if (success) {
            updateQuota(phoneAccountHandle);
        } else {
            baseTask.fail();
        }
    }

    /**
     * Reads the inbox folder attributes and stores occupied and quota counts in the account's
     * VvmStatus. It does nothing unless the HTTP code is 200.
     */
    private void updateQuota(PhoneAccountHandle phoneAccountHandle) {
        VvmFolderResponse vvmInboxQuota = this.mVvmServiceProfileRestService.getVvmInboxQuota("getVvmInboxQuota");
        if (vvmInboxQuota.getHttpCode() == 200) {
            List<Attribute> attribute = vvmInboxQuota.getVvmFolderWrap().getFolder().getAttributes().getAttribute();
            try {
                Iterator<Attribute> it = attribute.iterator();
                int occupied = -1;
                int quota = -1;
                while (it.hasNext()) {
                    Attribute next = it.next();
                    // Names are compared in lower case, so "VMMessagesQuota" and "vmmessagesquota"
                    // are treated alike.
                    String lowerCase = next.getName().toLowerCase();
                    String[] value = next.getValue();
                    // Attributes with an empty value array are skipped, so a missing count stays
                    // at -1.
                    if (!StringUtils.isEmpty(value)) {
                        String firstValue = value[0];
                        if ("vmmessagesquota".equals(lowerCase)) {
                            // A non-numeric value throws here; the catch below then logs it, and
                            // the status is not updated.
                            quota = Integer.valueOf(firstValue);
                            continue;
                        }
                        if ("vmoccupiedmessages".equals(lowerCase)) {
                            occupied = Integer.valueOf(firstValue);
                        }
                    }
                }
                // For example, quota "40" and occupied "12" lead to setQuota(12, 40); if neither
                // attribute is present the call is setQuota(-1, -1).
                VvmStatus status = Logger.status(this.mContext, phoneAccountHandle);
                status.setQuota(occupied, quota);
                status.apply();
            } catch (Exception e) {
                Logger.error(TAG, "getVvmInboxQuota Exception e = " + e.toString());
            }
        }
    }

    /**
     * Runs from the constructor and must finish before any sync, because every sync path uses the
     * clients, the resolver and the preferences set here.
     */
    public void initServiceImpl() {
        // The preferences file is named after the MSISDN, so each number keeps its own last sync
        // time.
        this.mSharedPreferences = this.mContext.getSharedPreferences(TelephonyUtils.getMSISDN(this.mContext), Context.MODE_PRIVATE);
        this.mObjectSearchServiceImpl = new ObjectSearchServiceImpl(this.mContext);
        this.mRetrieveObjectRestServiceImpl = new RetrieveObjectServiceImpl(this.mContext);
        this.mVvmServiceProfileRestService = new VvmServiceProfileServiceImpl(this.mContext);
        this.mRetrieveContentPayloadServiceImpl = new RetrieveContentPayloadServiceImpl(this.mContext);
        this.mContentResolver = this.mContext.getContentResolver();
    }
}
