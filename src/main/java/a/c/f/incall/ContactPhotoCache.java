/*
 * Lazily loads and memoizes contact avatar drawables through one shared instance obtained from
 * getInstance. Three maps hold the loaded drawables: default masks keyed by phone number, and icon
 * and photo drawables keyed by icon identity. Each getter returns a cached entry first and needs a
 * context only to load a missing one from resources. The IconResolver is built on first use from
 * whichever context arrives first and then reused by every later lookup.
 */
package a.c.f.incall;

import app.contacts.avatar.ContactInfo;
import app.core.photo.IconDetail;
import app.core.photo.IconMap;
import app.core.photo.IconResolver;
import app.dialer.common.log.Logger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

import java.util.HashMap;
import java.util.Random;

public class ContactPhotoCache {
	
    public static ContactPhotoCache sInstance;
    
    /**
     * Six masks; getDefaultPhoto picks one by number hash, so the modulus of 6 there must match
     * this length.
     */
    public int[] defaultContactMasks = new int[]{R.drawable.op_ic_icon_default_contact_pink_photo_mask, R.drawable.op_ic_icon_default_contact_deep_purple_photo_mask, R.drawable.op_ic_icon_default_contact_bule_photo_mask, R.drawable.op_ic_icon_default_contact_cyan_photo_mask, R.drawable.op_ic_icon_default_contact_teal_photo_mask, R.drawable.op_ic_icon_default_contact_green_photo_mask};
    
    /**
     * Keyed by phone number; the stored Drawable instance is handed back to every later caller for
     * that number.
     */
    public final HashMap<String, Drawable> defaultPhotoCache;
    public IconResolver iconResolver;
    public final HashMap<String, Drawable> photoCache;
    public final HashMap<String, Drawable> iconCache;
    
    {
        this.photoCache = new HashMap();
        this.iconCache = new HashMap();
        this.defaultPhotoCache = new HashMap();
    }
    
    /**
     * Created on first call and kept afterwards, so every caller shares the same maps and
     * resolver.
     */
    public static ContactPhotoCache getInstance() {
        if (ContactPhotoCache.sInstance == null) {
            ContactPhotoCache.sInstance = new ContactPhotoCache();
        }
        return ContactPhotoCache.sInstance;
    }
    
    /**
     * Builds a fresh generic avatar on every call, caching nothing, from a ContactInfo with no
     * lookup and id -1; a null context gives null.
     */
    public Drawable resolveDefaultDrawable(Context context) {
        Drawable resolveDrawable = null;
        if (context != null) {
            if (this.iconResolver == null) {
                this.iconResolver = new IconResolver(context);
            }
            ContactInfo contactInfo = new ContactInfo(null, -1);
            IconDetail detail = new IconDetail(contactInfo, null, null, 0);
            resolveDrawable = this.iconResolver.iconMap.createDrawable(detail);
        }
        return resolveDrawable;
    }
    
    /**
     * Null or empty numbers give null, and a cached number returns its mask even with a null
     * context; otherwise the index is abs(hashCode) mod 6. For "12" the hashCode is 49*31+50 =
     * 1569, and 1569 mod 6 = 3, so the fourth mask is used; a number always maps to the same mask.
     */
    public Drawable getDefaultPhoto(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Drawable drawable = (Drawable) this.defaultPhotoCache.get(number);
        if (drawable != null) {
            return drawable;
        }
        if (context == null) {
            return null;
        }
        int hashed;
        if (TextUtils.isEmpty(number)) {
            hashed = new Random().nextInt(6);
        } else {
            hashed = Math.abs(number.hashCode()) % 6;
        }
        Drawable defaultDrawable = context.getResources().getDrawable(this.defaultContactMasks[hashed], null);
        if (defaultDrawable != null) {
            this.defaultPhotoCache.put(number, defaultDrawable);
        }
        return defaultDrawable;
    }
    
    /**
     * Maps the identity to an index with IconMap.toIndex and loads icons[index] as a resource;
     * only non-null drawables are stored, so a failed load is retried on the next call.
     */
    public Drawable getIconDrawable(Context context, String iconIdentity) {
        if (TextUtils.isEmpty(iconIdentity)) {
            return null;
        }
        Drawable bitmap = (Drawable) this.iconCache.get(iconIdentity);
        if (bitmap != null) {
            return bitmap;
        }
        if (context != null) {
            if (this.iconResolver == null) {
                this.iconResolver = new IconResolver(context);
            }
            IconMap iconMap = this.iconResolver.iconMap;
            int resourceId = iconMap.icons[iconMap.toIndex(iconIdentity)];
            Drawable iconDrawable = context.getResources().getDrawable(resourceId, null);
            if (iconDrawable != null) {
                this.iconCache.put(iconIdentity, iconDrawable);
            }
            return iconDrawable;
        }
        return null;
    }
    
    /**
     * Same cache-then-load flow as getIconDrawable, but the resource id comes from
     * getResourceId(identity, false) and results go into photoCache, so one identity can hold
     * different drawables in the two maps.
     */
    public Drawable getPhotoDrawable(Context context, String iconIdentity) {
        if (TextUtils.isEmpty(iconIdentity)) {
            return null;
        }
        Drawable drawable = (Drawable) this.photoCache.get(iconIdentity);
        if (drawable != null) {
            return drawable;
        }
        if (context != null) {
            if (this.iconResolver == null) {
                this.iconResolver = new IconResolver(context);
            }
            int resourceId = this.iconResolver.getResourceId(iconIdentity, false);
            Drawable photoDrawable = context.getResources().getDrawable(resourceId, null);
            if (photoDrawable != null) {
                this.photoCache.put(iconIdentity, photoDrawable);
            }
            return photoDrawable;
        }
        return null;
    }
    
    /**
     * Keeps the resolver; the next getter call reloads from resources.
     */
    public void clearCache() {
        Logger.d(this, "clearCache");
        this.photoCache.clear();
        this.iconCache.clear();
        this.defaultPhotoCache.clear();
    }
}
