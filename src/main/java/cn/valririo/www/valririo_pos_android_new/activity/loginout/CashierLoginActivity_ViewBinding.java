/*
 * Looks up every view of the cashier login screen inside a given root view and stores each one in
 * a field of CashierLoginActivity, so the activity never has to find its own views. The
 * constructor does all lookups at once and fails on the first id that is missing or has the wrong
 * class. Eight clickable views also get a debouncing listener that forwards to the activity's
 * single onClick method. Those eight views are kept in this object's own fields so that unbind,
 * which may run only once, can detach the listeners and clear the activity's fields when the
 * screen is torn down.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

public class CashierLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private CashierLoginActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners. The activity's own
   * fields are cleared separately.
   */
  private View loginBtnView;

  private View accountClearIvView;

  private View passwordClearIvView;

  private View contactCustomerServiceLlView;

  private View sendVerifyCodeView;

  private View loginTypeTvView;

  private View historyHandoverLlView;

  private View managerLlView;

  /**
   * Must run on the main thread, with source being the root that contains every id below. Each
   * lookup throws as soon as an id is absent or the view is not of the requested class, and the
   * quoted description names the field or method in that error message.
   */
  @UiThread
  public CashierLoginActivity_ViewBinding(final CashierLoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. The untyped lookup comes first so that the same view can be
    // cast into the activity field and also given a listener.
    View view;
    target.loginAccountTv = Utils.findRequiredViewAsType(source, R.id.login_account_tv, "field 'loginAccountTv'", TextView.class);
    target.login_company_tv = Utils.findRequiredViewAsType(source, R.id.login_company_tv, "field 'login_company_tv'", TextView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", FormEditText.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTv'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // Every listener calls the same target.onClick, so the activity must tell the buttons apart
    // from the view it receives. The debouncing base class drops a click that arrives before it
    // has re-enabled itself after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.industrySp = Utils.findRequiredViewAsType(source, R.id.industry_sp, "field 'industrySp'", Spinner.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", NetworkImageView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
    target.accountClearIv = Utils.castView(view, R.id.account_clear_iv, "field 'accountClearIv'", ImageView.class);
    accountClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
    target.passwordClearIv = Utils.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'", ImageView.class);
    passwordClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_customer_service_ll, "field 'contact_customer_service_ll' and method 'onClick'");
    target.contact_customer_service_ll = Utils.castView(view, R.id.contact_customer_service_ll, "field 'contact_customer_service_ll'", LinearLayout.class);
    contactCustomerServiceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.login_cashier_phone = Utils.findRequiredViewAsType(source, R.id.login_cashier_phone, "field 'login_cashier_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_verify_code, "field 'send_verify_code' and method 'onClick'");
    target.send_verify_code = Utils.castView(view, R.id.send_verify_code, "field 'send_verify_code'", TextView.class);
    sendVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_password = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'll_password'", LinearLayout.class);
    target.ll_verify_code = Utils.findRequiredViewAsType(source, R.id.ll_verify_code, "field 'll_verify_code'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.LoginTypeTv, "field 'LoginTypeTv' and method 'onClick'");
    target.LoginTypeTv = Utils.castView(view, R.id.LoginTypeTv, "field 'LoginTypeTv'", TextView.class);
    loginTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.verifyCodeTv = Utils.findRequiredViewAsType(source, R.id.verifyCodeTv, "field 'verifyCodeTv'", TextView.class);
    // history_handover_ll and manager_ll have no field in the activity. They are looked up only to
    // attach the click listener, and the reference is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.history_handover_ll, "method 'onClick'");
    historyHandoverLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_ll, "method 'onClick'");
    managerLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it. It is meant to be called once, when the activity's
   * views are going away.
   */
  @Override
  @CallSuper
  public void unbind() {
    CashierLoginActivity target = this.target;
    // A second call, made after target was already cleared, fails loudly instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared first, which is what makes the check above reject any later call.
    this.target = null;

    // Drops the activity's references to the views so they are not kept alive after unbinding. Any
    // later access to these fields in the activity sees null.
    target.loginAccountTv = null;
    target.login_company_tv = null;
    target.accountTv = null;
    target.passwordTv = null;
    target.loginBtn = null;
    target.loginLl = null;
    target.versionTv = null;
    target.industrySp = null;
    target.bgIv = null;
    target.contentLl = null;
    target.accountClearIv = null;
    target.passwordClearIv = null;
    target.contact_customer_service_ll = null;
    target.login_cashier_phone = null;
    target.send_verify_code = null;
    target.ll_password = null;
    target.ll_verify_code = null;
    target.LoginTypeTv = null;
    target.verifyCodeTv = null;

    // Each anonymous listener holds the activity captured in the constructor. Removing the
    // listeners stops a view that outlives this binding from keeping the activity reachable or
    // still calling onClick.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    accountClearIvView.setOnClickListener(null);
    accountClearIvView = null;
    passwordClearIvView.setOnClickListener(null);
    passwordClearIvView = null;
    contactCustomerServiceLlView.setOnClickListener(null);
    contactCustomerServiceLlView = null;
    sendVerifyCodeView.setOnClickListener(null);
    sendVerifyCodeView = null;
    loginTypeTvView.setOnClickListener(null);
    loginTypeTvView = null;
    historyHandoverLlView.setOnClickListener(null);
    historyHandoverLlView = null;
    managerLlView.setOnClickListener(null);
    managerLlView = null;
  }
}
