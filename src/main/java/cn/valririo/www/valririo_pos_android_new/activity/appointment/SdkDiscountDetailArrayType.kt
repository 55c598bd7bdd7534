/*
 * Gson type token describing an array of SdkDiscountDetail for deserialization.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.SdkDiscountDetail

import com.google.gson.reflect.TypeToken

class SdkDiscountDetailArrayType : TypeToken<Array<SdkDiscountDetail>>()
