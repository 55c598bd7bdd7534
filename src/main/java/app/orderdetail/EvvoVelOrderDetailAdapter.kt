package app.orderdetail

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import coupon.CouponDetailFormatterImpl

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout

import com.google.gson.reflect.TypeToken

internal class EvvoVelOrderDetailAdapter {

    /**
     * Type token for a Gson list of SdkSaleGuider, since a plain class literal would lose the
     * element type.
     */
    private class SaleGuiderListToken : TypeToken<List<SdkSaleGuider>>()

    private object InstanceFactory : () -> CouponDetailFormatterImpl {
        override fun invoke(): CouponDetailFormatterImpl =
            CouponDetailFormatterImpl()
    }

    /**
     * 组合产品适配器
     */
    inner class ComboProductAdapter(context: Context?, data: List<PendingOrderItem>?) :
        CommonAdapter<PendingOrderItem>(
            context,
            data,
            R.layout.adapter_evvovel_order_detail_combo_product
        ) {
        /**
         * Binds one product row inside a combo. Price and subtotal always show "--" because this
         * row shows no per-item amount.
         */
        override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
            helper?.setText(R.id.name_tv, item.productName)
            helper?.setText(R.id.qty_tv, AmountUtils.formatDefault(item.quantity))
            helper?.setText(R.id.sell_price_tv, "--")
            helper?.setText(R.id.subtotal_tv, "--")

            //添加标签
            val pl = helper!!.getView(R.id.plu_tag_pl) as PredicateLayout
            this@EvvoVelOrderDetailAdapter.bindAttributeTags(item, pl)

            //添加备注
            val remark = item.remark
            this@EvvoVelOrderDetailAdapter.bindRemark(remark, helper.getView(R.id.plu_remark_tv) as TextView)

            // 菜品状态
            helper.getUIView(R.id.dishes_status_ll).setVisibility(View.VISIBLE)
            this@EvvoVelOrderDetailAdapter.styleDishesStatusFor(
                helper.getView(R.id.dishes_status_ll) as LinearLayout,
                helper.getView(R.id.dishes_dot_v),
                helper.getView(R.id.dishes_status_tv) as TextView,
                item.dishesStatus
            )
        }
    }

    private class DiscountDetailListToken : TypeToken<List<SdkDiscountDetail>>()
}
