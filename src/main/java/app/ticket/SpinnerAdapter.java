/*
 * Supplies rows for a spinner-style list from a fixed string array, showing each as a TextView
 * styled as a form item. Rows are built once and reused through convertView. One shared disabled
 * flag sets each row's enabled state when the row is bound.
 */
package app.ticket;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SpinnerAdapter extends BaseAdapter {

    private String[] items;
    /**
     * Left padding in pixels, read from form_item_padding once in the constructor.
     */
    private int padding;
    private Activity activity;
    private boolean disabled = false;

    public SpinnerAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        padding = ResourceUtil.getDimenPx(activity, R.dimen.form_item_padding);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The direct cast assumes convertView is a TextView this adapter created earlier.
        TextView view = (TextView) convertView;

        if (view == null) {
            view = new TextView(parent.getContext());
            // Styling is set only when a row is created; reused rows keep it and only get new text
            // and an enabled state.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.drawable.clickable_item_bg);
            view.setTextColor(ResourceUtil.getColorCompat(R.color.form_clickable_item_text));
            view.setMinHeight(ResourceUtil.dipToPixels(50));
            view.setGravity(Gravity.CENTER_VERTICAL);
            // A plain number here is taken as scaled pixels (sp).
            view.setTextSize(20);
            view.setPadding(padding, 0, 0, 0);
        }

        view.setText(items[position]);
        // Set on every bind, so a reused row always reflects the current flag.
        if (disabled) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        return view;
    }

    /**
     * Affects rows as they are next bound; this method does not refresh the list itself.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions in the array.
        return position;
    }
}
