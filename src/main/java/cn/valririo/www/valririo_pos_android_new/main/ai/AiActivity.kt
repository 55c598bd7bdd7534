/*
 * Hosts the kitchen AI screen. It reads an isStudy flag and an optional dish from the launching
 * intent, picks a dialog-style or full layout from the flag, and then adds one
 * BakeryKitchenAIFragment. The back key closes the screen directly.
 */
package cn.valririo.www.valririo_pos_android_new.main.ai

import android.os.Bundle
import android.view.KeyEvent
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkProduct

class AiActivity : BaseActivity() {
    private var isStudy = false
    private var transferDish: SdkProduct? = null

    /**
     * 读取是否为学习模式及传入的菜品，并按模式选择布局
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false, so an intent without the flag opens the full activity_ai_v2 layout.
        this.isStudy = this.intent.getBooleanExtra(isStudyKey, false)
        // The nullable cast gives null when the caller put no dish extra.
        this.transferDish = this.intent.getSerializableExtra(transferDishKey) as SdkProduct?
        setContentView(if (this.isStudy) R.layout.activity_ai_v2_dialog else R.layout.activity_ai_v2)
        initWindow()
        addFragment(this.aiFragment)
    }

    /**
     * This is created when the activity is constructed, so it already exists when onCreate adds
     * it.
     */
    private var aiFragment = BakeryKitchenAIFragment()
    private var products: ArrayList<Product> = arrayListOf()


    /**
     * 页面收到返回键时直接结束当前页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) =
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }

    companion object {
        /**
         * Extra keys read in onCreate. Callers must put their values under these same strings.
         */
        private val transferDishKey = "TRANSFER_DISH"
        private val isStudyKey = "IS_STUDY"
    }
}
