package app.db;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;

/*
 * Builds the field mapping for each sync entity and registers it with the
 * shared configuration container.
 */
public class SyncMappingRegistry {
    /**
     * 注册SyncGuider实体映射
     */
    private void registerGuiderMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // No "userId" is mapped for guiders, as with cashiers and categories.
        fieldMapping.map("jobNumber", "jobNumber")
                .map("name", "name")
                .map("tel", "tel")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("enable", "enable")
                .map("uid", "uid");

        // Mapping.create takes the entity class, and the table name and field mapping are set on
        // the result. Every method in this class uses the same three steps: build the fields, bind
        // them to a table, then add to the shared collection.
        Mapping mapping = Mapping.create(SyncGuider.class)
                .setTableName("guider")
                .setFieldMapping(fieldMapping);

        // SyncConfigurationContainer is reached through getInstance, so all registrations go into
        // one shared mapping collection.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncProductReminderProduct实体映射
     */
    private void registerProductReminderProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Only identifier columns are mapped here, so a row is nothing more than a link between a
        // reminder and a product.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Criteria reference their rule through "ruleUid". That link relies on the rule mapping
        // keeping "uid" mapped.
        fieldMapping.map("uid", "uid")
                .map("userId", "userId")
                .map("ruleUid", "ruleUid")
                .map("entityType", "entityType")
                .map("entityKey", "entityKey")
                .map("includeType", "includeType");

        // The class name keeps the "RecommenDation" capitalisation, while the table name is all
        // lower case.
        Mapping mapping = Mapping.create(SyncRecommenDationCriteria.class)
                .setTableName("recommendationcriteria")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncUserPrinter实体映射
     */
    private void registerUserPrinterMapping() {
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
        FieldMapping fieldMapping = new FieldMapping();
        // Rows are tied to a cashier through "cashierUid". There is no separate "uid" for this
        // extension.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The first and second names differ here, unlike most mappings in this class: "id" pairs
        // with "productRequestId" and "createdDatetime" pairs with "datetime". Renaming either
        // side on its own breaks the pairing for this entity.
        fieldMapping.map("id", "productRequestId")
                .map("uid", "uid")
                .map("createdDatetime", "datetime")
                .map("remarks", "remarks")
                .map("userId", "userId")
                .map("specifiedDeliveryTime", "specifiedDeliveryTime")
                .map("specifiedArriveTime", "specifiedArriveTime");

        // The table name "flow_request" does not follow the entity's class name, so a rename of
        // the class leaves this string as it is.
        Mapping mapping = Mapping.create(SyncProductRequest.class)
                .setTableName("flow_request")
                .setFieldMapping(fieldMapping);

        // This mapping and the item mapping for "flow_request_item" are registered as separate
        // entries. Each is added to the shared collection independently.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRecommenDationProduct实体映射
     */
    private void registerRecommendationProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Products reference their rule through "ruleUid", in the same way as the criteria
        // mapping.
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
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("userId", "userId")
                .map("uid", "uid")
                .map("qrCodeFormat", "qrCodeFormat")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");

        // "createDatetime" and "sysUpdateDatetime" are the timestamp names used here and in the
        // product table mapping. Other mappings use "createdDatetime" or "updatedDatetime", so
        // copy names per entity, not from a neighbouring method.
        Mapping mapping = Mapping.create(SyncUserProductAttributeConfig.class)
                .setTableName("userProductAttributeConfig")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncCashierHandheldDeviceLimit实体映射
     */
    private void registerCashierHandheldDeviceLimitMapping() {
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
        FieldMapping fieldMapping = new FieldMapping();
        // This link table has no "uid" of its own. A row is identified by the guider uid and the
        // tag uid within a user.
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
        FieldMapping fieldMapping = new FieldMapping();
        // "productRequestId" pairs with "requestUid" here, while the request mapping pairs "id"
        // with "productRequestId". Keep the two mappings consistent when changing either name.
        fieldMapping.map("productRequestId", "requestUid")
                .map("userId", "userId")
                .map("productUid", "productUid")
                .map("quantity", "quantity")
                .map("supplierUid", "supplierUid")
                .map("productUnitUid", "productUnitUid")
                .map("productUnitPrice", "productUnitPrice");

        // The item table uses the same "flow_" prefix as the request table, not the entity name.
        Mapping mapping = Mapping.create(SyncProductRequestItem.class)
                .setTableName("flow_request_item")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }
    
    /**
     * 注册SyncRecommenDationRule实体映射
     */
    private void registerRecommendationRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // Only the user id and uid are mapped for a rule. Criteria and products attach to it by
        // "ruleUid".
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
        FieldMapping fieldMapping = new FieldMapping();
        // No "userId" is mapped for cashiers, unlike most mappings in this class. Only the names
        // listed here take part in the mapping.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Both the config and the table are keyed by a user id and a uid pair. All four columns
        // are mapped, so either side can be matched by both parts.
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
        FieldMapping fieldMapping = new FieldMapping();
        // A row links one cashier to one category within a user. No uid or timestamps are mapped.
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
        FieldMapping fieldMapping = new FieldMapping();
        // "productUid" appears twice in this chain, so the same pair is passed to map a second
        // time. How that is treated depends on FieldMapping.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Every field of the international invoice setting is mapped one to one with the same name
        // on both sides, including the three address lines.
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
        FieldMapping fieldMapping = new FieldMapping();
        // This mapping and the rule item mapping both include "id" alongside "uid" and "userId".
        // Most other mappings in this class map only "uid" and "userId".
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
        FieldMapping fieldMapping = new FieldMapping();
        // This mapping has no "userId" or "uid" of its own. Rows are tied to a rule through
        // "ruleUserId" and "ruleUid" together with "tableUid".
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
        FieldMapping fieldMapping = new FieldMapping();
        // No "userId" is mapped here. The hierarchy is carried by "parentUid".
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
        FieldMapping fieldMapping = new FieldMapping();
        // Items point to their rule through "productSelectionRuleUid". The rule mapping has to
        // keep mapping "uid" for that link to line up.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Like the open-table area mapping, this one is keyed by "ruleUserId" and "ruleUid", not
        // by "userId" and "uid". The promotion rule is likewise referenced by a user id and uid
        // pair.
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
}
