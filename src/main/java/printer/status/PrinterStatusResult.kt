/*
 * Holds a StatusLevel and a PrinterStatusMessage as parseStatus's result. Equality defers to the
 * message's equals, so two results match only when level, state and text all agree. Texts for
 * non-empty replies embed the byte, so different bytes give unequal results.
 */
package printer.status

class PrinterStatusResult(
    val stateEnum: StatusLevel,
    val checkPrinterStateMessage: PrinterStatusMessage
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrinterStatusResult) return false

        if (stateEnum != other.stateEnum) return false
        if (checkPrinterStateMessage != other.checkPrinterStateMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stateEnum.hashCode()
        result = 31 * result + checkPrinterStateMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "{stateEnum: ${stateEnum.name}, content: $checkPrinterStateMessage}"
    }

}
