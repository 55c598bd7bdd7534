package app.adyen

import clean.DataCleaner

/**
 * Passes the values straight to DataCleaner; argsNum and light may be null.
 */
fun sendLightArgs(argsType: String, argsNum: String?, light: String?) {
    DataCleaner.setLightArgs(argsType, argsNum, light)
}
