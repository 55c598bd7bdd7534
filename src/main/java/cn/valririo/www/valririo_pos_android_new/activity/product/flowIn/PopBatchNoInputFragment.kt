/*
 * Lets the user choose batches of one product and give each a quantity, then writes the choice
 * back onto the product. When the view is created it may seed a default batch, loads the product's
 * enabled in-stock batches from the batch table, merges the quantities already stored on the
 * product, and lists them under a batch-number search box. A quantity changes when a row is tapped
 * (zero becomes one) or through a number keyboard popup. Each change rebuilds the product's batch
 * list from every row and redraws the selected count and total. The add button appends a row from
 * the batch-add screen, and OK writes the batches back, notifies the listener and backs out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.adapter.CustomerNavigator
import config.AppSettings
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProductBatch
import java.math.BigDecimal
import java.util.Calendar
import app.db.ProductBatchTable

/**
 * Must be created through newInstance, because onCreateView reads the product from the arguments
 * and fails without it.
 */
class PopBatchNoInputFragment : BaseFragment(), View.OnClickListener {

    /**
     * The instance read from the arguments. syncProductBatches replaces its productBatches, and
     * this instance is what the listener receives on OK.
     */
    private lateinit var product: Product
    private var dataBackListener: DataBackListener? = null
    /**
     * Despite its name, this holds the rows currently shown, after filtering. It backs the adapter
     * directly, so list positions index into it.
     */
    private val selectedBatches = ArrayList<BatchItem>()
    /**
     * Holds the same BatchItem objects as the shown list, so a quantity edited through either list
     * is seen by both.
     */
    private val allBatches = ArrayList<BatchItem>()
    private lateinit var adapter: CommonAdapter<BatchItem>

    /**
     * A zero quantity means the batch is not chosen. Only rows with a positive quantity are
     * written back to the product.
     */
    class BatchItem(
        val batch: SyncProductBatch?,
        var qty: BigDecimal = BigDecimal.ZERO
    )

    companion object {
        fun newInstance(product: Product) = PopBatchNoInputFragment().apply {
            arguments = Bundle().apply { putSerializable("product", product) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_pop_batch_no_input, container, false)
        // requireArguments throws if there are no arguments, and the cast fails if the "product"
        // entry is missing.
        product = requireArguments().getSerializable("product") as Product
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.title_tv).text = product.sdkProduct.name

        // Runs before the rows are built, so a seeded default batch is picked up by the carry-over
        // loop below like any other stored batch.
        ensureDefaultBatch()

        // Only enabled batches with positive current stock are loaded, and each starts with a zero
        // quantity.
        val batches = ProductBatchTable.getInstance()
            .queryBatches("productUid=? AND enabled=1 and currentStock>0",
                arrayOf(product.sdkProduct.uid.toString()))
        for (b in batches) {
            val item = BatchItem(b)
            selectedBatches.add(item)
        }
        // allBatches is the unfiltered source for the search box; it holds the in-stock batches
        // plus those carried over from the product or added on the add screen, so none of them
        // disappear once a filter is typed.
        allBatches.addAll(selectedBatches)

        // Carry over quantities already chosen on the product, adding batches that are not in stock
        if (ListUtil.isNotEmpty(product.productBatches)) {
            for (pb in product.productBatches) {
                // Matches by batch number. If several stored entries share a number, each
                // overwrites the quantity in turn, so the last one wins.
                var hit = selectedBatches.firstOrNull {
                    it.batch?.batchNo == pb.productBatch.batchNo
                }
                // A stored batch that is not in the in-stock query, such as a freshly generated
                // default batch, becomes a new row in both lists with its stored quantity.
                if (hit == null) {
                    val item = BatchItem(pb.productBatch)
                    item.qty = pb.qty
                    selectedBatches.add(item)
                    allBatches.add(item)
                } else {
                    hit.qty = pb.qty
                }
            }
        }

        requireView().findViewById<EmptyView>(R.id.empty_v).setEmptyText(getString(
            R.string.product_flow_null))
        updateEmptyState()

        // The adapter reads selectedBatches itself, so filtering works by refilling that list and
        // calling notifyDataSetChanged.
        adapter = object : CommonAdapter<BatchItem>(
            context, selectedBatches, R.layout.adapter_batch_input
        ) {
            // One keyboard popup is shared by all rows. It is created on the first tap and
            // re-attached to the tapped row's text view afterwards.
            private var qtyHelper: PopupNumberKeyboard? = null

            override fun convert(holder: ViewHolder, item: BatchItem, position: Int) {
                holder.setText(R.id.batch_no_tv, item.batch?.batchNo)
                // Shows the null_str resource when the date is absent or formats to an empty
                // string.
                var mfg = DateUtil.formatDateByStyle(item.batch?.productionDate, "YMD") ?: ""
                if (mfg.isEmpty()) mfg = getString(R.string.null_str)
                holder.setText(R.id.production_date_tv, mfg)
                var epx = DateUtil.formatDateByStyle(item.batch?.expiryDate, "YMD") ?: ""
                if (epx.isEmpty()) epx = getString(R.string.null_str)
                holder.setText(R.id.expiry_date_tv, epx)
                holder.setText(R.id.qty_tv, DecimalFormatUtil.formatDefault(item.qty))
                holder.setText(R.id.unit_tv, product.productUnitName)

                val tv = holder.getView<TextView>(R.id.qty_tv) as TextView
                val fragment = this@PopBatchNoInputFragment
                // The row position is captured when the row is bound and indexes the filtered list
                // as it was then.
                holder.setViewOnClickListener(R.id.qty_tv) {
                    if (qtyHelper == null) {
                        qtyHelper = PopupNumberKeyboard(tv)
                        qtyHelper!!.setInputType(0)
                    } else {
                        qtyHelper!!.attach(tv)
                    }
                    qtyHelper!!.setDismissListener {
                        // Text that cannot be parsed becomes zero. For example, "2.5" sets the
                        // quantity to 2.5, while clearing the field sets it to zero, which drops
                        // the batch at the next sync.
                        val v = DecimalFormatUtil.parseDecimalOrZero(tv.text.toString())
                        fragment.selectedBatches[position].qty = v
                        fragment.refreshSummary()
                    }
                    qtyHelper!!.show()
                }
            }
        }

        val listView = requireView().findViewById<ListView>(R.id.list_view)
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id ->
            onItemClicked(parent, view, position, id)
        }

        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Rebuilds the shown rows from allBatches using a case-sensitive substring match
                // on the batch number. For example, "A1" matches "XA12" but not "xa12", and rows
                // without a batch number never match non-empty text.
                override fun afterTextChanged(s: Editable?) {
                    selectedBatches.clear()
                    val showAll = s.isNullOrEmpty()
                    if (showAll) {
                        selectedBatches.addAll(allBatches)
                    } else {
                        for (b in allBatches) {
                            if (b.batch?.batchNo?.contains(s.toString()) == true) {
                                selectedBatches.add(b)
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                    updateEmptyState()
                }
            })

        // Because refreshSummary also syncs, the product's batch list is already rewritten from
        // the rows when the screen opens.
        refreshSummary()

        requireView().findViewById<AppCompatButton>(R.id.add_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.clear_ib).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
    }

    fun setDataBackListener(listener: DataBackListener?) {
        dataBackListener = listener
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.add_btn -> {
                (activity as BaseActivity).let {
                    CustomerNavigator.showProductBatchAdd(it) { resultCode, data ->
                        onBatchAdded(resultCode, data)
                    }
                }
            }
            R.id.ok_btn -> {
                // Syncing first makes sure the listener sees the latest quantities, including rows
                // hidden by the filter.
                syncProductBatches()
                dataBackListener?.onDataBack(product)
                activity?.onBackPressed()
            }
            R.id.clear_ib -> {
                // Clearing the text fires the watcher, which restores every row.
                requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).setText("")
            }
            R.id.close_ib -> activity?.onBackPressed()
        }
    }

    // Without chosen batches, preselects today's batch or a new date-coded one with quantity 1
    private fun ensureDefaultBatch() {
        // Seeding happens only while AppSettings.enableKitchenTicket is set and the product has no
        // stored batches.
        if (!AppSettings.enableKitchenTicket) return

        val existing = product.productBatches
        if (existing == null || existing.isEmpty()) {
            val qty = BigDecimal.ONE
            val todayStr = DateUtil.getTodayCompactDate()

            // Unlike the list query, this one ignores stock, so a batch from today is reused even
            // when its stock is zero.
            val batches = ProductBatchTable.getInstance()
                .queryBatches("productUid=? AND enabled=1",
                    arrayOf(product.sdkProduct.uid.toString()))
            for (b in batches) {
                // The first batch whose number starts with today's compact date string is chosen
                // with quantity 1.
                if (b.batchNo.startsWith(todayStr)) {
                    product.productBatches = arrayListOf(SdkProductBatch(b, qty))
                    return
                }
            }
            // When no batch from today exists, a new batch is built with a generated date code. It
            // is not written to ProductBatchTable here.
            val batchNo = DecimalFormatUtil.generateDateCode(Calendar.getInstance())
            val newBatch = SyncProductBatch().apply {
                this.batchNo = batchNo
            }

            // Dates are filled only when kitchenModeIndex equals 2 and the product has a positive
            // shelf life. For example, a shelf life of 3 gives an expiry three days after today's
            // production date.
            if (AppSettings.kitchenModeIndex == 2) {
                val shelfLife = product.sdkProduct.shelfLife
                if (shelfLife > 0) {
                    val mfgDate = DateUtil.getTodayDate()
                    val expDate = DateUtil.addDays(mfgDate, shelfLife)
                    // If addDays returns null, both dates stay unset.
                    if (expDate != null) {
                        newBatch.productionDate = DateUtil.parseDate(mfgDate)
                        newBatch.expiryDate = DateUtil.parseDate(expDate)
                    }
                }
            }

            product.productBatches = arrayListOf(SdkProductBatch(newBatch, qty))
        }
    }

    private fun syncProductBatches() {
        val result = ArrayList<SdkProductBatch>()
        for (item in allBatches) {
            // signum excludes both zero and negative quantities. For example, rows with 0, 2 and
            // 1.5 produce two entries.
            if (item.qty.signum() > 0) {
                result.add(SdkProductBatch(item.batch, item.qty))
            }
        }
        // Replaces the product's batch list wholesale, built from all rows, including rows
        // hidden by the search filter.
        product.productBatches = result
    }

    private fun onBatchAdded(resultCode: Int, data: Intent?) {
        // Anything other than RESULT_OK leaves the lists unchanged.
        if (resultCode != Activity.RESULT_OK) return
        val mfgDate = data?.getStringExtra("INTENT_MFG_DATE")
        val epxDate = data?.getStringExtra("INTENT_EPX_DATE")
        val batchNo = data?.getStringExtra("INTENT_BATCH_NO")

        val item = BatchItem(SyncProductBatch().apply {
            this.batchNo = batchNo
            // The date extras carry only a date, so a midnight time is appended before parsing as
            // a date-time.
            this.productionDate = DateUtil.parseDateTime("$mfgDate 00:00:00")
            this.expiryDate = DateUtil.parseDateTime("$epxDate 00:00:00")
        })
        // The new row starts at zero, so it counts in the summary only after a tap or a typed
        // quantity.
        selectedBatches.add(item)
        allBatches.add(item)
        // Added rows go into both the shown list and allBatches, and the empty state is
        // refreshed here.
        adapter.notifyDataSetChanged()
        updateEmptyState()
    }

    private fun onItemClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // compareTo is used so that a value such as 0.00 also counts as zero, which equals would
        // not. A zero quantity becomes 1, and any other quantity is kept.
        selectedBatches[position].qty = if (BigDecimal.ZERO.compareTo(selectedBatches[position].qty) == 0) {
            BigDecimal.ONE
        } else {
            selectedBatches[position].qty
        }
        refreshSummary()
        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).isActivated = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Each call also replaces product.productBatches, so the product reflects edits even before OK
     * is pressed.
     */
    private fun refreshSummary() {
        // Summary is computed from the product after syncing, so it reflects only positive
        // quantities in all rows.
        syncProductBatches()
        // With no positive quantities the counter shows zero batches and a zero total.
        if (ListUtil.isNotEmpty(product.productBatches)) {
            // Sums the synced quantities. For example, batches of 2 and 1.5 show a count of 2 and
            // a total of 3.5.
            var total = BigDecimal.ZERO
            for (pb in product.productBatches) {
                total = total.add(pb.qty)
            }
            val cnt = product.productBatches.size
            val qstr = DecimalFormatUtil.formatDefault(total)
            val text = app.ui.ResourceUtil.getFormattedString(R.string.product_batch_flow_selected, cnt, qstr)
            requireView().findViewById<TextView>(R.id.cnt_tv).text = text
        } else {
            val qstr = DecimalFormatUtil.formatDefault(BigDecimal.ZERO)
            val text = app.ui.ResourceUtil.getFormattedString(R.string.product_batch_flow_selected, 0, qstr)
            requireView().findViewById<TextView>(R.id.cnt_tv).text = text
        }
    }

    /**
     * Checks the filtered list, so a filter with no matches shows the empty view even when
     * allBatches has rows.
     */
    private fun updateEmptyState() {
        if (selectedBatches.isEmpty()) {
            requireView().findViewById<EmptyView>(R.id.empty_v).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.head_ll).visibility = View.GONE
            requireView().findViewById<View>(R.id.head_dv).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.list_view).visibility = View.GONE
        } else {
            requireView().findViewById<EmptyView>(R.id.empty_v).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.head_ll).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.head_dv).visibility = View.VISIBLE
            requireView().findViewById<ListView>(R.id.list_view).visibility = View.VISIBLE
        }
    }

    /**
     * Called only from the OK button, after the product's batch list has been rebuilt from the
     * rows.
     */
    interface DataBackListener {
        fun onDataBack(product: Product)
    }
}
