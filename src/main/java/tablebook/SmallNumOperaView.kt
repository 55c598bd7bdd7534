package tablebook

import android.content.Context
import android.view.View
import app.tablebook.ui.NumberKeypadPanel

/**
 * Number pad for the diner count of the table booking screen: the number keypad panel shown as an
 * operation panel; each change reports the whole entry.
 */
class SmallNumOperaView(
    context: Context,
    listener: ((String) -> Unit)?,
) : TableBookBaseOperaView() {
    private val panel = NumberKeypadPanel(context, listener)

    override fun getView(): View? = panel.getView()
}
