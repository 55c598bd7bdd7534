/*
 * Builds a label from the item name, a literal "x" and the quantity formatted by
 * AmountUtils.formatDefault, with no spaces. For example, name "Rice" with qty formatted as "2"
 * gives "Ricex2".
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.AmountUtils as DecimalUtil

// 把菜品格式化为“名称x数量”。
internal object ItemNameQtyFormatter : (KitchenProductItem) -> CharSequence {
    override fun invoke(item: KitchenProductItem): CharSequence {
        return item.name + "x" + DecimalUtil.formatDefault(item.qty)
    }
}
