package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import app.config.RamStatic
import cn.valririo.www.mo.Product

class BatchNoInputCallback(val position: Int, val activity: RetailFlowInActivity) : PopBatchNoInputFragment.DataBackListener {
    override fun onDataBack(product: Product) {
        val sdkProductBatches = product.productBatches
        // A product left with no batches is removed from the flow-in list, and the adapter is
        // notified on both branches.
        if (sdkProductBatches == null || sdkProductBatches.isEmpty()) {
            // Assumes position is still valid in the shared list when the callback runs.
            RamStatic.AppStateHolder.funProducts.removeAt(position)
            activity.flowInProductAdapter.notifyDataSetChanged()
        } else {
            activity.flowInProductAdapter.notifyDataSetChanged()
        }
    }
}
