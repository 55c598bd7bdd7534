/*
 * Each setting is stored as a string in OptionsStore under a fixed key: the enable flag as "1" or
 * another value, and the id type as a decimal number. The unprefixed getters and saveAccessToken
 * only delegate to the Myr-prefixed methods.
 */
package invoice2;

import android.text.TextUtils;

import app.settings.OptionsStore;

/**
 * Typed accessors for the MyR invoice settings kept in OptionsStore.
 */
public class MyrAuthStore {

    // === Keys ===
    static final String K_ENABLE = "enableMyrInvoice";
    static final String K_TOKEN = "myrAccessToken";
    static final String K_IDTYPE = "myrIdType";
    static final String K_IDVALUE = "myrIdValue";
    static final String K_TIN = "myrTin";

    // === Reads ===
    public static boolean isMyrInvoiceEnabled() {
        // Enabled only when the stored text is exactly "1"; a missing key reads as "0", which
        // gives false.
        return OptionsStore.getString(K_ENABLE, "0").equals("1");
    }

    public static String getMyrAccessToken() {
        return OptionsStore.getString(K_TOKEN);
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
     */
    public static int getMyrIdType() {
        // defaults to "0" when not set
        return Integer.parseInt(OptionsStore.getString(K_IDTYPE, "0"));
    }

    public static String getMyrIdValue() {
        return OptionsStore.getString(K_IDVALUE);
    }

    public static String getMyrTin() {
        return OptionsStore.getString(K_TIN);
    }

    public static String getTin() {
        return getMyrTin();
    }

    public static String getIdValue() {
        return getMyrIdValue();
    }

    public static int getIdTypeIndex() {
        return getMyrIdType();
    }

    public static String getAccessToken() {
        return getMyrAccessToken();
    }

    /** The TIN and the id value are both set. */
    public static boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as empty, so an unset key fails the check.
        return !TextUtils.isEmpty(getMyrTin()) && !TextUtils.isEmpty(getMyrIdValue());
    }

    // === Writes ===
    public static void setMyrInvoiceEnabled(String v) {
        OptionsStore.putString(K_ENABLE, v);
    }

    public static void setMyrAccessToken(String v) {
        OptionsStore.putString(K_TOKEN, v);
    }

    public static void saveAccessToken(String v) {
        setMyrAccessToken(v);
    }

    public static void setMyrIdType(int t) {
        // Stored as a decimal string, e.g. 3 becomes "3", which getMyrIdType parses back.
        OptionsStore.putString(K_IDTYPE, String.valueOf(t));
    }

    public static void setMyrIdValue(String v) {
        OptionsStore.putString(K_IDVALUE, v);
    }

    public static void setMyrTin(String v) {
        OptionsStore.putString(K_TIN, v);
    }
}
