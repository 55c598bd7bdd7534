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
import app.ui.ResUtil;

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
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangHelper;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.CouponPayHelper;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.ListUtils;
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

import app.order.OrderLoader;
import app.order.SyncTimer;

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

import app.config.AppConfig;
import app.config.RamStatic;

import app.selling.AppStrings;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.selling.CheckoutTicket;

import app.checkout.discount.PromotionCouponUtils;

import app.db.FlowRequestTable;
import app.db.ProductDao;
import app.db.TicketDao;
import app.db.VipUserDao;

import app.download.ApkDownloader;
import app.menu.MenuPopup;
import app.support.PosHelper;

import app.settings.AppSettings;
import app.settings.StoragePaths;

import log.Logger2;

import message.MessageManager;

import top.zibin.luban.Luban;

import app.net.ApiConfig;
import app.net.ApiFutureRequest;
import app.net.ApiRequest;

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
    private int defaultMode = AppConfig.queueDisplayMode;
    private int currentPosition = -1;
    SellingData checkoutState;
    private int selectedIndex = -1;
    SellingManager customerHelper;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean customerAuthed = false;

    private int adDelayMillis = 0;
    private HangHelper hangHelper2;
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isForeground) {
                clearSdkCategory();
            } else {
                scheduleIdleTimeout(120000);
            }
        }
    };

    private boolean customerFound = false;
    public boolean customerPending = false;
    public boolean active = false;
    public int fragmentMode = AppConfig.posType;
    private TicketDao dbHelper = TicketDao.getInstance();
    private OrderLoader cashHelper;
    private SyncTimer printHelper;
    private MenuPopup menuPopup;
    private PosHelper posHelper;
    private boolean isUploading = true;

    private WarningDialogFragment errorDialog = null;
    private int initMode = AppConfig.serviceFeeRate;
    private boolean initFlagA = AppConfig.enableStrictLogin;
    private boolean initFlagB = AppConfig.enableOrderRemark;
    private boolean kitchenModeOn = AppSettings.isMainShowScaleModule();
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
    private OrderNoticePopup dataHelper;
    private StringBuffer barcodeBuffer = new StringBuffer();
    private Runnable clearBufferTask =
            () -> MainActivity.this.checkIdleTimeout();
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
            if (AppSettings.isAutoSetting()) {
                meituanLowIncomeOrder = takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null && takeAwayInfo.getLowIncomeOrder() == 1;
            }
        }
        return meituanLowIncomeOrder;
    }

    private void applyCurrentCustomer() {
        SdkCustomer customer = RamStatic.session.sellingData.sdkCustomer;
        if (customer != null) {
            queryCustomer(customer.getNumber());
        } else {
            handleHangReceipts();
        }
        active = true;
    }

    private final List<PrintEvent> printEvents = new ArrayList<>();

    private RequestFuture<ApiRespondData<EditProductImageResponse>> uploadProductImage(String objectPath, String filePath) {
        String url = ApiConfig.buildHostUrl(ApiConfig.baseHost, "pos/v1/image/uploadimage?path=") + objectPath + "&account=" + RamStatic.valririoAccount.getAccount();
        HashMap<String, String> hashMap = new HashMap<>(ApiConfig.headers);
        String sign = "path=" + objectPath + "&account=" + RamStatic.valririoAccount.getAccount();
        RequestFuture<ApiRespondData<EditProductImageResponse>> future = RequestFuture.newFuture();
        ApiFutureRequest request = new ApiFutureRequest<>(url, hashMap, EditProductImageResponse.class, future, sign);
        request.setFileInfo("uploadImages", "uploadImage.jpg", filePath, "image/jpg");
        ManagerApp.getRequestQueue().add(request);
        return future;
    }

    private void selectProduct(Product product) {
        if (product.getSdkProduct().isWeighting()) {
            if (RamStatic.session.sellingData.scaleData != null) {
                Product weighedProduct = flowFragmentHolder.buildWeighedProduct(product);
                if (weighedProduct != null) {
                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(1);
                    event.setProduct(weighedProduct);
                    event.setPosition(-1);
                    BusProvider.getInstance().post(event);
                }
            } else {
                showToast(R.string.no_scale_data);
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
        Map map = new HashMap<>(ApiConfig.headers);
        map.put("sdkProductRequestItems", request.getSdkProductRequestItems());
        map.put("remarks", request.getRemarks());
        map.put("specifiedDeliveryTime", request.getSpecifiedDeliveryTime());
        map.put("specifiedArriveTime", request.getSpecifiedArriveTime());
        map.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        String requestTag = tag + "product-request";
        ApiRequest apiRequest = new ApiRequest<>(url, map, null, requestTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(requestTag);
        loadingDialog = LoadingDialog.newInstance(requestTag, ResUtil.getString(R.string.flow_in_ing));
        loadingDialog.show(this);
    }

    private void refreshSyncState() {
        if (isFirstResume) {
            isFirstResume = false;
            MessageManager.requestNotifications(null, null, tag);

            refreshAfterSync(true);

            addRequestTag(tag + "searchMessage");
            if (checkingStock) {
                MessageManager.requestBirthdayCustomersPage(1, 30, tag + "queryCustomerBirthday");
                addRequestTag(tag + "queryCustomerBirthday");
            }

            refreshPendingOrders();
            if (hasMemberPrice) {
                refreshProductCount();
            }
            String todayStart = DateUtil.getTodayStart();
            MessageManager.requestNeedRemindItems(1, 10, todayStart, tag + "queryNeedRemindItems");
            addRequestTag(tag + "queryNeedRemindItems");
            MessageManager.requestNeedRemindTickets(1, 10, todayStart, tag + "queryNeedRemindTickets");
            addRequestTag(tag + "queryNeedRemindTickets");
            MessageManager.refreshWebOrderCount();
            MessageManager.refreshAcceptanceNoticeCount();
            MessageManager.refreshProductPriceScheduleCount();
            if (AppConfig.isServiceExpiring() || MessageManager.findServiceNotify() != null) {
                MessageManager.refreshServiceExpireCount();
                if (!AppSettings.isPopServiceRenewalForWxMiniApp() && AppConfig.isServiceExpiring()) {
                    AppSettings.setPopServiceRenewalForWxMiniApp(true);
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
                            public void onCancel() {
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onConfirm(@Nullable Intent data) {
                                checkAuthBackend(-12347);
                            }
                        });
                        warningDialogFragment.show(MainActivity.this);
                    }
                }, 2000);
            }
        } else {
            refreshAfterResume();
            boolean birthdayEnabled = AppSettings.getCustomerBirthdayRange() > -1;
            if (birthdayEnabled != checkingStock) {
                if (birthdayEnabled) {
                    MessageManager.requestBirthdayCustomersPage(1, 30, tag + "queryCustomerBirthday");
                    addRequestTag(tag + "queryCustomerBirthday");
                } else {
                    MessageManager.updateBirthdayCount(0);
                    MessageManager.updateBirthdayCountInner(0);
                }
                checkingStock = birthdayEnabled;
            }

            boolean en = AppSettings.getShelfLifeWarnDay() > -1;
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
        String content = RamStatic.valririoAccount.getAccount() + "-" + RamStatic.cashierData.getLoginCashier().getName() + "-" + DateUtil.getCurrentMillisText();
        Bitmap originalBitmap = CouponPayHelper.loadBitmap(srcImagePath);
        Bitmap markedBitmap = CouponPayHelper.drawWatermark(originalBitmap, content, 24, getResources().getColor(deadline.statebutton.R.color.colorAccent), 0, 0);
        String outputFileName = FileUtil.newImageFileName();
        String outPath = FileUtil.getImageDir() + File.separator + outputFileName;
        if (CouponPayHelper.saveBitmap(markedBitmap, outPath)) {
            srcImagePath = outPath;
        }
        Logger2.debug("!!! watermarkPath = " + srcImagePath);
        return srcImagePath;
    }

    private List<DiscardInventoryItem> discardItems = new ArrayList<>();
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
                                    .setTargetDir(StoragePaths.imageCacheDir).get();
                        } else {
                            files = Luban.with(MainActivity.this)
                                    .load(addWatermark(images.get(0).getImageUrl()))
                                    .load(addWatermark(images.get(1).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(StoragePaths.imageCacheDir).get();
                        }

                        for (int i = 0; i < files.size(); i++) {
                            File file = files.get(i);
                            String fileName = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateId() + ".jpg";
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

                if (ListUtils.isNotEmpty(product.getProductBatches())) {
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
                FileUtil.clearTempImages();

                if (nextIndex < RamStatic.session.discardProducts.size()) {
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
}
