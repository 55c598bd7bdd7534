/*
 * Fills a sale list with one row per CDGroupProduct. When the group product has a main product,
 * the row shows that product's number, name, quantity, unit price, subtotal and, where they apply,
 * a discount, a flavor tag and an extension area. Otherwise, the row shows the group's name,
 * quantity, original price, a subtotal when it differs, and a nested SubProductAdapter listing the
 * components in a NonScrollListView. Each row keeps a GroupItemHolder in its view tag, and bind
 * resets the parts used by the other path so recycled views stay consistent.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class GroupProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CDGroupProduct> groupProducts;

    /**
     * Resolved once in the constructor and reused as the prefix of each row's discount and
     * subtotal text.
     */
    private String discountLabel;
    private String subtotalLabel;

    public GroupProductAdapter(Context context, List<CDGroupProduct> groupProducts) {
        this.context = context;
        this.groupProducts = groupProducts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        discountLabel = ResourceUtil.getStringRes(R.string.discount);
        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return groupProducts != null ? groupProducts.size() : 0;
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

        CDGroupProduct groupProduct = groupProducts.get(position);

        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.adapter_sale_product_dsp, parent, false);
        }

        GroupItemHolder holder = (GroupItemHolder) v.getTag();
        if (holder == null) {
            holder = new GroupItemHolder();
        }

        if (holder.boundProduct == null || holder.boundProduct != groupProduct) {
            holder.bindViews(v);
            holder.bind(position, groupProduct);
            v.setTag(holder);
        }

        return v;
    }

    /**
     * Holds one row's views; bind fills the same views either as a single product or as a group,
     * hiding or clearing whatever the other path would have shown.
     */
    private class GroupItemHolder {
        ImageView discountIcon;
        TextView noText;
        AutofitTextView pluNameText;
        TextView pluNumText;
        TextView priceText;
        ImageButton deleteButton;

        LinearLayout extLayout;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;
        TextView tagText;
        TextView discountText;
        TextView subtotalText;


        NonScrollListView subProductList;

        CDGroupProduct boundProduct;

        /**
         * Builds label, colon, currency symbol and amount in that order; the symbol is always
         * added, and the digits are localized first, only when isCurrentLocale holds.
         */
        private String formatSubtotal(BigDecimal subtotal) {
            String subtotalStr = AmountUtils.formatAmount(subtotal);
            if (isCurrentLocale()) {
                subtotalStr = AmountUtils.localizeDigits(subtotalStr);
            }
            return subtotalLabel + ": " + DeviceUtil.currencySymbol + subtotalStr;
        }

        /**
         * Matches language plus country, e.g. "enUS", against AppSettings.languageCode ignoring
         * case; a null code gives false.
         */
        private boolean isCurrentLocale() {
            Locale locale = RamStatic.currentLocale();
            String currentLanguageStr = locale.getLanguage() + locale.getCountry();
            return AppSettings.languageCode != null && AppSettings.languageCode.equalsIgnoreCase(currentLanguageStr);
        }


        /**
         * The shown discount is the subtotal minus quantity times price, minus the summed tag
         * amounts times quantity: price 10, qty 2, subtotal 16 and one tag worth 1 give 16 - 20 -
         * 2 = -6. The return value tells bind whether the discount part is visible, which feeds
         * the extension-area decision.
         */
        private boolean bindDiscount(CDProduct cdProduct) {
            if (cdProduct.getIsDiscount()) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);
                BigDecimal original = cdProduct.getSubtotal().subtract(cdProduct.getQuantity().multiply(cdProduct.getPrice()));
                // 扣除标签上的金额
                Map<String, BigDecimal> tags = cdProduct.getOriginalTags();
                BigDecimal tagDiscounts = BigDecimal.ZERO;
                // The tag sum is multiplied by quantity once after summing; a null or empty map
                // leaves zero.
                if (tags != null && tags.size() > 0) {
                    for (String tag : tags.keySet()) {
                        tagDiscounts = tagDiscounts.add(tags.get(tag));
                    }
                    tagDiscounts = tagDiscounts.multiply(cdProduct.getQuantity());
                }
                original = original.subtract(tagDiscounts);
                discountText.setText(discountLabel + ": " + AmountUtils.formatAmount(original));
                discountLayout.setVisibility(View.VISIBLE);

                return true;
            } else {
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            }

            return false;
        }

        /**
         * With a header layout the whole header is toggled, otherwise only flavorText is; an empty
         * flavor also clears the text so a reused view drops the previous flavor. Returns whether
         * a flavor is shown.
         */
        private boolean bindFlavor(CDProduct cdProduct, TextView flavorText, LinearLayout headerLayout) {
            String flavor = cdProduct.getFlavor();
            if (StringUtil2.isNotEmpty(flavor)) {
                flavorText.setText(flavor);
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    flavorText.setVisibility(View.VISIBLE);
                }

                return true;
            } else {
                flavorText.setText("");
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    flavorText.setVisibility(View.GONE);
                }
            }

            return false;
        }


        public void bindViews(View v) {
            discountIcon = v.findViewById(R.id.discount_icon);
            noText = v.findViewById(R.id.no_tv);
            pluNameText = v.findViewById(R.id.plu_name_tv);
            pluNumText = v.findViewById(R.id.plu_num_tv);
            priceText = v.findViewById(R.id.price_tv);
            deleteButton = v.findViewById(R.id.del_ib);

            extLayout = v.findViewById(R.id.ext_ll);
            tagLayout = v.findViewById(R.id.tag_ll);
            discountLayout = v.findViewById(R.id.discount_ll);
            subtotalLayout = v.findViewById(R.id.subtotal_ll);

            tagText = v.findViewById(R.id.tag_tv);
            discountText = v.findViewById(R.id.discount_tv);
            subtotalText = v.findViewById(R.id.subtotal_tv);

            subProductList = v.findViewById(R.id.group_product_ls);
        }

        /**
         * A non-null main product selects the single-product path; otherwise the row shows the
         * group and its components.
         */
        public void bind(int position, CDGroupProduct groupProduct) {
            CDProduct cdProduct = groupProduct.getMainCDProduct();
            // Rows are numbered from one, so position 0 shows 1.
            noText.setText(AmountUtils.formatDefault(BigDecimal.valueOf(position + 1)));
            // The delete button is cleared and hidden on every bind, in both paths.
            deleteButton.setImageResource(0);
            deleteButton.setVisibility(View.GONE);

            if (cdProduct != null) {
                // 处理非组产品
                boolean willShowExt = false;

                // 折扣
                boolean willShowDiscount = bindDiscount(cdProduct);
                willShowExt |= willShowDiscount;

                // 口味
                boolean willShowFlavor = bindFlavor(cdProduct, tagText, tagLayout);
                willShowExt |= willShowFlavor;

                // 数量
                boolean willShowQty = cdProduct.getQuantity().compareTo(BigDecimal.ONE) != 0;
                // compareTo ignores scale, so a quantity of 1.00 counts as one and does not by
                // itself open the extension area.
                willShowExt |= willShowQty;

                // The extension area opens if any one of the discount, the flavor or a quantity
                // other than one applies.
                if (willShowExt) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                pluNameText.setText(cdProduct.getName());
                // uepay 按单位格式化数量
                if (AppSettings.shopType.equals("uepay")) {
                    // Only for the uepay shop type is the quantity formatted according to its unit
                    // name.
                    pluNumText.setText(ScaleBarcodeWeightUtil.formatQtyForUnit(cdProduct.getUnitName(), cdProduct.getQuantity()));
                } else {
                    // BigDecimal's toString keeps the scale, so a quantity of 2.500 is shown with
                    // all three decimals.
                    pluNumText.setText("" + cdProduct.getQuantity());
                }
                priceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(cdProduct.getPrice()));

                BigDecimal subtotal = cdProduct.getSubtotal();
                if (subtotal != null) {
                    subtotalText.setText(formatSubtotal(subtotal));
                } else {
                    // A missing subtotal is replaced by quantity times price, e.g. 3 × 4.00 =
                    // 12.00, before formatting.
                    subtotal = cdProduct.getQuantity().multiply(cdProduct.getPrice());
                    subtotalText.setText(formatSubtotal(subtotal));
                }
                subtotalLayout.setVisibility(View.VISIBLE);

                // Clearing the adapter and hiding the list removes a group's component list when a
                // recycled group row is reused for a single product.
                subProductList.setAdapter(null);
                subProductList.setVisibility(View.GONE);

            } else {
                // 处理组产品
                String groupName = groupProduct.getGroupName();
                pluNameText.setText(groupName);

                // 组合数量
                pluNumText.setText("" + groupProduct.getGroupQty());

                BigDecimal groupPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();

                // 组合价格
                priceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(groupPrice));

                // compareTo ignores scale; the subtotal line appears only when the group subtotal
                // differs in value from the group's original price.
                if (groupPrice.compareTo(groupSubtotal) != 0) {
                    // 组合小计
                    subtotalText.setText(formatSubtotal(groupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalText.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }

                // Single-product parts are hidden, while the extension area stays open because it
                // contains the component list.
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                discountIcon.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);

                List<CDProduct> subProducts = groupProduct.getCdProducts();
                // A new adapter is built on every bind of a group row, over the group's current
                // product list.
                SubProductAdapter subProductAdapter = new SubProductAdapter(subProducts);
                subProductList.setAdapter(subProductAdapter);
                subProductList.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Lists a group's component products with name, quantity and flavor, using the outer
         * inflater and bindFlavor.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<CDProduct> subProducts;

            SubProductAdapter(List<CDProduct> subProducts) {
                this.subProducts = subProducts;
            }

            @Override
            public int getCount() {
                // The list must be non-null, since its size is read directly.
                return subProducts.size();
            }

            @Override
            public Object getItem(int position) {
                return subProducts.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the row id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CDProduct cdProduct = subProducts.get(position);

                View v = convertView;
                if (v == null) {
                    v = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                SubProductHolder holder = (SubProductHolder) v.getTag();
                if (holder == null) {
                    holder = new SubProductHolder();
                }

                // The holder remembers its product, so a recycled view already showing this same
                // object, compared by reference, skips the lookup and rebind.
                if (holder.product == null || holder.product != cdProduct) {
                    holder.bindViews(v);
                    holder.bind(cdProduct);
                    v.setTag(holder);
                }

                log.Logger2.info("SubProductAdapter getView");

                // Runs on every call, outside that check and with no header layout, so the flavor
                // text view itself is shown or hidden.
                bindFlavor(cdProduct, holder.tagText, null);

                return v;
            }

            class SubProductHolder {
                TextView pluNameText;
                TextView pluNumText;
                TextView tagText;

                CDProduct product;

                public void bindViews(View v) {
                    pluNameText = v.findViewById(R.id.plu_name_tv);
                    pluNumText = v.findViewById(R.id.plu_num_tv);
                    tagText = v.findViewById(R.id.tag_tv);
                }

                /**
                 * Records the product so getView can detect a view already bound to it; the flavor
                 * is left to getView.
                 */
                public void bind(CDProduct cdProduct) {
                    product = cdProduct;
                    pluNameText.setText(cdProduct.getName());
                    pluNumText.setText(AmountUtils.formatQuantity(cdProduct.getQuantity()));
                }
            }
        }
    }

}
