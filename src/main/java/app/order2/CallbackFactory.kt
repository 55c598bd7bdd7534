/*
 * Supplies a new PendingOrderMapperImpl each time the object is invoked as a function.
 */
package app.order2

/**
 * 工厂方法创建 Mapper 实现
 */
object CallbackFactory : () -> PendingOrderMapperImpl {
    override fun invoke(): PendingOrderMapperImpl {
        return PendingOrderMapperImpl()
    }
}
