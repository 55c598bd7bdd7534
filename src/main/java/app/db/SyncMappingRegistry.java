package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.garravan.valririo.sync.entity.SyncEvdeMexDeviceWhiteList;
import cn.garravan.valririo.sync.entity.SyncAllocationCashier;
import cn.garravan.valririo.sync.entity.SyncAllocationCashierItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointPaySwitch;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem;
import cn.garravan.valririo.sync.entity.SyncProducer;
import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;
import cn.garravan.valririo.sync.entity.SyncProductImage;
import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.garravan.valririo.sync.entity.SyncProductLimitStockSettingItem;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemption;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionNew;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncSupplier;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRule;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import h5.SystemBroadcast;

/**
 * Registers how each sync entity class is stored: which table it goes to and which of its fields
 * are carried across. Every method follows the same three steps. It fills a FieldMapping, binds it
 * to one entity class and one table name, then adds the result to the collection held by the
 * SyncConfigurationContainer singleton. Nothing here checks whether a mapping for the same class
 * or table was already added, so calling a method twice adds a second Mapping.
 */
public class SyncMappingRegistry {

    /**
     * Supplier rows go to table "supplier". Only the eleven listed names are handed to the field
     * mapping, so a new SyncSupplier field is not carried until a pair is added here.
     */
    private void registerSupplierMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Every pair uses the same name on both sides. If either side is renamed, the two
        // arguments must differ from then on.
        fieldMapping
                .map("uid", "uid")
                .map("name", "name")
                .map("linkman", "linkman")
                .map("gender", "gender")
                .map("tel", "tel")
                .map("email", "email")
                .map("address", "address")
                .map("remarks", "remarks")
                .map("enable", "enable")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime");

        // The FieldMapping is complete before it is attached, so the Mapping added on the next
        // line already carries every field pair.
        Mapping mapping = Mapping.create(SyncSupplier.class)
                .setTableName("supplier")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The table name is written in mixed case, unlike most tables here. It is passed exactly as
     * written, so keep its case when editing.
     */
    private void registerCustomerPointExchangeRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("customerPointExchangeRuleUid", "customerPointExchangeRuleUid")
                .map("giftQuantity", "giftQuantity")
                .map("amountToExchange", "amountToExchange")
                .map("pointToExchange", "pointToExchange");

        // The mapping is tied to SyncCustomerPointExchangeRuleItem. Its rows point back to their
        // rule only through customerPointExchangeRuleUid, which appears in the list above.
        Mapping mapping = Mapping.create(SyncCustomerPointExchangeRuleItem.class)
                .setTableName("CustomerPointExchangeRuleItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Extra barcodes are stored one per row, tied to a product by productUid. Only the creation
     * time is carried; no update time is mapped.
     */
    private void registerProductExtBarcodesMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("userId", "userId")
                .map("productUid", "productUid")
                .map("extBarcode", "extBarcode")
                .map("createdDatetime", "createdDatetime");

        Mapping mapping = Mapping.create(SyncProductExtBarcodes.class)
                .setTableName("productextbarcodes")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The older promotion redemption shape keeps its products and counts together in the single
     * field redemptionProductsAndCount. It has no userId pair.
     */
    private void registerPromotionProductRedemptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("requireTotalAmount", "requireTotalAmount")
                .map("redemptionPrice", "redemptionPrice")
                .map("redemptionProductsAndCount", "redemptionProductsAndCount");

        Mapping mapping = Mapping.create(SyncPromotionProductRedemption.class)
                .setTableName("promotionproductredemption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * SystemBroadcast comes from the h5 package rather than the sync entity package. It is still
     * registered in the same shared collection as the sync entities.
     */
    private void registerSystemBroadcastMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // The names are copied as they stand on the class. A pair only matches while both strings
        // equal the real field and column names, spelling included.
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("typeNumber", "typeNumber")
                .map("title", "title")
                .map("content", "content")
                .map("createTime", "createTime")
                .map("updateTime", "updateTime")
                .map("broadcastingTtimes", "broadcastingTtimes")
                .map("broadcastDuration", "broadcastDuration")
                .map("status", "status");

        Mapping mapping = Mapping.create(SystemBroadcast.class)
                .setTableName("systembroadcast")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This setting has no uid pair; userId is the only owner key listed for it.
     */
    private void registerAlipayBPaasNfcMemberSettingMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("merId", "merId")
                .map("templateId", "templateId")
                .map("spiAppId", "spiAppId")
                .map("appId", "appId");

        Mapping mapping = Mapping.create(SyncAlipayBPaasNfcMemberSetting.class)
                .setTableName("alipaybpaasnfcmembersetting")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The table name "CustomerPointPaySwitch" is in mixed case and is kept exactly as written.
     */
    private void registerCustomerPointPaySwitchMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("code", "code")
                .map("showName", "showName")
                .map("payMethod", "payMethod")
                .map("useValririoCustomer", "useValririoCustomer")
                .map("currencyType", "currencyType")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncCustomerPointPaySwitch.class)
                .setTableName("CustomerPointPaySwitch")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Image rows link to a product both by productUid and by the copied productName and barcode.
     * All three are mapped, so they travel together.
     */
    private void registerProductImageMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("productName", "productName")
                .map("barcode", "barcode")
                .map("isReview", "isReview")
                .map("isCover", "isCover")
                .map("path", "path")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncProductImage.class)
                .setTableName("productimage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This is the newer redemption shape. It has one row per product, grouped by
     * promotionProductRedemptionGroupUid under a promotionRuleUid. It is registered separately
     * from the older shape and goes to its own table.
     */
    private void registerPromotionProductRedemptionNewMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("promotionProductRedemptionGroupUid", "promotionProductRedemptionGroupUid")
                .map("productUid", "productUid")
                .map("promotionOptionPackageUid", "promotionOptionPackageUid");

        Mapping mapping = Mapping.create(SyncPromotionProductRedemptionNew.class)
                .setTableName("promotionproductredemptionnew")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Producer rows carry only a creation time; no update time is mapped.
     */
    private void registerProducerMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("number", "number")
                .map("name", "name")
                .map("tel", "tel")
                .map("role", "role")
                .map("enable", "enable")
                .map("createdDatetime", "createdDatetime");

        Mapping mapping = Mapping.create(SyncProducer.class)
                .setTableName("producer")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Device entries are keyed by userId and sn, with no uid pair. Both device times and system
     * times are carried.
     */
    private void registerEvdeMexDeviceWhiteListMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("sn", "sn")
                .map("createTime", "createTime")
                .map("bindTime", "bindTime")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncEvdeMexDeviceWhiteList.class)
                .setTableName("alipaytouchdevicewhitelist")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This is the largest rule mapping apart from products and cards. Its twenty-four pairs all
     * map to table "customerpointrule", and any field left out of this list is not handed to the
     * mapping.
     */
    private void registerCustomerPointRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("userId", "userId")
                .map("enablePointReward", "enablePointReward")
                .map("pointRewardType", "pointRewardType")
                .map("pointRewardRequiredAmount", "pointRewardRequiredAmount")
                .map("amountExchangePoint", "amountExchangePoint")
                .map("enablePointExchange", "enablePointExchange")
                .map("pointExchangeType", "pointExchangeType")
                .map("pointExchangeAmount", "pointExchangeAmount")
                .map("amountToExchange", "amountToExchange")
                .map("pointExchangeOneProduct", "pointExchangeOneProduct")
                .map("barcodeProductPoint", "barcodeProductPoint")
                .map("discountNoPoint", "discountNoPoint")
                .map("shortfallExchangeable", "shortfallExchangeable")
                .map("amountExchangeMode", "amountExchangeMode")
                .map("maxPercentage", "maxPercentage")
                .map("vipPriceNotPoint", "vipPriceNotPoint")
                .map("maxExchangePointOnce", "maxExchangePointOnce")
                .map("calculateRule", "calculateRule")
                .map("enableLimitDate", "enableLimitDate")
                .map("limitDateType", "limitDateType")
                .map("limitDate", "limitDate")
                .map("paymethods", "paymethods")
                .map("lessDiscountNotPoint", "lessDiscountNotPoint");

        Mapping mapping = Mapping.create(SyncCustomerPointRule.class)
                .setTableName("customerpointrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The setting rows are the parents of productlimitstocksettingitem rows. Those items refer
     * back to this setting through settingUserId and settingUid.
     */
    private void registerProductLimitStockSettingMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("userId", "userId")
                .map("enable", "enable")
                .map("categoryNum", "categoryNum")
                .map("isIncludeAll", "isIncludeAll")
                .map("createUserId", "createUserId")
                .map("createCashierUid", "createCashierUid");

        Mapping mapping = Mapping.create(SyncProductLimitStockSetting.class)
                .setTableName("productlimitstocksetting")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Only id, uid, userId and isIncludeAll are mapped here. The included and excluded entries
     * live in promotionproductselectionruleitem.
     */
    private void registerPromotionProductSelectionRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("isIncludeAll", "isIncludeAll");

        Mapping mapping = Mapping.create(SyncPromotionProductSelectionRule.class)
                .setTableName("promotionproductselectionrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The rule is keyed by userId alone. Its items refer back to it through ruleUserId.
     */
    private void registerTicketGratuityRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("enable", "enable")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncTicketGratuityRule.class)
                .setTableName("ticketgratuityrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This mapping carries both id and uid. Its item rows point back through
     * allocationCashierUserId and allocationCashierUid rather than by id.
     */
    private void registerAllocationCashierMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("userId", "userId")
                .map("uid", "uid")
                .map("cashierUid", "cashierUid")
                .map("categoryNum", "categoryNum")
                .map("enable", "enable")
                .map("createUserId", "createUserId")
                .map("createCashierUid", "createCashierUid")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime")
                .map("isIncludeAll", "isIncludeAll");

        Mapping mapping = Mapping.create(SyncAllocationCashier.class)
                .setTableName("allocationcashier")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This list names valueAddTimeType and valueAddTimeDays twice. Whatever the FieldMapping does
     * with a repeated name applies here.
     */
    private void registerCustomerPrivilegeCardRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("avaliableType", "avaliableType")
                .map("avaliableAfterDays", "avaliableAfterDays")
                .map("avaliableDays", "avaliableDays")
                .map("sellStartTime", "sellStartTime")
                .map("sellEndTime", "sellEndTime")
                .map("avaliableBeginTime", "avaliableBeginTime")
                .map("avaliableEndTime", "avaliableEndTime")
                .map("sellPrice", "sellPrice")
                .map("enable", "enable")
                .map("sysUpdateTime", "sysUpdateTime")
                .map("description", "description")
                .map("sellPersonLimit", "sellPersonLimit")
                .map("maxQuantity", "maxQuantity")
                .map("soldQuantity", "soldQuantity")
                .map("paymethods", "paymethods")
                .map("coverImg", "coverImg")
                .map("cronExpression", "cronExpression")
                .map("excludeDateTime", "excludeDateTime")
                .map("superimpose", "superimpose")
                .map("activeAtBuyTime", "activeAtBuyTime")
                .map("firstSpecialOffer", "firstSpecialOffer")
                .map("valueAddTimeType", "valueAddTimeType")
                .map("valueAddTimeDays", "valueAddTimeDays")
                .map("buyLimitTobeActivateNum", "buyLimitTobeActivateNum")
                .map("buyLimitCardAvailableDays", "buyLimitCardAvailableDays")
                .map("buyLimitAvailableNum", "buyLimitAvailableNum")
                .map("usageLimitType", "usageLimitType")
                .map("usageLimitTimes", "usageLimitTimes")
                .map("usageLimitTicketsNum", "usageLimitTicketsNum")
                .map("valueAddTimeType", "valueAddTimeType")
                .map("valueAddTimeDays", "valueAddTimeDays")
                .map("maxDiscountAmount", "maxDiscountAmount");

        // Card rules go to "customerprivilegecardrule". Their item rows in
        // "customerprivilegecardruleitem" refer back through cardRuleUserId and cardRuleUid.
        Mapping mapping = Mapping.create(SyncCustomerPrivilegeCardRule.class)
                .setTableName("customerprivilegecardrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Items have no uid of their own. They are identified through their parent setting plus
     * entityType and the category or product uid.
     */
    private void registerProductLimitStockSettingItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("settingUserId", "settingUserId")
                .map("settingUid", "settingUid")
                .map("entityType", "entityType")
                .map("categoryUid", "categoryUid")
                .map("productUid", "productUid")
                .map("includeType", "includeType");

        Mapping mapping = Mapping.create(SyncProductLimitStockSettingItem.class)
                .setTableName("productlimitstocksettingitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Items belong to a selection rule through productSelectionRuleUid. The field named group is
     * mapped under that same name.
     */
    private void registerPromotionProductSelectionRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("productSelectionRuleUid", "productSelectionRuleUid")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("includeType", "includeType")
                .map("group", "group");

        Mapping mapping = Mapping.create(SyncPromotionProductSelectionRuleItem.class)
                .setTableName("promotionproductselectionruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Items refer to their rule through ruleUserId, matching the userId key of ticketgratuityrule.
     */
    private void registerTicketGratuityRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("ruleUserId", "ruleUserId")
                .map("uid", "uid")
                .map("rate", "rate")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncTicketGratuityRuleItem.class)
                .setTableName("ticketgratuityruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Each item names a category or a product through entityType and includeType. Both categoryUid
     * and productUid are mapped, so either can be filled.
     */
    private void registerAllocationCashierItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("allocationCashierUserId", "allocationCashierUserId")
                .map("allocationCashierUid", "allocationCashierUid")
                .map("categoryUid", "categoryUid")
                .map("entityType", "entityType")
                .map("includeType", "includeType")
                .map("productUid", "productUid")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");

        Mapping mapping = Mapping.create(SyncAllocationCashierItem.class)
                .setTableName("allocationcashieritem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Each item links a card rule to a target rule. It can also point to a promotion product
     * selection rule by promotionProductSelectionRuleUid.
     */
    private void registerCustomerPrivilegeCardRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("cardRuleUserId", "cardRuleUserId")
                .map("cardRuleUid", "cardRuleUid")
                .map("targetRuleUserId", "targetRuleUserId")
                .map("targetRuleUid", "targetRuleUid")
                .map("targetRuleName", "targetRuleName")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid")
                .map("type", "type")
                .map("enable", "enable")
                .map("avaliableDays", "avaliableDays")
                .map("avaliableBeginTime", "avaliableBeginTime")
                .map("avaliableEndTime", "avaliableEndTime")
                .map("avaliablePrice", "avaliablePrice")
                .map("discountType", "discountType")
                .map("discountPrice", "discountPrice")
                .map("usageLimitType", "usageLimitType")
                .map("usageLimitTimes", "usageLimitTimes");

        Mapping mapping = Mapping.create(SyncCustomerPrivilegeCardRuleItem.class)
                .setTableName("customerprivilegecardruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Products are keyed by uid and carry no userId pair here. Supplier links go through
     * supplierUid to the "supplier" table registered above.
     */
    private void registerProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Attribute fields one to ten are all mapped. The list runs 1 to 4, then flags and times,
        // then 5 to 10, which is only the listing order.
        fieldMapping
                .map("uid", "uid")
                .map("categoryUid", "categoryUid")
                .map("supplierUid", "supplierUid")
                .map("name", "name")
                .map("barcode", "barcode")
                .map("buyPrice", "buyPrice")
                .map("sellPrice", "sellPrice")
                .map("stock", "stock")
                .map("maxStock", "maxStock")
                .map("minStock", "minStock")
                .map("pinyin", "pinyin")
                .map("sellPrice2", "sellPrice2")
                .map("customerPrice", "customerPrice")
                .map("productionDate", "productionDate")
                .map("shelfLife", "shelfLife")
                .map("attribute1", "attribute1")
                .map("attribute2", "attribute2")
                .map("attribute3", "attribute3")
                .map("attribute4", "attribute4")
                .map("isPoint", "isPoint")
                .map("isCustomerDiscount", "isCustomerDiscount")
                .map("enable", "enable")
                .map("description", "description")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("isGift", "isGift")
                .map("isCaseProduct", "isCaseProduct")
                .map("noStock", "noStock")
                .map("attribute5", "attribute5")
                .map("attribute6", "attribute6")
                .map("attribute7", "attribute7")
                .map("attribute8", "attribute8")
                .map("attribute9", "attribute9")
                .map("attribute10", "attribute10");

        Mapping mapping = Mapping.create(SyncProduct.class)
                .setTableName("product")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The rule's selection of products is not in this list. Related rows such as redemptions refer
     * to it through promotionRuleUid.
     */
    private void registerPromotionRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("type", "type")
                .map("enable", "enable")
                .map("name", "name")
                .map("startDatetime", "startDatetime")
                .map("endDatetime", "endDatetime")
                .map("uid", "uid")
                .map("forRShop", "forRShop")
                .map("forEShop", "forEShop")
                .map("forCustomer", "forCustomer")
                .map("promotionCouponUid", "promotionCouponUid")
                .map("cronExpression", "cronExpression")
                .map("excludeDateTime", "excludeDateTime")
                .map("enjoyCustomerDiscount", "enjoyCustomerDiscount")
                .map("maxDiscountableQuantity", "maxDiscountableQuantity")
                .map("discountHighPriceProductFirst", "discountHighPriceProductFirst")
                .map("shoppingCardRuleUserId", "shoppingCardRuleUserId")
                .map("shoppingCardRuleUid", "shoppingCardRuleUid")
                .map("promotionImageUrl", "promotionImageUrl")
                .map("useType", "useType")
                .map("sortValue", "sortValue")
                .map("paymethods", "paymethods")
                .map("modes", "modes")
                .map("customerLimitTimes", "customerLimitTimes")
                .map("newCustomerLimitable", "newCustomerLimitable")
                .map("usageLimitType", "usageLimitType")
                .map("usageLimitTimes", "usageLimitTimes")
                .map("ruleScope", "ruleScope")
                .map("usageLimitTicketsNum", "usageLimitTicketsNum");

        Mapping mapping = Mapping.create(SyncPromotionRule.class)
                .setTableName("promotionrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The table name "travelToCustomerRule" is in mixed case and is kept as written. The rule is
     * keyed by userId alone.
     */
    private void registerTravelToCustomerRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("enabled", "enabled")
                .map("pointTransferRule", "pointTransferRule")
                .map("pointTransferRuleParam", "pointTransferRuleParam")
                .map("ticketInviteInfo", "ticketInviteInfo")
                .map("createDatetime", "createDatetime")
                .map("sysUpdatedDatetime", "sysUpdatedDatetime");

        Mapping mapping = Mapping.create(SyncTravelToCustomerRule.class)
                .setTableName("travelToCustomerRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
}
