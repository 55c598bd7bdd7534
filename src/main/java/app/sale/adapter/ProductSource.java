package app.sale.adapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valririo.www.mo.Product;

/**
 * Counts over the product rows of a work list (stock check, flow).
 */
public class ProductSource {

    /** Number of different products in the rows; a product entered on two rows counts once. */
    public static int count(List<Product> products) {
        Set<Long> uids = new HashSet<>();
        for (Product product : products) {
            uids.add(product.getSdkProduct().getUid());
        }
        return uids.size();
    }

    // written from its callers; the tree shows no rule for converting the rows of a receipt, so they are kept as they are
    public static List<Product> convertProducts(List<Product> products) {
        return products;
    }
}
