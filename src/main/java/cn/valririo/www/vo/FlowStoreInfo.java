package cn.valririo.www.vo;

import java.io.Serializable;

public class FlowStoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private int userType;
    private boolean master;

    public String getAccount() {
        return account;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isMaster() {
        return master;
    }
}
