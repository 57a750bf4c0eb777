/*
 * Keeps one shared presenter that decides whether the driving-mode overlay should show for the
 * current call, and keeps the overlay in step with that call. Three triggers feed the same
 * decision: call-state callbacks from InCallPresenter, the user-present broadcast, and a content
 * observer on the driving-mode state URI. Each trigger ends in updateUi. updateUi creates or
 * dismisses a DrivingModeWindow, asks CallList for contact info on incoming states (the answer
 * comes back through updateIncoming) and keeps the in-call timer base. init must run before setUp,
 * because setUp registers a receiver on the stored context; tearDown undoes both and dismisses any
 * window.
 */
package app.drivingmode.ui;

import app.dialer.common.log.Logger;
import app.incall.CallList;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import drivingmode.window.anim.api.DrivingModeController;
import drivingmode.window.anim.api.DrivingModeListener;
import app.dialer.util.text.StringUtils2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashMap;

public class DrivingModePresenter implements DrivingModeController, InCallPresenter.PhoneStateListener, InCallPresenter.InCallStateListener {
   /**
    * Stored by init and used by setUp, tearDown, the window constructor and the contact lookup, so
    * it must be set before any of them run.
    */
   public Context context;
   /**
    * Refreshed on every call-state change from the first call, falling back to the background
    * call. While it is null, every trigger either hides the overlay or is ignored.
    */
   public Call2 currentCall;
   /**
    * The chronometer base from the previous updateUi that had a call, or -1 when no connect time
    * was known or after tearDown. In the state-3 timer branch, a negative value selects NOTHING
    * rather than HANGUP.
    */
   public long lastUpdateTime = -1L;
   /**
    * Lazily created by getInstance and never reassigned anywhere else in this class.
    */
   public static DrivingModePresenter instance;
   public InCallPresenter stateMachine;
   public DrivingModeListener windowController;
   /**
    * True from the updateUi call that creates or reuses the window until updateUi or tearDown
    * dismisses it. It keeps the window from being shown twice and gates the timer updates.
    */
   public boolean windowShown = false;
   /**
    * Keyed by call id: set to true once the call is seen in state 6 and false in state 4. The
    * entry is removed in states 9 or 10 and all entries are cleared by tearDown; the state-3 timer
    * branch reads it.
    */
   public HashMap<String, Boolean> callDialingStates = new HashMap();
   /**
    * Holds a start time per phone number, written when a call leaves INCOMING; a later call from
    * the same number overwrites the entry.
    */
   public final ArrayMap<String, Long> callStartTimes = new ArrayMap();
   /**
    * Re-evaluates driving mode when the platform reports the user present, but only while there is
    * a current call; otherwise the broadcast is ignored.
    */
   public BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         if(DrivingModePresenter.this.currentCall != null && intent != null) {
            if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
               boolean showDrivingUi = PhoneUtils.DrivingMode.isDrivingModeActiveNow();
               StringUtils2.logBoolean("ACTION_USER_PRESENT showDrivingUI: ", showDrivingUi, "DrivingModePresenter");
               DrivingModePresenter.this.updateUi(showDrivingUi);
            }
         }
      }
   };
   /**
    * The Handler binds to the Looper of the thread that constructs the presenter, so onChange runs
    * on that thread and that thread must have a Looper.
    */
   public ContentObserver drivingModeObserver = new ContentObserver(new Handler()) {
      public void onChange(boolean selfChange, Uri uri) {
         super.onChange(selfChange, uri);
         // Only the driving-mode state URI counts, and only while a call exists; any other change
         // leaves the overlay alone.
         if(PhoneUtils.DrivingMode.drivingModeStateUri.equals(uri) && DrivingModePresenter.this.currentCall != null) {
            boolean showDrivingUi = PhoneUtils.DrivingMode.isDrivingModeActiveNow();
            StringUtils2.logBoolean("URI_DRIVING_MODE_STATE showDrivingUI: ", showDrivingUi, "DrivingModePresenter");
            DrivingModePresenter.this.updateUi(showDrivingUi);
         }
      }
   };
   public CallList.CallListListener callListener = new CallList.CallListListener() {
      public void onContactInfoComplete(String callId, CallList.ContactInfo info) {
         // The lookup is asynchronous, so a result is used only if its call id still matches the
         // current call. Results for an older call and null info are dropped.
         if(info != null && DrivingModePresenter.this.currentCall != null && TextUtils.equals(callId, DrivingModePresenter.this.currentCall.id)) {
            DrivingModePresenter presenter = DrivingModePresenter.this;
            presenter.updateIncoming(presenter.currentCall, info);
         }
      }

      public void onContactInfoUpdated(String callId, CallList.ContactInfo info) {
      }
   };

   /**
    * Synchronized so that two threads calling it first still share one instance.
    */
   public static synchronized DrivingModePresenter getInstance() {
      if(instance == null) {
         instance = new DrivingModePresenter();
      }

      return instance;
   }

   /**
    * Fills the incoming panel from resolved contact info. The title is the contact name, else the
    * yuloreInfo name, else its type, else the number. The second line is the number when a name
    * was found, otherwise the yuloreInfo subName, the label, or empty. Example: no name, no
    * yuloreInfo and label "Mobile" gives the LTR-wrapped number as the title and "Mobile" beneath
    * it.
    */
   public final void updateIncoming(Call2 call, CallList.ContactInfo info) {
      Logger.info("DrivingModePresenter", StringUtils2.builder("updateIncoming: ").append(call.id).toString());
      Logger.info("DrivingModePresenter", "showUIByCheckZenMode true.");
      // Nothing happens when no window exists, so info that arrives after the overlay was
      // dismissed is discarded.
      if(this.windowController != null) {
         String callerName = info.name;
         boolean nameIsEmpty = TextUtils.isEmpty(callerName);
         boolean showsNumber = false;
         if(nameIsEmpty) {
            // Each break leaves the block with a name found, which skips the number fallback
            // below.
            resolveName: {
               if(info.yuloreInfo != null) {
                  if(!TextUtils.isEmpty(info.yuloreInfo.name)) {
                     callerName = info.yuloreInfo.name;
                     break resolveName;
                  }

                  if(!TextUtils.isEmpty(info.yuloreInfo.type)) {
                     callerName = info.yuloreInfo.type;
                     break resolveName;
                  }
               }

               // no name known: show the number itself as the title
               callerName = BidiFormatter.getInstance().unicodeWrap(info.number, TextDirectionHeuristics.LTR);
               showsNumber = true;
            }
         }

         String callerInfo;
         // When the number is already the title, it is not repeated; the second line takes a
         // secondary label instead.
         if(showsNumber) {
            if(info.yuloreInfo != null && !TextUtils.isEmpty(info.yuloreInfo.subName)) {
               callerInfo = info.yuloreInfo.subName;
            } else if(!TextUtils.isEmpty(info.label)) {
               callerInfo = info.label;
            } else {
               callerInfo = "";
            }
         } else {
            callerInfo = info.number;
         }

         // windowController is only ever assigned a DrivingModeWindow or null in this class, which
         // is what makes this cast hold.
         DrivingModeWindow window = (DrivingModeWindow)this.windowController;
         window.callerNameView.setText(callerName);
         window.callerInfoView.setText(callerInfo);
         // showOnly true keeps an in-call panel that is already attached, giving BOTH instead of
         // replacing it.
         window.configWindow(DrivingModeWindow.WindowState.INCOMING, false, true);
      }
   }

   /**
    * Stores the context and watches the driving-mode state URI; false means changes to descendant
    * URIs are not delivered. A failed registration is printed and init still completes.
    */
   public void init(Context context) {
      Logger.info("DrivingModePresenter", "Init setUp");
      this.context = context;
      NotificationManager notificationManager = (NotificationManager)InCallAppInitializer.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

      try {
         ContentResolver resolver = this.context.getContentResolver();
         Uri stateUri = PhoneUtils.DrivingMode.drivingModeStateUri;
         ContentObserver observer = this.drivingModeObserver;
         resolver.registerContentObserver(stateUri, false, observer);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Ignores the given call and delegates to the CallManager overload with the shared CallManager
    * instance, so both callbacks pick the current call the same way.
    */
   @Override
   public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call2 call) {
      this.onCallStateChanged(oldState, newState, CallManager.instance);
   }

   @Override
   public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallManager callManager) {
      this.currentCall = callManager.getFirstCall();
      if(this.currentCall == null) {
         this.currentCall = callManager.getBackgroundCall();
         Logger.info("DrivingModePresenter", StringUtils2.builder("getBackgroundCall ").append(this.currentCall).toString());
      }

      StringBuilder message = new StringBuilder();
      message.append("onStateChange ");
      message.append(oldState);
      message.append(" -> ");
      message.append(newState);
      Logger.info("DrivingModePresenter", message.toString());
      // A call moving out of INCOMING to any other state has its start time recorded against its
      // number.
      if(oldState == InCallPresenter.InCallState.INCOMING && newState != InCallPresenter.InCallState.INCOMING && this.currentCall != null) {
         this.callStartTimes.put(this.currentCall.getNumber(), Long.valueOf(this.currentCall.getStartTime()));
      }

      // With no call, the overlay is always hidden; otherwise the live driving-mode state decides.
      boolean showDrivingUi;
      if(this.currentCall != null) {
         showDrivingUi = PhoneUtils.DrivingMode.isDrivingModeActiveNow();
      } else {
         showDrivingUi = false;
      }

      this.updateUi(showDrivingUi);
   }

   /**
    * Must follow init, because it registers the user-present receiver on the context that init
    * stored. It registers this presenter for both InCallPresenter callback kinds.
    */
   public void setUp(InCallPresenter inCallPresenter) {
      Logger.info("DrivingModePresenter", "setUp");
      this.stateMachine = inCallPresenter;
      this.stateMachine.addPhoneStateListener(this);
      this.stateMachine.addInCallStateListener(this);
      this.context.registerReceiver(this.userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
   }

   /**
    * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
    * tearDown must follow setUp and run once per setUp.
    */
   public void tearDown() {
      Logger.info("DrivingModePresenter", "tearDown");
      if(this.stateMachine != null) {
         this.stateMachine.removePhoneStateListener(this);
         this.stateMachine.removeInCallStateListener(this);
      }

      this.context.unregisterReceiver(this.userPresentReceiver);
      this.context.getContentResolver().unregisterContentObserver(this.drivingModeObserver);
      // Resets the per-session state so the next setUp starts with no call, no previous timer base
      // and no dialing marks.
      this.currentCall = null;
      this.lastUpdateTime = -1L;
      this.callDialingStates.clear();
      // Dismisses the overlay directly, because the listeners were just removed and no further
      // updateUi call will do it.
      if(this.windowShown) {
         this.windowShown = false;
         Logger.debug("DrivingModePresenter", "Dismiss driving mode window.");
         ((DrivingModeWindow)this.windowController).configWindow(DrivingModeWindow.WindowState.NOTHING, false, false);
         this.windowController = null;
      }

   }

   /**
    * First shows or hides the overlay and sets its content for the call state. Then, whenever a
    * call exists, it updates the in-call timer; that timer part runs even when driving mode is
    * off.
    */
   public final void updateUi(boolean showDrivingUi) {
      StringUtils2.logBoolean("updateUi ", showDrivingUi, "DrivingModePresenter");
      if(showDrivingUi && this.currentCall != null) {
         // Reports the driving-mode state to InCallPresenter on every update, whether the overlay
         // ends up shown or hidden.
         if(this.stateMachine != null) {
            this.stateMachine.setDrivingModeActive(true);
         }

         // The window is created once and reused; calling again while it is shown only refreshes
         // the content.
         if(!this.windowShown) {
            this.windowShown = true;
            if(this.windowController == null) {
               this.windowController = new DrivingModeWindow(this.context, this);
            }

            Logger.info("DrivingModePresenter", "Show driving mode window.");
         }

         int state = this.currentCall.getState();
         Logger.info("DrivingModePresenter", StringUtils2.builder("updateUiContent ").append(this.currentCall.id).append(" state = ").append(Logger.stateToString(state)).toString());
         boolean isIncoming;
         // States 4 and 5 take the incoming path: contact info is requested, and updateIncoming
         // shows the incoming panel when the info arrives.
         if(state != 4 && state != 5) {
            isIncoming = false;
         } else {
            isIncoming = true;
         }

         if(isIncoming) {
            // The answer arrives later through callListener, so the incoming panel appears
            // asynchronously rather than in this call.
            CallList.getInstance(this.context).findInfo(this.currentCall, true, this.callListener);
         } else if(state != 9 && state != 10) {
            ((DrivingModeWindow)this.windowController).configWindow(DrivingModeWindow.WindowState.INCALL, false, false);
         } else {
            // States 9 and 10 change no panel and only forget the call's dialing mark.
            this.callDialingStates.remove(this.currentCall.id);
         }
      } else {
         if(this.stateMachine != null) {
            this.stateMachine.setDrivingModeActive(false);
         }

         // Dismissing also drops windowController, so the next show builds a new window with fresh
         // views.
         if(this.windowShown) {
            this.windowShown = false;
            Logger.info("DrivingModePresenter", "Dismiss driving mode window.");
            ((DrivingModeWindow)this.windowController).configWindow(DrivingModeWindow.WindowState.NOTHING, false, false);
            this.windowController = null;
         }
      }

      if(this.currentCall != null) {
         int state = this.currentCall.getState();
         long connectTime = this.currentCall.getConnectTimeMillis();
         long base;
         // Example: a call that connected 30000 ms ago gives an offset of -30000 and a base of
         // elapsedRealtime minus 30000, so the timer starts at 00:30.
         if(connectTime > 0L) {
            // move the wall-clock connect time onto the elapsed-realtime clock the Chronometer uses
            long offset = connectTime - System.currentTimeMillis();
            base = SystemClock.elapsedRealtime() + offset;
         } else {
            // -1 marks an unknown connect time; configInCallView starts the timer only for a
            // positive base.
            base = -1L;
         }

         Logger.info("DrivingModePresenter", StringUtils2.builder("updateUiCallTime state = ").append(Logger.stateToString(state)).append(" mLastTime = ").append(this.lastUpdateTime).append(" base = ").append(base).toString());
         // State 6 marks the call as dialing and resets the timer text through DIAL, passing base
         // along.
         if(state == 6) {
            this.callDialingStates.put(this.currentCall.id, Boolean.valueOf(true));
            if(this.windowShown) {
               ((DrivingModeWindow)this.windowController).configInCallView(DrivingModeWindow.InCallState.DIAL, base);
            }
         } else if(state == 4) {
            // State 4 marks the call as not dialing, without touching the timer.
            this.callDialingStates.put(this.currentCall.id, Boolean.valueOf(false));
         } else if(state == 3 && base > 0L && this.windowShown) {
            // A negative previous base, as on the first update that has a connect time, selects
            // NOTHING; otherwise HANGUP is used. Both start the timer from base.
            if(this.lastUpdateTime < 0L) {
               if(this.callDialingStates.containsKey(this.currentCall.id) && ((Boolean)this.callDialingStates.get(this.currentCall.id)).booleanValue()) {
                  ((DrivingModeWindow)this.windowController).configInCallView(DrivingModeWindow.InCallState.NOTHING, base);
               } else {
                  ((DrivingModeWindow)this.windowController).configInCallView(DrivingModeWindow.InCallState.NOTHING, base);
               }
            } else {
               ((DrivingModeWindow)this.windowController).configInCallView(DrivingModeWindow.InCallState.HANGUP, base);
            }
         }

         // Stored on every update that has a call, including updates where no branch above touched
         // the timer.
         this.lastUpdateTime = base;
      }

   }
}
