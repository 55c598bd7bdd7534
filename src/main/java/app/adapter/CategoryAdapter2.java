/*
 * Grid adapter for category options. The constructor pads the caller's list with shared
 * placeholder objects so the last grid row is filled. getView inflates or reuses a row, binds it
 * through a view holder kept in the row's tag, and marks the selected position as activated.
 * Placeholders are recognised by identity: the add tile shows only an icon, and a spacer shows an
 * empty name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategoryOption;

import config.AppSettings;
import app.config.RamStatic;

import java.util.List;

import log.Logger2;

public class CategoryAdapter2 extends BaseAdapter {
    private Context context;
    private List<SdkCategoryOption> options;
    private int selectedPosition = -1;

    /**
     * Shared sentinels that bind compares by reference, and bind never reads category data from
     * them.
     */
    public static final SdkCategoryOption spacerOption = new SdkCategoryOption();
    public static final SdkCategoryOption addOption = new SdkCategoryOption();

    public CategoryAdapter2(Context context, List<SdkCategoryOption> options) {

        this(context, options, SellFragment.categoryColumns);
    }

    public CategoryAdapter2(Context context, List<SdkCategoryOption> options, int column){
        // Padding comes from RamStatic.customerCategories, not from the options argument, and
        // column must be non-zero or the remainder throws. With 4 columns and 6 categories, 6 % 4
        // = 2 gives spaceCnt 2; with 8 categories spaceCnt is 4, a whole row.
        int spaceCnt = column - (RamStatic.customerCategories.size() % column);
        Logger2.debug("spaceCnt = " + spaceCnt);
        // In the cashier branch the first padded cell is the add tile, so spaceCnt 2 appends add
        // plus one spacer and spaceCnt 4 appends add plus three. Otherwise spacers are added only
        // when spaceCnt < column, so a full last row gets none.
        if (AppSettings.canPrintByCashier()) {
            //补上的加号及空格
            for (int i = 0; i < spaceCnt; i++) {
                if(i == 0)
                    options.add(addOption);
                else
                    options.add(spacerOption);
            }
        }else if (spaceCnt < column){
            //补上的空格
            for (int i = 0; i < spaceCnt; i++) {
                options.add(spacerOption);
            }
        }

        // The list can only be empty here when nothing was padded, and one row of spacers keeps
        // the grid from being blank.
        if (!ListUtil.isNotEmpty(options)) {
            for (int i = 0; i < column; i++) {
                options.add(spacerOption);
            }
        }

        // The list is kept as given, so the padding also stays in the caller's list.
        this.context = context;
        this.options = options;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.adapter_main_category, parent, false);
        }

        // A freshly inflated row has no tag and gets a new holder, while a recycled row keeps its
        // holder.
        CategoryViewHolder viewHolder = (CategoryViewHolder) row.getTag();
        if (viewHolder == null) {
            viewHolder = new CategoryViewHolder(row);
        }

        SdkCategoryOption option = options.get(position);
        // A row is rebound only when it held a different option. The add tile leaves holder.option
        // null, so it is rebound on every call. A new holder also starts with a null option, so
        // setTag always attaches it.
        if (viewHolder.option == null || viewHolder.option != option) {
            viewHolder.bind(option);
            row.setTag(viewHolder);
        }

        // Set on every call because a recycled row may carry an earlier selection.
        row.setActivated(position == selectedPosition);

        return row;
    }

    class CategoryViewHolder {
        View itemView;
        TextView nameView;
        TextView subcategoryView;
        ImageView addIcon;
        SdkCategoryOption option;

        public CategoryViewHolder(View view) {
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.name_tv);
            subcategoryView = (TextView) view.findViewById(R.id.has_subcategories_tv);
            addIcon = (ImageView) view.findViewById(R.id.add_category_iv);
        }

        public void bind(SdkCategoryOption option) {
            if (option == addOption){
                nameView.setVisibility(View.INVISIBLE);
                subcategoryView.setVisibility(View.INVISIBLE);
                addIcon.setVisibility(View.VISIBLE);
                // Null forces the next getView to rebind this row.
                this.option = null;
            }else {
                nameView.setVisibility(View.VISIBLE);
                subcategoryView.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);

                if (option == spacerOption) {
                    nameView.setText("");
                    subcategoryView.setVisibility(View.INVISIBLE);
                } else {
                    String name = option.geteShopDisplayName();
                    // The geteShopDisplayName value wins, and a blank one falls back to the
                    // category's own name.
                    if (StringUtil2.isBlank(name)) {
                        name = option.getSdkCategory().getName();
                    }
                    nameView.setText(name);

                    Long uid = option.getSdkCategory().getUid();
                    // The marker shows only when RamStatic.customerCategoriesByUid holds a
                    // non-empty list for this uid.
                    List<SdkCategoryOption> subcategories = RamStatic.customerCategoriesByUid.get(uid);
                    if (subcategories != null && subcategories.size() > 0) {
                        subcategoryView.setVisibility(View.VISIBLE);
                    } else {
                        subcategoryView.setVisibility(View.INVISIBLE);
                    }
                }

                this.option = option;
            }
        }
    }
}
