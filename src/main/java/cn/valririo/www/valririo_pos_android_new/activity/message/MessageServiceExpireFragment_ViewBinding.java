/*
 * Attaches the fragment's four @BindView fields to views found by id in the inflated layout, and
 * detaches them again. The constructor assigns each field from source. unbind sets the fields back
 * to null and may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MessageServiceExpireFragment_ViewBinding implements Unbinder {
    private MessageServiceExpireFragment target;

    /**
     * Utils.findRequiredView and findRequiredViewAsType throw an exception naming the field when
     * an id is missing or the view has another type. The layout must therefore contain all four
     * views.
     */
    @UiThread
    public MessageServiceExpireFragment_ViewBinding(MessageServiceExpireFragment target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.messagesRecycleView = Utils.findRequiredViewAsType(source, R.id.messages_recycle_view, "field 'messagesRecycleView'", RecyclerView.class);
        target.msgNullTv = Utils.findRequiredViewAsType(source, R.id.msg_null_tv, "field 'msgNullTv'", TextView.class);
        target.msgNullRl = Utils.findRequiredViewAsType(source, R.id.msg_null_rl, "field 'msgNullRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageServiceExpireFragment target = this.target;
        // The first unbind sets target to null, so a second call finds null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
        target.messagesRecycleView = null;
        target.msgNullTv = null;
        target.msgNullRl = null;
    }
}
