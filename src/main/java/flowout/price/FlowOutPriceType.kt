/*
 * Price sources to choose from for stock flow-out. Each carries a display label that is read from
 * string resources once, when the enum is first loaded.
 */
package flowout.price

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.ui.ResourceUtil

enum class FlowOutPriceType(val aliasName: String) {
    LAST_BUY_PRICE(ResourceUtil.getStringRes(R.string.flow_out_use_least_buy_price)),
    PURCHASE_PRICE(ResourceUtil.getStringRes(R.string.flow_out_use_product_buy_price)),
    SELL_PRICE(ResourceUtil.getStringRes(R.string.flow_out_use_product_sell_price)),
    WHOLESALE_PRICE(ResourceUtil.getStringRes(R.string.flow_out_use_whole_sale_price));
}
