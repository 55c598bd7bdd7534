/*
 * Dialog callback that, on a result, stores its fixed index as the fragment's printer type and
 * shows the matching name from printerTypeNameArray. Cancel and confirm do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Intent
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 打印机类型选择回调.
 */
class PrinterTypeSelectListener internal constructor(
    private val fragment: PopNetPrinterSettingFragment,
    private val index: Int
) : BaseDialogFragment.DialogCallback {
    /**
     * index must lie within printerTypeNameArray, or the name lookup throws.
     */
    override fun onResult(data: Intent?) {
        fragment.printerTypeIndex = index
        fragment.rootView.findViewById<TextView>(ViewIds.printer_type_tv).text =
            fragment.printerTypeNameArray[fragment.printerTypeIndex]
    }

    /**
     * Cancel and confirm leave the current printer type unchanged.
     */
    override fun onCancelled() {}

    override fun onConfirmed() {}
}
