package com.android.voicemail.impl.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;

import app.core.voicemail.impl.retry.RetryPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A piece of visual voicemail work for one account. It is started by a broadcast to
 * TaskReceiver, which creates the task, hands it the broadcast's extras and runs it on the
 * tasks' background thread, one task at a time; then its retry policies see whether it failed.
 */
public abstract class BaseTask {
    public static final String EXTRA_TASK = "extra_task";
    public static final String EXTRA_PHONE_ACCOUNT_HANDLE = "extra_phone_account_handle";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final int id;
    private final List<RetryPolicy> policies = new ArrayList<>();
    private Context context;
    private Bundle extras;
    private PhoneAccountHandle phoneAccountHandle;
    private volatile boolean failed;

    public BaseTask(int id) {
        this.id = id;
    }

    public static Intent createIntent(Context context, Class<? extends BaseTask> task, PhoneAccountHandle handle) {
        Intent intent = new Intent(context, TaskReceiver.class);
        intent.putExtra(EXTRA_TASK, task.getName());
        intent.putExtra(EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        return intent;
    }

    public void addPolicy(RetryPolicy policy) {
        policies.add(policy);
    }

    public void onCreate(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
        this.phoneAccountHandle = extras.getParcelable(EXTRA_PHONE_ACCOUNT_HANDLE);
        for (RetryPolicy policy : policies) {
            policy.onCreate(this, extras);
        }
    }

    public Context getContext() {
        return context;
    }

    public Bundle getExtras() {
        return extras;
    }

    public PhoneAccountHandle getPhoneAccountHandle() {
        return phoneAccountHandle;
    }

    public abstract void onExecuteInBackgroundThread();

    public void fail() {
        failed = true;
    }

    public boolean hasFailed() {
        return failed;
    }

    /** The broadcast that runs this task again, with the same extras. */
    public Intent createRestartIntent() {
        Intent intent = createIntent(context, getClass(), phoneAccountHandle);
        intent.putExtras(extras);
        return intent;
    }

    public void execute() {
        EXECUTOR.execute(() -> {
            onExecuteInBackgroundThread();
            for (RetryPolicy policy : policies) {
                policy.onCompleted(this);
            }
        });
    }
}
