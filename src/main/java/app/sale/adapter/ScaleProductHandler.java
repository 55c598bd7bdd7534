/*
 * Turns scale readings and scale-printed barcodes into sale lines and hands them to the
 * ProductSaleChain listener. State is shared through RamStatic.sdkClientContext.sellingData: the
 * live scaleWeight, a marked scaleProduct, and a pending scaleBarcodeResult. searchByBarcode
 * parses a barcode, looks up matching products and stores the parsed values. With one match it
 * builds and adds the line at once; with several it returns them and leaves the result pending.
 * handleWeighing applies a pending result to the product the user then picks, or else weighs the
 * product, marks it through selectProduct, or adds it directly.
 */
package app.sale.adapter;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import app.product.ProductSaleChain;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.config.RamStatic;
import config.AppSettings;
import app.config.DeviceUtil;

import app.selling.SellingManager;

import app.db.ProductDao;
import app.db.ProductTagGroupDao;



import log.Logger2;
import app.settings.OptionsStore;

public class ScaleProductHandler {
    private ProductSaleChain listener;

    public ScaleProductHandler(ProductSaleChain listener) {
        this.listener = listener;
    }

    /**
     * Without scaleEnabled, sellingData.scaleProduct acts as a single marked product. Tapping
     * another product moves the mark to it. Tapping the marked product adds a weighed line when
     * there is weight and then clears the mark. Tapping with nothing marked adds a weighed line if
     * there is weight, or else marks the product. Every change of the mark posts a refresh.
     */
    private void selectProduct(Product product) {
        if (AppSettings.scaleEnabled) {
            if (RamStatic.sdkClientContext.sellingData.scaleWeight != null) {
                Product weightedProduct = buildWeighedProduct(product);

                if(weightedProduct!=null) {
                    listener.addProduct(weightedProduct);
                }
            } else {
                // no weight for this product
                showToast(R.string.no_scale_data);
            }
        } else {
            // mark the selected scaleProduct
            if (RamStatic.sdkClientContext.sellingData.scaleProduct != null) {
                // A different uid only moves the mark; nothing is added to the sale on this tap.
                if (product.getSdkProduct().getUid() != RamStatic.sdkClientContext.sellingData.scaleProduct.getSdkProduct().getUid()) {
                    RamStatic.sdkClientContext.sellingData.scaleProduct = product;
                    postScaleRefresh(product);
                } else { // 同一个商品的话就尝试添加或者清除
                    // Whether the weighed line is added or buildWeighedProduct returns null, the
                    // mark is cleared below, so a second tap toggles it off. Only the
                    // fresh-weighing case with alert mode 1 returns early and keeps the mark.
                    if (RamStatic.sdkClientContext.sellingData.scaleWeight != null) {
                        Product weightedProduct = buildWeighedProduct(product);

                        if(weightedProduct!=null) {
                            listener.addProduct(weightedProduct);
                        }
                    } else { // no weight then hint and return
                        if (IndustryUtils.isFreshWeighing() && AppSettings.scaleAlertMode == 1) {
                            showToast(R.string.no_scale_data);
                            return;
                        }
                    }

                    // 清除
                    RamStatic.sdkClientContext.sellingData.scaleProduct = null;
                    postScaleRefresh(null);
                }
            } else if (RamStatic.sdkClientContext.sellingData.scaleWeight != null) {
                Product weightedProduct = buildWeighedProduct(product);

                if(weightedProduct!=null) {
                    listener.addProduct(weightedProduct);
                }
            } else {
                // no weight then hint and return
                if (IndustryUtils.isFreshWeighing() && AppSettings.scaleAlertMode == 1) {
                    showToast(R.string.no_scale_data);
                    return;
                }

                // With no weight and no alert, the product is marked so that a later tap on it,
                // once weight is present, can add it.
                RamStatic.sdkClientContext.sellingData.scaleProduct = product;
                postScaleRefresh(product);
            }
        }
    }

    /**
     * Posts a type 44 RefreshEvent on the bus carrying the marked product, or null after the mark
     * is cleared.
     */
    private void postScaleRefresh(Product scaleProduct) {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(44);
        refreshEvent.setScaleProduct(scaleProduct);
        BusProvider.getInstance().post(refreshEvent);
    }

    /**
     * Returns the product with the weighed quantity applied, or null after showing a toast. The
     * caller only adds non-null results.
     */
    public Product buildWeighedProduct(Product product) {
        BigDecimal weighedQty = RamStatic.sdkClientContext.sellingData.scaleWeight;
        if (weighedQty == null) {
            return null;
        }

        // When scaleEnabled and the product does not take weight in detail, getScaleQtySum() is
        // subtracted from the reading, so only the difference is sold. For example, 1.250 minus
        // 0.800 gives 0.450. If the sum equals the reading, the difference is 0 and no_scale_data
        // is shown.
        if (AppSettings.scaleEnabled && !product.isGetWeightInDetail()) {
            BigDecimal diffQty = weighedQty.subtract(RamStatic.sdkClientContext.getScaleQtySum());
            weighedQty = diffQty;
        }

        if (weighedQty.signum() == 0) {
            showToast(R.string.no_scale_data);
            return null;
        }

        if (weighedQty.signum() < 0) {
            showToast(R.string.error_scale_data);
            return null;
        }

        return ScaleBarcodeWeightUtil.applyWeighedQty(product, weighedQty);
    }

    /**
     * 根据电子秤条码查找商品
     */
    public List<SdkProduct> searchByBarcode(String nextBarcode) {
        // Barcode parsing runs only in context modes 1, 2 and 6; any other mode returns null at
        // once.
        if (RamStatic.sdkClientContext.mode != 1
                && RamStatic.sdkClientContext.mode != 2
                && RamStatic.sdkClientContext.mode != 6) {
            return null;
        }

        if (nextBarcode == null) {
            return null;
        }


        int barcodeLength = nextBarcode.length();


        String barcode;
        List<SdkProduct> currentQuery;

        // 自定义规则
        if (AppSettings.weighingMode == 2) {
            // In custom mode the configured format must have the same length as the scanned code.
            // The span from its first to its last F (case-insensitive) is the product barcode. For
            // format XXFFFFFWWWWWC and code 2012345001503, F spans indexes 2 to 6, so the query
            // uses 12345.
            String barcodeConfig = OptionsStore.getStringOrDefault("customBarcodeFormat", "");
            // 当前条码的长度不匹配配置长度就不使用自定义规则
            if (!TextUtils.isEmpty(barcodeConfig) && barcodeLength == barcodeConfig.length()) {
                barcodeConfig = barcodeConfig.toUpperCase();
                int barcodeStartIndex = barcodeConfig.indexOf("F");
                int barcodeEndIndex = barcodeConfig.lastIndexOf("F");
                barcode = nextBarcode.substring(barcodeStartIndex, barcodeEndIndex + 1);

                currentQuery = ProductDao.getInstance().queryProducts("barcode=? AND enable=?", new String[]{barcode, "1"});
                // Any match returns the list. A line is added only for exactly one match, using
                // the quantity set by createProductByUid. With no match, control falls through to
                // the fixed 13/18 parsing below.
                if (currentQuery.size() >= 1) {
                    Product product;
                    if (currentQuery.size() == 1) {
                        product = SellingManager.createProductByUid(currentQuery.get(0).getUid());
                        // In mode 2 on the special version, the quantity is negated unless
                        // negative quantities are allowed. The same rule is repeated for the
                        // standard path.
                        if (RamStatic.sdkClientContext.mode == 2 && IndustryUtils.isSpecialVersion()) {
                            if (!RamStatic.sdkClientContext.allowNegativeQty) {
                                product.setQty(product.getQty().negate());
                            }
                        }
                        listener.addProduct(product);
                    }

                    return currentQuery;
                }
            }
        }


        // The fixed formats only accept codes of length 13 or 18.
        if (barcodeLength != 13 && barcodeLength != 18) {
            return null;
        }

        BigDecimal amountAccuracy = AmountUtils.ACCURACY_DEFAULT;//价格即金额 默认精度
        BigDecimal weightAccuracy = AmountUtils.ACCURACY_ALT;// 重量精度
        String type = AppSettings.defaultBarcodeType;

        // A cloud format picks the type and accuracies per code length. Amount accuracy 1 selects
        // ACCURACY_TENTH, and any other value ACCURACY_DEFAULT. Weight accuracy 1 selects TENTH, 2
        // selects DEFAULT, and any other value ACCURACY_ALT.
        if (AppSettings.useBarcodeFormat && AppSettings.cloudBarcodeFormat != null) {
            SyncBarcodeDataFormat syncBarcodeDataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
            if (barcodeLength == 13) {
                syncBarcodeDataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
                type = syncBarcodeDataFormat.getCodeFormat();
            } else if (barcodeLength == 18) {
                syncBarcodeDataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_18();
                type = syncBarcodeDataFormat.getCodeFormat();
            }

            amountAccuracy = syncBarcodeDataFormat.getAmountAccuracy().shortValue() == 1 ? AmountUtils.ACCURACY_TENTH : AmountUtils.ACCURACY_DEFAULT;
            weightAccuracy = syncBarcodeDataFormat.getWeightAccuracy().shortValue() == 1 ? AmountUtils.ACCURACY_TENTH : syncBarcodeDataFormat.getWeightAccuracy().shortValue() == 2 ? AmountUtils.ACCURACY_DEFAULT : AmountUtils.ACCURACY_ALT;
        } else {
            // Without a cloud format, the locally configured type is used, and parsing stops when
            // it equals DeviceUtil.emptyStrings[0].
            if (DeviceUtil.emptyStrings[0].equals(type)) {
                return null;
            }
        }

        // The listed types pair with one code length. A type seen with the other length falls
        // through to the final null without a lookup.
        if (("FFWWWWWEEEEEC".equals(type) || "FFWWWWWEEEE.EC".equals(type) || "FFWWWWWEEEEEC.TW".equals(type) || "FFWWWWWNNNNNC".equals(type))
                && barcodeLength == 18) {
            // 这些格式不处理18位条码
        } else if (("FFWWWWWNNNNNEEEEEC".equals(type)
                || "FFWWWWWEEEEENNNNNC".equals(type)
                || "FFWWWWWEEEE.ENNNNNC".equals(type)) && barcodeLength == 13) {
            // 这些格式不处理13位条码
        } else {
            // 取条码第3至7位作为商品编号
            String realBarcode = "%" + nextBarcode.substring(2, 7) + "%";

            String queryConditions;
            // A configured prefix makes the match exact on the 5-character code and rejects codes
            // without that prefix. With prefixMatchOnly, the first 7 characters (prefix plus code)
            // must match exactly. For 2012345001503 the three lookups are %12345%, 12345 and
            // 2012345.
            if (StringUtil2.isNotEmpty(AppSettings.barcodePrefix)) {
                if (nextBarcode.startsWith(AppSettings.barcodePrefix)) {
                    realBarcode = nextBarcode.substring(2, 7);
                    queryConditions = "barcode=? AND enable=?";
                } else {
                    return null;
                }
            } else {
                if (!AppSettings.prefixMatchOnly) {
                    queryConditions = "barcode like ? AND enable=?";
                } else {
                    realBarcode = nextBarcode.substring(0, 7);
                    queryConditions = "barcode=? AND enable=?";
                }
            }

            Logger2.info("realBarcode = " + realBarcode);
            // At most 100 enabled products are returned, ordered by the created column.
            List<SdkProduct> searchResult = ProductDao.getInstance().queryProductsLimited(queryConditions, new String[]{realBarcode, "1"}, ProductDao.createdColumn, "100");
            if (searchResult.size() >= 1) {
                // 数量精度
                BigDecimal maxQty = searchResult.get(0) != null && searchResult.get(0).isCounting() ? AmountUtils.ACCURACY_ALT : weightAccuracy;

                BigDecimal weighedQty = null;
                BigDecimal counts = null;
                BigDecimal totalAmount = null;
                // Field one is indexes 7 to 11. Only 18-character codes have field two, at indexes
                // 12 to 16. Which variable each field fills depends on the type.
                String rawValue1 = nextBarcode.substring(7, 12);
                String rawValue2 = null;

                if (barcodeLength == 18) {
                    rawValue2 = nextBarcode.substring(12, 17);
                }

                // A field with non-digit characters makes the BigDecimal constructor throw a
                // NumberFormatException, which is reported as a barcode error.
                try {
                    if ("FFWWWWWEEEEEC".equals(type) || "FFWWWWWEEEE.EC".equals(type) || "FFWWWWWEEEEEC.TW".equals(type)) {
                        weighedQty = new BigDecimal(rawValue1);
                    } else if ("FFWWWWWNNNNNC".equals(type) || "FFWWWWWNNNNNEEEEEC".equals(type)) {
                        counts = new BigDecimal(rawValue1);

                        if (rawValue2 != null) {
                            weighedQty = new BigDecimal(rawValue2);
                        }
                    } else if ("FFWWWWWEEEEENNNNNC".equals(type)
                            || "FFWWWWWEEEE.ENNNNNC".equals(type)) {
                        weighedQty = new BigDecimal(rawValue1);

                        if (rawValue2 != null) {
                            counts = new BigDecimal(rawValue2);
                        }

                    } else if ("FFWWWWWNNNNNPPPPPC".equals(type)) {
                        counts = new BigDecimal(rawValue1);

                        if (rawValue2 != null) {
                            totalAmount = new BigDecimal(rawValue2);
                        }
                    }
                } catch (Exception e) {
                    showToast(R.string.scale_barcode_error);
                    return null;
                }

                // 金额或数量不大于0时提示错误
                if ((weighedQty != null && weighedQty.compareTo(BigDecimal.ZERO) <= 0)
                        || (counts != null && counts.compareTo(BigDecimal.ZERO) <= 0)) {
                    showToast(R.string.scale_barcode_error);
                    return null;
                }

                // The result is stored in the shared selling data before the match count is
                // checked. With several matches it stays pending, and handleWeighing applies it to
                // the product the user picks.
                RamStatic.sdkClientContext.sellingData.scaleBarcodeResult = new ScaleBarcodeSearchResult();
                RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setCode(nextBarcode);
                RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodeType(type);
                RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setBarcode(realBarcode);

                // The value parsed into weighedQty is stored as the barcode amount. The .TW type
                // keeps it unscaled, the two .E types divide by ACCURACY_TENTH, and the rest
                // divide by amountAccuracy. Each division keeps 5 decimals, rounding half up.
                if (weighedQty != null) {
                    if ("FFWWWWWEEEEEC.TW".equals(type)) {
                        RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(weighedQty);
                    } else if ("FFWWWWWEEEE.EC".equals(type) ||
                            "FFWWWWWEEEE.ENNNNNC".equals(type)) {
                        // 条码格式中的金额为1位小数
                        RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(weighedQty.divide(AmountUtils.ACCURACY_TENTH, 5, BigDecimal.ROUND_HALF_UP));
                    } else {
                        RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(weighedQty.divide(amountAccuracy, 5, BigDecimal.ROUND_HALF_UP));
                    }
                }

                if (counts != null) {
                    RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodeQty(counts.divide(maxQty, 5, BigDecimal.ROUND_HALF_UP));
                }

                if (totalAmount != null) {
                    RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.setScaleBarcodePrice(totalAmount.divide(amountAccuracy, 5, BigDecimal.ROUND_HALF_UP));
                }

                // 只有当条码表示的条码和查询到的唯一条码相符时
                if (searchResult.size() == 1) {
                    SdkProduct sdkProduct = null;
                    sdkProduct = searchResult.get(0);

                    Product product = buildProduct(sdkProduct, RamStatic.sdkClientContext.sellingData.scaleBarcodeResult);
                    RamStatic.sdkClientContext.sellingData.scaleBarcodeResult = null;

                    if (product == null) {
                        showToast(R.string.scale_barcode_error);
                        return null;
                    }

                    if (RamStatic.sdkClientContext.mode == 2 && IndustryUtils.isSpecialVersion()) {
                        if (!RamStatic.sdkClientContext.allowNegativeQty) {
                            product.setQty(product.getQty().negate());
                        }
                    }


                    // For these industries, the unit price is the line amount divided by its
                    // quantity (5 decimals, half-even), or the sell price when there is no amount.
                    // A price above the tag group's highest limit is refused with a toast.
                    if (IndustryUtils.isSmartFarmMarket() || IndustryUtils.isMarinatedFood()) {
                        BigDecimal price = sdkProduct.getSellPrice();
                        if (product.getAmount() != null) {
                            price = product.getAmount().divide(product.getQty(), 5, RoundingMode.HALF_EVEN);
                        }

                        BigDecimal maxSellPrice = ProductTagGroupDao.getInstance().queryHighestPriceLimit(sdkProduct.getUid());
                        if (price.compareTo(maxSellPrice) > 0) {
                            showToast(R.string.product_price_exceed);

                            return null;
                        }
                    }

                    listener.addProduct(product);
                }

                // Several matches are returned without adding a line, and the parsed values stay
                // pending.
                return searchResult;
            }
        }

        return null;
    }


    /**
     * The order matters. A pending barcode result with an amount or quantity is applied first and
     * then cleared. A result holding neither is left in place, and the product is handled as
     * below.
     */
    public void handleWeighing(Product product) {
        ScaleBarcodeSearchResult scaleBarcodeSearchResult = RamStatic.sdkClientContext.sellingData.scaleBarcodeResult;
        if (scaleBarcodeSearchResult != null && (scaleBarcodeSearchResult.getScaleBarcodeAmount() != null
                || RamStatic.sdkClientContext.sellingData.scaleBarcodeResult.getScaleBarcodeQty() != null)) {
            Product barcodeProduct = buildProduct(product.getSdkProduct(), RamStatic.sdkClientContext.sellingData.scaleBarcodeResult);
            RamStatic.sdkClientContext.sellingData.scaleBarcodeResult = null;

            if (barcodeProduct != null) {
                listener.addProduct(barcodeProduct);
            }
        } else if (product.getSdkProduct().isWeighting()) {
            // Weighing mode 7, or a required authorisation, routes the product through the marking
            // flow in selectProduct instead of adding it directly.
            if (AppSettings.weighingMode != 7 && !AppSettings.needsAuth()) {
                // A weigh-in-detail product, or any mode other than 0, is weighed now, or added
                // unchanged when there is no reading. Mode 0 passes the product on with mode 1
                // instead.
                if (product.isGetWeightInDetail() || AppSettings.weighingMode != 0) {
                    if (RamStatic.sdkClientContext.sellingData.scaleWeight != null) {
                        Product weightedProduct = buildWeighedProduct(product);

                        if (weightedProduct != null) {
                            listener.addProduct(weightedProduct);
                        }
                    } else { // no weight then add the product as it is
                        listener.addProduct(product);
                    }
                } else {
                    listener.addProductWithMode(product, 1);
                }
            } else {
                selectProduct(product);
            }
        } else {
            listener.addProduct(product);
        }
    }

    /**
     * Delegates to ScaleBarcodeWeightUtil; callers treat a null return as a rejected barcode.
     */
    private Product buildProduct(SdkProduct sdkProduct, ScaleBarcodeSearchResult scaleBarcodeSearchResult) {
        return ScaleBarcodeWeightUtil.productFromScaleBarcode(scaleBarcodeSearchResult, sdkProduct);
    }

    private void showToast(@StringRes int strId) {
        ManagerApp.getInstance().showResToast(strId);
    }

    /**
     * Passes the product and mode straight to the listener's addProductWithMode.
     */
    public void addProduct(Product product, int i) {
        listener.addProductWithMode(product, i);
    }
}
