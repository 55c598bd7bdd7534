/*
 * Lists the products of a stock-flow document and lets the user edit each row's quantity, gift
 * quantity and supplier. getView reuses a FlowProductHolder kept in the view tag. When the holder
 * already shows the same Product object, only quantities, prices, gift quantity and supplier are
 * refreshed; otherwise the views are looked up and fully bound. Every clickable view carries its
 * row position and an action type in tags. One shared listener reads these tags, edits
 * RamStatic.AppStateHolder.funProducts (set, remove, quantity change), redraws the list and posts
 * a SaleEvent of type 4 on the bus. Prices come from the supplier range table or the product price
 * table, and cost figures are masked when the cashier lacks the cost permission.
 */
package app.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import app.db.ProductDao;
import app.db.ProductPriceTable;
import app.db.SupplierRangeDao;

import log.Logger2;

public class SearchFlowProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by getView and the holder refresh methods; the click handlers write to
     * RamStatic.AppStateHolder.funProducts and index it with the same positions.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public SearchFlowProductAdapter(Context context, List<Product> products) {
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
        // Always null and 0, so callers cannot get rows or stable ids through the adapter.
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
            convertView = inflater.inflate(R.layout.adapter_search_flow_product, parent, false);
        }

        // The holder is only stored in the tag after a full bind, so a fresh view always goes down
        // the full-bind branch.
        SearchFlowProductAdapter.FlowProductHolder sdkShoppingCartHolder = (SearchFlowProductAdapter.FlowProductHolder) convertView.getTag();
        if (sdkShoppingCartHolder == null) {
            sdkShoppingCartHolder = new SearchFlowProductAdapter.FlowProductHolder();
        }

        // If the same Product object is shown again in this view, only quantities, prices, gift
        // quantity and supplier are refreshed. The views stay as bound before; click tags get the
        // current position.
        if (sdkShoppingCartHolder.product != null && sdkShoppingCartHolder.product == product) {
            String qtyStr = sdkShoppingCartHolder.pluNumTv.getText().toString();
            BigDecimal newQty = AmountUtils.parseDecimalOrZero(qtyStr);

            String unitName = sdkShoppingCartHolder.unitTv.getText().toString();
            product.getProductUnitName();
            // Rewrites quantity, unit, prices and subtotal from the Product at this position.
            sdkShoppingCartHolder.refreshQtyAndPrices(position);

            // The gift text is rewritten only when its shown value differs numerically from the
            // product's gift quantity, e.g. "2" against 2.00 counts as equal.
            BigDecimal oldGiftQty = AmountUtils.parseDecimalOrZero(sdkShoppingCartHolder.giftQtyTv.getText().toString());
            if (oldGiftQty.compareTo(product.getGiftUnitQuantity()) != 0) {
                sdkShoppingCartHolder.refreshGiftQty(position);
            }

            sdkShoppingCartHolder.refreshSupplier(position);

            // Tags are refreshed because the same holder may now sit at another position after a
            // row above it was removed.
            sdkShoppingCartHolder.subtractIb.setTag(R.id.tag_position, position);
            sdkShoppingCartHolder.addIb.setTag(R.id.tag_position, position);
            sdkShoppingCartHolder.pluNumTv.setTag(R.id.tag_position, position);
            sdkShoppingCartHolder.giftQtyTv.setTag(R.id.tag_position, position);
            sdkShoppingCartHolder.supplierLl.setTag(R.id.tag_position, position);

        } else {
            // Full path: find views, bind all fields, set tags and listeners, then store the
            // holder for later reuse.
            sdkShoppingCartHolder.findViews(convertView);
            sdkShoppingCartHolder.bindProduct(position, product);
            convertView.setTag(sdkShoppingCartHolder);
        }

        return convertView;
    }

    private class FlowProductHolder {
        /**
         * Action type codes read from R.id.tag_type: -1 subtract, 1 add, 0 quantity entry,
         * giftType gift entry, supplierType supplier choice.
         */
        final int giftType = 2;
        final int supplierType = 3;

        /**
         * Created on the first quantity or gift click and re-attached to the clicked view on later
         * clicks, so each holder has at most one keyboard.
         */
        private PopupNumberKeyboard keyboardPopup;

        /**
         * Identity, not equality, of this field decides in getView whether a row is only
         * refreshed.
         */
        Product product;

        TextView barcodeTv;
        TextView pluNameTv;
        TextView goodsNumberTv;
        TextView supplierTv;
        TextView categoryTv;
        TextView unitTv;
        TextView mfdTv;
        TextView expiryDateTv;
        TextView shelfLifeTv;
        TextView flowInPriceTv;
        TextView flowInLastPriceTv;
        AppCompatTextView pluNumTv;
        AppCompatTextView giftQtyTv;
        TextView subtotalTv;
        ImageButton subtractIb;
        ImageButton addIb;
        LinearLayout supplierLl;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Integer currentPosition = (Integer) view.getTag(R.id.tag_position);
                if (currentPosition != null) {
                    // Both bounds are checked because a tag can hold a position that was removed
                    // since the row was bound.
                    if (currentPosition >= products.size()) {
                        return;
                    }

                    if (currentPosition >= RamStatic.AppStateHolder.funProducts.size()) {
                        return;
                    }

                    final Integer type = (Integer) view.getTag(R.id.tag_type);

                    if (type == null) {
                        return;
                    }
                    if (type == 0 || type == giftType) {
                        if (keyboardPopup == null) {
                            keyboardPopup = new PopupNumberKeyboard((TextView) view);
                            keyboardPopup.setInputType(InputType.TYPE_NULL);
                        } else {
                            keyboardPopup.attach((TextView) view);
                        }

                        // The dismiss listener is replaced on each click, so it always refers to
                        // the current view, position and type.
                        keyboardPopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                String qtyStr = ((TextView) view).getText().toString();

                                Logger2.debug("keyboard position = " + currentPosition);
                                Logger2.debug("keyboard qtyStr = " + qtyStr);
                                // The typed text is read back from the clicked view when the
                                // keyboard closes; a quantity of zero removes the row, for example
                                // entering "0" on row 2 deletes it.
                                if (!StringUtil2.isEmpty(qtyStr)) {
                                    //输入了新的数量
                                    BigDecimal newQty = AmountUtils.parseDecimalOrZero(qtyStr);
                                    if (type == 0) {
                                        if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                                            RamStatic.AppStateHolder.funProducts.remove(currentPosition.intValue());
                                        } else {
                                            Product product = RamStatic.AppStateHolder.funProducts.get(currentPosition);
                                            product.setQty(newQty);

                                            RamStatic.AppStateHolder.funProducts.set(currentPosition, product);
                                        }
                                    } else if (type == giftType) {
                                        Product product = RamStatic.AppStateHolder.funProducts.get(currentPosition);
                                        product.setGiftUnitQuantity(newQty);
                                    }
                                    // After any edit the list redraws and a type 4 SaleEvent is
                                    // posted so other listeners can recompute.
                                    notifyDataSetChanged();
                                    SaleEvent saleEvent = new SaleEvent();
                                    saleEvent.setType(4);
                                    BusProvider.getInstance().post(saleEvent);
                                } else {
                                    //输入了空，进行删除、清空赠送数量
                                    if (currentPosition >= RamStatic.AppStateHolder.funProducts.size()) {
                                        return;
                                    }

                                    if (type == 0) {
                                        RamStatic.AppStateHolder.funProducts.remove(currentPosition.intValue());
                                    } else if (type == giftType) {
                                        // Uses the holder's bound product rather than the list
                                        // entry at currentPosition.
                                        FlowProductHolder.this.product.setGiftUnitQuantity(BigDecimal.ZERO);
                                    }

                                    notifyDataSetChanged();
                                    SaleEvent saleEvent = new SaleEvent();
                                    saleEvent.setType(4);
                                    BusProvider.getInstance().post(saleEvent);
                                }
                            }
                        });
                        keyboardPopup.show();
                    } else if (type == supplierType) {
                        // 供应商编辑
                        chooseSupplier(RamStatic.supplierArray, currentPosition);
                    } else {
                        // Both button types read the current quantity from funProducts.
                        BigDecimal qty = RamStatic.AppStateHolder.funProducts.get(currentPosition).getQty();
                        if (type == -1) {
                            // Subtract acts only when the quantity is at least one: 2.5 becomes
                            // 1.5, 1 becomes 0 and the row is removed, and 0.5 is left unchanged
                            // with no event.
                            if (qty.compareTo(BigDecimal.ONE) >= 0) {
                                qty = qty.subtract(BigDecimal.ONE);
                                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                    RamStatic.AppStateHolder.funProducts.remove(currentPosition.intValue());
                                } else {
                                    Product product = RamStatic.AppStateHolder.funProducts.get(currentPosition);
                                    product.setQty(qty);

                                    RamStatic.AppStateHolder.funProducts.set(currentPosition, product);
                                }
                                notifyDataSetChanged();
                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        } else if (type == 1) {
                            // Add acts only while the quantity is at most
                            // AmountUtils.NINE_HUNDRED_NINETY_EIGHT, so at that value one more
                            // unit is allowed and past it further clicks do nothing.
                            if (qty.compareTo(AmountUtils.NINE_HUNDRED_NINETY_EIGHT) <= 0) {
                                qty = qty.add(BigDecimal.ONE);
                                Product product = RamStatic.AppStateHolder.funProducts.get(currentPosition);
                                product.setQty(qty);

                                RamStatic.AppStateHolder.funProducts.set(currentPosition, product);

                                notifyDataSetChanged();
                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    }
                }
            }
        };

        /**
         * Offers the suppliers linked to this product through supplier ranges with sourceType 1
         * and a nonzero supplier uid. If there are no such ranges, every supplier in supplierArray
         * is offered instead.
         */
        private void chooseSupplier(final SdkSupplier[] supplierArray, final int position) {
            final SdkProduct sdkProduct = products.get(position).getSdkProduct();
            final List<SdkProductSupplierRange> ranges = SupplierRangeDao.getInstance().queryProductSupplierRanges("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "" + 1});
            SdkSupplier[] sdkSuppliers = null;
            if (ListUtil.isNotEmpty(ranges)) {
                // 先找到供应商信息
                sdkSuppliers = new SdkSupplier[ranges.size()];
                for (int i = 0; i < ranges.size(); i++) {
                    SdkProductSupplierRange range = ranges.get(i);
                    for (SdkSupplier supplier : supplierArray) {
                        if (supplier.getUid() == range.getSupplierUid()) {
                            sdkSuppliers[i] = supplier;
                        }
                    }
                }
            }
            if (sdkSuppliers == null) {
                sdkSuppliers = supplierArray;
            }
            PopupProductSupplierSelector popupProductSupplierSelector = PopupProductSupplierSelector.newInstance(sdkSuppliers, sdkProduct.getSdkSupplier());
            popupProductSupplierSelector.setOnSupplierSelectedListener(new PopupProductSupplierSelector.SupplierSelectedListener() {
                @Override
                public void onSupplierSelected(SdkSupplier sdkSupplier) {
                    // Reselecting the current supplier does nothing, and a product with no
                    // supplier yet always takes the choice.
                    if (sdkProduct.getSdkSupplier() == null || sdkProduct.getSdkSupplier().getUid() != sdkSupplier.getUid()) {
                        if (ListUtil.isNotEmpty(ranges)) {
                            // 更新进货价
                            for (SdkProductSupplierRange range : ranges) {
                                if (range.getSupplierUid() == sdkSupplier.getUid()) {
                                    if (range.getBuyPrice() != null) {
                                        sdkProduct.setBuyPrice(range.getBuyPrice());
                                    } else {
                                        SdkProduct latestProduct = ProductDao.getInstance().findEnabledByUid(sdkProduct.getUid());
                                        sdkProduct.setBuyPrice(latestProduct.getBuyPrice());
                                    }
                                    notifyDataSetChanged();
                                    SaleEvent saleEvent = new SaleEvent();
                                    saleEvent.setType(4);
                                    BusProvider.getInstance().post(saleEvent);
                                    break;
                                }
                            }
                        }
                        // The supplier is set even when no range matched, then the supplier text
                        // is redrawn for this row.
                        sdkProduct.setSdkSupplier(sdkSupplier);
                        refreshSupplier(position);
                    } else {
                        // 如果选择了与之前一致的值，不做任何处理
                    }
                }
            });
            ((BaseActivity) context).addFragment(popupProductSupplierSelector);
        }

        /**
         * Shows the gift quantity of the Product at the given position.
         */
        private void refreshGiftQty(int currentPosition) {
            Product product = products.get(currentPosition);
            giftQtyTv.setText(AmountUtils.formatDefault(product.getGiftUnitQuantity()));
        }

        /**
         * Shows the supplier name of the product at the given position, or an empty text when it
         * has none.
         */
        private void refreshSupplier(int currentPosition) {
            Product product = products.get(currentPosition);
            SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();
            if (sdkSupplier != null) {
                Logger2.debug("XXXX product=", FlowProductHolder.this.product.getSdkProduct().getName(), ", supplier = ", sdkSupplier.getName());
                supplierTv.setText(sdkSupplier.getName());
            } else {
                supplierTv.setText("");
            }
        }

        /**
         * Must run before any bind or refresh, since those methods write to these fields.
         */
        public void findViews(final View cv) {
            barcodeTv = (TextView) cv.findViewById(R.id.barcode_tv);
            pluNameTv = (TextView) cv.findViewById(R.id.plu_name_tv);
            goodsNumberTv = (TextView) cv.findViewById(R.id.goods_number_tv);
            supplierTv = (TextView) cv.findViewById(R.id.supplier_tv);
            categoryTv = (TextView) cv.findViewById(R.id.category_tv);
            unitTv = (TextView) cv.findViewById(R.id.unit_tv);
            mfdTv = (TextView) cv.findViewById(R.id.mfd_tv);
            expiryDateTv = (TextView) cv.findViewById(R.id.expiry_date_tv);
            shelfLifeTv = (TextView) cv.findViewById(R.id.shelf_life_tv);
            flowInPriceTv = (TextView) cv.findViewById(R.id.flow_in_price_tv);
            flowInLastPriceTv = (TextView) cv.findViewById(R.id.flow_in_last_price_tv);
            pluNumTv = (AppCompatTextView) cv.findViewById(R.id.plu_num_tv);
            giftQtyTv = (AppCompatTextView) cv.findViewById(R.id.gift_qty_tv);
            subtotalTv = (TextView) cv.findViewById(R.id.subtotal_tv);
            subtractIb = (ImageButton) cv.findViewById(R.id.subtract_ib);
            addIb = (ImageButton) cv.findViewById(R.id.add_ib);
            supplierLl = (LinearLayout) cv.findViewById(R.id.supplier_ll);
        }

        /**
         * Each optional column is shown or hidden by its own AppSettings flag, read again on every
         * full bind.
         */
        public void applyColumnVisibility() {
            if (AppSettings.enableAutoTicket) { //赠送数量
                giftQtyTv.setVisibility(View.VISIBLE);
            } else {
                giftQtyTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelAutoCut) {
                goodsNumberTv.setVisibility(View.VISIBLE);
            } else {
                goodsNumberTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelShop) { //供应商显示
                supplierLl.setVisibility(View.VISIBLE);
            } else {
                supplierLl.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelPrice) {
                categoryTv.setVisibility(View.VISIBLE);
            } else {
                categoryTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelAddress) { //金额
                subtotalTv.setVisibility(View.VISIBLE);
            } else {
                subtotalTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelNumber) { //单位
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableLabelPosition) { //生产日期
                mfdTv.setVisibility(View.VISIBLE);
            } else {
                mfdTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableStockWarning) { //保质期日期
                expiryDateTv.setVisibility(View.VISIBLE);
            } else {
                expiryDateTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableDiscountLimit) {
                shelfLifeTv.setVisibility(View.VISIBLE);
            } else {
                shelfLifeTv.setVisibility(View.GONE);
            }

            if (AppSettings.enableSelfPickup) {
                flowInLastPriceTv.setVisibility(View.VISIBLE);
            } else {
                flowInLastPriceTv.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the product used for the identity check in getView, fills all fields, applies
         * column visibility and wires each clickable view with its position, type and the shared
         * listener.
         */
        public void bindProduct(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());
            pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
            goodsNumberTv.setText(sdkProduct.getAttribute4());
            refreshSupplier(position);
            SdkCategory sdkCategory = sdkProduct.getSdkCategory();
            if (sdkCategory != null) {
                categoryTv.setText(sdkCategory.getName());
            } else {
                categoryTv.setText("");
            }
            // An empty production date shows nothing instead of a formatted date.
            mfdTv.setText(StringUtil2.isEmpty(sdkProduct.getProductionDate()) ? "" : DateUtil.formatDateOnly(sdkProduct.getProductionDate()));
            // A shelf life of 0 shows as empty text.
            shelfLifeTv.setText(sdkProduct.getShelfLife() != 0 ? sdkProduct.getShelfLife() + "" : "");

            giftQtyTv.setText(AmountUtils.formatDefault(product.getGiftUnitQuantity()));

            refreshQtyAndPrices(position);
            refreshGiftQty(position);

            applyColumnVisibility();

            subtractIb.setTag(R.id.tag_position, position);
            subtractIb.setTag(R.id.tag_type, -1);
            subtractIb.setOnClickListener(clickListener);

            addIb.setTag(R.id.tag_position, position);
            addIb.setTag(R.id.tag_type, 1);
            addIb.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            // The gift field gets type giftType, so its keyboard result changes the gift quantity
            // rather than the row quantity.
            giftQtyTv.setTag(R.id.tag_type, giftType);
            giftQtyTv.setTag(R.id.tag_position, position);
            giftQtyTv.setOnClickListener(clickListener);

            supplierLl.setTag(R.id.tag_type, supplierType);
            supplierLl.setTag(R.id.tag_position, position);
            supplierLl.setOnClickListener(clickListener);
        }

        /**
         * Called by the full bind and by the light refresh in getView, so it rewrites every price
         * field each time.
         */
        public void refreshQtyAndPrices(int currentPosition) {
            Product product = products.get(currentPosition);
            BigDecimal qty = product.getQty();
            pluNumTv.setText(AmountUtils.formatDefault(qty));

            String unitName = product.getProductUnitName();
            if (StringUtil2.isEmpty(unitName)) {
                unitTv.setText("");
            } else {
                unitTv.setText(unitName);
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            // Written first and then overwritten with "**" when the cashier lacks the cost
            // permission; a null buy price shows "--".
            flowInPriceTv.setText(AmountUtils.formatDecimal(sdkProduct.getBuyPrice(), "--"));
            if (!RamStatic.hasCashierAuth(1376879633495704861L)) {
                flowInLastPriceTv.setText("**");
                flowInPriceTv.setText("**");
                subtotalTv.setText("**");
            } else {
                BigDecimal lastBuyPrice;
                // A supplier range price takes priority: when the product's supplier has a range
                // row with a non-null last buy price, that price is shown and the method returns
                // early.
                SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                if (supplier != null) {
                    List<SdkProductSupplierRange> ranges = SupplierRangeDao.getInstance().queryProductSupplierRanges("productUid=? AND supplierUid=? AND sourceType=?",
                            new String[]{sdkProduct.getUid() + "", supplier.getUid() + "", "" + 1});
                    if (ListUtil.isNotEmpty(ranges)) {
                        SdkProductSupplierRange range = ranges.get(0);
                        lastBuyPrice = range.getLastBuyPrice();
                        if (lastBuyPrice != null) {
                            flowInLastPriceTv.setText(AmountUtils.formatDefault(lastBuyPrice));
                            // Subtotal is quantity times buy price, e.g. 3 × 2.50 gives 7.50; a
                            // null buy price shows "--".
                            subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatDefault(product.getQty().multiply(sdkProduct.getBuyPrice())));
                            return;
                        }
                    }
                }
                // Fallback: the last buy price comes from the first row of the product price
                // table, for the product as a whole.
                ArrayList<SyncProductPrice> prices = ProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{sdkProduct.getUid() + ""});
                if (ListUtil.isNotEmpty(prices)) {
                    lastBuyPrice = prices.get(0).getLastBuyPrice();
                    long puid = 0;
                    // A null unit uid counts as 0, and then the price is shown without going
                    // through getConvertUnitBuyPrice.
                    if (product.getProductUnitUid() != null) {
                        puid = product.getProductUnitUid();
                    }
                    if (puid != 0) {
                        BigDecimal convertLastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, puid, lastBuyPrice);
                        lastBuyPrice = convertLastBuyPrice;
                    }
                    flowInLastPriceTv.setText(AmountUtils.formatDefault(lastBuyPrice));
                } else {
                    // With no price row the last-price column is left empty, but the subtotal is
                    // still computed below.
                    flowInLastPriceTv.setText("");
                }
                subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatDefault(product.getQty().multiply(sdkProduct.getBuyPrice())));
            }
        }
    }
}
