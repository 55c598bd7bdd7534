/*
 * Stateless singleton whose get returns null; DeferredProvider starts with it and compares against
 * it to reject a second provide2.
 */
package app.inject;

import provider.Provider;

/**
 * 空提供者，总是返回null。
 */
final class NullProvider implements Provider {

    private static final NullProvider INSTANCE = new NullProvider();

    private NullProvider() {
    }

    @Override
    public Object get() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Provider getInstance() {
        return INSTANCE;
    }

}
