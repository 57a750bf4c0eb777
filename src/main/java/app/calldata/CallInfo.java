package app.calldata;

/** Who a call details screen is about: the number and what the contacts know of it. */
public class CallInfo {
    public String number = "";
    public String displayNumber = "";
    public String numberLabel = "";
    public String displayName = "";
    public String location = "";
    /** The contact's lookup URI, or "" for a number with no contact. */
    public String contactUri = "";
    public String photoUri = "";
    public long photoId;
    public int photoKind;
    public int photoStyle;
    public int photoSource;
    public boolean isEmergency;
    public boolean isVoicemail;
}
