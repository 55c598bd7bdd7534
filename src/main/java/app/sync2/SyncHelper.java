package app.sync2;

import app.beldavo.AiDeviceService;
import app.beldavo.AiImageManager;
import app.beldavo.AiRegisterManager;
import ai.recognition.AiRecognitionManager;
import app.jalsazo.CustomerApi;
import app.jalsazo.OrderApi;
import model.SystemBroadcast;
import app.callback.ApiCallback;
import app.callback.ApiClient;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;
import app.checkout.CheckoutTicket;
import app.db.AiFreshMappingDao;
import app.db.AppointmentDao;
import app.db.CaseProductItemDao;
import app.db.CashierDao;
import app.db.CategoryDao;
import app.db.CategoryOptionTable;
import app.db.CustomerPointExchangeProductDao;
import app.db.CustomerPointRuleDao;
import app.db.CustomerPrivilegeCardRuleDao;
import app.db.DatabaseHelper;
import app.db.DiscardReasonTable;
import app.db.GuiderDao;
import sdk.LabelTemplateDao;
import app.db.LearnedListDao;
import app.db.NeedAllocationOrderDao;
import app.db.OrderDeliveryDowngradeHistoryDao;
import app.db.PassProductTable;
import app.db.PaymentConfigDao;
import app.db.PrinterImageDao;
import app.db.PrinterTable;
import app.db.ProductAttributeDao;
import app.db.ProductAttributePackageTable;
import app.db.ProductCkDao;
import app.db.ProductDao;
import app.db.ProductOrderRefundRequestTable;
import app.db.PromotionCouponTable;
import app.db.PromotionOptionPackageTable;
import app.db.PromotionRuleDao;
import app.db.RestaurantAreaDao;
import app.db.RestaurantTableDao;
import app.db.SecondScreenAdDao;
import app.db.SyncPackageTable;
import app.db.SyncRecordDao;
import app.db.SyncTable;
import app.db.SystemBroadcastDao;
import app.db.TableNotification;
import app.db.TakeoutOrderDao;
import dao.TicketDao;
import app.db.TicketItemDao;
import app.db.UhfRfidProductBindingTable;
import app.db.UserDao;
import app.db.UserOptionDao;
import app.db.UserPrinterTable;
import com.squareup.otto.Subscribe;
import cn.valririo.www.util.JsonUtil;
import log.Logger2;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ExecutorPools;
import app.order2.PendingOrderCheckoutHelper;
import app.order2.ServiceBellDispatcher;
import app.order2.StockOccupationSyncer;
import devicereport.DeviceStateReporter;
import app.resources.StringIds;
import settings.AppSettings;
import app.settings.HangReceiptManager;
import app.prefs.TicketSyncUtil;
import app.settings.StoragePaths;
import task.ServiceTaskJ5;
import app.upload.LogUploader;
import voice.PrintJob;
import voice.PrintManager;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncTableServiceBell;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ReceiptFooterPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSyncAppointmentContent;
import cn.valririo.www.mo.SdkSystemNotification;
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
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SortingTaskEvent;
import cn.valririo.www.otto.TalkEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.StringUtil2;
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
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;
import cn.valririo.www.vo.sync.SyncPackage;
import cn.valririo.www.vo.web_order.NewPendingWebOrder;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import app.config.PrintConfig;
import app.settings.OptionsStore;

public class SyncHelper {
    public static long keyQueryPeriod = 5 * 60 * 1000L;
    public static long confirmPeriod = 10 * 60 * 1000L;

    private Timer keyQueryTimer;
    private Timer confirmTimer;

    private static SyncHelper instance = null;

    private Gson gson;
    private SyncTable flowDao;
    private ProductDao productDao;
    private RestaurantAreaDao areaDao;
    private ProductAttributeDao attributeDao;
    private CaseProductItemDao caseProductDao;
    private String tagPrefix;
    private List<SdkSyncRecord> pendingRecords;
    private boolean running = false;
    private PendingOrderCheckoutHelper paymentStore = null;

    public final String tagQueryByEntityKeys = "querySyncByEntityKeys";
    public final String tagPollInit = "getSyncPollInitData";
    public final String tagQueryEntityKeys = "querySyncEntityKeys";
    public final String tagAddConfirmed = "addSyncConfirmed";

    private SyncHelper() {
        tagPrefix = getClass().getSimpleName() + "-";
        gson = JsonUtil.gson();
        flowDao = SyncTable.getInstance();
        productDao = ProductDao.getInstance();
        areaDao = RestaurantAreaDao.getInstance();
        attributeDao = ProductAttributeDao.getInstance();
        caseProductDao = CaseProductItemDao.getInstance();
        pendingRecords = new ArrayList<>();

        Logger2.debug("dev", "===================================register");
        BusProvider.getInstance().register(this);
    }

    public static SyncHelper getInstance() {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper();
                }
            }
        }

        return instance;
    }

    public void unregister() {
        Logger2.debug("dev", "===================================unregister");
        BusProvider.getInstance().unregister(this);

        // Clearing the singleton means the next getInstance builds and registers a new helper.
        instance = null;
        running = false;
        if (keyQueryTimer != null) {
            keyQueryTimer.cancel();
            keyQueryTimer = null;
        }

        if (confirmTimer != null) {
            confirmTimer.cancel();
            confirmTimer = null;
        }
    }

    private void refreshAppointments() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(52);
        BusProvider.getInstance().post(refreshEvent);
    }

    private void notifyProductAuthChanged(SdkCashier oldCashier, SdkCashier newCashier) {
        if (config.AppSettings.enableSaleInfo) {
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

    private void onRfidBindingsQueried(ApiRespondData respondData) {
        if (respondData.isSuccess() && !TextUtils.isEmpty(respondData.getRaw())) {
            AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    List<SyncUhfRfidProductBinding> bindings = JsonUtil.parseList(respondData.getRaw(), "data", SyncUhfRfidProductBinding.class);
                    if (ListUtil.isNotEmpty(bindings)) {
                        for (SyncUhfRfidProductBinding binding : bindings) {
                            UhfRfidProductBindingTable.INSTANCE.save(binding);
                        }
                    }
                    return Boolean.TRUE;
                }

                @Override
                public void onPostExecute(Boolean result) {
                }
            });
        }
    }

    private static void onWebOrderQueried(String typeValue, ApiRespondData respondData) {
        if (!respondData.isSuccess()) {
            return;
        }

        ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
        if (typeValue.equals("163")) {
            OrderApi.onRefundUpdate(productOrderInfo);
        } else {
            if (productOrderInfo.getProductOrder().getState() != null
                    && productOrderInfo.getProductOrder().getState().intValue() == 3) {
                TakeoutOrderDao.getInstance().updateStateByOrderNo(productOrderInfo.getProductOrder().getOrderNo(), 3);

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(64);
                refreshEvent.setContent(productOrderInfo.getProductOrder().getOrderNo());
                BusProvider.getInstance().post(refreshEvent);
            } else {
                ProductOrderAndItems orderAndItems = OrderApi.toProductOrderAndItems(productOrderInfo, null);
                if (orderAndItems != null) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(45);
                    refreshEvent.setProductOrderAndItems(orderAndItems);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }
        }
    }

    private static void onDeliveryOrderFetched(ProductOrderAndItems order, String orderNo, ApiRespondData respondData) {
        if (!respondData.isSuccess() || order == null) {
            return;
        }
        ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
        Integer deliveryType = productOrderInfo.getProductOrder().getDeliveryType();
        String customerAddress = productOrderInfo.getProductOrder().getCustomerAddress();
        String customerName = productOrderInfo.getProductOrder().getCustomerName();
        String customerTel = productOrderInfo.getProductOrder().getCustomerTel();

        order.setDeliveryType(deliveryType);
        order.setCustomerAddress(customerAddress);
        order.setCustomerName(customerName);
        order.setCustomerTel(customerTel);
        TakeoutOrderDao.getInstance().saveOrder(order);
        OrderApi.printSmallTicket(order, 3, true);

        WebOrderEvent deliveryOrderStatusWebEvent = new WebOrderEvent();
        deliveryOrderStatusWebEvent.setType(7);
        deliveryOrderStatusWebEvent.setOrderNo(orderNo);
        ArrayList<ProductOrderAndItems> productOrderAndItemsList = new ArrayList<>();
        productOrderAndItemsList.add(order);
        deliveryOrderStatusWebEvent.setProductOrderAndItems(productOrderAndItemsList);
        BusProvider.getInstance().post(deliveryOrderStatusWebEvent);
    }

    private static void reportPayment(String payType, BigDecimal payAmount) {
        PrintJob voiceMessage = new PrintJob.Builder()
                .setPayType(payType)
                .setType("daozhang")
                .setAmount(AmountUtils.formatAmount(payAmount))
                .setExtra(null)
                .setRepeat(false)
                .build();
        PrintManager.getInstance().play(ManagerApp.getInstance(), voiceMessage);
    }

    private void onTicketAddRespond(ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            SdkTicketAdd ticketAdd = (SdkTicketAdd) respondData.getResult();
            if (ticketAdd.getCustomerUid() == 0L) {
                saveTicketAdd(ticketAdd, null);
            } else {
                CustomerApi.queryCustomerByUid(ManagerApp.getInstance(), "" + ticketAdd.getCustomerUid(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData customerData) {
                        SdkCustomer customer = (SdkCustomer) customerData.getResult();
                        saveTicketAdd(ticketAdd, customer);
                    }

                    @Override
                    public void error(ApiRespondData customerData) {
                        saveTicketAdd(ticketAdd, null);
                    }
                });
            }
        } else {
            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage());
        }
    }

    /**
     * 处理所有同步的信息
     */
    public synchronized void applySync(SdkSync sdkSync, boolean isByKey) {
        int syncTypeNumber = sdkSync.getSyncTypeNumber();
        Logger2.info("XXXXXXX sdkSync.getSyncTypeNumber() = " + syncTypeNumber);

        // In menu-grid mode, only the generic definition sync (140) is applied. Every other type
        // is dropped before parsing.
        if (config.AppSettings.enableMenuGrid && syncTypeNumber != 140) {
            return;
        }

        String json = sdkSync.getJson();
        switch (syncTypeNumber) {
            case 10:
            case 11: {
                try {
                    JSONArray productJsonArray = new JSONArray(json);
                    int productJsonArraySize = productJsonArray.length();
                    ProductDao productDao = ProductDao.getInstance();
                    for (int i = 0; i < productJsonArraySize; i++) {
                        JSONObject productJsonobj = productJsonArray.getJSONObject(i);
                        SdkProduct sdkProduct = gson.fromJson(productJsonobj.toString(), SdkProduct.class);

                        productDao.saveProduct(sdkProduct);
                    }

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(11);
                    BusProvider.getInstance().post(refreshEvent);

                } catch (JSONException e) {
                    Logger2.error(e);
                }
            }
            break;
            case 12:
            case 13:
            // Types 12, 13 and 16 are stored as goods-flow records, but only when product flow is
            // enabled and the client type is not 2. The event and the count refresh only follow
            // when client type is 0.
            case 16: {//货流
                if (config.AppSettings.clientType == 2) {
                    return;
                }
                if (!config.AppSettings.enableProductFlow) {
                    return;
                }
                flowDao.insertSync(sdkSync);
                ProductCkDao productCkDao = ProductCkDao.getInstance();
                Type ckType = new TypeToken<List<SdkProductCK>>() {
                }.getType();
                List<SdkProductCK> productCks;
                try {
                    productCks = gson.fromJson(json, ckType);
                } catch (Exception e) {
                    AppLogger.getInstance().logError("货流数据解析出错：", e.getMessage());
                    productCks = null;
                }
                // A JSON parse failure is logged and treated as an empty list. In that case
                // nothing is inserted and no event is posted, but the raw sync has already been
                // stored above.
                if (productCks != null && productCks.size() > 0) {
                    for (SdkProductCK productCk : productCks) {
                        productCk.setSyncUid(sdkSync.getUid());
                        productCkDao.insert(productCk);
                    }
                    if (config.AppSettings.clientType == 0) {
                        ProductFlowEvent productFlowEvent = new ProductFlowEvent();
                        // Type 12 posts flow event type 0 and type 13 posts type 1, and both
                        // recount unconfirmed flow syncs. Type 16 posts the event with its type
                        // left unset and does not recount.
                        if (syncTypeNumber != 12 && syncTypeNumber != 35) {
                            if (syncTypeNumber == 13) {
                                productFlowEvent.setType(1);
                                updateFlowSyncCount();
                            }
                        } else {
                            productFlowEvent.setType(0);
                            updateFlowSyncCount();
                        }
                        productFlowEvent.setSdkSync(sdkSync);
                        if (RamStatic.productFlowNotifyEnabled) {
                            BusProvider.getInstance().post(productFlowEvent);
                        }
                    }
                }
            }
            break;
            case 20://分类更新
            case 21: {
                try {
                    JSONArray productJsonArray = new JSONArray(json);
                    int productJsonArraySize = productJsonArray.length();
                    CategoryDao categoryDao = CategoryDao.getInstance();
                    List<SdkCategory> sdkCategories = new ArrayList<>();
                    for (int i = 0; i < productJsonArraySize; i++) {
                        JSONObject categoryBjectobj = productJsonArray.getJSONObject(i);
                        SdkCategory sdkCategory = gson.fromJson(categoryBjectobj.toString(), SdkCategory.class);

                        categoryDao.saveCategory(sdkCategory);
                        sdkCategories.add(sdkCategory);
                    }

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(10);
                    refreshEvent.setSdkCategories(sdkCategories);
                    BusProvider.getInstance().post(refreshEvent);

                } catch (JSONException e) {
                    Logger2.error(e);
                }
            }
            break;
            case 62: {
                PromotionCouponTable promotionCouponDao = PromotionCouponTable.getInstance();
                Type couponType = new TypeToken<List<SdkPromotionCoupon>>() {
                }.getType();
                List<SdkPromotionCoupon> coupons = gson.fromJson(json, couponType);
                for (SdkPromotionCoupon promotionCoupon : coupons) {
                    promotionCouponDao.insertOrUpdateCoupon(promotionCoupon);
                }
                // The in-memory coupon list is reloaded after every upsert. This method then
                // returns at once, so it skips the shared break path.
                RamStatic.promotionCoupons = PromotionCouponTable.getInstance().findCoupons(null, null);
                return;
            }
            case 101: {
                CategoryOptionTable categoryOptionTable = CategoryOptionTable.getInstance();
                Type bodyType = new TypeToken<List<SdkCategoryOption>>() {
                }.getType();
                List<SdkCategoryOption> sdkCategoryOption = gson.fromJson(json, bodyType);
                if (sdkCategoryOption != null && sdkCategoryOption.size() > 0) {
                    for (SdkCategoryOption categoryOption : sdkCategoryOption) {
                        categoryOptionTable.saveOption(categoryOption);
                    }
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(17);
                BusProvider.getInstance().post(refreshEvent);

            }
            break;
            case 40://店员更新
            case 41: {
                try {
                    CashierDao cashierDao = CashierDao.getInstance();
                    JSONObject cashObj = new JSONObject(json);
                    SdkCashier cashier = gson.fromJson(cashObj.toString(), SdkCashier.class);

                    cashierDao.save(cashier);

                    SdkCashier loginCashier = RamStatic.cashierData.getLoginCashier();
                    // The logged-in cashier is replaced only when the synced cashier equals it by
                    // equals(). Other cashiers are only saved to the database.
                    if (loginCashier != null && cashier.equals(loginCashier)) {
                        RamStatic.cashierData.setLoginCashier(cashier);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(15);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (JSONException e) {
                    Logger2.error(e);
                }
            }
            break;
            case 50://导购更新
            case 51: {
                try {
                    GuiderDao guiderDao = GuiderDao.getInstance();
                    JSONObject cashObj = new JSONObject(json);
                    SdkGuider guider = gson.fromJson(cashObj.toString(), SdkGuider.class);

                    guiderDao.saveGuider(guider);
                    RamStatic.loadGuiders();
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                // The guider refresh event is posted even if the JSON failed to parse.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(13);
                BusProvider.getInstance().post(refreshEvent);
            }
            break;
            case 91: {
                SdkUser user = gson.fromJson(json, SdkUser.class);

                ValririoAccount account = new ValririoAccount();
                account.setAccount(user.getAccount());
                account.setPassword(user.getPassword());
                // The user id is narrowed to int here. An id above Integer.MAX_VALUE would wrap.
                account.setUserId((int) user.getId());
                AppSettings.saveSyncAccount(account);

                RamStatic.valririoAccount.setAccount(account.getAccount());
                RamStatic.valririoAccount.setPassword(account.getPassword());
                // The account in the shared request parameters is updated too, so that later API
                // calls carry the new account.
                ApiConfig.commonParams.put("account", RamStatic.valririoAccount.getAccount());
            }
            break;
            case 92: {    //用户设置
                // Bare "\n" escapes are turned into "\r\n", but only when the JSON holds no "\r\n"
                // at all. This keeps line breaks in the option text uniform, and a mixed payload
                // is left as it is.
                if (!json.contains("\\r\\n")) {
                    json = json.replace("\\n", "\\r\\n");
                }
                SyncUserOption userOption = gson.fromJson(json, SyncUserOption.class);
                UserOptionDao.getInstance().save(userOption);
                config.AppSettings.loadUserOptions();

                // Options are saved and reloaded first, so that rounding is rebuilt from the
                // option just received.
                RamStatic.initRounding(userOption);
            }
            break;
            case 95276: {//云对讲
                long TimeSeconds = DateUtil.parseSeconds(sdkSync.getDatetime());
                // The sync time and the device time are compared in seconds, in either direction.
                // At 600 seconds or more the intercom message is dropped and a toast is shown.
                long differenceTime = Math.abs(System.currentTimeMillis() / 1000 - TimeSeconds);
                Logger2.info("ai----->differenceTime = " + differenceTime);
                if (differenceTime >= 10 * 60) {
                    AppLogger.getInstance().logMessage("云对讲：sync发起时间与本地时间相差超过10分钟，不处理");
                    AppLogger.getInstance().logMessage("云对讲：收到sync = " + sdkSync.toString());
                    BusProvider.getInstance().post(new ToastEvent("云对讲：时间差异过大不处理"));
                    return;
                }
                AppLogger.getInstance().logMessage("云对讲：收到sync = " + sdkSync.getJson());
                BusProvider.getInstance().post(new TalkEvent(sdkSync.getJson()));

            }
            break;
            case 111: {//桌区更新
                SdkRestaurantArea restaurantArea = gson.fromJson(json, SdkRestaurantArea.class);

                areaDao.saveArea(restaurantArea);
                // Only areas with a null areaType or areaType 0 are cached.
                RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
                if (IndustryChecks.isModeZero()) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(25);
                    BusProvider.getInstance().post(refreshEvent);
                } else {
                    HangReceiptManager.refreshTableStates();
                }

                // These maps are created if missing, so that table-state code after an area sync
                // never finds them null.
                if (RamStatic.hangReceiptsByUid == null) {
                    RamStatic.hangReceiptsByUid = new HashMap<>();

                }
                if (RamStatic.areaProductUids == null) {
                    RamStatic.areaProductUids = new HashMap<>();
                }
            }
            break;
            case 121: {//属性变更
                SdkProductAttribute attribute = gson.fromJson(json, SdkProductAttribute.class);
                attributeDao.save(attribute);

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(14);
                BusProvider.getInstance().post(refreshEvent);
            }
            break;
            case 131: {//套餐变更
                Type bodyType = new TypeToken<List<SdkCaseProductItem>>() {
                }.getType();
                List<SdkCaseProductItem> sdkCaseProductItems = gson.fromJson(json, bodyType);

                for (SdkCaseProductItem item : sdkCaseProductItems) {
                    caseProductDao.save(item);
                }
            }
            break;
            case 140: {
                String key = sdkSync.getKey();
                // Record states as used in this class: 0 = key seen and queried, 1 = applied
                // through a key query, 2 = received by push or confirmed to the server. A pushed
                // sync whose key is already at state 2 is a duplicate and is skipped.
                if (!isByKey) {
                    if (SyncRecordDao.getInstance().queryRecords("key=? AND state=?", new String[]{key, "2"}).size() != 0) {
                        return;
                    }
                    SdkSyncRecord record = new SdkSyncRecord();
                    record.setId(sdkSync.getId());
                    record.setUid(sdkSync.getUid());
                    record.setUserId(sdkSync.getFromUserId());
                    record.setToUserId(sdkSync.getToUserId());
                    record.setKey(key);
                    record.setDatetime(sdkSync.getDatetime());

                    // A pushed sync is stored straight away at state 2. Later key polls then see
                    // it as done and do not apply it a second time.
                    record.setState(2);
                    record.setCreateDate(DateUtil.getNowDateTime());

                    SyncRecordDao.getInstance().insertRecord(record);
                } else {//保存从SyncKey中获取的同步数据
                    // On the key path, any record above state 0 means this key was already
                    // applied, either pushed or by key. Only state-0 keys go on.
                    if (SyncRecordDao.getInstance().queryRecords("key=? AND state>?", new String[]{key, "0"}).size() > 0) {
                        return;
                    }
                }

                Logger2.debug("dev", "==========sync==========");
                SyncDefinition syncDefinition = gson.fromJson(json, SyncDefinition.class);
                syncDefinition.setSyncId(sdkSync.getId());
                Logger2.info("XXXXXXXXX syncDefinition = " + json);

                try {
                    List<SyncDefinitionItem> syncDefinitionItems = syncDefinition.getSyncDefinitionItems();
                    // Self-service order entities are stripped out before the definition is
                    // consumed, unless the client type is 0 or 6 and retail pricing is enabled.
                    // When stripped, they are neither written nor counted below.
                    int clientType = config.AppSettings.clientType;
                    // 自助点单数据只有客户端类型为0或6且开启时才处理
                    if (clientType != 0 && clientType != 6 || !config.AppSettings.enableRetailPrice) {
                        List<String> selfServiceEntities = new ArrayList<>();
                        selfServiceEntities.add("SyncSelfServiceOrder");
                        selfServiceEntities.add("SyncSelfServiceOrderItem");
                        selfServiceEntities.add("SyncSelfServiceOrderItemAttribute");
                        selfServiceEntities.add("SyncSelfServiceOrderPayInfo");
                        removeItemsByEntity(syncDefinitionItems, selfServiceEntities);
                    }
                    // The definition is written to the local store before the loop below. The
                    // handlers after this point read the updated tables, such as point rules,
                    // coupons and printers.
                    SyncService.consumeWithoutException(syncDefinition);

                    // Each flag batches one refresh. A definition that touches the same entity
                    // many times still posts each refresh event only once, after the loop.
                    boolean needRefreshOption = false;
                    boolean needRefreshPayMethods = false;
                    boolean needRefreshCategory = false;
                    boolean needRefreshCate = false;
                    boolean needRefreshProduct = false;
                    boolean needRefreshCashier = false;
                    boolean needRefreshUserConfig = false;
                    boolean needRefreshRestaurantTable = false;
                    boolean needRefreshSecondScreenAD = false;
                    boolean needReloadProductUnits = false;
                    boolean needRefreshAttribute = false;
                    boolean needRefreshPassProduct = false;
                    boolean needRefreshCoupon = false;
                    boolean needRefreshLabelTemplate = false;
                    boolean needRefreshQueueNumberRecord = false;
                    boolean needRefreshQueueNumberTypeSetting = false;
                    boolean needRefreshQueueNumberSetting = false;
                    boolean needRefreshFaceApiConfig = false;
                    boolean needAddSelfOrderCnt = false;
                    int selfOrderCnt = 0;
                    boolean needRefreshProductOrderRequest = false;
                    boolean needRefreshNotification = false;
                    boolean needRefreshProductBrand = false;
                    boolean needRefreshPetType = false;
                    boolean needRefreshProductPriceSchedule = false;
                    boolean needRefreshChainStoreReceiveSheet = false;
                    boolean needRefreshStoreInfo = false;
                    boolean needReloadPayMethodsMergeSetting = false;
                    boolean needRefreshSyncOrderAddress = false;
                    boolean needRefreshSyncKdsProcessProduct = false;
                    boolean needRefreshAllocationCashier = false;
                    boolean needRefreshAllocationParameter = false;
                    boolean needRefreshPrivilegeCardRule = false;
                    boolean needRefreshUHFAndRFIDBinding = false;
                    List<String> tpCards = new ArrayList<>();
                    for (SyncDefinitionItem item : syncDefinitionItems) {
                        String entityName = item.getEntityName();
                        Logger2.info("entityName = " + entityName);
                        // Serve-dish items only produce an event carrying the parsed ids and the
                        // delay status. They skip all the entity handling below.
                        if (entityName.equalsIgnoreCase("SyncVallaDorServeDish")) {
                            List<Expression> expressionList = item.getAssignExpressions();
                            boolean result = true;
                            long vallaDorUId = 0;
                            long vallaDorItemUid = 0;
                            long orderBatchUid = 0;
                            DishesStatus productMsgStatus = DishesStatus.Normal;
                            Iterator<Expression> expressionIterator = expressionList.iterator();
                            while (expressionIterator.hasNext()) {
                                Expression expression = expressionIterator.next();
                                // A field with no parameter is skipped, so its id stays 0 and its
                                // status stays Normal.
                                if (expression.getField() != null && expression.getParameter() != null) {
                                    String value = expression.getFinalParameter().toString();
                                    if ("vallaDorUId".equals(expression.getField().getName())) {
                                        vallaDorUId = Long.parseLong(value);
                                    }
                                    if ("vallaDorItemUid".equals(expression.getField().getName())) {
                                        vallaDorItemUid = Long.parseLong(value);
                                    }
                                    if ("orderBatchUid".equals(expression.getField().getName())) {
                                        orderBatchUid = Long.parseLong(value);
                                    }
                                    if ("isLater".equals(expression.getField().getName())) {//菜品状态
                                        if (Boolean.parseBoolean(value)) {
                                            productMsgStatus = DishesStatus.DelayedProduction;
                                        } else {
                                            productMsgStatus = DishesStatus.Normal;
                                        }
                                    }
                                }
                            }
                            VallaDorServeDishEvent event = new VallaDorServeDishEvent(result,
                                    productMsgStatus, vallaDorUId, vallaDorItemUid, orderBatchUid);
                            BusProvider.getInstance().post(event);
                            continue;
                        }

                        if (entityName.equalsIgnoreCase("SyncPromotionComboGroup") || entityName.equalsIgnoreCase("SyncPromotionCombo")) {
                            needRefreshOption = true;
                        } else if (entityName.equalsIgnoreCase("SyncCustomPayMethod") || entityName.equalsIgnoreCase("SyncPayMethodSwitch")
                                || entityName.equalsIgnoreCase("SyncUserFixedPayMethod") || entityName.equalsIgnoreCase("SyncCouponPaySwitch")) {
                            needRefreshPayMethods = true;
                        } else if (entityName.equalsIgnoreCase("SyncPassProduct") || entityName.equalsIgnoreCase("SyncCustomerPassProductItem")) {
                            needRefreshPassProduct = true;
                        } else if (entityName.equalsIgnoreCase("SyncCashier") || entityName.equalsIgnoreCase("SyncCashierAuth") || entityName.equalsIgnoreCase("SyncCashierExt")) {
                            needRefreshCashier = true;
                            // The login cashier is reloaded once, by the flag refresh after the
                            // loop.
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                            List<CustomerPointRule> pointRules = CustomerPointRuleDao.getInstance().queryRules(null, null);
                            if (pointRules != null && pointRules.size() > 0) {
                                RamStatic.customerPointRule = pointRules.get(0);
                            }
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                            RamStatic.customerPointExchangeProducts = CustomerPointExchangeProductDao.getInstance().queryExchangeProducts(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                            RamStatic.promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
                            Logger2.info("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);
                            needRefreshOption = true;
                        } else if (entityName.equalsIgnoreCase("SyncCate")) {
                            needRefreshCate = true;
                        } else if (entityName.equalsIgnoreCase("SyncCategory") || entityName.equalsIgnoreCase("SyncCategoryOption") || entityName.equalsIgnoreCase("SyncPromotionComboCategory")) {
                            needRefreshCategory = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserConfig")) {
                            // The addProduct flag is captured before the reload. A product refresh
                            // is triggered only when reloading the user configs flips it.
                            boolean addProductTemp = config.AppSettings.addProduct;
                            config.AppSettings.loadUserConfigs();
                            syncConfigFlags(item);
                            Logger2.debug("dev", "addProductTemp = " + addProductTemp + ";;;;AppConfig.addProduct =" + config.AppSettings.addProduct);
                            if (addProductTemp != config.AppSettings.addProduct) {
                                needRefreshProduct = true;
                            }
                            needRefreshUserConfig = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserOption")) {
                            config.AppSettings.loadUserOptions();
                            RamStatic.initRounding(RamStatic.userOption);
                            needRefreshUserConfig = true;
                        } else if (entityName.equalsIgnoreCase("SyncRestaurantArea") || entityName.equalsIgnoreCase("SyncRestaurantTable")) {
                            RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
                            HangReceiptManager.refreshTableStates();
                            if (RamStatic.hangReceiptsByUid == null) {
                                RamStatic.hangReceiptsByUid = new HashMap<>();
                            }
                            if (RamStatic.areaProductUids == null) {
                                RamStatic.areaProductUids = new HashMap<>();
                            }
                            needRefreshRestaurantTable = true;
                        } else if (entityName.equalsIgnoreCase("SyncProduct") || entityName.equalsIgnoreCase("SyncProductOption")) {
                            needRefreshProduct = true;
                        } else if (entityName.equalsIgnoreCase("SyncUser") || entityName.equalsIgnoreCase("SyncSystemNotification")) {
                            List<Expression> assignExpressionList = item.getAssignExpressions();
                            String reSigninPwd = "";
                            boolean needCancelResetLogin = true;
                            Iterator<Expression> expressionIterator = assignExpressionList.iterator();
                            while (expressionIterator.hasNext()) {
                                Expression expression = expressionIterator.next();
                                String argName = expression.getField().getName();
                                if (argName.equals("password")) {
                                    String value = expression.getFinalParameter().toString();
                                    // A synced password that differs from the stored one marks the
                                    // store password as changed. It is then handed to the
                                    // re-sign-in logic below.
                                    if (!RamStatic.valririoAccount.getPassword().equals(value)) {
                                        AppSettings.setUpdateStorePassword(true);
                                        reSigninPwd = value;
                                    }
                                } else if (argName.equals("NeedCancelResetLogin")) {
                                    String value = expression.getFinalParameter().toString();
                                    if (!TextUtils.isEmpty(value)) {
                                        needCancelResetLogin = Boolean.parseBoolean(value);
                                    }

                                } else if ("typeNumber".equals(argName)) {
                                    String value = expression.getFinalParameter().toString();
                                    // Each typeNumber maps to a handler. 200, 602 and 500 are
                                    // system notifications. 600 and 162 are refunds. 601 and 163
                                    // query the order. 100 refreshes the domain config. 171 and
                                    // 172 handle delivery downgrade.
                                    switch (value) {
                                        case "200":
                                        case "602":
                                        case "500":
                                            handleSystemNotification(item);
                                            break;
                                        case "600":
                                        case "162": {
                                            WebOrderEvent refundEvent = new WebOrderEvent();
                                            refundEvent.setType(3);
                                            refundEvent.setEshopOrderRefundWeb(true);
                                            BusProvider.getInstance().post(refundEvent);
                                            break;
                                        }
                                        case "601":
                                        case "163": {
                                            String orderJson = extractOrderNo(assignExpressionList);
                                            if (!TextUtils.isEmpty(orderJson)) {
                                                OrderApi.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderJson)
                                                        .setSuccessListener(data -> onWebOrderQueried(value, data));
                                            }
                                            break;
                                        }
                                        case "100":
                                            DomainConfigKt.refreshDomainConfig();
                                            break;
                                        case "171": {
                                            String orderNo = extractOrderNo(assignExpressionList);
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                ProductOrderAndItems order = TakeoutOrderDao.getInstance().getOrderByOrderNo(orderNo);
                                                if (order != null) {
                                                    OrderDeliveryDowngradeHistoryDao dowerDowngradeHistoryDao = OrderDeliveryDowngradeHistoryDao.INSTANCE;
                                                    // A downgrade history is created once per order
                                                    // number. Repeats of 171 for the same order post
                                                    // nothing.
                                                    if (ListUtil.isEmpty(dowerDowngradeHistoryDao.query("orderNo=?", new String[]{orderNo}))) {
                                                        SdkOrderDeliveryDowngradeHistory downgradeHistory = new SdkOrderDeliveryDowngradeHistory();
                                                        downgradeHistory.setUid(AmountUtils.generateLongId());
                                                        downgradeHistory.setOrderNo(orderNo);
                                                        downgradeHistory.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus());
                                                        downgradeHistory.setCreatedDatetime(DateUtil.getNowDateTime());
                                                        dowerDowngradeHistoryDao.insert(downgradeHistory);

                                                        WebOrderEvent deliveryOrderStatusWebEvent = new WebOrderEvent();
                                                        deliveryOrderStatusWebEvent.setType(6);
                                                        deliveryOrderStatusWebEvent.setOrderNo(orderNo);
                                                        ArrayList<ProductOrderAndItems> productOrderAndItemsList = new ArrayList<>();
                                                        productOrderAndItemsList.add(order);
                                                        deliveryOrderStatusWebEvent.setProductOrderAndItems(productOrderAndItemsList);
                                                        BusProvider.getInstance().post(deliveryOrderStatusWebEvent);
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case "172": {
                                            String orderNo = extractOrderNo(assignExpressionList);
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                ProductOrderAndItems order = TakeoutOrderDao.getInstance().getOrderByOrderNo(orderNo);

                                                OrderDeliveryDowngradeHistoryDao dowerDowngradeHistoryDao = OrderDeliveryDowngradeHistoryDao.INSTANCE;
                                                List<SdkOrderDeliveryDowngradeHistory> logs = dowerDowngradeHistoryDao.query("orderNo=?",
                                                        new String[]{orderNo}
                                                );
                                                if (ListUtil.isNotEmpty(logs)) {
                                                    SdkOrderDeliveryDowngradeHistory downgradeHistory = logs.get(0);
                                                    downgradeHistory.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                                                    downgradeHistory.setUpdatedDatetime(DateUtil.getNowDateTime());
                                                    dowerDowngradeHistoryDao.update(downgradeHistory);
                                                }

                                                // The order is fetched again even if no local order
                                                // or history exists. The delivery fields of the
                                                // reply are then copied onto the local order, when
                                                // one exists.
                                                OrderApi.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener(data -> onDeliveryOrderFetched(order, orderNo, data));
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }

                                    Logger2.debug("dev", "value === " + value);
                                }
                            }

                            if (entityName.equalsIgnoreCase("SyncUser")) {
                                SdkUser sdkUser = UserDao.INSTANCE.getUser();
                                if (sdkUser != null) {
                                    RamStatic.sdkUser = sdkUser;
                                }

                                // With a new password, needCancelResetLogin = true (the default)
                                // asks the user through an event. False signs in again silently
                                // with the new password.
                                if (!TextUtils.isEmpty(reSigninPwd) && needCancelResetLogin) {
                                    UpdateStorePasswordEvent resetEvent = new UpdateStorePasswordEvent();
                                    BusProvider.getInstance().post(resetEvent);
                                }
                                if (!TextUtils.isEmpty(reSigninPwd) && !needCancelResetLogin) {
                                    reSignin(reSigninPwd);
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncSecondScreenAD")) {
                            needRefreshSecondScreenAD = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductUnit") || entityName.equalsIgnoreCase("SyncProductUnitExchange")) {
                            needReloadProductUnits = true;
                        } else if (entityName.equalsIgnoreCase("SyncPrinterImage")) {
                            RamStatic.printerImages = PrinterImageDao.getInstance().queryImages(null, null);
                            RamStatic.loadPrinterImages();
                        } else if (entityName.equalsIgnoreCase("SyncProductAttribute") || entityName.equalsIgnoreCase("SyncProductAttributeMapping")
                                || entityName.equalsIgnoreCase("SyncProductAttributePackage")) {
                            needRefreshAttribute = true;
                        } else if (entityName.equalsIgnoreCase("SyncPromotionCoupon") || entityName.equalsIgnoreCase("SyncPromotionCouponAlliance")) {
                            needRefreshPayMethods = true;
                            needRefreshCoupon = true;
                        } else if (entityName.equalsIgnoreCase("SyncLabelPrintingTemplate")) {
                            Condition condition = item.getCondition();
                            if (condition != null) {
                                List<ConditionExpression> conditionExpressions = condition.getConditionExpressions();
                                if (ListUtil.isNotEmpty(conditionExpressions)) {
                                    Iterator<ConditionExpression> expressionIterator = conditionExpressions.iterator();
                                    while (expressionIterator.hasNext()) {
                                        Expression expression = expressionIterator.next();
                                        // When the synced template has label type 1 and a
                                        // different uid from the current default, the old default
                                        // is cleared and the new uid is saved as the label
                                        // template setting.
                                        if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                                            String uid = expression.getSerializedParameter();
                                            ArrayList<SdkLabelPrintingTemplate> sdkLabelPrintingTemplateList = LabelTemplateDao.getInstance().queryTemplates("uid=?", new String[]{uid});
                                            if (sdkLabelPrintingTemplateList.size() > 0) {
                                                SdkLabelPrintingTemplate newDefaultTemplate = sdkLabelPrintingTemplateList.get(0);
                                                if (newDefaultTemplate.getLabelType() == 1) {
                                                    if (config.AppSettings.defaultLabelTemplate != null) {
                                                        long uidLong = Long.parseLong(uid);
                                                        if (uidLong != config.AppSettings.defaultLabelTemplate.getUid()) {
                                                            config.AppSettings.defaultLabelTemplate.setIsDefault(0);
                                                            LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.defaultLabelTemplate);
                                                            AppSettings.setLabelPrintingTemplateUid(uidLong);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            needRefreshLabelTemplate = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberRecord")) {
                            handleQueueNumberRecord(item);
                            needRefreshQueueNumberRecord = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSetting")) {
                            needRefreshQueueNumberTypeSetting = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberSetting")) {
                            needRefreshQueueNumberSetting = true;
                        } else if (entityName.equalsIgnoreCase("SyncApiConfig")) {
                            needRefreshFaceApiConfig = true;
                        } else if (entityName.equalsIgnoreCase("SyncSelfServiceOrder")) {//自助点
                            // Each self-service order item adds one to the count. The stock sync
                            // and the voice prompt after the loop use this total.
                            selfOrderCnt++;
                            needAddSelfOrderCnt = true;
                        } else if (entityName.equalsIgnoreCase("LogisticsOrderDistributionInfo")) {
                            handleLogisticsOrderSync(item);
                        } else if (entityName.equalsIgnoreCase("SyncSystemBroadcast")) {
                            handleSystemBroadcast(item);
                        } else if (entityName.equalsIgnoreCase("SyncUserOptionExt")) {
                            config.AppSettings.loadOptionExtTemplates();
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderRefundRequest")) {
                            needRefreshProductOrderRequest = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserTicketTag") || entityName.equalsIgnoreCase("SyncUserTicketTagGroup")) {
                            RamStatic.loadTicketTags();
                        } else if (entityName.equalsIgnoreCase("SyncVallaDor")) {
                            handleHangPayment(item);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionRule")) {
                            List<Expression> assignExpressionList = item.getAssignExpressions();
                            if (ListUtil.isNotEmpty(assignExpressionList)) {
                                Iterator<Expression> expressionIterator = assignExpressionList.iterator();
                                long uid = 0;
                                boolean needUpdate = false;
                                while (expressionIterator.hasNext()) {
                                    Expression expression = expressionIterator.next();
                                    String argName = expression.getField().getName();
                                    if ("type".equalsIgnoreCase(argName)) {
                                        // Rules of type ShoppingCardProductDiscount are rewritten
                                        // locally as PromotionProductDiscount for the same uid.
                                        if ("ShoppingCardProductDiscount".equals(expression.getParameter().toString())) {
                                            needUpdate = true;
                                        }
                                    } else if ("uid".equalsIgnoreCase(argName)) {
                                        uid = Long.parseLong(expression.getSerializedParameter());
                                    }
                                }
                                if (needUpdate) {
                                    PromotionRuleDao.getInstance().updateTypeByUid(uid, "PromotionProductDiscount");
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSettingRelateProduct")) {
                            needRefreshQueueNumberRecord = true;
                        } else if (entityName.equalsIgnoreCase("SyncNotification") && (item.getActionName().equals("insert") || item.getActionName().equals("update"))) {
                            Iterator<Expression> expressionIterator = item.getAssignExpressions().iterator();
                            long notifyuid = 0L;
                            int clientPrintNotify = 0;
                            String title = null, message = null, endDatetime = null, datetime = null;
                            while (expressionIterator.hasNext()) {
                                Expression expression = expressionIterator.next();
                                String argName = expression.getField().getName();
                                if ("uid".equalsIgnoreCase(argName)) {
                                    notifyuid = Long.parseLong(expression.getFinalParameter().toString());
                                } else if ("title".equalsIgnoreCase(argName)) {
                                    title = expression.getFinalParameter().toString();
                                } else if ("message".equalsIgnoreCase(argName)) {
                                    message = expression.getFinalParameter().toString();
                                } else if ("clientPrintNotify".equalsIgnoreCase(argName)) {
                                    clientPrintNotify = Integer.parseInt(expression.getFinalParameter().toString());
                                } else if ("endDatetime".equalsIgnoreCase(argName)) {
                                    endDatetime = expression.getFinalParameter().toString();
                                } else if ("createdDatetime".equalsIgnoreCase(argName)) {
                                    datetime = expression.getFinalParameter().toString();
                                }
                            }
                            SyncNotification syncNotification = new SyncNotification();
                            syncNotification.setUid(notifyuid);
                            syncNotification.setTitle(title);
                            syncNotification.setMessage(message);
                            syncNotification.setClientPrintNotify((short) clientPrintNotify);
                            syncNotification.setEndDatetime(endDatetime);
                            syncNotification.setCreatedDatetime(datetime);
                            if (syncNotification.getClientPrintNotify() == 1) {
                                PrinterManager.getInstance().addJob(new ReceiptFooterPrinter(syncNotification));
                                TableNotification.getInstance().markHandled(syncNotification.getUid());
                            }
                            needRefreshNotification = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductBrand")) {
                            needRefreshProductBrand = true;
                        } else if (entityName.equalsIgnoreCase("SyncPetType")) {
                            needRefreshPetType = true;
                        } else if (entityName.equalsIgnoreCase("SyncChainStoreReceiveSheet")) {
                            needRefreshChainStoreReceiveSheet = true;
                        } else if (entityName.equals("SyncAppointment")) {
                            refreshAppointments();
                        } else if (entityName.equals("SyncStoreInfo")) {//门店信息变更
                            needRefreshStoreInfo = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductPriceSchedule")) {
                            needRefreshProductPriceSchedule = true;
                        } else if (entityName.equalsIgnoreCase("SyncPaymethodMergeSetting")) {
                            needReloadPayMethodsMergeSetting = true;
                        } else if (entityName.equalsIgnoreCase("SyncCustomerDepositRule")) {
                            config.AppSettings.loadCustomerDepositRule();
                        } else if (entityName.equalsIgnoreCase("SyncUserBrandNoRule")) {
                            config.AppSettings.storeId = AppSettings.getHysStartNum();
                        } else if (entityName.equalsIgnoreCase("SyncClientPrintTemplate")) {
                            config.AppSettings.loadClientPrintTemplates();
                        } else if (entityName.equalsIgnoreCase("SyncPospalH5Pay")) {
                            Iterator<Expression> expressionIterator = item.getAssignExpressions().iterator();
                            String payMethodName = null;
                            BigDecimal payAmount = null;
                            String sn = null;
                            while (expressionIterator.hasNext()) {
                                Expression expression = expressionIterator.next();
                                String argName = expression.getField().getName();
                                if ("sn".equalsIgnoreCase(argName)) {
                                    sn = expression.getFinalParameter().toString();
                                } else if ("payMethodCode".equalsIgnoreCase(argName)) {
                                    Integer.parseInt(expression.getFinalParameter().toString());
                                } else if ("payMethodName".equalsIgnoreCase(argName)) {
                                    payMethodName = expression.getFinalParameter().toString();
                                } else if ("payAmount".equalsIgnoreCase(argName)) {
                                    payAmount = AmountUtils.parseDecimalOrZero(expression.getFinalParameter().toString());
                                }
                            }
                            // A voice prompt is spoken only for names containing the WeChat or
                            // Alipay label, and only when both sale info and SMS are enabled. It
                            // is posted to the main handler.
                            if (payMethodName.contains(ManagerApp.getInstance().getString(StringIds.wxpay)) || payMethodName.contains(ManagerApp.getInstance().getString(StringIds.alipay))) {
                                String payType = payMethodName.contains(ManagerApp.getInstance().getString(StringIds.wxpay)) ? "weixin" : "alipay";
                                if (config.AppSettings.enableSaleInfo && config.AppSettings.enableSms) {
                                    BigDecimal amount = payAmount;
                                    ManagerApp.getInstance().getHandler().post(() -> reportPayment(payType, amount));
                                }
                            }

                            // A payment with a serial number triggers a ticket detail query.
                            // Without a signed-in user, the rest of this sync is dropped through
                            // return.
                            if (!TextUtils.isEmpty(sn)) {
                                if (RamStatic.sdkUser == null) {
                                    RamStatic.sdkUser = UserDao.INSTANCE.getUser();
                                }
                                SdkUser sdkUser = RamStatic.sdkUser;
                                if (sdkUser == null) {
                                    AppLogger.getInstance().logError("收银员还未登录，sn：", sn);
                                    return;
                                }

                                CustomerApi.queryTicketDetails(sdkUser.getId(), sn, tagPrefix)
                                        .setSuccessListener(data -> onTicketAddRespond(data));
                            }
                        } else if (entityName.equalsIgnoreCase("SyncAiStudyProductImage")) {
                            AiRegisterManager.verifyQuietly();
                        } else if (entityName.equalsIgnoreCase("SyncProductorderAllocationTaskItem")) {
                            BusProvider.getInstance().post(new SortingTaskEvent(1));
                        } else if (entityName.equalsIgnoreCase("SyncClientPrinter")) {
                            PrintConfig.clientPrinters = PrinterTable.INSTANCE.queryPrinters(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncDiscardReason")) {
                            RamStatic.discardReasons = DiscardReasonTable.getInstance().queryDiscardReasons("enable=?", new String[]{"1"});
                            BusProvider.getInstance().post(new RefreshEvent(65));
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderEx")) {
                            String actionName = item.getActionName();
                            Condition condition = item.getCondition();
                            // Only deletes that carry orderNo conditions remove local takeout
                            // orders.
                            if (actionName.equalsIgnoreCase("delete") && condition != null && ListUtil.isNotEmpty(condition.getConditionExpressions())) {
                                Iterator<ConditionExpression> conditionExpressionIterable = condition.getConditionExpressions().iterator();
                                while (conditionExpressionIterable.hasNext()) {
                                    ConditionExpression conditionExpression = conditionExpressionIterable.next();
                                    if ("orderNo".equalsIgnoreCase(conditionExpression.getField().getName())) {
                                        TakeoutOrderDao.getInstance().deleteByOrderNo(String.valueOf(conditionExpression.getParameter()));
                                    }
                                }
                                needRefreshSyncOrderAddress = true;
                            }
                        } else if (entityName.equalsIgnoreCase("SyncBarcodeDataFormat")) {// 更新条码解析格式
                            config.AppSettings.loadCloudBarcodeFormat();
                            RefreshEvent event = new RefreshEvent();
                            event.setType(58);
                            BusProvider.getInstance().post(event);
                        } else if (entityName.equalsIgnoreCase("SyncAllocationPlanMelveRel")) {
                            String actionName = item.getActionName();
                            List<Expression> assignExpressionList = item.getAssignExpressions();
                            // An allocation plan stock flow insert finishes the pending allocation
                            // order keyed by allocationPlanUid. A plan delete removes it by uid.
                            if (actionName.equalsIgnoreCase("insert") && ListUtil.isNotEmpty(assignExpressionList)) {
                                Iterator<Expression> expressionIterator = assignExpressionList.iterator();
                                while (expressionIterator.hasNext()) {
                                    Expression expression = expressionIterator.next();
                                    if ("allocationPlanUid".equalsIgnoreCase(expression.getField().getName())) {
                                        NeedAllocationOrderDao.getInstance().finishOrderBySourceKey(expression.getFinalParameter().toString());
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncAllocationPlan")) {
                            String actionName = item.getActionName();
                            List<Expression> assignExpressionList = item.getAssignExpressions();
                            if (actionName.equalsIgnoreCase("delete") && ListUtil.isNotEmpty(assignExpressionList)) {
                                Iterator<Expression> expressionIterator = assignExpressionList.iterator();
                                while (expressionIterator.hasNext()) {
                                    Expression expression = expressionIterator.next();
                                    if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                                        NeedAllocationOrderDao.getInstance().deleteByOrderSourceKey(expression.getFinalParameter().toString());
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncUHFRfIdProductBinding")) {
                            String rfidCardEpc = "";
                            String action = item.getActionName();
                            List<Expression> list = new ArrayList<>();
                            if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                                list.addAll(item.getAssignExpressions());
                            }
                            // Both assigned and condition fields are scanned, because a binding's
                            // fields may arrive in either, depending on the action.
                            if (item.getCondition() != null && ListUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                                list.addAll(new ArrayList<>(item.getCondition().getConditionExpressions()));
                            }
                            if (ListUtil.isNotEmpty(list)) {
                                Iterator<Expression> iterator = list.iterator();
                                int userId = -1;
                                long productUid = -1;
                                while (iterator.hasNext()) {
                                    Expression expression = iterator.next();
                                    String name = expression.getField().getName();
                                    if ("userId".equalsIgnoreCase(name)) {
                                        userId = Integer.parseInt(expression.getFinalParameter().toString());
                                    } else if ("productUid".equalsIgnoreCase(name)) {
                                        productUid = Long.parseLong(expression.getFinalParameter().toString());
                                    } else if ("rfidCardEpc".equalsIgnoreCase(name)) {
                                        rfidCardEpc = expression.getFinalParameter().toString();
                                    } else if ("rfidCardStatus".equalsIgnoreCase(name)) {
                                        Integer.parseInt(expression.getFinalParameter().toString());
                                    }
                                }
                                // When no userId came with the sync, the signed-in account's id is
                                // used.
                                if (userId < 0 && RamStatic.valririoAccount != null) {
                                    userId = RamStatic.valririoAccount.getUserId();
                                }
                                if (!action.equalsIgnoreCase("delete")
                                        && (action.equalsIgnoreCase("insert") || action.equalsIgnoreCase("update"))) {
                                    // 绑定信息不完整时向服务端查询
                                    if (!(userId > 0 && productUid > 0 && !TextUtils.isEmpty(rfidCardEpc) || TextUtils.isEmpty(rfidCardEpc))) {
                                        tpCards.add(rfidCardEpc);
                                        needRefreshUHFAndRFIDBinding = true;
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncRfidProductBinding")) {

                        } else if (entityName.equalsIgnoreCase("SyncProductOrderAddress")) {
                            String orderNo = "", tel = "", address = "", name = "";
                            String action = item.getActionName();
                            List<Expression> list = new ArrayList<>();
                            if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                                list.addAll(item.getAssignExpressions());
                            }
                            if (item.getCondition() != null && ListUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                                list.addAll(new ArrayList<>(item.getCondition().getConditionExpressions()));
                            }
                            if (ListUtil.isNotEmpty(list)) {
                                Iterator<Expression> iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    Expression expression = iterator.next();
                                    String field = expression.getField().getName();
                                    if ("orderNo".equalsIgnoreCase(field)) {
                                        orderNo = expression.getFinalParameter().toString();
                                    } else if ("datetime".equalsIgnoreCase(field)) {
                                        expression.getFinalParameter().toString();
                                    } else if ("customerAddress".equalsIgnoreCase(field)) {
                                        address = expression.getFinalParameter().toString();
                                    } else if ("customerName".equalsIgnoreCase(field)) {
                                        name = expression.getFinalParameter().toString();
                                    } else if ("customerTel".equalsIgnoreCase(field)) {
                                        tel = expression.getFinalParameter().toString();
                                    }
                                }
                                // Only non-empty address, name and phone values overwrite the
                                // stored order, so partial updates keep the old fields.
                                if (action.equalsIgnoreCase("insert") || action.equalsIgnoreCase("update")) {
                                    ProductOrderAndItems orderAndItems = TakeoutOrderDao.getInstance().getOrderByOrderNo(orderNo);
                                    if (orderAndItems != null) {
                                        if (!TextUtils.isEmpty(address)) {
                                            orderAndItems.setCustomerAddress(address);
                                        }
                                        if (!TextUtils.isEmpty(name)) {
                                            orderAndItems.setCustomerName(name);
                                        }
                                        if (!TextUtils.isEmpty(tel)) {
                                            orderAndItems.setCustomerTel(tel);
                                        }
                                        TakeoutOrderDao.getInstance().updateOrder(orderAndItems);
                                        needRefreshSyncOrderAddress = true;
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncKdsProcessCustomCategory") || entityName.equalsIgnoreCase("SyncKdsProcessCustomProduct")) {
                            needRefreshSyncKdsProcessProduct = true;
                        } else if (entityName.equalsIgnoreCase("SyncAllocationCashier") || entityName.equalsIgnoreCase("SyncAllocationCashierItem")) {
                            needRefreshAllocationCashier = true;
                        } else if (entityName.equalsIgnoreCase("SyncAllocationParameter")) {
                            needRefreshAllocationParameter = true;
                        } else if (entityName.equalsIgnoreCase("SyncDeviceConnection")) {
                            for (Expression expression : item.getAssignExpressions()) {
                                if (expression.getField().getName().equals("version")) {
                                    try {
                                        DeviceStateReporter.addStateReportLog(Long.parseLong(expression.getSerializedParameter()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } else if ("SyncTravelToCustomerRule".equalsIgnoreCase(entityName)) {
                            config.AppSettings.loadTravelToCustomerRule();
                        } else if ("SyncCustomerPrivilegeCardRule".equalsIgnoreCase(entityName)) {
                            BusProvider.getInstance().post(new PrivilegeCardRuleEvent());
                            String json2 = "";
                            if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
                                // Only the first assigned expression is read, as the whole rule
                                // serialised as JSON.
                                json2 = item.getAssignExpressions().get(0).getSerializedParameter();
                            }
                            if (!TextUtils.isEmpty(json2)) {
                                SyncCustomerPrivilegeCardRule syncCustomerPrivilegeCardRule = JsonUtil.parseObject(json2, SyncCustomerPrivilegeCardRule.class);
                                CustomerPrivilegeCardRuleDao.INSTANCE.save(syncCustomerPrivilegeCardRule);
                                needRefreshPrivilegeCardRule = true;
                            }
                        } else if (entityName.equalsIgnoreCase("SyncTableServiceBell")) {
                            // 处理服务铃
                            SyncTableServiceBell tableServiceBell = parseTableServiceBell(item);
                            ServiceBellDispatcher.INSTANCE.dispatchServiceBell(tableServiceBell);
                        } else if ("SyncAlipayBPaasNfcMemberSetting".equals(entityName)) {
                            config.AppSettings.loadNfcMemberSetting();
                        } else if ("SyncUserPrinter".equals(entityName)) {
                            PrintConfig.userPrinters = UserPrinterTable.getInstance().getAllPrinters();
                        }
                    }

                    if (needRefreshOption) {
                        RamStatic.promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
                        Logger2.info("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(12);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshPayMethods) {
                        // The cached payment config is cleared before the pay methods are
                        // reloaded, so the reload reads fresh tables.
                        PaymentConfigDao.getInstance().clear();
                        RamStatic.reloadPayMethods();
                        RamStatic.cashierData.updatePayments();

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(18);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshCate) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(20);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshCategory) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(10);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    // The login cashier is reloaded from the database. When the coupon rules allow
                    // point exchange with exchange type 2, the exchange products are reloaded as
                    // well; otherwise they are cleared.
                    if (needRefreshCashier) {
                        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                            CashierDao cashierDao = CashierDao.getInstance();
                            ArrayList<SdkCashier> cashiers = cashierDao.query("uid=?",
                                    new String[]{"" + RamStatic.cashierData.getLoginCashier().getUid()});
                            if (cashiers.size() > 0) {
                                notifyProductAuthChanged(RamStatic.cashierData.getLoginCashier(), cashiers.get(0));
                                RamStatic.cashierData.setLoginCashier(cashiers.get(0));
                                CustomerPointRule pointRule = RamStatic.customerPointRule;
                                if (pointRule != null && pointRule.getEnablePointExchange() == 1
                                        && RamStatic.customerPointRule.getPointExchangeType() == 2) {
                                    RamStatic.customerPointExchangeProducts = CustomerPointExchangeProductDao.
                                            getInstance().queryExchangeProducts(null, null);
                                } else {
                                    RamStatic.customerPointExchangeProducts = new ArrayList<>();
                                }
                            }
                        }
                    }

                    if (needRefreshProduct) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(11);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needRefreshUserConfig) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(22);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needRefreshSecondScreenAD) {
                        String nowDateStr = DateUtil.getNowDateTime();
                        RamStatic.secondScreenAds = SecondScreenAdDao.getInstance().querySecondScreenAds(
                                "enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)",
                                new String[]{"1", nowDateStr, nowDateStr});

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(28);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needReloadProductUnits) {
                        RamStatic.loadProductUnits();
                    }

                    if (needRefreshAttribute) {
                        RamStatic.productAttributePackages = ProductAttributePackageTable.getInstance().queryList(null, null);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(14);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needRefreshCoupon) {
                        RamStatic.promotionCoupons = PromotionCouponTable.getInstance().findCoupons(null, null);
                        if (IndustryChecks.isModeOne()) {
                            RamStatic.reloadPayMethods();
                        }
                    }

                    if (needRefreshRestaurantTable) {
                        RamStatic.promotionCoupons = PromotionCouponTable.getInstance().findCoupons(null, null);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(25);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshLabelTemplate) {
                        if (config.AppSettings.weightLabelTemplate != null) {
                            LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.weightLabelTemplate);
                        }
                        if (config.AppSettings.packageLabelTemplate != null) {
                            LabelTemplateDao.getInstance().updateIsDefault(config.AppSettings.packageLabelTemplate);
                        }
                        config.AppSettings.loadLabelTemplates();
                    }
                    if (needRefreshQueueNumberRecord) {
                        RefreshEvent myEvent1 = new RefreshEvent();
                        myEvent1.setType(30);
                        BusProvider.getInstance().post(myEvent1);
                    }
                    if (needRefreshQueueNumberTypeSetting) {
                        RefreshEvent myEvent1 = new RefreshEvent();
                        myEvent1.setType(31);
                        BusProvider.getInstance().post(myEvent1);
                    }
                    if (needRefreshQueueNumberSetting) {
                        RefreshEvent myEvent1 = new RefreshEvent();
                        myEvent1.setType(34);
                        BusProvider.getInstance().post(myEvent1);
                    }
                    if (needRefreshFaceApiConfig) {
                        FaceController.faceDetectInit();
                        AiImageManager.loadCloudConfig();
                    }
                    if (needAddSelfOrderCnt) {
                        StockOccupationSyncer.syncSelfServiceOrders(selfOrderCnt);
                        notifySelfServiceOrders(selfOrderCnt);
                    }
                    if (needRefreshProductOrderRequest) {
                        List<SyncProductOrderRefundRequest> requests = ProductOrderRefundRequestTable.getInstance().queryRequests(null, null);
                        if (requests.size() > 0 && TakeoutOrderDao.getInstance().getOrderById(requests.get(0).getProductOrderId()) != null) {
                            WebOrderEvent refundEvent = new WebOrderEvent();
                            refundEvent.setType(3);
                            refundEvent.setProductOrderRefundRequests(requests);
                            BusProvider.getInstance().post(refundEvent);
                        }
                    }
                    if (needRefreshNotification) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(42);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshProductBrand) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(101);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshPetType) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(50);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshPassProduct) {
                        RamStatic.passProducts = PassProductTable.getInstance().getPassProducts();

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(51);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshChainStoreReceiveSheet) {
                        BusProvider.getInstance().post(new AcceptanceNoticeEvent());
                    }

                    if (needRefreshProductPriceSchedule) {
                        BusProvider.getInstance().post(new ProductPriceScheduleEvent());
                    }

                    if (needRefreshStoreInfo) {
                        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                        clientDisplayEvent.setType(15);
                        BusProvider.getInstance().post(clientDisplayEvent);
                    }

                    // Merge settings reload pay methods only when sale info is disabled.
                    if (needReloadPayMethodsMergeSetting && !config.AppSettings.enableSaleInfo) {
                        RamStatic.reloadPayMethods();
                    }

                    if (needRefreshSyncOrderAddress) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(55);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (needRefreshSyncKdsProcessProduct) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(57);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needRefreshAllocationCashier) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(60);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    if (needRefreshAllocationParameter) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(63);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    // tpCards holds every EPC from this definition whose binding was incomplete.
                    // They are all fetched in one request.
                    if (needRefreshUHFAndRFIDBinding && ListUtil.isNotEmpty(tpCards)) {
                        queryRfidBindings(tpCards);
                    }

                    if (needRefreshPrivilegeCardRule) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(59);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 150: {
                AppLogger.getInstance().logMessage("自助机：收到打印网单sync = " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String orderNo = jsonObject.optString("orderNo");
                    if (!TextUtils.isEmpty(orderNo) && AppSettings.isSelfRetailPrintWebOrder()) {
                        ProductOrderAndItems order = TakeoutOrderDao.getInstance().getOrderByOrderNo(orderNo);
                        if (order != null) {
                            // Only orders with delivery type 0 or 4 are printed. Other types end
                            // the sync here.
                            if (order.getDeliveryType().intValue() != 0 && order.getDeliveryType().intValue() != 4) {
                                return;
                            }
                            OrderApi.sendOrder(order);
                        } else {
                            AppLogger.getInstance().logMessage("自助机：收到打印网单sync, 查不到网单 orderNo = " + orderNo);
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.getInstance().logMessage("自助机：收到打印网单sync, parse json error = " + e.getMessage());
                }
            }
            break;
            case 199: {
                ClientIpMo ipMo = gson.fromJson(json, ClientIpMo.class);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(61);
                refreshEvent.setClientIpMo(ipMo);
                BusProvider.getInstance().post(refreshEvent);
            }
            break;
            case 10001:
                try {
                    String syncJson = sdkSync.getJson();
                    Type bodyType = new TypeToken<List<SyncPackage>>() {
                    }.getType();
                    List<SyncPackage> syncPackageList = gson.fromJson(syncJson, bodyType);
                    // All packages from one sync share this package uid. Each package also gets
                    // its own uid and starts at state 0 before the task runs.
                    long nowcreateTime = AmountUtils.generateLongId();
                    if (ListUtil.isNotEmpty(syncPackageList)) {
                        for (SyncPackage syncPackage : syncPackageList) {
                            syncPackage.setPackageUid(nowcreateTime);
                            syncPackage.setState(0);
                            syncPackage.setUid(AmountUtils.generateLongId());
                            syncPackage.setCreatedDatetime(DateUtil.getNowDateTime());
                            SyncPackageTable.INSTANCE.insert(syncPackage);
                        }
                        ServiceTaskJ5.getInstance().startTask();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 15:
            case 22:
            case 32:
            case 42:
            case 52:
            case 82:
            case 112:
            case 122:
            case 132: {// 删除
                // A removal payload lists uids only. The sync type decides which table they are
                // deleted from. Types 32, 82 and similar have no branch here and delete nothing.
                List<Long> uids = gson.fromJson(json, SdkRemovalEntity.class).getUids();
                if (syncTypeNumber == 15) {
                    for (long uid : uids) {
                        productDao.toggleEnableProduct(new SdkProduct(uid), 0);
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(11);
                    refreshEvent.setIsDelete(true);
                    refreshEvent.setUids(uids);
                    BusProvider.getInstance().post(refreshEvent);
                } else if (syncTypeNumber == 22) {
                    CategoryDao categoryDao = CategoryDao.getInstance();
                    for (long uid : uids) {
                        SyncCategory category = new SyncCategory();
                        category.setUid(uid);
                        categoryDao.deleteSdkCategory(category);
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(10);
                    refreshEvent.setIsDelete(true);
                    refreshEvent.setUids(uids);
                    BusProvider.getInstance().post(refreshEvent);
                } else if (syncTypeNumber == 42) {
                    CashierDao cashierDao = CashierDao.getInstance();
                    for (long uid : uids) {
                        cashierDao.delete(new SdkCashier(uid));
                    }
                } else if (syncTypeNumber == 52) {
                    GuiderDao guiderDao = GuiderDao.getInstance();
                    for (long uid : uids) {
                        guiderDao.delete(new SdkGuider(uid));
                    }
                    RamStatic.loadGuiders();
                } else if (syncTypeNumber == 112) {
                    for (long uid : uids) {
                        areaDao.removeArea(new SdkRestaurantArea(uid));
                        // The area cache is re-read after each delete. When no areas remain,
                        // tables of type 0 are loaded directly instead.
                        RamStatic.restaurantAreas = areaDao.queryAreas("areaType is null OR areaType=?", new String[]{"0"});
                    }
                    if (RamStatic.restaurantAreas == null || RamStatic.restaurantAreas.size() == 0) {
                        RamStatic.restaurantTables = RestaurantTableDao.getInstance().queryRestaurantTables("type=?", new String[]{"0"});
                    }
                } else if (syncTypeNumber == 122) {
                    for (long uid : uids) {
                        SdkProductAttribute attribute = new SdkProductAttribute();
                        attribute.setUid(uid);
                        attributeDao.delete(attribute);
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(14);
                    refreshEvent.setIsDelete(true);
                    BusProvider.getInstance().post(refreshEvent);
                } else if (syncTypeNumber == 132) {
                    for (long uid : uids) {
                        SdkCaseProductItem item = new SdkCaseProductItem();
                        item.setUid(uid);
                        caseProductDao.delete(item);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleSystemNotification(SyncDefinitionItem item) {
        List<Expression> assignExpressions = item.getAssignExpressions();
        if (ListUtil.isNotEmpty(assignExpressions)) {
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
            String typeNumber = "" + notification.getTypeNumber();
            switch (typeNumber) {
                case "200":
                    new EntitySyncer().onSystemNotification(notification);
                    break;
                case "500": {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(52);
                    if (!TextUtils.isEmpty(notification.getContent())) {
                        SdkSyncAppointmentContent content = JsonUtil.gson()
                                .fromJson(notification.getContent(), SdkSyncAppointmentContent.class);
                        // A type-1 appointment leaves the switch through break before posting, so
                        // no refresh event is sent for it.
                        if (content.getAppointment() != null) {
                            // 类型为1的预约不通知
                            if (content.getAppointment().getAppointmentType() == 1) {
                                break;
                            }
                            refreshEvent.setContent(content.getContent());
                            refreshEvent.setAppointment(content.getAppointment());
                            // Client type 6 also refetches today's appointments, to keep or drop
                            // this appointment's table booking.
                            if (config.AppSettings.clientType == 6) {
                                syncTableAppointment(content.getAppointment().getUid());
                            }
                        }
                    }
                    BusProvider.getInstance().post(refreshEvent);
                    break;
                }
                case "602":
                    handleProductUpdateNotification(notification);
                    break;
                default:
                    break;
            }
        }
    }

    private void syncTableAppointment(long appointmentUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryappointment");
        // The shared common parameters are copied, so adding the condition never changes them for
        // other requests.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> condition = new HashMap<>(3);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String endDateTime = today + " 23:59:59";
        condition.put("beginDateTime", today + " 00:00:00");
        condition.put("endDateTime", endDateTime);
        condition.put("timeType", 1);
        params.put("condition", condition);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    boolean notFound = true;
                    List<Appointment> appointments = JsonUtil.parseList(respondData.getRaw(), "data", Appointment.class);
                    for (Appointment appointment : appointments) {
                        if (appointment.getUid() == appointmentUid) {
                            // Only appointments that have tables are saved, but finding the uid
                            // still counts as found, so nothing is deleted.
                            if (ListUtil.isNotEmpty(appointment.getAppointmentTables())) {
                                AppointmentDao.getInstance().save(appointment);
                            }
                            notFound = false;
                        }
                    }
                    // If the appointment is absent from today's list, its local row is deleted. A
                    // failed delete is only logged.
                    if (notFound && !AppointmentDao.getInstance().deleteByUid(appointmentUid)) {
                        AppLogger.getInstance().logError("删除桌台预约信息失败");
                    }
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    private void queryProductsByUids(List<Long> uids) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryByUids");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uidList", uids);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, SdkProduct[].class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    SdkProduct[] products = (SdkProduct[]) respondData.getResult();
                    if (products != null) {
                        List<SdkProduct> productList = Arrays.asList(products);
                        if (ListUtil.isNotEmpty(productList)) {
                            for (SdkProduct product : productList) {
                                ProductDao.getInstance().saveProduct(product);
                            }
                        }
                    }
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    private void queryRfidBindings(List<String> epcs) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("rfidCardEpcs", epcs);
        ApiRequest request = new ApiRequest(url, params, null, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener((Response.Listener<ApiRespondData>) data -> onRfidBindingsQueried(data))
                .setErrorListener(error -> ignoreError(error));
    }

    private void removeItemsByEntity(List<SyncDefinitionItem> items, List<String> entityNames) {
        if (ListUtil.isNotEmpty(items) && ListUtil.isNotEmpty(entityNames)) {
            Iterator<SyncDefinitionItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (entityNames.contains(iterator.next().getEntityName())) {
                    iterator.remove();
                }
            }
        }
    }

    private void reSignin(String pwd) {
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> bodys = new HashMap<>(3);
        bodys.put("account", RamStatic.valririoAccount.getAccount());
        bodys.put("terminalType", 200);
        bodys.put("clientDeviceUid", ClickGuard.getDeviceId());

        String tag = tagPrefix + "auth/user/signin/";
        // The request body is signed with the new password. The password is stored only after a
        // successful reply.
        String signatural = CryptoUtil2.sign(JsonUtil.gson().toJson(bodys), pwd);
        ApiRequest request = new ApiRequest(url, bodys, null, tag, signatural);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(new Response.Listener<ApiRespondData>() {

            @Override
            public void onResponse(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(respondData.getRaw());
                        String tocken = jsonObject.getString("token");
                        ValririoTocken valririoToken = JsonUtil.gson().fromJson(tocken, ValririoTocken.class);

                        RamStatic.valririoAccount.setValririoTocken(valririoToken);
                        RamStatic.valririoAccount.setPassword(pwd);
                        AppSettings.saveSyncAccount(RamStatic.valririoAccount);

                        AppSettings.setUpdateStorePassword(false);
                    } catch (Exception e) {
                        // Any failure leaves the update-password flag set, so the change is still
                        // pending.
                        AppSettings.setUpdateStorePassword(true);
                    }
                } else {
                    AppSettings.setUpdateStorePassword(true);
                }
            }
        }).setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppSettings.setUpdateStorePassword(true);
            }
        });
    }

    private void saveHandoverTicket(String ticketUid) {
        // Handover receipt data and optional printing apply only in industry modes one and two.
        if (config.AppSettings.posMode == 2 || IndustryChecks.isModeOne()) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid});
            if (ListUtil.isNotEmpty(tickets)) {
                Ticket ticket = tickets.get(0);
                SdkTicket sdkTicket = ticket.getSdkTicket();
                long uid = sdkTicket.getUid();
                List<SdkTicketItem> ticketItems = TicketItemDao.getInstance().searchItems("ticketUid=?", new String[]{"" + uid});
                RamStatic.cashierData.saveReceiptData(false, false, sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(),
                        sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), CheckoutTicket.getPromotionPassProductDatasByItems(ticketItems),
                        sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount());
                PrinterManager printerManager = PrinterManager.getInstance();
                List<Product> products = new ArrayList<>();
                for (SdkTicketItem ticketItem : ticketItems) {
                    products.add(SellingManager.ticketItemToProduct(ticketItem));
                }
                TicketSyncUtil.updateProductStock(products, true);
                if (config.AppSettings.printH5PayTicket) {
                    TicketReceiptBuilder receiptBuilder = new TicketReceiptBuilder(ticket, products, 0, null);
                    receiptBuilder.setOrderSourceName(OrderApi.getOrderSourceName(ticket.getOrderSource()));
                    printerManager.addJob(receiptBuilder);
                }
            }
        }
    }

    private void saveTicketAdd(SdkTicketAdd ticketAdd, SdkCustomer customer) {
        TicketDao.getInstance().insertTicketAdd(ticketAdd, customer);
        TicketItemDao.getInstance().insertAddItems(ticketAdd.getTicketItems(), ticketAdd.getUid(), ticketAdd.getDatetime());
        // Without handover data, the ticket is still saved but not counted toward the handover.
        if (RamStatic.cashierData != null) {
            saveHandoverTicket(String.valueOf(ticketAdd.getUid()));
        } else {
            AppLogger.getInstance().logError("交接班数据还未初始化，无法统计! sn:", ticketAdd.getSn());
        }
    }

    private void handleQueueNumberRecord(SyncDefinitionItem item) {
        if ("update".equals(item.getActionName())) {
            for (Expression expression : item.getAssignExpressions()) {
                String name = expression.getField().getName();
                boolean isCallTimes = "callTimes".equals(name);
                if ("numberStatus".equals(name) || isCallTimes) {
                    // 叫号次数变化或状态为3时通知刷新
                    if (isCallTimes || "3".equals(expression.getFinalParameter().toString())) {
                        for (ConditionExpression conditionExpression : item.getCondition().getConditionExpressions()) {
                            if ("uid".equals(conditionExpression.getField().getName())) {
                                List<Long> uids = new ArrayList<>();
                                uids.add((Long) conditionExpression.getFinalParameter());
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
            }
        }
    }

    private void handleLogisticsOrderSync(SyncDefinitionItem item) {
        boolean isCanceled = false;
        boolean isFinished = false;

        List<Expression> assignExpressions = item.getAssignExpressions();
        for (Expression expr : assignExpressions) {
            if ("currentStatus".equals(expr.getField().getName())) {
                String status = expr.getFinalParameter().toString();
                // A status of -1 or 2 means canceled and 100 means finished. Only the first
                // currentStatus field is read.
                if ("-1".equals(status) || "2".equals(status)) {
                    isCanceled = true;
                } else if ("100".equals(status)) {
                    isFinished = true;
                }
                break;
            }
        }

        if (isCanceled || isFinished) {
            for (Expression expr : assignExpressions) {
                if ("logisticsOrderUid".equals(expr.getField().getName())) {
                    String orderNo = expr.getFinalParameter().toString();

                    if (isCanceled) {
                        List<ProductOrderAndItems> items = TakeoutOrderDao.getInstance()
                                .queryOrdersLimit(
                                        "logisticsOrderUid=?",
                                        new String[]{"" + orderNo},
                                        1
                                );
                        // A canceled logistics order is marked state -1 and type 2 locally, unless
                        // the order is in state 3 or its logistics type is 1.
                        if (ListUtil.isNotEmpty(items) && items.get(0).getState().intValue() != 3) {
                            ProductOrderAndItems item1 = items.get(0);
                            if (item1.getLogisticsOrderType() != 1) {
                                item1.setState(-1);
                                item1.setLogisticsOrderType(2);
                                TakeoutOrderDao.getInstance().updateOrder(item1);

                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setType(37);
                                BusProvider.getInstance().post(refreshEvent);
                            }
                        }
                    }

                    // 签收后重新从服务端获取订单状态
                    if (isFinished) {
                        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance()
                                .queryOrdersLimit(
                                        "logisticsOrderUid=?",
                                        new String[]{"" + orderNo},
                                        1
                                );
                        if (ListUtil.isNotEmpty(orders)) {
                            ProductOrderAndItems item1 = orders.get(0);
                            // On finish, the order state is taken from the server rather than from
                            // the sync.
                            OrderApi.sendShippingRequest(item1.getOrderNo(), 5,
                                    new ApiCallback() {
                                        @Override
                                        public void success(ApiRespondData apiRespondData) {
                                            if (apiRespondData.isSuccess()) {
                                                OrderStateResult stateResult = (OrderStateResult) apiRespondData.getResult();
                                                item1.setState(stateResult.getState());

                                                TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
                                                takeoutOrderDao.updateStateById(item1.getId(), item1.getState());

                                                RefreshEvent refreshEvent = new RefreshEvent();
                                                refreshEvent.setContent(orderNo);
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
        }
    }

    /**
     * 处理系统广播
     */
    public void handleSystemBroadcast(SyncDefinitionItem item) {
        List<Expression> expressionList = item.getAssignExpressions();
        boolean isUidExist = false;
        // 更新为已读
        for (Expression expression : expressionList) {
            if ("uid".equals(expression.getField().getName())) {
                long id = (long) expression.getFinalParameter();
                SystemBroadcastDao systemBroadcastDao = SystemBroadcastDao.getInstance();
                List<SystemBroadcast> systemBroadcastList = systemBroadcastDao.queryBroadcasts("uid=?",
                        new String[]{String.valueOf(id)}
                );
                SystemBroadcast systemBroadcast = systemBroadcastList.get(0);
                // A broadcast already read means this sync was handled before, so no new-broadcast
                // prompt is shown. Otherwise it is marked read, and its content is shown once.
                if (systemBroadcast.getHasPlay() == 1) {
                    isUidExist = true;
                    break;
                }
                systemBroadcast.setHasPlay(1);
                systemBroadcastDao.updateBroadcast(systemBroadcast);
                break;
            }
        }
        //已经存在该广播了，就不用重复处理
        if (isUidExist) {
            return;
        }
        // 提示用户系统有新的广播
        for (Expression expression : expressionList) {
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

    @Nullable
    private static String extractOrderNo(List<Expression> assignExpressions) throws JSONException {
        for (Expression expression : assignExpressions) {
            if ("content".equalsIgnoreCase(expression.getField().getName())) {
                // The content field holds a JSON object, and its orderNo value is returned.
                // Without a content field, the result is null.
                return (String) new JSONObject((String) expression.getParameter()).get("orderNo");
            }
        }
        return null;
    }

    private SyncTableServiceBell parseTableServiceBell(SyncDefinitionItem item) {
        long uid = 0;
        String tableSortCode = null;
        String syncTime = null;
        String serviceTime = null;

        for (Expression expression : item.getAssignExpressions()) {
            String argName = expression.getField().getName();
            if ("uid".equalsIgnoreCase(argName)) {
                uid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("tableNo".equalsIgnoreCase(argName)) {
                tableSortCode = expression.getFinalParameter().toString();
            } else if ("syncTime".equalsIgnoreCase(argName)) {
                syncTime = expression.getFinalParameter().toString();
            } else if ("serviceItems".equalsIgnoreCase(argName)) {
                serviceTime = expression.getFinalParameter().toString();
            }
        }

        SyncTableServiceBell bell = new SyncTableServiceBell();
        bell.setUid(uid);
        bell.setTableNo(tableSortCode);
        bell.setSyncTime(syncTime);
        bell.setServiceItems(serviceTime);

        return bell;
    }

    private void syncConfigFlags(SyncDefinitionItem item) {
        String configTypeNumber = null;
        if ("update".equals(item.getActionName())) {
            Condition condition = item.getCondition();
            if (condition.getConditionExpressions() != null) {
                for (ConditionExpression expression : condition.getConditionExpressions()) {
                    if ("configTypeNumber".equals(expression.getField().getName())) {
                        configTypeNumber = expression.getFinalParameter().toString();
                        break;
                    }
                }
            }
        } else if ("insert".equals(item.getActionName())) {
            for (Expression expression : item.getAssignExpressions()) {
                if ("configTypeNumber".equals(expression.getField().getName())) {
                    configTypeNumber = expression.getFinalParameter().toString();
                    break;
                }
            }
        }
        // A reload happens when the config number is one of the entries in this comma-separated list.
        if (configTypeNumber != null && Arrays.asList("1323,1324,1325,1336,1326,1341".split(",")).contains(configTypeNumber)) {
            config.AppSettings.loadUserConfigByTypeNumber(configTypeNumber);
        }
    }

    private void notifySelfServiceOrders(int count) {
        if (IndustryChecks.isSelfServiceMode() && count > 0) {
            if (OptionsStore.getStringOrDefault("selfServiceOrderVoiceEnabled", "0").equals("1")) {
                SpeechPlayer.playSoundEffect(ManagerApp.getInstance(), cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.raw.new_order);
            }
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(32);
            refreshEvent.setSelfServiceOrderCnt(count);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    private void handleHangPayment(SyncDefinitionItem item) {
        long vallaDorUid = 0;
        int payMethodCode = 0;
        String payMethod = null;
        int userId = 0;
        long customerUid = 0;
        String localOrderNo = null;
        BigDecimal payAmount = null;
        String payTime = null;
        String externalOrderNo = null;
        Iterator<Expression> iterable = item.getAssignExpressions().iterator();
        while (iterable.hasNext()) {
            Expression expression = iterable.next();
            String argName = expression.getField().getName();
            if ("vallaDorUid".equalsIgnoreCase(argName)) {
                vallaDorUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("payMethodCode".equalsIgnoreCase(argName)) {
                payMethodCode = Integer.parseInt(expression.getSerializedParameter());
                // The display name is looked up among all pay methods by code. When no code
                // matches, it stays null.
                for (SdkCustomerPayMethod payMethod1 : RamStatic.sdkPayMethods) {
                    if (payMethod1.getCode().intValue() == payMethodCode) {
                        payMethod = payMethod1.getDisplayName();
                        break;
                    }
                }
            } else if ("userId".equalsIgnoreCase(argName)) {
                userId = Integer.parseInt(expression.getSerializedParameter());
            } else if ("payAmount".equalsIgnoreCase(argName)) {
                payAmount = AmountUtils.parseDecimalOrZero(expression.getSerializedParameter());
            } else if ("customerUid".equalsIgnoreCase(argName)) {
                customerUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("localOrderNo".equalsIgnoreCase(argName)) {
                localOrderNo = expression.getFinalParameter().toString();
            } else if ("payTime".equalsIgnoreCase(argName)) {
                payTime = expression.getFinalParameter().toString();
            } else if ("externalOrderNo".equalsIgnoreCase(argName)) {
                if (expression.getFinalParameter() != null) {
                    externalOrderNo = expression.getFinalParameter().toString();
                }
            }
        }
        HangPaymentInfo hangPayment = new HangPaymentInfo();
        hangPayment.setUserId(userId);
        hangPayment.setCustomerUid(customerUid);
        hangPayment.setVallaDorUid(vallaDorUid);
        hangPayment.setLocalOrderNo(localOrderNo);
        hangPayment.setPayAmount(payAmount);
        hangPayment.setPayTime(payTime);
        hangPayment.setPayMethodCode(payMethodCode);
        hangPayment.setPayMethod(payMethod);
        hangPayment.setExternalOrderNo(externalOrderNo);
        // Mode zero pays the pending order directly, only when retail pricing is on, and the
        // helper is created once on demand. Other modes update the hang receipt and post a hang
        // event carrying the payment.
        if (IndustryChecks.isModeZero()) {
            if (config.AppSettings.enableRetailPrice) {
                if (paymentStore == null) {
                    paymentStore = new PendingOrderCheckoutHelper();
                }
                paymentStore.payOnlineVallaDor(hangPayment);
            }
        } else {
            String msg = JsonUtil.gson().toJson(hangPayment);
            HangReceiptManager.updatePayStatus(vallaDorUid, msg, hangPayment.getPayMethodCode());
            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(8);
            hangEvent.setResult(112233);
            hangEvent.setVallaDorUid(vallaDorUid);
            hangEvent.setMsg(msg);
            hangEvent.setHangPaymentInfo(hangPayment);
            BusProvider.getInstance().post(hangEvent);
        }
    }

    private void handleProductUpdateNotification(SdkSystemNotification notification) {
        String content = notification.getContent();
        Logger2.verbose("synchelper, content>>>", content);
        // The notification content is a JSON array of product uids. Those products are fetched and
        // upserted.
        queryProductsByUids(JsonUtil.gson().fromJson(content, new TypeToken<ArrayList<Long>>() {
        }.getType()));
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        Logger2.info("SyncHelper onHttpRespond: " + data.getRaw());
        String tag = data.getTag();
        if (tag == null) {
            return;
        }
        if (data.isSuccess()) {
            // A query-by-key reply is applied off the calling thread. Each sync is applied with
            // isByKey = true, and its record is then moved to state 1 so the confirm timer will
            // pick it up.
            if (tag.equals(tagPrefix + tagQueryByEntityKeys)) {
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.debug("dev", "TAG_QUERY_SYNC_BY_ENTITY_KEYS");
                        List<SdkSync> list = JsonUtil.parseList(data.getRaw(), "data", SdkSync.class);
                        // Each fetched sync is applied in list order.
                        synchronized (SyncHelper.this) {
                            for (SdkSync sync : list) {
                                applySync(sync, true);
                                SyncRecordDao.getInstance().updateState(sync.getKey(), 1);
                            }
                        }
                    }
                });
            } else if (tag.equals(tagPrefix + tagPollInit)) {
                SyncPollInitData pollInitData = (SyncPollInitData) data.getResult();
                if (pollInitData != null) {
                    AppSettings.setMaxSizeOfQuerySyncByEntityKeys(pollInitData.getMaxSizeOfQuerySyncByEntityKeys());
                    AppSettings.setPostBackKey(pollInitData.getPostBackKey());

                    // Both timers start only after poll init has stored the page size and the
                    // post-back key.
                    startKeyQueryTimer();
                    startConfirmTimer();
                }
            } else if (tag.equals(tagPrefix + tagQueryEntityKeys)) {
                SyncEntityKeys syncEntityKeys = (SyncEntityKeys) data.getResult();
                Logger2.debug("dev", "syncEntityKeys ====== getNeedQueryNextPage  " + syncEntityKeys.getNeedQueryNextPage());
                List<SyncEntityKeys.SyncEntityKeysBean> list = syncEntityKeys.getSyncEntityKeys();
                if (ListUtil.isNotEmpty(list)) {
                    int listSize = list.size();
                    List<SdkSyncRecord> recordList = new ArrayList<>(listSize);
                    for (SyncEntityKeys.SyncEntityKeysBean bean : list) {
                        // Keys already at state 1 (applied through a key query) are not recorded
                        // or queried again. Only keys with no state-1 record get a new state-0
                        // record and are fetched.
                        List<SdkSyncRecord> recordDone = SyncRecordDao.getInstance().queryRecords("key=? AND state=?", new String[]{
                                bean.getKey(), "1"
                        });

                        if (recordDone.size() == 0) {
                            SdkSyncRecord syncRecord = new SdkSyncRecord();
                            syncRecord.setDatetime(bean.getDatetime());
                            syncRecord.setState(0);
                            syncRecord.setKey(bean.getKey());
                            syncRecord.setCreateDate(DateUtil.getNowDateTime());
                            SyncRecordDao.getInstance().insertRecord(syncRecord);

                            recordList.add(syncRecord);
                        }
                    }

                    int size = recordList.size();
                    int maxSize = AppSettings.getMaxSizeOfQuerySyncByEntityKeys();
                    // When more new keys arrive than the server allows per query, they are sent in
                    // full batches of maxSize plus one remainder batch. For example, 25 keys with
                    // a maxSize of 10 give x = 2 batches (0–10 and 10–20) and y = 5, which go in a
                    // last batch (20–25).
                    if (size > maxSize) {
                        int n;
                        int x = n = size / maxSize;
                        int y = size % maxSize;
                        for (int i = 0; i < x; i++) {
                            int indexFrom = maxSize * i;
                            int indexTo = maxSize * (i + 1);
                            // These bounds checks keep subList within recordList. recordList never
                            // shrinks here, so they hold for every full batch.
                            if (recordList.size() >= indexTo && indexFrom <= indexTo) {
                                postSyncKeysQuery(recordList.subList(indexFrom, indexTo));
                            }
                        }
                        if (y != 0) {
                            int indexFrom = maxSize * n;
                            int indexTo = size;
                            if (recordList.size() >= indexTo && indexFrom <= indexTo) {
                                postSyncKeysQuery(recordList.subList(indexFrom, indexTo));
                            }
                        }
                    } else {
                        postSyncKeysQuery(recordList);
                    }
                }

                // 保存PostBackKey
                AppSettings.setPostBackKey(syncEntityKeys.getPostBackKey());
                // 如果服务端表示还有数据需要继续从服务端读取就立即读取第二页
                if (syncEntityKeys.getNeedQueryNextPage() == 1) {
                    queryEntityKeys();
                }
            } else if (tag.equals(tagPrefix + tagAddConfirmed) && ListUtil.isNotEmpty(pendingRecords)) {
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        for (SdkSyncRecord record : pendingRecords) {
                            record.setState(2);
                            SyncRecordDao.getInstance().updateRecord(record);
                        }
                    }
                });
            }
        }
    }

    public void requestPollInit() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/getSyncPollInitData");
        String tag = tagPrefix + tagPollInit;
        Map<String, Object> objectMap = new HashMap<>(ApiConfig.commonParams);
        ApiRequest request = new ApiRequest(url, objectMap, SyncPollInitData.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    // 定时轮循
    public void startPolling() {
        if (config.AppSettings.enableSkipInput) {
            // Without a stored post-back key, polling first calls init. Init then starts the
            // timers. Otherwise the timers start directly, unless they are already running.
            if (TextUtils.isEmpty(AppSettings.getPostBackKey())) {
                getInstance().requestPollInit();
            } else if (!getInstance().isRunning()) {
                getInstance().startKeyQueryTimer();
                getInstance().startConfirmTimer();
            }
        }
    }

    public void startConfirmTimer() {
        running = true;
        // Timers run as daemon threads and fire at once, then repeat each period: 10 minutes for
        // confirm and 5 minutes for key query. unregister cancels them and clears running.
        if (confirmTimer != null) {
            confirmTimer.cancel();
        }
        confirmTimer = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (running) {
                    pendingRecords.clear();
                    // The list is replaced, not refilled, with every state-1 record. The confirm
                    // request and its success handler both work on this same list.
                    pendingRecords = SyncRecordDao.getInstance().queryRecords("state=?", new String[]{"1"});

                    postConfirmedRecords();
                }
            }
        };

        confirmTimer.schedule(task, 0, confirmPeriod);
    }

    public boolean isRunning() {
        return running;
    }

    public void startKeyQueryTimer() {
        running = true;
        if (keyQueryTimer != null) {
            keyQueryTimer.cancel();
        }
        keyQueryTimer = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (running) {
                    queryEntityKeys();
                }
            }
        };
        keyQueryTimer.schedule(task, 0, keyQueryPeriod);
    }

    public void postSyncKeysQuery(List<SdkSyncRecord> recordList) {
        if (ListUtil.isNotEmpty(recordList)) {
            List<String> entityKeys = new ArrayList<>(recordList.size());
            for (SdkSyncRecord record : recordList) {
                entityKeys.add(record.getKey());
            }

            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/querySyncByEntityKeys");
            String tag = tagPrefix + tagQueryByEntityKeys;
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("entityKeys", entityKeys);
            ApiRequest request = new ApiRequest(url, params, null, tag);
            ManagerApp.getRequestQueue().add(request);
        }
    }

    public void queryEntityKeys() {
        String androidPostBackKey = AppSettings.getPostBackKey();
        Logger2.debug("dev", " 11111111111111111querySyncEntityKeys postBackKey ======== " + androidPostBackKey);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/querySyncEntityKeys");
        String tag = tagPrefix + tagQueryEntityKeys;
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("postBackKey", androidPostBackKey);
        ApiRequest request = new ApiRequest(url, params, SyncEntityKeys.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public void applySyncs(List<SdkSync> syncs) {
        if (ListUtil.isEmpty(syncs)) {
            return;
        }
        // 按顺序同步
        synchronized (this) {
            for (SdkSync sdkSync : syncs) {
                applySync(sdkSync, false);
            }
        }
    }

    public void updateFlowSyncCount() {
        int count = SyncTable.getInstance().countSyncs("confirmed=?", new String[]{"0"});
        RamStatic.messageData.setMsgFlowSyncCount(count);
    }

    public void postConfirmedRecords() {
        Logger2.debug("dev", "=======================addSyncConfirmed===============");
        if (ListUtil.isNotEmpty(pendingRecords)) {
            List<String> entityKeys = new ArrayList<>(pendingRecords.size());
            for (SdkSyncRecord record : pendingRecords) {
                entityKeys.add(record.getKey());
            }

            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/addSyncConfirmed");
            String tag = tagPrefix + tagAddConfirmed;
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("deviceNumber", ClickGuard.getDeviceId());
            params.put("entityKeys", entityKeys);

            ApiRequest request = new ApiRequest(url, params, null, tag);
            ManagerApp.getRequestQueue().add(request);
        }
    }

    private static void ignoreError(VolleyError e) {
    }

    public void dispatchAiCmd(BeldaVoCmd beldaVoCmd) {
        if ("get_train_data".equals(beldaVoCmd.getCmd())) {
            AiImageManager.zipAndUploadLocalImages(beldaVoCmd.getUid());
        } else if ("del_train_data".equals(beldaVoCmd.getCmd())) {
            AiImageManager.deleteCalcRodsProducts(beldaVoCmd.getUid(), beldaVoCmd.getParam());
        } else if ("add_train_data".equals(beldaVoCmd.getCmd())) {
            AiImageManager.downloadImagesRecursive(beldaVoCmd, beldaVoCmd.getParam(), new ArrayList<>());
        }
    }

    /**
     * 处理AI相关的推送消息
     *
     * @param notifyMessage
     */
    public void handleAiNotify(NotifyMessage notifyMessage) {
        if (notifyMessage == null) {
            return;
        }
        String messageContent = notifyMessage.MessageContent;
        if (!StringUtil2.hasText(messageContent)) {
            return;
        }
        Logger2.info("ai---->dealAiManagement = " + messageContent);
        BeldaVoCmd beldaVoCmd = JsonUtil.parseObject(messageContent, BeldaVoCmd.class);
        if (beldaVoCmd == null) {
            return;
        }
        if ("save_menu".equals(beldaVoCmd.getCmd())) {
            if (AiImageManager.isCalcRods2Mode()) {
                if (ListUtil.isNotEmpty(beldaVoCmd.getParam())) {
                    Logger2.info("ai---->notifyMessage.InsertDate = " + notifyMessage.InsertDate);
                    // The date part before "T" is kept, with its dashes removed to form yyyyMMdd.
                    // It is stored followed by each parameter and a trailing comma.
                    String dataTime = notifyMessage.InsertDate.split("T")[0];
                    dataTime = dataTime.replace("-", "");
                    Logger2.info("ai---->notifyMessage.InsertDate = " + notifyMessage.InsertDate + "   dataTime = " + dataTime);
                    StringBuffer sb = new StringBuffer();
                    sb.append(dataTime + ",");
                    for (String str : beldaVoCmd.getParam()) {
                        sb.append(str);
                        sb.append(",");
                    }
                    Logger2.info("ai---->sb = " + sb.toString());
                    AppSettings.setTodayMenuValue(sb.toString());
                } else {
                    // An empty parameter list clears today's menu.
                    AppSettings.setTodayMenuValue(null);
                }
                AiImageManager.loadTodayMenuBarcodes();
            }
            return;
        }

        // Apart from save_menu, commands are handled only on the device named in the message.
        boolean isMine = ClickGuard.getDeviceId().equals(notifyMessage.DeviceUid);
        if (!isMine) {
            return;
        }
        if ("del_fresh_mapping".equals(beldaVoCmd.getCmd())) {
            List<AiFreshMapping> aiFreshMappings = beldaVoCmd.getAiFreshMapping();
            if (ListUtil.isNotEmpty(aiFreshMappings)) {
                for (AiFreshMapping aiFreshMapping : aiFreshMappings) {
                    AiFreshMappingDao.getInstance().deleteMapping(aiFreshMapping.getDetectResult(), aiFreshMapping.getClickResult());
                }
            }
            return;
        }

        AppLogger.getInstance().logMessage("收到AI相关sync请求：" + beldaVoCmd.getCmd());

        if (AiImageManager.isCalcRods2Mode()) {
            LearnedListDao.getInstance().insert(notifyMessage, beldaVoCmd.getUid(), 0);
            dispatchAiCmd(beldaVoCmd);
            return;
        }

        if (!AiImageManager.isAnyAiMode()) {
            AiDeviceService.reportResult(beldaVoCmd.getUid(), 30, "客户端当前模式：" + config.AppSettings.clientModeName + "不支持该操作");
            return;
        }

        // A study-list or train-data command is not stored again while a recent record already
        // holds any of these commands.
        boolean isDuplicate = false;
        if ("get_study_list".equals(beldaVoCmd.getCmd()) ||
                "get_train_data".equals(beldaVoCmd.getCmd()) ||
                "update_study_list".equals(beldaVoCmd.getCmd())
        ) {
            ArrayList<LearnedListManagement> learnedListManagementList = LearnedListDao.getInstance().queryRecent();
            if (ListUtil.isNotEmpty(learnedListManagementList)) {
                for (LearnedListManagement learnedListManagement : learnedListManagementList) {
                    String learnedJson = learnedListManagement.getJson();
                    if (learnedJson != null &&
                            (learnedJson.contains("get_study_list") || learnedJson.contains("get_train_data") ||
                                    learnedJson.contains("update_study_list"))) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
        }

        if (!isDuplicate) {
            LearnedListDao.getInstance().insert(notifyMessage, beldaVoCmd.getUid(), 0);
        }
        // With recognition not running, the stored command waits. Only study-list and train-data
        // commands report the wait with code 10.
        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
            if ("get_study_list".equals(beldaVoCmd.getCmd()) ||
                    "get_train_data".equals(beldaVoCmd.getCmd())) {
                AiDeviceService.reportResult(beldaVoCmd.uid, 10, "本地识别未启动，等待识别启动后执行");
            }
        } else {
            LearnedListDao.getInstance().syncNext();
        }
    }

    public void uploadAllDebugData() {
        LogUploader.archiveDatabase();
        LogUploader.archiveSharedPrefs();
        LogUploader.archiveAllLogs();
        LogUploader.requestUpload();
    }

    public void uploadDebugData(String type) {
        String lowerType = type.toLowerCase();
        if ("sp".equals(lowerType)) {
            LogUploader.archiveSharedPrefs();
        } else if ("log".equals(lowerType)) {
            LogUploader.archiveAllLogs();
        } else if (type.startsWith("db")) {
            if (type.equals("db")) {
                LogUploader.archiveDatabase();
            } else {
                // A type of the form "db-<table>" exports one table to a text file, uploads it,
                // and deletes the file.
                String tableName = type.replace("db-", "");
                try {
                    if (DatabaseHelper.exportTable(tableName)) {
                        String filePath = StoragePaths.tempDir + tableName + ".txt";
                        LogUploader.archiveLogFile(filePath);
                        new File(filePath).delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUploader.requestUpload();
    }

    public void handleNewWebOrders(NotifyMessageDetail detail) {
        AppLogger.getInstance().logMessage("接收网单开关：", AppSettings.isSelfOrderReceiveSwitch());
        // New web orders are taken in only when the flavor, industry, block, display-mode and
        // receive settings allow it. Menu-grid mode receives them even when receiving is switched
        // off.
        if (!"elc".equals(config.AppSettings.flavor) && !IndustryChecks.isWebOrderExcluded()
                && (!"tyro".equals(config.AppSettings.flavor) || !config.AppSettings.enableSaleInfo)
                && !"selfhelpH5".equals(config.AppSettings.flavor) && !DeviceUtil.isOverseas()
                && !config.AppSettings.isCustomerDisplayMode() && !config.AppSettings.isKdsMode()
                && (AppSettings.isSelfOrderReceiveSwitch() || config.AppSettings.enableMenuGrid)) {
            List<NotifyData> detailData = detail.getDetailData();
            if (ListUtil.isNotEmpty(detail.getDetailData())) {
                for (NotifyData notifyData : detailData) {
                    List<SdkSocketOrder> orders = JsonUtil.gson().fromJson(notifyData.getMessageContent(), NewPendingWebOrder.class)
                            .getOrders();
                    AppLogger.getInstance().logMessage("接收到的网单数量：",
                            orders == null ? "null" : Integer.valueOf(orders.size()));
                    if (ListUtil.isNotEmpty(orders)) {
                        Iterator<SdkSocketOrder> iterator = orders.iterator();
                        while (iterator.hasNext()) {
                            SdkSocketOrder order = iterator.next();
                            // Orders from unsupported sources, and orders whose id already exists
                            // locally, are removed before conversion.
                            if (!OrderApi.isSourceEnabled(order.getOrderSource())) {
                                iterator.remove();
                                continue;
                            }
                            if (TakeoutOrderDao.getInstance().countOrders("id=?", new String[]{"" + order.getId()}) > 0) {
                                iterator.remove();
                            }
                        }
                        AppLogger.getInstance().logMessage("去重之后的网单数量：", orders.size());
                        if (orders.size() > 0) {
                            List<ProductOrderAndItems> orderAndItemsList = OrderApi.convertSocketOrders(orders);
                            AppLogger.getInstance().logMessage("网单转成ProductOrderAndItems数量： ",
                                    orderAndItemsList == null ? "NULL" : Integer.valueOf(orderAndItemsList.size()));
                            if (ListUtil.isNotEmpty(orderAndItemsList)) {
                                List<ProductOrderAndItems> newOrders = OrderApi.autoProcessOrders(orderAndItemsList, null, null);
                                if (newOrders.size() > 0) {
                                    OrderApi.saveOrders(newOrders);
                                    StockOccupationSyncer.uploadOrderOccupations(newOrders);
                                    WebOrderEvent webOrderEvent = new WebOrderEvent();
                                    webOrderEvent.setProductOrderAndItems(newOrders);
                                    BusProvider.getInstance().post(webOrderEvent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
