package stocktaking

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Lets a bound call be passed as a Function1<Long, String>. The receiver must be a
 * StockTakingTemplateDao2: a wrong type is not caught here but throws ClassCastException on the
 * first invoke.
 */
internal class CtgSelectSqlRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, StockTakingTemplateDao2::class.java, "ctgSelectSql", "ctgSelectSql(J)Ljava/lang/String;", 0), Function1<Long, String> {
    override operator fun invoke(p1: Long): String {
        return selectCtgSql(p1)
    }

    fun selectCtgSql(uid: Long): String {
        return StockTakingTemplateDao2.getCategorySql(receiver as StockTakingTemplateDao2, uid)
    }
}

/**
 * The name and signature strings given to the superclass are what reflection and reference
 * equality see, not the name of the method it delegates to.
 */
internal class ProductSelectSqlRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, StockTakingTemplateDao2::class.java, "productSelectSqlWithUnit", "productSelectSqlWithUnit(J)Ljava/lang/String;", 0), Function1<Long, String> {
    override operator fun invoke(p1: Long): String {
        return selectProductSql(p1)
    }

    fun selectProductSql(uid: Long): String {
        return StockTakingTemplateDao2.getProductCursorWithUnitSql(receiver as StockTakingTemplateDao2, uid)
    }
}

internal class DefaultProductStockSelectSqlRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, StockTakingTemplateDao2::class.java, "defaultProductStockSelectSql", "defaultProductStockSelectSql(J)Ljava/lang/String;", 0), Function1<Long, String> {
    override operator fun invoke(p1: Long): String {
        return selectDefaultProductStockSql(p1)
    }

    fun selectDefaultProductStockSql(uid: Long): String {
        return StockTakingTemplateDao2.getStockTakingSql(receiver as StockTakingTemplateDao2, uid)
    }
}
