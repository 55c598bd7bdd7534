/*
 * Lists product names in auto-fitting text views. Unlike the other adapters here, getView looks up
 * the name view and sets the text on every call, with no check for an already-bound product. It
 * then stores the holder in the view tag.
 */
package app.flags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProductLabelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SdkProduct> products;

    public ProductLabelAdapter(Context context, List<SdkProduct> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getItemId return fixed values rather than the
        // product.
        return products != null ? products.size() : 0;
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
        SdkProduct product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.aicloud_adapter_label_name, parent, false);
        }
        LabelHolder holder = (LabelHolder) convertView.getTag();
        if (holder == null) {
            holder = new LabelHolder();
        }
        // Runs on every call, so the holder only saves creating a new object; the findViewById
        // lookup repeats each time.
        holder.bind(convertView);

        holder.nameView.setText(product.getName());

        convertView.setTag(holder);
        return convertView;
    }

    private class LabelHolder {

        AutofitTextView nameView;
        public void bind(View convertView) {
            nameView = convertView.findViewById(R.id.name_tv);
        }
    }

}
