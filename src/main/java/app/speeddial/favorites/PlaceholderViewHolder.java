/*
 * Row holder that only wraps the given view and ignores clicks.
 */
package app.speeddial.favorites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  public PlaceholderViewHolder(View view) {
    super(view);
  }

  @Override
  public void onClick(View view) {}
}
