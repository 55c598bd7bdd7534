/*
 * Holds the user language entries and an enable flag, which defaults to 1.
 */
package cn.valririo.www.vo

import cn.garravan.valririo.sync.entity.SyncUserLanguage

data class UserLanguageConfig(val enable: Int = 1, val userLanguages: ArrayList<SyncUserLanguage>)
