/*
 * Shows products with name, formatted price and a cover picture, reusing row views through a
 * holder kept in the view tag. A row is rebound only when the holder's product differs by
 * reference from the one at its position. Image loading is handed to ProductImageDao.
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
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import app.db.ProductImageDao;
import app.config.DeviceUtil;
import app.ui.ResourceUtil;

public class ProductAdapter2 extends BaseAdapter {

    private Context context;
    private List<SdkProduct> products;

    public ProductAdapter2(Context context, List<SdkProduct> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ai_adapter_pop_product, parent, false);
        }
        ProductHolder holder = (ProductHolder)convertView.getTag();
        if (holder == null) {
            holder = new ProductHolder();
        }
        SdkProduct product = products.get(position);
        if (holder.product == null || holder.product != product) {
            holder.bindViews(convertView);
            holder.bindData(position, product);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // No null check, so the product list must be non-null.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, items and ids are real values: the product itself and
        // its position.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ProductHolder {

        SdkProduct product;
        TextView nameView;
        TextView priceView;
        NetworkImageView pictureView;

        public void bindViews(View view) {
            nameView = view.findViewById(R.id.name_tv);
            priceView = view.findViewById(R.id.price_tv);
            pictureView = view.findViewById(R.id.picture_iv);
        }

        public void bindData(int position, SdkProduct product) {
            this.product = product;
            nameView.setText(product.getName());
            // Unlike the grid adapter, the price goes through AmountUtils.formatDefault before the
            // currency symbol is prefixed.
            priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getSellPrice()));
            // The placeholder is set before loading, so the view has a default background to show
            // until a cover is loaded.
            pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false));

            // 加载商品图片
            ProductImageDao.getInstance().loadCoverImage(product, pictureView);
        }
    }
}
