package widget.indexer;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Section i covers the positions from startPositions[i] up to, but not including,
 * startPositions[i] + counts[i].
 */
public class CountedSectionIndexer implements SectionIndexer {
    public int[] startPositions;
    public String[] sections;
    public int totalCount;

    /**
     * Takes the sections array as its own and rewrites its entries in place, so the caller's array
     * changes too.
     */
    public CountedSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        startPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            // Null or empty names become a single space. Other names are trimmed, except one that
            // is already a single space, which would otherwise trim to empty.
            if (TextUtils.isEmpty(this.sections[i])) {
                this.sections[i] = " ";
            } else if (!this.sections[i].equals(" ")) {
                this.sections[i] = this.sections[i].trim();
            }

            // Example: counts {3, 2, 4} give startPositions {0, 3, 5} and totalCount 9.
            startPositions[i] = position;
            position += counts[i];
        }

        totalCount = position;
    }
    /**
     * Keeps only one-character A–Z or '#' names, in indexer order.
     */
    public ArrayList<String> getStandardSections(){
        ArrayList<String> mSectionList = new ArrayList<>();
        for (String section : sections) {
           if (IndexIndicator.isStandardSection(section)) {
               mSectionList.add(section);
            }
        }
         return mSectionList;
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section gives -1 instead of throwing.
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return startPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }
        int index = Arrays.binarySearch(startPositions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 4. The section corresponding to position 4 starts at
         * position 3, so the expected return value is 1. Binary search will not
         * find 4 in the input array, so it will return -insertPosition - 1,
         * i.e. -3. To get from that number to the expected value of 1 we need
         * to negate and subtract 2.
         */
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
