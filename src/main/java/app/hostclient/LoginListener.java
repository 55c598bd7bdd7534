/*
 * Receives login, logout, login-failure, connect and disconnect notifications from HostConnection
 * through setListener.
 */
package app.hostclient;

interface LoginListener {
    /**
     * 已登录
     */
    void onLogined();

    /**
     * 退出
     */
    void onLogout();

    /**
     * 登录失败
     */
    void onLoginFailed();

    /**
     * 已完成连接
     */
    void onConnected();

    /**
     * 连接已断开
     */
    void onDisConnected();
}
