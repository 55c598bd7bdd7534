/*
 * Holds a type code and a product list, both set by setters with no getters. The list is kept by
 * reference.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.util.List;

public class ProductMultiSelectedEvent {
    public int type;
    public List<Product> products;

    public void setType(int type) {
        this.type = type;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
