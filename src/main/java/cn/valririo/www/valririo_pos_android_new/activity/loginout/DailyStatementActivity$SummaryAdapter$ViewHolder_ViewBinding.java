/*
 * Fills the five view fields of a summary row holder of DailyStatementActivity from one row view,
 * and clears them again in unbind.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class DailyStatementActivity$SummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DailyStatementActivity.SummaryAdapter.ViewHolder target;

  @UiThread
  public DailyStatementActivity$SummaryAdapter$ViewHolder_ViewBinding(
      DailyStatementActivity.SummaryAdapter.ViewHolder target, View source) {
    // The holder is kept only so unbind can clear it. No listeners are attached in this binding,
    // so nothing else needs releasing.
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.infoTvTwo = Utils.findRequiredViewAsType(source, R.id.info_tv_two, "field 'infoTvTwo'", TextView.class);
    target.extLl = Utils.findRequiredViewAsType(source, R.id.ext_ll, "field 'extLl'", LinearLayout.class);
    // extDv is taken as a plain View without a class check, so any view with this id is accepted.
    target.extDv = Utils.findRequiredView(source, R.id.ext_dv, "field 'extDv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyStatementActivity.SummaryAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.infoTv = null;
    target.infoTvTwo = null;
    target.extLl = null;
    target.extDv = null;
  }
}
