package cn.valririo.www.vo.face;

import java.io.Serializable;

/**
 * A customer's face feature for offline recognition. customerUid doubles as the face id in the
 * recognizer, feature is Base64 text.
 */
public class CustomerFaceOfflineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feature;
    private String customerUid;
    private int customerUserId;
    private String updateDateTime;
    private int userId;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * A record without a customer uid or feature cannot be recognised; it stands for a removed
     * face.
     */
    public boolean useableData() {
        return customerUid != null && !customerUid.isEmpty() && feature != null && !feature.isEmpty();
    }
}
