package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken

// 用于 Gson 解析 SelfserviceExtData 的类型标记
class SelfserviceExtDataToken internal constructor() : TypeToken<SelfserviceExtData>()
