package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrInvoiceSubmitRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String documents;

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }
}
