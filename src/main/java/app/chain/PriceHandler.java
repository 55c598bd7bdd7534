package app.chain;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** A current-price product with no price entered today asks for its price. */
public class PriceHandler extends BaseHandler {

    @Override
    protected boolean isMatch(Product p) {
        SdkProduct sdkProduct = p.getSdkProduct();
        return sdkProduct.isCurrentProduct() && !RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct);
    }
}
