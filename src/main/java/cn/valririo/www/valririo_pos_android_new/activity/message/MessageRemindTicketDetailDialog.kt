/*
 * Displays the line items of a ticket passed in as a serialized SdkTicketAdd argument. newInstance
 * stores the ticket; onCreateDialog inflates the content, joins the bus, reads the items, then
 * attaches the list adapter and close button. onResume fixes the window width. Rows are recycled
 * through a holder kept in each view's tag and show name, barcode, price, quantity and amount per
 * unit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductDao
import java.math.RoundingMode

class MessageRemindTicketDetailDialog : BaseDialogFragment() {

    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    private lateinit var ticketItemAdapter: TicketItemAdapter

    /**
     * Empty until loadTicketItems swaps in the ticket's own list; the adapter reads this field
     * directly, so without arguments the list shows no rows.
     */
    private var ticketItems: MutableList<SdkTicketAddItem> = mutableListOf()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_message_remind_ticket_detail, null)
        dialog.setContentView(contentView)
        registerBus()
        // Items are loaded before initViews so the adapter counts the ticket's rows from the
        // start.
        loadTicketItems()
        initViews(dialog)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        val window = dialog!!.window
        // Width is set from dialog_width_big with height wrapping content, and is reapplied on
        // every resume.
        window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_big), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private fun initViews(dialog: Dialog) {
        ticketItemAdapter = TicketItemAdapter()
        dialog.findViewById<ListView>(ViewIds.ticket_item_ls).adapter = ticketItemAdapter
        dialog.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { view -> onCloseClick(view) }
    }

    private fun onCloseClick(view: View?) {
        // Dismisses without throwing even when the fragment's state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun loadTicketItems() {
        arguments?.let {
            // Reads the key that newInstance writes; the cast requires that value to be an
            // SdkTicketAdd.
            val sdkTicket = it.getSerializable("ticket") as SdkTicketAdd
            ticketItems = sdkTicket.ticketItems
        }
    }


    inner class TicketItemAdapter: BaseAdapter() {
        override fun getCount(): Int {
            return ticketItems.size
        }

        override fun getItem(position: Int): Any {
            return ticketItems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val viewHolder: ViewHolder2

            // A row is inflated and given a new holder only when no recycled view is offered;
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_message_remind_ticket_item, parent, false)
                viewHolder = ViewHolder2(convertView)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder2
            }

            viewHolder.bind(position)

            return convertView!!
        }

        inner class ViewHolder2(private val itemView: View) {

            fun bind(position: Int) {
                ticketItems[position].let { item ->
                    itemView.findViewById<TextView>(ViewIds.product_name_tv).text = item.name

                    // The barcode comes from the enabled product with this uid; without one the
                    // field is blank.
                    ProductDao.getInstance().findEnabledByUid(item.productUid)?.let {
                        itemView.findViewById<TextView>(ViewIds.barcode_tv).text = it.barcode
                    } ?: let {
                        itemView.findViewById<TextView>(ViewIds.barcode_tv).text = ""
                    }
                    itemView.findViewById<TextView>(ViewIds.sell_price_tv).text = DecimalFormatUtil.formatDefault(item.sellPrice)
                    itemView.findViewById<TextView>(ViewIds.qty_tv).text = DecimalFormatUtil.formatDefault(item.quantity)
                    // Amount per unit is totalAmount divided by quantity at 5 decimals, HALF_EVEN,
                    // so 10 over 3 gives 3.33333 before formatDefault; a quantity of zero makes
                    // divide throw ArithmeticException.
                    itemView.findViewById<TextView>(ViewIds.discount_price_tv).text =
                        DecimalFormatUtil.formatDefault(item.totalAmount.divide(item.quantity, 5, RoundingMode.HALF_EVEN))
                }
            }
        }

    }

    companion object {

        /**
         * Stores the ticket as a Serializable under "ticket", which loadTicketItems reads back
         * when the dialog is created.
         */
        fun newInstance(ticket: SdkTicketAdd): MessageRemindTicketDetailDialog {
            val fragment = MessageRemindTicketDetailDialog()
            val args = Bundle()
            args.putSerializable("ticket", ticket)
            fragment.arguments = args
            return fragment
        }
    }
}
