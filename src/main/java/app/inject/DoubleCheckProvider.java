/*
 * Memoizing wrapper: the first get calls the delegate under the instance lock and caches the
 * result, and later calls return the cached value without locking.
 */
package app.inject;

import provider.Provider;

public class DoubleCheckProvider<T> implements Provider<T> {

    /**
     * A private sentinel lets a delegate result of null be cached too, instead of being fetched
     * again.
     */
    private static final Object UNINITIALIZED = new Object();

    // 缓存提供的值
    private volatile Object value = UNINITIALIZED;

    // 代理提供者
    private volatile Provider<T> delegate;

    public DoubleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    value = result;

                    // 完成对值提供后无需在持有代理的引用。
                    delegate = null;
                }
            }
        }
        // noinspection unchecked
        return (T) result;
    }
}
