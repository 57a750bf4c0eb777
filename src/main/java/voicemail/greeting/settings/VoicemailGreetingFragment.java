/*
 * Shows a voicemail account's greetings as radio rows below a default-greeting row, and lets the
 * user choose the active greeting or record a new one. At creation it reads the phone account from
 * the launching intent and starts a loader over the greeting content URI. It also fetches the
 * server quota on a plain thread and runs a background sync. A content observer restarts the
 * loader whenever that URI changes, and each finished load rebuilds the rows through
 * populateGreetings. Choosing a row starts an activate or deactivate task, and every task reports
 * through GreetingHandler, which owns the single progress dialog.
 */
package voicemail.greeting.settings;

import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.common.log.Logger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.RadioButtonPreference;

import com.android.dialer.voicemail.settings.gretting.OPSoundPlayActivity;
import com.android.dialer.voicemail.settings.gretting.OPSoundRecordActivity;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VvmFolderResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmFolderWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;
import com.ixlalor.vvm.utils.VvmLogUtils;

import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import voicemail.greeting.data.GreetingDatabaseHelper;
import voicemail.greeting.data.GreetingLoader;
import voicemail.greeting.model.Greeting;
import voicemail.greeting.model.GreetingActivation;
import voicemail.greeting.model.GreetingQuotaInfo;
import voicemail.greeting.preference.MasterRadioPreference;
import voicemail.greeting.repository.GreetingRepository;

public class VoicemailGreetingFragment
    extends PreferenceFragmentCompat
    implements LoaderManager.LoaderCallbacks, 
    Preference.OnPreferenceChangeListener {

  public PreferenceScreen preferenceScreen;
  public RadioButtonPreference defaultGreetingPreference;
  /**
   * Rows currently on screen, tracked so populateGreetings can remove exactly these before adding
   * the rows of a new load.
   */
  public List<MasterRadioPreference> greetingPreferences = new ArrayList<>();
  public PhoneAccountHandle phoneAccountHandle;
  public GreetingChangeObserver greetingObserver;
  /**
   * Created with the fragment, so the handler is bound to the looper of the thread that constructs
   * the fragment; results from worker threads are handled there.
   */
  public GreetingHandler handler = new GreetingHandler();
  public GreetingRepository greetingRepository;
  /**
   * Last list given to populateGreetings; onPreferenceChange scans it for the currently active
   * greeting, and the add-record check uses its size.
   */
  public List<Greeting> greetings;
  /**
   * Cap from the server's NormalGreetingQuota attribute, written by the quota thread in onCreate;
   * until that thread finishes it stays 0.
   */
  public int maxGreetingCount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.op_voicemail_greeting_preference);
    PreferenceManager preferenceManager = getPreferenceManager();
    preferenceScreen = preferenceManager.getPreferenceScreen();
    defaultGreetingPreference = (RadioButtonPreference) preferenceManager.findPreference("default_greeting_key");
    defaultGreetingPreference.setOnPreferenceChangeListener(this);

    // The greetings field is still null here, so this call only empties the row list and leaves
    // the default row's check state as the resource defines it.
    populateGreetings(greetings);

    setHasOptionsMenu(true);

    phoneAccountHandle = (PhoneAccountHandle)getActivity().getIntent().getParcelableExtra("phone_account_handle");
    VvmLogUtils.d("OPVoicemailGreetingFragment", "phoneAccountHandle = " + phoneAccountHandle);

    // An empty list lets the menu check and onPreferenceChange iterate safely before the first
    // load finishes.
    greetings = new ArrayList<>();
    // Loader id 0 is the only id onCreateLoader accepts; onLoadFinished then delivers the rows.
    getLoaderManager().initLoader(0,null,this);

    greetingRepository = new GreetingRepository(getContext());
    // Fetch the greeting quota from the server in the background.
    (new Thread(() -> {
              VvmFolderResponse response = new VvmServiceProfileServiceImpl(greetingRepository.context)
                      .getVvmGreetingsQuota("get_quota");
              int httpCode = response.getHttpCode();
              GreetingQuotaInfo quotaInfo = new GreetingQuotaInfo();
              if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                VvmFolderWrap vvmFolderWrap = response.getVvmFolderWrap();
                if (vvmFolderWrap != null) {
                  // For each recognised attribute only the first value is read; a non-numeric
                  // value makes parseInt throw, which ends this thread before maxGreetingCount is
                  // set.
                  for (Attribute attribute : vvmFolderWrap.getFolder().getAttributes().getAttribute()) {
                    String name = attribute.getName();
                    if (name.equals("GreetingsOccupied")) {
                      quotaInfo.greetingsOccupied = Integer.parseInt(attribute.getValue()[0]);
                    } else if (name.equals("GreetingsQuota")) {
                      quotaInfo.greetingsQuota = Integer.parseInt(attribute.getValue()[0]);
                    } else if (name.equals("NormalGreetingOccupied")) {
                      quotaInfo.normalGreetingOccupied = Integer.parseInt(attribute.getValue()[0]);
                    } else if (name.equals("NormalGreetingQuota")) {
                      quotaInfo.normalGreetingQuota = Integer.parseInt(attribute.getValue()[0]);
                    }
                  }
                }
              }
              Log.d("OPVoicemailGreetingFragment", "quotaInfo = " + quotaInfo);
              // Only the normal-greeting quota caps the list; if the response is not HTTP_OK, the
              // value is whatever GreetingQuotaInfo starts with.
              maxGreetingCount = quotaInfo.normalGreetingQuota;
            })).start();

    // The sync task and the later activate and deactivate tasks each use a fresh repository built
    // from the current context.
    greetingRepository = new GreetingRepository(getContext());
    // The dialog opened here is closed by the message 1 that either the success callback or the
    // failure lambda posts.
    handler.showProgressDialog();
    ExecutorsBundle executors = ExecutorsComponent.get(this.getContext()).executors();
    androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    SyncGreetingWorker worker = new SyncGreetingWorker(this.greetingRepository, this.getContext());
    // The task is registered with the activity's fragment manager under the tag "syncGreetings",
    // and the phone account is its input.
    Futures.TaskBuilderRunner taskBuilder = ((ExecutorsImpl) executors).createTaskBuilder(fragmentManager, "syncGreetings", worker);
    SyncCallback callback = new SyncCallback(this);
    ExecutorsImpl.TaskBuilder taskBuilderImpl = (ExecutorsImpl.TaskBuilder) taskBuilder;
    taskBuilderImpl.onSuccess(callback);
    taskBuilderImpl.onFailure((Futures.ErrorCallback) (error) -> {
      this.onSyncResult(false);
    });
    taskBuilderImpl.build().execute(this.phoneAccountHandle);

    // The observer's Handler delivers onChange on the creating thread's looper; the false flag
    // means only changes to CONTENT_URI itself trigger a reload.
    greetingObserver = new GreetingChangeObserver(new Handler());
    getContext().getContentResolver().registerContentObserver(
            GreetingDatabaseHelper.GreetingContract.CONTENT_URI, false, greetingObserver);

  }

  @Override
  public Loader<List<Greeting>> onCreateLoader(int id, Bundle args) {
    if (id == 0) {
      Logger.log("OPVoicemailGreetingFragment", "onCreateLoader");
      return new GreetingLoader(getContext(), GreetingDatabaseHelper.GreetingContract.CONTENT_URI, phoneAccountHandle);
    } else {
      return null;
    }
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    // The loader delivers an untyped Object, cast to the list type that GreetingLoader is expected
    // to produce.
    List<Greeting> greetings = (List<Greeting>) data;
    Log.d("OPVoicemailGreetingFragment", "onLoadFinished");
    if (greetings != null) {
      // Remember the highest number used in default "My Greeting N" names.
      long maxNameNumber = 0;
      for (Greeting greetingInfo : greetings) {
        if (greetingInfo.label == null) continue;
        String name = stripAmrSuffix(greetingInfo.label);
        if (name.startsWith("My Greeting ")) {
          // 12 is the length of "My Greeting ", so this leaves only the text after the prefix.
          String numberStr = name.substring(12);
          if (numberStr.matches("[0-9]+")) {
            // The regex admits digits only, but a run longer than a long can hold still makes
            // parseLong throw.
            long number = Long.parseLong(numberStr);
            if (number > maxNameNumber) {
              maxNameNumber = number;
            }
          }
        }
      }
      Log.d("OPVoicemailGreetingFragment", "maxNameNumber = " + maxNameNumber);
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("GreetingCounts", maxNameNumber).apply();
    }
    // A null result skips the counter and makes populateGreetings clear every greeting row.
    populateGreetings(greetings);
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering first stops further onChange calls from restarting a loader that is destroyed
    // on the next line.
    getContext().getContentResolver().unregisterContentObserver(greetingObserver);
    getLoaderManager().destroyLoader(0);
    // A sync or activation still running reports to no screen: its dialog and results go too.
    handler.removeCallbacksAndMessages(null);
    // The dialog reference is dropped as well, so showProgressDialog does not later dismiss a
    // dialog from this finished screen.
    if (handler.progressDialog != null) {
      handler.progressDialog.dismiss();
      handler.progressDialog = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().finish();
        break;
      case R.id.add_record:
        // With maxGreetingCount still 0, any list, even an empty one, counts as full, so the
        // dialog appears.
        boolean isMaxGreetingCount = greetings.size() >= maxGreetingCount;
        if (isMaxGreetingCount) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setMessage(R.string.voicemail_greeting_max_count);
          builder.setNegativeButton(android.R.string.cancel, null);
          builder.create().show();
          // Returning false marks the item as unhandled once the limit dialog is shown; every
          // other path returns true.
          return false;
        }
        Log.d("OPVoicemailGreetingFragment", "add_record");
        // The recorder opens for the same phone account; a saved recording reaches this screen
        // through the content observer and loader.
        Intent intent = new Intent(getContext(), OPSoundRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("phone_account_handle", phoneAccountHandle);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    return true;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

  }

  @Override
  public void onResume() {
    Logger.log("OPVoicemailGreetingFragment", "onResume");
    super.onResume();

  }

  public final void populateGreetings(List<Greeting> greetings) {
    // The list is stored before the rows are rebuilt, so onPreferenceChange always scans the same
    // greetings that are on screen.
    this.greetings = greetings;
    // Clear the greeting settings.
    for (MasterRadioPreference preference : greetingPreferences) {
      preferenceScreen.removePreference(preference);
    }
    greetingPreferences.clear();

    boolean hasActive = false;
    // On a null or empty list no rows are added and the default row keeps whatever check state it
    // had.
    if (greetings != null && greetings.size()>0) {
      for (Greeting greetingInfo : greetings) {
        MasterRadioPreference pref = new MasterRadioPreference(getContext());
        greetingPreferences.add(pref);
        String labelName = greetingInfo.label;
        // Same trimming as stripAmrSuffix: only the last ".amr" is removed, so "Hi.amr.amr" is
        // titled "Hi.amr".
        int index = labelName.lastIndexOf(".amr");
        if (index >= 0) {
          labelName = labelName.substring(0, index);
        }
        pref.setTitle(labelName);
        // The server objectId is the row key; onPreferenceChange and updateCheckedState use it to
        // find the chosen greeting.
        pref.setKey(greetingInfo.objectId);
        pref.setOnPreferenceChangeListener(this);
        getPreferenceScreen().addPreference(pref);
        // Only active == 1 counts as active; if several greetings have it, each of those rows is
        // checked.
        if (greetingInfo.active == 1) {
          pref.setChecked(true);
          hasActive = true;
        } else {
          pref.setChecked(false);
        }
        Logger.log("OPVoicemailGreetingFragment", "onLabelClicked  greetingInfo = " + greetingInfo);
        // Tapping the row opens the player in "edit" mode with the greeting's file, length, name,
        // id, URL and active flag, plus the phone account.
        Intent intent =  new Intent(getContext(), OPSoundPlayActivity.class);
        intent.putExtra("filePath", greetingInfo.filePath);
        intent.putExtra("recordLength", greetingInfo.during);
        intent.putExtra("fileName", greetingInfo.label);
        intent.putExtra("objectId", greetingInfo.objectId);
        intent.putExtra("resourceUrl", greetingInfo.resourceUrl);
        intent.putExtra("isActive", greetingInfo.active);
        Bundle bundle = new Bundle();
        bundle.putParcelable("phone_account_handle", phoneAccountHandle);
        intent.putExtras(bundle);
        intent.setAction("edit");
        pref.setIntent(intent);
      }
      // The default row is checked exactly when no greeting on the list is active.
      if (hasActive) {
        defaultGreetingPreference.setChecked(false);
      } else {
        defaultGreetingPreference.setChecked(true);
      }
    }
  }

  /**
   * Every greeting row is set from the comparison, so only rows whose key equals key end up
   * checked.
   */
  public final void updateCheckedState(String key) {
    // For default_greeting_key, as onPreferenceChange passes it, every row is cleared unless a
    // greeting's objectId is that same string.
    Iterator iterator = this.greetingPreferences.iterator();

    while (iterator.hasNext()) {
      MasterRadioPreference preference = (MasterRadioPreference) iterator.next();
      preference.setChecked(key.equals(preference.getKey()));
    }
  }


  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The key says which row was tapped: the default row, or a greeting identified by its
    // objectId.
    String objectId = preference.getKey();
    if (objectId.equals("default_greeting_key")) {
      // Tapping the default row while it is already chosen changes nothing: returning false
      // rejects the change and no task starts.
      if (defaultGreetingPreference.isChecked()) {
         return false;
      }
      defaultGreetingPreference.setChecked(true);
      updateCheckedState(objectId);
      // The empty string stands for no active greeting; the first greeting with active == 1 is the
      // one sent to the server for deactivation.
      String deactivateId = "";
      for (Greeting greetingInfo : greetings) {
        if (greetingInfo.active == 1) {
          deactivateId = greetingInfo.objectId;
          break;
        }
      }
      if (TextUtils.isEmpty(deactivateId)) {
        // With nothing active there is nothing to tell the server, so only the local check states
        // change.
        return true;
      }
      // An empty id to activate together with the greeting to deactivate is the request that
      // reverts to the default greeting.
      GreetingActivation activation = new GreetingActivation("", deactivateId, phoneAccountHandle);
      greetingRepository = new GreetingRepository(getContext());
      handler.showProgressDialog();
      ExecutorsBundle executors = ExecutorsComponent.get(this.getContext()).executors();
      androidx.fragment.app.FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
      DeactivateGreetingWorker worker = new DeactivateGreetingWorker(this.greetingRepository);
      Futures.TaskBuilderRunner taskBuilder = ((ExecutorsImpl) executors).createTaskBuilder(fragmentManager, "deactiveGreetings", worker);
      DeactivateCallback callback = new DeactivateCallback(this);
      ExecutorsImpl.TaskBuilder taskBuilderImpl = (ExecutorsImpl.TaskBuilder) taskBuilder;
      taskBuilderImpl.onSuccess(callback);
      taskBuilderImpl.onFailure((Futures.ErrorCallback) (error) -> {
        this.onDeactivateResult(false);
      });
      // The dialog opened above is closed by the message 2 that DeactivateCallback or the failure
      // lambda posts.
      taskBuilderImpl.build().execute(activation);
      return true;
    } else {
      // Check states are switched at once, before the server answers; a failure only shows the
      // network toast.
      defaultGreetingPreference.setChecked(false);
      updateCheckedState(objectId);
      // Unlike the default branch this stays null when nothing is active; if the tapped greeting
      // is already active it is both the one to activate and the one to deactivate.
      String deactivateId = null;
      for (Greeting greetingInfo : greetings) {
        if (greetingInfo.active == 1) {
          deactivateId = greetingInfo.objectId;
          break;
        }
      }
      Logger.log("OPVoicemailGreetingFragment", "onRadioClicked objectId = " + objectId + " deactiveId = " + deactivateId);
      GreetingActivation activation = new GreetingActivation(objectId, deactivateId, phoneAccountHandle);
      greetingRepository = new GreetingRepository(getContext());
      handler.showProgressDialog();
      ExecutorsBundle executors = ExecutorsComponent.get(this.getContext()).executors();
      androidx.fragment.app.FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
      ActivateGreetingWorker worker = new ActivateGreetingWorker(this.greetingRepository);
      Futures.TaskBuilderRunner taskBuilder = ((ExecutorsImpl) executors).createTaskBuilder(fragmentManager, "activeGreetings", worker);
      ActivateCallback callback = new ActivateCallback(this);
      ExecutorsImpl.TaskBuilder taskBuilderImpl = (ExecutorsImpl.TaskBuilder) taskBuilder;
      taskBuilderImpl.onSuccess(callback);
      taskBuilderImpl.onFailure((Futures.ErrorCallback) (error) -> {
        this.onActivateResult(false);
      });
      // The activate result returns as message 2 through ActivateCallback or onActivateResult,
      // closing the dialog.
      taskBuilderImpl.build().execute(activation);
      return true;
    }
  }

  public final void onActivateResult(boolean result) {
    GreetingHandler.sendActiveResult(this.handler, result);
  }

  public final void onDeactivateResult(boolean result) {
    // Deactivation shares message 2 with activation, so both show the same success or failure
    // toast.
    GreetingHandler.sendActiveResult(this.handler, result);
  }

  /**
   * Removes everything from the last ".amr" on, so "My Greeting 3.amr" becomes "My Greeting 3";
   * names without it are returned unchanged.
   */
  public final String stripAmrSuffix(String name) {
    int index = name.lastIndexOf(".amr");
    if (index >= 0) {
      return name.substring(0,index);
    }
    return name;
  }

  public final void onSyncResult(boolean result) {
    GreetingHandler.sendSyncResult(this.handler, result);
  }

  /**
   * Runs on an executor thread; SyncCallback casts the returned value to Boolean, so syncGreetings
   * must produce one.
   */
  public static class SyncGreetingWorker implements Futures.BackgroundWorker {
    public GreetingRepository repository;

    @Override
    public Object doInBackground(Object input) {
      // The input is the phone account that onCreate passes to execute.
      PhoneAccountHandle phoneAccountHandle = (PhoneAccountHandle) input;
      Logger.log("OPVoicemailGreetingFragment", "SyncGreetingWorker doInBackground");
      return repository.syncGreetings(phoneAccountHandle);
    }

    public SyncGreetingWorker(GreetingRepository repository, Context context) {
      this.repository = repository;
    }
  }

  public static class ActivateGreetingWorker implements Futures.BackgroundWorker {
    public GreetingRepository repository;

    public ActivateGreetingWorker(GreetingRepository repository) {
      this.repository = repository;
    }

    @Override
    public Object doInBackground(Object input) {
      GreetingActivation activation = (GreetingActivation) input;
      // ActivateCallback casts this result to Boolean, so setActiveGreeting must return one.
      return repository.setActiveGreeting(activation);
    }
  }

  public static class DeactivateGreetingWorker implements Futures.BackgroundWorker {
    public GreetingRepository repository;

    public DeactivateGreetingWorker(GreetingRepository repository) {
      this.repository = repository;
    }

    @Override
    public Object doInBackground(Object input) {
      GreetingActivation activation = (GreetingActivation) input;
      // DeactivateCallback casts this result to Boolean, so deactivateGreeting must return one.
      return repository.deactivateGreeting(activation);
    }
  }

  public class GreetingChangeObserver extends ContentObserver{
    public GreetingChangeObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      Logger.log("OPVoicemailGreetingFragment", "onChange");
      // Restarting drops any load in progress and queries again, so onLoadFinished rebuilds the
      // rows with the latest data.
      getLoaderManager().restartLoader(0,null,VoicemailGreetingFragment.this);
    }
  }

  // Message 1 reports a sync result, message 2 an activation result.
  @SuppressLint("HandlerLeak")
  public class GreetingHandler extends Handler {
    /**
     * At most one dialog is tracked; each result message closes it and clears the reference.
     */
    public ProgressDialog progressDialog;

    public void showProgressDialog() {
      // Any earlier dialog is closed first, so a second task started before the first answers
      // leaves only one dialog open.
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.vm_change_pin_progress_message));
    }

    @Override
    public void handleMessage(Message message) {
      int what = message.what;
      // arg1 carries the outcome as 1 for success and 0 for failure; message codes other than 1
      // and 2 are ignored.
      boolean success = message.arg1 ==1;
      if (what == 1) {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
        // A failed sync shows the network-failure text, the same text a failed activation uses.
        String text = success ? getString(R.string.voice_update_greeting_success) : getString(R.string.network_fail);
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
      } else if (what == 2) {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
        String text = success ? getString(R.string.voicemail_active_success_toast) : getString(R.string.network_fail);
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
      }
    }

    public static void sendSyncResult(GreetingHandler handler, boolean result) {
      // Posting a message lets worker-thread callers have the dialog and toast handled on the
      // handler's own looper.
      Message msg = handler.obtainMessage(1);
      msg.arg1 = result ? 1 : 0;
      handler.sendMessage(msg);
    }

    public static void sendActiveResult(GreetingHandler handler, boolean result) {
      Message msg = handler.obtainMessage(2);
      msg.arg1 = result ? 1 : 0;
      handler.sendMessage(msg);
    }
  }
}
