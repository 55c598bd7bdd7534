/*
 * Gson type token for YlyResponse<Any>, used to parse a response whose payload type is
 * unconstrained.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken

class YlyEmptyResponseTypeToken internal constructor() : TypeToken<YlyResponse<Any>>()
