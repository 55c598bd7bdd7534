/*
 * Loads promotion coupons together with the promotion rule each one belongs to.
 * queryPromotionCoupons and queryPromotionPunchCoupons each build a SQL statement over the
 * promotionCoupon-promotionrule join, with their own filters and bind values. Both pass their
 * statement to loadPromotionCoupons, which maps the rows. The two queries select the same column
 * list, and that list is the set of names the mapper reads, so a column change has to be made in
 * all three places.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;
import android.util.Pair;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PromotionCouponDao extends PromotionDao {

    /**
     * Maps every row to a PromotionCoupon. Coupon columns are read by their plain names, and rule
     * columns by the aliases both queries give them. A null cursor returns an empty list.
     */
    private List<PromotionCoupon> loadPromotionCoupons(String sql, List<String> params) {
        Cursor couponCursor = DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));


        List<PromotionCoupon> promotionCoupons = new ArrayList<>();
        if (couponCursor == null) {
            return promotionCoupons;
        }

        while (couponCursor.moveToNext()) {
            PromotionCoupon coupon = new PromotionCoupon();
            coupon.setAvaliableBeginTime(getTime(couponCursor, "avaliableBeginTime", null));
            coupon.setAvaliableEndTime(getTime(couponCursor, "avaliableEndTime", null));
            coupon.setAvaliableQuantity(getInt(couponCursor, "avaliableQuantity", null));
            coupon.setCodeLength(getInt(couponCursor, "codeLength", null));
            coupon.setCouponType(getInt(couponCursor, "couponType", null));
            coupon.setCouponTemplate(getString(couponCursor, "couponTemplate"));
            coupon.setDescription(getString(couponCursor, "description"));
            coupon.setEndDate(getDateTime(couponCursor, "endDate", null));
            coupon.setStartDate(getDateTime(couponCursor, "startDate", null));
            coupon.setName(getString(couponCursor, "name"));
            coupon.setUid(getLong(couponCursor, "uid"));
            coupon.setCanUseJustInTime(getInt(couponCursor, "canUseJustInTime", null));
            coupon.setPrintingRequireAmount(getInt(couponCursor, "printingRequireAmount", null));
            coupon.setRequiredAmount(getBigDecimal(couponCursor, "requiredAmount", null));
            coupon.setPrintable(getInt(couponCursor, "printable", null));
            coupon.setEnable(getInt(couponCursor, "enable", 0));
            coupon.setPrintingRequireCustomer(getInt(couponCursor, "printingRequireCustomer", null));
            coupon.setUsageLimitAmountType(getInt(couponCursor, "usageLimitAmountType", 0));
            coupon.setUsageLimitAmount(getBigDecimal(couponCursor, "usageLimitAmount", null));
            coupon.setCountAmountInUse(getInt(couponCursor, "countAmountInUse", null));
            coupon.setCouponIncomeValue(getBigDecimal(couponCursor, "couponIncomeValue", BigDecimal.ZERO));
            coupon.setCouponIncomeCustomPaymethod(getString(couponCursor, "couponIncomeCustomPaymethod"));
            coupon.setCouponIncomeType(getInt(couponCursor, "couponIncomeType"));
            coupon.setSellingPrice(getBigDecimal(couponCursor, "sellingPrice", null));
            coupon.setMakeStartDate(getDateTime(couponCursor, "makeStartDate", null));
            coupon.setMakeEndDate(getDateTime(couponCursor, "makeEndDate", null));
            coupon.setPrintingProductSelectionRuleUid(getLong(couponCursor, "printingProductSelectionRuleUid", 0L));
            // clientSalable is stored as an integer and is true only when it equals 1.
            coupon.setClientSalable(getInt(couponCursor, "clientSalable", 0) == 1);

            // The rule fields are written into the rule object the coupon already holds, and no
            // new rule is attached. The rule uid falls back to 0.
            PromotionRule promotionRule = coupon.getPromotionRule();
            promotionRule.setUid(getLong(couponCursor, "promotionRuleUid", (long) 0));
            promotionRule.setType(getString(couponCursor, "promotionRuleType"));
            promotionRule.setName(getString(couponCursor, "promotionRuleName"));
            promotionRule.setUseType(getInt(couponCursor, "promotionRuleUseType", 0));
            // startDatetime and endDatetime are the rule's own columns, selected from pr without
            // aliases.
            promotionRule.setStartDateTime(getDateTime(couponCursor, "startDatetime", null));
            promotionRule.setEndDateTime(getDateTime(couponCursor, "endDatetime", null));
            promotionCoupons.add(coupon);
        }
        couponCursor.close();
        return promotionCoupons;
    }

    public List<PromotionCoupon> queryPromotionCoupons(PromotionQuery query) {

        String queryField = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate," +
                "pc.avaliableBeginTime,pc.avaliableEndTime,pc.description," +
                "pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime," +
                "pc.printingRequireAmount,pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType,pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeType,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod,pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime ";

        String queryTemplate = "from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid ";
        // "1=1" lets every optional filter below begin with "and". Unlike the punch-coupon query,
        // this one applies no enable condition to coupons or rules.
        String templateB = "where 1=1 ";
        String orderBy = "order by pr.uid asc";

        // The builder is sized up front to hold the long select list.
        StringBuilder buffer = new StringBuilder(2 * 1024);
        buffer.append(queryField);
        buffer.append(queryTemplate);
        buffer.append(templateB);

        List<String> params = new ArrayList<>();
        Date date = query.getDate();
        if (date != null) {
            // Both bounds compare full timestamps, with no date() truncation as in
            // PromotionCheckoutDao. So a rule that starts later on the query's day is excluded
            // here.
            String dateFilter = "and pr.startDatetime <= ? and pr.endDatetime >= ? ";
            buffer.append(dateFilter);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String queryDateTime = format2.format(date);
            // The same formatted time binds both placeholders.
            params.add(queryDateTime);
            params.add(queryDateTime);
        }
        Set<Long> promotionCouponUids = query.getPromotionCouponUids();
        if (promotionCouponUids != null && !promotionCouponUids.isEmpty()) {
            String inFilter = "and pc.uid in (";
            buffer.append(inFilter);
            // The helper supplies the placeholder text and the uid strings for the IN list. These
            // values follow the date values in params, which matches the order of the placeholders
            // in the SQL.
            Pair<String, Set<String>> pair = getQuestionMarkAndPars(promotionCouponUids);
            buffer.append(pair.first);
            params.addAll(pair.second);
            buffer.append(") ");
        }
        buffer.append(orderBy);


        String sql = buffer.toString();
        return loadPromotionCoupons(sql, params);
    }

    /**
     * Returns enabled, printable coupons. When a date is given, only coupons whose making window
     * or validity window covers it are returned. When a uid is given, only that coupon is
     * returned.
     */
    public List<PromotionCoupon> queryPromotionPunchCoupons(Integer userId, Date date, Long promotionCouponUid) {
        String sql = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate," +
                "pc.avaliableBeginTime,pc.avaliableEndTime,pc.description," +
                "pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime," +
                "pc.printingRequireAmount,pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType,pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeType,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod,pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime " +
                "from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid " +
                "where pc.enable = 1 and pc.printable = 1 ";

        List<String> params = new ArrayList<>();
        if (date != null) {
            // AND binds tighter than OR, so the condition has two alternatives. Without
            // makeEndDate, the startDate..endDate window must cover the time; with makeEndDate,
            // the makeStartDate..makeEndDate window must cover it. Because date() is applied to
            // each start, any start on the query's day passes.
            String timeFilter = "and (pc.makeEndDate is null and date(pc.startDate) <= ? and pc.endDate >= ? or pc.makeEndDate is not null and date(pc.makeStartDate) <= ? and pc.makeEndDate >= ?) ";
            sql += timeFilter;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String dateTime = format.format(date);
            // All four placeholders take the same formatted time, in the order they appear.
            params.add(dateTime);
            params.add(dateTime);
            params.add(dateTime);
            params.add(dateTime);
        }
        if (promotionCouponUid != null) {
            String uidFilter = "and pc.uid = ? ";
            sql += uidFilter;
            // The uid goes after the four time values, matching the position of its placeholder.
            params.add(promotionCouponUid.toString());
        }

        String orderBy = "order by pr.uid asc";
        sql += orderBy;
        return loadPromotionCoupons(sql, params);
    }
}
