/*
 * Shows one stocktaking row per cursor record: row number, barcode, name with attributes,
 * category, goods number, price, stock before the check, counted quantity, and the resulting
 * quantity and amount differences. Most fields are read by fixed column position, the rest by
 * named columns such as tp.buyPrice, pue2.productUnitUid and pue.exchangeQuantity. newView
 * attaches a Holder to each inflated row, and bindView refills it from the current record and
 * marks the selected row. Two cashier permissions mask stock figures with ***, and for template
 * type 1 they mask prices as well.
 */
package ui.stocktaking

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils

import java.math.BigDecimal

import app.selling.SellingManager
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * templateType 1 takes the price from tp.buyPrice and lets the price permission hide it; any other
 * value shows column 3 unmasked.
 */
class StocktakingProductAdapter(
    private val activity: Activity,
    private val cursor: Cursor?,
    autoRequery: Boolean,
    val templateType: Int
) : CursorAdapter(activity, cursor, autoRequery) {

    private val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * bindView activates the row whose cursor position equals this value; -1 matches no row.
     */
    var selectedPosition = -1

    /**
     * Both permissions are read once when the adapter is built, so a change takes effect only with
     * a new adapter.
     */
    val canViewStockQty = RamStatic.hasCashierAuth(1369619075620456481L)
    val canViewPrice = RamStatic.hasCashierAuth(1376879633495704861L)

    override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.adapter_stocktaking_template_product, parent, false)
        view.tag = Holder(view)
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val holder: Holder = view.tag as Holder
        // The holder looks up each view again on every bind rather than caching the views.
        holder.bind(cursor)
        view.isActivated = selectedPosition == cursor.position
    }

    inner class Holder(private val rootView: View) {

        fun bind(cursor: Cursor) {
            rootView.findViewById<TextView>(ViewIds.no_tv)
                .text = (cursor.position + 1).toString()
            rootView.findViewById<TextView>(ViewIds.barcode_tv)
                .text = cursor.getString(0)
            val attribute6Index = cursor.getColumnIndex("attribute6")
            // A missing attribute column yields an empty string rather than an exception; the
            // three values are joined by SellingManager.joinRemarks and appended directly to the
            // name.
            val attribute6 = if (attribute6Index > -1) cursor.getString(cursor.getColumnIndex("attribute6")) else ""

            val attribute1Index = cursor.getColumnIndex("attribute1")
            val attribute1 = if (attribute1Index > -1) cursor.getString(cursor.getColumnIndex("attribute1")) else ""

            val attribute2Index = cursor.getColumnIndex("attribute2")
            val attribute2 = if (attribute2Index > -1) cursor.getString(cursor.getColumnIndex("attribute2")) else ""

            val attrStr = SellingManager.joinRemarks(attribute6, attribute1, attribute2)

            rootView.findViewById<TextView>(ViewIds.name_tv)
                .text = "${cursor.getString(1)}$attrStr"
            rootView.findViewById<TextView>(ViewIds.ctg_tv)
                .text = cursor.getString(2) ?: ""
            rootView.findViewById<TextView>(ViewIds.goods_no_tv)
                .text = cursor.getString(9)

            val templatePrice: BigDecimal = if (templateType == 1) {
                FormatUtil.parseAmount(cursor.getString(cursor.getColumnIndex("tp.buyPrice")))
            } else {
                FormatUtil.parseAmount(cursor.getString(3))
            }
            rootView.findViewById<TextView>(ViewIds.price_tv)
                .text = if (templateType == 1) {
                if (canViewPrice) {
                    FormatUtil.formatAmount(templatePrice)
                } else {
                    "***"
                }
            } else {
                FormatUtil.formatAmount(templatePrice)
            }

            // Left null when the column is null, so the cell shows blank; the difference below
            // still treats it as zero.
            val stockBeforeCheckTemp = cursor.getString(4)
            var stockBeforeCheck: BigDecimal? = null
            if (stockBeforeCheckTemp != null) {
                stockBeforeCheck = FormatUtil.parseAmount(stockBeforeCheckTemp)
            }

            val productUnit: SyncProductUnit?
            var unitName = ""
            val productUnitUidIndex = cursor.getColumnIndex("pue2.productUnitUid")
            // The unit name stays empty when the column is absent, null or zero, or when its id is
            // not in RamStatic.productUnitsById.
            if (productUnitUidIndex > -1 && !cursor.isNull(productUnitUidIndex)) {
                val productUnitUid = cursor.getLong(productUnitUidIndex)
                if (productUnitUid != 0L) {
                    productUnit = RamStatic.productUnitsById[productUnitUid]
                    unitName = productUnit?.name ?: ""
                }
            }
            rootView.findViewById<TextView>(ViewIds.stock_before_check_tv)
                .text = if (canViewStockQty) {
                val isWeighingIndex = cursor.getColumnIndex("isWeighing")
                val isWeighing = cursor.getInt(isWeighingIndex)
                // Weighed items in mode seven or bakery go through formatQuantity even when the
                // stock is null; other items show blank for a null stock.
                if (IndustryUtils.isModeSevenOrBakery() && isWeighing == 1) {
                    DecimalUtil.formatQuantity(stockBeforeCheck) + unitName
                } else {
                    if (stockBeforeCheck != null) {
                        FormatUtil.formatAmount(stockBeforeCheck) + unitName
                    } else {
                        ""
                    }
                }
            } else {
                "***"
            }

            // The counted quantity is labelled with column 6's unit, while the stock and
            // difference cells use unitName; a null count leaves the cell empty with no unit.
            val checkUnitName = if (cursor.isNull(6)) "" else cursor.getString(6)
            val stockAfterCheck = if (cursor.isNull(5)) null else FormatUtil.parseAmount(cursor.getString(5))
            var stockAfterCheckTemp = if (stockAfterCheck == null) {
                null
            } else {
                FormatUtil.formatAmount(stockAfterCheck)
            }
            stockAfterCheckTemp = stockAfterCheckTemp ?: ""

            rootView.findViewById<AppCompatTextView>(ViewIds.stock_after_check_tv)
                .text = if (stockAfterCheckTemp.isNotEmpty()) "$stockAfterCheckTemp$checkUnitName" else stockAfterCheckTemp

            val rateTemp = cursor.getString(cursor.getColumnIndex("pue.exchangeQuantity"))
            var rate: BigDecimal? = null
            if (rateTemp != null) {
                rate = FormatUtil.parseAmount(rateTemp)
            }
            // A missing exchange quantity counts as 1, so the counted value is used unchanged.
            if (rate == null) {
                rate = BigDecimal.ONE
            }
            // counted quantity converted by the exchange quantity, minus the stock before the check
            var diff: BigDecimal? = null
            if (stockAfterCheck != null) {
                val stockAfterCheckInt = stockAfterCheck.multiply(rate)
                if (stockBeforeCheck == null) {
                    stockBeforeCheck = BigDecimal.ZERO
                }
                // Example: 2 counted with exchange quantity 12 and 20 in stock gives 2 × 12 − 20 =
                // 4, shown with unitName; with no stock value the difference would be 24.
                diff = stockAfterCheckInt.subtract(stockBeforeCheck)
            }
            rootView.findViewById<TextView>(ViewIds.diff_qty_tv)
                .text = if (diff != null) {
                if (canViewStockQty) {
                    // A difference equal to zero at any scale shows a bare 0 with no unit.
                    if (diff.compareTo(BigDecimal.ZERO) != 0) {
                        "${FormatUtil.formatAmount(diff)}$unitName"
                    } else {
                        "0"
                    }
                } else {
                    "***"
                }
            } else {
                ""
            }
            rootView.findViewById<TextView>(ViewIds.diff_amount_tv)
                .text = if (diff != null) {
                if (canViewStockQty) {
                    // The amount is the difference times the template price, e.g. 4 × 3.5 = 14
                    // before formatting; the stock permission masks it first, then the price
                    // permission does so for template type 1.
                    if (templateType == 1) {
                        if (canViewPrice) {
                            FormatUtil.formatAmount(diff.multiply(templatePrice))
                        } else {
                            "***"
                        }
                    } else {
                        FormatUtil.formatAmount(diff.multiply(templatePrice))
                    }
                } else {
                    "***"
                }
            } else {
                ""
            }
        }
    }
}
