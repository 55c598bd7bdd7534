/*
 * Assigns a tag to a product by pairing a tag uid with a product uid, along with the owner user
 * id, the creation time and the tag's order on that product.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productTagUid;
    private long productUid;
    private int userID;
    private String createdDateTime;
    private int productTagOrder;

    /**
     * Leaves both uids at 0 for the setters to fill.
     */
    public SdkProductTagMapping() {
    }

    /**
     * Parameters run user id, product uid, tag uid, so swapping the two uids still compiles but
     * links the wrong pair.
     */
    public SdkProductTagMapping(int userID, long productUid, long productTagUid, String createdDateTime, int productTagOrder) {
        this.userID = userID;
        this.productUid = productUid;
        this.productTagUid = productTagUid;
        this.createdDateTime = createdDateTime;
        this.productTagOrder = productTagOrder;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
