package cn.valririo.www.wxfacepay;

import java.util.HashMap;

/** Result of a WeChat face payment: paid, failed, the face code read, or the device needs activating. */
public interface WxFacePayCallBack {
    void paySuccess(String body, String money, String payId, String wxOrderNo);

    void payFail(String msg);

    void brushFaceSuccess(String faceData, String faceImg);

    void goActivateDevice(HashMap payInfo);
}
