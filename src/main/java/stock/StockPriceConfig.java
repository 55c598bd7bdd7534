package stock;

/**
 * Whether stock-out (mode 4) keeps a price map per product (RamStatic.priceByProductUid).
 */
public class StockPriceConfig {

    // Only read in the tree (MainSearchFragment), never set: plain default.
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
