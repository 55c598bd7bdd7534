/*
 * Groups the pictures stored for one barcode with its product and an update time.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barcode;
    private SdkProduct sdkProduct;
    private List<AiPictureDetail> pictures;
    /**
     * updateTime has no getter.
     */
    private long updateTime;

    /**
     * Leaves barcode, product and pictures null and updateTime at 0.
     */
    public AiPictures() {
    }

    /**
     * The parameter order (barcode, pictures, product, time) differs from the field order; the
     * list is stored by reference, not copied.
     */
    public AiPictures(String barcode, List<AiPictureDetail> pictures, SdkProduct sdkProduct, long updateTime) {
        this.barcode = barcode;
        this.pictures = pictures;
        this.sdkProduct = sdkProduct;
        this.updateTime = updateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<AiPictureDetail> getPictures() {
        return pictures;
    }
}
