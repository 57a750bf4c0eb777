// Stand-in for the SIM's GBA bootstrapping with the carrier's BSF; there is no BSF here.
package com.ixlalor.vvm.gba;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GbaUtils {
    /** Bootstrapping needs the carrier's BSF, which can't be reached: no session key. */
    public static NafSessionKey createNafSession(Context context, String impi, String nafHostName) {
        return null;
    }

    /** Ks_NAF = HMAC-SHA256(Ks, 0x01 || "gba-me" || RAND || IMPI || NAF_Id), TS 33.220 annex B. */
    public static String genNafSecret(NafSessionKey key, String nafHostName, String impi) {
        try {
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            s.write(0x01);
            byte[] naf = (nafHostName + "\u0001\u0000\u0000\u0000\u0002").getBytes(StandardCharsets.UTF_8);
            for (byte[] p : new byte[][] {"gba-me".getBytes(StandardCharsets.UTF_8), key.getRand(),
                    String.valueOf(impi).getBytes(StandardCharsets.UTF_8), naf}) {
                s.write(p);
                s.write(p.length >> 8);
                s.write(p.length & 0xff);
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getKs(), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(s.toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
