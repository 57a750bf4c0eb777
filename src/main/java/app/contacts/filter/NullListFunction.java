/*
 * Guava function singleton that discards its list input.
 */
package app.contacts.filter;

import com.google.common.base.Function;

import java.util.List;

// Takes a list and always yields null.
public final class NullListFunction implements Function {
    public static final NullListFunction INSTANCE = new NullListFunction();

    private NullListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        // A non-List argument throws ClassCastException here, while null passes the cast and still
        // yields null.
        List list = (List) obj;
        return null;
    }
}
