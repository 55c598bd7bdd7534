/*
 * Holds one record of sorted quantity that is still waiting to be allocated, linked by uids to a
 * sorting order, its item and an allocation plan. bulidsNeedAllocationOrderItem turns the record
 * into a NeedAllocationOrderItem. The two name getters map the status and allocation-type codes
 * from the nested constant classes to fixed display labels, and unknown codes give an empty
 * string. The product record is loaded from ProductDao on first access and kept in the instance.
 * Equality rests on uid alone.
 */
package cn.valririo.www.mo.sorting;

import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import app.db.ProductDao;

public class AllocationItemRemain implements Serializable {

    /**
     * This is the only field that equals and hashCode use. Two records that both have a null uid
     * compare equal.
     */
    private Long uid;

    /**
     * 分拣单uid
     */
    private Long allocationUid;

    /**
     * 分拣单项uid
     */
    private Long allocationItemUid;

    /**
     * 分拣单项id
     */
    private Long allocationItemId;

    /**
     * 操作时间
     */
    private String allocationDateTime;
    /**
     * 创建时间
     */
    private String createdDatetime;
    /**
     * 独立的分拣剩余单号(箱码)
     */
    private String boxNumber;
    /**
     * 商品唯一标识
     */
    private Long productUid;
    /**
     * 商品所属的业务单位uid
     */
    private Long productUnitUid;
    /**
     * 分拣数量
     */
    private BigDecimal quantity;

    /**
     * 分拣辅助数量
     */
    private BigDecimal auxiliaryQuantity;
    /**
     * 分拣辅助的业务单位uid
     */
    private Long auxiliaryProductUnitUid;

    /**
     * 该数据状态 0. 待分配 -1. 已删除 100. 已分配
     */
    private Integer status;

    /**
     * 分配计划Uid
     */
    private Long allocationPlanUid;
    /**
     * 分配计划项Uid
     */
    private Long allocationPlanItemId;

    /**
     * 1. 智能分配 2. 手动分配 3. 领用 4. 拆箱
     */
    private int allocationType;
    /**
     * 1. 门店 2. 大店 3. 工单
     */
    private int reciveObjectType;
    /**
     * 根据分配类型存储不同的对象uid
     */
    private String reciveObjectKey;
    /**
     * 根据分配类型存储不同的对象对应的名称
     */
    private String reciveObjectName;
    // 首次获取时从数据库加载
    private SdkProduct sdkProduct;

    /**
     * Builds a new item on each call. The auxiliary quantity fills both the original request
     * quantity and the sorting assist quantity, and the box number becomes the allocation number.
     * The quantity goes through setSortedValue, so the new item's sortingQty equals quantity and
     * its shortageQuantity is null. The original request unit name is not set here, so
     * hasAuxiliaryUnit on the result stays false until a caller sets it.
     */
    public NeedAllocationOrderItem bulidsNeedAllocationOrderItem() {

        NeedAllocationOrderItem needAllocationOrderItem = new NeedAllocationOrderItem();

        // getSdkProduct may query the database. When no product is found, the unit name is left
        // unset rather than failing.
        if (getSdkProduct() != null) {
            needAllocationOrderItem.setProductUnitName(getSdkProduct().getBaseUnitName());
        }

        needAllocationOrderItem.setOriginalRequestQuantity(getAuxiliaryQuantity());
        needAllocationOrderItem.setSortingAssistQty(getAuxiliaryQuantity());
        needAllocationOrderItem.setAllocationNumber(getBoxNumber());
        needAllocationOrderItem.setProductUid(getProductUid());
        needAllocationOrderItem.setProductUnitUid(getProductUnitUid());
        needAllocationOrderItem.setSortedValue(getQuantity());

        return needAllocationOrderItem;
    }

    /**
     * Maps allocationType to one fixed label for each known code. Zero, which is the int default
     * when the type was never set, and any other unknown code give an empty string.
     */
    public String getAllocationTypeName() {
        switch (allocationType) {
            case AllocationRemainAllocationType.TYPE_ALLOCATION_MANUAL:
                return "\u624b\u52a8\u5206\u914d";

            case AllocationRemainAllocationType.TYPE_ALLOCATION_BRIGHT:
                return "\u667a\u80fd\u5206\u914d";

            case AllocationRemainAllocationType.TYPE_ALLOCATION_TAKE:
                return "\u9886\u7528";

            case AllocationRemainAllocationType.TYPE_ALLOCATION_UN_PACK:
                return "\u62c6\u7bb1";

            default:
                return "";
        }
    }

    /**
     * Switching on the boxed Integer unboxes it, so status must be set before this is called; a
     * null status throws NullPointerException. Codes other than 0, -1 and 100 give an empty
     * string.
     */
    public String getStatusName() {
        switch (status) {
            case AllocationRemainStatus.STATUS_WAIT_ALLOCATION:
                return "\u5f85\u5206\u914d";
            case AllocationRemainStatus.STATUS_ALLOCATED:
                return "\u5df2\u5206\u914d";
            case AllocationRemainStatus.STATUS_DEL:
                return "\u5df2\u5220\u9664";
            default:
                return "";
        }
    }

    /**
     * Only uid is compared; quantities, status and all other fields are ignored. Records with the
     * same uid count as one entry in sets and maps.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AllocationItemRemain that = (AllocationItemRemain) o;

        return Objects.equals(uid, that.uid);
    }

    /**
     * Hashes uid alone to stay consistent with equals. A null uid hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }

    /**
     * On the first call, loads the joined product record by productUid and keeps it. A null lookup
     * result is not kept, so each later call queries again until a product is found or one is set
     * through setSdkProduct.
     */
    public SdkProduct getSdkProduct() {

        if (sdkProduct == null) {
            sdkProduct = ProductDao.getInstance().findByUidJoined(productUid);
        }

        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAllocationDateTime() {
        return allocationDateTime;
    }

    public void setAllocationDateTime(String allocationDateTime) {
        this.allocationDateTime = allocationDateTime;
    }

    public Long getAllocationItemId() {
        return allocationItemId;
    }

    public void setAllocationItemId(Long allocationItemId) {
        this.allocationItemId = allocationItemId;
    }

    public Long getAllocationUid() {
        return allocationUid;
    }

    public void setAllocationUid(Long allocationUid) {
        this.allocationUid = allocationUid;
    }

    public Long getAllocationItemUid() {
        return allocationItemUid;
    }

    public void setAllocationItemUid(Long allocationItemUid) {
        this.allocationItemUid = allocationItemUid;
    }

    public String getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public int getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(int allocationType) {
        this.allocationType = allocationType;
    }

    public int getReciveObjectType() {
        return reciveObjectType;
    }

    public void setReciveObjectType(int reciveObjectType) {
        this.reciveObjectType = reciveObjectType;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getReciveObjectName() {
        return reciveObjectName;
    }

    public void setReciveObjectName(String reciveObjectName) {
        this.reciveObjectName = reciveObjectName;
    }

    public Long getAllocationPlanUid() {
        return allocationPlanUid;
    }

    public void setAllocationPlanUid(Long allocationPlanUid) {
        this.allocationPlanUid = allocationPlanUid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReciveObjectKey() {
        return reciveObjectKey;
    }

    public void setReciveObjectKey(String reciveObjectKey) {
        this.reciveObjectKey = reciveObjectKey;
    }

    public Long getAllocationPlanItemId() {
        return allocationPlanItemId;
    }

    public void setAllocationPlanItemId(Long allocationPlanItemId) {
        this.allocationPlanItemId = allocationPlanItemId;
    }

    /**
     * These codes are stored in allocationType and read by getAllocationTypeName.
     */
    public static class AllocationRemainAllocationType {
        /**
         * 智能分配
         */
        public static final int TYPE_ALLOCATION_BRIGHT = 0X1;
        /**
         * 手动分配
         */
        public static final int TYPE_ALLOCATION_MANUAL = 0X2;
        /**
         * 领用
         */
        public static final int TYPE_ALLOCATION_TAKE = 0X3;
        /**
         * 拆箱
         */
        public static final int TYPE_ALLOCATION_UN_PACK = 0X4;

    }

    /**
     * These are the codes for reciveObjectType, with the same three meanings listed on that field.
     */
    public static class AllocationRemainReceiveObjectType {
        /**
         * 门店
         */
        public static final int TYPE_OBJECT_STORE = 0X1;
        /**
         * 大店
         */
        public static final int TYPE_OBJECT_BIG_CS = 0X2;
        /**
         * 工单
         */
        public static final int TYPE_OBJECT_WORKSHOP = 0X3;
    }

    /**
     * These codes are stored in status and read by getStatusName. 0X64 is decimal 100 and -0X1 is
     * -1, which matches the status field comment.
     */
    public static class AllocationRemainStatus {
        /**
         * 待分配
         */
        public static final int STATUS_WAIT_ALLOCATION = 0X0;
        /**
         * 已删除
         */
        public static final int STATUS_DEL = -0X1;
        /**
         * 已分配
         */
        public static final int STATUS_ALLOCATED = 0X64;
    }
}
