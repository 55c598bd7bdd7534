/*
 * Subclasses Gson's TypeToken so the full generic type FeieResponse<FeieAddPrinterResponse>
 * survives erasure for deserialization.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import com.google.gson.reflect.TypeToken

class FeieAddPrinterTypeToken internal constructor() : TypeToken<FeieResponse<FeieAddPrinterResponse>>()
