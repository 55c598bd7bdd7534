/*
 * Holds one status string from a response, read and written through its accessor pair; it stays
 * null until set.
 */
package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrInvoiceCancelResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
