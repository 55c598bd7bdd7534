/*
 * Maps each requested rule uid to the customer category uids linked to it in
 * promotionrulecustomercategory. The IN clause placeholders and their values come from the
 * inherited getQuestionMarkAndPars as a Pair of text and a value collection. Each cursor row
 * appends one category to its rule's list.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;
import android.util.Pair;

import cn.garravan.valririo.checkout.data.DBHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionRuleCustomerCategoryDao extends PromotionDao {

    public Map<Long, List<Long>> queryPromotionRuleCustomerCategories(Collection<Long> ruleUids) {
        List<String> paras = new ArrayList<String>();
        // The Pair is raw, so its first element is cast to the placeholder text and its second to
        // the bind values appended after it.
        Pair questionMarkAndPars = getQuestionMarkAndPars(ruleUids);
        String sql = "select ruleUid,customerCategoryUid from promotionrulecustomercategory where ruleUid in ("
                + (String) questionMarkAndPars.first;
        paras.addAll((Collection<String>) questionMarkAndPars.second);
        sql = sql + ")";

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, paras.toArray(new String[paras.size()]));
        Map<Long, List<Long>> customerCategoryUidsMap = new HashMap<Long, List<Long>>();
        // every requested rule gets an entry, null when it has no customer categories
        for (Long ruleUid : ruleUids) {
            customerCategoryUidsMap.put(ruleUid, null);
        }

        if (cursor == null) {
            return customerCategoryUidsMap;
        }

        while (cursor.moveToNext()) {
            long ruleUid = getLong(cursor, "ruleUid");
            // A list is created only when a rule's first row arrives; a category stored twice for
            // a rule appears twice in its list.
            List<Long> customerCategoryUids = customerCategoryUidsMap.get(ruleUid);
            if (customerCategoryUids == null) {
                customerCategoryUids = new ArrayList<Long>();
                customerCategoryUidsMap.put(ruleUid, customerCategoryUids);
            }
            customerCategoryUids.add(getLong(cursor, "customerCategoryUid"));
        }

        cursor.close();
        return customerCategoryUidsMap;
    }

}
