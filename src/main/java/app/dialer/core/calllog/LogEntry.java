package app.dialer.core.calllog;

import android.net.Uri;

import app.dialer.core.contact.ContactInfo;

import com.ixlalor.superyellowpage.RecognitionTelephone;

/** One row of the car's call log list: the first call of a group of calls, with what the group shares. */
public class LogEntry {
    public CharSequence number;
    /** The number's presentation (allowed, restricted, unknown, payphone). */
    public int type;
    /** The dial string's post-dial digits. */
    public String subject;
    public String location;
    /** The country that the call log row was made in. */
    public String name;
    public long date;
    public long duration;
    public int features;
    /** The number's region, shown under a number without a name. */
    public String subtitle;
    public String extras;
    public int sourceType;
    /** The call type of each call in the group, newest first. */
    public int[] callTypes;
    public String photoUri;
    public String transcript;
    public Uri transcriptionUri;
    public String accountComponent;
    public String accountId;
    public boolean isEmergency;
    public ContactInfo contactInfo;
    /** The day group of the row before this one, or -1 for the first row. */
    public int groupPosition;
    public boolean isRead;
    public String dataUri;
    /** The yellow-page name that the call log holds for the number. */
    public String yellowPage;
    public RecognitionTelephone recognitionTelephone;
    public String subName;

    public LogEntry(CharSequence number, int type, String subject) {
        this.number = number;
        this.type = type;
        this.subject = subject;
    }
}
