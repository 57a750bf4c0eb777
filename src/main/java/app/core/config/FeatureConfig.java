package app.core.config;

/** The build's feature configuration: the operator-specific feature set, off in this build. */
public class FeatureConfig {
    public static boolean enabled;
}
