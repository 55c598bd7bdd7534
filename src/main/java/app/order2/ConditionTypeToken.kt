package app.order2

import cn.valririo.www.hostclient.objects.UserServiceFeeFreeCondition
import com.google.gson.reflect.TypeToken

/**
 * 创建 UserServiceFeeFreeCondition 列表的 TypeToken
 */
class ConditionTypeToken : TypeToken<List<UserServiceFeeFreeCondition>>()
