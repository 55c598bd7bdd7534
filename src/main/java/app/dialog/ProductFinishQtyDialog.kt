/*
 * Lets the user finish part of a kitchen product by quantity. It shows the product's number, name,
 * quantity, taste and remarks, binds the shared numpad to its input field, and on confirm returns
 * the entered quantity to the caller as a string extra. Zero or less is dropped silently and
 * anything above 20 is rejected with a toast, so only values in (0, 20] close the dialog.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.kitchen.BaseDialog
import app.kitchen.NumpadState
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.AmountUtils
import java.math.BigDecimal

/**
 * 单品完成 - 按数量完成对话框
 * 弹出数字键盘让用户输入完成数量（最多20）
 */
class ProductFinishQtyDialog(context: Context?, private val mainHelper: MainHelper) : BaseDialog(context, R.style.customerDialog) {


    companion object {
        fun create(context: Context?, mainHelper: MainHelper): ProductFinishQtyDialog? {
            // Returns null without a context; callers must also set item before showing.
            return if (context == null) null else ProductFinishQtyDialog(context, mainHelper)
        }
    }

    /**
     * Must be assigned before the dialog is shown, because onCreate reads it right away; an
     * unassigned item throws when the dialog is created.
     */
    lateinit var item: KitchenProductItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_finish_by_qty)
        applyDialogLayout(this@ProductFinishQtyDialog)

        // 填充商品信息
        findViewById<TextView>(ViewIds.number_tv).text = item.numberName
        findViewById<TextView>(ViewIds.name_tv).text = item.name
        findViewById<TextView>(ViewIds.qty_tv).text = AmountUtils.formatDefault(item.qty)
        findViewById<TextView>(ViewIds.taste_tv).text = item.tasteStr
        findViewById<TextView>(ViewIds.remark_tv).text = item.remarks
        val orderTypeIv = findViewById<ImageView>(ViewIds.order_type_iv)
        mainHelper.bindProductTypeIcons(orderTypeIv, null, item)

        // 关闭按钮
        findViewById<ImageView>(ViewIds.close_iv).setOnClickListener { dismiss() }

        // 初始化数字键盘
        initNumpad()

        // 确认按钮
        findViewById<TextView>(ViewIds.ok_tv).setOnClickListener {
            val resultStr = findViewById<TextView>(ViewIds.input_tv).text.toString()
            val finishQty = AmountUtils.parseDecimalOrZero(resultStr)
            // 校验：小于等于0时不处理
            if (finishQty <= BigDecimal.ZERO) {
                return@setOnClickListener
            }
            // 校验：大于20时提示并返回
            if (finishQty > BigDecimal(20)) {
                showToast(context.getString(R.string.product_finish_by_qty_limit, 20))
                return@setOnClickListener
            }
            // The quantity travels as its decimal string under finishQty, so the receiver must
            // parse it back.
            dispatchIntent(Intent().putExtra("finishQty", finishQty.toString()))
            dismiss()
        }
    }

    /**
     * 初始化数字键盘
     */
    private fun initNumpad() {
        // NumpadState is shared, so it is attached to this dialog's input first, seeded with the
        // string of BigDecimal.ONE, before any key can press into it.
        NumpadState.attach(findViewById<TextView>(ViewIds.input_tv), BigDecimal.ONE.toString())
        findViewById<TextView>(ViewIds.num_0).setOnClickListener { NumpadState.press(0) }
        findViewById<TextView>(ViewIds.num_1).setOnClickListener { NumpadState.press(1) }
        findViewById<TextView>(ViewIds.num_2).setOnClickListener { NumpadState.press(2) }
        findViewById<TextView>(ViewIds.num_3).setOnClickListener { NumpadState.press(3) }
        findViewById<TextView>(ViewIds.num_4).setOnClickListener { NumpadState.press(4) }
        findViewById<TextView>(ViewIds.num_5).setOnClickListener { NumpadState.press(5) }
        findViewById<TextView>(ViewIds.num_6).setOnClickListener { NumpadState.press(6) }
        findViewById<TextView>(ViewIds.num_7).setOnClickListener { NumpadState.press(7) }
        findViewById<TextView>(ViewIds.num_8).setOnClickListener { NumpadState.press(8) }
        findViewById<TextView>(ViewIds.num_9).setOnClickListener { NumpadState.press(9) }
        // The dot, delete, clear and set-zero keys send codes outside 0–9 so NumpadState can tell
        // them apart from digits.
        findViewById<TextView>(ViewIds.num_dot).setOnClickListener { NumpadState.press(102) }
        findViewById<TextView>(ViewIds.num_del).setOnClickListener { NumpadState.press(101) }
        findViewById<TextView>(ViewIds.num_clear).setOnClickListener { NumpadState.press(104) }
        findViewById<TextView>(ViewIds.num_set_zero).setOnClickListener { NumpadState.press(105) }
    }

}
