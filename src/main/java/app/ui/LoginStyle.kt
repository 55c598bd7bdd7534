package app.ui

/**
 * 登录界面样式
 */
enum class LoginStyle {
    /**
     * Order matters: isDefaultStyle compares ordinals, so reordering changes which style is
     * default.
     */
    STYLE_DEFAULT, // 默认样式
    STYLE_1        // 样式1
}
