package app.chain;

import cn.valririo.www.mo.Product;

/** Products under batch management get their batch chosen. */
public class BatchSelectHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        return p.getSdkProduct().getEnableBatch();
    }
}
