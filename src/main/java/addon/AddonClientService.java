package addon;

import app.log.AppLogger;
import app.log.ClientService;

/**
 * Client service that SystemService adds when config.AppSettings.enableNoPrint is on.
 */
public class AddonClientService implements ClientService {

    private static final AddonClientService instance = new AddonClientService();

    public static AddonClientService getInstance() {
        return instance;
    }

    // written from its callers; the tree shows no rule for what the no-print addon service does,
    // so start and stop only log.
    @Override
    public void start() {
        AppLogger.getInstance().logMessage("AddonClientService start");
    }

    @Override
    public void stop() {
        AppLogger.getInstance().logMessage("AddonClientService stop");
    }
}
