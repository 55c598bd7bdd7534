/*
 * Lists the products of a sale in the search results, binds each row's views, and hands all row
 * clicks to one QtyClickListener per row. The adapter also holds the state the edit paths share:
 * whether the cashier may edit prices, and the lowest discount and lowest price floors. These
 * start from the logged-in cashier and are replaced by the authorization callbacks. A recycled
 * view is rebound only when it shows a different product instance, and column visibility follows
 * the sales header settings each time views are bound.
 */
package app.sale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductLogUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import app.selling.SellingManager;
import app.config.RamStatic;
import config.AppSettings;
import app.db.ProductCommonAttributeStore;
import app.db.ProductSnDao;
import log.Logger2;
import app.log.SdkLogger;
import app.ui.ResourceUtil;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售"收银"---搜索结果适配器
 */
public class SearchSaleAdapter extends BaseAdapter {
    /**
     * The host activity supplies dialogs, fragments, the cart lock and focusedPosition to every
     * row.
     */
    MainActivity activity;
    /**
     * This is the adapter's own list, copied from the constructor argument, while the product
     * objects themselves are shared. Click handlers look the tagged position up in the selling
     * context's list instead, so both lists must keep the same order for an edit to reach the row
     * shown.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * True when the logged-in cashier holds either of two rights. DiscountAuthListener can set it
     * later, and it then stays set for this adapter.
     */
    boolean discountAuthorized;
    /**
     * Floor on the discount rate as a percentage, compared as an int with the computed rate; null
     * turns the check off.
     */
    Integer lowestDiscount;
    /**
     * Floor on the amount taken off the sell price; null turns the check off.
     */
    BigDecimal lowestPrice;

    public SearchSaleAdapter(MainActivity activity, List<Product> products) {
        this.activity = activity;
        this.products = new ArrayList<>(products.size());
        this.products.addAll(products);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.discountAuthorized = RamStatic.hasCashierAuth(1356752322002306705L) | RamStatic.hasCashierAuth(1356752328991462543L);
        this.lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        this.lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
    }

    @Override
    public int getCount() {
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
        Product product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // The holder is stored as the view's tag, and a freshly inflated view has none yet.
        ItemHolder itemHolder = (ItemHolder) convertView.getTag();
        if (itemHolder == null) {
            itemHolder = new ItemHolder();
        }

        // Products are compared by reference. A recycled view showing the same Product object
        // keeps its bindings, including the position tags set when it was bound. Any other product
        // rebinds the views, the column visibility and the click tags.
        if (itemHolder.product == null || itemHolder.product != product) {
            itemHolder.bindViews(convertView);
            itemHolder.bind(position, product);
            convertView.setTag(itemHolder);
        }

        convertView.setMinimumHeight(60);
        return convertView;
    }

    /**
     * 按销售表头设置显示或隐藏各列
     */
    public void applyHeaderVisibility(LinearLayout barcodeLayout, TextView barcode, TextView unitPriceTitle, TextView description,
                                      TextView priceTag, TextView stockTag, TextView amountTitle, TextView sn,
                                      TextView batchTag, TextView attribute4, TextView attribute1, TextView attribute2,
                                      TextView attribute3, TextView traceCode) {
        // Each header whose code matches a column sets that view to VISIBLE when selected and GONE
        // otherwise. Columns with no header entry keep their current visibility, and a null
        // barcodeLayout is skipped.
        List<SalesModelHeader> headers = settings.AppSettings.getSalesModelHeader();
        for (SalesModelHeader header : headers) {
            if (SalesModelHeader.HeaderItemType.条码.getCode() == header.getHeaderItemCode()) {
                barcode.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
                if (barcodeLayout != null)
                    barcodeLayout.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.单价.getCode() == header.getHeaderItemCode()) {
                unitPriceTitle.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.折扣.getCode() == header.getHeaderItemCode()) {
                description.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.现价.getCode() == header.getHeaderItemCode()) {
                priceTag.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.库存.getCode() == header.getHeaderItemCode()) {
                stockTag.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.小计.getCode() == header.getHeaderItemCode()) {
                amountTitle.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.序列号.getCode() == header.getHeaderItemCode()) {
                sn.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.批次.getCode() == header.getHeaderItemCode()) {
                batchTag.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.货号.getCode() == header.getHeaderItemCode()) {
                attribute4.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义1.getCode() == header.getHeaderItemCode()) {
                attribute1.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义2.getCode() == header.getHeaderItemCode()) {
                attribute2.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义3.getCode() == header.getHeaderItemCode()) {
                attribute3.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.溯源码.getCode() == header.getHeaderItemCode()) {
                traceCode.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Holds the views of one row and the Product last bound to it. It owns a single PopupNumberKeyboard,
     * which is reattached to the qty or unit-price text as needed. One QtyClickListener serves
     * every clickable view in the row and routes by tag_type.
     */
    class ItemHolder {

        /**
         * Click types for this row. The quantity, subtract and add views use 0, -1 and 1 directly
         * in bind and in QtyClickListener.
         */
        final int priceTagType = 2;//调整单价
        final int discountRuleTagType = 3;//折扣规则提示框
        final int snTagType = 4;
        final int batchTagType = 5;
        final int traceTagType = 6;

        /**
         * Outer adapter that listeners reach through holder.adapter.
         */
        final SearchSaleAdapter adapter = SearchSaleAdapter.this;

        /**
         * The product last bound. getView compares it by reference, and the serial and trace
         * pickers replace it.
         */
        Product product;
        /**
         * True only when batches are on globally and enabled for this product; quantity changes
         * then go through the batch picker instead of the keyboard or buttons.
         */
        boolean batchManaged;
        TextView discountIcon;
        TextView barcodeText;
        TextView pluNameText;
        AppCompatTextView qtyText;
        TextView amountText;
        TextView remarkText;
        TextView tagText;
        TextView priceText;
        TextView discountText;
        TextView unitPriceText;
        TextView stockText;
        TextView snText;
        ImageButton subtractButton;
        ImageButton addButton;
        LinearLayout snLayout;
        LinearLayout batchLayout;
        TextView batchText;
        TextView attribute4Text;
        TextView attribute1Text;
        TextView attribute2Text;
        TextView attribute3Text;
        LinearLayout barcodeLayout;
        LinearLayout traceCodeLayout;
        TextView traceCodeText;
        ImageView traceCodeArrow;

        View subtractView;
        View addView;
        View qtyView;

        /**
         * Created on the first quantity or price click and then reused, reattached to the quantity
         * or price text as needed.
         */
        PopupNumberKeyboard numberKeyboard;

        /**
         * Created with the holder, so one listener serves every click of this row.
         */
        View.OnClickListener clickListener = new QtyClickListener(this);

        private ItemHolder() {
        }

        /**
         * The icon hides when no discount applies, meaning an empty list or a list holding only
         * NONE. A single type other than NONE, or several types, shows it.
         */
        private void updateDiscountIcon() {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                Logger2.info("FFFFF 111 = " + product.getDiscountTypes());
            } else {
                discountIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A column the header hid (GONE) stays hidden. Otherwise, a product without batches
         * enabled gets INVISIBLE, which keeps the column's width. With batches enabled, one batch
         * shows its number, several show a count, and none show empty text.
         */
        private void updateBatchInfo(Product product) {
            if (batchLayout.getVisibility() == View.GONE) {
                return;
            }

            if (ProductCommonAttributeStore.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
                batchLayout.setVisibility(View.VISIBLE);
                List<SdkProductBatch> productBatches = product.getProductBatches();
                if (ListUtil.isNotEmpty(productBatches)) {
                    if (productBatches.size() == 1) {
                        batchText.setText(productBatches.get(0).getProductBatch().getBatchNo());
                    } else {
                        batchText.setText(ResourceUtil.getFormattedString(R.string.total_batch_selected, productBatches.size()));
                    }
                } else {
                    batchText.setText("");
                }
            } else {
                batchLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * A product with a serial number shows it. Without one the cell is INVISIBLE, unless the
         * order holds an appointment, the industry check passes, the product's enableSN is 1, and
         * serial records exist for it in the state chosen below; in that case the cell is made
         * visible again so a serial can be picked.
         */
        final void updateSnInfo(Product product) {
            if (snLayout.getVisibility() == View.GONE) {
                return;
            }

            if (StringUtil2.isEmpty(product.getProductSn())) {
                snLayout.setVisibility(View.INVISIBLE);
                if (RamStatic.sdkClientContext.hasAppointment && IndustryUtils.isDigitalAppliance()) {
                    List attributes = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                    if (attributes.size() > 0) {
                        Integer enableSN = ((SyncProductCommonAttribute) attributes.get(0)).getEnableSN();
                        if (enableSN != null && enableSN == 1) {
                            SellingManager sellingManager = RamStatic.sdkClientContext;
                            // State 2 is queried in mode 2 when useOriginalList is false, and
                            // state 1 otherwise.
                            int snState = (sellingManager.mode == 2 && !sellingManager.useOriginalList) ? 2 : 1;
                            if (ProductSnDao.getInstance().querySns("productUid=? and state=?", new String[]{"" + product.getSdkProduct().getUid(), "" + snState}).size() > 0)
                                snLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                snLayout.setVisibility(View.VISIBLE);
                snText.setText(product.getProductSn());
            }
        }

        /**
         * Uses the same GONE and INVISIBLE rule as the batch cell. When trace codes are present,
         * the count and arrow show; with none, the text is empty and the arrow is gone.
         */
        final void updateTraceInfo(Product product) {
            if (traceCodeLayout.getVisibility() == View.GONE) {
                return;
            }
            if (ProductCommonAttributeStore.getInstance().isEnableTraceabilityCode(product.getSdkProduct().getUid())) {
                traceCodeLayout.setVisibility(View.VISIBLE);
                List<String> traceCodeList = product.getTraceCodeList();
                if (ListUtil.isNotEmpty(traceCodeList)) {
                    traceCodeText.setText(ResourceUtil.getFormattedString(R.string.total_trace_code_selected, traceCodeList.size()));
                    traceCodeArrow.setVisibility(View.VISIBLE);
                } else {
                    traceCodeText.setText("");
                    traceCodeArrow.setVisibility(View.GONE);
                }
            } else {
                traceCodeLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Builds the text "remarks, tags", where each tag shows its name followed by a signed
         * amount: a value of 2 shows "(+2)" as formatted by AmountUtils, -1 shows "(-1)", and 0
         * shows nothing. Tags are joined by commas, and the remark is followed by ", " only when
         * it is non-empty. The line hides when both parts are empty, and tagText is hidden in
         * every case.
         */
        private void updateRemark() {
            tagText.setVisibility(View.GONE);
            if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
                StringBuffer buffer = new StringBuffer(20);
                if (product.getTags() != null && product.getTags().size() > 0) {
                    for (int i = 0, max = product.getTags().size(); i < max; i++) {
                        SdkProductAttribute attribute = product.getTags().get(i);
                        // attributeValue is parsed as a BigDecimal here, so it has to hold a
                        // number.
                        BigDecimal bigDecimal = new BigDecimal(attribute.getAttributeValue());
                        String price = "";
                        if (bigDecimal.signum() == 1)
                            price = "(+" + AmountUtils.formatDefault(bigDecimal) + ")";
                        else if (bigDecimal.signum() == -1)
                            price = "(" + AmountUtils.formatDefault(bigDecimal) + ")";
                        buffer.append(attribute.getAttributeName() + price);
                        if (i != max - 1)
                            buffer.append(",");
                    }
                }
                String remind = (product.getRemarks() != null && !product.getRemarks().equals("") ? product.getRemarks() + ", " : "") + buffer;
                remarkText.setText(remind);
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setText("");
                remarkText.setVisibility(View.GONE);
            }
        }

        /**
         * Final write after a case unpack. The product passed in already carries its new quantity,
         * and checkQty is the amount checked against stock: one unit for the add button, or the
         * change for a keyboard entry. When userOption is present and stockBelowZero is non-zero,
         * stock is rechecked, and on failure the quantity text reverts to the keyboard's prior
         * value. Otherwise the product is written without a check.
         */
        final void setQtyWithStockCheck(Product product, Integer position, BigDecimal checkQty) {
            if (activity.isOnlinePayingCartLocked("SearchSaleListAdapter.setSaleQtyWithStockCheck")) {
                return;
            }

            // The old quantity is read only for the log and stays null for an out-of-range
            // position.
            BigDecimal originQty = null;
            if (position != null && position >= 0 && position < RamStatic.sdkClientContext.sellingData.products.size()) {
                originQty = RamStatic.sdkClientContext.sellingData.products.get(position).getQty();
            }
            if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() != 0) {
                boolean stockEnough = RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), checkQty);
                if (stockEnough) {
                    SdkLogger.getInstance().debug("库存校验后修改商品数量 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", product.getQty(), ", checkQty=", checkQty, ", source=caseProductStockCheck");
                    RamStatic.sdkClientContext.setProductAt(product, position, true, true);
                } else {
                    // Both callers reach here after the keyboard was created for this row, so
                    // numberKeyboard is set.
                    qtyText.setText(numberKeyboard.getValue());
                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                }
            } else {
                SdkLogger.getInstance().debug("库存校验后修改商品数量 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", product.getQty(), ", checkQty=", checkQty, ", source=caseProductStockCheck");
                RamStatic.sdkClientContext.setProductAt(product, position, true, true);
            }
        }

        public void bindViews(View convertView) {
            discountIcon = convertView.findViewById(R.id.discount_icon);
            barcodeText = convertView.findViewById(R.id.barcode_tv);
            barcodeLayout = convertView.findViewById(R.id.barcode_ll);
            pluNameText = convertView.findViewById(R.id.plu_name_tv);
            qtyText = convertView.findViewById(R.id.plu_num_tv);
            amountText = convertView.findViewById(R.id.adapter_info_4_tv);
            remarkText = convertView.findViewById(R.id.remark_tv);
            tagText = convertView.findViewById(R.id.tag_tv);
            priceText = convertView.findViewById(R.id.adapter_info_1_tv);
            discountText = convertView.findViewById(R.id.adapter_info_2_tv);
            subtractButton = convertView.findViewById(R.id.subtract_ib);
            addButton = convertView.findViewById(R.id.add_ib);
            subtractView = convertView.findViewById(R.id.subtract_v);
            addView = convertView.findViewById(R.id.add_v);
            qtyView = convertView.findViewById(R.id.plu_num_v);

            unitPriceText = convertView.findViewById(R.id.adapter_info_3_tv);
            unitPriceText.setVisibility(View.VISIBLE);
            stockText = convertView.findViewById(R.id.adapter_info_5_tv);
            snText = convertView.findViewById(R.id.adapter_info_6_tv);
            snLayout = convertView.findViewById(R.id.adapter_info_6_ll);
            batchLayout = convertView.findViewById(R.id.adapter_info_7_ll);
            batchText = convertView.findViewById(R.id.adapter_info_7_tv);
            attribute4Text = convertView.findViewById(R.id.adapter_info_8_tv);
            attribute1Text = convertView.findViewById(R.id.adapter_info_9_tv);
            attribute2Text = convertView.findViewById(R.id.adapter_info_10_tv);
            attribute3Text = convertView.findViewById(R.id.adapter_info_11_tv);
            traceCodeLayout = convertView.findViewById(R.id.adapter_trace_code_ll);
            traceCodeText = convertView.findViewById(R.id.adapter_trace_code_tv);
            traceCodeArrow = convertView.findViewById(R.id.adapter_trace_code_arrow_iv);

            // Arguments go by position, not by name. priceText fills the unitPriceTitle slot,
            // discountText the description slot, unitPriceText the priceTag slot, and batchText
            // the batchTag slot, so each view follows the header that switches that slot.
            applyHeaderVisibility(barcodeLayout, barcodeText, priceText, discountText, unitPriceText, stockText, amountText, snText, batchText, attribute4Text, attribute1Text, attribute2Text, attribute3Text, traceCodeText);

            // Each container layout copies its text's visibility, so a column hidden by the header
            // is GONE and the update methods leave it alone.
            snLayout.setVisibility(snText.getVisibility());
            batchLayout.setVisibility(batchText.getVisibility());
            traceCodeLayout.setVisibility(traceCodeText.getVisibility());
        }

        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            // Recomputed on every bind, so a change to the global batch switch takes effect on the
            // next rebind.
            batchManaged = AppSettings.batchEnabled && ProductCommonAttributeStore.getInstance().isEnableBatch(product.getSdkProduct().getUid());

            updateDiscountIcon();
            barcodeText.setText(sdkProduct.getBarcode());

            // The name shows as "name-simple name" when a simple name exists, and as the plain
            // name otherwise.
            String productSimpleName = SellingManager.getProductSimpleName(product.getSdkProduct());
            StringBuilder productName = new StringBuilder(sdkProduct.getName());
            if (!TextUtils.isEmpty(productSimpleName)) {
                productName.append("-");
                productName.append(productSimpleName);
            }
            pluNameText.setText(productName.toString());
            qtyText.setText(AmountUtils.formatDefault(product.getQty()));
            String amount;
            BigDecimal curAmount = product.getAmount();
            // When the product has no stored amount, it falls back to quantity times sell price: 3
            // at 2.50 gives 7.50.
            if (curAmount != null) {
                amount = AmountUtils.formatDefault(curAmount);
                amountText.setText(amount);
            } else {
                curAmount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                amount = AmountUtils.formatDefault(curAmount);
                amountText.setText(amount);
            }
            priceText.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));
            BigDecimal discountRate = product.getPromotionDiscount();
            discountText.setText(AmountUtils.formatDecimal(ClickGuard.normalizeDiscount(discountRate), "100"));
            BigDecimal unitPrice;
            // The unit price shown is |amount| divided by |quantity|, at 5 decimals with half-up
            // rounding, so an amount of -30 over a quantity of -4 gives 7.50000. A zero quantity
            // shows |amount| instead, which avoids dividing by zero.
            if (product.getQty().abs().compareTo(BigDecimal.ZERO) > 0) {
                unitPrice = curAmount.abs().divide(product.getQty().abs(), 5, RoundingMode.HALF_UP);
                unitPriceText.setText(AmountUtils.formatDefault(unitPrice));
            } else {
                unitPriceText.setText(AmountUtils.formatDefault(curAmount.abs()));
            }

            // Stock is masked as "**" for cashiers without that right.
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                stockText.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
            } else {
                stockText.setText("**");
            }

            updateSnInfo(product);

            // Rows with a serial number get a gray add icon; QtyClickListener also ignores add
            // clicks for products whose serial is non-empty.
            if (product.getProductSn() != null) {
                addButton.setImageDrawable(ResourceUtil.getDrawableCompat(activity, R.drawable.gray05_bg));
            } else {
                addButton.setImageResource(R.drawable.list_add);
            }

            updateBatchInfo(product);
            updateTraceInfo(product);

            attribute4Text.setText(sdkProduct.getAttribute4());
            attribute1Text.setText(sdkProduct.getAttribute1());
            attribute2Text.setText(sdkProduct.getAttribute2());
            attribute3Text.setText(sdkProduct.getAttribute3());

            // Tags must be set again on every bind because views are recycled. QtyClickListener
            // reads tag_position and tag_type, and ignores any view missing either.
            subtractView.setTag(R.id.tag_position, position);
            subtractView.setTag(R.id.tag_type, -1);
            subtractView.setOnClickListener(clickListener);
            addView.setTag(R.id.tag_position, position);
            addView.setTag(R.id.tag_type, 1);
            addView.setOnClickListener(clickListener);
            qtyView.setTag(R.id.tag_position, position);
            qtyView.setTag(R.id.tag_type, 0);
            qtyView.setOnClickListener(clickListener);
            unitPriceText.setTag(R.id.tag_position, position);
            unitPriceText.setTag(R.id.tag_type, priceTagType);
            unitPriceText.setOnClickListener(clickListener);
            discountIcon.setTag(R.id.tag_position, position);
            discountIcon.setTag(R.id.tag_type, discountRuleTagType);
            discountIcon.setOnClickListener(clickListener);
            // The barcode shares the discount-rule type, so tapping it opens the rule picker as
            // well.
            barcodeText.setTag(R.id.tag_position, position);
            barcodeText.setTag(R.id.tag_type, discountRuleTagType);
            barcodeText.setOnClickListener(clickListener);
            this.snLayout.setTag(R.id.tag_position, position);
            this.snLayout.setTag(R.id.tag_type, snTagType);
            this.snLayout.setOnClickListener(clickListener);
            batchLayout.setTag(R.id.tag_position, position);
            batchLayout.setTag(R.id.tag_type, batchTagType);
            batchLayout.setOnClickListener(clickListener);
            traceCodeLayout.setTag(R.id.tag_position, position);
            traceCodeLayout.setTag(R.id.tag_type, traceTagType);
            traceCodeLayout.setOnClickListener(clickListener);

            updateRemark();
        }
    }
}
