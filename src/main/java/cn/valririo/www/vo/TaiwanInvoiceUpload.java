/*
 * Holds the request body for an invoice service: Request carries caller details and three
 * payloads, for booking invoice numbers, uploading an invoice and cancelling one. Every field is a
 * public String that is read and written directly, amounts and dates included, so no format or
 * number check happens here. The nested types are static and Serializable, so each part can be
 * built on its own.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class TaiwanInvoiceUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The field shares its name with the nested Request type; Java keeps field and type names
     * apart, so both resolve.
     */
    public Request Request;

    public static class BookeInvNumber implements Serializable {

        private static final long serialVersionUID = 1L;
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String booklet;
    }

    public static class OrderItems implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * A raw ArrayList with no element type, so the compiler accepts any element, and each item
         * read back must be cast, for example to ProductItem.
         */
        public ArrayList ProductItem;
    }

    public static class ProductItem implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * quantity, amount and unitprice are strings, so any arithmetic on them needs parsing
         * first; nothing here keeps amount equal to quantity times unitprice.
         */
        public String quantity;
        public String amount;
        public String sequencenumber;
        public String productcode;
        public String description;
        public String remark;
        public String unitprice;
        public String unit;
        public String productImgPath;

        /**
         * The only accessor in these classes; productImgPath is also public, so this setter and a
         * direct write have the same effect.
         */
        public void setProductImgPath(String productImgPath) {
            this.productImgPath = productImgPath;
        }
    }

    public static class Request implements Serializable {

        private static final long serialVersionUID = 1L;
        public String rid;
        public String pname;
        public String pid;
        public String rseq;
        public String time;
        public String opr;
        public String operid;
        public TaiwanInvoiceUpload.BookeInvNumber BookeInvNumber;
        public TaiwanInvoiceUpload.UploadCanceleInvoiceB2C UploadCanceleInvoiceB2C;
        /**
         * Nothing here requires exactly one of the three payloads to be set; every non-null one is
         * carried.
         */
        public TaiwanInvoiceUpload.UploadeInvoiceB2C UploadeInvoiceB2C;
    }

    public static class UploadCanceleInvoiceB2C implements Serializable {

        private static final long serialVersionUID = 1L;
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String track;
        public String einvno;
        public String einvdatetime;
        public String einvcanceldatetime;
        public String einvcancelreason;
    }

    public static class UploadeInvoiceB2C implements Serializable {

        private static final long serialVersionUID = 1L;
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String track;
        public String einvno;
        public String einvdatetime;
        public String orderid;
        public String orderdatetime;
        public String buyervatid;
        public String einvtype;
        public String donatemark;
        public String printmark;
        public String randomnumber;
        public String freetaxsalesamount;
        public String zerotaxsalesamount;
        public String taxtype;
        public String customsclearancemarkenum;
        public String taxrate;
        public String totalamount;
        public String taxamount;
        public String saleamount;
        public String itemCount;
        public TaiwanInvoiceUpload.OrderItems OrderItems;
    }
}
