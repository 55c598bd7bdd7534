/*
 * Applies a hot key picked in a dialog to one product row: the number is shown in that row's
 * hot_key_tv and stored on the Product. Cancelling or confirming changes nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.widget.TextView

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class HotKeyResultListener(
    private val holder: ScaleDeviceSettingActivity.ProductAdapter.ViewHolder,
    private val product: Product,
) : BaseDialogFragment.DialogListener {
    override fun onResult(data: Intent?) {
        // 显示选择的热键并保存到商品
        data?.let {
            // If the Intent has no "hotKey" extra, this reads as 0.
            val hotKey = it.getIntExtra("hotKey", 0)
            holder.itemView.findViewById<TextView>(R.id.hot_key_tv).text = hotKey.toString()
            product.hotKey = hotKey
        }
    }

    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }
}
