/*
 * Serializable request body that wraps a list of per-document entries, each holding four strings
 * set through plain accessors. Nothing here encodes, hashes or checks the values, so whoever fills
 * an entry must produce document and documentHash together and keep them matching.
 */
package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;
import java.util.List;

/**
 * Body of an e-invoice submission: one or more documents, each the Base64 of the invoice XML with
 * its SHA-256 hash.
 */
public class MyrInvoiceSubmitRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setDocuments is called; the list is stored and returned by reference, not copied,
     * so later edits to the caller's list show up here.
     */
    private List<DocumentsDTO> documents;

    public List<DocumentsDTO> getDocuments() {
        return documents;
    }

    public void setDocuments(List<DocumentsDTO> documents) {
        this.documents = documents;
    }

    /**
     * One submitted document: format "XML", codeNumber the invoice number.
     */
    public static class DocumentsDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private String format;
        private String document;
        /**
         * Must be computed over the same content as document; no check in this class ties the two
         * together.
         */
        private String documentHash;
        /**
         * Plain string with no format or uniqueness check here.
         */
        private String codeNumber;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getDocument() {
            return document;
        }

        public void setDocument(String document) {
            this.document = document;
        }

        public String getDocumentHash() {
            return documentHash;
        }

        public void setDocumentHash(String documentHash) {
            this.documentHash = documentHash;
        }

        public String getCodeNumber() {
            return codeNumber;
        }

        public void setCodeNumber(String codeNumber) {
            this.codeNumber = codeNumber;
        }
    }
}
