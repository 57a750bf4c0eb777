/*
 * Shows a list dialog of a favorite contact's call channels, with one row per distinct number, and
 * places a voice or video call for the chosen row. Callers set the public channel and
 * disambigOptions fields before the dialog is built. onCreateDialog removes duplicate numbers into
 * the adapter, and onClick reads the chosen row back from that adapter by position. When the
 * favorite allows it, a checkbox is shown; if it is checked when a row is picked,
 * setDefaultChannel submits DefaultChannelCallable, which calls setSuperPrimary to mark that data
 * row as the contact's super-primary entry.
 */
package app.dialer.speeddial;

import com.google.common.util.concurrent.Futures;

import app.voicemail.VoicemailSyncHelper;
import app.dialer.callintent.CallRecordData;
import app.core.dialer.record.CallRecordSource;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.dialer.common.concurrent.DefaultFutureCallback;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;
import app.core.dialer.metrics.LoggingBindings;
import app.dialer.precall.CallStarter;
import app.speeddial.favorites.channel.Channels.ChannelItem;
import app.speeddial.favorites.channel.ContactChannel;
import app.speeddial.favorites.model.FavoriteContactItem;
import app.speeddial.favorites.model.FavoriteItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;


import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DisambigDialogFragment extends androidx.fragment.app.DialogFragment implements DialogInterface.OnClickListener {
   /**
    * The favorite whose channels are listed; onCreateDialog and onClick cast it to
    * FavoriteContactItem, so it must be of that type and set before the dialog is created.
    */
   public FavoriteItem channel;
   /**
    * Channels to offer, each cast to ContactChannel; null or empty gives an empty list.
    */
   public List<ChannelItem> disambigOptions;
   /**
    * Null unless allowSetPrimary was true when the dialog was built, which is why onClick checks
    * for null before reading it.
    */
   public CheckBox primaryCheckBox;
   public DisambigDialogFragment.DisambigAdapter adapter;
   /**
    * Numbers compare by string equality, so one number written two ways, such as "555 0100" and
    * "5550100", is listed twice.
    */
   public final Set<String> addedNumbers = new ArraySet<>();

   /**
    * setSuperPrimary asserts a background thread, so the task goes to the background executor, and
    * the future's callback also runs there. The call it belongs to starts without waiting for this
    * update.
    */
   public static void setDefaultChannel(Context context, FavoriteItem favorite, ChannelItem channelItem) {
      DebugLog.enterBlock("DisambigDialog.setDefaultChannel");
      Futures.addCallback(ExecutorsComponent.get(context).backgroundExecutor().submit(new DefaultChannelCallable(context, favorite, channelItem)),
              new DefaultFutureCallback(), ExecutorsComponent.get(context).backgroundExecutor());
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = this.getActivity();
      List<ChannelItem> uniqueOptions = new ArrayList<>();
      List<ChannelItem> options = this.disambigOptions;
      // Keeps the first option for each number and the original order. Example: options A(555),
      // B(555), C(777) give the list A, C.
      if (options != null && !options.isEmpty()) {
         // Show each number only once.
         for (ChannelItem option : this.disambigOptions) {
            if (this.addedNumbers.add(((ContactChannel)option).number)) {
               uniqueOptions.add(option);
            }
         }
      }

      // The adapter holds the filtered list, so the which index in onClick refers to
      // uniqueOptions, not to disambigOptions.
      this.adapter = new DisambigDialogFragment.DisambigAdapter(activity, uniqueOptions);
      // With allowSetPrimary the dialog gets the checkbox view and a cancel button; without it
      // there is neither, and primaryCheckBox is left null.
      if (((FavoriteContactItem)this.channel).allowSetPrimary) {
         // Inflated with no parent because the builder attaches it as the dialog's custom view.
         View checkboxView = activity.getLayoutInflater().inflate(R.layout.set_primary_checkbox_cancel, (ViewGroup)null);
         this.primaryCheckBox = (CheckBox)checkboxView.findViewById(R.id.setPrimary);
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setAdapter(this.adapter, this);
         builder.setTitle(R.string.call_disambig_title);
         builder.setView(checkboxView);
         builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
         });
         return builder.create();
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setAdapter(this.adapter, this);
         builder.setTitle(R.string.call_disambig_title);
         return builder.create();
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // which is a position in the deduplicated list that the adapter holds.
      ChannelItem selected = this.adapter.options.get(which);
      // Video rows place a video call and other rows a voice call; in both, a checked box first
      // logs an event and queues the default-channel update.
      if (selected.isVideo()) {
         CheckBox checkBox = this.primaryCheckBox;
         if (checkBox != null && checkBox.isChecked()) {
            EventLogger logger = LoggingBindings.get(this.getContext());
            ButtonEvent event = ButtonEvent.FAVORITE_SET_VIDEO_DEFAULT;
            logger.log(event);
            // The application context is passed because the task runs later on another thread,
            // when this fragment may already be gone.
            setDefaultChannel(this.getContext().getApplicationContext(), this.channel, selected);
         }

         ContactChannel contactChannel = (ContactChannel)selected;
         // This only logs an extra event; the call below is placed the same way for any technology
         // value.
         if (contactChannel.technology == 3) {
            EventLogger logger = LoggingBindings.get(this.getContext());
            ButtonEvent event = ButtonEvent.LIGHTBRINGER_VIDEO_REQUESTED_FOR_FAVORITE_CONTACT_DISAMBIG;
            logger.log(event);
         }

         Context context = this.getContext();
         CallRecordData callData = new CallRecordData(contactChannel.number, CallRecordSource.SPEED_DIAL_DISAMBIG_DIALOG);
         callData.allowAssistedDial = true;
         // Only the video branch sets isVideoCall; the voice branch leaves it unset.
         callData.isVideoCall = true;
         CallStarter.start(context, callData);
         // Both branches end with dismiss(), which onPause also calls.
         this.dismiss();
      } else {
         if (this.primaryCheckBox != null && this.primaryCheckBox.isChecked()) {
            EventLogger logger = LoggingBindings.get(this.getContext());
            ButtonEvent event = ButtonEvent.FAVORITE_SET_VOICE_DEFAULT;
            logger.log(event);
            setDefaultChannel(this.getContext().getApplicationContext(), this.channel, selected);
         }

         Context context = this.getContext();
         CallRecordData callData = new CallRecordData(((ContactChannel)selected).number, CallRecordSource.SPEED_DIAL_DISAMBIG_DIALOG);
         callData.allowAssistedDial = true;
         CallStarter.start(context, callData);
         this.dismiss();
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      // Dismissing on every pause means a choice has to be made within one visible session of the
      // dialog.
      this.dismiss();
   }

   // Marks the chosen number as the contact's default; runs on a background thread.
   public static Void setSuperPrimary(Context context, FavoriteItem favorite, ChannelItem channelItem) {
      Preconditions.assertBackgroundThread();
      // Addresses a single ContactsContract.Data row by the channel's id, so getId must be a Data
      // row id for the update to hit the right number.
      Uri uri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(channelItem.getId()));
      ContentValues values = new ContentValues();
      values.put("is_super_primary", Integer.valueOf(1));
      context.getContentResolver().update(uri, values, null, null);
      // Returns null so that the Callable has a value to complete its future with.
      return null;
   }

   /**
    * Renders each option as the phone type label over the number, with a video or phone icon
    * chosen by isVideo.
    */
   public static class DisambigAdapter extends BaseAdapter {
      public Context context;
      public List<ChannelItem> options;

      public DisambigAdapter(Context context, List<ChannelItem> options) {
         this.context = context;
         this.options = options;
      }

      @Override
      public int getCount() {
         List<ChannelItem> items = this.options;
         // A null list counts as empty.
         return items == null ? 0 : items.size();
      }

      @Override
      public Object getItem(int position) {
         return this.options.get(position);
      }

      @Override
      public long getItemId(int position) {
         // Every row reports id 0; rows are identified by position only.
         return 0L;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View itemView = convertView;
         // Only a newly inflated row has its icon view hidden; the image below is still set for
         // every row, including recycled ones.
         if (convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.oneplus_disambig_option_item, parent, false);
            itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
         }

         ChannelItem item = this.options.get(position);
         TextView typeView = (TextView)itemView.findViewById(android.R.id.text1);
         TextView numberView = (TextView)itemView.findViewById(android.R.id.text2);
         ImageView iconView = (ImageView)itemView.findViewById(android.R.id.icon);
         Integer phoneType = ((ContactChannel)item).phoneType;
         ContactChannel contactChannel = (ContactChannel)item;
         typeView.setText(VoicemailSyncHelper.getTypeLabel(phoneType, contactChannel.label, 1, this.context));
         numberView.setText(contactChannel.number);
         if (item.isVideo()) {
            iconView.setImageResource(R.drawable.quantum_ic_videocam_vd_theme_24);
         } else {
            iconView.setImageResource(R.drawable.quantum_ic_phone_vd_theme_24);
         }

         return itemView;
      }
   }
}
