package cn.valririo.www.valririo_pos_android_new.main

/**
 * Result of a connection test to a kitchen TV terminal.
 */
interface MessageCallback {
    fun onMessage(connected: Boolean, isFromUser: Boolean)

    fun onFail(error: String?)
}
