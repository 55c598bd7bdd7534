package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.callback.ResultCallback;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.yidong.YidongToken;
import app.settings.NetworkUtil;
import common.SettingsStore;
import app.resources.FlagConstants;
import core.AppSettings;
import app.config.RamStatic;
import app.adapter.CustomerNavigator;
import app.db.DatabaseHelper;
import app.db.ProductCheckTable;
import app.adyen.FacePayHelper;
import app.ui.ActivityLauncher;
import app.ui.EncryptUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;
import app.net.LoginUrls;
import app.log.PrinterManager;
import app.checkout.discount.PromotionCouponUtils;
import app.selling.SellingManager;
import session.SessionHolder;
import sync.OrderLoader;
import sync.SyncTimer;

//主页框架Activity
public class MainActivity extends BaseActivity {

    private Runnable clearBufferTask;

    private OrderLoader cashHelper;

    private String discardNo;

    OrderNoticePopup dataHelper;

    private OrderNoticePopup cacheHelper;

    private SessionHolder hangHelper2;

    private SyncTimer syncTimer;

    SellingManager customerHelper;

    private WarningDialogFragment warningDialog;

    private UsePromotionRuleDiscountTime[] promotionRuleDiscountTimes;

    private boolean couponsDone = false;

    private PromotionCouponUtils promotionUtils = new PromotionCouponUtils();

    private SdkCustomerPayMethod payMethod;

    private boolean authPending = false;

    private int savedState = -1;

    private int selectedIndex = -1;

    private boolean barcodeScanBusy;

    private int alarmSoundId;

    private long lastActionTime;

    private boolean checkingStock;

    ///////////////超时锁屏///////////////
    /**
     * 超时处理
     */
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // When the screen is in the foreground the timeout acts at once. Otherwise the check
            // is postponed by 120000 ms (2 minutes) and tried again.
            if (foreground) {
                clearSdkCategory();
            } else {
                scheduleIdleCheck(120000);
            }
        }
    };

    public boolean active = false;

    private int retryCount2 = 0;

    private final int LOAD_TIMEOUT_MS;

    private Handler uiHandler;

    // Runs the menu action identified by the given code
    public void handleActionCode(int action) {
        // Dispatches one menu action by its numeric code; codes with no case here are ignored.
        // Most guarded cases follow one pattern: if the logged-in cashier already holds the
        // permission, the action runs at once. Otherwise an AuthDialogFragment asks for that
        // permission, and the action runs only from onVerified. Cancelling does nothing.
        switch (action) {
            case 105: {
                BaseFragment fragment = new SettingPlanFragment();
                fragment.setResultListener((code, data) -> reinitAfterSetting());
                addPopFragment(fragment, false);
                break;
            }
            case 106:
                addPopFragment(new PopScanToPickupFragment(), false);
                break;
            case 0: {
                int posType = AppSettings.posType;
                // On posType 3 and 4 the cashier has to be confirmed through a dialog with -1L,
                // and the verified cashier is passed on. Every other posType uses the current
                // login cashier directly.
                if (posType != 3 && posType != 4) {
                    onCashierAuthorized(RamStatic.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            onCashierAuthorized(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;
            }
            case 1:
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1356752315528154852L)) {
                    startProxyCollection();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1356752315528154852L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            startProxyCollection();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }

                break;

            case 2:
                if (RamStatic.cashierData.getLoginCashier().hasRefundModeAuth()) {
                    enterRefundMode();
                } else {
                    // The permission requested here comes from the login cashier's refund-mode
                    // setting, not from a fixed value.
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(RamStatic.cashierData.getLoginCashier().getRefundModeAuth());
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            enterRefundMode();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }

                break;
            case 3:
                if (!AppSettings.customerAddEnabled) {
                    showToast(getString(R.string.has_no_auth));
                    return;
                }
                if (RamStatic.hasCashierAuth(1369619075620716938L)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369619075620716938L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            Intent intent = new Intent(MainActivity.this, CustomerAddActivity.class);
                            startActivityForResult(intent, 12348);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                } else {
                    startActivityForResult(new Intent(this, CustomerAddActivity.class), 12348);
                }
                break;
            case 4:
                if (AppSettings.posType == 4) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            // With posType 4 the history screen is opened for whichever cashier
                            // passed the dialog. Other types open it for the current session with
                            // request code 6012.
                            ActivityLauncher.startHistoryOrder(thisActivity, cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                } else {
                    startActivityForResult(new Intent(this, HistoryOrderActivityNew.class), 6012);
                }
                break;
            case 5:
                goToProductAdd(null);
                break;
            case 6:
                // Handover needs the network. When it is down, only the error is shown and the
                // switch is left.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }
                // Handover is blocked while any ticket is still unsent. The warning has no cancel
                // button, and all its callbacks are empty, so confirming it does not start
                // handover either.
                if (DatabaseHelper.getUnsentTicketCount() > 0) {
                    WarningDialogFragment warningTicketDialogFragment = WarningDialogFragment.withMessageRes(R.string
                            .ticket_not_upload_warning);
                    warningTicketDialogFragment.setHideCancel(true);
                    warningTicketDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {

                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    warningTicketDialogFragment.showInActivity(this);
                } else {
                    // Cases 6 and 7 are the same except for the flag passed here: false for case
                    // 6, true for case 7.
                    startHandover(false);
                }

                break;
            case 7:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }
                if (DatabaseHelper.getUnsentTicketCount() > 0) {
                    WarningDialogFragment warningTicketDialogFragment = WarningDialogFragment.withMessageRes(R.string
                            .ticket_not_upload_warning);
                    warningTicketDialogFragment.setHideCancel(true);
                    warningTicketDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {

                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    warningTicketDialogFragment.showInActivity(this);
                } else {
                    startHandover(true);
                }

                break;
            case 8:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    openCashDrawer();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002815L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            openCashDrawer();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }

                break;
            case 9:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }

                if (RamStatic.cashierData.getLoginCashier().hasAuth(1369620170904171735L)) {
                    PopupFlowOutStoreSelector storeSelector = PopupFlowOutStoreSelector.newInstance();
                    storeSelector.setSelectListener(new PopupFlowOutStoreSelector.OnStoreSelectedListener() {
                        @Override
                        public void onStoreSelected(SyncUser user) {
                            // The chosen store is stored globally before the fragment is told to
                            // switch to mode 4, so the mode can read it.
                            RamStatic.syncUser = user;
                            notifyFragmentSelect(4);
                        }
                    });
                    showFragment(storeSelector);
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369620170904171735L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            PopupFlowOutStoreSelector storeSelector = PopupFlowOutStoreSelector.newInstance();
                            storeSelector.setSelectListener(new PopupFlowOutStoreSelector.OnStoreSelectedListener() {
                                @Override
                                public void onStoreSelected(SyncUser user) {
                                    RamStatic.syncUser = user;
                                    // After authorization only MainSellFragment and
                                    // MainSearchFragment are switched to mode 4. Any other current
                                    // fragment keeps its mode, but RamStatic.syncUser is still
                                    // set.
                                    if (currentFragment.getClass() == MainSellFragment.class) {
                                        ((MainSellFragment) currentFragment).switchMode(4);
                                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                                        ((MainSearchFragment) currentFragment).switchMode(4);
                                    }
                                }
                            });
                            showFragment(storeSelector);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;
            case 10:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }
                goToCashboxRecords(0L);
                break;
            case 11:
                if (RamStatic.hasCashierAuth(1401955886445701772L)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1401955886445701772L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            downloadCustomers();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.showInActivity(this);
                } else {
                    downloadCustomers();
                }
                break;
            case 12:
                checkAuthBackend(null);
                break;
            case 13:
                openFlowSyncList();
                break;
            case 14:
                downloadTradeOrder();
                break;
            case 15:
                goToTakeOutOrder();
                break;
            case 16:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetError();
                    break;
                }
                if (RamStatic.hasCashierAuth(1393235742745002816L)) {
                    onCashierLoaded(RamStatic.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002816L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            onCashierLoaded(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);

                }
                break;
            case 17:
                openMessageCenter();
                break;
            case 18:
                goToCashIncomeExpense();
                break;
            case 19:
                showLanguageChooser(0, null);
                break;
            case 20:
                showRetailDownload();
                break;
            case 21:
                goToAppointment();
                break;
            case 22:
                startLabelPrint();
                break;
            case 23:
                showVerificationFragment();
                break;
            case 24:
                openProductSearchWithAuth();
                break;
            case 25:
                startPrint();
                break;
            case 26:
                // Label printing opens only when a PackageLabelPrintJob printer is configured
                // under 0L. Otherwise the user is asked to set one up.
                if (PrinterManager.getInstance().hasPrinter(PackageLabelPrintJob.class, 0L)) {
                    openLabelPrint();
                } else {
                    showToastRes(R.string.set_label_printer_first);
                }
                break;
            case 27:
                // If the sell fragment is already showing, it is switched in place, so its state
                // is kept. Otherwise a new one is created already in mode 12.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).switchMode(12);
                } else {
                    replaceMainFragment(MainSellFragment.newInstanceWithMode(12));
                }
                break;
            case 28: {
                // FlagConstants.disabled chooses both the base URL and the encryption key, so the
                // two always come from the same environment.
                Boolean disabled = FlagConstants.disabled;
                String url = disabled ? "http://shop-test.example:8000/shop/yb/#/index?token=" :
                        "https://shop.example:8081/shop/yb/#/index?token=";

                YidongToken token = new YidongToken();
                token.setYbNo(RamStatic.valririoAccount.getAccount());
                // The token carries the account number and the current time in milliseconds as a
                // string. It is serialized to JSON, encrypted, and appended right after "token="
                // in the URL.
                token.setT(System.currentTimeMillis() + "");

                String key = disabled ? "TEST_KEY_PLACEHOLDER" : "KEY_PLACEHOLDER";

                String json = EncryptUtil.encrypt(JsonUtil.getGson().toJson(token), key);

                Logger2.logValue("mobile", "===yidong url==", url);
                url += json;
                showFragment(CommWebFragment.newInstance(url, "移动业务"));
                break;
            }

            case 29:
                PopCaseProductFragment fragment6 = new PopCaseProductFragment();
                addPopFragment(fragment6, false);
                break;

            case 30: {
                showLoading();
                // The request URL doubles as the request tag. Registering it lets the response be
                // matched back to this screen, which then ends the loading state started above.
                String url2 = tag + "acceptance-notice-oauth-token";
                LoginUrls.oauthTokenRequest(url2);
                addRequestTag(url2);
                break;
            }

            case 31:
                Intent scaleIntent = new Intent(thisActivity, ScaleDevicesActivity.class);
                startActivity(scaleIntent);
                break;

            case 32:
                openEatPayVerify();
                break;

            case 33: {
                SdkCustomer customer = RamStatic.session.sellingData.customer;

                // With no customer in the current sale, the customer login is shown first and the
                // detail screen opens for the customer who logs in. With a customer present, the
                // upgrade screen opens directly.
                if (customer == null) {
                    CustomerNavigator.showCustomerLoginWithListener(this, 5, sdkCustomer -> openCustomerDetail(sdkCustomer));
                } else {
                    CustomerNavigator.showCustomerUpgrade(thisActivity, customer, 0, true);
                }
                break;
            }

            case 34: {
                showLoading();
                String url2 = tag + "big-customer-oauth-token";
                LoginUrls.oauthTokenRequest(url2);
                addRequestTag(url2);
                break;
            }
            case 35:
                if (RamStatic.hasCashierAuth(1818881192022051101L)) {
                    openFaceRecognition();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1818881192022051101L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            openFaceRecognition();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;

            case 36:
                ActivityLauncher.startCouponSale(thisActivity);
                break;

            case 37:
                if (RamStatic.hasCashierAuth(1635845133418500281L)) {
                    showLoading();
                    String urlP = tag + "partner-oauth-token";
                    LoginUrls.oauthTokenRequest(urlP);
                    addRequestTag(urlP);
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1635845133418500281L);
                    dialog.showInActivity(thisActivity);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            showLoading();
                            String urlP = tag + "partner-oauth-token";
                            LoginUrls.oauthTokenRequest(urlP);
                            addRequestTag(urlP);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
                break;

            case 38:
                ActivityLauncher.startProductSeparate(thisActivity);

                break;

            case 39:
                ActivityLauncher.startCustomerLossReport(thisActivity);
                break;

            case 40:
                ActivityLauncher.startPackageLabelHistory(this);
                break;
            case 41:
                ActivityLauncher.startZenveFenMenuDefault(thisActivity);
                break;

            case 42:
                ActivityLauncher.startBouquetMaking(thisActivity);
                break;

            default:
                break;
        }
    }


    public void verifyAndUpload(boolean pass) {
        // Nothing happens while payMethod is null. With pass false, payment starts without the
        // pay-method check.
        if (payMethod != null) {
            if (pass) {
                // checkingStock is set before the asynchronous check and reset only on error. On
                // success it stays true while payment starts.
                checkingStock = true;
                showLoading();
                checkPayMethod(new ResultCallback() {
                    @Override
                    public void error(String msg) {
                        hideLoading();
                        showToast(msg);
                        checkingStock = false;
                    }

                    @Override
                    public void success() {
                        hideLoading();
                        startPay();
                    }
                });
            } else {
                startPay();
            }
        }
    }

    @Override
    protected boolean isShowingFragment() {
        // savedState -1 means a fresh start rather than a restore. Only then are the session
        // holder, the sync timer and the sync state started, so a restore does not start them
        // twice.
        if (savedState == -1) {
            hangHelper2.init();
            syncTimer.start();
            updateSyncState(true);
        }
        // selectedIndex -1 means no action is pending. Any other value is run through the same
        // dispatcher as a menu tap.
        int action = selectedIndex;
        if (action != -1) {
            handleActionCode(action);
        }

        initViewState();
        FacePayHelper.initAlipayFacePay();
        WebOrderEvent webOrderEvent = SettingsStore.getLookWebOrderDialog();
        // A saved web-order event is posted again only if it has a creation time and is at most 24
        // hours old: 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. It is marked as a
        // local send before posting.
        if (webOrderEvent != null
                && webOrderEvent.getCreatTime() != 0
                && (System.currentTimeMillis() - webOrderEvent.getCreatTime()) <= 24 * 60 * 60 * 1000) {
            webOrderEvent.setLocalSend(true);
            BusProvider.getInstance().i(webOrderEvent);
        }
        return super.isShowingFragment();
    }

    public void scheduleDelayedTask() {
        // The buffer task is posted with a 60 ms delay, and only when no delayed recalculation is
        // already running, so two runs do not overlap.
        if (!SellingManager.delayedRecalcRunning) {
            uiHandler.postDelayed(clearBufferTask, 60L);
        }
    }

    public boolean processPendingQueue() {
        // Takes only one queued scan per call and reports true, so a caller can loop until the
        // queue is empty and false is returned.
        if (!(SellingManager.listRegularOptions.isEmpty())) {
            handleBarcodeScan(SellingManager.listRegularOptions.poll());
            return true;
        }
        return false;
    }

    /**
     * Builds one stock-taking record for the given products and submits it together with errorMsg.
     * The products themselves are changed in place: their qty is set to the new stock, and in the
     * non-reset path the unit is set as well.
     */
    public void createStockTaking(List<Product> items, boolean zeroOut, boolean reset, String note, boolean selectiveMode, @Nullable String errorMsg) {
        SdkStockTaking stockTaking = new SdkStockTaking();
        stockTaking.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        // Sized for the given products. Selective mode may add more entries afterwards.
        List<SdkStockTakingItem> items2 = new ArrayList<>(items.size());
        SdkStockTakingItem item;
        BigDecimal updatedQty;

        for (Product product : items) {
            item = new SdkStockTakingItem();
            item.setProductUid(product.getSdkProduct().getUid());
            product.getFlag();
            // Reset is applied only when both zeroOut and reset are set. The product then gets
            // AmountUtils.DEFAULT_QTY and the flag -993684. In every other case the base-unit
            // quantity is used.
            if (zeroOut && reset) {
                updatedQty = AmountUtils.DEFAULT_QTY;
                product.setFlag(-993684);
            } else {
                updatedQty = product.getBaseUnitQty();
                // The product's unit is switched to the first base unit found, because the
                // quantity is in base units. If there is no base unit, the existing unit name and
                // uid stay as they are.
                for (SdkProductUnit produceUnit : product.getSdkProduct().getSdkProductUnits()) {
                    if (produceUnit.isBase()) {
                        SyncProductUnit unit = produceUnit.getSyncProductUnit();
                        product.setProductUnitName(unit.getName());
                        product.setProductUnitUid(unit.getUid());
                        break;
                    }
                }
            }
            product.setQty(updatedQty);

            item.setNewStock(updatedQty);
            item.setTakingStockUnitUid(product.getProductUnitUid());
            item.setProductUnitName(product.getProductUnitName());

            // With zeroOut, every listed item is marked individually, whether or not it was reset.
            if (zeroOut) {
                item.setRemark("沽清");
            }

            items2.add(item);
        }

        // 选项: 置0商品
        if (selectiveMode) {
            // In selective mode every row from queryAvailableProducts is added with stock zero.
            // These rows come on top of the products passed in, so a product can appear twice. A
            // null cursor adds nothing.
            Cursor c = ProductCheckTable.getInstance().queryAvailableProducts();
            if (c != null) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    item = new SdkStockTakingItem();
                    // Only the "product.uid" column is read. The unit fields of these items are
                    // left unset.
                    item.setProductUid(c.getLong(c.getColumnIndex("product.uid")));
                    item.setNewStock(BigDecimal.ZERO);
                    item.setRemark("置0");

                    items2.add(item);
                }
                c.close();
            }
        }
        stockTaking.setSdkStockTakingItems(items2);
        // The record remark goes by precedence: zeroOut, then selective mode, then the plain note.
        // A non-empty note is appended after " - ", so note "A" gives "沽清 - A". With no mode set,
        // an empty or null note gives a null remark.
        if (zeroOut) {
            String extra = StringUtil2.isNullOrEmpty(note) ? "" : " - " + note;
            stockTaking.setRemark("沽清" + extra);
        } else if (selectiveMode) {
            String extra = StringUtil2.isNullOrEmpty(note) ? "" : " - " + note;
            stockTaking.setRemark("置 0 盘点" + extra);

        } else {
            stockTaking.setRemark(StringUtil2.isNullOrEmpty(note)
                    ? null
                    : note);
        }

        //盘点调整类型
        if (RamStatic.hasCashierAuth(1369619075620456481L)) {
            stockTaking.setOperateType(1);
        } else {
            stockTaking.setOperateType(2);
        }
        submitStockTaking(stockTaking, errorMsg);
    }


    /**
     * 显示搜索Fragment
     */
    public void showSearchFragment() {
        // Always creates a new search fragment, so no search state is carried over from an earlier
        // one.
        MainSearchFragment mainSearchFragment = MainSearchFragment.newInstance();
        replaceMainFragment(mainSearchFragment);
    }

}
