/*
 * Holds the parts of one pending order in process-wide fields so that separate callers can hand
 * them over through getters and setters. The setters store the references they are given and the
 * getters return those same references, with no validation and no copying, so changes made to a
 * stored list are seen by every later reader. Callers reset the coupon and extend data with
 * clearPendingData.
 */
package devicereport

import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkRestaurantOpenTable

import java.math.BigDecimal

/**
 * 待完成订单缓存，临时存储订单信息
 */
object PendingOrderCache {

    /**
     * Each list field stays null until its setter is called.
     */
    private var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var couponCosts: List<PendingOrderCouponCost>? = null
    private var thirdCouponInfos: List<PendingOrderThirdCouponInfo>? = null
    private var zeroAmount: BigDecimal = BigDecimal.ZERO
    private var openTable: SdkRestaurantOpenTable? = null
    private var products: MutableList<Product>? = null

    /**
     * Clears only the coupon costs, third-party coupon infos and order extends; the open table and
     * product list keep their values until they are set again.
     */
    @JvmStatic
    fun clearPendingData() {
        this.couponCosts = null
        this.thirdCouponInfos = null
        this.pendingOrderExtends = null
    }

    @JvmStatic
    fun getPendingOrderExtends(): MutableList<PendingOrderExtend>? {
        return pendingOrderExtends
    }

    @JvmStatic
    fun getCouponCosts(): List<PendingOrderCouponCost>? {
        return couponCosts
    }

    @JvmStatic
    fun getThirdCouponInfos(): List<PendingOrderThirdCouponInfo>? {
        return thirdCouponInfos
    }

    @JvmStatic
    fun getOpenTable(): SdkRestaurantOpenTable? {
        return openTable
    }

    @JvmStatic
    fun getProducts(): MutableList<Product>? {
        return products
    }

    @JvmStatic
    fun setPendingOrderExtends(pendingOrderExtends: MutableList<PendingOrderExtend>?) {
        this.pendingOrderExtends = pendingOrderExtends
    }

    @JvmStatic
    fun setCouponCosts(couponCosts: List<PendingOrderCouponCost>?) {
        this.couponCosts = couponCosts
    }

    @JvmStatic
    fun setThirdCouponInfos(thirdCouponInfos: List<PendingOrderThirdCouponInfo>?) {
        this.thirdCouponInfos = thirdCouponInfos
    }

    @JvmStatic
    fun setOpenTable(openTable: SdkRestaurantOpenTable?) {
        this.openTable = openTable
    }

    @JvmStatic
    fun setProducts(products: MutableList<Product>?) {
        this.products = products
    }

    /**
     * Returns zeroAmount, which starts as BigDecimal.ZERO and is not reassigned anywhere in this
     * object.
     */
    @JvmStatic
    fun pendingAmount(): BigDecimal = zeroAmount
}
