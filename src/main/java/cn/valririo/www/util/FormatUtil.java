/*
 * Provides display formatting through thin static calls: most methods forward straight to
 * ResourceUtil, AmountUtils, DateUtil, ProductUtilKt or CouponHelper. Several names share one
 * target, so those aliases behave identically and changing the target changes them all. The only
 * loop walks the category tree through CategoryDao with one query per ancestor level. A few
 * helpers set the image, tint or text colour directly on the Android view passed in, and
 * getSellAmount multiplies ticket item fields without rounding.
 */
package cn.valririo.www.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.Date;

import app.ui.ResourceUtil;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Text for display: string resources, amounts and quantities in the app's number format, dates,
 * and small view styling.
 */
public class FormatUtil {

    /**
     * getString, getResString and resString are interchangeable; all three use the same resource
     * lookup.
     */
    public static String getString(int resId) {
        return ResourceUtil.getStringRes(resId);
    }

    public static String getResString(int resId) {
        return ResourceUtil.getStringRes(resId);
    }

    public static String resString(int resId) {
        return ResourceUtil.getStringRes(resId);
    }

    /**
     * formatArgs goes on as the varargs array, so values fill the resource's format placeholders
     * in the order given.
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        return ResourceUtil.getFormattedString(resId, formatArgs);
    }

    /**
     * formatNumber, formatDecimal and decimalToString share AmountUtils.formatDefault, while the
     * amount, money and quantity pairs below pick the other AmountUtils styles.
     */
    public static String formatNumber(BigDecimal value) {
        return AmountUtils.formatDefault(value);
    }

    public static String formatDecimal(BigDecimal value) {
        return AmountUtils.formatDefault(value);
    }

    public static String decimalToString(BigDecimal value) {
        return AmountUtils.formatDefault(value);
    }

    public static String formatAmount(BigDecimal value) {
        return AmountUtils.formatAmount(value);
    }

    public static String formatPrice(BigDecimal value) {
        return AmountUtils.formatMoney(value);
    }

    public static String formatMoney(BigDecimal value) {
        return AmountUtils.formatMoney(value);
    }

    public static String formatQty(BigDecimal value) {
        return AmountUtils.formatQuantity(value);
    }

    public static String formatQuantity(BigDecimal value) {
        return AmountUtils.formatQuantity(value);
    }

    /**
     * The four parse aliases return the same value for the same text, including whatever
     * parseDecimalOrZero produces for unparseable input.
     */
    public static BigDecimal toBigDecimal(String value) {
        return AmountUtils.parseDecimalOrZero(value);
    }

    public static BigDecimal stringToDecimal(String value) {
        return AmountUtils.parseDecimalOrZero(value);
    }

    public static BigDecimal parseDecimal(String value) {
        return AmountUtils.parseDecimalOrZero(value);
    }

    public static BigDecimal parseAmount(String value) {
        return AmountUtils.parseDecimalOrZero(value);
    }

    /** Null for null or empty text, else the number it holds. */
    public static BigDecimal toDecimalOrNull(String value) {
        // Checking emptiness first keeps a blank field as null, distinct from anything
        // parseDecimalOrZero would give for it.
        return StringUtil2.isEmpty(value) ? null : AmountUtils.parseDecimalOrZero(value);
    }

    /**
     * parseDateTime and stringToDate are aliases, and dateToString is the matching formatter
     * through DateUtil.
     */
    public static Date parseDateTime(String dateStr) {
        return DateUtil.parseDateTime(dateStr);
    }

    public static Date stringToDate(String dateStr) {
        return DateUtil.parseDateTime(dateStr);
    }

    public static String dateToString(Date date) {
        return DateUtil.formatDateTime(date);
    }

    public static String nullToEmpty(String s) {
        // Keeps null away from text setters; any other string comes back unchanged.
        return s == null ? "" : s;
    }

    /**
     * setImageRes, setImageResource and showImageRes all call ImageView.setImageResource.
     */
    public static void setImageRes(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void showImageRes(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void tintImageView(ImageView view, int color) {
        // SRC_IN keeps the drawable's alpha shape and replaces its colour, so an icon with
        // transparent areas becomes a solid shape in color.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintTextView(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * Both image loaders hand the NetworkImageView to ProductUtilKt, passing defaultRes along with
     * the path or barcode.
     */
    public static void loadImage(NetworkImageView view, String path, int defaultRes) {
        ProductUtilKt.setCoverImagePath(view, path, defaultRes);
    }

    public static void loadProductImage(NetworkImageView view, String barcode, int defaultRes) {
        ProductUtilKt.loadBarcodeCover(view, barcode, defaultRes);
    }

    /** The top-level category above category, following parentUid up to a category with none. */
    public static cn.valririo.www.vo.SdkCategory getRootCategory(cn.valririo.www.vo.SdkCategory category) {
        // A null category returns null at once, because the loop condition checks null first.
        cn.valririo.www.vo.SdkCategory root = category;
        // A parentUid of 0 ends the walk. Each level costs one query: category 30 (parent 20) ->
        // 20 (parent 10) -> 10 (parent 0) takes two lookups and returns 10.
        while (root != null && root.getParentUid() != 0) {
            java.util.List<cn.valririo.www.vo.SdkCategory> parents = app.db.CategoryDao.getInstance()
                    .queryCategoriesWhere("uid=?", new String[]{String.valueOf(root.getParentUid())});
            // When a parent uid has no row, the walk stops at the last category found, so a broken
            // link returns that category rather than null.
            if (parents.isEmpty()) {
                break;
            }
            // If several rows share the uid, only the first is used.
            root = parents.get(0);
        }
        return root;
    }

    public static cn.valririo.www.vo.SdkCategory getDisplayCategory(cn.valririo.www.vo.SdkCategory category) {
        // getDisplayCategory and sortCategory return the same category as getRootCategory.
        return getRootCategory(category);
    }

    public static cn.valririo.www.vo.SdkCategory sortCategory(cn.valririo.www.vo.SdkCategory category) {
        return getRootCategory(category);
    }

    /** Whether a coupon's source type is a third-party platform's (the 6001..6500 range). */
    public static boolean isDouyinSourceType(int sourceType) {
        // Delegates to CouponHelper; isThirdPartySourceType calls this method, so the two always
        // agree.
        return app.selling.CouponHelper.isThirdCouponSourceType(sourceType);
    }

    public static void setSelectedStyle(TextView view, boolean selected) {
        ProductUtilKt.setSelectedBold(view, selected);
    }

    public static boolean isThirdPartySourceType(int sourceType) {
        return isDouyinSourceType(sourceType);
    }

    public static String addCurrencySymbol(String text) {
        return ProductUtilKt.withCurrency(text);
    }

    public static void formatCoupons(java.util.List<cn.valririo.www.mo.CustomerCoupon> coupons) {
        // Returns nothing; whatever ProductUtilKt does is applied to the caller's own list.
        ProductUtilKt.markCouponTypes(coupons);
    }

    public static void normalizeAttributes(java.util.List<cn.valririo.www.vo.ItemAttribute> attributes) {
        ProductUtilKt.fixAttributeUids(attributes);
    }

    public static String formatWeight(cn.valririo.www.mo.Product product) {
        return ProductUtilKt.getQtyText(product);
    }

    // A ticket item's amount before discounts: quantity x sell price (as TicketDetailBinder falls back to).
    public static BigDecimal getSellAmount(SdkTicketItem item) {
        // No rounding or scale is set: BigDecimal.multiply adds the two scales, so 2.5 x 3.20
        // gives 8.000.
        return item.getQuantity().multiply(item.getSellPrice());
    }
}
