/*
 * Lists the products in the current sale, one row each. Each row shows a barcode, a name, an
 * editable quantity, minus and plus buttons, and extra fields whose content depends on
 * RamStatic.sdkClientContext.mode. Every row keeps a ProductViewHolder in its tag. getView rebinds
 * when the row shows another product; otherwise it only redraws the quantity when that has
 * changed. Quantity edits from the keyboard and buttons, and serial number picks, are written to
 * RamStatic.sdkClientContext.funProducts and followed by notifyDataSetChanged. Quantity changes
 * also post a SaleEvent of type 4. A quantity that reaches zero removes the row from that list.
 */
package app.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowOutSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import app.selling.SellingManager;
import app.config.RamStatic;
import app.db.ProductCommonAttributeStore;
import app.weborder.StockChecker;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.List;

import log.Logger2;

import flowin.RetailFlowInKt;

import config.AppSettings;

public class SaleProductAdapter2 extends BaseAdapter {

    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;

    public SaleProductAdapter2(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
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
        Product p = products.get(position);
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // A recycled view carries its holder in the tag; a freshly inflated one has none, so a new
        // holder is made and stored only after binding.
        holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }

        // A new or different product gets a full bind, which also writes this position into each
        // clickable view's tags for the shared listener.
        if (holder.product == null || holder.product != p) {
            holder.bindViews(convertView);
            holder.bind(position, p);
            convertView.setTag(holder);
        } else {
            // For the same product, the quantity on screen is parsed back and compared by value,
            // so a shown "2" and a stored 2.00 count as equal and skip the redraw.
            BigDecimal oldQty = AmountUtils.parseDecimalOrZero(holder.pluNumTv.getText().toString());
            String oldUnit = holder.adapterInfo3Tv.getText().toString();
            String newUnit = p.getProductUnitName();
            if (oldQty.compareTo(p.getQty()) != 0
                    || (RamStatic.sdkClientContext.mode == 4 && !TextUtils.equals(oldUnit, newUnit))) {
                holder.updateQty(position);
            }
        }

        // Tag, unit and serial number fields are redrawn on every call, not only on a fresh bind.
        holder.refreshTag();
        holder.refreshUnit();
        holder.refreshSn(position);

        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * Holds one row's views, the product last bound to it and a number keyboard created on first
     * use and reused for that row's quantity taps.
     */
    private class ProductViewHolder {
        final int mode = 2;
        Product product;
        TextView barcodeTv;
        TextView pluNameTv;
        AppCompatTextView pluNumTv;
        TextView adapterInfo1Tv;
        TextView adapterInfo2Tv;
        TextView adapterInfo3Tv;
        TextView adapterInfo4Tv;
        TextView remarkTv;
        TextView tagTv;
        TextView discountIconTv;
        ImageButton subtractIb;
        ImageButton addIb;

        LinearLayout adapterInfo6Ll;
        TextView adapterInfo6Tv;
        LinearLayout adapterInfo7Ll;
        TextView adapterInfo7Tv;

        private PopupNumberKeyboard keyboard;

        // Tag type: 0 edits the quantity, -1 subtracts one, 1 adds one, 2 selects serial numbers
        View.OnClickListener clickListener = new View.OnClickListener() {
            // On RESULT_OK, copies the returned quantity and serial numbers into this holder's
            // product, stores it at the given position in funProducts and redraws; any other
            // result changes nothing, and no SaleEvent is posted here.
            private void handleSnResult(Integer position, int result, Intent data) {
                if (result == Activity.RESULT_OK) {
                    // The picker hands back the edited product as a serializable extra named
                    // product.
                    final Product p = (Product) data.getSerializableExtra("product");
                    product.setQty(p.getQty());
                    product.getSdkProduct().setProductSns(p.getSdkProduct().getProductSns());
                    RamStatic.sdkClientContext.funProducts.set(position, product);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onClick(View v) {
                // Position and action type come from tags set in bind or refreshSn; a missing tag,
                // or a position at or past the end of products, makes the click do nothing.
                final Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null || position >= products.size()) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                if (type == 0) {
                    // The keyboard is created on the first quantity tap and retargeted afterwards;
                    // its dismiss listener is replaced on every tap, so it always acts on this
                    // tap's view and position.
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard((TextView) v);
                        keyboard.setMode(0);
                    } else {
                        keyboard.setTargetView((TextView) v);
                    }

                    keyboard.setOnDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // The typed text is read back from the tapped view only when the
                            // keyboard closes.
                            String qtyStr = ((TextView)v).getText().toString();
                            Logger2.info("keyboard position = " + position);
                            Logger2.info("keyboard qtyStr = " + qtyStr);
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyStr);
                                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                    // Typing zero removes the row; the int cast selects remove by
                                    // index rather than remove by object, so zero on the third row
                                    // removes index 2.
                                    RamStatic.sdkClientContext.funProducts.remove((int)position);
                                } else {
                                    Product p = RamStatic.sdkClientContext.funProducts.get(position);
                                    // If the stock check fails, the old quantity is put back on
                                    // screen and nothing is stored or posted.
                                    if (!StockChecker.checkStockAvailable(qty, p.getSdkProduct())) {
                                        pluNumTv.setText(AmountUtils.formatDefault(p.getQty()));
                                        return;
                                    }

                                    // Only the first batch's current stock is compared: typing 5
                                    // while that stock is 3 shows the batch toast and restores the
                                    // old quantity.
                                    if (ListUtil.isNotEmpty(p.getProductBatches())
                                            && qty.compareTo(p.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                                        ManagerApp.getInstance().showResToast(R.string.batch_stock_no_enough);
                                        pluNumTv.setText(AmountUtils.formatDefault(p.getQty()));
                                        return;
                                    }

                                    p.setQty(qty);
                                    RamStatic.sdkClientContext.funProducts.set(position, p);
                                }
                                // Both the removal and the stored change redraw and post a
                                // SaleEvent of type 4; the failed checks above return before
                                // either happens.
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                RamStatic.sdkClientContext.funProducts.remove((int)position);
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });
                    keyboard.show();

                } else {
                    // Minus and plus start from the stored quantity, not from the text on screen.
                    BigDecimal qty = RamStatic.sdkClientContext.funProducts.get(position).getQty();
                    if (type == -1) {
                        // Minus acts only when the quantity is at least one: 2.5 becomes 1.5, 1
                        // becomes 0 and the row is removed, and 0.5 stays unchanged with no event.
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(BigDecimal.ONE);
                            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                RamStatic.sdkClientContext.funProducts.remove((int)position);
                            } else {
                                Product p = RamStatic.sdkClientContext.funProducts.get(position);
                                p.setQty(qty);
                                RamStatic.sdkClientContext.funProducts.set(position, p);
                            }
                            notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    } else if (type == 1) {
                        // Plus applies only while the increased quantity is at most MAX_QTY. The
                        // stock and first-batch checks run on the increased value. If either
                        // fails, the method returns without changing anything or posting an event.
                        if (qty.add(BigDecimal.ONE).compareTo(AmountUtils.MAX_QTY) <= 0) {
                            qty = qty.add(BigDecimal.ONE);

                            Product p = RamStatic.sdkClientContext.funProducts.get(position);
                            if (!StockChecker.checkStockAvailable(qty, p.getSdkProduct())) {
                                return;
                            }
                            if (ListUtil.isNotEmpty(p.getProductBatches())
                                    && qty.compareTo(p.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                                ManagerApp.getInstance().showResToast(R.string.batch_stock_no_enough);
                                return;
                            }

                            p.setQty(qty);
                            RamStatic.sdkClientContext.funProducts.set(position, p);
                            notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    } else if (type == 2) {
                        // Opens the serial number picker for this holder's product and passes its
                        // result, with the tagged position, to handleSnResult; the context is cast
                        // to BaseActivity to add the fragment.
                        BaseFragment fragment = PopFlowOutSnSelectDialogFragment.Companion.newInstance(product);
                        fragment.setResultListener((result, data) -> handleSnResult(position, result, data));
                        ((BaseActivity) context).addFragment(fragment);
                    }
                }
            }
        };

        /**
         * Chooses the extra field by mode. In mode 7, info 2 shows the discard reason detail. In
         * mode 4, info 3 shows the unit, because bind puts stock in info 2. In all other modes,
         * info 2 shows the unit. An empty value hides the view with INVISIBLE, so the row keeps
         * its layout.
         */
        private void refreshUnit() {
            int shopType = RamStatic.sdkClientContext.mode;
            if (shopType == 7) {
                SyncDiscardReason reason = product.getSyncDiscardReason();
                if (reason != null) {
                    adapterInfo2Tv.setText(reason.getDetail());
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                } else {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                }
            } else if (shopType == 4) {
                String unit = product.getProductUnitName();
                if (StringUtil2.isEmpty(unit)) {
                    adapterInfo3Tv.setText("");
                    adapterInfo3Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo3Tv.setText(unit);
                    adapterInfo3Tv.setVisibility(View.VISIBLE);
                }
            } else {
                String unit = product.getProductUnitName();
                if (StringUtil2.isEmpty(unit)) {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo2Tv.setText(unit);
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The buy price is shown only when the cashier holds the permission with this id;
         * otherwise it is masked as two asterisks.
         */
        private void refreshBuyPrice(SdkProduct product) {
            if (RamStatic.hasCashierAuth(1487215197754462327L)) {
                adapterInfo1Tv.setText(AmountUtils.formatDefault(product.getBuyPrice()));
            } else {
                adapterInfo1Tv.setText("**");
            }
        }

        /**
         * A batch field that bind set to GONE, in mode 7 with AppSettings.showBatch off, is left
         * hidden and never filled here.
         */
        private void refreshBatch(Product p) {
            if (adapterInfo7Ll.getVisibility() == View.GONE) {
                return;
            }

            // For batch-enabled products, one batch shows its batch number, several show a count
            // formatted with total_batch_selected, and none leaves the text empty; other products
            // hide the field but keep its space.
            if (ProductCommonAttributeStore.getInstance().isEnableBatch(p.getSdkProduct().getUid())) {
                adapterInfo7Ll.setVisibility(View.VISIBLE);
                List<SdkProductBatch> productBatchList = p.getProductBatches();
                if (ListUtil.isNotEmpty(productBatchList)) {
                    if (productBatchList.size() == 1) {
                        adapterInfo7Tv.setText(productBatchList.get(0).getProductBatch().getBatchNo());
                    } else {
                        adapterInfo7Tv.setText(ResourceUtil.getFormattedString(R.string.total_batch_selected, productBatchList.size()));
                    }
                } else {
                    adapterInfo7Tv.setText("");
                }
            } else {
                adapterInfo7Ll.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Runs only when IndustryUtils.isDigitalAppliance() returns true. fillEnableSn is called
         * first so that getEnableSn is filled before the check. When the flag is 1, the field gets
         * this position and type 2, so tapping it opens the picker. It then shows how many serial
         * numbers are selected, or the entry prompt when none are.
         */
        private void refreshSn(int position) {
            if (IndustryUtils.isDigitalAppliance()) {
                RetailFlowInKt.fillEnableSn(product);
                if (product.getEnableSn() != null && product.getEnableSn() == 1) {
                    adapterInfo6Ll.setVisibility(View.VISIBLE);
                    adapterInfo6Ll.setTag(R.id.tag_position, position);
                    adapterInfo6Ll.setTag(R.id.tag_type, 2);
                    adapterInfo6Ll.setOnClickListener(clickListener);

                    List productSns = product.getSdkProduct().getProductSns();
                    if (ListUtil.isNotEmpty(productSns)) {
                        adapterInfo6Tv.setText(ResourceUtil.getFormattedString(R.string.enter_sn_cnt, productSns.size() + ""));
                    } else {
                        adapterInfo6Tv.setText(R.string.enter_sn);
                    }
                } else {
                    adapterInfo6Ll.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Shows the short-name tag only when it is non-empty and removes it from the layout
         * otherwise; the remark line is always hidden here.
         */
        private void refreshTag() {
            String simpleName = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(simpleName)) {
                tagTv.setText(simpleName);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void bindViews(View view) {
            discountIconTv = (TextView) view.findViewById(R.id.discount_icon);
            barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = (AppCompatTextView) view.findViewById(R.id.plu_num_tv);
            adapterInfo4Tv = (TextView) view.findViewById(R.id.adapter_info_4_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);

            adapterInfo1Tv = (TextView) view.findViewById(R.id.adapter_info_1_tv);
            adapterInfo2Tv = (TextView) view.findViewById(R.id.adapter_info_2_tv);
            adapterInfo3Tv = (TextView) view.findViewById(R.id.adapter_info_3_tv);
            subtractIb = (ImageButton) view.findViewById(R.id.subtract_ib);
            addIb = (ImageButton) view.findViewById(R.id.add_ib);

            adapterInfo6Ll = (LinearLayout) view.findViewById(R.id.adapter_info_6_ll);
            adapterInfo6Tv = (TextView) view.findViewById(R.id.adapter_info_6_tv);

            adapterInfo7Ll = (LinearLayout) view.findViewById(R.id.adapter_info_7_ll);
            adapterInfo7Tv = (TextView) view.findViewById(R.id.adapter_info_7_tv);
        }

        /**
         * Fills the row for p and tags the minus, plus and quantity views with this position and
         * their action type, so one shared listener can serve every row.
         */
        public void bind(int position, Product p) {
            product = p;
            SdkProduct sdkProduct = p.getSdkProduct();

            hideDiscountIcon();

            barcodeTv.setText(sdkProduct.getBarcode());

            pluNameTv.setText(sdkProduct.getName());

            pluNumTv.setText(AmountUtils.formatDefault(p.getQty()));
            subtractIb.setTag(R.id.tag_position, position);
            subtractIb.setTag(R.id.tag_type, -1);
            subtractIb.setOnClickListener(clickListener);
            addIb.setTag(R.id.tag_position, position);
            addIb.setTag(R.id.tag_type, 1);
            addIb.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            adapterInfo4Tv.setVisibility(View.GONE);

            // In mode 7 the batch field follows AppSettings.showBatch; setting it to GONE here
            // makes refreshBatch skip it.
            if (RamStatic.sdkClientContext.mode == 7) {
                adapterInfo7Ll.setVisibility(AppSettings.showBatch ? View.VISIBLE : View.GONE);
                adapterInfo7Tv.setVisibility(adapterInfo7Ll.getVisibility());
            }

            // In mode 4, info 1 holds the buy price and info 2 the stock, and each is masked as
            // two asterisks without its cashier permission.
            if (RamStatic.sdkClientContext.mode == 4) {
                refreshBuyPrice(sdkProduct);
                if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                    adapterInfo2Tv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
                } else {
                    adapterInfo2Tv.setText("**");
                }
            }

            refreshBatch(p);
        }

        /**
         * Redraws only the quantity, plus the buy price in mode 4, reading the product at the
         * given position from products rather than the holder's own field.
         */
        public void updateQty(int position) {
            Product product = products.get(position);
            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
            if (RamStatic.sdkClientContext.mode == 4) {
                refreshBuyPrice(product.getSdkProduct());
            }
        }

        private void hideDiscountIcon() {
            discountIconTv.setVisibility(View.GONE);
        }
    }
}
