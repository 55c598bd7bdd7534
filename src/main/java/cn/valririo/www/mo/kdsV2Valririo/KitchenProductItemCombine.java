/*
 * Groups kitchen product items that count as the same dish into one combined entry with a shared
 * product uid, name, remarks-and-attributes text, cooking state and cooking times. isSameProduct
 * decides whether another item belongs to the group. It matches by product uid when one is set,
 * otherwise by name, and in both cases also requires equal remarks and cooking state.
 * getFinishProductItems then picks which grouped items a finish action covers, using the optional
 * list of selected unique uids. The start-time and remarks getters turn a missing value into an
 * empty string, while the other getters return fields as stored.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KitchenProductItemCombine implements Serializable {
    private static final long serialVersionUID = -4305200347622874168L;
    /**
     * Zero here makes isSameProduct skip the uid comparison and rely on the name-based check.
     */
    private long productUid;
    private String remarksAndAttributes;
    private String productName;
    private List<KitchenProductItem> productItems;
    private long averageCookTime;
    private int cookingState;
    private String cookStartDatetime;
    private String cookFinishTime;
    private boolean isChaseProduct = false;
    private boolean isQuickProduct = false;
    private int socketProductCombine;
    /** 选中的菜品项唯一标识，用于筛选制作完成的菜品项 */
    private List<Long> selectProductItemUniqueUids;

    public KitchenProductItemCombine() {
    }

    /**
     * A value that StringUtil2.isNotEmpty rejects comes back as "", so callers get an empty string
     * rather than the stored value.
     */
    public String getCookStartDatetime() {
        if (StringUtil2.isNotEmpty(this.cookStartDatetime)) {
            return this.cookStartDatetime;
        } else {
            return "";
        }
    }

    /**
     * Builds a new list on each call, so changing the result does not change productItems. With a
     * non-empty selection whose size differs from the item count, only items whose unique uid is
     * in the selection are kept: for example, 3 items with selection [uid of B] yield just item B.
     * A null or empty selection returns every item, and so does a selection exactly as long as the
     * item list, without checking which uids it holds.
     */
    public List<KitchenProductItem> getFinishProductItems() {
        List<KitchenProductItem> products = new ArrayList<>();
        if (ListUtil.isNotEmpty(this.selectProductItemUniqueUids) && this.selectProductItemUniqueUids.size() != this.productItems.size()) {
            for (KitchenProductItem item : this.productItems) {
                if (this.selectProductItemUniqueUids.contains(item.getUniqueUid())) {
                    products.add(item);
                }
            }
        } else {
            products.addAll(this.productItems);
        }
        return products;
    }

    /**
     * The uid match is tried first: a nonzero productUid equal to the item's, plus equal remarks
     * and cooking state, returns true at once. If that fails, the name match is still tried, so an
     * item with a different uid can also join. For example, uid 10 against an item with uid 11
     * returns true through the second check when both have the same name, equal remarks and
     * cooking state 2.
     */
    public boolean isSameProduct(KitchenProductItem productItem) {
        if (this.productUid != 0 && this.productUid == productItem.getProductUid()
                && this.remarksAndAttributes.equals(productItem.getRemarksAndAttributes())
                && this.cookingState == productItem.getCookingState()) {
            return true;
        }
        return this.productName.equals(productItem.getName()) && this.remarksAndAttributes.equals(productItem.getRemarksAndAttributes()) && this.cookingState == productItem.getCookingState();
    }

    public KitchenProductItemCombine(long productUid, String remarkStr, String productName, List<KitchenProductItem> productItems, long averageCookTime) {
        this.productUid = productUid;
        this.remarksAndAttributes = remarkStr;
        this.productName = productName;
        this.productItems = productItems;
        this.averageCookTime = averageCookTime;
    }

    /**
     * Builds a group that is already in a known cooking state, with its timestamps and chase/quick
     * flags; averageCookTime is not set here and stays 0.
     */
    public KitchenProductItemCombine(long productUid, String remarkStr, String productName, List<KitchenProductItem> productItems, int cookingState, String startCookDatetime, String cookFinishTime, boolean isChaseProduct, boolean isQuickProduct) {
        this.productUid = productUid;
        this.remarksAndAttributes = remarkStr;
        this.productName = productName;
        this.productItems = productItems;
        this.cookingState = cookingState;
        this.cookStartDatetime = startCookDatetime;
        this.cookFinishTime = cookFinishTime;
        this.isChaseProduct = isChaseProduct;
        this.isQuickProduct = isQuickProduct;
    }

    public long getAverageCookTime() {
        return averageCookTime;
    }

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public int getCookingState() {
        return cookingState;
    }

    public List<KitchenProductItem> getProductItems() {
        return productItems;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    /**
     * Null is returned as ""; any other value, including an empty string, is returned as stored.
     */
    public String getRemarksAndAttributes() {
        return remarksAndAttributes == null ? "" : remarksAndAttributes;
    }

    public List<Long> getSelectProductItemUniqueUids() {
        return selectProductItemUniqueUids;
    }

    public boolean isChaseProduct() {
        return isChaseProduct;
    }

    public boolean isQuickProduct() {
        return isQuickProduct;
    }

    public void setAverageCookTime(long averageCookTime) {
        this.averageCookTime = averageCookTime;
    }

    public void setChaseProduct(boolean chaseProduct) {
        isChaseProduct = chaseProduct;
    }

    public void setCookFinishTime(String cookFinishTime) {
        this.cookFinishTime = cookFinishTime;
    }

    public void setCookStartDatetime(String cookStartDatetime) {
        this.cookStartDatetime = cookStartDatetime;
    }

    public void setCookingState(int cookingState) {
        this.cookingState = cookingState;
    }

    public void setProductItems(List<KitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setQuickProduct(boolean quickProduct) {
        isQuickProduct = quickProduct;
    }

    public void setRemarksAndAttributes(String remarksAndAttributes) {
        this.remarksAndAttributes = remarksAndAttributes;
    }

    public void setSelectProductItemUniqueUids(List<Long> selectProductItemUniqueUids) {
        this.selectProductItemUniqueUids = selectProductItemUniqueUids;
    }

    @Override
    public String toString() {
        // Leaves out the chase and quick flags and the selected uids, so two groups differing only
        // in those print the same.
        return "KitchenProductItemCombine [productUid=" + productUid + ", remarkStr=" + remarksAndAttributes + ", productName=" + productName + ", productItems=" + productItems + ", averageCookTime=" + averageCookTime + ", cookingState=" + cookingState + ", cookStartDatetime=" + cookStartDatetime + ", cookFinishTime=" + cookFinishTime + "]";
    }
}
