/*
 * Formats a product as a single log line of name, barcode, quantity, price, the current client
 * mode from RamStatic and the merge/split flag. It returns "product=null" when either the product
 * or its SdkProduct is missing.
 */
package cn.valririo.www.util;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

public class ProductLogUtil {

    /**
     * 安全地生成商品日志字符串
     */
    public static String describeProduct(Product product) {
        if (product == null || product.getSdkProduct() == null) {
            return "product=null";
        }
        SdkProduct sdk = product.getSdkProduct();
        return "name=" + sdk.getName()
                + ", barcode=" + sdk.getBarcode()
                + ", qty=" + product.getQty()
                + ", sellPrice=" + sdk.getSellPrice()
                + ", currentMode=" + RamStatic.sdkClientContext.mode
                + ", disableMergeAndSplit=" + product.getDisableMergeAndSplit();
    }

}
