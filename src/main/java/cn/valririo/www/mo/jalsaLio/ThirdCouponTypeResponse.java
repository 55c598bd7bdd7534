/*
 * Holds a single int source type, read-only, which is 0 when nothing sets it.
 */
package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class ThirdCouponTypeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sourceType;

    public int getSourceType() {
        return sourceType;
    }
}
