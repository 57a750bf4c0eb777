package com.android.dialer.constants;

/** Names that the app registers with the system, built on its package name. */
public final class Constants {

    private static final String PACKAGE = "com.ixlalor.dialer";
    private static final Constants INSTANCE = new Constants();

    private Constants() {}

    public static Constants get() {
        return INSTANCE;
    }

    /** The authority of the app's own contacts data. */
    public String getAuthority() {
        return PACKAGE + ".contacts";
    }

    /** The authority of the app's file provider, which shares recordings and images. */
    public String getFileProviderAuthority() {
        return PACKAGE + ".files";
    }
}
