package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Invoice number range assigned for a tax period: numbers INVOICESTART to INVOICEEND (digits,
 * compared as text) under the letter prefix INVOICEHEADER, valid in TAXMONTH. REPLY "1" means
 * assigned, otherwise MESSAGE says why. The fields carry the service's own upper-case JSON
 * names.
 */
public class MiRleInvoiceNumberResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String REPLY;
    public String MESSAGE;
    public String TAXMONTH;
    public String INVOICEHEADER;
    public String INVOICESTART;
    public String INVOICEEND;
}
