/*
 * Shows a read-only dialog that breaks a weighing barcode format into its segments. The codeType
 * argument picks the 13-digit or 18-digit format from AppSettings.cloudBarcodeFormat.
 * renderDetails then builds rows of pattern letters, label and decimal places, and inflates one
 * item view per row into detial_ll. The fragment registers on the event bus and redraws when a
 * RefreshEvent of type 58 arrives. Instances need the argument bundle from create, and the title
 * comes from setTitleRes or from the saved state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.otto.Subscribe

import config.AppSettings
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import app.db.BarcodeDataFormatTable

class PopWeightCodeShow : BaseDialogFragment(), View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var title: String
    /**
     * Holds a default only until onCreateDialog replaces it with the value from the arguments
     * bundle.
     */
    private var codeType = 1
    private fun renderDetails(rootView: View) {
        // With no cloud format, rendering stops and whatever rows are already in the container
        // stay as they are.
        val barcodeDataFormat = AppSettings.cloudBarcodeFormat ?: return
        val syncBarcodeDataFormat: SyncBarcodeDataFormat?
        val size = if (codeType == BarcodeDataFormatTable.instance.getEnabledValue()) {
            syncBarcodeDataFormat = barcodeDataFormat.syncBarcodeDataFormat_13
            13
        } else {
            syncBarcodeDataFormat = barcodeDataFormat.syncBarcodeDataFormat_18
            18
        }

        rootView.findViewById<TextView>(R.id.example_weight_code_format_tv).setText(getString(R.string.example_weight_code_format_, size))

        val amountLabel = getString(R.string.weight_code_amount)
        // The selected sub-format must be non-null here, or this dereference throws.
        val string = getString(R.string.weight_code_decimal_places, syncBarcodeDataFormat!!.amountAccuracy)
        // Each row holds a pattern fragment on top, a label in the middle and an optional detail
        // below, such as the decimal places.
        val amountItem = WeighCodeShowItem("EEEEE", amountLabel, string)


        val weightLabel = getString(R.string.weight_code_weight)
        val weightItem =
            WeighCodeShowItem("NNNNN", weightLabel, getString(R.string.weight_code_decimal_places, syncBarcodeDataFormat.weightAccuracy))

        val priceLabel = getString(R.string.weight_code_price)
        val priceItem = WeighCodeShowItem("PPPPP", priceLabel, "")

        val data = ArrayList<WeighCodeShowItem>()
        val barcodeFormat = syncBarcodeDataFormat.codeFormat
        //  样例 FFWWWWWNNNNNEEEEEC

        // 识别码
        val identificationLabel = getString(R.string.identification_code)
        // Every row list begins with the FF identification row and the WWWWW code row and ends
        // with the C check digit row.
        data.add(WeighCodeShowItem("FF", identificationLabel, ""))

        // 编号
        val barcodeLabel = getString(R.string.barcode)
        data.add(WeighCodeShowItem("WWWWW", barcodeLabel, ""))


        // The middle rows follow the order in the pattern; for example "FFWWWWWEEEEENNNNNC" gives
        // FF, WWWWW, EEEEE, NNNNN and C, five rows in all.
        when (barcodeFormat) {
            "FFWWWWWNNNNNC" -> {
                data.add(weightItem)
            }

            "FFWWWWWNNNNNEEEEEC" -> {
                data.add(weightItem)
                data.add(amountItem)
            }

            "FFWWWWWEEEEENNNNNC" -> {
                data.add(amountItem)
                data.add(weightItem)
            }

            "FFWWWWWNNNNNPPPPPC" -> {
                data.add(weightItem)
                data.add(priceItem)
            }

            "FFWWWWWEEEEEC" -> {
                data.add(amountItem)
            }

            else -> {
                // 未识别情况，添加通用未兼容项
                data.add(WeighCodeShowItem("未兼容", "未兼容", ""))
            }
        }

        // 校验码
        val checkDigitLabel = getString(R.string.weight_code_check_digit)
        data.add(WeighCodeShowItem("C", checkDigitLabel, ""))
        // The container is cleared first, so a redraw after an event replaces the rows instead of
        // adding to them.
        rootView.findViewById<LinearLayout>(R.id.detial_ll).removeAllViews()
        // 添加所有项
        for (it in data) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_weight_code_show_item, null)
            view.findViewById<TextView>(R.id.top_tv).text = it.topTv
            view.findViewById<TextView>(R.id.middle_tv).text = it.middleTv
            view.findViewById<TextView>(R.id.bottom_tv).text = it.bottomTv
            rootView.findViewById<LinearLayout>(R.id.detial_ll).addView(view)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        savedInstanceState?.getString("title")?.let { title = it }
        val context = activity!!
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // 加载根布局
        rootView = inflater.inflate(R.layout.pop_weight_code_show, null)

        // Registers the fragment on the bus so that onRefreshEvent receives RefreshEvent posts.
        registerBus()
        // The arguments are required, so instances must come from create; a fragment built without
        // them throws here.
        codeType = arguments!!.getInt(codeTypeArgKey)
        rootView.findViewById<TextView>(R.id.title_tv).text = title
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        renderDetails(rootView)
        dialog.setContentView(rootView)

        return dialog
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // 如果fragment未添加，不处理事件
        if (event.type == 58 && isAdded) {
            // Posting through the view moves the redraw onto the UI thread, whatever thread posted
            // the event.
            rootView.post {
                renderDetails(rootView)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.pop_gen_input_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // 设置标题资源
    fun setTitleRes(strId: Int) {
        title = ResourceUtil.getStringRes(strId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val factory = this

        /**
         * The same key is written by create and read in onCreateDialog, so the two must stay in
         * sync.
         */
        val codeTypeArgKey = "BarcodeCodeType"

        fun create(codeType: Int): PopWeightCodeShow {
            val fragment = PopWeightCodeShow()
            val args = Bundle()
            args.putInt(codeTypeArgKey, codeType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds one row's three texts in the order top, middle and bottom, matching the item layout's
     * fields.
     */
    data class WeighCodeShowItem(
        val topTv: String,
        val middleTv: String,
        val bottomTv: String
    )

}
