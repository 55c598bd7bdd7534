package app.db;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;

/**
 * Registers the mappings between sync entities and their tables.
 */
public class SyncMappingRegistry {

    /**
     * Registers the prepaid card rule entity against the "prepaidcardrule" table. Only the eleven
     * properties listed below are mapped, each to a column of the same name.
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
            
        // The field mapping is fully populated before it is attached, so this Mapping carries
        // every pair above.
        Mapping m = Mapping.create(SyncPrepaidCardRule.class)
            .setTableName("prepaidcardrule")
            .setFieldMapping(fm);
        // Each call appends to the collection held by the shared container instance. Calling a
        // register method twice adds a second Mapping object for the same entity class.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

    /**
     * Maps the product unit entity to "productUnit". Table name strings keep their exact case,
     * which differs between methods, for example "productUnit" here and "prepaidcardrule" above.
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
     * The settlement rule mapping has no "userId" pair. Its owner column is "forUserId", next to
     * "uid".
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
     * Maps color and size groups to "productColorSizeGroup" with five same-named fields. No user
     * id column is mapped for this entity.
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
     * Plan items map no "uid" or "userId". They are tied to their plan only through "planUserId"
     * and "planUid", and carry their settings in "optionValueJson".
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
     * The printer image mapping includes "id" as well as "userId" and "uid", so all three columns
     * move with each record.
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
     * Unit exchange rows map no "uid". They link a product to a unit through "productUid" and
     * "productUnitUid".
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
     * Selection rows reference their settlement rule through "settlementRuleUid". They also map
     * "discountName" and "discountType", which appear in the settlement rule mapping too.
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
     * Combined product items link a parent product ("combProductUid") to a component
     * ("combItemProductUid").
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
     * Method name and table name use "Ai", while the entity class name uses "AIQualityControl".
     * The table string is "productAiQualityControl".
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
     * Allocation tasks are keyed by "uid". Their items refer back through
     * "productorderallocationtaskUid", as mapped in the task item method.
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
     * Basis rows use "shoppingCardRuleUserId" and "shoppingCardRuleUid" instead of the plain
     * "userId" column.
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

    /**
     * The method name carries the suffix 2. The mapping itself targets
     * "productProduceCipherGroup".
     */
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
     * Coupon pay switches map no "uid". "paymethodCode" together with "userId" are the identifying
     * columns listed.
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
     * The table name starts with a capital letter, "ProductAreaRule", as does "ProductAreaStock"
     * below.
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
     * Task items map "id" but no "uid". Their parent task is referenced by
     * "productorderallocationtaskUid".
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
     * The rule-level flag "isIncludeAll" sits here. Per-entity entries are mapped separately in
     * the selection rule item method.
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
     * Gradient discount rows are referenced by their items through "promotiongradientdiscountUid".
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
     * Area stock rows map no "uid". They are identified by "userId", "productUid" and "areaUid".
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
     * Tags reference their group through "groupUid". Groups are registered by the customer baby
     * tag group method.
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
     * "STC" is mapped with its upper-case spelling on both sides. No "uid" is mapped for this
     * entity.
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
     * Cash back rows map no "userId" column.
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
            
        // This is the only mapping here that also sets a remote table name. The local table is
        // "promotionCashBack" and the remote one is all lower case "promotioncashback", so
        // changing either string affects only its own side.
        Mapping m = Mapping.create(SyncPromotionCashBack.class)
            .setTableName("promotionCashBack")
            .setRemoteTableName("promotioncashback")
            .setFieldMapping(fm);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(m);
    }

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
     * Links promotion rules to customer categories. Each side carries its own user id,
     * "ruleUserId" and "customerUserId".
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
     * The product attribute entity is stored in "productAttr", a name that differs from the class
     * name. No user id column is mapped.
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
     * The "name" pair appears twice in this chain.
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
     * "SN" keeps its upper-case spelling in both the property and the column. This entity maps
     * "enabled", not "enable" as most others do.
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

}
