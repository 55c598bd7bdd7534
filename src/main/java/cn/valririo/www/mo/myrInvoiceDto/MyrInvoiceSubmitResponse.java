/*
 * Read-only submission result that splits returned documents into accepted and rejected lists,
 * each entry pairing a uuid with an invoice code number. Values arrive only through reflection or
 * deserialization, because no class here has setters.
 */
package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;
import java.util.List;

public class MyrInvoiceSubmitResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here defaults either list to empty, so each may be null when the response carries
     * none; check before iterating.
     */
    private List<Document> rejectedDocuments;
    private List<Document> acceptedDocuments;

    public List<Document> getRejectedDocuments() {
        return rejectedDocuments;
    }

    public List<Document> getAcceptedDocuments() {
        return acceptedDocuments;
    }

    public static class Document implements Serializable {

        private static final long serialVersionUID = 1L;

        private String uuid;
        private String invoiceCodeNumber;

        public String getUuid() {
            return uuid;
        }

        public String getInvoiceCodeNumber() {
            return invoiceCodeNumber;
        }
    }
}
