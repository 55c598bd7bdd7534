package pricing

import app.config.RamStatic
import app.db.ProductDao
import cn.valririo.www.vo.SdkCurrentPrice
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

object ProductPriceUtil {

    /**
     * Keeps price as today's current price of the product: saved as its sell price and recorded
     * in the session's current prices, replacing an earlier entry of the same product.
     */
    @JvmStatic
    fun setCurrentPrice(sdkProduct: SdkProduct, price: BigDecimal) {
        val oldPrice = sdkProduct.sellPrice
        sdkProduct.sellPrice = price
        ProductDao.getInstance().updateProductDefault(sdkProduct, 0)
        RamStatic.session.currentPrices.removeAll { it.productUid == sdkProduct.uid }
        val currentPrice = SdkCurrentPrice()
        currentPrice.setProductUid(sdkProduct.uid)
        currentPrice.setProductBarcode(sdkProduct.barcode)
        currentPrice.setOldPrice(oldPrice)
        currentPrice.setCurrentPrice(price)
        RamStatic.session.currentPrices.add(currentPrice)
    }
}
