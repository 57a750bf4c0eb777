/*
 * Runs 100 ms after the incoming panel is attached. It starts the answer icon's ripple and, only
 * when that call returns true, starts the reject icon's ripple 640 ms later.
 */
package app.drivingmode.ui;

import app.dialer.common.concurrent.ThreadUtils;

public class IncomingAnimationStarter implements Runnable {
   public final DrivingModeWindow owner;

   public IncomingAnimationStarter(DrivingModeWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if(this.owner.answerIcon.startRipple()) {
         ThreadUtils.postDelayed(new Runnable() {
            public void run() {
               IncomingAnimationStarter.this.owner.rejectIcon.startRipple();
            }
         }, 640L);
      }

   }
}
