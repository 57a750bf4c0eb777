/*
 * Carries greeting quota counts as four public ints: occupied and allowed for all greetings, and
 * occupied and allowed for normal greetings. They start at zero until a caller fills them, and
 * toString prints all four.
 */
package voicemail.greeting.model;

import app.dialer.util.text.StringUtils2;

public class GreetingQuotaInfo {
    public int greetingsOccupied;
    public int greetingsQuota;
    public int normalGreetingOccupied;
    public int normalGreetingQuota;

    public GreetingQuotaInfo() {
    }

    @Override
    public String toString() {
        return StringUtils2.newBuilder("GreetingQuotaInfo{greetingsOccupied=").append(this.greetingsOccupied)
            .append(", greetingsQuota=").append(this.greetingsQuota)
            .append(", normalGreetingOccupied=").append(this.normalGreetingOccupied)
            .append(", normalGreetingQuota=").append(this.normalGreetingQuota)
            .append('}')
            .toString();
    }

}
