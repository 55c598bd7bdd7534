/*
 * Collects values from several providers into one set, resolving them on the first get. Before
 * that, addProvider only queues providers. Afterwards it calls the provider at once and adds its
 * value to the live set, and the unmodifiable view returned by get shows that addition.
 */
package app.inject;

import provider.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 延迟合并多个提供者的值的集合提供者。
 */
class SetProvider<T> implements Provider<Set<T>> {

    private volatile Set<T> values = null;

    // 尚未解析的Provider
    private volatile Set<Provider<T>> pendingProviders =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    SetProvider(Collection<Provider<T>> providers) {
        pendingProviders.addAll(providers);
    }

    static SetProvider<?> fromCollection(Collection<Provider<?>> c) {
        // The argument must really be a Set; any other Collection makes this cast throw
        // ClassCastException.
        final Set<Provider<?>> providers = (Set<Provider<?>>) c;
        return new SetProvider(providers);
    }

    /**
     * Assigns values only once every pending provider has been resolved. The set is backed by
     * ConcurrentHashMap, so a provider returning null throws, and equal values collapse into one.
     */
    private synchronized void resolvePending() {
        Set<T> resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
        for (Provider<T> provider : pendingProviders) {
            resolved.add(provider.get());
        }
        // Cleared after resolving; from here on addProvider sees values as non-null and never
        // touches this set again.
        pendingProviders = null;
        values = resolved;
    }

    synchronized void addProvider(Provider<T> provider) {
        if (values == null) {
            pendingProviders.add(provider);
        } else {
            // 只在初始化之后添加值
            values.add(provider.get());
        }
    }

    @Override
    public Set<T> get() {
        if (values == null) {
            synchronized (this) {
                if (values == null) {
                    resolvePending();
                }
            }
        }
        return Collections.unmodifiableSet(values);
    }
}
