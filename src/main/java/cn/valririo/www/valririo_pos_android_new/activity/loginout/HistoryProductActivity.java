/*
 * Shows the sale-history product list with totals and sends that summary to the printer. onCreate
 * binds the views, then posts a task that loads every product from SaleProductHistoryDao and sums
 * quantities and amounts. The task also writes a summary line into infoTv and fills productLs
 * through ProductAdapter2. The print handler reuses the products list and the text already in
 * infoTv, so the printed summary matches what is on screen. products stays null until the posted
 * task has run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.hardware.printer.oject.SaleProductPrinter;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductAttribute;
import app.config.DeviceUtil;
import app.db.SaleProductHistoryDao;
import app.log.PrinterManager;

import java.math.BigDecimal;
import java.util.List;

public class HistoryProductActivity extends BaseActivity {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.product_ls)
    ListView productLs;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.print_btn)
    Button printBtn;
    /**
     * Filled by the posted task in onCreate and read by the print handler; the adapter holds the
     * same list reference.
     */
    private List<SdkSaleProduct> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_product);
        ButterKnife.bind(this);
        // post queues the Runnable to run on the main thread once the button is attached, so the
        // database read and the totals happen after onCreate has returned.
        printBtn.post(new Runnable() {
            @Override
            public void run() {
                products = SaleProductHistoryDao.getInstance().queryProducts(null, null);
                // Four running totals: overall quantity and amount across all products, and tag
                // quantity and tag amount.
                BigDecimal qty = BigDecimal.ZERO;
                BigDecimal amount = BigDecimal.ZERO;
                BigDecimal tagsQty = BigDecimal.ZERO;
                BigDecimal tagsAmount = BigDecimal.ZERO;
                for (SdkSaleProduct sdkSaleProduct : products) {
                    qty = qty.add(sdkSaleProduct.getQty());
                    amount = amount.add(sdkSaleProduct.getAmount());
                    // A product with a tag list takes its tag totals from the tags themselves:
                    // each tag adds allQty to the tag count and its original attribute value times
                    // allQty to the tag amount, e.g. allQty 2 and value 1.5 add 2 and 3.0.
                    if (ListUtil.isNotEmpty(sdkSaleProduct.getTags())) {
                        for (SdkProductAttribute tag : sdkSaleProduct.getTags()) {
                            BigDecimal tempQty = new BigDecimal(tag.getAllQty());
                            BigDecimal tempAmount = new BigDecimal(tag.getOriginalAttributeValue()).multiply(tempQty);
                            tagsQty = tagsQty.add(tempQty);
                            tagsAmount = tagsAmount.add(tempAmount);
                        }
                        // Skips the product's own stored tag totals so a tagged product is not
                        // counted twice.
                        continue;
                    }
                    // Products without tags fall back to their stored tag quantity and tag amount.
                    tagsQty = tagsQty.add(sdkSaleProduct.getTagsQty());
                    tagsAmount = tagsAmount.add(sdkSaleProduct.getTagsAmount());
                }
                String info;
                // Clothing mode shows only the overall quantity and amount; other modes also show
                // the tag quantity and tag amount, with amounts prefixed by the device currency
                // symbol.
                if (IndustryChecks.isClothingMode()) {
                    info = getString(R.string.history_sale_amount_hit_simple, AmountUtils.formatDefault(qty), DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));

                } else {
                    info = getString(R.string.history_sale_amount_hit, AmountUtils.formatDefault(qty), AmountUtils.formatDefault(tagsQty), DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount), DeviceUtil.currencySymbol + AmountUtils.formatDefault(tagsAmount));
                }
                infoTv.setText(info);
                productLs.setAdapter(new ProductAdapter2(products));
            }
        });
    }

    @OnClick({R.id.back_tv, R.id.print_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.print_btn:
                // The print job gets the same list and the summary exactly as displayed, instead
                // of recomputing it.
                SaleProductPrinter printer = new SaleProductPrinter(products, infoTv.getText().toString());
                PrinterManager.getInstance().addPrintJob(printer);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over a fixed list; item ids are simply the positions.
     */
    class ProductAdapter2 extends BaseAdapter {
        private List<SdkSaleProduct> products;

        public ProductAdapter2(List<SdkSaleProduct> products) {
            this.products = products;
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
            //获取数据
            SdkSaleProduct product = products.get(position);
            ProductViewHolder productViewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_history_product, null);
            }
            // Reuses the holder stored in the row's tag; a freshly inflated row has no tag, so a
            // new holder is built with a null product, which forces a bind below.
            productViewHolder = (ProductViewHolder) convertView.getTag();
            if (productViewHolder == null) {
                productViewHolder = new ProductViewHolder(convertView);
            }
            //判断一下这条记录有没有被设置过数据
            if (productViewHolder.product == null || productViewHolder.product != product) {
                productViewHolder.bind(product);
                convertView.setTag(productViewHolder);
            }
            return convertView;
        }

        class ProductViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView ctgTv;
            TextView qtyTv;
            TextView subtotalTv;
            /**
             * Last product bound into this row, which getView uses to skip redundant rebinds.
             */
            SdkSaleProduct product;

            ProductViewHolder(View convertView) {
                barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                ctgTv = (TextView) convertView.findViewById(R.id.ctg_tv);
                qtyTv = (TextView) convertView.findViewById(R.id.qty_tv);
                subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
            }

            void bind(SdkSaleProduct product) {
                barcodeTv.setText(product.getBarcode());
                nameTv.setText(product.getProductName());
                ctgTv.setText(product.getCategoryName());
                qtyTv.setText(AmountUtils.formatDefault(product.getQty()));
                subtotalTv.setText(AmountUtils.formatDefault(product.getAmount()));
                this.product = product;
            }
        }
    }


}
