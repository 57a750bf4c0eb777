package com.ixlalor.vvm.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * Source data is "resourceUrl,payloadUrl": index 0 gives the object URL, 1 the audio URL;
     * null when that part is missing.
     */
    public static String getResourceOrPayloadUrl(int index, String sourceData) {
        if (TextUtils.isEmpty(sourceData)) {
            return null;
        }
        String[] parts = sourceData.split(",");
        return index < parts.length && !TextUtils.isEmpty(parts[index]) ? parts[index] : null;
    }

    /** Hex text to bytes; null for empty text. */
    public static byte[] StringToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static boolean isEmpty(String[] values) {
        return values == null || values.length == 0;
    }
}
