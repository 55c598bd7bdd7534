/*
 * Switches the app's display language and restarts the UI so it can take effect. switchLanguage
 * compares the chosen language with the last one and, on a change, calls applyLanguage, which
 * saves the choice, reloads language data through RamStatic and then copies the saved value into
 * AppConfig before updating the language flag. restartMainActivity finishes the caller, opens the
 * edition's main activity as a fresh task and recreates PresentationService.
 */
@file:JvmName("LanguageSwitchKt")

package language

import android.content.Intent
import config.AppSettings as AppConfig
import app.config.RamStatic
import settings.AppSettings
import app.settings.OptionsStore
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.language.PopSelectFirstLanguage
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import hardware.secondary_display.PresentationService
import log.Logger2

/**
 * Language switching helpers.
 */

/** Shows the first-language selection pop-up. */
fun MainActivity.openLanguageSelect() {
    pushFragment(PopSelectFirstLanguage(), false)
}

/** Restarts the main activity and the secondary display service. */
fun restartMainActivity(baseActivity: BaseActivity) {
    baseActivity.finish()

    // The food edition starts EvvoVelMainActivity; every other edition starts MainActivity.
    val intent =
        if (AppConfig.isFoodEdition()) {
            Intent(ManagerApp.getInstance(), EvvoVelMainActivity::class.java)
        } else {
            Intent(ManagerApp.getInstance(), MainActivity::class.java)
        }
    // With NEW_TASK, CLEAR_TASK removes the task's existing activities, so the new main activity
    // becomes the task's root.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

    baseActivity.startActivity(intent)

    Logger2.debug("PresentationService start")
    // The service is stopped before it is started, so a running instance is recreated instead of
    // only getting another start command.
    ManagerApp.getInstance().stopService(Intent(ManagerApp.getInstance(), PresentationService::class.java))
    ManagerApp.getInstance().startService(Intent(ManagerApp.getInstance(), PresentationService::class.java))
}

private fun applyLanguage(chooseLanguage: String) {
    AppSettings.setLocalLanguage(chooseLanguage)
    RamStatic.loadLocalLanguage(ManagerApp.getInstance())

    // Reads the value back from AppSettings, so AppConfig holds exactly what was saved.
    AppConfig.languageLocale = AppSettings.getLocalLanguage()
    AppConfig.updateLanguageFlag()
}

/**
 * Applies the chosen language.
 * @return true when the chosen language equals the last one (the activity goes back);
 *     false when a change was applied.
 */
fun switchLanguage(activity: BaseActivity, chooseLanguage: String, lastLanguage: String?): Boolean {
    if (chooseLanguage == lastLanguage) {
        // When the language is unchanged, it is saved only if no LocalLanguage option is stored
        // yet. The activity then goes back either way.
        if (OptionsStore.getStringOrDefault("LocalLanguage", "") == "") {
            applyLanguage(chooseLanguage)
        }
        activity.onBackPressed()
        return true
    }
    applyLanguage(chooseLanguage)
    return false
}
