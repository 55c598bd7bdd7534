/*
 * Cut task that selects the partial cut before BaseCutTask builds its single cut line.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter

class CutOneTask : BaseCutTask() {
     override fun toPrintStrings(printer: BasePrinter): List<String> {
        setCutType(BaseCutTask.CUT_TYPES.cutTypeOne)
        return super.toPrintStrings(printer)
    }
}
