/*
 * Runs camera-based product recognition at checkout and keeps the session cart in step with what
 * the camera sees. A frame is taken from the camera helper and sent either to the on-device
 * recognizer or to a USB compute stick. The results are matched to enabled local products, added
 * to RamStatic.session with one match key per box, and drawn as tappable boxes: a tap replaces a
 * product, a long press deletes it, and both undo cart lines through those keys. Plates, an
 * operation log and the autoIdentifyStopped pause flag carry state between scans. Bus events drive
 * lifecycle, scale-triggered scans and image and log saving. init must run after inflation and
 * before anything else, and onDetach releases the camera, the bus and the stick.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.PropertyMergeData;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.AiWeightEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearnedListDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiMarkXml;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.vo.ai.AiPictures;
import cn.valririo.www.vo.ai.AiPlate;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRecommend;
import cn.valririo.www.vo.ai.AiRespondData;
import cn.valririo.www.vo.ai.FoodBakeAiResult;

import com.pospalai.bean.RecBox;
import com.pospalai.bean.request.BaseAiRequest;
import com.pospalai.bean.request.FoodBakeAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FoodBakeAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import com.squareup.otto.Subscribe;

import app.adapter.ProductIdActionListener;

import app.beldavo.AiImageManager;
import app.beldavo.AiProductSync;
import app.beldavo.AiRegisterManager;
import app.beldavo.StudySyncManager;

import app.ai.parse.CalcRodsUsbClient;

import app.aimodel.ModelUpdateHelper;

import app.callback.ResultCallback;

import camera.PreviewCallback;
import camera.ProductCameraHelper;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.AiCalculateRodsDao;
import app.db.AiOperateLogTable;
import app.db.AiRecommendTable;
import app.db.ProductDao;

import app.flags.PackageOptionAdapter;
import app.flags.PopProductAdapter;
import app.flags.ProductAdapter2;

import app.log.AppLogger;

import ai.model.ModelDescriptor;
import ai.model.StorageConfig;

import ai.recognition.AiRecognitionManager;
import ai.recognition.AiRecognizerApi;
import ai.recognition.CommonAiListener;
import ai.recognition.FoodRecognizer;
import ai.recognition.RecognizeListener;

import app.settings.OptionsStore;

import app.ui.ResourceUtil;

import ai.update.AiModelUpdater;

import app.net.ExecutorPools;

import log.Logger2;

import app.jalsazo.VipService;

import productpackage.ProductPackageOptionTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Recognition work runs on ExecutorPools threads and callback threads, while every view change is
 * sent back to the UI thread through post, runOnUiThread or a view's postDelayed. Fields such as
 * identifying and autoIdentifyStopped are read from both sides with no locking beyond the few
 * synchronized methods.
 */
public class AiDetectView extends RelativeLayout {

    @BindView(R.id.aicloud_top_rl)
    RelativeLayout aicloudTopRl;
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;
    /**
     * Holds one RelativeLayout per detection box, plus the replace and delete hint views, all
     * built by drawDetectBoxes. It is emptied with removeAllViews before each redraw and whenever
     * results are cleared.
     */
    @BindView(R.id.custom_layout)
    CustomLayout customLayout;
    /**
     * Host for the sync progress view that showLoadingProgress inflates. It is made visible while
     * that view is present and hidden again by both progress callbacks.
     */
    @BindView(R.id.content_rl)
    RelativeLayout content_rl;
    @BindView(R.id.aicloud_menu)
    ImageView aicloudMenu;
    @BindView(R.id.aicloud_add)
    ImageView aicloudAdd;
    @BindView(R.id.aicloud_notice_tv)
    TextView aicloudNoticeTv;
    @BindView(R.id.layout_content_ll)
    LinearLayout content_ll;
    /**
     * The plate-overlay button. refreshOverlayButtons shows it only when enableSellSelf is off.
     */
    @BindView(R.id.aicloud_overlay_detect_ll)
    LinearLayout aicloudOverlayDetectLl;
    @BindView(R.id.aicloud_re_detect_ll)
    LinearLayout aicloudReDetectLl;
    @BindView(R.id.identify_product_ll)
    LinearLayout identifyProductLl;
    /**
     * Receives the optional guide border that updateDetectArea draws around the recognition area.
     */
    @BindView(R.id.detect_area_rl)
    RelativeLayout detect_area_rl;
    @BindView(R.id.packing_box_lv)
    ListView packingBoxLv;
    @BindView(R.id.learning_tv)
    TextView learningTv;
    @BindView(R.id.none_tv)
    TextView none_tv;
    @BindView(R.id.model_time_tv)
    TextView modelTimeTv;
    @BindView(R.id.learning_ll)
    LinearLayout learningLl;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.loading_ll)
    LinearLayout loadingLl;
    /**
     * Quick recommendation list filled by refreshRecommendations. It is hidden whenever that
     * method collects no products.
     */
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.detect_tv)
    TextView detectTv;
    /**
     * detectStateTv and detectStateDot show the pause state set by setDetectPaused. The dot is
     * activated while detection is paused.
     */
    @BindView(R.id.detect_state_tv)
    TextView detectStateTv;
    @BindView(R.id.detect_state_ll)
    LinearLayout detectStateLl;
    @BindView(R.id.detect_state_dot)
    View detectStateDot;
    /**
     * start_detect_tv and the text views below belong to the statistics panel that checkTask
     * fills. Tapping start_detect_tv hides the panel and resumes detection.
     */
    @BindView(R.id.start_detect_tv)
    TextView start_detect_tv;
    @BindView(R.id.yesterday_time_tv)
    TextView yesterday_time_tv;
    @BindView(R.id.total_count)
    TextView total_count;
    @BindView(R.id.modified_count)
    TextView modified_count;
    @BindView(R.id.number_of_operate)
    TextView number_of_operate;
    @BindView(R.id.recognition_rate)
    TextView recognition_rate;
    @BindView(R.id.analyse_ll)
    LinearLayout analyse_ll;
    @BindView(R.id.analyse_rv)
    RecyclerView analyse_rv;

    /**
     * Kept so that only one "insert compute stick" dialog can be open at a time. Each of its three
     * callbacks resets identifying and clears this field, so the next connection failure can show
     * the dialog again.
     */
    private WarningDialogFragment usbWarningDialog;
    /**
     * Non-null only while a sync progress view sits in content_rl. showLoadingProgress checks it
     * to avoid stacking a second one, and both progress callbacks stop the view and set this back
     * to null.
     */
    private AiDataLoadingView progressView;
    private MainActivity mainActivity;
    private ProductIdActionListener productIdListener;
    /**
     * Called with true when the user chooses to add a product by hand: from the add button, or
     * from the dialog shown when a tapped result is null.
     */
    private AddProductListener addProductListener;
    /**
     * Snapshot of AppSettings.wxQueueUrl taken in init. onRecognitionModeChanged re-initializes
     * recognition only when the live URL differs from it, and then stores the new URL here.
     */
    private String lastServerUrl;
    /**
     * 是否已销毁页面
     */
    private boolean destroyed = false;
    /**
     * 空条码，根据这个条码记录 AiRecommendTable，可以在菜单中显示
     */
    public final String emptyBarcode = "emptyBarcode";

    /**
     * 会员授权是否有效
     */
    public boolean authorized;
    //当前识别结果
    FoodBakeAiResult currentResult;
    //替换弹窗显示时保存当前推荐商品
    List<SdkProduct> recommendProducts;
    /**
     * 一次扫描中的多次整理结果
     */
    private List<AiPlate> plates = new ArrayList<>(2);
    /**
     * Set true by startAutoIdentify before work goes to the executor, which blocks overlapping
     * scans. Each result, error and skip path in startAutoIdentify and handleRecognitionResult
     * clears it again through setIdentifing(false); resetIdentifying does the same after a delay.
     */
    private boolean identifying = false;
    /**
     * Time of the last call that isThrottled let through. It is not updated by calls that get
     * rejected.
     */
    private long lastThrottleTime;
    /**
     * Compared against System.nanoTime in isCheckoutCommitRecent. Both detect buttons ignore taps
     * that come within 2000 ms of this value.
     */
    public long lastCommitNanos = 0;
    /**
     * True while a replacement popup or fragment is open. isReplacePending reports it, and the
     * dismiss, pick and close callbacks set it back to false.
     */
    private boolean selectingReplacement = false;
    /**
     * Pause flag written only through setDetectPaused. It is checked before a scan starts, when a
     * preview stops, when a recognition result arrives and on scale events, so a pause set
     * mid-scan causes that scan's result to be dropped.
     */
    private boolean autoIdentifyStopped = false;
    /**
     * Click counters and details for the scan in progress. An overlay click deep-copies it into
     * the plate, clearState replaces it, and onAiEvent type 3 writes it out through
     * saveOperateLog.
     */
    private AiOperateLog operateLog = new AiOperateLog();
    /**
     * Start of the timing that saveOperateLog turns into totalTime, as System.currentTimeMillis()
     * minus this value. It is public and is not assigned anywhere in this class.
     */
    public long startTime;

    /**
     * Whether the quick recommendation area is on. init restores it from settings, and the menu
     * button toggles and saves it. refreshRecommendations collects nothing while it is false.
     */
    private boolean quickPopShow = true;
    private AiAnalyseAdapter analyseAdapter;
    /**
     * 1000 * 60 * 15 = 900000 ms, which is both the first delay for checkTask and the interval
     * checkTask counts against.
     */
    private long checkIntervalMillis = 1000 * 60 * 15;//定时检测间隔
    /**
     * Handles the compute-stick connection result in three branches. ready and updated both true
     * starts the model transfer. updated false shows the insert-stick dialog, whatever ready is;
     * for example (true, false) lands there. ready false with updated true only resets
     * identifying.
     */
    private CalcRodsUsbClient.ConnectionCallback connectionCallback = new CalcRodsUsbClient.ConnectionCallback() {
        @Override
        public void onResult(boolean ready, boolean updated) {
            if (ready && updated) {
                // Each updater callback switches to the UI thread before touching the loading
                // overlay, the dialog or modelTimeTv. Success and error both end with
                // resetIdentifying, so a scan can start again after the transfer.
                AiModelUpdater.checkAndUpdate(mainActivity, new AiModelUpdater.UpdateCallback() {
                    @Override
                    public void onSuccess(String message) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.hideLoading();
                                WarningDialogFragment.withMessage(message).showInActivity(mainActivity);
                                modelTimeTv.setText(AiCalculateRodsDao.getInstance().getModelInfoText());
                                modelTimeTv.setVisibility(View.VISIBLE);
                                resetIdentifying();
                            }
                        });
                    }

                    @Override
                    public void onReady() {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.showLoadingMessage(mainActivity.getString(R.string.transfer_data_calculate_rods));
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.hideLoading();
                                WarningDialogFragment.withMessage(message).showInActivity(mainActivity);
                                resetIdentifying();
                            }
                        });
                    }
                });
            } else if (!updated) {
                // The null check keeps repeated connection failures from opening several dialogs
                // on top of each other.
                if (usbWarningDialog == null) {
                    usbWarningDialog = WarningDialogFragment.withMessage(mainActivity.getString(R.string.please_insert_usb_rods));
                    usbWarningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {
                            resetIdentifying();
                            usbWarningDialog = null;
                        }

                        @Override
                        public void onCancelled() {
                            resetIdentifying();
                            usbWarningDialog = null;
                        }

                        @Override
                        public void onResult(Intent result) {
                            resetIdentifying();
                            usbWarningDialog = null;
                        }
                    });
                    usbWarningDialog.showInActivity(mainActivity);
                }
            } else if (!ready) {
                resetIdentifying();
            }
        }
    };
    /**
     * Posted by scheduleAutoIdentify. It returns at once while the view is detached; otherwise it
     * redraws the guide area and opens the camera. The preview callback closes the loop: whenever
     * the preview stops, a new recognition starts unless detection is paused, the camera view is
     * hidden or the payment screen is current.
     */
    private Runnable autoIdentifyTask = new Runnable() {
        @Override
        public void run() {
            if (viewDetached) {
                return;
            }
            updateDetectArea();
            Logger2.debug("jcs---->new ProductPreviewByUsb");
            ProductCameraHelper.INSTANCE.openCamera(mainActivity, cameraView, new PreviewCallback() {
                @Override
                public void onPreviewStopped() {
                    // && binds tighter than ||, so this reads as paused, or not shown, or (a
                    // current fragment exists and it is a PayFragment).
                    if (autoIdentifyStopped || !cameraView.isShown() || mainActivity.currentFragment != null && mainActivity.currentFragment instanceof PayFragment) {
                        Logger2.debug("jcs---->已停止自动识别 stopAutoIdentify=" + autoIdentifyStopped + " isShown=" + cameraView.isShown());
                        return;
                    }
                    startAutoIdentify();
                }

                @Override
                public void onSupportedSize(@NonNull List<Size> sizes) {

                }

                @Override
                public void onStartPreview() {
                }

                @Override
                public void onPreviewFrame(@NonNull byte[] frame, @NonNull Size size) {
                }

                @Override
                public void onError(@NonNull String message) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.showToast(message);
                        }
                    });
                }
            });
            // Frame comparison is turned on here only when self-sell is off and stock check is on.
            // onRecognitionModeChanged later sets it from enableStockCheck alone.
            ProductCameraHelper.INSTANCE.setCompareEnabled(!AppSettings.enableSellSelf && AppSettings.enableStockCheck);
        }
    };
    /**
     * 推荐商品最多显示数量
     */
    private int maxRecommendCount = 7;
    /**
     * 是否待刷新
     */
    boolean pendingRefresh = false;

    /**
     * Activity 是否处于暂停状态，暂停时不再执行自动识别任务
     */
    private boolean viewDetached = false;

    /**
     * 当前扫描结果的上次秤数据
     */
    private BigDecimal lastDetectWeight = BigDecimal.ZERO;

    /**
     * 秤上一次获取的重量
     */
    private BigDecimal lastScaleWeight = BigDecimal.ZERO;
    /**
     * Time of the last scale change, or of the last stable evaluation. onScaleEvent needs 100 ms
     * to pass after it before an unchanged weight counts as stable.
     */
    private long lastScaleTime = 0;
    /**
     * Minimum difference between the weight of the last scan and the current stable weight before
     * a scale event starts a new scan. For example, 0.200 then 0.203 differs by 0.003, which is
     * below 0.005, so nothing happens.
     */
    private float weightChangeThreshold = 0.0050f;
    //是否稳定
    private boolean scaleStable = false;

    /**
     * Only passes the arguments to RelativeLayout. Binding, bus registration and recognizer setup
     * wait for init.
     */
    public AiDetectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 查询用户授权是否有效 ，以及是否到期
     */
    private void checkVipAuthorization() {
        // The type code is derived from the current server URL. Expiring-soon and normal both set
        // authorized; expired only shows a toast and leaves authorized unchanged. While it stays
        // false, each startAutoIdentify call re-runs this check instead of scanning.
        String vipTypeNumber = AiImageManager.getRecognitionTypeCode(AppSettings.wxQueueUrl);
        Logger2.debug("jcs---->vipTypeNumber = " + vipTypeNumber);
        VipService.checkVipTypeService(vipTypeNumber, new VipService.ServiceStatusCallback() {

            @Override
            public void onExpiringSoon(String msg) {
                authorized = true;
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WarningDialogFragment.withMessage(msg).showInActivity(mainActivity);
                    }
                });
            }

            @Override
            public void onExpired(String msg) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showToast(msg);
                    }
                });
            }

            @Override
            public void onNormal() {
                authorized = true;
            }
        });
    }

    /**
     * 状态提示  商品被禁用或被删除
     *
     * @param barcode
     */
    private void showBarcodeStatus(String barcode) {
        // The lookup does not filter on enable, so disabled (0) and deleted (-1) rows are found
        // and named in the message. A missing row gives "cannot be found" followed by the barcode.
        // The toast is posted to the UI thread because filterByConfidence calls this from the
        // compute-stick callback.
        SdkProduct product = ProductDao.getInstance().searchOne("barcode=?", new String[]{barcode});
        String message = "";
        if (product != null) {
            if (product.getEnable() == 0) {
                message = product.getName() + mainActivity.getString(R.string.has_been_disabled);
            } else if (product.getEnable() == -1) {
                message = product.getName() + mainActivity.getString(R.string.has_been_delete);
            }
        } else {
            message = mainActivity.getString(R.string.product_cannot_be_found) + barcode;
        }
        // message is reassigned above, so it is not effectively final and the anonymous Runnable
        // cannot capture it. This final copy is what the Runnable reads.
        String msg = message;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showToast(msg);
            }
        });

    }

    /**
     * 本地搜索商品替换商品类别
     *
     * @param aiDetectResults
     * @return
     */
    private List<AiDetectResult> resolveProductMatches(List<AiDetectResult> aiDetectResults) {
        // Walks each result's candidates in order. Blank categories are skipped and kept;
        // candidates with no enabled product are collected for removal; the first matched
        // candidate gets its SdkProduct and the loop stops, leaving later candidates as they are.
        // Example: [A unknown, B enabled, C unknown] becomes [B with product, C]. A list left
        // empty gets a placeholder with empty category and confidence 0, so later get(0) calls
        // still find an element.
        for (AiDetectResult aiDetectResult : aiDetectResults) {
            List<AiProduct> aiProducts = aiDetectResult.getAiProducts();
            List<AiProduct> itemsToRemove = null;
            for (AiProduct aiProduct : aiProducts) {
                if (TextUtils.isEmpty(aiProduct.getCategory())) {
                    continue;
                }
                SdkProduct sdkProduct = ProductDao.getInstance()
                        .searchOne("barcode=? AND enable=?",
                                new String[]{aiProduct.getCategory(), "1"});
                if (sdkProduct == null) {
                    // The removal list is created only when the first unmatched candidate appears,
                    // and is sized to the candidate count.
                    if (ListUtil.isEmpty(itemsToRemove)) {
                        itemsToRemove = new ArrayList<>(aiProducts.size());
                    }
                    itemsToRemove.add(aiProduct);
                    continue;
                }
                aiProduct.setSdkProduct(sdkProduct);
                break;
            }
            // Removal happens after the loop because removing from aiProducts while the for-each
            // walks it would make the iterator throw ConcurrentModificationException.
            if (ListUtil.isNotEmpty(itemsToRemove)) {
                aiProducts.removeAll(itemsToRemove);
            }
            if (ListUtil.isEmpty(aiProducts)) {
                AiProduct aiProduct = new AiProduct();
                aiProduct.setOriginalCategory("");
                aiProduct.setCategory("");
                aiProduct.setConfidence(0F);
                aiProducts.add(aiProduct);
            }
        }
        return aiDetectResults;
    }

    //替换后给购物车中对应商品追加识别结果的匹配key
    private void appendAiMatchKey(AiDetectResult result, SdkProduct sdkProduct) {
        // After a replacement, the result's first match key is attached to the first cart line
        // whose barcode equals the new product's, so a later delete or redetect can undo that
        // line. A key already present is not added twice. A line without keys gets a new
        // PropertyMergeData holding just this key.
        if (result != null && sdkProduct != null && ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
            for (Product product : RamStatic.session.sellingData.products) {
                if (sdkProduct.getBarcode().equals(product.getSdkProduct().getBarcode())) {
                    if (product.getAiMatchKeys() != null) {
                        List<String> aiMatchKeys = product.getAiMatchKeys().getData();
                        if (!aiMatchKeys.contains(result.getAiProducts().get(0).getMatchKey())) {
                            aiMatchKeys.add(result.getAiProducts().get(0).getMatchKey());
                            product.getAiMatchKeys().setData(aiMatchKeys);
                        }
                    } else {
                        PropertyMergeData<String> aiMatchData = new PropertyMergeData<>();
                        aiMatchData.addInfo(result.getAiProducts().get(0).getMatchKey());
                        product.setAiMatchKeys(aiMatchData);
                    }
                    break;
                }
            }
        }
    }


    //逐个添加称重商品，每次取出第一个
    final void addWeightedProducts(List<Product> weightedProducts, List<AiDetectResult> weightedResults) {
        // Handles the head of both lists: detection is paused, the first result and product are
        // removed, and the product is added through the activity with a PickResultListener that
        // holds this view and the shortened lists. The two lists must stay aligned index by index.
        // A null or empty product list does nothing, but a non-empty one needs a non-empty result
        // list.
        if (ListUtil.isNotEmpty(weightedProducts)) {
            setDetectPaused(true);
            AiDetectResult result = weightedResults.remove(0);
            Product product = weightedProducts.remove(0);
            mainActivity.addProductWithCallback(product, -1, null, -1, 4, 0,
                    new PickResultListener(this, result, weightedProducts, weightedResults));
        }
    }


    /**
     * 清空识别UI结果 ，并移除结果
     */
    private void clearDetectResults() {
        // In self-sell mode only the boxes and currentResult are dropped and the cart is left
        // alone. Otherwise each result undoes one cart unit found by its match key: a line with
        // qty above 1 loses one unit and that key, except weighted lines while the scale is in
        // use, which are removed whole; a line with qty 1 or less is removed. continue resultLoop
        // limits each result to one key. Example: a line with qty 3 and keys [k1,k2,k3], cleared
        // by results k1 and k2, ends with qty 1 and keys [k3].
        if (AppSettings.enableSellSelf) {
            customLayout.removeAllViews();
            currentResult = null;
            return;
        } else {
            // With no results the method returns right after emptying the layout, before the
            // recalculation below.
            if (currentResult == null || !ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
                customLayout.removeAllViews();
                return;
            }
            resultLoop:
            for (AiDetectResult result : currentResult.getAiDetectResults()) {            //从购物车中删除商品要根据key来
                for (Product product : RamStatic.session.sellingData.products) {    //购物车的item
                    if (product.getAiMatchKeys() != null) {
                        for (String key : product.getAiMatchKeys().getData()) {   //商品item的匹配key数组
                            Logger2.debug("jcs---->key:" + key + "    product = " + product.getSdkProduct().getName());
                            if (result.getAiProducts().get(0).getMatchKey().equals(key)) {     //识别结果key在数组，从购物车移除
                                Logger2.debug("jcs---->key匹配成功，准备删除商品key：" + key);
                                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {         //商品数量大于1，减少一个
                                    if (product.getSdkProduct().isWeighting() && isWeightScaleEnabled()) {//称重商品直接删除product
                                        RamStatic.session.sellingData.products.remove(product);
                                    } else {
                                        product.setQty(product.getQty().subtract(BigDecimal.ONE));
                                        product.getAiMatchKeys().getData().remove(key);
                                    }
                                } else {                                                      //数量不大于1，直接删除product
                                    RamStatic.session.sellingData.products.remove(product);
                                }
                                continue resultLoop;                                          //处理下一个识别结果
                            }
                        }
                    }
                }
            }
            // The cart is recalculated once, after every result has been undone, rather than once
            // per line.
            RamStatic.session.recalculate();
            currentResult = null;

        }
        customLayout.removeAllViews();
    }


    /**
     * 删除某一个扫描结果
     *
     * @param result
     */
    private void deleteDetectResult(AiDetectResult result) {
        // A result that was matched to a product is cropped and uploaded, logged as a delete and
        // remembered in deleteResults, which onAiEvent type 3 later passes to saveAndMarkImage.
        // Every result is then removed from currentResult, reported to AiRegisterManager with a
        // null product, undone by one cart unit through its match key as in clearDetectResults,
        // and the boxes are redrawn.
        if (currentResult == null) {
            return;
        }
        // get(0) depends on each result carrying at least one candidate; resolveProductMatches
        // guarantees that on the AI path by adding a placeholder.
        AiProduct aiProduct = result.getAiProducts().get(0);
        // 对存在sdkProduct的结果进行计数
        if (aiProduct.getSdkProduct() != null) {
            String newPath = AiImageManager.cropAndUploadReplacement(
                    currentResult.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(),
                    aiProduct.getSdkProduct().getBarcode(), true, result);
            operateLog.deleteClick(aiProduct.getSdkProduct().getBarcode(), newPath);
            currentResult.getDeleteResults().add(result);
        }
        // 从当前识别结果移除
        currentResult.getAiDetectResults().remove(result);
        //回传删除结果，商品传入空
        AiRegisterManager.detectProduct(null, currentResult.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(), result, "delete_result");
        //从购物车中删除商品要根据key来
        productLoop:
        for (Product product : RamStatic.session.sellingData.products) {
            if (product.getAiMatchKeys() == null) {
                continue;
            }
            for (String key : product.getAiMatchKeys().getData()) {
                if (result.getAiProducts().get(0).getMatchKey().equals(key)) {
                    if (product.getQty().compareTo(BigDecimal.ONE) > 0) {//减少数量而不是删除
                        if (product.getSdkProduct().isWeighting() && isWeightScaleEnabled()) {
                            RamStatic.session.sellingData.products.remove(product);//称重商品直接删除product
                        } else {
                            product.setQty(product.getQty().subtract(BigDecimal.ONE));
                            product.getAiMatchKeys().getData().remove(key);
                        }
                    } else {
                        RamStatic.session.sellingData.products.remove(product);
                    }
                    RamStatic.session.recalculate();
                    break productLoop;
                }
            }
        }
        drawDetectBoxes();
    }

    private void refreshOverlayButtons() {
        // The overlay button shows only outside self-sell mode, and the label reads "detect" in
        // self-sell mode and "re-detect" otherwise.
        aicloudOverlayDetectLl.setVisibility(!AppSettings.enableSellSelf ? View.VISIBLE : View.GONE);
        detectTv.setText(mainActivity.getString(AppSettings.enableSellSelf ? R.string.aicloud_detect : R.string.aicloud_re_detect));
    }

    /**
     * 绘制扫描结果的识别框
     */
    final void drawDetectBoxes() {
        // Rebuilds every box from currentResult. Image coordinates are scaled by the ratio of the
        // camera view size to AiImageManager's default image size, and the preview offset is added
        // before scaling, so it is taken in image units. Example: with a default width of 1280 and
        // a view 640 wide, scaleWidth is 0.5, and a box at x 100 with offset 20 lands at (100 +
        // 20) * 0.5 = 60.
        customLayout.removeAllViews();
        //获取 CameraView 的宽高
        int cameraViewWidth = cameraView.getWidth();
        int cameraViewHeight = cameraView.getHeight();
        // 把识别图片坐标系映射到屏幕上显示的 cameraView 尺寸
        float scaleWidth = cameraViewWidth / (float) AiImageManager.defaultWidth;
        float scaleHeight = cameraViewHeight / (float) AiImageManager.defaultHeight;
        //预览区偏移
        Rect previewRect = ProductCameraHelper.INSTANCE.getPreviewRect();
        int startX = 0;
        int startY = 0;
        if (previewRect != null){
            startX = previewRect.left;
            startY = previewRect.top;
        }
        Logger2.debug("AiDetectView.....scaleWidth=" + scaleWidth + "....scaleHeight=" + scaleHeight);
        // The layout has already been emptied above, so no results leaves it both empty and
        // hidden.
        if (currentResult == null || !ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
            customLayout.setVisibility(GONE);
            return;
        }
        customLayout.setVisibility(VISIBLE);
        for (int i = 0; i < currentResult.getAiDetectResults().size(); i++) {
            AiDetectResult result = currentResult.getAiDetectResults().get(i);
            // 获取每个识别框的坐标、宽度和高度
            AiLocation location = result.getLocation();
            int x = (int) ((location.getX() + startX) * scaleWidth);
            int y = (int) ((location.getY() + startY ) * scaleHeight);
            int width = (int) (location.getWidth() * scaleWidth);
            int height = (int) (location.getHeight() * scaleHeight);
            //绘制灰色提示信息在图表上
            if (i == 0) {
                addReplaceNotice(x, y);
            } else if (i == 1) {
                addDeleteNotice(x, y);
            }
            Logger2.debug("aiDetect.....开始绘制视图x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
            // 创建矩形框
            RelativeLayout boxRelayout = new RelativeLayout(mainActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(x, y, 0, 0);
            boxRelayout.setLayoutParams(layoutParams);
            // A candidate at or below the recognizer threshold draws an orange box. A replaced
            // result is set to confidence 100 in applyReplacement, so it switches to the normal
            // style after the redraw.
            if (result.getAiProducts().get(0) != null && result.getAiProducts().get(0).getConfidence() <= FoodRecognizer.Companion.getThreshold()) {
                boxRelayout.setBackground(getResources().getDrawable(R.drawable.aicloud_bg_shape_orange));
            } else {
                boxRelayout.setBackground(getResources().getDrawable(R.drawable.aicloud_bg_shape));
            }
            // 创建名称标签，并添加到矩形框中
            addNameLabel(result, boxRelayout);
            // 在矩形框中心添加替换图标
            final View replaceIcon = new ImageView(mainActivity);
            replaceIcon.setBackground(getResources().getDrawable(R.drawable.aicloud_replace_icon));
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimenPx(mainActivity, R.dimen.replace_icon_width), ResourceUtil.getDimenPx(mainActivity, R.dimen.replace_icon_width));
            iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            replaceIcon.setLayoutParams(iconLayoutParams);

            boxRelayout.addView(replaceIcon);

            // 设置点击事件
            boxRelayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fast-click guard drops double taps. Pausing before the popup opens keeps
                    // a new auto scan from replacing the boxes while the user chooses.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    setDetectPaused(true);
                    showReplaceOptions(result, v);
                }

            });

            // 设置长按事件
            boxRelayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press deletes with no confirmation and returns true, so the click
                    // listener does not also fire.
                    setDetectPaused(true);
                    deleteDetectResult(result);
                    return true;
                }
            });
            customLayout.addView(boxRelayout);
        }
    }

    /**
     * 在指定的识别框中添加名称标签视图。
     *
     * @param result      当前的识别结果，包含商品信息和置信度。
     * @param relayout 要添加名称标签的识别框布局。
     *                    名称标签将显示商品名称及其价格。
     */
    private void addNameLabel(AiDetectResult result, RelativeLayout relayout) {
        // Builds the label as the name followed by the price. The name spans [0, name length) and
        // the price spans from there to the end. Example: a 3-character name and a 5-character
        // price text give spans 0..3 and 3..8. An unknown product has no price text, so the price
        // spans cover an empty range. White text is used on the orange low-confidence style and
        // black otherwise.
        RelativeLayout nameRelayout = new RelativeLayout(mainActivity);
        // 设置布局参数
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameRelayout.setLayoutParams(nameParams);
        boolean isLowConf = result.getAiProducts().get(0).getConfidence() <= FoodRecognizer.Companion.getThreshold();
        if (isLowConf) {
            nameRelayout.setBackground(getResources().getDrawable(R.drawable.aicloud_tv_shape_orange));
        } else {
            nameRelayout.setBackground(getResources().getDrawable(R.drawable.aicloud_tv_shape));
        }
        // 在矩形框左上角添加名称标签
        TextView nameTv = new TextView(mainActivity);
        nameTv.setMaxLines(2);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);

        SdkProduct sdkProduct = result.getAiProducts().get(0).getSdkProduct();
        String name = "";
        String priceSpan = "";
        String text = "";
        if (sdkProduct != null) {
            name = sdkProduct.getName();
            priceSpan = DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice());
            text = name + priceSpan;
        } else {
            name = mainActivity.getString(R.string.unknown_product);
            text = name;
        }
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(getResources().getColor(isLowConf ? R.color.white : R.color.black));
        RelativeSizeSpan nameSizeSpan = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(getResources().getColor(isLowConf ? R.color.white : R.color.aicloud_item_text_color));
        RelativeSizeSpan priceSizeSpan = new RelativeSizeSpan(1.0f);
        ss.setSpan(nameColorSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(nameSizeSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(priceColorSpan, name.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(priceSizeSpan, name.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameTv.setMovementMethod(LinkMovementMethod.getInstance());
        nameTv.setText(ss);
        nameRelayout.addView(nameTv);
        relayout.addView(nameRelayout);
    }

    /**
     * Holds only the most recent delete hint; each redraw inflates a new one and overwrites the
     * field.
     */
    private View deleteNoticeView;

    /**
     * Inflating with a null parent drops any layout params from the XML, so wrap-content params
     * are built here. The hint sits 50 px above the box top, and inserting at index 0 puts it
     * under the boxes drawn later.
     */
    private void addDeleteNotice(int x, int y) {
        deleteNoticeView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_aicloud_notice, null);
        TextView tv = deleteNoticeView.findViewById(R.id.notice_tv);
        tv.setText(mainActivity.getResources().getString(R.string.aicloud_notice_delete));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y - 50, 0, 0);
        deleteNoticeView.setLayoutParams(layoutParams);
        customLayout.addView(deleteNoticeView, 0);
    }

    private View replaceNoticeView;

    /**
     * Same placement as addDeleteNotice: 50 px above the first box, inserted at index 0.
     */
    private void addReplaceNotice(int x, int y) {
        replaceNoticeView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_aicloud_notice, null);
        TextView tv = replaceNoticeView.findViewById(R.id.notice_tv);
        tv.setText(mainActivity.getResources().getString(R.string.aicloud_notice_replace));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y - 50, 0, 0);
        replaceNoticeView.setLayoutParams(layoutParams);
        customLayout.addView(replaceNoticeView, 0);
    }

    //根据置信度过滤识别结果，并匹配本地启用的商品
    private List<AiDetectResult> filterByConfidence(List<AiDetectResult> aiDetectResults) {
        // Used on the compute-stick path. A result stays only if its first candidate reaches
        // AiImageManager's threshold and maps to an enabled product, which is then attached. An
        // unknown barcode also triggers a status toast and AiProductSync.registerProduct. Results
        // below the threshold or with a null candidate list are dropped. Removal is deferred to
        // the end for the same iterator reason as in resolveProductMatches.
        List<AiDetectResult> itemsToRemove = new ArrayList<>();
        for (AiDetectResult result : aiDetectResults) {
            if (result.getAiProducts() != null) {
                AiProduct aiProduct = result.getAiProducts().get(0);
                if (aiProduct.getConfidence() >= AiImageManager.getThreshold()) {
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=? AND enable=?", new String[]{aiProduct.getCategory(), "1"});
                    if (sdkProduct == null) {
                        itemsToRemove.add(result);
                        showBarcodeStatus(aiProduct.getCategory());
                        AiProductSync.registerProduct(aiProduct);
                        continue;
                    }
                    result.getAiProducts().get(0).setSdkProduct(sdkProduct);
                } else {
                    itemsToRemove.add(result);
                }
            } else {
                itemsToRemove.add(result);
            }
        }
        aiDetectResults.removeAll(itemsToRemove);
        return aiDetectResults;
    }

    /**
     * 初始化识别：AI 模式下初始化识别引擎，否则连接计算棒
     */
    private void initRecognizer() {
        // In any AI mode the recognition manager is initialized with the stored config. On success
        // a pending update flag is cleared and a model check runs; otherwise an empty image-id
        // list triggers a study-data download and a non-empty one a model check. A ready model is
        // applied on the view's thread, and errors show a dialog. Any other mode goes to
        // initCalcRods.
        if (AiImageManager.isAnyAiMode()) {
            StorageConfig storage = AiImageManager.getStorageConfig();
            AiRecognitionManager.INSTANCE.initialize(getContext(), storage, true, new CommonAiListener() {
                @Override
                public void success() {
                    if (storage instanceof StorageConfig) {
                        AiRecognizerApi.Companion companion = AiRecognizerApi.Companion;
                        if (companion.getUpdating()) {
                            companion.setUpdating(false);
                            ModelUpdateHelper.checkModelUpdate(mainActivity, storage);
                        } else {
                            //库里有数据就去请求模型，没有就去请求学习列表
                            AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
                            if (recognitionManager.getV4BaseRecognition() != null) {
                                if (ListUtil.isEmpty(recognitionManager.getV4BaseRecognition().getImageIds())) {
                                    StudySyncManager.downloadAndExtractStudyData(storage);
                                } else {
                                    ModelUpdateHelper.checkModelUpdate(mainActivity, storage);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onModelReady(@NonNull ModelDescriptor modelDescriptor) {
                    // post moves the model update onto the view's thread before ModelUpdateHelper
                    // gets the activity.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ModelUpdateHelper.updateModel(mainActivity, modelDescriptor, true, null);
                        }
                    });
                }

                @Override
                public void error(@Nullable String msg) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment.withMessage(msg).showInActivity(mainActivity);
                        }
                    });
                }
            });
        } else {
            initCalcRods();
        }
    }

    /**
     * In compute-stick mode the model info is shown and a connection is started, with
     * connectionCallback receiving the outcome. In any other mode the info line is hidden and
     * nothing connects.
     */
    private void initCalcRods() {
        if (AiImageManager.isCalcRodsMode()) {
            modelTimeTv.setText(AiCalculateRodsDao.getInstance().getModelInfoText());
            modelTimeTv.setVisibility(VISIBLE);
            CalcRodsUsbClient.getInstance().connect(connectionCallback);
            return;
        }
        modelTimeTv.setVisibility(GONE);
        Logger2.debug("jcs---->未设置使用计算棒");
    }

    /**
     * Converts the nanoTime difference to milliseconds; anything under 2000 counts as recent.
     * Example: a commit 1.5 s ago gives 1500, which returns true and blocks the detect buttons.
     */
    private boolean isCheckoutCommitRecent() {
        long elapsedMs = (System.nanoTime() - lastCommitNanos) / 1_000_000;
        Logger2.debug("jcs---->isCheckoutCommit = " + elapsedMs);
        return elapsedMs < 2000;
    }

    /**
     * This is a fixed window, not a sliding one: only a call that passes resets the time. Example:
     * a pass at 0 ms, a call at 2500 ms rejected, a call at 3100 ms passes and starts a new
     * window.
     */
    private boolean isThrottled() {
        if (System.currentTimeMillis() - lastThrottleTime < 3000) {
            return true;
        }
        lastThrottleTime =
                System.currentTimeMillis();
        return false;
    }

    /**
     * 排期检测任务
     *
     * @param delay
     */
    private void scheduleCheck(long delay) {
        // Removing first keeps at most one checkTask queued on aicloudTopRl, so rescheduling moves
        // the check instead of adding a second one.
        aicloudTopRl.removeCallbacks(checkTask);
        aicloudTopRl.postDelayed(checkTask, delay);
    }

    //显示识别数据加载进度
    private synchronized void showLoadingProgress() {
        // Acts only while the food-bake recognition reports that it is updating and no progress
        // view exists. Success clears that updating flag and error does not. Both callbacks switch
        // to the UI thread, remove the view and set progressView back to null.
        AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
        if (recognitionManager.getFoodBakeRecognition() != null && recognitionManager.getFoodBakeRecognition().isUpdating() && progressView == null) {
            content_rl.setVisibility(View.VISIBLE);
            content_rl.removeAllViews();
            AiDataLoadingView loadingView = (AiDataLoadingView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_ai_progress, null);
            progressView = loadingView;
            loadingView.start(loadingView, new ResultCallback() {
                @Override
                public void error(String msg) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.showToast(msg);
                            content_rl.removeAllViews();
                            content_rl.setVisibility(View.GONE);
                            progressView.stop();
                            progressView = null;
                        }
                    });
                }

                @Override
                public void success() {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.showToastRes(R.string.sync_success);
                            content_rl.removeAllViews();
                            content_rl.setVisibility(View.GONE);
                            AiRecognitionManager.INSTANCE.getFoodBakeRecognition().setUpdating(false);
                            progressView.stop();
                            progressView = null;
                        }
                    });
                }
            });
            content_rl.addView(progressView);
        }
    }

    //保存操作记录
    private void saveOperateLog(String fileName, FoodBakeAiResult result, AiOperateLog operateLog) {
        // Fills the log from the session and the result: the raw boxes and mark XML as JSON, the
        // barcodes of matched results only, with totalDetectNum as their count, and time elapsed
        // since startTime. totalNum uses intValue, which truncates a fractional cart quantity, so
        // 2.75 is stored as 2.
        operateLog.setTicketUid(RamStatic.session.ticketUid);
        operateLog.setCashierUid(RamStatic.cashierUid());
        String JsonString = JsonUtil.getGson().toJson(result.getFoodBakeAiResponse().getRecBoxes());
        Logger2.debug("jcs----->resultJson = " + JsonString);
        operateLog.setResultJson(JsonString);
        AiMarkXml aiMarkXml = AiImageManager.buildMarkXml(result);
        String markJson = JsonUtil.getGson().toJson(aiMarkXml);
        Logger2.debug("jcs----->MarkJson = " + markJson);
        operateLog.setMarkJson(markJson);
        List<String> detectResult = new ArrayList<>();
        int totalNum = 0;
        if (ListUtil.isNotEmpty(result.getAiDetectResults())) {
            for (AiDetectResult detectResult1 : result.getAiDetectResults()) {
                if (ListUtil.isNotEmpty(detectResult1.getAiProducts())) {
                    if (detectResult1.getAiProducts().get(0).getSdkProduct() != null) {
                        detectResult.add(detectResult1.getAiProducts().get(0).getSdkProduct().getBarcode());
                        totalNum += 1;
                    }
                }
            }
        }
        operateLog.setDetectResult(detectResult);
        operateLog.setTotalTime(System.currentTimeMillis() - startTime);
        operateLog.setTotalDetectNum(totalNum);
        operateLog.setTotalNum(RamStatic.session.sellingData.totalQty.intValue());
        operateLog.setPictureId(fileName);
        AiOperateLogTable.getInstance().insertLog(operateLog);
    }

    /**
     * Implemented by the host; isAi is passed as true by both callers in this class.
     */
    public interface AddProductListener {
        void onAddProduct(boolean isAi);
    }

    /**
     * Only compute-stick mode holds a USB connection to close.
     */
    private void disconnectCalcRods() {
        if (AiImageManager.isCalcRodsMode()) {
            CalcRodsUsbClient.getInstance().disconnect();
        }
    }

    /**
     * The order matters: pending tasks are removed so none of them runs against the views nulled
     * below, destroyed is set so the statistics callback and type-7 events stop, and the bus is
     * unregistered before customLayout and cameraView are set to null.
     */
    public void onDetach() {
        if (progressView != null) {
            progressView.stop();
        }
        // 移除待执行的自动识别任务
        aicloudTopRl.removeCallbacks(autoIdentifyTask);
        aicloudTopRl.removeCallbacks(checkTask);
        destroyed = true;
        stopCamera();
        BusProvider.getInstance().unregister(this);
        customLayout = null;
        cameraView = null;
        disconnectCalcRods();
    }

    /**
     * Undoes one cart unit for the result's key, and the method returns after the first match. The
     * weighted check comes first here: with the scale in use, a weighted line is removed whole
     * whatever its qty. Otherwise qty above 1 loses one unit and the key, and a line with qty 1 or
     * less is removed. The cart is not recalculated here; applyReplacement does that.
     */
    private void removeProductForResult(AiDetectResult result) {
        if (result == null || !ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
            return;
        }
        //从购物车中删除商品要根据key来
        for (Product product : RamStatic.session.sellingData.products) {
            if (product.getAiMatchKeys() == null) {
                continue;
            }
            for (String key : product.getAiMatchKeys().getData()) {
                if (result.getAiProducts().get(0).getMatchKey().equals(key)) {
                    if (isWeightScaleEnabled() && product.getSdkProduct().isWeighting()) {
                        RamStatic.session.sellingData.products.remove(product);
                        return;
                    } else if (product.getQty().compareTo(BigDecimal.ONE) > 0) {//减少数量而不是删除
                        product.setQty(product.getQty().subtract(BigDecimal.ONE));
                        product.getAiMatchKeys().getData().remove(key);
                        return;
                    } else {
                        RamStatic.session.sellingData.products.remove(product);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 移除某个商品所对应的识别结果
     *
     * @param product
     */
    public void removeResultForProduct(Product product) {
        // Acts only in special mode. The first result whose product barcode equals the given
        // product's is removed, and break ends the loop before the iterator can touch the changed
        // list. The boxes are redrawn even when nothing matched.
        if (AiImageManager.isSpecialMode()) {
            if (currentResult != null && ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
                for (AiDetectResult result : currentResult.getAiDetectResults()) {
                    if (result.getAiProducts().get(0).getSdkProduct() != null) {
                        //如果相等，就从currentResult中删除
                        if (product.getSdkProduct().getBarcode().equals(result.getAiProducts().get(0).getSdkProduct().getBarcode())) {
                            currentResult.getAiDetectResults().remove(result);
                            break;
                        }
                    }
                }
            }
            drawDetectBoxes();
        }
    }

    /**
     * 读取秤重量生成称重商品，无重量或重量异常时返回 null
     */
    public synchronized Product applyScaleWeight(Product product) {
        // Reads the session's scale weight and subtracts tare when tare deduction is on and the
        // product does not take its weight in detail. A null weight or a negative result shows the
        // scale error; exactly zero shows "no data". Each of those returns null. Example: 0.350
        // with tare 0.020 gives 0.330; a reading of 0.020 with tare 0.020 gives 0 and returns
        // null.
        BigDecimal scaleWeight = RamStatic.session.sellingData.scaleWeight;
        if (scaleWeight == null) {
            mainActivity.showToastRes(R.string.error_scale_data);
            return null;
        }
        if (AppSettings.enableTareDeduction && !product.isGetWeightInDetail()) {
            scaleWeight = scaleWeight.subtract(RamStatic.session.getTareWeight());
        }
        if (scaleWeight.signum() == 0) {
            mainActivity.showToastRes(R.string.no_scale_data);
            return null;
        }
        if (scaleWeight.signum() < 0) {
            mainActivity.showToastRes(R.string.error_scale_data);
            return null;
        }
        return ScaleBarcodeUtil.applyQtyWithBaseUnit(product, scaleWeight);
    }

    //替换商品
    private void applyReplacement(AiDetectResult result, Product product) {
        // When enableReceiptTax is on and a current result exists, the new barcode and image are
        // registered first. If the old result had a product, the box is cropped and uploaded and
        // logged as a replace from the old barcode to the new one. Then one unit of the old item
        // is undone, the new line is added, the key is attached, the result is rewritten, and the
        // cart is recalculated.
        SdkProduct sdkProduct = product.getSdkProduct();
        // 注册替换后的商品图
        if (AppSettings.enableReceiptTax && !TextUtils.isEmpty(sdkProduct.getBarcode()) && currentResult != null) {
            AiRegisterManager.detectProduct(sdkProduct, currentResult.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(), result, "modify_result");
        }
        mainActivity.showToastRes(R.string.aicloud_replace_success);
        if (result.getAiProducts().get(0).getSdkProduct() != null && currentResult != null) {
            String newPath = AiImageManager.cropAndUploadReplacement(currentResult.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(),
                    sdkProduct.getBarcode(), false, result);
            operateLog.replaceClick(result.getAiProducts().get(0).getSdkProduct().getBarcode(), sdkProduct.getBarcode(), newPath);
        }
        // Undoing the old line before attaching the key means that, if old and new share a line,
        // the key is removed and then added back instead of being duplicated.
        removeProductForResult(result);
        RamStatic.session.sellingData.products.add(product);
        // appendAiMatchKey picks the first cart line with this barcode, which can be an older line
        // and not the one just added.
        appendAiMatchKey(result, sdkProduct);
        //替换商品
        if (currentResult != null && ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
            for (AiDetectResult detectResult : currentResult.getAiDetectResults()) {
                if (result.equals(detectResult)) {
                    detectResult.getAiProducts().get(0).setCategory(sdkProduct.getBarcode());
                    detectResult.getAiProducts().get(0).setSdkProduct(sdkProduct);
                    // Confidence 100 lifts the rewritten result above the threshold, so
                    // drawDetectBoxes draws it in the normal style.
                    detectResult.getAiProducts().get(0).setConfidence(100F);
                    drawDetectBoxes();
                    break;
                }
            }
        }
        RamStatic.session.recalculate();
    }

    public boolean isDetecting() {
        return identifying;
    }

    /**
     * The field is set at once on the calling thread, while the loading view change is posted to
     * loadingLl, so background callbacks can call this directly.
     */
    private void setIdentifing(boolean identifying) {
        this.identifying = identifying;
        loadingLl.post(new Runnable() {
            @Override
            public void run() {
                loadingLl.setVisibility(identifying ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Stores the flag and swaps the menu icon; saving the setting and refreshing the list are left
     * to the caller.
     */
    private void setQuickPopShow(boolean quickPopShow) {
        this.quickPopShow = quickPopShow;
        aicloudMenu.setBackground(getResources().getDrawable(quickPopShow ? R.drawable.ai_bottom_menu_close : R.drawable.ai_bottom_menu));
    }

    /**
     * When the help line setting is on, one bordered box is drawn at the rect that AiImageManager
     * computes for this view's size. Width and height are right - left and bottom - top. A null
     * rect leaves the area emptied and its visibility unchanged.
     */
    private void updateDetectArea() {
        if (settings.AppSettings.isIdentifyAreaHelpLine()) {
            detect_area_rl.removeAllViews();
            Rect rect = AiImageManager.computePreviewRect(detect_area_rl.getWidth(), detect_area_rl.getHeight());
            if (rect != null) {
                RelativeLayout outRl = new RelativeLayout(mainActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
                layoutParams.setMargins(rect.left, rect.top, 0, 0);
                outRl.setLayoutParams(layoutParams);
                outRl.addView(LayoutInflater.from(mainActivity).inflate(R.layout.aicloud_detect_area_bord, null));
                detect_area_rl.addView(outRl);
                detect_area_rl.setVisibility(View.VISIBLE);
            }
        } else {
            detect_area_rl.setVisibility(GONE);
        }
    }

    /**
     * 显示替换商品页面
     */
    private void showReplaceFragment(AiDetectResult result) {
        // The barcode falls back to an empty string when the result has no matched product.
        String barcode = result != null && ListUtil.isNotEmpty(result.getAiProducts()) && result.getAiProducts().get(0).getSdkProduct() != null ? result.getAiProducts().get(0).getSdkProduct().getBarcode() : "";
        byte[] picture = null;
        if (result != null && currentResult != null) {
            // 裁剪识别框区域作为替换页面的图片
            Bitmap bitmap = currentResult.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap();
            // The crop is clamped to the bitmap before cutting. Example: a box from x -12 to right
            // 1300 in a 1280-wide bitmap is cut as 0..1280. Any failure is logged and picture
            // stays null, so the fragment opens without an image. try-with-resources closes the
            // stream.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                AiLocation location = result.getLocation();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int x = (int) location.getX(), y = (int) location.getY(), right = (int) location
                        .getRight(), bottom = (int) location.getBottom();
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                right = right > bitmapWidth ? bitmapWidth : right;
                bottom = bottom > bitmapHeight ? bitmapHeight : bottom;
                Logger2.debug("jcs----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                Rect rect = new Rect(x, y, right, bottom);
                Bitmap croppedBitmap = ImagePathUtil.cropBitmap(rect, bitmap);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                picture = baos.toByteArray();
            } catch (Exception e) {
                AppLogger.getInstance().logMessage("showReplaceFragment：" + e.toString());
            }
        }
        final AiReplaceProductFragment replaceProductFragment = AiReplaceProductFragment.newInstance(barcode, picture);
        replaceProductFragment.setPickListener(new AiReplaceProductFragment.ProductPickListener() {
            @Override
            public void onPick(SdkProduct sdkProduct) {
                if (sdkProduct != null) {
                    // Quantity is 1, or the scale weight when a reading exists, the scale is in
                    // use and the picked product is weighted.
                    BigDecimal qty = BigDecimal.ONE;
                    if (RamStatic.session.sellingData.scaleWeight != null) {
                        if ((isWeightScaleEnabled()) && sdkProduct.isWeighting()) {//商品是称重商品
                            qty = RamStatic.session.sellingData.scaleWeight;
                        }
                    }
                    Product product = new Product(sdkProduct, qty);
                    replaceOrAddProduct(result, product);
                }
                selectingReplacement = false;
            }

            @Override
            public void onClose() {
                selectingReplacement = false;
            }
        });
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_content_ll, replaceProductFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置暂停或开始扫描
     *
     * @param pause
     */
    public void setDetectPaused(boolean pause) {
        // Only the flag and its indicator change. A scan already in flight is not cancelled; its
        // result is dropped when handleRecognitionResult or the compute-stick callback reads the
        // flag.
        this.autoIdentifyStopped = pause;
        detectStateDot.setActivated(pause);
        detectStateTv.setText(pause ? R.string.detect_paused : R.string.deteting);
    }

    /**
     * Gathers products from one of two sources, and only while the quick area is on. With
     * enableCouponUse the comma-separated barcodes from settings are looked up and missing ones
     * skipped; otherwise up to "6" stored recommendations under emptyBarcode map to enabled
     * products. The list is hidden when nothing is found.
     */
    public void refreshRecommendations() {
        final List<SdkProduct> recommendProducts = new ArrayList<>();
        // This local shadows the field. It only tells the adapter whether the leading NO_ID
        // placeholder was inserted, and it stays false on the recommendation-table path.
        boolean quickPopShow = false;
        if (this.quickPopShow) {
            if (AppSettings.enableCouponUse) {
                String productList = settings.AppSettings.getCustomQuickProducts();
                if (StringUtil2.hasText(productList)) {
                    String[] barcodes = productList.split(",");
                    for (String barcode : barcodes) {
                        SdkProduct product = ProductDao.getInstance().getByBarcode(barcode);
                        if (product != null) {
                            recommendProducts.add(product);
                        }
                    }
                }
                if (recommendProducts.size() <= maxRecommendCount) {
                    quickPopShow = true;
                    recommendProducts.add(0, new SdkProduct(PopProductAdapter.NO_ID));
                }
            } else {
                AiRecommendTable recommendTable = AiRecommendTable.getInstance();
                List<AiRecommend> recommends = recommendTable.queryRecommends("barcode=?", new String[]{emptyBarcode}, "6");
                if (ListUtil.isNotEmpty(recommends)) {
                    for (AiRecommend recommend : recommends) {
                        Logger2.debug("推荐的商品=" + recommend.getName() + "," + "条码=" + recommend.getReplaceBarcode() + "," +
                                "推荐过的次数=" + recommend.getReplaceCount());
                        List<SdkProduct> list = ProductDao.getInstance().queryProducts("barcode=? AND enable=?", new String[]{recommend.getReplaceBarcode(), "1"});
                        if (ListUtil.isNotEmpty(list)) {
                            recommendProducts.addAll(list);
                        }
                    }
                }
            }
        }
        final boolean finalQuickPopShow = quickPopShow;
        if (ListUtil.isNotEmpty(recommendProducts)) {
            listview.setAdapter(new PopProductAdapter(mainActivity, recommendProducts, finalQuickPopShow));
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    SdkProduct sdkProduct = recommendProducts.get(position);
                    // The field is read here at click time, not the local captured when the list
                    // was built.
                    if (AiDetectView.this.quickPopShow) {
                        //收集用户点击的替换商品
                        AiRecommendTable.getInstance().saveRecommend(new AiRecommend(sdkProduct.getName(), emptyBarcode,
                                sdkProduct.getBarcode(), 1));
                    }
                    // The NO_ID placeholder opens product search. A weighted product needs a
                    // positive scale weight; a real product is posted on the bus as a type-6
                    // ProductSelectedEvent with quantity 1.
                    if (sdkProduct.getUid() != PopProductAdapter.NO_ID) {
                        if (sdkProduct.isWeighting()) {
                            if (RamStatic.session.sellingData.scaleWeight == null || RamStatic.session.sellingData.scaleWeight.compareTo(BigDecimal.ZERO) <= 0) {
                                mainActivity.showToast("电子秤无重量");
                                return;
                            }
                        }
                        ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
                        productSelectedEvent.setType(6);
                        productSelectedEvent.setProduct(new Product(sdkProduct, BigDecimal.ONE));
                        BusProvider.getInstance().post(productSelectedEvent);
                    } else {
                        Intent intent = new Intent(mainActivity, ProductSearchActivity.class);
                        intent.putExtra("from_type", 1);
                        mainActivity.startActivity(intent);
                    }
                }
            });
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // When the placeholder exists it sits at position 0, and long-pressing it is
                    // consumed without a dialog.
                    if (AppSettings.enableCouponUse && finalQuickPopShow) {
                        if (position == 0) {
                            return true;
                        }
                    }
                    WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(R.string.aicloud_confirm_delete);
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onResult(Intent result) {
                            // The delete runs from onResult; onConfirmed and onCancelled do
                            // nothing. The barcode is removed from the comma list, for example
                            // "A,B,C" without B becomes "A,C", and the trailing comma left by the
                            // loop is dropped before saving. On the table path the stored
                            // recommendation is deleted. The list is rebuilt either way.
                            SdkProduct sdkProduct = recommendProducts.get(position);
                            if (AppSettings.enableCouponUse) {
                                String productList = settings.AppSettings.getCustomQuickProducts();
                                if (StringUtil2.hasText(productList)) {
                                    StringBuffer sb = new StringBuffer();
                                    String[] barcodes = productList.split(",");
                                    for (String barcode : barcodes) {
                                        if (!sdkProduct.getBarcode().equals(barcode)) {
                                            sb.append(barcode);
                                            sb.append(",");
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        sb.deleteCharAt(sb.length() - 1);
                                    }
                                    settings.AppSettings.setCustomQuickProducts(sb.toString());
                                }
                            } else {
                                AiRecommendTable.getInstance().deleteRecommend(new AiRecommend(sdkProduct.getName(), emptyBarcode,
                                        sdkProduct.getBarcode(), 1));
                            }
                            refreshRecommendations();
                        }
                    });
                    fragment.showInActivity(mainActivity);
                    return true;
                }
            });
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * A null result offers to add a product by hand. Otherwise the result's candidate barcodes are
     * looked up without an enable filter and shown in a popup with an "all products" entry. With
     * no candidates found, a toast is shown and the full replacement fragment opens directly.
     */
    public void showReplaceOptions(AiDetectResult result, View view) {
        if (result == null) {
            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(R.string.is_not_identified);
            fragment.setOkText(mainActivity.getString(R.string.add_product));
            fragment.setCancelText(mainActivity.getString(R.string.cancel));
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed() {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onResult(Intent result) {
                    addProductListener.onAddProduct(true);
                }
            });
            fragment.showInActivity(mainActivity);
            return;
        }
        selectingReplacement = true;
        recommendProducts = null;
        List<AiProduct> recommendations = result.getCandidateProducts();
        if (ListUtil.isNotEmpty(recommendations)) {
            recommendProducts = new ArrayList<>(recommendations.size());
            for (AiProduct aiProduct : recommendations) {
                if (!TextUtils.isEmpty(aiProduct.getCategory())) {
                    List<SdkProduct> sdkProducts = ProductDao.getInstance()
                            .queryProducts("barcode=?", new String[]{aiProduct.getCategory()});
                    recommendProducts.addAll(sdkProducts);
                }
            }
        }
        // recommendProducts is a field. It is cleared above, so only this result's candidates
        // can be shown.
        if (ListUtil.isNotEmpty(recommendProducts)) {
            View contentView = LayoutInflater.from(mainActivity).inflate(R.layout.ai_recommend_popwindow, null);
            float width = getResources().getDimension(R.dimen.recommend_pop_window_width);
            PopupWindow popupWindow = new PopupWindow(contentView, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listView = contentView.findViewById(R.id.pop_recommend_ls);
            TextView textView = contentView.findViewById(R.id.all_tv);
            listView.setItemsCanFocus(false);

            listView.setAdapter(new ProductAdapter2(mainActivity, recommendProducts));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (ClickGuard.isFastClick("recommendPopwindow")) {
                        return;
                    }
                    popupWindow.dismiss();
                    // Quantity is the scale weight for a weighted product when a reading exists,
                    // otherwise 1.
                    if (ListUtil.isNotEmpty(recommendProducts)) {
                        SdkProduct sdkProduct = recommendProducts.get(i);
                        if (sdkProduct != null) {
                            BigDecimal qty = BigDecimal.ONE;
                            if (RamStatic.session.sellingData.scaleWeight != null) {
                                if (sdkProduct.isWeighting()) {//商品是称重商品
                                    qty = RamStatic.session.sellingData.scaleWeight;
                                }
                            }
                            Product product = new Product(sdkProduct, qty);
                            replaceOrAddProduct(result, product);
                        }
                    }
                    selectingReplacement = false;
                }
            });
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick("recommendPopwindow")) {
                        return;
                    }
                    popupWindow.dismiss();
                    AppLogger.getInstance().logMessage("识别推荐结果点击全部商品");
                    // dismiss above runs the dismiss listener, which clears the flag, so it is set
                    // again here while the full replacement page is open.
                    selectingReplacement = true;
                    showReplaceFragment(result);
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    selectingReplacement = false;
                }
            });
            // Touchable plus outside-touchable lets a tap outside close the popup. Non-focusable
            // leaves input focus with the activity window. Clipping is off so the popup can be
            // placed partly off the anchor's bounds.
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(false);
            popupWindow.update();
            int[] llCoord = new int[2];
            view.getLocationOnScreen(llCoord);
            // 计算原始高度
            int originalHeight = (int) (getResources().getDimension(R.dimen.recommend_pop_item_height) * (recommendProducts.size() + 1));
            // 屏幕高度
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // 视图下方的可用高度，超出部分向上偏移
            int maxHeight = screenHeight - llCoord[1];
            // The popup is drawn 50 px below the tapped box top and moved up by any overflow.
            // Example: item height 60 and 4 products give 60 * 5 = 300; a tap at y 900 on a
            // 1080-high screen leaves 180, overflow 120, so y = 950 - 120 = 830. x is shifted 20
            // px to the right.
            int difference = originalHeight - maxHeight;
            int y = llCoord[1] + 50;
            if (difference > 0) {
                y = y - difference;
            }
            popupWindow.showAtLocation(mainActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, llCoord[0] + 20, y);
            return;
        }
        mainActivity.showToastRes(R.string.aicloud_choose_replace_product);
        AppLogger.getInstance().logMessage("直接跳转搜索替换页面");
        showReplaceFragment(result);
    }

    /**
     * 替换识别结果对应的商品，条码匹配到多个商品时先打开选择页面
     *
     * @param aiDetectResult
     * @param product
     */
    public synchronized void replaceOrAddProduct(AiDetectResult aiDetectResult, Product product) {
        // A null result or too little stock stops here. The lookup key and match type come from
        // attribute5 (normalized, type 5) when present; otherwise the first barcode part with type
        // 1 when enableEcho is on and it contains "-"; otherwise type 4. More than one match opens
        // a picker, passed type 2 when attribute5 was used, and only a confirmed pick is applied.
        // The cursor is closed on both branches.
        if (aiDetectResult == null) {
            return;
        }
        if (!RamStatic.session.hasEnoughStock(product)) {
            mainActivity.showToastRes(R.string.stock_not_enough);
            return;
        }

        String firstPartBarcode;
        int matchType;

        SdkProduct sdkProduct = product.getSdkProduct();
        firstPartBarcode = sdkProduct.getFirstPartBarcode();

        String productAttribute5 = sdkProduct.getAttribute5();
        Cursor productCursor;
        if (!TextUtils.isEmpty(productAttribute5)) {
            productAttribute5 = StringUtil2.normalize(productAttribute5);
            matchType = 5;
            productCursor = ProductDao.getInstance().queryCategoryCursorSimple(productAttribute5, 5, RamStatic.session.mode);
        } else if (AppSettings.enableEcho && firstPartBarcode.contains("-")) {
            matchType = 1;
            productCursor = ProductDao.getInstance().queryCategoryCursorSimple(firstPartBarcode, matchType, RamStatic.session.mode);
        } else {
            matchType = 4;
            productCursor = ProductDao.getInstance().queryCategoryCursorSimple(firstPartBarcode, matchType, RamStatic.session.mode);
        }

        if (productCursor != null) {
            if (productCursor.getCount() > 1) {
                List<SdkProduct> productList = ProductDao.getInstance().readAllProducts(productCursor, true);
                final BaseFragment selectFragment = AiProductSelectFragment.newInstance(!TextUtils.isEmpty(productAttribute5) ? 2 : matchType, firstPartBarcode, productList);
                selectFragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            Product pickedProduct = (Product) data.getSerializableExtra("product");
                            if (pickedProduct != null) {
                                // The product picked by the user is applied.
                                applyReplacement(aiDetectResult, pickedProduct);
                            }
                        }
                    }
                });
                // The cursor is closed only after readAllProducts has copied its rows into
                // productList.
                mainActivity.addFragment(selectFragment);
                productCursor.close();
                return;
            } else {
                productCursor.close();
            }
        }

        applyReplacement(aiDetectResult, product);
    }

    /**
     * Resets the scan state: boxes, plates, the current result and the log are cleared and
     * detection is unpaused. Cart lines are left alone.
     */
    public void clearState() {
        customLayout.removeAllViews();
        customLayout.setVisibility(View.GONE);
        plates.clear();
        currentResult = null;
        setDetectPaused(false);
        operateLog = new AiOperateLog();
    }

    /**
     * Only in self-sell mode. Tapping an option affects the session's selected product when it is
     * weighted and has no package option yet. The option's product weight is converted to the base
     * unit name, subtracted, and the new qty and option are written to the cart line with the same
     * sellingUid. Example: 0.500 minus 0.020 gives 0.480. A product that already has an option
     * ignores later taps without a toast.
     */
    public void refreshPackingBoxes() {
        if (AppSettings.enableSellSelf) {
            List<SdkProductPackageOption> options = ProductPackageOptionTable.INSTANCE.getAllOptions();
            if (ListUtil.isNotEmpty(options)) {
                PackageOptionAdapter packageOptionAdapter = new PackageOptionAdapter(mainActivity, options);
                packingBoxLv.setAdapter(packageOptionAdapter);
                packingBoxLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Product selectedProduct = RamStatic.session.selectedProduct;
                        if (selectedProduct != null) {
                            if (selectedProduct.getSdkProduct().isWeighting()) {//仅称重商品可选打包盒
                                SdkProductPackageOption option = options.get(position);
                                if (RamStatic.session.selectedProduct.getPackageOption() == null) {
                                    //之前没有选择过打包盒,开始选择打包盒
                                    if (option.getOptionProduct() != null) {
                                        //有关联商品
                                        BigDecimal qty = option.getOptionProduct().getWeight();
                                        if (qty != null) {
                                            //有关联商品重量

                                            //取基础单位名称
                                            SdkProductUnit selectedUnit = RamStatic.session.selectedProduct.getSdkProduct().getBaseUnit();
                                            String customerUnitName = null;
                                            if (selectedUnit != null && selectedUnit.getSyncProductUnit() != null) {
                                                if (StringUtil2.hasText(selectedUnit.getSyncProductUnit().getName())) {
                                                    customerUnitName = selectedUnit.getSyncProductUnit().getName();
                                                }
                                            }

                                            //按基础单位名称换算重量
                                            BigDecimal convertQty = ScaleBarcodeUtil.convertWithUnitType
                                                    (qty, option.getOptionProduct().getWeightUnit(), customerUnitName);
                                            BigDecimal currentQty = RamStatic.session.selectedProduct.getQty();
                                            // The result must stay above zero; otherwise the
                                            // tare-exceeded toast is shown and the line keeps its
                                            // quantity and has no option.
                                            BigDecimal freshQty = currentQty.subtract(convertQty);
                                            Logger2.debug("jcs---->currentqty = " + currentQty + " qty = " + convertQty + "  newQty = " + freshQty);

                                            if (freshQty.compareTo(BigDecimal.ZERO) > 0) {
                                                //保证重置Qty后大于0
                                                for (Product p : RamStatic.session.sellingData.products) {
                                                    if (p.getSellingUid() == RamStatic.session.selectedProduct.getSellingUid()) {
                                                        //重置数量
                                                        p.setQty(freshQty);
                                                        //重置打包盒
                                                        p.setPackageOption(option);
                                                        RamStatic.session.recalculate();
                                                        Logger2.debug("jcs--->重新设置跑数据");
                                                        break;
                                                    }
                                                }
                                            } else {
                                                //Qty不大于0 则提示
                                                mainActivity.showToast(mainActivity.getString(R.string.total_tare_weight_exceed));
                                            }
                                        } else {
                                            mainActivity.showToast(mainActivity.getString(R.string.no_weight_is_set));
                                        }
                                    } else {
                                        mainActivity.showToast(mainActivity.getString(R.string.pls_set_package_product));
                                    }
                                }
                            } else {
                                mainActivity.showToast(mainActivity.getString(R.string.not_weight_plu));
                            }
                        }
                    }
                });
                packingBoxLv.setVisibility(View.VISIBLE);
            } else {
                packingBoxLv.setVisibility(GONE);
            }
        } else {
            packingBoxLv.setVisibility(GONE);
        }
    }

    /**
     * Bind the views first, because every later step touches them. Then register on the bus, keep
     * the activity and callback, and snapshot the server URL. Load recommendations and start the
     * recognizer and the VIP check. Finally schedule the first auto scan and the first statistics
     * check.
     */
    public void init(MainActivity activity, AiDetectView view, AddProductListener callback) {
        ButterKnife.bind(this, view);
        BusProvider.getInstance().register(this);
        mainActivity = activity;
        addProductListener = callback;
        lastServerUrl = AppSettings.wxQueueUrl;
        this.setQuickPopShow(settings.AppSettings.isShowAiQuickPop());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        analyse_rv.addItemDecoration(new RecommendItemDecoration());
        analyse_rv.setLayoutManager(mLayoutManager);
        updateLearningVisibility();
        refreshRecommendations();
        initRecognizer();
        checkVipAuthorization();
        if (AiImageManager.isCalcRodsMode()) {
            // 10000 ms after init: if the stick is connected and enableInvoice is on,
            // AiRegisterManager.verify runs with empty callbacks; in every other case
            // AiImageManager.autoBackup runs.
            aicloudTopRl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CalcRodsUsbClient.getInstance().isConnected() && AppSettings.enableInvoice) {
                        AiRegisterManager.verify(new ResultCallback() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void error(String msg) {

                            }
                        });
                    } else {
                        AiImageManager.autoBackup();
                    }
                }
            }, 10000);
        }
        RamStatic.flushPendingLogouts();
        refreshOverlayButtons();
        refreshPackingBoxes();
        scheduleAutoIdentify();
        scheduleCheck(checkIntervalMillis);
    }

    /**
     * Adds the recommend_item_decoration dimension as top spacing for each row of the statistics
     * list. onDraw only calls the default.
     */
    class RecommendItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = mainActivity.getDimenPx(R.dimen.recommend_item_decoration);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Gates are checked in order: paused, not authorized, then busy. The first scans after init
     * can return at the authorization gate until the VIP callback sets authorized, and each of
     * those calls starts the check again. Past the gates the frame is grabbed on a bounded
     * executor, so camera and recognition work stay off the UI thread.
     */
    public void startAutoIdentify() {
        if (autoIdentifyStopped) {
            return;
        }
        if (!authorized) {   //未授权时重新查询授权
            checkVipAuthorization();
            return;
        }
        if (identifying) {
            Logger2.debug("jcs---->识别中");
            return;
        }
        setIdentifing(true);

        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long timeMillis1 = System.currentTimeMillis();
                Bitmap bitmap = ProductCameraHelper.INSTANCE.getFrameBitmap();
                long timeMillis2 = System.currentTimeMillis();
                Logger2.debug("jcs---->getBitmap 耗时：" + (timeMillis2 - timeMillis1));

                // A null frame clears identifying and tries to schedule another attempt, which
                // isThrottled limits to one per 3 s.
                if (bitmap != null) {
                    if (AiImageManager.isCalcRodsMode()) {
                        if (CalcRodsUsbClient.getInstance().isConnected()) {
                            try {
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                // The frame is sent to the stick as a JPEG at quality 100.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                CalcRodsUsbClient.getInstance().recognize(outputStream.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                                    @Override
                                    public void success(AiRespondData aiRespondData) {
                                        // If recognition was paused while the request was in
                                        // flight, the result is dropped. identifying and the
                                        // loading view are cleared here.
                                        if (autoIdentifyStopped) {
                                            Logger2.debug("jcs----->暂停自动识别");
                                            setIdentifing(false);
                                            return;
                                        }
                                        if (aiRespondData != null) {
                                            List<AiDetectResult> aiDetectResults;
                                            // Null results become an empty list, so
                                            // handleRecognitionResult shows the rearrange hint.
                                            // Otherwise filterByConfidence keeps only matched,
                                            // confident results.
                                            if (aiRespondData.getAiResults() == null) {
                                                aiDetectResults = new ArrayList<>(1);
                                            } else {
                                                aiDetectResults = filterByConfidence(aiRespondData.getAiResults());
                                            }
                                            FoodBakeAiRequest request = new FoodBakeAiRequest();
                                            request.setBitmap(bitmap);
                                            handleRecognitionResult(new FoodBakeAiResult(new FoodBakeAiResponse(new ArrayList<>(1), request), aiDetectResults));
                                            // handleRecognitionResult runs later on the view's
                                            // thread and also calls setIdentifing(false), which
                                            // hides the loading view.
                                            identifying = false;
                                        } else {
                                            // A null response means the stick returned no data, so
                                            // the user is asked to run learning first.
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mainActivity.showToastRes(R.string.please_learn_first);
                                                    setIdentifing(false);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void error(String msg) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainActivity.showToast(msg);
                                                setIdentifing(false);
                                            }
                                        });
                                    }
                                });
                                // toByteArray above has already handed the recognizer its own
                                // array, so closing the stream here does not affect the request.
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                setIdentifing(false);
                            }
                        } else {
                            // The stick is not connected, so a new connection is started and this
                            // scan ends.
                            initCalcRods();
                            setIdentifing(false);
                        }
                    } else if (AiImageManager.isAnyAiMode()) {
                        // The threshold setting is a percentage turned into a fraction; for
                        // example 60 becomes 0.6.
                        final BaseAiRequest request = new FoodBakeAiRequest(settings.AppSettings.getThresholdValue() / 100f);
                        request.setBitmap(bitmap);
                        AiRecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
                            @Override
                            public void onResult(@NonNull BaseAiResponse baseResponse) {
                                Logger2.debug("pospalai---->recognize success");
                                FoodBakeAiResponse response = (FoodBakeAiResponse) baseResponse;
                                List<AiDetectResult> aiDetectResults;
                                ArrayList<RecBox> recBoxes = response.getRecBoxes();
                                if (ListUtil.isNotEmpty(recBoxes)) {
                                    aiDetectResults = new ArrayList<>(recBoxes.size());
                                    for (int i = 0; i < recBoxes.size(); i++) {
                                        RecBox recBox = recBoxes.get(i);
                                        List<AiProduct> aiProducts = new ArrayList<>(FoodRecognizer.Companion.getMaxBoxes());
                                        // categories and scores are parallel arrays. Scores are
                                        // scaled to percent to match AiImageManager's threshold
                                        // scale; for example 0.87 becomes 87.
                                        for (int j = 0; j < recBox.categories.length; j++) {
                                            AiProduct aiProduct = new AiProduct();
                                            aiProduct.setOriginalCategory(recBox.categories[j]);
                                            aiProduct.setCategory(recBox.categories[j]);
                                            aiProduct.setConfidence(recBox.scores[j] * 100);
                                            Logger2.debug("jcs---->aiProduct = " + aiProduct.toString());
                                            aiProducts.add(aiProduct);
                                        }
                                        AiImageManager.moveNoteSellToFront(aiProducts);
                                        List<AiProduct> filterItems = AiImageManager.filterNoteSells(aiProducts);
                                        // box holds two corners, x1 y1 x2 y2, and becomes x, y,
                                        // width, height. Example: [10, 20, 110, 70] becomes (10,
                                        // 20, 100, 50).
                                        aiDetectResults.add(new AiDetectResult(new AiLocation(recBox.box[0], recBox.box[1], recBox.box[2] - recBox.box[0], recBox.box[3] - recBox.box[1]), filterItems));
                                    }
                                    // Candidates are matched to enabled local products only after
                                    // every box is built.
                                    aiDetectResults = resolveProductMatches(aiDetectResults);
                                } else {
                                    aiDetectResults = new ArrayList<>(1);
                                }
                                handleRecognitionResult(new FoodBakeAiResult(response, aiDetectResults));
                            }

                            @Override
                            public void error(@Nullable String msg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.showToast(msg);
                                        setIdentifing(false);
                                    }
                                });
                            }
                        });
                    } else {
                        // In an unsupported mode, a notice is shown and identifying is cleared.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.showToast(mainActivity.getString(R.string.current_mode_is_not_compatible));
                                setIdentifing(false);
                            }
                        });
                    }
                } else {
                    setIdentifing(false);
                    scheduleAutoIdentify();
                }
            }
        });
    }

    @OnClick({R.id.aicloud_add, R.id.aicloud_re_detect_ll,
            R.id.aicloud_menu,
            R.id.aicloud_overlay_detect_ll,
            R.id.aicloud_notice_tv,
            R.id.learning_ll, R.id.detect_state_ll})
    public void onViewClicked(View view) {
        // add pauses and hands off to the host. re-detect passes three guards, unpauses, undoes
        // the cart lines of the previous scan, resets and records the log, and scans. menu toggles
        // and saves the quick area. learning needs a fresh camera frame and, outside AI mode, a
        // connected stick. detect_state toggles pause.
        switch (view.getId()) {
            case R.id.aicloud_add:
                setDetectPaused(true);
                addProductListener.onAddProduct(true);
                break;
            case R.id.aicloud_re_detect_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (isCheckoutCommitRecent()) {
                    return;
                }
                if (ProductCameraHelper.INSTANCE.isRunning()) {
                    return;
                }
                setDetectPaused(false);
                clearDetectResults();
                operateLog.resetAllClick();
                operateLog.redetectClick();
                startAutoIdentify();
                break;
            case R.id.aicloud_menu:
                // 切换快捷推荐区的显示状态并持久保存
                boolean newQuickPopShow = !quickPopShow;
                setQuickPopShow(newQuickPopShow);
                settings.AppSettings.setShowAiQuickPop(newQuickPopShow);
                refreshRecommendations();
                break;
            case R.id.aicloud_notice_tv:
                // The value cycles from 3 to 10 and wraps back to 3, and the toast shows 13 minus
                // it. Examples: 5 becomes 6 and shows 7; 10 wraps to 3 and shows 10.
                int qrPrintWidth = AppSettings.qrPrintWidth;
                if (qrPrintWidth < 10) {
                    AppSettings.qrPrintWidth = qrPrintWidth + 1;
                } else {
                    AppSettings.qrPrintWidth = 3;
                }
                settings.AppSettings.setSimilarNum(AppSettings.qrPrintWidth);
                mainActivity.showToast(mainActivity.getString(R.string.sensitivity_set_as) + (13 - AppSettings.qrPrintWidth));
                break;
            case R.id.learning_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (ProductCameraHelper.INSTANCE.isFrameFresh()) {
                    if (AiImageManager.isAnyAiMode()) {
                        setDetectPaused(true);
                        BaseFragment fragment = AiLearningFragment.newInstance();
                        fragment.setResultListener(new BaseFragment.ResultListener() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                setDetectPaused(false);
                            }
                        });
                        mainActivity.pushFragment(fragment, false);
                    } else {
                        if (CalcRodsUsbClient.getInstance().isConnected()) {
                            setDetectPaused(true);
                            BaseFragment fragment = AiLearningFragment.newInstance();
                            fragment.setResultListener(new BaseFragment.ResultListener() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    setDetectPaused(false);
                                }
                            });
                            mainActivity.pushFragment(fragment, false);
                        } else {
                            initCalcRods();
                        }
                    }
                } else {
                    mainActivity.showToastRes(R.string.connect_camera_first);
                }
                break;
            case R.id.aicloud_overlay_detect_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (isCheckoutCommitRecent()) {
                    return;
                }
                if (ProductCameraHelper.INSTANCE.isRunning()) {
                    return;
                }
                // With nothing on screen, a fresh scan starts instead of saving an empty plate.
                if (currentResult == null || !ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
                    currentResult = null;
                    startAutoIdentify();
                    return;
                }
                // Results are grouped by SdkProduct into quantities, and results without a product
                // are skipped. Example: results A, A, B become [A x2, B x1].
                List<Product> products = new ArrayList<>(currentResult.getAiDetectResults().size());
                for (AiDetectResult aiDetectResult : currentResult.getAiDetectResults()) {
                    boolean isAdd = false;
                    // 已存在的商品计数，不存在的添加到products
                    for (Product p : products) {
                        if (aiDetectResult.getAiProducts().get(0).getSdkProduct() != null && aiDetectResult.getAiProducts().get(0).getSdkProduct().equals(p.getSdkProduct())) { // 已存在的商品计数
                            p.setQty(p.getQty().add(BigDecimal.ONE));
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd && aiDetectResult.getAiProducts().get(0).getSdkProduct() != null) { // 添加新商品
                        products.add(new Product(aiDetectResult.getAiProducts().get(0).getSdkProduct(), BigDecimal.ONE));
                    }
                }
                // The plate keeps deep copies of the log, with the overlay click recorded, and of
                // the result. currentResult is dropped directly rather than through
                // clearDetectResults, so the cart lines already added for this plate stay in the
                // cart.
                AiOperateLog operateLogInternal = operateLog.deepCopy();
                operateLogInternal.overlayClick();
                plates.add(new AiPlate(products, operateLogInternal, currentResult.deepCopy()));
                currentResult = null;
                mainActivity.showToast(mainActivity.getString(R.string.next_plate));
                customLayout.removeAllViews();
                customLayout.setVisibility(GONE);
                // The live log starts the next plate with its counters reset and one overlay click
                // recorded.
                operateLog.resetAllClick();
                operateLog.overlayClick();
                break;
            case R.id.detect_state_ll:
                setDetectPaused(!autoIdentifyStopped);
                break;
        }
    }

    /**
     * The toast is posted to the UI thread, so callers on other threads can ask. The flag is
     * returned whether or not the toast shows.
     */
    public boolean isReplacePending() {
        if (selectingReplacement) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.showToast("请先完成替换操作");
                }
            });

        }
        return selectingReplacement;
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent event) {
        // Type 1 marks the view detached, which makes autoIdentifyTask return at once, then drops
        // the stick, pauses the texture view and releases the camera. Type 0 undoes this;
        // reconnecting with a null callback means no update or insert-stick dialog follows. No
        // scan is scheduled while the camera helper reports it is running.
        if (event.getType() == 1) {
            viewDetached = true;
            disconnectCalcRods();
            if (cameraView != null) {
                cameraView.onPause();
            }
            stopCamera();
        } else if (event.getType() == 0) {
            viewDetached = false;
            if (AiImageManager.isCalcRodsMode() && !CalcRodsUsbClient.getInstance().isConnected()) {
                CalcRodsUsbClient.getInstance().connect(null);
            }
            if (cameraView != null) {
                cameraView.onResume();
            }
            //如果摄像头已打开则不再继续自动识别
            if (ProductCameraHelper.INSTANCE.isRunning()) {
                return;
            }
            scheduleAutoIdentify();
        }
    }

    @Subscribe
    public void onAiEvent(AiEvent event) {
        // Type 3 saves the current result, or the last plate with its log when no current result
        // exists; only that last plate is saved. Nothing happens without results. When
        // enableReceiptTax is on in AI mode, the boxes go back to corner form for online learning.
        // The image is then saved with its marks and deleted results, and the log is stored.
        if (event.getType() == 3) {
            AiOperateLog log = operateLog;
            FoodBakeAiResult result = null;
            if (currentResult != null) {
                result = currentResult.deepCopy();
            } else if (ListUtil.isNotEmpty(plates)) {
                Logger2.debug("jcs---->取最后一盘");
                AiPlate aiPlate = plates.get(plates.size() - 1);
                result = aiPlate.getFoodBakeAiResult();
                if (aiPlate.getAiOperateLog() != null) {
                    log = aiPlate.getAiOperateLog();
                } else {
                    log = new AiOperateLog();
                }
            }
            if (result == null || !ListUtil.isNotEmpty(result.getAiDetectResults())) {
                return;
            }
            List<AiDetectResult> resultsToSave = result.getAiDetectResults();

            if (AppSettings.enableReceiptTax && AiImageManager.isAnyAiMode()) {
                List<int[]> boxes = new ArrayList<>(resultsToSave.size());
                List<String> barcodes = new ArrayList<>(resultsToSave.size());
                for (AiDetectResult aiDetectResult : resultsToSave) {
                    if (!TextUtils.isEmpty(aiDetectResult.getAiProducts().get(0).getCategory())) {
                        AiLocation location = aiDetectResult.getLocation();
                        // This reverses the corner conversion in startAutoIdentify: (10, 20, 100,
                        // 50) becomes [10, 20, 110, 70].
                        int[] box = {(int) location.getX(), (int) location.getY(), (int) (location.getX() + location.getWidth()), (int) (location.getY() + location.getHeight())};
                        boxes.add(box);
                        barcodes.add(aiDetectResult.getAiProducts().get(0).getCategory());
                    }
                }
                if (ListUtil.isNotEmpty(barcodes)) {
                    int b = AiRecognitionManager.INSTANCE.getFoodBakeRecognition().learnOnline(result.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(), new ArrayList<>(boxes), new ArrayList<>(barcodes));
                    Logger2.debug("jcs---->learnOnline = " + b);
                }
            }

            String fileName;
            String savePath;
            // 区分扫描、增加、修改
            if (log.getAddClick() > 0) {
                savePath = "/images/add/";
            } else if (ListUtil.isNotEmpty(log.getNewReplaceDetail())) {
                savePath = "/images/modified/";
            } else {
                savePath = "/images/scan/";
            }
            fileName = result.getFileName();
            savePath = savePath + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + DateUtil.getTodayCompactDate() + File.separator;
            result.setPictureSavePath(savePath);
            AiImageManager.saveAndMarkImage(result.getFoodBakeAiResponse().getFoodBakeAiRequest().getBitmap(),
                    false, fileName, savePath, resultsToSave, result.getDeleteResults(), null, null);

            saveOperateLog(fileName, result, log);
        } else if (event.getType() == 7) {
            if (!destroyed) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingProgress();
                    }
                });
            }
        } else if (event.getType() == 9) {
            // Type 9 only marks a refresh; onRecognitionModeChanged consumes it by scheduling a
            // scan.
            this.pendingRefresh = true;
        }
    }
    @Subscribe
    public void onProductSelectedEvent(ProductSelectedEvent event) {
        // Type 7, with enableCouponUse on, puts the product's barcode at the front of the custom
        // quick list unless it is already there. Example: "B,C" with A becomes "A,B,C". The list
        // is then rebuilt.
        if (event.getType() == 7) {
            if (AppSettings.enableCouponUse) {
                Product product = event.getProduct();
                if (product != null) {
                    String productList = settings.AppSettings.getCustomQuickProducts();
                    boolean shouldAdd = true;
                    if (StringUtil2.hasText(productList)) {
                        String[] barcodes = productList.split(",");
                        for (String barcode : barcodes) {
                            if (barcode.equals(product.getSdkProduct().getBarcode())) {
                                shouldAdd = false;
                                break;
                            }
                        }
                    }
                    String newProductList;
                    if (shouldAdd) {
                        newProductList = product.getSdkProduct().getBarcode() + "," + productList;
                    } else {
                        newProductList = productList;
                    }
                    settings.AppSettings.setCustomQuickProducts(newProductList);
                    refreshRecommendations();
                }
            }
        }
    }
    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        // Scale-triggered scans need both stock check and self-sell on, a weight, detection not
        // paused and the camera view shown.
        if (!AppSettings.enableStockCheck || !AppSettings.enableSellSelf) {
            return;
        }
        if (event.getWeight() == null || autoIdentifyStopped || !cameraView.isShown()) {
            return;
        }
        // 检测重量是否稳定，通过上一次称重的结果判断
        if (lastScaleWeight.compareTo(event.getWeight()) == 0) {
            if (System.currentTimeMillis() - lastScaleTime >= 100) {
                scaleStable = true;
                Logger2.debug("jcs---->onScaleEvent lastWeight = "+lastScaleWeight+" ,lastDetectWeight = "+lastDetectWeight);
                // 秤重稳定后，比较上一次识别时的重量和当前重量，重量为 0 时不识别
                if ((lastDetectWeight.compareTo(event.getWeight())!=0 && event.getWeight().compareTo(BigDecimal.ZERO)!=0 && lastDetectWeight.subtract(event.getWeight()).abs().floatValue() > weightChangeThreshold) && !ProductCameraHelper.INSTANCE.isRunning()) {
                    Logger2.debug("jcs---->onScaleEvent startAiDetect = "+lastScaleWeight+" ,lastDetectWeight = "+lastDetectWeight);
                    // The 2500 ms guard allows at most one scale-started scan in that window.
                    // lastDetectWeight is updated only when a scan actually starts.
                    if (!ClickGuard.isFastClick("chineseStyleBakingStartAiDetect", 2500)) {
                        lastDetectWeight = event.getWeight();
                        startAutoIdentify();
                    }
                } else if (event.getWeight().compareTo(BigDecimal.ZERO) == 0) {
                    //如果重量为0，且当前识别结果不为空，则删除识别结果
                    if (currentResult != null && ListUtil.isNotEmpty(currentResult.getAiDetectResults())) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A stable zero weight clears only the boxes and the result, not
                                // the cart. The reset of lastDetectWeight lets the next placed
                                // item trigger a scan even if it weighs the same as the last one.
                                lastDetectWeight = BigDecimal.ZERO;
                                customLayout.removeAllViews();
                                currentResult = null;
                            }
                        });
                    }
                }
                // Moving lastScaleTime after each stable evaluation means the next stable check
                // needs another 100 ms.
                lastScaleTime = System.currentTimeMillis();
            } else {
                scaleStable = false;
            }
        } else {
            scaleStable = false;
            lastScaleWeight = event.getWeight();
            lastScaleTime = System.currentTimeMillis();
        }
    }

    @Subscribe
    public void onAiEvent(AiWeightEvent event) {
        // Type 3 records the manually added product under emptyBarcode so it appears in the
        // recommendations, and counts an add click, which later sends the saved image to the add
        // folder.
        if (event.getType() == 3) {
            Product product = event.getProduct();
            AiRecommendTable.getInstance().saveRecommend(new AiRecommend(product.getSdkProduct().getName(), emptyBarcode,
                    product.getSdkProduct().getBarcode(), 1));
            operateLog.addClick();
            refreshRecommendations();
        }
    }

    /**
     * 处理识别结果：空结果时提示，否则加入购物车、绘制框并逐个处理称重商品
     */
    private void handleRecognitionResult(FoodBakeAiResult result) {
        // Runs on the view's thread. A paused, hidden or payment-screen state drops the result.
        // The previous scan is cleared first, undoing its cart lines outside self-sell. Each
        // matched result becomes a qty-1 product carrying its match key; stock failures and extra
        // weighed items are dropped from the results. The remaining plain products go into the
        // cart in one call, and queued weighed products are then added one at a time.
        post(new Runnable() {
            @Override
            public void run() {
                if (autoIdentifyStopped || !cameraView.isShown() || (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof PayFragment)) {
                    setIdentifing(false);
                    return;
                }
                clearDetectResults();
                List<AiDetectResult> aiDetectResults = result.getAiDetectResults();
                if (ListUtil.isEmpty(result.getAiDetectResults())) {
                    //无识别结果
                    mainActivity.showToast(mainActivity.getString(R.string.please_rearrange));
                    setIdentifing(false);
                    return;
                }
                currentResult = result;

                List<AiDetectResult> weightedResults = new ArrayList<>(1);

                if (ListUtil.isNotEmpty(aiDetectResults)) {
                    List<Product> list = new ArrayList<>(aiDetectResults.size());
                    List<Product> weightedProducts = null;
                    List<AiDetectResult> ruStockOverResults = null;
                    boolean waitForScale = false;
                    for (AiDetectResult detectResult : aiDetectResults) {
                        if (!ListUtil.isNotEmpty(detectResult.getAiProducts())) {
                            continue;
                        }
                        AiProduct aiProduct = detectResult.getAiProducts().get(0);
                        if (aiProduct == null || aiProduct.getSdkProduct() == null) {
                            continue;
                        }
                        Product product = new Product(aiProduct.getSdkProduct(), BigDecimal.ONE);
                        Logger2.debug("jcs---->key result = " + aiProduct.getMatchKey());
                        // 给商品添加AI识别的商品关键字，便于删除
                        PropertyMergeData<String> aiMatchKeys = new PropertyMergeData<>();
                        aiMatchKeys.addInfo(aiProduct.getMatchKey());
                       product.setAiMatchKeys(aiMatchKeys);

                        // This stock check applies only in mode six when stockBelowZero is 1 and
                        // the product tracks stock. Remaining = stock - qty already in the cart -
                        // qty queued in this scan - 1. Example: stock 3, cart 2, queued 1 gives
                        // -1, so the result is dropped with a toast.
                        if (IndustryChecks.isModeSix() && RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1
                                && product.getSdkProduct() != null && product.getSdkProduct().getNoStock() != 1) {
                            BigDecimal orderedQty = BigDecimal.ZERO;
                            for (Product existingItem : RamStatic.session.sellingData.products) {
                                if (existingItem.getSdkProduct().equals(product.getSdkProduct())) {
                                    orderedQty = orderedQty.add(existingItem.getQty());
                                }
                            }
                            for (Product existingItem : list) {
                                if (existingItem.getSdkProduct().equals(product.getSdkProduct())) {
                                    orderedQty = orderedQty.add(existingItem.getQty());
                                }
                            }
                            BigDecimal orderRemainQty = product.getSdkProduct().getStock().subtract(orderedQty).subtract(product.getQty());
                            if (orderRemainQty.compareTo(BigDecimal.ZERO) < 0) {
                                if (ruStockOverResults == null) {
                                    ruStockOverResults = new ArrayList<>();
                                }
                                ruStockOverResults.add(detectResult);
                                mainActivity.showToast(mainActivity.getString(R.string.product_stock_not_enough, product.getSdkProduct().getName()));
                                continue;
                            }

                        }

                        // 称重商品，需要立刻生成称重结果，加入到购物车列表
                        if (AppSettings.enableSellSelf && product.getSdkProduct().isWeighting()) {
                            // waitForScale becomes true after the first weighted item, whether or
                            // not its weight applied, so every later weighted result in the same
                            // scan is dropped from the results.
                            if (waitForScale) {
                                if (ruStockOverResults == null) {
                                    ruStockOverResults = new ArrayList<>();
                                }
                                ruStockOverResults.add(detectResult);
                                continue;
                            }
                            product = applyScaleWeight(product);
                            waitForScale = true;
                            if (product == null) {
                                if (ruStockOverResults == null) {
                                    ruStockOverResults = new ArrayList<>();
                                }
                                ruStockOverResults.add(detectResult);
                                continue;
                            }
                        } else if (RamStatic.session.sellingData.scaleWeight != null &&
                                product.getSdkProduct() != null && product.getSdkProduct().isWeighting()) { // 称重商品，之后逐个添加
                            if (ListUtil.isEmpty(weightedProducts)) {
                                weightedProducts = new ArrayList<>(1);
                                weightedResults = new ArrayList<>(1);
                            }
                            weightedProducts.add(product);
                            weightedResults.add(detectResult);
                            continue;
                        }
                        list.add(product);
                    }
                    // Dropped results are removed before drawDetectBoxes, so no box is drawn for
                    // an item that is not in the cart.
                    if (ListUtil.isNotEmpty(ruStockOverResults)) {
                        aiDetectResults.removeAll(ruStockOverResults);
                    }
                    if (ListUtil.isNotEmpty(list)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("识别加入购物车：");
                        for (Product product : list) {
                            if (product.getSdkProduct() != null) {
                                sb.append(product.getSdkProduct().getName());
                                sb.append("x");
                                sb.append(AmountUtils.formatDefault(product.getQty()));
                                sb.append("、");
                            }
                        }
                        AppLogger.getInstance().logMessage(sb.toString());
                        RamStatic.session.addProductsToSelling(list);
                    }
                    drawDetectBoxes();
                    addWeightedProducts(weightedProducts, weightedResults);
                } else {
                    mainActivity.showToast(mainActivity.getString(R.string.calculate_rods_detect_fail));
                }
                setIdentifing(false);
            }
        });
    }

    /**
     * True in the Chinese bakery industry, or when the scale is enabled and its module is shown on
     * the main screen.
     */
    private boolean isWeightScaleEnabled() {
        return IndustryChecks.isChineseBakery() || (AppSettings.isScaleEnabled() && settings.AppSettings.isMainShowScaleModule());
    }

    private void stopCamera() {
        ProductCameraHelper.INSTANCE.release();
    }


    /**
     * Throttled to one scheduling per 3 s; any pending task is replaced, and the scan task runs
     * 700 ms later. Example: a call at 0 ms runs the task at 700 ms, and a call at 1000 ms is
     * rejected.
     */
    public void scheduleAutoIdentify() {
        if (isThrottled()) {
            return;
        }
        aicloudTopRl.removeCallbacks(autoIdentifyTask);
        aicloudTopRl.postDelayed(autoIdentifyTask, 700);
    }

    /**
     * Waits 500 ms on cameraView's queue, then clears identifying and the loading view on the UI
     * thread.
     */
    private void resetIdentifying() {
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setIdentifing(false);
                    }
                });
            }
        }, 500);
    }

    /**
     * Learning is offered in the second compute-stick mode or any AI mode.
     */
    private void updateLearningVisibility() {
        learningLl.setVisibility(AiImageManager.isCalcRods2Mode() || AiImageManager.isAnyAiMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置变更后刷新识别相关状态，识别模式变化时重新初始化识别
     */
    public void onRecognitionModeChanged() {
        // Runs on the UI thread. If the server URL is unchanged, the dependent views, the
        // frame-compare flag and the recommendations are refreshed instead of re-initializing. In
        // both cases a refresh marked by a type-9 event is consumed here.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a change of server URL re-initializes recognition. lastServerUrl is updated
                // on each change, so later calls compare against the new URL.
                if (lastServerUrl != null && !lastServerUrl.equals(AppSettings.wxQueueUrl)) {
                    Logger2.debug("jcs---->recognitionMode 发生变化");
                    lastServerUrl = AppSettings.wxQueueUrl;
                    initRecognizer();
                } else {
                    Logger2.debug("jcs---->recognitionMode 没发生变化");
                    showLoadingProgress();
                    refreshOverlayButtons();
                    updateLearningVisibility();
                    ProductCameraHelper.INSTANCE.setCompareEnabled(AppSettings.enableStockCheck);
                    refreshRecommendations();
                }

                if (pendingRefresh) {
                    pendingRefresh = false;
                    scheduleAutoIdentify();
                }
            }
        });
    }

    /**
     * Stores the listener only; nothing in this class reads it.
     */
    public void setListener(ProductIdActionListener listener) {
        this.productIdListener = listener;
    }

    /**
     * 定时检测：到期且页面空闲时显示识别统计
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            // Counts down from app launch, not from the last run. Example: interval 900000 ms and
            // 600000 ms since launch gives 300000 ms until
            // the next check; once launch is more than an interval ago the value goes to zero or
            // below.
            long nextCheckTime = checkIntervalMillis - (time - ManagerApp.launchTimeMillis);
            Logger2.debug("jcs---->nextCheckTime = " + nextCheckTime + "  timeMillis= " + time);

            if (mainActivity.isIdle() && nextCheckTime <= 500) {
                AiOperateLogTable.getInstance().loadDailyStatistics(new AiOperateLogTable.StatisticsCallback() {
                    @Override
                    public void onStatistics(String totalCount, String modifiedCount, String accuracyRate, String operateCount, List<Map.Entry<String, Integer>> replaceTopEntries) {
                        if (destroyed) {
                            return;
                        }
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                yesterday_time_tv.setText(DateUtil.getTodayDate());
                                total_count.setText(totalCount);
                                modified_count.setText(modifiedCount);
                                number_of_operate.setText(operateCount);
                                recognition_rate.setText(accuracyRate);
                                analyse_ll.setVisibility(View.VISIBLE);
                                analyseAdapter = new AiAnalyseAdapter(mainActivity, replaceTopEntries, new AiAnalyseAdapter.ProductClickListener() {
                                    @Override
                                    public void onProductClick(int position, String barcode) {
                                        SdkProduct sdkProduct = ProductDao.getInstance().getByBarcode(barcode);
                                        if (sdkProduct != null) {
                                            List<AiPictureDetail> pictures = AiRegisterManager.getDetailsByBarcode(barcode);
                                            if (ListUtil.isNotEmpty(pictures)) {
                                                BaseFragment fragment = AiLearnedListDetailFragment.newInstance(new AiPictures(barcode, pictures, sdkProduct, pictures.get(0).getLastModified()));
                                                fragment.setResultListener(new BaseFragment.ResultListener() {
                                                    @Override
                                                    public void onResult(int resultCode, Intent data) {
                                                        // Rows are refreshed after the detail page returns,
                                                        // since its learned pictures may have changed.
                                                        analyseAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                mainActivity.addFragment(fragment);
                                            } else {
                                                mainActivity.showToast("无学习列表");
                                            }
                                        } else {
                                            mainActivity.showToast("本地搜索不到该条码");
                                        }
                                    }
                                });
                                analyse_rv.setAdapter(analyseAdapter);
                                if (ListUtil.isNotEmpty(replaceTopEntries)) {
                                    none_tv.setVisibility(View.GONE);
                                    analyse_rv.setVisibility(View.VISIBLE);
                                } else {
                                    none_tv.setVisibility(View.VISIBLE);
                                    analyse_rv.setVisibility(View.GONE);
                                }
                                // Auto recognition stays paused while the statistics panel is
                                // open. Pressing the start button hides the panel, restarts the
                                // timer and unpauses.
                                setDetectPaused(true);
                                start_detect_tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        analyse_ll.setVisibility(View.GONE);
                                        setDetectPaused(false);
                                        scheduleCheck(checkIntervalMillis);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void error(String error) {
                        scheduleCheck(checkIntervalMillis);
                    }
                });
                return;
            }
            if (nextCheckTime <= 0) {
                nextCheckTime = checkIntervalMillis;
            }
            scheduleCheck(nextCheckTime);
        }
    };
}
