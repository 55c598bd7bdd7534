/*
 * Subclasses Gson's TypeToken so YlyResponse<YlyPrintResponse> keeps its type argument at runtime
 * for deserialization.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken

class YlyPrintTypeToken internal constructor() : TypeToken<YlyResponse<YlyPrintResponse>>()
