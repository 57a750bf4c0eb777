/*
 * Builds, from a SectionIndexer's sections, the marks an alphabetical index bar draws, plus a map
 * from each drawn slot to the list position where its section starts. The constructor lays out
 * either the full A to Z bar with the other sections around it and a trailing "#", or, when few
 * letter sections exist, only the letters that are present, through adjustIndicators. Both paths
 * reset the shared lists, then fill them in one pass.
 */
package widget.indexer;

import app.feature.FeatureFlags;

import app.dialer.util.text.StringUtils2;

import android.text.TextUtils;
import android.util.Log;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class IndexIndicator {
    public static final ArrayList<String> STANDARD_LETTERS = new ArrayList<>(Arrays.asList(
                    "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    public ArrayList<Object> originalIndicators;
    public String[] drawableMarks;
    public ArrayList<Object> drawableIndicators;
    /**
     * Maps an index in drawableIndicators to the list position from getPositionForSection; a slot
     * with no backing section has no entry.
     */
    public HashMap<Integer, Integer> drawPosMap;
    public SectionIndexer indexer;
    public int order;
    public int type;
    /**
     * Set once adjustIndicators has built the lists; after that, further calls return false and
     * change nothing.
     */
    public boolean adjusted = false;


    public IndexIndicator(int type, int order, SectionIndexer indexer, String[] drawableMarks) {
        this.type = type;
        this.order = order;
        this.drawableMarks = drawableMarks;
        this.indexer = indexer;





        // With no indexer or no sections, the constructor returns before resetLists, so the lists
        // and drawPosMap stay null.
        if (this.indexer == null || this.indexer.getSections() == null || this.indexer.getSections().length <= 0) {
            return;
        }
        float sections = Float.parseFloat(this.indexer.getSections().length+"");
        // The indexer must be a CountedSectionIndexer, or the cast in getStandardIndexerSections
        // throws ClassCastException.
        float std_sections = Float.parseFloat( getStandardIndexerSections().size()+"");
        // 27 is the number of possible standard sections (A to Z plus "#"). The compact layout is
        // used when at most 18 of them are present and more than 10 sections are non-standard. For
        // example, 5 letters among 20 sections gives 5/27 = 0.185 and 15 others, so it adjusts.
        if (std_sections/27.0f < 0.67f && sections - std_sections > 10){
            Log.d("OPIndexIndicator", "Adjust index due to the number of english index is too small.");
            adjustIndicators();
            return;
        }

        resetLists();
        Object[] sectionsArray = this.indexer.getSections();
        int firstEngPos = -1;

        int pos = 0;
        int drawPos = 0;
        int lastStandardPos = -1;
        for (Object obj : sectionsArray) {
            originalIndicators.add(obj);
            if (!isStandardSection(obj)) {
                drawableIndicators.add(obj);
                lastStandardPos = lastStandardPos <0 && firstEngPos >=0 ? pos : lastStandardPos;
                // Once a letter has been seen, the 26 letters will later be inserted ahead of this
                // entry, so its slot shifts by 26. For example, with sections 1, A, C, @: 1 gets
                // slot 0, A gets 1, C gets 3, and @, second in the list, gets 1 + 26 = 27.
                drawPos = drawableIndicators.size() - 1 + (firstEngPos >= 0 ? STANDARD_LETTERS.size() : 0);
                FeatureFlags.log("OPIndexIndicator","Not standard obj == " + obj + " pos == " + pos + " drawPos == " + drawPos  + " indexer.getPositionForSection(pos) == " + this.indexer.getPositionForSection(pos) + " firstStandardPos==" + firstEngPos + "  lastStandardPos==" + lastStandardPos);
                drawPosMap.put(drawPos, this.indexer.getPositionForSection(pos));
            } else {
                firstEngPos = firstEngPos < 0 ? pos : firstEngPos;
                // The letter's offset from A puts it in the block that starts at firstEngPos. "#"
                // gives -1, so it gets no mapping here, and drawPos keeps its old value, which
                // only the log uses.
                int idx = STANDARD_LETTERS.indexOf(((String) obj).toUpperCase(Locale.US));
                if (idx >= 0) {
                    drawPos = firstEngPos + idx;
                    drawPosMap.put(drawPos, this.indexer.getPositionForSection(pos));
                }
                FeatureFlags.log("OPIndexIndicator","Standard obj == " + obj + " pos == " + pos + " drawPos == " + drawPos + " indexer.getPositionForSection(pos) == " + this.indexer.getPositionForSection(pos) + " firstStandardPos==" + firstEngPos);
            }
            pos++;
        }
        if (firstEngPos >= 0) {
            // Inserting at firstEngPos works because every section before the first letter is
            // non-standard, so the list already holds at least that many entries.
            this.drawableIndicators.addAll(firstEngPos, STANDARD_LETTERS);
        } else {
            this.drawableIndicators.addAll(STANDARD_LETTERS);
        }
        // The trailing "#" slot is always drawn, but it maps to a position only when the sections
        // include "#".
        this.drawableIndicators.add("#");
        if (this.originalIndicators.contains("#")) {
            drawPosMap.put(this.drawableIndicators.size() - 1, this.indexer.getPositionForSection(this.originalIndicators.indexOf("#")));
        }
    }

    public boolean adjustIndicators(){
        if (indexer != null && indexer.getSections() != null && indexer.getSections().length > 0) {
            if (adjusted){
                return false;
            }
            resetLists();
            // Only the letters and "#" that are actually present are laid out, in section order,
            // so count takes the place of the fixed 26 when slots are shifted.
            ArrayList<String> mStandardSections = ((CountedSectionIndexer)indexer).getStandardSections();
            int count = mStandardSections.size();
            Object[] sectionsArray = indexer.getSections();
            int firstEngPos = -1;

            int pos = 0;
            int drawPos = 0;
            int lastStandardPos = -1;
            for (Object obj : sectionsArray) {
                originalIndicators.add(obj);
                if (!isStandardSection(obj)) {
                    drawableIndicators.add(obj);
                    lastStandardPos = lastStandardPos <0 && firstEngPos >=0 ? pos : lastStandardPos;
                    drawPos = drawableIndicators.size() - 1 + (firstEngPos >= 0 ? count : 0);
                    FeatureFlags.log("OPIndexIndicator","Not standard obj == " + obj + " pos == " + pos + " drawPos == " + drawPos  + " indexer.getPositionForSection(pos) == " + indexer.getPositionForSection(pos) + " firstStandardPos==" + firstEngPos + "  lastStandardPos==" + lastStandardPos);
                    drawPosMap.put(drawPos, indexer.getPositionForSection(pos));
                } else {
                    firstEngPos = firstEngPos < 0 ? pos : firstEngPos;
                    int idx = mStandardSections.indexOf(((String) obj).toUpperCase(Locale.US));
                    if (idx >= 0) {
                        drawPos = firstEngPos + idx;
                        drawPosMap.put(drawPos, indexer.getPositionForSection(pos));
                    }
                    FeatureFlags.log("OPIndexIndicator","Standard obj == " + obj + " pos == " + pos + " drawPos == " + drawPos + " indexer.getPositionForSection(pos) == " + indexer.getPositionForSection(pos) + " firstStandardPos==" + firstEngPos);
                }
                pos++;
            }
            if (firstEngPos >= 0) {
                drawableIndicators.addAll(firstEngPos, mStandardSections);
            } else {
                drawableIndicators.addAll(mStandardSections);
            }
            if (originalIndicators.contains("#")) {
                // "#" is one of mStandardSections, so its slot is firstEngPos plus its index
                // there; this layout appends no extra "#" mark.
                drawPosMap.put(firstEngPos + mStandardSections.indexOf("#"), indexer.getPositionForSection(originalIndicators.indexOf("#")));
            }
            adjusted = true;
            return true;
        }
        return false;
    }

    public final void resetLists() {
        // A null drawableIndicators means nothing has been created yet: the first call allocates
        // all three collections, and later calls clear them in place.
        if (drawableIndicators == null) {
            originalIndicators = new ArrayList<>();;
            drawPosMap = new HashMap<>();
            drawableIndicators = new ArrayList<>();
        } else {
            originalIndicators.clear();
            drawPosMap.clear();
            drawableIndicators.clear();
        }
    }

    public String[] getDrawableMarks() {
        return this.drawableMarks;
    }

    public ArrayList<String> getStandardIndexerSections(){
        return ((CountedSectionIndexer)indexer).getStandardSections();

    }
    @Override
    public String toString() {
        StringBuilder stringBuilder = StringUtils2.newBuilder("type==");
        stringBuilder.append(type)
                .append(" order==").append(order)
                .append(" originalIndicators ==").append(originalIndicators == null ? null : toString(originalIndicators))
                .append(" drawableMark.length==").append(drawableMarks == null ? 0 : drawableMarks.length);

        return stringBuilder.toString();
    }

    private String toString(ArrayList<Object> list){
        StringBuilder builder = new StringBuilder();
        for (Object obj : list) {
            if (obj instanceof String) {
                builder.append(obj+",");
            }
        }
        return builder.toString();
    }

    /**
     * True only for a one-character String that is a letter from A to Z in either case, or "#";
     * null, empty strings, longer strings and non-Strings give false.
     */
    public static boolean isStandardSection(Object section) {
        if (!(section instanceof String)) {
            return false;
        }
        String index = (String) section;
        if (TextUtils.isEmpty(index) || index.length() != 1) {
            return false;
        }
        char c = index.toUpperCase(Locale.US).charAt(0);
        return (c >= 'A' && c <= 'Z') || c == '#';
    }
}
