/*
 * Binds the views of the detail fragment's layout into its fields and routes taps on the close
 * button to its onViewClicked method. The constructor fills the fields, and unbind clears them
 * along with the click listener. Once unbind has run, the instance is spent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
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

public class AiLearnedListDetailFragment_ViewBinding implements Unbinder {
    private AiLearnedListDetailFragment target;

    /**
     * Holds the close button itself so unbind can detach its listener after the target's field has
     * been cleared.
     */
    private View closeIbView;

    @UiThread
    public AiLearnedListDetailFragment_ViewBinding(final AiLearnedListDetailFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView throws when the id is missing from the layout; the text
        // names the field and method in that error.
        target.closeIv = Utils.castView(view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'"), R.id.close_ib, "field 'closeIv'", ImageView.class);
        closeIbView = view;
        // ButterKnife's debouncing listener ignores repeat taps that arrive before the current
        // click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.learnedTv = Utils.findRequiredViewAsType(source, R.id.learned_tv, "field 'learnedTv'", TextView.class);
        target.pictureRv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'pictureRv'", RecyclerView.class);
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiLearnedListDetailFragment target = this.target;
        // A second unbind call finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.closeIv = null;
        target.nameTv = null;
        target.learnedTv = null;
        target.pictureRv = null;
        target.rootLl = null;

        // Removing the listener stops the button's anonymous listener from keeping the fragment
        // reachable.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
    }
}
