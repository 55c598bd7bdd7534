/*
 * Turns scale input into sale lines. A scanned weighing-scale barcode is parsed into an amount,
 * quantity or unit price and matched against enabled products. A tapped product is priced from the
 * live scale weight or from a pending barcode result. Parsed barcode data is kept in
 * RamStatic.session.sellingData.scaleBarcodeResult: searchByBarcode uses it at once when exactly
 * one product matches, and otherwise onProductSelected uses it when the cashier picks a product.
 * Finished products go to the ProductActionDispatcher through setProduct or selectProduct, pending
 * scale-product changes go out as bus events, and failures show a toast and give null.
 */
package app.adapter;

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
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.ProductTagGroupDao;
import log.Logger2;

import app.selling.SellingData;
import app.selling.SellingManager;
import app.valririo.ui.ProductActionDispatcher;

/**
 * Scale-barcode product resolution.
 * Handles both device-lock and non-device-lock weighing paths.
 */
public class ScaleProductResolver {

    /**
     * Receives the products this resolver finishes, through setProduct or selectProduct; apart
     * from search lists, results leave through it rather than as return values.
     */
    private ProductActionDispatcher callback;

    public ScaleProductResolver(ProductActionDispatcher callback) {
        this.callback = callback;
    }

    // ======== device-lock selection logic ========

    private void handleScaleSelection(Product scaleProduct) {
        // With device lock on, a tap adds the product only when a weight is present. Otherwise the
        // session's scaleProduct works as a toggle: the first tap on a weighing product marks it
        // pending, tapping another product moves the mark, and tapping the same one again adds it
        // at the current weight and clears the mark.
        if (AppSettings.enableDeviceLock) {
            if (RamStatic.session.sellingData.scaleWeight != null) {
                Product product = buildWeighedProduct(scaleProduct);
                if (product != null) {
                    callback.setProduct(product);
                }
            } else {
                showToast(R.string.no_scale_data);
            }
        } else {
            SellingData sellingData = RamStatic.session.sellingData;
            if (sellingData.scaleProduct != null) {
                // Products are told apart by uid, so two Product objects for the same item count
                // as the same product.
                if (scaleProduct.getSdkProduct().getUid() != RamStatic.session.sellingData.scaleProduct.getSdkProduct().getUid()) {
                    RamStatic.session.sellingData.scaleProduct = scaleProduct;
                    postScaleProductEvent(scaleProduct);
                } else {
                    if (RamStatic.session.sellingData.scaleWeight != null) {
                        Product product = buildWeighedProduct(scaleProduct);
                        if (product != null) {
                            callback.setProduct(product);
                        }
                    } else if (IndustryChecks.isFreshWeighing() && AppSettings.queueDisplayMode == 1) {
                        showToast(R.string.no_scale_data);
                        return;
                    }
                    // Reached after an add attempt even when buildWeighedProduct returned null, so
                    // the pending mark is cleared either way.
                    RamStatic.session.sellingData.scaleProduct = null;
                    postScaleProductEvent(null);
                }
            } else if (sellingData.scaleWeight != null) {
                Product product = buildWeighedProduct(scaleProduct);
                if (product != null) {
                    callback.setProduct(product);
                }
            } else if (IndustryChecks.isFreshWeighing() && AppSettings.queueDisplayMode == 1) {
                showToast(R.string.no_scale_data);
            } else {
                RamStatic.session.sellingData.scaleProduct = scaleProduct;
                postScaleProductEvent(scaleProduct);
            }
        }
    }

    /**
     * Posts RefreshEvent type 44 carrying the pending product; null announces that the mark was
     * cleared.
     */
    private void postScaleProductEvent(Product product) {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(44);
        refreshEvent.setScaleProduct(product);
        BusProvider.getInstance().post(refreshEvent);
    }

    // ======== build weighed product ========

    public Product buildWeighedProduct(Product product) {
        // Returns null when no weight has been read, so callers check the result before
        // setProduct. Under device lock, unless the product takes its weight in the detail view,
        // the session's scale quantity sum is subtracted first: 1.250 read with 0.050 summed gives
        // 1.200.
        BigDecimal tmpScaleWeight = RamStatic.session.sellingData.scaleWeight;
        if (tmpScaleWeight == null) {
            return null;
        }

        if (AppSettings.enableDeviceLock) {
            if (!product.isGetWeightInDetail()) {
                // Subtract tare weight
                tmpScaleWeight = tmpScaleWeight.subtract(RamStatic.session.getScaleQtySum());
            }
        }

        // A net of exactly zero shows no_scale_data, and a negative net (0.040 read against 0.050
        // summed) shows error_scale_data; both return null.
        if (tmpScaleWeight.signum() == 0) {
            showToast(R.string.no_scale_data);
            return null;
        } else if (tmpScaleWeight.signum() < 0) {
            showToast(R.string.error_scale_data);
            return null;
        }

        // Only a positive net weight reaches this call.
        return ScaleBarcodeUtil.applyQtyWithBaseUnit(product, tmpScaleWeight);
    }

    // ======== scale barcode parsing ========

    public List<SdkProduct> searchByBarcode(String barcode) {
        // Scale barcodes are handled only in session modes 1, 2 and 6; any other mode returns
        // null, so the code counts as unmatched.
        int searchMode = RamStatic.session.mode;
        if (searchMode != 1
                && searchMode != 2
                && searchMode != 6) {
            return null;
        }

        if (barcode == null) {
            return null;
        }
        int length = barcode.length();

        // In pos mode 2, a configured unique-barcode pattern of the same length is tried first.
        // The part of the scan between the pattern's first and last 'F' is looked up as an exact
        // barcode: pattern XFFFFX and scan A1234B give 1234.
        if (AppSettings.posMode == 2) {
            String uniqueBarcode = settings.AppSettings.getUniqueBarcode();
            if (!TextUtils.isEmpty(uniqueBarcode) && length == uniqueBarcode.length()) {
                uniqueBarcode = uniqueBarcode.toUpperCase();
                String tmpBarcode = barcode.substring(uniqueBarcode.indexOf("F"), uniqueBarcode.lastIndexOf("F") + 1);
                List<SdkProduct> queryResult = ProductDao.getInstance().queryProducts("barcode=? AND enable=?", new String[]{tmpBarcode, "1"});
                // A hit returns the whole list and skips scale parsing. Only a single match is
                // added, and its quantity is negated in mode 2 for retail-like industries unless
                // returnMode is set.
                if (queryResult.size() >= 1) {
                    if (queryResult.size() == 1) {
                        Product product = SellingManager.createProductByUid(queryResult.get(0).getUid());
                        if (RamStatic.session.mode == 2
                                && IndustryChecks.isRetailLike()) {
                            if (!RamStatic.session.returnMode) {
                                product.setQty(product.getQty().negate());
                            }
                        }
                        callback.setProduct(product);
                    }

                    return queryResult;
                }
            }
        }

        // Scale barcodes are 13 or 18 characters long; when the unique pattern does not match, any
        // other length returns null.
        if (length != 13 && length != 18) {
            return null;
        }

        // Defaults are the local format string, amounts in hundredths and weights in thousandths.
        // With stock-in and a cloud format, the format and both divisors come from the cloud
        // format for 13 or 18 characters. Amount accuracy 1 means tenths; weight accuracy 1 means
        // tenths and 2 means hundredths.
        String scaleCode = AppSettings.serialPrinterPort;
        BigDecimal accuracy = AmountUtils.HUNDRED;
        BigDecimal weightAccuracy = AmountUtils.THOUSAND;
        if (AppSettings.enableStockIn && AppSettings.cloudBarcodeFormat != null) {
            SyncBarcodeDataFormat dataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
            if (length == 13) {
                dataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
                scaleCode = dataFormat.getCodeFormat();
            } else if (length == 18) {
                dataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_18();
                scaleCode = dataFormat.getCodeFormat();
            }

            if (dataFormat.getAmountAccuracy().shortValue() == 1) {
                accuracy = AmountUtils.TEN;
            }

            if (dataFormat.getWeightAccuracy().shortValue() == 1) {
                weightAccuracy = AmountUtils.TEN;
            } else if (dataFormat.getWeightAccuracy().shortValue() == 2) {
                weightAccuracy = AmountUtils.HUNDRED;
            }
        } else if (DeviceUtil.emptyStrings[0].equals(scaleCode)) {
            return null;
        }

        String realBarcode;

        // Formats with one five-digit field reject 18-character scans, and formats with two fields
        // reject 13-character scans; a format in neither group accepts both lengths.
        if ("FFWWWWWEEEEEC".equals(scaleCode)
                || "FFWWWWWEEEE.EC".equals(scaleCode)
                || "FFWWWWWEEEEEC.TW".equals(scaleCode)
                || "FFWWWWWNNNNNC".equals(scaleCode)) {
            if (length == 18) {
                return null;
            }
        } else if ("FFWWWWWNNNNNEEEEEC".equals(scaleCode)
                || "FFWWWWWEEEEENNNNNC".equals(scaleCode)
                || "FFWWWWWEEEE.ENNNNNC".equals(scaleCode)) {
            if (length == 13) {
                return null;
            }
        }

        // Characters 2 to 6 pick the product. By default they match anywhere in the barcode column
        // through LIKE. A scale unit code switches to an exact match on those five characters, and
        // face entry to an exact match on the first seven.
        realBarcode = "%" + barcode.substring(2, 7) + "%";

        String where;
        if (StringUtil2.isNotEmpty(AppSettings.scaleUnitCode)) {
            where = "barcode=? AND enable=?";
            realBarcode = barcode.substring(2, 7);
        } else if (AppSettings.enableFaceEntry) {
            where = "barcode=? AND enable=?";
            realBarcode = barcode.substring(0, 7);
        } else {
            where = "barcode like ? AND enable=?";
        }

        Logger2.debug("realBarcode = " + realBarcode);

        // At most 100 enabled matches are considered, ordered by ProductDao.createdColumn.
        List<SdkProduct> queryResult = ProductDao.getInstance().queryProductsLimited(where, new String[]{realBarcode, "1"}, ProductDao.createdColumn, "100");
        if (queryResult.size() >= 1) {
            //如果是计数商品，则第二位代表数量，其它商品，第二位代表量
            BigDecimal commodityBarcodeWeightAccuracy = weightAccuracy;
            // If the first match is a counting product, its quantity field is always divided by
            // 1000, whatever the weight accuracy.
            if (queryResult.get(0) != null && queryResult.get(0).isCounting()) {
                commodityBarcodeWeightAccuracy = AmountUtils.THOUSAND;
            }
            BigDecimal amount = null;
            BigDecimal qty = null;
            BigDecimal price = null;

            // Characters 7 to 11 hold the first field, and an 18-character scan adds characters 12
            // to 16 as a second field. The format decides whether each field is an amount, a
            // quantity or a price.
            String accountString = barcode.substring(7, 12);
            String weightString = null;
            if (length == 18) {
                weightString = barcode.substring(12, 17);
            }

            try {

                if ("FFWWWWWEEEEEC".equals(scaleCode)
                        || "FFWWWWWEEEE.EC".equals(scaleCode)
                        || "FFWWWWWEEEEEC.TW".equals(scaleCode)) {
                    //FFWWWWWEEEEEC或FFWWWWWEEEE.EC
                    amount = new BigDecimal(accountString);
                } else if ("FFWWWWWNNNNNC".equals(scaleCode)
                        || "FFWWWWWNNNNNEEEEEC".equals(scaleCode)) {
                    //FFWWWWWNNNNNC
                    //FFWWWWWNNNNNEEEEEC
                    qty = new BigDecimal(accountString);
                    if (weightString != null) {
                        amount = new BigDecimal(weightString);
                    }
                } else if ("FFWWWWWEEEEENNNNNC".equals(scaleCode)
                        || "FFWWWWWEEEE.ENNNNNC".equals(scaleCode)) {
                    //FFWWWWWEEEEENNNNNC
                    //FFWWWWWEEEE.ENNNNNC
                    amount = new BigDecimal(accountString);
                    if (weightString != null) {
                        qty = new BigDecimal(weightString);
                    }
                } else if ("FFWWWWWNNNNNPPPPPC".equals(scaleCode)) {
                    //FFWWWWWNNNNNPPPPPC
                    qty = new BigDecimal(accountString);
                    if (weightString != null) {
                        price = new BigDecimal(weightString);
                    }
                }

            } catch (Exception e) {
                // A non-numeric field makes new BigDecimal throw, which lands here and rejects the
                // scan.
                showToast(R.string.scale_barcode_error);
                return null;
            }

            // A zero or negative amount or quantity rejects the scan; a parsed price is not
            // checked here.
            if ((amount != null && amount.compareTo(BigDecimal.ZERO) <= 0)
                    || (qty != null && qty.compareTo(BigDecimal.ZERO) <= 0)) {
                showToast(R.string.scale_barcode_error);

                return null;
            }

            // The result is stored on the session so that onProductSelected can apply it when
            // several products match and the cashier picks one.
            RamStatic.session.sellingData.scaleBarcodeResult = new ScaleBarcodeSearchResult();
            RamStatic.session.sellingData.scaleBarcodeResult.setCode(barcode);
            RamStatic.session.sellingData.scaleBarcodeResult.setScaleBarcodeType(scaleCode);
            RamStatic.session.sellingData.scaleBarcodeResult.setBarcode(realBarcode);
            // Amounts are scaled to money: 01250 over the default 100 gives 12.50000, and the '.E'
            // formats always divide by ten, giving 125.00000. For the .TW format the amount is
            // parsed and checked but not stored.
            if (amount != null && !"FFWWWWWEEEEEC.TW".equals(scaleCode)) {
                if ("FFWWWWWEEEE.EC".equals(scaleCode)
                        || "FFWWWWWEEEE.ENNNNNC".equals(scaleCode)) {
                    RamStatic.session.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(amount.divide(AmountUtils.TEN, 5, RoundingMode.HALF_UP));

                } else {
                    RamStatic.session.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(amount.divide(accuracy, 5, RoundingMode.HALF_UP));
                }
            }

            if (qty != null) {
                // The quantity is divided by the weight divisor: 01500 over 1000 gives 1.50000.
                RamStatic.session.sellingData.scaleBarcodeResult.setScaleBarcodeQty(qty.divide(commodityBarcodeWeightAccuracy, 5, RoundingMode.HALF_UP));
            }

            if (price != null) {
                RamStatic.session.sellingData.scaleBarcodeResult.setScaleBarcodePrice(price.divide(accuracy, 5, RoundingMode.HALF_UP));
            }


            //只有一个的时候，默认选中此商品
            if (queryResult.size() == 1) {
                SdkProduct sdkProduct = queryResult.get(0);
                // With a single match, the result is applied and cleared at once, so a later tap
                // cannot reuse it.
                Product product = applyScaleResult(sdkProduct, RamStatic.session.sellingData.scaleBarcodeResult);
                RamStatic.session.sellingData.scaleBarcodeResult = null;

                if (product == null) {
                    showToast(R.string.scale_barcode_error);
                    return null;
                }

                if (RamStatic.session.mode == 2
                        && IndustryChecks.isRetailLike()) {
                    if (!RamStatic.session.returnMode) {
                        product.setQty(product.getQty().negate());
                    }
                }

                // For these two industries, the unit price must not exceed the highest price limit
                // of the product's tag groups, or the scan is refused. The unit price is amount
                // over quantity (12.5 over 2.5 gives 5.00000), or the sell price when the product
                // has no amount.
                if (IndustryChecks.isSmartAgriTrade() || IndustryChecks.isMarinatedFood()) {
                    BigDecimal oriunitPrice = sdkProduct.getSellPrice();
                    BigDecimal unitPrice = oriunitPrice;
                    if (product.getAmount() != null) {
                        unitPrice = product.getAmount().divide(product.getQty(), 5, RoundingMode.HALF_EVEN);
                    }
                    if (unitPrice.compareTo(ProductTagGroupDao.getInstance().queryHighestPriceLimit(sdkProduct.getUid())) > 0) {
                        showToast(R.string.product_price_exceed);
                        return null;
                    }
                    callback.setProduct(product);
                    return queryResult;
                }

                callback.setProduct(product);
            }

            // With several matches nothing is added: the list goes back to the caller, and the
            // stored result waits for onProductSelected.
            return queryResult;
        } else {
            return null;
        }
    }

    // ======== product selection with scale/weight logic ========

    public void onProductSelected(Product product) {
        // A pending barcode result with an amount or quantity wins over the scale. It is applied
        // to the chosen product and cleared, even when applying it fails.
        if ((RamStatic.session.sellingData.scaleBarcodeResult != null)
                && ((RamStatic.session.sellingData.scaleBarcodeResult.getScaleBarcodeAmount() != null)
                    || (RamStatic.session.sellingData.scaleBarcodeResult.getScaleBarcodeQty() != null))) {
            Product resultProduct = applyScaleResult(product.getSdkProduct(), RamStatic.session.sellingData.scaleBarcodeResult);
            RamStatic.session.sellingData.scaleBarcodeResult = null;
            if (resultProduct != null) {
                callback.setProduct(resultProduct);
            }
        } else if (product.getSdkProduct().isWeighting()) {
            // Weighing products in pos mode 7 or terminal mode use the pending-mark logic.
            // Products that take their weight in the detail view, or any pos mode other than 0,
            // are added at the live weight when one exists and unweighed otherwise. All remaining
            // weighing products go to selectProduct with index 1.
            if (AppSettings.posMode == 7
                    || AppSettings.isTerminalMode()) {
                // 使用 device-lock 选择逻辑
                handleScaleSelection(product);
            } else if (product.isGetWeightInDetail()
                    || AppSettings.posMode != 0) {
                if (RamStatic.session.sellingData.scaleWeight != null) {
                    Product tmpProduct = buildWeighedProduct(product);
                    if (tmpProduct != null) {
                        callback.setProduct(tmpProduct);
                    }
                } else {
                    callback.setProduct(product);
                }
            } else {
                callback.selectProduct(product, 1);
            }
        } else {
            callback.setProduct(product);
        }
    }

    private Product applyScaleResult(SdkProduct sdkProduct, ScaleBarcodeSearchResult scaleBarcodeSearchResult) {
        return ScaleBarcodeUtil.createProductFromScaleBarcode(scaleBarcodeSearchResult, sdkProduct);
    }

    private void showToast(@StringRes int messageId) {
        ManagerApp.getInstance().showToast(messageId);
    }

    /**
     * Passes the product and index straight to the dispatcher's selectProduct.
     */
    public void addProduct(Product product, int index) {
        callback.selectProduct(product, index);
    }
}
