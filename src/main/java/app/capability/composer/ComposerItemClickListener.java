/*
 * Handles clicks in a ListPopupWindow of ComposerItem entries: the clicked entry's type selects an
 * action on the callback, and then the popup is closed if it is still showing. The callback is
 * cast on each click.
 */
package app.capability.composer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.android.rcsuce.RcsCallComposerActivity;

import java.util.ArrayList;

public final class ComposerItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Must hold ComposerItem objects in the same order as the popup's rows, because onItemClick
     * indexes it by position.
     */
    public final ArrayList items;
    public final ComposerCallback listener;
    public final ListPopupWindow popupWindow;

    public ComposerItemClickListener(ArrayList activatedIconItems,
            ComposerCallback listener, ListPopupWindow popup) {
        items = activatedIconItems;
        this.listener = listener;
        this.popupWindow = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dispatch on the clicked item's type id
        switch (((ComposerItem) items.get(position)).type) {
            // Type 1 takes a photo, 2 picks a location and 3 removes the image; a callback without
            // the matching interface throws ClassCastException. Other types do nothing but still
            // close the popup.
            case 1:
                ((ComposerActions.Listener) listener).takePhoto();
                break;
            case 2:
                ((ComposerActions.Listener) listener).pickLocation();
                break;
            case 3:
                ((RcsCallComposerActivity.ImageComposer.ImageCallback) listener).onImageRemoved();
                break;
            default:
                break;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
