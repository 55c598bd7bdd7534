package app.hostclient.action

/**
 * 不处理Action
 */
object NoOpAction : DefaultActionHandler()
