/*
 * Calls UserManager's getUserIcon by reflection in doInBackground and passes only whether it
 * returned anything. onPostExecute hands that yes or no to the fragment on the main thread.
 */
package app.incall.videocall.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.UserManager;

import app.core.feature.reflect.MethodInvoker;

/** Looks, off the main thread, for the user's own photo to show in the held video call's preview. */
public class ProfilePhotoLoadTask extends AsyncTask<Void, Void, Boolean> {
    public final VideoCallFragment fragment;
    public final Context context;

    public ProfilePhotoLoadTask(VideoCallFragment fragment) {
        this.fragment = fragment;
        // Taken in the constructor, while the fragment is attached; getContext() would be null
        // otherwise.
        this.context = fragment.getContext().getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return MethodInvoker.invoke(MethodInvoker.getMethod(UserManager.class, "getUserIcon"), userManager) != null;
    }

    @Override
    protected void onPostExecute(Boolean hasPhoto) {
        // A fragment detached in the meantime gets no result.
        if (fragment.isAdded()) {
            VideoCallFragment.notifyProfileLoaded(fragment, hasPhoto);
        }
    }
}
