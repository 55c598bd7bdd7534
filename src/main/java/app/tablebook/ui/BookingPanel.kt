/*
 * Common contract for booking panels that each supply their own view.
 */
package app.tablebook.ui

import android.view.View

interface BookingPanel {
    fun getView(): View
}
