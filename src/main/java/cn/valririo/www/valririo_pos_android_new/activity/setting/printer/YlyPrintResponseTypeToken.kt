/*
 * Gson type token that keeps YlyResponse<YlyPrintResponse> through erasure, so the generic payload
 * deserializes into YlyPrintResponse.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken

class YlyPrintResponseTypeToken internal constructor() : TypeToken<YlyResponse<YlyPrintResponse>>()
