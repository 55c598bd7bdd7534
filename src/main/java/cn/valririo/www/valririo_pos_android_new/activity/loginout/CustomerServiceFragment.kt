/*
 * Shows BaseActivity.getHelpHint() in a plain AlertDialog whose single OK button only closes it.
 * newInstance takes no arguments, so there is no state to keep or restore.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

/**
 * 联系客服：显示客服（代理商用户为代理商）联系方式提示。
 */
class CustomerServiceFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): CustomerServiceFragment = CustomerServiceFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(BaseActivity.getHelpHint())
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
