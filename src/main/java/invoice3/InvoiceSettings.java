/*
 * Gives static read and write access to the invoice service's identity settings, all kept in
 * OptionsStore under fixed string keys. Each getter reads one key and returns null when that key
 * was never stored, except the sequence number, which defaults to "0". Each setter writes straight
 * through. Every key literal appears in both its getter and its setter, so renaming a key means
 * changing both.
 */
package invoice3;

import app.settings.OptionsStore;

public class InvoiceSettings {

    public static String getBookInvoiceNumbers() {
        return OptionsStore.getStringOrNull("BookInvoiceNumbers");
    }

    public static String getInvoiceBranchNo() {
        return OptionsStore.getStringOrNull("InvoiceBranchNo");
    }

    public static String getInvoiceBusinessId() {
        return OptionsStore.getStringOrNull("InvoiceBusinessId");
    }

    public static String getInvoicePName() {
        return OptionsStore.getStringOrNull("InvoicePName");
    }

    public static String getInvoicePid() {
        return OptionsStore.getStringOrNull("InvoicePid");
    }

    public static String getInvoicePosNo() {
        return OptionsStore.getStringOrNull("InvoicePosNo");
    }

    public static String getInvoiceRid() {
        return OptionsStore.getStringOrNull("InvoiceRid");
    }

    /** The hex AES key for the invoice QR code; null when never stored. */
    public static String getInvoiceAesKey() {
        return OptionsStore.getStringOrNull("InvoiceAesKey");
    }

    public static String getInvoiceSequenceNumber() {
        // The counter is held as text, so callers must parse it; "0" is returned until a value is
        // first stored.
        return OptionsStore.getStringOrDefault("InvoiceSequenceNumber", "0");
    }

    /**
     * Clears the identity settings by writing empty strings rather than removing keys;
     * InvoiceUploader tests them with TextUtils.isEmpty, which treats empty and null alike. The
     * AES key is not among the keys reset.
     */
    public static void resetAll() {
        setInvoiceRid("");
        setInvoicePName("");
        setInvoiceBusinessId("");
        setInvoiceBranchNo("");
        setInvoicePosNo("");
        setInvoicePid("");
        setBookInvoiceNumbers("");
        setInvoiceSequenceNumber("0");
    }

    public static void setBookInvoiceNumbers(String str) {
        OptionsStore.putString("BookInvoiceNumbers", str);
    }

    public static void setInvoiceBranchNo(String str) {
        OptionsStore.putString("InvoiceBranchNo", str);
    }

    public static void setInvoiceBusinessId(String str) {
        OptionsStore.putString("InvoiceBusinessId", str);
    }

    public static void setInvoicePName(String str) {
        OptionsStore.putString("InvoicePName", str);
    }

    public static void setInvoicePid(String str) {
        OptionsStore.putString("InvoicePid", str);
    }

    public static void setInvoicePosNo(String str) {
        OptionsStore.putString("InvoicePosNo", str);
    }

    public static void setInvoiceRid(String str) {
        OptionsStore.putString("InvoiceRid", str);
    }

    public static void setInvoiceSequenceNumber(String str) {
        OptionsStore.putString("InvoiceSequenceNumber", str);
    }
}
