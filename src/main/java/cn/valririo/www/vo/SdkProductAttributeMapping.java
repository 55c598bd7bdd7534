/*
 * Links a product attribute uid to a product uid and carries an int suggest value. All three
 * fields start at 0 until set and are stored without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productAttributeUid;
    private long productUid;
    /**
     * Kept as a plain int, so any value, not only 0 or 1, is stored as given.
     */
    private int suggest;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }
}
