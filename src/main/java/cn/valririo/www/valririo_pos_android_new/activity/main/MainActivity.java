package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ActivityLauncher;

import butterknife.BindView;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.CouponPayHelper;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import com.alipay.iot.util.SystemTools;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.ServiceExpireVo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.RequestFuture;

import autoclean.OrderLoader;
import autoclean.SyncTimer;

import app.adapter.AdDownloadManager;
import app.adapter.ProductDetailNavigator;
import app.adapter.ScaleProductResolver;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import config.AppSettings;
import app.config.RamStatic;

import app.selling.AppStrings;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.checkout.CheckoutTicket;

import app.checkout.discount.PromotionCouponUtils;

import app.db.FlowRequestTable;
import app.db.ProductDao;
import app.db.TicketDao;
import app.db.VipUserDao;

import app.update.ApkDownloader;
import app.menu.MenuPopup;

import config.AppSettings;
import app.settings.StoragePaths;

import log.Logger2;

import message.MessageManager;

import top.zibin.luban.Luban;

import app.net.ApiConfig;
import app.net.ApiFutureRequest2;
import app.callback.ApiRequest;
import app.beldavo.AiImageManager;
import app.adapter.CustomerNavigator;
import app.callback.ResultCallback;
import app.settings.OptionsStore;
import app.log.AppLogger;
import app.log.ClientDisplayPusher;
import app.selling.OrderSerial;
import app.db.CaseProductItemForRetailDao;
import app.db.PromotionComboDao;
import app.main.reminder.SessionHolder;
import app.sell.LastTicketHelper;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;
import org.json.JSONArray;
import payment.PayDispatcher;
import payment.PayRequest;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import app.db.AdjustProductPriceTable;
import app.db.TakeoutOrderDao;
import app.order.state.PendingOrderQueue;
import app.selling.CashierHolder;
import app.selling.CouponHelper;
import app.selling.PaymentCallback;
import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;
import app.ui.ResourceUtil;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import tracking.StayTimeTracker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.web_order.Item;
import usbprinter.UsbDeviceChecker;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.Productorder;
import kotlin.Unit;
import app.selling.ProductListCallback;
import app.jalsazo.OrderApi;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.log.PrinterManager;

import customer.request.CustomerApiKt;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import app.check.CheckModeHelper;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.vo.SdkProductRequestItem;
import com.android.volley.VolleyError;
import app.config.DeviceUtil;
import flowin.RetailFlowInKt;
import app.valririo.ui.ProductImageUploadKt;
import java.text.DecimalFormat;
import java.util.LinkedList;
import app.jalsazo.StockCheck;
import app.log.DataUploader;
import app.jalsazo.CashierHandover;
import app.jalsazo.StockTakingSync;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutPaymentKt;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import promotion.VallaDorManager;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import app.net.ExecutorPools;
import flowout.price.FlowOutPriceType;
import app.checkout.discount.PromotionCouponRefresher;
import app.config.HotkeyManager;
import app.db.CateDb;
import app.db.DatabaseHelper;
import app.db.ProductCheckTable;
import app.db.ProductFlowDao;
import speech.DefaultPosService;
import app.net.LoginUrls;
import app.jalsazo.VipService;
import app.settings.OperateLogger;
import app.ui.LoginNavigator;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.vo.VipUserQuery;
import hardware.secondary_display.PresentationService;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopDiscardInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkPromotionCombo;

import app.adapter.ProductListUtils;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupDiscardProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;
import cn.valririo.www.util.KeyCharMapper;
import cn.valririo.www.vo.TableInputConfigVo;
import com.android.volley.Response;
import app.db.CheckHistoryDao;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.mo.SdkProductFlow;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.base.UsbPrinterDialogKtKt;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import app.db.ProductUnitDao;
import app.db.SupplierDao;
import java.util.Iterator;
import kotlin.jvm.functions.Function2;
import app.log.TvMarkFun;
import printer3.InnerPrinter;
import settings.DevicePrefs;
import android.database.Cursor;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrintJob;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.yidong.YidongToken;
import app.resources.FlagConstants;
import app.adyen.FacePayHelper;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import android.os.Bundle;
import ui.ActivityStack;
import butterknife.ButterKnife;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;
import com.squareup.otto.Subscribe;
import app.adapter.WebOrderPayNavigator;
import rfid.uhfapi.ApiApplication;
import app.db.NoBarcodeProductDao;
import app.main.reminder.AppointmentReminder;
import app.valririo.ui.ProductActionDispatcher;
import log.Logger2;
import app.sync2.SyncHelper;
import sync.WanYouOrderExecutor;
import ai.recognition.AiRecognitionManager;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.hardware.printer.oject.ImageTask;
import cn.valririo.www.hardware.printer.oject.ReceiptHeaderPrinter;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.ProductDiscardJob;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.ProductBatchTable;
import app.db.ProductStockTable;
import app.db.ProductUnitExchangeDao;
import android.net.Uri;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.vo.hotkey.KeyModifier;
import pos.appointment.AppointmentApi;

import printer3.UsbPrinterRegistrar;
import android.content.ComponentCallbacks2;
import app.adyen.JalsaLioKt;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.TuangouCouponKt;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.vo.SdkUser;
import android.media.AudioManager;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.vo.SdkProductSupplierRange;
import app.net.ApiListener;
import app.db.ProductTagMappingDao;
import app.db.SupplierRangeDao;
import app.db.ProductPriceTable;
import app.jalsazo.MelveRelSyncApi;
import java.util.Objects;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.MessageNotify;
import app.log.HangSocketServer;

public class MainActivity extends BaseActivity {

    public static String MODE_KEY = "mode";
    public static String HANDLE_MENU_EXTRA = "handleMenu";
    public static String EMPTY_TEXT = "";

    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(androidx.constraintlayout.widget.R.id.percent)
    TextView percent;
    @BindView(R.id.percent_tv)
    TextView percentTv;

    public AtomicInteger requestCounterHolder;
    public String[] menuTitles;
    private int currentPage = 0;
    public boolean autoCommit = true;
    private boolean couponsDone = false;
    private PromotionCouponUtils promotionCouponUtils = new PromotionCouponUtils();
    private List<CustomerPromotionCoupon> customerCoupons;
    private UsePromotionRuleDiscountTime[] promotionRuleDiscountTimes;

    private boolean authPending = false;
    private int defaultMode = AppSettings.queueDisplayMode;
    private int currentPosition = -1;
    SellingData checkoutState;
    private int selectedIndex = -1;
    /** Sale-list row to keep selected after an edit (set by the search-sale adapter); written from its callers. */
    public int selectedPosition = -1;
    SellingManager customerHelper;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean customerAuthed = false;

    private int adDelayMillis = 0;
    private boolean hysAdEnabled;
    private SessionHolder hangHelper2;
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // When the activity is not in the foreground the category is not cleared; the check is
            // rescheduled 120000 ms (two minutes) later and repeats until the activity is in the
            // foreground.
            if (isForeground) {
                clearSdkCategory();
            } else {
                scheduleIdleCheck(120000);
            }
        }
    };

    private boolean customerFound = false;
    public boolean customerPending = false;
    public boolean active = false;
    private boolean isRestarting = false;
    private boolean isFirstResume = true;
    public int fragmentMode = AppSettings.posType;
    private TicketDao dbHelper = TicketDao.getInstance();
    private OrderLoader cashHelper;
    private SyncTimer printHelper;
    private MenuPopup menuPopup;
    private boolean isUploading = true;

    private WarningDialogFragment errorDialog = null;
    private int initMode = AppSettings.serviceFeeRate;
    private boolean initFlagA = AppSettings.enableStrictLogin;
    private boolean initFlagB = AppSettings.enableOrderRemark;
    private boolean kitchenModeOn = settings.AppSettings.isMainShowScaleModule();
    private String queryNumber = null;
    private SdkCustomer currentCustomer = null;
    private boolean cashDrawerPending = false;
    private ScaleProductResolver flowFragmentHolder;
    private SdkCashier currentCashier;
    private SdkProductRequest productRequest;

    boolean selectionLocked = false;

    private boolean printPending = false;
    private int idleTimeout = 180000;
    private int retryCount2 = 0;
    private long lastCurrentSoundTime = 0;
    private int currentSoundId;
    private long lastNewOrderSoundTime = 0;
    private long lastAlarmSoundTime = 0;
    private int alarmSoundId = 0;
    private SoundPool soundPool;
    private long lastNoProductSoundTime = 0;
    private int noProductSoundId;
    private int newOrderSoundId;
    private int dingdongSoundId;

    private long lastLowIncomeSoundTime = 0;
    private int lowIncomeSoundId = 0;
    private long lastEleDowngradeSoundTime = 0;
    private int eleDowngradeSoundId = 0;
    private boolean authEnabled = false;
    private boolean dingdongSoundReady = false;

    private final int LOAD_TIMEOUT_MS = 3000;
    private int lastClickedPosition = -1;
    private long lastActionTime2 = 0;
    private long lastActionTime;

    ProductDao appConfig = ProductDao.getInstance();

    private volatile boolean isCalculatingCheckout = false;
    public int viewMode = 0;
    public int lastMenuIndex = -1;
    private WarningDialogFragment warningDialog;
    private long lastKeyTime = 0;
    private int refreshIntervalSec = 600;
    private int maxRows;
    private char lastKeyChar;
    private String flowRemark;
    private String cachedText;
    private String pendingText;
    private String lastTag;
    private String searchKeyword;
    private String scanCode;
    private List<PassProduct> passProducts;
    private boolean hasMemberPrice;
    private boolean checkingStock;
    private Timer checkSyncTimer;
    private TimerTask checkSyncTask;
    private Handler uiHandler = new Handler();
    OrderNoticePopup cacheHelper;
    OrderNoticePopup dataHelper;
    private StringBuffer barcodeBuffer = new StringBuffer();
    private Runnable clearBufferTask =
            () -> MainActivity.this.consumeWaitingBarcode();
    private boolean syncing = false;
    private boolean exitRequested = false;
    private int ctrlKeyDown = 1;
    private int key134Down = 1;
    private int downloadStep = 1;

    // Progress messages of the second screen ad download
    private Handler cleanupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    if (progress == -1) {
                        llProgress.setVisibility(View.GONE);
                    } else {
                        llProgress.setVisibility(View.VISIBLE);
                        percent.setText(progress + "");
                        percentTv.setText(getString(R.string.download_second_ad_resourse) + progress + "%");
                    }
                    break;
                case 2:
                    int percentage = msg.arg1;
                    percent.setText(percentage + "");
                    percentTv.setText(getString(R.string.download_second_ad_resourse) + percentage + "%");
                    break;
                case 4:
                    onSecondScreenAdDownloaded(null);
                    break;
                case 5:
                    llProgress.setVisibility(View.VISIBLE);
                    percentTv.setText(getString(R.string.download_second_ad_resourse) + "0%");
                    break;
                case 6:
                    List<Long> list = (List<Long>) msg.obj;
                    onSecondScreenAdDownloaded(list);
                default:
                    break;
            }
        }
    };
    private AdDownloadManager adDownloadManager = new AdDownloadManager(cleanupHandler);
    boolean pendingSync = false;
    private boolean customerLoaded = false;
    private boolean orderLoaded = false;
    private SdkCustomerPayMethod payMethod = null;
    private BigDecimal payAmount = null;
    private BigDecimal pendingAmount;
    private boolean pendingDiscard = false;
    CheckoutTicket mainPresenter = null;
    BigDecimal totalAmount = BigDecimal.ZERO;
    public List<CheckedPassProduct> checkedPassProducts;

    private boolean isMeituanLowIncomeOrder(ProductOrderAndItems ticket) {
        String orderSource = ticket.getOrderSource();
        boolean meituanLowIncomeOrder = false;
        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            ProductOrderTakeAwayInfo takeAwayInfo = ticket.getTakeAwayInfo();
            if (settings.AppSettings.isAutoSetting()) {
                meituanLowIncomeOrder = takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null && takeAwayInfo.getLowIncomeOrder() == 1;
            }
        }
        return meituanLowIncomeOrder;
    }

    private void applyCurrentCustomer() {
        SdkCustomer customer = RamStatic.session.sellingData.customer;
        if (customer != null) {
            queryCustomer(customer.getNumber());
        } else {
            handleHangReceipts();
        }
        active = true;
    }

    private final List<PrintEvent> printEvents = new ArrayList<>();

    private RequestFuture<ApiRespondData<EditProductImageResponse>> uploadProductImage(String objectPath, String filePath) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/uploadimage?path=") + objectPath + "&account=" + RamStatic.valririoAccount.getAccount();
        HashMap<String, Object> hashMap = new HashMap<>(ApiConfig.commonParams);
        String sign = "path=" + objectPath + "&account=" + RamStatic.valririoAccount.getAccount();
        RequestFuture<ApiRespondData<EditProductImageResponse>> future = RequestFuture.newFuture();
        ApiFutureRequest2 request = new ApiFutureRequest2<>(url, hashMap, EditProductImageResponse.class, future, false, sign);
        request.setFileInfo("uploadImages", "uploadImage.jpg", filePath, "image/jpg");
        ManagerApp.getRequestQueue().add(request);
        return future;
    }

    void selectProduct(Product product) {
        if (product.getSdkProduct().isWeighting()) {
            if (RamStatic.session.sellingData.scaleWeight != null) {
                Product weighedProduct = flowFragmentHolder.buildWeighedProduct(product);
                if (weighedProduct != null) {
                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(1);
                    event.setProduct(weighedProduct);
                    event.setPosition(-1);
                    BusProvider.getInstance().post(event);
                }
            } else {
                showToastRes(R.string.no_scale_data);
            }

        } else {
            product.setQty(BigDecimal.ONE);
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(product);
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        }

    }

    private void submitProductRequest(SdkProductRequest request) {
        FlowRequestTable.getInstance().insert(request);
        String url = ApiConfig.buildUrl("auth/productrequest/add/");
        Map map = new HashMap<>(ApiConfig.commonParams);
        map.put("sdkProductRequestItems", request.getSdkProductRequestItems());
        map.put("remarks", request.getRemarks());
        map.put("specifiedDeliveryTime", request.getSpecifiedDeliveryTime());
        map.put("specifiedArriveTime", request.getSpecifiedArriveTime());
        map.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        String requestTag = tagPrefix + "product-request";
        ApiRequest apiRequest = new ApiRequest<>(url, map, null, requestTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(requestTag);
        loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getStringRes(R.string.flow_in_ing));
        loadingDialog.showInActivity(this);
    }

    private void refreshSyncState() {
        if (isFirstResume) {
            isFirstResume = false;
            MessageManager.requestNotifications(null, null, tagPrefix);

            refreshAfterSync(true);

            addHandlerTag(tagPrefix + "searchMessage");
            if (checkingStock) {
                MessageManager.requestBirthdayCustomersPage(1, 30, tagPrefix + "queryCustomerBirthday");
                addHandlerTag(tagPrefix + "queryCustomerBirthday");
            }

            refreshPendingOrders();
            if (hasMemberPrice) {
                refreshProductCount();
            }
            String todayStart = DateUtil.getTodayStart();
            MessageManager.requestNeedRemindItems(1, 10, todayStart, tagPrefix + "queryNeedRemindItems");
            addHandlerTag(tagPrefix + "queryNeedRemindItems");
            MessageManager.requestNeedRemindTickets(1, 10, todayStart, tagPrefix + "queryNeedRemindTickets");
            addHandlerTag(tagPrefix + "queryNeedRemindTickets");
            MessageManager.refreshWebOrderCount();
            MessageManager.refreshAcceptanceNoticeCount();
            MessageManager.refreshProductPriceScheduleCount();
            if (AppSettings.isServiceExpireEnabled() || MessageManager.findServiceNotify() != null) {
                MessageManager.refreshServiceExpireCount();
                if (!settings.AppSettings.isPopServiceRenewalForWxMiniApp() && AppSettings.isServiceExpireEnabled()) {
                    settings.AppSettings.setPopServiceRenewalForWxMiniApp(true);
                    String serviceExpirePath = "http://online.example/mrk/PosClientH5Order/Checkout?account={0}&expiredDate={1}";
                    List<ServiceExpireVo> expireServices = VipUserDao.getInstance().getExpireServices();
                    serviceExpirePath = MessageFormat.format(serviceExpirePath, RamStatic.valririoAccount.getAccount(), expireServices.get(0).getExpireDate());
                    ActivityLauncher.showCommWebDialog(activity, serviceExpirePath);
                }
            }
            if (RamStatic.printerOnline) {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.sync_timeout_warning);
                        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirmed() {
                            }

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onResult(@Nullable Intent data) {
                                checkAuthBackend(-12347);
                            }
                        });
                        warningDialogFragment.showInActivity(MainActivity.this);
                    }
                }, 2000);
            }
        } else {
            refreshAfterSync(false);
            boolean birthdayEnabled = settings.AppSettings.getCustomerBirthdayRange() > -1;
            if (birthdayEnabled != checkingStock) {
                if (birthdayEnabled) {
                    MessageManager.requestBirthdayCustomersPage(1, 30, tagPrefix + "queryCustomerBirthday");
                    addHandlerTag(tagPrefix + "queryCustomerBirthday");
                } else {
                    MessageManager.updateBirthdayCount(0);
                    MessageManager.updateBirthdayCountInner(0);
                }
                checkingStock = birthdayEnabled;
            }

            boolean en = settings.AppSettings.getShelfLifeWarnDay() > -1;
            if (en != hasMemberPrice) {
                if (en) {
                    refreshProductCount();
                } else {
                    MessageManager.updateShelfLifeCount(0);
                }
                hasMemberPrice = en;
            }
        }
    }

    private String addWatermark(String srcImagePath) {
        String content = RamStatic.valririoAccount.getAccount() + "-" + RamStatic.cashierData.getLoginCashier().getName() + "-" + DateUtil.getNowMillisText();
        Bitmap originalBitmap = CouponPayHelper.loadBitmap(srcImagePath);
        Bitmap markedBitmap = CouponPayHelper.drawWatermark(originalBitmap, content, 24, getResources().getColor(R.color.colorAccent), 0, 0);
        String outputFileName = FileUtils2.newImageFileName();
        String outPath = FileUtils2.getImageDir() + File.separator + outputFileName;
        if (CouponPayHelper.saveBitmap(markedBitmap, outPath)) {
            srcImagePath = outPath;
        }
        Logger2.debug("!!! watermarkPath = " + srcImagePath);
        return srcImagePath;
    }

    private List<DiscardInventoryItem> discardItems = new ArrayList<>();
    // uids whose stock sync is in flight; StockSyncCallback removes each one when its reply comes
    final java.util.Set<Long> negativeStockUids = new java.util.HashSet<>();
    private ProductDetailNavigator productDetailNavigator;

    private ApkDownloader apkDownloader;

    private void submitDiscard(Product product, Integer discardCaseProductUid, int nextIndex) {

        List<DiscardProductImage> images = new ArrayList<>();
        String photo1 = product.getDiscardPhoto();
        if (!TextUtils.isEmpty(photo1)) {
            String remark1 = getString(R.string.discard_tx);
            DiscardProductImage discardProductImages1 = new DiscardProductImage(photo1, remark1);
            images.add(discardProductImages1);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<DiscardProductImage> discardProductImages = new ArrayList<>();
                    if (images.size() > 0) {
                        List<File> files;
                        if (images.size() == 1) {
                            files = Luban.with(MainActivity.this)
                                    .load(addWatermark(images.get(0).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(StoragePaths.cacheDir).get();
                        } else {
                            files = Luban.with(MainActivity.this)
                                    .load(addWatermark(images.get(0).getImageUrl()))
                                    .load(addWatermark(images.get(1).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(StoragePaths.cacheDir).get();
                        }

                        for (int i = 0; i < files.size(); i++) {
                            File file = files.get(i);
                            String fileName = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateLongId() + ".jpg";
                            ApiRespondData respondData = uploadProductImage(fileName, file.getAbsolutePath()).get(30000, TimeUnit.MILLISECONDS);
                            if (respondData.isSuccess()) {
                                DiscardProductImage discardProductImage = new DiscardProductImage(fileName, images.get(i).getRemark());
                                discardProductImages.add(discardProductImage);
                                Logger2.debug("!!!" + JsonUtil.getGson().toJson(discardProductImage));
                            }
                        }
                    }

                    runOnUiThread(() -> addDiscardItem(product, discardProductImages, nextIndex, discardCaseProductUid));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private void addDiscardItem(Product product, List<DiscardProductImage> discardProductImages, int nextIndex, Integer discardCaseProductUid) {
                DiscardInventoryItem item = new DiscardInventoryItem();

                SdkProduct sdkProduct = product.getSdkProduct();
                item.setProductUid(sdkProduct.getUid());
                item.setBarcode(sdkProduct.getBarcode());
                item.setName(sdkProduct.getName());
                item.setCategory(sdkProduct.getSdkCategory().getName());
                item.setQuantity(product.getQty());
                if (product.getProductUnitUid() != null) {
                    item.setProductUnitUid(product.getProductUnitUid());
                    long baseUnitUid = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                    long productUnitUid = product.getProductUnitUid();
                    BigDecimal unitBuyPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, productUnitUid, sdkProduct.getBuyPrice());
                    BigDecimal unitSellPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, productUnitUid, sdkProduct.getSellPrice());
                    item.setBuyPrice(unitBuyPrice);
                    item.setSellPrice(unitSellPrice);
                } else {
                    item.setBuyPrice(sdkProduct.getBuyPrice());
                    item.setSellPrice(sdkProduct.getSellPrice());
                }
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    item.setReason(syncDiscardReason.getDetail());
                    item.setReasonUid(syncDiscardReason.getUid());
                }

                item.setImages(discardProductImages);

                if (ListUtil.isNotEmpty(product.getProductBatches())) {
                    SdkProductBatch sdkProductBatch = product.getProductBatches().get(0);
                    sdkProductBatch.setQty(product.getQty());
                    item.setDiscardProductBatchs(Collections.singletonList(new DiscardInventoryProductBatch(sdkProductBatch.getProductBatch().getUid(), product.getProductUnitUid(), sdkProductBatch.getQty())));
                }

                if (product.getSdkDiscardCaseProduct() != null) {
                    SdkDiscardCaseProduct sdkDiscardCaseProduct = product.getSdkDiscardCaseProduct();
                    item.setDiscardCaseProductUid(sdkDiscardCaseProduct.getDiscardCaseProductUid());
                    item.setDiscardCaseProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseProductUnitUid());
                    item.setDiscardCaseProductQuantity(sdkDiscardCaseProduct.getDiscardCaseProductQuantity());
                    item.setDiscardCaseItemProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseItemProductUnitUid());
                    item.setDiscardCaseItemProductQuantity(sdkDiscardCaseProduct.getDiscardCaseItemProductQuantity());
                }

                discardItems.add(item);
                FileUtils2.clearTempImages();

                if (nextIndex < RamStatic.session.funProducts.size()) {
                    selectProductAt(discardCaseProductUid, nextIndex);
                } else {
                    commitDiscardInventory(discardCaseProductUid);
                }
            }


        }).start();

    }

    private String getOrgOrDefault() {
        String org = checkoutState.org;
        String s;
        if (org != null && !org.equals("0")) {
            s = checkoutState.org;
        } else {
            s = AppStrings.defaultOrg();
        }
        return s;
    }

    private LoadingDialog loadingDialog;
    private BigDecimal couponFee;
    private TableHangHelper hangHelper;

    private MenuPopup cachedFragmentState;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private String extraTicketInfo;
    private boolean noOnlinePayment = false;
    private SessionHolder sessionHolder;

    private boolean isSellFragmentActive() {
        BaseFragment f = this.currentFragment;
        if (f instanceof MainSellFragment && ((MainSellFragment) f).aiDetectView != null) {
            return ((MainSellFragment) f).aiDetectView.isDetecting();
        }
        return false;
    }

    /**
     * Every customer-derived field of the shared selling data is reset together, so no coupons,
     * deposit, points or pay method from the previous customer leak into the next sale. Posting a
     * type-1 customer event afterwards lets subscribers redraw.
     */
    private void clearCustomer() {
        RamStatic.session.sellingData.customer = null;
        SellingData d = RamStatic.session.sellingData;
        d.customerCoupons = null;
        d.customerDeposit = null;
        d.checkedPassProducts = null;
        d.customerPoints = null;
        d.customerDiscount = null;
        d.customerPayMethod = null;
        d.ticketNote = null;
        d.payCount = 0;
        d.itemCount = 0;
        d.pointAmount = BigDecimal.ZERO;
        CustomerEvent ev = new CustomerEvent();
        ev.setType(1);
        BusProvider.getInstance().post(ev);
        hideLoading();
    }

    private boolean checkAndAttachCustomer(SdkCustomer c) {
        // An enable value of 0 rejects the customer. The session customer data is then cleared,
        // and if a hang or customer action was waiting, the hang receipts are handled and the
        // active flag is reset before returning false.
        if (c.getEnable() == 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_disable);
            clearCustomer();
            if (customerPending || active) {
                handleHangReceipts();
                active = false;
            }
            return false;
        }
        String exp = c.getExpiryDate();
        // Expiry is compared as a string against the current date-time, so the check only holds
        // while both use the same fixed-width, most-significant-first format. An empty or null
        // expiry date means the customer never expires.
        if (!StringUtil2.isEmpty(exp) && exp.compareTo(DateUtil.getNowDateTime()) < 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_expired);
            clearCustomer();
            if (customerPending || active) {
                handleHangReceipts();
                active = false;
            }
            return false;
        }
        // Only a customer who passed both checks is stored, both in this activity and in the
        // shared session. The attached-info and promotion-times queries below rely on that
        // customer's uid.
        currentCustomer = c;
        RamStatic.session.sellingData.customer = c;
        CustomerApi.queryAttachedInfoDefault(tagPrefix, c.getUid());
        addHandlerTag(tagPrefix + "customerAttachedInfo");
        // When the promotion-times query is not issued, an empty array is stored so that later
        // code finds an empty list rather than null or the previous customer's data.
        if (CustomerApi.queryUsePromotionRuleDiscountTimes(tagPrefix + "queryUsePromotionTimes", c.getUid())) {
            addHandlerTag(tagPrefix + "queryUsePromotionTimes");
        } else {
            promotionRuleDiscountTimes = new UsePromotionRuleDiscountTime[0];
        }
        // The same customer event goes to both the in-app bus and the client display pusher, so
        // the second screen shows the customer that the till has just attached.
        ClientDisplayEvent ce = new ClientDisplayEvent(1);
        CDCustomer cd = new CDCustomer();
        cd.setId(c.getUid());
        cd.setName(c.getName());
        cd.setMoney(c.getMoney());
        cd.setPoint(c.getPoint());
        cd.setNumber(c.getNumber());
        cd.setPhotoPath(c.getPhotoPath());
        if (c.getSdkCustomerCategory() != null) {
            cd.setCustomerCategoryName(c.getSdkCustomerCategory().getName());
        }
        ce.setCDCustomer(cd);
        BusProvider.getInstance().post(ce);
        ClientDisplayPusher.push(ce);
        return true;
    }

    /**
     * Called after returning from settings; reinitialize UI if needed.
     */
    private void reinitAfterSetting() {
        AppLogger.getInstance().logMessage(tagPrefix + "backFromSettingReInit");
        // Each settings group that the running layout depends on is compared against the snapshot
        // taken at construction. Any change restarts the activity with its own intent, and the
        // return skips the in-place refresh below. The snapshot is updated first so the new
        // instance does not see the same change again.
        if (initMode != AppSettings.serviceFeeRate || initFlagA != AppSettings.enableStrictLogin) {
            initMode = AppSettings.serviceFeeRate;
            initFlagA = AppSettings.enableStrictLogin;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (defaultMode != AppSettings.queueDisplayMode) {
            defaultMode = AppSettings.queueDisplayMode;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (initFlagB != AppSettings.enableOrderRemark) {
            initFlagB = AppSettings.enableOrderRemark;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (kitchenModeOn != settings.AppSettings.isMainShowScaleModule()) {
            kitchenModeOn = settings.AppSettings.isMainShowScaleModule();
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (AppSettings.posType == 4) {
            Class<?> fragCls = currentFragment.getClass();
            if (fragCls == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                if (hangHelper != null) {
                    hangHelper.release();
                    hangHelper = null;
                }
                f.refreshAmountText();
                f.reloadCategoryForMode(AppSettings.posType);
                LastTicketHelper.hideLastTicketInfo(f);
            } else if (fragCls == MainSearchFragment.class) {
                MainSearchFragment f = (MainSearchFragment) currentFragment;
                f.updateSymbol();
                MainMenuKt.setupMenuBar(f);
                f.switchFragment(AppSettings.posType);
            }
        } else {
            Logger2.info("onActivityResult SettingActivity currentFragment = " + currentFragment);
            refreshProductCount();
            Class<?> fragCls = currentFragment.getClass();
            if (fragCls == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                if (hangHelper != null) {
                    hangHelper.release();
                    hangHelper = null;
                }
                f.refreshAmountText();
                f.reloadCategoryForMode(AppSettings.posType);
                if (!noOnlinePayment) {
                    f.reloadCategoryProduct(false, null);
                }
                f.refreshWeightModule();
                f.updateFragmentMode();
                LastTicketHelper.showLastTicketInfo(f);
                f.updateAiVisibility();
            } else if (fragCls == MainSearchFragment.class) {
                MainSearchFragment f = (MainSearchFragment) currentFragment;
                f.updateSymbol();
                MainMenuKt.setupMenuBar(f);
                f.switchFragment(AppSettings.posType);
                f.refreshBarMenu();
            }
        }
        // If the pos type changed while settings were open, the sell fragment reloads its products
        // and the cached menu state is dropped, because that state belongs to the old mode.
        if (AppSettings.posType != fragmentMode) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                f.reloadCategoryProduct(true, null);
            }
            fragmentMode = AppSettings.posType;
            cachedFragmentState = null;
        }
        ((ValririoApp) getApplication()).cancelLockScreen();
        if (AppSettings.posType == 0) {
            ((ValririoApp) getApplication()).restartLockScreenTimer();
        }
        // A table hang helper exists only in pos type 3. In any other mode it is unregistered from
        // the bus and released, so it stops receiving events.
        if (AppSettings.posType == 3) {
            if (hangHelper == null) {
                hangHelper = new TableHangHelper(this);
            }
        } else if (hangHelper != null) {
            hangHelper.unregisterFromBus();
            hangHelper = null;
        }
    }

    private Product unpackCaseProduct(Product p) {
        // Only products under minimum-stock management are unpacked. The first case item row gives
        // the retail product and its quantity per case, for example a case of 12 becomes the
        // retail item with quantity 12. Null is returned, after a toast, when there is no row or
        // the item is not enabled.
        if (p.getSdkProduct().isProductMinStockManage()) {
            List<SdkCaseProductItemForRetail> items = CaseProductItemForRetailDao.getInstance()
                    .queryItems("caseProductUid=?", new String[]{"" + p.getSdkProduct().getUid()});
            if (items.size() == 0) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.is_not_case_product));
                return null;
            }
            SdkCaseProductItemForRetail msp = items.get(0);
            SdkProduct item = ProductDao.getInstance().findEnabledByUid(msp.getCaseItemProductUid());
            if (item == null) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.unpack_product_fail_warn));
                return null;
            }
            BigDecimal qty = BigDecimal.ONE.multiply(msp.getCaseItemProductQuantity());
            return new Product(item, qty);
        }
        return p;
    }

    private void ensureAuthAndSave(String action, int authType) {
        // In industries other than the four listed, the discard is committed with no auth type.
        // Only these industries check the cashier permission for auth types 1 and 2. Any other
        // auth type does nothing.
        boolean skipAuth = IndustryChecks.isRetailMode() || IndustryChecks.isFreshWeighing()
                || IndustryChecks.isModeOne() || IndustryChecks.isModeSix();
        if (!skipAuth) {
            commitDiscard(action, null);
            return;
        }
        if (authType == 1) {
            // If the cashier lacks the permission, an auth dialog is shown. The discard is
            // committed only after verification, and cancelling leaves the sale untouched.
            if (RamStatic.hasCashierAuth(1618890087942351499L)) {
                commitDiscard(action, authType);
            } else {
                AuthDialogFragment frag = AuthDialogFragment.newInstance(1618890087942351499L);
                frag.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        commitDiscard(action, authType);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                frag.showInActivity(activity);
            }
        } else if (authType == 2) {
            if (RamStatic.hasCashierAuth(1618890091548638272L)) {
                commitDiscard(action, authType);
            } else {
                AuthDialogFragment frag = AuthDialogFragment.newInstance(1618890091548638272L);
                frag.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        commitDiscard(action, authType);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                frag.showInActivity(activity);
            }
        }
    }

    /**
     * This puts the remembered customer and promotion times back into the session and zeroes the
     * pay and point counters. A waiting auth step re-runs the recalculation instead of handling
     * hang receipts. The type-0 customer event is posted after the loading indicator is hidden.
     */
    private void restoreCustomerState() {
        RamStatic.session.sellingData.customer = currentCustomer;
        RamStatic.session.sellingData.payCount = 0;
        RamStatic.session.sellingData.pointAmount = BigDecimal.ZERO;
        RamStatic.session.sellingData.discountTimes = promotionRuleDiscountTimes;
        if (customerPending || active) {
            if (authPending) {
                if (!AppSettings.enableCashierAuth) {
                    RamStatic.session.authCodeToCustomer = true;
                    CustomerNavigator.showAuthCodeConfirm(this, tagPrefix);
                }
                RamStatic.session.recalculate();
            } else {
                handleHangReceipts();
            }
            active = false;
        }
        hideLoading();
        CustomerEvent ev = new CustomerEvent();
        ev.setType(0);
        BusProvider.getInstance().post(ev);
    }

    /**
     * Index -1 means nothing is selected. The size checks guard against a selection index that is
     * out of range for the current group list.
     */
    private void selectProductAt(int mode) {
        int selIndex = getSelectedIndex();
        if (selIndex == -1) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.not_select_product);
            return;
        }
        BaseFragment fragment = currentFragment;
        if (fragment instanceof MainSellFragment) {
            if (selIndex >= RamStatic.session.groupProducts.size()) {
                return;
            }
            GroupProduct gp = RamStatic.session.groupProducts.get(selIndex);
            Product single = gp.getMainProduct();
            if (single != null) {
                addProductWithMode(single, selIndex, mode);
                return;
            }
            // A combo group with no main product is matched to its combo group by promotion-rule
            // uid. The selector is opened only when both the group and at least one combo product
            // exist.
            if (gp.getGroupType().equals("PROMOTION_COMBO")) {
                Long comboUid = gp.getGroupUid();
                SdkPromotionComboGroup comboGroup = null;
                for (SdkPromotionComboGroup cg : RamStatic.session.comboGroups) {
                    if (cg.getSdkPromotionRule().getUid() == comboUid.longValue()) {
                        comboGroup = cg;
                        break;
                    }
                }
                if (comboGroup == null) {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.combo_not_exist);
                    return;
                }
                List combos = PromotionComboDao.getInstance()
                        .query("promotionRuleUid=?", new String[]{"" + comboUid});
                if (combos.size() == 0) {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.combo_product_not_exist);
                    return;
                }
                Logger2.info("comboGroup = " + comboGroup);
                RamStatic.session.sellingData.promotionCombos = combos;
                showComboSelector(comboGroup.getComboName(), combos, comboGroup.getComboPrice(),
                        comboGroup.getComboPriceMax(), selIndex, comboGroup.getDefaultImagePath());
            }
        } else if (fragment instanceof MainKeyScaleFragment) {
            if (selIndex >= RamStatic.session.groupProducts.size()) {
                return;
            }
            ((MainKeyScaleFragment) currentFragment).openProductPrice(selIndex, mode);
        } else {
            addProductWithMode(
                    RamStatic.session.sellingData.products.get(selIndex),
                    selIndex, mode);
        }
    }

    /**
     * Later class checks override earlier ones. A fragment that matches none of them yields -1.
     */
    private int getSelectedIndex() {
        int idx = -1;
        if (currentFragment.getClass() == MainSellFragment.class) {
            idx = ((MainSellFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            idx = ((MainSearchFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            idx = ((MainKeyScaleFragment) currentFragment).getSelectedPosition();
        }
        return idx;
    }

    private void onSaveTicketFinished() {
        dispatchScanToFragment(tagPrefix + " finishSaveTicket");
        if (customerHelper.hasAppointment) {
            PrepayEvent prepayEvent = new PrepayEvent();
            prepayEvent.setType(1);
            prepayEvent.setTicketUid(RamStatic.session.ticketUid);
            BusProvider.getInstance().post(prepayEvent);
        }
        Logger2.info("finishSaveTicket");
    }

    private void onAccessTransferResult(Product product, int target, ApiRespondData jsonMsg) {
        hideLoading();
        if (jsonMsg.isSuccess()) {
            int accessTransfer;
            try {
                JSONArray dataArray = JsonUtil.getJsonArray(jsonMsg.getRaw(), "data", null);
                // A missing or empty data array, or any parse failure, counts as accessTransfer 1,
                // which allows the flow input. Only an explicit value other than 1 shows the toast
                // instead.
                if (dataArray != null && dataArray.length() > 0) {
                    accessTransfer = dataArray.getJSONObject(0).getInt("accessTransfer");
                } else {
                    accessTransfer = 1;
                }
            } catch (Exception e) {
                accessTransfer = 1;
            }
            if (accessTransfer == 1) {
                addFragment(PopFlowInputFragment.newInstance(product, target));
            } else {
                showToast("此商品进货门店不存在或禁用");
            }
        } else {
            showToast(jsonMsg.getAllErrorMessage());
        }
    }

    private void submitPaymentAsync(List<SdkTicketPayment> payments) {
        SellingManager helper = RamStatic.session;
        SellingData selling = helper.sellingData;

        // Adding zero gives a separate BigDecimal reference for the total, taken before the
        // payment work starts on the background thread.
        totalAmount = selling.amount.add(BigDecimal.ZERO);
        AiImageManager.postAiEvent(3);

        if (AppSettings.hasOnlinePayment(payments)) {
            PayRequest params = new PayRequest.Builder()
                    .amount(AmountUtils.formatDefault(totalAmount))
                    .build();
            PayDispatcher.getInstance().send(this, params);
        }

        // Get products snapshot
        final List<Product> items = new ArrayList<>(selling.products.size());
        for (Product p : selling.products) {
            items.add(p);
            Logger2.info("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
        }

        BigDecimal payable = helper.calcPayableAmount();
        BigDecimal discountable = calculateDiscountableAmount();

        final List<SdkTicketPayment> finalPayments = payments;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                saveTicket(false, items, finalPayments, discountable, payable, new ResultCallback() {
                    @Override
                    public void error(String message) {
                        // The error toast is posted back to the UI thread, and only while the
                        // activity is still active.
                        if (isActive()) {
                            runOnUiThread(() -> showToast(message));
                        }
                    }

                    @Override
                    public void success() {
                    }
                });
            }
        };
        new Thread(task).start();
    }

    /**
     * Build list of SdkTicketPayment from selected payment method.
     */
    private List<SdkTicketPayment> buildTicketPayments() {
        SdkCustomerPayMethod method = payMethod;
        List<SdkTicketPayment> result = new ArrayList<>();
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(method.getApiName());
        payment.setName(method.getName());
        payment.setPayMethodCode(method.getCode());
        payment.setAmount(RamStatic.session.calcPayableAmount());
        if (payment.isNeedDeductWxCouponFee()) {
            payment.setCouponFee(couponFee);
        }
        result.add(payment);
        return result;
    }

    /**
     * Handle result from third-party payment equipment.
     */
    private void onPaymentEquipmentResult(PaymentResult res, SdkTicketPayment payment) {
        // A count of 0 from the result means paid. Any other value keeps the ticket but warns,
        // using the device's code text when one is present.
        int status = res.getResultCode();
        if (status == 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pay_success);
        } else {
            String error = res.getMessage();
            if (error != null) {
                showToast(error);
            } else {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.order_pay_unconfirm_warning);
            }
        }

        List<SdkThirdPartyPayment> tppList = res.getThirdPartyPayments();
        if (ListUtil.isNotEmpty(tppList)) {
            String sn = tppList.get(0).getSn();
            Logger2.debug("chl", "thirdPaySn >>> " + sn);
            // Serial numbers from repeated payments are appended in parentheses to any earlier
            // serial, for example A then B gives "A(B)".
            RamStatic.session.sellingData.thirdPaySn =
                    RamStatic.session.sellingData.thirdPaySn != null ?
                            RamStatic.session.sellingData.thirdPaySn + "(" + sn + ")" : sn;
        }

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        payments.add(payment);

        CheckoutTicket ticket = new CheckoutTicket(
                RamStatic.session.ticketUid,
                customerHelper.calcPayableAmount(), payments);

        List<Product> products = new ArrayList<>();
        for (Product p : RamStatic.session.sellingData.products) {
            // Products are deep-copied so the saved ticket does not change if the session cart is
            // edited after saving.
            products.add(p.deepCopy());
        }
        ticket.setProducts(products);
        ticket.setThirdPartyPayments(tppList);

        // Change pay is recorded for a single payment whose method is Landi ERP or a retryable
        // code. Because of the operator grouping, a Fuiou method qualifies at any list size.
        if (ListUtil.isNotEmpty(payments) &&
                (payments.size() == 1 && (OnlinePayApi.isLandiErpPayMethod(payments.get(0).getPayMethodCode()) ||
                        OnlinePayApi.isRetryableErrorCode(payments.get(0).getPayMethodCode())) ||
                        OnlinePayApi.isFuiouPayMethod(payments.get(0).getPayMethodCode()))) {
            ticket.setChangePay(payments.get(0).getAmount());
        }

        SdkCustomer c = RamStatic.session.sellingData.customer;
        if (c != null) {
            SdkCustomer copy = null;
            try {
                // The customer is cloned so the ticket keeps a snapshot of the points. If cloning
                // fails, the points are simply left off the ticket.
                copy = c.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (copy != null) {
                BigDecimal pointsAmount = RamStatic.session.sellingData.pointAmount.add(BigDecimal.ZERO);
                BigDecimal rewardPoints = RamStatic.session.sellingData.customerRewardPoint.add(BigDecimal.ZERO);
                BigDecimal rewardPointsGive = BigDecimal.ZERO;
                ticket.setCustomerPoints(copy, rewardPointsGive, pointsAmount, rewardPointsGive, rewardPoints);
            }
        }

        String spendType = RamStatic.session.sellingData.markNo;
        // When the customer view is off, the spend type is replaced by a fresh mark number.
        ticket.setSpendType(!AppSettings.enableCustomerView ? OrderSerial.getMarkNo() : spendType);
        ticket.setThirdPaySn(RamStatic.session.sellingData.thirdPaySn);

        DiscountResult dr = RamStatic.session.sellingData.discountResult;
        if (dr != null) {
            ticket.setTaxFee(dr.getTaxFee());
            ticket.setServiceFeeOrign(RamStatic.session.sellingData.discountResult.getServiceFee());
            ticket.setRounding(RamStatic.session.sellingData.discountResult.getRounding());
        }

        ticket.setPayResultCode(status);
        ticket.setLocalOrderNo(extraTicketInfo);
        ticket.saveOrder();
    }

    private void openProductSearchWithAuth() {
        if (!AppSettings.enableVipPrice) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_no_auth));
            return;
        }
        boolean hasAuth = RamStatic.hasCashierAuth(1393235727077015344L) ||
                RamStatic.hasCashierAuth(1625045733895762729L);
        if (!hasAuth) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.you_has_no_auth));
            return;
        }

        // This repeats the permission check above, which has already returned when both
        // permissions were missing, so this branch always opens the search directly.
        boolean canOpen = RamStatic.hasCashierAuth(1393235727077015344L) ||
                RamStatic.hasCashierAuth(1625045733895762729L);
        if (canOpen) {
            Intent searchIntent = new Intent(this, ProductSearchActivity.class);
            startActivity(searchIntent);
        } else {
            AuthDialogFragment authFrag = AuthDialogFragment.newInstance(1393235727077015344L);
            authFrag.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            authFrag.showInActivity(this);
        }
    }


    private String extraRemark;
    private boolean syncPending = false;
    private String onlinePayCode;
    /** Sale row to select when the sale list is shown again; -1 for none. */
    public int focusedPosition = -1;


    private boolean orderRemarkEnabled = AppSettings.enableOrderRemark;


    public AtomicInteger requestCounter;
    private boolean barcodeScanBusy;
    boolean passProductsLoaded = false;
    private long lastWebOrderSoundTime = 0;
    private int downloadCount;

    private void consumeWaitingBarcode() {
        if (currentFragment instanceof PayFragment) {
            return;
        }

        Logger2.info("dispatchKeyEvent mScannerRunnable mScannerBuffer = ", barcodeBuffer, ", barcodeWaitingList = ", SellingManager.listRegularOptions.size());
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
            mainPresenter = new CheckoutTicket(customerHelper.ticketUid, payAmount, discountableAmount, payAmount, BigDecimal.ZERO, payments);
            mainPresenter.setRefundMode(false);
            mainPresenter.setRefundEnd(RamStatic.isFeatureEnabled());
            mainPresenter.setInStoreOnly(false);
            mainPresenter.setUpdated(false);
            mainPresenter.setProducts(products);
            mainPresenter.setThirdPartyPayments(null);
            mainPresenter.setWebOrderNo(null);
            mainPresenter.setReservationTime(null);

            // A change amount is recorded only when there is exactly one payment and it is a Landi
            // ERP method, a retryable code or a Fuiou method. It is set to that payment's full
            // amount.
            if (ListUtil.isNotEmpty(payments) && payments.size() == 1 && (OnlinePayApi.isLandiErpPayMethod(payments.get(0).getPayMethodCode()) || OnlinePayApi.isRetryableErrorCode(payments.get(0).getPayMethodCode()) || OnlinePayApi.isFuiouPayMethod(payments.get(0).getPayMethodCode()))) {
                mainPresenter.setChangePay(payments.get(0).getAmount());
            }

            if ((customer = checkoutState.customer) != null) {
                SdkCustomer tmp = null;
                try {
                    // The customer is cloned so later edits to the live selling state do not
                    // change the saved ticket. If cloning fails, tmp stays null and no customer
                    // points are attached.
                    tmp = customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (tmp != null) {
                    // Adding zero produces a separate BigDecimal taken from the current state
                    // value.
                    BigDecimal points = checkoutState.pointAmount.add(BigDecimal.ZERO);
                    BigDecimal couponAmount = checkoutState.customerRewardPoint.add(BigDecimal.ZERO);
                    mainPresenter.setCustomerPoints(tmp, BigDecimal.ZERO, points, BigDecimal.ZERO, couponAmount);
                }
            }

            List<SdkRestaurantTable> tempTables = new ArrayList<>();
            tempTables.clear();
            List<SdkRestaurantTable> tables = checkoutState.sdkRestaurantTables;
            if (tables != null) {
                for (SdkRestaurantTable item : tables) {
                    try {
                        // Each table is cloned for the same reason. If cloning fails the original
                        // instance is kept, so the list always has one entry per source table.
                        SdkRestaurantTable table = item.clone();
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
            mainPresenter.setAllowOrderPrint(customerHelper.isHangReceipt);

            if (ListUtil.isNotEmpty(customerHelper.hangReceiptList)) {
                // Only the first hang receipt supplies the in-store time.
                mainPresenter.setInStoreTime(customerHelper.hangReceiptList.get(0).getDatetime());
            }

            mainPresenter.setHangReceipt(customerHelper.sellingRestored);
            mainPresenter.setNeedPrint(customerHelper.needPrint);

            String session = RamStatic.session.sellingData.remark;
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
            mainPresenter.setPayResultCode(0);
            mainPresenter.setHasCustomerPay(false);
            mainPresenter.setPrepaidCardCosts(null);
            mainPresenter.setChangeSave(BigDecimal.ZERO);
            mainPresenter.setShippingFee(null);
            mainPresenter.setGratuity(null);
            mainPresenter.setTravelCustomer(multiCodeCustomer);
            // extraTicketInfo is consumed once here and cleared, so the order number generated in
            // authAndCheckout applies to a single ticket only.
            if (extraTicketInfo != null) {
                mainPresenter.setLocalOrderNo(new String(extraTicketInfo));
                extraTicketInfo = null;
            }
        }

        if (isPreSave) {
            mainPresenter.preSave(callback);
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
                            loadingEvent.setMsg(ResourceUtil.getStringRes(NetworkUtil.isNetworkAvailable() ? R.string.pay_fail : R.string.net_error_warning));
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
                            loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_success));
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
    private int retryCount;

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
                UsbDeviceChecker.INSTANCE.handleUsbEvent(usbDevice, 11);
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
        AppLogger.getInstance().logMessage("进入退货模式");
        AppLogger.getInstance().logStackTrace();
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
        PopupProductSupplierSelector selector = PopupProductSupplierSelector.newInstance(suppliers, RamStatic.supplier);
        selector.setOnSupplierSelectedListener(new PopupProductSupplierSelector.SupplierSelectedListener() {
            @Override
            public void onSupplierSelected(SdkSupplier supplier) {
                RamStatic.supplier = supplier;
                refreshSellMode();
            }
        });
        addFragment(selector);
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
            if (!AppSettings.takeoutSound) {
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
        // A check-zero (true) skips the stocktaking and check-type screens and goes straight to
        // check mode 3.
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

        RamStatic.session.zeroCheck = isCouponSell;
        // a check-zero takes its counts on the check-zero input and submits them marked as such
        RamStatic.session.hasBatchStock = isCouponSell;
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
            String bgUrl2 = ApiConfig.getImageHost() + bgUrl;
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
        if (RamStatic.isCashierAuthFrontend()) {
            RamStatic.session.ticketUid = AmountUtils.generateLongId();
            RamStatic.session.ticketUid = AmountUtils.generateLongId();
            extraTicketInfo = OrderSerial.generateOrderNo(false, null, null);
            verifyAndUpload(true);
            StayTimeTracker.getInstance().reportCounter(11000001L, RamStatic.session.sellingData.customer);
        } else {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(222221L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    extraTicketInfo = OrderSerial.generateOrderNo(false, null, null);
                    verifyAndUpload(true);
                    StayTimeTracker.getInstance().reportCounter(11000001L, RamStatic.session.sellingData.customer);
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
                        fetchDeliverGoodsType(orderNo, type);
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
        if(customerHelper.mode == 2) {
            showToastRes(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }

        if (ListUtil.isEmpty(RamStatic.session.sellingData.products)) {
            return true;
        }

        refreshSellTimestamp();
        SellingManager.clearPendingLines();
        RamStatic.session.resetSelling();
        return false;
    }

    public static String KEY_MODE = "mode";
    private ScaleProductResolver scaleProductResolver;
    private long lastClickTime;
    private boolean resumed;
    private int currentIndex;
    private boolean started;
    SellingData sellingData;
    private ApkDownloader keyboardHelper;
    private int clickCount = 0;
    public int mode = AppSettings.defaultMode;
    private boolean checkedOnce = false;
    private long lastRefreshTime;
    private SdkCustomerPayMethod customerPayMethod;

    private void flowOut(final String remark, final int i, final boolean autoSave) {
        if (i == 1) {
            if (RamStatic.hasCashierAuth(1718891192022030901L)) {
                handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.ticketUid, i, false);
            } else {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(1718891192022030901L);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        MainActivity.this.handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.ticketUid, i, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showInActivity(activity);
            }
        } else {
            handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.ticketUid, i, false);
        }
    }

    private void showCheckZeroWarning() {
        WarningDialogFragment warningFragment = WarningDialogFragment.withMessage(ResourceUtil.getStringRes(R.string.check_zero_warning));
        warningFragment.setCheckboxText(getString(R.string.print));
        warningFragment.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onResult(Intent intent) {
                if (intent != null) {
                    autoCommit = intent.getBooleanExtra("hasChecked", true);
                }

                if (IndustryChecks.isModeOne()) {
                    submitEstimateProducts();
                } else {
                    createStockTaking(RamStatic.session.funProducts, RamStatic.session.hasBatchStock, false, null, false, null);
                }
            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }
        });
        warningFragment.showInActivity(this);
    }

    private boolean showPendingWarning() {
        String error = customerHelper.cardPayState.getWarning();
        if (!TextUtils.isEmpty(error)) {
            WarningDialogFragment warningFragment = WarningDialogFragment.withMessage(error);
            warningFragment.setHideCancel(true);
            warningFragment.showInActivity(this);
            return true;
        }
        return false;
    }

    private void runWithCashierAuth() {
        boolean hasAuth = RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620456481L);

        if (hasAuth) {
            if (currentFragment instanceof MainSearchFragment) {
                ((MainSearchFragment) currentFragment).runAuthorizedAction();
            } else if (currentFragment instanceof MainSellFragment) {
                ((MainSellFragment) currentFragment).runAuthorizedAction();
            }
        } else {
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369619075620456481L);
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    if (currentFragment instanceof MainSearchFragment) {
                        ((MainSearchFragment) currentFragment).runAuthorizedAction();
                    } else if (currentFragment instanceof MainSellFragment) {
                        ((MainSellFragment) currentFragment).runAuthorizedAction();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showInActivity(this);
        }
    }

    /**
     * 引导散客注册会员后的回调
     *
     * @param oldCustomer 散客
     * @param newCustomer 注册后的会员，未注册时为空
     */
    private Unit onTravelerRegistered(MutiCodeToCustomer oldCustomer, SdkCustomer newCustomer) {
        if (newCustomer != null) {
            AppLogger.getInstance().logMessage(logTag + "散客注册会员成功");
            //绑定成功
            queryCustomer(newCustomer.getNumber());
            authPending = true;
        } else {
            AppLogger.getInstance().logMessage(logTag + "散客没注册会员");
            //没有绑定成功
            multiCodeCustomer = oldCustomer;
            reloadProductList();
            CustomerApiKt.pushTravelerChangeEffect(false, true);

        }
        return null;
    }

    /**
     * 获取配送货物类型
     *
     * @param outSn    交易号
     * @param platform 承运商
     */
    private void fetchDeliverGoodsType(final String outSn, final int platform) {
        String logPlatform;
        int deliverType;

        switch (platform) {
            case 4:
                logPlatform = Productorder.LogisticsPlatform.ShunFeng.name();
                deliverType = AppSettings.shunFengCargoTypeId;
                if (deliverType != -1) {
                    markOrderExpress(deliverType, outSn);
                    return;
                } else {
                    DeliverGoodsType cacheDeliverGoodsType = AppSettings.shunFengDeliverGoodsType;
                    if ((cacheDeliverGoodsType != null) && ListUtil.isNotEmpty(cacheDeliverGoodsType.getCargoTypes())) {
                        showDeliverGoodsTypes(AppSettings.shunFengDeliverGoodsType, outSn, logPlatform);
                        return;
                    }
                }
                break;
            case 8:
                logPlatform = Productorder.LogisticsPlatform.ShanSong.name();
                deliverType = AppSettings.shanSongCargoTypeId;
                if (deliverType != -1) {
                    markOrderExpress(deliverType, outSn);
                    return;
                } else {
                    DeliverGoodsType cacheDeliverGoodsType = AppSettings.shanSongDeliverGoodsType;
                    if ((cacheDeliverGoodsType != null) && ListUtil.isNotEmpty(cacheDeliverGoodsType.getCargoTypes())) {
                        showDeliverGoodsTypes(AppSettings.shanSongDeliverGoodsType, outSn, logPlatform);
                        return;
                    }
                }
                break;
            default:
                return;
        }

        final String finalLogPlatform = logPlatform;
        OrderApi.queryPlatformConstants(logPlatform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    DeliverGoodsType apiDeliverGoodsType = (DeliverGoodsType) apiRespondData.getResult();
                    if (apiDeliverGoodsType == null || ListUtil.isEmpty(apiDeliverGoodsType.getCargoTypes())) {
                        showToastRes(R.string.can_not_get_message);
                    } else {
                        //缓存 顺丰 和其他的承运商
                        if (4 == platform) {
                            AppSettings.shunFengDeliverGoodsType = apiDeliverGoodsType;
                        } else if (8 == platform) {
                            AppSettings.shanSongDeliverGoodsType = apiDeliverGoodsType;
                        }
                        showDeliverGoodsTypes(apiDeliverGoodsType, outSn, finalLogPlatform);
                    }
                } else {
                    String[] errorMessage = apiRespondData.getMessages();
                    Logger2.debug("cargo", " error message : " + errorMessage);
                    if (errorMessage != null && errorMessage.length > 0) {
                        ManagerApp.getInstance().showToast(errorMessage[0]);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                showToastRes(R.string.net_error_warning);
            }
        });
    }

    private void showDeliverGoodsTypes(DeliverGoodsType apiDeliverGoodsType, final String outSn, final String logPlatform) {
        List<DeliverGoodsType.CargoTypesBean> deliverTypesList = apiDeliverGoodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> cargoTypesList = new ArrayList<>();
        cargoTypesList.addAll(deliverTypesList);

        BaseDialogFragment deliverGoodsTypeFragment = DeliverGoodsTypeFragment.newInstance(cargoTypesList);
        deliverGoodsTypeFragment.showInActivity(activity);
        deliverGoodsTypeFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent intent) {
                int typeId = intent.getIntExtra("type_id", -1);
                boolean checkDefault = intent.getBooleanExtra("checkDefault", false);
                if (checkDefault) {
                    if (logPlatform.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        settings.AppSettings.setDeliverGoodsType(typeId);
                        AppSettings.shunFengCargoTypeId = typeId;
                    } else if (logPlatform.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        settings.AppSettings.setShanSongDeliverGoodsType(typeId);
                        AppSettings.shanSongCargoTypeId = typeId;
                    }
                }
                markOrderExpress(typeId, outSn);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * 软件版本更新
     */
    private void checkForUpdate() {
        Map<String, String> parames = new HashMap<>(3);
        String clientType = "ANDROID_PAD_" + "kdsV2Valririo".toUpperCase();
        parames.put("clientType", clientType);
        parames.put("account", RamStatic.valririoAccount.getAccount());
        String plain = JsonUtil.getGson().toJson(parames);
        String sign = CryptoUtil2.encrypt(plain, RamStatic.valririoAccount.getPassword());
        final String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.addRequestWithSignature(url, this, parames, SdkUpgrade.class, null, sign, new ApiCallback() {

            @Override
            public void success(ApiRespondData respondData) {
                if (!respondData.isSuccess()) {
                    showToast(getString(R.string.query_new_version_error));
                    return;
                }

                SdkUpgrade upgrade = (SdkUpgrade) respondData.getResult();
                if (upgrade == null) {
                    Logger2.debug("云端未配置该账号UserUpdateVersion或该更新已过期");
                    return;
                }

                String targetVerName = upgrade.getEdition();
                int compare = SystemTools.versionCompare(targetVerName, ClickGuard.getVersionName());
                if ((compare > 0) && (upgrade.getExpiredDateTime().compareTo(DateUtil.getCurrentDateTime()) > 0)) {
                    //云端版本高于当前版本且该更新未过期时，进行更新。
                    keyboardHelper = new ApkDownloader(MainActivity.this);
                    keyboardHelper.setDownloadListener(new ApkDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int total, int progress) {

                        }

                        @Override
                        public void success() {
                            if (!pendingSync) {
                                keyboardHelper.install();
                            } else {
                                BaseDialogFragment dialog = WarningDialogFragment.withMessage(getString(R.string.message_install_app));
                                dialog.showInActivity(MainActivity.this);
                                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onResult(Intent resultIntent) {
                                        keyboardHelper.install();
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                    @Override
                                    public void onConfirmed() {

                                    }
                                });
                            }
                        }
                    });

                    if ((upgrade.getQuiet() != null) && (upgrade.getQuiet().equals("1"))) {
                        //静默安装
                        pendingSync = true;

                        keyboardHelper.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getAppName() + upgrade.getEdition(), ClickGuard.getAppName());
                    } else {
                        String msg = upgrade.getNews();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.app_upgrade, ClickGuard.getAppName());
                        }

                        WarningDialogFragment warning = WarningDialogFragment.withTitleAndMessage(getString(R.string.title_new_vsesion), msg);
                        warning.setOkText(getString(R.string.text_app_upgrade));
                        warning.showInActivity(activity);
                        warning.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(Intent resultIntent) {
                                showToastRes(R.string.app_updating);
                                keyboardHelper.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getAppName() + upgrade.getEdition(), ClickGuard.getAppName());
                            }

                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                    }
                } else {
                    //已经是最新版本了
                    Logger2.debug("已经是最新版本了");
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                showToast(getString(R.string.query_new_version_error));
            }
        });
    }

    /**
     * 散客支付码查询会员信息后的处理
     *
     * @param customer 查到的会员信息
     * @param code     支付码
     */
    private Unit onMultiCodeCustomerQueried(MutiCodeToCustomer customer, String code) {
        if (customer == null) {
            AppLogger.getInstance().logMessage(logTag + "散客的支付码 查询会员信息为空");
            dismissLoading();
            uiHandler.post(() -> reloadProductList());
        } else {
            AppLogger.getInstance().logMessage(logTag + "散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            if (customer.isTravel()) {
                AppLogger.getInstance().logMessage(logTag + "弹出引导散客注册页面");
                dismissLoading();
                addFragment(PopTravelerToCustomerFragment.Factory.create(customer,
                        newCustomer -> onTravelerRegistered(customer, newCustomer)));
            } else {
                AppLogger.getInstance().logMessage(logTag + "支付码关联散客成功");
                queryCustomer(customer.getNumber());
                authPending = true;
            }
        }
        return null;
    }

    /**
     * 搜索会员动态码
     *
     * @param code 动态码
     */
    private void searchCustomerByDynamicCode(String code) {
        if (barcodeScanBusy) {
            return;
        }

        barcodeScanBusy = true;
        AppLogger.getInstance().logInfo("会员动态码搜索：" + code);
        showLoadingDefault();
        CustomerApi.searchCustomerByEqualsCondition(this, code, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (!respondData.isSuccess()) {
                    handleSaleResult(respondData.getVolleyErrorMessage());
                    return;
                }

                SdkCustomerSearch searchRestResult = (SdkCustomerSearch) respondData.getResult();
                if (searchRestResult == null || ListUtil.isEmpty(searchRestResult.getSdkCustomers())) {
                    handleSaleResult(getString(R.string.invalid_code));
                    return;
                }

                SdkCustomer returnCustomer = searchRestResult.getSdkCustomers().get(0);
                if (returnCustomer == null) {
                    handleSaleResult(getString(R.string.search_no_customers));
                    return;
                }

                if (returnCustomer.getEnable() == 0) {
                    handleSaleResult(getString(R.string.the_card_is_disabled));
                    return;
                }

                String expiryDate = returnCustomer.getExpiryDate();
                if (!StringUtil2.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getCurrentDateTime()) < 0) {
                    handleSaleResult(getString(R.string.customer_expired));
                    return;
                }

                RamStatic.session.sellingData.customer = returnCustomer;

                RamStatic.session.refreshCustomerDiscount();

                RamStatic.session.fetchProducts(new ProductListCallback() {
                    @Override
                    public void onProductsLoaded(List<Product> products) {
                        MainActivity.this.uiHandler.post(() -> {
                            applyCustomerPayment(products, returnCustomer);
                        });
                    }

                    private void applyCustomerPayment(List<Product> products, SdkCustomer returnCustomer) {
                        if (ListUtil.isNotEmpty(products)) {
                            BigDecimal ticketTotalAmount = RamStatic.session.calcPayableAmount();

                            //余额足够支付应付金额
                            if ((returnCustomer.getMoney() != null) && (returnCustomer.getMoney().compareTo(ticketTotalAmount) >= 0)) {
                                //生成小票会员支付信息
                                MainActivity.this.customerHelper.ticketUid = AmountUtils.generateLongId();
                                RamStatic.session.ticketUid = AmountUtils.generateLongId();

                                AppLogger.getInstance().logInfo("扫会员动态码生成订单：" + MainActivity.this.customerHelper.ticketUid);

                                SdkCustomerPayMethod balancePayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
                                List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
                                SdkTicketPayment payment = new SdkTicketPayment();
                                payment.setPayMethod(balancePayMethod.getApiName());
                                payment.setName(balancePayMethod.getName());
                                payment.setPayMethodCode(balancePayMethod.getCode());
                                payment.setAmount(ticketTotalAmount);
                                ticketPayments.add(payment);

                                submitPaymentAsync(ticketPayments);

                                MainActivity.this.dismissLoading();
                            } else {
                                //强提醒会员余额不足
                                handleSaleResult(getString(R.string.customer_balance_not_enough));

                                WarningDialogFragment customerWarning = WarningDialogFragment.withMessageRes(R.string.customer_balance_not_enough);
                                customerWarning.setHideCancel(true);
                                customerWarning.showInActivity(MainActivity.this);
                                CustomerEvent customerEvent = new CustomerEvent();
                                customerEvent.setType(0);
                                BusProvider.getInstance().post(customerEvent);
                            }
                        } else {
                            handleSaleResult(getString(R.string.pls_add_pro));
                        }
                    }

                });
            }

            @Override
            public void error(ApiRespondData respondData) {
                handleSaleResult(respondData.getVolleyErrorMessage());
            }
        });
    }

    /**
     * 处理会员查询结果
     *
     * @param result 查询结果
     */
    private void handleCustomerQueryResult(ApiRespondData result) {
        dismissLoading();
        if (result.isSuccess()) {
            SdkCustomer resultUser = (SdkCustomer) result.getResult();
            if (resultUser != null) {
                //查到会员
                queryCustomer(resultUser.getNumber());
                authPending = true;
            } else {
                reloadProductList();
            }
        } else {
            reloadProductList();
        }
    }

    private void processPrintEvents() {
        if (printEvents.size() == 0) {
            return;
        }

        if (warningDialog != null) {
            warningDialog.dismissAllowingStateLoss();
        }
        warningDialog = WarningDialogFragment.withTitleAndMessage("厨打", printEvents.get(0).getPrintErrorMsg());
        warningDialog.setCancelText("忽略");
        warningDialog.setOkText("重试");
        warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent resultIntent) {
                for (PrintEvent printEvent : printEvents) {
                    BaseTicketJob printTemplate = printEvent.printJob;
                    printTemplate.setRetryPrint(true);
                    printTemplate.setStatus(0);
                    PrinterManager.getInstance().addPrintJob(printTemplate, printTemplate.getIndex());
                }
                printEvents.clear();
            }

            @Override
            public void onCancelled() {
                printEvents.clear();
            }

            @Override
            public void onConfirmed() {
                printEvents.clear();
            }
        });
        warningDialog.showInActivity(MainActivity.this);
    }

    private UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes;
    private ProductDetailNavigator deviceHelper;
    private int soundId;
    private int streamId;
    private String discardNo;
    private SdkCashier cashier;
    private int actionCount = 0;
    private int initialState = AppSettings.initialState;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    // While active, run the refresh; otherwise check again after two minutes
    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.this.active) {
                MainActivity.this.clearSdkCategory();
            } else {
                MainActivity.this.scheduleIdleCheck(120000);
            }
        }
    };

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
        if (RamStatic.session.sellingData.products.size() > 0 || RamStatic.session.funProducts.size() > 0) {
            // posType 4 always returns inside this block. The amount must be strictly positive,
            // for example 0.00 is rejected, and the network must be available before any payment
            // screen opens.
            if (AppSettings.posType == 4) {
                if (RamStatic.session.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastRes(R.string.hys_money_more_than_zero);
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetWarning();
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
                    if (RamStatic.payMethodsOnline.size() == 0 && !AppSettings.enableTableMode && !"landiERP".equals(AppSettings.appType)) {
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
                            showLoadingRes(R.string.bys_sending);
                            HangReceiptManager.vallaDorForTable("" + new DecimalFormat("000").format(RamStatic.ticketTotal), RamStatic.session.sellingData, 0);
                            Logger2.info("YYYYYY end FUN_BYS ");
                        } else {
                            showNetWarning();
                        }
                        return;
                    }
                    SellingManager session = RamStatic.session;
                    int mode = session.mode;
                    if (mode != 1 && mode != 2) {
                        if (mode == 6) {
                            if (session.sellingData.products.size() == 0) {
                                showToastRes(R.string.no_hang_add_product);
                                return;
                            }
                            commitTableOrder();
                            return;
                        }
                        if (mode == 13) {
                            BaseFragment fragment = BakeAppointmentDetailFragment.Companion.newInstance(null);
                            fragment.setResultListener(this::onActivityResult);
                            addFragment(fragment);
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
                                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirmed() {
                                        if (currentFragment.getClass() == MainSellFragment.class) {
                                            MainActivity.this.clearSelectedProducts();
                                        }
                                    }

                                    @Override
                                    public void onResult(Intent data) {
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
                                    public void onCancelled() {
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
                                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onConfirmed() {
                                    }

                                    @Override
                                    public void onResult(Intent data) {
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
                            for (Product rp : RamStatic.session.funProducts) {
                                SdkProduct sp = rp.getSdkProduct();
                                // A product without a supplier is sent with supplier uid 0.
                                SdkProductRequestItem iR = new SdkProductRequestItem(sp.getUid(), rp.getQty(), sp.getSdkSupplier() != null ? sp.getSdkSupplier().getUid() : 0L, sp.getName(), sp.getAttribute1(), sp.getAttribute2(), sp.getBuyPrice(), sp.getSellPrice());

                                LongSparseArray<BigDecimal> customerDiscounts = RamStatic.priceByProductUid;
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
                    if (!session.directPay && !RamStatic.isCashierAuthFrontend()) {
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
        if (RamStatic.session.funProducts.size() == 0) {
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
        resetPendingState(false);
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
        addFragment(VerificationFragment.newInstance());
    }

    private void showPayLoading() {
        // The dialog and the loading tag share the same "waitPay" name, so both can be found and
        // dismissed together.
        if (canShowUi()) {
            loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "waitPay", getString(R.string.paying));
            addHandlerTag(tagPrefix + "waitPay");
            loadingDialog.showInActivity(activity);
        }
    }

    /**
     * 提交进货单
     */
    private void commitFlowIn(boolean sendElectron, String email, BigDecimal ticketAmount, boolean isPrintTicket) {
        onSyncResult(sendElectron, null, "flow-in", email, ticketAmount, RamStatic.session.ticketUid, isPrintTicket);
    }

    private void showFlowInConfirm(BigDecimal ticketAmount, String email, boolean isPrintTicket, boolean sendElectron, ArrayList<String> imageUrls) {
        BigDecimal sellingProductAmount = BigDecimal.ZERO;
        // The total uses buy price times quantity. For example, 2 × 3.50 plus 1 × 10.00 gives
        // 17.00.
        for (Product p : RamStatic.session.funProducts) {
            sellingProductAmount = sellingProductAmount.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
        }
        String msg;
        // Without that cashier permission the amount is shown as "***", while the product count
        // and quantity are still shown.
        if (RamStatic.hasCashierAuth(1376879633495704861L)) {
            msg = getString(R.string.flow_in_commit_affirm, "" + RamStatic.session.funProducts.size(), AmountUtils.formatByMode(RamStatic.session.sumFunQty()), DeviceUtil.currencySymbol + AmountUtils.formatDefault(sellingProductAmount));
        } else {
            msg = getString(R.string.flow_in_commit_affirm, "" + RamStatic.session.funProducts.size(), AmountUtils.formatByMode(RamStatic.session.sumFunQty()), "***");
        }
        PopupFlowInConfirmFragment fragment = PopupFlowInConfirmFragment.newInstance(msg);
        // The confirm listener's arguments are passed on by position into confirmFlowInWithList.
        fragment.setConfirmListener(isExpiryDate -> confirmFlowInWithList(imageUrls, sendElectron, email, ticketAmount, isPrintTicket, isExpiryDate));
        addFragment(fragment);
    }

    private void confirmFlowInWithList(ArrayList imageUrls, boolean sendElectron, String email, BigDecimal ticketAmount, boolean isPrintTicket, boolean confirmedExpiry) {
        // When there are images, they are uploaded first and the commit runs in the upload
        // callback, so the order is submitted only after the upload has called back.
        if (ListUtil.isNotEmpty(imageUrls)) {
            ProductImageUploadKt.uploadProductImages(this, imageUrls, () -> commitFlowIn(sendElectron, email, ticketAmount, isPrintTicket));
        } else {
            onSyncResult(sendElectron, null, "flow-in", email, ticketAmount, RamStatic.session.ticketUid, isPrintTicket);
        }
    }

    /**
     * 显示电子卡卡片编辑列表
     */
    private void showPrepaidCard() {
        addFragment(PrepaidCardFragment.newInstance());
    }

    private void finishUploadWithCashier(SdkCashier sdkCashier) {
        hideLoading();
        confirmHandover(sdkCashier);
    }

    private void deliverPackageOrder(String orderNo, int type) {
        // Only the first order matching orderNo is used. An unknown number does nothing.
        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(orders)) {
            ProductOrderAndItems order = orders.get(0);

            if (AppSettings.enableWeChatPay) {
                PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.newInstance();
                fragment.setPreQty(order.getTotalQuantity());
                fragment.setDeliverName(OrderApi.getDeliverCompanyNameByType(type));
                fragment.setListener(new PopDeliverPackageFragment.DeliverListener() {
                    @Override
                    public void onDeliver(BigDecimal num, BigDecimal weight, boolean isNeedPackage) {
                        // Any count above -1 is accepted, including 0.
                        if (num.compareTo(AmountUtils.NEGATIVE_ONE) > 0) {
                            // 防连点
                            if (ClickGuard.isFastClick()) {
                                return;
                            }

                            Logger2.info("打包信息：数量=", num, "，重量=", weight, "，平台打包=", isNeedPackage);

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

    void commitDiscard(String discardNo, Integer defaultIndex) {
        // The discard list and number are reset before the upload dialog is shown, so a new commit
        // never carries items from a previous one.
        discardItems.clear();
        this.discardNo = discardNo;
        selectProductAt(defaultIndex, 0);
        loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "upload-discard", ResourceUtil.getStringRes(R.string.discard_commit_ing));
        loadingDialog.showInActivity(this);
    }

    private void finishDiscardUploadWithCashier(SdkCashier cashier) {
        hideLoading();
        confirmHandover(cashier);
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
            Logger2.debug("chl", "组合键  CTRL + F4");
            if (currentFragment instanceof SearchStoreStockFragment) {
            }

            return true;
        } else if (ctrlKeyDown == 0 && downloadStep == 0) {
            if (cardReadStopped) {
                return true;
            }
            if (!isThrottleElapsed()) {
                return true;
            }
            openSettings();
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
                    DataUploader.handoverUploadReceipts(uploadTickets);
                } else {
                    isUploading = false;
                    runOnUiThread(() -> finishUploadWithCashier(handoverCashier));
                }
            } else if (dbHelper.countReverseTickets() > 0) {
                // The selection has three placeholders, bound in order to "1", "8" and "5".
                List reversedTickets = dbHelper.queryTickets("reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"});
                DataUploader.reverseTickets(reversedTickets);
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
            showCheckZeroWarning();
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
        if (RamStatic.session.groupProducts.get(index).getMainProduct() != null) {
            RamStatic.session.deleteGroup(index);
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
        // The landiERP app type asks the device helper for its payment equipment instead of
        // opening the QR payment screen.
        if ("landiERP".equals(AppSettings.appType)) {
            ManagerApp.launchHelper.createPaymentEquipment(this);
            showToast("找不到相关的支付方式!");
        } else {
            // Request code 12355 must match the code checked when the result returns.
            startActivityForResult(new Intent(this, HysPayQrcodeActivity.class), 12355);
        }
    }


    private TableHangHelper backupHangHelper;


    private VallaDorManager vallaDorManager;


    SellingManager sellingManager;

    private int alertSoundId;

    private boolean isPay;

    /**
     * Re-checks every 120000 ms (two minutes) while the activity is inactive; the category cache
     * is cleared only once it is active again.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                clearSdkCategory();
            } else {
                scheduleIdleCheck(120000);
            }
        }
    };

    private Handler handler;

    boolean checkoutToPay = false;

    private void onPayOk() {
        Logger2.debug("devll,  onpayOk!!!!!!!!!!!!!!!");
        customerCoupons = checkoutState.customerCoupons;
        if (ListUtil.isNotEmpty(customerCoupons)) {
            PromotionCouponRefresher.refreshCustomerCoupons(customerCoupons, null);
        }
        // The coupon check can show a confirmation; when it does, payment stops here and the
        // callback refreshes the main screen, so nothing is submitted twice.
        boolean needsConfirmation = CheckoutPaymentKt.ensureCouponsReady(this, this::refreshMainScreen);
        if (needsConfirmation) {
            return;
        }
        // Customer coupons must be applied before payment; couponsDone stops the coupon step from
        // running again when onPayOk is re-entered after it.
        boolean useCouponStep01 = ListUtil.isNotEmpty(customerCoupons);
        if (useCouponStep01 && !couponsDone) {
            ClickGuard.hideKeyboard(getWindow().getDecorView());
            useCoupon();
            return;
        }

        // Coupon amounts are folded into the payment list before the async submit, so the
        // submitted total already includes them.
        List<SdkTicketPayment> payments = buildTicketPayments();
        CouponHelper.applyCouponPayments(checkoutState.discountResult, payments);
        submitPaymentAsync(payments);
    }

    private void confirmHandover(SdkCashier cashier) {
        // Handover goes straight through only when no receipts are on hang; otherwise the setting
        // decides between a confirm dialog and a hard block.
        if (RamStatic.hangReceipts.size() == 0) {
            doHandover(cashier);
        } else if (AppSettings.allowHandoverWithVallaDor) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.handover_error));
            warningDialogFragment.setOkText(getString(R.string.menu_handover));
            warningDialogFragment.showInActivity(this.activity);
            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onResult(Intent data) {
                    // Only onResult continues the handover; cancel and plain confirm leave the
                    // hung receipts untouched.
                    doHandover(cashier);
                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setHideCancel(true);
            warningDialogFragment.showInActivity(this.activity);
        }
    }

    private void addStockInItem(List<StockFlowsInItem> items, Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        StockFlowsInItem item = null;
        // Lines for the same product are merged only under these two settings; otherwise each call
        // adds its own line, even for a repeated uid.
        if (AppSettings.enableRoundCash || AppSettings.enableOrderSplit) {
            item = findStockItemByUid(items, sdkProduct.getUid());
        }
        if (item == null) {

            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
            item = new StockFlowsInItem(
                    sdkProduct.getUid(),
                    sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid(),

                    product.getQty(),
                    sdkProduct.getBuyPrice(),

                    sdkSupplier == null ? 0 : sdkSupplier.getUid(),
                    sdkSupplier == null ? null : sdkSupplier.getName(),

                    sdkProduct.getBarcode(),
                    sdkProduct.getSellPrice()

            );
            item.setProductUnitUid(product.getProductUnitUid());
            item.setProductUnitName(product.getProductUnitName());
            item.setGiftUnitQuantity(product.getGiftUnitQuantity());
            item.setSns(product.getSdkProduct().getProductSns());
            items.add(item);

        } else {

            // Merging adds the quantity only; the price, unit and serial numbers of the first line
            // are kept. For example, qty 2 then qty 3 of one uid gives one line of 5.
            item.setUpdateStock(item.getUpdateStock().add(product.getQty()));
        }
    }


    private void placeOrderWithStockCheck(String payCode) {
        // The stock check runs only with the wait queue on and stock-below-zero option 1; in every
        // other case the pay code goes straight on.
        if (AppSettings.enableWaitQueue) {
            if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1) {
                checkStock(new ResultCallback() {
                    @Override
                    public void error(String warningMsg) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(warningMsg);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showInActivity(MainActivity.this);
                    }

                    @Override
                    public void success() {
                        preHandlePayCode(payCode);
                    }
                });
                // Returning here keeps preHandlePayCode from running before the async stock check
                // answers.
                return;
            }
        }
        preHandlePayCode(payCode);
    }


    private void openSelectedProduct() {
        int selectedIndex = getSelectedIndex();
        // -1 means no row is selected.
        if (selectedIndex == -1) {
            showToastRes(R.string.not_select_product);
            return;
        }
        if (selectionLocked) {
            return;
        }

        // Each fragment's list is bounds-checked against its own source, so an index left over
        // from another mode is ignored rather than thrown on.
        if (currentFragment instanceof MainSellFragment) {
            if (selectedIndex < RamStatic.session.funProducts.size()) {
                ((MainSellFragment) currentFragment).openProductAt(selectedIndex);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            if (selectedIndex < RamStatic.session.sellingData.products.size()) {
                ((MainSearchFragment) currentFragment).saleLs.performItemClick(null, selectedIndex, 0);
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (selectedIndex < RamStatic.session.funProducts.size()) {
                ((MainKeyScaleFragment) currentFragment).openProductPrice(selectedIndex, 1);
            }
        }
    }


    private void startLabelPrint() {
        startActivity(new Intent(MainActivity.this, LabelPrintMenuActivity.class));
    }

    private void refreshFragments() {
        reloadCurrentTable();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if (clz == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if (clz == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    /**
     * The loading dialog is hidden on both outcomes before the caller's callback runs, so the
     * callback may open its own dialog.
     */
    private void checkStock(final ResultCallback callback) {
        AppLogger.getInstance().logMessage("placeOrderCheckStock");
        showLoadingRes(R.string.checking_stock);
        StockTakingSync.checkStockEnough(MainActivity.this, RamStatic.session.sellingData.products, new ResultCallback() {
            @Override
            public void error(String warningMsg) {
                hideLoading();
                callback.error(warningMsg);
            }

            @Override
            public void success() {
                hideLoading();
                callback.success();
            }
        });
    }


    private void startPay() {

        // isPay and payAmount are stored here so the result of request code 6030 can be matched
        // with the amount sent.
        isPay = true;


        payAmount = RamStatic.session.calcPayableAmount();
        Intent intent = new Intent(this, PayActivity.class);



        List<AliPayProductItem> aliPayProductItems = OnlinePayApi.buildAliPayProductItems(checkoutState.products);
        CashierData cashierData = RamStatic.cashierData;
        // The job number is null when no cashier data or login cashier is present.
        String code = cashierData != null && cashierData.getLoginCashier() != null ? RamStatic.cashierData.getLoginCashier().getJobNumber() : null;
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, payMethod, RamStatic.session.ticketUid, payAmount, aliPayProductItems, code);
        intent.putExtra("paymentPayRequest", paymentPayRequest);






        // The bill info is set after putExtra; the extra still carries it only if the intent holds
        // the same object rather than a copy.
        paymentPayRequest.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());

        startActivityForResult(intent, 6030);
    }

    private void checkAuthAndEditProduct() {
        final int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            showToastRes(R.string.not_select_product);
            return;
        }
        // Guards against a selection left over after the order list has shrunk.
        if (selectedIndex >= RamStatic.session.funProducts.size()) {
            return;
        }
        // Without this permission a different cashier has to pass the auth dialog; cancelling
        // leaves the item in place.
        if (!RamStatic.hasCashierAuth(1533391464052506157L)) {

            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1533391464052506157L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier verifiedCashier) {
                    // selectedIndex is captured before the dialog opens, so it is used as it was,
                    // even if the list changes while the dialog is shown.
                    removeProductAt(selectedIndex);
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.showInActivity(MainActivity.this);
        } else {
            removeProductAt(selectedIndex);
        }
    }

    private void saveProductRequest(String remark, String specifiedDeliveryTime, String specifiedArriveTime,
                                    boolean needUpload) {
        productRequest.setRemarks(remark);
        productRequest.setSpecifiedDeliveryTime(specifiedDeliveryTime);
        productRequest.setSpecifiedArriveTime(specifiedArriveTime);
        productRequest.setDatetime(DateUtil.getNowDateTime());

        // When not uploaded, the request is saved unsent (isSent 0), reported through the bus as
        // type 2, result 1, then cleared, so the next request starts fresh.
        if (needUpload) {
            submitProductRequest(productRequest);
        } else {
            productRequest.setIsSent(0);
            FlowRequestTable.getInstance().insert(productRequest);


            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(2);



            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
            productRequest = null;
        }
    }


    private void uploadTicket(SdkCashier cashier) {
        showCachedLoading(getString(R.string.ticket_uploading));


        // Upload runs on a plain background thread; the loading message is shown first on the
        // calling thread.
        new Thread(() -> uploadPendingOrders(cashier)).start();
    }

    private void refreshSellTimestamp() {

        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
    }

    private void searchProductQuickly() {
        String inputPayCode = barcodeBuffer.toString().trim();

        // The buffer is cleared before queuing so keys scanned during the search start a new code;
        // blank input is not queued but the queue is still flushed.
        clearBarcodeBuffer();
        if (!TextUtils.isEmpty(inputPayCode)) {
            SellingManager.listRegularOptions.offer(inputPayCode);
        }


        scheduleDelayedTask();






        Logger2.debug("search product quickly, buffer = ", inputPayCode);
    }

    private void stopCheckSyncSound() {
        Logger2.debug("stopCheckSyncSound");

        // All stream ids are stopped before release; the pool is then nulled so later calls skip
        // it and a new pool has to be built.
        if (soundPool != null) {
            soundPool.stop(currentSoundId);
            soundPool.stop(alarmSoundId);
            soundPool.stop(alertSoundId);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(eleDowngradeSoundId);


            // downloadCount and maxRows are passed to stop as stream ids.
            soundPool.stop(downloadCount);
            soundPool.stop(maxRows);

            soundPool.release();

            soundPool = null;
        }

        // The sound-ready flags are reset so nothing plays on the released pool.
        authEnabled = false;
        dingdongSoundReady = false;
    }

    private StockFlowsInItem findStockItemByUid(
            List<StockFlowsInItem> items, long productUid) {

        for (StockFlowsInItem item : items) {
            if (item.getProductUid() == productUid) {
                return item;
            }
        }
        return null;
    }




    private void refreshPendingOrders() {
        if (RamStatic.userOption != null) {
            // The low-stock query runs on the bounded executor; the fragment refresh below is also
            // called from that worker thread.
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    RamStatic.sdkProducts = ProductDao.getInstance().queryLowStock();
                    MessageManager.updateStockCount(RamStatic.sdkProducts.size());

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshProductList();
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).refreshProductList();
                    }
                }
            });
        } else {
            // With no user option the count is shown as zero and no query runs.
            MessageManager.updateStockCount(0);
        }
    }

    private void showFlowOutRemarkPopup() {
        if (RamStatic.syncUser == null) {
            return;
        }

        PopupRemark popupRemark = PopupRemark.newInstanceWithButtons("", getString(R.string.flow_out_commit),
                getString(R.string.flow_out_direct));
        popupRemark.setResultListener((text, index, flag) -> flowOut(text, index, flag));

        addFragment(popupRemark);
    }

    private void commitDiscardInventory(final Integer discardNo) {
        long uid = RamStatic.cashierData.getLoginCashier().getUid();
        // discardItems is copied so that later edits to the field do not change the upload.
        ArrayList<DiscardInventoryItem> items = new ArrayList<>(discardItems);

        // The field discardNo (a String) is the record number; the Integer parameter of the same
        // name is passed on separately.
        uploadDiscardInventory(uid, MainActivity.this.discardNo, DateUtil.getNowDateTime(), items, discardNo);
    }


    private void addOneProduct(Product product, int position) {

        // Only an existing line (position > -1) has its quantity raised by one; a new product
        // keeps its own quantity.
        if (position > -1) {
            product.setQty(product.getQty().add(BigDecimal.ONE));
        }


        // The base unit, when present, replaces the product's unit name and uid before the
        // selection event is sent.
        SdkProductUnit productUnit = product.getSdkProduct().getBaseUnit();
        if (productUnit != null) {
            product.setProductUnitName(productUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(productUnit.getSyncProductUnit().getUid());
        }

        ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
        productSelectedEvent.setType(1);
        productSelectedEvent.setProduct(product);
        productSelectedEvent.setPosition(position);
        BusProvider.getInstance().post(productSelectedEvent);

    }


    private void selectProductAt(final Integer opType, final int index) {
        Product item = RamStatic.session.funProducts.get(index);


        // The position is passed one-based: index 0 goes out as 1.
        submitDiscard(item, opType, index + 1);
    }


    void vallaDorWithMark() {
        final int posMode = AppSettings.posMode;

        // Modes 0, 7 and 1 with label preview on skip the prompt and take the next generated mark
        // number.
        boolean skipMarkPrompt = (posMode == 0
                || posMode == 7
                || posMode == 1)
                && AppSettings.enableLabelPreview;

        if (skipMarkPrompt) {
            handleHangReceipt(HangMarkNoInputFragment.nextMarkNo(), null, null);
            return;
        }

        // Alphabetic mark input is used only when balance is disabled.
        boolean useAlphaMark = !AppSettings.enableBalance;
        HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstanceWithGuider("", EMPTY_TEXT, useAlphaMark ? 1 : 0, true);
        fragment.setInputListener(new HangMarkNoInputFragment.InputListener() {
            @Override
            public void onConfirm(String mark, String deliveryTime, SdkGuider guider) {
                // The input fragment is closed before the receipt is hung.
                onBackPressed();


                handleHangReceipt(mark, deliveryTime, guider);
            }
        });

        addFragment(fragment);
    }

    private void notifyFragmentSelect(int selectedItemIndex) {
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(selectedItemIndex);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(selectedItemIndex);
        } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            // The key-scale fragment has no modes, so it is swapped for a sell fragment opened in
            // that mode.
            pushFragment(MainSellFragment.newInstance(selectedItemIndex));
        }
    }

    private void onProductFlowEvent2(ProductFlowEvent productFlowEvent) {
        // Type 2 events skip the table reload; the sync count and the list are refreshed for every
        // type.
        if (productFlowEvent.getType() != 2) {
            reloadCurrentTable();
        }
        MessageManager.refreshFlowSyncCount();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if ((clz == MainSellFragment.class) && isActive) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if ((clz == MainSearchFragment.class) && isActive) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    private void onPriceScheduleEvent(ProductPriceScheduleEvent productPriceScheduleEvent) {
        MessageManager.refreshProductPriceScheduleCount();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if ((clz == MainSellFragment.class) && isActive) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if ((clz == MainSearchFragment.class) && isActive) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    private boolean couponsDoneFlag = false;
    private void onSyncFlushed(SdkCategory category) {
        Logger2.debug("syncFlusher");

        // The flag is reset on the calling thread; the toast and category refresh are posted to
        // the UI thread.
        couponsDoneFlag = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastRes(R.string.main_update_warning);

                if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshCategory(true, category);
                }

            }
        });
    }

    private void showOutBoundTypeSelect() {
        BaseDialogFragment stockOutDialog = new OutBoundTypeSelectDialog();
        stockOutDialog.showInActivity(this.activity);
        stockOutDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                // data is read without a null check, so the dialog must always deliver an intent.
                // The price type falls back to the LAST_BUY_PRICE ordinal, and the outbound type
                // to 0.
                int priceType = data.getIntExtra("priceType", FlowOutPriceType.LAST_BUY_PRICE.ordinal());
                int flowOutType = data.getIntExtra("outboundType", 0);
                SdkSupplier sdkSupplier = (SdkSupplier) data.getSerializableExtra("supplier");
                ActivityLauncher.startOutbound(MainActivity.this.activity, sdkSupplier, priceType, flowOutType);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });
    }

    private void doHandover(SdkCashier cashier) {
        // Cashiers with this permission enter a blind handover amount; otherwise hung receipts
        // trigger a handover with no amount, and with none a warning must be confirmed first.
        if (cashier != null && cashier.hasAuth(1382324675028873891L)) {
            BlindHandoverDialogFragment fragment = BlindHandoverDialogFragment.newInstance(new BlindHandoverDialogFragment.QtyInputListener() {

                @Override
                public void onConfirm(String cancellationValue) {
                    Logger2.debug("dev", "amount == " + cancellationValue);
                    // The tag ties the loading dialog to the handover result, so it must be
                    // registered before handOver is called.
                    String tag = tagPrefix + "handover";
                    MainActivity.this.addHandlerTag(tag);
                    loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.handover_ing));
                    loadingDialog.showInActivity(MainActivity.this);
                    CashierHandover.handOver(MainActivity.this, cancellationValue, tag);
                }

                @Override
                public void onClose() {
                    Logger2.debug("dev", "close click!!!");


                }
            });

            fragment.showInActivity(MainActivity.this);
        } else if (RamStatic.hangReceipts.size() > 0) {
            String tag = tagPrefix + "handover";
            addHandlerTag(tag);
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.handover_ing));
            loadingDialog.showInActivity(this);
            CashierHandover.handOver(MainActivity.this, null, tag);
        } else {
            BaseDialogFragment handoverDialog = WarningDialogFragment.withMessageRes(R.string.handover_warning);
            handoverDialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    String tag = tagPrefix + "handover";
                    addHandlerTag(tag);
                    loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.handover_ing));
                    loadingDialog.showInActivity(MainActivity.this);
                    CashierHandover.handOver(MainActivity.this, null, tag);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed() {

                }
            });
            handoverDialog.showInActivity(MainActivity.this);
        }
    }

    private void applyOnlinePayResult(SdkOnlinePayResult onlinePayResult) {
        if (onlinePayResult != null) {
            // The coupon fee is kept even when no presenter or pay method exists to handle the
            // result.
            couponFee = onlinePayResult.getCouponFee();
            if (mainPresenter != null && payMethod != null) {
                mainPresenter.setOnlinePayResult(onlinePayResult, payMethod.getCode());
            }
        }
    }
    private int previousIndex = -1;
    private long lastEventTime = 0L;


    private void openFlowRequest() {
        // Flow requests open only from the sell, search or key-scale fragments. From any other
        // fragment this does nothing.
        if (currentFragment.getClass() == MainSellFragment.class
                || currentFragment.getClass() == MainSearchFragment.class
                || currentFragment.getClass() == MainKeyScaleFragment.class) {

            // The first matching branch wins. An active 1800 type goes to the OAuth token request.
            // An unexpired 1800 type with ticket numbers enabled queries the parent VIP user.
            // Anything else opens the flow request list with request code 12350.
            if (VipService.isType1800Active()) {
                showLoadingDefault();
                String tag = tagPrefix + "oauth-token";

                LoginUrls.oauthTokenRequest(tag);
                // The tag is registered so the response can be matched to this activity.
                this.addHandlerTag(tag);
            } else if (AppSettings.enableTicketNumber && VipService.isType1800Unexpired()) {
                showLoadingDefault();
                String tag = tagPrefix + "verifyParentNewFlowRequest";

                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryParentUserType1800VipUser");
                HashMap params = new HashMap<>(ApiConfig.commonParams);
                ApiRequest request = new ApiRequest<>(url, params, VipUserQuery.class, tag);
                ManagerApp.getRequestQueue().add(request);
                this.addHandlerTag(tag);
            } else {
                Intent intent = new Intent(this, FlowRequestListActivity.class);
                currentFragment.startActivityForResult(intent, 12350);
            }
        }
    }

    private void logoutAndExit() {
        // The slip flag needs both the login cashier's auth and autoPrintShift (as BaseMainActivity). It is passed
        // to logout before the login screen starts.
        boolean waiter = RamStatic.cashierData.getLoginCashier().hasAuth(1382324675028873891L) &&
                AppSettings.autoPrintShift;

        CashierHandover.logout(waiter);
        LoginNavigator.Companion.startLogin(activity);
        finish();
        // The syncing flag is reset only after finish() has been called.
        RamStatic.syncing = false;
    }

    private void removeZeroStockProducts() {
        // This only runs when the user option for stock below zero equals 1. With no option loaded
        // it does nothing.
        if (RamStatic.userOption == null || RamStatic.userOption.getStockBelowZero() != 1) {
            return;
        }

        Logger2.debug("chl", "===========RamStatic.sellingMrg.funPLUs.size()  == " + RamStatic.session.funProducts.size());
        if (RamStatic.session.funProducts.size() <= 0) {
            return;
        }

        for (Product product : RamStatic.session.funProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (!RamStatic.sdkProducts.contains(sdkProduct)) {
                continue;
            }

            // The sold quantity is added back to the cached stock, e.g. stock -2 plus qty 3 gives
            // 1. Compared with minStock, this decides whether the product still counts as low
            // stock.
            BigDecimal newStock = sdkProduct.getStock().add(product.getQty());
            // A product with no minStock, or one whose restored stock is above minStock, leaves
            // the low-stock list. Otherwise it stays, with its stock updated in place.
            if (sdkProduct.getMinStock() == null || newStock.compareTo(sdkProduct.getMinStock()) > 0) {
                RamStatic.sdkProducts.remove(product.getSdkProduct());
            } else {
                int index = RamStatic.sdkProducts.indexOf(sdkProduct);
                if (index > -1) {
                    RamStatic.sdkProducts.get(index).setStock(newStock);
                }
            }
        }

        // funPLUs is cleared only after every entry has been applied. Clearing it earlier would
        // lose the quantities needed to restore stock.
        RamStatic.session.funProducts.clear();

        // The badge count is taken from skuProducts after the removals, so it must run after the
        // loop.
        MessageManager.updateStockCount(RamStatic.sdkProducts.size());

        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshTitleBarState();
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
        }

    }

    private boolean handleKeyboardFunc(int keyCode) {
        Logger2.debug("chllll actionKeyboardFunc keyCode >>> ", keyCode);

        // A key with no mapping, or one mapped to id 0, returns false so the key event is not
        // consumed.
        Integer funcId = HotkeyManager.INSTANCE.getKeyCodeToId().get(keyCode);
        if (funcId == null || funcId == 0) {
            return false;
        }

        switch (funcId) {
            case 25:
                if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).addToCart();
                }
                break;

            case 9:
                // Member detail, or member login when no customer is set
                if (RamStatic.session.mode == 1) {
                    SdkCustomer customer = RamStatic.session.sellingData.customer;
                    if (customer != null) {
                        CustomerNavigator.showCustomerDetail(this, customer);
                    } else {
                        CustomerNavigator.showCustomerLogin(this);
                    }
                } else {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
                }
                break;
            case 19:
                executeSellFunc(26);
                break;
            case 24:
                goToHandover(RamStatic.cashierData.getLoginCashier());
                break;
            case 17:
                executeSellFunc(14);
                break;
            case 18:
                executeSellFunc(15);
                break;
            case 8:
                executeSellFunc(3);
                break;
            case 13:
                if (SellingManager.isSellingType(RamStatic.session.mode)) {
                    openSelectedProduct();
                }
                break;
            case 10:
            case 20:
            case 21:
                executeSellFunc(4);
                break;
            case 2:
                if (SellingManager.isSellingType(RamStatic.session.mode)) {
                    showFragment2();
                }
                break;
            case 3:
                if (SellingManager.isSellingType(RamStatic.session.mode)) {
                    showFragment3();
                }
                break;
            case 4:
                if (SellingManager.isSellingType(RamStatic.session.mode)) {
                    showFragment1();
                }
                break;
            case 14:
                openPayFragment(0);
                break;
            case 16:
                openPayFragment(2);
                break;
            case 15:
                openPayFragment(1);
                break;
            case 6:
                // Hang-table selection is offered only in sell or search, for pos types 0 or 1, in
                // sell mode 1, and with an empty cart.
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment)
                        && (AppSettings.posType == 0 || AppSettings.posType == 1)
                        && RamStatic.session.mode == 1
                        && RamStatic.session.sellingData.products.size() == 0) {
                    handleHangTableClick();
                }
                break;
            case 12:
                // Clear cart
                if (RamStatic.session.sellingData.products.size() > 0
                        || RamStatic.session.funProducts.size() > 0) {
                    WarningDialogFragment fragment = WarningDialogFragment.withTitleAndMessageRes(
                            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.warning,
                            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.clear_product_warning);
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            OperateLogger.logClearCashierList();
                            MainActivity.this.dispatchScanToFragment(MainActivity.this.tagPrefix + " FUNC_CLEAR_CART");
                            CheckModeHelper.clearPlanAsync(MainActivity.this);
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onConfirmed() {
                        }
                    });
                    fragment.showInActivity(this);
                }
                break;
            case 1:
                if (RamStatic.session.mode == 1) {
                    if (RamStatic.session.sellingData.products.size() > 0) {
                        showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
                    } else {
                        openSettings();
                    }
                } else {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
                }
                break;
            case 11:
                executeSellFunc(2);
                break;
            case 5:
                // Hang receipt
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment)
                        && currentFragment.isActive() && currentFragment.isVisible()) {
                    // Hanging needs sell mode 1 or 6 and a non-empty cart. A hangRepeat session
                    // only shows a warning. Pos types 1 and 3 hang over the network, and the rest
                    // go through the table check.
                    int sellMode = RamStatic.session.mode;
                    if ((sellMode == 1 || sellMode == 6) && RamStatic.session.sellingData.products.size() > 0) {
                        if (RamStatic.session.isHangReceipt) {
                            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang_repeat_warn);
                        } else {
                            int posT = AppSettings.posType;
                            if (posT == 1 || posT == 3) {
                                go2NetHang2();
                            } else {
                                checkHangTableCommit();
                            }
                        }
                    }
                }
                break;
            case 7:
                handleActionCode(1);
                break;
            case 22:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).pureWeight();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).pureWeight();
                }
                break;
            case 23:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).clearWeight();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).clearWeight();
                }
                break;
            // Unknown function ids return false. Every handled id returns true, even when its
            // guard stops the action.
            default:
                return false;
        }

        return true;
    }

    private void openSellOrder(String markNo, String remark, SdkGuider guider) {
        showClientHanging();
        // A null guider keeps the guider already set on the session.
        if (guider != null) {
            RamStatic.session.sellingData.guider = guider;
        }

        SellingManager session = RamStatic.session;
        session.sellingData.markNo = markNo;
        SellingData data = session.sellingData;
        data.remark = remark;
        HangReceiptManager.vallaDorForTable(markNo, data, 0);
    }

    private void executeSellFunc(int actionCode) {
        // Sell functions run only in sell mode 1 with no pending entries. Otherwise a toast
        // explains why.
        if (RamStatic.session.mode == 1) {
            if (ListUtil.isEmpty(RamStatic.session.sellingData.pendingItems)) {
                handleActionCode(actionCode);
            } else {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
            }
        } else {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
        }
    }

    private void handleHangReceipt(String markNo, String remark, SdkGuider guider) {
        if (guider != null) {
            RamStatic.session.sellingData.guider = guider;
        }

        // For pos type 0, a hang receipt whose mark number matches case-insensitively is reused,
        // and only the first match is taken. Without a match a new hang is created. Other pos
        // types always create one.
        if (AppSettings.posType == 0) {
            boolean selfHangFound = false;

            for (HangReceipt receipt : RamStatic.hangReceipts) {
                if (receipt.getMarkNO().equalsIgnoreCase(markNo)) {
                    selfHangFound = true;
                    RamStatic.session.hangReceipt = receipt;
                    break;
                }
            }

            if (selfHangFound) {
                updateFragmentData(markNo, remark);
            } else {
                SellingData data = RamStatic.session.sellingData;
                data.remark = remark;
                HangReceiptManager.vallaDorForTable(markNo, data, 0);
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang_myself_success);
                dispatchScanToFragment(tagPrefix + " hangReceipt");
            }
        } else {
            SellingData data = RamStatic.session.sellingData;
            data.remark = remark;
            HangReceiptManager.vallaDorForTable(markNo, data, 0);
            showClientHanging();
        }
    }

    private void useCoupon() {
        String tag = tagPrefix + "use-coupon";
        // Only the first coupon in customerCoupons is used. The list must hold at least one entry.
        CustomerApi.useCoupon(customerCoupons.get(0), tag);
        this.addHandlerTag(tag);
    }

    private void onSecondScreenAdDownloaded(List<Long> failedUids) {
        llProgress.setVisibility(View.GONE);

        if (ListUtil.isNotEmpty(failedUids)) {
            StringBuilder failedNames = new StringBuilder(64);
            for (long uid : failedUids) {
                for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                    if (ad.getUid() == uid) {
                        failedNames.append("\"");
                        failedNames.append(ad.getTitle());
                        failedNames.append('\"');
                        failedNames.append(',');
                    }
                }
            }

            // The trailing comma left by the loop is removed. When no uid matched an ad, the
            // builder is empty and nothing is deleted.
            if (failedNames.length() > 0) {
                failedNames.deleteCharAt(failedNames.length() - 1);
            }

            String msg = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.ad_download_fail, failedNames.toString());
            // When the activity is active, a dialog with no cancel button is shown. Otherwise the
            // same message falls back to a toast.
            if (isActive) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(msg);
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.ignoreLegacyFlag(false);
                warningDialogFragment.showInActivity(this);
            } else {
                showToast(msg);
            }
        } else {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.download_file_ok);
            loadBackground();
        }

        Logger2.info("PresentationService start");
        // The presentation service is stopped before it is started, so a running instance restarts
        // and picks up the new ads.
        stopService(new Intent(this, PresentationService.class));
        startService(new Intent(this, PresentationService.class));

        // Every printerState except DefaultPosService is restarted in stop, init, start order.
        if (RamStatic.speechListener.getClass() != DefaultPosService.class) {
            RamStatic.speechListener.stop();
            RamStatic.speechListener.init();
            RamStatic.speechListener.start();
        }

        setCartEnabled(false);
    }

    public static int getDeviceStatus() {
        int status = 1;
        // Device 5 events take priority. Type 3 ends the scan at once with status 3, while type 5
        // sets status 5 but keeps scanning. For device 0, type 3 or 4 ends the scan with status 5,
        // and any other type is copied into status. Events from other devices are skipped. With no
        // matching events the result stays 1.
        for (DeviceEvent deviceEvent : RamStatic.deviceEvents) {
            if (deviceEvent == null) {
                continue;
            }
            int device = deviceEvent.getDevice();
            if (device == 5) {
                if (deviceEvent.getType() == 3) {
                    status = 3;
                    break;
                } else if (deviceEvent.getType() == 5) {
                    status = 5;
                }
            }
            // A device 5 event also falls through to here, but 5 is not 0, so it never reaches the
            // device 0 branch.
            if (device != 0) {
                continue;
            }

            int deviceType = deviceEvent.getType();
            if (deviceType != 3 && deviceType != 4) {
                status = deviceType;
            } else {
                status = 5;
                break;
            }
        }
        return status;
    }

    private void showPayFragment() {
        this.pushFragment(PayFragment.newInstance());
        // The content layout is guarded right after the pay fragment replaces it, and the
        // stay-time counter is then reported with the current customer.
        ClickGuard.hideKeyboard(contentLayout);
        StayTimeTracker.getInstance().reportCounter(11000004L, RamStatic.session.sellingData.customer);
        StayTimeTracker.getInstance().markPrimaryStart();
    }

    private void checkHangReceiptsBeforeSell() {
        // A receipt is restored directly only when every hang receipt shares the first one's mark
        // number. One differing mark number drops the collected list and opens the hang list
        // instead.
        if (AppSettings.posMode == 7 && AppSettings.enableReturnGoods && RamStatic.hangReceipts.size() > 0) {
            HangReceipt restoredReceipt = RamStatic.hangReceipts.get(0);
            List<HangReceipt> receipts = new LinkedList<>();
            for (HangReceipt receipt : RamStatic.hangReceipts) {
                if (receipt.getMarkNO().equalsIgnoreCase(restoredReceipt.getMarkNO())) {
                    receipts.add(receipt);
                } else {
                    receipts.clear();
                    goToHangGet();
                    return;
                }
            }
            HangReceiptManager.restoreHangState(receipts);
            applyCurrentCustomer();
        } else {
            goToHangGet();
        }
    }

    private void showHangMarkInput() {
        HangMarkNoInputFragment hangMarkNoFragment = HangMarkNoInputFragment.newInstance("", "", 1);
        hangMarkNoFragment.setInputListener(new HangMarkNoInputFragment.InputListener() {
            @Override
            public void onConfirm(String markNo, String remark, SdkGuider guider) {
                SellingData data = RamStatic.session.sellingData;
                data.markNo = markNo;
                data.remark = remark;
                MainActivity.this.onBackPressed();
                // onBackPressed closes the input popup before payment starts. The cash drawer
                // setting picks the QR code flow over the settle flow.
                if (AppSettings.enableCashDrawer) {
                    MainActivity.this.openHysPayQrcode();
                } else {
                    MainActivity.this.prepareSettlePayment();
                }
            }
        });
        addFragment(hangMarkNoFragment);
    }

    public void checkLastCheckHistory(final long categoryUid) {
        Logger2.info("getLastCheck categoryUid = " + categoryUid);
        ProductCheckTable productCheckTable = ProductCheckTable.getInstance();
        List<SdkProductCK> lastChecks;

        // A category uid of -999 or 0 means all categories. Both queries only return checks with
        // no plan and no participant.
        if (categoryUid == -999 || categoryUid == 0) {
            lastChecks = productCheckTable.queryAllChecks("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            lastChecks = productCheckTable.queryAllChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{"" + categoryUid});
        }
        Logger2.info("getLastCheck funPLUs = " + RamStatic.session.funProducts);
        if (lastChecks.size() > 0) {

            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_check_history);
            fragment.setHideCancel(false);
            fragment.setOkText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.continue_last_check));
            fragment.ignoreLegacyFlag(false);
            fragment.setCheckboxText(null);
            fragment.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.reset_last_check));
            // Cancelling or dismissing the dialog clears the saved check history. Only OK
            // continues the last check.
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    MainActivity.this.clearCheckHistory(categoryUid);
                }

                @Override
                public void onConfirmed() {
                    MainActivity.this.clearCheckHistory(categoryUid);
                }

                @Override
                public void onResult(Intent data) {
                    MainActivity.this.refreshProductsFromFlows(lastChecks);
                }
            });
            fragment.showInActivity(this);
        }

    }


    public void showProductRequestRemark(SdkProductRequest request) {
        productRequest = request;
        PopupProductRequestRemark.RemarkCallback callback =
                new PopupProductRequestRemark.RemarkCallback() {

                    @Override
                    public void onSaved(String remark, String deliveryDate, String deliveryTime) {
                        saveProductRequest(remark, deliveryDate, deliveryTime, true);
                    }

                    @Override
                    public void onCancelled(String remark, String deliveryDate, String deliveryTime) {
                        saveProductRequest(remark, deliveryDate, deliveryTime, false);
                    }
                };

        PopupProductRequestRemark popup =
                PopupProductRequestRemark.newInstance(request.getRemarks(), request.getSpecifiedDeliveryTime(), request.getSpecifiedDeliveryTime());
        popup.setCallback(callback);
        addFragment(popup);
    }


    public void restoreLastCheck() {
        // For pos mode 1, funPLUs is rebuilt from categories with sellState 1. Each category
        // contributes its first enabled product, with that product's stock as the quantity, and
        // categories without one are skipped. Other modes reload the checks saved with plan and
        // participant uid -1.
        if (AppSettings.posMode == 1) {
            ArrayList<SyncCate> cates = CateDb.getInstance().queryCates("sellState=1", null);
            List<Product> products = new ArrayList<>();
            for (SyncCate category : cates) {
                List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{"" + category.getProductUid()});
                if (sdkProducts.size() == 0) continue;

                BigDecimal stock = sdkProducts.get(0).getStock();
                products.add(new Product(sdkProducts.get(0), stock));
            }
            RamStatic.session.funProducts.clear();
            RamStatic.session.funProducts.addAll(products);
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshCartCount();
            }

            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshCartTotals();
            }
        } else {
            List<SdkProductCK> lastChecks = ProductCheckTable.getInstance().queryAllChecks("planUid=-1 AND participantUid=-1", null);
            Logger2.info("getLastCheckZero funPLUs = " + RamStatic.session.funProducts);
            refreshProductsFromFlows(lastChecks);
        }
    }

    // 显示导购员选择弹窗
    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiders, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean showCommission, boolean isTechnician) {
        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, showCommission);
        popupGuiderSelector.setOnGuiderSelectedListener(listener);
        popupGuiderSelector.setTechnician(isTechnician);
        addFragment(popupGuiderSelector);
    }

    public void checkFlowInHistory() {
        final List flows = ProductFlowDao.getInstance().queryAllFlows(null, null);

        if (ListUtil.isNotEmpty(flows)) {
            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_flow_in_history);
            fragment.setHideCancel(false);
            fragment.setOkText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.continue_last_flow_in));
            fragment.ignoreLegacyFlag(false);
            fragment.setCheckboxText(null);
            fragment.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.reset_last_flow_in));
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    // Resetting drops and recreates the product_flow table, so all saved flows are
                    // discarded. Dismissing the dialog counts as resetting.
                    DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                    ProductFlowDao.getInstance().createTable();
                    if (AppSettings.enableSupplierCheck) {
                        MainActivity.this.showSupplierSelector(RamStatic.supplierArray);
                    }
                }

                @Override
                public void onConfirmed() {
                    onCancelled();
                }

                @Override
                public void onResult(Intent data) {
                    MainActivity.this.refreshProductsFromFlows(flows);
                }
            });
            fragment.showInActivity(this);
        }
    }

    public void showProduceFragment(long productUid) {
        pushFragment(new PopProduceFragment(productUid), false);
    }
    private boolean payCodePending;
    private int notifyIntervalValue = 0;

    /**
     * 判断是否主页
     */
    public boolean isMainPageShowing() {
        // True only for a sell, search or key-scale fragment that is both active and visible.
        if (currentFragment != null) {
            if ((currentFragment instanceof MainSellFragment
                    || currentFragment instanceof MainSearchFragment
                    || currentFragment instanceof MainKeyScaleFragment)
                    && currentFragment.isActive() && currentFragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public void goToProductAdd(final String barcode) {
        // This setting gates product creation before any permission check.
        if (!AppSettings.enableReceiptCopy) {
            showToast(getString(R.string.has_no_auth));
            return;
        }

        // Adding a product is allowed directly when the logged-in cashier holds this permission.
        // Otherwise an authorization dialog must verify another cashier first. Canceling that
        // dialog does nothing.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(1393235727077015344L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        }
    }

    public boolean handlePayCode(String scanString) {
        // While a delayed promotion recalculation is running, pay codes are not consumed.
        if (SellingManager.delayedRecalcRunning) {
            return false;
        }
        // Consumes a scanned code only when a pay code is pending, coupons are enabled, pass
        // products exist, and the code classifies as one of the two wallet types. Otherwise it
        // returns false so the scan is handled elsewhere.
        if (payCodePending && AppSettings.enableCoupon
                && RamStatic.session.sellingData.passProducts.size() > 0
                && ("alipay".equals(RamStatic.payTypeFromAuthCode(scanString)) || "wexin".equals(RamStatic.payTypeFromAuthCode(scanString)))) {
            if (isSellFragmentActive()) {
                return false;
            }
            preHandlePayCode(scanString);
            SellingManager.clearPendingLines();
            // The pending flag is cleared only after pending lines are cleared, so one pending
            // state handles at most one pay code.
            payCodePending = false;
            refreshSellTimestamp();
            AppLogger.getInstance().logMessage(tagPrefix, "afterHandlePayCode scanString =" + scanString);
            return true;
        }
        return false;
    }

    public void goToHangGet() {
        Intent intenthgm = new Intent(MainActivity.this, HangGetActivity.class);
        startActivityForResult(intenthgm, 12345);
    }

    public void queryCustomer(String number) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        String requestTag = tagPrefix + "customer-reload";
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, params, SdkCustomerSearch.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        // The number is kept so the response handler can relate the result to this query. The
        // request tag is registered so it can be tracked with the activity's other requests.
        queryNumber = number;
        addHandlerTag(requestTag);
        showLoadingDefault();
    }

    public void querySuppliers() {
        showLoadingDefault();
        String url = ApiConfig.buildUrl("auth/suppliers/get/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        String requestTag = tagPrefix + "getSupplier";
        ApiRequest<SdkSupplier[]> request = new ApiRequest<>(url, params, SdkSupplier[].class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);
    }

    /**
     * 调整商品价格
     */
    public void goToAdjustPriceByUid(long productUid) {
        Logger2.debug("XXX go2AdjustProductPrice");
        // Price adjustment is allowed only from the sell fragment itself, because the listener
        // later casts currentFragment to MainSellFragment. A subclass does not pass this check.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Factory.newInstance();
        // Only enabled products are looked up. For an unknown or disabled uid the method returns
        // without showing the popup.
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(productUid);
        if (sdkProduct != null) {
            pappn.setSdkProduct(sdkProduct);
        } else {
            return;
        }

        List<SdkCurrentPrice> sdkCurrentPrices = AdjustProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{"" + productUid});
        if (ListUtil.isNotEmpty(sdkCurrentPrices)) {
            // When stored current prices exist for the product, the first row is used.
            pappn.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
        }

        pappn.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
            @Override
            public void onPriceChanged(BigDecimal newPrice) {
                ((MainSellFragment) currentFragment).changeCartCursor();
            }
        });
        addFragment(pappn);
    }

    /**
     * 调整商品价格
     */
    public void goToAdjustProductPrice(SdkProduct sdkProduct) {
        Logger2.debug("XXX go2AdjustProductPrice");
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }


        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Factory.newInstance();
        pappn.setSdkProduct(sdkProduct);
        List<SdkCurrentPrice> sdkCurrentPrices = AdjustProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{"" + sdkProduct.getUid()});
        if (ListUtil.isNotEmpty(sdkCurrentPrices)) {
            pappn.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
        }
        pappn.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
            @Override
            public void onPriceChanged(BigDecimal newPrice) {
                ((MainSellFragment) currentFragment).changeCartCursor();
            }
        });
        addFragment(pappn);
    }

    public void goToProductSelect(int type, String barcode, List<SdkProduct> sdkProducts) {
        // Repeated calls are blocked by the click guard under this key.
        if (ClickGuard.isFastClick("go2ProductSelect")) {
            return;
        }
        // This app type uses the newer selection fragment. All other app types use the standard
        // one.
        addFragment(AppSettings.appType.equals("mengniu") ? ProductSelectFragmentNew.factory.createWithCheck(type, barcode, sdkProducts) : ProductSelectFragment.newInstance(type, barcode, sdkProducts));
    }

    public boolean checkExProduct(boolean isWaitForCalculate) {
        // Coupon modes 13, and mode 2 in retail-like industries, skip the exchange-product check
        // entirely.
        if (RamStatic.session.mode == 2 && IndustryChecks.isRetailLike()
                || RamStatic.session.mode == 13) {
            return false;
        }
        // The flag is one-shot. It is reset here so that only the next check is skipped.
        if (RamStatic.session.addFunProduct) {
            RamStatic.session.addFunProduct = false;
            return false;
        }
        boolean pointExProduct = false;
        for (Product p : RamStatic.session.sellingData.products) {
            SdkProduct sp = p.getSdkProduct();
            // A point-exchange product counts only while the status is 0, meaning not yet decided.
            // The dialog callbacks set the status to 1 or -1, so the recursive call after a choice
            // finds no undecided product and falls through to recalculation.
            if (RamStatic.session.isExProduct(sp) && RamStatic.session.sellingData.exProductState == 0) {
                pointExProduct = true;
                break;
            }
        }

        if (pointExProduct) {
            if (ClickGuard.isFastClick()) {
                return false;
            }

            BaseDialogFragment confirm = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
            confirm.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SellingData sellingData = RamStatic.session.sellingData;
                    sellingData.exProductState = 1;
                    sellingData.needExProductConfirm = false;
                    checkExProduct(true);
                }

                @Override
                public void onConfirmed() {
                    RamStatic.session.sellingData.exProductState = -1;
                    checkExProduct(true);
                }

                @Override
                public void onCancelled() {
                    RamStatic.session.sellingData.exProductState = -1;
                    checkExProduct(true);
                }
            });
            confirm.showInActivity(this);
            // Returns true while the dialog is open, so the caller waits for the user's choice
            // instead of continuing.
            return true;
        } else if (isWaitForCalculate) {
            RamStatic.session.recalculate();
        }
        return false;
    }

    public void goToSelfOrder() {
        Intent intentto = new Intent(MainActivity.this, SelfOrderGetActivity.class);
        startActivityForResult(intentto, 6324);
    }

    public boolean checkPassProduct() {
        boolean passWarn = false;
        boolean needSetCustomer = false;
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.passProducts)) {
            for (Product passProduct : RamStatic.session.sellingData.passProducts) {
                // Products that already carry a pass-product uid need a customer. Others take the
                // uid from a stock-check entry with the same product uid, and only a match makes a
                // customer necessary.
                if (passProduct.getPromotionPassProductUid() != 0) {
                    needSetCustomer = true;
                    continue;
                }

                if (ListUtil.isNotEmpty(RamStatic.session.passProducts)) {
                    for (Product iteProd : RamStatic.session.passProducts) {
                        if (iteProd.getSdkProduct().getUid() == passProduct.getSdkProduct().getUid()) {
                            passProduct.setPromotionPassProductUid(iteProd.getPromotionPassProductUid());
                            needSetCustomer = true;
                        }
                    }
                }
            }
        }

        // A warning is raised only when a customer is needed and none is attached to the sale.
        if (needSetCustomer) {
            if (RamStatic.session.sellingData.customer == null) {
                passWarn = true;
            }
        }

        if (passWarn) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).clearCustomerInfo();
            }

            WarningDialogFragment wdfPasscus = WarningDialogFragment.withTitleAndMessageRes(R.string.passproduct_customer_set_title, R.string.passproduct_customer_set_desc);
            wdfPasscus.setOkText(getString(R.string.set_now));
            wdfPasscus.setListener(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onResult(Intent data) {
                    CustomerNavigator.showCustomerLoginMode(MainActivity.this, 1);
                }

                @Override
                public void onConfirmed() {
                    if (RamStatic.session.isHangReceipt) {
                        dispatchScanToFragment(tagPrefix + " sellPassProductPrompt doNegativeClick");
                    }

                    // Both dismiss paths clear the pending-customer flag. Only the result path
                    // opens customer login.
                    customerPending = false;
                }

                @Override
                public void onCancelled() {
                    if (RamStatic.session.isHangReceipt) {
                        dispatchScanToFragment(tagPrefix + " sellPassProductPrompt closeClick");
                    }

                    customerPending = false;
                }
            });

            wdfPasscus.showInActivity(this);
        }
        return passWarn;
    }

    /**
     * 收银员收支记录
     */
    public void goToCashIncomeExpense() {
        pushFragment(new PopCashIncomeExpenseFragment(), false);
    }

    // written from its callers; the tree shows no rule for when the main screen is idle
    public boolean isIdle() {
        return false;
    }

    public boolean isThrottleElapsed() {
        // Returns true at most once per interval and restarts the interval when it does.
        if (System.currentTimeMillis() - lastKeyTime > refreshIntervalSec) {
            lastKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void goToCheckInput(Product product, int editPos) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        if (RamStatic.session.hasBatchStock) {
            addFragment(PopCheckZeroInputFragment.Companion.newInstance(product, editPos));
        } else {
            addFragment(PopCheckInputFragment.newInstance(product, editPos));
        }
    }


    void checkAuthBackend(Integer ftype) {
        // POS types 3 and 4 always require authorization to enter the backend. Other types require
        // it only when no cashier is logged in or the cashier lacks backend access.
        if (AppSettings.posType == 3 || AppSettings.posType == 4) {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(222220L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    MainActivity.this.goToSetting(ftype);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        } else if (RamStatic.cashierData.getLoginCashier() == null || RamStatic.cashierData.getLoginCashier().getAuthBackend() != 1) {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(222220L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    MainActivity.this.goToSetting(ftype);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        } else {
            goToSetting(ftype);
        }
    }

    public void registerSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever system UI visibility changes, the bars are hidden again, which keeps
                // the screen full-screen.
                hideSystemUi();
            }
        });
    }

    public void clearSelectedProducts() {
        List<Product> pendingProducts = RamStatic.session.funProducts;
        // In coupon mode 3 with same-product splitting enabled, quantities are summed per product
        // uid before saving, so each product is saved once.
        if (customerHelper.mode == 3 && settings.AppSettings.isCheckListSplitSameProduct()) {
            pendingProducts = ProductListUtils.sumProductsByUid();
        }
        for (Product product : pendingProducts) {
            ProductCheckTable.getInstance().saveFromProduct(product, null, null);
        }
        // The original pending list is cleared even when a summed copy was saved.
        RamStatic.session.funProducts.clear();

        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment mcsf = (MainSellFragment) currentFragment;
            mcsf.switchMode(1);
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            MainSearchFragment msf = (MainSearchFragment) currentFragment;
            msf.switchMode(1);
        }
        CashierHolder.INSTANCE.setCashier(null);
    }

    public void selectProduct(SdkProduct product) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        Product mProduct = new Product(product, BigDecimal.ZERO);
        // The quantity starts at zero and takes the quantity of any pending line with an equal
        // product. If several lines match, the last one wins.
        for (Product p : RamStatic.session.funProducts) {
            if (p.getSdkProduct().equals(product)) {
                mProduct.setQty(p.getQty());
            }
        }
        // Products with noStock 1 skip the input dialog and are posted as a selection event at
        // position -1. All other products open the check-input popup, and the zero-stock variant
        // is used when batch stock is on.
        if (product.getNoStock() == 1) {
            mProduct.setFlag(0);
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(1);
            productSelectedEvent.setProduct(mProduct);
            productSelectedEvent.setPosition(-1);
            BusProvider.getInstance().post(productSelectedEvent);
        } else {
            if (RamStatic.session.hasBatchStock) {
                addFragment(PopCheckZeroInputFragment.Companion.newInstance(mProduct, -1));
            } else {
                addFragment(PopCheckInputFragment.newInstance(mProduct, -1));
            }
        }
    }

    public void showClientHangAdding() {
        String tagClientHangAdd = tagPrefix + "clientHangAdd";
        // The dialog is stored in the field and the tag is registered, so the request with this
        // tag can be matched to the dialog.
        loadingDialog = LoadingDialog.newWithTagMessage(tagClientHangAdd, ResourceUtil.getStringRes(R.string.client_hang_adding));
        loadingDialog.showInActivity(this);
        addHandlerTag(tagClientHangAdd);
    }

    public void goToTakeOutOrder() {
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            return;
        }

        TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment.newInstance();
        pushFragment(takeOutOrderFragment);
    }

    public void goToTakeOutOrderSearch(String oNo) {
        // When the take-out list is already shown, only its search text is updated, so the
        // fragment is not recreated.
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            ((TakeOutOrderFragment) currentFragment).setSearchText(oNo);
            return;
        }
        TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment.newInstance(oNo);
        pushFragment(takeOutOrderFragment);
    }

    public void startSyncCheck() {
        Logger2.debug("checkSyncTask");
        int value = settings.AppSettings.getNotifyIntervalValue();
        // Returns early when the stored setting has not changed, so the running timer keeps its
        // schedule. Because the field starts at 0, a first call with setting 0 returns here and no
        // timer is ever created.
        if (value == notifyIntervalValue) {
            return;
        }
        notifyIntervalValue = value;
        // 未知的设置值保留原有间隔
        switch (value) {
            case 0:
                idleTimeout = -1;
                break;
            case 1:
                idleTimeout = 60000;
                break;
            case 2:
                idleTimeout = 120000;
                break;
            case 3:
                idleTimeout = 180000;
                break;
            case 4:
                idleTimeout = 300000;
                break;
            case 5:
                idleTimeout = 600000;
                break;
        }
        Logger2.debug("notifyIntervalTime = " + idleTimeout);

        // Any previous timer is stopped before a new one is made, so at most one sync check runs
        // at a time.
        stopCheckSyncTask();

        if (idleTimeout != -1) {
            // A daemon timer does not keep the process alive. The first run comes after 2000 ms,
            // and later runs follow every idleTimeout ms.
            checkSyncTimer = new Timer("check-sync", true);
            checkSyncTask = new TimerTask() {
                @Override
                public void run() {
                    Logger2.debug("timerTask run");
                    // The task keeps firing for every POS type, but it only syncs when the type is
                    // 0.
                    if (AppSettings.posType == 0) {
                        checkSyncTask();
                    }
                }
            };

            checkSyncTimer.schedule(checkSyncTask, 2000, idleTimeout);
        }
    }

    @Nullable
    public ComboSelectFragmentNew3 openComboSelect(String comboGroupName, List<SdkPromotionCombo> promotionComboList, BigDecimal sellQty, BigDecimal maxSelectableQty, int groupPosition, String promoRules, BigDecimal maxGroupRepeat) {
        // Returns null without replacing the combo list when a combo picker is already on top,
        // which prevents nested pickers.
        if (currentFragment instanceof ComboSelectFragmentNew3) {
            AppLogger.getInstance().logMessage("重复打开套餐界, groupName = " + comboGroupName);
            return null;
        }

        // The combo list is stored on the shared selling data before the fragment is created,
        // where the picker is expected to read it.
        RamStatic.session.sellingData.promotionCombos = promotionComboList;
        ComboSelectFragmentNew3 comboSelectFragment = ComboSelectFragmentNew3.Companion.newInstance(comboGroupName, sellQty, maxSelectableQty, promoRules);
        comboSelectFragment.setGroupQty(maxGroupRepeat);
        comboSelectFragment.setGroupPosition(groupPosition);
        addFragment(comboSelectFragment);

        return comboSelectFragment;
    }

    public void goToAppointment() {
        if (currentFragment.getClass() == AppointmentFragment.class) {
            return;
        }

        AppointmentFragment appointmentFragment = AppointmentFragment.newInstance();
        pushFragment(appointmentFragment);
    }

    /**
     * 报损录入界面
     */
    public void goToDiscardInput(Product product, int editPos) {
        if (currentFragment.getClass() == PopDiscardInputFragment.class) {
            return;
        }
        Logger2.debug("XXX go2DiscardInput");
        addFragment(
                PopDiscardInputFragment.newInstance(product, editPos)
        );
    }

    public void goToBakeAppointment() {
        // When this fragment is already current, it only applies pending store data.
        if (currentFragment.getClass() == BakeAppointmentFragment.class) {
            BakeAppointmentFragment bakeFragment = (BakeAppointmentFragment) currentFragment;
            bakeFragment.applyPendingStore();
            return;
        }

        BaseFragment fragment = BakeAppointmentFragment.Companion.newInstance();
        pushFragment(fragment);
        fragment.setResultListener(new BaseFragment.ResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                // On RESULT_OK, the sell screen is switched to mode 13. It is reused if it is
                // current and created otherwise.
                if (requestCode == RESULT_OK) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        MainSellFragment msf = (MainSellFragment) currentFragment;
                        msf.switchMode(13);
                    } else {
                        MainSellFragment msf = MainSellFragment.newInstanceWithMode(13);
                        pushFragment(msf);
                    }
                }
            }
        });
    }

    public void showClientHanging() {
        String hangTag = tagPrefix + "clientHang";
        loadingDialog = LoadingDialog.newWithTagMessage(hangTag, ResourceUtil.getStringRes(R.string.client_hanging));
        loadingDialog.showInActivity(this);
        addHandlerTag(hangTag);
    }

    /**
     * Synchronized so that two simultaneous calls cannot both pass the started and calculating
     * checks.
     */
    public synchronized void checkout() {
        if (!fragmentStarting) {
            AppLogger.getInstance().logMessage("checkout isFragmentStarted = " + fragmentStarting);
            return;
        }

        // Checkout proceeds only when tryAcquire for this tag returns false. A true result is
        // logged as a repeated click and ignored.
        if (!ClickGuard.isFastClick(tagPrefix + "isWaitForCalculate", 1000)) {
            if (isCalculatingCheckout) {
                AppLogger.getInstance().logMessage("checkout isWaitForCalculationToComplete = " + isCalculatingCheckout);
                return;
            }

            if (SellingManager.delayedRecalcRunning) {
                // Set before the waiter is queued, so a second call arriving in the meantime sees
                // the flag and returns.
                isCalculatingCheckout = true;
                showLoadingRes(R.string.calculating_promotion_please_wait);
                // 最多等待 5 秒让促销计算完成
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 10 ms for at most 5000 ms. If the recalculation is still
                        // running when the deadline passes, checkout is skipped rather than run on
                        // stale totals.
                        long l = System.currentTimeMillis() + 5000;
                        while (System.currentTimeMillis() < l && SellingManager.delayedRecalcRunning) {
                            SystemClock.sleep(10);
                        }
                        // Posting through the layout moves the dialog and checkout work back to
                        // the UI thread, since this runnable runs on an executor thread.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (!SellingManager.delayedRecalcRunning) {
                                    checkout2();
                                }
                                // Cleared only after the posted work finishes, so a checkout call
                                // during the wait returns early instead of starting a second
                                // waiter.
                                isCalculatingCheckout = false;
                            }
                        });
                    }
                });
            } else {
                checkout2();
            }
        } else {
            AppLogger.getInstance().logMessage("checkout 重复点击");
        }
    }

    public void goToDiscardInputForProduct(SdkProduct sp) {
        if (currentFragment.getClass() == PopDiscardInputFragment.class) {
            return;
        }
        Logger2.debug("XXX go2DiscardInput");
        // Opens discard input with a new line of quantity one, at position -1.
        addFragment(
                PopDiscardInputFragment.newInstance(new Product(sp, BigDecimal.ONE), -1)
        );
    }

    private int selectIndex = -1;
    private boolean mAuthenticated = false;

    public boolean customerChecking = false;

    private StringBuffer barCodeBuffer;

    private int adDelayTime = 0;

    private Handler mHandler;
    private Runnable barCodeCleaner;


    /**
     * Routes hardware key events by the visible fragment. Scanned characters are typed or
     * buffered, and Enter ends the scan on the sale pages. Each branch either consumes the event by
     * returning true or falls through to the default dispatch, so any key a branch leaves alone
     * still reaches the focused view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.verbose("dispatchKeyEvent event ===== ", event);
        if (currentFragment == null) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        // True for digit keys and space, the keys a barcode scanner emits. Other keys are treated
        // as shortcuts or navigation.
        boolean b = KeyCharMapper.isDigitKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;
        // Enter ends a scan: the code gathered in barcodeBuffer or the keyword field is searched.
        boolean scanEnd = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;

        if (currentFragment instanceof MainSellFragment && currentFragment.isVisible()) {
            if (scanEnd) {
                BaseFragment baseFragment = currentFragment.currentChild;
                // When a search child is showing, or the weight page has search text, Enter goes to
                // the default dispatch so that search field handles it and not the scan handler.
                if (baseFragment != null && (baseFragment instanceof SearchFragment || (baseFragment instanceof WeightSearchFragment) || ((baseFragment instanceof WeightFragment) && ((WeightFragment) baseFragment).hasSearchText()))) {
                    return super.dispatchKeyEvent(event);
                }
                // An empty buffer means no scan is in progress, so Enter goes to the default
                // dispatch.
                if (barcodeBuffer.length() == 0) {   //如果没有在扫码枪输入状态
                    return super.dispatchKeyEvent(event);
                }

                //扫码枪输入事件
                int type = ((MainSellFragment) currentFragment).handleCustomerCharInput('\n');
                // A result of 2 from the input handler means it consumed the input, so no product
                // search runs. The search fires only on ACTION_DOWN, so one key press does not
                // search twice.
                if (type != 2) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchProductQuickly();
                    }
                }
                // The end-of-scan key is consumed here, so it never reaches a focused view.
                return true;
            } else {
                // Fragment-specific key handling runs before the global page shortcuts, so a page
                // can override a shortcut.
                if (handleKeyEvent(event)) {
                    return true;
                }

                //每个页面都要响应的快捷键
                if (HotkeyManager.INSTANCE.isPageKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (handleKeyboardFunc(keyCode)) {
                        return true;
                    }
                }
            }
        } else if (currentFragment instanceof MainSearchFragment && currentFragment.isVisible()) {
            // End-of-scan key
            if (scanEnd) {
                // On the search page a result of 2 means the customer-input handler took the key.
                // Otherwise the key goes on to the shortcut and scan checks below.
                int type = ((MainSearchFragment) currentFragment).dispatchKeyToCustomerLogin('\n');
                if (type == 2) {
                    return true;
                }
            }

            if (handleKeyEvent(event)) {
                return true;
            }

            //每个页面都要响应的快捷键
            if (HotkeyManager.INSTANCE.isPageKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleKeyboardFunc(keyCode)) {
                    return true;
                }
            }

            //扫码枪输入事件
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A device id of -1 marks a key that did not come from a physical device, such as
                // an injected event. Physical input with buffered scan data triggers a quick
                // search; physical input without it waits before searching. Non-device input
                // searches at once.
                if (event.getDeviceId() != -1) {
                    if (scanEnd) {
                        if (barcodeBuffer.length() > 0) {
                            searchProductQuickly();
                            return true;
                        }

                        // While the not-found dialog is up, scan keys are swallowed so a second
                        // scan cannot start another search behind it.
                        if (errorDialog != null && errorDialog.isShown()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).searchByKeyword();
                        return true;
                    }
                } else {
                    if (scanEnd) {
                        if (errorDialog != null && errorDialog.isShown()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).searchByKeyword();
                        return true;
                    }
                }
            }
        } else if (currentFragment instanceof TakeOutOrderFragment) {
            //外卖订单界面不处理数字键
            if (b) {
                // The take-out order page swallows digit keys so they cause no search or input
                // there.
                return true;
            }
        } else if (currentFragment instanceof ProductDetailFragmentNew) {
            //商品详情页面处理数字键
            if (b) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            // The key-scale page takes digits plus any key it reports through dispatchKeyCode.
            // Other keys fall through.
            if (b || ((MainKeyScaleFragment) currentFragment).dispatchKeyCode(keyCode)) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopTravelerToCustomerFragment) {
            if (b) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * With a null host fragment the discard dialog opens as a popup. Otherwise it is added inside
     * that fragment.
     */
    public void showDiscardProductDialog(@Nullable BaseFragment fragment, PopupDiscardProduct.ReasonListener reasonListener) {
        PopupDiscardProduct popupDiscardProduct = PopupDiscardProduct.newInstance();
        popupDiscardProduct.setListener(reasonListener);
        if (fragment == null) {
            addFragment(popupDiscardProduct);
        } else {
            fragment.addContent(popupDiscardProduct);
        }
    }

    public void showNoCodeProduct() {
        if (IndustryChecks.isIndustryCodeMatch(7)) {
            addFragment(PopWeightNoCodeProduct.newInstance());
        } else {
            addFragment(PopNoCodeProduct.newInstance());
        }
    }

    /**
     * 清除某分类的盘点标记，categoryUid 为 -999 时清除全部
     */
    public void clearCheckHistory(long categoryUid) {
        if (RamStatic.session.hasBatchStock) {
            return;
        }
        // For one category this deletes only rows with no plan and no participant, so plan-based
        // check records stay. The category's history entry is removed only when its state is not
        // 1.
        if (categoryUid != -999) {
            ProductCheckTable.getInstance().deleteWhere("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
            boolean hasMark = false;
            for (SdkProductCheckHistory history : RamStatic.checkHistories) {
                if (history.getCategoryUid() == categoryUid) {
                    if (history.getState() == 1) {
                        hasMark = true;
                    }
                    // Stops at the first history entry for the category, so only that entry's
                    // state decides whether the mark is kept.
                    break;
                }
            }
            if (!hasMark) {
                SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                checkHistory.setCategoryUid(categoryUid);
                CheckHistoryDao.getInstance().deleteByCategoryUid(checkHistory);
                // Removing by a new object with only the category uid set depends on
                // SdkProductCheckHistory equality matching on that field.
                RamStatic.checkHistories.remove(checkHistory);
            }
        } else {
            // The -999 path clears all unplanned check rows, then drops and recreates the
            // checkHistory table instead of deleting row by row. The in-memory
            // RamStatic.checkHistories list is not cleared here.
            ProductCheckTable.getInstance().deleteWhere("planUid ISNULL AND participantUid ISNULL", new String[]{});
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
            CheckHistoryDao.getInstance().createTable();
        }
        // Exact class comparison, so subclasses of MainSearchFragment are not refreshed.
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshCartTotals();
        }
    }

    public void showProductNotFound(final String barcode) {
        Logger2.info("showNoSearchProduct");
        OperateLogger.logWarning("找不到条码(" + barcode + ")对应的商品");
        // Mode 0 plays the alarm sound and every other mode plays the alert sound.
        if (AppSettings.posMode == 0) {
            playSyncTaskCurrent(alarmSoundId);
        } else {
            playSyncTaskCurrent(alertSoundId);
        }
        // The dialog is shown only while the activity is active. Otherwise a toast is used, since
        // a dialog cannot be shown safely on an inactive activity.
        if (isActive()) {
            errorDialog = WarningDialogFragment.withMessageRes(R.string.product_not_found_tips);
            errorDialog.setHideOk(false);
            // posType 3 and 4 get a single-button dialog with no add-product option.
            if (AppSettings.posType == 3 || AppSettings.posType == 4) {
                errorDialog.setHideCancel(true);
            } else {
                errorDialog.setOkText(getString(R.string.menu_product_add));
                errorDialog.setCancelText(getString(R.string.cancel_and_scan_again));
            }
            // onResult opens product creation for the scanned barcode. Confirm and cancel both
            // reset the scan input, so the next scan starts clean.
            errorDialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent intent) {
                    goToProductAdd(barcode);
                }

                @Override
                public void onConfirmed() {
                    focusSearch();
                }

                @Override
                public void onCancelled() {
                    focusSearch();
                }

            });
            errorDialog.showInActivity(MainActivity.this);
        } else {
            showToastRes(R.string.product_not_found);
        }
    }

    /**
     * Deletes the placeholder check rows, with planUid and participantUid both -1, for every
     * product currently being sold.
     */
    public void updateProductPlans() {
        for (Product pro : RamStatic.session.funProducts) {
            ProductCheckTable.getInstance().deleteWhere("uid=? AND planUid=-1 AND participantUid=-1", new String[]{pro.getSdkProduct().getUid() + ""});
        }
    }

    public void showFlowInDetail() {
        PopFlowInDetailFragment popFlowInDetailFragment = PopFlowInDetailFragment.Companion.newInstance();
        addFragment(popFlowInDetailFragment);
    }

    public void showLabelPrintInput(Product product, int pos) {
        // Stops a second label-print popup from stacking on one already in front.
        if (currentFragment.getClass() == PopupLabelPrintInputFragment.class) {
            return;
        }
        addFragment(PopupLabelPrintInputFragment.newInstance(product, pos));
    }

    /**
     * Resets per-sale customer and coupon state before asking the active fragment to refresh. The
     * fragment checks use exact classes, so at most one branch runs.
     */
    public void dispatchScanToFragment(String tag) {
        couponsDone = false;
        mutiCodeToCustomer = null;
        RamStatic.session.sellingData.customerRef = null;
        RamStatic.session.sellingData.customerGroup = null;
        if (currentFragment.isActive()) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshSelling(tag);
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).resetSale(tag);
            }
            if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).clearCart(tag);
            }
        }
    }

    public void refreshSellMode() {
        if (currentFragment != null) {
            notifyFragmentSelect(9);
        }
    }

    public PopLanguageChooseFragment showLanguageChooser(int requestCode, @Nullable String errorMessage) {
        PopLanguageChooseFragment fragment = new PopLanguageChooseFragment(requestCode, errorMessage);
        pushFragment(fragment, false);
        return fragment;
    }

    //显示通票使用确认框
    public void showPassProductUseDialog() {
        Logger2.debug("chl", "========showPassProductUseDialog==========");
        if (!customerLoaded && isActive()) {
            if (RamStatic.session.sellingData.passProductState == 0) {
                boolean hasPassProduct = false;
                for (Product product : RamStatic.session.sellingData.products) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        hasPassProduct = true;
                        break;
                    }
                }

                // addCustomerCoupon 13 skips the prompt even when pass products are present.
                if (hasPassProduct && RamStatic.session.mode != 13) {
                    BaseDialogFragment passProductUseDialogFragment = WarningDialogFragment.withMessageRes(R.string.confirm_use_pass_product);
                    passProductUseDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent intent) {
                            // A result sets state 1. Confirm or cancel set state -1, zero the pass
                            // cost and reset the selling session.
                            RamStatic.session.sellingData.passProductState = 1;
                            customerLoaded = false;
                        }

                        @Override
                        public void onConfirmed() {
                            RamStatic.session.sellingData.passProductState = -1;
                            RamStatic.session.sellingData.passProductCost = BigDecimal.ZERO;
                            RamStatic.session.resetSelling();
                            customerLoaded = false;
                        }

                        @Override
                        public void onCancelled() {
                            RamStatic.session.sellingData.passProductState = -1;
                            RamStatic.session.sellingData.passProductCost = BigDecimal.ZERO;
                            RamStatic.session.resetSelling();
                            customerLoaded = false;
                        }
                    });
                    passProductUseDialogFragment.showInActivity(activity);

                    customerLoaded = true;
                }
            }
        }
    }

    /**
     * Removes the pending buffer-clear callback first, so a delayed clear cannot wipe a scan that
     * starts right after.
     */
    public void clearBarcodeBuffer() {
        uiHandler.removeCallbacks(clearBufferTask);
        if (barcodeBuffer.length() > 0) {
            barcodeBuffer.setLength(0);
        }
    }

    public void goToFlowInput(Product baseProduct, int inputType) {
        Logger2.info("XXX go2FlowInput");

        // Stops a second flow-input popup from stacking on one already in front.
        if (currentFragment.getClass() == PopFlowInputFragment.class) {
            return;
        }
        // Weighed catering products in coupon state 9 use the multi-input popup.
        if (RamStatic.session.mode == 9 && IndustryChecks.isCateringIndustry() && baseProduct.getSdkProduct().isWeighting()) {
            addFragment(PopFlowInMultiInputFragment.FACTORY.newInstance(
                    baseProduct, inputType
            ));
        } else {
            // For catering or bakery with gift print off in state 4, the product's state in the
            // target store is queried first. The popup then depends on the response, and on error
            // the failure is only logged.
            if ((IndustryChecks.isCateringIndustry() || IndustryChecks.isBakeryIndustry()) && !AppSettings.enableGiftPrint && RamStatic.session.mode == 4) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/queryProductStateInTargetStore");
                Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
                List<Long> productUids = new ArrayList<>();
                productUids.add(baseProduct.getSdkProduct().getUid());
                params.put("targetUserId", RamStatic.syncUser.getUserId());
                params.put("productUids", productUids);
                ApiRequest request = new ApiRequest<>(url, params, null, "pos/v1/stockflow/queryProductStateInTargetStore");
                ManagerApp.getRequestQueue().add(request);
                request.setSuccessListener((Response.Listener<ApiRespondData>) (data) -> {
                    onAccessTransferResult(baseProduct, inputType, data);
                }).setErrorListener((error) -> {
                    logVolleyError(error);
                });

            } else {
                PopFlowInputFragment popFlowInputFragment = PopFlowInputFragment.newInstance(baseProduct, inputType);
                addFragment(popFlowInputFragment);
            }
        }
    }

    public boolean dismissTopPopup() {
        if (cachedFragmentState != null && cachedFragmentState.isShowing()) {
            cachedFragmentState.dismiss();
            return true;
        }
        return false;
    }

    public void openFlowSyncList() {
        Intent toFS = new Intent(this, FlowSyncListActivity.class);
        toFS.putExtra("TYPE", 0);
        this.startActivity(toFS);
    }

    public void handleHangTableClick() {
        if (RamStatic.restaurantAreas.size() > 0) {
            // Shortcut applies when exactly one mapping key holds exactly one table. That table's
            // hang receipt is restored straight away instead of opening the table list. Permission
            // 1721804323489124745L requires cashier verification first.
            if (AppSettings.posMode == 7 && AppSettings.enableReturnGoods && RamStatic.areaProductUids != null && RamStatic.areaProductUids.size() == 1 && RamStatic.areaProductUids.get(RamStatic.areaProductUids.keySet().iterator().next()).size() == 1) {
                if (!RamStatic.hasCashierAuth(1721804323489124745L)) {
                    List<Long> tables = RamStatic.areaProductUids.get(RamStatic.areaProductUids.keySet().iterator().next());
                    HangReceiptManager.restoreHangState(RamStatic.hangReceiptsByUid.get(tables.get(0)));
                    applyCurrentCustomer();

                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            List<Long> tables = RamStatic.areaProductUids.get(RamStatic.areaProductUids.keySet().iterator().next());
                            HangReceiptManager.restoreHangState(RamStatic.hangReceiptsByUid.get(tables.get(0)));
                            applyCurrentCustomer();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInActivity(activity);
                }

            } else {
                Intent toHangTable = new Intent(this, HangTableGetActivity.class);
                startActivityForResult(toHangTable, 12352);
            }
        } else {
            // With no restaurant areas and posMode 7, an empty hang-receipt list ends here with a
            // toast.
            if (AppSettings.posMode == 7 && ListUtil.isEmpty(RamStatic.hangReceipts)) {
                showToastRes(R.string.no_hang_receipt);
                return;
            }
            if (RamStatic.hasCashierAuth(1721804323489124745L)) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        checkHangReceiptsBeforeSell();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.showInActivity(activity);
            } else {
                checkHangReceiptsBeforeSell();
            }
        }
    }

    public void commitTableOrder() {
        if (AppSettings.enableChildMenu) {
            // Flag 5 marks a receipt that is waiting, which sets the popup's wait state.
            final boolean needComment = RamStatic.session.hangReceipt.getFlag() == 5;
            List<SdkRestaurantTable> sdkRestaurantTables = RamStatic.session.hangReceipt.getSdkRestaurantTables();
            final String tableName;
            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                StringBuilder sb = new StringBuilder(32);
                // Builds a label such as "Area -- T1,T2(Name)". The trailing comma is removed
                // before the show name is added. Without tables the receipt mark number is used.
                sb.append(sdkRestaurantTables.get(0).getRestaurantAreaName()).append(" -- ");
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    sb.append(table.getName()).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (!TextUtils.isEmpty(RamStatic.session.hangReceipt.getShowName())) {
                    sb.append("(").append(RamStatic.session.hangReceipt.getShowName()).append(")");
                }
                tableName = sb.toString();
            } else {
                tableName = RamStatic.session.hangReceipt.getMarkNO();
            }
            // The last argument is 1 when balance is disabled and 0 otherwise.
            TableCommitInputFragment pop = TableCommitInputFragment.newInstance(RamStatic.session.hangReceipt.getCnt(), tableName, !AppSettings.enableBalance ? 1 : 0);
            pop.setPeopleCntEnabled(false);
            pop.setAllowZeroPeople(true);
            pop.setWaitState(needComment);
            if (RamStatic.restaurantAreas.size() == 0) {
                pop.setShowInputPeople(false);
            }
            pop.setCallback(new TableCommitInputFragment.InputCallback() {
                @Override
                public void onConfirm(TableInputConfigVo table) {
                    RamStatic.session.sellingData.remark = table.getRemark();
                    RamStatic.session.sellingData.name = table.getName();
                    RamStatic.session.sellingData.guider = table.getSdkGuider();
                    // Adds the chosen guider to every product. A product with a null guider list
                    // gets a new list only when a guider was chosen.
                    for (Product product : RamStatic.session.sellingData.products) {
                        List<SdkGuider> guiders = product.getSdkGuiders();
                        if (guiders == null) {
                            guiders = new ArrayList<>();
                        }
                        if (table.getSdkGuider() != null) {
                            guiders.add(table.getSdkGuider());
                            product.setSdkGuiders(guiders);
                        }
                    }
                    // posType 0 and 4 hang as a self order. Other types add a host hang order.
                    if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                        HangReceiptManager.hangReceiptForSelfOrder(RamStatic.session.hangReceipt, RamStatic.session.sellingData, table.isPrint());
                        showToastRes(R.string.host_add_to_success);
                    } else {
                        HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.sellingData);
                        MainActivity.this.showToastRes(R.string.host_add_to_success);
                    }
                    OperateLogger.logAddAllHangItems(RamStatic.session.hangReceipt);
                    dispatchScanToFragment(logTag + " go2GuiderFragment 222");
                }
            });
            addFragment(pop);
        } else {
            // Without the child menu the receipt is committed directly with printing on. Only
            // posType 0 and 4 then refresh the fragment.
            if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                HangReceiptManager.hangReceiptForSelfOrder(RamStatic.session.hangReceipt, RamStatic.session.sellingData, true);
                dispatchScanToFragment(logTag + " go2GuiderFragment 111");
                showToastRes(R.string.host_add_to_success);
            } else {
                HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.sellingData);
                showToastRes(R.string.host_add_to_success);
            }
            OperateLogger.logAddAllHangItems(RamStatic.session.hangReceipt);
        }
    }

    /**
     * 扫码枪输入
     *
     * @param code
     */
    public void handleBarcodeScan(String code) {
        AppLogger.getInstance().logMessage(logTag + " handleBarcodeScan：" + code);
        // Scans that arrive while busy are dropped, not queued.
        if (barcodeScanBusy) {
            return;
        }
        // Special scan strings and KDS codes are tried before the product lookup. The first
        // handler to accept the code ends processing.
        if (handleScanString(code)) {
            return;
        }
        if (handleKdsCode(code)) {
            return;
        }

        String linesToQueue = SellingManager.splitLinesToQueue(code);
        // Looks up at most 100 matches. No match tries unmatched-code handling, then a pay code,
        // then the not-found dialog. One match adds the product at its minimum sell quantity.
        // Several matches open a chooser.
        List<SdkProduct> sdks = ProductDao.getInstance().searchProducts(linesToQueue, RamStatic.defaultPayCode(),
                100, RamStatic.session.mode);
        if (sdks.size() == 0) {
            if (!searchProductByKeyword(linesToQueue)) {
                if (handlePayCode(linesToQueue)) {
                    return;
                }
                showProductNotFound(linesToQueue);
            }
        } else if (sdks.size() == 1) {
            SdkProduct sdkProduct = sdks.get(0);
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            prepareAddProduct(product, true);
        } else {
            showBarcodeProducts(linesToQueue, sdks);
        }
    }

    public void refreshProductsFromFlows(List<SdkProductCK> dbFlowList) {
        RamStatic.session.funProducts.clear();
        Iterator<SdkProductCK> ckIterator = dbFlowList.iterator();
        while (ckIterator.hasNext()) {
            SdkProductCK ck = ckIterator.next();
            // 只有还存在的商品，才加入购物车
            List<SdkProduct> existsList = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{"" + ck.getSdkProduct().getUid()});
            // The product is gone or disabled, so the entry is also removed from the caller's list
            // and is not put in the cart.
            if (existsList.size() == 0) {
                ckIterator.remove();
                continue;
            }
            // The stock read from the database replaces the stored stock, so the cart shows the
            // current value and not the one saved with the entry.
            BigDecimal newStock = existsList.get(0).getStock();
            ck.getSdkProduct().setStock(newStock);

            Product p = new Product(ck.getSdkProduct(), ck.getUpdateStock());
            p.setProductUnitName(ck.getUpdateUnitName());
            p.setProductUnitUid(ck.getProductUnitUid());
            RamStatic.session.funProducts.add(p);
        }
        // Only the sell and search fragments show a cart count; the other fragments are not
        // refreshed.
        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            fragment.refreshCartCount();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            MainSearchFragment fragment = (MainSearchFragment) currentFragment;
            fragment.refreshCartTotals();
        }
    }

    public void goToHandover(SdkCashier cashier) {
        Logger2.debug("go2Handover");
        // A cashier holding this auth goes straight to the handover screen; everyone else may
        // first have to upload pending tickets.
        if (cashier != null && cashier.hasAuth(1369619075620681065L)) {
            Intent goHandoverActivity = new Intent(MainActivity.this, HandoverActivity.class);
            startActivityForResult(goHandoverActivity, 12346);
        } else {
            if (NetworkUtil.isNetworkAvailable()) {
                // Sent states 1 and 6 and any reverse tickets count as not yet uploaded; when
                // online, any of them sends the flow through uploadTicket
                // and not tryHandover.
                if (dbHelper.countTicketsBySentState(1) > 0
                        || dbHelper.countTicketsBySentState(6) > 0
                        || dbHelper.countReverseTickets() > 0) {
                    uploadTicket(cashier);
                } else {
                    confirmHandover(cashier);
                }
            } else {
                confirmHandover(cashier);
            }
        }
    }

    public boolean handleDeviceEvent(DeviceEvent event) {
        // USB 设备接入
        if (event.getDevice() == 0 && event.getType() == 10) {
            if (event.getDevice() == 0 && event.getType() == 10) {
                // With a built-in printer present no picker is shown and the event is reported as
                // not handled.
                if (InnerPrinter.getInstance() != null && InnerPrinter.getInstance().getPrinter() != null) {
                    // 有内置打印机就不弹窗打印机选择了
                    AppLogger.getInstance().logMessage("有内置打印机就不弹窗打印机选择了");
                    return false;
                }
                Logger2.debug("usbusb TYPE_ADD");
                // The picker is shown only while this activity is active and visible, yet the
                // attach event still returns true.
                if (isActive() && isForeground) {
                    Logger2.debug("usbusb TYPE_ADD");
                    // 顯示最新添加的设備
                    Intent usbFindServiceIntent = event.getData();
                    if (usbFindServiceIntent != null) {
                        UsbDevice newDevice = usbFindServiceIntent.getParcelableExtra("myUsbDevice");
                        if (newDevice != null) {
                            UsbPrinterDialogKtKt.showUsbPrinterFinder(this, newDevice, new Function2<UsbDevice, SdkUsbInfo, Unit>() {
                                @Override
                                public Unit invoke(UsbDevice device, SdkUsbInfo info) {
                                    Logger2.debug("usbusb added");
                                    List<SdkUsbInfo> usbInfoList = RamStatic.usbInfos;
                                    // The new USB info is recorded and the device checked only
                                    // when the picker hands back both the device and its info.
                                    if (usbInfoList != null && device != null && info != null) {
                                        usbInfoList.add(info);
                                        UsbDeviceChecker.INSTANCE.handleUsbEvent(device, 11);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        } else {
            List<DeviceEvent> eventList = RamStatic.deviceEvents;
            int index = eventList.indexOf(event);
            if (index > -1) {
                DeviceEvent existEvent = eventList.get(index);
                // 如果类型不同则更新状态
                if (event.getType() != existEvent.getType()) {
                    eventList.set(index, event);
                }
            } else {
                eventList.add(event);
            }
        }
        return false;
    }

    public void checkHangTableCommit() {
        if (RamStatic.session.sellingData.products.size() > 0) {
            // With tables selected, hanging goes through the table commit screen; without them,
            // cashiers lacking this auth hang at once and the rest must verify first.
            if (RamStatic.session.sellingData.sdkRestaurantTables.size() > 0) {
                Intent goToHangCommit = new Intent(this, HangTableCommitActivity.class);
                startActivityForResult(goToHangCommit, 12353);
            } else {
                if (!RamStatic.hasCashierAuth(1721804323489124745L)) {
                    vallaDorWithMark();
                    return;
                }
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier verifiedCashier) {
                        MainActivity.this.vallaDorWithMark();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.showInActivity(activity);
            }
        }
    }

    public void refreshPendingOrders(List<SdkProductFlow> dbFlowList) {
        RamStatic.session.funProducts.clear();
        Iterator<SdkProductFlow> flowIterator = dbFlowList.iterator();
        while (flowIterator.hasNext()) {
            SdkProductFlow flow = flowIterator.next();
            List<SdkProduct> existsList = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{"" + flow.getProductUid()});
            if (existsList.size() == 0) {
                flowIterator.remove();
                continue;
            }

            SdkProduct sdkProduct = existsList.get(0);
            // A supplier uid of 0 means none; a supplier is attached only while it still exists
            // and is enabled.
            if (flow.getSupplierUid() != 0L) {
                List<SdkSupplier> supplierList = SupplierDao.getInstance().querySuppliers("uid=? AND enable=?", new String[]{"" + flow.getSupplierUid(), "1"});
                if (ListUtil.isNotEmpty(supplierList)) {
                    sdkProduct.setSdkSupplier(supplierList.get(0));
                }
            }
            sdkProduct.setBuyPrice(flow.getBuyPrice());
            Product product = new Product(sdkProduct, flow.getQty());
            // 流水商品的项次
            product.setFlowItemUid(flow.getFlowItemUid());
            // 这个单位在商品单位中还在，才使用流水的单位
            long flowProductUnitUid = flow.getProductUnitUid();
            // Without this the product keeps whatever unit the Product constructor gives it.
            if (ListUtil.isNotEmpty(ProductUnitDao.getInstance().queryUnits("uid=?", new String[]{"" + flowProductUnitUid}))) {
                product.setProductUnitName(flow.getProductUnitName());
                product.setProductUnitUid(flowProductUnitUid);
            }

            product.setFlowInHistories(flow.getInputHistories());
            RamStatic.session.funProducts.add(product);
        }
        // The flow supplier comes from the first kept product, so every product in the flow is
        // assumed to share one supplier.
        if (ListUtil.isNotEmpty(RamStatic.session.funProducts)) {
            RamStatic.supplier = RamStatic.session.funProducts.get(0).getSdkProduct().getSdkSupplier();
        }
        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            fragment.refreshFlowCart();
        }
    }

    public void handleHangReceipts() {
        List<HangReceipt> hangReceips = RamStatic.session.hangReceiptList;
        if (hangReceips == null || hangReceips.size() == 0) {
            return;
        }
        if (RamStatic.session.sellingData.customer != null) {
            // The customer already logged in before the merge is shown again in whichever of the
            // three main fragments is current.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).setCustomerLoggedIn(RamStatic.session.sellingData.customer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).showCustomer(RamStatic.session.sellingData.customer);
            } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).setCustomerName(RamStatic.session.sellingData.customer);
            }
        }
        Logger2.debug("XXXXXX handleHangReceipts");
        RamStatic.session.isHangReceipt = true;
        List<Product> selectedProducts = new ArrayList<>();
        List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
        BigDecimal sellingTotalAmount = BigDecimal.ZERO;
        BigDecimal sellingTotalQuantity = BigDecimal.ZERO;
        int sellingCnt = 0;
        // Starts at 0, so a first receipt whose sameId is 0 adds nothing to sellingCnt.
        long lastSameId = 0;
        SdkCustomer sdkCustomer = null;
        boolean isDiffrentCustomer = false;
        String customerLogDateTime = null;
        RamStatic.session.sellingData.attachedList = new ArrayList<>(8);

        for (HangReceipt hangR : RamStatic.session.hangReceiptList) {
            // 重新计算掛單商品項目和數量
            List<Product> products = hangR.getProducts();
            for (Product product : products) {
                // 去除掛單的來源uid
                product.setHangItemUid(0);
                product.setHangReceiptUid(0);

                sellingTotalQuantity = sellingTotalQuantity.add(product.getQty());
                if (AppSettings.hangMergeSameProduct) {
                    // 合并相同的商品，累加
                    int position = -1;
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        Product p = selectedProducts.get(i);
                        // The first entry that isHangMergeEquals the incoming product takes its
                        // quantity; the total quantity has already been counted above either way.
                        if (p.isHangMergeEquals(product)) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        Product p = selectedProducts.get(position);
                        BigDecimal qty = p.getQty();
                        qty = qty.add(product.getQty());
                        p.setQty(qty);
                    } else {
                        // Each cart entry is a deep copy, so adding quantities on a merge never
                        // changes the Product held inside the hang receipt.
                        selectedProducts.add(product.deepCopy());
                    }
                } else {
                    // 不合并相同的，直接深复制商品
                    selectedProducts.add(product.deepCopy());
                }
            }

            // 收集所有桌台
            List<SdkRestaurantTable> tempTables = hangR.getSdkRestaurantTables();
            if (tempTables != null) {
                sdkRestaurantTables.addAll(tempTables);
            }

            // 判斷客戶是不是一樣，並取最晚的時間
            if (!isDiffrentCustomer && hangR.getSdkCustomer() != null) {
                if (sdkCustomer == null) {
                    sdkCustomer = hangR.getSdkCustomer();
                    if (customerLogDateTime == null) {
                        customerLogDateTime = hangR.getDatetime();
                    }
                } else {
                    // Once two receipts name different customers, the customer and its time are
                    // dropped for good and later receipts are no longer compared.
                    if (!sdkCustomer.equals(hangR.getSdkCustomer())) {
                        isDiffrentCustomer = true;
                        sdkCustomer = null;
                        customerLogDateTime = null;
                    } else {
                        // Receipt datetimes are compared as strings, so the latest one wins only
                        // while every value uses the same fixed-width format that
                        // DateUtil.parseSeconds reads later.
                        if (customerLogDateTime.compareTo(hangR.getDatetime()) < 0) {
                            customerLogDateTime = hangR.getDatetime();
                        }
                    }
                }
            }
            // 單據數量
            if (hangR.getSameId() != lastSameId) {
                sellingCnt += hangR.getCnt();
                lastSameId = hangR.getSameId();
            }
            // 所有掛單的總金額
            sellingTotalAmount = sellingTotalAmount.add(hangR.getAmount());

            // Applied inside the loop for each receipt in list order, after that receipt's
            // products, tables and amount have been counted.
            HangReceiptManager.addExpectPromotions(hangR);

            SdkGuider sdkGuider = hangR.getSdkGuider();
            // A later receipt's guider replaces an earlier one; a receipt without a guider keeps
            // the one already set.
            if (sdkGuider != null) {
                RamStatic.session.sellingData.guider = sdkGuider;
            }
        }

        // One receipt with one table shows that table's number, with several tables a
        // combined-table label, and with no table the receipt's own markNo. Two or more receipts
        // always show the combined label.
        if (RamStatic.session.hangReceiptList.size() == 1) {
            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                // 是抹台
                if (sdkRestaurantTables.size() == 1) {
                    RamStatic.session.sellingData.markNo = sdkRestaurantTables.get(0).getNumber();
                } else {
                    RamStatic.session.sellingData.markNo = getString(R.string.hang_table_combine);
                }
            } else {
                // 是掛帳，找單號
                RamStatic.session.sellingData.markNo = RamStatic.session.hangReceiptList.get(0).getMarkNO();
            }

        } else if (RamStatic.session.hangReceiptList.size() > 1) {
            // 掛單或抹帳合併
            RamStatic.session.sellingData.markNo = getString(R.string.hang_table_combine);
        }

        RamStatic.session.sellingData.totalQty = sellingTotalQuantity;
        RamStatic.session.sellingData.amount = sellingTotalAmount;
        RamStatic.session.sellingData.products.clear();
        RamStatic.session.sellingData.products.addAll(selectedProducts);
        RamStatic.session.sellingData.products.clear();
        RamStatic.session.sellingData.products.addAll(selectedProducts);

        // 下方加入掛單客戶
        if (sdkCustomer != null) {
            RamStatic.session.sellingData.customer = sdkCustomer;
        }
        RamStatic.session.sellingData.peopleCount = sellingCnt;
        RamStatic.session.sellingData.sdkRestaurantTables = sdkRestaurantTables;
        // The discount is taken only from the first receipt; the list cannot be empty here because
        // of the early return at the top.
        RamStatic.session.sellingData.discount = RamStatic.session.hangReceiptList.get(0).getDiscount();
        // 如果客戶是同一個才去查詢客戶資料，有變過就不用了
        if (sdkCustomer != null && customerLogDateTime != null) {
            long hangLogTime = DateUtil.parseSeconds(customerLogDateTime);
            long nowTime = System.currentTimeMillis() / 1000;
            // 6 小时前记录的客户，需要重新下载数据
            if (nowTime - hangLogTime > 6 * 60 * 60) {
                queryCustomer(sdkCustomer.getNumber());
            } else {
                ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(sdkCustomer.getUid());
                cdCustomer.setName(sdkCustomer.getName());
                cdCustomer.setMoney(sdkCustomer.getMoney());
                cdCustomer.setPoint(sdkCustomer.getPoint());
                cdCustomer.setNumber(sdkCustomer.getNumber());
                cdCustomer.setPhotoPath(sdkCustomer.getPhotoPath());
                if (sdkCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sdkCustomer.getSdkCustomerCategory().getName());
                }

                displayEvent.setCDCustomer(cdCustomer);
                BusProvider.getInstance().post(displayEvent);
                ClientDisplayPusher.push(displayEvent);
            }
        } else {
            ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
            displayEvent.setCDCustomer(null);
            BusProvider.getInstance().post(displayEvent);
            ClientDisplayPusher.push(displayEvent);
        }
        // With no single shared customer the hang state is reset right away; with one, it is left
        // as is.
        if (sdkCustomer == null) {
            showToastRes(R.string.handle_hang_order);
            RamStatic.session.recalculate();
        }

    }

    public void submitEstimateProducts() {
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setUid(AmountUtils.generateLongId());
        dto.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dto.setRemark("沽清");
        dto.setDateTime(DateUtil.getNowDate());
        //判断当前用户 是否能够进行沽清操作
        boolean isHasAuth = RamStatic.hasCashierAuth(1369619075620456481L);
        // Operate type 1 when the cashier has the estimate auth, otherwise 2.
        dto.setOperateType(isHasAuth ? 1 : 2);

        List<SdkEstimateProductItem> estimateProducts = new ArrayList<>(RamStatic.session.funProducts.size());
        dto.setEstimateProducts(estimateProducts);
        for (Product p : RamStatic.session.funProducts) {
            // Items flagged -993684 are left out of the estimate payload; resetProductsToStock
            // sets that flag on every operate product, so after a reset none of them is sent and
            // recoverCheckedProducts runs instead.
            if (p.getFlag().intValue() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            item.setProductUid(p.getSdkProduct().getUid());

            // Quantity in base units. The loop below moves the product to its base unit too, so
            // the stock sent and the unit uid stay consistent.
            BigDecimal sellStock = p.getBaseUnitQty();//乘上单位数
            //商品的单位列表
            List<SdkProductUnit> productUnits = p.getSdkProduct().getSdkProductUnits();
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.isBase()) {
                    SyncProductUnit unit = productUnit.getSyncProductUnit();
                    p.setProductUnitName(unit.getName());
                    p.setProductUnitUid(unit.getUid());
                    break;
                }
            }
            // The cart quantity is overwritten with the base-unit amount, so it changes the
            // product in operateProducts itself and not a copy.
            p.setQty(sellStock);
            item.setTakingStock(sellStock);
            item.setTakingStockUnitUid(p.getProductUnitUid());
            estimateProducts.add(item);
        }

        if (ListUtil.isNotEmpty(estimateProducts)) {
            checkProductStock(dto);
        } else {
            recoverCheckedProducts();
        }
    }

    public void showRemarkPopup(BaseFragment fragment, String remark, PopupRemark.RemarkListener remarkListener, int tagMode) {
        PopupRemark popupRemark = PopupRemark.newInstance(remark);
        popupRemark.setTagMode(tagMode);
        popupRemark.setRemarkListener(remarkListener);
        addFragment(popupRemark);
    }

    public synchronized boolean handleKdsCode(String code) {
        if (!TextUtils.isEmpty(code) && DevicePrefs.isHuacaiKds()) {
            // Everything after the marker is passed on as the number to call; the method is
            // synchronized so that codes are handled one at a time.
            if (code.contains("kds//huacai/p")) {
                String number = code.replace("kds//huacai/p", "");
                TvMarkFun.getInstance().callNumber(number);
                return true;
            }
        }
        return false;
    }

    public void resetProductsToStock() {
        for (Product product : RamStatic.session.funProducts) {
            BigDecimal stock = product.getSdkProduct().getStock();
            product.setQty(stock);
            product.setFlag(-993684);
        }
        recoverCheckedProducts();

    }

    private SyncTimer syncTimer;

    private PromotionCouponUtils promotionUtils = new PromotionCouponUtils();

    private int savedState = -1;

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
                pushFragment(fragment, false);
                break;
            }
            case 106:
                pushFragment(new PopScanToPickupFragment(), false);
                break;
            case 0: {
                int posType = AppSettings.posType;
                // On posType 3 and 4 the cashier has to be confirmed through a dialog with -1L,
                // and the verified cashier is passed on. Every other posType uses the current
                // login cashier directly.
                if (posType != 3 && posType != 4) {
                    goToHandover(RamStatic.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            goToHandover(cashier);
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
                    PrinterManager.getInstance().openCashDrawer();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1356752315528154852L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            PrinterManager.getInstance().openCashDrawer();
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
                    enterReturnMode();
                } else {
                    // The permission requested here comes from the login cashier's refund-mode
                    // setting, not from a fixed value.
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(RamStatic.cashierData.getLoginCashier().getRefundModeAuth());
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            enterReturnMode();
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
                            ActivityLauncher.startHistoryOrderByCashier(activity, cashier);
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
                    showNetWarning();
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
                    checkAuthAndOpenCheckMode(false);
                }

                break;
            case 7:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetWarning();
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
                    checkAuthAndOpenCheckMode(true);
                }

                break;
            case 8:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetWarning();
                    break;
                }
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    openFlowRequest();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002815L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            openFlowRequest();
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
                    showNetWarning();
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
                    addFragment(storeSelector);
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
                            addFragment(storeSelector);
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
                    showNetWarning();
                    break;
                }
                showProduceFragment(0L);
                break;
            case 11:
                if (RamStatic.hasCashierAuth(1401955886445701772L)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1401955886445701772L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            showFragment7();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.showInActivity(this);
                } else {
                    showFragment7();
                }
                break;
            case 12:
                checkAuthBackend(null);
                break;
            case 13:
                openFlowSyncList();
                break;
            case 14:
                goToTakeOutOrder();
                break;
            case 15:
                openMessageCenter();
                break;
            case 16:
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNetWarning();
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
                startLabelPrint();
                break;
            case 18:
                goToCashIncomeExpense();
                break;
            case 19:
                showLanguageChooser(0, null);
                break;
            case 20:
                goToAppointment();
                break;
            case 21:
                openPetArea();
                break;
            case 22:
                showPrepaidCard();
                break;
            case 23:
                runWithCashierAuth();
                break;
            case 24:
                showVerificationFragment();
                break;
            case 25:
                openProductSearchWithAuth();
                break;
            case 26:
                // Package-label printing opens only when a PackageLabelPrintJob printer is
                // configured under 0L. Otherwise the user is asked to set one up.
                if (PrinterManager.getInstance().hasPrinter(PackageLabelPrintJob.class, 0L)) {
                    ActivityLauncher.startPackagePrintLabel(activity);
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
                    pushFragment(MainSellFragment.newInstanceWithMode(12));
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

                String json = CryptoUtil2.encrypt(JsonUtil.getGson().toJson(token), key);

                Logger2.debug("mobile", "===yidong url==", url);
                url += json;
                addFragment(CommWebFragment.newInstance(url, "移动业务"));
                break;
            }

            case 29:
                PopCaseProductFragment fragment6 = new PopCaseProductFragment();
                pushFragment(fragment6, false);
                break;

            case 30: {
                showLoadingDefault();
                // The request URL doubles as the request tag. Registering it lets the response be
                // matched back to this screen, which then ends the loading state started above.
                String url2 = tagPrefix + "acceptance-notice-oauth-token";
                LoginUrls.oauthTokenRequest(url2);
                addHandlerTag(url2);
                break;
            }

            case 31:
                Intent scaleIntent = new Intent(activity, ScaleDevicesActivity.class);
                startActivity(scaleIntent);
                break;

            case 32:
                goToBakeAppointment();
                break;

            case 33: {
                SdkCustomer customer = RamStatic.session.sellingData.customer;

                // With no customer in the current sale, the customer login is shown first and the
                // detail screen opens for the customer who logs in. With a customer present, the
                // upgrade screen opens directly.
                if (customer == null) {
                    CustomerNavigator.showCustomerLoginWithListener(this, 5, sdkCustomer -> openCustomerDetail(sdkCustomer));
                } else {
                    CustomerNavigator.showCustomerUpgrade(activity, customer, 0, true);
                }
                break;
            }

            case 34: {
                showLoadingDefault();
                String url2 = tagPrefix + "big-customer-oauth-token";
                LoginUrls.oauthTokenRequest(url2);
                addHandlerTag(url2);
                break;
            }
            case 35:
                if (RamStatic.hasCashierAuth(1818881192022051101L)) {
                    showOutBoundTypeSelect();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1818881192022051101L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            showOutBoundTypeSelect();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;

            case 36:
                ActivityLauncher.startCouponSale(activity);
                break;

            case 37:
                if (RamStatic.hasCashierAuth(1635845133418500281L)) {
                    showLoadingDefault();
                    String urlP = tagPrefix + "partner-oauth-token";
                    LoginUrls.oauthTokenRequest(urlP);
                    addHandlerTag(urlP);
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1635845133418500281L);
                    dialog.showInActivity(activity);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            showLoadingDefault();
                            String urlP = tagPrefix + "partner-oauth-token";
                            LoginUrls.oauthTokenRequest(urlP);
                            addHandlerTag(urlP);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
                break;

            case 38:
                ActivityLauncher.startProductSeparate(activity);

                break;

            case 39:
                ActivityLauncher.startCustomerLossReport(activity);
                break;

            case 40:
                ActivityLauncher.startPackageLabelHistory(this);
                break;
            case 41:
                ActivityLauncher.startZenveFenMenuDefault(activity);
                break;

            case 42:
                ActivityLauncher.startBouquetMaking(activity);
                break;

            case 46:
                navigation.NavigationHelper.startMainForResult(this, RamStatic.session.mode, 46);
                break;

            case 104: {
                // Unattended mode is the cloud setting 1098 (1 boss, 2 cashier, 3 in store); the
                // entry shows the current one and what it means.
                int unattended = AppSettings.unattendedMode;
                if (unattended < 1 || unattended > 3) {
                    break;
                }
                int[] names = {R.string.unattend_mode_boss, R.string.unattend_mode_cashier, R.string.unattend_mode_in_store};
                String message = getString(R.string.current_ph, getString(names[unattended - 1]));
                if (unattended == 2) {
                    message += "\n" + getString(R.string.unattend_mode_cashier_hint);
                } else if (unattended == 3) {
                    message += "\n" + getString(R.string.unattend_mode_in_store_hint);
                }
                SimpleWarningDialogFragment unattendedDialog = SimpleWarningDialogFragment.withMessage(message);
                unattendedDialog.setSingleButtonMode(true);
                unattendedDialog.showInActivity(this);
                break;
            }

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
                showLoadingDefault();
                preSaveTicket(new ResultCallback() {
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
    protected boolean initOnFirstFocus() {
        // savedState -1 means a fresh start rather than a restore. Only then are the session
        // holder, the sync timer and the sync state started, so a restore does not start them
        // twice.
        if (savedState == -1) {
            hangHelper2.start();
            printHelper.start();
            app.db.ExpiredRemindDao.getInstance().startIfPending(); // expiry reminders kept from before a restart
            refreshAfterSync(true);
        }
        // selectedIndex -1 means no action is pending. Any other value is run through the same
        // dispatcher as a menu tap.
        int action = selectedIndex;
        if (action != -1) {
            handleActionCode(action);
        }

        checkForUpdate();
        FacePayHelper.initAlipayFacePay();
        WebOrderEvent webOrderEvent = settings.AppSettings.getLookWebOrderDialog();
        // A saved web-order event is posted again only if it has a creation time and is at most 24
        // hours old: 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. It is marked as a
        // local send before posting.
        if (webOrderEvent != null
                && webOrderEvent.getCreatTime() != 0
                && (System.currentTimeMillis() - webOrderEvent.getCreatTime()) <= 24 * 60 * 60 * 1000) {
            webOrderEvent.setLocalSend(true);
            BusProvider.getInstance().post(webOrderEvent);
        }
        return super.initOnFirstFocus();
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
            String extra = StringUtil2.isEmpty(note) ? "" : " - " + note;
            stockTaking.setRemark("沽清" + extra);
        } else if (selectiveMode) {
            String extra = StringUtil2.isEmpty(note) ? "" : " - " + note;
            stockTaking.setRemark("置 0 盘点" + extra);

        } else {
            stockTaking.setRemark(StringUtil2.isEmpty(note)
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
        pushFragment(mainSearchFragment);
    }

    private long lastOrderTime = 0;

    /**
     * Plays the SoundPool sound whose id is type, throttled per kind of sound. Each branch
     * compares type against a loaded sound id, so if two of those fields hold the same value, only
     * the first matching branch runs. A type that matches no branch plays nothing.
     */
    public void playSyncTaskCurrent(int type) {
        long timeMillis = System.currentTimeMillis();
        Logger2.debug("playSyncTaskCurrent notifyIntervalTime = " + idleTimeout);
        Logger2.debug("playSyncTaskCurrent timeMillis = " + timeMillis);

        // Returns before any throttle stamp is touched, so a call made before the pool exists does
        // not hold back the next real play.
        if (soundPool == null) {
            return;
        }

        // 同一种提示音3秒内只播放一次
        if (type == currentSoundId) {
            Logger2.debug("playSyncTaskCurrent lastPlayTime = " + lastCurrentSoundTime);
            // A stamp of 0 means never played. Otherwise a repeat is dropped unless more than 3000
            // ms have passed; at exactly 3000 ms it is still dropped.
            if (lastCurrentSoundTime == 0 || timeMillis - lastCurrentSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastCurrentSoundTime = timeMillis;
            }
        } else if (type == downloadCount) {
            // The order sound is skipped only when all three sound switches are off; any one of
            // them being on lets it play.
            if (!ClickGuard.isSoundEnabled() && !AppSettings.takeoutSound && !ClickGuard.isHongKongLanguage()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderTime);
            // The order sound and the retryCount sound share lastOrderTime, so playing either one
            // mutes both for the next 3 seconds.
            if (lastOrderTime == 0 || timeMillis - lastOrderTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastOrderTime = timeMillis;
            }
        } else if (type == alarmSoundId) {
            if (lastAlarmSoundTime == 0 || timeMillis - lastAlarmSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastAlarmSoundTime = timeMillis;
            }
        } else if (type == alertSoundId) {
            // The alertSoundId sound has no throttle and plays on every call.
            soundPool.play(type, 1, 1, 0, 0, 1);
        } else if (type == maxRows) {//无商品
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductSoundTime);
            if (lastNoProductSoundTime == 0 || timeMillis - lastNoProductSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastNoProductSoundTime = timeMillis;
            }
        } else if (type == retryCount) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderTime);
            if (lastOrderTime == 0 || timeMillis - lastOrderTime > 3000) {
                // The sixth argument to SoundPool.play is the loop count, so this sound repeats
                // AppSettings.printerBrand - 1 extra times; a value of 1 plays once, 3 plays three
                // times. A value of 0 gives -1, which SoundPool treats as loop forever.
                int linkIndex = AppSettings.printerBrand - 1;
                soundPool.play(type, 1, 1, 0, linkIndex, 1);
                lastOrderTime = timeMillis;
            }
        } else if (type == lowIncomeSoundId) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastLowIncomeSoundTime);
            if (lastLowIncomeSoundTime == 0 || timeMillis - lastLowIncomeSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastLowIncomeSoundTime = timeMillis;
            }
        } else if (type == eleDowngradeSoundId) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastEleDowngradeSoundTime);
            if (lastEleDowngradeSoundTime == 0 || timeMillis - lastEleDowngradeSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastEleDowngradeSoundTime = timeMillis;
            }
        }
    }

    /**
     * Settles the current cart with the pay method whose code is 1. An empty cart or a missing
     * code-1 method stops here before any id is generated.
     */
    public void checkoutWithCash() {
        if (checkoutState.products.isEmpty()) {
            showToastRes(R.string.car_empty);
            return;
        }

        // The field keeps the method found on an earlier call, so a later call can pass the null
        // check below even if no code-1 method is present now.
        for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
            if (payMethod.getCode() == 1) {
                this.payMethod = payMethod;
                break;
            }
        }

        if (payMethod == null) {
            showToastRes(R.string.cash_pay_not_found);
            return;
        }


        // Both ids are set before onPayOk, which runs right after them.
        customerHelper.ticketUid = AmountUtils.generateLongId();

        RamStatic.session.ticketUid = AmountUtils.generateLongId();
        onPayOk();
    }

    public void showSellFragment() {
        pushFragment(MainSellFragment.newInstance());
    }

    /**
     * Returns true when at least one product matches the barcode. A chooser appears only when
     * there are two or more matches. With one match the method does nothing with the product and
     * leaves that to the caller.
     */
    /**
     * While a scanned online payment of this cart is pending, the cart must not change: the
     * attempt (named by source) is logged and refused.
     */
    public boolean isOnlinePayingCartLocked(String source) {
        if (TextUtils.isEmpty(onlinePayCode)) {
            return false;
        }
        Logger2.info(logTag + " cart locked by online pay: " + source);
        showToastRes(R.string.paying);
        return true;
    }

    /** A scanned code no product matched: tried as a barcode of the scale resolver. */
    public boolean handleScannedCode(String code) {
        return searchProductByKeyword(code);
    }

    public boolean handleScannedPayCode(String code) {
        return handlePayCode(code);
    }

    public boolean searchProductByKeyword(String keyword) {
        List<SdkProduct> products = flowFragmentHolder.searchByBarcode(keyword);
        if (ListUtil.isNotEmpty(products)) {
            if (products.size() > 1) {
                showBarcodeProducts(keyword, products);
            }

            return true;
        }

        return false;
    }

    public void playOrderSound(ProductOrderAndItems order) {
        // A delivery time counts only when enableTicketStyle is on. Otherwise the order takes the
        // low-income sound or the normal order sound.
        if (order.getDeliveryTime() != null
                && AppSettings.enableTicketStyle) {
            playSyncTaskCurrent(retryCount);
        } else {
            if (isMeituanLowIncomeOrder(order)) {
                playSyncTaskCurrent(lowIncomeSoundId);
            } else {
                playSyncTaskCurrent(downloadCount);
            }
        }
    }

    /**
     * A null product shows a toast and adds nothing.
     */
    public void onProductSelected(Product product) {
        if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }

        if (SellingManager.isSellingMode()) {
            SdkProduct selectProduct = product.getSdkProduct();
            String attribute5 = selectProduct.getAttribute5();
            String promotionRuleBarcode = selectProduct.getFirstPartBarcode();

            // In selling mode, a product with attribute5 is looked up by that value with type 5.
            // Otherwise a multi-spec product is looked up by its first barcode part with type 1,
            // and any other product with type 4.
            if (product.isHasMore() || (!TextUtils.isEmpty(attribute5)) || selectProduct.isMultipleSpecificationsProduct()) {
                Cursor cursor = null;
                if (!TextUtils.isEmpty(attribute5)) {
                    attribute5 = StringUtil2.normalize(attribute5);
                    cursor = appConfig.queryCategoryCursor(attribute5, 5, RamStatic.session.mode, true);
                } else {
                    int searchType = 4;
                    if (selectProduct.isMultipleSpecificationsProduct()) {
                        searchType = 1;
                    }
                    cursor = appConfig.queryCategoryCursor(promotionRuleBarcode, searchType, RamStatic.session.mode, true);
                }

                // When the cursor is null the product is not added at all. When the cursor has
                // more than one row, the attribute5 group opens product select and the barcode
                // group opens the barcode chooser. With one row or none, the product is added
                // directly.
                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        List<SdkProduct> sdkProductsList = appConfig.readAllProducts(cursor, true);
                        if (TextUtils.isEmpty(attribute5)) {
                            showBarcodeProducts(promotionRuleBarcode, sdkProductsList);
                        } else {
                            goToProductSelect(2, product.getSdkProduct().getName(), sdkProductsList);
                        }
                    } else {
                        prepareAddProduct(product, false);
                    }

                    cursor.close();
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // When getNoStock is 1, every matching product is appended to sellingList at
                // quantity zero, and then a type-5 ProductSelectedEvent is posted. Other products
                // open the multi-spec input.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String keyWord = product.getShowBarcode();
                    String attribute5 = product.getSdkProduct().getAttribute5();
                    List<SdkProduct> products;
                    if (TextUtils.isEmpty(attribute5)) {
                        products = RamStatic.session.scanIn(keyWord, 1);
                    } else {
                        products = RamStatic.session.scanIn(attribute5, 5);
                    }

                    for (SdkProduct p : products) {
                        Product retProduct = new Product(p, BigDecimal.ZERO);
                        RamStatic.session.funProducts.add(retProduct);
                    }

                    ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
                    productSelectedEvent.setType(5);
                    productSelectedEvent.setProduct(product);
                    BusProvider.getInstance().post(productSelectedEvent);
                } else {
                    addFragment(PopMultiSpecificationInputFragment.newInstance(product));
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        Logger2.debug("onAcceptanceNoticeEvent");
        onAcceptanceNotice(event);
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent activityLifeEvent) {
        // Type 2 runs the pause handler and then the resume handler, in that order, so the
        // activity is refreshed as though it had paused and resumed.
        if (activityLifeEvent.getType() == 2) {
            onPause();
            onResume();
        }
    }
    private String extPayOrderNo;
    private int startMode = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes are handled in order, and each handled block returns early. Only unhandled
        // codes and 6031 reach super.onActivityResult, so BaseActivity does not see the others.
        Logger2.debug("requestCode = " + requestCode + ", resultCode = " + resultCode);
        boolean hasSpecialCategory = false;
        boolean clearLocalPreOrder = true;
        // 6030 is the payment screen. Only RESULT_OK counts as paid. Any other
        // result, including RESULT_CANCELED, goes to onPayCancel.
        if (requestCode == 6030) {
            AppLogger.getInstance().logMessage(logTag + "PayActivity \u56de\u8c03:" + resultCode);
            if (resultCode == RESULT_OK) {
                // The intent and the paymentPayResponse extra are used without a null check on
                // success. The cancel branch checks the response for null.
                PaymentPayResponse response = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                applyOnlinePayResult(response.getSdkOnlinePayResult());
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
                            AppLogger.getInstance().logMessage("onPayOk\uff0c\u4e3b\u754c\u9762\u88ab\u9500\u6bc1");
                        }
                    }
                });
            } else {
                if (resultCode == RESULT_CANCELED) {
                    PaymentPayResponse response = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                    if (response != null) {
                        // Only an explicit cancel (RESULT_CANCELED) that carries a response can
                        // change clearLocalPreOrder. Every other failure clears the local
                        // pre-order by default.
                        clearLocalPreOrder = response.getClearLocalPreOrder();
                    }
                }
                onlinePayCode = null;
                resetPendingState(clearLocalPreOrder);
            }
            return;
        }
        // 12345 and 12352 share the handling for codes 9870, 9871, 9874 and 9869. Under 12345
        // only, 9871 also copies the hang receipt's customer, and resultCode 1 clears the sale.
        // Under 12352 only, 9873 hangs a web order and 9875 applies a returned customer.
        if (requestCode == 12345) {
            if (resultCode == 9870) {
                SdkCustomer customer = RamStatic.session.sellingData.customer;
                if (customer != null) {
                    queryCustomer(customer.getNumber());
                    // The customer is reloaded by number, and auto-showing is turned off so the
                    // reload does not open the customer panel again.
                    RamStatic.autoShowCustomer = false;
                } else {
                    handleHangReceipts();
                }
                // This flag is set on both paths, so it is true whether the customer is searched
                // for or refreshed.
                customerPending = true;
            } else if (resultCode == 9871) {
                RamStatic.session.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                if (RamStatic.session.hangReceipt.getSdkCustomer() != null) {
                    SellingManager session = RamStatic.session;
                    session.sellingData.customer = session.hangReceipt.getSdkCustomer();
                }
                SellingManager session = RamStatic.session;
                session.sellingData.discount = session.hangReceipt.getDiscount();
                // The exact class is compared, so subclasses of these fragments are not refreshed.
                // The fragment must be non-null here.
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(6);
                }
                if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSaleList(6);
                }
            } else if (resultCode == 1) {
                RamStatic.session.resetSelling(true, logTag + " RESULT_FIRST_USER");
            } else if (resultCode == 9874) {
                RamStatic.session.resetSelling(true, logTag + " HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9869) {
                handleHangReceipts();
            }
            return;
        }
        if (requestCode == 12352) {
            if (resultCode == 9870) {
                SdkCustomer customer = RamStatic.session.sellingData.customer;
                if (customer != null) {
                    queryCustomer(customer.getNumber());
                    RamStatic.autoShowCustomer = false;
                } else {
                    handleHangReceipts();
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
                            .showPayFragment(webOrderNo, remark, deliveryType, reservationTime, BigDecimal.ZERO,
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
                    ((MainSearchFragment) this.currentFragment).refreshSaleList(6);
                }
            } else if (resultCode == 9874) {
                RamStatic.session.resetSelling(true, logTag + "HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9875) {
                SdkCustomer customer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (customer != null) {
                    checkAndAttachCustomer(customer);
                }
            } else if (resultCode == 9869) {
                handleHangReceipts();
            }
            return;
        }
        if (requestCode == 12353) {
            if (resultCode == RESULT_OK) {
                RamStatic.session.resetSelling(true, logTag + " HangTableCommitActivity.REQUEST");
            }
            return;
        }
        if (requestCode == 12346) {
            if (resultCode == RESULT_OK) {
                ActivityStack.finishAll(this);
                finish();
                RamStatic.syncing = false;
            }
            return;
        }
        if (requestCode == 12349) {
            if (resultCode == RESULT_OK) {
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
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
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
                    ((MainSearchFragment) this.currentFragment).refreshSaleList(2);
                }
            }
            if (resultCode == 1111) {
                if (this.currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) this.currentFragment).refreshSelling(1);
                } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) this.currentFragment).refreshSaleList(1);
                }
                if (RamStatic.session.sellingData.customer != null) {
                    // Setting customerFound here records that the member was loaded by this
                    // result. The customer is shown only when the sale already has one.
                    customerFound = true;
                    if (this.currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) this.currentFragment).showCustomer(RamStatic.session.sellingData.customer);
                    } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) this.currentFragment).showCustomer(RamStatic.session.sellingData.customer);
                    }
                }
            }
            return;
        }
        if (requestCode == 12355) {
            if (resultCode == RESULT_OK) {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_pay_success);
                RamStatic.session.resetSelling(true, logTag + " HysPayQrcodeActivity.REQUEST");
                BaseFragment fragment = this.currentFragment;
                if (fragment instanceof MainSellFragment) {
                    ((MainSellFragment) fragment).refreshCheckout(false, null);
                }
            } else if (resultCode == RESULT_CANCELED) {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pay_fail);
            }
            return;
        }
        if (requestCode == 1070) {
            if (resultCode == RESULT_OK) {
                int readCount = intent.getIntExtra("readCount", 0);
                Logger2.debug("MessageCenterActivity readCnt = " + readCount);
                // Only a positive read count updates the message counter. A missing extra reads as
                // 0 and is ignored.
                if (readCount > 0) {
                    MessageManager.decrementSystemCount(readCount);
                }
            } else if (resultCode == 1001) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.handleActionCode(16);
                    }
                });
            }
            return;
        }
        if (requestCode == 12348) {
            if (resultCode == RESULT_OK) {
                CustomerEvent event = new CustomerEvent();
                event.setType(0);
                event.setLoginByCustomerAdd(true);
                BusProvider.getInstance().post(event);
            }
            return;
        }
        if (requestCode == 1090) {
            if (resultCode == RESULT_CANCELED) {
                RamStatic.session.resetSelling(true, logTag + " PetAreaActivity.REQUEST_CODE_PET");
            } else if (resultCode == 1) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.queryCustomer(RamStatic.session.sellingData.appointment.getCustomerTel());
                    }
                });
            }
            return;
        }
        if (requestCode == 6324) {
            if (resultCode == RESULT_OK) {
                SdkCustomer customer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (customer != null) {
                    checkAndAttachCustomer(customer);
                }
            }
            return;
        }
        if (requestCode == 16841) {
            Logger2.debug("resultCode = " + resultCode);
            // The payResultData extra is read before the result is checked. A failure that comes
            // back with no result intent shows no message.
            PaymentResult payResult = intent == null ? null : (PaymentResult) intent.getSerializableExtra("payResultData");
            if (resultCode == RESULT_OK) {
                onPaymentEquipmentResult(payResult, (SdkTicketPayment) intent.getSerializableExtra("pay_type"));
                RamStatic.session.resetSelling(true, logTag + " Constance.REQUEST_EXT_PAY");
                extPayOrderNo = null;
            } else {
                if (!TextUtils.isEmpty(extPayOrderNo)) {
                    // A failed external payment cancels the reserved order serial only when an
                    // external order number was set. The ticket uid is always regenerated, so a
                    // retry does not reuse it.
                    OrderSerial.recoverSn(logTag + " REQUEST_EXT_PAY");
                }
                if (payResult != null) {
                    showToast(payResult.getMessage());
                }
                RamStatic.session.ticketUid = AmountUtils.generateLongId();
            }
            return;
        }
        if (requestCode == 6005) {
            if (resultCode == RESULT_OK) {
                if (this.currentFragment instanceof MainSellFragment) {
                    MainActivity activity = this;
                    // The edit result is handled on the app's main handler. The fragment is
                    // checked here, when the result arrives.
                    ManagerApp.getInstance().getHandler().post(() -> activity.refreshFragments());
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
            if (resultCode == RESULT_OK) {
                addProduct((Product) intent.getSerializableExtra("product"), false);
            }
            return;
        }
        if (requestCode == 6009) {
            if (resultCode == RESULT_OK) {
                int menu = intent.getIntExtra("menu", -1);
                if (menu > -1) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleActionCode(menu);
                        }
                    });
                }
            }
            return;
        }
        if (requestCode == 6017) {
            if (resultCode == RESULT_OK) {
                showFragment3Type();
            } else if (resultCode == 1) {
                ActivityLauncher.startStocktakingGrid(this);
            } else if (resultCode == 3001) {
                showLoadingDefault();
                String tag = logTag + "check-history-token";
                LoginUrls.oauthTokenRequest(tag);
                addHandlerTag(tag);
            }
            return;
        }
        if (requestCode == 6020) {
            RamStatic.session.resetSelling(true, logTag + " UIHelper.INTENT_OUTBOUND_ACTIVITY");
            return;
        }
        if (requestCode == 6023) {
            // The scan stops at the first category with uid -994.
            for (int i = 0; i < RamStatic.customerCategories.size(); i++) {
                SdkCategory sdkCategory = RamStatic.customerCategories.get(i).getSdkCategory();
                if (sdkCategory != null && sdkCategory.getUid() == -994L) {
                    hasSpecialCategory = true;
                    break;
                }
            }
            BaseFragment fragment = this.currentFragment;
            if (fragment != null && fragment.getClass() == MainSellFragment.class) {
                // When that category is present, categories are shown only if no-barcode products
                // exist. Without it, show is always true.
                boolean show = hasSpecialCategory ? !NoBarcodeProductDao.getInstance().isEmpty() : !hasSpecialCategory;
                ((MainSellFragment) this.currentFragment).refreshCategories(show);
            }
            return;
        }
        if (requestCode == 6025 && resultCode == RESULT_OK) {
            Product product = (Product) intent.getSerializableExtra("PRODUCT");
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(0);
            event.setProduct(product);
            // The selected product is posted 200 ms later as a ProductSelectedEvent of type 0.
            ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelected(event), 200L);
            return;
        }
        if (requestCode == 6031) {
            refreshAfterSync(false);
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
        customerHelper.recalculate();
    }

    @Override
    public void onBackPressed() {
        Logger2.debug("MainActivity onBackPressed");
        Logger2.debug("getBackStackEntryCount = "
                + getSupportFragmentManager().getBackStackEntryCount());
        // Only at the root fragment does back mean leaving. The fragment may consume the press
        // first, and an open sale blocks leaving with a warning toast.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Logger2.debug("onBackPressed currentFragment = "
                    + currentFragment);
            if (currentFragment.handleBackPressed()) {
                return;
            }
            Logger2.debug("222 onBackPressed currentFragment = "
                    + currentFragment);
            if (RamStatic.session.sellingData.products.size() > 0) {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
            } else {
                int posType = AppSettings.posType;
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
                OrderApi.uploadCrossStorePrint(kitchenOrder, localUserPrinter, tag);
                addHandlerTag(tag);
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
        if (RamStatic.isSdkClientNull()) {
            this.isRestarting = true;
            restartApp();
            return;
        }
        super.onCreate(savedInstanceState);
        this.isMainPage = true;


        setContentView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.layout.activity_main);
        ButterKnife.bind(this);
        initWindow();
        Intent intent = getIntent();
        if (intent != null) {
            // The intent is known to be non-null here, so getIntent() returns the same object. A
            // missing extra leaves startMode at -1, which picks the default fragment below.
            this.startMode = getIntent().getIntExtra(MODE_KEY, -1);
            int index = getIntent().getIntExtra(HANDLE_MENU_EXTRA, -1);
            this.selectedIndex = index;
            // Simple mode is a global flag and it is reset on every creation: it is true only when
            // the menu extra is 46.
            AppSettings.enableSimpleMode = this.selectedIndex == 46;
        }
        this.customerHelper = RamStatic.session;
        this.checkoutState = this.customerHelper.sellingData;
        AppSettings.enableSelfOrder = settings.AppSettings.isMainShowScaleModule();
        HotkeyManager.INSTANCE.initHotkeys();
        AppSettings.themeColor = ResourceUtil.resolveThemeAttr(MainActivity.this, cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.attr.mainColor);
        checkUsbPrinter();
        this.productDetailNavigator = new ProductDetailNavigator(this);

        new ApiApplication().init(this);
        // An explicit start mode only picks the fragment. The polling services, sounds, popups and
        // reminders in the else branch are not started in that case, so those fields stay null.
        if (this.startMode != -1) {
            if (SellingManager.isScaleModeEnabled()) {
                this.pushFragment(MainSellFragment.newInstanceWithMode(this.startMode));
            } else {
                this.pushFragment(MainSearchFragment.newInstance(this.startMode));
            }
        } else {

            if ("KeyScale".equals(AppSettings.appType)) {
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
                    this.orderRemarkEnabled = AppSettings.enableOrderRemark = settings.AppSettings.isMaternalSupplyMenuMode();
                    if (SellingManager.isScaleModeEnabled()) {
                        this.showSellFragment();
                    } else {
                        this.showSearchFragment();
                    }
                }

            }

            this.flowFragmentHolder = new ScaleProductResolver(ProductActionDispatcher.create(this));

            if (AppSettings.posType == 0) {
                TakeOutPollingService.start(this);
            }

            if (settings.AppSettings.isAutoSetting()) {
                PendingOrderQueue.getInstance().start4();
                // The one-second delay lets the pending-order queue start before clearOrderQueue
                // runs.
                ManagerApp.getInstance().getHandler().postDelayed(() -> clearOrderQueue(), 1000L);
            }

            if ("Wanyouhaima".equals(AppSettings.appType)) {
                WanYouOrderExecutor.getInstance().start();
                WanYouOrderExecutor.getInstance().loadPendingOrders();
            }
            SyncHelper.getInstance().startPolling();

            this.loadSounds();

            this.dataHelper = new OrderNoticePopup(this);

            this.cacheHelper = new OrderNoticePopup(this);
            this.checkingStock = settings.AppSettings.getCustomerBirthdayRange() > -1;
            this.hasMemberPrice = settings.AppSettings.getShelfLifeWarnDay() > -1;
            // Only posType 3 keeps a table hang helper. Any other type unregisters an existing
            // helper from the bus and drops it, so it stops receiving events.
            if (AppSettings.posType == 3) {
                if (this.hangHelper == null) {
                    this.hangHelper = new TableHangHelper(this);
                }
            } else if (this.hangHelper != null) {
                this.hangHelper.unregisterFromBus();
                this.hangHelper = null;
            }

            WxApiHelper.initWxpayface(null);
            FacePayHelper.initAlipayFacePay();

            this.hangHelper2 = new AppointmentReminder(this);
            this.printHelper = new SyncTimer();

            if (AppSettings.posType == 0) {
                ((ValririoApp) getApplication()).restartLockScreenTimer();
            }

            CustomerApiKt.fetchAllowAuthMutiCode();
        }
        Logger2.debug("MainActivity end");
        registerSystemUiListener();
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
            togglePercentKeyboard(view);
        });
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // Type 13 re-displays the sale's current customer in whichever main fragment is shown. The
        // value may be null.
        if (customerEvent.getType() == 13) {
            if (this.currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) this.currentFragment).showCustomer(
                        RamStatic.session.sellingData.customer);
            } else if (this.currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) this.currentFragment).showCustomer(
                        RamStatic.session.sellingData.customer);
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
            this.hangHelper2.stop();
        }
        if (this.printHelper != null) {
            this.printHelper.stop();
        }
        AiRecognitionManager.INSTANCE.release();

        super.onDestroy();
    }
    private String company;
    private String discardNo2;
    public String[] menuKeys;

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger2.info("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Responses whose tag was never registered by this screen are ignored, so other screens
        // sharing the bus cannot trigger the handling below.
        if (!handlerTags.contains(respondTag)) {
            return;
        }
        // Any registered response, whether it succeeded or failed, clears the cash drawer pending
        // flag.
        cashDrawerPending = false;
        if (apiRespondData.isSuccess()) {
            if (respondTag.equals(tagPrefix + "product-check") ||
                    respondTag.equals(tagPrefix + "product-food_check") ||
                    respondTag.equals(tagPrefix + "product-food-check-recovery")) {
                // A successful food check is not the end of the flow. The dialog is re-tagged to
                // the recovery tag and the method returns early. Printing and the local stock
                // update only happen when the recovery response arrives and falls through to the
                // shared code below.
                if (respondTag.equals(tagPrefix + "product-food_check")) {
                    loadingDialog.setTag(tagPrefix + "product-food-check-recovery");
                    recoverCheckedProducts();
                    cashHelper.removeAutoSellOffProducts();
                    return;
                } else if (respondTag.equals(tagPrefix + "product-food-check-recovery")) {
                    cashHelper.addAutoSellOffProducts();
                }

                // 掃瞄盤點完成，返回掃瞄結果
                String result = RamStatic.session.zeroCheck ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().post(event);
                Logger2.info("BusProvider post " + respondTag);


                // The deep copies must be taken before the stock update further down. Each copy
                // keeps the stock from before the count as its old stock, so the receipt can show
                // old stock next to counted quantity. Moving this loop after the update would make
                // both values equal.
                List<Product> holdProducts = new LinkedList<>();
                for (Product product : RamStatic.session.funProducts) {
                    Product holderProduct = product.deepCopy();
                    holderProduct.setOldStock(product.getSdkProduct().getStock());
                    holdProducts.add(holderProduct);
                }

                //打印
                if (autoCommit) {
                    StockCheckReceipt printer = new StockCheckReceipt(holdProducts, RamStatic.session.zeroCheck);
                    printer.setRemarks(checkoutState.checkRemark);
                    PrinterManager.getInstance().print(printer);
                }
                // The remark is cleared whether or not a receipt was printed, so it never leaks
                // into the next check.
                checkoutState.checkRemark = null;

                //进行更新
                ProductDao productDao = ProductDao.getInstance();
                ProductStockTable stockTable = ProductStockTable.instance;
                // All product stock rows are written in one transaction. endTransaction only
                // commits because setTransactionSuccessful runs first. If an update throws before
                // that, the whole batch is rolled back.
                DatabaseHelper.getDatabase().beginTransaction();
                for (Product product : RamStatic.session.funProducts) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    // The counted quantity becomes the new local stock as an absolute value, not
                    // as a delta.
                    sdkProduct.setStock(product.getQty());
                    productDao.updateProductDefault(sdkProduct, 0);
                }
                DatabaseHelper.getDatabase().setTransactionSuccessful();
                DatabaseHelper.getDatabase().endTransaction();

                // The follow-up plan or check-record handling applies only to zero checks and
                // never when posMode is 1. The updatePlansAfterCheck flag is reset once so the
                // plan update runs at most once per request.
                if (RamStatic.session.zeroCheck && AppSettings.posMode != 1) {
                    if (RamStatic.session.updatePlansAfterCheck) {
                        updateProductPlans();
                        RamStatic.session.updatePlansAfterCheck = false;
                    } else {
                        for (Product p : RamStatic.session.funProducts) {
                            ProductCheckTable.getInstance().saveFromProduct(p, -1L, -1L);
                        }
                    }
                }
                clearCheckHistory(-999L);
                return;
            } else if (respondTag.equals(tagPrefix + "product-request")) {
                String result = ResourceUtil.getStringRes(R.string.product_requested);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().post(event);
                if(settings.AppSettings.isFlowRequestPrint()){
                    Logger2.debug("devx","打印订货申请单");
                    ReceiptHeaderPrinter receiptHeaderPrinter = new ReceiptHeaderPrinter(productRequest);
                    PrinterManager.getInstance().print(receiptHeaderPrinter);
                }
                // The request is marked as sent only after the optional print, and only on
                // success. A failed upload keeps it unsent in the local table.
                productRequest.setIsSent(1);
                FlowRequestTable.getInstance().update(productRequest);
                return;
            } else if (respondTag.equals(tagPrefix + "flow-out")) {
                String result = ResourceUtil.getStringRes(R.string.flow_out_success);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().post(event);

                if(settings.AppSettings.isFlowOutPrint()) {
                    ImageTask flowPrinterOut = new ImageTask(company, RamStatic.session.funProducts, flowRemark, 0);
                    PrinterManager.getInstance().print(flowPrinterOut);
                }
                company = null;
                flowRemark = null;
                return;

            } else if (respondTag.equals(tagPrefix + "flow-in")) {
                String result = ResourceUtil.getStringRes(R.string.flow_in_success);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().post(event);

                // Dropping and recreating product_flow empties the locally pending incoming-goods
                // lines once the server has accepted them.
                DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                ProductFlowDao.getInstance().createTable();
                if (AppSettings.enableMultiLang) {
                    Logger2.debug("devx", "打印进货单");
                    ImageTask flowPrinterIn = new ImageTask(company, RamStatic.session.funProducts, flowRemark,
                            1);
                    PrinterManager.getInstance().print(flowPrinterIn);
                }
                // Company, remark and menu keys are single-use per submission and are cleared so
                // the next flow starts empty.
                company = null;
                flowRemark = null;
                menuKeys = null;

                removeZeroStockProducts();
                return;
            } else if (respondTag.equals(tagPrefix + "upload-discard")) {
                String result = ResourceUtil.getStringRes(R.string.finish_discard);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().post(event);

                // The discard receipt is printed before the local stock is adjusted and regardless
                // of submitType.
                ProductDiscardJob printer = new ProductDiscardJob(RamStatic.session.funProducts, discardNo2);
                PrinterManager.getInstance().print(printer);

                Integer submitType = (Integer) apiRespondData.getRequestMap().get("submitType");
                ProductDao productDao = ProductDao.getInstance();
                for (Product product : RamStatic.session.funProducts) {
                    // When submitType is 1, no product has its local stock or batch stock
                    // deducted; only the receipt and event above take effect.
                    if (submitType != null && submitType == 1) {
                        continue;
                    }
                    SdkProduct sdkProduct = product.getSdkProduct();

                    // The quantity is converted to the base unit before deducting. Example: qty 2
                    // in a unit whose exchange quantity is 12 gives changeStock 24, so a stock of
                    // 100 becomes 76. With no unit, or a unit uid of 0, the factor stays 1.
                    BigDecimal exchangeQuantity = BigDecimal.ONE;

                    Long unitUid = product.getProductUnitUid();
                    if (unitUid != null && unitUid != 0) {
                        exchangeQuantity = ProductUnitExchangeDao.getInstance().getExchangeQuantity2(sdkProduct.getUid(), unitUid);
                    }

                    BigDecimal changeStock = product.getQty().multiply(exchangeQuantity);
                    BigDecimal stock = sdkProduct.getStock().subtract(changeStock);
                    sdkProduct.setStock(stock);
                    productDao.updateProductDefault(sdkProduct, 0);

                    // 调整批次库存
                    List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
                    if (ListUtil.isNotEmpty(sdkProductBatches)) {
                        // Only the first batch's quantity is scaled to the base unit before the
                        // batch stock is adjusted; any other batches in the list are passed
                        // unscaled.
                        SdkProductBatch sdkProductBatch = sdkProductBatches.get(0);
                        sdkProductBatch.setQty(sdkProductBatch.getQty().multiply(exchangeQuantity));
                        ProductBatchTable.getInstance().adjustStock(sdkProductBatches, true);
                    }
                }
                return;

            } else if (respondTag.equals(tagPrefix + "customer-reload")) {
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                // An empty result clears the customer. If a hang-receipt flow was waiting on this
                // lookup, it is resumed without a customer and the active flag is dropped.
                if (customerSearch == null) {
                    showToastRes(R.string.search_no_customers);
                    clearCustomer();
                    if (customerPending || active) {
                        handleHangReceipts();
                        active = false;
                    }
                } else {
                    List<SdkCustomer> customerList = customerSearch.getSdkCustomers();
                    if (customerList != null && customerList.size() != 0) {
                        boolean found = false;
                        for (SdkCustomer c : customerList) {
                            // A customer matches when either the member number or the phone equals
                            // the queried text; the first match wins.
                            if (c.getNumber().equals(queryNumber) || c.getTel().equals(queryNumber)) {
                                found = true;
                                checkAndAttachCustomer(c);
                                break;
                            }
                        }
                        if (!found && (customerPending || active)) {
                            handleHangReceipts();
                            active = false;
                        }
                        // The query is cleared once a non-empty list has been processed, whether
                        // or not a match was found.
                        queryNumber = null;
                    } else {
                        showToastRes(R.string.search_no_customers);
                        clearCustomer();
                        if (customerPending || active) {
                            handleHangReceipts();
                            active = false;
                        }
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                SdkCustomer c = (SdkCustomer) apiRespondData.getResult();
                if (c == null) {
                    showToastRes(R.string.search_no_customers);
                    clearCustomer();
                } else {
                    checkAndAttachCustomer(c);
                }
                return;

            } else if (respondTag.equals(tagPrefix + "customerAttachedInfo")) {
                // passProductsLoaded, together with promotionRuleDiscountTimes, gates
                // restoreCustomerState. Customer state is restored only once both the pass-product
                // data and the promotion usage times are in, whichever arrives last.
                passProductsLoaded = true;
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                List<SyncCustomerPassProduct> passProducts = customerAttachedInfo.getPassProducts();

                // Item rows are reset on every load. The pass-product table itself is dropped only
                // when the new list is non-empty.
                CustomerPassProductItemDao.getInstance().reset();

                if (ListUtil.isNotEmpty(passProducts)) {
                    SyncCustomerPassProduct[] sProducts = new SyncCustomerPassProduct[passProducts.size()];
                    CustomerPassProductDao.getInstance().dropTable();
                    for (int i = 0; i < passProducts.size(); i++) {
                        SyncCustomerPassProduct product = passProducts.get(i);
                        sProducts[i] = product;
                        CustomerPassProductDao.getInstance().saveProduct(product);

                        // 保存套餐拥有的商品或分类
                        List<SyncCustomerPassProductItem> passProductItems = product.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(passProductItems)) {
                            CustomerPassProductItemDao.getInstance().saveAll(passProductItems);
                        }
                    }
                    RamStatic.refreshPassProducts();

                    this.passProducts = CustomerApi.convertToPassProducts(sProducts);

                    CustomerApi.sortPassProducts(this.passProducts);

                    // The session list is cleared first so no stale validation results stay
                    // visible while validation is pending.
                    RamStatic.session.sellingData.checkedPassProducts = null;
                    checkedPassProducts = new ArrayList<>(this.passProducts.size());
                    List<Long> customerPassProductUids = CustomerApi.collectUsageLimitUids(this.passProducts);

                    // Some pass products carry usage limits that need server validation. The
                    // loaded flag is lowered again so restore waits for the
                    // VALIDATE_CUSTOMER_PASS_PRODUCT response, which fills checkedPassProducts.
                    if (ListUtil.isNotEmpty(customerPassProductUids)) {
                        CustomerApi.validateCustomerPassProduct(tagPrefix, currentCustomer.getUid(), customerPassProductUids);
                        passProductsLoaded = false;
                        addHandlerTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        // 无默认限制类型的计次卡全部设置为可使用
                        for (PassProduct passProduct : this.passProducts) {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(passProduct);
                            checkedPassProduct.setCanUse(1);
                            checkedPassProducts.add(checkedPassProduct);
                        }
                        RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                    }
                } else {
                    checkedPassProducts = null;
                }

                List shoppingCards = customerAttachedInfo.getSdkShoppingCards();
                Logger2.info("sdkShoppingCards.szie = " + shoppingCards);
                if (ListUtil.isNotEmpty(shoppingCards)) {
                    CustomerApi.sortShoppingCards(shoppingCards);
                    RamStatic.session.sellingData.sdkShoppingCards = shoppingCards;
                } else {
                    RamStatic.session.sellingData.sdkShoppingCards = null;
                }

                // Coupons are taken as returned, null included, and then have their types marked.
                RamStatic.session.sellingData.coupons = customerAttachedInfo.getCustomerCoupons();
                ProductUtilKt.markCouponTypes(RamStatic.session.sellingData.coupons);

                hideLoading();
                // 如果有次卡需要校验，就等待校验結果回來时在继续
                if (checkedPassProducts == null || checkedPassProducts.size() > 0
                        || active
                        || customerPending) {
                    if (passProductsLoaded && promotionRuleDiscountTimes != null) {
                        restoreCustomerState();
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // The promotion times are the second half of the restore gate; restore runs here
                // only if the pass products finished first.
                promotionRuleDiscountTimes = (UsePromotionRuleDiscountTime[]) apiRespondData.getResult();
                if (passProductsLoaded) {
                    restoreCustomerState();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "searchMessage")) {
                MessageResult messageResult = (MessageResult) apiRespondData.getResult();
                int messageCount = MessageManager.countUnreadNotifications(messageResult.getSyncNotifications());
                MessageManager.updateSystemCount(messageCount);
                // currentPage holds the last seen message count, so the fragments are refreshed
                // only when that count changes.
                if (messageCount != currentPage) {
                    // 消息數量有更改，保存并刷新界面
                    refreshFragments();
                    currentPage = messageCount;
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryNeedRemindItems")) {
                MessageRemindItemsResult messageResult = (MessageRemindItemsResult) apiRespondData.getResult();
                if (messageResult != null && messageResult.getTotalSize() > 0) {
                    MessageManager.updateRemindItemsCount(messageResult.getTotalSize());
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryNeedRemindTickets")) {
                CustomerPetReminderResult customerPetReminderResult = (CustomerPetReminderResult) apiRespondData.getResult();
                if (customerPetReminderResult != null && customerPetReminderResult.getTotalSize() > 0) {
                    MessageManager.updateRemindTicketsCount(customerPetReminderResult.getTotalSize());
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryCustomerBirthday")) {
                // 会员生日提醒
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                if (customerSearch != null) {
                    MessageManager.updateBirthdayCount(customerSearch.getTotalSize());
                    MessageManager.updateBirthdayCountInner(customerSearch.getTotalSize());
                    // In posMode 4 and 5 only the solar birthday count is used. Other modes chain
                    // a lunar birthday query (page 1, 30 rows) and register its tag so the
                    // response is accepted.
                    if (AppSettings.posMode == 5 || AppSettings.posMode == 4) {
                        if (customerSearch.getTotalSize() > 0) {
                            refreshFragments();
                        }
                    } else {
                        MessageManager.requestLunarBirthdayCustomers(1, 30, tagPrefix + "queryCustomerLunarBirthday");
                        addHandlerTag(tagPrefix + "queryCustomerLunarBirthday");
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryCustomerLunarBirthday")) {
                // 会员生日提醒
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                int textViewNum = 0;
                // Lunar matches are added to the solar count only while that count is below 30.
                // Example: 5 solar plus 3 lunar gives a badge of 8. At 30 or more, the count is
                // left untouched and no refresh happens.
                if (customerSearch != null && RamStatic.messageData.getMsgBirthdayCount() < 30) {
                    textViewNum = RamStatic.messageData.getMsgBirthdayCount() + customerSearch.getTotalSize();
                    MessageManager.updateBirthdayCount(textViewNum);
                    MessageManager.updateBirthdayCountInner(textViewNum);
                }
                if (textViewNum > 0) {
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] validResults = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
                for (PassProduct passProduct : passProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    // Cards with usage limit type 0 are always usable. Limited cards copy canUse
                    // and the count window from the result whose uid matches. If there is no
                    // match, canUse keeps the CheckedPassProduct default.
                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validResult : validResults) {
                            // 从校验結果中找到当前次卡的使用記錄
                            if (validResult.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validResult.getCanUse());
                                checkedPassProduct.setCountStartTime(validResult.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validResult.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }
                    checkedPassProducts.add(checkedPassProduct);
                }

                // Validation completes the pass-product half of the restore gate.
                RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                passProductsLoaded = true;
                if (promotionRuleDiscountTimes != null) {
                    restoreCustomerState();
                }
                hideLoading();
                return;
            } else if (respondTag.equals(tagPrefix + "getSupplier")) {
                hideLoading();
                SdkSupplier[] sdkSuppliers = (SdkSupplier[]) apiRespondData.getResult();
                RamStatic.supplierArray = sdkSuppliers;
                // A null supplier list is stored as an empty array so later readers need no null
                // check.
                if (RamStatic.supplierArray == null) {
                    RamStatic.supplierArray = new SdkSupplier[0];
                }
                // When flow lines already exist and the fresh weighing check holds, supplier
                // selection is skipped even if supplier checking is enabled.
                boolean needSane = ProductFlowDao.getInstance().count() > 0 && IndustryChecks.isFreshWeighing();
                if (!AppSettings.enableSupplierCheck || needSane) {
                    refreshSellMode();
                } else {
                    showSupplierSelector(RamStatic.supplierArray);
                }
                return;
            } else if (respondTag.equals(tagPrefix + "oauth-token")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/MelveRel/SelectProductRequestMode");
                addFragment(CommWebFragment.newInstance(url, getString(R.string.menu_product_request)));
                return;
            } else if (respondTag.equals(tagPrefix + "/EshopOrder/Orders?refundState=1")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String url = LoginUrls.buildOAuthLoginUrl(token, "/EshopOrder/Orders?refundState=1");

                addFragment(CommWebFragment.newInstance(url, getString(R.string.web_order_after_sale)));
                return;
            } else if (respondTag.equals(tagPrefix + "use-coupon")) {
                // Coupons are submitted one at a time. Each success drops the head of the list and
                // submits the next one. Only when the list is empty is payment completed with
                // couponsDone set.
                if (customerCoupons.size() > 0) {
                    customerCoupons.remove(0);
                }
                if (customerCoupons.size() > 0) {
                    useCoupon();
                } else {
                    hideLoading();
                    couponsDone = true;
                    onPayOk();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "acceptance-notice-oauth-token")
                    || respondTag.equals(tagPrefix + "big-customer-oauth-token")
                    || respondTag.equals(tagPrefix + "partner-oauth-token")
                    || respondTag.equals(tagPrefix + "check-history-token")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String pageTitle;
                String url;
                if (respondTag.contains("acceptance-notice-oauth-token")) {
                    pageTitle = getString(R.string.menu_acceptance_notice);
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                } else if (respondTag.contains("big-customer-oauth-token")) {
                    pageTitle = getString(R.string.menu_bake_big_customer);
                    // 大客预订
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/StoreWholesale/ProductOrderManage");
                } else if (respondTag.contains("check-history-token")) {
                    pageTitle = getString(R.string.check_histoiry);
                    //盘点记录
                    url = LoginUrls.buildOAuthLoginUrl(token, "Inventory/StockTakingHistoryV2");
                } else {
                    pageTitle = getString(R.string.menu_partner);
                    // “合作商管理”
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/Distributer/Manage");
                }
                Logger2.debug("devy", "===oauthUrl==", url);
                addFragment(CommWebFragment.newInstance(url, pageTitle));
                return;
            } else if (respondTag.equals(tagPrefix + "verifyParentNewFlowRequest")) {
                hideLoading();
                VipUserQuery vipUserQuery = (VipUserQuery) apiRespondData.getResult();
                if (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 0) {
                    // 订货权限过期
                    ManagerApp.getInstance().showToast(R.string.new_flow_request_expired);
                } else {
                    Intent intent = new Intent(this, FlowRequestListActivity.class);
                    // The result for request code 12350 comes back to the host activity.
                    activity.startActivityForResult(intent, 12350);
                }
            }
        } else {
            hideLoading();
            if (respondTag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // A failed promotion-times query is replaced by an empty array so the restore gate
                // still opens, and the customer is restored without promotion usage data.
                promotionRuleDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (passProductsLoaded) {
                    restoreCustomerState();
                }
                return;
            } else if (respondTag.contains("product-check") || respondTag.contains("product-food_check") ||
                    respondTag.equals(tagPrefix + "product-food-check-recovery") || respondTag.contains("product-request")
                    || respondTag.contains("upload-discard") || respondTag.contains("flow-out") || respondTag.contains("flow-in") || respondTag.contains("add_cash_record")) {
                Logger2.info("LoadingEvent STATUS_FAIL");
                // A null network error means the server answered with a business error, which is
                // reported through a failed LoadingEvent carrying its message. A real network
                // error dismisses the dialog instead and either offers a retry or shows a toast.
                if (apiRespondData.getVolleyError() == null) {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(respondTag);
                    event.setStatus(2);
                    event.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(event);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (retryOnNetError) {
                        showNetWarning();
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }
                }
            } else if (respondTag.equals("customer-reload")
                    || respondTag.equals("customerAttachedInfo")) {
                if (customerPending || active) {
                    handleHangReceipts();
                    active = false;
                }
            } else if (respondTag.equals(tagPrefix + "use-coupon")) {
                // A failed coupon call discards all remaining coupons and pending coupon data,
                // then completes payment without them, leaving couponsDone false. The server
                // message is shown only for non-network errors.
                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                }
                couponsDone = false;
                customerCoupons = new ArrayList<>();
                checkoutState.pendingCouponUse = null;
                checkoutState.pendingCouponDiscount = null;
                onPayOk();
            } else {
                // Other failures show the network error text when connected, or the network dialog
                // when offline.
                if (NetworkUtil.isConnected()) {
                    showToast(apiRespondData.getVolleyErrorMessage());
                } else {
                    showNetWarning();
                }
            }
        }
        // This is reached only by branches that do not return early. The product request is
        // dropped here after any such response.
        productRequest = null;
    }
    private AdDownloadManager cartRefresher;
    // only read in the tree, never set: a network error shows the toast
    private boolean retryOnNetError;
    private char scanChar;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.debug("chllll mainActivity onkeyDown keycode >>> ", keyCode);
        ClickGuard.check();
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            // Back or Escape finishes the activity only in this mode. In every other case it falls
            // through to the default handling at the end.
            if (IndustryChecks.isXModeSix()) {
                RamStatic.session.resetSelling(true, "快速点餐返回");
                finish();
                return true;
            }
        } else {
            if (isMainPageShowing()) {
                if (event != null && event.isShiftPressed()) {
                    // Modifier chords are looked up as the modifier's code plus the key code. A
                    // Shift chord therefore never collides with the bare key code passed to
                    // handleKeyboardFunc.
                    if (handleKeyboardFunc(KeyModifier.SHIFT.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isCtrlPressed()) {
                    if (handleKeyboardFunc(KeyModifier.CTRL.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isAltPressed()) {
                    if (handleKeyboardFunc(KeyModifier.ALT.getCode() + keyCode)) {
                        return true;
                    }
                } else {
                    if (handleKeyboardFunc(keyCode)) {
                        return true;
                    }
                }

                // Function keys are throttled. A press inside the throttle window is swallowed
                // (returns true) so a held or bouncing key fires only once. lastKeyTime is stamped
                // before dispatch so the next press is measured from this one.
                if (HotkeyManager.INSTANCE.isFunctionKey(keyCode)) {
                    Logger2.debug("chllll mainActivityhandleKeyCode ", keyCode);
                    if (isThrottleElapsed()) {
                        lastKeyTime = System.currentTimeMillis();
                        if (handleKeyboardFunc(keyCode)) {
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    } else {
                        return true;
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    checkout();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    // Delete, numpad minus and numpad plus share the same throttle as function
                    // keys. Inside the window they are still consumed but do nothing.
                    if (isThrottleElapsed()) {
                        checkAuthAndEditProduct();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
                    if (isThrottleElapsed()) {
                        AppLogger.getInstance().logMessage(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                        decreaseSelectedQty();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
                    if (isThrottleElapsed()) {
                        AppLogger.getInstance().logMessage(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                        increaseSelectedQty();
                    }
                    return true;
                } else {
                    // Map the key to the character a barcode scanner sends; shift turns '-' into '_'
                    if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                        scanChar = (char) ('a' + keyCode - KeyEvent.KEYCODE_A);
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        scanChar = (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
                    } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                        scanChar = '.';
                    } else if (keyCode == KeyEvent.KEYCODE_MINUS) {
                        // exitRequested is set by a preceding Shift key-down and is cleared by the
                        // first minus that uses it. Only that one minus becomes '_'; later minus
                        // keys are '-' again.
                        if (exitRequested) {
                            exitRequested = false;
                            scanChar = '_';
                        } else {
                            scanChar = '-';
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
                        scanChar = '/';
                    } else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
                        scanChar = '\\';
                    } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                        // Shift itself adds no character; it only arms the '_' mapping for the
                        // next minus.
                        exitRequested = true;
                        scanChar = 0;
                    } else {
                        // A scanChar of 0 marks an unmapped key, and nothing is appended for it.
                        scanChar = 0;
                    }
                    if (scanChar != 0) {
                        // The pending buffer-clear task is cancelled only while listRegularOptions
                        // is non-empty. Otherwise a scheduled clear may still empty the buffer
                        // between keystrokes.
                        if (!SellingManager.listRegularOptions.isEmpty()) {
                            uiHandler.removeCallbacks(clearBufferTask);
                        }
                        barcodeBuffer.append(scanChar);
                    }
                }
            }
            Logger2.info("onKeyDown.mScannerBuffer = " + barcodeBuffer);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger2.info(event);

        String tag = event.getTag();
        if (tag == null) {
            return;
        }

        // Only tags this activity registered through its request tags are handled. Most checks use
        // contains, so any registered tag that includes the fragment matches, whatever its prefix.
        if (handlerTags.contains(tag)) {
            int callBackCode = event.getCallBackCode();

            // ── Handover/exit flow completed ──
            if (tag.contains("handover") && (callBackCode == 1 || callBackCode == 4)) {
                logoutAndExit();
            }

            // ── Product check completed successfully ──
            if ((tag.contains("product-check") || tag.contains("product-food_check") || tag.equals(tagPrefix + "product-food-check-recovery")) && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(1);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── Product request completed successfully ──
            if (tag.contains("product-request") && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(2);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── Flow-out completed, refresh sales ──
            if (tag.contains("flow-out") && callBackCode == 1) {
                SaleEvent event1 = new SaleEvent();
                event1.setType(5);
                BusProvider.getInstance().post(event1);
            }

            // ── Flow-in completed, refresh sales ──
            if (tag.contains("flow-in") && callBackCode == 1) {
                SaleEvent event1 = new SaleEvent();
                event1.setType(5);
                BusProvider.getInstance().post(event1);
            }

            // ── Discard upload completed ──
            if (tag.contains("upload-discard") && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(4);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── TAG_HANG: hang completed ──
            if (tag.equals(tagPrefix + "clientHang")) {
                Logger2.info("TAG_HANG");
                // Code 1 refreshes whichever of the two selling fragments is current. Otherwise,
                // action code 2 shows the adding state and re-hangs the host order.
                if (callBackCode == 1) {
                    // The exact class is compared, so subclasses of these fragments are not
                    // refreshed.
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshSelling(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).resetSale(tag);
                    }
                } else if (event.getActionCode() == 2) {
                    showClientHangAdding();
                    HangReceiptManager.hangHostOrder();
                }
            }

            // ── TAG_HANG_ADD: append hang completed ──
            if (tag.equals(tagPrefix + "clientHangAdd")) {
                Logger2.info("TAG_HANG_ADD");
                if (event.getCallBackCode() == 1) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshSelling(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).resetSale(tag);
                    }
                }
            }

            // Order matters here. The wait-pay presenter is updated and printed, then dropped, then
            // queued hangs are flushed, and only then the display is refreshed.
            if (tag.equals(tagPrefix + "waitPay") && event.getCallBackCode() == 1) {
                if (mainPresenter != null) {
                    mainPresenter.updateAndPrint();
                }
                mainPresenter = null;

                HangReceiptManager.flushPendingHangs();

                refreshDisplayOnUi();
            }
        }
    }

    @Override
    protected void onPause() {
        Logger2.info("MainActivity onPause");

        // The sync check is stopped only when the activity is really closing. A pause for another
        // screen keeps it running. This happens before super.onPause.
        if (isFinishing()) {
            stopCheckSyncTask();
        }

        super.onPause();

        ManagerApp.launchHelper.onActivityPause();
    }

    @Subscribe
    public void onPopupEvent(PopupEvent event) {
        // Only type 1 popups are shown, and only while resumed, so a dialog is never attached to a
        // stopped activity.
        if (event.getType() != 1 || !isActive()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupWindowNotify notify = event.getNotify();
                SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.withMessage(notify.Title);
                fragment.setSubMessage(notify.Message);
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        String url = notify.Url;
                        if (!url.startsWith("http")) {
                            url = "https://" + url;
                        }
                        Uri uri = Uri.parse(url);

                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app can open the link, the user gets a toast and the URL is logged
                        // instead of the activity crashing.
                        try {
                            startActivity(it);
                        } catch (Exception e) {
                            showToastRes(R.string.upgrade_software_error);
                            AppLogger.getInstance().logMessage("更新软件失败：" + url);
                        }
                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                fragment.setOkText(getString(R.string.update_now));
                fragment.showInActivity(MainActivity.this);
            }
        });
    }

    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        if (event.getType() != 1) {
            return;
        }

        // Appointments are completed only when an appointment is set in the dining modes. In mode
        // five with a non-empty appointment list, each listed appointment is completed against the
        // ticket uid. Otherwise the single appointment is completed with the real amount and
        // payments.
        if (RamStatic.session.sellingData.appointment != null && IndustryChecks.isModeFive()) {
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.appointments)) {
                for (Appointment appointment : RamStatic.session.sellingData.appointments) {
                    AppointmentApi.completeAppointmentSimple(MainActivity.this, appointment, event.getTicketUid(), new ApiCallback() {
                        @Override
                        public void error(ApiRespondData data) {

                        }

                        @Override
                        public void success(ApiRespondData data) {

                        }
                    });
                }
                RamStatic.session.resetSelling(true, tagPrefix + " onPrepayEvent 111");
            } else {
                AppointmentApi.completeAppointment(MainActivity.this, RamStatic.session.sellingData.appointment, event.getTicketUid(), new ApiCallback() {
                    @Override
                    public void error(ApiRespondData data) {

                    }

                    @Override
                    public void success(ApiRespondData data) {
                        RamStatic.session.resetSelling(true, tagPrefix + " onPrepayEvent 222");
                    }
                }, event.getRealAmount(), event.getSdkTicketPayments());
            }
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (event.getType() != 1) {
            return;
        }

        // Duplicates are dropped by equals, and new events go to the head of the list. While the
        // activity is inactive they only accumulate, and onResume processes them.
        if (!printEvents.contains(event)) {
            printEvents.add(0, event);
            if (isActive) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processPrintEvents();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProductFlowEvent(ProductFlowEvent event) {
        Logger2.info("onProductFlowEvent");
        onProductFlowEvent2(event);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        Logger2.info("onRefreshEvent type = " + type);

        if (isFinishing()) {
            return;
        }

        // Any selected index other than -1 suppresses all refresh handling.
        if (selectedIndex != -1) {
            return;
        }

        // These data-change types set noOnlinePayment, so onResume also clears categories if the
        // activity was away when the event came.
        if (type == 12 || type == 10 || type == 11 || type == 16 || type == 17 || type == 22) {
            Logger2.info("onRefreshEvent currentFragment = " + this.currentFragment + ", isActive = " + isActive);

            noOnlinePayment = true;

            if (isActive) {
                // Refresh at once if the last resume is two minutes ago, else when that time is up
                long t = System.currentTimeMillis();
                // Example: if the last resume was 30000 ms ago, the clear is scheduled in 120000 -
                // 30000 = 90000 ms. The value is always below 120000, so the int cast is exact.
                if (t - lastActionTime < 120000L) {
                    scheduleIdleCheck((int) (120000L - (t - lastActionTime)));
                } else {
                    clearSdkCategory();
                }
            } else {
                // While inactive, only the pass product list is reloaded from the database.
                RamStatic.session.passProducts = ProductDao.getInstance().queryPromotionProducts();
            }

            return;
        }

        if (type == 27) {
            BaseFragment currentFragment = this.currentFragment;
            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                List<SdkCategory> sdkCategories = event.getSdkCategories();
                SdkCategory sdkCategory = null;
                if (ListUtil.isNotEmpty(sdkCategories)) {
                    sdkCategory = sdkCategories.get(0);
                }
                ((MainSellFragment) currentFragment).reloadCategoryProduct(true, sdkCategory);
            }
            return;
        }

        if (type == 28) {
            // The cart is re-enabled only after every download reports done.
            if (adDownloadManager.isAllDone()) {
                setCartEnabled(true);
            }
            return;
        }

        if (type == 32) {
            playSyncTaskCurrent(downloadCount);

            // There is a 50 ms delay before the self-order count and banner update, and the banner
            // is shown only if the activity is still resumed by then.
            ManagerApp.getApp().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            MessageManager.refreshSelfServiceOrderCount();
                            ((MainSellFragment) currentFragment).refreshTitleBarState();
                        }
                        dataHelper.show(getWindow().getDecorView(), getString(R.string.new_self_order_coming), 2);
                    }
                }
            }, 50L);
            return;
        }

        if (type == 33) {
            if (isActive) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageManager.refreshSelfServiceOrderCount();
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }
            } else {
                MessageManager.refreshSelfServiceOrderCount();
            }
            return;
        }

        if (type == 37) {
            String msg = ResourceUtil.getStringRes(R.string.order_cancel_deliver);
            showNotification(msg);
            return;
        }

        if (type == 38) {
            String orderNumber = event.getContent();
            // The order is looked up by logistics uid, limited to one row. It is set to state 2
            // and queued for processing. A null content becomes the text "null" in the query
            // argument.
            List<ProductOrderAndItems> productOrderAndItems = TakeoutOrderDao.getInstance().queryOrdersLimit("logisticsOrderUid=?", new String[]{"" + orderNumber}, 1);

            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                Productorder o = productOrderAndItems.get(0);
                o.setState(2);

                ArrayList ps = new ArrayList<>();
                ps.add(o);

                PendingOrderQueue.getInstance().addOrders(ps);
            }
            return;
        }

        if (type == 39) {
            deliverPackageOrder(event.getContent(), event.getDeliveryTypeId());
            return;
        }

        if (type == 40) {
            showDeliverTypeDialog(event.getContent());
            return;
        }

        if (type == 42) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cacheHelper.show(getWindow().getDecorView(), null, 3);
                }
            });
            return;
        }

        if (type == 43) {
            Intent data = event.getData();
            // If the intent or its "id" extra is missing, the pickup is dispatched with id 2.
            int id = data != null ? data.getIntExtra("id", 2) : 2;
            deliverPackageOrder(event.getContent(), id);
            return;
        }

        if (type == 51) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastRes(R.string.main_update_pass_product_warning);

                    BaseFragment currentFragment = MainActivity.this.currentFragment;
                    if (currentFragment != null) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).reloadPassProductCategory();
                        } else {
                            RamStatic.session.passProducts = ProductDao.getInstance().queryPromotionProducts();
                        }
                    }
                }
            });
            return;
        }

        if (type == 52) {
            String info = TextUtils.isEmpty(event.getContent()) ? getString(R.string.new_appointment_arrived) : event.getContent();

            // The bake appointment list is flagged for refresh only when the pickup store matches
            // the signed-in user's id.
            if (event.getAppointment() != null && IndustryChecks.isModeZeroTwoSix()
                    && event.getAppointment().getPickupStoreId() == RamStatic.sdkUser.getId()) {
                BakeAppointmentFragment.Companion.updateStoreSelectPending(true);
            }
            runOnUiThread(() -> dataHelper.show(getWindow().getDecorView(), info, 4));
            return;
        }

        if (type == 19) {
            // Handled only when active and an auth is pending. If an auth is already awaiting a
            // code, the customer refresh is reposted. If cashier auth is off and the customer is
            // not yet authed, the code prompt is shown. Otherwise both flags are reset and main
            // data reloads after 100 ms.
            if (isActive && authPending) {
                if (RamStatic.session.pendingAuth) {
                    BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                    return;
                }

                if (!AppSettings.enableCashierAuth && !customerAuthed) {
                    RamStatic.session.pendingAuth = true;

                    CustomerNavigator.showAuthCodeConfirm(this, tagPrefix);
                    return;
                }

                authPending = false;
                customerAuthed = false;
                contentLayout.postDelayed(() -> reloadMainData(), 100L);
            }
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("MainActivity onResume");

        super.onResume();

        // After a system-killed restore, the rest of resume is skipped.
        if (restoredFromBundle) {
            return;
        }

        if (!AppSettings.enableSimpleMode) {
            refreshSyncState();
        }

        // POS type 4 schedules the advertising screen after the configured idle delay, and only
        // when that delay is positive. Other types stop its audio.
        if (AppSettings.posType == 4) {
            adDelayMillis = getAdDelayMillis();
            if (adDelayMillis > 0) {
                lastActionTime = System.currentTimeMillis();
                scheduleHysAd(adDelayMillis);
            }
        } else {
            HysADActivity.stopAudio();
        }

        startSyncCheck();

        // The pending drawer open is dropped when the device status is 1. Otherwise it is retried
        // on each resume until that status is seen.
        if (cashDrawerPending) {
            if (getDeviceStatus() == 1) {
                cashDrawerPending = false;
            } else {
                openFlowRequest();
            }
        }

        // A customer found while away is re-queried by uid once. A uid of 0 is treated as no
        // customer.
        if (customerFound) {
            customerFound = false;
            SdkCustomer customer = RamStatic.session.sellingData.customer;
            if (customer != null && customer.getUid() != 0L) {
                String tag = tagPrefix + "searchCustomers";
                CustomerApi.queryCustomerByUidSync("" + customer.getUid(), tag);
                addHandlerTag(tag);
            }
        }

        if (noOnlinePayment) {
            noOnlinePayment = false;
            clearSdkCategory();
        }

        ManagerApp.launchHelper.onActivityResume(this);

        // The idle reference is reset on every resume, after any ad scheduling above.
        lastActionTime = System.currentTimeMillis();

        BaseFragment currentFragment = this.currentFragment;
        if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
            if (!AiImageManager.isWeightSupportedMode()) {
                ((MainSellFragment) currentFragment).updateAiDisplay();
            }
        }

        processPrintEvents();

        if (printHelper != null) {
            printHelper.setPaused(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This flag lets the next creation detect that the system, not the user, destroyed the
        // activity.
        outState.putBoolean("destroyBySystem", true);
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        Logger2.info("DDDDDDDDD onSericeInitedOK");

        int type = event.getType();
        if (type == 0) {
            UsbPrinterRegistrar.registerCustomerPrinter();
        }

        if (type == 1) {
            event.getStatus();
        }
    }

    @Override
    protected void onStop() {
        if (printHelper != null) {
            printHelper.setPaused(true);
        }

        // Pending buffer clears and every queued cleanup callback are cancelled, so none runs
        // while the activity is stopped.
        uiHandler.removeCallbacks(clearBufferTask);
        cleanupHandler.removeCallbacksAndMessages(null);

        super.onStop();
    }

    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent event) {
        if (selectedIndex != -1) {
            return;
        }

        Logger2.warn("chl", "onTakeOutOrderEvent!!!");

        // An active take-out order fragment handles the event itself. Otherwise only the first
        // inserted order is announced with sound and notice, and cancellations are announced only
        // when there are no inserts.
        if (currentFragment.getClass() == TakeOutOrderFragment.class && currentFragment.isActive()) {
            ((TakeOutOrderFragment) currentFragment).loadTakeOutOrders(event);
        } else {
            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();
            if (ListUtil.isNotEmpty(insertOrderList)) {
                playOrderSound(insertOrderList.get(0));

                showNewWebOrderNotice(insertOrderList.get(0));
            } else if (ListUtil.isNotEmpty(cancelOrderList)) {
                if (settings.AppSettings.isPlayTakeoutOrderCancelVoice()) {
                    playSyncTaskCurrent(alarmSoundId);
                }

                String msg = ResourceUtil.getStringRes(R.string.deal_with_web_order_canceled);
                showNotification(msg);
            }
        }
    }

    @Subscribe
    public void onToastEvent(ToastEvent event) {
        // Type 1 reports an unprintable image. Any other type shows its error message only when
        // the message is non-empty.
        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastDuration(getString(R.string.img_can_not_print, event.getData2(), event.getData1()), 1);
                }
            });
        } else if (!TextUtils.isEmpty(event.getErrorMsg())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastDuration(event.getErrorMsg(), 1);
                }
            });
        }
    }

    private int fieldW;

    {
        // -1 means web order events are handled. Any other value makes onWebOrderEvent return
        // early.
        fieldW = -1;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLogger.getInstance().logMessage("onTrimMemory level = " + level);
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
        if (result != null) AppLogger.getInstance().logMessage(result);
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
            if (settings.AppSettings.isPlayTakeoutOrderCancelVoice()) {
                playSyncTaskCurrent(alarmSoundId);
            }

            if (currentFragment == null || currentFragment.getClass() != TakeOutRefundFragment.class) {
                showWebOrderRefundDialog(webOrderEvent);
            }

            // Events that come from this device only replace an existing saved record; remote
            // events always overwrite it.
            if (settings.AppSettings.getLookWebOrderDialog() == null
                    || !webOrderEvent.isLocalSend()) {
                settings.AppSettings.setLookWebOrderDialog(webOrderEvent, System.currentTimeMillis());
            }
        }

        //配送员取消配送
        else if (webOrderEvent.getType() == 11) {
            showNotification(getString(R.string.web_order_cancel_by_rider));
        }

        //新网络订单
        else if (webOrderEvent.getType() == 0) {
            List<ProductOrderAndItems> productOrderAndItems = webOrderEvent.getProductOrderAndItems();
            if (ListUtil.isNotEmpty(productOrderAndItems)) {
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
            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                showWebOrderOnUi(productOrderAndItems.get(0));
                playSyncTaskCurrent(eleDowngradeSoundId);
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

        if (AmountUtils.isDynamicCode(scanString)) {
            searchCustomerByDynamicCode(scanString);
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

        String type = RamStatic.payTypeFromAuthCode(scanString);

        // Scan-to-pay only applies when the sale already holds products. An empty cart lets the
        // scan fall through to the caller.
        if (RamStatic.session.sellingData.products.size() > 0 && !orderLoaded && ("alipay".equals(type) || "wexin".equals(type) || "unionpay".equals(type))) {
            // A pending onlinePayCode means a payment is already in progress, so a repeat scan is
            // consumed without doing anything.
            if (!TextUtils.isEmpty(onlinePayCode)) {
                return true;
            }
            if (showPendingWarning()) {
                return true;
            }
            if (RamStatic.session.isBusy()) {
                return true;
            }

            // A non-zero barcodeWidth asks the cashier to confirm the amount first. syncing stays
            // true until the dialog reports a result, so scans arriving meanwhile are ignored.
            if (AppSettings.barcodeWidth != 0) {
                syncing = true;

                SpeechPlayer.speak(MainActivity.this, getString(R.string.please_comfirm_whether_to_pay));
                SimpleWarningDialogFragment payConfirmDialog = SimpleWarningDialogFragment.withMessageRes(R.string.comfirm_to_pay);
                payConfirmDialog.setSubMessage(getString(R.string.comfirm_pay_amount, DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.session.sellingData.amount)));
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
                        RamStatic.session.addProductToGroup(product, lastMenuIndex);
                    } else {
                        RamStatic.session.deleteGroup(lastMenuIndex);
                    }
                } else {
                    // A group without a main product is removed as an item, and the selection is
                    // cleared because the index no longer points at a row.
                    RamStatic.session.removeProduct(lastMenuIndex, true);
                    lastMenuIndex = -1;
                }
            }
        } else {
            if (idx < RamStatic.session.sellingData.products.size()) {
                BigDecimal curQty = RamStatic.session.sellingData.products.get(lastMenuIndex).getQty();
                // Quantities below 1 are left unchanged. Exactly 1 removes the line and clears the
                // selection, for example 1 - 1 = 0. Quantities like 2.5 become 1.5.
                if (curQty.compareTo(BigDecimal.ONE) >= 0) {
                    BigDecimal qty = curQty.subtract(BigDecimal.ONE);
                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        RamStatic.session.removeProduct(lastMenuIndex);
                        lastMenuIndex = -1;
                    } else {
                        Product product = RamStatic.session.sellingData.products.get(lastMenuIndex);
                        product.setQty(qty);
                        RamStatic.session.setProductAt(product, lastMenuIndex, true, true);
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
            showNetWarning();
            return false;
        }

        AppLogger.getInstance().logMessage(logTag + "go2NetHang()");

        // saleType 6 hangs the current receipt as a host hang order, asking for a remark first
        // when enableBalance is on.
        if (RamStatic.session.mode == 6) {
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
                addFragment(remarkFragment);
            } else {
                showClientHangAdding();
                HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.sellingData);
            }
        } else {
            // In saleMode 1, a sale holding any point-exchange discount cannot be hung, and
            // nothing is sent.
            if (RamStatic.session.sellingData.passProductMode == 1) {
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
                addFragment(inputFragment);
            }
        }

        return true;
    }

    public void clearProductFlow() {
        // The table is dropped and recreated so that it holds exactly the current session
        // products. The in-memory list is cleared only after they have been written.
        DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
        ProductFlowDao.getInstance().createTable();
        ProductFlowDao.getInstance().insertAll(RamStatic.session.funProducts);
        RamStatic.session.funProducts.clear();
        // KeyScale leaves this screen and resets saleType to 1; other app types switch the sell
        // fragment back to mode 1 instead.
        if (AppSettings.appType.equals("KeyScale")) {
            RamStatic.session.mode = 1;
            onBackPressed();
        } else {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).switchMode(1);
            }
        }
    }

    public void openNoCodeProduct() {
        checkAuthThenShowNoCodeProduct();
    }

    public void checkAuthThenX6() {
        checkAuthThenShowNoCodeProduct();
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
        AppLogger.getInstance().logMessage(logTag, " preHandlePayCode scanString =", scanString);
        authPending = false;
        multiCodeCustomer = null;

        JalsaLioKt.clearPendingCoupons();

        CheckoutPaymentKt.setCouponsChecked(false);
        TuangouCouponKt.setTuangouCouponUsed(false);

        // A zero or negative amount due starts no online payment, and the scanned code is not
        // kept.
        if (RamStatic.session.sellingData.amount.compareTo(BigDecimal.ZERO) > 0) {
            onlinePayCode = scanString; // 保存扫描的支付码
            payMethod = OnlinePayApi.selectPayMethod(scanString);
            // The amount due is captured now so that later changes to the sale do not alter what
            // this code is charged.
            payAmount = RamStatic.session.sellingData.amount; // 保存当时的应付金额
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
                            return onMultiCodeCustomerQueried(mutiCodeToCustomer, authCode);
                        });

                    } else if (!AppSettings.enableSearchMember && !AppSettings.enableFastCashier || payMethod.getCode() != authCodeToCustomer) {
                        authAndCheckout();
                    } else {
                        String loadingTag = logTag + "tag_auth_code_to_customer";
                        showLoadingRes(R.string.querying_members);
                        AppLogger.getInstance().logMessage(logTag,"主界面查AuthCodeToCustomer, onlinePayCode=",onlinePayCode);
                        CustomerApi.authCodeToCustomer(onlinePayCode, authCodeToCustomer, loadingTag)
                                .setSuccessListener(result -> {
                                    handleCustomerQueryResult(result);
                                }
                                )
                                .setErrorListener(error -> {
                                            onSyncError(error);
                                        }
                                );

                    }

                } else {
                    authAndCheckout();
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
        for (Product product : RamStatic.session.funProducts) {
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
            this.loadingDialog = LoadingDialog.newWithTagMessage(loadingTag, ResourceUtil.getStringRes(R.string.flow_in_going));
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

            this.loadingDialog = LoadingDialog.newWithTagMessage(loadingTag, ResourceUtil.getStringRes(R.string.flow_out_ing));


        }

        // The loading tag passed with the request matches the dialog shown below, which lets the
        // response close that dialog; the request is queued once the dialog is, so that a quick
        // response cannot arrive before it.
        ApiRequest request = new ApiRequest(url, params, (Class) null, loadingTag);
        addHandlerTag(loadingTag);
        showLoadingMessage(loadingTag);
        loadingDialog.showInActivity(this);
        ManagerApp.getRequestQueue().add(request);
    }

    public static String currentText = "";

    private PromotionCouponUtils pc = new PromotionCouponUtils();

    /**
     * Routes a scanned or picked product by page and by RamStatic.session.mode. On the selling
     * page it goes to the flow fragment holder. On the sell, search or QR search fragments each
     * mode has its own path, and some of those paths fetch a price over the network before adding
     * the product.
     */
    public void addProduct(Product product, boolean addNewRow) {
        prepareAddProduct(product, addNewRow);
    }

    public void prepareAddProduct(Product product, boolean addNewRow) {

        AppLogger.getInstance().logMessage("prepareAddProduct：" + product.getSdkProduct().getName() + "，条码：" + product.getSdkProduct().getBarcode());

        ClickGuard.hideKeyboard(getWindow().getDecorView());

        if (SellingManager.isSellingMode()) {
            final SdkProduct sdkProduct = product.getSdkProduct();

            // A product with newly state 3 is refused while the stop-selling check is on. The scan
            // input is reset so the next scan starts from an empty field.
            if (AppSettings.stopSellingCheck && sdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.clearPendingLines();
                return;
            }

            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);

            BigDecimal miniQty = sdkProduct.getMiniQty();

            // The quantity is raised to the product's minimum before the return-mode sign flip
            // below. For example, qty 1 with a minimum of 2 becomes 2, and then -2 if it is
            // negated.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty);
            }


            // The sign is flipped only after the minimum clamp. Flipping first would make any
            // negative quantity compare below the minimum and be reset to a positive value.
            if (RamStatic.session.mode == 2 && IndustryChecks.isRetailLike() && !RamStatic.session.keepPositiveQty) {
                product.setQty(product.getQty().negate());
            }

            if (sdkProduct.isWeighting() || sdkProduct.isBarcodeScaleProduct()) {
                // The product is added directly when a scale is present and weight is not taken in
                // the detail view. It is also added directly for a new weighing row that has no
                // pending weight while detail weighing is on. Every other weighed case goes to the
                // options or reuse path below.
                if ((IndustryChecks.isFreshWeighing() && !AppSettings.weighInDetail && !product.isGetWeightInDetail())
                        || (addNewRow && IndustryChecks.isFreshWeighing() && sdkProduct.isWeighting()
                        && RamStatic.session.sellingData.scaleWeight == null && AppSettings.weighInDetail)) {
                    flowFragmentHolder.addProduct(product, 1);
                } else {
                    if (product.tagHas2Select()
                            || (product.getSdkProduct() != null && product.getSdkProduct().getPackages() != null
                            && !product.getSdkProduct().getPackages().isEmpty())) {
                        Product selectedProduct = RamStatic.session.sellingData.lastSelectedProduct;
                        // If the last selected product is the same product, its tags are copied
                        // over before the options are shown, so the earlier choices are kept.
                        if (selectedProduct != null && selectedProduct.getSdkProduct().equals(product.getSdkProduct())) {
                            product.setTags(RamStatic.session.sellingData.lastSelectedProduct.getTags());
                            flowFragmentHolder.onProductSelected(product);
                        } else {
                            flowFragmentHolder.addProduct(product, addNewRow && AppSettings.addRowMode == 1 ? 1 : 0);
                        }
                    } else {
                        flowFragmentHolder.onProductSelected(product);
                    }

                }
            } else {
                flowFragmentHolder.addProduct(product, addNewRow && AppSettings.addRowMode == 1 ? 1 : 0);
            }
        } else {
            if (currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment
                    || currentFragment instanceof SearchQrCodeFragment) {
                SdkProduct sdkProduct = product.getSdkProduct();

                int mode = RamStatic.session.mode;
                Logger2.debug("currentMode = " + mode);
                // In these modes, products with attribute9 "1" or "3" only get a warning that
                // lists their child products, and nothing is added.
                if ((mode == 3 || mode == 7 || mode == 9 || mode == 4 || mode == 5)
                        && ("1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()))) {
                    String notice;
                    if ("1".equals(sdkProduct.getAttribute9())) {
                        notice = getString(R.string.is_comb_product_title, sdkProduct.getName());
                    } else {
                        notice = getString(R.string.product_pack_sale, sdkProduct.getName());
                    }

                    List<SdkProduct> children = sdkProduct.getCombSdkProducts();
                    StringBuilder childProductsStringBuilder = new StringBuilder(64);
                    for (SdkProduct child : children) {
                        childProductsStringBuilder.append(child.getName()).append(", ");
                    }

                    if (childProductsStringBuilder.length() > 0) {
                        // Two deleteCharAt calls remove the trailing ", " left by the loop. For
                        // example, "A, B, " becomes "A, B". The check on length keeps an empty
                        // child list from failing here.
                        childProductsStringBuilder.deleteCharAt(childProductsStringBuilder.length() - 1);
                        childProductsStringBuilder.deleteCharAt(childProductsStringBuilder.length() - 1);
                    }


                    WarningDialogFragment warningDialogFragment =
                            WarningDialogFragment.withTitleAndMessage(notice, childProductsStringBuilder.toString());
                    warningDialogFragment.setHideCancel(true);
                    warningDialogFragment.showInActivity(this);
                    return;
                }

                if (mode == 3) {
                    // Unpacking a case happens only outside zero stock taking, with the setting
                    // equal to 1, and from the search fragment. If unpacking returns null, nothing
                    // is added.
                    if (!RamStatic.session.zeroCheck && AppSettings.unpackCaseOnStockIn == 1 && currentFragment instanceof MainSearchFragment) {
                        Product packageProduct = unpackCaseProduct(product);
                        if (packageProduct != null) {
                            RamStatic.session.addProduct(packageProduct);
                            ((MainSearchFragment) currentFragment).refreshSaleList(mode);
                        }
                    } else {
                        selectProduct(sdkProduct);
                    }
                }

                if (mode == 7) {
                    goToDiscardInputForProduct(sdkProduct);
                }


                // This mode allows only one row. A product is accepted when the list is empty, or
                // when it equals the existing first row and is not scale weighed. The method
                // returns in every case.
                if (mode == 10) {
                    // 套餐进销存模式下只允许存在一条套餐记录
                    if (ListUtil.isEmpty(RamStatic.session.funProducts)) {
                        selectProduct(product);
                    } else if (RamStatic.session.funProducts.get(0).equals(product) && !product.isScaleWeighing()) {
                        selectProduct(product);
                    } else {
                        showToastRes(R.string.only_one_product_package);
                    }
                    return;
                }


                if (mode == 12) {
                    String productUid = sdkProduct.getUid() + "";
                    // Products mapped to the tag uid "10002" are refused here, and no price
                    // adjustment is opened for them.
                    if (ProductTagMappingDao.getInstance().queryMappings(
                            "productUid=? AND productTagUid=?", new String[]{productUid, "10002"}).isEmpty()) {
                        goToAdjustProductPrice(sdkProduct);
                    } else {
                        // 子门店不允许编辑商品，显示错误信息
                        showToastRes(R.string.child_store_forbid_edit_product);
                    }
                    return;
                }

                if (mode == 5 || mode == 4 || mode == 9 || mode == 8) {
                    // The default quantity is 1. It becomes 0 only in zero-quantity mode for
                    // counted or weighed products, and only when the matching setting for mode 9
                    // or mode 4 is on. That zero branch skips the search for an existing row, so
                    // index stays -1.
                    product.setQty(BigDecimal.ONE);
                    int index = -1;
                    if (((mode == 9 && AppSettings.purchaseZeroQty)
                            || (mode == 4 && AppSettings.stockInZeroQty)) && SellingManager.isZeroQtyMode() && product.getSdkProduct().isCountingOrWeighting()) {
                        product.setQty(BigDecimal.ZERO);
                    } else {
                        int i = 0;
                        for (int size = RamStatic.session.funProducts.size(); i < size; ++i) {
                            Product p = RamStatic.session.funProducts.get(i);
                            if (sdkProduct.equals(p.getSdkProduct())) {
                                // When the product already has a row, the list's own Product
                                // object and its index replace the new one. Later steps then act
                                // on the existing row and not on a duplicate.
                                product = p;
                                index = i;
                                break;
                            }
                        }
                    }

                    if (mode == 8) {
                        // Label printing starts with no quantity, so the input dialog opens empty.
                        product.setQty(null);
                        showLabelPrintInput(product, index);
                    } else {
                        // 如果需要网络请求得到进销存售出价格或入库价格，那么在拿到价格成功后，执行addProductWithCheck方法
                        if (mode == 4) {
                            if (MelveRelSyncApi.canManageMelveRel()) {
                                // A price already in RamStatic.flowPrices is reused without a
                                // request. Only a missing price triggers the query, and the early
                                // return then leaves the add to the callback.
                                BigDecimal flowBuyPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                                if (flowBuyPrice == null) {
                                    showLoadingRes(R.string.get_flow_out_price);

                                    // Effectively final copies are needed for use inside the
                                    // anonymous listener.
                                    int finalIndex = index;
                                    Product finalProduct = product;
                                    SyncUser cu = RamStatic.syncUser;
                                    // When there is no flow user, 0 is sent as the user id.
                                    long user = 0;
                                    if (cu != null)
                                        user = cu.getUserId();

                                    MelveRelSyncApi.queryOutPrices(new Long[]{product.getSdkProduct().getUid()}, user,
                                            new ApiListener<ProductFlowOutPrice[]>() {
                                                @Override
                                                public void error(ApiRespondData<ProductFlowOutPrice[]> data) {
                                                    dismissLoading();
                                                    showToast(data.getAllErrorMessage());
                                                }

                                                @Override
                                                public void success(ApiRespondData<ProductFlowOutPrice[]> data) {
                                                    dismissLoading();
                                                    if (data.isSuccess()) {
                                                        ProductFlowOutPrice[] result = data.getResult();
                                                        if (result != null) {
                                                            for (ProductFlowOutPrice priceExtension : result) {
                                                                BigDecimal price = BigDecimal.ZERO;
                                                                // Price types 4 and 11 take the returned out price;
                                                                // every other type takes the returned buy price. In
                                                                // both cases the product's own buy price is used
                                                                // when the server gives null. The result is cached
                                                                // and also written onto the product.
                                                                if (AppSettings.flowInPriceType == 4 || AppSettings.flowInPriceType == 11) {
                                                                    price = priceExtension.getOutPrice();
                                                                    if (price == null) {
                                                                        price = finalProduct.getSdkProduct().getBuyPrice();
                                                                    }
                                                                } else {
                                                                    price = priceExtension.getBuyPrice();
                                                                    if (price == null) {
                                                                        price = finalProduct.getSdkProduct().getBuyPrice();
                                                                    }
                                                                }
                                                                RamStatic.flowPrices.put(priceExtension.getProductUid(), price);
                                                                finalProduct.getSdkProduct().setBuyPrice(price);
                                                            }
                                                        }
                                                        // The add runs whenever the response reports
                                                        // success, even when the result array is null. In
                                                        // that case no price is cached.
                                                        addProductWithCheck(mode, finalProduct, finalIndex);
                                                    } else {
                                                        showToast(data.getAllErrorMessage());
                                                    }
                                                }
                                            });
                                    return;
                                }

                            } else {
                                // 如果配置使用成本价做扫码库的拿货价，则使用成本价，其余的根据售价和售价2判断来使用
                                if (index == -1) {
                                    if (Objects.equals(AppSettings.flowInPriceType, 2)) {
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                    } else if (Objects.equals(AppSettings.flowInPriceType, 3)) {
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                    } else {
                                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                    }
                                }
                            }
                        } else if (mode == 5) {
                            // When there is no price cache at all, the product is added at once
                            // without a request.
                            if (RamStatic.priceByProductUid != null) {
                                BigDecimal flowBuyPrice = RamStatic.priceByProductUid.get(product.getSdkProduct().getUid());
                                if (flowBuyPrice == null) {
                                    showLoadingRes(R.string.get_flow_request_price);
                                    int finalIndex = index;
                                    Product finalProduct1 = product;
                                    MelveRelSyncApi.queryBuyPrices(new Long[]{product.getSdkProduct().getUid()}, new ApiListener<ProductFlowOutPrice[]>() {
                                        @Override
                                        public void error(ApiRespondData<ProductFlowOutPrice[]> data) {
                                            dismissLoading();
                                            showToast(data.getAllErrorMessage());
                                        }

                                        @Override
                                        public void success(ApiRespondData<ProductFlowOutPrice[]> data) {
                                            dismissLoading();
                                            if (data.isSuccess()) {
                                                ProductFlowOutPrice[] result = data.getResult();
                                                if (result != null) {
                                                    for (ProductFlowOutPrice priceExtension : result) {
                                                        RamStatic.priceByProductUid.put(priceExtension.getProductUid(), priceExtension.getBuyPrice());
                                                    }
                                                }
                                                addProductWithCheck(mode, finalProduct1, finalIndex);
                                            } else {
                                                showToast(data.getAllErrorMessage());
                                            }
                                        }
                                    });
                                } else {
                                    addProductWithCheck(mode, product, index);
                                }
                            } else {
                                addProductWithCheck(mode, product, index);
                            }
                            // Mode 5 always returns here, because each branch above has already
                            // added the product or handed the add to the callback.
                            return;
                        } else if (mode == 9 && index == -1) {
                            // 确定供应商：优先使用已选供应商；否则按最后进货价或商品默认供应商范围设置
                            if (RamStatic.supplier != null) {
                                sdkProduct.setSdkSupplier(RamStatic.supplier);
                            } else if (SellingManager.useLastBuyPrice()) {
                                // 从本地查找最后一次采购的历史记录，并设置最后一次采购的进货价
                                ArrayList<SyncProductPrice> lastProductPrices =
                                        ProductPriceTable.getInstance().queryPrices("productUid=?",
                                                new String[]{sdkProduct.getUid() + ""});
                                if (ListUtil.isNotEmpty(lastProductPrices)) {
                                    BigDecimal lastBuyPrice = lastProductPrices.get(0).getLastBuyPrice();
                                    Long productUnitUid = product.getProductUnitUid();
                                    // The last buy price is converted only when a product unit uid
                                    // is set and is not 0. Otherwise the stored price is used
                                    // unchanged.
                                    lastBuyPrice = productUnitUid == null || productUnitUid == 0 ? lastBuyPrice :
                                            sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice);
                                    sdkProduct.setBuyPrice(lastBuyPrice);
                                }
                            } else {
                                SdkProductSupplierRange defaultProductSupplierRange = null;
                                List<SdkProductSupplierRange> productSupplierRanges = SupplierRangeDao.getInstance().queryProductSupplierRanges("productUid=? " +
                                        "AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "1"});
                                SdkSupplier defaultSdkSupplier = null;
                                if (ListUtil.isNotEmpty(productSupplierRanges)) {
                                    for (SdkProductSupplierRange sdkProductSupplierRange : productSupplierRanges) {
                                        if (sdkProductSupplierRange.getIsDefault() == 1) {
                                            defaultProductSupplierRange = sdkProductSupplierRange;
                                            break;
                                        }
                                    }
                                    // A default range sets the buy price only when it has one, and
                                    // only when its supplier is found in RamStatic.suppliers.
                                    if (defaultProductSupplierRange != null) {
                                        for (SdkSupplier sdkSupplier : RamStatic.supplierArray) {
                                            if (sdkSupplier.getUid() == defaultProductSupplierRange.getSupplierUid()) {
                                                defaultSdkSupplier = sdkSupplier;
                                                if (defaultProductSupplierRange.getBuyPrice() != null) {
                                                    sdkProduct.setBuyPrice(defaultProductSupplierRange.getBuyPrice());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // 查找商品后带出来的商品供应商(一级供应商)
                                    if (sdkProduct.getSdkSupplier() != null) {
                                        for (SdkSupplier sdkSupplier : RamStatic.supplierArray) {
                                            if (sdkSupplier.getUid() == sdkProduct.getSdkSupplier().getUid()) {
                                                defaultSdkSupplier = sdkSupplier;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The supplier is overwritten even when no match was found, which
                                // leaves it null in that case.
                                sdkProduct.setSdkSupplier(defaultSdkSupplier);
                            }
                        }
                        addProductWithCheck(mode, product, index);
                    }

                }
            }
        }
    }

    public void loadSounds() {
        Logger2.debug("prepareCheckSyncSound");

        // At most 4 sounds can play at the same time, on the notification stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
        currentSoundId = soundPool.load(this, R.raw.dingdong, 0);

        if (ClickGuard.isHongKongLanguage()) {
            downloadCount = soundPool.load(this, R.raw.new_order_xianggang, 0);

        } else if (ClickGuard.isEnglishLanguage()) {
            downloadCount = soundPool.load(this, R.raw.new_order_en, 0);

        } else {
            downloadCount = soundPool.load(this, R.raw.new_order, 0);
        }

        retryCount = soundPool.load(this, R.raw.new_appointment_order, 0);
        alarmSoundId = soundPool.load(this, R.raw.cancel_order, 0);
        alertSoundId = soundPool.load(this, R.raw.no_product, 0);
        maxRows = soundPool.load(this, R.raw.no_product_2, 0);


        lowIncomeSoundId = soundPool.load(this, R.raw.low_income_order, 0);
        eleDowngradeSoundId = soundPool.load(this, R.raw.ele_down_grade_order, 0);

        Logger2.debug("prepareCheckSyncSound soundIdDingdong = " + currentSoundId);
        Logger2.debug("prepareCheckSyncSound soundIdNewOrder = " + downloadCount);
        Logger2.debug("prepareCheckSyncSound soundIdCancelOrder = " + alarmSoundId);
        Logger2.debug("prepareCheckSyncSound soundIdNoProduct = " + alertSoundId);

        // A ready flag is set only when a load finishes with status 0. If a sample fails to load,
        // its flag stays false.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                AppLogger.getInstance().logMessage("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                // Only the new-order sample and the dingdong sample have ready flags. The other
                // samples are loaded without one.
                if (downloadCount == sampleId && status == 0) {
                    authEnabled = true;
                }

                if (currentSoundId == sampleId && status == 0) {
                    dingdongSoundReady = true;
                }
            }
        });

    }

    public void prepareSettlePayment() {
        // Mode 2 passes true when reading the selling products. An empty list shows a toast and
        // stops.
        if (RamStatic.defaultClientPayMethods(RamStatic.session.mode == 2).size() <= 0) {
            showToastRes(R.string.payment_null_toast);
            return;
        }

        // Nothing happens when the pay fragment is already showing, so it is never opened twice.
        if (currentFragment == null || !(currentFragment instanceof PayFragment)) {
            // The stock check runs before paying only when the setting is on and the user option's
            // stock-below-zero value is 1.
            if (AppSettings.checkStockOnPay && RamStatic.userOption != null
                    && RamStatic.userOption.getStockBelowZero() == 1) {
                checkStock(new ResultCallback() {
                    @Override
                    public void error(String msg) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(msg);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showInActivity(MainActivity.this);

                        RefreshEvent event = new RefreshEvent();
                        // After a stock error, a refresh event of type 53 is posted along with the
                        // warning dialog.
                        event.setType(53);
                        BusProvider.getInstance().post(event);
                    }

                    @Override
                    public void success() {
                        showPayFragment();

                    }
                });
            } else {
                showPayFragment();
            }
        }
    }

    /**
     * 商品盘点
     *
     * @param stockTaking 盘点信息
     * @param submitType  可空
     */
    public void submitStockTaking(SdkStockTaking stockTaking, @Nullable String submitType) {
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        // The common parameters are copied so that adding the stock taking data does not change
        // the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", stockTaking);
        params.put("submitType", submitType);
        // The same tag links the queued request, the tracked tag list and the loading dialog.
        String tag = tagPrefix + "product-check";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
        // The loading text depends on whether this is a zero stock taking.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(RamStatic.session.zeroCheck ?
                R.string.check_zero_ing : R.string.check_ing));
        loadingDialog.showInActivity(this);
    }

    /**
     * 检查是否有调价历史记录
     */
    public void checkLastAdjustHistory() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }

        // A null cursor skips everything. A non-null cursor is closed after either branch has run.
        Cursor cursor = AdjustProductPriceTable.getInstance().queryWithProduct();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.has_adjust_product_price_history);
                dialogFragment.setHideCancel(false);
                dialogFragment.setOkText(getString(R.string.continue_last_adjust));
                dialogFragment.ignoreLegacyFlag(false);
                dialogFragment.setConfirmOnCancel(false);
                dialogFragment.setCancelText(getString(R.string.reset_last_adjust));
                // Cancel and confirm both reset the adjust table (clearAdjustPriceTable);
                // onResult keeps it and only refreshes the price list.
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                        clearAdjustPriceTable();
                    }

                    @Override
                    public void onConfirmed() {
                        clearAdjustPriceTable();
                    }

                    @Override
                    public void onResult(Intent data) {
                        ((MainSellFragment) currentFragment).refreshAdjustPriceList();
                    }
                });
                dialogFragment.showInActivity(this);
            } else {
                ((MainSellFragment) currentFragment).refreshAdjustPriceList();
            }
            cursor.close();
        }
    }
    private ProductDetailNavigator productNavigator;

    /**
     * i is the default pay method index. An index past the available methods only raises a toast,
     * and the PayFragment still opens with that index.
     */
    public void openPayFragment(int i) {
        int paymentCount = RamStatic.defaultClientPayMethods(RamStatic.session.mode == 2).size();
        if (paymentCount <= 0) {
            showToastRes(R.string.payment_null_toast);
        } else {
            if (i >= paymentCount) {
                showToastRes(R.string.can_not_find_position_pay);
            }

            // The PayFragment is not opened again while one is already showing. The content area
            // is then click-guarded, so a double tap cannot act on the new screen at once.
            if (currentFragment == null || !(currentFragment instanceof PayFragment)) {
                PayFragment payFragment = PayFragment.newInstance();
                if (payFragment != null) {
                    payFragment.setDefaultPayIndex(i);
                    pushFragment(payFragment);
                    ClickGuard.hideKeyboard(contentLayout);
                }
            }
        }
    }

    /**
     * The loading dialog is keyed to the request tag, so the response handler for that tag can
     * dismiss it.
     */
    public void checkProductStock(SdkEstimateProductDto requestDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("estimateProductDto", requestDto);
        Logger2.debug("lll" + JsonUtil.getGson().toJson(requestDto));
        String tag = tagPrefix + "product-food_check";
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.check_zero_ing));
        loadingDialog.showInActivity(this);
    }

    /**
     * discardNo is sent as the remarks and is kept in discardNo2 for use when the upload response
     * arrives. submitType is left out of the request entirely when isApply is null.
     */
    public void uploadDiscardInventory(long cashierUid, String discardNo, String discardDate, List<DiscardInventoryItem> items, Integer isApply) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("cashierUid", cashierUid);
        params.put("remarks", discardNo);
        params.put("createdDateTime", discardDate);
        params.put("items", items);

        if (isApply != null) {
            params.put("submitType", isApply);
        }
        String tag = tagPrefix + "upload-discard";
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        handlerTags.add(tag);
        discardNo2 = discardNo;
    }

    /**
     * Returns totalAmount minus the part that may not be discounted. For example, a total of 100
     * with one non-discountable line of 30 and a service fee of 5 gives 65.
     */
    public BigDecimal calculateDiscountableAmount() {
        Logger2.debug("KKKKK caculateAmountAboutDiscount");
        BigDecimal canotDiscountAmount = BigDecimal.ZERO;

        List<Product> products = checkoutState.products;
        List<SdkProductAttribute> tags;
        // A line counts in full as non-discountable only when it lacks the customer pass discount
        // and its product is flagged to disable discounts. Every other line adds only its
        // non-discounting tag prices.
        for (Product p : products) {
            if (p.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) || !p.getSdkProduct().isDisableDiscountProduct()) {
                // tag prices that do not take part in discounts are not discountable
                tags = p.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute spa : tags) {
                        String tagValue = spa.getAttributeValue();
                        BigDecimal tagAmount = AmountUtils.parseDecimalOrZero(tagValue);
                        // Zero-valued tags are skipped. A tag of 2 on a line with qty 3 adds 6, so
                        // tag prices scale with the line quantity.
                        if (tagAmount.compareTo(BigDecimal.ZERO) != 0 && !spa.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(tagAmount.multiply(p.getQty()));
                        }
                    }
                    Logger2.debug("allTagPrice = " + allTagPrice);
                    canotDiscountAmount = canotDiscountAmount.add(allTagPrice);
                }
            } else {
                Logger2.debug("KKKKKK product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
                canotDiscountAmount = canotDiscountAmount.add(p.getAmount());
            }
        }

        // When charge codes are off, the service fee and the service tax fee are also kept out of
        // the discountable base. This only applies once a discount result exists.
        if (!AppSettings.isEnableChargeCode) {
            if (checkoutState.discountResult != null) {
                canotDiscountAmount = canotDiscountAmount.add(checkoutState.discountResult.getServiceFee());
                canotDiscountAmount = canotDiscountAmount.add(checkoutState.discountResult.getServiceTaxFee());
            }
        }

        // The result is not clamped, so it can be negative if the non-discountable parts exceed
        // totalAmount.
        BigDecimal caculateDiscout = checkoutState.amount.subtract(canotDiscountAmount);
        Logger2.debug("KKKKKK cannotDiscountAmount = " + canotDiscountAmount + ", canDiscountAmount = " + caculateDiscout);
        return caculateDiscout;
    }

    public void openPayment(boolean grabDisabled, boolean disableAutoPay, BigDecimal b, long uid) {
        int paymentCount = RamStatic.defaultClientPayMethods(RamStatic.session.mode == 2).size();
        if (paymentCount <= 0) {
            showToastRes(R.string.payment_null_toast);
        } else {
            PayFragment payFragment = PayFragment.newAppointmentInstance(grabDisabled, disableAutoPay, b, uid);
            pushFragment(payFragment);
        }
    }

    /**
     * Gathers the uids of estimate products carrying the marker flag and asks the server to return
     * them to normal sell state.
     */
    public void recoverCheckedProducts() {
        List<Long> checkedUids = new ArrayList<>();
        List<Product> products = RamStatic.session.funProducts;
        for (Product p : products) {
            if (p.getFlag().intValue() == -993684) {
                checkedUids.add(p.getSdkProduct().getUid());
            }
        }

        String tag = tagPrefix + "product-food-check-recovery";
        addHandlerTag(tag);
        // With nothing to recover, a synthetic success response with the same tag is passed
        // straight to onHttpRespond. Callers therefore always get a response for this tag, and no
        // request is sent.
        if (ListUtil.isEmpty(checkedUids)) {
            ApiRespondData apiRespondData = new ApiRespondData();
            apiRespondData.setStatus("success");
            apiRespondData.setTag(tagPrefix + "product-food-check-recovery");
            onHttpRespond(apiRespondData);
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("productUids", checkedUids);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);

        // A second loading dialog is not shown if one is already on screen.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.check_zero_ing));
            loadingDialog.showInActivity(this);
        }
    }

    public void onPluGridClick(int position) {
        Logger2.debug("pluGridClick position = " + position);
        // A repeat click on the same position within 15 ms is dropped as a double tap.
        if (lastClickedPosition == position && System.currentTimeMillis() - lastActionTime2 < 15) {
            return;
        }
        lastClickedPosition = position;
        lastActionTime2 = System.currentTimeMillis();

        // Clicks are ignored while the session is processing.
        if (RamStatic.session.isBusy())
            return;

        Product product = RamStatic.productList.get(position);
        // In selling mode, a product with more variants opens a selector. The lookup uses
        // attribute5 with type 5 when it is set, and the barcode with type 1 otherwise.
        if (SellingManager.isSellingMode()) {
            if (product.isHasMore()) {
                String barcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                if (android.text.TextUtils.isEmpty(attribute5)) {
                    List<SdkProduct> sdkProducts = RamStatic.session.scanIn(barcode, 1);
                    showBarcodeProducts(barcode, sdkProducts);
                } else {
                    List<SdkProduct> sdkProducts = RamStatic.session.scanIn(attribute5, 5);
                    goToProductSelect(5, product.getSdkProduct().getName(), sdkProducts);
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // Outside selling mode, variants of a no-stock product are added to the estimate
                // list with qty zero, and a type 5 selection event is posted. Other multi-variant
                // products open the multi-specification input.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String barcode = product.getShowBarcode();
                    String attribute5 = product.getSdkProduct().getAttribute5();
                    List<SdkProduct> sdkProducts;
                    if (TextUtils.isEmpty(attribute5)) {
                        sdkProducts = RamStatic.session.scanIn(barcode, 1);
                    } else {
                        sdkProducts = RamStatic.session.scanIn(attribute5, 5);
                    }
                    for (SdkProduct sdkProduct : sdkProducts) {
                        Product product1 = new Product(sdkProduct, BigDecimal.ZERO);
                        RamStatic.session.funProducts.add(product1);
                    }

                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(5);
                    event.setProduct(product);
                    BusProvider.getInstance().post(event);
                } else {
                    addFragment(PopMultiSpecificationInputFragment.newInstance(product));
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    /**
     * Only the first order matching orderNo is updated. Its cargo type is cleared before it is
     * queued. An unknown orderNo does nothing.
     */
    public void updateOrderState(String orderNo, int state) {
        List<ProductOrderAndItems> orderAndItemsList = TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(orderAndItemsList)) {
            ProductOrderAndItems productorder = orderAndItemsList.get(0);
            productorder.setState(state);
            productorder.setCargoType(null);
            List<ProductOrderAndItems> addProductOrderAndItemsList = new ArrayList<>(1);
            addProductOrderAndItemsList.add(productorder);
            PendingOrderQueue.getInstance().addOrders(addProductOrderAndItemsList);
        }
    }

    /**
     * Adds one to the selected line. Weighted products and lines without enough stock for the
     * minimum sell qty are rejected with a toast.
     */
    public void increaseSelectedQty() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            showToastRes(R.string.not_select_product);
            return;
        }

        if ((currentFragment instanceof MainSellFragment)) {
            // An out-of-range index is silently ignored. A group line without a main product
            // re-adds its sub-products instead.
            if (selectedIndex < RamStatic.session.groupProducts.size()) {
                GroupProduct groupProduct = RamStatic.session.groupProducts.get(selectedIndex);
                Product product = groupProduct.getMainProduct();
                if (product != null) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    if (sdkProduct.isWeighting()) {
                        showToastRes(R.string.weight_product_cannot_modify_qty);
                        AppLogger.getInstance().logMessage(tagPrefix, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                        return;
                    }
                    if (!RamStatic.session.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                        ManagerApp.getToaster().showToastRes(R.string.stock_not_enough);
                        return;
                    }
                    product.setQty(product.getQty().add(BigDecimal.ONE));
                    RamStatic.session.replaceProduct(product, selectedIndex);
                } else {
                    List<Product> subProducts = groupProduct.getGroupProducts();
                    RamStatic.session.addProductsToSelling(subProducts);
                }
            }
        } else {
            BigDecimal qty = RamStatic.session.sellingData.products.get(selectedIndex).getQty();
            // On the cart path, the increment only happens when the current qty is at or below
            // AmountUtils.MIN_QTY. Larger quantities are left unchanged.
            if (qty.compareTo(AmountUtils.MIN_QTY) <= 0) {
                SdkProduct sdkProduct;
                Product product = RamStatic.session.sellingData.products.get(selectedIndex);
                sdkProduct = product.getSdkProduct();
                if (sdkProduct.isWeighting()) {
                    showToastRes(R.string.weight_product_cannot_modify_qty);
                    AppLogger.getInstance().logMessage(tagPrefix, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                    return;
                }
                if (!RamStatic.session.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                    ManagerApp.getToaster().showToastRes(R.string.stock_not_enough);
                    return;
                }

                product.setQty(qty.add(BigDecimal.ONE));
                RamStatic.session.setProductAt(product, selectedIndex, true, true);
            }
        }
    }

    public void onProductGridClickByUid(long productUid) {
        Logger2.debug("productGridClickByUid uid = " + productUid);
        // Unlike the grid click, this debounce ignores the position, so any two uid clicks within
        // 15 ms collapse into one. Clicks are also dropped while a barcode scan is in progress.
        if (System.currentTimeMillis() - lastActionTime2 < 15) {
            return;
        }

        if (RamStatic.session.isBusy())
            return;

        if (barcodeScanBusy) {
            return;
        }

        Product product = SellingManager.createProductByUid(productUid);
        onProductSelected(product);
    }

    private void onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    private void showFragment2() {
        selectProductAt(2);
    }

    private void showFragment1() {
        selectProductAt(1);
    }

    private static void logVolleyError(VolleyError error) {
        Logger2.debug("error = " + error.getMessage());
    }

    private void showFragment3() {
        selectProductAt(3);
    }

    private void openCustomerDetail(SdkCustomer customer) {
        CustomerNavigator.showCustomerUpgrade(activity, customer, 0, true);
    }

    /**
     * The stored wait-time index mapped to ms as HysADActivity.loadSettings maps its refresh index;
     * any other value keeps 10 seconds.
     */
    private int getAdDelayMillis() {
        switch (settings.AppSettings.getWaitTime()) {
            case 0:
                return 5 * 1000;
            case 1:
                return 10 * 1000;
            case 2:
                return 15 * 1000;
            case 3:
                return 30 * 1000;
            case 4:
                return 60 * 1000;
            case 5:
                return 90 * 1000;
            case 6:
                return 120 * 1000;
            default:
                return 10 * 1000;
        }
    }

    /**
     * Starts the ad activity once adDelayMillis have passed since lastActionTime. If the user
     * acted more recently, it reschedules for the remaining time. For example, with a delay of
     * 30000 ms and the last action 10000 ms ago, it retries in 20000 ms. This only runs for
     * posType 4 with the ads flag set.
     */
    private void scheduleHysAd(int delay) {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.posType == 4 && hysAdEnabled) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastActionTime > adDelayMillis) {
                        Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                        MainActivity.this.startActivity(intent);
                    } else {
                        int delayMillis = (int) (adDelayMillis - (currentTimeMillis - lastActionTime));
                        scheduleHysAd(delayMillis);
                    }
                }

            }
        }, delay);
    }

    private void refreshSellFragment() {
        ((MainSellFragment) currentFragment).handleSaveClick();
    }

    private static void postProductSelected(ProductSelectedEvent event) {
        BusProvider.getInstance().post(event);
    }

    private static void clearOrderQueue() {
        PendingOrderQueue.getInstance().loadUnfinishedOrders(null);
    }

    /**
     * Returns null as a Unit so it can be passed where a Kotlin function returning Unit is
     * expected.
     */
    private Unit refreshMainScreen() {
        onPayOk();
        return null;
    }

    private void showCachedLoading(String message) {
        cacheHelper.show(getWindow().getDecorView(), message, 4);
    }

    private void reloadMainData() {
        refreshFragments();
    }

    private void showWebOrderOnUi(ProductOrderAndItems order) {
        runOnUiThread(new TakeoutDowngradePrompt(this, order));
    }

    private void reloadProductList() {
        refreshFragments();
    }

    private void showFragment7() {
        notifyFragmentSelect(7);
    }

    private void showWebOrderRefundDialog(WebOrderEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is shown only while the activity is active, which avoids attaching it
                // to a window that is gone.
                if (isActive()) {
                    dataHelper.showWithCallback(getWindow().getDecorView(),
                            getString(R.string.new_web_order_refund_apply_coming),
                            new OrderNoticePopup.PopupCallback() {
                                @Override
                                public void onViewClick() {
                                    settings.AppSettings.clearLookWebOrderDialog();
                                    if (event.isEshopOrderRefundWeb()) {
                                        // Opening the refund list needs this permission. Cashiers
                                        // without it must pass an auth dialog first, and both
                                        // paths then request the same OAuth URL.
                                        if (RamStatic.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                            hideLoading();
                                            String url = ApiConfig.baseUrl + "/EshopOrder/Orders?refundState=1";
                                            LoginUrls.oauthTokenRequest(url);
                                            addHandlerTag(url);
                                        } else {
                                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onVerified(SdkCashier authCashier) {
                                                    hideLoading();
                                                    String url = ApiConfig.baseUrl + "/EshopOrder/Orders?refundState=1";
                                                    LoginUrls.oauthTokenRequest(url);
                                                    addHandlerTag(url);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    authDialogFragment.dismiss();
                                                }
                                            });
                                            authDialogFragment.showInActivity(activity);
                                        }
                                    } else {
                                        // Only the first refund request in the event is handled.
                                        // The refund screen is opened even when no local order
                                        // matches, and in that case it gets null.
                                        SyncProductOrderRefundRequest productOrderRefundRequest = event.getProductOrderRefundRequests().get(0);
                                        long productOrderId = productOrderRefundRequest.getProductOrderId();
                                        ProductOrderAndItems orderAndItems = TakeoutOrderDao.getInstance().getOrderById(productOrderId);
                                        if (orderAndItems != null) {
                                            orderAndItems.setProductOrderRefundRequest(productOrderRefundRequest);
                                        }
                                        CustomerNavigator.showTakeOutRefund(activity, orderAndItems);
                                    }
                                }

                                @Override
                                public void onRemindLater() {
                                }
                            });
                }
            }
        });
    }

    private void showNotification(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    dataHelper.showDefault(getWindow().getDecorView(), message);
                }
            }
        });
    }

    private void showNewWebOrderNotice(ProductOrderAndItems order) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String subOrderSource = order.getSubOrderSource();
                String text = ResourceUtil.getStringRes(R.string.new_web_order_coming);
                // The notice text is chosen by sub-order source. A Meituan order gets the
                // low-income text only when it is flagged as one, and otherwise keeps the generic
                // text.
                if ("JDDJ_MIAOSONG".equals(subOrderSource)) {
                    text = ResourceUtil.getStringRes(R.string.new_jingdong_web_order_coming);
                } else if ("MEITUAN_WAIMAI".equals(subOrderSource)) {
                    if (isMeituanLowIncomeOrder(order)) {
                        text = ResourceUtil.getStringRes(R.string.low_income_order_coming);
                    }

                } else if ("DOUYIN_HOUR".equals(subOrderSource)) {
                    text = ResourceUtil.getStringRes(R.string.new_douyin_hour_web_order_coming);
                }
                // Badges and prompts are refreshed only when the sell or search fragment is
                // showing. The check uses an exact class match, so subclasses are not covered.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageManager.refreshWebOrderCount();
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                    if (settings.AppSettings.isWebOrderPrompt()) {
                        showNotification(text);
                    }
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                    MessageManager.refreshWebOrderCount();
                    if (settings.AppSettings.isWebOrderPrompt()) {
                        showNotification(text);
                    }
                }
            }
        });
    }

    private void setCartEnabled(boolean enabled) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                adDownloadManager.startDownload(enabled);
            }
        });
    }

    private void showFragment10() {
        notifyFragmentSelect(10);
    }

    /**
     * The expiring-product query runs on the bounded executor so it stays off the UI thread. Both
     * shelf-life counters receive the same size.
     */
    private void refreshProductCount() {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int remindDays = MessageManager.getRemindDays();
                List<SdkProduct> expiringProducts = ProductDao.getInstance().queryExpiringProducts(remindDays);
                MessageManager.updateShelfLifeCount(expiringProducts.size());
                MessageManager.updateShelfLifeCountInner(expiringProducts.size());

                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                }
            }
        });
    }

    private void refreshDisplayOnUi() {
        runOnUiThread(() -> onSaveTicketFinished());
    }

    private void clearSdkCategory() {
        onSyncFlushed(null);
    }

    private void showFragment3Type() {
        notifyFragmentSelect(3);
    }

    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiderList, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean isCart) {
        showGuiderSelector(fragment, guiderList, listener, isCart, false);
    }

    /**
     * The overloads below fill defaults and funnel into productDetailNavigator.openProductFragment. A null name,
     * -1, and 0 mean that nothing is overridden.
     */
    public void addProductAt(Product product, int quantity) {
        addProductWithMode(product, quantity, 0);
    }


    public void addProductWithMode(Product product, int quantity, int mode) {
        addProductFull(product, quantity, (String) null, -1, 0, mode);
    }

    public void addProductWithName(Product product, int quantity, String productName, int qty, int status) {
        addProductFull(product, quantity, productName, qty, status, 0);
    }

    public void addProductFull(Product product, int variant, String productName, int qty, int status, int mode) {
        productDetailNavigator.openProductFragment(product, variant, productName, qty, status, mode, null, null);
    }

    public void addProductWithCallback(Product product, int quantity, String type, int price, int id, int sourceType, BaseFragment.ResultListener listener) {
        productDetailNavigator.openProductFragment(product, quantity, type, price, id, sourceType, null, listener);
    }

    public void showBarcodeProducts(String barcode, List<SdkProduct> productList) {
        goToProductSelect(1, barcode, productList);
    }

    public ComboSelectFragmentNew3 showComboSelector(String title, List<SdkPromotionCombo> options, BigDecimal subtotal, BigDecimal totalPrice, int quantity, String remark) {
        return openComboSelect(title, options, subtotal, totalPrice, quantity, remark, BigDecimal.ONE);
    }

    public void refreshAfterSync(final boolean showSmsServiceNotify) {
        MessageManager.requestMessageNotifyList(new ResultCallback() {
            @Override
            public void success() {
                MessageManager.refreshServiceExpireCount();
                // Fragment checks use exact class equality, so subclasses of these fragments are
                // not refreshed.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                }

                // The SMS recharge warning appears only when a service notify exists, the caller
                // asked for it and the setting still allows it.
                if (MessageManager.findServiceNotify() != null && showSmsServiceNotify) {
                    if (settings.AppSettings.isSmsRechargeWarningDialog()) {
                        // With enableDiscountAudit on, the warning flag is cleared without showing
                        // the dialog, so it will not be offered again.
                        if (AppSettings.enableDiscountAudit) {
                            settings.AppSettings.setSmsRechargeWarningDialog(false);
                            return;
                        }
                        BaseDialogFragment smsRechargeWarningDialogFragment = SMSRechargeWarningDialogFragment.Companion.newInstance();
                        smsRechargeWarningDialogFragment.showInActivity(MainActivity.this);
                        smsRechargeWarningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            // Every exit path clears the flag, so the dialog is shown at most once
                            // until the setting is set again.
                            @Override
                            public void onConfirmed() {
                                settings.AppSettings.setSmsRechargeWarningDialog(false);
                            }

                            @Override
                            public void onCancelled() {
                                settings.AppSettings.setSmsRechargeWarningDialog(false);
                            }

                            @Override
                            public void onResult(@Nullable Intent data) {
                                settings.AppSettings.setSmsRechargeWarningDialog(false);
                                // The notify is looked up again on result instead of reusing the
                                // earlier lookup; it is assumed to be non-null still.
                                MessageNotify serviceNotify = MessageManager.findServiceNotify();
                                ActivityLauncher.showCommWebWithTitle(MainActivity.this, serviceNotify.getName(), serviceNotify.getUrl());

                            }
                        });
                    }
                }
            }

            // Failures fetching the notify list are ignored; no refresh or dialog follows.
            @Override
            public void error(String s) {

            }
        });
    }

    public void initPrinter() {
        // Printing is routed to NullPrinter, so print jobs through PrinterManager produce no
        // output.
        PrinterManager.getInstance().setPrinter(NullPrinter.getInstance());
    }

    public void showKeyScaleFragment() {
        MainKeyScaleFragment mainKeyScaleFragment = new MainKeyScaleFragment();
        addFragment(mainKeyScaleFragment);
    }

    public void reloadCurrentTable() {
        // Only replays the sound last stored in currentSoundId; no table data is reloaded here.
        playSyncTaskCurrent(currentSoundId);
    }

    public void openSettings() {
        ActivityLauncher.startMenu(this);
    }

    @Subscribe
    public void onExpiredRemindEvent(ExpiredRemindEvent expiredRemindEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("jcs---->效期提醒弹窗事件发出");
                // The popup is skipped when the activity is inactive or another notice is already
                // showing, so overlapping reminders are dropped, not queued.
                if (isActive() && !dataHelper.isShowing()) {
                    Logger2.debug("jcs---->效期提醒弹窗：" + expiredRemindEvent.getSdkProduct().getName());

                    String text = getString(R.string.attention_to_add, expiredRemindEvent.getSdkProduct().getName());

                    // The reminder text names the product from the event; 5 is passed through to
                    // showForProduct as given.
                    dataHelper.showForProduct(getWindow().getDecorView(), text, 5, expiredRemindEvent.getSdkProduct());
                }
            }
        });
    }

    @Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is hidden first, for every event type and result.
                hideLoading();

                int type = hangEvent.getType();
                int result = hangEvent.getResult();

                // 112233 marks a successful hang result
                if (result == 112233) {
                    // On success, type 0 reports a new client hang and type 2 an addition to an
                    // existing hang; both post a LoadingEvent with status 1 under a tag that also
                    // goes to handleLoadingTag.
                    if (type == 0) {
                        final String tag = tagPrefix + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                        addHandlerTag(tag);
                    } else if (type == 2) {
                        final String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);
                        addHandlerTag(tag);
                    } else if (type == 8 && IndustryChecks.isModeOneOrSixCode()) {
                        final HangPaymentInfo info = hangEvent.getHangPaymentInfo();
                        final BigDecimal payAmount = info.getPayAmount();
                        final long vallaDorUid = info.getVallaDorUid();
                        // Linear scan of RamStatic.hangReceipts for the receipt whose uid matches
                        // the paid order; if none matches, no popup is shown.
                        for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                            HangReceipt hangReceipt = RamStatic.hangReceipts.get(i);
                            long uid = hangReceipt.getUid();
                            if (uid == vallaDorUid) {
                                // Only the first table of the receipt is named in the popup; an
                                // empty table list would throw here.
                                final String tablename = hangReceipt.getSdkRestaurantTables().get(0).getName();
                                // The popup is posted 50 ms later rather than shown at once;
                                // showPaySuccess checks isActive() again because the activity may
                                // stop in that gap.
                                ManagerApp.getInstance().getHandler().postDelayed(() -> showPaySuccess(tablename, payAmount), 50L);
                                break;
                            }
                        }

                    }
                } else {
                    // On failure, type 0 and type 2 post status 2 with the event message; other
                    // types only get the hideLoading() call above.
                    if (type == 0) {
                        String errorMsg = hangEvent.getMsg();
                        // errorMsg is dereferenced without a null check, so a failed hang event
                        // must carry a message.
                        Logger2.debug("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(HangSocketServer.hostPhoneError));
                        final String tag = tagPrefix + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        // The "repeat" reply is shown as a duplicate mark-number message using the
                        // current RamStatic.sellingData.markNo, and the event is given type 1.
                        if (errorMsg.equals("repeat")) {
                            loadingEvent.setMsg(getString(R.string.markno_repeat_loading, RamStatic.session.sellingData.markNo));
                            loadingEvent.setType(1);
                        } else {
                            loadingEvent.setMsg(errorMsg);
                        }
                        BusProvider.getInstance().post(loadingEvent);
                        addHandlerTag(tag);
                    } else if (type == 2) {
                        String errorMsg = hangEvent.getMsg();
                        final String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(errorMsg);
                        BusProvider.getInstance().post(loadingEvent);
                        addHandlerTag(tag);
                    }


                }
            }

            private void showPaySuccess(String tablename, BigDecimal payAmount) {
                if (isActive()) {
                    dataHelper.showWithCallback(getWindow().getDecorView(), getString(R.string.self_order_pay_success, tablename, AmountUtils.formatDefault(payAmount)), new OrderNoticePopup.PopupCallback() {
                        @Override
                        public void onViewClick() {
                            // Tapping the popup opens the hang table view only for posType 0 or 1.
                            if (AppSettings.posType == 0 || AppSettings.posType == 1) {
                                handleHangTableClick();
                            }
                        }

                        @Override
                        public void onRemindLater() {
                        }
                    });
                }
            }

        });
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent updateStorePasswordEvent) {
        ((ValririoApp) getApplication()).stopDeviceService();
    }

    public void openMessageCenter() {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        // Request code 1070 identifies the message center result in onActivityResult.
        startActivityForResult(intent, 1070);
    }

    public void onSyncResult(boolean error, SyncUser syncUser, String connectErrMsg, String errDesc,
                             BigDecimal balance, long pullId, boolean retry) {
        // The extra argument to handleSyncResult is always null from this entry point.
        this.handleSyncResult(error, syncUser, connectErrMsg, errDesc, balance, pullId, null, retry);
    }

    public void refreshHangList() {
        hangHelper.startHang();
    }

    public void openPetArea() {
        Intent intent = new Intent(this, PetAreaActivity.class);
        // Request code 1090 identifies the pet area result.
        startActivityForResult(intent, 1090);
    }
}
