/*
 * Decides whether a requested quantity may leave stock in modes 7, 4 and 14, using the shared
 * RamStatic context and AppSettings. checkStockEnough picks one of three branches: case products
 * check every child, multi-rule products check the item product looked up from the database, and
 * other products check their own stock. Each failure can show a toast chosen by the current mode.
 * getOutOfStockProductsMessage runs the same check silently over funProducts and builds a message
 * naming the products that are short.
 */
package app.weborder;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.db.CaseProductItemForRetailTable;
import app.db.ProductDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 库存检查工具类
 * <p>
 * 库存校验逻辑
 */
public class StockChecker {

    /**
     * 在需要校验库存的模式下检查库存是否足够
     */
    public static boolean checkStockAvailable(BigDecimal qty, SdkProduct product) {
        // In any mode other than 7, 4 and 14, no check is made and the method returns true.
        if (RamStatic.sdkClientContext.mode == 7
                || RamStatic.sdkClientContext.mode == 4
                || RamStatic.sdkClientContext.mode == 14) {
            // Mode 7 takes the flag from userOption and treats a missing userOption as off. Modes
            // 4 and 14 replace it with the inverse of AppSettings.allowNegativeStock.
            boolean overStock = RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1;
            if (RamStatic.sdkClientContext.mode == 4
                    || RamStatic.sdkClientContext.mode == 14) {
                overStock = !AppSettings.allowNegativeStock;
            }
            if (overStock) {
                // Errors are shown here, so a failing check both returns false and shows a
                // mode-specific toast.
                return checkStockEnough(qty, product, true);
            }
        }
        return true;
    }

    /*检查库存是否足够*/
    public static boolean checkStockEnough(BigDecimal reqStock, SdkProduct product, boolean showError) {
        // A null product passes the check.
        if (product != null) {
            // 无库存商品 不检查
            if ((RamStatic.sdkClientContext.mode == 7
                    && product.getNoStock() == 1)) {
                return true;
            } else {
                // For a case product, every child needs stock above zero and enough stock for
                // reqStock times its per-case quantity. The loop stops at the first child that
                // fails. For example, reqStock 2 with a child quantity of 3 and child stock 5
                // needs 6, which is more than 5, so it fails.
                if (product.getIsCaseProduct() == 1) {
                    // 整规则商品需要检查子商品库存
                    List<Product> childProductList = product.getCaseProducts();
                    for (Product childProduct : childProductList) {
                        if (childProduct.getSdkProduct().getStock().compareTo(BigDecimal.ZERO) <= 0) {
                            if (showError) {
                                showStockBelowZeroError();
                            }
                            return false;
                        }
                        if (reqStock.multiply(childProduct.getQty()).compareTo(childProduct.getSdkProduct().getStock()) > 0) {
                            if (showError) {
                                showOverStockError();
                            }
                            return false;
                        }
                    }
                } else if (AppSettings.caseProductEnabled && "5".equals(product.getAttribute9())
                        && CaseProductItemForRetailTable.getInstance().exists("caseProductUid=?", new String[]{product.getUid() + ""})) {
                    // 多规则商品 需检查多规则子商品的库存
                    SdkCaseProductItemForRetail caseProductItem = CaseProductItemForRetailTable.getInstance().getByCaseProductUid(product.getUid());
                    if (caseProductItem != null) {
                        // The item product is read from the database by the rule's item uid, and
                        // the need is the rule's quantity times reqStock. For example, a rule
                        // quantity of 6 with reqStock 2 needs 12, which fails against stock 10.
                        // This branch has no stock-above-zero step.
                        SdkProduct productDb = ProductDao.getInstance().searchOne("uid=?", new String[]{caseProductItem.getCaseItemProductUid() + ""});
                        if (caseProductItem.getCaseItemProductQuantity().multiply(reqStock).compareTo(productDb.getStock()) > 0) {
                            if (showError) {
                                showOverStockError();
                            }
                            return false;
                        }
                    } else {
                        // 检查商品自身库存
                        if (product.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                            if (showError) {
                                showStockBelowZeroError();
                            }
                            return false;
                        }
                        if (reqStock.compareTo(product.getStock()) > 0) {
                            if (showError) {
                                showOverStockError();
                            }
                            return false;
                        }
                    }
                } else {
                    // 检查商品自身库存
                    if (product.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                        if (showError) {
                            showStockBelowZeroError();
                        }
                        return false;
                    }
                    // Stock must be above zero first, and then reqStock may not exceed it: with
                    // stock 3, a request of 3 passes and a request of 4 fails.
                    if (reqStock.compareTo(product.getStock()) > 0) {
                        if (showError) {
                            showOverStockError();
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取缺货商品提示信息
     */
    public static String getOutOfStockProductsMessage() {
        // Stays empty, and is returned empty, when every product has enough stock. Otherwise names
        // are added with a trailing comma each.
        String productNames = "";
        int count = 0;
        for (Product product : RamStatic.sdkClientContext.funProducts) {
            if (!checkStockEnough(product.getQty(), product.getSdkProduct(), false)) {
                count++;
                // When a third short product is found, the trailing comma of the first two names
                // is removed, they are bracketed, the "and more" text is added, and the loop
                // stops. So at most two names appear: A, B, C becomes "[A,B]" followed by that
                // text.
                if (count > 2) {
                    productNames = "[" + productNames.substring(0, productNames.length() - 1) + "]";
                    productNames += ManagerApp.getInstance().getString(R.string.flow_out_and_more_product);
                    break;
                }
                productNames += product.getSdkProduct().getName() + ",";
            }
        }

        if (!TextUtils.isEmpty(productNames)) {
            // With two or fewer short products the brackets have not been added yet, so the last
            // comma is stripped and the brackets added here.
            if (count <= 2) {
                productNames = "[" + productNames.substring(0, productNames.length() - 1) + "]";
            }
            productNames = ManagerApp.getInstance().getString(R.string.flow_out_product_under_stock, productNames);
        }
        return productNames;
    }

    private static void showOverStockError() {
        // In modes other than 7, 4 and 14 no toast is shown.
        switch (RamStatic.sdkClientContext.mode) {
            case 7:
                ManagerApp.getInstance()
                        .showToast(R.string.over_stock_not_allow_discard);
                break;
            case 4:
                ManagerApp.getInstance()
                        .showToast(R.string.over_stock_not_allow_flow_out);
                break;
            case 14:
                ManagerApp.getInstance()
                        .showToast(R.string.over_stock_not_allow_out_bound);
                break;
        }
    }

    private static void showStockBelowZeroError() {
        // As with the over-stock toast, only modes 7, 4 and 14 show a message.
        switch (RamStatic.sdkClientContext.mode) {
            case 7:
                ManagerApp.getInstance()
                        .showToast(R.string.stock_below_zero_not_allow_discard);
                break;
            case 4:
                ManagerApp.getInstance()
                        .showToast(R.string.stock_below_zero_not_allow_flow_out);
                break;
            case 14:
                ManagerApp.getInstance()
                        .showToast(R.string.stock_below_zero_not_allow_out_bound);
                break;
        }
    }
}
