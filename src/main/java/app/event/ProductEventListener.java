package app.event;

import cn.valririo.www.mo.Product;

/**
 * Told of the products the sale chain adds; each callback does nothing unless overridden.
 */
public class ProductEventListener {

    public void addProduct(Product product) {
    }

    public void addProductDirect(Product product) {
    }
}
