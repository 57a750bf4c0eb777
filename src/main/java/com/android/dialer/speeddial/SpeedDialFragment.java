package com.android.dialer.speeddial;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.core.dialer.record.CallRecordSource;
import app.dialer.cache.LayoutCache;
import app.dialer.callintent.CallRecordData;
import app.dialer.precall.CallStarter;
import app.dialer.speeddial.DisambigDialogFragment;
import app.speeddial.favorites.AddFavoriteViewHolder;
import app.speeddial.favorites.FavoriteContactMenu;
import app.speeddial.favorites.FavoritesViewHolder;
import app.speeddial.favorites.SpeedDialErrorHandler;
import app.speeddial.favorites.SpeedDialFailureHandler;
import app.speeddial.favorites.SpeedDialSuccessHandler;
import app.speeddial.favorites.channel.Channels.ChannelItem;
import app.speeddial.favorites.channel.ContactChannel;
import app.speeddial.favorites.model.FavoriteContactItem;
import app.speeddial.favorites.model.FavoriteItem;

import com.google.common.collect.ImmutableList;
import com.ixlalor.dialer.R;

/**
 * The speed dial tab: the starred contacts, each with its numbers, under a header whose button adds
 * one. A tap on a row's call button calls its default number, or asks which number to call.
 */
public class SpeedDialFragment extends Fragment {
    public RecyclerView recyclerView;
    public SpeedDialLayoutManager layoutManager;
    public final FavoritesAdapter adapter = new FavoritesAdapter();
    public ContactActionHandler actionHandler;

    public static SpeedDialFragment newInstance() {
        return new SpeedDialFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout cache hands out the tab's view inflated at the app's start, if it still fits.
        View view = LayoutCache.obtainView(getActivity(), R.layout.oneplus_speed_dial_fragment, null);
        layoutManager = new SpeedDialLayoutManager(getContext());
        actionHandler = new ContactActionHandler(getActivity(), layoutManager);
        recyclerView = view.findViewById(R.id.speed_dial_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** The favorites are read again each time the tab comes back, as contacts may have been starred meanwhile. */
    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actionHandler.contextMenu != null) {
            actionHandler.contextMenu.dismiss();
            actionHandler.contextMenu = null;
        }
        layoutManager.setScrollEnabled(true);
    }

    public void loadFavorites() {
        Context context = getContext().getApplicationContext();
        ((ExecutorsImpl) ExecutorsComponent.get(context).executors())
                .createUiTaskBuilder(getFragmentManager(), "loadFavorites", input -> queryFavorites(context))
                .onSuccess(new SpeedDialSuccessHandler(new LoadCallback(this)))
                .onFailure(SpeedDialFailureHandler.INSTANCE)
                .build()
                .execute(null);
    }

    public static void updateFavorites(SpeedDialFragment fragment, ImmutableList<FavoriteItem> favorites) {
        fragment.adapter.favorites = favorites;
        fragment.adapter.notifyDataSetChanged();
    }

    /** A failed load or update is a fault of the app: it stops with the cause. */
    public static void handleFailure(Throwable error) {
        throw new RuntimeException("Failed to load the favorites", error);
    }

    public static void handleError(Throwable error) {
        throw new RuntimeException("Failed to update a favorite", error);
    }

    public static void openAddFavoriteScreen(Context context) {
        context.startActivity(new Intent(context, AddFavoriteActivity.class));
    }

    /** The starred contacts in name order, each with its phone numbers; the super-primary one is the default. */
    public static ImmutableList<FavoriteItem> queryFavorites(Context context) {
        ImmutableList.Builder<FavoriteItem> favorites = ImmutableList.builder();
        try (Cursor contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {"_id", "lookup", "display_name", "photo_uri", "starred"}, "starred=1", null,
                "display_name")) {
            while (contacts != null && contacts.moveToNext()) {
                FavoriteContactItem item = new FavoriteContactItem();
                item.contactId = contacts.getLong(0);
                item.lookupKey = contacts.getString(1);
                item.displayName = contacts.getString(2);
                item.photoUri = contacts.getString(3);
                item.isStarred = true;
                item.allowSetPrimary = true;
                try (Cursor phones = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] {"_id", "data1", "data2", "data3", "is_super_primary"},
                        "contact_id=? AND mimetype=?",
                        new String[] {String.valueOf(item.contactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                        "_id")) {
                    while (phones != null && phones.moveToNext()) {
                        int type = phones.getInt(2);
                        String label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type,
                                phones.getString(3)).toString();
                        ContactChannel channel = new ContactChannel(phones.getLong(0), phones.getString(1), label, type, 1);
                        item.channels.add(channel);
                        if (phones.getInt(4) == 1) {
                            item.defaultChannel = channel;
                            item.phoneLabel = label;
                        }
                    }
                }
                if (item.channels.size() == 1) {
                    item.defaultChannel = item.channels.get(0);
                    item.phoneLabel = ((ContactChannel) item.channels.get(0)).label;
                }
                favorites.add(item);
            }
        }
        return favorites.build();
    }

    /** Hands the loaded favorites to the fragment. */
    public static class LoadCallback {
        public final SpeedDialFragment fragment;

        public LoadCallback(SpeedDialFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The header's add button. */
    public class AddFavoriteHandler implements AddFavoriteViewHolder.AddFavoriteListener {
        public final SpeedDialFragment fragment = SpeedDialFragment.this;
    }

    /** The rows' taps: a call, the numbers dialog, or the long-press menu. */
    public class ContactActionHandler implements FavoritesViewHolder.ContactActionListener {
        public final Activity activity;
        public final SpeedDialLayoutManager layoutManager;
        public final FavoriteMenuHandler menuHandler = new FavoriteMenuHandler();
        public FavoriteContactMenu contextMenu;

        public ContactActionHandler(Activity activity, SpeedDialLayoutManager layoutManager) {
            this.activity = activity;
            this.layoutManager = layoutManager;
        }

        public void dialChannel(ChannelItem channel) {
            CallRecordData data = new CallRecordData(((ContactChannel) channel).number, CallRecordSource.SPEED_DIAL);
            data.allowAssistedDial = true;
            data.isVideoCall = channel.isVideo();
            CallStarter.start(activity, data);
        }

        /** Without a default number: no number does nothing, else the user picks one. */
        public void onFavoriteClick(FavoriteItem favorite) {
            FavoriteContactItem item = (FavoriteContactItem) favorite;
            if (item.channels.isEmpty()) {
                return;
            }
            DisambigDialogFragment dialog = new DisambigDialogFragment();
            dialog.channel = favorite;
            dialog.disambigOptions = item.channels;
            dialog.show(getChildFragmentManager(), "disambig_dialog");
        }

        /** The long-press menu's entries; each ends the menu, and the list scrolls again. */
        public class FavoriteMenuHandler implements FavoriteContactMenu.FavoriteMenuListener {
            public final ContactActionHandler actionHandler = ContactActionHandler.this;

            public void onChannelSelected(ChannelItem channel) {
                layoutManager.setScrollEnabled(true);
                dialChannel(channel);
            }

            /** Unstars the contact in the background, then reloads the list. */
            public void onFavoriteRemove(FavoriteItem favorite) {
                layoutManager.setScrollEnabled(true);
                Context context = activity.getApplicationContext();
                long contactId = ((FavoriteContactItem) favorite).contactId;
                ((ExecutorsImpl) ExecutorsComponent.get(context).executors())
                        .createUiTaskBuilder(getFragmentManager(), "removeFavorite", input -> {
                            ContentValues values = new ContentValues();
                            values.put("starred", 0);
                            return context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                                    "_id=?", new String[] {String.valueOf(contactId)});
                        })
                        .onSuccess(result -> loadFavorites())
                        .onFailure(SpeedDialErrorHandler.INSTANCE)
                        .build()
                        .execute(null);
            }
        }
    }

    /** Scrolling stops while a row's menu is open. */
    public static class SpeedDialLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public SpeedDialLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /** Row 0 the header with the add button, then one row per favorite. */
    public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ImmutableList<FavoriteItem> favorites = ImmutableList.of();

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new AddFavoriteViewHolder(inflater.inflate(R.layout.oneplus_speed_dial_header, parent, false),
                        new AddFavoriteHandler());
            }
            return new FavoritesViewHolder(parent.getContext(),
                    inflater.inflate(R.layout.oneplus_speed_dial_favorite_item, parent, false), actionHandler);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FavoritesViewHolder) {
                ((FavoritesViewHolder) holder).bind(holder.itemView.getContext(), favorites.get(position - 1));
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof FavoritesViewHolder) {
                ((FavoritesViewHolder) holder).onRecycle();
            }
        }

        @Override
        public int getItemCount() {
            return favorites.size() + 1;
        }
    }
}
