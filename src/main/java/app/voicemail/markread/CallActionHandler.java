package app.voicemail.markread;

/**
 * Carries out the action picked in a call log row's menu (an R.id.context_menu_* id); the
 * ItemPopupMenu's listener is one.
 */
public interface CallActionHandler {
    void onMenuAction(int action, Integer callId);
}
