/*
 * Shows the sale cart as list rows. Each row is one GroupProduct, drawn either as a single product
 * (when its main product is non-null) or as a group whose sub-products fill a nested non-scrolling
 * list. The constructor copies the session's group products once, and getView reuses row views
 * through a holder kept in the view tag. The holder's bind call rewrites every field a recycled
 * row may carry: badges, name, quantity, price, subtotal, tags, guiders and remark. Delete taps go
 * to the CategoryListener with the row position. Taps on a sub-product open ProductDetailHandler
 * unless the group type is PROMOTION_GROUP, and both tap paths are throttled by
 * ClickGuard.isFastClick.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AuxiliaryQuantityUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductFlagUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.selling.SellingManager;
import config.AppSettings;
import app.config.RamStatic;
import app.config.DeviceUtil;
import log.Logger2;
import app.ui.ResourceUtil;

public class SaleListAdapter extends BaseAdapter {

    /**
     * Set through setOnItemDeleteListener; while it is null, delete taps do nothing after the
     * fast-click check.
     */
    private CategoryListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A copy filled once in the constructor, so later changes to the session's groupProducts list
     * do not show here until a new adapter is built.
     */
    private List<GroupProduct> products;
    /**
     * The localized subtotal label is resolved once, then reused as the prefix of every subtotal
     * line.
     */
    private String subtotalLabel;
    /**
     * Built by casting the constructor's Context, so the Context must be a BaseActivity or
     * construction fails with ClassCastException.
     */
    private ProductDetailHandler clickHandler;

    public SaleListAdapter(Context context) {
        this.context = context;
        // A new list that receives the session entries by reference; the GroupProduct objects
        // themselves are shared with the session.
        products = new CopyOnWriteArrayList<>();
        products.addAll(RamStatic.session.groupProducts);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);
        clickHandler = new ProductDetailHandler((BaseActivity) context);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the GroupProduct at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before any inflation, so position must be below getCount() or the list throws.
        final GroupProduct groupProduct = products.get(position);

        Logger2.info("SaleList3Adapter getView");
        // Recycled rows are reused; a row is only inflated when the list has none to hand over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_sale_product, parent, false);
        }
        // The holder lives in the view tag, so findViewById runs once per inflated row and not on
        // every scroll.
        ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ProductViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }
        // Every bind must reset every visible field, because a recycled row still shows the
        // previous row's product or group state.
        viewHolder.bind(position, groupProduct);

        return convertView;
    }

    public void setOnItemDeleteListener(CategoryListener l) {
        this.listener = l;
    }

    /**
     * 使用ViewHolder减少findViewById的使用，提高效率。此外还用来对适配的数据进行初始化设置。
     */
    private class ProductViewHolder {
        private GroupProduct groupProduct;
        TextView passMarkView;
        TextView discountBadge;
        TextView waitCallBadge;
        TextView giftBadge;
        TextView takePackBadge;
        TextView promotionView;
        TextView pluNameView;
        TextView qtyView;
        /**
         * The layout's quantity text size in pixels, captured in bindViews before any bind can
         * change it, so it can be restored later.
         */
        float qtyTextSize;
        TextView priceView;
        TextView originalPriceView;
        /**
         * 删除设定
         */
        ImageView deleteView;

        /**
         * 商品标签设定
         */
        private PredicateLayout tagLayout;
        private PredicateLayout guiderLayout;
        private TextView tagView;

        TextView remarkView;
        TextView subtotalView;

        TextView auxQtyView;

        /**
         * 组商品
         */
        NonScrollListView groupList;

        /**
         * Used for group rows: a recycled view may still show a single product's tags, guiders,
         * remark and auxiliary quantity, so all of these are emptied and hidden.
         */
        private void clearTags() {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.GONE);
            guiderLayout.removeAllViews();
            guiderLayout.setVisibility(View.GONE);
            remarkView.setText("");
            remarkView.setVisibility(View.GONE);
            auxQtyView.setText("");
        }

        /**
         * index is the row position captured when the row was last bound; rapid repeated taps are
         * dropped by the ClickGuard check.
         */
        private void onDeleteClick(int index, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            if (listener != null) {
                listener.onItemDel(index);
            }
        }

        /**
         * Shows the sell price as an original price beside the discounted one. The discount case
         * applies unless the discount type list is empty or is exactly one NONE or one
         * PROMOTION_GROUP. For example, [NONE] hides it, and [NONE, another type] shows it because
         * the size is 2. The activated state of priceView marks the discounted case.
         */
        private void bindDiscountBadge(Product p) {
            List<DiscountType> discountTypes = p.getDiscountTypes();
            if (discountTypes.isEmpty()
                    || (discountTypes.size() == 1
                    && (discountTypes.contains(DiscountType.NONE) || discountTypes.contains(DiscountType.PROMOTION_GROUP)))) {
                promotionView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
                priceView.setActivated(false);
            } else {
                promotionView.setVisibility(View.GONE);
                originalPriceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(p.getSdkProduct().getSellPrice()));
                originalPriceView.setVisibility(View.VISIBLE);
                priceView.setActivated(true);
            }

            // The pass mark needs both the industry setting and a non-null pass product cost on
            // this product.
            if (IndustryUtils.supportsPassProduct() && p.getSdkCustomerPassProductCost() != null) {
                passMarkView.setVisibility(View.VISIBLE);
            } else {
                passMarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Old children are removed first, so a recycled row does not keep the guiders of an
         * earlier product. One tag view is then added per guider, showing that guider's name.
         */
        private void bindGuiders(Product p) {
            guiderLayout.removeAllViews();
            guiderLayout.setViewMargin(0, 0, 4, 4);

            List<SdkGuider> guiders = p.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                int count = guiders.size();
                for (int i = 0; i < count; i++) {
                    // Inflated with a null parent, so the root layout attributes in the tag layout
                    // XML are not applied; the view takes whatever layout params addView gives it.
                    TextView vTag = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    vTag.setText(guiders.get(i).getName());
                    guiderLayout.addView(vTag);
                }
                guiderLayout.setVisibility(View.VISIBLE);
            } else {
                guiderLayout.setVisibility(View.GONE);
            }
        }

        /**
         * A non-empty remark is shown after the localized remark prefix from the application
         * resources; otherwise the view is blanked and hidden.
         */
        private void bindRemark(Product p) {
            String remark = p.getRemarks();
            if (StringUtil2.isNotEmpty(remark)) {
                String remarkText = ManagerApp.getInstance().getText(R.string.self_order_remark) + remark;
                remarkView.setText(remarkText);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Group rows take their four badges from group-level flags, while single products use
         * bindProductBadges with the product's own flags.
         */
        private void bindGroupBadges(GroupProduct g) {
            discountBadge.setVisibility(ProductFlagUtil.isGroupDiscounted(g) ? View.VISIBLE : View.GONE);
            waitCallBadge.setVisibility(ProductFlagUtil.isGroupWaitCall(g) ? View.VISIBLE : View.GONE);
            giftBadge.setVisibility(ProductFlagUtil.isGroupGift(g) ? View.VISIBLE : View.GONE);
            takePackBadge.setVisibility(ProductFlagUtil.isGroupTakePack(g) ? View.VISIBLE : View.GONE);
        }

        private void bindProductBadges(Product p) {
            discountBadge.setVisibility(ProductFlagUtil.isDiscounted(p) ? View.VISIBLE : View.GONE);
            waitCallBadge.setVisibility(ProductFlagUtil.isWaitCall(p) ? View.VISIBLE : View.GONE);
            giftBadge.setVisibility(ProductFlagUtil.isGift(p) ? View.VISIBLE : View.GONE);
            takePackBadge.setVisibility(ProductFlagUtil.isTakePack(p) ? View.VISIBLE : View.GONE);
        }

        /**
         * Each attribute becomes its own tag view labelled name, then the formatted attribute
         * value in parentheses, then "X" and the count when more than one is selected. For
         * example, with name "Shot", value "0.5" and selectedQty 2, the label is "Shot(" +
         * formatMoney(0.5) + ")X2". With selectedQty 1 there is no suffix.
         */
        private void bindTags(Product p) {
            tagLayout.removeAllViews();
            tagLayout.setViewMargin(0, 0, 4, 4);

            List<SdkProductAttribute> tags = p.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                int count = tags.size();

                for (int i = 0; i < count; i++) {
                    StringBuilder sb = new StringBuilder(20);
                    SdkProductAttribute tag = tags.get(i);

                    // The attribute value is a string, so it goes through parseDecimalOrZero
                    // before money formatting.
                    BigDecimal unit = AmountUtils.parseDecimalOrZero(tag.getAttributeValue());
                    StringBuilder unitSb = new StringBuilder(32);
                    unitSb.append("(").append(AmountUtils.formatMoney(unit)).append(")");
                    sb.append(tag.getAttributeName() + unitSb);
                    if (tag.getSelectedQty() > 1) {
                        sb.append("X").append(tag.getSelectedQty());
                    }

                    TextView vTag = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    vTag.setText(sb.toString());
                    tagLayout.addView(vTag);
                }
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Called once for each newly inflated row, before its first bind; the text size is read
         * here while it still holds the layout value.
         */
        public void bindViews(View rootView) {
            passMarkView = rootView.findViewById(R.id.pass_product_mark_tv);
            discountBadge = rootView.findViewById(R.id.discount_badge_tv);
            waitCallBadge = rootView.findViewById(R.id.wait_call_badge_tv);
            giftBadge = rootView.findViewById(R.id.gift_badge_tv);
            takePackBadge = rootView.findViewById(R.id.take_pack_badge_tv);
            promotionView = rootView.findViewById(R.id.promotion_tv);
            pluNameView = rootView.findViewById(R.id.plu_name_tv);
            qtyView = rootView.findViewById(R.id.qty_tv);
            qtyTextSize = qtyView.getTextSize();
            priceView = rootView.findViewById(R.id.price_tv);
            originalPriceView = rootView.findViewById(R.id.original_price_tv);
            deleteView = rootView.findViewById(R.id.del_iv);
            tagLayout = rootView.findViewById(R.id.tag_pl);
            guiderLayout = rootView.findViewById(R.id.guider_pl);
            tagView = rootView.findViewById(R.id.tag_tv);
            subtotalView = rootView.findViewById(R.id.subtotal_tv);
            remarkView = rootView.findViewById(R.id.remark_tv);
            auxQtyView = rootView.findViewById(R.id.auxiliary_qty_tv);
            groupList = rootView.findViewById(R.id.group_product_ls);
        }

        /**
         * Rebinds the row as a single product when getMainProduct() is non-null, and as a group
         * otherwise. A new click listener is set on every bind so that a recycled view deletes its
         * current position, not the one it was first created for.
         */
        public void bind(final int position, final GroupProduct group) {
            groupProduct = group;
            Product p = group.getMainProduct();
            deleteView.setOnClickListener((v) -> onDeleteClick(position, v));
            // Restores the layout's pixel size, because the time-product branch below sets a 24 sp
            // size that would otherwise stay on recycled rows.
            qtyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyTextSize);

            if (p != null) {
                bindProductBadges(p);
                bindDiscountBadge(p);
                bindTags(p);
                bindRemark(p);
                bindGuiders(p);

                SdkProduct sdkProduct = p.getSdkProduct();
                String simpleName = SellingManager.getProductSimpleName(p.getSdkProduct());
                // The display name is the product name plus "-" and the simple name when one
                // exists; for example, "Latte" and "L" give "Latte-L".
                StringBuilder pluNameSb = new StringBuilder(sdkProduct.getName());
                if (!TextUtils.isEmpty(simpleName)) {
                    pluNameSb.append("-").append(simpleName);
                }
                pluNameView.setText(pluNameSb.toString());

                // Quantity format: time products show converted time text at 24 sp. Mode 7 shows
                // three decimals, except for the "uepay" shop type, which formats by base unit
                // name. Every other case uses the default amount format.
                if (sdkProduct.isTimeProduct()) {
                    qtyView.setText(p.covertQty2Time());
                    qtyView.setTextSize(24f);
                } else if (AppSettings.qtyFormatMode == 7) {
                    if (AppSettings.shopType.equals("uepay")) {
                        qtyView.setText(ScaleBarcodeWeightUtil.formatQtyForUnit(p.getSdkProduct().getBaseUnitName(), p.getQty()));
                    } else {
                        qtyView.setText(AmountUtils.formatPlain(p.getQty(), "0", 3));
                    }
                } else {
                    qtyView.setText(AmountUtils.formatDefault(p.getQty()));
                }
                priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(p.getPriceAfterDiscount()));

                // compareTo ignores scale, so a quantity of 1.00 also hides the subtotal. For
                // other quantities the stored amount is preferred, with quantity times sell price
                // as the fallback. For example, qty 2.5 at 4.00 with no amount gives a subtotal of
                // 10.000, before formatting.
                if (p.getQty().compareTo(BigDecimal.ONE) != 0) {
                    BigDecimal amount = p.getAmount();
                    if (amount != null) {
                        subtotalView.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
                    } else {
                        BigDecimal subtotal = p.getQty().multiply(p.getSdkProduct().getSellPrice());
                        subtotalView.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(subtotal));
                    }
                    subtotalView.setVisibility(View.VISIBLE);
                } else {
                    subtotalView.setVisibility(View.GONE);
                }

                // Above one unit the quantity-cut icon shows, otherwise the clear icon; both icons
                // lead to the same onItemDel call.
                if (p.getQty().compareTo(BigDecimal.ONE) > 0) {
                    deleteView.setImageResource(R.drawable.ic_qty_cut_f16);
                } else {
                    deleteView.setImageResource(R.drawable.ic_text_clear_f16);
                }

                BigDecimal auxiliaryQuantity = p.getAuxiliaryQuantity();
                // Only a positive auxiliary quantity is shown, in parentheses with its unit name,
                // for example 3 and "box" give "(3box)" after formatting; null or zero blanks the
                // view.
                if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                    String auxStr = "(" + AmountUtils.formatDefault(auxiliaryQuantity) + p.getAuxiliaryUnitName() + ")";
                    auxQtyView.setText(auxStr);
                } else {
                    auxQtyView.setText("");
                }

                // Detaches any nested adapter left from an earlier group binding of this recycled
                // row.
                groupList.setAdapter(null);
                groupList.setVisibility(View.GONE);
            } else {
                clearTags();

                bindGroupBadges(group);

                final String groupName = group.getGroupName();
                pluNameView.setText(groupName);
                // Group rows show the group quantity in the default format, and the stored
                // qtyTextSize set above stays in effect.
                qtyView.setText(AmountUtils.formatDefault(group.getGroupQty()));
                BigDecimal groupOriginalPrice = group.getGroupOriginalPrice();
                BigDecimal groupSubtotal = group.getGroupSubtotal();
                // A promotion group shows its subtotal as the price; other groups show the
                // original price.
                if ("PROMOTION_GROUP".equals(group.getGroupType())) {
                    priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(groupSubtotal));
                } else {
                    priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(groupOriginalPrice));
                }

                // The subtotal line is filled only for non-promotion groups whose subtotal differs
                // from the original price. For example, original 30 and subtotal 25 show price 30
                // with a subtotal line of 25.
                if ("PROMOTION_GROUP".equals(group.getGroupType())
                        || groupOriginalPrice.compareTo(groupSubtotal) == 0) {
                    subtotalView.setText("");
                } else {
                    subtotalView.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(group.getGroupSubtotal()));
                    subtotalView.setVisibility(View.VISIBLE);
                }

                // Groups always get the clear icon, whatever their quantity.
                deleteView.setImageResource(R.drawable.ic_text_clear_f16);

                List<Product> subProducts = group.getGroupProducts();
                // The discount and original-price display of a group follows its first
                // sub-product, so this branch expects at least one sub-product.
                bindDiscountBadge(subProducts.get(0));

                // A new nested adapter is built on each bind, carrying the group type that
                // controls which attribute value its tags show.
                SubProductAdapter adapter = new SubProductAdapter(subProducts, group.getGroupType());
                groupList.setAdapter(adapter);
                groupList.setVisibility(View.VISIBLE);
                groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                        // Sub-products of promotion groups cannot be opened.
                        if ("PROMOTION_GROUP".equals(group.getGroupType())) {
                            return;
                        }

                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        // The sub-product is read from the group at tap time, using the nested
                        // list position.
                        Product subProduct = group.getGroupProducts().get(subPosition);
                        Logger2.info("subProduct = " + subProduct);
                        // Passes the group name and the outer row position along with the
                        // sub-position, so the handler can place the sub-product within the cart.
                        clickHandler.showSubProduct(subProduct, subPosition, groupName, position, 0);

                    }
                });
            }
        }

        /**
         * Lists the sub-products of one group inside the row's NonScrollListView. Unlike the outer
         * adapter, getItem returns the Product itself.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> products;
            /**
             * Compared with "PROMOTION_GROUP" when pricing tags: promotion groups show each
             * attribute's original value, other groups show the current value.
             */
            private String groupType;

            SubProductAdapter(List<Product> products, String groupType) {
                this.products = products;
                this.groupType = groupType;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled and tagged with a holder in the same way as the outer adapter.
                Product subProduct = products.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }
                SubProductViewHolder viewHolder = (SubProductViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SubProductViewHolder();
                    viewHolder.bindViews(convertView);
                    convertView.setTag(viewHolder);
                }
                viewHolder.bind(subProduct);
                Logger2.info("SubProductAdapter getView");
                return convertView;
            }

            class SubProductViewHolder {
                Product product;
                TextView nameView;
                TextView qtyView;
                TextView tagView;
                TextView waitCallBadge;
                TextView takePackBadge;

                /**
                 * Builds one text line: the remark first, then the tags joined by "," with no
                 * comma after the last tag, separated from the remark by ", ". For example, remark
                 * "no ice" with tags Size(p1) and Shot(p2)X2 gives "no ice, Size(p1),Shot(p2)X2".
                 */
                private void bindTagText() {
                    StringBuffer sb = new StringBuffer(20);

                    List<SdkProductAttribute> tags = product.getTags();
                    if (ListUtil.isNotEmpty(tags)) {
                        int _count = tags.size();
                        for (int j = 0; j < _count; j++) {
                            SdkProductAttribute tag = tags.get(j);

                            BigDecimal unit = null;
                            // Promotion groups price each tag from its original attribute value;
                            // other groups use the current attribute value.
                            if ("PROMOTION_GROUP".equals(groupType)) {
                                unit = AmountUtils.parseDecimalOrZero(tag.getOriginalAttributeValue());
                            } else {
                                unit = AmountUtils.parseDecimalOrZero(tag.getAttributeValue());
                            }
                            StringBuilder unitSb = new StringBuilder(32);
                            unitSb.append("(").append(AmountUtils.formatMoney(unit)).append(")");
                            sb.append(tag.getAttributeName() + unitSb);
                            if (tag.getSelectedQty() > 1) {
                                sb.append("X").append(tag.getSelectedQty());
                            }
                            if (j != _count - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    StringBuilder sb2 = new StringBuilder(20);
                    String remark = product.getRemarks();
                    if (!StringUtil2.isEmpty(remark)) {
                        if (sb2.length() > 0) {
                            sb2.append(", ");
                        }
                        sb2.append(remark);
                    }
                    if (sb.length() > 0) {
                        if (sb2.length() > 0) {
                            sb2.append(", ");
                        }
                        sb2.append(sb.toString());
                    }
                    // When there is neither a remark nor a tag, the tag view is blanked and hidden
                    // so a recycled row shows nothing stale.
                    if (sb2.length() > 0) {
                        tagView.setText(sb2.toString());
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setText("");
                        tagView.setVisibility(View.GONE);
                    }

                }

                public void bindViews(View rootView) {

                    nameView = rootView.findViewById(R.id.plu_name_tv);
                    qtyView = rootView.findViewById(R.id.plu_num_tv);
                    tagView = rootView.findViewById(R.id.tag_tv);
                    waitCallBadge = rootView.findViewById(R.id.wait_call_badge_tv);
                    takePackBadge = rootView.findViewById(R.id.take_pack_badge_tv);
                }

                /**
                 * Sets the display label, the wait-call and take-pack badges, and a quantity
                 * combined with any auxiliary quantity and unit. It rebuilds the tag line from the
                 * sub-product stored in product, so that field must be set first.
                 */
                public void bind(Product subProduct) {
                    product = subProduct;
                    nameView.setText(SellingManager.productDisplayLabel(subProduct.getSdkProduct()));

                    waitCallBadge.setVisibility(ProductFlagUtil.isWaitCall(subProduct)
                            ? View.VISIBLE : View.GONE);
                    takePackBadge.setVisibility(ProductFlagUtil.isTakePack(subProduct)
                            ? View.VISIBLE : View.GONE);

                    qtyView.setText(AuxiliaryQuantityUtil.formatQty(
                            subProduct.getQty(), subProduct.getAuxiliaryQuantity(),
                            subProduct.getAuxiliaryUnitName(), false));
                    bindTagText();
                }
            }
        }
    }
}
