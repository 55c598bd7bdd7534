/*
 * ListView adapter for the products on the current sale. getView inflates or reuses a row view,
 * and a ProductViewHolder kept in the view's tag binds one Product into the row's texts. The
 * holder then tags each clickable view with its row position and a type and routes it to one
 * shared ProductItemClickListener. The adapter holds cashier state that the listeners and auth
 * callbacks read and overwrite: authorized, lowestPrice and lowestDiscount. Column visibility
 * comes from the configured sales model headers, and the serial, batch and trace-code rows then
 * show or blank themselves per product.
 */
package app.adapter;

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
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import app.db.ProductCommonAttributeDao;
import app.db.ProductSnDao;

import log.Logger2;

import app.ui.ResourceUtil;

import app.selling.SellingManager;



public class SearchSaleProductAdapter2 extends BaseAdapter {
    /**
     * A private copy of the list given to the constructor, so later changes to the caller's list
     * do not alter what this adapter shows.
     */
    private List<Product> products;
    /**
     * Used as the host for the authorization dialogs and for drawable lookup in bind.
     */
    MainActivity activity;
    private LayoutInflater inflater;
    /**
     * True when the cashier holds either of the two permissions checked in the constructor;
     * CashierAuthCallback sets it to true after another cashier verifies.
     */
    boolean authorized;
    /**
     * The lowest price and discount the acting cashier may apply. They start from the logged-in
     * cashier and are overwritten by the lowest-price, lowest-discount and cashier auth callbacks.
     */
    BigDecimal lowestPrice;
    Integer lowestDiscount;

    /**
     * Per-row holder stored in the row view's tag. It remembers the Product it last bound, so
     * getView can skip rebinding, and it owns the one click listener shared by all of the row's
     * clickable views.
     */
    class ProductViewHolder{
        // 外部类实例，供拆分出去的监听器与回调使用
        final SearchSaleProductAdapter2 adapter = SearchSaleProductAdapter2.this;
        Product product;
        TextView discountIcon;
        TextView barcodeText;
        TextView nameText;
        AppCompatTextView qtyText;
        PopupNumberKeyboard qtyEditor;
        TextView amountText;
        TextView unitPriceText;
        TextView discountText;
        TextView unitAmountText;
        TextView stockText;
        LinearLayout barcodeLayout;
        LinearLayout snLayout;
        TextView snText;
        LinearLayout batchLayout;
        TextView batchText;
        TextView attribute4Text;
        TextView attribute1Text;
        TextView attribute2Text;
        TextView attribute3Text;
        LinearLayout traceCodeLayout;
        TextView traceCodeText;
        ImageView traceCodeArrow;
        TextView tagText;
        ImageButton subtractButton;
        ImageButton addButton;
        View qtyView;
        View subtractView;
        View addView;
        TextView remarkText;
        boolean batchEnabled;

        /**
         * Values stored under R.id.tag_type so the shared listener can tell which view was
         * clicked. bind also uses -1, 1 and 0 for the subtract, add and quantity views.
         */
        final int TAG_TYPE_AMOUNT = 2;

        final int TAG_TYPE_BARCODE = 3;
        final int TAG_TYPE_SN = 4;
        final int TAG_TYPE_BATCH = 5;
        final int TAG_TYPE_TRACE = 6;

        /**
         * Created together with the holder, so the listener can reach this row's views and,
         * through adapter, the shared cashier limits.
         */
        View.OnClickListener clickListener = new ProductItemClickListener(this);

        private ProductViewHolder() {
        }

        private void updateDiscountVisibility(){
            // 显示可用的优惠
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The icon is hidden when the list is empty or holds only NONE. For example, [NONE]
            // hides it, while [NONE, another type] shows it.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                Logger2.debug("FFFFF 111 = " + product.getDiscountTypes());
            }
            else discountIcon.setVisibility(View.VISIBLE);
        }

        /**
         * A batch column already set to GONE by the headers is skipped. Otherwise the row becomes
         * VISIBLE when the product has batch management enabled, and INVISIBLE when it does not,
         * so the row keeps the space of the column while showing nothing.
         */
        private void updateBatchInfo(Product product){
            // 库存信息 - 批次
            if(batchLayout.getVisibility() != View.GONE){ // 批次模块可见时
                boolean _enableBatch = ProductCommonAttributeDao.getInstance().isEnableBatch(product.getSdkProduct().getUid());
                if(_enableBatch){
                    batchLayout.setVisibility(View.VISIBLE);

                    List<SdkProductBatch> productBatches = product.getProductBatches();
                    if(ListUtil.isNotEmpty(productBatches)){
                        // A single batch shows its batch number. Several batches show the
                        // total_batch_selected string formatted with their count, for example 3.
                        if(productBatches.size() == 1){
                            batchText.setText(productBatches.get(0).getProductBatch().getBatchNo());
                        }else {
                            batchText.setText(ResourceUtil.getFormattedString(R.string.total_batch_selected, productBatches.size()));
                        }
                    }else {
                        batchText.setText("");
                    }
                }else {
                    batchLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * A serial column set to GONE by the headers is skipped. A chosen serial is shown as is.
         * With no serial the row is made INVISIBLE and blanked, except that in appointment mode
         * for the digital-appliance industry it is shown again when the product has serial
         * management enabled and at least one serial exists in the queried state.
         */
        final void updateSnInfo(Product product){
            if(snLayout.getVisibility() != View.GONE){ // 如果序列号可见
                if(StringUtil2.isEmpty(product.getProductSn())){
                    snLayout.setVisibility(View.INVISIBLE);
                    snText.setText("");

                    // 预约单模式并且使用的是家电行业，如果商品开启了序列号管理，需要将该项显示出来
                    if(RamStatic.session.hasAppointment && IndustryChecks.isDigitalAppliance()){
                        List<SyncProductCommonAttribute> snBinds = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                        if(snBinds.size() > 0){
                            Integer enableSN = snBinds.get(0).getEnableSN();
                            if(enableSN != null && enableSN == 1){
                                // The serial state looked up is 2 only when the session mode is 2
                                // and the original list is not in use; in every other case it is
                                // 1.
                                int state = (RamStatic.session.mode == 2 && !RamStatic.session.useOriginalList) ? 2 : 1;
                                if(ProductSnDao.getInstance().querySns("productUid=? and state=?", new String[]{product.getSdkProduct().getUid() + "", state + ""}).size() > 0){
                                    snLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                }else {
                    snLayout.setVisibility(View.VISIBLE);
                    snText.setText(product.getProductSn());
                }
            }
        }

        /**
         * Follows the same GONE and INVISIBLE rule as the batch row. When trace codes are chosen,
         * the text shows their count and the arrow appears; when none are chosen, both the text
         * and the arrow are hidden.
         */
        final void updateTraceCodeInfo(Product product){
            if(traceCodeLayout.getVisibility() != View.GONE){ // 溯源码
                boolean enableTraceCode = ProductCommonAttributeDao.getInstance().isEnableTraceabilityCode(product.getSdkProduct().getUid());
                if(enableTraceCode){
                    traceCodeLayout.setVisibility(View.VISIBLE);
                    List<String> traceCodeList = product.getTraceCodeList();
                    if(ListUtil.isNotEmpty(traceCodeList)){
                        traceCodeText.setText(ResourceUtil.getFormattedString(R.string.total_trace_code_selected, traceCodeList.size()));
                        traceCodeArrow.setVisibility(View.VISIBLE);
                    }else {
                        traceCodeText.setText("");
                        traceCodeArrow.setVisibility(View.GONE);
                    }
                }
                else {
                    traceCodeLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Builds the remark line with any remark text first, followed by ", ", and then the tags
         * joined by commas. Each tag name gets its signed value in parentheses unless that value
         * is zero. For example, remark "hot" with tags Size = 2 and Ice = 0 gives "hot,
         * Size(+2),Ice", with the number shown as formatDefault renders it.
         */
        private void updateRemark() {
            // tagText is always hidden; tags are shown inside remarkText instead.
            tagText.setVisibility(View.GONE);
            if((product.getRemarks() != null && !product.getRemarks().equals(""))
                    || (product.getTags() != null && product.getTags().size() > 0)){
                StringBuffer tagsStrBuffer = new StringBuffer(20);
                if ((product.getTags() != null && product.getTags().size() > 0)){
                    int tagCount = product.getTags().size();
                    for(int r=0;r<tagCount;r++) {
                        SdkProductAttribute productTag = product.getTags().get(r);
                        // new BigDecimal throws NumberFormatException if an attribute value is not
                        // numeric, and that would break binding of the whole row.
                        BigDecimal attributeValue = new BigDecimal(productTag.getAttributeValue());
                        String sign = "";
                        if (attributeValue.signum() == 1)
                            sign = "(+" + AmountUtils.formatDefault(attributeValue) + ")";
                        else if (attributeValue.signum() == -1)
                            sign = "(" + AmountUtils.formatDefault(attributeValue) + ")";

                        tagsStrBuffer.append(productTag.getAttributeName() + sign);
                        if (r != tagCount - 1)
                            tagsStrBuffer.append(",");
                    }
                }

                String str = "";
                if(product.getRemarks() != null && !product.getRemarks().equals(""))
                    str = product.getRemarks() + ", ";
                str = str + tagsStrBuffer;

                remarkText.setText(str);
                remarkText.setVisibility(View.VISIBLE);
            }
            else {
                remarkText.setText("");
                remarkText.setVisibility(View.GONE);
            }
        }

        /**
         * When the user option forbids negative stock (a non-zero stockBelowZero), the new
         * quantity is written to the session only if the session reports enough stock. Otherwise
         * the quantity text reverts to the keyboard's original text and a toast is shown. With a
         * null option or a stockBelowZero of 0, the quantity is written without any check.
         */
        final void applyQtyChange(Product product, Integer position, BigDecimal newQty) {
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null && userOption.getStockBelowZero() != 0) {
                // 不允许商品库存小于0
                if (RamStatic.session.hasEnoughStock(product.getSdkProduct(), newQty)) {
                    RamStatic.session.setProductAt(product, position, true, true);
                } else {
                    qtyText.setText(qtyEditor.getOriginalText());
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }
            } else
                // 允许商品库存小于0
                RamStatic.session.setProductAt(product, position, true, true);
        }

        /**
         * Looks up all of the row's views, then lets applyHeaderVisibility show or hide each
         * column from the sales headers. The serial, batch and trace layouts copy their text's
         * visibility, so a hidden column hides its whole layout; the update methods then see GONE
         * and skip it.
         */
        public void bindViews(View view) {
            discountIcon = (TextView) view.findViewById(R.id.discount_icon);
            barcodeText = (TextView) view.findViewById(R.id.barcode_tv);
            barcodeLayout = (LinearLayout) view.findViewById(R.id.barcode_ll);
            nameText = (TextView) view.findViewById(R.id.plu_name_tv);
            qtyText = (AppCompatTextView) view.findViewById(R.id.plu_num_tv);
            amountText = (TextView) view.findViewById(R.id.adapter_info_4_tv);
            remarkText = (TextView) view.findViewById(R.id.remark_tv);
            tagText = (TextView) view.findViewById(R.id.tag_tv);
            unitPriceText = (TextView) view.findViewById(R.id.adapter_info_1_tv);
            discountText = (TextView) view.findViewById(R.id.adapter_info_2_tv);
            subtractButton = (ImageButton) view.findViewById(R.id.subtract_ib);
            addButton = (ImageButton) view.findViewById(R.id.add_ib);
            subtractView = view.findViewById(R.id.subtract_v);
            addView = view.findViewById(R.id.add_v);
            qtyView = view.findViewById(R.id.plu_num_v);
            unitAmountText = (TextView) view.findViewById(R.id.adapter_info_3_tv);
            // Made visible before the header pass, which can hide it again through the 现价 header,
            // because that header controls the sellPriceText argument.
            unitAmountText.setVisibility(View.VISIBLE);
            stockText = (TextView) view.findViewById(R.id.adapter_info_5_tv);
            snText = (TextView) view.findViewById(R.id.adapter_info_6_tv);
            snLayout = (LinearLayout) view.findViewById(R.id.adapter_info_6_ll);
            batchLayout = (LinearLayout) view.findViewById(R.id.adapter_info_7_ll);
            batchText = (TextView) view.findViewById(R.id.adapter_info_7_tv);
            attribute4Text = (TextView) view.findViewById(R.id.adapter_info_8_tv);
            attribute1Text = (TextView) view.findViewById(R.id.adapter_info_9_tv);
            attribute2Text = (TextView) view.findViewById(R.id.adapter_info_10_tv);
            attribute3Text = (TextView) view.findViewById(R.id.adapter_info_11_tv);
            traceCodeLayout = (LinearLayout) view.findViewById(R.id.adapter_trace_code_ll);
            traceCodeText = (TextView) view.findViewById(R.id.adapter_trace_code_tv);
            traceCodeArrow = (ImageView) view.findViewById(R.id.adapter_trace_code_arrow_iv);
            applyHeaderVisibility(barcodeLayout, barcodeText, unitPriceText, discountText, unitAmountText, stockText, amountText, snText,
                    batchText, attribute4Text, attribute1Text, attribute2Text, attribute3Text, traceCodeText);
            snLayout.setVisibility(snText.getVisibility());
            batchLayout.setVisibility(batchText.getVisibility());
            traceCodeLayout.setVisibility(traceCodeText.getVisibility());

        }

        /**
         * Binds one product into the row: names, quantity, amounts, stock, serial, batch, trace
         * and attribute columns and the remark line. It then tags every clickable view with the
         * row position and a type for the shared listener. It must run after bindViews, because it
         * reads the visibility that bindViews set.
         */
        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            // Requires both the refund-check setting and batch management enabled on the product.
            batchEnabled = AppSettings.enableRefundCheck && ProductCommonAttributeDao.getInstance().isEnableBatch(product.getSdkProduct().getUid());

            updateDiscountVisibility();

            barcodeText.setText(sdkProduct.getBarcode());

            String productName = sdkProduct.getName();
            // A non-empty simple name is appended after a dash, for example "Cola-Large";
            // otherwise only the product name is shown.
            String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
            StringBuilder name = new StringBuilder(productName);
            if (!TextUtils.isEmpty(tag)) {
                name.append("-");
                name.append(tag);
            }
            nameText.setText(name.toString());
            qtyText.setText(product.getQty()+"");

            // Prefers the stored line amount. When there is none, the amount is computed as
            // quantity times sell price, for example 3 × 2.50 = 7.50, and that value also feeds
            // the unit amount below.
            BigDecimal price = product.getAmount();
            if(price != null){
                String amount = AmountUtils.formatDefault(price);
                amountText.setText(amount);
            }else {
                // 重新算
                price = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                String amount = AmountUtils.formatDefault(price);
                amountText.setText(amount);
            }

            unitPriceText.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));//原价

            discountText.setText(AmountUtils.formatDecimal(ClickGuard.normalizeDiscount(product.getPromotionDiscount()), "100"));

            // The unit amount is the absolute total divided by the absolute quantity, to 5 places
            // rounded half-up, so negative quantities still show a positive unit price. For
            // example, -7.50 over -3 gives 2.50000 before formatting. A zero quantity skips the
            // division and shows the absolute total.
            if (product.getQty().abs().compareTo(BigDecimal.ZERO) > 0) {
                unitAmountText.setText(AmountUtils.formatDefault(price.abs().divide(product.getQty().abs(), 5, BigDecimal.ROUND_HALF_UP)));
            } else {
                unitAmountText.setText(AmountUtils.formatDefault(price.abs()));
            }

            // 判断是否有库存权限相关操作
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                stockText.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
            } else {
                stockText.setText("**");
            }

            // 库存信息 - 序列号
            updateSnInfo(product);
            // 序列号选择图标
            if(product.getProductSn() != null){ // 用户已经选择过序列号，修改按钮图标
                // Once a serial has been chosen, the add button shows a plain background instead
                // of the add icon.
                addButton.setImageDrawable(ResourceUtil.getDrawableCompat(activity, R.drawable.gray05_bg));
            }else { // 未选择序列号，添加按钮图标
                addButton.setImageResource(R.drawable.list_add);
            }

            // 获取库存信息（批次）
            updateBatchInfo(product);
            // 溯源码
            updateTraceCodeInfo(product);
            // 商品自定义品类
            attribute4Text.setText(sdkProduct.getAttribute4());
            attribute1Text.setText(sdkProduct.getAttribute1());
            attribute2Text.setText(sdkProduct.getAttribute2());
            attribute3Text.setText(sdkProduct.getAttribute3());
            // 其他监听
            subtractView.setTag(R.id.tag_position, position);
            subtractView.setTag(R.id.tag_type, -1);
            subtractView.setOnClickListener(clickListener);

            addView.setTag(R.id.tag_position, position);
            addView.setTag(R.id.tag_type, 1);
            addView.setOnClickListener(clickListener);

            qtyView.setTag(R.id.tag_position, position);
            qtyView.setTag(R.id.tag_type, 0);
            qtyView.setOnClickListener(clickListener);

            unitAmountText.setTag(R.id.tag_position, position);
            unitAmountText.setTag(R.id.tag_type, TAG_TYPE_AMOUNT);
            unitAmountText.setOnClickListener(clickListener);

            discountIcon.setTag(R.id.tag_position, position);
            discountIcon.setTag(R.id.tag_type, TAG_TYPE_BARCODE);
            discountIcon.setOnClickListener(clickListener);

            barcodeText.setTag(R.id.tag_position, position);
            barcodeText.setTag(R.id.tag_type, TAG_TYPE_BARCODE);
            barcodeText.setOnClickListener(clickListener);

            snLayout.setTag(R.id.tag_position, position);
            snLayout.setTag(R.id.tag_type, TAG_TYPE_SN);
            snLayout.setOnClickListener(clickListener);

            batchLayout.setTag(R.id.tag_position, position);
            batchLayout.setTag(R.id.tag_type, TAG_TYPE_BATCH);
            batchLayout.setOnClickListener(clickListener);

            traceCodeLayout.setTag(R.id.tag_position, position);
            traceCodeLayout.setTag(R.id.tag_type, TAG_TYPE_TRACE);
            traceCodeLayout.setOnClickListener(clickListener);

            // 商品自定义属性
            updateRemark();
        }
    }

    /**
     * Copies the product list and reads the cashier's starting limits. authorized is the OR of two
     * permission checks, and lowestDiscount and lowestPrice come from the logged-in cashier. These
     * fields stay on the adapter so the auth callbacks can replace them for later clicks.
     */
    public SearchSaleProductAdapter2(MainActivity activity, List<Product> products) {
        this.activity = activity;
        this.products = new ArrayList<>(products.size());
        this.products.addAll(products);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        authorized = RamStatic.hasCashierAuth(1356752322002306705L);
        authorized = authorized | RamStatic.hasCashierAuth(1356752328991462543L);
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        } else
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

    /**
     * Reuses convertView and its holder. Rebinding happens only when the holder has no product or
     * a different Product instance. The comparison is by reference, so a product replaced by a new
     * object is redrawn, but a change made in place to the same object is not.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Product p = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }
        ProductViewHolder th = (ProductViewHolder) convertView.getTag();
        if(th == null) {
            th = new ProductViewHolder();
        }
        // bindViews runs again on each rebind, so header visibility is re-read from the settings
        // whenever a row shows a different product.
        if(th.product == null || th.product !=p ) {
            th.bindViews(convertView);
            th.bind(position, p);
            convertView.setTag(th);
        }

        // setMinimumHeight takes pixels, not density-independent units.
        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * Each configured header whose code matches a column type makes that column VISIBLE when the
     * header is selected and GONE when it is not. Columns with no matching header keep their
     * current visibility, and a later header with the same code overrides an earlier one.
     * barcodeLayout may be null, in which case only barcodeText is changed.
     */
    public void applyHeaderVisibility(LinearLayout barcodeLayout, TextView barcodeText, TextView unitPriceText, TextView discountText,
                                       TextView sellPriceText, TextView stockText, TextView amountText, TextView snText, TextView batchText,
                                       TextView attribute4Text, TextView attribute1Text, TextView attribute2Text,
                                       TextView attribute3Text, TextView traceCodeText) {
        // Uses the fully qualified settings.AppSettings, a different class from the imported
        // config.AppSettings that bind reads.
        List<SalesModelHeader> headers = settings.AppSettings.getSalesModelHeader();


        for (SalesModelHeader salesModelHeader : headers) {
            if (SalesModelHeader.HeaderItemType.条码.getCode() == salesModelHeader.getHeaderItemCode()) {
                barcodeText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);

                if (barcodeLayout != null)
                    barcodeLayout.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);

            } else if (SalesModelHeader.HeaderItemType.单价.getCode() == salesModelHeader.getHeaderItemCode()) {
                unitPriceText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.折扣.getCode() == salesModelHeader.getHeaderItemCode()) {
                discountText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.现价.getCode() == salesModelHeader.getHeaderItemCode()) {
                sellPriceText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.库存.getCode() == salesModelHeader.getHeaderItemCode()) {
                stockText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.小计.getCode() == salesModelHeader.getHeaderItemCode()) {
                amountText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.序列号.getCode() == salesModelHeader.getHeaderItemCode()) {
                snText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.批次.getCode() == salesModelHeader.getHeaderItemCode()) {
                batchText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.货号.getCode() == salesModelHeader.getHeaderItemCode()) {
                attribute4Text.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义1.getCode() == salesModelHeader.getHeaderItemCode()) {
                attribute1Text.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义2.getCode() == salesModelHeader.getHeaderItemCode()) {
                attribute2Text.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义3.getCode() == salesModelHeader.getHeaderItemCode()) {
                attribute3Text.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.溯源码.getCode() == salesModelHeader.getHeaderItemCode()) {
                traceCodeText.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
