/*
 * Renders the checkout sale list from a snapshot of the group products held in
 * RamStatic.AppStateHolder, taken when the adapter is constructed. Each row is drawn in one of two
 * ways. When the GroupProduct has a main product, the row shows one item with its name and PLU,
 * quantity, discounted price, subtotal, tags, remark and guiders. Otherwise the row shows a group
 * with its name, quantity, original price and subtotal, plus a nested non-scrolling list of
 * sub-products. ProductViewHolder caches the row views and rebinds the data on every getView.
 * Delete taps reach the ProductDeleteListener with the row position, and sub-product taps open the
 * shared ProductDetailNavigator.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;
import app.ui.ResourceUtil;
import log.Logger2;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分组收银商品列表适配器。
 */
public class SaleListAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * One GroupProduct per row. It is filled only in the constructor, so later changes to the
     * shared holder list do not appear here.
     */
    private List<GroupProduct> groupProducts;
    private LayoutInflater inflater;
    /**
     * May stay null. Delete taps are then ignored.
     */
    private ProductDeleteListener listener;
    private String subtotalLabel; // 小计文案
    /**
     * A single navigator is shared by every row and every sub-product click.
     */
    private ProductDetailNavigator editor; // 商品信息编辑器（复用），用于编辑商品分组内的商品


    public SaleListAdapter2(Context context) {
        this.context = context;

        // A copy-on-write list lets getView read rows while another thread changes the list,
        // without a ConcurrentModificationException. Its contents are the holder's rows at this
        // moment.
        groupProducts = new CopyOnWriteArrayList<>();
        groupProducts.addAll(RamStatic.AppStateHolder.groupProducts);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);

        // The context must be a BaseActivity. Any other context makes this cast throw and the
        // adapter cannot be built.
        editor = new ProductDetailNavigator((BaseActivity) context);
    }


    @Override
    public int getCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the GroupProduct, so callers that need the
        // row data must read it some other way.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;

        // The position must be within groupProducts, or get throws.
        final GroupProduct groupProduct = groupProducts.get(position);
        Logger2.debug("SaleList3Adapter getView");

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_sale_product, parent, false);
        }
        // A freshly inflated row has no tag, so it gets a new holder below. A recycled row brings
        // back the holder it was tagged with.
        viewHolder = (ProductViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ProductViewHolder();
        }

        // Views are looked up again only when the recycled row does not already show this very
        // GroupProduct instance (identity, not equals). The data is rebound every time, so
        // changes made inside the same instance are redrawn too.
        if (viewHolder.groupProduct == null || viewHolder.groupProduct != groupProduct) {
            viewHolder.bindViews(convertView);
            // The holder is stored on the row so the next recycle of this view can find it.
            convertView.setTag(viewHolder);
        }
        // Runs on every call, even when the views were not looked up again, so each field shown
        // reflects the current product state.
        viewHolder.bind(position, groupProduct);

        return convertView;
    }


    /**
     * Inner (non-static) class, so it uses the adapter's inflater, listener, editor and
     * subtotalLabel directly.
     */
    private class ProductViewHolder {
        GroupProduct groupProduct;
        TextView passMarkView; // 通票标志
        TextView promotionView; // 当商品有促销时提示
        TextView pluNameView;
        TextView qtyView;
        TextView priceView;
        TextView originalPriceView;
        ImageView deleteView;
        PredicateLayout tagLayout;
        PredicateLayout guiderLayout;
        NonScrollListView subProductList;
        TextView tagView;
        TextView subtotalView;
        TextView remarkView;
        float qtyTextSize; // 数量文字的原始大小（像素）

        /**
         * ClickGuard drops rapid repeated taps, so one gesture cannot fire the listener twice.
         */
        private void onDeleteClicked(final int position, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            if (listener != null) {
                // Passes the adapter row index. Whether that removes the row or lowers its
                // quantity is left to the listener; the icon set in bind only hints at which.
                listener.onDelete(position);
            }
        }


        // 更新与折扣信息相关的 View
        // 1.优惠商品标签
        // 2.原价
        // 3.通票标签
        private void updateDiscountViews(Product product) {
            // 优惠商品标签
            List<DiscountType> discountTypes = product.getDiscountTypes();
            boolean showPromotionView = false;
            boolean showPriceView = false;

            // An empty list shows nothing, and a list holding only NONE shows nothing. Any single
            // other type shows the promotion. A list of two or more entries always shows it, even
            // when NONE is one of them, e.g. [NONE, X] shows while [NONE] does not.
            if (!discountTypes.isEmpty()) {
                if (discountTypes.size() == 1) {
                    if (!discountTypes.contains(DiscountType.NONE)) {
                        showPromotionView = true;
                        showPriceView = true;
                    }
                } else {
                    showPromotionView = true;
                    showPriceView = true;
                }
            }

            if (showPromotionView) {
                promotionView.setVisibility(View.VISIBLE);
                // The struck-out original price is the base sell price of the SDK product,
                // prefixed with the device currency symbol.
                originalPriceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getSdkProduct().getSellPrice()));
                originalPriceView.setVisibility(View.VISIBLE);
                // priceView is activated here and deactivated in the else branch, so a
                // recycled row does not keep the promotion styling from a previous product.
                priceView.setActivated(true);
            } else {
                promotionView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
                priceView.setActivated(false);
            }

            // 通票标签
            if (IndustryUtils.supportsPassProduct() && product.getSdkCustomerPassProductCost() != null) {
                passMarkView.setVisibility(View.VISIBLE);
            } else {
                passMarkView.setVisibility(View.GONE);
            }
        }


        // 绑定导购信息
        private void bindGuiders(Product product) {
            // The layout is reused across rows, so old guider chips are removed before new ones
            // are added. The margins are reapplied each time.
            guiderLayout.removeAllViews();
            guiderLayout.setViewMargin(0, 0, 4, 4);

            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (int i = 0, ts = sdkGuiders.size();
                     i < ts;
                     i++) {
                    // Inflated without a parent, so any layout params on the chip layout's root
                    // are not applied. The PredicateLayout positions the chip itself.
                    TextView tvGuider = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    tvGuider.setText(sdkGuiders.get(i).getName());
                    guiderLayout.addView(tvGuider);
                }
                guiderLayout.setVisibility(View.VISIBLE);
            } else {
                guiderLayout.setVisibility(View.GONE);
            }
        }


        // 绑定备注信息
        private void bindRemark(Product product) {
            String remark = product.getRemarks();
            if (StringUtil2.isNotEmpty(remark)) {
                // The remark is shown after the localized remark label, with no separator added
                // here.
                remarkView.setText(ManagerApp.getInstance().getText(R.string.self_order_remark) + remark);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                // Text is cleared as well as hidden, so a recycled row cannot show a previous
                // product's remark.
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            }
        }


        // 绑定商品属性、商品口味等标签到标签容器中
        private void bindTags(Product product) {
            // Old tag chips are cleared first because this container belongs to a recycled row.
            tagLayout.removeAllViews();
            tagLayout.setViewMargin(0, 0, 4, 4);

            List<SdkProductAttribute> attributes = product.getTags();
            if (ListUtil.isNotEmpty(attributes)) {
                for (int i = 0, ts = attributes.size(); i < ts; i++) {
                    StringBuilder sb = new StringBuilder(20);
                    SdkProductAttribute attribute = attributes.get(i);
                    BigDecimal attributePrice = AmountUtils.parseDecimalOrZero(attribute.getAttributeValue());
                    BigDecimal originalPrice = AmountUtils.parseDecimalOrZero(attribute.getOriginalAttributeValue());
                    // The chip shows the attribute value formatted with formatAmount, in
                    // parentheses after the name. For name Spicy, value 2 and selected quantity 3,
                    // the chip reads Spicy(formatted 2)X3.
                    StringBuilder price = new StringBuilder(32).append("(").append(AmountUtils.formatAmount(attributePrice)).append(")");
                    sb.append(attribute.getAttributeName() + price);
                    // The quantity suffix appears only when more than one of the attribute is
                    // selected.
                    if (attribute.getSelectedQty() > 1) {
                        sb.append("X");
                        sb.append(attribute.getSelectedQty());
                    }
                    TextView tvTag = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    tvTag.setText(sb.toString());
                    tagLayout.addView(tvTag);
                }
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }


        /**
         * Looks up all row views on the given root. It must run before bind, since bind writes to
         * every field set here.
         */
        public void bindViews(View root) {
            passMarkView = root.findViewById(R.id.pass_product_mark_tv);
            promotionView = root.findViewById(R.id.promotion_tv);
            pluNameView = root.findViewById(R.id.plu_name_tv);
            qtyView = root.findViewById(R.id.qty_tv);
            // The original size is captured only once, while the field is still zero. bind later
            // switches time products to 24sp, and reading the size again afterwards would record
            // that enlarged size instead.
            if (qtyTextSize == 0) {
                qtyTextSize = qtyView.getTextSize();
            }
            priceView = root.findViewById(R.id.price_tv);
            originalPriceView = root.findViewById(R.id.original_price_tv);
            deleteView = root.findViewById(R.id.del_iv);
            tagLayout = root.findViewById(R.id.tag_pl);
            guiderLayout = root.findViewById(R.id.guider_pl);
            tagView = root.findViewById(R.id.tag_tv);
            subtotalView = root.findViewById(R.id.subtotal_tv);
            remarkView = root.findViewById(R.id.remark_tv);
            subProductList = root.findViewById(R.id.group_product_ls);
        }


        public void bind(final int position, final GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            // A non-null main product means a single-item row. Null means a group row built from
            // its sub-product list.
            Product product = groupProduct.getMainProduct();

            // The click listener is replaced on each bind so that it captures this row's current
            // position.
            deleteView.setOnClickListener((v) -> {
                onDeleteClicked(position, v);
            });

            if (product != null) {
                updateDiscountViews(product);

                // 绑定标签
                bindTags(product);

                // 备注
                bindRemark(product);

                // 导购
                bindGuiders(product);

                SdkProduct sdkProduct = product.getSdkProduct();
                // The PLU code is optional. The label reads Name-PLU, e.g. Cola-1002, and is just
                // the name when the code is null or empty.
                String pluNumber = sdkProduct.getProductCommonAttribute() == null ? null : sdkProduct.getProductCommonAttribute().getPluCode();
                StringBuilder sb = new StringBuilder(sdkProduct.getName());

                if (!TextUtils.isEmpty(pluNumber)) {
                    sb.append("-");
                    sb.append(pluNumber);
                }
                pluNameView.setText(sb.toString());

                if (sdkProduct.isTimeProduct()) {
                    qtyView.setText(product.covertQty2Time());
                    // Time products use a larger text size. Other branches restore the row's
                    // original size.
                    qtyView.setTextSize(24);
                } else {
                    // qtyTextSize came from getTextSize, which is in pixels, so it is restored
                    // with COMPLEX_UNIT_PX. The 24 above is in sp, the unit setTextSize(float)
                    // uses.
                    qtyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyTextSize);
                    // In posMode 7, uepay builds weight text with the base unit name. Other app
                    // types show the quantity plainly with up to three decimals. All other modes
                    // use the default amount format.
                    if (AppSettings.posMode == 7) {
                        if (AppSettings.appType.equals("uepay")) {
                            qtyView.setText(ScaleBarcodeUtil.formatWeightText(product.getSdkProduct().getBaseUnitName(), product.getQty()));
                        } else {
                            qtyView.setText(AmountUtils.formatPlain(product.getQty(), "0", 3));
                        }
                    } else {
                        qtyView.setText(AmountUtils.formatDefault(product.getQty()));
                    }
                }

                // The main price is the price after discount. The undiscounted sell price appears
                // only through updateDiscountViews.
                priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getPriceAfterDiscount()));

                BigDecimal qtyOne = BigDecimal.ONE;
                // compareTo ignores scale, so 1.000 counts as one and hides the subtotal. If the
                // amount is missing, the subtotal is quantity times sell price, e.g. 2 × 3.50 =
                // 7.00.
                if (product.getQty().compareTo(qtyOne) != 0) {
                    BigDecimal amount = product.getAmount();
                    if (amount != null) {
                        subtotalView.setText(SaleListAdapter2.this.subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
                    } else {
                        amount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                        subtotalView.setText(SaleListAdapter2.this.subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
                    }
                    subtotalView.setVisibility(View.VISIBLE);
                } else {
                    subtotalView.setVisibility(View.GONE);
                }

                // A quantity above one shows the minus icon and anything else shows the clear
                // icon. The same delete listener runs in both cases.
                if (product.getQty().compareTo(qtyOne) > 0) {
                    deleteView.setImageResource(R.drawable.ic_qty_cut_f16);
                } else {
                    deleteView.setImageResource(R.drawable.ic_text_clear_f16);
                }

                // Clearing the nested list stops a recycled group row from showing its old
                // sub-products under a single-item row.
                subProductList.setAdapter(null);
                subProductList.setVisibility(View.GONE);
            } else {
                final String groupName = groupProduct.getGroupName();
                pluNameView.setText(groupName);

                // Group rows never use the enlarged time size, so the original pixel size is
                // restored here too.
                qtyView.setText(AmountUtils.formatDefault(groupProduct.getGroupQty())); // 分组商品数量
                qtyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyTextSize);

                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();
                // Group rows show the original group price, not the discounted one. The subtotal
                // line carries the discounted figure.
                priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(groupOriginalPrice));

                // The subtotal is blanked and hidden when it equals the original price, and shown
                // otherwise.
                if (groupOriginalPrice.compareTo(groupSubtotal) != 0) {
                    subtotalView.setText(SaleListAdapter2.this.subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(groupProduct.getGroupSubtotal()));
                    subtotalView.setVisibility(View.VISIBLE);
                } else {
                    subtotalView.setText("");
                    subtotalView.setVisibility(View.GONE);
                }

                // Group rows always show the clear icon, whatever the group quantity.
                deleteView.setImageResource(R.drawable.ic_text_clear_f16);

                // 处理商品折扣标签显示
                List<Product> groupProductList = groupProduct.getGroupProducts();
                // The promotion and pass styling follow the first sub-product only. The group list
                // must therefore be non-empty, or get(0) throws.
                updateDiscountViews(groupProductList.get(0));

                // A new nested adapter is built on each bind, so the sub-list always reflects the
                // group's current product list.
                SubProductAdapter subProductAdapter = new SubProductAdapter(groupProductList);
                subProductList.setAdapter(subProductAdapter);
                subProductList.setVisibility(View.VISIBLE);
                subProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The sub-product is read from the captured groupProduct at click time.
                        // The editor receives the sub index, the group name and the outer row
                        // position.
                        Product subProduct = groupProduct.getGroupProducts().get(pos);
                        Logger2.debug("subProduct = " + subProduct);
                        editor.showProductDetailInGroup(subProduct, pos, groupName, position, 0);
                    }
                });
            }
        }


        /**
         * Keeps the list reference it is given rather than copying it.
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
            public Object getItem(int position) {
                // Unlike the outer adapter, this returns the actual Product.
                return products.get(position);
            }


            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SubProductViewHolder viewHolder;

                Product product = products.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }
                viewHolder = (SubProductViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SubProductViewHolder();
                }

                // Views and data are bound only when the recycled row shows a different Product
                // instance. A row already holding this instance is returned unchanged.
                if (viewHolder.product == null || viewHolder.product != product) {
                    viewHolder.bindViews(convertView);
                    viewHolder.bindProduct(product);
                    convertView.setTag(viewHolder);
                }
                Logger2.debug("SubProductAdapter getView");
                return convertView;
            }


            class SubProductViewHolder {
                Product product;
                TextView nameView;
                TextView numView;

                TextView tagView;


                /**
                 * Each attribute is written as name(original±difference), and attributes are
                 * joined by commas without spaces. For an original of 3 and a value of 5 the part
                 * reads name(3+2). A value of 2 gives name(3-1), since the negative difference
                 * carries its own sign, and equal values give name(3).
                 */
                private void buildAttributeText() {
                    StringBuffer sb = new StringBuffer(20);
                    List<SdkProductAttribute> attributes = product.getTags();
                    if (ListUtil.isNotEmpty(attributes)) {
                        for (int i = 0, ts = attributes.size(); i < ts; i++) {
                            SdkProductAttribute attribute = attributes.get(i);
                            BigDecimal attributePrice = AmountUtils.parseDecimalOrZero(attribute.getAttributeValue());
                            BigDecimal originalPrice = AmountUtils.parseDecimalOrZero(attribute.getOriginalAttributeValue());
                            BigDecimal priceDif = attributePrice.subtract(originalPrice);
                            StringBuilder price = new StringBuilder(32).append("(");
                            price.append(AmountUtils.formatDefault(originalPrice));
                            if (priceDif.compareTo(BigDecimal.ZERO) < 0) {
                                price.append(AmountUtils.formatDefault(priceDif));
                            } else if (priceDif.compareTo(BigDecimal.ZERO) > 0) {
                                price.append('+');
                                price.append(AmountUtils.formatDefault(priceDif));
                            }
                            price.append(")");
                            sb.append(attribute.getAttributeName() + price);
                            if (i != ts - 1) {
                                sb.append(",");
                            }
                        }
                    }

                    StringBuilder allSb = new StringBuilder(20);
                    String remark = product.getRemarks();

                    // The remark comes first. The attribute text follows it after a comma and
                    // space.
                    if (!StringUtil2.isEmpty(remark)) {
                        if (allSb.length() > 0) {
                            allSb.append(", ");
                        }
                        allSb.append(remark);
                    }
                    if (sb.length() > 0) {
                        if (allSb.length() > 0) {
                            allSb.append(", ");
                        }
                        allSb.append(sb.toString());
                    }

                    // The line is hidden only when there is neither a remark nor any attribute
                    // text.
                    if (allSb.length() > 0) {
                        tagView.setText(allSb.toString());
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setText("");
                        tagView.setVisibility(View.GONE);
                    }
                }


                public void bindViews(View root) {
                    nameView = root.findViewById(R.id.plu_name_tv);
                    numView = root.findViewById(R.id.plu_num_tv);
                    tagView = root.findViewById(R.id.tag_tv);
                }


                /**
                 * Must run after bindViews. It stores the product so getView can detect a change
                 * of instance, then fills the name, quantity and tag text.
                 */
                public void bindProduct(Product product) {
                    this.product = product;

                    nameView.setText(SellingManager.productDisplayLabel(product.getSdkProduct()));
                    numView.setText(AmountUtils.formatDefault(product.getQty()));

                    buildAttributeText();
                }
            }
        }
    }


    /**
     * May be set or replaced at any time, since each tap reads the field. Passing null turns
     * delete callbacks off.
     */
    public void setDeleteListener(ProductDeleteListener deleteListener) {
        this.listener = deleteListener;
    }
}
