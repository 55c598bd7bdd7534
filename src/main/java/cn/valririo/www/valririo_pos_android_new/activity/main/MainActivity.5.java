package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyEvent;

import app.adapter.ProductDetailNavigator;
import app.adapter.ScaleProductResolver;
import app.check.CheckModeHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;

import app.config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.TakeoutOrderDao;
import db.TicketDao;

import app.checkout.discount.PromotionCouponUtils;

import flowin.RetailFlowInKt;

import app.valririo.ui.ProductImageUploadKt;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import loader.OrderLoader;

import log.Logger2;

import message.MessageManager;

import app.order.state.PendingOrderQueue;

import reminder.SessionHolder;

import app.selling.CheckoutTicket;
import app.selling.OrderSerial;
import app.selling.SellingData;
import app.selling.SellingManager;

import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;

import app.jalsazo.OrderApi;
import app.jalsazo.StockCheck;

import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

import app.log.AppLogger;
import app.log.DataUploader;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
    private UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes;
    private String onlinePayCode;
    private OrderNoticePopup cacheHelper;
    private ProductDetailNavigator deviceHelper;
    private SoundPool soundPool;
    private OrderLoader orderLoader;
    private int soundId;
    private long lastActionTime;
    private int streamId;
    private boolean checkingStock;
    private String discardNo;
    SellingData checkoutState;
    private List<CustomerPromotionCoupon> customerCoupons;
    private SessionHolder sessionHolder;
    private String extraTicketInfo;
    private ScaleProductResolver flowFragmentHolder;
    private SdkCashier cashier;
    private LoadingDialog loadingDialog;
    private int actionCount = 0;
    private boolean couponsDone = false;
    private PromotionCouponUtils promotionCouponUtils = new PromotionCouponUtils();
    private boolean authPending = false;
    private int initialState = AppSettings.initialState;
    private int selectedIndex = -1;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    // While active, run the refresh; otherwise check again after two minutes
    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.this.active) {
                MainActivity.this.runAutoRefresh();
            } else {
                MainActivity.this.scheduleAutoRefresh(120000);
            }
        }
    };
    private TicketDao dbHelper = TicketDao.getInstance();
    private boolean isUploading = true;
    private boolean noOnlinePayment = false;
    private int ctrlKeyDown;
    private int key134Down;
    private int downloadStep;
    private boolean barcodeScanBusy;
    CheckoutTicket mainPresenter;
    private List<DiscardInventoryItem> discardItems;

    // region 结算

    private void checkout2() {
        // Checkout is ignored while the sell fragment is active, and the sell timestamp is
        // refreshed only when checkout proceeds.
        if (isSellFragmentActive()) {
            return;
        }

        refreshSellTimestamp();

        // Either a basket item or a selling product is enough to continue. With both empty, the
        // method falls through to the per-mode empty-cart toasts at the end.
        if (RamStatic.session.basket.items.size() > 0 || RamStatic.session.sellingProducts.size() > 0) {
            // posType 4 always returns inside this block. The amount must be strictly positive,
            // for example 0.00 is rejected, and the network must be available before any payment
            // screen opens.
            if (AppSettings.posType == 4) {
                if (RamStatic.session.basket.totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastRes(R.string.hys_money_more_than_zero);
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetworkError();
                    return;
                }
                Logger2.info("1111 AppConfig.helpYourselfInitiative = " + AppSettings.enableCashDrawer);
                Logger2.info("1111 AppConfig.hysNoInput = " + AppSettings.enableCustomerView);
                // When enableCashDrawer is off, at least one online pay method is required unless
                // table mode is on. When it is on, in-store pay methods are required unless table
                // mode is on or the app type is landiERP. In both cases enableCustomerView first
                // asks for a hang mark.
                if (!AppSettings.enableCashDrawer) {
                    if (!AppSettings.enableTableMode && RamStatic.payMethodsOnline.size() == 0) {
                        showToastRes(R.string.no_online_pay_error);
                        return;
                    }
                    if (AppSettings.enableCustomerView) {
                        showHangMarkInput();
                    } else {
                        prepareSettlePayment();
                    }
                } else {
                    if (RamStatic.payMethodsInStore.size() == 0 && !AppSettings.enableTableMode && !"landiERP".equals(AppSettings.appType)) {
                        showToastRes(R.string.hys_no_payments);
                        return;
                    }
                    if (AppSettings.enableCustomerView) {
                        showHangMarkInput();
                    } else {
                        openHysPayQrcode();
                    }
                }
                return;
            }
            // Modes 1 and 2 reach the front-end authorization and payment below. Every other mode
            // is dispatched to its own flow and returns. If none of these three conditions hold,
            // the order is hung through the network instead.
            if (RamStatic.session.directPay || AppSettings.enableGuestMode || AppSettings.posType != 1) {
                int posType = AppSettings.posType;
                if (posType != 3) {
                    if (posType == 3) {
                        if (NetworkUtil.isNetworkAvailable()) {
                            Logger2.info("YYYYYY FUN_BYS ");
                            showLoading(R.string.bys_sending);
                            HangReceiptManager.vallaDorForTable("" + new DecimalFormat("000").format(RamStatic.shiftId), RamStatic.session.basket, 0);
                            Logger2.info("YYYYYY end FUN_BYS ");
                        } else {
                            showNetworkError();
                        }
                        return;
                    }
                    SellingManager session = RamStatic.session;
                    int mode = session.mode;
                    if (mode != 1 && mode != 2) {
                        if (mode == 6) {
                            if (session.basket.items.size() == 0) {
                                showToastRes(R.string.no_hang_add_product);
                                return;
                            }
                            commitTableOrder();
                            return;
                        }
                        if (mode == 13) {
                            BaseFragment fragment = BakeAppointmentDetailFragment.Companion.newInstance(null);
                            fragment.setResultListener(this::handleActivityResult);
                            showFragment(fragment);
                            return;
                        }
                        if (mode == 3) {
                            // A zero check goes straight to the pay flow and skips the cashier
                            // authorization prompt.
                            if (session.zeroCheck) {
                                startPayFlow();
                                return;
                            }
                            if (RamStatic.hasCashierAuth(1473430314500210940L)) {
                                WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(R.string.check_commit_auth_warning);
                                fragment.setOkText(getString(R.string.cashier_auth_title));
                                // Cancelling the warning only clears the selected products when
                                // the current fragment is exactly MainSellFragment. Confirming
                                // asks for authorization and starts payment only after it is
                                // verified.
                                fragment.setCancelText(getString(R.string.save));
                                fragment.setListener(new BaseDialogFragment.BaseCallBack2() {
                                    @Override
                                    public void onCancelled() {
                                        if (currentFragment.getClass() == MainSellFragment.class) {
                                            MainActivity.this.clearSelectedProducts();
                                        }
                                    }

                                    @Override
                                    public void onConfirmed(Intent data) {
                                        AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1473430314500210940L);
                                        authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                            @Override
                                            public void onVerified(SdkCashier cashier) {
                                                MainActivity.this.startPayFlow();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        authFragment.showInActivity(MainActivity.this);
                                    }

                                    @Override
                                    public void onDismissed() {
                                    }
                                });
                                fragment.showInActivity(this);
                                return;
                            }
                            startPayFlow();
                            return;
                        }
                        if (mode == 4) {
                            // Serial-number problems are checked before stock, so a product with a
                            // mismatched SN count blocks the flow-out even when stock is
                            // sufficient.
                            Product invalidFlowOutProduct = RetailFlowInKt.findProductNeedingSn();
                            if (invalidFlowOutProduct != null) {
                                String msg = getString(R.string.product_sn_qty_error, invalidFlowOutProduct.getSdkProduct().getName());
                                WarningDialogFragment.withMessage(msg).showInActivity(this);
                                return;
                            }
                            String hint = StockCheck.buildInsufficientStockMessage();
                            // An insufficient-stock message only warns. Confirming it still
                            // continues to the flow-out remark popup.
                            if (!TextUtils.isEmpty(hint)) {
                                BaseDialogFragment fragment = WarningDialogFragment.withMessage(hint);
                                fragment.setListener(new BaseDialogFragment.BaseCallBack2() {
                                    @Override
                                    public void onDismissed() {
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onConfirmed(Intent data) {
                                        MainActivity.this.showFlowOutRemarkPopup();
                                    }
                                });
                                fragment.showInActivity(this);
                                return;
                            }
                            showFlowOutRemarkPopup();
                            return;
                        }
                        if (mode == 9) {
                            showFlowInAdvanceDialog();
                            return;
                        }
                        if (mode == 5) {
                            List<SdkProductRequestItem> requestItems = new ArrayList<>();
                            for (Product rp : RamStatic.session.sellingProducts) {
                                SdkProduct sp = rp.getSdkProduct();
                                // A product without a supplier is sent with supplier uid 0.
                                SdkProductRequestItem iR = new SdkProductRequestItem(sp.getUid(), rp.getQty(), sp.getSdkSupplier() != null ? sp.getSdkSupplier().getUid() : 0L, sp.getName(), sp.getAttribute1(), sp.getAttribute2(), sp.getBuyPrice(), sp.getSellPrice());

                                LongSparseArray<BigDecimal> customerDiscounts = RamStatic.customerDiscounts;
                                if (customerDiscounts != null) {
                                    BigDecimal disPrice = customerDiscounts.get(rp.getSdkProduct().getUid());
                                    // A customer discount price is per base unit, so it is scaled
                                    // by the unit's exchange quantity. For example, an exchange
                                    // quantity of 6 and a discount price of 2.50 give a unit price
                                    // of 15.00.
                                    if (disPrice != null) {
                                        iR.setProductUnitPrice(rp.getExchangeQuantity().multiply(disPrice));
                                    }
                                }

                                iR.setProductUnitUid(rp.getProductUnitUid());
                                iR.setProductUnitName(rp.getProductUnitName());

                                requestItems.add(iR);
                            }
                            // The request gets a freshly generated id and the current time. Items
                            // keep the order of sellingProducts.
                            showProductRequestRemark(new SdkProductRequest(AmountUtils.generateLongId(), DateUtil.getNowDateTime(), "", requestItems, 0));
                            return;
                        }
                        if (mode == 7) {
                            showDiscardProductDialog(null, this::ensureAuthAndSave);
                        }
                        return;
                    }
                    // A direct-pay session, or a cashier who already has front-end authorization,
                    // skips the authorization dialog. In every path payment is prepared only when
                    // checkPassProduct returns false.
                    if (!session.directPay && !RamStatic.isLoginCashierFrontendAuth()) {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
                        fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                if (!MainActivity.this.checkPassProduct()) {
                                    MainActivity.this.prepareSettlePayment();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        fragment.showInActivity(this);
                    } else if (!checkPassProduct()) {
                        prepareSettlePayment();
                    }

                    Logger2.info("has go2Pay");
                    return;
                }
            }
            go2NetHang2();
            return;
        }
        if (RamStatic.session.sellingProducts.size() == 0) {
            SellingManager session = RamStatic.session;
            int mode = session.mode;
            // Each mode has its own empty-cart message. Other modes show nothing.
            if (mode == 3) {
                if (session.zeroCheck) {
                    showToastRes(R.string.check_zero_car_empty);
                } else {
                    showToastRes(R.string.check_car_empty);
                }
            } else if (mode == 7) {
                showToastRes(R.string.discard_car_empty);
            } else if (mode == 5 || mode == 4) {
                showToastRes(R.string.flow_car_empty);
            }
        }
    }

    /**
     * 商家预付进货单弹出框
     */
    private void showFlowInAdvanceDialog() {
        PopupFlowInAdvanceFragment fragment = PopupFlowInAdvanceFragment.newInstance(cashier);
        fragment.setListener(new PopupFlowInAdvanceFragment.ConfirmListener() {
            @Override
            public void onConfirm(BigDecimal amount, String remark, boolean printTicket, boolean isDisplay, ArrayList<String> imageUrls) {
                MainActivity.this.showFlowInConfirm(amount, remark, printTicket, isDisplay, imageUrls);
            }
        });
        addFragment(fragment);
    }

    private void onSyncError(VolleyError error) {
        hideLoading();
        resetSyncState();
    }

    private void onCashierLoaded(SdkCashier cashier) {
        this.cashier = cashier;
        // Scale mode outside mode five first loads suppliers. Otherwise retail flow-in starts at
        // once with the cashier just stored.
        if (SellingManager.isScaleModeEnabled() && !IndustryChecks.isModeFive()) {
            querySuppliers();
        } else {
            ActivityLauncher.startRetailFlowIn(activity, this.cashier);
        }
    }

    private void showVerificationFragment() {
        showFragment(VerificationFragment.newInstance());
    }

    private void showPayLoading() {
        // The dialog and the loading tag share the same "waitPay" name, so both can be found and
        // dismissed together.
        if (canShowPayLoading()) {
            loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "waitPay", getString(R.string.paying));
            showLoadingTag(tagPrefix + "waitPay");
            loadingDialog.showInActivity(activity);
        }
    }

    /**
     * 提交进货单
     */
    private void commitFlowIn(boolean sendElectron, String email, BigDecimal ticketAmount, boolean isPrintTicket) {
        onSyncResult(sendElectron, null, "flow-in", email, ticketAmount, RamStatic.session.uid, isPrintTicket);
    }

    private void showFlowInConfirm(BigDecimal ticketAmount, String email, boolean isPrintTicket, boolean sendElectron, ArrayList<String> imageUrls) {
        BigDecimal sellingProductAmount = BigDecimal.ZERO;
        // The total uses buy price times quantity. For example, 2 × 3.50 plus 1 × 10.00 gives
        // 17.00.
        for (Product p : RamStatic.session.sellingProducts) {
            sellingProductAmount = sellingProductAmount.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
        }
        String msg;
        // Without that cashier permission the amount is shown as "***", while the product count
        // and quantity are still shown.
        if (RamStatic.hasCashierAuth(1376879633495704861L)) {
            msg = getString(R.string.flow_in_commit_affirm, "" + RamStatic.session.sellingProducts.size(), AmountUtils.formatByMode(RamStatic.session.sumFunProductQty()), DeviceUtil.currencySymbol + AmountUtils.formatDefault(sellingProductAmount));
        } else {
            msg = getString(R.string.flow_in_commit_affirm, "" + RamStatic.session.sellingProducts.size(), AmountUtils.formatByMode(RamStatic.session.sumFunProductQty()), "***");
        }
        PopupFlowInConfirmFragment fragment = PopupFlowInConfirmFragment.newInstance(msg);
        // The confirm listener's arguments are passed on by position into confirmFlowInWithList.
        fragment.setConfirmListener(isExpiryDate -> confirmFlowInWithList(imageUrls, sendElectron, email, ticketAmount, isPrintTicket, isExpiryDate));
        addFragment(fragment);
    }

    private void confirmFlowInWithList(ArrayList imageUrls, boolean sendElectron, String email, BigDecimal ticketAmount, boolean isPrintTicket, boolean confirmedExpiry) {
        // When there are images, they are uploaded first and the commit runs in the upload
        // callback, so the order is submitted only after the upload has called back.
        if (ListUtils.isNotEmpty(imageUrls)) {
            ProductImageUploadKt.uploadProductImages(this, imageUrls, () -> commitFlowIn(sendElectron, email, ticketAmount, isPrintTicket));
        } else {
            onSyncResult(sendElectron, null, "flow-in", email, ticketAmount, RamStatic.session.uid, isPrintTicket);
        }
    }

    /**
     * 显示电子卡卡片编辑列表
     */
    private void showPrepaidCard() {
        showFragment(PrepaidCardFragment.newInstance());
    }

    private void finishUploadWithCashier(SdkCashier sdkCashier) {
        hideLoading();
        tryHandover(sdkCashier);
    }

    private void deliverPackageOrder(String orderNo, int type) {
        // Only the first order matching orderNo is used. An unknown number does nothing.
        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtils.isNotEmpty(orders)) {
            ProductOrderAndItems order = orders.get(0);

            if (AppSettings.enableWeChatPay) {
                PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.newInstance();
                fragment.setPreQty(order.getTotalQuantity());
                fragment.setDeliverName(OrderApi.getDeliverNameByType(type));
                fragment.setListener(new PopDeliverPackageFragment.DeliverListener() {
                    @Override
                    public void onDeliver(BigDecimal num, BigDecimal weight, boolean isNeedPackage) {
                        // Any count above -1 is accepted, including 0.
                        if (num.compareTo(AmountUtils.NEGATIVE_ONE) > 0) {
                            // 防连点
                            if (ClickGuard.isRapidClick()) {
                                return;
                            }

                            Logger2.infoValues("打包信息：数量=", num, "，重量=", weight, "，平台打包=", isNeedPackage);

                            // 更新打包数量交接状态
                            order.setState(102);

                            order.setCargoType(null);
                            order.setCargoNum(num);
                            order.setCargoWeight(weight);
                            order.setIsNeedPackage(isNeedPackage ? 1 : 0);

                            List<ProductOrderAndItems> list = new ArrayList<>(1);
                            list.add(order);
                            PendingOrderQueue.getInstance().addOrders(list);
                        }
                    }
                });
                addFragment(fragment);
            } else {
                // Without the WeChat pay flag no dialog is shown. The whole order quantity is
                // packed with weight 0 and no platform packaging.
                order.setState(102);

                order.setCargoType(null);
                order.setCargoNum(order.getTotalQuantity());
                order.setCargoWeight(BigDecimal.ZERO);
                order.setIsNeedPackage(0);

                List<ProductOrderAndItems> list = new ArrayList<>(1);
                list.add(order);
                PendingOrderQueue.getInstance().addOrders(list);
            }
        }
    }

    private void commitDiscard(String discardNo, Integer defaultIndex) {
        // The discard list and number are reset before the upload dialog is shown, so a new commit
        // never carries items from a previous one.
        discardItems.clear();
        this.discardNo = discardNo;
        selectProductAt(defaultIndex, 0);
        loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "upload-discard", ResourceUtil.getString(R.string.discard_commit_ing));
        loadingDialog.showInActivity(this);
    }

    private void finishDiscardUploadWithCashier(SdkCashier cashier) {
        hideLoading();
        tryHandover(cashier);
    }

    /**
     * Tracks CTRL, F4 and F5 key states (0 pressed, 1 released) and handles the CTRL + F4 and CTRL + F5 combinations.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_DOWN) {
            ctrlKeyDown = 0;
        } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_UP) {
            ctrlKeyDown = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_DOWN) {
            key134Down = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_UP) {
            key134Down = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_DOWN) {
            downloadStep = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_UP) {
            downloadStep = 1;
        }
        if (ctrlKeyDown == 0 && key134Down == 0) {
            Logger2.debugTagged("chl", "组合键  CTRL + F4");
            if (currentFragment instanceof SearchStoreStockFragment) {
            }

            return true;
        } else if (ctrlKeyDown == 0 && downloadStep == 0) {
            if (inputLocked) {
                return true;
            }
            if (!isThrottleElapsed()) {
                return true;
            }
            openQuickMenu();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 可收货通知事件
     */
    private void onAcceptanceNotice(AcceptanceNoticeEvent event) {
        MessageManager.refreshAcceptanceNoticeCount();

        // The class is compared exactly, so subclasses of these fragments are not refreshed.
        // Nothing is refreshed while the activity is inactive.
        if (currentFragment.getClass() == MainSellFragment.class && active) {
            ((MainSellFragment) currentFragment).refreshTitleBarState();
        }

        if (currentFragment.getClass() == MainSearchFragment.class && active) {
            ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
        }
    }

    private void uploadPendingOrders(final SdkCashier handoverCashier) {
        // This loop runs on the calling thread until isUploading is cleared. Each pass uploads one
        // batch or marks reversed tickets. UI work is posted back with runOnUiThread, so this
        // method is expected to run off the main thread.
        while (isUploading) {
            // Tickets in sent state 1 or 6 are the ones still waiting to upload. They are handled
            // before any reversed tickets.
            if (dbHelper.countTicketsBySentState(1) > 0 || dbHelper.countTicketsBySentState(6) > 0) {
                // Only tickets with uploadCount below 10 are picked, at most 20 per pass. If the
                // counts are positive but every pending ticket has reached that limit, the query
                // returns nothing and the loop ends through the branch below instead of spinning.
                List tickets = dbHelper.queryTicketAdds("uploadCount<10 AND (sentState=? OR sentState=?)", new String[]{"1", "6"}, 20);
                List uploadTickets = new LinkedList<>();
                // The query already passes a limit of 20; this trims again so a batch never
                // exceeds 20 items.
                if (tickets.size() > 20) {
                    uploadTickets = tickets.subList(0, 20);
                } else if (tickets.size() > 0) {
                    uploadTickets = tickets;
                }
                if (uploadTickets.size() > 0) {
                    DataUploader.uploadHandoverReceipts(uploadTickets);
                } else {
                    isUploading = false;
                    runOnUiThread(() -> finishUploadWithCashier(handoverCashier));
                }
            } else if (dbHelper.countReverseTickets() > 0) {
                // The selection has three placeholders, bound in order to "1", "8" and "5".
                List reversedTickets = dbHelper.queryTickets("reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"});
                DataUploader.markReversedTickets(reversedTickets);
            } else {
                // The loop ends only when nothing is left to upload, and only then is the handover
                // finished on the UI thread.
                isUploading = false;
                runOnUiThread(() -> finishDiscardUploadWithCashier(handoverCashier));
            }
        }

    }

    /**
     * 更新fragment页面的数据
     *
     * @param tableId
     * @param orderSn
     */
    private void updateFragmentData(String tableId, String orderSn) {
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).checkMarkNo(tableId, orderSn);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).showSameTableDialog(tableId, orderSn);
        }
    }

    private void startPayFlow() {
        // Zero checks go to their own flow. Other checks start with cashier authorization.
        if (RamStatic.session.zeroCheck) {
            goToZeroCheck();
        } else {
            CheckModeHelper.startCheckWithAuth(this);
        }
    }

    private void resetPendingState(boolean returnPrevious) {
        // The serial is recovered only when extra ticket info was set, and that info is cleared
        // here, so one reserved serial is not returned twice.
        if (!TextUtils.isEmpty(extraTicketInfo)) {
            extraTicketInfo = null;
            OrderSerial.recoverSn(tagPrefix);
        }
        onlinePayCode = null;

        barcodeScanBusy = false;
        CheckoutTicket presenter = mainPresenter;
        if (presenter != null) {
            // The current ticket is cleared only when asked, but the presenter reference is always
            // dropped.
            if (returnPrevious) {
                presenter.clearCurrentTicket();
            }
            mainPresenter = null;
        }
    }

    private void removeProductAt(int index) {
        // A row that has a main product is removed as a whole group. Otherwise only that product
        // is removed, and the call passes true.
        if (RamStatic.session.productGroups.get(index).getMainProduct() != null) {
            RamStatic.session.removeProductGroup(index);
        } else {
            RamStatic.session.removeProduct(index, true);
        }
    }

    private void addProductWithCheck(int pop, Product product, int index) {
        // Retail mode, pop 5 or a print mode other than 1 open the flow input screen. Otherwise
        // one unit is added directly, but only after a stock check for a quantity of 1.
        if (SellingManager.isRetailMode() || pop == 5 || AppSettings.ticketPrintMode != 1) {
            goToFlowInput(product, index);
        } else {
            if (!StockCheck.checkStockAvailable(BigDecimal.ONE, product.getSdkProduct())) {
                return;
            }

            addOneProduct(product, index);
        }
    }

    private void handleSaleResult(String message) {
        // The scan-busy flag is cleared first, so a failed sale does not block the next scan.
        barcodeScanBusy = false;
        hideLoading();
        showToast(message);
        AppLogger.getInstance().logError(message);
    }

    /**
     * 打开支付二维码
     */
    private void openHysPayQrcode() {
        // The landiERP app type logs the session out instead of opening the QR payment screen.
        if ("landiERP".equals(AppSettings.appType)) {
            ManagerApp.sessionManager.logout(this);
            showToast("找不到相关的支付方式!");
        } else {
            // Request code 12355 must match the code checked when the result returns.
            startActivityForResult(new Intent(this, HysPayQrcodeActivity.class), 12355);
        }
    }
}
