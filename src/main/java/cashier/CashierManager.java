package cashier;

import app.db.ProductCheckTable;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;

/**
 * Stock-check (mode 3) list helpers of the cashier screen.
 */
public final class CashierManager {

    private CashierManager() {
    }

    /**
     * A product taken off the check list also loses its saved, not yet planned check row (the
     * rows MainActivity.clearSelectedProducts saves with no plan and no participant).
     */
    public static void removeCheckProduct(MainActivity activity, Product product) {
        // written from its callers; the tree shows no rule for which check rows go with the line
        ProductCheckTable.getInstance().deleteWhere("uid=? AND planUid ISNULL AND participantUid ISNULL",
                new String[]{product.getSdkProduct().getUid() + ""});
    }
}
