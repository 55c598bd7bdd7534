/*
 * Reshapes lists of SdkProductAttribute for promotion work. mergeSdkProductAttributes collapses
 * entries of the same attribute into one entry and sums their selected quantities. The two expand
 * functions do the reverse in count terms: they emit one copy per selected unit. fillFixedPrices
 * instead changes the given items in place, copying fixedPrice from the database row with the same
 * uid.
 */
package app.promotion

import app.db.ProductAttributeDao
import cn.valririo.www.vo.SdkProductAttribute
import java.math.BigDecimal

object ProductAttributeUtils {

    /**
     * 合并相同的商品属性（按UID或属性名分组）
     *
     * @param originalItems 原始的属性列表
     * @return 合并后的属性列表
     */
    @JvmStatic
    fun <T : SdkProductAttribute> mergeSdkProductAttributes(originalItems: List<T>?): List<T>? {
        // A null input gives null, and an empty list gives an empty list. If even one item has a
        // nonzero uid, every item is grouped by uid, so all zero-uid items fall into one group.
        if (originalItems == null) return null

        // 检查是否所有项目的 UID 都为 0
        val hasZeroUid = originalItems.all { it.uid == 0L }

        // 按 UID 或属性名分组
        val groupedProducts = originalItems.groupBy { if (hasZeroUid) it.attributeName else it.uid }

        // 合并商品
        return groupedProducts
            .mapNotNull { (_, products) ->
                if (products.isEmpty()) {
                    return@mapNotNull null
                }
                // The group's first item supplies every other field of the merged entry. For
                // example, two items named "Large" with uid 0 and selectedQty 2 and 3 become one
                // copy with selectedQty 5 and quantity 5.
                val mergedProduct = products[0].deepCopy() as T
                // 累加各项的选中数量
                mergedProduct.selectedQty =
                    products.fold(0) { sum, product -> sum + product.selectedQty }
                // 将数量转换为BigDecimal类型并赋值
                mergedProduct.quantity = BigDecimal.valueOf(mergedProduct.selectedQty.toLong())
                mergedProduct
            }
    }

    /**
     * 填充固定价格信息
     *
     * @param productAttributes 商品属性列表
     */
    @JvmStatic
    fun fillFixedPrices(productAttributes: List<SdkProductAttribute>?) {
        if (productAttributes.isNullOrEmpty()) return

        val dao = ProductAttributeDao.getInstance()
        for (attr in productAttributes) { // 使用ProductAttributeDao查询
            // Runs one database query per attribute, matching on uid.
            val products =
                dao.query("uid=?", arrayOf(attr.uid.toString()))

            // 取查询结果的固定价格
            if (products.isNotEmpty()) {
                // Only the first matching row is used. When no row matches, the existing
                // fixedPrice stays unchanged.
                attr.fixedPrice = products[0].fixedPrice
            }
        }
    }

    /**
     * 根据数量展开商品项
     * 将每种商品的每个数量展开为独立的项目
     *
     * @param originalItems 原始商品列表
     * @return 展开后的商品列表
     */
    @JvmStatic
    fun expandByQuantity(originalItems: List<SdkProductAttribute>?): List<SdkProductAttribute>? {
        // A null or empty input is returned as the same reference, not as a new list.
        if (originalItems.isNullOrEmpty()) return originalItems

        val expandedItems = mutableListOf<SdkProductAttribute>()

        // Items with selectedQty of 0 or less produce no copies, so they drop out of the result.
        // An item with selectedQty 3 produces three copies, each with selectedQty 1 and quantity
        // 1.
        for (product in originalItems) {
            // 获取商品数量
            val qty = product.selectedQty

            // 每个数量生成一个数量为1的副本
            for (i in 0 until qty) {
                val singleProduct = product.deepCopy()
                singleProduct.selectedQty = 1
                singleProduct.quantity = BigDecimal.ONE
                expandedItems.add(singleProduct)
            }
        }

        return expandedItems
    }

    /**
     * 展开选中的属性单位 将每个数量展开为独立的项目
     *
     * @param originalItems 原始属性列表
     * @return 展开后的属性列表
     */
    @JvmStatic
    fun expandSelectedUnits(originalItems: List<SdkProductAttribute>?): List<SdkProductAttribute>? {
        // Follows the same steps as expandByQuantity: null or empty input is returned as is, and
        // each unit of selectedQty becomes one copy with a quantity of 1.
        if (originalItems.isNullOrEmpty()) return originalItems

        val expandedItems = mutableListOf<SdkProductAttribute>()

        for (attribute in originalItems) {
            // 获取数量
            val qty = attribute.selectedQty

            // 每个数量生成一个数量为1的副本
            for (i in 0 until qty) {
                val singleAttr = attribute.deepCopy()
                singleAttr.selectedQty = 1
                singleAttr.quantity = BigDecimal.ONE
                expandedItems.add(singleAttr)
            }
        }

        return expandedItems
    }
}
