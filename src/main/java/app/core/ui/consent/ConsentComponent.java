package app.core.ui.consent;

import app.core.ui.consent.impl.ConsentImpl;

/** Hands out the consent service. */
public abstract class ConsentComponent {
    public abstract ConsentImpl getConsent();
}
