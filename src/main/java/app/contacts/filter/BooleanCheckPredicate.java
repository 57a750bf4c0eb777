package app.contacts.filter;

import com.google.common.base.Preconditions;
import a.e.b.a.k_2;

// Requires a non-null flag and passes its value through.
public final class BooleanCheckPredicate implements k_2 {
    public static final BooleanCheckPredicate INSTANCE = new BooleanCheckPredicate();

    private BooleanCheckPredicate() {
    }

    @Override
    public final boolean apply(Object obj) {
        // A non-Boolean argument fails here with ClassCastException, before the flag is checked by
        // checkNotNull.
        Boolean bool = (Boolean) obj;
        Preconditions.checkNotNull(bool);
        return bool.booleanValue();
    }
}
