/*
 * Keeps one phone account's greeting recordings in step between a remote message store and a local
 * content provider plus audio files in a per-account greeting folder. syncGreetings searches the
 * remote greetings folder, reads the account's local rows and merges them: it deletes rows the
 * server no longer has, copies changed active flags, and downloads and inserts new objects.
 * uploadGreeting deposits a recorded file, re-reads the created object through fillGreetingInfo,
 * moves the file under a name built from the object id and inserts a row. Activation, deactivation
 * and rename change server flags or objects first and change local rows only after the server
 * confirms.
 */
package voicemail.greeting.repository;

import voicemail.common.Logger;
import voicemail.greeting.model.Greeting;
import voicemail.greeting.model.GreetingActivation;
import voicemail.greeting.GreetingFileUtils;
import voicemail.greeting.data.GreetingDatabaseHelper.GreetingContract;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dialer.voicemail.settings.gretting.OPSoundPlayActivity;
import com.ixlalor.vvm.gba.TelephonyUtils;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteRequest;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteResponse;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkResponse;
import com.ixlalor.vvm.mstore.bulkdelete.service.BulkDeleteServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.common.model.VvmHttpUrl;
import com.ixlalor.vvm.mstore.individualflag.bean.IndividualFlagResponse;
import com.ixlalor.vvm.mstore.individualflag.service.IndividualFlagServiceImpl;
import com.ixlalor.vvm.mstore.messagedeposit.bean.GreetingDepositRequest;
import com.ixlalor.vvm.mstore.messagedeposit.bean.GreetingDepositResponse;
import com.ixlalor.vvm.mstore.messagedeposit.service.GreetingDepositServiceImpl;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.Flags;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.PayloadPart;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObject;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;
import com.ixlalor.vvm.mstore.retrieveobject.service.RetrieveObjectServiceImpl;
import com.ixlalor.vvm.mstore.searchobject.bean.SearchObjectResponse;
import com.ixlalor.vvm.mstore.searchobject.bean.json.Criterion;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchCriteria;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchCriterionWrap;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchScope;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SelectionCriteria;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SortCriteria;
import com.ixlalor.vvm.mstore.searchobject.bean.json.VoicemailObjectListWrap;
import com.ixlalor.vvm.mstore.searchobject.service.ObjectSearchServiceImpl;
import com.ixlalor.vvm.mstore.storecontentpayload.bean.PayloadPartContent;
import com.ixlalor.vvm.mstore.storecontentpayload.bean.RetrieveContentPayloadResponse;
import com.ixlalor.vvm.mstore.storecontentpayload.service.RetrieveContentPayloadServiceImpl;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GreetingRepository {

    private static final String LOG_TAG = "GrettingRepository";
    /**
     * Used for the content resolver, the greeting folder paths and to construct every store
     * service called here.
     */
    public Context context;
    /**
     * Created once in the constructor and reused for every payload download in syncGreetings.
     */
    public RetrieveContentPayloadServiceImpl contentPayloadService;

    public GreetingRepository(Context context) {
        this.context = context;
        contentPayloadService = new RetrieveContentPayloadServiceImpl(context);
    }

    /**
     * Returns false only when the search answers with a code other than 200 or 204. It returns
     * true in every other case, even if the local query fails or no payload download succeeds.
     */
    public boolean syncGreetings(PhoneAccountHandle phoneAccountHandle) {
        List<Greeting> remoteGreetingInfos = new ArrayList<>();
        ObjectSearchServiceImpl objectSearchService = new ObjectSearchServiceImpl(context);
        SearchCriterionWrap searchCriterionWrap = new SearchCriterionWrap();
        SelectionCriteria selectionCriteria = new SelectionCriteria();
        // Caps the search at 100 objects; this method requests no further page.
        selectionCriteria.setMaxEntries(100);

        List<Criterion> criterionList = new ArrayList<>();
        Criterion criterion = new Criterion();
        criterion.setType("Date");
        // The date filter is a fixed string, not derived from any earlier sync.
        criterion.setValue("minDate=2020-03-08T23:28:41Z");
        criterionList.add(criterion);
        SearchCriteria searchCriteria = new SearchCriteria();
        searchCriteria.setCriterion(criterionList);
        selectionCriteria.setSearchCriteria(searchCriteria);

        SearchScope searchScope = new SearchScope();
        VvmHttpUrl vvmHttpUrl = HttpBuildHelper.creatHttpBaseUrl(context, "ums/");
        // The scope is the server root, then the URL-encoded box id, then "/folders/" and the
        // greetings folder name. For a box id "a b" this gives root + "a+b/folders/" + folder.
        // With a null box id that segment is left out.
        StringBuffer resoureUrl = new StringBuffer();
        resoureUrl.append(vvmHttpUrl.getServerRoot());
        String boxId = TelephonyUtils.getBoxId(context);
        if (boxId != null) {
            resoureUrl.append(URLEncoder.encode(boxId));
        }
        resoureUrl.append("/folders/").append(HttpBuildHelper.getVvmailGreetingsFolder(context));

        searchScope.setResourceURL(resoureUrl.toString());
        selectionCriteria.setSearchScope(searchScope);
        SortCriteria sortCriteria = new SortCriteria();
        List<Criterion> sortCriterionList = new ArrayList<>();
        Criterion sortCriterion = new Criterion();
        sortCriterion.setOrder("Ascending");
        sortCriterion.setType("Date");
        sortCriterionList.add(sortCriterion);
        sortCriteria.setCriterion(sortCriterionList);
        selectionCriteria.setSortCriteria(sortCriteria);
        searchCriterionWrap.setSelectionCriteria(selectionCriteria);

        SearchObjectResponse searchObjectResponse = objectSearchService.searchObject(searchCriterionWrap,
                "retriveGreetingObject");
        Log.d(LOG_TAG, "searchObjectResponse.getHttpCode() " + searchObjectResponse.getHttpCode());

        boolean result = false;
        // 204 counts as success. A missing object list leaves the remote list empty, so the merge
        // below then deletes every local row of this account.
        if (searchObjectResponse.getHttpCode() == 200 || searchObjectResponse.getHttpCode() == 204) {
            VoicemailObjectListWrap voicemailObjectListWrap = searchObjectResponse.getVoicemailObjectListWrap();
            if (voicemailObjectListWrap != null) {
                for (VoicemailObject object : voicemailObjectListWrap.getObjectList().getObject()) {
                    Greeting greetingInfo = new Greeting();
                    fillGreetingInfo(object, greetingInfo);
                    // Each remote greeting gets the same account id used in the local query, so
                    // merge deletes and inserts use matching keys.
                    greetingInfo.subscriptionComponentName = phoneAccountHandle.getComponentName().flattenToString();
                    greetingInfo.setSubscriptionId(phoneAccountHandle.getId());
                    remoteGreetingInfos.add(greetingInfo);
                }
            }
            result = true;
        }

        if (!result) {
            return false;
        }
        VvmLogUtils.d(LOG_TAG, "remoteGreetingInfos.size = " + remoteGreetingInfos.size());
        ContentResolver resolver = context.getContentResolver();
        List<Greeting> localGreetings = new ArrayList<>();
        Cursor cursor = null;
        try {
            Logger.log("GreetingDatabaseUtil", "resolver.query");
            // Only rows of this account are read; rows of other accounts are never touched by the
            // merge.
            cursor = resolver.query(GreetingContract.CONTENT_URI, null, "phone_account_id=?",
                    new String[]{phoneAccountHandle.getId()}, null, null);
            // A null cursor returns true without merging, so no deletes, updates or downloads
            // happen.
            if (cursor == null) {
                return true;
            }
            Logger.log("GreetingDatabaseUtil", "cursor = " + cursor + "cursor.getCount() = " + cursor.getCount());
            while (cursor.moveToNext()) {
                Logger.log("GreetingDatabaseUtil", "cursor.moveToNext()");
                Greeting greetingInfo = new Greeting();
                greetingInfo.label = cursor.getString(cursor.getColumnIndex("label"));
                greetingInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                greetingInfo.during = cursor.getLong(cursor.getColumnIndex("during"));
                greetingInfo.active = cursor.getInt(cursor.getColumnIndex("isActive"));
                greetingInfo.greetingDate = cursor.getString(cursor.getColumnIndex("greetingDate"));

                greetingInfo.greetingType = cursor.getString(cursor.getColumnIndex("greetingType"));
                greetingInfo.mimiVersion = cursor.getString(cursor.getColumnIndex("mimiVersion"));
                greetingInfo.resourceUrl = cursor.getString(cursor.getColumnIndex("resourceUrl"));
                greetingInfo.objectId = cursor.getString(cursor.getColumnIndex("objectId"));

                greetingInfo.froms = cursor.getString(cursor.getColumnIndex("froms"));
                greetingInfo.tos = cursor.getString(cursor.getColumnIndex
                        ("tos"));
                greetingInfo.contentUri = cursor.getString(cursor.getColumnIndex("contentUri"));
                greetingInfo.subscriptionComponentName = cursor.getString(
                        cursor.getColumnIndex("subscription_component_name"));
                greetingInfo.setSubscriptionId(cursor.getString(cursor.getColumnIndex("phone_account_id")));
                localGreetings.add(greetingInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // merge
        if (localGreetings != null) {

            VvmLogUtils.d(LOG_TAG, "local size = " + localGreetings.size());
            // Keyed by object id; if two remote objects share an id, the later one replaces the
            // earlier.
            HashMap<String, Greeting> remoteGreeting = new HashMap<>();

            for (Greeting greetingInfo : remoteGreetingInfos) {
                remoteGreeting.put(greetingInfo.objectId, greetingInfo);
            }

            for (Greeting greetingInfo : localGreetings) {
                // Removing the match means that, after this loop, the map holds only remote
                // objects that have no local row.
                Greeting remoteGreetngInfo = remoteGreeting.remove(greetingInfo.objectId);
                if (remoteGreetngInfo == null) { //唯一标识
                    Logger.log(LOG_TAG, "delete local");
                    context.getContentResolver().delete(GreetingContract.CONTENT_URI,
                            "objectId=? and phone_account_id=?", new String[]{greetingInfo
                                    .objectId, greetingInfo.subscriptionId});
                    GreetingFileUtils.deleteAudioFile(greetingInfo.filePath);
                } else if (remoteGreetngInfo.active != greetingInfo.active) {
                    Log.d(LOG_TAG, "remoteGreetngInfo.getObjectId() = " + remoteGreetngInfo.objectId + "remoteGreetngInfo.isActive() = " + remoteGreetngInfo.active + " local isActive = " + greetingInfo.active);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("isActive", remoteGreetngInfo.active);
                    String[] index = new String[]{remoteGreetngInfo.objectId, remoteGreetngInfo.subscriptionId};
                    Logger.update(GreetingContract.CONTENT_URI, contentValues, "objectId=? and phone_account_id=?", index, context);

                }
            }

            // Each entry left here is a server object with no local row.
            for (Greeting greetingInfo : remoteGreeting.values()) {
                Logger.log(LOG_TAG, "getPayloadAndSaveToLocal");
                String payloadUrl = greetingInfo.payloadUrl;
                Log.d(LOG_TAG, "payloadUrl = " + payloadUrl);
                // A row is inserted only when the payload download returns 200 with a non-null
                // part list. If no audio/amr part is written or the write fails, the row is still
                // inserted, with filePath left unset.
                boolean isNeedInsert = false;
                if (payloadUrl != null) {
                    RetrieveContentPayloadResponse retrieveContentPayloadResponse = contentPayloadService.retrieveEntirePayload(payloadUrl, "retriveGreetingPayload");
                    Log.d(LOG_TAG, "retrieveContentPayloadResponse = " + retrieveContentPayloadResponse.getHttpCode());
                    if (retrieveContentPayloadResponse.getHttpCode() == 200) {
                        List<PayloadPartContent> payloadPartContents = retrieveContentPayloadResponse.getPayloadPartContents();
                        if (payloadPartContents != null) {
                            isNeedInsert = true;
                            for (PayloadPartContent payloadPartContent : payloadPartContents) {
                                String mediaType = payloadPartContent.getMediaType();
                                // Only audio/amr parts are saved. Several such parts all write the
                                // same file name, so the last one wins.
                                if (mediaType.equals("audio/amr")) {
                                    byte[] payload = payloadPartContent.getBytes();
                                    Log.d("FileUtils", "payload.length" + payload.length);
                                    // write the payload into the greeting folder; empty path on failure
                                    String filePath = "";
                                    FileOutputStream fileOutputStream = null;
                                    try {
                                        // The file name comes from the server object id, so a
                                        // later download of the same object overwrites the same
                                        // file.
                                        String fileName = GreetingFileUtils.parseRecordName(greetingInfo.objectId);
                                        File file = new File(GreetingFileUtils.getGreetingFolder(context,
                                                greetingInfo.subscriptionId), fileName);
                                        // Child "." makes the canonical path the folder itself.
                                        // isInsideFolder then refuses names that resolve outside
                                        // it, for example through "..".
                                        File greetingFolder = new File(GreetingFileUtils.getGreetingFolder(context,
                                                greetingInfo.subscriptionId), ".");
                                        if (!isInsideFolder(greetingFolder, file)) {
                                            throw new IOException("greeting file outside folder: " + fileName);
                                        }
                                        fileOutputStream = new FileOutputStream(file);
                                        fileOutputStream.write(payload);
                                        filePath = file.getAbsolutePath();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fileOutputStream != null) {
                                            try {
                                                fileOutputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    Log.d(LOG_TAG, "mediaType = " + mediaType + "filePath = " + filePath);
                                    // An empty path means the write failed, so the greeting keeps
                                    // its earlier filePath.
                                    if (!TextUtils.isEmpty(filePath)) {
                                        greetingInfo.filePath = filePath;
                                    }

                                }
                            }
                        }
                    }
                }
                if (isNeedInsert) {
                    // insert
                    Logger.insertGreeting(greetingInfo, context);
                }
            }
        }
        return true;
    }

    /**
     * Marks activeText active on the server. Only after a 201 does it deactivate inactiveText and
     * set the local row to 1. The deactivate result is ignored, so the return value depends only
     * on the activation code.
     */
    public boolean setActiveGreeting(GreetingActivation greetingActivation) {

        Log.d(LOG_TAG, "setAsActive toActive" + greetingActivation.activeText + "deActive" + greetingActivation.inactiveText);
        IndividualFlagServiceImpl individualFlagService = new IndividualFlagServiceImpl(context);
        IndividualFlagResponse flagResponse = individualFlagService.markVoicemailGreetingActive
                (greetingActivation.activeText, "active_greeting");
        Log.d(LOG_TAG, "flagResponse.getHttpCode() = " + flagResponse.getHttpCode());
        if (flagResponse.getHttpCode() == 201) {
            Log.d(LOG_TAG, "updateGreetingInfo");
            deactivateGreeting(greetingActivation);
            ContentValues contentValues = new ContentValues();
            contentValues.put("isActive", 1);
            // The row key is the object id returned by the server, not activeText.
            String[] index = new String[]{flagResponse.getObjectId(), greetingActivation.phoneAccountHandle.getId()};
            Logger.update(GreetingContract.CONTENT_URI, contentValues, "objectId=? and phone_account_id" +
                    "=?", index, context);
            return true;
        }
        return false;
    }


    /**
     * Flags only raise seen and active, never clear them, so a greeting starts from the caller's
     * values when a flag is absent. A missing attribute list throws here.
     */
    public final void fillGreetingInfo(VoicemailObject object, Greeting greetingInfo) {
        Flags flags = object.getFlags();
        if (flags != null) {
            String[] flagss = flags.getFlag();
            for (String flag : flagss) {
                if (flag.equals("\\Seen")) {
                    greetingInfo.setSeen(true);
                }
                if (flag.equals("$CNS-Greeting-On")) {
                    greetingInfo.active = 1;
                }
            }
        }
        Attributes attributes = object.getAttributes();
        List<Attribute> attributeList = attributes.getAttribute();
        for (Attribute attribute : attributeList) {
            // Attribute names are case-insensitive: the upload sends "Content-Duration".
            String name = attribute.getName().toLowerCase();
            // Only the first value of each attribute is used.
            String value = attribute.getValue()[0];
            if (name.equals("content-duration")) {
                // A non-numeric duration throws NumberFormatException. That exception leaves this
                // method and the sync or upload that called it.
                greetingInfo.during = Long.parseLong(value);
            } else if (name.equals("content_type")) {
                greetingInfo.setContentType(value);
            } else if (name.equals("date")) {
                greetingInfo.greetingDate = value;
            } else if (name.equals("from")) {
                greetingInfo.froms = value;
            } else if (name.equals("message_context")) {
                greetingInfo.setMessageContext(value);
            } else if (name.equals("mime-version")) {
                greetingInfo.mimiVersion = value;
            } else if (name.equals("to")) {
                greetingInfo.tos = value;
            } else if (name.equals("x-cns-greeting-type")) {
                greetingInfo.setGreetingType(value);
            } else if (name.equals("subject")) {
                greetingInfo.label = value;
            }
        }

        // Used when the object has no subject attribute or an empty one.
        if (TextUtils.isEmpty(greetingInfo.label)) {
            greetingInfo.label = "My Greeting ";
        }

        String path = object.getPath();
        String resourceUrl = object.getResourceURL();
        if (!TextUtils.isEmpty(resourceUrl)) {
            // The object id is the last path segment, URL-decoded; for example "…/objects/ab%3D1"
            // gives "ab=1". A URL without "/" gives the whole string, because lastIndexOf returns
            // -1.
            String objectId = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
            objectId = URLDecoder.decode(objectId);
            Log.d(LOG_TAG, "objectId = " + objectId);
            greetingInfo.objectId = objectId;
        }

        String payloadURL = object.getPayloadURL();
        // resourceUrl is overwritten even when empty; objectId then keeps its previous value.
        greetingInfo.resourceUrl = resourceUrl;
        greetingInfo.payloadUrl = payloadURL;
        List<PayloadPart> payloadPartList = object.getPayloadPart();
        for (PayloadPart payloadPart : payloadPartList) {
            String contentType = payloadPart.getContentType();
            String href = payloadPart.getHref();
            int size = payloadPart.getSize();
            payloadPart.setSize(size);
        }
    }


    /**
     * Returns true only for type "rename" with a 201 deposit. For "save", the result goes to the
     * handler as message 1 with arg1 1 on success or 0 on failure, and the method returns false
     * either way.
     */
    public boolean uploadGreeting(Greeting greetingInfo, OPSoundPlayActivity.GreetingHandler dataAynch,
                                  String type) {
        Log.d(LOG_TAG, "uploadGreeting greetingInfo = " + greetingInfo);
        GreetingDepositServiceImpl greetingDepositService = new GreetingDepositServiceImpl(context);

        VoicemailObjectWrap voicemailObjectWrap = new VoicemailObjectWrap();
        VoicemailObject object = new VoicemailObject();
        object.setParentFolder("/VV-Mail/Greetings");
        Attributes attributes = new Attributes();
        List<Attribute> attributeList = new ArrayList<>();
        attributeList.add(createAttribute("Date", new String[]{greetingInfo.greetingDate}));
        attributeList.add(createAttribute("X-CNS-Greeting-Type", new String[]{"normal-greeting"}));
        attributeList.add(createAttribute("MIME-Version", new String[]{greetingInfo.mimiVersion}));
        attributeList.add(createAttribute("Content-Duration", new String[]{String.valueOf(greetingInfo
                .during)}));
        // The message id is the current time in epoch milliseconds.
        attributeList.add(createAttribute("Message-Id", new String[]{String.valueOf(new Date().getTime())}));
        attributeList.add(createAttribute("subject", new String[]{greetingInfo.label}));
        attributes.setAttribute(attributeList);
        object.setAttributes(attributes);
        Flags flags = new Flags();
        // Only the seen flag is sent, so the new object starts inactive until it is flagged
        // active.
        flags.setFlag(new String[]{"\\Seen"});
        object.setFlags(flags);
        voicemailObjectWrap.setObject(object);
        GreetingDepositRequest request = new GreetingDepositRequest();
        request.setFileName(greetingInfo.label);
        request.setMediaType("audio/amr");
        String filePath = greetingInfo.filePath;
        byte[] buffer = null;
        File file = new File(filePath);
        // If the file is missing, the deposit is sent with null bytes.
        if (file.exists()) {

            // Pre-sized to the file length and filled in 1024-byte chunks until read returns -1.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());

            int readBuffer = 1024;
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int readSize = 0;
                byte[] byteArray = new byte[readBuffer];
                while ((readSize = in.read(byteArray, 0, readBuffer)) != -1) {
                    out.write(byteArray, 0, readSize);
                }
                buffer = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        request.setBytes(buffer);

        GreetingDepositResponse response = greetingDepositService.voicemailGreetingDeposit(voicemailObjectWrap,
                request, "greetingDepositService");
        Log.d(LOG_TAG, "response.getHttpCode() = " + response.getHttpCode() + "error msg = " + response.getErrorMessage());
        if (response.getHttpCode() == 201) {
            Log.i(LOG_TAG, "uploadGreeting success");
            // The new object's URL gives the object id the same way fillGreetingInfo derives it.
            String resourceURL = response.getReference().getReference().getResourceURL();

            greetingInfo.resourceUrl = resourceURL;
            Log.d(LOG_TAG, "resourceURL = " + resourceURL);
            if (!TextUtils.isEmpty(resourceURL)) {
                String objectId = resourceURL.substring(resourceURL.lastIndexOf("/") + 1);
                objectId = URLDecoder.decode(objectId);
                Log.d(LOG_TAG, "objectId = " + objectId);
                greetingInfo.objectId = objectId;
            }

            // Re-reading the created object loads the server's stored fields into the greeting,
            // such as date, duration, label and flags. Its objectId may be replaced by the one
            // from the returned resource URL.
            RetrieveObjectServiceImpl retrieveObjectService = new RetrieveObjectServiceImpl(context);
            VoicemailObjectWrap respVoicemailObjectWrap = retrieveObjectService
                    .retrieveVoicemailObject(greetingInfo.objectId, "retriveGreetingObject")
                    .getVoicemailObjectWrap();
            if (respVoicemailObjectWrap != null) {
                fillGreetingInfo(respVoicemailObjectWrap.getObject(), greetingInfo);
            }

            // move the file into the greeting folder
            File oldFile = new File(greetingInfo.filePath);
            // If the move is refused or fails, the row keeps the original path, so it points to
            // where the file still is.
            String reFilePath = greetingInfo.filePath;
            File dirFile = new File(GreetingFileUtils.getGreetingFolder(context, greetingInfo
                    .subscriptionId), GreetingFileUtils.parseRecordName(greetingInfo.objectId));
            File greetingFolder = new File(GreetingFileUtils.getGreetingFolder(context, greetingInfo
                    .subscriptionId), ".");
            // Because of short-circuit evaluation, no rename is tried when the target resolves
            // outside the greeting folder.
            if (isInsideFolder(greetingFolder, dirFile) && oldFile.renameTo(dirFile)) {
                reFilePath = dirFile.getAbsolutePath();
            } else {
                Log.w("renameFile", "move apk error! file exits: " + oldFile.exists());
            }
            Log.d(LOG_TAG, "greetingInfo.getFilePath() = " + greetingInfo.filePath + "reFilePath = " + reFilePath);
            greetingInfo.filePath = reFilePath;
            // The row is inserted whether or not the move succeeded.
            Logger.insertGreeting(greetingInfo, context);

            if ("save".equals(type)) {
                Message message = dataAynch.obtainMessage(1);
                message.arg1 = 1;
                dataAynch.sendMessage(message);
            } else if ("rename".equals(type)) {
                return true;
            }
        } else {
            if ("save".equals(type)) {
                Message message = dataAynch.obtainMessage(1);
                message.arg1 = 0;
                dataAynch.sendMessage(message);
                // A failed save deletes the recorded file as well as reporting 0.
                GreetingFileUtils.deleteAudioFile(greetingInfo.filePath);
                //callback fail
            } else if ("rename".equals(type)) {
                Log.d(LOG_TAG, "reName failed on uploadGreeting " + "error code = " + response.getHttpCode() +
                        "error message = " + response.getErrorMessage());
            }
        }
        return false;
    }

    /**
     * A rename is done by uploading the greeting again as a new object, flagged active if the old one
     * was, and then deleting the old server object and its local row. The result goes to
     * dataAynch.onRenameResult.
     */
    public void deleteGreeting(Greeting greetingInfo, OPSoundPlayActivity.GreetingHandler dataAynch) {

        // These are saved before the upload, because uploadGreeting overwrites the greeting's
        // resourceUrl and objectId with the new object's.
        String toDeteleResourceUrl = greetingInfo.resourceUrl;
        String toDeteleObjectId = greetingInfo.objectId;
        Log.d(LOG_TAG, "toDeteleResourceUrl = " + toDeteleResourceUrl + "toDeteleObjectId = " +
                toDeteleObjectId);
        // The new object's row is inserted inactive. As in setActiveGreeting, it turns active only
        // when the server answers 201 to the flag; a refusal keeps the old object and fails the rename.
        int active = greetingInfo.active;
        // The old path is kept because the upload moves the file under a name built from the new
        // object id.
        String oldFilePath = greetingInfo.filePath;
        // Cleared so the row that uploadGreeting inserts is inactive.
        greetingInfo.active = 0;
        boolean reNameSuccess = uploadGreeting(greetingInfo, dataAynch, "rename");
        if (!reNameSuccess) {
            // The upload failed, so the old object is untouched; active is restored and the rename
            // reports false below.
            greetingInfo.active = active;
        } else if (active == 1) {
            IndividualFlagResponse flagResponse = new IndividualFlagServiceImpl(context)
                    .markVoicemailGreetingActive(greetingInfo.objectId, "active_greeting");
            reNameSuccess = flagResponse.getHttpCode() == 201;
            if (reNameSuccess) {
                greetingInfo.active = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put("isActive", 1);
                // The row key is the object id in the flag response, as in setActiveGreeting.
                String[] index = new String[]{flagResponse.getObjectId(), greetingInfo.subscriptionId};
                Logger.update(GreetingContract.CONTENT_URI, contentValues, "objectId=? and phone_account_id" +
                        "=?", index, context);
            } else {
                // Undo the upload: remove the new object and its row, and move the file back.
                new BulkDeleteServiceImpl(context).deleteVoicemailObject(
                        new BulkDeleteRequest(new String[]{greetingInfo.resourceUrl}), "deleteGreetingObject");
                // The new row is found by the new object id. The file is then moved back and the
                // saved fields restored, so the greeting again describes the old object.
                context.getContentResolver().delete(GreetingContract.CONTENT_URI,
                        "objectId=? and phone_account_id=?",
                        new String[]{greetingInfo.objectId, greetingInfo.subscriptionId});
                new File(greetingInfo.filePath).renameTo(new File(oldFilePath));
                greetingInfo.filePath = oldFilePath;
                greetingInfo.resourceUrl = toDeteleResourceUrl;
                greetingInfo.objectId = toDeteleObjectId;
                greetingInfo.active = active;
            }
        }

        // Reached only after a successful upload and, for an active greeting, a confirmed flag;
        // the old object is deleted by its saved URL.
        if (reNameSuccess) {
            BulkDeleteServiceImpl bulkDeleteServiceImpl = new BulkDeleteServiceImpl(context);
            String resourceURL = greetingInfo.resourceUrl;
            Log.d(LOG_TAG, "reNameGreetingObject resourceUrl = " + resourceURL);
            BulkDeleteRequest request = new BulkDeleteRequest(new String[]{toDeteleResourceUrl});

            BulkDeleteResponse bulkDeleteResponse = bulkDeleteServiceImpl.deleteVoicemailObject(request,
                    "deleteGreetingObject");
            // Success needs both HTTP 200 and a 200 code in the first per-object response. An
            // empty response list sends no rename result at all.
            if (bulkDeleteResponse.getHttpCode() == 200) {
                List<BulkResponse> bulkResponseList = bulkDeleteResponse.getBulkDeleteResponseWrap()
                        .getBulkResponseList().getResponse();
                if (bulkResponseList.size() > 0) {
                    BulkResponse bulkResponse = bulkResponseList.get(0);
                    if (bulkResponse.getCode() == 200) {
                        Log.d(LOG_TAG, "delete server greeting success");
                        //delete local
                        String[] index = new String[]{toDeteleObjectId, greetingInfo.subscriptionId};
                        ContentResolver resolver = context.getContentResolver();
                        Uri localUri = GreetingContract.CONTENT_URI;
                        // The old row is deleted by the old object id; the row inserted by the
                        // upload stays as the renamed greeting.
                        resolver.delete(localUri, "objectId=? and phone_account_id=?", index);
                        dataAynch.onRenameResult(true);
                    } else {
                        Log.d(LOG_TAG, "rename failed error code = " + bulkResponse.getCode() + "errorMsg = " +
                                bulkResponse.getReason());
                        dataAynch.onRenameResult(false);
                    }
                }

            } else {
                Log.d(LOG_TAG, "rename failed error code = " + bulkDeleteResponse.getHttpCode() + "errorMsg = " +
                        bulkDeleteResponse.getErrorMessage());
                dataAynch.onRenameResult(false);
            }
        } else {
            dataAynch.onRenameResult(false);
        }
    }

    /**
     * A null inactiveText means there is nothing to clear, so it returns true without a server
     * call. After a 201, the row named by the response object id is set to 0.
     */
    public boolean deactivateGreeting(GreetingActivation greetingActivation) {
        String objectId = greetingActivation.inactiveText;
        Log.d(LOG_TAG, "deActive objectId = " + objectId);
        if (objectId == null) {
            return true;
        } else {
            IndividualFlagServiceImpl individualFlagService = new IndividualFlagServiceImpl(context);
            IndividualFlagResponse flagResponse = individualFlagService.markVoicemailGreetingDeactive
                    (objectId, "deactive_greeting");
            Log.d(LOG_TAG, "deActive flagResponse = " + flagResponse.getHttpCode());

            if (flagResponse.getHttpCode() == 201) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("isActive", 0);
                String[] index = new String[]{flagResponse.getObjectId(), greetingActivation.phoneAccountHandle.getId()};
                Logger.update(GreetingContract.CONTENT_URI, contentValues, "objectId=? and phone_account_id" +
                        "=?", index, context);
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * The folder path gets a trailing separator before the prefix check, so a sibling folder with
     * a longer name is rejected. For folder "/d/g", the file "/d/gx/a" fails while "/d/g/a"
     * passes. Canonical paths resolve ".." and links, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All given values are sent, but fillGreetingInfo reads back only the first value of each
     * attribute.
     */
    public final Attribute createAttribute(String name, String[] value) {
        Attribute attribute = new Attribute();
        attribute.setName(name);
        attribute.setValue(value);
        return attribute;
    }

}
