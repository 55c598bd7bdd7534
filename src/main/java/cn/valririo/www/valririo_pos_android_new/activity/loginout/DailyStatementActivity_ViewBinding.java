/*
 * Binds the daily statement screen's views from a root view into DailyStatementActivity's fields
 * and routes clicks on six of them to the activity's one onClick method. The constructor resolves
 * every id eagerly and throws on the first one that is absent or has an unexpected class. The six
 * clicked views are also kept here, so unbind, which is allowed once, can null the activity's
 * fields and remove each listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class DailyStatementActivity_ViewBinding implements Unbinder {
  /**
   * Unbind sets this to null, and a null value means the binding has already been released.
   */
  private DailyStatementActivity target;

  /**
   * Each View field mirrors one listener set in the constructor and exists only so unbind can
   * detach it.
   */
  private View backTvView;

  private View helpTvView;

  private View startDatetimeTvView;

  private View endDatetimeTvView;

  private View searchBtnView;

  private View commitBtnView;

  /**
   * Runs on the main thread. Source must contain every id used here, since each lookup is required
   * and throws when an id is missing or has the wrong class.
   */
  @UiThread
  public DailyStatementActivity_ViewBinding(final DailyStatementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // Back, help, both date fields, search and commit all land in the same target.onClick, so the
    // activity tells them apart by the view passed in. The debouncing base drops a click that
    // arrives before it has re-enabled itself after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_datetime_tv, "field 'startDatetimeTv' and method 'onClick'");
    target.startDatetimeTv = Utils.castView(view, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
    startDatetimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_datetime_tv, "field 'endDatetimeTv' and method 'onClick'");
    target.endDatetimeTv = Utils.castView(view, R.id.end_datetime_tv, "field 'endDatetimeTv'", TextView.class);
    endDatetimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onClick'");
    target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", Button.class);
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    // tittleDv is taken as a plain View, so no class check applies to it.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    // listView, titleRl, bottomLl and checkbox get fields only. No listener is attached to them
    // here, so any click or check handling on them has to be set up by the activity.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyStatementActivity target = this.target;
    // Rejects a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.startDatetimeTv = null;
    target.endDatetimeTv = null;
    target.searchBtn = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.listView = null;
    target.commitBtn = null;
    target.bottomLl = null;
    target.checkbox = null;

    // Clearing each listener releases the activity captured by the anonymous listeners, so views
    // kept beyond this point neither hold the activity nor call back into it.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    startDatetimeTvView.setOnClickListener(null);
    startDatetimeTvView = null;
    endDatetimeTvView.setOnClickListener(null);
    endDatetimeTvView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
