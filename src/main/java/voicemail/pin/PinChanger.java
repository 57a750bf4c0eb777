package voicemail.pin;

/**
 * Changes the voicemail PIN.
 */
public interface PinChanger {

}
