/*
 * Turns a scanned barcode into a product lookup result. For the clothing industry, when a format
 * of the same length is configured, the span marked by 'F' in that format is looked up as a
 * product first. Otherwise only 13- or 18-digit codes are handled. The format comes from the local
 * setting or from the cloud format for that length, and the cloud format also picks the divisors.
 * The product key is taken from the leading digits, and the later five-digit fields are parsed as
 * amount, quantity or price and scaled. A returned result holds an open cursor on the first row
 * that the caller must close, and every null return after a query closes its cursor.
 */
package app.weborder;

import android.database.Cursor;
import android.text.TextUtils;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import app.settings.OptionsStore;

public class ScaleBarcodeParser {
    public static ScaleBarcodeSearchResult parseScaleBarcode(String barcode) {
        if (IndustryUtils.isClothing()) {
            String scaleBarcodeFormat = OptionsStore.getStringOrDefault("scaleBarcodeFormat", "");
            if (!TextUtils.isEmpty(scaleBarcodeFormat)) {
                if (barcode.length() == scaleBarcodeFormat.length()) {
                    scaleBarcodeFormat = scaleBarcodeFormat.toUpperCase();
                    // The key runs from the first to the last 'F' of the uppercased format,
                    // inclusive; for example, format "AAFFFFB" with barcode "1234567" gives
                    // "3456".
                    String fashionCode = barcode.substring(scaleBarcodeFormat.indexOf("F"), scaleBarcodeFormat.lastIndexOf("F") + 1);
                    Cursor fashionCodeCursor = ProductDao.getInstance().queryCursorByKeyword(fashionCode, false, 4, 0, RamStatic.sdkClientContext.mode);
                    // On a match the open cursor goes to the caller; otherwise it is closed and
                    // parsing falls through to the scale rules.
                    if (fashionCodeCursor.getCount() >= 1) {
                        ScaleBarcodeSearchResult scaleBarcodeSearchResult = new ScaleBarcodeSearchResult();
                        scaleBarcodeSearchResult.setCursor(fashionCodeCursor);
                        scaleBarcodeSearchResult.setBarcode(fashionCode);
                        return scaleBarcodeSearchResult;
                    }
                    fashionCodeCursor.close();
                }
            }
        }

        // Every scale barcode must have exactly 13 or 18 characters.
        if (barcode == null || barcode.length() != 13 && barcode.length() != 18) {
            return null;
        }
        String format = AppSettings.scaleBarcodeFormat;
        BigDecimal amountAccuracy = AmountUtils.centAccuracy;
        BigDecimal qtyAccuracy = AmountUtils.milliAccuracy;
        if (AppSettings.cloudBarcodeEnabled) {
            CloudBarcodeDataFormat cloudBarcodeFormat = AppSettings.cloudBarcodeFormat;
            if (cloudBarcodeFormat == null) {
                return null;
            } else {
                // The 13-digit format is the default, and since the length is already 13 or 18,
                // one of the two branches always replaces it with the format for that length.
                SyncBarcodeDataFormat syncBarcodeDataFormat = cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
                if (barcode.length() == 13) {
                    syncBarcodeDataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
                    format = syncBarcodeDataFormat.getCodeFormat();
                } else if (barcode.length() == 18) {
                    syncBarcodeDataFormat = AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_18();
                    format = syncBarcodeDataFormat.getCodeFormat();
                }

                // An amount accuracy of 1 selects the unit divisor, and anything else keeps the
                // cent divisor. A weight accuracy of 1 selects the unit divisor, 2 selects the
                // cent divisor, and any other value keeps the milli divisor.
                amountAccuracy = syncBarcodeDataFormat.getAmountAccuracy() == 1 ? AmountUtils.unitAccuracy : amountAccuracy;
                if (syncBarcodeDataFormat.getWeightAccuracy() == 1) {
                    qtyAccuracy = AmountUtils.unitAccuracy;
                } else if (syncBarcodeDataFormat.getWeightAccuracy() == 2) {
                    qtyAccuracy = AmountUtils.centAccuracy;
                }
            }
        } else if (DeviceUtil.emptyStrings[0].equals(format)) {
            return null;
        }

        // Formats with one value field reject 18-digit codes, and those with two fields reject
        // 13-digit codes. "FFWWWWWNNNNNPPPPPC" appears in neither list, so it is accepted at both
        // lengths; at 13 digits its price stays null.
        if (("FFWWWWWEEEEEC".equals(format) || "FFWWWWWNNNNNC".equals(format) || "FFWWWWWEEEEEC.TW".equals(format) || "FFWWWWWEEEE.EC".equals(format)) && barcode.length() == 18) {
            return null;
        } else if (("FFWWWWWNNNNNEEEEEC".equals(format) || "FFWWWWWEEEEENNNNNC".equals(format) || "FFWWWWWEEEE.ENNNNNC".equals(format)) && barcode.length() == 13) {
            // 条码类型FFWWWWWNNNNNEEEEEC不支持13位的条码
            return null;
        } else {
            // The default key is characters 2 to 6 searched in mode 1; for example,
            // "2012345006789" gives "12345".
            String realBarcode = barcode.substring(2, 7);

            int searchMode = 1;
            // With no prefix configured, prefixIncludedInCode switches to mode 4 with characters 0
            // to 6 as the key ("2012345"). With a prefix configured, the barcode must start with
            // it or null is returned, and a match uses mode 4 with characters 2 to 6.
            if (!StringUtil2.isNotEmpty(AppSettings.scaleBarcodePrefix)) {
                if (AppSettings.prefixIncludedInCode) {
                    searchMode = 4;
                    realBarcode = barcode.substring(0, 7);
                }
            } else {
                if (barcode.startsWith(AppSettings.scaleBarcodePrefix)) {
                    searchMode = 4;
                    realBarcode = barcode.substring(2, 7);
                } else {
                    return null;
                }
            }

            Logger2.debug("realBarcode = " + realBarcode);

            Cursor cursor = null;
            // 取得需要称重的商品
            if (IndustryUtils.isLocalModeSevenOrOne()) {
                // The query method depends on the industry local mode, and either one may return
                // null, which the check below handles.
                cursor = ProductDao.getInstance().queryCategorySearch(realBarcode, searchMode, -999L, false, RamStatic.sdkClientContext.mode, true);
            } else {
                cursor = ProductDao.getInstance().queryCategoryCursor(realBarcode, searchMode, RamStatic.sdkClientContext.mode, true);
            }

            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            cursor.moveToFirst();
            SdkProduct tempProduct = ProductDao.getInstance().readSimple(cursor);
            cursor.moveToFirst();// 读完商品要重新moveToFirst

            // Counting products always divide quantity by the milli divisor, overriding any cloud
            // weight accuracy.
            if (tempProduct != null && tempProduct.isCounting()) {
                qtyAccuracy = AmountUtils.milliAccuracy;
            }

            // 1.获取各个需要的信息
            String tempCode = barcode.substring(7, 12);
            // The first value field is characters 7 to 11 (for example, "00678" from
            // "2012345006789"). The second field, characters 12 to 16, exists only in 18-digit
            // codes. The final character is never parsed.
            String code1 = null;
            if (barcode.length() == 18) {
                code1 = barcode.substring(12, 17);
            }

            BigDecimal amount = null;
            BigDecimal qty = null;
            BigDecimal price = null;

            // A field that is not a valid number shows an error toast, closes the cursor and
            // returns null. A format matching none of these branches leaves amount, quantity and
            // price all null.
            try {
                if ("FFWWWWWEEEEEC".equals(format) || "FFWWWWWEEEE.EC".equals(format) || "FFWWWWWEEEEEC.TW".equals(format)) {
                    amount = new BigDecimal(tempCode);
                } else if ("FFWWWWWNNNNNC".equals(format) || "FFWWWWWNNNNNEEEEEC".equals(format)) {
                    qty = new BigDecimal(tempCode);
                    if (code1 != null) {
                        amount = new BigDecimal(code1);
                    }
                } else if ("FFWWWWWEEEEENNNNNC".equals(format) || "FFWWWWWEEEE.ENNNNNC".equals(format)) {
                    amount = new BigDecimal(tempCode);
                    if (code1 != null) {
                        qty = new BigDecimal(code1);
                    }
                } else if ("FFWWWWWNNNNNPPPPPC".equals(format)) {
                    qty = new BigDecimal(tempCode);
                    if (code1 != null) {
                        price = new BigDecimal(code1);
                    }
                }
            } catch (Exception e) {
                cursor.close();
                ManagerApp.getInstance().showResToast(R.string.scale_barcode_error);
                return null;
            }

            // A zero or negative amount or quantity is rejected the same way, but price is not
            // checked.
            if ((amount != null && amount.compareTo(BigDecimal.ZERO) <= 0) || (qty != null && qty.compareTo(BigDecimal.ZERO) <= 0)) {
                cursor.close();
                ManagerApp.getInstance().showResToast(R.string.scale_barcode_error);
                return null;
            }

            if (amount != null) {
                // The decimal-point formats are matched against the local
                // AppSettings.scaleBarcodeFormat rather than the resolved format, and they divide
                // the amount by the unit divisor instead of amountAccuracy.
                if ("FFWWWWWEEEE.EC".equals(AppSettings.scaleBarcodeFormat) || "FFWWWWWEEEE.ENNNNNC".equals(AppSettings.scaleBarcodeFormat)) {
                    amount = amount.divide(AmountUtils.unitAccuracy);
                } else {
                    amount = amount.divide(amountAccuracy);
                }
            }

            if (qty != null) {
                qty = qty.divide(qtyAccuracy);
            }

            // Price is scaled by the same divisor as amount.
            if (price != null) {
                price = price.divide(amountAccuracy);
            }

            // Values the format does not carry stay null in the result, next to the lookup key,
            // the full barcode and the resolved format string.
            ScaleBarcodeSearchResult scaleBarcodeSearchResult = new ScaleBarcodeSearchResult();
            scaleBarcodeSearchResult.setCursor(cursor);
            scaleBarcodeSearchResult.setScaleBarcodeAmount(amount);
            scaleBarcodeSearchResult.setScaleBarcodeQty(qty);
            scaleBarcodeSearchResult.setBarcode(realBarcode);
            scaleBarcodeSearchResult.setCode(barcode);
            scaleBarcodeSearchResult.setScaleBarcodeType(format);
            scaleBarcodeSearchResult.setScaleBarcodePrice(price);

            return scaleBarcodeSearchResult;
        }
    }

}
