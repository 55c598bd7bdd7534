/*
 * Shows the stored product price schedule details as a list and marks every schedule done when the
 * screen opens. onCreateView inflates the layout and registers the bus unless the fragment was
 * restored from a bundle. In that case it returns null, and Android then skips onViewCreated.
 * onViewCreated loads the details and then shows either the list or the empty placeholder.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProductPriceScheduleDetailVo
import app.config.DeviceUtil
import kotlinx.android.synthetic.main.fragment_message_product_price_schedule.*
import message.MessageManager
import app.db.ProductPriceScheduleDetailTable
import app.db.ProductPriceScheduleTable
import app.ui.ResourceUtil

class MessageProductPriceScheduleFragment : BaseFragment() {

    /**
     * This list starts empty and is replaced by the query result in onViewCreated; the list
     * adapter is built on that result.
     */
    private var scheduleDetails: MutableList<ProductPriceScheduleDetailVo> = mutableListOf()

    init {
        // animType is a BaseFragment field, and it is set here before any lifecycle callback runs.
        animType = -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (restoredFromBundle) return null

        rootView = inflater.inflate(R.layout.fragment_message_product_price_schedule, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scheduleDetails = ProductPriceScheduleDetailTable.getInstance().queryScheduleDetails()

        // Schedules are marked done, and the message count refreshed, only when details exist, so
        // opening an empty screen writes nothing.
        if (ListUtil.isNotEmpty(scheduleDetails)) {
            ProductPriceScheduleTable.getInstance().markAllDone()
            MessageManager.refreshProductPriceScheduleCount()

            empty_rl.visibility = View.GONE
            data_rv.layoutManager = LinearLayoutManager(activity)
            // The divider colour is read from the current theme's gray08 attribute, not from a
            // fixed colour.
            data_rv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(activity, R.attr.gray08), 2, getDimenPx(R.dimen.dp_20)))
            data_rv.adapter = object : CommonRecyclerViewAdapter<ProductPriceScheduleDetailVo>(activity, scheduleDetails, R.layout.adapter_message_product_price_schedule) {
                override fun convert(holder: ViewHolder, item: ProductPriceScheduleDetailVo, position: Int) {
                    holder.setText(R.id.name_tv, item.productName)
                    holder.setText(R.id.barcode_tv, item.productBarcode)

                    // Both prices get the device currency symbol as a prefix and are formatted by
                    // AmountUtils.formatDefault.
                    holder.setText(R.id.original_sell_price_tv, DeviceUtil.currencySymbol + AmountUtils.formatDefault(item.oldSellPrice))
                    holder.setText(R.id.preset_sell_price_tv, DeviceUtil.currencySymbol + AmountUtils.formatDefault(item.presetPrice))

                    holder.setText(R.id.execution_time_tv, item.executionTime)
                }
            }
        } else {
            // The list gets no adapter or layout manager in this branch.
            empty_rl.visibility = View.VISIBLE
        }
    }

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
