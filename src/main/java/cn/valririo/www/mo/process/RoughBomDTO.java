/*
 * Carries one rough bill-of-materials header and its two child lists: consumeMaterialList, which
 * holds RoughBomConsumeMaterialDTO lines, and productionList, which holds RoughBomProductionDTO
 * entries. It also holds audit, state and main-material display fields. Only mulQty has an initial
 * value; every other field reads as null until it is set.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No equals or hashCode is defined, so two instances with the same uid are still distinct objects
 * in sets and maps.
 */
public class RoughBomDTO implements Serializable {
  private String auditTime;
  private String auditUserName;
  private String code;
  /**
   * The getter and setter share this list reference. It stays null rather than empty until set, so
   * code that iterates it must check for null first.
   */
  private List<RoughBomConsumeMaterialDTO> consumeMaterialList;
  private String erpProductionRoutingName;
  /**
   * id and uid are separate values with their own accessors, and neither is derived from the
   * other.
   */
  private Long id;
  private String mainMaterialBarcode;
  private String mainMaterialName;

  private String mainMaterialUnitName;
  /**
   * Starts at BigDecimal.ONE, so an instance whose setter is never called reports one. Calling
   * setMulQty(null) replaces that with null, after which getMulQty returns null.
   */
  private BigDecimal mulQty = BigDecimal.ONE;
  private String name;
  /**
   * This list shares its reference with its accessors in the same way and is also null until set.
   */
  private List<RoughBomProductionDTO> productionList;
  private String remark;
  private Integer standardWorkMinute;
  /**
   * 状态
   */
  private Integer state;
  /**
   * Kept apart from state, so setting state does not refresh this text, or the reverse.
   */
  private String stateText;
  private Long uid;

  public String getAuditTime() {
    return auditTime;
  }

  public String getAuditUserName() {
    return auditUserName;
  }

  public String getCode() {
    return code;
  }

  public List<RoughBomConsumeMaterialDTO> getConsumeMaterialList() {
    return consumeMaterialList;
  }

  public String getErpProductionRoutingName() {
    return erpProductionRoutingName;
  }

  public Long getId() {
    return id;
  }

  public String getMainMaterialBarcode() {
    return mainMaterialBarcode;
  }

  public String getMainMaterialName() {
    return mainMaterialName;
  }

  public String getMainMaterialUnitName() {
    return mainMaterialUnitName;
  }

  public BigDecimal getMulQty() {
    return mulQty;
  }

  public String getName() {
    return name;
  }

  public List<RoughBomProductionDTO> getProductionList() {
    return productionList;
  }

  public String getRemark() {
    return remark;
  }

  public Integer getStandardWorkMinute() {
    return standardWorkMinute;
  }

  public Integer getState() {
    return state;
  }

  public String getStateText() {
    return stateText;
  }

  public Long getUid() {
    return uid;
  }

  public void setAuditTime(String auditTime) {
    this.auditTime = auditTime;
  }

  public void setAuditUserName(String auditUserName) {
    this.auditUserName = auditUserName;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * Stores the given list as is, so later changes to the caller's list show up here. Serialization
   * succeeds only if the list implementation and every element in it are serializable.
   */
  public void setConsumeMaterialList(List<RoughBomConsumeMaterialDTO> consumeMaterialList) {
    this.consumeMaterialList = consumeMaterialList;
  }

  public void setErpProductionRoutingName(String erpProductionRoutingName) {
    this.erpProductionRoutingName = erpProductionRoutingName;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setMainMaterialBarcode(String mainMaterialBarcode) {
    this.mainMaterialBarcode = mainMaterialBarcode;
  }

  public void setMainMaterialName(String mainMaterialName) {
    this.mainMaterialName = mainMaterialName;
  }

  public void setMainMaterialUnitName(String mainMaterialUnitName) {
    this.mainMaterialUnitName = mainMaterialUnitName;
  }

  public void setMulQty(BigDecimal mulQty) {
    this.mulQty = mulQty;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProductionList(List<RoughBomProductionDTO> productionList) {
    this.productionList = productionList;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setStandardWorkMinute(Integer standardWorkMinute) {
    this.standardWorkMinute = standardWorkMinute;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  public void setStateText(String stateText) {
    this.stateText = stateText;
  }

  public void setUid(Long uid) {
    this.uid = uid;
  }

}
