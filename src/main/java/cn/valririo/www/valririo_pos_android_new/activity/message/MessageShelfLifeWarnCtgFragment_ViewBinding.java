/*
 * Attaches the eight @BindView fields of MessageShelfLifeWarnCtgFragment to views found by id in
 * the inflated layout, and clears them on unbind. Besides the list, the divider and the empty
 * placeholder, it binds the header views shelfLifeTv, shelfLifeRemainTv, priceTv and titleLl. The
 * fragment layout must therefore contain those ids as well.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MessageShelfLifeWarnCtgFragment_ViewBinding implements Unbinder {
    private MessageShelfLifeWarnCtgFragment target;

    @UiThread
    public MessageShelfLifeWarnCtgFragment_ViewBinding(MessageShelfLifeWarnCtgFragment target, View source) {
        this.target = target;

        target.shelfLifeTv = Utils.findRequiredViewAsType(source, R.id.shelf_life_tv, "field 'shelfLifeTv'", TextView.class);
        target.shelfLifeRemainTv = Utils.findRequiredViewAsType(source, R.id.shelf_life_remain_tv, "field 'shelfLifeRemainTv'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
        target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.messagesRecycleView = Utils.findRequiredViewAsType(source, R.id.messages_recycle_view, "field 'messagesRecycleView'", RecyclerView.class);
        target.msgNullTv = Utils.findRequiredViewAsType(source, R.id.msg_null_tv, "field 'msgNullTv'", TextView.class);
        target.msgNullRl = Utils.findRequiredViewAsType(source, R.id.msg_null_rl, "field 'msgNullRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageShelfLifeWarnCtgFragment target = this.target;
        // Clearing twice is refused: the first call sets target to null, and a second call finds
        // null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null, so the fragment keeps no references to these views
        // after unbinding.
        target.shelfLifeTv = null;
        target.shelfLifeRemainTv = null;
        target.priceTv = null;
        target.titleLl = null;
        target.divider = null;
        target.messagesRecycleView = null;
        target.msgNullTv = null;
        target.msgNullRl = null;
    }
}
