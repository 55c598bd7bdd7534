/*
 * Handles the reply to the privilege-card query: success stores the returned cards in the session
 * and recounts usable cards on the pay screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import app.config.RamStatic

class PrivilegeCardsCallback(private val fragment: PayFragment) : ApiCallback {
    /**
     * Unlike success, errors update the UI on the calling thread without posting.
     */
    override fun error(response: ApiRespondData<*>) {
        fragment.hideLoading()
        fragment.showToast(response.allErrorMessage)
    }

    override fun success(response: ApiRespondData<*>) {
        fragment.discountCouponLl.post {
            fragment.hideLoading()
            // A reply can reach success yet carry a failure flag, shown as a toast.
            if (response.isSuccess) {
                val customerAttachedInfo = response.result as CustomerAttachedInfo
                RamStatic.session.sellingData.privilegeCardDtos = customerAttachedInfo.privilegeCards

                fragment.updatePrivilegeCardCount()

            } else {
                fragment.showToast(response.allErrorMessage)
            }
        }
    }
}
