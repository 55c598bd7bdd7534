/*
 * Mirrors a nested payment response: paymentResponse holds a list of receipts, each receipt holds
 * one output content, and each content holds a list of text lines. Reaching a line means calling
 * getPaymentResponse, getPaymentReceipt, getOutputContent, getOutputText and then getText, and any
 * level along the way may be null or empty.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.util.List;

public class AdyenOrderPayResDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private PaymentResponse paymentResponse;

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    /**
     * The nested classes declare no serialVersionUID, so Java computes one for each from its class
     * shape.
     */
    public static class PaymentResponse implements Serializable {
        private List<PaymentReceipt> paymentReceipt;

        public List<PaymentReceipt> getPaymentReceipt() {
            return paymentReceipt;
        }
    }

    public static class PaymentReceipt implements Serializable {
        private OutputContent outputContent;

        public OutputContent getOutputContent() {
            return outputContent;
        }
    }

    public static class OutputContent implements Serializable {
        private List<OutputText> outputText;

        public List<OutputText> getOutputText() {
            return outputText;
        }
    }

    public static class OutputText implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
