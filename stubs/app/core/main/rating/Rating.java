package app.core.main.rating;

/** Stand-in for the rating service (not rebuilt): it asks for no rating. */
public final class Rating {
}
