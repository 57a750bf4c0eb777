/*
 * RecyclerView holder for one favorite contact card. The constructor finds the card's views, sends
 * taps on the whole card and on the call button to onClick and long presses to onLongClick, and
 * puts a mask overlay on the avatar. bind stores the favorite, fills in the name and phone label,
 * and sets the card's rounded foreground. It then loads the avatar through the app's photo loader,
 * using a ContactRecord built from the item. Both click handlers read the stored favorite and cast
 * the listener to SpeedDialFragment.ContactActionHandler, so bind must run before any tap arrives.
 */
package app.speeddial.favorites;

import app.core.dialer.binding.root.RootComponent;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.core.dialer.favorites.callback.FavoriteViewCallback;
import app.speeddial.favorites.channel.Channels.ChannelItem;
import app.speeddial.favorites.channel.ContactChannel;
import app.speeddial.favorites.model.FavoriteContactItem;
import app.speeddial.favorites.model.FavoriteItem;
import app.core.dialer.inject.HasRootComponent;
import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;
import app.core.dialer.metrics.LoggingBindings;
import app.core.dialer.photo.ContactRecord;
import app.core.dialer.photo.loader.ContactImageLoader;
import app.util.DialerUtils;
import app.mdm.report.MdmUtils;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.oneplus.widget.SquareImageView;
import com.android.dialer.speeddial.SpeedDialFragment;
import com.ixlalor.dialer.R;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/** Maintains view logic and state for {@link FavoriteItem}s. */
public class FavoritesViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnLongClickListener, FavoriteViewCallback {

  /** Receives the clicks on a {@code FavoritesViewHolder}. */
  public interface ContactActionListener {}

  /**
   * Set only by the constructor. bind uses this field for the mask and uses its own context
   * argument only to reach the root component.
   */
  public Context context;
  /**
   * Null until bind is called.
   */
  public FavoriteItem favorite;

  public final FrameLayout videoCallContainer;
  public final TextView nameView;
  public final QuickContactBadge avatar;

  public final TextView phoneTypeView;

  public final ContactActionListener listener;
  public final View itemView;
  public final View callButton;
  public final FrameLayout avatarContainer;
  public final View favoriteCard;

  public FavoritesViewHolder(Context context, View itemView, ContactActionListener listener) {
    super(itemView);
    this.context = context;

    avatar = (QuickContactBadge) itemView.findViewById(R.id.avatar);
    nameView = itemView.findViewById(R.id.name);
    phoneTypeView = itemView.findViewById(R.id.phone_type);
    videoCallContainer = itemView.findViewById(R.id.video_call_container);
    avatarContainer = itemView.findViewById(R.id.avatar_container);

    itemView.setOnClickListener(this);
    itemView.setOnLongClickListener(this);
    // The badge is made non-clickable so that it does not handle taps on its own.
    avatar.setClickable(false);

    this.listener = listener;
    this.itemView = itemView;

    favoriteCard = itemView.findViewById(R.id.contact_favorite_card);

    callButton = itemView.findViewById(R.id.call_contact);
    // The call button and the card share onClick, which tells them apart by the view passed in.
    callButton.setOnClickListener(this);

    Drawable drawable = avatar.getResources().getDrawable(R.drawable.oneplus_favorites_mask, null);
    drawable.setTint(context.getColor(android.R.color.transparent));
    drawable.setTintMode(PorterDuff.Mode.SRC_IN);
    avatar.setOverlay(drawable);
    ((SquareImageView) avatar).setOnDrawableChangeListener(this.imageListener);
  }

  /**
   * Every favorite row reports that it can be swiped.
   */
  public boolean allowSwipe() {
    return true;
  }

  public void onRecycle() {}

  /**
   * Although it is declared after the constructor, this field initializer runs before the
   * constructor body, so the listener is already non-null when it is registered on the avatar.
   */
  public SquareImageView.OnDrawableChangeListener imageListener =
      new SquareImageView.OnDrawableChangeListener() {};

  public void bind(Context context, FavoriteItem favorite) {
    // Only starred or pinned contacts may be bound, and the favorite must be a FavoriteContactItem
    // or the cast fails.
    Preconditions.checkNotNull(favorite);
    this.favorite = favorite;
    FavoriteContactItem contactItem = (FavoriteContactItem) favorite;
    Preconditions.checkArgument(contactItem.isStarred || contactItem.isPinned);

    nameView.setText(contactItem.displayName);

    // The default channel takes precedence over the primary channel for the label and the video
    // indicator.
    ChannelItem channel =
        contactItem.defaultChannel != null
            ? contactItem.defaultChannel
            : favorite.primaryChannel();

    // Either view may be missing from the inflated layout; in that case the label and the video
    // indicator are skipped.
    if (phoneTypeView != null && videoCallContainer != null) {
      if (channel != null) {
        phoneTypeView.setText(((ContactChannel) channel).label);
        // The video container is shown only for an available channel. With no channel, the label
        // is cleared as well.
        videoCallContainer.setVisibility(channel.isAvailable() ? View.VISIBLE : View.GONE);
      } else {
        phoneTypeView.setText("");
        videoCallContainer.setVisibility(View.GONE);
      }
    }

    // Rounded mask over the card; without a configured radius it falls back to one from the bitmap
    Context holderContext = this.context;
    Drawable mask = holderContext.getDrawable(R.drawable.oneplus_favorites_mask);
    // A positive configured radius is used as it is. Otherwise the corner radius is half the
    // mask's intrinsic width in integer division, so a width of 101 gives 50.
    int radius = this.context.getResources()
        .getDimensionPixelOffset(R.dimen.oneplus_favorites_row_bg_radius);
    Bitmap maskBitmap = DialerUtils.drawableToBitmap(mask);
    RoundedBitmapDrawable roundedMask;
    if (maskBitmap != null) {
      Bitmap maskCopy = Bitmap.createBitmap(maskBitmap);
      roundedMask = RoundedBitmapDrawableFactory.create(holderContext.getResources(), maskCopy);
      roundedMask.setAntiAlias(true);
      roundedMask.setCornerRadius(radius > 0 ? (float) radius : roundedMask.getIntrinsicWidth() / 2);
    } else {
      // Without a bitmap, the card's foreground is cleared to null.
      roundedMask = null;
    }
    favoriteCard.setForeground(roundedMask);

    // The photo loader comes from the application's root component, so the application context
    // must implement HasRootComponent.
    Object photoLoader =
        ((RootComponent.PhotoSubcomponent)
                ((RootComponent) ((HasRootComponent) context.getApplicationContext()).rootComponent())
                    .photoSubcomponent())
            .root.photoLoaderProvider.get();
    QuickContactBadge badge = avatar;
    // The record starts from ContactRecord.DEFAULT_INSTANCE and is filled in field by field before
    // build.
    ContactRecord.Builder builder = ContactRecord.DEFAULT_INSTANCE.toBuilder();
    long timestamp = contactItem.timestamp;
    // Each direct write to the record goes through builder.editInstance(); keep that pairing when
    // adding fields.
    ContactRecord record = builder.editInstance();
    // Each raw field write is paired with its own bit in bitField0_: 8 with timestamp_, 0x2000
    // with contactId_ and 0x4000 with starred_.
    record.bitField0_ = 8 | record.bitField0_;
    record.timestamp_ = timestamp;
    String photoUri = contactItem.photoUri;
    ContactRecord.setPhotoUri(builder.editInstance(), photoUri);
    String displayName = contactItem.displayName;
    ContactRecord.setDisplayName(builder.editInstance(), displayName);
    // The lookup URI is built from contactId and lookupKey through ContactsContract.
    String lookupUri = ContactsContract.Contacts.getLookupUri(
        contactItem.contactId, contactItem.lookupKey).toString();
    ContactRecord.setLookupUri(builder.editInstance(), lookupUri);
    long contactId = contactItem.contactId;
    ContactRecord contactIdRecord = builder.editInstance();
    contactIdRecord.bitField0_ |= 0x2000;
    contactIdRecord.contactId_ = contactId;
    String phoneLabel = contactItem.phoneLabel;
    ContactRecord.setPhoneLabel(builder.editInstance(), phoneLabel);
    ContactRecord starredRecord = builder.editInstance();
    starredRecord.bitField0_ |= 0x4000;
    // starred_ is set to true for every bound favorite, including favorites that are only pinned.
    starredRecord.starred_ = true;
    ContactRecord source = builder.build();
    ((ContactImageLoader) photoLoader).load(badge, source);
  }

  @Override
  public void onClick(View view) {

    // Special handling for the card - click will do immediate open the contact details
    if (view == itemView) {
      try {
        view.getContext().startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(((FavoriteContactItem) this.favorite).contactId))));
      } catch (ActivityNotFoundException ex) {
        DebugLog.log("FavoritesViewHolder.onClick", "ActivityNotFoundException:" + ex.toString());
      }
      return;
    }

    // Default handling will be for the call button
    MdmUtils.sendDialSource(this.context, 2);
    // Call-button taps first report a dial source. When a default channel exists, it is dialed
    // directly and the selectnum event is also sent; otherwise the listener's onFavoriteClick
    // decides.
    FavoriteItem current = this.favorite;
    if (((FavoriteContactItem) current).defaultChannel != null) {
      MdmUtils.sendImmediately("phone.dial", "selectnum", "1");
      ((SpeedDialFragment.ContactActionHandler) this.listener).dialChannel(((FavoriteContactItem) this.favorite).defaultChannel);
    } else {
      ((SpeedDialFragment.ContactActionHandler) this.listener).onFavoriteClick(current);
    }
  }

  @Override
  public boolean onLongClick(View view) {
    SpeedDialFragment.ContactActionHandler handler = (SpeedDialFragment.ContactActionHandler) listener;
    EventLogger logger = LoggingBindings.get(handler.activity);
    ButtonEvent event = ButtonEvent.FAVORITE_OPEN_FAVORITE_MENU;
    logger.log(event);
    // Scrolling is disabled before the menu appears. The menu is anchored to the avatar and kept
    // in handler.contextMenu.
    handler.layoutManager.setScrollEnabled(false);
    Activity activity = handler.activity;
    SpeedDialFragment.ContactActionHandler.FavoriteMenuHandler menuHandler = handler.menuHandler;
    FavoriteContactMenu menu = new FavoriteContactMenu(activity, avatar, menuHandler, favorite);
    menu.show();
    handler.contextMenu = menu;
    // The long press is reported as consumed.
    return true;
  }
}
