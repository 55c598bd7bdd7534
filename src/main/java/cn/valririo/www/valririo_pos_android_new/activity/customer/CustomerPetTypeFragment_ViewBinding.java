/*
 * Connects the picker fragment's five views to its fields from the inflated root, and clears them
 * again on unbind. The fields are usable only between those two calls.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.andreabaccega.widget.FormEditText;

public class CustomerPetTypeFragment_ViewBinding implements Unbinder {
  private CustomerPetTypeFragment target;

  @UiThread
  public CustomerPetTypeFragment_ViewBinding(CustomerPetTypeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or holds another view type,
    // so a layout edit that breaks binding surfaces as soon as the fragment's view is created.
    target.customerPetSearchEdt = Utils.findRequiredViewAsType(source, R.id.customer_pet_search_edt, "field 'customerPetSearchEdt'", FormEditText.class);
    target.petCtgLs = Utils.findRequiredViewAsType(source, R.id.pet_ctg_ls, "field 'petCtgLs'", ListView.class);
    target.petTypeLs = Utils.findRequiredViewAsType(source, R.id.pet_type_ls, "field 'petTypeLs'", ListView.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    target.customerPetTypeAddBtn = Utils.findRequiredViewAsType(source, R.id.customer_pet_type_add_btn, "field 'customerPetTypeAddBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerPetTypeFragment target = this.target;
    // Nulling target before the fields makes a second unbind throw instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerPetSearchEdt = null;
    target.petCtgLs = null;
    target.petTypeLs = null;
    target.rootLl = null;
    target.customerPetTypeAddBtn = null;
  }
}
