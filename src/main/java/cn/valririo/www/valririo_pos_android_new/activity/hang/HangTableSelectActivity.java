/*
 * Lets the user pick an area and a table and reports the choice back to the caller. onCreate
 * restores the saved area and table uids from AppSettings and wires both lists, then
 * initOnFirstFocus attaches the area adapter and replays a click on the restored area so that its
 * tables fill the grid. Area taps swap the grid's table list, and table taps mark one table
 * through the activated state that both adapters draw. Leaving by the back key or the back label
 * saves the uids and returns an "area - table" string, but only when both are chosen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import settings.AppSettings;
import app.config.RamStatic;

import java.util.ArrayList;
import java.util.List;

public class HangTableSelectActivity extends BaseActivity {

    @BindView(R.id.order_ls)
    ListView areaList;
    @BindView(R.id.hang_table_gv)
    GridView hangTableGv;

    private TableAdapter tableAdapter;
    private AreaAdapter areaAdapter;

    /**
     * Stays 0 when no saved area matches, so the first area is the one replayed.
     */
    private int selectedAreaIndex;
    private SdkRestaurantArea selectedArea;
    /**
     * Cleared whenever a different area is tapped.
     */
    private SdkRestaurantTable selectedTable;

    /**
     * Tables of the shown area; TableAdapter reads it by position.
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();


    /**
     * The restored area is replayed as a click only when its index is within
     * RamStatic.restaurantAreas, so with no areas there is no click and no table adapter.
     */
    @Override
    protected boolean initOnFirstFocus() {
        areaAdapter = new AreaAdapter();
        areaList.setAdapter(areaAdapter);
        if (selectedAreaIndex < RamStatic.restaurantAreas.size()) {
            areaList.performItemClick(null, selectedAreaIndex, selectedAreaIndex);
        }
        return super.initOnFirstFocus();
    }

    /**
     * Takes the first area whose uid equals the saved area uid, then scans that area's tables
     * without breaking, so a repeated table uid selects the last match. With no matching area,
     * selectedArea stays null and the grid gets no table.
     */
    public void restoreSelection() {
        long curAreaUid = AppSettings.getCurAreaUid();
        long curTableUid = AppSettings.getCurTableUid();
        for (int i = 0; i < RamStatic.restaurantAreas.size(); i++) {
            SdkRestaurantArea restaurantArea = RamStatic.restaurantAreas.get(i);
            if (restaurantArea.getUid() == curAreaUid) {
                selectedArea = restaurantArea;
                selectedAreaIndex = i;
                break;
            }
        }
        if (selectedArea != null) {
            for (SdkRestaurantTable sdkRestaurantTable : selectedArea.getSdkRestaurantTables()) {
                if (sdkRestaurantTable.getUid() == curTableUid) {
                    selectedTable = sdkRestaurantTable;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Without both choices nothing is saved and no result is set before finishing. For
        // example, area Hall and table A3 return "Hall - A3".
        if (selectedArea != null && selectedTable != null) {
            AppSettings.setCurAreaUid(selectedArea.getUid());
            AppSettings.setCurTableUid(selectedTable.getUid());
            Intent i = new Intent();
            String str = selectedArea.getName() + " - " + selectedTable.getName();
            i.putExtra("area_table", str);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @OnClick({R.id.back_tv})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_tv) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_table);
        ButterKnife.bind(this);
        restoreSelection();
        // Tapping another area drops the chosen table, while tapping the current area keeps it.
        // The table list and a new adapter are set in a posted Runnable, so the grid updates after
        // this click finishes.
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isFastClick("TAG_HANG_CLICK")) {
                    return;
                }
                SdkRestaurantArea clickedArea = RamStatic.restaurantAreas.get(position);
                if (clickedArea != selectedArea) {
                    selectedTable = null;
                }
                selectedArea = clickedArea;
                areaAdapter.notifyDataSetChanged();
                areaList.post(new Runnable() {
                    @Override
                    public void run() {
                        tables = selectedArea.getSdkRestaurantTables();
                        tableAdapter = new TableAdapter();
                        hangTableGv.setAdapter(tableAdapter);
                    }
                });
            }
        });
        // Table taps only record the choice and redraw; the grid's adapter comes from the first
        // area click.
        hangTableGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTable = tables.get(position);
                tableAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reuses row views through a holder kept in the view tag; the table equal to selectedTable is
     * drawn activated.
     */
    class TableAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TableViewHolder tableViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HangTableSelectActivity.this).inflate(R.layout.adapter_select_table_item, parent, false);
                tableViewHolder = new TableViewHolder(convertView);
                convertView.setTag(tableViewHolder);
            } else {
                tableViewHolder = (TableViewHolder) convertView.getTag();
            }
            SdkRestaurantTable table = tables.get(position);
            tableViewHolder.bind(table);
            convertView.setActivated(table.equals(selectedTable));
            return convertView;
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public Object getItem(int position) {
            return tables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class TableViewHolder {

            TextView nameView;

            TableViewHolder(View convertView) {
                nameView = convertView.findViewById(R.id.name_tv);
            }

            void bind(SdkRestaurantTable table) {
                // Prefers the show name and falls back to the plain name when it is null or empty.
                if (!TextUtils.isEmpty(table.getShowName())) {
                    nameView.setText(table.getShowName());
                } else {
                    nameView.setText(table.getName());
                }
            }
        }

    }

    /**
     * Draws each entry of RamStatic.restaurantAreas with its name and table count. The holder from
     * the view tag is rebound only when it holds a different area, while the count and activated
     * state are refreshed on every call.
     */
    class AreaAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaViewHolder tableAreaViewHolder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_table_area, null);
            }
            tableAreaViewHolder = (AreaViewHolder) convertView.getTag();
            if (tableAreaViewHolder == null) {
                tableAreaViewHolder = new AreaViewHolder(convertView);
            }
            SdkRestaurantArea area = RamStatic.restaurantAreas.get(position);
            if (tableAreaViewHolder.area == null || !tableAreaViewHolder.area.equals(area)) {
                tableAreaViewHolder.bind(area);
                convertView.setTag(tableAreaViewHolder);
            }
            // Shows the full size of the area's table list.
            tableAreaViewHolder.allView.setText(String.valueOf(area.getSdkRestaurantTables().size()));
            if (area.equals(selectedArea)) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return RamStatic.restaurantAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return RamStatic.restaurantAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class AreaViewHolder {

            SdkRestaurantArea area;
            TextView nameView;
            TextView usedView;
            TextView allView;

            AreaViewHolder(View convertView) {
                nameView = convertView.findViewById(R.id.name_tv);
                usedView = convertView.findViewById(R.id.used_tv);
                allView = convertView.findViewById(R.id.all_tv);
            }

            void bind(SdkRestaurantArea a) {
                usedView.setVisibility(View.GONE);
                nameView.setText(a.getName());
                this.area = a;
            }
        }

    }

}
