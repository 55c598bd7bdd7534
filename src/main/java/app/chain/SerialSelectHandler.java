package app.chain;

import cn.valririo.www.mo.Product;

/** Products with serial numbers enabled (enableSn 1) get their serial number chosen. */
public class SerialSelectHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        Integer enableSn = p.getEnableSn();
        return enableSn != null && enableSn == 1;
    }
}
