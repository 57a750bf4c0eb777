/*
 * Serves as the cancel button handler of the number input dialog; its click does nothing.
 */
package app.dialer.speeddial;

import android.content.DialogInterface;

public class SpeedDialCancelListener implements DialogInterface.OnClickListener {

   public SpeedDialCancelListener(SpeedDialFragment2 fragment) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
