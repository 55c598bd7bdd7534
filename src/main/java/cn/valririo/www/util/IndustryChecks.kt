/*
 * Answers questions about the current shop setup from shared global state: the industry and
 * secondIndustry labels on RamStatic.sdkUser, and AppSettings' posMode, posType, appType,
 * enableSaleInfo and enableOrderRemark. Many checks share one shape: with enableSaleInfo on they
 * compare sdkUser.industry with a fixed label, and with it off they compare posMode with a fixed
 * number. The same question can therefore change its answer when either setting changes. Each call
 * reads the settings afresh, and nothing is cached here. A group of checks near the end return a
 * constant false.
 */
package cn.valririo.www.util

import config.AppSettings
import app.config.RamStatic
import app.jalsazo.VipService
import app.db.SubsidyRuleTable

object IndustryChecks {
    /**
     * The labels are compared with == against the stored industry text, so they must match it
     * exactly, character for character.
     */
    private const val INDUSTRY_RETAIL = "零售行业"
    private const val INDUSTRY_FRESH_WEIGHING = "生鲜称重"
    private const val PRODUCT_TYPE_CHINESE_BAKERY = "中式烘焙"
    private const val PRODUCT_TYPE_FLOWER_RETAIL = "鲜花专卖"
    private const val CATEGORY_BAR = "酒吧"
    private const val CATEGORY_CHINESE_RESTAURANT = "中餐"
    private const val PRODUCT_TYPE_SMART_AGRICULTURE = "智慧农贸"
    private const val INDUSTRY_BOUTIQUE = "精品百货"
    private const val INDUSTRY_TRADE_WHOLESALE = "批发商贸"
    private const val INDUSTRY_BEAUTY_LEISURE = "美业休闲"
    private const val INDUSTRY_WHOLESALE = "批发行业"
    private const val INDUSTRY_DRINK = "茶饮行业"
    private const val CATEGORY_GROUP_MEAL = "团餐"
    private const val INDUSTRY_MATERNITY = "母婴行业"
    private const val INDUSTRY_BAKERY = "烘焙行业"
    private const val INDUSTRY_APPAREL = "服装鞋帽"
    private const val INDUSTRY_CATERING = "餐饮行业"
    /**
     * The POS_TYPE_* numbers are compared with posMode, and once with posType. Several checks use
     * bare 2, 3 and 7 for posMode values that have no constant here.
     */
    private const val POS_TYPE_GENERAL_RETAIL = 6
    private const val POS_TYPE_PET = 5
    private const val INDUSTRY_SPORTS = "运动行业"
    private const val CATEGORY_DIGITAL_APPLIANCE = "数码家电"
    private const val POS_TYPE_CATERING = 1
    private const val CATEGORY_CHAIN_SUPERMARKET_MKT = "生鲜超市(鲜慧版)"
    private const val POS_TYPE_MATERNITY = 4
    /**
     * Holds the same text as INDUSTRY_APPAREL. Editing only one of the two would split
     * isClothingMode from isClothingIndustry.
     */
    private const val INDUSTRY_APPAREL_SHOE_HAT = "服装鞋帽"
    private const val INDUSTRY_ART = "艺培行业"
    /**
     * Holds the same text as INDUSTRY_CATERING, so isRestaurantOrBar and isCateringMode currently
     * test the same label.
     */
    private const val INDUSTRY_RESTAURANT = "餐饮行业"
    private const val POS_TYPE_BEAUTY_LEISURE = 8
    private const val POS_TYPE_RETAIL = 0
    private const val CATEGORY_CHAIN_SUPERMARKET_LG = "生鲜超市(大超版)"

    @JvmStatic
    fun isMaternityIndustry(): Boolean {
        // Needs enableSaleInfo, and unlike isMaternityMode it has no posMode fallback. With sale
        // info off this is false even at posMode 4.
        return AppSettings.enableSaleInfo && RamStatic.sdkUser != null && INDUSTRY_MATERNITY == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isRetailIndustry(): Boolean {
        // Looks only at the industry label and ignores both enableSaleInfo and posMode. A null
        // sdkUser gives false.
        return RamStatic.sdkUser != null && INDUSTRY_RETAIL == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isAiWeighing(): Boolean {
        return "aiselfHelpWeighing" == AppSettings.appType || "uanteckWeighing" == AppSettings.appType || "giLongAiWeighing" == AppSettings.appType
    }

    @JvmStatic
    fun isModeFour(): Boolean {
        return AppSettings.posMode == 4
    }

    @JvmStatic
    fun isModeSevenOrBakeryOrOne(): Boolean {
        // isChineseBakery matches on secondIndustry alone, so that case counts at any posMode.
        return isModeSeven2() || isChineseBakery() || isModeOne()
    }

    @JvmStatic
    fun isClothingIndustry(): Boolean {
        return AppSettings.enableSaleInfo && RamStatic.sdkUser != null && INDUSTRY_APPAREL == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isModeZeroTwoSix(): Boolean {
        return AppSettings.posMode == 6 || AppSettings.posMode == 0 || AppSettings.posMode == 2
    }

    @JvmStatic
    fun isSecondIndustryUnset(): Boolean {
        // Short-circuits. When VipService.isType5600Active() is false, the result is true without
        // reading sdkUser. Only when it is true does secondIndustry decide.
        return !VipService.isType5600Active() || RamStatic.sdkUser.secondIndustry == null
    }

    @JvmStatic
    fun isBakeryIndustry(): Boolean {
        return RamStatic.sdkUser != null && INDUSTRY_BAKERY == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isTeaIndustry(): Boolean {
        return RamStatic.sdkUser != null && INDUSTRY_DRINK == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isMaternityMode(): Boolean {
        // With enableSaleInfo on, the label decides, and a null sdkUser gives false through the
        // safe call. With it off, only posMode 4 counts.
        return if (AppSettings.enableSaleInfo) {
            INDUSTRY_MATERNITY == RamStatic.sdkUser?.industry
        } else {
            AppSettings.posMode == POS_TYPE_MATERNITY
        }
    }

    @JvmStatic
    fun isModeThreeOrEight(): Boolean {
        return AppSettings.posMode == 3 || AppSettings.posMode == 8
    }

    @JvmStatic
    fun isFlowerRetail(): Boolean {
        // Needs both posMode 3 and the flower second industry, and does not look at
        // enableSaleInfo.
        return AppSettings.posMode == 3 && RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && PRODUCT_TYPE_FLOWER_RETAIL == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isModeOneOrSixFlag(): Boolean {
        // Gives the same result as isModeOneOrSix, isModeOneOrSixSwitch, isCateringOrModeSix and
        // isModeOneOrSixCode: true for posMode 1 or 6.
        return isModeOne() || isModeSix()
    }

    @JvmStatic
    fun isClothingMode(): Boolean {
        return if (AppSettings.enableSaleInfo) {
            // Like the other mode checks, a null sdkUser gives false through the safe call
            // when enableSaleInfo is on.
            RamStatic.sdkUser?.industry == INDUSTRY_APPAREL_SHOE_HAT
        } else {
            AppSettings.posMode == 2
        }
    }

    @JvmStatic
    fun isModeZero(): Boolean {
        return AppSettings.posMode == POS_TYPE_RETAIL
    }

    @JvmStatic
    fun isModeOneOrSixSwitch(): Boolean {
        return AppSettings.posMode == POS_TYPE_CATERING || AppSettings.posMode == POS_TYPE_GENERAL_RETAIL
    }

    @JvmStatic
    fun isModeSevenOrOne(): Boolean {
        // Goes through isIndustryCodeMatch, so it is false whenever enableSaleInfo is on, even at
        // posMode 7 or 1. isModeSeven and isModeOne do not behave this way.
        return isIndustryCodeMatch(7) || isIndustryCodeMatch(POS_TYPE_CATERING)
    }

    @JvmStatic
    fun isRetailMode(): Boolean {
        return if (AppSettings.enableSaleInfo) {
            INDUSTRY_RETAIL == RamStatic.sdkUser?.industry
        } else {
            AppSettings.posMode == POS_TYPE_RETAIL
        }
    }

    @JvmStatic
    fun isModeOne(): Boolean {
        return AppSettings.posMode == POS_TYPE_CATERING
    }

    @JvmStatic
    fun isNormalScale(): Boolean {
        // Example: enableSaleInfo off, posMode 7, enableOrderRemark off and any appType other than
        // "KeyScale" gives true. Turning the remark setting on gives false.
        return "KeyScale" != AppSettings.appType && isFreshWeighing() && !AppSettings.enableOrderRemark
    }

    @JvmStatic
    fun isModeFiveFourTwo(): Boolean {
        return AppSettings.posMode == POS_TYPE_PET || AppSettings.posMode == POS_TYPE_MATERNITY || AppSettings.posMode == 2
    }

    @JvmStatic
    fun isWholesaleTrade(): Boolean {
        // Either wholesale label qualifies. When isType5600Active() is true, a set secondIndustry
        // still turns this false through isSecondIndustryUnset.
        return AppSettings.enableSaleInfo && RamStatic.sdkUser != null && (INDUSTRY_TRADE_WHOLESALE == RamStatic.sdkUser.industry || INDUSTRY_WHOLESALE == RamStatic.sdkUser.industry) && isSecondIndustryUnset()
    }

    @JvmStatic
    fun isModeSeven2(): Boolean {
        return AppSettings.posMode == 7
    }

    @JvmStatic
    fun isFreshWeighing(): Boolean {
        return if (AppSettings.enableSaleInfo) {
            INDUSTRY_FRESH_WEIGHING == RamStatic.sdkUser?.industry
        } else {
            // With sale info off, fresh weighing falls back to posMode 7. isNormalScale builds on
            // this answer.
            AppSettings.posMode == 7
        }
    }

    @JvmStatic
    fun isGroupMealSecondIndustry(): Boolean {
        return RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && CATEGORY_GROUP_MEAL == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isModeSix(): Boolean {
        return AppSettings.posMode == POS_TYPE_GENERAL_RETAIL
    }

    @JvmStatic
    fun isModeSevenOrZero(): Boolean {
        return isModeSeven() || isModeZero()
    }

    @JvmStatic
    fun isGroupDiningWithService(): Boolean {
        // Because && short-circuits, the subsidy table is only consulted once the group-meal
        // second industry matches.
        return isGroupMealSecondIndustry() && SubsidyRuleTable.getInstance().hasEnabled()
    }

    @JvmStatic
    fun isCateringMode(): Boolean {
        return if (AppSettings.enableSaleInfo) {
            INDUSTRY_CATERING == RamStatic.sdkUser?.industry
        } else {
            AppSettings.posMode == POS_TYPE_CATERING
        }
    }

    @JvmStatic
    fun isXModeSix(): Boolean {
        // Reads posType, not posMode, so it can disagree with isModeSix.
        return AppSettings.posType == POS_TYPE_GENERAL_RETAIL
    }

    @JvmStatic
    fun isPetIndustry(): Boolean {
        return RamStatic.sdkUser != null && "宠物行业" == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isMarinatedFood(): Boolean {
        return AppSettings.posMode == 7 && RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && "卤味熟食" == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isSportsOrArtIndustry(): Boolean {
        // Ignores enableSaleInfo. The safe calls make a null sdkUser give false.
        return INDUSTRY_SPORTS == RamStatic.sdkUser?.industry || INDUSTRY_ART == RamStatic.sdkUser?.industry
    }

    @JvmStatic
    fun isBoutiqueGoods(): Boolean {
        // The boutique second industry counts only when enableSaleInfo is on or posMode is 0.
        return RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && INDUSTRY_BOUTIQUE == RamStatic.sdkUser.secondIndustry && (AppSettings.enableSaleInfo || AppSettings.posMode == POS_TYPE_RETAIL)
    }

    @JvmStatic
    fun isModeFive(): Boolean {
        return AppSettings.posMode == POS_TYPE_PET
    }

    @JvmStatic
    fun isPetOrModeFive(): Boolean {
        return if (AppSettings.enableSaleInfo) isPetIndustry() else isModeFive()
    }

    @JvmStatic
    fun isIndustryCodeMatch(industryCode: Int): Boolean {
        // True only with enableSaleInfo off and posMode equal to industryCode. With sale info on
        // it is false for every code.
        return !AppSettings.enableSaleInfo && AppSettings.posMode == industryCode
    }

    @JvmStatic
    fun isRestaurantOrBar(): Boolean {
        // Requires the catering label plus one of the two categories. A null secondIndustry equals
        // neither.
        return RamStatic.sdkUser != null && INDUSTRY_RESTAURANT == RamStatic.sdkUser.industry && (CATEGORY_CHINESE_RESTAURANT == RamStatic.sdkUser.secondIndustry || CATEGORY_BAR == RamStatic.sdkUser.secondIndustry)
    }

    @JvmStatic
    fun isNotModeThreeOrEight(): Boolean {
        return !isModeThreeOrEight()
    }

    @JvmStatic
    fun isModeThree(): Boolean {
        return AppSettings.posMode == 3
    }

    @JvmStatic
    fun isModeEightOrOne(): Boolean {
        return AppSettings.posMode == POS_TYPE_BEAUTY_LEISURE || AppSettings.posMode == POS_TYPE_CATERING
    }

    @JvmStatic
    fun isCateringOrModeSix(): Boolean {
        return AppSettings.posMode == POS_TYPE_CATERING || AppSettings.posMode == POS_TYPE_GENERAL_RETAIL
    }

    @JvmStatic
    fun isDigitalAppliance(): Boolean {
        return RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && CATEGORY_DIGITAL_APPLIANCE == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isFreshSupermarketLarge(): Boolean {
        return AppSettings.posMode == 7 && RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && CATEGORY_CHAIN_SUPERMARKET_LG == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isChineseRestaurant(): Boolean {
        return INDUSTRY_CATERING == RamStatic.sdkUser?.industry && CATEGORY_CHINESE_RESTAURANT == RamStatic.sdkUser?.secondIndustry
    }

    @JvmStatic
    fun isModeFourOrTwo(): Boolean {
        return AppSettings.posMode == POS_TYPE_MATERNITY || AppSettings.posMode == 2
    }

    @JvmStatic
    fun isChineseBakery(): Boolean {
        return RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && PRODUCT_TYPE_CHINESE_BAKERY == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isModeZeroFourTwo(): Boolean {
        return AppSettings.posMode == 0 || AppSettings.posMode == POS_TYPE_MATERNITY || AppSettings.posMode == 2
    }

    @JvmStatic
    fun isBeautyLeisure(): Boolean {
        // Unlike isCateringMode, posMode 8 still counts when sale info is on. For example,
        // enableSaleInfo on, a retail industry and posMode 8 return true.
        if (AppSettings.enableSaleInfo && INDUSTRY_BEAUTY_LEISURE == RamStatic.sdkUser?.industry) {
            return true
        }
        return AppSettings.posMode == POS_TYPE_BEAUTY_LEISURE
    }

    @JvmStatic
    fun isClothingOrMaternity(): Boolean {
        return isClothingIndustry() || isMaternityIndustry()
    }

    @JvmStatic
    fun isModeOneOrSix(): Boolean {
        return isModeOne() || isModeSix()
    }

    @JvmStatic
    fun isModeMultiSet(): Boolean {
        // True for posMode 0, 2, 3, 4, 6 or 7. Among the values left out are 1, 5 and 8.
        return AppSettings.posMode == 0 || AppSettings.posMode == POS_TYPE_MATERNITY || AppSettings.posMode == 3 || AppSettings.posMode == 2 || AppSettings.posMode == POS_TYPE_GENERAL_RETAIL || AppSettings.posMode == 7
    }

    @JvmStatic
    fun isFreshSupermarketAny(): Boolean {
        // Either supermarket second industry qualifies, but only when enableSaleInfo is on or
        // posMode is 7.
        return RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && (CATEGORY_CHAIN_SUPERMARKET_MKT == RamStatic.sdkUser.secondIndustry || CATEGORY_CHAIN_SUPERMARKET_LG == RamStatic.sdkUser.secondIndustry) && (AppSettings.enableSaleInfo || AppSettings.posMode == 7)
    }

    @JvmStatic
    fun isSmartAgriTrade(): Boolean {
        return AppSettings.posMode == 7 && RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && PRODUCT_TYPE_SMART_AGRICULTURE == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isFreshSupermarketBigOnly(): Boolean {
        // Unlike isFreshSupermarketLarge, this needs enableSaleInfo and ignores posMode.
        return AppSettings.enableSaleInfo && RamStatic.sdkUser != null && RamStatic.sdkUser.secondIndustry != null && CATEGORY_CHAIN_SUPERMARKET_LG == RamStatic.sdkUser.secondIndustry
    }

    @JvmStatic
    fun isMaternityOrModeFour(): Boolean {
        // Same shape as isBeautyLeisure. The maternity label counts when sale info is on;
        // otherwise posMode 4 counts, whatever enableSaleInfo is.
        if (AppSettings.enableSaleInfo && INDUSTRY_MATERNITY == RamStatic.sdkUser?.industry) {
            return true
        }
        return AppSettings.posMode == POS_TYPE_MATERNITY
    }

    @JvmStatic
    fun isRetailLike(): Boolean {
        // && binds tighter than ||, so this reads as (sale info && (clothing ||
        // maternity-or-mode-4 || retail)) || (posMode 0 && no remark) || (posMode 4 && no remark)
        // || posMode 2. Example: sale info on, posMode 4 and remark on give true through
        // isMaternityOrModeFour. Sale info off with the same mode and remark gives false. posMode
        // 2 is true in every case.
        return AppSettings.enableSaleInfo && (isClothingIndustry() || isMaternityOrModeFour() || isRetailIndustry()) || AppSettings.posMode == 0 && !AppSettings.enableOrderRemark || AppSettings.posMode == POS_TYPE_MATERNITY && !AppSettings.enableOrderRemark || AppSettings.posMode == 2
    }

    @JvmStatic
    fun isModeSeven(): Boolean {
        // Same test as isModeSeven2.
        return AppSettings.posMode == 7
    }

    @JvmStatic
    fun isCateringIndustry(): Boolean {
        return RamStatic.sdkUser != null && INDUSTRY_CATERING == RamStatic.sdkUser.industry
    }

    @JvmStatic
    fun isEmployeeMode(): Boolean = isModeThreeOrEight()

    @JvmStatic
    fun isModeOneOrSixCode(): Boolean = isModeOneOrSix()

    // written from its callers; the tree shows no rule for which industries these hold in
    // (virtual fee products kept out of discounts, combo members by dining mode or substitutes,
    // self-service order notices, web orders refused): the special path is not taken.
    @JvmStatic
    fun isNoDiscountVirtualIndustry(): Boolean = false

    @JvmStatic
    fun isSubstituteIndustry(): Boolean = false

    @JvmStatic
    fun isSecondSubstituteIndustry(): Boolean = false

    @JvmStatic
    fun isDiningModeIndustry(): Boolean = false

    @JvmStatic
    fun isSelfServiceMode(): Boolean = false

    @JvmStatic
    fun isWebOrderExcluded(): Boolean = false

    // written from its callers; the tree shows no rule for which industries reprint web-order labels
    @JvmStatic
    fun supportLabelPrint(): Boolean = false

    // written from its callers; the tree shows no rule for which industries use producers on the
    // produce screen (PopProduceFragment)
    @JvmStatic
    fun isProducerEnabled(): Boolean = false

    /**
     * Constant false, like isProducerEnabled, with no state read.
     */
    @JvmStatic
    fun isProducePrintEnabled(): Boolean = false

    // written from its callers; the tree shows no rule for which industries these hold in
    // (HangReceiptManager name display and order mode, Devices shopping-cart unit): false.
    @JvmStatic
    fun showRemainingName(): Boolean = false

    @JvmStatic
    fun isCurrentOrderMode(): Boolean = false

    @JvmStatic
    fun keepShowName(): Boolean = false

    @JvmStatic
    fun isShoppingCartUnitSupported(): Boolean = false

    // written from its callers; the tree shows no rule for these (head-office account, USB-only
    // AI camera, no host printing of hang tables, bright-TV groups in the settings pages): false.
    @JvmStatic
    fun isHeadquarters(): Boolean = false

    @JvmStatic
    fun isUsbCameraOnly(): Boolean = false

    @JvmStatic
    fun noHostPrintHangTable(): Boolean = false

    @JvmStatic
    fun supportsBrightTvGroup(): Boolean = false

    // written from its callers (config.AppSettings.needsAuth); the tree shows no rule for a chain industry
    @JvmStatic
    fun isChainIndustry(): Boolean = false
}
