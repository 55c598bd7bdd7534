/*
 * Cut task that selects the full cut before BaseCutTask builds its single cut line.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter

class CutTask : BaseCutTask() {
    override fun toPrintStrings(printer: BasePrinter): List<String> {
        setCutType(BaseCutTask.CUT_TYPES.cutTypeZero)
        return super.toPrintStrings(printer)
    }
}
