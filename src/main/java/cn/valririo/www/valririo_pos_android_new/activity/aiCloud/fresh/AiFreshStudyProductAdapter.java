/*
 * Lists products as picture, name and price cards and reports taps by position to
 * ProductClickListener. onBindViewHolder reads the SdkProduct at each position, builds a price
 * label from the currency symbol, formatted sell price and an optional unit, and starts a cover
 * image load into a network image view. The product list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DeviceUtil;
import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.db.ProductImageDao;

public class AiFreshStudyProductAdapter extends RecyclerView.Adapter<AiFreshStudyProductAdapter.ProductViewHolder> {
    private List<SdkProduct> products;
    private AiFreshStudyProductAdapter.ProductClickListener clickListener;

    public AiFreshStudyProductAdapter(List<SdkProduct> products, ProductClickListener clickListener) {
        this.products = products;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder productViewHolder, int i) {
        // Guards against a null or empty list. getItemCount already reports zero in that case.
        if (ListUtil.isNotEmpty(products)) {
            SdkProduct product = products.get(i);
            productViewHolder.nameTv.setText(product.getName());

            String unit = null;
            // The unit suffix is shown only when IndustryChecks.isModeSevenOrBakeryOrOne passes
            // and the product has a non-empty base unit name.
            if (IndustryChecks.isModeSevenOrBakeryOrOne()) {
                unit = product.getBaseUnitName();
            }
            // The label is built as symbol + formatted price + "/unit". For example, a symbol of
            // ¥, a formatted price of 12.50 and a unit of kg give ¥12.50/kg. Without a unit it
            // ends at the price.
            productViewHolder.priceTv.setText(new StringBuilder().append(DeviceUtil.currencySymbol)
                    .append(AmountUtils.formatDefault(product.getSellPrice()))
                    .append(StringUtil2.isEmpty(unit) ? "" : "/" + unit).toString());
            // The placeholder is set before the load starts, so a recycled row shows the default
            // background instead of the previous product's picture until the cover arrives.
            productViewHolder.pictureIv.setDefaultImageResId(ResourceUtil.getProductBackground(false));
            ProductImageDao.getInstance().loadCoverImage(product, productViewHolder.pictureIv);

            // The whole card is the click target. i is fixed at bind time, so it stays right only
            // until the list changes without a rebind.
            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return ListUtil.isNotEmpty(products) ? products.size() : 0;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ai_fresh_study_product_item, viewGroup, false));
    }

    /**
     * Caches the card's views, looked up once when the holder is created.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView pictureIv;
        AutofitTextView nameTv;
        AutofitTextView priceTv;
        ImageView deleteIv;

        public ProductViewHolder(View itemView) {
            super(itemView);

            pictureIv = itemView.findViewById(R.id.picture_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }

    public interface ProductClickListener {
        void onItemClick(int position);
    }
}
