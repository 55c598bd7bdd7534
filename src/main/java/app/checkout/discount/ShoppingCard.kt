/*
 * Works out which stored-value cards can pay for the current cart, and summarises how much the
 * discount result charged to them. buildCardCosts filters the session's cards by status, balance,
 * validity window, enabled recharge rule and product match. It reads rules, basis objects and
 * selection rules from the local database, and the conversion helpers copy those rows into
 * checkout models. sumCardUseMoney and buildShoppingCardResult read the discount result's per-card
 * usage and count only positive amounts. The latter also fills card dates from the session's card
 * list.
 */
package app.checkout.discount

import app.config.RamStatic
import app.db.ProductBrandDao
import app.db.ShoppingCardBasisTable
import app.db.ShoppingCardRuleDao
import app.db.ShoppingCardRuleDao2
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRuleItem
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ShoppingCardResult
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkShoppingCard
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal
import log.Logger2

/**
 * 判断储值卡当前是否可用。
 * 未配置起用/到期时间视为不限制；否则需落在起用-截止窗口内。
 */
internal fun isCardUsable(shoppingCard: SdkShoppingCard): Boolean {
    val startUseDateTime = shoppingCard.startUseDateTime
    val expireDateTime = shoppingCard.expireDateTime
    // Date-times are compared as strings, which orders them correctly only if they share the
    // fixed-width format of DateUtil.getNowDateTime. A start equal to now counts as not yet
    // started, while an expiry equal to now is still usable.
    val t1 = if (StringUtil2.isEmpty(startUseDateTime)) true else startUseDateTime.compareTo(DateUtil.getNowDateTime()) < 0
    val t2 = if (StringUtil2.isEmpty(expireDateTime)) true else expireDateTime.compareTo(DateUtil.getNowDateTime()) >= 0
    return t1 && t2
}

private fun findCardByUid(cardUid: Long): SdkShoppingCard? {
    // Linear search over the session's cards that returns the first one with a matching uid. It
    // returns null when the list is null, is empty or holds no match.
    val sdkShoppingCards = RamStatic.session.sellingData.sdkShoppingCards
    if (sdkShoppingCards.isNullOrEmpty()) return null
    for (sdkShoppingCard in sdkShoppingCards) {
        if (cardUid == sdkShoppingCard.uid) return sdkShoppingCard
    }
    return null
}

/**
 * 根据充值规则 uid 查询其关联的储值卡基础对象列表。
 */
internal fun findBasisesByRuleUid(shoppingCardRuleUid: Long): List<ShoppingCardBasis> {
    val shoppingCardBasises = ShoppingCardBasisTable.getInstance()
        .queryBasis("shoppingCardRuleUid=?", arrayOf("$shoppingCardRuleUid"))
    return toShoppingCardBasises(shoppingCardBasises)
}

/**
 * 拷贝转换 SyncShoppingCardBasis -> ShoppingCardBasis（仅 uid/categoryUid）。
 */
internal fun toShoppingCardBasises(syncShoppingCardBasises: List<SyncShoppingCardBasis>?): List<ShoppingCardBasis> {
    val shoppingCardBasises = ArrayList<ShoppingCardBasis>()
    // A null input yields an empty list rather than null, so callers can iterate without checks.
    if (syncShoppingCardBasises == null) return shoppingCardBasises
    for (basis in syncShoppingCardBasises) {
        val shoppingCardBasis = ShoppingCardBasis()
        shoppingCardBasis.uid = basis.uid
        shoppingCardBasis.categoryUid = basis.categoryUid
        shoppingCardBasises.add(shoppingCardBasis)
    }
    return shoppingCardBasises
}

/**
 * 根据购物清单商品，筛选出可参与本次结算的储值卡清单。
 *
 * 1. 遍历购物清单，收集本次清单中所有商品的 categoryUid / productUid / brandUid；
 * 2. 遍历当前持卡：跳过禁用（enable=0）/ 无可用余额 / 不在有效期内 / 充值规则未启用的卡；
 * 3. 保留基础对象分类命中清单分类，或适用范围命中（isIncludeAll=1 或 items.entityKey
 *    与清单的分类 / 品牌 / 商品有交集）的卡；
 * 4. 把卡 / 储值规则 / 基础对象 / 适用范围转换为界面模型 [ShoppingCardCost]。
 *
 * @param caculateProducts 当前购物清单商品
 * @return 可参与本次结算的储值卡清单
 */
fun buildCardCosts(caculateProducts: List<Product>): ArrayList<ShoppingCardCost> {
    val shoppingCardCosts = ArrayList<ShoppingCardCost>()
    val categoryUids = ArrayList<Long>()
    val productUids = ArrayList<Long>()
    val brandUids = ArrayList<Long>()
    // 收集本次清单里的分类、商品、品牌。
    for (sellItem in caculateProducts) {
        val sdkProduct = sellItem.sdkProduct
        var categoryUid = sdkProduct.categoryUid
        // The category falls back to the product's sdkCategory uid when categoryUid is 0. A
        // product with no category either way adds nothing to categoryUids. productUids may hold
        // duplicates when a product appears twice, which affects only contains checks.
        if (categoryUid == 0L) categoryUid = sdkProduct.sdkCategory?.uid ?: 0
        if (categoryUid != 0L) categoryUids.add(categoryUid)
        productUids.add(sdkProduct.uid)
        // 本地反查商品品牌
        val brand = ProductBrandDao.getInstance().queryByProductUid(sdkProduct.uid)
        if (brand != null) {
            brandUids.add(brand.uid)
        }
    }

    val sdkShoppingCards = RamStatic.session.sellingData.sdkShoppingCards
    if (ListUtil.isNotEmpty(sdkShoppingCards)) {
        val basisTable = ShoppingCardBasisTable.getInstance()
        // Now is read once, so every card in this pass is judged against the same instant.
        val nowDateTime = DateUtil.getNowDateTime()
        for (sdkShoppingCard in sdkShoppingCards) {
            Logger2.info("sdkShoppingCard = " + sdkShoppingCard.uid + ", banlance = " + sdkShoppingCard.balance)
            val startUseDateTime = sdkShoppingCard.startUseDateTime
            val expireDateTime = sdkShoppingCard.expireDateTime
            // 禁用或已无余额的卡直接跳过
            if (sdkShoppingCard.enable == 0 || sdkShoppingCard.balance.signum() <= 0) continue
            // Unlike isCardUsable, a start time equal to now passes here; start and expiry are
            // both compared as strings.
            if (!StringUtil2.isEmpty(startUseDateTime) && startUseDateTime.compareTo(nowDateTime) > 0) continue
            if (!StringUtil2.isEmpty(expireDateTime) && expireDateTime.compareTo(nowDateTime) < 0) continue

            // 充值规则：只查启用的规则，查不到则跳过
            val sdkShoppingCardRules = ShoppingCardRuleDao.getInstance().queryRules(
                "uid=? and enable=?",
                arrayOf("${sdkShoppingCard.shoppingCardRuleUid}", "1")
            )
            // Cards whose recharge rule is missing or not enabled are dropped. The name taken
            // below relies on this list having at least one entry.
            if (sdkShoppingCardRules.isEmpty()) continue

            // 从本地库读储值卡基础对象列表
            val shoppingCardBasises = basisTable.queryBasis(
                "shoppingCardRuleUid=?",
                arrayOf("${sdkShoppingCard.shoppingCardRuleUid}")
            )
            Logger2.info("shoppingCardRuleUid = " + sdkShoppingCard.shoppingCardRuleUid + ", shoppingCardBasises = " + shoppingCardBasises.size)

            // 1. basis 反查：basis.categoryUid 命中本次清单任一商品分类
            var isShowShoppingCardCost = false
            // A match here skips the selection-rule lookup below, so a card found through its
            // basis categories ends up with a null productSelectionRule on its cost.
            for (shoppingCardBasis in shoppingCardBasises) {
                if (categoryUids.contains(shoppingCardBasis.categoryUid)) {
                    isShowShoppingCardCost = true
                    break
                }
            }

            // 未命中基础对象分类时，再按充值规则的适用范围（取首条记录）判定
            var productSelectionRule: SdkShoppingCardProductSelectionRule? = null
            if (!isShowShoppingCardCost) {
                val productSelectionRules = ShoppingCardRuleDao2.getInstance().queryRules(
                    "shoppingCardRuleUid=?",
                    arrayOf("${sdkShoppingCard.shoppingCardRuleUid}")
                )
                if (productSelectionRules.isNotEmpty()) {
                    val selectProductSelectionRule = productSelectionRules[0]
                    // 2. isIncludeAll=1：充值规则适用任意产品，忽略清单内容
                    val isIncludeAll = selectProductSelectionRule.getIsIncludeAll()
                    // A null isIncludeAll is treated the same as any value other than 1.
                    if (isIncludeAll != null && isIncludeAll == 1) {
                        productSelectionRule = selectProductSelectionRule
                    } else {
                        // 3. 任一 item.entityKey 命中清单的分类 / 品牌 / 商品即适用
                        for (shoppingCardProductSelectionRuleItem in selectProductSelectionRule.items) {
                            val key = shoppingCardProductSelectionRuleItem.entityKey
                            // An entityKey is tested against categories, brands and products
                            // together, whatever its entityType. For example, a key of 12 matches
                            // if 12 is a product uid in the cart, even when the item describes a
                            // category. The loop does not stop on a match, but every match assigns
                            // the same rule.
                            if (categoryUids.contains(key) || brandUids.contains(key) || productUids.contains(key)) {
                                productSelectionRule = selectProductSelectionRule
                            }
                        }
                    }
                }
            }

            // Each card contributes at most one cost, in the order of the session's card list.
            if ((isShowShoppingCardCost || productSelectionRule != null) && sdkShoppingCardRules.isNotEmpty()) {
                val shoppingCardCost = ShoppingCardCost()
                shoppingCardCost.uid = sdkShoppingCard.uid
                // 取清单中的首个分类
                if (categoryUids.size > 0) shoppingCardCost.categoryUid = categoryUids[0]
                shoppingCardCost.balance = sdkShoppingCard.balance
                shoppingCardCost.expireDateTime = sdkShoppingCard.expireDateTime
                shoppingCardCost.startUseDateTime = sdkShoppingCard.startUseDateTime
                shoppingCardCost.shoppingCardRuleUid = sdkShoppingCard.shoppingCardRuleUid
                shoppingCardCost.shoppingCardBasiss = toShoppingCardBasises(shoppingCardBasises)
                // The display name comes from the first enabled rule returned for the card's rule
                // uid.
                shoppingCardCost.name = sdkShoppingCardRules[0].name
                shoppingCardCost.productSelectionRule = productSelectionRule
                shoppingCardCost.userId = sdkShoppingCard.userId
                shoppingCardCost.shoppingCardRuleUserId = sdkShoppingCard.shoppingCardRuleUserId
                shoppingCardCosts.add(shoppingCardCost)
            }
        }
    }
    return shoppingCardCosts
}

/**
 * 根据充值规则 uid 查询其适用的商品范围（取首条记录）。
 */
fun getProductSelectionRule(shoppingCarRuleUid: Long): ShoppingCardProductSelectionRule? {
    val sdkShoppingCardProductSelectionRules = ShoppingCardRuleDao2.getInstance().queryRules(
        "shoppingCardRuleUid=?",
        arrayOf(shoppingCarRuleUid.toString())
    )
    // Only the first selection rule for the recharge rule is used and further rows are ignored,
    // the same as in buildCardCosts.
    if (sdkShoppingCardProductSelectionRules.isNotEmpty()) {
        val sdkShoppingCardProductSelectionRule = sdkShoppingCardProductSelectionRules[0]
        return toShoppingCardProductSelectionRule(sdkShoppingCardProductSelectionRule)
    }
    return null
}

/**
 * 拷贝转换 SdkShoppingCardProductSelectionRule -> ShoppingCardProductSelectionRule。
 */
fun toShoppingCardProductSelectionRule(selectProductSelectionRule: SdkShoppingCardProductSelectionRule?): ShoppingCardProductSelectionRule? {
    if (selectProductSelectionRule == null) return null
    val shoppingCardProductSelectionRule = ShoppingCardProductSelectionRule()
    shoppingCardProductSelectionRule.uid = selectProductSelectionRule.uid
    shoppingCardProductSelectionRule.isIncludeAll = selectProductSelectionRule.isIncludeAll()
    val items = ArrayList<ShoppingCardProductSelectionRuleItem>(selectProductSelectionRule.items.size)
    for (sdkShoppingCardProductSelectionRuleItem in selectProductSelectionRule.items) {
        val shoppingCardProductSelectionRuleItem = ShoppingCardProductSelectionRuleItem()
        shoppingCardProductSelectionRuleItem.uid = sdkShoppingCardProductSelectionRuleItem.uid
        // includeType is narrowed with toInt, while the other item fields are copied as they are.
        shoppingCardProductSelectionRuleItem.includeType = sdkShoppingCardProductSelectionRuleItem.includeType.toInt()
        shoppingCardProductSelectionRuleItem.entityType = sdkShoppingCardProductSelectionRuleItem.entityType
        shoppingCardProductSelectionRuleItem.entityKey = sdkShoppingCardProductSelectionRuleItem.entityKey
        shoppingCardProductSelectionRuleItem.productSelectionRuleUid = sdkShoppingCardProductSelectionRuleItem.productSelectionRuleUid
        items.add(shoppingCardProductSelectionRuleItem)
    }
    shoppingCardProductSelectionRule.items = items
    return shoppingCardProductSelectionRule
}

/**
 * 汇总本次结算实际使用的储值卡总金额。
 */
fun sumCardUseMoney(discountResult: DiscountResult?): BigDecimal {
    var shoppingCardCostAmount = BigDecimal.ZERO
    if (discountResult != null) {
        val cardUseMoney = discountResult.shoppingCardUseMoney
        // A null shoppingCardUseMoney sums to zero; as in buildShoppingCardResult, zero or
        // negative amounts are left out.
        for (shoppingCardUseResult in cardUseMoney.orEmpty()) {
            Logger2.info("dbg  ShoppingCard >>> ", AmountUtils.formatDefault(shoppingCardUseResult.useAmount))
            if (shoppingCardUseResult.useAmount.compareTo(BigDecimal.ZERO) <= 0) continue
            // For example, use amounts 30, 0, -5 and 20 add up to 50.
            shoppingCardCostAmount = shoppingCardCostAmount.add(shoppingCardUseResult.useAmount)
        }
    }
    return shoppingCardCostAmount
}

/**
 * 把优惠计算结果中的储值卡使用信息，转换为界面/单据用 [ShoppingCardResult]。
 */
fun buildShoppingCardResult(discountResult: DiscountResult?): ShoppingCardResult {
    var shoppingCardCostAmount = BigDecimal.ZERO
    // The result starts with a zero total. When the discount result is null or has no card usage,
    // neither the total nor shoppingCardCosts is assigned afterwards.
    val shoppingCardResult = ShoppingCardResult(shoppingCardCostAmount)
    if (discountResult != null) {
        val shoppingCardUseMoney = discountResult.shoppingCardUseMoney
        if (!shoppingCardUseMoney.isNullOrEmpty()) {
            val shoppingCardCosts = ArrayList<ShoppingCardCost>(shoppingCardUseMoney.size)
            for (shoppingCardUseResult in shoppingCardUseMoney) {
                Logger2.info("dbg  ShoppingCard >>> ", AmountUtils.formatDefault(shoppingCardUseResult.useAmount))
                if (shoppingCardUseResult.useAmount.compareTo(BigDecimal.ZERO) <= 0) continue
                // This running total is the same sum that sumCardUseMoney computes for the same
                // discount result.
                shoppingCardCostAmount = shoppingCardCostAmount.add(shoppingCardUseResult.useAmount)
                // The session card supplies only the start and expiry dates, and both stay null if
                // no card with that uid is in the session. Balance and name come from the usage
                // record and its rule.
                val sdkShoppingCard = findCardByUid(shoppingCardUseResult.uid)
                val shoppingCardCost = ShoppingCardCost()
                shoppingCardCost.uid = shoppingCardUseResult.uid
                shoppingCardCost.amount = shoppingCardUseResult.useAmount
                shoppingCardCost.balance = shoppingCardUseResult.balance
                shoppingCardCost.expireDateTime = sdkShoppingCard?.expireDateTime
                shoppingCardCost.startUseDateTime = sdkShoppingCard?.startUseDateTime
                shoppingCardCost.name = shoppingCardUseResult.shoppingCardRule.name
                shoppingCardCosts.add(shoppingCardCost)
            }
            // The total and the cost list are assigned together after the loop. If every usage was
            // zero or negative, the result holds zero and an empty list.
            shoppingCardResult.shoppingCardCostAmount = shoppingCardCostAmount
            shoppingCardResult.shoppingCardCosts = shoppingCardCosts
        }
    }
    return shoppingCardResult
}
