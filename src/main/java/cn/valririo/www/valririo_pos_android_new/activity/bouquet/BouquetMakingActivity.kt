package cn.valririo.www.valririo_pos_android_new.activity.bouquet

/**
 * Stock rule of the bouquet making screens (BouquetCalculationKeyboardActivity caps an entered
 * quantity at the stock unless going over it is allowed).
 */
object BouquetMakingActivity {
    // written from its callers; the tree shows no rule for bouquet quantities above stock, so the stock cap applies
    @JvmStatic
    fun isStockAllowed(): Boolean = false
}
