package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import android.os.Bundle

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Bouquet making (menu code 42): the screen of BaseBouquetMakingDiyActivity. The quick menu and the
 * store's categories list the stems; each one tapped joins the sale.
 */
class BouquetMakingActivity : BaseBouquetMakingDiyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bouquet_making)
        initWindow()
        // the listeners read the handlers, the category grid the listeners
        initHandlers()
        initListeners()
        loadCategories()
    }

    companion object {
        /**
         * Stock rule of the bouquet making screens (BouquetCalculationKeyboardActivity caps an entered
         * quantity at the stock unless going over it is allowed).
         */
        // the tree shows no rule for bouquet quantities above stock, so the stock cap applies
        @JvmStatic
        fun isStockAllowed(): Boolean = false
    }
}
