/*
 * Shows one voicemail greeting, built from the starting intent's extras, and lets the user play
 * it, save it or rename it. Playback uses one MediaPlayer that exists only while sound plays, and
 * every stop path releases it and clears the field. Saving and renaming run repository calls on
 * new threads and hand them GreetingHandler, which shows results as toasts on the main thread. The
 * intent action sets what is offered: "insert" shows the save button and asks before leaving, and
 * "edit" makes the name open a rename dialog.
 */
package com.android.dialer.voicemail.settings.gretting;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.PhoneAccountHandle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.dialer.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import voicemail.greeting.GreetingCancelDialog;
import voicemail.greeting.GreetingFileUtils;
import voicemail.greeting.GreetingRenameDialog;
import voicemail.greeting.model.Greeting;
import voicemail.greeting.repository.GreetingRepository;

/**
 * Plays a greeting. Action "insert" comes from the recorder: the new recording is saved to the
 * server, or discarded. Action "edit" comes from the greeting list: a tap on its name renames it.
 */
public class OPSoundPlayActivity extends AppCompatActivity {

    public Greeting greeting;
    public GreetingRepository repository;
    public GreetingHandler handler;
    public MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sound_play);
        Intent intent = getIntent();
        PhoneAccountHandle phoneAccountHandle = intent.getParcelableExtra("phone_account_handle");
        greeting = new Greeting();
        greeting.label = intent.getStringExtra("fileName");
        greeting.filePath = intent.getStringExtra("filePath");
        greeting.during = intent.getLongExtra("recordLength", 0);
        greeting.objectId = intent.getStringExtra("objectId");
        greeting.resourceUrl = intent.getStringExtra("resourceUrl");
        greeting.active = intent.getIntExtra("isActive", 0);
        // The timestamp is the current moment in UTC with a literal Z, so it is the same whatever
        // the device's time zone; Locale.US keeps the digits Western.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        greeting.greetingDate = format.format(new Date());
        greeting.mimiVersion = "1.0";
        // Without a phone account extra the subscription fields stay unset.
        if (phoneAccountHandle != null) {
            greeting.subscriptionComponentName = phoneAccountHandle.getComponentName().flattenToString();
            greeting.setSubscriptionId(phoneAccountHandle.getId());
        }
        repository = new GreetingRepository(this);
        handler = new GreetingHandler(this);
        ((TextView) findViewById(R.id.greeting_name)).setText(greeting.label);
        findViewById(R.id.play_button).setOnClickListener(v -> togglePlay());
        Button save = findViewById(R.id.save_button);
        // Any action other than "insert", or none, hides the save button.
        save.setVisibility("insert".equals(intent.getAction()) ? Button.VISIBLE : Button.GONE);
        save.setOnClickListener(v -> saveGreeting());
        if ("edit".equals(intent.getAction())) {
            findViewById(R.id.greeting_name).setOnClickListener(v -> {
                GreetingRenameDialog dialog = new GreetingRenameDialog();
                Bundle args = new Bundle();
                args.putString("recordName", greeting.label);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "rename");
            });
        }
    }

    private void togglePlay() {
        // A non-null player means sound is playing, so a second tap stops it rather than starting
        // another.
        if (player != null) {
            stopPlay();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(greeting.filePath);
            // Releasing at the end of the sound lets the next tap play from the start.
            player.setOnCompletionListener(mp -> stopPlay());
            // prepare blocks the main thread until the file is ready; a missing file or bad path
            // throws into the catch below.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // Releases the half-built player so the field does not stay non-null and turn the next
            // tap into a stop.
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            // togglePlay reads a null field as "not playing".
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // For a new recording, leaving shows a confirmation dialog instead of closing at once.
        if ("insert".equals(getIntent().getAction())) {
            new GreetingCancelDialog().show(getFragmentManager(), "cancel");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources if the screen closes during playback.
        stopPlay();
        super.onDestroy();
    }

    public void saveGreeting() {
        // The network call runs off the main thread, and the result goes to the handler passed in.
        new Thread(() -> repository.uploadGreeting(greeting, handler, "save")).start();
    }

    public void discardGreetingChange() {
        // The recorded file is deleted before closing, so an unsaved recording is not left on
        // disk.
        GreetingFileUtils.deleteAudioFile(greeting.filePath);
        finish();
    }

    /**
     * The label and the shown name change at once, before the repository call, and the method
     * returns true in every case.
     */
    public boolean renameGreeting(String name) {
        greeting.label = name;
        ((TextView) findViewById(R.id.greeting_name)).setText(name);
        new Thread(() -> repository.deleteGreeting(greeting, handler)).start();
        return true;
    }

    public void cancelRename() {
        ((TextView) findViewById(R.id.greeting_name)).setText(greeting.label);
    }

    /** Results of the repository's work, back on the main thread. */
    public static class GreetingHandler extends Handler {
        /**
         * A message that arrives after the activity is gone finds null and is dropped, and the
         * handler never keeps the activity alive.
         */
        private final WeakReference<OPSoundPlayActivity> activityRef;

        public GreetingHandler(OPSoundPlayActivity activity) {
            // The main looper puts handleMessage on the UI thread even though results come from
            // worker threads.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OPSoundPlayActivity activity = activityRef.get();
            // Only what 1 is handled. An arg1 of 1 means saved, and any other value means failed.
            // Both show a toast and close the screen, and only success sets RESULT_OK.
            if (msg.what == 1 && activity != null) {
                if (msg.arg1 == 1) {
                    // The recorder screen that started this one closes too.
                    activity.setResult(RESULT_OK);
                }
                Toast.makeText(activity, msg.arg1 == 1 ? R.string.vm_greeting_saved
                        : R.string.vm_greeting_save_failed, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        public void onRenameResult(boolean success) {
            // post moves the toast onto the main thread, so this may be called from a worker
            // thread.
            post(() -> {
                OPSoundPlayActivity activity = activityRef.get();
                if (activity != null) {
                    Toast.makeText(activity, success ? R.string.vm_greeting_renamed
                            : R.string.vm_greeting_rename_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
