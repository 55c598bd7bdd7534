package cn.valririo.www.wxfacepay;

/** Result of a face payment: the face code read, or why it failed. */
public interface FacePayCallBack {
    void brushFaceSuccess(String faceCode, String extInfo);

    void payFail(String msg);
}
