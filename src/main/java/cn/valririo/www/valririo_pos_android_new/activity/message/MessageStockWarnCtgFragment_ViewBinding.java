/*
 * Uses ButterKnife to bind the stock-warning category fragment's layout views to its fields, and
 * sends clicks on the left button, right button and select-all image to the fragment's onClick.
 * The constructor looks up each view in source by id. It then wraps each clickable view's handler
 * in a debouncing listener. unbind reverses this by nulling the fragment's fields and detaching
 * the listeners, and it may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MessageStockWarnCtgFragment_ViewBinding implements Unbinder {
  private MessageStockWarnCtgFragment target;

  /**
   * These three are kept as plain View references so unbind can still remove their click listeners
   * after the fragment's typed fields are nulled.
   */
  private View leftBtnView;

  private View rightBtnView;

  private View selectAllIvView;

  @UiThread
  public MessageStockWarnCtgFragment_ViewBinding(final MessageStockWarnCtgFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.messagesRecycleView = Utils.findRequiredViewAsType(source, R.id.messages_recycle_view, "field 'messagesRecycleView'", RecyclerView.class);
    target.msgNullTv = Utils.findRequiredViewAsType(source, R.id.msg_null_tv, "field 'msgNullTv'", TextView.class);
    target.msgNullRl = Utils.findRequiredViewAsType(source, R.id.msg_null_rl, "field 'msgNullRl'", RelativeLayout.class);
    // Each clickable view is found once and then cast, because the same instance backs both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", Button.class);
    leftBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click's dispatch is
    // still pending, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on, so one onClick method can serve all three views. The
        // anonymous listener captures target, which is why unbind must detach it.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", Button.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all_iv, "field 'selectAllIv' and method 'onClick'");
    target.selectAllIv = Utils.castView(view, R.id.select_all_iv, "field 'selectAllIv'", ImageView.class);
    selectAllIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageStockWarnCtgFragment target = this.target;
    // A second unbind throws instead of doing nothing. this.target is cleared before the fields so
    // that a repeat call is caught even if clearing fails partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLl = null;
    target.divider = null;
    target.messagesRecycleView = null;
    target.msgNullTv = null;
    target.msgNullRl = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.selectAllIv = null;

    // Removing the listeners drops the views' references to the fragment held through the captured
    // target.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    selectAllIvView.setOnClickListener(null);
    selectAllIvView = null;
  }
}
