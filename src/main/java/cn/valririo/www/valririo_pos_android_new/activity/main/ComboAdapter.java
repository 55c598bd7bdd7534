/*
 * Shows combo groups as product cards in a RecyclerView, with name, a single price or a price
 * range, and an optional picture loaded through Volley's NetworkImageView. The viewType fixed in
 * the constructor picks one layout for every row (0 no picture, 1 small picture, 2 big picture);
 * RecyclerView's own view type argument is ignored. Types 0 and 1 use a fixed row height from a
 * dimension resource. Type 2 relies on updateLayoutSize having been called with the available
 * width before binding, because imageHeight starts at zero. A click on the card or on its picture
 * area reports the bound position to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import config.AppSettings;
import app.net.ApiConfig;
import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

import log.Logger2;
import app.config.DeviceUtil;

public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.ViewHolder> {
    private Activity activity;
    private List<SdkPromotionComboGroup> comboGroups;
    /**
     * 0:不带图片
     */
    private int viewType;
    /**
     * Called without a null check on every click, so it must not be null.
     */
    private ItemClickListener listener;
    /**
     * Set in the constructor for types 0 and 1 and recomputed whenever updateLayoutSize runs.
     */
    private int rowHeight;
    /**
     * 当前Adapter的可用宽度
     */
    private int availableWidth;
    /**
     * 图片的高度
     */
    private int imageHeight;

    public ComboAdapter(Activity activity, int viewType, List<SdkPromotionComboGroup> comboGroups, ItemClickListener listener) {
        this.activity = activity;
        this.viewType = viewType;
        this.comboGroups = comboGroups;
        this.listener = listener;

        if (viewType != 2) {
            // The extra pixel is added on top of the dimension resource's height.
            rowHeight = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth) + 1;
            Logger2.debug("realHeight = " + rowHeight);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        // Any viewType other than 0, 1 or 2 leaves view null, which RecyclerView.ViewHolder
        // rejects with an exception.
        if (this.viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_no_picture, parent, false);
        } else if (this.viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_mini_picture, parent, false);
        } else if (this.viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(position);
        BigDecimal comboPrice = sdkPromotionComboGroup.getComboPrice();
        BigDecimal comboPriceMax = sdkPromotionComboGroup.getComboPriceMax();
        String price = AmountUtils.formatAmount(comboPrice);

        holder.nameTv.setText(sdkPromotionComboGroup.getComboName());
        // BigDecimal.equals also compares scale, so 10.0 and 10.00 count as different and show a
        // range; a null comboPrice throws here.
        if (!comboPrice.equals(comboPriceMax)) // 有区间价格时显示价格区间
            holder.priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(comboPrice) + "~" + DeviceUtil.currencySymbol + AmountUtils.formatAmount(comboPriceMax));
        else
            holder.priceTv.setText(DeviceUtil.currencySymbol + price);

        TableRow.LayoutParams param;
        // Big pictures get an explicit image height and a row that wraps its content; other types
        // get a fixed row height.
        if (viewType == 2) {
            ViewGroup.LayoutParams imageLayoutParams = holder.pictureIv.getLayoutParams();
            imageLayoutParams.height = imageHeight;
            holder.pictureIv.setLayoutParams(imageLayoutParams);
            param = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            param = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
        holder.itemView.setLayoutParams(param);

        holder.bindPicture(sdkPromotionComboGroup);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the index reported is the one from the
                // last bind of this holder.
                listener.onItemClick(position);
            }
        });

        holder.pictureRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public void updateLayoutSize(int availableWidth) {
        this.availableWidth = availableWidth;
        int margin = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
        int columnCount = SellFragment.productColumns;
        // Subtracts one margin per gap, counting both outer edges, then divides evenly: width
        // 1000, margin 10 and 4 columns give (1000 - 50) / 4 = 237.
        int realItemWidth = (availableWidth - margin * (columnCount + 1)) / columnCount;
        // Pictures are three quarters as tall as they are wide, truncated: 237 * 0.75 = 177.75
        // becomes 177.
        imageHeight = (int) (realItemWidth * 0.75);
        // The row holds the image plus the same text area height and extra pixel used in the
        // constructor.
        rowHeight = imageHeight + ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth) + 1;

        Logger2.debug("realHeight = " + rowHeight);
    }

    @Override
    public int getItemCount() {
        return comboGroups.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout pictureRl;
        NetworkImageView pictureIv;
        TextView nameTv;
        TextView priceTv;
        ImageView detailIv;
        ImageView soldOutIv;

        public ViewHolder(View itemView) {
            super(itemView);

            pictureIv = (NetworkImageView) itemView.findViewById(R.id.picture_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_et);
            detailIv = (ImageView) itemView.findViewById(R.id.detail_iv);
            soldOutIv = (ImageView) itemView.findViewById(R.id.sold_out_iv);
            pictureRl = (RelativeLayout) itemView.findViewById(R.id.picture_rl);
        }

        public void bindPicture(SdkPromotionComboGroup sdkPromotionComboGroup) {
            String picturePath = sdkPromotionComboGroup.getDefaultImagePath();

            // Type 0 sets no placeholder or error image.
            if (viewType == 1) {
                pictureIv.setDefaultImageResId(ResourceUtil.getComboBackground(false));
                pictureIv.setErrorImageResId(ResourceUtil.getComboBackground(false));
            } else if (viewType == 2) {
                pictureIv.setDefaultImageResId(ResourceUtil.getComboBackground(true));
                pictureIv.setErrorImageResId(ResourceUtil.getComboBackground(true));
            }

            // The tag holds the path last loaded into this recycled view, so rebinding the same
            // combo does not start a new request.
            String tag = (String) pictureIv.getTag();
            if (StringUtil2.isEmpty(picturePath)) {
                // An empty path clears the image and the tag, so the next non-empty path always
                // loads.
                pictureIv.setImageUrl(null, ManagerApp.getImageLoader());
                pictureIv.setTag(null);
            } else if (StringUtil2.isEmpty(tag) || !tag.equals(picturePath)) {
                // The full address is the configured image host followed by the path as converted
                // by ImagePathUtil.
                String address = ApiConfig.getImageHost() + ImagePathUtil.getImageUrl(picturePath);
                pictureIv.setImageUrl(address, ManagerApp.getImageLoader());
                pictureIv.setTag(picturePath);
            }
        }
    }
}
