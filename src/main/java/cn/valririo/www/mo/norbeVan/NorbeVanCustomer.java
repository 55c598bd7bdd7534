/*
 * Pairs a member id string with an expiry timestamp, both set and read through plain accessors.
 */
package cn.valririo.www.mo.norbeVan;

import java.io.Serializable;

public class NorbeVanCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberId;
    /**
     * Primitive long, so an unset value reads as 0 rather than null; the time unit is not fixed
     * here.
     */
    private long expireTimeStamp;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }
}
