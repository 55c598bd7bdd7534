/*
 * Builds the table and field mappings that the sync library works with through its SQLite dialect,
 * and sets up that library's shared container with an error logger, an SQL executor, a persistence
 * consumer and a parameter converter. configure is the entry point. It first sets up the singleton
 * SyncConfigurationContainer and registers a notification consumer. It then calls a set of the
 * private register and map methods, chosen by AppSettings flags. Each of those methods builds a
 * FieldMapping of name pairs, binds it through Mapping.create to one entity class and table name,
 * and adds the result to the container's mapping collection. The nested DatabaseSqlExecutor sends
 * each write to DatabaseHelper's database with positional arguments, and JsonParameterConverter
 * turns stored strings back into Long or String values through Gson.
 */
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
import cn.garravan.valririo.sync.entity.SyncSystemBroadcast;
import cn.garravan.valririo.sync.entity.SyncAllocationCustomGroupRule;
import cn.garravan.valririo.sync.entity.SyncAllocationCustomGroupRuleAssignment;
import cn.garravan.valririo.sync.entity.SyncAllocationParameter;
import cn.garravan.valririo.sync.entity.SyncAllocationProductPackageRule;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.garravan.valririo.sync.entity.SyncAuth;
import cn.garravan.valririo.sync.entity.SyncAutoUpgradeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.garravan.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.garravan.valririo.sync.entity.SyncEmployeeRoleCashAuth;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductPackageMapping;
import cn.garravan.valririo.sync.entity.SyncProductPackageOption;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionSortRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSortRuleItem;
import cn.garravan.valririo.sync.entity.SyncPromotionStackableRule;
import cn.garravan.valririo.sync.entity.SyncPromotionStackableRuleItem;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.garravan.valririo.sync.entity.SyncCaseProductItem;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemForRetail;
import cn.garravan.valririo.sync.entity.SyncCashierAreaMapping;
import cn.garravan.valririo.sync.entity.SyncCashierAuth;
import cn.garravan.valririo.sync.entity.SyncEntityPropertyCode;
import cn.garravan.valririo.sync.entity.SyncEshopRemind;
import cn.garravan.valririo.sync.entity.SyncFlavorProduct;
import cn.garravan.valririo.sync.entity.SyncGiftPackage;
import cn.garravan.valririo.sync.entity.SyncGiftPackageItem;
import cn.garravan.valririo.sync.entity.SyncProductPriceSchedule;
import cn.garravan.valririo.sync.entity.SyncProductPriceScheduleDetail;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherLimitRule;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRuleItem;
import cn.garravan.valririo.sync.entity.SyncUserLabelPrinter;
import cn.garravan.valririo.sync.entity.SyncUserLocalization;
import cn.garravan.valririo.sync.entity.SyncUserOperationReason;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserlocation;
import cn.garravan.valririo.sync.entity.SyncQueueNumberRecord;
import cn.garravan.valririo.sync.entity.SyncQueueNumberSetting;
import cn.garravan.valririo.sync.entity.SyncQueueNumberTypeSetting;
import cn.garravan.valririo.sync.entity.SyncQueueNumberTypeSettingRelateProduct;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.garravan.valririo.sync.entity.SyncCashierHandheldDeviceLimit;
import cn.garravan.valririo.sync.entity.SyncCashierProductAuth;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncGuider;
import cn.garravan.valririo.sync.entity.SyncGuiderTag;
import cn.garravan.valririo.sync.entity.SyncGuiderTagMapping;
import cn.garravan.valririo.sync.entity.SyncIncomeExpensesType;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSettingForInternational;
import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomCategory;
import cn.garravan.valririo.sync.entity.SyncProductReminderProduct;
import cn.garravan.valririo.sync.entity.SyncProductRequest;
import cn.garravan.valririo.sync.entity.SyncProductRequestItem;
import cn.garravan.valririo.sync.entity.SyncProductRequestTemplate;
import cn.garravan.valririo.sync.entity.SyncProductRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncRecommenDationCriteria;
import cn.garravan.valririo.sync.entity.SyncRecommenDationProduct;
import cn.garravan.valririo.sync.entity.SyncRecommenDationRule;
import cn.garravan.valririo.sync.entity.SyncRestauranMap;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableProduct;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeConfig;
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeForTable;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncCategoryPrinter;
import cn.garravan.valririo.sync.entity.SyncChainStoreReceiveSheet;
import cn.garravan.valririo.sync.entity.SyncChargeRule;
import cn.garravan.valririo.sync.entity.SyncChargeRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryFestivalPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomProduct;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductSpecification;
import cn.garravan.valririo.sync.entity.SyncProductSpecificationAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSpuImage;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRuleValueRange;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncRetailTemplate;
import cn.garravan.valririo.sync.entity.SyncRetailTemplateInfo;
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason;
import cn.garravan.valririo.sync.entity.SyncVipUser;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRule;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleDetail;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncNutrient;
import cn.garravan.valririo.sync.entity.SyncPassProductPromotion;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncPetType;
import cn.garravan.valririo.sync.entity.SyncPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductColorSize;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.garravan.valririo.sync.entity.SyncProductSupplierRange;
import cn.garravan.valririo.sync.entity.SyncProductTag;
import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.garravan.valririo.sync.entity.SyncProductTagGroup;
import cn.garravan.valririo.sync.entity.SyncProductTagMapping;
import cn.garravan.valririo.sync.entity.SyncProductTraceabilityCode;
import cn.garravan.valririo.sync.entity.SyncSelfServiceSetting;
import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProductItem;
import cn.garravan.valririo.sync.entity.SyncServiceProjectType;
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlanItem;
import cn.garravan.valririo.sync.entity.SyncCombProductItem;
import cn.garravan.valririo.sync.entity.SyncCouponPaySwitch;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethodAssignCashier;
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag;
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTagGroup;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardRule;
import cn.garravan.valririo.sync.entity.SyncPrinterImage;
import cn.garravan.valririo.sync.entity.SyncProductAIQualityControl;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductAreaStock;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeForClothing;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;
import cn.garravan.valririo.sync.entity.SyncProductNutrient;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncProductorderAllocationTask;
import cn.garravan.valririo.sync.entity.SyncProductorderAllocationTaskItem;
import cn.garravan.valririo.sync.entity.SyncPromotionAssignCashier;
import cn.garravan.valririo.sync.entity.SyncPromotionCashBack;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscountItem;
import cn.garravan.valririo.sync.entity.SyncPromotionRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncSettlementRule;
import cn.garravan.valririo.sync.entity.SyncSettlementRuleSelect;
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.garravan.valririo.sync.entity.SyncMelveRelItemSN;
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
import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.configuration.ParameterConverter;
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
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.SQLExecutor;
import cn.garravan.valririo.sync.subscription.SQLParameter;
import cn.garravan.valririo.sync.subscription.SQLPersistence;
import cn.valririo.www.service.fun.sync.consumer.recordupload.RecordUploadNotificationSubscriber;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SyncStocktakingShelvesSetting;
import config.AppSettings;
import app.log.AppLogger;
import java.util.List;

public class SyncMappingRegistry {

    /**
     * Every pair here repeats its name on both sides, and the result is bound to SyncSupplier and
     * table supplier. configure calls this in the special label branch and in the other branch, so
     * the supplier mapping is added whichever of the two runs.
     */
    private void registerSupplierMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // The value returned by the chain is dropped and fieldMapping itself is passed to
        // setFieldMapping below, so map has to record each pair on the object it is called on. The
        // same holds for every method in this class, including the later ones that call map as
        // separate statements.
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

        Mapping mapping = Mapping.create(SyncSupplier.class)
                .setTableName("supplier")
                .setFieldMapping(fieldMapping);
        // getInstance hands back the same container that configure has already given its dialect,
        // executor and converter, so each mapping added here joins that one shared collection and
        // is not kept anywhere else in this class.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Binds SyncCustomerPointExchangeRuleItem to table CustomerPointExchangeRuleItem, and the
     * mixed-case table string is used exactly as written. Only the non special label branch calls
     * this, right after mapCustomerPointExchangeRule, whose record also carries amountToExchange
     * and pointToExchange next to its own uid. This item holds that uid as
     * customerPointExchangeRuleUid.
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

        Mapping mapping = Mapping.create(SyncCustomerPointExchangeRuleItem.class)
                .setTableName("CustomerPointExchangeRuleItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps extra barcodes to table productextbarcodes. Each row carries productUid and extBarcode
     * besides its own uid and userId. Only the non special label branch registers this, so special
     * label mode has the product mapping but no mapping for these rows.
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
     * Maps SyncPromotionProductRedemption to table promotionproductredemption.
     * redemptionProductsAndCount is paired as one field under the same name, whatever its content
     * looks like. Only the non special label branch registers it, together with the redemption
     * group and redemption new mappings that come later in that branch.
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
     * Queue-mode broadcasts go to table "systembroadcast".
     */
    private void registerSystemBroadcastMapping() {
        // configure registers this only when AppSettings.enableMenuGrid is true, as the fourth of
        // the five queue-related calls, and that choice does not depend on special label mode. The
        // pairs include typeNumber, title, content, broadcastingTtimes, broadcastDuration and
        // status, next to userId and uid.
        FieldMapping fieldMapping = new FieldMapping();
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

        Mapping mapping = Mapping.create(SyncSystemBroadcast.class)
                .setTableName("systembroadcast")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Binds this member setting entity to its lowercase table. appId and appSecret are carried
     * under unchanged names next to merId, templateId and spiAppId. No uid is mapped, so userId is
     * the only id field in the pairs. Only the non special label branch registers it.
     */
    private void registerAlipayBPaasNfcMemberSettingMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("merId", "merId")
                .map("templateId", "templateId")
                .map("spiAppId", "spiAppId")
                .map("appId", "appId")
                .map("appSecret", "appSecret");

        Mapping mapping = Mapping.create(SyncAlipayBPaasNfcMemberSetting.class)
                .setTableName("alipaybpaasnfcmembersetting")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps SyncCustomerPointPaySwitch to table CustomerPointPaySwitch. There is no uid pair, so
     * userId and code are the only id-like fields, and sysCreateTime and sysUpdateTime are carried
     * as ordinary fields. Only the non special label branch registers it, directly after the
     * coupon pay switch mapping.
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
     * Maps product images to table productimage. Unlike most mappings here it has no userId pair;
     * each row carries productUid together with productName, barcode, isReview, isCover and path.
     * Both configure branches register it, so image rows are covered in special label mode too.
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
     * Maps SyncPromotionProductRedemptionNew to table promotionproductredemptionnew. Each row
     * holds promotionRuleUid, promotionProductRedemptionGroupUid, productUid and
     * promotionOptionPackageUid. The two longer uid names match the entities that
     * mapPromotionProductRedemptionGroup and mapPromotionOptionPackage register. Non special label
     * branch only.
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
     * Maps SyncProducer to table producer with number, name, tel, role and enable beside userId
     * and uid. It is registered only in the non special label branch, directly before
     * registerServiceProjectTypeMapping.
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
     * Binds SyncEvdeMexDeviceWhiteList to a table whose name does not follow the entity name, so a
     * search for the entity name will not find the table string. Rows hold a device sn with
     * createTime and bindTime and two sys timestamps, and there is no uid. Non special label
     * branch only.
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
     * Maps the point rule to table customerpointrule. A single record carries fields starting with
     * pointReward, fields starting with pointExchange, amountExchangeMode, maxPercentage, date
     * limits through enableLimitDate, limitDateType and limitDate, and a paymethods field, all
     * under unchanged names. Non special label branch only, right after
     * mapCustomerPointExchangeProduct.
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
     * Maps the limit stock setting header to table productlimitstocksetting, with enable,
     * categoryNum, isIncludeAll and creator fields beside userId and uid. The item mapping below
     * carries settingUserId and settingUid. Both are registered one after the other, only in the
     * non special label branch.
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
     * Maps SyncPromotionProductSelectionRule to table promotionproductselectionrule with only id,
     * uid, userId and isIncludeAll. The entity rows sit in the item mapping, which carries
     * productSelectionRuleUid. This header is registered only in the non special label branch,
     * while the item mapping is registered in both branches.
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
     * Maps SyncTicketGratuityRule to table ticketgratuityrule with only userId, enable and the two
     * sys timestamps. There is no uid, and the item mapping carries ruleUserId. It is registered
     * near the end of the non special label branch, right before its item mapping.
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
     * Maps SyncAllocationCashier to table allocationcashier. It is one of six mappings that only
     * the special label branch registers, together with SyncAllocationParameter, the allocation
     * cashier item, the allocation product package rule and the two custom group rule mappings.
     * The non special label branch registers none of these six.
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
     * Maps the privilege card rule to table customerprivilegecardrule. The record mixes sale
     * fields (sellStartTime, sellEndTime, sellPrice, sellPersonLimit), avaliable-prefixed validity
     * fields, purchase limits starting with buyLimit, usage limits, a cronExpression with
     * excludeDateTime, and maxDiscountAmount. Non special label branch only, directly before its
     * item mapping.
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

        Mapping mapping = Mapping.create(SyncCustomerPrivilegeCardRule.class)
                .setTableName("customerprivilegecardrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps the items of a limit stock setting to table productlimitstocksettingitem. Each row
     * holds settingUserId and settingUid with entityType, categoryUid, productUid and includeType,
     * and has no uid of its own. It is registered right after its header, only in the non special
     * label branch.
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
     * Maps selection rule items to table promotionproductselectionruleitem, including a pair named
     * group. Both configure branches register it. In the special label branch it is the last call,
     * and that branch registers no promotionproductselectionrule header mapping.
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
     * Maps SyncTicketGratuityRuleItem to table ticketgratuityruleitem. Each row holds ruleUserId,
     * its own uid and a rate, with sys timestamps. It is registered directly after the gratuity
     * rule mapping, only in the non special label branch.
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
     * Maps the items of an allocation cashier rule to table allocationcashieritem. Each row holds
     * allocationCashierUserId and allocationCashierUid with entityType, includeType, categoryUid
     * and productUid. Special label branch only, registered right after SyncAllocationCashier.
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
     * Maps the items of a privilege card rule to table customerprivilegecardruleitem. Each row
     * holds cardRuleUserId and cardRuleUid, a targetRule user id, uid and name, an entityType and
     * entityKey pair, a promotionProductSelectionRuleUid, and its own validity, discount and usage
     * limit fields. Non special label branch only.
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
     * Maps the core product record to table product. It includes buy and sell prices, stock and
     * its bounds, pinyin, dates and shelf life, flags such as isGift and noStock, and ten numbered
     * attribute fields. It carries categoryUid and supplierUid but no userId pair. Both configure
     * branches register it.
     */
    private void registerProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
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
     * Maps promotion rule headers to table promotionrule. Besides dates and the enable flag it
     * carries cronExpression and excludeDateTime, the forRShop, forEShop and forCustomer flags,
     * coupon and shopping card references, and usage limits. Non special label branch only; many
     * promotion detail mappings in that branch carry promotionRuleUid.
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
     * Maps SyncTravelToCustomerRule to table travelToCustomerRule, written in camel case. There is
     * no uid. The flag is named enabled here, not enable, and it sits beside pointTransferRule,
     * pointTransferRuleParam and ticketInviteInfo. Non special label branch only.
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


    // ==================== 基础表映射 ====================

    private void registerSyncAllocationParameterMapping() {
        // Maps a flat set of allocation switches such as pickFunc, autoRemovePeel, productSortType
        // and acrossAllocationDuration to table allocationParameter. The Mapping is held in a
        // variable named frameworkMapping here and in the methods that follow, which works the
        // same as the mapping variable elsewhere. Special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("userId", "userId")
                .map("uid", "uid")
                .map("changeAccount", "changeAccount")
                .map("printProductLabel", "printProductLabel")
                .map("splitStoreSumPrint", "splitStoreSumPrint")
                .map("pickFunc", "pickFunc")
                .map("finishedFront", "finishedFront")
                .map("showStockPosition", "showStockPosition")
                .map("supportCategorySearch", "supportCategorySearch")
                .map("supportLabelSearch", "supportLabelSearch")
                .map("confirmAuxiliaryUnitQty", "confirmAuxiliaryUnitQty")
                .map("autoRemovePeel", "autoRemovePeel")
                .map("weightSumPrintLabel", "weightSumPrintLabel")
                .map("productSortType", "productSortType")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime")
                .map("lackRationAutoBuildAllocationPlan", "lackRationAutoBuildAllocationPlan")
                .map("allocationDeliveryMethod", "allocationDeliveryMethod")
                .map("splitSelfGroupAllocationPlan", "splitSelfGroupAllocationPlan")
                .map("datetimeQueryAllocationPlan", "datetimeQueryAllocationPlan")
                .map("splitPrintAllocationPlan", "splitPrintAllocationPlan")
                .map("onlySupportCashierAllocation", "onlySupportCashierAllocation")
                .map("multiAllocationEqualQuantity", "multiAllocationEqualQuantity")
                .map("acrossAllocationDuration", "acrossAllocationDuration");
        Mapping frameworkMapping = Mapping.create(SyncAllocationParameter.class)
                .setTableName("allocationParameter")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncAllocationProductPackageRule to table allocationProductPackageRule. Each row is one
     * packingQuantity per userId and productUid, with no uid. Special label branch only.
     */
    private void registerAllocationProductPackageRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("packingQuantity", "packingQuantity");
        Mapping frameworkMapping = Mapping.create(SyncAllocationProductPackageRule.class)
                .setTableName("allocationProductPackageRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps the custom group rule header (userId, uid, name, enable) to table
     * allocationCustomGroupRule. It is registered only in the special label branch, directly
     * before the assignment mapping that carries ruleUserId and ruleUid.
     */
    private void registerAllocationCustomGroupRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("enable", "enable");
        Mapping frameworkMapping = Mapping.create(SyncAllocationCustomGroupRule.class)
                .setTableName("allocationCustomGroupRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps rule assignments to table allocationCustomGroupRuleAssignment. Each row is just
     * ruleUserId, ruleUid and assignCashierUid. Special label branch only, as the last of the two
     * custom group mappings.
     */
    private void registerAllocationCustomGroupRuleAssignmentMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("assignCashierUid", "assignCashierUid");
        Mapping frameworkMapping = Mapping.create(SyncAllocationCustomGroupRuleAssignment.class)
                .setTableName("allocationCustomGroupRuleAssignment")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps per-product display options to table productoption. The pairs carry productUid but
     * neither uid nor userId, and names such as eShopDisplayName keep their mixed case on both
     * sides. Both configure branches register it.
     */
    private void registerProductOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("eShopDisplayName", "eShopDisplayName")
                .map("productOrder", "productOrder")
                .map("hideFromEShop", "hideFromEShop")
                .map("eShopSellPrice", "eShopSellPrice")
                .map("productUid", "productUid")
                .map("hideFromSelfService", "hideFromSelfService");
        Mapping frameworkMapping = Mapping.create(SyncProductOption.class)
                .setTableName("productoption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncProductPrice to table productPrice. Each row carries lastBuyPrice, supplierUid and
     * supplierName for a userId and productUid. It is registered only in the non special label
     * branch, near its end.
     */
    private void registerProductPriceMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("lastBuyPrice", "lastBuyPrice")
                .map("supplierUid", "supplierUid")
                .map("supplierName", "supplierName");
        Mapping frameworkMapping = Mapping.create(SyncProductPrice.class)
                .setTableName("productPrice")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncProductOrderRefundRequest, a class imported from a vo package rather than the
     * entity package, to table productOrderRefundRequest. Rows carry productOrderId,
     * productOrderUserId, state, comment and two date fields. Non special label branch only.
     */
    private void registerProductOrderRefundRequestMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("productOrderId", "productOrderId")
                .map("productOrderUserId", "productOrderUserId")
                .map("state", "state")
                .map("comment", "comment")
                .map("createDateTime", "createDateTime")
                .map("updateDateTime", "updateDateTime");
        Mapping frameworkMapping = Mapping.create(SyncProductOrderRefundRequest.class)
                .setTableName("productOrderRefundRequest")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps delivery routes to table deliveryRoute with routeNumber, routeName, enable,
     * isDefaultRoute and an assign date range, and with both an id pair and a uid pair. Both
     * branches register it, and both also register the route item mapping.
     */
    private void registerDeliveryRouteMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("routeNumber", "routeNumber")
                .map("routeName", "routeName")
                .map("enable", "enable")
                .map("isDefaultRoute", "isDefaultRoute")
                .map("assignBeginDate", "assignBeginDate")
                .map("assignEndDate", "assignEndDate")
                .map("id", "id");
        Mapping frameworkMapping = Mapping.create(SyncDeliveryRoute.class)
                .setTableName("deliveryRoute")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps the stops of a route to table deliveryrouteitem. Each stop holds deliveryRouteUserId
     * and deliveryRouteUid with storeId, sortNumber and enterprise fields. This table string is
     * all lower case while the route table above is camel case; each is used exactly as written.
     * Registered in both branches.
     */
    private void registerDeliveryRouteItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("deliveryRouteUserId", "deliveryRouteUserId")
                .map("deliveryRouteUid", "deliveryRouteUid")
                .map("storeId", "storeId")
                .map("sortNumber", "sortNumber")
                .map("enterpriseUserId", "enterpriseUserId")
                .map("enterpriseUid", "enterpriseUid")
                .map("enterpriseCode", "enterpriseCode")
                .map("enterpriseName", "enterpriseName");
        Mapping frameworkMapping = Mapping.create(SyncDeliveryRouteItem.class)
                .setTableName("deliveryrouteitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps package headers to table productPackage with packageType, bindProductNum, fixedCharge
     * and modeWay. Each pair repeats its name exactly, so createdDateTime and updatedDatetime are
     * used with the casing shown. Non special label branch only, followed by the option and link
     * mappings.
     */
    private void registerProductPackageMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("enable", "enable")
                .map("createdDateTime", "createdDateTime")
                .map("updatedDatetime", "updatedDatetime")
                .map("packageType", "packageType")
                .map("bindProductNum", "bindProductNum")
                .map("fixedCharge", "fixedCharge")
                .map("modeWay", "modeWay");
        Mapping frameworkMapping = Mapping.create(SyncProductPackage.class)
                .setTableName("productPackage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps package options to table productPackageOption. Each row holds packageUserId and
     * packageUid with optionName, orderIndex, optionProductUid and two time fields. It is
     * registered right after the package header in the non special label branch.
     */
    private void registerProductPackageOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("packageUserId", "packageUserId")
                .map("packageUid", "packageUid")
                .map("optionName", "optionName")
                .map("orderIndex", "orderIndex")
                .map("optionProductUid", "optionProductUid")
                .map("createdDateTime", "createdDateTime")
                .map("updatedDatetime", "updatedDatetime");
        Mapping frameworkMapping = Mapping.create(SyncProductPackageOption.class)
                .setTableName("productPackageOption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncProductPackageMapping to table productPackageMapping. Each row ties packageUserId
     * and packageUid to a productUid with datetime, mappingType and a promotionRuleUserId and
     * promotionRuleUid pair. Non special label branch only, registered after the option mapping.
     */
    private void registerProductPackageLinkMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("packageUserId", "packageUserId")
                .map("packageUid", "packageUid")
                .map("productUid", "productUid")
                .map("datetime", "datetime")
                .map("mappingType", "mappingType")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid");
        Mapping frameworkMapping = Mapping.create(SyncProductPackageMapping.class)
                .setTableName("productPackageMapping")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncUhfRfidProductBinding to table uhfrfidproductbinding. Each row ties rfidCardEpc and
     * rfidCardStatus to a productUid, with productionPlanItemUid, weight and periodDate.
     * registerRfidProductBindingMapping maps a separate binding with rfidCardId instead. Both are
     * registered next to each other in the non special label branch.
     */
    private void registerUhfRfidProductBindingMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("rfidCardEpc", "rfidCardEpc")
                .map("rfidCardStatus", "rfidCardStatus")
                .map("createDatetime", "createDatetime")
                .map("updateDatetime", "updateDatetime")
                .map("productionPlanItemUid", "productionPlanItemUid")
                .map("weight", "weight")
                .map("periodDate", "periodDate");
        Mapping frameworkMapping = Mapping.create(SyncUhfRfidProductBinding.class)
                .setTableName("uhfrfidproductbinding")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps rows to table autoupgraderule. Each row has upgradeType with value and days, and
     * degradeType with degradeToValue, per userId and categoryUid, with no uid. Non special label
     * branch only.
     */
    private void registerAutoUpgradeRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("categoryUid", "categoryUid")
                .map("upgradeType", "upgradeType")
                .map("value", "value")
                .map("days", "days")
                .map("degradeType", "degradeType")
                .map("degradeToValue", "degradeToValue");
        Mapping frameworkMapping = Mapping.create(SyncAutoUpgradeRule.class)
                .setTableName("autoupgraderule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncPromotionSortRule (uid, userId, priority, promotionType) to table
     * promotionSortRule. Its items carry promotionSortRuleUid. These two are the last calls of the
     * non special label branch.
     */
    private void registerPromotionSortRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("priority", "priority")
                .map("promotionType", "promotionType");
        Mapping frameworkMapping = Mapping.create(SyncPromotionSortRule.class)
                .setTableName("promotionSortRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps sort rule items to table promotionSortRuleItem. Each row holds promotionSortRuleUid, a
     * priority and the promotionRuleUserId and promotionRuleUid pair. When the non special label
     * branch runs, this is the final call of configure.
     */
    private void registerPromotionSortRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("promotionSortRuleUid", "promotionSortRuleUid")
                .map("priority", "priority")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid");
        Mapping frameworkMapping = Mapping.create(SyncPromotionSortRuleItem.class)
                .setTableName("promotionSortRuleItem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps the group record of this promotion to table promotionsecondproducthalfpricegroup. Rows
     * hold promotionRuleUid, uid, secondProductDiscount, limitSameProduct and
     * promotionProductSelectionRuleUid. In configure the per-product mapping is registered just
     * before this group, in the non special label branch.
     */
    private void registerPromotionSecondProductHalfPriceGroupMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("promotionRuleUid", "promotionRuleUid")
                .map("uid", "uid")
                .map("secondProductDiscount", "secondProductDiscount")
                .map("limitSameProduct", "limitSameProduct")
                .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid");
        Mapping frameworkMapping = Mapping.create(SyncPromotionSecondProductHalfPriceGroup.class)
                .setTableName("promotionsecondproducthalfpricegroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps per-product rows to table promotionsecondproducthalfprice. Each row ties a productUid
     * to promotionRuleUid and to promotionSecondProductHalfPriceGroupUid. Non special label branch
     * only.
     */
    private void registerPromotionSecondProductHalfPriceMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("productUid", "productUid")
                .map("promotionSecondProductHalfPriceGroupUid", "promotionSecondProductHalfPriceGroupUid");
        Mapping frameworkMapping = Mapping.create(SyncPromotionSecondProductHalfPrice.class)
                .setTableName("promotionsecondproducthalfprice")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps stackable rule headers (uid, userId, name, orderIndex) to table promotionstackablerule.
     * Non special label branch only, registered right before its items.
     */
    private void registerPromotionStackableRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("name", "name")
                .map("orderIndex", "orderIndex");
        Mapping frameworkMapping = Mapping.create(SyncPromotionStackableRule.class)
                .setTableName("promotionstackablerule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps stackable rule items to table promotionstackableruleitem. Each row places one promotion
     * rule, given by promotionRuleUserId and promotionRuleUid, under stackableRuleUid at an
     * orderIndex, and has no uid of its own.
     */
    private void registerPromotionStackableRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("stackableRuleUid", "stackableRuleUid")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("orderIndex", "orderIndex");
        Mapping frameworkMapping = Mapping.create(SyncPromotionStackableRuleItem.class)
                .setTableName("promotionstackableruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps employees to table employee with jobNumber, type, password, tel, the lowestDiscount and
     * lowestDiscountPrice floors, and employeeRoleUid, cashierUid and guiderUid. Both the
     * createdDatetime and updatedDatetime pair and the sys time pair are mapped. Non special label
     * branch only, late in that branch.
     */
    private void registerEmployeeMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("userId", "userId")
                .map("uid", "uid")
                .map("jobNumber", "jobNumber")
                .map("type", "type")
                .map("name", "name")
                .map("password", "password")
                .map("tel", "tel")
                .map("lowestDiscount", "lowestDiscount")
                .map("lowestDiscountPrice", "lowestDiscountPrice")
                .map("employeeRoleUid", "employeeRoleUid")
                .map("cashierUid", "cashierUid")
                .map("guiderUid", "guiderUid")
                .map("enable", "enable")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");
        Mapping frameworkMapping = Mapping.create(SyncEmployee.class)
                .setTableName("employee")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    // ==================== 用户配置表映射 ====================

    private void registerUserMapping() {
        // Maps SyncUser to table user. The pairs hold id, account, contact, company and industry
        // fields and userType, with no uid. Non special label branch only, registered after the
        // privilege card mappings.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("account", "account")
                .map("email", "email")
                .map("address", "address")
                .map("tel", "tel")
                .map("company", "company")
                .map("industry", "industry")
                .map("secondIndustry", "secondIndustry")
                .map("userType", "userType");
        Mapping frameworkMapping = Mapping.create(SyncUser.class)
                .setTableName("user")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps configuration rows to table userconfig. Each row is a configTypeNumber with its
     * configValue for a userId, with no uid. Non special label branch only.
     */
    private void registerUserConfigMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("configTypeNumber", "configTypeNumber")
                .map("configValue", "configValue");
        Mapping frameworkMapping = Mapping.create(SyncUserConfig.class)
                .setTableName("userconfig")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps SyncApiConfig to table apiconfig. customJson is carried as one field next to id, userId
     * and typeNumber, with no parsing here. Non special label branch only.
     */
    private void registerApiConfigMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("userId", "userId")
                .map("typeNumber", "typeNumber")
                .map("customJson", "customJson");
        Mapping frameworkMapping = Mapping.create(SyncApiConfig.class)
                .setTableName("apiconfig")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps the brand number rule to table userBrandNoRule. It holds a startBrandNo and endBrandNo
     * range, ruleType, status, prefixType, brandNoRule and a set of prefix fields, each paired
     * under an identical name. Non special label branch only.
     */
    private void registerUserBrandNoRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("ruleType", "ruleType")
                .map("prefixStatus", "prefixStatus")
                .map("prefix", "prefix")
                .map("meituanPrefix", "meituanPrefix")
                .map("elemePrefix", "elemePrefix")
                .map("douyinPrefix", "douyinPrefix")
                .map("startBrandNo", "startBrandNo")
                .map("endBrandNo", "endBrandNo")
                .map("status", "status")
                .map("prefixType", "prefixType")
                .map("posPrefix", "posPrefix")
                .map("ziyingZitiPrefix", "ziyingZitiPrefix")
                .map("ziyingTangshiPrefix", "ziyingTangshiPrefix")
                .map("ziyingWaimaiPrefix", "ziyingWaimaiPrefix")
                .map("brandNoRule", "brandNoRule");
        Mapping frameworkMapping = Mapping.create(SyncUserBrandNoRule.class)
                .setTableName("userBrandNoRule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps attribute definitions to table UserCustomerAttribute, whose string starts with a
     * capital letter unlike most table names here. Rows carry attributeKey, attributeValue,
     * isRequire, isEditable and groupType besides id, uid and userId. Non special label branch
     * only.
     */
    private void registerUserCustomerAttributeMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("attributeKey", "attributeKey")
                .map("attributeValue", "attributeValue")
                .map("isRequire", "isRequire")
                .map("isEditable", "isEditable")
                .map("groupType", "groupType");
        Mapping frameworkMapping = Mapping.create(SyncUserCustomerAttribute.class)
                .setTableName("UserCustomerAttribute")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps customer tags to table customertag. Each tag carries a groupUid and an orderIndex. It
     * is registered immediately before the tag group mapping in the non special label branch.
     */
    private void registerCustomerTagMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("orderIndex", "orderIndex")
                .map("groupUid", "groupUid");
        Mapping frameworkMapping = Mapping.create(SyncCustomerTag.class)
                .setTableName("customertag")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps tag groups to table customerTagGroup with groupType, isRequired and orderIndex. The tag
     * table above is all lower case while this one is camel case, and both strings are used
     * exactly as written.
     */
    private void registerCustomerTagGroupMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("orderIndex", "orderIndex")
                .map("groupType", "groupType")
                .map("isRequired", "isRequired");
        Mapping frameworkMapping = Mapping.create(SyncCustomerTagGroup.class)
                .setTableName("customerTagGroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps discard reasons (uid, userId, detail, enable) to table discardreason. Non special label
     * branch only. registerUserOperationReason maps the same four fields plus type and
     * updateDatetime.
     */
    private void registerDiscardReasonMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("detail", "detail")
                .map("enable", "enable");
        Mapping frameworkMapping = Mapping.create(SyncDiscardReason.class)
                .setTableName("discardreason")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps fixed pay methods to table userFixedPayMethod with code, name, showInClient,
     * useForRecharge, surcharge, orderNum, enable and useBuyGiftpackage. mapCustomPayMethod maps a
     * comparable record without userId to table custompaymethod. Non special label branch only.
     */
    private void registerUserFixedPayMethodMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("code", "code")
                .map("name", "name")
                .map("showInClient", "showInClient")
                .map("useForRecharge", "useForRecharge")
                .map("surcharge", "surcharge")
                .map("orderNum", "orderNum")
                .map("enable", "enable")
                .map("datetime", "datetime")
                .map("useBuyGiftpackage", "useBuyGiftpackage");
        Mapping frameworkMapping = Mapping.create(SyncUserFixedPayMethod.class)
                .setTableName("userFixedPayMethod")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    // ==================== 业务表映射 ====================

    private void registerEmployeeRoleCashAuthMapping() {
        // Maps role permissions to table employeeRoleCashAuth. Each row enables one authUid for a
        // roleUid under a userId and has no uid of its own. It is registered right after
        // registerAuthMapping in the non special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("roleUid", "roleUid")
                .map("authUid", "authUid")
                .map("enable", "enable");
        Mapping frameworkMapping = Mapping.create(SyncEmployeeRoleCashAuth.class)
                .setTableName("employeeRoleCashAuth")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Maps permission definitions (uid, userId, name) to table auth. registerCashierAuth and
     * registerEmployeeRoleCashAuthMapping both carry an authUid field. Non special label branch
     * only.
     */
    private void registerAuthMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("name", "name");
        Mapping frameworkMapping = Mapping.create(SyncAuth.class)
                .setTableName("auth")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }


    /**
     * 注册同步映射关系 商品价格计划
     */
    private void registerProductPriceSchedule() {
        // Maps the schedule header to table productpriceschedule with cashierUid, executionTime,
        // productNum, storeNum, state and remark. The detail rows registered next in configure
        // carry ruleUid and ruleUserId rather than a field named after the schedule. Non special
        // label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("userId", "userId")
                .map("cashierUid", "cashierUid")
                .map("executionTime", "executionTime")
                .map("productNum", "productNum")
                .map("storeNum", "storeNum")
                .map("state", "state")
                .map("createdDatetime", "createdDatetime")
                .map("remark", "remark");
         
        Mapping mapping = Mapping.create(SyncProductPriceSchedule.class)
                .setTableName("productpriceschedule")
                .setFieldMapping(fieldMapping);
         
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 促销超级规则信息
     */
    private void registerPromotionSuperRule() {
        // Maps super rules to table promotionsuperrule. Each row ties a promotionRuleUserId and
        // promotionRuleUid to promotionType, superPromotionType, levelType, superType and
        // includeAll. It is registered directly before its item mapping in the non special label
        // branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("promotionType", "promotionType")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("superPromotionType", "superPromotionType")
                .map("levelType", "levelType")
                .map("superType", "superType")
                .map("includeAll", "includeAll");

        Mapping mapping = Mapping.create(SyncPromotionSuperRule.class)
                .setTableName("promotionsuperrule")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 标签打印机信息
     */
    private void registerUserLabelPrinter() {
        // Builds the pairs for table userlabelprinter. Non special label branch only: special
        // label mode registers label printing templates through
        // registerLabelPrintingTemplateMapping but not this printer list.
        FieldMapping fieldMapping = new FieldMapping();
        // 用户ID
        fieldMapping.map("userId", "userId")
                // 标签打印uid
                .map("uid", "uid")
                // 标签打印名称
                .map("name", "name");

        Mapping mapping = Mapping.create(SyncUserLabelPrinter.class)
                .setTableName("userlabelprinter")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 条码数据格式化信息
     */
    private void registerBarcodeDataFormat() {
        // Maps format rules to table barcodedataformat. The record has no uid, so userId and
        // codeType are the only id-like fields in the pairs. Non special label branch only,
        // registered after the super rule mappings.
        FieldMapping fieldMapping = new FieldMapping();
        // 用户ID
        fieldMapping.map("userId", "userId")
                // 条码类型
                .map("codeType", "codeType")
                 // 重量精度
                .map("weightAccuracy", "weightAccuracy")
                 // 金额精度
                .map("amountAccuracy", "amountAccuracy")
                 // 价格类型
                .map("priceType", "priceType")
                 // 格式代码
                .map("codeFormat", "codeFormat")
                 // 是否可用
                .map("enable", "enable")
                 // 创建时间
                .map("createdDatetime", "createdDatetime")
                 // 更新时间
                .map("updateDateTime", "updateDateTime");

        Mapping mapping = Mapping.create(SyncBarcodeDataFormat.class)
                .setTableName("barcodedataformat")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 实体属性代码表信息
     */
    private void registerEntityPropertyCode() {
        // Maps table entityPropertyCode. Rows have no userId, only code, entityName and
        // propertyName with two time fields. The localization mapping below carries an
        // entityPropertyCode field. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("code", "code")
                .map("entityName", "entityName")
                .map("propertyName", "propertyName")
                .map("dateTime", "dateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncEntityPropertyCode.class)
                .setTableName("entityPropertyCode")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 商品未来价格计划明细信息
     */
    private void registerProductPriceScheduleDetail() {
        // Builds the detail pairs for table productpricescheduledetail. Each row holds one
        // productUid with its price fields under ruleUid and ruleUserId, and has no uid of its
        // own. It is registered right after the schedule header.
        FieldMapping fieldMapping = new FieldMapping();
        // 价格规则uid
        fieldMapping.map("ruleUid", "ruleUid")
                // 价格规则用户ID
                .map("ruleUserId", "ruleUserId")
                 // 商品uid
                .map("productUid", "productUid")
                 // 修改前的商品零售价
                .map("oldSellPrice", "oldSellPrice")
                 // 修改后的商品零售价
                .map("presetPrice", "presetPrice")
                 // 批发价
                .map("sellPrice2", "sellPrice2")
                 // 会员价
                .map("customerPrice", "customerPrice");

        Mapping mapping = Mapping.create(SyncProductPriceScheduleDetail.class)
                .setTableName("productpricescheduledetail")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 促销超级规则子信息
     */
    private void registerPromotionSuperRuleItem() {
        // Maps super rule items to table promotionsuperruleitem. Each row carries superRuleUid, a
        // promotion rule pair, levelType, superType and includeType, besides userId and uid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("superRuleUid", "superRuleUid")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("levelType", "levelType")
                .map("superType", "superType")
                .map("includeType", "includeType");

        Mapping mapping = Mapping.create(SyncPromotionSuperRuleItem.class)
                .setTableName("promotionsuperruleitem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户本地化
     */
    private void registerUserLocalization() {
        // Maps texts to table userLocalization. For an entityUid and entityPropertyCode, each row
        // holds a localizationCode and a localizationText, with dateTime and sysUpdateTime. Non
        // special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("entityUid", "entityUid")
                .map("entityPropertyCode", "entityPropertyCode")
                .map("localizationCode", "localizationCode")
                .map("localizationText", "localizationText")
                .map("dateTime", "dateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncUserLocalization.class)
                .setTableName("userLocalization")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 组合商品子项扩展
     */
    private void registerCaseProductItemExt() {
        // Registered only in the non special label branch, while registerCaseProductItem runs in
        // both branches, so special label mode maps case product items without this extension
        // table caseproductitemext.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                 // 子项Uid
                .map("caseProductItemUid", "caseProductItemUid")
                 // 可换品Uid
                .map("substituteProductUid", "substituteProductUid")
                 // 可换品单位Uid
                .map("substituteProductUnitUid", "substituteProductUnitUid")
                 // 可换品数量
                .map("substituteProductQuantity", "substituteProductQuantity")
                 // 排序值
                .map("sortValue", "sortValue");

        Mapping mapping = Mapping.create(SyncCaseProductItemExt.class)
                .setTableName("caseproductitemext")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 商城工作时间提醒
     */
    private void registerEshopRemind() {
        // Maps the reminder window to table eshopRemind: beginTime, endTime, enable, a message and
        // the forEshop and forRshop flags, with no uid. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("beginTime", "beginTime")
                .map("endTime", "endTime")
                .map("enable", "enable")
                .map("message", "message")
                .map("forEshop", "forEshop")
                .map("forRshop", "forRshop");

        Mapping mapping = Mapping.create(SyncEshopRemind.class)
                .setTableName("eshopRemind")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 ProductProduceCipher信息
     */
    private void registerProductProduceCipher() {
        // Maps rows to table productProduceCipher. Each row holds a productUid, a
        // productAttributeUid, a type and a cipherGroupUid. In configure the cipher group mapping
        // is registered just before this one, and the limit rule right after it.
        FieldMapping fieldMapping = new FieldMapping();
        // 用户ID
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                 // 商品uid
                .map("productUid", "productUid")
                 // 属性uid
                .map("productAttributeUid", "productAttributeUid")
                 // 类型
                .map("type", "type")
                 // 分组编码
                .map("cipherGroupUid", "cipherGroupUid");

        Mapping mapping = Mapping.create(SyncProductProduceCipher.class)
                .setTableName("productProduceCipher")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 排队号码记录
     */
    private void registerQueueNumberRecord() {
        // Builds the pairs for table queuenumberrecord. It is the first of the queue calls in
        // configure and is added only when AppSettings.enableMenuGrid is true, whichever label
        // mode follows.
        FieldMapping fieldMapping = new FieldMapping();
        // 用户ID
        fieldMapping.map("userId", "userId")
                // UID
                .map("uid", "uid")
                 // 排队号码
                .map("queueNumber", "queueNumber")
                 // 排队号码前缀
                .map("queueNumberPrefix", "queueNumberPrefix")
                 // 时间
                .map("dateTime", "dateTime")
                 // 号码状态
                .map("numberStatus", "numberStatus")
                 // 当前人数
                .map("currentPeopleNumber", "currentPeopleNumber")
                 // 桌号
                .map("tableNumber", "tableNumber")
                 // 桌号前缀
                .map("tablePrefix", "tablePrefix")
                 // 桌号id
                .map("tableId", "tableId")
                 // 电话
                .map("tel", "tel")
                 // 当前等待号码数量
                .map("waitingCount", "waitingCount")
                 // 项目名称
                .map("projectName", "projectName")
                 // 类型
                .map("type", "type");

        Mapping mapping = Mapping.create(SyncQueueNumberRecord.class)
                .setTableName("queuenumberrecord")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户位置
     */
    private void registerUserLocation() {
        // Maps the location record to table userLocation: latitude, longitude, precise and
        // confidence per userId, with sysUpdateTime and no uid. Non special label branch only,
        // registered just before the handheld device limit mapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("latitude", "latitude")
                .map("longitude", "longitude")
                .map("precise", "precise")
                .map("confidence", "confidence")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncUserlocation.class)
                .setTableName("userLocation")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 零售组合商品子项
     */
    private void registerCaseProductItemForRetail() {
        // Builds the pairs for table caseProductItemForRetail. Compared with
        // registerCaseProductItem it adds userId and leaves out diningMode and ingredientType. Non
        // special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                // UID
                .map("uid", "uid")
                 // 组合商品ID
                .map("caseProductUid", "caseProductUid")
                 // 组合商品内部单位ID
                .map("caseProductUnitUid", "caseProductUnitUid")
                 // 组合逻辑中单品商品ID
                .map("caseItemProductUid", "caseItemProductUid")
                 // 组合逻辑中单品商品内部单位ID
                .map("caseItemProductUnitUid", "caseItemProductUnitUid")
                 // 组合逻辑中单品商品数量
                .map("caseItemProductQuantity", "caseItemProductQuantity");

        Mapping mapping = Mapping.create(SyncCaseProductItemForRetail.class)
                .setTableName("caseProductItemForRetail")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     *  注册同步映射关系 风味商品
     */
    private void registerFlavorProduct() {
        // Builds the pairs for table flavorproduct. Keep the first pair exactly as written, with a
        // lower case a in productattributeUid, because both sides use that spelling and the names
        // must match character for character. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                // 属性ID
                .map("productattributeUid", "productattributeUid")
                 // 原料商品ID
                .map("productUid", "productUid")
                 // 原料商品内部单位ID
                .map("productUnitUid", "productUnitUid")
                 // 原料商品数量
                .map("productQuantity", "productQuantity");

        Mapping mapping = Mapping.create(SyncFlavorProduct.class)
                .setTableName("flavorproduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     *  注册同步映射关系 ProductProduceCipher限制规则
     */
    private void registerProductProduceCipherLimitRule() {
        // Builds the pairs for table productProduceCipherLimitRule. Each row ties a cipherType to
        // a productAttributePackageUid under userId and uid. It is registered right after the
        // cipher mapping in the non special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        // 用户ID
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                 // 类型
                .map("cipherType", "cipherType")
                 // 属性组合
                .map("productAttributePackageUid", "productAttributePackageUid");

        Mapping mapping = Mapping.create(SyncProductProduceCipherLimitRule.class)
                .setTableName("productProduceCipherLimitRule")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 排队取号设置
     */
    private void registerQueueNumberSetting() {
        // Maps table queuenumbersetting with multipleClient, repeatable, repeatTimes and
        // onLineGetNumberNeedPaid, one record per userId with no uid. Registered only when
        // AppSettings.enableMenuGrid is true.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("multipleClient", "multipleClient")
                .map("repeatable", "repeatable")
                .map("repeatTimes", "repeatTimes")
                .map("onLineGetNumberNeedPaid", "onLineGetNumberNeedPaid");

        Mapping mapping = Mapping.create(SyncQueueNumberSetting.class)
                .setTableName("queuenumbersetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户操作原因 UserOperationReason
     */
    private void registerUserOperationReason() {
        // Maps reasons to table userOperationReason. Compared with the discard reason mapping it
        // adds type and updateDatetime. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("userId", "userId")
                .map("detail", "detail")
                .map("enable", "enable")
                .map("type", "type")
                .map("updateDatetime", "updateDatetime");

        Mapping mapping = Mapping.create(SyncUserOperationReason.class)
                .setTableName("userOperationReason")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 组合商品子项
     */
    private void registerCaseProductItem() {
        // Builds the pairs for table caseproductitem. Both configure branches register it; in the
        // special label branch it is the first mapping added.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
               // 组合商品ID
                .map("caseProductUid", "caseProductUid")
                // 组合逻辑中单品商品ID
                .map("caseItemProductUid", "caseItemProductUid")
                // 组合逻辑中单品商品数量
                .map("caseItemProductQuantity", "caseItemProductQuantity")
                 // 组合逻辑中单品商品内部单位ID
                .map("caseItemProductUnitUid", "caseItemProductUnitUid")
                 // 组合商品内部单位ID
                .map("caseProductUnitUid", "caseProductUnitUid")
                 // 就餐方式
                .map("diningMode", "diningMode")
                 // 成分类型
                .map("ingredientType", "ingredientType");

        Mapping mapping = Mapping.create(SyncCaseProductItem.class)
                .setTableName("caseproductitem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 礼包
     */
    private void registerGiftPackage() {
        // Builds the pairs for table giftPackage. It is registered right before
        // registerGiftPackageItem in the non special label branch, and those items carry
        // giftPackageUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                 // 用户ID
                .map("userId", "userId")
                 // 名称
                .map("name", "name")
                 // 零售价
                .map("sellPrice", "sellPrice")
                 // 会员端展示
                .map("showInEshop", "showInEshop")
                 // 员工端展示
                .map("showInRShop", "showInRShop")
                 // 活动开始时间
                .map("startDatetime", "startDatetime")
                 // 活动结束时间
                .map("endDatetime", "endDatetime");

        Mapping mapping = Mapping.create(SyncGiftPackage.class)
                .setTableName("giftPackage")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 商品周期提醒
     */
    private void registerProductReminder() {
        // Maps reminder rules to table productreminder. Each rule holds cycleDays, smsNotice with
        // smsContent, wxNotice with wxContent, enable and doubleCycleWithQuantity per productUid.
        // The cycle mapping below repeats the notice fields for each cycleNo. Non special label
        // branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("userId", "userId")
                .map("uid", "uid")
                .map("productUid", "productUid")
                .map("cycleDays", "cycleDays")
                .map("smsNotice", "smsNotice")
                .map("smsContent", "smsContent")
                .map("wxNotice", "wxNotice")
                .map("wxContent", "wxContent")
                .map("datetime", "datetime")
                .map("enable", "enable")
                .map("doubleCycleWithQuantity", "doubleCycleWithQuantity");

        Mapping mapping = Mapping.create(SyncProductReminder.class)
                .setTableName("productreminder")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 排队取号类型设置
     */
    private void registerQueueNumberTypeSetting() {
        // Maps table queuenumbertypesetting with minPeopleNumber and maxPeopleNumber,
        // maxTableCount, tablePrefix, projectName, projectTime and type. Registered only when
        // AppSettings.enableMenuGrid is true.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("uid", "uid")
                .map("minPeopleNumber", "minPeopleNumber")
                .map("maxPeopleNumber", "maxPeopleNumber")
                .map("maxTableCount", "maxTableCount")
                .map("tablePrefix", "tablePrefix")
                .map("projectName", "projectName")
                .map("projectTime", "projectTime")
                .map("type", "type");

        // The fields are listed without a uid-first order.
        Mapping mapping = Mapping.create(SyncQueueNumberTypeSetting.class)
                .setTableName("queuenumbertypesetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户选项扩展
     */
    private void registerUserOptionExt() {
        // Maps extended options to table UserOptionExt. The template fields come in plain, 80 and
        // 110 variants and are paired under identical names, next to manualBalanceWipeMode and
        // balanceWipeHalveMode. Both branches of configure register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("selectedPreTicketPrinterTemplate", "selectedPreTicketPrinterTemplate")
                .map("preTicketPrinterTemplate", "preTicketPrinterTemplate")
                .map("preTicketPrinterTemplate80", "preTicketPrinterTemplate80")
                .map("selectedDeliveryPrinterTemplate", "selectedDeliveryPrinterTemplate")
                .map("deliveryPrinterTemplate", "deliveryPrinterTemplate")
                .map("deliveryPrinterTemplate80", "deliveryPrinterTemplate80")
                .map("deliveryPrinterTemplate110", "deliveryPrinterTemplate110")
                .map("reservePrinterTemplate", "reservePrinterTemplate")
                .map("reservePrinterTemplate80", "reservePrinterTemplate80")
                .map("reservePrinterTemplate110", "reservePrinterTemplate110")
                .map("allocationPrinterTemplate", "allocationPrinterTemplate")
                .map("allocationPrinterTemplate80", "allocationPrinterTemplate80")
                .map("allocationPrinterTemplate110", "allocationPrinterTemplate110")
                .map("manualBalanceWipeMode", "manualBalanceWipeMode")
                .map("balanceWipeHalveMode", "balanceWipeHalveMode");

        Mapping mapping = Mapping.create(SyncUserOptionExt.class)
                .setTableName("UserOptionExt")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 收银员区域对应表
     */
    private void registerCashierAreaMapping() {
        // Maps rows to table cashierAreaMapping. Each row is userId, cashierUid and areaUid, with
        // no uid. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("cashierUid", "cashierUid")
                .map("areaUid", "areaUid");

        Mapping mapping = Mapping.create(SyncCashierAreaMapping.class)
                .setTableName("cashierAreaMapping")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 礼包子项
     */
    private void registerGiftPackageItem() {
        // Maps package contents to table giftPackageItem. Each row names a gift by giftType,
        // giftUserId and giftUid with a quantity, under a giftPackageUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("giftPackageUid", "giftPackageUid")
                .map("giftType", "giftType")
                .map("giftUserId", "giftUserId")
                .map("giftUid", "giftUid")
                .map("quantity", "quantity");

        Mapping mapping = Mapping.create(SyncGiftPackageItem.class)
                .setTableName("giftPackageItem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 商品周期提醒规则
     */
    private void registerProductReminderCycle() {
        // Maps cycles to table productremindercycle. Each row holds productReminderUserId and
        // productReminderUid with a cycleNo and its own cycleDays and notice fields. It is
        // registered after the reminder header and before the reminder product links.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id", "id")
                .map("productReminderUserId", "productReminderUserId")
                .map("productReminderUid", "productReminderUid")
                .map("cycleNo", "cycleNo")
                .map("cycleDays", "cycleDays")
                .map("smsNotice", "smsNotice")
                .map("smsContent", "smsContent")
                .map("wxNotice", "wxNotice")
                .map("wxContent", "wxContent")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncProductReminderCycle.class)
                .setTableName("productremindercycle")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 排队号码类型设置关联商品
     */
    private void registerQueueNumberTypeSettingRelateProduct() {
        // Builds the pairs for table queuenumbertypesettingrelateproduct, including a projectTime
        // per product. It is the last queue call in configure and is added only when
        // AppSettings.enableMenuGrid is true.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("queueNumberTypeSettingUid", "queueNumberTypeSettingUid")
                .map("productUid", "productUid")
                .map("projectTime", "projectTime");

        // This entity links a queue type setting to a product by the two uid fields.
        Mapping mapping = Mapping.create(SyncQueueNumberTypeSettingRelateProduct.class)
                .setTableName("queuenumbertypesettingrelateproduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户选项
     */
    private void registerUserOption() {
        // Maps the main user options to table UserOption: point conversion fields, ticket and
        // printer templates, stock and rounding switches, receipt and label messages, and tax and
        // service fee rates. Both branches of configure register it.
        FieldMapping fieldMapping = new FieldMapping();
        // Two pairs differ between their names: kitchenPrinterTemplate pairs with
        // kitchenPrinterTemplate58, and chitPrinterTemplate pairs with chitPrinterTemplate58,
        // while their 80 variants pair identical names. A rename must change the matching argument
        // of that pair.
        fieldMapping
                .map("userId", "userId")
                .map("amountExchangePoint", "amountExchangePoint")
                .map("pointExchangeAmount", "pointExchangeAmount")
                .map("populateFromStore", "populateFromStore")
                .map("weeklySalesTarget", "weeklySalesTarget")
                .map("ticketPrinterTemplate", "ticketPrinterTemplate")
                .map("ticketPrinterTemplate80", "ticketPrinterTemplate80")
                .map("selectedTicketPrinterTemplate", "selectedTicketPrinterTemplate")
                .map("barcodeProductPoint", "barcodeProductPoint")
                .map("stockBelowZero", "stockBelowZero")
                .map("balanceKeepWindow", "balanceKeepWindow")
                .map("balanceWipeZeroJiao", "balanceWipeZeroJiao")
                .map("balanceWipeZeroFen", "balanceWipeZeroFen")
                .map("balanceRoundingYuan", "balanceRoundingYuan")
                .map("balanceRoundingJiao", "balanceRoundingJiao")
                .map("balanceRoundingFen", "balanceRoundingFen")
                .map("ticketReceiptMessage", "ticketReceiptMessage")
                .map("webOrderRewarning", "webOrderRewarning")
                .map("customerPayAuth", "customerPayAuth")
                .map("customerPaidSendSms", "customerPaidSendSms")
                .map("labelMessage", "labelMessage")
                .map("shareCustomer", "shareCustomer")
                .map("customerRechargeToHeadquarter", "customerRechargeToHeadquarter")
                .map("taxFeeRate", "taxFeeRate")
                .map("serviceFeeRate", "serviceFeeRate")
                .map("kitchenPrinterTemplate", "kitchenPrinterTemplate58")
                .map("kitchenPrinterTemplate80", "kitchenPrinterTemplate80")
                .map("chitPrinterTemplate", "chitPrinterTemplate58")
                .map("chitPrinterTemplate80", "chitPrinterTemplate80")
                .map("ticketPrinterTemplate110", "ticketPrinterTemplate110")
                .map("balanceWipeLimitPayMethods", "balanceWipeLimitPayMethods")
                .map("balanceWipeMode", "balanceWipeMode");

        Mapping mapping = Mapping.create(SyncUserOption.class)
                .setTableName("UserOption")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 收银员权限
     */
    private void registerCashierAuth() {
        FieldMapping fieldMapping = new FieldMapping();
        // Maps permissions to table cashierauth. Each row enables one authUid for one cashierUid
        // and has no userId. Non special label branch only, near its start, right after
        // registerCustomer.
        fieldMapping.map("uid", "uid")
                // 收银员UID
                .map("cashierUid", "cashierUid")
                // 权限UID
                .map("authUid", "authUid")
                // 是否有权限
                .map("enable", "enable")
                // 权限授权时间
                .map("createdDatetime", "createdDatetime")
                // 权限修改时间
                .map("updatedDatetime", "updatedDatetime");

        Mapping mapping = Mapping.create(SyncCashierAuth.class)
                .setTableName("cashierauth")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册SyncGuider实体映射
     */
    private void registerGuiderMapping() {
        // Maps rows to table guider with jobNumber, name, tel, enable and uid, and no userId pair.
        // Both branches register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("jobNumber", "jobNumber")
                .map("name", "name")
                .map("tel", "tel")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("enable", "enable")
                .map("uid", "uid");

        Mapping mapping = Mapping.create(SyncGuider.class)
                .setTableName("guider")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductReminderProduct实体映射
     */
    private void registerProductReminderProductMapping() {
        // Maps links to table productreminderproduct using productReminderUserId,
        // productReminderUid and productUid only. It is the third reminder-related call in the non
        // special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("productReminderUserId", "productReminderUserId")
                .map("productReminderUid", "productReminderUid")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncProductReminderProduct.class)
                .setTableName("productreminderproduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRecommenDationCriteria实体映射
     */
    private void registerRecommendationCriteriaMapping() {
        // Maps criteria to table recommendationcriteria. Each row has entityType, entityKey and
        // includeType under a ruleUid. It is registered after the rule and product mappings in the
        // non special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("ruleUid", "ruleUid")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("includeType", "includeType");

        Mapping mapping = Mapping.create(SyncRecommenDationCriteria.class)
                .setTableName("recommendationcriteria")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserPrinter实体映射
     */
    private void registerUserPrinterMapping() {
        // Maps printers to table userprinter with printType, restaurantArea, orderPrintTypeRule,
        // printSize, printSort and portTypeRule. registerClientPrinterMapping maps a similar set
        // to clientPrinter. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("printType", "printType")
                .map("restaurantArea", "restaurantArea")
                .map("orderPrintTypeRule", "orderPrintTypeRule")
                .map("printSize", "printSize")
                .map("printSort", "printSort")
                .map("portTypeRule", "portTypeRule");

        Mapping mapping = Mapping.create(SyncUserPrinter.class)
                .setTableName("userprinter")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCashierExt实体映射
     */
    private void registerCashierExtMapping() {
        // Maps rows to table cashierExt: lowestDiscount, lowestDiscountPrice and an
        // employeeRoleUid per cashierUid, with no uid. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("cashierUid", "cashierUid")
                .map("lowestDiscount", "lowestDiscount")
                .map("employeeRoleUid", "employeeRoleUid")
                .map("lowestDiscountPrice", "lowestDiscountPrice");

        Mapping mapping = Mapping.create(SyncCashierExt.class)
                .setTableName("cashierExt")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncGuiderTag实体映射
     */
    private void registerGuiderTagMapping() {
        // Maps tags to table guidertag with groupUid and orderIndex. The guider to tag links are
        // registered right after it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("orderIndex", "orderIndex")
                .map("groupUid", "groupUid");

        Mapping mapping = Mapping.create(SyncGuiderTag.class)
                .setTableName("guidertag")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductRequest实体映射
     */
    private void registerProductRequestMapping() {
        // Binds SyncProductRequest to table flow_request, whose name does not follow the entity
        // name. The remaining pairs carry uid, remarks, userId and the specified delivery and
        // arrival times. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        // The first pair maps id to productRequestId, and createdDatetime is paired with datetime.
        // The item mapping pairs productRequestId with requestUid, so renaming either
        // productRequestId must be done on both mappings together.
        fieldMapping.map("id", "productRequestId")
                .map("uid", "uid")
                .map("createdDatetime", "datetime")
                .map("remarks", "remarks")
                .map("userId", "userId")
                .map("specifiedDeliveryTime", "specifiedDeliveryTime")
                .map("specifiedArriveTime", "specifiedArriveTime");

        Mapping mapping = Mapping.create(SyncProductRequest.class)
                .setTableName("flow_request")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRecommenDationProduct实体映射
     */
    private void registerRecommendationProductMapping() {
        // Maps rows to table recommendationproduct: one productUid per ruleUid, with uid and
        // userId.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("ruleUid", "ruleUid")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncRecommenDationProduct.class)
                .setTableName("recommendationproduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserProductAttributeConfig实体映射
     */
    private void registerUserProductAttributeConfigMapping() {
        // Maps SyncUserProductAttributeConfig to table userProductAttributeConfig. It carries a
        // qrCodeFormat with createDatetime and sysUpdateDatetime beside userId and uid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("qrCodeFormat", "qrCodeFormat")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");

        Mapping mapping = Mapping.create(SyncUserProductAttributeConfig.class)
                .setTableName("userProductAttributeConfig")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCashierHandheldDeviceLimit实体映射
     */
    private void registerCashierHandheldDeviceLimitMapping() {
        // Maps handheld login limits to table cashierHandheldDeviceLimit: limitLoginScope with
        // loginScopeRadii per cashierUid, and time fields. It is registered right after
        // registerUserLocation in the non special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("cashierUid", "cashierUid")
                .map("limitLoginScope", "limitLoginScope")
                .map("loginScopeRadii", "loginScopeRadii")
                .map("createDatetime", "createDatetime")
                .map("sysUpdatetime", "sysUpdatetime");

        Mapping mapping = Mapping.create(SyncCashierHandheldDeviceLimit.class)
                .setTableName("cashierHandheldDeviceLimit")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncGuiderTagMapping实体映射
     */
    private void registerGuiderTagLinkMapping() {
        // Maps SyncGuiderTagMapping link rows to table guidertagmapping: guiderUid, guiderTagUid
        // and createdDateTime per userId.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("guiderUid", "guiderUid")
                .map("guiderTagUid", "guiderTagUid")
                .map("createdDateTime", "createdDateTime");

        Mapping mapping = Mapping.create(SyncGuiderTagMapping.class)
                .setTableName("guidertagmapping")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductRequestItem实体映射
     */
    private void registerProductRequestItemMapping() {
        // Binds request lines to table flow_request_item. Apart from the first pair, each row
        // carries product, unit, quantity, unit price and supplier fields under identical names.
        // It is registered right after the request header.
        FieldMapping fieldMapping = new FieldMapping();
        // productRequestId pairs with requestUid, the only pair in this method whose two names
        // differ.
        fieldMapping.map("productRequestId", "requestUid")
                .map("userId", "userId")
                .map("productUid", "productUid")
                .map("quantity", "quantity")
                .map("supplierUid", "supplierUid")
                .map("productUnitUid", "productUnitUid")
                .map("productUnitPrice", "productUnitPrice");

        Mapping mapping = Mapping.create(SyncProductRequestItem.class)
                .setTableName("flow_request_item")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRecommenDationRule实体映射
     */
    private void registerRecommendationRuleMapping() {
        // Maps rules to table recommendationrule using only userId and uid. The product and
        // criteria mappings carry ruleUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid");

        Mapping mapping = Mapping.create(SyncRecommenDationRule.class)
                .setTableName("recommendationrule")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserServiceFeeConfig实体映射
     */
    private void registerUserServiceFeeConfigMapping() {
        // Maps fee settings to table userservicefeeconfig: feeType, feeValue, maxFeeValue,
        // freeCondition, name, a fee time type and value, effective weekdays and a begin and end
        // time, and status. registerUserServiceFeeForTableMapping holds configUserId and
        // configUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("feeType", "feeType")
                .map("feeValue", "feeValue")
                .map("maxFeeValue", "maxFeeValue")
                .map("freeCondition", "freeCondition")
                .map("name", "name")
                .map("feeTimeType", "feeTimeType")
                .map("feeTimeValue", "feeTimeValue")
                .map("effectiveWeekDays", "effectiveWeekDays")
                .map("effectiveBeginTime", "effectiveBeginTime")
                .map("effectiveEndTIme", "effectiveEndTIme")
                .map("status", "status");

        Mapping mapping = Mapping.create(SyncUserServiceFeeConfig.class)
                .setTableName("userservicefeeconfig")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCashier实体映射
     */
    private void registerCashierMapping() {
        // Maps rows to table cashier with jobNumber, password, the authFrontend and authBackend
        // flags, limitProductAuth and clientLoginType, without userId. Both branches register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("jobNumber", "jobNumber")
                .map("name", "name")
                .map("password", "password")
                .map("tel", "tel")
                .map("enable", "enable")
                .map("authFrontend", "authFrontend")
                .map("authBackend", "authBackend")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("uid", "uid")
                .map("limitProductAuth", "limitProductAuth")
                .map("clientLoginType", "clientLoginType");

        Mapping mapping = Mapping.create(SyncCashier.class)
                .setTableName("cashier")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncIncomeExpensesType实体映射
     */
    private void registerIncomeExpensesTypeMapping() {
        // Binds SyncIncomeExpensesType to table cashIncomeExpenseStyle, whose name does not follow
        // the entity. Rows hold content with enable and datetime. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("enable", "enable")
                .map("datetime", "datetime")
                .map("content", "content");

        Mapping mapping = Mapping.create(SyncIncomeExpensesType.class)
                .setTableName("cashIncomeExpenseStyle")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductRequestTemplate实体映射
     */
    private void registerProductRequestTemplateMapping() {
        // Maps templates to table productRequestTemplate with expectDeliveryDay, expectArriveDay,
        // referParameters, the remind cycle fields, targetUserId and orderLimit. Both branches
        // register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("expectDeliveryDay", "expectDeliveryDay")
                .map("expectArriveDay", "expectArriveDay")
                .map("referParameters", "referParameters")
                .map("remindCycleType", "remindCycleType")
                .map("remindCycleValue", "remindCycleValue")
                .map("remindTime", "remindTime")
                .map("enable", "enable")
                .map("targetUserId", "targetUserId")
                .map("orderLimit", "orderLimit")
                .map("createdDatetime", "createdDatetime")
                .map("updateDatetime", "updateDatetime");

        Mapping mapping = Mapping.create(SyncProductRequestTemplate.class)
                .setTableName("productRequestTemplate")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRestaurantArea实体映射
     */
    private void registerRestaurantAreaMapping() {
        // Maps areas to table restaurantArea with areaType, seatingFeeName, swapTableEnablePrinter
        // and sortNo. It is registered right before the restaurant table mapping in the non
        // special label branch.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("name", "name")
                .map("userId", "userId")
                .map("areaType", "areaType")
                .map("seatingFeeName", "seatingFeeName")
                .map("swapTableEnablePrinter", "swapTableEnablePrinter")
                .map("sortNo", "sortNo");

        Mapping mapping = Mapping.create(SyncRestaurantArea.class)
                .setTableName("restaurantArea")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserServiceFeeForTable实体映射
     */
    private void registerUserServiceFeeForTableMapping() {
        // Maps link rows to table userservicefeefortable as configUserId, configUid, tableUserId
        // and tableUid, with no uid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("configUserId", "configUserId")
                .map("configUid", "configUid")
                .map("tableUserId", "tableUserId")
                .map("tableUid", "tableUid");

        Mapping mapping = Mapping.create(SyncUserServiceFeeForTable.class)
                .setTableName("userservicefeefortable")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCashierProductAuth实体映射
     */
    private void registerCashierProductAuthMapping() {
        // Maps rows to table cashierproductauth, one categoryUid per cashierUid and userId. The
        // cashier's limitProductAuth flag is mapped separately in registerCashierMapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("cashierUid", "cashierUid")
                .map("categoryUid", "categoryUid");

        Mapping mapping = Mapping.create(SyncCashierProductAuth.class)
                .setTableName("cashierproductauth")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncInvoiceUserSetting实体映射
     */
    private void registerInvoiceUserSettingMapping() {
        // Maps invoice settings to table invoiceusersetting with invoiceEnable,
        // notAllowPaymethodCode, print types, the third order fields and the recharge invoice
        // setting. registerInvoiceUserSettingForInternationalMapping maps a separate record.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("invoiceEnable", "invoiceEnable")
                .map("notAllowPaymethodCode", "notAllowPaymethodCode")
                .map("placeOrderPrintType", "placeOrderPrintType")
                .map("thirdOrderInvoiceEnable", "thirdOrderInvoiceEnable")
                .map("thirdOrderInoviceAmount", "thirdOrderInoviceAmount")
                .map("clientCustomerRechargeInvoiceSetting", "clientCustomerRechargeInvoiceSetting")
                .map("rechargePrintType", "rechargePrintType");

        Mapping mapping = Mapping.create(SyncInvoiceUserSetting.class)
                .setTableName("invoiceusersetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductRestaurantTable实体映射
     */
    private void registerProductRestaurantTableMapping() {
        // Maps link rows to table productRestaurantTable: productUid and tableUid per userId, with
        // createDatetime and sysUpdateDatetime.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("tableUid", "tableUid")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");

        Mapping mapping = Mapping.create(SyncProductRestaurantTable.class)
                .setTableName("productRestaurantTable")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRestauranMap实体映射
     */
    private void registerRestaurantMapMapping() {
        // Maps rows to table restaurantMap. mapJson and mapThumbnail are each carried as one field
        // next to mapName and areaType.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("mapName", "mapName")
                .map("areaType", "areaType")
                .map("mapJson", "mapJson")
                .map("mapThumbnail", "mapThumbnail")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncRestauranMap.class)
                .setTableName("restaurantMap")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserTicketTag实体映射
     */
    private void registerUserTicketTagMapping() {
        // Maps tags to table userTicketTag with enable, datetime and groupUid. configure registers
        // the tag group mapping immediately before it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("enable", "enable")
                .map("datetime", "datetime")
                .map("groupUid", "groupUid");

        Mapping mapping = Mapping.create(SyncUserTicketTag.class)
                .setTableName("userTicketTag")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCate实体映射
     */
    private void registerCateMapping() {
        // Maps SyncCate to table cate. Each row holds, per productUid, the canSelfHelp,
        // isWeighing, isCounting and isAllowUpdateSaleQuantity flags, sellState, printer and label
        // printer uid lists, printerSetting and estimateStock. Both branches register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("canSelfHelp", "canSelfHelp")
                .map("printerUids", "printerUids")
                .map("productUid", "productUid")
                .map("isWeighing", "isWeighing")
                .map("sellState", "sellState")
                .map("labelPrinterUids", "labelPrinterUids")
                .map("isAllowUpdateSaleQuantity", "isAllowUpdateSaleQuantity")
                .map("isCounting", "isCounting")
                .map("printerSetting", "printerSetting")
                .map("estimateStock", "estimateStock");

        Mapping mapping = Mapping.create(SyncCate.class)
                .setTableName("cate")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncInvoiceUserSettingForInternational实体映射
     */
    private void registerInvoiceUserSettingForInternationalMapping() {
        // Maps the company registration record to table invoiceusersettingforinternational:
        // invoicePlatform, company name and registration and tax numbers, three address lines,
        // email, telephone, status and sys timestamps.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("invoicePlatform", "invoicePlatform")
                .map("companyName", "companyName")
                .map("businessRegistrationNumber", "businessRegistrationNumber")
                .map("taxIdentificationNumber", "taxIdentificationNumber")
                .map("msicCode", "msicCode")
                .map("businessActivityDescription", "businessActivityDescription")
                .map("sstRegistrationNo", "sstRegistrationNo")
                .map("tourismTaxRegistrationNumber", "tourismTaxRegistrationNumber")
                .map("email", "email")
                .map("addressLine1", "addressLine1")
                .map("addressLine2", "addressLine2")
                .map("addressLine3", "addressLine3")
                .map("telephoneNumber", "telephoneNumber")
                .map("status", "status")
                .map("sysCreateTime", "sysCreateTime")
                .map("sysUpdateTime", "sysUpdateTime");

        Mapping mapping = Mapping.create(SyncInvoiceUserSettingForInternational.class)
                .setTableName("invoiceusersettingforinternational")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductSelectionRule实体映射
     */
    private void registerProductSelectionRuleMapping() {
        // Maps rules to table productselectionrule with useType and isIncludeAll. Its items carry
        // productSelectionRuleUid, the same field name the promotion selection items use.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("useType", "useType")
                .map("isIncludeAll", "isIncludeAll");
        Mapping mapping = Mapping.create(SyncProductSelectionRule.class)
                .setTableName("productselectionrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRestaurantOpenTableArea实体映射
     */
    private void registerRestaurantOpenTableAreaMapping() {
        // Maps rows to table restaurantOpenTableArea as ruleUserId, ruleUid and tableUid, with no
        // uid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("tableUid", "tableUid");
        Mapping mapping = Mapping.create(SyncRestaurantOpenTableArea.class)
                .setTableName("restaurantOpenTableArea")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserTicketTagGroup实体映射
     */
    private void registerUserTicketTagGroupMapping() {
        // Maps groups to table userTicketTagGroup with groupType, isRequired and orderIndex, the
        // same field set as the customer tag group mapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("groupType", "groupType")
                .map("isRequired", "isRequired")
                .map("orderIndex", "orderIndex");
        Mapping mapping = Mapping.create(SyncUserTicketTagGroup.class)
                .setTableName("userTicketTagGroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCategory实体映射
     */
    private void registerCategoryMapping() {
        // Maps categories to table category with parentUid and categoryOrder and no userId. Both
        // branches register it, right before the category option mapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                .map("parentUid", "parentUid")
                .map("name", "name")
                .map("enable", "enable")
                .map("categoryOrder", "categoryOrder")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime");
        Mapping mapping = Mapping.create(SyncCategory.class)
                .setTableName("category")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncKdsProcessCustomCategory实体映射
     */
    private void registerKdsProcessCustomCategoryMapping() {
        // Maps custom categories to table kdsprocesscustomcategory with categoryName, processType,
        // orderIndex, enable and showProductColumns.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("categoryName", "categoryName")
                .map("processType", "processType")
                .map("orderIndex", "orderIndex")
                .map("enable", "enable")
                .map("showProductColumns", "showProductColumns");
        Mapping mapping = Mapping.create(SyncKdsProcessCustomCategory.class)
                .setTableName("kdsprocesscustomcategory")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductSelectionRuleItem实体映射
     */
    private void registerProductSelectionRuleItemMapping() {
        // Maps items to table productselectionruleitem. The field set matches the promotion
        // selection item mapping except that it has no group pair.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                .map("uid", "uid")
                .map("userId", "userId")
                .map("productSelectionRuleUid", "productSelectionRuleUid")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("includeType", "includeType");
        Mapping mapping = Mapping.create(SyncProductSelectionRuleItem.class)
                .setTableName("productselectionruleitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRestaurantOpenTableProduct实体映射
     */
    private void registerRestaurantOpenTableProductMapping() {
        // Maps rows to table restaurantOpenTableProduct. Each row has a productUid, dishType and a
        // promotion rule pair under ruleUserId and ruleUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("productUid", "productUid")
                .map("dishType", "dishType")
                .map("promotionRuleUserId", "promotionRuleUserId")
                .map("promotionRuleUid", "promotionRuleUid");
        Mapping mapping = Mapping.create(SyncRestaurantOpenTableProduct.class)
                .setTableName("restaurantOpenTableProduct")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }


    /**
     * 废单备注映射 (UserTicketRefundReversedReason)
     */
    private void registerUserTicketRefundReversedReasonMapping() {
        // Maps rows to table userticketrefundreversedreason with content and enable besides uid
        // and userId. Non special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("enable", "enable")
                    .map("content", "content");
        
        Mapping mapping = Mapping.create(SyncUserTicketRefundReversedReason.class)
                .setTableName("userticketrefundreversedreason")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 分类选项映射 (CategoryOption)
     */
    private void registerCategoryOptionMapping() {
        // Maps SyncCategoryOption to table categoryOption with discount, display name, hide flag
        // and categoryOrder. The record carries no uid or userId. Both branches register it.
        FieldMapping fieldMapping = new FieldMapping();
        // Two pairs differ: categoryUid pairs with sdkCategoryUid, and hidefromclient, all lower
        // case, pairs with hideFromClient; every other pair repeats its name.
        fieldMapping.map("discount", "discount")
                    .map("eShopDisplayName", "eShopDisplayName")
                    .map("hideFromEShop", "hideFromEShop")
                    .map("categoryOrder", "categoryOrder")
                    .map("categoryUid", "sdkCategoryUid")
                    .map("hidefromclient", "hideFromClient");
        
        Mapping mapping = Mapping.create(SyncCategoryOption.class)
                .setTableName("categoryOption")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * KDS 加工自定义商品映射 (KdsProcessCustomProduct)
     */
    private void registerKdsProcessCustomProductMapping() {
        // Maps rows to table kdsprocesscustomproduct: processType, categoryUid and productUid with
        // plateDishOverTime and cookDishOverTime.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("processType", "processType")
                    .map("categoryUid", "categoryUid")
                    .map("productUid", "productUid")
                    .map("plateDishOverTime", "plateDishOverTime")
                    .map("cookDishOverTime", "cookDishOverTime");
        
        Mapping mapping = Mapping.create(SyncKdsProcessCustomProduct.class)
                .setTableName("kdsprocesscustomproduct")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 商品序列号映射 (ProductSn)
     */
    private void registerProductSnMapping() {
        // Maps SyncProductSN to table productSn: one sn with a state per productUid and userId,
        // plus time fields. mapProductCommonAttribute carries an enableSN field for products.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("productUid", "productUid")
                    .map("sn", "sn")
                    .map("state", "state")
                    .map("createDateTime", "createDateTime")
                    .map("sysUpdateTime", "sysUpdateTime");
        
        Mapping mapping = Mapping.create(SyncProductSN.class)
                .setTableName("productSn")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 开台规则映射 (RestaurantOpenTableRule)
     */
    private void registerRestaurantOpenTableRuleMapping() {
        // Maps rule headers to table restaurantOpenTableRule with openTableType, ruleType and
        // enable. The area and product mappings registered just before it carry ruleUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("openTableType", "openTableType")
                    .map("ruleType", "ruleType")
                    .map("enable", "enable")
                    .map("createdDateTime", "createdDateTime")
                    .map("updatedDatetime", "updatedDatetime");
        
        Mapping mapping = Mapping.create(SyncRestaurantOpenTableRule.class)
                .setTableName("restaurantOpenTableRule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * VIP 用户信息映射 (VipUser)
     */
    private void registerVipUserMapping() {
        // Maps the record to table vipuser: a vipTypeNumber with a start and end datetime per
        // userId. Both branches register it.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("vipTypeNumber", "vipTypeNumber")
                    .map("startDatetime", "startDatetime")
                    .map("endDatetime", "endDatetime")
                    .map("sysUpdateTime", "sysUpdateTime");
        
        Mapping mapping = Mapping.create(SyncVipUser.class)
                .setTableName("vipuser")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 分类积分规则映射 (CategoryPointRule)
     */
    private void registerCategoryPointRuleMapping() {
        // Maps rules to table categorypointrule: ruleType, fixedPoint and sellPricePercent per
        // categoryUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("id", "id")
                    .map("userId", "userId")
                    .map("categoryUid", "categoryUid")
                    .map("ruleType", "ruleType")
                    .map("fixedPoint", "fixedPoint")
                    .map("sellPricePercent", "sellPricePercent");
        
        Mapping mapping = Mapping.create(SyncCategoryPointRule.class)
                .setTableName("categorypointrule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 物流订单配送信息映射 (LogisticsOrderDistributionInfo)
     */
    private void registerLogisticsOrderDistributionInfoMapping() {
        // Maps status records to table logisticsorderdistributioninfo. The entity class comes from
        // a vo package, like the refund request class. Rows hold logisticsOrderUid, deliverName,
        // deliverTel, currentStatus and content.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("logisticsOrderUid", "logisticsOrderUid")
                    .map("updateTime", "updateTime")
                    .map("deliverName", "deliverName")
                    .map("deliverTel", "deliverTel")
                    .map("currentStatus", "currentStatus")
                    .map("content", "content");
        
        Mapping mapping = Mapping.create(LogisticsOrderDistributionInfo.class)
                .setTableName("logisticsorderdistributioninfo")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 商品规格映射 (ProductSpecification)
     */
    private void registerProductSpecificationMapping() {
        // Maps specifications to table productSpecification (uid, userId, name, createdDateTime).
        // The attribute mapping, registered right after, carries specificationUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("name", "name")
                    .map("createdDateTime", "createdDateTime");
        
        Mapping mapping = Mapping.create(SyncProductSpecification.class)
                .setTableName("productSpecification")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 桌台信息映射 (RestaurantTable)
     */
    private void registerRestaurantTableMapping() {
        // Maps tables to table restaurantTable with number, restaurantAreaUid, tableOrder,
        // seatingFee, seatingQuantity, seatingMinFeeLimit and tableImage, without userId.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("number", "number")
                    .map("name", "name")
                    .map("enable", "enable")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime")
                    .map("uid", "uid")
                    .map("restaurantAreaUid", "restaurantAreaUid")
                    .map("tableOrder", "tableOrder")
                    .map("seatingFee", "seatingFee")
                    .map("seatingQuantity", "seatingQuantity")
                    .map("seatingMinFeeLimit", "seatingMinFeeLimit")
                    .map("tableImage", "tableImage");
        
        Mapping mapping = Mapping.create(SyncRestaurantTable.class)
                .setTableName("restaurantTable")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 商品生产暗码分组映射 (ProductProduceCipherGroup)
     */
    private void registerProductProduceCipherGroupMapping() {
        // Maps groups to table productProduceCipherGroup with cipher, sortNo and groupUid. The
        // cipher rows registered after it in configure carry cipherGroupUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("cipher", "cipher")
                    .map("sortNo", "sortNo")
                    .map("groupUid", "groupUid");
        
        Mapping mapping = Mapping.create(SyncProductProduceCipherGroup.class)
                .setTableName("productProduceCipherGroup")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 分类打印机关联配置 (CategoryPrinter)
     */
    private void registerCategoryPrinterMapping() {
        // Maps rows to table categoryPrinter: printerUids and printerSetting per categoryUid, the
        // same two printer fields the cate mapping carries per product.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("categoryUid", "categoryUid")
                    .map("printerUids", "printerUids")
                    .map("printerSetting", "printerSetting");
        
        Mapping mapping = Mapping.create(SyncCategoryPrinter.class)
                .setTableName("categoryPrinter")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 通知信息映射 (Notification)
     */
    private void registerNotificationMapping() {
        // Maps rows to table notification with title, message, endDatetime, createdDatetime and
        // clientPrintNotify. This is separate from the SyncSystemNotification consumer that
        // configure registers.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("title", "title")
                    .map("message", "message")
                    .map("endDatetime", "endDatetime")
                    .map("createdDatetime", "createdDatetime")
                    .map("clientPrintNotify", "clientPrintNotify");
        
        Mapping mapping = Mapping.create(SyncNotification.class)
                .setTableName("notification")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 商品规格属性映射 (ProductSpecificationAttribute)
     */
    private void registerProductSpecificationAttributeMapping() {
        // Maps attributes to table productSpecificationAttribute. Each row has specificationUid
        // and its own uid and name.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("specificationUid", "specificationUid")
                    .map("uid", "uid")
                    .map("name", "name")
                    .map("createdDateTime", "createdDateTime");
        
        Mapping mapping = Mapping.create(SyncProductSpecificationAttribute.class)
                .setTableName("productSpecificationAttribute")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 模板打印样式映射 (RetailTemplate)
     */
    private void registerRetailTemplateMapping() {
        // Binds SyncRetailTemplate to table wholesaleTemplate, a table string that does not follow
        // the entity name. Rows hold item, flag, attribute, width, tableType and templateType.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("item", "item")
                    .map("flag", "flag")
                    .map("attribute", "attribute")
                    .map("width", "width")
                    .map("tableType", "tableType")
                    .map("templateType", "templateType")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime");
        
        Mapping mapping = Mapping.create(SyncRetailTemplate.class)
                .setTableName("wholesaleTemplate")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 同步顾客分类映射 (CustomerCategory)
     * 实体类：SyncCustomercategory
     * 数据表：customercategory
     */
    private void registerCustomerCategoryMapping() {
        // Carries discount, isPoint, defaultImagePath, payUpgrade and purchaseAmount for each
        // category uid. Non special label branch only, followed by the category point rule and
        // customer management mappings.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("name", "name")
                    .map("discount", "discount")
                    .map("uid", "uid")
                    .map("enable", "enable")
                    .map("isPoint", "isPoint")
                    .map("defaultImagePath", "defaultImagePath")
                    .map("payUpgrade", "payUpgrade")
                    .map("purchaseAmount", "purchaseAmount");
        
        Mapping mapping = Mapping.create(SyncCustomercategory.class)
                .setTableName("customercategory")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 连锁门店领用单映射 (ChainStoreReceiveSheet)
     */
    private void registerChainStoreReceiveSheetMapping() {
        // Maps sheets to table chainstorereceivesheet. They hold supplier order, request and
        // melveRel references, supplierRemarks, the request split fields, receiveUserId, in and
        // out melveRel ids, status and confirm and create times.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("supplierUserId", "supplierUserId")
                    .map("orderNumber", "orderNumber")
                    .map("supplierProductOrderNO", "supplierProductOrderNO")
                    .map("supplierProductRequestId", "supplierProductRequestId")
                    .map("supplierMelveRelId", "supplierMelveRelId")
                    .map("supplierRemarks", "supplierRemarks")
                    .map("productRequestSplitUserId", "productRequestSplitUserId")
                    .map("productRequestSplitUid", "productRequestSplitUid")
                    .map("productRequestOrderNO", "productRequestOrderNO")
                    .map("receiveUserId", "receiveUserId")
                    .map("inMelveRelId", "inMelveRelId")
                    .map("outMelveRelId", "outMelveRelId")
                    .map("status", "status")
                    .map("confirmDatetime", "confirmDatetime")
                    .map("createDatetime", "createDatetime")
                    .map("sysUpdatedDatetime", "sysUpdatedDatetime");
        
        Mapping mapping = Mapping.create(SyncChainStoreReceiveSheet.class)
                .setTableName("chainstorereceivesheet")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 订单备注快捷短语映射 (OrderNoteQuickPhrases)
     */
    private void registerOrderNoteQuickPhrasesMapping() {
        // Maps phrases to table orderNoteQuickPhrases with content and contentType besides uid,
        // userId and createdDatetime.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("createdDatetime", "createdDatetime")
                    .map("content", "content")
                    .map("contentType", "contentType");
        
        Mapping mapping = Mapping.create(SyncOrderNoteQuickPhrases.class)
                .setTableName("orderNoteQuickPhrases")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 商品 SPU 图片映射 (ProductSpuImage)
     */
    private void registerProductSpuImageMapping() {
        // Maps images to table productspuimage. Compared with the product image mapping it holds
        // spu instead of productUid, and adds userId and orderIndex.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("spu", "spu")
                    .map("isCover", "isCover")
                    .map("path", "path")
                    .map("orderIndex", "orderIndex")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime");
        
        Mapping mapping = Mapping.create(SyncProductSpuImage.class)
                .setTableName("productspuimage")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 模板基本信息映射 (RetailTemplateInfo)
     */
    private void registerRetailTemplateInfoMapping() {
        // Binds SyncRetailTemplateInfo to table wholesaleTemplateInfo with name, paperStyle and
        // templateType. The item rows go to wholesaleTemplate through
        // registerRetailTemplateMapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("name", "name")
                    .map("paperStyle", "paperStyle")
                    .map("templateType", "templateType")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime");
        
        Mapping mapping = Mapping.create(SyncRetailTemplateInfo.class)
                .setTableName("wholesaleTemplateInfo")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 顾客分类节日积分倍数规则映射 (CustomerCategoryFestivalPointRule)
     */
    private void registerCustomerCategoryFestivalPointRuleMapping() {
        // Maps rules to table customercategoryfestivalpointrule: a multiple between beginDate and
        // endDate for a categoryUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("categoryUid", "categoryUid")
                    .map("multiple", "multiple")
                    .map("beginDate", "beginDate")
                    .map("endDate", "endDate");
        
        Mapping mapping = Mapping.create(SyncCustomerCategoryFestivalPointRule.class)
                .setTableName("customercategoryfestivalpointrule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 充值赠送规则映射 (ChargeRule)
     */
    private void registerChargeRuleMapping() {
        // Maps recharge rules to table chargerule: required amount and rate, gift amount, point,
        // coupon, shopping card and pass product fields, display flags, dates, paymethods, a
        // cronExpression and ruleType. registerChargeRuleGiftItemMapping carries chargeRuleUid and
        // a similar set of gift fields.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("customerCategoryUid", "customerCategoryUid")
                    .map("requireAmount", "requireAmount")
                    .map("chargeType", "chargeType")
                    .map("chargeShoppingCardRuleUid", "chargeShoppingCardRuleUid")
                    .map("giftAmount", "giftAmount")
                    .map("giftType", "giftType")
                    .map("giftShoppingCardRuleUid", "giftShoppingCardRuleUid")
                    .map("expiredDate", "expiredDate")
                    .map("enable", "enable")
                    .map("giftPoint", "giftPoint")
                    .map("giftCouponUid", "giftCouponUid")
                    .map("showInEshop", "showInEshop")
                    .map("showInRshop", "showInRshop")
                    .map("giftPassProductUid", "giftPassProductUid")
                    .map("rewardTimes", "rewardTimes")
                    .map("startDate", "startDate")
                    .map("ruleName", "ruleName")
                    .map("paymethods", "paymethods")
                    .map("cronExpression", "cronExpression")
                    .map("requireAmountRate", "requireAmountRate")
                    .map("ruleType", "ruleType")
                    .map("giftAmountRate", "giftAmountRate")
                    .map("giftPointRate", "giftPointRate");
        
        Mapping mapping = Mapping.create(SyncChargeRule.class)
                .setTableName("chargerule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 次卡包含商品映射 (PassProductItem)
     */
    private void registerPassProductItemMapping() {
        // Maps rows to table passProductItem: times for a productUid under passProductUid, with
        // time fields.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("times", "times")
                    .map("passProductUid", "passProductUid")
                    .map("productUid", "productUid")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime");
        
        Mapping mapping = Mapping.create(SyncPassProductItem.class)
                .setTableName("passProductItem")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 库位规则映射 (ProductStockPositionRule)
     */
    private void registerProductStockPositionRuleMapping() {
        // Maps rules to table productstockpositionrule. Each rule is only a parameterName with
        // timestamps; the value range mapping holds ruleUid and value.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("uid", "uid")
                    .map("parameterName", "parameterName")
                    .map("createDatetime", "createDatetime")
                    .map("sysUpdateDatetime", "sysUpdateDatetime");
        
        Mapping mapping = Mapping.create(SyncProductStockPositionRule.class)
                .setTableName("productstockpositionrule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * RFID 商品绑定映射 (SyncRfidProductBinding)
     */
    private void registerRfidProductBindingMapping() {
        // Maps SyncRfidProductBinding to table rfidproductbinding: an rfidCardId per productUid
        // with two time fields, and no status or weight, unlike the UHF binding mapping.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("productUid", "productUid")
                    .map("rfidCardId", "rfidCardId")
                    .map("createDatetime", "createDatetime")
                    .map("updateDatetime", "updateDatetime");
        
        Mapping mapping = Mapping.create(SyncRfidProductBinding.class)
                .setTableName("rfidproductbinding")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 顾客分类积分规则映射 (CustomerCategoryPointRule)
     */
    private void registerCustomerCategoryPointRuleMapping() {
        // Maps rules to table customercategorypointrule: nomalMultiple, birthdayMultiple and
        // dayRange for a categoryUid.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("categoryUid", "categoryUid")
                    .map("nomalMultiple", "nomalMultiple")
                    .map("birthdayMultiple", "birthdayMultiple")
                    .map("dayRange", "dayRange");
        
        Mapping mapping = Mapping.create(SyncCustomerCategoryPointRule.class)
                .setTableName("customercategorypointrule")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 充值赠送规则-顾客分类中间表 (ChargeRuleCustomerCategory)
     */
    private void registerChargeRuleCustomerCategoryMapping() {
        // Each row is ruleUserId, ruleUid and customerCategoryUid, with no uid of its own. Non
        // special label branch only.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("ruleUserId", "ruleUserId")
                    .map("ruleUid", "ruleUid")
                    .map("customerCategoryUid", "customerCategoryUid");
        
        Mapping mapping = Mapping.create(SyncChargeRuleCustomerCategory.class)
                .setTableName("chargerulecustomercategory")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 次卡信息映射 (PassProduct)
     */
    private void registerPassProductMapping() {
        // Maps pass products to table passproduct: times and price for a productUid, usage and
        // time limits, commission, display flags, timeLimitable and passProductType.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("description", "description")
                    .map("productUid", "productUid")
                    .map("times", "times")
                    .map("price", "price")
                    .map("enable", "enable")
                    .map("createUserId", "createUserId")
                    .map("promotionRuleUid", "promotionRuleUid")
                    .map("usageLimitType", "usageLimitType")
                    .map("usageLimitTimes", "usageLimitTimes")
                    .map("timeLimitType", "timeLimitType")
                    .map("limitBeginDateTime", "limitBeginDateTime")
                    .map("limitEndDateTime", "limitEndDateTime")
                    .map("durationInDays", "durationInDays")
                    .map("commissionType", "commissionType")
                    .map("commissionValue", "commissionValue")
                    .map("showInEshop", "showInEshop")
                    .map("showInRshop", "showInRshop")
                    .map("timeLimitable", "timeLimitable")
                    .map("passProductType", "passProductType");
        
        Mapping mapping = Mapping.create(SyncPassProduct.class)
                .setTableName("passproduct")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 库位规则值范围映射 (ProductStockPositionRuleValueRange)
     */
    private void registerProductStockPositionRuleValueRangeMapping() {
        // Maps ranges to table productstockpositionrulevaluerange. Each row is a value under
        // ruleUserId and ruleUid. In configure this is registered well before the rule mapping it
        // belongs with.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("ruleUserId", "ruleUserId")
                    .map("ruleUid", "ruleUid")
                    .map("value", "value");
        
        Mapping mapping = Mapping.create(SyncProductStockPositionRuleValueRange.class)
                .setTableName("productstockpositionrulevaluerange")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 自助点单支付信息映射 (SelfServiceOrderPayInfo)
     */
    private void registerSelfServiceOrderPayInfoMapping() {
        // Maps payment records to table selfServiceOrderPayInfo: productOrderId and orderNo with
        // payMethodCode, payMethodName, payAmount, extendOrderNo and state.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("productOrderId", "productOrderId")
                .map("orderNo", "orderNo")
                .map("datetime", "datetime")
                .map("payMethodCode", "payMethodCode")
                .map("payMethodName", "payMethodName")
                .map("payAmount", "payAmount")
                .map("extendOrderNo", "extendOrderNo")
                .map("state", "state");

        Mapping mapping = Mapping.create(SyncSelfServiceOrderPayInfo.class)
                .setTableName("selfServiceOrderPayInfo")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 顾客管理配置信息 (CustomerManagement)
     */
    private void registerCustomerManagementMapping() {
        // Maps the record to table customermanagement, one per userId with no uid. It holds a card
        // image path, new customer coupons, points and category, referrer rewards, and customer
        // day settings.
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                    .map("membershipCardImagePath", "membershipCardImagePath")
                    .map("promotionCouponUidForFresher", "promotionCouponUidForFresher")
                    .map("promotionCouponUidForTicketComment", "promotionCouponUidForTicketComment")
                    .map("rewardPointForFresher", "rewardPointForFresher")
                    .map("defaultCategoryUidForFresher", "defaultCategoryUidForFresher")
                    .map("rewardPointForReferrer", "rewardPointForReferrer")
                    .map("rewardCouponUidForReferrer", "rewardCouponUidForReferrer")
                    .map("customerDayType", "customerDayType")
                    .map("customerDay", "customerDay")
                    .map("customerDayPointMultiple", "customerDayPointMultiple")
                    .map("defaultCategoryUidForClient", "defaultCategoryUidForClient")
                    .map("customerDays", "customerDays");
        
        Mapping mapping = Mapping.create(SyncCustomerManagement.class)
                .setTableName("customermanagement")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }


    /**
     * Maps gift items to table chargeRuleGiftItem. Besides gift fields like those of the charge
     * rule, it adds rewardType and rewardCycle. From here the local is named fieldmapping in lower
     * case, which does not change behaviour.
     */
    private void registerChargeRuleGiftItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("chargeRuleUid", "chargeRuleUid")
                .map("giftAmount", "giftAmount")
                .map("giftPoint", "giftPoint")
                .map("giftCouponUid", "giftCouponUid")
                .map("giftType", "giftType")
                .map("rewardType", "rewardType")
                .map("rewardCycle", "rewardCycle")
                .map("rewardTimes", "rewardTimes")
                .map("giftShoppingCardRuleUid", "giftShoppingCardRuleUid")
                .map("giftPassProductUid", "giftPassProductUid")
                .map("giftAmountRate", "giftAmountRate")
                .map("giftPointRate", "giftPointRate");
        Mapping mapping = Mapping.create(SyncChargeRuleGiftItem.class)
                .setTableName("chargeRuleGiftItem")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps settings to table paymethodMergeSetting: three pay method code fields, a showName and
     * the merge flag.
     */
    private void registerPaymethodMergeSettingMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("wxpayMethodCode", "wxpayMethodCode")
                .map("alipayPayMethodCode", "alipayPayMethodCode")
                .map("unionpayMethodCode", "unionpayMethodCode")
                .map("showName", "showName")
                .map("merge", "merge");
        Mapping mapping = Mapping.create(SyncPaymethodMergeSetting.class)
                .setTableName("paymethodMergeSetting")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table productsupplierrange: sourceType, lastBuyPrice, buyPrice and isDefault
     * per productUid and supplierUid.
     */
    private void registerProductSupplierRangeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("supplierUid", "supplierUid")
                .map("sourceType", "sourceType")
                .map("lastBuyPrice", "lastBuyPrice")
                .map("buyPrice", "buyPrice")
                .map("isDefault", "isDefault")
                .map("dateTime", "dateTime")
                .map("sysUpdateTime", "sysUpdateTime");
        Mapping mapping = Mapping.create(SyncProductSupplierRange.class)
                .setTableName("productsupplierrange")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps the setting to table selfServiceSetting with service, order and pay modes, seatsPrice,
     * payMethodOptionJson, originOrderNumber and two auto switches. No userId is mapped.
     */
    private void registerSelfServiceSettingMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("serviceMode", "serviceMode")
                .map("orderMode", "orderMode")
                .map("payMode", "payMode")
                .map("seatsPrice", "seatsPrice")
                .map("payMethodOptionJson", "payMethodOptionJson")
                .map("originOrderNumber", "originOrderNumber")
                .map("autoClearAndCashier", "autoClearAndCashier")
                .map("autoCashierAndPrint", "autoCashierAndPrint");
        Mapping mapping = Mapping.create(SyncSelfServiceSetting.class)
                .setTableName("selfServiceSetting")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table CustomerPointExchangeAmount with name, pointExchangeAmount,
     * amountToExchange, amountExchangeMode and maxPercentage. These names also appear in the
     * customer point rule mapping.
     */
    private void registerCustomerPointExchangeAmountMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("pointExchangeAmount", "pointExchangeAmount")
                .map("amountToExchange", "amountToExchange")
                .map("amountExchangeMode", "amountExchangeMode")
                .map("maxPercentage", "maxPercentage");
        Mapping mapping = Mapping.create(SyncCustomerPointExchangeAmount.class)
                .setTableName("CustomerPointExchangeAmount")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps SyncClientPadOrdeRule to table clientPadOrderRule with orderType, templateId and
     * logPath. Its detail and item mappings carry ruleUserId and ruleUid.
     */
    private void registerClientPadOrderRuleMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("orderType", "orderType")
                .map("templateId", "templateId")
                .map("logPath", "logPath")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");
        Mapping mapping = Mapping.create(SyncClientPadOrdeRule.class)
                .setTableName("clientPadOrderRule")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Binds SyncPayMethodSwitch to table paymentswitch, whose name does not follow the entity.
     * Rows hold payMethod, payMethodCode, enable, showName and payChannel, and have no userId.
     */
    private void registerPayMethodSwitchMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("payMethod", "payMethod")
                .map("payMethodCode", "payMethodCode")
                .map("enable", "enable")
                .map("showName", "showName")
                .map("payChannel", "payChannel");
        Mapping mapping = Mapping.create(SyncPayMethodSwitch.class)
                .setTableName("paymentswitch")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table producttagext: a taxPercent per productTagUid and userId.
     */
    private void registerProductTagExtMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("productTagUid", "productTagUid")
                .map("taxPercent", "taxPercent");
        Mapping mapping = Mapping.create(SyncProductTagExt.class)
                .setTableName("producttagext")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps self take locations to table selftakelocation with name, tel, address, enable and
     * latitude and longitude.
     */
    private void registerSelfTakeLocationMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("locationName", "locationName")
                .map("locationTel", "locationTel")
                .map("locationAddress", "locationAddress")
                .map("enable", "enable")
                .map("createdDateTime", "createdDateTime")
                .map("locationLatitude", "locationLatitude")
                .map("locationLongitude", "locationLongitude");
        Mapping mapping = Mapping.create(SyncSelfTakeLocation.class)
                .setTableName("selftakelocation")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Binds SyncLabelPrintingTemplate to table labelPrintTemplate with labelType, specType,
     * specTypeValue, template, templateJson and isDefault. Both branches register it.
     */
    private void registerLabelPrintingTemplateMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("labelType", "labelType")
                .map("specType", "specType")
                .map("title", "title")
                .map("template", "template")
                .map("isDefault", "isDefault")
                .map("specTypeValue", "specTypeValue")
                .map("templateJson", "templateJson");
        Mapping mapping = Mapping.create(SyncLabelPrintingTemplate.class)
                .setTableName("labelPrintTemplate")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps detail rows to table clientpadorderuledetail: entityType, entityUserId and entityKey
     * with hideFromClientPad, under ruleUserId and ruleUid.
     */
    private void registerClientPadOrderRuleDetailMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("id", "id")
                .map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("entityType", "entityType")
                .map("entityUserId", "entityUserId")
                .map("entityKey", "entityKey")
                .map("hideFromClientPad", "hideFromClientPad");
        Mapping mapping = Mapping.create(SyncClientPadOrdeRuleDetail.class)
                .setTableName("clientpadorderuledetail")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps a tree to table petType using only id, parentId and typeName, with no userId or uid.
     */
    private void registerPetTypeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("id", "id")
                .map("parentId", "parentId")
                .map("typeName", "typeName");
        Mapping mapping = Mapping.create(SyncPetType.class)
                .setTableName("petType")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps groups to table producttaggroup with name, groupType and orderIndex. producttag rows
     * carry groupUid.
     */
    private void registerProductTagGroupMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("userId", "userId")
                .map("groupType", "groupType")
                .map("orderIndex", "orderIndex");
        Mapping mapping = Mapping.create(SyncProductTagGroup.class)
                .setTableName("producttaggroup")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps settings to table semifinishedproduct: the finished product, its unit and quantity,
     * minProduceQuantity, shelfLife and shelfLifeMinute, expiredRemindTime, and bakeHour and
     * bakeMinute.
     */
    private void registerSemiFinishedProductMapping() {
        // 1. 创建 FieldMapping，声明每个字段的映射关系
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("semiFinishedProductUid", "semiFinishedProductUid")
                .map("hasFinishedProduct", "hasFinishedProduct")
                .map("finishedProductUid", "finishedProductUid")
                .map("finishedProductUnitUid", "finishedProductUnitUid")
                .map("finishedProductQuantity", "finishedProductQuantity")
                .map("minProduceQuantity", "minProduceQuantity")
                .map("shelfLife", "shelfLife")
                .map("shelfLifeMinute", "shelfLifeMinute")
                .map("expiredRemindTime", "expiredRemindTime")
                .map("bakeHour", "bakeHour")
                .map("bakeMinute", "bakeMinute");

        // 2. 创建 Mapping，关联实体、表名和映射关系
        Mapping mapping = Mapping.create(SyncSemiFinishedProduct.class)
                .setTableName("semifinishedproduct")
                .setFieldMapping(fieldmapping);

        // 3. 注册到容器
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table nutrient with unitName and standardQuantity. productNutrient rows carry
     * nutrientUid.
     */
    private void registerNutrientMapping() {
        // 1. 创建 FieldMapping，声明每个字段的映射关系
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("userId", "userId")
                .map("name", "name")
                .map("unitName", "unitName")
                .map("standardQuantity", "standardQuantity");

        // 2. 创建 Mapping，关联实体、表名和映射关系
        Mapping mapping = Mapping.create(SyncNutrient.class)
                .setTableName("nutrient")
                .setFieldMapping(fieldmapping);

        // 3. 注册到容器
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps item rows to table clientPadOrderRuleItem: the same entity fields as the detail mapping
     * plus isCover, path and orderIndex, and no id.
     */
    private void registerClientPadOrderRuleItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("entityType", "entityType")
                .map("entityUserId", "entityUserId")
                .map("entityKey", "entityKey")
                .map("isCover", "isCover")
                .map("path", "path")
                .map("orderIndex", "orderIndex");

        Mapping mapping = Mapping.create(SyncClientPadOrdeRuleItem.class)
                .setTableName("clientPadOrderRuleItem")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps offers to table PointExchangeRule: a productUid with quantity, requirePoint,
     * requireMoney, quantity limits, remarks and a begin and end datetime, scoped by
     * customerUserId and customerCategoryUid.
     */
    private void registerPointExchangeRuleMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("productUid", "productUid")
                .map("customerUserId", "customerUserId")
                .map("customerCategoryUid", "customerCategoryUid")
                .map("quantity", "quantity")
                .map("maxExchangeQuantity", "maxExchangeQuantity")
                .map("exchangedQuantity", "exchangedQuantity")
                .map("exchangeQuantityForCustromer", "exchangeQuantityForCustromer")
                .map("requirePoint", "requirePoint")
                .map("requireMoney", "requireMoney")
                .map("remarks", "remarks")
                .map("beginDateTime", "beginDateTime")
                .map("endDateTime", "endDateTime");

        Mapping mapping = Mapping.create(SyncPointExchangeRule.class)
                .setTableName("PointExchangeRule")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps tags to table producttag with orderIndex and groupUid. The tag to product links go to
     * producttagmapping through registerProductTagMappingLinkMapping.
     */
    private void registerProductTagMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("userId", "userId")
                .map("name", "name")
                .map("orderIndex", "orderIndex")
                .map("groupUid", "groupUid");
        Mapping mapping = Mapping.create(SyncProductTag.class)
                .setTableName("producttag")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps headers to table separableproduct with productUid, productUnitUid, creator fields and
     * the sepaProductRateStart and sepaProductRateEnd range. Only the non special label branch
     * registers this header, while the item mapping runs in both branches.
     */
    private void registerSeparableProductMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("productUid", "productUid")
                .map("productUnitUid", "productUnitUid")
                .map("createUserId", "createUserId")
                .map("createCashierUid", "createCashierUid")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime")
                .map("sepaProductRateStart", "sepaProductRateStart")
                .map("sepaProductRateEnd", "sepaProductRateEnd");
        Mapping mapping = Mapping.create(SyncSeparableProduct.class)
                .setTableName("separableproduct")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table passProductPromotion: a productUid, createUserId and enable flag under
     * passProductUid.
     */
    private void registerPassProductPromotionMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("userId", "userId")
                .map("passProductUid", "passProductUid")
                .map("createUserId", "createUserId")
                .map("productUid", "productUid")
                .map("enable", "enable");
        Mapping mapping = Mapping.create(SyncPassProductPromotion.class)
                .setTableName("passProductPromotion")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps templates to table clientPrintTemplate with templateType, templateSize, name, metaData,
     * jsonData, isSystemDefault, systemTemplateFlag, thumbnailUrl and enable.
     */
    private void registerClientPrintTemplateMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("userId", "userId")
                .map("templateType", "templateType")
                .map("templateSize", "templateSize")
                .map("name", "name")
                .map("metaData", "metaData")
                .map("jsonData", "jsonData")
                .map("isSystemDefault", "isSystemDefault")
                .map("systemTemplateFlag", "systemTemplateFlag")
                .map("thumbnailUrl", "thumbnailUrl")
                .map("enable", "enable")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");
        Mapping mapping = Mapping.create(SyncClientPrintTemplate.class)
                .setTableName("clientPrintTemplate")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps SyncPosShowCustomCodeRule to table posshowcustomcoderule: showCodeForPos, useType and
     * promotionCouponUserIdUids, carried as one field whose contents this mapping does not
     * interpret.
     */
    private void registerPosShowCustomCodeRuleMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("showCodeForPos", "showCodeForPos")
                .map("promotionCouponUserIdUids", "promotionCouponUserIdUids")
                .map("useType", "useType");
        Mapping mapping = Mapping.create(SyncPosShowCustomCodeRule.class)
                .setTableName("posshowcustomcoderule")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps SyncProductTagMapping link rows to table producttagmapping with createdDateTime. It is
     * registered right after the product tag mapping.
     */
    private void registerProductTagMappingLinkMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("productTagUid", "productTagUid")
                .map("createdDateTime", "createdDateTime");

        Mapping mapping = Mapping.create(SyncProductTagMapping.class)
                .setTableName("producttagmapping")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table separableproductitem: subProductUid and subProductUnitUid with calcCost
     * and creator fields, under separateUserId and separateUid. Both branches register it.
     */
    private void registerSeparableProductItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("separateUserId", "separateUserId")
                .map("productUid", "productUid")
                .map("subProductUid", "subProductUid")
                .map("subProductUnitUid", "subProductUnitUid")
                .map("calcCost", "calcCost")
                .map("createUserId", "createUserId")
                .map("createCashierUid", "createCashierUid")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime")
                .map("separateUid", "separateUid");

        Mapping mapping = Mapping.create(SyncSeparableProductItem.class)
                .setTableName("separableproductitem")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps values to table productColorSize with pinyin, orderNumber, type, groupUid and number,
     * and no userId or uid.
     */
    private void registerProductColorSizeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("name", "name")
                .map("pinyin", "pinyin")
                .map("orderNumber", "orderNumber")
                .map("type", "type")
                .map("groupUid", "groupUid")
                .map("number", "number");

        Mapping mapping = Mapping.create(SyncProductColorSize.class)
                .setTableName("productColorSize")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps printers to table clientPrinter with restaurantArea, clientPrintTypeRule and
     * portTypeRule, plus time fields.
     */
    private void registerClientPrinterMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("name", "name")
                .map("restaurantArea", "restaurantArea")
                .map("clientPrintTypeRule", "clientPrintTypeRule")
                .map("portTypeRule", "portTypeRule")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");
        Mapping mapping = Mapping.create(SyncClientPrinter.class)
                .setTableName("clientPrinter")
                .setFieldMapping(fieldmapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps items to table prepaidcardproductselectionruleitem: entityType, entityKey and
     * includeType under ruleUserId and ruleUid.
     */
    private void registerPrepaidCardProductSelectionRuleItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid", "uid")
                .map("ruleUserId", "ruleUserId")
                .map("ruleUid", "ruleUid")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("includeType", "includeType");
        Mapping mapping = Mapping.create(SyncPrepaidCardProductSelectionRuleItem.class)
                .setTableName("prepaidcardproductselectionruleitem")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps codes to table productTraceAbilityCode. The fields mirror the product sn mapping, with
     * code in place of sn.
     */
    private void registerProductTraceabilityCodeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("code", "code")
                .map("state", "state")
                .map("createDateTime", "createDateTime")
                .map("sysUpdateTime", "sysUpdateTime");
        Mapping mapping = Mapping.create(SyncProductTraceabilityCode.class)
                .setTableName("productTraceAbilityCode")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps types to table serviceProjectType with id, userId, uid, enable, typeName and a pair
     * named order. Writing the arguments without a space after the comma changes nothing.
     */
    private void registerServiceProjectTypeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("id","id")
                .map("userId","userId")
                .map("uid","uid")
                .map("enable","enable")
                .map("typeName","typeName")
                .map("order","order");
        Mapping mapping = Mapping.create(SyncServiceProjectType.class)
                .setTableName("serviceProjectType")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps base entries to table productColorSizeBase with id, userId, name, pinyin, type, number
     * and sortNo. productColorSize has groupUid and orderNumber instead.
     */
    private void registerProductColorSizeBaseMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("id","id")
                .map("userId","userId")
                .map("name","name")
                .map("pinyin","pinyin")
                .map("type","type")
                .map("number","number")
                .map("sortNo","sortNo");

        Mapping mapping = Mapping.create(SyncProductColorSizeBase.class)
                .setTableName("productColorSizeBase")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps plans to table clientsystemsettingplan with planName, settingTypeUid, enable and
     * createCashierUid. Plan items carry planUserId and planUid.
     */
    private void registerClientSystemSettingPlanMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("uid","uid")
                .map("userId","userId")
                .map("planName","planName")
                .map("settingTypeUid","settingTypeUid")
                .map("enable","enable")
                .map("createCashierUid","createCashierUid")
                .map("sysCreateTime","sysCreateTime")
                .map("sysUpdateTime","sysUpdateTime");
        Mapping mapping = Mapping.create(SyncClientSystemSettingPlan.class)
                .setTableName("clientsystemsettingplan")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }


    /**
     * Maps rules to table prepaidcardrule: cardAmount, depositAmount, sellPrice, a begin and end
     * datetime, enable and enjoyCustomerDiscount. From here the locals are named fm and m, with
     * the same behaviour.
     */
    private void registerPrepaidCardRuleMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("name", "name")
            .map("cardAmount", "cardAmount")
            .map("depositAmount", "depositAmount")
            .map("sellPrice", "sellPrice")
            .map("beginDateTime", "beginDateTime")
            .map("endDateTime", "endDateTime")
            .map("enable", "enable")
            .map("datetime", "datetime")
            .map("enjoyCustomerDiscount", "enjoyCustomerDiscount");
            
        Mapping m = Mapping.create(SyncPrepaidCardRule.class)
            .setTableName("prepaidcardrule")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps units to table productUnit (name, enable, orderIndex). Both branches register it, just
     * before the unit exchange mapping.
     */
    private void registerProductUnitMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("name", "name")
            .map("enable", "enable")
            .map("orderIndex", "orderIndex");
            
        Mapping m = Mapping.create(SyncProductUnit.class)
            .setTableName("productUnit")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rules to table settlementrule with discountName, discountType and forUserId, and no
     * userId pair.
     */
    private void registerSettlementRuleMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("discountName", "discountName")
            .map("discountType", "discountType")
            .map("forUserId", "forUserId");
            
        Mapping m = Mapping.create(SyncSettlementRule.class)
            .setTableName("settlementrule")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps groups to table productColorSizeGroup with type, groupName, pinyin and orderNumber.
     */
    private void registerProductColorSizeGroupMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("type", "type")
            .map("groupName", "groupName")
            .map("pinyin", "pinyin")
            .map("orderNumber", "orderNumber");
            
        Mapping m = Mapping.create(SyncProductColorSizeGroup.class)
            .setTableName("productColorSizeGroup")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps items to table clientsystemsettingplanitem: one optionValueJson per planUserId and
     * planUid, with sys timestamps.
     */
    private void registerClientSystemSettingPlanItemMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("planUserId", "planUserId")
            .map("planUid", "planUid")
            .map("optionValueJson", "optionValueJson")
            .map("sysCreateTime", "sysCreateTime")
            .map("sysUpdateTime", "sysUpdateTime");
            
        Mapping m = Mapping.create(SyncClientSystemSettingPlanItem.class)
            .setTableName("clientsystemsettingplanitem")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps images to table printerImage with imageName, imagePath and datetime. Both branches
     * register it.
     */
    private void registerPrinterImageMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("id", "id")
            .map("userId", "userId")
            .map("uid", "uid")
            .map("imageName", "imageName")
            .map("imagePath", "imagePath")
            .map("datetime", "datetime");
            
        Mapping m = Mapping.create(SyncPrinterImage.class)
            .setTableName("printerImage")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps conversions to table productUnitExchange: exchangeQuantity with isBase, isRequest,
     * isStockTaking and enable per productUid and productUnitUid. Both branches register it.
     */
    private void registerProductUnitExchangeMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("productUid", "productUid")
            .map("productUnitUid", "productUnitUid")
            .map("exchangeQuantity", "exchangeQuantity")
            .map("isBase", "isBase")
            .map("isRequest", "isRequest")
            .map("enable", "enable")
            .map("isStockTaking", "isStockTaking");
            
        Mapping m = Mapping.create(SyncProductUnitExchange.class)
            .setTableName("productUnitExchange")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps selections to table settlementruleselect: a priority, discount name and type, and a
     * promotion rule name and uid under settlementRuleUid.
     */
    private void registerSettlementRuleSelectMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("settlementRuleUid", "settlementRuleUid")
            .map("priority", "priority")
            .map("discountName", "discountName")
            .map("discountType", "discountType")
            .map("promotionRuleName", "promotionRuleName")
            .map("promotionRuleUid", "promotionRuleUid");
            
        Mapping m = Mapping.create(SyncSettlementRuleSelect.class)
            .setTableName("settlementruleselect")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps amounts to table productNutrient: a quantity of nutrientUid for a productUid.
     */
    private void registerProductNutrientMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("productUid", "productUid")
            .map("nutrientUid", "nutrientUid")
            .map("quantity", "quantity");
            
        Mapping m = Mapping.create(SyncProductNutrient.class)
            .setTableName("productNutrient")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps items to table combproductitem: combItemProductUid and combItemCostStock under
     * combProductUid.
     */
    private void registerCombProductItemMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("combProductUid", "combProductUid")
            .map("combItemProductUid", "combItemProductUid")
            .map("combItemCostStock", "combItemCostStock")
            .map("createdDatetime", "createdDatetime")
            .map("updatedDatetime", "updatedDatetime");
            
        Mapping m = Mapping.create(SyncCombProductItem.class)
            .setTableName("combproductitem")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps SyncProductAIQualityControl to table productAiQualityControl: needWeightMonitor with
     * weightMinValue and weightMaxValue per productUid.
     */
    private void registerProductAiQualityControlMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("productUid", "productUid")
            .map("needWeightMonitor", "needWeightMonitor")
            .map("weightMinValue", "weightMinValue")
            .map("weightMaxValue", "weightMaxValue");
            
        Mapping m = Mapping.create(SyncProductAIQualityControl.class)
            .setTableName("productAiQualityControl")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps tasks to table productorderallocationtask. It is registered only when the non special
     * label branch runs and AppSettings.isWebOrderSortingMode() returns true.
     */
    private void registerProductorderAllocationTaskMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("productOrderId", "productOrderId")
            .map("productOrderNo", "productOrderNo")
            .map("status", "status")
            .map("belongCashierUid", "belongCashierUid")
            .map("createdDatetime", "createdDatetime")
            .map("sysUpdateDatetime", "sysUpdateDatetime")
            .map("remarks", "remarks");
            
        Mapping m = Mapping.create(SyncProductorderAllocationTask.class)
            .setTableName("productorderallocationtask")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rows to table shoppingcardbasis: a categoryUid under shoppingCardRuleUserId and
     * shoppingCardRuleUid.
     */
    private void registerShoppingCardBasisMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("shoppingCardRuleUserId", "shoppingCardRuleUserId")
            .map("shoppingCardRuleUid", "shoppingCardRuleUid")
            .map("categoryUid", "categoryUid");
            
        Mapping m = Mapping.create(SyncShoppingCardBasis.class)
            .setTableName("shoppingcardbasis")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    private void registerProductProduceCipherGroupMapping2(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("cipher", "cipher")
            .map("sortNo", "sortNo")
            .map("groupUid", "groupUid");
            
        Mapping m = Mapping.create(SyncProductProduceCipherGroup.class)
            .setTableName("productProduceCipherGroup")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps switches to table couponPaySwitch: paymethodCode, showName, enable, paySubNumber and
     * orderNum, with no uid.
     */
    private void registerCouponPaySwitchMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("paymethodCode", "paymethodCode")
            .map("showName", "showName")
            .map("enable", "enable")
            .map("paySubNumber", "paySubNumber")
            .map("orderNum", "orderNum");
            
        Mapping m = Mapping.create(SyncCouponPaySwitch.class)
            .setTableName("couponPaySwitch")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps areas to table ProductAreaRule with areaName, isSale and enable. Area stock rows carry
     * areaUid.
     */
    private void registerProductAreaRuleMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("areaName", "areaName")
            .map("isSale", "isSale")
            .map("createDatetime", "createDatetime")
            .map("sysUpdateDatetime", "sysUpdateDatetime")
            .map("enable", "enable");
            
        Mapping m = Mapping.create(SyncProductAreaRule.class)
            .setTableName("ProductAreaRule")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps items to table productorderallocationtaskitem: allocation, refund and error quantities,
     * errorAmount, stockPosition and isWeighRefund under productorderallocationtaskUid. It has the
     * same condition as the task header: the non special label branch plus web order sorting mode.
     */
    private void registerProductorderAllocationTaskItemMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("id", "id")
            .map("userId", "userId")
            .map("productorderallocationtaskUid", "productorderallocationtaskUid")
            .map("productOrderItemId", "productOrderItemId")
            .map("remarks", "remarks")
            .map("allocationQuantity", "allocationQuantity")
            .map("refundQuantity", "refundQuantity")
            .map("errorQuantity", "errorQuantity")
            .map("errorQuantityUnitUid", "errorQuantityUnitUid")
            .map("errorAmount", "errorAmount")
            .map("stockPosition", "stockPosition")
            .map("isWeighRefund", "isWeighRefund");
            
        Mapping m = Mapping.create(SyncProductorderAllocationTaskItem.class)
            .setTableName("productorderallocationtaskitem")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rules to table shoppingcardproductselectionrule with isIncludeAll under
     * shoppingCardRuleUid.
     */
    private void registerShoppingCardProductSelectionRuleMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("shoppingCardRuleUid", "shoppingCardRuleUid")
            .map("isIncludeAll", "isIncludeAll");
            
        Mapping m = Mapping.create(SyncShoppingCardProductSelectionRule.class)
            .setTableName("shoppingcardproductselectionrule")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps discounts to table promotiongradientdiscount: discountType, preferentialType,
     * limitSameProduct, openCountScope and countScopeSelectionRuleUid. Its items carry
     * promotiongradientdiscountUid, in lower case.
     */
    private void registerPromotionGradientDiscountMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("promotionRuleUid", "promotionRuleUid")
            .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid")
            .map("discountType", "discountType")
            .map("preferentialType", "preferentialType")
            .map("limitSameProduct", "limitSameProduct")
            .map("openCountScope", "openCountScope")
            .map("countScopeSelectionRuleUid", "countScopeSelectionRuleUid");
            
        Mapping m = Mapping.create(SyncPromotionGradientDiscount.class)
            .setTableName("promotiongradientdiscount")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps assignments to table custompaymethodassigncashier: a code and a cashierUid with
     * datetime.
     */
    private void registerCustomPayMethodAssignCashierMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("code", "code")
            .map("cashierUid", "cashierUid")
            .map("datetime", "datetime");
            
        Mapping m = Mapping.create(SyncCustomPayMethodAssignCashier.class)
            .setTableName("custompaymethodassigncashier")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rows to table ProductAreaStock: a stock for each productUid and areaUid.
     */
    private void registerProductAreaStockMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("productUid", "productUid")
            .map("areaUid", "areaUid")
            .map("stock", "stock")
            .map("createDatetime", "createDatetime")
            .map("sysUpdateDatetime", "sysUpdateDatetime");
            
        Mapping m = Mapping.create(SyncProductAreaStock.class)
            .setTableName("ProductAreaStock")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps assignments to table promotionAssignCashier: a cashierUid with a promotion rule pair
     * and updatedDatetime.
     */
    private void registerPromotionAssignCashierMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("cashierUid", "cashierUid")
            .map("promotionRuleUserId", "promotionRuleUserId")
            .map("promotionRuleUid", "promotionRuleUid")
            .map("updatedDatetime", "updatedDatetime");
            
        Mapping m = Mapping.create(SyncPromotionAssignCashier.class)
            .setTableName("promotionAssignCashier")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps items to table shoppingcardproductselectionruleitem. The entity fields match the other
     * selection item mappings, under productSelectionRuleUid.
     */
    private void registerShoppingCardProductSelectionRuleItemMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("productSelectionRuleUid", "productSelectionRuleUid")
            .map("entityType", "entityType")
            .map("entityKey", "entityKey")
            .map("includeType", "includeType");
            
        Mapping m = Mapping.create(SyncShoppingCardProductSelectionRuleItem.class)
            .setTableName("shoppingcardproductselectionruleitem")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps steps to table promotiongradientdiscountitem: requireQuantity with discount,
     * deductAmount, specialAmount and overRequireQuantity.
     */
    private void registerPromotionGradientDiscountItemMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("userId", "userId")
            .map("promotiongradientdiscountUid", "promotiongradientdiscountUid")
            .map("requireQuantity", "requireQuantity")
            .map("discount", "discount")
            .map("deductAmount", "deductAmount")
            .map("specialAmount", "specialAmount")
            .map("overRequireQuantity", "overRequireQuantity");
            
        Mapping m = Mapping.create(SyncPromotionGradientDiscountItem.class)
            .setTableName("promotiongradientdiscountitem")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps tags to table customerbabytag with groupUid, orderIndex, createdUserId, enable and
     * timestamps.
     */
    private void registerCustomerBabyTagMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("groupUid", "groupUid")
            .map("name", "name")
            .map("orderIndex", "orderIndex")
            .map("createdUserId", "createdUserId")
            .map("enable", "enable")
            .map("createDateTime", "createDateTime")
            .map("updateDateTime", "updateDateTime");
            
        Mapping m = Mapping.create(SyncCustomerBabyTag.class)
            .setTableName("customerbabytag")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rows to table productattributeforclothing: material, STC in upper case,
     * performStandard, tagPrice and originalPlace per productUid.
     */
    private void registerProductAttributeForClothingMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("productUid", "productUid")
            .map("material", "material")
            .map("STC", "STC")
            .map("performStandard", "performStandard")
            .map("tagPrice", "tagPrice")
            .map("originalPlace", "originalPlace");
            
        Mapping m = Mapping.create(SyncProductAttributeForClothing.class)
            .setTableName("productattributeforclothing")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps cash back rules with requireAmount, backAmount, a selection rule, a coupon and
     * stackableQuantity under promotionRuleUid. Non special label branch only.
     */
    private void registerPromotionCashBackMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("promotionRuleUid", "promotionRuleUid")
            .map("requireAmount", "requireAmount")
            .map("backAmount", "backAmount")
            .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid")
            .map("promotionCouponUid", "promotionCouponUid")
            .map("stackableQuantity", "stackableQuantity");
            
        // This and registerPromotionCoupon are the only two mappings in this class that set a
        // remote table name besides the local one; here the local string is camel case and the
        // remote one is all lower case.
        Mapping m = Mapping.create(SyncPromotionCashBack.class)
            .setTableName("promotionCashBack")
            .setRemoteTableName("promotioncashback")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rules to table shoppingcardrule with durationInDays, enable, payLimit and
     * allowDiffStoreUse.
     */
    private void registerShoppingCardRuleMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("name", "name")
            .map("durationInDays", "durationInDays")
            .map("enable", "enable")
            .map("payLimit", "payLimit")
            .map("allowDiffStoreUse", "allowDiffStoreUse");
            
        Mapping m = Mapping.create(SyncShoppingCardRule.class)
            .setTableName("shoppingcardrule")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps rows to table promotionrulecustomercategory: customerUserId and customerCategoryUid
     * under ruleUserId and ruleUid, plus uid.
     */
    private void registerPromotionRuleCustomerCategoryMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("ruleUserId", "ruleUserId")
            .map("ruleUid", "ruleUid")
            .map("customerUserId", "customerUserId")
            .map("customerCategoryUid", "customerCategoryUid");
            
        Mapping m = Mapping.create(SyncPromotionRuleCustomerCategory.class)
            .setTableName("promotionrulecustomercategory")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps groups to table customerbabytaggroup. It has the same fields as the customer tag group
     * mapping plus enable and two timestamps.
     */
    private void registerCustomerBabyTagGroupMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("name", "name")
            .map("groupType", "groupType")
            .map("isRequired", "isRequired")
            .map("orderIndex", "orderIndex")
            .map("enable", "enable")
            .map("createDateTime", "createDateTime")
            .map("updateDateTime", "updateDateTime");
            
        Mapping m = Mapping.create(SyncCustomerBabyTagGroup.class)
            .setTableName("customerbabytaggroup")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Binds SyncProductAttribute to table productAttr, a string that does not follow the entity
     * name. Rows carry attributeGroup, attributeName, attributeValue and attributeCode with
     * packageUid, isDefault, sortValue, limitForSell and fixedPrice. Both branches register it.
     */
    private void registerProductAttributeMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("uid", "uid")
            .map("attributeGroup", "attributeGroup")
            .map("attributeName", "attributeName")
            .map("attributeValue", "attributeValue")
            .map("packageUid", "packageUid")
            .map("isDefault", "isDefault")
            .map("sortValue", "sortValue")
            .map("limitForSell", "limitForSell")
            .map("fixedPrice", "fixedPrice")
            .map("attributeCode", "attributeCode");
            
        Mapping m = Mapping.create(SyncProductAttribute.class)
            .setTableName("productAttr")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps categories to table promotionComboCategory with enable, displayOrder and
     * hideFromClient. Combo groups carry comboCategoryUid.
     */
    private void registerPromotionComboCategoryMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("userId", "userId")
            .map("uid", "uid")
            .map("name", "name")
            .map("enable", "enable")
            .map("name", "name")
            .map("displayOrder", "displayOrder")
            .map("hideFromClient", "hideFromClient")
            .map("createdDatetime", "createdDatetime")
            .map("updatedDatetime", "updatedDatetime");
            
        Mapping m = Mapping.create(SyncPromotionComboCategory.class)
            .setTableName("promotionComboCategory")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps SyncMelveRelItemSN to table melveRelItemSN: an SN per productUid under melveRelId and
     * melveRelItemId, with operateType, enabled and confirm and refuse times.
     */
    private void registerMelveRelItemSnMapping(){
        
        FieldMapping fm = new FieldMapping();

        fm.map("melveRelId", "melveRelId")
            .map("melveRelItemId", "melveRelItemId")
            .map("userId", "userId")
            .map("productUid", "productUid")
            .map("SN", "SN")
            .map("operateType", "operateType")
            .map("enabled", "enabled")
            .map("createdDateTime", "createdDateTime")
            .map("confirmDateTime", "confirmDateTime")
            .map("refuseDateTime", "refuseDateTime");
            
        Mapping m = Mapping.create(SyncMelveRelItemSN.class)
            .setTableName("melveRelItemSN")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }


    /**
     * Maps items to table SceneMarketingProductSelectionRuleItem. From here map is called as
     * separate statements on fieldMapping instead of a chain, and each call records its pair the
     * same way.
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
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Maps rows to table customerCategoryDiscount: a discount for a customerCategoryUid and a
     * productCategoryUserId and productCategoryUid pair.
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
    /**
     * Binds SyncProductAttributeMapping link rows, with a suggest field, to table
     * productAttr_mapping. Both branches register it, right after registerProductAttributeMapping.
     */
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
     * Maps groups to table promotioncombogroup: comboName, comboPrice, category display fields,
     * coupon combo pricing, comboCategoryUid, comboOrder and switches such as allowPosChangePrice
     * and notAutoMatchCombo.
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
     * Maps items to table StockTakingPlanProductBatchAdjustStockItem. Its fields are the first
     * nine of the batch stock item mapping further down, which adds adjustType, oldStock, newStock
     * and preNewStock.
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
     * Maps rewards to table SceneMarketingRewardRule: giftType, giftUserId, giftUid and
     * giftQuantity under ruleUserId and ruleUid.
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
     * Maps rules to table customerDepositRule with one depositAmount per uid and userId.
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
     * Maps packages to table productAttributePackage with packageName, packageType,
     * packageDisplayName, sortValue, enjoyDiscount, remark and the maxTastes and minTastes fields.
     * Both branches register it.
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
     * Maps entries to table promotioncombo: a productUid and productQuantity in a
     * promotionComboGroupUid, with promotionOptionPackageUid, additionMoney, sortValue and
     * maxOptionQuantity.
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
     * Maps items to table StockTakingPlanProductBatchStockItem. It is registered right after the
     * adjust item mapping in the non special label branch.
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
     * Maps rules to table SceneMarketingRule: marketingType with requireValue and limitDay, dates,
     * cronExpression and excludeDateTime, doubleReward, enable, isIncludeAll, and five NotAllow
     * flags.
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
     * Maps rows to table customergroupcateext: md5Tel, whiteListStatus, residentCardStatus,
     * belongUserId and residentCardUid per customerUid, with time fields.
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
     * Maps rules to table productattributepackagepaticipaterule: promotionType and includeType for
     * a packageUid. The item mapping holds ruleUid and a promotion rule pair.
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
     * Maps rows to table PromotionComboShowTable: a tableUid under promotionComboGroupUserId and
     * promotionComboGroupUid.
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
     * Maps rows to table StockTakingProductBatchItem with stockTakingId, stockTakingItemId,
     * productBatchNo, oldStock, newStock, takingStock, its unit and operateType.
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
     * Maps rows to table SceneMarketingRuleCustomerCategory. It has the same five fields as the
     * promotion rule customer category mapping.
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
     * Binds SyncCustomer to table realCustomer, a string that does not follow the entity name.
     * Rows hold number, name, point, discount, money, contact fields, credit, account, password,
     * active and expiryDate, with no userId. It is the first mapping added in the non special
     * label branch.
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
     * Maps items to table productattributepackagepaticipateruleitem: id plus ruleUserId, ruleUid
     * and a promotion rule pair.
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
     * Maps categories to table promotionCouponCustomCodeCategory. Coupons carry
     * customCodeCategoryUid, customCodeCategoryUserId and customCodeCategoryOrderIndex.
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
     * Maps templates to table stockTakingTemplate with productOrderBy and calProfitOrLoss. The
     * selection items carry templateUserId and templateUid.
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
     * Maps entries to table secondscreenad: title, adType, fileUrl, orderIndex, enabled, rangeType
     * and a start and end datetime.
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
     * Maps customer pass records to table customerPassProduct: customerUid and passProductUid with
     * availableTimes, buyDate, payMethod, buyPrice and buyAvailableTimes, and chargeUserId besides
     * userId.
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
     * Maps batches to table productBatch: batchNo, productionDate and expiryDate, stock and
     * currentStock, defectiveQuantity, addType, enabled, supplierUid and melveRelItemId per
     * productUid.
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
    /**
     * Maps coupons: validity dates and times, printing requirements, usage limits, selling price,
     * custom code and its category fields, and income settings. Non special label branch only.
     */
    private void registerPromotionCoupon() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("enable", "enable");
        fieldMapping.map("name", "name");
        fieldMapping.map("startDate", "startDate");
        fieldMapping.map("endDate", "endDate");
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
        // Like registerPromotionCashBackMapping, this sets a camel case local table name and an
        // all lower case remote table name on the same Mapping.
        Mapping mapping = Mapping.create(SyncPromotionCoupon.class)
                .setTableName("promotionCoupon")
                .setRemoteTableName("promotioncoupon")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    /**
     * Maps items to table stocktakingTemplateSelectionRuleItem: entityType, entityKey and
     * includeType with additional and productUnitUid, under templateUserId and templateUid.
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
     * Maps orders to table selfServiceOrder with orderNo, customer fields, peopleNum, area and
     * table names, comment, status, seating and service fees and extData. mapSelfServiceOrderItem,
     * registered right after, also carries orderNo.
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
        // id pairs with _id here, the only pair in this method whose names differ; the item
        // mapping pairs id with id.
        fieldMapping.map("id", "_id");
        fieldMapping.map("extData", "extData");
        Mapping mapping = Mapping.create(SyncSelfServiceOrder.class)
                .setTableName("selfServiceOrder")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }


    /**
     * Maps rows to table customerPassProductItem: productUid with buyAvailableTimes and
     * availableTimes under passProductUid and customerPassProductUid. The map prefix in place of
     * register makes no difference to how configure uses it.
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

        Mapping mapping = Mapping.create(SyncCustomerPassProductItem.class)
                .setTableName("customerPassProductItem")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table productBatchPrice: a batchPrice and expiryDate for each productUid and
     * batchNO, with NO in capitals on both sides.
     */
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

    /**
     * Maps rows to table promotiongift: basket and gift product counts, option quantities,
     * selection counts, limitTimes and promotionType under promotionRuleUid.
     */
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

        Mapping mapping = Mapping.create(SyncPromotionGift.class)
                .setTableName("promotiongift")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps rows to table storeCommitment with title, content, signature, commitmentTime, datetime
     * and status.
     */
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
     * Maps order lines to table selfServiceOrderItem: product, quantity, unit and comment, package
     * fields, discountTypes, discountPrice and extData.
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

    /**
     * Maps pay methods to table custompaymethod with surcharge fields, enablePayDevice and
     * showInClient, and no userId. Rows in custompaymethodassigncashier carry code.
     */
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

    /**
     * Maps brands to table productBrand. Product common attributes carry brandUid.
     */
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

    /**
     * Maps packages to table promotionoptionpackage with optionQuantity, packageName and
     * packageOrder.
     */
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
     * Maps the record to table storeInfo: contacter fields, number, photo and licence image URLs,
     * businessScope and evaluation fields, per userId.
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
     * Maps rows to table selfServiceOrderItemAttribute: productOrderItemId and productAttributeUid
     * with attributeGroup, attributeName and attributeValue.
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

    /**
     * Maps rows to table CustomerPointExchangeProduct: pointExchangeOneProduct for a productUid
     * under customerPointRuleUid.
     */
    private void mapCustomerPointExchangeProduct() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("customerPointRuleUid", "customerPointRuleUid")
                .map("productUid", "productUid")
                .map("pointExchangeOneProduct", "pointExchangeOneProduct");

        Mapping mapping = Mapping.create(SyncCustomerPointExchangeProduct.class)
                .setTableName("CustomerPointExchangeProduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Maps the product common attribute record to table productcommonattribute. It holds
     * commission and reward point settings, timing and PLU fields, batch, SN and traceability
     * switches, weight fields, sell quantity limits, and stockPosition together with
     * stockPositionObj. Both branches register it.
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

    /**
     * Maps discounts to table promotionproductdiscount: discount, discountPrice and discountType,
     * requireAmount with its calc type and selection rule, and productUid and categoryUid under
     * promotionRuleUid.
     */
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
     * Maps items to table subsidyruleitem: customerUserId, customerCategoryUid and departmentUid
     * under ruleUserId and ruleUid.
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
     * Maps settings to table stocktakingShelvesSetting with name, number and enable. The entity
     * class is imported from a vo package.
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

    /**
     * Maps rules to table CustomerPointExchangeRule: a gift by type, user and uid with quantity,
     * amount and point cost, quantity limits, dates and a cronExpression. It is registered right
     * before its item mapping.
     */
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

    /**
     * Maps prices to table productcustomerprice: a price, salable flag and minQuantity and
     * baseQuantity per productUid, for a customerUserId, categoryUid and customerUid.
     */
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

    /**
     * Maps groups to table promotionproductredemptiongroup: requireTotalAmount, redemptionPrice,
     * requireType and limit fields under promotionRuleUid. Redemption new rows carry
     * promotionProductRedemptionGroupUid.
     */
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

    /**
     * Maps rules to table subsidyrule: ruleType, subsidyAmount and subsidyDay with resetSubsidies
     * and isWhole. It is registered right before its items.
     */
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
     * Sets up the shared container, then fills its mapping collection in a fixed order: container
     * options, the notification consumer, the queue mappings when AppSettings.enableMenuGrid is
     * true, then one of two lists chosen by AppSettings.isSpecialLabelMode(). Nothing here clears
     * or checks the collection, so a second call adds every selected mapping again. Example: with
     * enableMenuGrid true and special label mode on, the five queue mappings come first, then the
     * special label list, and no promotion rule mapping.
     */
    public void configure() {


        // The chain works because each setter returns an object that has the next setter on it.
        // The logger, SQLite dialect, executor, persistence consumer and converter are all set
        // before any mapping is added below.
        SyncConfigurationContainer.getInstance()
                .setExceptionLogger(new ExceptionLogger() {
                    // This overload gets no sync item, so it can only log a fixed prefix joined
                    // with the exception's toString text; the stack trace is not written.
                    @Override
                    public void logError(Exception e) {
                        AppLogger.getInstance().logError("数据库sync操作出错：" + e);
                    }

                    // Reads the sync id from item and the entity and action names from defItem,
                    // and keeps only e.getMessage(). A null item or defItem would throw inside
                    // this logger.
                    @Override
                    public void logError(SyncDefinition item, SyncDefinitionItem defItem, Exception e) {
                        AppLogger.getInstance().logError("数据库sync操作出错: syncId=" + item.getSyncId() + ", table=" + defItem.getEntityName() + ", action=" + defItem.getActionName() + "error:" + e.getMessage());
                    }
                })
                .setDialect(new SQLiteDialect())
                .setSqlExecutor(new DatabaseSqlExecutor())
                .addConsumer(new SQLPersistence())
                .setParameterConverter(new JsonParameterConverter());

        // Runs on every call, before either mapping branch, so the entity name
        // SyncSystemNotification gets its consumer in both modes.
        registerSystemNotificationConsumer();

        // The queue mappings depend only on this flag, so they are added on top of whichever list
        // the next check picks.
        if (AppSettings.enableMenuGrid) {
            registerQueueNumberRecord();
            registerQueueNumberTypeSetting();
            registerQueueNumberSetting();
            registerSystemBroadcastMapping();
            registerQueueNumberTypeSettingRelateProduct();
        }

        // The special label list is the shorter one. Six allocation mappings appear only here, and
        // every other call in it also appears in the else list.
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
            registerSyncAllocationParameterMapping();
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
            // This list starts with the customer mapping and covers promotion, payment,
            // restaurant, stock taking and other tables. The adds happen in exactly the order
            // written.
            registerCustomer();
            registerCashierAuth();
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
            registerSettlementRuleSelectMapping();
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
            registerUserConfigMapping();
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
            registerInvoiceUserSettingForInternationalMapping();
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
            registerCustomerCategoryFestivalPointRuleMapping();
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
            registerProductStockPositionRuleValueRangeMapping();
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
            registerSettlementRuleMapping();
            registerClientPrintTemplateMapping();
            registerProductTraceabilityCodeMapping();
            registerPromotionComboCategoryMapping();
            registerTravelToCustomerRuleMapping();
            registerProductRequestMapping();
            registerProductRequestItemMapping();
            registerEmployeeMapping();
            registerDeliveryRouteItemMapping();

            // The allocation task mappings are added only when the non special label branch runs
            // and web order sorting mode is on; in special label mode this check is never reached.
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
            registerClientSystemSettingPlanMapping();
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
     * Binds the single RecordUploadNotificationSubscriber instance as the consumer for the entity
     * name SyncSystemNotification, on the same container that holds the mappings. No Mapping is
     * built for that name here.
     */
    private void registerSystemNotificationConsumer() {
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        container.registerEntityConsumer("SyncSystemNotification", RecordUploadNotificationSubscriber.getInstance());
    }

    /**
     * 数据库SQL执行器
     */
    public static class DatabaseSqlExecutor implements SQLExecutor {
        /**
         * Copies each SQLParameter's value into an array in list order, then runs the statement
         * with a single execSQL call on DatabaseHelper's database. Binding is by position, so list
         * order must follow the argument order in sql. For example, parameters [p0, p1] become
         * {p0.getValue(), p1.getValue()}. An empty list gives a zero-length array, a null list
         * throws at size(), and any failure from execSQL goes to the caller.
         */
        @Override
        public void executeSQL(String sql, List<SQLParameter> parameters) throws Exception {
            // size is read once so that the array length and the loop bound are the same value.
            int size = parameters.size();
            Object[] sqlParameters = new Object[size];
            for (int i = 0; i < size; i++) {
                sqlParameters[i] = parameters.get(i).getValue();
            }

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
        /**
         * Turns a stored string back into a value. Null or empty gives null without calling Gson.
         * A dataType of Long, in any letter case, is parsed into a Long. Every other dataType is
         * parsed as a JSON string. For example, 42 with dataType long gives the Long 42, and abc
         * in JSON quotes with dataType Text gives abc.
         */
        @Override
        public Object convertToObject(String value, String dataType) {
            // This check comes first so a blank value never reaches Gson and always comes back as
            // null, whatever the dataType.
            if (value == null || value.length() == 0) {
                return null;
            }

            if ("Long".equalsIgnoreCase(dataType)) {
                return JsonUtil.getGson().fromJson(value, Long.class);
            }

            return JsonUtil.getGson().fromJson(value, String.class);
        }

        /**
         * Serialises any value with Gson, so strings gain JSON quotes and numbers do not. The Long
         * 42 becomes 42 and the text abc becomes abc in quotes; convertToObject turns these back
         * into 42 under dataType Long and into abc under any other dataType. A null value gives
         * the text null rather than a null reference.
         */
        @Override
        public String convertToString(Object value) {
            return JsonUtil.getGson().toJson(value);
        }
    }
}
