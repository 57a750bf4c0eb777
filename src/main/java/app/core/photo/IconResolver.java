package app.core.photo;

import android.content.Context;

/** Finds the picture resource for an icon identity. */
public class IconResolver {
    public final IconMap iconMap;

    public IconResolver(Context context) {
        iconMap = new IconMap(context.getResources());
    }

    public int getResourceId(String identity, boolean large) {
        return iconMap.icons[iconMap.toIndex(identity)];
    }
}
