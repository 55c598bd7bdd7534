/*
 * Immutable link from a barcode to an image id and a long update time, all set in the constructor.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageId;
    private String barcode;
    private long updateTime;

    /**
     * The arguments come in the order barcode then imageId, the reverse of the field order; both
     * are strings, so swapping them still compiles.
     */
    public AiImage(String barcode, String imageId, long updateTime) {
        this.barcode = barcode;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }

    public String getImageId() {
        return imageId;
    }

    public String getBarcode() {
        return barcode;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
