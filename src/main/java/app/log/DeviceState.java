package app.log;

import android.content.Context;

/**
 * Device-state monitor that SystemService runs beside its other client services (not on the
 * ValririoWk, landiWk and sunmiWk app types).
 */
public class DeviceState implements ClientService {

    private final Context context;

    public DeviceState(Context context) {
        this.context = context;
    }

    // written from its callers; the tree shows no rule for which device states it watches, so
    // start and stop only log.
    @Override
    public void start() {
        AppLogger.getInstance().logMessage("DeviceState start");
    }

    @Override
    public void stop() {
        AppLogger.getInstance().logMessage("DeviceState stop");
    }
}
