/*
 * Setup data in three parts: a JdConfig, a WxConfig and a zimInitClientData string. Every field in
 * the outer and nested classes is a String or a config object, read through getters only, so all
 * values come from code that fills fields directly. Nothing here sets defaults, so any part may be
 * null when read.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class FaceInit implements Serializable {

    private static final long serialVersionUID = 1L;

    private JdConfig jdConfig;
    private WxConfig wxConfig;
    private String zimInitClientData;

    public JdConfig getJdConfig() {
        return jdConfig;
    }

    public WxConfig getWxConfig() {
        return wxConfig;
    }

    public String getZimInitClientData() {
        return zimInitClientData;
    }

    /**
     * Identifiers and options for one setup: merchant number, auth info, app and merchant ids, sub
     * ids, outShopId and three baitiao values. All are kept as strings.
     */
    public static class JdConfig implements Serializable {

        private static final long serialVersionUID = 1L;
        private String merchantNo;
        private String authInfo;
        private String jdAppId;
        private String wxAppId;
        private String wxMchId;
        private String subAppId;
        private String subMchId;
        private String outShopId;
        private String baitiaoPay;
        private String baitiaoSupportScan;
        private String baitiaoMarketingInfo;

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getAuthInfo() {
            return authInfo;
        }

        public String getJdAppId() {
            return jdAppId;
        }

        public String getWxAppId() {
            return wxAppId;
        }

        public String getWxMchId() {
            return wxMchId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getSubMchId() {
            return subMchId;
        }

        public String getOutShopId() {
            return outShopId;
        }

        public String getBaitiaoPay() {
            return baitiaoPay;
        }

        public String getBaitiaoSupportScan() {
            return baitiaoSupportScan;
        }

        public String getBaitiaoMarketingInfo() {
            return baitiaoMarketingInfo;
        }
    }

    /**
     * Store, app and merchant ids plus sub app and sub merchant ids, all strings with getters
     * only.
     */
    public static class WxConfig implements Serializable {

        private static final long serialVersionUID = 1L;
        private String storeId;
        private String appId;
        private String mchId;
        private String subAppId;
        private String subMchId;

        public String getStoreId() {
            return storeId;
        }

        public String getAppId() {
            return appId;
        }

        public String getMchId() {
            return mchId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getSubMchId() {
            return subMchId;
        }
    }
}
