/*
 * Reacts to text-to-speech events for IncomingCallTtsPlayer, and acts only while that player is
 * playing. Each finished utterance raises the shared playCount: the first queues a replay one
 * second later and the second queues the stop. An error queues the stop after 500 ms.
 */
package app.incall.tts;

import app.dialer.common.log.Logger;

public class DefaultTtsCallback implements TtsCallback {
    public final IncomingCallTtsPlayer player;

    public DefaultTtsCallback(IncomingCallTtsPlayer player) {
        this.player = player;
    }

    public void onStarted() {
        Logger.i("OPIncomingCallTtsPlay", "onTTSStarted");
    }

    public void onDone() {
        Logger.i("OPIncomingCallTtsPlay", "onTTSDone");
        if (player.playing) {
            IncomingCallTtsPlayer.playCount++;
            // playCount starts at 0, so the first done gives 1 and a repeat, and the second gives
            // 2 and a stop: two announcements in all.
            if (IncomingCallTtsPlayer.playCount < 2) {
                player.handler.sendEmptyMessageDelayed(2, 1000L);
            } else {
                player.handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }
    }

    public void onError() {
        Logger.i("OPIncomingCallTtsPlay", "onTTSError");
        if (player.playing) {
            player.handler.sendEmptyMessageDelayed(3, 500L);
        }
    }

    public void onStopped() {
        Logger.i("OPIncomingCallTtsPlay", "onTTSStopped");
    }
}
