package app.incall.primary;

/** Starts the dial animation once the card's views are filled in. */
public class OutgoingAnimatorRunnable implements Runnable {
    private final ContactGridManager manager;

    public OutgoingAnimatorRunnable(ContactGridManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.runOutgoingAnimator();
    }
}
