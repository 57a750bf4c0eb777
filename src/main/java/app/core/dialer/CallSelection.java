package app.core.dialer;

import app.ext.collect.PrimitiveLongList;

/** The call log rows (by _id) that one call details screen shows. */
public final class CallSelection {
    public final PrimitiveLongList callIds = new PrimitiveLongList();

    public CallSelection(long... ids) {
        for (long id : ids) {
            callIds.add(id);
        }
    }

    public int getCallIdsCount() {
        return callIds.size;
    }
}
