/*
 * Loads cash-back promotion rules from the local SQLite database for checkout. queryPromotions
 * builds one SQL statement from fixed fragments and inherited PromotionDao helpers, collecting
 * bind values in a params list as it goes. loadPromotionCashBacks then runs that statement and
 * maps each result row to a PromotionCashBack. The type filter overrides the base class hook, and
 * it widens the accepted rule types only when the query asks for privilege cards.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 返现规则数据访问。
 */
public class PromotionCashBackCheckoutDao extends PromotionDao {

    /**
     * Maps every row to a PromotionCashBack, reading the cash-back columns by their select aliases
     * (the cash-back uid arrives as promotionCashBackUid) and handing the shared rule columns to
     * buildPromotion. A null cursor yields an empty list.
     */
    private List<PromotionCashBack> loadPromotionCashBacks(String sql, List<String> params) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        List<PromotionCashBack> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            PromotionCashBack promotionCashBack = new PromotionCashBack();
            promotionCashBack.setUid(getLong(cursor, "promotionCashBackUid"));
            promotionCashBack.setBackAmount(getBigDecimal(cursor, "backAmount", null));
            promotionCashBack.setRequireAmount(getBigDecimal(cursor, "requireAmount", null));
            promotionCashBack.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", null));
            promotionCashBack.setStackableQuantity(getInt(cursor, "stackableQuantity", null));
            buildPromotion(promotionCashBack, cursor);
            result.add(promotionCashBack);
        }
        cursor.close();
        return result;
    }

    @Override
    protected String getPromotionTypeFilter(PromotionQuery query) {
        StringBuilder builder = new StringBuilder();
        builder.append("and pr.type in (");
        boolean queryPrivilegeCard = query.isQueryPrivilegeCard();
        if (queryPrivilegeCard) {
            builder.append("'PromotionCashBack'").append(", 'PrivilegeCardCashBack'");
        } else {
            builder.append("'PromotionCashBack'");
        }
        builder.append(") ");
        return builder.toString();
    }

    public List<PromotionCashBack> queryPromotions(PromotionQuery query) {
        String templateField = "select pcb.promotionRuleUid, pcb.uid as promotionCashBackUid, pcb.requireAmount, pcb.backAmount, pcb.promotionProductSelectionRuleUid, pcb.stackableQuantity ";
        String queryField = getPromotionQueryField();
        String queryTemplate = "from promotionrule pr inner join promotionCashBack pcb on pcb.promotionRuleUid = pr.uid ";
        String couponLeftTemplate = "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ";
        String whereClause = "where pr.`enable`=1 ";
        String filter = getPromotionTypeFilter(query);
        String orderBy = "order by pcb.requireAmount desc, pr.uid asc ";
        StringBuilder buffer = new StringBuilder();
        buffer.append(templateField);
        buffer.append(queryField);
        buffer.append(queryTemplate);
        buffer.append(couponLeftTemplate);
        buffer.append(whereClause);
        buffer.append(filter);
        // The fragments are appended in the same order in which the helpers receive params, so any
        // values they add stay aligned with their placeholders in the SQL text.
        List<String> params = new ArrayList<>();
        String timeFilter = getPromotionDateTimeFilter(params, query);
        buffer.append(timeFilter);
        String couponFilter = getCouponCardFilter(params, query);
        buffer.append(couponFilter);
        // The highest requireAmount comes first, and ties fall back to ascending rule uid, which
        // gives a stable order.
        buffer.append(orderBy);
        String sql = buffer.toString();
        return loadPromotionCashBacks(sql, params);
    }
}
