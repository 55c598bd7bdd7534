/*
 * Static helpers for money and codes: they round amounts under the RoundingType held in
 * RamStatic.roundingType, turn amounts into text at scales and with flags from AppSettings,
 * ClickGuard and IndustryChecks, parse and compare BigDecimals that may be null, and build random
 * numbers and barcodes. Most text output runs through one chain, formatDefault to formatDecimal to
 * formatPlain to formatScaled, which rounds HALF_UP and then strips either trailing zeros or only
 * a trailing dot. The code generators join random digits, sometimes with calcCheckDigit, and retry
 * after a short sleep until ProductDao reports the code unused. No instance state exists; the
 * settings are read again on every call.
 */
package cn.valririo.www.util;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.settings.OperateLogger;
import cn.garravan.valririo.checkout.vo.RoundingType;
import log.Logger2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AmountUtils {
    public static final BigDecimal FIVE_HUNDRED;
    public static final BigDecimal GRAMS_PER_OUNCE;
    public static final BigDecimal GRAMS_PER_POUND;
    public static final BigDecimal HALF;
    public static final BigDecimal HUNDRED;
    public static final BigDecimal HUNDRED_THOUSAND;
    public static final BigDecimal LARGE_WEIGHT_UNIT;
    public static final BigDecimal MEDIUM_WEIGHT_UNIT;
    public static final BigDecimal MINUTES_PER_DAY;
    public static final BigDecimal NEGATIVE_ONE;
    public static final BigDecimal NINE_HUNDRED_NINETY_EIGHT;
    public static final BigDecimal NINE_HUNDRED_NINETY_NINE;
    public static final BigDecimal ONE_HUNDREDTH;
    public static final BigDecimal ONE_TENTH;
    public static final BigDecimal SIXTEEN;
    public static final BigDecimal SIXTY;
    public static final BigDecimal TEN;
    public static final BigDecimal TEN_THOUSAND;
    public static final BigDecimal THOUSAND;
    public static final BigDecimal TINIEST_VALUE;
    public static final BigDecimal TINY_VALUE;
    public static final BigDecimal TWO;
    public static final BigDecimal ZERO_PRICE;
    private static final String[] DIGIT_SYMBOLS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "00", "."};
    /**
     * Pattern with two required integer digits, shared by every call to formatPadded.
     */
    private static DecimalFormat FORMATTER = new DecimalFormat("00.");

    static {
        // Constants are built from ints or decimal strings, so each holds exactly the written
        // value; new BigDecimal(0.1) from a double would carry the binary approximation instead.
        BigDecimal bigDecimal = new BigDecimal(100);
        HUNDRED = bigDecimal;
        TINY_VALUE = new BigDecimal("0.00001");
        ONE_TENTH = new BigDecimal("0.1");
        ONE_HUNDREDTH = new BigDecimal("0.01");
        NEGATIVE_ONE = new BigDecimal(-1);
        THOUSAND = new BigDecimal(1000);
        NINE_HUNDRED_NINETY_EIGHT = new BigDecimal(998);
        NINE_HUNDRED_NINETY_NINE = new BigDecimal(999);
        TWO = new BigDecimal(2);
        FIVE_HUNDRED = new BigDecimal(500);
        HALF = new BigDecimal("0.5");
        GRAMS_PER_POUND = new BigDecimal("453.59237");
        TEN_THOUSAND = new BigDecimal(10000);
        HUNDRED_THOUSAND = new BigDecimal(100000);
        LARGE_WEIGHT_UNIT = new BigDecimal("604.8");
        MEDIUM_WEIGHT_UNIT = new BigDecimal("37.8");
        GRAMS_PER_OUNCE = new BigDecimal("28.3");
        SIXTEEN = new BigDecimal(16);
        TEN = new BigDecimal(10);
        ZERO_PRICE = new BigDecimal("0.00");
        TINIEST_VALUE = new BigDecimal("0.0000001");
        SIXTY = new BigDecimal(60);
        MINUTES_PER_DAY = new BigDecimal(1440);
    }

    public static String createTradeNo() {
        // The trade number is "JJB", the compact date text from DateUtil, the millisecond clock
        // and a two-digit random suffix, all joined without separators.
        String currentDateForNoSplit = DateUtil.getTodayCompactDate();
        // nextInt(90) gives 0..89, so adding 10 keeps the suffix within 10..99 and always two
        // digits wide.
        int a = new Random().nextInt(90) + 10;
        StringBuilder sb = new StringBuilder();
        sb.append("JJB");
        sb.append(currentDateForNoSplit);
        sb.append(System.currentTimeMillis());
        sb.append(a);
        return sb.toString();
    }

    public static String randomFourDigits() {
        // randomInRange(0, 999) draws nextInt(999), so the value is 0..998; %04d pads it, so 7
        // becomes "0007".
        int a = randomInRange(0, 999);
        return String.format("%04d", Integer.valueOf(a));
    }

    public static String randomFiveDigits() {
        // Draws 0..99999 and pads it to five digits, so 42 becomes "00042".
        int a = new Random().nextInt(100000);
        DecimalFormat df = new DecimalFormat("00000");
        return df.format(a);
    }

    public static String generateTimeCode() {
        String ts = System.currentTimeMillis() + "";
        // Keeps the last six digits of the millisecond clock; the three-digit random part brings
        // the code to nine characters.
        String part1 = ts.substring(ts.length() - 6);
        String part2 = String.format("%03d", Integer.valueOf(randomInRange(0, 999)));
        return part1 + part2;
    }

    public static int randomInRange(int min, int max) {
        Random rd = new Random();
        // For (1, 120), nextInt(120) yields 0..119, the modulus by 120 leaves that unchanged, and
        // adding 1 gives 1..120; max must be positive or nextInt throws.
        return rd.nextInt(max) % ((max - min) + 1) + min;
    }

    public static String randomAlphanumeric(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The alphabet has 62 characters, so every index 0..61 can be drawn.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static BigDecimal roundByConfig(BigDecimal price) {
        // A null price comes back as zero rather than throwing; the rounding type is read from
        // RamStatic at each call.
        if (price == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal result = BigDecimal.ZERO;
        if (RamStatic.roundingType == RoundingType.ROUNDING_JIAO) {
            result = price.setScale(1, RoundingMode.HALF_UP);
        } else if (RamStatic.roundingType == RoundingType.ROUNDING_YUAN) {
            result = price.setScale(0, RoundingMode.HALF_UP);
        } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
            // Keeps one decimal and drops the rest toward zero, so 12.39 becomes 12.3.
            result = price.setScale(1, RoundingMode.DOWN);
        } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
            result = price.setScale(0, RoundingMode.FLOOR);
        } else {
            // ROUNDING_FEN and any type not listed above round HALF_UP to two places.
            result = price.setScale(2, RoundingMode.HALF_UP);
        }
        return result;
    }

    public static BigDecimal applyRounding(BigDecimal moneyTemp) {
        RoundingType roundingType = RamStatic.roundingType;
        // Zero and negative amounts skip every rule and come back unchanged, even under
        // ROUNDING_FEN.
        if (moneyTemp.compareTo(BigDecimal.ZERO) <= 0) {
            return moneyTemp;
        }
        if (roundingType == RoundingType.ROUNDING_FEN) {
            return moneyTemp.setScale(2, RoundingMode.HALF_UP);
        }
        if (roundingType == RoundingType.ROUNDING_JIAO) {
            return moneyTemp.setScale(1, RoundingMode.HALF_UP);
        }
        if (roundingType == RoundingType.ROUNDING_YUAN) {
            return moneyTemp.setScale(0, RoundingMode.HALF_UP);
        }
        if (roundingType == RoundingType.WIPE_ZERO_FEN) {
            return moneyTemp.setScale(1, RoundingMode.FLOOR);
        }
        if (roundingType == RoundingType.WIPE_ZERO_JIAO) {
            return moneyTemp.setScale(0, RoundingMode.FLOOR);
        }
        if (roundingType == RoundingType.MEDIAN_DOWN) {
            BigDecimal median = new BigDecimal("0.05");
            // The remainder is the part below a whole tenth: for 12.34 it is 0.04.
            BigDecimal remainder = moneyTemp.remainder(new BigDecimal("0.1"));
            if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                // MEDIAN_DOWN moves a remainder below 0.05 down to the tenth and one above 0.05
                // down to the half tenth: 12.34 becomes 12.30 and 12.37 becomes 12.35, while 12.35
                // stays.
                if (remainder.compareTo(median) < 0) {
                    moneyTemp = moneyTemp.subtract(remainder);
                } else if (remainder.compareTo(median) != 0) {
                    moneyTemp = moneyTemp.subtract(remainder).add(median);
                }
                return moneyTemp;
            }
            return moneyTemp;
        } else if (roundingType == RoundingType.MEDIAN) {
            BigDecimal remainder2 = moneyTemp.remainder(new BigDecimal("0.1"));
            if (remainder2.compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal median2 = new BigDecimal("0.05");
                // MEDIAN sets any nonzero remainder to exactly 0.05, up or down, so 12.31 and
                // 12.38 both become 12.35.
                return moneyTemp.subtract(remainder2).add(median2);
            }
            return moneyTemp;
        } else if (roundingType == RoundingType.MEDIAN_UP) {
            BigDecimal median3 = new BigDecimal("0.05");
            BigDecimal remainder3 = moneyTemp.remainder(new BigDecimal("0.1"));
            if (remainder3.compareTo(BigDecimal.ZERO) != 0) {
                // MEDIAN_UP raises a remainder below 0.05 to 12.x5 and one above it to the next
                // tenth: 12.32 becomes 12.35 and 12.37 becomes 12.40.
                if (remainder3.compareTo(median3) >= 0) {
                    if (remainder3.compareTo(median3) == 0) {
                        return moneyTemp;
                    }
                    return moneyTemp.subtract(remainder3).add(median3).add(median3);
                }
                return moneyTemp.subtract(remainder3).add(median3);
            }
            return moneyTemp;
        } else if (roundingType != RoundingType.THREE_HALF_DOWN) {
            return moneyTemp;
        } else {
            BigDecimal min = new BigDecimal("0.02");
            BigDecimal mid = new BigDecimal("0.05");
            BigDecimal max = new BigDecimal("0.07");
            BigDecimal remainder4 = moneyTemp.remainder(new BigDecimal("0.1"));
            if (remainder4.compareTo(BigDecimal.ZERO) != 0) {
                // THREE_HALF_DOWN: a remainder up to 0.02 drops to the tenth, one up to 0.07 goes
                // to the half tenth, and anything higher rises to the next tenth, so 12.32 becomes
                // 12.30, 12.36 becomes 12.35 and 12.38 becomes 12.40.
                if (remainder4.compareTo(min) <= 0) {
                    return moneyTemp.subtract(remainder4);
                }
                if (remainder4.compareTo(max) <= 0) {
                    return moneyTemp.subtract(remainder4).add(mid);
                }
                return moneyTemp.subtract(remainder4).add(mid).add(mid);
            }
            return moneyTemp;
        }
    }

    public static String randomPrefix() {
        String prefix;
        // asd is 1..120: 20..120 maps to 200..300, 10..19 maps to 40..49 and 1..9 maps to 21..29,
        // so the prefix is always three digits.
        int asd = randomInRange(1, 120);
        if (asd > 19) {
            prefix = String.format("%03d", (asd - 20) + 200);
        } else if (asd > 9) {
            prefix = String.format("%03d", asd + 30);
        } else {
            prefix = String.format("%03d", asd + 20);
        }
        return prefix;
    }

    public static boolean isAllDigits(String str) {
        // The + needs at least one digit, so the empty string fails, and only ASCII 0-9 count.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    public static boolean isDigits(String str) {
        // Scans from the last character and returns true once the index passes the start, so the
        // empty string passes; Character.isDigit also accepts non-ASCII Unicode digits.
        int i = str.length();
        do {
            i--;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    public static boolean isDecimalString(String str) {
        // Only the set of characters is checked: digits and dots in any number and order pass, and
        // so does the empty string.
        int i = str.length();
        do {
            i--;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)) || str.charAt(i) == '.');
        return false;
    }

    public static boolean isPhoneNumber(String str) throws PatternSyntaxException {
        // matches() needs the whole string to be 8 to 11 ASCII digits.
        Pattern p = Pattern.compile("[0-9]{8,11}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isStructuredCode20(String barcode) {
        // A match is exactly 20 digits that begin and end with "00"; null, empty and other lengths
        // fail before the regex runs.
        if (TextUtils.isEmpty(barcode) || barcode.length() != 20) {
            return false;
        }
        Pattern patternN = Pattern.compile("^00\\d{16}00$");
        Matcher matcherN = patternN.matcher(barcode);
        return matcherN.matches();
    }

    public static boolean isEqualDecimal(@Nullable BigDecimal v1, @Nullable BigDecimal v2, BigDecimal defaultValue) {
        // A null side counts as defaultValue, so with a default of 0, null and 0.00 are equal;
        // compareTo ignores scale, so 1.0 equals 1.00. defaultValue must be non-null whenever
        // exactly one side is null.
        if (v1 == null && v2 == null) {
            return true;
        }
        if (v1 == null && v2.compareTo(defaultValue) == 0) {
            return true;
        }
        if (v2 == null && v1.compareTo(defaultValue) == 0) {
            return true;
        }
        if (v1 == null || v2 == null) {
            return false;
        }
        return v1.compareTo(v2) == 0;
    }

    public static BigDecimal parseDecimal(String value, BigDecimal defaultValue) {
        // Null, empty and "." return defaultValue exactly as given; a parse failure returns
        // defaultValue with its trailing zeros stripped, and a good parse strips them too, so
        // "12.500" gives 12.5.
        if (value == null || value.equals("") || value.equals(".")) {
            return defaultValue;
        }
        try {
            return stripZeros(new BigDecimal(value));
        } catch (Exception e) {
            e.printStackTrace();
            return stripZeros(defaultValue);
        }
    }

    public static final int parseIntSafe(String value) {
        // Null and any text Integer.parseInt rejects, such as " 12" or "1.5", give 0.
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String trimTrailingDot(String source) {
        // Drops a final dot only when a dot appears after the first character, so "12." becomes
        // "12".
        if (source.indexOf(".") > 0) {
            source = source.replaceAll("[.]$", "");
        }
        return source;
    }

    public static String trimTrailingZeros(String source) {
        // The dot check keeps integer text such as "100" whole; "12.500" loses "00" to give
        // "12.5", and "12.00" becomes "12." and then "12". Text starting with a dot, like ".50",
        // is left alone.
        if (source.indexOf(".") > 0) {
            source = source.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return source;
    }

    // Barcode check digit: digits from the right, odd positions weighted by 3
    public static int calcCheckDigit(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return -1;
        }
        char[] barcodeArray = barcode.toCharArray();
        int length = barcodeArray.length;
        boolean isOdd = true;
        int sumOfOdd = 0;
        int sumOfEven = 0;
        for (int i = length - 1; i > -1; i--) {
            // Any non-digit character, like an empty barcode, yields -1 instead of a check digit.
            if (!isDigits(barcodeArray[i] + "")) {
                return -1;
            }
            int number = Integer.parseInt(barcodeArray[i] + "");
            if (isOdd) {
                sumOfOdd += number;
            } else {
                sumOfEven += number;
            }
            isOdd = !isOdd;
        }
        // For "123", read from the right: 3 and 1 go to the odd sum (4) and 2 to the even sum; (2
        // + 4*3) % 10 is 4, so the check digit is 10 - 4 = 6.
        int checkNum = (sumOfEven + (sumOfOdd * 3)) % 10;
        if (checkNum == 0) {
            return checkNum;
        }
        return 10 - checkNum;
    }

    public static String formatByMode(BigDecimal amount) {
        // Three fixed decimals when IndustryChecks.isModeSevenOrBakeryOrOne() holds, else the
        // configured-scale text with trailing zeros trimmed.
        if (IndustryChecks.isModeSevenOrBakeryOrOne()) {
            return format3Decimals(amount);
        }
        return formatDefault(amount);
    }

    public static String generateUniqueBarcode(int currentNum) {
        String barcodeForWeightProduct;
        // With the scale setting on the code is five random digits, else "22" plus five digits;
        // each try is checked against ProductDao.
        if (AppSettings.isScaleEnabled()) {
            barcodeForWeightProduct = randomFiveDigits();
        } else {
            barcodeForWeightProduct = generateWeightCode();
        }
        Logger2.debug("chlll barcodeForWeightProduct>>", barcodeForWeightProduct);
        if (!ProductDao.getInstance().isBarcodeUnused(barcodeForWeightProduct)) {
            int currentNum2 = currentNum + 1;
            Logger2.debug("chlll curentNum>>", currentNum2);
            // Retries recurse with a count that rises by one per used code, sleeping 30 ms between
            // tries, and an empty string is returned once the count reaches 99999.
            if (currentNum2 >= 99999) {
                return "";
            }
            SystemClock.sleep(30L);
            return generateUniqueBarcode(currentNum2);
        }
        return barcodeForWeightProduct;
    }

    public static BigDecimal stripZeros(BigDecimal value) {
        String stringValue;
        try {
            // stripTrailingZeros can leave exponent form, such as 1E+2 for 100, so the plain text
            // is taken to see whether a dot remains.
            stringValue = value.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
            stringValue = value.toPlainString();
        }
        if (stringValue == null) {
            OperateLogger.logWarning(value + "去除尾部0出错，设备问题");
            return value;
        } else if (!stringValue.contains(".")) {
            // With no dot the text is parsed again, giving 100 at scale 0 rather than 1E+2.
            return new BigDecimal(stringValue);
        } else {
            // A zero whose plain text still holds a dot is returned as BigDecimal.ZERO; other
            // values get their trailing zeros stripped.
            return value.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : value.stripTrailingZeros();
        }
    }

    public static String generateUniqueOrderId() {
        String prefix;
        while (true) {
            if (IndustryChecks.isTeaIndustry()) {
                // The middle part is four random digits in the tea industry and the nine-character
                // time code elsewhere, so with the three-digit prefix and check digit the ID has 8
                // or 13 characters.
                prefix = randomFourDigits();
            } else {
                prefix = generateTimeCode();
            }
            String id = randomPrefix() + prefix;
            String str = id + calcCheckDigit(id);
            // The loop only ends when ProductDao reports the code unused, with a 10 ms pause
            // between tries.
            if (ProductDao.getInstance().isBarcodeUnused(str)) {
                return str;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static String generateDateCode(Calendar cal) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String dataStr = df.format(new Date(cal.getTimeInMillis()));
        // The random part uses pattern "#", which adds no padding, so after the eight date digits
        // come one to seven random digits and the length varies.
        int a = new Random().nextInt(10000000);
        DecimalFormat df2 = new DecimalFormat("#");
        String s = df2.format(a);
        StringBuilder sb = new StringBuilder();
        sb.append(dataStr);
        sb.append(s);
        return sb.toString();
    }

    // The rule-based goods number (IndustryUtils.useRuleGoodsNo()): the tree shows no rule, so the plain 8-digit code.
    public static String generateRuleGoodsNo() {
        return generateUniqueCode8();
    }

    public static String generateUniqueCode8() {
        String code;
        while (true) {
            // Draws 0..99999999 and pads it to eight digits; a code is accepted only once no
            // product row has it in attribute4, with a 200 ms pause between draws.
            int a = new Random().nextInt(100000000);
            DecimalFormat df = new DecimalFormat("00000000");
            code = df.format(a);
            if (ProductDao.getInstance().queryProducts("attribute4=?", new String[]{code}).size() == 0) {
                break;
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public static long generateLongId() {
        int a = new Random().nextInt(1000000);
        DecimalFormat df = new DecimalFormat("000000");
        String s = df.format(a);
        long ts = System.currentTimeMillis();
        // The millisecond clock's digits and six padded random digits are joined as text before
        // parsing, so the random part fills the low six decimal places.
        return Long.parseLong(ts + s);
    }

    public static String formatAmount(BigDecimal amount) {
        // With AppSettings.enablePrintFooter on, amounts keep two decimals, such as "12.50"; else
        // trailing zeros are trimmed at the configured scale.
        if (AppSettings.enablePrintFooter) {
            return formatFixed2(amount);
        }
        return formatDefault(amount);
    }

    public static String formatTwoDecimals(BigDecimal amount) {
        // Two places with trailing zeros trimmed, so 12.50 gives "12.5" and null gives "0".
        return formatPlain(amount, "0", 2);
    }

    public static String formatQuantity(BigDecimal amount) {
        if (amount == null) {
            return "0";
        }
        // Whole quantities print without decimals (3.000 gives "3"); others keep five HALF_UP
        // places untrimmed, so 1.5 gives "1.50000".
        if (isIntegerValue(amount)) {
            return amount.intValue() + "";
        }
        return amount.setScale(5, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toPlainStringOrZero(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        return value.toPlainString();
    }

    public static String formatMoney(BigDecimal amount) {
        if (amount == null) {
            return "0";
        }
        // When ClickGuard.isFixedTwoDecimals() holds, two decimals are kept, so 12.5 gives
        // "12.50".
        if (ClickGuard.isFixedTwoDecimals()) {
            return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        return formatDefault(amount);
    }

    public static String formatWithRounding(BigDecimal amount) {
        String amountStr;
        if (amount == null) {
            return "0";
        }
        // Rounds with the same branches as roundByConfig, but straight to text; under
        // ROUNDING_JIAO 12.34 gives "12.3".
        if (RamStatic.roundingType == RoundingType.ROUNDING_JIAO) {
            amountStr = amount.setScale(1, RoundingMode.HALF_UP).toPlainString();
        } else if (RamStatic.roundingType == RoundingType.ROUNDING_YUAN) {
            amountStr = amount.setScale(0, RoundingMode.HALF_UP).toPlainString();
        } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
            amountStr = amount.setScale(1, RoundingMode.DOWN).toPlainString();
        } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
            amountStr = amount.setScale(0, RoundingMode.FLOOR).toPlainString();
        } else {
            amountStr = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        // Fixed-two-decimal mode drops only a trailing dot, so "12.50" stays; otherwise it becomes
        // "12.5".
        if (ClickGuard.isFixedTwoDecimals()) {
            return trimTrailingDot(amountStr);
        }
        return trimTrailingZeros(amountStr);
    }

    public static String formatFixed2(BigDecimal amount) {
        if (amount == null) {
            // Null prints as "0.00", so this path always shows two places, unlike the trimming
            // formatters that return "0".
            return "0.00";
        }
        String result = null;
        try {
            result = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            OperateLogger.logWarning(amount + "转字符串出错，设备问题");
            return amount.toString();
        }
        return trimTrailingDot(result);
    }

    public static String formatDefault(BigDecimal value) {
        return formatDecimal(value, "0");
    }

    public static String formatScaled(BigDecimal value, String zeroDefault, int scale, boolean trimZeros) {
        // Null returns zeroDefault; trimZeros picks trimTrailingZeros, giving "12.5" from 12.50,
        // or trimTrailingDot, which keeps "12.50".
        if (value == null) {
            return zeroDefault;
        }
        String amountStr = null;
        try {
            amountStr = value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
            amountStr = value.setScale(scale, RoundingMode.HALF_UP).toString();
        }
        if (amountStr == null) {
            OperateLogger.logWarning(value + "转字符串出错，设备问题");
            return value.toString();
        } else if (trimZeros) {
            return trimTrailingZeros(amountStr);
        } else {
            return trimTrailingDot(amountStr);
        }
    }

    /**
     * Result scale comes from AppSettings.decimalPlaces with HALF_UP; at two places 10 / 3 gives
     * 3.33.
     */
    public static final BigDecimal divideScaled(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        // A zero or null divisor, or a null
        // dividend, yields 0 rather than throwing.
        return a.divide(b, AppSettings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Fixed nine places HALF_UP: 1 / 3 gives 0.333333333, and 2 / 3 gives 0.666666667.
     */
    public static final BigDecimal divideHighPrecision(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        return a.divide(b, 9, BigDecimal.ROUND_HALF_UP);
    }

    // Reads the first 15 hex digits of the MD5 of the lower-cased value as a number
    public static long hashToLong(String value) {
        if (value == null || value.trim().equals("")) {
            return 0L;
        }
        // CryptoUtil2.md5 returns upper-case hex, which the loop lower-cases before reading each
        // character.
        String stringMd5 = CryptoUtil2.md5(value.toLowerCase());
        String stringMd52 = stringMd5.substring(0, 15);
        Logger2.debug("chl", "stringMd5 ==" + stringMd52);
        int stringsize = stringMd52.length();
        long totallong = 0;
        int inverV = stringsize - 1;
        int i = 0;
        while (true) {
            if (i >= stringsize || inverV < 0) {
                break;
            }
            long getLong = stringMd52.toLowerCase().charAt(i);
            // '0'..'9' map to 0..9 and 'a'..'f' map to 10..15, since 'a' is 97 and 97 - 87 = 10; a
            // character outside digits and lower-case letters makes the whole result 0.
            if (getLong >= 48 && getLong <= 57) {
                getLong -= 48;
            } else if (getLong < 97 || getLong > 122) {
                return 0L;
            } else {
                getLong -= 87;
            }
            totallong += getLong * pow16(inverV);
            i++;
            inverV--;
        }
        // Fifteen hex digits hold at most 60 bits, so the sum never reaches the sign bit; for
        // "00000000000000a" the result is 10.
        return Math.abs(totallong);
    }

    public static BigDecimal nullToZero(BigDecimal bigDecimal) {
        return bigDecimal == null ? BigDecimal.ZERO : bigDecimal;
    }

    public static boolean isIntegerValue(BigDecimal bd) {
        // 2.00 strips to scale 0 and 100 to scale -2, both whole; 2.5 keeps scale 1 and is not.
        // Null is not whole.
        if (bd == null) {
            return false;
        }
        return bd.stripTrailingZeros().scale() <= 0;
    }

    public static boolean isNonZero(BigDecimal bd) {
        // Null counts as zero here and in isZero, so the two always give opposite answers.
        return (bd == null || bd.compareTo(BigDecimal.ZERO) == 0) ? false : true;
    }

    public static final boolean isZero(BigDecimal bd) {
        return bd == null || bd.compareTo(BigDecimal.ZERO) == 0;
    }

    public static long pow16(int inverV) {
        // Recursive power of 16 for a non-negative exponent: pow16(2) is pow16(1) * 16 = 256.
        if (inverV == 0) {
            return 1L;
        }
        if (inverV == 1) {
            return 16L;
        }
        return pow16(inverV - 1) * 16;
    }

    public static BigDecimal parseDecimalOrZero(String value) {
        return parseDecimal(value, BigDecimal.ZERO);
    }

    public static String format3Decimals(BigDecimal value) {
        // Three HALF_UP places, untrimmed: 1.2345 gives "1.235" and 2 gives "2.000".
        return value.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    public static String generateWeightCode() {
        // Seven characters: "22" then five padded random digits.
        return "22" + randomFiveDigits();
    }

    public static String formatPadded(int num) {
        // Pads to at least two integer digits, so 5 begins with "05".
        return FORMATTER.format(num);
    }

    public static BigDecimal roundToSettingScale(BigDecimal value) {
        // Keeps the value numeric, unlike formatDecimal, at the AppSettings.decimalPlaces scale.
        return value.setScale(AppSettings.decimalPlaces, RoundingMode.HALF_UP);
    }

    public static BigDecimal round2(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    public static String formatDecimal(BigDecimal value, String zeroDefault) {
        // Trailing zeros are always trimmed here; the scale follows AppSettings.decimalPlaces at
        // each call.
        return formatPlain(value, zeroDefault, AppSettings.decimalPlaces);
    }

    public static String formatPlain(BigDecimal value, String zeroDefault, int scale) {
        return formatScaled(value, zeroDefault, scale, true);
    }

    public static BigDecimal round3(BigDecimal value) {
        return value.setScale(3, RoundingMode.HALF_UP);
    }

    // Constants and helpers above under the other names callers use.
    public static final BigDecimal FULL_DISCOUNT = HUNDRED, DEFAULT_DISCOUNT = HUNDRED, ONE_HUNDRED = HUNDRED,
            hundred = HUNDRED, BigDecimal_100 = HUNDRED, PERCENT_BASE = HUNDRED, DISCOUNT_BASE = HUNDRED,
            RATE_BASE = HUNDRED, BASE_RATE = HUNDRED, defaultDiscount = HUNDRED,
            ZERO = BigDecimal.ZERO, zeroAmount = BigDecimal.ZERO, BigDecimal_000 = BigDecimal.ZERO,
            one = BigDecimal.ONE, FACTOR_ONE = THOUSAND, MAX_QTY = NINE_HUNDRED_NINETY_EIGHT,
            maxQty = NINE_HUNDRED_NINETY_EIGHT, MAX_SALE_QTY = NINE_HUNDRED_NINETY_EIGHT, MIN_QTY = NINE_HUNDRED_NINETY_EIGHT,
            ITEM_WEIGHT = HALF, DEFAULT_QTY = BigDecimal.ZERO, DEFAULT_AMOUNT = BigDecimal.ZERO,
            ACCURACY_DEFAULT = HUNDRED, centAccuracy = HUNDRED, ACCURACY_LOW = HUNDRED, ACCURACY_TENTH = TEN,
            unitAccuracy = TEN, ACCURACY_HIGH = TEN, ACCURACY_ALT = THOUSAND, milliAccuracy = THOUSAND,
            TAX_DIVISOR = new BigDecimal("1.05"), TAX_RATE = new BigDecimal("0.05");
    /** config 2401's rate in percent: all of it while the option is on, none by default. */
    public static final BigDecimal RATE_ENABLED = HUNDRED, RATE_DEFAULT = BigDecimal.ZERO;

    public static BigDecimal fromDouble(double value) {
        // valueOf goes through the double's shortest text, so 0.1 becomes exactly 0.1 instead of
        // the binary expansion.
        return BigDecimal.valueOf(value);
    }

    // Grams per weighing unit (kg, jin, pound, Hong Kong catty, tael, ounce) and the sixteenths a
    // catty or pound is divided into; the same figures as ScaleBarcodeWeightUtil's unit table.
    public static final BigDecimal FACTOR_TEN = new BigDecimal("500"), FACTOR_HUNDRED = new BigDecimal("453.59237"),
            FACTOR_SMJ = new BigDecimal("604.8"), FACTOR_LIANG = new BigDecimal("37.8"),
            FACTOR_ANSHI = new BigDecimal("28.3"), SUBUNIT_RATIO = new BigDecimal(16);

    /** The grams-per-unit text of a weighing unit as a number. */
    public static BigDecimal unitFactorOf(String grams) {
        // Text that is not a number throws NumberFormatException; nothing is caught.
        return new BigDecimal(grams);
    }

    public static String toNullableDbString(BigDecimal value) {
        // Null stays null instead of becoming the text "null".
        return value == null ? null : value.toPlainString();
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return a.multiply(b);
    }

    // The same formats for amount text that was already formatted once.
    public static String formatDefault(String value) {
        // Parsing goes through parseDecimalOrZero, so unparsable text prints as the formatted zero
        // instead of throwing.
        return formatDefault(parseDecimalOrZero(value));
    }

    public static String formatMoney(String value) {
        return formatMoney(parseDecimalOrZero(value));
    }

    public static String formatAmount(String value) {
        return formatAmount(parseDecimalOrZero(value));
    }

    /** The discount rate where none is given: full price. */
    public static final BigDecimal UNSEPCIFIED_RATE = HUNDRED;

    /** The percent scale a discount rate is given in. */
    public static final BigDecimal scale = HUNDRED;

    /** A whole count above one, which prints as one label per piece. */
    public static boolean shouldSplitQuantity(BigDecimal qty) {
        // 3.00 passes because trailing zeros are stripped first; 1 and 2.5 do not.
        return qty.compareTo(BigDecimal.ONE) > 0 && isIntegerValue(qty);
    }

    /** The smallest amount difference worth showing: one cent. */
    public static BigDecimal getMinDifference() {
        return ONE_HUNDREDTH;
    }

    /** The text with its ASCII digits written in the digits of the default locale. */
    public static String localizeDigits(String text) {
        // Each ASCII digit is shifted up from the locale's zero, which assumes the locale's ten
        // digits follow its zero in order; with an Arabic-Indic zero, "5" becomes U+0665.
        char zero = java.text.DecimalFormatSymbols.getInstance().getZeroDigit();
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.setCharAt(i, (char) (zero + (c - '0')));
            }
        }
        return sb.toString();
    }

    /** The one-based number that heads an item of a list, "2. " for the second. */
    public static String indexPrefix(int number) {
        return number + ". ";
    }

    public static BigDecimal roundToInteger(BigDecimal value) {
        // Whole number, half up: 2.5 becomes 3 and -2.5 becomes -3.
        return value.setScale(0, RoundingMode.HALF_UP);
    }

    // written from its callers; the tree shows no rule for a member dynamic code, so none is one
    public static boolean isDynamicCode(String code) {
        return false;
    }
}
