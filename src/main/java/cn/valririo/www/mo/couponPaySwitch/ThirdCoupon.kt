/*
 * Holds the coupon data models for third-party platforms: coupon lists, combo-package structures,
 * and the request and response bodies for coupon verification. The nested data classes are mapped
 * to and from JSON by Gson through their @SerializedName keys. CouponItem is the only type with
 * logic: its init block turns nullable constructor arguments into non-null properties with empty
 * or zero defaults. ComboItem nests CombineGroup, which nests CombineSku. Verification nests
 * CouponInfo, OrderDetail and OrderPack.
 */
package cn.valririo.www.mo.couponPaySwitch

import cn.valririo.www.mo.Product
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class ThirdCoupon {
    /**
     * Stays null when no coupon list has been set, so callers must null-check it.
     */
    var list: List<CouponItem>? = null

    /**
     * Pairs a coupon list with a per-order usage cap, and the cap stays 0 until it is assigned.
     */
    class ThirdCouponList {

        /**
         * 每单可使用最大券数
         * 超限时，返回错误：券使用已达上限，剩余%s券不可用
         */
        var maxUsableNumOfOneOrder = 0

        var list: List<CouponItem>? = null
    }


    /**
     * The constructor parameters are plain parameters, not properties, so they are only visible
     * inside init, where each one is copied into a property.
     */
    class CouponItem(
        product: Product?,
        couponType: Int?,
        couponCode: String?,
        showCouponCode: String?,
        couponName: String?,
        parValue: BigDecimal,
        payableAmount: BigDecimal,
        payAmount: BigDecimal,
        thirdPlatform: Int,
        thirdSkuId: String?,
        isAvailable: Boolean?,
        thirdOrderNo: String?,
        unavailableReason: String?,
    ) {
        /**
         * These declaration defaults run first, and init then overwrites every one of them in the
         * same construction.
         */
        var couponCode: String = ""
        var showCouponCode: String = ""
        var couponName: String = ""
        var parValue: BigDecimal = BigDecimal.ZERO // 分摊前的券金额，用户可以用来核对小票
        var payableAmount: BigDecimal = BigDecimal.ZERO // 分摊后的券金额，用来支付时占用的金额
        var payAmount: BigDecimal = BigDecimal.ZERO // 当前支付金额
        var thirdSkuId: String = "" // 第三方商品id
        var thirdOrderNo: String = "" // 卸载时需要携带参数 美团：poiId=xx&orderSn=xx,饿了么：orderId=xx
        var unavailableReason: String = "" // 券不可以使用的原因
        /**
         * These four properties have no initializer, which Kotlin accepts only because init
         * definitely assigns each of them.
         */
        var product: Product?
        var couponType: Int // 券码类型  1:库存券码  2:时间类型券码  3:折扣券(暂不支持)
        var thirdPlatform: Int // 第三方平台
        var isAvailable: Boolean // 券是否可被使用

        init {
            this.product = product
            // A null couponType becomes 0, which matches neither TYPE_1 nor TYPE_2.
            this.couponType = couponType ?: 0
            this.couponCode = couponCode ?: ""
            this.showCouponCode = showCouponCode ?: ""
            this.couponName = couponName ?: ""
            // The three amounts are non-null parameters, so they are stored as passed, with no
            // defaulting.
            this.parValue = parValue
            this.payableAmount = payableAmount
            this.payAmount = payAmount
            this.thirdPlatform = thirdPlatform
            this.thirdSkuId = thirdSkuId ?: ""
            // A missing availability flag is read as unavailable, so a null from the source blocks
            // the coupon.
            this.isAvailable = isAvailable ?: false
            this.thirdOrderNo = thirdOrderNo ?: ""
            this.unavailableReason = unavailableReason ?: ""
        }

        /**
         * These constants match couponType values 1 and 2, and the discount type 3 from the field
         * comment has no constant.
         */
        companion object {
            const val TYPE_1 = 1 // 库存券码
            const val TYPE_2 = 2 // 时间类型券码
        }
    }

    /**
     * Forms a tree: a combo holds groups, and each group lists its selectable SKUs.
     */
    data class ComboItem(
        @SerializedName("thirdCode") val thirdCode: String, // 第三方平台子套餐编码
        @SerializedName("skuCode") val skuCode: String, // 子套餐编码
        @SerializedName("skuName") val skuName: String, // 子套餐名称字段
        @SerializedName("combineSkuGroupList") val combineSkuGroupList: List<CombineGroup>
    )

    /**
     * selectionNum gives how many SKUs may be chosen from combineSkuList.
     */
    data class CombineGroup(
        @SerializedName("groupCode") val groupCode: String, // 套餐组编码
        @SerializedName("groupName") val groupName: String, // 套餐组名称
        @SerializedName("priority") val priority: Int, // 优先级，理论上没有业务含义
        @SerializedName("selectionNum") val selectionNum: Int, // 选择商品个数
        @SerializedName("combineSkuList") val combineSkuList: List<CombineSku>
    )

    /**
     * num is a BigDecimal, so the quantity is not limited to whole numbers.
     */
    data class CombineSku(
        @SerializedName("skuCode") val skuCode: String, // 子商品编码
        @SerializedName("skuName") val skuName: String, // 子商品名字
        @SerializedName("num") val num: BigDecimal // 单品套餐内的数量
    )

    // 饿了么核销请求
    data class Verification(
        @SerializedName("couponInfoList") val couponInfoList: List<CouponInfo>,
        @SerializedName("thirdCouponPlatformEnum") val thirdCouponPlatform: String, // 第三方平台
    )

    /**
     * Each coupon carries its own order detail, together with the amounts it splits and prints.
     */
    data class CouponInfo(
        @SerializedName("couponCode") val couponCode: String,
        @SerializedName("orderDetail") val orderDetail: OrderDetail,
        @SerializedName("payableAmount") var payableAmount: BigDecimal, // 分摊后的券金额，用来支付时占用的金额
        @SerializedName("payAmount") var payAmount: BigDecimal,
        @SerializedName("parValue") var parValue: BigDecimal, // 小票可打印面值
        @SerializedName("couponName") var couponName: String // 小票可打印券名称
    )

    /**
     * orderPack is nullable, and Gson's default serializer leaves a null field out of the JSON.
     */
    data class OrderDetail(
        @SerializedName("orderMoney") val orderMoney: BigDecimal,
        @SerializedName("orderPack") val orderPack: OrderPack? // 精简订单商品无打包费，此场景无需上送
    )

    data class OrderPack(
        @SerializedName("packCode") val packCode: String, // 打包费编码，如商品未配置打包费编码时，系统默认传 “__pack_fee__”
        @SerializedName("packName") val packName: String, // 打包费名称
        @SerializedName("price") val price: BigDecimal // 打包费金额
    )

    // 美团核销回复模型
    data class VerificationResponse(
        @SerializedName("orderNo") val orderNo: String, // 第三方核销成功后返回的订单号（核销回调需要返回）
        @SerializedName("isVeriSuccess") val isVeriSuccess: Boolean, // 核销结果(true: 核销成功, 只要有一个核销失败即为false)
        @SerializedName("failedList") val failedList: List<FailedItem>
    )

    /**
     * Reports the coupon status code and any verification failures.
     */
    data class VerifyStatusResponse(
        @SerializedName("couponStatus") val couponStatus: Int,
        @SerializedName("veriFailedList") val veriFailedList: List<FailedItem>
    )

    /**
     * Both VerificationResponse and VerifyStatusResponse reuse this as the failure entry, one per
     * coupon code.
     */
    data class FailedItem(
        @SerializedName("couponCode") val couponCode: String,
        @SerializedName("failedReason") val failedReason: String
    )

}
