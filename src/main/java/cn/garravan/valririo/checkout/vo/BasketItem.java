/*
 * Keeps one basket line and the discount composites stacked on it, and derives the line's totals
 * from them. Subclasses supply the money and price figures, the match keys, resizing and
 * splitting. This class builds on those figures: discount money is the original money minus the
 * current money, tax is added or removed according to the line's tax flags, and it works out the
 * part that a pass product pays. Merging resizes the line, empties its composite list and resets
 * the discounted values. It then pairs each composite with the other line's composite at the same
 * index and adds it back, so the composites are applied again in their old order. setQuantity sets
 * quantity and usableQuantity together, while setUsableQuantity changes usableQuantity on its own.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of the basket as the discount calculation sees it: the product, quantity and prices,
 * and the discount composites applied to it in order. The totals are asked for by discount
 * model, by mode (taking part in promotions or not) and by subject (the goods or the add-ons);
 * null asks for all.
 */
public abstract class BasketItem implements Cloneable {

    protected long productUid;
    protected long categoryUid;
    protected long productBrandUid;
    /**
     * List fields start empty, not null, so clone and mergeByQuantity can copy and extend them
     * without null checks.
     */
    protected List<Long> productTagUids = new ArrayList<Long>();
    protected String barcode;
    protected String name;
    /**
     * quantity and usableQuantity both start at zero. setQuantity sets both, and getUsableQuantity
     * returns quantity when usableQuantity is null.
     */
    protected BigDecimal quantity = BigDecimal.ZERO;
    /** Quantity the running promotion attempt may still use. */
    protected BigDecimal usableQuantity = BigDecimal.ZERO;
    protected BigDecimal retailPrice;
    /** Customer discount rate in percent; 100 or null means none. */
    protected BigDecimal customerDiscount;
    protected BigDecimal customerPrice;
    /** Manual discount rate in percent; 100 or null means none. */
    protected BigDecimal manualDiscount;
    protected BigDecimal manualPrice;
    protected boolean manualRecoveryPrice;
    /**
     * A Boolean, so null stays distinct from an explicit true or false.
     */
    protected Boolean manualGift;
    /** The product takes no discount. */
    protected boolean fixPrice;
    protected boolean virtualFixPrice;
    protected boolean gift;
    protected boolean scaleWeighing;
    /** 1 keeps the line as it is: not merged with others and not split into single units. */
    protected int disableMergeAndSplit;
    protected int isPoint = 1;
    protected BigDecimal rewardPoint;
    protected BigDecimal rewardPointType;
    protected BigDecimal taxFeeRate;
    protected boolean sellPriceContainsTaxFee;
    /**
     * When lines are merged, this is added to the other line's amount.
     */
    protected BigDecimal paidAmount = BigDecimal.ZERO;
    protected long batchUid;
    /**
     * Batch uids of lines merged into this one; mergeByQuantity appends them together with those
     * lines' batch costs.
     */
    protected List<Long> mergeBatchUids = new ArrayList<Long>();
    protected List<ProductBatchCostVo> productBatchCosts = new ArrayList<ProductBatchCostVo>();
    protected String productBatchNo;
    /**
     * clone gives the copy its own bag, and mergeByQuantity merges the other line's bag into this
     * one.
     */
    protected PropertyBag propertyBag = new PropertyBag();
    /**
     * Order matters: composites are applied, and paired during merging, by their index in this
     * list.
     */
    protected List<DiscountComposite> discountComposites = new ArrayList<DiscountComposite>();
    protected String baseMatchKey;

    public abstract void addDiscountComposite(DiscountComposite discountComposite);

    public abstract String getBaseMatchKey();

    public abstract String getMatchKey();

    /**
     * The total getters take null for any of the three filters to mean all of that kind;
     * getTotalBasketAmount passes three nulls to get the whole line.
     */
    public abstract BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalMoneyWithoutPaid(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalOriginalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalTaxPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    public abstract BigDecimal getTotalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType);

    /** Resets the discounted values to the undiscounted ones and applies the composites again. */
    public abstract void initDiscounted();

    public abstract boolean isOpenCustomerDiscount();

    public abstract boolean isOpenCustomerPrice();

    public abstract boolean isOpenManualDiscount();

    public abstract boolean isOpenManualGift();

    public abstract boolean isOpenManualPrice();

    public abstract void resetQuantity(BigDecimal newQuantity);

    /** Spreads the line's tax over its parts. */
    public abstract void setTax(BigDecimal totalTaxAmount);

    public abstract void shareDiscount(DiscountModel model, DiscountMode discountMode, SubjectType subjectType, BigDecimal moneyToShare, BigDecimal priceToShare);

    /** Splits requiredQuantity off into a new line that takes its share of the discounts. */
    public abstract BasketItem splitByQuantity(BigDecimal requiredQuantity, boolean needRemove);

    /**
     * Takes the other line (same match key) into this one: quantities, batch costs, paid amount
     * and merge data are added, and each composite is merged with the other line's composite at
     * the same position. The other line's composites leave their groups.
     */
    public void mergeByQuantity(BasketItem other) {
        // Keeps the old list, because discountComposites is replaced below and the old composites
        // are added back one by one.
        List<DiscountComposite> mine = discountComposites;
        // A copy, so the pairing by index reads the other line's composites as they were when the
        // merge began.
        List<DiscountComposite> others = new ArrayList<DiscountComposite>(other.getDiscountComposites());
        // Summed before resetQuantity and restored after it, so the merged usable quantity is the
        // sum of both lines whatever resetQuantity does with it. For example, usable 2 of 3 plus
        // usable 1 of 1 gives usable 3 of 4.
        BigDecimal newUsable = getUsableQuantity().add(other.getUsableQuantity());
        resetQuantity(quantity.add(other.getQuantity()));
        usableQuantity = newUsable;
        propertyBag.merge(other.getPropertyBag());
        productBatchCosts.addAll(other.getProductBatchCosts());
        mergeBatchUids.addAll(other.getMergeBatchUids());
        paidAmount = paidAmount.add(other.getPaidAmount());
        // The list is emptied and the line reset before the composites are added back, so
        // addDiscountComposite starts from undiscounted values at the new quantity and reapplies
        // the merged composites in their old order.
        discountComposites = new ArrayList<DiscountComposite>();
        initDiscounted();
        for (int i = 0; i < mine.size(); i++) {
            DiscountComposite composite = mine.get(i);
            // Only indexes present in both lines are paired. With 2 composites here and 1 on the
            // other line, the first is merged and the second is added back as it was.
            if (i < others.size()) {
                DiscountComposite otherComposite = others.get(i);
                composite.mergeByQuantity(this, otherComposite);
                otherComposite.unbind();
            }
            addDiscountComposite(composite);
        }
    }

    public BigDecimal getTotalBasketAmount() {
        // The whole line's money less what a pass product pays: a line of 30 whose goods part of
        // 20 is paid by a pass gives 10. Without a pass discount, nothing is taken off.
        return getTotalMoney(null, null, null).subtract(getPassProductDiscountTotalAmount());
    }

    public BigDecimal getTotalDiscountMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Original money minus current money under the same filters: an original of 50 and a
        // current of 42 give 8.
        return getTotalOriginalMoney(discountModel, discountMode, subjectType).subtract(getTotalMoney(discountModel, discountMode, subjectType));
    }

    /** Money of the discounts that return income to the customer, above what the line takes off. */
    public BigDecimal getTotalFinaOffsetMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            // Composites not open for income add nothing, so a line with none of them open gives
            // zero.
            if (composite.isOpenIncome()) {
                money = money.add(composite.getFinaOffsetMoney());
            }
        }
        return money;
    }

    public BigDecimal getTotalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = getTotalMoney(discountModel, discountMode, subjectType);
        // Tax is added only when needCollectTax holds: money of 100 and tax of 6 give 106, while a
        // zero or null rate or a tax-inclusive price leaves 100.
        return needCollectTax() ? money.add(getTotalTaxMoney(discountModel, discountMode, subjectType)) : money;
    }

    public BigDecimal getTotalMoneyWithoutTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = getTotalMoney(discountModel, discountMode, subjectType);
        // Only the tax-inclusive flag is checked here, not the rate: tax-inclusive money of 106
        // with tax of 6 gives 100; otherwise the money is returned unchanged.
        return sellPriceContainsTaxFee ? money.subtract(getTotalTaxMoney(discountModel, discountMode, subjectType)) : money;
    }

    /** Goods money of a line paid with a pass product; the pass pays it, not the basket. */
    public BigDecimal getPassProductDiscountTotalAmount() {
        // The null model and mode count every discount, but only the goods subject is taken, so
        // add-on money stays in getTotalBasketAmount.
        return hasPassProductDiscount() ? getTotalMoney(null, null, SubjectType.Goods) : BigDecimal.ZERO;
    }

    public BigDecimal getPassProductDiscountTotalAmountWithTax() {
        return hasPassProductDiscount() ? getTotalMoneyWithTax(null, null, SubjectType.Goods) : BigDecimal.ZERO;
    }

    /** Lines with the same group key may be merged. */
    public String getGroupKey() {
        // Subclasses may override this to group lines differently from how they match.
        return getMatchKey();
    }

    public boolean hasAnyDiscountModel() {
        for (DiscountComposite composite : discountComposites) {
            // Composites of type NONE do not count as a discount here.
            if (composite.getDiscountType() != DiscountType.NONE) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDiscountModel(DiscountModel model) {
        for (DiscountComposite composite : discountComposites) {
            // Checks each composite through its group, using isMatch on the group's model rather
            // than equality.
            if (composite.getDiscountCompositeGroup().getDiscountModel().isMatch(model)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDiscountType(DiscountType discountType) {
        for (DiscountComposite composite : discountComposites) {
            if (composite.getDiscountType() == discountType) {
                return true;
            }
        }
        return false;
    }

    /** The group of the item's first real discount, or null when it has none. */
    public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
        for (DiscountComposite composite : discountComposites) {
            // Skips NONE composites, so the first other composite decides; a line whose composites
            // are all NONE, or which has none, gives null.
            if (composite.getDiscountType() != DiscountType.NONE) {
                return composite.getDiscountCompositeGroup();
            }
        }
        return null;
    }

    /** The kinds of discount applied to the item, each once, in composite order. */
    public List<DiscountType> getDiscountTypes() {
        List<DiscountType> types = new ArrayList<DiscountType>();
        for (DiscountComposite composite : discountComposites) {
            // contains keeps each type once, in first-seen order; for example, types A, NONE, B, A
            // give [A, B].
            if (composite.getDiscountType() != DiscountType.NONE && !types.contains(composite.getDiscountType())) {
                types.add(composite.getDiscountType());
            }
        }
        return types;
    }

    public boolean hasPassProductDiscount() {
        return hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
    }

    /** Tax is added on top when the line has a rate and its price does not contain the tax. */
    public boolean needCollectTax() {
        // A null or zero rate means there is no tax to collect; 0.00 counts as zero because
        // compareTo ignores scale.
        return taxFeeRate != null && taxFeeRate.compareTo(BigDecimal.ZERO) != 0 && !sellPriceContainsTaxFee;
    }

    /** The whole quantity is usable. */
    public boolean isUseAll() {
        // compareTo ignores scale, so a usable quantity of 2 and a quantity of 2.000 count as all
        // usable.
        return getUsableQuantity().compareTo(quantity) == 0;
    }

    /** The copy has its own lists and property bag; composites are shared until replaced. */
    @Override
    public BasketItem clone() {
        try {
            // BigDecimal and String fields are shared, which cannot let one line change the other.
            // The lists and the bag get copies, so adding to one line's list leaves the other
            // line's list as it was.
            BasketItem o = (BasketItem) super.clone();
            o.discountComposites = new ArrayList<DiscountComposite>(discountComposites);
            o.mergeBatchUids = new ArrayList<Long>(mergeBatchUids);
            o.productBatchCosts = new ArrayList<ProductBatchCostVo>(productBatchCosts);
            o.productTagUids = new ArrayList<Long>(productTagUids);
            o.propertyBag = propertyBag.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBarcode() {
        return barcode;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public BigDecimal getManualPrice() {
        return manualPrice;
    }

    public List<Long> getMergeBatchUids() {
        return mergeBatchUids;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public List<ProductBatchCostVo> getProductBatchCosts() {
        return productBatchCosts;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public long getProductBrandUid() {
        return productBrandUid;
    }

    public List<Long> getProductTagUids() {
        return productTagUids;
    }

    public long getProductUid() {
        return productUid;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public boolean getSellPriceContainsTaxFee() {
        return sellPriceContainsTaxFee;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public BigDecimal getUsableQuantity() {
        // Falls back to quantity when usableQuantity is null, so this returns null only if
        // quantity is null too.
        return usableQuantity == null ? quantity : usableQuantity;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isManualRecoveryPrice() {
        return manualRecoveryPrice;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public boolean isVirtualFixPrice() {
        return virtualFixPrice;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public void setFixPrice(boolean fixPrice) {
        this.fixPrice = fixPrice;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public void setManualPrice(BigDecimal manualPrice) {
        this.manualPrice = manualPrice;
    }

    public void setManualRecoveryPrice(boolean manualRecoveryPrice) {
        this.manualRecoveryPrice = manualRecoveryPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setProductBatchCosts(List<ProductBatchCostVo> productBatchCosts) {
        this.productBatchCosts = productBatchCosts;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public void setProductBrandUid(long productBrandUid) {
        this.productBrandUid = productBrandUid;
    }

    public void setProductTagUids(List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    /** Sets the quantity; all of it is usable. */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
        // This overwrites usableQuantity, so when only part of the line should be usable, call
        // setUsableQuantity after this, not before.
        this.usableQuantity = quantity;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public void setSellPriceContainsTaxFee(boolean sellPriceContainsTaxFee) {
        this.sellPriceContainsTaxFee = sellPriceContainsTaxFee;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public void setUsableQuantity(BigDecimal usableQuantity) {
        // Sets usableQuantity alone; null makes getUsableQuantity return the full quantity.
        this.usableQuantity = usableQuantity;
    }

    public void setVirtualFixPrice(boolean virtualFixPrice) {
        this.virtualFixPrice = virtualFixPrice;
    }
}
