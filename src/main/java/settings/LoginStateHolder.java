package settings;

/**
 * 收银员登录页的登录状态持有者（CashierLoginActivity 只创建它，不读写任何成员）。
 */
public class LoginStateHolder {
}
