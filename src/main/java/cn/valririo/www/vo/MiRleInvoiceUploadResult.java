package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Answer of the invoice upload service. REPLY "1" means accepted; otherwise ERROR_CODE and
 * MESSAGE say why (E10 and E31 are invoice number errors). The fields carry the service's own
 * upper-case JSON names.
 */
public class MiRleInvoiceUploadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String REPLY;
    public String ERROR_CODE;
    public String MESSAGE;
}
