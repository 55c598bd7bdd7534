/*
 * Shows a dialog that lists the product batches passed in through the fragment arguments and
 * reports the one the user taps. newInstance stores the list under "values", onCreateDialog reads
 * it back, builds the view and attaches BatchAdapter, and onResume sizes the window. A tap
 * replaces selectedBatches with that single batch, hands the list to the registered listener and
 * dismisses the dialog. The title and close button dismiss without calling the listener. The
 * adapter draws a row activated when its batch is in selectedBatches.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.SdkProductBatch

class DiscardBatchSelector : BaseDialogFragment() {

    /**
     * Read once when the fragment is constructed. The adapter uses it to decide whether each row
     * shows the batch's stock or masks it with "**".
     */
    private val hasCashierAuth = RamStatic.hasCashierAuth(1369619075620456481L)
    private lateinit var adapter:BatchAdapter
    private var batchListener: BatchSelectedListener? = null
    /**
     * Rows whose batch is in this list are drawn activated. setSelectedBatches replaces it, and
     * each item tap clears and refills it, so after a tap it holds exactly one batch.
     */
    private var selectedBatches: MutableList<SdkProductBatch> = mutableListOf()
    private lateinit var sdkProductBatches: java.util.ArrayList<SdkProductBatch>

    fun interface BatchSelectedListener {
        fun onBatchSelected(selectedBatches: List<SdkProductBatch>)
    }

    fun setListener(callBack: BatchSelectedListener) {
        batchListener = callBack
    }

    // 系统会在需要时（如页面重建后）自动调用这个函数
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.discard_batch_selector, null, false)

        // 获取商品批次列表
        sdkProductBatches = requireArguments().getSerializable("values") as ArrayList<SdkProductBatch>

        view.findViewById<AppCompatTextView>(R.id.title_tv).setOnClickListener(this::onTitleClick)
        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this::onCloseClick)

        adapter = BatchAdapter(sdkProductBatches)
        view.findViewById<ListView>(R.id.lv).adapter = adapter
        view.findViewById<ListView>(R.id.lv).setOnItemClickListener { _, _, position, _ ->
            onBatchItemClick(position)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Applies a fixed width and height from dimension resources each time the fragment
        // resumes. Both !! require the dialog and its window to exist at this point.
        val window = dialog!!.window
        window!!.setLayout(
            getDimenPixelSize(R.dimen.setting_single_selector_width),
            getDimenPixelSize(R.dimen.discard_batch_dialog_height) // 弹窗高度
        )
    }

    private fun onTitleClick(v: View?) {
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View?) {
        dismissAllowingStateLoss()
    }

    /**
     * Selection is single-choice because the earlier selection is cleared before the tapped batch
     * is added. The listener receives the same mutable list the fragment keeps, not a copy.
     */
    private fun onBatchItemClick(position: Int) {
        val selectedBatch = sdkProductBatches[position]
        selectedBatches.clear()
        selectedBatches.add(selectedBatch)
        batchListener?.onBatchSelected(selectedBatches)
        dismissAllowingStateLoss()
    }

    /**
     * A null argument keeps the current list. A non-null list is kept by reference, so a later
     * item tap also clears and refills the caller's list.
     */
    fun setSelectedBatches(batches: MutableList<SdkProductBatch>?) {
        batches?.let { selectedBatches = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class BatchAdapter(private val batches: ArrayList<SdkProductBatch>) : BaseAdapter() {


        override fun getCount(): Int = batches.size

        override fun getItem(position: Int): Any = batches[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Reuses convertView when one is given and rebinds the text only when the holder last
         * showed a different position. The activated state is recomputed on every call, so
         * selection changes appear without a rebind.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_discard_batch_selector, null)
            val holder = view.tag as? ViewHolder ?: ViewHolder(view)

            val sdkProductBatch = sdkProductBatches[position]
            if (holder.boundPosition != position) {
                holder.bind(position)
            }
            view.isActivated = selectedBatches.contains(sdkProductBatch)
            return view
        }

        internal inner class ViewHolder constructor(private val rootView: View) {

            /**
             * Starts at -1, which matches no list position, so the first getView for a new holder
             * always binds.
             */
            var boundPosition: Int = -1
                private set

            /**
             * Writes the batch number, then either the formatted current stock or "**" depending
             * on hasCashierAuth. It records the position last so getView can skip repeated binds.
             */
            fun bind(position: Int) {
                val sdkProductBatch = batches[position]
                rootView.findViewById<TextView>(R.id.value_tv).text = sdkProductBatch.productBatch.batchNo
                if (hasCashierAuth) {
                    rootView.findViewById<TextView>(R.id.stock_tv).text = DecimalFormatUtil.formatDefault(sdkProductBatch.productBatch.currentStock)
                } else {
                    rootView.findViewById<TextView>(R.id.stock_tv).text = "**"
                }
                boundPosition = position
            }
        }
    }

    companion object Factory {
        /**
         * Puts the list in the arguments under "values", the key onCreateDialog reads. A recreated
         * fragment keeps its arguments, but its listener field starts as null until setListener is
         * called again.
         */
        fun newInstance(values: ArrayList<SdkProductBatch>): DiscardBatchSelector {
            val fragment = DiscardBatchSelector()
            val arguments = Bundle()
            arguments.putSerializable("values", values)
            fragment.arguments = arguments
            return fragment
        }
    }
}
