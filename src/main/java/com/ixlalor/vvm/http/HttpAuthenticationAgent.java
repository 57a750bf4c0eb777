/*
 * Answers an HTTP Digest challenge with a fixed user name and password. readWwwAuthenticateHeader
 * parses the challenge's parameters into mChallenge and resets mNonceCount. Each later
 * generateAuthorizationHeader call builds an Authorization value from that map and the request's
 * method, URI and optional body. The two methods share that state, so a challenge must be read
 * before any header is built. Every header built for the same challenge carries the next nc value.
 */
package com.ixlalor.vvm.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP Digest authentication (RFC 2617) with the GBA B-TID as user name and the NAF secret as
 * password, answering the server's www-authenticate challenge.
 */
public class HttpAuthenticationAgent {

    /**
     * Matches name=value pairs whose value is either quoted (group 2, where commas are allowed) or
     * bare up to a comma or space (group 3); for example, nonce="a,b", qop=auth gives nonce -> a,b
     * and qop -> auth.
     */
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    private final String mUserName;
    private final String mPassword;
    private final Map<String, String> mChallenge = new HashMap<>();
    private int mNonceCount;

    public HttpAuthenticationAgent(String btid, String nafSecret) {
        mUserName = btid;
        mPassword = nafSecret;
    }

    public void readWwwAuthenticateHeader(String wwwAuthenticate) {
        mChallenge.clear();
        mNonceCount = 0;
        // Names are lower-cased so that lookups by lower-case key find them; a repeated name keeps
        // its last value.
        Matcher matcher = PARAM.matcher(wwwAuthenticate.replaceFirst("(?i)^\\s*digest\\s+", ""));
        while (matcher.find()) {
            mChallenge.put(matcher.group(1).toLowerCase(Locale.ROOT),
                    matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
    }

    public String generateAuthorizationHeader(String method, String uri, String body) {
        String realm = value("realm");
        String nonce = value("nonce");
        String qop = value("qop");
        String ha1 = md5(mUserName + ":" + realm + ":" + mPassword);
        String ha2;
        // Chooses auth-int only when the offered qop has auth-int but no plain auth token. For qop
        // "auth,auth-int" the lookahead finds an auth not followed by '-', so auth wins. For
        // "auth-int" alone the body's MD5 goes into HA2, using the MD5 of an empty string when
        // body is null.
        if (qop.contains("auth-int") && !qop.matches(".*\\bauth\\b(?!-).*")) {
            qop = "auth-int";
            ha2 = md5(method + ":" + uri + ":" + md5(body == null ? "" : body));
        } else {
            // With no qop in the challenge, the response is built without nc and cnonce; any other
            // qop falls back to auth.
            qop = qop.isEmpty() ? "" : "auth";
            ha2 = md5(method + ":" + uri);
        }
        StringBuilder header = new StringBuilder("Digest username=\"").append(mUserName)
                .append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append("\"");
        String response;
        if (qop.isEmpty()) {
            response = md5(ha1 + ":" + nonce + ":" + ha2);
        } else {
            // nc counts the headers built for this challenge, as eight hex digits; the first is
            // 00000001. It resets only when a new challenge is read.
            String nc = String.format(Locale.ROOT, "%08x", ++mNonceCount);
            // A new random 64-bit client nonce for each header, always 16 hex digits because a
            // negative long is printed in two's complement.
            String cnonce = String.format(Locale.ROOT, "%016x", new SecureRandom().nextLong());
            response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
            header.append(", qop=").append(qop).append(", nc=").append(nc)
                    .append(", cnonce=\"").append(cnonce).append("\"");
        }
        header.append(", response=\"").append(response).append("\"");
        // opaque and algorithm are echoed only when the challenge contained them; algorithm is
        // sent unquoted, as received.
        if (mChallenge.containsKey("opaque")) {
            header.append(", opaque=\"").append(value("opaque")).append("\"");
        }
        if (mChallenge.containsKey("algorithm")) {
            header.append(", algorithm=").append(value("algorithm"));
        }
        return header.toString();
    }

    private String value(String name) {
        String value = mChallenge.get(name);
        return value == null ? "" : value;
    }

    /**
     * Returns the lower-case hex of the MD5 of the text's UTF-8 bytes: two digits per byte, 32
     * characters in all.
     */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
