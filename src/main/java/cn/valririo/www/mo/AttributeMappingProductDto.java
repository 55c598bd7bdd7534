/*
 * Pairs a product uid with an int suggest value, both read and written through plain getters and
 * setters with no checks or defaults beyond zero.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AttributeMappingProductDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private int suggest;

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
