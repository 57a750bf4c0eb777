/*
 * RecyclerView holder for the favorites header. It looks up the header text and the add button in
 * the row view. When the button is tapped, it opens the add-favorite screen through
 * SpeedDialFragment, using the context of the listener's fragment.
 */
package app.speeddial.favorites;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.speeddial.SpeedDialFragment;
import com.ixlalor.dialer.R;

/** Holds the header of the favorites list with its add button. */
public class AddFavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  /** Callback interface. */
  public interface AddFavoriteListener {}

  public final AddFavoriteListener listener;

  public final TextView headerText;
  public final Button addButton;

  public AddFavoriteViewHolder(View view, AddFavoriteListener listener) {
    super(view);
    this.listener = listener;
    headerText = view.findViewById(R.id.speed_dial_header_text);
    addButton = view.findViewById(R.id.speed_dial_add_button);
    addButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // The listener is cast to SpeedDialFragment.AddFavoriteHandler, so any other listener type
    // fails here with ClassCastException on the first tap.
    SpeedDialFragment.openAddFavoriteScreen(
        ((SpeedDialFragment.AddFavoriteHandler) listener).fragment.getContext());
  }
}
