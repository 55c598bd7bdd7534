/*
 * Gson type token that supplies SelfserviceExtData as a Type object for deserialization.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import cn.valririo.www.vo.SelfserviceExtData

import com.google.gson.reflect.TypeToken

class SelfserviceExtDataType internal constructor() : TypeToken<SelfserviceExtData>()
