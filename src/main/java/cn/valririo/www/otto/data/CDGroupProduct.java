/*
 * Groups a main CDProduct with a list of member CDProducts, along with a name, quantity, original
 * price, subtotal and default image path. Only getters exist and no constructor assigns anything,
 * so values are written straight into the public fields. Nothing here computes groupSubtotal or
 * groupQty from the members.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.List;

public class CDGroupProduct {
    public CDProduct mainCDProduct;
    public String groupName;
    public BigDecimal groupQty;
    public BigDecimal groupOriginalPrice;
    public BigDecimal groupSubtotal;
    public List<CDProduct> cdProducts;
    public String defaultImagePath;

    public CDProduct getMainCDProduct() {
        return mainCDProduct;
    }

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public List<CDProduct> getCdProducts() {
        return cdProducts;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }
}
