/*
 * Lists products with name and price, optionally replacing the first row with an add-product row
 * in its own layout. Two view types keep the list from handing a product layout to the add row, or
 * the reverse. Product rows reuse a holder stored in the view tag and rebind only when the product
 * object changes.
 */
package app.flags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.config.DeviceUtil;

public class PopProductAdapter extends BaseAdapter {

    private final int typeAddProduct = 0;
    private final int typeProduct = 1;

    public static long NO_ID = -1000L;

    private Context context;
    private LayoutInflater inflater;
    private List<SdkProduct> products;
    private boolean showAddItem;

    public PopProductAdapter(Context context, List<SdkProduct> products, boolean showAddItem) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showAddItem = showAddItem;
    }

    @Override
    public int getCount() {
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
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or recycling mixes
        // the two layouts.
        return showAddItem ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With showAddItem, position 0 is the add row and the product at index 0 is not shown.
        // getCount stays products.size().
        return showAddItem && position == 0 ? typeAddProduct : typeProduct;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Read for every row, including the add row, so the list must hold an entry at position 0
        // even when that row shows no product.
        SdkProduct product = products.get(position);
        if (convertView == null) {
            if (type == typeProduct) {
                convertView = inflater.inflate(R.layout.aicloud_pop_product, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.aicloud_pop_add_product, parent, false);
            }
        }
        // 商品显示
        if (typeProduct == type) {
            // The add row gets no holder or data binding; its layout is shown as inflated.
            PopProductHolder holder = (PopProductHolder)convertView.getTag();
            if (holder == null) {
                holder = new PopProductHolder();
            }
            if (holder.product == null || holder.product != product) {
                holder.bindViews(convertView);
                holder.bindData(position, product);
                convertView.setTag(holder);
            }
        }
        return convertView;
    }

    private class PopProductHolder {

        SdkProduct product;
        TextView nameView;
        TextView priceView;

        public void bindViews(View view) {
            nameView = view.findViewById(R.id.name_tv);
            priceView = view.findViewById(R.id.price_tv);
        }

        public void bindData(int position, SdkProduct product) {
            this.product = product;
            if (product != null) {
                nameView.setText(product.getName());
                // The price is appended in the raw value's string form, with no amount formatting.
                priceView.setText(DeviceUtil.currencySymbol + product.getSellPrice());
            }
        }
    }

}
