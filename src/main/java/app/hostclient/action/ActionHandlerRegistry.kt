/*
 * Maps numeric action codes to their handlers and fills the map once, in the constructor. Most
 * codes share one HostActionHandler. The others go to ChangeTableStatusAction, ProductStockAction,
 * SyncOrdersAction, SyncTableOrdersAction, the delete handlers, NoOpAction or one shared
 * DefaultActionHandler. Callers look up a code through getHandler.
 */
package app.hostclient.action

import promotion.VallaDorManager as ActionManager
import app.order2.PendingOrderCheckoutHelper
import app.order2.PendingOrderMapperImpl

class ActionHandlerRegistry {

    /**
     * Lazy, but it is forced during init, because the handler lookups below need it. It is built
     * with a new PendingOrderCheckoutHelper and PendingOrderMapperImpl.
     */
    private val actionManager by lazy { ActionManager(PendingOrderCheckoutHelper(), PendingOrderMapperImpl()) }

    /**
     * Keyed by action code. Each code in init is assigned exactly once, and a repeated assignment
     * would silently replace the earlier handler.
     */
    private val handlers = HashMap<Int, ActionHandler>()

    init {
        val hostActionHandler = HostActionHandler.getInstance(actionManager)
        val changeTableStatus = ChangeTableStatusAction.getInstance(actionManager)
        // These four are constructed fresh for every registry, unlike the getInstance lookups and
        // the DeleteTableHandler and NoOpAction references.
        val defaultActionHandler = DefaultActionHandler()
        val syncOrdersAction = SyncOrdersAction()
        val syncTableOrderAction = SyncTableOrdersAction()
        val deletePendingOrderAction = DeletePendingOrderAction(actionManager)
        handlers[1001] = hostActionHandler
        handlers[1002] = hostActionHandler
        handlers[1003] = hostActionHandler
        handlers[1004] = hostActionHandler
        handlers[1005] = hostActionHandler
        handlers[1006] = hostActionHandler
        handlers[1007] = hostActionHandler
        handlers[1008] = hostActionHandler
        handlers[2001] = changeTableStatus
        handlers[2002] = changeTableStatus
        handlers[2003] = hostActionHandler
        // Codes 2004, 2005, 7001, 7002, 7005 and 7006 answer Success directly. On callback, they
        // replay the response's notify data through that same handle.
        handlers[2004] = defaultActionHandler
        handlers[2005] = defaultActionHandler
        // Code 2006 goes to DeletePendingOrderHandler, while 2106 goes to the separately built
        // DeletePendingOrderAction.
        handlers[2006] = DeletePendingOrderHandler.getInstance(actionManager)
        handlers[2007] = hostActionHandler
        handlers[2008] = hostActionHandler
        handlers[2009] = hostActionHandler
        handlers[2010] = hostActionHandler
        handlers[2011] = hostActionHandler
        handlers[2015] = changeTableStatus
        handlers[2016] = hostActionHandler
        handlers[2012] = hostActionHandler
        handlers[2020] = hostActionHandler
        handlers[2021] = hostActionHandler
        handlers[2100] = hostActionHandler
        handlers[2101] = hostActionHandler
        handlers[2102] = hostActionHandler
        handlers[2103] = hostActionHandler
        handlers[2106] = deletePendingOrderAction
        handlers[2200] = hostActionHandler
        handlers[2201] = hostActionHandler
        handlers[3002] = syncOrdersAction
        handlers[6001] = syncTableOrderAction
        // DeleteTableHandler is a Kotlin object, so every registry stores the same instance.
        handlers[6002] = DeleteTableHandler
        handlers[3501] = NoOpAction
        handlers[4001] = hostActionHandler
        handlers[4002] = hostActionHandler
        handlers[4003] = hostActionHandler
        handlers[4004] = hostActionHandler
        handlers[4005] = hostActionHandler
        handlers[4010] = hostActionHandler
        handlers[4011] = hostActionHandler
        handlers[4012] = hostActionHandler
        handlers[5002] = ProductStockAction.getInstance(actionManager)
        handlers[6004] = hostActionHandler
        handlers[7001] = defaultActionHandler
        handlers[7002] = defaultActionHandler
        handlers[7005] = defaultActionHandler
        handlers[7006] = defaultActionHandler
        handlers[2210] = hostActionHandler
        handlers[2211] = hostActionHandler
        handlers[2212] = hostActionHandler
    }

    /**
     * Returns null for any code that init did not register, so callers must handle the absent
     * case.
     */
    fun getHandler(actionCode: Int): ActionHandler? {
        return handlers[actionCode]
    }
}
