package sync;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncVallaDorOnline;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncTableServiceBell;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.StoreNotificationReceipt;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSyncAppointmentContent;
import cn.valririo.www.mo.SdkSystemNotification;
import cn.valririo.www.mo.SelfServiceOrderInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.VallaDorServeDishEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.ProductRequestAutoReceptionEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SortingTaskEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.otto.TalkEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextCheckUtil;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRemovalEntity;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncRecord;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SyncEntityKeys;
import cn.valririo.www.vo.SyncPollInitData;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.notification.FlowOutReturnNotify;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;
import cn.valririo.www.vo.sync.SyncPackage;
import cn.valririo.www.vo.web_order.NewPendingWebOrder;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.hostclient.HostClient;

import app.order2.PendingOrderCheckoutHelper;
import app.selfservice.ServiceBellNotifier;
import app.selfservice.StockOccupationSync;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.TaskExecutor;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;


import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.log.SdkLogger;
import log.ShiftStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weborder.CustomerApi;
import app.weborder.FlowOutReturnSync;
import app.weborder.WebOrderHelper;

import app.settings.StoragePaths;

import app.settings.HangReceiptManager;
import prefs.ProductStockHelper;

import ticket.ReceiptUtil;
import ticket.TicketUtil;

import app.db.AllocationPlanDao;
import app.db.AppointmentDao;
import app.db.AppointmentStatusDao;
import app.db.ProductAttributePackageTable;
import app.db.CaseProductItemDao;
import app.db.CashierDao;
import app.db.CategoryDao;
import app.db.CategoryOptionTable;
import app.db.PrinterTable;
import app.db.CustomerPointExchangeProductTable;
import app.db.CustomerPointRuleTable;
import app.db.CustomerPrivilegeCardRuleTable;
import app.db.DatabaseHelper;
import app.db.OrderDeliveryDowngradeHistoryDao;
import app.db.DiscardReasonTable;
import app.db.SyncTable;
import app.db.AiFreshMappingDao;
import app.db.GuiderDao;
import app.db.HangReceiptDao;
import app.db.PromotionOptionPackageTable;
import sdk.LabelTemplateDao;
import app.db.LearnedListManager;
import app.db.NotificationRecordDao;
import app.db.NotificationTable;
import app.db.PassProductTable;
import app.db.PaymentMethodDao;
import app.db.PrinterImageDao;
import app.db.ProductAttributeDao;
import app.db.ProductCkDao;
import app.db.ProductDao;
import app.db.ProductOrderRefundRequestTable;
import app.db.PromotionCouponTable;
import app.db.PromotionRuleDao;
import app.db.RestaurantAreaDao;
import app.db.SecondScreenAdTable;
import app.db.SocketOrderInfoDao;
import app.db.SyncPackageTable;
import app.db.SyncRecordDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import db.UhfRfidProductBindingDao;
import app.db.UserDao;
import app.db.UserOptionDao;
import app.db.UserPrinterTable;

import broadcast.PrintJob;
import broadcast.PrintManager;

import cn.valririo.www.util.JsonUtil;

import com.squareup.otto.Subscribe;

import log.Logger2;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import beldavo.AiImageService;
import beldavo.AiManager;
import beldavo.AiResponder;

import ai.recognition.AiRecognitionManager;
import app.sync2.EntitySyncer;

import flow.ProductFlowNotifier;

import device.DeviceConnectionManager;

import debug.DebugUploader;

import notice.ConfirmRecord;

import app.notify.NotifyRemindHelper;

import app.report.event.WebOrderEventReporter;
import app.settings.OptionsStore;

/**
 * One process-wide instance, reached through getInstance, owns the poll timers, the pending
 * confirmation list and a bus subscription. Each public entry point runs on whichever thread calls
 * it. Only applySync and applySyncList serialize on the instance monitor.
 */
public class SyncHelper {

    /**
     * Period of the entity-key poll: 5 * 60 * 1000 = 300000 ms, five minutes. It is read only when
     * startQueryTimer schedules its task, so changing it affects the next timer created, not one
     * already running.
     */
    public static long queryIntervalMs = 5 * 60 * 1000;
    /**
     * Period of the confirmation task: 10 * 60 * 1000 = 600000 ms, ten minutes, read when
     * startConfirmTimer schedules the task.
     */
    public static long confirmIntervalMs = 10 * 60 * 1000;
    /**
     * Set to the simple class name plus a hyphen, so tags read like
     * SyncHelper-querySyncEntityKeys. onHttpRespond matches replies only against this prefix plus
     * one of the api names below, which keeps replies to other senders' requests out of its
     * branches.
     */
    private String tagPrefix;
    private Gson gson;
    /**
     * Holds product-flow syncs that applySync saves raw; refreshFlowSyncCount counts the
     * unconfirmed rows of the same table for display.
     */
    private SyncTable flowMessageDao;
    private ProductDao productDao;
    private RestaurantAreaDao restaurantAreaDao;
    private ProductAttributeDao productAttributeDao;
    private CaseProductItemDao caseProductDao;
    /**
     * These four names serve only as tag suffixes; each request URL carries its own literal path,
     * so renaming one changes matching in onHttpRespond but not the endpoint called.
     */
    public final String apiQuerySyncByEntityKeys = "querySyncByEntityKeys";
    public final String apiGetSyncPollInitData = "getSyncPollInitData";
    public final String apiQuerySyncEntityKeys = "querySyncEntityKeys";
    public final String apiAddSyncConfirmed = "addSyncConfirmed";
    /**
     * Created anew by each start call and cancelled only in unregister.
     */
    private Timer queryTimer;
    private Timer confirmTimer;
    /**
     * Set true by either start method and false only in unregister. Each timer tick checks it, and
     * startSyncIfNeeded reads it through isRunning to avoid starting the timers a second time.
     */
    private boolean running = false;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SyncHelper instance;
    /**
     * Records in state 1, meaning applied but not yet confirmed, reloaded by the confirmation
     * timer. submitConfirmed sends their keys, and the addSyncConfirmed reply moves them to state
     * 2.
     */
    private List<SdkSyncRecord> pendingRecords;
    /**
     * Created lazily by handleVallaDorOnline or saveHangPayment on the first host-client payment
     * and kept for the life of this instance.
     */
    private PendingOrderCheckoutHelper vallaDorService = null;

    /**
     * Private so every caller shares getInstance. Registering on the bus here is what lets
     * onHttpRespond receive the tagged replies of the requests sent below.
     */
    private SyncHelper() {
        // getSimpleName gives SyncHelper, so the prefix is SyncHelper- and a full tag is, for
        // example, SyncHelper-addSyncConfirmed.
        tagPrefix = this.getClass().getSimpleName() + "-";
        this.gson = JsonUtil.getGson();
        this.flowMessageDao = SyncTable.getInstance();
        this.productDao = ProductDao.getInstance();
        this.restaurantAreaDao = RestaurantAreaDao.getInstance();
        this.productAttributeDao = ProductAttributeDao.getInstance();
        this.caseProductDao = CaseProductItemDao.getInstance();
        // Starts empty, so submitConfirmed has nothing to send before the first confirmation tick
        // fills it.
        pendingRecords = new ArrayList<>();

        Logger2.debug("dev", "===================================register");
        // Registration comes after every field is set, so a reply delivered to onHttpRespond never
        // finds the DAOs or the pending list unset.
        BusProvider.getInstance().register(this);
    }


    /**
     * 收集并上传调试数据
     */
    public void clearLogs() {
        // Dumps the database, preferences and logs in that order and only then calls upload;
        // nothing in this method deletes anything.
        DebugUploader.dumpDatabase();
        DebugUploader.dumpPreferences();
        DebugUploader.dumpLogs();
        DebugUploader.upload();
    }

    /**
     * 处理调试指令
     *
     * @param op
     */
    public void handleDebugCommand(String op) {
        // Only the sp and log checks use the lower-cased text. The db checks below test op as
        // given, so DB or Db-orders match no branch and only the upload runs. A null op throws
        // here.
        String command = op.toLowerCase();
        if ("sp".equals(command)) {
            DebugUploader.dumpPreferences();
        } else if ("log".equals(command)) {
            DebugUploader.dumpLogs();
        } else if (op.startsWith("db")) {
            // Plain db dumps the whole database. Any other text starting with db is taken as a
            // table name with every db- removed, so db-orders names the table orders.
            if (op.equals("db")) {
                DebugUploader.dumpDatabase();
            } else {
                String tableName = op.replace("db-", "");
                try {
                    // The table dump goes to a text file in the temp directory named after the
                    // table, and that file is deleted right after dumpTable returns. A table that
                    // does not exist skips both steps.
                    if (DatabaseHelper.tableExists(tableName)) {
                        String dbFileName = StoragePaths.tempDir + tableName + ".txt";
                        DebugUploader.dumpTable(dbFileName);
                        File file = new File(dbFileName);
                        file.delete();
                    }
                } catch (IOException e) {
                    // An IOException from the existence check or the dump is only printed, so the
                    // upload below still runs.
                    e.printStackTrace();
                }
            }
        }

        // Runs for every command, including unknown ones, so an unrecognised op still reaches
        // upload, just with no new dump made.
        DebugUploader.upload();
    }

    /**
     * 推送 - 网单
     *
     * @param notifyMessage
     */
    public void onNotifyWebOrders(NotifyMessageDetail notifyMessage) {
        // Logs the receive-switch state before the checks, so the value is recorded even when the
        // push is then dropped.
        SdkLogger.getInstance().debug("接收网单开关：", settings.AppSettings.isSelfOrderReceiveSwitch());
        // Drops the whole push for several flavors, kiosk and overseas setups, some payment modes,
        // or when web orders are disabled for the industry. The receive switch only blocks a main
        // client: a secondary client takes pushes even with the switch off.
        if ("elc".equals(config.AppSettings.flavor)
                || IndustryUtils.isWebOrderDisabled()
                || ("tyro".equals(config.AppSettings.flavor) && config.AppSettings.isKiosk)
                || "selfhelpH5".equals(config.AppSettings.flavor)
                || DeviceUtil.isOverseas() || (config.AppSettings.isAdyen() && !config.AppSettings.mustShowTakeout())
                || config.AppSettings.isAllPay()
                || (!settings.AppSettings.isSelfOrderReceiveSwitch() && !config.AppSettings.isSecondaryClient)) {
            return;
        }

        // A null or empty detail list ends the call. Each NotifyData that follows carries one JSON
        // batch of socket orders in its message content.
        List<NotifyData> notifyDataList = notifyMessage.getDetailData();
        if (!ListUtil.isNotEmpty(notifyMessage.getDetailData())) {
            // 没数据
            return;
        }

        for (NotifyData notifyData : notifyDataList) {
            // Each message content is parsed as a NewPendingWebOrder; a batch with no orders is
            // skipped rather than ending the loop.
            NewPendingWebOrder pendingWebOrder = JsonUtil.getGson().fromJson(notifyData.getMessageContent(), NewPendingWebOrder.class);
            List<SdkSocketOrder> socketOrderList = pendingWebOrder.getOrders();
            SdkLogger.getInstance().debug("接收到的网单数量：", socketOrderList == null ? "null" : socketOrderList.size());
            if (!ListUtil.isNotEmpty(socketOrderList)) {
                continue;
            }

            // 去重
            Iterator<SdkSocketOrder> its = socketOrderList.iterator();
            while (its.hasNext()) {
                // Removes orders in place through the iterator: first those from unsupported
                // sources, then those whose id already has a row in TakeoutOrderDao, so a repeated
                // push of the same id adds nothing.
                SdkSocketOrder sdkSocketOrder = its.next();
                // 校验订单来源是否合法
                if (!WebOrderHelper.isSupportedSource(sdkSocketOrder.getOrderSource())) {
                    its.remove();
                    continue;
                }

                // The id is turned into text by concatenation for the selection argument; any
                // count above zero means the order is already stored.
                long count = TakeoutOrderDao.getInstance().count("id=?", new String[]{"" + sdkSocketOrder.getId()});
                if (count > 0) {
                    its.remove();
                }
            }

            SdkLogger.getInstance().debug("去重之后的网单数量：", socketOrderList.size());
            // A batch whose orders were all removed is skipped before conversion.
            if (socketOrderList.size() <= 0) {
                continue;
            }

            // socket 转 外卖
            List<ProductOrderAndItems> takeoutOrderList = WebOrderHelper.fromSocketOrders(socketOrderList);
            SdkLogger.getInstance().debug("网单转成ProductOrderAndItems数量： ", takeoutOrderList == null ? "NULL" : takeoutOrderList.size());
            if (ListUtil.isNotEmpty(takeoutOrderList)) {
                takeoutOrderList = WebOrderHelper.filterOrders(takeoutOrderList, null, null);
                if (takeoutOrderList.size() > 0) {
                    // 埋点
                    for (ProductOrderAndItems productorderAndItems : takeoutOrderList) {
                        // Each surviving order is reported as discovered, with the source label
                        // socket_push, before anything is saved.
                        WebOrderEventReporter.reportWebOrderDiscover(
                                productorderAndItems.getOrderNo(),
                                productorderAndItems.getId(),
                                productorderAndItems.getOrderSource(),
                                "socket_push",
                                "\u63a8\u9001\u53d1\u73b0\u65b0\u5355");
                    }

                    // Saving, stock occupation sync and the WebOrderEvent run in that order, so
                    // subscribers of the event get the same list that was just saved.
                    WebOrderHelper.saveOrders(takeoutOrderList);

                    StockOccupationSync.syncProductOrders(takeoutOrderList);
                    WebOrderEvent webOrderEvent = new WebOrderEvent();
                    webOrderEvent.setProductOrderAndItems(takeoutOrderList);
                    BusProvider.getInstance().post(webOrderEvent);
                }
            }
        }
    }

    /**
     * 消息广播
     */
    public void handleBroadcast(SyncDefinitionItem item) {
        // The first loop handles only the uid expression and stops at it. A record already in
        // state 1 ends the call before the content is posted, so each broadcast record is shown
        // once.
        for (Expression expression : item.getAssignExpressions()) {
            if ("uid".equals(expression.getField().getName())) {
                long uid = (long) expression.getFinalParameter();
                // Uses the first ConfirmRecord stored for the uid; its state is set to 1 and saved
                // before the content is posted.
                ConfirmRecord confirmRecord = (ConfirmRecord) NotificationRecordDao.getInstance().query("uid=?", new String[]{String.valueOf(uid)}).get(0);
                // 已标记过的广播不再重复通知
                if (confirmRecord.getState() == 1) {
                    return;
                }

                confirmRecord.setState(1);
                NotificationRecordDao.getInstance().update(confirmRecord);
                break;
            }
        }

        // The content text goes out on RefreshEvent type 36. An item with no uid expression
        // reaches this loop without the once-only check above.
        for (Expression expression : item.getAssignExpressions()) {
            if ("content".equals(expression.getField().getName())) {
                String content = expression.getFinalParameter().toString();

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(36);
                refreshEvent.setContent(content);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
        }
    }

    /**
     * 根据实体键查询同步操作
     *
     * @param syncRecordList 同步记录列表
     */
    public void queryByEntityKeys(List<SdkSyncRecord> syncRecordList) {
        // A null or empty list sends no request.
        if (!ListUtil.isNotEmpty(syncRecordList)) {
            return;
        }

        // Only the keys are sent. The matching SdkSync objects come back in the reply handled by
        // onHttpRespond, which applies them with fromQuery true.
        List<String> entityKeys = new ArrayList<>(syncRecordList.size());
        for (SdkSyncRecord syncRecord : syncRecordList) {
            entityKeys.add(syncRecord.getKey());
        }

        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/sync/querySyncByEntityKeys");
        String tag = tagPrefix + apiQuerySyncByEntityKeys;

        // The shared commonParams map is copied, so adding entityKeys never changes the parameters
        // of other requests.
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("entityKeys", entityKeys);

        // A null response class leaves the reply unparsed; onHttpRespond reads its data array
        // itself.
        ApiRequest req = new ApiRequest(url, dataMap, null, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 查询实体键
     */
    public void queryEntityKeys() {
        // The stored postBackKey acts as the cursor. onHttpRespond stores the new key from each
        // reply, so each page starts where the previous one ended.
        String postBackKey = settings.AppSettings.getPostBackKey();
        Logger2.debug("dev", " 11111111111111111querySyncEntityKeys postBackKey ======== " + postBackKey);

        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/sync/querySyncEntityKeys");
        String tag = tagPrefix + apiQuerySyncEntityKeys;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("postBackKey", postBackKey);

        // SyncEntityKeys is given as the response class, so onHttpRespond can cast getResult
        // directly.
        ApiRequest req = new ApiRequest(url, dataMap, SyncEntityKeys.class, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 自动开启云同步轮询
     */
    public void startSyncIfNeeded() {
        // Does nothing unless cloud sync is on. Without a stored postBackKey the init data is
        // fetched first, and its reply starts both timers; with a key, the timers start here
        // unless they are already running.
        if (config.AppSettings.openCloudSync) {
            if (TextUtils.isEmpty(settings.AppSettings.getPostBackKey())) {
                // Goes through getInstance rather than this, so after unregister the calls land on
                // a new instance that is registered for replies.
                getInstance().fetchPollInitData();
            } else if (!getInstance().isRunning()) {
                getInstance().startQueryTimer();
                getInstance().startConfirmTimer();
            }
        }
    }
    /**
     * 开启确认定时器
     */
    public void startConfirmTimer() {
        // Setting running here means either start method alone marks the helper as running for
        // isRunning.
        running = true;

        // A daemon timer, so it never keeps the process alive; its task runs on the timer's own
        // thread, not the caller's.
        confirmTimer = new Timer(true);
        TimerTask confirmTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (running) {
                    // Each tick reloads only the records still in state 1, so keys confirmed on an
                    // earlier tick are not sent again.
                    pendingRecords.clear();
                    pendingRecords = SyncRecordDao.getInstance().query("state=?", new String[]{"1"});
                    submitConfirmed();
                }
            }
        };
        // A zero delay runs the first confirmation at once, then one every confirmIntervalMs.
        confirmTimer.schedule(confirmTimerTask, 0, confirmIntervalMs);
    }

    /**
     * 开启查询定时器
     */
    public void startQueryTimer() {
        // Same pattern as startConfirmTimer: a daemon timer whose first run is immediate, then one
        // entity-key query every queryIntervalMs while running stays true.
        running = true;

        queryTimer = new Timer(true);
        TimerTask queryTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (running) {
                    queryEntityKeys();
                }
            }
        };
        queryTimer.schedule(queryTimerTask, 0, queryIntervalMs);
    }

    /**
     * 执行同步操作
     *
     * @param sdkSync
     * @param fromQuery
     */
    public synchronized void applySync(SdkSync sdkSync, boolean fromQuery) {
        // The method is synchronized on the instance, so pushed syncs from applySyncList and
        // pulled ones from the query reply never run at the same time.
        int syncType = sdkSync.getSyncTypeNumber();
        Logger2.info("XXXXXXX sdkSync.getSyncTypeNumber() = " + syncType);
        // A secondary client only handles type 140; every other type is dropped before the JSON is
        // read.
        if (config.AppSettings.isSecondaryClient && syncType != 140) {
            return;
        }

        String json = sdkSync.getJson();
        switch (syncType) {
            // These types share one payload shape, a SdkRemovalEntity holding a list of uids,
            // which is parsed once and then dispatched again by type.
            case 15:
            case 22:
            case 32:
            case 42:
            case 52:
            case 82:
            case 112:
            case 122:
            case 132: {
                // 实体删除
                List<Long> uids = gson.fromJson(json, SdkRemovalEntity.class).getUids();
                switch (syncType) {
                    // Products are disabled with toggleEnableProduct and flag 0 rather than
                    // removed. One refresh of type 11 then carries the delete flag and the full
                    // uid list.
                    case 15: {
                        // 删除商品
                        for (long productUid : uids) {
                            SdkProduct sdkProduct = new SdkProduct(productUid);
                            productDao.toggleEnableProduct(sdkProduct, 0);
                        }

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(11);
                        refreshEvent.setIsDelete(true);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                    // Categories are deleted by uid, and the type 10 refresh lists every removed
                    // uid.
                    case 22: {
                        // 删除分类
                        CategoryDao categoryDao = CategoryDao.getInstance();
                        for (long categoryUid : uids) {
                            SyncCategory syncCategory = new SyncCategory();
                            syncCategory.setUid(categoryUid);
                            categoryDao.delete(syncCategory);
                        }

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(10);
                        refreshEvent.setIsDelete(true);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                    // After deleting guiders, the cached guider list is reloaded; no refresh event
                    // is posted.
                    case 52: {
                        // 删除营业员
                        GuiderDao guiderDao = GuiderDao.getInstance();
                        for (long guiderUid : uids) {
                            SdkGuider sdkGuider = new SdkGuider(guiderUid);
                            guiderDao.delete(sdkGuider);
                        }

                        RamStatic.loadGuiders();
                        break;
                    }
                    // Cashiers are deleted with no cache reload and no event.
                    case 42: {
                        // 删除收银员
                        CashierDao cashierDao = CashierDao.getInstance();
                        for (long cashierUid : uids) {
                            SdkCashier sdkCashier = new SdkCashier(cashierUid);
                            cashierDao.delete(sdkCashier);
                        }
                        break;
                    }
                    // The area cache is requeried after each uid, keeping areas whose areaType is
                    // null or 0. When none remain, the default hang receipts of type 0 are loaded
                    // instead.
                    case 112: {
                        // 区域删除
                        for (long uid1 : uids) {
                            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(uid1);
                            restaurantAreaDao.delete(restaurantArea);
                            RamStatic.restaurantAreas = restaurantAreaDao.query("areaType is null OR areaType=?", new String[]{"0"});
                        }

                        List<SdkRestaurantArea> restaurantAreas = RamStatic.restaurantAreas;
                        if (restaurantAreas == null || restaurantAreas.isEmpty()) {
                            RamStatic.defaultHangReceipts = HangReceiptDao.getInstance().query("type=?", new String[]{"0"});
                        }
                        break;
                    }
                    // Deleted attributes trigger refresh type 14 with the delete flag but without
                    // the uid list.
                    case 122: {
                        for (long uid1 : uids) {
                            SdkProductAttribute productAttribute = new SdkProductAttribute();
                            productAttribute.setUid(uid1);
                            productAttributeDao.delete(productAttribute);
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(14);
                        refreshEvent.setIsDelete(true);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                    // Case product items are deleted with no refresh.
                    case 132: {
                        for (long uid1 : uids) {
                            SdkCaseProductItem caseProductItem = new SdkCaseProductItem();
                            caseProductItem.setUid(uid1);
                            caseProductDao.delete(caseProductItem);
                        }
                        break;
                    }
                    // Types 32 and 82 have no case here, so for them only the uid list is parsed.
                    default:
                        break;
                }
                break;
            }
            // Upserts: each array element is written back to text, read by Gson as a SdkProduct,
            // and saved. One refresh of type 11 follows the whole batch. A JSONException stops the
            // loop with the earlier products already saved and no refresh posted.
            case 10:
            case 11: {
                try {
                    JSONArray jarray = new JSONArray(json);
                    int size = jarray.length();
                    ProductDao productJsonDao = ProductDao.getInstance();
                    for (int i = 0; i < size; i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        productJsonDao.saveProduct(gson.fromJson(jobject.toString(), SdkProduct.class));
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(11);
                    BusProvider.getInstance().post(refreshEvent);
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                break;
            }
            case 12:
            case 13:
            case 16: {
                // 货流
                if (config.AppSettings.clientMode == 2) {
                    return;
                }
                if (!config.AppSettings.productFlowEnabled) {
                    return;
                }
                // The raw sync is saved to SyncTable first, so the unconfirmed count refreshed
                // below already includes it.
                flowMessageDao.save(sdkSync);
                ProductCkDao productCkDao = ProductCkDao.getInstance();
                Type type = new TypeToken<List<SdkProductCK>>() {}.getType();
                List<SdkProductCK> productCks;
                try {
                    // A payload Gson cannot read is logged and treated as empty, so no items are
                    // saved and no event is posted.
                    productCks = gson.fromJson(json, type);
                } catch (Exception e) {
                    SdkLogger.getInstance().warn("\u8d27\u6d41\u6570\u636e\u89e3\u6790\u51fa\u9519\uff1a", e.getMessage());
                    productCks = null;
                }
                if (productCks != null && productCks.size() > 0) {
                    for (SdkProductCK productCk : productCks) {
                        // Each parsed item keeps the uid of the sync it came from before it is
                        // saved.
                        productCk.setSyncUid(sdkSync.getUid());
                        productCkDao.save(productCk);
                    }
                    // Only clientMode 0 builds the event. Type 12 gives event type 0 and type 13
                    // gives event type 1, each with a count refresh; type 16 leaves the event type
                    // unset and skips the count. The event is posted only when
                    // productFlowNotifyEnabled is set.
                    if (config.AppSettings.clientMode == 0) {
                        ProductFlowEvent productFlowEvent = new ProductFlowEvent();
                        if (syncType != 12 && syncType != 35) {
                            if (syncType == 13) {
                                productFlowEvent.setType(1);
                                refreshFlowSyncCount();
                            }
                        } else {
                            productFlowEvent.setType(0);
                            refreshFlowSyncCount();
                        }
                        productFlowEvent.setSdkSync(sdkSync);
                        if (RamStatic.productFlowNotifyEnabled) {
                            BusProvider.getInstance().post(productFlowEvent);
                        }
                    }
                }
                break;
            }
            case 20:
            case 21: {
                try {
                    // Same upsert loop as for products; the saved categories travel on the type 10
                    // refresh, so subscribers need not read them again.
                    JSONArray jarray = new JSONArray(json);
                    int size = jarray.length();
                    CategoryDao categoryDao = CategoryDao.getInstance();
                    List<SdkCategory> sdkCategories = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        SdkCategory category = gson.fromJson(jobject.toString(), SdkCategory.class);
                        categoryDao.save(category);
                        sdkCategories.add(category);
                    }

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(10);
                    refreshEvent.setSdkCategories(sdkCategories);
                    BusProvider.getInstance().post(refreshEvent);
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                break;
            }
            case 40:
            case 41: {
                try {
                    // Upserts one cashier. When SdkCashier.equals matches the logged-in cashier,
                    // the session copy is replaced and refresh type 15 is posted; other cashiers
                    // are saved with no event.
                    CashierDao cashierDao = CashierDao.getInstance();
                    JSONObject jobject = new JSONObject(json);
                    SdkCashier cashier = gson.fromJson(jobject.toString(), SdkCashier.class);
                    cashierDao.save(cashier);
                    SdkCashier loginCashier = RamStatic.cashierData.getLoginCashier();
                    if (loginCashier != null && cashier.equals(loginCashier)) {
                        // 更新session中的收银员信息
                        RamStatic.cashierData.setLoginCashier(cashier);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(15);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (JSONException e) {
                    Logger2.error(e);
                }

                break;
            }
            case 50:
            case 51: {
                try {
                    // The guider cache is reloaded after the save. The type 13 refresh sits
                    // outside the try, so it is posted even when the JSON failed to parse.
                    GuiderDao guiderDao = GuiderDao.getInstance();
                    JSONObject jobject = new JSONObject(json);
                    guiderDao.save(gson.fromJson(jobject.toString(), SdkGuider.class));
                    RamStatic.loadGuiders();
                } catch (JSONException e) {
                    Logger2.error(e);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(13);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 62: {
                // Saves each coupon in the list, then reloads the whole coupon cache from the
                // table instead of merging the new items.
                PromotionCouponTable couponTable = PromotionCouponTable.getInstance();
                Type type = new TypeToken<List<SdkPromotionCoupon>>() {}.getType();
                List<SdkPromotionCoupon> coupons = gson.fromJson(json, type);
                for (SdkPromotionCoupon coupon : coupons) {
                    couponTable.save(coupon);
                }
                RamStatic.promotionCoupons = PromotionCouponTable.getInstance().query(null, null);
                break;
            }
            case 101: {
                CategoryOptionTable categoryOptionDao = CategoryOptionTable.getInstance();
                Type type = new TypeToken<List<SdkCategoryOption>>() {}.getType();
                List<SdkCategoryOption> categoryOptions = gson.fromJson(json, type);
                // A null or empty option list saves nothing, yet the type 17 refresh is still
                // posted.
                if (categoryOptions != null && categoryOptions.size() > 0) {
                    for (SdkCategoryOption categoryOption : categoryOptions) {
                        categoryOptionDao.save(categoryOption);
                    }
                }
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(17);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 111: {
                // Saves one area and requeries the cache with the same areaType filter used for
                // deletes. A host client gets refresh type 25, any other client refreshes table
                // states directly. The two table maps are created if still null so later readers
                // can use them.
                SdkRestaurantArea restaurantArea = gson.fromJson(json, SdkRestaurantArea.class);
                restaurantAreaDao.save(restaurantArea);
                RamStatic.restaurantAreas = RestaurantAreaDao.getInstance()
                        .query("areaType is null OR areaType=?", new String[]{"0"});
                if (IndustryUtils.isHostClient()) {
                    RefreshEvent hrefreshEvent = new RefreshEvent();
                    hrefreshEvent.setType(25);
                    BusProvider.getInstance().post(hrefreshEvent);
                } else {
                    HangReceiptManager.refreshTableStates();
                }

                if (RamStatic.tableStatusMap == null) {
                    RamStatic.tableStatusMap = new HashMap<>();
                }
                if (RamStatic.tableOrderMap == null) {
                    RamStatic.tableOrderMap = new HashMap<>();
                }
                break;
            }
            case 121: {
                // One attribute is saved, followed by refresh type 14 without the delete flag.
                SdkProductAttribute productAttribute = gson.fromJson(json, SdkProductAttribute.class);
                productAttributeDao.save(productAttribute);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(14);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 131: {
                Type type = new TypeToken<List<SdkCaseProductItem>>() {}.getType();
                // Case product items are saved with no refresh.
                List<SdkCaseProductItem> caseProductItems = gson.fromJson(json, type);
                for (SdkCaseProductItem caseProductItem : caseProductItems) {
                    caseProductDao.save(caseProductItem);
                }
                break;
            }
            case 140: {
                // Type 140 carries a SyncDefinition. fromQuery false means it was pushed; true
                // means it came back from querySyncByEntityKeys.
                String key = sdkSync.getKey();
                if (!fromQuery) {
                    // A pushed key that already has a state 2 record is skipped. Otherwise a state
                    // 2 record is written before applying, so the confirmation timer, which only
                    // sends state 1, never confirms pushed syncs, and a later pull of the same key
                    // is skipped by the check below.
                    if (SyncRecordDao.getInstance().query("key=? AND state=?", new String[]{key, "2"}).size() != 0) {
                        return;
                    }
                    SdkSyncRecord record = new SdkSyncRecord();
                    record.setId(sdkSync.getId());
                    record.setUid(sdkSync.getUid());
                    record.setUserId(sdkSync.getFromUserId());
                    record.setToUserId(sdkSync.getToUserId());
                    record.setKey(key);
                    record.setDatetime(sdkSync.getDatetime());
                    record.setState(2);
                    record.setCreateDate(DateUtil.getNowDateTime());
                    SyncRecordDao.getInstance().insert(record);
                } else if (SyncRecordDao.getInstance().query("key=? AND state>?", new String[]{key, "0"}).size() > 0) {
                    return;
                }
                Logger2.debug("dev", "==========sync==========");
                SyncDefinition syncDefinition = gson.fromJson(json, SyncDefinition.class);
                // The sync id is copied onto the definition before it is applied.
                syncDefinition.setSyncId(sdkSync.getId());
                Logger2.info("XXXXXXXXX syncDefinition = " + json);
                // Any exception from applying is printed and swallowed, so the pull path in
                // onHttpRespond still moves the key to state 1 afterwards.
                try {
                    applySyncDefinition(syncDefinition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 150: {
                SdkLogger.getInstance().debug("\u81ea\u52a9\u673a\uff1a\u6536\u5230\u6253\u5370\u7f51\u5355sync = " + json);
                try {
                    // Prints a stored web order when the self-retail print setting is on and
                    // orderNo is present. A found order is printed only when canPrint allows, then
                    // the method returns; an unknown orderNo is only logged.
                    String orderNo = new JSONObject(json).optString("orderNo");
                    if (!TextUtils.isEmpty(orderNo) && settings.AppSettings.isSelfRetailPrintWebOrder()) {
                        ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                        if (takeoutOrder != null) {
                            if (WebOrderHelper.canPrint(takeoutOrder)) {
                                WebOrderHelper.printOrder(takeoutOrder);
                            }
                            return;
                        }
                        SdkLogger.getInstance().debug("\u81ea\u52a9\u673a\uff1a\u6536\u5230\u6253\u5370\u7f51\u5355sync, \u67e5\u4e0d\u5230\u7f51\u5355 orderNo = " + orderNo);
                    }
                } catch (JSONException e) {
                    SdkLogger.getInstance().debug("\u81ea\u52a9\u673a\uff1a\u6536\u5230\u6253\u5370\u7f51\u5355sync, parse json error = " + e.getMessage());
                }
                break;
            }
            case 199: {
                // The payload becomes a ClientIpMo carried on refresh type 61.
                ClientIpMo clientIpMo = gson.fromJson(json, ClientIpMo.class);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(61);
                refreshEvent.setClientIpMo(clientIpMo);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 10001: {
                try {
                    Type type = new TypeToken<List<SyncPackage>>() {}.getType();
                    List<SyncPackage> syncPackages = gson.fromJson(json, type);
                    // All packages in one sync share a single packageUid, while each gets its own
                    // uid, state 0 and creation time. The flow notifier runs once after the
                    // inserts, and only when the list was not empty.
                    long packageUid = AmountUtils.generateLongId();
                    if (ListUtil.isNotEmpty(syncPackages)) {
                        for (SyncPackage syncPackage : syncPackages) {
                            syncPackage.setPackageUid(packageUid);
                            syncPackage.setState(0);
                            syncPackage.setUid(AmountUtils.generateLongId());
                            syncPackage.setCreatedDatetime(DateUtil.getNowDateTime());
                            SyncPackageTable.INSTANCE.insert(syncPackage);
                        }
                        ProductFlowNotifier.getInstance().process();
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException during parsing or inserting is printed, and
                    // packages inserted before it stay stored.
                    e.printStackTrace();
                }
                break;
            }
            case 95276: {
                // 云对讲
                long syncSeconds = DateUtil.parseSeconds(sdkSync.getDatetime());
                long differenceTime = Math.abs(System.currentTimeMillis() / 1000L - syncSeconds);
                Logger2.info("qa----->differenceTime = " + differenceTime);
                if (differenceTime >= 600L) {
                    SdkLogger.getInstance().debug("\u4e91\u5bf9\u8bb2\uff1async\u53d1\u8d77\u65f6\u95f4\u4e0e\u672c\u5730\u65f6\u95f4\u76f8\u5dee\u8d85\u8fc710\u5206\u949f\uff0c\u4e0d\u5904\u7406");
                    SdkLogger.getInstance().debug("\u4e91\u5bf9\u8bb2\uff1a\u6536\u5230sync = " + sdkSync.toString());
                    BusProvider.getInstance().post(new ToastEvent("\u4e91\u5bf9\u8bb2\uff1a\u65f6\u95f4\u5dee\u5f02\u8fc7\u5927\u4e0d\u5904\u7406"));
                    return;
                }
                SdkLogger.getInstance().debug("\u4e91\u5bf9\u8bb2\uff1a\u6536\u5230sync = " + sdkSync.getJson());
                // The raw JSON is handed to subscribers in a TalkEvent without parsing.
                BusProvider.getInstance().post(new TalkEvent(sdkSync.getJson()));
                break;
            }
            case 91: {
                // 自动更新账号信息
                SdkUser sdkUser = gson.fromJson(json, SdkUser.class);
                ValririoAccount account = new ValririoAccount();
                account.setAccount(sdkUser.getAccount());
                account.setPassword(sdkUser.getPassword());
                account.setUserId((int) sdkUser.getId());
                settings.AppSettings.saveSyncAccount(account);
                RamStatic.valririoAccount.setAccount(account.getAccount());
                RamStatic.valririoAccount.setPassword(account.getPassword());
                ApiConfig.commonParams.put("account", RamStatic.valririoAccount.getAccount());
                break;
            }
            case 92: {
                // 修复json中某些情况下生成"\n"并非"\r\n"
                if (!json.contains("\\r\\n")) {
                    // The check and the replacement work on the JSON text, where a line break is
                    // the two characters backslash and n. Only when no backslash-r backslash-n
                    // pair exists is every backslash-n turned into one. A payload that already has
                    // one pair is left untouched, even if it also has lone ones.
                    json = json.replace("\\n", "\\r\\n");
                }
                // The saved option is applied to memory after loadUserOptions reloads settings, so
                // both see the same values.
                SyncUserOption userOption = gson.fromJson(json, SyncUserOption.class);
                UserOptionDao.getInstance().save(userOption);
                config.AppSettings.loadUserOptions();
                RamStatic.applyUserOption(userOption);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 执行云同步定义中的各实体变更
     */
    private void applySyncDefinition(SyncDefinition syncDefinition) throws Exception {
        // Works in three stages. First it drops self-service entities this client should not take,
        // then it lets SyncService consume the definition, then it scans the items by entity name,
        // setting flags and handling some items at once. The flagged reloads and refresh events
        // follow the scan, so many items of one kind give one event.
        List<SyncDefinitionItem> syncDefinitionItems = syncDefinition.getSyncDefinitionItems();
        int clientMode = config.AppSettings.clientMode;
        // With Java precedence this reads (mode not 0 and not 6) or self-service ordering off. So
        // the four self-service entities survive only in clientMode 0 or 6 with self-service
        // ordering on. Removal changes the definition's own list before SyncService sees it.
        if (clientMode != 0 && clientMode != 6 || !config.AppSettings.selfServiceOrder) {
            List<String> selfServiceEntities = new ArrayList<>();
            selfServiceEntities.add("SyncSelfServiceOrder");
            selfServiceEntities.add("SyncSelfServiceOrderItem");
            selfServiceEntities.add("SyncSelfServiceOrderItemAttribute");
            selfServiceEntities.add("SyncSelfServiceOrderPayInfo");
            removeEntities(syncDefinitionItems, selfServiceEntities);
        }
        // Consumption happens before the scan, so every table query made during and after the scan
        // runs after it returns.
        SyncService.consumeWithoutException(syncDefinition);

        // EPCs collected from RFID items, sent in one batched query after the scan.
        List<String> rfidEpcs = new ArrayList<>();
        // Holds the notice text once a flow-out return item is seen; a non-empty value posts
        // refresh type 69 at the end.
        String flowOutReturnMessage = "";
        boolean payMethodChanged = false;
        boolean promotionComboChanged = false;
        boolean categoryChanged = false;
        // Counts SyncSelfServiceOrder items in this definition; the total is passed on as the new
        // order count.
        int selfServiceOrderCount = 0;
        boolean cateChanged = false;
        boolean kdsChanged = false;
        boolean productRequestChanged = false;
        boolean businessTimeChanged = false;
        boolean productChanged = false;
        boolean optionChanged = false;
        boolean secondScreenAdChanged = false;
        boolean productUnitChanged = false;
        boolean attributeChanged = false;
        boolean couponChanged = false;
        boolean tableChanged = false;
        boolean labelTemplateChanged = false;
        boolean queueNumberChanged = false;
        boolean queueTypeSettingChanged = false;
        boolean queueSettingChanged = false;
        boolean apiConfigChanged = false;
        boolean selfServiceOrderChanged = false;
        boolean refundRequestChanged = false;
        boolean notificationChanged = false;
        boolean brandChanged = false;
        boolean petTypeChanged = false;
        boolean passProductChanged = false;
        boolean receiveSheetChanged = false;
        boolean storeInfoChanged = false;
        boolean priceScheduleChanged = false;
        boolean payMethodMergeChanged = false;
        boolean takeoutOrderChanged = false;
        boolean kdsProcessCustomChanged = false;
        boolean allocationCashierChanged = false;
        boolean allocationParameterChanged = false;
        boolean rfidBindingChanged = false;
        boolean privilegeCardRuleChanged = false;
        boolean cashierChanged = false;

        for (SyncDefinitionItem item : syncDefinitionItems) {
            String entityName = item.getEntityName();
            Logger2.info("entityName = " + entityName);
            // Serve-dish items are acted on only when the serveDishSync option is 1. Otherwise no
            // later branch matches the name, so the item is ignored. The event for each item is
            // posted at once rather than through a flag.
            if (entityName.equalsIgnoreCase("SyncVallaDorServeDish") && OptionsStore.getStringOrDefault("serveDishSync", "0").equals("1")) {
                DishesStatus dishesStatus = DishesStatus.Normal;
                long vallaDorUid = 0L;
                long vallaDorItemUid = 0L;
                long orderBatchUid = 0L;
                for (Expression expression : item.getAssignExpressions()) {
                    // Expressions without a field or parameter are skipped. Any of the three uids
                    // that is absent stays 0 in the event, and isLater true maps to
                    // DelayedProduction.
                    if (expression.getField() != null && expression.getParameter() != null) {
                        String value = expression.getFinalParameter().toString();
                        // Field names are matched with case-sensitive equals, so the server field
                        // must be spelled vallaDorUId as written here. A missing uid stays 0 in
                        // the posted event.
                        if ("vallaDorUId".equals(expression.getField().getName())) {
                            vallaDorUid = Long.parseLong(value);
                        }
                        if ("vallaDorItemUid".equals(expression.getField().getName())) {
                            vallaDorItemUid = Long.parseLong(value);
                        }
                        if ("orderBatchUid".equals(expression.getField().getName())) {
                            orderBatchUid = Long.parseLong(value);
                        }
                        if ("isLater".equals(expression.getField().getName())) {
                            dishesStatus = Boolean.parseBoolean(value) ? DishesStatus.DelayedProduction
                                    : DishesStatus.Normal;
                        }
                    }
                }
                BusProvider.getInstance().post(new VallaDorServeDishEvent(true, dishesStatus, vallaDorUid, vallaDorItemUid, orderBatchUid));
            } else if (entityName.equalsIgnoreCase("SyncPromotionComboGroup")
                    || entityName.equalsIgnoreCase("SyncPromotionCombo")) {
                promotionComboChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncCustomPayMethod")
                    || entityName.equalsIgnoreCase("SyncPayMethodSwitch")
                    || entityName.equalsIgnoreCase("SyncUserFixedPayMethod")
                    || entityName.equalsIgnoreCase("SyncCouponPaySwitch")) {
                payMethodChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncPassProduct")
                    || entityName.equalsIgnoreCase("SyncCustomerPassProductItem")) {
                passProductChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncCashier")
                    || entityName.equalsIgnoreCase("SyncCashierAuth")
                    || entityName.equalsIgnoreCase("SyncCashierExt")) {
                // 收银员变更后不再处理后续实体
                cashierChanged = true;
                // Leaving the loop still runs every post-loop block, so flags set by earlier items
                // take effect, along with the login cashier reload driven by cashierChanged.
                break;
            } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                // The first row of the point rule table becomes the cached rule; an empty table
                // keeps whatever rule was cached before.
                List<?> pointRules = CustomerPointRuleTable.getInstance().query(null, null);
                if (pointRules != null && pointRules.size() > 0) {
                    RamStatic.customerPointRule = (CustomerPointRule) pointRules.get(0);
                }
            } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                RamStatic.customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().query(null, null);
            } else if (entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                // The option packages are reloaded here and again after the scan, since
                // promotionComboChanged is set too.
                RamStatic.promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
                Logger2.info("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);
                promotionComboChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncCate")) {
                cateChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncCategory")
                    || entityName.equalsIgnoreCase("SyncCategoryOption")
                    || entityName.equalsIgnoreCase("SyncPromotionComboCategory")) {
                categoryChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncUserConfig")) {
                // addProduct is read before and after the config reload and applyConfigItem; only
                // a change in it adds a product refresh, while the option refresh is always
                // flagged.
                boolean addProductTemp = config.AppSettings.addProduct;
                config.AppSettings.loadUserConfig();
                applyConfigItem(item);
                Logger2.debug("dev", "addProductTemp = " + addProductTemp + ";;;;AppConfig.addProduct =" + config.AppSettings.addProduct);
                if (addProductTemp != config.AppSettings.addProduct) {
                    productChanged = true;
                }
                optionChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncUserOption")) {
                config.AppSettings.loadUserOptions();
                // The cached userOption object is reapplied after the reload rather than one read
                // from the item.
                RamStatic.applyUserOption(RamStatic.userOption);
                optionChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncRestaurantArea")
                    || entityName.equalsIgnoreCase("SyncRestaurantTable")) {
                // 餐桌信息变更
                RamStatic.restaurantAreas = RestaurantAreaDao.getInstance()
                        .query("areaType is null OR areaType=?", new String[]{"0"});
                HangReceiptManager.refreshTableStates();
                if (RamStatic.tableStatusMap == null) {
                    RamStatic.tableStatusMap = new HashMap<>();
                }
                if (RamStatic.tableOrderMap == null) {
                    RamStatic.tableOrderMap = new HashMap<>();
                }
                HangReceiptDao.getInstance().clearCache();
                tableChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncProduct")
                    || entityName.equalsIgnoreCase("SyncProductOption")) {
                productChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncUser")
                    || entityName.equalsIgnoreCase("SyncSystemNotification")) {
                // SyncUser and SyncSystemNotification items share this scan of assignments.
                // Password changes are noted, NeedCancelResetLogin may turn off its default of
                // true, and typeNumber picks a notification handler.
                List<Expression> assignExpressions = item.getAssignExpressions();
                String newPassword = "";
                boolean needCancelResetLogin = true;
                for (Expression expression : assignExpressions) {
                    String name = expression.getField().getName();
                    if (name.equals("password")) {
                        String value = expression.getFinalParameter().toString();
                        // The incoming password is compared with the in-memory account before that
                        // account is reloaded further down. A difference raises the
                        // update-password setting and keeps the new value.
                        if (!RamStatic.valririoAccount.getPassword().equals(value)) {
                            settings.AppSettings.setUpdateStorePassword(true);
                            newPassword = value;
                        }
                    } else if (name.equals("NeedCancelResetLogin")) {
                        String value = expression.getFinalParameter().toString();
                        // An empty value keeps the default true. Any other text goes through
                        // Boolean.parseBoolean, so only true, in any letter case, keeps it true.
                        if (!TextUtils.isEmpty(value)) {
                            needCancelResetLogin = Boolean.parseBoolean(value);
                        }
                    } else if ("typeNumber".equals(name)) {
                        String value = expression.getFinalParameter().toString();
                        // Notification codes are compared as text; codes with no case only reach
                        // the debug log below.
                        switch (value) {
                            case "200":
                            case "602":
                            case "500":
                                // These three codes parse the whole item again in
                                // handleSystemNotification, which switches on the code once more.
                                handleSystemNotification(item);
                                break;
                            case "600":
                            case "162": {
                                // Refund codes post a WebOrderEvent of type 3 flagged as a web
                                // refund, with no order attached.
                                WebOrderEvent webOrderEvent = new WebOrderEvent();
                                webOrderEvent.setType(3);
                                webOrderEvent.setEshopOrderRefundWeb(true);
                                BusProvider.getInstance().post(webOrderEvent);
                                break;
                            }
                            case "601":
                            case "163": {
                                // The order number comes from the content JSON. The order is
                                // fetched from the server, and onRefundOrderInfo receives the code
                                // so it can tell 163 from 601.
                                String orderNo = getOrderNo(assignExpressions);
                                if (!TextUtils.isEmpty(orderNo)) {
                                    ApiRequest request = WebOrderHelper.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo);
                                    String typeNumber = value;
                                    request.setResponseListener((Response.Listener<ApiRespondData>) data -> onRefundOrderInfo(orderNo, typeNumber, data));
                                }
                                break;
                            }
                            case "100":
                                NotificationRefresher.refresh();
                                break;
                            case "171": {
                                // Marks a delivery downgrade error once per order. Only when the
                                // order is stored locally and has no downgrade history yet does it
                                // insert a history row in error state and post WebOrderEvent type
                                // 6 with that order.
                                String orderNo = getOrderNo(assignExpressions);
                                if (!TextUtils.isEmpty(orderNo)) {
                                    ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                                    if (takeoutOrder != null) {
                                        OrderDeliveryDowngradeHistoryDao downgradeDao = OrderDeliveryDowngradeHistoryDao.INSTANCE;
                                        if (ListUtil.isEmpty(downgradeDao.query("orderNo=?", new String[]{orderNo}))) {
                                            SdkOrderDeliveryDowngradeHistory history = new SdkOrderDeliveryDowngradeHistory();
                                            history.setUid(AmountUtils.generateLongId());
                                            history.setOrderNo(orderNo);
                                            history.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus());
                                            history.setCreatedDatetime(DateUtil.getNowDateTime());
                                            downgradeDao.insert(history);
                                            WebOrderEvent webOrderEvent = new WebOrderEvent();
                                            webOrderEvent.setType(6);
                                            webOrderEvent.setOrderNo(orderNo);
                                            ArrayList<ProductOrderAndItems> takeoutOrders = new ArrayList<>();
                                            takeoutOrders.add(takeoutOrder);
                                            webOrderEvent.setProductOrderAndItems(takeoutOrders);
                                            BusProvider.getInstance().post(webOrderEvent);
                                        }
                                    }
                                }
                                break;
                            }
                            case "172": {
                                // Downgrade finished: an existing history row moves to the
                                // finished status with an update time. The order is then fetched
                                // again, and onDowngradeFinishOrderInfo copies the server delivery
                                // fields onto it.
                                String orderNo = getOrderNo(assignExpressions);
                                if (!TextUtils.isEmpty(orderNo)) {
                                    ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                                    if (takeoutOrder == null) {
                                        SdkLogger.getInstance().warn("\u672c\u5730\u627e\u4e0d\u5230\u5bf9\u5e94\u7f51\u5355\uff1a" + orderNo);
                                        return;
                                    }
                                    OrderDeliveryDowngradeHistoryDao downgradeDao = OrderDeliveryDowngradeHistoryDao.INSTANCE;
                                    List<SdkOrderDeliveryDowngradeHistory> histories = downgradeDao.query("orderNo=?", new String[]{orderNo});
                                    if (ListUtil.isNotEmpty(histories)) {
                                        SdkOrderDeliveryDowngradeHistory history = histories.get(0);
                                        history.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                                        history.setUpdatedDatetime(DateUtil.getNowDateTime());
                                        downgradeDao.update(history);
                                    }
                                    WebOrderHelper.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                            .setResponseListener(data -> onDowngradeFinishOrderInfo(orderNo, takeoutOrder, data));
                                }
                                break;
                            }
                            case "173": {
                                // Preparation reminder. remarkInfo is JSON holding
                                // remindStartCookingTime; an order already flagged 1 with the same
                                // time is skipped, so a repeated sync does nothing.
                                String orderNo = getOrderNo(assignExpressions);
                                ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                                if (takeoutOrder != null) {
                                    String remarkInfo = getContentValue(assignExpressions, "remarkInfo");
                                    if (!TextUtils.isEmpty(remarkInfo)) {
                                        String cookingTime = JsonUtil.getString(remarkInfo, "remindStartCookingTime");
                                        SocketOrderInfoDao socketOrderInfoDao = SocketOrderInfoDao.INSTANCE;
                                        SdkSocketOrderAdditionalInfo additionalInfo = socketOrderInfoDao.queryByOrderNo(orderNo);
                                        if (additionalInfo != null
                                                && (additionalInfo.getIsPreparationNotice() == 1
                                                && TextUtils.equals(JsonUtil.getString(additionalInfo.getPreparationNoticeData(),
                                                "remindStartCookingTime"), cookingTime))) {
                                            break;
                                        }
                                        // A missing additional-info row is created with a new uid
                                        // for this order number before the notice data is stored.
                                        if (additionalInfo == null) {
                                            additionalInfo = new SdkSocketOrderAdditionalInfo();
                                            additionalInfo.setUid(AmountUtils.generateLongId());
                                            additionalInfo.setOrderNo(orderNo);
                                        }
                                        additionalInfo.setPreparationNoticeData(remarkInfo);
                                        // A cooking time that has arrived flags the row 1, saves
                                        // it, and posts the reminder only if markSent reports a
                                        // first send. A time still ahead stores the row with flag
                                        // 0. For a 10:00 time, a sync at 10:05 posts at once while
                                        // one at 09:50 only stores.
                                        if (DateUtil.parseDateToMillis(cookingTime) <= DateUtil.getNowDateTime()) {
                                            additionalInfo.setIsPreparationNotice(1);
                                            socketOrderInfoDao.save(additionalInfo);
                                            if (NotifyRemindHelper.markSent(orderNo, remarkInfo)) {
                                                SdkLogger.getInstance().debug("\u5916\u5356\u5e73\u53f0\u63d0\u9192\u901a\u77e5 >>> Sync \u53d1\u9001\u6d88\u606f!");
                                                TakeoutNotifyRemindEvent remindEvent = new TakeoutNotifyRemindEvent("173",
                                                        takeoutOrder, remarkInfo);
                                                BusProvider.getInstance().post(remindEvent);
                                                // These breaks leave the switch on the code, not the
                                                // expression loop, so later expressions of the same
                                                // item are still read.
                                                break;
                                            }
                                            SdkLogger.getInstance().debug("\u5916\u5356\u5e73\u53f0\u63d0\u9192\u901a\u77e5 >>> Sync \u547d\u4e2d\u5e42\u7b49\uff0c\u8df3\u8fc7\u91cd\u590d\u53d1\u9001");
                                            break;
                                        }
                                        additionalInfo.setIsPreparationNotice(0);
                                        socketOrderInfoDao.save(additionalInfo);
                                    }
                                }
                                break;
                            }
                            case "174": {
                                // Delivery-time and remark changes both fetch the order from the
                                // server. Their callbacks write the new values locally and post
                                // the reminder with code 174 or 175 and the remarkInfo text.
                                String orderNo = getOrderNo(assignExpressions);
                                ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                                if (takeoutOrder != null) {
                                    String remarkInfo = getContentValue(assignExpressions, "remarkInfo");
                                    WebOrderHelper.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                            .setResponseListener(data -> onDeliveryTimeOrderInfo(takeoutOrder, orderNo, remarkInfo, data));
                                }
                                break;
                            }
                            case "175": {
                                String orderNo = getOrderNo(assignExpressions);
                                ProductOrderAndItems takeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                                if (takeoutOrder != null) {
                                    String remarkInfo = getContentValue(assignExpressions, "remarkInfo");
                                    WebOrderHelper.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                            .setResponseListener(data -> onRemarkOrderInfo(takeoutOrder, orderNo, remarkInfo, data));
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        Logger2.debug("dev", "value === " + value);
                    }
                }
                // Only SyncUser reloads the account from UserDao. newPassword was compared against
                // the old in-memory password, so a change is still seen after the reload. With a
                // new password, NeedCancelResetLogin true asks the UI through
                // UpdateStorePasswordEvent, while false signs in again in the background.
                if (entityName.equalsIgnoreCase("SyncUser")) {
                    SdkUser sdkUser = UserDao.INSTANCE.queryUser();
                    if (sdkUser != null) {
                        RamStatic.valririoAccount = sdkUser;
                    }
                    if (!TextUtils.isEmpty(newPassword) && needCancelResetLogin) {
                        UpdateStorePasswordEvent passwordEvent = new UpdateStorePasswordEvent();
                        BusProvider.getInstance().post(passwordEvent);
                    }
                    if (!TextUtils.isEmpty(newPassword) && !needCancelResetLogin) {
                        reSignIn(newPassword);
                    }
                }
            } else if (entityName.equalsIgnoreCase("SyncSecondScreenAD")) {
                secondScreenAdChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncProductUnit")
                    || entityName.equalsIgnoreCase("SyncProductUnitExchange")) {
                productUnitChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncPrinterImage")) {
                // Printer images are reloaded into memory and then refreshed.
                RamStatic.printerImages = PrinterImageDao.getInstance().query(null, null);
                RamStatic.refreshPrinterImages();
            } else if (entityName.equalsIgnoreCase("SyncProductAttribute")
                    || entityName.equalsIgnoreCase("SyncProductAttributeMapping")
                    || entityName.equalsIgnoreCase("SyncProductAttributePackage")) {
                attributeChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncPromotionCoupon")
                    || entityName.equalsIgnoreCase("SyncPromotionCouponAlliance")) {
                // Coupon changes also set the pay method flag, so payment methods are reloaded
                // after the scan along with the coupon cache.
                payMethodChanged = true;
                couponChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncLabelPrintingTemplate")) {
                // For each uid in the item's condition, a template of labelType 1 whose uid
                // differs from the current default takes over. The old default is saved with
                // isDefault 0, and the new uid is stored in settings. Templates are reloaded after
                // the scan.
                Condition condition = item.getCondition();
                if (condition != null) {
                    List<ConditionExpression> conditionExpressions = condition.getConditionExpressions();
                    if (ListUtil.isNotEmpty(conditionExpressions)) {
                        for (ConditionExpression expression : conditionExpressions) {
                            if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                                String templateUidText = expression.getSerializedParameter();
                                ArrayList<SdkLabelPrintingTemplate> templates = LabelTemplateDao.getInstance()
                                        .query("uid=?", new String[]{templateUidText});
                                if (templates.size() > 0
                                        && templates.get(0).getLabelType() == 1
                                        && config.AppSettings.defaultLabelTemplate != null) {
                                    long templateUid = Long.parseLong(templateUidText);
                                    if (templateUid != config.AppSettings.defaultLabelTemplate.getUid()) {
                                        config.AppSettings.defaultLabelTemplate.setIsDefault(0);
                                        LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.defaultLabelTemplate);
                                        settings.AppSettings.setLabelPrintingTemplateUid(templateUid);
                                    }
                                }
                            }
                        }
                    }
                }
                labelTemplateChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncQueueNumberRecord")) {
                // The queue record is handled at once, and refresh type 30 follows the scan.
                handleQueueNumberRecord(item);
                queueNumberChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSetting")) {
                queueTypeSettingChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncQueueNumberSetting")) {
                queueSettingChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncApiConfig")) {
                apiConfigChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncSelfServiceOrder")) {
                selfServiceOrderCount++;
                selfServiceOrderChanged = true;
            } else if (entityName.equalsIgnoreCase("LogisticsOrderDistributionInfo")) {
                // Logistics status changes are handled at once and post their own refresh events.
                handleLogisticsOrderDistribution(item);
            } else if (entityName.equalsIgnoreCase("SyncSystemBroadcast")) {
                handleBroadcast(item);
            } else if (entityName.equalsIgnoreCase("SyncUserOptionExt")) {
                config.AppSettings.loadOptionExtTemplates();
            } else if (entityName.equalsIgnoreCase("SyncProductOrderRefundRequest")) {
                refundRequestChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncUserTicketTag")
                    || entityName.equalsIgnoreCase("SyncUserTicketTagGroup")) {
                RamStatic.loadTicketTags();
            } else if (entityName.equalsIgnoreCase("SyncVallaDor")) {
                saveHangPayment(item);
            } else if (entityName.equalsIgnoreCase("SyncVallaDorOnline")) {
                handleVallaDorOnline(item);
            } else if (entityName.equalsIgnoreCase("SyncPromotionRule")) {
                // A rule whose type is ShoppingCardProductDiscount has its stored type rewritten
                // to PromotionProductDiscount by uid; rules of other types are left alone. The
                // type is read with getParameter, while the uid comes from the serialized
                // parameter.
                List<Expression> assignExpressions = item.getAssignExpressions();
                if (ListUtil.isNotEmpty(assignExpressions)) {
                    long ruleUid = 0L;
                    boolean isShoppingCardDiscount = false;
                    for (Expression expression : assignExpressions) {
                        String name = expression.getField().getName();
                        if ("type".equalsIgnoreCase(name)) {
                            if ("ShoppingCardProductDiscount".equals(expression.getParameter().toString())) {
                                isShoppingCardDiscount = true;
                            }
                        } else if ("uid".equalsIgnoreCase(name)) {
                            ruleUid = Long.parseLong(expression.getSerializedParameter());
                        }
                    }
                    if (isShoppingCardDiscount) {
                        PromotionRuleDao.getInstance().updateType(ruleUid, "PromotionProductDiscount");
                    }
                }
            } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSettingRelateProduct")) {
                queueNumberChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncNotification")
                    && (item.getActionName().equals("insert") || item.getActionName().equals("update"))) {
                // Only inserts and updates are read, and missing fields stay 0 or null. A notice
                // with clientPrintNotify 1 is queued for printing and marked printed by uid.
                // Refresh type 42 follows the scan.
                long notificationUid = 0L;
                String createdDatetime = null;
                int clientPrintNotify = 0;
                String title = null;
                String message = null;
                String endDatetime = null;
                for (Expression expression : item.getAssignExpressions()) {
                    String name = expression.getField().getName();
                    if ("uid".equalsIgnoreCase(name)) {
                        notificationUid = Long.parseLong(expression.getFinalParameter().toString());
                    } else if ("title".equalsIgnoreCase(name)) {
                        title = expression.getFinalParameter().toString();
                    } else if ("message".equalsIgnoreCase(name)) {
                        message = expression.getFinalParameter().toString();
                    } else if ("clientPrintNotify".equalsIgnoreCase(name)) {
                        clientPrintNotify = Integer.parseInt(expression.getFinalParameter().toString());
                    } else if ("endDatetime".equalsIgnoreCase(name)) {
                        endDatetime = expression.getFinalParameter().toString();
                    } else if ("createdDatetime".equalsIgnoreCase(name)) {
                        createdDatetime = expression.getFinalParameter().toString();
                    }
                }
                SyncNotification notification = new SyncNotification();
                notification.setUid(notificationUid);
                notification.setTitle(title);
                notification.setMessage(message);
                notification.setClientPrintNotify((short) clientPrintNotify);
                notification.setEndDatetime(endDatetime);
                notification.setCreatedDatetime(createdDatetime);
                if (notification.getClientPrintNotify() == 1) {
                    PrintConfig.printManager.addJob(new StoreNotificationReceipt(notification));
                    NotificationTable.getInstance().markPrinted(notification.getUid());
                }
                notificationChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncProductBrand")) {
                brandChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncPetType")) {
                petTypeChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncChainStoreReceiveSheet")) {
                receiveSheetChanged = true;
            } else if (entityName.equals("SyncAppointment")) {
                postAppointmentRefresh();
            } else if (entityName.equals("SyncStoreInfo")) {
                storeInfoChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncProductPriceSchedule")) {
                priceScheduleChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncPaymethodMergeSetting")) {
                payMethodMergeChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncCustomerDepositRule")) {
                config.AppSettings.loadDepositRules();
            } else if (entityName.equalsIgnoreCase("SyncUserBrandNoRule")) {
                config.AppSettings.brandNoRule = settings.AppSettings.getHysStartNum();
            } else if (entityName.equalsIgnoreCase("SyncClientPrintTemplate")) {
                config.AppSettings.loadClientPrintTemplates();
            } else if (entityName.equalsIgnoreCase("SyncPospalH5Pay")) {
                // Reads sn, pay method name and amount from the item's assignments.
                String payMethodName = null;
                BigDecimal payAmount = null;
                String sn = null;
                for (Expression expression : item.getAssignExpressions()) {
                    String name = expression.getField().getName();
                    if ("sn".equalsIgnoreCase(name)) {
                        sn = expression.getFinalParameter().toString();
                    } else if ("payMethodCode".equalsIgnoreCase(name)) {
                        Integer.parseInt(expression.getFinalParameter().toString());
                    } else if ("payMethodName".equalsIgnoreCase(name)) {
                        payMethodName = expression.getFinalParameter().toString();
                    } else if ("payAmount".equalsIgnoreCase(name)) {
                        payAmount = AmountUtils.parseDecimalOrZero(expression.getFinalParameter().toString());
                    }
                }
                Context context = ManagerApp.getInstance();
                int wxpay = R.string.wxpay;
                // The arrival is spoken only when the name contains one of the two payment-name
                // resource strings, on a kiosk with payment voice on. The first string found
                // chooses the pay type passed on, and the speech is posted to the app handler.
                if (payMethodName.contains(context.getString(wxpay))
                        || payMethodName.contains(ManagerApp.getInstance().getString(R.string.alipay))) {
                    String payType = payMethodName.contains(ManagerApp.getInstance().getString(wxpay)) ? "weixin" : "alipay";
                    if (config.AppSettings.isKiosk && config.AppSettings.payVoiceEnabled) {
                        // Copied into a local because payAmount is reassigned in the loop above,
                        // and the lambda may capture only an effectively final value.
                        BigDecimal amount = payAmount;
                        ManagerApp.getInstance().getHandler().post(() -> speakPaymentArrival(payType, amount));
                    }
                }
                // With an sn, the logged-in user is loaded from UserDao if not cached. The ticket
                // is then queried by user id and sn, and onTicketQueried saves it.
                if (!TextUtils.isEmpty(sn)) {
                    if (RamStatic.valririoAccount == null) {
                        RamStatic.valririoAccount = UserDao.INSTANCE.queryUser();
                    }
                    SdkUser loginUser = RamStatic.valririoAccount;
                    if (loginUser == null) {
                        SdkLogger.getInstance().warn("\u6536\u94f6\u5458\u8fd8\u672a\u767b\u5f55\uff0csn\uff1a", sn);
                        return;
                    }
                    CustomerApi.queryTicketBySn(loginUser.getId(), sn, tagPrefix).setResponseListener(data -> onTicketQueried(data));
                }
            } else if (entityName.equalsIgnoreCase("SyncAiStudyProductImage")) {
                AiImageService.sync();
            } else if (entityName.equalsIgnoreCase("SyncProductorderAllocationTaskItem")) {
                BusProvider.getInstance().post(new SortingTaskEvent(1));
            } else if (entityName.equalsIgnoreCase("SyncDiscardReason")) {
                RamStatic.discardReasons = DiscardReasonTable.getInstance().queryReasons("enable=?", new String[]{"1"});
                BusProvider.getInstance().post(new RefreshEvent(65));
            } else if (entityName.equalsIgnoreCase("SyncProductOrderEx")) {
                String actionName = item.getActionName();
                Condition condition = item.getCondition();
                // Only a delete with a non-empty condition is acted on. Each orderNo in the
                // condition deletes the matching local takeout order, and refresh type 55 follows
                // the scan.
                if (!actionName.equalsIgnoreCase("delete")
                        || condition == null
                        || !ListUtil.isNotEmpty(condition.getConditionExpressions())) {
                    continue;
                }
                for (Expression expression : condition.getConditionExpressions()) {
                    if ("orderNo".equalsIgnoreCase(expression.getField().getName())) {
                        TakeoutOrderDao.getInstance().deleteByOrderNo(String.valueOf(expression.getParameter()));
                    }
                }
                takeoutOrderChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncBarcodeDataFormat")) {
                config.AppSettings.loadBarcodeFormats();
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(58);
                BusProvider.getInstance().post(refreshEvent);
            } else if (entityName.equalsIgnoreCase("SyncAllocationPlanMelveRel")) {
                String actionName = item.getActionName();
                List<Expression> assignExpressions = item.getAssignExpressions();
                // On insert, each allocationPlanUid in the assignments refreshes that plan's
                // stock.
                if (actionName.equalsIgnoreCase("insert") && ListUtil.isNotEmpty(assignExpressions)) {
                    for (Expression expression : assignExpressions) {
                        if ("allocationPlanUid".equalsIgnoreCase(expression.getField().getName())) {
                            AllocationPlanDao.getInstance().refreshPlanStock(expression.getFinalParameter().toString());
                        }
                    }
                }
            } else if (entityName.equalsIgnoreCase("SyncAllocationPlan")) {
                String actionName = item.getActionName();
                List<Expression> assignExpressions = item.getAssignExpressions();
                // On delete, the plan uid is taken from the assignments, not from a condition, and
                // the plan is deleted locally.
                if (actionName.equalsIgnoreCase("delete") && ListUtil.isNotEmpty(assignExpressions)) {
                    for (Expression expression : assignExpressions) {
                        if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                            AllocationPlanDao.getInstance().deletePlan(expression.getFinalParameter().toString());
                        }
                    }
                }
            } else if (entityName.equalsIgnoreCase("SyncUHFRfIdProductBinding")) {
                // Assignments and conditions are merged, so fields may come from either. userId
                // starts at -1 and falls back to the logged-in account's id; productUid starts at
                // -1.
                String epc = "";
                String actionName = item.getActionName();
                List<Expression> expressions = new ArrayList<>();
                if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                    expressions.addAll(item.getAssignExpressions());
                }
                if (item.getCondition() != null && ListUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                    expressions.addAll(new ArrayList<>(item.getCondition().getConditionExpressions()));
                }
                if (ListUtil.isNotEmpty(expressions)) {
                    long productUid = -1L;
                    int userId = -1;
                    for (Expression expression : expressions) {
                        String name = expression.getField().getName();
                        if ("userId".equalsIgnoreCase(name)) {
                            userId = Integer.parseInt(expression.getFinalParameter().toString());
                        } else if ("productUid".equalsIgnoreCase(name)) {
                            productUid = Long.parseLong(expression.getFinalParameter().toString());
                        } else if ("rfidCardEpc".equalsIgnoreCase(name)) {
                            epc = expression.getFinalParameter().toString();
                        } else if ("rfidCardStatus".equalsIgnoreCase(name)) {
                            Integer.parseInt(expression.getFinalParameter().toString());
                        }
                    }
                    if (userId < 0) {
                        ValririoAccount account = RamStatic.valririoAccount;
                        if (account != null) {
                            userId = account.getUserId();
                        }
                    }
                    // 仅在绑定信息不完整时向服务端查询
                    if (actionName.equalsIgnoreCase("delete")
                            || !actionName.equalsIgnoreCase("insert")
                            && !actionName.equalsIgnoreCase("update")
                            || userId > 0 && productUid > 0L
                            && !TextUtils.isEmpty(epc)
                            || TextUtils.isEmpty(epc)) {
                        continue;
                    }
                    rfidEpcs.add(epc);
                    rfidBindingChanged = true;
                }
            } else if (entityName.equalsIgnoreCase("SyncRfidProductBinding")) {
                // Items of this entity name are passed over.
                continue;
            } else if (entityName.equalsIgnoreCase("SyncProductOrderAddress")) {
                // Address fields may come from assignments or conditions. Only inserts and updates
                // of an order stored locally are applied, and only non-empty fields overwrite. The
                // order is then saved, and refresh type 55 follows the scan.
                String orderNo = "";
                String customerAddress = "";
                String customerName = "";
                String customerTel = "";
                String action = item.getActionName();
                List<Expression> expressions = new ArrayList<>();
                if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                    expressions.addAll(item.getAssignExpressions());
                }
                if (item.getCondition() != null && ListUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                    expressions.addAll(new ArrayList<>(item.getCondition().getConditionExpressions()));
                }
                if (!ListUtil.isNotEmpty(expressions)) {
                    continue;
                }
                for (Expression expression : expressions) {
                    String key = expression.getField().getName();
                    if ("orderNo".equalsIgnoreCase(key)) {
                        orderNo = expression.getFinalParameter().toString();
                    } else if ("datetime".equalsIgnoreCase(key)) {
                        expression.getFinalParameter().toString();
                    } else if ("customerAddress".equalsIgnoreCase(key)) {
                        customerAddress = expression.getFinalParameter().toString();
                    } else if ("customerName".equalsIgnoreCase(key)) {
                        customerName = expression.getFinalParameter().toString();
                    } else if ("customerTel".equalsIgnoreCase(key)) {
                        customerTel = expression.getFinalParameter().toString();
                    }
                }
                if (!action.equalsIgnoreCase("insert") && !action.equalsIgnoreCase("update")) {
                    continue;
                }
                ProductOrderAndItems existTakeoutOrder = TakeoutOrderDao.getInstance().queryByOrderNo(orderNo);
                if (existTakeoutOrder == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(customerAddress)) {
                    existTakeoutOrder.setCustomerAddress(customerAddress);
                }
                if (!TextUtils.isEmpty(customerName)) {
                    existTakeoutOrder.setCustomerName(customerName);
                }
                if (!TextUtils.isEmpty(customerTel)) {
                    existTakeoutOrder.setCustomerTel(customerTel);
                }
                TakeoutOrderDao.getInstance().save(existTakeoutOrder);
                takeoutOrderChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncKdsProcessCustomCategory")
                    || entityName.equalsIgnoreCase("SyncKdsProcessCustomProduct")) {
                kdsProcessCustomChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncAllocationCashier")
                    || entityName.equalsIgnoreCase("SyncAllocationCashierItem")) {
                allocationCashierChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncAllocationParameter")) {
                allocationParameterChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncProductRequest")) {
                productRequestChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncDeviceConnection")) {
                // Only the first version expression is used; a value that cannot be parsed as a
                // long is printed and ignored.
                for (Expression expression : item.getAssignExpressions()) {
                    if (expression.getField().getName().equals("version")) {
                        try {
                            DeviceConnectionManager.updateVersion(Long.parseLong(expression.getSerializedParameter()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else if ("SyncTravelToCustomerRule".equalsIgnoreCase(entityName)) {
                config.AppSettings.loadTravelToCustomerRule();
            } else if ("SyncCustomerPrivilegeCardRule".equalsIgnoreCase(entityName)) {
                // The rule event is posted before parsing, whatever the payload. The serialized
                // parameter of the first assignment is then taken as the whole rule JSON; a
                // non-empty one is saved and flags refresh type 59.
                BusProvider.getInstance().post(new PrivilegeCardRuleEvent());
                String ruleJson = "";
                if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                    ruleJson = ((Expression) item.getAssignExpressions().get(0)).getSerializedParameter();
                }
                if (!TextUtils.isEmpty(ruleJson)) {
                    SyncCustomerPrivilegeCardRule rule = JsonUtil.parse(ruleJson, SyncCustomerPrivilegeCardRule.class);
                    CustomerPrivilegeCardRuleTable.INSTANCE.save(rule);
                    privilegeCardRuleChanged = true;
                }
            } else if (entityName.equalsIgnoreCase("SyncTableServiceBell")) {
                // The bell is built from the assignments and handed to the notifier at once.
                ServiceBellNotifier.notifyBell(parseServiceBell(item));
            } else if ("SyncAlipayBPaasNfcMemberSetting".equals(entityName)) {
                config.AppSettings.loadNfcMemberSetting();
            } else if ("SyncTicketingDevice".equals(entityName)) {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(67);
                BusProvider.getInstance().post(refreshEvent);
            } else if ("SyncUserPrinter".equals(entityName)) {
                // User printers are reloaded into PrintConfig; client printers below are reloaded
                // the same way.
                PrintConfig.userPrinters = UserPrinterTable.getInstance().getAllPrinters();
            } else if ("SyncClientPrinter".equals(entityName)) {
                PrintConfig.clientPrinters = PrinterTable.INSTANCE.queryPrinters(null, null);
            } else if ("SyncRestaurantKdsStationProduct".equals(entityName)
                    || "SyncRestaurantKdsStationTable".equals(entityName)
                    || "SyncRestaurantKdsStationCategory".equals(entityName)
                    || "SyncRestaurantKdsStation".equals(entityName)
                    || "SyncRestaurantKdsProcessProduct".equals(entityName)
                    || "SyncRestaurantKdsProcess".equals(entityName)) {
                kdsChanged = true;
            } else if (entityName.equalsIgnoreCase("SyncMelveRelOutReturnNotify")) {
                // The return notice is stored or removed at once; the resource text is kept for
                // refresh type 69 after the scan.
                handleFlowOutReturn(item);
                flowOutReturnMessage = ManagerApp.getInstance().getString(R.string.flow_out_sync_return_notify);
            } else if ("SyncUserBusinessTime".equals(entityName)) {
                businessTimeChanged = true;
            }
        }

        // From here on, each flag set during the scan triggers its reload or refresh once, in this
        // fixed order.
        if (promotionComboChanged) {
            RamStatic.promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
            Logger2.info("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(12);
            BusProvider.getInstance().post(refreshEvent);
        }
        // The DAO cache is refreshed before RamStatic reloads methods, and the cashier's payment
        // list is updated last so it sees the new methods.
        if (payMethodChanged) {
            PaymentMethodDao.getInstance().refreshCache();
            RamStatic.refreshPayMethods();
            RamStatic.cashierData.updatePayments();
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(18);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (cateChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(20);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (categoryChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(10);
            BusProvider.getInstance().post(refreshEvent);
        }
        // Rereads the logged-in cashier by uid. The old and new copies are compared for product
        // edit rights before the session copy is replaced. Exchange products are loaded only when
        // point exchange is enabled with type 2; otherwise the list is emptied.
        if (cashierChanged) {
            CashierData cashierData = RamStatic.cashierData;
            if (cashierData != null && cashierData.getLoginCashier() != null) {
                ArrayList<SdkCashier> cashiers = CashierDao.getInstance()
                        .query("uid=?", new String[]{"" + RamStatic.cashierData.getLoginCashier().getUid()});
                if (cashiers.size() > 0) {
                    checkProductUpdateAuth(RamStatic.cashierData.getLoginCashier(), cashiers.get(0));
                    RamStatic.cashierData.setLoginCashier(cashiers.get(0));
                    CustomerPointRule pointRule = RamStatic.customerPointRule;
                    if (pointRule != null && pointRule.getEnablePointExchange() == 1
                            && RamStatic.customerPointRule.getPointExchangeType() == 2) {
                        RamStatic.customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().query(null, null);
                    } else {
                        RamStatic.customerPointExchangeProducts = new ArrayList<>();
                    }
                }
            }
        }
        if (productChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(11);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (optionChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(22);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (secondScreenAdChanged) {
            String now = DateUtil.getNowDateTime();
            // Only enabled ads whose window contains now are kept, and a null start or end leaves
            // that side open. The bounds are compared as text, so DateUtil.getNowDateTime must use the stored
            // format.
            RamStatic.secondScreenAds = SecondScreenAdTable.getInstance()
                    .query("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)",
                            new String[]{"1", now, now});
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(28);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (productUnitChanged) {
            RamStatic.loadProductUnits();
        }
        if (attributeChanged) {
            RamStatic.productAttributePackages = ProductAttributePackageTable.getInstance().queryList(null, null);
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(14);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (couponChanged) {
            // The coupon cache is reloaded; restaurants also reload payment methods.
            RamStatic.promotionCoupons = PromotionCouponTable.getInstance().query(null, null);
            if (IndustryUtils.isRestaurant()) {
                RamStatic.refreshPayMethods();
            }
        }
        if (tableChanged) {
            // Table changes reload the coupon cache too, before refresh type 25.
            RamStatic.promotionCoupons = PromotionCouponTable.getInstance().query(null, null);
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(25);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (labelTemplateChanged) {
            // The current product and price templates have their default flags written back before
            // all templates are reloaded.
            if (config.AppSettings.productLabelTemplate != null) {
                LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.productLabelTemplate);
            }
            if (config.AppSettings.priceLabelTemplate != null) {
                LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.priceLabelTemplate);
            }
            config.AppSettings.loadLabelTemplates();
        }
        if (queueNumberChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(30);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (queueTypeSettingChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(31);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (queueSettingChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(34);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (apiConfigChanged) {
            // An API config change reinitializes face detection and reloads the AI cloud config.
            FaceController.faceDetectInit();
            AiManager.loadCloudConfig();
        }
        if (selfServiceOrderChanged) {
            // The count of self-service order items seen in this definition goes to stock
            // occupation and to the order count refresh.
            StockOccupationSync.notifySelfServiceOrders(selfServiceOrderCount);
            refreshSelfServiceCount(selfServiceOrderCount);
        }
        if (refundRequestChanged) {
            // All refund requests are read, but only the first one's order is checked locally.
            // When that order exists, the whole list goes out on a type 3 WebOrderEvent.
            List<SyncProductOrderRefundRequest> refundRequests = ProductOrderRefundRequestTable.getInstance().queryRequests(null, null);
            if (refundRequests.size() > 0 && TakeoutOrderDao.getInstance().queryById(refundRequests.get(0).getProductOrderId()) != null) {
                WebOrderEvent webOrderEvent = new WebOrderEvent();
                webOrderEvent.setType(3);
                webOrderEvent.setProductOrderRefundRequests(refundRequests);
                BusProvider.getInstance().post(webOrderEvent);
            }
        }
        if (notificationChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(42);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (brandChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(101);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (petTypeChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(50);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (passProductChanged) {
            RamStatic.passProducts = PassProductTable.getInstance().getPassProducts();
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(51);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (receiveSheetChanged) {
            AcceptanceNoticeEvent acceptanceNoticeEvent = new AcceptanceNoticeEvent();
            BusProvider.getInstance().post(acceptanceNoticeEvent);
        }
        if (priceScheduleChanged) {
            ProductPriceScheduleEvent priceScheduleEvent = new ProductPriceScheduleEvent();
            BusProvider.getInstance().post(priceScheduleEvent);
        }
        if (storeInfoChanged) {
            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
            clientDisplayEvent.setType(15);
            BusProvider.getInstance().post(clientDisplayEvent);
        }
        // Kiosks skip the payment method reload on merge-setting changes.
        if (payMethodMergeChanged && !config.AppSettings.isKiosk) {
            RamStatic.refreshPayMethods();
        }
        if (takeoutOrderChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(55);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (kdsProcessCustomChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(57);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (allocationCashierChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(60);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (allocationParameterChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(63);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (productRequestChanged) {
            BusProvider.getInstance().post(new ProductRequestAutoReceptionEvent());
        }
        // The collected EPCs are sent together in one request.
        if (rfidBindingChanged && ListUtil.isNotEmpty(rfidEpcs)) {
            queryRfidBindings(rfidEpcs);
        }
        if (privilegeCardRuleChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(59);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (kdsChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(68);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (!TextUtils.isEmpty(flowOutReturnMessage)) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(69);
            refreshEvent.setContent(flowOutReturnMessage);
            BusProvider.getInstance().post(refreshEvent);
        }
        if (businessTimeChanged) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(54);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * 小程序自助单付款
     */
    private void handleVallaDorOnline(SyncDefinitionItem item) {
        // Fills a SyncVallaDorOnline from the assignments by exact field name. Unknown names are
        // ignored, and numeric fields must parse.
        SyncVallaDorOnline vallaDorOnline = new SyncVallaDorOnline();
        for (Expression expression : item.getAssignExpressions()) {
            String name = expression.getField().getName();
            String value = expression.getFinalParameter().toString();
            switch (name) {
                case "status":
                    vallaDorOnline.setStatus(Integer.parseInt(value));
                    break;
                case "userId":
                    vallaDorOnline.setUserId(Long.parseLong(value));
                    break;
                case "id":
                    vallaDorOnline.setId(Integer.parseInt(value));
                    break;
                case "uid":
                    vallaDorOnline.setUid(Long.parseLong(value));
                    break;
                case "selfserviceOrderInfo":
                    vallaDorOnline.setSelfserviceOrderInfo(value);
                    break;
                case "vallaDorUids":
                    vallaDorOnline.setVallaDorUids(value);
                    break;
                default:
                    break;
            }
        }
        // Only a host client with self-service ordering goes further; other clients build the
        // object and drop it.
        if (IndustryUtils.isHostClient() && config.AppSettings.selfServiceOrder) {
            if (vallaDorService == null) {
                vallaDorService = new PendingOrderCheckoutHelper();
            }
            SelfServiceOrderInfo orderInfo = JsonUtil.getGson().fromJson(vallaDorOnline.getSelfserviceOrderInfo(), SelfServiceOrderInfo.class);
            // The uids are split on commas, and only the first one is paid. String.split drops
            // trailing empty strings, so a value made only of commas gives an empty array and
            // takes the warning branch.
            String[] vallaDorUids = vallaDorOnline.getVallaDorUids().split(",");
            if (vallaDorUids.length > 0) {
                vallaDorService.handleOnlinePayment(Long.parseLong(vallaDorUids[0]), orderInfo);
            } else {
                SdkLogger.getInstance().warn("\u5c0f\u7a0b\u5e8f\u81ea\u52a9\u5355\u4ed8\u6b3e\u5f02\u5e38\uff1ahangOrderOnline.vallaDorUids \u4e3a\u7a7a");
            }
        }
    }

    /**
     * 系统通知：按商品uid刷新商品
     */
    private void handleProductRefreshNotification(SdkSystemNotification notification) {
        // The content is a JSON array of product uids, such as [101,102], which is sent to
        // queryProductsByUids.
        String content = notification.getContent();
        Logger2.verbose("synchelper, content>>>", content);
        List<Long> productUids = JsonUtil.getGson().fromJson(content, new TypeToken<ArrayList<Long>>() {}.getType());
        queryProductsByUids(productUids);
    }

    /**
     * Posts refresh type 52 at once, for SyncAppointment items.
     */
    private void postAppointmentRefresh() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(52);
        BusProvider.getInstance().post(refreshEvent);
    }

    /**
     * 登录收银员的商品编辑权限变化时刷新商品
     */
    private void checkProductUpdateAuth(SdkCashier oldCashier, SdkCashier newCashier) {
        // Kiosks skip the check. The same numeric auth id is tested on the old and the new
        // cashier, and only a change in its result posts refresh type 10.
        if (config.AppSettings.isKiosk) {
            return;
        }
        boolean oldAuthUpdateProduct = oldCashier.hasAuth(1393235727077015344L);
        boolean newAuthUpdateProduct = newCashier.hasAuth(1393235727077015344L);
        Logger2.debug("dev", "oldAuthUpdateProduct >>>>  " + oldAuthUpdateProduct);
        Logger2.debug("dev", "newAuthUpdateProduct >>>>  " + newAuthUpdateProduct);
        if (oldAuthUpdateProduct != newAuthUpdateProduct) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(10);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * Callback for codes 601 and 163. A failed reply, or one without a product order, does nothing
     * beyond a warning.
     */
    private static void onRefundOrderInfo(String orderNo, String typeNumber, ApiRespondData apiRespondData) {
        if (!apiRespondData.isSuccess()) {
            return;
        }
        ProductOrderInfo orderInfo = (ProductOrderInfo) apiRespondData.getResult();
        Productorder productorder = orderInfo == null ? null : orderInfo.getProductOrder();
        if (productorder == null) {
            SdkLogger.getInstance().warn("empty productOrder in refund callback, orderNo=" + orderNo);
            return;
        }
        // For 163 the refund info is updated first. When the server state is 3 and the local order
        // is in state 100, 2 or 4, the local order takes the refund and weight-refund lists and
        // the server state, and is saved with updateOrder; other states are left unchanged.
        if (typeNumber.equals("163")) {
            WebOrderHelper.updateRefundInfo(orderInfo);
            Integer state = orderInfo.getProductOrder().getState();
            ProductOrderAndItems localOrder = TakeoutOrderDao.getInstance().queryById(orderInfo.getProductOrder().getId());
            if (localOrder == null) {
                return;
            }
            Integer localState = localOrder.getState();
            if (state != null && state.intValue() == 3
                    && (localState.intValue() == 100 || localState.intValue() == 2 || localState.intValue() == 4)) {
                localOrder.setProductOrderPayInfoRefundLogList(orderInfo.getProductOrderPayInfoRefundLogList());
                localOrder.setWeightRefundRequest(orderInfo.getWeightRefundRequest());
                localOrder.setProductOrderWeightRefundRequestItemList(orderInfo.getProductOrderWeightRefundRequestItemList());
                localOrder.setProductOrderPayInfoWeightRefundLogList(orderInfo.getProductOrderPayInfoWeightRefundLogList());
                localOrder.setProductOrderRefundRequestList(orderInfo.getProductOrderRefundRequestList());
                localOrder.setState(state);
                WebOrderHelper.updateOrder(localOrder, 1);
            }
            return;
        }
        // For 601, a server state 3 updates the local state by order number and posts refresh type
        // 64 with that number. Any other state converts the server order and posts it on refresh
        // type 45.
        if (productorder.getState() != null && productorder.getState().intValue() == 3) {
            TakeoutOrderDao.getInstance().updateState(productorder.getOrderNo(), 3);
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(64);
            refreshEvent.setContent(productorder.getOrderNo());
            BusProvider.getInstance().post(refreshEvent);
            return;
        }
        ProductOrderAndItems takeoutOrder = WebOrderHelper.convertOrder(orderInfo, null);
        if (takeoutOrder != null) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(45);
            refreshEvent.setProductOrderAndItems(takeoutOrder);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    private static void onDowngradeFinishOrderInfo(String orderNo, ProductOrderAndItems takeoutOrder, ApiRespondData apiRespondData) {
        if (!apiRespondData.isSuccess()) {
            return;
        }
        ProductOrderInfo orderInfo = (ProductOrderInfo) apiRespondData.getResult();
        Productorder productorder = orderInfo == null ? null : orderInfo.getProductOrder();
        if (productorder == null) {
            SdkLogger.getInstance().warn("empty productOrder in finish downgrade callback, orderNo=" + orderNo);
            return;
        }
        // Copies delivery type and customer name, address and phone from the server onto the local
        // order even when they are null. It then saves the order, refreshes it with 3 and true,
        // and posts WebOrderEvent type 7 with the order.
        Integer deliveryType = productorder.getDeliveryType();
        String customerAddress = productorder.getCustomerAddress();
        String customerName = productorder.getCustomerName();
        String customerTel = productorder.getCustomerTel();
        takeoutOrder.setDeliveryType(deliveryType);
        takeoutOrder.setCustomerAddress(customerAddress);
        takeoutOrder.setCustomerName(customerName);
        takeoutOrder.setCustomerTel(customerTel);
        TakeoutOrderDao.getInstance().update(takeoutOrder);
        WebOrderHelper.refreshOrder(takeoutOrder, 3, true);
        WebOrderEvent webOrderEvent = new WebOrderEvent();
        webOrderEvent.setType(7);
        webOrderEvent.setOrderNo(orderNo);
        ArrayList<ProductOrderAndItems> takeoutOrders = new ArrayList<>();
        takeoutOrders.add(takeoutOrder);
        webOrderEvent.setProductOrderAndItems(takeoutOrders);
        BusProvider.getInstance().post(webOrderEvent);
    }

    private static void onDeliveryTimeOrderInfo(ProductOrderAndItems takeoutOrder, String orderNo, String remarkInfo, ApiRespondData apiRespondData) {
        if (!apiRespondData.isSuccess()) {
            return;
        }
        ProductOrderInfo orderInfo = (ProductOrderInfo) apiRespondData.getResult();
        Productorder productorder = orderInfo == null ? null : orderInfo.getProductOrder();
        if (productorder != null) {
            // Day sequence and delivery time are set on the object and written by id. Then
            // WebOrderEvent type 12 and a 174 reminder carrying remarkInfo are posted.
            takeoutOrder.setDaySeq(productorder.getDaySeq());
            takeoutOrder.setDeliveryTime(productorder.getDeliveryTime());
            TakeoutOrderDao.getInstance().updateDaySeq(takeoutOrder.getId(), takeoutOrder.getDaySeq());
            TakeoutOrderDao.getInstance().updateDeliveryTime(takeoutOrder.getId(), takeoutOrder.getDeliveryTime());
            WebOrderEvent webOrderEvent = new WebOrderEvent();
            webOrderEvent.setType(12);
            webOrderEvent.setOrderNo(orderNo);
            ArrayList<ProductOrderAndItems> takeoutOrders = new ArrayList<>();
            takeoutOrders.add(takeoutOrder);
            webOrderEvent.setProductOrderAndItems(takeoutOrders);
            BusProvider.getInstance().post(webOrderEvent);
            TakeoutNotifyRemindEvent remindEvent = new TakeoutNotifyRemindEvent("174", takeoutOrder, remarkInfo);
            BusProvider.getInstance().post(remindEvent);
        } else {
            SdkLogger.getInstance().warn("empty productOrder in delivery time callback, orderNo=" + orderNo);
        }
    }

    private static void onRemarkOrderInfo(ProductOrderAndItems takeoutOrder, String orderNo, String remarkInfo, ApiRespondData apiRespondData) {
        if (!apiRespondData.isSuccess()) {
            return;
        }
        ProductOrderInfo orderInfo = (ProductOrderInfo) apiRespondData.getResult();
        Productorder productorder = orderInfo == null ? null : orderInfo.getProductOrder();
        if (productorder != null) {
            // The server comment replaces the order comment and the remark of every ticket tied to
            // the order number, then WebOrderEvent type 12 and a 175 reminder follow.
            String comment = productorder.getComment();
            takeoutOrder.setComment(comment);
            TakeoutOrderDao.getInstance().updateComment(takeoutOrder.getId(), takeoutOrder.getComment());
            List<Ticket> tickets = TicketDao.getInstance().query("webOrderNo=?", new String[]{orderNo});
            if (ListUtil.isNotEmpty(tickets)) {
                for (Ticket ticket : tickets) {
                    ticket.setRemark(comment);
                    TicketDao.getInstance().update(ticket);
                }
            }
            WebOrderEvent webOrderEvent = new WebOrderEvent();
            webOrderEvent.setType(12);
            webOrderEvent.setOrderNo(orderNo);
            ArrayList<ProductOrderAndItems> takeoutOrders = new ArrayList<>();
            takeoutOrders.add(takeoutOrder);
            webOrderEvent.setProductOrderAndItems(takeoutOrders);
            BusProvider.getInstance().post(webOrderEvent);
            TakeoutNotifyRemindEvent remindEvent = new TakeoutNotifyRemindEvent("175", takeoutOrder, remarkInfo);
            BusProvider.getInstance().post(remindEvent);
        } else {
            SdkLogger.getInstance().warn("empty productOrder in remark callback, orderNo=" + orderNo);
        }
    }

    /**
     * 语音播报到账金额
     */
    private static void speakPaymentArrival(String payType, BigDecimal amount) {
        // Builds a non-repeating voice job of type daozhang with the pay type and the amount as
        // plain text, and plays it through PrintManager.
        PrintJob printJob = new PrintJob.Builder()
                .setPayType(payType)
                .setType("daozhang")
                .setAmount(AmountUtils.toPlainStringOrZero(amount))
                .setExtra(null)
                .setRepeat(false)
                .build();
        PrintManager.getInstance().play(ManagerApp.getInstance(), printJob);
    }

    /**
     * H5支付小票查询结果
     */
    private void onTicketQueried(ApiRespondData apiRespondData) {
        // A customer uid of 0 means no member, so the ticket is saved at once. Otherwise the
        // customer is fetched first and the callback saves the ticket. A failed ticket query only
        // shows the error as a toast.
        if (apiRespondData.isSuccess()) {
            SdkTicketAdd ticketAdd = (SdkTicketAdd) apiRespondData.getResult();
            if (ticketAdd.getCustomerUid() == 0L) {
                saveTicket(ticketAdd, null);
            } else {
                CustomerApi.queryCustomer(ManagerApp.getInstance(), "" + ticketAdd.getCustomerUid(), new CustomerQueryCallback(ticketAdd));
            }
        } else {
            ManagerApp.getInstance().showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * 查询会员后保存小票
     */
    private class CustomerQueryCallback implements ApiCallback {

        /**
         * The ticket waiting for its customer; it is saved in both callbacks.
         */
        private final SdkTicketAdd ticketAdd;

        CustomerQueryCallback(SdkTicketAdd ticketAdd) {
            this.ticketAdd = ticketAdd;
        }

        @Override
        public void success(ApiRespondData apiRespondData) {
            // A non-success reply still saves the ticket, only without a customer.
            SdkCustomer customer = apiRespondData.isSuccess() ? (SdkCustomer) apiRespondData.getResult() : null;
            saveTicket(ticketAdd, customer);
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            // Errors also save the ticket without a customer, so a failed lookup never loses the
            // ticket.
            saveTicket(ticketAdd, null);
        }
    }

    /**
     * 物流配送状态变更
     */
    private void handleLogisticsOrderDistribution(SyncDefinitionItem item) {
        List<Expression> assignExpressions = item.getAssignExpressions();
        // Only the first currentStatus expression is read: -1 or 2 means cancelled, 100 means
        // arrived, and any other value ends the call.
        boolean isArrived = false;
        boolean isCanceled = false;
        for (Expression expression : assignExpressions) {
            if (!"currentStatus".equals(expression.getField().getName())) {
                continue;
            }
            String status = expression.getFinalParameter().toString();
            if ("-1".equals(status) || "2".equals(status)) {
                isCanceled = true;
            } else if ("100".equals(status)) {
                isArrived = true;
            }
            break;
        }
        if (!isArrived && !isCanceled) {
            return;
        }
        // Every logisticsOrderUid expression is handled with the same status.
        for (Expression expression : assignExpressions) {
            if (!"logisticsOrderUid".equals(expression.getField().getName())) {
                continue;
            }
            String logisticsOrderUid = expression.getFinalParameter().toString();
            if (isCanceled) {
                // Cancellation looks up one order by logistics uid. Unless it is in state 3 or has
                // logisticsOrderType 1, it moves to state -1 with type 2, is saved, and refresh
                // type 37 is posted.
                List<ProductOrderAndItems> takeoutOrders = TakeoutOrderDao.getInstance()
                        .query("logisticsOrderUid=?", new String[]{"" + logisticsOrderUid}, 1);
                if (ListUtil.isNotEmpty(takeoutOrders) && takeoutOrders.get(0).getState().intValue() != 3) {
                    ProductOrderAndItems takeoutOrder = takeoutOrders.get(0);
                    if (takeoutOrder.getLogisticsOrderType() != 1) {
                        takeoutOrder.setState(-1);
                        takeoutOrder.setLogisticsOrderType(2);
                        TakeoutOrderDao.getInstance().save(takeoutOrder);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(37);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                }
            }
            if (isArrived) {
                // On arrival, the state is asked of the server with code 5. The returned state is
                // written by id before refresh type 38 carries the logistics uid; errors are
                // ignored.
                List<ProductOrderAndItems> takeoutOrders = TakeoutOrderDao.getInstance()
                        .query("logisticsOrderUid=?", new String[]{"" + logisticsOrderUid}, 1);
                if (ListUtil.isNotEmpty(takeoutOrders)) {
                    ProductOrderAndItems takeoutOrder = takeoutOrders.get(0);
                    WebOrderHelper.queryOrderState(takeoutOrder.getOrderNo(), 5, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData apiRespondData) {
                            if (apiRespondData.isSuccess()) {
                                OrderStateResult stateResult = (OrderStateResult) apiRespondData.getResult();
                                takeoutOrder.setState(stateResult.getState());
                                TakeoutOrderDao.getInstance().updateStateById(takeoutOrder.getId(), takeoutOrder.getState());
                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setContent(logisticsOrderUid);
                                refreshEvent.setType(38);
                                BusProvider.getInstance().post(refreshEvent);
                            }
                        }

                        @Override
                        public void error(ApiRespondData apiRespondData) {
                        }
                    });
                }
            }
        }
    }

    /**
     * 系统通知
     */
    private void handleSystemNotification(SyncDefinitionItem item) {
        List<Expression> assignExpressions = item.getAssignExpressions();
        // An item without assignments is ignored. uid and typeNumber are read from serialized
        // parameters, while title, content and dateTime are cast from raw parameters to String.
        if (!ListUtil.isNotEmpty(assignExpressions)) {
            return;
        }
        SdkSystemNotification notification = new SdkSystemNotification();
        for (Expression expression : assignExpressions) {
            String name = expression.getField().getName();
            Logger2.debug("dev", "==== " + expression.getSerializedParameter());
            if ("uid".equals(name)) {
                notification.setUid(Long.parseLong(expression.getSerializedParameter()));
            } else if ("typeNumber".equals(name)) {
                notification.setTypeNumber(Integer.parseInt(expression.getSerializedParameter()));
            } else if ("title".equals(name)) {
                notification.setTitle((String) expression.getParameter());
            } else if ("content".equals(name)) {
                notification.setContent((String) expression.getParameter());
            } else if ("dateTime".equals(name)) {
                notification.setDateTime((String) expression.getParameter());
            }
        }
        // A missing typeNumber leaves the default int 0, which matches no case.
        String typeNumber = "" + notification.getTypeNumber();
        switch (typeNumber) {
            case "200":
                new EntitySyncer().onSystemNotification(notification);
                break;
            case "500": {
                // The content JSON holds the appointment. Type 1 appointments leave the switch
                // before any event; others attach the content and appointment, and restaurant
                // appointment mode also rechecks today's appointments. Empty content still posts
                // refresh type 52 without data.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(52);
                if (!TextUtils.isEmpty(notification.getContent())) {
                    SdkSyncAppointmentContent appointmentContent = JsonUtil.getGson()
                            .fromJson(notification.getContent(), SdkSyncAppointmentContent.class);
                    if (appointmentContent.getAppointment() != null) {
                        if (appointmentContent.getAppointment().getAppointmentType() == 1) {
                            break;
                        }
                        refreshEvent.setContent(appointmentContent.getContent());
                        refreshEvent.setAppointment(appointmentContent.getAppointment());
                        if (config.AppSettings.isRestaurantAppointment()) {
                            queryAppointments(appointmentContent.getAppointment().getUid());
                        }
                    }
                }
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case "602":
                handleProductRefreshNotification(notification);
                break;
            default:
                break;
        }
    }

    /**
     * 查询当天预约，更新本地桌台预约
     */
    private void queryAppointments(long appointmentUid) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryappointment");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> condition = new HashMap<>(3);
        // Asks for today's appointments from 00:00:00 to 23:59:59 with timeType 1, formatting the
        // date in the device's default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String endDateTime = today + " 23:59:59";
        condition.put("beginDateTime", today + " 00:00:00");
        condition.put("endDateTime", endDateTime);
        condition.put("timeType", 1);
        dataMap.put("condition", condition);
        ApiClient.post(url, ManagerApp.getInstance(), dataMap, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (!apiRespondData.isSuccess()) {
                    return;
                }
                // An appointment with this uid and status 0 counts as found. It is saved, with
                // refresh type 54, only when it has tables, but either way it counts as found.
                boolean notFound = true;
                List<Appointment> appointments = JsonUtil.parseList(apiRespondData.getRaw(), "data", Appointment.class);
                for (Appointment appointment : appointments) {
                    if (appointment.getUid() == appointmentUid && appointment.getStatus() == 0) {
                        if (ListUtil.isNotEmpty(appointment.getAppointmentTables())) {
                            AppointmentDao.getInstance().save(appointment);
                            AppointmentStatusDao.getInstance().save(appointment);
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(54);
                            BusProvider.getInstance().post(refreshEvent);
                        }
                        notFound = false;
                    }
                }
                // An appointment not found in today's list, for example because it moved to
                // another day or is no longer status 0, has its local row and status deleted. A
                // failed delete is logged, and refresh type 54 is posted.
                if (notFound) {
                    boolean deleted = AppointmentDao.getInstance().deleteByUid(appointmentUid);
                    AppointmentStatusDao.getInstance().delete(appointmentUid);
                    if (!deleted) {
                        SdkLogger.getInstance().warn("\u5220\u9664\u684c\u53f0\u9884\u7ea6\u4fe1\u606f\u5931\u8d25");
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(54);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
            }
        });
    }

    /**
     * 按uid查询商品并更新到本地
     */
    private void queryProductsByUids(List<Long> productUids) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/product/queryByUids");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("uidList", productUids);
        // The reply is read as a SdkProduct array, and each product goes through
        // updateProductDefault with 0; failures and errors change nothing.
        ApiClient.post(url, ManagerApp.getInstance(), dataMap, SdkProduct[].class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    SdkProduct[] data = (SdkProduct[]) apiRespondData.getResult();
                    if (data != null) {
                        List<SdkProduct> products = Arrays.asList(data);
                        if (ListUtil.isNotEmpty(products)) {
                            for (SdkProduct product : products) {
                                ProductDao.getInstance().updateProductDefault(product, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }

    /**
     * 按RFID的EPC查询商品绑定
     */
    public void queryRfidBindings(List<String> epcs) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("rfidCardEpcs", epcs);

        // The tag is the bare path without tagPrefix, so onHttpRespond matches none of its
        // branches for this reply. The listener set here handles it, and errors are dropped.
        ApiRequest request = new ApiRequest(url, dataMap, null, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");
        ManagerApp.getRequestQueue().add(request);
        request.setResponseListener((Response.Listener<ApiRespondData>) apiRespondData -> processRespondAsync(apiRespondData))
                .setErrorListener(volleyError -> ignoreError(volleyError));
    }

    private static void ignoreError(VolleyError volleyError) {
        // ignore
    }

    /**
     * 对返回处理
     *
     * @param apiRespondData
     */
    private void processRespondAsync(ApiRespondData apiRespondData) {
        // Empty or failed replies are dropped; parsing and saving move to a background task.
        if (apiRespondData.isSuccess() && !TextUtils.isEmpty(apiRespondData.getRaw())) {
            AsyncTaskHelper.execute(new RespondTask(apiRespondData));
        }
    }

    /**
     * Parses the raw reply off the delivering thread and saves bindings per entry.
     */
    private class RespondTask implements Runnable {

        private ApiRespondData apiRespondData;

        RespondTask(ApiRespondData apiRespondData) {
            this.apiRespondData = apiRespondData;
        }

        @Override
        public void run() {
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            String raw = apiRespondData.getRaw();
            try {
                // A raw array calls handleRespond once per element with ufid -1. An object reads
                // its data field as either an array of entries or a single entry. Unparseable text
                // returns without saving.
                if (raw.startsWith("[")) {
                    jsonArray = new JSONArray(raw);
                } else {
                    jsonObject = new JSONObject(raw);
                }
            } catch (Exception e) {
                // ignore
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    handleRespond(apiRespondData, -1);
                }
            } else {
                if (jsonObject == null) {
                    return;
                }

                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject temp = array.optJSONObject(i);
                        // optInt gives 0 when UFID is missing or not a number.
                        handleRespond(apiRespondData, temp.optInt("UFID"));
                    }
                } else {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null) {
                        int ufid = obj.optInt("UFID");
                        handleRespond(apiRespondData, ufid);
                    }
                }
            }
        }
    }

    /**
     * 本地保存映射关系
     *
     * @param apiRespondData
     * @param ufid
     */
    private void handleRespond(ApiRespondData apiRespondData, int ufid) {
        Map<String, Object> body = apiRespondData.getRequestMap();

        // The EPC list comes from the original request body, not from the reply, so every call
        // binds all requested EPCs to the given ufid.
        List<String> epcs = (List<String>) body.get("rfidCardEpcs");
        if (ListUtil.isEmpty(epcs)) {
            return;
        }

        UhfRfidProductBindingDao.AddResult addResult = UhfRfidProductBindingDao.getInstance().addBindings(epcs, ufid);
        SdkLogger.getInstance().info(String.format("FETCH-AND-SAVE-RFID-MAPPINGS: url=%s, EPCs=[%s], result=[updated=%d, added=%d, failed=%d]",
                ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs"), epcs, addResult.getUpdated(), addResult.getAdded(), addResult.getFailed()));
    }

    /**
     * 删除在origin中的同名实体类型
     */
    private void removeEntities(List<SyncDefinitionItem> origins, List<String> entities) {
        // Removes matching items in place through the iterator, so the caller's list, and the
        // definition holding it, lose them; names match case-sensitively.
        if (ListUtil.isNotEmpty(origins) && ListUtil.isNotEmpty(entities)) {
            Iterator<SyncDefinitionItem> it = origins.iterator();
            while (it.hasNext()) {
                SyncDefinitionItem item = it.next();
                if (entities.contains(item.getEntityName())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 使用新密码重新登录
     *
     * @param password
     */
    private void reSignIn(final String password) {
        String url = ApiConfig.getAuthUrl("auth/user/signin/");
        Map<String, Object> dataMap = new HashMap<>(3);
        // The body carries the account, terminal type 200 and the device id. It is serialized to
        // JSON and encrypted with the new password, and that result goes to the request alongside
        // the body.
        dataMap.put("account", RamStatic.valririoAccount.getAccount());
        dataMap.put("terminalType", 200);
        dataMap.put("clientDeviceUid", ClickGuard.getDeviceId());
        String tag = tagPrefix + "auth/user/signin/";
        String psm = JsonUtil.getGson().toJson(dataMap);
        String pass = CryptoUtil2.encrypt(psm, password);
        ApiRequest req = new ApiRequest<>(url, dataMap, null, tag, pass);
        ManagerApp.getRequestQueue().add(req);
        req.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData apiRespondData) {
                // On success, the token is parsed from the token field and stored on the account
                // with the new password, the account is saved, and the update-password flag is
                // cleared. Any parse failure, failed reply or network error sets the flag again.
                if (apiRespondData.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(apiRespondData.getRaw());
                        String pt = jo.getString("token");
                        ValririoTocken valririoTocken = JsonUtil.getGson().fromJson(pt, ValririoTocken.class);
                        RamStatic.valririoAccount.setValririoTocken(valririoTocken);
                        RamStatic.valririoAccount.setPassword(password);
                        settings.AppSettings.saveSyncAccount(RamStatic.valririoAccount);
                        settings.AppSettings.setUpdateStorePassword(false);
                    } catch (Exception e) {
                        settings.AppSettings.setUpdateStorePassword(true);
                    }
                } else {
                    settings.AppSettings.setUpdateStorePassword(true);
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                settings.AppSettings.setUpdateStorePassword(true);
            }
        });
    }

    /**
     * 收到同步的小票后统计交接班数据并打印
     */
    private void saveTicketReceipt(String ticketUid) {
        // Only retail and restaurant industries take synced tickets into shift data.
        if (!IndustryUtils.isRetail() && !IndustryUtils.isRestaurant()) {
            return;
        }
        List<Ticket> tickets = TicketDao.getInstance().query("uid=?", new String[]{ticketUid});
        if (!ListUtil.isNotEmpty(tickets)) {
            return;
        }
        Ticket ticket = tickets.get(0);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        long sdkTicketUid = sdkTicket.getUid();
        List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().query("ticketUid=?", new String[]{"" + sdkTicketUid});
        // The ticket and its items are recorded in the shift data first, then shift statistics
        // refresh, then stock is updated from the items turned into products. The receipt prints
        // only when printSyncTicket is on.
        RamStatic.cashierData.saveReceiptData(false, false, sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(),
                sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), ReceiptUtil.convertItems(ticketItems),
                sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount(),
                sdkTicket.getCreditAmount());
        ShiftStatistics.refresh();
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem ticketItem : ticketItems) {
            products.add(TicketUtil.toProduct(ticketItem));
        }
        ProductStockHelper.updateStock(products, true);
        if (config.AppSettings.printSyncTicket) {
            TicketReceiptPrinter receiptPrinter = new TicketReceiptPrinter(ticket, products, 0, null);
            receiptPrinter.setOrderSourceName(TicketUtil.getOrderSourceName(ticket.getOrderSource()));
            PrintConfig.printManager.addJob(receiptPrinter);
        }
    }

    /**
     * The ticket and its items are stored first. Shift data, stock and printing follow only when
     * cashierData exists; otherwise a warning is logged with the sn.
     */
    final void saveTicket(SdkTicketAdd ticketAdd, SdkCustomer customer) {
        TicketDao.getInstance().save(ticketAdd, customer);
        TicketItemTable.getInstance().save(ticketAdd.getTicketItems(), ticketAdd.getUid(), ticketAdd.getDatetime());
        if (RamStatic.cashierData != null) {
            saveTicketReceipt(String.valueOf(ticketAdd.getUid()));
        } else {
            SdkLogger.getInstance().warn("\u4ea4\u63a5\u73ed\u6570\u636e\u8fd8\u672a\u521d\u59cb\u5316\uff0c\u65e0\u6cd5\u7edf\u8ba1! sn:",
                    ticketAdd.getSn());
        }
    }

    /**
     * 排队叫号记录变更
     */
    private void handleQueueNumberRecord(SyncDefinitionItem item) {
        // Only updates are handled, and the first numberStatus or callTimes assignment decides.
        // numberStatus 3 or any callTimes change posts refresh type 35 with the uid from the
        // condition, other statuses do nothing, and the method returns after that assignment.
        if (!"update".equals(item.getActionName())) {
            return;
        }
        for (Expression expression : item.getAssignExpressions()) {
            String name = expression.getField().getName();
            if ("numberStatus".equals(name)) {
                if ("3".equals(expression.getFinalParameter().toString())) {
                    for (ConditionExpression conditionExpression : item.getCondition().getConditionExpressions()) {
                        if ("uid".equals(conditionExpression.getField().getName())) {
                            List<Long> uids = new ArrayList<>();
                            uids.add(((Long) conditionExpression.getFinalParameter()).longValue());
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(35);
                            refreshEvent.setUids(uids);
                            BusProvider.getInstance().post(refreshEvent);
                            break;
                        }
                    }
                }
                return;
            }
            if ("callTimes".equals(name)) {
                for (ConditionExpression conditionExpression : item.getCondition().getConditionExpressions()) {
                    if ("uid".equals(conditionExpression.getField().getName())) {
                        List<Long> uids = new ArrayList<>();
                        uids.add(((Long) conditionExpression.getFinalParameter()).longValue());
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(35);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                }
                return;
            }
        }
    }

    @Nullable
    private static String getOrderNo(List<Expression> expressions) throws JSONException {
        // Returns the orderNo field of the first content expression, whose raw parameter is JSON
        // text. JSONObject.get throws JSONException when the key is missing, and that exception
        // reaches the catch in applySync. No content expression gives null.
        for (Expression expression : expressions) {
            if ("content".equalsIgnoreCase(expression.getField().getName())) {
                return (String) new JSONObject((String) expression.getParameter()).get("orderNo");
            }
        }
        return null;
    }

    private static String getContentValue(List<Expression> expressions, String key) throws JSONException {
        for (Expression expression : expressions) {
            if ("content".equalsIgnoreCase(expression.getField().getName())) {
                // String.valueOf turns any value into text, so a number 5 gives 5 and a JSON null
                // gives the text null.
                return String.valueOf(new JSONObject((String) expression.getParameter()).get(key));
            }
        }
        return null;
    }

    private SyncTableServiceBell parseServiceBell(SyncDefinitionItem item) {
        // Fields absent from the assignments stay 0 or null in the returned bell.
        long uid = 0L;
        String tableNo = null;
        String syncTime = null;
        String serviceItems = null;
        for (Expression expression : item.getAssignExpressions()) {
            String name = expression.getField().getName();
            if ("uid".equalsIgnoreCase(name)) {
                uid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("tableNo".equalsIgnoreCase(name)) {
                tableNo = expression.getFinalParameter().toString();
            } else if ("syncTime".equalsIgnoreCase(name)) {
                syncTime = expression.getFinalParameter().toString();
            } else if ("serviceItems".equalsIgnoreCase(name)) {
                serviceItems = expression.getFinalParameter().toString();
            }
        }
        SyncTableServiceBell serviceBell = new SyncTableServiceBell();
        serviceBell.setUid(uid);
        serviceBell.setTableNo(tableNo);
        serviceBell.setSyncTime(syncTime);
        serviceBell.setServiceItems(serviceItems);
        return serviceBell;
    }

    private void applyConfigItem(SyncDefinitionItem syncDefinitionItem) {
        String configTypeNumber = null;
        String configValue = null;
        // For an update, the type number and value are read from the condition; for an insert,
        // from the assignments. Other actions, or a missing type number, do nothing.
        if ("update".equals(syncDefinitionItem.getActionName())) {
            List<ConditionExpression> conditionExpressionList = syncDefinitionItem.getCondition().getConditionExpressions();
            if (conditionExpressionList != null) {
                for (Expression conditionExpression : conditionExpressionList) {
                    if ("configTypeNumber".equals(conditionExpression.getField().getName())) {
                        configTypeNumber = conditionExpression.getFinalParameter().toString();
                    } else if ("configValue".equals(conditionExpression.getField().getName())) {
                        configValue = conditionExpression.getFinalParameter().toString();
                    }
                }
            }
        } else if ("insert".equals(syncDefinitionItem.getActionName())) {
            List<Expression> assignExpressionList = syncDefinitionItem.getAssignExpressions();
            for (Expression assignExpression : assignExpressionList) {
                if ("configTypeNumber".equals(assignExpression.getField().getName())) {
                    configTypeNumber = assignExpression.getFinalParameter().toString();
                } else if ("configValue".equals(assignExpression.getField().getName())) {
                    configValue = assignExpression.getFinalParameter().toString();
                }
            }
        }

        if (configTypeNumber == null) {
            return;
        }

        SdkLogger.getInstance().info(String.format("【中餐配置】configTypeNumber: %s；---configValue:%s", configTypeNumber, configValue));

        // Type 250 with a value passes that value to the host client's connection mode. The listed
        // types reload that one config entry, and all other types are only logged.
        if (configValue != null && configTypeNumber.equals("250")) {
            HostClient.getInstance().syncConnectMode(configValue);
        } else if (Arrays.asList("1323", "1324", "1325", "1336", "1326", "1341").contains(configTypeNumber)) {
            config.AppSettings.loadUserConfigByTypeNumber(configTypeNumber);
        }
    }

    /**
     * 刷新自助机订单数
     *
     * @param quantity
     */
    private void refreshSelfServiceCount(int quantity) {
        // Runs only in the self-service industry and with a positive count. With auto-hang on, the
        // count goes to hangUnprocessedOrders before refresh type 32 carries it.
        if (IndustryUtils.isSelfService() && quantity > 0) {

            if (settings.AppSettings.isSelfOrderAutoHang()) {
                WebOrderHelper.hangUnprocessedOrders(quantity);
            }

            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(32);
            refreshEvent.setSelfServiceOrderCnt(quantity);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * 流水推单，发起接收调拨退货通知
     */
    private void handleFlowOutReturn(SyncDefinitionItem syncDefinitionItem) {
        if (syncDefinitionItem == null) {
            return;
        }
        try {
            String actionName = syncDefinitionItem.getActionName();
            FlowOutReturnNotify flowOutReturnNotify = new FlowOutReturnNotify().parseFlowOutReturnNotify(syncDefinitionItem);
            // A uid of 0 or less is ignored. Deletes remove the stored sync, any other action
            // saves the notice, and the flow count is refreshed either way; exceptions are logged,
            // not thrown.
            if (flowOutReturnNotify.getUid() <= 0) {
                return;
            }
            if ("delete".equalsIgnoreCase(actionName)) {
                FlowOutReturnSync.deleteSync(flowOutReturnNotify.getUid());
            } else {
                FlowOutReturnSync.saveNotify(flowOutReturnNotify);
            }
            refreshFlowSyncCount();
        } catch (Exception e) {
            SdkLogger.getInstance().warn("处理拒绝调拨退货通知失败：", e.getMessage());
        }
    }

    /**
     * 保存挂单支付信息
     */
    private void saveHangPayment(SyncDefinitionItem syncDefinitionItem) {
        List<Expression> assignExpressionList = syncDefinitionItem.getAssignExpressions();
        long vallaDorUid = 0;
        long customerUid = 0;
        BigDecimal payAmount = null;
        String payTime = null;
        String localOrderNo = null;
        String payMethod = null;
        int payMethodCode = 0;
        int userId = 0;
        BigDecimal serviceFee = null;
        String externalOrderNo = null;
        for (Expression expression : assignExpressionList) {
            String key = expression.getField().getName();
            // Keys are matched case-insensitively; missing ones keep 0 or null.
            if ("vallaDorUid".equalsIgnoreCase(key)) {
                vallaDorUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("payMethodCode".equalsIgnoreCase(key)) {
                payMethodCode = Integer.parseInt(expression.getSerializedParameter());
                // The display name comes from the first cached pay method with this code; no match
                // leaves the name null.
                for (SdkCustomerPayMethod method : RamStatic.sdkPayMethods) {
                    if (method.getCode() == payMethodCode) {
                        payMethod = method.getDisplayName();
                        break;
                    }
                }
            } else if ("userId".equalsIgnoreCase(key)) {
                userId = Integer.parseInt(expression.getSerializedParameter());
            } else if ("payAmount".equalsIgnoreCase(key)) {
                payAmount = AmountUtils.parseDecimalOrZero(expression.getSerializedParameter());
            } else if ("customerUid".equalsIgnoreCase(key)) {
                customerUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("localOrderNo".equalsIgnoreCase(key)) {
                localOrderNo = expression.getFinalParameter().toString();
            } else if ("payTime".equalsIgnoreCase(key)) {
                payTime = expression.getFinalParameter().toString();
            } else if ("externalOrderNo".equalsIgnoreCase(key)) {
                if (expression.getFinalParameter() != null) {
                    externalOrderNo = expression.getFinalParameter().toString();
                }
            } else if ("serviceFee".equalsIgnoreCase(key)) {
                serviceFee = AmountUtils.parseDecimalOrZero(expression.getSerializedParameter());
            }
        }

        HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
        hangPaymentInfo.setUserId(userId);
        hangPaymentInfo.setCustomerUid(customerUid);
        hangPaymentInfo.setVallaDorUid(vallaDorUid);
        hangPaymentInfo.setLocalOrderNo(localOrderNo);
        hangPaymentInfo.setPayAmount(payAmount);
        hangPaymentInfo.setPayTime(payTime);
        hangPaymentInfo.setPayMethodCode(payMethodCode);
        hangPaymentInfo.setPayMethod(payMethod);
        hangPaymentInfo.setExternalOrderNo(externalOrderNo);
        hangPaymentInfo.setServiceFee(serviceFee);
        // A host client hands the payment to the checkout helper, and only when self-service
        // ordering is on. Other clients store the payment's JSON on the local hang receipt and
        // post HangEvent type 8 carrying it.
        if (IndustryUtils.isHostClient()) {
            if (config.AppSettings.selfServiceOrder) {
                if (vallaDorService == null) {
                    vallaDorService = new PendingOrderCheckoutHelper();
                }
                vallaDorService.handleHangPayment(hangPaymentInfo);
            }
        } else {
            // 更新到本地
            String json = JsonUtil.getGson().toJson(hangPaymentInfo);
            HangReceiptManager.updatePayment(vallaDorUid, json, hangPaymentInfo.getPayMethodCode());
            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(8);
            hangEvent.setResult(112233);
            hangEvent.setVallaDorUid(vallaDorUid);
            hangEvent.setMsg(json);
            hangEvent.setHangPaymentInfo(hangPaymentInfo);
            BusProvider.getInstance().post(hangEvent);
        }
    }

    /**
     * 刷新流水同步数量
     */
    public void refreshFlowSyncCount() {
        // Counts SyncTable rows with confirmed 0 and stores the number in the message data for
        // display.
        int flowSyncCount = SyncTable.getInstance().countSyncs("confirmed=?", new String[]{"0"});
        RamStatic.messageData.setMsgFlowSyncCount(flowSyncCount);
    }

    /**
     * 依次执行同步操作
     *
     * @param syncs
     */
    public void applySyncList(List<SdkSync> syncs) {
        if (ListUtil.isEmpty(syncs)) {
            return;
        }
        // Holding the monitor across the loop keeps the batch together. applySync is synchronized
        // on the same instance, so another caller cannot run between two items of this list. Every
        // item goes in as pushed, with fromQuery false.
        synchronized (this) {
            for (SdkSync sdkSync : syncs) {
                applySync(sdkSync, false);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public static SyncHelper getInstance() {
        // Double-checked locking: the unlocked check skips the monitor once the instance is built,
        // and the check inside stops two threads from both constructing. After unregister clears
        // instance, the next call builds and registers a new one.
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper();
                }
            }
        }
        return instance;
    }

    public void submitConfirmed() {
        Logger2.debug("dev", "=======================addSyncConfirmed===============");
        // Nothing is sent when no record is pending.
        if (!ListUtil.isNotEmpty(pendingRecords)) {
            return;
        }

        List<String> keys = new ArrayList<>(pendingRecords.size());
        for (SdkSyncRecord record : pendingRecords) {
            keys.add(record.getKey());
        }

        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/sync/addSyncConfirmed");
        String tag = tagPrefix + apiAddSyncConfirmed;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        // The device id is sent along with the keys.
        dataMap.put("deviceNumber", ClickGuard.getDeviceId());
        dataMap.put("entityKeys", keys);

        ApiRequest req = new ApiRequest(url, dataMap, null, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        Logger2.info("SyncHelper onHttpRespond: " + apiRespondData.getRaw());
        String tag = apiRespondData.getTag();
        // Replies with no tag, or with a failure, are ignored, so their records keep their state
        // and are retried on a later tick. For example, a failed confirmation leaves its records
        // in state 1 for the next confirmation run.
        if (tag == null) {
            return;
        }

        if (!apiRespondData.isSuccess()) {
            return;
        }

        if (tag.equals(tagPrefix + apiQuerySyncByEntityKeys)) {
            // Applying runs on TaskExecutor, off the delivering thread. Each sync is applied as
            // pulled, and its key is set to state 1 after applySync returns, which is what the
            // confirmation timer later picks up.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    Logger2.debug("dev", "TAG_QUERY_SYNC_BY_ENTITY_KEYS");
                    List<SdkSync> syncList = JsonUtil.parseList(apiRespondData.getRaw(), "data", SdkSync.class);
                    synchronized (this) {
                        for (SdkSync sdkSync : syncList) {

                            applySync(sdkSync, true);

                            SyncRecordDao.getInstance().updateState(sdkSync.getKey(), 1);
                        }
                    }
                }
            });
        } else if (tag.equals(tagPrefix + apiGetSyncPollInitData)) {
            /*
             * 初始化，参数设置
             */
            SyncPollInitData syncPollInitData = (SyncPollInitData) apiRespondData.getResult();
            // A null result leaves polling off. Otherwise the batch size and the first postBackKey
            // are stored, then both timers start.
            if (syncPollInitData != null) {
                settings.AppSettings.setMaxSizeOfQuerySyncByEntityKeys(syncPollInitData.getMaxSizeOfQuerySyncByEntityKeys());
                settings.AppSettings.setPostBackKey(syncPollInitData.getPostBackKey());

                startQueryTimer();
                startConfirmTimer();
            }
        } else if (tag.equals(tagPrefix + apiQuerySyncEntityKeys)) {

            SyncEntityKeys syncEntityKeys = (SyncEntityKeys) apiRespondData.getResult();
            Logger2.debug("dev", "syncEntityKeys ====== getNeedQueryNextPage  " + syncEntityKeys.getNeedQueryNextPage());
            List<SyncEntityKeys.SyncEntityKeysBean> syncEntityKeysBeans = syncEntityKeys.getSyncEntityKeys();
            if (ListUtil.isNotEmpty(syncEntityKeysBeans)) {
                int size = syncEntityKeysBeans.size();
                List<SdkSyncRecord> syncRecords = new ArrayList<>(size);
                for (SyncEntityKeys.SyncEntityKeysBean syncEntityKeysBean : syncEntityKeysBeans) {
                    // Keys already in state 1, applied and awaiting confirmation, are not fetched
                    // again; other keys get a new state 0 record and join this round.
                    List<SdkSyncRecord> orderRecords = SyncRecordDao.getInstance().query("key=? AND state=?", new String[]{syncEntityKeysBean.getKey(), "1"});
                    if (orderRecords.size() == 0) {
                        SdkSyncRecord record = new SdkSyncRecord();
                        record.setDatetime(syncEntityKeysBean.getDatetime());
                        record.setState(0);
                        record.setKey(syncEntityKeysBean.getKey());
                        record.setCreateDate(DateUtil.getNowDateTime());

                        SyncRecordDao.getInstance().insert(record);
                        syncRecords.add(record);
                    }
                }


                int recordSize = syncRecords.size();
                int queryIndex = settings.AppSettings.getMaxSizeOfQuerySyncByEntityKeys();
                // Keys are fetched in batches of at most the stored maximum. With 25 records and a
                // maximum of 10, mode is 2 and remainder is 5, so the batches are 0 to 10, 10 to
                // 20, then 20 to 25. Ten or fewer go in one request, and none sends nothing.
                if (recordSize > queryIndex) {
                    int mode = recordSize / queryIndex;
                    int remainder = recordSize % queryIndex;
                    for (int i = 0; i < mode; i++) {
                        int leftNum = i * queryIndex;
                        int rightNum = (i + 1) * queryIndex;
                        if (syncRecords.size() >= rightNum && leftNum <= rightNum) {
                            queryByEntityKeys(syncRecords.subList(leftNum, rightNum));
                        }
                    }

                    if (remainder != 0) {
                        int leftNum = queryIndex * mode;
                        int rightNum = recordSize;
                        if (syncRecords.size() >= rightNum && leftNum <= rightNum) {
                            queryByEntityKeys(syncRecords.subList(leftNum, rightNum));
                        }
                    }
                } else {
                    queryByEntityKeys(syncRecords);
                }
            }

            // The new cursor is stored even when no keys came back, so the next poll continues
            // after this page.
            settings.AppSettings.setPostBackKey(syncEntityKeys.getPostBackKey());

            // A needQueryNextPage of 1 fetches the next page at once instead of waiting for the
            // timer.
            if (syncEntityKeys.getNeedQueryNextPage() == 1) {
                queryEntityKeys();
            }
        } else if (tag.equals(tagPrefix + apiAddSyncConfirmed)) {

            if (ListUtil.isNotEmpty(pendingRecords)) {
                // Marks each pending record state 2 on TaskExecutor, so the next confirmation tick
                // no longer finds them in state 1.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (SdkSyncRecord record : pendingRecords) {
                            record.setState(2);
                            SyncRecordDao.getInstance().update(record);
                        }
                    }
                });
            }
        }
    }

    public void unregister() {
        Logger2.debug("dev", "===================================unregister");
        // Unregisters from the bus and clears the singleton so getInstance builds a fresh one. It
        // also stops both timers and sets running false, so a tick already fired does nothing.
        BusProvider.getInstance().unregister(this);

        instance = null;
        running = false;

        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }

        if (confirmTimer != null) {
            confirmTimer.cancel();
            confirmTimer = null;
        }
    }

    public void fetchPollInitData() {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/sync/getSyncPollInitData");
        String tag = tagPrefix + apiGetSyncPollInitData;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);

        // The reply is parsed as SyncPollInitData and handled by the matching branch of
        // onHttpRespond.
        ApiRequest req = new ApiRequest(url, dataMap, SyncPollInitData.class, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    public void handleAiCmd(BeldaVoCmd beldaVoCmd) {
        // Maps the three training commands to AiManager uploads, deletions and recursive
        // downloads; other commands do nothing.
        if ("get_train_data".equals(beldaVoCmd.getCmd())) {
            AiManager.zipAndUploadLocalImages(beldaVoCmd.getUid());
        } else if ("del_train_data".equals(beldaVoCmd.getCmd())) {
            AiManager.deleteCalcRodsProducts(beldaVoCmd.getUid(), beldaVoCmd.getParam());
        } else if ("add_train_data".equals(beldaVoCmd.getCmd())) {
            AiManager.downloadImagesRecursive(beldaVoCmd, beldaVoCmd.getParam(), new ArrayList<>());
        }
    }

    /**
     * 校验返回的结果，保存到本地
     * @param notifyMessage
     */
    public void handleAiMessage(NotifyMessage notifyMessage) {
        if (notifyMessage != null) {
            // Empty content ends the call; otherwise the content is parsed as a BeldaVoCmd.
            String messageCount = notifyMessage.MessageContent;
            if (TextCheckUtil.isNotEmpty(messageCount)) {
                //待学习列表
                Logger2.info("qa---->dealAiManagement = " + messageCount);
                BeldaVoCmd beldaVoCmd = JsonUtil.parse(messageCount, BeldaVoCmd.class);
                if (beldaVoCmd != null) {
                    // save_menu applies on every device, not only the addressed one. In
                    // recognition mode, a non-empty parameter list is stored as the insert date
                    // before T with hyphens removed, then each parameter followed by a comma. So
                    // parameters a and b give that date, a, b and a trailing comma, while an empty
                    // list clears the value. Today's menu barcodes reload after either.
                    if ("save_menu".equals(beldaVoCmd.getCmd())) {
                        if (AiManager.isRecognitionMode()) { //识别模式   更新本地数据
                            if (ListUtil.isNotEmpty(beldaVoCmd.getParam())) {
                                Logger2.info("qa---->notifyMessage.InsertDate = " + notifyMessage.InsertDate);
                                String dataTime = notifyMessage.InsertDate.split("T")[0].replace("-", "");
                                Logger2.info("qa---->notifyMessage.InsertDate = " + notifyMessage.InsertDate + "   dataTime = " + dataTime);
                                StringBuffer sb = new StringBuffer();
                                sb.append(dataTime + ",");
                                for (String s : beldaVoCmd.getParam()) {
                                    sb.append(s);
                                    sb.append(",");
                                }
                                Logger2.info("qa---->sb = " + sb.toString());
                                settings.AppSettings.setTodayMenuValue(sb.toString());
                            } else {
                                settings.AppSettings.setTodayMenuValue(null);
                            }
                            AiManager.loadTodayMenuBarcodes();
                        }
                    } else if (ClickGuard.getDeviceId().equals(notifyMessage.DeviceUid)) {
                        if ("del_fresh_mapping".equals(beldaVoCmd.getCmd())) {
                            //同步删除本地的云端的关系
                            List<AiFreshMapping> aiFreshMapping = beldaVoCmd.getAiFreshMapping();
                            if (ListUtil.isNotEmpty(aiFreshMapping)) {
                                for (AiFreshMapping freshMapping : aiFreshMapping) {
                                    AiFreshMappingDao.getInstance().deleteMapping(freshMapping.getDetectResult(), freshMapping.getClickResult());
                                }
                            }
                        } else {
                            SdkLogger.getInstance().debug("收到AI相关sync请求：" + beldaVoCmd.getCmd());
                            // Recognition mode stores the command in the learned list and runs it
                            // at once.
                            if (AiManager.isRecognitionMode()) { //识别模式
                                LearnedListManager.getInstance().saveMessage(notifyMessage, beldaVoCmd.getUid(), 0);
                                handleAiCmd(beldaVoCmd);
                            } else if (AiManager.isStudyMode()) { //学习模式
                                boolean canHandle = true;
                                // Study mode stores a list or train command only when no queued
                                // entry already holds one of those three command names; an empty
                                // queue accepts it.
                                if ("get_study_list".equals(beldaVoCmd.getCmd())
                                    || "get_train_data".equals(beldaVoCmd.getCmd())
                                    || "update_study_list".equals(beldaVoCmd.getCmd())) {
                                    //查看待做列表是否已包含同类指令
                                    ArrayList<LearnedListManagement> results = LearnedListManager.getInstance().queryAll();
                                    if (ListUtil.isNotEmpty(results)) {
                                        for (LearnedListManagement result : results) {
                                            if (result.getJson() != null && (result.getJson().contains("get_study_list") || result.getJson().contains("get_train_data") || result.getJson().contains("update_study_list"))) {
                                                canHandle = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        canHandle = true;
                                    }
                                }
                                if (canHandle) { //可解析
                                    LearnedListManager.getInstance().saveMessage(notifyMessage, beldaVoCmd.getUid(), 0);
                                }
                                // When recognition is not started, get_study_list and
                                // get_train_data get a code 10 reply. Once recognition runs, the
                                // next queued command is executed, whether or not this one was
                                // stored.
                                if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) { //识别未启动
                                    if ("get_study_list".equals(beldaVoCmd.getCmd()) || "get_train_data".equals(beldaVoCmd.getCmd())) {
                                        AiResponder.reply(beldaVoCmd.uid, 10, "本地识别未启动，等待识别启动后执行");
                                    }
                                } else {
                                    LearnedListManager.getInstance().executeNext();
                                }
                            } else {
                                // Any other mode gets a code 30 reply naming the current mode.
                                AiResponder.reply(beldaVoCmd.getUid(), 30, "客户端当前模式：" + config.AppSettings.modeName + "不支持该操作");
                            }
                        }
                    }
                }
            }
        }
    }
}
