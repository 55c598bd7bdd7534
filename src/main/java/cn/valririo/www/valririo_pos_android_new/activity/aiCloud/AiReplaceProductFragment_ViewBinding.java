/*
 * Connects an AiReplaceProductFragment to the views of its inflated layout and later disconnects
 * them. The constructor looks up each view by resource id under a source view, stores seven of
 * them in fields of the fragment, and attaches a click listener to 43 views. Every one of those
 * listeners calls the same fragment method, onViewClicked(View), so that method must tell the
 * clicks apart by the clicked view. The binding keeps its own references to the clickable views
 * only so that unbind() can detach their listeners, and unbind() may run at most once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Uses ButterKnife's Unbinder contract: the fragment creates one instance when its layout is ready
 * and calls unbind() once when its views are torn down, after which this object holds no views and
 * no fragment.
 */
public class AiReplaceProductFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first thing in unbind(); a null value marks a binding
     * that was already released, which is how a second unbind() call is detected.
     */
    private AiReplaceProductFragment fragment;
    /**
     * Each of these 43 fields keeps a view that received a listener, so unbind() can remove that
     * listener later; the fragment itself never sees these references, only the seven views
     * assigned to its own fields.
     */
    private View closeIbView;
    private View rootRlView;
    private View searchBtnView;
    private View clearIvView;
    /**
     * Views found under the num_* ids, declared in column order (7, 4, 1, then 8, 5, 2, and so on)
     * rather than numeric order; the order only fixes which lookup fails first when a layout lacks
     * one of them.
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
     * Views for the key_* ids in keyboard row order, Q through P, then A through L, then
     * key_recommend, then Z through M, then key_del; all of them share one handler in the
     * fragment.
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
    private View keyRecommendView;
    private View keyZView;
    private View keyXView;
    private View keyCView;
    private View keyVView;
    private View keyBView;
    private View keyNView;
    private View keyMView;
    private View keyDelView;

    /**
     * Must run on the main thread, as the annotation says, because it touches views; source is the
     * view that contains every id looked up below, normally the root of the fragment's layout.
     */
    @UiThread
    public AiReplaceProductFragment_ViewBinding(final AiReplaceProductFragment target, View source) {
        // Stored before any lookup so unbind() can find the fragment, but note that the listeners
        // below capture the target parameter directly, not this field.
        this.fragment = target;

        // findRequiredViewAsType looks the id up under source and casts it; a missing view or a
        // view of another type throws IllegalStateException, with the quoted text naming the field
        // in the message.
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
        // Reused for every clickable view so each one can be found, cast if needed, stored and
        // given a listener in turn.
        View view;
        // The quoted text names both the field and the method because this single view serves
        // both; it is the only view here that is assigned to a fragment field and also gets a
        // listener.
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
        // castView checks that the view found under close_ib is an ImageView; if the layout uses
        // another widget type under that id the constructor throws instead of assigning it to
        // closeIv.
        target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
        // Kept here, separate from target.closeIv, because unbind() clears the fragment's field
        // and this one independently.
        closeIbView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before a re-enable
        // posted to the main thread has run, and that enabled flag is shared by all such
        // listeners, so two quick taps on any two of the views below can register as one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked view so onViewClicked can branch on its id; the same call
                // appears in every listener in this constructor.
                target.onViewClicked(clicked);
            }
        });
        // Remaining lookups without listeners: a RecyclerView, a TextView, an ImageView, an
        // EditText and a second TextView, each assigned straight into the fragment and each
        // failing the whole bind if absent or of another type.
        target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        // keyword_et and empty_tv keep their snake_case names because the fragment's fields are
        // named that way; the names in the quoted text must match them for error messages to make
        // sense.
        target.keyword_et = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keyword_et'", EditText.class);
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        // root_rl gets only a listener and no field, so the fragment can react to clicks on it but
        // holds no reference to it.
        view = Utils.findRequiredView(source, R.id.root_rl, "method 'onViewClicked'");
        rootRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // From here on every lookup uses findRequiredView without a cast, because the views are
        // kept only as plain View objects for attaching and later clearing listeners.
        view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
        searchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Lookups run in source order, so if a later id such as one of the keys below is missing,
        // the exception leaves every earlier listener attached and every earlier fragment field
        // set, with no binding returned to unbind them.
        view = Utils.findRequiredView(source, R.id.clear_iv, "method 'onViewClicked'");
        clearIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The ten digit views and num_ok follow, each bound the same way; a digit's value is not
        // carried here and must be derived in onViewClicked from the view's id.
        view = Utils.findRequiredView(source, R.id.num_7, "method 'onViewClicked'");
        num7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_4, "method 'onViewClicked'");
        num4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_1, "method 'onViewClicked'");
        num1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_8, "method 'onViewClicked'");
        num8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_5, "method 'onViewClicked'");
        num5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_2, "method 'onViewClicked'");
        num2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_9, "method 'onViewClicked'");
        num9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_6, "method 'onViewClicked'");
        num6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_3, "method 'onViewClicked'");
        num3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_0, "method 'onViewClicked'");
        num0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // num_ok is handled by the same onViewClicked as the digits; nothing in this binding
        // treats it differently from the other keys.
        view = Utils.findRequiredView(source, R.id.num_ok, "method 'onViewClicked'");
        numOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Letter keys start here, Q first, in the same order as their field declarations.
        view = Utils.findRequiredView(source, R.id.key_q, "method 'onViewClicked'");
        keyQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_w, "method 'onViewClicked'");
        keyWView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_e, "method 'onViewClicked'");
        keyEView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_r, "method 'onViewClicked'");
        keyRView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_t, "method 'onViewClicked'");
        keyTView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_y, "method 'onViewClicked'");
        keyYView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_u, "method 'onViewClicked'");
        keyUView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_i, "method 'onViewClicked'");
        keyIView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_o, "method 'onViewClicked'");
        keyOView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_p, "method 'onViewClicked'");
        keyPView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Second letter row, A through L, each with its own listener instance though all of them
        // make the identical call.
        view = Utils.findRequiredView(source, R.id.key_a, "method 'onViewClicked'");
        keyAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_s, "method 'onViewClicked'");
        keySView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_d, "method 'onViewClicked'");
        keyDView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_f, "method 'onViewClicked'");
        keyFView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_g, "method 'onViewClicked'");
        keyGView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_h, "method 'onViewClicked'");
        keyHView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_j, "method 'onViewClicked'");
        keyJView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_k, "method 'onViewClicked'");
        keyKView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_l, "method 'onViewClicked'");
        keyLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // key_recommend sits between the second and third letter rows in registration order, but
        // like every key it only forwards the click.
        view = Utils.findRequiredView(source, R.id.key_recommend, "method 'onViewClicked'");
        keyRecommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Third letter row, Z through M.
        view = Utils.findRequiredView(source, R.id.key_z, "method 'onViewClicked'");
        keyZView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_x, "method 'onViewClicked'");
        keyXView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_c, "method 'onViewClicked'");
        keyCView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_v, "method 'onViewClicked'");
        keyVView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_b, "method 'onViewClicked'");
        keyBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_n, "method 'onViewClicked'");
        keyNView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.key_m, "method 'onViewClicked'");
        keyMView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // key_del is the last lookup, so a layout lacking it fails only after all 42 other
        // clickable views have already been given listeners.
        view = Utils.findRequiredView(source, R.id.key_del, "method 'onViewClicked'");
        keyDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Callers must invoke this once after the fragment's views are gone; subclasses that override
     * it must call this implementation, as CallSuper requires.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Read into a local before clearing so the fragment's fields can still be nulled after
        // this.fragment is set to null.
        AiReplaceProductFragment target = this.fragment;
        // A second call finds the field already null and throws, so callers must not unbind the
        // same instance twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any other step so that the binding is marked released even if a later
        // step throws.
        this.fragment = null;

        // Nulls the seven fragment fields set in the constructor, closeIv included, so the
        // fragment no longer holds the destroyed views after this point.
        target.contentLl = null;
        target.closeIv = null;
        target.productRv = null;
        target.titleTv = null;
        target.img = null;
        target.keyword_et = null;
        target.empty_tv = null;

        // Each of the 43 clickable views has its listener removed before the reference is dropped;
        // the listeners capture the fragment, so leaving them attached would keep a link from the
        // views back to it.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        rootRlView.setOnClickListener(null);
        rootRlView = null;
        searchBtnView.setOnClickListener(null);
        searchBtnView = null;
        clearIvView.setOnClickListener(null);
        clearIvView = null;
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
        // Clearing uses a different order from the constructor's lookup order for nothing; every
        // listener is removed independently of the others.
        numOkView.setOnClickListener(null);
        numOkView = null;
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
        // key_recommend is cleared in the same way as the letter keys around it.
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
        keyMView.setOnClickListener(null);
        keyMView = null;
        // Last listener removed; after this every field of the binding is null and the fragment's
        // seven bound fields are null as well.
        keyDelView.setOnClickListener(null);
        keyDelView = null;
    }
}
