/*
 * Renders restaurant tables as list cells. Each cell shows the table name, a service-state label
 * and colors, and either an empty-table marker or the guest count, amount and elapsed time. A cell
 * is activated when its table equals the selected table or appears in the highlighted list; the
 * caller sets both before a redraw. Business mode 5, read once at construction, switches the count
 * unit and hides the state icon.
 */
package app.vallador;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppSettings;
import app.config.DeviceUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import log.Logger2;
import app.ui.ResourceUtil;

import java.util.List;

public class TableAdapter extends BaseAdapter {
    private List<SdkRestaurantTable> tables;
    /**
     * Tables drawn as activated in addition to the selected one; null or empty means none.
     */
    private List<SdkRestaurantTable> highlightedTables;

    private SdkRestaurantTable selectedTable;

    /**
     * These three color lists are resolved once per adapter and reused for the name text in every
     * cell.
     */
    ColorStateList grayColor = ResourceUtil.getColorStateListCompat(R.color.hang_gray);
    ColorStateList blueColor = ResourceUtil.getColorStateListCompat(R.color.hang_blue);
    ColorStateList redColor = ResourceUtil.getColorStateListCompat(R.color.hang_red);

    /**
     * Fixed at construction from AppSettings.businessMode, so a later mode change does not reach
     * this adapter.
     */
    private boolean useZhiUnit = false;

    public TableAdapter(List<SdkRestaurantTable> tables) {
        this.tables = tables;

        useZhiUnit = AppSettings.businessMode == 5;
    }

    public void setHighlightedTables(List<SdkRestaurantTable> highlightedTables) {
        this.highlightedTables = highlightedTables;
    }

    public void setSelectedTable(SdkRestaurantTable selectedTable) {
        this.selectedTable = selectedTable;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Object getItem(int i) {
        return tables.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_hang_table_item, null);
        }

        TableViewHolder viewHolder = (TableViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new TableViewHolder(view);
        }

        SdkRestaurantTable table = tables.get(i);
        // The holder is attached to the view only when it last showed a different table. Binding
        // still runs every time, so the name and icon follow the current table.
        if (viewHolder.table == null || !viewHolder.table.equals(table)) {
            view.setTag(viewHolder);
        }
        viewHolder.bind(table);

        int showState = table.getShowState();
        int serviceState = table.getServiceState();
        Logger2.info("table = " + table.getName() + ", serviceState = " + serviceState);
        // serviceState picks the name color, the state label and the left-strip background. Values
        // outside 0 to 4 leave the recycled view's previous styling in place. Cases 2 and 4 share
        // the same label but differ in color.
        switch (serviceState) {
            case 1:
                viewHolder.nameView.setTextColor(grayColor);
                viewHolder.stateView.setText(R.string.book);
                viewHolder.leftLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.title_text));
                break;

            case 2:
                viewHolder.nameView.setTextColor(blueColor);
                viewHolder.stateView.setText(R.string.minute);
                viewHolder.leftLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.pp_blue));
                break;

            case 3:
                viewHolder.nameView.setTextColor(redColor);
                viewHolder.stateView.setText(R.string.kitchenQuick);
                viewHolder.leftLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.themeRed));
                break;

            case 4:
                viewHolder.nameView.setTextColor(redColor);
                viewHolder.stateView.setText(R.string.minute);
                viewHolder.leftLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.title_text));
                break;

            case 0: {
                viewHolder.nameView.setTextColor(grayColor);
                viewHolder.stateView.setText("");
                viewHolder.leftLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.title_text));
            }
        }

        // Any non-zero showState counts as occupied. State 5 shows a web-order caption instead of
        // a count; other states show the count plus a unit, e.g. 4 followed by the person unit.
        if (showState != 0) {
            viewHolder.emptyTableView.setVisibility(View.GONE);
            viewHolder.usedLayout.setVisibility(View.VISIBLE);
            if (table.getShowState() == 5) {
                viewHolder.peopleCountView.setText(ResourceUtil.getStringRes(R.string.hang_self_web_order));
            } else {
                String unit = ResourceUtil.getStringRes(useZhiUnit ? R.string.unit_zhi : R.string.unit_ren);
                viewHolder.peopleCountView.setText(table.getCnt() + unit);
            }
            viewHolder.amountView.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(table.getAmount()));

            int passTime = table.getPassTime();
            // passTime is written as a plain integer string, e.g. 35 becomes "35".
            viewHolder.timeView.setText(passTime + "");
            Logger2.info("passTimeMinutes = " + passTime);
            viewHolder.amountView.setTextColor(ResourceUtil.getColorStateListCompat(R.color.clickable_item_text_blue));
            viewHolder.peopleCountView.setTextColor(ResourceUtil.getColorStateListCompat(R.color.clickable_item_text_blue));
        } else {
            // Empty tables show a fixed zero amount instead of the table's amount, plus lighter
            // text colors. This resets what a recycled occupied cell had set.
            viewHolder.emptyTableView.setVisibility(View.VISIBLE);
            viewHolder.usedLayout.setVisibility(View.GONE);
            viewHolder.peopleCountView.setText("");
            viewHolder.amountView.setText(DeviceUtil.currencySymbol + "0.00");
            viewHolder.amountView.setTextColor(ResourceUtil.getColorStateListCompat(R.color.light_clickable_item_text));
            viewHolder.peopleCountView.setTextColor(ResourceUtil.getColorStateListCompat(R.color.light_clickable_item_text));
        }


        // Activated is set on both branches so that a recycled cell drops a stale highlight.
        if ((selectedTable != null && selectedTable.equals(table)) || (ListUtil.isNotEmpty(highlightedTables) && highlightedTables.contains(table))) {
            view.setActivated(true);
        } else {
            view.setActivated(false);
        }

        return view;
    }

    /**
     * Holds the cell's child views and the table last bound.
     */
    class TableViewHolder {
        RelativeLayout leftLayout;
        TextView emptyTableView;
        LinearLayout usedLayout;
        TextView nameView;
        TextView peopleCountView;
        TextView amountView;
        TextView stateView;
        TextView timeView;
        ImageView stateIcon;

        SdkRestaurantTable table;

        TableViewHolder(View view) {
            leftLayout = (RelativeLayout) view.findViewById(R.id.left_rl);
            usedLayout = (LinearLayout) view.findViewById(R.id.used_ll);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            peopleCountView = (TextView) view.findViewById(R.id.people_cnt_tv);
            amountView = (TextView) view.findViewById(R.id.amount_tv);
            emptyTableView = (TextView) view.findViewById(R.id.empty_table_tv);
            stateView = (TextView) view.findViewById(R.id.state_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            stateIcon = (ImageView) view.findViewById(R.id.state_iv);
        }

        void bind(SdkRestaurantTable table) {
            // The icon is hidden only in business mode 5. Since that flag is fixed per adapter,
            // the icon otherwise keeps its layout default.
            if (useZhiUnit) {
                stateIcon.setVisibility(View.GONE);
            }

            // The show name replaces the table name only when showState is 1. In every other case,
            // or when there is no show name, the plain name is used.
            if (!TextUtils.isEmpty(table.getShowName())) {
                if (table.getShowState() == 1) {
                    nameView.setText(table.getShowName());
                } else {
                    nameView.setText(table.getName());
                }
            } else {
                nameView.setText(table.getName());
            }

            this.table = table;
        }
    }

}
