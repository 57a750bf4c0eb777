/*
 * Postpones a voicemail activation until the device is provisioned. postponeActivation schedules a
 * job that fires when the provisioned global setting changes. onStartJob rebuilds the account
 * handle from the job's extras and sends the activation request again through OPActivationTask.
 */
package com.android.voicemail.impl;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.oneplus.impl.OPActivationTask;

/** Waits until the device is provisioned, then asks for the postponed activation of an account. */
public class DeviceProvisionedJobService extends JobService {
    private static final String EXTRA_COMPONENT = "component";
    private static final String EXTRA_ID = "id";

    public static void postponeActivation(Context context, PhoneAccountHandle handle) {
        PersistableBundle extras = new PersistableBundle();
        // A PersistableBundle cannot hold a PhoneAccountHandle, so the handle is stored as its
        // flattened component name and its id string.
        extras.putString(EXTRA_COMPONENT, handle.getComponentName().flattenToString());
        extras.putString(EXTRA_ID, handle.getId());
        // The job id is the hash of the account id, so postponing the same account again replaces
        // its pending job rather than adding a second one.
        JobInfo job = new JobInfo.Builder(handle.getId().hashCode(), new ComponentName(context, DeviceProvisionedJobService.class))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(
                        Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED), 0))
                .setExtras(extras)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        PhoneAccountHandle handle = new PhoneAccountHandle(
                ComponentName.unflattenFromString(extras.getString(EXTRA_COMPONENT)), extras.getString(EXTRA_ID));
        // Still unprovisioned, the request postpones itself again.
        OPActivationTask.sendActivationRequest(this, handle, null);
        // false tells the system the work finished here, so it need not wait for jobFinished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
