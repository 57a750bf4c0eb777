/*
 * Shows the RTT transcript of one call, identified by the call's date, as a list of chat bubbles.
 * The call date is passed through createIntent. onCreate starts LoadTranscriptTask, which queries
 * the transcript provider in the background and hands the cursor to RttMessageAdapter. The delete
 * menu item asks for confirmation, then DeleteTranscriptTask removes every transcript row with
 * that date and closes the screen.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.core.clipboard.ClipboardUtils;
import app.dialer.listener.ToolbarBaseActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.android.material.edgeeffect.SpringListView2;
import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;

public class RTTRecordActivity extends ToolbarBaseActivity {

    public SpringListView2 recordList;
    public long callDate;
    public RttMessageAdapter messageAdapter;

    /**
     * Runs the transcript query off the main thread; any exception from the provider is swallowed
     * and yields a null cursor, which leaves the list empty.
     */
    public class LoadTranscriptTask extends AsyncTask<Void, Void, Cursor> {
        public Context context;
        public long callDate;

        public LoadTranscriptTask(Context context, long callDate) {
            this.context = context;
            this.callDate = callDate;
        }

        @Override
        public Cursor doInBackground(Void... params) {
            Uri uri = Uri.parse("content://call_log/transcript");
            Cursor cursor = null;
            try {
                cursor = this.context.getContentResolver().query(uri, null, "call_date=?", new String[]{"" + this.callDate}, null);
            } catch (Exception e) {
            }
            return cursor;
        }

        @Override
        public void onPostExecute(Cursor result) {
            // The activity may be destroyed while the query runs; the cursor is then closed here
            // because no adapter will own it.
            if (result != null) {
                if (RTTRecordActivity.this.isDestroyed()) {
                    result.close();
                    return;
                }
                RTTRecordActivity.this.messageAdapter = RTTRecordActivity.this.new RttMessageAdapter(this.context, result);
                RTTRecordActivity.this.recordList.setAdapter(RTTRecordActivity.this.messageAdapter);
            }
        }
    }

    /**
     * Deletes all transcript rows with this call date in the background, then finishes the
     * activity whether or not the delete succeeded.
     */
    public class DeleteTranscriptTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public long callDate;

        public DeleteTranscriptTask(Context context, long callDate) {
            this.context = context;
            this.callDate = callDate;
        }

        @Override
        public Void doInBackground(Void... params) {
            Uri uri = Uri.parse("content://call_log/transcript");
            try {
                this.context.getContentResolver().delete(uri, "call_date=?", new String[]{"" + this.callDate});
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            RTTRecordActivity.this.finish();
        }
    }

    /**
     * Renders incoming messages (type 1) and all other types as separate layouts, and picks bubble
     * shape and spacing by comparing each message with the next one.
     */
    public class RttMessageAdapter extends CursorAdapter implements View.OnCreateContextMenuListener {
        public Cursor cursor;
        public String textColumnName = "rtt_text";
        public int textColumnIndex;
        public int topMarginGroup;
        public int topMarginSame;
        public String typeColumnName = "type";
        public int typeColumnIndex;

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            final Context context = v.getContext();
            final String text = ((TextView) v).getText().toString();
            menu.add(0, 100, 0, android.R.string.copy).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardUtils.copyText(context, null, text, true);
                    return true;
                }
            });
        }

        /**
         * Column indexes and margin sizes are resolved once here and reused for every row, so the
         * cursor passed in must carry the type and rtt_text columns.
         */
        public RttMessageAdapter(Context context, Cursor c) {
            super(context, c, false);
            this.cursor = c;
            this.typeColumnIndex = this.cursor.getColumnIndex(this.typeColumnName);
            this.textColumnIndex = this.cursor.getColumnIndex(this.textColumnName);
            this.topMarginSame = context.getResources().getDimensionPixelOffset(R.dimen.op_control_margin_list_top1);
            this.topMarginGroup = context.getResources().getDimensionPixelOffset(R.dimen.op_control_margin_list_top4);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int topMargin, bottomMargin;
            // Only the first row gets a top gap; every later row relies on the bottom gap of the
            // row above it.
            if (cursor.getPosition() == 0) {
                topMargin = this.topMarginGroup;
            } else {
                topMargin = 0;
            }
            TextView tv = (TextView) view.findViewById(com.karumi.dexter.R.id.text);
            int type = cursor.getInt(this.typeColumnIndex);
            String text = cursor.getString(this.textColumnIndex);
            // Peek at the next message: consecutive messages of the same type are grouped
            if (cursor.moveToNext()) {
                if (type == cursor.getInt(this.typeColumnIndex)) {
                    bottomMargin = this.topMarginSame;
                    if (type == 1) {
                        tv.setBackgroundResource(R.drawable.op_receive_rtt_block_type_b);
                    } else {
                        tv.setBackgroundResource(R.drawable.op_send_rtt_block_type_b);
                    }
                } else {
                    bottomMargin = this.topMarginGroup;
                    if (type == 1) {
                        tv.setBackgroundResource(R.drawable.op_receive_rtt_block_type_a);
                    } else {
                        tv.setBackgroundResource(R.drawable.op_send_rtt_block_type_a);
                    }
                }
            } else {
                bottomMargin = this.topMarginGroup;
                if (type == 1) {
                    tv.setBackgroundResource(R.drawable.op_receive_rtt_block_type_a);
                } else {
                    tv.setBackgroundResource(R.drawable.op_send_rtt_block_type_a);
                }
            }
            // Restores the cursor to the row being bound, whether or not the peek moved it, so the
            // adapter's position bookkeeping stays correct.
            cursor.moveToPrevious();
            tv.setText(text);
            view.setPadding(0, topMargin, 0, bottomMargin);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled views from being reused with the wrong layout: type 1
            // maps to 0, the incoming layout, and everything else maps to 1, the outgoing layout.
            // This must agree with newView's choice.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            this.cursor.moveToPosition(position);
            return getCursor().getInt(this.typeColumnIndex) == 1 ? 0 : 1;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view;
            if (cursor.getInt(this.typeColumnIndex) == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.rtt_record_in, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.rtt_record_out, null);
            }
            // Bubbles are capped at five sixths of the width between the screen side margins. For
            // example, 1080 px minus 48 and 48 gives 984, times 0.8333333 is about 820 px.
            int maxWidth = (int) ((RTTRecordActivity.this.getResources().getDisplayMetrics().widthPixels
                    - RTTRecordActivity.this.getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_left2)
                    - RTTRecordActivity.this.getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_right2)) * 0.8333333f);
            TextView tv = (TextView) view.findViewById(com.karumi.dexter.R.id.text);
            tv.setMaxWidth(maxWidth);
            tv.setOnCreateContextMenuListener(this);
            return view;
        }
    }

    public static Intent createIntent(Context ctx, long callDate) {
        Intent intent = new Intent();
        // Targets this activity by class name within the caller's own package; the date is the
        // only extra it needs.
        intent.setClassName(ctx.getPackageName(), "com.android.dialer.oneplus.activity.RTTRecordActivity");
        intent.putExtra("date", callDate);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callDate = getIntent().getLongExtra("date", -1L);
        // -1 is the default when no date extra is present, so the screen closes before the layout
        // is set or any query starts.
        if (this.callDate == -1L) {
            finish();
            return;
        }
        setContentView(R.layout.rtt_record_activity);
        this.recordList = (SpringListView2) findViewById(R.id.list);
        this.recordList.setBackgroundColor(getResources().getColor(R.color.op_control_bg_color_default));
        new LoadTranscriptTask(this, this.callDate).execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.messageAdapter != null) {
            // Replacing the cursor with null closes the transcript cursor that the adapter owns.
            this.messageAdapter.changeCursor(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.oneplus_rtt_record_option, menu);
        // Returning true is what makes the inflated delete menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id != R.id.menu_delete) {
            return super.onOptionsItemSelected(item);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.op_rtt_delete_confirm);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the activity's callDate field, the same date the transcript was loaded
                    // with, so exactly the shown transcript is deleted.
                    RTTRecordActivity.DeleteTranscriptTask deleteTranscriptTask = RTTRecordActivity.this.new DeleteTranscriptTask(RTTRecordActivity.this, callDate);
                    Void[] params = new Void[0];
                    deleteTranscriptTask.execute(params);
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        }
    }
}
