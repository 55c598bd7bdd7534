/*
 * Lists products for label printing, lets the user pick which ones to print and how many labels
 * each gets, and then opens LabelPrintingActivity. The launching Intent's intentType picks one of
 * five product sources (categories, melveRel details, new products since a date, a price schedule,
 * promotions). Products load on a background thread and are handed to the adapter on the UI
 * thread. The selection is the shared RamStatic.sellingMrg.funProducts list, which is cleared when
 * the screen is destroyed or printing returns. Three header TextViews act as a radio group for the
 * quantity mode (stock, flow-in, typed total); switching modes rewrites every product's qty.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.ProductPriceScheduleDetailResult
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkMelveRelDetail

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import config.AppSettings
import app.config.RamStatic
import app.checkout.discount.PromotionProductMatcher
import sdk.LabelTemplateDao
import app.db.ProductBrandDao
import app.db.ProductDao
import app.selling.SellingManager
import productext.ProductInfoUtil
import app.ui.ResourceUtil
import com.othershe.calendarview.bean.DateBean as CalendarDate

import kotlinx.android.synthetic.main.activity_label_print_product_select.*
import kotlinx.android.synthetic.main.adapter_label_print_product_select.view.*

class LabelPrintProductSelectActivity : BaseActivity(), View.OnClickListener {
    // region properties
    private val products = ArrayList<Product>()
    // Replaced in initFromIntent by RamStatic.sellingMrg.funProducts itself, so selection changes
    // go straight into that shared list; contains and remove rely on Product equality.
    private var selectedProducts: MutableList<Product> = ArrayList()
    private lateinit var labelPrintProductAdapter: LabelPrintProductAdapter
    // Only assigned when intentType is 2, so buildMelveRelProducts must not run in other modes.
    private lateinit var sdkMelveRelDetails: MutableList<SdkMelveRelDetail>
    // Maps product uid to updateStock for every product buildMelveRelProducts adds, so flow-in
    // quantities can be restored after switching modes.
    private lateinit var melveRelMap: HashMap<Long, BigDecimal>
    // When true, a product's stock becomes its label quantity if the stock is at least 1;
    // otherwise the quantity is zero.
    private var stockMode = false
    // Only assigned when intentType is 4.
    private lateinit var productPriceScheduleDetailResults: List<ProductPriceScheduleDetailResult>
    // Null or empty means no brand filter; getBrandUids then returns an empty list.
    private var selectedBrands: ArrayList<SdkProductBrand>? = null
    // Only assigned when intentType is 3; the date button that reads it is only made visible in
    // that mode.
    private lateinit var startTime: String
    // Defaults to 1 when the extra is missing; it picks the loader in loadInBackground and decides
    // whether rows show a creation time.
    private var intentType = 1
    private lateinit var categoryUids: LongArray
    // Read once when the activity is constructed; when true, the header and rows show color and
    // size columns.
    private val showColorSize: Boolean = AppSettings.posMode == 2
    // Created on first use and then reattached to whichever TextView is being edited.
    private var numInputPopup: PopupNumberKeyboard? = null
    // endregion
  // region methods
  private fun readProducts(productCursor: Cursor?) : List<Product> {
    // Reads every cursor row into a Product whose qty follows the active mode: the typed tv_num
    // value when total_num_tv is active, otherwise the stock when stockMode is on and stock is at
    // least 1, else zero. With stockMode on, a stock of 3.5 gives 3.5 and a stock of 0.5 gives 0.
    // A null cursor yields an empty list.
    val products = ArrayList<Product>();
    if (productCursor != null) {
      if (productCursor.count > 0) {
        productCursor.moveToFirst();
        while (!productCursor.isAfterLast) {
          val product = ProductDao.getInstance().readSdkProduct(productCursor, true);
          if (total_num_tv.isActivated) {
            products.add(Product(product, AmountUtils.parseDecimalOrZero(tv_num.text.toString())))
          } else {
            val stock = product.stock;
            if (stockMode && stock != null && stock >= BigDecimal.ONE) {
              products.add(Product(product, stock));
            } else {
              products.add(Product(product, BigDecimal.ZERO));
            }
          }
          productCursor.moveToNext();
        }
      }
      // The cursor is closed here even when it had no rows, so callers must not reuse it.
      productCursor.close();
    }
    return products;
  }

  // Must run before the first load: it sets intentType, the mode's lateinit source fields and
  // which quantity header starts active, all of which readProducts and the print check depend on.
  // A missing extra for modes 1 or 3 throws through the !! operator.
  private fun initFromIntent() {
    action_1_tv.visibility = View.GONE;
    melveRelMap = HashMap();
    // Whether stock counts become default quantities depends on this cashier authority check.
    stockMode = RamStatic.hasCashierAuth(1369619075620456481L);
    // The selection list is the selling manager's own funProducts list, not a copy, which is why
    // onDestroy and the print result clear it.
    selectedProducts = RamStatic.sellingMrg.funProducts;
    intent?.let { i ->
      intentType = i.getIntExtra("intentType", 1);
      // Each mode sets the page title and bolds its starting quantity header: stock for modes 1
      // and 3, flow-in for mode 2, and the typed total for modes 4 and 5.
      when (intentType) {
        1 -> {
          categoryUids = i.getLongArrayExtra("productCategorys")!!;
          title_rl.setPageName(R.string.label_print_batch);
          stock_num_tv.visibility = View.VISIBLE;
          stock_num_tv.isActivated = true;
          stock_num_tv.typeface = Typeface.DEFAULT_BOLD;
        }
        4 -> {
          productPriceScheduleDetailResults = i.getSerializableExtra("productPriceSchedule") as ArrayList<ProductPriceScheduleDetailResult>;
          title_rl.setPageName(R.string.label_print_adjust_price_order);
          total_num_tv.isActivated = true;
          total_num_tv.typeface = Typeface.DEFAULT_BOLD;
        }
        3 -> {
          startTime = i.getStringExtra("startTime")!!;
          title_rl.setPageName(R.string.label_print_new_date);
          stock_num_tv.visibility = View.VISIBLE;
          stock_num_tv.isActivated = true;
          // Mode 3 shows the start date on action_1_tv; tapping it opens the date picker that
          // changes the query.
          action_1_tv.text = startTime;
          action_1_tv.visibility = View.VISIBLE;
          stock_num_tv.typeface = Typeface.DEFAULT_BOLD;
          create_datetime_tv.visibility = View.VISIBLE;
        }
        2 -> {
          sdkMelveRelDetails = i.getSerializableExtra("melveRelDetail") as MutableList<SdkMelveRelDetail>;
          title_rl.setPageName(R.string.label_print_flow);
          stock_num_tv.visibility = View.VISIBLE;
          stock_num_tv.isActivated = false;
          flow_in_num_tv.visibility = View.VISIBLE;
          flow_in_num_tv.isActivated = true;
          // Brand filtering is hidden in mode 2; buildMelveRelProducts does not use the selected
          // brands.
          action_2_tv.visibility = View.GONE;
          flow_in_num_tv.typeface = Typeface.DEFAULT_BOLD;
        }
        5 -> {
          title_rl.setPageName(R.string.label_print_sale_promotion);
          stock_num_tv.visibility = View.VISIBLE;
          stock_num_tv.isActivated = false;
          stock_num_tv.typeface = Typeface.DEFAULT;
          total_num_tv.isActivated = true;
          total_num_tv.typeface = Typeface.DEFAULT_BOLD;
        }
      }

      // With coupon printing on, the stock header is hidden in every mode, even when that mode
      // starts with stock active.
      if (AppSettings.enableCouponPrint) {
        stock_num_tv.visibility = View.GONE;
      }
    }
  }

  private fun initViews() {
    if (AppSettings.enableCouponPrint) {
      title_rl.setModelName(R.string.price_label_print);
    }
    back_tv.setOnClickListener(this);
    action_3_tv.setOnClickListener(this);
    action_2_tv.setOnClickListener(this);
    action_1_tv.setOnClickListener(this);
    band_close_iv.setOnClickListener(this);
    stock_num_tv.setOnClickListener(this);
    flow_in_num_tv.setOnClickListener(this);
    total_num_tv.setOnClickListener(this);
    num_fl.setOnClickListener(this);
    print_btn.setOnClickListener(this);
    select_iv_head.setOnClickListener(this);

    val layoutManager = LinearLayoutManager(this);
    layoutManager.orientation = RecyclerView.VERTICAL;

    product_rv.layoutManager = layoutManager;
    product_rv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(this, R.attr.gray08), 1, getDimenPx(R.dimen.dp_16)));
    // The adapter receives this same products list object, so the clear and addAll in
    // loadInBackground change what it displays.
    labelPrintProductAdapter = LabelPrintProductAdapter(products, product_rv);
    // Tapping a row toggles that product's membership in the selection and redraws only that row;
    // bindProduct reads the selection to set the checkbox.
    labelPrintProductAdapter.setOnItemClickListener { position ->
      val product = products[position];
      if (selectedProducts.contains(product)) {
        selectedProducts.remove(product);
      } else {
        selectedProducts.add(product);
      }
      labelPrintProductAdapter.notifyItemChanged(position);
    }
    product_rv.adapter = labelPrintProductAdapter;

    emptyView.setEmptyText(getString(R.string.no_product_list));
    if (AppSettings.enableCouponPrint) {
      print_btn.text = getString(R.string.price_label_print_name);
    } else {
      print_btn.text = getString(R.string.label_print_name);
    }
    // Header columns match the color and size columns that bindProduct shows in each row.
    if (showColorSize) {
      color_tv.visibility = View.VISIBLE;
      size_tv.visibility = View.VISIBLE;
    }
  }

  // Builds one Product with quantity 1 for each distinct enabled product named by the schedule's
  // adjust results. Detail results with no adjustResults and uids with no enabled product are
  // skipped. A product that appears in two adjustments is added once, detected through SdkProduct
  // equality.
  private fun buildAdjustPriceProducts(): MutableList<Product> {
    val products = ArrayList<SdkProduct>();
    val productList = ArrayList<Product>();
    for (detailResult in productPriceScheduleDetailResults) {
      val adjustResults = detailResult.adjustResults;
      if (adjustResults == null) {
        continue;
      }
      for (adjustResult in adjustResults) {
        val product: SdkProduct? = ProductDao.getInstance().findEnabledByUid(adjustResult.productUid);
        if (product != null && !products.contains(product)) {
          productList.add(Product(product, BigDecimal.ONE));
          products.add(product);
        }
      }
    }
    return productList;
  }

  // Restores the flow-in quantities recorded when mode 2 loaded its products.
  private fun applyMelveRelQty() {
    for (product in products) {
      product.qty = melveRelMap[product.sdkProduct.uid]
    }
  }

  // Uses the same stock rule as readProducts, so switching back to stock mode discards manual
  // edits.
  private fun applyStockQty() {
    for (product in products) {
      if (stockMode && product.sdkProduct.stock != null && product.sdkProduct.stock >= BigDecimal.ONE) {
        product.qty = product.sdkProduct.stock;
      } else {
        product.qty = BigDecimal.ZERO;
      }
    }
  }

  // Gives every product the count currently shown in tv_num.
  private fun applyInputQty() {
    for (product in products) {
      product.qty = AmountUtils.parseDecimalOrZero(tv_num.text.toString())
    }
  }

  // A null destProduct means the header total is being edited, and a valid entry then applies to
  // all products. Otherwise only that row's product changes. The keyboard edits numTv directly,
  // and the value is checked only when the popup is dismissed.
  private fun showNumInput(tag: String?, destProduct: Product?, numTv: TextView) {
    if (numInputPopup == null) {
      numInputPopup = PopupNumberKeyboard(numTv);
      numInputPopup!!.setInputType(1);
    } else {
      numInputPopup!!.attach(numTv);
    }
    numInputPopup!!.setTag(tag);
    // Captured before editing so an invalid entry can be reverted.
    val lastQtyStr = numTv.text.toString();
    numInputPopup!!.setDismissListener {
      val s = numTv.text.toString();
      // An empty entry leaves both the text and the quantities untouched.
      if (!StringUtil2.isEmpty(s)) {
        // The fraction is truncated: "2.7" becomes 2, and "0.4" becomes 0 and is rejected below.
        val v = AmountUtils.parseDecimalOrZero(s).toInt();
        if (v > 0) {
          // A row edit needs no refresh because the row's TextView already shows the typed value.
          if (destProduct != null) {
            destProduct.qty = BigDecimal(v);
          } else if (products.size > 0) {
            for (product in products) {
              product.qty = BigDecimal(v);
            }
            labelPrintProductAdapter.notifyDataSetChanged();
          }
        } else {
          // Zero or negative input puts back the previous text and shows a warning; no quantity
          // changes.
          numTv.text = lastQtyStr;
          showToastRes(R.string.input_qty_error)
        }
      }
    }
    numInputPopup!!.show();
  }

  // Shows one brand chip per selected brand and hides the filter bar when no brands are selected.
  private fun refreshBrandFilter() {
    if (selectedBrands.isNullOrEmpty()) {
      screening_ll.visibility = View.GONE;
      screening_dv.visibility = View.GONE;
      title_brand_tv.visibility = View.GONE;
    } else {
      screening_ll.visibility = View.VISIBLE;
      screening_dv.visibility = View.VISIBLE;
      title_brand_tv.visibility = View.VISIBLE;
      // Old chips are removed first so that repeated selections do not stack.
      bandPl.removeAllViews();
      for (brand in selectedBrands!!) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_brand_item, null);
        view.findViewById<TextView>(R.id.brandTv).text = brand.name;
        bandPl.addView(view);
      }
    }
  }

  // For each item of each detail, uses the enabled product or a bare SdkProduct built from the
  // uid, then overwrites its barcode, prices, category and name with the item's values so the
  // labels show them. Only the first item for a product is kept; later duplicates, including their
  // updateStock, are ignored.
  private fun buildMelveRelProducts(): MutableList<Product> {
    val sdkProducts = ArrayList<SdkProduct>();
    val productList = ArrayList<Product>();
    for (melveRelDetail in sdkMelveRelDetails) {
      for (melveRelItem in melveRelDetail.items) {
        var product: SdkProduct? = ProductDao.getInstance().findEnabledByUid(melveRelItem.productUid!!);
        if (product == null) {
          product = SdkProduct(melveRelItem.productUid!!);
        }
        product.barcode = melveRelItem.barcode;
        product.buyPrice = melveRelItem.buyPrice;
        product.categoryUid = melveRelItem.categoryUid!!;
        product.name = melveRelItem.productName;
        product.sellPrice = melveRelItem.sellPrice;
        // Duplicate detection relies on SdkProduct equality.
        if (!sdkProducts.contains(product)) {
          val pro = Product(product, melveRelItem.updateStock);
          pro.remarks = melveRelItem.remarks;
          productList.add(pro);
          // Records the same quantity given to the Product so applyMelveRelQty can restore it
          // later.
          melveRelMap[melveRelItem.productUid] = melveRelItem.updateStock;
          sdkProducts.add(product);
        }
      }
    }
    return productList;
  }

  // When the first category uid is -999L, only the brand query is used and the other uids are
  // ignored; otherwise all the given categories are combined with the brands. categoryUids must
  // not be empty.
  private fun loadByCategories(): List<Product> {
    val productCursor: Cursor;
    if (categoryUids[0] == -999L) {
      productCursor = ProductDao.getInstance().queryByBrandIds(true, getBrandUids());
    } else {
      productCursor = ProductDao.getInstance().queryByCategoryAndBrand(categoryUids.asList(), getBrandUids());
    }
    return readProducts(productCursor);
  }

  // Queries products created since startTime, narrowed by the selected brands.
  private fun loadByStartTime(): List<Product> {
    val productCursor: Cursor = ProductDao.getInstance().queryNewProducts(startTime, getBrandUids());
    return readProducts(productCursor);
  }

  private fun reloadProducts() {
    // The loading indicator stays up until loadInBackground's UI block hides it. First focus and
    // every brand, date or brand-clear change come through here.
    showLoadingDefault();
    // Loading runs on a plain thread, and the lists the adapter shows are replaced on the UI thread
    // once it finishes.
    Thread { loadInBackground() }.start();
  }

  // An intentType outside 1 to 5 leaves the list empty, so the empty view is shown.
  private fun loadInBackground() {
    val loaded = ArrayList<Product>();

    when (intentType) {
      1 -> loaded.addAll(loadByCategories());
      2 -> loaded.addAll(buildMelveRelProducts());
      3 -> loaded.addAll(loadByStartTime());
      4 -> loaded.addAll(buildAdjustPriceProducts());
      5 -> loaded.addAll(loadPromotionProducts());
    }

    // Each load starts with every loaded product selected and the select-all header on. An empty
    // result clears the selection and shows the empty view but leaves select_iv_head as it was.
    runOnUiThread {
      selectedProducts.clear();
      products.clear();
      products.addAll(loaded);
      if (products.isNotEmpty()) {
        emptyView.visibility = View.GONE;
        product_rv.visibility = View.VISIBLE;
        for (prod in products) {
          selectedProducts.add(prod);
        }
        // Passes the same products object the adapter was built with.
        labelPrintProductAdapter.setDataList(products);
        select_iv_head.isActivated = true;
      } else {
        emptyView.visibility = View.VISIBLE;
        product_rv.visibility = View.GONE;
        labelPrintProductAdapter.notifyDataSetChanged();
      }
      hideLoading();
    }
  }

  private fun getBrandUids(): ArrayList<Long> {
    val uids = ArrayList<Long>();
    if (selectedBrands != null) {
      for (brand in selectedBrands!!) {
        uids.add(brand.uid);
      }
    }
    return uids;
  }

  // Collects the group from each cached promotion discount and queries the products those groups
  // discount. Each product's sellPrice is then set to its discounted amount so the label prints
  // the promotional price. When promotionDiscounts is null, an empty group list is passed.
  private fun loadPromotionProducts(): MutableList<Product> {
    val promotionPrints = ArrayList<PromotionProductDiscountGroup>();
    RamStatic.promotionDiscounts?.let { groups ->
      for (promotionDiscount in groups) {
        promotionPrints.add(promotionDiscount.promotionProductDiscountGroup);
      }
    }
    val sdkProducts = PromotionProductMatcher.getInstance().queryDiscountedProducts(promotionPrints, 0, 200, 0L);
    val products = PromotionProductMatcher.getInstance().applyDiscountsToProducts(sdkProducts, promotionPrints);
    for (product in products) {
      // Changes the price on the SdkProduct object itself, not only on the Product wrapper.
      product.sdkProduct.sellPrice = product.amount;
    }
    return products;
  }

  // endregion
  // region event
  override fun initOnFirstFocus() : Boolean {
    // The first load waits for first focus, after onCreate has set up the mode and the views.
    reloadProducts();
    return super.initOnFirstFocus();
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1991 is the request code used when print_btn starts LabelPrintingActivity. On any result
    // code, the shared selection is cleared, RESULT_OK is reported to the caller and this screen
    // closes.
    if (requestCode == 1991) {
      RamStatic.sellingMrg.funProducts.clear();
      this.setResult(Activity.RESULT_OK);
      finish();
    }
  }

  override fun onClick(v : View?) {
    val idStr = v?.id;

    if (idStr == R.id.back_tv) {
      onBackPressed();

    } else if (idStr == R.id.action_3_tv) {
      // select label
      val templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);
      // The template dialog opens only when at least one template matches labelType=0.
      if (templates.isNotEmpty()) {
        PopLabelTemplateSelectDialog.newInstance().showInActivity(this);
      } else {
        showToastRes(R.string.no_label_print_mould_hint);
      }

    } else if (idStr == R.id.action_2_tv) {
      // select brands
      val brands = ProductBrandDao.getInstance().queryBrands(null, null);
      // The brand dialog needs at least one brand to exist; otherwise the user is asked to add
      // brands first.
      if (0 == brands.size) {
        showToastRes(R.string.add_brands_first);
        return;
      }
      val dialog = PopProductBrandSelectDialog.newInstance(selectedBrands);
      dialog.setOnBrandSelectListener(object : PopProductBrandSelectDialog.OnBrandSelectListener {
        override fun onBrandsSelected(selectProductBrands: ArrayList<SdkProductBrand>?) {
          // The dialog may return null, which refreshBrandFilter and getBrandUids treat as no
          // filter.
          selectedBrands = selectProductBrands;
          refreshBrandFilter();
          reloadProducts();
        }
      });
      dialog.showInActivity(this);

    } else if (idStr == R.id.action_1_tv) {
      // select datetime
      val dateTimePicker = ValririoDatePicker.create(startTime, 1);
      dateTimePicker.setTitle(R.string.screening_date);
      dateTimePicker.setSubTitle(R.string.screening_date_desc);
      dateTimePicker.setCallback(object : ValririoDatePicker.DatePickListener {
        override fun onDateChosen(date: CalendarDate) {
          // The chosen date is formatted back into startTime, and the new-products query reruns
          // with it.
          startTime = DateUtil.formatDate(date.solar);
          action_1_tv.text = startTime;
          reloadProducts();
        }

        override fun onCancel() {}
      });
      dateTimePicker.showInActivity(this);

    } else if (idStr == R.id.band_close_iv) {
      // clear all brands
      selectedBrands?.clear();
      bandPl.removeAllViews();
      screening_ll.visibility = View.GONE;
      screening_dv.visibility = View.GONE;
      reloadProducts();

    } else if (idStr == R.id.stock_num_tv) {
      // Activating a quantity header deactivates the other two and recomputes every product's qty.
      // Tapping the header that is already active does nothing, so manual row edits survive.
      if (!stock_num_tv.isActivated) {
        stock_num_tv.isActivated = true;
        total_num_tv.isActivated = false;
        flow_in_num_tv.isActivated = false;
        stock_num_tv.typeface = Typeface.DEFAULT_BOLD;
        total_num_tv.typeface = Typeface.DEFAULT;
        flow_in_num_tv.typeface = Typeface.DEFAULT;
        applyStockQty();
        labelPrintProductAdapter.notifyDataSetChanged();
      }

    } else if (idStr == R.id.flow_in_num_tv) {
      // Same radio behavior as above, restoring the flow-in quantities recorded from the details.
      if (!flow_in_num_tv.isActivated) {
        flow_in_num_tv.isActivated = true;
        stock_num_tv.isActivated = false;
        total_num_tv.isActivated = false;
        flow_in_num_tv.typeface = Typeface.DEFAULT_BOLD;
        stock_num_tv.typeface = Typeface.DEFAULT;
        total_num_tv.typeface = Typeface.DEFAULT;
        applyMelveRelQty();
        labelPrintProductAdapter.notifyDataSetChanged();
      }

    } else if (idStr == R.id.total_num_tv) {
      // Same radio behavior as above, applying the typed total to every product.
      if (!total_num_tv.isActivated) {
        total_num_tv.isActivated = true;
        stock_num_tv.isActivated = false;
        flow_in_num_tv.isActivated = false;
        total_num_tv.typeface = Typeface.DEFAULT_BOLD;
        stock_num_tv.typeface = Typeface.DEFAULT;
        flow_in_num_tv.typeface = Typeface.DEFAULT;
        applyInputQty();
        labelPrintProductAdapter.notifyDataSetChanged();
      }

    } else if (idStr == R.id.num_fl) {
      // Switches to total mode first (this does nothing if it is already active), then opens the
      // keyboard for the total that applies to all products.
      total_num_tv.performClick();
      showNumInput(null, null, tv_num);

    } else if (idStr == R.id.print_btn) {
      // Printing needs at least one selected product with a positive qty. Selected products with
      // zero qty do not block printing when another one is positive.
      if (selectedProducts.size > 0) {
        var hint = true;
        for (product in selectedProducts) {
          if (product.qty > BigDecimal.ZERO) {
            hint = false;
            break;
          }
        }

        if (hint) {
          showToastRes(R.string.label_print_product_qty_zero_warn);
        } else {
          // The result comes back to onActivityResult with request code 1991.
          startActivityForResult(Intent(this, LabelPrintingActivity::class.java), 1991);
        }
      } else {
        showToastRes(R.string.no_label_print_product_warn);
      }

    } else if (idStr == R.id.select_iv_head) {
      // Selecting all clears the list before adding, so no product is added twice.
      select_iv_head.isActivated = !select_iv_head.isActivated;
      if (select_iv_head.isActivated) {
        // Selecting all clears the selection first, then adds every product once.
        selectedProducts.clear();
        for (prod in products) {
          selectedProducts.add(prod);
        }
      } else {
        selectedProducts.clear();
      }
      labelPrintProductAdapter.notifyDataSetChanged();
    }
  }

  // endregion
  // region lifecycle
  override fun onCreate(savedInstanceState: Bundle?) {
    // initFromIntent runs before initViews, and product loading is deferred to initOnFirstFocus.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_label_print_product_select);
    initFromIntent();
    initViews();
  }

  override fun onDestroy() {
    // The shared selection is emptied when leaving so it does not carry over into other screens.
    RamStatic.sellingMrg.funProducts.clear();
    super.onDestroy();
  }

  // endregion
  // region adapter
  inner class LabelPrintProductAdapter(dataList: List<Product>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {
    /**
     * All rows use one view type, so createHolder always builds a ProductHolder.
     */
    override fun getViewType(position: Int) : Int {
      return 1;
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is ProductHolder) {
        val product = mDataList[position];
        holder.bindProduct(product);
      }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
      val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_label_print_product_select, parent, false);
      return ProductHolder(view);
    }

    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      /**
       * The uid tags both the row's TextView and the keyboard, and the edit applies to this
       * product only.
       */
      private fun onNumClick(product: Product) {
        val productUid = product.sdkProduct.uid.toString();
        itemView.num_tv.tag = productUid;
        showNumInput(productUid, product, itemView.num_tv);
      }

      /**
       * The brand lookup is a database query on every bind, and it runs only while a brand filter
       * is active.
       */
      fun bindProduct(product: Product) {
        if (ListUtil.isNotEmpty(selectedBrands)) {
          itemView.brand_tv.visibility = View.VISIBLE;
          val brands = ProductBrandDao.getInstance().queryBrands("uid=?", arrayOf(product.sdkProduct.brandUid.toString()));
          if (brands.size > 0) {
            itemView.brand_tv.text = brands[0].name;
          }
        } else {
          itemView.brand_tv.visibility = View.GONE;
        }
        // Only mode 3 shows when each product was created.
        if (intentType == 3) {
          itemView.create_datetime_tv.visibility = View.VISIBLE;
          if (product.sdkProduct.createdDatetime.isNullOrEmpty()) {
            itemView.create_datetime_tv.text = "-- : --";
          } else if (product.sdkProduct.createdDatetime.length == 21) {
            itemView.create_datetime_tv.text = product.sdkProduct.createdDatetime.subSequence(0, 19);
          } else {
            itemView.create_datetime_tv.text = product.sdkProduct.createdDatetime;
          }
        }
        // The checkbox follows membership in the shared selection list.
        itemView.select_iv.isActivated = selectedProducts.contains(product);
        itemView.name_tv.text = SellingManager.productDisplayLabel(product.sdkProduct, true)
        if (product.sdkProduct.sdkCategory != null) {
          itemView.category_tv.text = product.sdkProduct.sdkCategory.name;
        } else {
          itemView.category_tv.text = "";
        }
        itemView.num_tv.text = AmountUtils.formatDefault(product.qty);
        // In color-and-size mode, the plain product name replaces the display label set above.
        // Entry 0 of getColorSize fills the color column and entry 1 fills the size column, and
        // empty values show as blank.
        if (showColorSize) {
          itemView.name_tv.text = product.sdkProduct.name;
          itemView.color_tv.visibility = View.VISIBLE;
          itemView.size_tv.visibility = View.VISIBLE;
          val attributes = ProductInfoUtil.getColorSize(product.sdkProduct);
          itemView.color_tv.text = if (attributes[0].isNullOrEmpty()) {
            ""
          } else {
            attributes[0];
          }
          itemView.size_tv.text = if (attributes[1].isNullOrEmpty()) {
            ""
          } else {
            attributes[1];
          }
        } else {
          itemView.name_tv.text = SellingManager.productDisplayLabel(product.sdkProduct, true)
        }
        // The listener is rebound on every bind so a recycled row edits the product it currently
        // shows.
        itemView.num_fl.setOnClickListener { onNumClick(product); }
      }
    }
  }

  // endregion

  companion object
}
