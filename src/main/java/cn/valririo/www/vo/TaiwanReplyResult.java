package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Answers of the e-invoice service. The fields carry the service's own JSON names, so they are
 * public and keep that spelling.
 */
public class TaiwanReplyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public Reply Reply;

    /**
     * The answer of a call: result "S" is success, otherwise message says what failed. A booking
     * call carries the booked numbers, an upload call the upload's own result.
     */
    public static class Reply implements Serializable {

        private static final long serialVersionUID = 1L;

        public String result;
        public String message;
        public BookeInvNumberResult BookeInvNumberResult;
        public UploadeInvoiceB2CResult UploadeInvoiceB2CResult;
    }

    /**
     * Result of an invoice upload; resultcode "000" is accepted, otherwise resultmsg says why.
     */
    public static class UploadeInvoiceB2CResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public String resultcode;
        public String resultmsg;
    }

    /**
     * Invoice numbers booked for a period (e.g. "11304"). invoicecount "0" means none could be
     * booked, and resultmsg says why.
     */
    public static class BookeInvNumberResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public String period;
        public String invoicecount;
        public String resultmsg;
        public BookingDetails BookingDetails;
    }

    /**
     * The booked numbers, used in order.
     */
    public static class BookingDetails implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<EInvNumber> eInvNumber;
    }

    /**
     * One booked invoice number with its sequence, random number and the encrypted data printed
     * in the invoice's code.
     */
    public static class EInvNumber implements Serializable {

        private static final long serialVersionUID = 1L;

        public String invoicenumber;
        public int sequence;
        public String randomnumber;
        public String encryptdata;
    }
}
