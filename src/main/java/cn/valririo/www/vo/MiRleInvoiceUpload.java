/*
 * Request body for uploading an invoice: one nested Invoice of public upper-case fields plus B, a
 * list of ProductData lines, each itself a set of public string fields. No field has an accessor,
 * so callers fill and read the fields directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class MiRleInvoiceUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    public Invoice Invoice;

    public static class Invoice implements Serializable {

        private static final long serialVersionUID = 1L;
        public String A1;
        public String A2;
        public String A3;
        public String A4;
        public String A5;
        public String A6;
        public String A22;
        public String A24;
        public String A25;
        public String A26;
        public String A27;
        public String A28;
        public String A30;
        /**
         * The only Invoice field that is not a string; it holds the line items, one ProductData
         * per entry, and stays null until assigned.
         */
        public List<MiRleInvoiceUpload.ProductData> B;
        public String C1;
        public String C2;
        public String C3;
        public String C4;
        public String C5;
        public String C6;
        public String C7;
        public String D1;
        public String D2;
        public String D3;
        public String D4;
    }

    /**
     * Declared beside Invoice rather than inside it, so it is referenced as
     * MiRleInvoiceUpload.ProductData.
     */
    public static class ProductData implements Serializable {

        private static final long serialVersionUID = 1L;
        public String B1;
        public String B2;
        public String B3;
        public String B4;
        public String B5;
        public String B6;
        public String B7;
        public String B13;
    }
}
