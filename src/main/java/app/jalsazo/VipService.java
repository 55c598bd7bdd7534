/*
 * Tracks paid service periods and terminal-device bindings for the logged-in account, keeping
 * local database rows in step with server queries. The synchronous checks (hasActiveVipType, the
 * isType…Active methods, checkVipTypeService) read stored SdkVipUser rows and test whether the
 * current time falls between their start and end datetimes, while syncVipUserStatus refreshes or
 * deletes those rows from the server. Device binding runs checkDeviceBinding, then
 * queryTerminalDeviceBinding, then bindTerminalDevice when no matching binding exists.
 * handleBindFailure and reportDeviceExpiry turn each outcome into a ServiceStatusCallback call.
 * Two static flags, fetchingStatus and bindingInProgress, keep at most one status query and one
 * binding flow outstanding and are cleared inside the network callbacks.
 */
package app.jalsazo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.vo.VipUserQuery;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.beldavo.AiImageManager;
import app.callback.ApiCallback;
import app.callback.ApiClient;

import app.config.RamStatic;
import app.db.UserVipTypeTerminalDeviceDb;
import app.db.VipUserDao;
import cn.valririo.www.util.JsonUtil;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.resources.StringIds;
import settings.AppSettings;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 会员/增值服务管理器
 */
public class VipService {

    /**
     * 服务状态回调接口
     */
    public interface ServiceStatusCallback {
        /** 服务已过期 */
        void onExpired(String message);

        /** 服务即将过期（剩余天数 <= 14） */
        void onExpiringSoon(String message);

        /** 服务正常，无需提示 */
        void onNormal();
    }

    /**
     * True while a syncVipUserStatus request is outstanding; both its success and error callbacks
     * reset it, and being public it can also be reset from outside.
     */
    public static boolean fetchingStatus = false;
    /**
     * True from the moment checkDeviceBinding starts a server query until a binding callback path
     * clears it: a match found, a bind success or missing key, or handleBindFailure.
     */
    private static boolean bindingInProgress = false;

    public static ApiRequest queryVipUserType5100() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUserForType5100");
        // Copies the shared default parameters, so this request's map can be changed without
        // altering ApiConfig.defaultParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        ApiRequest apiRequest = new ApiRequest<VipUserQuery>(url, params, VipUserQuery.class,
                "pos/v1/user/queryVipUserForType5100");
        // Enqueues on the global request queue and returns the request so the caller can keep a
        // handle to it; the response is parsed as VipUserQuery.
        ManagerApp.getRequestQueue().add(apiRequest);
        return apiRequest;
    }

    /**
     * Scans every stored user row, not only the first, and returns true if any row whose type
     * number is in typeList has a start before now and now before its end; an empty table or list
     * yields false.
     */
    public static boolean hasActiveVipType(List<Integer> typeList) {
        boolean actived = false;
        List<SdkVipUser> users = VipUserDao.getInstance().queryVipUsers(null, null);
        if (ListUtil.isNotEmpty(users)) {
            String nowDatetimeStr = DateUtil.getNowDateTime();
            for (SdkVipUser user : users) {
                for (Integer integer : typeList) {
                    if (user.getVipTypeNumber() == integer) {
                        String startDatetime = user.getStartDatetime();
                        String endDatetime = user.getEndDatetime();
                        boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetimeStr);
                        boolean boo2 = DateUtil.isBefore(nowDatetimeStr, endDatetime);
                        // No break after a match: remaining rows are still checked, but the result
                        // can only stay true.
                        if (boo1 && boo2) {
                            actived = true;
                        }
                    }
                }
            }
        }
        return actived;
    }

    /**
     * 终端设备绑定
     */
    public static void checkDeviceBinding(String vipType, ServiceStatusCallback callback) {
        // A locally cached binding is reported at once, before the server answers, so the callback
        // may fire twice: once from the cache here and again when the server query finishes.
        VipTypeTerminalDevice device = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
        if (device != null) {
            reportDeviceExpiry(vipType, device, callback);
        }
        // Only the cached report runs while a previous binding flow is still pending; a new query
        // is not started.
        if (bindingInProgress) {
            return;
        }
        bindingInProgress = true;
        queryTerminalDeviceBinding(vipType, callback);
    }

    /**
     * 查询并更新会员（终端）服务状态，请求进行中时不重复发起
     */
    public static void syncVipUserStatus(String vipType) {
        // Guard so repeated checks (checkVipTypeService calls this on every path) send only one
        // request at a time.
        if (fetchingStatus) {
            return;
        }
        fetchingStatus = true;
        String account = RamStatic.valririoAccount.getAccount();

        requestVipUserStatus(vipType, account, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                Logger2.info("jcs---->" + respond.getRaw());
                // A response that is not successful leaves the stored row untouched; only the flag
                // is reset.
                if (respond.isSuccess()) {
                    VipUserStatus vipUserStatus = (VipUserStatus) respond.getResult();
                    // The server row is stored only when haveConfig is 1 and both datetimes pass
                    // StringUtil2.isValidDateTime; any other result deletes the local row for this
                    // type, so later isType…Active checks return false.
                    if (vipUserStatus != null && vipUserStatus.getHaveConfig() == 1) {
                        boolean validStart = StringUtil2.isValidDateTime(vipUserStatus.getStartDatetime());
                        boolean validEnd = StringUtil2.isValidDateTime(vipUserStatus.getEndDatetime());
                        if (validStart && validEnd) {
                            SdkVipUser sdkVipUser = new SdkVipUser();
                            sdkVipUser.setUserId(RamStatic.valririoAccount.getUserId());
                            sdkVipUser.setVipTypeNumber(vipUserStatus.getVipTypeNumber());
                            sdkVipUser.setStartDatetime(vipUserStatus.getStartDatetime());
                            sdkVipUser.setEndDatetime(vipUserStatus.getEndDatetime());
                            Logger2.info("jcs---->sdkVipUser = " + sdkVipUser.toString());
                            VipUserDao.getInstance().saveUser(sdkVipUser);
                        } else {
                            VipUserDao.getInstance().deleteByTypeNumber(vipType);
                        }
                    } else {
                        VipUserDao.getInstance().deleteByTypeNumber(vipType);
                    }
                }
                fetchingStatus = false;
            }

            @Override
            public void error(ApiRespondData respond) {
                fetchingStatus = false;
            }
        });
    }

    /**
     * 主功能检测
     */
    public static void checkVipTypeService(final String vipType, final ServiceStatusCallback callback) {
        // Only the first stored row for the type is used. Every branch below ends with exactly one
        // syncVipUserStatus call, so the server copy is refreshed after the callback has been
        // given the locally stored answer.
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{vipType});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            Logger2.info("jcs---->" + sdkVipUser.toString());

            String startDatetime = sdkVipUser.getStartDatetime();
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();

            // The service counts as active only when start is before now and now is before end;
            // outside that window it is reported as expired.
            boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetime);
            boolean boo2 = DateUtil.isBefore(nowDatetime, endDatetime);
            if (boo1 && boo2) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = df.parse(sdkVipUser.getEndDatetime());
                    long differenceInTime = date.getTime() - System.currentTimeMillis();
                    boolean isExpired = differenceInTime <= 0;
                    if (!isExpired) {
                        // Whole days by integer division, rounded down: 14 days 23 hours gives 14,
                        // which still triggers the expiring-soon notice, while exactly 15 days
                        // (1,296,000,000 ms) gives 15 and counts as normal.
                        int remainingDays = (int) (differenceInTime / (24 * 60 * 60 * 1000));
                        if (remainingDays <= 14) {
                            String message = ManagerApp.getContext().getString(StringIds.expired_notice,
                                    getServiceName(vipType), remainingDays);
                            callback.onExpiringSoon(message);
                            // Sync and return here so the shared sync call below is not made a
                            // second time on this path.
                            syncVipUserStatus(vipType);
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                callback.onNormal();
            } else {
                String message = ManagerApp.getContext().getString(R.string.service_is_expired,
                        getServiceName(vipType));
                callback.onExpired(message);
            }
            syncVipUserStatus(vipType);
        } else {
            // No stored row for the type means the service was never opened, which is reported
            // through onExpired with a separate "not open" message.
            String message = getServiceNotOpenMessage(vipType);
            callback.onExpired(message);
            syncVipUserStatus(vipType);
        }
    }

    public static boolean isType1800Active() {
        boolean status = false;
        // Same window test as checkVipTypeService, for the fixed type "1800", using only the first
        // stored row; false when no row exists.
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"1800"});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startDatetime = sdkVipUser.getStartDatetime();
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();
            boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetime);
            boolean boo2 = DateUtil.isBefore(nowDatetime, endDatetime);
            if (boo1 && boo2) {
                status = true;
            }
        }
        return status;
    }

    public static boolean isType2400Active() {
        boolean status = false;
        // Same first-row window test, for type "2400".
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"2400"});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startDatetime = sdkVipUser.getStartDatetime();
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();
            boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetime);
            boolean boo2 = DateUtil.isBefore(nowDatetime, endDatetime);
            if (boo1 && boo2) {
                status = true;
            }
        }
        return status;
    }

    public static boolean isType709Active() {
        boolean status = false;
        // Same first-row window test, for type "709".
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"709"});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startDatetime = sdkVipUser.getStartDatetime();
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();
            boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetime);
            boolean boo2 = DateUtil.isBefore(nowDatetime, endDatetime);
            if (boo1 && boo2) {
                status = true;
            }
        }
        return status;
    }

    public static boolean isType5600Active() {
        boolean status = false;
        // Same first-row window test, for type "5600".
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"5600"});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startDatetime = sdkVipUser.getStartDatetime();
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();
            boolean boo1 = DateUtil.isBefore(startDatetime, nowDatetime);
            boolean boo2 = DateUtil.isBefore(nowDatetime, endDatetime);
            if (boo1 && boo2) {
                status = true;
            }
        }
        return status;
    }

    // written from its callers (flow-out price and management checks of MelveRelSyncApi); the rule is the
    // one PopupFlowOutStoreSelector applies for flow-out stores: user type unset or 0 with the 1800 service active
    public static boolean isPrimeAdAvailable(Integer userType) {
        return (userType == null || userType == 0) && isType1800Active();
    }

    /**
     * 是否显示AI广告位
     */
    public static boolean isAiAdAvailable(Integer showAiAdUi) {
        // Reads defaultPrintCopies from config.AppSettings, not from the settings.AppSettings
        // imported above; all three conditions must hold: that value equals 10, showAiAdUi equals
        // 2, and type 1800 is active. A null in either argument yields false.
        Integer defaultPrintCopies = config.AppSettings.defaultPrintCopies;
        boolean usAiAd = defaultPrintCopies != null && defaultPrintCopies == 10;
        boolean resultRefreshShowAiAd = showAiAdUi != null && showAiAdUi == 2;
        return usAiAd && resultRefreshShowAiAd && isType1800Active();
    }

    /** 刷新AI广告位 */
    public static void refreshDefaultAiAd() {
        // Always refreshes the AI-ad state for the fixed type "2002".
        String vipType = "2002";
        refreshShowAiAd(vipType);
    }

    /**
     * 绑定终端设备
     * @param vipType 服务类型
     * @param callback 状态回调
     */
    private static void bindTerminalDevice(final String vipType, final ServiceStatusCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/bindVipTypeTerminalDevice");
        // Sends the account and the service type; the server response is parsed into a single
        // VipTypeTerminalDevice.
        final Map<String, Object> mParams = new HashMap<>(1);
        mParams.put("account", RamStatic.valririoAccount.getAccount());
        mParams.put("vipType", vipType);

        ApiClient.addRequest(url, ManagerApp.getContext(), mParams, VipTypeTerminalDevice.class,
                0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        Logger2.info("jcs---->success = " + respond.getRaw());
                        if (respond.isSuccess()) {
                            VipTypeTerminalDevice device = (VipTypeTerminalDevice) respond.getResult();
                            // A device without a key counts as a failed binding: the cached record
                            // is removed and the server's error text is reported as expired.
                            if (device != null && device.getKey() != null) {
                                UserVipTypeTerminalDeviceDb.getInstance().saveDevice(device);
                                callback.onNormal();
                                bindingInProgress = false;
                            } else {
                                UserVipTypeTerminalDeviceDb.getInstance().deleteByVipType(vipType);
                                callback.onExpired(respond.getAllErrorMessage());
                                bindingInProgress = false;
                            }
                        } else {
                            // An unsuccessful response and a network error take the same fallback,
                            // differing only in which error text is passed on.
                            handleBindFailure(vipType, callback, respond.getAllErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData respond) {
                        Logger2.info("jcs---->error = " + respond.getRaw());
                        handleBindFailure(vipType, callback, respond.getVolleyErrorMessage());
                    }
                });
    }

    /**
     * 绑定失败时的统一处理
     */
    private static void handleBindFailure(String vipType, ServiceStatusCallback callback, String errorMessage) {
        // Falls back to the cached binding, so a failed request still reports that binding's own
        // expiry instead of "expired"; the error text is shown only when nothing is cached. The
        // flag is always cleared here.
        VipTypeTerminalDevice device = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
        if (device != null) {
            reportDeviceExpiry(vipType, device, callback);
        } else {
            callback.onExpired(errorMessage);
        }
        bindingInProgress = false;
    }

    /**
     * 刷新 AI 广告显示状态
     */
    private static void refreshShowAiAd(final String vipType) {
        // Does nothing while the show-AI-ad setting is already off. This method only ever switches
        // the setting off and never on.
        if (AppSettings.isShowAiAd()) {
            if (!IndustryChecks.isFreshWeighing()) {
                // Outside the fresh-weighing industry the setting is left unchanged and only
                // AiImageManager.fileLock is released.
                AiImageManager.fileLock = false;
            } else {
                VipTypeTerminalDevice device = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
                // A locally cached binding for this type is enough to turn the setting off without
                // a network call.
                if (device != null) {
                    AppSettings.setShowAiAd(false);
                    Logger2.info("jcs---->queryShowAiAd = false");
                } else {
                    String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllUserVipTypeTerminalDeviceBindings");
                    final Map<String, Object> mParams = new HashMap<>(1);
                    mParams.put("account", RamStatic.valririoAccount.getAccount());
                    // Queries every binding on the account, not just this device's, and turns the
                    // setting off if any binding has this service type; an error response only
                    // logs, so the setting stays on.
                    ApiClient.addRequest(url, ManagerApp.getContext(), mParams, null,
                            0, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respond) {
                            Logger2.info("jcs---->terminalDevices = " + respond.getRaw());
                            if (respond.isSuccess()) {
                                List<VipTypeTerminalDevice> terminalDeviceList =
                                        JsonUtil.parseList(respond.getRaw(), "data", VipTypeTerminalDevice.class);
                                if (ListUtil.isNotEmpty(terminalDeviceList)) {
                                    for (VipTypeTerminalDevice d : terminalDeviceList) {
                                        // Compares as strings because getVipType's value is
                                        // concatenated to text before being matched against
                                        // vipType.
                                        if (vipType.equals("" + d.getVipType())) {
                                            AppSettings.setShowAiAd(false);
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData respond) {
                            Logger2.info("jcs---->terminalDevices = " + respond.getRaw());
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the account and type number and parses the reply as VipUserStatus; the caller's
     * callback receives the result directly, without the local storage that syncVipUserStatus
     * adds.
     */
    public static void requestVipUserStatus(String vipType, String account, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUser");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("vipTypeNumber", vipType);
        ApiClient.addRequest(url, ManagerApp.getContext(), params, VipUserStatus.class, 0, callback);
    }

    public static void queryTerminalDeviceBinding(final String vipType, final ServiceStatusCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipTypeTerminalDeviceBinding");
        final Map<String, Object> mParams = new HashMap<>(1);
        mParams.put("account", RamStatic.valririoAccount.getAccount());

        ApiClient.addRequest(url, ManagerApp.getContext(), mParams, null,
                0, new ApiCallback() {
                    @Override
                    public void error(ApiRespondData respond) {
                        Logger2.info("jcs---->" + respond.getRaw());
                        handleBindFailure(vipType, callback, respond.getVolleyErrorMessage());
                    }

                    @Override
                    public void success(ApiRespondData respond) {
                        Logger2.info("jcs---->success = " + respond.getRaw());
                        if (respond.isSuccess()) {
                            List<VipTypeTerminalDevice> terminalDevices =
                                    JsonUtil.parseList(respond.getRaw(), "data", VipTypeTerminalDevice.class);
                            if (ListUtil.isNotEmpty(terminalDevices)) {
                                boolean isDeviceMismatch = true;
                                for (VipTypeTerminalDevice device : terminalDevices) {
                                    // A binding matches only when its client device number equals
                                    // this device's ID (ignoring case) and its type equals
                                    // vipType; the first match is cached, reported and ends the
                                    // flow.
                                    if (device.getClientDeviceNo().equalsIgnoreCase(ClickGuard.getDeviceId())
                                            && vipType.equals(String.valueOf(device.getVipType()))) {
                                        isDeviceMismatch = false;
                                        UserVipTypeTerminalDeviceDb.getInstance().saveDevice(device);
                                        reportDeviceExpiry(vipType, device, callback);
                                        bindingInProgress = false;
                                        break;
                                    }
                                }
                                // No matching binding for this device, or an empty list below,
                                // leads to a bind request; bindingInProgress stays true until that
                                // request's callbacks clear it.
                                if (isDeviceMismatch) {
                                    bindTerminalDevice(vipType, callback);
                                }
                            } else {
                                bindTerminalDevice(vipType, callback);
                            }
                        } else {
                            handleBindFailure(vipType, callback, respond.getAllErrorMessage());
                        }
                    }
                });
    }

    /**
     * 报告终端设备到期状态
     */
    private static void reportDeviceExpiry(String vipType, VipTypeTerminalDevice device, ServiceStatusCallback callback) {
        // A binding with no expiry datetime, or one that cannot be parsed, is reported as normal.
        if (device.getExpiredDateTime() != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date deviceValidity = df.parse(device.getExpiredDateTime());
                long differenceInTime = deviceValidity.getTime() - System.currentTimeMillis();
                if (differenceInTime > 0) {
                    // Same day rounding and 14-day threshold as checkVipTypeService: 3.5 days left
                    // gives 3, and half a day left gives 0, so the notice can show 0 days while
                    // the service is still valid; an expiry at or before now is reported as
                    // expired.
                    int remainingDays = (int) (differenceInTime / (24 * 60 * 60 * 1000));
                    if (remainingDays <= 14) {
                        String message = ManagerApp.getContext().getString(StringIds.expired_notice,
                                getServiceName(vipType), remainingDays);
                        callback.onExpiringSoon(message);
                    } else {
                        callback.onNormal();
                    }
                } else {
                    String message = ManagerApp.getContext().getString(R.string.service_is_expired,
                            getServiceName(vipType));
                    callback.onExpired(message);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                callback.onNormal();
            }
        } else {
            callback.onNormal();
        }
    }

    // ==================== 辅助方法 ====================

    public static String getServiceNotOpenMessage(String vipType) {
        // Fills the service_not_open string resource with the display name from getServiceName.
        return ManagerApp.getContext().getString(R.string.service_not_open, getServiceName(vipType));
    }

    public static String getServiceName(String vipType) {
        String type = "对应服务";
        // Maps the six known type codes to display names; any other code, including "1800",
        // returns the generic fallback text. A null vipType makes the String switch throw
        // NullPointerException.
        switch (vipType) {
            case "2002":
                type = "生鲜AI半自助";
                break;
            case "2001":
                type = "餐饮AI半自助";
                break;
            case "2000":
                type = "餐饮AI全自助";
                break;
            case "2003":
                type = "生鲜AI打标签";
                break;
            case "1400":
                type = "烘焙AI半自助";
                break;
            case "1500":
                type = "烘焙AI全自助";
                break;
            default:
                break;
        }
        return type;
    }

    public static boolean isType1800Unexpired() {
        // Uses only the first stored "1800" row and returns DateUtil.isBefore(endDatetime, now)
        // for it; returns false when no row exists.
        List<SdkVipUser> vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"1800"});
        if (ListUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String endDatetime = sdkVipUser.getEndDatetime();
            String nowDatetime = DateUtil.getNowDateTime();
            return DateUtil.isBefore(endDatetime, nowDatetime);
        }
        return false;
    }


}
