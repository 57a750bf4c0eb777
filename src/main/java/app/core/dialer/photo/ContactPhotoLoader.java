package app.core.dialer.photo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.QuickContactBadge;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.contacts.avatar.ContactInfo;
import app.contacts.avatar.LetterTileDrawable;
import app.contacts.filter.AccountFilterManager;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos into image views off the main thread. A letter tile made from the request
 * shows at once and stays when no photo is found.
 */
public abstract class ContactPhotoLoader {
    private static final String TAG = "ContactPhotoLoader";
    private static ContactPhotoLoader instance;

    public static synchronized ContactPhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ScrollingPhotoLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** What to draw when there is no photo: the name's letter on a colour picked by the identifier. */
    public static class ContactPhotoRequest {
        public final String displayName;
        public final String identifier;
        public final int contactType;
        public final boolean isCircular;
        /** The index letter of the name; shown instead of the name's first letter when set. */
        public String phonebookLabel;
        /** Picks the tile colour instead of the identifier when set. */
        public String lookupKey;
        /** A tag of the number (such as a yellow-page mark): tiles of the same tag share a colour. */
        public String extraInfo;
        /** A photo to load when the contact has none of its own. */
        public String thumbnailUri;
        /** The number as the contact lists it, for a row that shows no name. */
        public String formattedNumber;

        public ContactPhotoRequest(String displayName, String identifier, boolean isCircular) {
            this(displayName, identifier, 1, isCircular);
        }

        public ContactPhotoRequest(String displayName, String identifier, int contactType, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.contactType = contactType;
            this.isCircular = isCircular;
        }
    }

    protected final Context context;
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<>(100);
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    protected ContactPhotoLoader(Context context) {
        this.context = context;
    }

    /** Runs the load now, or holds it back while loading is paused. */
    protected abstract void enqueue(ImageView view, Runnable load);

    /** Runs the loads held back while paused. */
    public abstract void resume();

    /** By the photo's row id in the contacts data table; 0 or less means the contact has none. */
    public void loadPhoto(ImageView view, long photoId, boolean darkTheme, boolean isCircular, ContactPhotoRequest request) {
        load(view, photoId > 0 ? "id:" + photoId : null, () -> decodePhotoRow(photoId), isCircular, request, 0);
    }

    /** From a photo URI, scaled down to about {@code size} pixels (0 or less: full size). */
    public void loadPhoto(ImageView view, Uri photoUri, int size, boolean darkTheme, boolean isCircular, ContactPhotoRequest request) {
        load(view, photoUri != null ? photoUri.toString() : null, () -> decodeUri(photoUri, size), isCircular, request, size);
    }

    /** A contacts list row: its photo URI when there is one, else its photo row. */
    public void loadPhoto(ImageView view, long contactId, long photoId, Uri photoUri, String displayName, String phonebookLabel, int contactType) {
        ContactPhotoRequest request = new ContactPhotoRequest(displayName, String.valueOf(contactId), contactType, true);
        request.phonebookLabel = phonebookLabel;
        if (photoUri != null) {
            loadPhoto(view, photoUri, 0, false, true, request);
        } else {
            loadPhoto(view, photoId, false, true, request);
        }
    }

    /** Forgets the loaded photos, so the next binds load them again (the contacts changed). */
    public void refresh() {
        cache.evictAll();
    }

    /** Forgets the view's pending load and clears its image. */
    public void removePhoto(ImageView view) {
        requests.remove(view);
        view.setImageDrawable(null);
    }

    private void load(ImageView view, String key, Callable<Bitmap> source, boolean isCircular,
            ContactPhotoRequest request, int size) {
        if (key == null && request != null && !TextUtils.isEmpty(request.thumbnailUri)) {
            Uri thumbnail = Uri.parse(request.thumbnailUri);
            key = request.thumbnailUri;
            source = () -> decodeUri(thumbnail, size);
        }
        Bitmap cached = key == null ? null : cache.get(key);
        if (cached != null) {
            requests.remove(view);
            view.setImageDrawable(photoDrawable(cached, isCircular));
            return;
        }
        view.setImageDrawable(letterTile(request, isCircular));
        if (key == null) {
            requests.remove(view);
            return;
        }
        final String wanted = key;
        final Callable<Bitmap> decode = source;
        requests.put(view, wanted);
        enqueue(view, () -> {
            Bitmap bitmap;
            try {
                bitmap = decode.call();
            } catch (Exception e) {
                Log.w(TAG, "photo " + wanted + " not loaded", e);
                bitmap = null;
            }
            final Bitmap found = bitmap;
            mainHandler.post(() -> {
                // A recycled view may have been given another request since.
                if (!wanted.equals(requests.get(view))) {
                    return;
                }
                requests.remove(view);
                if (found != null) {
                    cache.put(wanted, found);
                    view.setImageDrawable(photoDrawable(found, isCircular));
                }
            });
        });
    }

    /** The contact's letters on a colour picked by its lookup key, tag or identifier (or the default icon). */
    private Drawable letterTile(ContactPhotoRequest request, boolean isCircular) {
        LetterTileDrawable tile = new LetterTileDrawable(context.getResources());
        tile.circular = isCircular;
        if (request == null) {
            return tile;
        }
        tile.displayName = request.displayName;
        tile.contactType = request.contactType;
        ContactInfo info = new ContactInfo(request.displayName, AccountFilterManager.getInstance(context).getDisplayOrder());
        info.label = !TextUtils.isEmpty(request.phonebookLabel) ? request.phonebookLabel
                : TextUtils.isEmpty(request.displayName) || !Character.isLetter(request.displayName.codePointAt(0)) ? null
                : new String(Character.toChars(request.displayName.codePointAt(0))).toUpperCase();
        return tile.bindContact(info, !TextUtils.isEmpty(request.lookupKey) ? request.lookupKey
                : !TextUtils.isEmpty(request.extraInfo) ? request.extraInfo : request.identifier);
    }

    private Drawable photoDrawable(Bitmap bitmap, boolean isCircular) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(isCircular);
        return drawable;
    }

    private Bitmap decodePhotoRow(long photoId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            byte[] bytes = cursor.getBlob(0);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    private Bitmap decodeUri(Uri uri, int size) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** A contact badge: it opens the contact of the lookup URI, and shows the contact's photo. */
    public void loadContactPhoto(QuickContactBadge badge, Uri photoUri, long photoId, long contactId, Uri lookupUri,
            String displayName, String numberLabel, int contactType) {
        badge.assignContactUri(lookupUri);
        loadPhoto(badge, contactId, photoId, photoUri, displayName, null, contactType);
    }

    /** Loads a photo row into the cache ahead of its bind; 0 or less, or one already cached, does nothing. */
    public void prefetch(long photoId) {
        final String key = "id:" + photoId;
        if (photoId > 0 && cache.get(key) == null) {
            executor.execute(() -> {
                Bitmap bitmap = decodePhotoRow(photoId);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
            });
        }
    }
}
