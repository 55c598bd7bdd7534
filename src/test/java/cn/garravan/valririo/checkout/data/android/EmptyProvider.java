/*
 * Implements the checkout data provider with fixed answers: each list query returns a new empty
 * ArrayList, each map query a new empty HashMap, and the single-object lookups, the validator and
 * the config value return null. No method reads its arguments, so the answers are the same for
 * every tenant, date, customer or query. Since each call builds a new collection, a caller that
 * adds to or sorts a result changes only its own copy and later calls still see nothing stored.
 */
package cn.garravan.valririo.checkout.data.android;
/** A data source with no promotions, rules or prices stored: the engine sees only the basket. */
import android.database.Cursor;
import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.dao.PassProductValidator;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCashBackCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionComboCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCouponDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductRedemptionCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductRedemptionNewCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductSelectionRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionRuleCustomerCategoryDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionSecondProductHalfPriceCheckoutDao;
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerManagement;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRuleItem;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;
import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscountItem;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRuleItem;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SettlementRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
/**
 * Only the methods listed here are replaced; anything else inherited from the parent class keeps
 * that class's behaviour.
 */
public class EmptyProvider extends AndroidDataProvider {
    /**
     * Null, not an object that accepts everything, so a caller has to treat the missing validator
     * as its own case.
     */
    @Override public PassProductValidator getPassProductValidator() { return null; }
    /**
     * The date and enterprise are ignored, so no cash coupon rule applies at any time or to any
     * enterprise.
     */
    @Override public List<CashCouponRule> getCashCouponRules(Integer tenantId, Date date, Long enterpriseUid) { return new java.util.ArrayList<>(); }
    @Override public List<CategoryPointRule> getCategoryPointRules(Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules(Integer tenantId) { return new java.util.ArrayList<>(); }
    /**
     * Single lookups such as this one return null for every category, which a caller can read as
     * nothing being found.
     */
    @Override public CustomerCategoryPointRule getCustomerCategoryPointRule(Integer tenantId, Long categoryUid) { return null; }
    @Override public CustomerManagement getCustomerManagement(Integer tenantId) { return null; }
    @Override public List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long deptUid, Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer tenantId, Integer type, List<Long> giftUids) { return new java.util.ArrayList<>(); }
    @Override public CustomerPointRule getCustomerPointRule(Integer tenantId) { return null; }
    @Override public List<ProductAttrPackPartRule> getProductAttrPackPartRules(Integer tenantId, List<Long> packageUids) { return new java.util.ArrayList<>(); }
    /**
     * No batch price exists for any product attribute or batch number, so the basket's own prices
     * are the only ones left.
     */
    @Override public ProductBatchPrice getProductBatchPrice(Integer tenantId, Date date, long productAttrUid, String batchNo) { return null; }
    @Override public ProductSelectRule getProductSelectRule(Integer tenantId, long productUid) { return null; }
    /**
     * All methods that take a promotion query ignore it entirely, so its date, store or product
     * filters never narrow or widen what comes back.
     */
    @Override public List<PromotionCashBack> getPromotionCashBacks(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionComboGroup> getPromotionComboGroups(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionCoupon> getPromotionCoupons(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionGift> getPromotionGifts(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionGradientDiscount> getPromotionGradientDiscounts(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionProductDiscountGroup> getPromotionProductDiscounts(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionProductRedemptionGroup> getPromotionProductRedemptionGroups(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionProductRedemption> getPromotionProductRedemptions(PromotionQuery query) { return new java.util.ArrayList<>(); }
    /**
     * The single-rule lookup answers null, while the one by list just below answers an empty list,
     * so the two shapes stay consistent with each other.
     */
    @Override public PromotionProductSelectionRule getPromotionProductSelectionRule(Long productSelectionRuleUid, Integer tenantId) { return null; }
    @Override public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> productSelectionRuleUids, Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionCoupon> getPromotionPunchCoupons(Integer tenantId, Date date, Long enterpriseUid) { return new java.util.ArrayList<>(); }
    /**
     * Keyed by promotion rule uid; it is empty because the rule queries here return no rules, so
     * there is no uid to map to customer categories.
     */
    @Override public Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer tenantId, Collection<Long> promotionRuleUids) { return new java.util.HashMap<>(); }
    /**
     * Likewise empty for enterprise categories, whatever rule uids are passed in.
     */
    @Override public Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer tenantId, Collection<Long> promotionRuleUids) { return new java.util.HashMap<>(); }
    /**
     * With no promotion rules at all, none of the grouped promotion queries around it have a rule
     * to belong to.
     */
    @Override public List<PromotionRule> getPromotionRules(PromotionQuery query) { return new java.util.ArrayList<>(); }
    @Override public List<PromotionSecondProductHalfPriceGroup> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) { return new java.util.ArrayList<>(); }
    /**
     * No super rule exists for any department or date.
     */
    @Override public List<PromotionSuperRule> getPromotionSuperRules(Integer tenantId, Date date, Long deptUid) { return new java.util.ArrayList<>(); }
    /**
     * Scene marketing rules are empty for every cashier date.
     */
    @Override public List<SceneMarketingRule> getSceneMarketingRules(Date cashierDate, Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<SettlementRuleSelect> getSettlementRuleSelects(Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<SettlementRule> getSettlementRules(Integer tenantId) { return new java.util.ArrayList<>(); }
    @Override public List<ShoppingCardRule> getShoppingCardRules(PromotionQuery query) { return new java.util.ArrayList<>(); }
    /**
     * Null for every config type, so a caller reading a user setting gets no value rather than an
     * empty string.
     */
    @Override public String getUserConfigValue(Integer tenantId, Integer configType) { return null; }
    /**
     * No pass product belongs to any customer uid, including zero.
     */
    @Override public List<PassProduct> getCustomerPassProducts(Integer tenantId, long customerUid) { return new java.util.ArrayList<>(); }
}
