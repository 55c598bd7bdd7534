/*
 * Feeds an Android list with the rows of the current sale, copied once from
 * RamStatic.session.groupProducts when the adapter is built. getView inflates one of two row
 * layouts depending on the login style and reuses a ProductViewHolder stored in the view tag. It
 * then calls bind, which fills in one of two kinds of row. A row with a main product shows
 * quantity, price, subtotal, discount and tag or remark text. A group row shows the group totals
 * plus a nested SubProductAdapter listing the group's products. The delete button sends the row
 * position to the ProductDeleteListener given to setListener, and a tap on a sub product goes to
 * MainActivity.addProductWithName.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import settings.AppSettings;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;
import app.ui.LoginStyleKt;
import app.ui.ResourceUtil;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import log.Logger2;

public class SaleListAdapter extends BaseAdapter {
    private Context                   context;
    /**
     * Filled only in the constructor. The copy-on-write list lets readers iterate without a
     * ConcurrentModificationException if the list is changed during iteration.
     */
    private List<GroupProduct> groupProducts;
    private LayoutInflater            inflater;
    private ProductDeleteListener     listener;

    /**
     * Resolved once here so that building each row only concatenates strings instead of looking up
     * resources.
     */
    private String discountLabel;
    private String subtotalLabel;
    private String sellingPriceLabel;


    public SaleListAdapter(Context context) {
        this.context = context;
        groupProducts = new CopyOnWriteArrayList<>();

        // Copies the session's references at construction time. The GroupProduct objects are
        // shared, so edits to them show on the next getView, but rows added to or removed from the
        // session list are not picked up by this adapter.
        groupProducts.addAll(RamStatic.session.groupProducts);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        discountLabel = ResourceUtil.getStringRes(R.string.discount);
        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);
        sellingPriceLabel = ResourceUtil.getStringRes(R.string.msg_selling_price);
    }

    @Override
    public int getCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItemAtPosition on the hosting list therefore yields null for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0x0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupProduct groupProduct = groupProducts.get(position);

        Logger2.debug("SaleList3Adapter getView");

        // The layout is chosen only for a freshly inflated view; a recycled convertView keeps
        // whichever layout it was inflated with.
        if (convertView == null) {
            if (LoginStyleKt.isDefaultStyle()) {
                convertView = inflater.inflate(R.layout.adapter_sale_product_new, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.adapter_sale_product_style_1, parent, false);
            }
        }

        // A recycled view already carries its holder in the tag; a fresh view has none, so a new
        // holder is made and attached below.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }
        // Views are looked up again only when the row shows a different GroupProduct instance;
        // the data is rebound on every call, so in-place edits and position changes are shown.
        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.bind(position, groupProduct);

        return convertView;
    }

    public void setListener(ProductDeleteListener listener) {
        this.listener = listener;
    }

    private class ProductViewHolder {
        LinearLayout discountLayout;
        LinearLayout extLayout;
        ImageButton delButton;
        ImageView discountIcon;
        LinearLayout tagLayout;
        LinearLayout subtotalLayout;

        TextView noTv;
        TextView pluNameTv;
        TextView subtotalTv;
        TextView discountTv;
        TextView priceTv;
        TextView pluNumTv;
        TextView tagTv;
        NonScrollListView groupProductList;

        GroupProduct groupProduct;
        float defaultNumTextSize = -1f;

        /**
         * Returns true when the product carries a real discount, which makes bind show the extra
         * line. In the smart agri trade mode the discounted unit price is shown whether or not
         * there is a discount, so the discount line stays visible even on the no-discount path.
         */
        private boolean updateDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            BigDecimal discountedSellPrice = product.getDiscountedSellPrice();

            if (IndustryChecks.isSmartAgriTrade()) {
                discountTv.setText(sellingPriceLabel + DeviceUtil.currencySymbol + AmountUtils.formatAmount(discountedSellPrice));
            }

            // An empty list, or a list holding only NONE, counts as no discount.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                if (IndustryChecks.isSmartAgriTrade()) {
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                return false;
            }

            // 有折扣
            discountIcon.setImageResource(R.drawable.promotion);
            discountIcon.setVisibility(View.VISIBLE);
            // List value of the line, for example qty 2 × sell price 10 = 20.
            BigDecimal productOriginalAmount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
            BigDecimal tagsAmount = product.getTagsAmount();
            // Discount is amount minus list value minus tag surcharges. For example, amount 17,
            // list value 20 and tags 1 give 17 − 20 − 1 = −4, shown as a negative figure.
            BigDecimal discountAmount = product.getAmount().subtract(productOriginalAmount).subtract(tagsAmount);

            if (!IndustryChecks.isSmartAgriTrade()) {
                discountTv.setText(discountLabel + ": " + AmountUtils.formatDefault(discountAmount));
            }
            discountLayout.setVisibility(View.VISIBLE);

            return true;
        }

        /**
         * Shows the promotion icon unless the types are empty or consist only of PROMOTION_COMBO.
         * In those two cases it hides the icon and the discount line and returns false.
         */
        private boolean updatePromotion(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.PROMOTION_COMBO))) {
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                return false;
            }

            discountIcon.setImageResource(R.drawable.promotion);
            discountIcon.setVisibility(View.VISIBLE);
            return true;
        }

        /**
         * Builds one text from tags, remarks, batch numbers and the package option, and returns
         * whether any text was produced. Sub product rows pass a null tagLayout, so the TextView
         * itself is shown or hidden instead of its container.
         */
        private boolean bindTags(Product product, TextView tagTv, LinearLayout tagLayout) {
            StringBuffer tagBf = new StringBuffer(20);
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                for (int i = 0, tagsSize = tags.size(); i < tagsSize; i++) {
                    SdkProductAttribute customerTag = tags.get(i);
                    BigDecimal attributeValue = AmountUtils.parseDecimalOrZero(customerTag.getAttributeValue());
                    BigDecimal originalAttributeValue = AmountUtils.parseDecimalOrZero(customerTag.getOriginalAttributeValue());
                    // The difference from the original value is printed after it. Original 5 with
                    // value 7 gives "(5+2)", and equal values give "(5)". A negative difference
                    // gets no '+', so its sign comes from the formatter.
                    BigDecimal addAttributeValue = attributeValue.subtract(originalAttributeValue);

                    StringBuilder tagSb = new StringBuilder(32);
                    tagSb.append("(");
                    tagSb.append(AmountUtils.formatAmount(originalAttributeValue));
                    if (addAttributeValue.compareTo(BigDecimal.ZERO) < 0) {
                        tagSb.append(AmountUtils.formatDefault(addAttributeValue));
                    } else if (addAttributeValue.compareTo(BigDecimal.ZERO) > 0) {
                        tagSb.append('+');
                        tagSb.append(AmountUtils.formatDefault(addAttributeValue));
                    }
                    tagSb.append(")");
                    tagBf.append(ProductUtilKt.wrapBidi(customerTag.getAttributeName()) + tagSb);

                    // A quantity of 3 adds "X3"; a quantity of 1 adds nothing.
                    if (customerTag.getSelectedQty() > 1) {
                        tagBf.append("X");
                        tagBf.append(customerTag.getSelectedQty());
                    }

                    // Commas go between tags only, with none after the last one.
                    if (i != tagsSize - 1) {
                        tagBf.append(",");
                    }
                }
            }

            StringBuilder remarkBuilder = new StringBuilder(20);
            String remark = product.getRemarks();
            if (tagBf.length() > 0) {
                if (remarkBuilder.length() > 0) {
                    remarkBuilder.append(", ");
                }

                remarkBuilder.append(tagBf.toString());
            }
            if (!StringUtil2.isBlank(remark)) {
                if (remarkBuilder.length() > 0) {
                    remarkBuilder.append(", ");
                }

                remarkBuilder.append(remark);
            }

            // Batch numbers follow on a new line when tags or a remark come before them; otherwise
            // they start the text.
            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (ListUtil.isNotEmpty(productBatches)) {
                StringBuilder batchBf = new StringBuilder();
                batchBf.append(ResourceUtil.getStringRes(R.string.product_batch));
                batchBf.append(":");

                for (SdkProductBatch sdkProductBatch : productBatches) {
                    batchBf.append(sdkProductBatch.getProductBatch().getBatchNo());
                    batchBf.append(",");
                }

                // Drops the trailing comma. The list is non-empty here, so at least one comma
                // exists.
                String s = batchBf.substring(0, batchBf.length() - 1);
                if (remarkBuilder.length() > 0) {
                    remarkBuilder.append("\n");
                    remarkBuilder.append(s);
                } else {
                    remarkBuilder.append(s);
                }
            }
            if (product.getPackageOption() != null) {
                // The package option text is appended directly, with no separator.
                remarkBuilder.append(product.getPackageOption().getRemarkStr());
            }
            // An empty result clears the text and hides the view, so a recycled row never shows
            // the tags of a previous product.
            if (remarkBuilder.length() > 0) {
                tagTv.setText(remarkBuilder.toString());
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                }
                return true;
            }

            tagTv.setText("");
            if (tagLayout != null) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagTv.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Caches the row's view references. It also puts back the quantity text size, because bind
         * enlarges it for time products.
         */
        public void bindViews(View convertView) {
            discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
            noTv = (TextView) convertView.findViewById(R.id.no_tv);
            pluNameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
            priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            delButton = (ImageButton) convertView.findViewById(R.id.del_ib);
            extLayout = (LinearLayout) convertView.findViewById(R.id.ext_ll);
            tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) convertView.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) convertView.findViewById(R.id.subtotal_ll);
            tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
            discountTv = (TextView) convertView.findViewById(R.id.discount_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
            groupProductList = (NonScrollListView) convertView.findViewById(R.id.group_product_ls);
            // The first layout bound gives the base size, read in pixels.
            if (defaultNumTextSize < 0) {
                defaultNumTextSize = pluNumTv.getTextSize();
            }
            // Without this reset, a recycled row that once showed a time product would keep the
            // enlarged text.
            pluNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNumTextSize);
        }

        /**
         * Rebinds every field on each call, so the values left by a previous product in a recycled
         * view are overwritten.
         */
        public void bind(int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            Product mainProduct = groupProduct.getMainProduct();

            // Row numbers are 1-based, so position 0 shows as 1.
            noTv.setText(AmountUtils.formatPadded(position + 1));
            // A new listener replaces the old one on each bind, so the captured position always
            // matches the current row.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    if (listener != null) {
                        // The captured position is the one at bind time; rows are rebound on
                        // every getView, so it follows position changes.
                        listener.onDelete(position);
                    }
                }
            });

            if (mainProduct != null) {
                boolean hasExt = false;
                // The extra line is shown if there is a discount, a tag or remark text, or a
                // quantity other than one. Styles other than the default show it always.
                hasExt = updateDiscount(mainProduct) | hasExt;
                hasExt = bindTags(mainProduct, tagTv, tagLayout) | hasExt;
                // 默认版本下无折扣、无标签且数量等于一的时候，不要展示此行
                hasExt = mainProduct.getQty().compareTo(BigDecimal.ONE) != 0 | hasExt;
                if (hasExt || !LoginStyleKt.isDefaultStyle()) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                // The name is the display label, followed by "-" and the simple name when that is
                // non-empty.
                String secondaryCode = SellingManager.getProductSimpleName(mainProduct.getSdkProduct());
                StringBuilder pluNameSb = new StringBuilder(SellingManager.productDisplayLabel(mainProduct.getSdkProduct(), false));
                if (!TextUtils.isEmpty(secondaryCode)) {
                    pluNameSb.append("-");
                    pluNameSb.append(secondaryCode);
                }
                pluNameTv.setText(pluNameSb.toString());

                // Time products show their quantity converted to time text at size 24, in sp
                // because setTextSize(float) uses sp.
                if (sdkProduct.isTimeProduct()) {
                    pluNumTv.setText(mainProduct.covertQty2Time());
                    pluNumTv.setTextSize(24);
                } else if (IndustryChecks.isModeSevenOrBakeryOrOne()) {
                    // In these modes the "uepay" app type uses the weight formatter with the base
                    // unit. Weighed products get three decimals and, if the setting allows, the
                    // unit name. Other products go through formatPlain with 3 decimals.
                    if (config.AppSettings.appType.equals("uepay")) {
                        pluNumTv.setText(ScaleBarcodeUtil.formatWeightText(sdkProduct.getBaseUnitName(), mainProduct.getQty()));
                    } else if (sdkProduct.isWeighting()) {
                        String unit = "";
                        if (AppSettings.isShoppingCartShowUnit()) {
                            unit = ScaleBarcodeUtil.normalizeUnitName(mainProduct.getSdkProduct().getBaseUnitName());
                        }
                        pluNumTv.setText(AmountUtils.format3Decimals(mainProduct.getQty()) + unit);
                    } else {
                        pluNumTv.setText(AmountUtils.formatPlain(mainProduct.getQty(), "0", 3));
                    }
                } else {
                    pluNumTv.setText(AmountUtils.formatDefault(mainProduct.getQty()));
                }
                // The default style shows the list price, or the minimum amount for time products.
                // Other styles show the discounted unit price.
                if (LoginStyleKt.isDefaultStyle()) {
                    BigDecimal salePrice = sdkProduct.getSellPrice();
                    BigDecimal sellPrice;
                    if (mainProduct.getSdkProduct().isTimeProduct()) {
                        sellPrice = mainProduct.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                    } else {
                        sellPrice = salePrice;
                    }
                    priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(sellPrice));
                } else {
                    priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(mainProduct.getDiscountedSellPrice()));
                }

                // Without a stored amount the subtotal falls back to qty × sell price, for example
                // 3 × 2.50 = 7.50.
                BigDecimal amount = mainProduct.getAmount();
                if (amount != null) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(amount));
                } else {
                    BigDecimal noDiscountPrice = mainProduct.getQty().multiply(mainProduct.getSdkProduct().getSellPrice());
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(noDiscountPrice));
                }

                List<DiscountType> discountTypes = mainProduct.getDiscountTypes();
                // The subtotal is hidden only when all four conditions hold: default style,
                // quantity exactly 1, industry code 7, and no discount.
                if (LoginStyleKt.isDefaultStyle() && BigDecimal.ONE.compareTo(mainProduct.getQty()) == 0
                        && IndustryChecks.isIndustryCodeMatch(7)
                        && (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE)))) {
                    subtotalLayout.setVisibility(View.GONE);
                } else {
                    subtotalLayout.setVisibility(View.VISIBLE);
                }

                // A quantity of 2 gets the qty_subtract icon; 1 or less gets qty_delete.
                if (mainProduct.getQty().compareTo(BigDecimal.ONE) > 0) {
                    delButton.setImageResource(R.drawable.qty_subtract);
                } else {
                    delButton.setImageResource(R.drawable.qty_delete);
                }

                // Clears any nested adapter left over from a group row this view showed earlier.
                groupProductList.setAdapter(null);
                groupProductList.setVisibility(View.GONE);
            } else {
                // A null main product marks the row as a group.
                final String groupName = groupProduct.getGroupName();
                pluNameTv.setText(groupName);

                pluNumTv.setText(AmountUtils.formatDefault(groupProduct.getGroupQty()));

                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupAmountDecimal = groupProduct.getGroupSubtotal();
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(groupOriginalPrice));

                // The subtotal is shown only when the group's subtotal differs from its original
                // price. For example, 30 against 30 hides it, while 27 against 30 shows 27.
                if (groupOriginalPrice.compareTo(groupAmountDecimal) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(groupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }

                delButton.setImageResource(R.drawable.qty_delete);

                // Group rows hide the tag and discount lines and keep the extra area visible to
                // hold the nested list.
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);

                final List<Product> productList = groupProduct.getGroupProducts();
                // Only the first product decides the promotion icon, so the group must hold at
                // least one product or get throws IndexOutOfBoundsException.
                updatePromotion(productList.get(0));
                // A new adapter is created on every bind, over the group's current product list.
                SubProductAdapter adapter = new SubProductAdapter(productList);
                groupProductList.setAdapter(adapter);
                groupProductList.setVisibility(View.VISIBLE);
                groupProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // Reads the group's list at click time rather than the captured
                        // productList. It passes the sub position, group name, outer row position
                        // and 0 to the activity, which requires the adapter's context to be a
                        // MainActivity.
                        Product subProduct = groupProduct.getGroupProducts().get(subPosition);
                        Logger2.debug("subProduct = " + subProduct);
                        ((MainActivity)context).addProductWithName(subProduct, subPosition, groupName, position, 0);
                    }
                });
            }
        }

        /**
         * Inner class that uses the outer inflater and bindTags, so tag text in sub rows is
         * formatted the same way as in main rows.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> productList;

            SubProductAdapter(List<Product> productList) {
                this.productList = productList;
            }

            @Override
            public int getCount() {
                return productList.size();
            }

            @Override
            public Object getItem(int position) {
                return productList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Product product = productList.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new SubProductViewHolder();
                }
                // Name and quantity are set only when the row shows a different Product instance;
                // tag text is rebuilt on every call below.
                if (holder.product == null || holder.product != product) {
                    holder.bindViews(convertView);
                    holder.bind(product);
                    convertView.setTag(holder);
                }

                Logger2.debug("SubProductAdapter getView");
                // Passing null makes bindTags show or hide tagTv directly.
                bindTags(product, holder.tagTv, null);

                return convertView;
            }

            class SubProductViewHolder {
                TextView nameTv;
                TextView tagTv;
                TextView numTv;

                Product product;

                public void bindViews(View convertView) {
                    nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
                    numTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
                    tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
                }

                public void bind(Product product) {
                    this.product = product;
                    // Called with true, whereas the main row passes false.
                    String productName = SellingManager.productDisplayLabel(product.getSdkProduct(), true);
                    nameTv.setText(productName);

                    numTv.setText(AmountUtils.formatDefault(product.getQty()));
                }
            }
        }
    }
}
