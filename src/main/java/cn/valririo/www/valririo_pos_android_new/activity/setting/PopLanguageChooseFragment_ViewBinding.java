/*
 * Connects PopLanguageChooseFragment's title, list and button fields to views found in its root
 * view. Clicks on cancel, OK and the close icon go to onViewClicked through debouncing listeners,
 * and unbind undoes all of this once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopLanguageChooseFragment_ViewBinding implements Unbinder {
    private PopLanguageChooseFragment target;

    /**
     * These are kept so that unbind can remove the listeners. The close icon has no field on the
     * fragment, so closeView is the only reference to it.
     */
    private View cancelBtnView;
    private View okBtnView;
    private View closeView;

    @UiThread
    public PopLanguageChooseFragment_ViewBinding(final PopLanguageChooseFragment target, View source) {
        this.target = target;

        // If an id is missing from the inflated layout, the lookup throws, and the quoted text
        // names the field or method in the message.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopLanguageChooseFragment target = this.target;
        // A second call to unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.listview = null;
        target.cancelBtn = null;
        target.okBtn = null;

        // Removing the listeners drops their references back to the fragment.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
