// Stand-in for the dispatcher of the terminal's built-in cashier app SDK (the cashier app is not
// available here): a request is handed to no payment app, so no payment is ever made.
package payment;

import android.content.Context;

public class PayDispatcher {
    private static final PayDispatcher INSTANCE = new PayDispatcher();

    public static PayDispatcher getInstance() {
        return INSTANCE;
    }

    public void send(Context context, PayRequest request) {
    }
}
