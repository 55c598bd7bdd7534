/*
 * Collects one face-recognition log record: customer uid, result code, image URL, user id, a
 * datetime string and its own uid. The class has setters only, so code here can fill a record but
 * not read it back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class FaceRecognitionLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customerUid;
    private int resultCode;
    private String imageUrl;
    private int userId;
    private String datetime;
    private long uid;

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

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
