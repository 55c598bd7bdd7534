/*
 * A dialog fragment that asks for one text value for a numbered setting type, with up to two
 * mutually exclusive checkbox rows and an optional description. The factory methods put type,
 * default value, uid and deviceType into the arguments bundle. onCreateDialog reads them, inflates
 * the layout, routes every button and row to onClick, and picks the keyboard and starting text for
 * the type. The OK button checks the value for some types, posts a SettingEvent on the bus,
 * dismisses the dialog and then calls the optional callback. For IP types, a function button runs
 * either a TV link test or a throttled test print.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import log.Logger2 as Logger
import app.config.PrintConfig
import app.ui.ResourceUtil
import app.log.TvMarkFun as TerminalConnector

class PopTextInput : BaseDialogFragment(), View.OnClickListener {
    /**
     * Emptied by clearViewCache every time the dialog's view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Setting type read from the arguments; it decides both the input setup in onCreateDialog and
     * the checks done on OK (12/17 IP, 56 colon address, 47/48/49 numeric, 51 password, 136
     * decimal).
     */
    private var type = 0
    private var uid: Long = 0
    /**
     * 3 makes the function button run a TV link test, 2 forces print mode 1, and 1 to 3 are the
     * only values that show the function button.
     */
    private var deviceType = 0
    private var defaultValue: String? = null
    /**
     * Set only when no default value was passed: it holds the local subnet prefix placed in the
     * field. On OK, a value equal to it counts as unchanged.
     */
    private var defaultIp: String? = null
    private var checkboxChecked = false
    private var checkbox2Checked = false
    private lateinit var checkbox: CheckBox
    private lateinit var checkbox2: CheckBox
    private lateinit var inputEt: EditText
    /**
     * Must be set through setTitle or setTitleRes, or restored from saved state, before
     * onCreateDialog reads it; otherwise that read throws because the property is lateinit.
     */
    private lateinit var title: String
    private var checkboxText: String? = null
    private var checkboxText2: String? = null
    private var descText: String? = null
    private var descSpan: SpannableString? = null
    private var callback: Callback2? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Time in milliseconds of the last accepted test print; starts at 0, so the first click always
     * prints.
     */
    private var lastPrintTime: Long = 0
    /**
     * Added to the fragment tag to name the loading dialog, and set on the success LoadingEvent.
     */
    private val linkTestTag = "tvLinkTest"

    interface Callback2 {
        fun onValueSelected(value: String?)
    }

    fun setCallback(callBack: Callback2) {
        callback = callBack
    }

    /**
     * When set, the span replaces descText in the description view.
     */
    fun setFunDesc(funDescSpan: SpannableString) {
        descSpan = funDescSpan
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * One listener serves the close and cancel controls, the function button, OK, and both
     * checkbox rows.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                ClickGuard.hideKeyboard(inputEt)
                dismissAllowingStateLoss()
                return
            }

            R.id.fun_btn -> {
                val input = inputEt.text.toString()
                // Empty text or a value that ClickGuard rejects as an IP stops both the link test
                // and the test print.
                if (input == "" || !ClickGuard.isValidIp(input)) {
                    showToastRes(R.string.input_ip_error)
                } else {
                    if (deviceType == 3) {
                        // The tag is tag + linkTestTag; showSuccess sets the same string on the
                        // LoadingEvent it posts.
                        loadingDialog = LoadingDialog.newInstance(
                            tag + linkTestTag,
                            getString(R.string.tv_link_test_ing)
                        )
                        loadingDialog?.showInFragment(this)

                        TerminalConnector.getInstance().pushOperate(
                            input,
                            object : TerminalConnector.TvPushCallback {
                                override fun onSuccess() {
                                    // Both results switch to the UI thread through runOnUiThread
                                    // before they touch dialogs or toasts.
                                    ThreadUtil.runOnUiThread {
                                        showSuccess()
                                    }
                                }

                                override fun onFailure(code: Int) {
                                    ThreadUtil.runOnUiThread {
                                        showError()
                                    }
                                }

                                fun showError() {
                                    // On failure the loading dialog is dismissed here, and an
                                    // error toast follows.
                                    loadingDialog?.dismissAllowingStateLoss()
                                    showToastRes(R.string.tv_link_test_error)
                                }

                                fun showSuccess() {
                                    // On success the loading dialog is not dismissed here. A
                                    // LoadingEvent with type 0, status 1 and the success message
                                    // is posted on the bus instead.
                                    val event = LoadingEvent()
                                    event.setTag(tag + linkTestTag)
                                    event.setType(0)
                                    event.setStatus(1)
                                    event.setMsg(getString(R.string.tv_link_test_success))
                                    BusProvider.getInstance().post(event)
                                }
                            }
                        )
                    } else {
                        // Allows at most one print per 3000 ms. After a print at t=10000, a click
                        // at t=12000 shows the warning and leaves lastPrintTime as it was; a click
                        // at t=13001 prints again.
                        if (System.currentTimeMillis() - lastPrintTime > 3000) {
                            lastPrintTime = System.currentTimeMillis()
                            // Print mode: 1 for device type 2, otherwise 2 when the second option is checked
                            PrintConfig.printManager.testPrint(
                                input,
                                if (deviceType == 2) 1 else if (checkbox2.isChecked) 2 else 0
                            )
                        } else {
                            showToastRes(R.string.print_test_warning)
                        }
                    }
                }
                return
            }

            R.id.ok_btn -> {
                // The value sent is cvalue, not the raw text. Each branch below either fills it or
                // returns early and leaves the dialog open.
                val value = inputEt.text.toString()
                val event = SettingEvent()
                event.setType(type)
                event.setUid(uid)
                var cvalue = ""

                // An empty field passes. Text equal to the prefilled prefix also passes and sends
                // an empty string: with defaultIp "192.168.1.", leaving the field as it is gives
                // "". When a default value was passed, defaultIp is null, so any non-empty text
                // must be a valid IP.
                if (type == 12 || type == 17) {
                    if (!StringUtil2.isEmpty(value) && value != defaultIp && !ClickGuard.isValidIp(
                            value
                        )
                    ) {
                        showToastRes(R.string.input_ip_error)
                        return
                    } else if (value != defaultIp) {
                        cvalue = value
                    }
                } else {
                    when (type) {
                        56 -> {
                            // Empty text is accepted; non-empty text must contain a colon.
                            if (StringUtil2.isNotEmpty(value) && !value.contains(":")) {
                                showToastRes(R.string.mic_address_error)
                                return
                            } else {
                                cvalue = value
                            }
                        }

                        47 -> {
                            // If the text is not a valid Int, the stack trace is printed and
                            // setValueInt is skipped; the text is still sent as the string value.
                            try {
                                event.setValueInt(value.toInt())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            cvalue = value
                        }

                        48 -> {
                            // Rejects empty text, then values outside 0 to 100. The field keeps at
                            // most 3 characters, so "150" reaches the range check and is rejected.
                            if (value.isEmpty()) {
                                showToastRes(R.string.input_error)
                                return
                            }
                            val pageSize = Integer.parseInt(value)
                            if (pageSize < 0 || pageSize > 100) {
                                showToastRes(R.string.input_error)
                                return
                            }
                            cvalue = value
                        }

                        49 -> {
                            // Type 49 only requires the field to be non-empty.
                            if (TextUtils.isEmpty(value)) {
                                showToastRes(R.string.enter_range_num)
                                return
                            } else {
                                cvalue = value
                            }
                        }

                        else -> {
                            cvalue = value
                        }
                    }
                }

                // Both checkbox states are always sent, even when their rows are hidden.
                event.setValueString(cvalue)
                event.setValueBoolean(checkbox.isChecked)
                event.setValueBoolean2(checkbox2.isChecked)

                // Order: post the event, hide the keyboard, dismiss, and only then call the
                // callback with the same cvalue.
                BusProvider.getInstance().post(event)
                ClickGuard.hideKeyboard(inputEt)
                dismissAllowingStateLoss()

                callback?.onValueSelected(cvalue)
                return
            }

            R.id.checkbox_ll -> {
                // performClick toggles the box. Checking one box clears the other; unchecking it
                // leaves the other unchanged.
                checkbox.performClick()
                if (checkbox.isChecked) {
                    checkbox2.isChecked = false
                }
                return
            }

            R.id.checkbox_ll_2 -> {
                checkbox2.performClick()
                if (checkbox2.isChecked) {
                    checkbox.isChecked = false
                }
                return
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Restores the title after recreation; this must run before the title is read further
        // down.
        savedInstanceState?.getString("title")?.let { title = it }
        val view = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.pop_gen_input,
            null
        )
        // These reads expect arguments set by newInstance. A fragment built without them throws
        // here.
        type = arguments!!.getInt("type")
        defaultValue = arguments!!.getString("defaultValue")
        uid = arguments!!.getLong("uid")
        deviceType = arguments!!.getInt("deviceType")
        checkbox = view.findViewById(R.id.checkbox)
        checkbox2 = view.findViewById(R.id.checkbox_2)
        inputEt = view.findViewById(R.id.input_et)
        view.findViewById<TextView>(R.id.title_tv).text = title
        // A checkbox row is shown only when its label text is non-empty, and its starting check
        // state comes from the stored flag.
        if (!TextUtils.isEmpty(checkboxText)) {
            view.findViewById<TextView>(R.id.checkbox_tv).text = checkboxText
            view.findViewById<CheckBox>(R.id.checkbox).isChecked = checkboxChecked
            view.findViewById<LinearLayout>(R.id.checkbox_ll).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.checkbox_ll).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(checkboxText2)) {
            view.findViewById<TextView>(R.id.checkbox_tv_2).text = checkboxText2
            view.findViewById<CheckBox>(R.id.checkbox_2).isChecked = checkbox2Checked
            view.findViewById<LinearLayout>(R.id.checkbox_ll_2).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.checkbox_ll_2).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(descText)) {
            view.findViewById<AppCompatTextView>(R.id.desc_tv).text = descText
            view.findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.GONE
        }

        // The span takes priority over descText. The description view is hidden only when neither
        // one is present.
        if (descSpan != null) {
            view.findViewById<AppCompatTextView>(R.id.desc_tv).text = descSpan
            view.findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.VISIBLE
        } else if (TextUtils.isEmpty(descText)) {
            view.findViewById<AppCompatTextView>(R.id.desc_tv).visibility = View.GONE
        }


        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        view.findViewById<Button>(R.id.fun_btn).setOnClickListener(this)
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.checkbox_ll).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.checkbox_ll_2).setOnClickListener(this)

        // Types not listed here keep the layout's default input type and an empty field.
        when (type) {
            12, 17 -> {
                inputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                if (!StringUtil2.isEmpty(defaultValue)) {
                    inputEt.setText(defaultValue)
                } else {
                    var myip = ClickGuard.getLocalIp()
                    if (!StringUtil2.isEmpty(myip)) {
                        myip = myip.substring(0, myip.lastIndexOf(".") + 1)
                    } else {
                        myip = getString(R.string.default_input_ip)
                    }
                    defaultIp = myip
                    inputEt.setText(defaultIp)
                }
                if (inputEt.length() > 0) {
                    // Puts the cursor after the prefilled text.
                    inputEt.setSelection(inputEt.length())
                }
                if (deviceType == 1 || deviceType == 2 || deviceType == 3) {
                    view.findViewById<Button>(R.id.fun_btn).visibility = View.VISIBLE
                } else {
                    view.findViewById<Button>(R.id.fun_btn).visibility = View.GONE
                }
            }

            51 -> {
                // Type 51 masks the input as a password.
                view.findViewById<EditText>(R.id.input_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            54 -> {
                view.findViewById<EditText>(R.id.input_et).inputType = InputType.TYPE_CLASS_TEXT
            }

            56 -> {
                inputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                if (!StringUtil2.isEmpty(defaultValue)) {
                    inputEt.setText(defaultValue)
                } else {
                    var myip = ClickGuard.getLocalIp()
                    if (!StringUtil2.isEmpty(myip)) {
                        myip = myip.substring(0, myip.lastIndexOf(".") + 1)
                    } else {
                        myip = getString(R.string.default_input_ip)
                    }
                    defaultIp = myip
                    inputEt.setText(defaultIp)
                }
            }

            67, 105 -> {
                if (!TextUtils.isEmpty(defaultValue)) {
                    inputEt.setText(defaultValue)
                }
            }

            47, 48, 49 -> {
                view.rootView.findViewById<EditText>(R.id.input_et).inputType = InputType.TYPE_CLASS_NUMBER
                inputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                // Type 48 is capped at three characters. A non-null default, even an empty one, is
                // written into the field.
                if (type == 48) {
                    inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                }
                if (defaultValue != null) {
                    inputEt.setText(defaultValue)
                }
            }

            136 -> {
                // Type 136 allows a decimal point on the number keyboard.
                view.rootView.findViewById<EditText>(R.id.input_et).inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                inputEt.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)

                if (!TextUtils.isEmpty(defaultValue)) {
                    inputEt.setText(defaultValue)
                }
            }
        }

        // The keyboard is requested before the view is attached to the dialog.
        ClickGuard.showKeyboard(inputEt)
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Sets the window to a fixed width from a dimension resource and wraps the height, on
        // every resume.
        val window = dialog!!.window!!
        window.setLayout(getDimenPixelSize(R.dimen.pop_gen_input_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Exposes the companion object itself as a static field for Java callers.
         */
        @JvmField
        val factory = this

        @JvmStatic
        fun newInstance(type: Int, defaultValue: String?): PopTextInput {
            return newInstance(type, defaultValue, 0, 0)
        }

        @JvmStatic
        fun newInstance(type: Int, defaultValue: String?, uid: Long, deviceType: Int): PopTextInput {
            val f = PopTextInput()
            val args = Bundle()
            args.putInt("type", type)
            args.putString("defaultValue", defaultValue)
            args.putLong("uid", uid)
            args.putInt("deviceType", deviceType)
            Logger.info("defaultValues = $defaultValue")
            f.arguments = args
            return f
        }

        /**
         * Same as the four-argument newInstance.
         */
        @JvmStatic
        fun newInstanceWithUid(type: Int, defaultValue: String?, uid: Long, deviceType: Int) = newInstance(type, defaultValue, uid, deviceType)

        /**
         * JvmOverloads gives Java callers versions with two, three and four parameters; uid and
         * deviceType default to 0.
         */
        @JvmStatic
        @JvmOverloads
        fun create(type: Int, defaultValue: String?, uid: Long = 0, deviceType: Int = 0) = newInstance(type, defaultValue, uid, deviceType)

        /**
         * Same as the four-argument newInstance.
         */
        @JvmStatic
        fun createWithDefault(type: Int, defaultValue: String?, uid: Long, deviceType: Int) = newInstance(type, defaultValue, uid, deviceType)
    }

    /**
     * Clears the view cache along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun setDescRes(strId: Int) {
        // The string is read when this method is called, not when the dialog is built.
        descText = ResourceUtil.getStringRes(strId)
    }

    fun setTitleRes(strId: Int) {
        // Sets the lateinit title from a string resource.
        title = ResourceUtil.getStringRes(strId)
    }

    /**
     * Only the title is saved. Description, span, checkbox texts and the callback are lost when
     * the fragment is recreated, and the isInitialized check avoids a throw when no title was ever
     * set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }
}
