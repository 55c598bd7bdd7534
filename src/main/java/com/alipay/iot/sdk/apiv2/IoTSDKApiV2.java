package com.alipay.iot.sdk.apiv2;

import com.alipay.iot.sdk.IoTAPI;

import java.util.Map;

public interface IoTSDKApiV2 extends IoTAPI{

    /**
     * Asks the OTA service to check for updates. Nothing happens when the OTA service is
     * unavailable.
     */
    void checkUpdate();

    String getApdidToken();

    String getDeviceId();

    String getDeviceSn();

    int getDeviceStatus();

    String getIoTSDKVersion();

    String getIotDid();

    String getItemId();

    String getProductKey();

    String getSupplierId();

    /**
     * Returns the service result, -102 when the OTA service is unavailable, or -1 on remote
     * failure.
     */
    int registerOta(String appid, String packageName, String version, String extra, String downloadDir);

    /**
     * Returns true once the report is handed to the service. It does not confirm that the service
     * accepted it.
     */
    boolean report(String controlName, String exposureName, Map<String, String> params);

    boolean report(String controlName, String exposureName, String params);

    boolean reportTransactionData(String key, String subKey, String value, String businessId);

    /**
     * Falls back to a local security API when the remote service is absent or fails.
     */
    String securitySign(String message);

    /**
     * Overloads without a timestamp use the no-amount signing modes. On failure they return an
     * error JSON string, or null when the service is unbound.
     */
    String signWithDelegated(String message);

    String signWithDelegated(String message, String timestamp);

    String signWithDelegatedByAgreement(String message);

    String signWithDelegatedByAgreement(String message, String timestamp);

    String signWithFaceToken(String message);

    String signWithFaceToken(String message, String timestamp);

    String signWithPaymentQrcode(String message);

    String signWithPaymentQrcode(String message, String timestamp);

    String signWithReceivableQrcode(String message);

    String signWithReceivableQrcode(String message, String timestamp);

    int unregisterOta(String appid, String packageName);
}
