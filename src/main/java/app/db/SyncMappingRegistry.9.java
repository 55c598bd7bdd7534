package app.db;

import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.configuration.ParameterConverter;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncProductBatchPrice;
import cn.garravan.valririo.sync.entity.SyncProductBrand;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionGift;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionGroup;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncStoreCommitment;
import cn.garravan.valririo.sync.entity.SyncStoreInfo;
import cn.garravan.valririo.sync.entity.SyncSubsidyRule;
import cn.garravan.valririo.sync.entity.SyncSubsidyRuleItem;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.SQLExecutor;
import cn.garravan.valririo.sync.subscription.SQLParameter;
import cn.garravan.valririo.sync.subscription.SQLPersistence;
import cn.valririo.www.service.fun.sync.consumer.recordupload.RecordUploadNotificationSubscriber;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SyncStocktakingShelvesSetting;
import app.config.AppSettings;
import app.log.AppLogger;

import java.util.List;

// Mapping registrations for the sync entities (customer pass products, promotions,
// store data, subsidies and similar), plus configure(), which wires up the sync container.
public class SyncMappingRegistry {

    /**
     * Each map method below registers one entity with the shared container: the first argument of
     * map() is the entity property, the second the table column, and here both are the same name.
     * The table name is used exactly as written, so its casing differs from entity to entity and
     * must match the local schema.
     */
    private void mapCustomerPassProductItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("passProductUid", "passProductUid")
                .map("customerPassProductUid", "customerPassProductUid")
                .map("productUid", "productUid")
                .map("buyAvailableTimes", "buyAvailableTimes")
                .map("availableTimes", "availableTimes");

        // The mapping is bound to the entity class, so fields mapped above must exist on
        // SyncCustomerPassProductItem under these names.
        Mapping mapping = Mapping.create(SyncCustomerPassProductItem.class)
                .setTableName("customerPassProductItem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapProductBatchPrice() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("productUid", "productUid")
                .map("batchNO", "batchNO")
                .map("batchPrice", "batchPrice")
                .map("expiryDate", "expiryDate");

        Mapping mapping = Mapping.create(SyncProductBatchPrice.class)
                .setTableName("productBatchPrice")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapPromotionGift() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("basketProductsAndCount", "basketProductsAndCount")
                .map("giftProductsAndCount", "giftProductsAndCount")
                .map("basketProductOptionQuantity", "basketProductOptionQuantity")
                .map("giftProductOptionQuantity", "giftProductOptionQuantity")
                .map("basketSelectionAndCount", "basketSelectionAndCount")
                .map("giftSelectionAndCount", "giftSelectionAndCount")
                .map("limitTimes", "limitTimes")
                .map("promotionType", "promotionType");

        // The table name is all lower case, unlike the class name; it has to match the local table
        // as written.
        Mapping mapping = Mapping.create(SyncPromotionGift.class)
                .setTableName("promotiongift")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapStoreCommitment() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("title", "title")
                .map("content", "content")
                .map("signature", "signature")
                .map("commitmentTime", "commitmentTime")
                .map("datetime", "datetime")
                .map("status", "status");

        Mapping mapping = Mapping.create(SyncStoreCommitment.class)
                .setTableName("storeCommitment")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Keyed by "id" rather than "uid"; the attribute rows in mapSelfServiceOrderItemAttribute
     * refer back to it through productOrderItemId.
     */
    private void mapSelfServiceOrderItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("orderNo", "orderNo")
                .map("productUid", "productUid")
                .map("productName", "productName")
                .map("productQuantity", "productQuantity")
                .map("comment", "comment")
                .map("unit", "unit")
                .map("packageNo", "packageNo")
                .map("packageUid", "packageUid")
                .map("packageCount", "packageCount")
                .map("packageGroupUid", "packageGroupUid")
                .map("discountTypes", "discountTypes")
                .map("discountPrice", "discountPrice")
                .map("extData", "extData");

        Mapping mapping = Mapping.create(SyncSelfServiceOrderItem.class)
                .setTableName("selfServiceOrderItem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapCustomPayMethod() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("code", "code")
                .map("name", "name")
                .map("enable", "enable")
                .map("datetime", "datetime")
                .map("useForRecharge", "useForRecharge")
                .map("surcharge", "surcharge")
                .map("orderNum", "orderNum")
                .map("enablePayDevice", "enablePayDevice")
                .map("showInClient", "showInClient")
                .map("surchargeDiscountType", "surchargeDiscountType")
                .map("surchargePromotionRuleUserId", "surchargePromotionRuleUserId")
                .map("surchargePromotionRuleUid", "surchargePromotionRuleUid");

        Mapping mapping = Mapping.create(SyncCustomPayMethod.class)
                .setTableName("custompaymethod")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapProductBrand() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("createdDateTime", "createdDateTime");

        Mapping mapping = Mapping.create(SyncProductBrand.class)
                .setTableName("productBrand")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapPromotionOptionPackage() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("optionQuantity", "optionQuantity")
                .map("packageName", "packageName")
                .map("packageOrder", "packageOrder");

        Mapping mapping = Mapping.create(SyncPromotionOptionPackage.class)
                .setTableName("promotionoptionpackage")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * No uid is mapped here; userId is the first field mapped.
     */
    private void mapStoreInfo() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("contacterName", "contacterName")
                .map("contacterTel", "contacterTel")
                .map("number", "number")
                .map("storeOwnerPhotoUrl", "storeOwnerPhotoUrl")
                .map("businessScope", "businessScope")
                .map("businessLicenseImageUrl", "businessLicenseImageUrl")
                .map("evaluateUrl", "evaluateUrl")
                .map("evaluateStars", "evaluateStars")
                .map("createDateTime", "createDateTime")
                .map("updateDateTime", "updateDateTime");

        Mapping mapping = Mapping.create(SyncStoreInfo.class)
                .setTableName("storeInfo")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * productOrderItemId links each attribute row to a self-service order item; both mappings are
     * registered together in normal mode.
     */
    private void mapSelfServiceOrderItemAttribute() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("productOrderItemId", "productOrderItemId")
                .map("productAttributeUid", "productAttributeUid")
                .map("attributeGroup", "attributeGroup")
                .map("attributeName", "attributeName")
                .map("attributeValue", "attributeValue");

        Mapping mapping = Mapping.create(SyncSelfServiceOrderItemAttribute.class)
                .setTableName("selfServiceOrderItemAttribute")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapCustomerPointExchangeProduct() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("customerPointRuleUid", "customerPointRuleUid")
                .map("productUid", "productUid")
                .map("pointExchangeOneProduct", "pointExchangeOneProduct");

        // The table name starts with a capital letter, unlike most tables in this class.
        Mapping mapping = Mapping.create(SyncCustomerPointExchangeProduct.class)
                .setTableName("CustomerPointExchangeProduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * This is the only map method in this class called in both branches of configure(), so changes
     * to its columns affect special label mode as well as normal mode.
     */
    private void mapProductCommonAttribute() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("commissionType", "commissionType")
                .map("commissionValue", "commissionValue")
                .map("rewardPointType", "rewardPointType")
                .map("rewardPoint", "rewardPoint")
                .map("isTiming", "isTiming")
                .map("minutesForSalePrice", "minutesForSalePrice")
                .map("atLeastMinutes", "atLeastMinutes")
                .map("pluCode", "pluCode")
                .map("canAppointed", "canAppointed")
                .map("enableBatch", "enableBatch")
                .map("stockDeductionType", "stockDeductionType")
                .map("brandUid", "brandUid")
                .map("enableSN", "enableSN")
                .map("isBarcodeScale", "isBarcodeScale")
                .map("stockPosition", "stockPosition")
                .map("atLeastAmount", "atLeastAmount")
                .map("minutesForFree", "minutesForFree")
                .map("discardPriceType", "discardPriceType")
                .map("weight", "weight")
                .map("weightUnit", "weightUnit")
                .map("isNewly", "isNewly")
                .map("enableTraceabilityCode", "enableTraceabilityCode")
                .map("isPacking", "isPacking")
                .map("ifNeedMake", "ifNeedMake")
                .map("isWeighRefund", "isWeighRefund")
                .map("specProductOrder", "specProductOrder")
                .map("referGrossRate", "referGrossRate")
                .map("stepSellQuantity", "stepSellQuantity")
                .map("maxSellQuantity", "maxSellQuantity")
                .map("rShopDisplayName", "rShopDisplayName")
                .map("stockPositionObj", "stockPositionObj");

        Mapping mapping = Mapping.create(SyncProductCommonAttribute.class)
                .setTableName("productcommonattribute")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapPromotionProductDiscount() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("productUid", "productUid")
                .map("discount", "discount")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid")
                .map("discountPrice", "discountPrice")
                .map("discountType", "discountType")
                .map("requireAmount", "requireAmount")
                .map("requireAmountCalcType", "requireAmountCalcType")
                .map("requireAmountSelectionRuleUid", "requireAmountSelectionRuleUid")
                .map("categoryUid", "categoryUid");

        Mapping mapping = Mapping.create(SyncPromotionProductDiscount.class)
                .setTableName("promotionproductdiscount")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Has no uid or userId of its own; rows are tied to a subsidy rule through ruleUserId and
     * ruleUid, and mapSubsidyRule is registered alongside it.
     */
    private void mapSubsidyRuleItem() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("customerUserId", "customerUserId")
                .map("customerCategoryUid", "customerCategoryUid")
                .map("departmentUid", "departmentUid");

        Mapping mapping = Mapping.create(SyncSubsidyRuleItem.class)
                .setTableName("subsidyruleitem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * The entity class comes from the app's own value-object package rather than the sync entity
     * package.
     */
    private void mapStocktakingShelvesSetting() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("number", "number")
                .map("enable", "enable");

        Mapping mapping = Mapping.create(SyncStocktakingShelvesSetting.class)
                .setTableName("stocktakingShelvesSetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapCustomerPointExchangeRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("giftType", "giftType")
                .map("giftUserId", "giftUserId")
                .map("giftUid", "giftUid")
                .map("giftQuantity", "giftQuantity")
                .map("amountToExchange", "amountToExchange")
                .map("pointToExchange", "pointToExchange")
                .map("maxQuantity", "maxQuantity")
                .map("exchangedQuantity", "exchangedQuantity")
                .map("exchangePersonLimit", "exchangePersonLimit")
                .map("createdDateTime", "createdDateTime")
                .map("updateDateTime", "updateDateTime")
                .map("enable", "enable")
                .map("description", "description")
                .map("startDate", "startDate")
                .map("endDate", "endDate")
                .map("cronExpression", "cronExpression")
                .map("excludeDateTime", "excludeDateTime");

        Mapping mapping = Mapping.create(SyncCustomerPointExchangeRule.class)
                .setTableName("CustomerPointExchangeRule")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapProductCustomerPrice() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("productUid", "productUid")
                .map("customerUserId", "customerUserId")
                .map("categoryUid", "categoryUid")
                .map("price", "price")
                .map("customerUid", "customerUid")
                .map("salable", "salable")
                .map("minQuantity", "minQuantity")
                .map("baseQuantity", "baseQuantity");

        Mapping mapping = Mapping.create(SyncProductCustomerPrice.class)
                .setTableName("productcustomerprice")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapPromotionProductRedemptionGroup() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("requireTotalAmount", "requireTotalAmount")
                .map("redemptionPrice", "redemptionPrice")
                .map("promotionCouponUid", "promotionCouponUid")
                .map("enjoyCustomerDiscount", "enjoyCustomerDiscount")
                .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid")
                .map("limitTimes", "limitTimes")
                .map("isWholeMulti", "isWholeMulti")
                .map("limitSameProduct", "limitSameProduct")
                .map("requireType", "requireType");

        Mapping mapping = Mapping.create(SyncPromotionProductRedemptionGroup.class)
                .setTableName("promotionproductredemptiongroup")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void mapSubsidyRule() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("ruleName", "ruleName")
                .map("ruleType", "ruleType")
                .map("subsidyAmount", "subsidyAmount")
                .map("subsidyDay", "subsidyDay")
                .map("resetSubsidies", "resetSubsidies")
                .map("isWhole", "isWhole")
                .map("enable", "enable")
                .map("createdDateTime", "createdDateTime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");

        Mapping mapping = Mapping.create(SyncSubsidyRule.class)
                .setTableName("subsidyrule")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Builds the shared sync container: logging, SQL dialect, executor, persistence consumer and
     * parameter converter first, then the entity mappings. All registrations go into the
     * process-wide singleton, so each call to this method adds its mappings to the collection
     * again.
     */
    public void configure() {


        // These settings are applied before any mapping is registered, so the consumers and
        // mappings added below run against the SQLite dialect and the JSON converter.
        SyncConfigurationContainer.getInstance()
                .setExceptionLogger(new ExceptionLogger() {
                    @Override
                    public void logError(Exception e) {
                        AppLogger.getInstance().logError("数据库sync操作出错：" + e);
                    }

                    @Override
                    public void logError(SyncDefinition item, SyncDefinitionItem defItem, Exception e) {
                        AppLogger.getInstance().logError("数据库sync操作出错: syncId=" + item.getSyncId() + ", table=" + defItem.getEntityName() + ", action=" + defItem.getActionName() + "error:" + e.getMessage());
                    }
                })
                .setDialect(new SQLiteDialect())
                .setSqlExecutor(new DatabaseSqlExecutor())
                .addConsumer(new SQLPersistence())
                .setParameterConverter(new JsonParameterConverter());

        // Registered in every mode, before the mode-specific mappings.
        registerSystemNotificationConsumer();

        // Independent of the branch below: the queue-number and broadcast mappings are added in
        // special label mode and in normal mode alike.
        if (AppSettings.enableMenuGrid) {
            registerQueueNumberRecord();
            registerQueueNumberTypeSetting();
            registerQueueNumberSetting();
            registerSystemBroadcastMapping();
            registerQueueNumberTypeSettingRelateProduct();
        }

        // Special label mode registers only the product, category, label, allocation and delivery
        // subset; customer, promotion and payment entities are never mapped in this mode, so their
        // sync data has no table to land in.
        if (AppSettings.isSpecialLabelMode()) {
            registerCaseProductItem();
            registerCashierMapping();
            registerGuiderMapping();
            registerCategoryMapping();
            registerCategoryOptionMapping();
            registerProductMapping();
            registerProductAttributeMapping();
            registerProductAttributeMapping2();
            registerProductImageMapping();
            registerProductOptionMapping();
            registerUserOption();
            registerUserOptionExt();
            registerCateMapping();
            registerProductAttributePackage();
            registerProductUnitMapping();
            registerProductUnitExchangeMapping();
            registerSeparableProductItemMapping();
            registerLabelPrintingTemplateMapping();
            registerSupplierMapping();
            registerDeliveryRouteMapping();
            registerVipUserMapping();
            mapProductCommonAttribute();
            registerAllocationParameterMapping();
            registerAllocationCashierMapping();
            registerAllocationCashierItemMapping();
            registerDeliveryRouteItemMapping();
            registerAllocationProductPackageRuleMapping();
            registerPrinterImageMapping();
            registerProductRequestTemplateMapping();
            registerAllocationCustomGroupRuleMapping();
            registerAllocationCustomGroupRuleAssignmentMapping();
            registerPromotionProductSelectionRuleItemMapping();
        } else {
            registerCustomer();
            registerGuiderExtMapping();
            registerCaseProductItem();
            registerCashierMapping();
            registerGuiderMapping();
            registerCategoryMapping();
            registerCategoryOptionMapping();
            registerProductMapping();
            registerProductAttributeMapping();
            registerProductAttributeMapping2();
            registerProductImageMapping();
            registerProductOptionMapping();
            registerPromotionCashBackMapping();
            registerPromotionCombo();
            registerPromotionComboGroup();
            registerPromotionCoupon();
            mapPromotionGift();
            mapPromotionProductDiscount();
            registerPromotionProductRedemptionMapping();
            registerPromotionRuleMapping();
            registerPromotionSecondProductHalfPriceMapping();
            registerPromotionSecondProductHalfPriceGroupMapping();
            registerUserFixedPayMethodMapping();
            registerUserLabelPrinter();
            registerPromotionStackableRuleMapping();
            registerPromotionStackableRuleItemMapping();
            registerRestaurantAreaMapping();
            registerRestaurantTableMapping();
            registerUserOption();
            registerPassProductMapping();
            mapCustomerPointExchangeProduct();
            registerCustomerPointRuleMapping();
            registerPayMethodSwitchMapping();
            mapCustomPayMethod();
            registerCustomerPassProduct();
            mapCustomerPassProductItem();
            mapPromotionOptionPackage();
            registerUserPrinterMapping();
            registerCateMapping();
            registerProductAttributePackage();
            registerProductUnitMapping();
            registerProductUnitExchangeMapping();
            registerChargeRuleMapping();
            registerShoppingCardRuleMapping();
            registerShoppingCardBasisMapping();
            registerDiscardReasonMapping();
            registerSeparableProductItemMapping();
            registerCustomerTagMapping();
            registerCustomerTagGroupMapping();
            registerSecondScreenAD();
            registerRecommendationRuleMapping();
            registerRecommendationProductMapping();
            registerRecommendationCriteriaMapping();
            registerProductTagMapping();
            registerProductTagMappingLinkMapping();
            registerPrinterImageMapping();
            registerPromotionProductSelectionRuleMapping();
            registerPromotionProductSelectionRuleDetailMapping();
            registerCategoryPointRuleMapping();
            mapPromotionProductRedemptionGroup();
            registerPromotionProductRedemptionNewMapping();
            registerProductAttributePackagePaticipateRule();
            registerProductAttributePackagePaticipateRuleItem();
            registerProductSelectionRuleMapping();
            registerProductSelectionRuleItemMapping();
            mapProductCommonAttribute();
            mapProductCustomerPrice();
            registerCashierExtMapping();
            registerProductTagExtMapping();
            registerChargeRuleGiftItemMapping();
            registerCaseProductItemForRetail();
            registerUserTicketTagGroupMapping();
            registerUserTicketTagMapping();
            registerIncomeExpensesTypeMapping();
            registerUserFixedPayMethodExtMapping();
            registerPetTypeMapping();
            registerPassProductPromotionMapping();
            registerLabelPrintingTemplateMapping();
            registerApiConfigMapping();
            registerSupplierMapping();
            registerPrepaidCardRuleMapping();
            registerCustomerCategoryMapping();
            registerCustomerCategoryPointRuleMapping();
            registerCustomerManagementMapping();
            registerPromotionGradientDiscountMapping();
            registerPromotionGradientDiscountItemMapping();
            registerPromotionRuleCustomerCategoryMapping();
            registerCustomerPointExchangeAmountMapping();
            registerNutrientMapping();
            registerProductNutrientMapping();
            registerProductColorSizeMapping();
            registerProductColorSizeGroupMapping();
            registerProductColorSizeBaseMapping();
            registerSelfServiceOrder();
            mapSelfServiceOrderItem();
            mapSelfServiceOrderItemAttribute();
            registerLogisticsOrderDistributionInfoMapping();
            registerUserLabelPrinterExt();
            registerUserCustomerAttributeMapping();
            registerUserOptionExt();
            registerSceneMarketingRule();
            registerSceneMarketingRuleCustomerCategory();
            registerSceneMarketingRewardRule();
            registerSceneMarketingProductSelectionRuleItem();
            registerProducerMapping();
            registerServiceProjectTypeMapping();
            mapProductBrand();
            registerProductOrderRefundRequestMapping();
            registerSelfServiceSettingMapping();
            registerGiftPackage();
            registerGiftPackageItem();
            registerProductReminder();
            registerProductReminderCycle();
            registerProductReminderProductMapping();
            mapCustomerPointExchangeRule();
            registerCustomerPointExchangeRuleItemMapping();
            registerPointExchangeRuleMapping();
            registerProductExtBarcodesMapping();
            registerAuthMapping();
            registerEmployeeRoleCashAuthMapping();
            registerNotificationMapping();
            registerRetailTemplateMapping();
            registerRetailTemplateInfoMapping();
            registerCustomerGroupCateExt();
            registerEshopRemind();
            mapStoreCommitment();
            mapStoreInfo();
            registerProductAttributeForClothingMapping();
            registerProductBatch();
            mapProductBatchPrice();
            registerStockTakingProductBatchItem();
            registerStockTakingPlanProductBatchAdjustStockItem();
            registerStockTakingPlanProductBatchStockItem();
            registerProductSpecificationMapping();
            registerProductSpecificationAttributeMapping();
            registerVipUserMapping();
            registerProductTagGroupMapping();
            registerPrepaidCardProductSelectionRuleItemMapping();
            registerDeliveryRouteMapping();
            registerProductSpuImageMapping();
            registerCustomerCategoryExtMapping();
            registerProductSupplierRangeMapping();
            registerCombProductItemMapping();
            registerProductSnMapping();
            registerAutoUpgradeRuleMapping();
            registerShoppingCardProductSelectionRuleMapping();
            registerShoppingCardProductSelectionRuleItemMapping();
            registerCustomerCategoryDiscount();
            registerChainStoreReceiveSheetMapping();
            registerFlavorProduct();
            registerStockTakingTemplate();
            registerStockTakingTemplateSelectionRuleItem();
            mapSubsidyRule();
            mapSubsidyRuleItem();
            registerGuiderTagMapping();
            registerGuiderTagLinkMapping();
            registerSemiFinishedProductMapping();
            registerProductPriceSchedule();
            registerProductPriceScheduleDetail();
            registerCustomerBabyTagMapping();
            registerCustomerBabyTagGroupMapping();
            registerRestaurantOpenTableAreaMapping();
            registerRestaurantOpenTableProductMapping();
            registerRestaurantOpenTableRuleMapping();
            registerCouponPaySwitchMapping();
            registerCustomerPointPaySwitchMapping();
            registerChargeRuleCustomerCategoryMapping();
            registerPassProductItemMapping();
            registerProductAreaRuleMapping();
            registerProductAreaStockMapping();
            registerProductPackageMapping();
            registerProductPackageOptionMapping();
            registerProductPackageLinkMapping();
            registerPrepaidCardProductSelectionRuleMapping();
            registerMelveRelItemSnMapping();
            registerSelfServiceOrderPayInfoMapping();
            registerUserOperationReason();
            registerInvoiceUserSettingMapping();
            registerPaymethodMergeSettingMapping();
            registerCashierProductAuthMapping();
            registerCustomerDepositRule();
            registerOrderNoteQuickPhrasesMapping();
            registerCaseProductItemExt();
            registerUserBrandNoRuleMapping();
            registerSeparableProductMapping();
            registerSeparableProductRuleMapping();
            registerClientPrintTemplateMapping();
            registerProductTraceabilityCodeMapping();
            registerPromotionComboCategoryMapping();
            registerTravelToCustomerRuleMapping();
            registerProductRequestMapping();
            registerProductRequestItemMapping();
            registerEmployeeMapping();
            registerDeliveryRouteItemMapping();

            // The allocation task mappings exist only in normal mode with web order sorting on;
            // special label mode never registers them, even if sorting is enabled.
            if (AppSettings.isWebOrderSortingMode())  { // web order sorting
                registerProductorderAllocationTaskMapping();
                registerProductorderAllocationTaskItemMapping();
            }

            registerPromotionSuperRule();
            registerPromotionSuperRuleItem();
            registerBarcodeDataFormat();
            registerEntityPropertyCode();
            registerPromotionCouponCustomCodeCategory();
            registerClientPrinterMapping();
            registerSelfTakeLocationMapping();
            registerCustomPayMethodAssignCashierMapping();
            registerUserServiceFeeConfigMapping();
            registerUserServiceFeeForTableMapping();
            registerProductRestaurantTableMapping();
            registerUserProductAttributeConfigMapping();
            registerProductStockPositionRuleMapping();
            registerUhfRfidProductBindingMapping();
            registerRfidProductBindingMapping();
            registerKdsProcessCustomCategoryMapping();
            registerKdsProcessCustomProductMapping();
            registerClientPadOrderRuleMapping();
            registerClientPadOrderRuleItemMapping();
            registerUserLocation();
            registerCashierHandheldDeviceLimitMapping();
            registerRestaurantMapMapping();
            registerCashierAreaMapping();
            registerUserTicketRefundReversedReasonMapping();
            registerProductLimitStockSettingMapping();
            registerProductLimitStockSettingItemMapping();
            registerPromotionAssignCashierMapping();
            registerCustomerPrivilegeCardRuleMapping();
            registerCustomerPrivilegeCardRuleItemMapping();
            registerUserMapping();
            registerUserLocalization();
            registerEntityPropertyCodeItem();
            registerEvdeMexDeviceWhiteListMapping();
            registerAlipayBPaasNfcMemberSettingMapping();
            registerProductProduceCipherGroupMapping2();
            registerPromotionComboShowTable();
            registerClientPadOrderRuleDetailMapping();
            registerProductProduceCipherGroupMapping();
            registerProductProduceCipher();
            registerProductProduceCipherLimitRule();
            registerProductRequestTemplateMapping();
            registerPromotionProductSelectionRuleItemMapping();
            registerProductAiQualityControlMapping();
            registerProductProduceCipherGroupMapping2();
            registerPromotionComboShowTable();
            registerCategoryPrinterMapping();
            mapStocktakingShelvesSetting();
            registerProductPriceMapping();
            registerClientSystemSettingPlanItemMapping();
            registerTicketGratuityRuleMapping();
            registerTicketGratuityRuleItemMapping();
            registerPosShowCustomCodeRuleMapping();
            registerPromotionSortRuleMapping();
            registerPromotionSortRuleItemMapping();
        }
    }

    /**
     * Routes records of the entity named "SyncSystemNotification" to the upload notification
     * subscriber instead of the table mappings. The name must match the entity name the sync data
     * carries exactly, or these records are not delivered to the subscriber.
     */
    private void registerSystemNotificationConsumer() {
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        container.registerEntityConsumer("SyncSystemNotification", RecordUploadNotificationSubscriber.getInstance());
    }

    /**
     * 数据库SQL执行器
     */
    public static class DatabaseSqlExecutor implements SQLExecutor {
        @Override
        public void executeSQL(String sql, List<SQLParameter> parameters) throws Exception {
            // Parameters are copied into an array in list order, so the i-th value binds to the
            // i-th placeholder in the SQL. An empty list gives an empty array and the statement
            // runs without bindings.
            int size = parameters.size();
            Object[] sqlParameters = new Object[size];
            for (int i = 0; i < size; i++) {
                sqlParameters[i] = parameters.get(i).getValue();
            }

            // Exceptions from the database are not caught here; they reach the sync framework,
            // which reports them through the exception logger set in configure().
            DatabaseHelper.getDatabase().execSQL(sql, sqlParameters);
        }

        @Override
        public List<RowResult> query(String sql, List<SQLParameter> parameters) throws Exception {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * 参数转换器
     */
    public static class JsonParameterConverter implements ParameterConverter {
        @Override
        public Object convertToObject(String value, String dataType) {
            // Null and empty text both become null, so an empty value never reaches the JSON
            // parser.
            if (value == null || value.length() == 0) {
                return null;
            }

            // The type name is compared ignoring case, so "Long", "long" and "LONG" all parse as
            // Long; every other type name falls through to String.
            if ("Long".equalsIgnoreCase(dataType)) {
                return JsonUtil.getGson().fromJson(value, Long.class);
            }

            // The text is parsed as a JSON string, so it is expected in its JSON-encoded form: the
            // stored text "\"abc\"" yields abc.
            return JsonUtil.getGson().fromJson(value, String.class);
        }

        @Override
        public String convertToString(Object value) {
            return JsonUtil.getGson().toJson(value);
        }
    }
}
