package cn.valririo.www.wxfacepay;

/** Result of setting up face payment. */
public interface FaceInitCallBack {
    void success();

    void error(String error);
}
