package app.zenvefen

import cn.valririo.www.vo.SdkProduct

/**
 * Callbacks from ZenveFenView to its host. getSpanCount sets the product grid columns.
 */
interface QuickProductInterface {
    fun onProductsSubmitted(sdkProducts: List<SdkProduct>?)
    fun onProductClicked(sdkProduct: SdkProduct?)
    fun getSpanCount(): Int
    fun getBackgroundColor(): Int
    fun close()
}
