/*
 * A grid layout manager that reports no support for predictive item animations.
 */
package cn.valririo.www.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager without predictive item animations.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // False tells RecyclerView not to run predictive animations with this manager.
        return false;
    }
}
