/*
 * Compares AppSettings.queueIndex with STYLE_DEFAULT's ordinal, 0, to detect the default login
 * style.
 */
@file:JvmName("LoginStyleKt")

package app.ui

import config.AppSettings

/**
 * 判断是否使用默认样式
 */
fun isDefaultStyle(): Boolean {
    return AppSettings.queueIndex == LoginStyle.STYLE_DEFAULT.ordinal
}
