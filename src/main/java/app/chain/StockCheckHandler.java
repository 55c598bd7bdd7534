package app.chain;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductStockCheckResult;

/** Checks the product's stock for its quantity (the no-stock setting is applied by the check). */
public abstract class StockCheckHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        return true;
    }

    @Override
    public boolean process(Product p) {
        ProductStockCheckResult result = RamStatic.sdkClientContext.checkProductStock(p.getSdkProduct(), p.getQty());
        if (!result.isResult() && onStockNotEnough(p, result)) {
            return false;
        }
        return passOn(p);
    }

    /** Called when the stock is short; true stops the chain here. */
    public abstract boolean onStockNotEnough(Product p, ProductStockCheckResult result);
}
