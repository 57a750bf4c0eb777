package app.contacts.filter;

import a.e.a.c.x.u;
import a.e.b.a.k_2;

// Requires a non-null flag and passes its value through.
public final class BooleanCheckPredicate implements k_2 {
    public static final BooleanCheckPredicate INSTANCE = new BooleanCheckPredicate();

    private BooleanCheckPredicate() {
    }

    @Override
    public final boolean apply(Object obj) {
        // A non-Boolean argument fails here with ClassCastException, before the flag is checked by
        // u.a.
        Boolean bool = (Boolean) obj;
        u.a(bool);
        return bool.booleanValue();
    }
}
