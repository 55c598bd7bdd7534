package cn.valririo.www.vo;

import android.text.TextUtils;

/**
 * Unit names shown on discard screens.
 */
public class DiscardUnitDisplayResolver {

    private DiscardUnitDisplayResolver() {
    }

    /**
     * The item's unit, else the unit name of its product, else an empty string.
     */
    public static String resolveUnitName(DiscardItem item) {
        if (!TextUtils.isEmpty(item.getUnit())) {
            return item.getUnit();
        }
        if (item.getProduct() != null && !TextUtils.isEmpty(item.getProduct().getProductUnitName())) {
            return item.getProduct().getProductUnitName();
        }
        return "";
    }

    /**
     * The name of the product's unit with uid productUnitUid. Without a uid the base unit is
     * used. When neither is found, fallback is returned.
     */
    public static String resolveUnitName(SdkProduct product, Long productUnitUid, String fallback) {
        if (product == null) {
            return fallback;
        }
        if (productUnitUid == null) {
            String baseName = product.getBaseUnitName();
            return !TextUtils.isEmpty(baseName) ? baseName : fallback;
        }
        if (product.getSdkProductUnits() != null) {
            for (SdkProductUnit unit : product.getSdkProductUnits()) {
                if (unit.getSyncProductUnit() != null
                        && productUnitUid.equals(unit.getSyncProductUnit().getUid())
                        && !TextUtils.isEmpty(unit.getSyncProductUnit().getName())) {
                    return unit.getSyncProductUnit().getName();
                }
            }
        }
        return fallback;
    }
}
