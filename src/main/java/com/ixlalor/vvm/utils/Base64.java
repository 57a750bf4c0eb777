package com.ixlalor.vvm.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for payload parts sent with Content-Transfer-Encoding: base64 (line breaks allowed).
 */
public class Base64 {
    public static String encodeBase64ToString(byte[] bytes) {
        return new String(java.util.Base64.getMimeEncoder().encode(bytes), StandardCharsets.US_ASCII);
    }

    public static byte[] decodeBase64(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
