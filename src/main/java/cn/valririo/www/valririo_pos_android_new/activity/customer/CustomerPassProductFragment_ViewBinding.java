/*
 * Connects CustomerPassProductFragment's annotated fields and its onClick handler to views in a
 * layout. The constructor looks up each required view in source and casts it into the fragment
 * field. For the eight clickable ids it also attaches a DebouncingOnClickListener that forwards to
 * target.onClick, and keeps those views so unbind can detach them later. unbind must run after the
 * constructor and only once; it clears the fragment's view fields and every listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public class CustomerPassProductFragment_ViewBinding implements Unbinder {
  private CustomerPassProductFragment target;

  private View viewBackTv;

  private View viewHelpTv;

  private View viewBuyBtn;

  private View viewEnableTv;

  private View viewUsedTv;

  private View viewExpiredTv;

  private View viewAction1Tv;

  private View viewAction2Tv;

  /**
   * Runs on the UI thread with the inflated root; the fragment's view fields can be used only
   * after this returns.
   */
  @UiThread
  public CustomerPassProductFragment_ViewBinding(final CustomerPassProductFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, putting the description text in
    // the message, so the layout must contain every id looked up here.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    // The debouncing listener filters repeated clicks that come too close together before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    viewHelpTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are only cast and stored, so unbind has no listener to remove
    // for them.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    target.cardList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'cardList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.buy_btn, "field 'buyBtn' and method 'onClick'");
    target.buyBtn = Utils.castView(view, R.id.buy_btn, "field 'buyBtn'", Button.class);
    viewBuyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enable_tv, "field 'enableTv' and method 'onClick'");
    target.enableTv = Utils.castView(view, R.id.enable_tv, "field 'enableTv'", TextView.class);
    viewEnableTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.used_tv, "field 'usedTv' and method 'onClick'");
    target.usedTv = Utils.castView(view, R.id.used_tv, "field 'usedTv'", TextView.class);
    viewUsedTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expired_tv, "field 'expiredTv' and method 'onClick'");
    target.expiredTv = Utils.castView(view, R.id.expired_tv, "field 'expiredTv'", TextView.class);
    viewExpiredTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two action ids have no field on the fragment, so only their listeners are set. Their
    // views are kept only so unbind can clear those listeners.
    view = Utils.findRequiredView(source, R.id.action_1_tv, "method 'onClick'");
    viewAction1Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_2_tv, "method 'onClick'");
    viewAction2Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerPassProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released before anything else is reset.
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.cardList = null;
    target.buyBtn = null;
    target.enableTv = null;
    target.usedTv = null;
    target.expiredTv = null;

    // Removing the listeners drops the closures that hold the fragment, so the views no longer
    // reach it.
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewHelpTv.setOnClickListener(null);
    viewHelpTv = null;
    viewBuyBtn.setOnClickListener(null);
    viewBuyBtn = null;
    viewEnableTv.setOnClickListener(null);
    viewEnableTv = null;
    viewUsedTv.setOnClickListener(null);
    viewUsedTv = null;
    viewExpiredTv.setOnClickListener(null);
    viewExpiredTv = null;
    viewAction1Tv.setOnClickListener(null);
    viewAction1Tv = null;
    viewAction2Tv.setOnClickListener(null);
    viewAction2Tv = null;
  }
}
