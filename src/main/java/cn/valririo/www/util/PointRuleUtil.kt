/*
 * Checks point-related conditions. isWithinLimitDate decides from the customer point rule in
 * RamStatic whether the current moment is inside its configured usage window.
 * hasPointExchangeProduct reports whether any product carries the point-exchange discount type.
 */
package cn.valririo.www.util

import app.config.RamStatic
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Product
import log.Logger2

object PointRuleUtil {

    //判断顾客积分规则，对应的使用期限判断
    fun isWithinLimitDate():Boolean{
        val customerPointRule =  RamStatic.customerPointRule
        // With no rule, or with limit checking set to anything but 1, points are allowed at any
        // time.
        if(customerPointRule ==null || customerPointRule.enableLimitDate !=1){
            return true
        }
        // Once limiting is enabled, a missing type or an empty limitDate counts as outside the
        // window.
        val type = customerPointRule.limitDateType?:return false
        val limitDate = customerPointRule.limitDate
        if(!StringUtil2.isNotEmpty(limitDate)) return false
        when(type){
            1 ->{//固定
                val split:List<String> = limitDate.split('~')
                return if(split.size == 2){
                    val now = DateUtil.getNowDateTime()
                    // Plain string comparison, so both bounds must share the format of
                    // DateUtil.getNowDateTime; both ends are inclusive.
                    if(split[0].compareTo(now)>0 || now.compareTo(split[1])>0) false else true
                }else{
                    false
                }
            }
            2 ->{//每月
                val todayDate = DateUtil.getTodayDate()
                // The last two characters of today's date give the day, e.g. "07" becomes 7,
                // matched against a list like "1,7,15".
                val date = todayDate.substring(todayDate.length-2).toInt()
                val split = limitDate.split(',').map {
                    it.toInt()
                }
                return split.contains(date)

            }
            3 ->{//每周
                val w2 = DateUtil.getWeekdayNumber()
                val split = limitDate.split(',').map {
                    it.toInt()
                }
                return split.contains(w2)
            }
            else -> return false
        }
    }

    //判断已加入查询列表中是否有 积分兑换商品
    fun hasPointExchangeProduct(productList:List<Product>):Boolean{
        Logger2.info("chllll hasPointExchangeProduct>>>>>>>>")
        return productList.any { it.discountTypes?.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT) == true }
    }
}
