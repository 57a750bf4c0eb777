// Stand-in for the RCS app's carrier-config provider (content://com.garvivan.rcs.setting/carrierconfig, column data).
package com.garvivan.rcs.setting;

import stubs.provider.SingleTableProvider;

public class CarrierConfigProvider extends SingleTableProvider {
    public CarrierConfigProvider() {
        super("rcs_carrierconfig.db", "carrierconfig", "CREATE TABLE carrierconfig (_id INTEGER PRIMARY KEY, data TEXT)");
    }
}
