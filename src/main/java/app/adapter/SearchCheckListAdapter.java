/*
 * Shows a list of candidate products. Each row has a barcode, name, stock, tag and a quantity that
 * can be stepped by one or typed on a popup number keyboard. getView keeps one ViewHolder2 per row
 * view in its tag and rebinds it fully only when the row now shows a different Product object;
 * otherwise it only refreshes the quantity text when it no longer matches. Row controls carry
 * their position and action in view tags. A change writes the new quantity into
 * RamStatic.session.funProducts at that position, redraws the list and posts SaleEvent type 4.
 */
package app.adapter;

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
import log.Logger2;
import app.selling.SellingManager;

/**
 * 选菜结果适配器
 */
public class SearchCheckListAdapter extends BaseAdapter {

    private List<Product> products;

    private Context context;

    private LayoutInflater inflater;


    public SearchCheckListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return products != null ? products.size() : 0;
    }

    /**
     * Rows expose no item or id; getView reads products directly by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Product product = products.get(position);

        // A recycled view keeps its holder in the tag; a new view gets a fresh holder, which is
        // bound below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, viewGroup, false);
        }
        ViewHolder2 vh = (ViewHolder2) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder2();
        }

        //绑定的不同商品
        if (vh.product == null || vh.product != product) {
            vh.bindViews(convertView);
            vh.bind(position, product);

            convertView.setTag(vh);
        } else {
            // For the same product, the shown text is parsed back and compared by value, so 2 and
            // 2.00 count as equal and are not refreshed.
            BigDecimal tmp = AmountUtils.parseDecimalOrZero(vh.pluNumTv.getText().toString());

            Logger2.debug("SearchCheckListAdapter qty = " + tmp + ", product.getQty() = " + product.getQty());
            if (tmp.compareTo(product.getQty()) != 0) {
                vh.refreshQty(position);
            }
        }

        // setMinimumHeight takes pixels.
        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * Holds one row's views, the Product last bound to it, and a keyboard created on first use.
     */
    private class ViewHolder2 {
        Product product;

        TextView discountIcon;
        TextView barcodeTv;
        TextView pluNameTv;
        AppCompatTextView pluNumTv;
        TextView adapterInfo4Tv;
        TextView remarkTv;
        TextView tagTv;
        TextView adapterInfo1Tv;
        TextView adapterInfo2Tv;
        ImageButton subtractBtn;
        ImageButton addBtn;

        private PopupNumberKeyboard keyboard;

        /**
         * Shows the product's simple name as a tag and hides the tag view when the name is empty;
         * the remark is always hidden.
         */
        private void bindTag() {
            String groupName = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(groupName)) {
                tagTv.setText(groupName);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void bindViews(View view) {
            discountIcon = (TextView) view.findViewById(R.id.discount_icon);
            barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = view.findViewById(R.id.plu_num_tv);
            adapterInfo4Tv = (TextView) view.findViewById(R.id.adapter_info_4_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            adapterInfo1Tv = (TextView) view.findViewById(R.id.adapter_info_1_tv);
            adapterInfo2Tv = (TextView) view.findViewById(R.id.adapter_info_2_tv);

            subtractBtn = view.findViewById(R.id.subtract_ib);
            addBtn = view.findViewById(R.id.add_ib);
        }

        public void bind(int position, Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscountIcon();


            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());
            // Stock is shown only when the cashier holds this permission; otherwise it is masked
            // as **.
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                adapterInfo2Tv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
            } else {
                adapterInfo2Tv.setText("**");
            }


            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));


            // Each control records its row position and action: -1 subtracts, 1 adds, 0 opens the
            // keyboard. clickListener reads these tags back.
            subtractBtn.setTag(R.id.tag_position, position);
            subtractBtn.setTag(R.id.tag_type, -1);
            subtractBtn.setOnClickListener(clickListener);

            addBtn.setTag(R.id.tag_position, position);
            addBtn.setTag(R.id.tag_type, 1);
            addBtn.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            bindTag();

            adapterInfo4Tv.setVisibility(View.GONE);
        }

        public void refreshQty(int pos) {
            //只改变数量
            Product product = products.get(pos);

            // Updates only the quantity text and leaves the other views and tags as they were
            // bound.
            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);

                // A view without both tags is ignored.
                if (position == null) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                if (type == 0) {
                    // Each holder reuses one keyboard by attaching it to the tapped view. The
                    // dismiss listener is replaced on every tap, so it uses the view and position
                    // of that tap.
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard((TextView) v);
                        keyboard.setInputType(1);
                    } else {
                        keyboard.attach((TextView) v);
                    }
                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) v).getText().toString();
                            Logger2.debug("keyboard position = " + position);
                            Logger2.debug("keyboard qtyStr = " + qtyStr);

                            // On dismiss, the typed text becomes the quantity; empty text sets
                            // zero.
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                Product p = RamStatic.session.funProducts.get(position);
                                p.setQty(AmountUtils.parseDecimalOrZero(qtyStr));
                                RamStatic.session.funProducts.set(position, p);
                                SearchCheckListAdapter.this.notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                //数量直接置成0
                                Product p = RamStatic.session.funProducts.get(position);
                                p.setQty(BigDecimal.ZERO);
                                RamStatic.session.funProducts.set(position, p);
                                SearchCheckListAdapter.this.notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });
                    keyboard.show();
                } else {
                    // Steps read the current quantity from the session list, not from the row
                    // text.
                    BigDecimal qty = RamStatic.session.funProducts.get(position).getQty();

                    if (type == -1) {
                        // Only a positive quantity is lowered, e.g. 2 becomes 1; zero or less
                        // stays unchanged.
                        if (qty.signum() <= 0) {
                            return;
                        }

                        qty = qty.subtract(BigDecimal.ONE);

                        Product p = RamStatic.session.funProducts.get(position);
                        p.setQty(qty);
                        RamStatic.session.funProducts.set(position, p);
                        SearchCheckListAdapter.this.notifyDataSetChanged();

                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);
                    } else if (type == 1) {
                        // Adds one only while the quantity is at most
                        // AmountUtils.NINE_HUNDRED_NINETY_EIGHT, so it cannot go past that bound
                        // plus one. At the limit the press does nothing and posts no event.
                        if (qty.compareTo(AmountUtils.NINE_HUNDRED_NINETY_EIGHT) <= 0) {
                            qty = qty.add(BigDecimal.ONE);

                            Product p = RamStatic.session.funProducts.get(position);
                            p.setQty(qty);
                            RamStatic.session.funProducts.set(position, p);
                            SearchCheckListAdapter.this.notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    }
                }
            }
        };

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }

}
