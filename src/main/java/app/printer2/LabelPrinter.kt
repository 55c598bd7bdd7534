/*
 * Builds label markup for a cloud label printer rather than writing bytes to the output stream;
 * the outStream arguments are ignored. Text, QR and barcode calls each append one tag to
 * labelBuilder. getLabelContent wraps the collected tags in PAGE and LABEL elements using the
 * current size, label id and direction. printSize and setDirection only affect that wrapper, so
 * their effect shows whenever they are called before getLabelContent.
 */
package app.printer2

import android.text.TextUtils
import cn.valririo.www.hardware.printer.oject.BaseTicketJob as PrintTemplate
import cn.valririo.www.mo.SdkCloudPrinter
import java.io.OutputStream
import log.Logger2

open class LabelPrinter(cloudPrinter: SdkCloudPrinter?) : AbstractCloudPrinter(cloudPrinter) {
    //标签方向：1为正向，0为反向打印
    private var labelDirection = 1
    /**
     * Defaults of 40 by 30 apply until printSize replaces them. They go unchanged into the PAGE
     * tag's w and l attributes.
     */
    private var pageWidth = 40
    private var pageHeight = 30
    private var labelId = 1

    /**
     * 每次打印任务从第一张标签开始编号
     */
    override fun printJob(printJob: PrintTemplate): Boolean {
        labelId = 1
        return super.printJob(printJob)
    }

    override fun printText(outStream: OutputStream?, x: Int, y: Int, printString: String, textType: Int) {
        appendStyledText(x, y, printString, textType)
    }

    override fun printTextScaled(outStream: OutputStream?, x: Int, y: Int, degree: Int, printString: String, xMulti: Int, yMulti: Int) {
        appendMultiText(x, y, printString, xMulti, yMulti)
    }

    override fun finishJob() {
    }

    /**
     * textType selects the scale: 2 doubles both axes, 3 doubles width only, 1 doubles height
     * only, and any other value keeps 1x1. Coordinates are integer-divided by 8, so x=100 becomes
     * 12. Empty strings add nothing. Text is HTML-encoded so that characters like "<" cannot break
     * the tag.
     */
    private fun appendStyledText(x: Int, y: Int, printString: String, textType: Int) {
        if (!TextUtils.isEmpty(printString)) {
            Logger2.debug("tqw", "TTTTT string = ${printString} ==x =${x} === y =${y}")
            var xScale = 1
            var yScale = 1
            when (textType) {
                2 -> {
                    xScale = 2
                    yScale = 2
                }
                3 -> xScale = 2
                1 -> {
                    xScale = 1
                    yScale = 2
                }
            }
            labelBuilder.append("<TEXT x=\"${x / 8}\" y=\"${y / 8}\" xw=\"${xScale}\" yh=\"${yScale}\" f=\"7\" r=\"0\">${TextUtils.htmlEncode(printString)}</TEXT>")
        }
    }

    /**
     * Emits the same tag as appendStyledText, but with caller-given multipliers. The degree
     * argument of printTextScaled is not passed on.
     */
    private fun appendMultiText(x: Int, y: Int, printString: String, xMulti: Int, yMulti: Int) {
        if (!TextUtils.isEmpty(printString)) {
            Logger2.debug("tqw", "TTTTT string = ${printString} ==x =${x} === y =${y}")
            labelBuilder.append("<TEXT x=\"${x / 8}\" y=\"${y / 8}\" xw=\"${xMulti}\" yh=\"${yMulti}\" f=\"7\" r=\"0\">${TextUtils.htmlEncode(printString)}</TEXT>")
        }
    }

    /**
     * QR and barcode positions use the same divide-by-8 scaling as text.
     */
    override fun printQr(qrCode: String, x: Int, y: Int) {
        labelBuilder.append("<QRC x=\"${x / 8}\" y=\"${y / 8}\">$qrCode</QRC>")
    }

    override fun printBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        labelBuilder.append("<BARC x=\"${x / 8}\" y=\"${y / 8}\" w=\"${barWidth}\" h=\"${barHeight}\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">${barcode}</BARC>")
    }

    override fun setDirection(reversePrint: Boolean) {
        labelDirection = if (reversePrint) 0 else 1
    }

    override fun printSize(width: Int, height: Int) {
        pageWidth = width
        pageHeight = height
    }

    /**
     * Capacity is the body length plus 128 to leave room for the wrapper tags. labelBuilder is
     * read here but not cleared.
     */
    override fun getLabelContent(): String {
        return StringBuilder(128 + labelBuilder.length).append("<PAGE w=\"${pageWidth}\" l=\"${pageHeight}\">")
            .append("<LABEL id=\"${labelId}\" d=\"${labelDirection}\">").append(labelBuilder).append("</LABEL>").append("</PAGE>").toString()
    }

    override fun checkConnection(): Boolean {
        return isConnected
    }

    override fun getPrinterName(): String = printerNameLabel
}
