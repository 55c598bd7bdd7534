/*
 * Connects MessageCenterActivity to its views: it fills messagesRecycleView from the source view
 * and sends back-button clicks to target.onClick through a debouncing listener. unbind clears the
 * field and the listener and may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
    private MessageCenterActivity target;

    private View backView;

    @UiThread
    public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
        this.target = target;

        // The findRequired calls throw when the view id is absent from the source.
        target.messagesRecycleView = Utils.findRequiredViewAsType(source, R.id.messages_recycle_view, "field 'messagesRecycleView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
        backView = view;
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
        MessageCenterActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messagesRecycleView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
