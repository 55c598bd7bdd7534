// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.PtrClassicDefaultHeader (not on a
// registry): the header shown above the content while pulling and refreshing, a progress wheel.
package com.chanven.lib.cptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PtrClassicDefaultHeader extends FrameLayout {
    public PtrClassicDefaultHeader(Context context) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 3 / 2);
    }
}
