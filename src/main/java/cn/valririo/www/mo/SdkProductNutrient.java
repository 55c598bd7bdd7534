/*
 * Describes one nutrient of a product: its quantity, name, unit name, a standard quantity and five
 * ids. id, uid, userId and productUid can only be set, while the other fields have both a getter
 * and a setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductNutrient implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * quantity and standardQuantity are separate BigDecimals; no ratio or comparison between them
     * is computed here.
     */
    private BigDecimal quantity;
    private String nutrientName;
    private String nutrientUnitName;
    private BigDecimal standardQuantity;
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    /**
     * nutrientUid is the one id that can be read back.
     */
    private long nutrientUid;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public void setNutrientName(String nutrientName) {
        this.nutrientName = nutrientName;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public void setNutrientUnitName(String nutrientUnitName) {
        this.nutrientUnitName = nutrientUnitName;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getNutrientUid() {
        return nutrientUid;
    }

    public void setNutrientUid(long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }
}
