/*
 * Grade of a parsed reply, SUCCESS, FAILED or WARNING, held in PrinterStatusResult.stateEnum.
 */
package printer.status

enum class StatusLevel(value: Int) {

    SUCCESS(0), FAILED(1), WARNING(2),
}
