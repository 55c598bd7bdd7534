/*
 * A RecyclerView adapter base that shows subclass items plus an optional load-more footer after
 * the last data item. Subclasses supply view types, holder creation and binding through the
 * abstract methods, and this class routes the footer position to its own holder. A scroll listener
 * added in the constructor calls the load-more listener when scrolling stops near the end. Callers
 * report progress through the loadMore* methods, and the current state decides both whether
 * loading may be requested again and what the footer shows.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDataList;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Subclass view types must not use -1, or onCreateViewHolder will build a footer for them.
     */
    public final int TYPE_FOOTER = -1;

    public static final int FOOTER_NORMAL = 0;
    public static final int FOOTER_SMALL = 1;
    public static final int FOOTER_HEIGHT = 2;
    public static final int FOOTER_SPACE = 3;

    private final int STATE_LOAD_START = 0;
    private final int STATE_LOAD_SUCCESS = 1;
    private final int STATE_LOAD_FAIL = 2;
    private final int STATE_LOAD_END = 3;
    private final int STATE_NONE = 4;

    private boolean isShowFooter = false;
    /**
     * Starts as STATE_NONE, so there is no footer and no load-more request until one of the
     * loadMore* methods is called.
     */
    private int mLoadMoreState = 4;
    protected OnLoadMoreListener mLoadMoreListener;
    private int mFooterType = 0;

    /**
     * The adapter only listens to the given RecyclerView and does not attach itself to it; the
     * list is held by reference, not copied.
     */
    public BaseRecyclerViewAdapter(List<T> mDataList, RecyclerView recyclerView) {
        this.mDataList = mDataList;

        //获取recyclerview实例，并添加滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //停止滚动，且当前状态允许加载更多时
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLoadMoreState != STATE_LOAD_END
                        && mLoadMoreState != STATE_LOAD_START
                        && mLoadMoreState != STATE_NONE) {
                    int lastVisibleItemPosition = 0;
                    //获取最后一个可见的itemposition
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    } else {
                        // Any layout manager that is neither staggered nor a LinearLayoutManager
                        // subclass throws ClassCastException here.
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    int visibleItemCount = layoutManager.getChildCount();
                    // The total includes the footer when shown. For example, with 20 items and
                    // last visible position 17, 17 >= 20 - 3 triggers a load.
                    int totalItemCount = layoutManager.getItemCount();
                    //判断是否已显示到最后三项以内（visibleItemCount > 0 时才判断）
                    if (visibleItemCount > 0 && (lastVisibleItemPosition >= totalItemCount - 3)) {
                        Logger2.debug("chl", "讲道理是要加载更多了");
                        //此处使用了回调函数
                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Assumes a non-empty array, which holds because span count is at least one; for positions [7,
     * 9, 8] it returns 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 隐藏提示框
     */
    private void hideFooter() {
        if (isShowFooter) {
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * 显示提示框，根据当前状态
     */
    private void showFooter() {
        // An existing footer is only rebound to show the new state; otherwise it is inserted at
        // the end.
        if (isShowFooter) {
            if (hasFooterView()) {
                notifyItemChanged(getItemCount() - 1);
            } else {
                notifyItemInserted(getItemCount());
            }
        }
    }

    private void setLoadMoreState(int state) {
        // Read before the state changes, because leaving STATE_NONE is what makes the footer
        // count.
        boolean hadFooter = hasFooterView();
        mLoadMoreState = state;
        if (hadFooter) {
            showFooter();
        } else if (isShowFooter) {
            // After the state change, getItemCount includes the footer, so it sits at the old data
            // size. With 10 items, moving from NONE to START inserts at position 10.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        int size = mDataList == null ? 0 : mDataList.size();
        // The footer adds exactly one slot after the data, and only while needShowFooter is true.
        return needShowFooter() ? size + 1 : size;
    }

    public abstract int getViewType(int position);

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer; every other position goes to the subclass.
        if (needShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getViewType(position);
    }

    public void loadMoreEnd() {
        setLoadMoreState(STATE_LOAD_END);
    }

    public void loadMoreFail() {
        setLoadMoreState(STATE_LOAD_FAIL);
    }

    public void loadMoreStart() {
        setLoadMoreState(STATE_LOAD_START);
    }

    public void loadMoreSuccess() {
        setLoadMoreState(STATE_LOAD_SUCCESS);
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            Context context = footerViewHolder.loadTv.getContext();
            // Reset to visible first because holders are reused, and an earlier SUCCESS bind may
            // have left it GONE.
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
            //根据不同状态，配置footer显示
            if (mLoadMoreState == STATE_LOAD_START) {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.loadTv.setText(context.getString(R.string.start_loading));
            } else if (mLoadMoreState == STATE_LOAD_SUCCESS) {
                // After a successful load the footer slot stays in the list but takes no space.
                footerViewHolder.itemView.setVisibility(View.GONE);
            } else if (mLoadMoreState == STATE_LOAD_FAIL) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.loadTv.setText(context.getString(R.string.fail_loaded));
            } else {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.loadTv.setText(context.getString(R.string.no_more_data));
            }
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read when the click happens, so it stays correct after
                        // items move without rebinding.
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });
            bindHolder(holder, position);
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(int position);           //单击时触发
    }


    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);        //长按时触发
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * There is no bounds check; the footer position or a null list throws.
     */
    public T getItem(int pos) {
        return mDataList.get(pos);
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            int layout = R.layout.load_more_layout;
            // Values other than SMALL, SPACE and HEIGHT, including FOOTER_NORMAL, use the default
            // layout.
            if (mFooterType == FOOTER_SMALL) {
                layout = R.layout.load_more_layout_small;
            } else if (mFooterType == FOOTER_SPACE) {
                layout = R.layout.load_more_layout_space;
            } else if (mFooterType == FOOTER_HEIGHT) {
                layout = R.layout.load_more_layout_height;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new FooterViewHolder(view);
        }
        return createHolder(parent, viewType);

    }

    /**
     * 实体类变动时调用重新赋值，刷新列表
     */
    public void setDataList(List<T> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * 判断是否有footer
     */
    private boolean hasFooterView() {
        // True exactly when getItemCount added the footer slot, so it matches needShowFooter.
        return getItemCount() > (mDataList == null ? 0 : mDataList.size());
    }

    /**
     * Only affects footer holders created after the call.
     */
    public void setFooterType(int type) {
        this.mFooterType = type;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }


    /**
     * Both the flag and a state other than NONE are needed before the footer counts as an item.
     */
    private boolean needShowFooter() {
        return isShowFooter && mLoadMoreState != STATE_NONE;
    }

    /**
     * Only sets the flag without notifying, so the list reflects it at the next adapter
     * notification.
     */
    public void setShowFooter(boolean showFooter) {
        isShowFooter = showFooter;
    }
}
