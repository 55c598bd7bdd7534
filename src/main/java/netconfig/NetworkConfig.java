/*
 * Immutable retry and timeout settings made through the nested Builder. Each setter stores its
 * value and returns the same builder, so calls can be chained, and build copies the builder's
 * current values into a new config.
 */
package netconfig;

/**
 * Retry and timeout settings of the push network client (net.NetworkCenter).
 */
public class NetworkConfig {
    private final boolean retry;
    private final long timeout;

    /**
     * The values are copied here, so later changes to the builder do not reach a config that was
     * already built.
     */
    private NetworkConfig(Builder builder) {
        retry = builder.retry;
        timeout = builder.timeout;
    }

    public static class Builder {
        /**
         * An unset field keeps the Java default: retry false, timeout 0.
         */
        private boolean retry;
        private long timeout;

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
