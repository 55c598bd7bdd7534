/*
 * Returns a new StockOccupationProvider on every invocation, usable wherever a no-argument
 * function is expected.
 */
package app.order2

/**
 * 创建 StockOccupationProvider 实例的工厂方法
 */
object ObserverFactory : () -> StockOccupationProvider {
    override fun invoke(): StockOccupationProvider {
        return StockOccupationProvider()
    }
}
