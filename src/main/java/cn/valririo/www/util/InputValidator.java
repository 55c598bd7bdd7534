package cn.valririo.www.util;

/**
 * Checks on code text: a barcode carries ASCII only, and scanner key events carry ASCII only.
 */
public class InputValidator {

    /**
     * The mark number as barcode content, or "" when it holds a character a barcode cannot carry.
     */
    public static String encodeMarkBarcode(String markNo) {
        if (markNo == null) {
            return "";
        }
        for (int i = 0; i < markNo.length(); i++) {
            char c = markNo.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return "";
            }
        }
        return markNo;
    }

    /**
     * True when the typed text holds a character the key events cannot carry (non-ASCII), so the
     * text of the input box is the one to keep.
     */
    public static boolean isValid(String text) {
        return text != null && !text.equals(encodeMarkBarcode(text));
    }
}
