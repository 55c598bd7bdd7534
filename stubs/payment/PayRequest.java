// Stand-in for the payment request of the terminal's built-in cashier app SDK (not available
// here): it only carries the values the app sets.
package payment;

public class PayRequest {
    private final String channel;
    private final String type;
    private final String amount;
    private final Object listener;
    private final boolean silent;

    private PayRequest(Builder builder) {
        channel = builder.channel;
        type = builder.type;
        amount = builder.amount;
        listener = builder.listener;
        silent = builder.silent;
    }

    public static class Builder {
        private String channel;
        private String type;
        private String amount;
        private Object listener;
        private boolean silent;

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder listener(Object listener) {
            this.listener = listener;
            return this;
        }

        public Builder silent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public PayRequest build() {
            return new PayRequest(this);
        }
    }
}
