/*
 * Holds one row of a production plan list. A row covers bill identity and type, creator and
 * auditor names, timestamps kept as strings, state codes with a display name, the workshop, the
 * picking store and any linked store requisition entries. It is a plain holder: fields are set one
 * by one through setters and read back through getters, with no logic across fields. Only the
 * creator-name and remark getters alter state, replacing a null with an empty string so display
 * code can use them without null checks. state is a primitive int and reads 0 until set, while the
 * other codes are boxed and may be null.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class declares Serializable, any StoreUser or ChainStoreMelveRelRequestDTO values it
 * holds must also be serializable for Java serialization of a row to succeed.
 */
public class ErpProductionPlanListDTO implements Serializable {
	/**
	 * 审核人姓名
	 */
	private String auditCashierName;
	/**
	 * 订单审核时间
	 */
	private String auditDateTime;
	/**
	 * 单据名称
	 */
	private String billName;
	/**
	 * 提交时间
	 */
	private String billTime;
	/**
	 * 单据类型
	 */
	private Integer billType;
	/**
	 * 门店进销存申请单
	 */
	private List<ChainStoreMelveRelRequestDTO> chainStoreMelveRelRequestList;
	/**
	 * 门店进销存申请单状态
	 */
	private Integer chainStoreMelveRelRequestState;
	/**
	 * 制单人
	 */
	private String createCashierName;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 创建人名称
	 */
	private String createUserName;
	/**
	 * 期望时间
	 */
	private String expectTime;
	/**
	 * 是否有关联的投料单
	 */
	private Boolean haveMaterialFeedingOrder;
	/**
	 * id
	 */
	private Long id;
	/**
	 * 原材料出库状态
	 */
	private Integer ingredientState;
	/**
	 * 是否是mrp计算方式
	 */
	private Boolean isMrpCalc;
	/**
	 * 单据号码
	 */
	private String number;
	/**
	 * 领料仓库
	 */
	private StoreUser pickStore;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 状态
	 */
	private int state;
	/**
	 * 状态描述
	 */
	private String stateName;
	/**
	 * uid
	 */
	private Long uid;
	/**
	 * 用户ID
	 */
	private Long userId;
	/**
	 * workshop
	 */
	private Integer workshop;
	/**
	 * 车间
	 */
	private String workshopName;

	/**
	 * A null name is replaced by an empty string and stored back into the field, so after this
	 * call the object no longer holds null, even if it is serialized again.
	 */
	public String getCreateUserName() {
		if (createUserName == null) {
			createUserName = "";
		}
		return createUserName;
	}

	/**
	 * Uses the same null-to-empty handling as the creator name, so the effect of setRemark(null)
	 * is undone by the next read.
	 */
	public String getRemark() {
		if (remark == null) {
			remark = "";
		}
		return remark;
	}

	public String getAuditCashierName() {
		return auditCashierName;
	}

	public String getAuditDateTime() {
		return auditDateTime;
	}

	public String getBillName() {
		return billName;
	}

	public String getBillTime() {
		return billTime;
	}

	public Integer getBillType() {
		return billType;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference show up in
	 * this object; the value is null when no requisitions were set.
	 */
	public List<ChainStoreMelveRelRequestDTO> getChainStoreMelveRelRequestList() {
		return chainStoreMelveRelRequestList;
	}

	public Integer getChainStoreMelveRelRequestState() {
		return chainStoreMelveRelRequestState;
	}

	public String getCreateCashierName() {
		return createCashierName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getExpectTime() {
		return expectTime;
	}

	public Boolean getHaveMaterialFeedingOrder() {
		return haveMaterialFeedingOrder;
	}

	public Long getId() {
		return id;
	}

	public Integer getIngredientState() {
		return ingredientState;
	}

	/**
	 * The accessors are named getMrpCalc and setMrpCalc rather than after the field, so
	 * JavaBeans-style introspection sees a property called mrpCalc. Because the type is Boolean,
	 * the value may be null as well as true or false.
	 */
	public Boolean getMrpCalc() {
		return isMrpCalc;
	}

	public String getNumber() {
		return number;
	}

	public StoreUser getPickStore() {
		return pickStore;
	}
	/**
	 * The field is a primitive, so an unset state reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	public int getState() {
		return state;
	}

	public String getStateName() {
		return stateName;
	}

	public Long getUid() {
		return uid;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getWorkshop() {
		return workshop;
	}

	public String getWorkshopName() {
		return workshopName;
	}

	public void setAuditCashierName(String auditCashierName) {
		this.auditCashierName = auditCashierName;
	}

	public void setAuditDateTime(String auditDateTime) {
		this.auditDateTime = auditDateTime;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public void setBillTime(String billTime) {
		this.billTime = billTime;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public void setChainStoreMelveRelRequestList(List<ChainStoreMelveRelRequestDTO> chainStoreMelveRelRequestList) {
		this.chainStoreMelveRelRequestList = chainStoreMelveRelRequestList;
	}

	public void setChainStoreMelveRelRequestState(Integer chainStoreMelveRelRequestState) {
		this.chainStoreMelveRelRequestState = chainStoreMelveRelRequestState;
	}

	public void setCreateCashierName(String createCashierName) {
		this.createCashierName = createCashierName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

	public void setHaveMaterialFeedingOrder(Boolean haveMaterialFeedingOrder) {
		this.haveMaterialFeedingOrder = haveMaterialFeedingOrder;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIngredientState(Integer ingredientState) {
		this.ingredientState = ingredientState;
	}

	/**
	 * Assigns the field without this., which works because the parameter name differs from the
	 * field name.
	 */
	public void setMrpCalc(Boolean mrpCalc) {
		isMrpCalc = mrpCalc;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPickStore(StoreUser pickStore) {
		this.pickStore = pickStore;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setWorkshop(Integer workshop) {
		this.workshop = workshop;
	}

	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

}
