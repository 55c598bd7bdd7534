/*
 * Lists product package options by name and weight, reusing row views through a holder kept in
 * each view's tag. getView rebinds a row only when its holder shows a different option object than
 * the one at that position.
 */
package app.flags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.SdkProductPackageOption;

import java.math.BigDecimal;
import java.util.List;

public class PackageOptionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SdkProductPackageOption> options;

    public PackageOptionAdapter(Context context, List<SdkProductPackageOption> options) {
        this.context = context;
        this.options = options;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter. getItem and getItemId return fixed placeholders, so
        // callers cannot look items up through them.
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SdkProductPackageOption option = options.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ai_poppacking_box_item, parent, false);
        }
        PackageOptionHolder holder = (PackageOptionHolder) convertView.getTag();
        if (holder == null) {
            holder = new PackageOptionHolder();
        }
        // The comparison is by reference. A recycled view showing another option rebinds, while
        // the same object on the same view skips binding.
        if (holder.option == null || holder.option != option) {
            holder.bindViews(convertView);
            holder.bindData(position, option);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private class PackageOptionHolder {

        /**
         * The option last bound to this row, checked by getView to skip rebinding.
         */
        SdkProductPackageOption option;
        TextView nameView;
        TextView qtyView;

        public void bindViews(View view) {
            nameView = view.findViewById(R.id.name_tv);
            qtyView = view.findViewById(R.id.qty_tv);
        }

        public void bindData(int position, SdkProductPackageOption option) {
            this.option = option;
            nameView.setText(option.getOptionName());
            // Starts empty so a recycled row never keeps a previous option's weight.
            String qty = "";
            if (option.getOptionProduct() != null) {
                BigDecimal weight = option.getOptionProduct().getWeight();
                // Weight text appears only when the option has a product with weight above zero; a
                // null, zero or negative weight leaves the field blank. For a weight of 0.5, the
                // row shows the formatted amount followed by the name of the unit for its weight
                // unit.
                if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
                    String unit = ScaleBarcodeUtil.getUnitTypeName(option.getOptionProduct().getWeightUnit());
                    qty = AmountUtils.formatDefault(weight) + unit;
                }
            }
            qtyView.setText(qty);
        }
    }

}
