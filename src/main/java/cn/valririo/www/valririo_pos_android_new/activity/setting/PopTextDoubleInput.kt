/*
 * Shows a dialog with a title and two labelled text fields, and reports both entries through the
 * event bus. newInstance packs the settings into the fragment arguments, and onCreateDialog reads
 * them back to fill the layout and attach the click listener. This means the dialog must be
 * created through newInstance. On confirm, onClick checks both fields, posts a SettingEvent tagged
 * with the dialog type, then hides the keyboard and dismisses. onResume sets the window width each
 * time the fragment resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import log.Logger2
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

class PopTextDoubleInput : BaseDialogFragment(), View.OnClickListener{

    companion object {
        /**
         * Each value is stored under a string key that onCreateDialog reads back with the same
         * name. Null defaults are stored as null, and the matching field then starts empty.
         */
        fun newInstance(type: Int, title:String, firstHeader: String, secondHeader: String,
                        defaultValue: String?, defaultValue2: String?): PopTextDoubleInput {
            return PopTextDoubleInput().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("title", title)
                    putString("firstHeader", firstHeader)
                    putString("secondHeader", secondHeader)
                    putString("defaultValue", defaultValue)
                    putString("defaultValue2", defaultValue2)
                    Logger2.debug("defaultValues = $defaultValue")
                }
            }
        }
    }

    /**
     * Read from the arguments in onCreateDialog. Value 50 switches both fields to numeric entry,
     * and the value is copied into the posted event so the receiver can tell which setting was
     * edited.
     */
    private var dialogType = 0
    private var defaultValue: String? = null
    private var defaultValue2: String? = null

    /**
     * Assigned only in onCreateDialog, before any listener is attached, so onClick can rely on
     * them being set.
     */
    private lateinit var firstInputEt: EditText
    private lateinit var secondInputEt: EditText
    private var firstTailText: String? = null
    private var secondTailText: String? = null

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Close and cancel dismiss without posting anything. Only ok produces an event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                ClickGuard.hideKeyboard(firstInputEt)
                dismissAllowingStateLoss()
            }
            R.id.ok_btn -> {
                val value1 = firstInputEt.text.toString()
                // Each check returns early, so at most one error shows at a time. For example, if
                // both fields are empty, only the first field is marked.
                if (TextUtils.isEmpty(value1)) {
                    firstInputEt.error = getString(R.string.input_first)
                    return
                }

                val value2 = secondInputEt.text.toString()
                if (TextUtils.isEmpty(value2)) {
                    secondInputEt.error = getString(R.string.input_first)
                    return
                }

                // Both values are passed as the raw entered strings. Nothing here parses them as
                // numbers, even for type 50.
                val eventObj = SettingEvent().apply {
                    type = dialogType
                    valueString = value1
                    valueString2 = value2
                }
                // Posted before the dialog is dismissed, so subscribers receive the values while
                // the fragment still exists.
                BusProvider.getInstance().post(eventObj)
                ClickGuard.hideKeyboard(firstInputEt)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater: LayoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_gen_double_input, null, false)

        // The double-bang throws if the fragment was built without arguments, which happens when
        // newInstance is bypassed.
        arguments!!.let {
            dialogType = it.getInt("type")
            val title = it.getString("title")
            val firstHeader = it.getString("firstHeader")
            val secondHeader = it.getString("secondHeader")
            defaultValue = it.getString("defaultValue")
            defaultValue2 = it.getString("defaultValue2")

            val titleTv = view.findViewById<TextView>(R.id.title_tv)
            val closeIb = view.findViewById<ImageView>(R.id.close_ib)
            val firstHeaderTv = view.findViewById<TextView>(R.id.first_header_tv)
            val secondHeaderTv = view.findViewById<TextView>(R.id.second_header_tv)
            val firstTailTv = view.findViewById<TextView>(R.id.first_tail_tv)
            val secondTailTv = view.findViewById<TextView>(R.id.second_tail_tv)
            firstInputEt = view.findViewById(R.id.first_input_et)
            secondInputEt = view.findViewById(R.id.second_input_et)
            val funBtn = view.findViewById<Button>(R.id.fun_btn)
            val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
            val okBtn = view.findViewById<Button>(R.id.ok_btn)

            titleTv.text = title
            firstHeaderTv.text = firstHeader
            secondHeaderTv.text = secondHeader
            if (!TextUtils.isEmpty(firstTailText)) {
                firstTailTv.text = firstTailText
            }
            if (!TextUtils.isEmpty(secondTailText)) {
                secondTailTv.text = secondTailText
            }
            closeIb.setOnClickListener(this)
            funBtn.setOnClickListener(this)
            cancelBtn.setOnClickListener(this)
            okBtn.setOnClickListener(this)
            // Type 50: numeric inputs, the second one limited to two characters
            if (dialogType == 50) {
                firstInputEt.inputType = InputType.TYPE_CLASS_NUMBER
                firstInputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                secondInputEt.inputType = InputType.TYPE_CLASS_NUMBER
                secondInputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                // The length filter is set before the default is applied below, so it also trims
                // setText. For example, a defaultValue2 of "123" appears as "12".
                secondInputEt.filters = arrayOf(InputFilter.LengthFilter(2))
            }
            // The defaults are applied after the input types are set, so they are shown in the
            // already-configured fields.
            defaultValue?.run {
                firstInputEt.setText(this)
            }
            defaultValue2?.run {
                secondInputEt.setText(this)
            }
            // Moves focus to the first field and opens the keyboard.
            ClickGuard.showKeyboard(firstInputEt)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a dimension resource, while the height wraps the content of the
        // two-field layout.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_gen_input_width), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Empties viewCache. It is called from onDestroyView, so the map holds no views once the
     * fragment's view is gone.
     */
    fun clearViews() {
        viewCache.clear()
    }
}
