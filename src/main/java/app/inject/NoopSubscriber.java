/*
 * Stateless singleton subscriber that ignores onProvided; DeferredProvider uses it as its initial
 * subscriber so provide2 can notify without checking for null.
 */
package app.inject;

import provider.Provider;
import provider.Subscriber;

/**
 * 空订阅者。
 */
final class NoopSubscriber implements Subscriber {
    private static final NoopSubscriber INSTANCE = new NoopSubscriber();

    private NoopSubscriber() {
    }

    @SuppressWarnings("unchecked")
    public static Subscriber getInstance() {
        return INSTANCE;
    }

    @Override
    public void onProvided(Provider provider) {
        // no-op.
    }
}
