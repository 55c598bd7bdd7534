/*
 * Connects the views of the product-entry layout to the fields of ProductAddActivity, sends their
 * clicks to its onClick method, and undoes both on request. The constructor looks up each view by
 * resource id inside source, casts it to the type the field expects and stores it on the activity.
 * For clickable views it also installs a debouncing listener that forwards to target.onClick(v).
 * Views that carry a listener are also kept in this object's own fields so unbind can later detach
 * them. The required order is: construct once on the UI thread after the layout exists, then call
 * unbind exactly once, since a second unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.view.PredicateLayout;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds the link between one activity instance and its view tree; one binding object serves one
 * target and can no longer be used once unbind has run.
 */
public class ProductAddActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it first and treats the null as its
   * already-unbound marker.
   */
  private ProductAddActivity target;

  /**
   * Each View field of this kind keeps a view that received a click listener, so unbind can reset
   * that listener to null; nothing else in this class reads them.
   */
  private View backTvView;

  private View pictureMdfLlView;

  private View generateBarcodeView;

  private View categoryTvView;

  private View supplyTvView;

  private View mfgDateTvView;

  private View expDateTvView;

  private View unitTvView;

  private View generateGoodsNoView;

  private View priceStockSettingTvView;

  private View kitchenPrinterTvView;

  private View countTypeTvView;

  private View countTypeIvView;

  /**
   * This field and the three after it hold views that are bound for clicks only: the activity gets
   * no field for them, yet unbind must still detach their listeners.
   */
  private View cancelBtnView;

  private View saveLlView;

  private View colorSettingTvView;

  private View sizeSettingTvView;

  /**
   * Must run on the main thread, since it reads and changes views. Binding proceeds top to bottom;
   * if an id is absent from source or its view has the wrong class, the library call throws, the
   * activity keeps only the fields bound before that point, and no binder object exists to unbind
   * them.
   */
  @UiThread
  public ProductAddActivity_ViewBinding(ProductAddActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: it holds the raw found view, which is both cast into the
    // activity field and stored in the matching holder field.
    View view;
    // Throws if source has no view with this id; the quoted description names the field and method
    // the lookup was for and becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    // Casts the view already found to TextView, so a layout that supplies another widget class for
    // this id fails here rather than at first use.
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances: after a click it
    // ignores further clicks on any bound view until a posted re-enable runs, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onClick and passes the clicked view,
        // so the activity must tell the sources apart from that argument, for example by its id.
        // The call uses the constructor parameter captured by this inner class, not this.target.
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step; it is used for views that
    // get a field but no click listener.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
    // Bound as plain View with no cast, so any widget class at this id is accepted.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    view = Utils.findRequiredView(source, R.id.picture_mdf_ll, "field 'pictureMdfLl' and method 'onClick'");
    target.pictureMdfLl = Utils.castView(view, R.id.picture_mdf_ll, "field 'pictureMdfLl'", LinearLayout.class);
    pictureMdfLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field type is FormEditText, so the layout must declare that subclass at this id; a plain
    // EditText there fails the cast.
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", FormEditText.class);
    // generateBarcode follows the same find, cast, store and listen sequence as backTv.
    view = Utils.findRequiredView(source, R.id.generate_barcode, "field 'generateBarcode' and method 'onClick'");
    target.generateBarcode = Utils.castView(view, R.id.generate_barcode, "field 'generateBarcode'", TextView.class);
    generateBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", FormEditText.class);
    // categoryTv is both a stored field and a click source, so a tap on it reaches the shared
    // onClick.
    view = Utils.findRequiredView(source, R.id.category_tv, "field 'categoryTv' and method 'onClick'");
    target.categoryTv = Utils.castView(view, R.id.category_tv, "field 'categoryTv'", TextView.class);
    categoryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", FormEditText.class);
    target.buyPriceEt = Utils.findRequiredViewAsType(source, R.id.buy_price_et, "field 'buyPriceEt'", FormEditText.class);
    target.stockEt = Utils.findRequiredViewAsType(source, R.id.stock_et, "field 'stockEt'", FormEditText.class);
    // The CheckBox fields get no listener here; any reaction to their checked state must be wired
    // by the activity itself.
    target.extCb = Utils.findRequiredViewAsType(source, R.id.ext_cb, "field 'extCb'", CheckBox.class);
    target.enableCb = Utils.findRequiredViewAsType(source, R.id.enable_cb, "field 'enableCb'", CheckBox.class);
    target.enableTv = Utils.findRequiredViewAsType(source, R.id.enable_tv, "field 'enableTv'", TextView.class);
    target.discountCb = Utils.findRequiredViewAsType(source, R.id.discount_cb, "field 'discountCb'", CheckBox.class);
    target.customerDiscountTv = Utils.findRequiredViewAsType(source, R.id.customer_discount_tv, "field 'customerDiscountTv'", TextView.class);
    target.wholesalePriceEt = Utils.findRequiredViewAsType(source, R.id.wholesale_price_et, "field 'wholesalePriceEt'", FormEditText.class);
    target.customerPriceEt = Utils.findRequiredViewAsType(source, R.id.customer_price_et, "field 'customerPriceEt'", FormEditText.class);
    target.pinyinEt = Utils.findRequiredViewAsType(source, R.id.pinyin_et, "field 'pinyinEt'", FormEditText.class);
    // supplyTv, mfgDateTv and expDateTv each get both a field and a listener, and each has its own
    // holder field that unbind clears.
    view = Utils.findRequiredView(source, R.id.supply_tv, "field 'supplyTv' and method 'onClick'");
    target.supplyTv = Utils.castView(view, R.id.supply_tv, "field 'supplyTv'", TextView.class);
    supplyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mfg_date_tv, "field 'mfgDateTv' and method 'onClick'");
    target.mfgDateTv = Utils.castView(view, R.id.mfg_date_tv, "field 'mfgDateTv'", TextView.class);
    mfgDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exp_date_tv, "field 'expDateTv' and method 'onClick'");
    target.expDateTv = Utils.castView(view, R.id.exp_date_tv, "field 'expDateTv'", TextView.class);
    expDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.stockMaxEt = Utils.findRequiredViewAsType(source, R.id.stock_max_et, "field 'stockMaxEt'", FormEditText.class);
    target.stockMinEt = Utils.findRequiredViewAsType(source, R.id.stock_min_et, "field 'stockMinEt'", FormEditText.class);
    target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", FormEditText.class);
    target.extInfoLl = Utils.findRequiredViewAsType(source, R.id.ext_info_ll, "field 'extInfoLl'", LinearLayout.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
    // Bound as plain View like tittleDv, so only the id has to exist.
    target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
    target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
    // Typed as Volley's NetworkImageView, so the layout must use that class at product_iv for the
    // cast to pass.
    target.productIv = Utils.findRequiredViewAsType(source, R.id.product_iv, "field 'productIv'", NetworkImageView.class);
    target.pictureMdfTv = Utils.findRequiredViewAsType(source, R.id.picture_mdf_tv, "field 'pictureMdfTv'", TextView.class);
    target.weightCb = Utils.findRequiredViewAsType(source, R.id.weight_cb, "field 'weightCb'", CheckBox.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'weightTv'", TextView.class);
    target.pointCb = Utils.findRequiredViewAsType(source, R.id.point_cb, "field 'pointCb'", CheckBox.class);
    target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
    // unitTv is one of the text views that doubles as a click source.
    view = Utils.findRequiredView(source, R.id.unit_tv, "field 'unitTv' and method 'onClick'");
    target.unitTv = Utils.castView(view, R.id.unit_tv, "field 'unitTv'", TextView.class);
    unitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pluCodeLl = Utils.findRequiredViewAsType(source, R.id.plu_code_ll, "field 'pluCodeLl'", LinearLayout.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", FormEditText.class);
    // colorSizeRg, singleRb and multiRb are only stored; no checked-change handling is installed
    // for the group here.
    target.colorSizeRg = Utils.findRequiredViewAsType(source, R.id.color_size_rg, "field 'colorSizeRg'", RadioGroup.class);
    target.singleRb = Utils.findRequiredViewAsType(source, R.id.single_rb, "field 'singleRb'", RadioButton.class);
    target.multiRb = Utils.findRequiredViewAsType(source, R.id.multi_rb, "field 'multiRb'", RadioButton.class);
    target.singleColorSizeLl = Utils.findRequiredViewAsType(source, R.id.single_color_size_ll, "field 'singleColorSizeLl'", LinearLayout.class);
    // The three dividers in this block are bound as plain View, so any view class is accepted for
    // them.
    target.singleColorSizeDivider = Utils.findRequiredView(source, R.id.single_color_size_divider, "field 'singleColorSizeDivider'");
    target.multiColorLl = Utils.findRequiredViewAsType(source, R.id.multi_color_ll, "field 'multiColorLl'", LinearLayout.class);
    target.multiColorDivider = Utils.findRequiredView(source, R.id.multi_color_divider, "field 'multiColorDivider'");
    target.multiSizeLl = Utils.findRequiredViewAsType(source, R.id.multi_size_ll, "field 'multiSizeLl'", LinearLayout.class);
    target.multiSizeDivider = Utils.findRequiredView(source, R.id.multi_size_divider, "field 'multiSizeDivider'");
    target.headLl = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'headLl'", LinearLayout.class);
    target.barcodeLl = Utils.findRequiredViewAsType(source, R.id.barcode_ll, "field 'barcodeLl'", LinearLayout.class);
    target.goodsNoLl = Utils.findRequiredViewAsType(source, R.id.goods_no_ll, "field 'goodsNoLl'", LinearLayout.class);
    target.goodsNoEt = Utils.findRequiredViewAsType(source, R.id.goods_no_et, "field 'goodsNoEt'", FormEditText.class);
    // generateGoodsNo gets both a field and a listener, with its holder field kept for unbind.
    view = Utils.findRequiredView(source, R.id.generate_goods_no, "field 'generateGoodsNo' and method 'onClick'");
    target.generateGoodsNo = Utils.castView(view, R.id.generate_goods_no, "field 'generateGoodsNo'", TextView.class);
    generateGoodsNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // PredicateLayout is the project's own container type; the cast fails unless the layout uses
    // that class for color_pl and size_pl.
    target.colorPl = Utils.findRequiredViewAsType(source, R.id.color_pl, "field 'colorPl'", PredicateLayout.class);
    target.sizePl = Utils.findRequiredViewAsType(source, R.id.size_pl, "field 'sizePl'", PredicateLayout.class);
    target.allStockTv = Utils.findRequiredViewAsType(source, R.id.all_stock_tv, "field 'allStockTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_stock_setting_tv, "field 'priceStockSettingTv' and method 'onClick'");
    target.priceStockSettingTv = Utils.castView(view, R.id.price_stock_setting_tv, "field 'priceStockSettingTv'", TextView.class);
    priceStockSettingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // supplierIv is stored as an ImageView without a listener, unlike the count-type image further
    // down.
    target.supplierIv = Utils.findRequiredViewAsType(source, R.id.supplier_iv, "field 'supplierIv'", ImageView.class);
    target.barcodeScaleCb = Utils.findRequiredViewAsType(source, R.id.barcode_scale_cb, "field 'barcodeScaleCb'", CheckBox.class);
    target.barcodeScaleTv = Utils.findRequiredViewAsType(source, R.id.barcode_scale_tv, "field 'barcodeScaleTv'", TextView.class);
    target.barcodeScaleAndPluLl = Utils.findRequiredViewAsType(source, R.id.barcode_scale_and_plu_ll, "field 'barcodeScaleAndPluLl'", LinearLayout.class);
    target.barcode_scale_and_plu_dv = Utils.findRequiredView(source, R.id.barcode_scale_and_plu_dv, "field 'barcode_scale_and_plu_dv'");
    target.labelPrintCb = Utils.findRequiredViewAsType(source, R.id.label_print_cb, "field 'labelPrintCb'", CheckBox.class);
    target.printerLl = Utils.findRequiredViewAsType(source, R.id.printer_ll, "field 'printerLl'", LinearLayout.class);
    // kitchenPrinterTv is clickable, while its enclosing kitchen_printer_ll further down is only
    // stored.
    view = Utils.findRequiredView(source, R.id.kitchen_printer_tv, "field 'kitchenPrinterTv' and method 'onClick'");
    target.kitchenPrinterTv = Utils.castView(view, R.id.kitchen_printer_tv, "field 'kitchenPrinterTv'", TextView.class);
    kitchenPrinterTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike the other text inputs, this one is typed EditText, so any EditText subclass in the
    // layout passes the cast.
    target.rateOfMarginEt = Utils.findRequiredViewAsType(source, R.id.rate_of_margin_et, "field 'rateOfMarginEt'", EditText.class);
    target.rateOfMarginTv = Utils.findRequiredViewAsType(source, R.id.rate_of_margin_tv, "field 'rateOfMarginTv'", TextView.class);
    target.barcode_scale_count_type_ll = Utils.findRequiredViewAsType(source, R.id.barcode_scale_count_type_ll, "field 'barcode_scale_count_type_ll'", LinearLayout.class);
    target.count_type_ll = Utils.findRequiredViewAsType(source, R.id.count_type_ll, "field 'count_type_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.count_type_tv, "field 'count_type_tv' and method 'onClick'");
    target.count_type_tv = Utils.castView(view, R.id.count_type_tv, "field 'count_type_tv'", TextView.class);
    countTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The count-type text and its image each get their own listener and holder field, so a click
    // on either reaches onClick, which receives a different view for each.
    view = Utils.findRequiredView(source, R.id.count_type_iv, "field 'count_type_iv' and method 'onClick'");
    target.count_type_iv = Utils.castView(view, R.id.count_type_iv, "field 'count_type_iv'", ImageView.class);
    countTypeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as plain View with no cast, like the other dividers.
    target.barcode_scale_count_type_dv = Utils.findRequiredView(source, R.id.barcode_scale_count_type_dv, "field 'barcode_scale_count_type_dv'");
    target.weightDv = Utils.findRequiredView(source, R.id.weight_dv, "field 'weightDv'");
    target.weightLl = Utils.findRequiredViewAsType(source, R.id.weight_ll, "field 'weightLl'", LinearLayout.class);
    target.needWeighingCb = Utils.findRequiredViewAsType(source, R.id.needWeighing_cb, "field 'needWeighingCb'", CheckBox.class);
    target.needWeighingTv = Utils.findRequiredViewAsType(source, R.id.needWeighing_tv, "field 'needWeighingTv'", TextView.class);
    target.kitchen_printer_ll = Utils.findRequiredViewAsType(source, R.id.kitchen_printer_ll, "field 'kitchen_printer_ll'", LinearLayout.class);
    target.fixedProductCb = Utils.findRequiredViewAsType(source, R.id.fixedProduct_cb, "field 'fixedProductCb'", CheckBox.class);
    target.fixedProductTv = Utils.findRequiredViewAsType(source, R.id.fixedProduct_tv, "field 'fixedProductTv'", TextView.class);
    target.priceNowCb = Utils.findRequiredViewAsType(source, R.id.priceNow_cb, "field 'priceNowCb'", CheckBox.class);
    target.priceNowTv = Utils.findRequiredViewAsType(source, R.id.priceNow_tv, "field 'priceNowTv'", TextView.class);
    target.noStockCb = Utils.findRequiredViewAsType(source, R.id.noStock_cb, "field 'noStockCb'", CheckBox.class);
    target.noStockTv = Utils.findRequiredViewAsType(source, R.id.noStock_tv, "field 'noStockTv'", TextView.class);
    target.hideInPosCb = Utils.findRequiredViewAsType(source, R.id.hideInPos_cb, "field 'hideInPosCb'", CheckBox.class);
    target.hideInPosTv = Utils.findRequiredViewAsType(source, R.id.hideInPos_tv, "field 'hideInPosTv'", TextView.class);
    target.hideInSelfServiceKioskCb = Utils.findRequiredViewAsType(source, R.id.hideInSelfServiceKiosk_cb, "field 'hideInSelfServiceKioskCb'", CheckBox.class);
    target.hideInSelfServiceKioskTv = Utils.findRequiredViewAsType(source, R.id.hideInSelfServiceKiosk_tv, "field 'hideInSelfServiceKioskTv'", TextView.class);
    target.giftProductCb = Utils.findRequiredViewAsType(source, R.id.giftProduct_cb, "field 'giftProductCb'", CheckBox.class);
    target.giftProductTv = Utils.findRequiredViewAsType(source, R.id.giftProduct_tv, "field 'giftProductTv'", TextView.class);
    // The LinearLayout containers from here to the end of the field bindings get no listener; they
    // are stored so the activity can reach them directly.
    target.industryFoodExtSettingLl = Utils.findRequiredViewAsType(source, R.id.industry_food_ext_setting_ll, "field 'industryFoodExtSettingLl'", LinearLayout.class);
    target.freshProductTypeRootLl = Utils.findRequiredViewAsType(source, R.id.fresh_product_type_root_ll, "field 'freshProductTypeRootLl'", LinearLayout.class);
    target.productTypeHintTv = Utils.findRequiredViewAsType(source, R.id.product_type_hint_tv, "field 'productTypeHintTv'", TextView.class);
    target.productTypeCountLl = Utils.findRequiredViewAsType(source, R.id.product_type_count_ll, "field 'productTypeCountLl'", LinearLayout.class);
    target.productTypeWeightLl = Utils.findRequiredViewAsType(source, R.id.product_type_weight_ll, "field 'productTypeWeightLl'", LinearLayout.class);
    target.productTypeNormalLl = Utils.findRequiredViewAsType(source, R.id.product_type_normal_ll, "field 'productTypeNormalLl'", LinearLayout.class);
    // Only a listener is installed for cancel_btn: the description names a method but no field,
    // and the found view is kept only in cancelBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // save_ll is also listener-only, so taps on it reach onClick though the activity holds no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.save_ll, "method 'onClick'");
    saveLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // color_setting_tv and size_setting_tv follow the same listener-only pattern as cancel and
    // save.
    view = Utils.findRequiredView(source, R.id.color_setting_tv, "method 'onClick'");
    colorSettingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.size_setting_tv, "method 'onClick'");
    sizeSettingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the nulling below can still reach the activity after this.target is
    // cleared.
    ProductAddActivity target = this.target;
    // A null target means unbind already ran, so a second call throws here; by then the holder
    // fields below are null too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the guard above trips on any later call.
    this.target = null;

    // Nulls every field the constructor assigned, in the same order, so the activity holds no view
    // references after unbinding; any field added to or removed from the constructor must be
    // matched here.
    target.backTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.pictureMdfLl = null;
    target.numberEt = null;
    target.generateBarcode = null;
    target.nameEt = null;
    target.categoryTv = null;
    target.priceEt = null;
    target.buyPriceEt = null;
    target.stockEt = null;
    target.extCb = null;
    target.enableCb = null;
    target.enableTv = null;
    target.discountCb = null;
    target.customerDiscountTv = null;
    target.wholesalePriceEt = null;
    target.customerPriceEt = null;
    target.pinyinEt = null;
    target.supplyTv = null;
    target.mfgDateTv = null;
    target.expDateTv = null;
    target.stockMaxEt = null;
    target.stockMinEt = null;
    target.descEt = null;
    target.extInfoLl = null;
    target.detailLl = null;
    target.bottomDv = null;
    target.actionLl = null;
    target.productIv = null;
    target.pictureMdfTv = null;
    target.weightCb = null;
    target.weightTv = null;
    target.pointCb = null;
    target.pointTv = null;
    target.unitTv = null;
    target.pluCodeLl = null;
    target.codeEt = null;
    target.colorSizeRg = null;
    target.singleRb = null;
    target.multiRb = null;
    target.singleColorSizeLl = null;
    target.singleColorSizeDivider = null;
    target.multiColorLl = null;
    target.multiColorDivider = null;
    target.multiSizeLl = null;
    target.multiSizeDivider = null;
    target.headLl = null;
    target.barcodeLl = null;
    target.goodsNoLl = null;
    target.goodsNoEt = null;
    target.generateGoodsNo = null;
    target.colorPl = null;
    target.sizePl = null;
    target.allStockTv = null;
    target.priceStockSettingTv = null;
    target.supplierIv = null;
    target.barcodeScaleCb = null;
    target.barcodeScaleTv = null;
    target.barcodeScaleAndPluLl = null;
    target.barcode_scale_and_plu_dv = null;
    target.labelPrintCb = null;
    target.printerLl = null;
    target.kitchenPrinterTv = null;
    target.rateOfMarginEt = null;
    target.rateOfMarginTv = null;
    target.barcode_scale_count_type_ll = null;
    target.count_type_ll = null;
    target.count_type_tv = null;
    target.count_type_iv = null;
    target.barcode_scale_count_type_dv = null;
    target.weightDv = null;
    target.weightLl = null;
    target.needWeighingCb = null;
    target.needWeighingTv = null;
    target.kitchen_printer_ll = null;
    target.fixedProductCb = null;
    target.fixedProductTv = null;
    target.priceNowCb = null;
    target.priceNowTv = null;
    target.noStockCb = null;
    target.noStockTv = null;
    target.hideInPosCb = null;
    target.hideInPosTv = null;
    target.hideInSelfServiceKioskCb = null;
    target.hideInSelfServiceKioskTv = null;
    target.giftProductCb = null;
    target.giftProductTv = null;
    target.industryFoodExtSettingLl = null;
    target.freshProductTypeRootLl = null;
    target.productTypeHintTv = null;
    target.productTypeCountLl = null;
    target.productTypeWeightLl = null;
    target.productTypeNormalLl = null;

    // Each listener captured the activity, so resetting it to null cuts the views' path back to
    // the activity; the holder field is then dropped as well.
    backTvView.setOnClickListener(null);
    backTvView = null;
    pictureMdfLlView.setOnClickListener(null);
    pictureMdfLlView = null;
    generateBarcodeView.setOnClickListener(null);
    generateBarcodeView = null;
    categoryTvView.setOnClickListener(null);
    categoryTvView = null;
    supplyTvView.setOnClickListener(null);
    supplyTvView = null;
    mfgDateTvView.setOnClickListener(null);
    mfgDateTvView = null;
    expDateTvView.setOnClickListener(null);
    expDateTvView = null;
    unitTvView.setOnClickListener(null);
    unitTvView = null;
    generateGoodsNoView.setOnClickListener(null);
    generateGoodsNoView = null;
    priceStockSettingTvView.setOnClickListener(null);
    priceStockSettingTvView = null;
    kitchenPrinterTvView.setOnClickListener(null);
    kitchenPrinterTvView = null;
    countTypeTvView.setOnClickListener(null);
    countTypeTvView = null;
    countTypeIvView.setOnClickListener(null);
    countTypeIvView = null;
    // The four listener-only views are detached the same way, even though the activity never had
    // fields for them.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveLlView.setOnClickListener(null);
    saveLlView = null;
    colorSettingTvView.setOnClickListener(null);
    colorSettingTvView = null;
    sizeSettingTvView.setOnClickListener(null);
    sizeSettingTvView = null;
  }
}
