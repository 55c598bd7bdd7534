/*
 * Lets the user lower the quantity of each dish or combo group in a list before a dish transfer or
 * refund, then returns the edited list to the caller. newInstance packs the list and a refund flag
 * into the arguments, and onViewCreated reads them back and builds one list row per entry. In each
 * row, the number keyboard's dismiss handler checks the typed value and writes accepted values
 * straight into the row's item objects. The refund flag decides whether the served status label,
 * the print checkbox and the refund header are shown. OK hands the same list back through
 * dispatchActivityResult.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import kotlinx.android.synthetic.main.fragment_evvovel_dish_quantity_edit.*
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * 编辑转菜/退菜数量的 Fragment
 */
class PopEvvoVelDishQuantityEditFragment : BaseFragment() {
    /**
     * Entries hold either a single pendingOrderItem or, when that is null, a combo whose
     * combPendingOrderItems share one group quantity.
     */
    private var groupOrderItems: ArrayList<EvvoVelGroupOrderItem>? = null
    /**
     * Only true counts as refund mode; false or null means a transfer.
     */
    private var isRefundDishes: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_evvovel_dish_quantity_edit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getBoolean yields false when the key is absent, so a missing flag means transfer
        // mode.
        isRefundDishes = arguments?.getBoolean("isRefundDishes")
        groupOrderItems = arguments?.getParcelableArrayList("argu_data")
        // Served dishes start with the return-receipt print flag off, and the user can turn it
        // back on per row. For combos, only the first element's flag is read and written here, at
        // bind time and in the checkbox listener.
        groupOrderItems!!.forEach {
            if (it.pendingOrderItem != null) {
                if (it.pendingOrderItem.dishesStatus == DishesStatus.ServeOfFood) {
                    it.pendingOrderItem.refundDishIsPrint = false
                }
            } else {
                if (it.combPendingOrderItems!![0].dishesStatus == DishesStatus.ServeOfFood) {
                    it.combPendingOrderItems[0].refundDishIsPrint = false
                }
            }
        }
        // The adapter edits the items in groupOrderItems directly, so the list sent back on OK
        // already holds the user's changes.
        dish_lv.adapter = object : CommonAdapter<EvvoVelGroupOrderItem>(
            activity,
            groupOrderItems,
            R.layout.adapter_evvovel_dish_quantity_edit
        ) {
            override fun convert(helper: ViewHolder?, item: EvvoVelGroupOrderItem, position: Int) {
                val qtyTv: AppCompatTextView? = helper?.getView(R.id.qty_tv)
                // Per-bind copy of the last accepted quantity. A rejected entry is reset to this
                // value, and each accepted entry replaces it.
                var oldQuantity: BigDecimal? = null
                val dishesStatusText = helper?.getView(R.id.dishes_status) as TextView?
                val printCb = helper?.getView(R.id.print_return_kitchen_receipt_cb) as CheckBox?
                val visibility = if (isRefundDishes == true) View.VISIBLE else View.GONE
                dishesStatusText?.visibility = visibility
                printCb?.visibility = visibility
                // Created lazily on the first tap of this bound row and reused on later taps, when
                // it is only re-attached to qtyTv.
                var keyboard: PopupNumberKeyboard? = null
                // The listener is cleared before isChecked is set. Otherwise a recycled row would
                // fire the previous item's listener and write this item's state into that item.
                printCb?.setOnCheckedChangeListener(null)
                if (item.pendingOrderItem != null) {
                    printCb!!.isChecked = item.pendingOrderItem.refundDishIsPrint
                    oldQuantity = item.pendingOrderItem.quantity
                    helper?.setText(R.id.name_tv, item.pendingOrderItem.productName)
                    qtyTv?.text = NumberUtil.toPlainStringOrZero(item.pendingOrderItem.quantity)
                    // Zero is rejected and raising is not allowed, so a quantity of 1 can't change
                    // and its field is disabled.
                    qtyTv?.isEnabled = item.pendingOrderItem.quantity > BigDecimal.ONE
                    if (item.pendingOrderItem.dishesStatus == DishesStatus.ServeOfFood) {
                        dishesStatusText!!.text = getString(R.string.kitchenServed)
                        dishesStatusText.setTextColor(ResourceUtil.getColorCompat(R.color.__picker_black_40))
                        dishesStatusText.setBackgroundResource(R.drawable.bg_gray08_corner40)
                    } else {
                        dishesStatusText!!.text = getString(R.string.kitchenNotServing)
                        dishesStatusText.setTextColor(ResourceUtil.getColorCompat(R.color.color_FF113312))
                        dishesStatusText.setBackgroundResource(R.drawable.bg_red_corner40)
                    }
                } else {
                    // In a combo, the first element supplies the group name, group quantity,
                    // served status and print flag for the whole row.
                    val combPendingOrderItem = item.combPendingOrderItems!![0]
                    printCb!!.isChecked = combPendingOrderItem.refundDishIsPrint
                    oldQuantity = combPendingOrderItem.promotionComboGroupQuantity
                    helper?.setText(R.id.name_tv, combPendingOrderItem.promotionComboGroupName)
                    qtyTv?.text = NumberUtil.toPlainStringOrZero(combPendingOrderItem.promotionComboGroupQuantity)
                    qtyTv?.isEnabled = combPendingOrderItem.promotionComboGroupQuantity > BigDecimal.ONE
                    if (combPendingOrderItem.dishesStatus == DishesStatus.ServeOfFood) {
                        dishesStatusText!!.text = getString(R.string.kitchenServed)
                        dishesStatusText.setTextColor(ResourceUtil.getColorCompat(R.color.__picker_black_40))
                        dishesStatusText.setBackgroundResource(R.drawable.bg_gray08_corner40)
                    } else {
                        dishesStatusText!!.text = getString(R.string.kitchenNotServing)
                        dishesStatusText.setTextColor(ResourceUtil.getColorCompat(R.color.color_FF113312))
                        dishesStatusText.setBackgroundResource(R.drawable.bg_red_corner40)
                    }
                }
                helper?.setViewOnClickListener(R.id.qty_tv) {
                        if (ClickGuard.isFastClick()) return@setViewOnClickListener
                        keyboard?.let {
                            keyboard?.attach(qtyTv)
                        } ?: let {
                            keyboard = PopupNumberKeyboard(qtyTv).apply {
                                setInputType(0)
                            }
                        }

                        keyboard?.apply {
                            setDismissListener {
                                val newQty = DecimalFormatUtil.parseDecimalOrZero(qtyTv!!.text.toString())
                                val oldQty = DecimalFormatUtil.parseDecimalOrZero(originalText)
                                // Zero, or any count above the value shown when the keyboard
                                // opened, is rejected and the text goes back to the current
                                // quantity. The dish can be reduced but never raised.
                                if (newQty.compareTo(BigDecimal.ZERO) == 0 || newQty > oldQty) {
                                    showToast(getString(R.string.qty_error))
                                    qtyTv.text = NumberUtil.toPlainStringOrZero(oldQuantity)
                                } else {
                                    // Once accepted, this value becomes the fallback for the next
                                    // rejected entry in this row.
                                    oldQuantity = newQty
                                    if (item.pendingOrderItem != null) {
                                        item.pendingOrderItem.quantity = newQty
                                    } else {
                                        // Every element in the combo gets the new group quantity,
                                        // and its own quantity is scaled by newQty/oldQty. For
                                        // example, with a shown value of 2, an element quantity of
                                        // 4 and a new value of 1, the result is 4 ÷ 2 × 1 = 2.
                                        item.combPendingOrderItems?.let { promotionComboGroups ->
                                            for (promotionComboGroup in promotionComboGroups) {
                                                promotionComboGroup.promotionComboGroupQuantity = newQty
                                                promotionComboGroup.quantity = promotionComboGroup.quantity.divide(oldQty).multiply(newQty)
                                            }
                                        }
                                    }
                                }
                            }

                            show()
                        }

                    }
                // Attached only after isChecked has been set above, so it reacts to user taps and
                // not to binding.
                printCb.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (item.pendingOrderItem != null) {
                        item.pendingOrderItem.refundDishIsPrint = isChecked
                    } else {
                        // For combos, only the first element carries the print choice, matching
                        // how it is read at bind time.
                        item.combPendingOrderItems!![0].refundDishIsPrint = isChecked
                    }
                }
            }
        }

        // Cancel and the close button leave without dispatching a result.
        cancel_btn.setOnClickListener {
            activity?.onBackPressed()
        }
        // Sends the whole list back under the same "argu_data" key that newInstance used for the
        // input.
        ok_btn.setOnClickListener {
            activity?.onBackPressed()
            val intent = Intent()
            intent.putExtra("argu_data", groupOrderItems)
            dispatchActivityResult(Activity.RESULT_OK, intent)
        }
        close_ib.setOnClickListener {
            activity?.onBackPressed()
        }

        // The title text depends on the mode, and refund mode also shows an extra header row.
        if (isRefundDishes == true) {
            ll_refund_title.visibility = View.VISIBLE
            title_rl.setTitleName("退菜数量")
        } else {
            title_rl.setTitleName("转菜数量")
        }
    }

    companion object {
        /**
         * The list and flag go into arguments so onViewCreated can read them. The flag must not be
         * null, because it is unwrapped with !! before it is stored.
         */
        fun newInstance(groupOrderItems: ArrayList<EvvoVelGroupOrderItem>, isRefundDishes: Boolean? = false) =
            PopEvvoVelDishQuantityEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("argu_data", groupOrderItems)
                    putBoolean("isRefundDishes", isRefundDishes!!)
                }
            }
    }
}
