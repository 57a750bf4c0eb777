/*
 * Handles OK in the typed-number dialog. It copies the fragment's inputNumber into mNumber and
 * mExtraNumber, rejects a number that a slot already uses, and otherwise looks the number up among
 * the contacts before saving the slot and refreshing its preference row.
 */
package app.dialer.speeddial;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlalor.dialer.R;

public class SpeedDialConfirmListener implements DialogInterface.OnClickListener {
   public final SpeedDialFragment2 fragment;

   public SpeedDialConfirmListener(SpeedDialFragment2 fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      SpeedDialFragment2 target = this.fragment;
      // mExtraNumber keeps the typed text even after the lookup below replaces mNumber with the
      // contact's stored form.
      target.mExtraNumber = target.mNumber = target.inputNumber;
      // A duplicate only shows a toast; nothing is saved and the dialog's fields stay as set.
      if (target.isNumberUsed(target.mNumber)) {
         Toast.makeText(target.getContext(), R.string.spped_reselect_number, Toast.LENGTH_SHORT).show();
      } else if (!TextUtils.isEmpty(target.mNumber)) {
         // Take name and number from a matching contact, else keep the typed number as the name.
         Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(target.mNumber));
         try (Cursor cursor = target.getContext().getContentResolver()
                 .query(uri, new String[]{"display_name", "number"}, (String)null, (String[])null, (String)null)) {
            // A matching contact supplies its display name and stored number. mNumberHasChanged is
            // set even if moveToFirst fails, so saveNumber still keeps the slot.
            if (cursor != null && cursor.getCount() > 0) {
               if (cursor.moveToFirst()) {
                  target.mName = cursor.getString(0);
                  target.mNumber = cursor.getString(1);
               }

               target.mNumberHasChanged = true;
            } else if (!TextUtils.isEmpty(target.mExtraNumber)) {
               target.mName = target.mExtraNumber;
               target.mNumberHasChanged = true;
            } else {
               target.mNumberHasChanged = false;
            }
         } catch (Exception e) {
            e.printStackTrace();
            target.mName = target.mNumber = target.mExtraNumber;
            target.mNumberHasChanged = true;
         }

         // If the lookup throws, the typed number is saved as both name and number.
         // An empty number saves nothing.
         target.saveNumber();
         target.refreshTargetPreference();
      }
   }
}
