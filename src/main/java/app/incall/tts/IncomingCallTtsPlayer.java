/*
 * Announces an incoming caller over a connected headset: a tone plays, then text-to-speech reads
 * the caller's name or digits, the pair repeats once, and playback then stops. playTts checks
 * settings and audio state, then drives everything through messages on one handler. playRingtone
 * schedules message 1, which speaks ttsText, and DefaultTtsCallback schedules message 2 to repeat
 * or message 3 to stop. The playing flag, ttsText and the static playCount are shared with that
 * callback, and a contact lookup may replace ttsText while the sequence runs. stopPlay ends it
 * early, including when headset audio becomes noisy.
 */
package app.incall.tts;

import app.dialer.common.log.Logger;
import app.incall.CallList;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.ui.styles.AudioManagerHelper;
import app.dialer.util.text.StringUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

public class IncomingCallTtsPlayer {

    private static final String LOG_TAG = "OPIncomingCallTtsPlay";
    /**
     * Static, so one count is shared by all instances; it is reset to 0 in playTts and raised by
     * DefaultTtsCallback.onDone once per finished utterance.
     */
    public static int playCount = 0;
    public Call2 call = null;
    public String ttsText = null;
    public Ringtone ringtone = null;
    /**
     * Stops a second start while one is running and makes stopPlay do nothing when idle; the
     * callback also ignores speech events while this is false.
     */
    public boolean playing = false;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this object. Message 1 speaks, 2 replays the tone (which schedules 1 again),
     * and 3 stops everything.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Logger.i(LOG_TAG, "DELAY_START_TTS_PLAY");
                    // Falls back to the number only when no contact lookup has filled the text
                    // yet; on the repeat, the text from the first pass or from a later update is
                    // reused.
                    if (ttsText == null || TextUtils.isEmpty(ttsText)) {
                        String phoneNumber = call.getNumber();
                        if (phoneNumber != null) {
                            ttsText = context.getString(R.string.op_tts_play_call_from, spellDigits(phoneNumber));
                        } else {
                            ttsText = context.getString(R.string.op_tts_play_unknown_number);
                        }
                    }
                    Logger.i(IncomingCallTtsPlayer.LOG_TAG, "ttsPlay mTextToSpeak: " + PhoneUtils.maskPhoneNumber(ttsText));
                    try {
                        GoogleTts googleTts = (GoogleTts) TtsFactory.getInstance(context);
                        // While the engine status is -2 the request is queued, replacing an earlier queued one
                        if (googleTts.initStatus == -2) {
                            GoogleTts.PendingRequest pending = googleTts.pendingRequest;
                            // The callback of the request being replaced is told it stopped, which
                            // here only logs.
                            if (pending != null) {
                                ((DefaultTtsCallback) pending.callback).onStopped();
                            }
                            googleTts.pendingRequest = new GoogleTts.PendingRequest(ttsText, callback);
                        } else {
                            googleTts.speak(ttsText, callback);
                        }
                        return;
                    } catch (Exception e) {
                        Logger.e(IncomingCallTtsPlayer.LOG_TAG, "OPTtsFactory requestPlay has exception " + e);
                        return;
                    }
                case 2:
                    Logger.i(LOG_TAG, "DELAY_REPEAT_PLAY");

                    // Replaying the tone also schedules message 1, so the announcement is spoken
                    // again after it.
                    playRingtone();
                    return;
                case 3:
                    Logger.i(LOG_TAG, "DELAY_START_RING_PLAY");

                    stopPlay();
                    AudioManagerHelper.getInstance(context).stopAudio();
                    return;
                default:
                    return;
            }
        }
    };
    public TtsCallback callback = new DefaultTtsCallback(this);
    public boolean headsetReceiverRegistered = false;
    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when audio is about to leave the headset, as on
     * unplugging, so playback stops instead of going on through the speaker.
     */
    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.v(this, "mheadsetReceiver action:" + action);
            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                // Posted so that stopPlay runs on the handler's thread, the same one that handles
                // messages 1 to 3.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopPlay();
                        AudioManagerHelper.getInstance(IncomingCallTtsPlayer.this.context).stopAudio();
                    }
                });
            }
        }
    };
    public Context context = InCallAppInitializer.getAppContext();

    public void playTts(Call2 call) {
        Logger.i(LOG_TAG, "isPlay: " + playing + " ,call: " + call);
        // A null call, or a request while a sequence is already playing, is ignored.
        if (!playing && call != null) {
            boolean needTts;
            if (Settings.System.getInt(context.getContentResolver(), "oem_call_information_broadcast", 0) == 1) {
                needTts = true;
            } else {
                needTts = false;
            }
            boolean breathMode = false;
            if (Settings.Secure.getInt(context.getContentResolver(), "op_breath_mode_status", 0) == 1) {
                breathMode = true;
            }
            boolean guestMode = PhoneUtils.isCarrierVariant();
            StringUtils2.appendAndLog(new StringBuilder().append("tts ").append(needTts).append(", breathMode ").append(breathMode)
                    .append(" ,guestMode "), guestMode, LOG_TAG);
            // All five checks must pass, and then a Bluetooth A2DP or wired headset must be on;
            // otherwise nothing is played or registered.
            if (needTts &&
                    !breathMode &&
                    !guestMode &&
                    !PhoneUtils.DrivingMode.isDrivingModeOn() &&
                    AudioManagerHelper.getInstance(context).isAvailable()) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()) {
                    needTts = true;
                } else {
                    Logger.i(LOG_TAG, "Can't play.");
                    needTts = false;
                }
            } else {
                Logger.i(LOG_TAG, "Can't play.");
                needTts = false;
            }
            if (needTts) {
                // Resetting the shared state makes each new call start a fresh two-pass sequence
                // with text rebuilt from scratch.
                playCount = 0;
                this.call = call;
                ttsText = null;
                playing = true;
                AudioManagerHelper.getInstance(context).setHeadsetMode(true);
                Logger.v(this, "registHeadsetReceiver:" + headsetReceiverRegistered);
                // The flag keeps the receiver from being registered twice and tells stopPlay
                // whether to unregister it.
                if (!headsetReceiverRegistered) {
                    headsetReceiverRegistered = true;
                    IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    context.registerReceiver(headsetReceiver, filter);
                }
                try {
                    ((GoogleTts) TtsFactory.getInstance(context)).init();
                } catch (Exception e) {
                    Logger.e(LOG_TAG, "OPTtsFactory init has exception " + e);
                }
                // Starts the sequence: the tone plays now and speech follows 1500 ms later.
                playRingtone();
                // The lookup may finish at any point; its result overwrites ttsText, so it changes
                // whichever speech runs next.
                CallList.getInstance(context).findInfo(call, true, new CallList.CallListListener() {
                    @Override
                    public void onContactInfoComplete(String callId, CallList.ContactInfo info) {
                        Logger.i(LOG_TAG, "onContactInfoComplete " + info);
                        if (info != null) {
                            updateTtsText(info, CallManager.instance.getCallById(callId));
                        }
                    }

                    @Override
                    public void onImageLoadComplete(String callId, CallList.ContactInfo info) {
                        Logger.i(LOG_TAG, "onImageLoadComplete " + info);
                    }
                });
            }
        }
    }

    public void stopPlay() {
        if (playing) {
            Logger.i(LOG_TAG, "stopPlay");
            playing = false;
            // Removing every pending message keeps a queued speak, repeat or stop from firing
            // after the sequence has ended.
            handler.removeCallbacksAndMessages(null);
            if (ringtone != null) {
                ringtone.stop();
            }
            Logger.i(LOG_TAG, "ttsStop");
            try {
                ((GoogleTts) TtsFactory.getInstance(context)).speechEngine.stop();
            } catch (Exception e) {
                Logger.e(LOG_TAG, "OPTtsFactory requestStop has exception " + e);
            }
            Logger.v(this, "unRegistHeadsetReceiver:" + headsetReceiverRegistered);
            if (headsetReceiverRegistered) {
                headsetReceiverRegistered = false;
                context.unregisterReceiver(headsetReceiver);
            }
            AudioManagerHelper.getInstance(context).setHeadsetMode(false);
        }
    }

    /**
     * Returns yuloreInfo.local when PhoneUtils.featureEnabled is false and that value is
     * non-empty; otherwise returns localNumber, or an empty string when that field or info is
     * null.
     */
    public final String getCallerLabel(CallList.ContactInfo info) {
        if (info == null) {
            return "";
        }
        String phoneLocal = "";
        if (!(PhoneUtils.featureEnabled || info.yuloreInfo == null || TextUtils.isEmpty(info.yuloreInfo.local))) {
            return info.yuloreInfo.local;
        }
        if (info.localNumber != null) {
            phoneLocal = info.localNumber;
        }
        Logger.i(LOG_TAG, "getPhoneLocal: " + PhoneUtils.maskPhoneNumber(phoneLocal));
        return phoneLocal;
    }

    public final void playRingtone() {
        Logger.i(LOG_TAG, "soundPlay");
        try {
            // Resource id of the tone played before the announcement
            String ttsTone = "2131820546";
            Uri ttsToneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + ttsTone);
            if (ttsToneUri != null) {
                ringtone = RingtoneManager.getRingtone(context, ttsToneUri);
                if (ringtone != null) {
                    // 2 is AudioManager.STREAM_RING, so the tone plays at ring volume.
                    ringtone.setStreamType(2);
                    ringtone.play();
                } else {
                    Logger.w(LOG_TAG, "soundPlay: failed to load ringtone from uri: " + ttsToneUri);
                }
            } else {
                Logger.w(LOG_TAG, "soundPlay: failed to load ringtone");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "soundPlay: Exception: " + e);
        }
        // Scheduled outside the try, so speech still follows when the tone failed to load or play.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Picks the spoken name in order: the contact name first. If the call has no name of its own,
     * it uses yuloreInfo's name, then its type, then label plus spelled number, and without
     * yuloreInfo the info's own number. Otherwise it uses the call's name. When nothing matches,
     * ttsText is left unchanged.
     */
    public final void updateTtsText(CallList.ContactInfo info, Call2 call) {
        if (info != null) {
            if (info.hasName) {
                ttsText = context.getString(R.string.op_tts_play_call_from, info.name);
            } else if (call == null || TextUtils.isEmpty(call.getName())) {
                if (info.yuloreInfo != null) {
                    if (!TextUtils.isEmpty(info.yuloreInfo.name)) {
                        ttsText = context.getString(R.string.op_tts_play_call_from, info.yuloreInfo.name);
                    } else if (!TextUtils.isEmpty(null)) {
                        ttsText = context.getString(R.string.op_tts_play_call_from, (Object) null);
                    } else if (!TextUtils.isEmpty(info.yuloreInfo.type)) {
                        ttsText = context.getString(R.string.op_tts_play_call_from, info.yuloreInfo.type);
                    } else if (!TextUtils.isEmpty(info.yuloreInfo.number)) {
                        ttsText = context.getString(R.string.op_tts_play_call_from, getCallerLabel(info) + " " + spellDigits(info.yuloreInfo.number));
                    }
                } else if (!TextUtils.isEmpty(info.number)) {
                    ttsText = context.getString(R.string.op_tts_play_call_from, getCallerLabel(info) + " " + spellDigits(info.number));
                }
            } else {
                ttsText = context.getString(R.string.op_tts_play_call_from, call.getName());
            }
        }
    }

    /**
     * Puts a space after each digit so the engine reads them one by one: "123" becomes "1 2 3 ".
     * Non-digits are kept as they are, and null or empty input returns null.
     */
    public final String spellDigits(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            String spellPhoneNumber = phoneNumber.replaceAll("([0-9])", "$1 ");
            if (!TextUtils.isEmpty(spellPhoneNumber)) {
                return spellPhoneNumber;
            }
        } else {
            return null;
        }
        return phoneNumber;
    }
}
