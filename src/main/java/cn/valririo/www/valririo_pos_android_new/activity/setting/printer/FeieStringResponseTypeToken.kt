/*
 * Gson type token for FeieResponse<String>, which keeps the String type argument through erasure
 * for parsing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import cn.valririo.www.vo.cloudPrint.FeieResponse
import com.google.gson.reflect.TypeToken

class FeieStringResponseTypeToken internal constructor() : TypeToken<FeieResponse<String>>()
