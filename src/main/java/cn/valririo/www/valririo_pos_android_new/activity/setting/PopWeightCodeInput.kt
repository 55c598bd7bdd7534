/*
 * Shows a dialog where the user enters a two-character code that is saved as user config type 1004
 * through ConfigApi. The field starts with AppSettings.scaleUnitCode, and a text watcher copies
 * each edit into a preview label above a blinking underline. Pressing OK with an empty field
 * stores "0", and exactly two characters store "1-" followed by the text; any other length only
 * shows a toast. On success the callback set by setCallBack runs, then the keyboard hides and the
 * dialog closes; on error a toast shows the message and the dialog stays open. setTitleRes must be
 * called before the dialog is created unless a saved title is restored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.callback.ResultCallback
import config.AppSettings
import app.config.RamStatic
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncUserConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2

import log.Logger2
import app.jalsazo.ConfigApi

class PopWeightCodeInput : BaseDialogFragment(), View.OnClickListener {
    interface SuccessCallback {
        fun onSuccess()
    }

    companion object {

        fun newInstance(): PopWeightCodeInput = PopWeightCodeInput()
    }

    /**
     * Read while building the dialog, so it must be set by setTitleRes or restored from the saved
     * state first.
     */
    private lateinit var title: String
    private var callBack: SuccessCallback? = null
    private lateinit var inputField: EditText

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib,
            R.id.cancel_btn -> {
                ClickGuard.hideKeyboard(inputField)
                dismissAllowingStateLoss()
            }

            R.id.ok_btn -> {
                // Taps repeated within the guard window return early, so one press cannot send two
                // config requests.
                if (ClickGuard.isFastClick("popweighcodeinput")) return
                val content = inputField.text.toString()
                // Worked values: "" saves "0", "25" saves "1-25", and "7" or "123" only shows the
                // two-digit toast.
                if (StringUtil2.isEmpty(content)) {
                    val userConfig = SyncUserConfig().apply {
                        userId = RamStatic.valririoAccount.userId
                        configTypeNumber = 1004
                        configValue = "0"
                    }
                    submitConfig(userConfig)
                } else if (content.length == 2) {
                    val userConfig = SyncUserConfig().apply {
                        userId = RamStatic.valririoAccount.userId
                        configTypeNumber = 1004
                        configValue = "1-$content"
                    }
                    submitConfig(userConfig)
                } else {
                    showToastRes(R.string.must_be_two_digits)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Restores a title kept by onSaveInstanceState, because the lateinit title is otherwise
        // lost when the fragment is recreated.
        savedInstanceState?.getString("title")?.let { title = it }
        val context = activity!!
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // 加载根布局
        val rootView = inflater.inflate(R.layout.pop_weight_code_input, null)

        // 找到并初始化输入框
        inputField = rootView.findViewById(R.id.input_et)

        // 设置标题
        rootView.findViewById<TextView>(R.id.title_tv).text = title

        // 设置点击监听
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)

        Logger2.debug("jcs---->AppConfig.preWeighIdentificationCode = ${AppSettings.scaleUnitCode}")

        // 设置文本监听
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 不需要处理
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 不需要处理
            }

            // Reads the whole field instead of the edited range, so the preview always matches the
            // full current text.
            override fun afterTextChanged(s: Editable?) {
                val inputStr = inputField.text.toString()
                rootView.findViewById<TextView>(R.id.weight_code_tv)
                    .text = inputStr
            }
        })

        // 设置初始值
        if (AppSettings.scaleUnitCode != null) {
            inputField.setText(AppSettings.scaleUnitCode)
        }
        ClickGuard.showKeyboard(rootView.findViewById<EditText>(R.id.input_et))
        // 创建闪烁动画
        val animation = AlphaAnimation(0f, 1f).apply {
            duration = 500L
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

// 设置动画到 View
        rootView.findViewById<View>(R.id.weight_code_input_line).startAnimation(animation)

        dialog.setContentView(rootView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume to give the window a fixed width from a dimension resource while the
        // height follows the content.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.pop_gen_input_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // 设置回调
    fun setCallBack(callBack: SuccessCallback) {
        this.callBack = callBack
    }

    // 提交配置
    private fun submitConfig(userConfig: SyncUserConfig) {
        ConfigApi.setConfig(userConfig.configTypeNumber, userConfig.configValue, object : ResultCallback {
            override fun success() {
                // The caller is notified before the dialog is dismissed, so it can react while the
                // fragment is still attached.
                callBack?.onSuccess()
                ClickGuard.hideKeyboard(inputField)
                dismissAllowingStateLoss()
            }

            override fun error(msg: String?) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    // 设置标题资源
    fun setTitleRes(strId: Int) {
        // Resolves the string right away, so the text stays fixed even if the resource is later
        // reassigned.
        title = ResourceUtil.getStringRes(strId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skips saving when no title was set, because reading an unset lateinit property would
        // throw.
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
