/*
 * Connects the label-print activity's layout views to its fields and sends clicks on seven of them
 * to the activity's single onClick, then undoes all of it in unbind. Each clickable view is also
 * held in its own field, so unbind can detach its listener after the activity's fields have been
 * nulled. The constructor needs the activity's content view to contain every bound id, and unbind
 * may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintAccordingTimeActivity_ViewBinding implements Unbinder {
  private PopupLabelPrintAccordingTimeActivity target;

  /**
   * These fields keep the clickable views apart from the activity's fields, so their listeners can
   * still be removed in unbind after those fields are cleared.
   */
  private View viewLlDateTime;

  private View viewCloseIb;

  private View viewTvStockNum;

  private View viewTvTotalNum;

  private View viewTvNum;

  private View viewCancelBtn;

  private View viewNextBtn;

  @UiThread
  public PopupLabelPrintAccordingTimeActivity_ViewBinding(final PopupLabelPrintAccordingTimeActivity target,
      View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    // Lookup and cast are split so the same view can fill the field and receive a listener. The
    // description names both the field and the method, for the error thrown if the id is missing
    // or the type is wrong.
    view = Utils.findRequiredView(source, R.id.ll_date_time, "field 'llDateTime' and method 'onClick'");
    target.llDateTime = Utils.castView(view, R.id.ll_date_time, "field 'llDateTime'", LinearLayout.class);
    viewLlDateTime = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until the main thread
    // re-enables them after the current click, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // productLv is bound without a listener; the activity sets a ProductAdapter on it when
    // products load.
    target.productLv = Utils.findRequiredViewAsType(source, R.id.product_lv, "field 'productLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_stock_num, "field 'tvStockNum' and method 'onClick'");
    target.tvStockNum = Utils.castView(view, R.id.tv_stock_num, "field 'tvStockNum'", TextView.class);
    viewTvStockNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_total_num, "field 'tvTotalNum' and method 'onClick'");
    target.tvTotalNum = Utils.castView(view, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
    viewTvTotalNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num, "field 'tvNum' and method 'onClick'");
    target.tvNum = Utils.castView(view, R.id.tv_num, "field 'tvNum'", TextView.class);
    viewTvNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    viewNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // remarkLl and rootLl are bound without listeners and are only held by the activity.
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupLabelPrintAccordingTimeActivity target = this.target;
    // A second unbind throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.llDateTime = null;
    target.tvDateTime = null;
    target.closeIb = null;
    target.productLv = null;
    target.tvStockNum = null;
    target.tvTotalNum = null;
    target.tvNum = null;
    target.cancelBtn = null;
    target.nextBtn = null;
    target.remarkLl = null;
    target.rootLl = null;

    // Listeners are removed through the saved view references because the activity's fields were
    // nulled above; this releases the anonymous listeners' hold on target.
    viewLlDateTime.setOnClickListener(null);
    viewLlDateTime = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewTvStockNum.setOnClickListener(null);
    viewTvStockNum = null;
    viewTvTotalNum.setOnClickListener(null);
    viewTvTotalNum = null;
    viewTvNum.setOnClickListener(null);
    viewTvNum = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;
  }
}
