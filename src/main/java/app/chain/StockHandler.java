package app.chain;

import app.config.RamStatic;
import app.event.ProductEventListener;
import cn.valririo.www.mo.Product;

/** Last step: the product is added to the sale. */
public class StockHandler extends BaseHandler {
    private ProductEventListener listener;

    /** The listener told of each product this step adds. */
    public void setListener(ProductEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isMatch(Product p) {
        return true;
    }

    @Override
    public boolean process(Product p) {
        RamStatic.sdkClientContext.addProduct(p);
        if (listener != null) {
            listener.addProduct(p);
        }
        return true;
    }
}
