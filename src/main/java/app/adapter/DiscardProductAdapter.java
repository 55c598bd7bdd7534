/*
 * Shows products chosen for discarding as ListView rows, using the sale-row layout. For each
 * position, getView reuses or inflates a row and lets the inner holder look up the child views.
 * The holder then fills in the 1-based number, the name and the delete button. Afterwards getView
 * sets the quantity text, and last come the reason tag and batch numbers. Which extra fields
 * appear depends on RamStatic.session.mode, read on every bind. A click on a row's delete button
 * hands that row's position to the ProductDeleteListener set through setDeleteListener, if one is
 * set.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.util.List;

import app.config.RamStatic;

import app.selling.SellingManager;

import app.ui.ResourceUtil;

public class DiscardProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows are read straight from this list by index; a null list counts as zero rows in getCount.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * Null until setDeleteListener is called; while it is null, delete clicks do nothing.
     */
    private ProductDeleteListener deleteListener;

    public DiscardProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads each Product straight from the list
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call rebinds the row, so its number and delete click follow the position even when
        // a recycled view shows the same Product instance.
        Product product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_sale_product, parent, false);
        }

        // A newly inflated view has no tag yet, so a new holder is made here and attached below
        // with setTag.
        DiscardViewHolder holder = (DiscardViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new DiscardViewHolder();
        }

        holder.bindViews(convertView);
        holder.bind(position, product);
        convertView.setTag(holder);

        // 处理数量与单位
        StringBuilder appendSb = new StringBuilder(6);
        // Quantity text and unit name are joined with no separator, e.g. a quantity text of "2"
        // and a unit of "kg" give "2kg"; an empty unit leaves only the quantity.
        appendSb.append(ProductUtilKt.getQtyText(product));
        if (!StringUtil2.isEmpty(product.getProductUnitName())) {
            appendSb.append(product.getProductUnitName());
        }

        holder.amountPriceTv.setText(appendSb.toString());
        // Must come after holder.bind, because refreshDiscardInfo reads the Product that bind
        // stores in the holder.
        holder.refreshDiscardInfo();

        // setMinimumHeight takes pixels, so each row is at least 60 px tall whatever the screen
        // density.
        convertView.setMinimumHeight(60);
        return convertView;
    }

    /**
     * @param deleteListener 监听商品删除
     */
    public void setDeleteListener(ProductDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private class DiscardViewHolder {
        ImageView discountIcon;
        TextView noTv;
        TextView pluNameTv;
        TextView pluNumTv;
        TextView amountPriceTv;
        TextView batchTv;
        TextView tagTv;
        ImageButton delButton;

        /**
         * Set by bind and read later by refreshDiscardInfo, so bind must run first.
         */
        Product product;

        /**
         * getView calls this on every bind, so the child views are looked up again each time a row
         * is shown.
         */
        public void bindViews(View view) {
            discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
            noTv = (TextView) view.findViewById(R.id.no_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) view.findViewById(R.id.plu_num_tv);
            amountPriceTv = (TextView) view.findViewById(R.id.amount_price_tv);
            batchTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            delButton = (ImageButton) view.findViewById(R.id.del_ib);
        }

        public void bind(final int position, Product p) {
            product = p;
            final SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscountIcon();
            // Rows are numbered from 1: position 0 shows the padded form of 1.
            noTv.setText(AmountUtils.formatPadded(position + 1));

            if (RamStatic.session.mode == 7) {
                // In mode 7 a non-empty attribute6 is added in parentheses, e.g. name "Milk" with
                // attribute6 "1L" gives "Milk(1L)".
                if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
                    pluNameTv.setText(sdkProduct.getName() + "(" + sdkProduct.getAttribute6() + ")");
                } else {
                    pluNameTv.setText(sdkProduct.getName());
                }
            } else {
                pluNameTv.setText(sdkProduct.getName());
            }

            pluNumTv.setVisibility(View.GONE);

            delButton.setImageResource(R.drawable.qty_delete);
            // A new listener replaces the old one on each bind, so the captured position is always
            // the row's current one.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Clicks for which ClickGuard.isFastClick() returns true are dropped
                        // before they reach the listener.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        deleteListener.onDelete(position);
                    }
                }
            });

        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }

        /**
         * 更新标签、批次等
         */
        private void refreshDiscardInfo() {
            if (RamStatic.session.mode == 7) {
                // In mode 7 the tag shows the discard reason's detail; with no reason the text is
                // cleared as well as hidden, so a recycled row keeps no old reason.
                SyncDiscardReason reason = product.getSyncDiscardReason();
                if (reason != null) {
                    tagTv.setText(reason.getDetail());
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setText("");
                    tagTv.setVisibility(View.GONE);
                }

                List<SdkProductBatch> productBatches = product.getProductBatches();
                if (ListUtil.isNotEmpty(productBatches)) {
                    StringBuilder batches = new StringBuilder();
                    batches.append(ResourceUtil.getStringRes(R.string.product_batch)).append(":");
                    // Each batch number is followed by a comma and the last comma is cut below,
                    // e.g. batches A1 and B2 give the label, a colon, then "A1,B2".
                    for (SdkProductBatch productBatch : productBatches) {
                        batches.append(productBatch.getProductBatch().getBatchNo()).append(",");
                    }
                    // The list is non-empty here, so there is always exactly one trailing comma to
                    // remove.
                    String result = batches.substring(0, batches.length() - 1);
                    batchTv.setVisibility(View.VISIBLE);
                    batchTv.setText(result);
                } else {
                    batchTv.setVisibility(View.GONE);
                }
            } else {
                // Outside mode 7 the tag shows SellingManager's simple name for the product, and
                // batch numbers are always hidden.
                String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
                if (!TextUtils.isEmpty(tag)) {
                    tagTv.setText(tag);
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.GONE);
                }

                batchTv.setVisibility(View.GONE);
            }
        }
    }
}
