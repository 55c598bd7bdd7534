/*
 * Declares the same List<SdkSaleGuider> Gson type as SaleGuiderListToken.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import cn.valririo.www.mo.SdkSaleGuider

import com.google.gson.reflect.TypeToken

class SaleGuiderListTokenAlt : TypeToken<List<SdkSaleGuider>>()
