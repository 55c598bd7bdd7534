/*
 * Binds a LinearLayout root to seven required children: a ListView and six text views for info,
 * name, quantity, subtotal, tag and total. inflate loads the layout and passes the root to bind;
 * bind checks each ID in turn and constructs the binding only after all seven are present. On the
 * first missing ID it stops searching and throws a NullPointerException carrying that ID's
 * resource name. Instances share no state; each holds its own final references to one inflated
 * tree.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView comboProductLv;

  @NonNull
  public final TextView infoTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView subtotalTv;

  /**
   * Typed as a plain TextView, so any TextView subclass found under tag_tv binds here without a
   * cast failure.
   */
  @NonNull
  public final TextView tagTv;

  @NonNull
  public final TextView totalTv;

  private AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ListView comboProductLv, @NonNull TextView infoTv, @NonNull TextView nameTv,
      @NonNull TextView qtyTv, @NonNull TextView subtotalTv, @NonNull TextView tagTv,
      @NonNull TextView totalTv) {
    this.rootView = rootView;
    this.comboProductLv = comboProductLv;
    this.infoTv = infoTv;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.subtotalTv = subtotalTv;
    this.tagTv = tagTv;
    this.totalTv = totalTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater, so the same path serves both
    // values of attachToParent; a null parent with that flag true fails in addView.
    View root = inflater.inflate(R.layout.adapter_evvovel_customer_ordering_ordered_dishes_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding bind(@NonNull View rootView) {
    int id;
    // With seven lookups in order, a layout missing only total_tv still performs six successful
    // lookups, then breaks with id set to total_tv, and the exception names that ID.
    missingId: {
      id = R.id.combo_product_lv;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // nothing matches, which is what the checks below rely on.
      ListView comboProductLv = ViewBindings.findChildViewById(rootView, id);
      if (comboProductLv == null) {
        break missingId;
      }

      id = R.id.info_tv;
      TextView infoTv = ViewBindings.findChildViewById(rootView, id);
      if (infoTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      id = R.id.total_tv;
      TextView totalTv = ViewBindings.findChildViewById(rootView, id);
      if (totalTv == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding((LinearLayout) rootView,
          comboProductLv, infoTv, nameTv, qtyTv, subtotalTv, tagTv, totalTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
