/*
 * Stores one combination setting for a promotion rule: its uid and type, the type of promotion it
 * is weighed against, a level type, the combine flag, and either every such promotion or a list of
 * rule uids.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Which other promotions a promotion may be combined with (superType 1 may, 0 may not).
 */
public class PromotionSuperRule {
    private long uid;
    private String promotionType;
    private long promotionRuleUid;
    private String superPromotionType;
    private int levelType;
    /**
     * An int that starts at 0, which the class comment reads as not combinable, until setSuperType
     * runs.
     */
    private int superType;
    private boolean includeAll;
    /**
     * Starts empty and has no setter; callers add uids to the live list from
     * getItemPromotionRuleUids.
     */
    private List<Long> itemPromotionRuleUids = new ArrayList<Long>();

    public List<Long> getItemPromotionRuleUids() {
        return itemPromotionRuleUids;
    }

    public int getLevelType() {
        return levelType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getSuperPromotionType() {
        return superPromotionType;
    }

    public int getSuperType() {
        return superType;
    }

    public long getUid() {
        return uid;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setSuperPromotionType(String superPromotionType) {
        this.superPromotionType = superPromotionType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
