/*
 * Function object that builds a new HostActionHandler for each action manager it is given.
 */
package app.hostclient.action

import promotion.VallaDorManager as ActionManager

internal object ActionHandlerCtorRef : (ActionManager) -> HostActionHandler {

    override operator fun invoke(actionManager: ActionManager) = HostActionHandler(actionManager)

}
