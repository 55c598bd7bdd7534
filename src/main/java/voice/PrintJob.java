/*
 * Describes one voice announcement that cannot be changed once built. It is filled in through the
 * nested Builder and read back through getters. build copies the builder's current values, so one
 * builder can be changed and built again without touching jobs already made. Fields left unset
 * stay null or false.
 */
package voice;

/**
 * One voice announcement: the scene type (e.g. "daozhang" for a payment received), the pay type
 * and the amount text to be read out.
 */
public class PrintJob {

    private final String payType;
    private final String type;
    private final String amount;
    private final String extra;
    private final boolean repeat;

    private PrintJob(Builder builder) {
        this.payType = builder.payType;
        this.type = builder.type;
        this.amount = builder.amount;
        this.extra = builder.extra;
        this.repeat = builder.repeat;
    }

    public String getPayType() {
        return payType;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * Each setter returns the same builder so calls can chain. Nothing is checked, so a job may
     * carry a null amount, which VoiceTextParser turns into an empty clip list.
     */
    public static class Builder {
        private String payType;
        private String type;
        private String amount;
        private String extra;
        private boolean repeat;

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public PrintJob build() {
            return new PrintJob(this);
        }
    }
}
