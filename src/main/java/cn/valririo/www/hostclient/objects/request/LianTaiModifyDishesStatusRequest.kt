package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.DishesStatus

/**
 * 修改菜品状态(联台点单用)
 */
data class LianTaiModifyDishesStatusRequest(
    /**
     * 统一给菜品设置的状态
     */
    val DishesStatus: DishesStatus,
    val Models: List<ModifyDishesStatusRequest>
)
