package app.chain;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;

/** Last step: the product is added to the sale. */
public class StockHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        return true;
    }

    @Override
    public boolean process(Product p) {
        RamStatic.sdkClientContext.addProduct(p);
        return true;
    }
}
