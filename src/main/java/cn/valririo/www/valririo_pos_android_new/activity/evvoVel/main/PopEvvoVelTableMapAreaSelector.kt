/*
 * Shows a 280 dp drop-down list of restaurant map areas below an anchor view and reports the
 * user's pick through one callback. show builds a fresh binding, adapter and CustomPopupWindow on
 * every call. The showing flag blocks a second popup until the dismiss callback clears it. Row
 * clicks and dismissal both feed the same listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.PopEvvovelTableMapAreaSelectorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import log.Logger2

class PopEvvoVelTableMapAreaSelector(
        private val mActivity: BaseActivity,
        private val mRestaurantMaps: List<SdkRestaurantMap>,
        val mRestaurantMapSelected: SdkRestaurantMap?
) {
    // Receives the chosen area, or null when the popup is dismissed
    private var listener: ((SdkRestaurantMap?) -> Unit)? = null
    /**
     * Set to true in show and cleared only in onDismiss, so calling show again while the popup is
     * open does nothing.
     */
    private var showing = false
    /**
     * Assigned on each show, so reading it before the first show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContentView: View

    fun setOnDismissListener(listener: (SdkRestaurantMap?) -> Unit) {
        this.listener = listener
    }

    fun show(anchor: View) {
        if (showing) {
            return
        }

        showing = true
        // A new binding and popup are built on every show, so no views or state carry over from an
        // earlier showing.
        var binding = PopEvvovelTableMapAreaSelectorBinding.inflate(LayoutInflater.from(mActivity))
        mContentView = binding.root
        var popWidth = ResourceUtil.dpToPx(mActivity, 280f)
        var popup = CustomPopupWindow(mContentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(mActivity, R.attr.grayNull), ResourceUtil.getDimenPx(mActivity, R.dimen.dp_8), 0))
        binding.recyclerView.adapter = object : CommonRecyclerViewAdapter<SdkRestaurantMap>(mActivity, mRestaurantMaps, R.layout.adapter_evvovel_table_map_area) {
            override fun convert(holder: ViewHolder?, item: SdkRestaurantMap, position: Int) {
                holder?.setText(R.id.area_tv, item.mapName)
                // Uses SdkRestaurantMap equality; when mRestaurantMapSelected is null, no row is
                // marked.
                val activated = item == mRestaurantMapSelected
                Logger2.debug("chllll setActivated = ", activated)
                if (activated) {
                    holder?.setVisible(R.id.select_iv, View.VISIBLE)
                } else {
                    holder?.setVisible(R.id.select_iv, View.GONE)
                }
                holder?.itemView?.isActivated = activated

                // A click passes the item to the listener, then dismiss fires onDismiss, which
                // calls the listener again with null.
                holder?.itemView?.setOnClickListener {
                    listener?.invoke(item)
                    popup.dismiss()
                }

            }
        }
        popup.setOnDismissListener {
            onDismiss()
        }
        // An empty ColorDrawable background together with isOutsideTouchable lets a tap outside
        // the popup dismiss it.
        popup.setBackgroundDrawable(ColorDrawable())
        popup.isOutsideTouchable = true
        // Left edges align with the anchor, and the popup sits 14 dp below it.
        popup.showAsDropDown(anchor, 0, ResourceUtil.dpToPx(mActivity, 14f))
        showing = true
    }

    private fun onDismiss() {
        showing = false
        listener?.invoke(null)
    }
}
