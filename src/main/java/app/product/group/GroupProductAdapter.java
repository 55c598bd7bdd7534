/*
 * Builds the rows of a sale list in which each CDGroupProduct is either a single main product or a
 * group of products. getView inflates or reuses a row, takes the ViewHolder stored in its tag, and
 * rebinds the row when the holder's cached product is null or a different object. A single product
 * shows its price, quantity, discount, flavor and subtotal. A group shows its name, quantity and
 * prices, plus a nested list filled by a new SubProductAdapter. The discount and subtotal labels
 * are read once in the constructor and shared by all rows.
 */
package app.product.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import config.AppSettings;
import app.config.DeviceUtil;
import log.Logger2;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class GroupProductAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A null list is allowed and counts as zero rows.
     */
    private List<CDGroupProduct> groupList;

    private String discountLabel;
    private String subtotalLabel;

    public GroupProductAdapter(Context context, List<CDGroupProduct> groupProducts) {
        this.mContext = context;
        this.groupList = groupProducts;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Read once here and concatenated into every discount and subtotal line this adapter
        // draws.
        discountLabel = ResourceUtil.getStringRes(R.string.discount);
        subtotalLabel = ResourceUtil.getStringRes(R.string.subtotal);
    }

    @Override
    public int getCount() {
        return this.groupList != null ? this.groupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholder values, so the list gets null and ID 0
        // for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        Logger2.debug("SaleList3Adapter getView");
        // position indexes groupList directly; getCount keeps it within the list size.
        final CDGroupProduct groupProduct = this.groupList.get(position);

        ViewHolder viewHolder = null;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.adapter_sale_product_dsp, parent, false);
        }
        // A recycled row carries the holder set by an earlier call; a freshly inflated row has no
        // tag and gets a new holder.
        viewHolder = (ViewHolder) rowView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }

        CDGroupProduct cdGroupProduct = viewHolder.groupProduct;

        // The cached product is compared by identity. A null cache or a different object triggers
        // a new findViewById pass and a full bind of the row.
        if (cdGroupProduct == null || cdGroupProduct != groupProduct) {
            viewHolder.bindViews(rowView);
            viewHolder.bind(position, groupProduct);
            // The tag is set after binding, so the next getView on this row finds the same holder.
            rowView.setTag(viewHolder);
        }

        return rowView;
    }

    private class ViewHolder {
        ImageView discountIcon;
        TextView noTv;
        AutofitTextView pluNameTv;
        TextView pluNumTv;
        TextView priceTv;
        ImageButton delButton;

        LinearLayout extLayout;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;

        TextView tagTv;
        TextView discountTv;
        TextView subtotalTv;
        NonScrollListView groupProductList;

        CDGroupProduct groupProduct;

        /**
         * bind discount
         */
        private boolean bindDiscount(CDProduct cdProduct) {
            // The return value tells bind whether a discount line is shown, which is one of the
            // conditions for showing the extension area.
            boolean isDiscounted = false;

            //商品是否打折
            if (cdProduct.getIsDiscount()) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);

                //折扣额
                BigDecimal discountAmount = (cdProduct.getSubtotal() != null ? cdProduct.getSubtotal()
                        : cdProduct.getQuantity().multiply(cdProduct.getPrice()))
                        .subtract(cdProduct.getQuantity().multiply(cdProduct.getPrice()));
                //商品附加价格 (做法增加的)
                Map<String, BigDecimal> tags = cdProduct.getOriginalTags();
                //标签增加总价格
                BigDecimal tagExtraPrice = BigDecimal.ZERO;
                // A null or empty tag map leaves the extra at zero; otherwise the per-unit tag
                // prices are summed and the sum is multiplied by the quantity once.
                if (tags != null && tags.size() > 0) {
                    for (String tag : tags.keySet()) {
                        //所有做法增加的价格总额
                        tagExtraPrice = tagExtraPrice.add(tags.get(tag));
                    }
                    // 计算商品的所有做法增加的价格(单个属性的添加价格 * 数量 = 商品添加做法的价格)
                    tagExtraPrice = tagExtraPrice.multiply(cdProduct.getQuantity());
                }

                //需要用折扣额 减去 做法增加的价格
                discountAmount = discountAmount.subtract(tagExtraPrice);

                // The discount shown is the subtotal (or quantity × price when the subtotal is
                // null), minus quantity × price, minus quantity × the sum of tag prices. For
                // example, quantity 2, price 10, subtotal 16 and tag prices 1 and 0.5 give 16 − 20
                // − 3 = −7. Unlike the price and subtotal lines, this amount carries no currency
                // symbol.
                discountTv.setText(discountLabel + ": " + AmountUtils.formatAmount(discountAmount));
                discountLayout.setVisibility(View.VISIBLE);

                isDiscounted = true;
            } else {
                // Both views are hidden again because a reused row may still show an earlier
                // discount.
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            }

            return isDiscounted;
        }

        /**
         * bind tag
         * 绑定 做法
         */
        private boolean bindFlavor(CDProduct cdProduct, TextView tagTv, LinearLayout tagLayout) {
            // Serves both row types. The main row passes its tag layout, while sub-product rows
            // pass null, so that the text view itself is shown or hidden.
            boolean isTag = false;

            //取做法名称,根据是否有做法名称判断是否显示出做法名称
            String flavorName = cdProduct.getFlavor();
            if (StringUtil2.isNotEmpty(flavorName)) {
                tagTv.setText(flavorName);
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                }

                isTag = true;
            } else {
                // The text is cleared because reused views may still hold an earlier flavor.
                tagTv.setText("");
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    tagTv.setVisibility(View.GONE);
                }
            }

            return isTag;
        }

        /**
         * Looks up every child view. It runs on each rebind, so the holder always points at the
         * views of the row it is tagged on.
         */
        public void bindViews(View rowView) {
            discountIcon = (ImageView) rowView.findViewById(R.id.discount_icon);
            noTv = (TextView) rowView.findViewById(R.id.no_tv);
            pluNameTv = (AutofitTextView) rowView.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) rowView.findViewById(R.id.plu_num_tv);
            priceTv = (TextView) rowView.findViewById(R.id.price_tv);
            delButton = (ImageButton) rowView.findViewById(R.id.del_ib);

            extLayout = (LinearLayout) rowView.findViewById(R.id.ext_ll);
            tagLayout = (LinearLayout) rowView.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) rowView.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) rowView.findViewById(R.id.subtotal_ll);

            tagTv = (TextView) rowView.findViewById(R.id.tag_tv);
            discountTv = (TextView) rowView.findViewById(R.id.discount_tv);
            subtotalTv = (TextView) rowView.findViewById(R.id.subtotal_tv);
            groupProductList = (NonScrollListView) rowView.findViewById(R.id.group_product_ls);

        }

        public void bind(final int position, final CDGroupProduct cdGroupProduct) {
            CDProduct cdProduct = cdGroupProduct.getMainCDProduct();

            // The row number is 1-based: position 0 shows the padded form of 1.
            noTv.setText(AmountUtils.formatPadded(position + 1));

            // The delete button is cleared and hidden on every bind, for both row types.
            delButton.setImageResource(0);
            delButton.setVisibility(View.GONE);
            // A non-null main product selects the single-product layout; a null one selects the
            // group layout below.
            if (cdProduct != null) {
                //总价
                BigDecimal subtotalAmount = cdProduct.getSubtotal();

                //设置 打折/做法，数量不等于1时也显示扩展信息
                if (bindDiscount(cdProduct) | bindFlavor(cdProduct, tagTv, tagLayout)
                        | cdProduct.getQuantity().compareTo(BigDecimal.ONE) != 0) {
                    // The non-short-circuit | evaluates all three operands, so bindDiscount and
                    // bindFlavor always update their views even when an earlier operand is true;
                    // with || a reused row could keep a stale flavor. compareTo ignores scale, so
                    // a quantity of 1.00 counts as 1 and does not by itself open the area.
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                //商品名称
                pluNameTv.setText(cdProduct.getName());

                // UEpay 版本
                if (AppSettings.appType.equals("uepay")) {
                    // Only for one app type is the quantity formatted as a weight with its unit
                    // name. Other types print the BigDecimal's own text, keeping its scale, so
                    // 2.500 stays 2.500.
                    pluNumTv.setText(ScaleBarcodeUtil.formatWeightText(cdProduct.getUnitName(), cdProduct.getQuantity()));
                } else { // 其他项目
                    pluNumTv.setText("" + cdProduct.getQuantity());
                }
                //设置单价
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(cdProduct.getPrice()));

                //设置小计
                if (subtotalAmount != null) {
                    // When no subtotal is set, it is computed as quantity × price; for example, 3
                    // × 4.50 gives 13.50.
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(subtotalAmount));
                } else {
                    BigDecimal subtotal = cdProduct.getQuantity().multiply(cdProduct.getPrice());
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol
                            + AmountUtils.formatAmount(subtotal));
                }
                subtotalLayout.setVisibility(View.VISIBLE);
                // The nested adapter is detached and the list hidden, so a reused row that last
                // showed a group does not keep its sub-products.
                groupProductList.setAdapter(null);
                groupProductList.setVisibility(View.GONE);
            } else {
                // Group rows take name, quantity and prices from the group itself, not from any
                // product inside it.
                String groupName = cdGroupProduct.getGroupName();
                pluNameTv.setText(groupName);
                pluNumTv.setText("" + cdGroupProduct.getGroupQty());
                BigDecimal groupPrice = cdGroupProduct.getGroupOriginalPrice();
                BigDecimal groupAmount = cdGroupProduct.getGroupSubtotal();

                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(groupPrice));
                // compareTo ignores scale, so 10.0 and 10.00 count as equal. The subtotal is shown
                // only when the group subtotal differs from the original price.
                if (groupPrice.compareTo(groupAmount) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(cdGroupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }
                // The extension area is always visible for a group because it hosts the nested
                // list, while the tag and discount parts are hidden.
                tagLayout.setVisibility(View.GONE);
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);


                List<CDProduct> cdProducts = cdGroupProduct.getCdProducts();
                // A new adapter is made on every bind. It uses the outer mInflater, and bindFlavor
                // from the enclosing holder.
                GroupProductAdapter.ViewHolder.SubProductAdapter subProductAdapter = new SubProductAdapter(cdProducts);
                groupProductList.setAdapter(subProductAdapter);
                groupProductList.setVisibility(View.VISIBLE);

            }

        }

        /**
         * Lists the products of one group inside its row, reusing sub-rows through the same
         * tag-and-holder scheme as the outer adapter.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<CDProduct> data;

            SubProductAdapter(List<CDProduct> data) {
                this.data = data;
            }

            @Override
            public int getCount() {
                // The product list must be non-null; unlike the outer adapter, there is no null
                // check here.
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View rowView, ViewGroup parent) {
                CDProduct cdProduct = data.get(position);

                //自定义listview
                GroupProductAdapter.ViewHolder.SubProductAdapter.SubProductViewHolder viewHolder = null;
                if (rowView == null) {
                    rowView = mInflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                // A recycled sub-row returns its holder from the tag; a new sub-row gets a fresh
                // one.
                viewHolder = (GroupProductAdapter.ViewHolder.SubProductAdapter.SubProductViewHolder) rowView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SubProductViewHolder();
                }

                CDProduct product = viewHolder.product;

                // The product is compared by identity, so only a different product object leads to
                // new view lookups and new name and quantity text.
                if (product == null || product != cdProduct) {
                    viewHolder.bindViews(rowView);
                    viewHolder.bind(cdProduct);
                    rowView.setTag(viewHolder);
                }
                Logger2.debug("SubProductAdapter getView");
                // bindFlavor runs on every call, outside the identity check, so the flavor line is
                // refreshed even when the name and quantity are left as they are.
                bindFlavor(cdProduct, viewHolder.tagTv, null);

                return rowView;
            }

            class SubProductViewHolder {
                TextView nameTv; //商品名称
                TextView numTv; //商品数量
                TextView tagTv; //商品做法
                CDProduct product;

                public void bindViews(View rowView) {
                    nameTv = (TextView) rowView.findViewById(R.id.plu_name_tv);
                    numTv = (TextView) rowView.findViewById(R.id.plu_num_tv);
                    tagTv = (TextView) rowView.findViewById(R.id.tag_tv);
                }


                public void bind(CDProduct cdProduct) {
                    // Caching the product here lets getView skip rebinding when the same object
                    // comes back on this row.
                    product = cdProduct;
                    nameTv.setText(cdProduct.getName());
                    numTv.setText(AmountUtils.formatDefault(cdProduct.getQuantity()));
                }
            }
        }
    }

}
