/*
 * parse normalises the amount text and adds the scene clip only for the type "daozhang". It then
 * reads the whole part through readInteger and the fraction one digit at a time after 点. A missing
 * or unparsable amount gives an empty list instead.
 */
package voice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a voice job into the clip keys SoundPlayer plays in order: the scene clip, the amount
 * read digit by digit with its units, then 元. The keys are the ones SoundPlayer maps to clips.
 */
public class VoiceTextParser {

    private static final String[] DIGITS = {"\u96f6", "\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9646", "\u67d2", "\u634c", "\u7396"};
    private static final String[] UNITS = {"", "\u62fe", "\u4f70", "\u4edf"};
    private static final String[] SECTIONS = {"", "\u4e07", "\u4ebf"};
    private static final String DOT = "\u70b9";
    private static final String YUAN = "\u5143";
    private static final String ARRIVED = "#";

    public static List<String> parse(PrintJob job) {
        List<String> texts = new ArrayList<>();
        if (job == null || job.getAmount() == null) {
            return texts;
        }
        BigDecimal amount;
        try {
            // abs drops any sign, so "-12.5" is read as 12.5, and trim lets surrounding spaces
            // through.
            amount = new BigDecimal(job.getAmount().trim()).abs();
        } catch (NumberFormatException e) {
            return texts;
        }
        if ("daozhang".equals(job.getType())) {
            texts.add(ARRIVED);
        }
        // Stripping zeros before toPlainString turns "12.50" into "12.5" and "100.00" into "100",
        // so no trailing 零 is read and whole amounts get no 点.
        amount = amount.stripTrailingZeros();
        String plain = amount.toPlainString();
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        texts.addAll(readInteger(integer));
        if (dot >= 0) {
            texts.add(DOT);
            for (char c : plain.substring(dot + 1).toCharArray()) {
                texts.add(DIGITS[c - '0']);
            }
        }
        texts.add(YUAN);
        return texts;
    }

    /** Reads a whole number in sections of four digits, e.g. 10500 as 壹万零伍佰. */
    private static List<String> readInteger(String integer) {
        List<String> texts = new ArrayList<>();
        long value = Long.parseLong(integer);
        if (value == 0) {
            texts.add(DIGITS[0]);
            return texts;
        }
        List<Integer> sections = new ArrayList<>();
        while (value > 0) {
            // Splits the number into base-10000 groups, lowest first: 10500 gives [500, 1].
            sections.add((int) (value % 10000));
            value /= 10000;
        }
        // Marks that a 零 is owed before the next spoken digit. It is set by zero digits or zero
        // groups only after something has already been read, so leading zeros stay silent.
        boolean pendingZero = false;
        for (int s = sections.size() - 1; s >= 0; s--) {
            int section = sections.get(s);
            if (section == 0) {
                pendingZero = !texts.isEmpty();
                continue;
            }
            // A later group under 1000 needs a leading 零. Tracing 10500: group 1 gives 壹 then 万,
            // and group 500 gives 零 伍 佰; its trailing zeros add nothing because no digit follows.
            if (!texts.isEmpty() && section < 1000) {
                pendingZero = true;
            }
            for (int u = 3; u >= 0; u--) {
                int digit = section / (int) Math.pow(10, u) % 10;
                if (digit == 0) {
                    pendingZero = pendingZero || !texts.isEmpty();
                    continue;
                }
                if (pendingZero) {
                    texts.add(DIGITS[0]);
                    pendingZero = false;
                }
                texts.add(DIGITS[digit]);
                texts.add(UNITS[u]);
            }
            // The index is capped at 亿; the empty marker for the lowest group is removed below.
            texts.add(SECTIONS[Math.min(s, SECTIONS.length - 1)]);
            pendingZero = false;
        }
        // Drops the empty unit strings for the ones place and the lowest group.
        texts.removeIf(String::isEmpty);
        return texts;
    }
}
