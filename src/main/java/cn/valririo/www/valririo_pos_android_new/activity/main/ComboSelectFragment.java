/*
 * Lets the cashier assemble one combo from the promotion combos held in
 * RamStatic.sellingManager.sellingData.promotionCombos, either as a new combo or as a replacement
 * for the group at groupIndex. onCreateView sorts the combos by option package. Combos with no
 * package, or with a zero option quantity, go into the shared regularPackage grid run by
 * RegularProductAdapter. Every other package becomes one group of an expandable list, whose single
 * child holds a grid backed by a lazily created OptionProductAdapter. A detail tap sets
 * currentPackage and opens the product screen through MainActivity, and the ComboProductEvent that
 * comes back on the Otto bus is routed by currentPackage to the matching adapter slot. The add
 * button checks tags, stock and per-package counts, multiplies each product by the combo quantity,
 * stages the products in pendingComboProducts, and finishCombo moves them onto the ticket.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;
import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.valririo.ui.CaseUnpackHelper;
import app.valririo.ui.QtyKeyboardPopup;
import app.settings.OperateLogger;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ComboProductEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.OnItemMaybeClickListener;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.view.StaticGridView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class ComboSelectFragment extends BaseFragment {

    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.close_ll)
    LinearLayout closeLl;
    @BindView(R.id.name_tv)
    AutofitTextView nameTv;
    @BindView(R.id.symbol_tv)
    AlignTextView symbolTv;
    @BindView(R.id.original_subtotal_tv)
    AlignTextView originalPriceTv;
    @BindView(R.id.option_combo_elv)
    StaticExpandableListView optionComboElv;
    @BindView(R.id.subtract_ib)
    ImageButton subtract_ib;
    /**
     * Holds the combo multiplier as plain text; each click parses it again with
     * parseDecimalOrZero, so empty or non-numeric text counts as zero.
     */
    @BindView(R.id.qty_et)
    AppCompatTextView qtyEt;
    @BindView(R.id.qty_rl)
    RelativeLayout qtyRl;

    @BindView(R.id.qty_ll)
    LinearLayout qty_ll;
    @BindView(R.id.add_ib)
    ImageButton add_ib;
    @BindView(R.id.add_tv)
    Button addTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;

    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;

    @BindView(R.id.guider_tv)
    TextView guiderTv;


    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_tv)
    TextView remarkEt;
    /**
     * The regular title and grid are both hidden when no combo falls into regularPackage.
     */
    @BindView(R.id.regular_tv)
    TextView regularTv;
    @BindView(R.id.regular_gv)
    StaticGridView regularGv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;


    /**
     * The name, minPrice and maxPrice come from the fragment arguments in onCreateView. The two
     * prices feed the header's price or price-range label.
     */
    private String groupName;
    private BigDecimal minPrice;
    private BigDecimal maxPrice;
    /**
     * This is the shared list from sellingData, held by reference. Index 0 supplies the promotion
     * rule uid and the combo group for the whole combo.
     */
    private List<SdkPromotionCombo> combos;
    /**
     * A sentinel key with no data of its own. Combos without a usable option package are filed
     * under it, and code elsewhere tests for it by identity (==), never by content.
     */
    private SyncPromotionOptionPackage regularPackage = new SyncPromotionOptionPackage();
    /**
     * Every combo keyed by its package, regularPackage included. The per-package lists built here
     * are the same list objects that the adapters later prune and sort.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> allPackageComboMap = new HashMap<>(3);
    /**
     * A copy of allPackageComboMap with the regularPackage entry left out. It drives the
     * expandable option list.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> optionPackageComboMap = new HashMap<>(3);
    private RegularProductAdapter regularAdapter;
    private OptionPackageAdapter optionPackageAdapter;
    /**
     * Set just before a product detail screen is opened, so that onComboProductEvent knows which
     * adapter should receive the product that comes back.
     */
    private SyncPromotionOptionPackage currentPackage;
    /**
     * The keys of optionPackageComboMap, sorted by package order. Index i here is also group
     * position i in the list and slot i in optionAdapters.
     */
    private List<SyncPromotionOptionPackage> optionPackages = new ArrayList<>(5);
    /**
     * One slot per option package. A slot stays null until that package's child grid is first
     * built, and the add path treats a null slot as an unselected package.
     */
    private List<OptionProductAdapter> optionAdapters;
    /**
     * -1 means a new combo. Any other value is an index into sellingManager.groupProducts for the
     * combo being edited: it prefixes the title, swaps out the old group on confirm and allows
     * reduction logging.
     */
    private int groupIndex = -1;
    /**
     * When this list is non-empty, both adapters fill their slots from deep copies of matching
     * products instead of from the combo defaults.
     */
    private List<Product> preselectedProducts;
    private List<SdkGuider> guiders;
    private String remark;
    private PopupNumberKeyboard qtyKeypad;
    /**
     * The starting quantity shown in qtyEt. On confirm it is compared with the entered quantity to
     * decide on cashier authorisation and on logging a reduction.
     */
    private BigDecimal baseQty = BigDecimal.ONE;//基础数量
    /**
     * When true, the quantity row is set INVISIBLE. It keeps its layout space rather than
     * collapsing.
     */
    private boolean qtyHidden = false;

    public ComboSelectFragment() {
        this.animType = 3;
    }

    /**
     * Moves the staged combo products onto the ticket and clears the staging list. It then drops
     * the immediate pass products bound to this combo's promotion rule and recalculates the sale.
     * It logs any quantity reduction, closes the screen, and reports RESULT_OK. It assumes combos
     * has at least one entry, which onCreateView guarantees before anything is built.
     */
    private void finishCombo(BigDecimal qty) {
        // Staged products must join the ticket before recalculate below, otherwise the totals
        // would not include them.
        RamStatic.sellingManager.sellingData.products.addAll(RamStatic.sellingManager.sellingData.pendingComboProducts);
        RamStatic.sellingManager.sellingData.pendingComboProducts.clear();

        // The promotion rule comes from the first combo only, which onCreateView guarantees
        // exists.
        long uid = combos.get(0).getSdkPromotionRule().getUid();

        //已使用的immediatelyPassProducts删下
        if (ListUtil.isNotEmpty(RamStatic.sellingManager.sellingData.immediatelyPassProducts)) {
            for (CheckedPassProduct cpp : RamStatic.sellingManager.sellingData.immediatelyPassProducts) {
                PassProduct passProduct = cpp.getPassProduct();

                // getPromotionRuleUid returns a boxed value, and comparing it with the primitive
                // uid unboxes it. The null check comes first because unboxing a null throws.
                if ((passProduct.getPromotionRuleUid() != null) && (passProduct.getPromotionRuleUid() == uid)) {
                    RamStatic.sellingManager.removePassProduct(passProduct.getCustomerPassProductUid());
                }
            }
        }

        RamStatic.sellingManager.recalculate();

        //套餐已添加记录
        if (groupIndex != -1 && baseQty.compareTo(qty) > 0) {
            BigDecimal subQty = baseQty.subtract(qty);
            if (qty.signum() > 0) {
                OperateLogger.logRemoveCashierProduct(groupName, subQty, false, null);
            } else {
                OperateLogger.logRemoveCashierProduct(groupName, baseQty, true, null);
            }
        }

        // The screen is closed before RESULT_OK is dispatched to the caller.
        getActivity().onBackPressed();
        dispatchActivityResult(Activity.RESULT_OK, null);
    }


    /**
     * Builds one summary line from the product's two attribute fields, then its remarks, then its
     * tags with signed price suffixes. Sections are joined with ", ", while tags are joined with a
     * bare ",". The view is shown when the text is non-empty and set GONE otherwise, and the
     * return value tells which. For example, attribute1 "Large", attribute2 "y", remark "no ice"
     * and one tag "Shot" with value 2 give "Large, no ice, Shot(+" plus the formatted 2 and ")".
     */
    private boolean showProductAttrs(Product product, TextView view) {
        String productAttributes = product.getSdkProduct().getAttribute1();
        String productAttributes2 = product.getSdkProduct().getAttribute2();
        // The branch is deliberately empty. A value that is null, empty, "y" or "n" (in any case)
        // is replaced by an empty string, and any other value is kept as it is.
        if (productAttributes != null && !productAttributes.equals("") && !productAttributes.equalsIgnoreCase("y") && !productAttributes.equalsIgnoreCase("n")) {
        } else {
            productAttributes = "";
        }

        // attribute2 is appended after a comma when attribute1 survived, and stands alone
        // otherwise.
        if (productAttributes2 != null && !productAttributes2.equals("") && !productAttributes2.equalsIgnoreCase("y") && !productAttributes2.equalsIgnoreCase("n")) {
            if (!StringUtil2.isEmpty(productAttributes)) {
                productAttributes += ", " + productAttributes2;
            } else {
                productAttributes = productAttributes2;
            }
        }

        StringBuffer tags = new StringBuffer(20);

        List<SdkProductAttribute> attributeCategorys = product.getTags();
        if (ListUtil.isNotEmpty(attributeCategorys)) {
            for (int i = 0, len = attributeCategorys.size(); i < len; i++) {
                SdkProductAttribute productAttribute = attributeCategorys.get(i);
                // The attribute value must parse as a decimal, because new BigDecimal throws on
                // null or non-numeric text.
                BigDecimal decimal = new BigDecimal(productAttribute.getAttributeValue());
                String suffix;
                // Positive values get an explicit "+" and negative values already carry their "-".
                // A zero value adds no suffix, so only the tag name appears.
                if (decimal.signum() == 1) {
                    suffix = "(+" + AmountUtils.formatDefault(decimal) + ")";
                } else if (decimal.signum() == -1) {
                    suffix = "(" + AmountUtils.formatDefault(decimal) + ")";
                } else {
                    suffix = "";
                }

                tags.append(productAttribute.getAttributeName() + suffix);

                if (i != len - 1) {
                    tags.append(",");
                }
            }
        }

        StringBuilder sb = new StringBuilder(20);
        if (productAttributes.length() > 0) {
            sb.append(productAttributes);
        }

        // This local variable shadows the fragment's remark field. It is the product's own remark.
        String remark = product.getRemarks();

        if (!StringUtil2.isEmpty(remark)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(remark);
        }


        if (tags.length() > 0) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(tags.toString());

        }

        if (sb.length() > 0) {
            view.setText(sb.toString());
            view.setVisibility(View.VISIBLE);

            return true;
        } else {
            view.setText("");
            view.setVisibility(View.GONE);

            return false;
        }
    }

    /**
     * One handler covers every bound control. The add branch holds the whole validation and
     * confirmation flow.
     */
    @OnClick({R.id.subtract_ib, R.id.qty_et, R.id.close_ll, R.id.add_ib, R.id.add_tv, R.id.remark_ll, R.id.guider_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtract_ib:
                // When quantity editing is switched off, both the minus and plus buttons stop here
                // with a toast.
                if (!AppSettings.qtyEditable) {
                    showToastRes(R.string.split_mode_can_not_mdf_qty);
                    return;
                }

                BigDecimal subCnt = AmountUtils.parseDecimalOrZero(qtyEt.getText().toString());

                // The value floors at zero. Any value at or below one, such as "1" or "0.5",
                // becomes 0, while "3" becomes 2.
                if (subCnt.compareTo(BigDecimal.ONE) <= 0) {
                    subCnt = BigDecimal.ZERO;
                } else {
                    subCnt = subCnt.subtract(BigDecimal.ONE);
                }

                qtyEt.setText(AmountUtils.formatDefault(subCnt));
                break;
            case R.id.close_ll:
                getActivity().onBackPressed();
                dispatchActivityResult(Activity.RESULT_CANCELED, null);

                break;


            // A new keypad is created on every tap. It writes straight into qtyEt and is anchored
            // to the quantity row.
            case R.id.qty_et:
                qtyKeypad = new PopupNumberKeyboard(qtyEt);
                qtyKeypad.setInputType(1);
                qtyKeypad.setAnchorView(qtyRl);
                qtyKeypad.show();
                break;

            case R.id.add_ib:
                if (!AppSettings.qtyEditable) {
                    showToastRes(R.string.split_mode_can_not_mdf_qty);
                    return;
                }

                BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyEt.getText().toString());
                // The value is incremented only while it is below AmountUtils.MAX_QTY. At or above
                // that limit the value is left unchanged and a toast is shown.
                if (qty.compareTo(AmountUtils.MAX_QTY) < 0) {
                    BigDecimal add = qty.add(BigDecimal.ONE);
                    qtyEt.setText(AmountUtils.formatDefault(add));
                } else {
                    showToastRes(R.string.sale_qty_too_large);
                }

                break;
            case R.id.add_tv:
                log.Logger2.debug("add_tv 22222222222");
                List<Product> products = new ArrayList<>();

                // The combo multiplier is read once for the whole confirmation. It is final
                // because the authorisation callback uses it later.
                final BigDecimal ff = AmountUtils.parseDecimalOrZero(qtyEt.getText().toString());

                // Every regular slot must be filled. A null slot, meaning no preselected match was
                // found, blocks confirmation with the stock toast. A product in state 3 blocks it
                // too when stop-selling is enabled.
                if (regularAdapter != null) {
                    List<Product> regularProducts = regularAdapter.getProducts();
                    for (Product product : regularProducts) {
                        if (product == null) {
                            showToastRes(R.string.stock_not_enough);
                            return;
                        }
                        SdkProduct sdkProduct = product.getSdkProduct();
                        if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                            return;
                        }
                    }

                    products.addAll(regularProducts);
                }

                // A null adapter slot means that package's grid was never built, and it is
                // reported as an unselected combo option.
                List<OptionProductAdapter> adapters = optionPackageAdapter.getOptionAdapters();
                if (adapters != null) {
                    for (OptionProductAdapter adapter : adapters) {
                        if (adapter == null) {
                            showToastRes(R.string.combo_not_select);
                            return;
                        } else {
                            List<Product> selectedProducts = adapter.getSelectedProducts();
                            BigDecimal allCnt = BigDecimal.ZERO;
                            for (Product product : selectedProducts) {
                                products.add(product);
                                allCnt = allCnt.add(product.getQty());
                            }

                            //套餐选项不等于组数量不能添加
                            if (allCnt.compareTo(adapter.optionQuantity) != 0) {
                                products.clear();
                                final String packageName = adapter.getOptionPackage().getPackageName();
                                showToast(getString(R.string.option_combo) + (packageName != null ? packageName : "") + getString(R.string.qty_error));
                                return;
                            }
                        }
                    }
                }

                //重点：校验1.产品是否带TAG未选择 2.库存是否足够
                List<Product> checkProducts = new ArrayList<>(8);
                // When editing, the old group's products are fetched so that what they already
                // hold can be credited against the stock check below.
                if (groupIndex > -1) {
                    checkProducts = RamStatic.sellingManager.groupProducts.get(groupIndex).getGroupProducts();
                }

                int len = products.size();
                for (Product checkProduct : products) {
                    log.Logger2.debug("checkProduct = " + checkProduct);
                    SdkProduct sdkProduct = checkProduct.getSdkProduct();
                    // A product that needs a tag choice but has no tags stops the whole
                    // confirmation.
                    if (checkProduct.tagHas2Select() && !ListUtil.isNotEmpty(checkProduct.getTags())) {
                        showToast(getString(R.string.select_product_tag_first, sdkProduct.getName()));
                        return;
                    }

                    // Extra stock needed = per-combo quantity × multiplier, minus the quantity of
                    // the first identical product in the old group. For example, 1 per combo × 3
                    // with 2 already in the old group checks stock for only 1.
                    BigDecimal checkProductPlusCnt = checkProduct.getQty().multiply(ff);
                    if (ListUtil.isNotEmpty(checkProducts)) {
                        for (Product product : checkProducts) {
                            if (product.isSameProduct(checkProduct)) {
                                checkProductPlusCnt = checkProductPlusCnt.subtract(product.getQty());
                                break;
                            }
                        }
                    }


                    //这里不用传参了  传进来的是总增加数量 算库存直接用
                    if (checkProductPlusCnt.compareTo(BigDecimal.ZERO) > 0 && !RamStatic.sellingManager.hasEnoughStock(sdkProduct, checkProductPlusCnt)) {
                        // A copy carrying the extra quantity goes to the unpack helper, which
                        // keeps the selected product itself unchanged.
                        Product cloneProduct = checkProduct.deepCopy();
                        cloneProduct.setQty(checkProductPlusCnt);

                        //重点： 拆包， 不能递归调用
                        boolean r = new CaseUnpackHelper((BaseActivity) getActivity(), new CaseUnpackHelper.UnpackListener() {
                            @Override
                            public void onUnpackReady(Product product1) {
                                // After a successful unpack the whole add flow reruns through a
                                // click instead of a direct call. It is skipped when addTv is
                                // null.
                                if (addTv != null) {
                                    addTv.performClick();
                                }
                            }
                        }).tryUnpack(cloneProduct, checkProductPlusCnt);
                        // This branch always returns. Confirmation continues only through the
                        // unpack callback's new click.
                        if (!r) {
                            showToast(getString(R.string.products_stock_not_enough, sdkProduct.getName()));
                            products.clear();
                        }

                        return;
                    }
                }

                // The old group is removed before the staged stock check below, which counts what
                // the ticket holds; if that check fails or the authorisation is cancelled, its
                // products are put back.
                final List<Product> oldGroupProducts = new ArrayList<>(checkProducts);
                if (groupIndex > -1) {
                    RamStatic.sellingManager.deleteGroup(groupIndex, false);
                }

                // The combo group, its uid and its combo price are all taken from the first combo.
                SdkPromotionComboGroup group = combos.get(0).getSdkPromotionComboGroup();
                long groupUId = group.getUid();
                // One batch id is generated per confirmation and shared by every product, so they
                // stay together as one group on the ticket. The ticket package receives a separate
                // generated id as text.
                long groupBatchUId = AmountUtils.generateLongId();

                TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(group, ff, "" + AmountUtils.generateLongId(), group.getComboPrice());
                // Each product gets the chosen guiders and the shared ids and package. The screen
                // remark is applied only when the product has none of its own. The quantity is
                // scaled by the combo quantity, so 2 per combo × 3 becomes 6.
                for (int i = 0; i < len; i++) {
                    Product p = products.get(i);
                    p.setSdkGuiders(guiders);
                    if (StringUtil2.isEmpty(p.getRemarks())) {
                        p.setRemarks(remark);
                    }

                    p.setGroupUid(groupUId);
                    p.setGroupBatchUId(groupBatchUId);
                    p.setTicketItemPackage(ticketItemPackage);

                    p.setQty(p.getQty().multiply(ff));
                    // Products whose SdkProduct ignores merge or split are flagged with 1, and all
                    // others with 0.
                    p.setDisableMergeAndSplit(p.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);

                    RamStatic.sellingManager.sellingData.pendingComboProducts.add(p);
                }

                // A second stock check runs over the whole staging list. At this point the old
                // group is already off the ticket and the quantities are final.
                List<Product> packageUnpackProducts = new ArrayList<>();
                for (Product p : RamStatic.sellingManager.sellingData.pendingComboProducts) {
                    if (!RamStatic.sellingManager.hasEnoughStock(p)) packageUnpackProducts.add(p);
                }
                if (ListUtil.isNotEmpty(packageUnpackProducts)) {
                    List<Product> stockFailList = new ArrayList<>(packageUnpackProducts.size());
                    // This unpack listener is empty, so no retry happens here. Only the return
                    // value matters.
                    for (Product p : packageUnpackProducts) {
                        //重点： 拆包， 不能递归调用
                        boolean r = new CaseUnpackHelper((BaseActivity) getActivity(), new CaseUnpackHelper.UnpackListener() {
                            @Override
                            public void onUnpackReady(Product product) {
                            }
                        }).tryUnpack(p, p.getQty());
                        if (!r) {
                            stockFailList.add(p);
                        }
                    }

                    // If any product still lacks stock, staging is cleared, an edited group's
                    // products are put back and recalculated, and the failing names are listed in
                    // a toast.
                    if (ListUtil.isNotEmpty(stockFailList)) {
                        RamStatic.sellingManager.sellingData.pendingComboProducts.clear();
                        if (groupIndex > -1) {
                            RamStatic.sellingManager.sellingData.products.addAll(oldGroupProducts);
                            RamStatic.sellingManager.recalculate();
                        }

                        StringBuilder sb = new StringBuilder(64);
                        for (Product product : stockFailList) {
                            sb.append(product.getSdkProduct().getName());
                            sb.append(", ");
                        }
                        // The list is non-empty here, so at least one trailing ", " exists to cut
                        // off.
                        sb.delete(sb.length() - 2, sb.length());

                        showToast(getString(R.string.products_stock_not_enough, sb.toString()));
                        return;
                    }
                }

                // Lowering the quantity of an already-added group while the selling state is 1
                // needs cashier authorisation for this permission id. Cancelling the dialog clears
                // the staged products, puts the old group back and does not finish.
                if (groupIndex > -1 && RamStatic.sellingManager.mode == 1 && !RamStatic.hasCashierAuth(1533391464052506157L) && ff.subtract(baseQty).signum() < 0) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            finishCombo(ff);
                        }

                        @Override
                        public void onCancel() {
                            RamStatic.sellingManager.sellingData.pendingComboProducts.clear();
                            RamStatic.sellingManager.sellingData.products.addAll(oldGroupProducts);
                            RamStatic.sellingManager.recalculate();
                        }
                    });

                    // In this branch finishCombo runs only from onVerified, and the fragment stays
                    // open while the dialog is showing.
                    authDialogFragment.showInFragment(this);

                } else {
                    finishCombo(ff);
                }

                break;
            // The remark entered here is stored on the fragment and shown on screen. It reaches
            // the products only at confirmation, and only those without their own remark.
            case R.id.remark_ll:
                ((MainActivity) getActivity()).showRemarkPopup(this, remark, new PopupRemark.RemarkListener() {
                    @Override
                    public void onRemark(String remark) {
                        ComboSelectFragment.this.remark = remark;
                        log.Logger2.debug("remark = " + ComboSelectFragment.this.remark);
                        remarkEt.setText(ComboSelectFragment.this.remark);
                    }
                }, 1);
                break;

            // The chosen guiders are kept as a list, and every product receives that list at
            // confirmation. An empty choice clears the label.
            case R.id.guider_ll:
                //显示选择营业员popup
                ((MainActivity) getActivity()).showGuiderSelector(this, guiders, new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        ComboSelectFragment.this.guiders = guiders;
                        if (ListUtil.isNotEmpty(ComboSelectFragment.this.guiders)) {
                            StringBuilder sb = new StringBuilder(32);
                            for (SdkGuider g : ComboSelectFragment.this.guiders) {
                                sb.append(g.getName());
                                sb.append(",");
                            }

                            // The list is non-empty here, so there is always a trailing comma to
                            // drop.
                            sb.deleteCharAt(sb.length() - 1);
                            guiderTv.setText(sb.toString());
                        } else {
                            guiderTv.setText("");
                        }

                    }
                }, false);


                break;

        }
    }

    /**
     * Receives the product edited on the detail screen. It goes to the regular adapter when
     * currentPackage is the sentinel; otherwise it goes to the option adapter at that package's
     * index, and an index of -1 is ignored. The event position is the slot within that grid.
     */
    @Subscribe
    public void onComboProductEvent(ComboProductEvent event) {
        if (currentPackage == regularPackage) {
            log.Logger2.debug("onComboProductEvent index = -1");
            regularAdapter.setProduct(event.getPosition(), event.getProduct());
        } else {
            int index = optionPackages.indexOf(currentPackage);
            log.Logger2.debug("onComboProductEvent index = " + index);
            if (index > -1) {
                optionAdapters.get(index).setProduct(event.getPosition(), event.getProduct());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment restored from a saved bundle builds no view.
        if (restoredFromBundle) {
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_main_select_combo, container, false);
        ButterKnife.bind(this, rootView);
        // The bus is registered before the arguments are read, so the fragment can receive
        // ComboProductEvent once the detail screen posts it.
        registerBus();
        Bundle arg = getArguments();
        groupName = arg.getString("groupName");
        minPrice = (BigDecimal) arg.getSerializable("minPrice");
        maxPrice = (BigDecimal) arg.getSerializable("maxPrice");
        // The combos are taken from the shared selling data rather than from the arguments, and
        // any "combos" argument is dropped.
        combos = RamStatic.sellingManager.sellingData.promotionCombos;
        arg.remove("combos");

        if (combos == null || combos.size() == 0) {
            showToastRes(R.string.combo_error);
            getActivity().onBackPressed();
            return null;
        }
        allPackageComboMap.clear();
        optionPackageComboMap.clear();
        for (SdkPromotionCombo combo : combos) {
            SyncPromotionOptionPackage currentPackage = combo.getSyncPromotionOptionPackage();
            log.Logger2.debug("currentPackage = " + currentPackage);
            // A package that is null, has a null option quantity or has a zero option quantity is
            // filed under regularPackage. For example, combo A with no package and combos B and C
            // in package P with quantity 2 give regular:[A] and P:[B, C].
            if (currentPackage == null || currentPackage.getOptionQuantity() == null || currentPackage.getOptionQuantity().compareTo(BigDecimal.ZERO) == 0) {
                currentPackage = regularPackage;
            }

            List<SdkPromotionCombo> packageCombos = allPackageComboMap.get(currentPackage);
            if (packageCombos == null) {
                packageCombos = new ArrayList<>();
            }
            packageCombos.add(combo);
            allPackageComboMap.put(currentPackage, packageCombos);
        }

        // Everything except the sentinel is copied, so the option list never shows the regular
        // combos.
        for (SyncPromotionOptionPackage tmpPackage : allPackageComboMap.keySet()) {
            if (tmpPackage != regularPackage) {
                optionPackageComboMap.put(tmpPackage, allPackageComboMap.get(tmpPackage));
            }
        }

        log.Logger2.debug("ComboSelectFragment allPackageComboMap.size = " + allPackageComboMap.size());
        log.Logger2.debug("ComboSelectFragment optionPackageComboMap.size = " + optionPackageComboMap.size());


        if (AppSettings.isLandscape) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLl.getLayoutParams();
            lp.leftMargin = getDimenPx(R.dimen.main_left_width_face_detect);
            contentLl.setLayoutParams(lp);
        }


        // With no regular combos, regularAdapter stays null, which the add path checks before
        // reading it.
        List<SdkPromotionCombo> regularCombos = allPackageComboMap.get(regularPackage);
        if (regularCombos == null || regularCombos.size() == 0) {
            regularTv.setVisibility(View.GONE);
            regularGv.setVisibility(View.GONE);
        } else {
            regularAdapter = new RegularProductAdapter(allPackageComboMap.get(regularPackage));
            regularGv.setAdapter(regularAdapter);
            regularTv.setVisibility(View.VISIBLE);
            regularGv.setVisibility(View.VISIBLE);
        }

        symbolTv.setText(DeviceUtil.currencySymbol);

        // When editing, the title is prefixed with the padded one-based group number, so
        // groupIndex 0 uses formatPadded(1).
        if (groupIndex == -1) {
            nameTv.setText(groupName);
        } else {
            nameTv.setText(AmountUtils.formatPadded(groupIndex + 1) + groupName);
        }
        // Unequal prices show as a "min~max" range, and equal prices show as a single price.
        if (minPrice.compareTo(maxPrice) != 0) {
            originalPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(minPrice) + "~" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(maxPrice));
        } else {
            originalPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(minPrice));
        }

        //套餐选项
        optionComboElv.setGroupIndicator(null);
        // Constructing the adapter fills optionPackages and optionAdapters, so it must come after
        // the maps are built. All groups start collapsed, so the count read next equals the number
        // of groups.
        optionPackageAdapter = new OptionPackageAdapter();
        optionComboElv.setAdapter(optionPackageAdapter);
        int count = optionComboElv.getCount();
        for (int i = 0; i < count; i++) {
            optionComboElv.expandGroup(i);
        }
        //重点!!! 禁止菜单树点击分组
        optionComboElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        qtyEt.setText(AmountUtils.formatDefault(baseQty));


        if (qtyHidden) {
            qty_ll.setVisibility(View.INVISIBLE);
        }


        //若是员工模式，则设置营业员选择文字为员工选择
        if (IndustryChecks.isEmployeeMode()) {
            guiderStrTv.setText(R.string.employee);
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps one slot per combo in products, running in parallel with combos. Combos with no
     * SdkProduct are removed from the shared list, so the two lists keep the same length.
     */
    class RegularProductAdapter extends BaseAdapter {
        private List<SdkPromotionCombo> combos;
        private List<Product> products;

        public RegularProductAdapter(List<SdkPromotionCombo> combos) {
            this.combos = combos;
            this.products = new ArrayList<>(combos.size());

            log.Logger2.debug("RegularProductAdapter combos.size = " + combos.size());

            // With preselected products, each slot takes a deep copy of the first preselected
            // product whose SdkProduct is equal, or null when none matches. Without them, each
            // slot holds the combo's quantity, or zero for a product stopped from sale.
            boolean comboPullPassProduct = ListUtil.isNotEmpty(preselectedProducts);

            if (comboPullPassProduct) {
                Iterator<SdkPromotionCombo> iterator = combos.iterator();
                while (iterator.hasNext()) {
                    SdkPromotionCombo combo = iterator.next();
                    SdkProduct sdkProduct = combo.getSdkProduct();
                    if (sdkProduct == null) {
                        iterator.remove();
                        continue;
                    }

                    boolean find = false;
                    for (int i = 0, size = preselectedProducts.size(); i < size; i++) {
                        Product product = preselectedProducts.get(i).deepCopy();

                        if (product.getSdkProduct().equals(sdkProduct)) {
                            products.add(product);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        products.add(null);
                    }
                }
            } else {
                Iterator<SdkPromotionCombo> iterator = combos.iterator();
                while (iterator.hasNext()) {
                    SdkPromotionCombo combo = iterator.next();
                    SdkProduct sdkProduct = combo.getSdkProduct();
                    if (sdkProduct == null) {
                        iterator.remove();
                        continue;
                    }

                    log.Logger2.debug("sdkProduct = " + sdkProduct.getName());
                    if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                        //商品停售
                        products.add(new Product(sdkProduct, BigDecimal.ZERO));
                    } else {
                        products.add(new Product(sdkProduct, combo.getProductQuantity()));
                    }
                }
            }
        }

        /**
         * Replaces one slot, for example with the product returned from the detail screen, and
         * refreshes the grid.
         */
        public void setProduct(int position, Product product) {
            log.Logger2.debug("setProduct position = " + position + ", product = " + product);
            products.set(position, product);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return combos.size();
        }

        @Override
        public Object getItem(int position) {
            return combos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Activation is first set from stock for one unit, then set again from stock for the
         * slot's own quantity when the slot is filled. The quantity is shown through intValue, so
         * 1.5 displays as 1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.adapter_main_combo_select, null);
            } else {
                v = convertView;
            }

            LinearLayout rootRl = (LinearLayout) v.findViewById(R.id.root_rl);
            RelativeLayout qtyRl = (RelativeLayout) v.findViewById(R.id.qty_rl);
            TextView qtyTv = (TextView) v.findViewById(R.id.qty_tv);
            TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
            TextView attrsTv = v.findViewById(R.id.attrs_tv);
            TextView priceTv = (TextView) v.findViewById(R.id.price_tv);
            ImageView detailIv = (ImageView) v.findViewById(R.id.detail_iv);
            ImageView stateIv = (ImageView) v.findViewById(R.id.sold_out_iv);

            SdkProduct sdkProduct = combos.get(position).getSdkProduct();
            nameTv.setText(sdkProduct.getName());
            priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));

            if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                //商品停售
                ProductUtilKt.setImageResOrHide(stateIv, R.drawable.ic_stop_selling);
                rootRl.setActivated(false);
            } else if (RamStatic.sellingManager.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
                rootRl.setActivated(true);
            } else {
                rootRl.setActivated(false);
            }

            if (position >= products.size() || products.get(position) == null || products.get(position).getQty().compareTo(BigDecimal.ZERO) == 0) {
                qtyTv.setText("");
                qtyRl.setSelected(false);
            } else {
                qtyTv.setText(products.get(position).getQty().intValue() + "");
                qtyRl.setSelected(true);
            }

            Product product = products.get(position);
            if (product != null) {
                if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    //商品停售
                    ProductUtilKt.setImageResOrHide(stateIv, R.drawable.ic_stop_selling);
                    rootRl.setActivated(false);
                } else if (RamStatic.sellingManager.hasEnoughStock(product.getSdkProduct(), product.getQty())) {
                    stateIv.setVisibility(View.GONE);
                    rootRl.setActivated(true);
                } else {
                    ProductUtilKt.setImageResOrHide(stateIv, R.drawable.ic_sold_out);
                    rootRl.setActivated(false);
                }
                showProductAttrs(product, attrsTv);
            } else {
                attrsTv.setText("");
            }

            // The position travels in the tag, so a single shared listener serves every cell.
            detailIv.setTag(position);
            detailIv.setOnClickListener(clickListener);

            return v;
        }

        /**
         * A filled slot sets currentPackage to the regular sentinel before opening the detail
         * screen, so the returned event lands back in this adapter. A null slot shows the stock
         * toast instead.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                if (index != null && index > -1) {
                    if (products.get(index) == null) {
                        showToastRes(R.string.stock_not_enough);
                    } else {
                        currentPackage = regularPackage;
                        ((MainActivity) getActivity()).addProductWithName(products.get(index), index, groupName, groupIndex, 1);
                    }
                }
            }
        };

        public List<Product> getProducts() {
            return products;
        }
    }


    /**
     * Groups are the option packages in optionPackages order, and each group has a single child
     * that holds its product grid. The constructor appends to the fragment's optionPackages and
     * sizes optionAdapters to match, filling every slot with null.
     */
    class OptionPackageAdapter extends BaseExpandableListAdapter {

        public OptionPackageAdapter() {
            for (SyncPromotionOptionPackage tmpPackage : optionPackageComboMap.keySet()) {
                optionPackages.add(tmpPackage);
            }
            // Packages are sorted by packageOrder, with a null order placed ahead of any number.
            // For example, orders 2, null and 1 become null, 1, 2.
            Collections.sort(optionPackages, new Comparator<SyncPromotionOptionPackage>() {
                @Override
                public int compare(SyncPromotionOptionPackage pkg1, SyncPromotionOptionPackage pkg2) {
                    Integer order1 = pkg1.getPackageOrder();
                    Integer order2 = pkg2.getPackageOrder();
                    if (order1 == null) {
                        return -1;
                    }
                    if (order2 == null) {
                        return 1;
                    }
                    return order1 - order2;
                }
            });

            optionAdapters = new ArrayList<>(optionPackages.size());
            for (int i = 0; i < optionPackages.size(); i++) {
                optionAdapters.add(null);
            }
        }

        @Override
        public int getGroupCount() {
            return optionPackages.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // One child per group, because that child is a whole grid rather than one product.
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            return optionPackages.get(i);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return optionPackageComboMap.get(optionPackages.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 25452484 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The header is inflated fresh on every call and disabled, showing the combo count and
         * optionQuantity. For example, "Drinks" with 4 combos and quantity 2 reads "Drinks(4",
         * then the choose text, then "2)".
         */
        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.adapter_combo_option_package, null);

            String optionPackageName = optionPackages.get(i).getPackageName();
            String infoStr;
            if (optionPackageName == null) {
                infoStr = optionPackageComboMap.get(optionPackages.get(i)).size() + ResourceUtil.getStringRes(R.string.choose) + optionPackages.get(i).getOptionQuantity();
            } else {
                infoStr = optionPackageName + "(" + optionPackageComboMap.get(optionPackages.get(i)).size() + ResourceUtil.getStringRes(R.string.choose) + optionPackages.get(i).getOptionQuantity() + ")";
            }

            TextView infoTv = (TextView) v.findViewById(R.id.info_tv);
            infoTv.setText(infoStr);
            v.setEnabled(false);

            return v;
        }

        /**
         * A recycled child view is rebound only when its tag, groupPosition × 1000 +
         * childPosition, differs from the requested one. Each package's OptionProductAdapter is
         * created once, stored in optionAdapters and reused. The item listener is replaced on
         * every call.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            View v;
            if (view == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.adapter_combo_product_gridview, null);
            } else {
                v = view;
            }

            final StaticGridView optionGv = (StaticGridView) v.findViewById(R.id.option_gv);
            if (optionGv.getAdapter() == null
                    || v.getTag() == null
                    || (Integer) v.getTag() != groupPosition * 1000 + childPosition) {
                if (optionAdapters.get(groupPosition) == null) {
                    OptionProductAdapter adapter = new OptionProductAdapter(optionPackages.get(groupPosition), optionPackageComboMap.get(optionPackages.get(groupPosition)));
                    optionAdapters.set(groupPosition, adapter);
                }

                optionGv.setAdapter(optionAdapters.get(groupPosition));
                v.setTag(groupPosition * 1000 + childPosition);
            }

            optionGv.setOnItemMaybeClickListener(new OnItemMaybeClickListener() {
                @Override
                protected void onItemMaybeClick(final int position) {
                    log.Logger2.debug("onItemMaybeClick000 position = " + position);

                    // A negative position means no item was hit.
                    if (position < 0) {
                        return;
                    }

                    SdkPromotionCombo sdkPromotionCombo = optionPackageComboMap.get(optionPackages.get(groupPosition)).get(position);
                    SdkProduct sdkProduct = sdkPromotionCombo.getSdkProduct();

                    // A product stopped from sale only shows a toast. When stock falls short for
                    // one unit, an unpack is tried, and on success the callback replays this same
                    // tap.
                    if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                        showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    } else {
                        boolean stockEnough = RamStatic.sellingManager.hasEnoughStock(sdkProduct, BigDecimal.ONE);
                        if (!stockEnough) {
                            final Product productTemp = new Product(sdkProduct, BigDecimal.ONE);
                            //重点：  先尝试拆包， 不能递归点击事件
                            boolean r = new CaseUnpackHelper((BaseActivity) getActivity(), new CaseUnpackHelper.UnpackListener() {
                                @Override
                                public void onUnpackReady(Product product) {
                                    onItemMaybeClick(position);
                                }
                            }).tryUnpack(productTemp, BigDecimal.ONE);
                            if (!r) {
                                String msg = getString(R.string.products_stock_not_enough, sdkProduct.getName());
                                showToast(msg);
                            }
                            return;
                        }

                        final SyncPromotionOptionPackage optionPackage = optionPackages.get(groupPosition);
                        BigDecimal optionQuantity = optionPackage.getOptionQuantity();
                        // Quantity 1 toggles a single choice. Above 1, a quantity popup opens with
                        // the slot's current quantity (or 1 if the slot is empty) and
                        // optionQuantity as the maximum. A quantity between 0 and 1 matches
                        // neither branch, so the tap does nothing.
                        if (optionQuantity.compareTo(BigDecimal.ONE) == 0) {
                            optionAdapters.get(groupPosition).setOnlyOnePosition(position);

                        } else if (optionQuantity.compareTo(BigDecimal.ONE) > 0) {
                            final OptionProductAdapter adapter = optionAdapters.get(groupPosition);
                            // The popup needs an anchor view, so a visible cell is reused or an
                            // off-screen one is built.
                            View _view = adapter.getItemView(position, optionGv);
                            Product product = adapter.products.get(position);
                            BigDecimal defaultQty = BigDecimal.ONE;
                            if (product != null) {
                                defaultQty = product.getQty();
                            }

                            QtyKeyboardPopup popup = new QtyKeyboardPopup(_view, defaultQty, optionQuantity, new QtyKeyboardPopup.QtyChangeListener() {
                                @Override
                                public void onQtyDismissed(BigDecimal resultQty) {
                                    adapter.setProductQty(groupPosition, position, resultQty);
                                }
                            });
                            popup.show();
                        }
                    }
                }
            });

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public List<OptionProductAdapter> getOptionAdapters() {
            return optionAdapters;
        }
    }

    /**
     * Manages the slots of one option package. Each non-null slot is a selected product whose
     * quantity counts toward optionQuantity. It sorts and prunes the package's shared combo list
     * in place, so this.combos and the map list stay aligned by position.
     */
    class OptionProductAdapter extends BaseAdapter {
        private List<SdkPromotionCombo> combos;
        private List<Product> products;
        private SyncPromotionOptionPackage optionPackage;
        private BigDecimal optionQuantity;

        public OptionProductAdapter(SyncPromotionOptionPackage optionPackage, List<SdkPromotionCombo> combos) {
            this.optionPackage = optionPackage;
            this.combos = combos;

            log.Logger2.debug("OptionProductAdapter combos.size = " + combos.size());


            // Sorting is by sortValue, with a null value placed ahead of any number.
            Collections.sort(combos, new Comparator<SdkPromotionCombo>() {
                @Override
                public int compare(SdkPromotionCombo combo1, SdkPromotionCombo combo2) {
                    Integer sort1 = combo1.getSortValue();
                    Integer sort2 = combo2.getSortValue();
                    if (sort1 == null) {
                        return -1;
                    }
                    if (sort2 == null) {
                        return 1;
                    }
                    return sort1 - sort2;
                }
            });

            optionQuantity = optionPackage.getOptionQuantity();
            products = new ArrayList<>(combos.size());

            boolean comboPullPassProduct = ListUtil.isNotEmpty(preselectedProducts);

            // Preselected matches are copied in, and a product stopped from sale is never matched,
            // so its slot stays null.
            if (comboPullPassProduct) {
                Iterator<SdkPromotionCombo> iterator = combos.iterator();
                while (iterator.hasNext()) {
                    SdkPromotionCombo combo = iterator.next();
                    SdkProduct sdkProduct = combo.getSdkProduct();
                    if (sdkProduct == null) {
                        iterator.remove();
                        continue;
                    }

                    boolean find = false;
                    for (int i = 0, size = preselectedProducts.size(); i < size; i++) {
                        Product product = preselectedProducts.get(i).deepCopy();

                        if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                            break;
                        }
                        if (product.getSdkProduct().equals(sdkProduct)) {
                            products.add(product);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        products.add(null);
                    }
                }
            } else {
                // By default only the first combo that is not stopped from sale and has stock for
                // the full optionQuantity is preselected, with that quantity. For example, with
                // quantity 2 and combos [stopped, out of stock, in stock, any], the slots are
                // [null, null, product×2, null].
                Iterator<SdkPromotionCombo> iterator = combos.iterator();
                boolean selected = false;
                while (iterator.hasNext()) {
                    SdkPromotionCombo combo = iterator.next();
                    SdkProduct sdkProduct = combo.getSdkProduct();
                    if (sdkProduct == null) {
                        iterator.remove();
                        continue;
                    }

                    if (!selected) {
                        if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                            //商品停售
                            products.add(null);
                        } else if (RamStatic.sellingManager.hasEnoughStock(sdkProduct, optionQuantity)) {
                            products.add(new Product(sdkProduct, optionQuantity));
                            selected = true;
                        } else {
                            products.add(null);
                        }
                    } else {
                        products.add(null);
                    }
                }
            }
        }

        /**
         * Returns the filled slots with a positive quantity, in slot order. The add path sums
         * these against optionQuantity.
         */
        public List<Product> getSelectedProducts() {
            List<Product> list = new ArrayList<>(optionQuantity.intValue());
            for (Product product : products) {
                if (product != null && product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    list.add(product);
                }
            }

            return list;
        }

        /**
         * Visible positions map to the grid's child views. A position outside the visible range
         * gets a newly built, detached view.
         */
        public View getItemView(int position, GridView gridView) {
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            int lastVisiblePosition = firstVisiblePosition + gridView.getChildCount() - 1;
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                return gridView.getChildAt(position - firstVisiblePosition);
            } else {
                return gridView.getAdapter().getView(position, null, gridView);
            }
        }

        @Override
        public int getCount() {
            return combos.size();
        }

        @Override
        public Object getItem(int position) {
            return combos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.adapter_main_combo_select, parent, false);
            } else {
                v = convertView;
            }


            // A ViewHolder is rebuilt when the view's tag holds none. bind runs only when the
            // holder's stored position differs from the requested one.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(v);
            }

            if (viewHolder.position != position) {
                viewHolder.bind(position);
            }

            Product product = products.get(position);
            // Stock state is always checked for one unit, whatever quantity the slot holds.
            BigDecimal allCnt = BigDecimal.ONE;
            if (product != null) {
                showProductAttrs(product, viewHolder.attrsTv);

                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    // Unlike the regular grid, the quantity is shown fully formatted, so fractions
                    // are not truncated.
                    viewHolder.qtyTv.setText(AmountUtils.formatDefault(product.getQty()));
                    viewHolder.qtyRl.setSelected(true);
                } else {
                    viewHolder.qtyTv.setText("");
                    viewHolder.qtyRl.setSelected(false);
                }
            } else {
                viewHolder.qtyTv.setText("");
                viewHolder.qtyRl.setSelected(false);
            }


            SdkProduct sdkProduct = combos.get(position).getSdkProduct();
            if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                //商品停售
                ProductUtilKt.setImageResOrHide(viewHolder.stateIv, R.drawable.ic_stop_selling);
                viewHolder.rootRl.setActivated(false);
            } else if (RamStatic.sellingManager.hasEnoughStock(sdkProduct, allCnt)) {
                //有库存
                viewHolder.stateIv.setVisibility(View.GONE);
                viewHolder.rootRl.setActivated(true);
            } else {
                ProductUtilKt.setImageResOrHide(viewHolder.stateIv, R.drawable.ic_sold_out);
                viewHolder.rootRl.setActivated(false);
            }


            return v;
        }

        /**
         * Toggles a single choice. Tapping an empty slot clears every slot and selects that one
         * with quantity 1, while tapping a selected slot empties it. For example, [null, A, null]
         * tapped at 0 becomes [X×1, null, null].
         */
        public void setOnlyOnePosition(int position) {
            log.Logger2.debug("setOnlyOnePosition = " + position);
            Product temp = products.get(position);
            if (temp == null) {
                for (int i = 0; i < products.size(); i++) {
                    products.set(i, null);
                }
                products.set(position, new Product(combos.get(position).getSdkProduct(), BigDecimal.ONE));
            } else {
                products.set(position, null);
            }
            notifyDataSetChanged();
        }

        public void setProduct(int position, Product product) {
            log.Logger2.debug("setProduct position = " + position + ", product = " + product);
            // In a single-choice package the returned product replaces any other selection. In
            // larger packages only its own slot changes.
            if (optionPackage.getOptionQuantity().compareTo(BigDecimal.ONE) == 0) {
                for (int i = 0; i < products.size(); i++) {
                    products.set(i, null);
                }
                products.set(position, product);
            } else {
                products.set(position, product);
            }
            notifyDataSetChanged();
        }


        /**
         * Sets one slot's quantity, then trims the other slots from index 0 upward so the total
         * never exceeds optionQty. For example, with optionQty 3 and slots [2, 1, null], setting
         * slot 2 to 2 gives a total of 5 and an excess of 2. Slot 0 (2) is cleared, the excess
         * reaches 0, and the result is [null, 1, 2].
         */
        public void setProductQty(final int groupPosition, final int position, BigDecimal qty) {
            log.Logger2.debug("setProductQty position = " + position + ", qty = " + qty);
            SyncPromotionOptionPackage optionPackage = optionPackages.get(groupPosition);

            BigDecimal optionQty = optionPackage.getOptionQuantity();
            // A quantity above the package limit is rejected before any slot changes.
            if (optionQty.compareTo(qty) < 0) {
                showToastRes(R.string.qty_error);
                return;
            }

            SdkPromotionCombo combo = optionPackageComboMap.get(optionPackages.get(groupPosition)).get(position);
            final SdkProduct sdkProduct = combo.getSdkProduct();
            boolean stockEnough = RamStatic.sellingManager.hasEnoughStock(sdkProduct, qty);
            if (!stockEnough) {
                final Product productTemp = new Product(sdkProduct, qty);
                productTemp.setQty(qty);
                boolean r = new CaseUnpackHelper((BaseActivity) getActivity(), new CaseUnpackHelper.UnpackListener() {
                    @Override
                    public void onUnpackReady(Product product1) {
                        // After a successful unpack the same quantity is applied again, and this
                        // time the stock check can pass.
                        setProductQty(groupPosition, position, qty);
                    }
                }).tryUnpack(productTemp, qty);
                if (!r) {
                    String msg = getString(R.string.products_stock_not_enough, sdkProduct.getName());
                    showToast(msg);
                }
                return;
            }
            // A fresh Product is stored, so tags or remarks the slot held before are not carried
            // over.
            products.set(position, new Product(combos.get(position).getSdkProduct(), qty));

            BigDecimal allCnt = BigDecimal.ZERO;
            for (Product temp : products) {
                if (temp != null) {
                    allCnt = allCnt.add(temp.getQty());
                }
            }
            BigDecimal subCnt = allCnt.subtract(optionQty);
            log.Logger2.debug("setProductQty allCnt = " + allCnt + ", optionQty = " + optionQty + ", subCnt = " + subCnt);
            if (subCnt.signum() > 0) {
                //去除一些数量
                for (int i = 0; i < products.size(); i++) {
                    if (position == i) {
                        continue;
                    }
                    Product temp = products.get(i);
                    if (temp == null) {
                        continue;
                    }
                    BigDecimal productQty = temp.getQty();
                    // A smaller excess is taken out of this slot and trimming stops. Otherwise the
                    // slot is cleared and its quantity comes off the excess. For example, with
                    // slots [2, 2] and excess 1, slot 0 becomes 1.
                    if (subCnt.compareTo(productQty) < 0) {
                        temp.setQty(temp.getQty().subtract(subCnt));
                        log.Logger2.debug("setProductQty i = " + i + ", end");
                        break;
                    } else {
                        products.set(i, null);
                        subCnt = subCnt.subtract(productQty);
                        log.Logger2.debug("setProductQty i = " + i + ", productQty = " + productQty + ", subCnt = " + subCnt);
                        if (subCnt.signum() == 0) {
                            break;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        public SyncPromotionOptionPackage getOptionPackage() {
            return optionPackage;
        }

        /**
         * Caches one cell's bound views. position records the last bound index, and its initial -1
         * forces the first bind.
         */
        class ViewHolder {
            @BindView(R.id.root_rl)
            LinearLayout rootRl;
            @BindView(R.id.qty_rl)
            RelativeLayout qtyRl;
            @BindView(R.id.qty_tv)
            TextView qtyTv;
            @BindView(R.id.name_tv)
            AutofitTextView nameTv;
            @BindView(R.id.attrs_tv)
            TextView attrsTv;
            @BindView(R.id.price_tv)
            TextView priceTv;
            @BindView(R.id.detail_iv)
            ImageView detailIv;
            @BindView(R.id.sold_out_iv)
            ImageView stateIv;
            @BindView(R.id.detail_ll)
            LinearLayout detailLl;
            @BindView(R.id.picture_rl)
            RelativeLayout pictureRl;

            int position = -1;

            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }

            /**
             * Writes the combo's name and price, or a "product not exist" label when the product
             * is missing. The detail icon and the quantity badge are tagged with the position and
             * share clickListener.
             */
            void bind(int position) {
                this.position = position;

                SdkPromotionCombo combo = combos.get(position);
                SdkProduct sdkProduct = combo.getSdkProduct();
                if(sdkProduct!=null){
                    nameTv.setText(sdkProduct.getName());
                    priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));
                }else {
                    nameTv.setText(getString(R.string.product_not_exist));
                    priceTv.setText("");
                }


                detailIv.setTag(position);
                detailIv.setOnClickListener(clickListener);

                qtyRl.setTag(position);
                qtyRl.setOnClickListener(clickListener);
            }
        }

        /**
         * The detail icon opens the slot's product, or a one-unit placeholder for an empty slot,
         * after pointing currentPackage at this package so the returned event comes back here.
         * Tapping the quantity badge lowers the slot by one and empties it at 1 or below: 3
         * becomes 2, and 1 becomes null.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                log.Logger2.debug("subProductClickListener position = " + index);
                if (index != null && index > -1) {
                    Product product = products.get(index);
                    if (v.getId() == R.id.detail_iv) {
                        //查看商品详情
                        if (product == null) {
                            SdkPromotionCombo sdkPromotionCombo = combos.get(index);
                            log.Logger2.debug("subProductClickListener sdkPromotionCombo = " + sdkPromotionCombo);
                            product = new Product(sdkPromotionCombo.getSdkProduct(), BigDecimal.ONE);
                        }
                        currentPackage = optionPackage;
                        ((MainActivity) getActivity()).addProductWithName(product, index, groupName, groupIndex, 1);

                    } else if (v.getId() == R.id.qty_rl) {
                        //减少商品数量
                        if (product == null) {
                            return;
                        }
                        SdkProduct sdkProduct = product.getSdkProduct();
                        if (AppSettings.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                            return;
                        }

                        BigDecimal qty = product.getQty();
                        if (qty != null) {
                            if (qty.compareTo(BigDecimal.ONE) > 0) {
                                product.setQty(qty.subtract(BigDecimal.ONE));
                                setProduct(index, product);
                            } else {
                                setProduct(index, null);
                            }
                        }
                    }
                }
            }
        };
    }
}
