package cn.valririo.www.vo;

import java.io.Serializable;

public class FaceRecognitionLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customerUid;
    private int resultCode;
    private String imageUrl;
    private int userId;

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
