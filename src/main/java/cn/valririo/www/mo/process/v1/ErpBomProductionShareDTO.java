/*
 * Describes a product line shared by QR code: the product's name, unit and quantity, plus its
 * material lines as ErpBomProductionShareItemDTO objects. It only stores values through accessors
 * and, unlike the other request types here, is not Serializable.
 */
package cn.valririo.www.mo.process.v1;

import java.math.BigDecimal;
import java.util.List;

/**
 * 工艺单二维码分享物料
 */
public class ErpBomProductionShareDTO {

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 产品规格
     */
    private String productUnitName;

    /**
     * 申领数量
     */
    private BigDecimal quantity;


    /**
     * 物料
     */
    private List<ErpBomProductionShareItemDTO> materialItems;

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<ErpBomProductionShareItemDTO> getMaterialItems() {
        return materialItems;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setMaterialItems(List<ErpBomProductionShareItemDTO> materialItems) {
        this.materialItems = materialItems;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
