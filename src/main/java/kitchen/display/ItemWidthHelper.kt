/*
 * Works out how many fixed-width item cells fit across the device screen. calcItemCount converts
 * the screen width from pixels to dp, then divides it by one cell's width plus its offset,
 * rounding down so that only whole cells are counted.
 */
package kitchen.display

import android.content.Context
import app.ui.ResourceUtil as DimenUtil
import java.math.BigDecimal
import java.math.RoundingMode
import log.Logger2 as Logger

/**
 * 商品单元格宽度计算器。
 * 通过 [ItemCountCalculator] 计算每行显示的商品数。
 */
class ItemWidthHelper {

    /**
     * 根据屏幕宽度和单个条目的宽度，计算每行应展示的商品数量。
     */
    companion object ItemCountCalculator {
        private var defaultCount = 888

        /**
         * 计算可完整展示的商品数。
         *  执行计算：
         *  1、先将屏幕宽度转换为dp
         *  2、采用“向下取整”除法，确保最后一个可见项的右边缘不会被截断。
         * @param context 用于获取屏幕度量
         * @param itemWidthDp 单个商品条目的宽度（dp）
         * @param offSet 偏移量（dp）
         * @return 完整显示的商品数量
         */
        fun calcItemCount(context: Context, itemWidthDp: Int, offSet: Int): Int {
            val displayMetrics = context.resources.displayMetrics
            val screenWidthDp = DimenUtil.pxToDp(context, displayMetrics.widthPixels)
            // Example: a 960 dp screen with itemWidthDp 200 and offSet 20 gives 960 / 220 = 4.36,
            // which is truncated to 4. If itemWidthDp + offSet is zero, BigDecimal.divide throws
            // ArithmeticException.
            val count = BigDecimal.valueOf(screenWidthDp.toLong()).divide(BigDecimal.valueOf((itemWidthDp + offSet).toLong()), 0, RoundingMode.DOWN)
            val perItemWidthDp = if (count.toInt() != 0) screenWidthDp / count.toInt() else 0
            Logger.debug("jdoe", "itemWidthDp:" + perItemWidthDp + "  count.toInt():" + count + ".toInt()")
            return count.toInt()
        }
    }
}
