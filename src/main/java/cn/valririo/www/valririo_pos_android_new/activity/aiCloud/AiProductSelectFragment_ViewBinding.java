/*
 * Connects AiProductSelectFragment's annotated fields to views in its inflated layout, and routes
 * taps on close_ib and clear_ib to onClick. The constructor must run on the UI thread after the
 * layout is inflated. Each required lookup throws with the quoted description if its id is missing
 * or the view has the wrong type. unbind nulls every field and detaches both listeners, and throws
 * IllegalStateException if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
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

public class AiProductSelectFragment_ViewBinding implements Unbinder {
    private AiProductSelectFragment target;

    /**
     * These two views are kept separately because they carry listeners that unbind must remove.
     */
    private View closeIbView;
    private View clearIbView;

    @UiThread
    public AiProductSelectFragment_ViewBinding(final AiProductSelectFragment target, View source) {
        this.target = target;

        View view;
        target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'barcodeTv'", TextView.class);
        target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
        // findRequiredView is used here instead of the typed lookup because the raw view is needed
        // to attach the click listener.
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
        closeIbView = view;
        // The debouncing listener forwards only the first of several rapid taps to the fragment's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        clearIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two fields have no click handlers, so they are simply looked up and cast to the
        // expected type.
        target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiProductSelectFragment target = this.target;
        // Clearing target before nulling the fields makes any later unbind call fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barcodeTv = null;
        target.barcodeAndName = null;
        target.closeIb = null;
        target.inputEt = null;
        target.clearIb = null;
        target.productList = null;
        target.rootRl = null;

        // Detaching the listeners removes the last references from these views back to the
        // fragment.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        clearIbView.setOnClickListener(null);
        clearIbView = null;
    }
}
