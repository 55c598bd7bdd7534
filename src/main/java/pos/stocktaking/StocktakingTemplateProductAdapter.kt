/*
 * Binds the rows of a stocktaking template's product list from a cursor. newView inflates a row
 * and stores a Holder in its tag. bindView reuses that holder to fill every field and marks the
 * row whose position equals selectedPosition. Most columns are read by position (barcode, name,
 * category, price, stock before, counted quantity, status, product number), and some by name.
 * Template type 1 shows the buy price, hidden behind showPrice, while showStock hides the stock
 * and difference figures with "***".
 */
package pos.stocktaking

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.config.RamStatic
import app.selling.SellingManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.toDecimal
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import java.math.BigDecimal

/**
 * 盘点模板商品列表 adapter
 */
class StocktakingTemplateProductAdapter(activity: Activity, c: android.database.Cursor?,
                                         autoRequery: Boolean, val templateType: Int)
    : CursorAdapter(activity, c, autoRequery) {
    /**
     * Taken from the activity passed in, and used for every row in newView.
     */
    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // 权限：显示库存
    val showStock: Boolean = RamStatic.hasCashierAuth(1369619075620456481L)
    // 权限：显示进货价
    val showPrice: Boolean = RamStatic.hasCashierAuth(1376879633495704861L)
    /**
     * -1 matches no cursor position, so no row is activated while it keeps this value.
     */
    private var selectedPosition = -1

    override fun bindView(view: View, context: Context, c: android.database.Cursor) {
        val holder = view.tag as Holder
        holder.bind(c)
        // Set on every bind because rows are recycled; otherwise a reused view would keep its old
        // activated state.
        view.isActivated = selectedPosition == c.position
    }

    override fun newView(context: Context, c: android.database.Cursor?, parent: ViewGroup?): View {
        val convertView = inflater.inflate(R.layout.adapter_stocktaking_template_product, parent, false)
        convertView.tag = Holder(convertView)
        return convertView
    }

    inner class Holder(private val rootView: View) {
        fun bind(c: android.database.Cursor) {
            // The row number is the cursor position plus one, so it starts at 1.
            rootView.findViewById<TextView>(ViewIds.no_tv).text = (c.position + 1).toString()
            val barcodeTv = rootView.findViewById<TextView>(ViewIds.barcode_tv)
            barcodeTv.text = c.getString(0)

            // Each missing attribute column adds an empty string, and the joined remark is
            // appended to the product name.
            val remark = SellingManager.joinRemarks(
                if (c.getColumnIndex("attribute6") > -1) c.getString(c.getColumnIndex("attribute6")) else "",
                if (c.getColumnIndex("attribute1") > -1) c.getString(c.getColumnIndex("attribute1")) else "",
                if (c.getColumnIndex("attribute2") > -1) c.getString(c.getColumnIndex("attribute2")) else ""
            )
            rootView.findViewById<TextView>(ViewIds.name_tv).text = c.getString(1) + remark
            rootView.findViewById<TextView>(ViewIds.ctg_tv).text = c.getString(2) ?: ""
            val productNo = c.getString(9)
            rootView.findViewById<TextView>(ViewIds.goods_no_tv).text = productNo

            // 模板类型 1 使用进货价
            val price = run {
                // Type 1 reads the named column "tp.buyPrice"; other types read column 3.
                if (templateType == 1) c.getString(c.getColumnIndex("tp.buyPrice")).toDecimal()
                else c.getString(3).toDecimal()
            }
            // Only the type-1 buy price is masked; the price of other types is always shown.
            rootView.findViewById<TextView>(ViewIds.price_tv).text =
                if (templateType == 1) {
                    if (showPrice) toPlainStringOrZero(price) else "***"
                } else {
                    toPlainStringOrZero(price)
                }

            // Stays null when column 4 is null, which leaves the before-stock text empty.
            val beforeQty = c.getString(4)?.let { it.toDecimal() }
            val unitIndex = c.getColumnIndex("pue2.productUnitUid")
            // The unit name is empty when the column is absent or null, when the uid is 0, or when
            // the unit is not found in productUnitsById.
            val unitName = if (unitIndex > -1 && !c.isNull(unitIndex)) {
                val baseUnitUid = c.getLong(unitIndex)
                if (baseUnitUid != 0L) RamStatic.productUnitsById.get(baseUnitUid)?.name ?: "" else ""
            } else ""
            rootView.findViewById<TextView>(ViewIds.stock_before_check_tv).text = when {
                !showStock -> "***"
                // In these industry modes, weighed products show the before stock with three
                // decimals.
                IndustryChecks.isModeSevenOrBakeryOrOne() && c.getInt(c.getColumnIndex("isWeighing")) == 1 -> AmountUtils.format3Decimals(beforeQty) + unitName
                else -> beforeQty?.let { toPlainStringOrZero(it) + unitName } ?: ""
            }

            // The status suffix is added only when a counted quantity exists, so an uncounted row
            // stays blank.
            val stockStatus = if (c.isNull(6)) "" else c.getString(6)
            val qty = if (c.isNull(5)) null else c.getString(5).toDecimal()
            var stockNum = if (qty == null) "" else toPlainStringOrZero(qty) ?: ""
            if (stockNum.isNotEmpty()) stockNum = stockNum + stockStatus
            rootView.findViewById<AppCompatTextView>(ViewIds.stock_after_check_tv).text = stockNum

            // A null exchange quantity counts as 1, so the counted quantity is used as it is.
            val exchangeQty = c.getString(c.getColumnIndex("pue.exchangeQuantity"))?.let { it.toDecimal() } ?: BigDecimal.ONE
            // Counted quantity converted by the exchange quantity, minus the before stock (null
            // counts as 0). For example, 2 × 12 − 20 = 4.
            val diffQty: BigDecimal? = qty?.let { it.multiply(exchangeQty).subtract(beforeQty ?: BigDecimal.ZERO) }
            // Uncounted rows stay blank even when masked. A zero of any scale, such as 0.000, is
            // shown as "0".
            rootView.findViewById<TextView>(ViewIds.diff_qty_tv).text = when {
                diffQty == null -> ""
                !showStock -> "***"
                diffQty.compareTo(BigDecimal.ZERO) == 0 -> "0"
                else -> toPlainStringOrZero(diffQty) + unitName
            }

            // The amount is diffQty × price, for example 4 × 1.50 = 6.00. Type 1 also needs
            // showPrice, because its price is the buy price.
            rootView.findViewById<TextView>(ViewIds.diff_amount_tv).text = when {
                diffQty == null -> ""
                !showStock -> "***"
                templateType != 1 -> toPlainStringOrZero(diffQty.multiply(price))
                showPrice -> toPlainStringOrZero(diffQty.multiply(price))
                else -> "***"
            }
        }
    }
}
