/*
 * Connects About's view fields to the views in an inflated layout and later disconnects them. The
 * constructor looks up each id in source, casts it to the field's type and stores it on the
 * target. findRequiredViewAsType fails when an id is absent or its view has another type, and
 * names the field in its message. unbind clears its own target reference first, then sets every
 * field back to null, and a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class About_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here marks bindings already cleared.
   */
  private About target;

  @UiThread
  public About_ViewBinding(About target, View source) {
    this.target = target;

    // The description string is used only in the failure message for a missing or mistyped view.
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logoIv'", ImageView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduceTv'", TextView.class);
    target.websiteStrTv = Utils.findRequiredViewAsType(source, R.id.website_str_tv, "field 'websiteStrTv'", TextView.class);
    target.websiteTv = Utils.findRequiredViewAsType(source, R.id.website_tv, "field 'websiteTv'", TextView.class);
    target.websiteLl = Utils.findRequiredViewAsType(source, R.id.website_ll, "field 'websiteLl'", LinearLayout.class);
    target.helpStrTv = Utils.findRequiredViewAsType(source, R.id.help_str_tv, "field 'helpStrTv'", TextView.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.helpLl = Utils.findRequiredViewAsType(source, R.id.help_ll, "field 'helpLl'", LinearLayout.class);
    target.telStrTv = Utils.findRequiredViewAsType(source, R.id.tel_str_tv, "field 'telStrTv'", TextView.class);
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.telLl = Utils.findRequiredViewAsType(source, R.id.tel_ll, "field 'telLl'", LinearLayout.class);
    target.qqStrTv = Utils.findRequiredViewAsType(source, R.id.qq_str_tv, "field 'qqStrTv'", TextView.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.qqLl = Utils.findRequiredViewAsType(source, R.id.qq_ll, "field 'qqLl'", LinearLayout.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
    target.companyIv = Utils.findRequiredViewAsType(source, R.id.company_iv, "field 'companyIv'", ImageView.class);
    target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    target.reddotIv = Utils.findRequiredViewAsType(source, R.id.reddot_iv, "field 'reddotIv'", ImageView.class);
    target.versionNumTv = Utils.findRequiredViewAsType(source, R.id.version_num_tv, "field 'versionNumTv'", TextView.class);
    target.versionLl = Utils.findRequiredViewAsType(source, R.id.version_ll, "field 'versionLl'", RelativeLayout.class);
    target.telReservedTv = Utils.findRequiredViewAsType(source, R.id.tel_reserved_tv, "field 'telReservedTv'", TextView.class);
    target.deviceUidLl = Utils.findRequiredViewAsType(source, R.id.device_uid_ll, "field 'deviceUidLl'", LinearLayout.class);
    target.deviceUidTv = Utils.findRequiredViewAsType(source, R.id.device_uid_tv, "field 'deviceUidTv'", TextView.class);
    target.deviceSnLl = Utils.findRequiredViewAsType(source, R.id.device_sn_ll, "field 'deviceSnLl'", LinearLayout.class);
    target.deviceSnTv = Utils.findRequiredViewAsType(source, R.id.device_sn_tv, "field 'deviceSnTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    About target = this.target;
    // Second unbind calls fail loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer holds the fragment even while the fields
    // are being reset.
    this.target = null;

    // After this the fragment's view fields are null, so any code that runs later and touches them
    // must check first.
    target.logoIv = null;
    target.versionTv = null;
    target.introduceTv = null;
    target.websiteStrTv = null;
    target.websiteTv = null;
    target.websiteLl = null;
    target.helpStrTv = null;
    target.helpTv = null;
    target.helpLl = null;
    target.telStrTv = null;
    target.telTv = null;
    target.telLl = null;
    target.qqStrTv = null;
    target.qqTv = null;
    target.qqLl = null;
    target.detailLl = null;
    target.companyIv = null;
    target.aboutLl = null;
    target.reddotIv = null;
    target.versionNumTv = null;
    target.versionLl = null;
    target.telReservedTv = null;
    target.deviceUidLl = null;
    target.deviceUidTv = null;
    target.deviceSnLl = null;
    // This list must match the constructor's: a field bound there but not reset here keeps
    // pointing at the old view after unbinding.
    target.deviceSnTv = null;
  }
}
