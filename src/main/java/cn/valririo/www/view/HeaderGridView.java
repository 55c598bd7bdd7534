/*
 * Adds full-width header rows to a GridView by wrapping every adapter passed to setAdapter in
 * HeaderViewGridAdapter. The wrapper reserves one whole row of cells per header ahead of the
 * wrapped items and shifts every later position past them. A header row's first cell shows the
 * header inside a RowLayout; its other cells show invisible spacers. RowLayout measures the header
 * at the grid's inner width so it spans all columns. The wrapper passes on change events from the
 * wrapped adapter, and adding a header after setAdapter makes it refresh.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows header views above its items; each header takes a whole row.
 */
public class HeaderGridView extends GridView {

    /**
     * The adapter reads this list for every count and lookup, so a change shows after the next
     * refresh.
     */
    private final List<View> headerViews = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // getAdapter returns the wrapper. With no adapter yet nothing is notified, and the header
        // appears once setAdapter wraps one.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter returns this wrapper, not the adapter passed in; getWrappedAdapter reaches
        // the original.
        super.setAdapter(adapter == null ? null : new HeaderViewGridAdapter(this, adapter));
    }

    /**
     * Puts each header in the first cell of its own row (stretched to the grid's width) and fills the
     * rest of that row with empty cells; the wrapped adapter's items follow.
     */
    public static class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {

        private final HeaderGridView grid;
        private final ListAdapter adapter;
        private final DataSetObserver observer;
        /**
         * Counts the observers registered on this wrapper. The wrapper listens to the wrapped
         * adapter only while this is above zero.
         */
        private int observers;

        HeaderViewGridAdapter(HeaderGridView grid, ListAdapter adapter) {
            this.grid = grid;
            this.adapter = adapter;
            // Change and invalidation events from the wrapped adapter are passed on as events of
            // this wrapper, so the grid redraws.
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver o) {
            super.registerDataSetObserver(o);
            // Only the first registration subscribes to the wrapped adapter, so the wrapper is
            // subscribed at most once.
            if (observers++ == 0) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver o) {
            super.unregisterDataSetObserver(o);
            // Only removing the last observer unsubscribes, so the wrapped adapter is released
            // when the grid lets go.
            if (--observers == 0) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        private int columns() {
            // getNumColumns may be -1 (AUTO_FIT) before the columns are worked out. At least 1
            // keeps the cell count and the divisions valid.
            return Math.max(1, grid.getNumColumns());
        }

        private int headerCells() {
            // Example: 2 headers on a 4-column grid take 8 cells, so the wrapped adapter's item 0
            // sits at position 8.
            return grid.headerViews.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            // Header cells have no item and, below, the id -1.
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are never enabled, so any header makes this false.
            return grid.headerViews.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            // Header cells cannot be selected or clicked as items. Later positions are checked by
            // the wrapped adapter after subtracting the header cells.
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            // IGNORE_ITEM_VIEW_TYPE keeps the grid from recycling header and spacer cells as item
            // views.
            return position < cells ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                return adapter.getView(position - cells, convertView, parent);
            }
            // Example: on 4 columns, position 5 gives header 5/4 = 1, and 5%4 = 1 makes it a
            // spacer cell.
            View header = grid.headerViews.get(position / columns());
            if (position % columns() != 0) {
                // The other cells of a header row only keep the row as tall as its header.
                View filler = new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                // This uses the header's current height, which is 0 until the header has been laid
                // out once.
                filler.setMinimumHeight(header.getHeight());
                return filler;
            }
            // A header already in a row is returned as is, so each header stays in one RowLayout
            // across redraws.
            if (header.getParent() instanceof RowLayout) {
                return (View) header.getParent();
            }
            // A header still inside another parent must leave it first, since a view can have only
            // one parent.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            RowLayout row = new RowLayout(parent.getContext(), grid);
            row.addView(header);
            return row;
        }
    }

    /** Holds a header and measures it at the grid's full inner width. */
    private static class RowLayout extends FrameLayout {
        private final HeaderGridView grid;

        RowLayout(Context context, HeaderGridView grid) {
            super(context);
            this.grid = grid;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: a 720 px grid with 16 px padding each side gives the header 688 px. An
            // unmeasured grid (0 or less) keeps the original spec.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
