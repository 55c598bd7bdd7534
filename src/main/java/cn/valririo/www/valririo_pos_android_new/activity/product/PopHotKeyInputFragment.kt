/*
 * Shows a dialog for setting a product's hot key number. It displays the product name and PLU
 * code, and it prefills the current hot key. OK parses the entered text as an integer and sends it
 * back through listener.onResult in an Intent extra named "hotKey". Cancel and close each dismiss
 * the dialog and hide the keyboard, but they report through different callbacks: onConfirmed and
 * onCancelled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopHotKeyInputFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(product: Product): PopHotKeyInputFragment {
            val fragment = PopHotKeyInputFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }

    private var product: Product? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_hotkey, null)
        // Later lines use product with !!, so the "product" argument set by newInstance must be
        // present.
        product = arguments!!.getSerializable("product") as Product?

        val productNameTv = contentView.findViewById<TextView>(ViewIds.product_name_tv)
        productNameTv.text = product!!.sdkProduct.name

        val pluCodeTv = contentView.findViewById<TextView>(ViewIds.plu_code_tv)
        pluCodeTv.text = product!!.pluCode

        // A hot key of zero or less leaves the field empty. Otherwise the value is shown with the
        // cursor at its end, so "12" puts the cursor at position 2.
        if (product!!.hotKey > 0) {
            val hotKeyEt = contentView.findViewById<EditText>(ViewIds.hot_key_et)
            hotKeyEt.setText(product!!.hotKey.toString())
            hotKeyEt.setSelection(hotKeyEt.length())
        }

        val okBtn = contentView.findViewById<Button>(ViewIds.ok_btn)
        okBtn.setOnClickListener {
            onOkClick(contentView)
        }

        val cancelBtn = contentView.findViewById<Button>(ViewIds.cancel_btn)
        cancelBtn.setOnClickListener {
            onCancelClick(contentView)
        }

        val closeIb = contentView.findViewById<ImageView>(ViewIds.close_ib)
        closeIb.setOnClickListener {
            onCloseClick(contentView)
        }

        dialog.setContentView(contentView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        dialog!!.run {
            val dialogWidth = getDimenPixelSize(R.dimen.icon_warning_dialog_width)
            window!!.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onOkClick(contentView: View) {
        try {
            val hotKeyEt = contentView.findViewById<EditText>(ViewIds.hot_key_et)
            // toInt throws for empty text, non-digit text or values outside Int range, such as
            // "abc" or "99999999999". Because this happens before dismissAllowingStateLoss, bad
            // input only shows the toast and the dialog stays open. Negative input such as "-5"
            // parses without error.
            val hotKey = hotKeyEt.text.toString().toInt()
            dismissAllowingStateLoss()

            ClickGuard.hideKeyboard(contentView.findViewById(ViewIds.hot_key_et))
            val data = Intent()
            data.putExtra("hotKey", hotKey)
            listener?.onResult(data)
        } catch (e: Exception) {
            showToast("请输入数字！")
            e.printStackTrace()
        }
    }

    private fun onCancelClick(contentView: View) {
        dismissAllowingStateLoss()
        ClickGuard.hideKeyboard(contentView.findViewById(ViewIds.hot_key_et))
        // Cancel reports onConfirmed, while the close icon reports onCancelled, so a listener can
        // tell the two apart.
        listener?.onConfirmed()
    }

    private fun onCloseClick(contentView: View) {
        dismissAllowingStateLoss()
        ClickGuard.hideKeyboard(contentView.findViewById(ViewIds.hot_key_et))
        listener?.onCancelled()
    }
}
