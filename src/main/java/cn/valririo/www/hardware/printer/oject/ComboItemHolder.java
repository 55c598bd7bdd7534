/*
 * Builds the multi-line per-customer-category price text that PrintContextA substitutes for its
 * multi-level member price placeholders. It returns "" when level pricing is off, the product or
 * its SdkProduct is missing, the product has isCustomerDiscount set to 1, or there is no enabled
 * category. Otherwise it writes one line per enabled category. Each line has the name padded to
 * the widest name, the category price right-aligned in six columns with the currency symbol and
 * optional "/unit", and, when printSpecial is set, the subtotal of that price times the quantity.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.db.CustomerCategoryDao;
import app.db.ProductCustomerPriceDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ComboItemHolder {

    public static String buildLevelPriceText(Product product, BigDecimal qty, String unit, boolean printSpecial) {
        if (!(AppSettings.levelPriceEnabled) || product == null || product.getSdkProduct() == null) {
            return "";
        }

        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct.getIsCustomerDiscount() == 1) {
            return "";
        }

        ArrayList<SyncCustomercategory> syncCustomercategories = CustomerCategoryDao.getInstance().queryCustomerCategories("enable=1", null);
        if (!ListUtil.isNotEmpty(syncCustomercategories)) {
            return "";
        }

        String safeUnit = unit == null ? "" : unit;
        // A null quantity counts as zero, so subtotals then print as zero rather than failing.
        BigDecimal safeQty = qty == null ? BigDecimal.ZERO : qty;

        // Names are padded to at least four display columns. With names of width 1 and 8, maxLen
        // becomes 8 and the short name gets seven spaces after its colon.
        int maxLen = 4;
        for (SyncCustomercategory syncCustomercategory : syncCustomercategories) {
            if (!TextUtils.isEmpty(syncCustomercategory.getName())) {
                int len = StringUtil2.displayLength(syncCustomercategory.getName());
                if (len > maxLen) {
                    maxLen = len;
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        // Categories with an empty name still get a line, just without a label.
        for (SyncCustomercategory itemCategory : syncCustomercategories) {
            if (!TextUtils.isEmpty(itemCategory.getName())) {
                builder.append(itemCategory.getName());
                builder.append(":");
                int len = StringUtil2.displayLength(itemCategory.getName());
                for (int j = 0; j < maxLen - len; j++) {
                    builder.append(" ");
                }
            }

            SyncProductCustomerPrice syncProductCustomerPrice = ProductCustomerPriceDao.getInstance().findCustomerPrice(sdkProduct.getUid(), itemCategory.getUid(), 0L);
            // Without a price for the category the line holds only the padded name and the
            // newline.
            if (syncProductCustomerPrice != null && syncProductCustomerPrice.getPrice() != null) {
                String priceStr = AmountUtils.formatMoney(syncProductCustomerPrice.getPrice());
                int len = StringUtil2.displayLength(priceStr);
                // Pads the price to six display columns: "12.50" (5) gets one space, and prices of
                // six or more columns get none.
                for (int j = 0; j < 6 - len; j++) {
                    builder.append(" ");
                }
                builder.append(DeviceUtil.currencySymbol);
                builder.append(priceStr);
                if (!TextUtils.isEmpty(safeUnit)) {
                    builder.append("/");
                    builder.append(safeUnit);
                }

                if (printSpecial) {
                    // Subtotal is category price times quantity, rounded to amountDecimals. Price
                    // 12.50 and quantity 2 give 25.00 before formatting.
                    String levelAmount = AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.amountDecimals, syncProductCustomerPrice.getPrice().multiply(safeQty)));
                    builder.append(" ");
                    builder.append(DeviceUtil.currencySymbol);
                    builder.append(levelAmount);
                }
            }
            // Every category line ends with a newline, so a non-empty result always ends with
            // "\n".
            builder.append("\n");
        }

        return builder.toString();
    }
}
