/*
 * Long-press popup menu for one favorite contact. The constructor picks two channels from the
 * item: a voice channel from its primary channel, and a video channel from its default channel or
 * the channel after it. It then inflates the menu and shows only the entries those channels
 * support. Clicks come back to onMenuItemClick, which casts the listener to
 * SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler. Channel choices and removal go to
 * that handler, while the message and contact-card activities are started through the handler's
 * activity.
 */
package app.speeddial.favorites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.core.dialer.common.Preconditions;
import app.speeddial.favorites.channel.Channels.ChannelItem;
import app.speeddial.favorites.channel.ContactChannel;
import app.speeddial.favorites.model.FavoriteContactItem;
import app.speeddial.favorites.model.FavoriteItem;
import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;
import app.core.dialer.metrics.LoggingBindings;
import app.util.DialerUtils;

import com.android.dialer.speeddial.SpeedDialFragment;
import com.ixlalor.dialer.R;

import androidx.appcompat.widget.PopupMenu;

import java.util.Objects;

/** Context menu presented in response to long-press of favorite items. */
public class FavoriteContactMenu extends PopupMenu
    implements PopupMenu.OnMenuItemClickListener {

  /** Interaction between UI elements and this context menu. */
  public interface FavoriteMenuListener {
  }

  public final FavoriteMenuListener listener;
  public final FavoriteItem item;
  /**
   * May be null; the voice, message and title entries are hidden then.
   */
  public final ChannelItem voiceChannel;
  /**
   * Null unless a usable default channel, or a usable channel after it, was found; the video entry
   * is hidden then.
   */
  public final ChannelItem videoChannel;

  public FavoriteContactMenu(
      Context context, View anchor, FavoriteMenuListener listener, FavoriteItem item) {
    super(context, anchor, Gravity.CENTER);
    this.listener = listener;
    this.item = item;
    voiceChannel = item.primaryChannel();

    // Use the default channel if available, otherwise the channel following it
    ChannelItem defaultChannel = null;
    // The item must be a FavoriteContactItem, or this cast fails with ClassCastException. When
    // there is no default channel, videoChannel stays null.
    FavoriteContactItem contactItem = (FavoriteContactItem) item;
    if (contactItem.defaultChannel != null) {
      if (contactItem.defaultChannel.isAvailable()) {
        defaultChannel = contactItem.defaultChannel;
      } else {
        // Do not show video if there is only one channel
        if (contactItem.channels.size() != 1) {
          boolean found = false;
          // A default in the last position has no following channel, so video is not offered.
          for (int i = 0; i < contactItem.channels.size(); i++) {
            // Example with channels [A, B, C] and an unavailable default B: B matches at index 1,
            // so C becomes the video channel if it is available, otherwise null. A default of C is
            // only matched here, at the last index, and yields null.
            if (i == contactItem.channels.size() - 1) {
              // No more items
              found = Objects.equals(contactItem.defaultChannel, contactItem.channels.get(i));
              break;
            }
            if (Objects.equals(contactItem.defaultChannel, contactItem.channels.get(i))) {
              // findNext
              defaultChannel =
                  contactItem.channels.get(i + 1).isAvailable()
                      ? contactItem.channels.get(i + 1)
                      : null;
              found = true;
              break;
            }
          }
          // A default that is absent from channels aborts building the menu.
          if (!found) {
            throw new IllegalStateException("channels() doesn't contain defaultChannel().");
          }
        }
      }
    }
    this.videoChannel = defaultChannel;

    // Menu clicks are handled by onMenuItemClick
    setOnMenuItemClickListener(this);

    MenuInflater inflater = getMenuInflater();

    inflater.inflate(R.menu.oneplus_starred_contact_context_menu, getMenu());

    // The message entry shares the voice-channel check, so the message branch in onMenuItemClick
    // reads voiceChannel without a null test.
    getMenu().findItem(R.id.voice_call_container).setVisible(voiceChannel != null);
    getMenu().findItem(R.id.video_call_container).setVisible(videoChannel != null);
    getMenu().findItem(R.id.send_message_container).setVisible(voiceChannel != null);

    String contactTitle;
    if (voiceChannel != null) {
      // The title is the bare number when the label is empty; otherwise it is the label and number
      // formatted by call_subject_type_and_number. The voice channel must be a ContactChannel.
      if (TextUtils.isEmpty(((ContactChannel) voiceChannel).label)) {
        contactTitle = ((ContactChannel) voiceChannel).number;
      } else {
        contactTitle =
            context.getString(
                R.string.call_subject_type_and_number,
                ((ContactChannel) voiceChannel).label,
                ((ContactChannel) voiceChannel).number);
      }
      getMenu().findItem(R.id.starred_contact_context_menu_title).setTitle(contactTitle);
      getMenu().findItem(R.id.starred_contact_context_menu_title).setVisible(true);
    } else {
      getMenu().findItem(R.id.starred_contact_context_menu_title).setVisible(false);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // Each branch matches the clicked id against the menu resource ids. The checkNotNull calls
    // guard the channel entries, which are only visible when their channel is non-null.
    if (menuItem.getItemId() == R.id.voice_call_container) {
      Preconditions.checkNotNull(voiceChannel);
      ((SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler) listener)
          .onChannelSelected(voiceChannel);
    } else if (menuItem.getItemId() == R.id.video_call_container) {
      Preconditions.checkNotNull(videoChannel);
      ((SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler) listener)
          .onChannelSelected(videoChannel);
    } else if (menuItem.getItemId() == R.id.send_message_container) {
      String number = ((ContactChannel) voiceChannel).number;
      SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler handler =
          (SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler) listener;
      // Logs the button event before starting the send-message intent built from the voice
      // channel's number.
      EventLogger logger = LoggingBindings.get(handler.actionHandler.activity);
      ButtonEvent event = ButtonEvent.FAVORITE_SEND_MESSAGE;
      logger.log(event);
      handler.actionHandler.activity.startActivity(DialerUtils.getSendMessageIntent(number));
    } else if (menuItem.getItemId() == R.id.remove_container) {
      ((SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler) listener).onFavoriteRemove(item);
    } else if (menuItem.getItemId() == R.id.contact_info_container) {
      SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler handler =
          (SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler) listener;
      EventLogger logger = LoggingBindings.get(handler.actionHandler.activity);
      ButtonEvent event = ButtonEvent.FAVORITE_OPEN_CONTACT_CARD;
      logger.log(event);
      // Opens the contact card by appending the favorite's contactId to the Contacts content URI;
      // this needs the item to be a FavoriteContactItem.
      handler.actionHandler.activity.startActivity(new Intent(
          Intent.ACTION_VIEW,
          Uri.withAppendedPath(
              ContactsContract.Contacts.CONTENT_URI,
              String.valueOf(((FavoriteContactItem) item).contactId))));
    } else {
      // Any menu id not listed above ends here instead of being ignored.
      throw new IllegalStateException("Menu option click not handled");
    }
    // Every handled click is reported as consumed.
    return true;
  }
}
