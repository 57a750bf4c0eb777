// Stand-in for the RCS SDK's contact id: a normalised number.
package com.garvivan.services.rcs.contact;

public class ContactId {
    private final String number;

    ContactId(String number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactId && number.equals(((ContactId) o).number);
    }

    @Override
    public int hashCode() {
        return number.hashCode();
    }

    @Override
    public String toString() {
        return number;
    }
}
