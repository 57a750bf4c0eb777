/*
 * Declares one public static String array, names, which stays null until something assigns it.
 */
package app.calllog.tips;

public class StringArrays {

    public static String[] names;
}
