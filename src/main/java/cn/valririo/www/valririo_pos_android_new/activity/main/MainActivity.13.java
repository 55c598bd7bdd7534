package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.ActivityLauncher;
import ui.ActivityStack;
import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.ExtPayResult;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;

import com.squareup.otto.Subscribe;

import loader.OrderLoader;
import loader.SyncTimer;

import app.adapter.ProductDetailNavigator;
import app.adapter.WebOrderPayNavigator;
import app.adapter.ScaleProductResolver;
import java.math.BigDecimal;

import config.AppConfig;
import app.config.HotkeyManager;
import app.config.RamStatic;

import app.selling.SellingData;
import app.selling.SellingManager;
import app.selling.OrderSerial;
import app.selling.CheckoutTicket;

import app.checkout.discount.PromotionCouponUtils;

import app.jalsazo.OrderApi;

import rfid.uhfapi.ApiApplication;
import app.db.NoBarcodeProductDao;

import reminder.SessionHolder;
import app.main.reminder.AppointmentReminder;

import app.valririo.ui.ProductActionDispatcher;

import logging.Logger;
import app.log.AppLogger;
import settings.AppSettings;
import app.sync2.SyncHelper;
import app.order.state.PendingOrderQueue;
import partner.PartnerOrderExecutor;
import customer.request.CustomerApi;
import app.adyen.FacePayHelper;
import ai.recognition.AiRecognitionManager;
import message.MessageCounter;
import token.TokenChecker;
import download.ApkDownloader;

/**
 * Main point-of-sale screen. It hosts the selling or search fragment, routes results from child
 * activities by request code and listens on the Otto bus for customer, auth-code and
 * kitchen-display events.
 */
public class MainActivity extends BaseActivity {
    public static String MODE_KEY = "mode";
    public static String HANDLE_MENU_EXTRA = "handleMenu";
    private String onlinePayCode;
    OrderNoticePopup dataHelper;
    private OrderNoticePopup cacheHelper;
    private TableHangHelper hangHelper;
    private ScaleProductResolver flowFragmentHolder;
    private OrderLoader cashHelper;
    private long lastActionTime;
    private WarningDialogFragment warningDialog;
    private boolean checkingStock;
    private String extraTicketInfo;
    private boolean hasMemberPrice;
    SellingManager customerHelper;
    SellingData checkoutState;
    private SessionHolder hangHelper2;
    private SyncTimer printHelper;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.content_ll)
    FrameLayout contentLayout;
    private String extPayOrderNo;
    private ProductDetailNavigator productDetailNavigator;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.ll_progress)
    LinearLayout llProgress;
    private ApkDownloader keyboardHelper;
    private PromotionCouponUtils promotionCouponUtils = new PromotionCouponUtils();
    private boolean authPending = false;
    private int defaultMode = AppConfig.queueDisplayMode;
    private int startMode = -1;
    private int selectedIndex = -1;
    private boolean customerAuthed = false;
    private boolean customerFound = false;
    public boolean customerPending = false;
    public boolean active = false;
    private WarningDialogFragment errorDialog = null;
    private boolean orderRemarkEnabled = AppConfig.enableOrderRemark;
    private int idleTimeout = 3 * 60_000;
    private int retryCount = 0;
    private long lastNoProductSoundTime = 0L;
    private Handler uiHandler;
    private boolean exitRequested;
    CheckoutTicket mainPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes are handled in order, and each handled block returns early. Only unhandled
        // codes and 6031 reach super.onActivityResult, so BaseActivity does not see the others.
        Logger.log("requestCode = " + requestCode + ", resultCode = " + resultCode);
        boolean hasSpecialCategory = false;
        boolean clearLocalPreOrder = true;
        // 6030 is the payment screen. Only resultCode -1 (RESULT_OK) counts as paid. Any other
        // result, including 0 (canceled), goes to onPayCancel.
        if (requestCode == 6030) {
            AppLogger.getInstance().record(logTag + "PayActivity \u56de\u8c03:" + resultCode);
            if (resultCode == -1) {
                // The intent and the paymentPayResponse extra are used without a null check on
                // success. The cancel branch checks the response for null.
                PaymentPayResponse response = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                saveOnlinePayResult(response.getSdkOnlinePayResult());
                if (!TextUtils.isEmpty(response.getRemark())) {
                    // A returned payment remark is appended to any remark already on the sale. For
                    // example, "A" plus "B" gives "AB", with no separator. The presenter is then
                    // updated when one exists.
                    if (TextUtils.isEmpty(RamStatic.session.sellingData.remark)) {
                        RamStatic.session.sellingData.remark = response.getRemark();
                    } else {
                        SellingData sellingData = RamStatic.session.sellingData;
                        sellingData.remark = sellingData.remark + response.getRemark();
                    }
                    CheckoutTicket presenter = mainPresenter;
                    if (presenter != null) {
                        presenter.setRemark(RamStatic.session.sellingData.remark);
                    }
                }
                onlinePayCode = null;
                // onPayOk is posted to the next layout pass instead of being called directly. It
                // is also skipped, with only a log entry, when the activity is finishing by the
                // time it runs.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!MainActivity.this.isFinishing()) {
                            MainActivity.this.onPayOk();
                        } else {
                            AppLogger.getInstance().record("onPayOk\uff0c\u4e3b\u754c\u9762\u88ab\u9500\u6bc1");
                        }
                    }
                });
            } else {
                if (resultCode == 0) {
                    PaymentPayResponse response = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                    if (response != null) {
                        // Only an explicit cancel (resultCode 0) that carries a response can
                        // change clearLocalPreOrder. Every other failure clears the local
                        // pre-order by default.
                        clearLocalPreOrder = response.getClearLocalPreOrder();
                    }
                }
                onlinePayCode = null;
                onPayCancel(clearLocalPreOrder);
            }
            return;
        }
        // 12345 and 12352 share the handling for codes 9870, 9871, 9874 and 9869. Under 12345
        // only, 9871 also copies the hang receipt's customer, and resultCode 1 clears the sale.
        // Under 12352 only, 9873 hangs a web order and 9875 applies a returned customer.
        if (requestCode == 12345) {
            if (resultCode == 9870) {
                SdkCustomer customer = RamStatic.session.sellingData.sdkCustomer;
                if (customer != null) {
                    searchCustomer(customer.getNumber());
                    // The customer is reloaded by number, and auto-showing is turned off so the
                    // reload does not open the customer panel again.
                    RamStatic.autoShowCustomer = false;
                } else {
                    refreshCustomer();
                }
                // This flag is set on both paths, so it is true whether the customer is searched
                // for or refreshed.
                customerPending = true;
            } else if (resultCode == 9871) {
                RamStatic.session.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                if (RamStatic.session.hangReceipt.getSdkCustomer() != null) {
                    SellingManager session = RamStatic.session;
                    session.sellingData.sdkCustomer = session.hangReceipt.getSdkCustomer();
                }
                SellingManager session = RamStatic.session;
                session.sellingData.discount = session.hangReceipt.getDiscount();
                // The exact class is compared, so subclasses of these fragments are not refreshed.
                // The fragment must be non-null here.
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(6);
                }
                if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSelling(6);
                }
            } else if (resultCode == 1) {
                clearSelling(logTag + " RESULT_FIRST_USER");
            } else if (resultCode == 9874) {
                clearSelling(logTag + " HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9869) {
                onHangReceiptDeleted();
            }
            return;
        }
        if (requestCode == 12352) {
            if (resultCode == 9870) {
                SdkCustomer customer = RamStatic.session.sellingData.sdkCustomer;
                if (customer != null) {
                    searchCustomer(customer.getNumber());
                    RamStatic.autoShowCustomer = false;
                } else {
                    refreshCustomer();
                }
                customerPending = true;
            } else if (resultCode == 9873) {
                if (intent != null) {
                    String webOrderNo = intent.getStringExtra("hangWeborderNO");
                    String remark = intent.getStringExtra("hangRemark");
                    SdkTicketDeliveryType deliveryType = (SdkTicketDeliveryType) intent.getSerializableExtra("hangDelivery");
                    String reservationTime = intent.getStringExtra("hangWebReservationTime");
                    String inStoreTime = intent.getStringExtra("hangWebInStoreTime");
                    String daySeq = intent.getStringExtra("hangWebDaySeq");
                    // A hung web order is passed on with a zero amount. The other fields come from
                    // the intent extras and may be null.
                    new WebOrderPayNavigator(this)
                            .hangWebOrder(webOrderNo, remark, deliveryType, reservationTime, BigDecimal.ZERO,
                            inStoreTime, daySeq);
                }
            } else if (resultCode == 9871) {
                RamStatic.session.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                SellingManager session = RamStatic.session;
                session.sellingData.discount = session.hangReceipt.getDiscount();
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(6);
                }
                if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSelling(6);
                }
            } else if (resultCode == 9874) {
                clearSelling(logTag + "HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9875) {
                SdkCustomer customer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (customer != null) {
                    applyReturnedCustomer(customer);
                }
            } else if (resultCode == 9869) {
                onHangReceiptDeleted();
            }
            return;
        }
        if (requestCode == 12353) {
            if (resultCode == -1) {
                clearSelling(logTag + " HangTableCommitActivity.REQUEST");
            }
            return;
        }
        if (requestCode == 12346) {
            if (resultCode == -1) {
                ActivityStack.finishAll(this.context);
                finish();
                RamStatic.syncing = false;
            }
            return;
        }
        if (requestCode == 12349) {
            if (resultCode == -1) {
                reinitAfterSetting();
            }
            // -12345 means log in again: this screen closes and the welcome screen opens with the
            // relogin flag. -12346 reopens settings at target 1002 with the same request code, so
            // its result comes back through this branch.
            if (resultCode == -12345) {
                finish();
                Intent reloginIntent = new Intent(this, WelcomeActivity.class);
                reloginIntent.putExtra("relogin", true);
                startActivity(reloginIntent);
            }
            if (resultCode == -12346) {
                Intent settingIntent = new Intent(this, SettingActivity.class);
                // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION.
                settingIntent.addFlags(65536);
                settingIntent.putExtra("target", 1002);
                startActivityForResult(settingIntent, 12349);
            }
            return;
        }
        if (requestCode == 6012) {
            if (resultCode == 1110) {
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(2);
                } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSelling(2);
                }
            }
            if (resultCode == 1111) {
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(1);
                } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSelling(1);
                }
                if (RamStatic.session.sellingData.sdkCustomer != null) {
                    // Setting customerFound here records that the member was loaded by this
                    // result. The customer is shown only when the sale already has one.
                    customerFound = true;
                    if (this.currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) this.currentFragment).showCustomer(RamStatic.session.sellingData.sdkCustomer);
                    } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) this.currentFragment).showCustomer(RamStatic.session.sellingData.sdkCustomer);
                    }
                }
            }
            return;
        }
        if (requestCode == 12355) {
            if (resultCode == -1) {
                showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_pay_success);
                clearSelling(logTag + " HysPayQrcodeActivity.REQUEST");
                BaseFragment fragment = this.currentFragment;
                if (fragment instanceof MainSellFragment) {
                    ((MainSellFragment) fragment).refreshCheckout(false, null);
                }
            } else if (resultCode == 0) {
                showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pay_fail);
            }
            return;
        }
        if (requestCode == 1070) {
            if (resultCode == -1) {
                int readCount = intent.getIntExtra("readCount", 0);
                Logger.log("MessageCenterActivity readCnt = " + readCount);
                // Only a positive read count updates the message counter. A missing extra reads as
                // 0 and is ignored.
                if (readCount > 0) {
                    MessageCounter.markRead(readCount);
                }
            } else if (resultCode == 1001) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.performMenu(16);
                    }
                });
            }
            return;
        }
        if (requestCode == 12348) {
            if (resultCode == -1) {
                CustomerEvent event = new CustomerEvent();
                event.setType(0);
                event.setLoginByCustomerAdd(true);
                BusProvider.getInstance().post(event);
            }
            return;
        }
        if (requestCode == 1090) {
            if (resultCode == 0) {
                clearSelling(logTag + " PetAreaActivity.REQUEST_CODE_PET");
            } else if (resultCode == 1) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.searchCustomer(RamStatic.session.sellingData.petInfo.getCustomerTel());
                    }
                });
            }
            return;
        }
        if (requestCode == 6324) {
            if (resultCode == -1) {
                SdkCustomer customer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (customer != null) {
                    applyReturnedCustomer(customer);
                }
            }
            return;
        }
        if (requestCode == 16841) {
            Logger.log("resultCode = " + resultCode);
            // The payResultData extra is read before the result is checked. On failure
            // payResult.getMessage() is called without a null check.
            ExtPayResult payResult = (ExtPayResult) intent.getSerializableExtra("payResultData");
            if (resultCode == -1) {
                onExtPaySuccess(payResult, (SdkTicketPayment) intent.getSerializableExtra("pay_type"));
                clearSelling(logTag + " Constance.REQUEST_EXT_PAY");
                extPayOrderNo = null;
            } else {
                if (!TextUtils.isEmpty(extPayOrderNo)) {
                    // A failed external payment cancels the reserved order serial only when an
                    // external order number was set. The ticket uid is always regenerated, so a
                    // retry does not reuse it.
                    OrderSerial.cancel(logTag + " REQUEST_EXT_PAY");
                }
                showMessage(payResult.getMessage());
                RamStatic.session.ticketUid = AmountUtils.generateLongId();
            }
            return;
        }
        if (requestCode == 6005) {
            if (resultCode == -1) {
                if (this.currentFragment instanceof MainSellFragment) {
                    MainActivity activity = this;
                    // The edit result is handled on the app's main handler. The fragment is
                    // checked here, when the result arrives.
                    ManagerApp.getInstance().getHandler().post(() -> activity.onProductEditOk());
                }
            } else {
                BaseFragment fragment = this.currentFragment;
                if (fragment instanceof MainSellFragment) {
                    ((MainSellFragment) fragment).onProductEditCancel();
                }
            }
            return;
        }
        if (requestCode == 6006) {
            if (resultCode == -1) {
                addProduct((Product) intent.getSerializableExtra("product"), false);
            }
            return;
        }
        if (requestCode == 6009) {
            if (resultCode == -1) {
                int menu = intent.getIntExtra("menu", -1);
                if (menu > -1) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.performMenu(menu);
                        }
                    });
                }
            }
            return;
        }
        if (requestCode == 6017) {
            if (resultCode == -1) {
                afterHandover();
            } else if (resultCode == 1) {
                ActivityLauncher.openHandoverRecord(this);
            } else if (resultCode == 3001) {
                showLoading();
                String tag = logTag + "check-history-token";
                TokenChecker.check(tag);
                trackRequest(tag);
            }
            return;
        }
        if (requestCode == 6020) {
            clearSelling(logTag + " UIHelper.INTENT_OUTBOUND_ACTIVITY");
            return;
        }
        if (requestCode == 6023) {
            // The scan stops at the first category with uid -994.
            for (int i = 0; i < RamStatic.categoryOptions.size(); i++) {
                SdkCategory sdkCategory = RamStatic.categoryOptions.get(i).getSdkCategory();
                if (sdkCategory != null && sdkCategory.getUid() == -994L) {
                    hasSpecialCategory = true;
                    break;
                }
            }
            BaseFragment fragment = this.currentFragment;
            if (fragment != null && fragment.getClass() == MainSellFragment.class) {
                // When that category is present, categories are shown only if no-barcode products
                // exist. Without it, show is always true.
                boolean show = hasSpecialCategory ? NoBarcodeProductDao.getInstance().hasProducts() : !hasSpecialCategory;
                ((MainSellFragment) this.currentFragment).refreshCategories(show);
            }
            return;
        }
        if (requestCode == 6025 && resultCode == -1) {
            Product product = (Product) intent.getSerializableExtra("PRODUCT");
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(0);
            event.setProduct(product);
            // The selected product is posted 200 ms later as a ProductSelectedEvent of type 0.
            ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelected(event), 200L);
            return;
        }
        if (requestCode == 6031) {
            refreshMainView(false);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Subscribe
    public void onAuthCodeToCustomerResult(
            AuthCodeToCustomerResultEvent resultEvent) {
        // Bus results for other screens share this event type, so only those tagged with this
        // activity's logTag are handled.
        if (!TextUtils.equals(logTag, resultEvent.tag)) {
            return;
        }
        // Type -1 is a failure: it clears the pending auth, the authed flag and the stored pay
        // code. Every other type counts as authorized. The customer helper is refreshed in both
        // cases.
        if (resultEvent.type == -1) {
            this.authPending = false;
            this.customerAuthed = false;
            this.onlinePayCode = null;
        } else {
            this.customerAuthed = true;
        }
        customerHelper.refresh();
    }

    @Override
    public void onBackPressed() {
        Logger.log("MainActivity onBackPressed");
        Logger.log("getBackStackEntryCount = "
                + getSupportFragmentManager().getBackStackEntryCount());
        // Only at the root fragment does back mean leaving. The fragment may consume the press
        // first, and an open sale blocks leaving with a warning toast.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Logger.log("onBackPressed currentFragment = "
                    + currentFragment);
            if (currentFragment.handleBackPressed()) {
                return;
            }
            Logger.log("222 onBackPressed currentFragment = "
                    + currentFragment);
            if (RamStatic.session.sellingData.sellingProducts.size() > 0) {
                showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
            } else {
                int posType = AppConfig.posType;
                // posType 3 and 4 need cashier verification before handover. Cancelling the dialog
                // does nothing. Other types hand over as the logged-in cashier.
                if (posType == 3 || posType == 4) {
                    AuthDialogFragment authDialog = AuthDialogFragment
                            .newInstance(-1L);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            goToHandover(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialog.showInActivity(MainActivity.this);
                } else {
                    goToHandover(RamStatic.cashierData.getLoginCashier());
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onBakeKdsEvent(BakeKdsEvent bakeKdsEvent) {
        // Only type 110 events that carry both a kitchen order and a printer are sent to the bake
        // kitchen display. The request tag is tracked so the response can be matched to this
        // request.
        if (bakeKdsEvent.getType() == 110) {
            KitchenOrder kitchenOrder = bakeKdsEvent.getKitchenOrder();
            LocalUserPrinter localUserPrinter = bakeKdsEvent.getLocalUserPrinter();

            if (kitchenOrder != null && localUserPrinter != null) {

                String tag = logTag + "printToBakeKds";
                OrderApi.printToBakeKds(kitchenOrder, localUserPrinter, tag);
                trackRequest(tag);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restart is already under way. Returning before super.onCreate skips all setup, so
        // onDestroy also skips stopCheckSyncSound for this case.
        if (this.isRestarting) {
            return;
        }
        // With no account loaded the screen cannot work, so the app relaunches. isRestarting is
        // set first so a second onCreate on the same instance stops at the check above.
        if (RamStatic.isAccountMissing()) {
            this.isRestarting = true;
            relaunch();
            return;
        }
        super.onCreate(savedInstanceState);
        this.isMainPage = true;


        setContentView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.layout.activity_main);
        ButterKnife.bind(this);
        setupViews();
        Intent intent = getIntent();
        if (intent != null) {
            // The intent is known to be non-null here, so getIntent() returns the same object. A
            // missing extra leaves startMode at -1, which picks the default fragment below.
            this.startMode = getIntent().getIntExtra(MODE_KEY, -1);
            int index = getIntent().getIntExtra(HANDLE_MENU_EXTRA, -1);
            this.selectedIndex = index;
            // Simple mode is a global flag and it is reset on every creation: it is true only when
            // the menu extra is 46.
            AppConfig.enableSimpleMode = this.selectedIndex == 46;
        }
        this.customerHelper = RamStatic.session;
        this.checkoutState = this.customerHelper.sellingData;
        AppConfig.enableSelfOrder = AppSettings.isMainShowScaleModule();
        HotkeyManager.initHotkeys();
        AppConfig.themeColor = ResourceUtil.getAttrColor(MainActivity.this, cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.attr.mainColor);
        initDevices();
        this.productDetailNavigator = new ProductDetailNavigator(this);

        new ApiApplication().init(this.context);
        // An explicit start mode only picks the fragment. The polling services, sounds, popups and
        // reminders in the else branch are not started in that case, so those fields stay null.
        if (this.startMode != -1) {
            if (SellingManager.isScaleModeEnabled()) {
                this.replaceFragment(MainSellFragment.newInstanceWithMode(this.startMode));
            } else {
                this.replaceFragment(MainSearchFragment.newInstanceWithMode(this.startMode));
            }
        } else {

            if ("KeyScale".equals(AppConfig.appType)) {
                this.showKeyScaleFragment();
            } else {
                // This branch shows the key-scale fragment only when the industry check passes and
                // the queue display mode read at construction is 1. Otherwise the sell or search
                // fragment is chosen as for other app types.
                if (IndustryChecks.isModeSeven2() && this.defaultMode == 1) {
                    this.showKeyScaleFragment();
                } else {
                    // This writes the global setting and the local copy together, so both hold the
                    // same value from here on.
                    this.orderRemarkEnabled = AppConfig.enableOrderRemark = AppSettings.isMaternalSupplyMenuMode();
                    if (SellingManager.isScaleModeEnabled()) {
                        this.showSellFragment();
                    } else {
                        this.showSearchFragment();
                    }
                }

            }

            this.flowFragmentHolder = new ScaleProductResolver(ProductActionDispatcher.create(this));

            if (AppConfig.posType == 0) {
                TakeOutPollingService.start(this);
            }

            if (AppSettings.isAutoSetting()) {
                PendingOrderQueue.getInstance().start();
                // The one-second delay lets the pending-order queue start before clearOrderQueue
                // runs.
                ManagerApp.getInstance().getHandler().postDelayed(() -> clearOrderQueue(), 1000L);
            }

            if ("Wanyouhaima".equals(AppConfig.appType)) {
                PartnerOrderExecutor.getInstance().start();
                PartnerOrderExecutor.getInstance().loadPendingOrders();
            }
            SyncHelper.getInstance().startPolling();

            this.loadSounds();

            this.dataHelper = new OrderNoticePopup(this);

            this.cacheHelper = new OrderNoticePopup(this);
            this.checkingStock = AppSettings.getCustomerBirthdayRange() > -1;
            this.hasMemberPrice = AppSettings.getShelfLifeWarnDay() > -1;
            // Only posType 3 keeps a table hang helper. Any other type unregisters an existing
            // helper from the bus and drops it, so it stops receiving events.
            if (AppConfig.posType == 3) {
                if (this.hangHelper == null) {
                    this.hangHelper = new TableHangHelper(this);
                }
            } else if (this.hangHelper != null) {
                this.hangHelper.unregisterFromBus();
                this.hangHelper = null;
            }

            WxApiHelper.initWxpayface(null);
            initPayDevices();

            this.hangHelper2 = new AppointmentReminder(this);
            this.printHelper = new SyncTimer();

            if (AppConfig.posType == 0) {
                ((ValririoApp) getApplication()).restartLockScreenTimer();
            }

            CustomerApi.fetchAllowAuthMultiCode();
        }
        Logger.log("MainActivity end");
        afterCreate();
        // The syncing flag is raised on every path that gets this far, including the start-mode
        // path. A handover result with RESULT_OK lowers it again after the activity stack is
        // finished.
        RamStatic.syncing = true;
        // The resolver is created again even when the else branch already built one. This instance
        // replaces it, so every path ends with a resolver.
        this.flowFragmentHolder = new ScaleProductResolver(
                ProductActionDispatcher.create(this));
        this.cashHelper = new OrderLoader();
        llProgress.setOnClickListener(view -> {
            onProgressClick(view);
        });
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // Type 13 re-displays the sale's current customer in whichever main fragment is shown. The
        // value may be null.
        if (customerEvent.getType() == 13) {
            if (this.currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) this.currentFragment).showCustomer(
                        RamStatic.session.sellingData.sdkCustomer);
            } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) this.currentFragment).showCustomer(
                        RamStatic.session.sellingData.sdkCustomer);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A restarting instance returned early from onCreate, so the sync sound is not stopped for
        // it. The other releases below check for null or are global, so they run in either case.
        if (!this.isRestarting) {
            stopCheckSyncSound();
        }
        SyncHelper.getInstance().unregister();
        if (this.keyboardHelper != null) {
            this.keyboardHelper.cancel();
        }
        FacePayHelper.releaseFacePay();
        if (this.hangHelper2 != null) {
            this.hangHelper2.release();
        }
        if (this.printHelper != null) {
            this.printHelper.stop();
        }
        AiRecognitionManager.INSTANCE.release();

        super.onDestroy();
    }
}
