package app.db;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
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
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;

/**
 * Each method here builds one Mapping that ties a sync entity class to a table name and a set of
 * field pairs, then adds it to the shared mapping collection held by the
 * SyncConfigurationContainer singleton. The methods keep no state of their own, so this class only
 * feeds that container.
 */
public class SyncMappingRegistry {

    private void registerChargeRuleGiftItemMapping() {
        // Every map call pairs two names and returns the FieldMapping, so the chain can go on. In
        // this class both sides of each pair are always the same string.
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
        // The Mapping is built only after the FieldMapping chain is complete. Creating it first
        // and filling fields later would still work only if setFieldMapping keeps the reference,
        // so this order keeps the registered Mapping complete from the start.
        Mapping mapping = Mapping.create(SyncChargeRuleGiftItem.class)
                .setTableName("chargeRuleGiftItem")
                .setFieldMapping(fieldmapping);
        // Registration is the last step, so the mapping enters the shared collection with its
        // table name and fields already set. Calling this method twice would call add twice with
        // two separate Mapping objects.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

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

    private void registerProductSupplierRangeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // No uid is mapped here. The rows carry productUid and supplierUid together with userId,
        // along with the price and time fields.
        fieldmapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("supplierUid", "supplierUid")
                .map("sourceType", "sourceType")
                .map("lastBuyPrice", "lastBuyPrice")
                .map("buyPrice", "buyPrice")
                .map("isDefault", "isDefault")
                .map("dateTime", "dateTime")
                .map("sysUpdateTime", "sysUpdateTime");
        // The table name strings in this class mix upper and lower case, for example
        // productsupplierrange here and CustomerPointExchangeAmount below. Each string is passed
        // to setTableName exactly as written.
        Mapping mapping = Mapping.create(SyncProductSupplierRange.class)
                .setTableName("productsupplierrange")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void registerSelfServiceSettingMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // userId is not part of this mapping. Only uid and the mode and flag fields below are
        // mapped for selfServiceSetting.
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

    private void registerClientPadOrderRuleMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        fieldmapping.map("userId", "userId")
                .map("uid", "uid")
                .map("orderType", "orderType")
                .map("templateId", "templateId")
                .map("logPath", "logPath")
                .map("createDatetime", "createDatetime")
                .map("sysUpdateDatetime", "sysUpdateDatetime");
        // The entity class is SyncClientPadOrdeRule, spelled as it stands, while the table name
        // reads clientPadOrderRule. The class literal and the table string are separate values, so
        // renaming one does not change the other.
        Mapping mapping = Mapping.create(SyncClientPadOrdeRule.class)
                .setTableName("clientPadOrderRule")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void registerPayMethodSwitchMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // This mapping has no userId or uid. Only the five fields below are mapped, so they are
        // all this mapping carries for paymentswitch.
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

    private void registerProductTagExtMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // Only three fields are mapped: userId, productTagUid and taxPercent. productTagUid is the
        // link to the producttag mapping.
        fieldmapping.map("userId", "userId")
                .map("productTagUid", "productTagUid")
                .map("taxPercent", "taxPercent");
        Mapping mapping = Mapping.create(SyncProductTagExt.class)
                .setTableName("producttagext")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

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

    private void registerLabelPrintingTemplateMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // template and templateJson are both mapped, and so are specType and specTypeValue. Each
        // keeps its own name on both sides, with no link between them in this mapping.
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

    private void registerClientPadOrderRuleDetailMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // This mapping keys on id together with the rule and entity fields, not on uid. Only the
        // fields listed here are mapped, so any other field on SyncClientPadOrdeRuleDetail is left
        // out of the mapping.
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

    private void registerPetTypeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // Only id, parentId and typeName are mapped. parentId lets one pet type row point to
        // another row of the same table.
        fieldmapping.map("id", "id")
                .map("parentId", "parentId")
                .map("typeName", "typeName");
        Mapping mapping = Mapping.create(SyncPetType.class)
                .setTableName("petType")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void registerProductTagGroupMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // userId is mapped twice in this chain. Both calls pass the same pair, so the chain still
        // names only userId, uid, name, groupType and orderIndex.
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

    private void registerSemiFinishedProductMapping() {
        // 1. 创建 FieldMapping，声明每个字段的映射关系
        FieldMapping fieldmapping = new FieldMapping();
        // shelfLife and shelfLifeMinute are mapped as separate fields, and so are bakeHour and
        // bakeMinute. Each one is mapped on its own and is not combined with the other.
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

    private void registerClientPadOrderRuleItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // No uid or userId is mapped here. Rows are tied to their rule only through ruleUserId and
        // ruleUid, which must line up with userId and uid in the clientPadOrderRule mapping.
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

    private void registerPointExchangeRuleMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // The field name exchangeQuantityForCustromer is spelled as it stands. The same string is
        // used on both sides of the pair, so it must stay identical to the field name in use.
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

    private void registerClientPrintTemplateMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // Both metaData and jsonData are mapped, and so are isSystemDefault and
        // systemTemplateFlag. Each is a separate field, and each keeps its own name on both sides.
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

    private void registerProductTagMappingLinkMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // This is the link between products and tags, with productUid and productTagUid under one
        // userId. Its method name carries a Link suffix so it stays apart from
        // registerProductTagMapping.
        fieldmapping.map("userId", "userId")
                .map("productUid", "productUid")
                .map("productTagUid", "productTagUid")
                .map("createdDateTime", "createdDateTime");

        Mapping mapping = Mapping.create(SyncProductTagMapping.class)
                .setTableName("producttagmapping")
                .setFieldMapping(fieldmapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    private void registerSeparableProductItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // The parent link uses separateUserId and separateUid rather than userId and uid. These
        // pair with userId and uid in the separableproduct mapping.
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

    private void registerProductColorSizeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // This mapping has no id, uid or userId, unlike the base mapping further down, which maps
        // id and userId. Only name, pinyin, orderNumber, type, groupUid and number are mapped
        // here.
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

    private void registerClientPrinterMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // restaurantArea, clientPrintTypeRule and portTypeRule are mapped under their own names,
        // next to the usual userId and uid keys and the two time fields.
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

    private void registerPrepaidCardProductSelectionRuleItemMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // Rows link to their rule through ruleUserId and ruleUid. includeType is kept beside
        // entityType and entityKey, so the whole rule item is carried by this one mapping.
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

    private void registerProductTraceabilityCodeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // The table name string reads productTraceAbilityCode and is passed as written. Rows are
        // tied to a product through productUid, with code and state alongside.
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

    private void registerServiceProjectTypeMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // The field named order is mapped under that same name. Each map call pairs two names, and
        // here both sides are equal, as in every other pair in this class.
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

    private void registerProductColorSizeBaseMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // sortNo here plays the part that orderNumber plays in the productColorSize mapping. The
        // two mappings share name, pinyin, type and number, but their other fields differ.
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

    private void registerClientSystemSettingPlanMapping() {
        FieldMapping fieldmapping = new FieldMapping();
        // settingTypeUid ties each plan to a setting type. The create and update times use the
        // sysCreateTime and sysUpdateTime names, which differ from the createDatetime names used
        // in other mappings here.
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

}
