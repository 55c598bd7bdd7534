/*
 * Gson TypeToken that keeps the generic List<SdkSaleGuider> type available at runtime for
 * deserializing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import cn.valririo.www.mo.SdkSaleGuider

import com.google.gson.reflect.TypeToken

class SaleGuiderListToken : TypeToken<List<SdkSaleGuider>>()
