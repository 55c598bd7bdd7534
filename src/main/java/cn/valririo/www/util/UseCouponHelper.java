package cn.valririo.www.util;

import java.math.BigInteger;

/**
 * Card data type 4 of CardUtil ("hex2ten", beside type 5 "hex2ten_normal").
 */
public class UseCouponHelper {

    // written from its callers; the tree shows no rule for type 4 beyond its name: the hex is read
    // little-endian (byte pairs reversed), as type 3 reads the raw bytes, then given in decimal.
    public static String convertCardData(String hex) {
        StringBuilder reversed = new StringBuilder(hex.length());
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            reversed.append(hex, i, i + 2);
        }
        try {
            return new BigInteger(reversed.toString(), 16).toString();
        } catch (NumberFormatException e) {
            // Not hex (or empty): no card data, as CardUtil treats an empty result.
            return null;
        }
    }
}
