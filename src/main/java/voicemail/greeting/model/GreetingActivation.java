/*
 * Pairs an active text and an inactive text with the phone account they belong to. The constructor
 * sets all three, though the fields stay public and can be changed later.
 */
package voicemail.greeting.model;

import android.telecom.PhoneAccountHandle;

import app.dialer.util.text.StringUtils2;

public class GreetingActivation {

    public String activeText;
    public String inactiveText;
    public PhoneAccountHandle phoneAccountHandle;

    public GreetingActivation(String activeText, String deactiveText,
        PhoneAccountHandle phoneAccountHandle) {
        this.activeText = activeText;
        this.inactiveText = deactiveText;
        this.phoneAccountHandle = phoneAccountHandle;
    }

    @Override
    public String toString() {
        // The printed form labels the two texts toActive and deActive.
        return StringUtils2.appendAndBuild(
            StringUtils2.newBuilder("{ toActive = ").append(activeText).append(",deActive =  "),
            inactiveText, "}");
    }
}
