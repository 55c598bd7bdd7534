package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import com.google.gson.reflect.TypeToken

/** ApiRespondData<ConsumeCouponResponseDTO>[] 的 Gson TypeToken 封装,用于 JSON 解析目标类型标记 */
class ConsumeCouponResponseArrayToken : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>()
