/*
 * Receives the result of a stock sync for one product. It removes the product's uid from the
 * activity's negativeStockUids, logs any error message, and takes the first returned stock with
 * the same product uid and a non-null value. That stock is written to the database through
 * ProductDao and to every matching product in RamStatic.productCache, and then SellFragmentUpdater
 * runs on the UI thread with it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.text.TextUtils;

import app.config.RamStatic;
import app.db.ProductDao;
import app.log.SdkLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.ListUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class StockSyncCallback implements Function2<ArrayList<ProductStock>, String, Unit> {
    final MainActivity activity;
    final long productUid;
    final Product product;

    @Override
    public Unit invoke(ArrayList<ProductStock> productStocks, String message) {
        // The uid is removed before any check, so it leaves negativeStockUids even when the sync
        // fails or returns nothing.
        activity.negativeStockUids.remove(productUid);
        // A message is only logged; the returned list is still processed.
        if (!TextUtils.isEmpty(message)) {
            SdkLogger.getInstance().debug(activity.tagPrefix + " asyncSyncNegativeProductStock fail,"
                    + " productUid=" + productUid + ", msg=" + message);
        }
        // A null or empty list ends here with no stock changed and no UI update.
        if (ListUtil.isEmpty(productStocks)) {
            SdkLogger.getInstance().debug(activity.tagPrefix + " asyncSyncNegativeProductStock empty result,"
                    + " productUid=" + productUid);
            return null;
        }

        BigDecimal latestStock = null;
        boolean updated = false;
        // Entries for other products or without a stock are skipped, and the loop stops after the
        // first match is applied.
        for (ProductStock stock : productStocks) {
            if (stock.getProductUid() != productUid || stock.getStock() == null) {
                continue;
            }

            latestStock = stock.getStock();
            // The old value is read from the Product passed at construction, before the database
            // and cache are updated, so the log shows the value held before this sync.
            BigDecimal oldStock = product.getSdkProduct().getStock();
            ProductDao.getInstance().updateStock(productUid, latestStock);
            // Null entries and entries without an SdkProduct are skipped; every cached product
            // with this uid is updated, not only the first.
            for (Product cached : RamStatic.productCache) {
                if (cached != null && cached.getSdkProduct() != null
                        && cached.getSdkProduct().getUid() == productUid) {
                    cached.getSdkProduct().setStock(latestStock);
                }
            }
            SdkLogger.getInstance().debug(activity.tagPrefix + " asyncSyncNegativeProductStock success,"
                    + " productUid=" + productUid + ", oldStock=" + oldStock + ", latestStock=" + latestStock);
            updated = true;
            break;
        }

        if (!updated) {
            SdkLogger.getInstance().debug(activity.tagPrefix + " asyncSyncNegativeProductStock no matched stock,"
                    + " productUid=" + productUid);
        }

        if (updated) {
            // The UI update runs only when a stock was applied, so latestStock is non-null here.
            activity.runOnUiThread(new SellFragmentUpdater(this, latestStock));
        }

        return null;
    }

    StockSyncCallback(MainActivity activity, long productUid, Product product) {
        this.activity = activity;
        this.productUid = productUid;
        this.product = product;
    }
}
