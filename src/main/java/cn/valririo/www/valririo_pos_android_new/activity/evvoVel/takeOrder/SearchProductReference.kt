/*
 * Function object that forwards a clicked search result to the bar's searchProductClickListener
 * and always passes true as the second argument.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import search.EvvoVelSearchProductItem

// Reference to EvvoVelTakeOrderBar::searchProductClickListener
internal class SearchProductReference(
    private val receiver: EvvoVelTakeOrderBar
) : (EvvoVelSearchProductItem) -> Unit {

    fun invokeSearchProductClick(product: EvvoVelSearchProductItem) {
        receiver.searchProductClickListener(product, true)
    }

    override fun invoke(product: EvvoVelSearchProductItem) {
        invokeSearchProductClick(product)
    }
}
