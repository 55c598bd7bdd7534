/*
 * Gson type token that keeps the generic List<SdkDiscountDetail> type at runtime for
 * deserialization.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import cn.valririo.www.mo.SdkDiscountDetail

import com.google.gson.reflect.TypeToken

class DiscountDetailListType internal constructor() : TypeToken<List<SdkDiscountDetail>>()
