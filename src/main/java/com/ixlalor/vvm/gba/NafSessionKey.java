/*
 * Holds one bootstrapped key set as public mutable fields with matching getters and setters. The
 * byte-array accessors store and return the caller's own array reference, so changing a returned
 * array changes the stored key.
 */
package com.ixlalor.vvm.gba;

/**
 * A GBA bootstrapped key: B-TID, lifetime (UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'"), Ks and RAND.
 */
public class NafSessionKey {
    public String btid;
    public String lifetime;
    public byte[] ks;
    public byte[] rand;

    public String getBtid() {
        return btid;
    }

    public String getLifetime() {
        return lifetime;
    }

    public byte[] getKs() {
        return ks;
    }

    public byte[] getRand() {
        return rand;
    }

    public void setBtid(String btid) {
        this.btid = btid;
    }

    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }

    public void setKs(byte[] ks) {
        this.ks = ks;
    }

    public void setRand(byte[] rand) {
        this.rand = rand;
    }
}
