/*
 * Lists products on a sales search screen with per-row quantity editing and keeps
 * RamStatic.session.funProducts in step with those edits. Each row's view holder binds barcode,
 * name and quantity and stores the row position and an action type as view tags; one listener per
 * holder reads these tags to subtract, add, open a number keyboard, or open serial number
 * selection. Quantity changes pass a stock check and a first-batch stock check, are written back
 * to funProducts (removing the entry at zero), then the list is redrawn and a SaleEvent of type 4
 * is posted on the bus. What the info fields show for unit, stock, buy price, discard reason and
 * batch depends on session mode, with modes 4 and 7 handled apart from the rest.
 */
package app.adapter;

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
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductCommonAttributeDao;
import app.selling.SellingManager;
import app.jalsazo.StockCheck;
import flowin.RetailFlowInKt;
import log.Logger2;
import app.ui.ResourceUtil;

public class SearchSaleProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Product> products;

    public SearchSaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        SearchSaleViewHolder holder = (SearchSaleViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SearchSaleViewHolder();
        }

        // A new holder or a different product gets a full rebind. The same product only needs its
        // position tags refreshed, since its row may have moved, plus a quantity refresh when the
        // shown number differs from the model (e.g. text 2 while qty is 3) or, in mode 4, when the
        // shown unit differs from the product's unit name.
        if (holder.product == null || holder.product != product) {
            holder.findViews(convertView);
            holder.bind(position, product);
            convertView.setTag(holder);
        } else {
            holder.subtractButton.setTag(R.id.tag_position, position);
            holder.addButton.setTag(R.id.tag_position, position);
            holder.pluNumTv.setTag(R.id.tag_position, position);
            // compareTo is used, so 2 and 2.00 count as equal and do not force a refresh.
            BigDecimal selectQty = AmountUtils.parseDecimalOrZero(holder.pluNumTv.getText().toString());
            String unit = holder.adapterInfo3Tv.getText().toString();
            String productUnitName = product.getProductUnitName();
            if (selectQty.compareTo(product.getQty()) != 0 || RamStatic.session.mode == 4 && !TextUtils.equals(unit, productUnitName)) {
                holder.refreshQty(position);
            }
        }

        // These run on every call so the mode-dependent fields and the serial number count follow
        // the product's current state.
        holder.bindTag();
        holder.bindUnitName();
        holder.bindSn(position);

        convertView.setMinimumHeight(60);

        return convertView;
    }

    private class SearchSaleViewHolder {
        Product product;

        TextView discountIconTv;

        TextView barcodeTv;
        TextView pluNameTv;
        AppCompatTextView pluNumTv;

        TextView remarkTv;
        TextView tagTv;

        TextView adapterInfo1Tv;
        TextView adapterInfo2Tv;
        TextView adapterInfo3Tv;
        TextView adapterInfo4Tv;
        LinearLayout adapterInfo6Layout;
        TextView adapterInfo6Tv;
        LinearLayout adapterInfo7Layout;
        TextView adapterInfo7Tv;

        ImageButton subtractButton;
        ImageButton addButton;

        final int defaultType = 2;

        /**
         * One keyboard popup per holder: created on the first keyboard tap and re-attached to the
         * tapped view afterwards.
         */
        private PopupNumberKeyboard keyboardPopup;

        private void bindUnitName() {
            // Mode 7 puts the discard reason detail in info 2; mode 4 puts the unit in info 3
            // because bind uses info 2 for stock; any other mode shows the unit in info 2.
            // INVISIBLE rather than GONE keeps the field's space, so the row layout does not
            // shift.
            if (RamStatic.session.mode == 7){
                SyncDiscardReason syncDiscardReason =  product.getSyncDiscardReason();
                if (syncDiscardReason != null){
                    adapterInfo2Tv.setText(syncDiscardReason.getDetail());
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                }else {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                }
            } else if (RamStatic.session.mode == 4) {
                String unitName = product.getProductUnitName();
                if (StringUtil2.isBlank(unitName)) {
                    adapterInfo3Tv.setText("");
                    adapterInfo3Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo3Tv.setText(unitName);
                    adapterInfo3Tv.setVisibility(View.VISIBLE);
                }
            } else {
                String unitName = product.getProductUnitName();
                if (StringUtil2.isBlank(unitName)) {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo2Tv.setText(unitName);
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindBuyPrice(SdkProduct sdkProduct) {
            // The buy price is shown only with this cashier permission and is masked as **
            // otherwise.
            if (RamStatic.hasCashierAuth(1487215197754462327L)) {
                adapterInfo1Tv.setText(AmountUtils.formatDefault(sdkProduct.getBuyPrice()));
            } else {
                adapterInfo1Tv.setText("**");
            }
        }

        private void bindBatch(Product product) {
            // GONE is treated as switched off for this row, as bind sets in mode 7 when refund
            // check is disabled; bindBatch itself only sets VISIBLE or INVISIBLE, so it never
            // switches the layout off.
            if (adapterInfo7Layout.getVisibility() == View.GONE) {
                return;
            }

            if (ProductCommonAttributeDao.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
                adapterInfo7Layout.setVisibility(View.VISIBLE);

                List<SdkProductBatch> productBatches = product.getProductBatches();
                if (ListUtil.isNotEmpty(productBatches)) {
                    // One batch shows its batch number; several show a count, e.g. 3 batches fill
                    // total_batch_selected with 3; no batches leave the text empty.
                    if (productBatches.size() == 1) {
                        adapterInfo7Tv.setText(productBatches.get(0).getProductBatch().getBatchNo());
                    } else {
                        adapterInfo7Tv.setText(ResourceUtil.getFormattedString(R.string.total_batch_selected, productBatches.size()));
                    }
                } else {
                    adapterInfo7Tv.setText("");
                }
            } else {
                adapterInfo7Layout.setVisibility(View.INVISIBLE);
            }
        }

        private void bindSn(int position) {
            // Serial numbers apply only to the digital appliance industry; elsewhere the info 6
            // layout is left as it is.
            if (!IndustryChecks.isDigitalAppliance()) {
                return;
            }

            RetailFlowInKt.fillEnableSn(product);
            // Only an enableSn of exactly 1 shows the serial number entry; null or any other value
            // hides it.
            if (product.getEnableSn() == null || product.getEnableSn() != 1) {
                adapterInfo6Layout.setVisibility(View.INVISIBLE);
                return;
            }

            adapterInfo6Layout.setVisibility(View.VISIBLE);
            // Type 2 routes a tap on this layout to serial number selection in the shared
            // listener.
            adapterInfo6Layout.setTag(R.id.tag_position, position);
            adapterInfo6Layout.setTag(R.id.tag_type, 2);
            adapterInfo6Layout.setOnClickListener(clickListener);

            List sns = product.getSdkProduct().getProductSns();
            if (ListUtil.isNotEmpty(sns)) {
                // With serials already chosen the count is shown, e.g. 4 serials fill enter_sn_cnt
                // with "4"; otherwise the plain prompt is shown.
                adapterInfo6Tv.setText(ResourceUtil.getFormattedString(R.string.enter_sn_cnt, sns.size() + ""));
            } else {
                adapterInfo6Tv.setText(R.string.enter_sn);
            }
        }


        /**
         * 标签逻辑
         */

        private void bindTag() {
            String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(tag)) {
                tagTv.setText(tag);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void findViews(View convertView) {
            discountIconTv = convertView.findViewById(R.id.discount_icon);

            barcodeTv = convertView.findViewById(R.id.barcode_tv);
            pluNameTv = convertView.findViewById(R.id.plu_name_tv);
            pluNumTv = convertView.findViewById(R.id.plu_num_tv);

            adapterInfo4Tv = convertView.findViewById(R.id.adapter_info_4_tv);
            remarkTv = convertView.findViewById(R.id.remark_tv);
            tagTv = convertView.findViewById(R.id.tag_tv);
            adapterInfo1Tv = convertView.findViewById(R.id.adapter_info_1_tv);
            adapterInfo2Tv = convertView.findViewById(R.id.adapter_info_2_tv);
            adapterInfo3Tv = convertView.findViewById(R.id.adapter_info_3_tv);
            subtractButton = convertView.findViewById(R.id.subtract_ib);
            addButton = convertView.findViewById(R.id.add_ib);
            adapterInfo6Layout = convertView.findViewById(R.id.adapter_info_6_ll);
            adapterInfo6Tv = convertView.findViewById(R.id.adapter_info_6_tv);

            adapterInfo7Layout = convertView.findViewById(R.id.adapter_info_7_ll);
            adapterInfo7Tv = convertView.findViewById(R.id.adapter_info_7_tv);
        }

        public void bind(int position, Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscount();

            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());
            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));

            // Together with the listener's tag rules, these position tags are also refreshed in
            // getView when a reused holder keeps its product.
            subtractButton.setTag(R.id.tag_position, position);
            subtractButton.setTag(R.id.tag_type, -1);
            subtractButton.setOnClickListener(clickListener);

            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, 1);
            addButton.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            adapterInfo4Tv.setVisibility(View.GONE);

            // In mode 7 the batch layout and its text are shown only when refund check is enabled;
            // GONE here makes bindBatch skip the row.
            if (RamStatic.session.mode == 7) {
                adapterInfo7Layout.setVisibility(AppSettings.enableRefundCheck ? View.VISIBLE : View.GONE);
                adapterInfo7Tv.setVisibility(adapterInfo7Layout.getVisibility());
            }


            // Mode 4 shows buy price in info 1 and stock in info 2, each behind its own cashier
            // permission and masked as ** without it.
            if (RamStatic.session.mode == 4) {
                bindBuyPrice(sdkProduct);

                if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                    adapterInfo2Tv.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
                } else {
                    adapterInfo2Tv.setText("**");
                }
            }

            // Runs after the mode 7 visibility is set, so a layout switched off there is skipped.
            bindBatch(product);

        }

        public void refreshQty(int position) {
            // Reads from products, not funProducts, at this position.
            Product product = products.get(position);
            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));

            if (RamStatic.session.mode == 4) {
                bindBuyPrice(product.getSdkProduct());
            }
        }

        private void hideDiscount() {
            discountIconTv.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Integer position = (Integer) v.getTag(R.id.tag_position);
                // Positions are checked against products but used to index funProducts, so the
                // code assumes both lists line up; a missing or stale position tag, e.g. after a
                // removal shrank the list, makes the tap do nothing.
                if (position != null && position < products.size()) {
                    // tag_type: -1 subtract, 0 keyboard input, 1 add, 2 serial number selection
                    Integer type = (Integer) v.getTag(R.id.tag_type);
                    if (type == null) {
                        return;
                    }

                    if (type == 0) {
                        // The popup takes the tapped text view; later taps re-attach it instead of
                        // creating another one.
                        if (keyboardPopup == null) {
                            keyboardPopup = new PopupNumberKeyboard((TextView) v);
                            keyboardPopup.setInputType(0);
                        } else {
                            keyboardPopup.attach((TextView) v);
                        }

                        // The dismiss listener is replaced on each tap so it uses the view and
                        // position of that tap.
                        keyboardPopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                String qtyStr = ((TextView) v).getText().toString();
                                Logger2.info("keyboard position = " + position);
                                Logger2.info("keyboard qtyStr = " + qtyStr);
                                // Blank text when the keyboard closes removes the entry, just as a
                                // parsed value of zero does.
                                if (!StringUtil2.isBlank(qtyStr)) {
                                    BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyStr);
                                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                        RamStatic.session.funProducts.remove(position.intValue());
                                    } else {
                                        Product product = RamStatic.session.funProducts.get(position);
                                        // A failed stock check restores the shown text to the
                                        // model quantity and changes nothing else, with no redraw
                                        // or event.
                                        if(!StockCheck.checkStockAvailable(qty, product.getSdkProduct())){
                                            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
                                            return;
                                        }


                                        if (ListUtil.isNotEmpty(product.getProductBatches())){
                                            // Only the first batch's current stock bounds the
                                            // quantity, e.g. 5 entered with first-batch stock 3
                                            // shows a toast and restores the text.
                                            BigDecimal stock = product.getProductBatches().get(0).getProductBatch().getCurrentStock();
                                            if (qty.compareTo(stock) > 0){
                                                ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                                                pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
                                                return;
                                            }
                                        }

                                        product.setQty(qty);
                                        RamStatic.session.funProducts.set(position, product);
                                    }

                                    // The redraw runs before the SaleEvent of type 4 is posted,
                                    // both after a removal and after a quantity change.
                                    notifyDataSetChanged();

                                    SaleEvent saleEvent = new SaleEvent();
                                    saleEvent.setType(4);
                                    BusProvider.getInstance().post(saleEvent);
                                } else {
                                    RamStatic.session.funProducts.remove(position.intValue());
                                    notifyDataSetChanged();

                                    SaleEvent saleEvent = new SaleEvent();
                                    saleEvent.setType(4);
                                    BusProvider.getInstance().post(saleEvent);
                                }
                            }
                        });
                        keyboardPopup.show();
                    } else {
                        // The current quantity is read from funProducts, not from the shown text.
                        BigDecimal count = RamStatic.session.funProducts.get(position).getQty();
                        if (type == -1) {
                            // Below 1 (e.g. 0.5) minus does nothing; 1 reaches 0 and removes the
                            // entry; 2.5 becomes 1.5.
                            if (count.compareTo(BigDecimal.ONE) < 0) {
                                return;
                            } else {
                                count = count.subtract(BigDecimal.ONE);
                            }

                            if (count.compareTo(BigDecimal.ZERO) == 0) {
                                RamStatic.session.funProducts.remove(position.intValue());
                            } else {
                                Product product = RamStatic.session.funProducts.get(position);
                                product.setQty(count);
                                RamStatic.session.funProducts.set(position, product);
                            }
                            notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        } else if (type == 1) {
                            // Once count is above AmountUtils.NINE_HUNDRED_NINETY_EIGHT, plus does
                            // nothing.
                            if (count.compareTo(AmountUtils.NINE_HUNDRED_NINETY_EIGHT) > 0) {
                                return;
                            } else {
                                count = count.add(BigDecimal.ONE);
                            }

                            Product product = RamStatic.session.funProducts.get(position);
                            // A failed stock or first-batch check leaves the quantity unchanged,
                            // with no redraw or event.
                            if(!StockCheck.checkStockAvailable(count, product.getSdkProduct())){
                                return;
                            }


                            if (ListUtil.isNotEmpty(product.getProductBatches())){
                                BigDecimal stock = product.getProductBatches().get(0).getProductBatch().getCurrentStock();
                                if (count.compareTo(stock) > 0){
                                    ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                                    return;
                                }
                            }

                            product.setQty(count);
                            RamStatic.session.funProducts.set(position, product);
                            notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        } else if (type == 2) {
                            // product here is the holder's bound product, not one looked up by
                            // position.
                            BaseFragment popFlowOutSnSelectDialogFragment = PopFlowOutSnSelectDialogFragment.Companion.newInstance(product);
                            // The selection result comes back through handleSnResult with the
                            // tapped position.
                            popFlowOutSnSelectDialogFragment.setResultListener((resultCode, data) -> handleSnResult(position, resultCode, data));
                            ((BaseActivity) context).pushFragment(popFlowOutSnSelectDialogFragment);
                        }
                    }
                }
            }

            // On RESULT_OK, copies the quantity and serial list from the returned product onto the
            // holder's product and writes it into funProducts at that position; any other result
            // code changes nothing. Unlike the quantity paths, no SaleEvent is posted here.
            private void handleSnResult(Integer position, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Product chosenProduct = (Product) data.getSerializableExtra("product");
                    product.setQty(chosenProduct.getQty());
                    product.getSdkProduct().setProductSns(chosenProduct.getSdkProduct().getProductSns());
                    RamStatic.session.funProducts.set(position, product);
                    SearchSaleProductAdapter.this.notifyDataSetChanged();
                }
            }
        };


    }
}
