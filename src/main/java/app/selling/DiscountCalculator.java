/*
 * Turns the cashier's selected products, customer, coupons and session settings into a discount
 * context and hands it to DiscountService for the actual calculation. calculateDiscount drives the
 * main path: it builds one basket item per product through createBasketItem, fills operator and
 * customer data, rebuilds the expected combo and standard-package rules kept in the shared session
 * state, then adds point exchange, payment, shopping card and limit data before calculating.
 * selectPromotion is a lighter path that only loads coupons and the customer so the selector can
 * list usable promotions. Instances are fixed objects chosen by forType; each keeps its own
 * basket, item list and last context, while the expected rule they edit lives in RamStatic and is
 * shared by all of them.
 */
package app.selling;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionCouponSelector;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ProductBatchCostVo;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PromotionProductScopeResult;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SalesMode;
import cn.garravan.valririo.checkout.vo.SalesType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.mo.FindCouponResultKt;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductBatchPrice;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.jalsazo.CustomerApi;

import app.db.ProductTagMappingDao;
import app.db.ProductCommonAttributeDao;
import app.db.ProductAttributeMappingDb;
import app.db.CustomerCategoryDiscountTable;
import app.db.ProductBatchPriceDao;
import app.db.ProductBrandDao;
import config.AppSettings;
import app.config.RamStatic;
import app.checkout.discount.ShoppingCardKt;
import log.Logger2;

/**
 * 优惠计算工具类
 */

public class DiscountCalculator {

    /**
     * One of four fixed instances handed out by forType; each one carries the basket, item list
     * and context fields below from one calculation to the next.
     */
    private static DiscountCalculator defaultInstance = new DiscountCalculator();
    // 另外三个独立的实例
    private static DiscountCalculator typeOneInstance = new DiscountCalculator();
    private static DiscountCalculator typeTwoInstance = new DiscountCalculator();
    private static DiscountCalculator typeThreeInstance = new DiscountCalculator();
    /**
     * Reused by every calculateDiscount call on this instance; only its item list is swapped for
     * the new one.
     */
    private Basket basket = new Basket();

    /**
     * Items built by the latest calculateDiscount call; filterComboBindItems and
     * addPointExchangeRule read this field, so they only make sense after the list has been
     * filled.
     */
    private ArrayList<BasketItem> basketItems = new ArrayList<>();

    /**
     * Copied into each new context by calculateDiscount as its use-promotion flag.
     */
    private boolean usePromotion = true;

    /**
     * 优惠上下文
     */
    public DiscountContext context;

    // 私有构造函数
    private DiscountCalculator() {
    }

    /**
     * 根据商品分类和客户分类找出对应的折扣
     *
     * @param product  sdk商品
     * @param customer sdk客户
     * @return 折扣，没有时为null
     */
    private static BigDecimal findCategoryPrice(SdkProduct product, SdkCustomer customer) {
        // The product's own category uid is preferred; when it is 0 the uid of the attached
        // category object is used, and if neither is available the uid stays 0.
        long productCategoryUid = product.getCategoryUid();
        if (productCategoryUid == 0) {
            SdkCategory sdkCategory = product.getSdkCategory();
            if (sdkCategory != null) {
                productCategoryUid = sdkCategory.getUid();
            }
        }
        long customerCategoryUid = 0;
        // The customer must be non-null here because it is dereferenced directly; a customer
        // without a category keeps uid 0.
        if (customer.getSdkCustomerCategory() != null) {
            customerCategoryUid = customer.getSdkCustomerCategory().getUid();
        }

        // The table is only consulted when both uids are positive; for example product category 12
        // with customer category 0 returns null, and applyCustomerPrice then keeps the session
        // customer discount it had already set.
        if (productCategoryUid > 0 && customerCategoryUid > 0) {
            return CustomerCategoryDiscountTable.getInstance().getDiscount2(productCategoryUid, customerCategoryUid);
        }

        return null;
    }

    /**
     * Keeps only the attributes that have a mapping row linking them to this product, in their
     * original order; a null or empty input yields an empty list. One mapping query runs per
     * attribute, and the break after the first matching row means each attribute is added at most
     * once.
     */
    private static List<SdkProductAttribute> getEnableTags(SdkProduct currentProduct, List<SdkProductAttribute> tags) {
        Logger2.info("CCCCCC getEnableTags start");
        List<SdkProductAttribute> enableTags = new ArrayList<>();
        if (tags != null && tags.size() != 0) {
            for (SdkProductAttribute attribute : tags) {
                List<SdkProductAttributeMapping> sdkProductAttributeMappings = ProductAttributeMappingDb.getInstance().queryMapping("productAttributeUid=?", new String[]{"" + attribute.getUid()});
                for (SdkProductAttributeMapping mapping : sdkProductAttributeMappings) {
                    if (mapping.getProductUid() == currentProduct.getUid()) {
                        // 如果当前商品和绑定该属性已有关联
                        enableTags.add(attribute);
                        break;
                    }
                }
            }
            Logger2.info("CCCCCC getEnableTags end = " + enableTags);
        }
        return enableTags;
    }

    /**
     * 根据类型获取优惠计算器
     *
     * @param customerType 类型
     * @return 优惠计算器
     */
    public static DiscountCalculator forType(int customerType) {
        // Types 1, 2 and 3 get their own instances and every other value, including the 0 used by
        // forDefault, gets the default one. The same type always returns the same object, so its
        // basket and context persist between calls.
        switch (customerType) {
            case 1:
                return typeOneInstance;
            case 2:
                return typeTwoInstance;
            case 3:
                return typeThreeInstance;
            default:
                return defaultInstance;
        }
    }

    /**
     * 根据客户和优惠券列表，计算可使用的优惠
     *
     * @param customer  客户
     * @param couponsns 优惠券列表
     * @return 可使用的优惠
     */
    public static PromotionProductScopeResult selectPromotion(SdkCustomer customer, List<CustomerPromotionCoupon> couponsns) {

        // A local context is built here, so the instance field context and any previous
        // calculation are left untouched.
        DiscountContext context = new DiscountContext();
        // 设置操作员
        setOperatorUser(context);

        for (CustomerPromotionCoupon couponsn : couponsns) {
            // 优惠券过期时间
            Date useExpiredDate = null;
            // Expiry comes from the coupon's own expiry date first, then from the promotion's end
            // date; when both are null the code is still registered with a null expiry.
            if (couponsn.getExpiredDate() != null) {
                useExpiredDate = DateUtil.parseDateTime(couponsn.getExpiredDate());
            } else if (couponsn.getPromotionCoupon().getEndDate() != null) {
                useExpiredDate = DateUtil.parseDateTime(couponsn.getPromotionCoupon().getEndDate());
            }
            context.getDiscountCredential().addCouponCode(couponsn.getPromotionCoupon().getUid(), couponsn.getCode(),
                    useExpiredDate, FindCouponResultKt.getRealBuyPrice(couponsn));
            Logger2.debug("chl", "couponUid === " + couponsn.getPromotionCoupon().getUid());
        }

        //指定当前日期
        context.setDiscountDate(new Date());
        // The customer may be null; fillCustomerInfo then leaves the context without a customer,
        // and the selector runs on coupons and date alone.
        fillCustomerInfo(context, customer);

        // Coupons are attached to the context first, and the selector then reads that same context
        // to produce the usable promotion scope.
        DiscountService.getInstance().attachPromotionCoupons(context);
        //查询客户可使用营销券
        return PromotionCouponSelector.getInstance().getAvailablePromotion(context);
    }

    /**
     * 创建基础购物篮Item项
     *
     * @param product  收银商品
     * @param customer 客户
     */
    public static BasketItem createBasketItem(Product product, SdkCustomer customer) {
        // Builds a NormalBasketItem from a cashier product and also writes back to that product:
        // its tags are replaced by the filtered list, a batch add uid is assigned if missing, and
        // the consumption reminder is cleared when there is no customer.
        SdkProduct productDst = product.getSdkProduct();
        Logger2.info("product.getManualDiscount() = " + product.getManualDiscount());
        // A null manual discount becomes 100, the same neutral value given to the customer
        // discount below; a manual discount of exactly 0 on a gift product is treated specially in
        // the attribute loop.
        BigDecimal mDiscount = product.getManualDiscount() == null ? AmountUtils.HUNDRED : product.getManualDiscount();
        Logger2.info("DDDD productDst = " + mDiscount);
        // With the cashier view enabled the product's shown sell price is used; otherwise the
        // catalogue sell price of the underlying product.
        BigDecimal sellPrice = AppSettings.enableCashierView ? product.getShowSellPrice() : productDst.getSellPrice();
        boolean enjoyDiscount = false;

        NormalBasketItem basketItem = new NormalBasketItem();
        basketItem.setProductUid(productDst.getUid());
        basketItem.setQuantity(product.getQty());
        basketItem.setSellPrice(sellPrice);
        // The customer discount starts at the neutral 100 and is only changed by
        // applyCustomerPrice, which runs only when a customer is passed.
        basketItem.setCustomerDiscount(AmountUtils.HUNDRED);
        basketItem.setManualDiscount(mDiscount);
        basketItem.setBarcode(productDst.getBarcode());
        basketItem.setIsPoint(productDst.getIsPoint());
        basketItem.setName(productDst.getName());
        Boolean manualGift = product.getManualGift();
        // A null manual gift flag is stored as false so the item never carries null.
        basketItem.setManualGift(manualGift == null ? Boolean.FALSE : manualGift);
        BigDecimal productRewardPoint = null;
        BigDecimal productRewardPointType = null;
        String guiderNames = "";

        if (customer != null) {
            List<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeDao.getInstance().queryAttributes(
                    "productUid=?", new String[]{"" + productDst.getUid()});
            if (ListUtil.isNotEmpty(commonAttributes)) {
                // Only the first common-attribute row supplies the reward point values; with no
                // rows both stay null and null is still written to the item.
                SyncProductCommonAttribute syncProductCommonAttribute = commonAttributes.get(0);
                productRewardPoint = syncProductCommonAttribute.getRewardPoint();
                productRewardPointType = syncProductCommonAttribute.getRewardPointType();
            }

            basketItem.setRewardPoint(productRewardPoint);
            basketItem.setRewardPointType(productRewardPointType);

            // Customer price or discount rules run here, after reward points are set and before
            // tags are processed.
            applyCustomerPrice(basketItem, productDst, customer);

        } else {
            // Without a customer the reminder is cleared on the product itself, so the
            // consume_reminder property stored further down is null.
            product.setNextConsumptionReminder(null);
        }

        // 获取商品属性
        List<SdkProductAttribute> tags = product.getTags();

        List<SdkProductTagMapping> tagMappings = ProductTagMappingDao.getInstance().queryMappings(
                "productUid=?", new String[]{"" + productDst.getUid()});
        BigDecimal taxFeeRate = productDst.getTaxFeeRate();
        List<Long> productTagUids;
        // Tag uids from the mapping table come first; attribute uids are appended to this same
        // list in the loop below, so productTagUids mixes both kinds. Both branches produce a
        // mutable list for that reason.
        if (ListUtil.isNotEmpty(tagMappings)) {
            // 商品标签信息
            productTagUids = new ArrayList<>(tagMappings.size());
            for (SdkProductTagMapping tagMapping : tagMappings) {
                productTagUids.add(tagMapping.getProductTagUid());
            }
        } else {
            // 商品标签信息
            productTagUids = new ArrayList<>(0);
        }

        basketItem.setTaxFeeRate(taxFeeRate);
        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductAttribute tag : tags) {
                productTagUids.add(tag.getUid());
                // The attribute's extra price is parsed from its original value, falling back to
                // zero when it cannot be parsed.
                BigDecimal attributePrice = cn.valririo.www.util.AmountUtils.parseDecimalOrZero(tag.getOriginalAttributeValue());
                // A gift product whose manual discount is exactly zero marks its attributes as
                // discountable. Otherwise the attribute's package decides, and a package not in
                // RamStatic falls back to false. A null manual discount counts as 100 here.
                if (productDst.getIsGift() == 1 && mDiscount.compareTo(BigDecimal.ZERO) == 0) {
                    enjoyDiscount = true;
                } else {
                    enjoyDiscount = false;
                    for (SyncProductAttributePackage attributePackage : RamStatic.productAttributePackages) {
                        if (attributePackage.getUid() == tag.getPackageUid()) {
                            enjoyDiscount = attributePackage.getEnjoyDiscount() == 1;
                            break;
                        }
                    }
                }
                // An attribute is fixed-price only when its flag is exactly 1; a null flag counts
                // as not fixed.
                boolean fixedPrice = tag.getFixedPrice() != null && tag.getFixedPrice() == 1;
                // 数量默认为选中的属性数量，非固定价格是需要乘以商品数量
                int attributeQty = tag.getSelectedQty();
                // For non-fixed attributes the count scales with the product quantity and intValue
                // drops any fraction: 2 selected at quantity 1.5 gives 3, and 1 selected at
                // quantity 0.5 gives 0. A fixed-price attribute keeps its selected count whatever
                // the quantity.
                if (!fixedPrice) {
                    attributeQty = new BigDecimal(attributeQty).multiply(product.getQty()).intValue();
                }
                // The tag uid as a string keys the extra price item, which also carries the
                // package uid, unit price, discountable flag, fixed flag and computed count.
                basketItem.addAdditionalPriceItems("" + tag.getUid(), tag.getPackageUid(), attributePrice, enjoyDiscount, fixedPrice, attributeQty);
            }
        }
        // Products marked as discount-disabled become fixed-price items.
        basketItem.setFixPrice(productDst.isDisableDiscountProduct());

        // 重新设置标签并过滤无效的标签
        product.setTags(getEnableTags(product.getSdkProduct(), product.getTags()));

        // The local tags list was read before filtering, so the tags property keeps every selected
        // attribute, while the product itself now holds only the attributes mapped to it.
        PropertyBag productProperty = new PropertyBag();
        productProperty.putProperty("remarks", product.getRemarks());
        productProperty.putProperty("tags", tags);
        productProperty.putProperty("hang_item_uid", product.getHangItemUid());
        productProperty.putProperty("hang_ticket_uid", product.getHangReceiptUid());
        productProperty.putProperty("guider", product.getSdkGuiders());
        productProperty.putProperty("hang_item_flag", product.getFlag());
        productProperty.putProperty("combo_group_uid", product.getGroupUid());
        productProperty.putProperty("combo_group_batch_uid", product.getGroupBatchUId());
        // The _keep copy stores the same combo batch uid; calculateDiscount later zeroes
        // combo_group_batch_uid when session combo groups exist but never touches this copy.
        productProperty.putProperty("combo_group_batch_uid_keep", product.getGroupBatchUId());
        // A regular package takes precedence over a standard package; with neither, no package
        // property is stored and calculateDiscount adds no combo rule for a group built from this
        // item.
        if (product.getTicketItemPackage() != null) {
            productProperty.putProperty("combo_group_package", product.getTicketItemPackage());
        } else if (product.getTicketItemStandardPackage() != null) {
            productProperty.putProperty("combo_group_package", product.getTicketItemStandardPackage());
        }
        productProperty.putProperty("consume_reminder", product.getNextConsumptionReminder());
        productProperty.putProperty("consume_reminders", product.getNextConsumptionReminders());
        productProperty.putProperty("new_wholesale_show_price", product.getShowSellPrice());
        productProperty.putProperty("new_wholesale_batch_id", product.getBatchId());
        productProperty.putProperty("new_wholesale_mode", product.getMode());
        productProperty.putProperty("product_sn", product.getProductSn());
        productProperty.putProperty("chinese_food_order_batch_id", product.getOrderBatchUid());
        // The item starts with uid 0 in its properties.
        productProperty.putProperty("uid", 0L);
        productProperty.putProperty("giftUid", product.getGiftProductUid());
        productProperty.putProperty("giftParentUid", product.getGiftParentProductUid());
        productProperty.putProperty("productBatches", product.getProductBatches());
        productProperty.putProperty("ai_fresh_response", product.getFreshAiResponse());
        productProperty.putProperty("ai_match_keys", product.getAiMatchKeys());
        productProperty.putProperty("sellingUid", product.getSellingUid());
        productProperty.putProperty("giftReason", product.getGiftReason());
        productProperty.putProperty("traceCodes", product.getTraceCodeList());

        //折叠Key
        productProperty.putMatchData("hang_ticket_uid", product.getHangReceiptUid());
        productProperty.putMatchData("hang_item_flag", product.getFlag());
        productProperty.putMatchData("hang_item_uid", product.getHangItemUid());
        productProperty.putMatchData("remarks", product.getRemarks());
        productProperty.putMatchData("giftReason", product.getGiftReason());
        productProperty.putMatchData("product_sn", product.getProductSn());
        productProperty.putMatchData("chinese_food_order_batch_id", product.getOrderBatchUid());
        // 只选择了一个批次时，把该批次的批次价放到matchData里
        List<SdkProductBatch> productBatches = product.getProductBatches();
        // Batch price becomes match data only when exactly one batch was chosen and a price with a
        // non-null batch price is found; several batches or none add nothing.
        if (productBatches != null && productBatches.size() == 1) {
            SdkProductBatchPrice sdkProductBatchPrice = ProductBatchPriceDao.getInstance().findPrice(product.getSdkProduct(), productBatches.get(0).getProductBatch());
            if (sdkProductBatchPrice != null && sdkProductBatchPrice.getBatchPrice() != null) {
                productProperty.putMatchData("productBatchPrice", sdkProductBatchPrice.getBatchPrice());
            }
        }

        productProperty.putProperty("new_wholesale_batch_id", product.getBatchId());
        productProperty.putProperty("bakeKds", product.getBakeKds());
        productProperty.putProperty("bakePhotos", product.getPhotos());
        productProperty.putProperty("bakePhotoIds", product.getPhotoIds());
        productProperty.putProperty("pendingOrderItemCombinedTableInfo", product.getPendingOrderItemCombinedTableInfo());
        productProperty.putProperty("pendingOrderItemAdditionalInfo", product.getPendingOrderItemAdditionalInfo());

        productProperty.putProperty("productWeight", product.getProductWeight());
        productProperty.putProperty("scanCode", product.getScaleBarCode());

        List<SdkGuider> guiders = product.getSdkGuiders();
        // Guider job numbers are joined with commas and the trailing comma is cut, so guiders A1
        // and B2 give "A1,B2" as match data, while the full guider list is kept as the guider
        // property.
        if (guiders != null && !guiders.isEmpty()) {
            for (SdkGuider guider : guiders) {
                guiderNames += guider.getJobNumber() + ",";
            }
            if (guiderNames.length() > 0) {
                productProperty.putMatchData("guider", guiderNames.substring(0, guiderNames.length() - 1));
            }
        }

        productProperty.putProperty("thirdPartyCoupon", product.getThirdPartyCoupon());

        basketItem.setPropertyBag(productProperty);
        // Whether the sell price includes tax follows the table-select setting.
        basketItem.setSellPriceContainsTaxFee(AppSettings.enableTableSelect);
        SdkCategory sdkCategory = productDst.getSdkCategory();
        // Category uid comes only from the attached category object and is 0 when that object is
        // missing, unlike findCategoryPrice, which first checks the product's own category uid.
        if (sdkCategory != null) {
            basketItem.setCategoryUid(sdkCategory.getUid());
        } else {
            basketItem.setCategoryUid(0L);
        }

        // Gift status is true only when the product's gift flag equals 1.
        basketItem.setGift(productDst.getIsGift() == 1);
        basketItem.setProductTagUids(productTagUids);
        basketItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        basketItem.setScaleWeighing(product.isScaleWeighing());
        // The batch add uid is generated once and stored back on the product, so recalculating the
        // same product reuses it; combo bind items and point exchange items are matched by this
        // uid.
        if (product.getBatchAddUid() == null) {
            product.setBatchAddUid(NumberUtil.createUid());
        }

        basketItem.setBatchUid(product.getBatchAddUid());

        // A brand uid is set only when a brand row exists for the product.
        SdkProductBrand brand = ProductBrandDao.getInstance().queryByProductUid(productDst.getUid());
        if (brand != null) {
            basketItem.setProductBrandUid(brand.getUid());
        }

        if (productDst.getUid() == 999912388869479999L || productDst.getUid() == 88881238886947888L) {
            basketItem.setVirtualFixPrice(true);
        }

        // One cost row per selected batch, with its number, uid and chosen quantity; when no
        // batches are selected the item's batch costs are left unset.
        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCostVo> productBatchCostVos = new ArrayList<>();
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                ProductBatchCostVo productBatchCostVo = new ProductBatchCostVo();
                productBatchCostVo.setBatchNo(sdkProductBatch.getProductBatch().getBatchNo());
                productBatchCostVo.setBatchUid(sdkProductBatch.getProductBatch().getUid());
                productBatchCostVo.setQuantity(sdkProductBatch.getQty());
                productBatchCostVos.add(productBatchCostVo);
            }
            basketItem.setProductBatchCosts(productBatchCostVos);
        }
        return basketItem;
    }

    // 过滤不可用的关联套餐
    private void filterComboBindItems() {
        // Drops, from every PROMOTION_COMBO item in the shared session rule, the bind items whose
        // first basket item's batch uid is no longer in this instance's basket, e.g. after that
        // product was removed. Batch uid 0 is never collected, so a bind item keyed on 0 is always
        // dropped. Each bind item is expected to hold at least one basket item, since only its
        // first one is read.
        ArrayList<Long> batchUids = new ArrayList<>(basketItems.size());
        for (BasketItem item : basketItems) {
            long batchUid = item.getBatchUid();
            if (batchUid != 0) {
                batchUids.add(batchUid);
            }
        }

        Logger2.info("PPPP batchUids.size = " + batchUids.size());

        List<ExpectedMatchingRuleItem> expectedRuleItems = RamStatic.session.sellingData.expectedRule.getExpectedRuleItems();

        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getDiscountType() == DiscountModelType.PROMOTION_COMBO) {
                List<ExpectedMatchingBindItem> bindItems = item.getBindItems();
                Logger2.info("PPPP bindItems.size = " + bindItems.size());
                ArrayList<ExpectedMatchingBindItem> enableBindItems = new ArrayList<>(bindItems.size());
                for (ExpectedMatchingBindItem bindItem : bindItems) {
                    List<ExpectedMatchingBasketItem> datas = bindItem.getBasketItems().getDatas();
                    ExpectedMatchingBasketItem expectedMatchingBasketItem = datas.get(0);
                    if (batchUids.contains(expectedMatchingBasketItem.getBatchUid())) {
                        enableBindItems.add(bindItem);
                    }
                }
                Logger2.info("PPPP enableBindItems.size = " + enableBindItems.size());
                // The filtered list replaces the old bind items; an item with no surviving bind
                // items stays in the rule with an empty list.
                item.setBindItems(enableBindItems);
            }
        }
    }

    // 移除标准套餐的规则项
    private void removeGroupRuleItems() {
        // Deletes every PROMOTION_GROUP item from the shared expected rule through the iterator,
        // which permits removal during iteration. calculateDiscount calls this before re-adding
        // standard-package groups, so only groups present in the current call survive;
        // PROMOTION_COMBO items are kept here and pruned later by filterComboBindItems.
        List<ExpectedMatchingRuleItem> expectedRuleItems = RamStatic.session.sellingData.expectedRule.getExpectedRuleItems();
        for (Iterator<ExpectedMatchingRuleItem> iterator = expectedRuleItems.iterator(); iterator.hasNext(); ) {
            ExpectedMatchingRuleItem item = iterator.next();
            if (item.getDiscountType() == DiscountModelType.PROMOTION_GROUP) {
                iterator.remove();
            }
        }
    }


    /**
     * 设置客户价格属性
     *
     * @param basketItem 购物篮项
     * @param product    收银平台商品
     * @param customer   客户
     */
    private static void applyCustomerPrice(BasketItem basketItem, SdkProduct product, SdkCustomer customer) {

        // Wholesale trade ignores the product's customer-discount flag: a product customer price
        // wins, otherwise the customer category's discount, otherwise the customer's own discount.
        // The return skips every rule below.
        if (IndustryChecks.isWholesaleTrade()) {
            //批发版不判断客户类型，直接拿客户价格
            SyncProductCustomerPrice customerPrice = product.getProductCustomerPrice();
            if (customerPrice != null) {
                basketItem.setCustomerPrice(customerPrice.getPrice());
            } else {
                if (customer.getSdkCustomerCategory() != null) {
                    basketItem.setCustomerDiscount(customer.getSdkCustomerCategory().getDiscount());
                } else {
                    basketItem.setCustomerDiscount(customer.getDiscount());
                }
            }
            return;
        }

        // 该商品可打会员折
        if (product.getIsCustomerDiscount() == 1) {
            // 默认使用的是客户折扣
            basketItem.setCustomerDiscount(RamStatic.session.sellingData.customerDiscount);
            // With customer prices enabled, a discount from the product-category and
            // customer-category table overrides the session customer discount; a null result from
            // findCategoryPrice leaves the session value in place.
            if (RamStatic.session.sellingData.customerPriceEnabled) {
                // 有商品分类与客户分类对应的折扣时使用该折扣
                BigDecimal s = findCategoryPrice(product, customer);
                if (s != null) {
                    basketItem.setCustomerDiscount(s);
                }
            }

        } else {
            // 收银平台商品不允许打会员折
            // 虚拟会员直接使用商品会员价
            if (customer.getUid() == 9999 && product.getIsCustomerDiscount() != 1) {
                // Uid 9999 matches the customer calculateDiscount builds when none is selected; it
                // takes the product's customer price regardless of the session's customer price
                // setting.
                basketItem.setCustomerPrice(product.getCustomerPrice());
                return;
            }

            // With customer prices enabled, a price specific to this customer wins and the
            // product's general customer price is the fallback.
            if (RamStatic.session.sellingData.customerPriceEnabled) {
                // 使用客户价格，且会员价存在
                SyncProductCustomerPrice productCustomerPrice = RamStatic.findCustomerPrice(product, customer);
                if (productCustomerPrice != null) {
                    basketItem.setCustomerPrice(productCustomerPrice.getPrice());
                } else {
                    // 未找到客户会员价，以商品会员价为准
                    basketItem.setCustomerPrice(product.getCustomerPrice());
                }
            } else {
                // With customer prices disabled, a product that does not allow customer discount
                // gets the neutral 100 and no customer price.
                basketItem.setCustomerDiscount(cn.valririo.www.util.AmountUtils.HUNDRED);
            }
        }
    }

    /**
     * 填充客户信息
     *
     * @param context  优惠上下文
     * @param customer 收银客户
     */
    private static void fillCustomerInfo(DiscountContext context, SdkCustomer customer) {
        // A null customer leaves the context's customer unset, which both selectPromotion and
        // calculateDiscount rely on for walk-in sales.
        if (customer != null) {
            Customer customer2 = new Customer();
            customer2.setCustomerNumber(customer.getNumber());
            customer2.setUid(customer.getUid());
            Logger2.info("RamStatic.sellingMrg.sellingData.payPoint = " + RamStatic.session.sellingData.payPoint);
            // A positive point amount already chosen in the session is used as is; zero or less
            // means none was chosen, and the customer's balance passed through the exchange limit
            // is used instead.
            if (RamStatic.session.sellingData.payPoint.compareTo(BigDecimal.ZERO) > 0) {
                // 已经设置使用多少积分点
                customer2.setPoint(RamStatic.session.sellingData.payPoint);
            } else {
                // 未设置使用多少积分点
                customer2.setPoint(CustomerApi.limitPointExchangeAmount(customer.getPoint()));
            }

            SdkCustomerCategory cc = customer.getSdkCustomerCategory();
            // No category, or a category uid of 0, counts as point-earning with category uid 0; a
            // real category with a null point flag counts as 0.
            if (cc == null || cc.getUid() == 0) {
                customer2.setCustomerCategoryIsPoint(1);
                customer2.setCustomerCategoryUid(0);

            } else {
                Integer isPoint = cc.getIsPoint();
                customer2.setCustomerCategoryIsPoint(isPoint == null ? 0 : isPoint);
                customer2.setCustomerCategoryUid(cc.getUid());
            }

            customer2.setBirthday(customer.getBirthday());
            //判断当前用户是否可用优惠折扣
            CustomerDiscountTimeDto customerDiscountTimeDto = RamStatic.session.sellingData.customerDiscountTime;
            // Discount-time limits only apply when the setting object exists and is enabled; this
            // block can only turn discounts off, never on, so otherwise the Customer default
            // stays.
            if (customerDiscountTimeDto != null && customerDiscountTimeDto.getEnable() == 1) {
                Integer used = customerDiscountTimeDto.getMaxDiscountTimeRemaining();
                Integer canUseToday = customerDiscountTimeDto.getMaxDiscountTimeInDay();
                if (canUseToday != null) {
                    // A remaining count at or below 0 disables discounts before the daily limit is
                    // checked; a null remaining count never disables discounts by itself.
                    if (used != null && used <= 0) {
                        //剩余优惠次数为0，则不能优惠
                        customer2.setEnableDiscount(false);
                    } else {
                        //判断今日已优惠数量是否超过限制
                        Integer todayCanUseCount = (canUseToday - (customerDiscountTimeDto.getTodayDiscountTicketNum() == null ? 0 : customerDiscountTimeDto.getTodayDiscountTicketNum()));
                        // For example a daily maximum of 3 with 3 discounted tickets today gives 0
                        // and disables discounts, while 1 ticket today gives 2 and changes
                        // nothing; a null today count is treated as 0.
                        if (todayCanUseCount <= 0) {
                            customer2.setEnableDiscount(false);
                        }
                    }

                } else {
                    if (used != null && used <= 0) {
                        //剩余优惠次数为0，则不能优惠
                        customer2.setEnableDiscount(false);
                    }
                }
            }

            // The customer is attached only after all its fields, including the discount flag, are
            // set.
            context.setCustomer(customer2);
        }
    }

    /**
     * 添加积分兑换规则和积分兑换商品规则
     */
    private void addPointExchangeRule() {
        // Nothing is added when the session has no point exchange uid.
        if (RamStatic.session.sellingData.pointExchangeUid == 0) {
            return;
        }
        List<ExpectedMatchingBasketItem> expectedMatchingBasketItems = new ArrayList<>();
        for (BasketItem basketItem : basketItems) {
            // Every basket item goes in with its batch uid, product uid and full quantity.
            expectedMatchingBasketItems.add(new ExpectedMatchingBasketItem(basketItem.getBatchUid(), basketItem.getProductUid(), basketItem.getQuantity()));
        }
        // Reads the expected rule already on the context, so calculateDiscount must call
        // setExpectedRule first; that rule is the shared session object, so the changes below
        // persist in the session.
        ExpectedMatchingRule expectedRule = context.getExpectedRule();

        // addIfNotMatch reuses an existing item for the same type and uid, so repeated
        // calculations replace its bind item and sub items rather than creating a new rule.
        ExpectedMatchingRuleItem matchRuleItem = expectedRule.addIfNotMatch(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, RamStatic.session.sellingData.pointExchangeUid);
        matchRuleItem.setBindItems(new ArrayList<ExpectedMatchingBindItem>());
        matchRuleItem.getSubItems().clear();

        // A single bind item with count 1 covers all basket items at once.
        ExpectedMatchingBindItem expectedMatchingBindItem = new ExpectedMatchingBindItem(1, expectedMatchingBasketItems);

        matchRuleItem.addBindItem(expectedMatchingBindItem);

        // A sub rule item is added only when the session also names a sub exchange uid other than
        // 0.
        if (RamStatic.session.sellingData.pointExchangeSubUid != 0) {
            ExpectedMatchingRuleItem subMatchRuleItem = context.getExpectedRule().initRuleItem(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, RamStatic.session.sellingData.pointExchangeSubUid, null);

            // The sub rule item is appended on every call after the earlier sub items are cleared.
            matchRuleItem.getSubItems().add(subMatchRuleItem);
        }
    }

    /**
     * 设置 操作员相关参数
     *
     * @param context DiscountContext
     */
    private static void setOperatorUser(DiscountContext context) {
        // 当前操作员
        SyncUserOption operatorUser = RamStatic.userOption;
        // Both the user id and the root user id come from the operator option when one is loaded;
        // otherwise both fall back to the account user id held in RamStatic.
        if (operatorUser != null) {
            context.setUserId(operatorUser.getUserId());
            context.setRootUserId(RamStatic.userOption.getUserId());
        } else {
            context.setUserId(RamStatic.valririoAccount.getUserId());
            context.setRootUserId(RamStatic.valririoAccount.getUserId());
        }
    }

    /**
     * 根据用户选择的商品、用户信息、使用券码，计算优惠
     *
     * @param products          选择的商品
     * @param customer          选择的用户
     * @param duplicateCombo    是否合并商品
     * @param couponCodes       券码
     * @param entireDiscount    整单折扣
     * @param includeServiceFee 是否包含服务费
     * @return 优惠计算结果
     */
    public DiscountResult calculateDiscount(List<Product> products, SdkCustomer customer, boolean duplicateCombo,
                                            List<CustomerPromotionCoupon> couponCodes, BigDecimal entireDiscount,
                                            boolean includeServiceFee) {
        // Clearing first empties the list the basket still holds from the previous call, then a
        // fresh list replaces the field.
        basketItems.clear();
        basketItems = new ArrayList<>();

        //设置订单基础项

        //商品
        int productSize = products.size();
        //客户
        SdkCustomer customer2 = customer;
        // With no customer selected and this app type, a customer with uid 9999, discount 100 and
        // zero points is built when the outer customer exists and allows customer prices;
        // applyCustomerPrice then gives its items the product customer price.
        if (customer == null && AppSettings.appType.equals("liangpin")) {
            // 没选中客户时，按外部传入的设置使用虚拟会员的会员价
            OuterCustomer outerCustomer = RamStatic.session.sellingData.outerCustomer;
            if (outerCustomer != null && !outerCustomer.getDisableCustomerPrice()) {
                customer2 = new SdkCustomer(9999L);
                customer2.setName("虚拟会员");
                customer2.setDiscount(AmountUtils.HUNDRED);
                customer2.setPoint(BigDecimal.ZERO);
            }
        }

        for (int i = 0; i < productSize; i++) {

            // Null entries in the product list are skipped, so the basket can hold fewer items
            // than the list size.
            if (products.get(i) == null) {
                continue;
            }

            Product product = products.get(i);
            BasketItem basketItem = createBasketItem(product, customer2);

            basketItems.add(basketItem);
        }

        basket.setBasketItems(basketItems);
        // The basket object is reused across calls and only its item list changes, while a new
        // context replaces the public field, so callers reading context afterwards see this
        // calculation's context.
        context = new DiscountContext();

        context.setUsePromotion(usePromotion);

        // 设置操作员
        setOperatorUser(context);

        context.setBasket(basket);

        // Points are passed only when point exchange is enabled in the rule or a point exchange
        // activity is set. In point mode 1 points apply, and the product-and-money exchange flag
        // follows the session only when sale info is enabled; in any other case both flags are
        // false.
        if ((RamStatic.customerPointRule != null && RamStatic.customerPointRule.getEnablePointExchange() == 1)
                || RamStatic.session.sellingData.pointExchangeUid > 0) {
            // 启用了积分兑换，或者存在积分兑换商品活动，这两种情况时，才传递积分字段
            if (RamStatic.session.sellingData.customerPointMode == 1) {
                context.setApplyCustomerPoint(true);
                if (AppSettings.enableSaleInfo) {
                    context.setApplyPointExchangeProductAndMoneyRule(RamStatic.session.sellingData.pointExchangeRuleEnabled);
                }
            } else {
                context.setApplyCustomerPoint(false);
                context.setApplyPointExchangeProductAndMoneyRule(false);
            }
        } else {
            context.setApplyCustomerPoint(false);
            context.setApplyPointExchangeProductAndMoneyRule(false);
        }
        // The point exchange money amount is passed on every call, independent of the flags above.
        context.setApplyPointExchangeMoney(RamStatic.session.sellingData.pointExchangeMoney);

        // A pass product mode of -1 means no pass product, so pass products apply for every other
        // mode value.
        boolean hasCustomerPassProduct = RamStatic.session.sellingData.passProductMode != -1;
        context.setApplyPassProduct(hasCustomerPassProduct);

        context.setEntireDiscount(entireDiscount);
        Logger2.debug("chl", "entireDiscount === " + entireDiscount);
        // Coupon wipe zero needs both wipe-zero rounding configured and wipe zero selected in the
        // session.
        boolean isCouponWipeZero = RamStatic.isWipeZeroRounding() && RamStatic.session.wipeZeroSelected;
        // 如果存在不允许抹零的支付方式，满足条件时才设置抹零舍入模式
        if (!AppSettings.balanceWipeLimitPayMethods.isEmpty()) {
            // With a non-empty blacklist of pay methods, rounding is set only when wipe pay
            // methods were chosen or coupon wipe zero applies; otherwise the context keeps its own
            // default rounding.
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.wipePayMethods) || isCouponWipeZero) {
                context.setRoundingType(RamStatic.roundingType);
            }
        } else {
            context.setRoundingType(RamStatic.roundingType);
        }

        // 退货单的抹零处理
        if (RamStatic.session.mode == 2) {
            // For refunds (mode 2, the same value mapped to REFUND below) rounding is turned off
            // when the original list is not used and coupon wipe zero is off, and also when the
            // original list is used and pending items exist.
            if (!RamStatic.session.useOriginalList && !isCouponWipeZero) {
                context.setRoundingType(RoundingType.NONE);
            }
            if (RamStatic.session.useOriginalList && ListUtil.isNotEmpty(RamStatic.session.sellingData.pendingItems)) {
                context.setRoundingType(RoundingType.NONE);
            }
        }

        // 是否分摊抹零
        context.setShareRounding(RamStatic.session.isBalanceWipeHalve(RamStatic.userOptionExt));

        // Coupon codes are registered with the same expiry fallback as selectPromotion; a null
        // list simply registers none.
        if (couponCodes != null) {
            for (CustomerPromotionCoupon couponsn : couponCodes) {
                // 优惠券过期时间
                Date useExpiredDate = null;
                if (couponsn.getExpiredDate() != null) {
                    useExpiredDate = DateUtil.parseDateTime(couponsn.getExpiredDate());
                } else if (couponsn.getPromotionCoupon().getEndDate() != null) {
                    useExpiredDate = DateUtil.parseDateTime(couponsn.getPromotionCoupon().getEndDate());
                }
                context.getDiscountCredential().addCouponCode(couponsn.getPromotionCoupon().getUid(), couponsn.getCode(),
                        useExpiredDate, FindCouponResultKt.getRealBuyPrice(couponsn));
            }
        }

        // customer2 is used so that the built uid 9999 customer is also sent to the context.
        fillCustomerInfo(context, customer2);

        // 指定的次卡商品
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.expectedPassProductUids)) {
            // Each expected pass product uid from the session becomes an expected pass product
            // entry on the context; an empty session list leaves the context unset.
            List<ExpectedCustomerPassProduct> expectedCustomerPassProducts = new ArrayList<>(RamStatic.session.sellingData.expectedPassProductUids.size());
            for (Long passProductUid : RamStatic.session.sellingData.expectedPassProductUids) {
                expectedCustomerPassProducts.add(new ExpectedCustomerPassProduct(passProductUid));
            }
            context.setExpectedCustomerPassProducts(expectedCustomerPassProducts);
        }


        SyncUserOption userOption = RamStatic.userOption;
        // 设置不抹零支付方式黑名单
        if (userOption != null) {
            // Under coupon wipe zero the blacklist is passed as an empty string; tax rate is set
            // only when operator options exist, and the service fee rate is zero when excluded or
            // when there are no options.
            context.setBalanceWipeLimitPayMethods(isCouponWipeZero ? "" : userOption.getBalanceWipeLimitPayMethods());
            context.setTaxFeeRate(RamStatic.userOption.getTaxFeeRate());
            if (includeServiceFee) {
                context.setServiceFeeRate(RamStatic.userOption.getServiceFeeRate());
            } else {
                context.setServiceFeeRate(BigDecimal.ZERO);
            }

        } else {
            context.setServiceFeeRate(BigDecimal.ZERO);
        }
        // 附加费不为0时添加
        if (RamStatic.session.sellingData.surcharge.compareTo(BigDecimal.ZERO) != 0 && !RamStatic
                .session.hasCustomerPassProduct()) {
            // Surcharge is added only when it is non-zero and the session has no pass product.
            context.setAdditionalRatePriceItem("surcharge", RamStatic.session.sellingData.surcharge);
        }
        context.setTipFeeRate(RamStatic.session.sellingData.tipFeeRate);
        context.setTipFee(RamStatic.session.sellingData.tipFee);

        // Standard-package groups are removed before the groups below are re-added, so the rule
        // reflects only current groups.
        removeGroupRuleItems();

        List<BasketSnapshot> submitGroups;
        // Session combo groups, when present, replace grouping by hang receipt, and each item's
        // combo batch uid and package are cleared to act like an unbind.
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.comboGroups)) {
            submitGroups = RamStatic.session.sellingData.comboGroups;
            // 手动处理数据，模拟解绑行为
            for (BasketItem basketItem : basketItems) {
                basketItem.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                basketItem.getPropertyBag().putProperty("combo_group_package", null);
            }
        } else {
            // Otherwise groups are derived from the basket items by hang receipt.
            submitGroups = RamStatic.session.groupHangReceipts(basketItems);
        }
        if (submitGroups.size() > 0) {
            for (BasketSnapshot group : submitGroups) {
                Logger2.info("expectPromotion:" + JsonUtil.getGson().toJson(group.getItems()));
                // This local list shadows the basketItems field and holds only this group's
                // expected items.
                List<ExpectedMatchingBasketItem> basketItems = new ArrayList<>();
                int bindItemSn = group.getCount();
                for (BasketItem item : group.getItems()) {
                    BigDecimal qt = item.getQuantity();
                    // A group bought several times is described per set: quantity 6 with count 3
                    // becomes 2.000000000, and quantity 1 with count 3 becomes 0.333333333 at nine
                    // decimals, half up.
                    if (bindItemSn > 1) {
                        //需要相除
                        qt = qt.divide(new BigDecimal(bindItemSn), 9, RoundingMode.HALF_UP);
                    }

                    ExpectedMatchingBasketItem basketItem = new ExpectedMatchingBasketItem(item.getBatchUid(), item
                            .getProductUid(), qt);
                    // In this mode a package replacement in the item's additional info sets the
                    // source product uid as the expected item's original product uid; empty info
                    // is skipped.
                    if (IndustryChecks.isXModeSix()) {
                        String pendingOrderItemAdditionalInfoStr = item.getPropertyBag().getProperty("pendingOrderItemAdditionalInfo", String.class);
                        if (!TextUtils.isEmpty(pendingOrderItemAdditionalInfoStr)) {
                            PendingOrderItemAdditionalInfo pendingOrderItemAdditionalInfo = JsonUtil.getGson().fromJson(pendingOrderItemAdditionalInfoStr, PendingOrderItemAdditionalInfo.class);
                            if (pendingOrderItemAdditionalInfo != null
                                    && pendingOrderItemAdditionalInfo.getPackageReplaceItemInfo() != null) {
                                basketItem.setOrgProductUid(pendingOrderItemAdditionalInfo.getPackageReplaceItemInfo().getSourceProductUid());
                            }
                        }
                    }

                    basketItems.add(basketItem);
                }

                // 优惠组合

                Object combo_group_package = group.getItems().get(0).getPropertyBag().getProperty("combo_group_package");

                // The package type of the group's first item decides the rule: a regular package
                // adds a PROMOTION_COMBO item, a standard package a PROMOTION_GROUP item, and
                // anything else adds nothing. Both are keyed by the group uid and reuse an
                // existing matching item.
                if (combo_group_package instanceof TicketItemPackage) {
                    ExpectedMatchingRuleItem matchRuleItem = RamStatic.session.sellingData.expectedRule.addIfNotMatch(DiscountModelType.PROMOTION_COMBO, group.getUid());
                    ExpectedMatchingBindItem bindItem = new ExpectedMatchingBindItem(group.getCount(), basketItems);
                    matchRuleItem.addBindItemIfNotMatch(bindItem);
                } else if (combo_group_package instanceof TicketItemStandardPackage) {
                    ExpectedMatchingRuleItem matchRuleItem = RamStatic.session.sellingData.expectedRule.addIfNotMatch(DiscountModelType.PROMOTION_GROUP, group.getUid());
                    ExpectedMatchingBindItem bindItem = new ExpectedMatchingBindItem(group.getCount(), basketItems);
                    // For a standard package the bind item also carries the package sell price as
                    // its expected price.
                    bindItem.setExpectPrice(((TicketItemStandardPackage) combo_group_package).getSellPrice());
                    matchRuleItem.addBindItemIfNotMatch(bindItem);
                }

            }
        }
        // 过滤批次不在购物篮中的套餐
        filterComboBindItems();

        // 预期优惠规则
        context.setExpectedRule(RamStatic.session.sellingData.expectedRule);

        // 添加积分兑换
        addPointExchangeRule();

        // Mode 2 is sent as a refund and every other mode as a sale.
        context.setSalesType(RamStatic.session.mode == 2 ? SalesType.REFUND : SalesType.SALE);

        //整单定价
        context.setEntirePrice(RamStatic.session.sellingData.entirePrice);
        //满赠选项
        context.setFreeDiscount(RamStatic.session.sellingData.freeDiscount);
        // Full-free behaviour follows the weigh scale setting.
        context.setFreeAll(AppSettings.enableWeighScale);

        //用券返券
        context.setRewardRandomCoupon(AppSettings.enableFood);

        // 是否合并商品
        context.setMergeOrSplitType(duplicateCombo ? BasketItemDiscountMergeType.MERGE : BasketItemDiscountMergeType.SPLIT);
        // Beauty and leisure trade uses pass product calculation method 1; other trades keep the
        // context default.
        if (IndustryChecks.isBeautyLeisure()) {
            context.setPassProductCalMethod(1);
        }
        // The session's pay methods are set before any fixed-amount entry is appended to them
        // below.
        context.setPaymethods(RamStatic.session.sellingData.payMethods);

        // 判断是否使用固定金额结账
        if (RamStatic.session.sellingData.fixedPayAmount != null && RamStatic.session.sellingData.fixedPayAmount.compareTo(BigDecimal
                .ZERO) > 0) {
            // A positive fixed pay amount adds one pay method with code 48 and that amount, and
            // shopping cards are then not applied at all.
            Paymethod paymethod = new Paymethod();
            paymethod.setCode(48);
            paymethod.setAmount(RamStatic.session.sellingData.fixedPayAmount);
            context.getPaymethods().add(paymethod);
        } else {

            // Shopping cards are applied in priority order: a single chosen card, then a prepared
            // card list, then cards built from the synced cards; only the first available source
            // is used.
            if (RamStatic.session.sellingData.shoppingCard != null) {
                context.getDiscountCredential().setApplyShoppingCard(true);
                context.getDiscountCredential().addShoppingCard(RamStatic.session.sellingData.shoppingCard);
            } else {
                if (ListUtil.isNotEmpty(RamStatic.session.sellingData.shoppingCards)) {
                    context.getDiscountCredential().setApplyShoppingCard(true);
                    context.getDiscountCredential().setShoppingCards(RamStatic.session.sellingData.shoppingCards);
                } else if (ListUtil.isNotEmpty(RamStatic.session.sellingData.sdkShoppingCards)) {
                    // 添加可用的购物卡
                    ShoppingCard shoppingCard;
                    for (SdkShoppingCard sdkShoppingCard : RamStatic.session.sellingData.sdkShoppingCards) {
                        // Only usable cards are added, each offering its whole balance as the
                        // amount to use, with its rule's basis list and product selection rule.
                        if (ShoppingCardKt.isCardUsable(sdkShoppingCard)) {
                            shoppingCard = new ShoppingCard();
                            shoppingCard.setUid(sdkShoppingCard.getUid());
                            shoppingCard.setBalance(sdkShoppingCard.getBalance());
                            shoppingCard.setUseAmount(sdkShoppingCard.getBalance());
                            shoppingCard.setShoppingCardRuleUid(sdkShoppingCard.getShoppingCardRuleUid());
                            shoppingCard.setShoppingCardBasiss(ShoppingCardKt.findBasisesByRuleUid(sdkShoppingCard.getShoppingCardRuleUid()));
                            shoppingCard.setSelectionRule(ShoppingCardKt.getProductSelectionRule(sdkShoppingCard.getShoppingCardRuleUid()));
                            context.getDiscountCredential().addShoppingCard(shoppingCard);
                        }
                    }
                }
            }
        }

        //启用debug
        context.getPropertyBag().putProperty("requireLog", Logger2.debugSwitch);

        // When the feature is enabled the context switches to wholesale sales mode.
        if (RamStatic.isFeatureEnabled()) {
            context.setSalesMode(SalesMode.wholesale);
        }

        // 促销活动使用次数限制传递
        if (RamStatic.session.sellingData.discountTimes != null && RamStatic.session.sellingData.discountTimes.length > 0) {
            // One limit per promotion rule usage record, carrying its customer total times.
            ArrayList<PromotionLimit> promotionLimits = new ArrayList<>(RamStatic.session.sellingData.discountTimes.length);
            for (UsePromotionRuleDiscountTime usePromotionRuleDiscountTime : RamStatic.session.sellingData.discountTimes) {
                PromotionLimit promotionLimit = new PromotionLimit();
                promotionLimit.setPromotionRuleUid(usePromotionRuleDiscountTime.getPromotionRuleUid());
                promotionLimit.setCustomerTotalTimes(usePromotionRuleDiscountTime.getOpenLimitDiscountTimes());
                // When a count from the counting start time exists, it is used for the day, week
                // and month totals alike; otherwise those totals stay unset.
                if (usePromotionRuleDiscountTime.getUseTimesFromCountStartTime() != null) {
                    promotionLimit.setDayTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                    promotionLimit.setWeekTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                    promotionLimit.setMonthTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                }

                promotionLimits.add(promotionLimit);
            }

            context.setPromotionLimits(promotionLimits);
        }

        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.privilegeCards)) {
            // Privilege limits and cards are copied into new lists and passed only when the
            // session has privilege cards.
            ArrayList customerPrivilegeLimits = new ArrayList<>(RamStatic.session.sellingData.privilegeLimits);
            context.setCustomerPrivilegeLimits(customerPrivilegeLimits);

            ArrayList customerPrivilegeCards = new ArrayList<>(RamStatic.session.sellingData.privilegeCards);
            context.getDiscountCredential().setCustomerPrivilegeCards(customerPrivilegeCards);
        }

        DiscountService discountService = DiscountService.getInstance();
        // Elapsed time of the library calculation is logged at debug level.
        long start = System.currentTimeMillis();
        // 计算优惠
        DiscountResult discountResult = discountService.calculateDiscount(context);
        Logger2.debug("chl", "类库促销耗时：" + (System.currentTimeMillis() - start));
        return discountResult;
    }

    /**
     * 默认的优惠计算器
     */
    public static DiscountCalculator forDefault() {
        // Same as forType(0), which always returns the default instance.
        return forType(0);
    }

    /**
     * 根据券码和购物篮，计算优惠
     *
     * @param products         选择的商品
     * @param customer         选择的用户
     * @param customerCoupons  券码
     * @param duplicateCombo   是否包含服务费
     * @return 优惠计算结果
     */
    public DiscountResult calculateWithCoupons(List<Product> products, SdkCustomer customer,
                                               List<CustomerPromotionCoupon> customerCoupons,
                                               boolean duplicateCombo) {
        // Passes the tax-inclusive setting as the merge flag, the session's entire discount, and
        // this method's duplicateCombo argument as includeServiceFee.
        return calculateDiscount(products, customer, AppSettings.enableTaxInclusive, customerCoupons,
                RamStatic.session.sellingData.discount, duplicateCombo);
    }

    /**
     * 根据商品列表和客户，计算优惠（包含服务费）
     *
     * @param products       选择的商品列表
     * @param customer       选择的客户
     * @param duplicateCombo 未使用
     * @return 优惠计算结果
     */
    public DiscountResult calculateSimple(List<Product> products, SdkCustomer customer,
                                          boolean duplicateCombo) {
        // Always includes the service fee and passes no coupons; the merge flag comes from the
        // tax-inclusive setting and the entire discount from the session.
        return calculateDiscount(products, customer, AppSettings.enableTaxInclusive, null,
                RamStatic.session.sellingData.discount, true);
    }
}
