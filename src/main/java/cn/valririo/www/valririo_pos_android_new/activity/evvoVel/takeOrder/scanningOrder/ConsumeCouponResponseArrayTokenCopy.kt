package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import com.google.gson.reflect.TypeToken

/** 同 ApiRespondData<ConsumeCouponResponseDTO>[] TypeToken 的第二个封装副本,作用与前者等价 */
class ConsumeCouponResponseArrayTokenCopy : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>()
