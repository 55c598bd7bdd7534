/*
 * Binds the pop_evvovel_same_time_slot_selector layout and exposes ten required children of its
 * outer LinearLayout: a RecyclerView, two Buttons, six TextViews and one view kept at the plain
 * View type. bind does the lookups in alphabetical field order, from action_tv through title_tv.
 * Any null result sends control to the shared error path, which throws with the missing resource
 * name. The inflate overloads only build the view tree and delegate to bind, so every instance,
 * however it is obtained, has all ten references set.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopEvvovelSameTimeSlotSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionTv;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final Button confirmBtn;

  /**
   * Typed as View, so any widget class under R.id.header is accepted without a cast failure; a
   * caller that needs a narrower type must cast it.
   */
  @NonNull
  public final View header;

  @NonNull
  public final TextView moneyTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView peopleTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private; bind passes the views in the same alphabetical order as these parameters.
   */
  private PopEvvovelSameTimeSlotSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTv, @NonNull Button clearBtn, @NonNull Button confirmBtn,
      @NonNull View header, @NonNull TextView moneyTv, @NonNull TextView nameTv,
      @NonNull TextView peopleTv, @NonNull RecyclerView recyclerView, @NonNull TextView timeTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.clearBtn = clearBtn;
    this.confirmBtn = confirmBtn;
    this.header = header;
    this.moneyTv = moneyTv;
    this.nameTv = nameTv;
    this.peopleTv = peopleTv;
    this.recyclerView = recyclerView;
    this.timeTv = timeTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false even when a parent is given, then adds the root manually if asked,
   * so bind always receives the inflated root rather than the parent.
   */
  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_evvovel_same_time_slot_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEvvovelSameTimeSlotSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each block below sets id, looks it up and breaks on null. A layout missing both money_tv and
    // time_tv reports only money_tv, because that lookup comes first.
    missingId: {
      id = R.id.action_tv;
      TextView actionTv = ViewBindings.findChildViewById(rootView, id);
      if (actionTv == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // Because the target type is View, this lookup can fail only when the ID is absent, never on
      // type.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.money_tv;
      TextView moneyTv = ViewBindings.findChildViewById(rootView, id);
      if (moneyTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.people_tv;
      TextView peopleTv = ViewBindings.findChildViewById(rootView, id);
      if (peopleTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only with all ten views present; the cast requires the layout's outer element to
      // be a LinearLayout.
      return new PopEvvovelSameTimeSlotSelectorBinding((LinearLayout) rootView, actionTv, clearBtn,
          confirmBtn, header, moneyTv, nameTv, peopleTv, recyclerView, timeTv, titleTv);
    }
    // For example, if header is absent, id holds R.id.header, and the message reads Missing
    // required view with ID: followed by the name ending in :id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
