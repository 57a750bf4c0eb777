/*
 * Looks up caller details for phone numbers through OPYuloreUtil and keeps them in maps on one
 * shared loader. queryCallerInfo is the main path: it answers from infoMap when it can, or else
 * registers the callback under the number with separators stripped and starts an InfoTask. That
 * task's buildInfo runs in the background, and its result is stored and delivered on the UI
 * thread; a PhotoTask may follow to add a logo and a background color. loadInfo looks up a bare
 * number with RxJava and only feeds yuloreInfoCache, which getInfo, findInfo and getTag read.
 * clearCache drops the shared instance, so the next getInstance builds a fresh loader and calls
 * OPYuloreUtil.init again.
 */
package a.c.f.incall;

import app.feature.FeatureFlags;
import app.calllog.tips.CallNumbers;
import app.dialer.core.log.DebugLog;
import app.dialer.common.log.Logger;
import app.incall.CallerInfo;
import app.dialer.incall.call.Call2;
import app.incall.YuloreResultListener;
import app.incall.screen.protocol.CallNumberInfo;
import app.incall.screen.protocol.NumberSource;
import app.dialer.core.number.NumberUtils;
import app.dialer.util.text.StringUtils2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.telecom.Call;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.IOPNumCallback;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

import androidx.palette.graphics.Palette;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class YuloreInfoLoader {
    /**
     * The shared loader handed out by getInstance; clearCache sets it back to null.
     */
    public static volatile YuloreInfoLoader instance;
    /**
     * InfoTask results, keyed by the number they were built for. queryCallerInfo checks this map
     * first, and clearCache does not empty it.
     */
    public final HashMap<String, YuloreInfo> infoMap = new HashMap();
    /**
     * Entries made by buildInfoFromCursor, keyed by their number; buildInfo prefers these over
     * recognition data.
     */
    public final HashMap<String, YuloreInfo> localInfoCache = new HashMap();
    /**
     * Listeners keyed by the call number with separators stripped. queryCallerInfo adds them, and
     * InfoTask and PhotoTask read them when they finish.
     */
    public final HashMap<String, YuloreCallback> callbacks = new HashMap();
    /**
     * Merged results written by cacheInfo and read by getInfo, findInfo and getTag.
     */
    public final HashMap<String, YuloreInfo> yuloreInfoCache = new HashMap();
    /**
     * Numbers added by addNumber, matched loosely by containsNumber.
     */
    public final ArrayList<String> numberList = new ArrayList();
    /**
     * Read once when the loader is built; queryRegion treats a null value as having no context.
     */
    public Context context = InCallAppInitializer.getAppContext();

    /**
     * Runs buildInfo in the background for the number passed to execute. It uses the telephone
     * given to the constructor, which is null when no recognition query was made.
     */
    public class InfoTask extends AsyncTask<Object, Object, Object> {
        public Call2 call;
        public CallerInfo callerInfo;
        public RecognitionTelephone telephone;

        public InfoTask(Call2 call, CallerInfo callerInfo, RecognitionTelephone telephone) {
            this.call = call;
            this.callerInfo = callerInfo;
            this.telephone = telephone;
        }

        @Override
        public Object doInBackground(Object... args) {
            return YuloreInfoLoader.this.buildInfo((String) args[0], this.telephone);
        }

        @Override
        public void onPostExecute(Object result) {
            Logger.i("YuloreLoadInfoUtils", "YuloreInfoTask onPostExecute result: " + result);
            // buildInfo returns null only for an empty number. Any other result goes into infoMap,
            // so a later queryCallerInfo for the same number answers at once.
            if (result != null) {
                YuloreInfo info = (YuloreInfo) result;
                YuloreInfoLoader.this.infoMap.put(info.number, info);
                Logger.d("YuloreLoadInfoUtils", "mInfoMap put number: " + PhoneUtils.maskPhoneNumber(info.number) + " " + info);
                // info.number is the number the task was started with. If no callback is
                // registered under it, the result is stored but no listener is told.
                YuloreCallback callback = (YuloreCallback) YuloreInfoLoader.this.callbacks.get(info.number);
                if (callback != null) {
                    this.callerInfo.yuloreInfo = info;
                    YuloreInfoLoader.getInstance().cacheInfo(info.number, info);
                    ((YuloreResultListener) callback).onYuloreResult(this.call, this.callerInfo);
                    // A photo is fetched only for untagged results while stranger recognition is
                    // on. The returned yuloreNumber is used in place of the call's number when it
                    // is present.
                    if (TextUtils.isEmpty(info.type) && FeatureFlags.isStrangerRecognizeOn()) {
                        if (TextUtils.isEmpty(info.yuloreNumber)) {
                            YuloreInfoLoader.this.startPhotoTask(info.logo, info.number, info.number, info.entryId, this.call, this.callerInfo);
                        } else {
                            YuloreInfoLoader.this.startPhotoTask(info.logo, info.number, info.yuloreNumber, info.entryId, this.call, this.callerInfo);
                        }
                    }
                }
            } else {
                // With no result, the callback is looked up by the raw call number, so the
                // listener still hears back, with callerInfo unchanged.
                YuloreCallback callback2 = (YuloreCallback) YuloreInfoLoader.this.callbacks.get(this.call.getNumber());
                if (callback2 != null) {
                    ((YuloreResultListener) callback2).onYuloreResult(this.call, this.callerInfo);
                }
            }
        }
    }

    /**
     * key is the call number used to find the entry in infoMap. startPhotoTask puts the entry id
     * in the photoUrl slot and passes the logo to execute, so fetchPhotoDrawable receives the
     * entry id, the number and the logo in its own parameter order.
     */
    public class PhotoTask extends AsyncTask<Object, Object, Object> {
        public String key;
        public String yuloreNumber;
        public String photoUrl;
        public Call2 call;
        public CallerInfo callerInfo;

        public PhotoTask(String key, String yuloreNumber, String photoUrl, Call2 call, CallerInfo callerInfo) {
            this.key = key;
            this.yuloreNumber = yuloreNumber;
            this.photoUrl = photoUrl;
            this.call = call;
            this.callerInfo = callerInfo;
        }

        @Override
        public Object doInBackground(Object... args) {
            return YuloreInfoLoader.this.fetchPhotoDrawable(this.photoUrl, this.yuloreNumber, (String) args[0]);
        }

        @Override
        public void onPostExecute(Object result) {
            Logger.i("YuloreLoadInfoUtils", "YuloreInfoPhotoTask result: " + result);
            // A null drawable, or a missing infoMap entry, leaves the stored info as it was, and
            // no callback fires.
            if (result != null) {
                YuloreInfo info = (YuloreInfo) YuloreInfoLoader.this.infoMap.get(this.key);
                if (info != null) {
                    info.photo = (BitmapDrawable) result;
                    // The icon becomes a flat color drawn from the photo by
                    // createBackgroundDrawable.
                    info.icon = YuloreInfoLoader.this.createBackgroundDrawable(info.photo);
                    YuloreInfoLoader.this.infoMap.put(info.number, info);
                    Logger.d("YuloreLoadInfoUtils", "YuloreInfoPhotoTask info, mInfoMap put number: " + PhoneUtils.maskPhoneNumber(info.number) + " " + info);
                    YuloreCallback callback = (YuloreCallback) YuloreInfoLoader.this.callbacks.get(info.number);
                    if (callback != null) {
                        this.callerInfo.yuloreInfo = info;
                        YuloreInfoLoader.getInstance().cacheInfo(this.key, info);
                        ((YuloreResultListener) callback).onYuloreResult(this.call, this.callerInfo);
                    }
                }
            }
        }
    }

    /**
     * One result object per number. The same instance can sit in infoMap and yuloreInfoCache and
     * also be set on CallerInfo.yuloreInfo, so a change to its fields shows up everywhere it is
     * held.
     */
    public class YuloreInfo {
        public String entryId;
        public String flagText;
        public BitmapDrawable photo;
        public Drawable icon;
        public String local;
        public String logo;
        public String name;
        public String number;
        public String subName;
        public String type;
        public String yuloreNumber;
        public int riskType;
        public int tagType;
        public int markerCount;
        public boolean highRisk;
        /** The saved contact's name and company for the number, where the contact card shows them. */
        public String contactName;
        public String company;

        @Override
        public String toString() {
            // Every string field except flagText and logo goes through maskPhoneNumber, name
            // included. The photo label prints icon, not photo.
            StringBuilder builder = StringUtils2.newBuilder("name:");
            builder.append(PhoneUtils.maskPhoneNumber(this.name));
            builder.append(" ,number: ");
            builder.append(PhoneUtils.maskPhoneNumber(this.number));
            builder.append(" ,yuloreNumber: ");
            builder.append(PhoneUtils.maskPhoneNumber(this.yuloreNumber));
            builder.append(" ,numberDesc: ");
            builder.append(PhoneUtils.maskPhoneNumber(this.subName));
            builder.append(" ,local: ");
            builder.append(PhoneUtils.maskPhoneNumber(this.local));
            builder.append(" ,type: ");
            builder.append(PhoneUtils.maskPhoneNumber(this.type));
            builder.append(" ,riskType: ");
            builder.append(this.riskType);
            builder.append(" ,flag: ");
            builder.append(this.flagText);
            builder.append(" ,tagType: ");
            builder.append(this.tagType);
            builder.append(" ,logo: ");
            builder.append(this.logo);
            builder.append(" ,highRisk: ");
            builder.append(this.highRisk);
            builder.append(" ,photo:");
            builder.append(this.icon);
            return builder.toString();
        }
    }

    /**
     * Receives the asynchronous result of an OPYuloreUtil query. On success with a recognized
     * telephone it starts one more InfoTask for the same number, call and callerInfo; a failure is
     * only logged.
     */
    public class NumberCallback implements IOPNumCallback {
        public CallerInfo callerInfo;
        public String number;
        public Call2 call;

        public NumberCallback(String number, Call2 call, CallerInfo callerInfo) {
            this.callerInfo = callerInfo;
            this.number = number;
            this.call = call;
        }

        @Override
        public void onSuccess(RecognitionTelephone telephone) {
            Logger.i("YuloreLoadInfoUtils", "onSuccess");
            if (telephone != null && telephone.isRecognition()) {
                YuloreInfoLoader.this.startYuloreQuery(this.number, this.call, this.callerInfo, telephone);
            }
        }

        @Override
        public void onFail() {
            Logger.i("YuloreLoadInfoUtils", "onFail");
        }
    }

    /**
     * Declares no methods. Every caller casts it to YuloreResultListener, so any object passed as
     * a callback must implement that interface.
     */
    public interface YuloreCallback {
    }

    /**
     * Double-checked locking: because instance is volatile, a thread that sees it as non-null also
     * sees the fully built object, and the lock is taken only while it is null.
     */
    public static YuloreInfoLoader getInstance() {
        if (instance == null) {
            synchronized (YuloreInfoLoader.class) {
                if (instance == null) {
                    instance = new YuloreInfoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Each new loader initialises OPYuloreUtil with the application context, and this happens
     * again after clearCache.
     */
    public YuloreInfoLoader() {
        OPYuloreUtil.init(this.context);
    }

    /**
     * Tasks still running keep the old loader through their outer reference, while their
     * getInstance() calls reach the new one built after this reset.
     */
    public void clearCache() {
        Logger.i("YuloreLoadInfoUtils", "clearCache");
        this.localInfoCache.clear();
        this.callbacks.clear();
        this.yuloreInfoCache.clear();
        this.numberList.clear();
        instance = null;
    }

    /**
     * Empty or null numbers are ignored, and duplicates are kept.
     */
    public void addNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            this.numberList.add(number);
        }
    }

    public boolean isInNumberList(NumberSource source) {
        return containsNumber(((CallNumberInfo) source).primaryNumber, ((CallNumberInfo) source).secondaryNumber);
    }

    /**
     * Returns true if either number loosely matches any entry in the list by
     * PhoneNumberUtils.compare, which ignores separators, so "555-0100" matches "5550100". An
     * empty list gives false.
     */
    public boolean containsNumber(String number1, String number2) {
        Iterator it = this.numberList.iterator();
        while (it.hasNext()) {
            String numberListItem = (String) it.next();
            if (PhoneNumberUtils.compare(number1, numberListItem) || PhoneNumberUtils.compare(number2, numberListItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null only for a null drawable. Otherwise it returns a ColorDrawable in the photo's
     * dominant color from a 24-color palette, or in the default card color when there is no
     * dominant swatch or palette generation throws.
     */
    public Drawable createBackgroundDrawable(BitmapDrawable drawable) {
        if (drawable == null) {
            return null;
        }
        Logger.d("YuloreLoadInfoUtils", "getColorFromDrawable " + drawable);
        int color = this.context.getColor(R.color.op_full_screen_avatar_card_bg_color_default);
        try {
            Palette palette = Palette.from(toBitmap(drawable)).maximumColorCount(24).generate();
            if (palette.getDominantSwatch() != null) {
                color = palette.getDominantSwatch().getRgb();
            } else {
                color = this.context.getColor(R.color.op_full_screen_avatar_card_bg_color_default);
            }
            Logger.i("YuloreLoadInfoUtils", "getColorFromDrawable color: " + color);
        } catch (Exception e) {
            Logger.e("YuloreLoadInfoUtils", "e: " + e);
        }
        return new ColorDrawable(color);
    }

    /**
     * A bitmap drawable gives back its own bitmap. Any other drawable is drawn onto a new ARGB
     * bitmap of its intrinsic size, or onto a 1x1 bitmap when either size is zero or negative.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Merges into an existing entry instead of replacing it, so the object already shared keeps
     * its identity. Non-empty strings and non-null drawables overwrite, and the int fields and
     * highRisk always overwrite. Example: a cached name "A" plus new info with an empty name and
     * type "x" leaves name "A" and type "x". With no existing entry, the passed object itself is
     * stored.
     */
    public void cacheInfo(String number, YuloreInfo info) {
        YuloreInfo infoCache = (YuloreInfo) this.yuloreInfoCache.get(number);
        if (infoCache != null) {
            if (!TextUtils.isEmpty(info.entryId)) {
                infoCache.entryId = info.entryId;
            }
            if (!TextUtils.isEmpty(info.name)) {
                infoCache.name = info.name;
            }
            if (!TextUtils.isEmpty(info.number)) {
                infoCache.number = info.number;
            }
            if (!TextUtils.isEmpty(info.subName)) {
                infoCache.subName = info.subName;
            }
            if (!TextUtils.isEmpty(info.yuloreNumber)) {
                infoCache.yuloreNumber = info.yuloreNumber;
            }
            if (!TextUtils.isEmpty(info.local)) {
                infoCache.local = info.local;
            }
            if (!TextUtils.isEmpty(info.flagText)) {
                infoCache.flagText = info.flagText;
            }
            if (!TextUtils.isEmpty(info.type)) {
                infoCache.type = info.type;
            }
            if (!TextUtils.isEmpty(info.logo)) {
                infoCache.logo = info.logo;
            }
            infoCache.riskType = info.riskType;
            infoCache.tagType = info.tagType;
            infoCache.markerCount = info.markerCount;
            infoCache.highRisk = info.highRisk;
            if (info.photo != null) {
                infoCache.photo = info.photo;
            }
            if (info.icon != null) {
                infoCache.icon = info.icon;
            }
            info = infoCache;
        }
        this.yuloreInfoCache.put(number, info);
    }

    /**
     * Tries the exact key first, then the first key that loosely matches by
     * PhoneNumberUtils.compare, in HashMap iteration order. A loose match is stored again under
     * the requested number and its number field is rewritten, so both keys share one object. After
     * caching "555-0100", a lookup for "5550100" returns that entry with number set to "5550100".
     */
    public YuloreInfo getInfo(String number) {
        YuloreInfo info = (YuloreInfo) this.yuloreInfoCache.get(number);
        if (info == null) {
            String mappedNumber = null;
            Iterator it = this.yuloreInfoCache.keySet().iterator();
            while (it.hasNext()) {
                String next = (String) it.next();
                if (PhoneNumberUtils.compare(next, number)) {
                    mappedNumber = next;
                    break;
                }
            }
            if (!TextUtils.isEmpty(mappedNumber)) {
                info = (YuloreInfo) this.yuloreInfoCache.get(mappedNumber);
                info.number = number;
                this.yuloreInfoCache.put(number, info);
            }
        }
        return info;
    }

    /**
     * Falls back to the secondary number only when the primary finds nothing, loose matches
     * included.
     */
    public YuloreInfo findInfo(String primaryNumber, String secondaryNumber) {
        YuloreInfo info = getInfo(primaryNumber);
        if (info == null) {
            return getInfo(secondaryNumber);
        }
        return info;
    }

    /**
     * Empty, special or unsupported numbers load nothing. With stranger recognition on, buildInfo
     * runs on the io scheduler with the outgoing-call query result, and loadPhoto continues on the
     * main thread. Otherwise YuloreInfoFunction builds the info and it goes straight into
     * yuloreInfoCache. Errors are only logged, and infoMap is never touched.
     */
    public void loadInfo(String number) {
        if (!TextUtils.isEmpty(number)) {
            if (NumberUtils.isSpecialNumber(number)) {
                return;
            }
            if (!OPYuloreUtil.isSupport()) {
                return;
            }
            if (FeatureFlags.isStrangerRecognizeOn()) {
                Logger.d("YuloreLoadInfoUtils", "startLoadInfo");
                // The lambda ignores value and uses the captured number, which is the same string.
                Single.just(number).map(value -> buildInfo(number, OPYuloreUtil.queryNumberInfoFromOutgoingCall(number, new YuloreLoadCallback(this, number))))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> loadPhoto(number, info), throwable -> Logger.d("YuloreLoadInfoUtils", "subscribe throwable: " + throwable));
                return;
            }
            Logger.d("YuloreLoadInfoUtils", "startLoadInfo2");
            Single.just(number).map(new YuloreInfoFunction(this, number)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> cacheInfo(number, info), throwable -> Logger.d("YuloreLoadInfoUtils", "subscribe throwable: " + throwable));
        }
    }

    /**
     * The entry id fills PhotoTask's photoUrl slot, and the logo is passed to execute as its only
     * argument.
     */
    public final void startPhotoTask(String logo, String number, String yuloreNumber, String entryId, Call2 call, CallerInfo callerInfo) {
        PhotoTask photoTask = new PhotoTask(number, yuloreNumber, entryId, call, callerInfo);
        String[] params = new String[1];
        params[0] = logo;
        photoTask.execute(params);
    }

    /**
     * When a callback exists, every early exit still calls the listener with callerInfo as given,
     * except for a null call, which gets no callback. The number has its separators stripped
     * before use, so callbacks and infoMap are keyed by that stripped form.
     */
    public void queryCallerInfo(Call2 call, CallerInfo callerInfo, YuloreCallback callback) {
        boolean isStrangerOn = FeatureFlags.isStrangerRecognizeOn();
        boolean isSupport = OPYuloreUtil.isSupport();
        Logger.i("YuloreLoadInfoUtils", "isStrangerRecognizeOn: " + isStrangerOn + " ,isSupport: " + isSupport);
        if (!isSupport) {
            if (callback != null) {
                ((YuloreResultListener) callback).onYuloreResult(call, callerInfo);
            }
        } else if (call == null || TextUtils.isEmpty(call.getNumber()) || NumberUtils.isSpecialNumber(call.getNumber())) {
            if (callback != null && call != null) {
                ((YuloreResultListener) callback).onYuloreResult(call, callerInfo);
            }
        } else {
            RecognitionTelephone telephone;
            String queryNumber = call.getNumber();
            if (!(TextUtils.isEmpty(queryNumber) || NumberUtils.isSpecialNumber(queryNumber))) {
                queryNumber = PhoneNumberUtils.stripSeparators(queryNumber);
            }
            // An infoMap hit answers at once, but only when a callback was given; without one the
            // code falls through and starts a fresh query.
            YuloreInfo info = (YuloreInfo) this.infoMap.get(queryNumber);
            Logger.d("YuloreLoadInfoUtils", "mInfoMap get number: " + PhoneUtils.maskPhoneNumber(queryNumber) + " " + info + " state: " + call.getState());
            if (info != null) {
                Logger.i("YuloreLoadInfoUtils", "findInfo");
                if (callback != null) {
                    callerInfo.yuloreInfo = info;
                    getInstance().cacheInfo(queryNumber, info);
                    ((YuloreResultListener) callback).onYuloreResult(call, callerInfo);
                    return;
                }
            } else {
                Logger.i("YuloreLoadInfoUtils", "info = null ");
            }
            if (callback != null) {
                // The callback is stored before any task starts so that InfoTask and PhotoTask can
                // find it when they finish. Entries stay until clearCache.
                this.callbacks.put(queryNumber, callback);
            }
            // An already-queried caller, or a disabled feature, skips the recognition query. The
            // InfoTask then runs with a null telephone, so buildInfo yields only the number and
            // region, or the localInfoCache entry.
            if (callerInfo.queried || !isStrangerOn) {
                startYuloreQuery(queryNumber, call, callerInfo, null);
                return;
            }
            Logger.i("YuloreLoadInfoUtils", "call.getState = " + call.getState());
            // In state 6 no query is made. The listener gets whatever yuloreInfoCache holds for
            // the number, which may be null.
            if (call.getState() == 6) {
                if (callback != null) {
                    callerInfo.yuloreInfo = getInstance().getInfo(queryNumber);
                    Logger.i("YuloreLoadInfoUtils", "callback.onYuloreInfoComplete callerInfo = " + callerInfo);
                    ((YuloreResultListener) callback).onYuloreResult(call, callerInfo);
                    return;
                }
                return;
            }
            Logger.i("YuloreLoadInfoUtils", "Start query yulore");
            int callState = call.getState();
            StringBuilder builder = StringUtils2.newBuilder("queryInfoFromYulore number");
            builder.append(PhoneUtils.maskPhoneNumber(queryNumber));
            builder.append(", callState: ");
            builder.append(callState);
            Logger.i("YuloreLoadInfoUtils", builder.toString());
            IOPNumCallback numCallback = new NumberCallback(queryNumber, call, callerInfo);
            // States 4 and 5 use the incoming-call query, and all other states use the outgoing
            // one. The returned telephone feeds an InfoTask right away; if NumberCallback later
            // succeeds with a recognized result, a second InfoTask runs, so the listener can be
            // called twice.
            if (callState == 4 || callState == 5) {
                telephone = OPYuloreUtil.queryNumberInfoFromIncommingCall(queryNumber, numCallback);
            } else {
                telephone = OPYuloreUtil.queryNumberInfoFromOutgoingCall(queryNumber, numCallback);
            }
            startYuloreQuery(queryNumber, call, callerInfo, telephone);
        }
    }

    /**
     * Each call starts its own AsyncTask, even while another for the same number is still running.
     */
    public final void startYuloreQuery(String number, Call2 call, CallerInfo callerInfo, RecognitionTelephone telephone) {
        new InfoTask(call, callerInfo, telephone).execute(number);
    }

    /**
     * CallNumbers.getNumber picks the number, and an empty result makes loadInfo do nothing.
     */
    public void loadInfoForCall(Call call) {
        loadInfo(CallNumbers.getNumber(call));
    }

    /**
     * Runs off the main thread, either in InfoTask.doInBackground or on the io scheduler. Without
     * a telephone, or with the feature off, the result holds only number and local.
     */
    public final YuloreInfo buildInfo(String number, RecognitionTelephone recognitionTelephone) {
        StringBuilder builder = StringUtils2.newBuilder("buildYuloreInfo number:  ");
        builder.append(PhoneUtils.maskPhoneNumber(number));
        Logger.i("YuloreLoadInfoUtils", builder.toString());
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        YuloreInfo info = new YuloreInfo();
        info.number = number;
        info.local = queryRegion(number);
        Logger.d("YuloreLoadInfoUtils", "recognitionTelephone: " + recognitionTelephone);
        // A localInfoCache entry made by buildInfoFromCursor takes priority. From the recognition
        // result it takes only subName, and it skips tags, flags and the entry id.
        YuloreInfo localInfo = (YuloreInfo) this.localInfoCache.get(number);
        if (localInfo != null) {
            info.name = localInfo.name;
            info.number = localInfo.number;
            info.photo = localInfo.photo;
            info.icon = localInfo.icon;
            if (!(recognitionTelephone == null || !FeatureFlags.isStrangerRecognizeOn())) {
                info.subName = recognitionTelephone.getSubName();
            }
            return info;
        }
        if (!(recognitionTelephone == null || !FeatureFlags.isStrangerRecognizeOn())) {
            info.tagType = recognitionTelephone.getTagType();
            info.markerCount = recognitionTelephone.getMarkerCounter();
            info.riskType = recognitionTelephone.getRiskTypeId();
            StringBuilder sb = StringUtils2.newBuilder("buildYuloreInfo tagType: ");
            sb.append(info.tagType);
            sb.append(" ,markedTimes: ");
            sb.append(info.markerCount);
            sb.append(" ,riskType: ");
            sb.append(info.riskType);
            Logger.i("YuloreLoadInfoUtils", sb.toString());
            // Risk types 2, 3 and 4 replace the name with the risk-type text and the fraud photo
            // and leave yuloreNumber and logo empty, so a later photo fetch falls back to the call
            // number.
            if (info.riskType == 2 || info.riskType == 3 || info.riskType == 4) {
                info.name = recognitionTelephone.getRiskTypeString(this.context);
                if (this.context != null) {
                    info.icon = this.context.getResources().getDrawable(R.drawable.op_fraud_default_photo);
                }
            } else {
                info.yuloreNumber = recognitionTelephone.getNumber();
                info.name = recognitionTelephone.getName();
                info.subName = recognitionTelephone.getSubName();
                info.logo = recognitionTelephone.getLogo();
            }
            String flagType = recognitionTelephone.getFlag(this.context);
            // A non-null flag sets type. A non-empty type swaps the icon for the marks color,
            // which overrides any fraud photo set above and also stops later photo fetches. With 3
            // markers, flagText is "3" followed by the op_number_flag string.
            if (flagType != null) {
                info.type = flagType;
                Logger.d("YuloreLoadInfoUtils", "info.type: " + info.type);
                if (!TextUtils.isEmpty(info.type)) {
                    info.icon = this.context.getResources().getDrawable(R.color.op_ic_icon_marks_photo);
                }
                if (recognitionTelephone.getMarkerCounter() > 0) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(recognitionTelephone.getMarkerCounter());
                    sb2.append(this.context.getString(R.string.op_number_flag));
                    info.flagText = sb2.toString();
                }
                StringBuilder builder2 = StringUtils2.newBuilder("buildYuloreInfo type: ");
                builder2.append(info.type);
                builder2.append(" ,getMarkerCounter: ");
                builder2.append(recognitionTelephone.getMarkerCounter());
                Logger.i("YuloreLoadInfoUtils", builder2.toString());
            }
            info.entryId = recognitionTelephone.getId();
        }
        return info;
    }

    /**
     * Caches the info first so lookups see it before the photo arrives. Only untagged infos fetch
     * a photo, using yuloreNumber in place of number when it is present, and the second cacheInfo
     * merges photo and icon into the entry. The photo fetch and color extraction run on the io
     * scheduler.
     */
    public final void loadPhoto(String number, YuloreInfo yuloreInfo) {
        if (yuloreInfo != null) {
            cacheInfo(number, yuloreInfo);
            if (TextUtils.isEmpty(yuloreInfo.type)) {
                Logger.d("YuloreLoadInfoUtils", "startLoadPhotoFromYulore");
                Single.just(yuloreInfo).map(info -> {
                    BitmapDrawable bitmapDrawable;
                    if (TextUtils.isEmpty(info.yuloreNumber)) {
                        bitmapDrawable = fetchPhotoDrawable(info.entryId, info.number, info.logo);
                    } else {
                        bitmapDrawable = fetchPhotoDrawable(info.entryId, info.yuloreNumber, info.logo);
                    }
                    Logger.d("YuloreLoadInfoUtils", "drawable: " + bitmapDrawable);
                    info.photo = bitmapDrawable;
                    info.icon = createBackgroundDrawable(info.photo);
                    return info;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
                    Logger.d("YuloreLoadInfoUtils", "startLoadPhotoFromYulore finish");
                    cacheInfo(number, info);
                });
            }
        }
    }

    /**
     * Reads the name from column 1, the photo URL from column 2 and the number from column 3, and
     * finds _id by its column name. The photo is fetched synchronously. The result goes into
     * localInfoCache under its number, where buildInfo prefers it.
     */
    public YuloreInfo buildInfoFromCursor(Cursor cursor) {
        String name = cursor.getString(1);
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String number = cursor.getString(3);
        String photoUrl = cursor.getString(2);
        YuloreInfo yuloreInfo = new YuloreInfo();
        yuloreInfo.name = name;
        yuloreInfo.number = number;
        yuloreInfo.photo = fetchPhotoDrawable(id, number, photoUrl);
        yuloreInfo.icon = createBackgroundDrawable(yuloreInfo.photo);
        this.localInfoCache.put(number, yuloreInfo);
        return yuloreInfo;
    }

    /**
     * Returns null when no bitmap comes back or anything throws, so callers must cope with a
     * missing photo. The rest only builds a log line: with debug logging on, or a null uri, the
     * uri is logged as it is.
     */
    public BitmapDrawable fetchPhotoDrawable(String entryId, String yuloreNumber, String imageUri) {
        BitmapDrawable bitmapDrawable;
        try {
            Bitmap bitmap = OPYuloreUtil.getAndSaveYuloreLogoBitmap(OPYuloreUtil.getYulorePhotoUri(entryId, yuloreNumber, imageUri));
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(bitmap);
            } else {
                bitmapDrawable = null;
            }
        } catch (Exception e) {
            Logger.e("YuloreLoadInfoUtils", "e: " + e);
            bitmapDrawable = null;
        }
        StringBuilder builder = StringUtils2.newBuilder("getHttpPhoto imageUri: ");
        if (imageUri == null || DebugLog.isEnabled()) {
            builder.append(imageUri);
        } else {
            if ((Object) imageUri instanceof Uri) {
                Uri uri = (Uri) (Object) imageUri;
                if (!"tel".equals(uri.getScheme())) {
                    builder.append(Logger.toLogString((Object) imageUri));
                    builder.append(", icon: ");
                    builder.append(bitmapDrawable);
                    Logger.d("YuloreLoadInfoUtils", builder.toString());
                    return bitmapDrawable;
                }
                imageUri = uri.getSchemeSpecificPart();
            }
            String uriString = String.valueOf(imageUri);
            // mask dialable characters so numbers do not end up in the log
            StringBuilder sb = new StringBuilder(uriString.length());
            for (char c : uriString.toCharArray()) {
                if (PhoneNumberUtils.isDialable(c)) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            builder.append(sb.toString());
        }
        builder.append(", icon: ");
        builder.append(bitmapDrawable);
        Logger.d("YuloreLoadInfoUtils", builder.toString());
        return bitmapDrawable;
    }

    /**
     * Returns "" for a null context or an empty number, and also when PhoneUtils.featureEnabled is
     * set. Only otherwise is OPYuloreUtil.getRegional asked.
     */
    public final String queryRegion(String number) {
        String regional = "";
        if (this.context == null || TextUtils.isEmpty(number)) {
            return regional;
        }
        if (!PhoneUtils.featureEnabled) {
            regional = OPYuloreUtil.getRegional(number);
        }
        StringBuilder builder = StringUtils2.newBuilder("getLocal location:  ");
        builder.append(PhoneUtils.maskPhoneNumber(regional));
        Logger.i("YuloreLoadInfoUtils", builder.toString());
        return regional;
    }

    /** The yellow page's tag (its type: delivery, agency ...) of the number, if it is known. */
    public String getTag(String number) {
        // Goes through getInfo, so a loosely matching cached number also answers, and as a side
        // effect its entry is stored again under this number.
        YuloreInfo info = getInfo(number);
        return info == null ? null : info.type;
    }
}
