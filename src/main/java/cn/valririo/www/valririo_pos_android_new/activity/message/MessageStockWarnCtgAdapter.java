/*
 * Renders low-stock products, one row per SdkProduct inflated from adapter_message_stock_warn,
 * showing name, barcode, minimum stock and current stock. The adapter also holds a selection list.
 * On each bind, a row's select icon is activated exactly when its product is in that list.
 * getSelectedProducts hands out that same list to callers.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类库存提醒
 */
public class MessageStockWarnCtgAdapter extends BaseRecyclerViewAdapter<SdkProduct> {

    /**
     * Membership is checked with List.contains, so it follows SdkProduct.equals. A caller that
     * changes this list needs the rows rebound before the icons update.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();

    public MessageStockWarnCtgAdapter(List<SdkProduct> dataList, RecyclerView _recyclerView) {
        super(dataList, _recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_stock_warn, parent, false);
        return new StockWarnViewHolder(v);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        SdkProduct pt = mDataList.get(position);
        StockWarnViewHolder vh = (StockWarnViewHolder) holder;
        vh.bind(pt);
        // The activated state is set on both branches because holders are reused; otherwise a
        // recycled row would keep the previous product's selection.
        if (selectedProducts.contains(pt)) {
            vh.selectIv.setActivated(true);
        } else {
            vh.selectIv.setActivated(false);
        }
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    class StockWarnViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIv;
        private TextView nameTv;
        private TextView barcodeTv;
        private TextView stockMinTv;
        private TextView stockTv;

        public StockWarnViewHolder(View itemView) {
            super(itemView);
            selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            barcodeTv = (TextView) itemView.findViewById(R.id.barcode_tv);
            stockMinTv = (TextView) itemView.findViewById(R.id.stock_min_tv);
            stockTv = (TextView) itemView.findViewById(R.id.stock_tv);
        }

        public void bind(SdkProduct product) {
            nameTv.setText(product.getName());
            barcodeTv.setText(product.getBarcode());
            BigDecimal minStock = product.getMinStock();
            // A null minimum stock or null stock is shown as "0" instead of being formatted by
            // AmountUtils.
            if (minStock != null) {
                stockMinTv.setText(AmountUtils.formatDefault(minStock));
            } else {
                stockMinTv.setText("0");
            }
            BigDecimal stock = product.getStock();
            if (stock != null) {
                stockTv.setText(AmountUtils.formatDefault(stock));
            } else {
                stockTv.setText("0");
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so any change the caller makes alters what bindHolder
     * checks.
     */
    public List<SdkProduct> getSelectedProducts() {
        return selectedProducts;
    }
}
