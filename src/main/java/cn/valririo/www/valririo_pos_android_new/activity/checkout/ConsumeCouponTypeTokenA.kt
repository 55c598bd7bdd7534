package cn.valririo.www.valririo_pos_android_new.activity.checkout

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import com.google.gson.reflect.TypeToken

// Gson 解析 ApiRespondData<ConsumeCouponResponseDTO> 数组所用的类型
class ConsumeCouponTypeTokenA :
    TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>() {

}
