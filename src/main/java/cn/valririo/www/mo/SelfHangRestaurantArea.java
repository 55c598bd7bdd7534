/*
 * Names an area by a long UId and a name, both fixed by the constructor; only UId is read back.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfHangRestaurantArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private long UId;
    private String name;

    public SelfHangRestaurantArea(long UId, String name) {
        this.UId = UId;
        this.name = name;
    }

    public long getUId() {
        return UId;
    }
}
