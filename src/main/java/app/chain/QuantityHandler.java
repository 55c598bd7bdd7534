package app.chain;

import cn.valririo.www.mo.Product;

/** A product with attribute tags still to choose opens its detail view. */
public class QuantityHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        return p.tagHas2Select();
    }
}
