/*
 * Fills the two view fields of one CateAdapter row: nameTv, and close_ib read as an ImageView. No
 * click listener is set here; the adapter's getView attaches the close click itself.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupAddCategoryFragment$CateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopupAddCategoryFragment.CateAdapter.ViewHolder target;

  @UiThread
  public PopupAddCategoryFragment$CateAdapter$ViewHolder_ViewBinding(
      PopupAddCategoryFragment.CateAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupAddCategoryFragment.CateAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.closeIv = null;
  }
}
