/*
 * Gson TypeToken for YlyResponse<Any>, leaving the response payload without a fixed type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken

class YlyObjectTypeToken internal constructor() : TypeToken<YlyResponse<Any>>()
