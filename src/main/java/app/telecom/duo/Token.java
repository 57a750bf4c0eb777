package app.telecom.duo;

/** Type returned by {@link ServiceLocator#getComponent()}. */
public interface Token {}
