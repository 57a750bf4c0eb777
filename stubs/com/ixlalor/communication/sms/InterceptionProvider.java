// Stand-in for the messaging app's interception provider (content://com.ixlalor.communication.sms.interceptionProvider):
// its blacklist of network (non-digit) addresses (messages/blacklist), on SQLite.
package com.ixlalor.communication.sms;

import stubs.provider.SingleTableProvider;

public class InterceptionProvider extends SingleTableProvider {
    public InterceptionProvider() {
        super("sms_interception.db", "blacklist", "CREATE TABLE blacklist (_id INTEGER PRIMARY KEY, address TEXT,"
                + " name TEXT, date INTEGER, type INTEGER, extra TEXT)");
    }
}
