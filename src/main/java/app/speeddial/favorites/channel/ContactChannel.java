package app.speeddial.favorites.channel;

/** A phone number of a contact, from its Data row. */
public final class ContactChannel implements Channels.ChannelItem {
    public final long id;
    public final String number;
    /** The number's custom label, or its type's label. */
    public final String label;
    public final Integer phoneType;
    /** 1 a carrier call, 3 a video call through another app. */
    public final int technology;

    public ContactChannel(long id, String number, String label, Integer phoneType, int technology) {
        this.id = id;
        this.number = number;
        this.label = label;
        this.phoneType = phoneType;
        this.technology = technology;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isVideo() {
        return technology == 3;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
