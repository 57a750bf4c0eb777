package app.contacts.filter;

import a.e.b.a.e_2;

import java.util.List;

// Takes a list and always yields null.
public final class NullListFunction implements e_2 {
    public static final NullListFunction INSTANCE = new NullListFunction();

    private NullListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        // A non-List argument fails here with ClassCastException; null passes.
        List list = (List) obj;
        return null;
    }
}
