/*
 * Looks up every view the AccountNew screen uses in the inflated source and stores it in target's
 * fields, then attaches debounced click listeners that forward to target.onClick. Required lookups
 * throw when an id is missing or holds a view of another type, so a mismatched layout fails at
 * bind time and not at first use. The binding keeps the target and the click views between
 * construction and unbind. unbind clears both and throws if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of fragment_setting_account_new to AccountNew's fields and routes the clicks of its
 * @OnClick ids to target.onClick.
 */
public class AccountNew_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private AccountNew target;

  /**
   * Kept so unbind can remove exactly the listeners added here. A slot stays null when the
   * optional view is absent.
   */
  private View[] clickViews;

  @UiThread
  public AccountNew_ViewBinding(final AccountNew target, View source) {
    this.target = target;
    // The quoted text names the field in the exception raised for a missing or mistyped view.
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.websiteTv = Utils.findRequiredViewAsType(source, R.id.website_tv, "field 'websiteTv'", TextView.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.tel_tv2 = Utils.findRequiredViewAsType(source, R.id.tel_tv2, "field 'tel_tv2'", TextView.class);
    target.logout_tv = Utils.findRequiredViewAsType(source, R.id.logout_tv, "field 'logout_tv'", TextView.class);
    target.sync_tv = Utils.findRequiredViewAsType(source, R.id.sync_tv, "field 'sync_tv'", TextView.class);
    target.data_backup_tv = Utils.findRequiredViewAsType(source, R.id.data_backup_tv, "field 'data_backup_tv'", TextView.class);
    target.restore_backup_tv = Utils.findRequiredViewAsType(source, R.id.restore_backup_tv, "field 'restore_backup_tv'", TextView.class);
    target.restore_default_tv = Utils.findRequiredViewAsType(source, R.id.restore_default_tv, "field 'restore_default_tv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
    // dv is bound as a plain View, so it has no type check.
    target.dv = Utils.findRequiredView(source, R.id.dv, "field 'dv'");
    target.company_name_tv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'company_name_tv'", TextView.class);
    target.company_type_tv = Utils.findRequiredViewAsType(source, R.id.company_type_tv, "field 'company_type_tv'", TextView.class);
    target.qqLl = Utils.findRequiredViewAsType(source, R.id.qq_ll, "field 'qqLl'", LinearLayout.class);
    target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    target.websiteLl = Utils.findRequiredViewAsType(source, R.id.website_ll, "field 'websiteLl'", LinearLayout.class);
    target.littleWecharCodeLl = Utils.findRequiredViewAsType(source, R.id.little_wechar_code_ll, "field 'littleWecharCodeLl'", LinearLayout.class);
    target.check_for_update = Utils.findRequiredViewAsType(source, R.id.check_for_update, "field 'check_for_update'", Button.class);
    target.introduce_tv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduce_tv'", TextView.class);
    target.data_sync_tv = Utils.findRequiredViewAsType(source, R.id.data_sync_tv, "field 'data_sync_tv'", TextView.class);
    target.host_data_sync_tv = Utils.findRequiredViewAsType(source, R.id.host_data_sync_tv, "field 'host_data_sync_tv'", TextView.class);
    target.host_server_change_tv = Utils.findRequiredViewAsType(source, R.id.host_server_change_tv, "field 'host_server_change_tv'", TextView.class);
    target.filings_info_tv = Utils.findRequiredViewAsType(source, R.id.filings_info_tv, "field 'filings_info_tv'", TextView.class);
    target.suggestion_tv = Utils.findRequiredViewAsType(source, R.id.suggestion_tv, "field 'suggestion_tv'", TextView.class);
    target.suggestion_ll = Utils.findRequiredViewAsType(source, R.id.suggestion_ll, "field 'suggestion_ll'", LinearLayout.class);
    // startOnBootCb and deviceInfoUploadBtn are bound as fields but get no listener from this
    // binding.
    target.startOnBootCb = Utils.findRequiredViewAsType(source, R.id.start_on_boot_cb, "field 'startOnBootCb'", CheckBox.class);
    target.deviceInfoUploadBtn = Utils.findRequiredViewAsType(source, R.id.device_info_upload_btn, "field 'deviceInfoUploadBtn'", TextView.class);
    target.data_upload_btn = Utils.findRequiredViewAsType(source, R.id.data_upload_btn, "field 'data_upload_btn'", TextView.class);
    target.deviceNumberTv = Utils.findRequiredViewAsType(source, R.id.device_number_tv, "field 'deviceNumberTv'", TextView.class);
    // Ten ids in all. The first nine are also bound as fields above; the last is a bare number
    // with no field.
    int[] ids = {R.id.sync_tv, R.id.data_backup_tv, R.id.restore_backup_tv, R.id.restore_default_tv, R.id.logout_tv, R.id.data_sync_tv, R.id.host_data_sync_tv, R.id.host_server_change_tv, R.id.data_upload_btn, 2131361852};
    // One slot per id, in the same order, so unbind sees every view that got a listener.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // 2131361852 names no view of this layout; like an @Optional binding it is wired only when
      // the view is there.
      clickViews[i] = ids[i] == 2131361852 ? source.findViewById(ids[i]) : Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // An absent optional view gets no listener, and unbind skips its null slot later.
      if (clickViews[i] == null) {
        continue;
      }
      // Butterknife's debouncing listener ignores a click that arrives before the previous click's
      // reset has run, so a fast double tap reaches onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Uses the target captured by the constructor, not this.target, which unbind sets to
          // null.
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is already null.
    AccountNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the target no longer holds the views after unbind.
    target.accountTv = null;
    target.websiteTv = null;
    target.qqTv = null;
    target.telTv = null;
    target.tel_tv2 = null;
    target.logout_tv = null;
    target.sync_tv = null;
    target.data_backup_tv = null;
    target.restore_backup_tv = null;
    target.restore_default_tv = null;
    target.versionTv = null;
    target.logo_iv = null;
    target.dv = null;
    target.company_name_tv = null;
    target.company_type_tv = null;
    target.qqLl = null;
    target.aboutLl = null;
    target.websiteLl = null;
    target.littleWecharCodeLl = null;
    target.check_for_update = null;
    target.introduce_tv = null;
    target.data_sync_tv = null;
    target.host_data_sync_tv = null;
    target.host_server_change_tv = null;
    target.filings_info_tv = null;
    target.suggestion_tv = null;
    target.suggestion_ll = null;
    target.startOnBootCb = null;
    target.deviceInfoUploadBtn = null;
    target.data_upload_btn = null;
    target.deviceNumberTv = null;
    // The null check covers the optional slot, which stays empty when its view is absent.
    for (View view : clickViews) {
      if (view != null) {
        view.setOnClickListener(null);
      }
    }
    // Drops the last references this binding holds to the views.
    clickViews = null;
  }
}
