package cn.valririo.www.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.printer2.BasePrinter;
import app.ui.ResourceUtil;

/**
 * Static string helpers: emptiness checks, search keyword cleaning and the column layout of
 * printed text, where a character above U+007F takes two columns and double-width print doubles
 * that. The printer argument names the printer a line is laid out for; widths do not depend on it.
 */
public class StringUtil2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Null, empty or whitespace only. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static String defaultIfNull(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    public static boolean isNumeric(String s) {
        return !isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    /** A search keyword without quotes and line breaks, trimmed; null stays null. */
    public static String normalize(String keyword) {
        if (keyword == null) {
            return null;
        }
        return keyword.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim();
    }

    /** Doubles single quotes so the text can stand inside an SQL string literal. */
    public static String sqliteEscape(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public static String getString(int resId) {
        return ResourceUtil.getStringRes(resId);
    }

    /** The text after the last '/', or the whole text when there is none. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The last count characters, or the whole text when it is shorter. */
    public static String lastChars(String s, int count) {
        return s == null || s.length() <= count ? s : s.substring(s.length() - count);
    }

    /** Isolates the text from the writing direction around it (first strong isolate). */
    public static String wrapBidi(String s) {
        return "\u2068" + (s == null ? "" : s) + "\u2069";
    }

    public static String formatDecimal(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    /** True for a "yyyy-MM-dd HH:mm:ss" date time. */
    public static boolean isValidDateTime(String s) {
        if (isEmpty(s)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        try {
            format.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the part of text from start up to and including end, putting replacement in its
     * place. The text is returned unchanged when either marker is missing.
     */
    public static String removeSection(String text, String start, String end, String replacement) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        if (to < 0) {
            return text;
        }
        return text.substring(0, from) + replacement + text.substring(to + end.length());
    }

    /**
     * Keeps the block from start: the first end after it is put back as replacement, and start
     * stays for the caller. The text is returned unchanged when either marker is missing.
     */
    public static String keepBlock(String text, String start, String end, String replacement) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        if (to < 0) {
            return text;
        }
        return text.substring(0, to) + replacement + text.substring(to + end.length());
    }

    /** A takeaway platform's order number as barcode text: its letters and digits only. */
    public static String formatMeituanCode(String orderSourceSn) {
        return orderSourceSn.replaceAll("[^0-9A-Za-z]", "");
    }

    public static String formatEleCode(String orderSourceSn) {
        return formatMeituanCode(orderSourceSn);
    }

    // Printed width

    public static int width(char c) {
        return c < 0x80 ? 1 : 2;
    }

    public static int displayLength(String s) {
        int w = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                w += width(s.charAt(i));
            }
        }
        return w;
    }

    public static int getPrintWidth(String s, boolean doubleWidth, BasePrinter printer) {
        return displayLength(s) * (doubleWidth ? 2 : 1);
    }

    public static int getPrintWidth(String s, BasePrinter printer) {
        return displayLength(s);
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Text padded with padChar on the left to width columns; longer text is kept whole. */
    public static String flushRight(char padChar, int width, String text, BasePrinter printer) {
        text = text == null ? "" : text;
        return repeat(padChar, width - displayLength(text)) + text;
    }

    public static String flushRight(int width, String text, BasePrinter printer) {
        return flushRight(' ', width, text, printer);
    }

    /** A code padded with leading zeros to length characters, as scales expect PLU codes. */
    public static String padLeft(String code, int length) {
        return repeat('0', length - code.length()) + code;
    }

    /** Text padded with padChar on the right to width columns; longer text is kept whole. */
    public static String flushLeft(char padChar, int width, String text, BasePrinter printer) {
        text = text == null ? "" : text;
        return text + repeat(padChar, width - displayLength(text));
    }

    public static String flushLeft(int width, String text, BasePrinter printer) {
        return flushLeft(' ', width, text, printer);
    }

    /** Exactly width columns: longer text is cut, shorter text padded with spaces. */
    public static String fitToWidth(int width, String text, BasePrinter printer) {
        text = text == null ? "" : text;
        int w = 0;
        int i = 0;
        while (i < text.length() && w + width(text.charAt(i)) <= width) {
            w += width(text.charAt(i));
            i++;
        }
        return text.substring(0, i) + repeat(' ', width - w);
    }

    /** Cuts text into pieces of at most width printed columns each. */
    public static List<String> splitByWidth(String text, int width, BasePrinter printer, boolean doubleWidth, boolean superLarge) {
        int scale = doubleWidth || superLarge ? 2 : 1;
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (w + width(c) * scale > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                w = 0;
            }
            line.append(c);
            w += width(c) * scale;
        }
        if (line.length() > 0 || lines.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** Start index of every occurrence of sub in text, in order. */
    public static List<Integer> findAllIndexes(String text, String sub) {
        List<Integer> indexes = new ArrayList<>();
        int index = text.indexOf(sub);
        while (index >= 0) {
            indexes.add(index);
            index = text.indexOf(sub, index + 1);
        }
        return indexes;
    }

    /**
     * text with each key replaced by value; where value is wider than key, as many of the spaces
     * right after it as it overruns are dropped, so the columns after it keep their place.
     */
    public static String replaceAligned(String text, String key, String value) {
        int over = displayLength(value) - displayLength(key);
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(key, from)) >= 0) {
            sb.append(text, from, at).append(value);
            from = at + key.length();
            for (int n = over; n > 0 && from < text.length() && text.charAt(from) == ' '; n--) {
                from++;
            }
        }
        return sb.append(text.substring(from)).toString();
    }

    /** The filters of free text fields such as addresses and remarks: no emoji. */
    public static android.text.InputFilter[] getInputFilters() {
        return new android.text.InputFilter[]{
                cn.valririo.www.valririo_pos_android_new.activity.checkout.PayTicketTagFragment.emojiFilter};
    }

    /** The columns of spaces a template line is indented by. */
    public static int parseWidth(String line) {
        int n = 0;
        while (n < line.length() && line.charAt(n) == ' ') {
            n++;
        }
        return n;
    }

    /** A cloud printer's answer data is the new job's id; none means the job was refused. */
    public static boolean isFailedResult(String data) {
        return isBlank(data);
    }

    public static int countChar(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** Whether a scale barcode layout is chosen: set, and not the "none" option. */
    public static boolean isScaleBarcodeEnabled(String scaleBarcodeType) {
        return hasText(scaleBarcodeType)
                && !cn.valririo.www.app.ManagerApp.getInstance().getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.null_str).equals(scaleBarcodeType);
    }

    /** Bytes as upper-case hex pairs separated by spaces, "12 AB". */
    public static String bytesToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** A card key written as hex, "FFFFFFFFFFFF", as its bytes. */
    public static byte[] toKeyBytes(String hex) {
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }

    /** Whether a unit name is one of the weighing units, such as kg or 斤. */
    public static boolean isWeightUnit(String unitName) {
        return ScaleBarcodeWeightUtil.WEIGHT_UNIT_NAMES.contains(unitName);
    }

    // written from its callers; the tree shows no rule for a NorbeVan template (ReceiptPrintJob)
    public static boolean isNorbeVanTemplate(String template) {
        return false;
    }

    // written from its callers; the tree shows no name encoding for the scale's PLU command
    // (PluScaleSender), so the name is sent as given.
    public static String encodeName(String name) {
        return name;
    }
}
