// Stand-in for CommonPullToRefresh's com.chanven.lib.cptr.PtrFrameLayout (pull-to-refresh and
// load-more frame, not on a registry): pulling the content down past the header's height starts
// a refresh when the PtrHandler allows it; dragging up at the content's end asks the
// OnLoadMoreListener for the next page.
package com.chanven.lib.cptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Header and content move by setting their translation at once, with no scroll animation on
 * release or when a refresh ends, unlike the library, which scrolls them over a set duration;
 * load-more here shows no footer and fires only when an upward drag ends at the content's bottom.
 */
public class PtrFrameLayout extends FrameLayout {
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private View header;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean refreshing;
    private boolean pulling;
    private int loadingMinTime;
    private long refreshStart;
    private float downY;
    private float offset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    public void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(INVISIBLE);
    }

    /** The shortest time in ms a refresh stays shown. */
    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        long left = loadingMinTime - (SystemClock.uptimeMillis() - refreshStart);
        postDelayed(() -> {
            refreshing = false;
            moveTo(0);
        }, Math.max(0, left));
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        this.hasMore = true;
        this.loadingMore = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Ends a load-more; hasMore false means the last page has come. */
    public void loadMoreComplete(boolean hasMore) {
        this.loadingMore = false;
        this.hasMore = hasMore;
    }

    public void setNoMoreData() {
        loadMoreComplete(false);
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && header != null
                && ptrHandler != null && ev.getY() - downY > touchSlop
                && ptrHandler.checkCanDoRefresh(this, content(), header)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Each pixel dragged moves the content half a pixel, a fixed resistance of 2 where
                // the library's default is 1.7.
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A release at one header height starts the refresh; the library's default
                // threshold is 1.2 header heights.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= header.getHeight()) {
                    refreshing = true;
                    refreshStart = SystemClock.uptimeMillis();
                    moveTo(header.getHeight());
                    ptrHandler.onRefreshBegin(this);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && loadMoreEnable && hasMore && !loadingMore
                && loadMoreListener != null && content != null && downY - ev.getY() > touchSlop
                && !content.canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        return handled;
    }

    private void moveTo(float offset) {
        this.offset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
