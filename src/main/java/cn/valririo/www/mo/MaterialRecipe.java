/*
 * One recipe material: a name, a BigDecimal quantity and a unit name, all set once by the
 * constructor and with no accessors here.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class MaterialRecipe implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private BigDecimal quantity;
    private String productUnitName;

    public MaterialRecipe(String name, BigDecimal quantity, String productUnitName) {
        this.name = name;
        this.quantity = quantity;
        this.productUnitName = productUnitName;
    }
}
