/*
 * Stores the invoice service's seller ID, POS serial, POS ID and invoice-number text as named
 * strings in OptionsStore, with one getter and setter per key. InvoiceService reads these values
 * each time it builds a request.
 */
package invoice;

import app.settings.OptionsStore;

public class InvoiceConfig {

    public static String getInvoiceNumbers() {
        return OptionsStore.getStringOrNull("miRleInvoiceNumbers");
    }

    public static String getPosId() {
        return OptionsStore.getStringOrNull("miRlePosId");
    }

    public static String getPosSn() {
        return OptionsStore.getStringOrNull("miRlePosSn");
    }

    public static String getSellerId() {
        return OptionsStore.getStringOrNull("miRleSellerId");
    }

    /**
     * Writes empty strings instead of removing the keys. InvoiceService treats empty the same as
     * absent, so after this call requestInvoiceNumber fails at its first check.
     */
    public static void clearAll() {
        setSellerId("");
        setPosId("");
        setPosSn("");
        setInvoiceNumbers("");
    }

    public static void setInvoiceNumbers(String s) {
        OptionsStore.putString("miRleInvoiceNumbers",s);
    }

    public static void setPosId(String s) {
        OptionsStore.putString("miRlePosId",s);
    }

    public static void setPosSn(String s) {
        OptionsStore.putString("miRlePosSn",s);
    }

    public static void setSellerId(String s) {
        OptionsStore.putString("miRleSellerId",s);
    }

}
