package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import app.db.ProductDao

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.StockCost

/**
 * Lists the stock cost lines of a standard bouquet: quantity and product name.
 */
class BouquetMakingStockCostAdapter : QuickAdapter<StockCost, QuickViewHolder>(R.layout.adapter_bouquet_making_standard) {
    override fun convert(holder: QuickViewHolder, item: StockCost) {
        holder.setText(
            R.id.tvNumber, if (item.productUnitQuantity != null) {
                // A null quantity is shown as an empty text rather than a zero.
                AmountUtils.formatDefault(item.productUnitQuantity)
            } else ""
        )
        // The name is cleared when no enabled product matches the uid, so a recycled row does not
        // keep an older name.
        ProductDao.getInstance().findEnabledByUid(item.productUid)?.apply {
            holder.setText(
                R.id.tvProductName, name
            )
        } ?: holder.setText(R.id.tvProductName, "")
    }
}
