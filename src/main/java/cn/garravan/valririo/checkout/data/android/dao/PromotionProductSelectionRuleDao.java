/*
 * Reads product selection rules and their items and converts each raw PromotionProductSelectRule
 * into a PromotionProductSelectionRule of include and except uid lists. The single-rule and bulk
 * getters run the same left-joined query, which yields one row per item. For each row, setRule
 * fills the rule header and setRuleItem adds an item when the join matched one. After the cursor
 * is read, parseRule sorts the items by entity type and include type and works out the include-all
 * flag.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionProductSelectionRuleDao extends PromotionDao {

    /**
     * A uid of 0 or less, the case when no rule was given or found, becomes a history rule that
     * includes everything. Otherwise items go into include lists when includeType is 1 and into
     * except lists for any other value, and unrecognized entity types are ignored.
     */
    private PromotionProductSelectionRule parseRule(PromotionProductSelectRule rule) {
        PromotionProductSelectionRule promotionProductSelectionRule = new PromotionProductSelectionRule();
        if (rule.getUid() <= 0) {
            promotionProductSelectionRule.setHistory(true);
            promotionProductSelectionRule.setIncludeAll(true);
            return promotionProductSelectionRule;
        }

        List<PromotionProductSelectionRuleItem> items = rule.getItems();
        for (PromotionProductSelectionRuleItem item : items) {
            String entityType = item.getEntityType();
            if ("product".equals(entityType)) {
                if (item.getIncludeType() == 1) {
                    promotionProductSelectionRule.getIncludeProductUids().add(item.getEntityKey());
                } else {
                    promotionProductSelectionRule.getExceptProductUids().add(item.getEntityKey());
                }
            } else if ("category".equals(entityType) || "categoryForVirtually".equals(entityType)) {
                if (item.getIncludeType() == 1) {
                    promotionProductSelectionRule.getIncludeCategoryUids().add(item.getEntityKey());
                } else {
                    promotionProductSelectionRule.getExceptCategoryUids().add(item.getEntityKey());
                }

            } else if ("productTag".equals(entityType)) {
                if (item.getIncludeType() == 1) {
                    promotionProductSelectionRule.getIncludeTagUids().add(item.getEntityKey());
                } else {
                    promotionProductSelectionRule.getExceptTagUids().add(item.getEntityKey());
                }

            } else if ("productBrand".equals(entityType)) {
                if (item.getIncludeType() == 1) {
                    promotionProductSelectionRule.getIncludeBrandUids().add(item.getEntityKey());
                } else {
                    promotionProductSelectionRule.getExceptBrandUids().add(item.getEntityKey());
                }
            } else if ("categoryForWriteOff".equals(entityType)) {
                PromotionProductSelectionRule writeOffRule = new PromotionProductSelectionRule();
                writeOffRule.setHistory(false);
                writeOffRule.setIncludeAll(false);
                writeOffRule.setUid(rule.getUid());
                return writeOffRule;
            }
        }

        promotionProductSelectionRule.setUid(rule.getUid());
        Integer isIncludeAll = rule.getIsIncludeAll();
        // Include-all holds when isIncludeAll is 1, or when it is null and all four include lists
        // are empty. Example: null with only excepted products gives true, while 0 gives false
        // even with no include lists.
        promotionProductSelectionRule.setIncludeAll((isIncludeAll == null
                && promotionProductSelectionRule.getIncludeProductUids().isEmpty()
                && promotionProductSelectionRule.getIncludeCategoryUids().isEmpty()
                && promotionProductSelectionRule.getIncludeTagUids().isEmpty()
                && promotionProductSelectionRule.getIncludeBrandUids().isEmpty()) || (isIncludeAll != null && isIncludeAll == 1));

        promotionProductSelectionRule.setIncludeTagGroup(rule.isIncludeTagGroup());
        promotionProductSelectionRule.setExceptTagGroup(rule.isExceptTagGroup());
        return promotionProductSelectionRule;
    }


    private void setRule(PromotionProductSelectRule promotionProductSelectionRule, Cursor cursor) {
        PromotionProductSelectRule rule = promotionProductSelectionRule;
        // Every joined row repeats the rule columns, so the zero-uid check lets only the first row
        // set the header.
        if (rule.getUid() == 0) {
            rule.setUid(getLong(cursor, "uid"));
            rule.setIsIncludeAll(getInt(cursor, "isIncludeAll", null));
        }
    }

    private void setRuleItem(PromotionProductSelectRule promotionProductSelectionRule, Cursor cursor) {
        PromotionProductSelectRule rule = promotionProductSelectionRule;
        // A null item uid means the left join found no items, and the rule keeps an empty item
        // list.
        Long itemUid = getLong(cursor, "iuid", null);
        if (itemUid != null) {
            PromotionProductSelectionRuleItem item = new PromotionProductSelectionRuleItem();
            item.setUid(itemUid);
            item.setEntityKey(getLong(cursor, "entityKey"));
            item.setEntityType(getString(cursor, "entityType"));
            item.setIncludeType(getInt(cursor, "includeType"));
            item.setGroup(getInt(cursor, "group", null));
            rule.getItems().add(item);
        }
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule(Long promotionProductSelectionRuleUid) {
        PromotionProductSelectRule rule = new PromotionProductSelectRule();
        // A null or zero uid skips the database and parses an empty raw rule.
        if (promotionProductSelectionRuleUid == null || promotionProductSelectionRuleUid == 0) {
            return parseRule(rule);
        }

        StringBuilder sb = new StringBuilder("select ")
                .append("r.uid, ")
                .append("r.isIncludeAll, ")
                .append("ri.uid as iuid, ")
                .append("ri.entityType, ")
                .append("ri.entityKey, ")
                .append("ri.includeType, ")
                .append("ri.`group` ")
                .append("from PromotionProductSelectionRule r ")
                .append("left join PromotionProductSelectionRuleItem ri on r.uid = ri.productSelectionRuleUid ");
        // The single uid is bound as a parameter; if no row matches, the loop never runs and the
        // unfilled rule is parsed.
        sb.append("where r.uid = ? ");
        String sql = sb.toString();
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, new String[]{Long.toString(promotionProductSelectionRuleUid)});

        if (cursor == null) {
            return parseRule(rule);
        }

        while (cursor.moveToNext()) {
            setRule(rule, cursor);
            setRuleItem(rule, cursor);
        }

        cursor.close();

        return parseRule(rule);
    }

    public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> promotionProductSelectionRuleUids) {
        StringBuilder productSelectionRuleUids = new StringBuilder();
        // The uids are joined with commas into literal SQL text, so [4, 8] gives "IN(4,8)" and the
        // query is run without bind values.
        for (Long uid : promotionProductSelectionRuleUids) {
            if (productSelectionRuleUids.length() > 0) {
                productSelectionRuleUids.append(",");
            }
            productSelectionRuleUids.append(uid);
        }

        StringBuilder sb = new StringBuilder("select ")
                .append("r.uid, ")
                .append("r.isIncludeAll, ")
                .append("ri.uid as iuid, ")
                .append("ri.entityType, ")
                .append("ri.entityKey, ")
                .append("ri.includeType, ")
                .append("ri.`group` ")
                .append("from PromotionProductSelectionRule r ")
                .append("left join PromotionProductSelectionRuleItem ri on r.uid = ri.productSelectionRuleUid ")
                .append(String.format("where r.uid IN(%s) ", productSelectionRuleUids.toString()));

        String sql = sb.toString();
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<PromotionProductSelectionRule>();
        }

        List<PromotionProductSelectRule> promotionProductSelectionRules = new ArrayList<PromotionProductSelectRule>();
        Map<Long, PromotionProductSelectRule> promotionProductSelectionRuleMap = new HashMap<Long, PromotionProductSelectRule>();

        // Rules are kept in order of first appearance in the cursor; a uid listed twice yields one
        // rule, and uids with no matching row yield none, so the result can be shorter than the
        // input.
        while (cursor.moveToNext()) {
            long ruleUid = getLong(cursor, "uid");
            PromotionProductSelectRule rule = promotionProductSelectionRuleMap.get(ruleUid);
            if (rule == null) {
                rule = new PromotionProductSelectRule();
                setRule(rule, cursor);
                promotionProductSelectionRules.add(rule);
                promotionProductSelectionRuleMap.put(ruleUid, rule);
            }
            setRuleItem(rule, cursor);
        }

        cursor.close();

        List<PromotionProductSelectionRule> result = new ArrayList<PromotionProductSelectionRule>();
        for (PromotionProductSelectRule rule : promotionProductSelectionRules) {
            result.add(parseRule(rule));
        }

        return result;
    }

}
