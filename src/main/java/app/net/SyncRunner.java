/*
 * Pulls a full copy of the POS data from the server's sync endpoint, writes it into the local
 * database, and posts progress events as it goes. startSync takes the class list from
 * getSyncClasses, where feature flags decide whether the menu-grid and allocation classes are
 * included, and hands it to syncClassesWithProgress. That method separates classes requested alone
 * (the ones isPriorityClass matches, plus any split classes) from the rest, which go out in chunks
 * built by ClickGuard.splitList with size 16. It calls syncBatchAndPersist again for the same
 * batch while a page comes back with exactly 2000 rows. syncBatchAndPersist blocks on one HTTP
 * request per page and writes all results of that response in one transaction, passing
 * SyncPromotionRule rows through fixPromotionTypes first. Progress runs from 20 to 100 on the
 * BusProvider bus, and -1 ends the whole run at the first failed page.
 */
package app.net;

import cn.garravan.valririo.sync.SyncDSL;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.garravan.valririo.sync.entity.SyncEvdeMexDeviceWhiteList;
import cn.garravan.valririo.sync.entity.SyncAllocationCashier;
import cn.garravan.valririo.sync.entity.SyncAllocationCashierItem;
import cn.garravan.valririo.sync.entity.SyncAllocationCustomGroupRule;
import cn.garravan.valririo.sync.entity.SyncAllocationCustomGroupRuleAssignment;
import cn.garravan.valririo.sync.entity.SyncAllocationParameter;
import cn.garravan.valririo.sync.entity.SyncAllocationProductPackageRule;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.garravan.valririo.sync.entity.SyncAuth;
import cn.garravan.valririo.sync.entity.SyncAutoUpgradeRule;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.garravan.valririo.sync.entity.SyncCaseProductItem;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemForRetail;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.entity.SyncCashierAreaMapping;
import cn.garravan.valririo.sync.entity.SyncCashierAuth;
import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.garravan.valririo.sync.entity.SyncCashierHandheldDeviceLimit;
import cn.garravan.valririo.sync.entity.SyncCashierProductAuth;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncCategoryPrinter;
import cn.garravan.valririo.sync.entity.SyncChainStoreReceiveSheet;
import cn.garravan.valririo.sync.entity.SyncChargeRule;
import cn.garravan.valririo.sync.entity.SyncChargeRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRule;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleDetail;
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan;
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlanItem;
import cn.garravan.valririo.sync.entity.SyncCombProductItem;
import cn.garravan.valririo.sync.entity.SyncCouponPaySwitch;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethodAssignCashier;
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag;
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTagGroup;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryFestivalPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerGroupCateExt;
import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointPaySwitch;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.garravan.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.garravan.valririo.sync.entity.SyncEmployeeRoleCashAuth;
import cn.garravan.valririo.sync.entity.SyncEntityPropertyCode;
import cn.garravan.valririo.sync.entity.SyncEshopRemind;
import cn.garravan.valririo.sync.entity.SyncFlavorProduct;
import cn.garravan.valririo.sync.entity.SyncGiftPackage;
import cn.garravan.valririo.sync.entity.SyncGiftPackageItem;
import cn.garravan.valririo.sync.entity.SyncGuider;
import cn.garravan.valririo.sync.entity.SyncGuiderTag;
import cn.garravan.valririo.sync.entity.SyncGuiderTagMapping;
import cn.garravan.valririo.sync.entity.SyncIncomeExpensesType;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSettingForInternational;
import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomCategory;
import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomProduct;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncNutrient;
import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncPassProductPromotion;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncPetType;
import cn.garravan.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardRule;
import cn.garravan.valririo.sync.entity.SyncPrinterImage;
import cn.garravan.valririo.sync.entity.SyncProducer;
import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.garravan.valririo.sync.entity.SyncProductAIQualityControl;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductAreaStock;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeForClothing;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRule;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductBatchPrice;
import cn.garravan.valririo.sync.entity.SyncProductBrand;
import cn.garravan.valririo.sync.entity.SyncProductColorSize;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;
import cn.garravan.valririo.sync.entity.SyncProductImage;
import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.garravan.valririo.sync.entity.SyncProductLimitStockSettingItem;
import cn.garravan.valririo.sync.entity.SyncProductNutrient;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductPackageMapping;
import cn.garravan.valririo.sync.entity.SyncProductPackageOption;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.garravan.valririo.sync.entity.SyncProductPriceSchedule;
import cn.garravan.valririo.sync.entity.SyncProductPriceScheduleDetail;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherLimitRule;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductReminderProduct;
import cn.garravan.valririo.sync.entity.SyncProductRequestTemplate;
import cn.garravan.valririo.sync.entity.SyncProductRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductSpecification;
import cn.garravan.valririo.sync.entity.SyncProductSpecificationAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSpuImage;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRuleValueRange;
import cn.garravan.valririo.sync.entity.SyncProductSupplierRange;
import cn.garravan.valririo.sync.entity.SyncProductTag;
import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.garravan.valririo.sync.entity.SyncProductTagGroup;
import cn.garravan.valririo.sync.entity.SyncProductTagMapping;
import cn.garravan.valririo.sync.entity.SyncProductTraceabilityCode;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionAssignCashier;
import cn.garravan.valririo.sync.entity.SyncPromotionCashBack;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionComboShowTable;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionCouponAlliance;
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionGift;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscountItem;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemption;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionNew;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionSortRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSortRuleItem;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRuleItem;
import cn.garravan.valririo.sync.entity.SyncRecommenDationCriteria;
import cn.garravan.valririo.sync.entity.SyncRecommenDationProduct;
import cn.garravan.valririo.sync.entity.SyncRecommenDationRule;
import cn.garravan.valririo.sync.entity.SyncRestauranMap;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableProduct;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncRetailTemplate;
import cn.garravan.valririo.sync.entity.SyncRetailTemplateInfo;
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRewardRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfServiceSetting;
import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProductItem;
import cn.garravan.valririo.sync.entity.SyncServiceProjectType;
import cn.garravan.valririo.sync.entity.SyncSettlementRule;
import cn.garravan.valririo.sync.entity.SyncSettlementRuleSelect;
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncStoreCommitment;
import cn.garravan.valririo.sync.entity.SyncStoreInfo;
import cn.garravan.valririo.sync.entity.SyncSubsidyRule;
import cn.garravan.valririo.sync.entity.SyncSubsidyRuleItem;
import cn.garravan.valririo.sync.entity.SyncSupplier;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRule;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserLabelPrinter;
import cn.garravan.valririo.sync.entity.SyncUserLocalization;
import cn.garravan.valririo.sync.entity.SyncUserOperationReason;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeConfig;
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeForTable;
import cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.entity.SyncUserlocation;
import cn.garravan.valririo.sync.entity.SyncVipUser;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SyncStocktakingShelvesSetting;

import config.AppSettings;
import app.dao.RestaurantMapDao;
import log.Logger2;
import cn.garravan.valririo.sync.entity.SyncMenuGridGroup;
import cn.garravan.valririo.sync.entity.SyncMenuGridItem;
import cn.garravan.valririo.sync.entity.SyncMenuGridLayout;
import app.db.DatabaseHelper;

import com.android.volley.toolbox.RequestFuture;
import com.tencent.wcdb.database.SQLiteConstraintException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Has only static methods and no fields, so nothing is shared between calls. Each list-building
 * method returns a new ArrayList, so a caller may add to or reorder the result without affecting
 * later calls.
 */
public class SyncRunner {
    /**
     * Builds the ordered list for a full sync. Order matters downstream: syncClassesWithProgress
     * keeps this order within each of its two passes, so classes earlier here are fetched earlier.
     * The 16-class groups are also cut from the non-priority classes in this order. The
     * flag-dependent sets come first, then the product, promotion and user sets, then the classes
     * added one by one below.
     */
    public static List<Class<? extends Entity>> getSyncClasses() {
        List<Class<? extends Entity>> classes = new ArrayList<>();
        // When AppSettings.enableMenuGrid is off, the menu-grid classes are not requested at all,
        // and this code leaves their local tables untouched instead of refreshing them.
        if (AppSettings.enableMenuGrid) {
            classes.addAll(getExtraSyncClasses());
        }

        // Allocation classes are included only in special label mode. None of them matches
        // isPriorityClass, so they land in the first normal groups, right after any menu-grid
        // classes.
        if (AppSettings.isSpecialLabelMode()) {
            classes.addAll(getAllocationSyncClasses());
        }
        // Most of the classes that isPriorityClass matches come from this set, among them
        // SyncProduct, SyncCategory, SyncProductImage and SyncProductUnit. That is why most
        // single-class requests of a full sync are product requests.
        classes.addAll(getProductSyncClasses());
        classes.addAll(getPromotionSyncClasses());
        classes.addAll(getUserSyncClasses());
        // From here on, classes are added directly. Among them only SyncCustomerGroupCateExt
        // matches isPriorityClass; all the others are fetched in the grouped pass.
        classes.add(SyncRestaurantArea.class);
        classes.add(SyncRestaurantTable.class);
        classes.add(SyncCustomerPointRule.class);
        classes.add(SyncCustomerPointExchangeProduct.class);
        classes.add(SyncPayMethodSwitch.class);
        classes.add(SyncCustomPayMethod.class);
        classes.add(SyncUserPrinter.class);
        classes.add(SyncShoppingCardRule.class);
        classes.add(SyncShoppingCardBasis.class);
        classes.add(SyncCustomerTag.class);
        classes.add(SyncCustomerTagGroup.class);
        classes.add(SyncSecondScreenAD.class);
        classes.add(SyncRecommenDationRule.class);
        classes.add(SyncRecommenDationProduct.class);
        classes.add(SyncRecommenDationCriteria.class);
        classes.add(SyncPrinterImage.class);
        classes.add(SyncUserTicketTagGroup.class);
        classes.add(SyncUserTicketTag.class);
        classes.add(SyncUserFixedPayMethod.class);
        classes.add(SyncPetType.class);
        classes.add(SyncPrepaidCardRule.class);
        classes.add(SyncCustomerCategoryFestivalPointRule.class);
        classes.add(SyncCustomerCategoryPointRule.class);
        classes.add(SyncCustomerPointExchangeAmount.class);
        classes.add(SyncUserLabelPrinter.class);
        classes.add(SyncUserCustomerAttribute.class);
        classes.add(SyncServiceProjectType.class);
        classes.add(SyncSelfServiceSetting.class);
        classes.add(SyncCustomerGroupCateExt.class);
        classes.add(SyncCustomerPointExchangeRule.class);
        classes.add(SyncCustomerPointExchangeRuleItem.class);
        classes.add(SyncCustomerCategoryDiscount.class);
        classes.add(SyncChainStoreReceiveSheet.class);
        classes.add(SyncStockTakingTemplate.class);
        classes.add(SyncStockTakingTemplateSelectionRuleItem.class);
        classes.add(SyncSubsidyRule.class);
        classes.add(SyncSubsidyRuleItem.class);
        classes.add(SyncCustomerBabyTag.class);
        classes.add(SyncCustomerBabyTagGroup.class);

        classes.add(SyncRestaurantOpenTableArea.class);
        classes.add(SyncRestaurantOpenTableProduct.class);
        classes.add(SyncRestaurantOpenTableRule.class);

        classes.add(SyncCouponPaySwitch.class);
        classes.add(SyncCustomerPointPaySwitch.class);
        classes.add(SyncTravelToCustomerRule.class);

        classes.add(SyncBarcodeDataFormat.class);
        classes.add(SyncClientPrinter.class);
        classes.add(SyncSelfTakeLocation.class);

        classes.add(SyncUserServiceFeeConfig.class);
        classes.add(SyncUserServiceFeeForTable.class);

        // SyncRestauranMap is handled specially in syncBatchAndPersist: RestaurantMapDao clears
        // its table before each result for this class is persisted.
        classes.add(SyncRestauranMap.class);
        // SyncStocktakingShelvesSetting comes from a different package than the other entities,
        // but it still has to extend Entity to fit this list's element type.
        classes.add(SyncStocktakingShelvesSetting.class);
        return classes;
    }

    /**
     * Product-related set, used by getSyncClasses. Like the other set builders it is public and
     * returns a fresh list, so it can be handed to syncClassesWithProgress on its own.
     */
    public static List<Class<? extends Entity>> getProductSyncClasses() {
        List<Class<? extends Entity>> productSyncClasses = new ArrayList<>();
        productSyncClasses.add(SyncCaseProductItem.class);
        productSyncClasses.add(SyncCaseProductItemForRetail.class);

        // SyncCategory and SyncProduct both match isPriorityClass. Each gets its own paged
        // requests, in this relative order, and both are fetched before any grouped class.
        productSyncClasses.add(SyncCategory.class);
        productSyncClasses.add(SyncCategoryOption.class);
        productSyncClasses.add(SyncCategoryPointRule.class);
        // Because SyncProduct is sent alone, each 2000-row page of the request belongs entirely to
        // it. That keeps its paging exact no matter how many rows it has.
        productSyncClasses.add(SyncProduct.class);
        productSyncClasses.add(SyncPassProductPromotion.class);
        productSyncClasses.add(SyncProductAttribute.class);
        productSyncClasses.add(SyncProductAttributeMapping.class);
        productSyncClasses.add(SyncProductAttributePackage.class);
        productSyncClasses.add(SyncProductImage.class);
        productSyncClasses.add(SyncProductOption.class);
        productSyncClasses.add(SyncProductCommonAttribute.class);
        productSyncClasses.add(SyncProductUnit.class);
        productSyncClasses.add(SyncProductUnitExchange.class);
        productSyncClasses.add(SyncCate.class);
        productSyncClasses.add(SyncProductNutrient.class);
        productSyncClasses.add(SyncNutrient.class);
        productSyncClasses.add(SyncProductTagGroup.class);
        productSyncClasses.add(SyncProductColorSize.class);
        productSyncClasses.add(SyncProductColorSizeGroup.class);
        productSyncClasses.add(SyncProductColorSizeBase.class);
        productSyncClasses.add(SyncProductTag.class);
        productSyncClasses.add(SyncProductTagMapping.class);
        productSyncClasses.add(SyncProductTagExt.class);
        productSyncClasses.add(SyncSupplier.class);
        productSyncClasses.add(SyncPassProduct.class);
        productSyncClasses.add(SyncPassProductItem.class);
        productSyncClasses.add(SyncProductCustomerPrice.class);
        productSyncClasses.add(SyncProductBrand.class);

        productSyncClasses.add(SyncProductReminder.class);
        productSyncClasses.add(SyncProductReminderCycle.class);
        productSyncClasses.add(SyncProductReminderProduct.class);

        productSyncClasses.add(SyncProductExtBarcodes.class);
        productSyncClasses.add(SyncProductAttributeForClothing.class);
        productSyncClasses.add(SyncProductBatch.class);
        productSyncClasses.add(SyncProductSpecification.class);
        productSyncClasses.add(SyncProductSpecificationAttribute.class);

        productSyncClasses.add(SyncProductPrice.class);
        productSyncClasses.add(SyncDeliveryRoute.class);
        productSyncClasses.add(SyncProductSpuImage.class);
        productSyncClasses.add(SyncProductSupplierRange.class);

        productSyncClasses.add(SyncCombProductItem.class);
        productSyncClasses.add(SyncProductSN.class);
        productSyncClasses.add(SyncFlavorProduct.class);

        productSyncClasses.add(SyncProductPriceSchedule.class);
        productSyncClasses.add(SyncProductPriceScheduleDetail.class);

        productSyncClasses.add(SyncProductPackage.class);
        productSyncClasses.add(SyncProductPackageOption.class);
        productSyncClasses.add(SyncProductPackageMapping.class);
        productSyncClasses.add(SyncCaseProductItemExt.class);
        productSyncClasses.add(SyncSeparableProduct.class);
        productSyncClasses.add(SyncSeparableProductItem.class);

        productSyncClasses.add(SyncProductTraceabilityCode.class);
        productSyncClasses.add(SyncOrderNoteQuickPhrases.class);
        productSyncClasses.add(SyncDeliveryRouteItem.class);
        productSyncClasses.add(SyncProductRestaurantTable.class);
        productSyncClasses.add(SyncProductStockPositionRule.class);
        productSyncClasses.add(SyncProductStockPositionRuleValueRange.class);
        productSyncClasses.add(SyncUserProductAttributeConfig.class);
        productSyncClasses.add(SyncUhfRfidProductBinding.class);
        productSyncClasses.add(SyncRfidProductBinding.class);

        productSyncClasses.add(SyncClientPadOrdeRule.class);
        productSyncClasses.add(SyncClientPadOrdeRuleItem.class);

        productSyncClasses.add(SyncKdsProcessCustomCategory.class);
        productSyncClasses.add(SyncKdsProcessCustomProduct.class);

        productSyncClasses.add(SyncUserLocalization.class);
        productSyncClasses.add(SyncEntityPropertyCode.class);

        productSyncClasses.add(SyncProductLimitStockSetting.class);
        productSyncClasses.add(SyncProductLimitStockSettingItem.class);

        productSyncClasses.add(SyncClientPadOrdeRuleDetail.class);
        productSyncClasses.add(SyncPromotionComboShowTable.class);

        productSyncClasses.add(SyncProductProduceCipherGroup.class);
        productSyncClasses.add(SyncProductProduceCipher.class);
        productSyncClasses.add(SyncProductProduceCipherLimitRule.class);
        productSyncClasses.add(SyncProductAIQualityControl.class);
        productSyncClasses.add(SyncProductRequestTemplate.class);

        // These allocation group-rule and area classes are part of the product set whatever the
        // special label mode is. They differ from the set in getAllocationSyncClasses, which
        // depends on that mode.
        productSyncClasses.add(SyncAllocationCustomGroupRule.class);
        productSyncClasses.add(SyncProductAreaRule.class);
        productSyncClasses.add(SyncProductAreaStock.class);
        productSyncClasses.add(SyncAllocationCustomGroupRuleAssignment.class);

        //国际版
        productSyncClasses.add(SyncInvoiceUserSettingForInternational.class);
        // SyncCategoryPrinter does not match isPriorityClass even though SyncCategory does,
        // because the check compares whole names, not prefixes, so it is fetched in a group.
        productSyncClasses.add(SyncCategoryPrinter.class);

        productSyncClasses.add(SyncProductAreaRule.class);
        productSyncClasses.add(SyncProductAreaStock.class);
        return productSyncClasses;
    }

    /**
     * Promotion set. Its members that isPriorityClass matches (the combo, product discount,
     * second-half-price, redemption-new and selection-rule classes) are requested alone. All the
     * others are grouped.
     */
    public static List<Class<? extends Entity>> getPromotionSyncClasses() {
        List<Class<? extends Entity>> promotionSyncClasses = new ArrayList<>();

        promotionSyncClasses.add(SyncPromotionCashBack.class);
        promotionSyncClasses.add(SyncPromotionOptionPackage.class);
        promotionSyncClasses.add(SyncPromotionCombo.class);
        promotionSyncClasses.add(SyncPromotionComboGroup.class);
        promotionSyncClasses.add(SyncPromotionCoupon.class);
        promotionSyncClasses.add(SyncPromotionCouponCustomCodeCategory.class);

        promotionSyncClasses.add(SyncPromotionGift.class);
        promotionSyncClasses.add(SyncPromotionProductDiscount.class);
        promotionSyncClasses.add(SyncPromotionProductRedemption.class);
        // SyncPromotionRule is the one class whose rows are rewritten before saving:
        // syncBatchAndPersist passes its result through fixPromotionTypes.
        promotionSyncClasses.add(SyncPromotionRule.class);
        promotionSyncClasses.add(SyncPromotionSecondProductHalfPrice.class);
        promotionSyncClasses.add(SyncPromotionSecondProductHalfPriceGroup.class);
        promotionSyncClasses.add(SyncPromotionProductSelectionRule.class);
        promotionSyncClasses.add(SyncPromotionProductSelectionRuleItem.class);

        promotionSyncClasses.add(SyncPromotionGradientDiscount.class);
        promotionSyncClasses.add(SyncPromotionGradientDiscountItem.class);
        promotionSyncClasses.add(SyncPromotionCouponAlliance.class);

        promotionSyncClasses.add(SyncPromotionProductRedemptionGroup.class);
        promotionSyncClasses.add(SyncPromotionProductRedemptionNew.class);

        promotionSyncClasses.add(SyncProductAttributePackagePaticipateRule.class);
        promotionSyncClasses.add(SyncProductAttributePackagePaticipateRuleItem.class);

        promotionSyncClasses.add(SyncPromotionRuleCustomerCategory.class);
        promotionSyncClasses.add(SyncSettlementRule.class);
        promotionSyncClasses.add(SyncSettlementRuleSelect.class);

        promotionSyncClasses.add(SyncSceneMarketingRule.class);
        promotionSyncClasses.add(SyncSceneMarketingRuleCustomerCategory.class);
        promotionSyncClasses.add(SyncSceneMarketingRewardRule.class);
        promotionSyncClasses.add(SyncSceneMarketingProductSelectionRuleItem.class);

        promotionSyncClasses.add(SyncGiftPackage.class);
        promotionSyncClasses.add(SyncGiftPackageItem.class);

        promotionSyncClasses.add(SyncChargeRule.class);
        promotionSyncClasses.add(SyncChargeRuleGiftItem.class);

        promotionSyncClasses.add(SyncShoppingCardProductSelectionRule.class);
        promotionSyncClasses.add(SyncShoppingCardProductSelectionRuleItem.class);

        promotionSyncClasses.add(SyncChargeRuleCustomerCategory.class);

        promotionSyncClasses.add(SyncPrepaidCardProductSelectionRuleItem.class);

        // SyncProductSelectionRuleItem matches isPriorityClass and is fetched alone, while
        // SyncProductSelectionRule just above it is not and goes into a group.
        promotionSyncClasses.add(SyncProductSelectionRule.class);
        promotionSyncClasses.add(SyncProductSelectionRuleItem.class);

        // 组合分类
        promotionSyncClasses.add(SyncPromotionComboCategory.class);

        promotionSyncClasses.add(SyncPromotionSuperRule.class);
        promotionSyncClasses.add(SyncPromotionSuperRuleItem.class);

        promotionSyncClasses.add(SyncProductBatchPrice.class);

        promotionSyncClasses.add(SyncPromotionAssignCashier.class);

        // 权益卡
        promotionSyncClasses.add(SyncCustomerPrivilegeCardRule.class);
        promotionSyncClasses.add(SyncCustomerPrivilegeCardRuleItem.class);

        promotionSyncClasses.add(SyncPosShowCustomCodeRule.class);

        promotionSyncClasses.add(SyncPromotionSortRule.class);
        promotionSyncClasses.add(SyncPromotionSortRuleItem.class);
        return promotionSyncClasses;
    }

    /**
     * The menu-grid classes, added at the front of getSyncClasses only when
     * AppSettings.enableMenuGrid is set. None of them matches isPriorityClass.
     */
    public static List<Class<? extends Entity>> getExtraSyncClasses() {
        List<Class<? extends Entity>> extraClass = new ArrayList<>();
        extraClass.add(SyncMenuGridGroup.class);
        extraClass.add(SyncMenuGridItem.class);
        extraClass.add(SyncMenuGridLayout.class);

        return extraClass;
    }

    /**
     * Allocation classes, added at the front of getSyncClasses only in special label mode. None of
     * them matches isPriorityClass, so all of them are grouped.
     */
    public static List<Class<? extends Entity>> getAllocationSyncClasses() {
        List<Class<? extends Entity>> allocationClasses = new ArrayList<>();

        allocationClasses.add(SyncAllocationParameter.class);
        allocationClasses.add(SyncAllocationCashier.class);
        allocationClasses.add(SyncAllocationCashierItem.class);
        allocationClasses.add(SyncAllocationProductPackageRule.class);
        return allocationClasses;
    }

    /**
     * User, cashier and store setup set. No member matches isPriorityClass, so the whole set is
     * fetched in the grouped pass, cut into chunks by ClickGuard.splitList with size 16.
     */
    public static List<Class<? extends Entity>> getUserSyncClasses() {
        List<Class<? extends Entity>> userSyncClasses = new ArrayList<>();

        userSyncClasses.add(SyncUser.class);
        userSyncClasses.add(SyncUserOption.class);
        userSyncClasses.add(SyncUserOptionExt.class);
        userSyncClasses.add(SyncUserConfig.class);

        userSyncClasses.add(SyncCashier.class);
        userSyncClasses.add(SyncCashierAuth.class);
        userSyncClasses.add(SyncCashierExt.class);
        userSyncClasses.add(SyncCashierAreaMapping.class);
        userSyncClasses.add(SyncIncomeExpensesType.class);
        userSyncClasses.add(SyncDiscardReason.class);
        userSyncClasses.add(SyncGuider.class);
        userSyncClasses.add(SyncProducer.class);
        userSyncClasses.add(SyncApiConfig.class);
        userSyncClasses.add(SyncAuth.class);
        userSyncClasses.add(SyncEmployeeRoleCashAuth.class);
        userSyncClasses.add(SyncEshopRemind.class);
        userSyncClasses.add(SyncStoreCommitment.class);
        userSyncClasses.add(SyncStoreInfo.class);
        userSyncClasses.add(SyncRetailTemplate.class);
        userSyncClasses.add(SyncRetailTemplateInfo.class);
        userSyncClasses.add(SyncVipUser.class);
        userSyncClasses.add(SyncLabelPrintingTemplate.class);
        userSyncClasses.add(SyncCustomercategory.class);
        userSyncClasses.add(SyncAutoUpgradeRule.class);
        userSyncClasses.add(SyncGuiderTag.class);
        userSyncClasses.add(SyncGuiderTagMapping.class);
        userSyncClasses.add(SyncSemiFinishedProduct.class);
        userSyncClasses.add(SyncCustomerManagement.class);
        userSyncClasses.add(SyncUserOperationReason.class);

        userSyncClasses.add(SyncInvoiceUserSetting.class);
        userSyncClasses.add(SyncPaymethodMergeSetting.class);
        userSyncClasses.add(SyncCashierProductAuth.class);
        userSyncClasses.add(SyncCustomerDepositRule.class);
        userSyncClasses.add(SyncUserBrandNoRule.class);
        userSyncClasses.add(SyncClientPrintTemplate.class);
        userSyncClasses.add(SyncEmployee.class);
        userSyncClasses.add(SyncCustomPayMethodAssignCashier.class);
        userSyncClasses.add(SyncUserlocation.class);
        userSyncClasses.add(SyncCashierHandheldDeviceLimit.class);
        userSyncClasses.add(SyncUserTicketRefundReversedReason.class);
        userSyncClasses.add(SyncEvdeMexDeviceWhiteList.class);
        userSyncClasses.add(SyncAlipayBPaasNfcMemberSetting.class);
        userSyncClasses.add(SyncClientSystemSettingPlan.class);
        userSyncClasses.add(SyncClientSystemSettingPlanItem.class);
        userSyncClasses.add(SyncTicketGratuityRule.class);
        userSyncClasses.add(SyncTicketGratuityRuleItem.class);

        return userSyncClasses;
    }


    // 这些实体类单独逐个请求，其余的按每组16个合并请求
    public static boolean isPriorityClass(Class<? extends Entity> clazz) {
        // Matching uses the simple class name and ignores case. Renaming an entity class therefore
        // silently drops it from this set with no compile error, and a class from another package
        // with the same simple name also matches. A one-class request makes every page belong to
        // that class, since syncBatchAndPersist pages only the first class of a request.
        String className = clazz.getSimpleName();
        return className.equalsIgnoreCase("SyncProduct")
                || className.equalsIgnoreCase("SyncProductImage")
                || className.equalsIgnoreCase("SyncProductUnit")
                || className.equalsIgnoreCase("SyncProductUnitExchange")
                || className.equalsIgnoreCase("SyncPromotionCombo")
                || className.equalsIgnoreCase("SyncPromotionProductDiscount")
                || className.equalsIgnoreCase("SyncPromotionSecondProductHalfPrice")
                || className.equalsIgnoreCase("SyncPromotionProductSelectionRule")
                || className.equalsIgnoreCase("SyncPromotionProductSelectionRuleItem")
                || className.equalsIgnoreCase("SyncPromotionProductRedemptionNew")
                || className.equalsIgnoreCase("SyncProductCommonAttribute")
                || className.equalsIgnoreCase("SyncProductCustomerPrice")
                || className.equalsIgnoreCase("SyncCustomerGroupCateExt")
                || className.equalsIgnoreCase("SyncCustomer")
                || className.equalsIgnoreCase("SyncCaseProductItem")
                || className.equalsIgnoreCase("SyncProductAttributeForClothing")
                || className.equalsIgnoreCase("SyncProductSN")
                || className.equalsIgnoreCase("SyncProductSupplierRange")
                || className.equalsIgnoreCase("SyncProductSelectionRuleItem")
                || className.equalsIgnoreCase("SyncProductTagMapping")
                || className.equalsIgnoreCase("SyncSceneMarketingProductSelectionRuleItem")
                || className.equalsIgnoreCase("SyncCaseProductItemForRetail")
                || className.equalsIgnoreCase("SyncUhfRfidProductBinding")
                || className.equalsIgnoreCase("SyncRfidProductBinding")
                || className.equalsIgnoreCase("SyncProductRestaurantTable")
                || className.equalsIgnoreCase("SyncCategory");
    }

    /**
     * 分批全量拉取数据并落地数据库
     */
    public static void syncClassesWithProgress(ValririoAccount valririoAccount, List<Class<? extends Entity>> syncClasses, boolean websocketRefresh, List<Class<? extends Entity>> splitSyncClasses) {
        // Each class is checked once, and both lists keep the order the classes had in
        // syncClasses. The Javadoc's full pull is done in two passes: every priority class first,
        // then every normal group.
        List<Class<? extends Entity>> priorityClasses = new ArrayList<>();
        List<Class<? extends Entity>> normalClasses = new ArrayList<>();

        for (Class<? extends Entity> clazz : syncClasses) {
            if (isPriorityClass(clazz)) {
                priorityClasses.add(clazz);
            } else {
                normalClasses.add(clazz);
            }
        }

        // splitSyncClasses go after the priority classes, so they too are fetched one class per
        // request, with paging, before the grouped pass. They are not checked against syncClasses,
        // so a class that is in both lists is requested in both places.
        if (ListUtil.isNotEmpty(splitSyncClasses)) {
            priorityClasses.addAll(splitSyncClasses);
        }

        // Starts empty so that, with no normal classes, the grouped loop runs zero times and the
        // total counts only priority requests.
        List<List<Class<? extends Entity>>> chunkedNormalClasses = new ArrayList<>(4);
        if (ListUtil.isNotEmpty(normalClasses)) {
            // Each sublist returned by ClickGuard.splitList becomes the class list of one request,
            // with one query step per class.
            chunkedNormalClasses = ClickGuard.splitList(normalClasses, 16);
        }

        // The progress denominator counts requests, not rows or classes: one per priority class
        // plus one per group. For example, 25 priority classes and 10 groups give 35. If it is
        // zero, both loops are skipped, so no division by zero happens, and only the final 100 is
        // posted.
        int allSyncClassSize = priorityClasses.size() + chunkedNormalClasses.size();
        Logger2.debug("allSyncClassSize = " + allSyncClassSize);

        // 先请求排序靠前的实体类
        for (int batchIndex = 0; batchIndex < priorityClasses.size(); ) {
            // Each priority class is sent alone. batchIndex advances only after the class's last
            // page, which is why the for header has no update clause.
            List<Class<? extends Entity>> batch = new ArrayList<>();
            batch.add(priorityClasses.get(batchIndex));

            // skipCount restarts at 0 for every class and grows by one page for each full
            // response.
            int skipCount = 0;
            // Requests pages of the same batch until a page comes back short, or until a failure
            // ends the whole sync.
            while (true) {
                // websocketRefresh is passed through unchanged on every page request.
                int syncResponse = syncBatchAndPersist(valririoAccount, batch, skipCount, websocketRefresh);
                Logger2.debug("KKKKKK sync 111 syncClasses:");
                for (Class<? extends Entity> clazz : batch) {
                    Logger2.debug(clazz);
                }
                Logger2.debug("KKKKKK sync 111 status result:" + syncResponse);
                // A negative value means the request or the write failed. Zero, or any count other
                // than 2000, means this class is done.
                if (syncResponse >= 0) {
                    // 2000 matches the pageSize in syncBatchAndPersist. A full page means more
                    // rows may follow, so the same batch is requested again at the next offset. A
                    // class with exactly 2000 rows needs one more request, whose count is below
                    // 2000 and ends the loop.
                    if (syncResponse == 2000) {
                        skipCount += 2000;
                    } else {
                        batchIndex++;
                        // Progress covers 20 to 100 in proportion to the requests finished, using
                        // integer division. With 35 in total, finishing the first class gives 20 +
                        // 1*80/35 = 22, and the tenth gives 20 + 800/35 = 42.
                        int progress = 20 + (batchIndex * 80 / allSyncClassSize);
                        // This step can only reach 100 when the last counted request is a priority
                        // class, which means there are no normal groups. That case is left to the
                        // post after both loops, so 100 is sent once.
                        if (progress != 100) {
                            ProgressEvent progressEvent = new ProgressEvent();
                            Logger2.debug("KKKKKK sync 111 percent = " + progress);
                            progressEvent.setProgress(progress);
                            BusProvider.getInstance().post(progressEvent);
                        }
                        break;
                    }
                } else {
                    // A failed page aborts the whole run: -1 is posted and no later class is
                    // requested. Classes and pages committed before this stay in the database,
                    // because each response is written in its own transaction.
                    ProgressEvent progressEvent = new ProgressEvent();
                    progressEvent.setProgress(-1);
                    BusProvider.getInstance().post(progressEvent);
                    return;
                }
            }
        }

        // 再请求普通实体类
        for (int groupIndex = 0; groupIndex < chunkedNormalClasses.size(); ) {
            // Each group is sent as one request with one step per class. Only the group's first
            // class gets limits, so only that class is paged.
            List<Class<? extends Entity>> currentGroup = chunkedNormalClasses.get(groupIndex);

            // skipCount is an offset into the first class of the group only, because
            // syncBatchAndPersist applies the limit to the first item alone.
            int skipCount = 0;
            while (true) {
                int syncResponse = syncBatchAndPersist(valririoAccount, currentGroup, skipCount, websocketRefresh);
                Logger2.debug("KKKKKK sync 222 syncClasses:");
                for (Class<? extends Entity> clazz : currentGroup) {
                    Logger2.debug(clazz);
                }
                Logger2.debug("KKKKKK sync 222 status result:" + syncResponse);
                if (syncResponse >= 0) {
                    // A full page here reflects only the first class's row count. The whole group
                    // is sent again while that class has more rows, and the other classes of the
                    // group are included in each of these repeat requests.
                    if (syncResponse == 2000) {
                        skipCount += 2000;
                    } else {
                        ProgressEvent progressEvent = new ProgressEvent();
                        groupIndex++;
                        // Counts every priority request as done plus the groups finished so far.
                        // With 25 priority requests and 10 groups, finishing group 4 gives 20 +
                        // 29*80/35 = 86, and the tenth gives exactly 100.
                        int progress = 20 + ((priorityClasses.size() + groupIndex) * 80 / allSyncClassSize);
                        Logger2.debug("KKKKKK sync 222 percent = " + progress);
                        progressEvent.setProgress(progress);
                        BusProvider.getInstance().post(progressEvent);
                        // Reaching 100 means the last group has just finished. Returning here
                        // keeps the post after the loop from sending 100 a second time.
                        if (progress == 100) {
                            return;
                        }
                        break;
                    }
                } else {
                    // Same abort as in the priority pass: -1 is posted and the remaining groups
                    // are skipped.
                    ProgressEvent progressEvent = new ProgressEvent();
                    progressEvent.setProgress(-1);
                    BusProvider.getInstance().post(progressEvent);
                    return;
                }
            }
        }

        // Reached only when there are no normal groups: either the priority pass covered
        // everything or there was nothing to sync. A grouped pass that has groups returns at 100
        // on its own.
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.setProgress(100);
        BusProvider.getInstance().post(progressEvent);
    }

    /**
     * 拉取指定实体类的数据并持久化
     *
     * @param valririoAccount  账号信息
     * @param syncClasses    同步实体列表
     * @param skipCount      分页跳过的数量
     * @return 拉取的数量，失败返回-1
     */
    public static final int syncBatchAndPersist(ValririoAccount valririoAccount, List<Class<? extends Entity>> syncClasses, Integer skipCount, boolean websocketRefresh) {
        // Sends one page request for the given classes and writes the response before returning.
        // The calling thread waits on the future for up to 180 seconds, so this must not run on
        // the main thread. pageSize must stay equal to the literal 2000 that
        // syncClassesWithProgress compares against. If only one of them changed, a full page would
        // no longer match that check and later pages would not be fetched.
        int pageSize = 2000;

        // The size of DatabaseHelper.syncEntities is logged at checkpoints 111 to 666, so the log
        // shows how far a request got.
        Logger2.debug("updateEntities 111 = " + DatabaseHelper.syncEntities.size());
        // Every page and every group goes to the same endpoint. What differs between requests is
        // the sync definition in the body.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/sync");
        Logger2.debug("DDDDDD url = " + url);
        Logger2.debug("DDDDDD account = " + valririoAccount.getAccount());

        // One select step per class, in list order. A step's position is what later maps its
        // result back to its class.
        QueryStep[] steps = new QueryStep[syncClasses.size()];
        for (int i = 0; i < syncClasses.size(); i++) {
            Class<? extends Entity> clazz = syncClasses.get(i);
            Logger2.debug("DDDDDD clazz = " + clazz.getSimpleName() + ", start = " + skipCount);
            // Field.field("*") asks for every column of the class.
            steps[i] = SyncDSL.select(clazz).field(Field.field("*"));
            clazz.getSimpleName().equals("SyncCustomerPrivilegeCardRule");
        }

        Logger2.debug("updateEntities 222 = " + DatabaseHelper.syncEntities.size());

        // The definition is built from the steps with a fixed string argument. The code below
        // relies on its items following step order, with the first item for the first class, and
        // on result item ids being 1-based step positions.
        SyncDefinition syncDefinition = SyncService.buildSyncDefinition("android_pos_58", steps);
        // Only item 0 gets limits here, so only the first class in syncClasses is paged. The later
        // items carry no limit set by this method.
        SyncDefinitionItem item = syncDefinition.getSyncDefinitionItems().get(0);
        // limitStart is the row offset: 0 on a class's first page, 2000 on its second, 4000 on its
        // third.
        item.setLimitStart(skipCount);
        item.setLimitSize(pageSize);

        Logger2.debug("updateEntities 333 = " + DatabaseHelper.syncEntities.size());

        // The body has two entries, the account and the definition. The capacity of 3 is only a
        // sizing hint.
        Map<String, Object> dataMap = new HashMap<>(3);
        dataMap.put("account", valririoAccount.getAccount());
        dataMap.put("syncDefinition", syncDefinition);

        // A Volley RequestFuture serves as both the success and the error listener. get() below
        // returns the parsed response, or throws ExecutionException when the request fails.
        RequestFuture<ApiRespondData<SyncData>> future = RequestFuture.newFuture();
        ApiFutureRequest2 request = new ApiFutureRequest2<ApiRespondData<SyncData>>(url, dataMap, SyncData.class, future, valririoAccount.getValririoTocken().getAccessToken());
        // Adding the request to the shared queue starts it. The access token is read from the
        // account's token object at this point, once per page.
        ManagerApp.getRequestQueue().add(request);

        Logger2.debug("updateEntities 444 = " + DatabaseHelper.syncEntities.size());

        try {
            // Waits at most 180 seconds. A timeout throws TimeoutException and ends in -1, and
            // nothing here cancels the queued request.
            ApiRespondData<SyncData> response = future.get(180, TimeUnit.SECONDS);

            Logger2.debug("updateEntities 555 = " + DatabaseHelper.syncEntities.size());

            // An unsuccessful response falls through past the try and returns -1, exactly as a
            // transport error does.
            if (response.isSuccess()) {
                List<SyncDefinitionItemExecuteResult> results = response.getResult().getSyncDefinitionItemExecuteResults();
                // A successful response with no results returns 0. The caller treats that as a
                // finished batch and moves on.
                if (results != null && results.size() > 0) {
                    SQLiteDatabase db = DatabaseHelper.getDatabase();
                    // All results from one response are written in a single transaction. Any
                    // exception other than the caught constraint error rolls it back and returns -1.
                    db.beginTransaction();
                    // Stays 0 if no result has item id 1, for example when the response leaves out
                    // the first class. The caller then counts the batch as done.
                    int pagedCount = 0;
                    try {
                        for (SyncDefinitionItemExecuteResult result : results) {
                            SelectResult selectResult = result.getResult();
                            // Item ids are 1-based positions in syncClasses, so id 3 maps to the
                            // third class. The simple class name serves as the table name given to
                            // persistSelectResult. An id outside 1..size throws
                            // IndexOutOfBoundsException, which rolls the transaction back and
                            // makes the method return -1.
                            String tableName = syncClasses.get(result.getItemId() - 1).getSimpleName();

                            // fixPromotionTypes changes the row values in place before they are
                            // persisted, so the stored rows carry the replaced type value.
                            if (tableName.equalsIgnoreCase("SyncPromotionRule")) {
                                fixPromotionTypes(selectResult);
                            }

                            // The map table is emptied before each SyncRestauranMap result is
                            // written. Its stored rows are therefore replaced by this response's
                            // rows instead of merged with them.
                            if (tableName.equalsIgnoreCase(SyncRestauranMap.class.getSimpleName())) {
                                RestaurantMapDao.INSTANCE.clearTable();
                            }

                            // A constraint error is caught per table. It ends persistSelectResult
                            // for that table, but the transaction continues, the other tables of
                            // the response are still committed, and the batch still counts as a
                            // success.
                            try {
                                SyncService.persistSelectResult(tableName, selectResult);
                            } catch (SQLiteConstraintException e) {
                                e.printStackTrace();
                            }

                            // Only the first item is paged, so the value returned is the row count
                            // of that item. In a multi-class group, the 2000 check in the caller
                            // therefore looks only at the first class.
                            if (result.getItemId() == 1) {
                                pagedCount = selectResult.getRowResults().size();
                            }
                        }

                        db.setTransactionSuccessful();
                    } finally {
                        // endTransaction runs in finally on both paths, so no transaction is left
                        // open after an exception, and the exception then reaches the catches
                        // below.
                        db.endTransaction();
                    }

                    Logger2.debug("updateEntities 666 = " + DatabaseHelper.syncEntities.size());

                    return pagedCount;
                } else {
                    return 0;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // The catch-all also takes runtime errors such as a NullPointerException from a null
            // response or result object, and exceptions thrown inside the transaction block after
            // its rollback.
            e.printStackTrace();
        }

        // Reached on any caught exception or an unsuccessful response. The caller turns it into a
        // -1 progress event and stops the whole sync.
        return -1;
    }

    /**
     * Replaces the type value ShoppingCardProductDiscount, in any letter case, with
     * PromotionProductDiscount in every row of a SyncPromotionRule result, so those rows are
     * stored with the latter value. It returns nothing and works by changing selectResult itself.
     */
    public static void fixPromotionTypes(SelectResult selectResult) {
        // -1 means no type column was found, and in that case every row is left untouched.
        int idx = -1;
        List<Field> fields = selectResult.getFields();
        // The first field named type, ignoring case, is used. Its position indexes into each row's
        // values list.
        for (int i = 0; i < fields.size(); i++) {
            if ("type".equalsIgnoreCase(fields.get(i).getName())) {
                idx = i;
                break;
            }
        }

        if (idx > -1) {
            List<RowResult> rowResults = selectResult.getRowResults();
            for (RowResult rowResult : rowResults) {
                List<String> values = rowResult.getValues();
                // Relies on each row's values list lining up with the field list and being
                // mutable. set() writes into the row object itself, which is the same object
                // persistSelectResult later receives.
                String v = values.get(idx);
                // Example: with fields [id, type, name], idx is 1, and a row [7,
                // shoppingcardproductdiscount, X] becomes [7, PromotionProductDiscount, X]. A null
                // value does not match, since equalsIgnoreCase returns false for null.
                if ("ShoppingCardProductDiscount".equalsIgnoreCase(v)) {
                    values.set(idx, "PromotionProductDiscount");
                }
            }
        }
    }

    /**
     * Entry point for a full sync. It uses the flag-dependent list from getSyncClasses and blocks
     * the calling thread until the last progress event (100 or -1) has been posted.
     */
    public static void startSync(ValririoAccount valririoAccount, boolean websocketRefresh, List<Class<? extends Entity>> splitSyncClasses) {
        syncClassesWithProgress(valririoAccount, getSyncClasses(), websocketRefresh, splitSyncClasses);
    }
}
