/*
 * Wraps DisambigDialogFragment.setSuperPrimary as a Callable so that setDefaultChannel can submit
 * it to the background executor, which that method asserts it runs on. The three constructor
 * arguments pass through unchanged, and the result is always null.
 */
package app.dialer.speeddial;

import android.content.Context;

import app.speeddial.favorites.channel.Channels.ChannelItem;
import app.speeddial.favorites.model.FavoriteItem;

import java.util.concurrent.Callable;

public final class DefaultChannelCallable implements Callable {
   private final Context context;
   private final FavoriteItem favorite;
   private final ChannelItem channel;

   public DefaultChannelCallable(Context context, FavoriteItem favorite, ChannelItem channel) {
      this.context = context;
      this.favorite = favorite;
      this.channel = channel;
   }

   @Override
   public final Object call() {
      return DisambigDialogFragment.setSuperPrimary(this.context, this.favorite, this.channel);
   }
}
