/*
 * A retained fragment that runs an AsyncTask to add a number to the platform blocked-number
 * provider unless it is already blocked, then reports the result once through resultCallback.
 * Retaining the instance keeps the task and callback across configuration changes, and onDestroy
 * cancels any task still pending.
 */
package blocknumber;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BlockedNumberContract;

public class BlockNumberTaskFragment extends Fragment {
    public AddBlockedNumberTask addTask;
    public BlockResultCallback resultCallback;

    public interface BlockResultCallback {
        void onBlockResult(String number, boolean alreadyBlocked);
    }

    public class AddBlockedNumberTask extends AsyncTask<String, Void, Boolean> {
        public String number;
        private Context appContext;

        public AddBlockedNumberTask() {
        }

        public void onPreExecute() {
            // The application context is captured on the main thread before the background work
            // starts, so the fragment must be attached when the task executes.
            this.appContext = BlockNumberTaskFragment.this.getContext().getApplicationContext();
        }

        public Boolean doInBackground(String... params) {
            this.number = params[0];
            if (BlockedNumberContract.isBlocked(this.appContext, this.number)) {
                // An already-blocked number is not inserted again, and the task reports false.
                return false;
            }
            ContentResolver cr = this.appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, this.number);
            cr.insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
            return true;
        }

        public void onPostExecute(Boolean succeed) {
            BlockNumberTaskFragment.this.addTask = null;
            if (BlockNumberTaskFragment.this.resultCallback != null) {
                // The callback receives alreadyBlocked as the inverse of the task result.
                BlockNumberTaskFragment.this.resultCallback.onBlockResult(this.number, !succeed);
            }
            // The callback is used only once; a later task needs a new one set.
            BlockNumberTaskFragment.this.resultCallback = null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void onDestroy() {
        if (this.addTask != null) {
            this.addTask.cancel(true);
        }
        super.onDestroy();
    }
}
