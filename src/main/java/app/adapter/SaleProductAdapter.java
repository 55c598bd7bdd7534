/*
 * Shows the products of a sale as ListView rows, one per Product. getView reuses or inflates a row
 * and gives it a holder whose child views are looked up once. It then binds the Product at that
 * position: 1-based number, name, stock, quantity with unit or a recovery label, a delete button
 * and a tag. How stock is shown depends on RamStatic.session settings and the cashier's
 * permissions, read on every bind. A delete click passes the row's position to the
 * ProductDeleteListener set through setDeleteListener, if one is set.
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

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.config.RamStatic;

import app.selling.SellingManager;

public class SaleProductAdapter extends BaseAdapter {

    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * Null until setDeleteListener is called; while it is null, delete clicks do nothing.
     */
    private ProductDeleteListener deleteListener;

    public SaleProductAdapter(Context context, List<Product> products) {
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

        Product product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_sale_product, parent, false);
        }

        // A newly inflated view has no tag yet, so a new holder is made here.
        SaleViewHolder holder = (SaleViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SaleViewHolder();
        }

        // Child views are looked up once per holder; the row is rebound on every call so that
        // position and field changes, such as quantity, are always shown.
        if (holder.product == null) {
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.bind(position, product);

        // setMinimumHeight takes pixels, so each row is at least 60 px tall.
        convertView.setMinimumHeight(60);
        return convertView;
    }

    public void setDeleteListener(ProductDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private class SaleViewHolder {
        ImageView discountIcon;
        TextView noTv;
        TextView pluNameTv;
        TextView pluNumTv;
        TextView amountPriceTv;
        TextView remarkTv;
        TextView tagTv;
        ImageButton delButton;
        /**
         * Stays null until the first bind; getView uses that to tell a holder whose child views
         * are not yet looked up.
         */
        Product product;

        /**
         * Looks up the row's child views once per holder; the holder keeps the references.
         */
        public void bindViews(View view) {
            discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
            noTv = (TextView) view.findViewById(R.id.no_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) view.findViewById(R.id.plu_num_tv);
            amountPriceTv = (TextView) view.findViewById(R.id.amount_price_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            delButton = (ImageButton) view.findViewById(R.id.del_ib);
        }

        public void bind(final int position, Product product) {
            this.product = product;

            final SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscountIcon();
            noTv.setText(AmountUtils.formatPadded(position + 1));
            pluNameTv.setText(sdkProduct.getName());
            // In mode 3 with zeroCheck set, the stock cell is INVISIBLE, so it keeps its space in
            // the row; its text is still set below.
            if (RamStatic.session.mode == 3 && RamStatic.session.zeroCheck) {
                pluNumTv.setVisibility(View.INVISIBLE);
            } else {
                pluNumTv.setVisibility(View.VISIBLE);
            }

            // 有权限时才显示库存
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                pluNumTv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
            } else {
                // Without the permission checked above, the stock value is masked as "**".
                pluNumTv.setText("**");
            }

            // getFlag is checked for null first; a flag equal to this marker makes the quantity
            // cell show the recovery string instead of a quantity.
            if (product.getFlag() != null && product.getFlag().equals(-993684)) {
                amountPriceTv.setText(R.string.recovery);
            } else {
                // 处理数量与单位
                StringBuilder appendSb = new StringBuilder(6);
                // Quantity text and unit are joined with no separator, e.g. "2" and "kg" give
                // "2kg".
                appendSb.append(ProductUtilKt.getQtyText(product));
                if (!StringUtil2.isEmpty(product.getProductUnitName())) {
                    appendSb.append(product.getProductUnitName());
                }
                amountPriceTv.setText(appendSb.toString());
            }

            delButton.setImageResource(R.drawable.qty_delete);
            // Replaced on each bind so the captured position matches the row; unlike the discard
            // list, no fast-click check is made here.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });

            bindTag(sdkProduct);
        }

        /**
         * Shows SellingManager's simple name as the tag when it is non-empty, otherwise hides the
         * tag; the remark cell is hidden on every bind.
         */
        private void bindTag(SdkProduct sdkProduct) {
            String tag = SellingManager.getProductSimpleName(sdkProduct);

            if (!TextUtils.isEmpty(tag)) {
                tagTv.setText(tag);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }
}
