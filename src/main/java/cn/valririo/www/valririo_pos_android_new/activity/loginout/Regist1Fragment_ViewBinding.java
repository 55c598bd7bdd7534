/*
 * Connects Regist1Fragment's view fields to views found under a given root view and sends clicks
 * on nine of those views to the fragment's single onClick method. The constructor looks up each
 * view by id, casts it to the field's type and, for clickable views, installs a
 * DebouncingOnClickListener that forwards the click. It keeps its own references to the clickable
 * views so that unbind can remove their listeners later. unbind may run only once: it nulls the
 * fragment's view fields and these references, and any second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.andreabaccega.widget.FormEditText;

public class Regist1Fragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; unbind clears it first and treats null as proof that
     * unbinding already happened.
     */
    private Regist1Fragment target;

    /**
     * Views that carry a click listener, kept so unbind can remove it; for close_ib and
     * industry_ll these are the only references, since the fragment has no fields for them.
     */
    private View confirmBtnView;
    private View accountClearView;
    private View industryLlView;
    private View serviceTvView;
    private View passwordClearView;
    private View privacyTvView;
    private View telClearView;
    private View closeIbView;
    private View confirmPasswordClearView;

    @UiThread
    public Regist1Fragment_ViewBinding(final Regist1Fragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws, naming the quoted field, when the id is missing from the
        // layout or the view has a different type.
        target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", FormEditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", FormEditText.class);
        target.confirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.confirm_password_et, "field 'confirmPasswordEt'", FormEditText.class);
        target.telEt = Utils.findRequiredViewAsType(source, R.id.tel_et, "field 'telEt'", FormEditText.class);
        // For views that are both a field and a click target, one lookup serves both: it is found
        // once, cast for the field, and stored for unbind.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
        confirmBtnView = view;
        // The debouncing listener drops rapid repeated clicks before the fragment applies its own
        // fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_tv, "field 'serviceTv' and method 'onClick'");
        target.serviceTv = Utils.castView(view, R.id.service_tv, "field 'serviceTv'", TextView.class);
        serviceTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_tv, "field 'privacyTv' and method 'onClick'");
        target.privacyTv = Utils.castView(view, R.id.privacy_tv, "field 'privacyTv'", TextView.class);
        privacyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // agree_ll and industry_tv are bound as fields only, with no click handling.
        target.agreeLl = Utils.findRequiredViewAsType(source, R.id.agree_ll, "field 'agreeLl'", LinearLayout.class);
        target.industryTv = Utils.findRequiredViewAsType(source, R.id.industry_tv, "field 'industryTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account_clear_iv, "field 'account_clear_iv' and method 'onClick'");
        target.account_clear_iv = Utils.castView(view, R.id.account_clear_iv, "field 'account_clear_iv'", ImageView.class);
        accountClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.password_clear_iv, "field 'password_clear_iv' and method 'onClick'");
        target.password_clear_iv = Utils.castView(view, R.id.password_clear_iv, "field 'password_clear_iv'", ImageView.class);
        passwordClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_password_clear_iv, "field 'confirm_password_clear_iv' and method 'onClick'");
        target.confirm_password_clear_iv = Utils.castView(view, R.id.confirm_password_clear_iv, "field 'confirm_password_clear_iv'", ImageView.class);
        confirmPasswordClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tel_clear_iv, "field 'tel_clear_iv' and method 'onClick'");
        target.tel_clear_iv = Utils.castView(view, R.id.tel_clear_iv, "field 'tel_clear_iv'", ImageView.class);
        telClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // close_ib and industry_ll are click targets only; the chained assignment both stores the
        // view for unbind and sets up the listener call.
        closeIbView = view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        industryLlView = view = Utils.findRequiredView(source, R.id.industry_ll, "method 'onClick'");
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
        Regist1Fragment target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind fails here
        // instead of going on to dereference the nulled view references.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the fragment's view fields so it no longer points into the destroyed view
        // hierarchy.
        target.accountEt = null;
        target.passwordEt = null;
        target.confirmPasswordEt = null;
        target.telEt = null;
        target.confirmBtn = null;
        target.serviceTv = null;
        target.privacyTv = null;
        target.agreeLl = null;
        target.industryTv = null;
        target.account_clear_iv = null;
        target.password_clear_iv = null;
        target.confirm_password_clear_iv = null;
        target.tel_clear_iv = null;

        // Each listener captures the fragment, so it is removed before the view reference is
        // dropped.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        serviceTvView.setOnClickListener(null);
        serviceTvView = null;
        privacyTvView.setOnClickListener(null);
        privacyTvView = null;
        accountClearView.setOnClickListener(null);
        accountClearView = null;
        passwordClearView.setOnClickListener(null);
        passwordClearView = null;
        confirmPasswordClearView.setOnClickListener(null);
        confirmPasswordClearView = null;
        telClearView.setOnClickListener(null);
        telClearView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        industryLlView.setOnClickListener(null);
        industryLlView = null;
    }
}
