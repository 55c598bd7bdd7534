/*
 * Reads a product's colour and size from its first two attributes. A null product, a null
 * attribute, or the flag values y and n all give empty text.
 */
package productext

import cn.valririo.www.vo.SdkProduct

object ProductInfoUtil {

    /**
     * 颜色、尺码：attribute1 是颜色，attribute2 是尺码；"y"/"n"（不分大小写）当作空
     */
    @JvmStatic
    fun getColorSize(sdkProduct: SdkProduct?): Array<String> {
        return arrayOf(clothingValue(sdkProduct?.attribute1), clothingValue(sdkProduct?.attribute2))
    }

    private fun clothingValue(value: String?): String {
        // equals with true ignores case, so "Y" and "N" also become empty.
        return if (value == null || value.equals("y", true) || value.equals("n", true)) "" else value
    }
}
