package cn.valririo.www.mo.norbeVan;

import java.io.Serializable;

public class NorbeVanCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private long memberId;
    private String expireTimeStamp;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public void setExpireTimeStamp(String expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }
}
