/*
 * Adapts a number-recognition backend to the yellow-page helper interface: each query, report and
 * mark call is forwarded to a shared NumberServiceClient, and a few values are read straight over
 * its binder. init must run first, either through the context constructor or explicitly, because
 * it binds the client, loads the mark categories and reads the support and network flags. Until
 * then mHelper is null and every forwarding method returns null, false or a sentinel. Lookup and
 * photo URIs use the tedyellowpage authority, and recognition results pass through a small JSON
 * format that getYellowPageString writes and getRecognitionTelephone reads.
 */
package com.ixlalor.superyellowpage;

import app.number.ConnectRunnable;
import app.number.NumberServiceClient;
import app.call.model.CallTask;
import yellowpage.sdk.core.model.HotNumber;
import app.call.model.SyncPayload;
import app.number.service.INumberService;
import app.number.task.TaskExecutor;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OPTedHelperImpl
  extends OPYuloreHelper
{
  public static final String AUTHORITY = "tedyellowpage";
  /**
   * Base for every lookup and photo URI built here. isYuloreUri recognises these URIs by the same
   * authority string.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://tedyellowpage");
  public static final String NETWORK_KEY = "op_network_recognize_on";
  public static final String TAG = "OPTedHelperImpl";
  public static final String TED_DEFAULT_ID = "ted_default_id";
  public Context mContext;
  /**
   * Shared client from NumberServiceClient.getInstance. It stays null when the no-argument
   * constructor is used and init is never called.
   */
  public NumberServiceClient mHelper;
  /**
   * Keeps mIsSupport and accessNetworkNeeded in step with the settings that init registered it
   * for. With a null Handler, onChange is not posted to a looper. A read that fails leaves the
   * previous value in place.
   */
  public ContentObserver mObserver = new ContentObserver(null)
  {
    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
      // Both support keys write the same mIsSupport. Only one of them is registered, depending on
      // which key init found.
      if (uri.equals(Settings.Global.getUriFor("op_call_recognition_support")))
      {
        try
        {
          int value = Settings.Global.getInt(OPTedHelperImpl.this.mContext.getContentResolver(), "op_call_recognition_support");
          OPTedHelperImpl helper = OPTedHelperImpl.this;
          boolean support;
          if (value == 1) {
            support = true;
          } else {
            support = false;
          }
          helper.mIsSupport = support;
          StringBuilder message = new StringBuilder();
          message.append("onChange emergencyAffordanceNeeded = ");
          message.append(value);
          Log.d("OPTedHelperImpl", message.toString());
        }
        catch (Exception e)
        {
          StringBuilder message = new StringBuilder();
          message.append("onChange getInt emergencyAffordanceNeeded e = ");
          message.append(e.toString());
          Log.d("OPTedHelperImpl", message.toString());
        }
      }
      else if (uri.equals(Settings.Global.getUriFor("op_voice_recording_supported_by_mcc")))
      {
        try
        {
          int value = Settings.Global.getInt(OPTedHelperImpl.this.mContext.getContentResolver(), "op_voice_recording_supported_by_mcc");
          OPTedHelperImpl helper = OPTedHelperImpl.this;
          boolean support;
          if (value == 1) {
            support = true;
          } else {
            support = false;
          }
          helper.mIsSupport = support;
          StringBuilder message = new StringBuilder();
          message.append("onChange old emergencyAffordanceNeeded = ");
          message.append(value);
          Log.d("OPTedHelperImpl", message.toString());
        }
        catch (Exception e)
        {
          StringBuilder message = new StringBuilder();
          message.append("onChange getInt old emergencyAffordanceNeeded e = ");
          message.append(e.toString());
          Log.d("OPTedHelperImpl", message.toString());
        }
      }
      else if (uri.equals(Settings.System.getUriFor("op_network_recognize_on")))
      {
        try
        {
          int value = Settings.System.getInt(OPTedHelperImpl.this.mContext.getContentResolver(), "op_network_recognize_on");
          if (value == 1) {
            OPTedHelperImpl.this.accessNetworkNeeded = true;
          } else {
            OPTedHelperImpl.this.accessNetworkNeeded = false;
          }
          StringBuilder message = new StringBuilder();
          message.append("onChange network = ");
          message.append(value);
          Log.d("OPTedHelperImpl", message.toString());
        }
        catch (Exception e)
        {
          StringBuilder message = new StringBuilder();
          message.append("onChange getInt network e = ");
          message.append(e.toString());
          Log.d("OPTedHelperImpl", message.toString());
        }
      }
    }
  };
  /**
   * Stays null until init fills it with the six mark categories. getAllMarkClassifies returns null
   * before then.
   */
  public List<Integer> mAllMarkClassifies = null;
  /**
   * Read by all four isSupport* methods. It stays false unless a support setting reads exactly 1.
   */
  public boolean mIsSupport = false;
  /**
   * Starts true but is overwritten in init. If the setting is missing, its default of -1 turns
   * this false. Copied into every CallTask as networkAccessible.
   */
  public boolean accessNetworkNeeded = true;
  
  /**
   * Does not call init, so mContext and mHelper stay null until init is called separately.
   */
  public OPTedHelperImpl()
  {
    Log.i("OPTedHelperImpl", "OPYuloreHelperImpl created");
  }
  
  public OPTedHelperImpl(Context context)
  {
    init(context);
  }
  
  /**
   * Uses the network ISO only on GSM phones, otherwise or when it is empty falls back to the SIM
   * ISO, and returns "" when both are empty. Uppercasing with Locale.US avoids locale-dependent
   * case rules, so "cn" becomes "CN" on any device.
   */
  public static String getCurrentCountryIso(TelephonyManager manager)
  {
    String countryIso;
    if (isNetworkCountryCodeAvailable(manager)) {
      countryIso = getNetworkBasedCountryIso(manager);
    } else {
      countryIso = null;
    }
    if (TextUtils.isEmpty(countryIso)) {
      countryIso = getSimBasedCountryIso(manager);
    }
    if (TextUtils.isEmpty(countryIso)) {
      return "";
    }
    return countryIso.toUpperCase(Locale.US);
  }
  
  public static String getNetworkBasedCountryIso(TelephonyManager manager)
  {
    return manager.getNetworkCountryIso();
  }
  
  public static String getSimBasedCountryIso(TelephonyManager manager)
  {
    return manager.getSimCountryIso();
  }
  
  // Phone type 1 is GSM.
  public static boolean isNetworkCountryCodeAvailable(TelephonyManager manager)
  {
    return manager.getPhoneType() == 1;
  }
  
  private void threadInit()
  {
    StringBuilder message = new StringBuilder();
    message.append("threadInit mAllMarkClassifies = ");
    message.append(this.mAllMarkClassifies);
    Log.d("OPTedHelperImpl", message.toString());
  }
  
  @Override
  public boolean deleteMark(Context context, String number)
  {
    // The field is read into a local once, so the null check and the call use the same reference.
    NumberServiceClient helper = this.mHelper;
    if (helper != null) {
      helper.reportNumber(number);
    }
    // Returns true even when there is no client and nothing was reported.
    return true;
  }
  
  // Talks to the bound number service directly through its binder proxy.
  @Override
  public boolean enableAutoConnection(Context context, boolean enable)
  {
    // Returns false when the client is missing or not connected, when its service is null, or when
    // the transaction throws. Otherwise the reply int is converted, with nonzero meaning true.
    NumberServiceClient helper = this.mHelper;
    boolean enabled = false;
    if ((helper != null) && (helper.isConnected())) {
      try
      {
        INumberService service = helper.service;
        if (service != null)
        {
          INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy)service;
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            // The descriptor token must match what the service expects, or readException throws
            // and the result stays false.
            data.writeInterfaceToken("com.recognize.number.service.INumberService");
            data.writeInt(enable ? 1 : 0);
            proxy.mRemote.transact(13, data, reply, 0);
            reply.readException();
            enabled = reply.readInt() != 0;
          }
          finally
          {
            // Both parcels come from a pool and are recycled in finally, so they go back to the
            // pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
          }
        }
      }
      catch (Exception e)
      {
        StringBuilder message = new StringBuilder();
        message.append("RemoteException emit: ");
        message.append(e);
        Log.e("a.f.a.a", message.toString());
      }
    }
    return enabled;
  }
  
  @Override
  public List<OPYellowPageFlag> getAllMarkClassifies(Context context)
  {
    // Builds a new flag list each call from the stored type codes. For each code, OPClassifies
    // supplies the mark classify and a localised display name. The order follows init's list.
    if (this.mAllMarkClassifies != null)
    {
      ArrayList<OPYellowPageFlag> flags = new ArrayList<>(this.mAllMarkClassifies.size());
      for (int i = 0; i < this.mAllMarkClassifies.size(); i++)
      {
        OPYellowPageFlagData flagData = new OPYellowPageFlagData();
        flagData.type = this.mAllMarkClassifies.get(i).intValue();
        flagData.markClassify = OPClassifies.getMarkClassifyFromType(flagData.type);
        flagData.displayName = OPClassifies.getStringFromType(context, flagData.type);
        flags.add(new OPYellowPageFlag(flagData));
      }
      return flags;
    }
    return null;
  }
  
  @Override
  public Bitmap getAndSaveYuloreLogoBitmap(Uri uri)
  {
    // Returns null when no bytes come back, and decodeByteArray may also return null for data it
    // cannot decode.
    byte[] logoBytes = getAndSaveYuloreLogoBytes(uri);
    if (logoBytes != null) {
      return BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
    }
    return null;
  }
  
  @Override
  public byte[] getAndSaveYuloreLogoBytes(Uri uri)
  {
    if ((this.mHelper != null) && (uri != null))
    {
      // The url query parameter is the one getYulorePhotoUri attaches, so photo URIs built here
      // can be passed straight in.
      String url = uri.getQueryParameter("url");
      return this.mHelper.queryBytes(url);
    }
    return null;
  }
  
  @Override
  public ListDecodeData getDecodeDataAll(Context context)
  {
    // Returns null only when there is no client. Whenever a client exists, the result is an
    // OPListTedHotNumber, wrapping null if the client is disconnected, the service is missing or
    // transaction 17 fails.
    NumberServiceClient helper = this.mHelper;
    OPListTedHotNumber hotNumberList = null;
    if (helper != null)
    {
      ArrayList<HotNumber> hotNumbers;
      if (helper.isConnected()) {
        try
        {
          INumberService service = helper.service;
          if (service != null)
          {
            INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy)service;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
              data.writeInterfaceToken("com.recognize.number.service.INumberService");
              proxy.mRemote.transact(17, data, reply, 0);
              reply.readException();
              // Reads a typed list of HotNumber using its CREATOR, matching a list the service
              // wrote with writeTypedList.
              hotNumbers = reply.createTypedArrayList(HotNumber.CREATOR);
            }
            finally
            {
              reply.recycle();
              data.recycle();
            }
          }
          else {
            hotNumbers = null;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          hotNumbers = null;
        }
      } else {
        hotNumbers = null;
      }
      hotNumberList = new OPListTedHotNumber(hotNumbers);
    }
    return hotNumberList;
  }
  
  @Override
  public long getDecodeDataVersion(Context context)
  {
    // Three outcomes: -1 when there is no client, 0 when it is disconnected, the service is null
    // or the call fails, and otherwise the long from transaction 16. A caller can therefore tell a
    // missing client apart from an unavailable service.
    NumberServiceClient helper = this.mHelper;
    if (helper != null)
    {
      if (helper.isConnected()) {
        try
        {
          INumberService service = helper.service;
          if (service != null)
          {
            INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy)service;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
              data.writeInterfaceToken("com.recognize.number.service.INumberService");
              proxy.mRemote.transact(16, data, reply, 0);
              reply.readException();
              return reply.readLong();
            }
            finally
            {
              reply.recycle();
              data.recycle();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return 0L;
    }
    return -1L;
  }
  
  @Override
  public String getFormatUrl(String url, long time)
  {
    // Passes the url on to queryLocation. The time argument is ignored.
    if (this.mHelper != null) {
      return this.mHelper.queryLocation(url);
    }
    return null;
  }
  
  @Override
  public boolean getNetworkAccessStatus(Context context)
  {
    // False covers every failure path: no client, not connected, null service, or an exception.
    // Only a nonzero reply to transaction 14 yields true.
    NumberServiceClient helper = this.mHelper;
    if (helper != null)
    {
      if (helper.isConnected()) {
        try
        {
          INumberService service = helper.service;
          if (service != null)
          {
            INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy)service;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
              data.writeInterfaceToken("com.recognize.number.service.INumberService");
              proxy.mRemote.transact(14, data, reply, 0);
              reply.readException();
              return reply.readInt() != 0;
            }
            finally
            {
              reply.recycle();
              data.recycle();
            }
          }
        }
        catch (Exception e)
        {
          StringBuilder message = new StringBuilder();
          message.append("RemoteException emit: ");
          message.append(e);
          Log.e("a.f.a.a", message.toString());
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public String getRegional(Context context, String number)
  {
    // Delegates the lookup to the client. The context argument is not used.
    if (this.mHelper != null) {
      return this.mHelper.queryCarrierLocation(number);
    }
    return null;
  }
  
  @Override
  public String getYellowPageString(RecognitionTelephone telephone)
  {
    // Produces the JSON that getRecognitionTelephone parses. Type 0 describes a yellow-page entry
    // with id, name, photo and number. Type 1 describes a mark with flagType, customMark and
    // counter. Null comes back for foreign types, for a non-entry with flag type -1, or on a JSON
    // error.
    if ((telephone != null) && ((telephone instanceof OPTedRecognitionNumber)))
    {
      OPTedRecognitionNumber number = (OPTedRecognitionNumber)telephone;
      // An entry takes priority: when isYulore is true, mark fields are never written, even if a
      // flag type is set.
      if (number.isYulore()) {
        try
        {
          JSONObject json = new JSONObject();
          json.put("type", 0).put("id", number.getId()).put("name", number.getName()).put("photo", number.getLogo()).put("number", number.getNumber());
          return json.toString();
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          return null;
        }
      }
      try
      {
        int flagType = number.getFlagType();
        if (flagType != -1)
        {
          JSONObject json = new JSONObject();
          json.put("type", 1);
          if (number.isCustomMark()) {
            json.put("customMark", true);
          } else {
            json.put("customMark", false);
          }
          json.put("flagType", flagType);
          json.put("counter", number.getMarkerCounter());
          return json.toString();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  @Override
  public Uri getYuloreLookupUri(String id, String number, String photo)
  {
    return AUTHORITY_URI.buildUpon().appendPath(id).appendPath(number).appendPath(photo).build();
  }
  
  @Override
  public Uri getYulorePhotoUri(String id, String number, String photoUrl)
  {
    // A real id keeps the supplied photoUrl as it is. An empty id or the default id with no usable
    // photoUrl (empty or the literal "null") falls back to a bundled asset named after the number.
    // If the resulting photoUrl is empty, the result is null.
    boolean empty = TextUtils.isEmpty(id);
    String photoId = "ted_default_id";
    if ((!empty) && (!"ted_default_id".equals(id))) {
      photoId = id;
    }
    else if ((TextUtils.isEmpty(photoUrl)) || ("null".equals(photoUrl)))
    {
      // Strip the area code prefix to get the bundled asset name.
      if (number.startsWith("0"))
      {
        // Numbers starting 01 or 02 lose three characters and other 0-prefixed numbers lose four.
        // For example, "02012345678" becomes "12345678" and "07551234" becomes "1234". Numbers too
        // short to strip are kept whole.
        if ((!number.startsWith("01")) && (!number.startsWith("02"))) {
          if (number.length() > 4) {
            number = number.substring(4);
          }
        } else if (number.length() > 3) {
          number = number.substring(3);
        }
      }
      StringBuilder assetUrl = new StringBuilder();
      assetUrl.append("local://assets/");
      assetUrl.append(number);
      assetUrl.append(".png");
      photoUrl = assetUrl.toString();
    }
    if (!TextUtils.isEmpty(photoUrl))
    {
      // The photo id becomes the only path segment and the url rides as a query parameter, which
      // getAndSaveYuloreLogoBytes reads back.
      Uri.Builder builder = AUTHORITY_URI.buildUpon().appendPath(photoId);
      builder.appendQueryParameter("url", photoUrl);
      return builder.build();
    }
    return null;
  }
  
  @Override
  public Uri getYulorePhotoUriFromYuloreUri(Context context, Uri uri)
  {
    // The segment count tells which lookup builder made the URI. Three segments are id, number and
    // photo. Four are id, number, name and photo, so the name at index 2 is skipped. Any other
    // count returns null.
    List<String> pathSegments = uri.getPathSegments();
    if (pathSegments.size() == 3) {
      return getYulorePhotoUri(pathSegments.get(0), pathSegments.get(1), pathSegments.get(2));
    }
    if (pathSegments.size() == 4) {
      return getYulorePhotoUri(pathSegments.get(0), pathSegments.get(1), pathSegments.get(3));
    }
    return null;
  }
  
  @Override
  public void init(Context context)
  {
    Log.i("OPTedHelperImpl", "init start");
    // The application context is preferred so the helper does not hold an activity. The context
    // passed in is used only if getApplicationContext returns null.
    this.mContext = context.getApplicationContext();
    if (this.mContext == null) {
      this.mContext = context;
    }
    this.mHelper = NumberServiceClient.getInstance(context);
    NumberServiceClient helper = this.mHelper;
    // Not bound to the number service yet: connect on a worker thread.
    if (helper.service == null)
    {
      TaskExecutor taskThread = new TaskExecutor("a.f.a.a");
      taskThread.executor.execute(new ConnectRunnable(helper));
    }
    try
    {
      // The -1 default means a missing setting makes accessNetworkNeeded false, not its initial
      // true.
      int value = Settings.System.getInt(context.getContentResolver(), "op_network_recognize_on", -1);
      if (value == 1) {
        this.accessNetworkNeeded = true;
      } else {
        this.accessNetworkNeeded = false;
      }
      // The observer is registered even when the value is -1, so a later write of 1 turns network
      // access on.
      context.getContentResolver().registerContentObserver(Settings.System.getUriFor("op_network_recognize_on"), false, this.mObserver);
      StringBuilder message = new StringBuilder();
      message.append("init network = ");
      message.append(value);
      Log.d("OPTedHelperImpl", message.toString());
    }
    catch (Exception e)
    {
      StringBuilder message = new StringBuilder();
      message.append("init getInt network e = ");
      message.append(e.toString());
      Log.d("OPTedHelperImpl", message.toString());
    }
    // This order is what getAllMarkClassifies exposes to callers.
    this.mAllMarkClassifies = new ArrayList<>(6);
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_NO_MARK));
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_PROMOTE_SALES));
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_PHISHING_CALL));
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_HARASSING_CALL));
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_REAL_ESTATE));
    this.mAllMarkClassifies.add(Integer.valueOf(OPClassifies.CLASSIFY_EXPRESS_SERVICE));
    try
    {
      // getInt without a default throws SettingNotFoundException when the key is absent. That
      // exception is what routes control to the older key below.
      int value = Settings.Global.getInt(context.getContentResolver(), "op_call_recognition_support");
      StringBuilder message = new StringBuilder();
      message.append("init emergencyAffordanceNeeded = ");
      message.append(value);
      Log.d("OPTedHelperImpl", message.toString());
      this.mIsSupport = value == 1;
      context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("op_call_recognition_support"), false, this.mObserver);
    }
    catch (Settings.SettingNotFoundException e)
    {
      // Fall back to the older support setting.
      try
      {
        // The older key is read with a -1 default, so it cannot throw for a missing key.
        // mIsSupport becomes false and the observer is still registered on this key.
        int value = Settings.Global.getInt(context.getContentResolver(), "op_voice_recording_supported_by_mcc", -1);
        StringBuilder message = new StringBuilder();
        message.append("init old emergencyAffordanceNeeded = ");
        message.append(value);
        Log.d("OPTedHelperImpl", message.toString());
        this.mIsSupport = value == 1;
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("op_voice_recording_supported_by_mcc"), false, this.mObserver);
      }
      catch (Exception fallbackError)
      {
        fallbackError.printStackTrace();
      }
    }
    catch (Exception e)
    {
      // Any other failure leaves mIsSupport false and registers no support observer.
      StringBuilder message = new StringBuilder();
      message.append("init getInt emergencyAffordanceNeeded e = ");
      message.append(e.toString());
      Log.d("OPTedHelperImpl", message.toString());
    }
    Log.i("OPTedHelperImpl", "init end");
  }
  
  @Override
  public boolean isMatchYellowPage(RecognitionTelephone telephone, RecognitionTelephone otherTelephone)
  {
    // True only when both values are OPTedRecognitionNumber and all four fields of the first are
    // non-null and equal to the second's. Two numbers whose ids are both null do not match.
    if ((telephone != null) && ((telephone instanceof OPTedRecognitionNumber)) && (otherTelephone != null) && ((otherTelephone instanceof OPTedRecognitionNumber)))
    {
      OPTedRecognitionNumber number = (OPTedRecognitionNumber)telephone;
      OPTedRecognitionNumber otherNumber = (OPTedRecognitionNumber)otherTelephone;
      if ((number.getId() != null) && (number.getId().equals(otherNumber.getId())) && (number.getName() != null) && (number.getName().equals(otherNumber.getName())) && (number.getLogo() != null) && (number.getLogo().equals(otherNumber.getLogo())) && (number.getNumber() != null) && (number.getNumber().equals(otherNumber.getNumber()))) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public boolean isSuportShopDetail()
  {
    // All four capability queries share mIsSupport, so a single settings change turns them on or
    // off together.
    return this.mIsSupport;
  }
  
  @Override
  public boolean isSuportStatement()
  {
    return this.mIsSupport;
  }
  
  @Override
  public boolean isSupport()
  {
    return this.mIsSupport;
  }
  
  @Override
  public boolean isSupportFlag()
  {
    return this.mIsSupport;
  }
  
  @Override
  public boolean isYuloreUri(Context context, Uri uri)
  {
    return (uri != null) && ("tedyellowpage".equals(uri.getAuthority()));
  }
  
  @Override
  public boolean markNumber(Context context, String number, OPYellowPageFlag flag, int markType, int markCount)
  {
    // Reports only when the flag carries OPYellowPageFlagData, whose markClassify and type fill in
    // the report. The method still returns true when nothing was reported.
    if ((this.mHelper != null) && (flag != null) && (flag.getData() != null) && ((flag.getData() instanceof OPYellowPageFlagData)))
    {
      OPYellowPageFlagData flagData = (OPYellowPageFlagData)flag.getData();
      this.mHelper.reportCall(number, flagData.markClassify, markType, markCount, flagData.type);
    }
    return true;
  }
  
  @Override
  public void startShopDetailActivity(Context context, Uri uri)
  {
    // startActivity is not guarded here, unlike startStatement, so an exception from it reaches
    // the caller.
    Intent intent = new Intent();
    intent.setClassName("com.ixlalor.contacts", "com.ixlalor.contacts.ted.OneplusTedQuickContactActivity");
    intent.setData(uri);
    context.startActivity(intent);
  }
  
  @Override
  public void startStatement(Context context, Uri uri)
  {
    Intent intent = new Intent();
    intent.setClassName("com.ixlalor.contacts", "com.ixlalor.contacts.ted.NumberRecognitionStatement");
    intent.setData(uri);
    // Failures to launch are caught and printed, so the caller gets no signal that the activity
    // did not start.
    try
    {
      context.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void statementCorrectName(String number, String id, String name, String correctName, String note)
  {
    NumberServiceClient helper = this.mHelper;
    if (helper != null) {
      helper.reportDetail(number, id, name, correctName, note);
    }
  }
  
  @Override
  public OPTedRecognitionNumber getRecognitionTelephone(String yellowPageString)
  {
    try
    {
      // Parses the format written by getYellowPageString. A missing type throws JSONException and
      // returns null. Type 0 builds an entry and type 1 a mark. Any other type returns null. The
      // opt* getters yield "", 0 or false for absent fields.
      JSONObject json = new JSONObject(yellowPageString);
      int type = json.getInt("type");
      if (type == 0) {
        return new OPTedRecognitionNumber(json.optString("id"), json.optString("name"), json.optString("photo"), json.optString("number"));
      }
      if (type == 1) {
        return new OPTedRecognitionNumber(json.optInt("flagType"), json.optBoolean("customMark"), json.optInt("counter"));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber queryCalllogNumberInfo(Context context, String number, long duration, int operation, IOPNumCallback callback)
  {
    if (this.mHelper != null)
    {
      // Only operations 1 to 5 are copied. Other values leave operationType at whatever the
      // builder starts with.
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 0;
      if (operation == 1) {
        builder.operationType = 1;
      } else if (operation == 2) {
        builder.operationType = 2;
      } else if (operation == 3) {
        builder.operationType = 3;
      } else if (operation == 4) {
        builder.operationType = 4;
      } else if (operation == 5) {
        builder.operationType = 5;
      }
      builder.number = number;
      // The long duration is narrowed to int, so a value above Integer.MAX_VALUE wraps around.
      builder.duration = ((int)duration);
      builder.networkAccessible = this.accessNetworkNeeded;
      NumCallback numCallback = new NumCallback(callback);
      // The caller's callback is wrapped in NumCallback and handed to the async query. Whatever
      // payload comes back at once is wrapped, and a null payload gives a null result.
      SyncPayload payload = this.mHelper.queryNumberAsync(builder.build(), numCallback);
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber queryYellowpageNumberInfo(Context context, String number, long duration, int operation, IOPNumCallback callback)
  {
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      // Same as queryCalllogNumberInfo except for dataType 4. It also uses the async path with the
      // wrapped callback.
      builder.dataType = 4;
      if (operation == 1) {
        builder.operationType = 1;
      } else if (operation == 2) {
        builder.operationType = 2;
      } else if (operation == 3) {
        builder.operationType = 3;
      } else if (operation == 4) {
        builder.operationType = 4;
      } else if (operation == 5) {
        builder.operationType = 5;
      }
      builder.number = number;
      builder.duration = ((int)duration);
      builder.networkAccessible = this.accessNetworkNeeded;
      NumCallback numCallback = new NumCallback(callback);
      SyncPayload payload = this.mHelper.queryNumberAsync(builder.build(), numCallback);
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber querySMSNumberInfo(Context context, String number, String messageBody, int operation, long time)
  {
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 1;
      // SMS queries accept only operations 1 and 2. Any other value leaves operationType unset on
      // the builder.
      if (operation != 1)
      {
        if (operation == 2) {
          builder.operationType = 2;
        }
      }
      else {
        builder.operationType = 1;
      }
      builder.number = number;
      if (messageBody != null) {
        builder.messageBody = messageBody;
      }
      builder.networkAccessible = this.accessNetworkNeeded;
      // Synchronous query, with no callback. The time argument is not used.
      SyncPayload payload = this.mHelper.queryNumber(builder.build());
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber queryNumberInfo(Context context, boolean flag, String number, long duration, int operation, long time)
  {
    // The flag and time arguments have no effect. This is the same synchronous dataType 0 query as
    // the five-argument overload.
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 0;
      if (operation == 1) {
        builder.operationType = 1;
      } else if (operation == 2) {
        builder.operationType = 2;
      } else if (operation == 3) {
        builder.operationType = 3;
      } else if (operation == 4) {
        builder.operationType = 4;
      } else if (operation == 5) {
        builder.operationType = 5;
      }
      builder.number = number;
      builder.duration = ((int)duration);
      builder.networkAccessible = this.accessNetworkNeeded;
      SyncPayload payload = this.mHelper.queryNumber(builder.build());
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber querySMSNumberInfo(Context context, String number, String messageBody, int operation, IOPNumCallback callback)
  {
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 1;
      if (operation != 1)
      {
        if (operation == 2) {
          builder.operationType = 2;
        }
      }
      else {
        builder.operationType = 1;
      }
      builder.number = number;
      if (messageBody != null) {
        builder.messageBody = messageBody;
      }
      builder.networkAccessible = this.accessNetworkNeeded;
      // Async twin of the synchronous SMS query. The builder is filled the same way and the
      // callback is wrapped in NumCallback.
      NumCallback numCallback = new NumCallback(callback);
      SyncPayload payload = this.mHelper.queryNumberAsync(builder.build(), numCallback);
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber queryNumberInfo(Context context, String number, long duration, int operation, long time)
  {
    // Synchronous dataType 0 query. The time argument is ignored.
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 0;
      if (operation == 1) {
        builder.operationType = 1;
      } else if (operation == 2) {
        builder.operationType = 2;
      } else if (operation == 3) {
        builder.operationType = 3;
      } else if (operation == 4) {
        builder.operationType = 4;
      } else if (operation == 5) {
        builder.operationType = 5;
      }
      builder.number = number;
      builder.duration = ((int)duration);
      builder.networkAccessible = this.accessNetworkNeeded;
      SyncPayload payload = this.mHelper.queryNumber(builder.build());
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }
  
  @Override
  public OPTedRecognitionNumber queryNumberInfo(Context context, String number, long duration, int operation, IOPNumCallback callback)
  {
    // Unlike the other number queries, this callback overload uses dataType 3 rather than 0.
    if (this.mHelper != null)
    {
      CallTask.Builder builder = new CallTask.Builder();
      builder.dataType = 3;
      if (operation == 1) {
        builder.operationType = 1;
      } else if (operation == 2) {
        builder.operationType = 2;
      } else if (operation == 3) {
        builder.operationType = 3;
      } else if (operation == 4) {
        builder.operationType = 4;
      } else if (operation == 5) {
        builder.operationType = 5;
      }
      builder.number = number;
      builder.duration = ((int)duration);
      builder.networkAccessible = this.accessNetworkNeeded;
      NumCallback numCallback = new NumCallback(callback);
      SyncPayload payload = this.mHelper.queryNumberAsync(builder.build(), numCallback);
      if (payload != null) {
        return new OPTedRecognitionNumber(payload);
      }
    }
    return null;
  }

  @Override
  public int getDefaultRecognizeOn() {
    // Always 0 in this implementation.
    return 0;
  }
  
  @Override
  public Uri getYuloreLookupUri(String id, String number, String name, String photo) {
    // Four-segment form with name between number and photo. getYulorePhotoUriFromYuloreUri reads
    // the photo from index 3 for this shape.
    return AUTHORITY_URI.buildUpon().appendPath(id).appendPath(number).appendPath(name).appendPath(photo).build();
  }
}
