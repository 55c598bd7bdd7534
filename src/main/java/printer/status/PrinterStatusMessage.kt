/*
 * Pairs a PrinterState with its message text; equals and hashCode both use the two fields.
 * printerState is private, so outside code can read only msg, and toString prints the state's enum
 * name.
 */
package printer.status

class PrinterStatusMessage(private val printerState: PrinterState,
    val msg: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrinterStatusMessage) return false

        if (printerState != other.printerState) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = printerState.hashCode()
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        return "[printerState:${printerState.name}, msg:$msg]"
    }
}
