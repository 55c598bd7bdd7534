package tablebook

import android.view.View

/**
 * One input panel of the table booking screen; the panel builds its view once and returns it.
 */
abstract class TableBookBaseOperaView {
    abstract fun getView(): View?
}
