package app.hostclient.action

import cn.valririo.www.hostclient.manager.ActionManager

/**
 * Constructor reference as a function object, usable where an (ActionManager) -> HostActionHandler
 * factory is expected.
 */
internal object ActionHandlerCtorRef : (ActionManager) -> HostActionHandler {

    override operator fun invoke(actionManager: ActionManager) = HostActionHandler(actionManager)

}
