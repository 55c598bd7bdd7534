/*
 * Provider whose target is filled in at most once: it starts with the shared null-returning
 * provider and the no-op subscriber, so get returns null until provide2 installs the real
 * provider, and forwards to it afterwards. provide2 swaps both fields under the instance lock and
 * notifies the captured subscriber after releasing it.
 */
package app.inject;

import androidx.annotation.GuardedBy;

import provider.Provider;
import provider.Subscriber;

/**
 * 延迟提供者。
 * 持有单个提供者，该提供者只能被指定一次。
 */
class DeferredProvider<T> implements Provider<T> {

    private static final Subscriber<Object> NOOP_SUBSCRIBER =
            NoopSubscriber.getInstance();
    private static final Provider<Object> NULL_PROVIDER =
            NullProvider.getInstance();

    @GuardedBy("this")
    private Subscriber<T> subscriber;
    private volatile Provider<T> provider;

    private DeferredProvider(Subscriber<T> subscriber, Provider<T> provider) {
        this.subscriber = subscriber;
        this.provider = provider;
    }

    /**
     * 为此依赖提供一个提供者。
     *
     * @throws IllegalStateException 如果该方法之前已调用
     */
    @SuppressWarnings("unchecked")
    void provide2(Provider<T> provided) {
        // A repeat call finds the provider no longer equal to NULL_PROVIDER and throws.
        if (provider != NULL_PROVIDER) {
            throw new IllegalStateException("provide() can be called only once.");
        }

        Subscriber<T> s;
        synchronized (this) {
            s = subscriber;
            subscriber = null;
            provider = provided;
        }

        // Called outside the lock; with the default no-op subscriber this does nothing.
        s.onProvided(provided);
    }

    @SuppressWarnings("unchecked")
    static <T> DeferredProvider<T> create() {
        return new DeferredProvider<>(
                (Subscriber<T>) NOOP_SUBSCRIBER, (Provider<T>) NULL_PROVIDER);
    }

    @Override
    public T get() {
        return provider.get();
    }

}
