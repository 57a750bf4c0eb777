package app.core.billing;

/** Stand-in for the billing service (not rebuilt): nothing is bought through it. */
public final class Billing {
}
