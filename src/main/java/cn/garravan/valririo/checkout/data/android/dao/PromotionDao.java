/*
 * Gives checkout DAOs tolerant cursor reading and the SQL pieces they share for promotion rules.
 * buildPromotion reads the columns named by getPromotionQueryField plus promotionRuleUid.
 * getPromotionTypeFilter, getPromotionDateTimeFilter and getCouponCardFilter return WHERE
 * fragments, and the latter two add their bind values to one params list as they go. Each
 * non-empty fragment begins with "and ", so it follows a condition already in the WHERE clause,
 * and fragments must be joined in the order their values were added. The typed getters return a
 * default instead of failing when a column is absent, NULL or unparsable.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;
import android.util.Pair;

import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Base of the checkout data access objects: typed cursor reads that tolerate missing columns and
 * NULLs, and the rule and coupon columns every promotion query selects.
 */
public abstract class PromotionDao {

    /** SQLite binds at most 999 parameters in one statement. */
    private static final int MAX_IN_CLAUSE = 999;

    /**
     * Longest pattern first: SimpleDateFormat.parse need not consume the whole text, so a shorter
     * pattern placed ahead would accept a full date time and drop its time part or fractional
     * seconds.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /**
     * A full date time fails both of these patterns, so getTime falls through to DATE_PATTERNS for
     * it.
     */
    private static final String[] TIME_PATTERNS = {"HH:mm:ss", "HH:mm"};

    private static boolean isNull(Cursor cursor, int index) {
        // getColumnIndex gives -1 for a column the query did not select, so a missing column reads
        // as NULL and the getters fall back to their defaults.
        return index < 0 || cursor.isNull(index);
    }

    protected BigDecimal getBigDecimal(Cursor cursor, String column, BigDecimal defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (isNull(cursor, index)) {
            return defaultValue;
        }
        // Read as text and trimmed, so padded values such as " 12.50 " still parse; blank or
        // non-numeric text gives the default.
        String value = cursor.getString(index).trim();
        if (value.length() == 0) {
            return defaultValue;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected Date getDateTime(Cursor cursor, String column, Date defaultValue) {
        String value = getString(cursor, column);
        Date date = parse(value, DATE_PATTERNS);
        return date == null ? defaultValue : date;
    }

    protected int getInt(Cursor cursor, String column) {
        Integer value = getInt(cursor, column, 0);
        return value == null ? 0 : value;
    }

    protected Integer getInt(Cursor cursor, String column, Integer defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (isNull(cursor, index)) {
            return defaultValue;
        }
        return cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String column) {
        Long value = getLong(cursor, column, 0L);
        return value == null ? 0L : value;
    }

    protected Long getLong(Cursor cursor, String column, Long defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (isNull(cursor, index)) {
            return defaultValue;
        }
        return cursor.getLong(index);
    }

    protected String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (isNull(cursor, index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /** A time of day ("HH:mm:ss") or a full date time. */
    protected Date getTime(Cursor cursor, String column, Date defaultValue) {
        String value = getString(cursor, column);
        Date date = parse(value, TIME_PATTERNS);
        if (date == null) {
            date = parse(value, DATE_PATTERNS);
        }
        return date == null ? defaultValue : date;
    }

    private static Date parse(String value, String[] patterns) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        for (String pattern : patterns) {
            // A new formatter per attempt because SimpleDateFormat keeps parse state and is not
            // thread-safe; non-lenient mode rejects out-of-range fields such as minute 75 instead
            // of rolling them over.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(value.trim());
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** "?,?,?" for the uids, with their texts as the parameters. */
    protected Pair<String, Set<String>> getQuestionMarkAndPars(Collection<Long> uids) {
        StringBuilder marks = new StringBuilder();
        Set<String> pars = new LinkedHashSet<String>();
        for (Long uid : uids) {
            // Null uids and repeats are skipped, so the number of markers always equals the number
            // of parameters. The LinkedHashSet keeps first-seen order, so markers and values line
            // up. Example: 5, null, 5, 7 gives "?,?" with "5","7"; an empty collection gives ""
            // and an empty set.
            if (uid == null || !pars.add(uid.toString())) {
                continue;
            }
            if (marks.length() > 0) {
                marks.append(',');
            }
            marks.append('?');
        }
        return new Pair<String, Set<String>>(marks.toString(), pars);
    }

    /** The uids in slices that each fit into one statement. */
    protected List<List<Long>> sliceInClause(List<Long> uids) {
        List<List<Long>> slices = new ArrayList<List<Long>>();
        // Example: 2000 uids give slices of 999, 999 and 2, and an empty list gives no slices.
        // Each slice is a new list, so it stays valid after the source list changes.
        for (int start = 0; start < uids.size(); start += MAX_IN_CLAUSE) {
            slices.add(new ArrayList<Long>(uids.subList(start, Math.min(start + MAX_IN_CLAUSE, uids.size()))));
        }
        return slices;
    }

    /**
     * The rule and coupon columns read by buildPromotion; the caller selects promotionRuleUid and
     * joins promotionrule as pr and promotioncoupon as pc.
     */
    protected String getPromotionQueryField() {
        // Starts with a comma so it follows the caller's own select columns. Rule and coupon
        // columns whose names would clash are aliased to the names buildPromotion reads.
        return ",pr.userId as promotionRuleUserId,pr.type as promotionRuleType,pr.name as promotionRuleName"
                + ",pr.startDatetime,pr.endDatetime,pr.forCustomer,pr.cronExpression,pr.excludeDateTime"
                + ",pr.enjoyCustomerDiscount,pr.maxDiscountableQuantity,pr.discountHighPriceProductFirst"
                + ",pr.shoppingCardRuleUid,pr.useType as promotionRuleUseType,pr.sortValue,pr.paymethods,pr.modes"
                + ",pr.customerLimitTimes,pr.newCustomerLimitable,pr.usageLimitType,pr.usageLimitTimes,pr.ruleScope"
                + ",pc.uid as couponUid,pc.name as couponName,pc.usageLimitAmountType as couponUsageLimitAmountType"
                + ",pc.usageLimitAmount as couponUsageLimitAmount,pc.sellingPrice as couponSellingPrice"
                + ",pc.couponIncomeType,pc.couponIncomeValue,pc.couponIncomeCustomPaymethod ";
    }

    /** Fills the configuration's rule, coupon and shopping card rule from those columns. */
    protected void buildPromotion(PromotionRuleConfiguration configuration, Cursor cursor) {
        PromotionRule rule = configuration.getPromotionRule();
        // promotionRuleUid has no default of its own: absent or NULL it reads as 0.
        rule.setUid(getLong(cursor, "promotionRuleUid"));
        rule.setUserId(getLong(cursor, "promotionRuleUserId", 0L));
        rule.setType(getString(cursor, "promotionRuleType"));
        rule.setName(getString(cursor, "promotionRuleName"));
        rule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
        rule.setEndDateTime(getDateTime(cursor, "endDatetime", null));
        rule.setForCustomer(getInt(cursor, "forCustomer", 0));
        rule.setCronExpression(getString(cursor, "cronExpression"));
        rule.setExcludeDateTime(getString(cursor, "excludeDateTime"));
        rule.setEnjoyCustomerDiscount(getInt(cursor, "enjoyCustomerDiscount", 0));
        rule.setMaxDiscountableQuantity(getBigDecimal(cursor, "maxDiscountableQuantity", null));
        rule.setDiscountHighPriceProductFirst(getInt(cursor, "discountHighPriceProductFirst", 0));
        rule.setUseType(getInt(cursor, "promotionRuleUseType", 0));
        rule.setSortValue(getInt(cursor, "sortValue", 0));
        rule.setPaymethods(getString(cursor, "paymethods"));
        // A comma list, trimmed, with blanks dropped: " A, ,B" adds A and B. The values are
        // appended to the modes already on the rule.
        String modes = getString(cursor, "modes");
        if (modes != null && modes.trim().length() > 0) {
            for (String mode : Arrays.asList(modes.split(","))) {
                if (mode.trim().length() > 0) {
                    rule.getModes().add(mode.trim());
                }
            }
        }
        // These three stay null when the column is NULL, unlike the neighbouring ints that default
        // to 0, so a NULL column stays distinct from 0.
        rule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes", null));
        rule.setNewCustomerLimitable(getInt(cursor, "newCustomerLimitable", 0));
        rule.setUsageLimitType(getInt(cursor, "usageLimitType", null));
        rule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes", null));
        rule.setRuleScope(getInt(cursor, "ruleScope", 0));

        // A row without a coupon (NULL or 0 couponUid) leaves the configuration's coupon
        // untouched; with one, the coupon also gets the rule's uid, type and name.
        long couponUid = getLong(cursor, "couponUid", 0L);
        if (couponUid > 0) {
            PromotionCoupon coupon = configuration.getPromotionCoupon();
            coupon.setUid(couponUid);
            coupon.setName(getString(cursor, "couponName"));
            coupon.setUsageLimitAmountType(getInt(cursor, "couponUsageLimitAmountType", 0));
            coupon.setUsageLimitAmount(getBigDecimal(cursor, "couponUsageLimitAmount", null));
            coupon.setSellingPrice(getBigDecimal(cursor, "couponSellingPrice", null));
            coupon.setCouponIncomeType(getInt(cursor, "couponIncomeType"));
            coupon.setCouponIncomeValue(getBigDecimal(cursor, "couponIncomeValue", BigDecimal.ZERO));
            coupon.setCouponIncomeCustomPaymethod(getString(cursor, "couponIncomeCustomPaymethod"));
            coupon.getPromotionRule().setUid(rule.getUid());
            coupon.getPromotionRule().setType(rule.getType());
            coupon.getPromotionRule().setName(rule.getName());
        }
        // Set on every row; 0 when the row has no shopping card rule uid.
        configuration.getShoppingCardRule().setUid(getLong(cursor, "shoppingCardRuleUid", 0L));
    }

    /** Rule types of the queried promotion; none by default, each DAO names its own. */
    protected String getPromotionTypeFilter(PromotionQuery query) {
        return "";
    }

    /** Rules valid at the query date. */
    protected String getPromotionDateTimeFilter(List<String> params, PromotionQuery query) {
        Date date = query.getDate();
        if (date == null) {
            return "";
        }
        // The date goes in as "yyyy-MM-dd HH:mm:ss" text and is bound twice, once per marker, in
        // the order the markers appear.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
        params.add(time);
        params.add(time);
        return "and pr.startDatetime <= ? and pr.endDatetime >= ? ";
    }

    /**
     * Keeps the rules of the use types the query asks for: all of a type through its with flag,
     * or single rules through its uid set. A query asking for nothing matches no rule.
     */
    protected String getCouponCardFilter(List<String> params, PromotionQuery query) {
        List<String> clauses = new ArrayList<String>();
        // A NULL use type counts as 0, so such rules fall under base.
        String useType = "ifnull(pr.useType,0)";
        // Privilege card rules are known by type prefix as well as by use type 4; the whole-type
        // clauses for use types 0 to 3 leave them out.
        String privilegeCard = "pr.type like 'PrivilegeCard%'";
        // Base rules come only through the flag; promotionRuleUids is not read here.
        if (query.isWithBase()) {
            clauses.add("(" + useType + " = 0 and not " + privilegeCard + ")");
        }
        if (query.isWithPromotionCoupon()) {
            clauses.add("(" + useType + " = 1 and not " + privilegeCard + ")");
        } else if (!query.getPromotionCouponUids().isEmpty()) {
            // The uid sets match different columns: coupon uids match pr.promotionCouponUid,
            // shopping card uids pr.shoppingCardRuleUid, and pass and privilege card uids pr.uid.
            // When both are set, a with flag wins over that type's uid set.
            clauses.add("(" + useType + " = 1 and pr.promotionCouponUid in (" + addParams(params, query.getPromotionCouponUids()) + "))");
        }
        if (query.isWithShoppingCard()) {
            clauses.add("(" + useType + " = 2 and not " + privilegeCard + ")");
        } else if (!query.getShoppingCardRuleUids().isEmpty()) {
            clauses.add("(" + useType + " = 2 and pr.shoppingCardRuleUid in (" + addParams(params, query.getShoppingCardRuleUids()) + "))");
        }
        if (query.isWithPassCard()) {
            clauses.add("(" + useType + " = 3 and not " + privilegeCard + ")");
        } else if (!query.getPassCardPromotionRuleUids().isEmpty()) {
            clauses.add("(" + useType + " = 3 and pr.uid in (" + addParams(params, query.getPassCardPromotionRuleUids()) + "))");
        }
        if (query.isWithPrivilegeCard()) {
            clauses.add("(" + privilegeCard + " or " + useType + " = 4)");
        } else if (!query.getPrivilegeCardPromotionRuleUids().isEmpty()) {
            clauses.add("((" + privilegeCard + " or " + useType + " = 4) and pr.uid in (" + addParams(params, query.getPrivilegeCardPromotionRuleUids()) + "))");
        }
        if (clauses.isEmpty()) {
            // Returning an empty fragment here would drop the use-type condition and let every
            // rule through.
            return "and 1 = 0 ";
        }
        // Example: withBase plus coupon uid 9 yields "and ((... = 0 and not ...) or (... = 1 and
        // pr.promotionCouponUid in (?))) ", with "9" appended to params.
        StringBuilder builder = new StringBuilder("and (");
        for (int i = 0; i < clauses.size(); i++) {
            if (i > 0) {
                builder.append(" or ");
            }
            builder.append(clauses.get(i));
        }
        return builder.append(") ").toString();
    }

    private String addParams(List<String> params, Collection<Long> uids) {
        Pair<String, Set<String>> pair = getQuestionMarkAndPars(uids);
        // Values go into params in the same order as their markers, which keeps bind order right
        // as long as the fragments are placed in the order they were built.
        params.addAll(pair.second);
        return pair.first;
    }
}
