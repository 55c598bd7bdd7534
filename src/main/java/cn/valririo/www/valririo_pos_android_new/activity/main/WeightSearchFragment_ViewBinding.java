/*
 * Wires a search fragment's layout to its fields and click handling, and later undoes that wiring.
 * The constructor looks up each view by resource id in the given root view, stores the ones the
 * fragment declares as fields, and attaches a debounced click listener to every button-like view.
 * All 48 listeners forward the clicked view to the same target method, onViewClicked. Any view
 * that gets a listener is also kept in a private field here, so unbind can detach the listeners
 * and drop both sets of references. Call the constructor once the layout is inflated and call
 * unbind once, when the views are torn down.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

/**
 * Holds two kinds of state: the fragment it fills in, and one private reference per clickable
 * view. The view references exist only so unbind can clear their listeners, including those on
 * keys the fragment has no field for.
 */
public class WeightSearchFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by the first unbind call. unbind uses null here as its
     * "already unbound" marker.
     */
    private WeightSearchFragment target;

    /**
     * Each of the next six fields (keyDelView through keyboardIbView) points at a view that is
     * also stored on the target fragment. It is kept again here because unbind nulls the
     * fragment's field before it detaches the listener.
     */
    private View keyDelView;

    private View clearIvView;

    private View cameraIbView;

    private View closeIbView;

    private View aiModeTvView;

    private View studyTvView;

    private View keyboardIbView;

    /**
     * The num*View fields and numOkView cover the numeric keypad. The fragment has no fields for
     * these views, so these are the only references that let unbind remove their listeners.
     */
    private View num7View;

    private View num4View;

    private View num1View;

    private View num8View;

    private View num5View;

    private View num2View;

    private View num9View;

    private View num6View;

    private View num3View;

    private View num0View;

    private View numOkView;

    /**
     * From here to keyMView, one field per letter key plus keyRecommendView. Like the keypad
     * fields, they are held only for listener cleanup.
     */
    private View keyQView;

    private View keyWView;

    private View keyEView;

    private View keyRView;

    private View keyTView;

    private View keyYView;

    private View keyUView;

    private View keyIView;

    private View keyOView;

    private View keyPView;

    private View keyAView;

    private View keySView;

    private View keyDView;

    private View keyFView;

    private View keyGView;

    private View keyHView;

    private View keyJView;

    private View keyKView;

    private View keyLView;

    /**
     * Declared between the L and Z keys, matching the order in which the constructor binds it.
     */
    private View keyRecommendView;

    private View keyZView;

    private View keyXView;

    private View keyCView;

    private View keyVView;

    private View keyBView;

    private View keyNView;

    private View keyMView;

    @UiThread
    public WeightSearchFragment_ViewBinding(final WeightSearchFragment target, View source) {
        // Saved before any lookup, so a later unbind can reach the fragment even though each
        // listener also captures it.
        this.target = target;

        // One scratch variable is reused for each clickable view, so each fragment field and
        // private field is assigned from it before the next lookup overwrites it.
        View view;
        // findRequiredViewAsType does the lookup and the type check in one step. It is used for
        // views that only need a typed field and get no listener.
        target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
        target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", DispatchKeyEventEditText.class);
        // Views that are both a field and a click target are looked up untyped first. The
        // description then names both uses, so a failure message says which field and which method
        // needed the id.
        view = Utils.findRequiredView(source, R.id.key_del, "field 'keyDel' and method 'onViewClicked'");
        // castView checks the already-found view against ImageView. A layout that puts a different
        // widget under key_del fails here instead of at first use.
        target.keyDel = Utils.castView(view, R.id.key_del, "field 'keyDel'", ImageView.class);
        // Remembered so unbind can call setOnClickListener(null) on this exact view.
        keyDelView = view;
        // DebouncingOnClickListener is Butter Knife's listener that drops a click arriving before
        // the previous click's handling has been reset on the main thread. That reset state is
        // shared by all such listeners, so quick taps on two different keys can also be collapsed
        // into one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The only argument passed on is the clicked view. The fragment's single handler
                // therefore gets no other hint about which of the many keys fired.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clear_iv' and method 'onViewClicked'");
        target.clear_iv = Utils.castView(view, R.id.clear_iv, "field 'clear_iv'", ImageView.class);
        clearIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onViewClicked'");
        target.cameraIb = Utils.castView(view, R.id.camera_ib, "field 'cameraIb'", ImageView.class);
        cameraIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a plain View with no cast or listener, so any widget type under camera_dv
        // satisfies it.
        target.cameraDv = Utils.findRequiredView(source, R.id.camera_dv, "field 'cameraDv'");
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
        target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ai_mode_tv, "field 'aiModeTv' and method 'onViewClicked'");
        target.aiModeTv = Utils.castView(view, R.id.ai_mode_tv, "field 'aiModeTv'", TextView.class);
        aiModeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A typed field with no click handling. Compare the views above, which take the
        // findRequiredView plus castView path because they also receive a listener.
        target.detectLl = Utils.findRequiredViewAsType(source, R.id.detect_ll, "field 'detectLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.study_tv, "field 'study_tv' and method 'onViewClicked'");
        target.study_tv = Utils.castView(view, R.id.study_tv, "field 'study_tv'", TextView.class);
        studyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Holds the on-screen keyboard container whose keys are bound below. Only the container is
        // exposed to the fragment, not the individual keys.
        target.quick_search_keyboard_ll = Utils.findRequiredViewAsType(source, R.id.quick_search_keyboard_ll, "field 'quick_search_keyboard_ll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.keyboard_ib, "field 'keyboard_ib' and method 'onViewClicked'");
        target.keyboard_ib = Utils.castView(view, R.id.keyboard_ib, "field 'keyboard_ib'", ImageView.class);
        keyboardIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a CheckBox without a click listener here. Any reaction to its checked state has
        // to be set up by the fragment itself.
        target.camera_show_cb = Utils.findRequiredViewAsType(source, R.id.camera_show_cb, "field 'camera_show_cb'", CheckBox.class);
        // Like cameraDv, an untyped View field with no listener.
        target.close_dv = Utils.findRequiredView(source, R.id.close_dv, "field 'close_dv'");
        target.searchTypeRl = Utils.findRequiredViewAsType(source, R.id.search_type_rl, "field 'searchTypeRl'", RelativeLayout.class);
        // Requires the app's own circle checkbox class, not a generic CheckBox. A layout using the
        // standard widget under this id fails the type check.
        target.weightProductCb = Utils.findRequiredViewAsType(source, R.id.weight_product_cb, "field 'weightProductCb'", ValririoCircleCheckBox.class);
        // The keypad bindings start here. The description mentions only the method because no
        // fragment field receives these views. The keys are bound in 7-4-1, 8-5-2, 9-6-3 order,
        // then 0 and OK, which is column order for a standard keypad, although nothing here
        // depends on that order.
        view = Utils.findRequiredView(source, R.id.num_7, "method 'onViewClicked'");
        num7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_4, "method 'onViewClicked'");
        num4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_1, "method 'onViewClicked'");
        num1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_8, "method 'onViewClicked'");
        num8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_5, "method 'onViewClicked'");
        num5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_2, "method 'onViewClicked'");
        num2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_9, "method 'onViewClicked'");
        num9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_6, "method 'onViewClicked'");
        num6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_3, "method 'onViewClicked'");
        num3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_0, "method 'onViewClicked'");
        num0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The keypad's OK key is handled the same way as the digits. Its meaning is left to
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.num_ok, "method 'onViewClicked'");
        numOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The letter keys are bound row by row in QWERTY order (Q to P, A to L, then Z to M). Each
        // follows the same pattern as the digits: a required lookup, a saved reference and a
        // forwarding listener.
        view = Utils.findRequiredView(source, R.id.key_q, "method 'onViewClicked'");
        keyQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_w, "method 'onViewClicked'");
        keyWView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_e, "method 'onViewClicked'");
        keyEView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_r, "method 'onViewClicked'");
        keyRView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_t, "method 'onViewClicked'");
        keyTView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_y, "method 'onViewClicked'");
        keyYView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_u, "method 'onViewClicked'");
        keyUView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_i, "method 'onViewClicked'");
        keyIView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_o, "method 'onViewClicked'");
        keyOView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_p, "method 'onViewClicked'");
        keyPView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_a, "method 'onViewClicked'");
        keyAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_s, "method 'onViewClicked'");
        keySView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_d, "method 'onViewClicked'");
        keyDView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_f, "method 'onViewClicked'");
        keyFView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_g, "method 'onViewClicked'");
        keyGView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_h, "method 'onViewClicked'");
        keyHView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_j, "method 'onViewClicked'");
        keyJView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_k, "method 'onViewClicked'");
        keyKView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_l, "method 'onViewClicked'");
        keyLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The recommend key sits between the A–L and Z–M rows. It is bound like a letter key and
        // reaches the same handler.
        view = Utils.findRequiredView(source, R.id.key_recommend, "method 'onViewClicked'");
        keyRecommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_z, "method 'onViewClicked'");
        keyZView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_x, "method 'onViewClicked'");
        keyXView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_c, "method 'onViewClicked'");
        keyCView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_v, "method 'onViewClicked'");
        keyVView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_b, "method 'onViewClicked'");
        keyBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_n, "method 'onViewClicked'");
        keyNView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Last binding. After this, all 48 click targets are held both by their listeners and by
        // this object's private fields.
        view = Utils.findRequiredView(source, R.id.key_m, "method 'onViewClicked'");
        keyMView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local variable so the check and the clearing work on one value after the
        // field itself is nulled.
        WeightSearchFragment target = this.target;
        // A second unbind sees the null written below and fails fast, so double teardown does not
        // pass silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, which marks this binding as used even though the work below is still to
        // come.
        this.target = null;

        // Only the 16 views the fragment holds as fields are cleared on it. Keypad and letter keys
        // never became fragment fields, so there is nothing to null there.
        target.productRv = null;
        target.keywordEt = null;
        target.keyDel = null;
        target.clear_iv = null;
        target.cameraIb = null;
        target.cameraDv = null;
        target.closeIb = null;
        target.aiModeTv = null;
        target.detectLl = null;
        target.study_tv = null;
        target.quick_search_keyboard_ll = null;
        target.keyboard_ib = null;
        target.camera_show_cb = null;
        target.close_dv = null;
        target.searchTypeRl = null;
        target.weightProductCb = null;

        // Each listener is an anonymous class that captured the fragment. Setting it to null
        // breaks the chain from a view to the fragment, and nulling the private field then
        // releases the view from this object as well.
        keyDelView.setOnClickListener(null);
        keyDelView = null;
        clearIvView.setOnClickListener(null);
        clearIvView = null;
        cameraIbView.setOnClickListener(null);
        cameraIbView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        aiModeTvView.setOnClickListener(null);
        aiModeTvView = null;
        studyTvView.setOnClickListener(null);
        studyTvView = null;
        keyboardIbView.setOnClickListener(null);
        keyboardIbView = null;
        // Keypad keys are cleared in the same order they were bound, using the references saved in
        // the constructor.
        num7View.setOnClickListener(null);
        num7View = null;
        num4View.setOnClickListener(null);
        num4View = null;
        num1View.setOnClickListener(null);
        num1View = null;
        num8View.setOnClickListener(null);
        num8View = null;
        num5View.setOnClickListener(null);
        num5View = null;
        num2View.setOnClickListener(null);
        num2View = null;
        num9View.setOnClickListener(null);
        num9View = null;
        num6View.setOnClickListener(null);
        num6View = null;
        num3View.setOnClickListener(null);
        num3View = null;
        num0View.setOnClickListener(null);
        num0View = null;
        numOkView.setOnClickListener(null);
        numOkView = null;
        // Letter keys are cleared the same way. If a view were added to the constructor without a
        // matching pair of lines here, its listener would keep the fragment reachable after
        // unbind.
        keyQView.setOnClickListener(null);
        keyQView = null;
        keyWView.setOnClickListener(null);
        keyWView = null;
        keyEView.setOnClickListener(null);
        keyEView = null;
        keyRView.setOnClickListener(null);
        keyRView = null;
        keyTView.setOnClickListener(null);
        keyTView = null;
        keyYView.setOnClickListener(null);
        keyYView = null;
        keyUView.setOnClickListener(null);
        keyUView = null;
        keyIView.setOnClickListener(null);
        keyIView = null;
        keyOView.setOnClickListener(null);
        keyOView = null;
        keyPView.setOnClickListener(null);
        keyPView = null;
        keyAView.setOnClickListener(null);
        keyAView = null;
        keySView.setOnClickListener(null);
        keySView = null;
        keyDView.setOnClickListener(null);
        keyDView = null;
        keyFView.setOnClickListener(null);
        keyFView = null;
        keyGView.setOnClickListener(null);
        keyGView = null;
        keyHView.setOnClickListener(null);
        keyHView = null;
        keyJView.setOnClickListener(null);
        keyJView = null;
        keyKView.setOnClickListener(null);
        keyKView = null;
        keyLView.setOnClickListener(null);
        keyLView = null;
        keyRecommendView.setOnClickListener(null);
        keyRecommendView = null;
        keyZView.setOnClickListener(null);
        keyZView = null;
        keyXView.setOnClickListener(null);
        keyXView = null;
        keyCView.setOnClickListener(null);
        keyCView = null;
        keyVView.setOnClickListener(null);
        keyVView = null;
        keyBView.setOnClickListener(null);
        keyBView = null;
        keyNView.setOnClickListener(null);
        keyNView = null;
        // Last cleanup step. After it, this object holds no views and no fragment, and any further
        // unbind call throws.
        keyMView.setOnClickListener(null);
        keyMView = null;
    }
}
