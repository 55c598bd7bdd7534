// Stand-in for the Tyro payment terminal integration (its SDK is not available here): no
// transaction is sent and every operation ends as not done.
package app.payment.pax;

public class TyroPayHandler extends PaymentHandler {

    @Override
    public void dispatchPending() {
        cancelOrFinish(null, false);
    }
}
