/*
 * Renders sale products as rows showing name, unit price, quantity and subtotal, with the
 * pre-discount unit price struck through and a pre-discount total when they differ from the
 * charged figures. getView inflates one of two layouts chosen by layoutType and reuses a
 * ProductHolder kept in the view tag. On every call, the holder looks up the row's text views
 * again and fills them from the product. Subtotal strings may get localized digits, all amounts
 * may get a currency symbol, and weighed or counted products get unit suffixes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class FarmPresentationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so later changes the caller makes to this list are what getCount and
     * getView read.
     */
    private List<CDProduct> products;
    /**
     * 0 selects the layout whose resource name ends in 1024_768 and 1 the one ending in 1920_1080;
     * it is consulted only when no convertView is supplied.
     */
    private int layoutType;

    public FarmPresentationAdapter(Context context, int layoutType, List<CDProduct> products) {
        this.context = context;
        this.layoutType = layoutType;
        this.products = products;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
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
        log.Logger2.info("SaleList3Adapter getView");

        CDProduct product = products.get(position);

        View v = convertView;
        if (v == null) {
            if (layoutType == 0) {
                v = inflater.inflate(R.layout.adapter_farm_presentation_item_1024_768, parent, false);
            } else if (layoutType == 1) {
                v = inflater.inflate(R.layout.adapter_farm_presentation_item_1920_1080, parent, false);
            }
        }

        // The holder travels in the view tag; a freshly inflated view has none, so one is created
        // and stored back after binding.
        ProductHolder holder = (ProductHolder) v.getTag();
        if (holder == null) {
            holder = new ProductHolder();
        }

        // Set on every call, so only the first row stays activated after views are recycled.
        v.setActivated(position == 0);

        // Rebound on every call, so a product changed in place shows its new quantity and amounts.
        holder.bindViews(v);
        holder.bind(position, product);
        v.setTag(holder);

        return v;
    }

    private class ProductHolder {
        TextView nameText;
        TextView discountedPriceText;
        TextView sellPriceText;
        TextView weightText;
        TextView amountText;
        TextView originalAmountText;

        /**
         * Applies localizeDigits only when the device locale matches the configured language code;
         * otherwise the string is returned unchanged.
         */
        private String localize(String s) {
            if (isCurrentLocale()) {
                return AmountUtils.localizeDigits(s);
            } else {
                return s;
            }
        }

        /**
         * Counts the digits after the first dot, e.g. "12.50": the dot is at index 2 and the
         * length is 5, so 5 - 2 - 1 = 2; no dot gives 0. bind uses it to give the undiscounted
         * total as many decimals as the formatted subtotal, measured before localization.
         */
        private int countDecimals(String number) {
            int dotIndex = number.indexOf(".");
            if (dotIndex < 0) {
                return 0;
            } else {
                return number.length() - dotIndex - 1;
            }
        }

        /**
         * Joins language and country with no separator, e.g. "en" + "US" gives "enUS", and
         * compares that with AppSettings.languageCode ignoring case; a null code never matches.
         */
        private boolean isCurrentLocale() {
            Locale locale = RamStatic.currentLocale();
            String currentLanguageStr = locale.getLanguage() + locale.getCountry();
            return AppSettings.languageCode != null && AppSettings.languageCode.equalsIgnoreCase(currentLanguageStr);
        }


        public void bindViews(View v) {
            nameText = v.findViewById(R.id.name_tv);
            discountedPriceText = v.findViewById(R.id.discounted_sell_price_tv);
            sellPriceText = v.findViewById(R.id.sell_price_tv);
            weightText = v.findViewById(R.id.weight_tv);
            amountText = v.findViewById(R.id.amount_tv);
            originalAmountText = v.findViewById(R.id.original_amount_tv);
        }

        public void bind(int position, CDProduct product) {
            nameText.setText(product.getName());
            // The strike-through is set on the paint every time; when there is no discount, the
            // view is hidden below rather than unstyled.
            sellPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            BigDecimal sellPrice = product.getPrice();
            // With no discounted price, the regular price stands in, which makes diff zero below
            // and hides the struck-through price.
            BigDecimal sellDiscountedPrice = product.getDiscountedSellPrice() == null ? sellPrice : product.getDiscountedSellPrice();
            BigDecimal qty = product.getQuantity();

            // Price, quantity and subtotal must all be present; otherwise the zero placeholders at
            // the end are shown.
            if (sellPrice != null && qty != null && product.getSubtotal() != null) {

                // Undiscounted line total, e.g. price 10 times quantity 2 gives 20, later compared
                // with the stored subtotal.
                BigDecimal priceSubtotal = sellPrice.multiply(qty);

                //促销信息，需要显示原价和折后价
                BigDecimal diff = sellDiscountedPrice.subtract(sellPrice);
                // signum ignores scale, so 5.0 against 5.00 counts as no discount and the
                // struck-through price is hidden.
                if (diff.signum() == 0) {
                    sellPriceText.setVisibility(View.GONE);
                } else {
                    sellPriceText.setVisibility(View.VISIBLE);
                }
                //促销价
                String sellDiscountedPriceStr = AmountUtils.formatAmount(sellDiscountedPrice);

                //折前价
                String sellPriceStr = AmountUtils.formatAmount(sellPrice);

                //促销折扣数量
                String qtyStr = "× " + AmountUtils.formatQuantity(qty);
                //小计
                String subtotalStr = AmountUtils.formatAmount(product.getSubtotal());

                //折后价格
                String reviewedSubtotal = localize(subtotalStr);
                //折前价格
                String reviewedPriceSubtotal = localize(AmountUtils.formatPlain(priceSubtotal, "0", countDecimals(subtotalStr)));

                // The symbol is prepended after localize, so localizeDigits never sees it; all
                // four price and amount strings get it together.
                if (ClickGuard.showCurrencySymbol()) {
                    sellPriceStr = DeviceUtil.currencySymbol + sellPriceStr;
                    sellDiscountedPriceStr = DeviceUtil.currencySymbol + sellDiscountedPriceStr;
                    reviewedSubtotal = DeviceUtil.currencySymbol + reviewedSubtotal;
                    reviewedPriceSubtotal = DeviceUtil.currencySymbol + reviewedPriceSubtotal;
                }

                // A product flagged as both weighed and counted takes the weighed branch; products
                // that are neither keep the plain quantity text.
                if (product.isWeighting() || product.isCounting()) {
                    if (product.isWeighting()) {
                        String qtyUnit = ScaleBarcodeWeightUtil.resolveUnitName(product.getUnitName());
                        // Weighed quantities replace the formatQuantity text with formatScaled
                        // output, and the resolved unit name is appended to the quantity and,
                        // after a slash, to both unit prices.
                        qtyStr = "× " + AmountUtils.formatScaled(qty, "0", 3, false);
                        qtyStr += qtyUnit;
                        sellDiscountedPriceStr += "/" + qtyUnit;
                        sellPriceStr += "/" + qtyUnit;
                    } else {
                        qtyStr += "pcs";
                    }
                }

                discountedPriceText.setText(sellDiscountedPriceStr);
                sellPriceText.setText(sellPriceStr);
                weightText.setText(qtyStr);
                amountText.setText(reviewedSubtotal);

                // The undiscounted total is shown only when it differs from the subtotal by more
                // than getMinDifference: with price 10, qty 2 and subtotal 18, the gap is 2, so it
                // is shown unless the minimum is 2 or more.
                if (priceSubtotal.subtract(product.getSubtotal()).abs().compareTo(AmountUtils.getMinDifference()) <= 0) {
                    originalAmountText.setVisibility(View.GONE);
                } else {
                    originalAmountText.setVisibility(View.VISIBLE);
                    originalAmountText.setText(reviewedPriceSubtotal);
                }

                return;
            }

            // Placeholder state used when price, quantity or subtotal is missing; each amount view
            // is reset so a recycled row keeps nothing from an earlier product.
            sellPriceText.setVisibility(View.GONE);
            discountedPriceText.setText("0");
            sellPriceText.setText("0");
            weightText.setText("× 0");
            amountText.setText("0");
            originalAmountText.setVisibility(View.GONE);
        }
    }

}
