/*
 * Picks which of a contact's name sources supplies its display name, then returns that name. The
 * constructor caches the first primary and fallback detail entries. It then walks NAME_SOURCES in
 * order and records the first source whose values list is non-empty. resolveName later reads the
 * name from the entry that the recorded source points to.
 */
package app.contacts.naming;

import app.contacts.ContactInfo;
import app.contacts.ContactInfo.Details.DetailEntry;
import app.core.dialer.common.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;

public final class NameSourceSelector {
    /**
     * Priority order: 1 is the primary entry, 2 the fallback entry, 3 the contact's extra entry;
     * any other value here makes the constructor throw.
     */
    public static final ImmutableList<Integer> NAME_SOURCES = ImmutableList.of(1, 2, 3);
    public final ContactInfo contact;
    public final DetailEntry fallbackName;
    public final int nameSource;
    public final DetailEntry primaryName;

    public NameSourceSelector(ContactInfo contactInfo) {
        this.contact = contactInfo;
        // Only entry 0 is considered, and the field is null when the primary details hold no
        // entries.
        this.primaryName = contactInfo.getPrimaryDetails().getEntryCount() > 0 ? contactInfo.getPrimaryDetails().getEntry(0) : null;
        this.fallbackName = contactInfo.getFallbackDetails().getEntryCount() > 0 ? contactInfo.getFallbackDetails().getEntry(0) : null;
        // Use the first source in NAME_SOURCES that has a non-empty value, or 0 when none has.
        int source = 0;
        Iterator iterator = NAME_SOURCES.iterator();
        while (iterator.hasNext()) {
            int intValue = (Integer) iterator.next();
            if (intValue == 1) {
                DetailEntry detailEntry = this.primaryName;
                if (detailEntry != null && !detailEntry.values.isEmpty()) {
                    source = 1;
                    break;
                }
            } else if (intValue == 2) {
                DetailEntry detailEntry2 = this.fallbackName;
                if (detailEntry2 != null && !detailEntry2.values.isEmpty()) {
                    source = 2;
                    break;
                }
            } else if (intValue == 3) {
                // Example: with an empty primary values list and no fallback entry, an extra entry
                // that has values gives source 3.
                if (this.contact.hasExtraEntry() && !this.contact.getExtraEntry().values.isEmpty()) {
                    source = 3;
                    break;
                }
            } else {
                throw new UnsupportedOperationException(String.format("Unsupported name source: %s", Integer.valueOf(intValue)));
            }
        }
        this.nameSource = source;
    }

    public String resolveName() {
        int i = this.nameSource;
        if (i != 0) {
            if (i == 1) {
                DetailEntry detailEntry = this.primaryName;
                // Source 1 is only chosen when this entry was non-null, so the check holds for any
                // selector built by the constructor.
                Preconditions.checkNotNull(detailEntry);
                return detailEntry.name;
            }
            if (i == 2) {
                DetailEntry detailEntry2 = this.fallbackName;
                Preconditions.checkNotNull(detailEntry2);
                return detailEntry2.name;
            }
            // Source 3 passes this check and falls through to the empty string, the same result as
            // source 0.
            if (i != 3) {
                throw new UnsupportedOperationException(String.format("Unsupported name source: %s", Integer.valueOf(i)));
            }
        }
        return "";
    }
}
