/*
 * Collects what one discount model has produced across the basket: the composites that tie it to
 * basket items, the combined and uncombined models, a use count, the expected rule items and the
 * privilege-card discount money. DiscountComposite.bind adds composites here.
 * DiscountComposite.mergeGroup moves one group's contents into another and empties the source. The
 * total getters sum over the composites currently held, so they reflect the latest merge or split.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountCompositeGroup implements Cloneable {
    /**
     * Model whose rule configuration DiscountComposite reads for its rule, coupon and
     * point-exchange uids, and which it passes to the basket item totals.
     */
    private DiscountModel discountModel;
    /**
     * 折扣规则, 附带几组携带一组携带商品, 便于商品的拆分
     */
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    /**
     * 会参与叠加计算的折扣模型
     */
    private List<DiscountModel> combinedDiscountModels = new ArrayList<>();
    /**
     * 不会参与叠加计算的折扣模型
     */
    private List<DiscountModel> uncombinedDiscountModels = new ArrayList<>();
    /**
     * 被使用次数
     */
    private int useCount = 0;
    /**
     * 应用规则后产生的可购买商品记录, 会送或者可购买
     */
    private List<ExpectedMatchedRuleItem> expectedRuleItems = new ArrayList<>();
    /**
     * 附加券再计算标记位
     */
    private boolean exeLowerCustomerPrice = true;
    /**
     * 优惠卡优惠总金额, 按规则分摊的优惠金额, 需要累计到这里
     */
    private BigDecimal privilegeCardDiscountMoney = BigDecimal.ZERO;

    /**
     * Only the model is set; the lists start empty and the use count at zero.
     */
    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    /**
     * 添加期望获得商品数据, 同一规则项的数据合并
     *
     * @param expectedRuleItem
     */
    public void addExpectedRuleItem(ExpectedMatchedRuleItem expectedRuleItem) {
        // Items are matched by the identity of their expected rule item. A match has its count
        // increased, e.g. 2 plus 1 gives 3, and takes the incoming bind items. Otherwise the
        // passed object itself is stored, and later merges may change it.
        boolean match = false;
        for (ExpectedMatchedRuleItem item : this.expectedRuleItems) {
            if (item.getExpectedRuleItem() == expectedRuleItem.getExpectedRuleItem()) {
                item.setExpectedCount(item.getExpectedCount() + expectedRuleItem.getExpectedCount());
                item.addBindItem(expectedRuleItem.getBindItemDict());
                match = true;
                break;
            }
        }
        if (!match) {
            this.expectedRuleItems.add(expectedRuleItem);
        }
    }

    /**
     * Sum of the expected counts of all stored items; 0 when the list is empty.
     */
    public int getExpectedQuantity() {
        int quantity = 0;
        for (ExpectedMatchedRuleItem expectedRuleItem : this.expectedRuleItems) {
            quantity = quantity + expectedRuleItem.getExpectedCount();
        }

        return quantity;
    }

    /**
     * 折扣携带的临时商品总购买金额
     *
     * @return
     */
    public BigDecimal getTotalCredentialMoney() {
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            totalMoney = totalMoney.add(composite.getCredentialMoney());
        }
        return totalMoney;
    }

    public BigDecimal getTotalDiscountMoney() {
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            totalMoney = totalMoney.add(composite.getDiscountMoney());
        }
        return totalMoney;
    }

    public BigDecimal getTotalFinaOffsetMoney() {
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            // Only composites with isOpenIncome set contribute their business-minus-own discount
            // difference.
            if (composite.isOpenIncome()) {
                totalMoney = totalMoney.add(composite.getFinaOffsetMoney());
            }
        }
        return totalMoney;
    }

    public BigDecimal getTotalMoney(DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalMoney = BigDecimal.ZERO;
        // Tracks the items already counted, so an item carrying several composites of this group
        // is summed once. Matching uses List.contains and so follows BasketItem's equals.
        List<BasketItem> basketItems = new ArrayList<>();
        for (DiscountComposite composite : discountComposites) {
            BasketItem basketItem = composite.getBasketItem();
            if (!basketItems.contains(basketItem)) {
                totalMoney = totalMoney.add(basketItem.getTotalMoney(null, discountMode, subjectType));
                basketItems.add(basketItem);
            }
        }
        return totalMoney;
    }

    @Override
    public DiscountCompositeGroup clone() {
        // Shallow copy: the clone shares the same lists as the original, so adding a composite or
        // expected item to one shows in the other.
        DiscountCompositeGroup o = null;
        try {
            o = (DiscountCompositeGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void addCombinedDiscountModel(DiscountModel discountModel) {
        this.combinedDiscountModels.add(discountModel);
    }

    /**
     * Appends without checking for duplicates, unlike DiscountComposite.bind.
     */
    public void addDiscountComposite(DiscountComposite composite) {
        this.discountComposites.add(composite);
    }

    /**
     * mergeGroup adds the source group's card money here and then sets the source to zero, so the
     * amount is counted once.
     */
    public void addPrivilegeCardDiscountMoney(BigDecimal money) {
        privilegeCardDiscountMoney = privilegeCardDiscountMoney.add(money);
    }

    public void addUncombinedDiscountModel(DiscountModel discountModel) {
        this.uncombinedDiscountModels.add(discountModel);
    }

    /**
     * mergeGroup uses this to take over the source group's count before resetting that count to 0.
     */
    public void addUseCount(int count) {
        this.useCount += count;
    }

    public List<DiscountModel> getCombinedDiscountModels() {
        return this.combinedDiscountModels;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public List<ExpectedMatchedRuleItem> getExpectedRuleItems() {
        return this.expectedRuleItems;
    }

    public BigDecimal getPrivilegeCardDiscountMoney() {
        return privilegeCardDiscountMoney;
    }

    public List<DiscountModel> getUncombinedDiscountModels() {
        return uncombinedDiscountModels;
    }

    public int getUseCount() {
        return this.useCount;
    }

    public boolean isExeLowerCustomerPrice() {
        return exeLowerCustomerPrice;
    }

    public void setCombinedDiscountModels(List<DiscountModel> combinedDiscountModels) {
        this.combinedDiscountModels = combinedDiscountModels;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public void setDiscountModel(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public void setExeLowerCustomerPrice(boolean exeLowerCustomerPrice) {
        this.exeLowerCustomerPrice = exeLowerCustomerPrice;
    }

    public void setExpectedRuleItems(List<ExpectedMatchedRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public void setPrivilegeCardDiscountMoney(BigDecimal privilegeCardDiscountMoney) {
        this.privilegeCardDiscountMoney = privilegeCardDiscountMoney;
    }

    public void setUncombinedDiscountModels(List<DiscountModel> uncombinedDiscountModels) {
        this.uncombinedDiscountModels = uncombinedDiscountModels;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
