/*
 * Serializable pair of a uid and a useTime count, both primitives, so an instance that was never
 * set reports 0 for each.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPassProductCost implements Serializable {

    private static final long serialVersionUID = 1L;

    private int useTime;
    private long uid;

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
