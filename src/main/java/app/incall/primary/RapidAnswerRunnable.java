package app.incall.primary;

/** Runs the incoming-to-active animation of a call answered on the rapid display. */
public class RapidAnswerRunnable implements Runnable {
    private final ContactGridManager manager;

    public RapidAnswerRunnable(ContactGridManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startIncomingToActiveAnimator();
    }
}
