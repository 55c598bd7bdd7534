/*
 * Serializable holder of a category uid with a getter and no setter, so a new instance reports 0.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;

public class KitchenProductCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }
}
