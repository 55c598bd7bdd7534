/*
 * Turns the first byte of a printer's real-time status reply into a graded result. The
 * constructor's realTimeType sets which status query buildCommand asks for, and parseStatus reads
 * the reply with the bit layout for that same type, so the reply should come from the command
 * built by the same instance. Each branch tests bits of the byte in a fixed order and returns on
 * the first match, giving a StatusLevel plus a PrinterState and a message that embeds the byte.
 * Bytes that match no test, and types with no branch, come back as SUCCESS with Normal.
 */
package printer.status

import log.Logger2

/**
 * realTimeType is sent as the last command byte and also chooses the parsing branch; the default 2
 * gives the branch that checks the shaft, feed, paper-out and error bits.
 */
class EscPosRealTimeStatus(private val realTimeType: Byte = 2) : PrinterCommand {

     /**
      * Only the first byte of response is read and any further bytes are ignored; an empty array
      * yields FAILED with PrinterState.Unknown rather than an exception.
      */
     fun parseStatus(response: ByteArray): PrinterStatusResult  {

        return when {
            response.isEmpty() -> PrinterStatusResult(
                StatusLevel.FAILED,
                PrinterStatusMessage(
                    PrinterState.Unknown,
                    "打印机未返回任何状态！"
                )
            )

            else -> {
                // Kotlin's Byte is signed, so a byte with the top bit set becomes a negative Int,
                // e.g. 0x80 becomes -128. The masks still work because and keeps the low bits
                // ((-128 and 0x80) == 128), but the number put into the messages is the signed
                // value.
                val state = response[0].toInt()

                // Logs the decoded Int before any classification.
                Logger2.debug("chllll EscPosSendRealTimeState state:", state)

                // Types other than 1 to 5 fall to the final else and report SUCCESS/Normal
                // whatever the byte holds.
                when (realTimeType.toInt()) {
                    // Type 1 checks 0x08, 0x20 and 0x40 in that order. With state 0x28 (40) the
                    // 0x08 test wins, so only Offline is reported and the 0x20 bit is dropped.
                    1 -> {
                        // Each test compares the masked value with the mask itself, so a
                        // single-bit test is true whenever that bit is set, whatever the other
                        // bits are.
                        when {
                            (state and 0x08) == 8 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(PrinterState.Offline, "脱机【$state】！")
                            )

                            (state and 0x20) == 32 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.OnlineErrorRecovery,
                                    "等待联机错误恢复【$state】！"
                                )
                            )

                            (state and 0x40) == 64 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.Feed,
                                    "正在通过按键进纸【$state】！"
                                )
                            )

                            else -> PrinterStatusResult(
                                StatusLevel.SUCCESS,
                                PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                            )
                        }

                    }

                    // In type 2, 0x04 is tested before 0x20, so a byte 0x24 (36) reports
                    // ShaftOpened even though the paper-out bit is also set.
                    2 -> {
                        // Here 0x08 means Feed, while in type 1 the same bit means Offline.
                        when {
                            (state and 0x04) == 4 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.ShaftOpened,
                                    "压轴已打开【$state】！"
                                )
                            )

                            (state and 0x08) == 8 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.Feed,
                                    "正在通过按键进纸【$state】！"
                                )
                            )

                            (state and 0x20) == 32 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.PaperRunOut,
                                    "打印纸用完，停止打印【$state】！"
                                )
                            )

                            (state and 0x40) == 64 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(PrinterState.Error, "打印机发生错误【$state】！")
                            )

                            else -> PrinterStatusResult(
                                StatusLevel.SUCCESS,
                                PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                            )
                        }
                    }

                    // Type 3 reads the same bit positions as type 2 but maps them to mechanical,
                    // cutter-position, unrecoverable and recoverable errors. Order again decides
                    // which single error is reported.
                    3 -> {
                        when {
                            (state and 0x04) == 4 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.MechanicalError,
                                    "发生机械错误【$state】！"
                                )
                            )

                            (state and 0x08) == 8 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.CutterPositionError,
                                    "切刀位置错误【$state】！"
                                )
                            )

                            (state and 0x20) == 32 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.UnrecoverableError,
                                    "出现不可恢复错误【$state】！"
                                )
                            )

                            (state and 0x40) == 64 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.RecoverableError,
                                    "出现可恢复错误【$state】！"
                                )
                            )

                            else -> PrinterStatusResult(
                                StatusLevel.SUCCESS,
                                PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                            )
                        }

                    }

                    // Type 4 uses two-bit masks that need both bits set. 0x0C (12) gives
                    // WARNING/PaperWillRunOut, but 0x04 alone masks to 4, not 12, and falls to
                    // Normal.
                    4 -> {
                        // The will-run-out test comes first, so 0x6C reports only the warning even
                        // though both 0x60 paper-out bits are set.
                        when {
                            (state and 0x0C) == 12 -> PrinterStatusResult(
                                StatusLevel.WARNING,
                                PrinterStatusMessage(
                                    PrinterState.PaperWillRunOut,
                                    "纸将尽传感器检测到纸将用尽【$state】！"
                                )
                            )

                            (state and 0x60) == 96 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.PaperRunOut,
                                    "缺纸传感器检测到打印机缺纸【$state】！"
                                )
                            )

                            else -> PrinterStatusResult(
                                StatusLevel.SUCCESS,
                                PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                            )
                        }
                    }

                    // Type 5 checks all eight bits from lowest to highest, and the lowest set bit
                    // decides. For example, 0x48 (72) matches 0x08 first and reports
                    // TemperatureOver, not the 0x40 warning.
                    5 -> {
                        // Only 0x40 grades as WARNING; every other set bit grades as FAILED.
                        when {
                            (state and 0x01) == 1 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(PrinterState.VoltageOver, "打印机电压过高【$state】！")
                            )

                            (state and 0x02) == 2 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.ShaftOpened,
                                    "缺纸传感器检测到打印机缺纸【$state】！"
                                )
                            )

                            (state and 0x04) == 4 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.PaperRunOut,
                                    "打印机缺纸【$state】！"
                                )
                            )

                            (state and 0x08) == 8 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.TemperatureOver,
                                    "打印头温度过高【$state】！"
                                )
                            )

                            (state and 0x10) == 16 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(PrinterState.PaperJam, "打印机卡纸【$state】！")
                            )

                            (state and 0x20) == 32 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.CutterError,
                                    "打印机切刀错误【$state】！"
                                )
                            )

                            (state and 0x40) == 64 -> PrinterStatusResult(
                                StatusLevel.WARNING,
                                PrinterStatusMessage(
                                    PrinterState.PaperWillRunOut,
                                    "打印机纸将尽【$state】！"
                                )
                            )

                            (state and 0x80) == 128 -> PrinterStatusResult(
                                StatusLevel.FAILED,
                                PrinterStatusMessage(
                                    PrinterState.NotPickUpPaper,
                                    "打印机检测到用户未取纸【$state】！"
                                )
                            )

                            else -> PrinterStatusResult(
                                StatusLevel.SUCCESS,
                                PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                            )
                        }
                    }

                    else -> PrinterStatusResult(
                        StatusLevel.SUCCESS,
                        PrinterStatusMessage(PrinterState.Normal, "返回成功状态【$state】！")
                    )
                }
            }
        }
    }

     /**
      * Builds the three-byte query 0x10 0x04 n, the ESC/POS real-time status request (DLE EOT n),
      * with n taken from realTimeType. A new array is made on each call.
      */
     fun buildCommand(): ByteArray  {
        return byteArrayOf(0x10, 0x04, realTimeType)
    }

     /**
      * Always 1, because defaultState ignores its argument and returns a constant.
      */
     fun getVersion(): Int {
        return PrinterCommand.PrinterCommandDefaults.defaultState(this)
    }
}
