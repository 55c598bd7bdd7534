/*
 * Subclasses supply only the content adapter, and the caller sets headers, names, colors and
 * divider through the setters before calling initAdapter. initAdapter takes the content list out
 * of its old parent, clears the PanelListLayout, adds a fresh tree and links the scrolling. The
 * background colors and the divider take effect only at the next initAdapter, while headers, names
 * and the separator are shown again on each notifyDataChanged. bindTitles posts matchSizes, which
 * copies content cell sizes after layout and stores rowHeight for the name rows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a panel list inside its PanelListLayout: a corner cell and a header row on top, the
 * row names on the left and the given content list, whose rows come from createContentAdapter.
 * The header row follows the content's horizontal scrolling and the names follow its vertical
 * scrolling; header cells and name rows take the sizes of the content cells.
 */
public abstract class PanelListAdapter {
    private final Context context;
    private final PanelListLayout panelList;
    private final ListView contentList;
    private List<String> headers;
    private List<String> names;
    /**
     * Empty by default, so the corner shows no text until setSeparator is called.
     */
    private String separator = "";
    private int titleColor;
    private int rowColor;
    private int columnColor;
    private int contentColor;
    private int textColor;
    private Drawable divider;
    private BaseAdapter contentAdapter;
    private LinearLayout headerRow;
    private TextView cornerView;
    private ListView nameList;
    private MyHorizontalScrollView headerScroll;
    /**
     * Stays 0 until matchSizes has measured a content row; until then, name rows keep their
     * natural height.
     */
    private int rowHeight;

    public PanelListAdapter(Context context, PanelListLayout panelList, ListView contentList) {
        this.context = context;
        this.panelList = panelList;
        this.contentList = contentList;
    }

    /** The adapter of the content rows. */
    protected abstract BaseAdapter createContentAdapter();

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    /** Text of the corner cell above the names. */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setRowColor(int rowColor) {
        this.rowColor = rowColor;
    }

    public void setColumnColor(int columnColor) {
        this.columnColor = columnColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public BaseAdapter getContentAdapter() {
        return contentAdapter;
    }

    void initAdapter() {
        // A view can have only one parent, so the content list is first removed from whatever
        // parent holds it before it goes into the new tree.
        if (contentList.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentList.getParent()).removeView(contentList);
        }
        // Clears any tree from an earlier call, so initAdapter can be run again.
        panelList.removeAllViews();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        cornerView = new TextView(context);
        cornerView.setGravity(Gravity.CENTER);
        cornerView.setBackgroundColor(titleColor);
        cornerView.setTextColor(textColor);
        top.addView(cornerView);
        headerScroll = new MyHorizontalScrollView(context);
        headerScroll.setHorizontalScrollBarEnabled(false);
        headerRow = new LinearLayout(context);
        headerRow.setBackgroundColor(rowColor);
        headerScroll.addView(headerRow);
        top.addView(headerScroll);
        root.addView(top);

        LinearLayout body = new LinearLayout(context);
        nameList = new ListView(context);
        nameList.setBackgroundColor(columnColor);
        nameList.setVerticalScrollBarEnabled(false);
        // The names column is as wide as its text and takes the full height of the body.
        body.addView(nameList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MyHorizontalScrollView contentScroll = new MyHorizontalScrollView(context);
        contentList.setBackgroundColor(contentColor);
        if (divider != null) {
            contentList.setDivider(divider);
            nameList.setDivider(divider);
        }
        // The content list is as wide as its rows, which lets the scroll view move it sideways.
        contentScroll.addView(contentList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(contentScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelList.addView(root);

        // Only the horizontal offset is copied; the header never scrolls vertically.
        contentScroll.setOnHorizontalScrollListener((view, l, t, oldl, oldt) -> headerScroll.scrollTo(l, 0));
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Aligns the names with the content using the first visible index and the pixel
                // offset of its top; for example, row 3 partly scrolled off with a top of -12
                // places name 3 at -12.
                View first = view.getChildAt(0);
                // Skipped while the names are hidden or no content row is shown.
                if (first != null && nameList.getVisibility() == View.VISIBLE) {
                    nameList.setSelectionFromTop(firstVisibleItem, first.getTop());
                }
            }
        });

        // The adapter is built once per initAdapter and kept for notifyDataChanged.
        contentAdapter = createContentAdapter();
        contentList.setAdapter(contentAdapter);
        bindTitles();
    }

    /** Refreshes the content rows, then the titles to match them. */
    public void notifyDataChanged() {
        // Does nothing before initAdapter has run.
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
            bindTitles();
        }
    }

    private void bindTitles() {
        cornerView.setText(separator);
        nameList.setVisibility(names == null ? View.GONE : View.VISIBLE);
        // A new name adapter is made each time, over an empty list when names is null.
        nameList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names == null ? new ArrayList<String>() : names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(textColor);
                tv.setGravity(Gravity.CENTER);
                // Uses the height from the last matchSizes; while it is 0, the default height is
                // left.
                if (rowHeight > 0) {
                    tv.setHeight(rowHeight);
                }
                return tv;
            }
        });
        // Header cells are rebuilt from scratch each time, so their count follows headers.
        headerRow.removeAllViews();
        if (headers != null) {
            for (String header : headers) {
                TextView tv = new TextView(context);
                tv.setText(header);
                tv.setTextColor(textColor);
                tv.setGravity(Gravity.CENTER);
                headerRow.addView(tv);
            }
        }
        // Header cells and name rows take the sizes of the first content row once it is laid out.
        contentList.post(this::matchSizes);
    }

    private void matchSizes() {
        // Only the first visible content row is measured; with no row, or a row that is not a
        // ViewGroup, the sizes stay as they are.
        View row = contentList.getChildAt(0);
        if (!(row instanceof ViewGroup)) {
            return;
        }
        ViewGroup cells = (ViewGroup) row;
        // Header cell i is paired with content cell i; extra cells on either side keep their
        // sizes.
        for (int i = 0; i < headerRow.getChildCount() && i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            headerRow.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(cell.getWidth(), cell.getHeight()));
        }
        // The corner takes the names column's width, or 0 when it is hidden, and the row's height.
        cornerView.setLayoutParams(new LinearLayout.LayoutParams(nameList.getVisibility() == View.VISIBLE ? nameList.getWidth() : 0, row.getHeight()));
        rowHeight = row.getHeight();
        // Redraws the name rows so getView applies the new rowHeight.
        nameList.invalidateViews();
    }
}
