package app.settings

import settings.AppSettings

/**
 * Options of how pending (table) orders are handled.
 */
object PendingOrderConfig {

    /**
     * Whether a pending order's items are cloned before a sale is built from them: only when like
     * items are merged (append-product merge print), as TablePendingOrderLoader does.
     */
    @JvmStatic
    fun needProcessOrderItems(): Boolean = AppSettings.isAppendProductMergePrint()
}
