package app.payment.pax;

/**
 * Used when no terminal matches the operation: nothing is sent anywhere, and the screen keeps its
 * own controls (its cancel finishes it).
 */
public class DefaultPaymentHandler extends PaymentHandler {

    @Override
    public void dispatchPending() {
    }
}
