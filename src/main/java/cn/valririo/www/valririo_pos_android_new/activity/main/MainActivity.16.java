package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import annotation.Subscribe;
import app.adapter.ScaleProductResolver;
import app.adyen.JalsaLioKt;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import app.checkout.discount.PromotionCouponUtils;
import app.config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.ProductFlowDao;
import app.log.AppLogger;
import app.main.reminder.SessionHolder;
import app.net.ApiConfig;
import app.net.ApiRequest;
import app.order.OrderLoader;
import app.selling.SellingManager;
import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;
import app.ui.ResourceUtil;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutPaymentKt;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.TuangouCouponKt;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import customer.request.CustomerApiKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import log.Logger2;

public class MainActivity extends BaseActivity {
    public static String MODE_KEY = "mode";
    private long lastActionTime;
    private Timer checkSyncTimer;
    private TimerTask checkSyncTask;
    private boolean syncing;
    private LoadingDialog loadingDialog;
    public boolean autoCommit = true;
    private int maxRows;
    private ScaleProductResolver flowFragmentHolder;
    private int eleDowngradeSoundId;
    private SessionHolder hangHelper2;
    private int alarmSoundId;
    private long lastAlarmSoundTime = 0;
    private TableHangHelper hangHelper;

    private int currentPage = 0;

    private boolean orderLoaded;

    private String flowRemark;
    private String company;
    private boolean hasMemberPrice;
    public String[] menuKeys;    //可以记录多张图片的key
    private boolean couponsDone = false;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private SdkCustomerPayMethod payMethod;
    private String onlinePayCode;
    private BigDecimal payAmount;
    private OrderLoader cashHelper;
    private boolean authPending = false;
    private boolean customerFound = false;
    private int downloadStep;
    public int lastMenuIndex;

    private int fieldW;
    private int selectedIndex = -1;
    SellingManager customerHelper;
    BigDecimal totalAmount;
    private MutiCodeToCustomer multiCodeCustomer = null;
    /**
     * Re-posts itself every 120000 ms (two minutes) until idleFlag is set, then clears once and
     * stops rescheduling.
     */
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {      //空闲时清理，否则两分钟后再检查
            if (idleFlag) {
                clearSdkCategory();
            } else {
                postIdleCheck(120000);
            }
        }
    };

    {
        // -1 means web order events are handled. Any other value makes onWebOrderEvent return
        // early.
        fieldW = -1;
    }

    private boolean checkingStock;
    private int retryCount = 0;
    private boolean initFlagA = AppSettings.enableStrictLogin;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLogger.getInstance().info("onTrimMemory level = " + level);
        Logger2.info("dev------>" + "onTrimMemory level = " + level);
        String result = null;
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE://5
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW://10
                result = "应用程序正常运行，并且不会被杀掉，但是目前内存已经非常低了";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL://15
                result = "程序仍然正常运行，但是系统已经根据LRU缓存规则杀掉大部分缓存进程";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND://40
                result = "内存已经很低，系统准备开始根据LRU缓存清理进程，处于缓存列表最近位置，不太可能被清理";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE://60
                result = "内存已经很低，程序处于LRU缓存列表中间位置";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE://80
                result = "内存已经很低，程序处于LRU缓存列表最边缘";
                break;
        }
        // Levels not listed in the switch, such as UI_HIDDEN, are not logged a second time.
        if (result != null) AppLogger.getInstance().info(result);
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent productItemEvent) {
        Logger2.info("onAcceptanceNoticeEvent");
        onPriceScheduleEvent(productItemEvent);
    }

    @Override
    public void onUserInteraction() {
        Logger2.info("ActivityMain onUserInteraction");
        lastActionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent) {

        // Events are ignored unless fieldW is still -1.
        if (fieldW != -1) return;

        Logger2.info("onWebOrderEvent");

        //退单
        if (webOrderEvent.getType() == 3) {
            if (app.settings.AppSettings.isPlayTakeoutOrderCancelVoice()) {
                playSoundByType(alarmSoundId);
            }

            if (currentFragment == null || currentFragment.getClass() != TakeOutRefundFragment.class) {
                showWebOrderRefundDialog(webOrderEvent);
            }

            // Events that come from this device only replace an existing saved record; remote
            // events always overwrite it.
            if (app.settings.AppSettings.getLookWebOrderDialog() == null
                    || !webOrderEvent.isLocalSend()) {
                app.settings.AppSettings.saveLookWebOrderDialog(webOrderEvent, System.currentTimeMillis());
            }
        }

        //配送员取消配送
        else if (webOrderEvent.getType() == 11) {
            showNotification(getString(R.string.web_order_cancel_by_rider));
        }

        //新网络订单
        else if (webOrderEvent.getType() == 0) {
            List<ProductOrderAndItems> productOrderAndItems = webOrderEvent.getProductOrderAndItems();
            if (ListUtils.isNotEmpty(productOrderAndItems)) {
                playOrderSound(productOrderAndItems.get(0));
            }

            // Only an active TakeOutOrderFragment receives the event directly. The notice below is
            // shown whatever screen is current.
            if (currentFragment != null && currentFragment.getClass() == TakeOutOrderFragment.class && currentFragment.isActive()) {
                TakeOutOrderFragment takeOutOrderFragment = (TakeOutOrderFragment) currentFragment;
                takeOutOrderFragment.handleWebOrderEvent(webOrderEvent);
            }

            showNewWebOrderNotice(productOrderAndItems.get(0));
        }

        else if (webOrderEvent.getType() == 6) {
            List<ProductOrderAndItems> productOrderAndItems = webOrderEvent.getProductOrderAndItems();
            if (ListUtils.isNotEmpty(productOrderAndItems)) {
                showWebOrderOnUi(productOrderAndItems.get(0));
                playSoundByType(eleDowngradeSoundId);
            }
        }
    }

    /**
     * Cancels the task before its timer and nulls both, so calling this again, or before the sync
     * check has started, does nothing.
     */
    public void stopCheckSyncTask() {
        Logger2.info("stopCheckSyncTask");
        if (checkSyncTask != null) {
            checkSyncTask.cancel();
            checkSyncTask = null;
        }

        if (checkSyncTimer != null) {
            checkSyncTimer.cancel();
            checkSyncTimer = null;
        }
    }

    public void openMessageCenter(int msgType) {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        intent.putExtra("msgType", msgType);
        startActivityForResult(intent, 1070);
    }

    /**
     * Returns true when the scan is consumed here and false when the caller should handle it.
     * While a payment confirmation dialog is open (syncing), every scan is swallowed so a second
     * code cannot start another payment.
     */
    public synchronized boolean handleScanString(String scanString) {
        if (syncing) {
            return true;
        }

        if (SellingManager.specialMode) {
            return false;
        }

        if (scanString.contains("\n")) {
            return false;
        }

        if (!AppSettings.enableCoupon) {
            return false;
        }

        if (AmountUtils.isSpecialCode(scanString)) {
            handleSpecialCode(scanString);
            return true;
        }

        orderLoaded = false;
        // An 18-character code with one of these serialPrinterPort patterns sets orderLoaded,
        // which keeps it off the scan-to-pay path below even if it classifies as a pay code.
        if (scanString.length() == 18 && ("FFWWWWWNNNNNEEEEEC".equals(AppSettings.serialPrinterPort) || "FFWWWWWEEEEENNNNNC".equals(AppSettings.serialPrinterPort)
                || "FFWWWWWEEEE.ENNNNNC".equals(AppSettings.serialPrinterPort))) {
            orderLoaded = true;
        }

        Logger2.info("xxx---> scanString == " + scanString);

        String type = RamStatic.classifyPayCode(scanString);

        // Scan-to-pay only applies when the sale already holds products. An empty cart lets the
        // scan fall through to the caller.
        if (RamStatic.session.sellingData.products.size() > 0 && !orderLoaded && ("alipay".equals(type) || "wexin".equals(type) || "unionpay".equals(type))) {
            // A pending onlinePayCode means a payment is already in progress, so a repeat scan is
            // consumed without doing anything.
            if (!TextUtils.isEmpty(onlinePayCode)) {
                return true;
            }
            if (isScanPayBlocked()) {
                return true;
            }
            if (isScanPayBusy()) {
                return true;
            }

            // A non-zero barcodeWidth asks the cashier to confirm the amount first. syncing stays
            // true until the dialog reports a result, so scans arriving meanwhile are ignored.
            if (AppSettings.barcodeWidth != 0) {
                syncing = true;

                SpeechPlayer.speak(MainActivity.this, getString(R.string.please_comfirm_whether_to_pay));
                SimpleWarningDialogFragment payConfirmDialog = SimpleWarningDialogFragment.withMessageRes(R.string.comfirm_to_pay);
                payConfirmDialog.setSubMessage(getString(R.string.comfirm_pay_amount, DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.session.sellingData.payAmount)));
                payConfirmDialog.setKeysEnabled(false);
                payConfirmDialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                        syncing = false;
                    }

                    @Override
                    public void onCancelled() {
                        syncing = false;
                    }

                    @Override
                    public void onResult(@Nullable Intent result) {
                        // Only onResult places the order. Confirm and cancel just release the scan
                        // lock, and syncing is cleared only after the order call returns.
                        placeOrderWithStockCheck(scanString);
                        syncing = false;
                    }
                });
                payConfirmDialog.showInActivity(this);
            } else {
                placeOrderWithStockCheck(scanString);
            }

            return true;
        }

        return false;
    }

    /**
     * 实现减商品功能
     */
    public void decreaseSelectedQty() {
        // -1 means no line is selected. lastMenuIndex is updated even then.
        int idx = getSelectedIndex();
        lastMenuIndex = idx;
        if (idx == -1) {
            showToastRes(R.string.not_select_product);
            return;
        }

        if (currentFragment instanceof MainSellFragment) {
            // On the main sell screen, quantity is changed on the grouped view. A merged product
            // above 1 loses one unit; a product that cannot be merged or split, or one at 1 or
            // less, removes the whole group.
            if (idx < RamStatic.session.groupProducts.size()) {
                Product product = RamStatic.session.groupProducts.get(lastMenuIndex).getMainProduct();
                if (product != null) {
                    if (product.getDisableMergeAndSplit() == 0 && product.getQty().compareTo(BigDecimal.ONE) > 0) {
                        product.setQty(product.getQty().subtract(BigDecimal.ONE));
                        RamStatic.session.setGroupProductByIndex(product, lastMenuIndex);
                    } else {
                        RamStatic.session.removeGroupItemAt(lastMenuIndex);
                    }
                } else {
                    // A group without a main product is removed as an item, and the selection is
                    // cleared because the index no longer points at a row.
                    RamStatic.session.removeItemAt(lastMenuIndex, true);
                    lastMenuIndex = -1;
                }
            }
        } else {
            if (idx < RamStatic.session.sellingData.sellingItems.size()) {
                BigDecimal curQty = RamStatic.session.sellingData.sellingItems.get(lastMenuIndex).getQty();
                // Quantities below 1 are left unchanged. Exactly 1 removes the line and clears the
                // selection, for example 1 - 1 = 0. Quantities like 2.5 become 1.5.
                if (curQty.compareTo(BigDecimal.ONE) >= 0) {
                    BigDecimal qty = curQty.subtract(BigDecimal.ONE);
                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        RamStatic.session.removeProductAtIndex(lastMenuIndex);
                        lastMenuIndex = -1;
                    } else {
                        Product product = RamStatic.session.sellingData.sellingItems.get(lastMenuIndex);
                        product.setQty(qty);
                        RamStatic.session.setManualOrderFlag(product, lastMenuIndex, true, true);
                    }
                }
            }
        }
    }


    /**
     * 挂单
     *
     * @return
     */
    public boolean go2NetHang2() {
        if (!NetworkUtil.isOnline()) {
            showNoNetworkWarning();
            return false;
        }

        AppLogger.getInstance().info(logTag + "go2NetHang()");

        // saleType 6 hangs the current receipt as a host hang order, asking for a remark first
        // when enableBalance is on.
        if (RamStatic.session.saleType == 6) {
            if (AppSettings.enableBalance) {
                PopupRemark remarkFragment = PopupRemark.newInstance("");
                remarkFragment.setRemarkListener(new PopupRemark.RemarkListener() {
                    @Override
                    public void onRemark(String remark) {
                        showClientHangAdding();
                        RamStatic.session.sellingData.remark = remark;
                        HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.sellingData);
                    }
                });
                showDialogFragment(remarkFragment);
            } else {
                showClientHangAdding();
                HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.sellingData);
            }
        } else {
            // In saleMode 1, a sale holding any point-exchange discount cannot be hung, and
            // nothing is sent.
            if (RamStatic.session.sellingData.saleMode == 1) {
                for (Product product : RamStatic.session.sellingData.products) {
                    if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT)
                            || product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        showToastRes(R.string.hang_can_not_ex);
                        return false;
                    }
                }
            }

            // When restaurant areas exist the order is hung to a table. Otherwise it gets a mark
            // number, taken automatically when label preview is on in posMode 0, or entered by the
            // cashier.
            if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
                if (AppSettings.posType == 3) {
                    hangHelper.startAddHang();
                } else {
                    Intent intent = new Intent(this, HangTableCommitActivity.class);
                    startActivityForResult(intent, 12353);
                }
            } else {
                if (AppSettings.posMode == 0 && AppSettings.enableLabelPreview) {
                    openSellOrder(HangMarkNoInputFragment.nextMarkNo(), null, null);
                    return true;
                }

                HangMarkNoInputFragment inputFragment = HangMarkNoInputFragment.newInstanceWithGuider("", "", AppSettings.enableBalance ? 0 : 1, true);
                inputFragment.setInputListener(new HangMarkNoInputFragment.InputListener() {
                    @Override
                    public void onConfirm(String markNo, String remark, SdkGuider guider) {
                        openSellOrder(markNo, remark, guider);
                        // Closes the mark number input after the order has been opened.
                        onBackPressed();
                    }
                });
                showDialogFragment(inputFragment);
            }
        }

        return true;
    }

    public void clearProductFlow() {
        // The table is dropped and recreated so that it holds exactly the current session
        // products. The in-memory list is cleared only after they have been written.
        DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
        ProductFlowDao.getInstance().createTable();
        ProductFlowDao.getInstance().insertAll(RamStatic.session.products);
        RamStatic.session.products.clear();
        // KeyScale leaves this screen and resets saleType to 1; other app types switch the sell
        // fragment back to mode 1 instead.
        if (AppSettings.appType.equals("KeyScale")) {
            RamStatic.session.saleType = 1;
            onBackPressed();
        } else {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).switchMode(1);
            }
        }
    }

    public void checkAuthThenShowNoCodeProduct() {
        // When the cashier holds this auth id, the no-code product screen opens only after
        // verification. Cancelling opens nothing.
        if (RamStatic.hasCashierAuth(1369635735297559806L)) {
            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1369635735297559806L);
            authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    showNoCodeProduct();
                }

                @Override
                public void onCancel() {
                }
            });
            authDialog.showInActivity(MainActivity.this);
        } else {
            showNoCodeProduct();
        }
    }

    /**
     * Resets all per-payment state first, so coupons, member lookups and auth flags from an
     * earlier attempt do not carry into this code.
     */
    public void preHandlePayCode(String scanString) {
        AppLogger.getInstance().info(logTag, " preHandlePayCode scanString =", scanString);
        authPending = false;
        multiCodeCustomer = null;

        JalsaLioKt.clearPendingCoupons();

        CheckoutPaymentKt.setCouponsChecked(false);
        TuangouCouponKt.setTuangouCouponUsed(false);

        // A zero or negative amount due starts no online payment, and the scanned code is not
        // kept.
        if (RamStatic.session.sellingData.payAmount.compareTo(BigDecimal.ZERO) > 0) {
            onlinePayCode = scanString; // 保存扫描的支付码
            payMethod = OnlinePayApi.selectPayMethod(scanString);
            // The amount due is captured now so that later changes to the sale do not alter what
            // this code is charged.
            payAmount = RamStatic.session.sellingData.payAmount; // 保存当时的应付金额
            if (payMethod != null) {
                if (RamStatic.session.sellingData.customer == null) {
                    // 13 is the pay method code that is resolved to a customer through
                    // authCodeToCustomer below.
                    int authCodeToCustomer = 13;
                    // The multi-code lookup takes priority. Its callback decides how the payment
                    // continues, so startOnlinePay is not called on this path.
                    if (AppSettings.enableAuthCodeQuery && CustomerApiKt.isAllowAuthMutiCode(payMethod.getCode())) {
                        showLoadingRes(R.string.querying_members);
                        CustomerApiKt.queryMutiCodeToCustomer(payMethod.getCode(), onlinePayCode, (mutiCodeToCustomer, authCode) -> {
                            return onMutiCodeCustomerResult(mutiCodeToCustomer, authCode);
                        });

                    } else if (!AppSettings.enableSearchMember && !AppSettings.enableFastCashier || payMethod.getCode() != authCodeToCustomer) {
                        startOnlinePay();
                    } else {
                        String loadingTag = logTag + "tag_auth_code_to_customer";
                        showLoadingRes(R.string.querying_members);
                        AppLogger.getInstance().info(logTag,"主界面查AuthCodeToCustomer, onlinePayCode=",onlinePayCode);
                        CustomerApi.authCodeToCustomer(onlinePayCode, authCodeToCustomer, loadingTag)
                                .onSuccess(result -> {
                                    onAuthCodeToCustomerResult(result);
                                }
                                )
                                .onError(error -> {
                                            onSyncError(error);
                                        }
                                );

                    }

                } else {
                    startOnlinePay();
                }
            } else {
                // An unrecognised pay code is dropped, so the next scan is not blocked by the
                // pending-code check.
                onlinePayCode = null;
            }
        }
    }
    /**
     * Builds one stock-flow request from all session products. Only "flow-in" (case-insensitive)
     * sends paid, the supplier flag and pictures; any other operation is sent with paid 0 and
     * requires selectedUser to be non-null.
     */
    public void handleSyncResult(boolean customerVisible, SyncUser selectedUser, String operation, String remark, BigDecimal paidAmount, long stockUid, Integer transferAddMode, boolean updateSupplier) {
        String loadingTag;
        // Copies the defaults so that per-request keys do not leak into the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
        for (Product product : RamStatic.session.products) {
            addStockInItem(stockFlowsInItems, product);
        }
        this.flowRemark = remark;
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");

        params.put("confirmationRequired", customerVisible);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("toSdkUser", selectedUser);
        // cashierUid requires a logged-in cashier at this point.
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        params.put("uid", Long.valueOf(stockUid));
        if (operation.equalsIgnoreCase("flow-in")) {
            SdkUser sdkUser = RamStatic.sdkUser;
            if (sdkUser != null && sdkUser.getCompany() != null) {
                company = RamStatic.sdkUser.getCompany();
            }

            // When the remark equals the placeholder text, it is sent as an empty remark.
            if (getString(R.string.flow_in_add_remark).equals(remark)) {
                remark = "";
            }
            params.put("paid", paidAmount);
            params.put("remark", remark);
            params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
            // The flag is inverted: updateSupplier false sends 1, meaning supplier records are not
            // updated.
            params.put("noUpdateProductSupplier", Integer.valueOf(!updateSupplier ? 1 : 0));
            //進貨可以上傳多張圖片，這裡的picFile代表key字符串，多個key用豎線隔開
            String[] menuKey = this.menuKeys;
            // Joins the non-null keys with '|' and drops the trailing separator. For example {"a",
            // null, "b"} becomes "a|b". When every key is null, no picFile is sent.
            if (menuKey != null && menuKey.length > 0) {
                StringBuilder sb = new StringBuilder(320);
                int i = 0;
                while (true) {
                    String[] strArr = this.menuKeys;
                    if (i >= strArr.length) {
                        break;
                    }
                    if (strArr[i] != null) {
                        sb.append(strArr[i]);
                        sb.append('|');
                    }
                    i++;
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    params.put("picFile", sb.toString());
                }
            }
            loadingTag = logTag + "flow-in";
            this.loadingDialog = LoadingDialog.newWithTagMessage(loadingTag, ResourceUtil.getString(R.string.flow_in_going));
        } else {
            this.company = selectedUser.getCompany();
            params.put("paid", Float.valueOf(0.0f));
            // An empty remark is left out entirely for outgoing flows.
            if (!TextUtils.isEmpty(remark)) {
                params.put("remark", remark);
            }
            if (transferAddMode != null) {
                params.put("transferAddMode", transferAddMode);
            }
            if (selectedUser.getIsReturnOut() != null) {
                params.put("isReturnOut", selectedUser.getIsReturnOut());
            }
            loadingTag = logTag + "flow-out";

            this.loadingDialog = LoadingDialog.newWithTagMessage(loadingTag, ResourceUtil.getString(R.string.flow_out_ing));


        }

        // The loading tag passed with the request matches the dialog shown below, which lets the
        // response close that dialog.
        ApiRequest request = new ApiRequest(url, params, (Class) null, loadingTag);

        ManagerApp.getRequestQueue().add(request);
        showLoading(loadingTag);
        loadingDialog.showInActivity(this);
    }

}
