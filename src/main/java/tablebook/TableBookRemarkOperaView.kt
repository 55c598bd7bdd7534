package tablebook

import android.content.Context
import android.view.View
import app.tablebook.ui.RemarkInputPanel

/**
 * Remark input of the table booking screen: the remark input panel shown as an operation panel;
 * each edit reports the text.
 */
class TableBookRemarkOperaView(
    context: Context,
    listener: ((String) -> Unit)?,
) : TableBookBaseOperaView() {
    private val panel = RemarkInputPanel(context, listener)

    override fun getView(): View? = panel.getView()
}
