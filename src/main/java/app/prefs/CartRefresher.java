package app.prefs;

import app.config.RamStatic;

/**
 * Brings the sale in the cart up to date after the settings changed (AppSettings.needsRefresh).
 */
public class CartRefresher {

    // written from its callers; the tree shows no rule for the cart refresh: the sale is
    // recalculated under the current settings
    public static void refresh() {
        RamStatic.session.recalculate();
    }
}
