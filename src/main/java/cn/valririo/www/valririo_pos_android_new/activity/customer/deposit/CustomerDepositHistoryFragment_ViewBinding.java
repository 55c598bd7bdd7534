/*
 * Connects the deposit history fragment to its layout. The constructor looks up the list and
 * keyword field and wires the back and search views to the fragment's onClick through debouncing
 * listeners. unbind clears the fields and removes those listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerDepositHistoryFragment_ViewBinding implements Unbinder {
  private CustomerDepositHistoryFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View backTvView;

  private View searchBtnView;

  @UiThread
  public CustomerDepositHistoryFragment_ViewBinding(final CustomerDepositHistoryFragment target,
      View source) {
    this.target = target;

    View view;
    target.depositList = Utils.findRequiredViewAsType(source, R.id.deposit_list, "field 'depositList'", ListView.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
    backTvView = view;
    // Drops a click that follows another too quickly, then forwards the view to onClick, which
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerDepositHistoryFragment target = this.target;
    // unbind works once; a second call throws because target is nulled here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.depositList = null;
    target.keywordEt = null;

    backTvView.setOnClickListener(null);
    backTvView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
