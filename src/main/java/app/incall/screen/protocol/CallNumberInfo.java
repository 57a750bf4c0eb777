package app.incall.screen.protocol;

/** A call's own number and the number it was forwarded or redirected from. */
public class CallNumberInfo implements NumberSource {
    public String primaryNumber;
    public String secondaryNumber;
}
