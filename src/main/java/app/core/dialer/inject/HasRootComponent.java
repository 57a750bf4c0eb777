package app.core.dialer.inject;

/** The application, which holds the dialer's root component. */
public interface HasRootComponent {
    Object rootComponent();
}
