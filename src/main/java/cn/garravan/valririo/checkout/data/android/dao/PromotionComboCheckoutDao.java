/*
 * Loads combo promotions as PromotionComboGroup objects, together with their option packages and
 * combo items. queryPromotionComboGroups first reads the groups along with the shared rule
 * columns. buildPromotionCombos then fetches the items for those groups in chunks and attaches
 * them as option packages. loadPromotionComboMap groups the item rows: rows joined to a package
 * record share one PromotionOptionPackage per package uid, while each row without a package gets
 * its own single-item package.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionComboCheckoutDao extends PromotionDao {

    /**
     * Collects the group uids, queries the packages for each chunk returned by sliceInClause, and
     * sets them on every group whose uid has an entry in that chunk's map. The full group list is
     * scanned for every chunk; a uid outside the chunk finds no entry and is skipped. Groups with
     * no combo rows keep whatever packages they already had, and an empty list returns before any
     * query runs.
     */
    private void buildPromotionCombos(Integer currentUserTicketId, List<PromotionComboGroup> groups) {
        if(groups.size() <= 0){
            return;
        }
        List<Long> promotionComboIds = new ArrayList<>();
        for (PromotionComboGroup group : groups) {
            promotionComboIds.add(group.getUid());
        }
        for (List<Long> subComboIds : sliceInClause(promotionComboIds)) {
            Map<Long, List<PromotionOptionPackage>> promotionOptionPackageMap = queryPromotionComboMap(currentUserTicketId, subComboIds);
            for (PromotionComboGroup group : groups) {
                List<PromotionOptionPackage> promotionOptionPackages = promotionOptionPackageMap.get(group.getUid());
                if (promotionOptionPackages != null) {
                    group.setPromotionOptionPackages(promotionOptionPackages);
                }
            }
        }
    }

    /**
     * Maps each group row and lets buildPromotion fill the shared rule columns. Flags are stored
     * as integers and become true only when the value is 1. The fallback argument differs per
     * flag: 1 for allowPosChangePrice and 0 for notAutoMatchCombo. Both prices fall back to
     * BigDecimal.ZERO.
     */
    private List<PromotionComboGroup> loadPromotionComboGroups(String sql, List<String> sqlParams) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, sqlParams.toArray(new String[sqlParams.size()]));
        List<PromotionComboGroup> promotionComboGroups = new ArrayList<>();
        if (cursor == null) {
            return promotionComboGroups;
        }
        while (cursor.moveToNext()) {
            PromotionComboGroup promotionComboGroup = new PromotionComboGroup();
            promotionComboGroup.setUid(getLong(cursor, "promotionComboGroupUid"));
            promotionComboGroup.setComboPrice(getBigDecimal(cursor, "comboPrice", BigDecimal.ZERO));
            promotionComboGroup.setComboName(getString(cursor, "comboName"));
            promotionComboGroup.setThirdPartySkuCode(getString(cursor, "thirdPartySkuCode"));
            promotionComboGroup.setCouponUsageNum(getInt(cursor, "couponUsageNum", null));
            promotionComboGroup.setOpenCouponComboPrice(getInt(cursor, "openCouponComboPrice") == 1);
            promotionComboGroup.setCouponComboPrice(getBigDecimal(cursor, "couponComboPrice",  BigDecimal.ZERO));
            promotionComboGroup.setAllowPosChangePrice(getInt(cursor, "allowPosChangePrice", 1) == 1);
            promotionComboGroup.setNotAutoMatchCombo(getInt(cursor, "notAutoMatchCombo", 0) == 1);
            buildPromotion(promotionComboGroup, cursor);
            promotionComboGroups.add(promotionComboGroup);
        }
        cursor.close();
        return promotionComboGroups;
    }

    /**
     * Builds a map from group uid to that group's packages, in the order the rows arrive.
     * promotionOptionPackageMap remembers each package it has already created, so a later row with
     * the same packageUid adds its item to the existing package instead of creating a new one.
     */
    private Map<Long, List<PromotionOptionPackage>> loadPromotionComboMap(String sql, List<String> sqlParams) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, sqlParams.toArray(new String[sqlParams.size()]));
        Map<Long, List<PromotionOptionPackage>> promotionOptionPackageGroup = new HashMap<>();
        if (cursor == null) {
            return promotionOptionPackageGroup;
        }
        Map<Long, PromotionOptionPackage> promotionOptionPackageMap = new HashMap<>();
        while (cursor.moveToNext()) {
            // The left join leaves pop.uid null for items that have no package. Passing 0 as the
            // fallback sends such rows to the else branch.
            long promotionOptionPackageUid = getLong(cursor, "packageUid", (long) 0);
            PromotionOptionPackage packaging;
            if (promotionOptionPackageUid > 0) {
                packaging = promotionOptionPackageMap.get(promotionOptionPackageUid);
                if (packaging == null) {
                    packaging = new PromotionOptionPackage();
                    packaging.setUid(promotionOptionPackageUid);
                    packaging.setOptionQuantity(getBigDecimal(cursor, "packageOptionQuantity", BigDecimal.ZERO));
                    promotionOptionPackageMap.put(promotionOptionPackageUid, packaging);

                    // A package joins its group's list only when it is first created, and the
                    // group is taken from that first row.
                    long promotionComboUid = getLong(cursor, "promotionComboGroupUid");
                    List<PromotionOptionPackage> promotionOptionPackages = promotionOptionPackageGroup.get(promotionComboUid);
                    if (promotionOptionPackages == null) {
                        promotionOptionPackages = new ArrayList<>();
                        promotionOptionPackageGroup.put(promotionComboUid, promotionOptionPackages);
                    }
                    promotionOptionPackages.add(packaging);
                }
            } else {
                // Each item without a package becomes its own package with uid 0 and option
                // quantity 1. For example, package-less items A and B in one group give two
                // packages, one holding A and one holding B.
                packaging = new PromotionOptionPackage();
                packaging.setUid(promotionOptionPackageUid);
                packaging.setOptionQuantity(BigDecimal.ONE);
                long promotionComboUid = getLong(cursor, "promotionComboGroupUid");
                List<PromotionOptionPackage> promotionOptionPackages = promotionOptionPackageGroup.get(promotionComboUid);
                if (promotionOptionPackages == null) {
                    promotionOptionPackages = new ArrayList<>();
                    promotionOptionPackageGroup.put(promotionComboUid, promotionOptionPackages);
                }
                promotionOptionPackages.add(packaging);
            }
            PromotionCombo promotionCombo = new PromotionCombo();
            promotionCombo.setPromotionOptionPackageUid(promotionOptionPackageUid);
            promotionCombo.setProductUid(getLong(cursor, "productUid", (long) 0));
            promotionCombo.setProductQuantity(getBigDecimal(cursor, "productQuantity", null));
            promotionCombo.setAdditionMoney(getBigDecimal(cursor, "additionMoney", null));
            // Every row, in either branch, adds exactly one PromotionCombo to the package chosen
            // above.
            packaging.getPromotionCombos().add(promotionCombo);
        }
        cursor.close();
        return promotionOptionPackageGroup;
    }

    public List<PromotionComboGroup> queryPromotionComboGroups(PromotionQuery query) {
        String selectField = "select pcg.promotionRuleUid,pcg.uid as promotionComboGroupUid,pcg.comboPrice,pcg.comboName,pcg.thirdPartySkuCode,pcg.couponUsageNum,pcg.openCouponComboPrice,pcg.couponComboPrice,pcg.allowPosChangePrice,pcg.notAutoMatchCombo " + getPromotionQueryField();
        String queryTemplate = "from promotionrule pr inner join promotionComboGroup pcg on pr.uid = pcg.promotionRuleUid ";
        String couponTemplate =  "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ";
        String templateB = "where pr.`enable`=1 and pr.type in ('PromotionCombo') ";
        // The highest combo price comes first, then ascending rule uid.
        String orderBy = "order by pcg.comboPrice desc, pr.uid asc";
        StringBuilder buffer = new StringBuilder();
        buffer.append(selectField);
        buffer.append(queryTemplate);
        buffer.append(couponTemplate);
        buffer.append(templateB);
        List<String> params = new ArrayList<>();
        String timeFilter = getPromotionDateTimeFilter(params, query);
        buffer.append(timeFilter);
        String couponFilter = getCouponCardFilter(params, query);
        buffer.append(couponFilter);
        buffer.append(orderBy);
        String sql = buffer.toString();
        List<PromotionComboGroup> promotionComboGroups = loadPromotionComboGroups(sql, params);
        // Runs after loadPromotionComboGroups has closed its cursor, so the item queries never
        // overlap the group cursor.
        buildPromotionCombos(query.getUserId(), promotionComboGroups);
        return promotionComboGroups;
    }

    /**
     * Returns the packages for each group uid by merging the maps of every slice. An empty uid
     * list gives zero slices and an empty map.
     */
    public Map<Long, List<PromotionOptionPackage>> queryPromotionComboMap(Integer userId, List<Long> groupUids) {
        // 根据组合分组uid查询组合商品及其选项包

        Map<Long, List<PromotionOptionPackage>> result = new HashMap<>();
        // 999是sqlite最大传参数量
        int comboSlice = (int) Math.ceil(((double) groupUids.size()) / 999.0);
        for (int i = 0; i < comboSlice; i++) {
            // For example, 2500 uids give ceil(2500/999) = 3 slices covering [0,999), [999,1998)
            // and [1998,2500).
            int startIndex = i * 999;
            int endIndex = Math.min(startIndex + 999, groupUids.size());
            List<Long> subGroupUids = groupUids.subList(startIndex, endIndex);

            StringBuilder buffer = new StringBuilder();
            buffer.append("select pc.productUid, pc.productQuantity, pc.additionMoney, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid, pc.promotionComboGroupUid ");
            buffer.append("from promotioncombo pc left join promotionoptionpackage pop on pc.promotionOptionPackageUid = pop.uid ");
            buffer.append("where pc.promotionComboGroupUid in (");
            List<String> groupUidStrList = new ArrayList<>();
            for (Long groupUid : subGroupUids) {
                buffer.append("?,");
                groupUidStrList.add(groupUid.toString());
            }
            // Drops the trailing comma after the last "?", so three uids give "in (?,?,?". Each
            // slice holds at least one uid, so the character removed is always a comma.
            buffer = new StringBuilder(buffer.substring(0, buffer.length() - 1));
            // Ordering by package order and then by item sortValue decides the order in which
            // packages enter each group's list and items enter each package. In SQLite a null
            // packageOrder sorts first in ascending order, so rows with no package come before the
            // others.
            buffer.append(") order by pop.packageOrder asc,pc.sortValue asc ");
            Map<Long, List<PromotionOptionPackage>> subReuslt = loadPromotionComboMap(buffer.toString(), groupUidStrList);
            // If the same group uid appears in two slices, putAll replaces the earlier list with
            // the later one.
            result.putAll(subReuslt);
        }
        return result;
    }
}
