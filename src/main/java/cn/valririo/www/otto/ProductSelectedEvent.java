/*
 * Carries a type code, a Product and an int position, each with a getter and a setter. Default
 * construction gives position 0, which a reader cannot tell apart from an explicitly set 0.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

public class ProductSelectedEvent {
    public int type;
    public Product product;
    public int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
