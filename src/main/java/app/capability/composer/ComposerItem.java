/*
 * Immutable menu entry that pairs a type id used for click dispatch with a label that toString
 * returns.
 */
package app.capability.composer;

public final class ComposerItem {

    public final int type;
    public final String label;

    public ComposerItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
