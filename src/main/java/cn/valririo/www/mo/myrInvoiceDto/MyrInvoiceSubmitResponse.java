package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrInvoiceSubmitResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rejectedDocuments;
    private String acceptedDocuments;

    public String getRejectedDocuments() {
        return rejectedDocuments;
    }

    public String getAcceptedDocuments() {
        return acceptedDocuments;
    }
}
