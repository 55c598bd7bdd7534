/*
 * Shows a dialog for choosing how invoice buyer details are given, using three tabs: buyer code,
 * no buyer, or vehicle code. Each tab's activated state decides which input row is visible.
 * onCreateDialog inflates rootView, wires the click and editor listeners, and posts a click on the
 * no-buyer tab so that tab starts selected. On OK, onOkClicked checks which tab is activated and
 * validates that tab's field. It then passes an Intent with a "type" of 0, 1 or 2 (plus a trimmed
 * "value" for 0 and 2) to listener.onResult and dismisses. Closing or cancelling calls
 * listener.onCancelled instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.buyer_dv
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.buyer_et
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.buyer_ll
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.buyer_tv
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.close_ib
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.code_et
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.code_ll
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.no_buyer_tv
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.ok_btn
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.vehicle_tv
import log.Logger2
import cn.valririo.www.util.ClickGuard as AppUtil
import com.andreabaccega.widget.FormEditText

/**
 * 發票買方資訊輸入視窗
 */
class MiRleBuyerInputFragment:BaseDialogFragment() {

    /**
     * Set only in onCreateDialog, and every other member reads it, so calling dismiss or a handler
     * before the dialog is created throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView:View

    /**
     * 統一編號格式與檢查碼驗證
     */
    private fun isValidBuyerCode(): Boolean {
        // The field's own FormEditText validators run first; if they fail, the length and checksum
        // checks below are skipped.
        if (!rootView.findViewById<FormEditText>(buyer_et).testValidity()) {
            return false
        }
        val inputBuyerCode = rootView.findViewById<FormEditText>(buyer_et).text.toString().trim()
        // Length is checked after trimming, so leading and trailing spaces are ignored, but inner
        // spaces still fail in the digit loop.
        if (inputBuyerCode.length != 8) {
            showToast("请輸入8位統一編號")
            return false
        }
        // Each digit is multiplied by its weight, products above 9 are reduced by sumDigits, and
        // the total must end in 0. Example "12345675": products 1,4,3,8,5,12,28,5 become
        // 1,4,3,8,5,3,10,5 and sum to 39.
        val weightArray = arrayOf(1, 2, 1, 2, 1, 2, 4, 1)
        val chars = inputBuyerCode.toCharArray()
        var sum = 0
        chars.forEachIndexed { index, char ->
            if (char !in '0'..'9') {
                showToast("統編錯誤，要有 8 個 0-9 數字組合")
                return false
            }

            val digit = Character.getNumericValue(char)
            sum += sumDigits(digit * weightArray[index])
        }
        // 第七位為 7 時，總和加 1 後能被 10 整除亦視為有效
        if (sum % 10 != 0 && (chars[6] != '7' || (sum + 1) % 10 != 0)) {
            showToast("統編錯誤")
            return false
        }
        return true
    }

    /**
     * 兩位數的各位數字相加
     * @param num
     */
    fun sumDigits(num: Int): Int {
        var n = num
        // Only the first two characters are read, so the result is a digit sum only for 10..99.
        // Here inputs are at most 9 × 4 = 36. It is a single pass, so 28 gives 10, not 1.
        if (n > 9) {
            val str = n.toString()
            n = Integer.parseInt(str.substring(0, 1)) * 1 + Integer.parseInt(str.substring(1, 2)) * 1
        }
        return n
    }

    private fun onBuyerEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger2.debug("actionId = $actionId")
        // Only key-down events act, and a null event does nothing. Every path returns false, so
        // the editor's default handling still runs.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // IME_NULL is the Enter-key case; any action other than it or search is ignored.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL) {
                return false
            }
            rootView.findViewById<Button>(ok_btn).performClick()
            return false
        }
        return false
    }

    /**
     * Each of the three mode methods sets the activated state of all three tabs, leaving exactly
     * one activated, which onOkClicked relies on to pick its branch.
     */
    private fun showBuyerMode() {
        rootView.findViewById<TextView>(buyer_tv).isActivated = true
        rootView.findViewById<LinearLayout>(buyer_ll).visibility = View.VISIBLE
        rootView.findViewById<View>(buyer_dv).visibility = View.VISIBLE

        rootView.findViewById<TextView>(no_buyer_tv).isActivated = false
        rootView.findViewById<TextView>(vehicle_tv).isActivated = false
        rootView.findViewById<LinearLayout>(code_ll).visibility = View.GONE
    }

    private fun showNoBuyerMode() {
        rootView.findViewById<TextView>(no_buyer_tv).isActivated = true
        rootView.findViewById<TextView>(buyer_tv).isActivated = false
        rootView.findViewById<LinearLayout>(buyer_ll).visibility = View.GONE
        rootView.findViewById<View>(buyer_dv).visibility = View.GONE


        rootView.findViewById<TextView>(vehicle_tv).isActivated = false
        rootView.findViewById<LinearLayout>(code_ll).visibility = View.GONE
    }

    private fun showVehicleMode() {
        rootView.findViewById<TextView>(buyer_tv).isActivated = false
        rootView.findViewById<LinearLayout>(buyer_ll).visibility = View.GONE
        rootView.findViewById<View>(buyer_dv).visibility = View.GONE

        rootView.findViewById<TextView>(no_buyer_tv).isActivated = false
        rootView.findViewById<TextView>(vehicle_tv).isActivated = true
        rootView.findViewById<LinearLayout>(code_ll).visibility = View.VISIBLE
    }

    private fun onOkClicked() {
        // Tabs are tested in the order buyer, then no-buyer; the else branch runs whenever neither
        // of those is activated.
        if (rootView.findViewById<TextView>(buyer_tv).isActivated) {
            if (isValidBuyerCode()) {
                val resultIntent = Intent()
                resultIntent.putExtra("type",0)
                // Sent trimmed, matching the text that validation checked.
                resultIntent.putExtra("value",rootView.findViewById<FormEditText>(buyer_et).text.toString().trim())
                listener.onResult(resultIntent)
                dismiss()
            }
        } else  if (rootView.findViewById<TextView>(no_buyer_tv).isActivated) {
            val resultIntent = Intent()
            resultIntent.putExtra("type",1)
            listener.onResult(resultIntent)
            dismiss()
        } else {
            // The raw, untrimmed length must be exactly 8 before the field's validators run; the
            // value sent afterwards is trimmed.
            if (rootView.findViewById<FormEditText>(code_et).length() != 8) {
                showToast("请輸入8位手機條碼")
                return
            }
            val code = rootView.findViewById<FormEditText>(code_et)

            if (code.testValidity()) {
                val resultIntent = Intent()
                resultIntent.putExtra("type",2)
                resultIntent.putExtra("value",code.text.trim().toString())
                listener.onResult(resultIntent)
                dismiss()
            }
        }
    }

    private fun onCloseClicked() {
        listener.onCancelled()
        dismiss()
    }

    private fun clickNoBuyerTab() {
        rootView.findViewById<TextView>(no_buyer_tv).performClick()
    }

    companion object {
        fun newInstance(): MiRleBuyerInputFragment = MiRleBuyerInputFragment()
    }

    /**
     * The keyboard is hidden through buyer_et whichever tab is active, so this needs rootView to
     * be initialized.
     */
    override fun dismiss() {
        AppUtil.hideKeyboard(rootView.findViewById<FormEditText>(buyer_et))
        super.dismiss()
    }

    /**
     * Covers back-press and outside-touch cancellation, so the listener also gets onCancelled on
     * these paths.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener.onCancelled()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rs =  super.onCreateDialog(savedInstanceState)
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = layoutInflater.inflate(R.layout.dialog_mirle_buyer_input, null, false) as View
        rootView.findViewById<FormEditText>(buyer_et).setOnEditorActionListener(this@MiRleBuyerInputFragment::onBuyerEditorAction)
        rootView.findViewById<TextView>(buyer_tv).setOnClickListener {
            showBuyerMode()
        }
        rootView.findViewById<TextView>(no_buyer_tv).setOnClickListener {
            showNoBuyerMode()
        }
        rootView.findViewById<TextView>(vehicle_tv).setOnClickListener {
            showVehicleMode()
        }
        rootView.findViewById<Button>(ok_btn).setOnClickListener {
            onOkClicked()
        }
        rootView.findViewById<ImageView>(close_ib).setOnClickListener {
            onCloseClicked()
        }
        // Posted so the click runs after the current message, once the views are attached, which
        // makes no-buyer the starting tab.
        rootView.post {
            clickNoBuyerTab()
        }
        rs.setContentView(rootView)

        return rs
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Sets a fixed width from a dimension resource and a content-wrapping height on every
        // resume; the !! throws if the dialog or its window is null.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
