package app.speeddial.favorites.model;

import app.speeddial.favorites.channel.Channels.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/** A starred or pinned contact with its numbers; the default number is its super-primary one. */
public final class FavoriteContactItem extends FavoriteItem {
    public long contactId;
    public String lookupKey;
    public String displayName;
    public String photoUri;
    public String phoneLabel;
    public long timestamp;
    public boolean isStarred;
    public boolean isPinned;
    /** A pick in the numbers dialog may become the default. */
    public boolean allowSetPrimary;
    public ChannelItem defaultChannel;
    public final List<ChannelItem> channels = new ArrayList<>();

    @Override
    public ChannelItem primaryChannel() {
        if (defaultChannel != null) return defaultChannel;
        return channels.isEmpty() ? null : channels.get(0);
    }
}
