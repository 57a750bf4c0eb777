/*
 * Lets the user compose an enriched call before dialing. The user can set a subject of up to 60
 * characters, an important flag, a map location and an uploaded image. onCreate wires the views
 * and builds the background image-copy task, and onResume gets or reuses a session id from the
 * store, which is kept across recreation through onSaveInstanceState. A picked image goes through
 * ImageComposer and the copy task to onImageCopied, which starts the upload; onComposerUpdate,
 * delivered via SDKUpdateReceiver, then records the uploaded URI. The call button stores a
 * MediaInfo under the session and launches the call with matching extras, while back press deletes
 * the session record.
 */
package com.android.rcsuce;

import app.call.compose.ComposerOptionClickListener;
import app.call.compose.ImageCompressor;
import app.call.compose.PermissionDeclineListener;
import app.call.compose.PermissionGrantListener;
import app.capability.composer.ComposerActions;
import app.capability.composer.ComposerItem;
import app.dialer.callintent.CallRecordData;
import app.core.dialer.record.CallRecordSource;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.dialer.cache.DialerDataCache;
import app.calllog.tips.CallNumbers;
import app.calllog.tips.ToastManager;
import app.phonenumber.util.NumberNormalizer;
import app.dialer.precall.CallStarter;
import app.core.main.preferences.PreferencesComponent;
import app.store.Store;
import app.store.StoreProvider;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.util.text.StringUtils2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.android.dialer.constants.Constants;
import com.android.rcsuce.photo.EnrichedCallRoundImageView;
import com.google.android.material.floatingactionbutton.SwitchFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garvivan.services.rcs.chat.Geoloc;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallApi;
import com.garvivan.services.rcs.exception.RcsGenericException;
import com.garvivan.services.rcs.exception.RcsServiceNotAvailableException;
import com.garvivan.services.rcs.exception.RcsServiceNotRegisteredException;
import com.ixlalor.dialer.R;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.codeaurora.ims.QtiCallConstants;

public class RcsCallComposerActivity extends AppCompatActivity
        implements Store.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SDKUpdateReceiver.ComposerUpdateListener,
        IntentLauncher.DismissCallback {
    /**
     * Static weak reference set in onCreate, so other code can reach the live composer without
     * keeping a finished activity in memory.
     */
    public static WeakReference<RcsCallComposerActivity> instance;
    public ImageButton addLocationButton;
    public SwitchFloatingActionButton callButton;
    public ImageButton clearLocationButton;
    public EnrichedCallRoundImageView imagePreview;
    /**
     * Built in onCreate, which routes success to onImageCopied and failure to onCopyFailure;
     * ImageComposer's constructor captures it, so no ImageComposer may be created before onCreate
     * has run.
     */
    public Futures<Uri> imageCopyTask;
    /**
     * Created lazily by getImageComposer or onActivityResult and set back to null in
     * onImageCopied, so each new image pick starts with a fresh composer.
     */
    public ComposerActions imageComposer;
    /**
     * Content URI of the local copied image; when it is set but uploadedImageUri is still null,
     * the upload is either in flight or has failed.
     */
    public Uri imageUri = null;
    public boolean important = false;
    public Switch importantSwitch;
    public Geoloc location;
    public TextView locationText;
    public String number;
    public String formattedNumber;
    public ImageView removeImageView;
    /**
     * A value of -1 means there is no session yet; onResume replaces it, and onSaveInstanceState
     * persists it under "session_id_key".
     */
    public Long sessionId = Long.valueOf(-1);
    public TextInputEditText subjectEditText;
    /**
     * Set only by onComposerUpdate on a successful upload for this session; it enables the send
     * button and is the image URI placed in the call extras.
     */
    public Uri uploadedImageUri = null;
    public TextView uploadFailText;
    public Toolbar toolbar;
    public String contactName;

    /**
     * Enforces the subject limit while the user types and keeps the send button's state current
     * after every edit.
     */
    public class SubjectWatcher implements TextWatcher {
        public String lastText;
        public EditText editText;

        public SubjectWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String c = lastText;
            // setText below re-enters this watcher, and lastText then equals the truncated text,
            // so the second pass skips the length check and does not toast again.
            if (c == null || !c.equals(s.toString())) {
                // The subject is capped at 60 characters.
                String cleanMessage = s.toString();
                if (cleanMessage.length() > 60) {
                    cleanMessage = cleanMessage.substring(0, 60);
                }
                lastText = cleanMessage;
                // Pasting 75 characters, for example, leaves 60; the user is toasted, the field is
                // rewritten and the cursor moves to the end.
                if (cleanMessage.length() < s.length()) {
                    showToastResource(RcsCallComposerActivity.this, R.string.subject_max_length);
                    editText.setText(cleanMessage);
                    editText.setSelection(editText.getText().length());
                }
            }
            updateSendButtonOf(RcsCallComposerActivity.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButtonOf(RcsCallComposerActivity.this);
        }
    }

    /**
     * Marker type with no methods; it only lets the permission dialog listeners receive an
     * ActivityCallback.
     */
    public interface Callback {
    }

    /** Hands the permission dialog's buttons the composer that asked. */
    public static final class ActivityCallback implements Callback {
        public final RcsCallComposerActivity activity;

        public ActivityCallback(RcsCallComposerActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Looks the store up through StoreProvider on every call instead of caching it in a field.
     */
    public final Store getCallComposer() {
        return StoreProvider.getInstance(this).getStore();
    }

    public static void startLocationPicker(RcsCallComposerActivity activity, Context context) {
        activity.openLocationPicker(context);
    }

    /**
     * Puts a null name extra, so onCreate falls back to the number and a contacts lookup for the
     * toolbar subtitle.
     */
    public static Intent createIntent(Context context, String number) {
        Intent intent = new Intent(context, RcsCallComposerActivity.class);
        intent.putExtra("CALL_COMPOSER_NUMBER", number);
        intent.putExtra("CALL_COMPOSER_NAME", (String) null);
        return intent;
    }

    /**
     * Static bridges such as this one let inner classes and listeners reach the activity's
     * instance methods; SubjectWatcher uses this one and updateSendButtonOf.
     */
    public static void showToastResource(RcsCallComposerActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void updateSendButtonOf(RcsCallComposerActivity activity) {
        activity.updateSendButton();
    }

    /**
     * Returns the same URI it stores, so a caller can assign and use the value in one expression.
     */
    public static Uri setImageUri(RcsCallComposerActivity activity, Uri uri) {
        activity.imageUri = uri;
        return uri;
    }

    /**
     * Uses the same type value 4 as onActivityResult, so both paths produce the same kind of
     * composer.
     */
    public static ComposerActions getImageComposer(RcsCallComposerActivity activity) {
        if (activity.imageComposer == null) {
            activity.imageComposer = activity.new ImageComposer(4);
        }
        return activity.imageComposer;
    }

    /**
     * Opens the picker straight away only when the stored network-permission preference and
     * IntentLauncher's data-request acceptance are both true; otherwise the permission dialog is
     * shown first.
     */
    public void checkLocationPermission() {
        Callback callback = new ActivityCallback(this);
        Resources resources = RcsCallComposerActivity.this.getResources();
        SharedPreferences networkPrefs = RcsCallComposerActivity.this.getSharedPreferences(resources.getString(R.string.network_config), Context.MODE_PRIVATE);
        boolean dontShow = networkPrefs.getBoolean(resources.getString(R.string.network_permission_enabled), false);
        boolean showed = IntentLauncher.isDataRequestAccepted(this);
        DebugLog.log("Dialer", StringUtils2.concat("Check the data request dialog show check = ", showed));
        if (dontShow && showed) {
            openLocationPicker(this);
        } else {
            // 显示对话框
            boolean dialogDisplayed = networkPrefs.getBoolean(resources.getString(R.string.network_permission_dialog_displayed), false);

            DialogInterface.OnClickListener permissionListener;
            DialogInterface.OnClickListener cancelListener;
            // Both listeners receive the preferences, resources, callback and this activity, so
            // they can record the user's choice and act on the composer.
            permissionListener = new PermissionGrantListener(networkPrefs, resources, callback, this);
            cancelListener = new PermissionDeclineListener(networkPrefs, resources, callback, this);
            View contentView = LayoutInflater.from(RcsCallComposerActivity.this).inflate(R.layout.op_permission_dialog_view, null);
            // The inflated layout's root must be a ListView, or this cast throws.
            ListView listView = (ListView) contentView;
            listView.setEnabled(true);
            listView.setAdapter(ArrayAdapter.createFromResource(RcsCallComposerActivity.this, R.array.oneplus_rights_dialog_listcontent, R.layout.op_permission_dialog_list_item));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.oneplus_rights_dialog_title);
            builder.setView(contentView);
            builder.setPositiveButton(17039370, permissionListener);
            builder.setNegativeButton(17039360, cancelListener);
            // The dialog cannot be dismissed by tapping outside it, so the user has to press one
            // of its two buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Order matters here: the views must exist before listeners are attached, and imageCopyTask
     * must be built before any ImageComposer is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_call_composer_activity);
        instance = new WeakReference<>(this);
        // Registers for upload status events; onDestroy removes this entry again.
        SDKUpdateReceiver.listeners.add(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.enriched_call_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        subjectEditText = (TextInputEditText) findViewById(R.id.edit_subject);
        subjectEditText.addTextChangedListener(new SubjectWatcher(subjectEditText));
        importantSwitch = (Switch) findViewById(R.id.sw_important);
        importantSwitch.setOnCheckedChangeListener(this);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationText.setOnClickListener(this);
        clearLocationButton = (ImageButton) findViewById(R.id.ib_clear);
        clearLocationButton.setOnClickListener(this);
        addLocationButton = (ImageButton) findViewById(R.id.ib_add_location);
        addLocationButton.setOnClickListener(this);
        imagePreview = (EnrichedCallRoundImageView) findViewById(R.id.iv_ec);
        imagePreview.setOnClickListener(this);
        removeImageView = (ImageView) findViewById(R.id.iv_remove);
        removeImageView.setOnClickListener(this);
        uploadFailText = (TextView) findViewById(R.id.tv_upload_fail);
        callButton = (SwitchFloatingActionButton) findViewById(R.id.ib_call);
        callButton.setOnClickListener(this);
        // The button starts disabled because nothing has been composed yet; updateSendButton
        // enables it later.
        callButton.setEnabled(false);
        callButton.setOpTintColor(getResources().getColor(R.color.oneplus_dial_button_bg_disable_color));
        number = getIntent().getStringExtra("CALL_COMPOSER_NUMBER");
        formattedNumber = NumberNormalizer.normalize(this, number);
        contactName = getIntent().getStringExtra("CALL_COMPOSER_NAME");
        // The restored id is only a candidate, and onResume checks whether the store still holds
        // it.
        if (savedInstanceState != null) {
            sessionId = Long.valueOf(savedInstanceState.getLong("session_id_key", -1));
        }
        ExecutorsBundle executors = ExecutorsComponent.get(getApplicationContext()).getExecutors();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        ImageCompressor imageCompressor = new ImageCompressor(getApplicationContext());
        Futures.Builder taskBuilder = ((ExecutorsImpl) executors).createUiTaskBuilder(supportFragmentManager, "copyAndResizeImageToSend", imageCompressor);
        Futures.OnSuccessListener successListener = (Futures.OnSuccessListener<Pair<File, String>>) this::onImageCopied;
        ExecutorsImpl.TaskBuilder uiTaskBuilder = (ExecutorsImpl.TaskBuilder) taskBuilder;
        uiTaskBuilder.onSuccess(successListener);
        Futures.ErrorCallback errorCallback = this::onCopyFailure;
        uiTaskBuilder.onFailure(errorCallback);
        imageCopyTask = uiTaskBuilder.build();
        // Name fallback chain: with no name extra the number is used, replaced by the contact
        // display name when contacts permission is granted.
        if (contactName == null) {
            contactName = number;
            if (PermissionUtils.hasContactsPermission(this)) {
                contactName = lookupDisplayName(this, number);
            }
            toolbar.setSubtitle(getString(R.string.ec_call_composer_subtitle, contactName));
        } else {
            toolbar.setSubtitle(getString(R.string.ec_call_composer_subtitle, contactName));
        }

        // The tutorial opens whenever the "first_ec" preference is true or missing; nothing in
        // this class changes that preference.
        if (PreferencesComponent.get(this).getPreferences().getBoolean("first_ec", true)) {
            startActivity(new Intent(this, EcTutorialActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // Detaches from the store and the update receiver so neither keeps calling a destroyed
        // activity.
        getCallComposer().removeCallback(this);
        SDKUpdateReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes only formattedNumber, the value onResume uses when it needs a new session;
        // number and contactName keep their earlier values.
        formattedNumber = NumberNormalizer.normalize(this, intent.getStringExtra("CALL_COMPOSER_NUMBER"));
    }

    /**
     * Attaches to the store on every resume, then picks one of three cases: there is no session,
     * the saved session has vanished while paused, or the saved session is reused.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCallComposer().addCallback(this);
        if (sessionId.longValue() == -1) {
            DebugLog.info("RcsCallComposerActivity.onResume", "creating new session");
            // The store's countRecords result for the normalized number becomes the session id,
            // and -1 counts as a failure.
            sessionId = getCallComposer().countRecords(formattedNumber);
        } else if (getCallComposer().getRecord(sessionId.longValue()) == null) {
            DebugLog.info("RcsCallComposerActivity.onResume", "session closed while activity paused, creating new");
            sessionId = getCallComposer().countRecords(formattedNumber);
        } else {
            DebugLog.info("RcsCallComposerActivity.onResume", "session still open, using old");
        }
        // When no session can be obtained, the activity returns result code 1 with the contact
        // name and closes.
        if (sessionId.longValue() == -1) {
            DebugLog.error("RcsCallComposerActivity.onResume", "failed to create call composer session");
            setResult(1, new Intent().putExtra("contact_name", contactName));
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("session_id_key", sessionId.longValue());
    }

    @Override
    public void onDismiss() {
        // Clears the static callback before finishing so the launcher cannot dismiss this activity
        // a second time; this pairs with the RTT branch in onClick.
        IntentLauncher.dismissCallback = null;
        finish();
    }

    public final void showToast(int rs) {
        ToastManager.getInstance().showResText(this, rs, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The composer is recreated if needed, so a picker result that arrives after the activity
        // was rebuilt can still be handled.
        if (imageComposer == null) {
            imageComposer = new ImageComposer(4);
        }
        // The image composer gets the first chance at each result; only results it does not
        // consume are checked against the location request code 1404 used by openLocationPicker.
        if (!imageComposer.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == 1404 && resultCode == RESULT_OK) {
                Double latitude = data.getDoubleExtra("latitude", 0.0);
                Double longitude = data.getDoubleExtra("longitude", 0.0);
                String label = data.getStringExtra("location_data");
                // The picker's label, latitude and longitude become the geolocation; for example,
                // a label with 0.0 coordinates is still stored and enables the send button.
                location = new Geoloc(label, latitude, longitude, 1000000, 0.0f);
                locationText.setText(label);
                clearLocationButton.setVisibility(View.VISIBLE);
                addLocationButton.setVisibility(View.GONE);
                updateSendButton();
            }
        }
    }

    @Override
    public void run() {
    }

    @Override
    public void onBackPressed() {

        DebugLog.log("RcsCallComposerActivity.onBackPressed");
        // Detaches first, then deletes the session record if it still exists, so an abandoned
        // composition leaves nothing in the store.
        getCallComposer().removeCallback(this);
        if (getCallComposer().getRecord(sessionId.longValue()) != null) {
            getCallComposer().deleteRecord(sessionId.longValue());
        }

        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add_location:
                checkLocationPermission();
                break;
            case R.id.ib_call:
                // Builds two parallel forms of the composition: a MediaInfo stored under the
                // session id, and a Bundle nested under EXTRA_CALL_COMPOSER_INFO inside the
                // outgoing call extras.
                MediaInfo.Builder dataBuilder = MediaInfo.newBuilder();
                Intent callIntent = CallStarter.createIntent(this, new CallRecordData(number, CallRecordSource.CALL_COMPOSER));
                Bundle ecIntent = new Bundle();
                String subject = subjectEditText.getText().toString();
                if (!TextUtils.isEmpty(subject)) {
                    ((MediaInfoImpl.Builder) dataBuilder).subject = subject;
                    ecIntent.putString("call_composer_subject", subject);
                }
                // The image is included only after the upload has finished; the MediaInfo gets the
                // local imageUri while the extras get the uploaded URI.
                if (uploadedImageUri != null) {
                    dataBuilder.setImage(imageUri, "");
                    ecIntent.putParcelable(QtiCallConstants.EXTRA_CALL_COMPOSER_IMAGE, uploadedImageUri);
                }
                dataBuilder.setImportant(important);
                // Maps the flag to a priority value: important gives 0 and not important gives 1.
                ecIntent.putInt(QtiCallConstants.EXTRA_CALL_COMPOSER_PRIORITY, !important ? 1 : 0);
                if (location != null) {
                    // The stored Location carries the label in its extras under "location_name"
                    // only when the label is non-empty; the extras bundle always gets the label,
                    // the coordinates and a radius of 0.
                    Location l = new Location("network");
                    l.setLatitude(location.getLatitude());
                    l.setLongitude(location.getLongitude());
                    if (!TextUtils.isEmpty(location.getLabel())) {
                        Bundle b = new Bundle();
                        b.putString("location_name", location.getLabel());
                        l.setExtras(b);
                    }
                    ((MediaInfoImpl.Builder) dataBuilder).location = l;
                    ecIntent.putString(QtiCallConstants.EXTRA_CALL_COMPOSER_LOCATION, location.getLabel());
                    ecIntent.putDouble(QtiCallConstants.EXTRA_CALL_COMPOSER_LOCATION_LATITUDE, location.getLatitude());
                    ecIntent.putDouble(QtiCallConstants.EXTRA_CALL_COMPOSER_LOCATION_LONGITUDE, location.getLongitude());
                    ecIntent.putDouble(QtiCallConstants.EXTRA_CALL_COMPOSER_LOCATION_RADIUS, 0.0d);
                }
                // The record is written before the call launches, under the session id that
                // onResume obtained.
                getCallComposer().putRecord(sessionId.longValue(), dataBuilder.build());
                Bundle ecExtrasBundle = new Bundle();
                ecExtrasBundle.putBundle(QtiCallConstants.EXTRA_CALL_COMPOSER_INFO, ecIntent);
                callIntent.putExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS", ecExtrasBundle);
                IntentLauncher.launch(this, callIntent, R.string.add_contact_not_available);
                setResult(RESULT_OK);
                // With RTT active the activity stays open until the launcher dismisses it.
                if (CallNumbers.isRttSupported(this) && Settings.Global.getInt(getContentResolver(), "settings_rtt_operation_mode", 0) == 1) {
                    IntentLauncher.dismissCallback = this;
                    break;
                }
                finish();
                break;
            // Resets the location row to its empty state and swaps the clear button back to the
            // add button.
            case R.id.ib_clear:
                location = null;
                locationText.setText("Add Location");
                clearLocationButton.setVisibility(View.GONE);
                addLocationButton.setVisibility(View.VISIBLE);
                updateSendButton();
                break;
            // A tap on the preview has three meanings: with no image (remove icon hidden) it opens
            // the source chooser, after a failed upload it retries, and otherwise it shows the
            // image.
            case R.id.iv_ec:
                if (removeImageView.getVisibility() == View.GONE) {
                    // Chooser entries come from Logger.getSelections with type 4, and
                    // ComposerOptionClickListener receives the same list, so a tapped index maps
                    // back to its ComposerItem.
                    ArrayList<ComposerItem> availableSelections = Logger.getSelections(this, 4);
                    CharSequence[] items = new CharSequence[availableSelections.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = ((ComposerItem) availableSelections.get(i)).label;
                    }
                    DialogInterface.OnClickListener imageSelectedListener = new ComposerOptionClickListener(this, availableSelections);
                    TextView title = (TextView) View.inflate(this, R.layout.dialog_title, null);
                    title.setText(R.string.menu_change_photo);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCustomTitle(title);
                    builder.setItems(items, imageSelectedListener);
                    builder.setNegativeButton(17039360, null);
                    builder.create().show();
                } else if (uploadFailText.getVisibility() == View.VISIBLE) {
                    uploadImage();
                } else {
                    Logger.showImage(this, imageUri);
                }
                break;
            case R.id.iv_remove:
                imagePreview.setImageResource(R.drawable.oneplus_ec_add);
                removeImageView.setVisibility(View.GONE);
                uploadFailText.setVisibility(View.GONE);
                // An upload is cancelled only when a local image exists but has no uploaded URI,
                // meaning it is in flight or has failed; the session id must fit in an int for
                // toIntExact.
                if (!(imageUri == null || uploadedImageUri != null)) {
                    try {
                        EnrichedCallApi.getInstance().cancel(Math.toIntExact(sessionId.longValue()));
                    } catch (RcsServiceNotAvailableException | RcsGenericException | RcsServiceNotRegisteredException e) {
                        DebugLog.log("RcsCallComposerActivity.onCopyAndResizeImageFailure", "cancel upload Failed", e);
                    }
                }
                // Both URIs are cleared in every case, so the send button and the call extras stop
                // carrying the image.
                imageUri = null;
                uploadedImageUri = null;
                break;
        }
    }

    /**
     * The button is disabled only when the subject, the uploaded image, the important flag and the
     * location are all empty; switching on important alone enables it.
     */
    public final void updateSendButton() {
        Boolean disableCallButton;
        if (TextUtils.isEmpty(subjectEditText.getText()) && uploadedImageUri == null && !important && location == null) {
            disableCallButton = Boolean.valueOf(true);
        } else {
            disableCallButton = Boolean.valueOf(false);
        }
        callButton.setEnabled(!disableCallButton.booleanValue());
        // The tint follows the enabled state, using the same disabled colour that onCreate sets.
        callButton.setOpTintColor(getResources().getColor(disableCallButton.booleanValue() ? R.color.oneplus_dial_button_bg_disable_color : R.color.oneplus_dial_button_bg_color));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        important = isChecked;
        updateSendButton();
    }

    @Override
    public void onComposerUpdate(int status, int session_id, Uri fileUri) {
        // Events for any other session id are ignored, so a stale upload cannot attach its image
        // to this composition.
        if (((long) session_id) == sessionId.longValue()) {
            // Status 1000 reports a finished upload; anything else is a failure.
            if (status == 1000) {
                uploadedImageUri = fileUri;
                // Removes the overlay that onImageCopied put on the preview while the upload was
                // pending.
                imagePreview.setForeground(null);
                removeImageView.bringToFront();
                updateSendButton();
                return;
            }
            // Any status other than success shows the failure text, which turns the next tap on
            // the preview into an upload retry.
            uploadFailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the failure text, grants the RCS service package access to the image URI, then starts
     * the upload keyed by the session id; the outcome arrives later through onComposerUpdate.
     */
    public final void uploadImage() {
        try {
            uploadFailText.setVisibility(View.GONE);
            grantUriPermission("com.garvivan.rcs", imageUri, 1);
            EnrichedCallApi.getInstance().uploadCallComposerImage(Math.toIntExact(sessionId.longValue()), imageUri);
        } catch (RcsServiceNotAvailableException | RcsGenericException | RcsServiceNotRegisteredException e) {
            DebugLog.log("RcsCallComposerActivity.onCopyAndResizeImageFailure", "upload Failed", e);
            uploadFailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the shared picker logic to this activity and its imageCopyTask, so a picked image
     * flows through the copy task into onImageCopied.
     */
    public final class ImageComposer extends ComposerActions {
        public final ImageCallback imageCallback = new ImageCallback();

        public ImageComposer(int type) {
            super(RcsCallComposerActivity.this, imageCopyTask, type, false);
        }

        public final class ImageCallback extends ComposerActions.Listener {
            public ImageCallback() {
                super();
            }

            @Override
            public void onImageLoadFailed() {
            }

            @Override
            public void onImageRemoved() {
                imageUri = null;
                imagePreview.setImageResource(R.drawable.oneplus_ec_add);
                updateSendButton();
            }
        }
    }

    /**
     * Queries the PhoneLookup filter URI for the number and reads the first row's display name;
     * for example, a number with no contact match returns that number itself.
     */
    public String lookupDisplayName(Context context, String number2) {
        String displayName;
        try {
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number2)), new String[]{"display_name"}, null, null, null);
            // If the cursor is null, the query fails, or the name is missing or empty, the number
            // is returned instead, so callers always get a displayable string.
            if (cursor == null) {
                return number2;
            }
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            } else {
                displayName = null;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (displayName == null) {
                displayName = number2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayName = number2;
        }
        try {
            if (TextUtils.isEmpty(displayName)) {
                displayName = number2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayName;
    }

    /**
     * Reports the system location switch, which is one of the two conditions that let
     * openLocationPicker continue.
     */
    public boolean isLocationEnabled2(Context context) {
        return ((LocationManager) context.getSystemService("location")).isLocationEnabled();
    }

    /**
     * Passes through these checks in order: location available (or hasEc set), network connected,
     * not in multi-window mode, and, when hasEc is set, a location permission; only then does it
     * start the map picker.
     */
    public final void openLocationPicker(final Context context) {
        if (DialerDataCache.hasEc || isLocationEnabled2(context)) {
            boolean isOnline = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            // Counts as online if either of the two queried network types is connected.
            if (NetworkInfo.State.CONNECTED == cm.getNetworkInfo(1).getState()) {
                isOnline = true;
            }
            if (NetworkInfo.State.CONNECTED == cm.getNetworkInfo(0).getState()) {
                isOnline = true;
            }
            if (!isOnline) {
                ToastManager.getInstance().showResText(this, R.string.unable_to_connect_to_network_to_locate, 0);
            } else if (((Activity) context).isInMultiWindowMode()) {
                ToastManager.getInstance().showResText(this, R.string.multi_window_not_surport_text, 0);
            } else {
                if (DialerDataCache.hasEc) {
                    boolean permissionGranted;
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true;
                    } else {
                        permissionGranted = false;
                    }
                    // Without any location permission it requests both permissions and returns, so
                    // the picker is not opened on this call.
                    if (!permissionGranted) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, OPGoogleMapLocationActivity.class);
                // The flags reuse an existing picker instance on top of the stack instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("conversation_id", "-1");
                try {
                    // The result comes back to onActivityResult under request code 1404, where the
                    // coordinates and label are read.
                    startActivityForResult(intent, 1404);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    DebugLog.log("Dialer", "Map Key updated ? If yes, please check this error.");
                }
            }
        } else {
            // With location off, this offers a shortcut to the location source settings instead of
            // opening the picker.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.unable_to_obtain_location_dialog_title);
            builder.setPositiveButton(R.string.unable_to_obtain_location_dialog_option_solution, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton(17039360, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only key code 4 is handled, by dismissing the dialog and consuming the
                    // event; other keys pass through.
                    if (keyCode != 4) {
                        return false;
                    }
                    dialog.dismiss();
                    return true;
                }
            });
            builder.create().show();
        }
    }

    public final void onImageCopied(Pair<File, String> result) {
        // The copied file must be at most 81920 bytes, or the precondition check fails.
        Preconditions.checkArgument(result.first.length() <= 81920);
        imageUri = FileProvider.getUriForFile(this, Constants.get().getFileProviderAuthority(), result.first);
        // Clears any earlier uploaded URI so the send button and the call extras cannot use a
        // previous image while the new one uploads.
        uploadedImageUri = null;
        imagePreview.setImageURI(imageUri);
        // The foreground overlay marks a pending upload until onComposerUpdate clears it on
        // success.
        imagePreview.setForeground(getResources().getDrawable(R.drawable.fg_ec_image, null));
        // Dropping the composer means the next pick or activity result creates a fresh one.
        imageComposer = null;
        removeImageView.setVisibility(View.VISIBLE);
        removeImageView.bringToFront();
        uploadFailText.setVisibility(View.GONE);
        // The upload starts immediately after the preview is shown, with no further user action.
        uploadImage();
    }

    public final void onCopyFailure(Throwable e) {
        // A failed copy is only logged; the preview, the URIs and the send button stay as they
        // were.
        DebugLog.log("RcsCallComposerActivity.onCopyAndResizeImageFailure", "copy Failed", e);
    }
}
