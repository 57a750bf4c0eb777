package app.call.compose;

import app.capability.composer.ComposerItem;

import android.content.DialogInterface;

import com.android.rcsuce.RcsCallComposerActivity;

import java.util.ArrayList;

/**
 * Maps a chosen dialog row to an image composer action, based on the item's type.
 */
public class ComposerOptionClickListener implements DialogInterface.OnClickListener {
    public final RcsCallComposerActivity activity;
    public final ArrayList options;

    public ComposerOptionClickListener(RcsCallComposerActivity activity, ArrayList options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes options, so the list must follow the dialog's item order. Type 1 takes a
        // photo, 2 picks an image and 3 picks a location; other types do nothing.
        int type = ((ComposerItem) this.options.get(which)).type;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    ((RcsCallComposerActivity.ImageComposer) RcsCallComposerActivity.getImageComposer(this.activity)).imageCallback.pickLocation();
                }
            } else {
                ((RcsCallComposerActivity.ImageComposer) RcsCallComposerActivity.getImageComposer(this.activity)).imageCallback.pickImage();
            }
        } else {
            ((RcsCallComposerActivity.ImageComposer) RcsCallComposerActivity.getImageComposer(this.activity)).imageCallback.takePhoto();
        }
    }
}
