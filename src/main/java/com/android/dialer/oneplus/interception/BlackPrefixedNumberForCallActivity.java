/*
 * Shows the prefixes stored under the interception provider's black prefixed number URI as a list,
 * and lets the user add one from a dialog or remove one with a snackbar undo. onCreate registers a
 * content observer on that URI and starts BlackPrefixesMatchContactTask on a single-thread
 * executor; the task reads the rows in the background and hands a list of BlockedNumberEntry to
 * the adapter on the main thread. Removal deletes the row straight from the database and then
 * notifies the URI, so the observer queues a fresh load. Undo and additions go through the
 * headless BlockNumberFragment, whose result returns to onResult. onDestroy releases the executor,
 * observer and receiver.
 */
package com.android.dialer.oneplus.interception;

import blocknumber.BlockedNumberEntry;
import blocknumber.BlockedNumbersAdapter;
import blocknumber.NumberToastHelper;
import app.dialer.listener.NavigationBarHelper;
import app.blocking.BlockNumberDialog;
import app.blocking.BlockNumberFragment;
import com.ixlalor.dialer.interception.InterceptionDatabaseHelper;
import app.calllog.tips.WindowInsetsHelper;
import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;
import app.base.shared.util.BlockSuppressionHelper;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.intercept.util.BlacklistDatabaseHelper;
import app.dialog.ListDialog;
import ext.widget.toast.StyledToast;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.provider.BlockedNumberContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.dialer.oneplus.interception.database.OneplusInterceptionProvider;
import com.google.android.material.emptyview.EmptyPageView;
import com.google.android.material.snackbar.Snackbar;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives task results from BlockNumberFragment through onResult and row removals from
 * BlockedNumbersAdapter through onRemoveRequested.
 */
public class BlackPrefixedNumberForCallActivity extends ListDialog implements View.OnClickListener, BlockNumberFragment.Listener, BlockedNumbersAdapter.OnBlockedNumberRemoveListener {
   public BlockedNumbersAdapter adapter;
   public View blackListContainer;
   public View butterBar;
   /**
    * Fires on any change at or below the prefix URI, because registration passes true for
    * descendants. Each change queues a new full reload on the single-thread executor, so several
    * changes in a row load one after another rather than at the same time. The Handler is built on
    * the looper of the thread that constructs the activity.
    */
   public ContentObserver contentObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange) {
         Log.d("BlackPrefixedNumberForCallActivity", "onChange BlockNumbersMatchContactTask execute");
         (new BlackPrefixedNumberForCallActivity.BlackPrefixesMatchContactTask(BlackPrefixedNumberForCallActivity.this)).executeOnExecutor(BlackPrefixedNumberForCallActivity.this.getOrCreateExecutor(), new Void[0]);
      }
   };
   public EmptyPageView emptyView;
   /**
    * Created lazily by getOrCreateExecutor, then shut down and set back to null in onDestroy.
    */
   public ExecutorService executor;
   public MenuItem mAddNumberMenuItem;
   /**
    * Looked up by tag in onCreate, so a recreated activity reuses the fragment already in the
    * FragmentManager instead of adding a second one.
    */
   public BlockNumberFragment mTaskFragment;
   public ProgressBar progressBar;
   public BroadcastReceiver suppressionReceiver;
   public TextView reenableButton;

   static {
      String[] blockedNumberProjection = {"_id", "original_number", "e164_number"};
      String[] contactProjection = {"data_id", "display_name", "normalized_number"};
   }

   /**
    * Synchronized, so concurrent callers always get the same executor. Because it has only one
    * thread, load tasks run strictly in the order they are submitted. After onDestroy clears the
    * field, the next call builds a new executor.
    */
   public final synchronized ExecutorService getOrCreateExecutor() {
      if (this.executor == null) {
         this.executor = Executors.newSingleThreadExecutor();
      }

      return this.executor;
   }

   /**
    * Static bridge that lets code without direct member access reach the shared executor.
    */
   public static ExecutorService getActivityExecutor(BlackPrefixedNumberForCallActivity activity) {
      return activity.getOrCreateExecutor();
   }

   public static void onSuppressionStateChanged(BlackPrefixedNumberForCallActivity activity) {
      activity.refreshSuppressionState();
   }

   /**
    * Emergency numbers are refused with a toast and never reach the fragment. Any other number
    * disables the add menu item; only onResult enables it again. This path serves the snackbar
    * undo in RevokeClickListener.
    */
   public void addBlockedNumber(String number) {
      if (PhoneNumberUtils.isEmergencyNumber(number)) {
         StyledToast.makeText(this, this.getString(R.string.blocked_numbers_block_emergency_number_message), Toast.LENGTH_SHORT).show();
      } else {
         MenuItem addItem = this.mAddNumberMenuItem;
         if (addItem != null) {
            addItem.setEnabled(false);
         }

         BlockNumberFragment fragment = this.mTaskFragment;
         if (fragment != null) {
            // Pointing the fragment's listener at this activity on every call makes the result
            // reach the current instance, even when the fragment outlived an earlier activity.
            // Each call creates a new BlockNumberTask, because an AsyncTask can execute only once.
            fragment.listener = this;
            fragment.blockTask = fragment.new BlockNumberTask(null);
            fragment.blockTask.execute(new String[]{number});
         }
      }
   }

   @Override
   public void onClick(View view) {
      // The re-enable button hides the butter bar before it calls BlockSuppressionHelper to change
      // the suppression state.
      if (view == this.reenableButton) {
         this.butterBar.setVisibility(View.GONE);
         BlockSuppressionHelper.enableBlockSuppression(this);
         return;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Requesting a feature after content has been added throws, so this must stay before
      // super.onCreate and setContentView.
      this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.oneplus_activity_blocked_numbers);
      View content = this.findViewById(android.R.id.content);
      if (content != null) {
         content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
               NavigationBarHelper.getInstance().updateNavBarPadding(BlackPrefixedNumberForCallActivity.this, insets.getSystemWindowInsetTop());
               return insets;
            }
         });
      }

      Toolbar toolbar = (Toolbar)this.findViewById(R.id.tool_bar);
      this.setSupportActionBar(toolbar);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      toolbar.setTitle(this.getTitle());
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            BlackPrefixedNumberForCallActivity.this.onBackPressed();
         }
      });
      // Users who cannot block numbers see only the non-primary-user message. The fragment,
      // adapter, receiver and loader are never set up for them, so mTaskFragment and
      // suppressionReceiver stay null, and the null checks elsewhere cover this.
      if (!BlockedNumberContract.canCurrentUserBlockNumbers(this)) {
         ((TextView)this.findViewById(R.id.non_primary_user)).setVisibility(View.VISIBLE);
         ((LinearLayout)this.findViewById(R.id.manage_blocked_ui)).setVisibility(View.GONE);
      } else {
         FragmentManager fragmentManager = this.getFragmentManager();
         // The same tag string is used in the lookup and in the add below. Changing one without
         // the other would add a duplicate fragment on each recreation.
         this.mTaskFragment = (BlockNumberFragment)fragmentManager.findFragmentByTag("block_prefixed_number_task_fragment");
         if (this.mTaskFragment == null) {
            this.mTaskFragment = new BlockNumberFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this.mTaskFragment, "block_prefixed_number_task_fragment");
            transaction.commit();
         }

         this.progressBar = (ProgressBar)this.findViewById(R.id.progress_bar);
         this.blackListContainer = this.findViewById(R.id.black_list_container);
         this.adapter = new BlockedNumbersAdapter(this);
         BlockedNumbersAdapter adapter = this.adapter;
         // Delete requests from list rows arrive in onRemoveRequested.
         adapter.deleteListener = this;
         adapter.headerText = this.getString(R.string.summary_black_prefixed_number_for_call);
         this.emptyView = (EmptyPageView)this.findViewById(R.id.empty_list_view);
         this.emptyView.getEmptyImageView().setImageResource(R.drawable.oneplus_empty_drawer);
         this.emptyView.getEmptyTextView().setText(R.string.black_prefixed_number_for_call_empty_list_subtitle);
         ListView listView = this.getListView();
         listView.setAdapter(this.adapter);
         listView.setDivider(null);
         listView.setDividerHeight(0);
         listView.setEmptyView(this.findViewById(android.R.id.empty));
         this.butterBar = this.findViewById(R.id.butter_bar);
         this.reenableButton = (TextView)this.butterBar.findViewById(R.id.reenable_button);
         this.reenableButton.setOnClickListener(this);
         // Listens for the platform block-suppression broadcast. It stays registered from here
         // until onDestroy.
         this.suppressionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               BlackPrefixedNumberForCallActivity.onSuppressionStateChanged(BlackPrefixedNumberForCallActivity.this);
            }
         };
         IntentFilter filter = new IntentFilter("android.provider.action.BLOCK_SUPPRESSION_STATE_CHANGED");
         this.registerReceiver(this.suppressionReceiver, filter);
         this.getContentResolver().registerContentObserver(OneplusInterceptionProvider.BLACK_PREFIXED_NUMBER_URI, true, this.contentObserver);
         // The observer is registered before the first load runs. A change that lands during that
         // load therefore queues a second load behind it on the same executor.
         Log.d("BlackPrefixedNumberForCallActivity", "onCreate BlockNumbersMatchContactTask execute");
         (new BlackPrefixedNumberForCallActivity.BlackPrefixesMatchContactTask(this)).executeOnExecutor(this.getOrCreateExecutor(), new Void[0]);
         WindowInsetsHelper.applyInsets(this, R.id.tool_bar);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      this.getMenuInflater().inflate(R.menu.oneplus_blocked_number_options, menu);
      return true;
   }

   @Override
   public void onDestroy() {
      // shutdown() refuses new tasks but lets a load that is already queued finish. Setting the
      // field to null makes a later getOrCreateExecutor call start fresh.
      ExecutorService currentExecutor = this.executor;
      if (currentExecutor != null) {
         currentExecutor.shutdown();
         this.executor = null;
      }

      this.getContentResolver().unregisterContentObserver(this.contentObserver);
      BroadcastReceiver receiver = this.suppressionReceiver;
      if (receiver != null) {
         this.unregisterReceiver(receiver);
      }

      super.onDestroy();
   }

   @Override
   public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
       super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // The home button finishes the activity. The add item opens BlockNumberDialog, and every
      // other item falls through to the superclass.
      if (itemId != android.R.id.home) {
         if (itemId != R.id.menu_add_blocked_number) {
            return super.onOptionsItemSelected(item);
         } else {
            (new BlockNumberDialog()).show(this.getSupportFragmentManager(), "blackPrefixedNumberForCall");
            return true;
         }
      } else {
         this.finish();
         return true;
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      // Stores the item that addBlockedNumber disables and onResult enables. Both methods check
      // for null, because neither can use the item until the menu has been prepared once. The item
      // is visible only to the system user.
      this.mAddNumberMenuItem = menu.findItem(R.id.menu_add_blocked_number);
      boolean systemUser = this.getSystemService(UserManager.class).isSystemUser();
      this.mAddNumberMenuItem.setVisible(systemUser);
      return true;
   }

   @Override
   public void onStart() {
      super.onStart();
      NavigationBarHelper.getInstance().applyTransparentNavBar(this);
   }

   @Override
   public void onResult(String number, boolean failed) {
      if (failed) {
         NumberToastHelper.showNumberToast(this, R.string.failed_in_adding_black_prefixed_number_for_call, number);
      } else {
         NumberToastHelper.showNumberToast(this, R.string.succeed_in_adding_black_prefixed_number_for_call, number);
      }

      MenuItem addItem = this.mAddNumberMenuItem;
      if (addItem != null) {
         addItem.setEnabled(true);
      }
   }

   @Override
   public void onRemoveRequested(BlockedNumberEntry entry) {
      try {
         String number = entry.number;
         Context appContext = InCallAppInitializer.getAppContext().getApplicationContext();
         String[] whereArgs = new String[]{number};
         SQLiteDatabase database = InterceptionDatabaseHelper.getInstance(appContext).getWritableDatabase();
         database.delete("black_prefixed_number", "black_prefixed_number = ? ", whereArgs);
         OneplusInterceptionProvider.notifyUriChanged();
         String displayText;
         // A network number shows the entry's name; any other shows the stored number.
         if (BlacklistDatabaseHelper.isNetworkNumber(entry.number)) {
            displayText = entry.name;
         } else {
            displayText = entry.number;
         }

         // Snackbar's 0 is its long length, but the setDuration(2000) call after it sets the
         // display time to 2000 ms. The undo action keeps the removed entry so its number can be
         // added back.
         Snackbar snackbar = Snackbar.make(this.blackListContainer, this.getString(R.string.revoke_adding_black_prefixed_number_for_call, displayText), 0);
         snackbar.setDuration(2000);
         snackbar.setAction(R.string.revoke_delete_action, new RevokeClickListener(entry));
         snackbar.show();
      } catch (Exception e) {
         StringBuilder message = new StringBuilder();
         message.append("Delete the black phone number error. E = ");
         message.append(e);
         DebugLog.e("Dialer", message.toString());
      }
   }

   public final void refreshSuppressionState() {
   }

   /**
    * Reloads the stored prefixes. onPreExecute clears the list and shows the spinner,
    * doInBackground builds the entries, and onPostExecute or onCancelled fills the adapter and
    * hides the spinner.
    */
   public class BlackPrefixesMatchContactTask extends AsyncTask {
      public BlackPrefixesMatchContactTask(Context context) {
      }

      /**
       * Reads columns by position, with 0 as the id and 1 as the number. The queries pass a null
       * projection, so this depends on the provider's column order. Entries are keyed by id, so a
       * repeated id replaces the earlier entry. The log shows the number only in masked form.
       */
      public final void buildBlockNumberData(Cursor cursor, HashMap<Long, BlockedNumberEntry> entries) {
         long id = cursor.getLong(0);
         String prefixedNumber = cursor.getString(1);
         BlockedNumberEntry entry = new BlockedNumberEntry();
         entry.id = id;
         entry.number = prefixedNumber;
         entries.put(id, entry);
         Log.d("BlackPrefixedNumberForCallActivity", "buildBlockNumberData id = " + id + ", prefix = " + PhoneUtils.maskPhoneNumber(prefixedNumber));
      }

      @Override
      public Object doInBackground(Object[] input) {
         Void[] params = (Void[])input;
         Context appContext = InCallAppInitializer.getAppContext().getApplicationContext();
         Uri prefixUri = OneplusInterceptionProvider.BLACK_PREFIXED_NUMBER_URI;
         ContentResolver appResolver = appContext.getContentResolver();
         HashMap<Long, BlockedNumberEntry> entries = null;
         Cursor cursor = appResolver.query(prefixUri, null, null, null);
         if (cursor != null) {
            // Walks every stored row once; the read values are not used.
            try {
               cursor.moveToPosition(-1);
               while (cursor.moveToNext()) {
                  cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                  cursor.getString(cursor.getColumnIndexOrThrow("black_prefixed_number"));
                  cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
               }
            } finally {
               cursor.close();
            }
         }

         ContentResolver contentResolver = BlackPrefixedNumberForCallActivity.this.getContentResolver();
         Cursor prefixesCursor = null;
         List<BlockedNumberEntry> infoList;
         try {
            prefixesCursor = contentResolver.query(OneplusInterceptionProvider.BLACK_PREFIXED_NUMBER_URI, null, null, null, "timestamp ASC");
            // Logs -1 for a null cursor, which tells a failed query apart from an empty table.
            Log.d("BlackPrefixedNumberForCallActivity", "doInBackground blackPrefixesCursor size = " + (prefixesCursor == null ? -1 : prefixesCursor.getCount()));
            // moveToFirst() places the cursor on the first row, so that row is read before the
            // loop. The loop then advances with moveToNext for each remaining row.
            if (prefixesCursor != null && prefixesCursor.moveToFirst()) {
               int count = prefixesCursor.getCount();
               new HashMap<>(count);
               entries = new HashMap<>(count);
               infoList = new ArrayList<>(count);
               this.buildBlockNumberData(prefixesCursor, entries);
               while (prefixesCursor.moveToNext()) {
                  this.buildBlockNumberData(prefixesCursor, entries);
               }
            } else {
               infoList = null;
            }
         } finally {
            if (prefixesCursor != null) {
               prefixesCursor.close();
            }
         }

         // infoList is non-null here whenever entries is, because both are created in the same
         // branch above.
         if (entries != null && entries.size() > 0) {
            Log.d("BlackPrefixedNumberForCallActivity", StringUtils2.newBuilder("doInBackground infoHashMap size = ").append(entries.size()).toString());
            for (Long id : (Set<Long>)entries.keySet()) {
               infoList.add(entries.get(id));
            }
         }

         // As above, -1 in the log stands for a null result.
         StringUtils2.appendAndLog(StringUtils2.newBuilder("BlackPrefixesMatchContactTask doInBackground end infoList size = "), infoList != null ? infoList.size() : -1, "BlackPrefixedNumberForCallActivity");
         return infoList;
      }

      @Override
      public void onCancelled(Object result) {
         List list = (List)result;
         Log.d("BlackPrefixedNumberForCallActivity", "BlackPrefixesMatchContactTask onCancelled");
         BlackPrefixedNumberForCallActivity.this.adapter.showingHeader = false;
         BlackPrefixedNumberForCallActivity.this.adapter.setItems(list);
         BlackPrefixedNumberForCallActivity.this.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onPostExecute(Object result) {
         List list = (List)result;
         Log.d("BlackPrefixedNumberForCallActivity", "BlackPrefixesMatchContactTask onPostExecute");
         BlackPrefixedNumberForCallActivity.this.adapter.showingHeader = false;
         BlackPrefixedNumberForCallActivity.this.adapter.setItems(list);
         BlackPrefixedNumberForCallActivity.this.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onPreExecute() {
         Log.d("BlackPrefixedNumberForCallActivity", "BlackPrefixesMatchContactTask onPreExecute");
         BlackPrefixedNumberForCallActivity.this.adapter.showingHeader = true;
         BlackPrefixedNumberForCallActivity.this.adapter.setItems(null);
         BlackPrefixedNumberForCallActivity.this.progressBar.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Keeps the entry that was just deleted. A click re-adds its number through addBlockedNumber,
    * which applies the same emergency check and menu-item disabling as any other addition.
    */
   public class RevokeClickListener implements View.OnClickListener {
      public BlockedNumberEntry blockedNumberInfo;

      public RevokeClickListener(BlockedNumberEntry entry) {
         this.blockedNumberInfo = entry;
      }

      @Override
      public void onClick(View view) {
         BlackPrefixedNumberForCallActivity.this.addBlockedNumber(this.blockedNumberInfo.number);
      }
   }
}
