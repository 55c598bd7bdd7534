/*
 * Carries an order as a serializable bean: a header of ids, names, date strings and BigDecimal
 * totals, plus a list of ChainStoreMelveRelRequestItem rows. Two accessors add behaviour.
 * getRemarks turns a null remark into an empty string and stores it, and getSourceStr maps
 * sourceType to a fixed display label. Every other member reads or writes its field directly.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ChainStoreMelveRelRequest implements Serializable {
	/**
	 * An explicit serialVersionUID keeps the stream id fixed when fields are added. Changing this
	 * value makes previously serialised instances fail to deserialise.
	 */
	private static final long serialVersionUID = 1234235345345L;
	/**
	 * id is an Integer here, while uid and the cashier uids are Long.
	 */
	private Integer id;
    private Long uid;
    private String orderNumber;
    private Integer orderType;
    private Integer sourceType;
    private String specifiedArriveTime;
    private String userName;
    private Integer outUserId;
    private String outUserName;
    private Integer targetUserId;
    private Integer createUserId;
    private Long createCashierUid;
    private String createdDatetime;
    private Integer templateId;
    private String templateName;
    private String remarks;
    /**
     * The four sf* figures and the two totals are stored exactly as given. No code here sums the
     * items into totalQuantity or totalAmount, so the caller must keep them consistent.
     */
    private BigDecimal sfOutQuantity;
    private BigDecimal sfOutAmount;
    private BigDecimal sfInQuantity;
    private BigDecimal sfInAmount;
    private BigDecimal totalQuantity;
    private BigDecimal totalAmount;
    private Integer userId;
    private Integer priceAlgo;
    private String auditDateTime;
    private Long auditCashierUid;
    private Integer auditUserId;
    private String auditRemarks;
    /**
     * This field has no private modifier, unlike the others, so classes in the same package can
     * read or replace the list without the accessors. The getter also returns the stored list
     * itself.
     */
    List<ChainStoreMelveRelRequestItem> itemList;
    private String statusName;
    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike the boxed fields.
     * statusName is set separately and never derived from it.
     */
    private int status;
    /**
     * Normalises null to "" and writes that back, so reading changes state. After
     * setRemarks(null), the first getRemarks() returns "" and the field itself holds "" from then
     * on.
     */
    public String getRemarks(){
		if(this.remarks==null){this.remarks ="";}
		return remarks;
    	}
    /**
     * sourceType 1 and 2 each get their own label. Null and every other value, including 0 and
     * negatives, fall to the same third label, which is also what an unset source shows. The null
     * check must stay ahead of the switch, because switching on a null Integer throws
     * NullPointerException when it is unboxed.
     */
    public String getSourceStr() {
    	if(this.sourceType != null) {
    		switch(this.sourceType) {
    		case 1:
    			return "云erp";
    		case 2:
    			return "平板工序";
    		default:
    			return "云端新版供应链";
    		}
    	}
    	return "云端新版供应链";
    }

	public Long getAuditCashierUid() {
		return auditCashierUid;
	}
	public String getAuditDateTime() {
		return auditDateTime;
	}
	public String getAuditRemarks() {
		return auditRemarks;
	}
	public Integer getAuditUserId() {
		return auditUserId;
	}
	public Long getCreateCashierUid() {
		return createCashierUid;
	}
	public Integer getCreateUserId() {
		return createUserId;
	}
	public String getCreatedDatetime() {
		return createdDatetime;
	}
	public Integer getId() {
		return id;
	}
	public List<ChainStoreMelveRelRequestItem> getItemList() {
		return itemList;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public Integer getOrderType() {
		return orderType;
	}
	public Integer getOutUserId() {
		return outUserId;
	}
	public String getOutUserName() {
		return outUserName;
	}
	public Integer getPriceAlgo() {
		return priceAlgo;
	}
	public BigDecimal getSfInAmount() {
		return sfInAmount;
	}
	public BigDecimal getSfInQuantity() {
		return sfInQuantity;
	}
	public BigDecimal getSfOutAmount() {
		return sfOutAmount;
	}
	public BigDecimal getSfOutQuantity() {
		return sfOutQuantity;
	}
	public Integer getSourceType() {
		return sourceType;
	}
	public String getSpecifiedArriveTime() {
		return specifiedArriveTime;
	}
	public int getStatus() {
		return status;
	}
	public String getStatusName() {
		return statusName;
	}
	public Integer getTargetUserId() {
		return targetUserId;
	}
	public Integer getTemplateId() {
		return templateId;
	}
	public String getTemplateName() {
		return templateName;
	}
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}
	public BigDecimal getTotalQuantity() {
		return totalQuantity;
	}
	public Long getUid() {
		return uid;
	}
	public Integer getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setAuditCashierUid(Long auditCashierUid) {
		this.auditCashierUid = auditCashierUid;
	}
	public void setAuditDateTime(String auditDateTime) {
		this.auditDateTime = auditDateTime;
	}
	public void setAuditRemarks(String auditRemarks) {
		this.auditRemarks = auditRemarks;
	}
	public void setAuditUserId(Integer auditUserId) {
		this.auditUserId = auditUserId;
	}
	public void setCreateCashierUid(Long createCashierUid) {
		this.createCashierUid = createCashierUid;
	}
	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}
	public void setCreatedDatetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setItemList(List<ChainStoreMelveRelRequestItem> itemList) {
		this.itemList = itemList;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}
	public void setOutUserId(Integer outUserId) {
		this.outUserId = outUserId;
	}
	public void setOutUserName(String outUserName) {
		this.outUserName = outUserName;
	}
	public void setPriceAlgo(Integer priceAlgo) {
		this.priceAlgo = priceAlgo;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setSfInAmount(BigDecimal sfInAmount) {
		this.sfInAmount = sfInAmount;
	}
	public void setSfInQuantity(BigDecimal sfInQuantity) {
		this.sfInQuantity = sfInQuantity;
	}
	public void setSfOutAmount(BigDecimal sfOutAmount) {
		this.sfOutAmount = sfOutAmount;
	}
	public void setSfOutQuantity(BigDecimal sfOutQuantity) {
		this.sfOutQuantity = sfOutQuantity;
	}
	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}
	public void setSpecifiedArriveTime(String specifiedArriveTime) {
		this.specifiedArriveTime = specifiedArriveTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public void setTargetUserId(Integer targetUserId) {
		this.targetUserId = targetUserId;
	}
	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
	public void setTotalQuantity(BigDecimal totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
    

}
