/*
 * Keeps one boolean flag, UpdateModelState, in a private SharedPreferences file; it reads as false
 * until written.
 */
package app.thread

import android.content.Context
import android.content.SharedPreferences

object ModelStatePrefs {


    lateinit var preferences: SharedPreferences


    fun initPreferences(context: Context) {
        preferences = context.getSharedPreferences("valririo.options", Context.MODE_PRIVATE)

    }

    fun setUpdateModelState(context: Context, updateState: Boolean) {
        // Each accessor reloads preferences first, so the lateinit field is set before any use.
        initPreferences(context)
        val edit = preferences.edit()
        edit.putBoolean("UpdateModelState", updateState)
        edit.commit()
    }

    fun isUpdateModelState(context: Context): Boolean {
        initPreferences(context)
        return preferences.getBoolean("UpdateModelState", false)
    }
}
