package cn.valririo.www.valririo_pos_android_new.activity.history

import android.content.Context
import android.database.Cursor
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CursorAdapter
import android.widget.TextView
import app.AppContext
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.formatItemQty
import cn.valririo.www.util.formatQty
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.reflect.TypeToken
import log.Logger2
import res.ViewIds
import app.selling.SellingManager
import java.math.BigDecimal
import java.util.HashMap

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    private var customer: SdkCustomer? = null
    private var cashier: SdkCashier? = null
    private var footerView: View? = null
    private var reverseRemark: String? = null

    /**
     * 订单ListView适配器
     */
    inner class OrderCursorAdapter(context: Context, c: Cursor, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {
        private val inflater: LayoutInflater = getSystemService("layout_inflater") as LayoutInflater
        private var selectedPosition = -1
        private var ticketStatusMap: HashMap<Long, Int>? = null

        /**
         * Redrawing the list is needed so the previously selected row loses its activated state.
         */
        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
            Logger2.debug("OrderAdapter setSelectedPosition = " + selectedPosition)
        }

        /**
         * Redrawing applies the new statuses, which override the stored sentState for each listed
         * ticket.
         */
        fun setTicketStatusMap(ticketStatusMap: HashMap<Long, Int>) {
            this.ticketStatusMap = ticketStatusMap
            notifyDataSetChanged()
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val convertView = inflater.inflate(R.layout.adapter_history_order_new, parent, false)
            convertView.tag = Holder(convertView)
            return convertView
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val orderHolder = view.tag as Holder
            orderHolder.bind(cursor)
            // The row is drawn as activated only when its cursor position matches the selected
            // position; -1 leaves every row unselected.
            val isSelected = selectedPosition == cursor.position
            view.isActivated = isSelected
        }

        inner class Holder(rootView: View) {
            private val snTv: TextView?
            private val flagTv: TextView?
            private val flagTv2: TextView?
            private val flagTv3: TextView?
            private val notUploadedTv: TextView?
            private val markNoTv: TextView?
            private val petNameTv: TextView?
            private val amountTv: TextView?

            init {
                snTv = rootView.findViewById<View?>(R.id.sn_tv) as TextView
                petNameTv = rootView.findViewById<View?>(R.id.pet_name_tv) as TextView
                amountTv = rootView.findViewById<View?>(R.id.amount_tv) as TextView
                markNoTv = rootView.findViewById<View?>(R.id.mark_no_tv) as TextView
                flagTv = rootView.findViewById<View?>(R.id.flag_tv) as TextView
                flagTv2 = rootView.findViewById<View?>(R.id.flag_tv2) as TextView
                flagTv3 = rootView.findViewById<View?>(R.id.flag_tv3) as TextView
                notUploadedTv = rootView.findViewById<View?>(R.id.not_uploaded_tv) as TextView
            }

            fun bind(cursor: Cursor) {
                snTv!!.text = cursor.getString(cursor.getColumnIndex("sn"))
                val mark = cursor.getString(cursor.getColumnIndex("markNo"))

                if (IndustryChecks.isOpenTable()) {
                    var tables: MutableList<SdkRestaurantTable?>? = null
                    val tablesJson = cursor.getString(cursor.getColumnIndex("tables"))
                    if (tablesJson != null && tablesJson.isNotEmpty()) {
                        val tableListType = object : TypeToken<List<SdkRestaurantTable>>() {}
                        tables = JsonUtil.getGson().fromJson(tablesJson, tableListType.getType()) as MutableList<SdkRestaurantTable?>
                    }

                    // A missing or empty tables column counts as zero tables. Only exactly one
                    // table shows its full name; several tables fall back to the mark number.
                    val nums: Int = if (tables != null) tables.size else 0
                    if (nums == 1) {
                        markNoTv!!.text = tables!!.get(0)!!.tableFullName
                        markNoTv.visibility = View.VISIBLE
                    } else if (!mark.isNullOrEmpty() && !(IndustryChecks.isModeThreeOrEight())) {
                        markNoTv!!.text = mark
                        markNoTv.visibility = View.VISIBLE
                    } else {
                        markNoTv!!.text = ""
                        markNoTv.visibility = View.GONE
                    }
                } else if (!mark.isNullOrEmpty() && !(IndustryChecks.isModeThreeOrEight())) {
                    markNoTv!!.text = mark
                    markNoTv.visibility = View.VISIBLE
                } else {
                    markNoTv!!.text = ""
                    markNoTv.visibility = View.GONE
                }

                // totalAmount is read as a string and parsed with BigDecimal, so a null or
                // non-numeric value throws here.
                amountTv!!.text = AppContext.currencySymbol + AmountUtils.formatAmount(
                    BigDecimal(
                        cursor.getString(
                            cursor.getColumnIndex(
                                "totalAmount"
                            )
                        )
                    )
                )
                this.updateFlags(cursor)
            }

            private fun updateFlags(cursor: Cursor) {
                val status = cursor.getInt(cursor.getColumnIndex("refund"))
                // Refund values 1 and 3 both show the refund flag; every other value hides it.
                if (status == 1 || status == 3) {
                    flagTv!!.visibility = View.VISIBLE
                } else {
                    flagTv!!.visibility = View.GONE
                }
                val reversed = cursor.getInt(cursor.getColumnIndex("reversed"))
                if (reversed == 1) {
                    flagTv2!!.visibility = View.VISIBLE
                } else {
                    flagTv2!!.visibility = View.GONE
                }
                val ticketUid = cursor.getLong(cursor.getColumnIndex("_id"))
                // a status kept in the map takes precedence over the stored one
                val sentState: Int = (if (ticketStatusMap?.get(ticketUid) == null) cursor.getInt(
                    cursor.getColumnIndex(
                        "sentState"
                    )
                )
                else ticketStatusMap!!.get(ticketUid))!!
                // Status 15 shows flagTv3 and leaves notUploadedTv as it was; 0, 2 and 4 hide
                // both; any other value shows notUploadedTv.
                if (sentState == 15) {
                    flagTv3!!.visibility = View.VISIBLE
                } else if (sentState == 0 || sentState == 2 || sentState == 4) {
                    notUploadedTv!!.visibility = View.GONE
                    flagTv3!!.visibility = View.GONE
                } else {
                    notUploadedTv!!.visibility = View.VISIBLE
                    flagTv3!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 订单商品适配器
     */
    inner class OrderListAdapter : BaseAdapter() {
        private var items: List<SdkTicketItem>
        private val refundTicketItemMap: LongSparseArray<BigDecimal>


        override fun getCount(): Int {
            Logger2.debug("ProductAdapter getCount = " + items.size)
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var productHolder: ProductHolder? = null
            var view = convertView
            if (view == null) {
                view = View.inflate(
                    parent.context,
                    R.layout.adapter_customer_history_product_new,
                    null
                )
            }

            // A view passed in by the list may carry no ProductHolder tag yet, so a holder is
            // created on demand and only stored on the view after binding.
            val tag: Any? = view!!.tag
            if (tag is ProductHolder) {
                productHolder = view.getTag() as ProductHolder
            }
            if (productHolder == null) {
                productHolder = ProductHolder(view)
            }
            val item: SdkTicketItem = items[position]
            Logger2.debug("ProductAdapter item = " + item)

            // Binding is skipped when the recycled holder already shows an equal item, so the row
            // number from position is only refreshed when the item changes.
            if (productHolder.boundItem == null || productHolder.boundItem != item) {
                productHolder.bind(item, position)
                view.tag = productHolder
            }
            return view
        }

        private inner class ProductHolder(private val rootView: View) {
            /**
             * 当前绑定的数据，用于判断是否需要重新绑定
             */
            var boundItem: SdkTicketItem? = null
                private set

            fun bind(item: SdkTicketItem, position: Int) {
                val sdkProduct = item.sdkProduct

                if (sdkProduct != null) {
                    (rootView.findViewById<View?>(ViewIds.name_tv) as TextView).setText(
                        SellingManager.productDisplayName(sdkProduct)
                    )
                } else {
                    (rootView.findViewById<View?>(ViewIds.name_tv) as TextView).setText(item.name)
                }

                (rootView.findViewById<View?>(ViewIds.num_tv) as TextView).setText((position + 1).toString() + "")

                val sb = StringBuilder(32)
                val saleGuiders = item.sdkSaleGuiders
                // Sale guiders take priority; the plain guider list is read only when there are no
                // sale guiders. Entries whose uid is 0 are skipped in both lists.
                if (saleGuiders != null && !saleGuiders.isEmpty()) {
                    for (guider in saleGuiders) {
                        if (guider!!.guiderUid != 0L) {
                            sb.append(guider.guiderName)
                            sb.append(",")
                        }
                    }
                } else {
                    val guiders = item.sdkGuiders
                    if (guiders != null && !guiders.isEmpty()) {
                        for (guider in guiders) {
                            if (guider!!.uid != 0L) {
                                sb.append(guider.name)
                                sb.append(",")
                            }
                        }
                    }
                }

                // Each guider name is appended with a trailing comma, so the last comma is
                // dropped. "A,B," becomes "A,B"; with no names the builder stays empty.
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                (rootView.findViewById<View?>(ViewIds.item_guider_tv) as TextView).setText(
                    sb.toString()
                )

                (rootView.findViewById<View?>(R.id.qty_tv) as TextView).setText(
                    formatItemQty(item)
                )

                val refundQtyTv =
                    rootView.findViewById<View?>(R.id.refund_qty_tv) as TextView
                // The lookup tries the item uid first and then the product uid, matching the two
                // keys used when the map is built in init.
                if (refundTicketItemMap[item.uid] == null && refundTicketItemMap[item.sdkProduct.uid] == null) {
                    refundQtyTv.text = ""
                    refundQtyTv.visibility = View.GONE
                } else {
                    val refundQty =
                        refundTicketItemMap[item.uid] ?: refundTicketItemMap[item.sdkProduct.uid]
                    refundQtyTv.text =
                        getString(R.string.refund_str) + formatQty(sdkProduct, refundQty)
                    refundQtyTv.visibility = View.VISIBLE
                }

                (rootView.findViewById<View?>(ViewIds.price_tv) as TextView).setText(
                    AmountUtils.formatAmount(item.sellPrice)
                )

                (rootView.findViewById<View?>(ViewIds.subtotal_tv) as TextView).setText(
                    AmountUtils.formatAmount(item.totalAmount)
                )

                TicketTagHelper.fillTags(
                    rootView.findViewById<PredicateLayout>(ViewIds.tag_pl),
                    this_,
                    item
                )

                // 保存绑定的数据
                boundItem = item
            }
        }

        init {
            // The first ticket in ticketList is taken as the sale whose items are listed; it must
            // exist in ticketItemMap, otherwise the non-null assertion throws while the adapter is
            // being built.
            this.items = ticketItemMap!![ticketList!![0].sdkTicket.uid]!!
            refundTicketItemMap = LongSparseArray(this.items.size)
            // the first ticket is the sale itself; the ones after it are its refunds
            var ff = false
            // Refund quantities are summed across every later ticket, keyed by the original ticket
            // item uid, or by the product uid when that uid is 0. Two refunds of 1 and 2 for the
            // same item give 3.
            for (ticket in this@HistoryOrderActivityNew.ticketList!!) {
                if (ff) {
                    val items = this@HistoryOrderActivityNew.ticketItemMap!![ticket.sdkTicket.uid]
                    if (items != null) {
                        for (item in items) {
                            var itemUid = item!!.originalTicketItemUid
                            if (item.originalTicketItemUid == 0L) {
                                itemUid = item.sdkProduct.uid
                            }
                            if (this.refundTicketItemMap[itemUid] == null) {
                                refundTicketItemMap.put(itemUid, item.quantity)
                            } else {
                                val old: BigDecimal? = this.refundTicketItemMap[itemUid]
                                val total = old!!.add(item.quantity)
                                refundTicketItemMap.put(itemUid, total)
                            }
                        }
                    }
                }
                // Set after the first pass so that only tickets after the first one contribute
                // refund quantities.
                ff = true
            }
        }
    }

    companion object {
        fun getLimit(): Int {
            return pendingCountLimit
        }
    }
}
