/*
 * Grades the one-byte reply to a 0x1D 0x72 status query. statusType becomes the query's last byte,
 * but parseStatus never reads it, so every type is parsed with the same paper-sensor masks.
 */
package printer.status

import log.Logger2

class EscPosReturnStatus(private val statusType: Byte = 1) : PrinterCommand {
     /**
      * Only the first byte counts; an empty reply gives FAILED/Unknown.
      */
     fun parseStatus(response: ByteArray): PrinterStatusResult {
        return when {
            response.isEmpty() -> PrinterStatusResult(
                StatusLevel.FAILED,
                PrinterStatusMessage(PrinterState.Unknown, "打印机未返回任何状态！")
            )

            else -> {
                val state = response[0].toInt()

                Logger2.debug("chllll EscPosReturnState state:", state)

                // Both masks need two bits set, and the 0x03 test runs first. So 0x0F reports only
                // PaperWillRunOut, and 0x01 alone is Normal.
                when {
                    (state and 0x03) == 3 -> PrinterStatusResult(
                        StatusLevel.WARNING,
                        PrinterStatusMessage(PrinterState.PaperWillRunOut, "打印纸将尽【$state】！")
                    )

                    (state and 0x0C) == 12 -> PrinterStatusResult(
                        StatusLevel.FAILED,
                        PrinterStatusMessage(PrinterState.PaperRunOut, "打印纸缺纸【$state】！")
                    )

                    else -> PrinterStatusResult(
                        StatusLevel.SUCCESS,
                        PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                    )
                }
            }
        }
    }

     fun buildCommand(): ByteArray {
        return byteArrayOf(0x1D, 0x72, statusType)
    }

     /**
      * Returns the constant 1 from defaultState.
      */
     fun getVersion(): Int {
        return PrinterCommand.PrinterCommandDefaults.defaultState(this)
    }
}
