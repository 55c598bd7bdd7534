/*
 * Holds one material line of a rough bill of materials, as carried in RoughBomDTO's
 * consumeMaterialList. It describes the product, its main and auxiliary units, the quantities, the
 * material type and the owning workshop. The class is a plain data holder with no logic. Every
 * field is a reference type, so any field that is never set reads as null.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class RoughBomConsumeMaterialDTO implements Serializable {
  private String attribute6;
  private String auxiliaryUnitName;
  /**
   * auxiliaryUnitUid and auxiliaryUnitName are set separately, as are productUnitUid and
   * productUnitName. Nothing here keeps an id and its name in step, so changing one means updating
   * the other too.
   */
  private Long auxiliaryUnitUid;
  private String barcode;
  private String erpBomInfoCode;
  private String erpBomInfoName;
  /**
   * erpBomInfoUid, erpBomInfoCode and erpBomInfoName are likewise independent values, and none of
   * them is looked up from another.
   */
  private Long erpBomInfoUid;
  /**
   * Both id and uid are kept, each with its own accessor. Neither is filled from the other.
   */
  private Long id;
  /**
   * 物料类型
   */
  private Integer materialType;
  /**
   * 物料类型文字
   */
  private String materialTypeText;
  /**
   * 净料率
   */
  private BigDecimal netMaterialRate;
  /**
   * 标准投料量
   */
  private BigDecimal netQuantity;
  private String productName;
  private Long productUid;
  private String productUnitName;
  private Long productUnitUid;
  /**
   * 原料用量
   */
  private BigDecimal quantity;
  private Long uid;
  /**
   * userId is a separate value from workshopUserId, and setting one leaves the other untouched.
   */
  private Integer userId;
  /**
   * 归属车间用户Id
   */
  private Integer workshopUserId;

  /**
   * 归属车间用户名称
   */
  private String workshopUserName;

  public String getAttribute6() {
    return attribute6;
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

  public String getErpBomInfoCode() {
    return erpBomInfoCode;
  }

  public String getErpBomInfoName() {
    return erpBomInfoName;
  }

  public Long getErpBomInfoUid() {
    return erpBomInfoUid;
  }

  public Long getId() {
    return id;
  }

  /**
   * materialType and materialTypeText are stored independently, so setting the code does not
   * update the text, or the reverse.
   */
  public Integer getMaterialType() {
    return materialType;
  }

  public String getMaterialTypeText() {
    return materialTypeText;
  }

  /**
   * This class does not compute netMaterialRate, netQuantity and quantity from one another. Any
   * relation among them is kept by whoever fills them. Compare them with compareTo, because equals
   * treats 2.0 and 2.00 as different.
   */
  public BigDecimal getNetMaterialRate() {
    return netMaterialRate;
  }

  public BigDecimal getNetQuantity() {
    return netQuantity;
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

  public BigDecimal getQuantity() {
    return quantity;
  }

  public Long getUid() {
    return uid;
  }

  public Integer getUserId() {
    return userId;
  }

  /**
   * workshopUserId and workshopUserName are also set separately, and nothing checks that they
   * refer to the same workshop.
   */
  public Integer getWorkshopUserId() {
    return workshopUserId;
  }

  public String getWorkshopUserName() {
    return workshopUserName;
  }

  public void setAttribute6(String attribute6) {
    this.attribute6 = attribute6;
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

  public void setErpBomInfoCode(String erpBomInfoCode) {
    this.erpBomInfoCode = erpBomInfoCode;
  }

  public void setErpBomInfoName(String erpBomInfoName) {
    this.erpBomInfoName = erpBomInfoName;
  }

  public void setErpBomInfoUid(Long erpBomInfoUid) {
    this.erpBomInfoUid = erpBomInfoUid;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setMaterialType(Integer materialType) {
    this.materialType = materialType;
  }

  public void setMaterialTypeText(String materialTypeText) {
    this.materialTypeText = materialTypeText;
  }

  public void setNetMaterialRate(BigDecimal netMaterialRate) {
    this.netMaterialRate = netMaterialRate;
  }

  public void setNetQuantity(BigDecimal netQuantity) {
    this.netQuantity = netQuantity;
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

  public void setQuantity(BigDecimal quantity) {
    this.quantity = quantity;
  }

  public void setUid(Long uid) {
    this.uid = uid;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public void setWorkshopUserId(Integer workshopUserId) {
    this.workshopUserId = workshopUserId;
  }

  public void setWorkshopUserName(String workshopUserName) {
    this.workshopUserName = workshopUserName;
  }
}
