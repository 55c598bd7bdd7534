// Stand-in for Alipay's face-pay device service that EvdeMexHelper hands face payments to (the service
// app and its SDK are not on a registry and not installed here): init does nothing and every face pay
// reports failure to its callback; it never reads a face.
package evdemex;

import cn.valririo.www.wxfacepay.FacePayCallBack;

class AlipayFacePay {
    static FacePayCallBack callback;

    static void start(FacePayCallBack payCallback) {
        payCallback.payFail("Alipay face pay service not installed");
    }
}
