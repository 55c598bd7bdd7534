/*
 * Captures the full generic type FeieResponse<FeieAddPrinterResponse> at runtime so that Gson can
 * parse it despite type erasure.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import com.google.gson.reflect.TypeToken

class FeieAddPrinterTypeToken internal constructor() : TypeToken<FeieResponse<FeieAddPrinterResponse>>()
