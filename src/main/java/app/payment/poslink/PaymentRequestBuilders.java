package app.payment.poslink;

import com.pax.poslink.PaymentRequest;

/**
 * Fills a terminal payment request for a sale, an auth or a refund of an amount in minor units.
 */
public class PaymentRequestBuilders {
    private static final PaymentRequestBuilders INSTANCE = new PaymentRequestBuilders();

    public static PaymentRequestBuilders getInstance() {
        return INSTANCE;
    }

    public void buildSale(PaymentRequest request, String amount) {
        build(request, "SALE", amount);
    }

    public void buildAuth(PaymentRequest request, String amount) {
        build(request, "AUTH", amount);
    }

    public void buildRefund(PaymentRequest request, String amount) {
        build(request, "RETURN", amount);
    }

    private void build(PaymentRequest request, String transType, String amount) {
        request.TransType = request.ParseTransType(transType);
        request.Amount = amount;
    }
}
