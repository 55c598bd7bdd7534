/*
 * Shows products in a grid with picture, name and price, and in selection mode marks each cell as
 * chosen or not. getView binds a cell's data only when its holder holds a different product
 * object. It sets the selection icon on every call, so a change to the mode or the selected list
 * shows on the next redraw without rebinding. Cover images come from the local image table through
 * loadProductImage and are fetched with the shared Volley image loader.
 */
package app.flags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.db.ProductImageDao;
import app.net.ApiConfig;
import log.Logger2;
import app.config.DeviceUtil;
import app.ui.ResourceUtil;

public class ProductGridAdapter extends BaseAdapter {

    /**
     * When false, the state icon is hidden regardless of selectedProducts.
     */
    private boolean selectionMode = false;
    private List<SdkProduct> selectedProducts;

    private Context context;
    private LayoutInflater inflater;
    private List<SdkProduct> products;

    public ProductGridAdapter(Context context, List<SdkProduct> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 加载图片
     */
    private void loadProductImage(SdkProduct product, NetworkImageView picture) {
        // 从图片表中查询商品的封面图片
        List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getBarcode(), "1"});
        // Each cover with a non-empty path overwrites the choice, so the last one wins: paths
        // "a.jpg", "" and "b.jpg" pick the one with "b.jpg".
        SdkProductImage productImage = null;
        if (productImages.size() > 0) {
            for (SdkProductImage candidateProductImage : productImages) {
                if (candidateProductImage.getPath() != null && !candidateProductImage.getPath().equals("")) {
                    productImage = candidateProductImage;
                    // The path is rewritten in place on the queried object. The full request URL
                    // is built later by prefixing the image host.
                    candidateProductImage.setPath(ImagePathUtil.getImageUrl(candidateProductImage.getPath()));
                }
            }
        }
        // 默认图片resId
        picture.setDefaultImageResId(ResourceUtil.getProductBackground(false));
        // 错误图片resId
        picture.setErrorImageResId(ResourceUtil.getProductBackground(false));
        //如果URL不存在，也显示默认图片
        if (productImage != null && productImage.getPath() != null) {
            String imgUrl = ApiConfig.getImageHost() + productImage.getPath();
            Logger2.debug("imgUrl = " + imgUrl);
            picture.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        } else {
            // A null URL makes the view drop any earlier request and show the default, clearing a
            // picture left by a recycled cell.
            picture.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }

    /**
     * Stores the list reference itself. Selection is checked with contains, so it relies on
     * SdkProduct equality, and changes appear only when getView runs again.
     */
    public void setSelectionMode(boolean selectionMode, List<SdkProduct> selectedProducts) {
        this.selectionMode = selectionMode;
        this.selectedProducts = selectedProducts;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SdkProduct product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.aicloud_adapter_main_product, parent, false);
        }
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }
        if (holder.product == null || holder.product != product) {
            holder.bindViews(convertView);
            holder.bindData(position, product);
            convertView.setTag(holder);
        }
        // 多选
        if (selectionMode) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            // An empty or null selection shows every product as unchosen.
            if (ListUtil.isNotEmpty(selectedProducts) && selectedProducts.contains(product)) {
                holder.stateIcon.setImageResource(R.drawable.aicloud_item_choose_icon);
            } else {
                holder.stateIcon.setImageResource(R.drawable.aicloud_item_unchoose_icon);
            }
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ProductViewHolder {

        SdkProduct product;
        NetworkImageView pictureView;
        TextView nameView;
        AutofitTextView priceView;
        ImageView stateIcon;

        public void bindViews(View view) {
            pictureView = view.findViewById(R.id.picture_iv);
            nameView = view.findViewById(R.id.name_tv);
            priceView = view.findViewById(R.id.price_et);
            stateIcon = view.findViewById(R.id.icon_state);
        }

        public void bindData(int position, SdkProduct product) {
            this.product = product;
            nameView.setText(product.getName());
            // The price is the raw value's string form after the currency symbol.
            priceView.setText(DeviceUtil.currencySymbol + product.getSellPrice());
            loadProductImage(product, pictureView);
        }
    }
}
