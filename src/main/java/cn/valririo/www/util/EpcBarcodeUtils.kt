/*
 * Turns EPC hex strings into base-36 barcodes, and reports whether a real EPC listener is
 * registered. Both converters drop the last six characters, require the final character to be a or
 * A, and read the rest as hexadecimal.
 */
package cn.valririo.www.util

import app.config.RamStatic
import epc.NoopEpcListener
import log.Logger2 as Logger
import java.math.BigInteger

/**
 * EPC转条码工具
 */
object EpcBarcodeUtils {

    /**
     * 将EPC字符串转换为条码
     *
     * @param epcString EPC字符串（24或32字符，后6位以"a"结尾，不区分大小写）
     * @return 转换后的条码，格式为36进制字符串；为空时原样返回；若不符合条件则返回null
     */
    @JvmStatic
    fun convertEpcToBarcode(epcString: String?): String? {
        if (epcString.isNullOrEmpty()) return epcString

        val length = epcString.length
        // Only 24- or 32-character EPCs convert; the Alt version below accepts any length over
        // six.
        if (length != 24 && length != 32) return null

        val lowerCase = epcString.substring(length - 6).lowercase()
        return if (lowerCase.endsWith("a")) {
            // For example, a prefix of hex 24 is decimal 36, which prints as 10 in base 36; any
            // non-hex character makes BigInteger throw NumberFormatException.
            val barcode = BigInteger(epcString.substring(0, length - 6), 16).toString(36)
            Logger.debug("chllll ", " >>>>barcode>>>$barcode ")
            barcode
        } else null
    }

    /**
     * 将EPC字符串转换为条码
     *
     * @param epcString EPC字符串（长度需大于6，后6位以"a"结尾，不区分大小写）
     * @return 转换后的条码，格式为36进制字符串；为空时原样返回；若不符合条件则返回null
     */
    @JvmStatic
    fun convertEpcToBarcodeAlt(epcString: String?): String? {
        if (epcString.isNullOrEmpty()) return epcString

        val length = epcString.length
        if (length <= 6) return null

        val lowerCase = epcString.substring(length - 6).lowercase()
        return if (lowerCase.endsWith("a")) {
            val barcode = BigInteger(epcString.substring(0, length - 6), 16).toString(36)
            Logger.debug("chllll ", " >>>>barcode>>>$barcode ")
            barcode
        } else null
    }

    /**
     * 检查是否有真实硬件设备连接
     *
     * 检查 RamStatic.passProductValidatorHolder 不为空且不是 NoopEpcListener
     *
     * @return 是否有真实硬件设备
     */
    @JvmStatic
    fun hasRealDevice(): Boolean {
        val validator = RamStatic.passProductValidatorHolder
        // A null holder and a NoopEpcListener instance both count as no device.
        return validator != null && validator !is NoopEpcListener
    }
}
