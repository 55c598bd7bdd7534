/*
 * Renders products that are near or past the end of their shelf life, one row per SdkProduct
 * inflated from adapter_message_shelf_life. bind fills the name, the shelf life in days, the price
 * with the device currency symbol, the production date and the stock. From the production date it
 * works out how many days remain or how many days the product is overdue.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppSettings;
import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;
import app.config.DeviceUtil;

/**
 * 分类保质期提醒
 */
public class MessageShelfLifeWarnCtgAdapter extends BaseRecyclerViewAdapter<SdkProduct> {

    public MessageShelfLifeWarnCtgAdapter(List<SdkProduct> dataList, RecyclerView _recyclerView) {
        super(dataList, _recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_shelf_life, parent, false);
        return new ShelfLifeWarnViewHolder(v);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        ShelfLifeWarnViewHolder vh = (ShelfLifeWarnViewHolder) holder;
        vh.bind(mDataList.get(position));
    }

    /**
     * All rows use one layout, so every holder is a ShelfLifeWarnViewHolder.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    class ShelfLifeWarnViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView shelfLifeTv;
        TextView shelfLifeRemainTv;
        TextView priceTv;
        TextView productionDateTv;
        TextView stockTv;

        public ShelfLifeWarnViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            shelfLifeTv = (TextView) itemView.findViewById(R.id.shelf_life_tv);
            shelfLifeRemainTv = (TextView) itemView.findViewById(R.id.shelf_life_remain_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            productionDateTv = (TextView) itemView.findViewById(R.id.production_date_tv);
            stockTv = (TextView) itemView.findViewById(R.id.stock_tv);
        }

        public void bind(SdkProduct product) {
            nameTv.setText(product.getName());
            int day = product.getShelfLife();
            shelfLifeTv.setText(ResourceUtil.getFormattedString(R.string.msg_shelf_life_day, day));
            // pName holds the production date in milliseconds and pDays the whole days since then.
            // Integer division drops any partial day.
            long pName = DateUtil.parseDateToMillis(product.getProductionDate());
            long pTime = System.currentTimeMillis();
            long pDays = (pTime - pName) / (24 * 60 * 60 * 1000);
            // The product counts as expired once production time plus day days lies before now.
            // Example with a 10-day shelf life: produced 12.5 days ago gives pDays 12 and 12 - 10
            // = 2 overdue days; produced 3.2 days ago gives pDays 3 and 10 - 3 = 7 days left.
            // 24*60*60*day is int arithmetic before the 1000L widens it, which stays exact for day
            // up to 24,855.
            if (pName + 24 * 60 * 60 * day * 1000L < pTime) {
                shelfLifeRemainTv.setText(ResourceUtil.getFormattedString(R.string.msg_product_expired, pDays - day));
            } else {
                shelfLifeRemainTv.setText(ResourceUtil.getFormattedString(R.string.msg_shelf_life_day2, day - pDays));
            }
            // The price is plain string concatenation of the symbol and getSellPrice, with no
            // number formatting.
            priceTv.setText(DeviceUtil.currencySymbol + product.getSellPrice());
            productionDateTv.setText(product.getProductionDate());
            stockTv.setText(AmountUtils.formatDefault(product.getStock()));
        }
    }
}
