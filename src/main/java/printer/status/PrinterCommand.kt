/*
 * Common type for the status commands; defaultState returns 1 for any command.
 */
package printer.status

interface PrinterCommand {

    object PrinterCommandDefaults {
        fun defaultState(printerCommand: PrinterCommand) = 1
    }


}
