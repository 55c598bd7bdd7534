package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;

/**
 * 同步映射注册表
 * 负责注册各表的同步映射配置
 */
public class SyncMappingRegistry {

    // ==================== 基础表映射 ====================

    private void registerSyncAllocationParameterMapping() {
        // Each registration builds its own FieldMapping, so the fields of one table never leak
        // into another table's mapping.
        FieldMapping fieldMapping = new FieldMapping();
        // Every pair maps a name to the identical name. Renaming an entity field therefore means
        // changing both sides of the pair, or the two names stop matching.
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
        // Binds the entity class to the table name. The table name string is used exactly as
        // written, and the casing differs from table to table across this class.
        Mapping frameworkMapping = Mapping.create(SyncAllocationParameter.class)
                .setTableName("allocationParameter")
                .setFieldMapping(fieldMapping);
        // Adds the mapping to the single shared collection held by the container. Every call
        // creates a new Mapping and adds it, so calling a register method twice adds a second
        // mapping for the same table.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Only these three fields are mapped for this table. Any other column is absent from this
     * mapping.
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
     * The fields here are prefixed with "rule", so they carry the rule's userId and uid under
     * different names than the rule table itself uses.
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
     * This mapping has no userId or uid of its own; productUid is the only key-like field it
     * lists.
     */
    private void registerProductOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("eShopDisplayName", "eShopDisplayName")
                .map("productOrder", "productOrder")
                .map("hideFromEShop", "hideFromEShop")
                .map("eShopSellPrice", "eShopSellPrice")
                .map("productUid", "productUid")
                .map("hideFromSelfService", "hideFromSelfService");
        // The table name is all lower case here, unlike the camel-case names used by most
        // neighbouring registrations.
        Mapping frameworkMapping = Mapping.create(SyncProductOption.class)
                .setTableName("productoption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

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
     * The entity comes from the vo package rather than the sync entity package, yet it is
     * registered through the same container as the rest.
     */
    private void registerProductOrderRefundRequestMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // createDateTime and updateDateTime use a capital T here. Other tables in this class spell
        // it "Datetime", so copy the spelling of the entity you are mapping, not a neighbouring
        // one.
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
     * The route item refers to its parent route through the deliveryRouteUserId and
     * deliveryRouteUid pair, matching the userId and uid mapped for deliveryRoute.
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
        // The table name is all lower case, while the parent route table above is camel case.
        Mapping frameworkMapping = Mapping.create(SyncDeliveryRouteItem.class)
                .setTableName("deliveryrouteitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

    /**
     * Note the mixed spelling: createdDateTime but updatedDatetime. Both must stay exactly as the
     * entity names them.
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
     * The method name says "Link", but the entity and the table are both productPackageMapping.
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
        // The entity is SyncProductPackageMapping, which is a separate type from the framework's
        // Mapping class used on this line.
        Mapping frameworkMapping = Mapping.create(SyncProductPackageMapping.class)
                .setTableName("productPackageMapping")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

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
     * The group is registered before its items in this class. Each item refers back to its group
     * through promotionSecondProductHalfPriceGroupUid.
     */
    private void registerPromotionSecondProductHalfPriceGroupMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("promotionRuleUid", "promotionRuleUid")
                .map("uid", "uid")
                .map("secondProductDiscount", "secondProductDiscount")
                .map("limitSameProduct", "limitSameProduct")
                .map("promotionProductSelectionRuleUid", "promotionProductSelectionRuleUid");
        // The table name is all lower case. Keep it in this form when editing.
        Mapping frameworkMapping = Mapping.create(SyncPromotionSecondProductHalfPriceGroup.class)
                .setTableName("promotionsecondproducthalfpricegroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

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

    private void registerPromotionStackableRuleItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Items point to their rule by stackableRuleUid, which is the uid mapped for
        // promotionstackablerule above.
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
     * The employee mapping lists the password field, so it is carried by this mapping like any
     * other listed column.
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
        // The table is named "user" for the SyncUser entity.
        Mapping frameworkMapping = Mapping.create(SyncUser.class)
                .setTableName("user")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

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
        // This table name starts with an upper-case letter, unlike every other table name in this
        // class.
        Mapping frameworkMapping = Mapping.create(SyncUserCustomerAttribute.class)
                .setTableName("UserCustomerAttribute")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(frameworkMapping);
    }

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
     * Customer tags reference this table through groupUid, which is mapped in
     * registerCustomerTagMapping.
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
     * Maps only uid, userId and name. employeeRoleCashAuth refers to these rows through authUid.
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

}
