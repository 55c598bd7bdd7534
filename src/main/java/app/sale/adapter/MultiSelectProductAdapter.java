/*
 * Backs a list of products the user can tick several of at once. getView reuses or inflates a row
 * and lets the inner holder fill its texts. It then marks the row activated when the product is in
 * the selected list and, in selling mode, disabled when stock for one unit is lacking.
 * toggleSelect and selectAll change that selected list and refresh the list, and
 * getSelectedProducts hands it out. The price column depends on the price type set through
 * setPriceType and on two cashier permissions read once in the constructor, which can mask
 * purchase prices and stock.
 */
package app.sale.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.selling.SellingManager;
import app.config.RamStatic;
import config.AppSettings;
import app.config.DeviceUtil;
import app.db.ProductPriceTable;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import flowout.price.FlowOutPriceType;

import static flowout.price.FlowOutPriceType.LAST_BUY_PRICE;
import static flowout.price.FlowOutPriceType.PURCHASE_PRICE;
import static flowout.price.FlowOutPriceType.SELL_PRICE;
import static flowout.price.FlowOutPriceType.WHOLESALE_PRICE;

public class MultiSelectProductAdapter extends BaseAdapter {
    /**
     * Backing rows; may be null, in which case getCount reports zero.
     */
    private List<SdkProduct> products;
    /**
     * Membership is checked with contains and remove, so it follows SdkProduct equality;
     * toggleSelect only adds a product when it is absent, so it adds no duplicates.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();
    /**
     * Holds the ordinal of a FlowOutPriceType rather than the enum itself; it defaults to the
     * selling price.
     */
    private int priceType = SELL_PRICE.ordinal();
    private boolean purchasePriceVisible = false;
    private boolean stockVisible = false;

    public MultiSelectProductAdapter(List<SdkProduct> products) {
        this.products = products;
        // Both permissions are read once here, so a change in cashier rights shows only in
        // adapters created afterwards.
        this.purchasePriceVisible = RamStatic.hasCashierAuth(1376879633495704861L);
        this.stockVisible = RamStatic.hasCashierAuth(1369619075620456481L);
    }

    public void toggleSelect(SdkProduct product) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product);
        } else {
            selectedProducts.add(product);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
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
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_multi_select_product, null);
        }
        // The holder is kept as the view's tag; a freshly inflated view has none, so one is
        // created.
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder2(convertView);
        }
        // Texts are rebound only when this holder last showed another position, while the enabled
        // and activated states below are set on every call because selection and stock can change
        // without the position changing.
        if (holder.position != position) {
            holder.bind(position);
            convertView.setTag(holder);
        }
        SdkProduct p = (SdkProduct) getItem(position);
        Logger2.info("sdkProduct = " + p.getName() + ", stock = " + p.getStock());
        // Only in selling mode is a row disabled when the product lacks stock for a quantity of
        // one; otherwise the enabled flag is left as it was.
        if(SellingManager.isSellingMode()){
            if(RamStatic.sdkClientContext.hasEnoughStock(p, BigDecimal.ONE)) {
                convertView.setEnabled(true);
            }else {
                convertView.setEnabled(false);
            }
        }
        // Activated marks the row as selected; toggleSelect and selectAll call
        // notifyDataSetChanged so every visible row passes through here again.
        convertView.setActivated(selectedProducts.contains(p));
        return convertView;
    }

    /**
     * Clears first, so false empties the selection and true replaces it with every current
     * product.
     */
    public void selectAll(boolean select) {
        selectedProducts.clear();
        if (select) {
            selectedProducts.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so a caller that modifies it changes the adapter's
     * selection.
     */
    public List<SdkProduct> getSelectedProducts() {
        return selectedProducts;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Caches the row's views and remembers which position it last filled, letting getView skip
     * rebinding a recycled row.
     */
    class ViewHolder2 {
        int position = -1;
        ImageView selectIv;
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView goodsNumberTv;
        TextView stockTv;

        ViewHolder2(android.view.View v) {
            selectIv = v.findViewById(R.id.select_iv);
            barcodeTv = v.findViewById(R.id.barcode_tv);
            nameTv = v.findViewById(R.id.name_tv);
            attrTv = v.findViewById(R.id.attr_tv);
            sellPriceTv = v.findViewById(R.id.sell_price_tv);
            goodsNumberTv = v.findViewById(R.id.goods_number_tv);
            // Visibility of the goods number column is decided once per holder from the industry
            // mode.
            goodsNumberTv.setVisibility(IndustryUtils.isModeMultiple() ? View.VISIBLE : View.GONE);
            stockTv = v.findViewById(R.id.stock_tv);
            // the stock column is only shown for business types 0 and 2
            stockTv.setVisibility(AppSettings.businessType == 0 || AppSettings.businessType == 2 ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct p = products.get(position);
            barcodeTv.setText(p.getBarcode());
            goodsNumberTv.setText(p.getAttribute4() == null ? " " : p.getAttribute4());
            nameTv.setText(p.getName());

            String textureStr = SellingManager.getAttributeText(p, false);
            // When there is no attribute text the row is hidden and its text cleared, so a
            // recycled view shows nothing left from a previous product.
            if(!TextUtils.isEmpty(textureStr)) {
                attrTv.setText(textureStr);
                attrTv.setVisibility(View.VISIBLE);
            }else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }

            // Products sold by time carry a minute count that becomes a unit suffix on the price:
            // 60 gives the hour label, 1440 the day label, and 30 gives "30" followed by the
            // minute label, shown as price/unit.
            SyncProductCommonAttribute commonAttribute = p.getTimeAttribute();
            String timeUnitDes = null;
            if (commonAttribute != null) {
                Integer minuteForSalePrice = commonAttribute.getMinutesForSalePrice();
                if (minuteForSalePrice == 60) {
                    timeUnitDes = "小时";
                } else if (minuteForSalePrice == 1440) {
                    timeUnitDes = "天";
                } else {
                    timeUnitDes = minuteForSalePrice + "分钟";
                }
            }

            // Without the stock permission the amount is replaced by asterisks.
            if (stockVisible) {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.formatDefault(p.getStock()));
            } else {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + "**");
            }

            // In face mode the price shown is always getSellPrice2, the same value the wholesale
            // type uses, whatever the price type or permissions.
            if(RamStatic.isFaceEnabled()) {
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(p.getSellPrice2()) + (timeUnitDes != null ? "/" + timeUnitDes : ""));
            }else {
                // Without the purchase price permission both purchase and last-buy prices are
                // masked before any lookup is made.
                if (!purchasePriceVisible && (priceType == PURCHASE_PRICE.ordinal()
                        || priceType == LAST_BUY_PRICE.ordinal())) {
                    sellPriceTv.setText("***");
                    return;
                }
                BigDecimal price;

                // Purchase uses the buy price, wholesale the second sell price, last-buy a stored
                // price record, and any other ordinal the regular sell price.
                if (priceType == PURCHASE_PRICE.ordinal()) {
                    price = p.getBuyPrice();
                } else if (priceType == WHOLESALE_PRICE.ordinal()) {
                    price = p.getSellPrice2();
                } else if (priceType == LAST_BUY_PRICE.ordinal()) {
                    // Looks up this product's stored price rows by uid; the first row's last buy
                    // price is used, and with no row the regular sell price is shown instead.
                    String sql = "productUid=?";
                    String[] args = new String[]{"" + p.getUid()};
                    ArrayList<SyncProductPrice> prices = ProductPriceTable.getInstance().queryPrices(sql, args);
                    if (ListUtil.isNotEmpty(prices)) {
                        price = prices.get(0).getLastBuyPrice();
                        // Stays zero when no unit is flagged as base, which leaves the price
                        // unconverted.
                        long baseUnit = 0;
                        List<SdkProductUnit> units = p.getSdkProductUnits();
                        if (!ListUtil.isEmpty(units)) {
                            int size = units.size();
                            for (int j = 0; j < size; j++) {
                                SdkProductUnit unit = units.get(j);
                                if (unit.isBase()) {
                                    baseUnit = unit.getSyncProductUnit().getUid();
                                    break;
                                }
                            }
                        }
                        // the last buy price is converted to the base unit when one exists
                        if (baseUnit != 0) {
                            price = p.getConvertUnitBuyPrice(0L, baseUnit, price);
                        }
                    } else {
                        price = p.getSellPrice();
                    }
                } else {
                    price = p.getSellPrice();
                }
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(price) + (timeUnitDes != null ? "/" + timeUnitDes : ""));
            }

            // Set only after a full bind, so getView can later tell that this holder already shows
            // this position.
            this.position = position;
        }
    }
}
