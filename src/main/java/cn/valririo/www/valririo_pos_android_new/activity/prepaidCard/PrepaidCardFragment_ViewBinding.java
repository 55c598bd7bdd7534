/*
 * The constructor looks up each view in source by id and writes it straight into the fragment's
 * fields, then attaches one debouncing listener per click id; unbind clears both. A lookup that
 * finds no view, or a view of the wrong class, throws an IllegalStateException whose message names
 * the field or method given in the description, so the layout must contain every id listed here.
 * unbind may run only once per binding, and after it the fragment's view fields are null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of fragment_buy_prepaid_card to PrepaidCardFragment's fields and routes the clicks of its
 * @OnClick ids to target.onClick.
 */
public class PrepaidCardFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is what makes a second unbind throw.
   */
  private PrepaidCardFragment target;

  /**
   * Kept so that unbind can remove the listeners from the same views it set them on.
   */
  private View[] clickViews;

  @UiThread
  public PrepaidCardFragment_ViewBinding(final PrepaidCardFragment target, View source) {
    this.target = target;
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", Button.class);
    target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    target.scanModeIb = Utils.findRequiredViewAsType(source, R.id.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
    target.prepaidCardList = Utils.findRequiredViewAsType(source, R.id.prepaid_card_list, "field 'prepaidCardList'", ListView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.cardNumberTv = Utils.findRequiredViewAsType(source, R.id.card_number_tv, "field 'cardNumberTv'", TextView.class);
    target.guiderLl = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    // Bound as a plain View, so any view class under this id is accepted.
    target.rechargeRuleDv = Utils.findRequiredView(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'");
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    target.prepaidCardLl = Utils.findRequiredViewAsType(source, R.id.prepaid_card_ll, "field 'prepaidCardLl'", LinearLayout.class);
    // The field name and the id differ: printCb comes from R.id.checkbox.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'okTv'", TextView.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
    // All seven clicks go to the single onClick, which has to tell them apart by view id. print_tv
    // is looked up only for its click and is never stored in a field.
    int[] ids = {R.id.scan_mode_ib, R.id.search_btn, R.id.clear_ib, R.id.back_tv, R.id.ok_tv, R.id.guider_ll, R.id.print_tv};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // The debounce is shared: after one click, further clicks on any debouncing view are dropped
      // until a posted task re-enables them. A quick double tap therefore reaches onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepaidCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRl = null;
    target.contentLl = null;
    target.keywordEt = null;
    target.searchBtn = null;
    target.clearIb = null;
    target.scanModeIb = null;
    target.prepaidCardList = null;
    target.amountTv = null;
    target.cardNumberTv = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.rechargeRuleDv = null;
    target.payMethodRv = null;
    target.prepaidCardLl = null;
    target.printCb = null;
    target.okTv = null;
    target.backTv = null;
    // The anonymous listeners capture the fragment, so removing them means the views no longer
    // reference it.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
