package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ActivityLauncher;

import butterknife.BindView;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import app.callback.ResultCallback;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.AdjustProductPriceTable;
import app.db.TakeoutOrderDao;
import app.log.AppLogger;
import app.net.ApiConfig;
import app.order.state.PendingOrderQueue;
import app.selling.CashierHolder;
import app.selling.CheckoutTicket;
import app.selling.CouponHelper;
import app.selling.OrderSerial;
import app.selling.PaymentCallback;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;
import app.ui.ResourceUtil;
import log.Logger2;
import message.MessageManager;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import app.jalsazo.OnlinePayApi;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import tracking.StayTimeTracker;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.UsbUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.toolbox.NetworkImageView;

import order.OrderLoader;
import display.MainDisplay;
import state.MainState;
import support.MainSupport;
import usb.UsbDeviceChecker;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity {

    private MainController controller;
    private MainSupport mainSupport;
    private MainState mainState = new MainState();
    private MainDisplay mainDisplay;
    private String extraRemark;
    private boolean syncPending = false;

    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    private boolean couponsDone = false;
    private String extraTicketInfo;
    private String flowRemark = null;
    private Timer checkSyncTimer;
    public boolean customerPending = false;
    private TableHangHelper hangHelper;
    private int selectedIndex = -1;

    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean authEnabled = false;
    public int fragmentMode = AppSettings.posType;
    private SdkCustomerPayMethod payMethod;
    private OrderLoader cashHelper;
    private boolean cashDrawerPending = false;
    private boolean isUploading = true;
    private String onlinePayCode;
    private long lastActionTime;
    private int refreshIntervalSec;


    private boolean orderRemarkEnabled = AppSettings.enableOrderRemark;
    private StringBuffer barcodeBuffer;


    public AtomicInteger requestCounter;
    private boolean barcodeScanBusy;
    private Handler uiHandler;
    boolean passProductsLoaded = false;
    private long lastCurrentSoundTime = 0;
    private long lastWebOrderSoundTime = 0;
    private long lastNoProductSoundTime = 0;
    private int downloadCount;

    @BindView(androidx.constraintlayout.widget.R.id.percent)
    TextView percent;

    @BindView(R.id.percent_tv)
    TextView percentTv;

    private SoundPool soundPool;
    private int currentSoundId;

    public int lastMenuIndex;

    private LoadingDialog loadingDialog;

    public List<CheckedPassProduct> checkedPassProducts;
    private boolean dingdongSoundReady = false;

    private void consumeWaitingBarcode() {
        if (currentFragment instanceof PayFragment) {
            return;
        }

        Logger2.infoAll("dispatchKeyEvent mScannerRunnable mScannerBuffer = ", barcodeBuffer, ", barcodeWaitingList = ", SellingManager.listRegularOptions.size());
        if (!SellingManager.listRegularOptions.isEmpty()) {
            String scanString = SellingManager.listRegularOptions.poll();
            Logger2.debug("dev", "dispatchKeyEvent scanString  ===== " + scanString);
            handleBarcodeScan(scanString);
        }
    }

    /**
     * Builds the ticket and then either pre-saves it or saves and settles it. The object is
     * rebuilt whenever this is a pre-save or no ticket is pending, so a real save normally reuses
     * the ticket built by the pre-save before it. Synchronized because the pay callbacks clear
     * mainPresenter from another path.
     */
    private synchronized void saveTicket(boolean isPreSave, List<Product> products, List<SdkTicketPayment> payments, BigDecimal discountableAmount, BigDecimal payAmount, ResultCallback callback) {
        // A non-pre-save call that finds a pending ticket skips this whole block and saves that
        // ticket unchanged, ignoring the products and payments passed in.
        if (isPreSave || mainPresenter == null) {
            if (ListUtil.isEmpty(products)) {
                callback.error(getString(R.string.car_empty));
                return;
            }

            if (ListUtil.isEmpty(payments)) {
                callback.error(getString(R.string.payment_method_cannot_be_empty));
                return;
            }

            SdkCustomer customer;

            // payAmount is passed twice, in the first and third amount positions, with a zero
            // amount between them.
            mainPresenter = new CheckoutTicket(customerHelper.hasSellRestriction, payAmount, discountableAmount, payAmount, BigDecimal.ZERO, payments);
            mainPresenter.setRefundMode(false);
            mainPresenter.setRefundEnd(RamStatic.isFeatureEnabled());
            mainPresenter.setInStoreOnly(false);
            mainPresenter.setUpdated(false);
            mainPresenter.setProducts(products);
            mainPresenter.setThirdPartyPayments(null);
            mainPresenter.setWebOrderNo(null);
            mainPresenter.setReservationTime(null);

            // A change amount is recorded only when there is exactly one payment and it is a code,
            // scan or card payment. It is set to that payment's full amount.
            if (ListUtil.isNotEmpty(payments) && payments.size() == 1 && (OnlinePayApi.isCodePayment(payments.get(0).getPayMethodCode()) || OnlinePayApi.isScanPayment(payments.get(0).getPayMethodCode()) || OnlinePayApi.isCardPayment(payments.get(0).getPayMethodCode()))) {
                mainPresenter.setChangePay(payments.get(0).getAmount());
            }

            if ((customer = checkoutState.customer) != null) {
                SdkCustomer tmp = null;
                try {
                    // The customer is cloned so later edits to the live selling state do not
                    // change the saved ticket. If cloning fails, tmp stays null and no customer
                    // points are attached.
                    tmp = (SdkCustomer) customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (tmp != null) {
                    // Adding zero produces a separate BigDecimal taken from the current state
                    // value.
                    BigDecimal points = checkoutState.exchangedPoints.add(BigDecimal.ZERO);
                    BigDecimal couponAmount = checkoutState.giftAmount.add(BigDecimal.ZERO);
                    mainPresenter.setCustomerPoints(tmp, BigDecimal.ZERO, points, BigDecimal.ZERO, couponAmount);
                }
            }

            List<SdkRestaurantTable> tempTables = new ArrayList<>();
            tempTables.clear();
            List<SdkRestaurantTable> tables = checkoutState.tables;
            if (tables != null) {
                for (SdkRestaurantTable item : tables) {
                    try {
                        // Each table is cloned for the same reason. If cloning fails the original
                        // instance is kept, so the list always has one entry per source table.
                        SdkRestaurantTable table = (SdkRestaurantTable) item.clone();
                        tempTables.add(table);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        tempTables.add(item);
                    }
                }
            }

            mainPresenter.setTableList(tempTables);

            // Guiders stay null, not an empty list, when no guider is selected.
            List<SdkGuider> guiders = null;
            if (checkoutState.guider != null) {
                guiders = new ArrayList<>();
                guiders.add(checkoutState.guider);
            }
            mainPresenter.setGuiders(guiders);
            SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
            mainPresenter.setDeliveryType(deliveryType);
            // Store id and org are joined as strings, for example "12" + "3" gives "123". An empty
            // result falls back to "0".
            String markNO = AppSettings.storeId + getOrgOrDefault();
            if (markNO.equals("")) markNO = "0";
            Logger2.debug("dev", "markNO == " + markNO);
            mainPresenter.setSpendType(markNO);
            mainPresenter.setFlagNotPrint(AppSettings.enableCashReceipt);
            mainPresenter.setAllowOrderPrint(customerHelper.addProductToSelling);

            if (ListUtil.isNotEmpty(customerHelper.hangReceiptList)) {
                // Only the first hang receipt supplies the in-store time.
                mainPresenter.setInStoreTime(customerHelper.hangReceiptList.get(0).getDatetime());
            }

            mainPresenter.setIsVallaDor(customerHelper.sellingRestored);
            mainPresenter.setNeedPrint(customerHelper.cancelRecalculate);

            String session = RamStatic.session.sellingTicket.remark;
            mainPresenter.setRemark(session);
            mainPresenter.setSellTicketUid(customerHelper.lastOrderUid);


            DiscountResult originResult = checkoutState.originResult;
            if (originResult != null) {
                mainPresenter.setTaxFee(originResult.getTaxFee());
                mainPresenter.setServiceFeeOrign(checkoutState.originResult.getServiceFee());
                mainPresenter.setRounding(checkoutState.originResult.getRounding());
                mainPresenter.setSurchargeAmount(checkoutState.originResult.getTotalAdditionalFee("surcharge"));
            }

            ArrayList<Long> tag = new ArrayList<>();
            mainPresenter.setUserTicketTagUids(tag);
            mainPresenter.setStatus(0);
            mainPresenter.setHasCustomerPay(false);
            mainPresenter.setExtraData(null);
            mainPresenter.setChangeSave(BigDecimal.ZERO);
            mainPresenter.setShippingFee(null);
            mainPresenter.setGratuity(null);
            mainPresenter.setTravelCustomer(multiCodeCustomer);
            // extraTicketInfo is consumed once here and cleared, so the order number generated in
            // authAndCheckout applies to a single ticket only.
            if (extraTicketInfo != null) {
                mainPresenter.setOrderNo(new String(extraTicketInfo));
                extraTicketInfo = null;
            }
        }

        if (isPreSave) {
            mainPresenter.preSaveOrder(callback);
        } else {
            mainPresenter.saveOrder();
            // With customer pay, the state is cleared asynchronously in the callback. Otherwise it
            // is cleared at once, which unblocks scanning and lets the next save build a fresh
            // ticket.
            if (mainPresenter.isHasCustomerPay()) {
                contentLayout.post(this::showPayLoading);

                class TmpPayCallback implements PaymentCallback {
                    @Override
                    public void error(String errorMsg) {
                        // Callbacks may arrive off the UI thread, so dialog and view updates are
                        // posted to contentLayout.
                        contentLayout.post(this::showFailure);

                        barcodeScanBusy = false;
                        // On failure the pending ticket is dropped so the next attempt rebuilds
                        // it. On success it is kept.
                        mainPresenter = null;
                    }

                    private void showFailure() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        // With a loading dialog shown, the result goes over the bus with a status:
                        // 2 is failure and 1 is success. Without a dialog, onLoadingEvent is
                        // called directly with the matching callback code.
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(ResourceUtil.getString(NetworkUtil.isNetworkAvailable() ? R.string.pay_fail : R.string.net_error_warning));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            loadingEvent.setCallBackCode(2);
                            onLoadingEvent(loadingEvent);
                        }
                    }

                    @Override
                    public void success() {
                        contentLayout.post(this::showSuccess);

                        barcodeScanBusy = false;
                    }

                    private void showSuccess() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_success));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            loadingEvent.setCallBackCode(1);
                            onLoadingEvent(loadingEvent);
                        }
                    }
                }

                mainPresenter.commitCustomerTickets(new TmpPayCallback());
            } else {
                HangReceiptManager.flushPendingHangs();
                refreshDisplayOnUi();
                barcodeScanBusy = false;
                mainPresenter = null;
            }
        }
    }

    CheckoutTicket mainPresenter;

    private final int LOAD_TIMEOUT_MS;

    private long lastKeyTime;
    private int retryCount;
    private int retryCount2 = 0;
    private boolean checkingStock;
    private int maxRows;
    SellingManager customerHelper;
    SellingData checkoutState;

    /**
     * In sell mode the category is cleared when the idle time runs out. Otherwise the check is
     * re-armed for another 120000 ms (two minutes).
     */
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (sellModeActive) {
                clearSdkCategory();
            } else {
                scheduleIdleCheck(120000);
            }
        }
    };

    /**
     * Checks that the selected pay method appears among the built payments before pre-saving. If
     * it does not, the callback gets an error and nothing is saved.
     */
    private void preSaveTicket(ResultCallback callback) {
        List<SdkTicketPayment> combinedPayments = buildTicketPayments();
        boolean hasSelectedPayment = false;

        for (SdkTicketPayment subPayment : combinedPayments) {
            // A null pay method, or one with a null code, never matches, so the pre-save is
            // refused.
            if (payMethod != null && payMethod.getCode() != null && payMethod.getCode().equals(subPayment.getPayMethodCode())) {
                hasSelectedPayment = true;
                break;
            }
        }

        if (hasSelectedPayment) {
            CouponHelper.applyCouponPayments(checkoutState.originResult, combinedPayments);
        } else {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
            return;
        }

        // A shallow copy of the product list, so later changes to the cart list do not change the
        // ticket's list. The Product objects themselves are shared.
        List<Product> products = new ArrayList<>(checkoutState.products.size());
        for (Product qp : checkoutState.products) {
            products.add(qp);
            Logger2.info("product = " + qp.getSdkProduct().getName() + ", amount = " + qp.getAmount());
        }

        BigDecimal payAmount = customerHelper.calcPayableAmount();

        saveTicket(true, products, combinedPayments, calculateDiscountableAmount(), payAmount, callback);
    }

    private void checkUsbPrinter() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        // Only the first USB printer found is checked.
        for (String deviceName : deviceMap.keySet()) {
            UsbDevice usbDevice = deviceMap.get(deviceName);
            if (usbDevice != null && UsbUtils.isUsbPrinter(usbDevice)) {
                UsbDeviceChecker.check(usbDevice, 11);
                break;
            }
        }
    }

    private void clearAdjustPriceTable() {
        AdjustProductPriceTable.getInstance().clear();
        ((MainSellFragment) currentFragment).refreshAdjustPriceList();
    }

    private void focusSearch() {
        if (currentFragment != null && currentFragment.currentChild != null && (currentFragment.currentChild instanceof SearchFragment)) {
            ((SearchFragment) currentFragment.currentChild).requestSearchFocus();
        }
    }


    private void enterReturnMode() {
        AppLogger.getInstance().addLog("进入退货模式");
        AppLogger.getInstance().save();
        notifyFragmentSelect(2);
    }


    private void scheduleIdleCheck(int checkFlushTime) {
        Logger2.info("checkFlushTime = " + checkFlushTime);
        // Removes any pending run first, so only one idle check is ever queued.
        contentLayout.removeCallbacks(idleTimeoutTask);
        contentLayout.postDelayed(idleTimeoutTask, checkFlushTime);
    }

    private void goToSetting(Integer target) {
        dispatchScanToFragment(tagPrefix + " go2Setting()");
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        intent.putExtra("target", target);
        startActivityForResult(intent, 12349);
    }

    private void markOrderExpress(int type, String orderNo) {
        List<ProductOrderAndItems> listPo = TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{orderNo}, 1);
        if(ListUtil.isNotEmpty(listPo)) {
            ProductOrderAndItems order = listPo.get(0);
            // The order is marked with state 102 before it is queued.
            order.setState(102);
            order.setCargoType(type);
            // For cargo type 32 the weight is the summed item quantity times ITEM_WEIGHT, for
            // example 3 items times ITEM_WEIGHT. Every other type counts as weight one.
            if (type == 32) {
                //根据数量计算大概重量
                BigDecimal weight = BigDecimal.ZERO;
                for (Item item:order.getOrderItems()) {
                    weight = weight.add(item.getProductQuantity());
                }
                weight = weight.multiply(AmountUtils.ITEM_WEIGHT);
                order.setCargoWeight(weight);
            } else {
                //按一件算
                order.setCargoWeight(BigDecimal.ONE);
            }
            List<ProductOrderAndItems> pos = new  ArrayList<>();
            pos.add(order);

            PendingOrderQueue.getInstance().addOrders(pos);
        }
    }

    private void togglePercentKeyboard(View ignoredButtonView) {
        // 更换小键盘样式
        if (percentTv.isShown()) {
            percentTv.setVisibility(View.GONE);
            percent.setVisibility(View.VISIBLE);
        } else {
            percentTv.setVisibility(View.VISIBLE);
            percent.setVisibility(View.GONE);
        }
    }

    private void showSupplierSelector(final SdkSupplier[] suppliers) {
        PopupProductSupplierSelector selector = PopupProductSupplierSelector.newInstance(suppliers, RamStatic.defaultSupplier);
        selector.setOnSupplierSelectedListener(new PopupProductSupplierSelector.SupplierSelectedListener() {
            @Override
            public void onSupplierSelected(SdkSupplier supplier) {
                RamStatic.defaultSupplier = supplier;
                refreshSellMode();
            }
        });
        showPopup(selector);
    }

    private void checkSyncTask() {
        MessageManager.refreshWebOrderCount();
        int count = RamStatic.messageData.getMsgWebOrderCount();
        Logger2.debug("dev", "timerTask run + web count " + count);
        int flow_count = RamStatic.messageData.getMsgFlowSyncCount();
        Logger2.debug("dev", "timerTask run + flow  count " + flow_count);

        int selfNum = RamStatic.messageData.getmMsgSelfServiceOrderCount();


        // Pending flow sync plays the ding sound and refreshes the title bar or shakes the sync
        // icon, depending on which fragment is showing.
        if (flow_count > 0) {
            if (soundPool != null && dingdongSoundReady) {
                soundPool.play(currentSoundId, 1, 1, 0, 0, 1);
                Logger2.info("checkSyncTask play");
                lastCurrentSoundTime = System.currentTimeMillis();
            }
            // Exact class comparison, so subclasses of these fragments are not matched.
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                sellFragment.refreshTitleBar();
            }

            if (currentFragment.getClass() == MainSearchFragment.class) {
                MainMenuKt.shakeSync((MainSearchFragment) currentFragment);
            }
        }

        if (count > 0 || selfNum > 0) {
            // When web-order sound is disabled this returns early. Flow handling above has already
            // run by then.
            if (!ClickGuard.isWebOrderSoundEnabled()) {
                return;
            }
            if (flow_count > 0) {
                // Blocks the calling thread for 3 s so the web-order sound does not overlap the
                // ding. This must not run on the UI thread.
                SystemClock.sleep(3000);
            }
            if (soundPool != null && authEnabled) {
                // Plays downloadCount as the sound id, gated on authEnabled.
                soundPool.play(downloadCount, 1, 1, 0, 0, 1);
                lastWebOrderSoundTime = System.currentTimeMillis();
            }
        }
    }

    private void openCheckMode(boolean isCouponSell) {
        // Coupon sells skip the stocktaking and check-type screens and go straight to the type-3
        // fragment.
        if (!isCouponSell) {
            if (AppSettings.posMode == 6) {
                ActivityLauncher.startStocktakingGrid(this);
                return;
            }

            if (IndustryChecks.isIndustryCodeMatch(1) || IndustryChecks.isTeaIndustry() || IndustryChecks.isModeSeven()) {
                ActivityLauncher.startSelectCheckType(this);
                return;
            }
        }

        RamStatic.session.couponSell = isCouponSell;
        showFragment3Type();
    }

    private void loadBackground() {
        String theme = getThemeName();
        // Night themes keep their own background and skip the ad image.
        if (theme != null && theme.contains("night")) {
            return;
        }

        String bgUrl = null;
        if (ListUtil.isNotEmpty(RamStatic.secondScreenAds)) {
            for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                // The background is taken from the first type-0 ad titled "bg", compared without
                // case. Its URL is resolved against the file host.
                if (ad.getAdType() == 0 && ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("bg")) {
                    bgUrl = ad.getFileUrl();
                    break;
                }
            }
        }

        if (StringUtil2.isNotEmpty(bgUrl)) {
            bgIv.setDefaultImageResId(R.drawable.default_bg);
            bgIv.setErrorImageResId(R.drawable.default_bg);
            String bgUrl2 = ApiConfig.getFileHost() + bgUrl;
            bgIv.setImageUrl(bgUrl2, ManagerApp.getImageLoader());
        } else {
            bgIv.setDefaultImageResId(R.drawable.default_bg);
        }
    }

    /**
     * Both branches generate fresh ticket and order ids and an order number before
     * verifyAndUpload. The dialog branch does this only after the cashier is verified.
     */
    private void authAndCheckout() {
        if (RamStatic.isLoginCashierFrontendAuth()) {
            RamStatic.session.ticketUid = AmountUtils.generateLongId();
            RamStatic.session.orderUid = AmountUtils.generateLongId();
            extraTicketInfo = OrderSerial.generateOrderNo(false, null, null);
            verifyAndUpload(true);
            StayTimeTracker.getInstance().reportCounter(11000001L, RamStatic.session.sellingTicket.uid);
        } else {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(222221L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    RamStatic.session.orderUid = AmountUtils.generateLongId();
                    extraTicketInfo = OrderSerial.generateOrderNo(false, null, null);
                    verifyAndUpload(true);
                    StayTimeTracker.getInstance().reportCounter(11000001L, RamStatic.session.sellingTicket.uid);
                }

                @Override
                public void onCancel() {
                    // Cancelling the auth dialog drops the pending online pay code.
                    onlinePayCode = null;
                }
            });
            dialogFragment.showInActivity(this);
        }
    }


    private void checkAuthAndOpenCheckMode(boolean isCouponSell) {
        // A cashier who lacks the permission must be verified by another cashier. That cashier
        // then becomes the current one before check mode opens.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
            openCheckMode(isCouponSell);
        } else {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1393235705915497972L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    CashierHolder.INSTANCE.setCashier(cashier);
                    openCheckMode(isCouponSell);
                }

                @Override
                public void onCancel() {
                }
            });
            dialogFragment.showInActivity(this);
        }
    }

    private void showDeliverTypeDialog(String orderNo) {
        BaseDialogFragment dialogFragment = DeliverTypeFragment.newInstance(RamStatic.deliverBeans);
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(Intent data) {
                // Ignores repeated fast taps so a delivery type is not applied twice.
                if (ClickGuard.isFastClick()) return;

                int type = data.getIntExtra("type_id", -1);
                // Type 0 sets state 103. Types 2, 5 and 11 are package deliveries, types 4 and 8
                // go to a courier, and every other type, including a missing -1, sets state 102.
                switch (type) {
                    case 0:
                        updateOrderState(orderNo, 103);
                        break;

                    case 2:
                    case 5:
                    case 11:
                        deliverPackageOrder(orderNo, type);
                        break;

                    case 4:
                    case 8: {
                        requestCourierDelivery(orderNo, type);
                    }
                    break;

                    default:
                        updateOrderState(orderNo, 102);
                        break;
                }
            }
        });
        dialogFragment.showInActivity(this.activity);
    }

    /**
     * Returns true when checkout must stop. Returning false means the current ticket has been
     * reset, so callers must not read its old products afterwards.
     */
    private boolean checkBeforeCheckout() {
        if (isSellFragmentActive()) {
            return true;
        }

        // An addCustomerCoupon value of 2 blocks online payment, as the toast for returns says.
        if(customerHelper.addCustomerCoupon == 2) {
            showToast(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }

        if (ListUtil.isEmpty(RamStatic.session.sellingTicket.products)) {
            return true;
        }

        refreshSellTimestamp();
        SellingManager.clearPendingLines();
        RamStatic.session.resetTicket();
        return false;
    }
}
