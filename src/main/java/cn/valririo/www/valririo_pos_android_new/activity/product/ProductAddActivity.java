/*
 * Adds a new product or edits an existing one on a single form. onCreate reads the intent extras
 * (preselected category, preset barcode, product to edit), shapes the form for the current
 * industry and attaches listeners; initOnFirstFocus then loads the clothing color/size variants
 * and asks for fresh stock. Saving validates the form and fills productsToSave with one SdkProduct
 * in single mode, or one per color×size pair in multi mode. When adding, it first queries the
 * cloud for those uids, then posts the list to the server. The server reply reaches onHttpResponse
 * over the Otto bus, which logs changes, stores the product locally and starts a chain of image
 * deletes, compressions and uploads whose successful end is notifyProductAdded.
 * AppSettings.globalSwitch is turned off in onCreate and restored from originalFlag in onPause
 * once the activity is finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategoryDefaultSetting;
import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueMultiSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ColorSizeProduct;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.ProductUnitDto;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductGuess;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductImageUpload;
import cn.valririo.www.vo.SdkProductSpuImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import app.ui.ResourceUtil;

import sync.query.SyncQueryKt;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.callback.ApiRequest;
import app.net.TaskExecutor;

import app.callback.ApiCallback;

import app.valririo.ui.ProductApi;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import log.Logger2;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;

import net.sourceforge.pinyin4j.PinyinHelper;

import app.weborder.ProductStockFetcher;

import app.settings.StoragePaths;
import app.settings.OperateLogger;

import app.db.CaseProductItemDao;
import app.db.ProductAttributeDao;
import app.db.ProductAttributeMappingDb;
import app.db.ProductColorSizeDao2;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.ProductTagGroupDao;
import app.db.ProductOptionDao;
import app.db.ProductSpuImageDao;
import app.db.ProductUnitDao;
import app.db.CateDao;
import app.db.CategoryDao;
import dao.CategoryDefaultDao;
import app.db.SupplierDao;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import com.othershe.calendarview.bean.DateBean;

public class ProductAddActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: an SdkCategoryOption to preselect, a barcode to prefill
     * (which also triggers a guess request), and an SdkProduct whose presence switches the screen
     * into edit mode.
     */
    private static final String INTENT_CATEGORY_OPTION = "category_option";
    private static final String INTENT_DEFAULT_BARCODE = "defaut_barcode";
    private static final String INTENT_EDIT_PRODUCT = "edit_product";
    /**
     * Extra keys for passing the color list, the size list and the variant list to
     * ProductStockAndPriceSettingActivity and reading them back from its result.
     */
    private static final String COLOR_SELECTED = "colorSelected";
    private static final String SIZE_SELECTED = "sizeSelected";
    private static final String COLOR_SIZE_PRODUCT = "colorSizeProduct";
    /**
     * Request codes for startActivityForResult. The color and size pickers share
     * SIZE_SELECT_REQUEST_CODE and are told apart by the INTENT_TYPE extra in the result.
     */
    private static final int SIZE_SELECT_REQUEST_CODE = 9002;
    private static final int COLOR_SIZE_SETTING_REQUEST_CODE = 9001;
    private static final String INTENT_TYPE = "TYPE";
    private static final String INTENT_COLOR_SIZE = "INTENT";
    /**
     * Values sent and received under INTENT_TYPE. refreshColorSizeViews also takes them to choose
     * which chip row to redraw.
     */
    private static final int COLOR_TYPE = 1;
    private static final int SIZE_TYPE = 2;
    /**
     * Values of productType besides 0, which is the plain product type. The fresh-weighing type
     * selector sets productType through setProductType.
     */
    private static final int WEIGH_TYPE = 1;
    private static final int COUNT_TYPE = 2;
    @BindView(R.id.head_ll)
    LinearLayout headLl;
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.product_iv)
    NetworkImageView productIv;
    @BindView(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @BindView(R.id.picture_mdf_tv)
    TextView pictureMdfTv;
    @BindView(R.id.barcode_ll)
    LinearLayout barcodeLl;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.generate_barcode)
    TextView generateBarcode;

    //条码称
    @BindView(R.id.barcode_scale_and_plu_ll)
    LinearLayout barcodeScaleAndPluLl;
    @BindView(R.id.barcode_scale_cb)
    CheckBox barcodeScaleCb;
    @BindView(R.id.barcode_scale_tv)
    TextView barcodeScaleTv;
    @BindView(R.id.plu_code_ll)
    LinearLayout pluCodeLl;
    @BindView(R.id.code_et)
    FormEditText codeEt;
    @BindView(R.id.barcode_scale_and_plu_dv)
    View barcode_scale_and_plu_dv;

    @BindView(R.id.weight_ll)
    LinearLayout weightLl;
    @BindView(R.id.weight_cb)
    CheckBox weightCb;
    @BindView(R.id.weight_tv)
    TextView weightTv;
    @BindView(R.id.weight_dv)
    View weightDv;
    @BindView(R.id.needWeighing_ll)
    LinearLayout needWeighingLl;
    @BindView(R.id.needWeighing_cb)
    CheckBox needWeighingCb;
    @BindView(R.id.needWeighing_tv)
    TextView needWeighingTv;

    @BindView(R.id.count_type_ll)
    LinearLayout count_type_ll;
    @BindView(R.id.count_type_iv)
    ImageView count_type_iv;
    @BindView(R.id.count_type_tv)
    TextView count_type_tv;
    @BindView(R.id.barcode_scale_count_type_dv)
    View barcode_scale_count_type_dv;
    @BindView(R.id.barcode_scale_count_type_ll)
    LinearLayout barcode_scale_count_type_ll;

    @BindView(R.id.generate_goods_no)
    TextView generateGoodsNo;
    @BindView(R.id.goods_no_et)
    FormEditText goodsNoEt;
    @BindView(R.id.goods_no_ll)
    LinearLayout goodsNoLl;

    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    @BindView(R.id.price_et)
    FormEditText priceEt;
    @BindView(R.id.buy_price_et)
    FormEditText buyPriceEt;
    @BindView(R.id.stock_et)
    FormEditText stockEt;
    @BindView(R.id.rate_of_margin_tv)
    TextView rateOfMarginTv;
    @BindView(R.id.rate_of_margin_et)
    EditText rateOfMarginEt;
    @BindView(R.id.enable_cb)
    CheckBox enableCb;
    @BindView(R.id.enable_tv)
    TextView enableTv;
    @BindView(R.id.ext_cb)
    CheckBox extCb;
    @BindView(R.id.ext_info_ll)
    LinearLayout extInfoLl;
    @BindView(R.id.printer_ll)
    LinearLayout printerLl;
    @BindView(R.id.label_print_cb)
    CheckBox labelPrintCb;
    @BindView(R.id.kitchen_printer_ll)
    LinearLayout kitchen_printer_ll;
    @BindView(R.id.kitchen_printer_tv)
    TextView kitchenPrinterTv;
    @BindView(R.id.fixedProduct_ll)
    LinearLayout fixedProductLl;
    @BindView(R.id.fixedProduct_cb)
    CheckBox fixedProductCb;
    @BindView(R.id.fixedProduct_tv)
    TextView fixedProductTv;
    @BindView(R.id.priceNow_ll)
    LinearLayout priceNowLl;
    @BindView(R.id.priceNow_cb)
    CheckBox priceNowCb;
    @BindView(R.id.priceNow_tv)
    TextView priceNowTv;
    @BindView(R.id.noStock_ll)
    LinearLayout noStockLl;
    @BindView(R.id.noStock_cb)
    CheckBox noStockCb;
    @BindView(R.id.noStock_tv)
    TextView noStockTv;
    @BindView(R.id.hideInPos_ll)
    LinearLayout hideInPosLl;
    @BindView(R.id.hideInPos_cb)
    CheckBox hideInPosCb;
    @BindView(R.id.hideInPos_tv)
    TextView hideInPosTv;
    @BindView(R.id.hideInSelfServiceKiosk_ll)
    LinearLayout hideInSelfServiceKioskLl;
    @BindView(R.id.hideInSelfServiceKiosk_cb)
    CheckBox hideInSelfServiceKioskCb;
    @BindView(R.id.hideInSelfServiceKiosk_tv)
    TextView hideInSelfServiceKioskTv;
    @BindView(R.id.giftProduct_ll)
    LinearLayout giftProductLl;
    @BindView(R.id.giftProduct_cb)
    CheckBox giftProductCb;
    @BindView(R.id.giftProduct_tv)
    TextView giftProductTv;
    @BindView(R.id.discount_cb)
    CheckBox discountCb;
    @BindView(R.id.customer_discount_tv)
    TextView customerDiscountTv;
    @BindView(R.id.point_cb)
    CheckBox pointCb;
    @BindView(R.id.point_tv)
    TextView pointTv;

    @BindView(R.id.stock_max_et)
    FormEditText stockMaxEt;
    @BindView(R.id.stock_min_et)
    FormEditText stockMinEt;
    @BindView(R.id.mfg_date_tv)
    TextView mfgDateTv;
    @BindView(R.id.exp_date_tv)
    TextView expDateTv;
    @BindView(R.id.supplier_iv)
    ImageView supplierIv;
    @BindView(R.id.desc_et)
    FormEditText descEt;
    @BindView(R.id.customer_price_et)
    FormEditText customerPriceEt;
    @BindView(R.id.wholesale_price_et)
    FormEditText wholesalePriceEt;
    @BindView(R.id.supply_tv)
    TextView supplyTv;
    @BindView(R.id.pinyin_et)
    FormEditText pinyinEt;
    @BindView(R.id.unit_tv)
    TextView unitTv;
    @BindView(R.id.color_size_rg)
    RadioGroup colorSizeRg;
    @BindView(R.id.single_rb)
    RadioButton singleRb;
    @BindView(R.id.multi_rb)
    RadioButton multiRb;
    @BindView(R.id.single_color_size_ll)
    LinearLayout singleColorSizeLl;
    @BindView(R.id.single_color_size_divider)
    View singleColorSizeDivider;
    @BindView(R.id.multi_color_ll)
    LinearLayout multiColorLl;
    @BindView(R.id.multi_color_divider)
    View multiColorDivider;
    @BindView(R.id.multi_size_ll)
    LinearLayout multiSizeLl;
    @BindView(R.id.multi_size_divider)
    View multiSizeDivider;
    @BindView(R.id.color_pl)
    PredicateLayout colorPl;
    @BindView(R.id.size_pl)
    PredicateLayout sizePl;
    @BindView(R.id.all_stock_tv)
    TextView allStockTv;
    @BindView(R.id.price_stock_setting_tv)
    TextView priceStockSettingTv;
    @BindView(R.id.industry_food_ext_setting_ll)
    LinearLayout industryFoodExtSettingLl;
    @BindView(R.id.fresh_product_type_root_ll)
    LinearLayout freshProductTypeRootLl;
    @BindView(R.id.product_type_hint_tv)
    TextView productTypeHintTv;
    @BindView(R.id.product_type_count_ll)
    LinearLayout productTypeCountLl;
    @BindView(R.id.product_type_weight_ll)
    LinearLayout productTypeWeightLl;
    @BindView(R.id.product_type_normal_ll)
    LinearLayout productTypeNormalLl;
    /**
     * One-shot flag. It is set just before code writes numberEt itself, so the barcode watcher
     * skips exactly one change and schedules no guess request; the watcher clears it again when it
     * consumes it.
     */
    private boolean suppressNumberWatcher = false;
    // Only read in the tree, never set: plain default.
    private boolean isTextChanging = false;
    /**
     * True when an SdkProduct came in under INTENT_EDIT_PRODUCT. It decides which fields are
     * locked, whether saving checks the cloud first, and which success message is shown.
     */
    private boolean isEditMode = false;
    /**
     * Colors and sizes chosen for a multi-variant product. In edit mode loadColorSizeProducts
     * seeds them from the stored variants and marks those entries unremovable.
     */
    private ArrayList<SdkProductColorSize> selectedColors = new ArrayList<>();
    private ArrayList<SdkProductColorSize> selectedSizes = new ArrayList<>();
    /**
     * Stored variant rows that share the edited product's goods number (attribute4) and have
     * attribute8 "1". queryStock uses their uids and applyStockResults reloads them. They stay
     * null outside multi-variant editing.
     */
    private List<SdkProduct> existingProducts = null;
    /**
     * One entry per selected color×size pair, in color-major order. rebuildColorSizeProducts keeps
     * the entries for pairs that are still selected, so prices and stock typed in the price/stock
     * screen survive later changes to the selection.
     */
    private ArrayList<ColorSizeProduct> colorSizeProducts = new ArrayList<>();
    /**
     * Sum of the stored variants' stock, added up by loadColorSizeProducts. It is shown once in
     * allStockTv, and later totals come from updateAllStockText.
     */
    private BigDecimal totalStock = BigDecimal.ZERO;
    /**
     * Labels from R.array.count_types, indexed by countType. setCountTypeEnabled, onSettingEvent
     * and fillFormFromProduct look up the label this way.
     */
    private String[] countTypeNames;
    /**
     * Kitchen printers bound to the product, as name/uid pairs. saveSingleProduct turns the uids
     * into ProductSetting printer uids, and the category picker can refill this list for new
     * products.
     */
    private ArrayList<SelectValue> kitchenPrinters = new ArrayList<>();
    private SdkCategoryOption selectedCategoryOption;
    /**
     * The product being edited. In add mode saveSingleProduct assigns the newly built product
     * here, and the single-product image upload handlers read its barcode and name afterwards.
     */
    private SdkProduct editingProduct;
    private LoadingDialog loadingDialog;
    /**
     * Captured when the field is initialised, before onCreate sets AppSettings.globalSwitch to
     * false, so onPause can put back the value the screen started with.
     */
    private boolean originalFlag = AppSettings.globalSwitch;
    private SdkSupplier supplier;
    private SdkSupplier[] suppliers;
    /**
     * Index into countTypeNames: 0 or 1. It is fed to ProductSetting.setIsCounting when the
     * count-type row is visible and enabled.
     */
    private int countType = 0;
    private SdkProductGuess guessedProduct;
    /**
     * 0 for plain, WEIGH_TYPE or COUNT_TYPE. It is set only through setProductType. The save
     * handler accepts a non-weight unit on a weighed or scale product only when this is
     * COUNT_TYPE.
     */
    private int productType = 0;
    private SyncProductUnit productUnit;
    /**
     * Debounce timer for the barcode guess. Each keystroke cancels it and makes a new one, because
     * a cancelled java.util.Timer cannot schedule further tasks.
     */
    private Timer searchTimer;
    /**
     * Products built by the last save attempt. handleSyncResult posts them, and the add_product
     * success branch walks them to log price and stock changes.
     */
    private List<SdkProduct> productsToSave;
    /**
     * Keeps rateOfMarginEt equal to (sell − buy) / sell × 100. For example, sell 10 and buy 7.5
     * give 2.5 / 10 = 0.2500 at four decimals (HALF_UP), then 25.0000, shown through
     * AmountUtils.formatDefault with a trailing "%".
     */
    private TextWatcher marginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The margin is blanked when the cashier lacks the permission checked here, or when
            // either price is empty.
            if (!RamStatic.hasCashierAuth(1376879633495704861L) || TextUtils.isEmpty(priceEt.getText().toString()) || TextUtils.isEmpty(buyPriceEt.getText().toString())) {
                rateOfMarginEt.setText("");
                return;
            }
            // Text such as "." or "-" passes the empty checks but is not a valid BigDecimal, so
            // the NumberFormatException blanks the margin.
            try {
                BigDecimal sellPrice = new BigDecimal(priceEt.getText().toString());
                // A zero sell price would make the division throw ArithmeticException, so the
                // margin is blanked instead.
                if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                    rateOfMarginEt.setText("");
                } else {
                    // Four decimals are kept before multiplying by 100, so the percentage carries
                    // two decimals. For example, sell 3 and buy 1 give 0.6667 and then 66.6700.
                    BigDecimal rateOfMargin = sellPrice.subtract(new BigDecimal(buyPriceEt.getText().toString())).divide(sellPrice, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
                    rateOfMarginEt.setText(AmountUtils.formatDefault(rateOfMargin) + "%");
                }
            } catch (NumberFormatException e) {
                rateOfMarginEt.setText("");
            }
        }
    };
    /**
     * Time of the last accepted click. onClick drops any click that comes within 200 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * Local path of the image chosen as cover. onHttpResponse compares upload replies against it
     * to find the cover's uid, and compressAndUploadSpuPhotos swaps in the compressed file's path
     * so uploadSpuImage can still match it.
     */
    private String coverImagePath;
    /**
     * Newly picked local image paths, with the picker's ids alongside. For a single product the
     * upload replies remove entries from the front as a countdown. For variants these are new SPU
     * images.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();
    /**
     * Existing SPU images of the goods number, loaded by loadSpuImage and possibly reordered by
     * the SPU image editor. submitSpuImages sends them again with their list position as
     * orderIndex.
     */
    private ArrayList<SdkProductSpuImage> spuImages = new ArrayList<>();
    /**
     * SPU images removed in the editor. saveImages deletes them on the server before any new SPU
     * image is uploaded.
     */
    private ArrayList<SdkProductSpuImage> deletedSpuImages = new ArrayList<>();
    /**
     * SPU image records for new uploads that succeeded, collected by uploadSpuImage and then
     * extended with the existing ones in submitSpuImages.
     */
    private ArrayList<SdkProductSpuImage> uploadedSpuImages = new ArrayList<>();
    /**
     * Server uid of the uploaded cover image for a single product. A value above 0 makes the last
     * upload reply call updateProductCoverImage.
     */
    private long coverImageUid;
    /**
     * Color image uploads that succeeded. uploadProductImages turns each one into an image row for
     * every variant of its color.
     */
    private ArrayList<SdkProductImageUpload> uploadedImages = new ArrayList<>();
    /**
     * Counts down the outstanding color image uploads. The callback that brings it to 0 starts
     * uploadProductImages.
     */
    private AtomicInteger pendingUploadCount;
    /**
     * Counts down the outstanding SPU image uploads. It starts at the number of photoPaths, and
     * the callback that brings it to 0 starts submitSpuImages.
     */
    private AtomicInteger pendingCompressCount;

    /**
     * Validates the form fields and returns whether all of them passed. Because `&=` always
     * evaluates its right side, every invalid field shows its own error, not just the first one.
     */
    private boolean checkInputs() {
        boolean checkResult = true;
        // Single mode checks barcode, sell price and buy price, and checks stock only when it is
        // filled. Multi mode checks only the goods number, since variant prices come from the
        // price/stock screen and saveMultiColorProducts checks them there.
        if (singleRb.isChecked()) {
            checkResult &= numberEt.testValidity();
            Logger2.info("checkResult = " + checkResult);
            checkResult &= priceEt.testValidity();
            Logger2.info("checkResult = " + checkResult);
            checkResult &= buyPriceEt.testValidity();
            Logger2.info("checkResult = " + checkResult);
            if (stockEt.length() > 0) {
                checkResult &= stockEt.testValidity();
            }
        } else {
            checkResult = goodsNoEt.testValidity();
        }
        Logger2.info("checkResult = " + checkResult);
        // Extended fields are optional: each one is validated only when the section is on and the
        // field holds text, so an empty wholesale price never fails.
        if (extCb.isChecked()) {
            if (wholesalePriceEt.length() > 0) {
                checkResult &= wholesalePriceEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
            if (customerPriceEt.length() > 0) {
                checkResult &= customerPriceEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
            if (pinyinEt.length() > 0) {
                checkResult &= pinyinEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
            if (stockMaxEt.length() > 0) {
                checkResult &= stockMaxEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
            if (stockMinEt.length() > 0) {
                checkResult &= stockMinEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
            if (descEt.length() > 0) {
                checkResult &= descEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
            }
        }
        // The name is checked in both modes, and a failure puts the name warning on nameEt itself.
        if (!ProductUtilKt.isLengthValid(nameEt)) {
            nameEt.setError(getString(R.string.product_add_name_warning_new));
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * Runs once the window first gains focus, so it runs after onCreate has attached the
     * radio-group listener. The printer section is shown only for industry types 1 and 6, and
     * kitchen printers only for 1. In edit mode a clothing product with attribute8 "1" loads its
     * variants and checks multi_rb, which switches the layout through that listener. The mode
     * radio group is then hidden with INVISIBLE, so it keeps its space. queryStock runs last, so
     * it sees the final single/multi choice.
     */
    @Override
    protected boolean initOnFirstFocus() {
        // 打印机设置
        int industryType = AppSettings.industryType;
        if (industryType != 1 && industryType != 6) {
            printerLl.setVisibility(View.GONE);
        } else {
            kitchen_printer_ll.setVisibility((industryType == 6) ? View.GONE : View.VISIBLE);
            printerLl.setVisibility(View.VISIBLE);
        }
        if (isEditMode) {
            if (IndustryUtils.isClothing() && "1".equals(editingProduct.getAttribute8())) {
                loadColorSizeProducts();
                refreshColorSizeViews(1);
                refreshColorSizeViews(2);
                allStockTv.setText(getString(R.string.color_size_total_stock, AmountUtils.formatDefault(totalStock)));
                colorSizeRg.check(R.id.multi_rb);
            }
            colorSizeRg.setVisibility(View.INVISIBLE);
        } else {
            if (IndustryUtils.isClothing()) {
                colorSizeRg.setVisibility(View.VISIBLE);
            } else {
                colorSizeRg.setVisibility(View.INVISIBLE);
            }
        }
        queryStock();
        return super.initOnFirstFocus();
    }

    /**
     * Order matters in onCreate. The intent is read before the fresh-weighing block, because that
     * block depends on isEditMode. fillFormFromProduct runs after the checkbox listeners are
     * attached, so their labels and the barcode-scale logic react to the loaded values. The
     * radio-group listener is attached after the form is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_new);
        ButterKnife.bind(this);
        initWindow();

        if (getIntent() != null) {
            selectedCategoryOption = (SdkCategoryOption) getIntent().getSerializableExtra(INTENT_CATEGORY_OPTION);
            if (selectedCategoryOption != null) {
                categoryTv.setText(selectedCategoryOption.geteShopDisplayName());
            }

            String defaultBarcode = getIntent().getStringExtra(INTENT_DEFAULT_BARCODE);
            if (!TextUtils.isEmpty(defaultBarcode)) {
                numberEt.setText(defaultBarcode);
                guessProductByBarcode();
            }

            editingProduct = (SdkProduct) getIntent().getSerializableExtra(INTENT_EDIT_PRODUCT);
            if (editingProduct != null) {
                isEditMode = true;
            }
        }

        countTypeNames = getResources().getStringArray(R.array.count_types);
        // Turned off while this screen is open. onPause restores originalFlag when the activity
        // finishes.
        AppSettings.globalSwitch = false;

        searchTimer = new Timer("timer-search");

        // Fresh weighing replaces the weight switch and the count-type row with the three-way type
        // selector. The type hint shows only when adding.
        if (IndustryUtils.isFreshWeighing()) {
            freshProductTypeRootLl.setVisibility(View.VISIBLE);
            barcode_scale_count_type_ll.setVisibility(View.GONE);
            barcode_scale_count_type_dv.setVisibility(View.GONE);
            barcodeScaleAndPluLl.setVisibility(View.VISIBLE);
            weightLl.setVisibility(View.GONE);
            weightDv.setVisibility(View.GONE);
            productTypeHintTv.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            extCb.setChecked(false);
            // Runs before the weight and barcode-scale listeners are attached. The checkbox states
            // change here, but their labels are not updated and no PLU code is filled in at this
            // point.
            setProductType(editingProduct != null ? resolveProductType(editingProduct.isWeighting(), editingProduct.isCounting()) : 0, true);
        } else {
            freshProductTypeRootLl.setVisibility(View.GONE);
            if (IndustryUtils.isWeighingIndustry() || IndustryUtils.isRetailIndustry() || IndustryUtils.isChineseBakery()) {
                weightLl.setVisibility(View.VISIBLE);
                weightDv.setVisibility(View.VISIBLE);
            } else {
                weightLl.setVisibility(View.GONE);
                weightDv.setVisibility(View.GONE);
            }
        }

        // Attached after the setChecked(false) in the fresh-weighing block, so that call does not
        // run onExtCheckedChanged. The later setChecked in this method does run it when the state
        // changes.
        extCb.setOnCheckedChangeListener((compoundButton, isChecked) -> onExtCheckedChanged(compoundButton, isChecked));

        // The same watcher serves both price fields, so editing either one recomputes the margin.
        priceEt.addTextChangedListener(marginWatcher);
        buyPriceEt.addTextChangedListener(marginWatcher);

        // Tapping the margin label only shows an explanation dialog with a single button.
        rateOfMarginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWarningDialogWithTitleFragment fragment = SimpleWarningDialogWithTitleFragment.withTitleAndMessageRes(R.string.rate_of_margin, R.string.rate_of_margin_explain);
                fragment.setSingleButtonMode(true);
                fragment.showInActivity(ProductAddActivity.this);
            }
        });

        enableCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                enableTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
            }
        });

        weightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                weightTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
            }
        });

        discountCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                customerDiscountTv.setText(isChecked ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });

        pointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                pointTv.setText(isChecked ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });

        //当用户输入完最后一个条码数字的时间大于1秒时 即默认用户输入完毕
        // 此时去调用接口查询  如果返回结果不为空 将其填充到对应的输入框中
        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A programmatic setText (generated barcode, guessed product, edit fill) consumes
                // the one-shot flag here and schedules no lookup.
                if (suppressNumberWatcher) {
                    suppressNumberWatcher = false;
                    return;
                }

                if (isTextChanging) {
                    return;
                }

                Logger2.info("afterTextChanged = " + s);
                if (s.length() != 0) {
                    numberEt.setSelection(numberEt.length());
                }

                // Debounce: each change cancels the pending lookup. The guess request goes out
                // only after 1000 ms without typing, with the text at that moment. Clearing the
                // field cancels the lookup without scheduling a new one.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                if (numberEt.length() > 0) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the request and the
                            // loading dialog are moved onto the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    guessProductByBarcode();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        /**
         * 当用户输入商品名称后，商品名称拼音自动生成
         * 例如：用户输入'方便面'拼音自动生成 'FBM'
         */
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Builds pinyin initials one character at a time and overwrites pinyinEt each time
                // the name changes. An empty name leaves pinyinEt as it is.
                if (nameEt.length() > 0) {
                    String nameStr = nameEt.getText().toString();
                    Logger2.info("pinyinEt nameStr = " + nameStr);
                    char[] nameChars = nameStr.toCharArray();
                    StringBuilder pinyinBuilder = new StringBuilder(nameEt.length());
                    // pinyin4j returns null for characters that are not Han, so letters and digits
                    // are kept as typed. For example, "A方1" becomes "Af1", then "AF1" after
                    // upper-casing.
                    for (char ch : nameChars) {
                        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
                        if (pinyins != null && pinyins.length > 0) {
                            boolean got = false;
                            for (String str : pinyins) {
                                Logger2.info("str = " + str);
                                // Takes the first letter of the first non-empty reading of a
                                // character with several readings. If all readings are empty, the
                                // character itself is appended.
                                if (!StringUtil2.isEmpty(str)) {
                                    pinyinBuilder.append(str.charAt(0));
                                    got = true;
                                    break;
                                }
                            }

                            if (!got) {
                                pinyinBuilder.append(ch);
                            }
                        } else {
                            pinyinBuilder.append(ch);
                        }
                    }

                    Logger2.info("pinyinEt pinyin = " + pinyinBuilder);
                    pinyinEt.setText(pinyinBuilder.toString().toUpperCase());
                }
            }
        });

        // Checking the barcode-scale box fills the PLU code and enables the count-type picker.
        // Unchecking it clears the PLU code and disables the picker. codeEt is editable only while
        // the box is checked.
        barcodeScaleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                barcodeScaleTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
                codeEt.setEnabled(isChecked);
                // When editing, the stored barcode must first pass
                // ScaleBarcodeWeightUtil.checkPluCode. A non-empty message means the barcode is
                // unusable for a scale.
                if (isChecked) {
                    String pluCode = null;
                    if (editingProduct != null) {
                        String checkMsg = ScaleBarcodeWeightUtil.checkPluCode(editingProduct.getBarcode());
                        if (!TextUtils.isEmpty(checkMsg)) {
                            showToast(checkMsg);
                            // The uncheck is posted rather than done inside this callback. When it
                            // runs, this listener is called again with isChecked false, which
                            // clears codeEt and disables the count type.
                            barcodeScaleCb.post(new Runnable() {
                                @Override
                                public void run() {
                                    barcodeScaleCb.setChecked(false);
                                }
                            });

                            return;
                        }

                        SyncProductCommonAttribute productCommonAttribute = editingProduct.getProductCommonAttribute();
                        if (productCommonAttribute != null) {
                            pluCode = productCommonAttribute.getPluCode();
                        }
                    }

                    // Without a stored PLU code, the last four characters of the barcode are used.
                    // For example, "2012345" gives "2345". A barcode of four characters or fewer
                    // leaves codeEt unchanged.
                    if (TextUtils.isEmpty(pluCode)) {
                        String barcode = numberEt.getText().toString();
                        if (barcode.length() > 4) {
                            codeEt.setText(barcode.substring(barcode.length() - 4));
                        }
                    } else {
                        codeEt.setText(pluCode);
                    }

                    setCountTypeEnabled(true);
                } else {
                    codeEt.setText("");
                    setCountTypeEnabled(false);
                }
            }
        });

        // Fresh weighing starts with the extended section open. Because the ext listener is
        // attached by now, a change of state here runs onExtCheckedChanged.
        extCb.setChecked(IndustryUtils.isFreshWeighing());

        // Catering and bakery show the food option checkboxes and hide the weight row, even if the
        // earlier block made it visible.
        if (IndustryUtils.isCatering() || IndustryUtils.isBakery()) {
            industryFoodExtSettingLl.setVisibility(View.VISIBLE);
            weightDv.setVisibility(View.GONE);
            weightLl.setVisibility(View.GONE);
        } else {
            industryFoodExtSettingLl.setVisibility(View.GONE);
        }

        // Each switch only mirrors its state in its label. The values are read when saving.
        fixedProductCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            fixedProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        needWeighingCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            needWeighingTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        priceNowCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            priceNowTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        noStockCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            noStockTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        hideInPosCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            hideInPosTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        hideInSelfServiceKioskCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            hideInSelfServiceKioskTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });
        giftProductCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            giftProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        // Fills the form after every checkbox listener above is attached, so labels, the PLU code
        // and the count-type state follow the loaded product.
        if (editingProduct != null) {
            isEditMode = true;
            fillFormFromProduct();
        }

        // Switches the layout between single mode (barcode, one price block) and multi mode (goods
        // number, color and size rows, price/stock button). It also resizes the header and the
        // picture to the dimensions of that mode.
        colorSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                ViewGroup.LayoutParams headLlParams;
                int picSize;
                if (checkedId == R.id.single_rb) {
                    barcodeLl.setVisibility(View.VISIBLE);
                    goodsNoLl.setVisibility(View.GONE);
                    singleColorSizeLl.setVisibility(View.VISIBLE);
                    singleColorSizeDivider.setVisibility(View.VISIBLE);
                    multiColorLl.setVisibility(View.GONE);
                    multiColorDivider.setVisibility(View.GONE);
                    multiSizeLl.setVisibility(View.GONE);
                    multiSizeDivider.setVisibility(View.GONE);
                    allStockTv.setVisibility(View.GONE);
                    priceStockSettingTv.setVisibility(View.GONE);
                    headLlParams = headLl.getLayoutParams();
                    headLlParams.height = getDimenPx(R.dimen.single_color_size_head_height);
                    picSize = getDimenPx(R.dimen.single_color_size_picture_width);
                } else {
                    barcodeLl.setVisibility(View.GONE);
                    goodsNoLl.setVisibility(View.VISIBLE);
                    singleColorSizeLl.setVisibility(View.GONE);
                    singleColorSizeDivider.setVisibility(View.GONE);
                    multiColorLl.setVisibility(View.VISIBLE);
                    multiColorDivider.setVisibility(View.VISIBLE);
                    multiSizeLl.setVisibility(View.VISIBLE);
                    multiSizeDivider.setVisibility(View.VISIBLE);
                    // The total-stock line is shown in multi mode only when the cashier holds the
                    // permission checked here.
                    if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                        allStockTv.setVisibility(View.VISIBLE);
                    } else {
                        allStockTv.setVisibility(View.GONE);
                    }
                    priceStockSettingTv.setVisibility(View.VISIBLE);
                    headLlParams = headLl.getLayoutParams();
                    headLlParams.height = getDimenPx(R.dimen.multi_color_size_head_height);
                    picSize = getDimenPx(R.dimen.multi_color_size_picture_width);
                }

                // LayoutParams are written back with setLayoutParams, which makes the view lay
                // itself out again at the new size.
                headLl.setLayoutParams(headLlParams);

                ViewGroup.LayoutParams layoutParams = pictureMdfLl.getLayoutParams();
                layoutParams.width = picSize;
                pictureMdfLl.setLayoutParams(layoutParams);

                layoutParams = productIv.getLayoutParams();
                layoutParams.width = picSize;
                layoutParams.height = picSize;
                productIv.setLayoutParams(layoutParams);
            }
        });

        // Edit mode changes the picture hint and the title, then locks fields by permission and by
        // product state.
        if (isEditMode) {
            productIv.setDefaultImageResId(ResourceUtil.getProductBackground(true));
            productIv.setErrorImageResId(ResourceUtil.getProductBackground(true));
            pictureMdfTv.setText(R.string.product_image_edit);

            titleRl.setModelName(R.string.menu_product_edit);
            // Without this permission the buy price cannot be edited. Its text and the margin text
            // are drawn transparent, so the values are not visible on screen.
            if (!RamStatic.hasCashierAuth(1376879633495704861L)) {
                buyPriceEt.setEnabled(false);
                buyPriceEt.setTextColor(getResources().getColor(R.color.transparent));
                rateOfMarginEt.setTextColor(getResources().getColor(R.color.transparent));
            }

            // Stock is locked when either permission is missing or when attribute9 is "1", "3" or
            // "5". For "5" the stock stays readable, and for the other cases it is drawn
            // transparent.
            if (!RamStatic.hasCashierAuth(1369619075620456481L) || !RamStatic.hasCashierAuth(1369619075620503731L) || "1".equals(editingProduct.getAttribute9()) || "3".equals(editingProduct.getAttribute9()) || "5".equals(editingProduct.getAttribute9())) {
                stockEt.setEnabled(false);
                if (!"5".equals(editingProduct.getAttribute9())) {
                    stockEt.setTextColor(getResources().getColor(R.color.transparent));
                }
            }

            // Barcode and goods number cannot change when editing. The variant barcodes are built
            // from the goods number.
            numberEt.setEnabled(false);
            goodsNoEt.setEnabled(false);
            lockFieldsForEdit();
        } else {
            // When adding, stock entry needs the permission checked here.
            if (!RamStatic.hasCashierAuth(1369619075620503731L)) {
                stockEt.setEnabled(false);
                stockEt.setTextColor(getResources().getColor(R.color.transparent));
            }

            // Clears any URL on the NetworkImageView, so it shows its default image until a photo
            // is picked.
            productIv.setImageUrl(null, null);
        }

        ResourceUtil.setBoldOnCheck(singleRb);
        ResourceUtil.setBoldOnCheck(multiRb);

        // Runs last. In edit mode fillFormFromProduct has set selectedCategoryOption, so the
        // category's default switches are applied after the product's own values were loaded.
        if (selectedCategoryOption != null) {
            applyCategoryDefaults(selectedCategoryOption);
        }
    }

    /**
     * Handles every ApiRespondData posted on the bus. Replies whose tag is not in pendingTags are
     * ignored, and tags are told apart by substring.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger2.info("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        if (!pendingTags.contains(tag)) {
            return;
        }

        // Success branch. pendingCount is reset, so onResume does not show a network warning left
        // over from an earlier failure.
        if (apiRespondData.isSuccess()) {
            pendingCount = 0;
            // Server save succeeded. The code logs changes, stores the product locally, and then
            // starts the image step for single or multi mode.
            if (tag.contains("add_product")) {
                // 新增成功把商品插入本地数据库
                for (SdkProduct p : productsToSave) {
                    // A barcode not yet in the local database is logged as a new product. For a
                    // known one, the values are compared with the stored row found by uid, and
                    // price or stock changes are logged only for cashiers holding the matching
                    // permissions.
                    if (!ProductDao.getInstance().existsBarcode(p.getBarcode())) {
                        OperateLogger.logAddProduct(p.getBarcode(), p.getName(), AmountUtils.formatDefault(p.getStock()));
                    } else {
                        BigDecimal sellPrice = p.getSellPrice();
                        BigDecimal buyPrice = p.getBuyPrice();
                        BigDecimal stock = p.getStock();
                        SdkProduct exist = ProductDao.getInstance().findByUidJoined(p.getUid());
                        if (exist != null) {
                            if (sellPrice.compareTo(exist.getSellPrice()) != 0) {
                                OperateLogger.logEditSellPrice(exist.getBarcode(),
                                        AmountUtils.formatDefault(exist.getSellPrice()),
                                        AmountUtils.formatDefault(sellPrice));
                            }

                            if (RamStatic.hasCashierAuth(1376879633495704861L)
                                    && buyPrice.compareTo(exist.getBuyPrice()) != 0) {
                                OperateLogger.logEditBuyPrice(exist.getBarcode(),
                                        AmountUtils.formatDefault(exist.getBuyPrice()),
                                        AmountUtils.formatDefault(buyPrice));
                            }

                            if (RamStatic.hasCashierAuth(1369619075620456481L)
                                    && stock.compareTo(exist.getStock()) != 0) {
                                OperateLogger.logEditStock(exist.getBarcode(), AmountUtils.formatDefault(exist.getStock()), AmountUtils.formatDefault(stock));
                            }
                        }
                    }
                }

                // Single mode stores editingProduct locally. If photos were picked, the first path
                // becomes the cover and the photos are uploaded; otherwise the screen reports
                // success straight away.
                if (singleRb.isChecked()) {
                    ProductDao.getInstance().saveProduct(editingProduct);
                    if (ListUtil.isNotEmpty(photoPaths)) {
                        coverImagePath = photoPaths.get(0);
                        Logger2.debug("chl", "add coverImagePath =" + coverImagePath);
                        uploadPhotosForBarcode();
                    } else {
                        notifyProductAdded();
                    }
                } else {
                    // Multi mode starts the image chain: SPU deletes, SPU uploads, color image
                    // deletes and uploads, and finally image rows for each variant.
                    saveImages();
                }
                return;
            } else if (tag.contains("getSupplier")) {
                suppliers = (SdkSupplier[]) apiRespondData.getResult();
                if (suppliers == null || suppliers.length == 0) {
                    showToastRes(R.string.add_supplier_first);
                } else {
                    showSupplierPicker();
                }
                dismissLoading();
            }
            // One reply per uploaded photo. A local image row is created from the returned uid and
            // path and tied to editingProduct.
            if (tag.contains("uploadImage")) {
                EditProductImageResponse response = (EditProductImageResponse) apiRespondData.getResult();
                // 新增商品，获取自增Id
                SdkProductImage productImage = new SdkProductImage(Long.valueOf(response.getUid()));
                productImage.setPath(response.getImagePath());
                productImage.setBarcode(editingProduct.getBarcode());
                productImage.setProductName(editingProduct.getName());
                productImage.setSdkProduct(editingProduct);

                ProductImageDao.getInstance().insertImage(productImage);
                Logger2.debug("chl", "data.requestJsonStr =" + apiRespondData.getRequestJsonStr());
                // The reply whose request string equals coverImagePath supplies the uid that later
                // becomes the cover.
                if (coverImagePath != null && coverImagePath.equals(apiRespondData.getRequestJsonStr())) {
                    coverImageUid = response.getUid();
                }

                // Replies can arrive in any order. Removing index 0 only counts photos down and
                // does not match a reply to its path. The reply that empties the list sets the
                // cover, or reports success if there was no cover match.
                photoPaths.remove(0);
                if (ListUtil.isEmpty(photoPaths)) {
                    if (coverImageUid > 0) {
                        updateProductCoverImage(coverImageUid);
                    } else {
                        notifyProductAdded();
                    }
                }
            } else if (tag.contains("guessProduct")) {
                guessedProduct = (SdkProductGuess) apiRespondData.getResult();
                fillGuessedProduct(guessedProduct);
                dismissLoading();
            } else if (tag.contains("updateProductImages")) {
                notifyProductAdded();
            }
        } else {
            // Without a VolleyError the server itself answered with an error, which goes out as a
            // status-2 LoadingEvent carrying the server message. A network error either closes the
            // dialog and toasts, or, when dialogs can't be shown right now, sets pendingCount
            // so onResume shows the network warning later.
            if (tag.contains("add_product")) {
                if (apiRespondData.getVolleyError() == null) {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setStatus(2);
                    event.setType(0);
                    event.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(event);
                } else {
                    if (this.isActive) {
                        loadingDialog.dismissAllowingStateLoss();
                        showToast(apiRespondData.getAllErrorMessage());
                    } else {
                        pendingCount = 1;
                    }
                }
            } else {
                // Failures of requests other than the product save close the loading dialog and
                // show a toast. A server-side failure of the guess request shows a fixed message
                // instead of the server's text.
                dismissLoading();
                if (apiRespondData.getVolleyError() == null) {
                    if (tag.contains("guessProduct")) {
                        showToastRes(R.string.guess_product_error);
                    } else {
                        showToast(apiRespondData.getAllErrorMessage());
                    }
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }

            // Failed image uploads and a failed cover update still report the product as saved,
            // because the product data itself was stored before these requests.
            if (tag.contains("uploadImage")) {
                showToast("2131893095" + apiRespondData.getAllErrorMessage());
                notifyProductAdded();
            }
            if (tag.contains("updateProductImages")) {
                notifyProductAdded();
            }
        }
    }

    /**
     * Builds the variant for one color×size pair with a fresh id. The sell price is left null so
     * saveMultiColorProducts refuses to save until the price/stock screen fills it in.
     */
    private ColorSizeProduct buildColorSizeProduct(SdkProductColorSize color, SdkProductColorSize size) {
        long productUid = AmountUtils.generateLongId();
        ColorSizeProduct product = new ColorSizeProduct();
        SdkProduct sdkProduct = new SdkProduct(productUid);
        sdkProduct.setAttribute1(color.getName());
        sdkProduct.setAttribute2(size.getName());
        String goodsNo = goodsNoEt.getText().toString();
        sdkProduct.setAttribute4(goodsNo);
        sdkProduct.setAttribute5(goodsNo);
        sdkProduct.setAttribute8("1");
        // The variant barcode is goods number + color number + size number. For example, "A100"
        // with color "01" and size "M" gives "A10001M".
        sdkProduct.setBarcode(goodsNo + color.getNumber() + size.getNumber());
        sdkProduct.setSellPrice(null);
        product.setSdkProduct(sdkProduct);
        product.setColorNumber(color.getNumber());
        product.setSizeNumber(size.getNumber());
        // A default barcode is recorded unless both color and size are unremovable, meaning both
        // were loaded from stored variants. Only variants with a default barcode get the
        // duplicate-barcode check and are skipped by the stock refresh.
        if (!color.isUnRemove() || !size.isUnRemove()) {
            product.setDefaultBarcode(sdkProduct.getBarcode());
        }
        return product;
    }

    /**
     * Reports success by posting a status-1 LoadingEvent under the add_product tag. That is the
     * same tag the loading dialog from postProductsToServer was created with.
     */
    private void notifyProductAdded() {
        String tag = tagPrefix + "add_product";
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);

        // The message depends on whether the product was edited or added.
        if (isEditMode) {
            loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.product_edit_success));
        } else {
            loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.add_product_success));
        }
        BusProvider.getInstance().post(loadingEvent);
    }

    /**
     * Results from three screens: the photo picker (request 1111), the color or size picker, and
     * the price/stock settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picker result. It replaces the selected paths and ids, and the first path becomes
        // the cover preview.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            if (data != null) {
                photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                if (ListUtil.isNotEmpty(photoPaths)) {
                    for (String path : photoPaths) {
                        Logger2.info("path = " + path);
                    }

                    coverImagePath = photoPaths.get(0);
                    // inSampleSize 4 decodes at a quarter of the width and height. For example, a
                    // 4000×3000 photo becomes a 1000×750 bitmap, one sixteenth of the pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, options);
                    productIv.setDefaultImageBitmap(bitmap);
                    productIv.setImageBitmap(bitmap);
                }
            }
        } else if (requestCode == SIZE_SELECT_REQUEST_CODE) {
            // The returned INTENT_TYPE says which list the picker edited. Only that chip row is
            // redrawn, and the variant list is then rebuilt for the new selection.
            if (resultCode == RESULT_OK) {
                int type = data.getIntExtra(INTENT_TYPE, COLOR_TYPE);
                if (type == COLOR_TYPE) {
                    selectedColors = (ArrayList<SdkProductColorSize>) data.getSerializableExtra(INTENT_COLOR_SIZE);
                } else if (type == SIZE_TYPE) {
                    selectedSizes = (ArrayList<SdkProductColorSize>) data.getSerializableExtra(INTENT_COLOR_SIZE);
                }

                refreshColorSizeViews(type);
                rebuildColorSizeProducts();
            }
        } else if (requestCode == COLOR_SIZE_SETTING_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The price/stock screen returns all three lists. They replace the local ones and
                // the total stock is recomputed from the returned variants.
                selectedColors = (ArrayList<SdkProductColorSize>) data.getSerializableExtra(COLOR_SELECTED);
                selectedSizes = (ArrayList<SdkProductColorSize>) data.getSerializableExtra(SIZE_SELECTED);
                colorSizeProducts = (ArrayList<ColorSizeProduct>) data.getSerializableExtra(COLOR_SIZE_PRODUCT);

                updateAllStockText();
                refreshColorSizeViews(COLOR_TYPE);
                refreshColorSizeViews(SIZE_TYPE);
            }
        }
    }

    /**
     * Regenerates colorSizeProducts from the selected colors and sizes. Pairs that already had an
     * entry keep it, new pairs get a fresh variant, and pairs no longer selected are dropped.
     */
    private void rebuildColorSizeProducts() {
        // The old entries are copied first, because the field list is cleared before matching.
        ArrayList<ColorSizeProduct> existingProducts = new ArrayList<>(colorSizeProducts);
        colorSizeProducts.clear();
        // If either list is empty the result is empty. For example, 2 colors × 0 sizes gives no
        // variants, while 2 × 3 gives 6, ordered by color first.
        if (selectedColors.size() == 0 || selectedSizes.size() == 0) {
            return;
        }

        for (SdkProductColorSize color : selectedColors) {
            for (SdkProductColorSize size : selectedSizes) {
                boolean hasExisted = false;
                ColorSizeProduct existingProduct = null;
                for (ColorSizeProduct product : existingProducts) {
                    if (color.getNumber().equals(product.getColorNumber()) && size.getNumber().equals(product.getSizeNumber())) {
                        hasExisted = true;
                        existingProduct = product;
                        break;
                    }
                }

                // A match is by color number and size number, not by name. An entry kept this way
                // retains its uid, barcode, prices and stock.
                if (hasExisted && existingProduct != null) {
                    colorSizeProducts.add(existingProduct);
                } else {
                    colorSizeProducts.add(buildColorSizeProduct(color, size));
                }
            }
        }
    }

    /**
     * One handler for every clickable view on the form, dispatched by view id.
     */
    @OnClick({R.id.back_tv, R.id.generate_barcode, R.id.category_tv, R.id.mfg_date_tv, R.id.exp_date_tv, R.id.supply_tv, R.id.unit_tv, R.id.cancel_btn, R.id.save_ll, R.id.picture_mdf_ll, R.id.kitchen_printer_tv, R.id.generate_goods_no, R.id.price_stock_setting_tv, R.id.product_type_count_ll, R.id.product_type_weight_ll, R.id.product_type_normal_ll, R.id.count_type_iv, R.id.count_type_tv, R.id.color_setting_tv, R.id.size_setting_tv})
    public void onClick(View view) {
        // Taps within 200 ms of the last accepted one are dropped, which prevents double
        // submissions and double dialogs.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.back_tv) {
            ClickGuard.hideKeyboard(nameEt);
            closeActivity();
        } else if (id == R.id.cancel_btn) {
            closeActivity();
        } else if (id == R.id.generate_goods_no) {
            // 商品货号自动生成
            if (IndustryUtils.useRuleGoodsNo()) {
                // The goods number comes either from the industry's rule-based generator or from
                // an 8-character unique code, and the cursor moves to its end.
                goodsNoEt.setText(AmountUtils.generateRuleGoodsNo());
            } else {
                goodsNoEt.setText(AmountUtils.generateUniqueCode8());
            }

            if (goodsNoEt.length() > 0) {
                goodsNoEt.setSelection(goodsNoEt.length());
            }
        } else if (id == R.id.generate_barcode) {
            // 商品条码自动生成
            suppressNumberWatcher = true;
            // The flag set just above stops the watcher from sending a guess for the generated
            // barcode. With the barcode scale on, generation runs on a background executor and
            // applyScannedBarcode writes the result back on the UI thread.
            if (barcodeScaleCb.isChecked()) {
                showLoadingDefault();
                TaskExecutor.getInstance().execute(() -> generateBarcodeFromScale());
            } else {
                numberEt.setText(AmountUtils.generateUniqueOrderId());
                numberEt.setSelection(numberEt.length());
            }
        } else if (id == R.id.category_tv) {
            ClickGuard.hideKeyboard(numberEt);
            // The selector opens on the current category. Choosing one applies the category
            // defaults and shows the category path.
            PopProductCtgTreeSelector popProductCtgTreeSelector = PopProductCtgTreeSelector.FACTORY.newInstance(selectedCategoryOption);
            popProductCtgTreeSelector.setSelectListener(new PopProductCtgTreeSelector.OnCategorySelectListener() {
                @Override
                public void onCategorySelected(SdkCategoryOption sdkCategoryOption) {
                    selectedCategoryOption = sdkCategoryOption;
                    applyCategoryDefaults(sdkCategoryOption);
                    if (selectedCategoryOption.getSdkCategory() != null) {
                        // The label is the path followed by the chosen name, joined with '>'. For
                        // example, a path of [Food, Drinks] and "Tea" gives "Food>Drinks>Tea".
                        List<SdkCategoryOption> option = ProductUtilKt.getCategoryPath(selectedCategoryOption);
                        if (option.size() > 0) {
                            StringBuilder categoryBuilder = new StringBuilder(128);
                            for (SdkCategoryOption o : option) {
                                categoryBuilder.append(o.geteShopDisplayName());
                                categoryBuilder.append('>');
                            }
                            categoryBuilder.append(selectedCategoryOption.geteShopDisplayName());
                            categoryTv.setText(categoryBuilder);
                        } else {
                            categoryTv.setText(selectedCategoryOption.geteShopDisplayName());
                        }
                    } else {
                        categoryTv.setText(selectedCategoryOption.geteShopDisplayName());
                    }

                    // Only new products take the category's printers. The callback refreshes the
                    // printer label once kitchenPrinters has been filled.
                    if (!isEditMode && selectedCategoryOption.getSdkCategory() != null) {
                        SyncQueryKt.loadCategoryPrinters(selectedCategoryOption.getSdkCategory().getUid(), kitchenPrinters, () -> {
                            refreshKitchenPrinterText();
                            return null;
                        });
                    }
                }
            });

            addFragment(popProductCtgTreeSelector);
        } else if (id == R.id.count_type_iv || id == R.id.count_type_tv) {
            // The count-type picker works only while both the extended section and the
            // barcode-scale switch are on.
            if (!extCb.isChecked() || !barcodeScaleCb.isChecked()) {
                return;
            }

            // Created with id -1. The choice comes back through onSettingEvent, which accepts only
            // events of type -1.
            PopValueSelector selector = PopValueSelector.ValueSelectorFactory.newInstance(-1, countTypeNames, countType);
            selector.setTitleRes(R.string.count_type);
            selector.showInActivity(this);

        } else if (id == R.id.exp_date_tv) {
            String expStr = expDateTv.getText().toString();
            int y = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar months start at 0, hence the +1. The date shown is parsed from "y-m-d", and
            // today's date is used when the field is empty.
            int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (!StringUtil2.isEmpty(expStr)) {
                try {
                    String[] split = expStr.split("-");
                    y = Integer.parseInt(split[0]);
                    m = Integer.parseInt(split[1]);
                    d = Integer.parseInt(split[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The picker opens on the parsed or current date. A chosen date is written back
            // through DateUtil.formatDate.
            ValririoDatePicker fragment = ValririoDatePicker.factory.newInstance(y + "-" + m + "-" + d, 3);
            fragment.setCallback(new ValririoDatePicker.DatePickListener() {
                @Override
                public void onDateChosen(DateBean solarDate) {
                    int[] ymd = solarDate.getSolar();
                    expDateTv.setText(DateUtil.formatDate(ymd[0], ymd[1], ymd[2]));
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.setTitle(R.string.exp_date);
            fragment.showInActivity(this);
        } else if (id == R.id.mfg_date_tv) {
            String mfgStr = mfgDateTv.getText().toString();
            int y = Calendar.getInstance().get(Calendar.YEAR);
            int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            try {
                if (!StringUtil2.isEmpty(mfgStr)) {
                    String[] split = mfgStr.split("-");
                    y = Integer.parseInt(split[0]);
                    m = Integer.parseInt(split[1]);
                    d = Integer.parseInt(split[2]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            ValririoDatePicker fragment = ValririoDatePicker.factory.newInstance(y + "-" + m + "-" + d, 0);
            fragment.setCallback(new ValririoDatePicker.DatePickListener() {
                @Override
                public void onDateChosen(DateBean solarDate) {
                    int[] ymd = solarDate.getSolar();
                    mfgDateTv.setText(DateUtil.formatDate(ymd[0], ymd[1], ymd[2]));
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.setTitle(R.string.mfg_date);
            fragment.showInActivity(this);
        } else if (id == R.id.supply_tv) {
            // With no cached list, a tap only loads enabled suppliers from the local database. The
            // picker opens on a later tap once suppliers holds entries.
            if (suppliers == null || suppliers.length <= 0) {
                loadSuppliers();
            } else {
                showSupplierPicker();
            }
        } else if (id == R.id.unit_tv) {
            // Units come from the local database. With none there, the user is told to add units
            // in the cloud first.
            ArrayList<SyncProductUnit> productUnits = ProductUnitDao.getInstance().query(null, null);
            if (!ListUtil.isNotEmpty(productUnits)) {
                showToastRes(R.string.add_unit_to_cloud_first);
                return;
            }
            PopupProductUnitSelector selector = PopupProductUnitSelector.Companion.newInstance(productUnits, productUnit);
            selector.setOnDataGetListener(new PopupProductUnitSelector.OnDataGetListener() {
                @Override
                public void onDataGet(SyncProductUnit syncProductUnit) {
                    if (syncProductUnit != null) {
                        productUnit = syncProductUnit;
                        unitTv.setText(productUnit.getName());
                    }
                }
            });
            addFragment(selector);
        } else if (id == R.id.save_ll) {
            // Weighed, scale and need-weighing products must have a unit. A unit that is not a
            // weight unit is accepted only for COUNT_TYPE.
            if (weightCb.isChecked() || barcodeScaleCb.isChecked() || needWeighingCb.isChecked()) {
                String weightUnit = unitTv.getText().toString();
                if (StringUtil2.isEmpty(weightUnit)) {
                    showToastRes(R.string.str_is_need_weight_unit);
                    return;
                }

                if (!StringUtil2.isWeightUnit(weightUnit)) {
                    if (productType != COUNT_TYPE) {
                        showToastRes(R.string.str_weight_unit_error_tip);
                        return;
                    }
                }
            }

            if (singleRb.isChecked()) {
                saveSingleProduct();
            } else {
                saveMultiColorProducts();
            }
        } else if (id == R.id.color_setting_tv) {
            if (TextUtils.isEmpty(goodsNoEt.getText().toString())) {
                showToastRes(R.string.goods_no_error);
                return;
            }
            // The color and size pickers share one request code. INTENT_TYPE tells the picker, and
            // later onActivityResult, which list is being edited. A goods number is required
            // because variant barcodes are built from it.
            Intent intent = new Intent(this, ColorSizeSettingActivity.class);
            intent.putExtra(INTENT_TYPE, COLOR_TYPE);
            intent.putExtra(INTENT_COLOR_SIZE, selectedColors);
            startActivityForResult(intent, SIZE_SELECT_REQUEST_CODE);
        } else if (id == R.id.size_setting_tv) {
            if (TextUtils.isEmpty(goodsNoEt.getText().toString())) {
                showToastRes(R.string.goods_no_error);
                return;
            }
            Intent intent = new Intent(this, ColorSizeSettingActivity.class);
            intent.putExtra(INTENT_TYPE, SIZE_TYPE);
            intent.putExtra(INTENT_COLOR_SIZE, selectedSizes);
            startActivityForResult(intent, SIZE_SELECT_REQUEST_CODE);
        } else if (id == R.id.price_stock_setting_tv) {
            String goodsNo = goodsNoEt.getText().toString();
            if (TextUtils.isEmpty(goodsNo)) {
                showToastRes(R.string.goods_no_error);
                return;
            }

            if (selectedColors.size() == 0 || selectedSizes.size() == 0) {
                showToastRes(R.string.select_color_size_error);
                return;
            }

            // The current goods number is pushed into every variant before they are handed to the
            // price/stock screen, so a goods number edited after the variants were built still
            // reaches them.
            for (ColorSizeProduct product : colorSizeProducts) {
                product.getSdkProduct().setAttribute4(goodsNo);
                product.getSdkProduct().setAttribute5(goodsNo);
            }

            Intent intent = new Intent(context, ProductStockAndPriceSettingActivity.class);
            intent.putExtra(COLOR_SELECTED, selectedColors);
            intent.putExtra(SIZE_SELECTED, selectedSizes);
            intent.putExtra(COLOR_SIZE_PRODUCT, colorSizeProducts);
            // In edit mode the settings screen also receives the edited product.
            if (isEditMode) {
                intent.putExtra("sdkProduct", editingProduct);
            }

            startActivityForResult(intent, COLOR_SIZE_SETTING_REQUEST_CODE);
        } else if (id == R.id.product_type_count_ll) {
            if (IndustryUtils.isFreshWeighing()) {
                setProductType(COUNT_TYPE, true);
            }
        } else if (id == R.id.product_type_normal_ll) {
            if (IndustryUtils.isFreshWeighing()) {
                setProductType(0, true);
            }
        } else if (id == R.id.product_type_weight_ll) {
            if (IndustryUtils.isFreshWeighing()) {
                setProductType(WEIGH_TYPE, true);
            }
        } else if (id == R.id.picture_mdf_ll) {
            // When editing a variant product, the SPU image editor works on copies of the four
            // image lists and the cover path. Other products open the single-product image editor.
            // When adding, the photo picker opens with up to 4 photos and the current selection.
            if (isEditMode) {
                ClickGuard.hideKeyboard(nameEt);
                if ("1".equals(editingProduct.getAttribute8())) {
                    PopColorSizeProductSpuImageEditFragment fragment = new PopColorSizeProductSpuImageEditFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("existSpuImages", spuImages);
                    b.putSerializable("delSpuImages", deletedSpuImages);
                    b.putSerializable("addSpuImagePaths", photoPaths);
                    b.putSerializable("addSpuImageIds", photoIds);
                    b.putString("coverSpuImagePath", coverImagePath);
                    fragment.setArguments(b);
                    fragment.setResultListener(new BaseFragment.ResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            spuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra("existSpuImages");
                            deletedSpuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra("delSpuImages");
                            photoPaths = (ArrayList<String>) data.getSerializableExtra("addSpuImagePaths");
                            photoIds = (ArrayList<Integer>) data.getSerializableExtra("addSpuImageIds");
                            coverImagePath = data.getStringExtra("coverSpuImagePath");

                            // With no new cover file, the preview shows the existing SPU image
                            // flagged as cover, if there is one. With a new cover, the preview is
                            // decoded from the local file at a quarter of its size.
                            if (TextUtils.isEmpty(coverImagePath)) {
                                SdkProductSpuImage coverSpuImage = null;
                                for (SdkProductSpuImage spuImage : spuImages) {
                                    if (spuImage.getIsCover() == 1) {
                                        coverSpuImage = spuImage;
                                        break;
                                    }
                                }

                                if (coverSpuImage != null) {
                                    productIv.setImageUrl(ImagePathUtil.getSpuImageUrl(coverSpuImage.getPath()), ManagerApp.getImageLoader());
                                }
                            } else {
                                productIv.setImageUrl(null, null);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, options);
                                productIv.setDefaultImageBitmap(bitmap);
                                productIv.setImageBitmap(bitmap);
                            }
                        }
                    });
                    addFragment(fragment);
                } else {
                    PopProductImageEditFragment fragment = new PopProductImageEditFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("edit_product", editingProduct);
                    fragment.setArguments(b);
                    addFragment(fragment);
                }
            } else {
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("column", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("MAX_COUNT", 4);
                intent.putExtra("SELECTED_PHOTOS", photoPaths);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                startActivityForResult(intent, 1111);
            }
        } else if (id == R.id.kitchen_printer_tv) {
            //工作站商品绑定打印机
            if (ListUtil.isNotEmpty(PrintConfig.userPrinters)) {
                ArrayList<SelectValue> selectValues = new ArrayList<>();
                //打印机
                for (LocalUserPrinter printer : PrintConfig.userPrinters) {
                    selectValues.add(new SelectValue(printer.getUserPrinter().getName(), printer.getUserPrinter().getUid()));
                }
                // Offers every configured printer with the current selection checked. Confirming
                // replaces kitchenPrinters and refreshes the label.
                PopValueMultiSelector selector = PopValueMultiSelector.Companion.newInstance(selectValues, kitchenPrinters);
                selector.setCallBack(new PopValueMultiSelector.Callback2() {
                    @Override
                    public void onConfirm(ArrayList<SelectValue> values) {
                        kitchenPrinters = values;
                        refreshKitchenPrinterText();
                    }
                });
                selector.setTitleRes(R.string.kitchen_printer_select);
                selector.showInActivity(this);
            }
        }
    }

    /**
     * Called only in edit mode. The enable switch keeps working but its touches go through
     * onEnableTouch. Without the edit permission checked here, the main fields are disabled and
     * the extended section is switched off, which makes its fields unfocusable through
     * onExtCheckedChanged.
     */
    private void lockFieldsForEdit() {
        enableCb.setEnabled(true);
        enableCb.setOnTouchListener(this::onEnableTouch);
        if (!RamStatic.hasCashierAuth(1393235727077015344L)) {
            pictureMdfLl.setEnabled(false);
            barcodeLl.setEnabled(false);
            nameEt.setEnabled(false);
            categoryTv.setEnabled(false);
            stockEt.setEnabled(false);
            priceEt.setEnabled(false);
            buyPriceEt.setEnabled(false);
            rateOfMarginEt.setEnabled(false);
            extCb.setChecked(false);
            extCb.setEnabled(false);
        }
    }

    /**
     * Returning true consumes the touch, so the switch cannot toggle when the cashier lacks the
     * permission. The toast is shown only on ACTION_UP, so one tap gives one toast.
     */
    private boolean onEnableTouch(View v, MotionEvent event) {
        if (!RamStatic.hasCashierAuth(1625045733895762729L)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String msg = getString(R.string.current_cashier_not_allow_coupon, SdkCashierAuth.getAuthDescription(1625045733895762729L));
                showToast(msg);
            }

            return true;
        }

        return false;
    }

    /**
     * Reads enabled suppliers only. When there are none, suppliers keeps its previous value.
     */
    private void loadSuppliers() {
        List<SdkSupplier> supplierList = SupplierDao.getInstance().querySuppliers("enable=?", new String[]{"1"});
        if (supplierList.size() > 0) {
            suppliers = new SdkSupplier[supplierList.size()];
            suppliers = supplierList.toArray(suppliers);
        }
    }

    /**
     * Loads the stored variants that share the edited goods number. Each one becomes a
     * ColorSizeProduct, and the selected colors and sizes are rebuilt from them.
     */
    private void loadColorSizeProducts() {
        colorSizeProducts.clear();
        List<SdkProduct> products = ProductDao.getInstance().queryProductsOrdered("attribute4=? AND attribute8=1",
                new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
        // The same query is run again into a separate list, so later edits to the ColorSizeProduct
        // entries do not touch existingProducts.
        existingProducts = ProductDao.getInstance().queryProductsOrdered("attribute4=? AND attribute8=1",
                new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
        for (SdkProduct product : products) {
            ColorSizeProduct colorSizeProduct = new ColorSizeProduct();
            // Colors are type "1" and sizes type "2", looked up by the variant's attribute1 or
            // attribute2 name, case-insensitively. Only the first match is used.
            List<SdkProductColorSize> colors = ProductColorSizeDao2.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE",
                    new String[]{"1", product.getAttribute1()});
            List<SdkProductColorSize> sizes = ProductColorSizeDao2.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE",
                    new String[]{"2", product.getAttribute2()});
            if (ListUtil.isNotEmpty(colors)) {
                SdkProductColorSize color = colors.get(0);
                colorSizeProduct.setColorNumber(color.getNumber());
                // Stored colors and sizes are marked unremovable. buildColorSizeProduct then gives
                // pairs made only of unremovable values no default barcode.
                color.setUnRemove(true);
                // Duplicate colors are skipped through List.contains. The first variant seen for a
                // color supplies that color's existing images, looked up by its barcode.
                if (!selectedColors.contains(color)) {
                    List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{product.getBarcode()});
                    color.setExistImages(new ArrayList<>(images));
                    selectedColors.add(color);
                }
            }

            if (ListUtil.isNotEmpty(sizes)) {
                SdkProductColorSize size = sizes.get(0);
                colorSizeProduct.setSizeNumber(size.getNumber());
                size.setUnRemove(true);
                if (!selectedSizes.contains(size)) {
                    selectedSizes.add(size);
                }
            }

            // Null stock is skipped. totalStock is never reset here, so it holds the sum from this
            // single call in initOnFirstFocus.
            if (product.getStock() != null) {
                totalStock = totalStock.add(product.getStock());
            }

            colorSizeProduct.setSdkProduct(product);
            colorSizeProducts.add(colorSizeProduct);
        }
    }

    /**
     * Opens the supplier list with the current supplier preselected. A selection arrives in
     * onSupplierSelected.
     */
    private void showSupplierPicker() {
        PopupProductSupplierSelector selector = PopupProductSupplierSelector.newInstance(suppliers, supplier);
        selector.setOnSupplierSelectedListener(selected -> onSupplierSelected(selected));
        addFragment(selector);
    }

    /**
     * Redraws the color or size chip row from the current list, one inflated item per entry, in
     * list order.
     */
    private void refreshColorSizeViews(int type) {
        List<SdkProductColorSize> colorSizeList;
        PredicateLayout pl;
        if (type == COLOR_TYPE) {
            colorSizeList = selectedColors;
            pl = colorPl;
        } else {
            colorSizeList = selectedSizes;
            pl = sizePl;
        }

        pl.removeAllViews();
        for (SdkProductColorSize color : colorSizeList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_color_size, null);
            TextView valueTv = view.findViewById(R.id.colorSizeTv);
            valueTv.setText(color.getName());
            pl.addView(view);
        }
    }

    /**
     * A null selection clears the supplier label.
     */
    private void onSupplierSelected(SdkSupplier sdkSupplier) {
        supplier = sdkSupplier;
        if (supplier != null) {
            supplyTv.setText(supplier.getName());
        } else {
            supplyTv.setText("");
        }
    }

    /**
     * Runs on the executor thread started from onClick. Only the result is handed back to the UI
     * thread.
     */
    private void generateBarcodeFromScale() {
        String unitScaledValue = AmountUtils.generateUniqueBarcode(0);
        runOnUiThread(() -> applyScannedBarcode(unitScaledValue));
    }

    /**
     * An empty result means no free scale barcode is left. The watcher flag is reset because no
     * setText will consume it, and the PLU field is cleared.
     */
    private void applyScannedBarcode(String result) {
        if (StringUtil2.isEmpty(result)) {
            showToast("商品数量大于99999，无可用条码");
            suppressNumberWatcher = false;
            codeEt.setText("");
        } else {
            numberEt.setText(result);
            numberEt.setSelection(numberEt.length());
            // The barcode-scale listener does not run here, so the PLU code is set directly to the
            // last four characters.
            if (result.length() > 4) {
                codeEt.setText(result.substring(result.length() - 4));
            }
        }

        dismissLoading();
    }

    /**
     * Turns the extended section on or off. Text fields become focusable on touch or unfocusable,
     * and switches and pickers become clickable or not.
     */
    private void onExtCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        extInfoLl.setEnabled(isChecked);
        if (isChecked) {
            wholesalePriceEt.setFocusableInTouchMode(true);
            customerPriceEt.setFocusableInTouchMode(true);
            pinyinEt.setFocusableInTouchMode(true);
            supplyTv.setEnabled(true);
            supplierIv.setEnabled(true);
            unitTv.setEnabled(true);
            stockMaxEt.setFocusableInTouchMode(true);
            descEt.setFocusableInTouchMode(true);
            stockMinEt.setFocusableInTouchMode(true);
            mfgDateTv.setClickable(true);
            expDateTv.setClickable(true);
            discountCb.setClickable(true);
            weightCb.setClickable(true);
            pointCb.setClickable(true);
            codeEt.setFocusableInTouchMode(true);
            barcodeScaleCb.setClickable(true);
            labelPrintCb.setClickable(true);
            kitchenPrinterTv.setEnabled(true);
            fixedProductCb.setClickable(true);
            needWeighingCb.setClickable(true);
            priceNowCb.setClickable(true);
            noStockCb.setClickable(true);
            hideInPosCb.setClickable(true);
            hideInSelfServiceKioskCb.setClickable(true);
            giftProductCb.setClickable(true);
            // When editing, the unit stays locked for a product that already has a base unit. It
            // is unlocked only when industryType is 7, the product appears in no case-product
            // relation either way, and it has exactly one unit.
            if (isEditMode) {
                long count1 = CaseProductItemDao.getInstance().countRows("caseProductUid=?", new String[]{"" + editingProduct.getUid()});
                long count2 = CaseProductItemDao.getInstance().countRows("caseItemProductUid=?", new String[]{"" + editingProduct.getUid()});
                boolean ableSetRetail = AppSettings.industryType == 7 && (count1 == 0 && count2 == 0) && editingProduct.getSdkProductUnits().size() == 1;
                if (editingProduct.getBaseUnit() != null && !ableSetRetail) {
                    unitTv.setEnabled(false);
                }
            }
        } else {
            ClickGuard.hideKeyboard(nameEt);
            // setFocusable(false) also clears focusable-in-touch-mode. The checked branch restores
            // only touch-mode focus, which is enough for touch input.
            wholesalePriceEt.setFocusable(false);
            customerPriceEt.setFocusable(false);
            pinyinEt.setFocusable(false);
            supplyTv.setEnabled(false);
            supplierIv.setEnabled(false);
            unitTv.setEnabled(false);
            stockMaxEt.setFocusable(false);
            descEt.setFocusable(false);
            stockMinEt.setFocusable(false);
            mfgDateTv.setClickable(false);
            expDateTv.setClickable(false);
            discountCb.setClickable(false);
            weightCb.setClickable(false);
            pointCb.setClickable(false);
            codeEt.setFocusable(false);
            barcodeScaleCb.setClickable(false);
            labelPrintCb.setClickable(false);
            kitchenPrinterTv.setEnabled(false);
            fixedProductCb.setClickable(false);
            needWeighingCb.setClickable(false);
            priceNowCb.setClickable(false);
            noStockCb.setClickable(false);
            hideInPosCb.setClickable(false);
            hideInSelfServiceKioskCb.setClickable(false);
            giftProductCb.setClickable(false);
        }
    }

    /**
     * Handles the cloud query made by submitNewProducts. If the cloud already holds a product
     * under one of these uids, saving stops. Otherwise, including when the query failed, the
     * products are posted.
     */
    private void handleSyncResult(Integer coverUnit, ApiRespondData response) {
        dismissLoading();
        if (response.isSuccess()) {
            List<SyncDefinitionItemExecuteResult> items = ((SyncData) response.getResult()).getSyncDefinitionItemExecuteResults();
            if (ListUtil.isNotEmpty(items)) {
                // The returned rows are written locally before the check, so the local database
                // learns about any clashing product.
                ProductApi.Companion.persistSyncResults(items);
                boolean hasSamePlu = false;
                for (SyncDefinitionItemExecuteResult result : items) {
                    // New single products get their uid from a hash of the barcode, so a
                    // SyncProduct row coming back for that uid means a product with the same
                    // barcode already exists.
                    if (SyncProduct.class.getSimpleName().equals(result.getEntityName())) {
                        if (ListUtil.isNotEmpty(result.getResult().getRowResults())) {
                            hasSamePlu = true;
                            break;
                        }
                    }
                }

                if (hasSamePlu) {
                    showToastRes(R.string.has_same_barcode_product);
                    return;
                }

                postProductsToServer(productsToSave, coverUnit);
            } else {
                postProductsToServer(productsToSave, coverUnit);
            }
        } else {
            postProductsToServer(productsToSave, coverUnit);
        }
    }

    /**
     * A missing error gets the generic network message, otherwise the error's own message is
     * shown.
     */
    private void onAddProductError(VolleyError error) {
        dismissLoading();
        if (error == null) {
            showToastRes(R.string.net_error_warning);
        } else {
            showToast(error.getMessage());
        }
    }

    /**
     * Copies each usable mapping into the map under its attribute uid, with productUid rewritten
     * to the given one. A later source replaces an earlier entry for the same attribute. Null
     * entries and attribute uids of 0 or below are skipped.
     */
    private void mergeAttributeMappings(Map<Long, SdkProductAttributeMapping> mappings, List<SdkProductAttributeMapping> source, long productUid) {
        if (ListUtil.isEmpty(source)) {
            return;
        }

        for (SdkProductAttributeMapping item : source) {
            if (item == null || item.getProductAttributeUid() <= 0) {
                continue;
            }

            SdkProductAttributeMapping copy = new SdkProductAttributeMapping();
            copy.setProductAttributeUid(item.getProductAttributeUid());
            copy.setProductUid(productUid);
            copy.setSuggest(item.getSuggest());
            mappings.put(copy.getProductAttributeUid(), copy);
        }
    }

    /**
     * Saves all color×size variants as one batch. It checks the inputs, category, dates,
     * selections and prices, builds each variant from the shared form fields, and refuses the
     * batch if any new barcode clashes.
     */
    private void saveMultiColorProducts() {
        if (!checkInputs()) {
            return;
        }

        if (selectedCategoryOption == null) {
            showToastRes(R.string.select_category_first);
            return;
        }

        // An expiry date needs a production date. The two are compared as strings, which orders
        // them only when both use the same zero-padded layout.
        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToastRes(R.string.set_mfg_date_first);
                return;
            }

            String mfgDateStr = mfgDateTv.getText().toString();
            String expDateStr = expDateTv.getText().toString();

            if (expDateStr.compareTo(mfgDateStr) < 0) {
                showToastRes(R.string.exp_less_than_mfg);
                return;
            }
        }

        if (selectedColors.isEmpty()) {
            showToastRes(R.string.select_color_first);
            return;
        }

        if (selectedSizes.isEmpty()) {
            showToastRes(R.string.select_size_first);
            return;
        }

        // Each variant must already have both prices from the price/stock screen, because
        // buildColorSizeProduct leaves the sell price null.
        for (int i = 0; i < colorSizeProducts.size(); i++) {
            SdkProduct sdkProduct = colorSizeProducts.get(i).getSdkProduct();
            BigDecimal sellPrice = sdkProduct.getSellPrice();
            BigDecimal buyPrice = sdkProduct.getBuyPrice();
            if (sellPrice == null) {
                showToastRes(R.string.product_add_sell_price_hint);
                return;
            }

            if (buyPrice == null) {
                showToastRes(R.string.product_add_buy_price_hint);
                return;
            }
        }

        productsToSave = new ArrayList<>(colorSizeProducts.size());

        Map<String, ColorSizeProduct> barcodeMap = new HashMap<>();
        boolean barcodeExist = false;
        boolean barcodeRepeat = false;
        for (int i = 0; i < colorSizeProducts.size(); i++) {
            ColorSizeProduct csProduct = colorSizeProducts.get(i);

            // Only variants with a default barcode, that is new ones, are checked against the
            // local database and against each other. For example, "A1"+"1"+"23" and "A1"+"12"+"3"
            // both give "A1123", and both entries are flagged as repeats.
            if (!TextUtils.isEmpty(csProduct.getDefaultBarcode())) {
                String barcode = csProduct.getSdkProduct().getBarcode();
                if (ProductDao.getInstance().existsBarcode(barcode)) {
                    csProduct.setBarcodeExist(true);
                    barcodeExist = true;
                }

                if (barcodeMap.containsKey(barcode)) {
                    ColorSizeProduct sameBarcodeCsProduct = barcodeMap.get(barcode);
                    sameBarcodeCsProduct.setBarcodeRepeat(true);
                    csProduct.setBarcodeRepeat(true);
                    barcodeRepeat = true;
                } else {
                    csProduct.setBarcodeRepeat(false);
                    barcodeMap.put(barcode, csProduct);
                }
            }

            SdkProduct sdkProduct = csProduct.getSdkProduct();
            if (isEditMode) {
                SdkProduct oldProduct = null;
                for (int oldProductIndex = 0; oldProductIndex < existingProducts.size(); oldProductIndex++) {
                    oldProduct = existingProducts.get(oldProductIndex);
                    if (sdkProduct.getUid() == oldProduct.getUid()) {
                        break;
                    }
                }
            }

            // Weighing follows the weight switch. Counting is set only for fresh weighing with
            // COUNT_TYPE.
            SdkProduct.ProductSetting ps = new SdkProduct.ProductSetting();
            ps.setIsWeighing(weightCb.isChecked() ? 1 : 0);
            ps.setIsCounting(IndustryUtils.isFreshWeighing() && (productType == COUNT_TYPE) ? 1 : 0);
            // In edit mode the stored kitchen and label printer uids are read from the variant's
            // first category-link row. Each comma-separated uid string is parsed into a Long
            // array.
            if (isEditMode) {
                List<SyncCate> categories = CateDao.getInstance().queryCates("productUid=?", new String[]{"" + sdkProduct.getUid()});
                if (categories.size() > 0) {
                    String printerUids = categories.get(0).getPrinterUids();
                    if (!TextUtils.isEmpty(printerUids)) {
                        String[] split = printerUids.split(",");
                        Long[] ids = new Long[split.length];
                        for (int j = 0; j < split.length; j++) {
                            ids[j] = Long.parseLong(split[j]);
                        }
                        ps.setPrinterUids(ids);
                    }

                    String label_printer_uids = categories.get(0).getLabelPrinterUids();
                    if (!TextUtils.isEmpty(label_printer_uids)) {
                        String[] split = label_printer_uids.split(",");
                        Long[] ids = new Long[split.length];
                        for (int j = 0; j < split.length; j++) {
                            ids[j] = Long.parseLong(split[j]);
                        }
                        ps.setLabelPrinterUids(ids);
                    }
                }
            }
            // The name, goods number, category and enable flag come from the shared form and are
            // the same for every variant. Prices and stock stay as set per variant.
            sdkProduct.setName(nameEt.getText().toString());
            sdkProduct.setAttribute4(goodsNoEt.getText().toString());
            sdkProduct.setAttribute5(goodsNoEt.getText().toString());
            sdkProduct.setSdkCategory(selectedCategoryOption.getSdkCategory());
            sdkProduct.setIsCustomerDiscount(1);
            sdkProduct.setEnable(enableCb.isChecked() ? 1 : 0);
            // With the extended section on, its fields are copied, and an empty member price falls
            // back to the variant's sell price. With it off, the member price equals the sell
            // price and points are on.
            if (extCb.isChecked()) {
                sdkProduct.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);
                if (customerPriceEt.length() > 0) {
                    sdkProduct.setCustomerPrice(AmountUtils.parseDecimalOrZero(customerPriceEt.getText().toString()));
                } else {
                    sdkProduct.setCustomerPrice(sdkProduct.getSellPrice());
                }

                if (pinyinEt.length() > 0) {
                    sdkProduct.setPinyin(pinyinEt.getText().toString());
                }

                //生产日期
                if (mfgDateTv.length() > 0) {
                    sdkProduct.setProductionDate(mfgDateTv.getText().toString());
                }

                //保质期
                if (expDateTv.length() > 0) {
                    String mfgDateStr = mfgDateTv.getText().toString();
                    String expDateStr = expDateTv.getText().toString();
                    try {
                        // The shelf life is the number of days from production to expiry. A
                        // ParseException leaves the shelf life unset and the save continues.
                        int shelfLife = DateUtil.getDaysBetween(mfgDateStr, expDateStr);
                        sdkProduct.setShelfLife(shelfLife);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (stockMaxEt.length() > 0) {
                    sdkProduct.setMaxStock(AmountUtils.parseDecimalOrZero(stockMaxEt.getText().toString()));
                }

                if (stockMinEt.length() > 0) {
                    sdkProduct.setMinStock(AmountUtils.parseDecimalOrZero(stockMinEt.getText().toString()));
                }
                sdkProduct.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
                sdkProduct.setSdkSupplier(supplier);
                sdkProduct.setSellPrice2(AmountUtils.parseDecimalOrZero(wholesalePriceEt.getText().toString()));
                sdkProduct.setPrintProductSetting(ps);
                sdkProduct.setIsPoint(pointCb.isChecked() ? 1 : 0);
                if (productUnit != null) {
                    sdkProduct.setProductUnits(new ProductUnitDto().getBaseProductUnitDtoList(sdkProduct, productUnit));
                }
            } else {
                sdkProduct.setCustomerPrice(sdkProduct.getSellPrice());
                sdkProduct.setIsPoint(1);
                if (IndustryUtils.isFreshWeighing()) {
                    sdkProduct.setPrintProductSetting(ps);
                }
            }
            // New variants get a created time and edited variants an updated time.
            if (!isEditMode) {
                sdkProduct.setCreatedDatetime(DateUtil.getNowDateTime());
            } else {
                sdkProduct.setUpdatedDatetime(DateUtil.getNowDateTime());
            }
            // Every variant gets the same PLU code. New products are flagged as new when
            // AppSettings.autoMarkNewly is above 0.
            String pluCode = codeEt.getText().toString().trim();
            SyncProductCommonAttribute productCommonAttribute = sdkProduct.getProductCommonAttribute();
            if (productCommonAttribute == null) {
                productCommonAttribute = new SyncProductCommonAttribute();
            }

            productCommonAttribute.setPluCode(pluCode);

            //自动标记新品
            if (!isEditMode && AppSettings.autoMarkNewly > 0) {
                productCommonAttribute.setIsNewly(1);
            }

            sdkProduct.setProductCommonAttribute(productCommonAttribute);

            //添加商品属性映射
            attachAttributeMappings(sdkProduct);
            productsToSave.add(sdkProduct);
        }

        // A single clash blocks the whole batch. The flags set on the entries let the price/stock
        // screen point out the affected variants.
        if (barcodeExist || barcodeRepeat) {
            showToastRes(R.string.has_same_barcode_product);
        } else {
            // coverUnit is 1 only when editing a product that already has a base unit and a unit
            // was picked, otherwise null. New batches go through the cloud uid check first, while
            // edits are posted directly.
            Integer coverUnit = productUnit != null && isEditMode && editingProduct.getBaseUnit() != null ? 1 : null;
            if (!isEditMode) {
                submitNewProducts(productsToSave, coverUnit);
            } else {
                postProductsToServer(productsToSave, coverUnit);
            }
        }
    }

    /**
     * Saves the single product. It validates the form, resolves the uid, builds the print settings
     * and copies every field into editingProduct, then posts or checks the cloud first.
     */
    private void saveSingleProduct() {
        if (!checkInputs()) {
            return;
        }

        String numberStr = numberEt.getText().toString();
        long deletedBarcodeProductUid = 0;
        // When adding, an enabled product with the same barcode in the local database blocks the
        // save. A disabled one hands its uid over, so the new product takes that record's place.
        if (!isEditMode) {
            SdkProduct exist = ProductDao.getInstance().searchOne("barcode=?", new String[]{numberStr});
            if (exist != null) {
                if (exist.getEnable() == 1) {
                    // 提示已存在
                    showToastRes(R.string.has_same_barcode_product);
                    return;
                } else {
                    deletedBarcodeProductUid = exist.getUid();
                }
            }
        }

        if (selectedCategoryOption == null) {
            // 还未选择商品分类
            showToastRes(R.string.select_category_first);
            return;
        }

        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToastRes(R.string.set_mfg_date_first);
                return;
            }

            String mfgDateStr = mfgDateTv.getText().toString();
            String expDateStr = expDateTv.getText().toString();

            if (expDateStr.compareTo(mfgDateStr) < 0) {
                showToastRes(R.string.exp_less_than_mfg);
                return;
            }
        }
        String pluCode = codeEt.getText().toString().trim();
        // A scale product needs a barcode that passes checkPluCode and a non-empty PLU code.
        if (barcodeScaleCb.isChecked()) {
            String barcodeMessage = ScaleBarcodeWeightUtil.checkPluCode(numberStr);
            if (!TextUtils.isEmpty(barcodeMessage)) {
                showToast(barcodeMessage);
                return;
            }

            if (TextUtils.isEmpty(pluCode)) {
                showToastRes(R.string.barcode_scale_plu_no_null);
                return;
            }
        }

        // 可以新增或者修改，保存完毕后处理完毕通知到服务器保存
        SdkProduct existProduct = editingProduct;
        SdkProduct.ProductSetting ps = new SdkProduct.ProductSetting();
        ps.setIsWeighing(weightCb.isChecked() ? 1 : 0);
        // Counting comes from the fresh-weighing type, or from the count-type picker while its row
        // is visible and enabled, and is 0 otherwise.
        if (IndustryUtils.isFreshWeighing()) {
            ps.setIsCounting(productType == COUNT_TYPE ? 1 : 0);
        } else if (count_type_ll.getVisibility() == View.VISIBLE && count_type_ll.isEnabled()) {
            ps.setIsCounting(countType);
        } else {
            ps.setIsCounting(0);
        }
        // In edit mode the label printer uids are read from the first category-link row. Kitchen
        // printers always come from the current selection.
        if (isEditMode) {
            List<SyncCate> categories = CateDao.getInstance().queryCatesOrdered("productUid=?", new String[]{"" + editingProduct.getUid()}, "1");
            if (categories.size() > 0) {
                String label_printer_uids = categories.get(0).getLabelPrinterUids();
                if (!TextUtils.isEmpty(label_printer_uids)) {
                    String[] split = label_printer_uids.split(",");
                    Long[] ids = new Long[split.length];
                    for (int j = 0; j < split.length; j++) {
                        ids[j] = Long.parseLong(split[j]);
                    }
                    ps.setLabelPrinterUids(ids);
                }
            }
        }
        Long[] ids = new Long[kitchenPrinters.size()];
        for (int j = 0; j < kitchenPrinters.size(); j++) {
            SelectValue b = kitchenPrinters.get(j);
            ids[j] = b.getUid();
        }
        ps.setPrinterUids(ids);
        if (!isEditMode) {
            // A new uid is the hash of the barcode, so saving the same barcode again gives the
            // same uid, which handleSyncResult relies on to find clashes in the cloud.
            if (deletedBarcodeProductUid <= 0) {
                // 新商品赋予一个长整型不重复的Uid
                editingProduct = new SdkProduct(AmountUtils.hashToLong(numberStr));
            } else {
                // 商品已存在，沿用其Uid
                editingProduct = new SdkProduct(deletedBarcodeProductUid);
            }
        }

        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(priceEt.getText().toString());

        // In these two industries an edited sell price may not exceed the highest price limit from
        // the product's tag groups.
        if (isEditMode && (IndustryUtils.isSmartFarmMarket() || IndustryUtils.isMarinatedFood())) {
            BigDecimal upPriceLimit = ProductTagGroupDao.getInstance().queryHighestPriceLimit(editingProduct.getUid());
            if (sellPrice.compareTo(upPriceLimit) > 0) {
                showToastRes(R.string.product_price_exceed);
                return;
            }
        }

        BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(buyPriceEt.getText().toString());
        BigDecimal stock = AmountUtils.parseDecimalOrZero(stockEt.getText().toString());
        // existProduct holds the object editingProduct pointed to before this save. In edit mode
        // both refer to the same product.
        if (existProduct != null) {
            existProduct.copyAttributes(editingProduct);
        }

        editingProduct.setBarcode(numberStr);
        editingProduct.setName(nameEt.getText().toString());
        editingProduct.setSdkCategory(selectedCategoryOption.getSdkCategory());
        editingProduct.setSellPrice(sellPrice);
        editingProduct.setBuyPrice(buyPrice);
        editingProduct.setStock(stock);
        editingProduct.setIsCustomerDiscount(1);
        editingProduct.setEnable(enableCb.isChecked() ? 1 : 0);
        if (pinyinEt.length() > 0) {
            editingProduct.setPinyin(pinyinEt.getText().toString());
        }
        // coverUnit stays null unless a unit was picked for a product that already has a base
        // unit.
        Integer coverUnit = null;
        if (extCb.isChecked()) {
            editingProduct.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);
            if (customerPriceEt.length() > 0) {
                editingProduct.setCustomerPrice(AmountUtils.parseDecimalOrZero(customerPriceEt.getText().toString()));
            } else {
                editingProduct.setCustomerPrice(editingProduct.getSellPrice());
            }

            //生产日期
            if (mfgDateTv.length() > 0) {
                editingProduct.setProductionDate(mfgDateTv.getText().toString());
            }

            //保质期
            if (expDateTv.length() > 0) {
                String mfgDateStr = mfgDateTv.getText().toString();
                String expDateStr = expDateTv.getText().toString();
                try {
                    int shelfLife = DateUtil.getDaysBetween(mfgDateStr, expDateStr);
                    editingProduct.setShelfLife(shelfLife);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (stockMaxEt.length() > 0) {
                editingProduct.setMaxStock(AmountUtils.parseDecimalOrZero(stockMaxEt.getText().toString()));
            }
            if (stockMinEt.length() > 0) {
                editingProduct.setMinStock(AmountUtils.parseDecimalOrZero(stockMinEt.getText().toString()));
            }

            editingProduct.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
            editingProduct.setSdkSupplier(supplier);
            editingProduct.setSellPrice2(AmountUtils.parseDecimalOrZero(wholesalePriceEt.getText().toString()));
            editingProduct.setPrintProductSetting(ps);
            editingProduct.setIsPoint(pointCb.isChecked() ? 1 : 0);
            // The picked unit becomes the product's base unit list through ProductUnitDto.
            if (productUnit != null) {
                if (editingProduct.getBaseUnit() != null) {
                    coverUnit = 1;
                }
                ProductUnitDto productUnitDto = new ProductUnitDto();
                editingProduct.setProductUnits(productUnitDto.getBaseProductUnitDtoList(editingProduct, productUnit));
            }

            // The food option switches are copied only while that block is shown. Need-weighing
            // overrides the weighing flag in the print settings, and a product option is created
            // when the product has none.
            if (industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
                editingProduct.getPrintProductSetting().setIsWeighing(needWeighingCb.isChecked() ? 1 : 0);
                editingProduct.setNoStock(noStockCb.isChecked() ? 1 : 0);
                if (editingProduct.getProductOption() == null) {
                    SyncProductOption productOption = new SyncProductOption();
                    productOption.setProductUid(editingProduct.getUid());
                    productOption.setUserId(RamStatic.valririoAccount.getUserId());
                    editingProduct.setProductOption(productOption);
                }
                editingProduct.getProductOption().setHideFromEShop(hideInPosCb.isChecked() ? 1 : 0);
                editingProduct.getProductOption().setHideFromSelfService(hideInSelfServiceKioskCb.isChecked() ? 1 : 0);
                editingProduct.setIsGift(giftProductCb.isChecked() ? 1 : 0);
            }
        } else {
            editingProduct.setCustomerPrice(editingProduct.getSellPrice());
            editingProduct.setIsPoint(1);
            if (IndustryUtils.isFreshWeighing()) {
                editingProduct.setPrintProductSetting(ps);
            }
        }

        // Food industries rebuild the attribute mappings here, so the fixed-product and price-now
        // switches are included.
        attachAttributeMappings(editingProduct);

        if (!isEditMode) {
            editingProduct.setCreatedDatetime(DateUtil.getNowDateTime());
        } else {
            editingProduct.setUpdatedDatetime(DateUtil.getNowDateTime());
        }

        //plu
        SyncProductCommonAttribute productCommonAttribute = editingProduct.getProductCommonAttribute();
        if (productCommonAttribute == null) {
            productCommonAttribute = new SyncProductCommonAttribute();
        }
        productCommonAttribute.setPluCode(pluCode);
        productCommonAttribute.setIsBarcodeScale(barcodeScaleCb.isChecked() ? 1 : 0);

        //自动标记新品
        if (!isEditMode && AppSettings.autoMarkNewly > 0) {
            productCommonAttribute.setIsNewly(1);
        }

        editingProduct.setProductCommonAttribute(productCommonAttribute);

        // The label print flag is stored in attribute1 as "y" or "n", and only while the printer
        // section is shown.
        if (printerLl.getVisibility() == View.VISIBLE) {
            if (labelPrintCb.isChecked()) {
                editingProduct.setAttribute1("y");
            } else {
                editingProduct.setAttribute1("n");
            }
        }

        // The batch is the single product, so the success branch of onHttpResponse can treat both
        // modes the same way.
        productsToSave = new ArrayList<>(1);

        productsToSave.add(editingProduct);

        if (!isEditMode) {
            submitNewProducts(productsToSave, coverUnit);
        } else {
            postProductsToServer(productsToSave, coverUnit);
        }
    }

    /**
     * The watcher flag is set so writing the guessed barcode does not send another guess. Setting
     * the name and price still regenerates the pinyin and the margin.
     */
    private void fillGuessedProduct(SdkProductGuess guessedProduct) {
        if (guessedProduct != null) {
            suppressNumberWatcher = true;
            numberEt.setText(guessedProduct.getBarcode());
            nameEt.setText(guessedProduct.getProductName());
            priceEt.setText(AmountUtils.formatMoney(guessedProduct.getSellPrice()));
            numberEt.setSelection(numberEt.length());
        }
    }

    /**
     * Asks the server for product data known for the barcode. The reply comes back under the
     * guessProduct tag in onHttpResponse, which fills the form and closes the loading dialog
     * opened here.
     */
    private void guessProductByBarcode() {
        String url = ApiConfig.buildUrl("auth/pad/productguess/get/");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        requestData.put("barcode", numberEt.getText().toString());
        ApiRequest request = new ApiRequest(url, requestData, SdkProductGuess.class, tagPrefix + "guessProduct");
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tagPrefix + "guessProduct");
        showLoadingRes(R.string.guess_product);
    }

    /**
     * Adding goes through a cloud lookup of the new uids first. handleSyncResult decides whether
     * to post, and onAddProductError handles a failed lookup.
     */
    private void submitNewProducts(List<SdkProduct> products, Integer coverUnit) {
        showLoadingDefault();

        List<Long> uids = new ArrayList<>();
        for (SdkProduct product : products) {
            uids.add(product.getUid());
        }

        ProductApi.Companion.queryByProductUids(uids).setSuccessListener(response -> handleSyncResult(coverUnit, response))
                .setErrorListener(error -> onAddProductError(error));
    }

    /**
     * Returns the uid of the first local attribute with this group and name, or null when none
     * exists.
     */
    private Long findAttributeUid(String group, String name) {
        String selection = "attributeGroup=? AND attributeName=?";
        String[] args = new String[]{group, name};
        ArrayList<SdkProductAttribute> attributes = ProductAttributeDao.getInstance().queryAttributes(selection, args);
        if (ListUtil.isNotEmpty(attributes)) {
            return attributes.get(0).getUid();
        }

        return null;
    }

    /**
     * Sets one attribute mapping from a switch: the mapping is removed, then added back only when
     * checked. A missing or non-positive attribute uid changes nothing.
     */
    private void updateAttributeMapping(Map<Long, SdkProductAttributeMapping> mappings, long productUid, Long attributeUid, boolean checked) {
        if (attributeUid == null || attributeUid <= 0) {
            return;
        }

        mappings.remove(attributeUid);
        if (checked) {
            SdkProductAttributeMapping mapping = new SdkProductAttributeMapping();
            mapping.setProductUid(productUid);
            mapping.setProductAttributeUid(attributeUid);
            mappings.put(attributeUid, mapping);
        }
    }

    /**
     * Applies the nearest category default settings for catering and bakery. If this category has
     * no defaults, its parent is tried, recursively. For example, Tea without defaults under
     * Drinks with defaults uses Drinks'. A top-level category without defaults changes nothing.
     */
    private void applyCategoryDefaults(SdkCategoryOption option) {
        if (option.getSdkCategory() != null && (IndustryUtils.isCatering() || IndustryUtils.isBakery())) {
            SdkCategory category = option.getSdkCategory();
            List<SyncCategoryDefaultSetting> list = CategoryDefaultDao.INSTANCE.query("categoryUid=?", new String[]{String.valueOf(category.getUid())});
            if (ListUtil.isNotEmpty(list) && list.get(0).hasDefaultSetting()) {
                extCb.setChecked(true);
                // All seven switches are cleared first, so switches left over from a previous
                // category do not remain on. The extended section is opened so they are visible.
                fixedProductCb.setChecked(false);
                needWeighingCb.setChecked(false);
                priceNowCb.setChecked(false);
                noStockCb.setChecked(false);
                hideInPosCb.setChecked(false);
                hideInSelfServiceKioskCb.setChecked(false);
                giftProductCb.setChecked(false);
                SyncCategoryDefaultSetting defaultSetting = list.get(0);
                if (defaultSetting.getIsFixedProduct() == 1) {
                    fixedProductCb.setChecked(true);
                }
                if (defaultSetting.getIsNeedWeighing() == 1) {
                    needWeighingCb.setChecked(true);
                }
                if (defaultSetting.getIsPriceNow() == 1) {
                    priceNowCb.setChecked(true);
                }
                if (defaultSetting.getIsNoStock() == 1) {
                    noStockCb.setChecked(true);
                }
                if (defaultSetting.getIsHideInPos() == 1) {
                    hideInPosCb.setChecked(true);
                }
                if (defaultSetting.getIsHideInSelfServiceKiosk() == 1) {
                    hideInSelfServiceKioskCb.setChecked(true);
                }
                if (defaultSetting.getIsGiftProduct() == 1) {
                    giftProductCb.setChecked(true);
                }
            } else {
                SdkCategoryOption parentOption = CategoryDao.getInstance().getParentOption(category.getUid());
                if (parentOption != null) {
                    applyCategoryDefaults(parentOption);
                }
            }
        }
    }

    /**
     * Builds the product's attribute mappings for catering and bakery. It starts from the stored
     * mappings, then the product's own mappings replace entries with the same attribute, then the
     * fixed-product and price-now switches are applied. The LinkedHashMap keeps that insertion
     * order in the list sent to the server.
     */
    private void attachAttributeMappings(SdkProduct product) {
        if (product == null) {
            return;
        }

        if (!IndustryUtils.isCatering() && !IndustryUtils.isBakery()) {
            return;
        }

        Map<Long, SdkProductAttributeMapping> mappings = new LinkedHashMap<>();
        // A uid of 0 or below means the product has no stored record to read mappings from.
        if (product.getUid() > 0) {
            String selection = "productUid=?";
            String[] args = new String[]{"" + product.getUid()};
            List<SdkProductAttributeMapping> existingMappings = ProductAttributeMappingDb.getInstance().queryMapping(selection, args);
            mergeAttributeMappings(mappings, existingMappings, product.getUid());
        }

        mergeAttributeMappings(mappings, product.getProductAttributeMappings(), product.getUid());

        // The switches count only while the extended section is on and the food block is shown.
        // Otherwise the existing mappings for those attributes are kept.
        if (extCb.isChecked() && industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
            Long fixedUid = findAttributeUid("priceChanging", "disableEntireDiscount");
            Long priceNowUid = findAttributeUid("priceChanging", "isCurrent");
            updateAttributeMapping(mappings, product.getUid(), fixedUid, fixedProductCb.isChecked());
            updateAttributeMapping(mappings, product.getUid(), priceNowUid, priceNowCb.isChecked());
        }

        product.setProductAttributeMappings(new ArrayList<>(mappings.values()));
    }

    /**
     * Turns the color image uploads into image rows for the server. Existing images are re-listed
     * with their stored uids, and each uploaded image is added once for every variant of its
     * color. For example, red in 3 sizes with 2 uploads gives 6 rows. Success or failure of the
     * request both report the product as saved.
     */
    private void uploadProductImages(ArrayList<SdkProductImageUpload> uploadedImages) {
        ArrayList<SdkProductImage> imagesToSave = new ArrayList<>();

        // Variants are grouped by color number, because images belong to a color rather than to
        // one size.
        Map<String, List<ColorSizeProduct>> colorNumberColorProducts = new HashMap<>();
        for (ColorSizeProduct v : colorSizeProducts) {
            List<ColorSizeProduct> colorProducts = colorNumberColorProducts.get(v.getColorNumber());
            if (colorProducts == null) {
                colorProducts = new ArrayList<>();
            }
            colorProducts.add(v);
            colorNumberColorProducts.put(v.getColorNumber(), colorProducts);
        }

        for (SdkProductColorSize color : selectedColors) {
            List<SdkProductImage> existImages = color.getExistImages();
            for (SdkProductImage image : existImages) {
                // 根据path获取数据库图片
                String selection = "path=?";
                String[] selectionArgs = new String[]{image.getPath()};
                List<SdkProductImage> dbImages = ProductImageDao.getInstance().queryImages(selection, selectionArgs);
                // One path can match several stored rows, one per variant, and each keeps its own
                // uid and product uid.
                for (SdkProductImage dbImage : dbImages) {
                    SdkProductImage image2 = new SdkProductImage();
                    image2.setPath(image.getPath());
                    image2.setIsCover(image.getIsCover());
                    image2.setUid(dbImage.getUid());
                    image2.setProductUid(dbImage.getProductUid());
                    imagesToSave.add(image2);
                }
            }
        }

        for (String colorNumber : colorNumberColorProducts.keySet()) {
            List<ColorSizeProduct> colorProducts = colorNumberColorProducts.get(colorNumber);
            List<SdkProductImageUpload> values = new ArrayList<>();
            for (SdkProductImageUpload v : uploadedImages) {
                if (v.getColorNumber().equals(colorNumber)) {
                    values.add(v);
                }
            }

            // New rows use the upload's storage key as path and keep its cover flag.
            for (ColorSizeProduct colorProduct : colorProducts) {
                for (SdkProductImageUpload image : values) {
                    SdkProductImage img = new SdkProductImage();
                    img.setProductUid(colorProduct.getSdkProduct().getUid());
                    img.setPath(image.getSavePath());
                    img.setIsCover(image.getIsCover());
                    imagesToSave.add(img);
                }
            }
        }

        if (ListUtil.isNotEmpty(imagesToSave)) {
            ProductApi.Companion.updateProductImages(imagesToSave, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    notifyProductAdded();
                }

                @Override
                public void error(ApiRespondData response) {
                    String msg = response.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.net_error_warning);
                    }

                    showToast(msg);
                    notifyProductAdded();
                }
            });
        } else {
            notifyProductAdded();
        }
    }

    /**
     * Counting takes precedence over weighing. For example, (true, true) gives COUNT_TYPE, (true,
     * false) gives WEIGH_TYPE and (false, false) gives 0.
     */
    private int resolveProductType(boolean isWeighing, boolean isCounting) {
        return isCounting ? COUNT_TYPE : (isWeighing ? WEIGH_TYPE : 0);
    }

    /**
     * Sends the SPU image list, then moves on to the color images. Existing images are added after
     * the new uploads, with orderIndex set to their position in spuImages.
     */
    private void submitSpuImages(ArrayList<SdkProductSpuImage> uploadedSpuImages) {
        for (int i = 0; i < spuImages.size(); i++) {
            SdkProductSpuImage spuImage = spuImages.get(i);
            spuImage.setOrderIndex(i);
            uploadedSpuImages.add(spuImage);
        }

        if (ListUtil.isNotEmpty(uploadedSpuImages)) {
            ProductApi.Companion.updateProductSpuImages(uploadedSpuImages, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    continueImageSync();
                }

                @Override
                public void error(ApiRespondData response) {
                    // A failure closes the save dialog. The network warning is shown only while
                    // the activity is active.
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showInActivity(context);
                    }
                }
            });
        } else {
            continueImageSync();
        }
    }

    /**
     * The label shows the current count type when enabled and is blank when disabled. countType
     * must stay a valid index into countTypeNames.
     */
    private void setCountTypeEnabled(boolean enable) {
        if (enable) {
            count_type_tv.setText(countTypeNames[countType]);
        } else {
            count_type_tv.setText("");
        }

        count_type_tv.setEnabled(enable);
        count_type_iv.setEnabled(enable);
        count_type_ll.setEnabled(enable);
    }

    /**
     * Marks the uploaded image as the product's cover. Its reply, success or failure, reaches
     * onHttpResponse under the updateProductImages tag and reports the save.
     */
    private void updateProductCoverImage(long imageUid) {
        String tag = tagPrefix + "updateProductImages";
        String url = ApiConfig.baseUrl + "pos/v1/image/updateProductImage";

        HashMap<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        requestData.put("productImageUid", imageUid);
        requestData.put("isCover", true);

        ApiRequest request = new ApiRequest(url, requestData, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
    }

    /**
     * Starts one upload per picked photo. They run in parallel, and onHttpResponse counts the
     * replies down through photoPaths.
     */
    private void uploadPhotosForBarcode() {
        String barcode = numberEt.getText().toString();
        for (String path : photoPaths) {
            uploadBarcodeImage(barcode, path);
        }
    }

    /**
     * Uploads one photo as a multipart file field named "uploadImage". Barcode and account go in
     * the query string, and pathAndParams is also handed to the request.
     */
    private void uploadBarcodeImage(String barcode, String path) {
        String pathAndParams = "barcode=" + barcode + "&account=" + RamStatic.valririoAccount.getAccount();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/sendproductimage") + "?" + pathAndParams;
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        requestData.put("barcode", barcode);
        String tag = tagPrefix + "uploadImage";
        ApiRequest<EditProductImageResponse> request = new ApiRequest<>(url, requestData, EditProductImageResponse.class,
                tag, pathAndParams);
        request.setFileInfo("uploadImage", "uploadImage.jpg", path, "image/jpg");
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
    }

    /**
     * Posts the whole batch for insert or update, together with the logged-in cashier's uid. Food
     * industries also send coverProductAttributes so the mappings built by attachAttributeMappings
     * are taken over. The reply arrives in onHttpResponse.
     */
    private void postProductsToServer(List<SdkProduct> products, Integer coverUnit) {
        String url = ApiConfig.buildUrl("auth/pad/products/insertorupdate/");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        requestData.put("sdkProducts", products);
        requestData.put("coverUnits", coverUnit);
        requestData.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        if (IndustryUtils.isCatering() || IndustryUtils.isBakery()) {
            requestData.put("coverProductAttributes", 1);
        }

        String tag = tagPrefix + "add_product";
        ApiRequest request = new ApiRequest(url, requestData, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
        String addingMsg = ResourceUtil.getStringRes(R.string.add_product_ing);
        // The loading dialog shares the request's add_product tag. The success and failure
        // LoadingEvents posted later carry that same tag.
        loadingDialog = LoadingDialog.newInstance(tag,
                isEditMode ? ResourceUtil.getStringRes(R.string.edit_product_ing) : addingMsg);
        loadingDialog.showInActivity(this);
    }

    /**
     * Edit mode only. It asks for the current stock of the edited product, or of every stored
     * variant in multi mode, in batches. singleRb is read after initOnFirstFocus has already
     * chosen the mode.
     */
    private void queryStock() {
        if (isEditMode) {
            showLoadingMessage(getString(R.string.get_new_stock));
            ArrayList<Long> productUids = new ArrayList<>();
            if (singleRb.isChecked()) {
                productUids.add(editingProduct.getUid());
            } else {
                for (SdkProduct p : existingProducts) {
                    productUids.add(p.getUid());
                }
            }

            String tag = tagPrefix + "queryStockByProductUids";
            // A non-null error message closes the loading dialog and is shown. Otherwise the stock
            // list goes to applyStockResults.
            ProductStockFetcher.queryStockInBatches(productUids, new Function2<ArrayList<ProductStock>, String, Unit>() {
                @Override
                public Unit invoke(final ArrayList<ProductStock> productStocks, String errorMsg) {
                    if (errorMsg != null) {
                        dismissLoading();
                        showToast(errorMsg);
                    } else {
                        applyStockResults(productStocks);
                    }
                    return null;
                }
            });
            addHandlerTag(tag);
        }
    }

    /**
     * Writes the fetched stock into the local database and then refreshes what is on screen. An
     * empty or null list only closes the dialog.
     */
    private void applyStockResults(List<ProductStock> productStocks) {
        dismissLoading();
        if (productStocks != null && ListUtil.isNotEmpty(productStocks)) {
            for (ProductStock productStock : productStocks) {
                ProductDao.getInstance().updateStock(productStock.getProductUid(), productStock.getStock());
            }

            // Single mode reloads the edited product's stock and shows it with three decimals.
            // Multi mode reloads existingProducts and refreshes only variants without a default
            // barcode, meaning those already stored.
            if (singleRb.isChecked()) {
                ProductDao.getInstance().refreshStockSdk(editingProduct);
                stockEt.setText(AmountUtils.formatPlain(editingProduct.getStock(), "0", 3));
            } else {
                existingProducts = ProductDao.getInstance().queryProductsOrdered("attribute4=? AND attribute8=1",
                        new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
                for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
                    if (TextUtils.isEmpty(colorSizeProduct.getDefaultBarcode())) {
                        ProductDao.getInstance().refreshStockSdk(colorSizeProduct.getSdkProduct());
                    }
                }
            }
        }
    }

    /**
     * Copies the edited product into the form. It runs once from onCreate, after the listeners are
     * attached, so the switch labels and the barcode-scale logic follow the values.
     */
    private void fillFormFromProduct() {
        // The flag keeps the barcode written below from sending a guess request.
        suppressNumberWatcher = true;
        numberEt.setText(editingProduct.getBarcode());
        numberEt.setSelection(numberEt.getText().length());
        // Barcode and goods number cannot be regenerated when editing.
        generateBarcode.setVisibility(View.GONE);
        generateGoodsNo.setVisibility(View.GONE);
        // A missing points flag counts as taking part in points.
        pointCb.setChecked((editingProduct.getIsPoint() == null || editingProduct.getIsPoint() == 1));
        nameEt.setText(editingProduct.getName());
        SdkCategory sdkCategory = editingProduct.getSdkCategory();
        if (sdkCategory != null) {
            // A category option is built from the stored category, so saving works without opening
            // the picker.
            selectedCategoryOption = new SdkCategoryOption();
            selectedCategoryOption.setCategoryUid(editingProduct.getCategoryUid());
            selectedCategoryOption.setSdkCategory(sdkCategory);
            categoryTv.setText(sdkCategory.getName());
        }

        BigDecimal price = editingProduct.getSellPrice();
        if (price != null) {
            priceEt.setText(AmountUtils.formatMoney(price));
        }

        BigDecimal buyPrice = editingProduct.getBuyPrice();
        if (buyPrice != null) {
            buyPriceEt.setText(AmountUtils.formatMoney(buyPrice));
        }

        BigDecimal stock = editingProduct.getStock();
        if (stock != null) {
            stockEt.setText(AmountUtils.formatPlain(stock, "0", 3));
        }

        // The extended section starts open when editing, and onExtCheckedChanged makes its fields
        // usable.
        extCb.setChecked(true);

        enableCb.setChecked(editingProduct.getEnable() == 1);

        discountCb.setChecked(editingProduct.getIsCustomerDiscount() == 1);

        weightCb.setChecked(editingProduct.isWeighting());

        BigDecimal price2 = editingProduct.getSellPrice2();
        if (price != null) {
            wholesalePriceEt.setText(AmountUtils.formatMoney(price2));
        }

        BigDecimal customerPrice = editingProduct.getCustomerPrice();
        if (customerPrice != null) {
            customerPriceEt.setText(AmountUtils.formatMoney(customerPrice));
        }

        if (editingProduct.getPinyin() != null) {
            pinyinEt.setText(editingProduct.getPinyin());
        }

        supplier = editingProduct.getSdkSupplier();
        if (supplier != null) {
            supplyTv.setText(supplier.getName());
        }

        // The expiry date is not stored. It is rebuilt as production date plus shelf life; for
        // example, a 30-day shelf life shows an expiry 30 days after production. A shelf life of 0
        // leaves the expiry empty.
        String mfgDateStr = editingProduct.getProductionDate();
        if (mfgDateStr != null) {
            mfgDateTv.setText(mfgDateStr);
            int shelfLife = editingProduct.getShelfLife();
            if (shelfLife > 0) {
                String expDateStr = DateUtil.addDays(mfgDateStr, shelfLife);
                if (expDateStr != null) {
                    expDateTv.setText(expDateStr);
                }
            }
        }

        BigDecimal stockMax = editingProduct.getMaxStock();
        if (stockMax != null) {
            stockMaxEt.setText(AmountUtils.formatDefault(stockMax));
        }

        BigDecimal stockMin = editingProduct.getMinStock();
        if (stockMin != null) {
            stockMinEt.setText(AmountUtils.formatDefault(stockMin));
        }

        String desc = editingProduct.getDescription();
        if (desc != null) {
            descEt.setText(desc);
        }

        // Variant products show their SPU cover image, other products their own cover image.
        if ("1".equals(editingProduct.getAttribute8())) {
            loadSpuImage();
        } else {
            loadProductImage();
        }

        SdkProductUnit productUnit = editingProduct.getBaseUnit();
        if (productUnit != null) {
            unitTv.setText(productUnit.getSyncProductUnit().getName());
        }

        // 编辑商品，判断是否属于条码称商品？
        SyncProductCommonAttribute productCommonAttribute = editingProduct.getProductCommonAttribute();
        // The PLU code is shown, and a stored barcode-scale flag decides the switch.
        if (productCommonAttribute != null) {
            String pluCode = productCommonAttribute.getPluCode();
            codeEt.setText(pluCode);
            if (productCommonAttribute.getIsBarcodeScale() != null) {
                barcodeScaleCb.setChecked(productCommonAttribute.getIsBarcodeScale() == 1);
            }

            // 如果PLUCode有数据，BarcodeScale没有数据，进行判断
            if (!TextUtils.isEmpty(pluCode) && productCommonAttribute.getIsBarcodeScale() == null) {
                // With a PLU code but no stored flag, the switch is inferred from the barcode
                // length: 5 characters with the short scale-barcode setting, or 7 without it.
                if (AppSettings.isShortScaleBarcode() && editingProduct.getBarcode().length() == 5) {
                    barcodeScaleCb.setChecked(true);
                }

                if (!AppSettings.isShortScaleBarcode() && editingProduct.getBarcode().length() == 7) {
                    barcodeScaleCb.setChecked(true);
                }
            }
        }

        // countType is derived from the product's counting flag, and fresh weighing also selects
        // the matching product type.
        if (editingProduct.isCounting()) {
            countType = 1;
        } else {
            countType = 0;
        }

        // 条码秤和重量称的区分
        if (IndustryUtils.isFreshWeighing()) {
            setProductType(resolveProductType(editingProduct.isWeighting(), editingProduct.isCounting()), true);
        }
        if (barcodeScaleCb.isChecked()) {
            count_type_tv.setText(countTypeNames[countType]);
        } else {
            count_type_tv.setText("");
        }

        goodsNoEt.setText(editingProduct.getAttribute4());
        // Label printing is read from attribute1 only for non-variant products in printer
        // industries 1 and 6. For variants, attribute1 holds the color name.
        if (AppSettings.industryType == 1 || AppSettings.industryType == 6) {
            if (!"1".equals(editingProduct.getAttribute8())) {
                labelPrintCb.setChecked("y".equals(editingProduct.getAttribute1()));
            }
        }

        // Kitchen printers come from the first category-link row. Stored uids that match no
        // configured printer are dropped.
        List<SyncCate> categories = CateDao.getInstance().queryCatesOrdered("productUid=?", new String[]{"" + editingProduct.getUid()}, "1");
        if (categories.size() > 0) {
            String printUids = categories.get(0).getPrinterUids();
            // printer_uids不为空
            if (!TextUtils.isEmpty(printUids)) {
                String[] split = printUids.split(",");
                for (int j = 0; j < split.length; j++) {
                    for (LocalUserPrinter b : PrintConfig.userPrinters) {
                        if (Long.parseLong(split[j]) == b.getUserPrinter().getUid()) {
                            kitchenPrinters.add(new SelectValue(b.getUserPrinter().getName(), b.getUserPrinter().getUid()));
                        }
                    }
                }
            }
            // The label lists the printer names separated by commas. For example, "A" and "B" give
            // "A,B".
            StringBuilder printerNames = new StringBuilder();
            for (int j = 0; j < kitchenPrinters.size(); j++) {
                SelectValue b = kitchenPrinters.get(j);
                printerNames.append(b.getValue());
                if (j != kitchenPrinters.size() - 1) {
                    printerNames.append(",");
                }
            }
            kitchenPrinterTv.setText(printerNames.toString());
        }

        // The food switches are only turned on from the product's flags and are never turned off
        // here.
        if (editingProduct.isDisableDiscountProduct()) {
            fixedProductCb.setChecked(true);
        }
        if (editingProduct.isWeighting()) {
            needWeighingCb.setChecked(true);
        }
        if (editingProduct.isCurrentProduct()) {
            priceNowCb.setChecked(true);
        }
        if (editingProduct.getNoStock() == 1) {
            noStockCb.setChecked(true);
        }
        List<SyncProductOption> productOptions = ProductOptionDao.getInstance().queryOptions("productUid=?", new String[]{String.valueOf(editingProduct.getUid())});
        if (ListUtil.isNotEmpty(productOptions)) {
            SyncProductOption option = productOptions.get(0);
            if (option.getHideFromEShop() == 1) {
                hideInPosCb.setChecked(true);
            }
            if (option.getHideFromSelfService() == 1) {
                hideInSelfServiceKioskCb.setChecked(true);
            }
        }
        if (editingProduct.getIsGift() == 1) {
            giftProductCb.setChecked(true);
        }
    }

    /**
     * Shows the SPU cover. The cover is the last image with a path flagged as cover, or the first
     * image when none is flagged, and the full URL comes from ImagePathUtil.
     */
    private void loadSpuImage() {
        List<SdkProductSpuImage> spuImages = ProductSpuImageDao.getInstance().queryImages("spu=?", new String[]{editingProduct.getAttribute4()});
        this.spuImages = new ArrayList<>(spuImages);
        SdkProductSpuImage coverSpuImage = null;
        if (spuImages.size() > 0) {
            coverSpuImage = spuImages.get(0);
            for (SdkProductSpuImage spuImage : spuImages) {
                if (!TextUtils.isEmpty(spuImage.getPath()) && spuImage.getIsCover() == 1) {
                    coverSpuImage = spuImage;
                }
            }
        }

        if (coverSpuImage != null && coverSpuImage.getPath() != null) {
            String imagePath = ImagePathUtil.getSpuImageUrl(coverSpuImage.getPath());
            productIv.setImageUrl(imagePath, ManagerApp.getImageLoader());
        }
    }

    /**
     * Shows the product's cover, chosen the same way as in loadSpuImage. Paths are normalised and
     * prefixed with the image host.
     */
    private void loadProductImage() {
        String selection = "barcode=?";
        String[] selectionArgs = new String[]{editingProduct.getBarcode()};
        List<SdkProductImage> imageUrls = ProductImageDao.getInstance().queryImages(selection, selectionArgs);
        SdkProductImage coverImage = null;

        if (imageUrls.size() > 0) {
            coverImage = imageUrls.get(0);
            coverImage.setPath(ImagePathUtil.normalizePath(coverImage.getPath()));
            for (SdkProductImage i : imageUrls) {
                if (!TextUtils.isEmpty(i.getPath()) && i.getIsCover() == 1) {
                    i.setPath(ImagePathUtil.normalizePath(i.getPath()));
                    coverImage = i;
                }
            }
        }

        if (coverImage != null && coverImage.getPath() != null) {
            String imagePath = ApiConfig.getImageHost() + coverImage.getPath();
            productIv.setImageUrl(imagePath, ManagerApp.getImageLoader());
        }
    }

    /**
     * A LoadingEvent with callback code 1 finishes the screen with RESULT_OK. Image add or delete
     * events instead close the image editor and reload the preview.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent e) {
        if (e.getCallBackCode() == 1) {
            //上传商品图片新增弹框不跳转
            if (!(e.getTag().contains("AddProductImages") || e.getTag().contains("delProductImages"))) {
                setResult(RESULT_OK);
                finish();
            } else {

                onBackPressed();
                loadProductImage();
            }
        }
    }

    /**
     * Cleanup runs only when the activity is finishing. It restores the global switch, deletes the
     * temporary cover images from the MediaStore and stops the barcode timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.isFinishing()) {
            AppSettings.globalSwitch = originalFlag;
            deleteTempMediaImages();
            searchTimer.cancel();
        }
    }

    /**
     * Also cancels the timer here, which covers destruction without a finishing pause.
     * Timer.cancel can be called more than once.
     */
    @Override
    protected void onDestroy() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * First step of the variant image chain: delete the removed SPU images first if there are any,
     * then upload new SPU images.
     */
    private void saveImages() {
        if (ListUtil.isNotEmpty(deletedSpuImages)) {
            deleteSpuImagesThenUpload();
        } else {
            compressAndUploadSpuPhotos();
        }
    }

    /**
     * Deletes the removed SPU images by uid. Success continues with the SPU uploads. Failure
     * closes the dialog and stops the chain, with a warning dialog or a toast.
     */
    private void deleteSpuImagesThenUpload() {
        ArrayList<Long> delUids = new ArrayList<>();
        for (SdkProductSpuImage image : deletedSpuImages) {
            delUids.add(image.getUid());
        }

        ProductApi.Companion.deleteProductSpuImages(delUids, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                compressAndUploadSpuPhotos();
            }

            @Override
            public void error(ApiRespondData response) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showInActivity(context);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        });
    }

    /**
     * Compresses and uploads the new SPU photos, or skips ahead. With no SPU images at all it goes
     * straight to the color images. With only existing ones it resubmits them.
     */
    private void compressAndUploadSpuPhotos() {
        uploadedSpuImages = new ArrayList<>();
        // Set before any upload starts, so the last callback to finish sees the counter reach 0.
        pendingCompressCount = new AtomicInteger(photoPaths.size());
        if (ListUtil.isEmpty(spuImages) && ListUtil.isEmpty(photoPaths)) {
            compressAndUploadColorImages();
        } else if (ListUtil.isEmpty(photoPaths)) {
            submitSpuImages(uploadedSpuImages);
        } else {
            for (int i = 0; i < photoPaths.size(); i++) {
                final int index = i;
                final String path = photoPaths.get(i);
                // Luban skips compressing files below ignoreBy(100) KB. A missing file or a
                // compression error falls back to uploading the original path.
                Luban.with(this).load(path).ignoreBy(100).setTargetDir(StoragePaths.cacheDir).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            Logger2.debug("chl", "setCompressListener ==" + file.getAbsolutePath());
                            // The cover path follows its compressed copy, so uploadSpuImage can
                            // still match it by path.
                            if (coverImagePath != null && coverImagePath.equals(path)) {
                                coverImagePath = file.getAbsolutePath();
                            }
                            uploadSpuImage(file.getAbsolutePath(), index);
                        } else {
                            uploadSpuImage(path, index);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        uploadSpuImage(path, index);
                    }
                }).launch();
            }
        }
    }

    /**
     * Uploads one SPU image under a new storage key "productImages/<userId>/<id>.jpg". The index
     * is its position among the picked photos.
     */
    private void uploadSpuImage(String uploadImagePath, int index) {
        final String productImageId = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateLongId() + ".jpg";
        ProductApi.Companion.uploadProductImage(productImageId, uploadImagePath, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                // Both callbacks count down, so a failed upload cannot hold up the chain. Only
                // successful uploads are added to the list submitted at 0.
                pendingCompressCount.decrementAndGet();
                if (response.isSuccess()) {
                    SdkProductSpuImage spuImage = new SdkProductSpuImage();
                    spuImage.setSpu(goodsNoEt.getText().toString());
                    spuImage.setPath(productImageId);
                    // The image is the cover when its uploaded path equals coverImagePath, which
                    // compressAndUploadSpuPhotos switched to the compressed file.
                    spuImage.setIsCover(uploadImagePath.equals(coverImagePath) ? 1 : 0);
                    spuImage.setOrderIndex(index);
                    uploadedSpuImages.add(spuImage);
                }

                if (pendingCompressCount.get() == 0) {
                    submitSpuImages(uploadedSpuImages);
                }
            }

            @Override
            public void error(ApiRespondData response) {
                pendingCompressCount.decrementAndGet();
                if (pendingCompressCount.get() == 0) {
                    submitSpuImages(uploadedSpuImages);
                }
            }
        });
    }

    /**
     * Deletes the removed color images first if any color has some, otherwise goes straight to the
     * color uploads.
     */
    private void continueImageSync() {
        int totalImages = 0;
        for (SdkProductColorSize color : selectedColors) {
            List<SdkProductImage> delImages = color.getDelImages();
            totalImages += delImages.size();
        }

        if (totalImages > 0) {
            deleteColorImagesThenUpload();
        } else {
            compressAndUploadColorImages();
        }
    }

    /**
     * Looks up the stored rows for each removed path, one row per variant. Success continues with
     * the uploads, and failure stops the chain like the SPU delete.
     */
    private void deleteColorImagesThenUpload() {
        ArrayList<Long> delUids = new ArrayList<>();
        for (SdkProductColorSize color : selectedColors) {
            List<SdkProductImage> delImages = color.getDelImages();
            for (SdkProductImage image : delImages) {
                String selection = "path=?";
                String[] selectionArgs = new String[]{image.getPath()};
                List<SdkProductImage> delStoreImages = ProductImageDao.getInstance().queryImages(selection, selectionArgs);
                for (SdkProductImage img : delStoreImages) {
                    delUids.add(img.getUid());
                }
            }
        }

        ProductApi.Companion.deleteProductImages(delUids, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                compressAndUploadColorImages();
            }

            @Override
            public void error(ApiRespondData response) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showInActivity(context);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        });
    }

    /**
     * Plans one upload per new color image, each with its own storage key. With nothing new and
     * nothing existing, the save is reported at once. With only existing images,
     * uploadProductImages re-lists them.
     */
    private void compressAndUploadColorImages() {
        final List<SdkProductImageUpload> uploadImages = new ArrayList<>();
        uploadedImages = new ArrayList<>();

        int existCount = 0;
        for (SdkProductColorSize color : selectedColors) {
            existCount += color.getExistImages().size();
        }

        for (SdkProductColorSize color : selectedColors) {
            List<String> pendingImages = color.getAddImagePaths();

            for (String pendingImage : pendingImages) {
                String path = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateLongId() + ".jpg";
                SdkProductImageUpload imageUpload = new SdkProductImageUpload();
                imageUpload.setColorNumber(color.getNumber());
                // The cover flag is decided from the original path before compression, so
                // replacing the path later does not affect it.
                imageUpload.setIsCover(pendingImage.equals(color.getCoverImagePath()) ? 1 : 0);
                imageUpload.setPath(pendingImage);
                imageUpload.setSavePath(path);
                uploadImages.add(imageUpload);
            }
        }

        if (uploadImages.size() == 0 && existCount == 0) {
            notifyProductAdded();
        } else if (uploadImages.size() == 0) {
            uploadProductImages(uploadedImages);
        } else {
            // The counter is set before the first compression starts, so it cannot reach 0 early.
            pendingUploadCount = new AtomicInteger(uploadImages.size());

            for (final SdkProductImageUpload upload : uploadImages) {
                Luban.with(this).load(upload.getPath()).ignoreBy(100).setTargetDir(StoragePaths.cacheDir).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            Logger2.debug("chl", "setCompressListener ==" + file.getAbsolutePath());
                            // The upload uses the compressed file when there is one. Its savePath
                            // stays the planned storage key.
                            upload.setPath(file.getAbsolutePath());
                            uploadColorImage(upload);
                        } else {
                            uploadColorImage(upload);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger2.debug("chl", "setCompressListener onError ==" + throwable.getMessage());
                        uploadColorImage(upload);
                    }
                }).launch();
            }
        }
    }

    /**
     * Uploads one color image to its planned key. Success and failure both count down, and only
     * successful uploads become image rows.
     */
    private void uploadColorImage(SdkProductImageUpload upload) {
        ProductApi.Companion.uploadProductImage(upload.getSavePath(), upload.getPath(), new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                pendingUploadCount.decrementAndGet();
                if (response.isSuccess()) {
                    uploadedImages.add(upload);
                }

                if (pendingUploadCount.get() == 0) {
                    uploadProductImages(uploadedImages);
                }
            }

            @Override
            public void error(ApiRespondData response) {
                pendingUploadCount.decrementAndGet();
                if (pendingUploadCount.get() == 0) {
                    uploadProductImages(uploadedImages);
                }
            }
        });
    }

    /**
     * Deletes every MediaStore image whose description is "valririoCropCover". The cursor is closed
     * after the loop.
     */
    private void deleteTempMediaImages() {
        long imageId = 0;
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DESCRIPTION + " = ?";

        final String imageDescription = "valririoCropCover";
        String[] selectionArgs = {imageDescription};

        ContentResolver cr = this.getContentResolver();

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // Each matching row is deleted by its content URI built from the row id.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    cr.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), null, null);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Recomputes the total from the current variants, skipping null stock. For example, 5, null
     * and 2.5 give 7.5.
     */
    private void updateAllStockText() {
        BigDecimal totalStock = BigDecimal.ZERO;
        BigDecimal stock;
        for (ColorSizeProduct product : colorSizeProducts) {
            stock = product.getSdkProduct().getStock();
            if (stock != null) {
                totalStock = totalStock.add(stock);
            }
        }
        allStockTv.setText(getString(R.string.color_size_total_stock, AmountUtils.formatDefault(totalStock)));
    }

    /**
     * Back goes through closeActivity, like the back and cancel buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the count-type picker's choice. Events of other types are ignored, because the
     * picker was created with id -1.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        if (event.getType() != -1) {
            return;
        }

        countType = event.getValueInt();
        count_type_tv.setText(countTypeNames[countType]);
    }

    /**
     * Shows the network warning that a save failure recorded while the activity was inactive, then
     * clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingCount == 1) {
            NetWarningDialogFragment.newInstance().showInActivity(this);
            pendingCount = 0;
        }
    }

    /**
     * Joins the selected printer names with commas, with no trailing comma. For example, "A" and
     * "B" give "A,B".
     */
    private void refreshKitchenPrinterText() {
        StringBuilder printerNames = new StringBuilder();
        for (int i = 0; i < kitchenPrinters.size(); i++) {
            SelectValue b = kitchenPrinters.get(i);
            printerNames.append(b.getValue());
            if (i != kitchenPrinters.size() - 1) {
                printerNames.append(",");
            }
        }
        kitchenPrinterTv.setText(printerNames.toString());
    }

    /**
     * Selects one of the three type tiles. With needSyncCb it also sets the weight switch and
     * countType, and in add mode it turns the barcode-scale switch on for weighed and counted
     * products.
     */
    private void setProductType(int productType, boolean needSyncCb) {
        this.productType = productType;
        productTypeNormalLl.setSelected(productType == 0);
        productTypeWeightLl.setSelected(productType == WEIGH_TYPE);
        productTypeCountLl.setSelected(productType == COUNT_TYPE);

        if (needSyncCb) {
            weightCb.setChecked(productType == WEIGH_TYPE);
            countType = productType == COUNT_TYPE ? 1 : 0;
            // Editing keeps the stored barcode-scale state. Only new fresh-weighing products get
            // it from the type.
            if (IndustryUtils.isFreshWeighing() && !isEditMode) {
                barcodeScaleCb.setChecked(productType != 0);
            }
        }
    }

}
