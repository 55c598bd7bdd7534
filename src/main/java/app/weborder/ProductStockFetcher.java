package app.weborder;

import app.jalsazo.StockTakingSync;

/**
 * Product stock paging: the names the callers use for {@link StockTakingSync}, which does the work.
 */
public class ProductStockFetcher extends StockTakingSync {

    /**
     * When the product stock was last loaded (ms); screens reload it when it is older than five minutes.
     */
    public static long lastFetchTime;

    public static boolean hasPendingProducts(String tag) {
        return syncProductBatch(tag);
    }

    public static void reset() {
        clearProductCache();
    }
}
