/*
 * Records a custom voicemail greeting through a bound recording service and hands the result to a
 * playback screen. onCreate starts and binds the service. Once it connects, the activity registers
 * a callback whose state changes drive the toggle button and a timer that polls the service every
 * 50 ms while it reports state 1. A click starts recording from state 0 or 3; from state 1 it
 * stops once the duration reaches one second, then launches the playback activity. An OK result
 * from playback releases the binding and closes this screen, while leaving by back or up deletes
 * the recorded file first.
 */
package com.android.dialer.voicemail.settings.gretting;

import aidl.recorder.IOpRecordService;
import aidl.recorder.RecordCallback;
import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.dialer.voicemail.settings.gretting.service.OPRecordService;
import com.android.dialer.voicemail.settings.gretting.view.RecordView;
import com.google.android.material.floatingactionbutton.SwitchFloatingActionButton;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.mstore.common.help.VvmManage;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.io.File;
import java.util.ArrayList;

public class OPSoundRecordActivity extends AppCompatActivity
        implements View.OnClickListener {
    public static final String TAG = OPSoundRecordActivity.class.getSimpleName();

    public Toolbar toolbar;
    public SwitchFloatingActionButton recordToggleButton;

    public IOpRecordService recordService;
    public RecordView recordView;

    /**
     * Recording limit in milliseconds, set in onCreate and passed to the service before each
     * start.
     */
    public long maxFileSize = -1L;

    public ArrayList<String> pendingPermissions;

    /**
     * Assigned in onCreate before bindService, so onServiceConnected never registers a null
     * callback.
     */
    public RecordCallback recordCallback;

    public Handler handler;
    /**
     * Divisor that turns the service's millisecond duration into whole seconds for the playback
     * intent.
     */
    public long millisPerUnit = 1000L;
    /**
     * Recordings shorter than this many milliseconds are refused on stop.
     */
    public long minRecordLength = 1000L;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            recordService = IOpRecordService.OpRecordStub.asInterface(service);
            try {
                // Registering first means later state changes reach onStateChanged. The current
                // state is then pushed to the UI so the button and timer match what the service
                // reports at bind time. Any failure is only logged, and recordService stays set.
                recordService.addCallback(recordCallback);
                Log.d(TAG, "onServiceConnected current state = " + recordService.getState());
                updateStateUi(OPSoundRecordActivity.this, recordService.getState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public PhoneAccountHandle phoneAccountHandle;

    public OPSoundRecordActivity() {
        pendingPermissions = new ArrayList<>();
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_record);

        phoneAccountHandle =
                (PhoneAccountHandle) getIntent().getParcelableExtra("phone_account_handle");
        Log.d(TAG, "phoneAccountHandle = " + phoneAccountHandle);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.vm_greeting_custom_greeting_title));
        }

        recordToggleButton = findViewById(R.id.id_record);
        recordToggleButton.setNormalImageView(R.drawable.op_sound_record_icon);
        recordToggleButton.setSwitchImageView(R.drawable.op_sound_stop_icon);

        recordToggleButton.setOnClickListener(this);

        recordView = findViewById(R.id.recor_view);

        VvmCarrierConfigParameter vvmCarrierConfig =
                VvmManage.getInstance().getVvmCarrierConfigParameter(this);
        // The carrier value is multiplied by 1000, so a limit of 180 gives 180000. With no carrier
        // config the product is -1 * 1000 = -1000.
        maxFileSize = (vvmCarrierConfig == null ? -1L : vvmCarrierConfig.getMaxCustomGreetingLength()) * 1000L;
        Log.d(TAG, "mMaxFileSize = " + maxFileSize);

        Intent service = new Intent(OPSoundRecordActivity.this,
                OPRecordService.class);
        // The service is started before it is bound. The binding itself arrives later,
        // asynchronously, through serviceConnection.
        startForegroundService(service);
        recordCallback =  new RecordCallbackImpl();
        bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is rebuilt on every onStart, so only permissions still missing now are asked
        // for, all in one request with code 1. The result handler does nothing beyond the
        // superclass.
        pendingPermissions.clear();
        addPermissionIfMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermissionIfMissing(Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(Manifest.permission.RECORD_AUDIO);
        if (pendingPermissions.size() > 0) {
            String[] permissions = new String[pendingPermissions.size()];
            for (int i = 0; i < pendingPermissions.size(); i++) {
                permissions[i] = pendingPermissions.get(i);
            }
            requestPermissions(permissions, 1);
        }
    }

    public void addPermissionIfMissing(String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(permission);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The file is deleted after the superclass handles back, while the still-bound service can
        // report its path.
        deleteRecordFile();
        finish();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Does nothing here if an OK result from playback already released the binding.
        releaseService();
    }

    /**
     * Runs from onDestroy and after an OK result. Once it has released the binding, later calls do
     * nothing.
     */
    public final void releaseService() {
        if (recordService != null) {
            try {
                // The callback is removed before unbinding, so it is no longer registered through
                // this binding.
                recordService.removeCallback(recordCallback);
                recordService.getValueFor(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unbindService(serviceConnection);
            recordService = null;
            // Cancels any pending timer poll; updateTimerView would return early anyway once
            // recordService is null.
            handler.removeCallbacks(timerRunnable);
            recordCallback = null;
            serviceConnection = null;
        } else if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    public void updateTimerView() {
        Log.d(TAG, "updateTimerView");
        if (recordService == null) return;
        int state;
        long time;
        try {
            state = recordService.getState();
            time = recordService.getDuration();
            Log.d(TAG, "state = " + state + "time = " + time);
            // Any queued poll is removed before a new one is posted. Calls from both the callback
            // and the runnable therefore never stack into several 50 ms loops.
            handler.removeCallbacks(timerRunnable);
            // The second argument is false only for state 4.
            recordView.setTime(time, state != 4);
            // Keep refreshing the timer while the service stays in state 1
            if (state == 1) {
                handler.postDelayed(timerRunnable, 50L);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, taking the activity explicitly, so both the connection and the callback can call it.
     * State 1 and state 3 call different toggle-button methods. Every state, unknown ones
     * included, ends with a timer refresh, which starts or stops the 50 ms polling.
     */
    public static void updateStateUi(OPSoundRecordActivity activity, int state) {
        switch (state) {
            case 1:
                if (null != activity.recordToggleButton) {
                    activity.recordToggleButton.a();
                }
                break;
            case 3:
                if (null != activity.recordToggleButton) {
                    activity.recordToggleButton.b();
                }
                break;
            case 0:
            default:
                break;
        }

        activity.updateTimerView();
    }

    @Override
    public void onClick(View v) {
        // Only the record toggle is handled, and nothing happens until the service is connected.
        if (v.getId() != R.id.id_record) {
            return;
        }

        if (recordService == null) return;
        try {
            Log.d(TAG, "mIopRecordService.getState() = " + recordService.getState());
            // States 3 and 0 pass the limit and start recording. Only state 1 reaches the stop path
            // below; any other state returns.
            if (recordService.getState() == 3
                    || recordService.getState() == 0) {
                // The limit is sent on every start, so a -1000 value from a missing carrier config
                // is passed through as well.
                recordService.setRecordLimit(maxFileSize);
                recordService.startRecording();
                return;
            } else {
                if (recordService.getState() != 1) {
                    return;
                }
                Log.d(TAG, "pauseRecorder click");
            }
            Log.d(TAG, "stopRecorder click ");
            try {
                // The state is read again from the service, since it may have changed after the
                // earlier checks.
                if (1 ==  recordService.getState()) {
                    long progress = recordService.getDuration();
                    Log.d(TAG, "progress = " + progress);
                    // At 800 ms the toast shows and recording continues; at 1000 ms or more
                    // recording stops and playback opens.
                    if (progress < minRecordLength) {
                        Toast.makeText(this,R.string.vm_greeting_len_too_short_toast,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    recordService.stopRecording();
                    launchPlayActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from playback ends this screen. Any other result leaves the recorder
        // open with the service still bound.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                releaseService();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            deleteRecordFile();
            finish();
        }
        return true;
    }

    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimerView();
        }
    };

    /**
     * Callback registered with the service. Only state changes and errors act; audio data and
     * progress are ignored.
     */
    public class RecordCallbackImpl extends RecordCallback.RecordCallbackAdapter {

        @Override
        public void onStateChanged(int state) {
            VvmLogUtils.d(TAG, "onStateChanged state = "+state);
            updateStateUi(OPSoundRecordActivity.this, state);
        }

        @Override
        public void onAudioData(float[] data, int length) {
        }

        @Override
        public void onError(int error) {
            VvmLogUtils.d(TAG, "error = " + error);
            // Error 4 ends the recording and moves on to playback
            if (error == 4) {
                // A null recordService means the binding was already released, so no playback is
                // launched then.
                if (recordService != null) {
                    Toast.makeText(OPSoundRecordActivity.this,
                            getResources().getString(R.string.vm_greeting_max_len_reached),
                            Toast.LENGTH_LONG).show();
                    launchPlayActivity();
                }
            }
        }

        @Override
        public void onProgress(int data) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void launchPlayActivity() {
        // These defaults stay if a remote call fails. A failure partway keeps the values already
        // read.
        String fileName = "";
        long recordLength = 0;
        String filePath = "";
        Toast.makeText(this, getResources().getString(R.string.vm_greeting_record_completed), Toast.LENGTH_SHORT).show();
        try {
            // Integer division truncates, so 12500 ms becomes 12.
            recordLength = recordService.getDuration() / millisPerUnit;
            fileName = recordService.getGreetingName();
            filePath = recordService.getRecordedFile();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "recordFilePath = " + filePath + "recordFileName = " + fileName);
        Log.d(TAG, "filePath = " + filePath + "recordLength = " + recordLength);
        Intent intent = new Intent(OPSoundRecordActivity.this,
                OPSoundPlayActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("recordLength", recordLength);
        Bundle bundle = new Bundle();
        bundle.putParcelable("phone_account_handle", phoneAccountHandle);
        intent.putExtras(bundle);
        intent.setAction("insert");
        // The extras carry path, name, length in seconds and the account handle. The result comes
        // back with request code 1, which onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    /**
     * Returns without action when unbound or when the service reports no path; the result of
     * delete is not checked.
     */
    public final void deleteRecordFile() {
        if (recordService == null) {
            return;
        }
        try {
            String recordFile = recordService.getRecordedFile();
            if (TextUtils.isEmpty(recordFile)) {
                return;
            }
            File file = new File(recordFile);
            if (file.exists()) {
                file.delete();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
