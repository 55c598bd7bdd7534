/*
 * Serves the two server addresses and the AES key strings from Hf; the URLs are read once at class
 * load, the key strings on every call.
 */
package app.norbevan

import com.pellator.hf.Hf

/**
 * PalmLife服务端地址。
 */
class ServerUrls {

    companion object {

        /**
         * 首选地址。
         */
        @JvmStatic
        val primaryUrl: String = Hf.getA()

        /**
         * 备用地址。
         */
        @JvmStatic
        val secondaryUrl: String = Hf.getB()

        /**
         * 会员码解密的AES密钥与偏移量。
         */
        @JvmStatic
        fun getAesKey(): String = Hf.getF()

        @JvmStatic
        fun getAesLv(): String = Hf.getG()
    }
}
