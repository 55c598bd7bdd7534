/*
 * Builds the rule objects of the discount calculation from SQLite tables. Most getters run one
 * query, sometimes a second one for child rows, copy the cursor columns into domain objects with a
 * fallback per column, close the cursor and return the result. A query that yields no cursor gives
 * an empty list, or null for the single-row getters. Every query goes through the shared Reader R
 * on DBHelper's database, which must be set first, and several promotion types are handed to their
 * own data access objects. The only state is the pass product validator that
 * getCustomerPassProducts applies.
 */
package cn.garravan.valririo.checkout.data.android;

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
 * Loads the rules of the discount calculation from the app database (the tables the sync fills).
 * The caching provider wraps these queries; the app installs it with a log writer and a pass
 * product validator.
 */
public class AndroidDataProvider {

    /**
     * Set by the app; while it is null, getCustomerPassProducts returns its rows unfiltered.
     */
    private PassProductValidator passProductValidator;

    /** Cursor reads of the data access base class, for the queries made here. */
    private static final class Reader extends PromotionDao {

        /**
         * Runs the SQL with the ? placeholders bound from params in list order, so params must
         * hold exactly one value per ?, in the order the marks appear in the text; with no
         * database set in DBHelper the call fails with a NullPointerException.
         */
        Cursor query(String sql, List<String> params) {
            return DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        }

        /**
         * Builds the placeholder text of an in (...) list with getQuestionMarkAndPars and appends
         * its values to params at the moment of the call, so it must be called in the same order
         * as its placeholders sit in the finished SQL.
         */
        String marks(Collection<Long> uids, List<String> params) {
            android.util.Pair<String, java.util.Set<String>> pair = getQuestionMarkAndPars(uids);
            params.addAll(pair.second);
            return pair.first;
        }

        /**
         * Formats a date as fixed-width yyyy-MM-dd HH:mm:ss text, the form the date filters below
         * compare stored columns against; fixed-width text of this shape sorts in the same order
         * as the times.
         */
        String time(Date date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
        }

        /**
         * Copies the promotion rule columns that promotionQueryField adds to the select list into
         * the configuration; the promotion queries call it after setting their own fields.
         */
        void fill(PromotionRuleConfiguration configuration, Cursor cursor) {
            buildPromotion(configuration, cursor);
        }

        String promotionQueryField() {
            return getPromotionQueryField();
        }

        /**
         * This filter and couponCardFilter add their values to params while they build their
         * clause text. The promotion queries concatenate them left to right, which Java evaluates
         * in order, so the values land in the same order as their ? marks.
         */
        String dateTimeFilter(List<String> params, PromotionQuery query) {
            return getPromotionDateTimeFilter(params, query);
        }

        String couponCardFilter(List<String> params, PromotionQuery query) {
            return getCouponCardFilter(params, query);
        }

        /**
         * The typed readers take a fallback as their last argument. The getters pass the value
         * each field should take when the column gives none, such as ONE for a multiple or
         * quantity, ZERO for an amount, or null to leave the field unset.
         */
        BigDecimal decimal(Cursor cursor, String column, BigDecimal defaultValue) {
            return getBigDecimal(cursor, column, defaultValue);
        }

        Integer integer(Cursor cursor, String column, Integer defaultValue) {
            return getInt(cursor, column, defaultValue);
        }

        Long uid(Cursor cursor, String column, Long defaultValue) {
            return getLong(cursor, column, defaultValue);
        }

        String text(Cursor cursor, String column) {
            return getString(cursor, column);
        }

        /**
         * Dates are always read with a null fallback.
         */
        Date date(Cursor cursor, String column) {
            return getDateTime(cursor, column, null);
        }
    }

    /**
     * One reader serves every instance; its methods shown here keep no query state, and each
     * getter builds its own params list.
     */
    private static final Reader R = new Reader();

    /**
     * With no tenant the query is not narrowed. Otherwise the tenant id is appended to params, and
     * the clause keeps rows of that tenant plus rows with no tenant. For example, userId 7 on
     * column userId adds " and (userId = ? or userId is null)" and the value "7".
     */
    private static String userFilter(Integer userId, List<String> params, String column) {
        if (userId == null) {
            return "";
        }
        params.add(String.valueOf(userId));
        return " and (" + column + " = ? or " + column + " is null)";
    }

    /**
     * Does nothing: this provider keeps no cache, so there is nothing to clear.
     */
    public void clearCacheIfNeed(boolean forceClear) {
    }

    /** Writes the calculation log; this provider keeps none, the app's provider writes it. */
    public void logData(Integer userId, long customerUid, Object data) {
    }

    /** The data as JSON for the log; null when the provider cannot serialize. */
    public String serializeToJson(Object data) {
        return null;
    }

    public PassProductValidator getPassProductValidator() {
        return passProductValidator;
    }

    public void setPassProductValidator(PassProductValidator passProductValidator) {
        this.passProductValidator = passProductValidator;
    }

    /** Cash coupon rules are not kept in the app database, so there are none to load. */
    public List<CashCouponRule> getCashCouponRules(Integer tenantId, Date date, Long enterpriseUid) {
        return new ArrayList<CashCouponRule>();
    }

    public List<CategoryPointRule> getCategoryPointRules(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        // The where 1=1 lets userFilter always begin with and, whether or not it adds a clause.
        Cursor cursor = R.query("select categoryUid, ruleType, fixedPoint, sellPricePercent from categorypointrule where 1=1"
                + userFilter(tenantId, params, "userId"), params);
        List<CategoryPointRule> rules = new ArrayList<CategoryPointRule>();
        // A null cursor gives an empty list here; the single-row getters such as
        // getCustomerPointRule return null instead.
        if (cursor == null) {
            return rules;
        }
        while (cursor.moveToNext()) {
            CategoryPointRule rule = new CategoryPointRule();
            rule.setCategoryUid(R.uid(cursor, "categoryUid", 0L));
            rule.setRuleType(R.integer(cursor, "ruleType", 0));
            rule.setFixedPoint(R.decimal(cursor, "fixedPoint", null));
            rule.setSellPricePercent(R.decimal(cursor, "sellPricePercent", null));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    public List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        Cursor cursor = R.query("select categoryUid, multiple, beginDate, endDate from customercategoryfestivalpointrule where 1=1"
                + userFilter(tenantId, params, "userId"), params);
        List<CustomerCategoryFestivalPointRule> rules = new ArrayList<CustomerCategoryFestivalPointRule>();
        if (cursor == null) {
            return rules;
        }
        while (cursor.moveToNext()) {
            CustomerCategoryFestivalPointRule rule = new CustomerCategoryFestivalPointRule();
            rule.setCategoryUid(R.uid(cursor, "categoryUid", 0L));
            // A missing multiple reads as ONE, the neutral factor; the dates stay null when the
            // columns are empty.
            rule.setMultiple(R.decimal(cursor, "multiple", BigDecimal.ONE));
            rule.setBeginDate(R.date(cursor, "beginDate"));
            rule.setEndDate(R.date(cursor, "endDate"));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    public CustomerCategoryPointRule getCustomerCategoryPointRule(Integer tenantId, Long categoryUid) {
        // Without a category there is nothing to look up, so the method returns null before any
        // query. The category uid is added to params before userFilter runs, because its ? comes
        // first in the SQL.
        if (categoryUid == null) {
            return null;
        }
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(categoryUid));
        Cursor cursor = R.query("select categoryUid, nomalMultiple, birthdayMultiple, dayRange from customercategorypointrule where categoryUid = ?"
                + userFilter(tenantId, params, "userId"), params);
        if (cursor == null) {
            return null;
        }
        CustomerCategoryPointRule rule = null;
        // Only the first row read is used, and the query has no order by, so if both a tenant row
        // and a no-tenant row match, the SQL does not fix which one wins.
        if (cursor.moveToNext()) {
            rule = new CustomerCategoryPointRule();
            rule.setCategoryUid(R.uid(cursor, "categoryUid", 0L));
            rule.setNomalMultiple(R.decimal(cursor, "nomalMultiple", null));
            rule.setBirthdayMultiple(R.decimal(cursor, "birthdayMultiple", null));
            rule.setDayRange(R.integer(cursor, "dayRange", null));
        }
        cursor.close();
        return rule;
    }

    public CustomerManagement getCustomerManagement(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        Cursor cursor = R.query("select customerDayType, customerDay, customerDays, customerDayPointMultiple from customermanagement where 1=1"
                + userFilter(tenantId, params, "userId"), params);
        if (cursor == null) {
            return null;
        }
        CustomerManagement management = null;
        if (cursor.moveToNext()) {
            management = new CustomerManagement();
            management.setCustomerDayType(R.integer(cursor, "customerDayType", null));
            // The customerDays text is used when it is set. When it is null or blank, the single
            // customerDay number is used as text instead: customerDays "" with customerDay 15
            // gives "15", and both empty give null.
            String days = R.text(cursor, "customerDays");
            if (days == null || days.trim().length() == 0) {
                Integer day = R.integer(cursor, "customerDay", null);
                days = day == null ? null : String.valueOf(day);
            }
            management.setCustomerDays(days);
            management.setCustomerDayPointMultiple(R.decimal(cursor, "customerDayPointMultiple", null));
        }
        cursor.close();
        return management;
    }

    public List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        // Rows are sorted by amountToExchange from high to low, so the largest exchange threshold
        // comes first in the list.
        Cursor cursor = R.query("select uid, pointExchangeAmount, amountToExchange, amountExchangeMode, maxPercentage from CustomerPointExchangeAmount where 1=1"
                + userFilter(tenantId, params, "userId") + " order by amountToExchange desc", params);
        List<CustomerPointExchangeAmount> amounts = new ArrayList<CustomerPointExchangeAmount>();
        if (cursor == null) {
            return amounts;
        }
        while (cursor.moveToNext()) {
            CustomerPointExchangeAmount amount = new CustomerPointExchangeAmount();
            amount.setUid(R.uid(cursor, "uid", 0L));
            amount.setName(R.text(cursor, "name"));
            amount.setPointExchangeAmount(R.decimal(cursor, "pointExchangeAmount", BigDecimal.ZERO));
            amount.setAmountToExchange(R.decimal(cursor, "amountToExchange", BigDecimal.ZERO));
            amount.setAmountExchangeMode(R.integer(cursor, "amountExchangeMode", null));
            amount.setMaxPercentage(R.decimal(cursor, "maxPercentage", null));
            amounts.add(amount);
        }
        cursor.close();
        return amounts;
    }

    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long deptUid, Integer tenantId) {
        List<String> params = new ArrayList<String>();
        Cursor cursor = R.query("select productUid, pointExchangeOneProduct from customerpointexchangeproduct where 1=1"
                + userFilter(tenantId, params, "userId"), params);
        List<CustomerPointExchangeProduct> products = new ArrayList<CustomerPointExchangeProduct>();
        if (cursor == null) {
            return products;
        }
        while (cursor.moveToNext()) {
            CustomerPointExchangeProduct product = new CustomerPointExchangeProduct();
            product.setProductUid(R.uid(cursor, "productUid", 0L));
            product.setPointExchangeOneProduct(R.decimal(cursor, "pointExchangeOneProduct", null));
            products.add(product);
        }
        cursor.close();
        return products;
    }

    /** Enabled point exchange rules of the gift type, for the gift products asked for (all when none). */
    public List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer tenantId, Integer type, List<Long> giftUids) {
        List<String> params = new ArrayList<String>();
        // Only enabled rules (enable = 1) are read; the item query further down loads the exchange
        // tiers of those rules alone.
        StringBuilder sql = new StringBuilder("select uid, giftType, giftUid, giftQuantity, amountToExchange, pointToExchange, maxQuantity, exchangedQuantity, exchangePersonLimit, startDate, endDate, cronExpression, excludeDateTime from customerpointexchangerule where enable = 1");
        sql.append(userFilter(tenantId, params, "userId"));
        // The type and gift filters come after userFilter, so their values follow the tenant id in
        // params, matching the order of the ? marks. Tenant 7, type 2 and gifts [11, 12] give "7",
        // "2", then the gift uid values.
        if (type != null) {
            sql.append(" and giftType = ?");
            params.add(String.valueOf(type));
        }
        if (giftUids != null && !giftUids.isEmpty()) {
            sql.append(" and giftUid in (").append(R.marks(giftUids, params)).append(")");
        }
        Cursor cursor = R.query(sql.toString(), params);
        List<CustomerPointExchangeRule> rules = new ArrayList<CustomerPointExchangeRule>();
        if (cursor == null) {
            return rules;
        }
        // Indexes the rules by uid so that the single item query can attach each item row to its
        // rule.
        Map<Long, CustomerPointExchangeRule> byUid = new HashMap<Long, CustomerPointExchangeRule>();
        while (cursor.moveToNext()) {
            CustomerPointExchangeRule rule = new CustomerPointExchangeRule();
            rule.setUid(R.uid(cursor, "uid", 0L));
            rule.setGiftType(R.integer(cursor, "giftType", 0));
            rule.setGiftUid(R.uid(cursor, "giftUid", 0L));
            rule.setGiftQuantity(R.decimal(cursor, "giftQuantity", BigDecimal.ONE));
            rule.setAmountToExchange(R.decimal(cursor, "amountToExchange", null));
            rule.setPointToExchange(R.decimal(cursor, "pointToExchange", null));
            rule.setMaxQuantity(R.integer(cursor, "maxQuantity", null));
            rule.setExchangedQuantity(R.integer(cursor, "exchangedQuantity", null));
            rule.setExchangePersonLimit(R.integer(cursor, "exchangePersonLimit", null));
            rule.setStartDate(R.date(cursor, "startDate"));
            rule.setEndDate(R.date(cursor, "endDate"));
            rule.setCronExpression(R.text(cursor, "cronExpression"));
            rule.setExcludeDateTime(R.text(cursor, "excludeDateTime"));
            rules.add(rule);
            byUid.put(rule.getUid(), rule);
        }
        cursor.close();
        // With no rules there are no uids for the in (...) list, so the item query is skipped; an
        // empty in () would not be valid SQLite.
        if (byUid.isEmpty()) {
            return rules;
        }
        List<String> itemParams = new ArrayList<String>();
        Cursor items = R.query("select uid, customerPointExchangeRuleUid, giftQuantity, amountToExchange, pointToExchange from customerpointexchangeruleitem where customerPointExchangeRuleUid in ("
                + R.marks(byUid.keySet(), itemParams) + ")", itemParams);
        if (items != null) {
            while (items.moveToNext()) {
                // An item whose rule uid is not in the map is skipped rather than creating a rule.
                CustomerPointExchangeRule rule = byUid.get(R.uid(items, "customerPointExchangeRuleUid", 0L));
                if (rule == null) {
                    continue;
                }
                CustomerPointExchangeRuleItem item = new CustomerPointExchangeRuleItem();
                item.setUid(R.uid(items, "uid", 0L));
                item.setCustomerPointExchangeRuleUid(rule.getUid());
                // A missing item quantity reads as one, and missing amount and points as zero,
                // unlike the rule row, which leaves those two null.
                item.setGiftQuantity(R.decimal(items, "giftQuantity", BigDecimal.ONE));
                item.setAmountToExchange(R.decimal(items, "amountToExchange", BigDecimal.ZERO));
                item.setPointToExchange(R.decimal(items, "pointToExchange", BigDecimal.ZERO));
                rule.getItems().add(item);
            }
            items.close();
        }
        return rules;
    }

    public CustomerPointRule getCustomerPointRule(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        // Uses select * because the rule is filled from nearly twenty columns; only the first row
        // read is kept.
        Cursor cursor = R.query("select * from customerpointrule where 1=1" + userFilter(tenantId, params, "userId"), params);
        if (cursor == null) {
            return null;
        }
        CustomerPointRule rule = null;
        if (cursor.moveToNext()) {
            rule = new CustomerPointRule();
            rule.setUid(R.uid(cursor, "uid", 0L));
            rule.setEnablePointReward(R.integer(cursor, "enablePointReward", 0));
            rule.setPointRewardType(R.integer(cursor, "pointRewardType", null));
            rule.setPointRewardRequiredAmount(R.decimal(cursor, "pointRewardRequiredAmount", null));
            rule.setAmountExchangePoint(R.decimal(cursor, "amountExchangePoint", null));
            rule.setEnablePointExchange(R.integer(cursor, "enablePointExchange", 0));
            rule.setPointExchangeType(R.integer(cursor, "pointExchangeType", 0));
            rule.setPointExchangeAmount(R.decimal(cursor, "pointExchangeAmount", null));
            rule.setAmountToExchange(R.decimal(cursor, "amountToExchange", null));
            rule.setDiscountNoPoint(R.integer(cursor, "discountNoPoint", null));
            rule.setShortfallExchangeable(R.integer(cursor, "shortfallExchangeable", null));
            rule.setAmountExchangeMode(R.integer(cursor, "amountExchangeMode", null));
            rule.setMaxPercentage(R.decimal(cursor, "maxPercentage", null));
            rule.setVipPriceNotPoint(R.integer(cursor, "vipPriceNotPoint", null));
            rule.setMaxExchangePointOnce(R.decimal(cursor, "maxExchangePointOnce", null));
            rule.setCalculateRule(R.integer(cursor, "calculateRule", null));
            rule.setEnableLimitDate(R.integer(cursor, "enableLimitDate", null));
            rule.setLimitDateType(R.integer(cursor, "limitDateType", null));
            rule.setLimitDate(R.text(cursor, "limitDate"));
            // Payment methods are stored as comma-separated integers, so "1,3" adds 1 and 3. Null
            // or empty text leaves the list as the rule created it, and a part that is not a
            // number makes parseInt throw NumberFormatException out of this method.
            String paymethods = R.text(cursor, "paymethods");
            if (paymethods != null && !paymethods.isEmpty()) {
                for (String payment : paymethods.split(",")) {
                    rule.getPaymethods().add(Integer.parseInt(payment));
                }
            }
            rule.setLessDiscountNotPoint(R.decimal(cursor, "lessDiscountNotPoint", null));
        }
        cursor.close();
        return rule;
    }

    /**
     * Which promotions the attribute packages take part in. A rule row says for promotions
     * (promotionType 1) or coupons (2) whether the package is included (includeType 1) or
     * excluded; its items name the promotion rules, none meaning all of them.
     */
    public List<ProductAttrPackPartRule> getProductAttrPackPartRules(Integer tenantId, List<Long> packageUids) {
        List<ProductAttrPackPartRule> rules = new ArrayList<ProductAttrPackPartRule>();
        // With no packages no query is run, because an empty in (...) list cannot be built.
        if (packageUids == null || packageUids.isEmpty()) {
            return rules;
        }
        List<String> params = new ArrayList<String>();
        // The left join gives one row per rule item, or a single row with a null promotionRuleUid
        // for a rule that has no items.
        Cursor cursor = R.query("select r.uid, r.packageUid, r.promotionType, r.includeType, i.promotionRuleUid from productattributepackagepaticipaterule r "
                + "left join productattributepackagepaticipateruleitem i on i.ruleUid = r.uid where r.packageUid in ("
                + R.marks(packageUids, params) + ")", params);
        if (cursor == null) {
            return rules;
        }
        // Merges all rule rows of a package into one result. LinkedHashMap keeps the packages in
        // the order their first row was read.
        Map<Long, ProductAttrPackPartRule> byPackage = new LinkedHashMap<Long, ProductAttrPackPartRule>();
        Map<String, Boolean> seenAll = new HashMap<String, Boolean>();
        while (cursor.moveToNext()) {
            long packageUid = R.uid(cursor, "packageUid", 0L);
            ProductAttrPackPartRule rule = byPackage.get(packageUid);
            if (rule == null) {
                rule = new ProductAttrPackPartRule();
                rule.setPackageUid(packageUid);
                byPackage.put(packageUid, rule);
            }
            // A missing promotionType counts as promotions (1), and a missing includeType as
            // include (1).
            boolean coupon = R.integer(cursor, "promotionType", 1) == 2;
            boolean include = R.integer(cursor, "includeType", 1) == 1;
            Long ruleUid = R.uid(cursor, "promotionRuleUid", null);
            // A null or 0 rule uid means the row covers every rule of its kind and sets one of the
            // four all-flags. For example, promotionType 2 with includeType 0 and no item sets
            // couponExcludeAll. Any other uid goes into one of four lists: promotionType 1,
            // includeType 1 and item 55 put 55 in actIncludeRuleUids.
            if (ruleUid == null || ruleUid == 0) {
                seenAll.put(packageUid + ":" + coupon + ":" + include, Boolean.TRUE);
                if (coupon) {
                    if (include) rule.setCouponIncludeAll(true); else rule.setCouponExcludeAll(true);
                } else {
                    if (include) rule.setActIncludeAll(true); else rule.setActExcludeAll(true);
                }
            } else if (coupon) {
                (include ? rule.getCouponIncludeRuleUids() : rule.getCouponExcludeRuleUids()).add(ruleUid);
            } else {
                (include ? rule.getActIncludeRuleUids() : rule.getActExcludeRuleUids()).add(ruleUid);
            }
        }
        cursor.close();
        rules.addAll(byPackage.values());
        return rules;
    }

    /** The batch price of the product's batch valid at the date, or null. */
    public ProductBatchPrice getProductBatchPrice(Integer tenantId, Date date, long productAttrUid, String batchNo) {
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(productAttrUid));
        // A null batch number is searched as the empty string, so it matches only rows whose
        // batchNO is '' and never rows where batchNO is NULL.
        params.add(batchNo == null ? "" : batchNo);
        StringBuilder sql = new StringBuilder("select productUid, batchNO, batchPrice, expiryDate from productbatchprice where productUid = ? and batchNO = ?");
        // With a date, only batches without an expiry, or expiring at or after that time, are
        // kept; the comparison is on the text R.time produces. Without a date, expired batches are
        // found too. Only the first row read is returned.
        if (date != null) {
            sql.append(" and (expiryDate is null or expiryDate >= ?)");
            params.add(R.time(date));
        }
        Cursor cursor = R.query(sql.toString(), params);
        if (cursor == null) {
            return null;
        }
        ProductBatchPrice price = null;
        if (cursor.moveToNext()) {
            price = new ProductBatchPrice();
            price.setProductUid(R.uid(cursor, "productUid", 0L));
            price.setBatchNo(R.text(cursor, "batchNO"));
            price.setBatchPrice(R.decimal(cursor, "batchPrice", null));
            price.setExpiryDate(R.date(cursor, "expiryDate"));
        }
        cursor.close();
        return price;
    }

    /** The first product selection rule naming the product, or null. */
    public ProductSelectRule getProductSelectRule(Integer tenantId, long productUid) {
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(productUid));
        // The inner join keeps only rules that have an item naming this product as a product
        // entity. Ordering by rule uid puts the rows of the lowest such rule first, and the rows
        // of one rule next to each other.
        Cursor cursor = R.query("select r.uid, r.useType, r.isIncludeAll, i.uid as iuid, i.entityType, i.entityKey, i.includeType from productselectionrule r "
                + "inner join productselectionruleitem i on i.productSelectionRuleUid = r.uid where i.entityType = 'product' and i.entityKey = ? order by r.uid", params);
        if (cursor == null) {
            return null;
        }
        ProductSelectRule rule = null;
        while (cursor.moveToNext()) {
            long uid = R.uid(cursor, "uid", 0L);
            // Reading stops at the first row of another rule. The result is therefore the
            // lowest-uid rule, holding only those of its items that name this product, because the
            // where clause filters the items as well.
            if (rule != null && rule.getUid() != uid) {
                break;
            }
            if (rule == null) {
                rule = new ProductSelectRule();
                rule.setUid(uid);
                rule.setUseType(R.integer(cursor, "useType", 0));
                rule.setIsIncludeAll(R.integer(cursor, "isIncludeAll", null));
            }
            PromotionProductSelectionRuleItem item = new PromotionProductSelectionRuleItem();
            item.setUid(R.uid(cursor, "iuid", null));
            item.setEntityType(R.text(cursor, "entityType"));
            item.setEntityKey(R.uid(cursor, "entityKey", 0L));
            // A missing includeType reads as include (1), the same default the other selection
            // readers here use.
            item.setIncludeType(R.integer(cursor, "includeType", 1));
            rule.getItems().add(item);
        }
        cursor.close();
        return rule;
    }

    public List<PromotionCashBack> getPromotionCashBacks(PromotionQuery query) {
        // These promotion types are loaded by their own data access objects, with a new instance
        // created on each call.
        return new PromotionCashBackCheckoutDao().queryPromotions(query);
    }

    public List<PromotionComboGroup> getPromotionComboGroups(PromotionQuery query) {
        return new PromotionComboCheckoutDao().queryPromotionComboGroups(query);
    }

    public List<PromotionCoupon> getPromotionCoupons(PromotionQuery query) {
        return new PromotionCouponDao().queryPromotionCoupons(query);
    }

    public List<PromotionGift> getPromotionGifts(PromotionQuery query) {
        List<String> params = new ArrayList<String>();
        // The select list ends with the rule columns from promotionQueryField, which R.fill reads
        // later. The filter texts add their values to params in the order they are concatenated,
        // matching their ? marks. Rows are ordered by rule uid, so gifts come out in rule order.
        String sql = "select pg.promotionRuleUid, pg.uid as promotionGiftUid, pg.basketProductsAndCount, pg.giftProductsAndCount, "
                + "pg.basketProductOptionQuantity, pg.giftProductOptionQuantity, pg.basketSelectionAndCount, pg.giftSelectionAndCount, "
                + "pg.limitTimes, pg.promotionType " + R.promotionQueryField()
                + "from promotionrule pr inner join promotiongift pg on pg.promotionRuleUid = pr.uid "
                + "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 "
                + "where pr.`enable`=1 and pr.type in ('PromotionGift') "
                + R.dateTimeFilter(params, query) + R.couponCardFilter(params, query) + "order by pr.uid asc";
        Cursor cursor = R.query(sql, params);
        List<PromotionGift> gifts = new ArrayList<PromotionGift>();
        if (cursor == null) {
            return gifts;
        }
        while (cursor.moveToNext()) {
            PromotionGift gift = new PromotionGift();
            gift.setUid(R.uid(cursor, "promotionGiftUid", 0L));
            gift.setBasketProductsAndCount(R.text(cursor, "basketProductsAndCount"));
            gift.setGiftProductsAndCount(R.text(cursor, "giftProductsAndCount"));
            gift.setBasketProductOptionQuantity(R.integer(cursor, "basketProductOptionQuantity", null));
            gift.setGiftProductOptionQuantity(R.integer(cursor, "giftProductOptionQuantity", null));
            // Blank selection strings become null, so an empty value and a missing one read the
            // same downstream.
            gift.setBasketSelectionAndCount(emptyToNull(R.text(cursor, "basketSelectionAndCount")));
            gift.setGiftSelectionAndCount(emptyToNull(R.text(cursor, "giftSelectionAndCount")));
            gift.setLimitTimes(R.integer(cursor, "limitTimes", null));
            // The promotionType column of the gift row becomes the gift's mode, with 0 when it is
            // missing.
            gift.setMode(R.integer(cursor, "promotionType", 0));
            R.fill(gift, cursor);
            gifts.add(gift);
        }
        cursor.close();
        return gifts;
    }

    private static String emptyToNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value;
    }

    public List<PromotionGradientDiscount> getPromotionGradientDiscounts(PromotionQuery query) {
        List<String> params = new ArrayList<String>();
        String sql = "select pgd.promotionRuleUid, pgd.uid as gradientDiscountUid, pgd.promotionProductSelectionRuleUid, pgd.discountType, "
                + "pgd.preferentialType, pgd.limitSameProduct, pgd.openCountScope, pgd.countScopeSelectionRuleUid " + R.promotionQueryField()
                + "from promotionrule pr inner join promotiongradientdiscount pgd on pgd.promotionRuleUid = pr.uid "
                + "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 "
                + "where pr.`enable`=1 and pr.type in ('PromotionGradientDiscount') "
                + R.dateTimeFilter(params, query) + R.couponCardFilter(params, query) + "order by pr.uid asc";
        Cursor cursor = R.query(sql, params);
        List<PromotionGradientDiscount> discounts = new ArrayList<PromotionGradientDiscount>();
        if (cursor == null) {
            return discounts;
        }
        // Indexes the discounts by uid so that the tier query can attach its rows to them.
        Map<Long, PromotionGradientDiscount> byUid = new HashMap<Long, PromotionGradientDiscount>();
        while (cursor.moveToNext()) {
            PromotionGradientDiscount discount = new PromotionGradientDiscount();
            discount.setUid(R.uid(cursor, "gradientDiscountUid", 0L));
            discount.setPromotionProductSelectionRuleUid(R.uid(cursor, "promotionProductSelectionRuleUid", null));
            discount.setDiscountCriteria(R.integer(cursor, "discountType", 0));
            discount.setDiscountMethod(R.integer(cursor, "preferentialType", 0));
            discount.setLimitSameProduct(R.integer(cursor, "limitSameProduct", null));
            // Only the value 1 turns the count scope on; 0, any other number or a missing value
            // turns it off.
            discount.setOpenCountScope(R.integer(cursor, "openCountScope", 0) == 1);
            discount.setCountScopeSelectionRuleUid(R.uid(cursor, "countScopeSelectionRuleUid", null));
            R.fill(discount, cursor);
            discounts.add(discount);
            byUid.put(discount.getUid(), discount);
        }
        cursor.close();
        if (byUid.isEmpty()) {
            return discounts;
        }
        List<String> itemParams = new ArrayList<String>();
        // Tiers are ordered by requireQuantity ascending, so each discount gets its tiers in
        // rising order of requirement, for example 2, then 5, then 10, whatever order the rows
        // were stored in.
        Cursor items = R.query("select uid, promotiongradientdiscountUid, requireQuantity, discount, deductAmount, specialAmount, overRequireQuantity "
                + "from promotiongradientdiscountitem where promotiongradientdiscountUid in (" + R.marks(byUid.keySet(), itemParams) + ") order by requireQuantity asc", itemParams);
        if (items != null) {
            while (items.moveToNext()) {
                PromotionGradientDiscount discount = byUid.get(R.uid(items, "promotiongradientdiscountUid", 0L));
                if (discount == null) {
                    continue;
                }
                PromotionGradientDiscountItem item = new PromotionGradientDiscountItem();
                item.setUid(R.uid(items, "uid", 0L));
                item.setRequireValue(R.decimal(items, "requireQuantity", BigDecimal.ZERO));
                // A missing discount reads as 100; a missing deduct or special amount reads as
                // zero.
                item.setDiscount(R.decimal(items, "discount", new BigDecimal(100)));
                item.setDeductAmount(R.decimal(items, "deductAmount", BigDecimal.ZERO));
                item.setSpecialAmount(R.decimal(items, "specialAmount", BigDecimal.ZERO));
                item.setOverRequireQuantity(R.integer(items, "overRequireQuantity", 0) == 1);
                discount.getPromotionGradientDiscountItems().add(item);
            }
            items.close();
        }
        return discounts;
    }

    /** The product discounts of each rule as one group; the requirement comes from its first row. */
    public List<PromotionProductDiscountGroup> getPromotionProductDiscounts(PromotionQuery query) {
        List<String> params = new ArrayList<String>();
        // Ordering by rule and then by discount uid makes the groups appear in rising rule uid
        // order, and each group's discounts in rising discount uid order.
        String sql = "select ppd.promotionRuleUid, ppd.uid as productDiscountUid, ppd.productUid, ppd.categoryUid, ppd.discount, ppd.discountPrice, "
                + "ppd.discountType, ppd.promotionProductSelectionRuleUid, ppd.requireAmount, ppd.requireAmountCalcType, ppd.requireAmountSelectionRuleUid "
                + R.promotionQueryField()
                + "from promotionrule pr inner join promotionproductdiscount ppd on ppd.promotionRuleUid = pr.uid "
                + "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 "
                + "where pr.`enable`=1 and pr.type in ('PromotionProductDiscount', 'ShoppingCardProductDiscount', 'PrivilegeCardProductDiscount') "
                + R.dateTimeFilter(params, query) + R.couponCardFilter(params, query) + "order by pr.uid asc, ppd.uid asc";
        Cursor cursor = R.query(sql, params);
        List<PromotionProductDiscountGroup> groups = new ArrayList<PromotionProductDiscountGroup>();
        if (cursor == null) {
            return groups;
        }
        Map<Long, PromotionProductDiscountGroup> byRule = new HashMap<Long, PromotionProductDiscountGroup>();
        while (cursor.moveToNext()) {
            long ruleUid = R.uid(cursor, "promotionRuleUid", 0L);
            PromotionProductDiscountGroup group = byRule.get(ruleUid);
            // The first row of a rule creates the group and supplies its requirement, and later
            // rows of that rule only add discounts. For example, rule 9 with row 1 (requireAmount
            // 100) and row 2 (requireAmount 50) gives one group with requireAmount 100 and two
            // discounts.
            if (group == null) {
                group = new PromotionProductDiscountGroup();
                group.setUid(ruleUid);
                R.fill(group, cursor);
                // Copied from the promotion rule that R.fill has just filled, so the fill must
                // stay before these two lines.
                group.setMaxDiscountableQuantity(group.getPromotionRule().getMaxDiscountableQuantity());
                group.setDiscountHighPriceProductFirst(group.getPromotionRule().getDiscountHighPriceProductFirst());
                group.setRequireAmount(R.decimal(cursor, "requireAmount", BigDecimal.ZERO));
                group.setRequireAmountCalcType(R.integer(cursor, "requireAmountCalcType", 0));
                group.setRequireAmountSelectionRuleUid(R.uid(cursor, "requireAmountSelectionRuleUid", null));
                byRule.put(ruleUid, group);
                groups.add(group);
            }
            PromotionProductDiscount discount = new PromotionProductDiscount();
            discount.setUid(R.uid(cursor, "productDiscountUid", 0L));
            discount.setProductUid(R.uid(cursor, "productUid", 0L));
            discount.setCategoryUid(R.uid(cursor, "categoryUid", 0L));
            discount.setDiscount(R.decimal(cursor, "discount", new BigDecimal(100)));
            discount.setDiscountPrice(R.decimal(cursor, "discountPrice", null));
            discount.setDiscountType(R.integer(cursor, "discountType", null));
            discount.setPromotionProductSelectionRuleUid(R.uid(cursor, "promotionProductSelectionRuleUid", null));
            group.getPromotionProductDiscounts().add(discount);
        }
        cursor.close();
        return groups;
    }

    public List<PromotionProductRedemptionGroup> getPromotionProductRedemptionGroups(PromotionQuery query) {
        return new PromotionProductRedemptionNewCheckoutDao().queryPromotionProductRedemptionGroups(query);
    }

    /** Redemptions with the sell prices of their redemption products. */
    public List<PromotionProductRedemption> getPromotionProductRedemptions(PromotionQuery query) {
        // For each redemption, the products named in redemptionProductsAndCount get their current
        // sellPrice from the product table, with one query per redemption. A missing price reads
        // as zero, and a product not found gets no entry.
        List<PromotionProductRedemption> redemptions = new PromotionProductRedemptionCheckoutDao().queryPromotionProductRedemptions(query);
        for (PromotionProductRedemption redemption : redemptions) {
            Map<Long, BigDecimal> counts = cn.garravan.valririo.checkout.util.BasketItemUtil.parseProductAndCount(redemption.getRedemptionProductsAndCount());
            if (counts.isEmpty()) {
                continue;
            }
            List<String> params = new ArrayList<String>();
            Cursor cursor = R.query("select uid, sellPrice from product where uid in (" + R.marks(counts.keySet(), params) + ")", params);
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                redemption.getProductPrices().put(R.uid(cursor, "uid", 0L), R.decimal(cursor, "sellPrice", BigDecimal.ZERO));
            }
            cursor.close();
        }
        return redemptions;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule(Long productSelectionRuleUid, Integer tenantId) {
        return new PromotionProductSelectionRuleDao().getPromotionProductSelectionRule(productSelectionRuleUid);
    }

    public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> productSelectionRuleUids, Integer tenantId) {
        // An empty or null uid list returns an empty list without calling the data access object.
        if (productSelectionRuleUids == null || productSelectionRuleUids.isEmpty()) {
            return new ArrayList<PromotionProductSelectionRule>();
        }
        return new PromotionProductSelectionRuleDao().getPromotionProductSelectionRules(productSelectionRuleUids);
    }

    public List<PromotionCoupon> getPromotionPunchCoupons(Integer tenantId, Date date, Long enterpriseUid) {
        return new PromotionCouponDao().queryPromotionPunchCoupons(tenantId, date, enterpriseUid);
    }

    public Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer tenantId, Collection<Long> promotionRuleUids) {
        // Without rule uids the result is an empty map, and no query is made.
        if (promotionRuleUids == null || promotionRuleUids.isEmpty()) {
            return new HashMap<Long, List<Long>>();
        }
        return new PromotionRuleCustomerCategoryDao().queryPromotionRuleCustomerCategories(promotionRuleUids);
    }

    /** Enterprise categories of rules are not kept in the app database; no rule lists any. */
    public Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer tenantId, Collection<Long> promotionRuleUids) {
        return new HashMap<Long, List<Long>>();
    }

    public List<PromotionRule> getPromotionRules(PromotionQuery query) {
        return new PromotionCheckoutDao().getPromotionRules(query);
    }

    public List<PromotionSecondProductHalfPriceGroup> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) {
        return new PromotionSecondProductHalfPriceCheckoutDao().queryPromotionSecondProductHalfPrices(query);
    }

    public List<PromotionSuperRule> getPromotionSuperRules(Integer tenantId, Date date, Long deptUid) {
        List<String> params = new ArrayList<String>();
        // The left join gives one row per item. A super rule without items gives a single row with
        // a null itemRuleUid, so its item list stays empty.
        Cursor cursor = R.query("select r.uid, r.promotionType, r.promotionRuleUid, r.superPromotionType, r.levelType, r.superType, r.includeAll, "
                + "i.promotionRuleUid as itemRuleUid from promotionsuperrule r left join promotionsuperruleitem i on i.superRuleUid = r.uid where 1=1"
                + userFilter(tenantId, params, "r.userId") + " order by r.uid", params);
        List<PromotionSuperRule> rules = new ArrayList<PromotionSuperRule>();
        if (cursor == null) {
            return rules;
        }
        Map<Long, PromotionSuperRule> byUid = new HashMap<Long, PromotionSuperRule>();
        while (cursor.moveToNext()) {
            long uid = R.uid(cursor, "uid", 0L);
            // The first row of a super rule fills its fields, and later rows only add item rule
            // uids. The list keeps the rules in uid order from the order by.
            PromotionSuperRule rule = byUid.get(uid);
            if (rule == null) {
                rule = new PromotionSuperRule();
                rule.setUid(uid);
                rule.setPromotionType(R.text(cursor, "promotionType"));
                rule.setPromotionRuleUid(R.uid(cursor, "promotionRuleUid", 0L));
                rule.setSuperPromotionType(R.text(cursor, "superPromotionType"));
                rule.setLevelType(R.integer(cursor, "levelType", 0));
                rule.setSuperType(R.integer(cursor, "superType", 0));
                // Only includeAll 1 means true; 0 or a missing value gives false.
                rule.setIncludeAll(R.integer(cursor, "includeAll", 0) == 1);
                byUid.put(uid, rule);
                rules.add(rule);
            }
            Long itemRuleUid = R.uid(cursor, "itemRuleUid", null);
            if (itemRuleUid != null) {
                rule.getItemPromotionRuleUids().add(itemRuleUid);
            }
        }
        cursor.close();
        return rules;
    }

    /** Enabled scene marketing rules valid at the date, with their product selections. */
    public List<SceneMarketingRule> getSceneMarketingRules(Date cashierDate, Integer tenantId) {
        List<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("select * from scenemarketingrule where enable = 1");
        sql.append(userFilter(tenantId, params, "userId"));
        if (cashierDate != null) {
            // The date must lie within the rule's start and end, both bounds inclusive; the same
            // formatted time is added twice, once for each ?.
            sql.append(" and startDatetime <= ? and endDatetime >= ?");
            params.add(R.time(cashierDate));
            params.add(R.time(cashierDate));
        }
        Cursor cursor = R.query(sql.toString(), params);
        List<SceneMarketingRule> rules = new ArrayList<SceneMarketingRule>();
        if (cursor == null) {
            return rules;
        }
        Map<Long, SceneMarketingRule> byUid = new HashMap<Long, SceneMarketingRule>();
        while (cursor.moveToNext()) {
            SceneMarketingRule rule = new SceneMarketingRule();
            rule.setUid(R.uid(cursor, "uid", 0L));
            rule.setMarketingType(R.integer(cursor, "marketingType", 0));
            rule.setRequireValue(R.decimal(cursor, "requireValue", BigDecimal.ZERO));
            rule.setLimitDay(R.integer(cursor, "limitDay", null));
            rule.setStartDatetime(R.date(cursor, "startDatetime"));
            rule.setEndDatetime(R.date(cursor, "endDatetime"));
            rule.setCronExpression(R.text(cursor, "cronExpression"));
            rule.setExcludeDateTime(R.text(cursor, "excludeDateTime"));
            rule.setDoubleReward(R.integer(cursor, "doubleReward", null));
            Integer includeAll = R.integer(cursor, "isIncludeAll", null);
            // A missing isIncludeAll counts as include all; only an explicit value other than 1,
            // such as 0, turns it off.
            rule.setIncludeAll(includeAll == null || includeAll == 1);
            rule.setCouponNotAllow(R.integer(cursor, "couponNotAllow", 0) == 1);
            rule.setPromotionNotAllow(R.integer(cursor, "promotionNotAllow", 0) == 1);
            rule.setPayMethodCode(R.text(cursor, "payMethodCode"));
            rules.add(rule);
            byUid.put(rule.getUid(), rule);
        }
        cursor.close();
        if (byUid.isEmpty()) {
            return rules;
        }
        List<String> itemParams = new ArrayList<String>();
        Cursor items = R.query("select ruleUid, entityType, entityKey, includeType from SceneMarketingProductSelectionRuleItem where ruleUid in ("
                + R.marks(byUid.keySet(), itemParams) + ")", itemParams);
        if (items != null) {
            while (items.moveToNext()) {
                SceneMarketingRule rule = byUid.get(R.uid(items, "ruleUid", 0L));
                if (rule == null) {
                    continue;
                }
                // Items of entity type "product" go to the product lists, and every other type
                // goes to the category lists. For example, ("category", includeType 0, key 42)
                // puts 42 in exceptCategoryUids, while a missing includeType counts as include.
                boolean product = "product".equals(R.text(items, "entityType"));
                boolean include = R.integer(items, "includeType", 1) == 1;
                long key = R.uid(items, "entityKey", 0L);
                if (product) {
                    (include ? rule.getIncludeProductUids() : rule.getExceptProductUids()).add(key);
                } else {
                    (include ? rule.getIncludeCategoryUids() : rule.getExceptCategoryUids()).add(key);
                }
            }
            items.close();
        }
        return rules;
    }

    public List<SettlementRuleSelect> getSettlementRuleSelects(Integer tenantId) {
        List<String> params = new ArrayList<String>();
        // Sorted by priority ascending, so the lowest priority number comes first.
        Cursor cursor = R.query("select uid, settlementRuleUid, priority, discountName, discountType, promotionRuleName, promotionRuleUid from settlementruleselect where 1=1"
                + userFilter(tenantId, params, "userId") + " order by priority asc", params);
        List<SettlementRuleSelect> selects = new ArrayList<SettlementRuleSelect>();
        if (cursor == null) {
            return selects;
        }
        while (cursor.moveToNext()) {
            SettlementRuleSelect select = new SettlementRuleSelect();
            select.setUid(R.uid(cursor, "uid", 0L));
            select.setSettlementRuleUid(R.uid(cursor, "settlementRuleUid", 0L));
            select.setPriority(R.integer(cursor, "priority", 0));
            select.setDiscountName(R.text(cursor, "discountName"));
            select.setDiscountType(R.text(cursor, "discountType"));
            select.setPromotionRuleName(R.text(cursor, "promotionRuleName"));
            select.setPromotionRuleUid(R.uid(cursor, "promotionRuleUid", 0L));
            selects.add(select);
        }
        cursor.close();
        return selects;
    }

    public List<SettlementRule> getSettlementRules(Integer tenantId) {
        // Reads every settlement rule; this query applies no tenant filter.
        Cursor cursor = R.query("select uid, discountName, discountType from settlementrule", new ArrayList<String>());
        List<SettlementRule> rules = new ArrayList<SettlementRule>();
        if (cursor == null) {
            return rules;
        }
        while (cursor.moveToNext()) {
            SettlementRule rule = new SettlementRule();
            rule.setUid(R.uid(cursor, "uid", 0L));
            rule.setDiscountName(R.text(cursor, "discountName"));
            rule.setDiscountType(R.text(cursor, "discountType"));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    /**
     * Enabled shopping card rules (all with withShoppingCard, otherwise the uids asked for), each
     * with the enabled promotion rule bound to it.
     */
    public List<ShoppingCardRule> getShoppingCardRules(PromotionQuery query) {
        List<String> params = new ArrayList<String>();
        // The left join attaches the enabled promotion rule bound to each card. A card with none
        // still gives a row, so its promotion rule uid reads as 0 and its type and name as null.
        StringBuilder sql = new StringBuilder("select s.uid, s.name, s.durationInDays, s.enable, s.payLimit, pr.uid as promotionRuleUid, pr.type as promotionRuleType, "
                + "pr.name as promotionRuleName from shoppingcardrule s left join promotionrule pr on pr.shoppingCardRuleUid = s.uid and pr.`enable`=1 "
                + "where (s.enable is null or s.enable = 1)");
        // Without withShoppingCard only the requested card uids are read, and an empty request
        // returns an empty list without a query.
        if (!query.isWithShoppingCard()) {
            if (query.getShoppingCardRuleUids().isEmpty()) {
                return new ArrayList<ShoppingCardRule>();
            }
            sql.append(" and s.uid in (").append(R.marks(query.getShoppingCardRuleUids(), params)).append(")");
        }
        Cursor cursor = R.query(sql.toString(), params);
        List<ShoppingCardRule> rules = new ArrayList<ShoppingCardRule>();
        if (cursor == null) {
            return rules;
        }
        Map<Long, ShoppingCardRule> byUid = new LinkedHashMap<Long, ShoppingCardRule>();
        while (cursor.moveToNext()) {
            long uid = R.uid(cursor, "uid", 0L);
            // A card bound to more than one enabled promotion rule gives several rows, and only
            // the first one read is kept. LinkedHashMap keeps the cards in the order read.
            if (byUid.containsKey(uid)) {
                continue;
            }
            ShoppingCardRule rule = new ShoppingCardRule();
            rule.setUid(uid);
            rule.setName(R.text(cursor, "name"));
            rule.setDurationInDays(R.integer(cursor, "durationInDays", null));
            rule.setEnable(R.integer(cursor, "enable", 1));
            rule.setPayLimit(R.decimal(cursor, "payLimit", null));
            rule.getPromotionRule().setUid(R.uid(cursor, "promotionRuleUid", 0L));
            rule.getPromotionRule().setType(R.text(cursor, "promotionRuleType"));
            rule.getPromotionRule().setName(R.text(cursor, "promotionRuleName"));
            byUid.put(uid, rule);
        }
        cursor.close();
        rules.addAll(byUid.values());
        return rules;
    }

    public String getUserConfigValue(Integer tenantId, Integer configType) {
        // A null config type, or no database set, returns null before any query; this is the only
        // getter here that checks the database first.
        if (configType == null || DBHelper.getDatabase() == null) {
            return null;
        }
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(configType));
        Cursor cursor = R.query("select configValue from userconfig where configTypeNumber = ?" + userFilter(tenantId, params, "userId"), params);
        if (cursor == null) {
            return null;
        }
        // The value of the first matching row, or null when no row matches.
        String value = cursor.moveToNext() ? R.text(cursor, "configValue") : null;
        cursor.close();
        return value;
    }

    /**
     * The customer's pass products with uses left, as the app's validator lets them through.
     */
    public List<PassProduct> getCustomerPassProducts(Integer tenantId, long customerUid) {
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(customerUid));
        // The inner join drops customer passes whose pass product row is missing, and
        // availableTimes > 0 keeps only passes with uses left.
        Cursor cursor = R.query("select c.uid as customerPassProductUid, c.availableTimes, c.buyPrice, c.buyAvailableTimes, c.expireDate, "
                + "p.uid, p.description, p.productUid, p.times, p.price, p.enable, p.promotionRuleUid, p.usageLimitType, p.usageLimitTimes "
                + "from customerPassProduct c inner join passproduct p on p.uid = c.passProductUid where c.customerUid = ? and c.availableTimes > 0", params);
        List<PassProduct> passProducts = new ArrayList<PassProduct>();
        if (cursor == null) {
            return passProducts;
        }
        while (cursor.moveToNext()) {
            PassProduct passProduct = new PassProduct();
            passProduct.setCustomerPassProductUid(R.uid(cursor, "customerPassProductUid", 0L));
            passProduct.setUid(R.uid(cursor, "uid", 0L));
            passProduct.setDescription(R.text(cursor, "description"));
            passProduct.setProductUid(R.uid(cursor, "productUid", 0L));
            passProduct.setTimes(R.integer(cursor, "times", 1));
            passProduct.setPrice(R.decimal(cursor, "price", BigDecimal.ZERO));
            passProduct.setActualPrice(R.decimal(cursor, "buyPrice", null));
            passProduct.setEnable(R.integer(cursor, "enable", 1));
            Long promotionRuleUid = R.uid(cursor, "promotionRuleUid", null);
            // A promotion rule uid of 0 is stored as null, the same as no rule.
            passProduct.setPromotionRuleUid(promotionRuleUid == null || promotionRuleUid == 0 ? null : promotionRuleUid);
            passProduct.setUsageLimitType(R.integer(cursor, "usageLimitType", 0));
            passProduct.setUsageLimitTimes(R.integer(cursor, "usageLimitTimes", null));
            passProduct.setAvailableTimes(R.integer(cursor, "availableTimes", 0));
            Integer bought = R.integer(cursor, "buyAvailableTimes", null);
            // When the purchased count is missing, the total equals the uses left: availableTimes
            // 3 with a null buyAvailableTimes gives a total of 3.
            passProduct.setTotalAvailableTimes(bought == null ? passProduct.getAvailableTimes() : bought);
            passProduct.setExpireDate(R.text(cursor, "expireDate"));
            passProducts.add(passProduct);
        }
        cursor.close();
        // When a validator is set, its returned list replaces the rows read.
        return passProductValidator == null ? passProducts : passProductValidator.validate(passProducts);
    }
}
