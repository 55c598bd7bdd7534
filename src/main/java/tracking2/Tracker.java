package tracking2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;

import report.EventReporter;
import log.Logger2;

/**
 * 上传记录
 */
public class Tracker extends TrackingRecord {
    /**
     * Tracker is itself a record: Gson serializes this whole object, nested parts included, as the
     * upload body.
     */
    private AccountInfo accountInfo = new AccountInfo();

    private DeviceInfo2 deviceInfo = new DeviceInfo2();

    private RequestInfo requestInfo = new RequestInfo();

    private String serialNumber;

    private String merchant;

    private String storeId;

    private String deviceId;

    public Tracker() {

    }

    /**
     * Replaces the request part with a fresh one stamped with the current time; failures are only
     * logged and this is still returned.
     */
    public Tracker withSessionId(String sessionId) {
        try {
            setRequestInfo(new RequestInfo());
        long timeStamp = new Date().getTime();
        getRequestInfo().setTimestamp(Long.toString(timeStamp));
        requestInfo.setSessionId(sessionId);

        } catch (Exception e) {
            Logger2.error(Logger2.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Builds a new request part, serializes the whole tracker to JSON and hands it to the
     * reporter. An empty extra leaves the field null.
     */
    public void upload(Context context, String sessionId, String extra) {
        setRequestInfo(new RequestInfo());
        long timeStamp = new Date().getTime();

        getRequestInfo().setTimestamp(Long.toString(timeStamp));
        if (!TextUtils.isEmpty(extra)) {
            requestInfo.setExtra(extra);
        }
        requestInfo.setSessionId(sessionId);

        EventReporter provider = new EventReporter();
        try {
            Gson gson = new Gson();
            // Everything set earlier by initSdk and initialize travels in this one JSON string.
            String content = gson.toJson(this);
            provider.report(context, content);
        } catch (Exception e) {
            Logger2.error(Logger2.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 初始化埋点参数
     * @param serialNumber 终端号
     * @param merchant 商户号
     */
    public void initialize(String serialNumber, String merchant, String storeId, String singleLoginUUID, String singleLoginDeviceID) {
        // An empty serial number or merchant aborts before anything is set, leaving earlier values
        // in place.
        if (TextUtils.isEmpty(serialNumber)) {
            Logger2.error(Logger2.TAG, "sn is null");
            return;
        }
        if (TextUtils.isEmpty(merchant)) {
            Logger2.error(Logger2.TAG, "merchant is null");
            return;
        }

        // Always true after the check above; the same holds for merchant.
        if (!TextUtils.isEmpty(serialNumber)) {
            setSerialNumber(serialNumber);
        }

        if (!TextUtils.isEmpty(merchant)) {
            setMerchant(merchant);
        }

        if (!TextUtils.isEmpty(storeId)) {
            setStoreId(storeId);
        }
        // Copies the shared device id, so initDeviceInfo or initSdk must run first, otherwise null
        // is stored.
        setDeviceId(getDeviceInfo().getDeviceId());
    }

    /**
     * 初始化设备参数信息
     */
    public void initDeviceInfo(Context context) {
        if (context == null) {
            Logger2.error(Logger2.TAG, "context is null");
            return;
        }

        if (deviceInfo == null) {
            Logger2.error(Logger2.TAG, "buryDeviceParam is null");
            return;
        }
        deviceInfo.collect(context);
    }

    /**
     * 初始化SDK信息
     */
    public void initSdk(Context context, String uuid, String sdkName, String sdkVersion) {
        if (context == null) {
            Logger2.error(Logger2.TAG, "context is null");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            Logger2.error(Logger2.TAG, "uuid is null");
            return;
        }

        if (TextUtils.isEmpty(sdkName)) {
            Logger2.error(Logger2.TAG, "sdkName is null");
            return;
        }

        if (TextUtils.isEmpty(sdkVersion)) {
            Logger2.error(Logger2.TAG, "sdkVersion is null");
            return;
        }

        setUuid(uuid);
        setSdkName(sdkName);
        setSdkVersion(sdkVersion);

        // Device collection runs last, only after all checks have passed.
        initDeviceInfo(context);
    }

    /**
     * An empty name is logged and ignored, keeping the previous value.
     */
    public void setSdkName(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            Logger2.error(Logger2.TAG, "sdkName is null");
            return;
        }

        if (deviceInfo == null) {
            Logger2.error(Logger2.TAG, "buryDeviceParam is null");
            return;
        }
        deviceInfo.setSdkName(sdkName);
    }

    /**
     * 设置uuid
     */
    public void setUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            Logger2.debug(Logger2.TAG, "uuid is null");
            return;
        }

        if (accountInfo == null) {
            Logger2.error(Logger2.TAG, "buryAccountInfoParam is null");
            return;
        }
        accountInfo.setUuid(uuid);
    }

    public DeviceInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * An empty version is logged and ignored, keeping the previous value.
     */
    public void setSdkVersion(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion)) {
            Logger2.error(Logger2.TAG, "sdkVersion is null");
            return;
        }
        if (deviceInfo == null) {
            Logger2.error(Logger2.TAG, "buryDeviceParam is null");
            return;
        }
        deviceInfo.setSdkVersion(sdkVersion);
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
