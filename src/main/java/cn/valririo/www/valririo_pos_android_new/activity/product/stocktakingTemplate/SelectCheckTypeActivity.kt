/*
 * Lets the user pick how to take stock and reports the choice to the launching screen through the
 * result code. The codes are RESULT_OK for the old check, 1 for a template check and 3001 for
 * history, and each choice finishes the activity. Back only calls goBack() and sets no result
 * here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 选择盘点类型
 */
class SelectCheckTypeActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_check_type)
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this::onBackClick)
        findViewById<LinearLayout>(R.id.old_check_ll).setOnClickListener(this::onOldCheckClick)
        findViewById<LinearLayout>(R.id.template_check_ll).setOnClickListener(this::onTemplateCheckClick)
        findViewById<LinearLayout>(R.id.history_ll).setOnClickListener(this::onHistoryClick)
    }

    private fun onBackClick(view: View?) {
        goBack()
    }

    private fun onOldCheckClick(view: View?) {
        setResult(RESULT_OK)
        finish()
    }

    private fun onTemplateCheckClick(view: View?) {
        setResult(1)
        finish()
    }

    private fun onHistoryClick(view: View?) {
        setResult(3001)
        finish()
    }
}
