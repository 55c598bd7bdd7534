package event;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ProductSelectedEvent;

/**
 * A product picked in a selector (type 0, as the other product selectors post it); the bus
 * hands it to the ProductSelectedEvent subscribers.
 */
public class ProductPickedEvent extends ProductSelectedEvent {

    public ProductPickedEvent(Product product) {
        setType(0);
        setProduct(product);
    }
}
