// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.loadmore.OnLoadMoreListener (not on a
// registry): asked for the next page when the content is scrolled past its end.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
