package app.core.billing.inject;

import app.core.billing.Billing;
import dagger.internal.Factory;

/** Builds the billing stand-in; the component keeps one. */
public final class BillingFactory implements Factory<Billing> {
    public static final BillingFactory INSTANCE = new BillingFactory();

    @Override
    public Billing get() {
        return new Billing();
    }
}
