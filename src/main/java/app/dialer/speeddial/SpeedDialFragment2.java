/*
 * Edits one speed dial slot, stored as three strings in the private speed_dial SharedPreferences
 * file. showSpeedDial adds this fragment, or reuses one with the same tag and reloads its
 * arguments; onCreate or reloadArguments then reads the slot and the add or modify flag, loads the
 * saved values and opens a choice dialog. One choice picks a contact phone through an activity
 * result. Another opens a dialog for typing a number, run by NumberInputShowListener and
 * SpeedDialConfirmListener, which write back into the public fields. saveNumber stores those
 * fields, and refreshTargetPreference updates the matching row in the target fragment.
 */
package app.dialer.speeddial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.dialer.oneplus.activity.OPSpeedDialManageActivity;
import com.android.dialer.oneplus.widget.OPSpeedDialItemPreference;
import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;
import app.dialog.EditTextDialog;

public class SpeedDialFragment2 extends Fragment {
   /**
    * Delimiter for multi-part numbers in isNumberUsed; each part is compared on its own.
    */
   public static final String SEPARATOR;
   /**
    * Typed text with spaces removed: NumberInputShowListener writes it and
    * SpeedDialConfirmListener reads it. It stays null until the user types.
    */
   public String inputNumber;
   /**
    * Stored under position + 200. The typed-number path sets it to the typed text, and the
    * contact-pick path leaves it as loaded.
    */
   public String mExtraNumber;
   public String mName;
   public String mNumber;
   /**
    * saveNumber keeps the values only when this is true; when it is false and mNumber is not
    * empty, the slot is cleared instead.
    */
   public boolean mNumberHasChanged;
   /**
    * Slot number from the arguments. It is also the request code for the contact picker and the
    * base of the three preference keys.
    */
   public int mPosition;
   public SharedPreferences mPrefs;
   public String mTitle;

   static {
      SEPARATOR = String.valueOf(';');
   }

   public SpeedDialFragment2() {
      this.inputNumber = null;
   }

   public static void onChoiceClicked(SpeedDialFragment2 fragment, int choice) {
      fragment.handleChoice(choice);
   }

   // Number, name and extra number are stored under position, position + 100 and position + 200.
   public final void loadSavedNumber() {
      int position = this.mPosition;
      // Slots below 2 load nothing and keep their previous field values; isNumberUsed likewise
      // only scans slots 2 to 9.
      if (position > 1) {
         this.mNumber = this.mPrefs.getString(String.valueOf(position), "");
         this.mName = this.mPrefs.getString(String.valueOf(this.mPosition + 100), "");
         this.mExtraNumber = this.mPrefs.getString(String.valueOf(this.mPosition + 200), "");
      }

   }

   /**
    * Finds the row keyed "key_" plus the position, for example key_5. The target must implement
    * SpeedDialTarget and is then cast to the manage activity's fragment; with no target, as with
    * the FragmentManager overload of showSpeedDial, nothing happens.
    */
   public final void refreshTargetPreference() {
      Fragment target = this.getTargetFragment();
      if (target != null && target instanceof SpeedDialFragment2.SpeedDialTarget) {
         StringBuilder key = new StringBuilder();
         key.append("key_");
         key.append(this.mPosition);
         OPSpeedDialItemPreference preference = (OPSpeedDialItemPreference)((OPSpeedDialManageActivity.SpeedDialManageFragment)target).findPreference(key.toString());
         if (preference != null) {
            preference.refreshSummary();
         }
      }

   }

   public final void showChoiceDialog() {
      int position = this.mPosition;
      // A position of zero or less opens no dialog.
      if (position < 1) {
         return;
      } else {
         final boolean isAdd = this.getArguments().getBoolean("speed_dial_is_add");
         AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
         String title = this.mTitle;
         builder.setTitle(title);
         int itemsId;
         if (isAdd) {
            itemsId = R.array.add_speed_selects;
         } else {
            itemsId = R.array.modify_speed_selects;
         }

         DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // When modifying, the first item clears the slot; the rest match the add choices.
               if (!isAdd) {
                  if (which == 0) {
                     SpeedDialFragment2.this.mNumber = "";
                     SpeedDialFragment2.this.mName = "";
                     SpeedDialFragment2.this.mExtraNumber = "";
                     // Clearing writes empty strings under the three keys rather than removing
                     // them.
                     SharedPreferences.Editor editor = SpeedDialFragment2.this.mPrefs.edit();
                     StringBuilder key = new StringBuilder();
                     key.append(SpeedDialFragment2.this.mPosition);
                     key.append("");
                     editor.putString(key.toString(), SpeedDialFragment2.this.mNumber);
                     key = new StringBuilder();
                     key.append(SpeedDialFragment2.this.mPosition + 100);
                     key.append("");
                     editor.putString(key.toString(), SpeedDialFragment2.this.mName);
                     key = new StringBuilder();
                     key.append(SpeedDialFragment2.this.mPosition + 200);
                     key.append("");
                     editor.putString(key.toString(), SpeedDialFragment2.this.mExtraNumber);
                     editor.apply();
                     SpeedDialFragment2.this.refreshTargetPreference();
                     return;
                  }

                  // Shifting by one lets handleChoice use the same codes as the add menu. Example:
                  // in modify mode item 2 becomes choice 1, the typed-number dialog.
                  --which;
               }

               SpeedDialFragment2.onChoiceClicked(SpeedDialFragment2.this, which);
            }
         };
         builder.setItems(itemsId, choiceListener);
         // Cancel has no listener and only closes the dialog.
         builder.setNegativeButton(R.string.btn_cancel, (DialogInterface.OnClickListener)null);
         builder.create().show();
      }
   }

   /**
    * Writes the fields under three keys with apply, so the write completes asynchronously.
    * Example: position 3 writes keys "3", "103" and "203". If mNumber is set but mNumberHasChanged
    * is false, all three values are blanked first, which clears the slot.
    */
   public final void saveNumber() {
      SharedPreferences.Editor editor = this.mPrefs.edit();
      if (!TextUtils.isEmpty(this.mNumber) && !this.mNumberHasChanged) {
         this.mNumber = "";
         this.mName = "";
         this.mExtraNumber = "";
      }

      StringBuilder key = new StringBuilder();
      key.append(this.mPosition);
      key.append("");
      editor.putString(key.toString(), this.mNumber);
      key = new StringBuilder();
      key.append(this.mPosition + 100);
      key.append("");
      editor.putString(key.toString(), this.mName);
      key = new StringBuilder();
      key.append(this.mPosition + 200);
      key.append("");
      editor.putString(key.toString(), this.mExtraNumber);
      editor.apply();
   }

   // 0 picks a contact's phone number, 1 opens a dialog to type one in.
   public final void handleChoice(int choice) {
      // Any choice other than 0 or 1 does nothing.
      if (choice != 0) {
         if (choice == 1) {
            EditTextDialog inputDialog = new EditTextDialog(this.getContext());
            inputDialog.setTitle(R.string.speed_add_number);
            // OK saves through SpeedDialConfirmListener.
            inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.btn_ok), new SpeedDialConfirmListener(this));
            inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.btn_cancel), new SpeedDialCancelListener(this));
            inputDialog.setOnShowListener(new NumberInputShowListener(this, inputDialog));
            // Requests the soft keyboard as soon as the dialog window opens.
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            inputDialog.show();
         }
      } else {
         try {
            // Picking from the phone content type returns one phone data row, which
            // onActivityResult queries for its number and name.
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    "vnd.android.cursor.dir/phone_v2");
            // onActivityResult does not check the request code, so any successful pick result is
            // treated as this slot's.
            this.startActivityForResult(intent, this.mPosition);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * A fragment already added under the tag gets the new arguments and reloads, which reopens the
    * choice dialog. A new fragment gets the caller as its target so that refreshTargetPreference
    * can reach it, and it opens the dialog from onCreate.
    */
   public static void showSpeedDial(Fragment fragment, boolean isAdd, int position, String tag) {
      Bundle arguments = new Bundle();
      arguments.putBoolean("speed_dial_is_add", isAdd);
      // The key spelling must match the reads in onCreate and reloadArguments.
      arguments.putInt("speed_dial_posion", position);
      androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
      SpeedDialFragment2 existing = (SpeedDialFragment2)fragmentManager.findFragmentByTag(tag);
      if (existing == null) {
         SpeedDialFragment2 created = new SpeedDialFragment2();
         created.setArguments(arguments);
         created.setTargetFragment(fragment, 0);
         androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.add(created, tag);
         transaction.commit();
      } else {
         existing.setArguments(arguments);
         existing.reloadArguments();
      }

   }

   /**
    * Same as the Fragment overload but sets no target fragment, so refreshTargetPreference has
    * nothing to update for fragments created here.
    */
   public static void showSpeedDial(androidx.fragment.app.FragmentManager fragmentManager, boolean isAdd, int position, String tag) {
      Bundle arguments = new Bundle();
      arguments.putBoolean("speed_dial_is_add", isAdd);
      arguments.putInt("speed_dial_posion", position);
      SpeedDialFragment2 existing = (SpeedDialFragment2)fragmentManager.findFragmentByTag(tag);
      if (existing == null) {
         SpeedDialFragment2 created = new SpeedDialFragment2();
         created.setArguments(arguments);
         androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.add(created, tag);
         transaction.commit();
      } else {
         existing.setArguments(arguments);
         existing.reloadArguments();
      }

   }

   /**
    * Repeats the setup done in onCreate for a reused fragment, but always reopens the dialog. It
    * relies on mPrefs having been set by an earlier onCreate.
    */
   public void reloadArguments() {
      this.mPosition = this.getArguments().getInt("speed_dial_posion");
      String title;
      if (this.getArguments().getBoolean("speed_dial_is_add")) {
         title = this.getString(R.string.add_speed_number_title, new Object[]{this.mPosition});
      } else {
         title = this.getString(R.string.modify_speed_number_title, new Object[]{this.mPosition});
      }

      this.mTitle = title;
      this.loadSavedNumber();
      this.showChoiceDialog();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Column 0 is the picked phone number and column 1 the display name.
      if (resultCode == Activity.RESULT_OK && data != null) {
         // A cancelled pick or a missing result changes nothing. A duplicate shows a toast and
         // saves nothing, although mNumber and mName have already been overwritten.
         Uri uri = data.getData();
         try (Cursor cursor = this.getContext().getContentResolver()
                 .query(uri, new String[]{"data1", "display_name"}, (String)null, (String[])null, (String)null)) {
            if (cursor != null && cursor.moveToFirst()) {
               this.mNumber = cursor.getString(0);
               this.mName = cursor.getString(1);
               if (this.isNumberUsed(this.mNumber)) {
                  Toast.makeText(this.getContext(), R.string.spped_reselect_number, Toast.LENGTH_SHORT).show();
               } else {
                  this.mNumberHasChanged = true;
                  this.saveNumber();
                  this.refreshTargetPreference();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This one private file holds the keys of every slot.
      this.mPrefs = this.getActivity().getSharedPreferences("speed_dial", Context.MODE_PRIVATE);
      this.mPosition = this.getArguments().getInt("speed_dial_posion");
      String title;
      if (this.getArguments().getBoolean("speed_dial_is_add")) {
         title = this.getString(R.string.add_speed_number_title, new Object[]{this.mPosition});
      } else {
         title = this.getString(R.string.modify_speed_number_title, new Object[]{this.mPosition});
      }

      this.mTitle = title;
      this.loadSavedNumber();
      Log.d("jdoe", "mPosition:" + this.mPosition + " savedInstanceState:" + savedInstanceState);
      // After recreation from saved state the choice dialog is not reopened here.
      if (savedInstanceState == null) {
         this.showChoiceDialog();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   // Checks whether the number is already stored in one of the speed dial slots 2 to 9.
   public final boolean isNumberUsed(String number) {
      int position = 2;
      while (true) {
         boolean matched = false;
         if (position > 9) {
            return false;
         }

         String saved = this.mPrefs.getString(String.valueOf(position), "");
         compare: {
            // The same reference counts as a match; otherwise an empty saved slot never matches.
            if (saved != number) {
               if (!TextUtils.isEmpty(saved)) {
                  // Both values are split on SEPARATOR and compared part by part with
                  // PhoneNumberUtils.compare, so formatting within a part is tolerated. Example:
                  // "555-0100;12" and "5550100;12" each give two parts and match, while a
                  // different part count never matches.
                  String[] savedParts = saved.split(SpeedDialFragment2.SEPARATOR);
                  String[] parts = number.split(SpeedDialFragment2.SEPARATOR);
                  if (savedParts.length == parts.length) {
                     for (int index = 0; index < savedParts.length; index++) {
                        if (!PhoneNumberUtils.compare(this.getContext(), savedParts[index], parts[index])) {
                           // One mismatched part leaves matched false, and the loop moves on to
                           // the next slot.
                           break compare;
                        }
                     }
                     matched = true;
                  }
               }
            } else {
               matched = true;
            }
         }

         if (matched) {
            return true;
         }

         position++;
      }
   }

   public interface SpeedDialTarget {
   }
}
