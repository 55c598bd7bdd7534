/*
 * Runs a screen for building and committing a flow-in list. Products found from typed, scanned or
 * bus-delivered keywords are added to the shared list RamStatic.sellingMrg.funProducts, edited row
 * by row, and then sent to the server. Every total and adapter row reads that one shared list, so
 * each change to it is followed by notifyDataSetChanged and updateInfoText. A commit goes from the
 * next button through the SN check, the advance fragment and the confirm fragment to the request,
 * and onCommitResult posts the result on the bus and prints. onCreate switches sellingMrg.mode to
 * 9, and onPause or onDestroy puts the saved mode back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.selling.SellingManager
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.PrintConfig
import app.config.RamStatic
import sdk.LabelTemplateDao
import app.db.ProductCommonAttributeStore
import app.db.ProductDao
import app.db.ProductPriceTable
import app.db.SupplierRangeDao
import settings.AppSettings as AppSettings2
import app.product.ProductSupplierRangeRequests
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter
import cn.valririo.www.hardware.printer.oject.MelveRelReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.flow.FlowInModelHeader
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopLabelTemplateSelectDialog
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowInSettingFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil as DateTimeUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductSearcher
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductSupplierRange
import cn.valririo.www.vo.SdkProductSupplierRangeSearch
import cn.valririo.www.vo.SdkSupplier
import flowin.addPluToFlowIn
import flowin.createMelveRelInRequest
import flowin.createSupplierListRequest
import flowin.fillEnableSn
import flowin.findProductNeedingSn
import flowin.getPrintTypeNone
import flowin.getPrintTypeProductList
import flowin.getPrintTypeUnified
import flowin.printProductLabels
import flowin.setProductAt
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import app.ui.ResourceUtil
import java.math.BigDecimal

class RetailFlowInActivity : BaseActivity(), View.OnClickListener {

    /**
     * Suffix joined to requestTagPrefix to form the supplier-list request tag, used both by the
     * first load and by the row supplier picker.
     */
    private val supplierRequestTag = "getSupplier"
    /**
     * Suffix of the commit request tag; onLoadingEvent clears the list only for tags that contain
     * it.
     */
    private val flowInTag = "flow-in"
    /**
     * Created anew for each confirmed commit; the request error listener dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Label print mode applied after a successful commit: one of getPrintTypeNone,
     * getPrintTypeProductList or getPrintTypeUnified, starting at none.
     */
    private var printMode = getPrintTypeNone()
    /**
     * Copies per label in unified mode; only the OK button of the print popup changes it.
     */
    private var printCount = 1
    /**
     * Evaluated once when the activity is constructed, so a later change to the cashier's rights
     * is not seen here; when false, totals and row prices show asterisks.
     */
    private val showAmount = RamStatic.hasCashierAuth(1376879633495704861L)
    /**
     * The value sellingMrg.mode had before onCreate set it to 9; onPause or onDestroy writes it
     * back.
     */
    private var savedSellingMode = 0

    /**
     * Read from the "cashier" intent extra in onCreate and handed to PopupFlowInAdvanceFragment.
     */
    private var cashier: SdkCashier? = null
    private lateinit var productDao: ProductDao
    /**
     * Choices offered by the unified print count selector, filled in onCreate with "1" to "5".
     */
    private lateinit var unifyPrintCntArr: Array<String>

    /**
     * Must be assigned before updateHeaderVisibility runs, because that method calls into the
     * adapter; initViews creates it first for this reason.
     */
    lateinit var flowInProductAdapter: FlowInProductAdapter

    /**
     * Routes every click to onClick, then paints the scan mode, the print setting and the totals.
     * It creates the adapter before updateHeaderVisibility and before the list is attached.
     */
    private fun initViews() {
        setupInputListeners()
        findViewById<AppCompatTextView>(R.id.back_tv)!!.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.camera_iv)!!.setOnClickListener(this)
        findViewById<ImageButton>(R.id.search_ib)!!.setOnClickListener(this)
        findViewById<ImageButton>(R.id.clear_ib)!!.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.action_1_tv)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scan_mode_ll)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.print_ll)!!.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.clear_btn)!!.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.next_btn)!!.setOnClickListener(this)

        // Sets the search hint on input_et at text size 16 through ResourceUtil.
        ResourceUtil.setHintWithSize(
            findViewById<DispatchKeyEventEditText>(R.id.input_et),
            getString(R.string.product_search_hint),
            16
        )

        updateScanModeView()
        updatePrintSetText()
        updateInfoText()

        flowInProductAdapter = FlowInProductAdapter()
        updateHeaderVisibility()

        findViewById<ListView>(R.id.product_lv)!!.adapter = flowInProductAdapter
        // Making the list unfocusable leaves focus with input_et, where resetInput keeps putting
        // it.
        findViewById<ListView>(R.id.product_lv)!!.isFocusable = false
    }

    /**
     * Keeps the cursor at the end of the input, shows the clear button only while there is text,
     * and turns an Enter key press into a product search.
     */
    private fun setupInputListeners() {
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                // Runs after every edit, including the setText("") calls in resetInput, so
                // clearing the field also hides clear_ib.
                override fun afterTextChanged(s: Editable?) {
                    val editText = findViewById<DispatchKeyEventEditText>(R.id.input_et)!!
                    if (editText.length() > 0) {
                        editText.setSelection(editText.length())
                    }
                    findViewById<ImageButton>(R.id.clear_ib)!!.visibility =
                        if (editText.length() > 0) View.VISIBLE else View.GONE
                }
            }
        )

        // Acts only on the first ACTION_DOWN of Enter (repeatCount 0), so a held key or the
        // matching ACTION_UP does not search again. It returns true to consume those events and
        // false for everything else, including actions that come with a null event.
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.setOnEditorActionListener { _, _, event ->
            if (event != null && event.repeatCount == 0 && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN
            ) {
                val input = findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.text.toString()
                if (input.isNotEmpty()) {
                    // The field is emptied before searching, so it is blank even when no product
                    // is found.
                    findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.setText("")
                    // Only a successful add refreshes the rows, the input and the totals; on the
                    // not-found path the dialog resets the input instead.
                    if (searchByKeyword(RamStatic.selectPayCode(0), input)) {
                        flowInProductAdapter.notifyDataSetChanged()
                        resetInput()
                        updateInfoText()
                    }
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Normalizes the keyword with StringUtil2, searches with ProductSearcher using 9 and
     * searchType, and adds only the first match through addPluToFlowIn. The return value is
     * whatever the callback stored from addPluToFlowIn; with no match the not-found dialog is
     * shown and found stays false.
     */
    private fun searchByKeyword(searchType: Int, rawInput: String): Boolean {
        var found = false
        val fixedInput = StringUtil2.normalize(rawInput)
        ProductSearcher.search(fixedInput, 9, searchType) { products ->
            if (!products.isNullOrEmpty()) {
                // When several products match, only index 0 is added and the rest are ignored.
                found = this@RetailFlowInActivity.addPluToFlowIn(
                    baseActivity,
                    products[0]
                )
            } else {
                showProductNotFound()
            }
        }
        return found
    }

    /**
     * Empties input_et and gives it focus with the cursor at 0. It is called after each list
     * change and on resume, so the next scan or typed code lands in the field.
     */
    private fun resetInput() {
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.setText("")
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.requestFocus()
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.setSelection(0)
        findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.requestFocus()
    }

    /**
     * Handles only bus events whose tag is in respondTags. Of those, only events whose tag
     * contains flowInTag and whose callBackCode is 1 clear the list.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        if (respondTags.contains(tag)) {
            val callBackCode = event.callBackCode
            // Uses contains rather than equals because the commit tag is requestTagPrefix +
            // flowInTag.
            if (tag.contains(flowInTag) && callBackCode == 1) {
                clearProducts()
            }
        }
    }

    /**
     * Applies the configured header visibility to the column titles above the list, using the same
     * rules that each row uses.
     */
    private fun updateHeaderVisibility() {
        flowInProductAdapter.bindHeaderVisibility(
            findViewById<AppCompatTextView>(R.id.goods_number_tv)!!,
            findViewById<AppCompatTextView>(R.id.sn_tv)!!,
            findViewById<AppCompatTextView>(R.id.supplier_tv)!!,
            findViewById<AppCompatTextView>(R.id.ctg_tv)!!,
            findViewById<AppCompatTextView>(R.id.subtotal_tv)!!,
            findViewById<AppCompatTextView>(R.id.unit_tv)!!,
            findViewById<AppCompatTextView>(R.id.last_flow_in_price_tv)!!
        )
    }

    /**
     * Shows the current print mode on print_set_tv. In unified mode the text includes printCount;
     * for example, 3 copies fills label_print_num_show with 3. Any other printMode value leaves
     * the text unchanged.
     */
    private fun updatePrintSetText() {
        when (printMode) {
            getPrintTypeNone() ->
                findViewById<TextView>(R.id.print_set_tv)!!.setText(R.string.label_not_print)
            getPrintTypeProductList() ->
                findViewById<TextView>(R.id.print_set_tv)!!.setText(R.string.label_print_flow_in_num)
            getPrintTypeUnified() -> findViewById<TextView>(R.id.print_set_tv)!!.text = getString(
                R.string.label_print_num_show,
                printCount
            )
        }
    }

    /**
     * scanMode 1 shows the auto-add icon and text; every other value shows manual.
     */
    private fun updateScanModeView() {
        if (AppSettings.scanMode == 1) {
            findViewById<AppCompatImageView>(R.id.scan_mode_iv)!!.setImageResource(R.drawable.ic_add_one_f24)
            findViewById<TextView>(R.id.scan_mode_tv)!!.text = getString(R.string.scan_mode_auto_add)
        } else {
            findViewById<AppCompatImageView>(R.id.scan_mode_iv)!!.setImageResource(R.drawable.ic_keyboard_s_f24)
            findViewById<TextView>(R.id.scan_mode_tv)!!.text = getString(R.string.scan_mode_manual)
        }
    }

    /**
     * Builds a popup for choosing the label print mode and the copy count. The mode rows change
     * printMode at once, even if the popup is then closed without OK. The copy count is held in
     * draftCount and copied to printCount only by OK. A null anchor shows nothing.
     */
    private fun showPrintSettingPopup(anchor: View?) {
        if (anchor == null) return
        val contentView = layoutInflater.inflate(R.layout.pop_label_print_setting, null)
        val popupWindow = CartPopupWindow(
            contentView,
            getDimenPx(R.dimen.simple_dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Print count chosen in the popup, applied only when confirmed
        var draftCount = printCount

        val clickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.label_print_by_flow_quantity_ll -> {
                    // Each mode row does nothing when it is already selected; otherwise it sets
                    // printMode and activates only its own row, so exactly one row looks selected.
                    if (printMode != getPrintTypeProductList()) {
                        printMode = getPrintTypeProductList()
                        contentView.findViewById<LinearLayout>(R.id.not_print_ll)!!.isActivated = false
                        contentView.findViewById<LinearLayout>(R.id.label_print_by_flow_quantity_ll)!!.isActivated = true
                        contentView.findViewById<LinearLayout>(R.id.unify_print_ll)!!.isActivated = false
                    }
                }

                R.id.not_print_ll -> {
                    if (printMode != getPrintTypeNone()) {
                        printMode = getPrintTypeNone()
                        contentView.findViewById<LinearLayout>(R.id.not_print_ll)!!.isActivated = true
                        contentView.findViewById<LinearLayout>(R.id.label_print_by_flow_quantity_ll)!!.isActivated = false
                        contentView.findViewById<LinearLayout>(R.id.unify_print_ll)!!.isActivated = false
                    }
                }

                R.id.ok_btn -> {
                    // print_set_tv is refreshed only here, so a mode picked above shows on the
                    // screen only once OK is pressed.
                    printCount = draftCount
                    updatePrintSetText()
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                }

                R.id.print_cnt_tv -> {
                    // Offers the values of unifyPrintCntArr with the draft count preselected. The
                    // chosen string is parsed with toInt, which works because every offered value
                    // is a plain integer, and only draftCount and the popup text change.
                    val selector = PopValueSelector.newInstanceWithValue(84, unifyPrintCntArr, draftCount.toString())
                    selector.setTitleRes(R.string.unify_print_times)
                    selector.setCallback(
                        object : PopValueSelector.ValueCallback {
                            override fun onCancel() {}
                            override fun onValueSelected(position: Int, value: String) {
                                val parsed = value.toInt()
                                draftCount = parsed
                                contentView.findViewById<AppCompatTextView>(R.id.print_cnt_tv)!!.text =
                                    parsed.toString()
                            }
                        }
                    )
                    selector.showInActivity(baseActivity)
                }

                R.id.template_set_btn -> {
                    // The template dialog opens only if at least one template with labelType=0 is
                    // stored; otherwise a warning asks the user to set one up first.
                    val labelTemplates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null)
                    if (labelTemplates.isNotEmpty()) {
                        PopLabelTemplateSelectDialog.newInstance().showInActivity(this)
                    } else {
                        showWarningRes(R.string.go_to_set_label_template_first)
                    }
                }

                R.id.unify_print_ll -> {
                    if (printMode != getPrintTypeUnified()) {
                        printMode = getPrintTypeUnified()
                        contentView.findViewById<LinearLayout>(R.id.not_print_ll)!!.isActivated = false
                        contentView.findViewById<LinearLayout>(R.id.label_print_by_flow_quantity_ll)!!.isActivated = false
                        contentView.findViewById<LinearLayout>(R.id.unify_print_ll)!!.isActivated = true
                    }
                }
            }
        }

        contentView.findViewById<AppCompatTextView>(R.id.print_cnt_tv)!!.setOnClickListener(clickListener)
        contentView.findViewById<AppCompatButton>(R.id.template_set_btn)!!.setOnClickListener(clickListener)
        contentView.findViewById<AppCompatButton>(R.id.ok_btn)!!.setOnClickListener(clickListener)
        contentView.findViewById<LinearLayout>(R.id.not_print_ll)!!.setOnClickListener(clickListener)
        contentView.findViewById<LinearLayout>(R.id.label_print_by_flow_quantity_ll)!!.setOnClickListener(clickListener)
        contentView.findViewById<LinearLayout>(R.id.unify_print_ll)!!.setOnClickListener(clickListener)

        // Marks the row of the current printMode as active when the popup opens; the other rows
        // are not touched.
        when (printMode) {
            getPrintTypeNone() ->
                contentView.findViewById<LinearLayout>(R.id.not_print_ll)!!.isActivated = true
            getPrintTypeProductList() ->
                contentView.findViewById<LinearLayout>(R.id.label_print_by_flow_quantity_ll)!!.isActivated = true
            getPrintTypeUnified() ->
                contentView.findViewById<LinearLayout>(R.id.unify_print_ll)!!.isActivated = true
        }

        contentView.findViewById<AppCompatTextView>(R.id.print_cnt_tv)!!.text = printCount.toString()
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
        // Centres the popup under the anchor. For example, with an anchor 200 px wide and a popup
        // 400 px wide, the x offset is (200 - 400) / 2 = -100.
        popupWindow.showAsDropDown(anchor, (anchor.width - popupWindow.width) / 2, 0)
    }

    /**
     * Builds a popup that switches between auto-add (1) and manual (0) scan modes. Each choice is
     * saved through AppSettings2.setScanType and mirrored in AppSettings.scanMode, which onCreate
     * reloads from AppSettings2. Any click then refreshes the scan mode view and dismisses the
     * popup.
     */
    private fun showScanModePopup(anchor: View?) {
        if (anchor == null) return
        val contentView = layoutInflater.inflate(R.layout.pop_scan_mode, null)
        val popupWindow = CartPopupWindow(
            contentView,
            getDimenPx(R.dimen.pop_scan_mode_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val clickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.auto_add_ll -> {
                    AppSettings2.setScanType(1)
                    AppSettings.scanMode = 1
                }

                R.id.manual_ll -> {
                    AppSettings2.setScanType(0)
                    AppSettings.scanMode = 0
                }
            }
            updateScanModeView()
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
        contentView.findViewById<LinearLayout>(R.id.auto_add_ll)!!.setOnClickListener(clickListener)
        contentView.findViewById<LinearLayout>(R.id.manual_ll)!!.setOnClickListener(clickListener)
        if (AppSettings.scanMode == 1) {
            contentView.findViewById<LinearLayout>(R.id.auto_add_ll)!!.isActivated = true
            contentView.findViewById<LinearLayout>(R.id.manual_ll)!!.isActivated = false
        } else {
            contentView.findViewById<LinearLayout>(R.id.auto_add_ll)!!.isActivated = false
            contentView.findViewById<LinearLayout>(R.id.manual_ll)!!.isActivated = true
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
        // Shifts the popup left by half the anchor width; for example, a 120 px anchor gives an
        // offset of -60.
        popupWindow.showAsDropDown(anchor, -anchor.width / 2, 0)
    }

    /**
     * While isActive() is true, shows a dialog with only a confirm button, and every way of
     * closing it resets the input. Otherwise only a warning is shown and the input is left as it
     * is.
     */
    private fun showProductNotFound() {
        Logger.info("showNoSearchProduct")
        if (isActive()) {
            val fragment = WarningDialogFragment.withMessageRes(R.string.product_not_found)
            fragment.setHideCancel(true)
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                    resetInput()
                }

                override fun onCancelled() {
                    resetInput()
                }

                override fun onResult(result: Intent?) {
                    resetInput()
                }
            })
            fragment.showInActivity(this)
        } else {
            showWarningRes(R.string.product_not_found)
        }
    }

    /**
     * Recomputes the summary line from the shared list. The quantity adds each row's qty plus
     * giftUnitQuantity when present, but the amount uses only buyPrice × qty. For example, rows
     * (qty 2, price 5, gift 1) and (qty 3, price 4) give quantity 6 and amount 22. Without
     * showAmount the amount shows as "**".
     */
    private fun updateInfoText() {
        val products = RamStatic.sellingMrg.funProducts
        val productCount = products.size
        var totalQty = BigDecimal.ZERO
        var totalAmount = BigDecimal.ZERO
        if (products.isNotEmpty()) {
            for (index in 0 until products.size) {
                val product = products[index]
                totalQty = totalQty.add(product.qty)
                if (product.giftUnitQuantity != null) {
                    totalQty = totalQty.add(product.giftUnitQuantity)
                }
                if (showAmount) {
                    totalAmount = totalAmount.add(product.sdkProduct.buyPrice.multiply(product.qty))
                }
            }
        }
        val amountText = if (showAmount) FormatUtil.formatNumber(totalAmount) else "**"
        findViewById<AppCompatTextView>(R.id.info_tv)!!.text =
            "${getString(R.string.product_combine_info, productCount.toString(), FormatUtil.formatNumber(totalQty))}, ${getString(R.string.amount)} ${CurrencyConstants.currencySymbol}$amountText"
    }

    /**
     * Empties the shared list and refreshes the totals and rows; clear_btn and the commit event
     * from onLoadingEvent both use it.
     */
    private fun clearProducts() {
        RamStatic.sellingMrg.funProducts.clear()
        updateInfoText()
        flowInProductAdapter.notifyDataSetChanged()
    }

    /**
     * Lets the user pick a supplier from RamStatic.supplierArray with the current
     * RamStatic.supplier preselected, and stores the choice back into RamStatic.supplier.
     */
    private fun showSupplierSelector() {
        val fragment = PopupProductSupplierSelector.newInstance(
            RamStatic.supplierArray,
            RamStatic.supplier
        )
        fragment.setOnSupplierSelectedListener { supplier ->
            RamStatic.supplier = supplier
        }
        addFragment(fragment)
    }

    /**
     * Builds the confirmation text and sends the commit request once the user confirms. The amount
     * sums buyPrice × qty without gift quantities, the same way updateInfoText does. The request
     * tag is requestTagPrefix + flowInTag and is registered with addHandlerTag after the request
     * is built.
     */
    private fun showFlowInConfirm(
        paid: BigDecimal,
        remark: String?,
        flowInProductUpdateSupplier: Boolean,
        confirmationRequired: Boolean
    ) {
        var totalAmount = BigDecimal.ZERO
        for (product in RamStatic.sellingMrg.funProducts) {
            totalAmount = totalAmount.add(product.sdkProduct.buyPrice.multiply(product.qty))
        }

        // Calls hasCashierAuth again instead of reading showAmount, so the text follows the right
        // as it stands at confirm time; without it the amount reads "***".
        val message = if (RamStatic.hasCashierAuth(1376879633495704861L)) {
            getString(
                R.string.flow_in_commit_affirm,
                RamStatic.sellingMrg.funProducts.size.toString(),
                RamStatic.sellingMrg.sumFunQty(),
                CurrencyConstants.currencySymbol + totalAmount.toString()
            )
        } else {
            getString(
                R.string.flow_in_commit_affirm,
                RamStatic.sellingMrg.funProducts.size.toString(),
                RamStatic.sellingMrg.sumFunQty(),
                "***"
            )
        }

        val requestTag = requestTagPrefix + flowInTag
        val fragment = PopupFlowInConfirmFragment.newInstance(message)
        fragment.setConfirmListener { _ ->
            loadingDialog = LoadingDialog.newInstance(
                requestTag,
                ResourceUtil.getStringRes(R.string.flow_in_going)
            )
            loadingDialog!!.showInActivity(this)

            // Each confirm makes a fresh id with AmountUtils.generateLongId; remark, paid and the
            // two flags come straight from the advance fragment.
            createMelveRelInRequest(
                confirmationRequired,
                null,
                remark,
                paid,
                cn.valririo.www.util.AmountUtils.generateLongId(),
                flowInProductUpdateSupplier
            ).setSuccessListener { respond ->
                onCommitResult(remark, requestTag, respond)
            }.setErrorListener {
                // On a transport error, only the loading dialog is closed and a warning is shown;
                // the list is kept, so the commit can be tried again.
                loadingDialog?.dismissAllowingStateLoss()
                showWarningRes(R.string.net_error_warning)
            }
            addHandlerTag(requestTag)
        }
        addFragment(fragment)
    }

    /**
     * Opens the advance fragment for the cashier. The fragment's fifth callback value is ignored
     * and the other four are passed to showFlowInConfirm.
     */
    private fun showAdvanceFragment() {
        val fragment = PopupFlowInAdvanceFragment.newInstance(cashier)
        fragment.setListener { paid, remark, flowInProductUpdateSupplier, confirmationRequired, _ ->
            showFlowInConfirm(
                paid,
                remark,
                flowInProductUpdateSupplier,
                confirmationRequired
            )
        }
        addFragment(fragment)
    }

    /**
     * Turns the server reply into a LoadingEvent on the bus, tagged with requestTag: status 1 with
     * the success text, or status 2 with all error messages. Only on success, a receipt is queued
     * when enableMultiLang is on, and labels are printed with the current printMode and
     * printCount.
     */
    private fun onCommitResult(remark: String?, requestTag: String, respond: ApiRespondData<*>) {
        if (respond.isSuccess) {
            val successEvent = LoadingEvent()
            successEvent.setTag(requestTag)
            successEvent.setStatus(1)
            successEvent.setMsg(ResourceUtil.getStringRes(R.string.flow_in_success))
            BusProvider.getInstance().post(successEvent)

            if (AppSettings.enableMultiLang) {
                // The company is used only when both sdkUser and its company are non-null;
                // otherwise the receipt gets null.
                val companyName = if (RamStatic.sdkUser != null && RamStatic.sdkUser.company != null) {
                    RamStatic.sdkUser.company
                } else {
                    null
                }
                val receipt = MelveRelReceipt(
                    companyName,
                    RamStatic.sellingMrg.funProducts,
                    remark,
                    1
                )
                PrintConfig.printManager.addJob(receipt)
            }
            printProductLabels(printMode, printCount)
        } else {
            val failedEvent = LoadingEvent()
            failedEvent.setTag(requestTag)
            failedEvent.setStatus(2)
            failedEvent.setMsg(respond.allErrorMessage)
            BusProvider.getInstance().post(failedEvent)
        }
    }

    /**
     * Handles bus input of type 7 with resultType 0 by searching event.data with
     * RamStatic.selectPayCode(1). The keyboard paths use selectPayCode(0) instead.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val inputType = event.type
        val resultType = event.resultType
        val content = event.data
        if (inputType == 7 && resultType == 0) {
            val searchType = RamStatic.selectPayCode(1)
            if (searchByKeyword(searchType, content)) {
                flowInProductAdapter.notifyDataSetChanged()
                resetInput()
                updateInfoText()
            }
        }
    }

    /**
     * Applies a product change sent over the bus. Type -1 removes the row at position when
     * position is 0 or more. Type 0 adds the product through addPluToFlowIn when the product is
     * non-null. Type 1 replaces the row at position through setProductAt. Other types are ignored.
     */
    @Subscribe
    fun onProductSelectedEvent(event: ProductSelectedEvent) {
        val resultType = event.type
        val product = event.product
        val position = event.position
        when (resultType) {
            -1 -> {
                if (position > -1) {
                    RamStatic.sellingMrg.funProducts.removeAt(position)
                    flowInProductAdapter.notifyDataSetChanged()
                    resetInput()
                    updateInfoText()
                }
            }

            0 -> {
                if (product != null && addPluToFlowIn(baseActivity, product)) {
                    flowInProductAdapter.notifyDataSetChanged()
                    resetInput()
                    updateInfoText()
                }
            }

            1 -> {
                // product!! throws if a type 1 event arrives without a product.
                setProductAt(product!!, position)
                flowInProductAdapter.notifyDataSetChanged()
                resetInput()
                updateInfoText()
            }
        }
    }

    /**
     * Loads the supplier list once the window first gets focus. After a successful reply or a
     * transport error, RamStatic.supplierArray is non-null, an empty array when there is nothing
     * to keep. Row supplier clicks check for null, so they reuse this array instead of fetching
     * again.
     */
    override fun initOnFirstFocus(): Boolean {
        showLoadingDefault()
        createSupplierListRequest(requestTagPrefix + supplierRequestTag).setSuccessListener { respond ->
            dismissLoading()
            // A reply that is not successful returns early and leaves supplierArray as it was,
            // possibly null.
            if (!respond.isSuccess) {
                showWarning(respond.allErrorMessage)
                return@setSuccessListener
            }
            RamStatic.supplierArray = respond.result as Array<SdkSupplier>?
            if (RamStatic.supplierArray == null) {
                RamStatic.supplierArray = arrayOfNulls(0)
            }
            // The selector opens by itself only when autoLoadSuppliers is on and there is at least
            // one supplier.
            if (AppSettings.autoLoadSuppliers && RamStatic.supplierArray != null && RamStatic.supplierArray.isNotEmpty()) {
                showSupplierSelector()
            }
        }.setErrorListener { error ->
            dismissLoading()
            if (RamStatic.supplierArray == null) {
                RamStatic.supplierArray = arrayOfNulls(0)
            }
            if (error == null) {
                showWarningRes(R.string.net_error_warning)
            } else {
                showWarning(error.message)
            }
        }
        return super.initOnFirstFocus()
    }

    /**
     * Clicks are ignored while ClickGuard.isFastClick() is true.
     */
    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // Dispatches by view id; ids not listed here, and a null view, do nothing.
        when (view?.id) {
            R.id.back_tv -> {
                // Leaving is refused while the list has rows; with an empty list the activity
                // finishes with RESULT_CANCELED.
                if (RamStatic.sellingMrg.funProducts.isNotEmpty()) {
                    showWarningRes(R.string.finish_progress_first)
                } else {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }

            R.id.camera_iv -> {
                ClickGuard.hideKeyboard(findViewById<DispatchKeyEventEditText>(R.id.input_et))
                // Hides the keyboard before opening the QR scan fragment with argument 0.
                addFragment(SearchQrCodeFragment.newInstance(0))
            }

            R.id.clear_ib -> resetInput()
            R.id.action_1_tv -> {
                // When the settings fragment closes, header visibility is applied again and the
                // rows are redrawn, because row columns follow the same header settings.
                val fragment: SettingFragment = FlowInSettingFragment()
                fragment.setCloseListener {
                    updateHeaderVisibility()
                    flowInProductAdapter.notifyDataSetChanged()
                }
                addFragment(fragment)
            }

            R.id.search_ib -> {
                val input = findViewById<DispatchKeyEventEditText>(R.id.input_et)!!.text.toString()
                // Unlike the Enter path, this path does not clear the text before searching;
                // resetInput clears it only after a successful add.
                if (input.isNotEmpty() && searchByKeyword(RamStatic.selectPayCode(0), input)) {
                    flowInProductAdapter.notifyDataSetChanged()
                    resetInput()
                    updateInfoText()
                }
            }

            R.id.scan_mode_ll -> showScanModePopup(findViewById<LinearLayout>(R.id.scan_mode_ll))
            R.id.print_ll -> {
                // Print settings open only when the list has at least one row and the print
                // manager has a ProductLabelPrinter for 0L.
                if (RamStatic.sellingMrg.funProducts.isEmpty()) {
                    showWarningRes(R.string.label_print_selected_product)
                } else if (PrintConfig.printManager.hasPrinter(ProductLabelPrinter::class.java, 0L)) {
                    showPrintSettingPopup(findViewById<LinearLayout>(R.id.print_ll))
                } else {
                    showWarningRes(R.string.set_label_printer_first)
                }
            }

            R.id.next_btn -> {
                val products = RamStatic.sellingMrg.funProducts
                if (!products.isNullOrEmpty()) {
                    // A product reported by findProductNeedingSn blocks the commit with a warning
                    // that names it; only that one product is named even if more rows need SNs.
                    val invalidProduct = findProductNeedingSn()
                    if (invalidProduct != null) {
                        WarningDialogFragment.withMessage(
                            getString(
                                R.string.product_sn_qty_error,
                                invalidProduct.sdkProduct.name
                            )
                        ).showInActivity(baseActivity)
                    } else {
                        showAdvanceFragment()
                    }
                } else {
                    showWarningRes(R.string.select_product_first)
                }
            }

            R.id.clear_btn -> clearProducts()
        }
    }

    /**
     * Finishes at once and sets abnormalExit when RamStatic.cashierData is null, so onDestroy
     * leaves sellingMrg.mode alone. Otherwise it saves the current mode, switches to 9, reloads
     * the scan mode from AppSettings2 and builds the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (RamStatic.cashierData == null) {
            abnormalExit = true
            finish()
            return
        }
        initWindow()
        setContentView(R.layout.activity_retail_flow_in)
        // The cast throws if the "cashier" extra is missing or of another type.
        cashier = intent.getSerializableExtra("cashier") as SdkCashier
        // Restored when this screen is left
        savedSellingMode = RamStatic.sellingMrg.mode
        RamStatic.sellingMrg.mode = 9
        AppSettings.scanMode = AppSettings2.getScanType()
        productDao = ProductDao.getInstance()
        unifyPrintCntArr = arrayOf("1", "2", "3", "4", "5")
        initViews()
    }

    /**
     * Restores the mode as soon as the activity is finishing, without waiting for onDestroy.
     * onDestroy restores it again only if the mode is still 9.
     */
    override fun onPause() {
        if (isFinishing) {
            RamStatic.sellingMrg.mode = savedSellingMode
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back in input_et each time the activity resumes.
        resetInput()
    }

    override fun onDestroy() {
        // Restores only when onCreate got past the cashierData check and the mode is still 9.
        if (!abnormalExit && RamStatic.sellingMrg.mode == 9) {
            RamStatic.sellingMrg.mode = savedSellingMode
        }
        super.onDestroy()
    }

    /**
     * Adapter over RamStatic.sellingMrg.funProducts. It keeps no list of its own, so every change
     * to that list must be followed by notifyDataSetChanged. Row positions also serve as item ids.
     */
    inner class FlowInProductAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return RamStatic.sellingMrg.funProducts.size
        }

        override fun getItem(position: Int): Any {
            return RamStatic.sellingMrg.funProducts[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when one is given and inflates a new row otherwise. Column visibility
         * is applied to every row on each call, so a change to the header settings shows after
         * notifyDataSetChanged.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(
                R.layout.adapter_retail_flow_in,
                parent,
                false
            )
            // The holder lives in view.tag; a missing tag or a tag of another type gets a new
            // ProductRowHolder.
            val holder = view.tag as? ProductRowHolder ?: ProductRowHolder(view).also {
                view.tag = it
            }
            bindHeaderVisibility(
                view.findViewById<AppCompatTextView>(R.id.goods_number_tv)!!,
                view.findViewById<LinearLayout>(R.id.sn_selector_ll)!!,
                view.findViewById<LinearLayout>(R.id.supplier_ll)!!,
                view.findViewById<AppCompatTextView>(R.id.ctg_tv)!!,
                view.findViewById<AppCompatTextView>(R.id.subtotal_tv)!!,
                view.findViewById<AppCompatTextView>(R.id.unit_tv)!!,
                view.findViewById<AppCompatTextView>(R.id.last_buy_price_tv)!!
            )
            // bind must run after bindHeaderVisibility, because it reads the visibility of
            // sn_selector_ll to decide whether to fill in the SN count.
            holder.bind(position, RamStatic.sellingMrg.funProducts[position] as Product)
            return view
        }

        /**
         * Sets each passed view VISIBLE or GONE from the isSelect flag of the matching header in
         * AppSettings2.getFlowInModelHeader. Codes that match none of the seven types are ignored,
         * and a view whose header is absent keeps its current visibility. The title row and the
         * list rows both use this method, passing different views for the SN and supplier columns.
         */
        fun bindHeaderVisibility(
            goodsNumberTv: View,
            snSelectorLl: View,
            supplierLl: View,
            ctgTv: View,
            subtotalTv: View,
            unitTv: View,
            lastBuyPriceTv: View
        ) {
            for (header in AppSettings2.getFlowInModelHeader()) {
                when (header.headerItemCode) {
                    FlowInModelHeader.HeaderItemType.货号.code -> goodsNumberTv.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.序列号.code -> snSelectorLl.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.供应商.code -> supplierLl.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.分类.code -> ctgTv.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.小计.code -> subtotalTv.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.单位.code -> unitTv.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE

                    FlowInModelHeader.HeaderItemType.上次进货价.code -> lastBuyPriceTv.visibility =
                        if (header.isSelect) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Keeps only the first batch and gives it the whole quantity, so a row edited with batches
         * on always ends up with one batch. For example, batches [A:3, B:2] set to 6 become [A:6].
         * Does nothing while no batch is chosen.
         */
        private fun setBatchQty(product: Product, qty: BigDecimal) {
            if (product.productBatches.isNullOrEmpty()) return
            val batch = product.productBatches[0] as SdkProductBatch
            batch.qty = qty
            product.productBatches.clear()
            product.productBatches.add(batch)
        }

        /**
         * Binds one list row and handles taps on its controls. Each control carries its list
         * position under R.id.tag_position and its action under R.id.tag_type, and the one
         * clickListener reads both tags to decide what to do.
         */
        inner class ProductRowHolder(private val itemView: View) {
            /**
             * One number keypad per row holder, created on first use and then attached to
             * whichever text view is tapped.
             */
            private var keypad: CodeKeyboard? = null

            // Values stored under R.id.tag_type; 0 is quantity, -1 and 1 are the minus and plus buttons
            private val giftTypeTag = 2
            private val supplierTypeTag = 3
            private val snTypeTag = 4
            private val buyPriceTypeTag = 5
            private val batchTypeTag = 6

            /**
             * Shared by every control of the row. The position is read from the tag at click time,
             * so it is the position from the last bind.
             */
            private val clickListener = object : View.OnClickListener {
                // Applies the keypad result once the keypad closes. A quantity over 9999 triggers
                // a warning and is clamped (12000 becomes 9999); zero removes the row; any other
                // value sets qty and, with batches on, collapses the batches through setBatchQty.
                // Gift and buy price values are stored as parsed. Empty text removes the row for
                // quantity and sets gift or buy price to zero.
                private fun applyInput(
                    view: View,
                    valueType: Int,
                    position: Int,
                    batchEnabled: Boolean,
                    holder: ProductRowHolder
                ) {
                    val input = (view as TextView).text.toString()
                    if (input.isNotEmpty()) {
                        var parsed = FormatUtil.parseDecimal(input)
                        if (valueType == 0) {
                            if (parsed > BigDecimal(9999)) {
                                showWarningRes(R.string.flow_in_qty_cannot_exceed_9999)
                                parsed = BigDecimal(9999)
                            }
                            // Uses compareTo because BigDecimal equals would treat 0 and 0.00 as
                            // different.
                            if (parsed.compareTo(BigDecimal.ZERO) == 0) {
                                RamStatic.sellingMrg.funProducts.removeAt(position)
                            } else {
                                val product = RamStatic.sellingMrg.funProducts[position] as Product
                                product.qty = parsed
                                if (batchEnabled) {
                                    setBatchQty(product, parsed)
                                }
                                // Writes the same object back to its slot; the product was already
                                // changed in place.
                                RamStatic.sellingMrg.funProducts[position] = product
                            }
                        } else if (valueType == holder.giftTypeTag) {
                            (RamStatic.sellingMrg.funProducts[position] as Product).giftUnitQuantity = parsed
                        } else if (valueType == holder.buyPriceTypeTag) {
                            (RamStatic.sellingMrg.funProducts[position] as Product).sdkProduct.buyPrice = parsed
                        }
                        notifyDataSetChanged()
                        updateInfoText()
                        return
                    }

                    // Reached only when the keypad left the view empty.
                    if (valueType == 0) {
                        RamStatic.sellingMrg.funProducts.removeAt(position)
                    } else if (valueType == holder.giftTypeTag) {
                        (RamStatic.sellingMrg.funProducts[position] as Product).giftUnitQuantity = BigDecimal.ZERO
                    } else if (valueType == holder.buyPriceTypeTag) {
                        (RamStatic.sellingMrg.funProducts[position] as Product).sdkProduct.buyPrice = BigDecimal.ZERO
                    }
                    notifyDataSetChanged()
                    updateInfoText()
                }

                // Handles taps from every row control. A tap whose stored position is past the end
                // of the list is dropped; this can happen when rows were removed before this row
                // was bound again. batchEnabled needs both the global setting and the product's
                // own batch flag.
                override fun onClick(view: View) {
                    val position = view.getTag(R.id.tag_position) as Int
                    if (position >= RamStatic.sellingMrg.funProducts.size) {
                        return
                    }
                    val product = RamStatic.sellingMrg.funProducts[position] as Product
                    val batchEnabled = AppSettings.batchEnabled &&
                        ProductCommonAttributeStore.getInstance().isEnableBatch(product.sdkProduct.uid)
                    val type = view.getTag(R.id.tag_type) as Int

                    // Quantity, gift and buy price are all edited with the keypad; buy price also
                    // needs hasCashierAuth to pass for its own id.
                    if (type == 0 || type == giftTypeTag || type == buyPriceTypeTag) {
                        if (type == buyPriceTypeTag &&
                            !RamStatic.hasCashierAuth(1350603183915852799L)
                        ) {
                            showWarningRes(R.string.no_edit_jurisdiction)
                            return
                        }

                        // The first keypad is created with setInputType(0). Later taps attach the
                        // same keypad instead of creating a new one, so the input type is set only
                        // once.
                        if (keypad == null) {
                            keypad = CodeKeyboard(view as TextView)
                            keypad!!.setInputType(0)
                        } else {
                            keypad!!.attach(view as TextView)
                        }

                        // The dismiss listener is replaced on every tap, so it applies the value
                        // to the view, type and position of that tap.
                        keypad!!.setDismissListener {
                            applyInput(view, type, position, batchEnabled, this@ProductRowHolder)
                        }
                        keypad!!.show()
                        return
                    }

                    // Uses the cached supplier array when there is one. Otherwise it fetches the
                    // array under the supplier tag, caches it in RamStatic.supplierArray and then
                    // continues with the same position. The row is looked up again after the
                    // fetch, so a list change in between changes which product is used.
                    if (type == supplierTypeTag) {
                        val suppliers = RamStatic.supplierArray
                        if (suppliers != null) {
                            loadSupplierRanges(suppliers, RamStatic.sellingMrg.funProducts[position] as Product)
                        } else {
                            showLoadingDefault()
                            createSupplierListRequest(requestTagPrefix + supplierRequestTag)
                                .setSuccessListener { respond ->
                                    dismissLoading()
                                    if (respond.isSuccess) {
                                        val loadedSuppliers = respond.result as Array<out SdkSupplier>
                                        RamStatic.supplierArray = loadedSuppliers
                                        loadSupplierRanges(
                                            loadedSuppliers,
                                            RamStatic.sellingMrg.funProducts[position] as Product
                                        )
                                    } else {
                                        showWarning(respond.allErrorMessage)
                                    }
                                }
                                .setErrorListener { error ->
                                    dismissLoading()
                                    if (error == null) {
                                        showWarningRes(R.string.net_error_warning)
                                    } else {
                                        showWarning(error.message)
                                    }
                                }
                        }
                    } else if (type == snTypeTag) {
                        // Opens the SN entry fragment for this row's product and redraws the list
                        // when the fragment sends the product back.
                        val fragment = PopupProductSNInputFragment.createInstance(
                            RamStatic.sellingMrg.funProducts[position] as Product
                        )
                        fragment.setDataBackListener(object : PopupProductSNInputFragment.ProductDataBackListener {
                            override fun onDataBack(product: Product) {
                                notifyDataSetChanged()
                            }
                        })
                        addFragment(fragment)
                    } else if (type == -1) {
                        val currentQty = (RamStatic.sellingMrg.funProducts[position] as Product).qty
                        if (!product.isScaleWeighing && currentQty.compareTo(BigDecimal.ONE) < 0) {
                            return
                        }

                        val nextQty = if (product.isScaleWeighing) BigDecimal.ZERO else currentQty.subtract(BigDecimal.ONE)
                        if (nextQty.compareTo(BigDecimal.ZERO) == 0) {
                            RamStatic.sellingMrg.funProducts.removeAt(position)
                        } else {
                            (RamStatic.sellingMrg.funProducts[position] as Product).qty = nextQty
                            if (batchEnabled) {
                                // setBatchQty gets the product read before the change; it is the
                                // same object held in the list, so its batches and qty stay in
                                // step.
                                setBatchQty(product, nextQty)
                            }
                        }
                        notifyDataSetChanged()
                        updateInfoText()
                    } else if (type == 1) {
                        val currentQty = (RamStatic.sellingMrg.funProducts[position] as Product).qty
                        if (currentQty.compareTo(BigDecimal(9998)) <= 0) {
                            val nextQty = currentQty.add(BigDecimal.ONE)
                            (RamStatic.sellingMrg.funProducts[position] as Product).qty = nextQty
                            if (batchEnabled) {
                                setBatchQty(product, nextQty)
                            }
                            notifyDataSetChanged()
                            updateInfoText()
                        }
                    } else if (type == batchTypeTag) {
                        val fragment = PopBatchNoInputFragment.newInstance(
                            RamStatic.sellingMrg.funProducts[position] as Product
                        )
                        fragment.setDataBackListener(object : PopBatchNoInputFragment.DataBackListener {
                            override fun onDataBack(product: Product) {
                                notifyDataSetChanged()
                            }
                        })
                        addFragment(fragment)
                    }
                }
            }

            /**
             * Fills one row from its Product and tags every control with this position. With
             * batches on, it also sets product.qty to the sum of the batch quantities, so drawing
             * the row changes the model. For example, batches of 2 and 3 set qty to 5 before
             * qty_tv is filled.
             */
            fun bind(position: Int, product: Product) {
                val sdkProduct = product.sdkProduct
                val batchEnabled = AppSettings.batchEnabled &&
                    ProductCommonAttributeStore.getInstance().isEnableBatch(product.sdkProduct.uid)
                var attributeSummary: String? = null
                // Appends the attribute summary in parentheses after the barcode only when
                // IndustryUtils.needShowAttribute() holds and SellingManager.getProductSimpleName
                // returns non-empty text; the also call keeps that text in attributeSummary.
                val attributeText = if (
                    IndustryUtils.needShowAttribute() &&
                    !TextUtils.isEmpty(SellingManager.getProductSimpleName(sdkProduct).also { attributeSummary = it })
                ) {
                    "($attributeSummary)"
                } else {
                    ""
                }

                itemView.findViewById<AppCompatTextView>(R.id.barcode_tv)!!.text =
                    sdkProduct.barcode + attributeText
                itemView.findViewById<AppCompatTextView>(R.id.product_name_tv)!!.text = sdkProduct.name
                itemView.findViewById<AppCompatTextView>(R.id.goods_number_tv)!!.text =
                    sdkProduct.attribute4

                // Clears category, supplier and unit text when they are missing, because a
                // recycled row would otherwise keep the previous product's text.
                if (sdkProduct.sdkCategory != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.ctg_tv)!!.text =
                        sdkProduct.sdkCategory.name
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.ctg_tv)!!.text = ""
                }

                if (sdkProduct.sdkSupplier != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.supplier_tv)!!.text =
                        sdkProduct.sdkSupplier.name
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.supplier_tv)!!.text = ""
                }

                if (product.productUnitName != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.unit_tv)!!.text =
                        product.productUnitName
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.unit_tv)!!.text = ""
                }

                // Without showAmount, all three price cells show "**". With it, the subtotal is
                // buyPrice × qty and leaves out the gift quantity.
                if (showAmount) {
                    itemView.findViewById<AppCompatTextView>(R.id.buy_price_tv)!!.text =
                        FormatUtil.formatNumber(sdkProduct.buyPrice)
                    itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv)!!.text =
                        FormatUtil.formatNumber(sdkProduct.buyPrice.multiply(product.qty))
                    val lastPrice = lastBuyPrice(product)
                    if (lastPrice == null) {
                        itemView.findViewById<AppCompatTextView>(R.id.last_buy_price_tv)!!.text = ""
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.last_buy_price_tv)!!.text =
                            FormatUtil.formatNumber(lastPrice)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.last_buy_price_tv)!!.text = "**"
                    itemView.findViewById<AppCompatTextView>(R.id.buy_price_tv)!!.text = "**"
                    itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv)!!.text = "**"
                }

                // Fills SN information only when bindHeaderVisibility made the column visible.
                // fillEnableSn runs first so that enableSn is current. A null or zero enableSn
                // makes the selector INVISIBLE, which keeps its space in the row.
                if (itemView.findViewById<LinearLayout>(R.id.sn_selector_ll)!!.visibility == View.VISIBLE) {
                    fillEnableSn(product)
                    if (product.enableSn != null && product.enableSn != 0) {
                        val availableSn = if (
                            product.sdkProduct.productSns != null &&
                            product.sdkProduct.productSns.isNotEmpty()
                        ) {
                            product.sdkProduct.productSns.size
                        } else {
                            0
                        }
                        // The SN text compares stored SNs with qty plus gift; for example, 2 SNs
                        // with qty 3 and gift 1 reads 2/4.
                        val qty = if (product.giftUnitQuantity != null) {
                            product.qty.add(product.giftUnitQuantity)
                        } else {
                            product.qty
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.sn_tv)!!.text =
                            getString(
                                R.string.enter_sn_cnt,
                                "$availableSn/${FormatUtil.formatNumber(qty)}"
                            )
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.sn_selector_ll)!!.visibility = View.INVISIBLE
                    }
                }

                // With batches on, the batch selector is enabled and gift editing is disabled. One
                // batch shows its batch number and several batches show a count.
                if (batchEnabled) {
                    itemView.findViewById<LinearLayout>(R.id.batch_selector_ll)!!.isEnabled = true
                    itemView.findViewById<ImageView>(R.id.batch_edit_iv)!!.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.isEnabled = false
                    if (!product.productBatches.isNullOrEmpty()) {
                        if (product.productBatches.size == 1) {
                            itemView.findViewById<AppCompatTextView>(R.id.batch_tv)!!.text =
                                (product.productBatches[0] as SdkProductBatch).productBatch.batchNo
                        } else {
                            itemView.findViewById<AppCompatTextView>(R.id.batch_tv)!!.text =
                                getString(R.string.batch_selected_cnt, product.productBatches.size)
                        }

                        var totalQty = BigDecimal.ZERO
                        for (batch in product.productBatches) {
                            totalQty = totalQty.add(batch.qty)
                        }
                        // Replaces any quantity set by the keypad or by the plus and minus buttons
                        // with the batch total.
                        product.qty = totalQty
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.batch_tv)!!.text = ""
                    }
                } else {
                    // With batches off, the selector is disabled and shows "--", and gift editing
                    // is enabled again.
                    itemView.findViewById<LinearLayout>(R.id.batch_selector_ll)!!.isEnabled = false
                    itemView.findViewById<ImageView>(R.id.batch_edit_iv)!!.visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.isEnabled = true
                    itemView.findViewById<AppCompatTextView>(R.id.batch_tv)!!.text = "--"
                }

                // qty is written after the batch branch, so the summed batch quantity is what the
                // row shows.
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv)!!.text = FormatUtil.formatNumber(product.qty)
                itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.text =
                    FormatUtil.formatNumber(product.giftUnitQuantity)

                // Each control is tagged with its position and action type here; because rows are
                // recycled, these tags must be set on every bind.
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv)!!.setTag(R.id.tag_type, 0)
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv)!!.setOnClickListener(clickListener)

                itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.setTag(R.id.tag_type, giftTypeTag)
                itemView.findViewById<AppCompatTextView>(R.id.gift_tv)!!.setOnClickListener(clickListener)

                itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib)!!.setTag(R.id.tag_type, -1)
                itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib)!!.setOnClickListener(clickListener)

                itemView.findViewById<AppCompatImageButton>(R.id.add_ib)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<AppCompatImageButton>(R.id.add_ib)!!.setTag(R.id.tag_type, 1)
                itemView.findViewById<AppCompatImageButton>(R.id.add_ib)!!.setOnClickListener(clickListener)

                itemView.findViewById<LinearLayout>(R.id.supplier_ll)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<LinearLayout>(R.id.supplier_ll)!!.setTag(R.id.tag_type, supplierTypeTag)
                itemView.findViewById<LinearLayout>(R.id.supplier_ll)!!.setOnClickListener(clickListener)

                itemView.findViewById<LinearLayout>(R.id.sn_selector_ll)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<LinearLayout>(R.id.sn_selector_ll)!!.setTag(R.id.tag_type, snTypeTag)
                itemView.findViewById<LinearLayout>(R.id.sn_selector_ll)!!.setOnClickListener(clickListener)

                itemView.findViewById<AppCompatTextView>(R.id.buy_price_tv)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<AppCompatTextView>(R.id.buy_price_tv)!!.setTag(R.id.tag_type, buyPriceTypeTag)
                itemView.findViewById<AppCompatTextView>(R.id.buy_price_tv)!!.setOnClickListener(clickListener)

                itemView.findViewById<LinearLayout>(R.id.batch_selector_ll)!!.setTag(R.id.tag_position, position)
                itemView.findViewById<LinearLayout>(R.id.batch_selector_ll)!!.setTag(R.id.tag_type, batchTypeTag)
                itemView.findViewById<LinearLayout>(R.id.batch_selector_ll)!!.setOnClickListener(clickListener)
            }

            /**
             * Returns product.lastBuyPrice when it is set. Otherwise it reads the first
             * ProductPriceTable entry for the product uid and converts it with
             * getConvertUnitBuyPrice when the row has a unit uid other than 0. Returns null when
             * neither source has a value. The looked-up value is not stored on the product, so it
             * is queried again on each bind.
             */
            private fun lastBuyPrice(product: Product): BigDecimal? {
                var lastBuyPrice = product.lastBuyPrice
                if (lastBuyPrice == null) {
                    val prices = ProductPriceTable.getInstance().queryPrices(
                        "productUid=?",
                        arrayOf("${product.sdkProduct.uid}")
                    )
                    if (ListUtil.isNotEmpty(prices)) {
                        lastBuyPrice = prices[0].lastBuyPrice
                        val productUnitUid = product.productUnitUid
                        if (productUnitUid != null && productUnitUid.toLong() != 0L) {
                            lastBuyPrice = product.sdkProduct.getConvertUnitBuyPrice(
                                0L,
                                productUnitUid,
                                lastBuyPrice
                            )
                        }
                    }
                }
                return lastBuyPrice
            }

            /**
             * Chooses which suppliers to offer. If SupplierRangeDao has rows for the product with
             * sourceType 1 and a non-zero supplierUid, the server is asked for the product's
             * supplier ranges. Only suppliers matching those ranges are then offered, in the
             * server's order. With no local rows, every cached supplier is offered together with
             * the empty local range list.
             */
            private fun loadSupplierRanges(
                suppliers: Array<out SdkSupplier?>,
                product: Product
            ) {
                val sdkProduct = product.sdkProduct
                val ranges = SupplierRangeDao.getInstance().query(
                    "productUid=? AND sourceType=? AND supplierUid <>0",
                    arrayOf("${sdkProduct.uid}", "1")
                )
                if (ListUtil.isNotEmpty(ranges)) {
                    showLoadingDefault()
                    val request = ProductSupplierRangeRequests.queryPageByProductUid(
                        sdkProduct.uid,
                        1,
                        1,
                        "pos/v1/productSupplieRrange/queryPageByProductUid"
                    )
                    request.setSuccessListener { respond ->
                        dismissLoading()
                        if (respond.isSuccess) {
                            val queryResult = respond.result as SdkProductSupplierRangeSearch
                            val supplierRanges = queryResult.sdkProductSupplierRanges
                            // An empty range list from the server shows no picker at all.
                            if (ListUtil.isNotEmpty(supplierRanges)) {
                                // Suppliers in the same order as the ranges returned by the server
                                val supplierFromResponse = arrayOfNulls<SdkSupplier>(supplierRanges.size)
                                for (index in 0 until supplierRanges.size) {
                                    val supplierRange = supplierRanges[index]
                                    // supplier!! throws on a null entry in the cached array. A
                                    // range whose supplierUid matches no cached supplier leaves
                                    // null at its index.
                                    for (supplier in suppliers) {
                                        if (supplier!!.uid == supplierRange.supplierUid) {
                                            supplierFromResponse[index] = supplier
                                        }
                                    }
                                }
                                showSupplierPicker(
                                    supplierFromResponse,
                                    product,
                                    supplierRanges
                                )
                            }
                        } else {
                            // A failed reply shows a toast here, not the warning dialog used
                            // elsewhere.
                            ManagerApp.getInstance().showToast(respond.message)
                        }
                    }.setErrorListener {
                        dismissLoading()
                        ManagerApp.getInstance().showToastRes(R.string.net_error_warning)
                    }
                } else {
                    showSupplierPicker(suppliers, product, ranges)
                }
            }

            /**
             * Shows the supplier selector with the product's current supplier preselected, and
             * picking that same supplier changes nothing. Picking another one takes buyPrice from
             * the matching range, copies the range's lastBuyPrice onto the row and then sets the
             * supplier. If no range matches, only the supplier changes.
             */
            private fun showSupplierPicker(
                suppliers: Array<out SdkSupplier?>,
                product: Product,
                ranges: List<SdkProductSupplierRange>
            ) {
                val sdkProduct = product.sdkProduct
                val fragment = PopupProductSupplierSelector.newInstance(
                    suppliers,
                    sdkProduct.sdkSupplier
                )
                fragment.setOnSupplierSelectedListener { supplier ->
                    if (!(sdkProduct.sdkSupplier != null && sdkProduct.sdkSupplier.uid == supplier.uid)) {
                        if (ListUtil.isNotEmpty(ranges)) {
                            for (range in ranges) {
                                if (range.supplierUid == supplier.uid) {
                                    if (range.buyPrice != null) {
                                        sdkProduct.buyPrice = range.buyPrice
                                    } else {
                                        // When the range has no price, the price comes from the
                                        // stored product found by uid, not from the row's current
                                        // value.
                                        sdkProduct.buyPrice = ProductDao.getInstance().findByUid(sdkProduct.uid).buyPrice
                                    }
                                    product.lastBuyPrice = range.lastBuyPrice
                                    updateInfoText()
                                    // Stops at the first range for the chosen supplier.
                                    break
                                }
                            }
                        }
                        sdkProduct.sdkSupplier = supplier
                        notifyDataSetChanged()
                    }
                }
                addFragment(fragment)
            }
        }
    }

    companion object
}
