/*
 * Binds the six view fields of AiZenveFenSearchFragment from its layout and gives four of them
 * debouncing click listeners that call onViewClicked, which chooses the action by view id. unbind
 * nulls the fields, removes the listeners and may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Butter Knife binding for AiZenveFenSearchFragment; its four click targets all route to
 * onViewClicked, which switches on the view id.
 */
public class AiZenveFenSearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which uses that to detect a second release.
   */
  private AiZenveFenSearchFragment target;

  /**
   * Clickable views are held apart from the fragment's fields so unbind can still remove their
   * listeners.
   */
  private View viewBackTv;

  private View viewCloseIb;

  private View viewClearIb;

  private View viewContentRl;

  @UiThread
  public AiZenveFenSearchFragment_ViewBinding(final AiZenveFenSearchFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and then castView: the untyped view gets the listener and the typed one is
    // stored; the description string names field and method for the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    // Every listener calls the same method, so the view id is all that separates a back tap from a
    // close or clear tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // keywordEt and listview get no listener here; the fragment attaches its own text watcher and
    // item click listener.
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.content_rl, "field 'contentRl' and method 'onViewClicked'");
    target.contentRl = Utils.castView(view, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    viewContentRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiZenveFenSearchFragment target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.closeIv = null;
    target.keywordEt = null;
    target.clearIb = null;
    target.listview = null;
    target.contentRl = null;

    // Removing the listeners drops the references to the fragment that each anonymous listener
    // holds through target.
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
    viewContentRl.setOnClickListener(null);
    viewContentRl = null;
  }
}
