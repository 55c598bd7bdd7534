package com.alipay.iot.sdk.apiv2;

import android.content.Context;
import android.os.RemoteException;

import com.alipay.iot.api.fota.FOTAManagerInterface;
import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.sdk.ota.OTAAPIImpl;
import com.alipay.iot.sdk.ota.RegisterInfo;
import com.alipay.iot.sdk.payment.PaymentAPIImpl;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.iot.sdk.utils.DetectionIotSystem;
import com.alipay.iot.sdk.utils.ErrorCode;
import com.alipay.iot.sdk.utils.SystemUtils;
import com.alipay.iot.service.general.IGeneralInterface;

import java.util.HashMap;
import java.util.Map;

public class IoTSDKApiV2Impl implements IoTSDKApiV2 {
    private static final String TAG = "Payment API";
    /**
     * Holds OTA registrations by package name so reconnect can replay them. The map is not
     * synchronized.
     */
    private Map<String, RegisterInfo> mOtaRegisterInfo = new HashMap<>();

    @Override
    public void initialize(Context context, String supplierId) {
    }

    @Override
    public void initialize(Context context, String supplierId, InitFinishCallback initFinishCallback) {
        // The callback always receives true, whatever initialize did.
        initialize(context, supplierId);
        if (initFinishCallback != null) {
            initFinishCallback.initFinished(true);
        }
    }

    @Override
    public void finallize() {
    }

    @Override
    public String getApdidToken() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            String deviceId = getDeviceId();
            // The token is fetched only when a non-empty device id exists. Otherwise null is
            // returned without asking the service.
            return (deviceId == null || deviceId.length() <= 0) ? null : generalInterface.getApdidToken();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getDeviceId() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getDeviceId();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getDeviceSn() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getDeviceSn();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public int getDeviceStatus() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            // 0 is returned both when no interface is bound and on remote failure, so 0 cannot be
            // told apart from a real status of 0.
            return 0;
        }
        try {
            return generalInterface.getDeviceStatus();
        } catch (RemoteException unused) {
            return 0;
        }
    }

    @Override
    public String getIoTSDKVersion() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getIoTSDKVersion();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getIotDid() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getIotDid();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getItemId() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getItemId();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getProductKey() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getProductKey();
        } catch (RemoteException unused) {
            return null;
        }
    }

    @Override
    public String getSupplierId() {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return null;
        }
        try {
            return generalInterface.getSupplierId();
        } catch (RemoteException unused) {
            return null;
        }
    }

    /**
     * Replays every recorded OTA registration against the current FOTA interface. registerOta
     * re-puts each entry under the same key while the loop runs. That only replaces a value and
     * does not change the keys, so the iteration stays valid.
     */
    public void reconnect() {
        Map<String, RegisterInfo> map = this.mOtaRegisterInfo;
        if (map == null || map.isEmpty()) {
            return;
        }
        for (RegisterInfo registerInfo : this.mOtaRegisterInfo.values()) {
            registerOta(registerInfo.appid, registerInfo.packageName, registerInfo.version, registerInfo.extra, registerInfo.downloadDir);
        }
    }

    @Override
    public int registerOta(String appid, String packageName, String version, String extra, String downloadDir) {
        FOTAManagerInterface fOTAInterface = ((OTAAPIImpl) APIManager.getInstance().getOtaAPI()).getFOTAInterface();
        if (fOTAInterface == null) {
            // -102 is the same code onSignError reports as "SDK not active".
            return -102;
        }
        try {
            // The entry is recorded before the remote call and is kept even if that call throws or
            // returns an error. reconnect therefore retries it later. The key is the package name,
            // so re-registering a package replaces the earlier entry.
            this.mOtaRegisterInfo.put(packageName, new RegisterInfo(packageName, appid, version, extra, true, downloadDir, null));
            return fOTAInterface.register(appid, packageName, version, extra, downloadDir);
        } catch (RemoteException unused) {
            // A remote failure maps to -1, which is distinct from the -102 returned when no
            // interface is bound.
            return -1;
        }
    }

    @Override
    public boolean report(String controlName, String exposureName, String params) {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return false;
        }
        try {
            generalInterface.report(controlName, exposureName, params);
            return true;
        } catch (RemoteException unused) {
            return false;
        }
    }

    @Override
    public boolean report(String controlName, String exposureName, Map<String, String> params) {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return false;
        }
        try {
            generalInterface.reportKeyValue(controlName, exposureName, params);
            return true;
        } catch (RemoteException unused) {
            return false;
        }
    }

    @Override
    public boolean reportTransactionData(String key, String subKey, String value, String businessId) {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            return false;
        }
        try {
            // Only a service result of 0 counts as success. Any other value gives false.
            return generalInterface.reportTransactionData(key, subKey, value, businessId) == 0;
        } catch (RemoteException unused) {
            return false;
        }
    }

    @Override
    public String securitySign(String message) {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            // With no general interface, or on any exception from it, signing falls back to the
            // security API, so this never returns early with null on its own.
            return APIManager.getInstance().getSecurityApi().securitySign(message);
        }
        try {
            return generalInterface.securitySign(message);
        } catch (Exception unused) {
            return APIManager.getInstance().getSecurityApi().securitySign(message);
        }
    }

    @Override
    public String signWithDelegated(String message, String timestamp) {
        return paymentSign(PaymentAPIImpl.PaymentMode.PAYMENT_QRCODE, message, timestamp);
    }

    @Override
    public String signWithDelegatedByAgreement(String message, String timestamp) {
        return paymentSign(PaymentAPIImpl.PaymentMode.DELEAGETED, message, timestamp);
    }

    @Override
    public String signWithFaceToken(String message, String timestamp) {
        return paymentSign(PaymentAPIImpl.PaymentMode.FACE_TOKEN, message, timestamp);
    }

    @Override
    public String signWithPaymentQrcode(String message, String timestamp) {
        return paymentSign(PaymentAPIImpl.PaymentMode.PAYMENT_QRCODE, message, timestamp);
    }

    @Override
    public String signWithReceivableQrcode(String message, String timestamp) {
        return paymentSign(PaymentAPIImpl.PaymentMode.RECEIVABLE_QRCODE, message, timestamp);
    }

    @Override
    public int unregisterOta(String appid, String packageName) {
        FOTAManagerInterface fOTAInterface = ((OTAAPIImpl) APIManager.getInstance().getOtaAPI()).getFOTAInterface();
        if (fOTAInterface == null) {
            return -102;
        }
        try {
            String registeredName = null;
            // Finds an entry whose package name equals the argument, then removes it by that name.
            // The appid is not compared. The remote unregister runs even when nothing was
            // recorded.
            for (RegisterInfo registerInfo : this.mOtaRegisterInfo.values()) {
                if (registerInfo.packageName.equals(packageName)) {
                    registeredName = registerInfo.packageName;
                    break;
                }
            }
            if (registeredName != null) {
                this.mOtaRegisterInfo.remove(registeredName);
            }
            return fOTAInterface.unregister(appid, packageName);
        } catch (RemoteException unused) {
            return -1;
        }
    }

    @Override
    public String signWithDelegated(String message) {
        return paymentSign(PaymentAPIImpl.PaymentMode.PAYMENT_QRCODE_NOAMOUNT, message, "");
    }

    @Override
    public String signWithDelegatedByAgreement(String message) {
        return paymentSign(PaymentAPIImpl.PaymentMode.DELEAGETED_NOAMOUNT, message, "");
    }

    @Override
    public String signWithFaceToken(String message) {
        return paymentSign(PaymentAPIImpl.PaymentMode.FACE_TOKEN_NOAMOUNT, message, "");
    }

    @Override
    public String signWithPaymentQrcode(String message) {
        return paymentSign(PaymentAPIImpl.PaymentMode.PAYMENT_QRCODE_NOAMOUNT, message, "");
    }

    @Override
    public String signWithReceivableQrcode(String message) {
        return paymentSign(PaymentAPIImpl.PaymentMode.RECEIVABLE_QRCODE_NOAMOUNT, message, "");
    }

    @Override
    public void checkUpdate() {
        FOTAManagerInterface fOTAInterface = ((OTAAPIImpl) APIManager.getInstance().getOtaAPI()).getFOTAInterface();
        if (fOTAInterface == null) {
            return;
        }
        try {
            fOTAInterface.checkUpdate();
        } catch (RemoteException unused) {
        }
    }

    private String onSignError(int errorCode) {
        // Each of these calls makes its own remote call. getApdidToken also calls getDeviceId
        // internally, so one failure costs three lookups.
        String apdidToken = getApdidToken();
        String deviceId = getDeviceId();
        AlipayIoTLogger.e(TAG, "sign return error, code: " + errorCode + ", apdidToken: " + apdidToken + ", deviceId:" + deviceId, new Object[0]);
        // The not-active report and the dialog are side effects of a failed sign. They run on
        // every failure while the SDK is inactive.
        if (!APIManager.getInstance().getIsActivated()) {
            APIManager.getInstance().mdapReport("c_sign", String.valueOf(-102), "SDK not active");
            showAlertDialog(ErrorCode.getReadableErrorMessage(-102));
        }
        Object[] formatArgs = new Object[5];
        formatArgs[0] = Integer.valueOf(errorCode);
        formatArgs[1] = Long.valueOf(System.currentTimeMillis());
        formatArgs[2] = SystemUtils.getSerialNumber();
        formatArgs[3] = apdidToken == null ? "" : apdidToken;
        formatArgs[4] = deviceId == null ? "" : deviceId;
        // Sign failures return this JSON string in place of a signature, so a caller cannot tell
        // them apart by type. Null token and device id become empty strings, so the JSON stays
        // well formed.
        return String.format("{\"terminalType\":\"IOT\",\"errcode\":\"%d\",\"ts\":\"%d\",\"sn\":\"%s\",\"apdidToken\":\"%s\",\"biztid\":\"%s\"}", formatArgs);
    }

    // The service answers "<code>::::<signature>"; code 0 means success
    private String paymentSign(PaymentAPIImpl.PaymentMode paymentMode, String message, String timestamp) {
        IGeneralInterface generalInterface = APIManager.getInstance().getGeneralInterface();
        if (generalInterface == null) {
            // With no general interface bound, this returns null rather than the error JSON, so
            // callers must handle both null and error text.
            return null;
        }
        try {
            String result = generalInterface.paymentSign(message, timestamp, paymentMode.value);
            if (result == null) {
                return onSignError(-1001);
            }
            // The reply must split into exactly two parts around "::::", e.g. "0::::abc" gives
            // code 0 and signature "abc". A missing separator, or more than one, is reported as
            // -1001. A non-numeric code makes parseInt throw, which also ends in -1001.
            String[] split = result.split("::::");
            if (split == null || split.length != 2) {
                return onSignError(-1001);
            }
            int parseInt = Integer.parseInt(split[0]);
            String signature = split[1];
            // A nonzero service code, e.g. "7::::x", is passed on to onSignError unchanged. The
            // caller then gets the JSON error text instead of a signature.
            return parseInt == 0 ? signature : onSignError(parseInt);
        } catch (Exception unused) {
            return onSignError(-1001);
        }
    }

    private void showAlertDialog(String message) {
        if (DetectionIotSystem.getInstance().ifNeedBlockInit(DetectionIotSystem.getInstance().getSDKEnvCheckStatus())) {
            // The toast is shown only when the environment check says init should be blocked.
            // Otherwise the message is dropped.
            APIManager.getInstance().showErrorToast(message);
        }
    }
}
