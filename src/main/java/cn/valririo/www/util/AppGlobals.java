package cn.valririo.www.util;

/**
 * Character and code checks used by input screens.
 */
public class AppGlobals {

    // written from its callers; the tree shows no rule for which characters count towards a length limit
    public static boolean isCountedChar(char c) {
        return false;
    }

    // written from its callers; the tree shows no rule for what makes a keyword a weight code
    public static boolean isWeightCode(String code) {
        return false;
    }
}
