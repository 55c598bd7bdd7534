/*
 * Shows baby tags in a recycler list, one row per tag, using the adapter_baby_use_brand row
 * layout; convert only puts the tag's name into the row's name view and does not use the position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import androidx.fragment.app.FragmentActivity
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class BabyTagAdapter(activity: FragmentActivity?, data: ArrayList<SyncCustomerBabyTag>?) :
    CommonRecyclerViewAdapter<SyncCustomerBabyTag>(activity, data, R.layout.adapter_baby_use_brand) {
    override fun convert(holder: ViewHolder, item: SyncCustomerBabyTag, position: Int) {
        holder.setText(R.id.name_tv, item.name)
    }

}
