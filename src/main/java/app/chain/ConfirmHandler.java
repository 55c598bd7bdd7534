package app.chain;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;

/** An external product asks for confirmation while the sale has not decided on it (state 0). */
public class ConfirmHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        return RamStatic.sdkClientContext.isExProduct(p.getSdkProduct())
                && RamStatic.sdkClientContext.sellingData.exProductState == 0;
    }
}
