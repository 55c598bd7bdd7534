package app.printer2

/**
 * 文本样式
 * @param doubleWidth boolean 是否双倍宽度
 * @param doubleHeight boolean 是否双倍高度
 * @param superLarge boolean 是否超大字体（双倍高度和宽度）
 * @param isBold boolean 是否加粗
 */
data class FontType(var doubleWidth: Boolean = false, var doubleHeight: Boolean = false, var superLarge: Boolean = false, var isBold: Boolean = false) {
    /**
     * True when at least one style flag is set.
     */
    fun getIsStyled() = doubleWidth || doubleHeight || superLarge || isBold
}
