/*
 * Models one ordered product line that is waiting to be allocated. It carries the requested,
 * original, gift, sorted and shortage quantities, the source order keys, and the allocation items
 * already applied to the line. Derived values are computed on demand: the remaining quantities
 * subtract the allocation items from the requested amounts, the price subtotal depends on
 * isSorted, and isSorted reads a global option plus the status and shortage state. The common
 * attribute and the barcode-scale and weighing flags are looked up through database stores on
 * first call and then kept in fields, so later changes in those stores are not seen. Equality and
 * hashing rest on orderItemSourceKey only.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import settings.AppSettings;

import app.db.CateDao;
import app.db.ProductCommonAttributeStore;
import app.db.ProductDao;
import app.settings.OptionsStore;

/**
 *    需要配货的订单商品项
 */
public class NeedAllocationOrderItem implements Serializable, Cloneable {


    private int id;
    /**
     * 商品uid
     */
    private Long productUid;

    /**
     * 商品单位
     */
    private String productUnitName;

    /**
     * 分拣单位uid
     */
    private Long productUnitUid;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 客户要求配货的数量
     */
    private BigDecimal quantity;
    private BigDecimal requestQuantity;
    /**
     * 商品内码
     */
    private String productBarcode;
    /**
     * 客户原始要求配货的数量
     */
    private BigDecimal originalRequestQuantity;
    /**
     * 客户原始要求的商品单位
     */
    private String originalRequestProductUnitName;
    /**
     * 客户原始要求的商品单位uid
     */
    private Long originalRequestProductUnitUid;
    /**
     * This is the raw remark. getRemark appends innerRemark in parentheses, and getRemarkRaw
     * returns the remark alone. Both getters write an empty string into this field when it is
     * null.
     */
    private String remark;
    private String innerRemark;
    private BigDecimal productUnitPrice;
    /**
     * isSorted treats status 2 as sorted, but only when the assistSortingEnabled option is "1".
     */
    private int status;
    private Long supplierUid;
    /**
     * This is a primitive long, and setShortageValue resets it to 0.
     */
    private long sortingProductUnitUid;
    /**
     * 单个箱子/筐对应包装重量(不是包含商品质量)可以为null
     */
    private BigDecimal packageWeight;

    /**
     * Cache for isWeighting; null means the database has not been asked yet.
     */
    private Boolean isWeighting;
    /**
     * 分拣辅助数量
     */
    private BigDecimal sortingAssistQty;

    /**
     * Cache for isBarcodeScaleProduct; null means it has not been looked up yet. Once it is set,
     * the database is not queried again.
     */
    private Boolean isBarcodeScaleProduct;

    /**
     * 当前订单是被哪个分拣记录配货
     */
    private NeedAllocationOrder needAllocationOrder;


    //分拣的数量
    private BigDecimal sortingQty;
    /**
     * State 10 marks a shortage (isShortage) and 20 marks no distribution (isNotDistribution). A
     * null or any other value means neither; setShortageValueV2 also accepts 0.
     */
    private Integer shortageState;
    /**
     * setSortedValue clears this to null, and setShortageValue sets it to the full quantity.
     */
    private BigDecimal shortageQuantity;

    /**
     * Holds the first matching attribute row. Only a non-null result is kept.
     */
    private SyncProductCommonAttribute productCommonAttribute;

    private String allocationNumber;
    private Long allocationProductUnitUid;
    private BigDecimal allocationQuantity;

    public Long getAllocationCashierUid() {
        return allocationCashierUid;
    }

    public void setAllocationCashierUid(Long allocationCashierUid) {
        this.allocationCashierUid = allocationCashierUid;
    }

    private Long allocationCashierUid;

    public List<OperateAllocationProductRemainingQuantityLogItemInfo> getOperateRemainingQuantityInfos() {
        return operateRemainingQuantityInfos;
    }

    public void setOperateRemainingQuantityInfos(List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos) {
        this.operateRemainingQuantityInfos = operateRemainingQuantityInfos;
    }

    /**
     * The setter and clone share this list reference rather than copying it.
     */
    private List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos;

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    /**
     * 订单的Key
     */
    private String orderSourceKey;

    /**
     * 订单项的Key
     */
    private String orderItemSourceKey;

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public NeedAllocationOrder getNeedAllocationOrder() {
        return needAllocationOrder;
    }

    public void setNeedAllocationOrder(NeedAllocationOrder needAllocationOrder) {
        this.needAllocationOrder = needAllocationOrder;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    /***
     * 订单类型
     */
    private String orderSourceType;

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    /**
     * These are the allocations already applied to this line, which the wait-quantity getters
     * subtract. A null or empty list subtracts nothing.
     */
    private List<AllocationItem> allocationItems;

    /**
     * Replaces a null gift quantity with zero and stores the zero, so this getter never returns
     * null. getItemPriceSubtotal relies on this to treat a missing gift quantity as zero.
     */
    public BigDecimal getRequestGiftQuantity() {
        if (requestGiftQuantity == null) {
            requestGiftQuantity = BigDecimal.ZERO;
        }
        return requestGiftQuantity;
    }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) {
        this.requestGiftQuantity = requestGiftQuantity;
    }

    /***
     * 赠送的数量
     */
    private BigDecimal requestGiftQuantity;

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    /**
     * Combines remark and innerRemark for display. For example, remark A and innerRemark B give
     * A(B), while an empty or null innerRemark returns the remark alone. A null remark becomes an
     * empty string first, so the result is never null.
     */
    public String getRemark() {
        if (remark == null) {
            remark = "";
        }

        if (TextUtils.isEmpty(innerRemark)) {
            return remark;
        } else {
            return remark + "(" + innerRemark + ")";
        }
    }

    /**
     * Returns the remark without innerRemark, with null turned into an empty string.
     */
    public String getRemarkRaw() {
        if (remark == null) {
            remark = "";
        }

        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInnerRemark() {
        return innerRemark;
    }

    public void setInnerRemark(String innerRemark) {
        this.innerRemark = innerRemark;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }


    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public Long getPackingUnitUid() {
        return packingUnitUid;
    }

    public void setPackingUnitUid(Long packingUnitUid) {
        this.packingUnitUid = packingUnitUid;
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    /**
     * 装箱数量单位uid
     */
    private Long packingUnitUid;
    /***
     * 装箱数量
     */
    private BigDecimal packingQuantity;


    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    /**
     * 配送路线id
     */
    private Integer deliveryRouteId;
    /**
     * 当前门店在配送路线资料中的排序
     */
    private Integer deliveryRouteStoreSortNumber;

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    /**
     * 分拣辅助 有值时 代表有整拆
     *
     * @return boolean
     */
    public boolean hasAuxiliaryUnit() {
        // Requires both an original quantity and a non-empty original unit name. A quantity
        // without a unit name counts as no auxiliary unit.
        return getOriginalRequestQuantity() != null && !TextUtils.isEmpty(getOriginalRequestProductUnitName());
    }

    /**
     * Builds the text from the quantity, a space and the unit name, then adds the original
     * quantity and unit in parentheses when hasAuxiliaryUnit holds. For example, quantity 10, unit
     * kg and original 2 box give "10 kg (2box)". A null quantity or unit name prints as the text
     * null.
     */
    public String getOrderQtySty() {
        String quantityStr = getQuantity() + " " + getProductUnitName();
        if (hasAuxiliaryUnit()) {
            quantityStr += " (" + getOriginalRequestQuantity().toString() + getOriginalRequestProductUnitName() + ")";
        }

        return quantityStr;
    }

    /**
     * 已分拣的商品金额小计
     *
     * @return 已分拣的商品金额小计
     */
    public BigDecimal getItemPriceSubtotal() {
        // The subtotal is non-zero only when the item counts as sorted and price and sortingQty
        // are both non-null. An unset gift quantity counts as zero. Example: sorted 5, gift 2,
        // price 3 gives 9. Sorted 2 and gift 3 gives 0.
        BigDecimal priceSubtotal = BigDecimal.ZERO;
        if (isSorted()) {
            if (productUnitPrice != null && sortingQty != null) {
                if (getRequestGiftQuantity() != null) {
                    priceSubtotal = sortingQty.subtract(getRequestGiftQuantity());
                    if (priceSubtotal.compareTo(BigDecimal.ZERO) > 0) {
                        priceSubtotal = priceSubtotal.multiply(productUnitPrice);
                    } else {
                        priceSubtotal = BigDecimal.ZERO;
                    }
                }
            }
        }
        return priceSubtotal;
    }


    /**
     * Returns the kept attribute when there is one. Otherwise it queries the rows by productUid
     * and keeps the first; when none match, it returns null and queries again on the next call. A
     * null productUid is passed to the query as the text null.
     */
    public SyncProductCommonAttribute getProductCommonAttribute() {
        if (productCommonAttribute != null) {
            return productCommonAttribute;
        }
        ArrayList<SyncProductCommonAttribute> productCommonAttributeList = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", new String[]{productUid + ""});
        if (ListUtil.isNotEmpty(productCommonAttributeList)) {
            productCommonAttribute = productCommonAttributeList.get(0);
        }
        return productCommonAttribute;

    }


    /**
     * 获取商品库位
     *
     * @return 商品库位
     */
    public String getProductPosition() {
        // Gives an empty string when there is no attribute row or when its stock position is null
        // or empty.
        return getProductCommonAttribute() != null && !TextUtils.isEmpty(getProductCommonAttribute().getStockPosition()) ? getProductCommonAttribute().getStockPosition() : "";
    }


    /**
     * Stores false before the lookup, so a product missing from ProductDao is remembered as not a
     * barcode-scale product and is never looked up again.
     */
    public boolean isBarcodeScaleProduct() {
        if (isBarcodeScaleProduct != null) {
            return isBarcodeScaleProduct;
        }
        isBarcodeScaleProduct = false;
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(productUid);
        if (sdkProduct != null) {
            isBarcodeScaleProduct = sdkProduct.isBarcodeScaleProduct();
        }
        return isBarcodeScaleProduct;
    }

    /**
     * 该商品是否是分拣商品（已分拣、缺货或不配货）
     *
     * @return 该商品是否被分拣
     */
    public boolean isSorted() {
        // When the assistSortingEnabled option is "1", status 2 decides; otherwise a positive
        // sortingQty does. A shortage (state 10) or no distribution (state 20) counts as sorted in
        // both modes. The option is read on every call, so changing it changes the result for
        // items that already exist.
        if (OptionsStore.getStringOrDefault("assistSortingEnabled", "0").equals("1")) {
            return status == 2 || isShortage() || isNotDistribution();
        } else {
            return (sortingQty != null && sortingQty.compareTo(BigDecimal.ZERO) > 0) || isShortage() || isNotDistribution();
        }
    }

    public boolean isWeighting() {
        if (isWeighting != null) {
            return isWeighting;
        }
        String sql = "productUid=? AND isWeighing=?";
        // The product counts as weighed when at least one category row matches this productUid
        // with isWeighing 1. The answer is stored in the field whether it is true or false.
        if (CateDao.getInstance().queryCates(sql, new String[]{productUid + "", "1"}).size() > 0) {
            isWeighting = true;
        } else {
            isWeighting = false;
        }

        return isWeighting;
    }

    /**
     * 设置缺货数量为商品数量，分拣数量为0
     */
    public void setShortageValue() {
        // Marks the full quantity as short and zeroes both the sorted quantity and its unit.
        // shortageState is not changed, so isShortage still depends on a state that is set
        // separately.
        setShortageQuantity(quantity);
        setSortingQty(BigDecimal.ZERO);
        setSortingProductUnitUid(0L);
    }

    /**
     * 设置缺货数量
     */
    public void setShortageValueV2(Integer shortageState, BigDecimal shortageQuantity) {
        // The state is stored first, whatever its code. The switch then unboxes it, so a null
        // argument throws NullPointerException after null has already been stored. State 10 keeps
        // the given quantity, 0 and 20 force the quantity to zero, and other codes leave the
        // existing shortage quantity unchanged.
        setShortageState(shortageState);
        switch (shortageState) {
            case 10:
                setShortageQuantity(shortageQuantity);
                break;

            case 0:
            case 20:
                setShortageQuantity(BigDecimal.ZERO);
                break;

            default:
                break;
        }
    }

    /**
     * 设置分拣数量，清空缺货数量
     *
     * @param sortedValue 分拣数量
     */
    public void setSortedValue(BigDecimal sortedValue) {
        // Clears shortageQuantity to null but leaves shortageState alone. An item still in state
        // 10 or 20 keeps counting as shortage or no distribution, and therefore as sorted.
        setSortingQty(sortedValue);
        setShortageQuantity(null);
    }


    /**
     * 是否是缺货状态
     */
    public boolean isShortage() {
        return shortageState != null && shortageState == 10;
    }

    /**
     * 是否是不配货状态
     */
    public boolean isNotDistribution() {
        return shortageState != null && shortageState == 20;
    }

    public String getSortingAssistQtyIncludeUnitName() {
        // Pairs sortingAssistQty with the original unit name; for example, 2 and box give
        // "(2box)". Null values appear as the text null.
        return "(" + sortingAssistQty + getOriginalRequestProductUnitName() + ")";
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public Integer getShortageState() {
        return shortageState;
    }

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public BigDecimal getWaitSortingRequestQty() {
        // Starts from quantity and subtracts each allocation item's quantity; for example,
        // quantity 10 with allocations of 3 and 4 leaves 3. No floor is applied, so
        // over-allocation gives a negative result. With no items, quantity itself is returned, and
        // it may be null.
        BigDecimal allocatedRequestQty = quantity;
        if (ListUtil.isNotEmpty(allocationItems)) {
            for (AllocationItem allocationItem : allocationItems) {
                allocatedRequestQty = allocatedRequestQty.subtract(allocationItem.getAllocationQuantity());
            }
        }
        return allocatedRequestQty;
    }

    public BigDecimal getWaitSortingAssistQty() {
        // Returns zero when there is no auxiliary unit. Otherwise it returns the original request
        // quantity minus each allocation item's auxiliary quantity; for example, 5 with
        // allocations of 2 and 1 leaves 2.
        BigDecimal allocatedRequestQty = BigDecimal.ZERO;
        if (hasAuxiliaryUnit()) {
            allocatedRequestQty = getOriginalRequestQuantity();
            if (ListUtil.isNotEmpty(allocationItems)) {
                for (AllocationItem allocationItem : allocationItems) {
                    allocatedRequestQty = allocatedRequestQty.subtract(allocationItem.getAllocationAuxiliaryQuantity());
                }
            }
        }
        return allocatedRequestQty;
    }

    @Override
    public NeedAllocationOrderItem clone() {

        // Object.clone makes a shallow copy, so the clone shares allocationItems, the log info
        // list, needAllocationOrder and the BigDecimal values with this item. Replace those values
        // rather than changing them in place when the copy must differ. Because the class
        // implements Cloneable, super.clone does not throw here.
        NeedAllocationOrderItem needAllocationOrderItem = null;

        try {
            needAllocationOrderItem = (NeedAllocationOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return needAllocationOrderItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NeedAllocationOrderItem that = (NeedAllocationOrderItem) o;

        // Identity is orderItemSourceKey alone. Two items with null keys are equal, and items with
        // the same key but different quantities count as the same line in sets and maps.
        return Objects.equals(orderItemSourceKey, that.orderItemSourceKey);
    }

    @Override
    public int hashCode() {
        // The hash matches equals: it is the key's hash, or 0 when the key is null.
        return orderItemSourceKey != null ? orderItemSourceKey.hashCode() : 0;
    }
}
