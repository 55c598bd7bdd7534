/*
 * Holds a type code and a Product. The constructor sets only type, so product stays null until its
 * public field is assigned.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

public class AiWeightEvent {
    public int type;
    public Product product;

    public AiWeightEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }
}
