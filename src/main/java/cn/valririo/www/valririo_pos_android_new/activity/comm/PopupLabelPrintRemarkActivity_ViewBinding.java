/*
 * Wires the label-print remark activity to its layout. The constructor looks up seven views into
 * the activity's fields and sends clicks on ok_btn and close_ib to the activity's onClick through
 * debouncing listeners. It keeps both clickable views in its own fields so that unbind can detach
 * their listeners; unbind then clears every field it set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintRemarkActivity_ViewBinding implements Unbinder {
  private PopupLabelPrintRemarkActivity target;

  private View view2131364550;

  private View view2131362549;

  @UiThread
  public PopupLabelPrintRemarkActivity_ViewBinding(final PopupLabelPrintRemarkActivity target, View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
    target.contentGv = Utils.findRequiredViewAsType(source, R.id.content_gv, "field 'contentGv'", GridView.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    // ok_btn is both a field and a click target, so it is found once as a plain View, cast to
    // Button for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    view2131364550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // close_ib has no field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view2131362549 = view;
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
    PopupLabelPrintRemarkActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.contentGv = null;
    target.remarkEt = null;
    target.percentTv = null;
    target.remarkLl = null;
    target.rootLl = null;
    target.okBtn = null;

    // Listeners are removed before the view references are dropped, so the buttons stop calling
    // back into the activity.
    view2131364550.setOnClickListener(null);
    view2131364550 = null;
    view2131362549.setOnClickListener(null);
    view2131362549 = null;
  }
}
