/*
 * Captures the same List<SdkSaleGuider?>? type as SaleGuiderListTypeToken for Gson.
 */
package app.order2

import cn.valririo.www.mo.SdkSaleGuider
import com.google.gson.reflect.TypeToken

class SaleGuiderListTypeTokenAlt internal constructor() : TypeToken<List<SdkSaleGuider?>?>()
