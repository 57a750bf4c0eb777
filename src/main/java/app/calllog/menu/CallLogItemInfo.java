package app.calllog.menu;

/** What the row menu of one call log entry may offer, and the id of the call it acts on. */
public class CallLogItemInfo {
    public Integer callId;
    public boolean isVoicemail;
    public boolean canViewContactInfo;
    public boolean canViewNumberInfo;
    public boolean canAddToContact;
    public boolean canShareVoicemail;
    public boolean hasCallRecords;
    public boolean canMarkNumber;
    public boolean isNumberMarked;
    public boolean canCorrectIdentification;
    public boolean canBlock;
    public boolean isBlocked;
    public boolean restrictedVoicemail;
    public boolean restrictedCall;
    public boolean rttCall;
    public boolean multiSim;
    public boolean duoAvailable;
    public boolean duoInvite;
    public boolean videoCallAvailable;
    public boolean canSendMessage;

    @Override
    public String toString() {
        return "CallLogItemInfo{callId=" + callId + ", voicemail=" + isVoicemail + ", restricted="
                + restrictedCall + "/" + restrictedVoicemail + "}";
    }
}
