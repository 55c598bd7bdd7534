/*
 * Response body carrying a numeric status and the list of detail items.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

class DetailResponseModel(
        val Status: Int,
        val Items: List<DetailItem>
) :
        LoginInfo() {
    companion object {
        private const val serialVersionUID: Long = -16624
    }
}
