/*
 * Wraps the product list passed in. The getter returns that same list reference, so later changes
 * to the caller's list show through it.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.util.List;

public class CaculateEvent {
    public List<Product> resultPlus;

    public CaculateEvent(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public List<Product> getResultPlus() {
        return resultPlus;
    }
}
