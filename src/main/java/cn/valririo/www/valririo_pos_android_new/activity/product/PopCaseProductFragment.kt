/*
 * Converts stock between a whole-case product and its retail item product in two modes: unpack,
 * where a case barcode is scanned, and case/pack, where an item barcode is scanned (caseMode
 * true). searchProduct looks the barcode up and reads conversion rules from
 * CaseProductItemForRetailDao. It caches the rule and both products in caseItem, caseProduct and
 * caseProductItem, fills the labels, and then calls fetchNewStock, whose result re-renders the
 * stock labels through refreshLabelsPosted. The qty1 watcher turns the typed amount into qty2
 * using the rule's caseItemProductQuantity, and ok_btn checks that the count is whole before the
 * confirmation dialog. Confirming enqueues a CaseUnpackApi request tagged with the fragment tag
 * plus caseTag or unpackTag; the bus handlers turn its reply into a LoadingEvent and reset the
 * panels when that event comes back with callBackCode 1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import app.jalsazo.CaseUnpackApi
import app.jalsazo.StockTakingSync
import config.AppSettings as AppConfig
import app.config.RamStatic
import app.db.CaseProductItemForRetailDao
import app.db.ProductDao
import app.db.ProductUnitDao
import app.ui.ResourceUtil

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit

/**
 * Serves as its own click listener for every clickable view wired in onViewCreated; onClick
 * dispatches on the view id.
 */
class PopCaseProductFragment : BaseFragment(), View.OnClickListener {
  init {
    fragmentType = 1
  }

  /**
   * Both mode tabs redraw the description, swap the search hint, hide every panel and drop
   * caseItem. caseProduct and caseProductItem are left alone until the next search overwrites
   * them.
   */
  override fun onClick(v: View?) {
    when(v?.id){
      R.id.close_ib->{
        activity?.onBackPressed()
      }
      R.id.unpack_product_ll->{
        // Unpack mode: the scanned barcode must be a case product, and qty1 is a number of cases.
        caseMode = false
        requireView().findViewById<LinearLayout>(R.id.unpack_product_ll).isActivated = true
        requireView().findViewById<LinearLayout>(R.id.case_product_ll).isActivated = false
        updateDescText()
        requireView().findViewById<EditText>(R.id.input_et).hint = getString(R.string.unpack_search_hint)
        resetPanels()
        // Clearing caseItem makes the qty watcher stop converting until a new search picks a rule.
        caseItem = null
      }
      R.id.case_product_ll->{
        // Case mode: the scanned barcode must be a retail item, and qty1 is a number of items to
        // pack.
        caseMode = true
        requireView().findViewById<LinearLayout>(R.id.unpack_product_ll).isActivated = false
        requireView().findViewById<LinearLayout>(R.id.case_product_ll).isActivated = true
        updateDescText()
        requireView().findViewById<EditText>(R.id.input_et).hint = getString(R.string.case_search_hint)
        resetPanels()
        caseItem = null
      }
      R.id.clear_ib->{
        clearInput()
      }
      R.id.search_tv->{
        val key = requireView().findViewById<EditText>(R.id.input_et).text.toString()
        searchProduct(key)
      }
      // del_iv is only made visible after a rule is picked from the multi-rule list, so this
      // returns to that list. caseItem stays set, so writing "0" makes the qty watcher recompute
      // qty2 from zero.
      R.id.del_iv->{
        showPanel(true)
        requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText("0")
        requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
        requireView().findViewById<AppCompatEditText>(R.id.qty1_et).isEnabled = false
      }
      // Case mode checks the computed case count qty2, and unpack checks the typed case count
      // qty1. Example with a rule quantity of 12 in case mode: typing 36 gives qty2 3 and opens
      // the dialog, while typing 30 gives 2.5 and shows the warning.
      R.id.ok_btn->{
        if (caseMode) {
          if (DecimalFormatUtil.isIntegerValue(DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text.toString()))) {
            showConfirmDialog()
          } else {
            showToast(getString(R.string.case_product_warn))
          }
        } else {
          if (DecimalFormatUtil.isIntegerValue(DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).text.toString()))) {
            showConfirmDialog()
          } else {
            showToast(getString(R.string.unpack_product_warn))
          }
        }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return LayoutInflater.from(activity).inflate(R.layout.dialog_case_product, container, false)
  }

  /**
   * Showing the fragment again empties the barcode field, so the last scanned code is not left in
   * the box.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) clearInput()
  }

  /**
   * Otto subscriber that ignores any response whose tag was never registered through
   * addHandlerTag, which onResult does for each pack or unpack request. A success posts a
   * LoadingEvent with status 1 and a success message. Failures either post status 2 with the
   * server message or, on a network error, close the loading dialog and show the network warning.
   */
  @Subscribe
  fun onHttpResponse(resp: ApiRespondData<*>) {
    val tag = resp.tag
    if (!handlerTags.contains(tag)) return

    if (resp.isSuccess) {
      // These tags are built exactly as in onResult: the fragment's own tag followed by caseTag or
      // unpackTag. The contains(caseTag) check then chooses the pack or unpack success text.
      if (tag == "${this.tag}$caseTag" || tag == "${this.tag}$unpackTag") {
        val event = LoadingEvent()
        event.tag = tag
        event.status = 1
        event.msg = if (tag.contains(caseTag)) {
          ResourceUtil.getStringRes(R.string.case_product_success)
        } else {
          ResourceUtil.getStringRes(R.string.unpack_product_success)
        }
        BusProvider.getInstance().post(event)
      }
    } else {
      // A failed stock query only has to clear the loading message. A server-side error becomes a
      // toast, and a transport error opens the network dialog.
      if (tag == "${this.tag}queryStockByProductUids") {
        hideLoading()
        if(resp.volleyError == null) {
          showToast(resp.allErrorMessage)
        } else {
          // The network dialog is shown only while the fragment is resumed.
          if (resumed) NetWarningDialogFragment.newInstance().showInFragment(this)
        }
      } else {
      // A server-side failure of pack or unpack is handed to the loading dialog as status 2 with
      // the error text, instead of being shown here.
      if (resp.volleyError == null) {
        val event = LoadingEvent()
        event.tag = tag
        event.status = 2
        event.type = 0
        event.msg = resp.allErrorMessage
        BusProvider.getInstance().post(event)
      } else {
        // On a network error the dialog is dismissed directly, allowing state loss, because no
        // LoadingEvent is posted in this branch.
        loadingDialog?.dismissAllowingStateLoss()
        if (resumed) NetWarningDialogFragment.newInstance().showInFragment(this)
      }
      }
    }
  }

  /**
   * The loading dialog's callback for this fragment's pack or unpack tag returns the screen to its
   * initial state once callBackCode is 1. Events with any other tag or code are ignored.
   */
  @Subscribe
  fun onLoadingEvent(event: LoadingEvent) {
    if ((event.tag == "${this.tag}$caseTag" || event.tag == "${this.tag}$unpackTag") && event.callBackCode == 1) {
      resetPanels()
      caseItem = null
    }
  }

  // region 字段
  private var caseMode: Boolean = false
  /**
   * Set from the scanned barcode in unpack mode and from the chosen rule's caseProductUid in case
   * mode.
   */
  private var caseProduct: SdkProduct? = null          // 整箱商品
  /**
   * A non-null value means the quantity panel is active; the qty watcher and refreshLabelsPosted
   * both do nothing while it is null.
   */
  private var caseItem: SdkCaseProductItemForRetail? = null     // 转化规则
  /**
   * Set from the scanned barcode in case mode and from the rule's caseItemProductUid in unpack
   * mode.
   */
  private var caseProductItem: SdkProduct? = null      // 小商品/拆箱商品

  /**
   * Created in onResult with the request tag, and dismissed here only on a pack or unpack network
   * error.
   */
  private var loadingDialog: LoadingDialog? = null
  // 是否有查看库存的权限
  private val stockVisible = RamStatic.hasCashierAuth(1369619075620456481L)
  /**
   * Side effect: attaches the looked-up unit to product.sdkProductUnit, and showConfirmDialog
   * later reads the unit name from there. The amount is masked as "***" without stock permission.
   * The result is the stock label, ": ", the formatted stock and then the unit name with no space;
   * an unknown unit leaves the name empty.
   */
  private fun buildStockText(product: SdkProduct, unitUid: Long): String {
    val unit = ProductUnitDao.getInstance().queryByUid(unitUid)
    val sdkUnit = SdkProductUnit().apply { syncProductUnit = unit }
    product.sdkProductUnit = sdkUnit
    val amount = if (stockVisible) DecimalFormatUtil.formatDefault(product.stock) else "***"
    return getString(R.string.stock) + ": " + amount + (unit?.name ?: "")
  }
  /**
   * Appended to the fragment tag to form the request tag, so replies to this screen can be told
   * from others on the shared bus.
   */
  private val unpackTag = "tag_unpack"
  private val caseTag = "tag_case"
  // endregion

  // region 生命周期
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The bus is registered before anything can send a request, so replies reach onHttpResponse.
    super.onViewCreated(view, savedInstanceState)
    registerBus()
    requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
    requireView().findViewById<LinearLayout>(R.id.unpack_product_ll).setOnClickListener(this)
    requireView().findViewById<LinearLayout>(R.id.case_product_ll).setOnClickListener(this)
    requireView().findViewById<ImageButton>(R.id.clear_ib).setOnClickListener(this)
    requireView().findViewById<AppCompatTextView>(R.id.search_tv).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.del_iv).setOnClickListener(this)
    requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
    // Runs the unpack branch of onClick through the normal click path, which sets the initial
    // mode, tab state, description and hint.
    requireView().findViewById<LinearLayout>(R.id.unpack_product_ll).performClick() //初始化 拆箱模式
    initInputListeners()
    initAttrList()
    clearInput()
    // The qty watcher is added last, so the initial setup does not trigger conversions.
    initQtyWatcher()
    // With this setting the case tab and its divider are hidden, leaving only unpack mode.
    if (AppConfig.enableCustomerPhone) {
      requireView().findViewById<LinearLayout>(R.id.case_product_ll).visibility = View.GONE
      requireView().findViewById<View>(R.id.dv2).visibility = View.GONE
    }
  }

  /**
   * Entering the fragment again clears the barcode input, the same as onHiddenChanged.
   */
  override fun resumeCurrentFragment() {
    super.resumeCurrentFragment()
    clearInput()
  }
  // endregion

  // region 搜索/选择
  private fun searchProduct(key: String) {
    // Every path starts from a product found by barcode; if none is found, a toast is shown and
    // nothing cached changes.
    val product = ProductDao.getInstance().getByBarcode(key)
    if (product == null) {
      showToast(getString(R.string.product_not_found))
      return
    }
    // 先查是否为 整箱商品/拆箱商品
    if (caseMode) {
      // 查拆箱商品
      val results = CaseProductItemForRetailDao.getInstance().queryItems(
        "caseItemProductUid=?", arrayOf(product.uid.toString()))
      // No rule lists this product as an item, so it cannot be packed into any case.
      if (results.isEmpty()) {
        showToast(getString(R.string.has_not_corresponding_case_product))
      } else {
        // 校验ok
        caseProductItem = product
        // Without attribute5 the fun1 row is hidden and fun2 shows the name. Otherwise fun1 shows
        // the name and fun2 shows the specification from attribute6. Either way fun3 shows the
        // item's stock in the first rule's item unit.
        if(product.attribute5.isNullOrEmpty()) {
          requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).visibility = View.GONE
          requireView().findViewById<View>(R.id.fun1_dv).visibility = View.GONE
          requireView().findViewById<AppCompatTextView>(R.id.fun2_tv).text = productNameText(product.name)

          requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(product, results[0].caseItemProductUnitUid)
        } else {
          requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).visibility = View.VISIBLE
          requireView().findViewById<View>(R.id.fun1_dv).visibility = View.VISIBLE
          requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).text = productNameText(product.name)

          requireView().findViewById<AppCompatTextView>(R.id.fun2_tv).text = specText(product.attribute6)
          requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(product, results[0].caseItemProductUnitUid)
        }
        // Several cases can hold this item. qty1 is locked at 0 and the rule grid is shown, and
        // stock is fetched only after a rule is picked.
        if (results.size > 1) {
          requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText("0")
          requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
          requireView().findViewById<AppCompatEditText>(R.id.qty1_et).isEnabled = false

          showPanel(true)
          // 多规则时仅展示规则列表，等待用户选择后再计算单位/库存
          requireView().findViewById<RecyclerView>(R.id.attr_rv).let {
            // A new adapter is built for each search; each cell shows the case product's
            // attribute6 as read in ViewHolder.bindData.
            val adapter = AttrAdapter(results, it)
            it.adapter = adapter
            adapter.setOnItemClickListener { position: Int ->
              // 选择条目时回填单位、缓存规则、切到数量输入面板
              caseItem = results[position]
              // findEnabledByUid gives null when the rule's case product is missing or disabled.
              // In that case the selection is abandoned and the panels are reset.
              caseProduct = ProductDao.getInstance().findEnabledByUid(caseItem!!.caseProductUid)
              if (caseProduct == null) {
                showToast(getString(R.string.case_product_fail_warn))
                resetPanels()
                caseItem = null
                return@setOnItemClickListener
              } else {
                showPanel(false)
                // Must come after showPanel(false), which always hides del_iv.
                requireView().findViewById<ImageView>(R.id.del_iv).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fun4_tv).text = productNameText(caseProduct!!.name)

                requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProduct!!, caseItem!!.caseProductUnitUid)

                requireView().findViewById<AppCompatEditText>(R.id.qty1_et).isEnabled = true
                // qty1 is prefilled with the rule's item quantity, so one full case is proposed.
                // caseItem is already set, so the watcher computes qty2 = q / q = 1. Example: a
                // rule of 12 gives qty1 "12" and qty2 "1".
                requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText(DecimalFormatUtil.formatDefault(caseItem!!.caseItemProductQuantity))
                requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
                requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text = "1"
              }
              // 规则确定选择后，再请求大小单位库存
              fetchNewStock(caseProduct!!, caseProductItem!!)
            }
          }
        } else {
          // 一条规则直接进入数量输入面板
          caseItem = results[0]
          // Single rule: same checks as the list-click handler, without del_iv, since there is no
          // list to go back to.
          caseProduct = ProductDao.getInstance().findEnabledByUid(caseItem!!.caseProductUid)
          if (caseProduct == null) {
            showToast(getString(R.string.case_product_fail_warn))
            resetPanels()
            caseItem = null
            // Returning here skips fetchNewStock, whose !! arguments need both products.
            return
          } else {
            showPanel(false)
            requireView().findViewById<AppCompatTextView>(R.id.fun4_tv).text = productNameText(caseProduct!!.name)

            requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProduct!!, caseItem!!.caseProductUnitUid)

            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).isEnabled = true
            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText(DecimalFormatUtil.formatDefault(caseItem!!.caseItemProductQuantity))
            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
            requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text = "1"
          }
          // 单规则选中后补刷大小单位库存
          fetchNewStock(caseProduct!!, caseProductItem!!)
        }
      }
    } else {
      // 查整箱商品
      val results = CaseProductItemForRetailDao.getInstance().queryItems(
        "caseProductUid=?", arrayOf(product.uid.toString()))
      // Unpack mode: rules where the scanned product is the case. Only the first rule is used,
      // even when there are several.
      if (results.isEmpty()) {
        showToast(getString(R.string.is_not_case_product))
      } else {
        // 校验ok
        caseItem = results[0] //规则
        caseProduct = product //整箱
        // Unpack never shows a rule list, so there is nothing for del_iv to return to.
        requireView().findViewById<ImageView>(R.id.del_iv).visibility = View.GONE
        showPanel(false)
        // unpack 模式下缓存规则对应的小商品/拆箱商品
        caseProductItem = ProductDao.getInstance().findEnabledByUid(caseItem!!.caseItemProductUid)
        // The rule's item product is missing or disabled, so unpacking cannot proceed; the screen
        // resets and the rule is dropped.
        if (caseProductItem == null) {
          showToast(getString(R.string.unpack_product_fail_warn))
          resetPanels()
          caseItem = null
        } else {
          if(product.attribute5.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).visibility = View.GONE
            requireView().findViewById<View>(R.id.fun1_dv).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.fun2_tv).text = productNameText(product.name)

            // unpack 搜索条同样展示整箱库存
            requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(product, caseItem!!.caseProductUnitUid)

            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText("1")
            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
            // 展示拆箱后的小商品面板（名称/单位库存）
            requireView().findViewById<AppCompatTextView>(R.id.fun4_tv).text = productNameText(caseProductItem!!.name)

            requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProductItem!!, caseItem!!.caseItemProductUnitUid)

            requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text = DecimalFormatUtil.formatDefault(caseItem!!.caseItemProductQuantity)
            // Both labels were drawn from local stock, and this refreshes them from the server for
            // both products.
            fetchNewStock(caseProduct!!, caseProductItem!!)
          } else {
            requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fun1_dv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fun1_tv).text = productNameText(product.name)

            requireView().findViewById<AppCompatTextView>(R.id.fun2_tv).text = specText(product.attribute6)

            // unpack 搜索条同样展示整箱库存
            requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(product, caseItem!!.caseProductUnitUid)

            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setText("1")
            requireView().findViewById<AppCompatEditText>(R.id.qty1_et).setSelection(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).length())
            // 展示拆箱后的小商品面板（名称/单位库存）
            requireView().findViewById<AppCompatTextView>(R.id.fun4_tv).text = productNameText(caseProductItem!!.name)

            requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProductItem!!, caseItem!!.caseItemProductUnitUid)

            requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text = DecimalFormatUtil.formatDefault(caseItem!!.caseItemProductQuantity)
            fetchNewStock(caseProduct!!, caseProductItem!!)
          }
        }
      }
    }
  }
  // endregion

  // region UI 逻辑

  private fun initInputListeners() {
    // Keeps the caret at the end and ties the clear button and search action to whether the field
    // has text.
    requireView().findViewById<EditText>(R.id.input_et).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /*Do nothing*/
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        /*Do nothing*/
      }

      override fun afterTextChanged(s: Editable?) {
        if (requireView().findViewById<EditText>(R.id.input_et).length()>0) {
          requireView().findViewById<EditText>(R.id.input_et).setSelection(requireView().findViewById<EditText>(R.id.input_et).length())
          requireView().findViewById<ImageButton>(R.id.clear_ib).visibility = View.VISIBLE
          requireView().findViewById<AppCompatTextView>(R.id.search_tv).isEnabled = true
        } else {
          requireView().findViewById<ImageButton>(R.id.clear_ib).visibility = View.GONE
          requireView().findViewById<AppCompatTextView>(R.id.search_tv).isEnabled = false
        }
      }
    })

    // Enter, numpad Enter and D-pad center each search on key down. Returning false leaves the key
    // event unconsumed, so the key-up and default handling still run.
    requireView().findViewById<EditText>(R.id.input_et).setOnKeyListener { _, i, event ->
      when (i) {
        KeyEvent.KEYCODE_NUMPAD_ENTER,
        KeyEvent.KEYCODE_ENTER,
        KeyEvent.KEYCODE_DPAD_CENTER -> {
          if (event.action == KeyEvent.ACTION_DOWN) {
            requireView().findViewById<EditText>(R.id.input_et).requestFocus()
            searchProduct(requireView().findViewById<EditText>(R.id.input_et).text.toString())
          }
        }
      }
      false
    }
  }

  private fun initAttrList() {
    requireView().findViewById<RecyclerView>(R.id.attr_rv).let {
      // The rule list is a three-column grid.
      val glm = GridLayoutManager(activity, 3)
      it.layoutManager = glm
    }
  }

  /**
   * Setting "" fires the input watcher, which hides clear_ib and disables search_tv.
   */
  private fun clearInput() {
    requireView().findViewById<EditText>(R.id.input_et).setText("")
    requireView().findViewById<EditText>(R.id.input_et).requestFocus()
    requireView().findViewById<EditText>(R.id.input_et).setSelection(0)
    requireView().findViewById<EditText>(R.id.input_et).requestFocus()
  }

  /**
   * showAttr true shows the rule list and hides the quantity panel and OK button. false shows the
   * quantity panel and labels OK by mode. Both cases hide desc_tv and del_iv, so callers must
   * re-show del_iv afterwards.
   */
  private fun showPanel(showAttr: Boolean) {

    requireView().findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.GONE

    requireView().findViewById<ImageView>(R.id.del_iv).visibility = View.GONE
    requireView().findViewById<LinearLayout>(R.id.fun1_ll).visibility = View.VISIBLE
    requireView().findViewById<ImageView>(R.id.down_arrow_iv).visibility = View.VISIBLE
    if (showAttr) {
      requireView().findViewById<RelativeLayout>(R.id.fun2_rl).visibility = View.GONE
      requireView().findViewById<Button>(R.id.ok_btn).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.desc2_tv).visibility = View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.attr_rv).visibility = View.VISIBLE
    } else {
      requireView().findViewById<TextView>(R.id.desc2_tv).visibility = View.GONE
      requireView().findViewById<RecyclerView>(R.id.attr_rv).visibility = View.GONE
      requireView().findViewById<RelativeLayout>(R.id.fun2_rl).visibility = View.VISIBLE
      requireView().findViewById<Button>(R.id.ok_btn).visibility = View.VISIBLE
      if (caseMode) {
        requireView().findViewById<Button>(R.id.ok_btn).text = getString(R.string.case_product)
      } else {
        requireView().findViewById<Button>(R.id.ok_btn).text = getString(R.string.unpack_product)
      }
    }
  }

  /**
   * Returns to the state where only the description is visible. Field text and the cached products
   * are not cleared.
   */
  private fun resetPanels() {
    requireView().findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.VISIBLE

    requireView().findViewById<LinearLayout>(R.id.fun1_ll).visibility = View.GONE
    requireView().findViewById<RelativeLayout>(R.id.fun2_rl).visibility = View.GONE

    requireView().findViewById<ImageView>(R.id.down_arrow_iv).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.desc2_tv).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.attr_rv).visibility = View.GONE
    requireView().findViewById<Button>(R.id.ok_btn).visibility = View.GONE
  }

  /**
   * Fills case_unpack_desc with the current action and its counterpart, then colours the action
   * word with the theme's mainColor.
   */
  private fun updateDescText() {
    val leftText: String
    val rightText: String
    if (caseMode) {
      leftText = getString(R.string.case_product)
      rightText = getString(R.string.small_product)
    } else {
      leftText = getString(R.string.unpack_product)
      rightText = getString(R.string.large_product)
    }
    val descText = getString(R.string.case_unpack_desc, leftText, rightText)
    val content = SpannableString(descText)
    // The span covers the first occurrence of leftText; this assumes the formatted text contains
    // it.
    val startCaseProduct = descText.indexOf(leftText)
    content.setSpan(
      ForegroundColorSpan(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor)),
      startCaseProduct,
      startCaseProduct + leftText.length,
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    requireView().findViewById<AppCompatTextView>(R.id.desc_tv).text = content
  }
  /**
   * Converts qty1 into qty2 on every edit, but only once a rule is in caseItem. Unparsable input
   * counts as zero.
   */
  private fun initQtyWatcher() {
    requireView().findViewById<AppCompatEditText>(R.id.qty1_et).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /*Do nothing*/
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        /*Do nothing*/
      }

      override fun afterTextChanged(s: Editable?) {
        if (caseItem != null) {
          // Examples with q = 12: in case mode, 36 items become 3 cases; in unpack mode, 2 cases
          // become 24 items.
          val value = DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).text.toString())
          if (caseMode) {
            // 打包小商品数量 / 系数 = 打包箱数
            requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text =
              DecimalFormatUtil.formatDefault(
                DecimalFormatUtil.divideScaled(value, caseItem!!.caseItemProductQuantity))
          } else {
            // 拆箱箱数 × 系数 = 小商品拆箱数量
            requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text =
              DecimalFormatUtil.formatDefault(caseItem!!.caseItemProductQuantity.multiply(value))
          }
        }
      }
    })
  }

  /**
   * Builds a two-line summary: the action, qty1, the source unit and [source name], then the gain
   * line with qty2, the target unit and [target name]. The unit names come from the sdkProductUnit
   * attached by buildStockText. Of the listener callbacks, only onResult acts.
   */
  private fun showConfirmDialog() {
    val text = StringBuilder()
    if (caseMode) {
      text.append(getString(R.string.case_product)).append(" ").append(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).text.toString()).append(" ")
      // In case mode the source is the item product and the target is the case product.
      val unitName = caseProductItem!!.sdkProductUnit.syncProductUnit?.name
      if (unitName != null) text.append(caseProductItem!!.sdkProductUnit.syncProductUnit.name).append(" ")
      text.append("【").append(caseProductItem!!.name).append("】").append("\n")
      text.append(getString(R.string.gain)).append(" ").append(requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text.toString()).append(" ")
      val caseUnitName = caseProduct!!.sdkProductUnit.syncProductUnit?.name
      if (caseUnitName != null) text.append(caseProduct!!.sdkProductUnit.syncProductUnit.name).append(" ")
      text.append("【").append(caseProduct!!.name).append("】").append("\n")
    } else {
      // In unpack mode the source is the case product and the target is the item product.
      text.append(getString(R.string.unpack_product)).append(" ").append(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).text.toString()).append(" ")
      val unitName = caseProduct!!.sdkProductUnit.syncProductUnit?.name
      if (unitName != null) text.append(caseProduct!!.sdkProductUnit.syncProductUnit.name).append(" ")
      text.append("【").append(caseProduct!!.name).append("】").append("\n")
      text.append(getString(R.string.gain)).append(" ").append(requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text.toString()).append(" ")
      val smallUnitName = caseProductItem!!.sdkProductUnit.syncProductUnit?.name
      if (smallUnitName != null) text.append(caseProductItem!!.sdkProductUnit.syncProductUnit.name).append(" ")
      text.append("【").append(caseProductItem!!.name).append("】").append("\n")
    }
    val simpleWarningFragment = SimpleWarningDialogFragment.withMessage(text.toString())
    simpleWarningFragment.setSingleButtonMode(false)
    simpleWarningFragment.setListener(object : BaseDialogFragment.DialogListener {
      override fun onCancelled() {
        /*Do nothing*/
      }

      override fun onConfirmed() {
        /*Do nothing*/
      }

      // Both modes send caseProduct's uid. Case mode sends the case count from qty2, and unpack
      // sends the typed case count from qty1.
      override fun onResult(data: Intent?) {
        val tag: String
        val loadingTip: String
        if (caseMode) {
          tag = "${this@PopCaseProductFragment.tag}${this@PopCaseProductFragment.caseTag}"
          CaseUnpackApi.enqueuePackProduct(
            caseProduct!!.uid,
            DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatTextView>(R.id.qty2_tv).text.toString()),
            tag
          )
          loadingTip = getString(R.string.case_product_ing)
        } else {
          tag = "${this@PopCaseProductFragment.tag}${this@PopCaseProductFragment.unpackTag}"
          CaseUnpackApi.enqueueManualUnpack(
            caseProduct!!.uid,
            DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatEditText>(R.id.qty1_et).text.toString()),
            tag
          )
          loadingTip = getString(R.string.unpack_product_ing)
        }
        // Registering the tag lets onHttpResponse accept the reply. The loading dialog carries the
        // same tag, which the LoadingEvents from onHttpResponse also use.
        addHandlerTag(tag)
        loadingDialog = LoadingDialog.newWithTagMessage(tag, loadingTip)
        loadingDialog!!.showInFragment(this@PopCaseProductFragment)
      }
    })
    simpleWarningFragment.showInFragment(this)
  }

  /**
   * Uses a single view type and delegates binding to ViewHolder, ignoring holders of any other
   * class.
   */
  inner class AttrAdapter(datas: List<SdkCaseProductItemForRetail>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SdkCaseProductItemForRetail>(datas, recyclerView) {
    private val items = datas
    override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
      if (holder !is ViewHolder)
        return
      val item = items[position]
      holder.bindData(item)
    }

    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
      val itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_attr_for_case, parent, false)
      return ViewHolder(itemView)
    }

    override fun getViewType(position: Int): Int {
      return 1
    }
  }

  /**
   * Prefixes the product-name label to the given name.
   */
  private fun productNameText(name: String): String{
    return "${getString(R.string.product_name)}: $name"
  }

  /**
   * Prefixes the specification label to the given attribute text.
   */
  private fun specText(attr: String): String{
    return "${getString(R.string.specification)}: $attr"
  }

  /**
   * Each rule cell looks up its case product and shows its attribute6. The cell stays blank if
   * that product is not enabled.
   */
  inner class ViewHolder : RecyclerView.ViewHolder {
    constructor(view: View): super(view)
    fun bindData(data: SdkCaseProductItemForRetail){
      val product = ProductDao.getInstance().findEnabledByUid(data.caseProductUid)
      itemView.findViewById<TextView>(R.id.attr_tv).text = product?.attribute6
    }
  }
  // endregion

  private fun fetchNewStock(caseProduct: SdkProduct, caseProductItem: SdkProduct) {
    // Requests stock for both products, case first. An error message hides the loading and shows a
    // toast; otherwise the list goes to handleStockResult.
    showLoadingMessage(getString(R.string.get_new_stock))

    val productUids = ArrayList<Long>()
    productUids.add(caseProduct.uid)
    productUids.add(caseProductItem.uid)
    StockTakingSync.queryStockInBatches(productUids) { res, errorMsg ->
      when {
        errorMsg != null -> {
          hideLoading()
          showToast(errorMsg)
        }
        else -> handleStockResult(res)
      }
    }
  }

  /**
   * Writes each returned stock into ProductDao, then reloads the cached caseProduct and
   * caseProductItem fields, not the fetchNewStock arguments. A null or empty list only hides the
   * loading, and the labels keep their local stock.
   */
  private fun handleStockResult(productStocks: List<ProductStock>?) {
    hideLoading()
    if (!productStocks.isNullOrEmpty()) {
      for (ps: ProductStock in productStocks) {
        ProductDao.getInstance().updateStock(ps.productUid, ps.stock)
      }
      ProductDao.getInstance().refreshStockSdk(caseProduct)
      ProductDao.getInstance().refreshStockSdk(caseProductItem)
      refreshLabelsPosted()
    }
  }

  /**
   * Posted to fun3_tv so the labels are redrawn on the UI thread. It does nothing if the rule was
   * cleared in the meantime. In case mode fun3 shows the item and fun5 the case, and unpack
   * reverses this, matching the layout from searchProduct.
   */
  private fun refreshLabelsPosted() {
    requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).post {
      if (caseItem == null) return@post
      if (caseMode) {
        requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(caseProductItem!!, caseItem!!.caseItemProductUnitUid)

        requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProduct!!, caseItem!!.caseProductUnitUid)

      } else {
      requireView().findViewById<AppCompatTextView>(R.id.fun3_tv).text = buildStockText(caseProduct!!, caseItem!!.caseProductUnitUid)

        requireView().findViewById<AppCompatTextView>(R.id.fun5_tv).text = buildStockText(caseProductItem!!, caseItem!!.caseItemProductUnitUid)

      }
    }

  }
}
