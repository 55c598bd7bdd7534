/*
 * Classifies a promotion's product scope by how many targets it names.
 */
package app.checkout.discount

import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.garravan.valririo.checkout.domain.PromotionProductScope

/**
 * 判断一个产品范围（[PromotionProductScope]）是否**多目标**促销范围：
 *
 * - true := 包含全部，或多商品 / 多品牌 / 多分类 / 多标签
 * - false := 单条目或组合组
 */
internal fun PromotionProductScope.hasMultipleTargets(): Boolean {
    if (isComboScope()) return false
    // Each list is counted on its own, so one product plus one brand is still not multiple
    // targets.
    return isIncludeAll
        || includeProductUids.size > 1
        || includeBrandUids.size > 1
        || includeCategoryUids.size > 1
        || includeTagUids.size > 1
}

/**
 * 是否组合组（promotion 为 [PromotionComboGroup]）。
 */
internal fun PromotionProductScope.isComboScope(): Boolean =
    promotion != null && promotion is PromotionComboGroup
