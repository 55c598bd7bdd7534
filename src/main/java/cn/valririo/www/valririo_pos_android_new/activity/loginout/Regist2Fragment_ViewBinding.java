/*
 * Wires Regist2Fragment's view fields and click handling to an inflated layout, and clears them
 * again. The constructor looks up each required view by id, casts it into the fragment's field,
 * and gives clickable views a debouncing listener that forwards to the fragment's onClick.
 * References to those clickable views are kept here so unbind can detach their listeners. unbind
 * may run only once per binding; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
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

public class Regist2Fragment_ViewBinding implements Unbinder {
    private Regist2Fragment target;
  
    /**
     * The five clicked views are held so unbind can remove their listeners; ok and skip have no
     * field in the fragment and are reachable only through these references.
     */
    private View cityLlView=null;
  
    private View storeClearView=null;
  
    private View emailClearView=null;
  
    private View okBtnView=null;
  
    private View skipBtnView=null;
  
    /**
     * Must run on the UI thread against the fragment's root view. A missing view or one of the
     * wrong type fails here, and the description string names the field or method that needed it.
     */
    @UiThread
    public Regist2Fragment_ViewBinding(Regist2Fragment target, View source) {
        this.target = target;
      
        target.storeNameEt = Utils.findRequiredViewAsType(source, R.id.store_name_et, "field 'storeNameEt'", FormEditText.class);
      
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", FormEditText.class);
      
        target.cityTv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'cityTv'", TextView.class);
      
        // cityLl is both a field and a click source, so it is found once, then cast for the field
        // and also given the listener.
        View cityLlView = Utils.findRequiredView(source, R.id.city_ll, "field 'cityLl' and method 'onClick'");
        target.cityLl = Utils.castView(cityLlView, R.id.city_ll, "field 'cityLl'", LinearLayout.class);
        this.cityLlView = cityLlView;
      // DebouncingOnClickListener forwards the click to Regist2Fragment.onClick, which also
      // applies its own ClickGuard check.
      cityLlView.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      
        target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", FormEditText.class);
      
        View storeClearView = Utils.findRequiredView(source, R.id.store_clear_iv, "field 'store_clear_iv' and method 'onClick'");
        target.store_clear_iv = Utils.castView(storeClearView, R.id.store_clear_iv, "field 'store_clear_iv'", ImageView.class);
        this.storeClearView = storeClearView;
      storeClearView.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      
        View emailClearView = Utils.findRequiredView(source, R.id.email_clear_iv, "field 'email_clear_iv' and method 'onClick'");
        target.email_clear_iv = Utils.castView(emailClearView, R.id.email_clear_iv, "field 'email_clear_iv'", ImageView.class);
        this.emailClearView = emailClearView;
      emailClearView.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      
        // The ok button is bound only for its click, so the lookup carries just the method
        // description and no cast.
        View okBtnView = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        this.okBtnView = okBtnView;
      okBtnView.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      
        View skipBtnView = Utils.findRequiredView(source, R.id.skip_btn, "method 'onClick'");
        this.skipBtnView = skipBtnView;
      skipBtnView.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      
    }

    /**
     * Clearing target first makes a second unbind throw instead of touching fields that are
     * already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        Regist2Fragment target=this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
      
        // After this, the fragment's bound fields are null, so code in Regist2Fragment that
        // touches them must not run after unbind.
        target.storeNameEt = null;
        target.emailEt = null;
        target.cityTv = null;
        target.cityLl = null;
        target.addressEt = null;
        target.store_clear_iv = null;
        target.email_clear_iv = null;
      
        // Each kept view loses its click listener and the reference is dropped, so the views no
        // longer forward clicks to the fragment.
        this.cityLlView.setOnClickListener(null);
        this.cityLlView=null;
        this.storeClearView.setOnClickListener(null);
        this.storeClearView=null;
        this.emailClearView.setOnClickListener(null);
        this.emailClearView=null;
        this.okBtnView.setOnClickListener(null);
        this.okBtnView=null;
        this.skipBtnView.setOnClickListener(null);
        this.skipBtnView=null;
    }
}
