/*
 * Holds a contact's name, a name-order flag and a label that the constructor leaves unset until
 * assigned.
 */
package app.contacts.avatar;

public class ContactInfo {
    public String name;
    public int nameOrder;

    public ContactInfo(String name, int nameOrder) {
        this.name = name;
        this.nameOrder = nameOrder;
    }

    public String getLabel() {
        return label;
    }

    public String label;
}
