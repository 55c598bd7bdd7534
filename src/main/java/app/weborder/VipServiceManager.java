/*
 * Decides whether paid service types can be used on this terminal. It keeps two local caches:
 * VipUserDao holds service periods for the account and UserVipTypeTerminalDeviceDb holds device
 * bindings, and both are refreshed from the server. checkVipType answers first from a cached
 * binding, then asks the server for the account's bindings and saves this device's match, or asks
 * the server to bind it; the outcome goes to Callback2 as success, near-expiry warning or failure.
 * checkVipStatus and the isVip…Active checks read the cached period, and checkVipStatus then calls
 * refreshVipUser so the next check sees fresh data. checkVipType and refreshVipUser skip a new
 * request while the binding or querying flag is set, and every completion path shown clears that
 * flag again.
 */
package app.weborder;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.vo.VipUserQuery;

import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.beldavo.AiImageManager;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import config.AppSettings;
import app.config.RamStatic;
import app.db.UserConfigDao;
import app.db.UserVipTypeTerminalDeviceDb;
import app.db.VipUserDao;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;

/**
 * All members are static, so the two flags and the local DAOs are the only state, shared by every
 * caller in the process.
 */
public class VipServiceManager {

    //是否正在查询或绑定终端设备
    private static boolean binding;
    //是否正在查询Vip用户
    public static boolean querying;


    /**
     * 获取对应的Vip服务信息
     *
     * @param vipType 服务类型
     */
    public static void checkVipType(String vipType, Callback2 listener) {
        // A cached binding gives the listener an answer at once. The server query below may still
        // run and call the same listener again, so one call can produce two results.
        VipTypeTerminalDevice data = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
        if (data != null) {
            notifyExpiry(vipType, data, listener);
        }
        // While an earlier lookup is in flight, stop after the cached answer. The flag is cleared
        // on every completion path of queryTerminalDeviceBinding and bindTerminalDevice; if it
        // stayed set, all later lookups would be skipped.
        if (binding) {
            return;
        }
        binding = true;
        queryTerminalDeviceBinding(vipType, listener);
    }

    /**
     * Asks the server to drop the current account's binding for the given service type. The local
     * binding cache is not touched, the callback may be null, and both outcomes are logged and
     * forwarded unchanged.
     */
    public static void unbindTerminalDevice(int vipType, ApiCallback callback){
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/unbindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("vipType", vipType);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData response) {
                Logger2.info("dev---->unbindVipTypeTerminalDevice = " + response.getRaw());
                if(callback != null){
                    callback.error(response);
                }
            }

            @Override
            public void success(ApiRespondData response) {
                Logger2.info("dev---->unbindVipTypeTerminalDevice = " + response.getRaw());
                if(callback != null){
                    callback.success(response);
                }

            }
        });
    }

    /**
     * Re-reads one service's period from the server and mirrors it into VipUserDao. A configured
     * period with both dates is saved, any other successful reply deletes the cached row, and a
     * non-success response leaves the cache as it was.
     */
    public static void refreshVipUser(String vipTypeNumber){
        if(querying){
            return;
        }
        // The flag is set before sending so that overlapping calls do not stack requests;
        // checkVipStatus, for example, calls this on every check. Both the success and the error
        // callbacks reset it.
        querying = true;
        queryVipUser(vipTypeNumber, RamStatic.valririoAccount.getAccount(), new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                Logger2.info("dev---->" + response.getRaw());
                if(response.isSuccess()){
                    VipUserStatus vipUserStatus =(VipUserStatus) response.getResult();
                    // A period counts only when haveConfig is exactly 1. A null result or any
                    // other value removes the cached row, so later active checks for this type
                    // return false.
                    if (vipUserStatus != null && vipUserStatus.getHaveConfig() == 1) {
                        if(StringUtil2.isNotEmpty(vipUserStatus.getStartDatetime()) && StringUtil2.isNotEmpty(vipUserStatus.getEndDatetime())){
                            SdkVipUser sdkVipUser = new SdkVipUser();
                            sdkVipUser.setUserId(RamStatic.valririoAccount.getUserId());
                            sdkVipUser.setVipTypeNumber(vipUserStatus.getVipTypeNumber());
                            sdkVipUser.setStartDatetime(vipUserStatus.getStartDatetime());
                            sdkVipUser.setEndDatetime(vipUserStatus.getEndDatetime());
                            Logger2.info("dev---->sdkVipUser = " + sdkVipUser.toString());
                            VipUserDao.getInstance().saveUser(sdkVipUser);
                        } else {
                            VipUserDao.getInstance().deleteByTypeNumber(vipTypeNumber);
                        }
                    } else {
                        VipUserDao.getInstance().deleteByTypeNumber(vipTypeNumber);
                    }
                }
                querying = false;
            }

            @Override
            public void error(ApiRespondData response) {
                querying = false;
            }
        });
    }

    /**
     * 检查Vip商户服务状态
     * @param vipType 服务类型
     */
    public static void checkVipStatus(String vipType, Callback2 callback) {
        // Answers from the cached period alone, so the result reflects the last refresh. Each
        // branch then calls refreshVipUser to update the cache for the next check.
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{vipType});
        if(ListUtil.isNotEmpty(sdkVipUsers)){
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            Logger2.info("dev---->" + sdkVipUser.toString());
            String activeStart = sdkVipUser.getStartDatetime();
            String activeEnd = sdkVipUser.getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            // Active means the current time lies strictly between the stored start and end
            // strings, as DateUtil compares them.
            boolean active = DateUtil.isBefore(activeStart, serverDateTime) && DateUtil.isBefore(serverDateTime, activeEnd);
            if(active){
                //查询是否要预提示（到期）
                DateFormat expiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try{
                    Date serviceDate = expiredFormat.parse(sdkVipUser.getEndDatetime());
                    long timeDiff = serviceDate.getTime() - System.currentTimeMillis();
                    // If the active test above passed but this difference is zero or negative, or
                    // the end string fails to parse, control falls through to OnSuccess.
                    if (timeDiff > 0) {
                        // Days are truncated. An end 14.9 days away gives 1,287,360,000 ms /
                        // 86,400,000 = 14 and warns; 15 full days gives 15 and falls through to
                        // OnSuccess.
                        int timeDiffDays = (int) (timeDiff / (1000 * 60 * 60 * 24));
                        if (timeDiffDays <= 14) {
                            String warningMessage = ManagerApp.getInstance().getString(R.string.expired_notice, getServiceName(vipType), timeDiffDays);
                            callback.OnWarning(warningMessage);
                            // The warning path refreshes and returns early, so the refresh at the
                            // end of the branch is not reached and OnSuccess is not sent as well.
                            refreshVipUser(vipType);
                            return;
                        }
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
                callback.OnSuccess();
            } else {
                callback.OnFail(ManagerApp.getInstance().getString(R.string.service_is_expired, getServiceName(vipType)));
            }
            refreshVipUser(vipType);
        } else {
            // No cached row means the service was never recorded or the last refresh deleted it.
            // The refresh below may fill the row in for the next call.
            callback.OnFail(serviceNotOpenMessage(vipType));
            refreshVipUser(vipType);
        }
    }

    /**
     * Only builds and sends the request. The reply is parsed as VipUserStatus and passed straight
     * to the caller's callback; no flag or cache handling happens here.
     */
    public static void queryVipUser(String vipTypeNumber, String account, ApiCallback callback){
        String api = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUser");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("vipTypeNumber", vipTypeNumber);
        ApiClient.addRequest(api, ManagerApp.getInstance(), params, VipUserStatus.class, 0, callback);
    }

    /**
     * 获取终端设备的绑定状态
     *
     * @param vipType 服务类型
     */
    public static void queryTerminalDeviceBinding(String vipType, Callback2 callback) {
        // The request carries only the account, so the server returns every binding of the
        // account. The loop below picks the one for this device and service type.
        String api = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipTypeTerminalDeviceBinding");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.valririoAccount.getAccount());
        ApiClient.addRequest(api, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData response) {
                Logger2.info("dev---->" + response.getRaw());
                // On a network error, a cached binding still decides the outcome; only when there
                // is none does the listener get the Volley error message.
                notifyDeviceResult(vipType, callback, response.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData response) {
                Logger2.info("dev---->success = " + response.getRaw());
                if (response.isSuccess()) {
                    List<VipTypeTerminalDevice> clientTerminalDevices = JsonUtil.parseList(response.getRaw(), "data", VipTypeTerminalDevice.class);
                    if (ListUtil.isNotEmpty(clientTerminalDevices)) {
                        for (VipTypeTerminalDevice device : clientTerminalDevices) {
                            // A binding counts only when its device number matches this terminal's
                            // id, ignoring case, and its numeric vipType equals the requested
                            // string; for example, type 2003 matches "2003".
                            if (device.getClientDeviceNo().equalsIgnoreCase(ClickGuard.getDeviceId()) && vipType.equals(String.valueOf(device.getVipType()))) {
                                UserVipTypeTerminalDeviceDb.getInstance().saveDevice(device);
                                notifyExpiry(vipType, device, callback);
                                // The flag is cleared here because this match path does not go
                                // through notifyDeviceResult.
                                binding = false;
                                return;
                            }
                        }
                        // This device has no binding for the type, so the server is asked to
                        // create one. The binding flag stays set until that request finishes.
                        bindTerminalDevice(vipType, callback);
                    } else {
                        bindTerminalDevice(vipType, callback);
                    }
                } else {
                    notifyDeviceResult(vipType, callback, response.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * Binds this terminal to the service type for the current account. A returned device with a
     * key is cached and reported as success without an expiry check; a missing device or key
     * removes any cached binding and reports the server's message.
     */
    private static void bindTerminalDevice(String vipType, Callback2 callback) {
        String api = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/bindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("vipType", vipType);
        ApiClient.addRequest(api, ManagerApp.getInstance(), params, VipTypeTerminalDevice.class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                Logger2.info("dev---->success = " + response.getRaw());
                if (response.isSuccess()) {
                    VipTypeTerminalDevice device = (VipTypeTerminalDevice) response.getResult();
                    if (device != null && device.getKey() != null) {
                        UserVipTypeTerminalDeviceDb.getInstance().saveDevice(device);
                        callback.OnSuccess();
                        binding = false;
                    } else {
                        UserVipTypeTerminalDeviceDb.getInstance().deleteByVipType(vipType);
                        callback.OnFail(response.getAllErrorMessage());
                        binding = false;
                    }
                } else {
                    // A non-success reply falls back to the cached binding through
                    // notifyDeviceResult, which also clears the flag.
                    notifyDeviceResult(vipType, callback, response.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData response) {
                Logger2.info("dev---->error = " + response.getRaw());
                notifyDeviceResult(vipType, callback, response.getVolleyErrorMessage());
            }
        });
    }

    /**
     * Returns true whenever any cached row exists for the type, whether or not its period has
     * started or ended.
     */
    public static boolean hasVipType(String vipType) {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{vipType});
        if (ListUtil.isNotEmpty(vipUsers)){
            return true;
        }
        return false;
    }

    /**
     * Loads every cached row and returns true at the first one whose type is in the list and whose
     * period contains the current time. An empty cache or no match gives false.
     */
    public static boolean isAnyVipTypeActive(List<Integer> vipTypeNumbers){
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().queryUsers(null, null);
        if (ListUtil.isNotEmpty(vipUsers)){
            String now = DateUtil.getCurrentDateTime();
            for (SdkVipUser sdkVipUser : vipUsers) {
                for (Integer vipTypeNumber : vipTypeNumbers){
                    if(sdkVipUser.getVipTypeNumber() == vipTypeNumber){
                        String activeStart = sdkVipUser.getStartDatetime();
                        String activeEnd = sdkVipUser.getEndDatetime();
                        boolean active = DateUtil.isBefore(activeStart, now) && DateUtil.isBefore(now, activeEnd);
                        if (active){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据设备的到期时间通知服务状态【到期】
     *
     * @param vipType 服务类型
     * @param data    终端设备绑定数据
     */
    private static void notifyExpiry(String vipType, VipTypeTerminalDevice data, Callback2 listener) {
        //没有到期时间时直接视为成功
        if (data.getExpiredDateTime() != null) {
            //查询是否要预提示（到期）
            DateFormat expiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The format object is built on each call. A parse failure is reported as success, so
            // an unreadable expiry string does not block the service.
            try{
                long timeDiff = expiredFormat.parse(data.getExpiredDateTime()).getTime() - System.currentTimeMillis();
                // A difference of zero or less means the expiry is now or past, which reports
                // failure. Otherwise whole remaining days decide the result: 0 to 14 warns and
                // more succeeds; for example, 6 hours left gives 0 days and a warning that names
                // 0.
                if (timeDiff > 0) {
                    int timeDiffDays = (int) (timeDiff / (1000 * 60 * 60 * 24));
                    if (timeDiffDays <= 14) {
                        String warningMessage = ManagerApp.getInstance().getString(R.string.expired_notice, getServiceName(vipType), timeDiffDays);
                        listener.OnWarning(warningMessage);
                    } else {
                        listener.OnSuccess();
                    }
                } else {
                    String errorMessage = ManagerApp.getInstance().getString(R.string.service_is_expired, getServiceName(vipType));
                    listener.OnFail(errorMessage);
                }
            } catch (ParseException e){
                e.printStackTrace();
                listener.OnSuccess();
            }

        } else {
            listener.OnSuccess();
        }
    }

    /**
     * Passes the cached 1800 end time as DateUtil.isBefore's first argument and the current time
     * as its second. With no cached row it returns false.
     */
    public static boolean isVip1800NotExpired() {
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{"1800"});
        if(ListUtil.isNotEmpty(sdkVipUsers)) {
            String endTime = sdkVipUsers.get(0).getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            return DateUtil.isBefore(endTime, serverDateTime);
        }
        return false;
    }

    /**
     * Service type 2002 is the binding that decides whether the AI advertisement stays visible.
     */
    public static void refreshAiAdStatus(){
        String vipTypeNumber = "2002";
        queryShowAiAd(vipTypeNumber);
    }

    /**
     * Reads only the first cached row for type 709; that row's period must contain the current
     * time, and no row gives false.
     */
    public static boolean isVip709Active() {
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{"709"});
        if(ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            return DateUtil.isBefore(startTime, serverDateTime) && DateUtil.isBefore(serverDateTime, endTime);
        }
        return false;
    }

    /**
     * Same period test as isVip709Active, applied to the first cached row of type 2400.
     */
    public static boolean isVip2400Active() {
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{"2400"});
        if(ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            return DateUtil.isBefore(startTime, serverDateTime) && DateUtil.isBefore(serverDateTime, endTime);
        }
        return false;
    }

    /**
     * Same period test, applied to the first cached row of type 5600.
     */
    public static boolean isVip5600Active() {
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{"5600"});
        if(ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            return DateUtil.isBefore(startTime, serverDateTime) && DateUtil.isBefore(serverDateTime, endTime);
        }
        return false;
    }

    /**
     * Same period test for type 1800; isAiHalfAuto and loadUserConfigs both depend on this result.
     */
    public static boolean isVip1800Active() {
        ArrayList<SdkVipUser> sdkVipUsers = VipUserDao.getInstance().queryUsers("vipTypeNumber=?", new String[]{"1800"});
        if(ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            String serverDateTime = DateUtil.getCurrentDateTime();
            return DateUtil.isBefore(startTime, serverDateTime) && DateUtil.isBefore(serverDateTime, endTime);
        }
        return false;
    }

    // 模式为10、类型为2，且1800服务在有效期内
    public static boolean isAiHalfAuto(Integer orderType) {
        // The null check comes first so the Integer comparison never unboxes null.
        return AppSettings.defaultPrintCopies == 10
                && orderType != null && orderType == 2
                && isVip1800Active();
    }

    /**
     * 加载用户配置信息
     */
    public static void loadUserConfigs() {
        // Config type 1131 is requested only while service 1800 is active. buildUserConfigRequest
        // queues the request, and the listeners attached here handle the reply.
        if(isVip1800Active()){
            List<Integer> configTypeNumbers = new ArrayList<>();
            configTypeNumbers.add(1131);
            VipServiceManager.buildUserConfigRequest(configTypeNumbers).setSuccessListener(response -> applyUserConfig(response))
                    .setErrorListener(error -> showNetError(error));
        }
    }
    /**
     * Stores the first returned config and derives the enabled switch from it: a null or empty
     * value or "1" enables it, so "0" disables it. An empty array changes nothing, and a failed
     * response shows its error as a toast.
     */
    private static void applyUserConfig(ApiRespondData response) {
        if (response.isSuccess()) {
            SyncUserConfig[] syncUserConfigs = (SyncUserConfig[]) response.getResult();
            if (syncUserConfigs != null && syncUserConfigs.length > 0) {
                SyncUserConfig syncUserConfig = syncUserConfigs[0];
                UserConfigDao.getInstance().save(syncUserConfig);
                String configValue = syncUserConfig.getConfigValue();
                AppSettings.userConfigEnabled = TextUtils.isEmpty(configValue) || "1".equals(configValue);
            }
        } else {
            ManagerApp.getInstance().showTextToast(response.getAllErrorMessage());
        }
    }
    /**
     * Shows the Volley error text, or the generic network warning string when no error object is
     * given.
     */
    private static void showNetError(VolleyError error) {
        if (error != null) {
            ManagerApp.getInstance().showTextToast(error.getMessage());
        } else {
            ManagerApp.getInstance().showResToast(R.string.net_error_warning);
        }
    }

    /**
     * 通知设备状态
     *
     * @param vipType        服务类型
     * @param listener       回调监听
     * @param defaultMessage 错误消息
     */
    private static void notifyDeviceResult(String vipType, Callback2 listener, String defaultMessage) {
        // Shared fallback for failed or unusable server replies: a cached binding is judged by its
        // expiry, otherwise the given message is reported. Clearing binding here ends the lookup
        // on these paths.
        VipTypeTerminalDevice device = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
        if (device != null) {
            notifyExpiry(vipType, device, listener);
        } else {
            listener.OnFail(defaultMessage);
        }
        binding = false;
    }

    /**
     * Acts only while the ad flag in settings.AppSettings is on; this is a different class from
     * the imported config.AppSettings. Outside the fresh-weighing industry it only clears
     * AiImageManager.fileLock; otherwise a cached or server-listed binding of this type turns the
     * ad off.
     */
    private static void queryShowAiAd(String vipType){
        if(settings.AppSettings.isShowAiAd()) {
            if (!IndustryUtils.isFreshWeighing()) {
                AiImageManager.fileLock = false;
            } else {
                VipTypeTerminalDevice vipTypeTerminalDevice = UserVipTypeTerminalDeviceDb.getInstance().findByVipType(vipType);
                if (vipTypeTerminalDevice != null){
                    settings.AppSettings.setShowAiAd(false);
                    Logger2.info("dev---->queryShowAiAd = " + false);
                } else {
                    String api = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllUserVipTypeTerminalDeviceBindings");
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("account", RamStatic.valririoAccount.getAccount());
                    ApiClient.addRequest(api, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData response) {
                            Logger2.info("dev---->terminalDevices = " + response.getRaw());
                            if (response.isSuccess()) {
                                List<VipTypeTerminalDevice> terminalDevices = JsonUtil.parseList(response.getRaw(), "data", VipTypeTerminalDevice.class);
                                if (ListUtil.isNotEmpty(terminalDevices)) {
                                    for (VipTypeTerminalDevice device : terminalDevices) {
                                        // Any binding of the type on the account counts here;
                                        // unlike queryTerminalDeviceBinding, the device id is not
                                        // compared.
                                        if (vipType.equals(device.getVipType() + "")) {
                                            settings.AppSettings.setShowAiAd(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData response) {
                            Logger2.info("dev---->terminalDevices = " + response.getRaw());
                        }
                    });
                }
            }
        }
    }

    public static ApiRequest<?> buildUserConfigRequest(List<Integer> configTypeNumbers) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/userConfig/queryTopLevelUserConfigs");
        // Copies the shared base parameters so that adding configTypeNumbers does not change
        // ApiConfig.baseParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("configTypeNumbers", configTypeNumbers);
        ApiRequest request = new ApiRequest<>(url, params, SyncUserConfig[].class, "pos/v1/userConfig/queryTopLevelUserConfigs");
        // The request is already on the Volley queue when it is returned, so callers attach their
        // listeners to a queued request.
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Sends only the base parameters and expects a VipUserQuery reply. Like
     * buildUserConfigRequest, it queues the request before returning it.
     */
    public static ApiRequest buildVipUserQueryRequest() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUserForType5100");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        ApiRequest request = new ApiRequest<>(url, params, VipUserQuery.class, "pos/v1/user/queryVipUserForType5100");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 获取对应类型服务未开启的提示信息
     *
     * @param vipType 服务类型
     */
    public static String serviceNotOpenMessage(String vipType) {
        // Fills the service_not_open string with the name from getServiceName, so unknown codes
        // still produce a message.
        return ManagerApp.getInstance().getString(R.string.service_not_open, getServiceName(vipType));
    }

    /**
     * Maps the listed service codes to fixed display names. Any other code, including 1800 or 709
     * used elsewhere in this class, gets the generic fallback label, and a null code throws
     * NullPointerException from the string switch.
     */
    public static String getServiceName(String vipType){
        String serviceName;
        switch (vipType) {
            case "2003":
                serviceName = "生鲜AI打标签";
                break;
            case "2001":
                serviceName = "餐饮AI半自助";
                break;
            case "2000":
                serviceName = "餐饮AI全自助";
                break;
            case "2002":
                serviceName = "生鲜AI半自助";
                break;
            case "7300":
                serviceName = "人脸识别点位";
                break;
            case "1500":
                serviceName = "烘焙AI全自助";
                break;
            case "1400":
                serviceName = "烘焙AI半自助";
                break;
            case "2004":
                serviceName = "餐饮AI出品";
                break;
            default:
                serviceName = "对应服务";
                break;
        }
        return serviceName;
    }

    /**
     * Three-way result used by the check methods: OnSuccess when the service is usable, OnWarning
     * with a formatted near-expiry message, and OnFail with the reason text. One checkVipType call
     * can fire more than one of them.
     */
    public interface Callback2 {
        void OnSuccess();

        void OnWarning(String warningMessage);

        void OnFail(String errorMessage);
    }

}
