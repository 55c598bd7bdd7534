/*
 * Shows the sale cart as a list whose rows are either a single product (a GroupProduct with a main
 * product) or a set whose member products appear in a nested NonScrollListView. getView reuses row
 * views through a GroupProductHolder kept as the view tag, and it rebinds only when the holder
 * points at a different GroupProduct object. The holder's bind fills the number, name, quantity,
 * price, subtotal, discount and tag text, choosing layouts by login style and industry checks. The
 * delete button reports the row position to the CategoryListener, while taps on a set's member
 * rows go to MainActivity for editing. The adapter shows a copy of the list it was built with,
 * taken once in the constructor.
 */
package app.sale.adapter;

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

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.AuxiliaryQuantityUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import app.ui.LoginStyleKt;
import app.ui.ResourceUtil;

import log.Logger2;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SaleGroupAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor by copying the given list into a CopyOnWriteArrayList.
     * getCount and getView read only this copy, so adding to or removing from the source list
     * afterwards does not change the rows; a new adapter is needed to show a changed cart.
     */
    private List<GroupProduct> products;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Gets onItemDel(position) when a row's delete/subtract button is clicked; while it is null,
     * those clicks do nothing.
     */
    private CategoryListener deleteListener;
    //小计 标签
    private String subtotalLabel;
    //售价 标签
    private String sellingPriceLabel;
    //优惠 标签
    private String discountLabel;

    /**
     * Takes a snapshot of the shared in-memory group product list as it is at construction time.
     */
    public SaleGroupAdapter(Context context) {
        this(context, RamStatic.AppState.groupProducts);
    }

    /**
     * The three labels are resolved once here and reused by every bind. The inflater serves both
     * the outer rows and the nested set rows.
     */
    public SaleGroupAdapter(Context context, List<GroupProduct> products) {
        this.context = context;
        this.products = new CopyOnWriteArrayList<>();
        this.products.addAll(products);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        discountLabel = ResourceUtil.getStringRes(R.string.discount);
        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);
        sellingPriceLabel = ResourceUtil.getStringRes(R.string.msg_selling_price);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupProduct groupProduct = products.get(position);
        Logger2.info("SaleList3Adapter getView");
        // The layout is picked only when a new row view is inflated; a recycled convertView is
        // reused as is, whichever style it was inflated for.
        if (convertView == null) {
            if (LoginStyleKt.isDefaultStyle()) {
                convertView = inflater.inflate(R.layout.adapter_sale_product_new, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.adapter_sale_product_style_1, parent, false);
            }
        }

        GroupProductHolder holder;
        Object holderObj = convertView.getTag();
        if (holderObj == null) {
            holder = new GroupProductHolder();
        } else {
            holder = (GroupProductHolder) holderObj;
        }

        // The objects are compared by identity, not equals. A recycled view still holding the same
        // GroupProduct instance keeps its earlier text, and its click listeners keep the position
        // captured at that earlier bind.
        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            // bindViews looks up the child views again on every rebind, even for a reused holder,
            // so the fields always match the current convertView.
            holder.bindViews(convertView);
            holder.bind(position, groupProduct);
            convertView.setTag(holder);
        }

        return convertView;
    }

    public void setDeleteListener(CategoryListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed here. Rows are addressed by position in getView and in the delete
        // callback.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches one row's child views, together with the GroupProduct last bound to them, which
     * getView uses for its rebind check.
     */
    private class GroupProductHolder {
        GroupProduct groupProduct;

        ImageView discountIcon;
        TextView noTv;
        TextView pluNameTv;
        TextView pluNumTv;
        TextView auxiliaryQtyTv;
        TextView priceTv;
        ImageButton delButton;
        /**
         * The quantity text size read from the inflated layout, in pixels. bind restores it on
         * every rebind, because time products enlarge the text to 24 sp.
         */
        float pluNumTextSize;

        LinearLayout extLayout;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;
        TextView tagTv;
        TextView discountTv;
        TextView subtotalTv;
        NonScrollListView groupProductList;

        //输出折扣标签, 若没有折扣, 返回false
        private boolean bindDiscount(Product product) {
            // An empty list, or a list holding only NONE, counts as no discount; && binds tighter
            // than ||, so a single NONE entry is the only one-element case treated as
            // undiscounted.
            List<DiscountType> discountTypes = product.getDiscountTypes();
            BigDecimal discountedPrice = product.getDiscountedSellPrice();

            // In smart farm market mode, discountTv always shows the discounted unit price,
            // written before the no-discount check. It therefore also appears when nothing is
            // discounted, since discountLayout stays visible in that mode.
            if (IndustryUtils.isSmartFarmMarket()) {
                discountTv.setText(sellingPriceLabel + DeviceUtil.currencySymbol + AmountUtils.formatMoney(discountedPrice));
            }
            if (discountTypes.isEmpty() || discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE)) {
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(IndustryUtils.isSmartFarmMarket() ? View.VISIBLE : View.GONE);
                return false;
            }

            discountIcon.setImageResource(R.drawable.promotion);
            discountIcon.setVisibility(View.VISIBLE);
            BigDecimal amount = product.getAmount();
            BigDecimal qty = product.getQty();
            BigDecimal price = product.getSdkProduct().getSellPrice();
            // Discount shown = amount − qty × list sell price − tag surcharge. Example: qty 2,
            // price 10, tags 1, amount 18 gives 18 − 20 − 1 = −3, so −3 is what gets formatted.
            BigDecimal noDiscountAmount = amount.subtract(qty.multiply(price));
            BigDecimal tagsAmount = product.getTagsAmount();
            noDiscountAmount = noDiscountAmount.subtract(tagsAmount);

            if (!IndustryUtils.isSmartFarmMarket()) {
                discountTv.setText(discountLabel + ": " + AmountUtils.formatDefault(noDiscountAmount));
            }
            discountLayout.setVisibility(View.VISIBLE);

            return true;
        }

        //输出组合标签, 若没有组合标签, 返回false
        private boolean bindPromotion(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // Hides the icon and discount layout when the list is empty or holds PROMOTION_COMBO
            // alone; any other mix shows the promotion icon. discountTv is not touched here.
            if (discountTypes.isEmpty() || discountTypes.size() == 1 && discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                return false;
            }

            discountIcon.setImageResource(R.drawable.promotion);
            discountIcon.setVisibility(View.VISIBLE);

            return true;
        }

        //输出属性标签, 若没有属性标签, 返回false
        private boolean bindTags(Product product, TextView tv, LinearLayout dependSetLayout) {
            // Builds one text from attribute tags, remarks, batch numbers and the package option.
            // It then shows or hides either the given layout or the TextView itself, and returns
            // whether anything was shown.
            StringBuffer tagsRemarkSb = new StringBuffer(20);
            List<SdkProductAttribute> attributes = product.getTags();
            if (ListUtil.isNotEmpty(attributes)) {
                int size = attributes.size();

                SdkProductAttribute attribute;
                for (int i = 0; i < size; i++) {
                    attribute = attributes.get(i);
                    BigDecimal attributeValue = AmountUtils.parseDecimalOrZero(attribute.getAttributeValue());
                    BigDecimal attributeOriginalValue = AmountUtils.parseDecimalOrZero(attribute.getOriginalAttributeValue());
                    // The extra price of a tag is its current value minus its original value.
                    // Example: original 10 and value 12 give 2, appended after a '+'. Value 8
                    // gives −2, whose formatted text carries its own minus sign. Equal values add
                    // nothing inside the parentheses.
                    BigDecimal attributePriceDifference = attributeValue.subtract(attributeOriginalValue);

                    StringBuilder tagRemarkSb = new StringBuilder(32);
                    tagRemarkSb.append("(");
                    tagRemarkSb.append(AmountUtils.formatMoney(attributeOriginalValue));
                    if (attributePriceDifference.compareTo(BigDecimal.ZERO) < 0) {
                        tagRemarkSb.append(AmountUtils.formatDefault(attributePriceDifference));
                    } else if (attributePriceDifference.compareTo(BigDecimal.ZERO) > 0) {
                        tagRemarkSb.append('+');
                        tagRemarkSb.append(AmountUtils.formatDefault(attributePriceDifference));
                    }
                    tagRemarkSb.append(")");

                    tagsRemarkSb.append(ProductUtilKt.wrapBidi(attribute.getAttributeName()) + tagRemarkSb);
                    // A tag selected more than once gets "X" and its count, e.g. "X3". Tags are
                    // joined by a bare comma, with none after the last one.
                    if (attribute.getSelectedQty() > 1) {
                        tagsRemarkSb.append("X");
                        tagsRemarkSb.append(attribute.getSelectedQty());
                    }

                    if (i != size - 1) {
                        tagsRemarkSb.append(",");
                    }
                }
            }

            StringBuilder tagLabelSb = new StringBuilder(20);
            String tag = product.getRemarks();
            if (tagsRemarkSb.length() > 0) {
                if (tagLabelSb.length() > 0) {
                    tagLabelSb.append(", ");
                }

                tagLabelSb.append(tagsRemarkSb.toString());
            }

            // Free-text remarks follow the attribute text after ", ", or stand alone when there
            // are no attributes.
            if (!StringUtil2.isEmpty(tag)) {
                if (tagLabelSb.length() > 0) {
                    tagLabelSb.append(", ");
                }

                tagLabelSb.append(tag);
            }

            List<SdkProductBatch> batches = product.getProductBatches();
            if (ListUtil.isNotEmpty(batches)) {
                StringBuilder sb = new StringBuilder();
                sb.append(ResourceUtil.getStringRes(R.string.product_batch));
                sb.append(":");
                for (SdkProductBatch b : batches) {
                    sb.append(b.getProductBatch().getBatchNo());
                    sb.append(",");
                }
                // Every batch number is followed by a comma, so dropping the last character
                // removes the trailing one. The batch line starts on a new line when tag or remark
                // text precedes it.
                String batchRemark = sb.substring(0, sb.length() - 1);
                if (tagLabelSb.length() > 0) {
                    tagLabelSb.append("\n");
                    tagLabelSb.append(batchRemark);
                } else {
                    tagLabelSb.append(batchRemark);
                }
            }

            //打包盒子
            if (product.getPackageOption() != null) {
                // The package remark is appended directly, with no separator before it.
                tagLabelSb.append(product.getPackageOption().getRemarkStr());
            }


            if (tagLabelSb.length() > 0) {
                tv.setText(tagLabelSb.toString());

                // When a layout is given, only that layout's visibility changes and the TextView's
                // own visibility is left as is. Nested set rows pass null, so their TextView is
                // shown or hidden itself.
                if (dependSetLayout != null) {
                    dependSetLayout.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                tv.setText("");

                if (dependSetLayout != null) {
                    dependSetLayout.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.GONE);
                }
                return false;
            }
        }

        public void bindViews(View convertView) {
            discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
            noTv = (TextView) convertView.findViewById(R.id.no_tv);
            pluNameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
            // Read only while the field is still 0, i.e. on this holder's first bindViews, before
            // bind can enlarge the text.
            if (pluNumTextSize == 0) {
                pluNumTextSize = pluNumTv.getTextSize();
            }
            priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            delButton = (ImageButton) convertView.findViewById(R.id.del_ib);


            extLayout = (LinearLayout) convertView.findViewById(R.id.ext_ll);
            tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) convertView.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) convertView.findViewById(R.id.subtotal_ll);
            tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
            discountTv = (TextView) convertView.findViewById(R.id.discount_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
            auxiliaryQtyTv = (TextView) convertView.findViewById(R.id.auxiliary_qty_tv);//辅助计量
            groupProductList = (NonScrollListView) convertView.findViewById(R.id.group_product_ls);
        }

        /**
         * position and groupProduct are captured by the click listeners created here, so they stay
         * fixed until the next rebind.
         */
        public void bind(final int position, final GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            final Product product = groupProduct.getMainProduct();

            // Row numbers are 1-based.
            noTv.setText(AmountUtils.formatPadded(position + 1));
            // Resets the size in pixels first, so that a row which earlier showed a time product
            // at 24 sp does not keep the large text.
            pluNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pluNumTextSize);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are dropped before the listener is called.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    if (deleteListener != null) {
                        deleteListener.onItemDel(position);
                    }
                }
            });

            // A non-null main product marks a single-product row; a null one marks a set, which is
            // handled in the else branch.
            if (product != null) {
                boolean opened = false;
                // |= does not short-circuit, so bindDiscount and bindTags both run and set their
                // views even if the first returns true. The extra area is hidden only when there
                // is no discount, no tags, quantity exactly 1 and the default style.
                opened |= bindDiscount(product);
                opened |= bindTags(product, tagTv, tagLayout);
                if (product.getQty().compareTo(BigDecimal.ONE) != 0) {
                    opened |= true;
                }
                if (opened || !LoginStyleKt.isDefaultStyle()) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                SdkProduct sdkProduct = product.getSdkProduct();
                String productNumber = SellingManager.getProductSimpleName(product.getSdkProduct());
                StringBuilder pluName = new StringBuilder(SellingManager.productDisplayLabel(product.getSdkProduct(), false));
                // Shows the display label, followed by "-" and the simple name when that name is
                // not empty.
                if (!TextUtils.isEmpty(productNumber)) {
                    pluName.append("-");
                    pluName.append(productNumber);
                }
                pluNameTv.setText(pluName.toString());

                // Time products show converted time at 24 sp. Mode seven or bakery shops format by
                // unit for "uepay"; otherwise weighed items get an optional unit suffix and other
                // items use plain formatting. All other industries use default formatting.
                if (sdkProduct.isTimeProduct()) {
                    pluNumTv.setText(product.covertQty2Time());
                    pluNumTv.setTextSize(24);
                } else if (IndustryUtils.isModeSevenOrBakery()) {
                    if (AppSettings.shopType.equals("uepay")) {
                        pluNumTv.setText(ScaleBarcodeWeightUtil.formatQtyForUnit(sdkProduct.getBaseUnitName(), product.getQty()));
                    } else {
                        if (!sdkProduct.isWeighting()) {
                            pluNumTv.setText(AmountUtils.formatPlain(product.getQty(), "0", 3));
                        } else {
                            String unit = "";
                            if (AppSettings.appendWeightUnit) {
                                String unitName = product.getSdkProduct().getBaseUnitName();
                                // Falls back to the order line's unit name when the base unit name
                                // is empty.
                                unitName = StringUtil2.isEmpty(unitName) ? product.getProductUnitName() : unitName;
                                unit = ScaleBarcodeWeightUtil.resolveUnitName(unitName);
                            }
                            pluNumTv.setText(AmountUtils.formatQuantity(product.getQty()) + unit);
                        }

                    }
                } else {
                    pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
                }

                BigDecimal auxiliaryQuantity = product.getAuxiliaryQuantity();
                // The auxiliary quantity is shown only when positive, as "(" + formatted amount +
                // unit name + ")"; otherwise the text is cleared, so a recycled row loses old
                // text.
                if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                    String auxiliaryQtyStr = "(" + AmountUtils.formatDefault(auxiliaryQuantity) + product.getAuxiliaryUnitName() + ")";
                    auxiliaryQtyTv.setText(auxiliaryQtyStr);
                } else {
                    auxiliaryQtyTv.setText("");
                }

                // The default style shows the list unit price, or the minimum charge of the time
                // attribute for time products. The other style shows the discounted unit price.
                if (LoginStyleKt.isDefaultStyle()) {
                    BigDecimal price = sdkProduct.getSellPrice();
                    if (product.getSdkProduct().isTimeProduct()) {
                        price = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                    }
                    priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(price));
                } else {
                    //产品折扣后单价
                    priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(product.getDiscountedSellPrice()));
                }
                //订单项金额
                BigDecimal amount = product.getAmount();
                // Without a stored amount, the subtotal falls back to qty × list price, e.g. 3 ×
                // 4.50 = 13.50, which ignores any discount.
                if (amount != null) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(amount));
                } else {

                    BigDecimal qty = product.getQty();
                    BigDecimal price = product.getSdkProduct().getSellPrice();
                    BigDecimal subtotalAmount = qty.multiply(price);
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(subtotalAmount));
                }

                List<DiscountType> discountTypes = product.getDiscountTypes();
                // The subtotal is hidden only in the default style with quantity exactly one
                // (compareTo, so 1.00 counts), industry code 7 and no discount; in every other
                // case it is shown.
                if (LoginStyleKt.isDefaultStyle() && BigDecimal.ONE.compareTo(product.getQty()) == 0 && IndustryChecks.isIndustryCodeMatch(7)
                        && (discountTypes.isEmpty() || discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                    subtotalLayout.setVisibility(View.GONE);
                } else {
                    subtotalLayout.setVisibility(View.VISIBLE);
                }


                // The same button reads as "subtract" above quantity 1 and as "delete" otherwise,
                // but it always calls the same onItemDel.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    delButton.setImageResource(R.drawable.qty_subtract);
                } else {
                    delButton.setImageResource(R.drawable.qty_delete);
                }

                // Clears any nested set list left over from a recycled set row.
                groupProductList.setAdapter(null);
                groupProductList.setVisibility(View.GONE);
            } else {
                final String groupName = groupProduct.getGroupName();
                pluNameTv.setText(groupName);
                pluNumTv.setText(AmountUtils.formatDefault(groupProduct.getGroupQty()));
                auxiliaryQtyTv.setText("");

                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(groupOriginalPrice));

                // The subtotal appears only when it differs from the original set price; compareTo
                // treats 10.0 and 10.00 as equal.
                if (groupOriginalPrice.compareTo(groupSubtotal) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(groupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }


                delButton.setImageResource(R.drawable.qty_delete);


                // Set rows never show tag or discount lines of their own; the extra area is forced
                // visible to hold the nested list.
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);

                extLayout.setVisibility(View.VISIBLE);

                List<Product> subProducts = groupProduct.getGroupProducts();
                // The first member alone decides the promotion icon, so the set needs at least one
                // member or get(0) throws.
                bindPromotion(subProducts.get(0));

                //套组内商品
                SubProductAdapter adapter = new SubProductAdapter(subProducts);
                groupProductList.setAdapter(adapter);
                groupProductList.setVisibility(View.VISIBLE);

                groupProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The members are read again at tap time, so pos indexes the list as it is
                        // then. The context is cast to MainActivity, so this adapter has to be
                        // created with that activity.
                        List<Product> subProducts = groupProduct.getGroupProducts();
                        Product subProduct = subProducts.get(pos);
                        Logger2.info("subProduct = " + subProduct);
                        ((MainActivity) context).addProductWithName(subProduct, pos, groupName, position, 0);
                    }
                });//套装内商品选项编辑
            }
        }

        /**
         * Holds the given list reference directly. getItem returns the Product and the item id is
         * simply the position.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> products;


            SubProductAdapter(List<Product> products) {
                this.products = products;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int i) {
                return products.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Product product = products.get(position);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                SubProductHolder holder;
                Object holderObj = convertView.getTag();
                if (holderObj == null) {
                    holder = new SubProductHolder();
                } else {
                    holder = (SubProductHolder) holderObj;
                }

                // Same identity rule as the outer rows: a recycled view holding the same Product
                // instance keeps its name and quantity text.
                if (holder.product == null || holder.product != product) {
                    holder.bindViews(convertView);
                    holder.bind(product);

                    convertView.setTag(holder);
                }

                Logger2.info("SubProductAdapter getView");
                // Tags are rebuilt on every getView, even without a rebind. The holder's own tag
                // TextView is passed with no layout, so that TextView is shown or hidden directly.
                bindTags(product, holder.tagTv, null);

                return convertView;
            }


            /**
             * Caches one member row's name, quantity and tag views and the Product last bound to
             * them.
             */
            class SubProductHolder {
                Product product;

                TextView nameTv;
                TextView qtyTv;
                TextView tagTv;

                public void bindViews(View view) {
                    nameTv = (TextView) view.findViewById(R.id.plu_name_tv);
                    qtyTv = (TextView) view.findViewById(R.id.plu_num_tv);
                    tagTv = (TextView) view.findViewById(R.id.tag_tv);
                }

                public void bind(Product product) {
                    this.product = product;

                    nameTv.setText(SellingManager.productDisplayLabel(product.getSdkProduct(), true));
                    // Quantity and auxiliary quantity are combined into one text by
                    // AuxiliaryQuantityUtil.
                    String qtyText = AuxiliaryQuantityUtil.formatQuantity(product.getQty(), product.getAuxiliaryQuantity(), product.getAuxiliaryUnitName(), false);
                    qtyTv.setText(qtyText);
                }
            }
        }//套组内商品

    }
}
