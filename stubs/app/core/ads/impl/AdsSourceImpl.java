package app.core.ads.impl;

import android.content.Context;

import app.core.ads.AdsSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Stand-in for the ad service (not rebuilt): it shows no ads. It serves as its own provider. */
public final class AdsSourceImpl implements AdsSource, Factory<AdsSource> {
    public final Provider<Context> context;

    public AdsSourceImpl(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public AdsSource get() {
        return this;
    }
}
