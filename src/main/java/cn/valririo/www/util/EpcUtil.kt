/*
 * Converts EPC tag strings to barcodes: all but the last six characters are read as hex and
 * rewritten in base 36. It also checks whether RamStatic holds a product validator that is not an
 * AnonymousSession.
 */
@file:JvmName("EpcUtil")

package cn.valririo.www.util

import app.config.RamStatic
import log.Logger2
import epc.NoopEpcListener as AnonymousSession
import java.math.BigInteger

/**
 * 为 null 或空时原样返回；24 或 32 位 EPC 的末 6 位以 a 结尾时，
 * 将其余部分按 16 进制转为 36 进制条码返回；否则返回 null
 */
fun epc24ToBarcode(epcString: String?): String? {
    // The check is true for both null and the empty string, so null returns null and "" returns
    // "".
    if (epcString?.isEmpty() != false) return epcString
    val length = epcString.length
    if (length != 24 && length != 32) {
        return null
    }
    // The suffix is lowercased, so a final A is treated the same as a.
    val endString = epcString.substring(length - 6).lowercase()
    return if (endString.endsWith("a")) {
        val num = epcString.substring(0, length - 6)
        // Example: 17 zeros, then f, then 00000a gives num 00000000000000000f, value 15 and
        // barcode f. A non-hex character makes BigInteger throw NumberFormatException.
        val bigNum = BigInteger(num, 16)
        val barcode = bigNum.toString(36)
        Logger2.debug("chllll ", " >>>>barcode>>>$barcode ")
        barcode
    } else {
        null
    }
}
/**
 * 为 null 或空时原样返回；长度大于 6 且末 6 位以 a 结尾时，
 * 将其余部分按 16 进制转为 36 进制条码返回；否则返回 null
 */
fun epcToBarcode(epcString: String?): String? {
    if (epcString?.isNullOrEmpty() != false) return epcString
    val length = epcString.length
    // Six or fewer characters leave nothing to convert and return null. For example, 1a00000a
    // gives num 1a, which is 26, and barcode q.
    if (length > 6) {
        val endString = epcString.substring(epcString.length - 6).lowercase()
        return if (endString.endsWith("a")) {
            val num = epcString.substring(0, length - 6)
            val bigNum = BigInteger(num, 16)
            val barcode = bigNum.toString(36)
            Logger2.debug("chllll ", " >>>>barcode>>>$barcode ")
            barcode
        } else {
            null
        }
    }
    return null
}

fun hasValidSession(): Boolean {
    val dataProvider = RamStatic.passProductValidatorHolder
    // A missing holder and an AnonymousSession holder both count as having no session.
    return dataProvider != null && dataProvider !is AnonymousSession
}
