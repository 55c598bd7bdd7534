/*
 * Shows the stock items of a DIY bouquet as rows, each with a quantity and a product name. The
 * name uses the same display label as the product grid. The delete, add and number views are
 * registered for child clicks, so changes to quantities are made by whoever handles those clicks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import app.db.ProductDao

import app.selling.SellingManager

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.StockCost

class BouquetMakingStockDiyAdapter : QuickAdapter<StockCost, QuickViewHolder>(
    R.layout.adapter_bouquet_making_stock_diy
) {
    /**
     * These ids must exist in adapter_bouquet_making_stock_diy for the child clicks to be
     * delivered.
     */
    init {
        addChildClickViewIds(
            R.id.ivDel,
            R.id.ivAdd,
            R.id.tvNumber
        )
    }

    override fun convert(holder: QuickViewHolder, item: StockCost) {
        holder.setText(
            R.id.tvNumber, if (item.productUnitQuantity != null) {
                AmountUtils.formatDefault(item.productUnitQuantity)
            } else ""
        )
        // Uses the same display label as the product grid. With no enabled product found, the name
        // view is cleared.
        ProductDao.getInstance().findEnabledByUid(item.productUid)?.apply {
            holder.setText(
                R.id.tvProductName,
                SellingManager.productDisplayLabel(this, true)
            )
        } ?: holder.setText(R.id.tvProductName, "")
    }
}
