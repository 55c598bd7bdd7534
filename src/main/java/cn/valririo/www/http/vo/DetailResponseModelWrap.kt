/*
 * Wraps one detail response model under a ViewModel field, extending LoginInfo.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

class DetailResponseModelWrap(
        val ViewModel: DetailResponseModel
) :
        LoginInfo() {
    companion object {
        private const val serialVersionUID: Long = -16625
    }
}
