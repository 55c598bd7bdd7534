/*
 * Gson TypeToken that keeps the type argument of FeieResponse<String> available at runtime.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import cn.valririo.www.vo.cloudPrint.FeieResponse
import com.google.gson.reflect.TypeToken

class FeieStringTypeToken internal constructor() : TypeToken<FeieResponse<String>>()
