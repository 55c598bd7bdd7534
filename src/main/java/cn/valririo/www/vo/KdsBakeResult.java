package cn.valririo.www.vo;

import java.io.Serializable;

public class KdsBakeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientNo;
    private int userId;
    private String storeCompany;
    private long uid;

    public String getClientNo() {
        return clientNo;
    }

    public int getUserId() {
        return userId;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    public long getUid() {
        return uid;
    }
}
