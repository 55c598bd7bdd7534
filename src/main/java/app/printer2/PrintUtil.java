package app.printer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Line layout of text receipts for one printer: every line fits the printer's maxLineLen columns,
 * where a character above U+007F takes two columns. Methods taking only text return finished lines
 * that end with the printer's newline; methods taking a width return the bare pieces.
 * In advanced mode titles and centred lines carry ReceiptFormatter's -font / -align tags instead of
 * size commands.
 */
public class PrintUtil {
    // ReceiptFormatter's markup for double width and height, and for centring
    private static final String FONT_LARGE = "-font<large>";
    private static final String ALIGN_CENTER = "-align<center>";
    // ReceiptFormatter's font sizes, by the font type numbers below
    private static final String[] FONT_TAGS = {"", "-font<middle>", "-font<large>", "-font<super>"};

    private final BasePrinter printer;
    private boolean advancedMode;

    public PrintUtil(BasePrinter printer) {
        this.printer = printer;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public static int width(char c) {
        return c < 0x80 ? 1 : 2;
    }

    public static int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += width(s.charAt(i));
        }
        return w;
    }

    private int lineLen() {
        return printer.getMaxLineLen();
    }

    private String nl() {
        return printer.newlineText;
    }

    private static String strip(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\r\\n]+$", "");
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Pieces of text, each at most maxWidth columns wide; line breaks in the text start a new piece. */
    public ArrayList<String> wrapText(String text, int maxWidth) {
        ArrayList<String> pieces = new ArrayList<>();
        for (String part : strip(text).split("\\r?\\n", -1)) {
            StringBuilder sb = new StringBuilder();
            int w = 0;
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (w + width(c) > maxWidth && sb.length() > 0) {
                    pieces.add(sb.toString());
                    sb.setLength(0);
                    w = 0;
                }
                sb.append(c);
                w += width(c);
            }
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /** As wrapText(text, maxWidth); double-width text (the large font) fits half as many columns. */
    public ArrayList<String> wrapLines(String text, int maxWidth, boolean doubleWidth) {
        return wrapText(text, doubleWidth ? maxWidth / 2 : maxWidth);
    }

    /** Lines of the text over the full line, or over half of it when it prints in double width. */
    public ArrayList<String> wrapLines(String text, boolean doubleWidth) {
        return splitByWidth(text, doubleWidth ? lineLen() / 2 : lineLen());
    }

    /** The text broken into pieces of at most maxWidth columns, joined by "\n". */
    public String fitLine(String text, int maxWidth) {
        return String.join("\n", wrapText(text, maxWidth));
    }

    /** Text left-aligned over as many lines as it needs. */
    public ArrayList<String> splitLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : wrapText(text, lineLen())) {
            lines.add(piece + nl());
        }
        return lines;
    }

    public ArrayList<String> splitByWidth(String text, int maxWidth) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : wrapText(text, maxWidth)) {
            lines.add(piece + nl());
        }
        return lines;
    }

    /** Text centred on the line, wrapped first when it is wider than the line. */
    public ArrayList<String> centerLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : wrapText(text, lineLen())) {
            if (advancedMode) {
                lines.add(piece + ALIGN_CENTER + nl());
            } else {
                lines.add(spaces((lineLen() - width(piece)) / 2) + piece + nl());
            }
        }
        return lines;
    }

    /** A title: centred in double width and height, so each line holds half the columns. */
    public ArrayList<String> titleLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        int half = lineLen() / 2;
        for (String piece : wrapText(text, half)) {
            if (advancedMode) {
                lines.add(piece + FONT_LARGE + ALIGN_CENTER + nl());
            } else {
                lines.add(spaces((lineLen() - 2 * width(piece)) / 2) + printer.fontLargeText + piece
                        + printer.normalSizeText + nl());
            }
        }
        return lines;
    }

    /** A dashed line across the paper. */
    public String separatorLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineLen(); i++) {
            sb.append('-');
        }
        return sb.append(nl()).toString();
    }

    public String blankLine() {
        return nl();
    }

    /**
     * Left text at the start and right text at the end of one line. When both do not fit, the left
     * text wraps and the right text ends the last line, or takes a line of its own.
     */
    public ArrayList<String> twoColumnLines(String left, String right) {
        left = strip(left);
        right = strip(right);
        ArrayList<String> lines = new ArrayList<>();
        int len = lineLen();
        int rightWidth = width(right);
        List<String> pieces = wrapText(left, rightWidth >= len ? len : len - rightWidth - 1);
        for (int i = 0; i < pieces.size() - 1; i++) {
            lines.add(pieces.get(i) + nl());
        }
        String last = pieces.get(pieces.size() - 1);
        int gap = len - width(last) - rightWidth;
        if (gap < 1 && !last.isEmpty()) {
            lines.add(last + nl());
            last = "";
            gap = len - rightWidth;
        }
        lines.add(last + spaces(Math.max(gap, 0)) + right + nl());
        return lines;
    }

    /**
     * One row of three columns: the first takes what the last two (of the given widths) leave, the
     * other two are right-aligned in theirs. A first column too wide for its space is cut.
     */
    public String formatThreeColumns(String first, String second, String third, int secondWidth, int thirdWidth) {
        int firstWidth = Math.max(lineLen() - secondWidth - thirdWidth, 1);
        String head = wrapText(strip(first), firstWidth).get(0);
        return head + spaces(firstWidth - width(head)) + padLeft(strip(second), secondWidth)
                + padLeft(strip(third), thirdWidth) + nl();
    }

    /** Three columns with the last two a quarter of the line each. */
    public String formatThreeColumns(String first, String second, String third) {
        return formatThreeColumns(first, second, third, lineLen() / 4, lineLen() / 4);
    }


    /** Three columns where the widths of the first and the last are given. */
    public String formatRow(String first, String second, String third, int firstWidth, int thirdWidth) {
        return formatThreeColumns(first, second, third, Math.max(lineLen() - firstWidth - thirdWidth, 0), thirdWidth);
    }

    /** One row of four columns: the first cut to firstWidth, the second and the last two right-aligned in theirs. */
    public String fourColumnLine(String first, String second, String third, String fourth, int firstWidth, int secondWidth, int lastWidth) {
        String head = wrapText(strip(first), Math.max(firstWidth, 1)).get(0);
        return head + spaces(firstWidth - width(head)) + padLeft(strip(second), secondWidth)
                + padLeft(strip(third), lastWidth) + padLeft(strip(fourth), lastWidth) + nl();
    }

    /** Four columns: the first takes what three sixths of the line leave. */
    public String fourColumns(String first, String second, String third, String fourth) {
        int col = lineLen() / 6;
        return fourColumnLine(first, second, third, fourth, lineLen() - 3 * col, col, col);
    }

    /** Text in double width and height, so each line holds half the columns. */
    public ArrayList<String> largeLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : wrapText(text, lineLen() / 2)) {
            lines.add(printer.DHDW_STR + piece + printer.CLR_HW_STR + nl());
        }
        return lines;
    }

    /** Text in double height over the full line. */
    public ArrayList<String> mediumLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : wrapText(text, lineLen())) {
            lines.add(printer.DH_STR + piece + printer.CLR_H_STR + nl());
        }
        return lines;
    }

    /** Text right-aligned on the line. */
    public ArrayList<String> singleColumnLines(String text) {
        return twoColumnLines("", text);
    }

    /** Three columns: the second ends at leftWidth, the third is right-aligned in the rightWidth after it. */
    public String printTriple(String first, String second, String third, int leftWidth, int rightWidth) {
        String head = wrapText(strip(first), Math.max(leftWidth, 1)).get(0);
        return head + padLeft(strip(second), leftWidth - width(head)) + padLeft(strip(third), rightWidth) + nl();
    }

    /** The printer's initialise command. */
    public ArrayList<String> initLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(new String(printer.initBytes));
        return lines;
    }

    /**
     * The font a template gives a placeholder in advanced mode: 1 middle, 2 large, 3 super, 0 when
     * the placeholder carries no -font tag.
     */
    public static int getFontType(String text, String target) {
        if (text != null) {
            for (int type = FONT_TAGS.length - 1; type > 0; type--) {
                if (text.contains(target + FONT_TAGS[type])) {
                    return type;
                }
            }
        }
        return 0;
    }

    /** The placeholder as the template writes it with that font. */
    public static String getTargetStrWithFontType(int fontType, String target) {
        return target + FONT_TAGS[fontType];
    }

    public String formatWithFontType(int fontType, String text) {
        return text + FONT_TAGS[fontType];
    }

    /** Text cut to the columns its font leaves on a line, one "\n" separated line per piece, each with the font tag. */
    public String splitWithFontType(int fontType, String text) {
        int factor = fontType == 3 ? 3 : fontType == 2 ? 2 : 1;
        StringBuilder sb = new StringBuilder();
        for (String piece : wrapText(text, Math.max(lineLen() / factor, 1))) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(piece).append(FONT_TAGS[fontType]);
        }
        return sb.toString();
    }

    /**
     * The header line of an advanced-mode ReceiptFormatter table of that many columns: the first
     * column takes twice the width of each other one. The table is closed by "#table:end".
     */
    public String getAdvanceTableHeader(int columns) {
        StringBuilder sb = new StringBuilder("#table{2");
        for (int i = 1; i < columns; i++) {
            sb.append(",1");
        }
        return sb.append("}").append(nl()).toString();
    }

    /** One row of a two-column advanced table: left text, right text aligned right, then the mark. */
    public String printStartEndAlignment(String left, String right, String mark) {
        return "#col{0}" + strip(left) + "#col{1}" + strip(right) + "-align<right>" + (mark == null ? "" : mark) + nl();
    }

    /** A promotion's name as printed; a missing name prints as empty. */
    public String promotionString(String name) {
        return name == null ? "" : name;
    }

    /** Column at which the tag starts within its line of the template; 0 when it is absent. */
    public static int getTagIndex(String template, String tag) {
        int at = template.indexOf(tag);
        return at < 0 ? 0 : at - (template.lastIndexOf('\n', at) + 1);
    }

    /** The tag as it stands in a template line after index columns of spaces. */
    public static String getIndentedTag(int index, String tag) {
        return spaces(index) + tag;
    }

    /** Each line of the text after index columns of spaces. */
    public String indent(int index, String text) {
        return spaces(index) + text.replace("\n", "\n" + spaces(index));
    }

    private static String padLeft(String text, int columns) {
        return spaces(Math.max(columns - width(text), 0)) + text;
    }
}
