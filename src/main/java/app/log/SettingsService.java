package app.log;

import app.config.PrintConfig;

/**
 * A lazily created, synchronized singleton service whose start and stop hand straight to
 * PrintConfig.printManager's own start and stop.
 */
public class SettingsService implements Service2 {
    private static SettingsService instance;

    private SettingsService() {
    }

    public static synchronized SettingsService getInstance() {
        if (instance == null) {
            instance = new SettingsService();
        }
        return instance;
    }

    @Override
    public void start() {

        PrintConfig.printManager.start();
    }

    @Override
    public void stop() {
        PrintConfig.printManager.stop();
    }
}
