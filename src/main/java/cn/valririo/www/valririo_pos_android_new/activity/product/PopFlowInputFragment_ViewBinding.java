/*
 * Binds the layout views of PopFlowInputFragment: the constructor looks up each required view in
 * the source layout by resource id, stores it in the fragment's fields, and gives six views
 * debounced click listeners that all forward to the fragment's single onClick. The clickable views
 * are also kept in this object's own fields so that unbind can find them later. unbind reverses
 * the work by clearing the fragment's view fields and detaching every listener. unbind works once
 * per binding, because a second call throws. The constructor must run on the UI thread before the
 * fragment reads any bound field.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds the fragment's annotated views and routes the six clickable views to onClick. Debouncing
 * drops rapid repeat taps.
 */
public class PopFlowInputFragment_ViewBinding implements Unbinder {
    private PopFlowInputFragment target;

    /**
     * These hold the clickable views so that unbind can detach their listeners, including
     * close_ib, which has no field on the target.
     */
    private View currentStockView;
    private View unitView;
    private View rootView;
    private View currentPriceView;
    private View closeView;
    private View purchaseAmountView;

    /**
     * Every lookup is required, so a layout that lacks any of these ids fails here. The
     * description string names the field or method in Butter Knife's error message.
     */
    @UiThread
    public PopFlowInputFragment_ViewBinding(final PopFlowInputFragment target, View source) {
        this.target = target;

        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.current_stock_tv, "field 'qtyTv'", AppCompatTextView.class);
        // One View serves as both the fragment's typed field and the listener holder, and castView
        // checks that it really is a LinearLayout.
        View view = Utils.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = Utils.castView(view, R.id.current_stock_ll, "field 'currentStockLl'", LinearLayout.class);
        currentStockView = view;
        // The clicked view p0 is passed through unchanged, so onClick has to tell the six sources
        // apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = Utils.castView(view, R.id.unit_ll, "field 'unitLl'", LinearLayout.class);
        unitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
        // The root container is clickable too, so taps on it also reach the same onClick as the
        // controls inside it.
        view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
        target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = Utils.castView(view, R.id.current_price_ll, "field 'currentPriceLl'", LinearLayout.class);
        currentPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.qty_title_tv = Utils.findRequiredViewAsType(source, R.id.qty_title_tv, "field 'qty_title_tv'", TextView.class);
        target.pictureIv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'pictureIv'", NetworkImageView.class);
        target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
        target.unitIv = Utils.findRequiredViewAsType(source, R.id.unit_iv, "field 'unitIv'", ImageView.class);
        target.amountYuanTv = Utils.findRequiredViewAsType(source, R.id.amount_yuan_tv, "field 'amountYuanTv'", TextView.class);
        target.purchaseAmountTv = Utils.findRequiredViewAsType(source, R.id.purchase_amount_tv, "field 'purchaseAmountTv'", TextView.class);
        // purchase_amount_ll is looked up only after its text view purchaseAmountTv has been
        // bound, but the order does not matter because each lookup is independent.
        view = Utils.findRequiredView(source, R.id.purchase_amount_ll, "field 'purchaseAmountLl' and method 'onClick'");
        target.purchaseAmountLl = Utils.castView(view, R.id.purchase_amount_ll, "field 'purchaseAmountLl'", LinearLayout.class);
        purchaseAmountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // close_ib is bound only for its click handler. It is never assigned to the fragment, so
        // closeView is the only reference to it here.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field first makes a repeated unbind hit the
        // null check and throw instead of clearing twice.
        PopFlowInputFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view hierarchy. Fragment code
        // that reads these fields after unbind gets null.
        target.qtyTv = null;
        target.currentStockLl = null;
        target.unitTv = null;
        target.unitLl = null;
        target.keyboardLl = null;
        target.rootLl = null;
        target.priceTv = null;
        target.currentPriceLl = null;
        target.title_rl = null;
        target.qty_title_tv = null;
        target.pictureIv = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.stockTv = null;
        target.unitIv = null;
        target.amountYuanTv = null;
        target.purchaseAmountTv = null;
        target.purchaseAmountLl = null;

        // Each anonymous listener captures target, so it is removed here. Without this, a view
        // that outlives the binding could still call onClick on a fragment whose view fields are
        // already null.
        currentStockView.setOnClickListener(null);
        currentStockView = null;
        unitView.setOnClickListener(null);
        unitView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        currentPriceView.setOnClickListener(null);
        currentPriceView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        purchaseAmountView.setOnClickListener(null);
        purchaseAmountView = null;
    }
}
