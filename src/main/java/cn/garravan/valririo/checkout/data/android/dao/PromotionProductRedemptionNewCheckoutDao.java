/*
 * Loads product-redemption groups and attaches to each the option packages and redeemable products
 * stored for it. The public group query builds the rule and group SQL and maps rows to groups. It
 * then calls buildPromotionProductRedemptionDetails, which gathers the group uids, splits them
 * with sliceInClause and runs one detail query per slice. The detail loader folds joined rows into
 * packages keyed by package uid and packages into per-group lists. Each list is then set on the
 * group with the matching uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionNew;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionProductRedemptionNewCheckoutDao extends PromotionDao {

    private void buildPromotionProductRedemptionDetails(Integer userId, List<PromotionProductRedemptionGroup> result) {
        // With no groups the detail query would end in "in )", so the method returns before
        // building it.
        if (result.size() <= 0) {
            return;
        }

        List<Long> promotionProductRedemptionGroupUids = new ArrayList<Long>();
        for (PromotionProductRedemptionGroup group : result) {
            promotionProductRedemptionGroupUids.add(group.getUid());
        }

        // Each slice holds only some groups, so for groups outside the current slice the map
        // lookup returns null and the null check keeps a list set by an earlier slice.
        List<List<Long>> inSqls = sliceInClause(promotionProductRedemptionGroupUids);
        for (List<Long> inSql : inSqls) {
            Map<Long, List<PromotionOptionPackage>> redemptions = queryPromotionProductRedemptionDetails(userId, inSql);

            for (PromotionProductRedemptionGroup group : result) {
                List<PromotionOptionPackage> promotionProductRedemptionAndCounts = redemptions.get(group.getUid());
                if (promotionProductRedemptionAndCounts != null) {
                    group.setPromotionOptionPackages(promotionProductRedemptionAndCounts);
                }
            }
        }
    }

    /**
     * Rows with a positive packageUid share one PromotionOptionPackage per uid, created on first
     * sight and added to its group's list only then. Rows without a package each get their own
     * package of quantity one. Example: rows (group 7, package 3, product 11), (group 7, package
     * 3, product 12) and (group 7, no package, product 13) give group 7 two packages, package 3
     * holding products 11 and 12 and a package with uid 0 holding product 13.
     */
    private Map<Long, List<PromotionOptionPackage>> loadPromotionProductRedemptionDetails(String sql, List<String> paras) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, paras.toArray(new String[paras.size()]));
        Map<Long, List<PromotionOptionPackage>> redemptions = new HashMap<Long, List<PromotionOptionPackage>>();

        if (cursor == null) {
            return redemptions;
        }

        Map<Long, PromotionOptionPackage> promotionOptionPackageMap = new HashMap<Long, PromotionOptionPackage>();
        while (cursor.moveToNext()) {
            // The package comes from a left join, so a row with no package reads as 0 and takes
            // the else branch.
            long promotionOptionPackageUid = getLong(cursor, "packageUid", 0L);
            PromotionOptionPackage promotionOptionPackage = null;

            if (promotionOptionPackageUid > 0) {
                promotionOptionPackage = promotionOptionPackageMap.get(promotionOptionPackageUid);
                if (promotionOptionPackage == null) {
                    promotionOptionPackage = new PromotionOptionPackage();
                    promotionOptionPackage.setUid(promotionOptionPackageUid);
                    promotionOptionPackage.setOptionQuantity(getBigDecimal(cursor, "packageOptionQuantity", BigDecimal.ZERO));
                    promotionOptionPackageMap.put(promotionOptionPackageUid, promotionOptionPackage);
                    // The group uid is read only from the first row of a package, so a package is
                    // listed under that group alone even if later rows name another group.
                    long promotionProductRedemptionGroupUid = getLong(cursor, "promotionProductRedemptionGroupUid");
                    List<PromotionOptionPackage> promotionOptionPackages = redemptions.get(promotionProductRedemptionGroupUid);
                    if (promotionOptionPackages == null) {
                        promotionOptionPackages = new ArrayList<PromotionOptionPackage>();
                        redemptions.put(promotionProductRedemptionGroupUid, promotionOptionPackages);
                    }

                    promotionOptionPackages.add(promotionOptionPackage);
                }
            } else {
                promotionOptionPackage = new PromotionOptionPackage();
                promotionOptionPackage.setUid(promotionOptionPackageUid);
                promotionOptionPackage.setOptionQuantity(BigDecimal.ONE);
                long promotionProductRedemptionGroupUid = getLong(cursor, "promotionProductRedemptionGroupUid");
                List<PromotionOptionPackage> promotionOptionPackages = redemptions.get(promotionProductRedemptionGroupUid);
                if (promotionOptionPackages == null) {
                    promotionOptionPackages = new ArrayList<PromotionOptionPackage>();
                    redemptions.put(promotionProductRedemptionGroupUid, promotionOptionPackages);
                }

                promotionOptionPackages.add(promotionOptionPackage);
            }

            // One redemption entry is made per row and attached to whichever package that row
            // resolved to, shared or newly created.
            PromotionProductRedemptionNew and = new PromotionProductRedemptionNew();
            and.setPromotionOptionPackageUid(promotionOptionPackageUid);
            and.setUid(getLong(cursor, "uid"));
            and.setProductUid(getLong(cursor, "productUid", 0L));
            promotionOptionPackage.getPromotionProductRedemptions().add(and);
        }

        cursor.close();
        return redemptions;
    }

    /**
     * Maps each cursor row to one group, letting the inherited buildPromotion fill the common
     * promotion fields from the same row.
     */
    private List<PromotionProductRedemptionGroup> loadPromotionProductRedemptionGroups(String sql,
                                                                                      List<String> paras) {

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, paras.toArray(new String[paras.size()]));
        List<PromotionProductRedemptionGroup> result = new ArrayList<PromotionProductRedemptionGroup>();
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            PromotionProductRedemptionGroup group = new PromotionProductRedemptionGroup();
            group.setUid(getLong(cursor, "uid"));
            group.setRequireType(getInt(cursor, "requireType", 0));
            group.setRequireTotalAmount(getBigDecimal(cursor, "requireTotalAmount", null));
            group.setRedemptionPrice(getBigDecimal(cursor, "redemptionPrice", null));
            // Null defaults keep an absent selection rule or limit as null, unlike requireType,
            // which falls back to 0.
            group.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", null));
            group.setLimitTimes(getInt(cursor, "limitTimes", null));
            // Only a stored 1 counts as true; 0, any other number or a missing value gives false.
            group.setWholeMulti(getInt(cursor, "isWholeMulti", 0) == 1);
            group.setLimitSameProduct(getInt(cursor, "limitSameProduct", 0) == 1);
            buildPromotion(group, cursor);
            result.add(group);
        }

        cursor.close();

        return result;
    }

    public Map<Long, List<PromotionOptionPackage>> queryPromotionProductRedemptionDetails(Integer userId, List<Long> promotionProductRedemptionGroupUids) {
        StringBuilder sb = new StringBuilder("select pn.promotionProductRedemptionGroupUid, pn.uid,")
                .append("pn.productUid, ")
                .append("pop.optionQuantity as packageOptionQuantity, ")
                .append("pop.uid as packageUid ")
                .append("from promotionproductredemptionnew pn ")
                .append("left join promotionoptionpackage pop on pn.promotionOptionPackageUid = pop.uid ")
                .append("where pn.promotionProductRedemptionGroupUid in (");

        List<String> paras = new ArrayList<String>();
        for (Long promotionProductRedemptionGroupUid : promotionProductRedemptionGroupUids) {
            sb.append("?,");
            paras.add(promotionProductRedemptionGroupUid.toString());
        }

        // Dropping the last character removes the trailing comma, so uids 5 and 9 give "in (?,?)"
        // with bind values "5" and "9".
        String sql = sb.substring(0, sb.length() - 1) + ")";
        return loadPromotionProductRedemptionDetails(sql, paras);
    }

    public List<PromotionProductRedemptionGroup> queryPromotionProductRedemptionGroups(PromotionQuery promotionQuery) {
        StringBuilder sb = new StringBuilder("select ppr.requireType,")
                .append("ppr.requireTotalAmount, ")
                .append("ppr.redemptionPrice, ")
                .append("ppr.promotionRuleUid, ")
                .append("ppr.uid, ")
                .append("ppr.promotionProductSelectionRuleUid, ")
                .append("ppr.limitTimes, ")
                .append("ppr.isWholeMulti, ")
                .append("ppr.limitSameProduct ")
                .append(getPromotionQueryField());

        // The inner join drops rules without a group row and yields one row per group when a rule
        // has several.
        sb.append("from promotionrule pr inner join promotionproductredemptiongroup ppr on pr.uid = ppr.promotionRuleUid ");
        sb.append("left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ");
        sb.append("where pr.`enable`=1 and pr.type in ('PromotionProductRedemption') ");

        List<String> paras = new ArrayList<>();
        // The list starts empty and goes to both filter helpers; whatever they add is bound in
        // order to the placeholders of the final SQL.
        sb.append(getPromotionDateTimeFilter(paras, promotionQuery));
        sb.append(getCouponCardFilter(paras, promotionQuery));
        sb.append("order by ppr.requireTotalAmount desc, pr.uid asc ");

        List<PromotionProductRedemptionGroup> promotionProductRedemptionGroups =
                loadPromotionProductRedemptionGroups(sb.toString(), paras);

        // Details are attached only after every group is loaded, and the order set by the SQL sort
        // is kept.
        buildPromotionProductRedemptionDetails(promotionQuery.getUserId(), promotionProductRedemptionGroups);

        return promotionProductRedemptionGroups;
    }

}
