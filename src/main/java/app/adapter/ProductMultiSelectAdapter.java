/*
 * Shows products in a list where rows can be picked one by one or all at once. It renders each
 * row's barcode, name, attributes, stock and a price. getView reuses the row view and its
 * ProductViewHolder, rebinds the holder every time, then marks the row enabled by stock and
 * activated by selection. The price shown depends on priceType, the feature switch and whether the
 * cashier may see cost prices. selectedProducts is the only selection state; toggleSelection and
 * selectAll change it and then ask the list to redraw.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import flowout.price.FlowOutPriceType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.selling.SellingManager;

import app.db.ProductPriceTable;

import log.Logger2;

/**
 * Adapter for multi-select product list.
 */
public class ProductMultiSelectAdapter extends BaseAdapter {
    private List<SdkProduct> products;
    /**
     * Membership is checked with List.contains, so it relies on SdkProduct equality;
     * getSelectedProducts hands out this same list object.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();
    /**
     * Stored as an enum ordinal and compared by ordinal in bind, so callers pass
     * FlowOutPriceType.X.ordinal().
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    private boolean canViewCostPrice = false;
    private boolean showStock = false;

    /**
     * Both permission flags are read once here, so a permission change after construction is not
     * seen until a new adapter is made.
     */
    public ProductMultiSelectAdapter(List<SdkProduct> products) {
        this.products = products;
        this.canViewCostPrice = RamStatic.hasCashierAuth(1376879633495704861L);
        this.showStock = RamStatic.hasCashierAuth(1369619075620456481L);
    }

    /**
     * Flips one product in or out of the selection and redraws, so the activated state in getView
     * follows at once.
     */
    public void toggleSelection(SdkProduct product) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product);
        } else {
            selectedProducts.add(product);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_multi_select_product, null);
        }

        ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ProductViewHolder(convertView);
        }
        // Bound on every call, so a changed product or price type shows at once.
        viewHolder.bind(position);
        convertView.setTag(viewHolder);

        // Stock is checked for a quantity of one: a row whose product cannot supply one unit is
        // shown disabled while the stock limit is on.
        SdkProduct getSdkProduct = products.get(position);
        Logger2.debug("sdkProduct = " + getSdkProduct.getName() + ", stock = " + getSdkProduct.getStock());
        if (SellingManager.isStockLimitEnabled()) {
            boolean enough = RamStatic.AppStateHolder.hasEnoughStock(getSdkProduct, BigDecimal.ONE);
            if (enough) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }
        }

        if (selectedProducts.contains(getSdkProduct)) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    /**
     * Clears first so that both select-all and deselect-all start from an empty selection;
     * select-all copies every product of the current list.
     */
    public void selectAll(boolean isSelectAll) {
        selectedProducts.clear();
        if (isSelectAll) {
            selectedProducts.addAll(products);
        }
        notifyDataSetChanged();
    }

    public List<SdkProduct> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Does not redraw; the new type takes effect the next time rows are bound.
     */
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public int getCount() {
        // A null product list gives zero rows instead of failing.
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

    class ProductViewHolder {
        ImageView selectIv;
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView goodsNumberTv;
        TextView stockTv;

        ProductViewHolder(View view) {
            selectIv = (ImageView) view.findViewById(R.id.select_iv);
            barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            attrTv = (TextView) view.findViewById(R.id.attr_tv);
            sellPriceTv = (TextView) view.findViewById(R.id.sell_price_tv);
            goodsNumberTv = (TextView) view.findViewById(R.id.goods_number_tv);
            // Visibility is fixed when the holder is created, so a recycled row keeps the mode it
            // was built under.
            goodsNumberTv.setVisibility(IndustryChecks.isModeMultiSet() ? View.VISIBLE : View.GONE);
            stockTv = (TextView) view.findViewById(R.id.stock_tv);
            // the stock column is only shown in pos modes 2 and 0
            boolean SHOW_STOCK = AppSettings.posMode == 2
                    || AppSettings.posMode == 0;
            stockTv.setVisibility(SHOW_STOCK ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct product = products.get(position);
            barcodeTv.setText(product.getBarcode());
            // A null attribute4 shows a single space, not "null".
            goodsNumberTv.setText(product.getAttribute4() == null ? " " : product.getAttribute4());
            nameTv.setText(product.getName());
            String attribute = SellingManager.getAttributeText(product, false);
            if (!TextUtils.isEmpty(attribute)) {
                attrTv.setText(attribute);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }

            // For a time-priced product, the minutes per price become a suffix: 60 gives the hour
            // label, 1440 the day label, and 30 gives "30" plus the minutes label, e.g.
            // "12.00/小时".
            String freeTypeStr = null;
            SyncProductCommonAttribute timeAttribute = product.getTimeAttribute();
            if (timeAttribute != null) {
                int minutes = timeAttribute.getMinutesForSalePrice();
                if (minutes == 60) {
                    freeTypeStr = "小时";
                } else if (minutes == 1440) {
                    freeTypeStr = "天";
                } else {
                    freeTypeStr = minutes + "分钟";
                }
            }

            // Without the stock permission the label is followed by "**" instead of the amount.
            if (showStock) {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.formatDefault(product.getStock()));
            } else {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + "**");
            }

            // When the feature is on, sellPrice2 is shown whatever priceType is, and cost-price
            // hiding is not applied.
            if (RamStatic.isFeatureEnabled()) {
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getSellPrice2()) + (freeTypeStr != null ? "/" + freeTypeStr : ""));
            } else if (!canViewCostPrice && (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal()
                    || priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal())) {
                sellPriceTv.setText("***");
                // The early return skips the price formatting below, so "***" stays as the whole
                // price text.
                return;
            } else {
                BigDecimal salePrice;
                if (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal()) {
                    salePrice = product.getBuyPrice();
                } else if (priceType == FlowOutPriceType.WHOLESALE_PRICE.ordinal()) {
                    salePrice = product.getSellPrice2();
                } else if (priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal()) {
                    // Only the first matching price row is used.
                    ArrayList<SyncProductPrice> prices = ProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{"" + product.getUid()});
                    if (ListUtil.isNotEmpty(prices)) {
                        salePrice = prices.get(0).getLastBuyPrice();
                        // The base unit is the first unit flagged isBase; 0 means none was found,
                        // and the price is then left unconverted.
                        long baseUnit = 0;
                        List<SdkProductUnit> sdkProductUnits = product.getSdkProductUnits();
                        if (!ListUtil.isEmpty(sdkProductUnits)) {
                            for (int i = 0; i < sdkProductUnits.size(); i++) {
                                SdkProductUnit sdkProductUnit = sdkProductUnits.get(i);
                                if (sdkProductUnit.isBase()) {
                                    baseUnit = sdkProductUnit.getSyncProductUnit().getUid();
                                    break;
                                }
                            }
                        }

                        if (baseUnit != 0) {
                            salePrice = product.getConvertUnitBuyPrice(Long.valueOf(0L), Long.valueOf(baseUnit), salePrice);
                        }
                    } else {
                        // With no price row for the product, the plain sell price is shown
                        // instead.
                        salePrice = product.getSellPrice();
                    }
                } else {
                    salePrice = product.getSellPrice();
                }
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(salePrice) + (freeTypeStr != null ? "/" + freeTypeStr : ""));
            }
        }
    }
}
