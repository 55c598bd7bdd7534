/*
 * Holds one production entry of a process-order item as a mutable bean. It carries scalar ids,
 * names, date strings, a quantity and a list of ProductBatch, all read and written through plain
 * accessors. The only derived value is getExpiryDateShowStr, which formats expiryDate for display.
 * ProductionEnterWarehouseDTO's constructor reads itemProductionUid, itemUid, productionQuantity,
 * productUid and enterWarehouseUserName from an instance, so those fields must be filled before
 * that copy is made.
 */
package cn.valririo.www.mo.process;

import android.text.TextUtils;

import cn.valririo.www.mo.process.v1.ProductBatch;

import java.math.BigDecimal;
import java.util.List;

public class ProcessOrderItemProductionResponseDTO {
  private String barcode;

  private String batchNO;

  private String enterWarehouseUserName;
  private String expiryDate;
  /**
   * Identifies this entry. ProductionEnterWarehouseDTO bases its equals and hashCode on the copied
   * value, so when it is null here every copy made from such entries compares equal to the others.
   */
  private Long itemProductionUid;
  /**
   * 工序单Uid
   */
  private Long itemUid;
  /**
   * The getter and setter pass this same list reference, so a change made through either one is
   * seen through the other. It stays null, not empty, until it is set.
   */
  private List<ProductBatch> productBatchList;
  private String productBatchName;
  private String productName;
  private Long productUid;
  private String productUnitName;
  private Long productUnitUid;
  /**
   * productionDate and productionDateTime are stored independently, and nothing in this class
   * derives one from the other.
   */
  private String productionDate;
  private String productionDateTime;
  /**
   * 生产数量
   */
  private BigDecimal productionQuantity;
  /**
   * 来源标记
   */
  private int productionSource;
  /**
   * 生产状态
   */
  private Integer productionState;
  private String url;
  /**
   * 承制单位用户Id
   */
  private Integer workshopUserId;

  /**
   * 过期日期的日期部分（前10个字符），为空时显示“无”
   */
  public String  getExpiryDateShowStr() {
    // TextUtils.isEmpty treats both null and "" as empty, so neither value reaches substring.
    if (TextUtils.isEmpty(expiryDate)) {
      return "无";
    }
    // Keeps characters 0 to 9, so a "yyyy-MM-dd HH:mm:ss" value yields "yyyy-MM-dd". A non-empty
    // value shorter than 10 characters makes substring throw StringIndexOutOfBoundsException.
    return expiryDate.substring(0, 10);
  }

  public String getBarcode() {
    return barcode;
  }

  public String getBatchNO() {
    return batchNO;
  }

  public String getEnterWarehouseUserName() {
    return enterWarehouseUserName;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public Long getItemProductionUid() {
    return itemProductionUid;
  }

  public Long getItemUid() {
    return itemUid;
  }

  public List<ProductBatch> getProductBatchList() {
    return productBatchList;
  }

  public String getProductBatchName() {
    return productBatchName;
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

  public String getProductionDate() {
    return productionDate;
  }

  public String getProductionDateTime() {
    return productionDateTime;
  }

  /**
   * Compare quantities with compareTo rather than equals, because BigDecimal.equals also checks
   * scale: 1.0 and 1.00 are unequal under equals but compareTo returns 0.
   */
  public BigDecimal getProductionQuantity() {
    return productionQuantity;
  }

  public int getProductionSource() {
    return productionSource;
  }

  public Integer getProductionState() {
    return productionState;
  }

  public String getUrl() {
    return url;
  }

  public Integer getWorkshopUserId() {
    return workshopUserId;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public void setBatchNO(String batchNO) {
    this.batchNO = batchNO;
  }

  public void setEnterWarehouseUserName(String enterWarehouseUserName) {
    this.enterWarehouseUserName = enterWarehouseUserName;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public void setItemProductionUid(Long itemProductionUid) {
    this.itemProductionUid = itemProductionUid;
  }

  public void setItemUid(Long itemUid) {
    this.itemUid = itemUid;
  }

  public void setProductBatchList(List<ProductBatch> productBatchList) {
    this.productBatchList = productBatchList;
  }

  public void setProductBatchName(String productBatchName) {
    this.productBatchName = productBatchName;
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

  public void setProductionDate(String productionDate) {
    this.productionDate = productionDate;
  }

  public void setProductionDateTime(String productionDateTime) {
    this.productionDateTime = productionDateTime;
  }

  public void setProductionQuantity(BigDecimal productionQuantity) {
    this.productionQuantity = productionQuantity;
  }

  public void setProductionSource(int productionSource) {
    this.productionSource = productionSource;
  }

  public void setProductionState(Integer productionState) {
    this.productionState = productionState;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setWorkshopUserId(Integer workshopUserId) {
    this.workshopUserId = workshopUserId;
  }
}
