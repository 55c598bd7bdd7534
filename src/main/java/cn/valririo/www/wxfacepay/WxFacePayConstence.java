/*
 * Holds the request key names shared with WxApiHelper and fills the common fields of a face-pay
 * request map from a FaceInit.
 */
package cn.valririo.www.wxfacepay;

import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;

import java.util.HashMap;

public class WxFacePayConstence {

    public static final String TEST_ACCOUNT = "testAI";


    public static final String PARAMS_MCH_ID = "mch_id";//商户机构号
    public static final String PARAMS_APPID = "appid";//App ID
    public static final String PARAMS_SUB_MCH_ID = "sub_mch_id";//服务商模式下的sub_mch_id
    public static final String PARAMS_SUB_APPID = "sub_appid";//服务商模式下的sub_appid
    public static final String PARAMS_NOW = "now";//当前时间戳，秒为单位
    public static final String PARAMS_WERSION = "version";//版本号
    public static final String PARAMS_SIGN_TYPE = "sign_type";//签名类型
    public static final String PARAMS_NONCE_STR = "nonce_str";


    /**
     * 生成MCH参数
     */
    public static void setCommonParams(HashMap params, FaceInit faceInit) {
        FaceInit.WxConfig wxConfig = faceInit.getWxConfig();
        if (StringUtil2.isNotEmpty(wxConfig.getSubAppId()) && StringUtil2.isNotEmpty(wxConfig.getSubMchId())) {
            params.put(WxFacePayConstence.PARAMS_APPID, wxConfig.getAppId());
            params.put(WxFacePayConstence.PARAMS_SUB_APPID, wxConfig.getSubAppId());
            params.put(WxFacePayConstence.PARAMS_MCH_ID, wxConfig.getMchId());
            params.put(WxFacePayConstence.PARAMS_SUB_MCH_ID, wxConfig.getSubMchId());
        } else {
            params.put(WxFacePayConstence.PARAMS_APPID, wxConfig.getAppId());
            params.put(WxFacePayConstence.PARAMS_MCH_ID, wxConfig.getMchId());
        }

        // Epoch seconds, zero-padded to ten digits; for example, 5000 ms becomes "0000000005".
        params.put(WxFacePayConstence.PARAMS_NOW, String.format("%010d", System.currentTimeMillis() / 1000));
        params.put(WxFacePayConstence.PARAMS_WERSION, "1");
        params.put(WxFacePayConstence.PARAMS_SIGN_TYPE, "MD5");
        params.put(WxFacePayConstence.PARAMS_NONCE_STR, AmountUtils.randomAlphanumeric(32));
    }
}
