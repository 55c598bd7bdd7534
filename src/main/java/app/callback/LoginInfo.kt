/*
 * Serializable login payload that copies the account and password held in RamStatic when an
 * instance is created.
 */
package app.callback

import app.config.RamStatic
import java.io.Serializable

open class LoginInfo : Serializable {
    val account: String = RamStatic.valririoAccount.account
    val password: String? = RamStatic.valririoAccount.password
}
