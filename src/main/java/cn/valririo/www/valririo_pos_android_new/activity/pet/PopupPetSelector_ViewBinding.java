/*
 * Stores the popup's search box, clear button, search area, divider, pet list, add button and root
 * layout in PopupPetSelector's fields. It also attaches debounced click listeners to the add and
 * close buttons, and both call the fragment's onViewClicked. The constructor fails as soon as any
 * required id is missing from the inflated layout. unbind nulls the fragment's view fields,
 * detaches both listeners and throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupPetSelector_ViewBinding implements Unbinder {
    private PopupPetSelector target;

    /**
     * Kept only so unbind can remove the listeners installed in the constructor.
     */
    private View addBtnView;

    private View closeIbView;

    @UiThread
    public PopupPetSelector_ViewBinding(final PopupPetSelector target, View source) {
        this.target = target;

        View view;
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
        target.searchDv = Utils.findRequiredView(source, R.id.search_dv, "field 'searchDv'");
        target.petList = Utils.findRequiredViewAsType(source, R.id.pet_list, "field 'petList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onViewClicked'");
        target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", Button.class);
        addBtnView = view;
        // Both click targets route to onViewClicked, which switches on the view id to decide
        // between opening pet details and closing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        // close_ib has no field on the fragment, so only its View is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupPetSelector target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a later call fail at the check above instead of clearing
        // again.
        this.target = null;

        target.inputEt = null;
        target.clearIb = null;
        target.searchLl = null;
        target.searchDv = null;
        target.petList = null;
        target.addBtn = null;
        target.rootRl = null;

        // Detaching the listeners drops their references to the fragment once its view fields have
        // been cleared.
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
    }
}
