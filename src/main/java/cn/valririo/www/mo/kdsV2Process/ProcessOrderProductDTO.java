/*
 * Carries one output item of a process order: product identity, units and category, the process
 * step it belongs to, and quantities such as planned, completed, discarded, handed over and in
 * stock. Identity rests on productUid alone, because equals and hashCode compare and hash only
 * that field. As a result, two rows for the same product at different process steps count as
 * duplicates in sets and as the same key in maps. Four BigDecimal getters replace a null field
 * with BigDecimal.ZERO and keep it, so reading one also changes the object's state. The progress
 * getters build on the completion percentage and the shared AmountUtils formatter.
 */
package cn.valririo.www.mo.kdsV2Process;

import cn.valririo.www.util.AmountUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 产成品信息
 */
public class ProcessOrderProductDTO implements Serializable {

	/**
	 * 已put
	 */
	private BigDecimal alreadyQuantity;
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
	 * 完成数量
	 */
	private BigDecimal completeAmount;
	/**
	 * 完成百分比
	 */
	private BigDecimal completePercentage;
	/**
	 * 报废投入数量
	 */
	private BigDecimal discardInventoryQuantity;
	/**
	 * ERP生产流程工序订单UID
	 */
	private Long erpProductionProcessOrderUid;
	/**
	 * 转入数量
	 */
	private BigDecimal handoverQuantity;
	/**
	 * 产出物是否为成品
	 */
	private Integer isProduction;
	/**
	 * productVirtual
	 */
	private int isVirtual;
	/**
	 * 产成品行项目需求Uid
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
	 * 工序序号
	 */
	private Integer processSort;
	/**
	 * 工序Uid
	 */
	private Long processUid;
	/**
	 * 处理完成数量重量
	 */
	private BigDecimal processingQuantity;
	/**
	 * 商品批号管理
	 */
	private Integer productEnableBatch;
	/**
	 * 商品名称
	 */
	private String productName;
	/**
	 * 商品保质期
	 */
	private Integer productShelfLife;
	/**
	 * 商品库存
	 */
	private BigDecimal productStock;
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
	 * Two instances are equal only when they share a runtime class and their productUid values
	 * match, with two nulls counting as a match; every other field is ignored. For example, two
	 * rows with productUid 5 but processUid 1 and 2 compare equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Comparing with getClass rather than instanceof means a subclass instance never equals a
		// plain instance, even when the productUid is the same.
		if (object == null || getClass() != object.getClass()) {
			return false;
		}

		ProcessOrderProductDTO that = (ProcessOrderProductDTO) object;

		// A null productUid on this side is handled explicitly, so equals never throws here,
		// whatever the other object holds.
		return productUid != null ? productUid.equals(that.productUid) : that.productUid == null;
	}

	/**
	 * Defaults lazily to zero: a null field is overwritten with BigDecimal.ZERO, so this getter
	 * never returns null. After the first call, a later serialization of the object carries 0
	 * instead of an absent value. The next three getters follow the same pattern.
	 */
	public BigDecimal getCompleteAmount() {
		if (completeAmount == null) {
			completeAmount = BigDecimal.ZERO;
		}
		return completeAmount;
	}

	/**
	 * Because a null percentage becomes zero here, getProgress and getProgressStr never receive
	 * null.
	 */
	public BigDecimal getCompletePercentage() {
		if (completePercentage == null) {
			completePercentage = BigDecimal.ZERO;
		}
		return completePercentage;
	}

	public BigDecimal getDiscardInventoryQuantity() {
		if (discardInventoryQuantity == null) {
			discardInventoryQuantity = BigDecimal.ZERO;
		}
		return discardInventoryQuantity;
	}

	public BigDecimal getPlanQuantity() {
		if (planQuantity == null) {
			planQuantity = BigDecimal.ZERO;
		}
		return planQuantity;
	}

	/**
	 * Unlike the zero-defaulting getters above, this getter and the handover, processing and stock
	 * getters return null when unset. Callers doing arithmetic on them must check for null first.
	 */
	public BigDecimal getAlreadyQuantity() {
		return alreadyQuantity;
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

	public Long getErpProductionProcessOrderUid() {
		return erpProductionProcessOrderUid;
	}

	public BigDecimal getHandoverQuantity() {
		return handoverQuantity;
	}

	public Integer getIsProduction() {
		return isProduction;
	}

	/**
	 * isVirtual is a primitive int, so an instance that was never set reports 0 instead of null.
	 */
	public int getIsVirtual() {
		return isVirtual;
	}

	public Long getOrderItemUid() {
		return orderItemUid;
	}

	public String getProcessName() {
		return processName;
	}

	public Integer getProcessSort() {
		return processSort;
	}

	public Long getProcessUid() {
		return processUid;
	}

	public BigDecimal getProcessingQuantity() {
		return processingQuantity;
	}

	public Integer getProductEnableBatch() {
		return productEnableBatch;
	}

	public String getProductName() {
		return productName;
	}

	public Integer getProductShelfLife() {
		return productShelfLife;
	}

	public BigDecimal getProductStock() {
		return productStock;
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

	/**
	 * Progress is simply the completion percentage, including its zero default when unset.
	 */
	public BigDecimal getProgress() {
		return getCompletePercentage();
	}

	/**
	 * Appends a space and a percent sign to the formatted progress. When completePercentage was
	 * never set, getProgress first yields zero, so the result is formatDefault applied to zero
	 * followed by " %" and no exception is thrown.
	 */
	public String getProgressStr() {
		return AmountUtils.formatDefault(getProgress()) + " %";
	}

	/**
	 * Hashes only productUid, matching equals, so equal objects share a hash; a null productUid
	 * hashes to 0.
	 */
	@Override
	public int hashCode() {
		return productUid != null ? productUid.hashCode() : 0;
	}

	public void setAlreadyQuantity(BigDecimal alreadyQuantity) {
		this.alreadyQuantity = alreadyQuantity;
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

	/**
	 * Null may be stored here; the next getCompleteAmount call turns it back into zero.
	 */
	public void setCompleteAmount(BigDecimal completeAmount) {
		this.completeAmount = completeAmount;
	}

	public void setCompletePercentage(BigDecimal completePercentage) {
		this.completePercentage = completePercentage;
	}

	public void setDiscardInventoryQuantity(BigDecimal discardInventoryQuantity) {
		this.discardInventoryQuantity = discardInventoryQuantity;
	}

	public void setErpProductionProcessOrderUid(Long erpProductionProcessOrderUid) {
		this.erpProductionProcessOrderUid = erpProductionProcessOrderUid;
	}

	public void setHandoverQuantity(BigDecimal handoverQuantity) {
		this.handoverQuantity = handoverQuantity;
	}

	public void setIsProduction(Integer isProduction) {
		this.isProduction = isProduction;
	}

	public void setIsVirtual(int isVirtual) {
		this.isVirtual = isVirtual;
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

	public void setProcessSort(Integer processSort) {
		this.processSort = processSort;
	}

	public void setProcessUid(Long processUid) {
		this.processUid = processUid;
	}

	public void setProcessingQuantity(BigDecimal processingQuantity) {
		this.processingQuantity = processingQuantity;
	}

	public void setProductEnableBatch(Integer productEnableBatch) {
		this.productEnableBatch = productEnableBatch;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductShelfLife(Integer productShelfLife) {
		this.productShelfLife = productShelfLife;
	}

	public void setProductStock(BigDecimal productStock) {
		this.productStock = productStock;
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
}
