package app.pay

import cn.valririo.www.vo.SdkOnlinePayResult

interface OnlinePayListener {
    /**
     * The codes 1 to 4 are exposed only through getters. Callers compare them against the code
     * passed to onResult.
     */
    companion object PayCodes {
        private val CODE_ONE = 1
        private val CODE_TWO = 2
        private val CODE_THREE = 3
        private val CODE_FOUR = 4

        fun getCodeOne() = CODE_ONE

        fun getCodeThree() = CODE_THREE

        fun getCodeFour() = CODE_FOUR

        fun getCodeTwo() = CODE_TWO
    }

    fun onResult(code: Int, msg: String, sdkOnlinePayResult: SdkOnlinePayResult)
    fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult)
    /**
     * clearLocalPreOrder tells the receiver whether the locally stored pre-order should be
     * discarded along with the failure.
     */
    fun onFailure(clearLocalPreOrder: Boolean, msg: String)
}
