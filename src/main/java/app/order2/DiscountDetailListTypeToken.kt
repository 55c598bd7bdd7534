/*
 * Gson TypeToken subclass that keeps List<SdkDiscountDetail> available at runtime.
 */
package app.order2

import cn.valririo.www.mo.SdkDiscountDetail
import com.google.gson.reflect.TypeToken

class DiscountDetailListTypeToken internal constructor() : TypeToken<List<SdkDiscountDetail>>()
