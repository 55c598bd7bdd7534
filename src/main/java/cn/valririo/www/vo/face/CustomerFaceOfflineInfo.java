package cn.valririo.www.vo.face;

import java.io.Serializable;

public class CustomerFaceOfflineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feature;
    private long customerUid;
    private int customerUserId;
    private String updateDateTime;
    private int userId;

    public String getFeature() {
        return feature;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public int getUserId() {
        return userId;
    }
}
