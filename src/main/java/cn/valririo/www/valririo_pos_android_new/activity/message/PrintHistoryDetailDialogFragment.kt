/*
 * Shows one stored print job from a PrintHistoryItem passed in the arguments and lets the user
 * send it to the printer again. The item's subtitle is parsed from JSON into a list of strings.
 * For display, three ESC/POS command strings are removed from them, but the reprint uses the list
 * exactly as parsed. Reprint first asks for confirmation in a WarningDialogFragment. Its
 * ReprintConfirmListener then builds a PlainPrintJob, queues it with PrintConfig.printManager for
 * printerUid, and closes this dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.hardware.printer.oject.PlainPrintJob
import cn.valririo.www.hardware.printer.oject.PrintHistoryItem
import cn.valririo.www.hardware.printer.oject.TicketPrintJob2
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.JsonUtil
import com.google.gson.reflect.TypeToken
import app.config.PrintConfig
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.lang.reflect.Type

/**
 * 打印记录列表补打功能
 */
class PrintHistoryDetailDialogFragment : BaseDialogFragment() {
    /**
     * Filled from the arguments in onCreateDialog; ReprintConfirmListener reads it with !!, so a
     * reprint depends on it being set.
     */
    private var printTask: PrintHistoryItem? = null
    companion object {
        /**
         * Stores the item under the "printTask" key that onCreateDialog reads back.
         */
        fun newInstance(printTask: PrintHistoryItem): PrintHistoryDetailDialogFragment {
            return PrintHistoryDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("printTask", printTask)
                }
            }
        }
    }

    /**
     * Each byte sequence is also held as a String so it can be cut out of the printed lines with
     * replace.
     */
    private var bigFontCommand = byteArrayOf(0x1C, 0x21, 0x0C, 0x1B, 0x21, 0x30)
    private var bigFontCommandText = String(bigFontCommand)
    private var boldCommand = byteArrayOf(0x1C, 0x21, 0x08, 0x1B, 0x21, 0x10) // 倍高ESC/POS指令
    private var boldCommandText = String(boldCommand)
    private var resetCommand = byteArrayOf(0x1C, 0x21, 0x00, 0x1B, 0x21, 0x00)       // 普通体ESC/POS指令
    private var resetCommandText = String(resetCommand)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.fragment_print_history_detail, null)
        dialog.setContentView(view)

        printTask = arguments?.getSerializable("printTask") as PrintHistoryItem?
        var printList: List<String>? = null
        var printerUid = 0L
        printTask?.let { task ->
            val type: Type = object : TypeToken<MutableList<String?>?>() {}.type
            // If the subtitle cannot be read as a list, printList stays null and the reprint
            // button does nothing.
            printList = JsonUtil.gson().fromJson<MutableList<String>>(task.subtitle, type)
            var printData = StringBuilder()
        
            printList?.forEach{
                // Each line has every occurrence of the three command strings removed, and the
                // lines are joined with no separator added.
                printData.append(it.replace(bigFontCommandText,"").replace(boldCommandText,"").replace(resetCommandText,""))
            }
            view.findViewById<TextView>(ViewIds.print_data_tv).text = printData.toString()
            // Only for task type 3 (lineWidth) is a printer uid taken from the note JSON. Otherwise 0 is
            // submitted.
            if (task.lineWidth == 3) {
                // Only when this is 3 is the note parsed as a LocalUserPrinter to pick the target
                // printer; otherwise printerUid stays 0.
                printerUid = JsonUtil.gson().fromJson(task.note, LocalUserPrinter::class.java).userPrinter.uid
            }

        }
        view.findViewById<Button>(ViewIds.print_again_btn).setOnClickListener {
            printList?.run {
                val warningDialog = WarningDialogFragment.withTitleAndMessage(getString(R.string.hint), getString(R.string.reprint_the_document))
                // The listener receives the unstripped list, so the reprint keeps the original
                // command bytes.
                warningDialog.setListener(ReprintConfirmListener(printList, this@PrintHistoryDetailDialogFragment,printerUid))
                warningDialog.show(this@PrintHistoryDetailDialogFragment)
            }
        }
        view.findViewById<ValririoDialogTitleBar>(ViewIds.title_ll).findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        return dialog
    }

    // 重打小票对话框确认事件
    class ReprintConfirmListener(
        val printStrings: List<String>?,
        val fragment: PrintHistoryDetailDialogFragment,
        val printerUid: Long
    ) : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {
            val ticketPrintJob = PlainPrintJob(TicketPrintJob2::class.java, printStrings).apply {
                // The new job copies the uid and print abstract of the stored task.
                uid = fragment.printTask!!.uid
                setPrintAbstract(fragment.printTask!!.printAbstract)
            }

            // printerUid is 0 unless the task's lineWidth was 3.
            PrintConfig.printManager.addJobForPrinter(ticketPrintJob, printerUid)

            fragment.showToast(fragment.getString(R.string.has_sent_print_job))
            fragment.dismissAllowingStateLoss()
        }

        override fun onConfirmed() {
            // 没有操作
        }

        override fun onCancelled() {
            // 没有操作
        }
    }

    override fun onResume() {
        super.onResume()
        // Size is set in onResume, when the dialog window exists, using the big dialog width and a
        // height that wraps the content.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_big), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared along with the view, matching the other fragment's cache handling.
        clearViewCache()
    }
}
