/*
 * Shows a list of products, each with barcode, name, stock and an editable quantity. The minus and
 * plus buttons and a pop-up number keyboard change that quantity. Each control carries its row
 * position and action type as view tags. Edits write to RamStatic.sdkClientContext.funProducts at
 * that position, refresh the list with notifyDataSetChanged and post a type 4 SaleEvent. Rows read
 * the adapter's own list at the same position, so an edit shows only when both lists hold the same
 * products in the same order.
 */
package app.sale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;

import app.selling.SellingManager;

import log.Logger2;

public class SearchCheckListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Product> products;

    public SearchCheckListAdapter(Context context, List<Product> products) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 viewHolder;
        Product product = products.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }
        // A recycled row carries its holder as the tag; a freshly inflated row has none, so a new
        // holder is made.
        viewHolder = (ViewHolder2) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder2();
        }
        Product viewHolderProduct = viewHolder.product;
        // The row is rebound only when the holder shows a different product. For the same product,
        // the position tags are refreshed, and the quantity text only when it differs from the model.
        if (viewHolderProduct == null || viewHolderProduct != product) {
            // The views are looked up again on each rebind, because a recycled row may have been
            // bound to a holder for another product.
            viewHolder.bindViews(convertView);
            viewHolder.bind(position, product);
            convertView.setTag(viewHolder);
        } else {
            viewHolder.subtractButton.setTag(R.id.tag_position, position);
            viewHolder.addButton.setTag(R.id.tag_position, position);
            viewHolder.qtyView.setTag(R.id.tag_position, position);
            // The displayed text is parsed back and compared with the model. This way, an edit
            // made through funProducts refreshes the row without rebinding all its views.
            BigDecimal qty = AmountUtils.parseDecimalOrZero(viewHolder.qtyView.getText().toString());
            Logger2.info("SearchCheckListAdapter qty = " + qty + ", product.getQty() = " + product.getQty());
            if (qty.compareTo(product.getQty()) != 0) {
                viewHolder.updateQty(position);
            }
        }
        // View.setMinimumHeight takes pixels, so the minimum row height is 60 pixels.
        convertView.setMinimumHeight(60);
        return convertView;

    }

    /**
     * Holds a row's views and the product it shows. Each holder creates its own keyboard popup
     * lazily, on the first tap of its quantity field.
     */
    private class ViewHolder2 {
        Product product;
        TextView discountIconView;
        TextView barcodeView;
        TextView nameView;
        AppCompatTextView qtyView;
        TextView info4View;
        TextView remarkView;
        TextView tagView;
        TextView info1View;
        TextView stockView;
        ImageButton subtractButton;
        ImageButton addButton;
        private PopupNumberKeyboard keyboard;

        /**
         * 已选商品数量控制
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }
                // 数量调整点击
                if (type == 0) {
                    // The keyboard is reused by attaching it to the tapped view. The dismiss
                    // listener is replaced on each tap so that it captures the current view and
                    // position.
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard((TextView) view);
                        keyboard.setInputType(1);
                    } else {
                        keyboard.attach((TextView) view);
                    }
                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String value = ((TextView) (view)).getText().toString();
                            Logger2.info("keyboard position = " + position);
                            Logger2.info("keyboard qtyStr = " + value);
                            // On dismiss, a blank field sets the quantity to zero, and any other
                            // text is parsed with parseDecimalOrZero. Both paths refresh the list
                            // and post the same type 4 event.
                            if (!StringUtil2.isBlank(value)) {
                                Product product = RamStatic.sdkClientContext.funProducts.get(position);
                                product.setQty(AmountUtils.parseDecimalOrZero(value));
                                RamStatic.sdkClientContext.funProducts.set(position, product);
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                Product product = RamStatic.sdkClientContext.funProducts.get(position);
                                product.setQty(BigDecimal.ZERO);
                                RamStatic.sdkClientContext.funProducts.set(position, product);
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });
                    keyboard.show();
                } else { // 数量增加和减少
                    Product product = RamStatic.sdkClientContext.funProducts.get(position);
                    BigDecimal oldQty = product.getQty();
                    BigDecimal newQty;
                    if (type == -1) {
                        // A quantity of zero or below cannot be reduced. A scale-weighing product
                        // drops straight to zero, and any other product drops by one, for example
                        // 3 to 2. The scale check reads the holder's bound product, while the
                        // quantity comes from funProducts.
                        if (oldQty.signum() <= 0) {
                            return;
                        }
                        newQty = ViewHolder2.this.product.isScaleWeighing() ? BigDecimal.ZERO : oldQty.subtract(BigDecimal.ONE);
                        product = RamStatic.sdkClientContext.funProducts.get(position);
                        product.setQty(newQty);
                        RamStatic.sdkClientContext.funProducts.set(position, product);
                        notifyDataSetChanged();

                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);
                    } else if (type == 1) {
                        // An add is refused once the quantity is already at or above MAX_QTY. The
                        // check runs on the value before the increment.
                        if (oldQty.compareTo(AmountUtils.MAX_QTY) >= 0) {
                            return;
                        }
                        newQty = oldQty.add(BigDecimal.ONE);
                        product = RamStatic.sdkClientContext.funProducts.get(position);
                        product.setQty(newQty);
                        RamStatic.sdkClientContext.funProducts.set(position, product);
                        notifyDataSetChanged();

                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);
                    }
                }

            }
        };

        /**
         * 对当前商品添加对应的标识
         */
        private void updateTagView() {
            String simpleName = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(simpleName)) {
                tagView.setText(simpleName);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            remarkView.setVisibility(View.GONE);
        }

        public void bindViews(View convertView) {
            discountIconView = (TextView) convertView.findViewById(R.id.discount_icon);
            barcodeView = (TextView) convertView.findViewById(R.id.barcode_tv);
            nameView = (TextView) convertView.findViewById(R.id.plu_name_tv);
            qtyView = (AppCompatTextView) convertView.findViewById(R.id.plu_num_tv);
            info4View = (TextView) convertView.findViewById(R.id.adapter_info_4_tv);
            remarkView = (TextView) convertView.findViewById(R.id.remark_tv);
            tagView = (TextView) convertView.findViewById(R.id.tag_tv);
            info1View = (TextView) convertView.findViewById(R.id.adapter_info_1_tv);
            stockView = (TextView) convertView.findViewById(R.id.adapter_info_2_tv);
            subtractButton = (ImageButton) convertView.findViewById(R.id.subtract_ib);
            addButton = (ImageButton) convertView.findViewById(R.id.add_ib);
        }

        /**
         * Records the product, so that getView can tell whether this row needs a full rebind. It
         * then fills the views, sets the position and type tags and attaches the shared listener
         * to the three controls.
         */
        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            hideDiscountIcon();
            barcodeView.setText(sdkProduct.getBarcode());
            nameView.setText(sdkProduct.getName());
            // Without this cashier permission, the stock figure is masked as **.
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                stockView.setText(AmountUtils.formatQuantity(sdkProduct.getStock()));
            } else {
                stockView.setText("**");
            }

            qtyView.setText(AmountUtils.formatQuantity(product.getQty()));


            // The position tags are rewritten in getView even when the product is unchanged, so a
            // recycled row never edits another row's position.
            subtractButton.setTag(R.id.tag_position, position);
            subtractButton.setTag(R.id.tag_type, -1);
            subtractButton.setOnClickListener(clickListener);

            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, 1);
            addButton.setOnClickListener(clickListener);

            qtyView.setTag(R.id.tag_position, position);
            qtyView.setTag(R.id.tag_type, 0);
            qtyView.setOnClickListener(clickListener);

            updateTagView();

            info4View.setVisibility(View.GONE);
        }

        /**
         * Reads the adapter's list, not funProducts, so the text reflects what the adapter holds
         * at this position.
         */
        public void updateQty(int position) {
            Product p = products.get(position);
            qtyView.setText(AmountUtils.formatQuantity(p.getQty()));
        }

        private void hideDiscountIcon() {
            discountIconView.setVisibility(View.GONE);
        }

    }
}
