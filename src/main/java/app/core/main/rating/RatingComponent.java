package app.core.main.rating;

/** Component of rating. */
public abstract class RatingComponent {
}
