// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.PtrHandler (pull-to-refresh view, not on
// a registry): decides whether a pull may start a refresh, and starts it.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
