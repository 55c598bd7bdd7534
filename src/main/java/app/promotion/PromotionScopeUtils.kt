/*
 * Classifies a PromotionProductScope. It tells whether the scope belongs to a combo group
 * promotion, and otherwise whether it covers more than one product target.
 */
package app.promotion

import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.garravan.valririo.checkout.domain.PromotionProductScope

/**
 * 促销范围辅助工具类 提供公共的促销范围判断逻辑
 */
object PromotionScopeUtils {

    /** 判断促销范围是否包含多个产品范围：非组合套餐且包含全部商品，或任一商品/品牌/分类/标签列表多于一项时返回true */
    @JvmStatic
    fun hasMultipleScopes(scope: PromotionProductScope): Boolean {
        // 组合套餐返回false
        if (isComboScope(scope)) return false

        // 包含全部商品
        if (scope.isIncludeAll) return true

        // 检查任一范围列表是否多于一项
        val hasMultipleProductTypes = scope.includeProductUids.size > 1
            || scope.includeBrandUids.size > 1
            || scope.includeCategoryUids.size > 1
            || scope.includeTagUids.size > 1

        // For example, one product uid plus one brand uid gives false because no single list has
        // more than one entry, while two category uids give true.
        return hasMultipleProductTypes
    }

    /** 判断是否为组合套餐 */
    @JvmStatic
    fun isComboScope(scope: PromotionProductScope): Boolean {
        // True only when the scope's promotion is a PromotionComboGroup.
        return scope.promotion != null
            && scope.promotion is PromotionComboGroup
    }
}
