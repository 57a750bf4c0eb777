package app.capability.composer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.core.dialer.common.concurrent.Futures;
import app.core.dialer.util.IntentLauncher;

import com.android.dialer.constants.Constants;

import java.io.File;
import java.io.IOException;

/**
 * The composer's image actions: takes a photo or picks an image, and hands the chosen image to the
 * copy task (which shrinks it for sending).
 */
public class ComposerActions {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_IMAGE = 2;

    public final Activity activity;
    public final Futures<Uri> copyTask;
    public final int type;
    public final boolean multiple;
    /** Where the camera writes the photo it takes. */
    public Uri photoUri;

    public ComposerActions(Activity activity, Futures<Uri> copyTask, int type, boolean multiple) {
        this.activity = activity;
        this.copyTask = copyTask;
        this.type = type;
        this.multiple = multiple;
    }

    /** True when the result was one of these actions' requests. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        Uri image = requestCode == REQUEST_TAKE_PHOTO ? photoUri : data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && image != null && copyTask != null) {
            copyTask.execute(image);
        }
        return true;
    }

    /** What the composer's image menu does. */
    public abstract class Listener implements ComposerCallback {
        public abstract void onImageLoadFailed();

        public abstract void onImageRemoved();

        public void takePhoto() {
            try {
                File file = IntentLauncher.createImageFile(activity, "image/jpeg");
                photoUri = FileProvider.getUriForFile(activity, Constants.get().getFileProviderAuthority(), file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } catch (IOException | RuntimeException e) {
                onImageLoadFailed();
            }
        }

        public void pickImage() {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
            } catch (RuntimeException e) {
                onImageLoadFailed();
            }
        }

        /** The image menu offers no location (the composer has its own button for it). */
        public void pickLocation() {
        }
    }
}
