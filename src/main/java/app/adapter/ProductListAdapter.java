/*
 * A list adapter that shows products as rows with barcode, optional goods number, name, remark,
 * stock and a price picked by the current price type. Rows are reused and rebound only when their
 * position or the adapter's data version changes, and the version rises on each
 * notifyDataSetChanged. Viewing purchase prices and stock is gated by cashier permissions read
 * once in the constructor. In selling mode, rows without stock for one unit are disabled.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductPriceTable;
import app.selling.SellingManager;
import flowout.price.FlowOutPriceType;
import log.Logger2;

/**
 * 商品列表Adapter
 */
public class ProductListAdapter extends BaseAdapter {

    /**
     * Both permission flags are fixed at construction.
     */
    private boolean canViewBuyPrice = false;
    private boolean canViewStock = false;
    /**
     * A null list makes getCount report zero rows.
     */
    private List<SdkProduct> products;
    /**
     * Holds a FlowOutPriceType ordinal and defaults to sell price. Rows show a new type only once
     * rebound, e.g. after notifyDataSetChanged raises the version.
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    /**
     * Raised on every notifyDataSetChanged so that rows bound to older data are rebound.
     */
    private int dataVersion = 0;

    public ProductListAdapter(List<SdkProduct> products) {
        this.products = products;
        canViewBuyPrice = RamStatic.hasCashierAuth(1376879633495704861L);
        canViewStock = RamStatic.hasCashierAuth(1369619075620456481L);
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public void notifyDataSetChanged() {
        dataVersion++;
        super.notifyDataSetChanged();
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
        // Ids are positions, so they do not follow a product when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_select_product, null);
        }

        // A new view gets a holder whose position and version are −1, which forces the first bind;
        // the holder is stored as the tag after binding.
        ItemHolder holder = (ItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new ItemHolder(convertView);
        }
        //复用convertView时,如果和上一次绑定的position不一样,需要重新绑定数据
        if (holder.position != position || holder.version != dataVersion) {
            // Example: a view bound at row 3 and version 2 is reused for row 3 without rebinding
            // until the version becomes 3.
            holder.bind(position);
            convertView.setTag(holder);
        }

        SdkProduct sdkProduct = products.get(position);
        Logger2.debug("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
        // The enabled state is evaluated on every call, apart from the rebind check, and is left
        // untouched outside selling mode.
        if (SellingManager.isSellingMode()) {
            if (RamStatic.session.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }
        }

        return convertView;
    }

    class ItemHolder {

        int position = -1;
        int version = -1;
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView goodsNumberTv;
        TextView stockTv;

        ItemHolder(View convertView) {
            barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            attrTv = (TextView) convertView.findViewById(R.id.attr_tv);
            sellPriceTv = (TextView) convertView.findViewById(R.id.sell_price_tv);
            goodsNumberTv = (TextView) convertView.findViewById(R.id.goods_number_tv);
            // The goods number shows only in multi-set mode and the stock only when posMode is 0
            // or 2; both are fixed per holder.
            goodsNumberTv.setVisibility(IndustryChecks.isModeMultiSet() ? View.VISIBLE : View.GONE);
            stockTv = (TextView) convertView.findViewById(R.id.stock_tv);
            int posMode = AppSettings.posMode;
            stockTv.setVisibility(posMode == 2 || posMode == 0 ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct sdkProduct = products.get(position);
            barcodeTv.setText(sdkProduct.getBarcode());
            // A null attribute shows as a single space.
            goodsNumberTv.setText(sdkProduct.getAttribute4() == null ? " " : sdkProduct.getAttribute4());
            nameTv.setText(sdkProduct.getName());
            String remark = SellingManager.buildProductRemark(sdkProduct, false);
            if (!TextUtils.isEmpty(remark)) {
                attrTv.setText(remark);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }
            // Timed products get a per-period suffix: 60 minutes gives the hour word, 1440 gives
            // the day word, and any other count, such as 30, gives that number followed by the
            // minutes word.
            SyncProductCommonAttribute syncProductPeriodUnit = sdkProduct.getTimeAttribute();
            String minutesStr = null;
            if (syncProductPeriodUnit != null) {
                Integer minutes = syncProductPeriodUnit.getMinutesForSalePrice();
                if (minutes == 60) {
                    minutesStr = "小时";
                } else if (minutes == 24 * 60) {
                    minutesStr = "天";
                } else {
                    minutesStr = minutes + "分钟";
                }
            }

            // Without the stock permission the count is replaced by asterisks.
            String stockQty = canViewStock ? (ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.formatDefault(sdkProduct.getStock())) :
                    (ManagerApp.getInstance().getString(R.string.stock) + "**");
            stockTv.setText(stockQty);

            // With the feature enabled, the second sell price is shown regardless of price type or
            // permission.
            if (RamStatic.isFeatureEnabled()) {
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(sdkProduct.getSellPrice2()) + (minutesStr != null ? "/" + minutesStr : ""));
            } else {
                // Purchase and last-buy prices are masked without the buy-price permission.
                if (!canViewBuyPrice && (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal() || priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal())) {
                    sellPriceTv.setText("***");
                    // This early return skips recording position and version, so a masked row
                    // rebinds on each getView.
                    return;
                } else {
                    BigDecimal price;
                    if (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal()) {
                        price = sdkProduct.getBuyPrice();
                    } else if (priceType == FlowOutPriceType.WHOLESALE_PRICE.ordinal()) {
                        price = sdkProduct.getSellPrice2();
                    } else if (priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal()) {
                        // The last-buy price comes from the first price-table row for this product
                        // uid; with no rows it falls back to the sell price.
                        ArrayList<SyncProductPrice> pricelist = ProductPriceTable.getInstance().queryPrices(
                                "productUid=?", new String[]{"" + sdkProduct.getUid()});
                        if (ListUtil.isNotEmpty(pricelist)) {
                            price = pricelist.get(0).getLastBuyPrice();
                            List<SdkProductUnit> units = sdkProduct.getSdkProductUnits();
                            // The first unit marked as base supplies the target unit uid; when one
                            // is found the price is converted from unit 0 to it, otherwise it is
                            // used as stored.
                            long baseUnitUid = 0;
                            if (!ListUtil.isEmpty(units)) {
                                for (int i = 0; i < units.size(); i++) {
                                    SdkProductUnit unit = units.get(i);
                                    if (unit.isBase()) {
                                        baseUnitUid = unit.getSyncProductUnit().getUid();
                                        break;
                                    }
                                }
                            }
                            if (baseUnitUid != 0) {
                                price = sdkProduct.getConvertUnitBuyPrice(0L, baseUnitUid, price);
                            }

                        } else {
                            price = sdkProduct.getSellPrice();
                        }
                    } else {
                        price = sdkProduct.getSellPrice();
                    }
                    String priceStr = DeviceUtil.currencySymbol + AmountUtils.formatAmount(price) + (minutesStr != null ? "/" + minutesStr : "");
                    sellPriceTv.setText(priceStr);
                }
            }

            // These are recorded last, so a row counts as bound only after a complete bind.
            this.position = position;
            this.version = dataVersion;
        }
    }
}
