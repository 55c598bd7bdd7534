/*
 * Records a category uid and a state for a product check history entry; the state can be read but
 * has no setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductCheckHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long categoryUid;
    /**
     * Boxed Integer, so getState may return null.
     */
    private Integer state;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Integer getState() {
        return state;
    }
}
