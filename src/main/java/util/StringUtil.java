package util;

public final class StringUtil {
    private StringUtil() {
    }

    /** text left-padded with pad up to length characters. */
    public static String pad(String text, char pad, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) sb.append(pad);
        return sb.append(text).toString();
    }
}
