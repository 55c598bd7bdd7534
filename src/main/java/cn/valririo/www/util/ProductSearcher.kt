package cn.valririo.www.util

import app.db.ProductDao
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * Local product search of the stock screens: keyword, selling type (e.g. 9, flow-in) and search
 * mode (ProductDao.searchWithFilter modes); the matches come back as products of quantity 1.
 */
object ProductSearcher {

    @JvmStatic
    fun search(keyword: String, sellingType: Int, searchMode: Int, callback: (List<Product>) -> Unit) {
        val sdkProducts = ProductDao.getInstance().searchProducts(keyword, searchMode, 100, sellingType)
        callback(sdkProducts.map { Product(it, BigDecimal.ONE) })
    }
}
