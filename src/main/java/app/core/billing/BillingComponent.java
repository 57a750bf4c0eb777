package app.core.billing;

/** Component of billing. */
public abstract class BillingComponent {
}
