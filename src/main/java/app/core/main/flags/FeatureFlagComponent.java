package app.core.main.flags;

/** Component of the feature flags. */
public abstract class FeatureFlagComponent {
}
