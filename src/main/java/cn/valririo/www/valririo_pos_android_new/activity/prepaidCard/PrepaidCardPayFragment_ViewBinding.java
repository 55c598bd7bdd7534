/*
 * Construction fills eleven fragment fields from source and then wires six click ids to one
 * handler. Unbinding nulls those fields and detaches the listeners, and it can happen only once. A
 * missing id, or a view whose class does not match the field's type, makes construction throw,
 * naming the field or method concerned.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Binds the views of fragment_prepaid_card_pay to PrepaidCardPayFragment's fields and routes the clicks of its
 * @OnClick ids to target.onViewClicked.
 */
public class PrepaidCardPayFragment_ViewBinding implements Unbinder {
  private PrepaidCardPayFragment target;

  private View[] clickViews;

  @UiThread
  public PrepaidCardPayFragment_ViewBinding(final PrepaidCardPayFragment target, View source) {
    this.target = target;
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
    target.reaminAmount = Utils.findRequiredViewAsType(source, R.id.reamin_amount, "field 'reaminAmount'", TextView.class);
    target.useCards = Utils.findRequiredViewAsType(source, R.id.use_cards, "field 'useCards'", TextView.class);
    target.prepaidCardList = Utils.findRequiredViewAsType(source, R.id.prepaid_card_list, "field 'prepaidCardList'", ListView.class);
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", LinearLayout.class);
    // This TextView is both stored in a field and clickable, since its id also appears in the
    // click list below.
    target.customer_prepaid_list = Utils.findRequiredViewAsType(source, R.id.customer_prepaid_list, "field 'customer_prepaid_list'", TextView.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", Button.class);
    target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    // Six ids route to onViewClicked, which must tell them apart by view id. close_ib has no field
    // and is looked up only for its click.
    int[] ids = {R.id.ok_btn, R.id.clear_ib, R.id.search_btn, R.id.customer_prepaid_list, R.id.cancel_btn, R.id.close_ib};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // After any click, every debouncing listener ignores further clicks until a task posted to
      // the view runs, so rapid taps across these buttons reach the handler once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepaidCardPayFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okBtn = null;
    target.cancelBtn = null;
    target.totalAmount = null;
    target.reaminAmount = null;
    target.useCards = null;
    target.prepaidCardList = null;
    target.mainLl = null;
    target.customer_prepaid_list = null;
    target.keywordEt = null;
    target.searchBtn = null;
    target.clearIb = null;
    // Detaching the listeners drops the views' references to the activity held by the anonymous
    // classes.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
