/*
 * Keeps the system visual voicemail client in step with carrier config while
 * DialerDataCache.hasNvvm is set. On each broadcast it reads the config from VvmManage and walks
 * every call-capable phone account. For each account it compares the enabled flag and both server
 * URLs with the values cached in VvmPreferences, under the same keys OPActivationTask writes. On
 * any difference it switches the system client, but only for accounts SupportChecker accepts. It
 * then caches the new values and writes the two legacy MWI flags through setBooleanSetting.
 */
package com.android.voicemail.oneplus.impl;

import app.dialer.common.log.Logger;
import app.dialer.cache.DialerDataCache;
import app.core.dialer.storage.TranscriptLogger;
import app.core.voicemail.impl.SupportChecker;
import app.core.voicemail.impl.VvmPreferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.android.dialer.app.voicemail.LegacyVoicemailNotificationReceiver;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.mstore.common.help.VvmManage;

public class VoicemailCarrierConfigChangeReceiver extends BroadcastReceiver {
    /**
     * Writes into the account preferences from LegacyVoicemailNotificationReceiver rather than
     * VvmPreferences, under the key mapped by that store's key method.
     */
    public final void setBooleanSetting(Context context, PhoneAccountHandle phoneAccountHandle, String key, boolean value) {
        TranscriptLogger preferences = LegacyVoicemailNotificationReceiver.getAccountPreferences(context, phoneAccountHandle);
        TranscriptLogger.Editor edit = preferences.edit();
        edit.editor.putBoolean(preferences.key(key), value);
        edit.editor.apply();
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (DialerDataCache.hasNvvm) {
            Logger.info("VVMCarrierConfigChangeReceiver.onReceive", "CARRIER CONFIG CHANGED received");
            VvmCarrierConfigParameter carrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(context);
            // With no config, the method returns before any account is switched or cached.
            if (carrierConfigParameter == null) {
                Logger.info("VVMCarrierConfigChangeReceiver.onReceive", "vvmCarrierConfigParameter null");
                return;
            }
            boolean isVVMEnabled = carrierConfigParameter.isVvmEnabled();
            String wSGURI = carrierConfigParameter.getwSGURI();
            String rootURL = carrierConfigParameter.getRootURL();
            boolean isUseLegacyMWI = carrierConfigParameter.isUseLegacyMWI();
            boolean isDisplaylegacyMWI = carrierConfigParameter.isDisplaylegacyMWI();
            for (PhoneAccountHandle phoneAccountHandle : ((TelecomManager) context.getSystemService(TelecomManager.class)).getCallCapablePhoneAccounts()) {
                // The "" default never equals "true" or "false", so an account with nothing cached
                // always counts as changed: for example, "" against "true" differs and the client
                // is switched on.
                String savedEnabled = new VvmPreferences(context, phoneAccountHandle).getString("is_vvm_server_enabled", "");
                String savedWsgUrl = new VvmPreferences(context, phoneAccountHandle).getString("vvm_server_wsgurl", "");
                String savedRootUrl = new VvmPreferences(context, phoneAccountHandle).getString("vvm_server_rooturl", "");
                // The system client is only switched when the stored server settings differ
                if (!savedEnabled.equals(String.valueOf(isVVMEnabled))
                        || !savedWsgUrl.equals(String.valueOf(wSGURI))
                        || !savedRootUrl.equals(String.valueOf(rootURL))) {
                    if (!new SupportChecker(context, phoneAccountHandle).isVvmSupported()) {
                        // Skipping here also skips the cache writes below, so an unsupported
                        // account keeps its old values and is compared again on the next
                        // broadcast.
                        continue;
                    }
                    Logger.info("VVMCarrierConfigChangeReceiver.onReceive", "system VVM client enable:" + isVVMEnabled);
                    Logger.setSystemVvmEnabled(context, phoneAccountHandle, isVVMEnabled);
                }
                // Written whether or not anything changed, so the cache always reflects the latest
                // config for supported accounts.
                TranscriptLogger vvmPreferences = new VvmPreferences(context, phoneAccountHandle);
                TranscriptLogger.Editor enabledEditor = vvmPreferences.edit();
                enabledEditor.editor.putString(vvmPreferences.key("is_vvm_server_enabled"), String.valueOf(isVVMEnabled));
                enabledEditor.editor.apply();
                TranscriptLogger.Editor wsgUrlEditor = vvmPreferences.edit();
                wsgUrlEditor.editor.putString(vvmPreferences.key("vvm_server_wsgurl"), wSGURI);
                wsgUrlEditor.editor.apply();
                TranscriptLogger.Editor rootUrlEditor = vvmPreferences.edit();
                rootUrlEditor.editor.putString(vvmPreferences.key("vvm_server_rooturl"), rootURL);
                rootUrlEditor.editor.apply();
                setBooleanSetting(context, phoneAccountHandle, "is_use_legacy_mwi", isUseLegacyMWI);
                setBooleanSetting(context, phoneAccountHandle, "is_display_legacy_mwi", isDisplaylegacyMWI);
            }
        }
    }
}
