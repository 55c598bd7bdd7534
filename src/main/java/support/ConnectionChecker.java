package support;

import settings.AppSettings;

import core.ConnectionBase;

import core.PayMethodCacheHolder;

public class ConnectionChecker extends ConnectionBase {

    // Stores the configured port in the inherited field and creates the instance for it
    public static final PayMethodCacheHolder obtainInstance() {
        // Overwrites the shared inherited port on every call, so the latest configured port always
        // wins.
        port = AppSettings.getSerialLedPort();
        return create(port);
    }
}
