/*
 * Fills a product list for a display screen in one of two layouts chosen by layoutType. For each
 * product it shows the name, discounted and original unit price, quantity and subtotal. getView
 * inflates or reuses a row, looks up the child views once per holder, marks only the first row
 * activated and binds the product on every call. Weighed products get a unit after the quantity
 * and prices, and counted products get "pcs".
 */
package app.product.group;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ScaleBarcodeUtil;
import app.config.DeviceUtil;
import log.Logger2;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private List<CDProduct> products;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Must be 0 or 1; any other value inflates no layout, so a newly needed row stays null.
     */
    private int layoutType = 0;

    /**
     * @param layoutType 界面类型 0:1024*768  1:1920*1080
     */
    public ProductListAdapter(Context context, int layoutType, List<CDProduct> products) {
        this.context = context;
        this.layoutType = layoutType;
        this.products = products;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.products != null ? this.products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        Logger2.debug("SaleList3Adapter getView");
        final CDProduct product = this.products.get(position);

        ViewHolder viewHolder = null;
        if (rowView == null) {
            if (layoutType == 0) {
                rowView = mInflater.inflate(R.layout.adapter_farm_presentation_item_1024_768, parent, false);
            } else if (layoutType == 1) {
                rowView = mInflater.inflate(R.layout.adapter_farm_presentation_item_1920_1080, parent, false);
            }
        }

        viewHolder = (ViewHolder) rowView.getTag();

        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }
        // This is set on every call because rows are recycled; a view that was once the first row
        // would otherwise stay activated at another position.
        rowView.setActivated(position == 0);

        //如果无商品对象时绑定view，每次都绑定新数据
        CDProduct cdProduct = viewHolder.product;
        // findViewById and setTag run only for a holder that has not yet bound a product. bind
        // then runs on every call, so the texts always match the current position.
        if (cdProduct == null) {
            viewHolder.bindViews(rowView);

            //在子项中设置view的tag，方便系统进行重用
            rowView.setTag(viewHolder);
        }
        viewHolder.bind(position, product);

        return rowView;
    }

    private class ViewHolder {
        TextView nameTv; //商品名称
        TextView discountedPriceTv; //折后价
        TextView sellPriceTv; //原价
        TextView weightTv; //数量
        TextView amountTv; //商品总小计

        CDProduct product;

        /**
         * 绑定view
         */
        public void bindViews(View rowView) {
            nameTv = (TextView)rowView.findViewById(R.id.name_tv);
            discountedPriceTv = (TextView)rowView.findViewById(R.id.discounted_sell_price_tv);
            sellPriceTv = (TextView)rowView.findViewById(R.id.sell_price_tv);

            weightTv = (TextView)rowView.findViewById(R.id.weight_tv);
            amountTv = (TextView)rowView.findViewById(R.id.amount_tv);
        }

        public void bind(final int position, final CDProduct cdProduct) {
            nameTv.setText(cdProduct.getName());
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // original price is always drawn struck through.
            sellPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            String currencySymbol = "";

            //是否原价
            if (cdProduct.getDiscountedSellPrice().subtract(cdProduct.getPrice()).signum() == 0) {
                sellPriceTv.setVisibility(View.GONE);
            } else {
                sellPriceTv.setVisibility(View.VISIBLE);
            }

            String discountedPriceStr = AmountUtils.formatAmount(cdProduct.getDiscountedSellPrice());
            String sellPriceStr = AmountUtils.formatAmount(cdProduct.getPrice());
            String weightStr = "× " + AmountUtils.formatDefault(cdProduct.getQuantity());
            String amountStr = AmountUtils.formatAmount(cdProduct.getSubtotal());

            // The currency symbol is prefixed to both prices and the subtotal, never to the
            // quantity.
            if (ClickGuard.showCurrencySymbol()) {
                currencySymbol = DeviceUtil.currencySymbol;
                sellPriceStr = currencySymbol + sellPriceStr;
                discountedPriceStr = currencySymbol + discountedPriceStr;
                amountStr = currencySymbol + amountStr;
            }

            // Weighing is checked first, so a product flagged both as weighed and as counted gets
            // the weight format.
            if (cdProduct.isWeighting() || cdProduct.isCounting()) {
                String unit;
                //称重商品
                if (cdProduct.isWeighting()) {
                    unit = ScaleBarcodeUtil.normalizeUnitName(cdProduct.getUnitName());
                    // This replaces the default-formatted quantity. With unit "kg", the quantity
                    // reads "× <qty>kg" and both prices end in "/kg".
                    weightStr = "× " + AmountUtils.formatScaled(cdProduct.getQuantity(), "0", 3, false);
                    weightStr += unit;
                    discountedPriceStr += "/" + unit;
                    sellPriceStr += "/" + unit;
                } else {
                    // Counted items keep the default quantity format with "pcs" appended and no
                    // unit on the prices.
                    weightStr += "pcs";
                }
            }

            // The texts are set only after every suffix and prefix has been applied.
            discountedPriceTv.setText(discountedPriceStr);
            sellPriceTv.setText(sellPriceStr);
            weightTv.setText(weightStr);
            amountTv.setText(amountStr);

            // The product is stored last so that getView can tell the views are already bound
            // next time.
            this.product = cdProduct;
        }
    }
}
