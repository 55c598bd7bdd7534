/*
 * Fills one ten-column list row per item, where each item is the list of cell strings for one row.
 * Column widths and the shared row height are applied once, inside the view holder, when a row
 * view is inflated, and recycled views keep them. Text and background colour are reset on every
 * getView call. The background follows the ListView's checked state for that position: checked
 * rows are white and all others are colorPrimary.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TableRowAdapter extends ArrayAdapter<List<String>> {
    private int columnCount;
    private List<Integer> columnWidths;
    private int columnHeight;
    private ListView listView;


    public TableRowAdapter(@NonNull Context context, int resource, @NonNull List<List<String>> objects, List<Integer> columnWidths, int columnHeight, ListView listView) {
        super(context, resource, objects);
        // The number of columns shown equals the number of widths. Each item must hold at least
        // that many strings, and more than ten widths would run past the ten text views in the
        // holder.
        this.columnCount = columnWidths.size();
        this.columnWidths = columnWidths;
        this.listView = listView;
        this.columnHeight = columnHeight;
    }

    @Override
    public int getCount() {
        // Logs the item count on every call, and the adapter view queries this count often, so the
        // log line repeats frequently.
        int l = super.getCount();
        Logger2.debug("jcs","getCount: "+l);
        return l;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        List<String> item = getItem(position);
        ViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.defaultcontentitem, parent, false);
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the ten findViewById
            // lookups are skipped.
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        for (int i = 0; i < columnCount; i++) {
            // Only the first columnCount cells are written; text views beyond that are left
            // untouched but were given zero width in the holder.
            viewHolder.textViews.get(i).setText(item.get(i));
        }

        // Both branches set a colour because a recycled view may still carry the colour of the row
        // it showed before. If the ListView has no choice mode set, isItemChecked returns false
        // and every row gets colorPrimary.
        if (listView.isItemChecked(position)) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        return convertView;
    }


    /**
     * A non-static inner class, so its constructor reads the adapter's columnWidths and
     * columnHeight directly.
     */
    class ViewHolder2 {
        List<TextView> textViews;

        ViewHolder2(View view) {
            textViews = new ArrayList<>(10);
            textViews.add(view.findViewById(R.id.id_tv_content1));
            textViews.add(view.findViewById(R.id.id_tv_content2));
            textViews.add(view.findViewById(R.id.id_tv_content3));
            textViews.add(view.findViewById(R.id.id_tv_content4));
            textViews.add(view.findViewById(R.id.id_tv_content5));
            textViews.add(view.findViewById(R.id.id_tv_content6));
            textViews.add(view.findViewById(R.id.id_tv_content7));
            textViews.add(view.findViewById(R.id.id_tv_content8));
            textViews.add(view.findViewById(R.id.id_tv_content9));
            textViews.add(view.findViewById(R.id.id_tv_content10));

            // 没有对应宽度的列宽度设为0
            for (int i = 0; i < 10; i++) {
                try {
                    // setWidth takes pixels. For example, with widths [120, 80], the first two
                    // views get 120 px and 80 px, and get(2) onward throws
                    // IndexOutOfBoundsException, which the catch turns into width 0.
                    textViews.get(i).setWidth(columnWidths.get(i));
                } catch (Exception e) {
                    textViews.get(i).setWidth(0);
                }
                // Every column gets the same fixed height in pixels, whether or not it had a
                // width.
                textViews.get(i).setHeight(columnHeight);
            }
        }
    }
}
