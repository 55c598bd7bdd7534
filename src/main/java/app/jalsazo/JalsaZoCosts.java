/*
 * Builds the stock deduction list for a combo product. It loads the combo's item rows for dining
 * mode 0, 1 or unset and turns each into a StockCost holding the item product, unit, quantity and
 * item row uid. If the joined lookup cannot load any item product, a toast gives the reason and
 * the whole result is null, so callers get either every item or nothing.
 */
package app.jalsazo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

import app.ui.ResourceUtil;

import java.util.ArrayList;

import app.db.CaseProductItemDao;
import app.db.ProductDao;

/**
 * 根据组合商品uid生成其原材料的扣库存成本列表，有原材料不可用时提示并返回null
 */
public class JalsaZoCosts {

    public static ArrayList<StockCost> buildStockCosts(long headerUid) {
        ArrayList<SdkCaseProductItem> items = CaseProductItemDao.getInstance().query("caseProductUid=? AND (diningMode=0 OR diningMode=1 OR diningMode IS NULL)", new String[]{headerUid + ""});
        ArrayList<StockCost> stockCosts = new ArrayList<>(items.size());
        for (SdkCaseProductItem item : items) {
            long itemProductUid = item.getCaseItemProductUid();
            SdkProduct _p = ProductDao.getInstance().findByUidJoined(itemProductUid);
            if (_p == null) {
                // Looks the product up again without the join only to explain the failure. Enable
                // 0 reports disabled, -1 reports deleted, other values show no toast, and no row
                // at all reports the uid as not found.
                SdkProduct product = ProductDao.getInstance().searchOne("uid=?", new String[]{"" + itemProductUid});
                if (product != null) {
                    String tip = product.getName();
                    int enable = product.getEnable();
                    if (enable == 0) {
                        ManagerApp.getInstance().showTextToast(ResourceUtil.getFormattedString(R.string.has_been_disabled, tip));
                    } else if (enable == -1) {
                        ManagerApp.getInstance().showTextToast(ResourceUtil.getFormattedString(R.string.has_been_delete, tip));
                    }
                } else {
                    ManagerApp.getInstance().showTextToast(
                            ResourceUtil.getFormattedString(R.string.product_cannot_be_found_by_uid, "" + itemProductUid));
                }
                stockCosts.clear();
                return null;
            }
            StockCost stockCost = new StockCost();
            stockCost.setProductUid(itemProductUid);
            stockCost.setProductUnitQuantity(item.getCaseItemProductQuantity());
            stockCost.setProductUnitUid(item.getCaseItemProductUnitUid());
            // The case product uid here is the item row's own uid, not headerUid.
            stockCost.setCaseProductUid(item.getUid());
            stockCosts.add(stockCost);
        }
        return stockCosts;
    }
}
