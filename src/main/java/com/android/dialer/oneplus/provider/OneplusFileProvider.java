/*
 * Serves asset files for record URIs by building a content URI from the path segments that follow
 * "record" with RecorderUtils.appendPaths, then opening it through the content resolver in the
 * caller's mode.
 */
package com.android.dialer.oneplus.provider;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import app.recorder.util.RecorderUtils;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens files under the "record" path through the content resolver; other paths go to the default provider.
 */
public class OneplusFileProvider extends FileProvider {
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final List<String> path = uri.getPathSegments();
        if (path.size() > 0 && "record".equals(path.get(0))) {
            List<String> fullPath = new ArrayList<String>(path.size() - 1);
            for (int i = 1; i < path.size(); i++) {
                fullPath.add(path.get(i));
            }

            AssetFileDescriptor afd = null;
            // A URI of only /record leaves fullPath empty, so null is returned instead of
            // FileNotFoundException being thrown.
            if (fullPath.size() > 0) {
                Uri contactUri = RecorderUtils.appendPaths(fullPath);
                // FileNotFoundException and other errors from the resolver pass straight to the
                // caller.
                afd = getContext().getContentResolver().openAssetFileDescriptor(contactUri, mode);
            }

            return afd;
        }
        return super.openAssetFile(uri, mode);
    }

}
