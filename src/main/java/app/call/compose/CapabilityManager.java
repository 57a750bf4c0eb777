/*
 * Tracks which contacts support IP voice and video calls by caching capability results from an RCS
 * client service and telling registered listeners when the cache changes. The single instance is
 * reached through InstanceHolder. Its Context is static and is assigned a value only by
 * isRcsInstalled, so that call has to come before init, toContactId or formatContactNumber. init
 * connects the client, records support and online state, then registers capabilitiesListener,
 * whose callbacks fill capabilitiesMap for getVideoCallSupport and getVoiceCallSupport to read.
 * destroy drops the context, listeners and cache, and nothing shown recreates them.
 */
package app.call.compose;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garvivan.services.rcs.RcsClientApi;
import com.garvivan.services.rcs.RcsServiceListener;
import com.garvivan.services.rcs.capability.Capabilities;
import com.garvivan.services.rcs.capability.CapabilitiesListener;
import com.garvivan.services.rcs.capability.CapabilityApi;
import com.garvivan.services.rcs.contact.ContactId;
import com.garvivan.services.rcs.contact.ContactUtil;
import com.garvivan.services.rcs.support.SupportApi;
import com.garvivan.services.rcs.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CapabilityManager{
    
    /**
     * Tri-state answer where NO_RESULT means nothing is cached for the contact yet, which is
     * distinct from a cached UNSUPPORT.
     */
    public static enum CapabilityResult{
        NO_RESULT,
        SUPPORT,
        UNSUPPORT
    };
    
    //rcs enabled
    public static boolean supportAvailable= true;
    /**
     * Cached online flag: isOnline queries the service again only while this is false, so once
     * true it stays true until the next connect rewrites it.
     */
    public static boolean capOnline = false;
    public static Context context = null;
    
    /**
     * Each received result is stored under the formatted ContactId and every listener is told, so
     * the cache uses the same key form as the lookup methods.
     */
    public CapabilitiesListener capabilitiesListener = new CapabilitiesListener() {

        @Override
        public void onCapabilitiesReceived(String contactId, Capabilities capabilities) {
            try{
                ContactId cid = ContactUtil.getInstance(context).formatContact(contactId);
                // destroy sets the map and the list to null, so callbacks that arrive after
                // destroy skip these steps instead of failing.
                if(null != capabilitiesMap){
                    capabilitiesMap.put(cid, capabilities);
                }
                if(null != listeners){
                    for(CapabilityListener listener:listeners){
                        listener.onChanged();
                    }
                }
            }catch(Exception e){
                LogHelper.w(e.getMessage());
            }
        }

        @Override
        public void onErrorReceived(String arg0, int arg1, int arg2, String arg3) {
            // Only the last four characters of the contact id are logged; an empty id or one
            // shorter than four characters is logged as an empty string.
            String number = "";
            if(!TextUtils.isEmpty(arg0) && arg0.length() >= 4){
                number = arg0.substring(arg0.length() - 4);
            }
            LogHelper.e("onCapabilitiesReceived, contactId= " + number  + " type = " + arg1 + " status = " + arg2 + "reason = " + arg3);
            
        }
        
    };
    
    public List<CapabilityListener> listeners= new ArrayList<CapabilityListener>();
    /**
     * Keyed by ContactId, so a lookup hits only when formatting the queried number yields a key
     * equal to the one stored from the callback.
     */
    public HashMap<ContactId,Capabilities> capabilitiesMap = new HashMap<ContactId,Capabilities>();
    
    /**
     * The instance is built when InstanceHolder is first accessed, and JVM class initialization
     * makes that creation happen once.
     */
    public static class InstanceHolder{
        public static CapabilityManager instance = new CapabilityManager();
    }
    
    private CapabilityManager(){
    }
    
    /**
     * Also stores the Context used by every other method, then scans installed applications,
     * uninstalled-but-retained ones included, for a fixed package name.
     */
    public static boolean isRcsInstalled(Context c){
        context = c;
        boolean isRcsApp = false;
        LogHelper.d("isRcsSupport config is " + context.getResources().getConfiguration()); 
        for (ApplicationInfo info2 : c.getPackageManager()
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if ("com.garvivan.rcs".equals(info2.packageName)) {
                isRcsApp = true;
                break;
            }
        }
        return isRcsApp;
    }
    
    public static boolean isOnline(){
        // Returns false without touching the cached flag when support is off or the client service
        // is not connected.
        if(supportAvailable && RcsClientApi.isServiceConnected()){
            if(!capOnline){
                try {
                    capOnline = CapabilityApi.getInstance().isCapOnline();
                } catch (Exception e) {
                    LogHelper.w(e.getMessage());
                }
            }
            LogHelper.v("isonline: " + capOnline);
            return capOnline;
        }
        LogHelper.v("isonline: " + false);
        return false;
    }
    
    public void init(){
        // Uses the static context, so isRcsInstalled must have run first.
        RcsClientApi.init(context, new RcsServiceListener() {
            @Override
            public void onServiceConnected() {
                LogHelper.i("ClientApi connected");
                supportAvailable = SupportApi.getInstance().isAvailable(context);
                try {
                    capOnline = CapabilityApi.getInstance().isCapOnline();
                } catch (Exception e) {
                    // A failed query counts as offline.
                    capOnline = false;
                    LogHelper.w(e.getMessage());
                }
                LogHelper.v("init rcs enable: " + supportAvailable + ",register: " + capOnline);
                // Runs on every connect; registerListener removes the listener before adding it,
                // so repeated connects leave a single registration.
                registerListener();
            }

            @Override
            public void onServiceDisconnected(ReasonCode error) {
                LogHelper.i("ClientApi disconnected");
            }
        });
    }
    
    /**
     * After this, addListener ignores new listeners, both lookup methods return UNSUPPORT, and
     * refreshCapabilities ends in its catch because capabilitiesMap is null.
     */
    public void destroy(){
        LogHelper.d(this + " destoryUceService");
        context = null;
        if(null != listeners){
            listeners.clear();
            listeners = null;
        }
        if(null != capabilitiesMap){
            capabilitiesMap.clear();
            capabilitiesMap = null;
        }
        try {
            LogHelper.d(this + " removeListener");
            CapabilityApi.getInstance().removeCapabilitiesListener(capabilitiesListener);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
    }

    public void registerListener(){
        try {
            LogHelper.d(this + " addUceListener");
            CapabilityApi.getInstance().removeCapabilitiesListener(capabilitiesListener);
            CapabilityApi.getInstance().addCapabilitiesListener(capabilitiesListener);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
    }

    /**
     * Returns null when formatting fails, including when the static context is still null.
     */
    public final ContactId toContactId(String number){
        ContactId cid = null;
        try{
            LogHelper.d("getContactIdFormNumber config is " + context.getResources().getConfiguration());
            cid = ContactUtil.getInstance(context).formatContact(number);
        }catch(Exception e){
            LogHelper.w(e.getMessage());
        }
        return cid;
    }


    
    /**
     * Falls back to the unchanged input on any failure, including a null context or a null
     * ContactId.
     */
    public static String formatContactNumber(String number){
        String contactNumber = number;
        try{
            LogHelper.d("isRcsSupport config is " + context.getResources().getConfiguration());
            ContactId cid = ContactUtil.getInstance(context).formatContact(number);
            contactNumber = cid.toString();
        }catch(Exception e){
            
        }
        return contactNumber;
    }

    /**
     * Only asks the service; the cache is filled later when capabilitiesListener receives the
     * result.
     */
    public void requestCapabilities(String number,boolean forceUpdate){
        try {
            ContactId cid = toContactId(number);
            CapabilityApi.getInstance().requestContactCapabilities(cid,forceUpdate);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
    }
    
    /**
     * Reads what the service already holds and caches it at once; a null result leaves the cache
     * and listeners untouched.
     */
    public void refreshCapabilities(String number){
        try {
            ContactId cid = toContactId(number);
            Capabilities capabilities = CapabilityApi.getInstance().getContactCapabilities(cid);
            if(null != capabilities){
                capabilitiesMap.put(cid, capabilities);
                if(null != listeners){
                    for(CapabilityListener listener:listeners){
                        listener.onChanged();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
    }
    
    public Capabilities getOwnCapabilities(){
        Capabilities capabilities = null;
        try {
            capabilities = CapabilityApi.getInstance().getMyCapabilities();
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
        return capabilities;
    }
    
    public CapabilityResult getVideoCallSupport(String number){
        // A destroyed manager or an empty number gives UNSUPPORT, not NO_RESULT.
        if(null != capabilitiesMap && !TextUtils.isEmpty(number)){
            ContactId cid = toContactId(number);
            Capabilities capabilities = capabilitiesMap.get(cid);
            if(null == capabilities){
                // Nothing is cached yet; a caller can use requestCapabilities and wait for
                // onChanged.
                return CapabilityResult.NO_RESULT;
            }
            return capabilities.isIPVideoCallSupported() ? CapabilityResult.SUPPORT: CapabilityResult.UNSUPPORT;
        }
        return CapabilityResult.UNSUPPORT;
    }
    
    public CapabilityResult getVoiceCallSupport(String number){
        // Same lookup as getVideoCallSupport, but it reads the voice flag.
        if(null != capabilitiesMap && !TextUtils.isEmpty(number)){
            ContactId cid = toContactId(number);
            Capabilities capabilities = capabilitiesMap.get(cid);
            if(null == capabilities){
                return CapabilityResult.NO_RESULT;
            }
            return capabilities.isIPVoiceCallSupported() ? CapabilityResult.SUPPORT: CapabilityResult.UNSUPPORT;
        }
        return CapabilityResult.UNSUPPORT;
    }

    public void addListener(CapabilityListener l){
        if(null != listeners){
            listeners.add(l);
        }
    }
    
    public interface CapabilityListener{
        void onChanged();
    }
    
    /**
     * Numbers without a leading plus or 00 get the fixed country code prepended; for example,
     * 555-123 4567 becomes 5551234567 and then +15551234567.
     */
    public static String normalizeNumber(String number) { 
        if(TextUtils.isEmpty(number)){
            return "";
        }
        if (!TextUtils.isEmpty(number)) {
            if (!number.startsWith("+") && !number.startsWith("00")){
                number = number.replaceAll(" ", "");
                number = number.replaceAll("-", "");
                String COUNTRY_CODE = "1";
                String normalizedNumber = number;
                String tmp = "+" + COUNTRY_CODE;
                tmp = tmp.replaceAll(" ", "");
                normalizedNumber = normalizedNumber.replaceAll(" ", "");
                if(normalizedNumber.startsWith(tmp)){
                    normalizedNumber = normalizedNumber.substring(tmp.length());
                }
                // A leading copy of the code digit is dropped so it is not doubled: 15551234567
                // also ends as +15551234567.
                if(normalizedNumber.startsWith(COUNTRY_CODE)){
                    normalizedNumber = normalizedNumber.substring(COUNTRY_CODE.length());
                }
                StringBuilder sb = new StringBuilder();
                sb.append("+").append(COUNTRY_CODE).append(normalizedNumber == null ? "" : normalizedNumber);
                number = sb.toString();
            }
        }
        // This cleanup applies on every path, so + and 00 numbers keep their prefix but lose
        // spaces, dashes and parentheses; (555) 123-4567 becomes +1(555)1234567 above and
        // +15551234567 here.
        number = number.replaceAll(" ", "");
        number = number.replaceAll("-", "");
        number = number.replaceAll("\\(", "");
        number = number.replaceAll("\\)", "");
        return number;
    }

}
