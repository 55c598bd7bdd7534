/*
 * Runs the table-opening product picker by walking queued opening rules one at a time. A rule of
 * type 1 fills the grid so the user can pick a single product. Any other rule lists only its combo
 * groups, and each group opens a combo selector in turn. The OK and cancel buttons and the
 * selector callback all call advanceRule, which pulls the next group or rule. The screen finishes
 * only when advanceRule reports that nothing is left.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantOpenTable

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal

import app.adapter.ComboNavigator
import app.config.DeviceUtil
import app.config.RamStatic
import app.ui.ResourceUtil
import devicereport.PendingOrderCache
import app.selling.SellingManager.productDisplayLabel
import app.db.PromotionComboDao

class EvvoVelOpenTableActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from PendingOrderCache in onCreate; its product map, keyed by rule uid, supplies every
     * list shown here.
     */
    private var openTable: SdkRestaurantOpenTable? = null
    /**
     * Guest count from the "peopleCnt" extra, defaulting to 0; it becomes the quantity for rules
     * whose openTableType is 0.
     */
    private var peopleCount = 0
    private var selectedProduct: SdkProduct? = null
    private var currentRule: SyncRestaurantOpenTableRule? = null
    private lateinit var adapter: CommonRecyclerViewAdapter<GroupProduct>
    private val productList = ArrayList<GroupProduct>()
    /**
     * Queue of combo groups still to be shown for the current non-type-1 rule, consumed from the
     * front by advanceRule.
     */
    private val tagRequiredProductList = ArrayList<GroupProduct>()
    /**
     * Grid index of the highlighted product, or -1 when nothing has been highlighted yet; used to
     * redraw the old item when the selection moves.
     */
    private var selectedPosition = -1

    /**
     * Rules still waiting to be handled, consumed from the front; onCreate fills it after
     * filtering.
     */
    private val ruleList = ArrayList<SyncRestaurantOpenTableRule>()

    private val cart by lazy(SecondaryHelperProvider)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                // Cancel only closes the screen once no rule or combo group is left; otherwise it
                // skips to the next one without adding anything.
                if (!advanceRule()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }

            R.id.ok_btn -> {
                if (selectedProduct == null) {
                    showToastRes(R.string.select_product_first)
                } else {
                    // The quantity follows the guest count for openTableType 0, so 4 guests give a
                    // quantity of 4, while any other type adds exactly 1.
                    val qty = if (currentRule!!.openTableType == 0) peopleCount.toBigDecimal() else BigDecimal.ONE
                    val product = Product(selectedProduct!!, qty)
                    // Stock is checked against the full quantity before the product goes into both
                    // the session's selling data and the cart.
                    if (RamStatic.session.hasEnoughStock(product)) {
                        RamStatic.session.sellingData.products.add(product)
                        cart.addOpenTableProduct(product)
                        // The selection is cleared so that the next rule does not start with a
                        // stale pick.
                        selectedProduct = null
                        if (!advanceRule()) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        showToastRes(R.string.stock_not_enough)
                    }
                }
            }
        }
    }

    /**
     * Shows the next combo group that needs a choice, or moves on to the next rule.
     * Returns false when nothing is left to handle.
     */
    private fun advanceRule(): Boolean {
        // Pending combo groups take priority over the next rule, so every group of a rule is
        // handled before the queue moves on.
        if (tagRequiredProductList.isNotEmpty()) {
            val product = tagRequiredProductList[0]
            tagRequiredProductList.removeAt(0)
            // When a group has no combos, the selector is never shown, so the method recurses
            // straight to the next group or rule instead of waiting for a callback.
            if (!showComboSelector(product)) {
                advanceRule()
            }
            return true
        }
        // Returning false tells the caller that all work is done and it should finish the
        // activity.
        if (ruleList.isEmpty()) {
            return false
        }
        currentRule = ruleList[0]
        ruleList.remove(currentRule)
        productList.clear()
        tagRequiredProductList.clear()
        // A type 1 rule shows all of its products in the grid, while other rules leave the grid
        // empty and queue only their combo-group entries.
        if (currentRule!!.ruleType == 1) {
            productList.addAll(openTable!!.getProductMap()[currentRule!!.uid]!!)
        } else {
            openTable!!.getProductMap()[currentRule!!.uid]!!.forEach {
                if (it.promotionComboGroup != null) {
                    tagRequiredProductList.add(it)
                }
            }
        }
        adapter.notifyDataSetChanged()
        // For a combo-only rule, this immediately opens the first group's selector. For example, a
        // rule with two groups queues both, shows the first here, and shows the second from the
        // selector callback.
        if (tagRequiredProductList.isNotEmpty()) {
            advanceRule()
        }
        return true
    }

    private fun showComboSelector(groupProduct: GroupProduct): Boolean {
        // Looks up the combos that belong to this group by its uid; an empty result makes the
        // caller skip the group.
        val comboList = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf("${groupProduct.promotionComboGroup.uid}"))
        if (comboList.size == 0) {
            showToastRes(R.string.combo_product_not_exist)
            return false
        }
        // The found combos are stored on the session before the selector opens.
        RamStatic.session.sellingData.promotionCombos = comboList
        ComboNavigator(this).showComboSelectNew3(
            groupName = groupProduct.promotionComboGroup.comboName,
            combos = comboList,
            groupQty = groupProduct.groupQty,
            maxQty = null,
            minPrice = groupProduct.promotionComboGroup.comboPrice,
            maxPrice = groupProduct.promotionComboGroup.comboPriceMax,
            groupPosition = -1,
            imageUrl = groupProduct.promotionComboGroup.defaultImagePath,
            isReturnProducts = true
        ) { i, data ->
            if (i == Activity.RESULT_OK) {
                // On RESULT_OK, the chosen products come back under the "product" extra and are
                // added to the cart one by one.
                val products = data!!.getSerializableExtra("product") as ArrayList<Product>
                products.forEach {
                    cart.addOpenTableProduct(it)
                }
            }
            // Whatever the result, the callback clears the selection and advances, so a combo
            // picked from a type 1 grid also moves on to the next rule.
            selectedProduct = null
            if (!advanceRule()) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // True means a selector was opened and its callback will continue the flow.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_open_table)

        openTable = PendingOrderCache.getOpenTable()
        peopleCount = intent.getIntExtra("peopleCnt", 0)

        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.product_rv).layoutManager = GridLayoutManager(activity, 2)
        findViewById<RecyclerView>(R.id.product_rv).addItemDecoration(RecyclerViewDecoration(0, ResourceUtil.dipToPixels(1), 0, ResourceUtil.dipToPixels(1)))

        val themeColor = ResourceUtil.resolveThemeAttr(this, R.attr.gray03)
        // Rules other than type 1 are only kept when they contain an optional combo group
        opentable@ for (rule in openTable!!.getTableRuleList()!!) {
            if (rule.ruleType != 1) {
                var needAdd = false
                openTable!!.getProductMap()[rule.uid]!!.forEach {
                    if (it.promotionComboGroup != null) {
                        needAdd = true
                        return@forEach
                    }
                }
                if (!needAdd) {
                    continue@opentable
                }
            }
            ruleList.add(rule)
        }

        adapter = object : CommonRecyclerViewAdapter<GroupProduct>(activity, productList, R.layout.adapter_chinese_food_open_table_product) {
            override fun convert(holder: ViewHolder, item: GroupProduct, position: Int) {
                val img = holder.getView(R.id.img) as NetworkImageView?
                if (item.mainProduct != null) {
                    // Product rows show the main product with a selection check mark, while
                    // combo-group rows show the group's name, price and image instead.
                    val product = item.mainProduct.getSdkProduct()
                    val productWithQty = Product(product, BigDecimal.ONE)
                    img?.loadBarcodeCover(product.barcode, ResourceUtil.getProductBackground(false))
                    holder.setText(R.id.name_tv, productDisplayLabel(product, true))

                    // Builds a price label made of the currency symbol, the formatted price and,
                    // when present, "/unit". For example, with symbol "$", price text "12.00" and
                    // unit "kg", the label is "$12.00/kg".
                    val unit = StringBuilder(32)
                    unit.append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(product.sellPrice))
                    val unitName = productWithQty.sdkProduct.baseUnitName
                    val text = if (unitName.isNotEmpty()) "/${unitName}" else ""
                    unit.append(text)
                    val spannableText = SpannableString(unit)
                    val spanEndPos = spannableText.length
                    if (text.isNotEmpty()) {
                        // The span covers only the unit suffix, which is the last 3 characters
                        // "/kg" in that example, so only the suffix is tinted with gray03 and
                        // given normal style.
                        val spanStartPos = spannableText.length - text.length
                        spannableText.setSpan(ForegroundColorSpan(themeColor), spanStartPos, spanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableText.setSpan(StyleSpan(Typeface.NORMAL), spanStartPos, spanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    holder.getView<View>(R.id.price_tv)?.let {
                        (it as TextView).text = spannableText
                    }
                    // A row is drawn as activated when its product equals the current selection.
                    holder.itemView.isActivated = selectedProduct?.equals(product) ?: false
                    // The row is disabled when the stock cannot cover even one unit.
                    holder.getView<View>(R.id.item_cl).isEnabled = RamStatic.session.hasEnoughStock(productWithQty)
                    holder.setVisible(R.id.check_iv, View.VISIBLE)
                } else if (item.promotionComboGroup != null) {
                    holder.setVisible(R.id.check_iv, View.GONE)
                    holder.setText(R.id.name_tv, item.promotionComboGroup.comboName)
                    holder.getView<View>(R.id.price_tv)?.let {
                        (it as TextView).text = AmountUtils.formatDefault(item.promotionComboGroup.comboPrice)
                    }
                    FormatUtil.loadImage(img!!, item.promotionComboGroup.defaultImagePath, ResourceUtil.getComboBackground(false))
                }
            }
        }
        findViewById<RecyclerView>(R.id.product_rv).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val product = productList[position]
            if (product.mainProduct != null) {
                selectedProduct = product.mainProduct.getSdkProduct()
                // Both the previously highlighted row and the new one are redrawn so that only one
                // appears activated.
                if (selectedPosition != -1) {
                    adapter.notifyItemChanged(selectedPosition)
                }
                selectedPosition = position
                adapter.notifyItemChanged(selectedPosition)
            } else if (product.promotionComboGroup != null) {
                // Tapping a combo group opens its selector; the callback then advances to the next
                // rule.
                showComboSelector(product)
            }
        }

        // Starts the flow by showing the first rule; if no rule remains after filtering, the
        // screen stays open until the user closes it.
        advanceRule()
    }

    companion object
}
