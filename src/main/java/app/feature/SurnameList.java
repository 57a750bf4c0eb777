/*
 * Holds a fixed table of 83 two-character surname strings, built once at class load.
 * findSurnamePrefix scans it in array order and returns the first entry that the given name starts
 * with. Array order therefore decides the result if two entries could both match.
 */
package app.feature;

import android.text.TextUtils;

public class SurnameList {
    /**
     * Filled by the static block with indices 0 to 82 and assigned once; lookups read it directly.
     */
    public static final String[] SURNAMES;

    static {
        // The size must equal the highest index used plus one. Adding an entry without raising 83
        // throws ArrayIndexOutOfBoundsException during class initialization.
        String[] surnames = new String[83];
        surnames[0] = "欧阳";
        surnames[1] = "太史";
        surnames[2] = "端木";
        surnames[3] = "上官";
        surnames[4] = "司马";
        surnames[5] = "东方";
        surnames[6] = "独孤";
        surnames[7] = "南宫";
        surnames[8] = "万俟";
        surnames[9] = "闻人";
        surnames[10] = "夏侯";
        surnames[11] = "诸葛";
        surnames[12] = "尉迟";
        surnames[13] = "公羊";
        surnames[14] = "赫连";
        surnames[15] = "澹台";
        surnames[16] = "皇甫";
        surnames[17] = "宗政";
        surnames[18] = "濮阳";
        surnames[19] = "公冶";
        surnames[20] = "太叔";
        surnames[21] = "申屠";
        surnames[22] = "公孙";
        surnames[23] = "慕容";
        surnames[24] = "仲孙";
        surnames[25] = "钟离";
        surnames[26] = "长孙";
        surnames[27] = "宇文";
        surnames[28] = "司徒";
        surnames[29] = "鲜于";
        surnames[30] = "司空";
        surnames[31] = "闾丘";
        surnames[32] = "子车";
        surnames[33] = "亓官";
        surnames[34] = "司寇";
        surnames[35] = "巫马";
        surnames[36] = "公西";
        surnames[37] = "颛孙";
        surnames[38] = "壤驷";
        surnames[39] = "公良";
        surnames[40] = "漆雕";
        surnames[41] = "乐正";
        surnames[42] = "宰父";
        surnames[43] = "谷梁";
        surnames[44] = "拓跋";
        surnames[45] = "夹谷";
        surnames[46] = "轩辕";
        surnames[47] = "令狐";
        surnames[48] = "段干";
        surnames[49] = "百里";
        surnames[50] = "呼延";
        surnames[51] = "东郭";
        surnames[52] = "南门";
        surnames[53] = "羊舌";
        surnames[54] = "微生";
        surnames[55] = "公户";
        surnames[56] = "公玉";
        surnames[57] = "公仪";
        surnames[58] = "梁丘";
        surnames[59] = "公仲";
        surnames[60] = "公上";
        surnames[61] = "公门";
        surnames[62] = "公山";
        surnames[63] = "公坚";
        surnames[64] = "左丘";
        surnames[65] = "公伯";
        surnames[66] = "西门";
        surnames[67] = "公祖";
        surnames[68] = "第五";
        surnames[69] = "公乘";
        surnames[70] = "贯丘";
        surnames[71] = "公皙";
        surnames[72] = "南荣";
        surnames[73] = "东里";
        surnames[74] = "东宫";
        surnames[75] = "仲长";
        surnames[76] = "子书";
        surnames[77] = "子桑";
        surnames[78] = "即墨";
        surnames[79] = "达奚";
        surnames[80] = "褚师";
        surnames[81] = "吴铭";
        surnames[82] = "单于";
        // Assigned only after all 83 slots are filled.
        SURNAMES = surnames;
    }

    /** Returns the compound surname the given name starts with, or null. */
    public static String findSurnamePrefix(String name) {
        // A null or empty name returns null without scanning.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Linear scan; the first prefix match wins. Example: a name made of SURNAMES[3] followed
        // by more characters returns SURNAMES[3]. A name equal to the surname alone also matches,
        // because startsWith is true for equal strings.
        for (String surname : SURNAMES) {
            if (name.startsWith(surname)) {
                return surname;
            }
        }
        // Reached when no entry prefixes the name. This includes any one-character name, since
        // every entry is two characters long.
        return null;
    }
}
