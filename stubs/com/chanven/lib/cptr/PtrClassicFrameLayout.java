// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.PtrClassicFrameLayout (not on a
// registry): the pull-to-refresh frame as declared in layouts.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
