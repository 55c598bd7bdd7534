/*
 * Binds HangTableSelectActivity's area ListView and table GridView by id and sends back_tv clicks,
 * through a debouncing listener, to the activity's onClick. The back view is kept only here, since
 * the activity has no field for it, so that unbind can clear its listener; unbind nulls the two
 * fields and throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangTableSelectActivity_ViewBinding implements Unbinder {
    private HangTableSelectActivity target;

    private View backTvView;

    @UiThread
    public HangTableSelectActivity_ViewBinding(final HangTableSelectActivity target, View source) {
        this.target = target;

        View view;
        target.areaList = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'areaList'", ListView.class);
        target.hangTableGv = Utils.findRequiredViewAsType(source, R.id.hang_table_gv, "field 'hangTableGv'", GridView.class);
        // The error text names only the method, because back_tv has no matching field on the
        // activity.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
        backTvView = view;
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
        HangTableSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.areaList = null;
        target.hangTableGv = null;

        backTvView.setOnClickListener(null);
        backTvView = null;
    }
}
