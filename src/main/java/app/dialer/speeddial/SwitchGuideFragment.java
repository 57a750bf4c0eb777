package app.dialer.speeddial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

import app.dialer.util.text.StringUtils2;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * Guide page with three linked switches: caller identification, number blocking and location. It
 * reports scroll limits and switch changes to GuideListener.
 */
public class SwitchGuideFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
   public SwitchPreference blockNumberSwitch;
   public SwitchPreference callerIdSwitch;
   public SwitchGuideFragment.GuideListener listener;
   public SwitchPreference locationSwitch;
   public LinearLayoutManager mLayoutManager;
   public boolean savedBlockState;

   public static void onListScrolled(SwitchGuideFragment fragment) {
      fragment.notifyScrollState();
   }

   // Tells the listener whether the list can still scroll up or down.
   public final void notifyScrollState() {
      // Up is possible whenever P() is not 0. Down is possible whenever S() differs from j() - 1,
      // so with j() of 5, S() must be 4 to report no further scroll.
      int firstPosition = this.mLayoutManager.P();
      boolean canScrollDown = false;
      boolean canScrollUp;
      if (firstPosition != 0) {
         canScrollUp = true;
      } else {
         canScrollUp = false;
      }

      if (this.mLayoutManager.S() != this.mLayoutManager.j() - 1) {
         canScrollDown = true;
      }

      SwitchGuideFragment.GuideListener guideListener = this.listener;
      if (guideListener != null) {
         guideListener.onScrollPositionChanged(canScrollUp, canScrollDown);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      RecyclerView list = this.c;
      this.mLayoutManager = (LinearLayoutManager)list.getLayoutManager();
      // Reports once before any scroll, so the listener starts with the current state.
      this.notifyScrollState();
      list.a(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            SwitchGuideFragment.onListScrolled(SwitchGuideFragment.this);
         }
      });
   }

   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
      // newValue must be a Boolean; null or another type throws here.
      boolean checked = (Boolean)newValue;
      if (this.callerIdSwitch == preference) {
         boolean switchOff;
         if (checked) {
            // Restores the block state saved when caller ID was last turned off. Before any such
            // turn-off, savedBlockState is false.
            this.blockNumberSwitch.i(this.savedBlockState);
            switchOff = false;
         } else {
            // switchOff is true only when caller ID goes off while locationSwitch.W() is false as
            // well.
            switchOff = !this.locationSwitch.W();
            // Blocking depends on caller identification, so remember and turn it off.
            this.savedBlockState = this.blockNumberSwitch.W();
            this.blockNumberSwitch.i(false);
         }

         GuideListener guideListener = this.listener;
         if (guideListener != null) {
            guideListener.onSwitchChanged(switchOff);
         }
      } else if (this.blockNumberSwitch == preference) {
         // A block switch change never reports switchOff.
         GuideListener guideListener = this.listener;
         if (guideListener != null) {
            guideListener.onSwitchChanged(false);
         }
      } else if (this.locationSwitch == preference) {
         // Mirrors the caller ID case: switchOff is true only when location goes off while
         // callerIdSwitch.W() is false.
         boolean switchOff = false;
         if (!this.callerIdSwitch.W()) {
            if (!checked) {
               switchOff = true;
            } else {
               switchOff = false;
            }
         }

         GuideListener guideListener = this.listener;
         if (guideListener != null) {
            guideListener.onSwitchChanged(switchOff);
         }
      }

      // Always accepts the change, so the switch keeps the new value.
      return true;
   }

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.K();
      PreferenceScreen inflatedScreen = getPreferenceManager().inflateFromResource(this.getContext(), R.xml.guide_fragment, (PreferenceScreen)null);
      Preference root = inflatedScreen;
      // With a rootKey, the root must be a nested PreferenceScreen; any other result throws.
      if (rootKey != null) {
         Preference found = inflatedScreen.e(rootKey);
         root = found;
         if (!(found instanceof PreferenceScreen)) {
            throw new IllegalArgumentException(StringUtils2.concat("Preference object with key ", rootKey,
                    " is not a PreferenceScreen"));
         }
      }

      this.a((PreferenceScreen)root);
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
      Preference callerIdPreference = getPreferenceScreen().findPreference("switch_title_caller_identification");
      this.callerIdSwitch = (SwitchPreference)callerIdPreference;
      this.blockNumberSwitch = (SwitchPreference)getPreferenceScreen().findPreference("switch_title_block_number");
      this.locationSwitch = (SwitchPreference)getPreferenceScreen().findPreference("switch_title_identify_location");
      // Each switch takes its stored value when one exists and is on by default otherwise.
      if (preferences.contains("switch_title_caller_identification")) {
         boolean callerIdEnabled = preferences.getBoolean("switch_title_caller_identification", false);
         this.callerIdSwitch.i(callerIdEnabled);
      } else {
         this.callerIdSwitch.i(true);
      }

      if (preferences.contains("switch_title_block_number")) {
         boolean blockEnabled = preferences.getBoolean("switch_title_block_number", false);
         this.blockNumberSwitch.i(blockEnabled);
      } else {
         this.blockNumberSwitch.i(true);
      }

      if (preferences.contains("switch_title_identify_location")) {
         boolean locationEnabled = preferences.getBoolean("switch_title_identify_location", false);
         this.locationSwitch.i(locationEnabled);
      } else {
         this.locationSwitch.i(true);
      }

      this.callerIdSwitch.setOnPreferenceChangeListener(this);
      this.blockNumberSwitch.setOnPreferenceChangeListener(this);
      this.locationSwitch.setOnPreferenceChangeListener(this);
   }

   /**
    * onSwitchChanged gets true only when a caller ID or location change leaves both of those off.
    */
   public interface GuideListener {
      void onScrollPositionChanged(boolean canScrollUp, boolean canScrollDown);

      void onSwitchChanged(boolean switchOff);
   }
}
