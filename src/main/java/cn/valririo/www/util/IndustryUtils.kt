/*
 * Answers which industry or shop mode the app is configured for, reading its sources fresh on each
 * call. The sources are AppSettings (business, industryMode, modeY, hideFlag, shopType),
 * RamStatic.sdkUser's industry and secondIndustry names, VipService and SubsidyRuleTable. When
 * AppSettings.business is on, most checks compare the Chinese industry name; otherwise they
 * compare industryMode. In the checks here, 0 pairs with retail, 1 with catering, 2 with clothing,
 * 4 with maternity, 5 with pet, 6 with bakery and 7 with fresh weighing. Many methods combine or
 * delegate to others, so changing one base check shifts every method built on it.
 */
package cn.valririo.www.util

import config.AppSettings
import app.config.RamStatic
import app.jalsazo.VipService
import app.db.SubsidyRuleTable

/**
 * 行业/模式类型判断工具
 *
 * 用于判断当前应用的行业或功能模式。
 */
object IndustryUtils {

    /**
     * 判断是否为业务模式（business mode）
     * 业务模式下使用 sdkUser.industry 行业名称，而非 industryMode
     */
    private val isBusinessMode: Boolean get() = AppSettings.business

    /**
     * 零售行业
     *
     * 兼容两种模式：
     * - 业务模式：通过 sdkUser.industry == "零售行业" 判断
     * - 旧模式：通过 industryMode == 0 判断
     */
    @JvmStatic
    fun isRetailIndustry(): Boolean {
        // Business mode decides which source counts: in business mode the name is compared and
        // industryMode is ignored, and otherwise the name is ignored. A null sdkUser makes the
        // name comparison false.
        return if (isBusinessMode) {
            "零售行业" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 0
        }
    }

    /**
     * 服装鞋帽行业
     *
     * 兼容两种模式：
     * - 业务模式：sdkUser.industry == "服装鞋帽"
     * - 旧模式：industryMode == 2
     */
    @JvmStatic
    fun isClothing(): Boolean {
        return if (isBusinessMode) {
            "服装鞋帽" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 2
        }
    }

    /**
     * 母婴行业
     *
     * 兼容两种模式：
     * - 业务模式：sdkUser.industry == "母婴行业"
     * - 旧模式：industryMode == 4
     */
    @JvmStatic
    fun isMaternity(): Boolean {
        // Unlike isBabyCareIndustry, industryMode 4 does not count here while business mode is on.
        return if (isBusinessMode) {
            "母婴行业" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 4
        }
    }

    /**
     * 母婴行业（业务模式）
     *
     * 仅在业务模式下使用 sdkUser.industry == "母婴行业" 判断
     */
    @JvmStatic
    fun isMaternityBusiness(): Boolean {
        return if (isBusinessMode) {
            "母婴行业" == RamStatic.sdkUser?.industry
        } else {
            // Outside business mode this is false whatever industryMode holds, unlike isMaternity,
            // which falls back to code 4.
            false
        }
    }

    /**
     * 烘焙行业
     *
     * 兼容两种模式：
     * - 业务模式：sdkUser.industry == "烘焙行业"
     * - 旧模式：industryMode == 6
     */
    @JvmStatic
    fun isBakery(): Boolean {
        // Code 6 also feeds isStandard, isModeOneOrSix and the other 1-or-6 checks, which ignore
        // business mode.
        return if (isBusinessMode) {
            "烘焙行业" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 6
        }
    }

    /**
     * 餐饮行业
     *
     * 兼容两种模式：
     * - 业务模式：sdkUser.industry == "餐饮行业"
     * - 旧模式：industryMode == 1
     */
    @JvmStatic
    fun isCatering(): Boolean {
        return if (isBusinessMode) {
            "餐饮行业" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 1
        }
    }

    /**
     * 生鲜称重行业
     *
     * 兼容两种模式：
     * - 业务模式：sdkUser.industry == "生鲜称重"
     * - 旧模式：industryMode == 7
     */
    @JvmStatic
    fun isFreshWeighing(): Boolean {
        return if (isBusinessMode) {
            "生鲜称重" == RamStatic.sdkUser?.industry
        } else {
            AppSettings.industryMode == 7
        }
    }

    /**
     * 美业休闲行业
     *
     * 业务模式下 sdkUser.industry == "美业休闲"，或 industryMode == 8
     */
    @JvmStatic
    fun isBeautyLeisure(): Boolean {
        // Code 8 counts even in business mode. With business on, industry 零售行业 and industryMode 8,
        // both this and isRetailIndustry are true.
        return (isBusinessMode && "美业休闲" == RamStatic.sdkUser?.industry)
                || AppSettings.industryMode == 8
    }

    /**
     * industryMode == 3
     */
    @JvmStatic
    fun isMultipleIndustry(): Boolean {
        // Ignores business mode; isFlowerShop builds on the same code 3.
        return AppSettings.industryMode == 3
    }

    /**
     * industryMode 为 6、0 或 2
     */
    @JvmStatic
    fun isStandard(): Boolean {
        // Checks codes only, even in business mode, so it can disagree with the name-based
        // isBakery, isRetailIndustry and isClothing.
        return AppSettings.industryMode == 6 || AppSettings.industryMode == 0 || AppSettings.industryMode == 2
    }

    // written from its callers; the tree shows no rule for which shops sell pass products
    @JvmStatic
    fun supportsPassProduct(): Boolean = false

    /**
     * 运动/艺培行业
     */
    @JvmStatic
    fun isSportsOrArt(): Boolean {
        // Reads the industry name without checking business mode, so it can be true under any
        // industryMode.
        return "运动行业" == RamStatic.sdkUser?.industry
                || "艺培行业" == RamStatic.sdkUser?.industry
    }

    /**
     * 母婴行业：业务模式下 sdkUser.industry == "母婴行业"，或 industryMode == 4
     */
    @JvmStatic
    fun isBabyCareIndustry(): Boolean {
        // The or-clause makes industryMode 4 enough on its own. With business on, industry 零售行业
        // and code 4, this gives true while isMaternity gives false.
        return (isBusinessMode && "母婴行业" == RamStatic.sdkUser?.industry)
                || AppSettings.industryMode == 4
    }

    /**
     * 业务模式下的批发商贸/批发行业（同时需满足 isSecondIndustryAllowed）
     */
    @JvmStatic
    fun isWholesale(): Boolean {
        // Needs business mode, one of the two wholesale names, and isSecondIndustryAllowed;
        // outside business mode it is false whatever the code is.
        return isBusinessMode
                && ("批发商贸" == RamStatic.sdkUser?.industry
                || "批发行业" == RamStatic.sdkUser?.industry)
                && isSecondIndustryAllowed()
    }

    /**
     * 业务模式下服装、母婴或零售行业，或 industryMode 为 0/4（未隐藏）或 2
     */
    @JvmStatic
    fun isSpecialVersion(): Boolean {
        // In business mode, code 4 still passes through isBabyCareIndustry even when hideFlag is
        // set, while the plain code-0 and code-4 clauses need hideFlag off. Code 2 passes
        // regardless of hideFlag. For example, business off, code 0 and hideFlag on gives false.
        if ((isBusinessMode && (isClothingApp() || isBabyCareIndustry() || isRetailIndustry()))
            || (AppSettings.industryMode == 0 && !AppSettings.hideFlag)
            || (AppSettings.industryMode == 4 && !AppSettings.hideFlag)
            || AppSettings.industryMode == 2
        ) return true
        return false
    }

    /**
     * 精品百货（第二级行业），且为业务模式或 industryMode == 0
     */
    @JvmStatic
    fun isBoutique(): Boolean {
        // Outside business mode the second-industry name alone is not enough; industryMode must
        // also be 0.
        return "精品百货" == RamStatic.sdkUser?.secondIndustry
                && (isBusinessMode || AppSettings.industryMode == 0)
    }

    /**
     * modeY == 6
     */
    @JvmStatic
    fun isYModeSix(): Boolean {
        return AppSettings.modeY == 6
    }

    /**
     * industryMode 为 1 或 6
     */
    @JvmStatic
    fun isModeOneOrSixAlt2(): Boolean {
        // Same condition as isModeOneOrSix, isModeCateringOrBakery and isCateringOrBakeryMode, so
        // these need to change together.
        return AppSettings.industryMode == 1 || AppSettings.industryMode == 6
    }

    /**
     * 是否为餐饮行业（同时检查第二级行业为"中餐"）
     */
    @JvmStatic
    fun isChineseRestaurant(): Boolean {
        // Both names are read regardless of business mode or industryMode.
        return "餐饮行业" == RamStatic.sdkUser?.industry
                && "中餐" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * 餐饮行业，且第二级行业为"中餐"或"酒吧"
     */
    @JvmStatic
    fun isRestaurantOrBar(): Boolean {
        return "餐饮行业" == RamStatic.sdkUser?.industry
                && ("中餐" == RamStatic.sdkUser?.secondIndustry
                || "酒吧" == RamStatic.sdkUser?.secondIndustry)
    }

    /**
     * 业务模式下的服装鞋帽行业
     */
    @JvmStatic
    fun isClothingApp(): Boolean {
        // Business-mode counterpart of isClothing; code 2 never satisfies it.
        return isBusinessMode && "服装鞋帽" == RamStatic.sdkUser?.industry
    }

    /**
     * industryMode == 3 且第二级行业为"鲜花专卖"
     */
    @JvmStatic
    fun isFlowerShop(): Boolean {
        // Requires code 3 even in business mode, so a flower-shop second industry under any other
        // code does not match.
        return AppSettings.industryMode == 3
                && "鲜花专卖" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * 是否为茶饮行业
     */
    @JvmStatic
    fun isTeaShop(): Boolean {
        return "茶饮行业" == RamStatic.sdkUser?.industry
    }

    /**
     * industryMode 为 0、4、3、2、6 或 7
     */
    @JvmStatic
    fun isMultipleMode(): Boolean {
        // Codes 0, 2, 3, 4, 6 and 7 pass; 1, 5, 8 and any other value do not.
        val mode = AppSettings.industryMode
        return mode == 0 || mode == 4
                || mode == 3
                || mode == 2
                || mode == 6
                || mode == 7
    }

    @JvmStatic
    fun isModeMultiple(): Boolean = isMultipleMode()

    /**
     * Decimal quantities follow isCatering: the 餐饮行业 name in business mode, and code 1 otherwise.
     */
    @JvmStatic
    fun isDecimalQtyIndustry(): Boolean = isCatering()

    /**
     * 零售行业
     *
     * 业务模式下 sdkUser.industry == "零售行业"，否则 industryMode == 0
     */
    @JvmStatic
    fun isRetail(): Boolean {
        return if (isBusinessMode) {
            // Gives the same result as isRetailIndustry; only the operand order of the comparison
            // differs.
            RamStatic.sdkUser?.industry == "零售行业"
        } else {
            AppSettings.industryMode == 0
        }
    }

    /**
     * 自助称重设备（按 shopType 判断）
     */
    @JvmStatic
    fun isSelfHelpWeighing(): Boolean {
        // Exact, case-sensitive matches of shopType; any other value, null included, gives false.
        return "aiselfHelpWeighing" == AppSettings.shopType
                || "uanteckWeighing" == AppSettings.shopType
                || "giLongAiWeighing" == AppSettings.shopType
    }

    /**
     * 宠物行业
     */
    @JvmStatic
    fun isPetIndustry(): Boolean {
        return "宠物行业" == RamStatic.sdkUser?.industry
    }

    /**
     * 生鲜称重或零售行业，但不是 KeyScale（且未隐藏）
     */
    @JvmStatic
    fun isNotKeyScale(): Boolean {
        // Besides excluding the exact shopType KeyScale, this also requires fresh weighing or
        // retail, and hideFlag off.
        return "KeyScale" != AppSettings.shopType
                && (isFreshWeighing() || isRetailIndustry())
                && !AppSettings.hideFlag
    }

    /**
     * industryMode == 7、中式烘焙或 industryMode == 1
     */
    @JvmStatic
    fun isModeSevenOrBakery(): Boolean {
        // Also true for code 1, and for the 中式烘焙 second industry under any mode.
        return AppSettings.industryMode == 7 || isChineseBakery() || isModeOne()
    }

    /**
     * 中式烘焙（第二级行业）
     */
    @JvmStatic
    fun isChineseBakery(): Boolean {
        return "中式烘焙" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode 为 1 或 6
     */
    @JvmStatic
    fun isModeOneOrSix(): Boolean {
        return AppSettings.industryMode == 1 || AppSettings.industryMode == 6
    }

    /**
     * 生鲜称重或零售行业
     */
    @JvmStatic
    fun isRetailOrFresh(): Boolean {
        return isFreshWeighing() || isRetailIndustry()
    }

    /**
     * industryMode == 0
     */
    @JvmStatic
    fun isModeZero(): Boolean {
        return AppSettings.industryMode == 0
    }

    /**
     * 宠物行业：业务模式下按行业名称判断，否则 industryMode == 5
     */
    @JvmStatic
    fun isPet(): Boolean {
        // Business mode compares the 宠物行业 name; otherwise only code 5 counts and the name is
        // ignored.
        return if (isBusinessMode) isPetIndustry() else isModeFive()
    }

    /**
     * 团餐（第二级行业）
     */
    @JvmStatic
    fun isGroupMeal(): Boolean {
        return "团餐" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode == 7 且第二级行业为"生鲜超市(大超版)"
     */
    @JvmStatic
    fun isFreshSupermarketBig(): Boolean {
        // Requires code 7 even in business mode; the business-mode check for the same name is
        // isFreshSupermarketBigBusiness.
        return AppSettings.industryMode == 7
                && "生鲜超市(大超版)" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode == 7 且第二级行业为"生鲜超市(鲜慧版)"
     */
    @JvmStatic
    fun isFreshSupermarketSmart(): Boolean {
        return AppSettings.industryMode == 7
                && "生鲜超市(鲜慧版)" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode == 7 且第二级行业为"智慧农贸"
     */
    @JvmStatic
    fun isSmartFarmMarket(): Boolean {
        return AppSettings.industryMode == 7
                && "智慧农贸" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode 为 1 或 6
     */
    @JvmStatic
    fun isModeCateringOrBakery(): Boolean {
        return isModeOne() || isModeSix()
    }

    /**
     * industryMode == 7 且第二级行业为"卤味熟食"
     */
    @JvmStatic
    fun isBraisedDeli(): Boolean {
        return AppSettings.industryMode == 7
                && "卤味熟食" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * 数码家电（第二级行业）
     */
    @JvmStatic
    fun isDigitalAppliance(): Boolean {
        return "数码家电" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * 功能开关关闭，或第二级行业为空
     */
    @JvmStatic
    fun isSecondIndustryAllowed(): Boolean {
        // True whenever VipService.isType5600Active() is false; when it is true, only a user
        // without a second industry passes.
        return !VipService.isType5600Active() || RamStatic.sdkUser.secondIndustry == null
    }

    /**
     * 生鲜超市（鲜慧版或大超版），且为业务模式或 industryMode == 7
     */
    @JvmStatic
    fun isFreshSupermarket(): Boolean {
        // Accepts business mode in place of code 7. With business on, code 0 and 生鲜超市(大超版), this
        // and isFreshSupermarketBigBusiness give true, but isFreshSupermarketBig gives false.
        return ("生鲜超市(鲜慧版)" == RamStatic.sdkUser?.secondIndustry
                || "生鲜超市(大超版)" == RamStatic.sdkUser?.secondIndustry)
                && (isBusinessMode || AppSettings.industryMode == 7)
    }

    /**
     * 业务模式下第二级行业为"生鲜超市(大超版)"
     */
    @JvmStatic
    fun isFreshSupermarketBigBusiness(): Boolean {
        return isBusinessMode
                && "生鲜超市(大超版)" == RamStatic.sdkUser?.secondIndustry
    }

    /**
     * industryMode == 4
     */
    @JvmStatic
    fun isModeFour(): Boolean {
        return AppSettings.industryMode == 4
    }

    /**
     * 非业务模式且 industryMode 等于指定值
     */
    @JvmStatic
    fun isIndustryMode(industryCode: Int): Boolean {
        // Always false in business mode, whatever code is passed.
        return !isBusinessMode && AppSettings.industryMode == industryCode
    }

    /**
     * industryMode == 6
     */
    @JvmStatic
    fun isModeSix(): Boolean {
        return AppSettings.industryMode == 6
    }

    /**
     * industryMode == 1
     */
    @JvmStatic
    fun isModeOne(): Boolean {
        return AppSettings.industryMode == 1
    }

    /**
     * industryMode == 7
     */
    @JvmStatic
    fun isModeSeven(): Boolean {
        return AppSettings.industryMode == 7
    }

    /**
     * industryMode == 5
     */
    @JvmStatic
    fun isModeFive(): Boolean {
        return AppSettings.industryMode == 5
    }

    /**
     * industryMode 为 3 或 8
     */
    @JvmStatic
    fun isModeThreeOrEight(): Boolean {
        return AppSettings.industryMode == 3 || AppSettings.industryMode == 8
    }

    /**
     * 业务模式下的服装鞋帽或母婴行业
     */
    @JvmStatic
    fun isClothingOrMaternityBusiness(): Boolean {
        return isClothingApp() || isMaternityBusiness()
    }

    /**
     * industryMode 为 1、6 或 0
     */
    @JvmStatic
    fun isModeOneSixOrZero(): Boolean {
        return isModeOne() || isModeSix() || isModeZero()
    }

    /**
     * 团餐且服务已启用
     */
    @JvmStatic
    fun isGroupMealEnabled(): Boolean {
        // The second-industry check runs first, so SubsidyRuleTable is consulted only for 团餐
        // users.
        return isGroupMeal() && SubsidyRuleTable.getInstance().hasEnabled()
    }

    /**
     * industryMode 为 8 或 1
     */
    @JvmStatic
    fun isModeEightOrOne(): Boolean {
        // Same set as isModeOneOrEight, which delegates here.
        return AppSettings.industryMode == 8 || AppSettings.industryMode == 1
    }

    /**
     * industryMode 不为 3 或 8
     */
    @JvmStatic
    fun isNotModeThreeOrEight(): Boolean {
        return !isModeThreeOrEight()
    }

    /**
     * 非业务模式且 industryMode 为 7 或 1
     */
    @JvmStatic
    fun isLocalModeSevenOrOne(): Boolean {
        // Built on isIndustryMode, so business mode makes it false even when industryMode is 7 or
        // 1, unlike isModeSeven and isModeOne.
        return isIndustryMode(7) || isIndustryMode(1)
    }

    /**
     * industryMode 为 1 或 6
     */
    @JvmStatic
    fun isCateringOrBakeryMode(): Boolean {
        return isModeOne() || isModeSix()
    }

    /**
     * industryMode 为 1、7、0 或 6
     */
    @JvmStatic
    fun isModeOneSevenZeroOrSix(): Boolean {
        // Code checks only, so business mode does not change the result.
        return isModeOne() || isModeSeven() || isModeZero() || isModeSix()
    }

    /**
     * industryMode 为 4 或 2
     */
    @JvmStatic
    fun isModeFourOrTwo(): Boolean {
        return AppSettings.industryMode == 4 || AppSettings.industryMode == 2
    }

    /**
     * 业务模式下的生鲜称重、餐饮或烘焙行业
     */
    @JvmStatic
    fun isBusinessFreshCateringOrBakery(): Boolean {
        // Inside business mode each of the three checks takes its name branch, so industryMode has
        // no effect here.
        return isBusinessMode && (isFreshWeighing() || isCatering() || isBakery())
    }

    /**
     * industryMode 为 5、4 或 2
     */
    @JvmStatic
    fun isModeFiveFourOrTwo(): Boolean {
        val mode = AppSettings.industryMode
        // Code 0 is absent here, which is what separates this from isModeZeroFourOrTwo.
        return mode == 5 || mode == 4 || mode == 2
    }

    /**
     * industryMode 为 7 或 0
     */
    @JvmStatic
    fun isModeSevenOrZero(): Boolean {
        return isModeSeven() || isModeZero()
    }

    /**
     * industryMode 为 0、4 或 2
     */
    @JvmStatic
    fun isModeZeroFourOrTwo(): Boolean {
        val mode = AppSettings.industryMode
        return mode == 0 || mode == 4 || mode == 2
    }

    /**
     * industryMode == 7
     */
    @JvmStatic
    fun isFreshWeighingMode(): Boolean {
        // Code only; the name-based check is isFreshWeighing, which ignores the code in business
        // mode.
        return AppSettings.industryMode == 7
    }

    @JvmStatic
    fun isBabyStoreMode(): Boolean = isMaternity()

    /**
     * Follows the 运动行业 and 艺培行业 names under any mode.
     */
    @JvmStatic
    fun supportsShoppingCard(): Boolean = isSportsOrArt()

    @JvmStatic
    fun isWeighingIndustry(): Boolean = isFreshWeighing()

    @JvmStatic
    fun isMarinatedFood(): Boolean = isBraisedDeli()

    @JvmStatic
    fun isModeOneOrEight(): Boolean = isModeEightOrOne()

    @JvmStatic
    fun isMinPriceIndustry(): Boolean = isRetailIndustry()

    @JvmStatic
    fun isMinPriceChain(): Boolean = isClothing()

    // With isMinPriceIndustry and isMinPriceChain: the 0/4/2 set of isModeZeroFourOrTwo.
    @JvmStatic
    fun isMinPriceRetail(): Boolean = isMaternity()

    // Return mode negates quantities in these industries (PluSelectController).
    @JvmStatic
    fun allowsNegativeQty(): Boolean = IndustryChecks.isRetailLike()

    // The industries that show the base unit name (AiFreshStudyFragment, stocktaking).
    @JvmStatic
    fun showsBaseUnit(): Boolean = IndustryChecks.isModeSevenOrBakeryOrOne()

    // Only read in the tree (combo set grouping off; flow-in rows with attributes), never set: plain default.
    @JvmStatic
    var groupUpDisabled = false

    @JvmStatic
    var attributeShown = false

    @JvmStatic
    fun disableGroupUp(): Boolean = groupUpDisabled

    @JvmStatic
    fun needShowAttribute(): Boolean = attributeShown

    // written from its callers; the tree shows no rule for which industries match extra barcodes
    // partially (ProductDao search): the special path is not taken.
    @JvmStatic
    fun matchesExtBarcodePartially(): Boolean = false

    @JvmStatic
    fun searchesExtBarcodePartially(): Boolean = false

    // written from its callers; the tree shows no rule for a rule-based goods number (ProductAddActivity)
    @JvmStatic
    fun useRuleGoodsNo(): Boolean = false

    // written from its callers; the tree shows no rule for which industries these hold in
    // (side-client back end, prepaid pay-method order, Order settings rows): false.
    @JvmStatic
    fun isSideClient(): Boolean = false

    @JvmStatic
    fun isSideClientNew(): Boolean = false

    @JvmStatic
    fun isPrepaidIndustry(): Boolean = false

    @JvmStatic
    fun hidesExtraSetting(): Boolean = false

    @JvmStatic
    fun supportsMixPaymentExtra(): Boolean = false
}
