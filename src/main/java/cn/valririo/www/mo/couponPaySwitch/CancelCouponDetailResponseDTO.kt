/*
 * Groups four integer counts with a nullable list of per-coupon details.
 */
package cn.valririo.www.mo.couponPaySwitch

data class CancelCouponDetailResponseDTO(
    val canceling: Int,
    val fail: Int,
    val success: Int,
    val total: Int,
    val detailDTOList: List<CancelCouponDetailDTO>?
)
