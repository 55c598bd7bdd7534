/*
 * Passes the three arguments unchanged to DataCleaner.sendCommand.
 */
package app.adyen

import display.DataCleaner

fun sendLightArgs(argsType: String, argsNum: String?, light: String?) {
    DataCleaner.sendCommand(argsType, argsNum, light)
}
