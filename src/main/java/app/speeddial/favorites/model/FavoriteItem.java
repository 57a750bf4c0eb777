package app.speeddial.favorites.model;

import app.speeddial.favorites.channel.Channels.ChannelItem;

/** A row of the favorites list. */
public abstract class FavoriteItem {
    /** The number a tap calls, or null when there is none. */
    public abstract ChannelItem primaryChannel();
}
