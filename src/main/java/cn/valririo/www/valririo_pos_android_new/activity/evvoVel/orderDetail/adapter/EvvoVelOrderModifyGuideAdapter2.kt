/*
 * Binds GroupProduct rows to a list layout that shows a name and the first guider's name, with a
 * fixed fallback text when no guider exists. A row shows either a main product or a named group.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter

import android.widget.TextView
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.vo.SdkGuider

class EvvoVelOrderModifyGuideAdapter2 : QuickAdapter<GroupProduct, QuickViewHolder>(R.layout.adapter_evvovel_modify_guider_product2) {
    init {
        // Marks con_guider and root_ll as child-click views of every row.
        addChildClickViewIds(R.id.con_guider,R.id.root_ll)
    }
    override fun convert(holder: QuickViewHolder, item: GroupProduct) {


        // mainProduct wins when set. The group branch runs only when mainProduct is null and
        // groupProducts has at least one entry, and if neither holds, no text is set.
        if (item.mainProduct != null) {
            holder.setText(R.id.name_tv,item.mainProduct.sdkProduct.name)

            val sdkGuider  = if (item.mainProduct.sdkGuiders != null &&
                item.mainProduct.sdkGuiders.size > 0) {
                (item.mainProduct.sdkGuiders[0] as SdkGuider).name
            }else "无"

            holder.setText(R.id.guider_tv,sdkGuider)

        } else if (item.groupProducts != null && item.groupProducts.size > 0) {

            holder.setText(R.id.name_tv,item.groupName)

            // A group shows only its first product's first guider, so a group whose first product
            // has no guiders shows the fallback even if later products have some.
            val sdkGuider  = if ((item.groupProducts[0] as Product).sdkGuiders != null && (item.groupProducts[0] as Product).sdkGuiders.size > 0) {
                ((item.groupProducts[0] as Product).sdkGuiders[0] as SdkGuider).name
            }else "无"

            holder.setText(R.id.guider_tv,sdkGuider)


        }
    }

}
