/*
 * Shows the self-service cart, one row per Product with name, quantity, subtotal, unit price,
 * discount, a discount icon and minus/plus buttons, reusing rows through a holder tag. Rows are
 * drawn from the list passed to the constructor, but the button handler reads and changes
 * RamStatic.sdkClientContext.sellingData.products at the row position, so both lists have to match
 * position for position. Minus lowers the quantity by one and removes the line at zero; plus
 * raises it by one after a ceiling and stock check, then calls SelfMainActivity.fetchSweepCode.
 * Changes go through sdkClientContext.setProductAt or removeProduct, not through this adapter's
 * list.
 */
package app.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.SelfMainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * 自助机里商品列表Adapter
 */
public class SelfSaleProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference for drawing only; the buttons never edit it directly.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public SelfSaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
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
    public View getView(int position, View view, ViewGroup parent) {
        Product product = products.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_self_sale_product, parent, false);
        }
        SelfSaleProductHolder saleProductHolder = (SelfSaleProductHolder) view.getTag();
        if (saleProductHolder == null) {
            saleProductHolder = new SelfSaleProductHolder();
        }
        // View lookups repeat only when a different Product instance lands in the row; bind runs
        // on both branches, so text and button tags are always current.
        if (saleProductHolder.product == null || saleProductHolder.product != product) {
            saleProductHolder.bindViews(view);
            saleProductHolder.bind(position, product);
            view.setTag(saleProductHolder);
        } else {
            saleProductHolder.bind(position, product);
        }

        // The discount icon is recomputed on every getView. Other fields are set by bind, which
        // also runs on every getView.
        saleProductHolder.refreshDiscountIcon(product);
        return view;
    }

    private class SelfSaleProductHolder {
        Product product;
        TextView nameView;
        TextView quantityView;
        TextView subtotalView;
        TextView priceView;
        TextView discountView;
        ImageView subButton;
        ImageView addButton;
        ImageView discountIcon;
        /**
         * Stored on each button under tag_type; the handler compares the unboxed tag against these
         * two values to pick the action.
         */
        final int minusType = -1;
        final int plusType = 1;

        private boolean refreshDiscountIcon(Product product) {
            //是否设置折扣显示折扣图标
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The icon is hidden for an empty list or a list holding just NONE; [NONE] hides it,
            // while [NONE, another type] shows it because its size is two.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                return false;
            }

            discountIcon.setVisibility(View.VISIBLE);
            return true;
        }

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.name_tv);
            quantityView = (TextView) view.findViewById(R.id.num_tv);
            subtotalView = (TextView) view.findViewById(R.id.subtotal_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            discountView = (TextView) view.findViewById(R.id.discount_tv);
            subButton = (ImageView) view.findViewById(R.id.sub_tv);
            addButton = (ImageView) view.findViewById(R.id.add_tv);
            discountIcon = (ImageView) view.findViewById(R.id.discount_iv);
        }

        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            nameView.setText(product.getSdkProduct().getName());
            // Uses BigDecimal's own text form, so scale is kept: a quantity of 2.000 shows as
            // "2.000", not "2".
            quantityView.setText("" + product.getQty());
            BigDecimal amount = product.getAmount();
            // With no stored amount the subtotal is quantity times sell price, e.g. 3 × 2.50 gives
            // 7.50, shown after the currency symbol.
            if (amount != null) {
                String amountStr = AmountUtils.formatMoney(amount);
                subtotalView.setText(DeviceUtil.currencySymbol + amountStr);
            } else {
                String amountStr = AmountUtils.formatMoney(product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                subtotalView.setText(DeviceUtil.currencySymbol + amountStr);
            }
            priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getSellPrice()));
            discountView.setText(AmountUtils.formatDecimal(ClickGuard.normalizeDiscount(product.getPromotionDiscount()), "100"));

            // Position and type ride on the buttons as tags, so the single listener below can
            // serve both buttons; each bind overwrites them with the row's latest position.
            subButton.setTag(R.id.tag_position, position);
            subButton.setTag(R.id.tag_type, minusType);
            subButton.setOnClickListener(clickListener);
            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, plusType);
            addButton.setOnClickListener(clickListener);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-click guard comes before any tag read, so a rejected tap changes
                // nothing.
                if (ClickGuard.isFastClick()) return;

                Integer position = (Integer) view.getTag(R.id.tag_position);
                // A button that was never bound carries no tags, and the click is ignored.
                if (position == null) {
                    return;
                }
                Integer type = (Integer) view.getTag(R.id.tag_type);

                if (type == null) {
                    return;
                }

                // Reads the global selling data, not the adapter's list, at the same position.
                BigDecimal productQty = RamStatic.sdkClientContext.sellingData.products.get(position).getQty();

                if (type == minusType) {
                    //当数量大于等于1时，才能减少
                    if (productQty.compareTo(BigDecimal.ONE) >= 0) {
                        BigDecimal qty = productQty.subtract(BigDecimal.ONE);
                        // Quantity 1 becomes 0 and the line is removed; 2.5 becomes 1.5 and is
                        // written back; 0.5 is below one and the tap is ignored.
                        if (qty.compareTo(BigDecimal.ZERO) == 0) {
                            RamStatic.sdkClientContext.removeProduct(position);
                        } else {
                            Product product = RamStatic.sdkClientContext.sellingData.products.get(position);
                            product.setQty(qty);
                            RamStatic.sdkClientContext.setProductAt(product, position, true, true);
                        }
                    }
                } else if (type == plusType) {
                    // Plus is allowed only while the current quantity is below
                    // DecimalUtil.maxQty.
                    if (productQty.compareTo(AmountUtils.maxQty) < 0) {
                        Product product = RamStatic.sdkClientContext.sellingData.products.get(position);

                        // Stock is checked for one more unit; on failure a toast is shown and the
                        // quantity stays as it was.
                        if (!RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                            //商品库存不足提示
                            BigDecimal newQty = productQty.add(BigDecimal.ONE);
                            Product tmp = product.deepCopy();
                            tmp.setQty(newQty);
                            //商品库存不足
                            ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                            return;
                        }
                        // fetchSweepCode is reached only after a successful increment, never for
                        // minus or stock failure.
                        product.setQty(productQty.add(BigDecimal.ONE));
                        RamStatic.sdkClientContext.setProductAt(product, position, true, true);
                        SelfMainActivity.fetchSweepCode(product, context);
                    }
                }
            }
        };
    }
}
