package app.core.main.rating.impl;

import app.core.main.rating.Rating;
import dagger.internal.Factory;

/** Builds the rating stand-in; the component keeps one. */
public final class RatingFactory implements Factory<Rating> {
    public static final RatingFactory INSTANCE = new RatingFactory();

    @Override
    public Rating get() {
        return new Rating();
    }
}
