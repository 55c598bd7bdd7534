// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.PtrDefaultHandler (not on a registry): a
// refresh may start when the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
