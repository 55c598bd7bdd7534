/*
 * Request for invoice numbers, wrapping one nested Invoice of public upper-case strings: a
 * function code, the seller id, POSSN, POSID and the system time.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public Invoice Invoice;

    public static class Invoice implements Serializable {

        private static final long serialVersionUID = 1L;
        public String FUNCTIONCODE;
        public String SELLERID;
        public String POSSN;
        public String POSID;
        public String SYSTIME;
    }
}
