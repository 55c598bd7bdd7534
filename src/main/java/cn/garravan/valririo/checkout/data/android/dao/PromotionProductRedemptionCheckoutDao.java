/*
 * Loads product-redemption promotions whose rule is enabled and of type
 * PromotionProductRedemption, producing one PromotionProductRedemption per
 * promotionproductredemption row joined to its rule. The public query builds the SQL from fixed
 * select and join text plus inherited field and filter fragments, gathering bind values in a list.
 * It then hands the SQL and that list to the private loader. The loader runs the raw query and
 * maps each cursor row to an object, letting the inherited buildPromotion fill in the fields
 * shared by all promotions.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;

import java.util.ArrayList;
import java.util.List;

public class PromotionProductRedemptionCheckoutDao extends PromotionDao {

    private List<PromotionProductRedemption> loadPromotionProductRedemptions(String sql,
                                                                             List<String> paras) {

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, paras.toArray(new String[paras.size()]));
        List<PromotionProductRedemption> result = new ArrayList<PromotionProductRedemption>();
        // A null cursor yields an empty list rather than null, so callers can always iterate the
        // result.
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            PromotionProductRedemption promotionProductRedemption = new PromotionProductRedemption();
            // The null default leaves a missing price or required amount as null instead of
            // turning it into zero.
            promotionProductRedemption.setRedemptionPrice(getBigDecimal(cursor, "redemptionPrice", null));
            promotionProductRedemption.setRedemptionProductsAndCount(getString(cursor, "redemptionProductsAndCount"));
            promotionProductRedemption.setRequireTotalAmount(getBigDecimal(cursor, "requireTotalAmount", null));
            buildPromotion(promotionProductRedemption, cursor);
            result.add(promotionProductRedemption);
        }

        cursor.close();
        return result;
    }

    public List<PromotionProductRedemption> queryPromotionProductRedemptions(PromotionQuery promotionQuery) {
        StringBuilder sb = new StringBuilder("select ppr.requireTotalAmount,")
                .append("ppr.redemptionProductsAndCount,")
                .append("ppr.redemptionPrice,")
                .append("ppr.promotionRuleUid ")
                .append(getPromotionQueryField());
        sb.append("from promotionrule pr inner join promotionproductredemption ppr on ppr.promotionRuleUid = pr.uid ");
        // Because the enable check sits in the join condition, rules with no coupon or a disabled
        // coupon are still returned, just with null coupon columns.
        sb.append("left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ");
        sb.append("where pr.`enable`=1 and pr.type in ('PromotionProductRedemption') ");

        // The list starts empty and goes to both filter helpers before the query runs; whatever
        // they add is bound in order to the placeholders of the finished SQL.
        List<String> paras = new ArrayList<>();
        sb.append(getPromotionDateTimeFilter(paras, promotionQuery));
        sb.append(getCouponCardFilter(paras, promotionQuery));
        // Higher thresholds come first, so a 200 requirement is listed before a 100 one, and equal
        // thresholds fall back to ascending rule uid.
        sb.append("order by ppr.requireTotalAmount desc, pr.uid asc ");

        return loadPromotionProductRedemptions(sb.toString(), paras);
    }

}
