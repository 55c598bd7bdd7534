package cn.valririo.www.valririo_pos_android_new.activity.setting.card_read_type;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Binds the selector's title bar, list and back button. Each lookup is required and throws if the
 * layout lacks the id or it has another type.
 */
public class PopSingleItemSelectorActivity_ViewBinding implements Unbinder {
    private PopSingleItemSelectorActivity target;

    private View closeView;

    @UiThread
    public PopSingleItemSelectorActivity_ViewBinding(final PopSingleItemSelectorActivity target, View source) {
        this.target = target;

        View view;
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.itemLs = Utils.findRequiredViewAsType(source, R.id.item_ls, "field 'itemLs'", ListView.class);
        view = Utils.findRequiredView(source, R.id.back_ib, "method 'onClick'");
        closeView = view;
        // The listener is debounced, so a rapid double tap on back runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopSingleItemSelectorActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_rl = null;
        target.itemLs = null;

        // Detaching the listener stops the back button from calling back into the unbound
        // activity.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
