/*
 * Shared device constants and static checks that decide the app or device type. The checks read
 * AppSettings.appType, Build.BRAND and Build.MODEL, and several build on each other:
 * isOutQrcodeScanEnabled defers to isSunmiMiniDevice, which can defer to isAiDevice. The S2 and
 * H328802 model checks only apply when IndustryChecks.isAiWeighing() is true. promotionLabels
 * stays null until initPromotionLabels runs, so it must be called before any label lookup.
 */
package app.config;

import android.os.Build;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.SdkCategory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import config.AppSettings;

public class DeviceUtil {
    /**
     * Locale lowercases the language and uppercases the country, so this is the same as ru_RU.
     */
    public static final Locale ruLocale = new Locale("RU", "ru", "");
    public static final Locale hkLocale = new Locale("zh", "HK");
    public static final Locale ptBrLocale = new Locale("pt", "BR", "");
    public static final Locale esLocale = new Locale("es", "ES", "");
    public static final Locale viLocale = new Locale("vi", "VN", "");
    public static final Locale jaLocale = new Locale("ja", "JP", "");
    public static final Locale thLocale = new Locale("th", "TH", "");
    public static final Locale frLocale = new Locale("fr", "FR", "");
    /**
     * Public and non-final, so other code can replace this default symbol at runtime.
     */
    public static String currencySymbol = "￥";

    /**
     * Filled once, at class initialization, from ScaleBarcodeUtil.getBarcodeFormats().
     */
    public static String[] emptyStrings = ScaleBarcodeUtil.getBarcodeFormats();

    /**
     * Autoboxed Short values in -128..127 are cached, so these are the same instances as any other
     * boxed 0 or 1.
     */
    public static final Short zeroShort = 0;
    public static final Short oneShort = 1;

    public static Map<String, Integer> promotionLabels;


    private static SdkCategory noCategory;

    /**
     * Built on the first call with id 0, enable 0 and fixed timestamps, then reused. Its name is
     * resolved only once, from the resource in effect at that first call. ManagerApp's instance
     * must already exist.
     */
    public static SdkCategory getNoCategory() {
        if (noCategory == null) {
            noCategory = new SdkCategory(0L);
            noCategory.setName(ManagerApp.getInstance().getString(R.string.no_category));
            noCategory.setEnable(0);
            noCategory.setCreatedDatetime("2020-01-01 00:00:00");
            noCategory.setUpdatedDatetime("2020-01-01 00:00:00");
        }
        return noCategory;
    }


    // written from its callers; the tree shows no rule for which devices open the advanced
    // settings besides the self-service shop types (none)
    public static boolean isSupported() {
        return false;
    }

    /** The overseas-payment app type (as pay.method.isOverseasOrLandi tests it). */
    public static boolean isOverseas() {
        // Calling equals on the literal makes a null appType return false instead of throwing.
        return "overseasPayment".equals(AppSettings.appType);
    }

    /**
     * 判断当前应用类型是否为AI识别版本
     */
    public static boolean isAiDevice() {
        if ("aiTflite".equals(AppSettings.appType)
                || "valririoYiminAi".equals(AppSettings.appType)) {
            return true;
        }

        return false;
    }

    /**
     * Model "S2" and "S2L_CC" must match exactly, while "S2_CC" only has to appear somewhere in
     * the model. For example, "S2_CC_PRO" passes and "S2L" fails.
     */
    public static boolean isS2Device() {
        if (IndustryChecks.isAiWeighing()) {
            String model = android.os.Build.MODEL;
            if (model != null && (model.equals("S2L_CC") || model.contains("S2_CC") || model.equals("S2"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans come from the built-in scan head (OutQrcodeScanFragment) rather than the camera: the
     * devices that have one are the ones OutQrcodeScanFragment starts its scanner on.
     */
    public static boolean isOutQrcodeScanEnabled() {
        return isSunmiMiniDevice();
    }

    public static boolean isSunmiMiniDevice() {
        // The sunmiT1mini app type is enough on its own. Otherwise the app must be an AI type, the
        // brand exactly "SUNMI" and the model contain lowercase "mini", so "T2MINI" fails.
        if ("sunmiT1mini".equals(AppSettings.appType)) {
            return true;
        }

        if (DeviceUtil.isAiDevice()) {
            if ("SUNMI".equals(Build.BRAND) && Build.MODEL != null && Build.MODEL.contains("mini")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isYicDevice() {
        // The model must be the whole string, compared ignoring case. A null model gives false.
        return Build.MODEL != null && Build.MODEL.equalsIgnoreCase("YIC-R68P");
    }

    public static boolean isH328802Device() {
        if (IndustryChecks.isAiWeighing()) {
            String model = android.os.Build.MODEL;
            if (model != null && (model.equals("H328802"))) {
                return true;
            }
        }
        return false;
    }

    public static void initPromotionLabels() {
        // Each call replaces the map with a new instance. Keys are promotion type names and values
        // are string resource ids: 16 entries, against an initial capacity of 14.
        promotionLabels = new HashMap<String, Integer>(14) {{
            put("NONE", R.string.promotion_none);
            put("PROMOTION_GIFT", R.string.promotion_gift);
            put("PROMOTION_PRODUCT_REDEMPTION", R.string.promotion_product_redemption);
            put("PROMOTION_PRODUCT_DISCOUNT", R.string.promotion_product_discount);
            put("PROMOTION_PRODUCT_HALF_PRICE", R.string.promotion_product_half_price);
            put("CUSTOMER_DISCOUNT", R.string.customer_discount);
            put("ITEM_MANUAL_DISCOUNT", R.string.item_manual_discount);
            put("PROMOTION_COMBO", R.string.promotion_combo);
            put("PROMOTION_CASH_BACK", R.string.promotion_cash_back);
            put("CUSTOMER_PASS_PRODUCT_DISCOUNT", R.string.customer_pass_product_discount);
            put("CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT", R.string.customer_point_exchange_money_discount);
            put("CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT", R.string.customer_point_exchange_product_discount);
            put("ENTIRE_DISCOUNT", R.string.entire_discount);
            put("PROMOTION_GRADIENT_DISCOUNT", R.string.promotion_gradient_discount);
            //赠品
            put("ITEM_MANUAL_GIFT", R.string.promotion_item_gift);
            //凑整
            put("ROUNDING", R.string.rounding);

        }};
    }
}
