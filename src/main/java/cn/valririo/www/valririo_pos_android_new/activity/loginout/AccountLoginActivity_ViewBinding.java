/*
 * Binds AccountLoginActivity's views and clicks. The constructor looks up each view by id, stores
 * it on the activity and routes taps on seven views to the one onClick, which branches on the view
 * id. The login, register, clear and quick-login views are both fields and click targets, while
 * try_tv and the customer-service row only get click handlers. unbind undoes all of this once,
 * nulling the activity's fields and removing every listener it set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.andreabaccega.widget.FormEditText;

/**
 * 输入账号密码登录界面
 */
public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; once it is null, a second unbind throws.
   */
  private AccountLoginActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners; for try_tv and the
   * customer-service row they are the only references held.
   */
  private View loginBtnView;

  private View tryTvView;

  private View registTvView;

  private View accountClearIvView;

  private View passwordClearIvView;

  private View accountCashierLoginLlView;

  private View contactCustomerServiceLlView;

  @UiThread
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // must contain every bound view.
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", FormEditText.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTv'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, and doClick forwards the tapped
    // view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_tv, "field 'registTv' and method 'onClick'");
    target.registTv = Utils.castView(view, R.id.regist_tv, "field 'registTv'", TextView.class);
    registTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
    target.accountClearIv = Utils.castView(view, R.id.account_clear_iv, "field 'accountClearIv'", ImageView.class);
    accountClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
    target.passwordClearIv = Utils.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'", ImageView.class);
    passwordClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_cashier_login_ll, "field 'accountCashierLoginLl' and method 'onClick'");
    target.accountCashierLoginLl = Utils.castView(view, R.id.account_cashier_login_ll, "field 'accountCashierLoginLl'", LinearLayout.class);
    accountCashierLoginLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up without a cast because no activity field receives it, but the id must still exist
    // in the layout.
    view = Utils.findRequiredView(source, R.id.try_tv, "method 'onClick'");
    tryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_customer_service_ll, "method 'onClick'");
    contactCustomerServiceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountTv = null;
    target.passwordTv = null;
    target.loginBtn = null;
    target.registTv = null;
    target.loginLl = null;
    target.versionTv = null;
    target.accountClearIv = null;
    target.passwordClearIv = null;
    target.accountCashierLoginLl = null;

    // Detaching each listener means the views no longer reach the activity through the anonymous
    // classes.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registTvView.setOnClickListener(null);
    registTvView = null;
    accountClearIvView.setOnClickListener(null);
    accountClearIvView = null;
    passwordClearIvView.setOnClickListener(null);
    passwordClearIvView = null;
    accountCashierLoginLlView.setOnClickListener(null);
    accountCashierLoginLlView = null;
    tryTvView.setOnClickListener(null);
    tryTvView = null;
    contactCustomerServiceLlView.setOnClickListener(null);
    contactCustomerServiceLlView = null;
  }
}
