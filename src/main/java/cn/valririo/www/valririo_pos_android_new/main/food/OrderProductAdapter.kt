/*
 * Binds each kitchen product row of an order list and hands most decisions to MainFoodActivity.
 * That covers the dish title and icons through MainHelper, the taste and remark lines (hidden when
 * empty), the action buttons, and a multi-quantity style. In follow-up mode it also marks
 * completed rows and shows an action panel only for the row whose uniqueUid matches
 * activity.selectedUid. Clicks in that panel update the item through KitchenProductDao and rebind
 * the whole list.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.text.TextUtils
import android.view.View
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.db.KitchenProductDao

class OrderProductAdapter internal constructor(
    list: ArrayList<KitchenProductItem>,
    private val activity: MainFoodActivity,
    context: BaseActivity
) : CommonRecyclerViewAdapter<KitchenProductItem>(context, list, R.layout.adapter_order_product_v2) {

    override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
        val titleView = holder.getTextView(R.id.name_tv)
        val helper: MainHelper = activity.mainHelper
        helper.setDishNameWithIcons(
            titleView, item,
            activity.defaultTimeoutMin,
            activity.isWeighedItem(item)
        )
        activity.bindDishTitle(holder, item)

        holder.setText(R.id.taste_tv, item.tasteStr)
        holder.setVisible(R.id.taste_tv, if (!TextUtils.isEmpty(item.tasteStr)) View.VISIBLE else View.GONE)
        holder.setText(R.id.remark_tv, item.remarks)
        holder.setVisible(R.id.remark_tv, if (!TextUtils.isEmpty(item.remarks)) View.VISIBLE else View.GONE)

        activity.bindActions(holder, item)

        if (activity.isFollowUpMode()) {
            // A row counts as completed once its v2_state reaches the returned index; for example,
            // index 2 with v2_state 3 is completed, while v2_state 1 is not.
            val lastOperateIndex = activity.computeFinishState(activity.currentProcessUid, true)
            val completed = lastOperateIndex <= item.v2_state
            holder.getConvertView().setActivated(completed)
            // The icon's visibility is read back from the activated flag just set, so the two stay
            // in step.
            holder.setVisible(R.id.complete_dish_status_iv, holder.getConvertView().isActivated())

            val visibleItemUid = activity.selectedUid
            // At most one row shows the panel: the one whose uniqueUid equals selectedUid, and a
            // null selectedUid selects none.
            val reBackVisible = visibleItemUid != null && visibleItemUid == item.uniqueUid
            holder.setVisible(R.id.action_follow_up_ll, if (reBackVisible) View.VISIBLE else View.GONE)
            holder.setOnClickListener(R.id.re_back_tv) {
                // Stores the state computed with false, persists it with finishItem, asks the
                // activity to complete the order, then clears the selection and rebinds every row.
                item.completeV2State = activity.computeFinishState(activity.currentProcessUid, false)
                KitchenProductDao.getInstance().finishItem(item)
                activity.completeOrder(item.orderUid)
                activity.selectedUid = null
                notifyDataSetChanged()
            }
            holder.setOnClickListener(R.id.close_tv) {
                // Closing only clears the selection, and the full rebind hides the panel.
                activity.selectedUid = null
                notifyDataSetChanged()
            }
        }

        holder.setOnClickListener(R.id.qty_ll) {
            // Merged status is recomputed at click time; merged items are finished directly, and
            // the rest pass the tap to the row's own click handler.
            val currentItemIsMerged = activity.isMultiQtyItem(item, true)
            activity.bindStyle(holder, currentItemIsMerged)
            if (currentItemIsMerged) {
                activity.finishDish(item)
            } else {
                holder.getConvertView().performClick()
            }
        }

        // The style is also applied at bind time, so rows are styled before any tap.
        val currentItemIsMerged = activity.isMultiQtyItem(item, true)
        activity.bindStyle(holder, currentItemIsMerged)
    }

}
