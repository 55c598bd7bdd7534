/*
 * Binds views from the fragment's layout into the fragment's fields and sends clicks on five of
 * them (close, clear, select-all, cancel and OK) to the fragment's single onClick. unbind undoes
 * this binding. The constructor looks up each id in the source view, casts the view to the
 * expected widget type and stores it on the target. Clickable views are also kept in this object's
 * own fields so unbind can later detach their listeners. The constructor must run before the
 * fragment uses these fields, and unbind works only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ProductMultiSelectFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which also marks the bindings as cleared.
     */
    private ProductMultiSelectFragment target;

    /**
     * The clickable views are held here as well as on the fragment, so unbind can still reach them
     * after it has nulled the fragment's fields.
     */
    private View okBtnView;
    private View cancelBtnView;
    private View clearIbView;
    private View closeIbView;
    private View selectAllLlView;

    /**
     * Butter Knife's required lookups throw an exception naming the field when the id is missing
     * from source or the view has the wrong type, so a layout mismatch fails at bind time instead
     * of leaving a null field.
     */
    @UiThread
    public ProductMultiSelectFragment_ViewBinding(final ProductMultiSelectFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view across its lookup, cast, storage and
        // listener registration.
        View view;
        target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'barcodeTv'", TextView.class);
        target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
        closeIbView = view;
        // The debouncing listener drops taps that arrive before clicks are re-enabled on the main
        // thread. All five listeners call the same onClick, which must tell the buttons apart by
        // the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        clearIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.select_all_ll, "field 'selectAllLl' and method 'onClick'");
        target.selectAllLl = Utils.castView(view, R.id.select_all_ll, "field 'selectAllLl'", LinearLayout.class);
        selectAllLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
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
        // Copied to a local before the field is cleared, so the fragment can still be reached
        // while its references are nulled.
        ProductMultiSelectFragment target = this.target;
        if (target == null) {
            // A second call ends here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.barcodeTv = null;
        target.barcodeAndName = null;
        target.closeIb = null;
        target.inputEt = null;
        target.clearIb = null;
        target.productList = null;
        target.rootRl = null;
        target.selectAllLl = null;
        target.cancelBtn = null;
        target.okBtn = null;

        // Removing the listeners stops these views from holding anonymous classes that reference
        // the fragment.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        clearIbView.setOnClickListener(null);
        clearIbView = null;
        selectAllLlView.setOnClickListener(null);
        selectAllLlView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
    }
}
