/*
 * Builds a diagnostic screen about removed raw contacts. onCreate shows a progress dialog and
 * starts LoadThread, which reads two contacts-provider paths and a string set from shared
 * preferences on a worker thread and folds them into one DeleteResult. It posts that result
 * through UpdateHandler on the main looper. The handler calls showDeleteInfo, which adds summary
 * header rows and a DeleteInfoAdapter that lists per-account deletion groups followed by update
 * entries, then dismisses the dialog. onDestroy sets the thread's cancelled flag, which the thread
 * checks only between its loading phases.
 */
package com.android.dialer.oneplus.activity;

import app.calllog.tips.DebugLog;
import app.dialer.util.text.StringUtils2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Every nested class is an inner class, so each instance can reach this activity's
 * getContentResolver, getSharedPreferences and getText.
 */
public class OneplusDeleteRawContacts extends Activity {

  /**
   * Shown from onCreate until the result arrives. Both the handler and onDestroy check isShowing
   * before dismissing, so whichever runs second skips the dismiss.
   */
  public ProgressDialog progressDialog;

  public LoadThread loadThread;

  /**
   * Shown instead of infoPanView when neither provider query returned a cursor.
   */
  public View readFailView = null;
  public ListView listView = null;
  public View infoPanView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.oneplus_delete_rawcontacts);

    readFailView = findViewById(R.id.read_fail);
    listView = (ListView) findViewById(R.id.list);
    infoPanView = findViewById(R.id.info_pan);

    progressDialog = new ProgressDialog(this);
    // The dialog is shown before the thread starts, so it covers the whole load.
    progressDialog.show();

    loadThread = new LoadThread();
    loadThread.start();
    sendBroadcast(new Intent("com.ixlalor.dialer.open.debug"));
    // Sets DebugLog's static flag, and nothing on this screen resets it.
    DebugLog.DEBUG = true;
  }

  @Override
  public void onDestroy() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Setting the flag does not interrupt a running query. LoadThread reads it only after its
    // first two phases and then returns without posting a result.
    loadThread.cancelled = true;
    super.onDestroy();
  }

  /**
   * Runs on the main thread via UpdateHandler. With data, it adds eight header rows, or nine when
   * deleteAccounts is present, before setting the adapter, so the headers sit above the group and
   * update rows.
   */
  public void showDeleteInfo(DeleteResult result) {
    if (result.noData) {
      readFailView.setVisibility(View.VISIBLE);
      infoPanView.setVisibility(View.GONE);
    } else {
      DeleteInfoAdapter adapter = new DeleteInfoAdapter(result.deletedGroups, result.updateList);
      TextView headerView = null;
      // view create version
      headerView = new TextView(this);
      // createVersion is null when no non-empty create_version row was read; the header then shows
      // a literal 0 in place of the version and time.
      if (result.createVersion != null) {
        headerView.setText(getText(R.string.oneplus_delete_create_version) + result.createVersion.version
                + ";" + getText(R.string.oneplus_delete_time) + result.createVersion.time);
      } else {
        headerView.setText(getText(R.string.oneplus_delete_create_version) + "0");
      }
      listView.addHeaderView(headerView);
      // view new version
      headerView = new TextView(this);
      if (result.newVersion != null) {
        headerView.setText(getText(R.string.oneplus_delete_new_version) + result.newVersion.version
                + ";" + getText(R.string.oneplus_delete_time) + result.newVersion.time);
      } else {
        headerView.setText(getText(R.string.oneplus_delete_new_version) + "0");
      }
      listView.addHeaderView(headerView);
      // view upgrade version
      headerView = new TextView(this);
      // Appended as is, so a missing upgrade_version row shows the text null.
      headerView.setText(getText(R.string.oneplus_delete_upgrade_versiont) + result.upgradeVersion);
      listView.addHeaderView(headerView);
      // view cloud clear
      headerView = new TextView(this);
      // cloudClear is the newest cloud_clear row of any count.
      if (result.cloudClear != null) {
        headerView.setText(getText(R.string.oneplus_delete_clear)
                + "1;"
                + getText(R.string.oneplus_delete_time)
                + result.cloudClear.time + ";"
                + getText(R.string.oneplus_delete_count)
                + result.cloudClear.count + ";"
                + getText(R.string.oneplus_delete_account)
                + result.cloudClear.accountName);
      } else {
        headerView.setText(getText(R.string.oneplus_delete_clear) + "1");
      }
      listView.addHeaderView(headerView);
      // view cloud clear long
      headerView = new TextView(this);
      // cloudClearLong is the newest cloud_clear row whose count exceeds 10, so it can differ from
      // the row above.
      if (result.cloudClearLong != null) {
        headerView.setText(getText(R.string.oneplus_delete_clear)
                + "10;"
                + getText(R.string.oneplus_delete_time)
                + result.cloudClearLong.time + ";"
                + getText(R.string.oneplus_delete_count)
                + result.cloudClearLong.count + ";"
                + getText(R.string.oneplus_delete_account)
                + result.cloudClearLong.accountName);
      } else {
        headerView.setText(getText(R.string.oneplus_delete_clear) + "10");
      }
      listView.addHeaderView(headerView);
      // view delete accounts
      if (result.deleteAccounts != null) {
        headerView = new TextView(this);
        headerView.setText(getText(R.string.oneplus_delete_account) + result.deleteAccounts.accountName
                + ";" + getText(R.string.oneplus_delete_time) + result.deleteAccounts.time);
        listView.addHeaderView(headerView);
      }
      // view min ID
      headerView = new TextView(this);
      // minId is -1 when the item query returned no rows or no cursor.
      headerView.setText("" + getText(R.string.oneplus_delete_min_id) + result.minId);
      listView.addHeaderView(headerView);
      // view delete count
      headerView = new TextView(this);
      headerView.setText(getText(R.string.oneplus_delete_delete)
              + "1;" + result.deletedCount);
      listView.addHeaderView(headerView);
      // view keep count
      headerView = new TextView(this);
      headerView.setText(getText(R.string.oneplus_delete_delete)
              + "2;" + result.keptCount);
      listView.addHeaderView(headerView);
      listView.setAdapter(adapter);
    }
  }

  /**
   * Loads in three phases: the info key/value rows, the per-contact item rows, then the update
   * string set. It posts one message with the combined DeleteResult.
   */
  public class LoadThread extends Thread {
    /**
     * Written by onDestroy on the main thread and read by run between phases.
     */
    public boolean cancelled = false;
    /**
     * Bound to the main looper by its constructor, so the result is handled on the UI thread
     * whichever thread creates it.
     */
    public final UpdateHandler handler = new UpdateHandler();

    @Override
    public void run() {
      ContentResolver cr = getContentResolver();
      DeleteResult result = new DeleteResult();
      ArrayList<InfoRow> infoRows = null;
      Cursor infoCursor = null;

      try {
        // Each row holds a key in column 0 and a string value in column 1, and the value's fields
        // are joined by a pipe. A numeric field that fails to parse ends run with an exception
        // before any message is sent.
        infoCursor = cr.query(
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
                "oneplus_delete_contacts_info"),
            null, null, null, null);
        if (infoCursor != null) {
          Log.d("OneplusDeleteRawContact", "query oneplus_delete_contacts_info count : " + infoCursor.getCount());
          infoRows = new ArrayList<>(infoCursor.getCount());
          // Time of the newest row taken so far for each multi-row key. Because these start at 0,
          // the first row with a positive time is always taken.
          long cloudClearTime = 0;
          long cloudClearLongTime = 0;
          long deleteAccountsTime = 0;
          while (infoCursor.moveToNext()) {
            InfoRow infoRow = new InfoRow();
            infoRow.key = (infoCursor.getString(0));
            infoRow.value = (infoCursor.getString(1));
            infoRows.add(infoRow);
            if ("create_version".equals(infoRow.key)) {
              if (!TextUtils.isEmpty(infoRow.value)) {
                VersionInfo createVersion = new VersionInfo();
                // The value has the form millis|version. The limit of 2 keeps any further pipes
                // inside the version, so "1500000000000|2.0|b" gives version "2.0|b".
                String version[] = infoRow.value.split("\\|", 2);
                Date date = new Date(Long.valueOf(version[0]));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createVersion.time = sdf.format(date);
                createVersion.version = version[1];
                result.createVersion = createVersion;
              } else {
                Log.e("OneplusDeleteRawContact", "create version is null");
              }
            } else if ("upgrade_version".equals(infoRow.key)) {
              // Taken as is, even when null or empty; if several rows carry this key, the last one
              // read wins.
              result.upgradeVersion = infoRow.value;
            } else if ("new_version".equals(infoRow.key)) {
              // Parsed the same way as create_version, but stored in newVersion; among several
              // non-empty rows, the last one read wins.
              if (!TextUtils.isEmpty(infoRow.value)) {
                VersionInfo createVersion = new VersionInfo();
                String version[] = infoRow.value.split("\\|", 2);
                Date date = new Date(Long.valueOf(version[0]));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createVersion.time = sdf.format(date);
                createVersion.version = version[1];
                result.newVersion = createVersion;
              } else {
                Log.e("OneplusDeleteRawContact", "new version is null");
              }
            } else if ("cloud_clear".equals(infoRow.key)) {
              // The value has the form millis|count|account. Two maxima are kept independently.
              // Rows read as (time 100, count 5), (200, 20), (300, 3) leave cloudClear at 300 with
              // count 3 and cloudClearLong at 200 with count 20.
              String clearInfo[] = infoRow.value.split("\\|", 3);
              long time = Long.valueOf(clearInfo[0]);
              int count = Integer.valueOf(clearInfo[1]);
              if (time > cloudClearTime) {
                ClearInfo clear = new ClearInfo();
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                clear.time = sdf.format(date);
                clear.count = count;
                clear.accountName = clearInfo[2];
                result.cloudClear = clear;
                cloudClearTime = time;
              }
              // A count of exactly 10 does not qualify.
              if (count > 10 && time > cloudClearLongTime) {
                ClearInfo clear = new ClearInfo();
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                clear.time = sdf.format(date);
                clear.count = count;
                clear.accountName = clearInfo[2];
                result.cloudClearLong = clear;
                cloudClearLongTime = time;
              }
            } else if ("delete_accounts".equals(infoRow.key)) {
              // The value has the form millis|account. Only the row with the largest time is kept,
              // and a later row with an equal time does not replace it.
              String deleteInfo[] = infoRow.value.split("\\|", 2);
              long time = Long.valueOf(deleteInfo[0]);
              if (time > deleteAccountsTime) {
                DeleteAccountInfo deleteAccount = new DeleteAccountInfo();
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                deleteAccount.time = sdf.format(date);
                deleteAccount.accountName = deleteInfo[1];
                result.deleteAccounts = deleteAccount;
                deleteAccountsTime = time;
              }
            }
          }
        }
      } finally {
        if (infoCursor != null) {
          infoCursor.close();
        }
      }
      // The info cursor is already closed by the finally block when this check returns.
      if (cancelled) {
        return;
      }

      Cursor cursor = null;
      ArrayList<DeletedContact> deletedContacts = null;
      try {
        // The loop below reads columns by index, from 0 for _id to 7 for the deletion timestamp,
        // so this order must match.
        String[] COLUMNS = new String[]{"_id", "deleted", "account_id",
            "account_name", "account_type",
            "display_name", "oneplus_delete_calling_package",
            "oneplus_raw_contact_deleted_timestamp"};
        // desc applies only to the timestamp. Rows are therefore requested ordered by deleted,
        // then account_id, then newest deletion first. The grouping below relies on all deleted
        // rows of one account being adjacent, with times decreasing within them.
        String sortOrder = "deleted" + ","
            + "account_id" + ","
            + "oneplus_raw_contact_deleted_timestamp"
            + " desc";
        cursor = cr.query(
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
                "oneplus_delete_contacts_item"),
            COLUMNS, null, null, sortOrder);
        if (cursor != null) {
          deletedContacts = new ArrayList<>(cursor.getCount());

          int deletedCount = 0;
          int keptCount = 0;
          // -1 means no row has been seen yet. It ends as the smallest _id among visited rows, and
          // skipped rows are not considered.
          long minId = -1;
          long lastDeleteTime = 0;
          // Starts at -1, so the first deleted row opens a new group unless its account_id is -1.
          long lastGroup = -1;
          // Counts the group's rows deleted within one second of the row before them. It resets to
          // 1 only when a new group opens, not after a gap of a second or more.
          long sameTimeCount = 0;
          DeletedAccountGroup accountGroup = null;
          ArrayList<DeletedAccountGroup> deletedAccountGroup = new ArrayList<>();
          while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            if (minId == -1 || minId > id) {
              minId = id;
            }
            int delete = cursor.getInt(1);
            String accountName = cursor.getString(3);
            String accountType = cursor.getString(4);
            String displayName = cursor.getString(5);
            String callingPackage = "";
            String deleteTime = "";
            // Only rows whose deleted value is 1 are grouped and given a package and time. Any
            // other value counts as kept and leaves both strings empty.
            if (delete == 1) {
              deletedCount++;
              long deletedAccountId = cursor.getLong(2);
              callingPackage = cursor.getString(6);
              long time = cursor.getLong(7);
              Date date = new Date(time);
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              deleteTime = sdf.format(date);
              // A change of account_id opens a group. Its first row is the newest deletion under
              // the requested order, so deleteTime and callingPackage record that account's latest
              // deletion.
              if (deletedAccountId != lastGroup) {
                accountGroup = new DeletedAccountGroup();
                deletedAccountGroup.add(accountGroup);
                accountGroup.accountName = accountName;
                accountGroup.accountType = accountType;
                accountGroup.callingPackage = callingPackage;
                accountGroup.deleteTime = deleteTime;
                lastGroup = deletedAccountId;
                sameTimeCount = 1;
              } else {
                // lastDeleteTime is the previous row's time in the same group, so the difference
                // is the gap in milliseconds. Times 5000, 4900 and 3500 give gaps of 100 and 1400,
                // and sameTimeCount goes 1, 2, 2.
                if (lastDeleteTime - time < 1000) {
                  sameTimeCount++;
                }
                // From the tenth counted row on, this row is recorded as the group's last call.
                // The cursor is then advanced while account_id equals lastGroup and stepped back one
                // row, so the outer moveToNext resumes at the first row that differs. Rows passed
                // over add nothing to the counts or lists. If the cursor runs out, the outer loop
                // ends.
                if (sameTimeCount >= 10) {
                  // set last call
                  accountGroup.lastDeleteTime = deleteTime;
                  accountGroup.lastCallingPackage = callingPackage;
                  while (cursor.moveToNext()) {
                    if (cursor.getLong(2) != lastGroup) {
                      cursor.moveToPrevious();
                      break;
                    }
                  }
                }
              }
              // The row that reaches the threshold is counted, but skipped rows are not. Fifty
              // rows 100 ms apart give a count of 10.
              accountGroup.count++;
              lastDeleteTime = time;
            } else {
              keptCount++;
            }
            // Every visited row is recorded, kept or deleted. The list is local and is read
            // afterwards only by the noData check.
            DeletedContact deletedContact = new DeletedContact();
            deletedContact.id = id;
            deletedContact.deleteFlag = delete;
            deletedContact.accountName = accountName;
            deletedContact.accountType = accountType;
            deletedContact.displayName = displayName;
            deletedContact.callingPackage = callingPackage;
            deletedContact.deleteTime = deleteTime;
            deletedContacts.add(deletedContact);
          }
          // Set only when the cursor is non-null. Otherwise minId stays -1, the counts stay 0 and
          // deletedGroups stays null, which the adapter treats as no groups.
          result.minId = minId;
          result.deletedCount = deletedCount;
          result.keptCount = keptCount;
          result.deletedGroups = deletedAccountGroup;
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      // Past this check the thread always posts a result.
      if (cancelled) {
        return;
      }
      final SharedPreferences prefs =
          getSharedPreferences("com.ixlalor.dialer.t9", Context.MODE_PRIVATE);
      // Each entry has the form id|startMillis|endMillis|package, and entries without exactly four
      // parts are ignored. A null or empty set leaves updateList null.
      Set<String> updateInfo = prefs.getStringSet("contacts_update_data", null);
      if (updateInfo != null && updateInfo.size() > 0) {
        Iterator<String> iterator = updateInfo.iterator();
        ArrayList<UpdateEntry> updateList = new ArrayList<>(updateInfo.size());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (iterator.hasNext()) {
          String oneInfo = iterator.next();
          Log.d("OneplusDeleteRawContact", "query oneplus_delete_contacts_info oneInfo : " + oneInfo);
          String[] keyAndValue = oneInfo.split("\\|", 4);
          if (keyAndValue != null && keyAndValue.length == 4) {
            UpdateEntry entry;
            int id = Integer.valueOf(keyAndValue[0]);
            boolean ok = true;
            // Insertion sort by id: the entry goes before the first existing entry with a greater
            // id, or at the end, so equal ids keep their arrival order. Ids arriving as 5, 2, 7, 2
            // end as 2, 2, 5, 7.
            for (int i = 0; i < updateList.size(); i++) {
              entry = updateList.get(i);
              if (entry.id > id) {
                entry = new UpdateEntry();
                entry.id = id;
                entry.startTime = sdf.format(new Date(Long.valueOf(keyAndValue[1])));
                entry.endTime = sdf.format(new Date(Long.valueOf(keyAndValue[2])));
                entry.packageName = keyAndValue[3];
                updateList.add(i, entry);
                ok = false;
                break;
              }
            }
            if (ok) {
              entry = new UpdateEntry();
              entry.id = id;
              entry.startTime = sdf.format(new Date(Long.valueOf(keyAndValue[1])));
              entry.endTime = sdf.format(new Date(Long.valueOf(keyAndValue[2])));
              entry.packageName = keyAndValue[3];
              updateList.add(entry);
            }
          }
        }
        result.updateList = updateList;
      }

      Message message = handler.obtainMessage(1);
      // noData is set only when both provider queries returned no cursor. An empty cursor still
      // counts as data, and shared-preference entries do not affect it.
      if (infoRows == null && deletedContacts == null) {
        result.noData = true;
      }
      message.obj = result;
      message.sendToTarget();
    }
  }

  /**
   * Message code 1 carries the DeleteResult, and other codes are ignored.
   */
  public class UpdateHandler extends Handler {
    public UpdateHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case 1:
          DeleteResult result = (DeleteResult) message.obj;
          // Views are filled before the dialog closes.
          showDeleteInfo(result);
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Filled by LoadThread and read once by showDeleteInfo. Fields left null or at their defaults
   * mean the matching data was absent.
   */
  public class DeleteResult {
    public boolean noData = false;
    public ArrayList<DeletedAccountGroup> deletedGroups;
    public ArrayList<UpdateEntry> updateList;
    public VersionInfo createVersion;
    public VersionInfo newVersion;
    public String upgradeVersion;
    public DeleteAccountInfo deleteAccounts = null;
    public ClearInfo cloudClear = null;
    public ClearInfo cloudClearLong = null;
    public long minId = -1;
    public int deletedCount = 0;
    public int keptCount = 0;
  }

  public class VersionInfo {
    public String time;
    public String version;
  }

  /**
   * time is already formatted text; count is the number parsed from the cloud_clear value.
   */
  public class ClearInfo {
    public String time;
    public int count;
    public String accountName;
  }

  public class DeleteAccountInfo {
    public String time;
    public String accountName;
  }

  public class InfoRow {
    public String key;
    public String value;
  }

  /**
   * deleteFlag is the raw deleted column. callingPackage and deleteTime are empty strings for rows
   * that are not deleted.
   */
  public class DeletedContact {
    public long id;
    public int deleteFlag;
    public String accountName;
    public String accountType;
    public String displayName;
    public String callingPackage;
    public String deleteTime;

    @Override
    public String toString() {
      return StringUtils2.newBuilder("id:").append(id)
          .append(",delete:").append(deleteFlag)
          .append(",accountName:").append(accountName)
          .append(",accountType:").append(accountType)
          .append(",displayName:").append(displayName)
          .append(",callingPackage:").append(callingPackage)
          .append(",deleteTime:").append(deleteTime)
          .toString();
    }
  }

  /**
   * A run of adjacent deleted rows sharing one account_id. The two last fields are set only when
   * sameTimeCount reached ten, and stay null otherwise.
   */
  public class DeletedAccountGroup {
    public String accountName;
    public String accountType;
    public String callingPackage;
    public String deleteTime;
    public String lastCallingPackage;
    public String lastDeleteTime;
    public int count = 0;
  }

  /**
   * startTime and endTime are already formatted text; id only decides ordering.
   */
  public class UpdateEntry {
    public int id;
    public String startTime;
    public String endTime;
    public String packageName;
  }

  /**
   * Positions run through the groups first, then the update entries.
   */
  public class DeleteInfoAdapter extends BaseAdapter {
    public ArrayList<DeletedAccountGroup> groups;
    public ArrayList<UpdateEntry> updates;
    /**
     * Cached at construction, so later changes to either list do not show in getCount.
     */
    public int groupCount = 0;
    public int updateCount = 0;

    public DeleteInfoAdapter(ArrayList<DeletedAccountGroup> groups, ArrayList<UpdateEntry> updates) {
      this.groups = groups;
      this.updates = updates;
      if (groups != null) {
        groupCount = groups.size();
      }
      if (updates != null) {
        updateCount = updates.size();
      }
    }

    @Override
    public int getCount() {
      return groupCount + updateCount;
    }

    @Override
    public Object getItem(int position) {
      // With 3 groups and 2 updates, position 4 maps to updates.get(1).
      return position < groupCount ? groups.get(position) : updates.get(position - groupCount);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView textView = null;
      // The cast holds because this adapter only ever returns TextViews.
      if (convertView == null) {
        textView = new TextView(OneplusDeleteRawContacts.this);
      } else {
        textView = (TextView) convertView;
      }
      if (position < groupCount) {
        DeletedAccountGroup group = groups.get(position);
        StringBuilder builder = new StringBuilder();
        builder.append(getText(R.string.oneplus_delete_delete))
            .append(3).append(";")
            .append(getText(R.string.oneplus_delete_account))
            .append(group.accountName).append(group.accountType)
            .append(";")
            .append(getText(R.string.oneplus_delete_time))
            .append(group.deleteTime)
            .append(";")
            .append(getText(R.string.oneplus_delete_package));
        StringUtils2.appendAll(builder, group.callingPackage, ";", "10");
        builder.append(getText(R.string.oneplus_delete_time));
        StringUtils2.appendAll(builder, group.lastDeleteTime, ";", "10");
        // For a group that never reached ten close rows, lastCallingPackage is null and
        // StringBuilder.append writes the text null.
        builder.append(getText(R.string.oneplus_delete_package))
            .append(group.lastCallingPackage).append(";")
            .append(getText(R.string.oneplus_delete_count))
            .append(group.count);
        textView.setText(builder.toString());
      } else {
        UpdateEntry entry = (UpdateEntry) updates.get(position - groupCount);
        // The id is not shown, only the formatted times and the package joined by pipes.
        textView.setText(entry.startTime + "|" + entry.endTime + "|" + entry.packageName);
      }
      return textView;
    }
  }
}
