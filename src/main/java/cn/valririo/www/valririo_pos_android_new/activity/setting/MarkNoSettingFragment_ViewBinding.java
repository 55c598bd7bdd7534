/*
 * Looks up a description label and a number input in an inflated view and stores them in the
 * fragment's fields. There is no click handling. unbind clears both fields once and throws on a
 * repeat call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MarkNoSettingFragment_ViewBinding implements Unbinder {
  private MarkNoSettingFragment target;

  @UiThread
  public MarkNoSettingFragment_ViewBinding(MarkNoSettingFragment target, View source) {
    this.target = target;

    // Each lookup fails with its quoted description if the id is absent or the view has another
    // type.
    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.markno_desc, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkNoSettingFragment target = this.target;
    // Clearing target before the fields means any later unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
  }
}
