/*
 * Loads enabled second-product-discount promotions as groups, each with the product uids it
 * covers. The query left-joins the product table, giving one row per group and product, or a
 * single row with a null product for a group with none. The loader merges rows by group uid, takes
 * the group fields from the first row of each group and appends each non-null product. Example:
 * rows (group 1, product 10), (group 1, product 11), (group 2, no product) give two groups: group
 * 1 with products 10 and 11, and group 2 with an empty list.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPrice;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionSecondProductHalfPriceCheckoutDao extends PromotionDao {

    private List<PromotionSecondProductHalfPriceGroup> loadPromotionSecondProductHalfPrices(String sql, List<String> paras) {

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, paras.toArray(new String[paras.size()]));
        List<PromotionSecondProductHalfPriceGroup> result = new ArrayList<PromotionSecondProductHalfPriceGroup>();
        if (cursor == null) {
            return result;
        }

        // The map finds the group already made for a uid, while the list keeps groups in
        // first-seen order.
        Map<Long, PromotionSecondProductHalfPriceGroup> groupMap = new HashMap<Long, PromotionSecondProductHalfPriceGroup>();
        while (cursor.moveToNext()) {
            long uid = getLong(cursor, "promotionSecondProductHalfPriceGroupUid");
            PromotionSecondProductHalfPriceGroup promotionSecondProductHalfPriceGroup = groupMap.get(uid);
            if (promotionSecondProductHalfPriceGroup == null) {
                promotionSecondProductHalfPriceGroup = new PromotionSecondProductHalfPriceGroup();
                groupMap.put(uid, promotionSecondProductHalfPriceGroup);
                result.add(promotionSecondProductHalfPriceGroup);
                promotionSecondProductHalfPriceGroup.setUid(uid);
                promotionSecondProductHalfPriceGroup.setPromotionRuleMaxDiscountableQuantity(getBigDecimal(cursor,
                        "maxDiscountableQuantity", null));
                promotionSecondProductHalfPriceGroup.setLimitSameProduct(getInt(cursor, "limitSameProduct", null));
                promotionSecondProductHalfPriceGroup.setSecondProductDiscount(getBigDecimal(cursor, "secondProductDiscount", null));
                promotionSecondProductHalfPriceGroup.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", null));
                // The inherited buildPromotion fills the shared promotion fields once per group,
                // from that group's first row.
                buildPromotion(promotionSecondProductHalfPriceGroup, cursor);
            }

            Long productUid = getLong(cursor, "productUid", null);
            // A null product uid comes from a group with no product rows, so nothing is appended
            // and its list stays empty.
            if (productUid != null) {
                PromotionSecondProductHalfPrice price = new PromotionSecondProductHalfPrice();
                price.setProductUid(productUid);
                promotionSecondProductHalfPriceGroup.getPromotionSecondProductHalfPrices().add(price);
            }
        }

        cursor.close();
        return result;
    }

    public List<PromotionSecondProductHalfPriceGroup> queryPromotionSecondProductHalfPrices(PromotionQuery promotionQuery) {
        StringBuilder sb = new StringBuilder("select ").append("pspg.promotionRuleUid,")
                .append("pspg.uid as promotionSecondProductHalfPriceGroupUid,")
                .append("pspg.secondProductDiscount,")
                .append("pspg.limitSameProduct,")
                .append("pspg.promotionProductSelectionRuleUid,")
                .append("psp.productUid ")
                .append(getPromotionQueryField());

        // The enable check on the coupon sits in the join condition, so rules with no coupon or a
        // disabled coupon are still returned, with null coupon columns.
        sb.append("from promotionrule pr ")
                .append("inner join promotionsecondproducthalfpricegroup pspg on pspg.promotionRuleUid = pr.uid ")
                .append("left join promotionsecondproducthalfprice psp on psp.promotionSecondProductHalfPriceGroupUid = pspg.uid ")
        .append("left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ")
        .append("where pr.`enable`=1 and pr.type in ('PromotionSecondProductHalfPrice') ");

        List<String> paras = new ArrayList<>();
        sb.append(getPromotionDateTimeFilter(paras, promotionQuery));
        sb.append(getCouponCardFilter(paras, promotionQuery));
        // Only the rule uid is sorted, so several groups of one rule, and the product rows within
        // a group, come back in no guaranteed order.
        sb.append("order by pr.uid asc");

        return loadPromotionSecondProductHalfPrices(sb.toString(), paras);
    }
}
