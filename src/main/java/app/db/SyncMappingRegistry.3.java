package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import h5.QueueNumberRecord;
import h5.QueueNumberSetting;
import h5.QueueNumberTypeSetting;
import h5.QueueNumberTypeSettingRelateProduct;

/**
 * Builds one sync Mapping per entity and adds each one to the shared SyncConfigurationContainer.
 * Each method pairs an entity class, a table name and the field list to be synced, so a property
 * left off a list is not carried by that mapping.
 */
public class SyncMappingRegistry {

    /**
     * 注册同步映射关系 商品价格计划
     */
    private void registerProductPriceSchedule() {
        FieldMapping fieldMapping = new FieldMapping();
        // Only the fields listed here are mapped. A property added to SyncProductPriceSchedule
        // must also be added here to take part in sync.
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
         
        // The table name is given exactly as the sync layer should use it. Across this class the
        // spelling mixes all lower case, camel case and a leading capital, so keep each one as
        // written.
        Mapping mapping = Mapping.create(SyncProductPriceSchedule.class)
                .setTableName("productpriceschedule")
                .setFieldMapping(fieldMapping);
         
        // Each call adds a new Mapping to the shared collection. This method repeats nothing
        // itself, so any handling of a second registration for the same class is left to the
        // collection.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 促销超级规则信息
     */
    private void registerPromotionSuperRule() {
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
        FieldMapping fieldMapping = new FieldMapping();
        // No uid or userId is mapped here; the code, entityName and propertyName fields are the
        // only identifying fields listed.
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
        // No uid or userId of its own is mapped; a detail row refers to its schedule through
        // ruleUid and ruleUserId.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The rule is referred to through superRuleUid, and the promotion rule it points to
        // through promotionRuleUserId and promotionRuleUid.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The uid field is listed first; the order of entries does not change which fields are
        // paired, only how the list reads.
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
        FieldMapping fieldMapping = new FieldMapping();
        // The item is referred to through caseProductItemUid, which points to a case product item
        // row.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No uid is mapped; userId is the only identifying field listed.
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

        // This entity comes from the h5 package rather than the sync entity package. It is still
        // registered in the same shared collection as the others.
        Mapping mapping = Mapping.create(QueueNumberRecord.class)
                .setTableName("queuenumberrecord")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户位置
     */
    private void registerUserLocation() {
        FieldMapping fieldMapping = new FieldMapping();
        // No uid is mapped; userId is the only identifying field listed for a location row.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No uid is mapped; the attribute uid and product uid are the fields that link a row.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No uid is mapped; userId is the only identifying field listed.
        fieldMapping
                .map("userId", "userId")
                .map("multipleClient", "multipleClient")
                .map("repeatable", "repeatable")
                .map("repeatTimes", "repeatTimes")
                .map("onLineGetNumberNeedPaid", "onLineGetNumberNeedPaid");

        // This entity comes from the h5 package, like the other queue number registrations.
        Mapping mapping = Mapping.create(QueueNumberSetting.class)
                .setTableName("queuenumbersetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户操作原因 UserOperationReason
     */
    private void registerUserOperationReason() {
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
        FieldMapping fieldMapping = new FieldMapping();
        // No userId is mapped here, unlike registerCaseProductItemForRetail, which maps the same
        // item fields plus userId.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Both id and uid are mapped for this entity.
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

        // This entity comes from the h5 package; the fields are listed without a uid-first order.
        Mapping mapping = Mapping.create(QueueNumberTypeSetting.class)
                .setTableName("queuenumbertypesetting")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户选项扩展
     */
    private void registerUserOptionExt() {
        FieldMapping fieldMapping = new FieldMapping();
        // The 80 and 110 suffixes mark variants of the same template, and each variant is mapped
        // under its own name.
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
        FieldMapping fieldMapping = new FieldMapping();
        // Only three fields are mapped; a row is identified by userId, cashierUid and areaUid
        // together.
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
        FieldMapping fieldMapping = new FieldMapping();
        // No uid of its own is mapped; an item refers to its package through giftPackageUid.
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
        FieldMapping fieldMapping = new FieldMapping();
        // This maps id and links to its reminder by productReminderUserId and productReminderUid
        // rather than by userId and uid.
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
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId", "userId")
                .map("queueNumberTypeSettingUid", "queueNumberTypeSettingUid")
                .map("productUid", "productUid")
                .map("projectTime", "projectTime");

        // This entity comes from the h5 package and links a queue type setting to a product by the
        // two uid fields.
        Mapping mapping = Mapping.create(QueueNumberTypeSettingRelateProduct.class)
                .setTableName("queuenumbertypesettingrelateproduct")
                .setFieldMapping(fieldMapping);

        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * 注册同步映射关系 用户选项
     */
    private void registerUserOption() {
        FieldMapping fieldMapping = new FieldMapping();
        // Two entries here pair different names: kitchenPrinterTemplate with
        // kitchenPrinterTemplate58, and chitPrinterTemplate with chitPrinterTemplate58. Every
        // other entry uses the same string twice.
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

        // Unlike the other registrations, this field mapping is not one-to-one by name. The
        // kitchen and chit templates pair a bare name with a name ending in 58, while the 80 and
        // 110 variants keep the same name on both sides. Renaming either side of those two pairs
        // breaks the link between the entity property and its stored column.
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
        // No userId is mapped; a row is tied to a cashier through cashierUid.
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

}
