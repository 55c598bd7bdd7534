/*
 * Feeds a list widget with one row per Product in the caller's list, inflating
 * adapter_sale_product and reusing recycled rows through a holder kept as the view's tag. getView
 * has the holder set the row number, name and delete action, writes the formatted weight plus unit
 * into the price view, then calls updateTags to fill the tag and remark views. Name and tag
 * content both depend on RamStatic.sdkClientContext.mode: in mode 7 the name gains attribute6 in
 * parentheses, the tag shows the sync discard reason and the remark lists batch numbers. Deletes
 * are not done here; the row position is handed to the CategoryListener given to setListener.
 */
package app.sale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.selling.SellingManager;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.util.List;

public class SaleProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as given, not copied; getCount and getView read it directly, so the caller's changes
     * show once the adapter is refreshed.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * Stays null until setListener is called, and until then delete clicks do nothing.
     */
    private CategoryListener listener;

    public SaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position.
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Assumes position is within products; the list must not shrink between getCount and
        // getView.
        Product product = products.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_sale_product, parent, false);
        }
        // A freshly inflated view has no tag, so a new holder is made, and its null product forces
        // bindViews below.
        SaleProductHolder saleProductHolder = (SaleProductHolder) view.getTag();
        if (saleProductHolder == null) {
            saleProductHolder = new SaleProductHolder();
        }
        // Views are looked up again only when a different Product instance lands in this row
        // (reference comparison). Name, row number and delete position are rebound on every call,
        // like the quantity text and tags below.
        if (saleProductHolder.product == null || saleProductHolder.product != product) {
            saleProductHolder.bindViews(view);
            view.setTag(saleProductHolder);
        }
        saleProductHolder.bind(position, product);

        // Six is only the starting capacity; the builder grows if weight and unit are longer.
        StringBuilder sb = new StringBuilder(6);
        sb.append(FormatUtil.formatWeight(product));

        // The unit follows the weight with no separator, so a formatted weight of "1.5" and a unit
        // "kg" show as "1.5kg".
        if (!cn.valririo.www.util.StringUtil2.isEmpty(product.getProductUnitName())) {
            sb.append(product.getProductUnitName());
        }

        saleProductHolder.priceView.setText(sb.toString());

        // Must run after bind, because updateTags reads the product that bind stored in the
        // holder.
        saleProductHolder.updateTags();
        view.setMinimumHeight(60);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the looked-up child views and remembers the Product last bound to the row, which
     * getView compares by reference.
     */
    private class SaleProductHolder {
        Product product;
        ImageView discountIcon;
        TextView noView;
        TextView nameView;
        TextView numView;
        TextView priceView;
        TextView remarkView;
        TextView tagView;
        ImageButton deleteButton;

        private void updateTags() {
            if (RamStatic.sdkClientContext.mode == 7) {
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    tagView.setText(syncDiscardReason.getDetail());
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden, so a recycled row keeps no reason
                    // from an earlier product.
                    tagView.setText("");
                    tagView.setVisibility(View.GONE);
                }

                //商品批号
                List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
                if (ListUtil.isNotEmpty(sdkProductBatches)) {
                    StringBuilder batchSb = new StringBuilder();
                    batchSb.append(ResourceUtil.getStringRes(R.string.product_batch)).append(":");
                    for (SdkProductBatch productBatch : sdkProductBatches) {
                        batchSb.append(productBatch.getProductBatch().getBatchNo()).append(",");
                    }
                    // Drops the trailing comma; batches "A1" and "B2" build "label:A1,B2," and end
                    // as "label:A1,B2". The list is non-empty here, so there is always a comma to
                    // drop.
                    String batchStr = batchSb.substring(0, batchSb.length() - 1);
                    remarkView.setVisibility(View.VISIBLE);
                    remarkView.setText(batchStr);
                } else {
                    remarkView.setVisibility(View.GONE);
                }
            } else {
                // Outside mode 7 the tag comes from the product's simple name and the remark is
                // always hidden, even if batches exist.
                String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
                if (!TextUtils.isEmpty(tag)) {
                    tagView.setText(tag);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                remarkView.setVisibility(View.GONE);
            }
        }

        public void bindViews(final View view) {
            discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
            noView = (TextView) view.findViewById(R.id.no_tv);
            nameView = (TextView) view.findViewById(R.id.plu_name_tv);
            numView = (TextView) view.findViewById(R.id.plu_num_tv);
            priceView = (TextView) view.findViewById(R.id.amount_price_tv);
            remarkView = (TextView) view.findViewById(R.id.remark_tv);
            tagView = (TextView) view.findViewById(R.id.tag_tv);
            deleteButton = (ImageButton) view.findViewById(R.id.del_ib);
        }

        /**
         * A new click listener is set on each call, replacing the old one, so the captured
         * position always matches the row's current place in the list.
         */
        public void bind(final int position, Product product) {
            SdkProduct sdkProduct;
            this.product = product;
            sdkProduct = product.getSdkProduct();

            // This adapter never shows the discount icon; it is hidden on every bind.
            hideDiscountIcon();

            // Rows are numbered from one, so position 0 is shown as the padded form of 1.
            noView.setText(AmountUtils.formatPadded(position + 1));
            if (RamStatic.sdkClientContext.mode == 7) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
                    nameView.setText(sdkProduct.getName() + "(" + sdkProduct.getAttribute6() + ")");
                } else {
                    nameView.setText(sdkProduct.getName());
                }
            } else {
                nameView.setText(sdkProduct.getName());
            }

            numView.setVisibility(View.GONE);

            deleteButton.setImageResource(R.drawable.qty_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The fast-click check runs only when a listener is set, and a rejected
                        // click never reaches onItemDel.
                        if (ClickGuard.isFastClick()) return;

                        listener.onItemDel(position);
                    }
                }
            });
        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }
}
