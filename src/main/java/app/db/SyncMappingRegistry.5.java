package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;

/**
 * 同步映射注册表
 * 
 * <p>为各个同步实体注册字段与数据表的映射配置
 *
 */
public class SyncMappingRegistry {

    /**
     * 废单备注映射 (UserTicketRefundReversedReason)
     */
    private void registerUserTicketRefundReversedReasonMapping() {
        // Each pair links one entity property name to one column name. Only the listed pairs
        // belong to this mapping, so a new field on the entity needs its own map call here.
        FieldMapping fieldMapping = new FieldMapping();
        // map returns the same FieldMapping, which is what lets the pairs be chained. The order of
        // the calls has no meaning beyond readability.
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("enable", "enable")
                    .map("content", "content");
        
        // The class given to Mapping.create, the table name and the field pairs together form one
        // registration. Changing any one of them without the others mismatches entity and table.
        Mapping mapping = Mapping.create(SyncUserTicketRefundReversedReason.class)
                .setTableName("userticketrefundreversedreason")
                .setFieldMapping(fieldMapping);
        
        // The mapping is fully built, with table name and field pairs set, before it is added.
        // Every register method follows this order, so nothing reading the shared collection sees
        // a half-filled mapping.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 分类选项映射 (CategoryOption)
     */
    private void registerCategoryOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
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
        FieldMapping fieldMapping = new FieldMapping();
        // KDS products carry both categoryUid and productUid. The over-time pairs are stored per
        // row, alongside processType.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No "uid" pair is registered for serial numbers. Rows here are told apart by userId,
        // productUid and sn, so dropping any of these loses that identity.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The VIP mapping carries no uid. userId is the only identifying column listed, so it must
        // stay.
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
        FieldMapping fieldMapping = new FieldMapping();
        // This is the only mapping that registers an "id" column instead of a "uid". Code that
        // assumes every synced table has a uid does not hold here.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No userId pair is registered for tables. Rows are carried by uid and restaurantAreaUid
        // only.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Cipher group rows carry both their own uid and a groupUid. "sortNo" is a separate column
        // that travels with each row.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The printer link is keyed by categoryUid with no uid of its own. "printerUids" holds the
        // printer references as a single column value.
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
        FieldMapping fieldMapping = new FieldMapping();
        // "clientPrintNotify" is mapped like any other column, with no conversion in this mapping.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Attributes point to their specification through specificationUid. The specification
        // mapping above must stay registered under the matching uid column.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The template pairs such as item, flag, attribute and width are passed through as plain
        // columns, one per pair.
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
        
        // The table name "wholesaleTemplate" differs from the entity name SyncRetailTemplate.
        // Renaming either the class or this string changes which table these rows go to, so keep
        // the pairing as it stands.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Customer categories are referenced by uid from the point rule, festival rule and charge
        // rule mappings. The "uid" pair here must not be removed.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The receive sheet carries user ids for three parties: supplier, request split and
        // receiver. Each is a separate column and none stands in for another.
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
        FieldMapping fieldMapping = new FieldMapping();
        // "contentType" is carried beside "content" as a separate column.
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
        FieldMapping fieldMapping = new FieldMapping();
        // "spu" is the column that groups images. Together with isCover and orderIndex, it is
        // carried as stored.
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
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping.map("uid", "uid")
                    .map("userId", "userId")
                    .map("name", "name")
                    .map("paperStyle", "paperStyle")
                    .map("templateType", "templateType")
                    .map("createdDatetime", "createdDatetime")
                    .map("updatedDatetime", "updatedDatetime");
        
        // Like the template mapping above, this entity is bound to a "wholesale" table rather than
        // one named after the class. The two template mappings must stay pointed at matching
        // tables, or template rows and their info rows split across tables.
        Mapping mapping = Mapping.create(SyncRetailTemplateInfo.class)
                .setTableName("wholesaleTemplateInfo")
                .setFieldMapping(fieldMapping);
        
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 顾客分类节日积分倍数规则映射 (CustomerCategoryFestivalPointRule)
     */
    private void registerCustomerCategoryFestivalPointRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        // The festival rule date columns are "beginDate" and "endDate", while other mappings use
        // "startDate" or datetime names. Match these exactly.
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
        FieldMapping fieldMapping = new FieldMapping();
        // This is the widest mapping here. Rate columns such as "requireAmountRate" sit beside the
        // plain amount columns, so both forms must be kept when editing.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The rule row holds only its parameter name. Its values are kept in the value range
        // table, linked back by ruleUserId and ruleUid.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The binding has no uid column. Rows are identified by productUid together with
        // rfidCardId for the user.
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
        FieldMapping fieldMapping = new FieldMapping();
        // This join table has no uid of its own. Its rows are identified by the rule's user and
        // uid together with the customer category uid, so all three pairs must stay.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The limit columns come in groups: the usage limit type with its times, and the time
        // limit type with its begin and end or its duration. Keep each group's pairs together when
        // adding or removing fields.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Pay info has no uid pair. It ties to its order through productOrderId and orderNo, so
        // keep both when editing.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Customer management is registered with userId as its only key-like column, so one row
        // corresponds to one user.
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
}
