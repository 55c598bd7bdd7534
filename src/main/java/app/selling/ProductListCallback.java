/*
 * Callback that hands a loaded list of products to its caller.
 */
package app.selling;

import cn.valririo.www.mo.Product;

import java.util.List;

public interface ProductListCallback {
    void onProductsLoaded(List<Product> productList);
}
