/*
 * Describes one raw-material line of a feeding order for the KDS interface. It holds product and
 * unit data, the process step the material is consumed in, and planned, used, discarded,
 * handed-over, stock and end quantities. Nested lists carry batches, portioning plans, substitute
 * materials and unit conversions. Equality and hashing rest only on materialItemUid, so that field
 * must be set before an instance is compared or placed in a hash-based collection; otherwise a
 * NullPointerException is thrown. Five BigDecimal getters replace null with BigDecimal.ZERO and
 * keep it, while the others pass null through. Progress is the feeding percentage, formatted
 * through AmountUtils.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.process.v1.MaterialsProductionPortionDTO;
import cn.valririo.www.mo.process.v1.ProductBatch;
import cn.valririo.www.mo.process.v1.ProductUnitExchangeDTO;
import cn.valririo.www.mo.process.v1.ReplaceableMaterialsDTO;
import cn.valririo.www.util.AmountUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * kds 接口 - 投料单 原材料
 */
public class ProcessOrderMaterialDTO implements Serializable {

	/**
	 * 是否允许手动取料
	 */
	private Integer allowedManualFeeding;
	/**
	 * 要货单价
	 */
	private String attribute6;
	/**
	 * 是否自动填充计划数量
	 */
	private Integer automaticallyFillPlanQuantity;
	/**
	 * 辅助单位名称
	 */
	private String auxiliaryUnitName;
	/**
	 * 辅助单位
	 */
	private Long auxiliaryUnitUid;
	/**
	 * 商品Barcode
	 */
	private String barcode;
	/**
	 * 分类名称
	 */
	private String categoryName;
	/**
	 * 分类Uid
	 */
	private Long categoryUid;
	/**
	 * 报废投入数量
	 */
	private BigDecimal discardInventoryQuantity;
	/**
	 * 商品批号管理
	 */
	private Integer enableBatch;
	/**
	 * 终止取料数量
	 */
	private BigDecimal endQuantity;
	/**
	 * ERP生产流程工序订单UID
	 */
	private Long erpProductionProcessOrderUid;
	/**
	 * 投料百分比
	 */
	private BigDecimal feedingPercentage;
	/**
	 * lastProcess
	 */
	private Boolean lastProcess;
	/**
	 * 原材料转出数量
	 */
	private BigDecimal materialHandoverQuantity;
	/**
	 * 原材料行项目需求Uid
	 */
	private Long materialItemUid;
	/**
	 * 原材料需要处理完成数量重量
	 */
	private BigDecimal materialProcessingQuantity;
	/**
	 * 物料数量
	 */
	private BigDecimal materialQty;
	/**
	 * 原材料库存数量
	 */
	private BigDecimal materialStockQuantity;
	/**
	 * 原材料需求Uid
	 */
	private Long orderItemUid;
	/**
	 * 计划数量
	 */
	private BigDecimal planQuantity;
	/**
	 * 工序名称
	 */
	private String processName;
	/**
	 * 工序Uid
	 */
	private Long processUid;
	/**
	 * 工序重量阈值
	 */
	private BigDecimal processWeightThresholding;
	/**
	 * 批次号dto
	 */
	private List<ProductBatch> productBatchList;
	/**
	 * 商品名称
	 */
	private String productName;
	/**
	 * 商品Uid
	 */
	private Long productUid;
	/**
	 * 商品单位
	 */
	private String productUnitName;
	/**
	 * 商品单位UID
	 */
	private Long productUnitUid;
	/**
	 * 分装方案信息
	 */
	private List<MaterialsProductionPortionDTO> productionPortionList;
	/**
	 * 替换材料DTO
	 */
	private List<ReplaceableMaterialsDTO> replaceableMaterialsList;
	/**
	 * 状态
	 */
	private Integer state;
	/**
	 * 单位换算列表
	 */
	private List<ProductUnitExchangeDTO> unitExchangeList;
	/**
	 * 使用数量
	 */
	private BigDecimal useQuantity;

	/**
	 * Equal when the runtime classes match and the materialItemUid values are equal; all other
	 * fields, including productUid, are ignored. So two lines for the same product with different
	 * materialItemUid values stay distinct, while two entries with the same materialItemUid
	 * collapse to one in a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		ProcessOrderMaterialDTO that = (ProcessOrderMaterialDTO) obj;

		// Calls equals on this object's materialItemUid directly, so it must not be null here. The
		// other object's value may be null, which simply yields false.
		return materialItemUid.equals(that.materialItemUid);
	}

	/**
	 * Null becomes BigDecimal.ZERO and is stored, so this getter never returns null and reading it
	 * changes the object. The four getters after it follow the same pattern.
	 */
	public BigDecimal getDiscardInventoryQuantity() {
		if (discardInventoryQuantity == null) {
			discardInventoryQuantity = BigDecimal.ZERO;
		}
		return discardInventoryQuantity;
	}

	/**
	 * The zero default here also feeds getProgress and getProgressStr, which therefore never
	 * receive null.
	 */
	public BigDecimal getFeedingPercentage() {
		if (feedingPercentage == null) {
			feedingPercentage = BigDecimal.ZERO;
		}
		return feedingPercentage;
	}

	public BigDecimal getMaterialQty() {
		if (materialQty == null) {
			materialQty = BigDecimal.ZERO;
		}
		return materialQty;
	}

	public BigDecimal getPlanQuantity() {
		if (planQuantity == null) {
			planQuantity = BigDecimal.ZERO;
		}
		return planQuantity;
	}

	/**
	 * A line whose useQuantity was never set reads 0 here, which callers cannot tell apart from a
	 * recorded use of 0.
	 */
	public BigDecimal getUseQuantity() {
		if (useQuantity == null) {
			useQuantity = BigDecimal.ZERO;
		}
		return useQuantity;
	}

	public Integer getAllowedManualFeeding() {
		return allowedManualFeeding;
	}

	/**
	 * The value is held as a String rather than a number, so any arithmetic on it requires the
	 * caller to parse it first.
	 */
	public String getAttribute6() {
		return attribute6;
	}

	public Integer getAutomaticallyFillPlanQuantity() {
		return automaticallyFillPlanQuantity;
	}

	public String getAuxiliaryUnitName() {
		return auxiliaryUnitName;
	}

	public Long getAuxiliaryUnitUid() {
		return auxiliaryUnitUid;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public Long getCategoryUid() {
		return categoryUid;
	}

	public Integer getEnableBatch() {
		return enableBatch;
	}

	/**
	 * This getter, like the material handover, processing, stock and weight-threshold getters,
	 * returns null when unset, unlike the zero-defaulting getters above.
	 */
	public BigDecimal getEndQuantity() {
		return endQuantity;
	}

	public Long getErpProductionProcessOrderUid() {
		return erpProductionProcessOrderUid;
	}

	public Boolean getLastProcess() {
		return lastProcess;
	}

	public BigDecimal getMaterialHandoverQuantity() {
		return materialHandoverQuantity;
	}

	public Long getMaterialItemUid() {
		return materialItemUid;
	}

	public BigDecimal getMaterialProcessingQuantity() {
		return materialProcessingQuantity;
	}

	public BigDecimal getMaterialStockQuantity() {
		return materialStockQuantity;
	}

	public Long getOrderItemUid() {
		return orderItemUid;
	}

	public String getProcessName() {
		return processName;
	}

	public Long getProcessUid() {
		return processUid;
	}

	public BigDecimal getProcessWeightThresholding() {
		return processWeightThresholding;
	}

	/**
	 * Returns the stored list reference itself, which may be null, and changes made through it are
	 * visible in this object. The other list getters behave the same way.
	 */
	public List<ProductBatch> getProductBatchList() {
		return productBatchList;
	}

	public String getProductName() {
		return productName;
	}

	public Long getProductUid() {
		return productUid;
	}

	public String getProductUnitName() {
		return productUnitName;
	}

	public Long getProductUnitUid() {
		return productUnitUid;
	}

	public List<MaterialsProductionPortionDTO> getProductionPortionList() {
		return productionPortionList;
	}

	/**
	 * Progress equals the feeding percentage, and is zero when that is unset.
	 */
	public BigDecimal getProgress() {
		return getFeedingPercentage();
	}

	/**
	 * Adds a space and a percent sign after the formatted progress. When feedingPercentage is
	 * unset, getFeedingPercentage stores zero first, so the result is the formatting of zero
	 * followed by " %".
	 */
	public String getProgressStr() {
		return AmountUtils.formatDefault(getProgress()) + " %";
	}

	public List<ReplaceableMaterialsDTO> getReplaceableMaterialsList() {
		return replaceableMaterialsList;
	}

	public Integer getState() {
		return state;
	}

	public List<ProductUnitExchangeDTO> getUnitExchangeList() {
		return unitExchangeList;
	}

	/**
	 * Hashes only materialItemUid, consistent with equals; like equals, it needs that field to be
	 * non-null.
	 */
	@Override
	public int hashCode() {
		return materialItemUid.hashCode();
	}

	public void setAllowedManualFeeding(Integer allowedManualFeeding) {
		this.allowedManualFeeding = allowedManualFeeding;
	}

	public void setAttribute6(String attribute6) {
		this.attribute6 = attribute6;
	}

	public void setAutomaticallyFillPlanQuantity(Integer automaticallyFillPlanQuantity) {
		this.automaticallyFillPlanQuantity = automaticallyFillPlanQuantity;
	}

	public void setAuxiliaryUnitName(String auxiliaryUnitName) {
		this.auxiliaryUnitName = auxiliaryUnitName;
	}

	public void setAuxiliaryUnitUid(Long auxiliaryUnitUid) {
		this.auxiliaryUnitUid = auxiliaryUnitUid;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryUid(Long categoryUid) {
		this.categoryUid = categoryUid;
	}

	public void setDiscardInventoryQuantity(BigDecimal discardInventoryQuantity) {
		this.discardInventoryQuantity = discardInventoryQuantity;
	}

	public void setEnableBatch(Integer enableBatch) {
		this.enableBatch = enableBatch;
	}

	public void setEndQuantity(BigDecimal endQuantity) {
		this.endQuantity = endQuantity;
	}

	public void setErpProductionProcessOrderUid(Long erpProductionProcessOrderUid) {
		this.erpProductionProcessOrderUid = erpProductionProcessOrderUid;
	}

	/**
	 * Null may be set here; the next getFeedingPercentage call replaces it with zero.
	 */
	public void setFeedingPercentage(BigDecimal feedingPercentage) {
		this.feedingPercentage = feedingPercentage;
	}

	public void setLastProcess(Boolean lastProcess) {
		this.lastProcess = lastProcess;
	}

	public void setMaterialHandoverQuantity(BigDecimal materialHandoverQuantity) {
		this.materialHandoverQuantity = materialHandoverQuantity;
	}

	/**
	 * This field is the only identity that equals and hashCode use. Changing it while the instance
	 * is in a HashSet, or is a HashMap key, leaves the entry filed under its old hash.
	 */
	public void setMaterialItemUid(Long materialItemUid) {
		this.materialItemUid = materialItemUid;
	}

	public void setMaterialProcessingQuantity(BigDecimal materialProcessingQuantity) {
		this.materialProcessingQuantity = materialProcessingQuantity;
	}

	public void setMaterialQty(BigDecimal materialQty) {
		this.materialQty = materialQty;
	}

	public void setMaterialStockQuantity(BigDecimal materialStockQuantity) {
		this.materialStockQuantity = materialStockQuantity;
	}

	public void setOrderItemUid(Long orderItemUid) {
		this.orderItemUid = orderItemUid;
	}

	public void setPlanQuantity(BigDecimal planQuantity) {
		this.planQuantity = planQuantity;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setProcessUid(Long processUid) {
		this.processUid = processUid;
	}

	public void setProcessWeightThresholding(BigDecimal processWeightThresholding) {
		this.processWeightThresholding = processWeightThresholding;
	}

	public void setProductBatchList(List<ProductBatch> productBatchList) {
		this.productBatchList = productBatchList;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductUid(Long productUid) {
		this.productUid = productUid;
	}

	public void setProductUnitName(String productUnitName) {
		this.productUnitName = productUnitName;
	}

	public void setProductUnitUid(Long productUnitUid) {
		this.productUnitUid = productUnitUid;
	}

	/**
	 * Stores the caller's list reference directly, so later edits to that list show up in this
	 * object.
	 */
	public void setProductionPortionList(List<MaterialsProductionPortionDTO> productionPortionList) {
		this.productionPortionList = productionPortionList;
	}

	public void setReplaceableMaterialsList(List<ReplaceableMaterialsDTO> replaceableMaterialsList) {
		this.replaceableMaterialsList = replaceableMaterialsList;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setUnitExchangeList(List<ProductUnitExchangeDTO> unitExchangeList) {
		this.unitExchangeList = unitExchangeList;
	}

	public void setUseQuantity(BigDecimal useQuantity) {
		this.useQuantity = useQuantity;
	}
}
