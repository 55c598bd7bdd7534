/*
 * Holds a Product and an int position, both set through setters after default construction. Until
 * those setters run, position reads 0 and product reads null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

public class ComboProductEvent {
    public int position;
    public Product product;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
