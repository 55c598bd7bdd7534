/*
 * Describes one image of a product SPU: its path, whether it is the cover, its display order, its
 * owner, its uid and its timestamps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductSpuImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int isCover;
    private String path;
    private int orderIndex;
    private long uid;
    private int userId;
    private String spu;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Leaves every field at 0 or null for the setters to fill.
     */
    public SdkProductSpuImage() {
    }

    /**
     * Parameters come in the order user id, uid, spu, cover flag, path, order index, created time,
     * updated time. This differs from the field order, so positional callers must follow this
     * list.
     */
    public SdkProductSpuImage(int userId, long uid, String spu, int isCover, String path, int orderIndex, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.spu = spu;
        this.isCover = isCover;
        this.path = path;
        this.orderIndex = orderIndex;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getUid() {
        return uid;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }
}
