/*
 * Lets the user choose which sales-model header items are selected, with one checkbox per header
 * item code. onViewCreated loads the stored header list from AppSettings, sets which optional rows
 * are visible from posMode or from the item codes in the list, and checks each box from that
 * item's isSelect. notifyClose copies every box back into the same list objects and saves the
 * whole list, so a load must come before a save. Items whose code matches no branch keep their
 * stored isSelect. Clicking the close icon or the empty left area triggers the activity's back
 * press.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import config.AppSettings as RuntimeConfig

import settings.AppSettings

import cn.valririo.www.mo.SalesModelHeader
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class SalesModelHeaderFragment : SettingFragment(), View.OnClickListener {

    /**
     * Loaded in onViewCreated and changed in place in notifyClose, so the saved list keeps the
     * stored order and any items that were not matched.
     */
    private var headers: ArrayList<SalesModelHeader>? = null

    /**
     * Each header's isSelect is overwritten from the checkbox for its headerItemCode. Boxes in
     * hidden rows still hold the value loaded in onViewCreated, so those items are saved back
     * unchanged.
     */
    override fun notifyClose() {
        for (header in headers!!) {
            when (header.headerItemCode){
                SalesModelHeader.HeaderItemType.条码.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.barcode_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.单价.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.price_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.折扣.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.discount_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.现价.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.current_price_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.库存.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.stock_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.小计.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.subtotal_cb) as CheckBox).isChecked
                }

                // The 序列号, 批次 and 溯源码 rows become visible only when their code appears in the
                // list, but their boxes are read the same way here.
                SalesModelHeader.HeaderItemType.序列号.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.sn_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.批次.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.batch_cb) as CheckBox).isChecked
                }

                // The 货号 and 自定义 rows are shown only when posMode is 0. In any other mode their
                // boxes keep the loaded values, so the user cannot change them.
                SalesModelHeader.HeaderItemType.货号.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.art_no_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.自定义1.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.product_attr_1_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.自定义2.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.product_attr_2_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.自定义3.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.product_attr_3_cb) as CheckBox).isChecked
                }

                SalesModelHeader.HeaderItemType.溯源码.code -> {
                    header.isSelect = (requireView().findViewById(ViewIds.trace_code_cb) as CheckBox).isChecked
                }
            }
        }
        // Saves the whole list, including any items that matched no checkbox.
        AppSettings.saveSalesModelHeader(headers)
        // The parent close runs only after the headers have been saved.
        super.notifyClose()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        rootView = layoutInflater.inflate(R.layout.fragment_sales_model_header_setting, viewGroup, false)
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        (requireView().findViewById(ViewIds.close_iv) as ImageView).setOnClickListener(this)
        (requireView().findViewById(ViewIds.left_empty_ll) as LinearLayout).setOnClickListener(this)

        // The cast lets notifyClose pass the same ArrayList it changed back to
        // saveSalesModelHeader.
        headers = AppSettings.getSalesModelHeader() as ArrayList<SalesModelHeader>?

        (requireView().findViewById(ViewIds.art_no_ll) as LinearLayout).visibility =if (RuntimeConfig.posMode == 0) View.VISIBLE else View.GONE
        // In other modes these rows keep the visibility set in the layout.
        if (RuntimeConfig.posMode == 0) {
            (requireView().findViewById(ViewIds.product_attr_1_ll) as LinearLayout).visibility = View.VISIBLE
            (requireView().findViewById(ViewIds.product_attr_2_ll) as LinearLayout).visibility = View.VISIBLE
            (requireView().findViewById(ViewIds.product_attr_3_ll) as LinearLayout).visibility = View.VISIBLE
        }

        // Each box is checked from its item's isSelect, and a box whose code is missing from the
        // list keeps its layout default.
        for (header in headers!!) {
            when (header.headerItemCode){
                SalesModelHeader.HeaderItemType.条码.code -> {
                    (requireView().findViewById(ViewIds.barcode_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.单价.code -> {
                    (requireView().findViewById(ViewIds.price_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.折扣.code -> {
                    (requireView().findViewById(ViewIds.discount_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.现价.code -> {
                    (requireView().findViewById(ViewIds.current_price_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.库存.code -> {
                    (requireView().findViewById(ViewIds.stock_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.小计.code -> {
                    (requireView().findViewById(ViewIds.subtotal_cb) as CheckBox).isChecked = header.isSelect
                }

                // The row is made visible here because only an item in the list can give a value
                // to this box.
                SalesModelHeader.HeaderItemType.序列号.code -> {
                    (requireView().findViewById(ViewIds.sn_cb) as CheckBox).isChecked = header.isSelect
                    (requireView().findViewById(ViewIds.sn_ll) as LinearLayout).visibility = View.VISIBLE
                }

                SalesModelHeader.HeaderItemType.批次.code -> {
                    (requireView().findViewById(ViewIds.batch_cb) as CheckBox).isChecked = header.isSelect
                    (requireView().findViewById(ViewIds.batch_ll) as LinearLayout).visibility = View.VISIBLE
                }

                SalesModelHeader.HeaderItemType.货号.code -> {
                    (requireView().findViewById(ViewIds.art_no_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.自定义1.code -> {
                    (requireView().findViewById(ViewIds.product_attr_1_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.自定义2.code -> {
                    (requireView().findViewById(ViewIds.product_attr_2_cb) as CheckBox).isChecked = header.isSelect
                }

                SalesModelHeader.HeaderItemType.自定义3.code -> {
                    (requireView().findViewById(ViewIds.product_attr_3_cb) as CheckBox).isChecked = header.isSelect
                }

                // The trace-code row follows the same rule and appears only when a 溯源码 item is in
                // the list.
                SalesModelHeader.HeaderItemType.溯源码.code -> {
                    (requireView().findViewById(ViewIds.trace_code_ll) as LinearLayout).visibility = View.VISIBLE
                    (requireView().findViewById(ViewIds.trace_code_cb) as CheckBox).isChecked = header.isSelect
                }

            }
        }
    }

    /**
     * Both registered views, the close icon and the empty left area, lead to a back press, and
     * that back press leads to notifyClose and the save.
     */
    override fun onClick(v: View?) {
        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
