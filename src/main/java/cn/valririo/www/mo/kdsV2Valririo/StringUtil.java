package cn.valririo.www.mo.kdsV2Valririo;

/**
 * Text checks of the kitchen screens.
 */
public class StringUtil {

    /**
     * True for a text that is neither null, empty nor the word "null".
     */
    public static boolean isStringNotNull(String str) {
        return str != null && !str.trim().isEmpty() && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * The text without line breaks and tabs and without leading or trailing blanks; null stays null.
     */
    public static String stringWipeSpace(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[\\r\\n\\t]", "").trim();
    }
}
