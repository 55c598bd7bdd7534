/*
 * Mutable serializable holder that pairs a product with a default barcode, a color number and a
 * size number, plus two barcode flags.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ColorSizeProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    /**
     * A plain string; nothing here checks it against the product or against other barcodes.
     */
    private String defaultBarcode;
    private String colorNumber;
    private String sizeNumber;
    /**
     * barcodeExist and barcodeRepeat have setters but no getters here, so they can be set and
     * serialized but not read back through this class; both default to false.
     */
    private boolean barcodeExist;
    private boolean barcodeRepeat;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getDefaultBarcode() {
        return defaultBarcode;
    }

    public void setDefaultBarcode(String defaultBarcode) {
        this.defaultBarcode = defaultBarcode;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public String getSizeNumber() {
        return sizeNumber;
    }

    public void setBarcodeExist(boolean barcodeExist) {
        this.barcodeExist = barcodeExist;
    }

    public void setBarcodeRepeat(boolean barcodeRepeat) {
        this.barcodeRepeat = barcodeRepeat;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

    public void setSizeNumber(String sizeNumber) {
        this.sizeNumber = sizeNumber;
    }
}
