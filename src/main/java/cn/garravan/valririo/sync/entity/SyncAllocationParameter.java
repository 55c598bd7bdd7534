/*
 * Mutable settings record, extending Entity, holding one user's allocation options: an id, a user
 * id and uid, twenty Integer option values, and creation and update timestamps kept as strings.
 * Each option is a boxed Integer with its own getter and setter, so options are independent:
 * setting one never changes another, and an option never set reads back as null rather than 0. Any
 * caller that reads an option as a switch must decide how to treat null, because unboxing it
 * throws a NullPointerException.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAllocationParameter extends Entity {
    /**
     * id and uid are separate Long fields; the class neither keeps them equal nor derives one from
     * the other.
     */
    private Long id;
    private Integer userId;
    private Long uid;
    /**
     * Option fields accept any Integer; no range such as 0 or 1 is enforced, so a value like 2 or
     * -1 is stored exactly as given.
     */
    private Integer changeAccount;
    private Integer printProductLabel;
    private Integer splitStoreSumPrint;
    private Integer pickFunc;
    private Integer finishedFront;
    private Integer showStockPosition;
    private Integer supportCategorySearch;
    private Integer supportLabelSearch;
    private Integer confirmAuxiliaryUnitQty;
    private Integer autoRemovePeel;
    private Integer weightSumPrintLabel;
    /**
     * productSortType sits among the switches but, being an Integer like them, can hold any code;
     * the class gives no meaning to its values.
     */
    private Integer productSortType;
    /**
     * Strings, so their format is whatever the caller supplies; nothing here parses or compares
     * them.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    /**
     * The options from here on are declared after the timestamps but behave the same as those
     * above: independent boxed Integers with pass-through accessors.
     */
    private Integer lackRationAutoBuildAllocationPlan;
    private Integer allocationDeliveryMethod;
    private Integer splitSelfGroupAllocationPlan;
    private Integer datetimeQueryAllocationPlan;
    private Integer splitPrintAllocationPlan;
    private Integer onlySupportCashierAllocation;
    private Integer multiAllocationEqualQuantity;
    private Integer acrossAllocationDuration;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Like every accessor in this class, returns the stored reference directly; Integer is
     * immutable, so a caller cannot alter the entity through the returned value.
     */
    public Integer getChangeAccount() {
        return changeAccount;
    }

    /**
     * Accepts null, which returns the option to the unset state.
     */
    public void setChangeAccount(Integer changeAccount) {
        this.changeAccount = changeAccount;
    }

    public Integer getPrintProductLabel() {
        return printProductLabel;
    }

    public void setPrintProductLabel(Integer printProductLabel) {
        this.printProductLabel = printProductLabel;
    }

    public Integer getSplitStoreSumPrint() {
        return splitStoreSumPrint;
    }

    public void setSplitStoreSumPrint(Integer splitStoreSumPrint) {
        this.splitStoreSumPrint = splitStoreSumPrint;
    }

    public Integer getPickFunc() {
        return pickFunc;
    }

    public void setPickFunc(Integer pickFunc) {
        this.pickFunc = pickFunc;
    }

    public Integer getFinishedFront() {
        return finishedFront;
    }

    public void setFinishedFront(Integer finishedFront) {
        this.finishedFront = finishedFront;
    }

    public Integer getShowStockPosition() {
        return showStockPosition;
    }

    public void setShowStockPosition(Integer showStockPosition) {
        this.showStockPosition = showStockPosition;
    }

    public Integer getSupportCategorySearch() {
        return supportCategorySearch;
    }

    public void setSupportCategorySearch(Integer supportCategorySearch) {
        this.supportCategorySearch = supportCategorySearch;
    }

    public Integer getSupportLabelSearch() {
        return supportLabelSearch;
    }

    public void setSupportLabelSearch(Integer supportLabelSearch) {
        this.supportLabelSearch = supportLabelSearch;
    }

    public Integer getConfirmAuxiliaryUnitQty() {
        return confirmAuxiliaryUnitQty;
    }

    public void setConfirmAuxiliaryUnitQty(Integer confirmAuxiliaryUnitQty) {
        this.confirmAuxiliaryUnitQty = confirmAuxiliaryUnitQty;
    }

    public Integer getAutoRemovePeel() {
        return autoRemovePeel;
    }

    public void setAutoRemovePeel(Integer autoRemovePeel) {
        this.autoRemovePeel = autoRemovePeel;
    }

    public Integer getWeightSumPrintLabel() {
        return weightSumPrintLabel;
    }

    public void setWeightSumPrintLabel(Integer weightSumPrintLabel) {
        this.weightSumPrintLabel = weightSumPrintLabel;
    }

    public Integer getProductSortType() {
        return productSortType;
    }

    public void setProductSortType(Integer productSortType) {
        this.productSortType = productSortType;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    /**
     * Accessor names follow JavaBean naming from the field, e.g. field
     * lackRationAutoBuildAllocationPlan gives getLackRationAutoBuildAllocationPlan and
     * setLackRationAutoBuildAllocationPlan; renaming a field without its accessors breaks that
     * pairing for bean-based tools.
     */
    public Integer getLackRationAutoBuildAllocationPlan() {
        return lackRationAutoBuildAllocationPlan;
    }

    public void setLackRationAutoBuildAllocationPlan(Integer lackRationAutoBuildAllocationPlan) {
        this.lackRationAutoBuildAllocationPlan = lackRationAutoBuildAllocationPlan;
    }

    public Integer getAllocationDeliveryMethod() {
        return allocationDeliveryMethod;
    }

    public void setAllocationDeliveryMethod(Integer allocationDeliveryMethod) {
        this.allocationDeliveryMethod = allocationDeliveryMethod;
    }

    public Integer getSplitSelfGroupAllocationPlan() {
        return splitSelfGroupAllocationPlan;
    }

    public void setSplitSelfGroupAllocationPlan(Integer splitSelfGroupAllocationPlan) {
        this.splitSelfGroupAllocationPlan = splitSelfGroupAllocationPlan;
    }

    public Integer getDatetimeQueryAllocationPlan() {
        return datetimeQueryAllocationPlan;
    }

    public void setDatetimeQueryAllocationPlan(Integer datetimeQueryAllocationPlan) {
        this.datetimeQueryAllocationPlan = datetimeQueryAllocationPlan;
    }

    public Integer getSplitPrintAllocationPlan() {
        return splitPrintAllocationPlan;
    }

    public void setSplitPrintAllocationPlan(Integer splitPrintAllocationPlan) {
        this.splitPrintAllocationPlan = splitPrintAllocationPlan;
    }

    public Integer getOnlySupportCashierAllocation() {
        return onlySupportCashierAllocation;
    }

    public void setOnlySupportCashierAllocation(Integer onlySupportCashierAllocation) {
        this.onlySupportCashierAllocation = onlySupportCashierAllocation;
    }

    public Integer getMultiAllocationEqualQuantity() {
        return multiAllocationEqualQuantity;
    }

    public void setMultiAllocationEqualQuantity(Integer multiAllocationEqualQuantity) {
        this.multiAllocationEqualQuantity = multiAllocationEqualQuantity;
    }

    public Integer getAcrossAllocationDuration() {
        return acrossAllocationDuration;
    }

    /**
     * Last option; like the rest it is a plain store with no effect on any other field.
     */
    public void setAcrossAllocationDuration(Integer acrossAllocationDuration) {
        this.acrossAllocationDuration = acrossAllocationDuration;
    }
}
