/*
 * Gson TypeToken for List<SdkSaleGuider?>?, matching parseSaleGuiders' return type.
 */
package app.order2

import cn.valririo.www.mo.SdkSaleGuider
import com.google.gson.reflect.TypeToken

class SaleGuiderListTypeToken internal constructor() : TypeToken<List<SdkSaleGuider?>?>()
