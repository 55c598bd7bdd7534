/*
 * A callable refresh action that clears the fragment's bleDevice and then asks the fragment to
 * update its current-printer view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

internal class PrinterSettingRefreshAction(private val fragment: PopPrinterSettingFragment) : () -> Unit {

    override fun invoke() {
        fragment.bleDevice = null
        fragment.updateCurrentPrinterView()
    }
}
