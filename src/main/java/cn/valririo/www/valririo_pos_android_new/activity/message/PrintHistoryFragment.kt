/*
 * Lists the print tasks whose printState is not "2", or shows an empty-state panel when there are
 * none. onViewCreated opens a cursor through PrintHistoryDao. PrintHistoryCursorAdapter turns each
 * row into a record with cursorToRecord and fills a row view through its Holder. Tapping a row
 * reloads the record by uid and opens PrintHistoryDetailDialogFragment for it. The fragment owns
 * the cursor from onViewCreated until onDestroyView closes it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.valririo.www.hardware.printer.oject.PrintHistoryItem as PrintSettings
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil

import log.Logger2

import app.db.DatabaseHelper
import app.db.PrintHistoryDao

class PrintHistoryFragment : BaseFragment() {
    private var cursor: Cursor? = null
    private lateinit var adapter: PrintHistoryCursorAdapter

    init {
        animType = -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_print_history, container, false)
    }

    override fun onDestroyView() {
        // Releases the cursor opened in onViewCreated; the list that reads it is being torn down
        // at this point.
        DatabaseHelper.closeCursor(cursor)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // only tasks that did not finish successfully
        cursor = PrintHistoryDao.getInstance().queryCursor("printState!=?", arrayOf("2"))

        // A null cursor or one with zero rows shows the empty panel and returns early, so adapter
        // stays uninitialised in that case.
        if (cursor == null || cursor!!.count <= 0) {
            requireView().findViewById<RelativeLayout>(R.id.msg_null_rl).visibility = View.VISIBLE
            requireView().findViewById<ListView>(R.id.history_ls).visibility = View.GONE
            return
        }

        requireView().findViewById<RelativeLayout>(R.id.msg_null_rl).visibility = View.GONE
        requireView().findViewById<ListView>(R.id.history_ls).visibility = View.VISIBLE

        adapter = PrintHistoryCursorAdapter(cursor!!)

        requireView().findViewById<ListView>(R.id.history_ls).adapter = adapter

        // CursorAdapter supplies the row's _id column value as the id here. It is used as the uid
        // to load the full record, and nothing opens when no row matches.
        requireView().findViewById<ListView>(R.id.history_ls).setOnItemClickListener { parent, view, _, id ->
            Logger2.debug("chlll >>> uid >>>", id)
            val list = PrintHistoryDao.getInstance().queryList("uid=?", arrayOf(id.toString()))
            if (list.size > 0) {
                val task = list[0]
                PrintHistoryDetailDialogFragment.newInstance(task).showInFragment(this)
            }
        }
    }

    /**
     * autoRequery is false, so the list does not refresh when the table changes; it keeps the rows
     * present when onViewCreated ran.
     */
    inner class PrintHistoryCursorAdapter(mCursor: Cursor) : CursorAdapter(activity, mCursor, false) {
        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            return LayoutInflater.from(context).inflate(R.layout.adapter_print_history, parent, false).also {
                it.tag = Holder(it)
            }
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            val task = PrintHistoryDao.getInstance().cursorToRecord(cursor)
            val holder = view?.tag as Holder
            // A row is rebound only when its Holder has no task or one not equal to the decoded
            // record, so a recycled view picks up the new row's data.
            if (holder.getBoundTask() == null || holder.getBoundTask() != task) {
                holder.bindTask(task)
            }
        }

        inner class Holder(private val itemView: View) {
            private var boundTask: PrintSettings? = null

            fun getBoundTask(): PrintSettings? {
                return boundTask
            }

            @SuppressLint("DefaultLocale", "SetTextI18n")
            fun bindTask(task: PrintSettings) {
                // The type label comes from lineWidth: 1 is an ordinary receipt, 2 a price label
                // and 3 a kitchen receipt. Any other value leaves whatever text the recycled view
                // last showed.
                when (task.lineWidth) {
                    1 -> {
                        itemView.findViewById<TextView>(R.id.type_tv).text = "普通票据打印"
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.type_tv).text = "价签打印"
                    }
                    3 -> {
                        itemView.findViewById<TextView>(R.id.type_tv).text = "厨房票据打印"
                    }
                }

                itemView.findViewById<TextView>(R.id.time_tv).text = task.title

                itemView.findViewById<TextView>(R.id.print_abstract_tv).text = task.content

                // Cleared first because row views are recycled; otherwise a row without printer
                // info would keep the previous row's text.
                itemView.findViewById<TextView>(R.id.device_info_tv).text = ""
                // Only kitchen tasks (lineWidth 3) with a non-empty note are parsed, as
                // LocalUserPrinter JSON, and shown as name(ip).
                if (task.note.isNullOrEmpty().not() && task.lineWidth == 3) {
                    val localUserPrinter = JsonUtil.getGson().fromJson(task.note, LocalUserPrinter::class.java)
                    val printerName = localUserPrinter.syncUserPrinter.name
                    val printerIP = localUserPrinter.ip
                    itemView.findViewById<TextView>(R.id.device_info_tv).text = "$printerName($printerIP)"
                }

                // fontSize picks the state: 2 is success and hides the message line, 4 is
                // retrying, 1 is printing, and anything else is failure. Every branch except 2
                // shows remark, and each sets visibility so recycled rows never keep the old
                // state.
                when (task.fontSize) {
                    2 -> {
                        itemView.findViewById<TextView>(R.id.result_msg_tv).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.state_tv).text = "成功"
                    }
                    4 -> {
                        itemView.findViewById<TextView>(R.id.result_msg_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.result_msg_tv).text = task.remark
                        itemView.findViewById<TextView>(R.id.state_tv).text = "正在重试"
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.result_msg_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.result_msg_tv).text = task.remark
                        itemView.findViewById<TextView>(R.id.state_tv).text = "正在打印"
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.result_msg_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.result_msg_tv).text = task.remark
                        itemView.findViewById<TextView>(R.id.state_tv).text = "失败"
                    }
                }
            }
        }
    }
}
