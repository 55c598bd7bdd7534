/*
 * Shows a list of SdkCategoryOption items as rows, each with the option's name and the subcategory
 * marker kept hidden. getView reuses recycled rows and keeps a ViewHolder2 in each row's tag,
 * rebinding only when the row must show a different option object.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<SdkCategoryOption> categories;

    public CategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this.context = context;
        this.categories = options;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions rather than options when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.adapter_main_subcategory, parent, false);
        }

        // A freshly inflated row has no tag yet, so a new holder is made. Its category is null,
        // which forces the bind below.
        ViewHolder2 viewHolder = (ViewHolder2) contentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder2(contentView);
        }

        SdkCategoryOption category = categories.get(position);

        // Compares by reference: a recycled row already showing this same option object skips
        // rebinding, while a distinct but equal object is rebound. The holder is stored in the tag
        // only when it is bound.
        if (viewHolder.category == null || viewHolder.category != category) {
            viewHolder.bind(category);
            contentView.setTag(viewHolder);
        }

        return contentView;
    }

    class ViewHolder2 {
        View itemView;

        SdkCategoryOption category;

        TextView nameView;
        TextView subcategoryView;

        public ViewHolder2(View itemView) {
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.name_tv);
            subcategoryView = itemView.findViewById(R.id.has_subcategories_tv);
        }

        /**
         * The placeholder option, matched by reference, shows an empty name. Any other option
         * shows its geteShopDisplayName value, falling back to its SdkCategory name when that
         * value is empty and a category is attached.
         */
        public void bind(SdkCategoryOption category) {
            String name = "";
            if (category == SellFragment.PLACEHOLDER_OPTION) {
                name = "";
            } else {
                name = category.geteShopDisplayName();
                if (StringUtil2.isEmpty(name) && category.getSdkCategory() != null) {
                    name = category.getSdkCategory().getName();
                }
            }
            nameView.setText(name);
            // INVISIBLE hides the marker but keeps its layout space, so the row layout does not
            // shift between options.
            subcategoryView.setVisibility(View.INVISIBLE);
            this.category = category;
        }
    }
}
