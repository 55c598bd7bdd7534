/*
 * Cloud-side record of one image: its id, barcode, a feature string, the collecting user, the
 * user, create and update times, and a delete flag. isDelete has a getter but no setter, and
 * userId has a setter but no getter.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImageCloud implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int flag that is 0 unless filled from outside; the class gives no meaning to any value.
     */
    private int isDelete;
    private String imageId;
    private String collectUserId;
    /**
     * Kept as an opaque string; this class neither parses nor checks it.
     */
    private String feature;
    private String barcode;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * A String here, while AiCalculateRods and AiUploadImage keep the user id as a number.
     */
    private String userId;

    public int getIsDelete() {
        return isDelete;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCollectUserId() {
        return collectUserId;
    }

    public void setCollectUserId(String collectUserId) {
        this.collectUserId = collectUserId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
