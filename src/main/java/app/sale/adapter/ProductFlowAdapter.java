/*
 * Shows an editable list of products with barcode, name, quantity, unit, supplier, category,
 * dates, buy prices and subtotal, where AppSettings flags choose which fields are visible. Each
 * row is handled by ViewHolder2, which binds a product, tags its controls with a position and an
 * action type, and sends all clicks to one shared listener. That listener changes the quantity,
 * gift quantity or supplier of the product in RamStatic.sdkClientContext.funProducts. It then
 * calls notifyDataSetChanged and posts a SaleEvent of type 4 on the bus. A supplier change goes
 * through a local supplier-range query, a server query when local ranges exist, and a selector
 * fragment that can reset the buy price.
 */
package app.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.ProductPriceTable;
import app.db.SupplierRangeDao;
import app.product.ProductSupplierRangeRequests;

import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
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
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.VolleyError;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 流水列表适配器
 */
public class ProductFlowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows render from this list. Clicks edit funProducts, so a position is checked against both
     * lists before it is used.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public ProductFlowAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    /**
     * Reuses convertView and its ViewHolder2 tag. When the holder already shows this same Product
     * object, only the quantity, gift quantity and supplier text are refreshed. A fresh holder or
     * a different product gets a full bindViews and bind, which also re-tags the positions and
     * reapplies field visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product p = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_flow_product, parent, false);
        }
        ViewHolder2 vh = (ViewHolder2) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder2();
        }
        // Products are compared by reference, so a different Product object at the same position
        // forces a full rebind.
        if (vh.product == null || vh.product != p) {
            vh.bindViews(convertView);
            vh.bind(position, p);
            convertView.setTag(vh);
        } else {
            BigDecimal oldQty = AmountUtils.parseDecimalOrZero(vh.pluNumTv.getText().toString());
            String oldUnitName = vh.unitTv.getText().toString();
            String newUnitName = p.getProductUnitName();

            vh.refreshQty(position);
            BigDecimal newGiftQty = AmountUtils.parseDecimalOrZero(vh.giftQtyTv.getText().toString());
            // The gift text is rewritten only when its parsed value differs from the product's
            // gift quantity; compareTo treats 2 and 2.00 as equal, so that case causes no rewrite.
            if (newGiftQty.compareTo(p.getGiftUnitQuantity()) != 0) {
                vh.refreshGiftQty(position);
            }

            vh.refreshSupplierText(position);
        }

        return convertView;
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
     * Per-row holder whose controls carry two tags, a position and a type: -1 subtract, 1 add, 0
     * quantity keypad, 2 gift keypad, 3 supplier selector.
     */
    private class ViewHolder2 {
        final int giftTagType = 2;
        final int supplierTagType = 3;

        /**
         * One keypad per holder, shared by the quantity and gift fields by retargeting its input
         * view. Its dismiss listener is replaced on every click so it captures the current view,
         * position and type.
         */
        private PopupNumberKeyboard supplierKeyboard;
        Product product;
        TextView barcodeTv;
        TextView pluNameTv;
        TextView goodsNumberTv;
        TextView supplierTv;
        TextView categoryTv;
        TextView unitTv;
        TextView mfdTv;
        TextView expiryDateTv;//过期时间
        TextView shelfLifeTv;//保质期
        TextView flowInPriceTv;//流入成本价
        TextView flowInLastPriceTv;//最后流入成本价
        ImageButton subtractButton;
        ImageButton addButton;
        //商品数量
        AppCompatTextView pluNumTv;
        AppCompatTextView giftQtyTv;
        TextView subtotalTv;//小计
        LinearLayout supplierLayout;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in bind. A missing tag, or a position
                // outside either the adapter list or funProducts, makes the click a no-op, which
                // protects against tags that no longer match after a removal.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null || position >= products.size()) {
                    return;
                }

                if (position >= RamStatic.sdkClientContext.funProducts.size()) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Types 0 and 2 share the keypad path and differ only in what the dismiss callback
                // writes back.
                if (type == 0 || type == giftTagType) {
                    if (supplierKeyboard == null) {
                        supplierKeyboard = new PopupNumberKeyboard((TextView) v);
                        supplierKeyboard.setInputType(0);
                    } else {
                        supplierKeyboard.setInputView((TextView) v);
                    }
                    supplierKeyboard.setOnDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) v).getText().toString();
                            Logger2.debug("keyboard position = " + String.valueOf(position));
                            Logger2.debug("keyboard qtyStr = " + qtyStr);

                            // For quantity with non-empty input, a value equal to zero removes the
                            // product and any other value replaces the quantity. For gift, the
                            // parsed value is stored as is.
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                //不为空则修改数量或者赠送数量
                                BigDecimal decimalQty = AmountUtils.parseDecimalOrZero(qtyStr);
                                if (type == 0) {
                                    if (decimalQty.compareTo(BigDecimal.ZERO) == 0) {
                                        RamStatic.sdkClientContext.funProducts.remove(position.intValue());
                                    } else {
                                        Product product = RamStatic.sdkClientContext.funProducts.get(position);
                                        product.setQty(decimalQty);
                                        RamStatic.sdkClientContext.funProducts.set(position, product);
                                    }
                                } else {
                                    RamStatic.sdkClientContext.funProducts.get(position).setGiftUnitQuantity(decimalQty);
                                }
                                notifyDataSetChanged();
                                // Every applied change is followed by a redraw and a SaleEvent of
                                // type 4 posted on the bus so subscribers can react to the changed
                                // list.
                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                //为空直接删掉该商品，或者赠品为0
                                if (position >= RamStatic.sdkClientContext.funProducts.size()) {
                                    return;
                                }

                                if (type == 0) {
                                    RamStatic.sdkClientContext.funProducts.remove(position.intValue());
                                } else {
                                    product.setGiftUnitQuantity(BigDecimal.ZERO);
                                }
                                notifyDataSetChanged();
                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });
                    supplierKeyboard.show();
                } else if (type == supplierTagType) {
                    // Supplier rows open the selector through loadSuppliers, starting from the
                    // global supplier array.
                    loadSuppliers(RamStatic.supplierArray, position);
                } else {
                    // Types -1 and 1 step the quantity by exactly one; other unknown types read
                    // the quantity but change nothing.
                    BigDecimal qty = RamStatic.sdkClientContext.funProducts.get(position).getQty();
                    if (type == -1) {
                        // Subtract needs a quantity of at least 1. For example, 1 becomes 0 and
                        // removes the product, 2.5 becomes 1.5, and 0.5 stays as it is.
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            BigDecimal newQty = qty.subtract(BigDecimal.ONE);
                            if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                                RamStatic.sdkClientContext.funProducts.remove(position.intValue());
                            } else {
                                Product product = RamStatic.sdkClientContext.funProducts.get(position);
                                product.setQty(newQty);
                                RamStatic.sdkClientContext.funProducts.set(position, product);
                            }
                            notifyDataSetChanged();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }

                    } else if (type == 1) {
                        // The limit is checked before adding, so a quantity equal to
                        // DecimalUtil.maxQty does not gain one.
                        if (qty.compareTo(AmountUtils.maxQty) < 0) {
                            BigDecimal newQty = qty.add(BigDecimal.ONE);
                            Product product = RamStatic.sdkClientContext.funProducts.get(position);
                            product.setQty(newQty);
                            RamStatic.sdkClientContext.funProducts.set(position, product);
                            notifyDataSetChanged();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    }
                }
            }
        };

        /**
         * 显示供应商选择框
         *
         * @param position      要选择的商品类别的位置
         * @param supplierArray 供应商默认列表
         * @param product       位置上对应的商品
         * @param suppliers     该位置商品对应的供应商列表
         */
        private void showSupplierSelector(int position, SdkSupplier[] supplierArray, Product product, List<SdkProductSupplierRange> suppliers) {
            // Opens the selector fragment on the hosting BaseActivity, so the context must be a
            // BaseActivity. Choosing the supplier that is already set, compared by uid, does
            // nothing. Otherwise the matching range sets the buy price and last buy price, the
            // rows redraw and a type-4 SaleEvent is posted. The supplier is then assigned even
            // when no range matches, and in that case prices are left unchanged.
            SdkProduct sdkProduct = product.getSdkProduct();
            PopupProductSupplierSelector popupProductSupplierSelector = PopupProductSupplierSelector.newInstance(supplierArray, sdkProduct.getSdkSupplier());
            popupProductSupplierSelector.setOnSupplierSelectedListener(supplier -> {
                // A null current supplier always counts as a change.
                if (sdkProduct.getSdkSupplier() == null || sdkProduct.getSdkSupplier().getUid() != supplier.getUid()) {
                    //切换供应商之后改变价格
                    if (ListUtil.isNotEmpty(suppliers)) {
                        for (SdkProductSupplierRange supplierRange : suppliers) {
                            if (supplierRange.getSupplierUid() == supplier.getUid()) {
                                if (supplierRange.getBuyPrice() != null) {
                                    sdkProduct.setBuyPrice(supplierRange.getBuyPrice());
                                } else {
                                    // A range without its own buy price falls back to the buy
                                    // price of the product record stored in ProductDao.
                                    SdkProduct sdkProduct1 = ProductDao.getInstance().findByUid(sdkProduct.getUid());
                                    sdkProduct.setBuyPrice(sdkProduct1.getBuyPrice());
                                }
                                product.setLastBuyPrice(supplierRange.getLastBuyPrice());
                                notifyDataSetChanged();
                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                                break;
                            }
                        }
                    }

                } else {
                    return;
                }
                // Assigned after the price update so refreshSupplierText shows the new supplier.
                sdkProduct.setSdkSupplier(supplier);
                refreshSupplierText(position);
            });
            BaseActivity parent = (BaseActivity) context;
            parent.addFragment(popupProductSupplierSelector);
        }

        /**
         * Queries local supplier ranges for the product with source type 1 and a non-zero
         * supplier. If any exist, a loading dialog is shown and a server query by product uid
         * supplies the candidate list. If none exist, the selector opens at once with the full
         * supplierArray and no ranges, so picking a supplier changes no price.
         */
        private void loadSuppliers(SdkSupplier[] supplierArray, int position) {
            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();

            final List<SdkProductSupplierRange> suppliers = SupplierRangeDao.getInstance().query("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "1"});

            if (ListUtil.isNotEmpty(suppliers)) {
                ((BaseActivity) context).showLoadingDefault();

                ProductSupplierRangeRequests.Companion.queryPageByProductUid(sdkProduct.getUid(), 1, 1, "")
                        .setSuccessListener(apiRespondData -> onSuppliersLoaded(supplierArray, position, product, apiRespondData))
                        .setErrorListener(error -> onSuppliersLoadFailed(error));
            } else {
                showSupplierSelector(position, supplierArray, product, suppliers);
            }
        }

        /**
         * load suppliers failed
         */
        private void onSuppliersLoadFailed(VolleyError error) {
            // Hides the loading dialog shown by loadSuppliers and reports a network error; the
            // selector is not opened.
            BaseActivity parent = (BaseActivity) context;
            parent.dismissLoading();
            ManagerApp.getInstance().showResToast(R.string.net_error_warning);
        }

        /**
         * Builds the candidate list in the server's order by matching each returned range to
         * supplierArray by uid. A range with no match leaves a null slot, and an empty result
         * opens no selector. A failed response shows the server's message instead.
         */
        private void onSuppliersLoaded(SdkSupplier[] supplierArray, int position, Product product, ApiRespondData<SdkProductSupplierRangeSearch> apiRespondData) {
            ((BaseActivity) context).dismissLoading();
            if (apiRespondData.isSuccess()) {
                List<SdkProductSupplierRange> suppliers = apiRespondData.getResult().getSdkProductSupplierRanges();
                if (ListUtil.isNotEmpty(suppliers)) {
                    SdkSupplier[] newSupplierArray = new SdkSupplier[suppliers.size()];
                    for (int i = 0; i < suppliers.size(); i++) {
                        SdkProductSupplierRange supplierRange = suppliers.get(i);
                        // Scans the whole array, so with duplicate uids the last match wins.
                        for (SdkSupplier s : supplierArray) {
                            if (s.getUid() == supplierRange.getSupplierUid()) {
                                newSupplierArray[i] = s;
                            }
                        }
                    }
                    showSupplierSelector(position, newSupplierArray, product, suppliers);
                }
            } else {
                ManagerApp.getInstance().showTextToast(apiRespondData.getMessage());
            }
        }

        private void refreshGiftQty(int position) {
            Product product = products.get(position);
            giftQtyTv.setText(AmountUtils.formatDefault(product.getGiftUnitQuantity()));
        }

        /**
         * 更新供应商信息
         */
        private void refreshSupplierText(int position) {
            // Reads the supplier of the product at this position and shows empty text when there
            // is none.
            Product product = products.get(position);
            SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                Logger2.debug("XXXX product=", this.product.getSdkProduct().getName(), ", supplier = ", supplier.getName());
                supplierTv.setText(supplier.getName());
            } else {
                supplierTv.setText("");
            }
        }

        /**
         * Must run before bind or any refresh, since they all write through these references;
         * getView calls it on every full rebind.
         */
        public void bindViews(View v) {
            barcodeTv = v.findViewById(R.id.barcode_tv);
            pluNameTv = v.findViewById(R.id.plu_name_tv);
            goodsNumberTv = v.findViewById(R.id.goods_number_tv);
            supplierTv = v.findViewById(R.id.supplier_tv);
            categoryTv = v.findViewById(R.id.category_tv);
            unitTv = v.findViewById(R.id.unit_tv);
            mfdTv = v.findViewById(R.id.mfd_tv);
            expiryDateTv = v.findViewById(R.id.expiry_date_tv);
            shelfLifeTv = v.findViewById(R.id.shelf_life_tv);
            flowInPriceTv = v.findViewById(R.id.flow_in_price_tv);
            flowInLastPriceTv = v.findViewById(R.id.flow_in_last_price_tv);
            pluNumTv = v.findViewById(R.id.plu_num_tv);
            giftQtyTv = v.findViewById(R.id.gift_qty_tv);
            subtotalTv = v.findViewById(R.id.subtotal_tv);
            subtractButton = v.findViewById(R.id.subtract_ib);
            addButton = v.findViewById(R.id.add_ib);
            supplierLayout = v.findViewById(R.id.supplier_ll);
        }

        /**
         * Runs only from bind, so a changed AppSettings flag shows on a row only after that row is
         * fully rebound.
         */
        public void applyFieldVisibility() {
            if (AppSettings.showGiftQty) {
                giftQtyTv.setVisibility(View.VISIBLE);
            } else {
                giftQtyTv.setVisibility(View.GONE);
            }

            if (AppSettings.showGoodsNumber) {
                goodsNumberTv.setVisibility(View.VISIBLE);
            } else {
                goodsNumberTv.setVisibility(View.GONE);
            }

            if (AppSettings.showSupplier) {
                supplierLayout.setVisibility(View.VISIBLE);
            } else {
                supplierLayout.setVisibility(View.GONE);
            }

            if (AppSettings.showCategory) {
                categoryTv.setVisibility(View.VISIBLE);
            } else {
                categoryTv.setVisibility(View.GONE);
            }

            if (AppSettings.showSubtotal) {
                subtotalTv.setVisibility(View.VISIBLE);
            } else {
                subtotalTv.setVisibility(View.GONE);
            }

            if (AppSettings.showUnit) {
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
            }

            if (AppSettings.showProductionDate) {
                mfdTv.setVisibility(View.VISIBLE);
            } else {
                mfdTv.setVisibility(View.GONE);
            }

            if (AppSettings.showExpiryDate) {
                expiryDateTv.setVisibility(View.VISIBLE);
            } else {
                expiryDateTv.setVisibility(View.GONE);
            }

            if (AppSettings.showShelfLife) {
                shelfLifeTv.setVisibility(View.VISIBLE);
            } else {
                shelfLifeTv.setVisibility(View.GONE);
            }

            if (AppSettings.showLastBuyPrice) {
                flowInLastPriceTv.setVisibility(View.VISIBLE);
            } else {
                flowInLastPriceTv.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the product for the identity check in getView and fills the fixed fields, then
         * the quantity, price and gift text, then visibility. Last it tags each control with its
         * position and type and attaches the shared listener. Tagged positions change only when
         * the row is rebound.
         */
        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            ViewHolder2.this.barcodeTv.setText(sdkProduct.getBarcode());
            ViewHolder2.this.pluNameTv.setText(sdkProduct.getName());
            ViewHolder2.this.pluNumTv.setText(AmountUtils.formatDefault(product.getQty()));
            ViewHolder2.this.goodsNumberTv.setText(sdkProduct.getAttribute4());

            ViewHolder2.this.refreshSupplierText(position);

            SdkCategory category = sdkProduct.getSdkCategory();
            if (category != null) {
                ViewHolder2.this.categoryTv.setText(category.getName());
            } else {
                ViewHolder2.this.categoryTv.setText("");
            }
            // An empty production date leaves the field blank instead of formatting it.
            ViewHolder2.this.mfdTv.setText(StringUtil2.isEmpty(sdkProduct.getProductionDate()) ? "" : DateUtil.formatDateOnly(sdkProduct.getProductionDate()));
            // A shelf life of 0 shows as blank.
            ViewHolder2.this.shelfLifeTv.setText(sdkProduct.getShelfLife() != 0 ? "" + sdkProduct.getShelfLife() : "");
            ViewHolder2.this.giftQtyTv.setText(AmountUtils.formatDefault(product.getGiftUnitQuantity()));
            ViewHolder2.this.refreshQty(position);
            ViewHolder2.this.refreshGiftQty(position);
            ViewHolder2.this.applyFieldVisibility();

            ViewHolder2.this.subtractButton.setTag(R.id.tag_position, position);
            ViewHolder2.this.subtractButton.setTag(R.id.tag_type, -1);
            ViewHolder2.this.subtractButton.setOnClickListener(clickListener);

            ViewHolder2.this.addButton.setTag(R.id.tag_position, position);
            ViewHolder2.this.addButton.setTag(R.id.tag_type, 1);
            ViewHolder2.this.addButton.setOnClickListener(clickListener);

            ViewHolder2.this.pluNumTv.setTag(R.id.tag_position, position);
            ViewHolder2.this.pluNumTv.setTag(R.id.tag_type, 0);
            ViewHolder2.this.pluNumTv.setOnClickListener(clickListener);

            // Gift and supplier controls use the holder's type constants so the listener can tell
            // them apart from the quantity controls.
            ViewHolder2.this.giftQtyTv.setTag(R.id.tag_type, giftTagType);
            ViewHolder2.this.giftQtyTv.setTag(R.id.tag_position, position);
            ViewHolder2.this.giftQtyTv.setOnClickListener(clickListener);

            ViewHolder2.this.supplierLayout.setTag(R.id.tag_type, supplierTagType);
            ViewHolder2.this.supplierLayout.setTag(R.id.tag_position, position);
            ViewHolder2.this.supplierLayout.setOnClickListener(clickListener);
        }

        /**
         * 刷新商品数量
         */
        public void refreshQty(int position) {
            // Writes the quantity, unit and buy price, with "--" for a missing buy price. The last
            // buy price and subtotal depend on the permission check below, and without it all
            // three price fields show "**".
            Product p = products.get(position);
            ViewHolder2.this.pluNumTv.setText(AmountUtils.formatDefault(p.getQty()));
            String unitName = p.getProductUnitName();
            if (StringUtil2.isEmpty(unitName)) {
                ViewHolder2.this.unitTv.setText("");
            } else {
                ViewHolder2.this.unitTv.setText(unitName);
            }

            SdkProduct sdkProduct = p.getSdkProduct();
            ViewHolder2.this.flowInPriceTv.setText(AmountUtils.formatDecimal(sdkProduct.getBuyPrice(), "--"));
            // The cashier permission is looked up by a fixed id.
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                //如果有设置最近成本价取最近成本价
                if (sdkProduct.getSdkSupplier() != null) {
                    // A last buy price on the selected supplier's range wins, and the method
                    // returns before the product price table is read. In every permitted path the
                    // subtotal is quantity × buy price, for example 3 × 2.50 = 7.50, regardless of
                    // which last price was shown, or "--" when the buy price is missing.
                    List<SdkProductSupplierRange> supplierRanges = SupplierRangeDao.getInstance().query("productUid=? AND supplierUid=? AND sourceType=?", new String[]{sdkProduct.getUid() + "", sdkProduct.getSdkSupplier().getUid() + "", 1 + ""});
                    if (ListUtil.isNotEmpty(supplierRanges)) {
                        BigDecimal lastBuyPrice = supplierRanges.get(0).getLastBuyPrice();
                        if (lastBuyPrice != null) {
                            ViewHolder2.this.flowInLastPriceTv.setText(AmountUtils.formatDefault(lastBuyPrice));
                            //强制刷新小计
                            ViewHolder2.this.subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatDefault(p.getQty().multiply(sdkProduct.getBuyPrice())));
                            return;
                        }
                    }
                }
                // Reached when there is no supplier, no supplier range, or no last price on the
                // range. The first product price row then supplies the last buy price, and no row
                // leaves that field blank.
                ArrayList<SyncProductPrice> productPrices = ProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{sdkProduct.getUid() + ""});
                if (ListUtil.isNotEmpty(productPrices)) {
                    BigDecimal lastBuyPrice = productPrices.get(0).getLastBuyPrice();
                    Long productUnitUid = p.getProductUnitUid();
                    // A null or zero unit uid keeps the price as stored; any other unit uid
                    // converts it through the product's unit conversion.
                    if (productUnitUid != null && productUnitUid != 0) {
                        lastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice);
                    }
                    ViewHolder2.this.flowInLastPriceTv.setText(AmountUtils.formatDefault(lastBuyPrice));
                } else {
                    ViewHolder2.this.flowInLastPriceTv.setText("");
                }
                //强制刷新小计
                ViewHolder2.this.subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatDefault(p.getQty().multiply(sdkProduct.getBuyPrice())));
            } else {
                ViewHolder2.this.flowInLastPriceTv.setText("**");
                ViewHolder2.this.flowInPriceTv.setText("**");
                ViewHolder2.this.subtotalTv.setText("**");
            }
        }
    }
}
