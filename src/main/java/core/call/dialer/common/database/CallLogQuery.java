/*
 * Builds a content-provider selection string together with its argument array.
 * column(name).in(values) makes one IN clause with one placeholder per value. A Builder joins
 * clauses with AND and appends each clause's arguments in the same order. build() then yields the
 * combined query. Placeholders and arguments stay in step because each clause carries its own
 * args.
 */
package core.call.dialer.common.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A content-provider selection, its values bound as arguments. */
public final class CallLogQuery {
    public final String selection;
    public final String[] args;

    CallLogQuery(String selection, String[] args) {
        this.selection = selection;
        this.args = args;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Column column(String name) {
        return new Column(name);
    }

    public static final class Column {
        final String name;

        Column(String name) {
            this.name = name;
        }

        /** name IN (?,?,...), one placeholder per value. */
        public CallLogQuery in(Collection<String> values) {
            StringBuilder marks = new StringBuilder();
            // An empty collection yields "name IN ()" with no arguments.
            for (int i = 0; i < values.size(); i++) {
                marks.append(i == 0 ? "?" : ",?");
            }
            return new CallLogQuery(name + " IN (" + marks + ")", values.toArray(new String[0]));
        }
    }

    public static final class Builder {
        private final StringBuilder selection = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        /** Joins the clauses with AND. */
        public Builder where(CallLogQuery clause) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            // Each clause is wrapped in parentheses so that an OR inside it cannot bind across the
            // AND. For example, two IN clauses give (a IN (?,?)) AND (b IN (?)) with three args in
            // that order.
            selection.append('(').append(clause.selection).append(')');
            for (String arg : clause.args) {
                args.add(arg);
            }
            return this;
        }

        /**
         * With no where calls, the selection is empty and args is an empty array.
         */
        public CallLogQuery build() {
            return new CallLogQuery(selection.toString(), args.toArray(new String[0]));
        }
    }
}
