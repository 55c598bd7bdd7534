/*
 * Numeric keypad screen that edits a decimal quantity for one list position and returns it to the
 * caller. onCreate reads position, maxNumber and curNumber from the intent, and the first focus
 * prefills curNumber. Key presses append, delete or clear through updateInput and refreshEditText.
 * inputText and the edit field stay in step both ways: keys write into the field, and the
 * TextWatcher copies typed text back. Confirm parses the text and, unless BouquetMakingActivity
 * disallows stock and the amount exceeds maxNumber, sets RESULT_OK with position and number before
 * finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_bouquet_making_keyboard.*

/**
 * 计算键盘Activity
 */
class BouquetCalculationKeyboardActivity : BaseActivity(), View.OnClickListener {

    // -1 means no position was passed, and onCreate then finishes at once.
    private var position = -1
    private var maxNumber: BigDecimal? = null
    private var curNumber: BigDecimal? = null
    // Mirror of the edit field's text; key presses change it first and refreshEditText pushes it
    // into the field.
    var inputText: String? = ""

    /**
     * 更新键盘操作的输入信息
     * @param isAddOrDel 是添加还是删除   true 表示添加  false表示删除
     * @param number     单个数字信息
     */
    private fun updateInput(isAddOrDel: Boolean, number: String) {
        if (isAddOrDel) {
            inputText += number
            refreshEditText()
        } else {
            val resultStr = removeLastChar(inputText)
            inputText = resultStr
            refreshEditText()
        }
    }

    /**
     * 清除字符串中的最后一位
     */
    private fun removeLastChar(str: String?): String {
        // Example: "12" becomes "1", while "1", "" or null all give "".
        if (str != null && str.length > 1) {
            return str.substring(0, str.length - 1)
        } else {
            return ""
        }
    }

    /**
     * 刷新输入框内容
     */
    private fun refreshEditText() {
        // setText fires afterTextChanged, which reassigns the same text to inputText; the
        // selection then puts the cursor at the end.
        inputText?.let { editNum.setText(it) }
        inputText?.let { editNum.setSelection(it.length) }
    }

    fun bindKeyListeners() {
        ivClose.setOnClickListener(this)
        tvNum1.setOnClickListener(this)
        tvNum2.setOnClickListener(this)
        tvNum3.setOnClickListener(this)
        tvNum4.setOnClickListener(this)
        tvNum5.setOnClickListener(this)
        tvNum6.setOnClickListener(this)
        tvNum7.setOnClickListener(this)
        tvNum8.setOnClickListener(this)
        tvNum9.setOnClickListener(this)
        tvNum0.setOnClickListener(this)
        tvNumClear.setOnClickListener(this)
        ivNumDel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        tvNumDot.setOnClickListener(this)
        editNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps inputText current when the user types directly in the field rather than
                // using the keys.
                inputText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 以当前数量预填输入
     */
    override fun initOnFirstFocus(): Boolean {
        // inputText starts empty, so appending the current number prefills the field; for example,
        // 2.5 shows as "2.5".
        updateInput(true, curNumber.toString())
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> finish()
            R.id.tvNum1 -> updateInput(true, "1")
            R.id.tvNum2 -> updateInput(true, "2")
            R.id.tvNum3 -> updateInput(true, "3")
            R.id.tvNum4 -> updateInput(true, "4")
            R.id.tvNum5 -> updateInput(true, "5")
            R.id.tvNum6 -> updateInput(true, "6")
            R.id.tvNum7 -> updateInput(true, "7")
            R.id.tvNum8 -> updateInput(true, "8")
            R.id.tvNum9 -> updateInput(true, "9")
            R.id.tvNum0 -> updateInput(true, "0")
            // One dot at most, and a leading dot gets a zero, so the key alone never makes "." or
            // "1.2.3".
            R.id.tvNumDot -> if (inputText?.contains(".") != true) updateInput(true, if (inputText.isNullOrEmpty()) "0." else ".")
            R.id.tvNumClear -> {
                inputText = ""
                refreshEditText()
            }
            R.id.ivNumDel -> updateInput(false, "")
            R.id.tvConfirm -> {
                // Returns without finishing, so an empty confirm leaves the keypad open.
                if (inputText?.isEmpty() == true) {
                    return
                }
                // BigDecimal throws on text such as "." or "1.2.3", which free typing can
                // produce.
                var input = inputText?.let { BigDecimal(it) }
                if (input != null) {
                    // Example with maxNumber 5 and stock not allowed: 4 is returned, while 6 shows
                    // the toast and the screen closes without RESULT_OK.
                    if (BouquetMakingActivity.isStockAllowed() || (!BouquetMakingActivity.isStockAllowed() && input <= maxNumber)) {
                        val intent = Intent()
                        intent.putExtra("position", position)
                        // The BigDecimal travels as a Serializable extra, the same way maxNumber
                        // and curNumber arrive.
                        intent.putExtra("number", input)
                        setResult(Activity.RESULT_OK, intent);
                    } else if (input > maxNumber) {
                        showToastRes(R.string.stock_not_enough)
                    }
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bouquet_making_keyboard)
        initWindow()

        position = intent.getIntExtra("position", -1)
        // Both casts need the caller to supply these extras as BigDecimal, and they run before the
        // position check.
        maxNumber = intent.getSerializableExtra("maxNumber") as BigDecimal
        curNumber = intent.getSerializableExtra("curNumber") as BigDecimal
        if (position < 0) {
            finish()
            return
        }
        bindKeyListeners()
    }

    companion object
}
