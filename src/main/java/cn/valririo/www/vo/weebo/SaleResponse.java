/*
 * Holds the reply of a card sale: merchant, terminal, batch, invoice, card, approval and amount
 * details. All values, amounts and dates included, are kept as plain text, with no parsing or
 * formatting. Because there are no setters or constructor, every field stays null unless filled by
 * other means such as deserialization. Getter names keep the underscores of the field names.
 */
package cn.valririo.www.vo.weebo;

import java.io.Serializable;

public class SaleResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String merchant_id;
    private String terminal_id;
    private String transaction_type;
    private String batch_number;
    private String invoice_number;
    private String card_number;
    private String expiry_date;
    private String retrieval_reference_number;
    private String approval_code;
    private String date_time;
    private String card_label;
    /**
     * Text, not a number; callers parse it themselves if they need arithmetic.
     */
    private String transaction_amount;

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getRetrieval_reference_number() {
        return retrieval_reference_number;
    }

    public String getApproval_code() {
        return approval_code;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getCard_label() {
        return card_label;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }
}
