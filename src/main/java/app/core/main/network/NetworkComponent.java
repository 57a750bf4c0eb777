package app.core.main.network;

/** Component of the network. */
public abstract class NetworkComponent {
}
