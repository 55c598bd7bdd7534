/*
 * Decides whether stock allows the current goods-out (mode 4), discard (mode 7) or outbound (mode
 * 14) task to proceed, based on RamStatic.session.mode and either an app setting or the user's
 * option. checkStockAvailable decides whether a check is needed at all. checkStockSufficient does
 * the actual comparison for loose and case products and can show a mode-specific toast.
 * buildInsufficientStockMessage reuses that check silently over the session's product list to name
 * the products that fail.
 */
package app.jalsazo;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.resources.StringIds;

public class StockCheck {

    /**
     * 判断库存是否允许本次出货(4)、报损(7)或出库(14)。
     * 出货和出库按应用设置决定是否检查，报损按用户的负库存选项决定；不需要检查时返回true。
     */
    public static boolean checkStockAvailable(BigDecimal orderQty, SdkProduct sdkProduct) {
        int taskType = RamStatic.session.mode;
        // Any other mode skips the check entirely.
        if (taskType != 7
                && taskType != 4
                && taskType != 14) {
            return true;
        }

        // 管理员开启禁止负库存
        SyncUserOption userOption = RamStatic.userOption;
        // A missing user option counts as not forbidding negative stock, so discards are then not
        // checked.
        boolean adminDisableNegativeStock = userOption != null
                && userOption.getStockBelowZero() == 1;
        int entryType = RamStatic.session.mode;

        // 出货和出库使用应用设置，报损使用用户选项
        boolean shouldCheckNegativeStock = (entryType == 4
                || entryType == 14)
                ? AppSettings.checkFlowOutStock
                : adminDisableNegativeStock;

        if (shouldCheckNegativeStock) {
            // Toasts are enabled here, so the user sees the reason before false is returned.
            return checkStockSufficient(orderQty, sdkProduct, true);
        }
        return true;
    }

    /**
     * 校验单个商品库存是否足够。对于箱装商品，循环校验箱内商品库存。
     *
     * @param orderQty            需要卖出/出库的数量
     * @param sdkProduct          需要校验库存的商品（可能为null）
     * @param showToastOnFailure  库存不足时是否Toast提示
     * @return true=库存足够，false=库存不足
     */
    public static boolean checkStockSufficient(BigDecimal orderQty, SdkProduct sdkProduct, boolean showToastOnFailure) {
        // A null product passes, as does any product that fails neither test below.
        if (sdkProduct != null) {
            if (sdkProduct.getIsCaseProduct() == 1) {
                List<Product> innerProducts = sdkProduct.getCaseProducts();
                // For a case product only the inner products are checked, each against the order
                // quantity times its per-case quantity. For example, ordering 2 cases with 6 per
                // case against an inner stock of 10 needs 12 and fails. The case product's own
                // stock is not examined.
                for (Product innerProduct : innerProducts) {
                    BigDecimal stock = innerProduct.getSdkProduct().getStock();
                    // Zero or negative stock fails even when the requested quantity is zero.
                    if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                        if (showToastOnFailure) {
                            showStockBelowZeroError();
                        }
                        return false;
                    }
                    BigDecimal deductQty = orderQty.multiply(innerProduct.getQty());
                    if (deductQty.compareTo(innerProduct.getSdkProduct().getStock()) > 0) {
                        if (showToastOnFailure) {
                            showOverStockError();
                        }
                        return false;
                    }
                }
                return true;
            }

            BigDecimal stock = sdkProduct.getStock();
            if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                if (showToastOnFailure) {
                    showStockBelowZeroError();
                }
                return false;
            }

            // An order equal to the stock passes; only a strictly larger order fails.
            if (orderQty.compareTo(sdkProduct.getStock()) > 0) {
                if (showToastOnFailure) {
                    showOverStockError();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 构建超库存/库存不足商品的提示消息。
     */
    public static String buildInsufficientStockMessage() {
        String productNames = "";
        int outOfStockCount = 0;
        // Each product in the session list is checked with its own line quantity and without a
        // toast.
        for (Product item : RamStatic.session.funProducts) {
            boolean sufficient = checkStockSufficient(item.getQty(), item.getSdkProduct(), false);
            if (!sufficient) {
                outOfStockCount++;
                // On the third failing product, the first two names are wrapped in brackets with
                // the trailing comma removed, the "and more" text is appended, and the loop stops.
                // At most two names therefore appear: failures A, B and C give [A,B] followed by
                // that text.
                if (outOfStockCount > 2) {
                    productNames = "[" + productNames.substring(0, productNames.length() - 1) + "]";
                    productNames += ManagerApp.getInstance().getString(StringIds.flow_out_and_more_product);
                    break;
                }
                productNames += item.getSdkProduct().getName() + ",";
            }
        }
        // With one or two failures the trailing comma is stripped here instead. With no failures
        // the string stays empty and is returned unformatted.
        if (!TextUtils.isEmpty(productNames)) {
            if (outOfStockCount <= 2) {
                productNames = "[" + productNames.substring(0, productNames.length() - 1) + "]";
            }
            productNames = ManagerApp.getInstance().getString(StringIds.flow_out_product_under_stock, productNames);
        }
        return productNames;
    }

    /**
     * Modes other than 4, 7 and 14 show no toast; showStockBelowZeroError behaves the same way.
     */
    private static void showOverStockError() {
        int taskType = RamStatic.session.mode;
        if (taskType == 4) {
            ManagerApp.getInstance().showToast(StringIds.over_stock_not_allow_flow_out);
        } else if (taskType == 7) {
            ManagerApp.getInstance().showToast(StringIds.over_stock_not_allow_discard);
        } else if (taskType == 14) {
            ManagerApp.getInstance().showToast(StringIds.over_stock_not_allow_out_bound);
        }
    }

    private static void showStockBelowZeroError() {
        int taskType = RamStatic.session.mode;
        if (taskType == 4) {
            ManagerApp.getInstance().showToast(StringIds.stock_below_zero_not_allow_flow_out);
        } else if (taskType == 7) {
            ManagerApp.getInstance().showToast(StringIds.stock_below_zero_not_allow_discard);
        } else if (taskType == 14) {
            ManagerApp.getInstance().showToast(StringIds.stock_below_zero_not_allow_out_bound);
        }
    }
}
