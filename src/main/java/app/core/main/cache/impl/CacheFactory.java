package app.core.main.cache.impl;

import app.core.dialer.duo.tag.TagProviderImpl;
import app.telecom.duo.Token;
import dagger.internal.Factory;

/** Builds the video calling app's tag provider; the component keeps one. */
public final class CacheFactory implements Factory<Token> {
    public static final CacheFactory INSTANCE = new CacheFactory();

    @Override
    public Token get() {
        return new TagProviderImpl();
    }
}
