package scale.ipc;

/**
 * Bind result; onConnected may receive null when the binder cannot be wrapped.
 */
public interface ServiceCallback {
    void onConnected(ServiceManager serviceManager);

    void onDisconnected();
}
