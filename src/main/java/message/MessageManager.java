/*
 * Keeps the message counters in the shared RamStatic.messageData up to date and sends the server
 * requests behind the message screens. The refresh methods count pending rows in local tables,
 * while the update methods store a count the caller has already worked out. Each request method
 * builds a URL from ApiConfig.baseUrl, copies ApiConfig.commonParams, and adds a Volley ApiRequest
 * to the app queue, so its reply goes to whoever listens for the given tag. The one exception is
 * requestMessageNotifyList, which refills the static notifications list and reports back through a
 * ResultCallback. refreshServiceExpireCount reads that list, so it counts the service notification
 * only after a notify list has loaded.
 */
package message;

import android.text.TextUtils;

import app.callback.ResultCallback;

import config.AppSettings;
import app.config.RamStatic;

import app.db.ChainStoreReceiveSheetDao;
import app.db.MessageStatusDao;
import app.db.ProductPriceScheduleTable;
import app.db.SelfServiceOrderDao;
import app.db.SyncTable;
import app.db.TakeoutOrderDao;
import app.db.VipUserDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;



import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MessageStatus;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketAdd;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.util.JsonUtil;

/**
 * 全部消息相关的类
 */
@SuppressWarnings("all")
public class MessageManager {

    /**
     * The notify list from the last successful requestMessageNotifyList reply with a non-empty
     * body; it is static and shared with findServiceNotify and refreshServiceExpireCount.
     */
    public static ArrayList<MessageNotify> notifications = new ArrayList<>(8);

    public static void refreshAcceptanceNoticeCount() {
        // Counts receive sheets whose status column is "0" and stores the number as the acceptance
        // notice count.
        int count = ChainStoreReceiveSheetDao.getInstance().countRows("status=?", new String[]{"0"});
        RamStatic.messageData.setmMsgAcceptanceNoticeCount(count);
    }

    public static void refreshFlowSyncCount() {
        // Only syncs whose confirmed column is "0" are counted.
        int count = SyncTable.getInstance().countSyncs("confirmed=?", new String[]{"0"});
        RamStatic.messageData.setMsgFlowSyncCount(count);
    }

    public static void refreshProductPriceScheduleCount() {
        // The value comes from sumProductNum over rows with status "0", not from a plain row
        // count.
        int count = ProductPriceScheduleTable.getInstance().sumProductNum("status=?", new String[]{"0"});
        RamStatic.messageData.setMsgProductPriceScheduleCount(count);
    }

    public static void refreshSelfServiceOrderCount() {
        String filter = "restaurantTableName IS NOT NULL";
        // Loads every matching order and uses the list size, so orders with a null
        // restaurantTableName are left out.
        int count = SelfServiceOrderDao.getInstance().queryOrders(filter, null).size();
        RamStatic.messageData.setmMsgSelfServiceOrderCount(count);
    }

    public static void refreshServiceExpireCount() {
        int count = VipUserDao.getInstance().getExpireServices().size();
        // The cached service notification adds one to the count, e.g. 3 expiring services plus a
        // type-2 notification gives 4.
        MessageNotify notify = findServiceNotify();
        if (notify != null) {
            count += 1;
        }
        RamStatic.messageData.setmMsgServiceExpireCount(count);
    }

    public static MessageNotify findServiceNotify() {
        // Returns null when the list is empty and no notify list has loaded yet.
        if (ListUtil.isNotEmpty(notifications)) {
            for (MessageNotify messageNotify : notifications) {
                // Returns the first entry whose type is 2, even if later entries also have type 2.
                if (messageNotify.getType() == 2) {
                    return messageNotify;
                }
            }
        }
        return null;
    }

    public static void updateRemindTicketsCount(int count) {
        RamStatic.messageData.setMsgRemindTicketsCount(count);
    }

    public static void updateRemindItemsCount(int count) {
        RamStatic.messageData.setMsgRemindItemsCount(count);
    }

    public static void updateBirthdayCount(int count) {
        RamStatic.messageData.setMsgBirthdayCount(count);
    }

    public static void updateShelfLifeCount(int count) {
        RamStatic.messageData.setMsgShelfLifeCount(count);
    }

    public static void updateShelfLifeCountInner(int count) {
        RamStatic.messageData.setMsgShelfLifeCountInner(count);
    }

    public static void updateBirthdayCountInner(int count) {
        RamStatic.messageData.setMsgBirthdayCountInner(count);
    }

    public static void refreshWebOrderCount() {
        int webOrderCount = 0;
        // Web orders are counted only when posType is 0; for any other type the stored count is
        // reset to 0.
        if (AppSettings.posType == 0) {
            // Matches orders in state 0 or 1, the two values bound from the array below.
            String filter = "state==? or state==?";
            webOrderCount = TakeoutOrderDao.getInstance().countOrders(filter, new String[]{"0", "1"});
        }

        RamStatic.messageData.setmMsgWebOrderCount(webOrderCount);
    }

    public static void updateStockCount(int count) {
        RamStatic.messageData.setMsgStockCount(count);
    }

    public static void updateSystemCount(int count) {
        RamStatic.messageData.setMsgSystemCount(count);
    }

    public static int getTotalMessageCount() {
        int total = 0;
        // Returns 0 while messageData is null, so callers get a count before the data object
        // exists.
        if (RamStatic.messageData != null) {
            // When enableSaleInfo is set, the phone total is used instead of the full total.
            if (AppSettings.enableSaleInfo) {
                total = RamStatic.messageData.getTotalCountForPhone();
            } else {
                total = RamStatic.messageData.getTotalCount();
            }
        }
        return total;
    }


    /**
     * 查询单据详情
     */
    public static void queryTicketDetails(String ticketSn, String requestTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketSn", ticketSn);
        // No retry policy is set here, unlike the customer and remind queries, so the queue's
        // default applies.
        Request<SdkTicketAdd> request = new ApiRequest(url, params, SdkTicketAdd.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 获取消息通知列表
     */
    public static void requestMessageNotifyList(ResultCallback msgNotify) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Message/MessageNotifyList");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The response class is null and the endpoint path is the tag; the raw body is parsed
        // later in handleNotifyResponse.
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, "pos/v1/Message/MessageNotifyList");
        ManagerApp.getRequestQueue().add(request);
        // On success the reply goes to handleNotifyResponse, and on failure to handleRequestError,
        // both with the caller's callback.
        request.setSuccessListener(data -> handleNotifyResponse(msgNotify, data))
                .setErrorListener(error -> handleRequestError(msgNotify, error));
    }

    /**
     * 统计未读的通知个数：本地状态记录中不是已读(1)的都算未读
     */
    public static int countUnreadNotifications(List<SyncNotification> list) {
        int unread = 0;
        // Loads every stored status once, then scans it for each notification, so the cost grows
        // with the product of both list sizes.
        List<MessageStatus> messageList = MessageStatusDao.getInstance().queryStatuses(null, null);
        // A null or empty list gives 0, but the status table is still queried.
        if (ListUtil.isNotEmpty(list)) {
            for (SyncNotification notify : list) {
                boolean read = false;
                for (MessageStatus msg : messageList) {
                    // A notification with no status record counts as unread, as does one whose
                    // status is not 1; e.g. 5 notifications, 2 with status 1, 1 with status 0 and
                    // 2 with no record gives 3.
                    if (notify.getUid() == msg.getMsgUid()) {
                        read = msg.getStatus() == 1 ? true : false;
                        break;
                    }
                }
                if (!read) {
                    unread++;
                }
            }
        }
        return unread;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////


    public static void requestBirthdayCustomers(int pageIndex, int pageSize, String requestTag, Integer type) {
        // The day window comes from getBirthdayDays, where the setting value is mapped to a day
        // count.
        int days = getBirthdayDays();
        String method;
        // Picks the default endpoint by posMode: 5 uses pets, 4 uses babies, and any other value
        // uses plain customers.
        if (AppSettings.posMode == 5) {
            method = "pos/v1/customer/queryBirthdayCustomerPetDtos";
        } else if (AppSettings.posMode == 4) {
            method = "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos";
        } else {
            method = "pos/v1/customer/queryBirthdayCustomers";
        }
        // A non-null type overrides posMode: 1 uses customers, 2 babies and 3 pets, while any
        // other value keeps the posMode choice.
        if (type != null) {
            switch (type) {
                case 1:
                    method = "pos/v1/customer/queryBirthdayCustomers";
                    break;
                case 2:
                    method = "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos";
                    break;
                case 3:
                    method = "pos/v1/customer/queryBirthdayCustomerPetDtos";
                    break;
                default:
                    break;
            }
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, method);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", pageIndex);
        params.put("days", days);
        params.put("pageSize", pageSize);
        Request<SdkCustomerSearch> request = new ApiRequest(url, params, SdkCustomerSearch.class, requestTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

    }

    public static void requestBirthdayCustomersPage(int pageIndex, int pageSize, String requestTag) {
        // Passing a null type keeps the endpoint chosen by posMode.
        requestBirthdayCustomers(pageIndex, pageSize, requestTag, null);
    }

    public static void requestLunarBirthdayCustomers(int pageIndex, int pageSize, String requestTag) {
        // Uses the same day window and paging as requestBirthdayCustomers, but always calls the
        // lunar endpoint with no posMode switch.
        int days = getBirthdayDays();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryLunarBirthdayCustomers");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", pageIndex);
        params.put("days", days);
        params.put("pageSize", pageSize);
        Request<SdkCustomerSearch> request = new ApiRequest(url, params, SdkCustomerSearch.class, requestTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestNeedRemindItems(int pageIndex, int pageSize, String queryTime, String requestTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cycleProduct/queryNeedRemindItems");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", pageIndex);
        // The window is fixed at 1 day from queryTime; the ticket query below uses 3 days.
        params.put("days", 1);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", queryTime);
        Request<MessageRemindItemsResult> request = new ApiRequest(url, params, MessageRemindItemsResult.class, requestTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestNeedRemindTickets(int pageIndex, int pageSize, String queryTime, String requestTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryNeedRemindTickets");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", pageIndex);
        // Tickets use a fixed 3-day window starting at queryTime.
        params.put("days", 3);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", queryTime);
        Request<CustomerPetReminderResult> request = new ApiRequest(url, params, CustomerPetReminderResult.class, requestTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 获取顾客生日天数范围
     */
    private static int getBirthdayDays() {
        // The setting is used directly as a day count, except 8 becomes 10 and 9 becomes 15; e.g.
        // 3 stays 3 and 9 gives 15.
        int days = settings.AppSettings.getCustomerBirthdayRange();
        if (days == 8) {
            days = 10;
        } else if (days == 9) {
            days = 15;
        }
        return days;
    }

    /**
     * 获取商品过期提醒天数范围
     */
    public static int getRemindDays() {
        // The setting is an index: days is index + 1 except 7 gives 10, 8 gives 15 and 9 gives 30;
        // e.g. index 3 gives 4 days.
        int index = settings.AppSettings.getShelfLifeWarnDay();
        int days = index + 1;
        if (index == 7) {
            days = 10;
        } else if (index == 8) {
            days = 15;
        } else if (index == 9) {
            days = 30;
        }
        return days;
    }
    //////////////////////////////////////////////////////////////

    public static void decrementSystemCount(int num) {
        // The count drops by num whenever it is greater than num; otherwise it is set
        // to 0, so it never goes negative.
        int total = RamStatic.messageData.getMsgSystemCount();
        // e.g. a total of 5 minus 2 gives 3, while a total of 2 or 5 minus 5 gives 0.
        if (total > num) {
            total = total - num;
            RamStatic.messageData.setMsgSystemCount(total);
        } else {
            RamStatic.messageData.setMsgSystemCount(0);
        }
    }

    /**
     * @see PostBackParameter
     */
    public static void requestNotifications(String startTime, PostBackParameter postBack, String requestTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/notifiCation/queryNotifiCations");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startTime", startTime);
        // The PostBackParameter object goes into the map as it is, and ApiRequest decides how it
        // is written into the body.
        params.put("postBackParameter", postBack);
        // The tag gets "searchMessage" appended, so listeners must match requestTag plus that
        // suffix; this request uses the query retry policy, not the default.
        Request<MessageResult> request = new ApiRequest(url, params, MessageResult.class, requestTag + "searchMessage");
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    private static void handleNotifyResponse(ResultCallback msgNotify, ApiRespondData data) {
        // A reply that is not a success does nothing: the list is kept and neither callback method
        // is called.
        if (data.isSuccess()) {
            // An empty raw body keeps the old list, but the service check and the success callback
            // still run.
            if (!TextUtils.isEmpty(data.getRaw())) {
                String json = data.getRaw();
                String result = JsonUtil.getString(json, "result");
                List<MessageNotify> list = JsonUtil.parseList(result, MessageNotify.class);
                // The list is cleared before adding, so a reply whose "result" parses to nothing
                // leaves the list empty.
                notifications.clear();
                if (ListUtil.isNotEmpty(list)) {
                    notifications.addAll(list);
                }
            }
            MessageNotify notify = findServiceNotify();
            // With no type-2 notification, the SMS recharge warning dialog flag is set to true;
            // nothing here sets it back to false.
            if (notify == null) {
                settings.AppSettings.setSmsRechargeWarningDialog(true);
            }
            if (msgNotify != null) {
                msgNotify.success();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * 消息获取失败的回调
     */
    private static void handleRequestError(ResultCallback msgNotify, VolleyError error) {
        if (msgNotify != null) {
            // The Volley error is turned into a message string by
            // ApiRespondData.getVolleyErrorString before it reaches the callback.
            msgNotify.error(ApiRespondData.getVolleyErrorString(error));
        }
    }

}
