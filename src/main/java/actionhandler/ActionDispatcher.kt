/*
 * Maps integer action codes to the handler that processes them, building the whole table once,
 * when a dispatcher is constructed. One manager, built from a PendingOrderService and a
 * PendingOrderConverter, is passed to every getInstance call and to the
 * LianTaiDeletePendingOrderHandler constructor. Most codes share one handler instance. Callers
 * look a code up through getHandler and get null for any code the table lacks.
 */
package actionhandler

import promotion.VallaDorManager as ActionManager
import app.order2.PendingOrderMapperImpl as PendingOrderConverter
import app.hostclient.action.ActionHandler
import app.hostclient.action.HostActionHandler as OrderActionHandler
import app.hostclient.action.DefaultActionHandler as ActionHandlerBase
import app.hostclient.action.SyncOrdersAction as CallbackActionHandler
import app.hostclient.action.SyncTableOrdersAction as TableLockHandler
import app.hostclient.action.NoOpAction as ProductSearchHelper
import app.order2.PendingOrderCheckoutHelper as PendingOrderService

/**
 * ActionDispatcher
 * 执行ActionHandler的加载和根据ActionCode进行分发
 */
class ActionDispatcher {


    /**
     * The manager is created on the first read of actionManager. Because init reads it right away,
     * it is in fact built while the dispatcher is being constructed, and each ActionDispatcher
     * gets its own manager.
     */
    private val actionManagerLazy: Lazy<ActionManager> = lazy {
        ActionManager(PendingOrderService(), PendingOrderConverter())
    }

    private val actionManager: ActionManager
        get() = actionManagerLazy.value

    /**
     * Keyed by action code. A code that is assigned twice keeps only its last handler, and
     * insertion order has no effect on lookups, so entries such as 2012 placed after 2016 behave
     * the same as if they were in sequence.
     */
    private val handlers: HashMap<Int, ActionHandler> = HashMap()

    /**
     * Each handler is created once as a local so that the same object serves every code it is
     * registered under; for example, orderActionHandler answers 1001 through 1008 and many others.
     */
    init {
        val orderActionHandler = OrderActionHandler.getInstance(actionManager)
        val changeTableStatusHandler = ChangeTableStatusHandler.getInstance(actionManager)
        val actionHandlerBase = ActionHandlerBase()
        val callbackActionHandler = CallbackActionHandler()
        val tableLockActionHandler = TableLockHandler()
        val liantaiDeletePendingOrderHandler = LianTaiDeletePendingOrderHandler(actionManager)

        handlers[1001] = orderActionHandler
        handlers[1002] = orderActionHandler
        handlers[1003] = orderActionHandler
        handlers[1004] = orderActionHandler
        handlers[1005] = orderActionHandler
        handlers[1006] = orderActionHandler
        handlers[1007] = orderActionHandler
        handlers[1008] = orderActionHandler
        handlers[2001] = changeTableStatusHandler
        handlers[2002] = changeTableStatusHandler
        handlers[2003] = orderActionHandler
        handlers[2004] = actionHandlerBase
        handlers[2005] = actionHandlerBase
        // Handlers registered under a single code, as here and at 6002 and 5002, are fetched
        // inline through getInstance instead of being held in a local.
        handlers[2006] = DeletePendingOrderHandler.getInstance(actionManager)
        handlers[2007] = orderActionHandler
        handlers[2008] = orderActionHandler
        handlers[2009] = orderActionHandler
        handlers[2010] = orderActionHandler
        handlers[2011] = orderActionHandler
        handlers[2015] = changeTableStatusHandler
        handlers[2016] = orderActionHandler
        handlers[2012] = orderActionHandler
        handlers[2020] = orderActionHandler
        handlers[2021] = orderActionHandler

        handlers[2100] = orderActionHandler
        handlers[2101] = orderActionHandler
        handlers[2102] = orderActionHandler
        handlers[2103] = orderActionHandler

        handlers[2106] = liantaiDeletePendingOrderHandler
        handlers[2200] = orderActionHandler
        handlers[2201] = orderActionHandler
        handlers[3002] = callbackActionHandler
        handlers[6001] = tableLockActionHandler
        handlers[6002] = TableOrdersDeleteHandler.getInstance(actionManager)
        // ProductSearchHelper is used without a constructor call, so it is a Kotlin object and the
        // same instance for every dispatcher.
        handlers[3501] = ProductSearchHelper
        handlers[4001] = orderActionHandler
        handlers[4002] = orderActionHandler
        handlers[4003] = orderActionHandler
        handlers[4004] = orderActionHandler
        handlers[4005] = orderActionHandler
        handlers[4010] = orderActionHandler
        handlers[4011] = orderActionHandler
        handlers[4012] = orderActionHandler
        handlers[5002] = ProductStockHandler.getInstance(actionManager)
        handlers[6004] = orderActionHandler
        handlers[7001] = actionHandlerBase
        handlers[7002] = actionHandlerBase
        handlers[7005] = actionHandlerBase
        handlers[7006] = actionHandlerBase

        handlers[2210] = orderActionHandler
        handlers[2211] = orderActionHandler
        handlers[2212] = orderActionHandler
    }

    /**
     * 返回对应的Handler，未注册时为 null
     * @param actionCode
     */
    fun getHandler(actionCode: Int): ActionHandler? {
        // A plain map lookup. Callers must handle null for codes with no entry, such as 2013.
        return handlers[actionCode]
    }
}
