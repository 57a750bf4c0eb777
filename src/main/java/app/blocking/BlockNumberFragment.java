package app.blocking;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;

import app.intercept.blockprefix.BlackPrefixOperation;

/**
 * Retained fragment that adds a blocked call prefix off the main thread and reports the outcome to
 * its listener.
 */
public class BlockNumberFragment extends Fragment {
    public Listener listener;
    public BlockNumberTask blockTask;

    public interface Listener {
        void onResult(String number, boolean failed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /** Adds params[0] to the black-prefix list; failed when the provider rejects it. */
    public class BlockNumberTask extends AsyncTask<String, Void, Boolean> {
        private String number;

        public BlockNumberTask(Listener unused) {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            number = params[0];
            return !BlackPrefixOperation.insertInterception(number);
        }

        @Override
        protected void onPostExecute(Boolean failed) {
            blockTask = null;
            if (listener != null) {
                listener.onResult(number, failed);
            }
        }
    }
}
