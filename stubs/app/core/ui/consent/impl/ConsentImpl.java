package app.core.ui.consent.impl;

/** Stand-in for the consent service (not rebuilt): it records no consent. */
public final class ConsentImpl {
}
