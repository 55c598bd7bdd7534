/*
 * Reads enabled promotion rules as bare PromotionRule objects (uid, type, name and use type) for
 * checkout. The rules can be narrowed to a point in time and to a set of rule uids.
 * getPromotionRules builds the SQL and its bind values together and runs them in one raw query.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;
import android.util.Pair;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PromotionCheckoutDao extends PromotionDao {

    public List<PromotionRule> getPromotionRules(PromotionQuery query) {

        String rulesSql = "select pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType " +
                "from promotionrule pr " +
                "where pr.enable = 1 ";
        List<String> params = new ArrayList<>();
        Date date = query.getDate();
        if (date != null) {
            // date() cuts startDatetime down to its day, and text comparison puts that shorter day
            // string before any timestamp that begins with it. So a rule that starts later on the
            // query's day still passes the start check.
            String dateTime = "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            rulesSql += dateTime;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String time = format.format(date);
            // The same formatted time fills both placeholders, in the order they appear in the
            // clause.
            params.add(time);
            params.add(time);
        }
        Set<Long> promotionRuleUids = query.getPromotionRuleUids();
        if (promotionRuleUids != null && !promotionRuleUids.isEmpty()) {
            String whereIn = "and pr.uid in (";
            rulesSql += whereIn;
            // The helper supplies the placeholder text and the string values for the IN list.
            // Inside an IN list the order of the values does not change which rows match, so
            // iterating a Set is enough here.
            Pair<String, Set<String>> pair = getQuestionMarkAndPars(promotionRuleUids);
            rulesSql += pair.first;
            params.addAll(pair.second);
            rulesSql += ")";
        }

        Cursor cursor = DBHelper.getDatabase().rawQuery(rulesSql, params.toArray(new String[params.size()]));

        List<PromotionRule> promotionRules = new ArrayList<>();
        // A null cursor returns the empty list without mapping anything.
        if (cursor == null) {
            return promotionRules;
        }

        while (cursor.moveToNext()) {
            PromotionRule rule = new PromotionRule();
            rule.setUid(getLong(cursor, "promotionRuleUid"));
            rule.setType(getString(cursor, "promotionRuleType"));
            rule.setName(getString(cursor, "promotionRuleName"));
            rule.setUseType(getInt(cursor, "promotionRuleUseType", 0));
            promotionRules.add(rule);
        }
        cursor.close();
        return promotionRules;
    }
}
