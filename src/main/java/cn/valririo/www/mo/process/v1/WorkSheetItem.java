/*
 * Holds one line of a processing sheet as a serializable bean, pairing an output product with a
 * material and carrying their units, planned, stock and processing quantities, batch lists and
 * report status. Identity rests on uid alone: equals and hashCode read nothing else. Most
 * accessors pass fields through unchanged. Three getters substitute a default when the field is
 * null. getOriginQty stores zero back and getBatchNo stores an empty string back, so later reads
 * and serialization see the stored value. getMaterialUnitName returns an empty string without
 * storing it. Gson maps the selected-batch list to the JSON key materialProductBatchList.
 */
package cn.valririo.www.mo.process.v1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Java serialization of an instance also writes the elements of its lists, so ProductBatch,
 * ProductUnitExchangeDTO, MaterialsProductionPortionDTO and ReplaceableMaterialsDTO objects must
 * be Serializable for writeObject to succeed when those lists hold elements.
 */
public class WorkSheetItem implements Serializable {

    /**
     * Sole identity key for equals and hashCode. A uid that was never set stays 0, so any two such
     * items compare equal and collide in a HashSet or as HashMap keys.
     */
    private long uid;

    /**
     * 加工单ID
     */
    private long docId;

    /**
     * 商品ID
     */
    private long itemId;
    /**
     * 产出商品名称
     */
    private String itemName;

    /**
     * 产出商品货号
     */
    private String itemCode;

    /**
     * 产出商品分类名称
     */
    private String itemTypeName;

    /**
     * 产出商品单位名称
     */
    private String unitName;
    /**
     * 产出商品单位id
     */
    private long unitId;
    /**
     * 计划产出数量
     */
    private BigDecimal planQty;
    /**
     * 物料缺料数量
     */
    private BigDecimal materialQty;
    /**
     * 物料商品ID
     */
    private long materialItemId;
    /**
     * 物料商品名称
     */
    private String materialItemName;

    /**
     * 物料商品货号
     */
    private String materialItemCode;

    /**
     * 物料商品分类名称
     */
    private String materialItemTypeName;

    /**
     * 物料商品单位名称
     */
    private String materialUnitName;
    /**
     * 物料商品单位id
     */
    private long materialUnitId;

    /**
     * 物料商品单位（子单位）列表
     */
    private List<ProductUnitExchangeDTO> materialUnitList;

    /**
     * 物料商品可用库存数量
     */
    private BigDecimal materialStoreQty;
    /**
     * 是否启用批次管理
     */
    private Integer enableBatch;

    /**
     * 是否进货制
     */
    private String isIntoStore;

    /**
     * 物料启用批次管理
     */
    private int materialEnableBatch;

    /**
     * 製單批次号
     */
    private String batchNo;

    /**
     * 是否称重商品
     */
    private Boolean isWeight;

    /**
     * 选中的物料批次
     */
    @SerializedName("materialProductBatchList")
    private List<ProductBatch> selectProductBatchList;

    /**
     * 批次商品
     */
    private List<ProductBatch> existingBatchList;

    /**
     * 加工单商品状态
     */
    private int workProduceState;

    /**
     * 商品排序状态
     */
    private int sortState;

    /**
     * 产出商品批次有效期
     */
    private int productShelfLife;


    /**
     * 产出商品是否启用批次
     */
    private int productEnableBatch;

    /**
     * 操作用户名
     */
    private String opUserName;

    /**
     * 期末库存(原材料独有字段)
     */
    private BigDecimal materialEndQty;

    /**
     * 原料差异份数(原材料独有字段)
     */
    private BigDecimal materialDifferentialPortion;

    /**
     * 原料额定份数(原材料独有字段)
     */
    private BigDecimal materialRatedPortion;

    /**
     * 材料加工数量(原材料独有字段)
     */
    private BigDecimal materialProcessingQuantity;

    /**
     * 期末库存
     */
    private BigDecimal endQty;

    /**
     * 差异份数
     */
    private BigDecimal elemTolerance;

    /**
     * 加工数量
     */
    private BigDecimal processingQuantity;

    /**
     * 额定份数
     */
    private BigDecimal originQty;


    /**
     * Reads never yield null here, unlike the other BigDecimal getters, so callers can write
     * getOriginQty().add(x) on a fresh item and get x.
     */
    public BigDecimal getOriginQty() {
        if (originQty == null) {
            // The zero is stored in the field, not only returned. After the first read, Gson
            // writes "originQty":0 instead of skipping the field, since Gson skips null fields by
            // default.
            originQty = BigDecimal.ZERO;
        }
        return originQty;
    }

    /**
     * Accepts null; the next getOriginQty call turns it back into zero.
     */
    public void setOriginQty(BigDecimal originQty) {
        this.originQty = originQty;
    }

    /**
     * 报工状态
     */
    private Integer state;

    /**
     * 报工时间
     */
    private String endDate;

    /**
     * Plain String with no null default, unlike batchNo.
     */
    private String workProduceName;

    /**
     * Defaults to false until set.
     */
    private boolean lastProcess;

    public boolean isLastProcess() {
        return lastProcess;
    }

    public void setLastProcess(boolean lastProcess) {
        this.lastProcess = lastProcess;
    }

    public String getWorkProduceName() {
        return workProduceName;
    }

    public void setWorkProduceName(String workProduceName) {
        this.workProduceName = workProduceName;
    }

    /**
     * getClass comparison means a subclass instance never equals a plain WorkSheetItem even with
     * the same uid; no field other than uid is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WorkSheetItem that = (WorkSheetItem) o;
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR of its high and low halves. For example, uid
        // 0x100000001 gives (0x100000001 ^ 1) cast to int, which is 0. It reads only uid, so it
        // stays consistent with equals.
        return (int) (uid ^ (uid >>> 32));
    }

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes identity, so an item must not be re-keyed while it sits in a hash-based
     * collection, or lookups will miss it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns the raw field, which is null until set; no zero default as in getOriginQty.
     */
    public BigDecimal getPlanQty() {
        return planQty;
    }

    public void setPlanQty(BigDecimal planQty) {
        this.planQty = planQty;
    }

    public BigDecimal getMaterialQty() {
        return materialQty;
    }

    public void setMaterialQty(BigDecimal materialQty) {
        this.materialQty = materialQty;
    }


    public long getMaterialItemId() {
        return materialItemId;
    }

    public void setMaterialItemId(long materialItemId) {
        this.materialItemId = materialItemId;
    }

    public String getMaterialItemName() {
        return materialItemName;
    }

    public void setMaterialItemName(String materialItemName) {
        this.materialItemName = materialItemName;
    }

    public String getMaterialItemCode() {
        return materialItemCode;
    }

    public void setMaterialItemCode(String materialItemCode) {
        this.materialItemCode = materialItemCode;
    }

    public String getMaterialItemTypeName() {
        return materialItemTypeName;
    }

    public void setMaterialItemTypeName(String materialItemTypeName) {
        this.materialItemTypeName = materialItemTypeName;
    }

    /**
     * Substitutes an empty string for null but does not store it, so the field stays null and Gson
     * still omits it, unlike getBatchNo.
     */
    public String getMaterialUnitName() {
        return materialUnitName == null ? "" : materialUnitName;
    }

    public void setMaterialUnitName(String materialUnitName) {
        this.materialUnitName = materialUnitName;
    }

    public long getMaterialUnitId() {
        return materialUnitId;
    }

    public void setMaterialUnitId(long materialUnitId) {
        this.materialUnitId = materialUnitId;
    }

    public List<ProductUnitExchangeDTO> getMaterialUnitList() {
        return materialUnitList;
    }

    public void setMaterialUnitList(List<ProductUnitExchangeDTO> materialUnitList) {
        this.materialUnitList = materialUnitList;
    }

    public BigDecimal getMaterialStoreQty() {
        return materialStoreQty;
    }

    public void setMaterialStoreQty(BigDecimal materialStoreQty) {
        this.materialStoreQty = materialStoreQty;
    }

    /**
     * Boxed Integer that is null until set; unboxing it into an int throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getBatchNo() {
        // The empty string is written back to the field, so from here on the value is serialized
        // as "" rather than omitted.
        if (batchNo == null) {
            batchNo = "";
        }
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }


    /**
     * Boxed and nullable, while materialEnableBatch and productEnableBatch are primitive ints that
     * default to 0.
     */
    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    /**
     * Gson reads and writes this list under the JSON key materialProductBatchList, not under the
     * field name. The getter returns the held list itself, so caller edits show up in this item.
     */
    public List<ProductBatch> getSelectProductBatchList() {
        return selectProductBatchList;
    }

    public void setSelectProductBatchList(List<ProductBatch> selectProductBatchList) {
        this.selectProductBatchList = selectProductBatchList;
    }

    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    public int getMaterialEnableBatch() {
        return materialEnableBatch;
    }

    public void setMaterialEnableBatch(int materialEnableBatch) {
        this.materialEnableBatch = materialEnableBatch;
    }

    public List<ProductBatch> getExistingBatchList() {
        return existingBatchList;
    }

    public void setExistingBatchList(List<ProductBatch> existingBatchList) {
        this.existingBatchList = existingBatchList;
    }

    public int getWorkProduceState() {
        return workProduceState;
    }

    public void setWorkProduceState(int workProduceState) {
        this.workProduceState = workProduceState;
    }

    public String getOpUserName() {
        return opUserName;
    }

    public void setOpUserName(String opUserName) {
        this.opUserName = opUserName;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public int getWorkProduceId() {
        return workProduceId;
    }

    public void setWorkProduceId(int workProduceId) {
        this.workProduceId = workProduceId;
    }

    /**
     * int, whereas uid, docId and itemId are long.
     */
    private int workProduceId;

    private long workProduceUid;

    public BigDecimal getMaterialEndQty() {
        return materialEndQty;
    }

    public void setMaterialEndQty(BigDecimal materialEndQty) {
        this.materialEndQty = materialEndQty;
    }

    public BigDecimal getMaterialDifferentialPortion() {
        return materialDifferentialPortion;
    }

    public void setMaterialDifferentialPortion(BigDecimal materialDifferentialPortion) {
        this.materialDifferentialPortion = materialDifferentialPortion;
    }

    public BigDecimal getMaterialRatedPortion() {
        return materialRatedPortion;
    }

    public void setMaterialRatedPortion(BigDecimal materialRatedPortion) {
        this.materialRatedPortion = materialRatedPortion;
    }

    public BigDecimal getMaterialProcessingQuantity() {
        return materialProcessingQuantity;
    }

    public void setMaterialProcessingQuantity(BigDecimal materialProcessingQuantity) {
        this.materialProcessingQuantity = materialProcessingQuantity;
    }

    /**
     * Returns the held list reference, which is null until set.
     */
    public List<MaterialsProductionPortionDTO> getMaterialsProductionPortionList() {
        return materialsProductionPortionList;
    }

    public void setMaterialsProductionPortionList(List<MaterialsProductionPortionDTO> materialsProductionPortionList) {
        this.materialsProductionPortionList = materialsProductionPortionList;
    }

    /**
     * No null default; callers iterating it must check for null first.
     */
    private List<MaterialsProductionPortionDTO> materialsProductionPortionList;

    public BigDecimal getElemTolerance() {
        return elemTolerance;
    }

    public void setElemTolerance(BigDecimal elemTolerance) {
        this.elemTolerance = elemTolerance;
    }

    public BigDecimal getProcessingQuantity() {
        return processingQuantity;
    }

    public void setProcessingQuantity(BigDecimal processingQuantity) {
        this.processingQuantity = processingQuantity;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getEndQty() {
        return endQty;
    }

    public void setEndQty(BigDecimal endQty) {
        this.endQty = endQty;
    }

    /**
     * The is-prefixed getter on hasBeenWeighted makes the JavaBeans property name hasBeenWeighted;
     * Gson uses the field name regardless.
     */
    public boolean isHasBeenWeighted() {
        return hasBeenWeighted;
    }

    public void setHasBeenWeighted(boolean hasBeenWeighted) {
        this.hasBeenWeighted = hasBeenWeighted;
    }

    /**
     * Defaults to false until set.
     */
    private boolean hasBeenWeighted;

    public int getSortState() {
        return sortState;
    }

    public void setSortState(int sortState) {
        this.sortState = sortState;
    }

    public int getProductShelfLife() {
        return productShelfLife;
    }

    public void setProductShelfLife(int productShelfLife) {
        this.productShelfLife = productShelfLife;
    }

    /**
     * Stored as a String rather than a boolean and returned as is, with no null default.
     */
    public String getIsIntoStore() {
        return isIntoStore;
    }

    public void setIsIntoStore(String isIntoStore) {
        this.isIntoStore = isIntoStore;
    }

    private List<ReplaceableMaterialsDTO> replaceableMaterialsList;

    /**
     * Returns the held list reference, which is null until set.
     */
    public List<ReplaceableMaterialsDTO> getReplaceableMaterialsList() {
        return replaceableMaterialsList;
    }

    public void setReplaceableMaterialsList(List<ReplaceableMaterialsDTO> replaceableMaterialsList) {
        this.replaceableMaterialsList = replaceableMaterialsList;
    }

    /**
     * Primitive int defaulting to 0, unlike the boxed enableBatch.
     */
    public int getProductEnableBatch() {
        return productEnableBatch;
    }

    public void setProductEnableBatch(int productEnableBatch) {
        this.productEnableBatch = productEnableBatch;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Boxed Long, so it stays null until setUserId is called.
     */
    private Long userId;


    private Long operateCashierUid;


}
