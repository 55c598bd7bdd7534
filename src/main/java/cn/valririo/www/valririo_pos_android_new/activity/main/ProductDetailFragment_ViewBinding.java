/*
 * Connects a ProductDetailFragment to the views of its layout, and later breaks that connection,
 * following ButterKnife's Unbinder contract. The constructor looks up each id under the given root
 * view, casts the view to the field's declared type and stores it on the fragment. For 18 of those
 * views it also installs a debouncing click listener that forwards to the fragment's single
 * onClick(View) method, and keeps the view in a field of its own. unbind is meant to be called
 * once, after construction: it nulls every fragment field the constructor set, then detaches and
 * forgets the 18 listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

public class ProductDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set in the constructor and nulled by unbind, and that null
     * is how a repeated unbind is detected.
     */
    private ProductDetailFragment target;

    /**
     * The views that got a click listener, one field per clickable view, kept only so unbind can
     * remove the listeners. unbind nulls the fragment's own fields for these views first, so these
     * fields are the only references left to reach them at that point.
     */
    private View pictureIvView;
    private View discountSwitchTvView;
    private View closeLlView;
    private View remarkLlView;
    private View guiderLlView;
    private View subtractIbView;
    private View qtyEtView;
    private View addIbView;
    private View addLlView;
    private View qtyRlView;
    private View rootLlView;
    private View giftBtnView;
    private View priceLlView;
    private View discountLlView;
    private View clearTvView;
    private View peelingTvView;
    private View petSelectTvView;
    private View technicianLlView;

    /**
     * Meant for the main thread, before the fragment uses any bound field. Every lookup is
     * required: if source holds no view with an id, or the view found can't be cast to the
     * requested class, the library throws IllegalStateException with the quoted description in its
     * message. A layout that drops or retypes one of these views therefore fails here, at bind
     * time, rather than with a null field later.
     */
    @UiThread
    public ProductDetailFragment_ViewBinding(final ProductDetailFragment target, View source) {
        this.target = target;

        // Scratch variable reused by every clickable lookup. Each block copies it into its own
        // ...View field before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.picture_iv, "field 'pictureIv' and method 'onClick'");
        target.pictureIv = Utils.castView(view, R.id.picture_iv, "field 'pictureIv'", NetworkImageView.class);
        pictureIvView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the main thread has
        // run the reset it posts after the previous click. That reset flag is shared by all
        // debouncing listeners, so near-simultaneous taps on two different views here also yield
        // only one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this class calls this same method and passes the tapped view.
                // The fragment has to tell the sources apart from v alone.
                target.onClick(v);
            }
        });

        // Views bound without a listener are only stored on the fragment; nothing here wires their
        // events.
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
        // The field originalPriceTv is read from the id original_subtotal_tv. The field name and
        // the id differ, so renaming either side must keep this pairing intact.
        target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_subtotal_tv, "field 'originalPriceTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.discount_switch_tv, "field 'discountSwitchTv' and method 'onClick'");
        target.discountSwitchTv = Utils.castView(view, R.id.discount_switch_tv, "field 'discountSwitchTv'", TextView.class);
        discountSwitchTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
        target.discountArrowIv = Utils.findRequiredViewAsType(source, R.id.discount_arrow_iv, "field 'discountArrowIv'", ImageView.class);
        target.discountRl = Utils.findRequiredViewAsType(source, R.id.discount_rl, "field 'discountRl'", LinearLayout.class);
        // divider is bound as a plain View with no cast, so any widget type under that id passes
        // the lookup.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.priceAfterDiscountTv = Utils.findRequiredViewAsType(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'", TextView.class);
        target.priceSymbolTv = Utils.findRequiredViewAsType(source, R.id.price_symbol_tv, "field 'priceSymbolTv'", TextView.class);
        // priceEt and discountEt are typed as AppCompatTextView. discountEt comes from the id
        // discount_tv, again a field name that does not match its id.
        target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", AppCompatTextView.class);
        target.discountEt = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountEt'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onClick'");
        target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
        closeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // closeIv comes from close_ib and is cast to ImageView. Because ImageButton extends
        // ImageView, the cast succeeds whether the layout uses an ImageView or an ImageButton
        // there.
        target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'closeIv'", ImageView.class);
        target.tagRcv = Utils.findRequiredViewAsType(source, R.id.tag_rcv, "field 'tagRcv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
        remarkLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
        guiderLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
        // subtractIb and addIb are ImageButtons, and each gets its own listener. The fragment's
        // onClick receives the button itself as v.
        view = Utils.findRequiredView(source, R.id.subtract_ib, "field 'subtractIb' and method 'onClick'");
        target.subtractIb = Utils.castView(view, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
        subtractIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // qtyEt and show_qty_tv share the type AlignTextView, but only qtyEt is clickable.
        view = Utils.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
        target.qtyEt = Utils.castView(view, R.id.qty_et, "field 'qtyEt'", AlignTextView.class);
        qtyEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.show_qty_tv = Utils.findRequiredViewAsType(source, R.id.show_qty_tv, "field 'show_qty_tv'", AlignTextView.class);
        view = Utils.findRequiredView(source, R.id.add_ib, "field 'addIb' and method 'onClick'");
        target.addIb = Utils.castView(view, R.id.add_ib, "field 'addIb'", ImageButton.class);
        addIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.add_ll, "field 'addLl' and method 'onClick'");
        target.addLl = Utils.castView(view, R.id.add_ll, "field 'addLl'", LinearLayout.class);
        addLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.addTv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'addTv'", TextView.class);
        target.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
        target.discountStrTv = Utils.findRequiredViewAsType(source, R.id.discount_str_tv, "field 'discountStrTv'", TextView.class);
        target.percentSymbolTv = Utils.findRequiredViewAsType(source, R.id.percent_symbol_tv, "field 'percentSymbolTv'", TextView.class);
        // Several clickable ids here are containers (closeLl, remarkLl, guiderLl, addLl, qtyRl,
        // rootLl, priceLl, discountLl, technicianLl). When a clickable view sits inside another
        // clickable one, Android delivers the tap to the inner view, so which v reaches onClick
        // depends on how the layout nests them.
        view = Utils.findRequiredView(source, R.id.qty_rl, "field 'qtyRl' and method 'onClick'");
        target.qtyRl = Utils.castView(view, R.id.qty_rl, "field 'qtyRl'", RelativeLayout.class);
        qtyRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // remarkEt is bound from the id remark_tv as a TextView.
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkEt'", TextView.class);
        // rootLl also gets a listener, so a tap on a non-clickable area inside it reaches onClick
        // with rootLl as v.
        view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
        target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        rootLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
        // giftBtn is the one view here cast to Button. A layout that puts a different widget type
        // under gift_btn fails the cast at bind time.
        view = Utils.findRequiredView(source, R.id.gift_btn, "field 'giftBtn' and method 'onClick'");
        target.giftBtn = Utils.castView(view, R.id.gift_btn, "field 'giftBtn'", Button.class);
        giftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.price_ll, "field 'priceLl' and method 'onClick'");
        target.priceLl = Utils.castView(view, R.id.price_ll, "field 'priceLl'", LinearLayout.class);
        priceLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
        target.discountLl = Utils.castView(view, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
        discountLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.stockLl = Utils.findRequiredViewAsType(source, R.id.stock_ll, "field 'stockLl'", LinearLayout.class);
        target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
        target.detailRl = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'detailRl'", RelativeLayout.class);
        target.timeUnitTv = Utils.findRequiredViewAsType(source, R.id.time_unit_tv, "field 'timeUnitTv'", TextView.class);
        target.sellPriceTimeUnitTv = Utils.findRequiredViewAsType(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'", TextView.class);
        // clearTv and peelingTv are clickable TextViews rather than buttons. Clicks on them still
        // go through the same shared onClick.
        view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onClick'");
        target.clearTv = Utils.castView(view, R.id.clear_tv, "field 'clearTv'", TextView.class);
        clearTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.peeling_tv, "field 'peelingTv' and method 'onClick'");
        target.peelingTv = Utils.castView(view, R.id.peeling_tv, "field 'peelingTv'", TextView.class);
        peelingTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.petLl = Utils.findRequiredViewAsType(source, R.id.pet_ll, "field 'petLl'", LinearLayout.class);
        // petRemindLl is read from the id pet_remine_ll. The id spelling differs from the field
        // name and must be kept as is.
        target.petRemindLl = Utils.findRequiredViewAsType(source, R.id.pet_remine_ll, "field 'petRemindLl'", LinearLayout.class);
        target.petSelectLl = Utils.findRequiredViewAsType(source, R.id.pet_select_ll, "field 'petSelectLl'", LinearLayout.class);
        // nextConsumeEt is a FormEditText from the andreabaccega widget library, bound without a
        // listener.
        target.nextConsumeEt = Utils.findRequiredViewAsType(source, R.id.next_consume_et, "field 'nextConsumeEt'", FormEditText.class);
        // The description string repeats the field name pet_select_tv exactly as the field is
        // named, because the library uses it only in error messages.
        view = Utils.findRequiredView(source, R.id.pet_select_tv, "field 'pet_select_tv' and method 'onClick'");
        target.pet_select_tv = Utils.castView(view, R.id.pet_select_tv, "field 'pet_select_tv'", TextView.class);
        petSelectTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.guider_str_tv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guider_str_tv'", TextView.class);
        target.technicianTv = Utils.findRequiredViewAsType(source, R.id.technician_tv, "field 'technicianTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.technician_ll, "field 'technicianLl' and method 'onClick'");
        target.technicianLl = Utils.castView(view, R.id.technician_ll, "field 'technicianLl'", LinearLayout.class);
        technicianLlView = view;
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
        ProductDetailFragment target = this.target;
        // A second call, or a call on a binding already cleared, fails here with
        // IllegalStateException. It stops before the ...View fields, already null, could cause a
        // NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // this.target is cleared before the work starts, and the rest uses the local copy. That
        // way the binding counts as cleared even if a later step throws.
        this.target = null;

        // Nulling the fragment's fields lets the views be garbage-collected while the fragment
        // instance lives on. After this, any fragment code that reads these fields gets null until
        // a new binding is made.
        target.pictureIv = null;
        target.nameTv = null;
        target.symbolTv = null;
        target.originalPriceTv = null;
        target.discountSwitchTv = null;
        target.barcodeTv = null;
        target.discountArrowIv = null;
        target.discountRl = null;
        target.divider = null;
        target.priceAfterDiscountTv = null;
        target.priceSymbolTv = null;
        target.priceEt = null;
        target.discountEt = null;
        target.closeLl = null;
        target.closeIv = null;
        target.tagRcv = null;
        target.remarkLl = null;
        target.guiderLl = null;
        target.stockTv = null;
        target.subtractIb = null;
        target.qtyEt = null;
        target.show_qty_tv = null;
        target.addIb = null;
        target.addLl = null;
        target.addTv = null;
        target.subtotalTv = null;
        target.discountStrTv = null;
        target.percentSymbolTv = null;
        target.qtyRl = null;
        target.remarkEt = null;
        target.rootLl = null;
        target.guiderTv = null;
        target.giftBtn = null;
        target.priceLl = null;
        target.discountLl = null;
        target.stockLl = null;
        target.qtyLl = null;
        target.detailRl = null;
        target.timeUnitTv = null;
        target.sellPriceTimeUnitTv = null;
        target.clearTv = null;
        target.peelingTv = null;
        target.petLl = null;
        target.petRemindLl = null;
        target.petSelectLl = null;
        target.nextConsumeEt = null;
        target.pet_select_tv = null;
        target.guider_str_tv = null;
        target.technicianTv = null;
        target.technicianLl = null;

        // Each anonymous listener captured target, so a view that kept its listener would keep the
        // fragment reachable through it. Each listener is detached before its field is nulled,
        // because the field is the only reference this object has to that view.
        pictureIvView.setOnClickListener(null);
        pictureIvView = null;
        discountSwitchTvView.setOnClickListener(null);
        discountSwitchTvView = null;
        closeLlView.setOnClickListener(null);
        closeLlView = null;
        remarkLlView.setOnClickListener(null);
        remarkLlView = null;
        guiderLlView.setOnClickListener(null);
        guiderLlView = null;
        subtractIbView.setOnClickListener(null);
        subtractIbView = null;
        qtyEtView.setOnClickListener(null);
        qtyEtView = null;
        addIbView.setOnClickListener(null);
        addIbView = null;
        addLlView.setOnClickListener(null);
        addLlView = null;
        qtyRlView.setOnClickListener(null);
        qtyRlView = null;
        rootLlView.setOnClickListener(null);
        rootLlView = null;
        giftBtnView.setOnClickListener(null);
        giftBtnView = null;
        priceLlView.setOnClickListener(null);
        priceLlView = null;
        discountLlView.setOnClickListener(null);
        discountLlView = null;
        clearTvView.setOnClickListener(null);
        clearTvView = null;
        peelingTvView.setOnClickListener(null);
        peelingTvView = null;
        petSelectTvView.setOnClickListener(null);
        petSelectTvView = null;
        // The last listener removed. After this, neither the binding nor the views hold a path
        // back to the fragment through this class.
        technicianLlView.setOnClickListener(null);
        technicianLlView = null;
    }
}
