/*
 * Shows the editing panel for one cart line, or for a product about to be added. The cashier sets
 * the quantity, price or discount, attribute tags, spec variant, guiders, technicians, remark and
 * gift flag, plus the next-consumption reminder and pet for products that have reminders.
 * onCreateView reads the Product argument, splits its guiders, loads tags and spec variants, runs
 * any shortcut action the caller requested, then refreshViews fills the widgets and adds the text
 * watchers that keep price, discount and subtotal in step. Confirming goes through addProduct
 * (locks, stopped state, required tags, stock, batches) and then submitProduct (price limits,
 * authorization, time-based quantity), which writes the edits into the Product and passes it to
 * the cart, a combo group or the caller. Otto bus events bring scale weights, tag changes, pet
 * choices and customer info back into the panel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ComboProductEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.TagPackageAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ProductLogUtil;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

import app.ui.product.ProductClickHandler;
import app.adapter.PopupNavigator;
import app.product.ProductSaleChain;
import app.product.CaseProductUnpacker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.config.DeviceUtil;
import app.selling.SellingManager;
import app.db.CashierGiftProductTable;
import app.db.PetTypeManager;
import app.db.ProductCommonAttributeStore;
import app.db.ProductImageDao;
import app.log.SdkLogger;
import app.settings.OperateLogger;
import app.weborder.CustomerApi;
import app.net.ApiConfig;
import log.Logger2;
import app.ui.ResourceUtil;
import com.squareup.otto.Subscribe;

/**
 * Callers create it with newInstance and may call setPendingAction, setFromSource, setGroupName
 * and setGroupPosition before the view is created, because onCreateView and refreshViews read
 * those fields. A position of -1 marks a product that is not yet in the cart. Any other position
 * indexes an existing line, or a slot inside the combo group when groupName is set.
 */
public class ProductDetailFragment extends BaseFragment {
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.detail_rl)
    RelativeLayout detailRl;
    @BindView(R.id.picture_iv)
    NetworkImageView pictureIv;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    @BindView(R.id.percent_symbol_tv)
    TextView percentSymbolTv;
    @BindView(R.id.price_symbol_tv)
    TextView priceSymbolTv;
    @BindView(R.id.sell_price_time_unit_tv)
    TextView sellPriceTimeUnitTv;
    @BindView(R.id.original_subtotal_tv)
    TextView originalPriceTv;
    @BindView(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @BindView(R.id.subtract_ib)
    ImageButton subtractIb;
    /**
     * Holds the quantity as text. Changes come from PopupNumberKeyboard, the plus and minus
     * buttons and onScaleEvent, and its watcher parses each change into inputQty.
     */
    @BindView(R.id.qty_et)
    AlignTextView qtyEt;
    /**
     * Replaces qtyEt on screen only when AppSettings.flavor is "uepay", where it shows the
     * quantity formatted with unitName.
     */
    @BindView(R.id.show_qty_tv)
    AlignTextView show_qty_tv;
    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;
    @BindView(R.id.add_ib)
    ImageButton addIb;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.discount_switch_tv)
    TextView discountSwitchTv;
    /**
     * Shows the remark. submitProduct stores the trimmed text of this view; the remarks field only
     * seeds the remark popup.
     */
    @BindView(R.id.remark_tv)
    TextView remarkEt;
    @BindView(R.id.discount_rl)
    LinearLayout discountRl;
    @BindView(R.id.price_et)
    AppCompatTextView priceEt;
    @BindView(R.id.discount_tv)
    AppCompatTextView discountEt;
    @BindView(R.id.gift_btn)
    Button giftBtn;
    @BindView(R.id.tag_rcv)
    RecyclerView tagRcv;
    @BindView(R.id.stock_tv)
    TextView stockTv;
    @BindView(R.id.stock_ll)
    LinearLayout stockLl;
    @BindView(R.id.peeling_tv)
    TextView peelingTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.qty_rl)
    RelativeLayout qtyRl;
    @BindView(R.id.discount_arrow_iv)
    ImageView discountArrowIv;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.close_ll)
    LinearLayout closeLl;
    @BindView(R.id.discount_str_tv)
    TextView discountStrTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    @BindView(R.id.add_tv)
    TextView addTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    //推销员
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.technician_ll)
    LinearLayout technicianLl;
    @BindView(R.id.technician_tv)
    TextView technicianTv;
    @BindView(R.id.divider)
    View divider;
    /**
     * Days until the next consumption reminder, shown only in industry 5 when the product has
     * reminder cycles. buildNextConsumptionReminders turns the difference between this number and
     * the rule's days into an offset for each cycle.
     */
    @BindView(R.id.next_consume_et)
    FormEditText nextConsumeEt;

    @BindView(R.id.pet_remine_ll)
    LinearLayout petRemindLl;
    @BindView(R.id.pet_ll)
    LinearLayout petLl;
    @BindView(R.id.pet_select_ll)
    LinearLayout petSelectLl;
    @BindView(R.id.pet_select_tv)
    TextView pet_select_tv;
    @BindView(R.id.time_unit_tv)
    TextView timeUnitTv;

    /**
     * The line being edited. For a new product (position -1) it is a deep copy of the argument, so
     * edits reach the caller's object only through submit. For an existing line it starts as the
     * argument itself. Choosing another spec variant in the tag list replaces it.
     */
    private Product product;
    /**
     * The Product passed in the arguments; a spec switch does not replace it. addProduct compares
     * its SdkProduct with the current one to decide whether only the change in quantity or the
     * whole quantity must pass the stock check, and the quantity-decrease log receives it.
     */
    private Product originalProduct;
    /**
     * Source of prices, stock and flags. It follows product on a spec switch and is replaced by
     * the unpacked product in checkStockAndSubmit.
     */
    private SdkProduct sdkProduct;
    /**
     * Current quantity. For timed products refreshViews loads an existing line as minutes through
     * calculateTimeQty, and submitProduct maps it back to billable units; for weighed products it
     * follows the scale.
     */
    private BigDecimal inputQty;
    private List<SyncProductAttributePackage> tagPackages;
    private List<SdkProductAttribute> tags;
    /**
     * Tags chosen in the tag list, held as copies so the product's own tags stay unchanged until
     * submit, where they are copied again into the product.
     */
    private List<SdkProductAttribute> selectedTags;
    /**
     * Spec variants offered in the tag list: products with a spec order come first, sorted by it,
     * and the rest follow by ascending id.
     */
    private List<SdkProduct> specProducts;
    /**
     * Guiders (type 0) and technicians (type 1) are kept apart for their two selectors and merged
     * back into one list on submit; guiders of any other type are dropped in onCreateView.
     */
    private List<SdkGuider> guiders = new ArrayList<>();
    private List<SdkGuider> technicians = new ArrayList<>();

    /**
     * -1 for a product being added; otherwise the cart index, or the index inside the combo group,
     * of the line being edited.
     */
    private int position;

    /**
     * Largest amount off the sell price that the logged-in cashier may give; null means no limit.
     * An AuthDialogFragment pass replaces it with the authorizer's limit.
     */
    private BigDecimal lowestPrice;
    /**
     * Smallest discount value the cashier may apply, null for no limit. onCreateView lowers it
     * below the starting discount when it is higher, and an authorization pass replaces it.
     */
    private Integer lowestDiscount;
    /**
     * The product's stored manual discount, read once in onCreateView. A value other than full
     * discount makes refreshViews reopen the discount row with that value.
     */
    private BigDecimal manualDiscount;
    /**
     * 0 when the last edit came from the discount field, 1 when it came from the price field;
     * saved on the product as its manual discount type.
     */
    private int discountType;
    /**
     * Set by the caller. With 1, combo edits go back as a ComboProductEvent; with 3, an added
     * product is also returned through dispatchActivityResult; the default 0 does neither.
     */
    private int fromSource = 0;
    /**
     * The number pad currently open, if any. onKeyDown and the root click send keys to it first,
     * and each new pad replaces the reference.
     */
    private PopupNumberKeyboard keypad;

    /**
     * Non-empty when the product belongs to a combo group. It hides the quantity row, the gift
     * button and the discount switch, and routes submit to the group.
     */
    private String groupName;
    /**
     * With -1 only the group name is shown; otherwise the 1-based index is put in front, e.g. 0
     * shows AmountUtils.indexPrefix(1) before the name.
     */
    private int groupPosition;
    /**
     * Label of the last way the quantity was entered; it is written only to the quantity-change
     * debug log.
     */
    private String source = "productDetailDefault";
    private String remarks;

    /**
     * True while the discount row is open. The discount switch toggles it, opening or closing the
     * row and resetting the discount to full each time.
     */
    private boolean useDiscount = false;

    /**
     * Discount on the scale where AmountUtils.FULL_DISCOUNT means full price: price = sell price ×
     * discount / FULL_DISCOUNT. The gift button sets it to zero.
     */
    private BigDecimal discount = AmountUtils.FULL_DISCOUNT;
    /**
     * Guard against re-entry. While a calculate method writes priceEt or discountEt, the other
     * field's watcher sees this set and does not recompute, so the two fields do not keep
     * rewriting each other.
     */
    private boolean calculating = false;
    /**
     * Set when a tag-change event arrives while the fragment is not resumed.
     */
    private boolean pendingRefresh;

    private PopupNavigator popupHelper;

    private ProductClickHandler productEditor;
    //申请修改价格权限
    private boolean hasDiscountAuth = RamStatic.hasCashierAuth(1356752322002306705L) || RamStatic.hasCashierAuth(1356752328991462543L);
    /**
     * True when the logged-in cashier lacks the authorization that AuthDialogFragment is later
     * opened for. While false, a zero price, a zero discount or the gift button first need that
     * dialog to pass, and a pass sets it true.
     */
    private boolean hasPriceAuth = !RamStatic.hasCashierAuth(1473430314500210927L);

    /**
     * Shortcut requested by the caller: 1 opens price entry, 2 opens discount entry, 3 opens
     * quantity entry. It is reset to 0 once dispatched. If the discount switch needs
     * authorization, it stays set until that dialog passes.
     */
    private int pendingAction = 0;

    private SyncProductCommonAttribute timeAttribute;
    /**
     * Amount the plus and minus buttons move the quantity by: 1, or minutesForSalePrice for timed
     * products billed in blocks other than an hour or a day.
     */
    private BigDecimal qtyStep = BigDecimal.ONE;
    private String unitName;
    private long unitUid;
    /**
     * Minutes per displayed time unit, set by refreshViews: 60 for hours, a day's minutes for
     * days, otherwise 1.
     */
    private BigDecimal timeUnitRate = BigDecimal.ONE;
    /**
     * Lower bound for the minus button and starting quantity of a new product that is not weighed;
     * for timed products it is the minimum billable time.
     */
    private BigDecimal minQty = BigDecimal.ONE;
    /**
     * True when an edited line had a negative quantity. The plus and minus buttons then work on
     * the magnitude and keep the sign.
     */
    private boolean negativeQty;
    /**
     * Single reminder rule. loadReminders derives it from the first cycle, or builds a one-item
     * cycle list from it, so the two forms agree.
     */
    private SyncProductReminder reminder;
    private List<SyncProductReminderCycle> consumptionReminders;
    /**
     * TRUE after the gift button, null after the add button. null makes submitProduct keep the
     * product's existing manual-gift value.
     */
    private Boolean manualGift;

    private List<CustomerPets> pets = new ArrayList<>();
    /**
     * Index into pets of the chosen pet, or -1 for none.
     */
    private int petIndex = -1;

    /**
     * Packs the product and line position into the arguments that onCreateView reads. Pass -1 for
     * a product that is not yet in the cart.
     */
    public static ProductDetailFragment newInstance(Product product, int position) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        Logger2.info("ProductDetailFragment getInstance product = " + product);
        args.putSerializable("product", product);
        args.putInt("position", position);
        productDetailFragment.setArguments(args);

        Logger2.info("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages);

        return productDetailFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_product, container, false);

        // When the base class reports a restore from saved state, null is returned before binding,
        // so none of the setup below runs and the fields stay unset.
        if (restoredFromBundle) {
            return null;
        }

        ButterKnife.bind(this, rootView);

        // Registers on the event bus so the @Subscribe handlers for scale, refresh, setting and
        // HTTP events receive posts.
        registerBus();

        Bundle bundle = getArguments();
        originalProduct = product = (Product) bundle.getSerializable("product");
        // A missing position reads as -1, the same as a new product.
        position = bundle.getInt("position", -1);

        // A new product is copied so that edits made here reach the caller's object only through
        // submitProduct.
        if (position == -1) {
            product = product.deepCopy();
        }
        popupHelper = new PopupNavigator((BaseActivity) requireActivity());
        productEditor = new ProductClickHandler((BaseActivity) requireActivity());

        // Read before refreshViews, which uses manualDiscount to reopen an existing discount.
        manualDiscount = product.getManualDiscount();
        discountType = product.getManualDiacountType();

        // Splits the line's guiders by type into the two selector lists.
        List<SdkGuider> productSdkGuiders = product.getSdkGuiders();
        if (ListUtil.isNotEmpty(productSdkGuiders)) {
            for (SdkGuider sdkGuider : productSdkGuiders) {
                if (sdkGuider.getType() == 0) {
                    guiders.add(sdkGuider);
                } else if (sdkGuider.getType() == 1) {
                    technicians.add(sdkGuider);
                }
            }
        }

        //init data
        Logger2.info("ProductDetailFragment onCreateView product = " + product);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailRl.getLayoutParams();
        // With face detection on, the detail panel gets a wider left margin.
        if (AppSettings.faceDetect) {
            layoutParams.leftMargin = getDimenPx(R.dimen.main_left_width_face_detect);
            detailRl.setLayoutParams(layoutParams);
        }

        sdkProduct = product.getSdkProduct();

        Logger2.info("ProductDetailFragment onCreateView sdkProduct = " + sdkProduct);
        // Tags must be loaded before refreshViews builds the TagPackageAdapter from tagPackages,
        // tags and selectedTags.
        loadAttributes(sdkProduct);

        loadSpecProducts();

        // Gives focus to the root layout so no field starts focused.
        rootLl.setFocusableInTouchMode(true);
        rootLl.requestFocus();

        // Runs before refreshViews. Its direct calls act at once, but the runnables it posts run
        // after onCreateView returns, when refreshViews has already filled the widgets.
        handlePendingAction();

        // refreshViews reads this to decide whether to show the scale's tare and zero buttons.
        weighting = sdkProduct.isWeighting();

        refreshViews();

        // Cashier limits are read after refreshViews and are checked only when the product is
        // submitted.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
            if (lowestDiscount != null) {
                // A lowest discount above the starting discount is lowered to the whole part of
                // that discount minus 0.5; for example, with a discount of 100 it becomes 99.
                if (new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                    lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
                }
            }

            lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        }

        if (AppSettings.flavor.equals("uepay")) {
            qtyEt.setVisibility(View.INVISIBLE);
            show_qty_tv.setVisibility(View.VISIBLE);
        }

        // Scale-weighed lines hide the plus and minus buttons.
        if (product.isScaleWeighing()) {
            addIb.setVisibility(View.GONE);
            subtractIb.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Converts a weight into the display unit named by unitName when product units are on;
     * otherwise returns it unchanged.
     */
    private BigDecimal toDisplayQty(BigDecimal qty) {
        return AppSettings.useProductUnit ? ScaleBarcodeWeightUtil.convertQtyByUnitName(unitName, qty) : qty;
    }

    /**
     * Fills the panel from sdkProduct, product and the fields loaded in onCreateView, then
     * installs the tag adapter and the text watchers. The order matters: timeAttribute, minQty and
     * the unit must be set before inputQty is chosen. The watchers are added after the first
     * setText calls, so the initial values do not start a recalculation.
     */
    private void refreshViews() {
        SdkProductUnit baseUnit;
        // Tare and zero buttons appear only for a weighed product outside industry 7 with a
        // connected scale. The value-2 bit of getScaleType enables zero and the value-1 bit
        // enables tare, so a type of 3 shows both.
        if ((AppSettings.industry != 7) && weighting) {
            if (RamStatic.electronicScale != null) {
                int functionSupport = RamStatic.electronicScale.getScaleType();
                // 支持清零
                if ((functionSupport & 2) == 2) {
                    clearTv.setVisibility(View.VISIBLE);
                } else {
                    clearTv.setVisibility(View.GONE);
                }
                // 支持去皮
                if ((functionSupport & 1) == 1) {
                    peelingTv.setVisibility(View.VISIBLE);
                } else {
                    peelingTv.setVisibility(View.GONE);
                }
            } else {
                clearTv.setVisibility(View.GONE);
                peelingTv.setVisibility(View.GONE);
            }
        } else {
            clearTv.setVisibility(View.GONE);
            peelingTv.setVisibility(View.GONE);
        }

        timeAttribute = sdkProduct.getTimeAttribute();
        // Timed products hide stock and count in time units derived from minutesForSalePrice.
        if (timeAttribute != null) {
            stockLl.setVisibility(View.GONE);
            Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
            Integer atLeastMinutes = timeAttribute.getAtLeastMinutes();

            // Minimum number of billable blocks, rounded up: atLeastMinutes 90 with 60-minute
            // blocks gives 1 + 1 = 2.
            Integer minTime = (atLeastMinutes / minutesForSalePrice) + (atLeastMinutes % minutesForSalePrice == 0 ? 0 : 1);

            if (minutesForSalePrice == 60) {
                timeUnitRate = AmountUtils.SIXTY;
                qtyStep = BigDecimal.ONE;
                timeUnitTv.setText("小时");
            } else if (minutesForSalePrice == (60 * 24)) {
                timeUnitRate = AmountUtils.MINUTES_PER_DAY;
                qtyStep = BigDecimal.ONE;
                timeUnitTv.setText("天");
            } else {
                // Other block sizes count in minutes: the quantity moves by the block size and the
                // minimum is turned into minutes. For example, 40 minutes with 15-minute blocks
                // gives 3 blocks, so minQty is 45.
                timeUnitRate = BigDecimal.ONE;
                qtyStep = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                timeUnitTv.setText(R.string.minute);
                minTime *= minutesForSalePrice;
            }
            timeUnitTv.setVisibility(View.VISIBLE);

            minQty = new BigDecimal(minTime);
        } else if (IndustryUtils.showsBaseUnit()) {
            //显示默认计量单位
            baseUnit = sdkProduct.getBaseUnit();
            // The base unit is shown only when it has a non-empty name. Its name and uid go to the
            // product on submit when useProductUnit is on.
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtil2.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                unitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();
                timeUnitTv.setText(unitName);
                timeUnitTv.setVisibility(View.VISIBLE);
            } else {
                timeUnitTv.setVisibility(View.GONE);
            }
        } else {
            // Clears any unit left from an earlier call, since submitProduct and toDisplayQty read
            // these fields.
            unitName = null;
            unitUid = 0;
            timeUnitTv.setVisibility(View.GONE);
        }

        // A new product starts at 0 when weighed, waiting for the scale, or at minQty otherwise.
        // An existing line starts from its stored quantity, converted back to minutes for timed
        // products.
        if (position == -1) {
            if (sdkProduct.isWeighting()) {
                inputQty = BigDecimal.ZERO;
            } else {
                inputQty = minQty;
            }
        } else {
            inputQty = product.getQty().add(BigDecimal.ZERO);
            if (timeAttribute != null) {
                inputQty = calculateTimeQty(inputQty);
            }

            // The sign is kept so the plus and minus buttons leave a negative line negative.
            negativeQty = inputQty.compareTo(BigDecimal.ZERO) < 0;
        }

        discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(discount)));
        qtyEt.setText(AmountUtils.formatDefault(inputQty));
        if (AppSettings.flavor.equals("uepay")) {
            show_qty_tv.setText(ScaleBarcodeWeightUtil.formatQty(unitName, inputQty));
        }

        if (position > -1) {
            addTv.setText(R.string.modify);
        }

        // Only cover images for this barcode are queried. Among those with a non-empty path the
        // last one in the result wins; its path is rewritten by ImagePathUtil and then prefixed
        // with the image host.
        List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        SdkProductImage productImage = null;

        if (images.size() > 0) {
            for (SdkProductImage image : images) {
                if (image.getPath() != null && !image.getPath().equals("")) {
                    image.setPath(ImagePathUtil.getImageUrl(image.getPath()));
                    productImage = image;
                }
            }
        }

        if (productImage != null && productImage.getPath() != null) {
            String url = ApiConfig.getImageHost() + productImage.getPath();
            pictureIv.setImageUrl(url, ManagerApp.getImageLoader());
        } else {
            // A null URL clears any earlier image so the default resource shows.
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader());
        }

        pictureIv.setDefaultImageResId(ResourceUtil.getProductBackground(true));
        pictureIv.setErrorImageResId(ResourceUtil.getProductBackground(true));

        symbolTv.setText(DeviceUtil.currencySymbol);
        priceSymbolTv.setText(DeviceUtil.currencySymbol);
        originalPriceTv.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));

        // The price suffix reads per time block for timed products, per unit when a unit name is
        // set, and is hidden otherwise.
        if (timeAttribute != null) {
            String timeStr = DateUtil.formatDurationText(timeAttribute.getMinutesForSalePrice());
            sellPriceTimeUnitTv.setText("/" + timeStr);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else if (StringUtil2.isNotEmpty(unitName)) {
            sellPriceTimeUnitTv.setText("/" + unitName);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else {
            sellPriceTimeUnitTv.setVisibility(View.GONE);
        }

        originalPriceTv.getPaint().setAntiAlias(true);
        barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());

        // Stock is masked as ** unless the cashier holds the authorization checked here.
        if (RamStatic.hasCashierAuth(1369619075620456481L)) {
            stockTv.setText(AmountUtils.formatQuantity(sdkProduct.getStock()));
        } else {
            stockTv.setText("**");
        }

        // TYPE_NULL keeps the system soft keyboard closed. Values are entered only through
        // PopupNumberKeyboard.
        priceEt.setInputType(InputType.TYPE_NULL);
        discountEt.setInputType(InputType.TYPE_NULL);
        qtyEt.setInputType(InputType.TYPE_NULL);

        remarks = product.getRemarks();
        remarkEt.setText(remarks);

        // Fills the guider and technician labels and sets the technician row's visibility.
        refreshGuiderNames();

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(gridLayoutManager);
        // The adapter gets the tag lists, the spec variants and product; choosing a spec calls
        // back into the listener below.
        TagPackageAdapter adapter = new TagPackageAdapter(getActivity(), tagPackages, tags, selectedTags, specProducts, product);
        tagRcv.setAdapter(adapter);

        adapter.setOnProductSelectedListener(new TagPackageAdapter.OnProductSelectedListener() {
            @Override
            public void onProductSelected(Product p) {
                product = p;
                sdkProduct = product.getSdkProduct();

                originalPriceTv.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));
                barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());
                stockTv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
                loadAttributes(sdkProduct);
                adapter.updateData(tagPackages, tags, selectedTags, specProducts, product);
            }
        });

        discountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes price and subtotal from a new discount. It is skipped before resume
                // and while a calculation is writing the fields.
                if (resumed && !calculating) {
                    calculatePriceFromDiscount();
                }
            }
        });

        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed price recomputes the discount as a ratio of the sell price.
                if (resumed && !calculating) {
                    calculateDiscountFromPrice();
                }
            }
        });

        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.info("afterTextChanged = " + s);
                Logger2.info("isCaculating = " + calculating);
                // inputQty is updated on each change, even during a calculation or before resume.
                // The recalculation goes through the discount path, so a quantity change sets
                // discountType back to 0.
                inputQty = AmountUtils.parseDecimalOrZero(s.toString());
                if (resumed && !calculating) {
                    calculatePriceFromDiscount();
                }
            }
        });

        // The discount switch, gift button and guider row appear only in sell modes 0 and 1.
        if (AppSettings.sellMode == 0 || AppSettings.sellMode == 1) {
            discountSwitchTv.setVisibility(View.VISIBLE);
            giftBtn.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            discountSwitchTv.setVisibility(View.GONE);
            giftBtn.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        }

        // Products with isGift 0 hide the gift button.
        if (sdkProduct.getIsGift() == 0) {
            giftBtn.setVisibility(View.GONE);
        }

        // Standalone products show only their name. Combo members also show the group they came
        // from, and their quantity row and guider row are locked.
        if (StringUtil2.isEmpty(groupName)) {
            if (position == -1) {
                nameTv.setText(sdkProduct.getName());
            } else {
                nameTv.setText(sdkProduct.getName());
            }
        } else {
            nameTv.setText(sdkProduct.getName());
            discountSwitchTv.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);
            if (groupPosition == -1) {
                barcodeTv.setText(getString(R.string.come_from, groupName));
            } else {
                // Group positions are shown 1-based, so groupPosition 0 shows
                // AmountUtils.indexPrefix(1) before the group name.
                String orderName = AmountUtils.indexPrefix(groupPosition + 1) + groupName;
                barcodeTv.setText(getString(R.string.come_from, orderName));
            }

            guiderTv.setText(R.string.select_guider_in_combo);
            qtyLl.setVisibility(View.INVISIBLE);
            guiderLl.setEnabled(false);
        }

        // A stored manual discount reopens the discount row. hasDiscountAuth is forced true so the
        // switch click opens without a dialog, and the stored discount is written with calculating
        // set so the watchers stay quiet. The cashier's real authorization is restored afterwards.
        // The price is sell price × discount / FULL_DISCOUNT, rounded half up to 5 places.
        if (manualDiscount.compareTo(AmountUtils.FULL_DISCOUNT) != 0) {
            hasDiscountAuth = true;
            discountSwitchTv.performClick();
            discount = this.manualDiscount;
            calculating = true;
            discountType = 0;
            BigDecimal calcPrice = sdkProduct.getSellPrice().multiply(discount).divide(AmountUtils.FULL_DISCOUNT, 5, BigDecimal.ROUND_HALF_UP);
            priceEt.setText(AmountUtils.formatDefault(calcPrice));
            discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(discount)));
            if (discount.compareTo(AmountUtils.FULL_DISCOUNT) < 0) {
                symbolTv.setEnabled(false);
                originalPriceTv.setEnabled(false);
                originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            calculating = false;

            SdkCashier sdkCashier = RamStatic.cashierData.getLoginCashier();
            hasDiscountAuth = sdkCashier.hasAuth(1356752322002306705L) || sdkCashier.hasAuth(1356752328991462543L);
        }

        // With discount authorization and a product that allows discounts, the row opens at once.
        // useDiscount is set so the next switch click closes it.
        if (hasDiscountAuth && !sdkProduct.isDisableDiscountProduct()) {
            discountArrowIv.setVisibility(View.VISIBLE);
            discountRl.setVisibility(View.VISIBLE);
            discountSwitchTv.setText(R.string.cancel_discount);
            discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(discount)));
            useDiscount = true;
        }

        // Subtotal = sell price × discount / FULL_DISCOUNT × billable quantity; for example, price
        // 20 at half of FULL_DISCOUNT with quantity 3 gives 30.
        BigDecimal subTotal = sdkProduct.getSellPrice().multiply(discount).divide(AmountUtils.FULL_DISCOUNT).multiply(calculateSubtotalQty(inputQty));
        subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(subTotal));

        loadReminders();

        // In these modes the guider label reads as employee.
        if (IndustryUtils.isModeThreeOrEight()) {
            guider_str_tv.setText(R.string.employee);
        }
    }

    /**
     * Brings the product's reminder data into both forms, a cycle list and a single rule. Products
     * with cycles take the rule from the first cycle; products with only a rule get a one-item
     * cycle list built from it. In any client mode other than 1, both are cleared.
     */
    private void loadReminders() {
        if (RamStatic.sdkClientContext.mode == 1) {
            consumptionReminders = sdkProduct.getSyncProductReminderCycles();
            if (ListUtil.isEmpty(consumptionReminders)) {
                reminder = sdkProduct.getSyncProductReminder();
                if (reminder != null) {
                    consumptionReminders = new ArrayList<>(1);

                    SyncProductReminderCycle reminderCycle = new SyncProductReminderCycle();
                    reminderCycle.setProductReminderUid(reminder.getUid());
                    reminderCycle.setProductReminderUserId(reminder.getUserId());
                    reminderCycle.setCycleDays(reminder.getCycleDays());
                    reminderCycle.setSmsNotice(reminder.getSmsNotice());
                    reminderCycle.setWxNotice(reminder.getWxNotice());
                    reminderCycle.setSmsContent(reminder.getSmsContent());
                    reminderCycle.setWxContent(reminder.getWxContent());

                    consumptionReminders.add(reminderCycle);
                }
            } else {
                SyncProductReminderCycle reminderCycle = consumptionReminders.get(0);
                reminder = new SyncProductReminder();
                reminder.setUid(reminderCycle.getProductReminderUid());
                reminder.setUserId(reminderCycle.getProductReminderUserId());
                reminder.setCycleDays(reminderCycle.getCycleDays());
                reminder.setSmsNotice(reminderCycle.getSmsNotice());
                reminder.setWxNotice(reminderCycle.getWxNotice());
                reminder.setSmsContent(reminderCycle.getSmsContent());
                reminder.setWxContent(reminderCycle.getWxContent());
            }

            // Industry 5 shows the next-consume field, filled with the first cycle's days, and the
            // pet selector. The selector preselects the pet from the product's first stored
            // reminder, if there is one.
            if (ListUtil.isNotEmpty(consumptionReminders) && AppSettings.industry == 5) {
                nextConsumeEt.setText("" + consumptionReminders.get(0).getCycleDays());
                nextConsumeEt.setSelection(nextConsumeEt.length());

                List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
                if (ListUtil.isNotEmpty(nextConsumptionReminders)) {
                    loadPets(nextConsumptionReminders.get(0));
                } else {
                    loadPets(null);
                }

                petRemindLl.setVisibility(View.VISIBLE);
                petLl.setVisibility(View.VISIBLE);
            }
        } else {
            reminder = null;
            consumptionReminders = null;
        }
    }

    /**
     * Builds the spec variants by scanning for products that share the barcode up to and including
     * its last '-', or the category in attribute5; for example, barcode AB-02 scans for AB-. Each
     * product found takes its spec order from its first common attribute record.
     */
    private void loadSpecProducts() {
        String category = sdkProduct.getAttribute5();
        String barcode = sdkProduct.getBarcode();
        String sub = "-";
        int index = barcode.lastIndexOf(sub);

        specProducts = new ArrayList<>();
        List<SdkProduct> tempProducts = new ArrayList<>();
        //有 spec_product_order 的商品
        List<SdkProduct> showSpecProducts = new ArrayList<>();
        //没有 spec_product_order 的商品
        List<SdkProduct> notShowSpecProducts = new ArrayList<>();
        if (index > -1 || !TextUtils.isEmpty(category)) {
            if (index > -1) {
                String phoneHead = barcode.substring(0, index + 1);
                tempProducts = RamStatic.sdkClientContext.scanIn(phoneHead, 1);
            } else {
                tempProducts = RamStatic.sdkClientContext.scanIn(category, 5);
            }
        }

        if (!TextUtils.isEmpty(category)) {
            tempProducts = RamStatic.sdkClientContext.scanIn(category, 5);
        }

        //判断是否有返回
        if (ListUtil.isNotEmpty(tempProducts)) {
            for (SdkProduct sdkProduct : tempProducts) {
                List<SyncProductCommonAttribute> attributes = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", new String[]{sdkProduct.getUid() + ""});
                if (ListUtil.isNotEmpty(attributes)) {
                    sdkProduct.setSpecProductOrder(attributes.get(0).getSpecProductOrder());
                }

                // Products with a spec order are listed first, sorted by it; the rest follow by
                // ascending id.
                if (sdkProduct.getSpecProductOrder() != null) {
                    showSpecProducts.add(sdkProduct);
                } else {
                    notShowSpecProducts.add(sdkProduct);
                }
            }
        }

        //按 spec_product_order 排序
        if (ListUtil.isNotEmpty(showSpecProducts)) {
            Collections.sort(showSpecProducts, (sdkProduct, t1) -> compareBySpecOrder(sdkProduct, t1));
        }

        //没有 spec_product_order 的按 id 排序
        if (ListUtil.isNotEmpty(notShowSpecProducts)) {
            Collections.sort(notShowSpecProducts, (sdkProduct, t1) -> compareById(sdkProduct, t1));
        }

        specProducts.addAll(showSpecProducts);
        specProducts.addAll(notShowSpecProducts);
    }

    /**
     * Only called for products whose spec order is non-null, since the list it sorts holds only
     * those.
     */
    private static int compareBySpecOrder(SdkProduct one, SdkProduct another) {
        return one.getSpecProductOrder().compareTo(another.getSpecProductOrder());
    }

    /**
     * Gives ascending id order.
     */
    private static int compareById(SdkProduct one, SdkProduct another) {
        if (one.getId() > another.getId()) {
            return 1;
        } else if (one.getId() < another.getId()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * True when the host is MainActivity and its online-payment cart lock refuses the named
     * action; any other host does not block.
     */
    private boolean isBlocked(String action) {
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isOnlinePayingCartLocked(action);
    }

    /**
     * Runs checks in a fixed order before submitProduct: cart lock, stopped selling, busy client,
     * required tags, stock, then batch stock. When the stock check fails, CaseProductUnpacker is
     * tried on a copy. If it unpacks, its callback continues in checkStockAndSubmit; otherwise a
     * warning names the case products short of stock.
     */
    private void addProduct() {
        if (isBlocked("ProductDetailFragment.addProduct")) {
            return;
        }

        // With checkStoppedProduct on, newly state 3 blocks the add and clears the pending lines.
        if (AppSettings.checkStoppedProduct) {
            if (sdkProduct.getNewlyState() == 3) {
                showWarning(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.clearPendingLines();
                return;
            }
        }

        if (RamStatic.sdkClientContext.isBusy()) {
            return;
        }

        // Each package of type above 2 needs at least one selected tag from it. A package of type
        // 3 with none selected stops the add, and the warning names the package.
        for (SyncProductAttributePackage syncProductAttributePackage : tagPackages) {
            if (syncProductAttributePackage.getPackageType() > 2) {
                long uid = syncProductAttributePackage.getUid();
                boolean selected = false;
                for (SdkProductAttribute tag : selectedTags) {
                    if (tag.getPackageUid() == uid) {
                        selected = true;
                        break;
                    }
                }

                if (!selected) {
                    showWarning(getString(R.string.tag_must_be_selected_str, syncProductAttributePackage.getPackageName()));
                    return;
                }
            }
        }

        // Parses the quantity field again so the checks use what is shown.
        readQtyInput();

        // An edited line still on its original variant checks only the change: 2 in the cart
        // raised to 5 checks 3. A new product, or one switched to another variant, checks the
        // whole quantity.
        if (position > -1 && product.getSdkProduct().equals(originalProduct.getSdkProduct())) {
            final BigDecimal diff = inputQty.subtract(product.getQty());

            ProductStockCheckResult result = RamStatic.sdkClientContext.checkProductStock(sdkProduct, diff);
            if (!result.isResult()) {
                Product productCopy = product.deepCopy();
                productCopy.setQty(inputQty);
                // The unpacker works on a copy carrying the new quantity; product itself is not
                // passed to it.
                CaseProductUnpacker unpacker = new CaseProductUnpacker((BaseActivity) getActivity(), new CaseProductUnpacker.UnpackCallback() {
                    @Override
                    public void onUnpackReady(Product p) {
                        checkStockAndSubmit(p, diff);
                    }
                });
                boolean unpacked = unpacker.tryUnpack(productCopy, diff);

                if (!unpacked) {
                    if (result.getCaseProducts().size() > 0) {
                        showWarning(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                    } else {
                        showToastRes(R.string.stock_not_enough);
                    }
                }
                // This call ends here either way; when unpacking succeeds, onUnpackReady carries
                // on.
                return;
            }
        } else {
            ProductStockCheckResult result = RamStatic.sdkClientContext.checkProductStock(sdkProduct, inputQty);
            if (!result.isResult()) {
                Product productCopy = product.deepCopy();
                productCopy.setQty(inputQty);
                CaseProductUnpacker unpacker = new CaseProductUnpacker((BaseActivity) getActivity(), new CaseProductUnpacker.UnpackCallback() {
                    @Override
                    public void onUnpackReady(Product p) {
                        checkStockAndSubmit(p, inputQty);
                    }
                });

                boolean unpacked = unpacker.tryUnpack(productCopy, inputQty);

                if (!unpacked) {
                    if (result.getCaseProducts().size() > 0) {
                        showWarning(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                    } else {
                        showToastRes(R.string.stock_not_enough);
                    }
                }
                return;
            }
        }

        //判断是否启用了批号管理
        if (position > -1 && AppSettings.useBatch && ProductCommonAttributeStore.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
            // For an edited line under batch management, a quantity above the sum of its batch
            // quantities needs batch stock for the new total. For example, batches of 2 and 1 with
            // 5 entered check stock for 5.
            List<SdkProductBatch> batches = product.getProductBatches();
            if (ListUtil.isNotEmpty(batches)) {
                BigDecimal sum = BigDecimal.ZERO;
                for (SdkProductBatch batch : batches) {
                    sum = sum.add(batch.getQty());
                }

                BigDecimal diff = inputQty.subtract(sum);
                if (diff.signum() > 0) {
                    boolean enough = SellingManager.hasBatchStock(product, inputQty);
                    if (!enough) {
                        ManagerApp.getInstance().showResToast(R.string.no_batch_to_sale_current);
                        return;
                    }
                }
            }
        }

        submitProduct();
    }

    /**
     * Applies the price rules, then writes the edits into product and routes it. Price and
     * discount limits open AuthDialogFragment; a pass adopts the authorizer's limit and replays
     * the whole add through onClick(addLl), so the checks in addProduct run again.
     */
    private void submitProduct() {
        // With limitPriceIncrease on, a discount above full price is refused.
        if (AppSettings.limitPriceIncrease && (discount.compareTo(AmountUtils.FULL_DISCOUNT) > 0)) {
            showToastRes(R.string.modify_price_limit);
            return;
        }

        // productDiscountPrice is the amount off the sell price: sell price 20 and price 15 give
        // 5.
        BigDecimal productRealPrice = AmountUtils.parseDecimalOrZero(priceEt.getText().toString()).abs();
        BigDecimal productDiscountPrice = sdkProduct.getSellPrice().subtract(productRealPrice);

        // In minimum-price modes the price must reach limitMinSellPrice from the product's first
        // common attribute record. Current, timed and fixed-price products are exempt, and so are
        // gift-enabled products priced at zero.
        if (IndustryUtils.isMinPriceIndustry() || IndustryUtils.isMinPriceRetail() || IndustryUtils.isMinPriceChain()) {
            if (!product.getSdkProduct().isCurrentProduct() && !product.getSdkProduct().isTimeProduct() && !product.getSdkProduct().isDisableDiscountProduct() && (product.getSdkProduct().getIsGift() == 0 || productRealPrice.compareTo(BigDecimal.ZERO) != 0)) {
                List<SyncProductCommonAttribute> list = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", new String[]{String.valueOf(product.getSdkProduct().getUid())});
                if (ListUtil.isNotEmpty(list)) {
                    BigDecimal limitMinSellPrice = list.get(0).getLimitMinSellPrice();
                    if (limitMinSellPrice != null && productRealPrice.compareTo(limitMinSellPrice) < 0) {
                        showToastRes(R.string.product_price_not_exceed);
                        return;
                    }
                }
            }
        }

        // discountExceed means the cashier's lowest discount is above the applied one. priceExceed
        // means a positive price whose amount off exceeds lowestPrice. Both are waived when the
        // gift button is visible and the discount or price is zero.
        boolean discountExceed = lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0;
        boolean priceExceed = lowestPrice != null && productRealPrice.compareTo(BigDecimal.ZERO) > 0 && productDiscountPrice.compareTo(lowestPrice) > 0;
        if (giftBtn.getVisibility() == View.VISIBLE && (discount.compareTo(BigDecimal.ZERO) == 0 || productRealPrice.compareTo(BigDecimal.ZERO) == 0)) {
            discountExceed = false;
            priceExceed = false;
        }

        if (discountExceed) {
            showWarning(getString(R.string.lowest_discount_warning, lowestDiscount + "", AmountUtils.formatDefault(discount)));
            AuthDialogFragment af = AuthDialogFragment.newInstance(222222L);
            af.setAuthValue(discount);
            af.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onPass(SdkCashier cashier) {
                    lowestDiscount = cashier.getLowestDiscount();
                    onClick(addLl);
                }

                @Override
                public void onCancel() {

                }
            });
            af.show(ProductDetailFragment.this);
            return;
        }

        if (priceExceed) {
            showWarning(ResourceUtil.getFormattedString(R.string.lowest_price_warning, "" + lowestPrice, AmountUtils.formatDefault(productDiscountPrice)));
            AuthDialogFragment af = AuthDialogFragment.newInstance(222223L);
            af.setAuthValue(productDiscountPrice);
            af.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onPass(SdkCashier cashier) {
                    lowestPrice = cashier.getLowestPrice();
                    onClick(addLl);
                }

                @Override
                public void onCancel() {

                }
            });
            af.show(ProductDetailFragment.this);
            return;
        }

        Logger2.info("inputQty = " + inputQty);
        Logger2.info("groupName = " + groupName);
        Logger2.info("groupPosition = " + groupPosition);

        // Accepted quantities are: any positive value; a negative one only in client mode 2 where
        // the industry allows it; any value for a weighed product in industry 7. Anything else
        // ends in the qty_error toast.
        if ((RamStatic.sdkClientContext.mode == 2 && IndustryUtils.allowsNegativeQty() && inputQty.signum() < 0) || inputQty.signum() == 1 || (AppSettings.industry == 7 && weighting)) {
            // Timed products convert minutes into billable units. The minutes past atLeastMinutes,
            // if they reach minutesForFree, are divided by the block size, and miniQty is added.
            // With 120 minutes, atLeast 30, free 10, 60-minute blocks and miniQty 1: 90 / 60 =
            // 1.5, giving 2.5. With 35 minutes, 5 is below 10, so the result is 1.
            if (timeAttribute != null) {
                BigDecimal minutesForFree = new BigDecimal(timeAttribute.getMinutesForFree());
                BigDecimal atLeastMinutes = new BigDecimal(timeAttribute.getAtLeastMinutes());
                BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                BigDecimal miniQty = sdkProduct.getMiniQty();

                BigDecimal diff = inputQty.subtract(atLeastMinutes);
                BigDecimal timeQty;
                if (diff.subtract(minutesForFree).signum() >= 0) {
                    timeQty = diff.divide(minutesForSalePrice, 9, BigDecimal.ROUND_HALF_UP);
                } else {
                    timeQty = BigDecimal.ZERO;
                }

                inputQty = miniQty.add(timeQty);
            }

            // oldQty is kept for the change log and the decrease record below.
            BigDecimal oldQty = product.getQty();
            product.setQty(inputQty);
            // Batches beyond the new quantity are trimmed only now that the quantity is applied.
            if (position > -1 && ListUtil.isNotEmpty(product.getProductBatches())) {
                // Trims the line's batches against the quantity just set.
                SellingManager.trimBatches(product);
            }
            if (position > -1) {
                if (oldQty.compareTo(inputQty) != 0) {
                    SdkLogger.getInstance().debug(fragmentTag, "手动修改商品数量 ProductDetailFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", groupPosition=", groupPosition, ", groupName=", groupName,
                            ", oldQty=", oldQty, ", newQty=", product.getQty(), ", source=", source, ", from=", fromSource);
                }
            }

            // Replaces the product's tags with fresh copies of the selection.
            product.getTags().clear();
            for (SdkProductAttribute tag : selectedTags) {
                Logger2.info("add_tv tag = " + tag.getAttributeName());
                product.getTags().add(copyAttribute(tag));
            }

            product.setManualDiacountType(discountType);
            product.setManualDiscount(discount);
            // A null manualGift keeps the product's existing gift flag.
            product.setManualGift(manualGift == null ? product.getManualGift() : manualGift);
            // The trimmed text of the remark view is saved, not the remarks field.
            String remarks = remarkEt.getText().toString().trim();
            product.setRemarks(remarks);

            // Merges guiders and technicians back into the single list the product holds.
            List<SdkGuider> sellGuiders = new ArrayList<>();
            sellGuiders.addAll(guiders);
            sellGuiders.addAll(technicians);

            product.setSdkGuiders(sellGuiders);

            // Stored as 1 when the product ignores merge and split, else 0.
            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);

            if (IndustryUtils.showsBaseUnit()) {
                if (AppSettings.useProductUnit) {
                    product.setProductUnitName(unitName);
                    product.setProductUnitUid(unitUid);
                }
            }

            // Must run after the quantity and pet are settled. It changes the product's reminders
            // only in mode 1 with a customer.
            buildNextConsumptionReminders();

            // Weighed industry-7 products whose quantity may be edited also write the entered
            // quantity back as the current scale weight.
            if (sdkProduct.isAllowUpdateSaleQuantity() && AppSettings.industry == 7 && weighting && inputQty.compareTo(BigDecimal.ZERO) != 0) {
                RamStatic.sdkClientContext.sellingData.scaleWeight = inputQty;
            }

            //缓存手动添加的商品
            ProductSaleChain.lastProduct = product;

            // Routing: a new standalone product goes to the cart, and back to the caller when
            // fromSource is 3. An edited line replaces the cart line at position. Combo members go
            // to the combo screen as an event when fromSource is 1, or into the group slot
            // otherwise.
            if (StringUtil2.isEmpty(groupName)) {
                if (position == -1) {
                    product.setGetWeightInDetail(true);
                    productEditor.addProductToCart(product, false);
                    if (fromSource == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("product", product);
                        // fromSource 3 also returns the product to the caller with RESULT_OK.
                        dispatchActivityResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    // Overwrites the cart line at this index with the edited product.
                    RamStatic.sdkClientContext.replaceProduct(product, position);

                    // The reduced-quantity toast fires only when the new quantity is below
                    // the line's previous quantity.
                    BigDecimal diffQty = oldQty.subtract(inputQty);
                    // A decrease such as 5 to 3 is recorded as 2 removed, together with
                    // originalProduct.
                    if (diffQty.signum() > 0) {
                        OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), diffQty, false, originalProduct);
                    }
                }
            } else {
                if (fromSource == 1) {
                    ComboProductEvent comboProductEvent = new ComboProductEvent();
                    comboProductEvent.setPosition(position);
                    comboProductEvent.setProduct(product);
                    BusProvider.getInstance().post(comboProductEvent);
                } else {
                    RamStatic.sdkClientContext.setGroupProduct(product, groupPosition, position);
                }
            }

            // Closes the panel after each submit that gets this far.
            getActivity().onBackPressed();
        } else {
            showToastRes(R.string.qty_error);
        }
    }

    /**
     * Builds one SdkNextConsumptionReminder per cycle, each due cycleDays + offset days from now.
     * In industry 5 the offset is the typed days minus the rule's days: cycles of 30 and 60, a
     * rule of 30 and 45 typed give 45 and 75. An empty field reads as 0. With no cycles the
     * product's reminders become null.
     */
    private void buildNextConsumptionReminders() {
        if (RamStatic.sdkClientContext.mode == 1 && RamStatic.sdkClientContext.sellingData.customer != null) {
            List<SdkNextConsumptionReminder> reminders = new ArrayList<>();
            if (ListUtil.isNotEmpty(consumptionReminders)) {
                int offset = 0;
                reminder.getCycleDays();

                if (AppSettings.industry == 5) {
                    String text = nextConsumeEt.getText().toString();
                    int next = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                    offset = next - reminder.getCycleDays();
                }

                for (SyncProductReminderCycle reminderCycle : consumptionReminders) {
                    SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
                    int cycleDays = reminderCycle.getCycleDays();
                    String now = DateUtil.getNowDateTime();
                    String calculatedTime = DateUtil.addToDate(now, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays + offset);

                    reminder.setCycleDays(BigDecimal.valueOf(cycleDays + offset));
                    reminder.setNextconsumptiontime(calculatedTime);
                    // Remind type stays 0 unless a pet with uid above 0 is chosen in industry 5;
                    // outside industry 5 it is set to 1.
                    reminder.setRemindType(0);
                    // this.reminder is the rule field; the local variable of the same name is the
                    // reminder being built.
                    if (this.reminder != null && this.reminder.getId() != null) {
                        reminder.setProductReminderId(this.reminder.getId().longValue());
                    }

                    reminder.setSyncProductReminderCycleId(reminderCycle.getId() != null ? Long.valueOf(reminderCycle.getId().longValue()) : null);

                    if (AppSettings.industry == 5) {
                        if (petIndex != -1) {
                            long petUid = pets.get(petIndex).getUid();
                            if (petUid > 0) {
                                reminder.setPetName(pets.get(petIndex).getPetName());
                                reminder.setPetUid(petUid);
                                reminder.setRemindType(1);
                            }
                        }
                    } else {
                        reminder.setRemindType(1);
                    }

                    reminders.add(reminder);
                }
            }

            if (ListUtil.isNotEmpty(reminders)) {
                product.setNextConsumptionReminders(reminders);
            } else {
                product.setNextConsumptionReminders(null);
            }
        }
    }

    /**
     * Continues after a case product was unpacked: shows the unpacked product's stock, then
     * submits directly when there are no user options or getStockBelowZero() is 0. Otherwise it
     * submits only if hasEnoughStock still allows diff.
     */
    private void checkStockAndSubmit(Product p, BigDecimal diff) {
        sdkProduct = p.getSdkProduct();

        stockTv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));

        SyncUserOption userOption = RamStatic.userOption;
        if (userOption == null || userOption.getStockBelowZero() == 0) {
            submitProduct();
            return;
        }

        if (RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, diff)) {
            submitProduct();
        } else {
            showToastRes(R.string.stock_not_enough);
        }
    }

    /**
     * Price-driven path: discount = price × FULL_DISCOUNT / sell price, rounded half up to 5
     * places; price 15 on sell price 20 gives 0.75 × FULL_DISCOUNT. Below full, the original price
     * is struck through. Subtotal is the typed price times the billable quantity. price_ll does
     * not open for a zero sell price, which this divides by.
     */
    private void calculateDiscountFromPrice() {
        calculating = true;
        discountType = 1;

        BigDecimal originSellPrice = sdkProduct.getSellPrice().add(BigDecimal.ZERO);
        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(priceEt.getText().toString());

        discount = sellPrice.multiply(AmountUtils.FULL_DISCOUNT).divide(originSellPrice, 5, BigDecimal.ROUND_HALF_UP);

        discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(discount)));
        if (discount.compareTo(AmountUtils.FULL_DISCOUNT) < 0) {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        }

        BigDecimal subTotal = sellPrice.multiply(calculateSubtotalQty(inputQty));
        subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(subTotal));
        calculating = false;
    }

    /**
     * Maps a stored line quantity back to minutes: it subtracts atLeastAmount / sell price, turns
     * the rest into minutes and adds atLeastMinutes. For example, 2.5 with atLeastAmount 10, price
     * 10, 60-minute blocks and atLeast 30 gives (2.5 − 1) × 60 + 30 = 120.
     */
    private BigDecimal calculateTimeQty(BigDecimal qty) {
        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount(); // 最小消費
        Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
        BigDecimal minuteCost = new BigDecimal(minutesForSalePrice);

        qty = qty.subtract(atLeastAmount.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN));

        BigDecimal oldTimeQty = qty.multiply(minuteCost);
        BigDecimal time = new BigDecimal(timeAttribute.getAtLeastMinutes());
        oldTimeQty = time.add(oldTimeQty);

        return oldTimeQty;
    }

    /**
     * This maps minutes to billable units with the same rule submitProduct applies.
     * Non-timed products return qty unchanged.
     */
    public BigDecimal calculateSubtotalQty(BigDecimal qty) {
        if (timeAttribute != null) {
            timeAttribute.getAtLeastAmount();
            BigDecimal free = new BigDecimal(timeAttribute.getMinutesForFree());
            qty = qty.subtract(new BigDecimal(timeAttribute.getAtLeastMinutes()));
            BigDecimal time = new BigDecimal(timeAttribute.getMinutesForSalePrice());
            // The free allowance only decides whether any blocks count; it is not subtracted
            // before dividing. 100 minutes with atLeast 30, free 10 and 60-minute blocks divides
            // 70 by 60.
            BigDecimal timeQty = qty.subtract(free).signum() >= 0 ? qty.divide(time, 9, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO;

            qty = sdkProduct.getMiniQty().add(timeQty);
        }

        return qty;
    }

    /**
     * Discount-driven path, also used for each quantity change. It reads and normalises the
     * discount text, computes price = sell price × discount / FULL_DISCOUNT without a fixed scale,
     * writes the price (its watcher is muted by calculating), updates the strike-through, and sets
     * subtotal = price × billable quantity.
     */
    private void calculatePriceFromDiscount() {
        Logger2.info("caculateDiscount");
        calculating = true;
        discountType = 0;

        discount = AmountUtils.parseDecimalOrZero(discountEt.getText().toString());
        discount = ClickGuard.normalizeDiscount(discount);
        BigDecimal calcPrice = sdkProduct.getSellPrice().multiply(discount).divide(AmountUtils.FULL_DISCOUNT);

        priceEt.setText(AmountUtils.formatDefault(calcPrice));
        if (discount.compareTo(AmountUtils.FULL_DISCOUNT) < 0) {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        }

        calcPrice = calcPrice.multiply(calculateSubtotalQty(inputQty));
        subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(calcPrice));

        calculating = false;
    }

    /**
     * Copies field by field, so later changes to the selection and to the stored tags do not
     * affect each other.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute source) {
        SdkProductAttribute attribute = new SdkProductAttribute();
        attribute.setUid(source.getUid());
        attribute.setPackageUid(source.getPackageUid());
        attribute.setAttributeGroup(source.getAttributeGroup());
        attribute.setAttributeName(source.getAttributeName());
        attribute.setAttributeValue(source.getAttributeValue());
        attribute.setSortValue(source.getSortValue());
        attribute.setOriginalAttributeValue(source.getOriginalAttributeValue());

        return attribute;
    }

    /**
     * Empty text or a lone '.' reads as 0; a leading '.' gets a 0 in front, so '.5' becomes 0.5.
     */
    private void readQtyInput() {
        String qtyInput = qtyEt.getText().toString();
        if (!qtyInput.equals("") && !qtyInput.equals(".")) {
            if (qtyInput.startsWith(".")) {
                qtyInput = "0" + qtyInput;
            }
            inputQty = new BigDecimal(qtyInput);
        } else {
            inputQty = BigDecimal.ZERO;
        }
    }

    /**
     * Opens the number pad on priceEt, and its watcher recomputes the discount as digits arrive.
     * When the pad closes on a zero price without hasPriceAuth, authorization is asked for.
     * Cancelling restores the sell price, which the watcher turns back into the matching discount.
     */
    private void showPriceInput() {
        keypad = new PopupNumberKeyboard(priceEt);
        keypad.setAnchor(priceLl);
        keypad.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
                if (isActive()) {
                    BigDecimal price = AmountUtils.parseDecimalOrZero(priceEt.getText().toString());
                    if (price.compareTo(BigDecimal.ZERO) == 0 && !hasPriceAuth) {
                        AuthDialogFragment af = AuthDialogFragment.newInstance(1473430314500210927L);
                        af.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onPass(SdkCashier cashier) {
                                hasPriceAuth = true;
                            }

                            @Override
                            public void onCancel() {
                                if (isActive()) {
                                    priceEt.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));
                                }
                            }
                        });

                        af.show(ProductDetailFragment.this);
                    }
                }
            }
        });
        keypad.show();
    }

    /**
     * An open keypad gets the key first. F2, F3 and F4 close any open keypad and open price,
     * discount or quantity entry. Back closes the panel. Enter, numpad Enter and Space confirm the
     * keypad, or add the product when none is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.info("ProductDetailFragment onKeyDown event = " + event);

        if (!isActive()) {
            return false;
        }

        if (keypad != null && keypad.isShowing()) {
            if (keypad.onKey(keyCode)) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_F2) {
            if (keypad != null && keypad.isShowing()) {
                keypad.dismiss();
            }
            showPriceInput();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F3) {
            // 折扣键F3
            if (keypad != null && keypad.isShowing()) {
                keypad.dismiss();
            }
            showDiscountInput();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            if (keypad != null && keypad.isShowing()) {
                keypad.dismiss();
            }
            onClick(qtyRl);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(closeLl);
            return true;
            //回车键、空格键作为确认键
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (keypad != null && keypad.isShowing()) {
                keypad.onKey(KeyEvent.KEYCODE_ENTER);
            } else {
                onClick(addLl);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the number pad on discountEt. Closing it on a zero discount without hasPriceAuth asks
     * for authorization; cancelling puts the normalised full discount back, and the watcher
     * recomputes the price.
     */
    private void showDiscountInput() {
        keypad = new PopupNumberKeyboard(discountEt);
        keypad.setAnchor(discountLl);
        keypad.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
                if (isActive()) {
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(discountEt.getText().toString());
                    if (discount.compareTo(BigDecimal.ZERO) == 0 && !hasPriceAuth) {
                        AuthDialogFragment af = AuthDialogFragment.newInstance(1473430314500210927L);
                        af.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onPass(SdkCashier cashier) {
                                hasPriceAuth = true;
                            }

                            @Override
                            public void onCancel() {
                                if (isActive()) {
                                    discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(AmountUtils.FULL_DISCOUNT)));
                                }
                            }
                        });

                        af.show(ProductDetailFragment.this);
                    }
                }
            }
        });
        keypad.show();
    }

    /**
     * Single handler for the bound clicks. onKeyDown, handlePendingAction and the authorization
     * callbacks also call it directly with the bound views. Nothing happens for a null view or
     * while the fragment is not active.
     */
    @OnClick({R.id.picture_iv, R.id.discount_switch_tv, R.id.close_ll, R.id.remark_ll, R.id.guider_ll, R.id.technician_ll, R.id.subtract_ib, R.id.qty_et,
            R.id.add_ib, R.id.add_ll, R.id.price_ll, R.id.discount_ll, R.id.qty_rl, R.id.gift_btn, R.id.root_ll, R.id.clear_tv, R.id.peeling_tv,
            R.id.pet_select_tv})
    public void onClick(View v) {
        if (v == null || !isActive()) {
            return;
        }

        switch (v.getId()) {
            case R.id.close_ll:
                // Closing discards pending lines and leaves without saving.
                SellingManager.clearPendingLines();
                getActivity().onBackPressed();
                break;
            case R.id.remark_ll:
                popupHelper.showRemarkPopup(remarks, new PopupRemark.RemarkListener() {
                    @Override
                    public void onRemark(String r) {
                        remarks = r;
                        remarkEt.setText(remarks);
                    }
                }, 1);
                break;
            case R.id.qty_rl:
            case R.id.qty_et:
                // Quantity entry is refused, in this order, for: the cart lock, a weighed
                // industry-7 product whose quantity may not be edited, a non-zero live scale
                // weight on a product whose quantity may not be edited, timed products, and
                // qtyEditable off.
                if (isBlocked("ProductDetailFragment.qtyInput")) {
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && AppSettings.industry == 7 && weighting) {
                    showToastRes(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToastRes(R.string.mdf_qty_on_scaling);
                    return;
                }

                if (timeAttribute != null) {
                    showToastRes(R.string.timing_product_cannot_modify_qty);
                    return;
                }

                if (AppSettings.qtyEditable) {
                    source = "productDetailQtyKeyboard";
                    keypad = new PopupNumberKeyboard(qtyEt);
                    // Lines with a promotion pass uid switch the keypad to input mode 1.
                    if (product.getPromotionPassProductUid() > 0) {
                        keypad.setInputMode(1);
                    }
                    keypad.setAnchor(qtyRl);
                    keypad.show();
                } else {
                    showToastRes(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.add_ib:
                if (isBlocked("ProductDetailFragment.add")) {
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && AppSettings.industry == 7 && weighting) {
                    showToastRes(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToastRes(R.string.mdf_qty_on_scaling);
                    return;
                }

                if (AppSettings.qtyEditable) {
                    readQtyInput();
                    source = "productDetailAddButton";
                    // Works on the magnitude and reapplies the sign: -2 with step 1 becomes -3.
                    inputQty = inputQty.abs().add(qtyStep);
                    if (negativeQty) {
                        inputQty = inputQty.negate();
                    }
                    qtyEt.setText(AmountUtils.formatDefault(inputQty));
                    if (AppSettings.flavor.equals("uepay")) {
                        show_qty_tv.setText(ScaleBarcodeWeightUtil.formatQty(unitName, inputQty));
                    }
                } else {
                    showToastRes(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.subtract_ib:
                if (isBlocked("ProductDetailFragment.subtract")) {
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && AppSettings.industry == 7 && weighting) {
                    showToastRes(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToastRes(R.string.mdf_qty_on_scaling);
                    return;
                }

                if (AppSettings.qtyEditable) {
                    readQtyInput();
                    // Stops at minQty: with minQty 1, 3 becomes 2 but 1 stays 1, and -3 becomes
                    // -2.
                    if (inputQty.abs().compareTo(minQty) > 0) {
                        source = "productDetailSubtractButton";
                        inputQty = inputQty.abs().subtract(qtyStep);
                        if (negativeQty) {
                            inputQty = inputQty.negate();
                        }
                        qtyEt.setText(AmountUtils.formatDefault(inputQty));
                        if (AppSettings.flavor.equals("uepay")) {
                            show_qty_tv.setText(ScaleBarcodeWeightUtil.formatQty(unitName, inputQty));
                        }
                    }
                } else {
                    showToastRes(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.discount_ll:
                // With a zero sell price the discount entry stays closed.
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    break;
                }

                // Without discount authorization, the dialog must pass before the discount pad
                // opens.
                if (!hasDiscountAuth) {
                    AuthDialogFragment af = AuthDialogFragment.newInstance(1356752328991462543L);
                    af.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            hasDiscountAuth = true;
                            showDiscountInput();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    af.show(ProductDetailFragment.this);
                    return;
                }

                showDiscountInput();
                break;
            case R.id.price_ll:
                // With a zero sell price the price entry stays closed, since the discount ratio
                // divides by that price.
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    break;
                }

                if (!hasDiscountAuth) {
                    AuthDialogFragment af = AuthDialogFragment.newInstance(1356752328991462543L);
                    af.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            hasDiscountAuth = true;
                            showPriceInput();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    af.show(ProductDetailFragment.this);
                    return;
                }
                showPriceInput();
                break;
            // Toggles the discount row; each direction resets the discount to full and
            // recalculates. Opening needs discount authorization first and then dispatches any
            // pendingAction.
            case R.id.discount_switch_tv:
                if (sdkProduct.isDisableDiscountProduct()) {
                    showToastRes(R.string.fix_price_product_cant_discount);
                    return;
                }

                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.price_zero_can_not_discount);
                    break;
                }

                Logger2.info("useDiscount = " + useDiscount);
                Logger2.info("hasMdfAuth = " + hasDiscountAuth);

                if (!useDiscount) {
                    //读取是否有修改折扣权限
                    if (!hasDiscountAuth) {
                        //请求修改折扣权限
                        AuthDialogFragment af = AuthDialogFragment.newInstance(1356752328991462543L);
                        af.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onPass(SdkCashier cashier) {
                                hasDiscountAuth = true;
                                onClick(discountSwitchTv);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        af.show(ProductDetailFragment.this);
                        return;
                    }

                    discountArrowIv.setVisibility(View.VISIBLE);
                    discountRl.setVisibility(View.VISIBLE);
                    discountSwitchTv.setText(R.string.cancel_discount);
                    discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(AmountUtils.FULL_DISCOUNT)));
                    discount = AmountUtils.FULL_DISCOUNT;
                    calculatePriceFromDiscount();
                    useDiscount = true;

                    if (pendingAction == 1) {
                        onClick(priceLl);
                    } else if (pendingAction == 2) {
                        onClick(discountLl);
                    } else if (pendingAction == 3) {
                        onClick(qtyEt);
                    }

                    pendingAction = 0;
                } else {
                    discountArrowIv.setVisibility(View.GONE);
                    discountRl.setVisibility(View.GONE);
                    discountSwitchTv.setText(R.string.product_discount);
                    discountEt.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(AmountUtils.FULL_DISCOUNT)));
                    discount = AmountUtils.FULL_DISCOUNT;
                    calculatePriceFromDiscount();
                    useDiscount = false;
                }
                break;
            case R.id.gift_btn:
                //弹出鉴权窗
                if (!hasPriceAuth) {
                    AuthDialogFragment af = AuthDialogFragment.newInstance(1473430314500210927L);
                    af.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            hasPriceAuth = true;
                            onClick(giftBtn);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    af.show(ProductDetailFragment.this);
                    return;
                } else {
                    if (IndustryUtils.isCatering() && !CashierGiftProductTable.INSTANCE.canGiveGift(product.getSdkProduct().getUid())) {
                        showToastRes(R.string.cashier_has_no_gift_product);
                        return;
                    }

                    manualGift = Boolean.TRUE;
                    discount = BigDecimal.ZERO;
                    addProduct();
                }
                break;
            case R.id.add_ll:
                // null keeps whatever gift flag the product already had.
                manualGift = null;
                addProduct();
                break;
            case R.id.peeling_tv:
                // Sends commands to the connected scale; refreshViews shows these buttons only
                // when the scale supports the function.
                RamStatic.electronicScale.tare();
                break;
            case R.id.clear_tv:
                RamStatic.electronicScale.zero();
                break;
            case R.id.guider_ll:
            //向导员
            {
                // The selector returns the new list through setGuiders.
                popupHelper.showGuiderSelectorDefault(guiders, list -> setGuiders(list), false);
            }
            break;
            case R.id.technician_ll:
            //技术员
            {
                popupHelper.showGuiderSelector(technicians, list -> setTechnicians(list), false, true);
            }
            break;
            // Tapping the background acts like Enter.
            case R.id.root_ll:
                Logger2.info("rootLl Click");
                if (keypad != null && keypad.isShowing()) {
                    keypad.onKey(KeyEvent.KEYCODE_ENTER);
                    break;
                } else {
                    onClick(addLl);
                }
                break;
            case R.id.pet_select_tv:
                // Lists the pets as formatPet labels with the current index checked. The choice
                // comes back as SettingEvent 10003 in onSettingEvent.
                final String[] itemCheckedStrs = new String[pets.size()];
                for (int i = 0, size = itemCheckedStrs.length; i < size; i++) {
                    //为每一个选项初始化内容
                    itemCheckedStrs[i] = formatPet(pets.get(i));
                }

                PopValueSelector selector = PopValueSelector.ValueSelectorFactory.newInstance(10003, itemCheckedStrs, petIndex);
                selector.setTitleRes(R.string.choost_pet);
                selector.show(ProductDetailFragment.this);
                break;
        }
    }

    /**
     * Replaces the list and redraws the names; the raw List comes from the selector callback.
     */
    private void setTechnicians(List technicians) {
        this.technicians = technicians;
        refreshGuiderNames();
    }

    private void setGuiders(List guiders) {
        this.guiders = guiders;
        refreshGuiderNames();
    }

    /**
     * The technician row shows only in industry 4 for products with noStock 1. Names are joined
     * with commas and the trailing comma is removed, so A and B give A,B.
     */
    private void refreshGuiderNames() {
        if (AppSettings.industry == 4 && product.getSdkProduct() != null && product.getSdkProduct().getNoStock() == 1) {
            technicianLl.setVisibility(View.VISIBLE);
        } else {
            technicianLl.setVisibility(View.GONE);
        }

        if (ListUtil.isNotEmpty(guiders)) {
            StringBuilder guiderName = new StringBuilder(32);
            for (SdkGuider sdkGuider : guiders) {
                guiderName.append(sdkGuider.getName()).append(",");
            }

            guiderName.deleteCharAt(guiderName.length() - 1);
            guiderTv.setText(guiderName.toString());
        } else {
            guiderTv.setText("");
        }

        if (ListUtil.isNotEmpty(technicians)) {
            StringBuilder technicianName = new StringBuilder(32);
            for (SdkGuider sdkGuider : technicians) {
                technicianName.append(sdkGuider.getName()).append(",");
            }

            technicianName.deleteCharAt(technicianName.length() - 1);
            technicianTv.setText(technicianName.toString());
        } else {
            technicianTv.setText("");
        }
    }

    /**
     * Runs the caller's shortcut. 3 opens quantity entry; 1 and 2 open price or discount entry
     * through the discount row. When the row must be opened, the switch click dispatches and
     * resets pendingAction itself if no dialog is needed. The posted runnable acts only if the row
     * is visible by then.
     */
    private void handlePendingAction() {
        if (pendingAction == 0) {
            return;
        }

        if (pendingAction == 3) {
            if (discount.compareTo(AmountUtils.FULL_DISCOUNT) != 0) {
                discountSwitchTv.post(new Runnable() {
                    @Override
                    public void run() {
                        onClick(qtyEt);
                        pendingAction = 0;
                    }
                });
            } else {
                onClick(qtyEt);
                pendingAction = 0;
            }
        } else {
            if (discount.compareTo(AmountUtils.FULL_DISCOUNT) != 0) {
                discountSwitchTv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingAction == 1) {
                            onClick(priceLl);
                        } else if (pendingAction == 2) {
                            onClick(discountLl);
                        }

                        pendingAction = 0;
                    }
                });
            } else if (!sdkProduct.isDisableDiscountProduct()) {
                onClick(discountSwitchTv);
                discountSwitchTv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (discountRl.getVisibility() == View.VISIBLE) {
                            if (pendingAction == 1) {
                                onClick(priceLl);
                            } else if (pendingAction == 2) {
                                onClick(discountLl);
                            }

                            pendingAction = 0;
                        }
                    }
                });
            }
        }
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Type 14 shows the tag-changed toast. When resumed the panel also closes; otherwise
        // pendingRefresh is set and the panel stays open.
        if (event.getType() == 14) {
            if (resumed) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastRes(R.string.product_tag_changed);
                        getActivity().onBackPressed();
                    }
                });
            } else {
                pendingRefresh = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastRes(R.string.product_tag_changed);
                    }
                });
            }
        }
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Last scale reading, used to drop repeated equal readings.
     */
    private BigDecimal lastWeight;
    /**
     * Weight currently shown, net of earlier scaled quantities when subtractScaledQty is on. A
     * non-zero value blocks manual quantity edits unless the product allows them.
     */
    private BigDecimal realWeight;
    /**
     * Copied from sdkProduct.isWeighting() in onCreateView; scale events are ignored while it is
     * false.
     */
    private boolean weighting;


    @Override
    public void onDestroyView() {
        Logger2.info("ProductDetailFragment onDestroyView");
        // Empties the selection list when the view is destroyed.
        selectedTags.clear();
        super.onDestroyView();

    }

    {
        // Both start at zero so comparisons in onClick and onScaleEvent have a value before any
        // scale event.
        realWeight = lastWeight = BigDecimal.ZERO;
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        // Ignores readings while inactive, before the view exists, when null, when equal to the
        // last one, or for a product that is not weighed. The rest is posted to the view and
        // applied only while resumed. The raw reading becomes the selling scale weight, and the
        // already-scaled sum is subtracted when subtractScaledQty is on: 1.2 with 0.5 scaled shows
        // 0.7 in the display unit.
        if (!isActive()) {
            return;
        }

        BigDecimal newWeight = event.getWeight();
        Logger2.info("ScaleEvent = " + newWeight);
        if (rootView == null || newWeight == null || newWeight.compareTo(lastWeight) == 0 || !weighting) {
            return;
        }

        lastWeight = newWeight;
        Logger2.info("ScaleEvent lastWeight= " + lastWeight);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    realWeight = lastWeight;

                    RamStatic.sdkClientContext.sellingData.scaleWeight = realWeight;
                    if (AppSettings.subtractScaledQty) {
                        realWeight = realWeight.subtract(RamStatic.sdkClientContext.getScaleQtySum());
                    }

                    Logger2.info("realWeight = " + realWeight);
                    BigDecimal showWeight = toDisplayQty(realWeight);
                    qtyEt.setText(AmountUtils.formatQuantity(showWeight));
                }
            }
        });
    }

    public void setPosition(int position) {
        // Sets the field directly; onCreateView overwrites it from the arguments.
        this.position = position;
    }

    public void setProduct(Product product) {
        // Sets the field directly; onCreateView overwrites it from the arguments.
        this.product = product;
    }

    /**
     * Reads the package and tag lists from the given variant and rebuilds selectedTags as copies
     * of product's tags, or as the suggested tags when it has none. Gives product a tag list if it
     * lacks one, since submitProduct clears and refills it.
     */
    private void loadAttributes(SdkProduct sdkProduct) {
        tagPackages = sdkProduct.getAttributePackages();
        tags = sdkProduct.getAttributes();
        selectedTags = new ArrayList<>();
        if (product.getTags() == null) {
            product.setTags(new ArrayList<>());
        }

        Logger2.info("QQQQQQPP attributePackages = " + tagPackages.size());
        Logger2.info("QQQQQQPP allTags = " + tags.size());
        Logger2.info("QQQQQQPP tag = " + product.getTags().size());
        Logger2.info("QQQQQQPP mDist = " + product.getManualDiscount());

        for (SdkProductAttribute tag : product.getTags()) {
            selectedTags.add(copyAttribute(tag));
        }

        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = ProductUtilKt.getSuggestTags(product);
        }
    }

    /**
     * Handles only responses whose tag this fragment registered. A successful customer-info reply
     * caches the customer's pets in the selling data, adds them to pets and picks the default pet.
     * A failure shows a network toast for transport errors, or the server's messages otherwise.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        Logger2.info("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        if (apiRespondData.isSuccess()) {
            hideLoading();

            if (tag.equals(fragmentTag + "customerAttachedInfo")) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();

                List<CustomerPets> cPets = customerAttachedInfo.getCustomerPets();
                RamStatic.sdkClientContext.sellingData.pets = cPets;
                pets.addAll(cPets);

                selectPetFromReminder(null);
            }
        } else {
            hideLoading();
            if (apiRespondData.getVolleyError() != null) {
                showToastRes(R.string.net_error_warning);
            } else {
                showWarning(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * With no customer, the pet selector is disabled. Pets cached in the selling data are used
     * directly; otherwise the customer's attached info is requested and onHttpResponse finishes
     * the selection.
     */
    private void loadPets(SdkNextConsumptionReminder reminder) {
        SdkCustomer sdkCustomer = RamStatic.sdkClientContext.sellingData.customer;
        if (sdkCustomer == null) {
            pet_select_tv.setEnabled(false);
        } else {
            if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.pets)) {
                pets.addAll(RamStatic.sdkClientContext.sellingData.pets);

                selectPetFromReminder(reminder);
            } else {
                CustomerApi.queryAttachedInfoWithFlags(fragmentTag, RamStatic.sdkClientContext.sellingData.customer.getUid(),
                        0, 0, 0, 0, 1, 0, 0, 0, 0);
                addHandlerTag(fragmentTag + "customerAttachedInfo");
                showLoading();
            }
        }
    }

    /**
     * Selects the pet matching the reminder's petUid. If no pet matches and the label is still
     * empty, or the reminder has no pet uid, it falls back to selectDefaultPet.
     */
    private void selectPetFromReminder(@Nullable SdkNextConsumptionReminder reminder) {
        if (reminder != null && reminder.getPetUid() != null && reminder.getPetUid() != 0) {
            for (int i = 0; i < pets.size(); i++) {
                if (reminder.getPetUid() == pets.get(i).getUid()) {
                    petIndex = i;
                    showPetName(formatPet(pets.get(i)));
                    break;
                }
            }

            if (pet_select_tv.length() == 0) {
                selectDefaultPet();
            }
        } else {
            selectDefaultPet();
        }
    }

    /**
     * Shows a chosen pet in bold with the gray01 theme colour; clearPetSelection switches back to
     * plain gray02.
     */
    private void showPetName(String petName) {
        pet_select_tv.setText(petName);
        pet_select_tv.setTypeface(Typeface.DEFAULT_BOLD);
        pet_select_tv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));
    }

    /**
     * Builds the label "name  type  birthday" with two-space gaps; an unknown pet type shows the
     * "other" string instead.
     */
    public static String formatPet(CustomerPets pet) {
        StringBuilder sb = new StringBuilder(32);
        sb.append(pet.getPetName());
        sb.append("  ");
        SdkPetType sdkPetType = PetTypeManager.getInstance().queryById(pet.getPetType());
        if (sdkPetType != null) {
            sb.append(sdkPetType.getShowTypeName());
            sb.append("  ");
        } else {
            sb.append(ResourceUtil.getStringRes(R.string.other));
            sb.append("  ");
        }

        sb.append(DateUtil.formatDateOnly(pet.getPetBirthDay()));

        return sb.toString();
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        // Result of the pet selector. A new index selects and shows that pet; picking the one
        // already chosen clears the choice.
        if (event.getType() == 10003) {
            if (petIndex != event.getValueInt()) {
                petIndex = event.getValueInt();
                showPetName(formatPet(pets.get(petIndex)));
            } else {
                clearPetSelection();
            }
        }
    }

    /**
     * A single pet is chosen at once. Several pets open the chooser through a posted click once
     * layout has run. With no pets the label is cleared.
     */
    private void selectDefaultPet() {
        if (ListUtil.isNotEmpty(pets)) {
            if (pets.size() == 1) {
                petIndex = 0;
                showPetName(formatPet(pets.get(0)));
            } else {
                pet_select_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        pet_select_tv.performClick();
                    }
                });
            }
        } else {
            clearPetSelection();
        }
    }

    /**
     * petIndex -1 makes buildNextConsumptionReminders leave the reminder without a pet.
     */
    private void clearPetSelection() {
        petIndex = -1;
        pet_select_tv.setText(R.string.choost_pet);
        pet_select_tv.setTypeface(Typeface.DEFAULT);
        pet_select_tv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray02));
    }
}
