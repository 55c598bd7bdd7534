package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.SyncCustomer;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerGroupCateExt;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRule;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionComboShowTable;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRewardRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchAdjustStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;

// Sync mapping registry: private helpers that each build one entity's field mapping
// and register it with the configuration container.
public class SyncMappingRegistry {

    /**
     * Builds the field mapping for SyncSceneMarketingProductSelectionRuleItem and registers it
     * under the table "SceneMarketingProductSelectionRuleItem". Each register method in this class
     * follows the same order: fill a FieldMapping, build a Mapping from the entity class, then add
     * it to the shared container's mapping collection.
     */
    private void registerSceneMarketingProductSelectionRuleItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("ruleUserId", "ruleUserId");
        fieldMapping.map("ruleUid", "ruleUid");
        fieldMapping.map("entityType", "entityType");
        fieldMapping.map("entityKey", "entityKey");
        fieldMapping.map("includeType", "includeType");
        Mapping mapping = Mapping.create(SyncSceneMarketingProductSelectionRuleItem.class)
                .setTableName("SceneMarketingProductSelectionRuleItem")
                .setFieldMapping(fieldMapping);
        // The mapping is added to the collection held by the singleton SyncConfigurationContainer.
        // Every register method writes into that one shared collection.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncCustomerCategoryDiscount under the table "customerCategoryDiscount". The table
     * name starts with a lowercase letter, unlike the scene marketing tables.
     */
    private void registerCustomerCategoryDiscount() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("customerCategoryUid", "customerCategoryUid");
        fieldMapping.map("productCategoryUserId", "productCategoryUserId");
        fieldMapping.map("productCategoryUid", "productCategoryUid");
        fieldMapping.map("discount", "discount");
        Mapping mapping = Mapping.create(SyncCustomerCategoryDiscount.class)
                .setTableName("customerCategoryDiscount")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    private void registerProductAttributeMapping2() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("productAttributeUid", "productAttributeUid");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("suggest", "suggest");
        Mapping mapping = Mapping.create(SyncProductAttributeMapping.class)
                .setTableName("productAttr_mapping")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncPromotionComboGroup under the all-lowercase table "promotioncombogroup". Of
     * the two combo price fields, couponComboPrice sits alongside the openCouponComboPrice flag.
     */
    private void registerPromotionComboGroup() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("promotionRuleUid", "promotionRuleUid");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("comboName", "comboName");
        fieldMapping.map("comboPrice", "comboPrice");
        fieldMapping.map("showInCategory", "showInCategory");
        fieldMapping.map("defaultImagePath", "defaultImagePath");
        fieldMapping.map("thirdPartySkuCode", "thirdPartySkuCode");
        fieldMapping.map("couponUsageNum", "couponUsageNum");
        fieldMapping.map("comboCategoryUid", "comboCategoryUid");
        fieldMapping.map("comboOrder", "comboOrder");
        fieldMapping.map("openCouponComboPrice", "openCouponComboPrice");
        fieldMapping.map("couponComboPrice", "couponComboPrice");
        fieldMapping.map("enableSuperEntire", "enableSuperEntire");
        fieldMapping.map("allowPosChangePrice", "allowPosChangePrice");
        fieldMapping.map("notAutoMatchCombo", "notAutoMatchCombo");
        Mapping mapping = Mapping.create(SyncPromotionComboGroup.class)
                .setTableName("promotioncombogroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncStockTakingPlanProductBatchAdjustStockItem. It has the same nine fields as the
     * first nine of SyncStockTakingPlanProductBatchStockItem below, and does not include that
     * entity's four stock-change fields.
     */
    private void registerStockTakingPlanProductBatchAdjustStockItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("stockTakingPlanUid", "stockTakingPlanUid");
        fieldMapping.map("participantUid", "participantUid");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("productBatchNo", "productBatchNo");
        fieldMapping.map("baseUnitStock", "baseUnitStock");
        fieldMapping.map("takingStock", "takingStock");
        fieldMapping.map("takingStockUnitUid", "takingStockUnitUid");
        fieldMapping.map("submitTime", "submitTime");
        Mapping mapping = Mapping.create(SyncStockTakingPlanProductBatchAdjustStockItem.class)
                .setTableName("StockTakingPlanProductBatchAdjustStockItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncSceneMarketingRewardRule. This entity points to its rule through ruleUserId
     * and ruleUid, and to its gift through giftUserId and giftUid.
     */
    private void registerSceneMarketingRewardRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("ruleUserId", "ruleUserId");
        fieldMapping.map("ruleUid", "ruleUid");
        fieldMapping.map("giftType", "giftType");
        fieldMapping.map("giftUserId", "giftUserId");
        fieldMapping.map("giftUid", "giftUid");
        fieldMapping.map("giftQuantity", "giftQuantity");
        Mapping mapping = Mapping.create(SyncSceneMarketingRewardRule.class)
                .setTableName("SceneMarketingRewardRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncCustomerDepositRule with only three field pairs: uid, userId and
     * depositAmount.
     */
    private void registerCustomerDepositRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("userId", "userId");
        fieldMapping.map("depositAmount", "depositAmount");
        Mapping mapping = Mapping.create(SyncCustomerDepositRule.class)
                .setTableName("customerDepositRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncProductAttributePackage. The maxTastes and minTastes pair is mapped in that
     * order, with max listed before min.
     */
    private void registerProductAttributePackage() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("packageName", "packageName");
        fieldMapping.map("packageType", "packageType");
        fieldMapping.map("sortValue", "sortValue");
        fieldMapping.map("enjoyDiscount", "enjoyDiscount");
        fieldMapping.map("packageDisplayName", "packageDisplayName");
        fieldMapping.map("remark", "remark");
        fieldMapping.map("maxTastes", "maxTastes");
        fieldMapping.map("minTastes", "minTastes");
        Mapping mapping = Mapping.create(SyncProductAttributePackage.class)
                .setTableName("productAttributePackage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncPromotionCombo under the table "promotioncombo". It links to its group through
     * the promotionComboGroupUid field.
     */
    private void registerPromotionCombo() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("promotionRuleUid", "promotionRuleUid");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("productQuantity", "productQuantity");
        fieldMapping.map("promotionComboGroupUid", "promotionComboGroupUid");
        fieldMapping.map("promotionOptionPackageUid", "promotionOptionPackageUid");
        fieldMapping.map("additionMoney", "additionMoney");
        fieldMapping.map("sortValue", "sortValue");
        fieldMapping.map("maxOptionQuantity", "maxOptionQuantity");
        Mapping mapping = Mapping.create(SyncPromotionCombo.class)
                .setTableName("promotioncombo")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncStockTakingPlanProductBatchStockItem. Beyond the adjust-item fields, it adds
     * adjustType, oldStock, newStock and preNewStock.
     */
    private void registerStockTakingPlanProductBatchStockItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("stockTakingPlanUid", "stockTakingPlanUid");
        fieldMapping.map("participantUid", "participantUid");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("productBatchNo", "productBatchNo");
        fieldMapping.map("baseUnitStock", "baseUnitStock");
        fieldMapping.map("takingStock", "takingStock");
        fieldMapping.map("takingStockUnitUid", "takingStockUnitUid");
        fieldMapping.map("submitTime", "submitTime");
        fieldMapping.map("adjustType", "adjustType");
        fieldMapping.map("oldStock", "oldStock");
        fieldMapping.map("newStock", "newStock");
        fieldMapping.map("preNewStock", "preNewStock");
        Mapping mapping = Mapping.create(SyncStockTakingPlanProductBatchStockItem.class)
                .setTableName("StockTakingPlanProductBatchStockItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncSceneMarketingRule. This mapping carries the rule's time window and schedule
     * fields, and five "NotAllow" flags.
     */
    private void registerSceneMarketingRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("marketingType", "marketingType");
        fieldMapping.map("requireValue", "requireValue");
        fieldMapping.map("limitDay", "limitDay");
        fieldMapping.map("startDatetime", "startDatetime");
        fieldMapping.map("endDatetime", "endDatetime");
        fieldMapping.map("cronExpression", "cronExpression");
        fieldMapping.map("excludeDateTime", "excludeDateTime");
        fieldMapping.map("doubleReward", "doubleReward");
        fieldMapping.map("createDateTime", "createDateTime");
        fieldMapping.map("enable", "enable");
        fieldMapping.map("isIncludeAll", "isIncludeAll");
        fieldMapping.map("couponNotAllow", "couponNotAllow");
        fieldMapping.map("promotionNotAllow", "promotionNotAllow");
        fieldMapping.map("customerDiscountNotAllow", "customerDiscountNotAllow");
        fieldMapping.map("manualDiscountNotAllow", "manualDiscountNotAllow");
        fieldMapping.map("entireDiscountNotAllow", "entireDiscountNotAllow");
        Mapping mapping = Mapping.create(SyncSceneMarketingRule.class)
                .setTableName("SceneMarketingRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncCustomerGroupCateExt under the table "customergroupcateext". Unlike most
     * mappings here, it has no uid field; its customer is identified by customerUid.
     */
    private void registerCustomerGroupCateExt() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("customerUid", "customerUid");
        fieldMapping.map("md5Tel", "md5Tel");
        fieldMapping.map("whiteListStatus", "whiteListStatus");
        fieldMapping.map("residentCardStatus", "residentCardStatus");
        fieldMapping.map("createdDatetime", "createdDatetime");
        fieldMapping.map("updatedDatetime", "updatedDatetime");
        fieldMapping.map("belongUserId", "belongUserId");
        fieldMapping.map("residentCardUid", "residentCardUid");
        Mapping mapping = Mapping.create(SyncCustomerGroupCateExt.class)
                .setTableName("customergroupcateext")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * "Paticipate" is spelled this way in the class name, the table name and the method name
     * alike. All of them have to stay consistent with each other.
     */
    private void registerProductAttributePackagePaticipateRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("packageUid", "packageUid");
        fieldMapping.map("promotionType", "promotionType");
        fieldMapping.map("includeType", "includeType");
        Mapping mapping = Mapping.create(SyncProductAttributePackagePaticipateRule.class)
                .setTableName("productattributepackagepaticipaterule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncPromotionComboShowTable. It refers to the combo group through both
     * promotionComboGroupUserId and promotionComboGroupUid.
     */
    private void registerPromotionComboShowTable() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("promotionComboGroupUserId", "promotionComboGroupUserId");
        fieldMapping.map("promotionComboGroupUid", "promotionComboGroupUid");
        fieldMapping.map("tableUid", "tableUid");
        Mapping mapping = Mapping.create(SyncPromotionComboShowTable.class)
                .setTableName("PromotionComboShowTable")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncStockTakingProductBatchItem. Stock taking and item are keyed here by
     * stockTakingId and stockTakingItemId, not by uids.
     */
    private void registerStockTakingProductBatchItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("stockTakingId", "stockTakingId");
        fieldMapping.map("stockTakingItemId", "stockTakingItemId");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("productBatchNo", "productBatchNo");
        fieldMapping.map("oldStock", "oldStock");
        fieldMapping.map("newStock", "newStock");
        fieldMapping.map("takingStock", "takingStock");
        fieldMapping.map("takingStockUnitUid", "takingStockUnitUid");
        fieldMapping.map("operateType", "operateType");
        Mapping mapping = Mapping.create(SyncStockTakingProductBatchItem.class)
                .setTableName("StockTakingProductBatchItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncSceneMarketingRuleCustomerCategory. It links a rule, through ruleUserId and
     * ruleUid, to a customer category, through customerUserId and customerCategoryUid.
     */
    private void registerSceneMarketingRuleCustomerCategory() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("ruleUserId", "ruleUserId");
        fieldMapping.map("ruleUid", "ruleUid");
        fieldMapping.map("customerUserId", "customerUserId");
        fieldMapping.map("customerCategoryUid", "customerCategoryUid");
        Mapping mapping = Mapping.create(SyncSceneMarketingRuleCustomerCategory.class)
                .setTableName("SceneMarketingRuleCustomerCategory")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncCustomer. Its field list includes account and password, which are passed
     * through like every other field pair.
     */
    private void registerCustomer() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("customerCategoryUid", "customerCategoryUid");
        fieldMapping.map("number", "number");
        fieldMapping.map("name", "name");
        fieldMapping.map("point", "point");
        fieldMapping.map("discount", "discount");
        fieldMapping.map("money", "money");
        fieldMapping.map("tel", "tel");
        fieldMapping.map("birthday", "birthday");
        fieldMapping.map("qq", "qq");
        fieldMapping.map("email", "email");
        fieldMapping.map("address", "address");
        fieldMapping.map("remarks", "remarks");
        fieldMapping.map("createdDate", "createdDate");
        fieldMapping.map("credit", "credit");
        fieldMapping.map("enable", "enable");
        fieldMapping.map("account", "account");
        fieldMapping.map("password", "password");
        fieldMapping.map("active", "active");
        fieldMapping.map("expiryDate", "expiryDate");
        Mapping mapping = Mapping.create(SyncCustomer.class)
                .setTableName("realCustomer")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncProductAttributePackagePaticipateRuleItem. This entity is keyed by "id" rather
     * than "uid".
     */
    private void registerProductAttributePackagePaticipateRuleItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id");
        fieldMapping.map("ruleUserId", "ruleUserId");
        fieldMapping.map("ruleUid", "ruleUid");
        fieldMapping.map("promotionRuleUserId", "promotionRuleUserId");
        fieldMapping.map("promotionRuleUid", "promotionRuleUid");
        Mapping mapping = Mapping.create(SyncProductAttributePackagePaticipateRuleItem.class)
                .setTableName("productattributepackagepaticipateruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncPromotionCouponCustomCodeCategory. The coupon mapping below refers to
     * categories like this one through its customCodeCategory fields.
     */
    private void registerPromotionCouponCustomCodeCategory() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("userId", "userId");
        fieldMapping.map("name", "name");
        fieldMapping.map("orderIndex", "orderIndex");
        fieldMapping.map("createDateTime", "createDateTime");
        fieldMapping.map("sysUpdateTime", "sysUpdateTime");
        Mapping mapping = Mapping.create(SyncPromotionCouponCustomCodeCategory.class)
                .setTableName("promotionCouponCustomCodeCategory")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncStockTakingTemplate. This entity carries "id" and "uid" together.
     */
    private void registerStockTakingTemplate() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id");
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("name", "name");
        fieldMapping.map("enable", "enable");
        fieldMapping.map("productOrderBy", "productOrderBy");
        fieldMapping.map("createdDatetime", "createdDatetime");
        fieldMapping.map("sysUpdateDatetime", "sysUpdateDatetime");
        fieldMapping.map("calProfitOrLoss", "calProfitOrLoss");
        Mapping mapping = Mapping.create(SyncStockTakingTemplate.class)
                .setTableName("stockTakingTemplate")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncSecondScreenAD under the table "secondscreenad". The date window is given by
     * startDateTime and endDateTime, alongside rangeType.
     */
    private void registerSecondScreenAD() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("title", "title");
        fieldMapping.map("adType", "adType");
        fieldMapping.map("fileUrl", "fileUrl");
        fieldMapping.map("orderIndex", "orderIndex");
        fieldMapping.map("enabled", "enabled");
        fieldMapping.map("createdDateTime", "createdDateTime");
        fieldMapping.map("rangeType", "rangeType");
        fieldMapping.map("startDateTime", "startDateTime");
        fieldMapping.map("endDateTime", "endDateTime");
        Mapping mapping = Mapping.create(SyncSecondScreenAD.class)
                .setTableName("secondscreenad")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncCustomerPassProduct. The mapping keeps availableTimes and buyAvailableTimes as
     * two separate fields.
     */
    private void registerCustomerPassProduct() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("userId", "userId");
        fieldMapping.map("chargeUserId", "chargeUserId");
        fieldMapping.map("customerUid", "customerUid");
        fieldMapping.map("passProductUid", "passProductUid");
        fieldMapping.map("availableTimes", "availableTimes");
        fieldMapping.map("buyDate", "buyDate");
        fieldMapping.map("payMethod", "payMethod");
        fieldMapping.map("buyPrice", "buyPrice");
        fieldMapping.map("buyAvailableTimes", "buyAvailableTimes");
        Mapping mapping = Mapping.create(SyncCustomerPassProduct.class)
                .setTableName("customerPassProduct")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncProductBatch. The mapping keeps stock and currentStock as two separate fields,
     * and also maps defectiveQuantity.
     */
    private void registerProductBatch() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid");
        fieldMapping.map("userId", "userId");
        fieldMapping.map("productUid", "productUid");
        fieldMapping.map("melveRelItemId", "melveRelItemId");
        fieldMapping.map("supplierUid", "supplierUid");
        fieldMapping.map("stock", "stock");
        fieldMapping.map("batchNo", "batchNo");
        fieldMapping.map("productionDate", "productionDate");
        fieldMapping.map("remarks", "remarks");
        fieldMapping.map("datetime", "datetime");
        fieldMapping.map("currentStock", "currentStock");
        fieldMapping.map("addType", "addType");
        fieldMapping.map("enabled", "enabled");
        fieldMapping.map("expiryDate", "expiryDate");
        fieldMapping.map("defectiveQuantity", "defectiveQuantity");
        Mapping mapping = Mapping.create(SyncProductBatch.class)
                .setTableName("productBatch")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    private void registerPromotionCoupon() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("enable", "enable");
        fieldMapping.map("name", "name");
        fieldMapping.map("startDate", "startDate");
        fieldMapping.map("endDate", "endDate");
        // The field names spelled "avaliable..." are used on both sides of each pair. Changing the
        // spelling on one side only would leave that side unmatched.
        fieldMapping.map("avaliableBeginTime", "avaliableBeginTime");
        fieldMapping.map("avaliableEndTime", "avaliableEndTime");
        fieldMapping.map("uid", "uid");
        fieldMapping.map("description", "description");
        fieldMapping.map("avaliableQuantity", "avaliableQuantity");
        fieldMapping.map("printingRequireCustomer", "printingRequireCustomer");
        fieldMapping.map("printingRequireAmount", "printingRequireAmount");
        fieldMapping.map("codeLength", "codeLength");
        fieldMapping.map("requiredAmount", "requiredAmount");
        fieldMapping.map("couponTemplate", "couponTemplate");
        fieldMapping.map("canUseJustInTime", "canUseJustInTime");
        fieldMapping.map("printable", "printable");
        fieldMapping.map("usageLimitAmountType", "usageLimitAmountType");
        fieldMapping.map("usageLimitAmount", "usageLimitAmount");
        fieldMapping.map("sellingPrice", "sellingPrice");
        fieldMapping.map("clientSalable", "clientSalable");
        fieldMapping.map("countAmountInUse", "countAmountInUse");
        fieldMapping.map("couponIncomeValue", "couponIncomeValue");
        fieldMapping.map("couponType", "couponType");
        fieldMapping.map("couponIncomeCustomPaymethod", "couponIncomeCustomPaymethod");
        fieldMapping.map("makeStartDate", "makeStartDate");
        fieldMapping.map("makeEndDate", "makeEndDate");
        fieldMapping.map("customCodeCategoryUid", "customCodeCategoryUid");
        fieldMapping.map("customCodeCategoryUserId", "customCodeCategoryUserId");
        fieldMapping.map("customCodeCategoryOrderIndex", "customCodeCategoryOrderIndex");
        fieldMapping.map("isWechatMerchantCode", "isWechatMerchantCode");
        fieldMapping.map("wechatMerchantCouponBatchId", "wechatMerchantCouponBatchId");
        fieldMapping.map("payMethodLimit", "payMethodLimit");
        fieldMapping.map("usageLimitType", "usageLimitType");
        fieldMapping.map("usageLimitTimes", "usageLimitTimes");
        fieldMapping.map("giftAble", "giftAble");
        fieldMapping.map("beginDays", "beginDays");
        fieldMapping.map("enableCustomCode", "enableCustomCode");
        fieldMapping.map("customCode", "customCode");
        fieldMapping.map("printingProductSelectionRuleUid", "printingProductSelectionRuleUid");
        fieldMapping.map("assignCashier", "assignCashier");
        fieldMapping.map("couponIncomeType", "couponIncomeType");
        fieldMapping.map("printingProductSelectionRuleUid", "printingProductSelectionRuleUid");
        // The coupon mapping has the most field pairs in this class. Its table name and remote
        // table name are set in the chain below.
        Mapping mapping = Mapping.create(SyncPromotionCoupon.class)
                .setTableName("promotionCoupon")
                .setRemoteTableName("promotioncoupon")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncStockTakingTemplateSelectionRuleItem. This entity has no uid or id field; it
     * refers to its template through templateUserId and templateUid.
     */
    private void registerStockTakingTemplateSelectionRuleItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("templateUserId", "templateUserId");
        fieldMapping.map("templateUid", "templateUid");
        fieldMapping.map("entityType", "entityType");
        fieldMapping.map("entityKey", "entityKey");
        fieldMapping.map("includeType", "includeType");
        fieldMapping.map("additional", "additional");
        fieldMapping.map("productUnitUid", "productUnitUid");
        Mapping mapping = Mapping.create(SyncStockTakingTemplateSelectionRuleItem.class)
                .setTableName("stocktakingTemplateSelectionRuleItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Registers SyncSelfServiceOrder. Its key field is the only one paired with a differently
     * named column.
     */
    private void registerSelfServiceOrder() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("orderNo", "orderNo");
        fieldMapping.map("customerNumber", "customerNumber");
        fieldMapping.map("customerTel", "customerTel");
        fieldMapping.map("customerName", "customerName");
        fieldMapping.map("peopleNum", "peopleNum");
        fieldMapping.map("restaurantAreaName", "restaurantAreaName");
        fieldMapping.map("restaurantTableName", "restaurantTableName");
        fieldMapping.map("comment", "comment");
        fieldMapping.map("createTime", "createTime");
        fieldMapping.map("guiderUid", "guiderUid");
        fieldMapping.map("status", "status");
        fieldMapping.map("seatingFee", "seatingFee");
        fieldMapping.map("serviceFee", "serviceFee");
        // This is the only pair in the class whose two names differ: "id" is paired with "_id"
        // rather than with itself. Renaming either side breaks this link between the entity and
        // the table.
        fieldMapping.map("id", "_id");
        fieldMapping.map("extData", "extData");
        Mapping mapping = Mapping.create(SyncSelfServiceOrder.class)
                .setTableName("selfServiceOrder")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
}
