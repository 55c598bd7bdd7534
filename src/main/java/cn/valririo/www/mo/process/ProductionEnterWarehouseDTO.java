/*
 * Builds the record used to enter a production entry into the warehouse. The constructor copies
 * five fields from a ProcessOrderItemProductionResponseDTO. enterWarehouseUserId is not present on
 * the source, so it is filled afterwards through its setter. Identity rests on itemProductionUid
 * alone, so sets and map keys treat copies of the same entry as one.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductionEnterWarehouseDTO implements Serializable {

  private Integer enterWarehouseUserId;
  private String enterWarehouseUserName;
  private Long itemProductionUid;
  private Long itemUid;
  private Long productUid;
  private BigDecimal productionQuantity;

  /**
   * Copies the references as they are. A null argument throws NullPointerException on the first
   * getter call, and enterWarehouseUserId stays null until setEnterWarehouseUserId is called.
   */
  public ProductionEnterWarehouseDTO(ProcessOrderItemProductionResponseDTO productionResponseDTO) {
    this.itemProductionUid = productionResponseDTO.getItemProductionUid();
    this.itemUid = productionResponseDTO.getItemUid();
    this.productionQuantity = productionResponseDTO.getProductionQuantity();
    this.productUid = productionResponseDTO.getProductUid();
    this.enterWarehouseUserName = productionResponseDTO.getEnterWarehouseUserName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ProductionEnterWarehouseDTO that = (ProductionEnterWarehouseDTO) o;
    // Two instances whose itemProductionUid values are both null are equal. The other fields, such
    // as a differing quantity, never affect the result.
    return itemProductionUid != null ? itemProductionUid.equals(that.itemProductionUid) : that.itemProductionUid == null;
  }

  public Integer getEnterWarehouseUserId() {
    return enterWarehouseUserId;
  }

  public String getEnterWarehouseUserName() {
    return enterWarehouseUserName;
  }

  public Long getItemProductionUid() {
    return itemProductionUid;
  }

  public Long getItemUid() {
    return itemUid;
  }

  public Long getProductUid() {
    return productUid;
  }

  public BigDecimal getProductionQuantity() {
    return productionQuantity;
  }

  @Override
  public int hashCode() {
    // Agrees with equals: a null uid hashes to 0. If itemProductionUid changes while the object is
    // held in a HashSet or used as a HashMap key, the object stays filed under its old hash.
    return itemProductionUid != null ? itemProductionUid.hashCode() : 0;
  }

  public void setEnterWarehouseUserId(Integer enterWarehouseUserId) {
    this.enterWarehouseUserId = enterWarehouseUserId;
  }

  public void setEnterWarehouseUserName(String enterWarehouseUserName) {
    this.enterWarehouseUserName = enterWarehouseUserName;
  }

  public void setItemProductionUid(Long itemProductionUid) {
    this.itemProductionUid = itemProductionUid;
  }

  public void setItemUid(Long itemUid) {
    this.itemUid = itemUid;
  }

  public void setProductUid(Long productUid) {
    this.productUid = productUid;
  }

  public void setProductionQuantity(BigDecimal productionQuantity) {
    this.productionQuantity = productionQuantity;
  }
}
