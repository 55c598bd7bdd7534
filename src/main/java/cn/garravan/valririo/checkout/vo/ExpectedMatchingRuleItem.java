/*
 * Describes one promotion choice and the basket sets tied to it. Bind items hold cashier-built
 * sets merged by match key, the assign item holds loose quantities, and sub items nest further
 * choices. addBindItem merges counts into an existing set with the same key, while
 * addBindItemIfNotMatch drops the duplicate instead. isMatch identifies the item by kind and rule
 * uid alone, and clone gives a copy whose lists can change without touching the source.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A promotion (kind and rule uid; 0 for kinds without rules) the cashier may choose: whether it
 * is selected, shown and changeable, whether it took effect and the money it gave, how often it
 * may apply (matchCount, null for no limit) and the basket sets bound to it.
 */
public class ExpectedMatchingRuleItem implements Cloneable {
    private DiscountModelType discountType;
    private long ruleUid;
    private String ruleName;
    /**
     * New items start selected, displayed and operable, while effect starts false until something
     * sets it.
     */
    private boolean selected = true;
    private boolean display = true;
    private boolean operable = true;
    private boolean effect;
    /**
     * Boxed so that null can stand for no limit; the int overload of setMatchCount can never store
     * null.
     */
    private Integer matchCount;
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private List<ExpectedMatchingBindItem> bindItems = new ArrayList<ExpectedMatchingBindItem>();
    private ExpectedMatchingAssignItem assignItem = new ExpectedMatchingAssignItem();
    private List<ExpectedMatchingRuleItem> subItems = new ArrayList<ExpectedMatchingRuleItem>();

    public boolean getSelected() {
        return selected;
    }

    public boolean getEffect() {
        return effect;
    }

    /**
     * An int argument picks this overload, while an Integer argument picks the Integer overload
     * below, which may store null.
     */
    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    /**
     * Widens the int to the long field; it has the same effect as the long overload.
     */
    public void setRuleUid(int ruleUid) {
        this.ruleUid = ruleUid;
    }

    /** Adds the bind item; one with the same match key takes its count instead. */
    public void addBindItem(ExpectedMatchingBindItem bindItem) {
        // Example: when a listed bind item with matchCount 2 shares the key of a new one with
        // matchCount 1, the listed one becomes 3 and the new object is not added.
        for (ExpectedMatchingBindItem item : bindItems) {
            // Skipping the same instance keeps re-adding a listed item from doubling its own
            // count; a null key on either side never merges.
            if (item != bindItem && item.getMatchKey() != null && item.getMatchKey().equals(bindItem.getMatchKey())) {
                item.setMatchCount(item.getMatchCount() + bindItem.getMatchCount());
                return;
            }
        }
        // Reached only when no other listed item shares the key; contains compares by identity,
        // since equals is not overridden, and keeps one object from appearing twice.
        if (!bindItems.contains(bindItem)) {
            bindItems.add(bindItem);
        }
    }

    /** Adds the bind item unless one with the same match key is there. */
    public void addBindItemIfNotMatch(ExpectedMatchingBindItem bindItem) {
        for (ExpectedMatchingBindItem item : bindItems) {
            // Unlike addBindItem, this also compares the incoming item with itself, so re-adding a
            // listed item that has a key does nothing; an item whose key is null is always
            // appended, even if already listed.
            if (item.getMatchKey() != null && item.getMatchKey().equals(bindItem.getMatchKey())) {
                return;
            }
        }
        bindItems.add(bindItem);
    }

    /**
     * Enum identity plus long equality; name, selection and money take no part.
     */
    public boolean isMatch(DiscountModelType discountType, long ruleUid) {
        return this.discountType == discountType && this.ruleUid == ruleUid;
    }

    /** The copy has its own lists of the same bind and sub items. */
    @Override
    public ExpectedMatchingRuleItem clone() {
        try {
            // Object.clone copies every field shallowly, so the copy shares assignItem,
            // discountMoney and every bind and sub item object.
            ExpectedMatchingRuleItem o = (ExpectedMatchingRuleItem) super.clone();
            // Fresh lists let the copy add or remove entries on its own, while changes to a shared
            // bind item, such as a matchCount raised by addBindItem, still show in both.
            o.bindItems = new ArrayList<ExpectedMatchingBindItem>(bindItems);
            o.subItems = new ArrayList<ExpectedMatchingRuleItem>(subItems);
            return o;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this path is not taken; wrapping keeps checked
            // exceptions out of the clone signature.
            throw new IllegalStateException(e);
        }
    }

    public ExpectedMatchingAssignItem getAssignItem() {
        return assignItem;
    }

    public List<ExpectedMatchingBindItem> getBindItems() {
        return bindItems;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public DiscountModelType getDiscountType() {
        return discountType;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public String getRuleName() {
        return ruleName;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public List<ExpectedMatchingRuleItem> getSubItems() {
        return subItems;
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isEffect() {
        return effect;
    }

    public boolean isOperable() {
        return operable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAssignItem(ExpectedMatchingAssignItem assignItem) {
        this.assignItem = assignItem;
    }

    public void setBindItems(List<ExpectedMatchingBindItem> bindItems) {
        this.bindItems = bindItems;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountType(DiscountModelType discountType) {
        this.discountType = discountType;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public void setOperable(boolean operable) {
        this.operable = operable;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubItems(List<ExpectedMatchingRuleItem> subItems) {
        this.subItems = subItems;
    }
}
